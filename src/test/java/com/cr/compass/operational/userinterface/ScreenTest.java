/*
 * Both tests build their knowledge directly in the DatabaseFake of a test Proposal: object()
 * inserts an object row and relate() inserts a relation row, both under the proposal's system id.
 * Once the rows exist, each test creates a Source and a CaseObject and has AllScreens build the
 * screen sequence from screen 1. It then checks either navigation or the XML a selection produces.
 * The db and sys fields are set at the start of each test, so object() and relate() work only
 * after that.
 */
package com.cr.compass.operational.userinterface;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cr.compass.general.StringValue;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.knowledge.userinterface.UISelectionDescription;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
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
 * Screen navigation and selections on knowledge held in the in-memory test store (Proposal.createTest).
 */
public class ScreenTest {

	/**
	 * These fields are set in each test from the proposal's object manager, and object() and
	 * relate() write through them.
	 */
	private DatabaseFake db;
	private String sys;

	private void object(PersistentGroup group, int id) {
		// The row gets an empty attribute map and null as its second argument, so it holds only
		// group and id; relations supply all structure.
		db.insert(sys, group.getGroupId(), id, new MicroAttributes(new HashMap<String, String>(), null));
	}

	private void relate(PersistentGroup from, int fromId, PersistentRelationType rel, PersistentGroup to, int toId) {
		// Each relation row records the source group and id, the relation id, and the target group
		// and id.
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
		// These relations link source type 1 to source object description 1 and that description
		// to case object type 1, forming the context every screen below points to.
		relate(POC.SRCOBJDESCR, 1, PRC.SRCOBJDESCR_HAS_CASEOBJTY, POC.CASEOBJTY, 1);
		relate(POC.SRCTY, 1, PRC.SRCTY_HAS_SRCOBJDESCR, POC.SRCOBJDESCR, 1);
		// Screens 1 to 3 share context and group, and the next links form the chain 1, 2, 3;
		// screen 3 has no next link.
		for (int i = 1; i <= 3; i++) {
			object(POC.UISCREENDESCR, i);
			relate(POC.UISCREENDESCR, i, PRC.UISCREENDESCR_HASCONTEXT_SRCOBJDESCR, POC.SRCOBJDESCR, 1);
			relate(POC.UISCREENDESCR, i, PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR, POC.UIGROUPDESCR, 1);
			if (i < 3)
				relate(POC.UISCREENDESCR, i, PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR, POC.UISCREENDESCR, i + 1);
		}
		// Only screen 2 gets a condition, the boolean value 1.
		relate(POC.UISCREENDESCR, 2, PRC.UISCREENDESCR_HASCONDITION_VALDESCR, POC.BOOLVAL, 1);

		Source source = Source.createAndSetType(p, (SourceType) om.selectId(POC.SRCTY, 1));
		p.setCurrentSource(source);
		CaseObject.createAndSetType(p, (CaseObjectType) om.selectId(POC.CASEOBJTY, 1), source, p.getLocale(), true);
		AllScreens all = new AllScreens(UIScreenDescription.uIScreenDescription(om, 1), p, source, false, true, true);
		all.buildScreenSequence();
		Screen first = all.getActiveScreen();
		assertSame(UIScreenDescription.uIScreenDescription(om, 1), first.screenDescription);

		// The move to the last screen goes through the parent ScreenList, and the active screen
		// must follow it.
		Screen last = ((ScreenList) first.getParent()).onLastScreen();
		assertSame(UIScreenDescription.uIScreenDescription(om, 3), last.screenDescription);
		assertSame(last, all.getActiveScreen());

		// PREVIOUSSCREEN from screen 3 must be handled and land on screen 1, not screen 2.
		Command back = last.handleCommand(new Command(ScreenCommandConstants.PREVIOUSSCREEN, "", ""));
		assertTrue(back.isCommandHandled());
		assertSame(first, all.getActiveScreen());
	}

