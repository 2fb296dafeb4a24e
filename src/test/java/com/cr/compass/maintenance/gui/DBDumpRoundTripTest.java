package com.cr.compass.maintenance.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Iterator;
import java.util.Locale;

import javax.swing.JProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cr.compass.generator.DemoSystem;
import com.cr.compass.generator.Generator;
import com.cr.compass.generator.TerminationListener;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.maintenance.specification.MaintDBDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;

/**
 * DBDump's round trip: system DEMO (the demo model in the test database) is exported as the dialog's
 * "Export System" does, and the file is read back as its "Import System" does with the dialog's
 * defaults (IDs numeric), into a faking manager as with "Fake - No DB Import", so no second system is
 * needed. DEMO is emptied before and after, as GeneratorDatabaseTest does.
 */
public class DBDumpRoundTripTest
{
	private static final String SYSTEM = "DEMO";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	@After
	public void emptySystem()
	{
		DemoSystem.empty();
	}

	@Test
	public void theExportLoadsBackWithTheDialogsDefaultsAndKeepsUmlauts() throws Exception
	{
		DemoSystem.load();

		ObjectManager om = ObjectManager.create(SYSTEM, false, false, false);
		PersistentGroup.setGLOBAL_DATE_AND_AUTHOR_RELEVANT(true);
		String xml = folder.newFile("demo.xml").getPath();
		new DBToXMLThread(new JProgressBar(), new JProgressBar(), xml, om, false, false).run();

		ObjectManager copy = ObjectManager.create("DBDUMPTEST", true, false, false);
		Generator gen = new Generator(new TerminationListener() {
			public void terminated(Thread thread) {
			}

			public void terminated(Runnable runnable) {
			}
		}, copy, xml, "DBDUMPTEST", new JProgressBar(), new JProgressBar(), true, false);
		gen.run();
		assertEquals(0, gen.getErrorCount());
		assertSame(copy.selectId(POC.DBDESCR, 2001), REXSystem.create(copy).getDBDescriptionBenefitType());

		// the texts hold umlauts ("Länder")
		MaintDBDescription texts = (MaintDBDescription) om.selectId(POC.MAINTDBDESC, 1002);
		MaintDBDescription copiedTexts = (MaintDBDescription) copy.selectId(POC.MAINTDBDESC, 1002);
		for (Iterator<Persistent> it = om.selectGroup(texts); it.hasNext();) {
			Persistent text = it.next();
			assertEquals(text.getName(Locale.GERMAN), copy.selectId(copiedTexts, text.getIdInt()).getName(Locale.GERMAN));
		}
	}
}
