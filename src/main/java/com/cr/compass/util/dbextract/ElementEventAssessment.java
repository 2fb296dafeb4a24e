/*
 * Abstract base for elements built from an event assessment. It holds the assessment together with
 * its rule, risk type, database entry and event type, and takes its minimum column count from the
 * settings. Helpers follow object-manager relations from a rule to its standard assessment method
 * and then to a risk type, and from an assessment to its event type. Other helpers collect the
 * standard assessment rules of an entry, preferring or merging in the rules of its template entry.
 */
package com.cr.compass.util.dbextract;

import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.StandardAssessmentMethod;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.dbextract.model.Settings;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class ElementEventAssessment extends Element
{
	protected EventAssessment eventAssessment;
	protected StandardAssessmentRule standardAssessmentRule;
	protected RiskType riskType;
	protected DBEntry dbEntry;
	protected EventType eventType;
	/**
	 * Read from the settings when the class loads; each constructor copies it into minColumns.
	 */
	public static int maxColumns = Settings.getInstance().getFormatColCountEventAssessment();

	public ElementEventAssessment()
	{
		super();
		standardAssessmentRule = null;
		riskType = null;
		dbEntry = null;
		eventType = null;
		setMinColumns(maxColumns);
	}
	
	public void finalize()
	{
		super.finalize();
		dbEntry = null;
		eventAssessment = null;
		eventType = null;
		riskType = null;		
		standardAssessmentRule = null;
	}
	
	protected DBEntry getDbEntry()
	{
		return dbEntry;
	}
	
	
	protected EventAssessment getEventAssessment()
	{
		return eventAssessment;
	}

	protected EventType getEventType()
	{
		return eventType;
	}
	
	protected RiskType getRiskType()
	{
		return riskType;
	}
	
	protected StandardAssessmentRule getStandardAssessmentRule()
	{
		return standardAssessmentRule;
	}

	protected void init (EventAssessment anEventAssessment)
	{
		// The id comes from the assessment, and the text is reset to the "*" placeholder, so
		// output shows "*" unless a subclass sets another text.
		setId(anEventAssessment.getIdInt());
		setEventAssessment(anEventAssessment);
		setText (TypeElementText.create("*"));
	}
	
	/**
	 * Takes the pair at index counter, whose first element is a RiskType and whose second is an
	 * EventType, and derives the rule's risk type through its standard assessment method. It
	 * returns true when the two risk types are equal and the event type ids match. It also returns
	 * true when the pair's risk type equals the risk type related to the rule's risk type through
	 * RISKTY_HASSUB_RISKTY and the event type ids match. In every other case it returns false.
	 */
	public static boolean isEventTyIncluded (
		StandardAssessmentRule aStandardAssessmentRule, 
		ArrayList anOccClassRiskTyPairList,
		int counter,
		EventType aPreferredEventType)
	{
		boolean anIsDbEntryConfigurationIncluded = false;
		ArrayList currentPair = null;
		RiskType currentRiskType = null;
		RiskType dbEntryRiskType = null;
		EventType currentEventType = null;
		StandardAssessmentMethod standardAssessmentMethod = null;
		
		currentPair = (ArrayList)anOccClassRiskTyPairList.get(counter);
		currentRiskType = (RiskType)currentPair.get(0);
		currentEventType = (EventType)currentPair.get(1);
		
		standardAssessmentMethod = 
			(StandardAssessmentMethod) LocalObjectManager.getObjectManager().selectRelatedObject(
									aStandardAssessmentRule,
									PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE,
									PartnerFrom.singleton ());
		dbEntryRiskType =
			(RiskType)LocalObjectManager.getObjectManager().selectRelatedObject(
									standardAssessmentMethod,
									PRC.RISKTY_HAS_STDASSESSMD,
									PartnerFrom.singleton ());
		
		if (dbEntryRiskType.equals(currentRiskType)) // Bei gleichen RiskTy dierse auf gleichen EventTy prüfen
		{
			if (currentEventType.getIdInt() == aPreferredEventType.getIdInt())
			{
				anIsDbEntryConfigurationIncluded = true;
			}
		}
		else if (currentRiskType != null
			&& currentRiskType.equals((RiskType)LocalObjectManager.getObjectManager().selectRelatedObject(
		                                              dbEntryRiskType, 
		                                              PRC.RISKTY_HASSUB_RISKTY,
		                                              PartnerFrom.singleton()))
			&& currentEventType.getIdInt() == aPreferredEventType.getIdInt())
		{
			anIsDbEntryConfigurationIncluded = true;
		}
		return anIsDbEntryConfigurationIncluded;
	}
	
	/**
	 * Empty hook that runs just before the assessment is pretty-printed; subclasses can override
	 * it.
	 */
	protected void prettyPrintConfiguration()
	{
		
	}

	protected EventType selectEventType ()
	{
		EventType anEventType = null;
		
		// Reads the event type from this element's own assessment, so setEventAssessment or init
		// must have run first.
		anEventType = (EventType) LocalObjectManager.getObjectManager ().selectRelatedObject (
										getEventAssessment (),
										PRC.EVENTASSESS_HAS_EVENTTY);
		return anEventType;
	}
		
	protected static EventType selectEventType (EventAssessment anEventAssessment)
	{
		EventType anEventType = null;
		
		anEventType = (EventType) LocalObjectManager.getObjectManager ().selectRelatedObject (
								anEventAssessment,
								PRC.EVENTASSESS_HAS_EVENTTY);
		return anEventType;
	}
	
	public String selectPersistentObjectText(PersistentObject aPersistentObject)
	{
		// The argument is not read. The text comes from this element's own assessment and is ""
		// when no assessment is set.
		String aText = "";
		EventAssessment anEventAssessment = getEventAssessment();
		if (anEventAssessment != null)
		{
			prettyPrintConfiguration();
			aText =
			PrettyPrintHelper.prettyPrintSingleLineShort(
				anEventAssessment,
				LocalObjectManager.getObjectManager (),
				LanguageManager.getMainLocale ());			
		}
		return aText;
	}
	
	protected RiskType selectRiskType ()
	{
		// Goes from the stored rule to its standard assessment method and then to that method's
		// risk type, the same chain that isEventTyIncluded uses.
		RiskType aRiskType = null;
		StandardAssessmentMethod standardAssessmentMethod = null;
		
		standardAssessmentMethod = selectStandardAssessmentMethod();
		aRiskType =
			(RiskType)LocalObjectManager.getObjectManager().selectRelatedObject(
									standardAssessmentMethod,
									PRC.RISKTY_HAS_STDASSESSMD,
									PartnerFrom.singleton ());		
		
		return aRiskType;
	}
	
	protected StandardAssessmentMethod selectStandardAssessmentMethod()
	{
		StandardAssessmentMethod aStandardAssessmentMethod = null;
		StandardAssessmentRule aStandardAssessmentRule= null;

		aStandardAssessmentRule = getStandardAssessmentRule();		
		aStandardAssessmentMethod = 
			(StandardAssessmentMethod) LocalObjectManager.getObjectManager().selectRelatedObject(
										aStandardAssessmentRule,
										PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE,
										PartnerFrom.singleton ());
										
		return aStandardAssessmentMethod;
	}
	
	/**
	 * Returns the template entry's rules when a template exists and has at least one rule.
	 * Otherwise it returns the entry's own rules.
	 */
	protected static Iterator selectStandardAssessmentRules (DBEntry aDbEntry)
	{
		Iterator iterStandardAssessmentRule = null;
		boolean isStandardAssessmentRuleIterator = false;
		DBEntry aTemplateDbEntry = null;
		
		aTemplateDbEntry = null;		
			
		/** use template rules if available, otherwise the entry's own rules */
		if (aDbEntry.hasTemplateEntry (LocalObjectManager.getObjectManager ()))
		{
			aTemplateDbEntry = aDbEntry.getTemplateEntry (LocalObjectManager.getObjectManager ());
		
			iterStandardAssessmentRule =
		LocalObjectManager.getObjectManager ().selectRelatedObjects (
											aTemplateDbEntry,
											PRC.DBENTRY_HAS_STDASSESSRULE);
				// hasNext does not consume a rule, so the returned iterator still yields all the
				// template rules.
				if (iterStandardAssessmentRule.hasNext())
					isStandardAssessmentRuleIterator = true;
		}
		
		if (!isStandardAssessmentRuleIterator)
			iterStandardAssessmentRule =
					LocalObjectManager.getObjectManager ().selectRelatedObjects (
																				aDbEntry,
																				PRC.DBENTRY_HAS_STDASSESSRULE);
		return iterStandardAssessmentRule;									

	}

	/**
	 * When a template entry exists, its rules come first and the entry's own rules follow; for
	 * example, template rules A and B with own rule C give A, B, C. Without a template, the
	 * entry's own iterator is returned directly.
	 */
	protected static Iterator selectStandardAssessmentRulesWithOccupClasses (DBEntry aDbEntry)
	{
		Iterator iterStandardAssessmentRule = null;
		DBEntry aTemplateDbEntry = null;
		Iterator iterTemplateStandardAssessmentRule = null;

		ArrayList classList = null;
		aTemplateDbEntry = null;
			
		/** add template information if available */
		if (aDbEntry.hasTemplateEntry (LocalObjectManager.getObjectManager ()))
		{
			aTemplateDbEntry = aDbEntry.getTemplateEntry (LocalObjectManager.getObjectManager ());
		
			iterTemplateStandardAssessmentRule =
		LocalObjectManager.getObjectManager ().selectRelatedObjects (
											aTemplateDbEntry,
											PRC.DBENTRY_HAS_STDASSESSRULE);
		}
											
		iterStandardAssessmentRule =
				LocalObjectManager.getObjectManager ().selectRelatedObjects (
											aDbEntry,
											PRC.DBENTRY_HAS_STDASSESSRULE);
											
		if (iterTemplateStandardAssessmentRule != null)
		{
			classList = new ArrayList();
			while (iterTemplateStandardAssessmentRule.hasNext())
			{
				classList.add(iterTemplateStandardAssessmentRule.next());
			}
			while (iterStandardAssessmentRule.hasNext())
			{
				classList.add(iterStandardAssessmentRule.next());
			}		
			iterStandardAssessmentRule = classList.iterator();		
		}

		return iterStandardAssessmentRule;									

	}
	
	
	protected void setDbEntry(DBEntry aNewDbEntry)
	{
		dbEntry = aNewDbEntry;
	}
	
	protected void setEventAssessment (EventAssessment anEventAssessment)
	{
		eventAssessment = anEventAssessment;
	}
	
	protected void setEventType (EventType anEventType)
	{
		eventType = anEventType;
	}
	
	protected void setRiskType (RiskType anRiskType)
	{
		riskType = anRiskType;
	}

	protected void setStandardAssessmentRule (StandardAssessmentRule aStandardAssessmentRule)
	{
		standardAssessmentRule = aStandardAssessmentRule;
	}	

}
