package com.cr.compass.util.dbextract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cr.compass.util.dbextract.model.Settings;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.io.File;

import org.junit.Test;

public class DBExtractTest
{
	/**
	 * With no database chosen a run still writes the relation file, into the data directory under
	 * the work directory, with the chosen extension.
	 */
	@Test
	public void runWritesRelationFileIntoDataDirectory() throws Exception
	{
		File dir = new File("target/dbextract-test");
		dir.mkdirs();
		File relations = new File(dir, "DBREL.txt");
		// Deleted first, so exists() proves this run wrote the file.
		relations.delete();
		Settings settings = Settings.getInstance();
		// No database is selected, so the relation file is written but stays empty.
		settings.setSelectedDbDescriptions(new int[0]);
		settings.setDataDirectory("target/dbextract-test");
		settings.setExtension("txt");
		settings.setEncoding("UTF-8");
		settings.setLinesTerminatedBy("");
		settings.setElementSeparator(";");
		// DEMO is initialised before the run, which reads its objects.
		LocalObjectManager.init("DEMO", false, false);

		new DBExtract().printRelatedDatabases();

		assertTrue(relations.exists());
		assertEquals(0, relations.length());
	}

	/** An integer after a decimal number keeps all its digits. */
	@Test
	public void integerAfterDecimalIsNotCut()
	{
		// 1.55 stays whole and 2000 keeps all four digits; each token is quoted and joined with
		// the separator.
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
