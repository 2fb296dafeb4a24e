/*
 * Exercises the plausibility checks of Porca and the DB entry's check of relations against
 * assessments, using an ObjectManager subclass that answers relation lookups from a map in memory
 * instead of a database. The constructor builds a shared fixture: entry 7 of a DB description that
 * offers two relation types (ids 24 and 0), plus risk type 20. Each test adds relations through
 * relate, then calls one check and asserts the error list, the returned states or the printed
 * notes. Printed notes are read back by noted, which captures System.out while the checks run.
 */
package com.cr.compass.maintenance.plausi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.ConditionalEventAssessment;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.RuleBasedAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.util.RelationDescription;
import com.cr.compass.maintenance.util.RelationInfo;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * JUnit builds a new instance for every test method, so each test starts from the constructor's
 * fixture, untouched by relations added in other tests.
 */
public class PorcaTest
{
	/** Holds the relations of a few objects in memory, in both directions. */
	static class Relations extends ObjectManager
	{
		/**
		 * Keys are the object's identity hash, then ">" for forward or "<" for backward, then the
		 * relation type's string form; relating disorders to gpr files gpr under disorders' hash
		 * plus ">" and disorders under gpr's hash plus "<".
		 */
		Map<String, List<Persistent>> related = new HashMap<String, List<Persistent>>();

		/**
		 * The list is created on first use and never deduplicated, so relating the same pair twice
		 * yields that partner twice.
		 */
		private void put(String key, Persistent partner)
		{
			if (!related.containsKey(key))
				related.put(key, new ArrayList<Persistent>());
			related.get(key).add(partner);
		}

		/**
		 * Each relation is stored under both ends, so a lookup works from either the from side or
		 * the to side.
		 */
		void relate(Persistent from, PersistentRelationType type, Persistent to)
		{
			put(System.identityHashCode(from) + ">" + type, to);
			put(System.identityHashCode(to) + "<" + type, from);
		}

		/**
		 * A key never related gives an empty iterator, not null, so the checks can loop over it
		 * without a null test.
		 */
		private <T extends Persistent> IIterableIterator<T> partners(Persistent p, String direction, PersistentRelationType type)
		{
			List<Persistent> list = related.get(System.identityHashCode(p) + direction + type);
			return new IterableIterator<T>((java.util.Iterator<T>) (list == null ? new ArrayList<Persistent>() : list).iterator());
		}

		@Override
		public <T extends Persistent> IIterableIterator<T> selectRelatedObjects(Persistent from, PersistentRelationType type)
		{
			return partners(from, ">", type);
		}

		@Override
		public <T extends Persistent> IIterableIterator<T> selectRelatedObjects(Persistent p, PersistentRelationType type,
				RelationPartner partner)
		{
			// Asking for the PartnerFrom partner means p is the target end, so its backward list
			// is read; any other partner reads the forward list.
			return partners(p, partner == PartnerFrom.singleton() ? "<" : ">", type);
		}

		@Override
		public Persistent selectRelatedObject(Persistent from, PersistentRelationType type)
		{
			// Gives the first partner in the order relate added them, or null when there is none.
			java.util.Iterator<Persistent> it = selectRelatedObjects(from, type);
			return it.hasNext() ? it.next() : null;
		}

		@Override
		public Persistent selectRelatedObject(Persistent p, PersistentRelationType type, RelationPartner partner)
		{
			java.util.Iterator<Persistent> it = selectRelatedObjects(p, type, partner);
			return it.hasNext() ? it.next() : null;
		}
	}

	/**
	 * The override makes printed notes name the entry by id, such as "entry 7", which the note
	 * assertions below rely on.
	 */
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

	/**
	 * Entry 7 belongs to disorders, and disorders links from both relation types; 24 is the id
	 * Porca gives as the GPR type of risk type 20.
	 */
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

	/**
	 * Each call creates a fresh DBRelation of the given type and hangs it on the entry.
	 */
	private void addRelation(DBRelationType type)
	{
		DBRelation relation = new DBRelation();
		om.relate(entry, PRC.DBENTRY_LINKFROM_DBREL, relation);
		om.relate(relation, PRC.DBREL_HAS_DBRELTY, type);
	}

	/**
	 * Only risk type 20 is passed in, so only its assessments are weighed against the entry's
	 * relations.
	 */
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
		// The entry has a GPR relation but nothing of risk type 20 yields a result for it, so the
		// error is expected on gpr.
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
		// The chain module, start node, successor node, belonging to an assessment method, gives
		// the entry a module while it has no relation of type 0, so error 404 is expected on
		// quaire.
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
		// Before any relation exists, the type is found through the description but no relation
		// is, which shows the two lookups take different paths.
		assertEquals(24, Porca.getGprDBRelTypeId(20));
		assertSame(gpr, Porca.findRelationType(entry, 24, om));
		assertNull(Porca.findRelation(entry, 24, om));

		addRelation(gpr);
		assertSame(gpr, Porca.findRelation(entry, 24, om));

