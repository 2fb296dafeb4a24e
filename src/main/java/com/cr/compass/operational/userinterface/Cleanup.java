/*
 * Removes from a proposal the sources, case objects, attribute values and filter relations that
 * the current screens no longer show. cleanupProposal walks the screen tree twice. The first walk
 * collects only items under screens whose condition result holds. The second, after the proposal's
 * abstractions are cleared, collects every item regardless of conditions. removeInvisibleItems
 * then deletes what is in the full sets but not in the visible ones, and the proposal is
 * reassessed. All walk methods share the HashMap fields below as sets.
 * getVisiblePOSRequestFromCurrentSource reuses the visible walk, limited by a flag to sources.
 */
package com.cr.compass.operational.userinterface;

import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Cleanup
{
	/**
	 * Items reached only through screens whose condition result is true. Each map stores an item
	 * as both key and value, so only the keys matter. These fields are null until cleanupProposal
	 * creates them; getVisiblePOSRequestFromCurrentSource creates only visibleSources.
	 */
	private HashMap 	visibleObjects = null;
    private HashMap     visibleDisorderFilterRelations = null;
	private HashMap 	visibleAttributes = null;
	private HashMap 	visibleSources = null;
	/**
	 * Items reached through every screen, whatever its condition. Their difference with the
	 * visible sets is what removeInvisibleItems deletes.
	 */
	private HashMap 	allObjects = null;
	private HashMap 	allSources = null;
	private HashMap 	allAttributes = null;
	private Proposal 	proposal;
	private ScreenList	screenList;
	/**
	 * Maps every description marked general on any screen to itself. It also maps other
	 * descriptions of the same case attribute type under the same case object type to that marked
	 * description. Attributes whose description is a key here keep their values during cleanup.
	 */
	private HashMap		generalSAD = null;
	/**
	 * When true, the visible walk records only sources and skips attributes, objects and
	 * relations. getVisiblePOSRequestFromCurrentSource sets it and never clears it, so
	 * cleanupProposal must reset it.
	 */
	private boolean     posRequestsOnly = false;

	/**
	 * Creates a new cleanup object.
	 *
	 * @param prop Proposal to be cleaned.
	 */
	public Cleanup(Proposal prop, AllScreens allScreens)
	{
		proposal = prop;
		// The root screen list is read once and kept; both walks start from it.
		screenList = allScreens.getScreenList();
	}

	private void addAttribute(CaseAttribute attribute)
	{
		allAttributes.put(attribute, attribute);
	}


	private void addGeneralSAD(SourceAttributeDescription sourceAttributeDescription)
	{
		generalSAD.put(sourceAttributeDescription, sourceAttributeDescription);
		ObjectManager objectManager = sourceAttributeDescription.getObjectManager();

		// Another description using this attribute type is covered only if its source object
		// description belongs to the same case object type, compared by identity. For example, a
		// marked description of attribute type A on object type X also covers A described for X
		// under another source type, but not A on object type Y.
		CaseAttributeType caType = sourceAttributeDescription.getCaseAttributeType(objectManager);
		CaseObjectType caObType = sourceAttributeDescription.getSourceObjectDescription(objectManager).getCaseObjectType(objectManager);
		Iterator sADs = caType.getUsingSourceAttributeDescriptions(objectManager);
		while (sADs.hasNext())
		{
			SourceAttributeDescription sAD = (SourceAttributeDescription)sADs.next();
			if (sAD.getSourceObjectDescription(objectManager).getCaseObjectType(objectManager) == caObType)
			{
				generalSAD.put(sAD, sourceAttributeDescription);
			}
		}
	}


	private void addObject(CaseObject object)
	{
		allObjects.put(object, object);
	}

	private void addSource(Source source)
	{
		allSources.put(source, source);
	}

	private void addVisibleAttribute(CaseAttribute attribute)
	{
		visibleAttributes.put(attribute, attribute);
	}

	private void addVisibleObject(CaseObject object)
	{
		visibleObjects.put(object, object);
	}

    private void addVisibleDisorderFilterRelation(CaseObjectRelation relation)
    {
        visibleDisorderFilterRelations.put(relation, relation);
    }

	private void addVisibleSource(Source source)
	{
		visibleSources.put(source, source);
	}

	/**
	 * Every set is recreated, so items collected by an earlier call cannot affect this one.
	 * Visible items are collected before clearAbstractions and all items after it.
	 * removeInvisibleItems needs both sets filled before it runs.
	 */
	public void cleanupProposal()
	{
        visibleObjects = new HashMap();
        visibleDisorderFilterRelations = new HashMap();
        visibleAttributes = new HashMap();
        visibleSources = new HashMap();
        allAttributes = new HashMap();
        allObjects = new HashMap();
        allSources = new HashMap();
        generalSAD = new HashMap();
        // If this stayed true from an earlier getVisiblePOSRequestFromCurrentSource call, no
        // visible attributes or objects would be collected. Cleanup would then strip every non-ID,
        // non-general attribute value and remove every creatable object.
        posRequestsOnly = false;
		fetchAllVisibleItems();
		proposal.clearAbstractions();
		fetchAllItems();
		removeInvisibleItems();
        proposal.assessAfterLocalSave ();
	}


	private void fetchAllItems()
	{
		fetchAllItems(screenList);
	}


	private void fetchAllItems(POSScreen posScreen)
	{
		// A POS screen without a screen contributes nothing, in this walk and in the visible one.
		Screen s = posScreen.getScreen();
		if (s != null)
		{
			fetchAllItems(s);
		}
	}

	private void fetchAllItems(POSSource posSource)
	{
		POSRequest posRequest = posSource.getPOSRequest();
		// Each POS request is itself a source of the proposal and is collected like a screen's
		// source.
		addSource(posRequest);
		Iterator posScreens = posSource.getPOSScreens();

		while (posScreens.hasNext())
		{
			POSScreen posScreen = (POSScreen)posScreens.next();
			fetchAllItems(posScreen);
		}

		// The related case object is collected only in this full walk, never in the visible one.
		// It therefore counts as visible only if some visible screen lists it among its visible
		// case objects.
		if ((posRequest != null) && (posRequest.getRelatedCaseObject() != null))
		{
			addObject(posRequest.getRelatedCaseObject());
		}
	}

	private void fetchAllItems(POSTrigger posTrigger)
	{
		Iterator posSources = posTrigger.getPosSources();
		while (posSources.hasNext())
		{
			POSSource posSource = (POSSource)posSources.next();
			fetchAllItems(posSource);
		}
	}

	/**
	 * Full walk of one screen, ignoring its condition result: its source, subscreen lists, POS
	 * triggers, case attributes, case objects and general attribute descriptions.
	 */
	private void fetchAllItems(Screen s)
	{
		addSource(s.getSource());

		Iterator subScreens = s.getAllSubscreens();
		while (subScreens.hasNext())
		{
			ScreenList list = (ScreenList)subScreens.next();
			fetchAllItems(list);
		}

		if (s.hasPOSSubscreens())
		{
			// POS triggers are consulted only when the screen reports POS subscreens; the visible
			// walk applies the same rule.
			SimpleList posTriggers = s.getAllPOSTriggers();
			for (Iterator i = posTriggers.iterator();i.hasNext();)
			{
				POSTrigger posTrigger = (POSTrigger)i.next();
				fetchAllItems(posTrigger);
			}
		}

		Iterator caseAttributes = s.getAllCaseAttributes();
		while (caseAttributes.hasNext())
		{
			CaseAttribute attribute = (CaseAttribute)caseAttributes.next();
			addAttribute (attribute);
		}

		Iterator caseObjects = s.getAllCaseObjects();
		while (caseObjects.hasNext())
		{
			CaseObject object = (CaseObject)caseObjects.next();
			addObject (object);
		}

		// General descriptions are gathered only here. A description marked on a hidden screen
		// therefore still protects its attributes from cleanup.
		Iterator sads = s.getAllGeneralSADs();
		while (sads.hasNext())
		{
			SourceAttributeDescription sourceAttributeDescription = (SourceAttributeDescription)sads.next();
			addGeneralSAD (sourceAttributeDescription);
		}
	}

	private void fetchAllItems(ScreenList list)
	{
		Iterator screens = list.getAllScreens();
		while (screens.hasNext())
		{
			Screen s = (Screen)screens.next();
			fetchAllItems(s);
		}
	}


	private void fetchAllVisibleItems()
	{
		fetchAllVisibleItems(screenList);
	}


	private void fetchAllVisibleItems(POSScreen posScreen)
	{
		Screen s = posScreen.getScreen();
		if (s != null)
		{
			fetchAllVisibleItems(s);
		}
	}

	private void fetchAllVisibleItems(POSSource posSource)
	{
		POSRequest posRequest = posSource.getPOSRequest();
		addVisibleSource(posRequest);
		Iterator posScreens = posSource.getPOSScreens();

		while (posScreens.hasNext())
		{
			POSScreen posScreen = (POSScreen)posScreens.next();
			fetchAllVisibleItems(posScreen);
		}
	}

	private void fetchAllVisibleItems(POSTrigger posTrigger)
	{
		Iterator posSources = posTrigger.getPosSources();
		while (posSources.hasNext())
		{
			POSSource posSource = (POSSource)posSources.next();
			fetchAllVisibleItems(posSource);
		}
	}

	private void fetchAllVisibleItems(Screen s)
	{
		// A screen whose condition result is false is skipped together with everything beneath it.
		// Its subscreens, POS requests, attributes and objects then appear only in the full sets
		// and become removal candidates.
		if (s.getConditionResult())
		{
			addVisibleSource(s.getSource());

			Iterator subScreens = s.getAllSubscreens();
			while (subScreens.hasNext())
			{
				ScreenList list = (ScreenList)subScreens.next();
				fetchAllVisibleItems(list);
			}

			if (s.hasPOSSubscreens())
			{
				SimpleList posTriggers = s.getAllPOSTriggers();
				for (Iterator i = posTriggers.iterator();i.hasNext();)
				{
					POSTrigger posTrigger = (POSTrigger)i.next();
					fetchAllVisibleItems(posTrigger);
				}
			}

			if (!posRequestsOnly)
			{
				// Uses the screen's visible-item accessors, not the getAll accessors of the full
				// walk. An item on a shown screen can still count as invisible here.
				Iterator caseAttributes = s.getAllVisibleCaseAttributes();
				while (caseAttributes.hasNext())
				{
					CaseAttribute attribute = (CaseAttribute)caseAttributes.next();
					addVisibleAttribute (attribute);
				}

				Iterator caseObjects = s.getAllVisibleCaseObjects();
				while (caseObjects.hasNext())
				{
					CaseObject object = (CaseObject)caseObjects.next();
					addVisibleObject (object);
				}

                Iterator disorderFilterRelations = s.getAllVisibleAPHasDisorderFilterRelations();
                while (disorderFilterRelations.hasNext())
                {
                    CaseObjectRelation relation = (CaseObjectRelation)disorderFilterRelations.next();
                    addVisibleDisorderFilterRelation (relation);
                }
			}
		}
	}

	private void fetchAllVisibleItems(ScreenList list)
	{
		Iterator screens = list.getAllScreens();
		while (screens.hasNext())
		{
			Screen s = (Screen)screens.next();
			fetchAllVisibleItems(s);
		}
	}


	private Iterator getAllCaseObjects()
	{
		return allObjects.keySet().iterator();
	}


	private Iterator getAllSources()
	{
		return allSources.keySet().iterator();
	}

    public List<POSRequest> getVisiblePOSRequestFromCurrentSource()
    {
        // Only visibleSources is rebuilt here. The flag stays true after this call and is reset
        // only by cleanupProposal.
        posRequestsOnly = true;
        visibleSources = new HashMap();
        fetchAllVisibleItems();

        List posRequests = new SimpleList();
        Iterator i = proposal.getSources();
        while (i.hasNext())
        {
            Source s = (Source)i.next();
            // Only sources in the POS module group are candidates. A request is returned when it
            // was generated in the proposal's current source, compared by identity, and was
            // reached in the visible walk. The list follows the order of proposal.getSources.
            if (s.getSourceType().isInstanceOfGroup(POC.POSMODULE))
            {
                POSRequest pr = (POSRequest)s;
                if (pr.getGeneratedInSource() == proposal.getCurrentSource())
                {
                    if (visibleSources.containsKey(pr))
                    {
                        posRequests.add(pr);
                    }
                }
            }
        }

        return posRequests;
    }


	private Iterator getVisibleSources()
	{
		return visibleSources.keySet().iterator();
	}

	private boolean isAttributeGeneral(SourceAttributeDescription sourceAttributeDescription)
	{
		// Also true for descriptions covered indirectly through addGeneralSAD.
		return generalSAD.containsKey(sourceAttributeDescription);
	}

	private boolean isAttributeVisible(CaseAttribute attribute)
	{
		return (visibleAttributes.containsKey(attribute));
	}

	private boolean isObjectVisible(CaseObject object)
	{
		return (visibleObjects.containsKey(object));
	}

    private boolean isDisorderFilterRelationVisible(CaseObjectRelation relation)
    {
        return (visibleDisorderFilterRelations.containsKey(relation));
    }

	private boolean isSourceVisible(Source source)
	{
		return visibleSources.containsKey(source);
	}


	/**
	 * Runs in three phases. First it removes sources never reached visibly. Next it drops
	 * redundant POS requests. Last, for each visible source, it checks every collected object
	 * against that source's type.
	 */
	private void removeInvisibleItems()
	{
        if (JLog.isTraceInfo())
        {
            JLog.info(LogTextConstantsUI.CLEANUP_START_REMOVE, 1);
        }

		ObjectManager objectManager = proposal.getObjectManager();

		// This local variable hides the field of the same name; it iterates the keys of the full
		// source set.
		Iterator allSources = getAllSources();
		while (allSources.hasNext())
		{
			Source source = (Source)allSources.next();
			if (!isSourceVisible(source))
			{
                if (JLog.isTraceInfo())
                {
                    JLog.info(LogTextConstantsUI.CLEANUP_REMOVE, source);
                }
				POSHelper.removeSource(proposal, source);
			}
		}

        // Runs after invisible sources are gone and decides by the same visibleSources set.
        removeRedundantPOSRequests();

		Iterator allVisibleSources = getVisibleSources();
		while (allVisibleSources.hasNext())
		{
			Source source = (Source)allVisibleSources.next();
			if (source == null)
			{
				continue;
			}
			SourceType sourceType = source.getSourceType();

			// An object can be checked once per visible source. Objects whose type has no source
			// object description for the current source type are left alone.
			Iterator allObjects = getAllCaseObjects();
			while (allObjects.hasNext())
			{
				CaseObject object = (CaseObject)allObjects.next();
				CaseObjectType objectType = object.getCaseObjectType();
                if (JLog.isTraceInfo())
                {
                    JLog.info(LogTextConstantsUI.CLEANUP_START_CHECK, object, 1);
                }
				SourceObjectDescription sod = objectType.getSourceDescription(objectManager, sourceType);
				if (sod != null)
				{
					if (isObjectVisible(object))
					{
						Iterator caseAttributes = object.getCaseAttributes();
						while (caseAttributes.hasNext())
						{
							CaseAttribute attribute = (CaseAttribute)caseAttributes.next();
							SourceAttributeDescription attributeDescription = sod.getAttributeDescription(objectManager,
									attribute.getCaseAttributeType());
							// A value is removed only when four conditions hold: this source
							// describes the attribute, no visible screen lists the attribute, its
							// description is not general, and its type is not the object type's ID
							// attribute type. A hidden, non-general, non-ID attribute loses its
							// value; the ID attribute always keeps it.
							if ((attributeDescription != null) &&
							    !isAttributeVisible(attribute) &&
							    !isAttributeGeneral(attributeDescription) &&
                                !objectType.getIDAttributeType(objectManager).equals(attribute.getCaseAttributeType()))
							{
								CaseAttributeValue value = attribute.getCaseAttributeValue();
								if (value != null)
								{
                                    if (JLog.isTraceInfo())
                                    {
                                        JLog.info(LogTextConstantsUI.CLEANUP_REMOVE, attribute.getCaseAttributeType());
                                    }
									// The value is removed for the source recorded on the value
									// itself, which need not be the source being looped over.
									attribute.removeCaseAttributeValue(value.getSource());
								}
							}
						}

                        // clean up all disorder filter relations that are not visible
                        if( objectType.equals ( objectManager.selectId(POC.CASEOBJTY, 8 ) ) )
                        {
                            // Only objects of one fixed case object type are treated this way.
                            // Their ending relations are removed when the relation's type is a
                            // filter of one fixed case object type relation and no visible screen
                            // listed the relation.
                            CaseObjectTypeRelation disorderFilterRelationDescription = (CaseObjectTypeRelation)objectManager.selectId(POC.CASEOBJTYREL, 38 );
                            Iterator endingDisorderFilterRelations = object.getEndingRelations();
                            // Relations are collected first and destroyed in a second loop, so
                            // none is removed while the ending-relations iterator is still open.
                            java.util.ArrayList destroyDisorderFilterRelations = new java.util.ArrayList();
                            while( endingDisorderFilterRelations.hasNext() )
                            {
                                CaseObjectRelation relation = (CaseObjectRelation)endingDisorderFilterRelations.next();
                                CaseObjectTypeRelation caseObjectTypeRelation = relation.getCaseObjectTypeRelation();
                                // Relation types that are a filter of nothing return null here and
                                // are kept.
                                if( caseObjectTypeRelation.isFilterOf( objectManager )!= null )
                                {
                                    if( caseObjectTypeRelation.isFilterOf( objectManager ).equals( disorderFilterRelationDescription )
                                        && !isDisorderFilterRelationVisible(relation) )
                                        destroyDisorderFilterRelations.add( relation );
                                }
                            }

                            for( int r=0; r<destroyDisorderFilterRelations.size(); r++ )
                            {
                                CaseObjectRelation destroyRelation = (CaseObjectRelation)destroyDisorderFilterRelations.get(r);
                                if( destroyRelation != null )
                                    destroyRelation.removeRelation( proposal );
                            }
                        }

					}
					else if (sod.getCanCreateInstances(objectManager))
					{
                        if (JLog.isTraceInfo())
                        {
                            JLog.info(LogTextConstantsUI.CLEANUP_REMOVE, objectType, object);
                        }
						// A hidden object is removed only when this source's object description
						// allows creating instances. Screens whose context is that object are then
						// dropped from the screen list as well.
						POSHelper.removeObject(proposal, object);
						screenList.removeAllScreensWithUnusedContext(object);
					}
                    else
                    {
                        if (JLog.isTraceInfo())
                        {
                            // An object this source cannot create is kept even though it is
                            // hidden; the case is only logged.
                            JLog.info(LogTextConstantsUI.CLEANUP_DONT_REMOVE, objectType, object, LogTextConstantsUI.CLEANUP_BECAUSE);
                        }
                    }
				}
                if (JLog.isTraceInfo())
                {
                    JLog.info(LogTextConstantsUI.CLEANUP_END_CHECK, -1);
                }
			}
		}
        if (JLog.isTraceInfo())
        {
            JLog.info(LogTextConstantsUI.CLEANUP_END_REMOVE, -1);
        }
	}

    private void removeRedundantPOSRequests()
    {
        // Deletes triggered POS requests generated in the current source that are not visible and
        // not suppressed by an asked-once marker.
        Iterator i = proposal.getTriggeredPOSRequests();
        // Requests are collected first and removed in a second loop, so the proposal's triggered
        // requests are not changed while they are iterated.
        List posRequestsToDelete = new SimpleList();

        while (i.hasNext())
        {
            POSRequest pr = (POSRequest)i.next();
            if (pr.getGeneratedInSource() == proposal.getCurrentSource())
            {
                if (!visibleSources.containsKey(pr))
                {
                    if (pr.getSuppressedByAskedOnce() == null)
                    {
                        posRequestsToDelete.add(pr);
                    }
                }
            }
        }

        for (Iterator e = posRequestsToDelete.iterator();e.hasNext();)
        {
            POSRequest pr = (POSRequest)e.next();
            SimpleList eligibleSources = POSHelper.getAllSourcesThatAreRelatedSomehowToTheCO(proposal, pr.getRelatedCaseObject());
            // Before a request is removed, the attributes it uses are moved to the sources that
            // POSHelper finds related to the request's case object.
            POSHelper.moveUsedAttributesFromOneSourceToAnother(proposal, pr, eligibleSources);
            proposal.removeSource(pr);
        }
    }

}
