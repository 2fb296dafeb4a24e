package com.cr.compass.update;

import static org.junit.Assert.assertEquals;
import static com.cr.compass.generator.DemoSystem.run;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cr.compass.database.util.RunAfterLoadDB;
import com.cr.compass.generator.DemoSystem;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.RuleBasedAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;

/**
 * The rewiring of an entry's rule on the demo model (loaded into system DEMO, then RunAfterLoadDB for
 * the keys); the system's tables are emptied before and after, as in BatchToolsDatabaseTest.
 */
public class DatabaseUpdateApplierZweiTest
{
	@Before
	public void load() throws Exception
	{
		DemoSystem.empty();
		DemoSystem.load();
		run(RunAfterLoadDB.class, "-s", DemoSystem.SYSTEM);
	}

	@After
	public void emptySystem()
	{
		DemoSystem.empty();
	}

	/**
	 * A row whose assessment was not applied gives doEntry no new assessment: the nurse's rule
	 * (risk type 301, event type 100) keeps its own instead of losing it.
	 */
	@Test
	public void aRuleWithoutItsNewAssessmentKeepsTheOldOne() throws Exception
	{
		DatabaseUpdateApplierZwei applier = new DatabaseUpdateApplierZwei(DemoSystem.SYSTEM);
		DBEntry nurse = applier.tom.selectByGcreKey((DBDescription) applier.tom.selectId(POC.DBDESCR, 2139), "2");
		EventType eventType = (EventType) applier.tom.selectId(applier.tom.getREXSystem().getDBDescriptionEventType(), 100);

		applier.doEntry(nurse, eventType, null, "301");

		ObjectManager.remove(DemoSystem.SYSTEM);
		ObjectManager om = ObjectManager.create(DemoSystem.SYSTEM, false, false, false);
		nurse = om.selectByGcreKey((DBDescription) om.selectId(POC.DBDESCR, 2139), "2");
		RuleBasedAssessment rules = (RuleBasedAssessment) ((RiskType) om.selectId(POC.RISKTY, 301)).getStdAssessMethod(om);
		StandardAssessmentRule rule = rules.getStdAssessmentRules(nurse, om).next();
		assertEquals(Arrays.asList(om.selectId(POC.DIRECTCOMP, 301)), list(rule.getEventAssessments(om)));
	}

	private static List<Object> list(Iterator<?> it)
	{
		List<Object> result = new ArrayList<Object>();
		while (it.hasNext()) {
			result.add(it.next());
		}
		return result;
	}
}