	/**
	 * A selection whose attribute refers to a case object type offers the objects of that type in the
	 * case as its values: the Benefit B1 by its display text.
	 */
	@Test
	public void selectionOfACaseObjectReferenceOffersTheInstances() {
		Proposal p = Proposal.createTest("SELECTIONTEST");
		ObjectManager om = p.getObjectManager();
		db = om.getDatabaseFake();
		sys = om.getSystemId();
		// System object 0 gets a default UI unknown text through the first relation below.
		object(POC.SYSTEM, 0);
		object(POC.UIUNKNOWNTEXT, 1);
		object(POC.SRCTY, 1);
		object(POC.CASEOBJTY, 1);
		object(POC.CASEOBJTY, 2);
		object(POC.CASEOBJTYREL, 1);
		object(POC.CASEATTRTY, 1);
		object(POC.CASEATTRTY, 2);
		object(POC.CASEATTRTY, 3);
		object(POC.STRTY, 1);
		object(POC.CASEOBJREFTY, 1);
		object(POC.SRCOBJDESCR, 1);
		object(POC.SRCOBJDESCR, 2);
		object(POC.SRCATTRDESCR, 1);
		object(POC.SRCATTRDESCR, 2);
		object(POC.UISCREENDESCR, 1);
		object(POC.UIGROUPDESCR, 1);
		object(POC.UISELECTIONDESCR, 1);
		relate(POC.SYSTEM, 0, PRC.SYSTEM_HASDEFAULT_UIUNKNOWNTEXT, POC.UIUNKNOWNTEXT, 1);
		// Case object type 1 has id attribute 1 and may have attributes 1 and 2; type 2 has id
		// attribute 3. Attribute 2 is of reference type 1, which points to type 2, and this link
		// is what makes the selection list type-2 objects.
		relate(POC.CASEOBJTY, 1, PRC.CASEOBJTY_HASID_CASEATTRTY, POC.CASEATTRTY, 1);
		relate(POC.CASEOBJTY, 1, PRC.CASEOBJTY_CANHAVE_CASEATTRTY, POC.CASEATTRTY, 1);
		relate(POC.CASEOBJTY, 1, PRC.CASEOBJTY_CANHAVE_CASEATTRTY, POC.CASEATTRTY, 2);
		relate(POC.CASEOBJTY, 2, PRC.CASEOBJTY_HASID_CASEATTRTY, POC.CASEATTRTY, 3);
		relate(POC.CASEOBJTY, 2, PRC.CASEOBJTY_CANHAVE_CASEATTRTY, POC.CASEATTRTY, 3);
		relate(POC.CASEATTRTY, 1, PRC.CASEATTRTY_ISFROM_TY, POC.STRTY, 1);
		relate(POC.CASEATTRTY, 3, PRC.CASEATTRTY_ISFROM_TY, POC.STRTY, 1);
		relate(POC.CASEATTRTY, 2, PRC.CASEATTRTY_ISFROM_TY, POC.CASEOBJREFTY, 1);
		relate(POC.CASEOBJREFTY, 1, PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY, POC.CASEOBJTY, 2);
		// Two source object descriptions under source type 1 map source attribute descriptions 1
		// and 2 to case attribute types 2 and 3.
		relate(POC.SRCTY, 1, PRC.SRCTY_HAS_SRCOBJDESCR, POC.SRCOBJDESCR, 1);
		relate(POC.SRCOBJDESCR, 1, PRC.SRCOBJDESCR_HAS_CASEOBJTY, POC.CASEOBJTY, 1);
		relate(POC.SRCOBJDESCR, 1, PRC.SRCOBJDESCR_HAS_SRCATTRDESCR, POC.SRCATTRDESCR, 1);
		relate(POC.SRCATTRDESCR, 1, PRC.SRCATTRDESCR_HAS_CASEATTRTY, POC.CASEATTRTY, 2);
		relate(POC.SRCTY, 1, PRC.SRCTY_HAS_SRCOBJDESCR, POC.SRCOBJDESCR, 2);
		relate(POC.SRCOBJDESCR, 2, PRC.SRCOBJDESCR_HAS_CASEOBJTY, POC.CASEOBJTY, 2);
		relate(POC.SRCOBJDESCR, 2, PRC.SRCOBJDESCR_HAS_SRCATTRDESCR, POC.SRCATTRDESCR, 2);
		relate(POC.SRCATTRDESCR, 2, PRC.SRCATTRDESCR_HAS_CASEATTRTY, POC.CASEATTRTY, 3);
		relate(POC.UISCREENDESCR, 1, PRC.UISCREENDESCR_HASCONTEXT_SRCOBJDESCR, POC.SRCOBJDESCR, 1);
		relate(POC.UISCREENDESCR, 1, PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR, POC.UIGROUPDESCR, 1);
		relate(POC.UIGROUPDESCR, 1, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, POC.UISELECTIONDESCR, 1);
		// The selection asks for source attribute description 1, which maps to case attribute type
		// 2, the reference attribute.
		relate(POC.UISELECTIONDESCR, 1, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR, POC.SRCATTRDESCR, 1);

		Source source = Source.createAndSetType(p, (SourceType) om.selectId(POC.SRCTY, 1));
		p.setCurrentSource(source);
		CaseObject person = CaseObject.createAndSetType(p, (CaseObjectType) om.selectId(POC.CASEOBJTY, 1), source, p.getLocale(), true);
		CaseObject benefit = CaseObject.createAndSetType(p, (CaseObjectType) om.selectId(POC.CASEOBJTY, 2), source);
		// The benefit's id attribute gets the string value B1.
		StringValue benefitId = StringValue.create(p);
		benefitId.setValue("B1");
		CaseAttributeValue idValue = CaseAttributeValue.create(p);
		idValue.setValue(benefitId);
		benefit.getIdAttribute().addCaseAttributeValue(idValue);
		// Type relation 1 relates the person to the benefit.
		CaseObjectRelation.createAndSetTypeAndRelation(p, (CaseObjectTypeRelation) om.selectId(POC.CASEOBJTYREL, 1), person, benefit);
		AllScreens all = new AllScreens(UIScreenDescription.uIScreenDescription(om, 1), p, source, false, true, true);
		all.buildScreenSequence();
		Screen screen = all.getActiveScreen();

		String xml = UISelectionDescription.uISelectionDescription(om, 1).createScreenDescription(screen).toString();
		// The expected value element uses the benefit's XML id as its id and the benefit's display
		// string as its value.
		assertTrue(xml, xml.contains("<value id='" + benefit.getXmlID() + "' value='" + benefit.getDisplayString(p) + "'>"));
	}
}
