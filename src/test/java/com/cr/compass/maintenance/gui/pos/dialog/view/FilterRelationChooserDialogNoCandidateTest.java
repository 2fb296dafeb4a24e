package com.cr.compass.maintenance.gui.pos.dialog.view;

import static org.junit.Assert.assertFalse;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cr.compass.generator.DemoSystem;
import com.cr.compass.maintenance.poseditor.controller.actions.DefineFilterRelation;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

/**
 * The POS editor (tool S) of the demo model without the Person's context variable, logged in as
 * compass: no case object type is in the context of module 300, so "Filterrelation definieren" has no
 * candidate to filter by, and the dialog opens and paints its empty choice. A class of its own, since the
 * session keeps its object manager for the JVM. DEMO is emptied before and after, as
 * GeneratorDatabaseTest does.
 */
public class FilterRelationChooserDialogNoCandidateTest
{
	@Before
	@After
	public void emptySystem()
	{
		DemoSystem.empty();
	}

	@Test
	public void aModuleWithoutFilterCandidatesOpensAndPaintsTheDialog() throws Exception
	{
		DemoSystem.load();
		// personVariable
		TransactionObjectManager tom = new TransactionObjectManager(ObjectManager.create(DemoSystem.SYSTEM, false, false, false));
		tom.deletePersistentObjectAndItsRelations(tom.selectId(POC.VARIABLE, 100));
		tom.commit();
		ObjectManager.remove(DemoSystem.SYSTEM);

		final UIPOSModuleNode module = FilterRelationChooserDialogTest.openModuleInPOSEditor();
		final DefineFilterRelation action = new DefineFilterRelation(null, null) {{ initiator = module; }};
		SwingUtilities.invokeAndWait(() -> {
			FilterRelationChooserDialog dialog = new FilterRelationChooserDialog(action, null, module);
			dialog.pack();
			Graphics g = new BufferedImage(dialog.getWidth(), dialog.getHeight(), BufferedImage.TYPE_INT_RGB).createGraphics();
			dialog.getContentPane().paint(g);
			g.dispose();
			dialog.dispose();
		});

		assertFalse(action.informationComplete());
	}
}
