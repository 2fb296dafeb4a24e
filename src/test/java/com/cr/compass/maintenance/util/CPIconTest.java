package com.cr.compass.maintenance.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.swing.ImageIcon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cr.compass.generator.DemoSystem;
import com.cr.compass.maintenance.util.plugin.UtilCreateMissingText;
import com.cr.compass.pool.ObjectManager;

/**
 * The maintenance program's icons on the demo model, as MaintStart's start gets them: CP initialised,
 * then UtilCreateMissingText entering its icons. A menu item's icon without an image ended the program,
 * and a button's text was cut where its icon had none.
 */
public class CPIconTest
{
	/**
	 * Runs before and after every test, so each test starts on an empty demo system and leaves
	 * none behind.
	 */
	@Before
	@After
	public void emptySystem()
	{
		DemoSystem.empty();
	}

	@Test
	public void givesAnImageWhereTheIconFileOrTheIconEntryIsMissing() throws Exception
	{
		DemoSystem.load();

		ObjectManager om = ObjectManager.create(DemoSystem.SYSTEM, false, false, false);
		// Same order as the start: CP is initialised first, then UtilCreateMissingText enters its
		// icons on the same object manager.
		CP.init(om, false);
		new UtilCreateMissingText().doAction(om);

		// 533 "Schirm nach oben": an entry the start enters; 444 "Zurück": no entry, the default icon 202
		for (int id : new int[] { 533, 444 })
		{
			ImageIcon icon = CP.getIcon(id);
			assertNotNull("icon " + id, icon.getImage());
			// ImageIcon reports a width of -1 when no image loaded, so a width above zero means
			// real pixels.
			assertTrue("icon " + id, icon.getIconWidth() > 0);
		}
	}
}
