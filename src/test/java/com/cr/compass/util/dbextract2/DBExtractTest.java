/*
 * Runs the second DB extractor with only relation type 1 chosen and reads the DBREL create and
 * load scripts it writes under ./dbextract for several destination systems. Settings is driven
 * through static methods, so each test resets the selections first and deletes the scripts
 * afterwards. One test instead reads a settings file, loads the demo model and checks the Excel
 * sheet written for the occupations database.
 */
package com.cr.compass.util.dbextract2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cr.compass.generator.DemoSystem;
import com.cr.compass.util.dbextract2.model.Settings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A run with relation types chosen writes the DBREL scripts into ./dbextract in the notation of the
 * destination database system.
 */
public class DBExtractTest
{
	/**
	 * These are relative paths, so the scripts are looked for under the working directory of the
	 * test run.
	 */
	private final File create = new File("dbextract/DBREL_CREATE.sql");
	private final File load = new File("dbextract/DBREL_LOAD.sql");

	@Before
	public void chooseRelationsOnly()
	{
		// The settings are set through static methods and carry over between tests, so each test
		// starts from relations-only, non-Excel output with truncation.
		Settings.setSelectedDbDescriptionIDs(new int[0]);
		Settings.setSelectedRelationTypeIDs(new int[] {1});
		Settings.setOutputExcel(false);
		Settings.setAppendRel(false);
		create.delete();
		load.delete();
	}

	@After
	public void removeScripts()
	{
		create.delete();
		load.delete();
		// the run made the directory; it goes when nothing else is in it
		new File("dbextract").delete();
	}

	/**
	 * Sets the destination system and the maximum element length, runs printDatabases, and returns
	 * the create script read as UTF-8.
	 */
	private String run(String dbSystem, int maxLength) throws Exception
	{
		Settings.setDestinationDatabaseSystem(dbSystem);
		Settings.setFormatMaxLenOfElement(maxLength);
		new DBExtract().printDatabases();
		return new String(Files.readAllBytes(create.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void mySqlRunWritesTableAndLocalLoad() throws Exception
	{
		// At length 300 the MySQL name column becomes TEXT; at 255 the next test gets CHAR(255).
		String sql = run("MySQL", 300);
		assertTrue(sql, sql.startsWith("CREATE TABLE DBREL ("));
		assertTrue(sql, sql.contains("_Name TEXT NOT NULL"));
		String loadSql = new String(Files.readAllBytes(load.toPath()), StandardCharsets.UTF_8);
		assertTrue(loadSql, loadSql.startsWith("LOAD DATA LOCAL INFILE 'DBREL.tab'"));
		assertTrue(loadSql, loadSql.trim().endsWith(");"));
	}

	@Test
	public void textColumnFollowsMaximumLength() throws Exception
	{
		assertTrue(run("MySQL", 255).contains("_Name CHAR(255) NOT NULL"));
		assertTrue(run("DB2", 255).contains("_Name VARCHAR(255) NOT NULL"));
		// Oracle is asked for 1200 but writes VARCHAR2(1000), so its column length is capped below
		// the requested maximum.
		assertTrue(run("Oracle", 1200).contains("_Name VARCHAR2(1000) NOT NULL"));
	}

	@Test
	public void oracleLoadTruncatesOrAppends() throws Exception
	{
		run("Oracle", 100);
		String loadSql = new String(Files.readAllBytes(load.toPath()), StandardCharsets.UTF_8);
		// Without AppendRel, TRUNCATE stands on the line after INTO TABLE DBREL, separated by the
		// platform line separator.
		assertTrue(loadSql, loadSql.contains("INTO TABLE DBREL" + System.lineSeparator() + "TRUNCATE"));
		// Switching AppendRel between two runs checks that the same script changes to APPEND and
		// loses TRUNCATE.
		Settings.setAppendRel(true);
		run("Oracle", 100);
		loadSql = new String(Files.readAllBytes(load.toPath()), StandardCharsets.UTF_8);
		assertTrue(loadSql, loadSql.contains("APPEND INTO TABLE DBREL"));
		assertFalse(loadSql, loadSql.contains("TRUNCATE"));
	}

	@Test
	public void settingsFileExtractsTheTariffSurcharge() throws Exception
	{
		// as -f settings.data: the occupations (2139) with the surcharge (tariff attribute 300) of the
		// daily allowance (benefit type 300), for Excel
		File settings = File.createTempFile("settings", ".data");
		// The file uses the same fourteen keys in the same order that writeToFile produces in
		// SettingsTest.
		Files.write(settings.toPath(), ("SystemId DEMO\nOutputForExcel true\nDatabases 2139\nEvents \n"
				+ "Attributes 2000300\nRelations \nBenefits 300\nAnalog false\nPOSModule false\nDBSystem MySQL\n"
				+ "Encoding UTF-8\nOneColumn false\nMaxLengthElement 255\nAppendRel false").getBytes(StandardCharsets.UTF_8));
		File sheet = new File("dbextract/Berufe");
		// darkmode is set for this run only and reset in the finally block, so later tests run
		// without it.
		DBExtract.darkmode = true;
		// The sheet's rows come from the demo model, so it is loaded here and emptied again in
		// finally.
		DemoSystem.empty();
		DemoSystem.load();
		try {
			Settings.setFileName(settings.getPath());
			Settings.readFromFile();
			new DBExtract().printDatabases();
			String rows = new String(Files.readAllBytes(sheet.toPath()), StandardCharsets.UTF_8);
			// The Excel output is tab separated: the ID, the name in the language, and the
			// surcharge column labelled with the benefit. The nurse row, key 2, has 25.
			assertTrue(rows, rows.startsWith("ID\tde_name\tZuschlag(Krankentagegeld)\t"));
			assertTrue(rows, rows.contains("\n2\tKrankenschwester\t25\t"));
		} finally {
			DBExtract.darkmode = false;
			settings.delete();
			sheet.delete();
			// The run also writes DBREL.tab; removeScripts deletes only the SQL files.
			new File("dbextract/DBREL.tab").delete();
			DemoSystem.empty();
		}
	}

	@Test
	public void accessAndDb2GetNoLoadScript() throws Exception
	{
		// MS Access and DB2 leave no load script. The @Before method deleted it, so exists
		// reflects this run alone.
		run("MS Access", 100);
		assertFalse(load.exists());
		run("DB2", 100);
		assertFalse(load.exists());
	}
}