		// a risk type without a medical examination relation, and a type the description lacks
		assertEquals(-1, Porca.getMeDBRelTypeId(48));
		// With id -1 no relation can match, so the lookup gives null instead of failing.
		assertNull(Porca.findRelation(entry, Porca.getMeDBRelTypeId(48), om));
		assertNull(Porca.findRelationType(entry, Porca.getMeDBRelTypeId(20), om));
	}

	@Test
	public void unusedObjectIsNotedAndUsedObjectIsNot()
	{
		// Only entries that are the target of DBENTRY_HAS_SUPER_DBENTRY count as used; used (id 8)
		// has one such partner in partners, while entry 7 has none there.
		final RelationInfo info = new RelationInfo();
		RelationDescription incoming = new RelationDescription();
		incoming.setRelationName("DBENTRY_HAS_SUPER_DBENTRY");
		info.addRelationFromDescription("DBENTRY_HAS_SUPER_DBENTRY", incoming);
		Relations partners = new Relations();
		final Entry used = new Entry();
		used.setId(8);
		partners.relate(new Entry(), incoming.getPersistentRelationType(), used);
		final Porca porca = new Porca(partners);
		final int[] states = new int[2];

		// Only the unused entry prints a note, so the trimmed output holds exactly one line.
		String notes = noted(new Runnable()
		{
			public void run()
			{
				states[0] = porca.checkObject(used, info, true);
				states[1] = porca.checkObject(entry, info, true);
			}
		});
		assertEquals(Porca.RELATION_STATE_USED, states[0]);
		assertEquals(Porca.RELATION_STATE_UNUSED, states[1]);
		assertEquals("INFO: entry 7 is not used", notes.trim());
	}

	private String noted(Runnable run)
	{
		// The old stream is put back in finally, so a failing check still leaves System.out
		// working for the tests that follow.
		PrintStream out = System.out;
		ByteArrayOutputStream noted = new ByteArrayOutputStream();
		System.setOut(new PrintStream(noted));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}
		return noted.toString();
	}

	/** a rule of the risk type, kept by a rule based assessment method of it */
	private StandardAssessmentRule ruleOf(RiskType riskType)
	{
		// Every call makes a new method and a new rule, so calling it twice gives two distinct
		// rules.
		StandardAssessmentRule rule = new StandardAssessmentRule();
		RuleBasedAssessment method = new RuleBasedAssessment();
		om.relate(method, PRC.RULEBASEDMD_HAS_STDASSESSRULE, rule);
		om.relate(riskType, PRC.RISKTY_HAS_STDASSESSMD, method);
		return rule;
	}

	@Test
	public void assessmentInRulesOfTwoRiskTypesIsAnError()
	{
		RiskType life = new RiskType();
		life.setId(38);
		ConditionalEventAssessment condition = new ConditionalEventAssessment();
		AtomicEventAssessment assessment = new AtomicEventAssessment();
		// The assessment is the false part of a condition inside a rule of risk type 20, so
		// walking up from it reaches 20 for both the assessment and the condition.
		om.relate(ruleOf(medical), PRC.STDASSESSRULE_HAS_EVENTASSESS, condition);
		om.relate(condition, PRC.CONDEVENTASSESS_HAS_FALSEPART, assessment);
		Map<EventAssessment, Set<RiskType>> riskTypes = new HashMap<EventAssessment, Set<RiskType>>();
		Set<Object> errors = new HashSet<Object>();
		Porca porca = new Porca(om);

		porca.getRiskTypesOfEventAssessment(assessment, riskTypes, errors);
		assertEquals(Collections.singleton(medical), riskTypes.get(assessment));
		assertEquals(Collections.singleton(medical), riskTypes.get(condition));
		assertTrue(errors.isEmpty());

		AtomicEventAssessment shared = new AtomicEventAssessment();
		// The shared assessment now hangs under risk type 20 through the condition and under 38
		// directly, so it maps to both and is recorded as the one error.
		om.relate(condition, PRC.CONDEVENTASSESS_HAS_TRUEPART, shared);
		om.relate(ruleOf(life), PRC.STDASSESSRULE_HAS_EVENTASSESS, shared);
		porca.getRiskTypesOfEventAssessment(shared, riskTypes, errors);
		assertEquals(new HashSet<RiskType>(Arrays.asList(medical, life)), riskTypes.get(shared));
		assertEquals(Collections.singleton(shared), errors);
	}

	@Test
	public void entryMustShareTheRulesOfItsSuperEntry()
	{
		final Entry superEntry = new Entry();
		superEntry.setId(1);
		// Entry and super entry hold the same single rule, so both pass and nothing is printed.
		StandardAssessmentRule shared = ruleOf(medical);
		om.relate(entry, PRC.DBENTRY_HAS_SUPER_DBENTRY, superEntry);
		om.relate(superEntry, PRC.DBENTRY_HAS_STDASSESSRULE, shared);
		om.relate(entry, PRC.DBENTRY_HAS_STDASSESSRULE, shared);
		final Porca porca = new Porca(om);
		final boolean[] ok = new boolean[2];

		String notes = noted(new Runnable()
		{
			public void run()
			{
				ok[0] = porca.checkEntryDependance(entry);
				ok[1] = porca.checkEntryDependance(superEntry);
			}
		});
		assertTrue(ok[0]);
		assertTrue(ok[1]);
		assertEquals("", notes);

		// Adding a second rule only to entry 7 makes the rule sets differ, so both checks fail and
		// the error names entry 7 and entry 1.
		om.relate(entry, PRC.DBENTRY_HAS_STDASSESSRULE, ruleOf(medical));
		notes = noted(new Runnable()
		{
			public void run()
			{
				ok[0] = porca.checkEntryDependance(entry);
				ok[1] = porca.checkEntryDependance(superEntry);
			}
		});
		assertFalse(ok[0]);
		assertFalse(ok[1]);
		assertTrue(notes, notes.contains("ERROR: entry 7 rules differ from entry 1"));
	}
}
