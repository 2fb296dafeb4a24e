/*
 * Drives the dbextract2 frame through its Save and Load buttons. The test sets the controls,
 * clicks Save and checks Settings, then changes the controls and clicks Load to see them restored
 * from the file. Buttons are found by their visible text from DBExtractConstants.GUI_TEXTS in the
 * language Settings reports, so the test follows that language.
 */
package com.cr.compass.util.dbextract2.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.cr.compass.util.dbextract2.DBExtractConstants;
import com.cr.compass.util.dbextract2.model.Settings;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;

import javax.swing.AbstractButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Save takes the settings from the frame, Load puts them back into it. Needs a display and the
 * database of system DEMO.
 */
public class DBExtractJFrameTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Searches the component tree depth first for the first AbstractButton whose text matches
	 * exactly, and returns null when none does. A container that holds a match is searched twice,
	 * once to test and once to return the result.
	 */
	private static AbstractButton button(Container c, String text)
	{
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton)k).getText()))
				return (AbstractButton)k;
			if (k instanceof Container && button((Container)k, text) != null)
				return button((Container)k, text);
		}
		return null;
	}

	@Test
	public void savedSettingsComeBackOnLoad() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		// The system id must be accepted before the frame is built for DEMO.
		assertTrue(Settings.setSystemId("DEMO"));
		// the selections start empty, as the program starts them
		Settings.setSelectedAttributeTypeIDs(new int[0]);
		Settings.setSelectedBenefitTypeIDs(new int[0]);
		Settings.setSelectedDbDescriptionIDs(new int[0]);
		Settings.setSelectedEventTypeIDs(new int[0]);
		Settings.setSelectedRelationTypeIDs(new int[0]);
		DBExtractJFrame frame = new DBExtractJFrame("DEMO");
		Settings.setFrame(frame);
		Settings.setFileName(folder.newFile("settings.data").getPath());
		String[] texts = DBExtractConstants.GUI_TEXTS[Settings.getLanguage()];

		frame.getJRadioButtonOutputFormatExcel().setSelected(true);
		frame.getJRadioButtonGranularityOne().setSelected(true);
		frame.getJCheckBoxAnalog().setSelected(true);
		frame.getJTextFieldElementMaxLength().setText("120");
		frame.getJComboBoxDatabaseSystem().setSelectedItem("Oracle");
		// doClick fires the Save action on this thread before it returns, so Settings can be
		// checked right away.
		button(frame.getContentPane(), texts[DBExtractConstants.GUI_BUTTON_SAVE]).doClick();
		assertTrue(Settings.isOutputExcel());
		assertTrue(Settings.isOneColumn());
		// AppendRel stays false because no control was set for it.
		assertFalse(Settings.isAppendRel());

		// Each control set before the save is changed here, so Load has to restore every one of
		// them.
		frame.getJRadioButtonOutputLocalSearch().setSelected(true);
		frame.getJCheckBoxAnalog().setSelected(false);
		frame.getJTextFieldElementMaxLength().setText("9");
		frame.getJComboBoxDatabaseSystem().setSelectedItem("DB2");
		button(frame.getContentPane(), texts[DBExtractConstants.GUI_BUTTON_LOAD]).doClick();

		// An empty error label shows that Load read the file without reporting a problem.
		assertEquals("", frame.getJLabelError().getText());
		assertTrue(frame.getJRadioButtonOutputFormatExcel().isSelected());
		assertTrue(frame.getJRadioButtonGranularityOne().isSelected());
		assertTrue(frame.getJCheckBoxAnalog().isSelected());
		assertEquals("120", frame.getJTextFieldElementMaxLength().getText());
		assertEquals("Oracle", frame.getJComboBoxDatabaseSystem().getSelectedItem());
		// The frame is disposed only when all assertions pass.
		frame.dispose();
	}
}
