/*
 * Static helpers that keep a proposal's case objects, relations and sources consistent while the
 * POS screens change them. The copy and move routines transfer attribute values between case
 * objects, preferring the value for a given source type and falling back to the default value. The
 * removal routines first gather the sources of the affected object's parents and reassign values
 * owned by sources that are about to vanish; only then do they remove the object, relation or
 * source. Creating or removing a relation also updates dependent selections and notifies
 * AllScreens, and removeRelation recurses through filter relations.
 */
package com.cr.compass.operational.userinterface;

import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ListType;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.SetType;
import com.cr.compass.general.SetValue;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.POSRequest;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.Source;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.SimpleList;

import java.util.Iterator;
import java.util.List;

/**
 * Holds only static methods; the private constructor prevents instances.
 */
public class POSHelper
{
	private POSHelper()
	{
		// nothing to do
	}

	/**
	 * Shorthand for the five-argument overload with ignoreIDs false, so the id attribute is copied
	 * as well.
	 */
	static void copyInformationOfCos(Proposal prop, Source source,CaseObject coToCopy, CaseObject coWhereToCopy)
	{
		copyInformationOfCos(prop, source, coToCopy, coWhereToCopy, false);
	}
	
	static void copyInformationOfCos(Proposal prop, Source source,CaseObject coToCopy, CaseObject coWhereToCopy, boolean ignoreIDs)
	{
		// Copying an object onto itself does nothing; the check compares references.
		if(coToCopy == coWhereToCopy)
			return;
		
		if(JLog.isTraceInfo())
			JLog.info(LogTextConstantsUI.SCREEN_COPY_ATTRIBUTES_FROM_TEMP_CO, coWhereToCopy, coToCopy);
		CaseAttributeValue cav;
		CaseAttributeValue cavNew;
		CaseAttributeType cat;
		CaseAttribute catNew;
		Source possource = source;
		CaseAttribute idAttr = null;
		// With ignoreIDs, the source object's id attribute is remembered and skipped below, so the
		// target keeps its own identity value; otherwise idAttr stays null and matches no
		// attribute.
		if(ignoreIDs)
		{
			idAttr = coToCopy.getIdAttribute();
		}
		Iterator itAC = coToCopy.getCaseAttributes();
		while(itAC.hasNext())
		{
			CaseAttribute ac = (CaseAttribute) itAC.next();
			if(ac == idAttr)
				continue;
			// The value for the given source's type is preferred and the attribute's default value
			// is the fallback; attributes with neither are skipped.
			cav = ac.getCaseAttributeValue(possource.getSourceType());
			if(cav == null)
				cav = ac.getCaseAttributeValue();
			cat = ac.getCaseAttributeType();
			if(cav != null)
			{
				//already compiling caseattribute exists in copied CO
				
				if((catNew = coWhereToCopy.getCaseAttribute(cat)) != null)
				{
					//if caseattribute value for the source exists, then remove
					if(catNew.getCaseAttributeValue(possource.getSourceType())!= null)
					{
						// An existing target value is cleared before the new one is added, so the
						// copy replaces it rather than joining it. A value for this source's type
						// is removed through the source; failing that, the default value is
						// removed through its own source.
						catNew.removeCaseAttributeValue(possource);
					}
					//if caseattribute value for the proposal source exists, then remove
					else if((cavNew = catNew.getCaseAttributeValue()) != null)
						catNew.removeCaseAttributeValue(cavNew.getSource());
				}
				else
					catNew = CaseAttribute.createAndSetType(prop, coWhereToCopy, cat, possource);
				
				// The target receives what ValueHelper.copyCaseAttributeValue returns rather than
				// cav itself, unlike moveAttributesFromTempCOtoRealCO, which hands cav over. When
				// the target lacked the attribute, it was created above with this source.
				cavNew = ValueHelper.copyCaseAttributeValue(prop, cav);
				catNew.addCaseAttributeValue(cavNew);
			}
		}
	}
	
