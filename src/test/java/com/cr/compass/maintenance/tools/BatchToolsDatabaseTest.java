package com.cr.compass.maintenance.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static com.cr.compass.generator.DemoSystem.run;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cr.compass.database.util.RunAfterLoadDB;
import com.cr.compass.generator.DemoSystem;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.tools.ephemeral.SetBranches;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;

/**
 * Runs batch tools as the README starts them, each in a JVM of its own, on the demo model loaded into
 * system DEMO (the generator, then RunAfterLoadDB for the keys), and reads what they changed. The
 * system's tables are emptied before and after, as in GeneratorDatabaseTest.
 */
public class BatchToolsDatabaseTest
{
	private static final String SYSTEM = "DEMO";

	private static final String EXAMPLES = "src/main/resources/examples/batch/";

	@Before
	public void load() throws Exception
	{
		DemoSystem.empty();
		DemoSystem.load();
		run(RunAfterLoadDB.class, "-s", SYSTEM);
	}

	@After
	public void emptySystem()
	{
		DemoSystem.empty();
	}

	@Test
	public void addAnalogsAddsAnEntryUnderItsSuperEntry() throws Exception
	{
		run(AddAnalogs.class, SYSTEM, "2139", EXAMPLES + "analogs.csv");
		ObjectManager om = reload();
		DBDescription occupations = (DBDescription) om.selectId(POC.DBDESCR, 2139);
		DBEntry plumber = om.selectByGcreKey(occupations, "32");
		assertEquals("Installateur", plumber.getName(Locale.GERMAN));
		assertSame(om.selectByGcreKey(occupations, "3"), plumber.getSuperEntry(om));
	}

	@Test
	public void setOccupationClassMovesAnOccupationToAnotherClass() throws Exception
	{
		ObjectManager om = reload();
		DBDescription occupations = (DBDescription) om.selectId(POC.DBDESCR, 2139);
		DBDescription classes = (DBDescription) om.selectId(POC.DBDESCR, 2111);
		assertSame(om.selectByGcreKey(classes, "B"), om.selectByGcreKey(occupations, "1").getTemplateEntry(om));

		run(SetOccupationClass.class, SYSTEM, EXAMPLES + "set-class.csv", "true");
		om = reload();
		assertSame(om.selectByGcreKey(classes, "A"), om.selectByGcreKey(occupations, "1").getTemplateEntry(om));
		assertSame(om.selectByGcreKey(classes, "A"), om.selectByGcreKey(occupations, "2").getTemplateEntry(om));
	}

	@Test
	public void setPOSModulesSetsAndRemovesModules() throws Exception
	{
		run(SetPOSModules.class, SYSTEM, EXAMPLES + "pos-modules.csv", "2139");
		ObjectManager om = reload();
		DBDescription occupations = (DBDescription) om.selectId(POC.DBDESCR, 2139);
		RiskType occupationRisk = (RiskType) om.selectId(POC.RISKTY, 38);
		assertSame(om.selectId(POC.POSMODULE, 301), om.selectByGcreKey(occupations, "4").getPOSModule(om, occupationRisk));
		assertEquals(null, om.selectByGcreKey(occupations, "1").getPOSModule(om, occupationRisk));
	}

	@Test
	public void benefitTypeIntroducerMakesABenefitTypeLikeAnother() throws Exception
	{
		run(BenefitTypeIntroducer.class, SYSTEM, "300", "302", "100");
		ObjectManager om = reload();
		BenefitType introduced = (BenefitType) om.selectId(om.getREXSystem().getDBDescriptionBenefitType(), 302);
		assertNotNull(introduced);
		EventType eventType = (EventType) om.selectId(om.getREXSystem().getDBDescriptionEventType(), 100);
		assertEquals(Arrays.asList(eventType), list(introduced.getEventType(om)));
	}

	@Test
	public void setBranchesLinksADocumentToTheBranchItsKeyNames() throws Exception
	{
		run(SetBranches.class, SYSTEM);
		ObjectManager om = reload();
		DBDescription inspection = (DBDescription) om.selectId(POC.DBDESCR, 2123);
		DBRelationType branch = (DBRelationType) om.selectId(POC.DBRELTY, 27);
		assertEquals(Arrays.asList((Object) om.selectByGcreKey(inspection, "10")),
				list(om.selectByGcreKey(inspection, "1001").getStartingDBEntries(branch, om)));
	}

	private static ObjectManager reload()
	{
		ObjectManager.remove(SYSTEM);
		return ObjectManager.create(SYSTEM, false, false, false);
	}

	private static List<Object> list(java.util.Iterator<?> it)
	{
		List<Object> result = new ArrayList<Object>();
		while (it.hasNext()) {
			result.add(it.next());
		}
		return result;
	}
}
