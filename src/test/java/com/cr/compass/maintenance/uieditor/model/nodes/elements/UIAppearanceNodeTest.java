package com.cr.compass.maintenance.uieditor.model.nodes.elements;

import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cr.compass.generator.DemoSystem;
import com.cr.compass.knowledge.userinterface.UIAppearanceDescription;
import com.cr.compass.knowledge.userinterface.UIFontDescription;
import com.cr.compass.maintenance.uieditor.UIEditor;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

/**
 * The UI editor (tool U) of the demo model deletes an element's appearance with its links. DEMO is
 * emptied before and after, as GeneratorDatabaseTest does.
 */
public class UIAppearanceNodeTest
{
	@Before
	@After
	public void emptySystem()
	{
		DemoSystem.empty();
	}

	/** A font link left behind stops the delete, and the editor ends. */
	@Test
	public void deletingAnAppearanceWithAFontRemovesTheFontRelation() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		DemoSystem.load();
		ObjectManager om = ObjectManager.create(DemoSystem.SYSTEM, false, false, false);
		CP.init(om);
		new UIEditor(om);
		TransactionObjectManager tom = UIEditor.getTransactionObjectManager();
		UIAppearanceDescription appearance = (UIAppearanceDescription) tom.createPersistentObject(POC.UIAPPEARANCEDESCR);
		UIFontDescription font = (UIFontDescription) tom.createPersistentObject(POC.UIFONTDESCR);
		font.setFontName("Dialog");
		appearance.setFont(tom, font);

		new UIAppearanceNode(appearance).delete();

		assertNull(appearance.getFont(tom));
	}
}
