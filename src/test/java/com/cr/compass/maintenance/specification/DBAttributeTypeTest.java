/*
 * Tests DBAttributeType's required flag and lock check. The required flag comes from boolean micro
 * attribute slot 0, and the key subtype is required whatever that slot says. An attribute is
 * locked when its entry has a top super entry, or when the template entry's attribute is related
 * to a value description. The Entry and Relations subclasses return whatever the test puts in
 * their fields, so each step changes one field and checks isLocked again.
 */
package com.cr.compass.maintenance.specification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.general.StringValue;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.PRC;

import org.junit.Test;

public class DBAttributeTypeTest
{
	/** An entry whose super entry, template entry and attributes are given by the test. */
	static class Entry extends DBEntry
	{
		/**
		 * When this is non-null, isLocked is expected to return true without looking at the
		 * template.
		 */
		DBEntry topSuper;
		DBEntry template;
		/**
		 * Returned for every attribute type asked, so setting it makes the template report the
		 * attribute.
		 */
		DBAttribute attribute;

		@Override
		public DBEntry getTopSuperEntry(ObjectManager tom)
		{
			return topSuper;
		}

		@Override
		public DBEntry getTemplateEntry(ObjectManager om)
		{
			return template;
		}

		@Override
		public DBAttribute getDBAttribute(DBAttributeType dbAttributeType, ObjectManager tom)
		{
			return attribute;
		}
	}

	/** Answers the value description relation of one attribute only. */
	static class Relations extends ObjectManager
	{
		DBAttribute attribute;
		Persistent valueDescription;

		@Override
		public Persistent selectRelatedObject(Persistent startPoint, PersistentRelationType prc)
		{
			// Matches by identity, so only the exact attribute object set in the field gets the
			// value description; every other object or relation gets null.
			return startPoint == attribute && prc == PRC.DBATTR_HAS_VALDESC ? valueDescription : null;
		}
	}

	@Test
	public void requiredIsReadFromTheFirstBooleanMicroAttribute()
	{
		MicroAttributesContainer micros = new MicroAttributesContainer();
		micros.setBoolean(0, true);
		DBAttributeType type = new DBAttributeType();
		type.initFields(micros);
		assertTrue(type.isRequired());

		micros.setBoolean(0, false);
		// Read again after slot 0 changed, so the result must follow the new value and not the
		// first call.
		type.initFields(micros);
		assertFalse(type.isRequired());

		// key attributes are always required, whatever the micro attribute says
		DBKeyAttributeType key = new DBKeyAttributeType();
		key.initFields(micros);
		assertTrue(key.isRequired());
	}

	@Test
	public void lockedByASuperEntryOrAFilledTemplateAttribute()
	{
		DBAttributeType type = new DBAttributeType();
		Relations om = new Relations();
		Entry entry = new Entry();
		// A fresh entry has neither a super entry nor a template, so it is not locked.
		assertFalse("own entry", type.isLocked(om, entry));

		entry.topSuper = new Entry();
		assertTrue("super entry", type.isLocked(om, entry));

		// The super entry is cleared so that the template cases decide the result alone.
		entry.topSuper = null;
		Entry template = new Entry();
		entry.template = template;
		assertFalse("template without the attribute", type.isLocked(om, entry));

		template.attribute = new DBAttribute();
		om.attribute = template.attribute;
		// The attribute exists but has no value description relation yet.
		assertFalse("template attribute without value", type.isLocked(om, entry));

		om.valueDescription = new StringValue();
		assertTrue("template attribute with value", type.isLocked(om, entry));
	}
}
