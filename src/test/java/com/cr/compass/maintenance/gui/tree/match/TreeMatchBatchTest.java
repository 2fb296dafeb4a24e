package com.cr.compass.maintenance.gui.tree.match;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cr.compass.generator.DemoSystem;
import com.cr.compass.knowledge.assessment.ConditionalEventAssessment;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

/**
 * The batch match-up (TreeMatchTest -s DEMO) first deletes the dead nodes, the ones nothing refers to,
 * of the atomic and conditional event assessments and the direct compensations. DEMO is emptied before
 * and after, as GeneratorDatabaseTest does.
 */
public class TreeMatchBatchTest
{
	@Before
	@After
	public void emptySystem()
	{
		DemoSystem.empty();
	}

	@Test
	public void aDeadAtomicEventAssessmentIsDeleted() throws Exception
	{
		DemoSystem.load();

		ObjectManager om = ObjectManager.create(DemoSystem.SYSTEM, false, false, false);
		om.initialLoadAll();
		TransactionObjectManager tom = new TransactionObjectManager(om);
		int id = tom.createPersistentObject(POC.ATOMEVENTASSESS).getIdInt();
		tom.commit();

		TreeMatchTest.doBatchMatchUpAssessments(new TransactionObjectManager(om));

		ObjectManager.remove(DemoSystem.SYSTEM);
		Persistent dead = ObjectManager.create(DemoSystem.SYSTEM, false, false, false).selectId(POC.ATOMEVENTASSESS, id);
		assertNull("the dead atomic event assessment " + id, dead);
	}

	@Test
	public void anExplainedConditionalEventAssessmentOutlivesItsUnexplainedTwin() throws Exception
	{
		DemoSystem.load();

		ObjectManager om = ObjectManager.create(DemoSystem.SYSTEM, false, false, false);
		om.initialLoadAll();
		TransactionObjectManager tom = new TransactionObjectManager(om);
		// the rule's "age over 40" (ageAssessment), explained in the result, and a second one like it
		// in the same rule, not explained
		Persistent explained = tom.selectId(POC.CONDEVENTASSESS, 100);
		tom.copyPersistentObjectAndItsRelations(explained, false);
		((ConditionalEventAssessment) tom.modifyPersistentObject(explained)).setExplainInResult(true);
		tom.commit();
		ObjectManager.remove(DemoSystem.SYSTEM);
		om = ObjectManager.create(DemoSystem.SYSTEM, false, false, false);
		om.initialLoadAll();

		TreeMatchTest.doBatchMatchUpAssessments(new TransactionObjectManager(om));

		ObjectManager.remove(DemoSystem.SYSTEM);
		Persistent kept = ObjectManager.create(DemoSystem.SYSTEM, false, false, false).selectId(POC.CONDEVENTASSESS, 100);
		assertNotNull("the explained conditional event assessment", kept);
		assertTrue(((ConditionalEventAssessment) kept).isExplainInResult());
	}
}
