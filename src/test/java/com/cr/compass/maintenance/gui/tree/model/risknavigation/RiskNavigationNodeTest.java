package com.cr.compass.maintenance.gui.tree.model.risknavigation;

import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cr.compass.generator.DemoSystem;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;

/**
 * The risk tree of the maintenance program (tool R) types each risk type's generator when it builds
 * its node: the benefit risk 36 of the demo model, generated for each benefit of the Person (a
 * multiple relation, so a list of benefit references), belongs to the benefit types (2001), the DB
 * of the benefits' id attribute. DEMO is emptied before and after, as GeneratorDatabaseTest does.
 */
public class RiskNavigationNodeTest
{
	@Before
	@After
	public void emptySystem()
	{
		DemoSystem.empty();
	}

	@Test
	public void theBenefitRiskBelongsToTheBenefitTypes() throws Exception
	{
		DemoSystem.load();

		ObjectManager om = ObjectManager.create(DemoSystem.SYSTEM, false, false, false);
		// Risk type 36 is the benefit risk of the demo model.
		RiskType benefitRisk = (RiskType) om.selectId(POC.RISKTY, 36);
		// The same object the manager holds for description 2001 is expected, not just an equal
		// one.
		assertSame(om.selectId(POC.DBDESCR, 2001), RiskNavigationNode.getRelatedDBDescription(benefitRisk, om));
	}
}
