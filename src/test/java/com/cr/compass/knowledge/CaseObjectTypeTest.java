/*
 * Writes knowledge rows straight into the DatabaseFake of a test proposal's ObjectManager and
 * checks what the case object type and consistency rule classes derive from them. store() must run
 * first, since object() and relate() write through the fake and the system id it keeps in fields.
 */
package com.cr.compass.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cr.compass.general.EvaluationContext;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.DatabaseFake;
import com.cr.compass.pool.MicroAttributes;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.Test;

/**
 * Case object types and consistency rules on knowledge held in the in-memory test store
 * (Proposal.createTest).
 */
public class CaseObjectTypeTest {

	private DatabaseFake db;
	private String sys;

	private ObjectManager store(Proposal p) {
		ObjectManager om = p.getObjectManager();
		db = om.getDatabaseFake();
		sys = om.getSystemId();
		return om;
	}

	private void object(PersistentGroup group, int id) {
		// An object with an empty attribute map and nothing else, which is enough for selectId to
		// find it below.
		db.insert(sys, group.getGroupId(), id, new MicroAttributes(new HashMap<String, String>(), null));
	}

	private void relate(PersistentGroup from, int fromId, PersistentRelationType rel, PersistentGroup to, int toId) {
		db.insert(sys, from.getGroupId(), fromId, rel.getRelationId(), to.getGroupId(), toId);
	}

	/**
	 * Types 1 and 2 can both be type 3: type 3 has both as alternatives, as type 1 has type 3.
	 */
	@Test
	public void alternativesTakeAllTypesOfTheReverseCanBe() {
		ObjectManager om = store(Proposal.createTest("COTYTEST"));
		for (int i = 1; i <= 3; i++)
			object(POC.CASEOBJTY, i);
		// Types 1 and 2 both point at 3, so type 3 is reached from two types and type 1 from one.
		relate(POC.CASEOBJTY, 1, PRC.CASEOBJTY_CANBE_CASEOBJTY, POC.CASEOBJTY, 3);
		relate(POC.CASEOBJTY, 2, PRC.CASEOBJTY_CANBE_CASEOBJTY, POC.CASEOBJTY, 3);

		// A set, so that a type yielded twice counts once.
		Set<Object> alternatives = new HashSet<Object>();
		for (Iterator<CaseObjectType> it = ((CaseObjectType) om.selectId(POC.CASEOBJTY, 3)).getAlternativeTypes(om); it.hasNext();)
			alternatives.add(it.next());
		assertEquals(2, alternatives.size());
		assertEquals(1, count(((CaseObjectType) om.selectId(POC.CASEOBJTY, 1)).getAlternativeTypes(om)));
	}

	/**
	 * A consistency rule without a condition fails, as one whose condition is unknown does.
	 */
	@Test
	public void ruleWithoutConditionFails() {
		Proposal p = Proposal.createTest("RULETEST");
		ObjectManager om = store(p);
		object(POC.CONSISTRULE, 1);
		ConsistencyRule rule = ConsistencyRule.consistencyRule(om, 1);
		// Rule 1 has no relations at all, so it has no condition.
		assertFalse(rule.checkPlausi(EvaluationContext.create(p)));
	}

	private static int count(Iterator<?> it) {
		int n = 0;
		// Exhausts the iterator, so the caller cannot read it again.
		for (; it.hasNext(); it.next())
			n++;
		return n;
	}
}
