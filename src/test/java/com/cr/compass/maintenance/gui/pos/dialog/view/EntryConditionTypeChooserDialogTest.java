package com.cr.compass.maintenance.gui.pos.dialog.view;

import static org.junit.Assert.assertEquals;

import java.awt.event.WindowEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cr.compass.generator.DemoSystem;
import com.cr.compass.maintenance.gui.pos.dialog.controller.EntryConditionTypeChooserDialogController;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;

/**
 * The shared dialog that asks for the kind of a new POS node's entry condition (a condition, an event
 * filter or a benefit filter), used by one controller after another, each time closed with the window
 * button. DEMO (for the dialog's texts) is emptied before and after, as GeneratorDatabaseTest does.
 */
public class EntryConditionTypeChooserDialogTest
{
	@Before
	@After
	public void emptySystem()
	{
		DemoSystem.empty();
	}

	@Test
	public void anEarlierControllerDoesNotHearTheNextClosing() throws Exception
	{
		DemoSystem.load();
		CP.init(ObjectManager.create(DemoSystem.SYSTEM, false, false, false), false);
		final AtomicInteger heard = new AtomicInteger();
		EntryConditionTypeChooserDialogController earlier = new EntryConditionTypeChooserDialogController(null, null) {
			@Override
			public void windowClosing(WindowEvent we)
			{
				heard.incrementAndGet();
				super.windowClosing(we);
			}
		};
		assertEquals(0, closeWithWindowButton(earlier));
		heard.set(0);

		assertEquals(0, closeWithWindowButton(new EntryConditionTypeChooserDialogController(null, null)));
		assertEquals("closings heard by the earlier controller", 0, heard.get());
	}

	/**
	 * Shows the dialog through the controller, closes it with the window button and gives the choice.
	 */
	private static int closeWithWindowButton(final EntryConditionTypeChooserDialogController controller) throws Exception
	{
		final AtomicInteger choice = new AtomicInteger(-1);
		SwingUtilities.invokeLater(() -> choice.set(controller.showDialog(true, true)));
		final EntryConditionTypeChooserDialog dialog = EntryConditionTypeChooserDialog.getInstance(null);
		while (!dialog.isShowing())
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		while (choice.get() == -1)
			Thread.sleep(100);
		return choice.get();
	}
}