	/**
	 * Creates the relation, updates the selections that depend on it and announces it to all
	 * screens. Each createFiltered call is made on the relation the previous call returned,
	 * building a chain until one returns null. Every link is announced, but only the first
	 * relation is returned.
	 */
	static CaseObjectRelation createRelation(AllScreens all, Proposal prop, CaseObjectTypeRelation cotr, CaseObject from, CaseObject to, EvaluationContext ec)
	{
		CaseObjectRelation cor = CaseObjectRelation.createAndSetTypeAndRelation(prop, cotr, from, to);
		
		cor.updateDependentSelectionsAdd(prop, ec);
		all.notifyAddNewRelation(cor);
		CaseObjectRelation secCor = cor;
		while((secCor = secCor.createFiltered(prop, ec)) != null)
		{
			all.notifyAddNewRelation(secCor);
		}
		
		return cor;
	}
	
	
	/**
	 * Sources that are not POS requests are always included. A POS request is included only when
	 * its related object is co itself, or has an ending relation whose from-object is co. Example:
	 * request R on child C with relation co→C is included, while a request on a grandchild under C
	 * is not.
	 */
	static SimpleList<Source> getAllSourcesThatAreRelatedSomehowToTheCO(Proposal prop, CaseObject co)
	{
		SimpleList<Source> result = new SimpleList<Source>();
		
		Iterator itSources = prop.getSources();
		while(itSources.hasNext())
		{
			Source s = (Source) itSources.next();
			if(POSRequest.class.isInstance(s))
			{
				POSRequest posr = (POSRequest) s;
				CaseObject coForRelation = posr.getRelatedCaseObject();
				if(isCoInRelationToAnotherCo(coForRelation, co))
					result.add(s);
			}
			else
				result.add(s);
		}
		
		return result;
	}
	
	/**
	 * Starts from co's direct parents, the from-objects of the relations ending at co. An object
	 * without ending relations yields an empty list. A source reachable from several parents,
	 * including every non-POS source, appears once per parent.
	 */
	static SimpleList<Source> getAllSourcesThatAreRelatedSomehowToTheParentsOfTheCO(Proposal prop, CaseObject co)
	{
		SimpleList<Source> result = new SimpleList<Source>();
		Iterator itCor = co.getEndingRelations();
		while(itCor.hasNext())
		{
			CaseObjectRelation cor = (CaseObjectRelation) itCor.next();
			SimpleList<Source> sourcesForParent = getAllSourcesThatAreRelatedSomehowToTheCO(prop, cor.getFromCaseObject());
			result.addAll(sourcesForParent);
		}
		return result;
	}
	
	/**
	 * Returns the first module of the entry whose assessment method equals posAssMD, or null when
	 * dbe is null or no module matches.
	 */
	static POSModule getPOSModule(ObjectManager om, POSAssessmentMethod posAssMD, DBEntry dbe)	
	{
		if(dbe != null)
		{
			Iterator itPM = dbe.getPOSModules(om);
			while(itPM.hasNext())
			{
				POSModule pm = (POSModule) itPM.next();
				if(pm.getPOSAssessMethod(om).equals(posAssMD))
				{
					return pm;
				}
			}
		}
		return null;
	}
	
	static void initDependenciesOfNewCaseAttribute(Proposal prop, CaseAttribute ca, CaseAttributeValue cav, EvaluationContext ec)
	{
	  DataType dt = ca.getCaseAttributeType().getDataType(prop.getObjectManager());
	  boolean isSet = false;
	  boolean isList = false;
	  // For list and set types the element type is checked next, but the flags alone already let
	  // any list or set through the following test.
	  if(dt.isInstanceOfGroup(POC.LISTTY))
	  {
	    isList = true;
	    dt = ((ListType) dt).getBaseType(prop.getObjectManager());
	  }
	  else if(dt.isInstanceOfGroup(POC.SETTY))
	  {
	    isSet = true;
	    dt = ((SetType) dt).getBaseType(prop.getObjectManager());
	  }
	  
	  if(dt.isInstanceOfGroup(POC.DBREFTY) || isList || isSet)
	  {
		  List<DBEntry> dbes = ca.initDependencies(prop, ec);
		  
		  Iterator itDbe = dbes.iterator();
		  // The value is changed only when the dependencies yield at least one entry; an empty
		  // result leaves cav untouched.
		  if(itDbe.hasNext())
		  {
			  DBEntry dbe;
			  // The collection value is reused and cleared, or created and set when absent, then
			  // refilled with one reference per entry in the returned order.
			  if(isList)
			  {
			    ListValue lv = (ListValue) cav.getValue();
			    if(lv == null)
			    {
			      lv = ListValue.create(prop);
						cav.setValue(lv);
			    }
			    else
			      lv.clear();
			    while(itDbe.hasNext())
			    {
			      dbe = (DBEntry) itDbe.next();
			      DBReferenceValue dbrv = DBReferenceValue.create(dbe, prop);
			      lv.addElement(prop, dbrv);
			    }
			  }
        else if(isSet)
        {
          // Same steps as the list branch, using a SetValue.
          SetValue lv = (SetValue) cav.getValue();
          if(lv == null)
          {
            lv = SetValue.create(prop);
            cav.setValue(lv);
          }
          else
            lv.clear();
          while(itDbe.hasNext())
          {
            dbe = (DBEntry) itDbe.next();
            DBReferenceValue dbrv = DBReferenceValue.create(dbe, prop);
            lv.addElement(prop, dbrv);
          }
        }
			  else
			  {
				  // A single reference holds one entry, so each pass overwrites the id; with
				  // entries A then B the value ends up referring to B. This branch expects cav to
				  // already hold a DBReferenceValue.
				  while(itDbe.hasNext())
				  {
					  dbe = (DBEntry) itDbe.next();
					  ((DBReferenceValue) cav.getValue()).setDBEntryId(dbe.getIdString());
				  }
			  }
		  }
	  }
	}
	
