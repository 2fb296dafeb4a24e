package com.cr.compass.operational.userinterface;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.Source;
import com.cr.compass.pool.DatabaseFake;
import com.cr.compass.pool.MicroAttributes;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import java.util.HashMap;

import org.junit.Test;

/**
 * Screen navigation on knowledge held in the in-memory test store (Proposal.createTest).
 */
public class ScreenTest {

	private DatabaseFake db;
	private String sys;

	/**
	 * Each object is stored with no micro attributes: an empty map and null.
	 */
	private void object(PersistentGroup group, int id) {
		db.insert(sys, group.getGroupId(), id, new MicroAttributes(new HashMap<String, String>(), null));
	}

	/**
	 * A relation is stored at its start: start group and id, relation id, then target group and
	 * id.
	 */
	private void relate(PersistentGroup from, int fromId, PersistentRelationType rel, PersistentGroup to, int toId) {
		db.insert(sys, from.getGroupId(), fromId, rel.getRelationId(), to.getGroupId(), toId);
	}

	/**
	 * Three chained screens of one context; the middle one has a condition. A screen with a
	 * condition counts as not shown until the condition has been evaluated, so stepping back from
	 * the last screen skips it.
	 */
	@Test
	public void previousSkipsScreenWhoseConditionHasNotHeld() {
		Proposal p = Proposal.createTest("SCREENTEST");
		ObjectManager om = p.getObjectManager();
		db = om.getDatabaseFake();
		sys = om.getSystemId();
		object(POC.SRCTY, 1);
		object(POC.CASEOBJTY, 1);
		object(POC.SRCOBJDESCR, 1);
		object(POC.UIGROUPDESCR, 1);
		object(POC.BOOLVAL, 1);
		relate(POC.SRCOBJDESCR, 1, PRC.SRCOBJDESCR_HAS_CASEOBJTY, POC.CASEOBJTY, 1);
		relate(POC.SRCTY, 1, PRC.SRCTY_HAS_SRCOBJDESCR, POC.SRCOBJDESCR, 1);
		// Screens 1 to 3 share context and group and are chained by HASNEXT as 1 -> 2 -> 3; screen
		// 3 has no next.
		for (int i = 1; i <= 3; i++) {
			object(POC.UISCREENDESCR, i);
			relate(POC.UISCREENDESCR, i, PRC.UISCREENDESCR_HASCONTEXT_SRCOBJDESCR, POC.SRCOBJDESCR, 1);
			relate(POC.UISCREENDESCR, i, PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR, POC.UIGROUPDESCR, 1);
			if (i < 3)
				relate(POC.UISCREENDESCR, i, PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR, POC.UISCREENDESCR, i + 1);
		}
		// Only screen 2 gets a condition, the BOOLVAL object 1.
		relate(POC.UISCREENDESCR, 2, PRC.UISCREENDESCR_HASCONDITION_VALDESCR, POC.BOOLVAL, 1);

		Source source = Source.createAndSetType(p, (SourceType) om.selectId(POC.SRCTY, 1));
		p.setCurrentSource(source);
		CaseObject.createAndSetType(p, (CaseObjectType) om.selectId(POC.CASEOBJTY, 1), source, p.getLocale(), true);
		AllScreens all = new AllScreens(UIScreenDescription.uIScreenDescription(om, 1), p, source, false, true, true);
		all.buildScreenSequence();
		Screen first = all.getActiveScreen();
		assertSame(UIScreenDescription.uIScreenDescription(om, 1), first.screenDescription);

		// onLastScreen makes screen 3 active without passing screen 2, so screen 2's condition is
		// never evaluated.
		Screen last = ((ScreenList) first.getParent()).onLastScreen();
		assertSame(UIScreenDescription.uIScreenDescription(om, 3), last.screenDescription);
		assertSame(last, all.getActiveScreen());

		Command back = last.handleCommand(new Command(ScreenCommandConstants.PREVIOUSSCREEN, "", ""));
		assertTrue(back.isCommandHandled());
		// Back from screen 3 lands on screen 1, not on screen 2.
		assertSame(first, all.getActiveScreen());
	}
}
