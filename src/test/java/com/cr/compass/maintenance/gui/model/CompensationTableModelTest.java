package com.cr.compass.maintenance.gui.model;

import static org.junit.Assert.assertEquals;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cr.compass.generator.DemoSystem;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.MissingInfoLevel;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.RiskLevel;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.tree.util.RiskPatternName;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

/**
 * The compensation table of the demo model's top risk type and its event type 100: a new rule (with
 * the event level description of the rule-based method it needs, which the demo model lacks) is
 * shown with its daily allowance column, then rolled back as the compensation tab's rollback does
 * (the transaction on a thread of its own, then reload). DEMO is emptied before and after, as
 * GeneratorDatabaseTest does.
 */
public class CompensationTableModelTest
{
	@Before
	@After
	public void emptySystem()
	{
		DemoSystem.empty();
	}

	@Test
	public void theTableFollowsAReload() throws Exception
	{
		DemoSystem.load();
		ObjectManager om = ObjectManager.create(DemoSystem.SYSTEM, false, false, false);
		CP.init(om, false);
		final TransactionObjectManager tom = new TransactionObjectManager(om);
		final RiskType riskType = om.getREXSystem().getRiskTypeTop();
		final EventType eventType = (EventType) om.selectId(om.getREXSystem().getDBDescriptionEventType(), 100);
		Persistent levels = tom.createPersistentObject(POC.EVENTLEVELDESCR);
		tom.createPersistentRelation(riskType.getStdAssessMethod(tom), PRC.ASSESSMD_HAS_EVENTLEVELDESCR, levels);
		tom.createPersistentRelation(levels, PRC.EVENTLEVELDESCR_HAS_EVENTTY, eventType);
		RiskPatternName.createNewCompensationRule(tom, riskType, eventType, (Result) om.getREXSystem().getStandardResult(om),
				(MissingInfoLevel) tom.createPersistentObject(POC.MISSLEVEL), (RiskLevel) tom.createPersistentObject(POC.RISKLEVEL));
		final CompensationTableModel[] model = new CompensationTableModel[1];
		final JTable table = new JTable();
		SwingUtilities.invokeAndWait(() -> {
			model[0] = new CompensationTableModel(tom, riskType, eventType);
			table.setModel(model[0]);
			table.setRowSelectionInterval(0, 0);
		});
		assertEquals(2, table.getColumnCount());

		tom.rollback();
		model[0].reload();
		SwingUtilities.invokeAndWait(() -> {});

		assertEquals(0, model[0].getRowCount());
		assertEquals(model[0].getColumnCount(), table.getColumnCount());
		assertEquals(-1, table.getSelectedRow());
	}
}