	/**
	 * True when coForRelation is co, or when co is the from-object of one of coForRelation's
	 * ending relations; the loop stops at the first match.
	 */
	private static boolean isCoInRelationToAnotherCo(CaseObject coForRelation, CaseObject co)
	{
		boolean result = coForRelation.equals(co);
		
		Iterator itCor = coForRelation.getEndingRelations();
		
		while(itCor.hasNext() && !result)
		{
			CaseObjectRelation cor = (CaseObjectRelation) itCor.next();
			CaseObject corCO = cor.getFromCaseObject();
			if(corCO.equals(co))
			{
				result = true;
			}
		}
		return result;
	}
	
	//copies all attributevalues of the tempCO to realCO
	static void moveAttributesFromTempCOtoRealCO(Proposal prop, Source forService, CaseObject tempCO, CaseObject realCO)
	{
		if(JLog.isTraceInfo())
			JLog.info(LogTextConstantsUI.SCREEN_COPY_ATTRIBUTES_FROM_TEMP_CO, tempCO, realCO);
		CaseAttributeValue cav;
		CaseAttributeType cat;
		Iterator itAC = tempCO.getCaseAttributes();
		while(itAC.hasNext())
		{
			CaseAttribute ac = (CaseAttribute) itAC.next();
			cav = ac.getCaseAttributeValue(forService.getSourceType());
			if(cav == null)
				cav = ac.getCaseAttributeValue();
			cat = ac.getCaseAttributeType();
			if(cav != null)
			{
				//already compiling caseattribute exists in copied CO
				
				CaseAttribute catNew = realCO.getCaseAttribute(cat);
				// Only a target value for the service's source type is removed; a default value
				// already on the target stays.
				if(catNew != null)
				{
					if( catNew.getCaseAttributeValue(forService.getSourceType())!= null)
					{
						catNew.removeCaseAttributeValue(forService);
					}
				}
				
				// Unlike copyInformationOfCos, the value object itself is handed to realCO and
				// then detached from the temporary attribute. realCO must already have an
				// attribute of every type carrying a value here, because getCaseAttribute(cat) is
				// used without a null check.
				realCO.getCaseAttribute(cat).addCaseAttributeValue(cav);
                ac.removeCaseAttributeValue(cav.getSource());
			}
		}
		Iterator itCor = tempCO.getStartingRelations();
		while(itCor.hasNext())
		{	
			CaseObjectRelation cor = (CaseObjectRelation) itCor.next(); 
			cor.setFromCaseObject(realCO);
			tempCO.removeStartingRelation(cor);
			boolean rem = true;
			// Any relation of realCO with the same relation type is removed before cor is
			// attached. The scan restarts after each removal because the iterated collection has
			// changed.
			while(rem)
			{
				Iterator itNewCor = realCO.getStartingRelations();
				rem = false;
				while(itNewCor.hasNext())
				{
					CaseObjectRelation newCor =  (CaseObjectRelation) itNewCor.next();
					if(newCor.getCaseObjectTypeRelation().equals(cor.getCaseObjectTypeRelation()))
					{
						newCor.removeRelation(prop);
						rem = true;
						break;
					}
				}
			}
			realCO.addStartingRelation(cor);
			// tempCO's starting relations are fetched again after each move, since cor was removed
			// from that collection.
			itCor = tempCO.getStartingRelations();
		}
	}
	
