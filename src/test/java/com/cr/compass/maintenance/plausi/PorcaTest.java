package com.cr.compass.maintenance.plausi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.util.RelationDescription;
import com.cr.compass.maintenance.util.RelationInfo;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.RelationPartner;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.IterableIterator;
import com.cr.compass.util.SimpleList;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PorcaTest
{
	/** Holds the relations of a few objects in memory, in the forward direction only. */
	static class Relations extends ObjectManager
	{
		Map<String, List<Persistent>> related = new HashMap<String, List<Persistent>>();

		void relate(Persistent from, PersistentRelationType type, Persistent to)
		{
			String key = System.identityHashCode(from) + "/" + type;
			if (!related.containsKey(key))
				related.put(key, new ArrayList<Persistent>());
			related.get(key).add(to);
		}

		@Override
		public <T extends Persistent> IIterableIterator<T> selectRelatedObjects(Persistent from, PersistentRelationType type)
		{
			List<Persistent> list = related.get(System.identityHashCode(from) + "/" + type);
			return new IterableIterator<T>((java.util.Iterator<T>) (list == null ? new ArrayList<Persistent>() : list).iterator());
		}

		@Override
		public <T extends Persistent> IIterableIterator<T> selectRelatedObjects(Persistent from, PersistentRelationType type,
				RelationPartner partner)
		{
			return new IterableIterator<T>(new ArrayList<T>().iterator());
		}

		@Override
		public Persistent selectRelatedObject(Persistent from, PersistentRelationType type)
		{
			java.util.Iterator<Persistent> it = selectRelatedObjects(from, type);
			return it.hasNext() ? it.next() : null;
		}
	}

	static class Entry extends DBEntry
	{
		@Override
		public String toInternalString(boolean mapping)
		{
			return "entry " + getIdInt();
		}
	}

	private final Relations om = new Relations();
	private final DBDescription disorders = new DBDescription();
	private final Entry entry = new Entry();
	private final RiskType medical = new RiskType();
	/** the GPR relation type of risk type 20 */
	private final DBRelationType gpr = new DBRelationType();
	/** the questionnaire relation type of risk type 20 */
	private final DBRelationType quaire = new DBRelationType();

	public PorcaTest()
	{
		entry.setGroup(disorders);
		entry.setId(7);
		medical.setId(20);
		gpr.setId(24);
		quaire.setId(0);
		om.relate(disorders, PRC.DBDESC_LINKFROM_DBRELTY, gpr);
		om.relate(disorders, PRC.DBDESC_LINKFROM_DBRELTY, quaire);
	}

	private void addRelation(DBRelationType type)
	{
		DBRelation relation = new DBRelation();
		om.relate(entry, PRC.DBENTRY_LINKFROM_DBREL, relation);
		om.relate(relation, PRC.DBREL_HAS_DBRELTY, type);
	}

	private List<ErrorLocator> check()
	{
		List<ErrorLocator> errors = new ArrayList<ErrorLocator>();
		SimpleList<RiskType> riskTypes = new SimpleList<RiskType>();
		riskTypes.add(medical);
		entry.checkRelationsVsAssessments(errors, riskTypes, om);
		return errors;
	}

	@Test
	public void relationWithoutMatchingResultIsError403()
	{
		addRelation(gpr);

		List<ErrorLocator> errors = check();

		assertEquals(1, errors.size());
		assertSame(gpr, errors.get(0).getErrorObject());
		assertEquals(403, errors.get(0).getErrorCode());
	}

	@Test
	public void entryWithNeitherRelationNorResultHasNoError()
	{
		assertTrue(check().isEmpty());
	}

	@Test
	public void questionnaireModuleWithoutQuestionnaireRelationIsError404()
	{
		POSModule module = new POSModule();
		POSNode start = new POSNode();
		POSNode question = new POSNode();
		MicroAttributesContainer micros = new MicroAttributesContainer();
		micros.setBoolean(0, true);
		question.initFields(micros);
		POSAssessmentMethod method = new POSAssessmentMethod();
		method.setId(1);
		om.relate(entry, PRC.DBENTRY_HAS_POSMODULE, module);
		om.relate(module, PRC.POSMODULE_HAS_STARTNODE, start);
		om.relate(start, PRC.POSNODE_HAS_SUCC, question);
		om.relate(module, PRC.POSMODULE_BELONGSTO_POSASSESSMD, method);

		List<ErrorLocator> errors = check();

		assertEquals(1, errors.size());
		assertSame(quaire, errors.get(0).getErrorObject());
		assertEquals(404, errors.get(0).getErrorCode());
	}

	@Test
	public void relationIsFoundOnlyWhereTheEntryUsesItsType()
	{
		assertEquals(24, Porca.getGprDBRelTypeId(20));
		assertSame(gpr, Porca.findRelationType(entry, 24, om));
		assertNull(Porca.findRelation(entry, 24, om));

		addRelation(gpr);
		assertSame(gpr, Porca.findRelation(entry, 24, om));

		// a risk type without a medical examination relation, and a type the description lacks
		assertEquals(-1, Porca.getMeDBRelTypeId(48));
		assertNull(Porca.findRelation(entry, Porca.getMeDBRelTypeId(48), om));
		assertNull(Porca.findRelationType(entry, Porca.getMeDBRelTypeId(20), om));
	}

	@Test
	public void unusedObjectIsNotedAndUsedObjectIsNot()
	{
		RelationInfo info = new RelationInfo();
		RelationDescription incoming = new RelationDescription();
		incoming.setRelationName("DBENTRY_HAS_SUPER_DBENTRY");
		info.addRelationFromDescription("DBENTRY_HAS_SUPER_DBENTRY", incoming);
		Relations partners = new Relations()
		{
			@Override
			public <T extends Persistent> IIterableIterator<T> selectRelatedObjects(Persistent from, PersistentRelationType type,
					RelationPartner partner)
			{
				return super.selectRelatedObjects(from, type);
			}
		};
		Entry used = new Entry();
		used.setId(8);
		partners.relate(used, incoming.getPersistentRelationType(), new Entry());
		Porca porca = new Porca(partners);

		PrintStream out = System.out;
		ByteArrayOutputStream noted = new ByteArrayOutputStream();
		System.setOut(new PrintStream(noted));
		try {
			assertEquals(Porca.RELATION_STATE_USED, porca.checkObject(used, info, true));
			assertEquals(Porca.RELATION_STATE_UNUSED, porca.checkObject(entry, info, true));
		} finally {
			System.setOut(out);
		}
		assertTrue(noted.toString().contains("entry 7 is not used"));
		assertFalse(noted.toString().contains("entry 8"));
	}
}
