package com.cr.compass.util.statisticalreport;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.generator.DemoSystem;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.util.statisticalreport.calculation.StatisticalReport;

/**
 * The statistical reports of the window StartStatisticReports opens, over the stored results of subsystem
 * DEMO loaded as the README says, with the shipped settings files: the four cases' benefit risks on the
 * daily allowance, two accepted and two asking for the medical report.
 */
public class StatisticalReportTest
{
	/**
	 * Runs both before and after, so each test starts and ends with an empty system and no stored
	 * DEMO or TEST cases.
	 */
	@Before
	@After
	public void emptySystem()
	{
		DemoSystem.empty();
		DemoSystem.deleteStoredCases("DEMO", "TEST");
	}

	/**
	 * Loading the demo system and its cases is slow, hence two minutes.
	 */
	@Test(timeout = 120000)
	public void reportsCountTheStoredResults() throws Exception
	{
		DemoSystem.load();
		DemoSystem.loadStoredCases();
		// The pooled system is dropped and created again, so CP works on an object built after the
		// load.
		ObjectManager.remove(DemoSystem.SYSTEM);
		CP.init(ObjectManager.create(DemoSystem.SYSTEM));

		// Two accepted plus two asking for the medical report give the total of 4.
		assertEquals(Arrays.asList(Arrays.asList("Krankentagegeld", 2, 2, 4)),
				report("1", "ResultBenefits.txt", "ResultColumns.txt"));
		assertEquals(Arrays.asList(Arrays.asList("Krankentagegeld", 2, 4)),
				report("2", "EvidenceBenefits.txt", "EvidenceColumns.txt"));
		// Without a benefits file the single row covers all tariffs.
		assertEquals(Arrays.asList(Arrays.asList("Alle Tarife", 0, 4)),
				report("4", null, "EvidenceAllCasesColumns.txt"));
	}

	/** The rows of one report type over the stored results of 2026 and later, as the window runs it. */
	private static List<?> report(String type, String benefits, String columns)
	{
		// Calendar months count from 0, so this spans 1 Jan 2026 to 31 Dec 2099.
		StatisticalReport report = new StatisticalReport(DatabaseCaseManager.getDatabaseCaseManager(DemoSystem.SYSTEM),
				DemoSystem.SYSTEM, "DEMO", StartStatisticReports.getLocale(), type,
				new GregorianCalendar(2026, 0, 1).getTime(), new GregorianCalendar(2099, 11, 31).getTime(),
				benefits == null ? null : settings(benefits), settings(columns));
		assertEquals(0, report.getErrorNo());
		return report.getOutputList();
	}

	private static File settings(String name)
	{
		// Read from the build output, so the settings files must have been copied there first.
		return new File("target/classes/statistic", name);
	}
}