	/**
	 * Rescues the values of one case object that the deleted source owns, taking the first such
	 * value per attribute. The hierarchy is walked in order, skipping the deleted source. The
	 * first source whose type has a description on the object type covering this attribute becomes
	 * the new owner. Example: with [S1, deleted, S2] where only S2's description covers it, the
	 * value moves to S2; with no match it stays put.
	 */
	private static void moveUsedAttributesFromOneSourceToAnother(Proposal prop, CaseObject relatedCO, Source deletedSource, SimpleList<Source> hierarchy)
	{
		CaseAttribute ca;
		CaseAttributeValue cav;
		CaseAttributeType cat;
		boolean foundSourceDescription = false;
		ObjectManager om = prop.getObjectManager();
		
		CaseObjectType cot = relatedCO.getCaseObjectType();
		Iterator itAC = relatedCO.getCaseAttributes();
		Iterator itCAV;
		while(itAC.hasNext())
		{
			ca = (CaseAttribute) itAC.next();
			itCAV = ca.getCaseAttributeValues();
			cav = null;
			while(itCAV.hasNext() && cav == null)
			{
				CaseAttributeValue curr = (CaseAttributeValue) itCAV.next();
				if(deletedSource.equals(curr.getSource()))
					cav = curr;
			}
			if(cav != null)
			{
				cat = ca.getCaseAttributeType();
				Iterator itSources = hierarchy.iterator();
				while(itSources.hasNext())
				{
					Source currSource = (Source) itSources.next();
					if(deletedSource.equals(currSource))
					{
						continue;
					}
					else
					{
						foundSourceDescription = false;
						SourceObjectDescription sod = cot.getSourceDescription(om, currSource.getSourceType());
						if(sod != null)
						{
							if(sod.getAttributeDescription(om, cat) != null)
								foundSourceDescription = true;
						}
					}
					if(foundSourceDescription)
					{
						if(JLog.isTraceInfo())
							JLog.info(LogTextConstantsUI.SAVING_VALUE_FROM_DESTRUCTION, relatedCO, deletedSource, cat, currSource);
						cav.setSource(currSource);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Runs the rescue on every case object of the proposal and on the object each one identifies.
	 * The deleted source's own related object is skipped, so its values are not moved.
	 */
	static void moveUsedAttributesFromOneSourceToAnother(Proposal prop, Source deletedSource, SimpleList<Source> hierarchy)
	{
		Iterator itCos = prop.getAllCaseObjects();
		CaseObject relatedCO = deletedSource.getRelatedCaseObject();
		CaseObject currCO;
		while(itCos.hasNext())
		{
			currCO = (CaseObject) itCos.next();
			if(currCO.equals(relatedCO))
				continue;
			moveUsedAttributesFromOneSourceToAnother(prop, currCO, deletedSource, hierarchy);
			if(currCO.getIdentifies() != null)
				moveUsedAttributesFromOneSourceToAnother(prop, currCO.getIdentifies(), deletedSource, hierarchy);
		}
	}
	
	/**
	 * The object is first detached from what it identifies, and the sources of its parents are
	 * gathered. Values owned by sources tied to co are reassigned into that hierarchy before co
	 * itself is removed.
	 */
	static void removeObject(Proposal prop, CaseObject co)
	{
		co.dissolveFromIdentified(prop);
		SimpleList<Source> hierarchy = POSHelper.getAllSourcesThatAreRelatedSomehowToTheParentsOfTheCO(prop, co);
		Iterator itSource = hierarchy.iterator();
		CaseObject coForRelation = null;
		List<Source> posSources = new SimpleList<Source>();

		while(itSource.hasNext())
		{
			Source source =  (Source)itSource.next();
			coForRelation = source.getRelatedCaseObject();
			// Reference comparison keeps only sources whose related case object is exactly co.
			if(coForRelation == co)
				posSources.add(source);
		}

		itSource = posSources.iterator();
		while(itSource.hasNext())
		{
			Source source =  (Source)itSource.next();
			POSHelper.moveUsedAttributesFromOneSourceToAnother(prop, source, hierarchy);
		}
		
		co.removeObject(prop);
	}
	
	static void removeRelation(AllScreens all, Proposal prop, CaseObjectRelation cor, EvaluationContext ec, boolean isFilterRemove)
	{
		CaseObject toCO = cor.getToCaseObject();
		// When cor is the target's last ending relation apart from identified ones, the target
		// loses its parent, so it is dissolved and its values are rescued as in removeObject.
		if(new SimpleList<CaseObjectRelation>(toCO.getEndingRelationsWithoutIdentifiedRelations()).size() == 1)
		{
			toCO.dissolveFromIdentified(prop);
			SimpleList<Source> hierarchy = POSHelper.getAllSourcesThatAreRelatedSomehowToTheParentsOfTheCO(prop, toCO);
			Iterator itSource = hierarchy.iterator();
			List<Source> posSources = new SimpleList<Source>();
			
			while(itSource.hasNext())
			{
				Source source =  (Source)itSource.next();
				CaseObject coForRelation = source.getRelatedCaseObject();
				if(coForRelation == toCO)
					posSources.add(source);
			}

			itSource = posSources.iterator();
			while(itSource.hasNext())
			{
				Source source =  (Source)itSource.next();
				POSHelper.moveUsedAttributesFromOneSourceToAnother(prop, source, hierarchy);
			}
		}
		// The filter relations and the filtered relation are read while cor still exists, then
		// each is removed recursively. Recursive calls pass false, so only the outermost call can
		// keep the filtered relation.
		List<CaseObjectRelation> all_cors = cor.getAllFilter(prop);
		CaseObjectRelation currCor = cor.getFiltered(prop, false);
		cor.updateDependentSelectionsDel(prop, ec);
		all.notifyDeleteRelation(cor);
		cor.removeRelation(prop);		
		
		for(CaseObjectRelation cor2 : all_cors)
		{
			removeRelation(all, prop, cor2 , ec, false);
		}
		
		if(currCor != null && !isFilterRemove)
		{
			removeRelation(all, prop, currCor, ec, false);
		}
	}
	
	/**
	 * Works like removeRelation, including the value rescue when the target loses its last parent,
	 * but removes only cor and leaves its filter and filtered relations in place.
	 */
	static void unrelateFilterRelation(AllScreens all, Proposal prop, CaseObjectRelation cor, EvaluationContext ec)
	{
		CaseObject toCO = cor.getToCaseObject();
		if(new SimpleList<CaseObjectRelation>(toCO.getEndingRelationsWithoutIdentifiedRelations()).size() == 1)
		{
			toCO.dissolveFromIdentified(prop);
			SimpleList<Source> hierarchy = POSHelper.getAllSourcesThatAreRelatedSomehowToTheParentsOfTheCO(prop, toCO);
			Iterator itSource = hierarchy.iterator();
			List<Source> posSources = new SimpleList<Source>();			
			while(itSource.hasNext())
			{
				Source source =  (Source)itSource.next();
				CaseObject coForRelation = source.getRelatedCaseObject();
				if(coForRelation == toCO)
					posSources.add(source);
			}

			itSource = posSources.iterator();
			while(itSource.hasNext())
			{
				Source source =  (Source)itSource.next();
				POSHelper.moveUsedAttributesFromOneSourceToAnother(prop, source, hierarchy);
			}
		}
		cor.updateDependentSelectionsDel(prop, ec);
		all.notifyDeleteRelation(cor);
		cor.removeRelation(prop);
	}
	
	/**
	 * Before the source is dropped, its values are offered to each other source tied to the same
	 * case object, one at a time as a single-element hierarchy. A moved value no longer belongs to
	 * the deleted source, so the first eligible source in hierarchy order gets it.
	 */
	static void removeSource(Proposal prop, Source source)
	{
		CaseObject relatedCO = source.getRelatedCaseObject();
		SimpleList<Source> hierarchy = POSHelper.getAllSourcesThatAreRelatedSomehowToTheParentsOfTheCO(prop, relatedCO);
		Iterator itSource = hierarchy.iterator();
		CaseObject coForRelation = null;
		List<Source> posSources = new SimpleList<Source>();
		
		while(itSource.hasNext())
		{
			Source posSource =  (Source)itSource.next();
			coForRelation = posSource.getRelatedCaseObject();
			if(coForRelation == relatedCO)
				posSources.add(posSource);
		}
		
		itSource = posSources.iterator();
		while(itSource.hasNext())
		{
			Source posSource =  (Source)itSource.next();
			if(posSource != source)
			{
				SimpleList<Source> preemptHierarchy = new SimpleList<Source>();
				preemptHierarchy.add(posSource);
				POSHelper.moveUsedAttributesFromOneSourceToAnother(prop, source, preemptHierarchy);
			}
		}
		
		prop.removeSource(source);
	}
	
	/**
	 * ca reports relations to add and to remove. Added ones are only announced to the screens
	 * here, while removed ones go through removeRelation, with its value rescue and filter
	 * handling.
	 */
	static void updateDBRefValue(AllScreens all, Proposal prop, CaseAttribute ca, EvaluationContext ec)
	{
		SimpleList<CaseObjectRelation> corAdd = new SimpleList<CaseObjectRelation>();
		SimpleList<CaseObjectRelation> corRemove = new SimpleList<CaseObjectRelation>();
		ca.getDependentRelUpdate(prop, ec, corAdd, corRemove);
		
		
		for(CaseObjectRelation cor : corAdd)
		{
			all.notifyAddNewRelation(cor);
		}
		
		for(CaseObjectRelation cor : corRemove)
		{
			removeRelation(all, prop, cor, ec, false);
		}
	}
}
