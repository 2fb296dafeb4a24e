package com.cr.compass.util.dbextract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cr.compass.generator.DemoSystem;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.util.dbextract.model.DatabaseListModel;
import com.cr.compass.util.dbextract.model.Settings;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DBExtractTest
{
	/**
	 * The demo model in system DEMO, emptied before and after as in GeneratorDatabaseTest, and the
	 * frame's default lengths of an element and of a column name, which the extract's classes read
	 * once, when they are loaded.
	 */
	@BeforeClass
	public static void loadWithFrameDefaults() throws Exception
	{
		DemoSystem.empty();
		DemoSystem.load();
		Settings.getInstance().setFormatMaxLenOfElement(255);
		Settings.getInstance().setCsvColumnNameLimitation(30);
	}

	@AfterClass
	public static void emptySystem()
	{
		DemoSystem.empty();
	}

	/**
	 * The extract writes UTF-8 text files, fields separated by ';', into target/dbextract-test, from
	 * system DEMO; returns that directory.
	 */
	private static File writeIntoTestDirectory() throws Exception
	{
		File dir = new File("target/dbextract-test");
		dir.mkdirs();
		Settings settings = Settings.getInstance();
		settings.setDataDirectory("target/dbextract-test");
		settings.setExtension("txt");
		settings.setEncoding("UTF-8");
		settings.setLinesTerminatedBy("");
		settings.setElementSeparator(";");
		LocalObjectManager.init("DEMO", false, false);
		return dir;
	}

	/**
	 * With no database chosen a run still writes the relation file, into the data directory under
	 * the work directory, with the chosen extension.
	 */
	@Test
	public void runWritesRelationFileIntoDataDirectory() throws Exception
	{
		File relations = new File(writeIntoTestDirectory(), "DBREL.txt");
		relations.delete();
		Settings.getInstance().setSelectedDbDescriptions(new int[0]);

		new DBExtract().printRelatedDatabases();

		assertTrue(relations.exists());
		assertEquals(0, relations.length());
	}

	/**
	 * A create statement file that can't be written (a folder of its name, as root writes
	 * write-protected files all the same) is reported; the database's CSV file and its load
	 * statement are still written.
	 */
	@Test
	public void unwritableCreateStatementLeavesTheRestWritten() throws Exception
	{
		File dir = writeIntoTestDirectory();
		Settings settings = Settings.getInstance();
		DatabaseListModel databases = DatabaseListModel.getInstance();
		databases.init();
		DBDescription disorders = null;
		for (int i = 0; i < databases.getSize(); i++) {
			if (((DBDescription) databases.getElementAt(i)).getIdInt() == 2128) {
				disorders = (DBDescription) databases.getElementAt(i);
				settings.setSelectedDbDescriptions(new int[] { i });
			}
		}
		File csv = new File(dir, disorders.getGroupName() + ".txt");
		File load = new File(dir, disorders.getGroupName() + "_LOAD.sql");
		File create = new File(dir, disorders.getGroupName() + "_CREATE.sql");
		csv.delete();
		load.delete();
		create.mkdir();

		new DBExtract().printRelatedDatabases();
		create.delete();

		assertTrue(csv.length() > 0);
		assertTrue(load.length() > 0);
	}

	/** An integer after a decimal number keeps all its digits. */
	@Test
	public void integerAfterDecimalIsNotCut()
	{
		assertEquals("\"1.55\";\"2000\";\"abc\"",
			TypeLineElement.create(new StringBuffer("1.55 2000 abc"), true, 3, ";", '"').toString());
	}

	/** A text ending in its only colon is split without an exception. */
	@Test
	public void colonAtEndGivesEmptyRest()
	{
		assertEquals("\"abc\";\"\";\"*\"",
			TypeLineElement.create(new StringBuffer("abc:"), true, 3, ";", '"').toString());
	}
}
