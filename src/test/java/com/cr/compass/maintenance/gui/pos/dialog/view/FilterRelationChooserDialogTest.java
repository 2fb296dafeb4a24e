package com.cr.compass.maintenance.gui.pos.dialog.view;

import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cr.compass.generator.DemoSystem;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.maintenance.gui.actions.POSEditorAction;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.poseditor.controller.actions.DefineFilterRelation;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;

/**
 * The POS editor (tool S) of the demo model, logged in as compass: "Filterrelation definieren" on
 * module 300 opens a dialog that, closed with the window button, acts as Cancel. DEMO is emptied
 * before and after, as GeneratorDatabaseTest does.
 */
public class FilterRelationChooserDialogTest
{
	@Before
	@After
	public void emptySystem()
	{
		DemoSystem.empty();
	}

	@Test
	public void closingTheWindowDropsTheTypedName() throws Exception
	{
		DemoSystem.load();

		final UIPOSModuleNode module = openModuleInPOSEditor();
		final DefineFilterRelation action = new DefineFilterRelation(null, null) {{ initiator = module; }};
		SwingUtilities.invokeLater(action::run);
		FilterRelationChooserDialog dialog = null;
		while (dialog == null) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof FilterRelationChooserDialog && w.isShowing())
					dialog = (FilterRelationChooserDialog) w;
		}
		final FilterRelationChooserDialog shown = dialog;
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : ((Container) shown.getContentPane().getComponent(0)).getComponents())
				if (c instanceof JTextField)
					((JTextField) c).setText("abc");
			shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING));
		});
		SwingUtilities.invokeAndWait(() -> {});

		assertFalse(action.informationComplete());
	}

	/**
	 * Logs in to DEMO as compass, opens the POS editor (tool S) and gives module 300 as its tree node.
	 */
	static UIPOSModuleNode openModuleInPOSEditor()
	{
		Session session = Session.instance();
		session.setSystemID(DemoSystem.SYSTEM);
		session.setDbUser("compass");
		session.setDbPassword("compass");
		ObjectManager om = session.getObjectManager(DemoSystem.SYSTEM);
		CP.init(om, false);
		session.setUpMainFrame("S");
		new POSEditorAction().run();
		return new UIPOSModuleNode((POSModule) om.selectId(POC.POSMODULE, 300));
	}
}
