/*
 * Checks the two-way mapping between DBExtractJFrame's controls and the shared Settings singleton.
 * applyFromGui copies control values into Settings, and applyFromSettings puts a Settings back
 * into a frame. The second test serializes the Settings with object streams, reads it back, shows
 * it in a fresh frame and compares toString before and after. Each test is skipped where there is
 * no display.
 */
package com.cr.compass.util.dbextract.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import com.cr.compass.util.dbextract.model.Settings;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Before;
import org.junit.Test;

/**
 * The settings taken from the frame (Start, Save) and shown in it again (Load). Needs a display.
 */
public class DBExtractJFrameTest
{
	private DBExtractJFrame frame;

	@Before
	public void openFrame()
	{
		// assumeFalse marks the test as skipped, not failed, on a headless machine, where building
		// a Swing frame throws HeadlessException.
		assumeFalse(GraphicsEnvironment.isHeadless());
		frame = new DBExtractJFrame();
	}

	@Test
	public void controlsGoToTheirSettings()
	{
		frame.getJComboBoxSQLTypeLongText().setSelectedItem("VARCHAR2");
		frame.getJSliderElementMaxLength().setValue(4000);
		frame.getJComboBox1().setSelectedItem("INTEGER");
		frame.getJSlider1().setValue(7);
		frame.getJSlider2().setValue(9);
		Settings settings = Settings.getInstance();
		settings.applyFromGui(frame);
		// The long-text type gets the slider's length appended in parentheses: VARCHAR2 with 4000
		// gives "VARCHAR2(4000)".
		assertEquals("VARCHAR2(4000)", settings.getLongText());
		assertEquals(4000, settings.getFormatMaxLenOfElement());
		assertEquals("INTEGER", settings.getLongInteger());
		assertEquals(7, settings.getFormatColCountTariffAttribute());
		assertEquals(9, settings.getFormatColCountEventAssessment());

		frame.getJComboBoxSQLTypeLongText().setSelectedItem("CLOB");
		settings.applyFromGui(frame);
		// CLOB takes no length suffix, although the slider still reads 4000.
		assertEquals("CLOB", settings.getLongText());
	}

	@Test
	public void loadedSettingsShowAsSaved() throws Exception
	{
		frame.getJComboBoxSQLTypeLongText().setSelectedItem("VARCHAR2");
		frame.getJSliderElementMaxLength().setValue(1000);
		frame.getJCheckBoxTest().setSelected(true);
		frame.getJComboBoxExtension().setSelectedItem("tab");
		frame.getJComboBoxLinesTerminatedBy().setSelectedItem("\r\n");
		frame.getJTextFieldSeparatorElement().setText("|");
		frame.getJSliderPOSModule().setValue(12);
		Settings.getInstance().applyFromGui(frame);
		// This toString snapshot is what the reloaded settings must reproduce at the end.
		String saved = Settings.getInstance().toString();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(Settings.getInstance());
		out.close();
		Settings loaded = (Settings)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		DBExtractJFrame other = new DBExtractJFrame();
		other.applyFromSettings(loaded);
		// If applyFromSettings did not restore a setting, the fresh frame's default for it would
		// flow back into loaded and change its toString.
		loaded.applyFromGui(other);
		assertEquals(saved, loaded.toString());
	}
}
