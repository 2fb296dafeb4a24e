package com.cr.compass.operational.userinterface;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.BoolValue;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.userinterface.UIDescriptionConstants;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.knowledge.userinterface.UISelectionDescription;
import com.cr.compass.knowledge.userinterface.UITextInputDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.modification.IDBEntry;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.POSRequest;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.Source;
import com.cr.compass.operational.casexml.CaseXMLConstants;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public class Screen implements TransientWorld, CommandHandler, ScreenCommandConstants, CaseXMLConstants, UIDescriptionConstants {

	private static final Integer ZERO = new Integer(0);
	
	private CaseObject contextObject;
  private ArrayList<ScreenList> subscreens = new ArrayList<ScreenList>();
	
  Hashtable<UIElementDescription, Question> questionTable = new Hashtable<UIElementDescription, Question>();
        // questionTable stores the linking information between
        // element descriptions and their questions

  Proposal proposal;
  UIScreenDescription screenDescription;
  
  protected Hashtable<UIRelationDescription, CaseObject> relationTable = new Hashtable<UIRelationDescription, CaseObject>(); 
    // temporary store case objects built as answer to a relation description entry
    // in order to be able to set the context for a question
	ObjectManager om; // the object manager of the case. Since the screens are not transient, 
			  // but the caseobject they work on is, we need the connection to the
			  // object manager.
	private boolean consistent;
	
	CommandHandler parent = null;
	AllScreens topScreen = null;
	
	private int iElementCount = 0;
	private int activeScreenListIndex;
	private String screenID = null;
	private EvaluationContext currentContext; //remember context

	private boolean localConsistency = true;

	private ArrayList<POSTrigger> posTriggerArray = null;

	private int lastActivePOSQuestionID;
	private int lastActivePOSSubscreenID;
	private int lastActivePOSTriggerID;

	private boolean hasPOSSubscreens;

  private boolean extendOnlyMode;
  private Source source;
  private SearchRequestHandler searchRequests = null;
  
  private boolean conditionWasTrue;
  
  //the next two booleans cache the visibility of the screen so that its condition
  //does not have to be re-evaluated for every question
  boolean screenIsVisible;
  private boolean screenWasAlreadyShown;
  
  private boolean takeValuesFromProposal;
  private int gotoId;
  
  private boolean ignoreWarnings;
  private boolean warningsOnly;
  
  Screen(CommandHandler parent, UIScreenDescription id, Proposal p, Source source)
  {
    proposal = p; // remember the object manager
    om = proposal.getObjectManager();
    screenDescription = id;
    this.source = source;
    if (screenDescription == null) FatalExceptionManager.handle(
    	new CompassFatalException(353));
    setParent(parent);
    topScreen = getTopScreen();
    currentContext = null;
    lastActivePOSQuestionID = 0;
    lastActivePOSSubscreenID = 0;
    lastActivePOSTriggerID = -1;
    // -1 marks that no subscreen list is active.
    this.activeScreenListIndex = -1; // this means: screen is not active

    hasPOSSubscreens = false;

    setConsistent(true);
    
    // A screen with a condition counts as not yet true until the condition is evaluated.
    if(screenDescription.getConditionValueDescription(om) != null) {
	    conditionWasTrue = false;
   	} else {
	    conditionWasTrue = true;
	}

    screenIsVisible = false;
    screenWasAlreadyShown = false;
    takeValuesFromProposal = true;
	}

  @Override
  public Integer addCommand(int commandKey, String commandText, String parameter)
  {
    return getTopScreen().addCommand(commandKey, commandText, parameter);
  }
  
	/**
	 * Adds a new destination object for relation id, with contents dataValue, to the relation that
	 * also holds co. Nothing happens when the cardinality check refuses.
	 */
	private void addNewRelation(UIRelationDescription id, CaseObject co, CaseObject dataValue) {

		if (JLog.isTraceInfo())
			JLog.info(LogTextConstantsUI.SCREEN_ADD_NEW_SUBSCREEN, id);

		// id is the relation description requested to create a new destination CO with contents dataValue in the
		// relation in which also co is contained
		CaseObjectTypeRelation relation = id.getDetailRelation(om);
		CaseObjectType targetType = relation.getCaseObjectTypeTo(om);
		Question firstQuestion = getCurrentQuestion(id);
		CaseObject question_objb = firstQuestion.getContextObject();
		if (targetType == null) 
			FatalExceptionManager.handle(new CompassFatalException(4));
		// The cardinality check decides whether a further related object may be added; when it
		// refuses, the method does nothing.
		boolean dofollow = ScreenHelper.checkCardinalityOfRelation(proposal, dataValue, relation, question_objb);
		
		if (dofollow) {
			CaseObject newDestination = null;
			CaseObject myDestination = dataValue;

			// ----------------------------------------------------------- unify 
			boolean foundUnify = false;
	
			Question q = getCurrentQuestionOfId(co);
			if (id.isUnifier()) foundUnify = true;
			if(q.getDescription().isInstanceOfGroup(POC.UITEXTINPUTDESCR) && ((UITextInputDescription) q.getDescription()).isUnifyDialog())
			{
				foundUnify = true;
			}
			
			if(q.getComesFromRelationWithUnifier() || 
				q.getBelongsToRelation() != null && q.getBelongsToRelation().getComesFromRelationWithUnifier())
				foundUnify = true;
			if (foundUnify) {
				// hier müsste man versuchen, TCO mit gleicher ID zu finden:
				SimpleList possibles = getPossibleCanBeObjects(id);
				// A size is never negative, so this branch is always taken once unification
				// applies; an empty list just skips the loop.
				if (possibles.size() >= 0) {
					Iterator iter = possibles.iterator();
					Value compareId = dataValue.getIdValue();
					String compareString = dataValue.getDisplayString(proposal);
					// A screen value entered on the question takes precedence over the display
					// string of dataValue for the comparison.
					if(q.getScreenValue() != null)
						compareString = q.getScreenValue().getStrValue();
					while (iter.hasNext()) {
							CaseObject cand = (CaseObject) iter.next();
							Value my = cand.getIdValue();
							String myStr = cand.getDisplayString(proposal);
							// A candidate matches when its display string equals the compare
							// string ignoring case, or when its id value equals the id of
							// dataValue. The first match wins.
							if ( (myStr!=null)&&(myStr.equalsIgnoreCase(compareString))|| ((my!=null)&&(my.equalTo(proposal, compareId)))) {
								// When the match has a different type from dataValue, a new object
								// of dataValue's type is created from the candidate and used as
								// destination. dataValue itself then becomes the temporary object
								// set below.
								if((!cand.getCaseObjectType().equals(dataValue.getCaseObjectType())))
								{
									// da der neue Wert ein anderes Case Object darstellt, wird eine Kopie der Destination angelegt
									// und der restliche Evalaufruf in der Folge wird mit dieser Kopie statt des Originals weitergefuehrt
									// damit kann der aktuelle Wert als Kind-Wert verwendet werden
									newDestination = dataValue;
									myDestination = cand.createAndIdentify(proposal, dataValue.getCaseObjectType(), getSource());
									q.clearScreenValues();
								}	
								else
									myDestination = cand;
								break; // gefunden
							}
					}
				}
			}
			// ----------------------------------------------------------- end unify 
 
			if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.SCREEN_RELATION, relation);
			
			if (relation != null) {
				// Without a unify match a fresh capturing dummy of the target type is used as the
				// temporary object.
				if ( newDestination == null ) {
					newDestination = CaseObject.createDummyForCapturing(proposal, targetType, getSource());
				}
				setTemporaryObject(id, newDestination);

				// The question context is set recursively before the relation values are unlinked
				// and the relation is created, so the questions refer to the new destination.
				ScreenHelper.setQuestionContext(getCurrentQuestions(co), dataValue, newDestination, true); // rekursiv!
				unlinkRelationValues(id.getInputGroup(om), newDestination);

				// The relation starts at the uppermost identifying object above the question's
				// context that has this relation, not necessarily at the question's own context
				// object.
				CaseObject startObject = question_objb.getUppermostIdentifyingObjectThatHasThisRelation(om, relation);
				POSHelper.createRelation(getTopScreen(), proposal, relation, startObject, myDestination, getEvaluationContext());
			} else {
				FatalExceptionManager.handle(new CompassFatalException(4));
			}
		}
	}


  /**
   * Adds a subscreen for partner unless the POS trigger of q takes it over. With onFirstScreen the
   * new list becomes the active one and the top screen marks the command as handled.
   */
  private void addScreenList(Question q, UIRelationDescription id, CaseObject partner, boolean onFirstScreen,
      boolean extendOnlyMode)
  {
  	ScreenList screenList;
  	
    boolean canBeHandledByPOS = false;
    if (q.getPOSTrigger() != null) // then we have a sub-screen, that is possibly a POS!
    {
        canBeHandledByPOS =
        ((POSRelationTrigger) q.getPOSTrigger()).addPosModule(partner.getIdAttribute(), partner, onFirstScreen, isQuestionnaireMode()) != null;
    
        if (onFirstScreen && canBeHandledByPOS)
        {
          topScreen.setCommandHandled();
        }
    }
    if (! canBeHandledByPOS)
    {
    	// A relation without a details screen gets no subscreen.
    	if (id.getDetailsScreen(om) != null)
    	{
	      if (JLog.isTraceInfo())

		        JLog.info(LogTextConstantsUI.SCREEN_ADD_SUBSCREEN, partner);

    		  screenList = new ScreenList(this, id.getDetailsScreen(om), proposal);
    	  screenList.buildScreenSequence(partner, getSource(), extendOnlyMode);
    	  subscreens.add(screenList);
          if (onFirstScreen)
          {
            // The newly added list is last, so its index is size minus one.
            activeScreenListIndex = subscreens.size()-1;
            getCurrentSubscreenlist().onFirstScreen(true);
            topScreen.setCommandHandled();
          }
    	}
    }
  }


  /**
   * Finds the first POS relation question whose trigger is posTrigger and adds one subscreen per
   * POS request in dataValue, each on the first screen. Nothing is added if no question matches or
   * dataValue is null.
   */
  private void addToSubscreens(POSTrigger posTrigger, SimpleList<Object> dataValue)
  {
    UIRelationDescription relationDescription;
    Question relationQuestion = null;
    // get first related question
    Iterator iter = getAllPOSRelations().iterator();
    boolean notFound = true;
    
    while (iter.hasNext() && notFound)
    {
      Question q = (Question) iter.next();
      if (q.getPOSTrigger() == posTrigger)
      {
        relationQuestion = q;
        notFound = false;
      }
    }
    if (relationQuestion != null)
    {
      relationDescription = (UIRelationDescription) relationQuestion.getDescription();

      if (dataValue != null)
      {
        // dataValue holds the POS requests whose related objects get a subscreen each
        Iterator requests = dataValue.iterator();
        while (requests.hasNext())
        {
          POSRequest nextRequest = (POSRequest) requests.next();
          CaseObject nextCaseObject = nextRequest.getRelatedCaseObject();
          addScreenList(relationQuestion, relationDescription, nextCaseObject, true, extendOnlyMode);
        }
      }
    }
  }

  @Override
  public boolean belowCancelledNode()
  {
    return getParent().belowCancelledNode(); 
  }

  /**
   * Returns true only when the question for the key attribute marks it as not requiring
   * recalculation: either by a true BoolValue, or by a DB reference that equals dbValueId while
   * the question has no string screen value. Ids below one, unknown types and all other cases
   * yield false.
   */
  public boolean checkOnlyThisScreen(int keyAttributeId, int dbValueId)
  {
    // first: check if screen is the screen for the key attribute type
    // second: check if the dbValueId corresponds to the DBEntry specified as marker

    if(keyAttributeId<1) {
      return false;
    }
    
    CaseAttributeType categoryType = (CaseAttributeType) om.selectId(POC.CASEATTRTY,keyAttributeId);
    
    if(categoryType==null) {
      return false;
    }

    Question q = getCurrentQuestion(categoryType);

    UIElementDescription ted = q.getDescription();

    if(! (ted instanceof UIQuestionDescription) ) {
      return false;
    }

    ValueDescription doesntRequire = ((UIQuestionDescription) ted).getDoesntRequireSB2Recalc(om);

    // A missing marker or a false BoolValue means a recalculation is required.
    if(doesntRequire==null || (doesntRequire instanceof BoolValue) && doesntRequire.getIdInt()==0) {
      return false;
    }

    if((doesntRequire instanceof BoolValue) && (doesntRequire.getIdInt()==1)) {
      return true;
    }

    if( (doesntRequire instanceof DBReferenceValue) ) {
      ScreenValue sv = q.getScreenValue();
      // An entered string value on the question means recalculation is required, whatever the DB
      // reference is.
      if((sv!=null)&&(sv.strId!=null)&&(sv.strId.length()!=0)) {
        return false;
      }
      // check if specified db entry id
      IDBEntry dbe = ((DBReferenceValue) doesntRequire).getDBEntry(om);
      if(dbe!=null && (dbe.getIdInt()==dbValueId)) {
        return true;
      }
    }

    return false;
  }
  
	/**
	 * Creates or finds the case attribute for a question description, picks its default value and
	 * adds the question. The consistency flag is returned unchanged.
	 */
	private boolean buildQuestionElement(CaseObject co, boolean bConsistent, Question makeVisited, UIElementDescription ted) {
		CaseAttribute ca = null;
		CaseAttributeValue bbiDefault = null;

		UIQuestionDescription uiqd = (UIQuestionDescription)ted;
		CaseAttributeType cat = uiqd.getSourceAttributeDescription(om).getCaseAttributeType(om);
		
		// bbiDefault is set before creating the screen value itself
		
		if (cat != null)
		{
			CaseObject context = getAttributeContextObject(co, uiqd);
			ca = context.getCaseAttribute(cat);
	
			// A missing attribute is created with an empty value and its dependencies are
			// initialized before a value is looked up.
			if (ca == null)
			{
				// new attribute
				ca = CaseAttribute.createAndSetType(proposal, context, cat, getSource());
				CaseAttributeValue caDefaultValue = CaseAttributeValue.createAndAddToCaseAttribute(proposal, ca, getSource());
				POSHelper.initDependenciesOfNewCaseAttribute(proposal, ca, caDefaultValue, getEvaluationContext()); 
			}
			
			// A value from the current source type is preferred; otherwise the attribute's general
			// value is used.
			bbiDefault = ca.getCaseAttributeValue(getCurrentSourceType());
			if (bbiDefault == null)
			{
				bbiDefault = ca.getCaseAttributeValue();
			}
			// When no value exists for attribute type 900 and the selection has exactly one entry,
			// that entry is preselected as a list holding one element.
			if(bbiDefault == null && cat.getIdInt() == 900 && uiqd instanceof UISelectionDescription && ((UISelectionDescription)uiqd).selectIfOne()) {
				// select values without responding to selection infos, if there is only one
				ValueDescription vd = ((UISelectionDescription)uiqd).getEntrysValueDescription(om);
				if(vd instanceof ListValue) {
					ListValue lv = (ListValue)vd;
					if(lv.getNumberOfElements(om) == 1) {
						bbiDefault = CaseAttributeValue.createAndAddToCaseAttribute(proposal, ca,getSource());
						ListValue myLV = ListValue.create(proposal);
						myLV.addElement(proposal, (Value)lv.getElements(om).next());
						bbiDefault.setValue(myLV);
					}
				}
			}
			// Whenever the attribute type is known, a value always exists from here on.
			if (bbiDefault == null) bbiDefault = CaseAttributeValue.createAndAddToCaseAttribute(proposal, ca,getSource());
		} else {
			JLog.error(LogTextConstantsUI.SCREEN_NO_CAT_FOR_QUESTION.getLogName() + " " + uiqd);
		}
		// One screen value is the default; date, time, selection and number inputs may need
		// several.
		int screenValueNumber = 1;
		if (uiqd.isInstanceOfGroup(POC.UIDATEINPUTDESCR))
		{
	          screenValueNumber = ScreenHelper.getNrScreenValuesDateElement(uiqd, cat, proposal);
		} else if (uiqd.isInstanceOfGroup(POC.UITIMEINPUTDESCR)) {
	          screenValueNumber = ScreenHelper.getNrScreenValuesTimeElement(uiqd);
		} else if (uiqd.isInstanceOfGroup(POC.UISELECTIONDESCR)) {
		  screenValueNumber = ScreenHelper.getNrScreenValuesSelectionElement(uiqd, bbiDefault);
		} else if (uiqd.isInstanceOfGroup(POC.UINUMBERINPUTDESCR))
		{
		  // cat is used here without a null check, while it may be null above.
		  DataType currentDataType = cat.getDataType(om);

	          screenValueNumber = ScreenHelper.getNrScreenValuesNumberElement(proposal, uiqd, currentDataType);
		}
		
        CaseObject co1 = co;

    // resolve if co is of different than specified type. If so, search for the object of valid type
    
    CaseObjectType desiredType = uiqd.getCaseObjectType(om);
    
    // If the description expects another type than co, the question is bound to an enclosing
    // object of that type; the same lookup is called twice.
    if(!desiredType.equals(co.getCaseObjectType())) {
      co1 = getUpperCaseObject(desiredType);
      if(co1==null) {
        co1 = getUpperCaseObject(desiredType);
      }
    }


		Question q = searchAndAddQuestion(
			uiqd, 
			co1, 
			bbiDefault, 
			screenValueNumber,
			makeVisited
			);

		if (! bConsistent) q.dontCheckConsistency();
		
		if (q.getPOSTrigger() != null)
		{
		  ((POSAttributeTrigger)q.getPOSTrigger()).setPosModule(ca);
		}
		return bConsistent;
	}


	/**
	 * Adds the relation question and builds its elements according to the kind of relation:
	 * inline, optional or standard. Non-unifier relations then get subscreens or POS registration.
	 */
	private void buildRelationElement(CaseObject co, Question makeVisited, boolean extendOnlyMode,
			UIElementDescription ted1) {
		UIRelationDescription uird = (UIRelationDescription)ted1;

		if (JLog.isTraceInfo())
			JLog.info(LogTextConstantsUI.SCREEN_ADD_RELATION, uird);

		CaseObjectTypeRelation relation = uird.getDetailRelation(om);
		UIScreenDescription nextsc = uird.getDetailsScreen(om);

		CaseObject dataValue = null;
		if (relation != null) {
      
      Question firstQuestion =  searchAndAddQuestion(uird, co, null, 1, makeVisited);
      firstQuestion.setCanLinkCaseObjects(uird.isUnifier());

      if (uird.isInline()) {
        buildRelationInlineElement(co, extendOnlyMode, uird, relation, dataValue, firstQuestion);
      } else if (uird.isOptionalRelation()) {
        buildRelationOptionalElement(co, extendOnlyMode, uird, relation, firstQuestion);
      } else if (!uird.isUnifier()) {
        // standard case
        buildRelationStandardElement(extendOnlyMode, uird, relation, firstQuestion);
      }

	  if(!uird.isUnifier())
	  {
        if(nextsc != null) {
          // add a subscreen for a detailed relation
          buildRelationSubscreen(co, extendOnlyMode, uird, relation, firstQuestion);
  		  } else if (firstQuestion.getPOSTrigger() != null) {
  				// related objects of the screen's context object are registered with the POS trigger;
  				// a second pass registers those whose id value was not remembered in the first pass
  				Iterator j = contextObject.getRelatedObjects(relation);
  				// Maps the XML id of each related object to its id value, as remembered during the
  				// first pass.
  				HashMap idMap = new HashMap();
   				while (j.hasNext()) {
  				  CaseObject dataValue1 = (CaseObject) j.next();
  				  if(dataValue1.getIdValue() != null) {
  					idMap.put(new Integer(dataValue1.getXmlID()), dataValue1.getIdValue());
  				  }
  				  ((POSRelationTrigger) firstQuestion.getPOSTrigger()).addPosModule(dataValue1.getIdAttribute(), dataValue1, false, isQuestionnaireMode());
				}

  			    j = contextObject.getRelatedObjects(relation);
  			    while (j.hasNext()) {
  			      CaseObject dataValue1 = (CaseObject) j.next();
  			    // Skips objects already seen with an id in the first pass; the id values are
  			    // compared by reference, so only the identical id object counts as already
  			    // registered.
  			    if(((dataValue1.getIdValue() != null))&&(idMap.get(new Integer(dataValue1.getXmlID())) != null) &&(dataValue1.getIdValue() == idMap.get(new Integer(dataValue1.getXmlID())))) {
				      continue;
					}
  				    ((POSRelationTrigger) firstQuestion.getPOSTrigger()).addPosModule(dataValue1.getIdAttribute(), dataValue1, false, isQuestionnaireMode());
  			    }
		  }
	  }
		}  else {
			FatalExceptionManager.handle(new CompassFatalException(6));
		}
	}

	private void buildRelationInlineElement(CaseObject co, boolean extendOnlyMode, UIRelationDescription uird,
			CaseObjectTypeRelation relation, CaseObject dataValue, Question firstQuestion) {
        // for inline, we have to apply buildScreens for every existing entry in the
        //  relation
        CaseObject current = dataValue;
        int z = 0;
        // current stays null when the relation has no entries, so no temporary object is set.
        Iterator j = co.getRelatedObjects(relation);

        while (j.hasNext()) {
          current = (CaseObject) j.next();
          firstQuestion.setInnerRelationContext(current);          
          // for all subscreen - questions: declare this context object as context
          buildScreens(
            current,
            uird.getInputGroup(om).getElementDescriptions(om),
            true,
            firstQuestion,
            extendOnlyMode);
          if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsUI.SCREEN_ADD_INLINE, current);
          z++;
        }
        // An inline relation must hold exactly one related object except in operation 6. The last
        // object visited becomes the temporary object.
        if (z != 1 && proposal.getCurrentOperation() != 6) FatalExceptionManager.handle(
          new CompassFatalException(6));
        else
          if (current != null) {
            setTemporaryObject(uird, current);
          }
	}

	private void buildRelationOptionalElement(CaseObject co, boolean extendOnlyMode, UIRelationDescription uird,
			CaseObjectTypeRelation relation, Question firstQuestion) {
          // A dummy subobject is created and stored on first use, so later builds reuse the same
          // optional object.
          CaseObject subObject = co.getOptionalRelationObject(relation);
          if(subObject==null)
          {
            subObject = CaseObject.createDummyForCapturing(proposal, relation.getCaseObjectTypeTo(om), getSource());
            co.addOptionalRelationObject(relation,subObject);
          }

          // information of an existing related object is copied to the subobject
          Iterator existingObjects = co.getRelatedObjects(relation);

          if( existingObjects.hasNext() )
          {
            CaseObject existingCaseObject = (CaseObject)existingObjects.next();
            POSHelper.copyInformationOfCos(proposal, this.getSource(), existingCaseObject, subObject);
            // The existing object records the subobject as a zombie unless both are the same
            // object.
            if (subObject != existingCaseObject) {
            	existingCaseObject.addZombie(subObject);
            }

            // An optional relation may hold at most one related object.
            if (existingObjects.hasNext())
            {
              FatalExceptionManager.handle(new CompassFatalException(6));
            }
            
            firstQuestion.setInnerRelationContext(subObject);
          }

          buildScreens(subObject, uird.getInputGroup(om).getElementDescriptions(om), false, firstQuestion, this.extendOnlyMode);

          if (JLog.isTraceInfo())
          {
            JLog.info(LogTextConstantsUI.SCREEN_ADD_OPTIONAL, subObject);
          }
          setTemporaryObject(uird, subObject);
	}

	private void buildRelationStandardElement(boolean extendOnlyMode, UIRelationDescription uird,
			CaseObjectTypeRelation relation, Question firstQuestion) {
          //dataValue is new preliminary CO of the target Type
          CaseObject dataValue = CaseObject.createDummyForCapturing(proposal, relation.getCaseObjectTypeTo(om), getSource());
           
           UIGroupDescription js = uird.getInputGroup(om);
           //dataValue is to be stored as the relation's value
           setTemporaryObject(uird, dataValue);
           
          if (js != null) {
          	// The unify dialog receives its candidate data before the input elements are built.
          	provideUnifyDialogWithCanBeData(js.getElementDescriptions(om), uird, firstQuestion);

            buildScreens(dataValue, js.getElementDescriptions(om), false, firstQuestion, this.extendOnlyMode);
            // Related question relations also build their additional list group into the same
            // dummy object.
            if (uird.isRelatedQuestionRelation()) {
              buildScreens(dataValue, uird.getAdditionalListGroup(om).getElementDescriptions(om), false, firstQuestion,
                      extendOnlyMode);
            }
          }
	}

	private void buildRelationSubscreen(CaseObject co, boolean extendOnlyMode, UIRelationDescription uird,
			CaseObjectTypeRelation relation, Question firstQuestion) {
          // Each related object is offered to the POS trigger first; only those it refuses get a
          // screen list.
          Iterator j = co.getRelatedObjects(relation);
          while (j.hasNext()) {
  			CaseObject dataValue = (CaseObject) j.next();
  			boolean canBeHandledByPOS = false;
                if (firstQuestion.getPOSTrigger() != null) {
  				canBeHandledByPOS =
  					((POSRelationTrigger) firstQuestion.getPOSTrigger()).addPosModule(dataValue.getIdAttribute(), dataValue, false, isQuestionnaireMode()) != null;
                }
  			if (!canBeHandledByPOS) {
  				addScreenList(firstQuestion, uird, dataValue, false, extendOnlyMode);
  			}
  		  }
	}

  /**
   * Builds all GUI elements for the element descriptions in <code>set</code>.
   * Recursively executed for groups and relations.
   * @param dataValue context object; becomes the screen's context object on the top level call
   * @param set element descriptions to create GUI elements for; <code>null</code> on the top level call,
   * then the elements of the screen description are used
   * @param invisible initial consistency flag handed to the questions
   * @param firstQuestion is extended with new questions found in <code>set</code>
   * @param extending extension mode  
   */
  public void buildScreens(CaseObject dataValue, Iterator<UIElementDescription> set,
          boolean invisible, Question firstQuestion, boolean extending)
  {
    boolean bConsistent = invisible;
    if (JLog.isTraceInfo())
    {
      JLog.info(LogTextConstantsUI.SCREEN_START_BUILD_SCREENS, screenDescription, dataValue,
              +1);
    }
    
    this.extendOnlyMode = extending;
    
    // Only the top level call sets the context object and searches for POS triggers; a type
    // mismatch is logged but the build goes on.
    if(set==null) {
      contextObject = dataValue;
      if(dataValue.getCaseObjectType()!= screenDescription.getContext(om))
      {
        JLog.error(LogTextConstantsUI.SCREEN_WRONG_CONTEXT_SET.getLogName() + " " +
            dataValue.getCaseObjectType().toString()+ " " + dataValue.toString());
      }
      set = screenDescription.getUIGroupDescription(om).getElementDescriptions(om);
      posTriggerArray = POSTrigger.searchForPOSTrigger(this, screenDescription);
      // Any non-null trigger list, even an empty one, marks the screen as having POS subscreens.
      if (posTriggerArray != null) hasPOSSubscreens = true;
    }

    while (set.hasNext())
    {
      UIElementDescription ted1 =
        (UIElementDescription) set.next();

      if (ted1.isInstanceOfGroup(POC.UIRELATIONDESCR))
      {
        buildRelationElement(dataValue,  firstQuestion, extending, 
          ted1);

      }
      else if (ted1 instanceof UIQuestionDescription)
      {
        // A question keeps the consistency flag; nested groups get the current flag passed down.
        bConsistent = buildQuestionElement(dataValue, bConsistent, firstQuestion, ted1);
      }
      else if (ted1.isInstanceOfGroup(POC.UIGROUPDESCR))
      {
        UIGroupDescription td = (UIGroupDescription) ted1;

        buildScreens(dataValue, td.getElementDescriptions(om), bConsistent,firstQuestion, extending);
      }
    }
    if (JLog.isTraceInfo())
    {
      JLog.info(LogTextConstantsUI.SCREEN_END_BUILD_SCREENS, screenDescription, dataValue, -1);
    }
  }
}
