package com.cr.compass.maintenance.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class RelationHelperTest
{
	/**
	 * The database dump writes, per object, the relations of getRelationToDescriptions: a case
	 * object type leads to its attribute types, and the system object to its top case object type.
	 */
	@Test
	public void dumpFindsTheRelationsOfACaseObjectType()
	{
		// info is used again below to look at SYSTEM_HAS_CASEOBJTY_TOP from the case object type's
		// end.
		RelationInfo info = RelationHelper.getPRCs4POC(POC.CASEOBJTY);
		RelationDescription canHave = info.getRelationToDescription("CASEOBJTY_CANHAVE_CASEATTRTY");
		assertNotNull(canHave);
		assertSame(PRC.CASEOBJTY_CANHAVE_CASEATTRTY, canHave.getPersistentRelationType());
		assertSame(POC.CASEOBJTY, canHave.getClientHelperGroup());
		assertSame(POC.CASEATTRTY, canHave.getSupplierHelperGroup());
		assertEquals(RelationDescription.CARDINALITY_0_N, canHave.getCardinalitySupplier());

		// The relation starts at the system, so it is found among the system's "to" descriptions
		// and only as a "from" description at CASEOBJTY.
		RelationDescription top = RelationHelper.getPRCs4POC(POC.SYSTEM).getRelationToDescription("SYSTEM_HAS_CASEOBJTY_TOP");
		assertSame(POC.CASEOBJTY, top.getSupplierHelperGroup());
		// the partner lists the same relation backwards
		assertEquals(RelationDescription.DIRECTION_FROM,
				info.getRelationFromDescription("SYSTEM_HAS_CASEOBJTY_TOP").getDirection());
	}

	/** A relation declared at a super class reaches the sub classes on both ends. */
	@Test
	public void subGroupsInheritTheRelationsOfTheirSuperGroup()
	{
		// CASEATTRTY_ISFROM_TY points at DataType; NumericType extends it
		assertNotNull(RelationHelper.getPRCs4POC(POC.NUMTY).getRelationFromDescription("CASEATTRTY_ISFROM_TY"));
		// OP_HAS_INTY starts at Operator; an equality operator is one
		assertNotNull(RelationHelper.getPRCs4POC(POC.EQUALOP).getRelationToDescription("OP_HAS_INTY"));
		// A group that starts no relation gives an empty iterator, not null.
		assertFalse(RelationHelper.getPRCs4POC(POC.BOOLVAL).getRelationToDescriptions().hasNext());
	}

	/** Every relation type of PRC has a description, so the initial load reads all of them. */
	@Test
	public void everyRelationTypeIsDescribed()
	{
		// Names are collected instead of failing at the first one, so a single run lists every
		// undescribed type.
		List<String> missing = new ArrayList<String>();
		for (String name : PersistentRelationType.getNames()) {
			if (RelationHelper.getDescriptionForRelation(PersistentRelationType.getPersistentRelationTypeByName(name)) == null) {
				missing.add(name);
			}
		}
		// Comparing with the printed list puts the missing names in the failure message.
		assertEquals("[]", missing.toString());
	}

	/**
	 * The micro attributes keep the slot order of initFields per type, which the editor and the
	 * print job address by name, and each gets its code from group id, type and running count.
	 */
	@Test
	public void microAttributesFollowTheSlotsOfInitFields()
	{
		MicroAttributeInfo info = RelationHelper.getMicros4POC(POC.UIAPPEARANCEDESCR);
		assertEquals(6, info.getMicroCount());
		MicroAttributeDescription fill = info.getMicroAttributeDescription("fillStrategy");
		assertEquals(MicroAttributeDescription.INT, fill.getType());
		// fillStrategy is the int slot with count 4 in group 124: (1000 * 124 + 2) * 100 + 4 =
		// 12400204.
		assertEquals((1000 * 124 + 2) * 100 + 4, fill.getDbId());
		// The count starts at 0 for each type, so the first slot of type 3 gives 12400300.
		assertEquals((1000 * 124 + 3) * 100 + 0, info.getMicroAttributeDescription("border").getDbId());

		// a date input skips boolean slot 0 in initFields; the slot is still described
		MicroAttributeInfo date = RelationHelper.getMicros4POC(POC.UIDATEINPUTDESCR);
		// Count 1 here although initFields never fills slot 0: the count follows the described
		// slots, not the fields set.
		assertEquals((1000 * 120 + 3) * 100 + 1, date.getMicroAttributeDescription("separated").getDbId());

		// Indexed by type code, so every type code must be below 5.
		int types[] = new int[5];
		for (Iterator<MicroAttributeDescription> it = RelationHelper.getMicros4POC(POC.DATEVAL).getMicroAttributeDescriptions(); it.hasNext();) {
			types[it.next().getType()]++;
		}
		// day and month are ints, the year a double
		assertEquals(2, types[MicroAttributeDescription.INT]);
		assertEquals(1, types[MicroAttributeDescription.DOUBLE]);
	}
}
