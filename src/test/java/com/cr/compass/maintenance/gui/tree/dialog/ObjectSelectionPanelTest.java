/*
 * One test opens the shared ObjectSelectionPanel in OK/Cancel mode over two DB descriptions of the
 * demo model and clicks its Cancel button in the same event-thread task. It checks that neither
 * the value showDialogWithPersistentObjects returns nor the button the panel remembers equals
 * OK_PRESSED, and that the panel is no longer visible. The button helper searches the component
 * tree depth-first for a JButton by its action command.
 */
package com.cr.compass.maintenance.gui.tree.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cr.compass.generator.DemoSystem;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

/**
 * The shared selection panel of the demo model's DB descriptions (occupations 2139, disorders 2128),
 * closed with Cancel. DEMO is emptied before and after, as GeneratorDatabaseTest does.
 */
public class ObjectSelectionPanelTest
{
	@Before
	@After
	public void emptySystem()
	{
		DemoSystem.empty();
	}

	@Test
	public void cancelIsNotReportedAsOk() throws Exception
	{
		DemoSystem.load();
		final ObjectManager om = ObjectManager.create(DemoSystem.SYSTEM, false, false, false);
		CP.init(om, false);
		final ObjectSelectionPanel panel = ObjectSelectionPanel.getInstance();
		// A one-element array lets the lambda hand its result back to the test thread.
		final int[] shown = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			shown[0] = panel.showDialogWithPersistentObjects("DB", new TransactionObjectManager(om),
				Arrays.asList(om.selectId(POC.DBDESCR, 2139), om.selectId(POC.DBDESCR, 2128)),
				ObjectSelectionPanel.OK_CANCEL_MODE, ObjectSelectionPanel.SORTED_LIST_WITH_SINGLE_SELECTION);
			// If no CANCEL button is found, button returns null and doClick fails the test with a
			// NullPointerException.
			button(panel, "CANCEL").doClick();
		});

		assertNotEquals(ObjectSelectionPanel.OK_PRESSED, shown[0]);
		assertNotEquals(ObjectSelectionPanel.OK_PRESSED, panel.getButtonPressed());
		assertFalse(panel.isVisible());
	}

	/**
	 * Returns the first match in component order, descending into child containers, or null when
	 * the tree holds no such button.
	 */
	private static JButton button(Container container, String command)
	{
		for (Component c : container.getComponents())
		{
			if (c instanceof JButton && command.equals(((JButton) c).getActionCommand()))
				return (JButton) c;
			// A JButton is itself a Container, so its children are searched as well.
			if (c instanceof Container)
			{
				JButton found = button((Container) c, command);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
