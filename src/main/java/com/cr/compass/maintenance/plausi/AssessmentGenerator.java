/*
 * Collects one-off maintenance jobs for a knowledge base object pool: generating rule based
 * assessments, deleting objects that are no longer referenced, repairing relations, names and
 * attribute values, and printing semicolon separated reports to standard output. init(systemId)
 * must run first, because it creates the shared ObjectManager om and the TransactionObjectManager
 * tom that every other method uses. Several reports read through om, while all changes go through
 * tom and become permanent only when tom.commit runs, which many jobs do at their end. Most jobs
 * reach their objects through fixed group and id values and expect those objects to exist with the
 * cast type. The unused-object sweep works in layers: delUnusedStuff repeats deleteUnusedGroup,
 * which asks a Porca check for each object's relation state, until a full round deletes nothing.
 */
package com.cr.compass.maintenance.plausi;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.AttributeProjection;
import com.cr.compass.general.BoolValue;
import com.cr.compass.general.CompanySpecificParameter;
import com.cr.compass.general.CompanySpecificParameterValue;
import com.cr.compass.general.CompanySpecificSetting;
import com.cr.compass.general.ComposedExpression;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DBSelectByIndex;
import com.cr.compass.general.Operator;
import com.cr.compass.general.StringValue;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.general.Variable;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.AtomicResult;
import com.cr.compass.knowledge.assessment.AttributeAbstractionRule;
import com.cr.compass.knowledge.assessment.ConditionalEventAssessment;
import com.cr.compass.knowledge.assessment.DirectCompensation;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.RequestOfInformation;
import com.cr.compass.knowledge.assessment.ResultAttributeType;
import com.cr.compass.knowledge.assessment.ResultRuleParameter;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.RuleBasedAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentMethod;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBKeyAttribute;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.modification.MaintDBEntry;
import com.cr.compass.maintenance.modification.TariffDBAttribute;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBKeyAttributeType;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.specification.MaintDBDescription;
import com.cr.compass.maintenance.specification.TariffDBAttributeType;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.MicroAttributeDescription;
import com.cr.compass.maintenance.util.MicroAttributeInfo;
import com.cr.compass.maintenance.util.RelationDescription;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.maintenance.util.RelationInfo;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.RelationPartner;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.DBTransaction;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.resultinterface.ResultGroupDescription;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.LeanSet;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AssessmentGenerator implements ObjectIds
{
	/**
	 * System id handed to init and used there to open the object pool; null until init runs.
	 */
	String SYSTEM_ID = null;
	/**
	 * Object manager for the pool named by SYSTEM_ID. Reports and lookups that need no transaction
	 * read through it; it stays null until init, so any method called before init fails on first
	 * use.
	 */
	ObjectManager om = null;
	/**
	 * Transaction wrapper around om through which every create, modify, relate and delete in this
	 * class is made. Changes stay pending until tom.commit, and tom.rollback in showPossibleCats
	 * drops them.
	 */
	TransactionObjectManager tom = null;

	/**
	 * Sort key wrapper for one result type, used only by sortResGroupResTypes. It keeps the result
	 * type so the sorted list can be turned back into result types after Collections.sort.
	 */
	private class ResTypeSort implements Comparable
	{
		private ResultType resTy;
		private String sortString;
		
		public ResTypeSort(ResultType resTy, ObjectManager om)
		{
			this.resTy = resTy;
			CaseAttributeType catty = resTy.getCatty(om);
			// Key is result type number, attribute type number and 1 for a sum result or 0
			// otherwise, joined by dashes, e.g. 12-7-1. The attribute type from getCatty must be
			// present, as its number is read directly.
			sortString = "" + resTy.getNumber() + "-" + catty.getNumber() + "-" + (resTy.isSumResult() ? "1" : "0");
		}
		
		public int compareTo(Object o)
		{
			// Compares the keys as plain strings, so the order is lexicographic: 10-1-0 sorts
			// before 2-5-0 because the character 1 is lower than 2. The argument is cast, so it
			// must be another ResTypeSort.
			return sortString.compareTo( ((ResTypeSort)o).sortString );
		}
	}

	/** 
	 * Standard-Konstruktor.
	 */
	public AssessmentGenerator() 
	{
		super();
	}
	
	private String getSYSTEM_ID()
	{
		return SYSTEM_ID;
	}

	/**
	 * Liefert den Wert von tom.
	 * @return Der Wert von tom
	 */
	private TransactionObjectManager getTom() 
	{
		return tom;
	}

	/**
	 * Prints each case attribute type that has both a source attribute description and an
	 * attribute abstraction rule pointing at it, then, indented, the case object type behind each
	 * of those source attribute descriptions. Read only; nothing is changed or committed.
	 */
	private void attribs()
	{
		Iterator itrCats = tom.selectGroup( POC.CASEATTRTY );
		while(itrCats.hasNext())
		{
			CaseAttributeType cat = (CaseAttributeType) itrCats.next();
			// PartnerFrom looks backwards along the relation, for an object that has cat as its
			// target; both lookups must return an object for cat to be printed.
			if (tom.selectRelatedObject( cat, PRC.SRCATTRDESCR_HAS_CASEATTRTY, PartnerFrom.singleton() ) != null &&
						tom.selectRelatedObject( cat, PRC.ATTRABSTRACT_HAS_CASEATTRTY, PartnerFrom.singleton() ) != null)
			{
				System.out.println( cat.toInternalString(false) );
				Iterator itr = tom.selectRelatedObjects( cat, PRC.SRCATTRDESCR_HAS_CASEATTRTY, PartnerFrom.singleton() );
				while (itr.hasNext())
				{
					SourceAttributeDescription sad = (SourceAttributeDescription) itr.next();
					// The source object description owns the attribute description, so it too is
					// found backwards from sad; the case object type is then read forwards from
					// it.
					SourceObjectDescription src = (SourceObjectDescription) tom.selectRelatedObject(sad, PRC.SRCOBJDESCR_HAS_SRCATTRDESCR, PartnerFrom.singleton());
					Persistent caseObjType = tom.selectRelatedObject( src, PRC.SRCOBJDESCR_HAS_CASEOBJTY );
					System.out.println( "   " +  caseObjType.toInternalString(false));
				}
			}
		}
	}
	
	/**
	 * Prints the result of both isReferenced overloads for one entry of description 2139, found by
	 * its key, so the two answers can be compared. The description and the keyed entry must both
	 * exist, since neither is checked for null.
	 */
	private void checkRef()
	{
		DBDescription descr = (DBDescription) tom.selectId( POC.DBDESCR, 2139 );
		DBEntry entry = tom.selectByGcreKey( descr, "011101" );

		boolean res = entry.isReferenced( om, null, false );
		System.out.println( res + " " +  entry );
		res = entry.isReferenced( om );
		System.out.println( res + " " +  entry );
	}
	/**
	 * Diese Methode kopiert die Namen aller Objekte der Gruppe
	 * von einer Locale in eine andere.
	 * Wenn in sourceLoc kein Name existiert wird nichts getan.
	 * @param grp die Gruppe
	 * @param sourceLoc Locale die Quelle
	 * @param destLoc Locale das Ziel
	 */
	private void copyNames( ManagedGroup grp, Locale sourceLoc, Locale destLoc)
	{
		Iterator itr = tom.selectGroup( grp );
		while(itr.hasNext())
		{
			Persistent pers = (Persistent) itr.next();
			try 
			{
				// The object returned by modifyPersistentObject is the one that gets the new name,
				// hence the reassignment. Empty or null source names are skipped, so existing
				// target names survive. Any exception, a lock included, is printed and the loop
				// moves to the next object; nothing is committed here.
				pers = tom.modifyPersistentObject( pers );
				String name = pers.getName( sourceLoc );
				if (name != null && name.length() > 0)
					pers.setName( name, destLoc );
			}
			catch( Exception ex )
			{
				System.out.println( ex );
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Makes four copies of each of five fixed result group descriptions and commits them all at
	 * once. The originals are fetched through om but copied through tom, and each must exist
	 * because getName is called on it directly.
	 */
	private void copyResGroupDescs()
	{
		MaintDBEntry ne = null;
		Persistent inGe = null;
	
		Persistent[] resGroups = new Persistent[5];
		resGroups[0] = om.selectId( POC.RESGROUPDESCR, 1012 );
		resGroups[1] = om.selectId( POC.RESGROUPDESCR, 1013 );
		resGroups[2] = om.selectId( POC.RESGROUPDESCR, 1014 );
		resGroups[3] = om.selectId( POC.RESGROUPDESCR, 1016 );
		resGroups[4] = om.selectId( POC.RESGROUPDESCR, 1018 );
	
		for (Persistent resGroup : resGroups)
		{
			String s = resGroup.getName();
			// jj runs from 1 to 4, so a group named X yields copies named X-1, X-2, X-3 and X-4 in
			// the default locale.
			for (int jj = 1; jj < 5; jj++)
			{
				// The copy carries the original's relations as well; the flag true is passed to
				// that copy call.
				Persistent copy = tom.copyPersistentObjectAndItsRelations( resGroup, true  );
				copy.setName( s + "-" + jj, Locale.getDefault());
			}
		}
		
		tom.commit();
	}
	
	/**
	 * Moves every question description link from one source attribute description to another. For
	 * each question the new link to to is created before the old link to from is removed, so the
	 * question is never left without one. Nothing is committed.
	 */
	private void copySAD( SourceAttributeDescription from, SourceAttributeDescription to)
	{
		Iterator itr = tom.selectRelatedObjects( from, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR, PartnerFrom.singleton() );
		while(itr.hasNext())
		{
			UIQuestionDescription uiqd = (UIQuestionDescription) itr.next();
			tom.createPersistentRelation( uiqd, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR, to );
			tom.deletePersistentRelation( uiqd, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR, from );
		}
	}
	
	private void copySOD( SourceObjectDescription from, SourceObjectDescription to)
	{
		// Same move as copySAD, for the screen descriptions that use a source object description
		// as their context; the caller commits.
		Iterator itr = tom.selectRelatedObjects( from, PRC.UISCREENDESCR_HASCONTEXT_SRCOBJDESCR, PartnerFrom.singleton() );
		while(itr.hasNext())
		{
			UIScreenDescription uiqd = (UIScreenDescription) itr.next();
			tom.createPersistentRelation( uiqd, PRC.UISCREENDESCR_HASCONTEXT_SRCOBJDESCR, to );
			tom.deletePersistentRelation( uiqd, PRC.UISCREENDESCR_HASCONTEXT_SRCOBJDESCR, from );
		}
	}
	
	/**
	 * Moves the default navigation and relation button groups and the top screen from one source
	 * type to another, then relinks or deletes the relation descriptions that use from. Nothing is
	 * committed.
	 */
	private void copySRCTY(SourceType from, SourceType to)
	{
		MaintDBEntry de = null;
		IIterableIterator itr = tom.selectRelatedObjects( from, PRC.SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP);
		// updatePersistentRelation is used as a replace: to gets the set read from from, and from
		// is then set to an empty iterator. Reading from before clearing it is what carries the
		// targets over.
		tom.updatePersistentRelation( to, PRC.SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP,  itr );
		tom.updatePersistentRelation( from, PRC.SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP,  Collections.<Persistent>emptyList().iterator() );
		
		itr = tom.selectRelatedObjects( from, PRC.SRCTY_HASDEFAULT_RELATIONBUTTONGROUP);
		tom.updatePersistentRelation( to, PRC.SRCTY_HASDEFAULT_RELATIONBUTTONGROUP,  itr );
		tom.updatePersistentRelation( from, PRC.SRCTY_HASDEFAULT_RELATIONBUTTONGROUP,  Collections.<Persistent>emptyList().iterator() );

		itr = tom.selectRelatedObjects( from, PRC.SRCTY_HASTOPSCREEN_UISCREENDESCR);
		tom.updatePersistentRelation( to, PRC.SRCTY_HASTOPSCREEN_UISCREENDESCR,  itr );
		tom.updatePersistentRelation( from, PRC.SRCTY_HASTOPSCREEN_UISCREENDESCR,  Collections.<Persistent>emptyList().iterator() );

		// A relation description is relinked only when the case object type at the far end of its
		// detail relation also has a source object description under to. Otherwise it is deleted
		// with its relations; a locked one is reported and left linked to from.
		Iterator itrRel = tom.selectRelatedObjects( from, PRC.UIRELATIONDESCR_HAS_SRCTY, PartnerFrom.singleton() );
		while (itrRel.hasNext())
		{
			UIRelationDescription uird = (UIRelationDescription) itrRel.next();
			CaseObjectType to_cot = uird.getDetailRelation( tom ).getCaseObjectTypeTo( tom);
			SourceObjectDescription sod = to_cot.getSourceDescription(tom, to);
			if (sod != null)
			{
				System.out.println( "relink " + uird);
				tom.createPersistentRelation(uird, PRC.UIRELATIONDESCR_HAS_SRCTY, to);
				tom.deletePersistentRelation( uird, PRC.UIRELATIONDESCR_HAS_SRCTY, from );
			}
			else
			{
				try
				{
					System.out.println( "delete " +uird);
					tom.deletePersistentObjectAndItsRelations(uird);
				}
				catch (PersistentObjectIsLockedException e)
				{
					System.out.println( "locked "+ uird);
				}
			}
		}
		
	}
	
	/**
	 * Adds one new standard assessment rule to the rule based method and gives it one conditional
	 * event assessment for the event type. The condition is the boolean value with id 1, and the
	 * branches point at direct compensations found through selectRelatedObjectWithType. Nothing is
	 * committed.
	 */
	private void createRuleAndAssessment(RiskType ri, EventType et, RuleBasedAssessment rbam)
	{
		StandardAssessmentRule rule = (StandardAssessmentRule) tom.createPersistentObject( POC.STDASSESSRULE );
		// The rule name is the risk type name or id followed by the new rule's own id, so repeated
		// calls in generate give distinct names; the assessment's name appends the event type name
		// or id to the rule name.
		rule.setName(ri.getNameOrId() + rule.getId(), Locale.GERMAN);
		System.out.println( "created sar: " + rule.getName( Locale.GERMAN));
		tom.createPersistentRelation( rbam, PRC.RULEBASEDMD_HAS_STDASSESSRULE,  rule);
		
		ConditionalEventAssessment cea = (ConditionalEventAssessment) tom.createPersistentObject( POC.CONDEVENTASSESS);
		cea.setName( rule.getName( Locale.GERMAN)+ et.getNameOrId(), Locale.GERMAN );
		System.out.println( "created cea: " + cea.getName( Locale.GERMAN));
		tom.createPersistentRelation( rule, PRC.STDASSESSRULE_HAS_EVENTASSESS, cea );	// <stdassessrule has eventassess conditionaleventassess

		tom.createPersistentRelation( cea, PRC.EVENTASSESS_HAS_EVENTTY, et);	// <conditionaleventassess has eventty eventtype

		BoolValue aTrue = (BoolValue) tom.selectId( POC.BOOLVAL, 1);
		tom.createPersistentRelation( cea, PRC.CONDEVENTASSESS_HAS_COND, aTrue );			// <conditionaleventassess has cond ael-boolvalue
		
		AtomicResult ar = (AtomicResult) tom.selectId( POC.REACT, 0 );
		Persistent pers;
		Iterator itr = tom.selectGroup( POC.REACT );
		while (itr.hasNext())
		{
			pers = (Persistent) itr.next();
		}
		// Looks among the objects that point at atomic result 0 through DIRECTCOMP_HAS_RES for the
		// first one of group DIRECTCOMP that is also linked to the event type; null if none
		// qualifies.
		DirectCompensation directComp = (DirectCompensation) selectRelatedObjectWithType(
			ar, 
			PRC.DIRECTCOMP_HAS_RES, 
			PartnerFrom.singleton(),
			POC.DIRECTCOMP,
			PRC.EVENTASSESS_HAS_EVENTTY,
			et );
	
		// Same search starting from request 2; its match is used for the unknown branch only.
		ar = (AtomicResult) tom.selectId( POC.REQUEST, 2 );
		DirectCompensation uncomp = (DirectCompensation) selectRelatedObjectWithType(
			ar, 
			PRC.DIRECTCOMP_HAS_RES, 
			PartnerFrom.singleton(),
			POC.DIRECTCOMP,
			PRC.EVENTASSESS_HAS_EVENTTY,
			et );
		
		// The true and the false branch both get the compensation found from result 0, so only an
		// unknown condition leads to the other one.
		tom.createPersistentRelation( cea, PRC.CONDEVENTASSESS_HAS_TRUEPART, directComp );
		tom.createPersistentRelation( cea, PRC.CONDEVENTASSESS_HAS_FALSEPART, directComp );
		tom.createPersistentRelation( cea, PRC.CONDEVENTASSESS_HAS_UNKNOWNPART, uncomp );
	}

	/**
	 * Prints all database descriptions as a semicolon separated table. The header row goes through
	 * the nine-string overload and each description through the DBDescription overload, so header
	 * and rows share one formatter and their columns line up.
	 */
	private void dBDescInfo()
	{
		dBDescInfo( "Id", "Name", "EntryIDGenerated", "Searchable", "NameRelevant", "NameRequired", "NameUniq", "ReserverdStart", "ReservedEnd");
		Iterator i = om.selectGroup( POC.DBDESCR );
		while(i.hasNext())
		{
			DBDescription dd = (DBDescription) i.next();
			dBDescInfo( dd );
		}
	}
	
	/**
	 * Turns each flag and both reserved bounds into text by concatenating with an empty string;
	 * the argument order must match the header written by dBDescInfo().
	 */
	private void dBDescInfo( DBDescription dd )
	{
		dBDescInfo
		(
			dd.getIdString(), 
			dd.getName(), 
			dd.isEntryIDGenerated() + "",
			dd.isSearchable() + "",
			dd.isNameRelevant() + "",
			dd.isNameRequired() + "",
			dd.isNameUnique() + "",
			dd.getReservedStart() + "",
			dd.getReservedEnd() + ""
		);
	}
	
	private void dBDescInfo( 
		String id, 
		String name,
		String entryIDGenerated, 
		String searchable, 
		String nameRelevant, 
		String nameRequired, 
		String nameUniq, 
		String rStart, 
		String rEnd
		)
	{
		System.out.println( id + ";" + name + ";" + entryIDGenerated + ";" + searchable + ";" + nameRelevant + ";" + nameRequired + ";" + nameUniq + ";" + rStart + ";" + rEnd );
	}
	
	/**
	 * Deletes tooltip texts whose name is null or empty and keeps named ones. A failure on one
	 * text is printed and the loop continues; a single commit at the end saves all deletions
	 * together.
	 */
	private void deleteAllUITOOLtips()
	{
		Iterator itr = tom.selectGroup( POC.UITOOLTIPTEXT );
		while(itr.hasNext())
		{
			Persistent pers = (Persistent) itr.next();
			try
			{
				String name = pers.getName();
				if (name == null || name.length() == 0)
				{
					tom.deletePersistentObjectAndItsRelations( pers );
					System.out.println( pers.toInternalString(false) + "  deleted" );
				}
			}
			catch( Exception ex )
			{
				System.out.println( pers.toInternalString(false) +  " could not be deleted");
			}
		}
		tom.commit();
	}
	
	/**
	 * Removes the link from each attribute projection to its source type while keeping the
	 * projection itself. selectRelatedObject yields one source type, so one link per projection is
	 * removed per run; the changes are committed together at the end.
	 */
	private void deleteAttrProjSrcType()
	{
		Iterator itr = tom.selectGroup( POC.ATTRPROJ );
		while(itr.hasNext())
		{
			AttributeProjection ap = (AttributeProjection) itr.next();
			SourceType st = (SourceType) tom.selectRelatedObject( ap, PRC.ATTRPROJ_HAS_SRCTY, PartnerTo.singleton() )	;
			if (st != null)
			{
				tom.deletePersistentRelation( ap, PRC.ATTRPROJ_HAS_SRCTY, st);
			}
		}
		tom.commit();
	}
	/**
	 * Deletes the reference value that points at the entry before the entry itself. Each deletion
	 * is tried on its own: a locked reference value is reported and the entry is still deleted,
	 * and a locked entry is reported while its reference value may already be gone. The caller
	 * commits.
	 */
	private void deleteDBEntry( DBEntry de )
	{
		Persistent refVal = null;
		refVal = tom.selectRelatedObject( de, PRC.DBREFVAL_POINTSTO_DBENTRY, PartnerFrom.singleton()) ;
		if (refVal != null)
		{
			try
			{
				tom.deletePersistentObjectAndItsRelations( refVal );
				System.out.println( refVal.toInternalString(false) + " deleted" );
			}
			catch( PersistentObjectIsLockedException ex )
			{
				System.out.println( refVal + "is locked");
			}
		}
		try
		{
			tom.deletePersistentObjectAndItsRelations( de );
			System.out.println( de.toInternalString(false) + " deleted" );
		}
		catch( PersistentObjectIsLockedException ex )
		{
			System.out.println( de + "is locked");
		}
	}
		
	/**
	 * For every object of the group, collects the targets of the relation into a HashSet and
	 * writes them back, so each target appears once, judged by the targets' equals and hashCode.
	 * The relation is rewritten for every object, duplicates or not, and the HashSet decides the
	 * new order.
	 */
	private void deleteDuplicateEntriesInSet( PersistentGroup  grp,  PersistentRelationType prc )
	{
		Persistent pers;
		Iterator itr;
			
		Iterator itr2 = tom.selectGroup( grp );
		while (itr2.hasNext())
		{
			pers = (Persistent) itr2.next();
			HashSet entries = new HashSet();
			itr = tom.selectRelatedObjects( pers, prc );
			while (itr.hasNext())
			{
				entries.add( (Persistent) itr.next() );
			}
			tom.updatePersistentRelation( pers, prc, entries.iterator() );
		}
		tom.commit();
	}

	/**
	 * Deletes every company specific parameter value. Because it uses plain
	 * deletePersistentObject, the links from its setting and from its parameter are removed by
	 * hand first; only one setting and one parameter are looked up per value. A failed deletion is
	 * printed; all changes are committed once at the end.
	 */
	private void deleteOldCpst()
	{
		Iterator itr = tom.selectGroup( POC.CSPVAL );
		while(itr.hasNext())
		{
			CompanySpecificParameterValue cspv = (CompanySpecificParameterValue) itr.next();
			CompanySpecificSetting cs = (CompanySpecificSetting) tom.selectRelatedObject( cspv, PRC.CSPSET_HAS_CSPVAL, PartnerFrom.singleton() )	;
			if (cs != null)
			{
				tom.deletePersistentRelation( cs, PRC.CSPSET_HAS_CSPVAL, cspv);
			}
			CompanySpecificParameter csp = (CompanySpecificParameter) tom.selectRelatedObject( cspv, PRC.CSP_HAS_CSPVAL, PartnerFrom.singleton() )	;
			if (csp != null)
			{
				tom.deletePersistentRelation( csp, PRC.CSP_HAS_CSPVAL, cspv);
			}
			try
			{
				tom.deletePersistentObject( cspv );
			}
			catch( Exception ex )
			{
				System.out.println(cspv.toInternalString(false) +  " could not be deleted");
			}
		}
		tom.commit();
	}
	
	/**
	 * Removes every link of the described relation type that starts at pers, then commits. One
	 * commit per relation type means the removals are saved even when the later deletion of pers
	 * fails.
	 */
	private void deleteOutgoingRelation(Persistent pers, RelationDescription rd)
	{
		Iterator itrOut;
			
		PersistentRelationType prc = null;
		Persistent fromPers = null;

		prc = rd.getPersistentRelationType();
		itrOut = tom.selectRelatedObjects( pers, prc, PartnerTo.singleton() );
		while (itrOut.hasNext())
		{
			fromPers = (Persistent) itrOut.next();
			tom.deletePersistentRelation( pers, prc, fromPers );
		}
		tom.commit();
	}

	/**
	 * Clears the relation types one by one; each step commits on its own through
	 * deleteOutgoingRelation.
	 */
	private void deleteOutgoingRelations(Persistent pers, Iterator<RelationDescription> itr)
	{
		while(itr.hasNext())
		{
			deleteOutgoingRelation( pers, (RelationDescription) itr.next() );
		}
	}
	
	/**
	 * Deletes every POS assessment method with its relations; locked ones are reported and kept.
	 * No commit here: in delPOSStuff the next unused-object pass commits these deletions.
	 */
	private void deletePosAssessMds()
	{
		Iterator itr = tom.selectGroup( POC.POSASSESSMD );
		while(itr.hasNext())
		{
			POSAssessmentMethod pmd = (POSAssessmentMethod) itr.next();
			try
			{
				tom.deletePersistentObjectAndItsRelations( pmd );
			}
			catch( PersistentObjectIsLockedException ex )
			{
				System.out.println( pmd + "is locked");
			}
		}
	}
	
	/**
	 * Deletes the case attribute types with an id of at least 100000000, each after one attribute
	 * projection pointing at it and one relation dependency it points to. Every deletion is tried
	 * separately, so a locked object does not stop the others, and one commit at the end saves
	 * them.
	 */
	private void deletePosCATS()
	{
		Iterator itr = tom.selectGroup( POC.CASEATTRTY );
		while(itr.hasNext())
		{
			CaseAttributeType cat = (CaseAttributeType) itr.next();
			// Ids below the bound are skipped: 99999999 is kept, 100000000 is deleted.
			if (cat.getIdInt() < 100000000)
				continue;
			
			Persistent proj = null;
			proj = tom.selectRelatedObject( cat, PRC.ATTRPROJ_HAS_ATTRTY, PartnerFrom.singleton() );
			if (proj != null)
			{
				try
				{
					tom.deletePersistentObjectAndItsRelations( proj );
					System.out.println( proj.toInternalString(false) + " deleted" );
				}
				catch( PersistentObjectIsLockedException ex )
				{
					System.out.println( proj + "is locked");
				}
			}
			Persistent crd = tom.selectRelatedObject( cat, PRC.CASEATTRTY_HAS_ATTRRELDEPEND );
			
			if (crd != null)
			{
				try
				{
					tom.deletePersistentObjectAndItsRelations( crd );
					System.out.println( crd.toInternalString(false) + " deleted" );
				}
				catch( PersistentObjectIsLockedException ex )
				{
					System.out.println( crd + "is locked");
				}
			}
			try
			{
				tom.deletePersistentObjectAndItsRelations( cat );
				System.out.println( cat.toInternalString(false) + " deleted" );
			}
			catch( PersistentObjectIsLockedException ex )
			{
				System.out.println( cat + "is locked");
			}
		}
		tom.commit();
	}
	
	/**
	 * Deletes each database description with an id of 11999 or more together with what hangs on
	 * it: the reference type and the select operation pointing at it, then all its entries through
	 * deleteDBEntry, and finally the description. Locked objects are reported and skipped, and
	 * everything is committed at the end.
	 */
	private void deletePosDBS()
	{
		Iterator itr = tom.selectGroup( POC.DBDESCR );
		while(itr.hasNext())
		{
			DBDescription de = (DBDescription) itr.next();
			// Ids below 11999 are kept: 11998 is skipped, 11999 is processed.
			if (de.getIdInt() < 11999)
				continue;
			
			Persistent pers = null;

			pers = tom.selectRelatedObject( de, PRC.DBREFTY_POINTSTO_DBDESCR, PartnerFrom.singleton() ) ;
			if (pers != null)
			{
				try
				{
					tom.deletePersistentObjectAndItsRelations( pers );
					System.out.println( pers.toInternalString(false) + " deleted" );
				}
				catch( PersistentObjectIsLockedException ex )
				{
					System.out.println( pers + "is locked");
				}
			}

			pers = tom.selectRelatedObject( de, PRC.DBSELECTOP_HAS_DBDESCR, PartnerFrom.singleton() ) ;
			if (pers != null)
			{
				try
				{
					tom.deletePersistentObjectAndItsRelations( pers );
					System.out.println( pers.toInternalString(false) + " deleted" );
				}
				catch( PersistentObjectIsLockedException ex )
				{
					System.out.println( pers + "is locked");
				}
			}
			
			// The description serves as the group of its own entries, so selectGroup on it yields
			// the entries to delete before the description goes.
			Iterator itrDB = tom.selectGroup( de );
			while(itrDB.hasNext())
			{
				deleteDBEntry(  (DBEntry)itrDB.next() );
			}
			try
			{
				tom.deletePersistentObjectAndItsRelations( de );
				System.out.println( de.toInternalString(false) + " deleted" );
			}
			catch( PersistentObjectIsLockedException ex )
			{
				System.out.println( de + "is locked");
			}
		}
		tom.commit();
	}

	/**
	 * Detaches a POS module from its main assessment method and from every database entry that
	 * points at it, then deletes it through a UIPOSModuleNode and commits. The node is built from
	 * the module and init is called on it before delete.
	 */
	private void deletePosModule( POSModule pm )
	{
		Persistent mainMD = tom.selectRelatedObject( pm, PRC.POSASSESSMD_HAS_MAINMODULE, PartnerFrom.singleton() );
		if (mainMD != null)
			tom.deletePersistentRelation( mainMD, PRC.POSASSESSMD_HAS_MAINMODULE, pm);
			
		Iterator itr = tom.selectRelatedObjects( pm, PRC.DBENTRY_HAS_POSMODULE, PartnerFrom.singleton() );
				
		while(itr.hasNext())
		{
			tom.deletePersistentRelation( (Persistent)itr.next(), PRC.DBENTRY_HAS_POSMODULE, pm );
		}
				
		if (mainMD != null)
			tom.deletePersistentRelation( mainMD, PRC.POSASSESSMD_HAS_MAINMODULE, pm);
				
		UIPOSModuleNode mn = new UIPOSModuleNode( pm );

		mn.init();
		mn.delete();
		tom.commit();
	}
		
	/**
	 * CP.init(tom) runs before any module node is created. Module 100000084 is deleted first, then
	 * every module the group yields, with a commit after each one.
	 */
	private void deletePosModules()
	{
		POSModule pm;
			
		CP.init( tom );
		pm = (POSModule) tom.selectId(  POC.POSMODULE, 100000084 );
		deletePosModule( pm );
					
		Iterator itr = tom.selectGroup( POC.POSMODULE );
		while(itr.hasNext())
		{
			pm = (POSModule) itr.next();
			deletePosModule( pm );
			tom.commit();
		}
	}
	
	/**
	 * Deletes the objects of a group that the Porca check does not report as used and returns true
	 * when at least one deletion succeeded, so callers can repeat it until a pass changes nothing.
	 * Candidates are collected first and deleted in a second loop, after the group iterator is
	 * done.
	 */
	private boolean deleteUnusedGroup( PersistentGroup grp )
	{
		boolean deleted = false;
		Porca porca = new Porca( tom );
		RelationInfo ri = RelationHelper.getPRCs4POC( grp);
		ArrayList l = new ArrayList();
		Iterator itr = tom.selectGroup( grp );
		Persistent pers;
		int porcaResult;
		
		while(itr.hasNext())
		{
			pers = (Persistent) itr.next();
			porcaResult = porca.checkObject( pers, ri, true );
			// Any relation state other than RELATION_STATE_USED counts as unused. The outgoing
			// links of a candidate are removed and committed right here, so they are gone even if
			// the deletion below fails.
			if (porcaResult != Porca.RELATION_STATE_USED)
			{
				deleteOutgoingRelations( pers, ri.getRelationToDescriptions() );
				l.add( pers );
			}
		}
			
		itr = l.iterator();
		while(itr.hasNext())
		{
			pers = (Persistent) itr.next();
			try
			{
				// Plain deletePersistentObject is enough here because the outgoing links were
				// cleared above. A failure is printed and, with trace info on, logged, and the
				// object stays.
				tom.deletePersistentObject( pers );
				System.out.println( pers.toInternalString(false) + " successfully deleted!" );
				deleted = true;
			}
			catch( Exception ex )
			{
				System.out.println( pers.toInternalString(false) + " could not be deleted!" );
				if (JLog.isTraceInfo())
					JLog.info( new LogText( pers.toInternalString(false) + " could not be deleted!" ));
			}
		}
		// Commits with the argument true after the deletion loop, whether or not anything was
		// deleted.
		tom.commit( true );
		return deleted;
	}

	/**
	 * Deletes case attribute types with an id of at least 100000000 that nothing uses. Usage is
	 * read through om and deletion goes through tom, which commits once at the end.
	 */
	private void deleteUnusedNonDerivedPOSCats()
	{
		Iterator itrAttribs = om.selectGroup(POC.CASEATTRTY);
		while (itrAttribs.hasNext())
		{
			CaseAttributeType attrib = (CaseAttributeType) itrAttribs.next();
			boolean found = false;
			boolean isUsed = false;
			boolean usedSomewhere = false;
			boolean unusedSomewhere = false;
			// For each case object type that can have the attribute, usedSomewhere records whether
			// a source object description describes the attribute and found whether an abstraction
			// rule ties the attribute to that type. unusedSomewhere records that a type was found
			// with neither, for ids of at least 100000000.
			Iterator itrCot = om.selectRelatedObjects(attrib, PRC.CASEOBJTY_CANHAVE_CASEATTRTY, PartnerFrom.singleton());
			while (itrCot.hasNext())
			{
				isUsed = false;
				CaseObjectType cot = (CaseObjectType) itrCot.next();
				Iterator itr = om.selectRelatedObjects(cot, PRC.SRCOBJDESCR_HAS_CASEOBJTY, PartnerFrom.singleton());
				// found is not reset per object type, so after the first abstraction match the
				// remaining types are not checked; that outcome already rules out deletion.
				while (itr.hasNext() && !found)
				{
					SourceObjectDescription sod = (SourceObjectDescription) itr.next();
					if (sod.getAttributeDescription(om, attrib) != null)
					{
						isUsed = true;
						usedSomewhere = true;
						break;
					}
				}

				if (!isUsed)
				{
					Iterator itrAbs = om.selectRelatedObjects( attrib, PRC.ATTRABSTRACT_HAS_CASEATTRTY, PartnerFrom.singleton() );
					while (itrAbs.hasNext())
					{
						AttributeAbstractionRule aar = (AttributeAbstractionRule) itrAbs.next();
						if (om.selectRelatedObject(aar, PRC.ATTRABSTRACT_HAS_CASEOBJTY) == cot)
						{
							found = true;
							break;
						}
					}

					if (!found && (attrib.getIdInt() >= 100000000))
					{
						System.out.println(attrib.toInternalString(false));
						System.out.println(" is not used at  " + cot.toInternalString(false));
						unusedSomewhere = true;
					}
				}

			}
			// Deleted only when some object type lacks both uses, no object type has a describing
			// source object description and no abstraction rule was found. E.g. an attribute with
			// one object type and no descriptions or rules is deleted; a second object type with a
			// description keeps it.
			if (unusedSomewhere && !usedSomewhere && !found)
			{
				try
				{
					tom.deletePersistentObjectAndItsRelations(attrib);
					System.out.println(attrib.toInternalString(false) + " deleted");
				}
				catch(PersistentObjectIsLockedException ex)
				{
					System.out.println(attrib.toInternalString(false) + "is locked");
				}
			}
		}
		tom.commit();
	}
		
	/**
	 * Loads the whole pool through om, then runs one deleteUnusedGroup pass per array element in
	 * order. Groups listed three times get three passes, so objects freed by an earlier pass over
	 * the same group can go in a later one.
	 */
	private void delMamaxUnusedStuff()
	{
		om.initialLoadAll();
		PersistentGroup[] grps = 
		{
			POC.DBATTRTY,
			POC.TARDBATTRTY,
			POC.DBKEYATTRTY,
			POC.CONDEVENTASSESS,
			POC.CONDEVENTASSESS,
			POC.CONDEVENTASSESS,
			POC.DIRECTCOMP,
			POC.EXPLANATION,
			POC.COMPRESTXT,
			POC.RESRULEPA,
			POC.COMPDRES,
			POC.CONDRES,
			POC.REACT,
			POC.REQUEST,
			POC.RESATTR,
			POC.CONSISTRULE,
			POC.COMPEXPR,
			POC.COMPEXPR,
			POC.COMPEXPR,
			POC.SGVAL,
			POC.STRVAL,
			POC.TARDBATTR,
			POC.DBATTR,
			POC.DBKEYATTR,
			POC.UITOOLTIPTEXT
		};
		for (PersistentGroup grp : grps)
			deleteUnusedGroup( grp );
	}

	/**
	 * Runs the POS cleanup in a fixed order: unused POS nodes, modules, attribute types, database
	 * descriptions, assessment methods, then the two dependency groups, then the general sweep,
	 * and commits. A later step can only remove objects that earlier deletions have left unused.
	 */
	private void delPOSStuff()
	{
		delUnusedPOSStuff();
		deletePosModules();
		deletePosCATS();
		deletePosDBS();
		deletePosAssessMds();
		PersistentGroup[] grps = 
		{ 
			POC.ATTRRELDEPEND,
			POC.DBENTRYUNIFY
		};
		for (PersistentGroup grp : grps)
			while (deleteUnusedGroup( grp ));
		delUnusedStuff();
		tom.commit();
	}
	
	/**
	 * Deletes list types without a base type and variables without a data type, both with their
	 * relations, then object filters and list items without an input type, committing after each
	 * group. It ends with an unused-object sweep over four value groups without a full load of the
	 * pool.
	 */
	private void delPOSStuff2()
	{
		Persistent pers = null;
		Iterator itr = tom.selectGroup( POC.LISTTY );
		while(itr.hasNext())
		{
			pers = (Persistent) itr.next();
			if (tom.selectRelatedObject( pers, PRC.LISTTY_HAS_BASETY ) == null)
			{
				try
				{
					tom.deletePersistentObjectAndItsRelations( pers );
					System.out.println( pers.toInternalString(false) + "deleted" );
				}
				catch( PersistentObjectIsLockedException ex )
				{
					System.out.println( pers.toInternalString(false) + "is locked "  );
				}
			}
		}
		tom.commit();
		
		itr = tom.selectGroup( POC.VARIABLE );
		while(itr.hasNext())
		{
			pers = (Persistent) itr.next();
			if (tom.selectRelatedObject( pers, PRC.VAR_HAS_DATATY ) == null)
			{
				try
				{
					tom.deletePersistentObjectAndItsRelations( pers );
					System.out.println( pers.toInternalString(false) + "deleted" );
				}
				catch( PersistentObjectIsLockedException ex )
				{
					System.out.println( pers.toInternalString(false) + "is locked "  );
				}
			}
		}
		tom.commit();

		itr = tom.selectGroup( POC.OBJFILTER );
		while(itr.hasNext())
		{
			pers = (Persistent) itr.next();
			if (tom.selectRelatedObject( pers, PRC.OP_HAS_INTY ) == null)
			{
				try
				{
					// Object filters and list items are removed with plain deletePersistentObject,
					// unlike the list types and variables above, which go with their relations.
					tom.deletePersistentObject( pers );
					System.out.println( pers.toInternalString(false) + "deleted" );
				}
				catch( PersistentObjectIsLockedException ex )
				{
					System.out.println( pers.toInternalString(false) + "is locked "  );
				}
			}
		}
		tom.commit();

		itr = tom.selectGroup(POC.LISTIT);
		while(itr.hasNext())
		{
			pers = (Persistent) itr.next();
			if (tom.selectRelatedObject( pers, PRC.OP_HAS_INTY ) == null)
			{
				try
				{
					tom.deletePersistentObject( pers );
					System.out.println( pers.toInternalString(false) + "deleted" );
				}
				catch( PersistentObjectIsLockedException ex )
				{
					System.out.println( pers.toInternalString(false) + "is locked "  );
				}
			}
		}
		tom.commit();

		PersistentGroup[] grps =
		{
			POC.UITOOLTIPTEXT,
			POC.UINONETEXT,
			POC.DBREFVAL,
			POC.LISTVAL
		};
		
		delUnusedStuff( grps, false );
		tom.commit();
	}
	
	/**
	 * Sweeps only the reference value group for unused objects, without a full load, and commits.
	 */
	private void delPOSStuff3()
	{
		PersistentGroup[] grps =
		{
				POC.DBREFVAL,
		};
		delUnusedStuff( grps, false);
		tom.commit();
	}
		
	/**
	 * Sweeps the POS node group for unused objects without a full load; the caller commits. In
	 * delPOSStuff this runs first, before the modules are deleted.
	 */
	private void delUnusedPOSStuff()
	{
		PersistentGroup[] grps =
		{
			POC.POSNODE,
		};
		delUnusedStuff( grps, false );
	}

	/**
	 * Sweeps the listed groups after a full load of the pool; the list has no repeated groups,
	 * since delUnusedStuff itself repeats until nothing changes.
	 */
	void delUnusedStuff()
	{
		PersistentGroup[] grps =
		{
			POC.DBATTRTY,
			POC.TARDBATTRTY,
			POC.DBKEYATTRTY,
			POC.CONDEVENTASSESS,
			POC.DIRECTCOMP,
			POC.EXPLANATION,
			POC.COMPRESTXT,
			POC.RESRULEPA,
			POC.COMPDRES,
			POC.CONDRES,
			POC.REACT,
			POC.REQUEST,
			POC.RESATTR,
			POC.CONSISTRULE,
			POC.COMPEXPR,
			POC.TARDBATTR,
			POC.DBATTR,
			POC.DBKEYATTR,
			POC.DBREL,
			POC.SGVAL,
			POC.STRVAL,
		};
		delUnusedStuff( grps, true );
	}
		
	/**
	 * Runs deleteUnusedGroup over all groups in rounds until a whole round deletes nothing, and
	 * returns the number of rounds, at least 1. Each group is repeated on its own until a pass
	 * deletes nothing, and any deletion in a round forces another round, since removing objects of
	 * a later group can leave objects of an earlier group unused. E.g. deletions only in round 1
	 * give a return value of 2.
	 */
	int delUnusedStuff( PersistentGroup[] grps, boolean initialLoad )
	{
		if (initialLoad)
			om.initialLoadAll();
		int extLoop = 0;
		int intLoop = 0;
		int jj = 0;
		boolean againExt;
		do 
		{
			PersistentGroup grp;
			againExt = false;
			for (jj = 0; jj < grps.length; jj++)
			{
				intLoop = 0;
				grp = grps[jj];
				System.out.println( "check for unused: " + grp );
				while (deleteUnusedGroup(grp))
				{
					intLoop++;
					System.out.println( "localIteration " + intLoop );
					againExt = true;
				}
			}
			extLoop++;
			System.out.println( "globalIteration " + extLoop );
		} while (againExt);
		return extLoop;
	}
	
	/**
	 * Makes sure each listed form document exists with its id and name, through existFB, and
	 * commits all creations together. Existing documents keep their names; a name that differs is
	 * only printed.
	 */
	private void ensureDocsExclHint()
	{
		existFB(150,"allgemeiner Krankheitsfragebogen");
		existFB(154,"FB f\u00fcr Atemwegserkrankungen");
		existFB(156,"FB f\u00fcr Bluthochdruck");
		existFB(152,"FB f\u00fcr Magenerkrankungen");
		existFB(151,"FB f\u00fcr Galle/Lebererkrankungen");
		existFB(155,"FB f\u00fcr Wirbels\u00e4ulenerkrankungen");
		existFB(153,"FB f\u00fcr Diabetes");
		existFB(157,"FB f\u00fcr Venenerkrankung der Beine/Krampfadern");
		existFB(158,"FB f\u00fcr Gelenkerkrankungen");
		existFB(159,"FB f\u00fcr An\u00e4mie");
		existFB(201,"Bergsportfragebogen");
		existFB(203,"Sportflugfragebogen");
		existFB(205,"Autorennsport-Fragebogen");
		existFB(206,"Sporttaucherfragebogen");
		existFB(207,"Fallschirmsprungfragebogen");
		existFB(209,"Motorradrennsport-Fragebogen");
		existFB(210,"Motorsport-Fragebogen");
		existFB(211,"H\u00f6hlentauchenfragebogen");
		existFB(799,"Touringbericht");
		existFB(241,"Auslandsreisen-Fragebogen");
		existFB(401,"Berufsfragebogen");
		existFB(408,"FB f\u00fcr Wach- und Sicherheitsberufe");
		existFB(410,"Bundeswehrfragebogen");
		existFB(411,"Berufstaucherfragebogen");
		existFB(798,"Gesch\u00e4ftsplan");
		existFB(597,"Finanzieller Fragebogen (UZV)");
		existFB(598,"Finanzieller Fragebogen (BUZ)");
		existFB(599,"Finanzieller Fragebogen (Leben)");
		tom.commit();
	}

	/**
	 * Finds the entry with id lang in description 2119 and the reference value that points at that
	 * entry, then delegates. If no reference value points at it, null is passed on as dbRefVal.
	 */
	private void existDoc( int id, String description, int lang)
	{
		DBDescription de = (DBDescription) tom.selectId( POC.DBDESCR, 2119 );
		DBEntry de1 = (DBEntry) tom.selectId( de, lang );
		DBReferenceValue refVal = (DBReferenceValue) tom.selectRelatedObject( de1, PRC.DBREFVAL_POINTSTO_DBENTRY, PartnerFrom.singleton());
		existDoc( id, description, refVal );
	}
					
	/**
	 * Ensures the document with this id exists in description 2109 and has values for the first
	 * two attribute types of that description: the first gets dbRefVal, the second the boolean
	 * value with id 0. An attribute that already exists is left as it is, even if it holds another
	 * value. Nothing is committed here.
	 */
	private void existDoc( int id, String description, DBReferenceValue dbRefVal )
	{
		DBAttribute dbattr = null;
		DBAttributeType dba = null;
		
		DBDescription de = (DBDescription) tom.selectId( POC.DBDESCR, 2109 );
		
		DBEntry doc = (DBEntry) existEntry( de, id, description );
		if (doc != null)
		{
			Iterator itr;
			// The description must have at least two attribute types, or the second next call
			// throws NoSuchElementException.
			itr = tom.selectRelatedObjects(de, PRC.DBDESC_CANHAVE_DBATTRTY );
			dba = (DBAttributeType) itr.next();	// relies on the order of the attribute types
			if (doc.getDBAttribute( dba, tom ) == null)
			{
				dbattr = (DBAttribute) tom.createPersistentObject( POC.DBATTR );
				tom.createPersistentRelation( doc, PRC.DBENTRY_CANHAVE_DBATTR, dbattr);
				tom.createPersistentRelation( dbattr, PRC.DBATTR_HAS_DBATTRTY,  dba);
				tom.createPersistentRelation( dbattr, PRC.DBATTR_HAS_VALDESC,  dbRefVal );
			}
			
			ValueDescription entryUse = (ValueDescription) tom.selectId( POC.BOOLVAL, 0 );
			dba = (DBAttributeType) itr.next();	// relies on the order of the attribute types
			if (doc.getDBAttribute( dba, tom ) == null)
			{
				dbattr = (DBAttribute) tom.createPersistentObject( POC.DBATTR );
				tom.createPersistentRelation( doc, PRC.DBENTRY_CANHAVE_DBATTR, dbattr);
				tom.createPersistentRelation( dbattr, PRC.DBATTR_HAS_DBATTRTY,  dba);
				tom.createPersistentRelation( dbattr, PRC.DBATTR_HAS_VALDESC,  entryUse );
			}

		}
	}
		
	/**
	 * Returns the entry with this id, creating it and naming it in the default locale when absent.
	 * An existing entry keeps its name; a mismatch is printed only, where case does not matter and
	 * a null name counts as a mismatch because equalsIgnoreCase(null) is false.
	 */
	private DBEntry existEntry( DBDescription de, int id, String descr )
	{
		DBEntry doc;
		DBEntry result = null;

		doc = (DBEntry) tom.selectId( de, id );
		if (doc == null)
		{
			doc = (DBEntry) tom.createPersistentObject( de, id );
			doc.setName( descr, Locale.getDefault());
			result = doc;
		}
		else
			if (! descr.equalsIgnoreCase( doc.getName() ))
				System.out.println( de + " " + id +" expected "  +  descr +" is " + doc.getName());
		return doc;
	}
	
	/**
	 * Every form document is linked to the reference value of entry 3 in description 2119;
	 * formType is passed as that entry id.
	 */
	private void existFB( int id, String description)
	{
		final int formType = 3;
		existDoc( id, description, formType );
	}
	
	/**
	 * Prints attribute types that are both asked in the UI and derived: some case object type has
	 * a source object description describing the attribute, and an abstraction rule for the
	 * attribute targets that same object type. found ends every loop after the first match, so
	 * each attribute is printed at most once. Read only.
	 */
	private void findDerivedAndAskedCats()
	{
		Iterator itrAttribs = om.selectGroup( POC.CASEATTRTY );
		while(itrAttribs.hasNext())
		{
			CaseAttributeType attrib = (CaseAttributeType) itrAttribs.next();
			boolean found = false;
			boolean isUsed = false;
			Iterator itrCot = om.selectRelatedObjects( attrib, PRC.CASEOBJTY_CANHAVE_CASEATTRTY, PartnerFrom.singleton() );
			while (itrCot.hasNext() && !found)
			{
					isUsed = false;
					CaseObjectType cot = (CaseObjectType) itrCot.next();
					Iterator itr = om.selectRelatedObjects( cot, PRC.SRCOBJDESCR_HAS_CASEOBJTY, PartnerFrom.singleton() );
					while(itr.hasNext() && !found)
					{
						SourceObjectDescription sod = (SourceObjectDescription) itr.next();
						if (sod.getAttributeDescription( om, attrib ) != null)
						{
							isUsed = true;
							break;
						}
					}
					
					if (isUsed)
					{
						Iterator itrAbs = om.selectRelatedObjects( attrib, PRC.ATTRABSTRACT_HAS_CASEATTRTY, PartnerFrom.singleton() );
						while (itrAbs.hasNext() && !found)
						{
							AttributeAbstractionRule aar = (AttributeAbstractionRule) itrAbs.next();
							if (om.selectRelatedObject(aar, PRC.ATTRABSTRACT_HAS_CASEOBJTY) == cot)
							{
								System.out.println( attrib.toInternalString(false));
								System.out.println( " is abstracted"  + aar.toInternalString(false) );
								System.out.println( " and in UI " + cot.toInternalString(false) );
								found = true;
								break;
							}
						}
					}
					
			}
		}
	}
	
	/**
	 * Compares source types 2 and 101 object type by object type. For each case object type either
	 * of them describes, it prints whether each does, and for the types the first source type
	 * describes it prints per attribute type which of the two describes it. Types described only
	 * by the second source type are listed but not broken down.
	 */
	private void findDiffInSrcTy()
	{
		SourceType hv = (SourceType) om.selectId( POC.SRCTY, 2 );
		SourceType ll = (SourceType) om.selectId( POC.SRCTY, 101 );
		
		Iterator itrObj = om.selectGroup( POC.CASEOBJTY );
		while(itrObj.hasNext())
		{
			CaseObjectType co = (CaseObjectType) itrObj.next();
			SourceObjectDescription solced = co.getSourceDescription(om,hv);
			SourceObjectDescription sollbd = co.getSourceDescription(om,ll);
			if (solced != null || sollbd != null)
			{
				System.out.println( co + ";" + (solced != null) + ";" + (sollbd != null));
			}
			
			if (solced != null )
			{
				ArrayList hvl = new ArrayList();
				ArrayList lbl = new ArrayList();
				// all holds the union of both attribute lists, so each attribute type is printed
				// once even when both source types describe it.
				HashSet all = new HashSet();
				
				Iterator itrAttr = om.selectRelatedObjects( solced, PRC.SRCOBJDESCR_HAS_SRCATTRDESCR );
				while( itrAttr.hasNext())
				{
					SourceAttributeDescription sced =  (SourceAttributeDescription) itrAttr.next();
					hvl.add( sced.getCaseAttributeType( om ) );
					all.add( sced.getCaseAttributeType( om ) );
				}
				
				if (sollbd != null)
				{
					itrAttr = om.selectRelatedObjects( sollbd, PRC.SRCOBJDESCR_HAS_SRCATTRDESCR );
					while( itrAttr.hasNext())
					{
						SourceAttributeDescription sced =  (SourceAttributeDescription) itrAttr.next();
						lbl.add( sced.getCaseAttributeType( om ) );
						all.add( sced.getCaseAttributeType( om ) );
					}
				}
				
				Iterator itr = all.iterator();
				
				while(itr.hasNext())
				{
					CaseAttributeType cat = (CaseAttributeType) itr.next();
					boolean hvc = hvl.contains( cat );
					boolean llc = lbl.contains( cat );
					if (hvc || llc)
						System.out.println( cat + ";" + hvc + ";" + llc);
				}
			}
		}
	}	
	
	/**
	 * Prints the database descriptions for which no user was found. A description counts as used
	 * when its reference type serves as the type of a case attribute type, database attribute type
	 * or result attribute type, has a select operation, has a referenced variable, or has a list
	 * type that types a case attribute type or feeds a referenced operator. A description without
	 * a reference type is always printed.
	 */
	private void findUnusedDBDescs()
	{
		Iterator i = om.selectGroup( POC.DBDESCR );
		int cnt = 0;
		while(i.hasNext())
		{
			DBDescription dd = (DBDescription) i.next();
			boolean isReferenced = false;
			DBReferenceType drt = (DBReferenceType) om.selectRelatedObject( dd, PRC.DBREFTY_POINTSTO_DBDESCR, PartnerFrom.singleton());
			if (drt != null)
			{
				CaseAttributeType catty = (CaseAttributeType) om.selectRelatedObject( drt, PRC.CASEATTRTY_ISFROM_TY, PartnerFrom.singleton() );
				if (catty != null)
				{
					// Each hit uses continue to jump to the next description, so only descriptions
					// without any hit reach the print at the end.
					isReferenced = true;
					continue;
				}
				DBAttributeType dbatty = (DBAttributeType) om.selectRelatedObject( drt, PRC.DBATTRTY_ISFROM_DATATY, PartnerFrom.singleton() );
				if (dbatty != null)
				{
					isReferenced = true;
					continue;
				}
				ResultAttributeType resatty = (ResultAttributeType) om.selectRelatedObject( drt, PRC.RESATTRTY_ISFROM_TY, PartnerFrom.singleton() );
				if (resatty != null)
				{
					isReferenced = true;
					continue;
				}
				DBSelectByIndex dbselect = (DBSelectByIndex) om.selectRelatedObject( drt, PRC.DBSELECTOP_HAS_DBDESCR, PartnerFrom.singleton() );
				if (dbselect != null)
				{
					isReferenced = true;
					continue;
				}
				Iterator itrVars = om.selectRelatedObjects( drt, PRC.VAR_HAS_DATATY, PartnerFrom.singleton() );
				while(itrVars.hasNext())
				{
					Variable var = (Variable) itrVars.next();
					if (var.isReferenced( om ))
					{
						isReferenced = true;
						break;
					}
				}
				if (isReferenced)
					continue;
				// The list type check runs only after the variable check found nothing; the
				// operators are those that take the list type as input.
				Persistent listTy = om.selectRelatedObject( drt, PRC.LISTTY_HAS_BASETY, PartnerFrom.singleton() );
				if (listTy != null)
				{
					catty = (CaseAttributeType) om.selectRelatedObject( listTy, PRC.CASEATTRTY_ISFROM_TY, PartnerFrom.singleton() );
					if (catty != null)
					{
						isReferenced = true;
						continue;
					}
					
					Iterator itrOps = om.selectRelatedObjects( listTy, PRC.OP_HAS_INTY, PartnerFrom.singleton() );
					while (itrOps.hasNext())
					{
						Operator op = (Operator) itrOps.next();
						if (op.isReferenced( om ))
						{
							isReferenced = true;
							break;
						}
					}
					if (isReferenced)
						continue;
				}
			}
			if (!isReferenced)
				System.out.println( dd.toInternalString(false) + " is not used");
		}
	}
		
	/**
	 * For each attribute type and each case object type that can have it, prints the pair when no
	 * source object description of that object type describes the attribute and no abstraction
	 * rule links the attribute to it. found is not reset per object type, so after the first
	 * abstraction match later object types are neither checked nor printed.
	 */
	private void findunUsedDerivedCats()
	{
		Iterator itrAttribs = om.selectGroup( POC.CASEATTRTY );
		while(itrAttribs.hasNext())
		{
			CaseAttributeType attrib = (CaseAttributeType) itrAttribs.next();
			boolean found = false;
			boolean isUsed = false;
			Iterator itrCot = om.selectRelatedObjects( attrib, PRC.CASEOBJTY_CANHAVE_CASEATTRTY, PartnerFrom.singleton() );
			while (itrCot.hasNext())
			{
					isUsed = false;
					CaseObjectType cot = (CaseObjectType) itrCot.next();
					Iterator itr = om.selectRelatedObjects( cot, PRC.SRCOBJDESCR_HAS_CASEOBJTY, PartnerFrom.singleton() );
					while(itr.hasNext() && !found)
					{
						SourceObjectDescription sod = (SourceObjectDescription) itr.next();
						if (sod.getAttributeDescription( om, attrib ) != null)
						{
							isUsed = true;
							break;
						}
					}
					
					if (!isUsed)
					{
						Iterator itrAbs = om.selectRelatedObjects( attrib, PRC.ATTRABSTRACT_HAS_CASEATTRTY, PartnerFrom.singleton() );
						while (itrAbs.hasNext() && !found)
						{
							AttributeAbstractionRule aar = (AttributeAbstractionRule) itrAbs.next();
							if (om.selectRelatedObject(aar, PRC.ATTRABSTRACT_HAS_CASEOBJTY) == cot)
							{
								found = true;
								break;
							}
						}
							
						if (!found)
						{
							System.out.println( attrib.toInternalString(false) );
							System.out.println( " is not used at  " + cot.toInternalString(false) );
						}
					}
					
			}
		}
	}
	
	/**
	 * Runs the same check with the same printed output as findunUsedDerivedCats, the same object
	 * type and abstraction tests in the same order. Read only through om.
	 */
	private void findUnusedNonDerivedCats()
	{
		Iterator itrAttribs = om.selectGroup( POC.CASEATTRTY );
		while(itrAttribs.hasNext())
		{
			CaseAttributeType attrib = (CaseAttributeType) itrAttribs.next();
			boolean found = false;
			boolean isUsed = false;
			Iterator itrCot = om.selectRelatedObjects( attrib, PRC.CASEOBJTY_CANHAVE_CASEATTRTY, PartnerFrom.singleton() );
			while (itrCot.hasNext())
			{
					isUsed = false;
					CaseObjectType cot = (CaseObjectType) itrCot.next();
					Iterator itr = om.selectRelatedObjects( cot, PRC.SRCOBJDESCR_HAS_CASEOBJTY, PartnerFrom.singleton() );
				
					while(itr.hasNext() && !found)
					{
						SourceObjectDescription sod = (SourceObjectDescription) itr.next();
						if (sod.getAttributeDescription( om, attrib ) != null)
						{
							isUsed = true;
							break;
						}
					}
					
					if (!isUsed)
					{
						Iterator itrAbs = om.selectRelatedObjects( attrib, PRC.ATTRABSTRACT_HAS_CASEATTRTY, PartnerFrom.singleton() );
						while (itrAbs.hasNext() && !found)
						{
							AttributeAbstractionRule aar = (AttributeAbstractionRule) itrAbs.next();
							if (om.selectRelatedObject(aar, PRC.ATTRABSTRACT_HAS_CASEOBJTY) == cot)
							{
								found = true;
								break;
							}
						}
							
						if (!found)
						{
						System.out.println( attrib.toInternalString(false) );
						System.out.println( " is not used at  " + cot.toInternalString(false) );
						}
					}
					
			}
		}
	}
	
	/**
	 * Prints and counts each attribute type and object type pair with no abstraction rule linking
	 * them, checking object types until the first one that has a rule. The running count is
	 * appended right after the attribute text with no separator, e.g. CAT: age12 for the twelfth
	 * pair.
	 */
	private void findUsedCats()
	{
		Iterator itrCots;
		CaseObjectType cot;
		CaseAttributeType attrib;
		AttributeAbstractionRule aar;
		int count = 0;
	
		Iterator itrAttribs = om.selectGroup( POC.CASEATTRTY );
		while(itrAttribs.hasNext())
		{
			attrib = (CaseAttributeType) itrAttribs.next();
			boolean found = false;

			itrCots = om.selectRelatedObjects( attrib, PRC.CASEOBJTY_CANHAVE_CASEATTRTY, PartnerFrom.singleton() );
			while( itrCots.hasNext() && !found )
			{
				cot = (CaseObjectType) itrCots.next();	
				Iterator itr = om.selectRelatedObjects( attrib, PRC.ATTRABSTRACT_HAS_CASEATTRTY, PartnerFrom.singleton() );
				while(itr.hasNext())
				{
					aar = (AttributeAbstractionRule) itr.next();
					if (om.selectRelatedObject( aar, PRC.ATTRABSTRACT_HAS_CASEOBJTY ) == cot)
					{
						found = true;	
						break;
					}
				}
				if (! found)
				{
					count++;
					System.out.println( "COT: " + cot.toString() + " CAT: " + attrib.toString()+ count );
				}
			}
		}
	}
	
	/**
	 * Prints each POS module for which isReferenced(om) is false; only unreferenced modules
	 * appear, so the flag printed is false on every line.
	 */
	private void findUsedPosModules()
	{
		Iterator itrAttribs = om.selectGroup( POC.POSMODULE );
		while(itrAttribs.hasNext())
		{
			POSModule pos = (POSModule) itrAttribs.next();
			boolean isUsed = pos.isReferenced( om);
			if (! isUsed)
			{
				System.out.println( "POSMod " + pos.toInternalString(false) + " referenced is " + isUsed);
			}
		}
	}

	/**
	 * Renames fixed case attribute types in the default locale using the table's second column as
	 * id and third as the new name. Rows with an empty third column are skipped and the first
	 * column is not read. A locked type is reported; the caller commits.
	 */
	private void fixAllgFragen()
	{
		String[][] data =
		{
			{ "allgFragen01 (j/n)"	, "287", "Krebs/Geschwulstkrankheiten" 											},
			{ "allgFragen02 (j/n)"	, "286", "Allergien" 																		},
			{ "allgFragen03 (j/n)"	, "285", "Infektionskrankheiten" 												},
			{ "allgFragen04 (j/n)"	, "283", "Folgen von Erkrankungen" 											},
			{ "allgFragen05 (j/n)"	, "282", "" 																						},
			{ "allgFragen06 (j/n)"	, "281", "" 																						},
			{ "allgFragen07 (j/n)"	, "280", "" 																						},
			{ "allgFragen08 (j/n)"	, "278", "" 																						},
			{ "allgFragen09 (j/n)"	, "277", "" 																						},
			{ "allgFragen10 (j/n)"	, "268", "" 																						},
			{ "allgFragen11 (j/n)"	, "266", "" 																						},
			{ "allgFragen12 (j/n)"	, "265", "" 																						},
			{ "allgFragen13 (j/n)"	, "264", "" 																						},
			{ "allgFragen14 (j/n)"	, "260", "" 																						},
			{ "allgFragen15 (j/n)"	, "258", "" 																						},
			{ "allgFragen16 (j/n)"	, "257", "" 																						},
			{ "allgFragen17 (j/n)"	, "256", "" 																						},
			{ "allgFragen18 (j/n)"	, "254", "" 																						},
			{ "allgFragen19 (j/n)"	, "253", "" 																						},
			{ "allgFragen20 (j/n)"	, "236", "" 																						},
			{ "allgFragen21 (j/n)"	, "235", "" 																						},
			{ "allgFragen22 (j/n)"	, "233", "" 																						},
			{ "allgFragen23 (j/n)"	, "230", "" 																						},
			{ "allgFragen24 (j/n)"	, "229", "" 																						},
			{ "allgFragen25 (j/n)"	, "228", "" 																						},
			{ "allgFragen26 (j/n)"	, "227", "" 																						},
			{ "allgFragen27 (j/n)"	, "226", "" 																						},
			{ "allgFragen28 (j/n)"	, "224", "" 																						},
			{ "allgFragen29 (j/n)"	, "223", "" 																						},
			{ "allgFragen30 (j/n)"	, "211", "" 																						},
			{ "allgFragen31 (j/n)"	, "210", "nicht normale Ergebnisse" 									},
			{ "allgFragen32 (j/n)"	, "208", "" 																						},
			{ "allgFragen33 (j/n)"	, "206", "" 																						},
			{ "allgFragen34 (j/n)"	, "204", "" 																						},
			{ "allgFragen35 (j/n)"	, "203", "" 																						},
			{ "allgFragen36 (j/n)"	, "202", "" 																						},
			{ "allgFragen37 (j/n)"	, "201", "Untersuchung in den lezten 5 Jahren" 				},
			{ "allgFragen38 (j/n)"	, "200", "Herz-/Kreislauferkrankung" 									},
			{ "allgFragen39 (j/n)"	, "199", "Erkrankung der Atmungsorgane" 							},
			{ "allgFragen40 (j/n)"	, "187", "Erkrankung der Verdauungsorgane" 						},
			{ "allgFragen41 (j/n)"	, "186", "Erkrankung der Urogenitalorgane" 						},
			{ "allgFragen42 (j/n)"	, "185", "Erkrankung von Psyche/Gehirn" 							},
			{ "allgFragen43 (j/n)"	, "184", "Erkrankung von Dr\u00fcsen, Milz, Blut, Stoffwechsel" },
			{ "allgFragen44 (j/n)"	, "183", "Augenerkrankung" 																	},
			{ "allgFragen45 (j/n)"	, "182", "Ohrenerkrankung" 																	},
			{ "allgFragen46 (j/n)"	, "181", "Hauterkrankung" 																	},
			{ "allgFragen47 (j/n)"	, "180", "" 																						},
			{ "allgFragen48 (j/n)"	, "179", "Erkrankung des Skeletts" 													},
			{ "allgFragen49 (j/n)"	, "178", "sonstige Erkrankung" 															},
			{ "allgFragen50 (j/n)"	, "162", "" 																						}
		};
		
		for (int jj = 0; jj < data.length; jj++)
		{
			String sId = data[jj][1];
			String entry = data[jj][2];
			if (entry.length() > 0)
			{
				int id = Integer.parseInt(sId);
				CaseAttributeType catty = null;
				catty = (CaseAttributeType) tom.selectId( POC.CASEATTRTY, id );
				try
				{
					// The renamed object is the one returned by modifyPersistentObject, which
					// replaces catty before setName.
					catty = tom.modifyPersistentObject( catty );
					catty.setName( entry, Locale.getDefault() );
					System.out.println( catty.toInternalString(false) + " is now " + entry );
				}
				catch( PersistentObjectIsLockedException ex )
				{
					System.out.println( catty + " is locked" );
				}
			}
		}
	}
	
	/**
	 * Appends a suffix to the name of each listed entry of description 2139, looked up by key.
	 * There is no check for an existing suffix, so a second run appends it again. Changes are
	 * committed by the caller.
	 */
	private void fixBerufGrp()
	{
		String[] s =
			{
				"0118",
				"014",
				"0230",
				"0231",
				"0232",
				"0233",
				"0234",
				"0235",
				"0236",
				"0241",
				"0242",
				"0311",
				"0521",
				"0523",
				"0612",
				"1012",
				"1210",
				"1354",
				"1411",
				"1458",
				"1715",
				"1716",
				"1723",
				"1915",
				"194",
				"1940",
				"1945",
				"2340",
				"2341",
				"2522",
				"2557",
				"2561",
				"2563",
				"2614",
				"2641",
				"2662",
				"2671",
				"2691",
				"2767",
				"2811",
				"2922",
				"2927",
				"2941",
				"2942",
				"2943",
				"2944",
				"2957",
				"3020",
				"3021",
				"3022",
				"3032",
				"3072",
				"3094",
				"3122",
				"3131",
				"3311",
				"3312",
				"3411",
				"3412",
				"3413",
				"3414",
				"3442",
				"3444",
				"3491",
				"3492",
				"3493",
				"3494",
				"3543",
				"3582",
				"3592",
				"3612",
				"3613",
				"3614",
				"3920",
				"3921",
				"3923",
				"3935",
				"4011",
				"4014",
				"4018",
				"4110",
				"4655",
				"481",
				"4810",
				"4822",
				"4864",
				"4912",
				"5052",
				"5053",
				"5054",
				"5055",
				"5056",
				"5058",
				"5101",
				"5111",
				"5113",
				"5114",
				"5115",
				"5116",
				"5117",
				"5211",
				"5215",
				"5314",
				"5412",
				"5413",
				"5414",
				"5443",
				"5444",
				"5465",
				"6013",
				"6014",
				"6020",
				"6023",
				"6028",
				"6033",
				"6041",
				"6044",
				"6050",
				"6056",
				"6058",
				"6066",
				"6068",
				"6071",
				"6072",
				"6084",
				"6090",
				"6091",
				"6122",
				"6283",
				"6311",
				"6321",
				"6322",
				"6326",
				"6330",
				"6331",
				"6333",
				"6335",
				"6341",
				"6342",
				"6425",
				"6428",
				"6611",
				"6703",
				"6751",
				"6761",
				"6762",
				"6860",
				"6862",
				"6925",
				"6953",
				"7012",
				"7063",
				"7126",
				"7128",
				"7144",
				"716",
				"7213",
				"7218",
				"7262",
				"7352",
				"7353",
				"7354",
				"7512",
				"7530",
				"7558",
				"7561",
				"7714",
				"7715",
				"7731",
				"7732",
				"7744",
				"7753",
				"7763",
				"7806",
				"7823",
				"7831",
				"7832",
				"7853",
				"7854",
				"7855",
				"7858",
				"7861",
				"7862",
				"7863",
				"7864",
				"7865",
				"7878",
				"7882",
				"7884",
				"7885",
				"7890",
				"7891",
				"7894",
				"7913",
				"7951",
				"7961",
				"7962",
				"8030",
				"8054",
				"8111",
				"8130",
				"8132",
				"8212",
				"8214",
				"8215",
				"8220",
				"8232",
				"8311",
				"8313",
				"8322",
				"8363",
				"8370",
				"8372",
				"8374",
				"8376",
				"8378",
				"8381",
				"8520",
				"8522",
				"8524",
				"8525",
				"854",
				"8551",
				"8564",
				"8590",
				"8594",
				"8620",
				"8621",
				"8642",
				"8736",
				"8803",
				"8811",
				"8812",
				"8814",
				"8815",
				"8821",
				"8822",
				"8834",
				"8836",
				"8841",
				"8842",
				"8843",
				"8851",
				"8852",
				"8853",
				"8854",
				"8855",
				"8856",
				"8860",
				"8866",
				"8873",
				"9010",
				"9011",
				"9012",
				"9013",
				"9024",
				"9126",
				"9143",
				"9144",
				"9151",
				"9152",
				"9155",
				"9216",
				"9231",
				"9235",
				"9311",
				"9313",
				"9314",
				"9318",
				"993",
				"9931"
			};

		DBDescription dd = (DBDescription) tom.selectId( POC.DBDESCR, 2139 );
		for (String value : s)
		{
			DBEntry de = tom.selectByGcreKey( dd, value );
			// The key length alone picks the suffix: three characters give (BG), four give (UBG),
			// any other length nothing. E.g. key 194 becomes name plus (BG), key 1940 name plus
			// (UBG).
			String toAppend = "";
			if (value.length() == 3)
				toAppend = " (BG)";
			else
				if (value.length() == 4)
					toAppend = " (UBG)";
			String name = de.getName();
			name += toAppend;
			
			try
			{
				de = tom.modifyPersistentObject( de );
				de.setName( name, Locale.getDefault() );
				System.out.println( de.toInternalString(false) + " is now " + name );
			}
			catch( PersistentObjectIsLockedException ex )
			{
				System.out.println( de + " is locked" );
			}
		}
	}
	
	/**
	 * Fills missing branches in a second pool, opened for the system id given in the first line,
	 * from the main pool. For each conditional event assessment whose false, unknown or true
	 * branch is compensation 4063 in the main pool, the assessment with the same group and id
	 * there gets compensation 4005 as that branch if it has none. Only tomDt is committed; tom is
	 * only read.
	 */
	private void fixDTprob()
	{
		ObjectManager dt = ObjectManager.create( "DT_02", false, false, false );
		TransactionObjectManager tomDt = new TransactionObjectManager( dt );
		
		
		DirectCompensation dcReal = (DirectCompensation) tom.selectId( POC.DIRECTCOMP, 4063 );
		DirectCompensation dcDt = (DirectCompensation) tomDt.selectId( POC.DIRECTCOMP, 4005);
		Iterator itr;

		Persistent pers = null;
		itr = tom.selectRelatedObjects( dcReal, PRC.CONDEVENTASSESS_HAS_FALSEPART, PartnerFrom.singleton() );
		while(itr.hasNext())
		{
			ConditionalEventAssessment ceaReal = (ConditionalEventAssessment) itr.next();
			// Assessments are matched across the two pools by group and integer id; one missing in
			// the second pool is skipped.
			ConditionalEventAssessment ceaDt =  (ConditionalEventAssessment) tomDt.selectId( ceaReal.getGroup(), ceaReal.getIdInt() );
			if (ceaDt != null && ceaDt.getFalsePart( tomDt ) == null)
			{
				tomDt.createPersistentRelation( ceaDt, PRC.CONDEVENTASSESS_HAS_FALSEPART, dcDt );
				System.out.println( "Falsepart: " + ceaDt.toInternalString(false));
			}
		}
		
		itr = tom.selectRelatedObjects( dcReal, PRC.CONDEVENTASSESS_HAS_UNKNOWNPART, PartnerFrom.singleton() );
		while(itr.hasNext())
		{
			ConditionalEventAssessment ceaReal = (ConditionalEventAssessment) itr.next();
			ConditionalEventAssessment ceaDt =  (ConditionalEventAssessment) tomDt.selectId( ceaReal.getGroup(), ceaReal.getIdInt() );
			if (ceaDt != null && ceaDt.getUnknownPart( tomDt ) == null)
			{
				tomDt.createPersistentRelation( ceaDt, PRC.CONDEVENTASSESS_HAS_UNKNOWNPART, dcDt );
				System.out.println( "Unknownpart: " + ceaDt.toInternalString(false));
			}
		}
		
		itr = tom.selectRelatedObjects( dcReal, PRC.CONDEVENTASSESS_HAS_TRUEPART, PartnerFrom.singleton() );
		while(itr.hasNext())
		{
			ConditionalEventAssessment ceaReal = (ConditionalEventAssessment) itr.next();
			ConditionalEventAssessment ceaDt =  (ConditionalEventAssessment) tomDt.selectId( ceaReal.getGroup(), ceaReal.getIdInt() );
			if (ceaDt != null && ceaDt.getTruePart( tomDt ) == null)
			{
				tomDt.createPersistentRelation( ceaDt, PRC.CONDEVENTASSESS_HAS_TRUEPART, dcDt );
				System.out.println( "Truepart: " + ceaDt.toInternalString(false));
			}
		}
		
		tomDt.commit();
	}
		
	/**
	 * Removes duplicate targets from two relations: the texts of screen descriptions and the
	 * entries excluded by selection descriptions.
	 */
	private void fixDuplicatesInSet()
	{
		fixDuplicatesInSet(POC.UISCREENDESCR,PRC.UISCREENDESCR_HASTEXT_VALDESCR);
		fixDuplicatesInSet(POC.UISELECTIONDESCR,PRC.UISELECTIONDESCR_EXCLUDE_DBENTRY);
	}
	
	/**
	 * Counts the targets while adding them to a LeanSet and rewrites the relation only when the
	 * count differs from the set size, i.e. when some target appeared more than once. E.g. targets
	 * A, B, A give cnt 3 and size 2, so the relation is rewritten with A and B. Commits once at
	 * the end.
	 */
	private void fixDuplicatesInSet( ManagedGroup grp, PersistentRelationType prc )
	{
		Persistent pers;
		Iterator itr = tom.selectGroup( grp );
		while(itr.hasNext())
		{
			pers = (Persistent) itr.next();
			Iterator itrSet = tom.selectRelatedObjects( pers, prc )	;
			LeanSet set = new LeanSet();
			int cnt = 0;
			while (itrSet.hasNext())
			{
				set.add(itrSet.next());
				cnt++;
			}
			if (cnt != set.size())
			{
				System.out.println( pers + " fixed " + prc );
				tom.updatePersistentRelation( pers, prc, set.iterator() );
			}
		}
		tom.commit();
	}
	
	/**
	 * Runs fixLand2, the full unused-object sweep, fixAllgFragen and fixBerufGrp in this order and
	 * commits once. The sweep's own commits also save the fixLand2 changes; the two renaming steps
	 * wait for the final commit.
	 */
	private void fixEul()
	{
		fixLand2();
		delUnusedStuff();
		fixAllgFragen();
		fixBerufGrp();
		tom.commit();
	}
	
	/**
	 * Uebernimmt in der Folgen-Datenbank fuer jeden Eintrag ohne Super-Eintrag
	 * den UZV-Wert in das BU-Attribut, wenn beide Werte auf verschiedene
	 * Eintraege zeigen.
	 */
	public void fixFolgen()
	{
		DBDescription folgenDescr = (DBDescription) tom.selectId( POC.DBDESCR, 2128 );
		Iterator entries;
		
		System.out.print("Selecting Group POC.TARDBATTR for tom ...");
		tom.selectGroup( POC.TARDBATTR );	
		System.out.println("ok");
		System.out.print("Selecting DBDescriptionBenefitType ...");
		DBDescription benefitDescr = tom.getREXSystem().getDBDescriptionBenefitType();
		System.out.println("ok");
		System.out.print("Selecting BenefitTypes ...");
		BenefitType UZV = (BenefitType) tom.selectId( benefitDescr, 10 );
		BenefitType BU = (BenefitType) tom.selectId( benefitDescr, 2 );
		System.out.println("ok");
		System.out.print("Selecting TariffDBAttributeType ...");
		TariffDBAttributeType tariffDBAT = (TariffDBAttributeType) tom.selectId( POC.TARDBATTRTY, 2 );
		System.out.println("ok");
		System.out.print("Selecting iterator for disorderDB...");
		entries =  tom.selectGroup( folgenDescr);
		System.out.println("ok");
		System.out.println("looping disorderDB");
		while(entries.hasNext())
		{
			TariffDBAttribute tdbaUZV, tdbaBU;
			DBEntry entry = (DBEntry) entries.next();
			if (!entry.hasSuperEntry(tom))
			{
				tdbaUZV = entry.getTariffDBAttribute(tariffDBAT, UZV, tom);
				tdbaBU = entry.getTariffDBAttribute(tariffDBAT, BU, tom);
				if(tdbaUZV != null && tdbaBU != null)
				{
					ValueDescription vdBu = tdbaUZV.getValueDescription(tom);
					ValueDescription vdBuPr = tdbaBU.getValueDescription(tom);
					if (vdBu != null && vdBuPr != null)
					{
						DBEntry refBu = (DBEntry) ((DBReferenceValue)vdBu).getDBEntry(tom);
						DBEntry refBuPr = (DBEntry) ((DBReferenceValue)vdBuPr).getDBEntry(tom);
						if (refBu != null && refBuPr != null)
						{
							// When both reference values point at different entries, the BU
							// attribute is relinked to the UZV attribute's value description
							// object itself, so afterwards both attributes share that one value
							// description.
							if (!refBu.equals(refBuPr))
							{
								DBEntry oldRef = refBuPr;
								// The old value link is removed before the new one is added,
								// leaving the attribute with a single value description.
								tom.deletePersistentRelation( tdbaBU, PRC.DBATTR_HAS_VALDESC, vdBuPr );
								tom.createPersistentRelation( tdbaBU, PRC.DBATTR_HAS_VALDESC, vdBu );

								// The key attribute is read only for the log line; without one the
								// entry is reported and skipped, after its value has already been
								// switched.
								DBKeyAttribute dbka = entry.getDBKeyAttribute(tom);
								if(dbka == null)
								{
									System.out.println("Error Entry has no keyattribute" + entry.toInternalString(false));
									continue;
								}
								String value = ((StringValue)dbka.getValueDescription(tom)).getValue();
								System.out.println("Fixed "+value+" BuPr-Value '"+vdBuPr+"' (old Value: '"+oldRef+"')");
								try {
									// The entry itself is passed through modifyPersistentObject
									// after the switch; the returned object is kept in entry, and
									// a lock is only reported.
									entry = tom.modifyPersistentObject(entry);
								} catch (PersistentObjectIsLockedException e) {
									System.out.println(entry+ " is locked");
								}
									
							}
						} 
						else 
						{
							System.out.println("Error refFolgenEntry not found [BU:] "+refBu+" [BuPr]"+refBuPr);
						}
					} 
					else 
					{
						System.out.println("Error refValueDescr not found [BU:] "+vdBu+" [BuPr]"+vdBuPr);
					}
					
				}
				else
				{
					System.out.println("Error tariffDBAttribute not found [BU:] "+tdbaUZV+" [BuPr]"+tdbaBU);
				}
				
			}
		}
		System.out.println("Looping done");
		System.out.print("Commit changes ...");
		// A return code of 0 from commit counts as success; any other code prints error.
		if(tom.commit().getReturnCode() == 0)
			System.out.println("ok");
		else
			System.out.println("error");
		
	}
	
	/**
	 * Fills in the benefit 10 value of top-level entries in description 2128 that have none,
	 * taking it from the entry with the same key in a second pool opened for the system id named
	 * in the first line. A missing tariff attribute is created first; the value is then linked
	 * through a reference value that points at the entry found there.
	 */
	public void fixFolgenOhneValue()
	{
		ObjectManager gcr_pos = ObjectManager.create( "GCR_POS", false, false, false );
		DBDescription folgenDescr = (DBDescription) tom.selectId( POC.DBDESCR, 2128 );
		tom.selectGroup( POC.TARDBATTR );	
		gcr_pos.selectGroup( POC.TARDBATTR );

		DBDescription benefitDescr = tom.getREXSystem().getDBDescriptionBenefitType();
		BenefitType UZV_BU = (BenefitType) tom.selectId( benefitDescr, 10 );
		BenefitType UZV_GCR = (BenefitType) gcr_pos.selectId( benefitDescr, 10 );
		
		TariffDBAttributeType tariffDBAT = (TariffDBAttributeType) tom.selectId( POC.TARDBATTRTY, 2 );
		TariffDBAttributeType tariffDBAT_GCR = (TariffDBAttributeType) gcr_pos.selectId( POC.TARDBATTRTY, 2 );
		
		Iterator entries = tom.selectGroup(folgenDescr);
		while(entries.hasNext())
		{
			TariffDBAttribute tdbaBu;
			DBEntry emptyEntry = (DBEntry) entries.next();
			// Only top-level entries are processed; any entry with a super entry is skipped.
			if(emptyEntry.hasSuperEntry(tom))
				continue;
			
			tdbaBu = emptyEntry.getTariffDBAttribute(tariffDBAT, UZV_BU, tom);
			if(tdbaBu == null)
			{
				System.out.println(emptyEntry + " has no bufolgen Attribute");
				// The new tariff attribute is tied to the benefit type and to tariff attribute
				// type 2 before it is attached, so the value check below sees it as empty and
				// fills it.
				tdbaBu = (TariffDBAttribute) tom.createPersistentObject( POC.TARDBATTR );
				tom.createPersistentRelation(tdbaBu,PRC.TARDBATTR_HAS_BENTY,UZV_BU);
				tom.createPersistentRelation(tdbaBu,PRC.DBATTR_HAS_DBATTRTY,tariffDBAT);
				tom.createPersistentRelation(emptyEntry,PRC.DBENTRY_CANHAVE_DBATTR, tdbaBu);
			}
							
			if (tdbaBu.getValueDescription(tom) == null)
			{
				System.out.println(emptyEntry+" has no bufolgen Value");
				DBEntry refEntry;
				DBKeyAttribute dbka = emptyEntry.getDBKeyAttribute(tom);
				if(dbka == null)
				{
					System.out.println("Error Entry has no keyattribute" + emptyEntry.toInternalString(false));
					continue;
				}
				String value = ((StringValue)dbka.getValueDescription(tom)).getValue();
				// The key value is looked up in the second pool with the description fetched from
				// the main pool; a miss is reported and the entry stays without value.
				refEntry = (DBEntry)gcr_pos.selectByGcreKey( folgenDescr, value );
				if(refEntry == null)
				{
					System.out.println("Error reference entry not found " + emptyEntry.toInternalString(false) + " (" +value+ ")");
					continue;
				} 
				else 
				{
					System.out.println("refEntry is "+refEntry+" "+value);
					ValueDescription vd = refEntry.getTariffDBAttribute(tariffDBAT_GCR, UZV_GCR, gcr_pos).getValueDescription(gcr_pos);
					if (vd != null)
					{
						DBEntry refStat = (DBEntry) ((DBReferenceValue)vd).getDBEntry(gcr_pos);
						System.out.println("Value is "+refStat);
						if (refStat != null)
						{
							// Reuses the reference value already pointing at refStat. Otherwise a
							// new one is created and linked to refStat.
							DBReferenceValue ref = (DBReferenceValue) tom.selectRelatedObject(refStat, PRC.DBREFVAL_POINTSTO_DBENTRY, PartnerFrom.singleton());
									
							if(ref == null)
							{
								ref = (DBReferenceValue) tom.createPersistentObject(POC.DBREFVAL);
								tom.createPersistentRelation(ref, PRC.DBREFVAL_POINTSTO_DBENTRY, refStat);
							}
							// The tariff attribute gets the reference value whether it was reused
							// or just created.
							tom.createPersistentRelation(tdbaBu, PRC.DBATTR_HAS_VALDESC, ref);
							
							try {
								emptyEntry = tom.modifyPersistentObject(emptyEntry);
							} catch (PersistentObjectIsLockedException e) {
								System.out.println(emptyEntry + " is locked");
							}
						} 
						else 
						{
							System.out.println("Error no Value"+refStat);
						}
					} 
					else 
					{
						System.out.println("Error no Value"+refEntry);
					}
				}
			}
		}
		if(tom.commit().getReturnCode()==0)
			System.out.println("commit ok");
		else
			System.out.println("commit error");
	}

	/**
	 * For every entry of description 2141, ensures attributes of types 66, 21 and 60 exist and
	 * hold a value: a missing attribute is created and linked, and one without value is linked to
	 * reference value 360. Existing values are kept. Nothing is committed.
	 */
	private void fixLand()
	{
		DBDescription de = (DBDescription) tom.selectId( POC.DBDESCR, 2141 );
		
		DBAttributeType anredeType = (DBAttributeType) tom.selectId( POC.DBATTRTY, 66);
		DBAttributeType anredeTypeVersAllg = (DBAttributeType) tom.selectId( POC.DBATTRTY, 21);
		DBAttributeType landCat = (DBAttributeType) tom.selectId( POC.DBATTRTY, 60);
			
		DBReferenceValue and = (DBReferenceValue) tom.selectId( POC.DBREFVAL, 360 );
		DBReferenceValue land = (DBReferenceValue) tom.selectId( POC.DBREFVAL, 520);
			
		Iterator itrEntries = tom.selectGroup( de );
		Persistent pers = null;
		
		while(itrEntries.hasNext())
		{
			DBEntry entry = (DBEntry) itrEntries.next();
			
			DBAttribute anrede = entry.getDBAttribute(anredeType, tom);
			if (anrede == null)
			{
				System.out.println( entry +  " no attr for Wohnsitz ");
				anrede = (DBAttribute) tom.createPersistentObject(POC.DBATTR);
				tom.createPersistentRelation(entry, PRC.DBENTRY_CANHAVE_DBATTR, anrede);
				tom.createPersistentRelation( anrede, PRC.DBATTR_HAS_DBATTRTY,  anredeType);
			}

			
			if (anrede.getValueDescription(tom) == null)
			{
				tom.createPersistentRelation( anrede, PRC.DBATTR_HAS_VALDESC,  and );
				System.out.println( entry +  " " + anrede.getDBAttributeType(tom ) + " now " + and );
			}
			
			anrede = entry.getDBAttribute(anredeTypeVersAllg, tom);
			if (anrede == null)
			{
				System.out.println( entry +  " no attr for VN Wohnsitz ");
				anrede = (DBAttribute) tom.createPersistentObject(POC.DBATTR);
				tom.createPersistentRelation(entry, PRC.DBENTRY_CANHAVE_DBATTR, anrede);
				tom.createPersistentRelation( anrede, PRC.DBATTR_HAS_DBATTRTY,  anredeTypeVersAllg);
			}
			if (anrede.getValueDescription(tom) == null)
			{
				tom.createPersistentRelation( anrede, PRC.DBATTR_HAS_VALDESC,  and );
				System.out.println( entry +  " " + anrede.getDBAttributeType(tom ) + " now " + and );
			}

			anrede = entry.getDBAttribute(landCat, tom);
			if (anrede == null)
			{
				System.out.println( entry +  " no attr for landcat ");
				anrede = (DBAttribute) tom.createPersistentObject(POC.DBATTR);
				tom.createPersistentRelation(entry, PRC.DBENTRY_CANHAVE_DBATTR, anrede);
				tom.createPersistentRelation( anrede, PRC.DBATTR_HAS_DBATTRTY,  landCat);
			}
			if (anrede.getValueDescription(tom) == null)
			{
				tom.createPersistentRelation( anrede, PRC.DBATTR_HAS_VALDESC,  and );
				System.out.println( entry +  " " + anrede.getDBAttributeType(tom ) + " now " + land );
			}
		}
	}
	
	/**
	 * For every entry of description 2141, ensures the attribute of type 60 exists and points at
	 * reference value 520: a missing one is created, an empty one gets 520, and one holding value
	 * 360 is switched to 520. Any other value is kept; the caller commits.
	 */
	private void fixLand2()
	{
		DBDescription de = (DBDescription) tom.selectId( POC.DBDESCR, 2141 );
		DBAttributeType landCat = (DBAttributeType) tom.selectId( POC.DBATTRTY, 60);
			
		DBReferenceValue and = (DBReferenceValue) tom.selectId( POC.DBREFVAL, 360 );
		DBReferenceValue land = (DBReferenceValue) tom.selectId( POC.DBREFVAL, 520);
			
		Iterator itrEntries = tom.selectGroup( de );
		Persistent pers = null;
		
		while(itrEntries.hasNext())
		{
			DBEntry entry = (DBEntry) itrEntries.next();
			DBAttribute landCatAttr = entry.getDBAttribute(landCat, tom);
			if (landCatAttr == null)
			{
				System.out.println( entry +  " no attr for landcat ");
				landCatAttr = (DBAttribute) tom.createPersistentObject(POC.DBATTR);
				tom.createPersistentRelation(entry, PRC.DBENTRY_CANHAVE_DBATTR, landCatAttr);
				tom.createPersistentRelation( landCatAttr, PRC.DBATTR_HAS_DBATTRTY,  landCat);
			}
			if (landCatAttr.getValueDescription(tom) == null)
			{
				tom.createPersistentRelation( landCatAttr, PRC.DBATTR_HAS_VALDESC,  land );
				System.out.println( entry +  " " + landCatAttr.getDBAttributeType(tom ) + " now " + land );
			}
			else if(landCatAttr.getValueDescription(tom) == and)
			{
				System.out.println("changed "+entry+" "+landCatAttr.getDBAttributeType(tom)+" now "+land);
				tom.deletePersistentRelation(landCatAttr, PRC.DBATTR_HAS_VALDESC, and);
				tom.createPersistentRelation( landCatAttr, PRC.DBATTR_HAS_VALDESC,  land );
			}
		}
	}

	/**
	 * Swaps the targets of every database relation of type 2: a link to entry 2 of description
	 * 2122 moves to entry 3 and a link to entry 3 moves to entry 2, while other targets are only
	 * reported. Each relation is visited once, so a second run swaps everything back. Commits at
	 * the end.
	 */
	private void fixMaleFemaleDis()
	{
		DBRelationType relTy = (DBRelationType) tom.selectId( POC.DBRELTY, 2 );
		Iterator itr = tom.selectRelatedObjects( relTy, PRC.DBREL_HAS_DBRELTY, PartnerFrom.singleton() );
		DBDescription de = (DBDescription) tom.selectId( POC.DBDESCR, 2122 );
		
		DBEntry male = (DBEntry) tom.selectId( de, 2 );
		DBEntry female = (DBEntry) tom.selectId( de, 3 );

		while(itr.hasNext())
		{
			DBRelation rel = (DBRelation) itr.next();
			DBEntry linkTo = (DBEntry) tom.selectRelatedObject( rel, PRC.DBREL_LINKTO_DBENTRY );
			Persistent linkedFrom = tom.selectRelatedObject( rel, PRC.DBENTRY_LINKFROM_DBREL, PartnerFrom.singleton() );
			if (linkTo != null)
			{
				if (linkTo == male)
				{
					tom.deletePersistentRelation( rel, PRC.DBREL_LINKTO_DBENTRY, linkTo );
					tom.createPersistentRelation( rel, PRC.DBREL_LINKTO_DBENTRY, female );
					System.out.println( linkedFrom + " is now " + female );
				}
				else if (linkTo == female)
				{
					tom.deletePersistentRelation( rel, PRC.DBREL_LINKTO_DBENTRY, linkTo );
					tom.createPersistentRelation( rel, PRC.DBREL_LINKTO_DBENTRY, male );
					System.out.println( linkedFrom + " is now " + male);
				}
				else
					System.out.println( linkedFrom + " is not natural "+ linkTo);
			}
		}
		tom.commit();
	}
	
	/**
	 * Marks all objects of the listed groups as modified without touching author and date.
	 */
	void fixMicros()
	{
		// The flag on DBTransaction is set before any group is touched, and nothing here resets
		// it; the helper also sets it per group.
		DBTransaction.setDoNotTouchAuthorAndDate( true );
		fixMicros( POC.VARIABLE );
		fixMicros( POC.DBDESCR );
		fixMicros( POC.STROPCONCAT );
		fixMicros( POC.POSMODULE );
		fixMicros( POC.POSNODE );
		fixMicros( POC.CONDRES );
		fixMicros( POC.UISCREENDESCR );
		fixMicros( POC.UIGROUPDESCR );
		fixMicros( POC.UINUMBERINPUTDESCR );
		fixMicros( POC.UITEXTINPUTDESCR );
		fixMicros( POC.UITIMEINPUTDESCR );
		fixMicros( POC.UIDATEINPUTDESCR );
		fixMicros( POC.UISELECTIONDESCR );
		fixMicros( POC.UILABELDESCR );
		fixMicros( POC.UIBUTTONDESCR );
		fixMicros( POC.UIRELATIONDESCR );
		fixMicros( POC.RESRULE );
		fixMicros( POC.RESRULEPA );
		fixMicros( POC.SRCOBJDESCR );
		fixMicros( POC.SRCATTRDESCR );
		fixMicros( POC.EVENTFILTER );
		fixMicros( POC.MAINTROLE );
		fixMicros( POC.UIFONTDESCR );
		fixMicros( POC.RESLEVEL );
		fixMicros( POC.UNITCONVERSION );
		fixMicros( POC.CASEOBJTYREL );
		fixMicros( POC.RISKTY );
		fixMicros( POC.CASEATTRTY );
		fixMicros( POC.STDASSESSRULE );
		fixMicros( POC.CONSISTRULE );
		fixMicros( POC.RESTY );
	}

	/**
	 * Passes every object of the group through modifyPersistentObject without changing anything,
	 * so each one is marked as modified for the commit that follows. Locked objects are reported
	 * and skipped, and each group is committed on its own.
	 */
	private void fixMicros( ManagedGroup grp )
	{
		DBTransaction.setDoNotTouchAuthorAndDate( true );
		Iterator itr = tom.selectGroup( grp );
		while (itr.hasNext())
		{
			Persistent pers = (Persistent) itr.next();
			try
			{
				pers = tom.modifyPersistentObject( pers );
			}
			catch( PersistentObjectIsLockedException ex )
			{
				System.out.println( pers + " is locked" );
			}
		}
		tom.commit();
	}
	
	/**
	 * Repairs multiple super entries in description 2128.
	 */
	private void fixMultipleSupers()
	{
		DBDescription de = (DBDescription) tom.selectId( POC.DBDESCR, 2128 );
		fixMultipleSupers( de );
	}
	
	/**
	 * For every entry with more than one super entry, keeps only the candidate with the longest
	 * key string as its single super. The entry and each candidate are expected to carry a key
	 * attribute holding a StringValue. Commits at the end.
	 */
	private void fixMultipleSupers( ManagedGroup grp )
	{
		DBTransaction.setDoNotTouchAuthorAndDate( true );
		Iterator itrEntries = tom.selectGroup( grp );
		DBEntry pers;
		DBAttribute dba; 
		DBKeyAttributeType dbka = ((DBDescription)grp).getDBKeyAttributeType( tom);
		while(itrEntries.hasNext())
		{
			pers = (DBEntry) itrEntries.next();
			SimpleList al;
			al = new SimpleList( tom.selectRelatedObjects( pers, PRC.DBENTRY_HAS_SUPER_DBENTRY ) );
			if (al.size() > 1)
			{
				DBEntry bestEntry = (DBEntry) al.get(0);
				String bestKey = null;

				dba = (DBAttribute) bestEntry.getDBAttribute(dbka, tom);
				bestKey  = ( (StringValue) dba.getValueDescription( tom ) ).getValue();
				
				DBEntry betterEntry;
				String betterKey = null;

				// Only a strictly longer key replaces the best, so ties keep the earlier
				// candidate. E.g. keys 12, 123 and 124 end with 123.
				for (int jj = 1; jj < al.size(); jj++)
				{
					betterEntry = (DBEntry) al.get(jj);
					dba = (DBAttribute) betterEntry.getDBAttribute(dbka, tom);
					betterKey = ((StringValue)dba.getValueDescription( tom )).getValue();
					if (betterKey.length() > bestKey.length())
					{
						bestEntry = betterEntry;
						bestKey = betterKey;
					}
				}
				
				dba = (DBAttribute) pers.getDBAttribute(dbka, tom);
				String s = ((StringValue)dba.getValueDescription( tom )).getValue();
				System.out.println( pers.toInternalString(false) + " " + s + " new Super: " + bestKey );
				// The to-one update replaces all super links with bestEntry alone.
				tom.updatePersistentToOneRelation( pers, PRC.DBENTRY_HAS_SUPER_DBENTRY, bestEntry );
			}
			
		}
		tom.commit();
	}

	/**
	 * Moves every conditional event assessment whose condition is composed expression 26274 to
	 * expression 26271, removing the old link first. Nothing is committed.
	 */
	private void fixSportAusland()
	{
		ComposedExpression ceIst = (ComposedExpression) tom.selectId( POC.COMPEXPR, 26274 );
		ComposedExpression ceSoll = (ComposedExpression) tom.selectId( POC.COMPEXPR, 26271 );
		Iterator itr = tom.selectRelatedObjects( ceIst, PRC.CONDEVENTASSESS_HAS_COND, PartnerFrom.singleton() );
		while (itr.hasNext())
		{
			ConditionalEventAssessment cea =  (ConditionalEventAssessment) itr.next();
			tom.deletePersistentRelation( cea, PRC.CONDEVENTASSESS_HAS_COND, ceIst );
			tom.createPersistentRelation( cea, PRC.CONDEVENTASSESS_HAS_COND, ceSoll );
		}
	}
	
	/**
	 * Creates numFiles new rules, each with one event assessment, for the given risk type and
	 * event type, creating a rule based standard method for the risk type if it has none. A
	 * missing risk or event type is printed and then raises a RuntimeException. If the existing
	 * method is not rule based, nothing is generated. Nothing is committed.
	 */
	private void generate( int nrRisk, int nrEvent, int numFiles )
	{
		RiskType ri = (RiskType) tom.selectId( POC.RISKTY, nrRisk );
		if (ri == null)
		{
			System.out.println( "no RiskType for id" + nrRisk );
			throw new RuntimeException( "null Object" );
		}
		// Event types are entries of the description the system links through
		// SYSTEM_HAS_DBDESCR_EVENTTY, so nrEvent is an entry id within it.
		DBDescription de = (DBDescription) tom.selectRelatedObject( tom.getREXSystem(), PRC.SYSTEM_HAS_DBDESCR_EVENTTY );
		EventType et = (EventType) tom.selectId( de, nrEvent );
		if (et == null)
		{
			System.out.println( "no EventType for id" + nrEvent );
			throw new RuntimeException( "null Object" );
		}
		
		StandardAssessmentMethod sam = getOrCreateStdAssessmentMethod( ri );
		RuleBasedAssessment rbam = null;
		if (sam instanceof RuleBasedAssessment)
		{
			rbam = (RuleBasedAssessment) sam;
			for (int jj = 0 ; jj < numFiles; jj++)
			{
				createRuleAndAssessment( ri, et, rbam );
			}
		}
	}
	
	/**
	 * Creates a maintenance entry with the given id in the description and names it in German
	 * only; the caller commits.
	 */
	private void genMaintEntry( MaintDBDescription mdd, int id, String name )
	{
		MaintDBEntry mde = (MaintDBEntry) tom.createPersistentObject( mdd, id  );
		mde.setName( name, Locale.GERMAN );
	}
	
	/**
	 * Writes the micro attributes of pers as semicolon separated values in the order of the
	 * group's micro attribute descriptions. counters keeps a separate running slot index per type
	 * 1 to 4, read as string, int, boolean and double, because each type has its own slot
	 * numbering. E.g. descriptions of types 1, 2, 1 read string slot 0, int slot 0 and string slot
	 * 1.
	 */
	private StringBuilder getMicroAtt( Persistent pers )
	{
		StringBuilder sb = new StringBuilder();
		int[] counters = new int[4];
		
		MicroAttributeDescription mad;

		counters[0] = 0;
		counters[1] = 0;
		counters[2] = 0;
		counters[3] = 0;

		MicroAttributeInfo mai = RelationHelper.getMicros4POC( pers );
		if (mai != null)
		{	
			Iterator itrMAD = mai.getMicroAttributeDescriptions();
			// Without micro attributes on pers the builder stays empty; a type of -1 is skipped
			// without advancing any counter.
			if (pers.getMicroAttributes() != null )
			{			
				while (itrMAD.hasNext())
				{
					mad = (MicroAttributeDescription) itrMAD.next();
					if (mad.getType() == -1)
						continue;
					int width = counters[mad.getType()-1];

					switch (mad.getType())
					{
						case 1 : 
							// A null string becomes an empty field; other strings are trimmed
							// before the separator.
							if (pers.getMicroAttributes().getString(width) == null)
								sb.append( ";" );
							else
								sb.append( pers.getMicroAttributes().getString( width ).trim() + ";" ); 
							break;
						case 2 : sb.append( pers.getMicroAttributes().getInt(width) + ";" ); break;
						case 3 : sb.append( pers.getMicroAttributes().getBoolean(width) + ";" ); break;
						case 4 : sb.append( pers.getMicroAttributes().getDouble(width) + ";" ); break;
					}
					counters[mad.getType()-1]++;
				}
			}
		}
		return sb;
	}
	
	/**
	 * Builds the header that matches getMicroAtt: one name per description, skipping type -1 the
	 * same way so header and value columns line up.
	 */
	private StringBuilder getMicroAttDesc( PersistentGroup pg )
	{
		StringBuilder sb = new StringBuilder();
		int[] counters = new int[4];
		
		MicroAttributeDescription mad;

		counters[0] = 0;
		counters[1] = 0;
		counters[2] = 0;
		counters[3] = 0;

		MicroAttributeInfo mai = RelationHelper.getMicros4POC( pg );
		if (mai != null)
		{	
			Iterator itrMAD = mai.getMicroAttributeDescriptions();
			while (itrMAD.hasNext())
			{
				mad = (MicroAttributeDescription) itrMAD.next();
				if (mad.getType() == -1)
					continue;
				sb.append( mad.getName()+ ";" );
				counters[mad.getType()-1]++;
			}
		}
		return sb;
	}

	/**
	 * Returns the standard method linked to the risk type, or creates a rule based method named
	 * after the risk type, links it and returns it. An existing method is returned whatever its
	 * kind, so callers check for RuleBasedAssessment themselves. Nothing is committed.
	 */
	private StandardAssessmentMethod getOrCreateStdAssessmentMethod( RiskType riskty )
	{
		StandardAssessmentMethod stdMD;
		RuleBasedAssessment rbam;

		stdMD = (StandardAssessmentMethod) tom.selectRelatedObject( riskty, PRC.RISKTY_HAS_STDASSESSMD );
		if (stdMD == null)
		{
			rbam = (RuleBasedAssessment) tom.createPersistentObject( POC.RULEBASEDMD );
			rbam.setName( riskty.getNameOrId(), Locale.GERMAN);
			tom.createPersistentRelation( riskty, PRC.RISKTY_HAS_STDASSESSMD, rbam );
			stdMD = rbam;
		}
		return stdMD;
	}
	
	/**
	 * Opens the object pool for systemId and wraps it in a new transaction manager. Must run
	 * before any other method, since om and tom start as null; calling it again replaces both, and
	 * pending changes of the old tom are not committed here.
	 */
	public void init( String systemId )
	{
		SYSTEM_ID = systemId;
		om = ObjectManager.create( SYSTEM_ID, false, false, false );
		tom = new TransactionObjectManager( om );
	}
		
	private void initAuthorDate()
	{
	}

	/**
	 * For ids 0 to 11 inclusive, twelve in all, links the entry with that id in description 2136
	 * to the reference value that points at the entry with the same id in description 2123,
	 * through attribute type 2. A missing attribute is created; the value link is added even if
	 * the attribute already had one. Nothing is committed.
	 */
	private void initBrancheStellung()
	{
		DBDescription brancheDescr = (DBDescription) tom.selectId( POC.DBDESCR, 2123 );
		DBDescription stellungDescr = (DBDescription) tom.selectId( POC.DBDESCR, 2136 );

		DBAttributeType link_branche_stellung = (DBAttributeType) tom.selectId( POC.DBATTRTY, 2 );

		for (int jj = 0; jj <= 11; jj++)
		{
			DBEntry brancheEntry = (DBEntry) tom.selectId( brancheDescr, jj );
			DBEntry stellungEntry = (DBEntry) tom.selectId( stellungDescr, jj );

			DBReferenceValue  refVal = (DBReferenceValue) tom.selectRelatedObject( brancheEntry, PRC.DBREFVAL_POINTSTO_DBENTRY, PartnerFrom.singleton() );
			DBAttribute dbAttr = stellungEntry.getDBAttribute(  link_branche_stellung, tom );
			if (dbAttr == null)
			{
				dbAttr = (DBAttribute) tom.createPersistentObject( POC.DBATTR );
				tom.createPersistentRelation( dbAttr, PRC.DBATTR_HAS_DBATTRTY, link_branche_stellung );
				tom.createPersistentRelation( stellungEntry, PRC.DBENTRY_CANHAVE_DBATTR, dbAttr );
			}
			tom.createPersistentRelation( dbAttr, PRC.DBATTR_HAS_VALDESC, refVal);
		}
	}
	
	/**
	 * Copies the English names of the entries of maintenance description 1000 to German; names
	 * without English text are left alone. Nothing is committed.
	 */
	private void initDEimages()
	{
		final Locale DE = Locale.GERMAN;
		final Locale EN = Locale.ENGLISH;
		
		copyNames( (MaintDBDescription) tom.selectId(POC.MAINTDBDESC, 1000 ), EN, DE );
	}
	
	/**
	 * Creates the maintenance entries for the micro attributes of each listed UI group in turn and
	 * commits them all at once.
	 */
	private void initMicroDB()
	{
		initMicroDB( POC.UIAPPEARANCEDESCR );
		initMicroDB( POC.UISCREENDESCR );
		initMicroDB( POC.UIGROUPDESCR );
		initMicroDB( POC.UIQUESTIONDESCR );
		initMicroDB( POC.UINUMBERINPUTDESCR );
		initMicroDB( POC.UITEXTINPUTDESCR );
		initMicroDB( POC.UITIMEINPUTDESCR );
		initMicroDB( POC.UIDATEINPUTDESCR );
		initMicroDB( POC.UISELECTIONDESCR );
		initMicroDB( POC.UILABELDESCR );
		initMicroDB( POC.UIBUTTONDESCR );
		initMicroDB( POC.UILAYOUTDESCR );
		initMicroDB( POC.UIELEMENTDESCR );
		initMicroDB( POC.UIRELATIONDESCR );
		tom.commit();
	}
	
	/**
	 * Each micro attribute description becomes an entry of maintenance description 1005, with the
	 * description's database id as its id and its name in English and German. The JVM default
	 * locale is set to German as a side effect and stays so after the call. Groups without micro
	 * attribute info are skipped.
	 */
	private void initMicroDB( ManagedGroup grp )
	{
		MicroAttributeInfo mai;
		mai = RelationHelper.getMicros4POC( grp );
		if (mai != null)
		{	
			Iterator itrMAD = mai.getMicroAttributeDescriptions();
			MicroAttributeDescription mad;
			int count = 0;
			Locale.setDefault( Locale.GERMAN );
			MaintDBDescription mdd = (MaintDBDescription) tom.selectId( POC.MAINTDBDESC, 1005 );
			while (itrMAD.hasNext())
			{
				count++;
				mad = (MicroAttributeDescription) itrMAD.next();
				int id = mad.getDbId();
				Persistent mde = tom.createPersistentObject( mdd, id );
				mde.setName( mad.getName(), Locale.ENGLISH );
				mde.setName( mad.getName(), Locale.GERMAN );
				System.out.println(	mde.toInternalString(true));
			}
		}
	}
		
	/**
	 * Sets nameInfo on every database description: 7 for description 2111 and for any description
	 * without display attribute types, 0 otherwise. A commit follows each description, so a
	 * failure later leaves earlier changes saved; exceptions are printed and the loop goes on.
	 */
	private void initNameInfo()
	{
		Persistent pers;
		DBDescription desc;

		Iterator itr = tom.selectGroup( POC.DBDESCR );
		while(itr.hasNext())
		{
			desc = (DBDescription) itr.next();
			try
			{
				desc = tom.modifyPersistentObject( desc );
				Iterator itrDispAttr = tom.selectRelatedObjects( desc, PRC.DBDESC_HAS_DISPL_ATTRTY );
				if (desc.getIdInt() == 2111 || !itrDispAttr.hasNext())
				{
					desc.setNameInfo( 7 );
				}
				else
					desc.setNameInfo( 0 );
			}
			catch( Exception ex )
			{
				System.out.println( ex );
				ex.printStackTrace();
			}
			tom.commit();
		}
	}

	/**
	 * Copies each rule based method's entrySpecificRules flag into boolean micro attribute slot 1
	 * of its risk type; risk types with another kind of method are left alone. The method is read
	 * through om while the risk type is changed through tom, and one commit at the end saves all
	 * changes.
	 */
	private void initRiskTypeResultMicro()
	{
		Persistent pers;
		Iterator itrRiskTypes = tom.selectGroup( POC.RISKTY );
		while(itrRiskTypes.hasNext())
		{
			pers = (Persistent) itrRiskTypes.next();
			RiskType riskTy = (RiskType) pers;
			StandardAssessmentMethod sam = riskTy.getStdAssessMethod( om );
			if (sam.isInstanceOfGroup( POC.RULEBASEDMD ))
			{
				RuleBasedAssessment rba = null;
				rba = (RuleBasedAssessment) sam;
				try
				{
					pers = tom.modifyPersistentObject( riskTy );
					pers.getMicroAttributes().setBoolean( 1, rba.isEntrySpecificRules() );
				}
				catch( Exception ex )
				{
					System.out.println( ex );
				}
			}
		}
		tom.commit();
	}
	
	/**
	 * Reverses each sub risk link: every link r1 has-sub r2 is removed and recorded, then r2
	 * has-sub r1 is created for each recorded pair, all committed at once. Every removal happens
	 * before any creation, so each pair comes from the original links. Only one sub per risk type
	 * is read, as selectRelatedObject returns a single object.
	 */
	private void invertRiskTypes()
	{
		RiskType r1;
		RiskType r2;

		HashMap hm = new HashMap();

		Iterator itr = RiskType.riskTypes( tom );
		while(itr.hasNext())
		{
			r1 = (RiskType) itr.next();
			r2 = (RiskType) om.selectRelatedObject( r1, PRC.RISKTY_HASSUB_RISKTY );
			if (r2 != null)
			{
				hm.put( r1, r2 );
				tom.deletePersistentRelation( r1, PRC.RISKTY_HASSUB_RISKTY, r2 );
			}
		}
		
		Set keys = hm.keySet();
		Iterator itrKeys = keys.iterator();
		
		Object hashKey;
		while(itrKeys.hasNext())
		{
			hashKey = itrKeys.next();
			// The map holds r1 to r2, so here the stored value becomes the new parent and the key
			// its sub.
			r1 = (RiskType) hm.get( hashKey );
			r2 = (RiskType) hashKey;
			tom.createPersistentRelation( r1, PRC.RISKTY_HASSUB_RISKTY, r2 );
		}
		tom.commit();
	}
	
	/**
	 * Adds a new source attribute description for the attribute type to sod, with request 34 as
	 * its unknown reaction, and commits.
	 */
	private void linkToSrcType( CaseAttributeType cat, SourceObjectDescription sod )
	{
		RequestOfInformation req = (RequestOfInformation) tom.selectId( POC.REQUEST, 34 );
		SourceAttributeDescription sadNew = (SourceAttributeDescription) tom.createPersistentObject( POC.SRCATTRDESCR );
		tom.createPersistentRelation( sadNew, PRC.SRCATTRDESCR_HAS_CASEATTRTY, cat );
		tom.createPersistentRelation( sadNew, PRC.SRCATTRDESCR_HAS_UNKNOWNREACT, req );
		tom.createPersistentRelation( sod, PRC.SRCOBJDESCR_HAS_SRCATTRDESCR, sadNew );
		tom.commit();
		System.out.println( "done" );
	}

	/**
	 * Creates a source object description for the case object type under the source type, then
	 * adds an attribute description for each attribute type the object type can have. Each inner
	 * call commits, so the object description is saved with the first attribute; the final commit
	 * covers an object type without attribute types.
	 */
	private void linkToSrcType( CaseObjectType cot, SourceType st )
	{
		SourceObjectDescription sod = (SourceObjectDescription) tom.createPersistentObject( POC.SRCOBJDESCR );
		
		tom.createPersistentRelation( st, PRC.SRCTY_HAS_SRCOBJDESCR, sod );
		tom.createPersistentRelation( sod, PRC.SRCOBJDESCR_HAS_CASEOBJTY, cot );
		
		Iterator itr = tom.selectRelatedObjects( cot, PRC.CASEOBJTY_CANHAVE_CASEATTRTY );
		while(itr.hasNext())
		{
			CaseAttributeType cat = (CaseAttributeType) itr.next();
			linkToSrcType( cat, sod );
		}
		tom.commit();
		System.out.println( "done" );
	}
		
	/**
	 * Hauptprogramm zum Testen.
	 * @param args wird nicht ausgewertet
	 */
	private static void main(String[] args)
	{
		// Logs to AssessmentGenerator.log with the value 32768 passed to startLog and entered as
		// area right after. English becomes the default locale before init opens the DEMO pool,
		// and only showBenefitEventRelation runs.
		JLog.startLog( 
			"AssessmentGenerator", 
			JLog.makeAbsoluteLogFileName( "AssessmentGenerator.log" ), 
			false, 
			32768, 
			true );
		JLog.enterArea( 32768 );
		System.out.println( "AssessmentGenerator started" );
		Locale.setDefault( Locale.ENGLISH);
		AssessmentGenerator ag = new AssessmentGenerator();
		ag.init( "DEMO" );
		ag.showBenefitEventRelation();
		System.out.println( "AssessmentGenerator done" );
	}
	
	/**
	 * For each code and reference value id in the table, prints a row with the code, the id of the
	 * entry the value points at and that entry's group id, followed by the group's log name after
	 * //. Ids not found print an error line instead. Read only through om; rows listed twice print
	 * twice.
	 */
	private void makeRefvalInfo()
	{
		Object[][] data =
		{
			{"1002",	"40"	},
			{"131",	"201"	},
			{"132",	"203"	},
			{"157",	"234"	},
			{"158",	"235"	},
			{"38-Auge",	"394"	},
			{"38-Blut",	"395"	},
			{"38-Rauchen",	"0"	},
			{"413",	"112"	},
			{"4886",	"290"	},
			{"4887",	"289"	},
			{"4888",	"288"	},
			{"4889",	"287"	},
			{"4890",	"286"	},
			{"4891",	"284"	},
			{"4892",	"282"	},
			{"4893",	"280"	},
			{"4894",	"278"	},
			{"4895",	"276"	},
			{"4896",	"274"	},
			{"4897",	"272"	},
			{"4898",	"270"	},
			{"4899",	"268"	},
			{"4900",	"252"	},
			{"4901",	"250"	},
			{"4902",	"249"	},
			{"4903",	"248"	},
			{"4904",	"247"	},
			{"4905",	"246"	},
			{"4906",	"245"	},
			{"4907",	"244"	},
			{"4908",	"243"	},
			{"4909",	"242"	},
			{"4910",	"235"	},
			{"4911",	"234"	},
			{"4912",	"233"	},
			{"4913",	"232"	},
			{"4914",	"231"	},
			{"4915",	"230"	},
			{"4916",	"229"	},
			{"4917",	"227"	},
			{"4918",	"225"	},
			{"4919",	"223"	},
			{"4920",	"214"	},
			{"4921",	"213"	},
			{"4922",	"212"	},
			{"4923",	"211"	},
			{"4924",	"210"	},
			{"4925",	"208"	},
			{"4926",	"207"	},
			{"4927",	"205"	},
			{"4928",	"203"	},
			{"4929",	"201"	},
			{"4930",	"187"	},
			{"4931",	"186"	},
			{"4932",	"185"	},
			{"4933",	"184"	},
			{"4934",	"183"	},
			{"4935",	"182"	},
			{"4936",	"180"	},
			{"4937",	"178"	},
			{"4938",	"176"	},
			{"4939",	"174"	},
			{"4940",	"164"	},
			{"4941",	"163"	},
			{"4942",	"162"	},
			{"4943",	"161"	},
			{"4944",	"160"	},
			{"4945",	"159"	},
			{"4946",	"157"	},
			{"4947",	"155"	},
			{"4948",	"153"	},
			{"4949",	"151"	},
			{"4950",	"139"	},
			{"4951",	"137"	},
			{"4952",	"136"	},
			{"4953",	"135"	},
			{"4954",	"133"	},
			{"4955",	"132"	},
			{"4956",	"130"	},
			{"4957",	"128"	},
			{"4958",	"126"	},
			{"4959",	"124"	},
			{"4960",	"114"	},
			{"4961",	"113"	},
			{"4962",	"112"	},
			{"4963",	"111"	},
			{"4964",	"110"	},
			{"4965",	"109"	},
			{"4966",	"107"	},
			{"4967",	"105"	},
			{"4968",	"103"	},
			{"4969",	"101"	},
			{"4970",	"90"	},
			{"4971",	"89"	},
			{"4972",	"88"	},
			{"4973",	"87"	},
			{"4974",	"86"	},
			{"4975",	"85"	},
			{"4976",	"82"	},
			{"4977",	"80"	},
			{"4978",	"78"	},
			{"4979",	"75"	},
			{"4980",	"64"	},
			{"4981",	"63"	},
			{"4982",	"62"	},
			{"4983",	"61"	},
			{"4984",	"60"	},
			{"4985",	"59"	},
			{"4986",	"58"	},
			{"4987",	"55"	},
			{"4988",	"53"	},
			{"4989",	"51"	},
			{"4990",	"36"	},
			{"4991",	"35"	},
			{"4992",	"34"	},
			{"4993",	"33"	},
			{"4994",	"32"	},
			{"4995",	"31"	},
			{"4996",	"30"	},
			{"4997",	"28"	},
			{"4998",	"26"	},
			{"4999",	"24"	},
			{"5000",	"228"	},
			{"5001",	"226"	},
			{"5002",	"224"	},
			{"5003",	"222"	},
			{"5004",	"221"	},
			{"5005",	"220"	},
			{"5006",	"219"	},
			{"5007",	"218"	},
			{"5008",	"217"	},
			{"5009",	"216"	},
			{"5010",	"206"	},
			{"5011",	"204"	},
			{"5012",	"202"	},
			{"5013",	"200"	},
			{"5014",	"199"	},
			{"5015",	"198"	},
			{"5016",	"197"	},
			{"5017",	"196"	},
			{"5018",	"195"	},
			{"5019",	"194"	},
			{"5020",	"181"	},
			{"5021",	"179"	},
			{"5022",	"177"	},
			{"5023",	"175"	},
			{"5024",	"173"	},
			{"5025",	"172"	},
			{"5026",	"171"	},
			{"5027",	"170"	},
			{"5028",	"169"	},
			{"5029",	"168"	},
			{"5030",	"158"	},
			{"5031",	"156"	},
			{"5032",	"154"	},
			{"5033",	"152"	},
			{"5034",	"150"	},
			{"5035",	"148"	},
			{"5036",	"147"	},
			{"5037",	"146"	},
			{"5038",	"145"	},
			{"5039",	"144"	},
			{"5040",	"131"	},
			{"5041",	"129"	},
			{"5042",	"127"	},
			{"5043",	"125"	},
			{"5044",	"123"	},
			{"5045",	"122"	},
			{"5046",	"121"	},
			{"5047",	"120"	},
			{"5048",	"119"	},
			{"5049",	"118"	},
			{"5050",	"108"	},
			{"5051",	"106"	},
			{"5052",	"104"	},
			{"5053",	"102"	},
			{"5054",	"100"	},
			{"5055",	"99"	},
			{"5056",	"98"	},
			{"5057",	"97"	},
			{"5058",	"95"	},
			{"5059",	"94"	},
			{"5060",	"83"	},
			{"5061",	"81"	},
			{"5062",	"79"	},
			{"5063",	"76"	},
			{"5064",	"74"	},
			{"5065",	"73"	},
			{"5066",	"72"	},
			{"5067",	"71"	},
			{"5068",	"70"	},
			{"5069",	"69"	},
			{"5070",	"57"	},
			{"5071",	"54"	},
			{"5072",	"52"	},
			{"5073",	"50"	},
			{"5074",	"49"	},
			{"5075",	"48"	},
			{"5076",	"46"	},
			{"5077",	"45"	},
			{"5078",	"44"	},
			{"5079",	"43"	},
			{"5080",	"29"	},
			{"5081",	"27"	},
			{"5082",	"25"	},
			{"5083",	"23"	},
			{"5084",	"22"	},
			{"5085",	"21"	},
			{"5086",	"20"	},
			{"5087",	"19"	},
			{"5088",	"18"	},
			{"5089",	"17"	},
			{"5090",	"14"	},
			{"5091",	"13"	},
			{"5092",	"12"	},
			{"5093",	"11"	},
			{"5094",	"9"	},
			{"5095",	"7"	},
			{"5096",	"6"	},
			{"5097",	"5"	},
			{"5098",	"3"	},
			{"5099",	"2"	},
			{"5100",	"321"	},
			{"5101",	"319"	},
			{"5102",	"318"	},
			{"5103",	"317"	},
			{"5104",	"316"	},
			{"5105",	"315"	},
			{"5106",	"313"	},
			{"5107",	"312"	},
			{"5108",	"311"	},
			{"5109",	"310"	},
			{"5110",	"306"	},
			{"5111",	"305"	},
			{"5112",	"304"	},
			{"5113",	"303"	},
			{"5114",	"302"	},
			{"5115",	"301"	},
			{"5116",	"300"	},
			{"5117",	"299"	},
			{"5118",	"298"	},
			{"5119",	"297"	},
			{"5120",	"371"	},
			{"5121",	"373"	},
			{"9232",	"240"	},
			{"9234",	"239"	},
			{"9314",	"15"	},
			{"arbverhAngest",	"293"	},
			{"arbverhArbeit",	"65"	},
			{"bStat1",	"236"	},
			{"bavKeine",	"264"	},
			{"bavRueckdeck",	"47"	},
			{"bereichSwB",	"314"	},
			{"bereichSwL",	"309"	},
			{"bereichSwP",	"308"	},
			{"bereichSwR",	"307"	},
			{"besVerBetrAlter",	"327"	},
			{"bezBer1",	"295"	},
			{"branche00",	"1"	},
			{"brancheA",	"285"	},
			{"brancheB",	"283"	},
			{"brancheC",	"281"	},
			{"brancheD",	"279"	},
			{"brancheE",	"277"	},
			{"brancheF",	"275"	},
			{"brancheG",	"273"	},
			{"brancheH",	"271"	},
			{"brancheI",	"269"	},
			{"brancheJ",	"267"	},
			{"brancheK",	"266"	},
			{"brancheL",	"265"	},
			{"bstat2",	"38"	},
			{"bstat3",	"37"	},
			{"bstellAngest",	"191"	},
			{"bstellArbeiter",	"190"	},
			{"bstellArblos",	"143"	},
			{"bstellAzubi",	"149"	},
			{"bstellBeaPro",	"188"	},
			{"bstellBeaWid",	"291"	},
			{"bstellBeamt",	"254"	},
			{"bstellHausfrau",	"262"	},
			{"bstellRentner",	"10"	},
			{"bstellSchueler",	"294"	},
			{"bstellSelbst",	"251"	},
			{"bstellSonst",	"116"	},
			{"buRenteAngebot335",	"335"	},
			{"buRenteAngebot336",	"336"	},
			{"buRenteAngebot337",	"337"	},
			{"erkrAdipositas",	"326"	},
			{"eventBu",	"238"	},
			{"eventDd",	"209"	},
			{"eventErleben",	"189"	},
			{"eventEu",	"166"	},
			{"eventHeirat",	"320"	},
			{"eventKH",	"56"	},
			{"eventPflege",	"193"	},
			{"eventTod",	"134"	},
			{"eventUzv",	"39"	},
			{"eventVolljaehrig",	"66"	},
			{"geschlFirma",	"8"	},
			{"geschlFrau",	"92"	},
			{"geschlMann",	"296"	},
			{"geschlSonst",	"253"	},
			{"gesellschaft1348",	"348"	},
			{"inland1347",	"347"	},
			{"ja",	"167"	},
			{"kzBedarf",	"68"	},
			{"kzFix",	"117"	},
			{"kzNation",	"323"	},
			{"kzOk",	"4"	},
			{"nein",	"325"	},
			{"organRauchen",	"0"	},
			{"plzBerlin1",	"261"	},
			{"plzBerlin2",	"260"	},
			{"plzBerlin3",	"259"	},
			{"plzBerlin4",	"258"	},
			{"plzBremen",	"41"	},
			{"plzDuesseldorf",	"16"	},
			{"plzFrankfurt",	"42"	},
			{"plzHamburg2",	"138"	},
			{"plzHannover",	"328"	},
			{"plzKoeln",	"165"	},
			{"plzMuenchen1",	"141"	},
			{"plzMuenchen2",	"140"	},
			{"plzStuttgart",	"256"	},
			{"plzhambur1",	"263"	},
			{"ptFondsgebunden",	"255"	},
			{"ptGemischt",	"322"	},
			{"ptHeirat",	"359"	},
			{"ptRisiko",	"96"	},
			{"ptTermfix",	"324"	},
			{"ptTodesfall",	"237"	},
			{"ptTodesfall",	"237"	},
			{"ptVL",	"115"	},
			{"ptVerbundene",	"91"	},
			{"stoponme1402",	"402"	},
			{"stoponme1402",	"402"	},
			{"tarifHeirat",	"84"	},
			{"tarifLeben",	"142"	},
			{"tarifRente",	"67"	},
			{"uestUmrechnen1414",	"414"	},
			{"uestUmrechnen1414",	"414"	},
			{"uestUmrechnen1415",	"415"	},
			{"uestUmrechnen1415",	"415"	},
			{"uestUmrechnen1416",	"416"	},
			{"uestUmrechnen1416",	"416"	},
			{"uestZuschlagSterbetafel1349",	"349"	},
			{"uestZuschlagSterbetafel1350",	"350"	},
			{"uestZuschlagSterbetafel1351",	"351"	},
			{"uestZuschlagSterbetafel1352",	"352"	},
			{"uestZuschlagSterbetafel1353",	"353"	},
			{"versorgBeamte",	"93"	},
			{"versorgBetriebl",	"215"	},
			{"versorgGesetzlich",	"192"	},
			{"versorgSonstBu",	"241"	},
			{"versorgSonstQu",	"292"	},
			{"versorgZusatz",	"257"	},
			{"vvErgAktuell",	"329"	},
			{"vvErgErschwert",	"77"	}
		};
		
		Iterator itr;

		itr = om.selectGroup( POC.DBREFVAL );
		for (int jj = 0; jj < data.length; jj++)
		{
			String code = (String) data[jj][0];
			// Only the second column is parsed as an int; the first is printed unchanged, so codes
			// need not be numeric.
			int id = Integer.parseInt( (String) data[jj][1] );
			DBReferenceValue refVal = (DBReferenceValue) om.selectId( POC.DBREFVAL, id );
			if (refVal != null)
			{
				DBEntry dbEntry = (DBEntry) refVal.getDBEntry(om);
				System.out.println( "{\"" + code + "\",\"" + dbEntry.getIdString( ) + "\",\"" +dbEntry.getGroup().getIdInt() + "\"}, //"+ dbEntry.getGroup().getLogName());
			}
			else
				System.out.println( "ERROR refval not found " + code + " " + id);
		}
	}

	/**
	 * Sets minMatchesForFiring to 1 on every result rule parameter, committing after each one. A
	 * failure, a lock included, is printed with its stack trace and the loop goes on.
	 */
	private void minBindings()
	{
		Iterator itr;
		ResultRuleParameter rrp;
		Persistent pers = null;

		itr = tom.selectGroup( POC.RESRULEPA );
		while (itr.hasNext())
		{
			rrp = (ResultRuleParameter) itr.next();
			try
			{
				rrp = tom.modifyPersistentObject( rrp );
				rrp.setMinMatchesForFiring( 1 );
			}
			catch( Exception ex )
			{
				System.out.println( ex );
				ex.printStackTrace();
			}
			tom.commit();
		}
	}

	/**
	 * Prints one row for pers: id, name and its micro attribute values from getMicroAtt.
	 */
	private void pocInfo( Persistent pers )
	{
		StringBuilder sb;
		
		sb = getMicroAtt( pers );
		System.out.println( pers.getId() + ";" + pers.getName() + ";" + sb );
	}

	/**
	 * Prints the group name, a header row built from the group's micro attribute descriptions,
	 * then one row per object read through om, so the header columns match the values getMicroAtt
	 * writes.
	 */
	private void pocInfo( PersistentGroup pg )
	{
		Persistent pers;
	
		StringBuilder sb;
		System.out.println( "Persistent Group: " + pg.getGroupName() );
		sb = getMicroAttDesc( pg );
		System.out.println( "Id;Name;"+sb );
		Iterator itr = om.selectGroup( pg );
		while ( itr.hasNext() )
		{
			pers = (Persistent) itr.next();
			pocInfo( pers );
		}
	}
	
	/**
	 * Clears string array micro attribute slot 0 of every object in the group by setting it to
	 * null. Locked objects are reported and skipped; nothing is committed.
	 */
	private void refreshGroup( ManagedGroup grp )
	{
	Iterator itr = tom.selectGroup( grp );
		while(itr.hasNext())
		{	
			Persistent pers = (Persistent) itr.next();
			try
			{
				pers = tom.modifyPersistentObject( pers );
				pers.getMicroAttributes().setStringArray( null, 0 );
			}
			catch( PersistentObjectIsLockedException ex )
			{
				System.out.println( pers + " is locked" );
			}
		}
	}
	
	/**
	 * Returns the first object reached from objFrom through prcFrom in direction rp that belongs
	 * exactly to expectedGroup and has a link of mustHaveRelationType to mustHaveRelatedObject, or
	 * null when none qualifies. The group test uses ==, so objects of any other group are skipped
	 * even when related.
	 */
	private Persistent selectRelatedObjectWithType( 
		Persistent objFrom, 
		PersistentRelationType prcFrom, 
		RelationPartner rp, 
		PersistentGroup expectedGroup,
		PersistentRelationType mustHaveRelationType,
		Persistent mustHaveRelatedObject
		)
	{
		Persistent resultPersObj = null;
		Iterator itr = null;
		Persistent pers = null;
		
		itr = tom.selectRelatedObjects( objFrom, prcFrom, rp );
		while(itr.hasNext())
		{
			pers = (Persistent) itr.next();
			if 
			(
				pers.getGroup() == expectedGroup &&
				tom.existsRelation( pers, mustHaveRelationType, mustHaveRelatedObject )
			)
			{
				resultPersObj = pers;	
				break;
			}
		}
		return resultPersObj;
	}
		
	/**
	 * For every attribute description of the source type whose attribute type has the reference
	 * type of description 2149 as data type, replaces the default value with reference value 325.
	 * Nothing is committed.
	 */
	private void setDefaultvalue( SourceType st )
	{
		DBDescription de = (DBDescription) tom.selectId( POC.DBDESCR, 2149 );
		DBReferenceValue ref = (DBReferenceValue) tom.selectId( POC.DBREFVAL, 325 );
		
		DBReferenceType drt = DBReferenceType.getReferenceType( de, tom );
		Iterator itr = tom.selectRelatedObjects( st, PRC.SRCTY_HAS_SRCOBJDESCR );
		while( itr.hasNext() )
		{
			SourceObjectDescription sod = (SourceObjectDescription) itr.next();
			Iterator itr2 = tom.selectRelatedObjects( sod, PRC.SRCOBJDESCR_HAS_SRCATTRDESCR );
			while( itr2.hasNext() )
			{
				SourceAttributeDescription sad =  (SourceAttributeDescription) itr2.next();
				if (sad.getCaseAttributeType( om ).getDataType(tom) == drt )
				{
					// An existing default is removed before 325 is linked, so each matching
					// description ends with one default.
					ValueDescription vd = sad.getDefaultValue(tom);
					if (vd != null )
						tom.deletePersistentRelation( sad, PRC.SRCATTRDESCR_HAS_DEFAULT, vd);
					tom.createPersistentRelation( sad, PRC.SRCATTRDESCR_HAS_DEFAULT, ref );
					System.out.println( "set Default val for : " + sad.getCaseAttributeType(tom).toInternalString(false) );
				}
			}
		}
		System.out.println( "done" );
	}
	
	/**
	 * Sets maintenance role 0 as current role, then for each top-level entry of description 2141
	 * creates a relation of type 47 that links to that entry and is linked from the entry and from
	 * all its sub entries. Everything is committed at the end.
	 */
	public void setRegiontoCountryRelation()
	{
		MaintRole.setCurrentRole(MaintRole.getMaintRole(tom,0));
		
		DBDescription countryDescr = (DBDescription) tom.selectId( POC.DBDESCR, 2141 );
		DBRelationType regionToCountryRelationType = (DBRelationType) tom.selectId( POC.DBRELTY, 47);
		Iterator itr = tom.selectGroup( countryDescr );
		DBRelation regionToCountryRel;
		DBEntry regionEntry;
		Persistent pers;
		while (itr.hasNext())
		{
			pers  = (Persistent) itr.next();
			regionEntry = (DBEntry) pers;

			// Entries with a super entry are skipped here; they get the relation of their top
			// entry through getAllSubEntries.
			if (regionEntry.getSuperEntry(om) != null)
				continue;
			regionToCountryRel = (DBRelation) tom.createPersistentObject( POC.DBREL );
			tom.createPersistentRelation( regionToCountryRel, PRC.DBREL_HAS_DBRELTY, regionToCountryRelationType );
			tom.createPersistentRelation( regionToCountryRel, PRC.DBREL_LINKTO_DBENTRY,  regionEntry );
			tom.createPersistentRelation( regionEntry, PRC.DBENTRY_LINKFROM_DBREL,  regionToCountryRel );
			System.out.println( regionEntry + " belongs to " + regionEntry );
			Iterator itrSub = regionEntry.getAllSubEntries(  tom );
			while (itrSub.hasNext())
			{
				DBEntry deSub = (DBEntry) itrSub.next();
				tom.createPersistentRelation( deSub, PRC.DBENTRY_LINKFROM_DBREL,  regionToCountryRel );
				System.out.println( deSub + " belongs to " + regionEntry );
			}
		}
		tom.commit();
	}
	
	/**
	 * Sets request 34 as unknown reaction on every attribute description of the source type with
	 * this id, then commits.
	 */
	private void setUnknownReaction( int srcTyId )
	{
		SourceType st = (SourceType) tom.selectId( POC.SRCTY, srcTyId );
		RequestOfInformation req = (RequestOfInformation) tom.selectId( POC.REQUEST, 34 );
		setUnknownReaction( st, req );
		tom.commit();
		System.out.println( "done" );
	}
	
	/**
	 * Replaces the unknown reaction of each attribute description under each source object
	 * description of st with result through a to-one update; the caller commits.
	 */
	private void setUnknownReaction( SourceType st, AtomicResult result )
	{
		Iterator itrSOD;
		Iterator itrSAD;
		SourceAttributeDescription sad;
		SourceObjectDescription sod;

		itrSOD = tom.selectRelatedObjects( st, PRC.SRCTY_HAS_SRCOBJDESCR );
		while( itrSOD.hasNext() )
		{
			sod = (SourceObjectDescription) itrSOD.next();
			itrSAD = tom.selectRelatedObjects( sod, PRC.SRCOBJDESCR_HAS_SRCATTRDESCR );
			while(itrSAD.hasNext())
			{
				sad = (SourceAttributeDescription) itrSAD.next();
				tom.updatePersistentToOneRelation( sad, PRC.SRCATTRDESCR_HAS_UNKNOWNREACT, result );
			}
		}
		System.out.println( "done" );
	}
	
	/**
	 * Prints one row per relation of the system's benefit to event type relation type: id and name
	 * of the starting entry, then of the ending entry. Read only through om.
	 */
	private void showBenefitEventRelation()
	{
		DBRelationType drt = om.getREXSystem().getDBRelationTypeBenefitEventTypes( om);
		Iterator itrDbr = om.selectRelatedObjects(drt,PRC.DBREL_HAS_DBRELTY,PartnerFrom.singleton());
		while( itrDbr.hasNext() )
		{
			DBRelation dbr = (DBRelation) itrDbr.next();
			Persistent startDbe = dbr.getStartingDBEntry( om );
			Persistent endDbe = dbr.getEndingDBEntry( om );
			System.out.println( startDbe.getIdInt() + ";" + startDbe.getName() + ";" +  endDbe.getIdInt() + ";" + endDbe.getName() );
		}
	}
	
	/**
	 * Creates a temporary source type only to ask which case object types and attribute types it
	 * may hold, prints them nested, then rolls back. The rollback discards the temporary source
	 * type and any other change pending in tom.
	 */
	private void showPossibleCats()
	{
		SourceType st = (SourceType) tom.createPersistentObject(POC.SRCTY);
		
		for (CaseObjectType cotty : st.getPossibleCaseObjectTypes( tom ))
		{
			System.out.println( "COT: " + cotty.toInternalString(false));
			for (CaseAttributeType catty : st.getPossibleCaseAttributeTypes( cotty, tom ))
			{
				System.out.println( "  CAT: " + catty.toInternalString(false));
			}
		}
		tom.rollback();
	}
	
	/**
	 * Prints a matrix: a header row of event type names in sorted order, then one row per risk
	 * type with an x under each event type the risk covers. Header and rows walk the same sorted
	 * list sl, so the columns line up.
	 */
	private void showRiskTypesEventTypes()
	{		
		Locale.setDefault( Locale.ENGLISH );
		SimpleList sl = new SimpleList( EventType.sortIterator( EventType.eventTypes( om ) ) );

		Iterator itrEt = sl.iterator();
		while (itrEt.hasNext())
		{
			EventType et = (EventType) itrEt.next();
			System.out.print( ";" + et.getName() );
		}
		System.out.println();
		
		Iterator itr = tom.selectGroup( POC.RISKTY );
		while (itr.hasNext())
		{
			RiskType riTy = (RiskType) itr.next();
			System.out.print( riTy.getName() );
			List eventTypesForRisk = riTy.getEventTypesForRisk( om );
			
			itrEt = sl.iterator();
			while(itrEt.hasNext())
			{
				EventType et = (EventType) itrEt.next();
				if (eventTypesForRisk.contains(et))
				{
					System.out.print( ";x" );
				}
				else
				{
					System.out.print( ";" );
				}
			}
			System.out.println();
		}
	}

	/**
	 * Reorders the result types of each result group description by the ResTypeSort key and
	 * rewrites the relation in that order, committing once. E.g. keys 2-5-0, 10-1-0 and 2-5-1 sort
	 * as 10-1-0, 2-5-0, 2-5-1, because the keys compare as text.
	 */
	private void sortResGroupResTypes()
	{
		Iterator itr = om.selectGroup( POC.RESGROUPDESCR );
		while(itr.hasNext())
		{
			ArrayList al = new ArrayList();
			ResTypeSort rts;
			ArrayList tmp = null;
			
			ResultGroupDescription grpDes = (ResultGroupDescription) itr.next();
			Iterator inItr = grpDes.getResultTypes( tom );
			
			while(inItr.hasNext())
			{
				ResultType resType = (ResultType) inItr.next();
				al.add( new ResTypeSort( resType, tom ) );
			}
			Collections.sort(al);
			tmp = new ArrayList( al.size() );
			inItr = al.iterator();
			while(inItr.hasNext())
			{
				rts = (ResTypeSort) inItr.next();
				tmp.add( rts.resTy );
			}
			tom.updatePersistentRelation( grpDes, PRC.RESGROUPDESCR_HAS_RESTY, tmp.iterator() );
		}
		tom.commit();
		System.out.println( "done" );
	}
	
	private void test()
	{
	}
	
	/**
	 * Creates 100 dual values, commits them, then runs one unused-object pass over that group;
	 * nothing here links to the new values.
	 */
	private void testFast()
	{
		Persistent pers;
		for (int jj = 0; jj < 100; jj++)
		{
			pers = tom.createPersistentObject( POC.DUALVAL );
		}
		tom.commit();
		deleteUnusedGroup( POC.DUALVAL );
	}
	
	private void testSourceTypeStuff()
	{}

	/**
	 * Merges duplicate standard assessment rules for four fixed database entries, then commits
	 * once.
	 */
	private void unifyAssessmentRules( )
	{
		unifyAssessmentRules( 2108, 348 );
		unifyAssessmentRules( 2108, 349 );
		unifyAssessmentRules( 2111, 211 );
		unifyAssessmentRules( 2111, 212 );
		tom.commit();
	}

	/**
	 * Keeps the first rule linked to the entry as master, links every event assessment of each
	 * other rule to the master, then deletes that rule with its relations. A missing description
	 * or entry, or one rule or fewer, returns without change. E.g. rules A, B and C keep A, which
	 * gains the event assessments of B and C.
	 */
	private void unifyAssessmentRules( int de_nr, int dbe_nr )
	{
		Iterator itr;
		
		DBDescription de = (DBDescription) tom.selectId(POC.DBDESCR, de_nr);
		if (de == null)
			return;
		
		DBEntry dbe = (DBEntry) tom.selectId( de, dbe_nr );
		if (dbe == null)
			return;
		
		System.out.println(dbe.toInternalString(false));
		SimpleList l = new SimpleList( tom.selectRelatedObjects( dbe, PRC.DBENTRY_HAS_STDASSESSRULE ) );
		if (l.size() <= 1)
			return;
		
		StandardAssessmentRule master = (StandardAssessmentRule) l.get(0);
		for( int jj = 1; jj < l.size(); jj++ )
		{
			StandardAssessmentRule sar = (StandardAssessmentRule) l.get(jj);
			itr = sar.getEventAssessments(tom);
			while(itr.hasNext())
			{
				EventAssessment ea = (EventAssessment) itr.next();
				// The assessments are linked to the master before their rule is deleted, so they
				// still belong to a rule once its relations are gone; a locked rule is reported
				// and its assessments then stay linked to both.
				tom.createPersistentRelation(master, PRC.STDASSESSRULE_HAS_EVENTASSESS, ea);
			}
			try
			{
				tom.deletePersistentObjectAndItsRelations( sar );
				System.out.println( sar.toInternalString(false) + " deleted" );
			}
			catch( PersistentObjectIsLockedException ex )
			{
				System.out.println( sar.toInternalString(false) + " is locked");
			}

		}
		
	}
}
