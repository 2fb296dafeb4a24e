package com.cr.compass.operational.userinterface;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassOperationRuntimeException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.ffs.SearchResult;
import com.cr.compass.ffs.api.SearchApi;
import com.cr.compass.ffs.external.ICandidate;
import com.cr.compass.ffs.rex.SearchRequest;
import com.cr.compass.general.AggregateValue;
import com.cr.compass.general.BoolValue;
import com.cr.compass.general.CaseObjectReference;
import com.cr.compass.general.CaseObjectReferenceType;
import com.cr.compass.general.ContextVariable;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ListType;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.Literal;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.SingleValueUnit;
import com.cr.compass.general.StringType;
import com.cr.compass.general.StringValue;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.ConsistencyRule;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.userinterface.UIDateInputDescription;
import com.cr.compass.knowledge.userinterface.UIDescriptionConstants;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIFontDescription;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UINumberInputDescription;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.knowledge.userinterface.UISelectionDescription;
import com.cr.compass.knowledge.userinterface.UITextInputDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.JLogThread;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.modification.IDBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.POSRequest;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.Source;
import com.cr.compass.operational.casexml.CaseXMLConstants;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.SimpleList;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * represents one screen of a hierarchy of local screens.
 * <ul>
 * <li>the subscreens of a screen are kept as ScreenList objects</li>
 * <li>the relation table associates the relation descriptions of this screen with their case objects</li>
 * </ul>
 */
public class Screen implements TransientWorld, CommandHandler, ScreenCommandConstants, CaseXMLConstants, UIDescriptionConstants {

	// constants
	private static final Integer ZERO = new Integer(0);
	
    /**
     * Context object of the screen
     */
	private CaseObject contextObject;
    /**
     * Registered subscreens
     */
  private ArrayList<ScreenList> subscreens = new ArrayList<ScreenList>();
	
    /**
     * Stores registered questions
     */
  Hashtable<UIElementDescription, Question> questionTable = new Hashtable<UIElementDescription, Question>();
        // questionTable stores the linking information between
        // element descriptions and their questions

    /**
     * the Proposal to which this screen belongs to
     */
  Proposal proposal;
  /**
   * The screen's description
   */
  UIScreenDescription screenDescription;
  
  //
  // This table associates the relationDescriptions which are contained in the screendescription with the
  // associated object.
  //
  protected Hashtable<UIRelationDescription, CaseObject> relationTable = new Hashtable<UIRelationDescription, CaseObject>(); 
    // temporary store case objects built as answer to a relation description entry
    // in order to be able to set the context for a question
    /**
     * the object manager for the screen
     */
	ObjectManager om; // the object manager of the case. Since the screens are not transient, 
			  // but the caseobject they work on is, we need the connection to the
			  // object manager.
    /**
     * state flag mentioning that this screen is consistent
     */
	private boolean consistent;
	
    /**
     * the parent command handler of this screen
     */
	CommandHandler parent = null;
    /**
     * Cached top screen, resolved lazily through the parent.
     */
	AllScreens topScreen = null;
	
    /**
     * Contains the number of displayed elements
     */
	private int iElementCount = 0;
    /**
     * used by the POS functionality and the AllScreens object to remember which ScreenList represents
     * with it's call back the currently active screen hierarchy
     */
	private int activeScreenListIndex;
	private String screenID = null;
	private EvaluationContext currentContext; //remember context

    /**
     * While this is true and takeValuesFromProposal is set, selected values are read from the
     * proposal instead of the screen values.
     */
	private boolean localConsistency = true;

    /**
     * Triggers added from outside
     */
	private ArrayList<POSTrigger> posTriggerArray = null;

    /**
     * used by the POS functionality and the AllScreens object to remember which POS question
     * (with POSTrigger) represents
     * with it's call back to the currently active screen hierarchy
     */
	private int lastActivePOSQuestionID;
    /**
     * used by the POS functionality and the AllScreens object to remember which relation question
     * (with POSTrigger) represents
     * with it's call back to the currently active screen hierarchy
     */
	private int lastActivePOSSubscreenID;
    /**
     * used by the POS functionality and the AllScreens object to remember which POSTrigger represents
     * with it's call back to the currently active screen hierarchy
     */
	private int lastActivePOSTriggerID;

    /**
     * show if this screen features some subscreens
     */
	private boolean hasPOSSubscreens;

    /**
     * a stored flag value mentioning that the screen only allows extending the case;
     * set for this screen and all its sub-screens after a save
     */
  private boolean extendOnlyMode;
  private Source source;
// Private possible searchRequest with SearchScreen
  private SearchRequestHandler searchRequests = null;
  
  private boolean conditionWasTrue;
  
  //the next two booleans cache the visibility of the screen so that its condition
  //does not have to be re-evaluated for every question
  boolean screenIsVisible;
    /**
     * a stored flag value mentioning that this screen was already shown
     */
  private boolean screenWasAlreadyShown;
  
    // used to market wether the screenvalues have been set with the proposal
    // data or not
  private boolean takeValuesFromProposal;
  private int gotoId;
  
    /**
     * flag mentioning that we want to ignore accumulated warnings
     */
  private boolean ignoreWarnings;
    /**
     * flag mentioning that only warnings are handled for this screen
     */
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

    if(q==null) {
      return false;
    }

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
						myLV.addElement(proposal, lv.getElements(om).next());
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
    // object of that type; without one, co itself is used.
    if(!desiredType.equals(co.getCaseObjectType())) {
      co1 = getUpperCaseObject(desiredType);
      if(co1==null) {
        co1 = co;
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
        set.next();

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


  /**
   * calculate the new situation of this screen. All possible subscreens receive the same information
   */
  @Override
  public void calculateNewSituation(boolean makeQuestionInvisibleIfIntermediateObjectIsDeleted) {

    if (JLog.isTraceInfo())
        JLog.info(4, LogTextConstantsUI.SCREEN_START_CALCULATE_NEW_SITUATION, screenDescription, contextObject, 1);

    conditionWasTrue = screenDescription.checkCondition(this);
    screenIsVisible = screenDescription.willCreateSomethingVisible(this);

    // POS triggers are recalculated when the screen shows something or its description asks for
    // POS subscreens even when hidden; otherwise only a trace line is written.
    if (screenIsVisible || screenDescription.isShowPOSSubScreens()) {
      for (Iterator<POSTrigger> it=getAllPOSTriggers().iterator();it.hasNext();) {
         POSTrigger posTrigger = it.next();
         SimpleList newList = posTrigger.calculateNewPOSSituation(makeQuestionInvisibleIfIntermediateObjectIsDeleted);
         if (newList != null) {    // new list created ?
            addToSubscreens(posTrigger,newList);
            // The iterator is rebuilt because addToSubscreens can change the trigger list; the
            // restart re-walks triggers from the first, so a trigger that keeps returning a
            // non-null list would keep the loop going.
            it = getAllPOSTriggers().iterator();   // restart loop since list of POSTriggers has changed
         }
         // A trigger whose cancelled node was deleted is calculated a second time, and the list
         // this second call returns is not added to the subscreens.
         if (posTrigger.cancelledNodeDeleted) {
            posTrigger.calculateNewPOSSituation(makeQuestionInvisibleIfIntermediateObjectIsDeleted);
         }
      }
    } else {
        if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsUI.SCREEN_HIDDEN_FALSE, screenDescription, contextObject);
    }


    // Subscreens are recalculated whether or not this screen is visible, so hidden screens still
    // keep their children up to date.
    for (ScreenList subscreen : subscreens) {
         subscreen.calculateNewSituation(makeQuestionInvisibleIfIntermediateObjectIsDeleted);
      }

    if (JLog.isTraceInfo())
        JLog.info(4, LogTextConstantsUI.SCREEN_END_CALCULATE_NEW_SITUATION, screenDescription, contextObject, -1);
  }

  /**
 * go through all fields of this uigrouprelationdescription and
 * check if any no id fields are provided
 *
 * @param uigrouprelationdescription whose fields we should check
 * @return true, if a field other than the id field has a value
 */
private boolean checkAnyFieldExceptIdGiven(UIGroupDescription uigrouprelationdescription) {
    if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsUI.SCREEN_LOOKUP_NON_ID_FIELD, uigrouprelationdescription);

    boolean anyFieldGiven = false;
    for (
        Iterator<UIElementDescription> it = uigrouprelationdescription.getElementDescriptions(om);
        it.hasNext();) {
        UIElementDescription element = it.next();
        if (element.isInstanceOfGroup(POC.UIGROUPDESCR)) // is it a group ?
        {
            // The recursive result overwrites anyFieldGiven, which is safe only because the loop
            // breaks as soon as it turns true; moving the break would lose earlier hits.
            anyFieldGiven = checkAnyFieldExceptIdGiven((UIGroupDescription) element); // recursive
        } else if (element instanceof UIQuestionDescription) {
            Question question = getCurrentQuestion((UIQuestionDescription) element);

            CaseAttributeType isIdQuestion = question.getCaseAttributeType(om);
            CaseAttributeType idAttributeType = null;

            // A missing context object or case object type shows up as a NullPointerException;
            // idAttributeType then stays null, so only questions without a case attribute type
            // count as ID questions.
            try {
                idAttributeType = question.getContextObject().getCaseObjectType().getIDAttributeType(om);
            } catch (NullPointerException npe) {
                idAttributeType = null;
            }

            // The check compares references, so it relies on the object manager handing out one
            // instance per case attribute type.
            if (isIdQuestion != idAttributeType ) { // is it an ID type of a Question ?
                String currentValue = question.getScreenValue().getStrValue();
                // A null or empty screen value does not count as given; whitespace does.
                if ((currentValue != null) && (currentValue.length() > 0)) {
                    anyFieldGiven = true;
                }
            }
        }
        if (anyFieldGiven) {
            break;
        }
    }
    return anyFieldGiven;
}

/**
 * check recursivly all questions of this UIGroup relationdescription for consistency
 * fail if one question is not consistent
 *
 * @param originator UIGroup relationdescription
 * @param sendDialog whether the result is reported and remembered as local consistency
 * @return true, if all questions are consistent
 */
private boolean checkConsistencyOfInputElementsOfRelationDescription(UIGroupDescription originator, boolean sendDialog) {
    if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsUI.SCREEN_CHECK_RELATIONDESCR, originator);

    boolean result = true;
    for (

        Iterator<UIElementDescription> it = originator.getElementDescriptions(om);

        it.hasNext();) {
        UIElementDescription element = it.next();
        if (element.isInstanceOfGroup(POC.UIGROUPDESCR)) // is it a group ?
        {
            // The && short-circuits, so once a group has failed, later sibling groups are not
            // checked and get no dialog, while plain questions are still checked because they use
            // a non-short-circuit &.
            result = result
                    && checkConsistencyOfInputElementsOfRelationDescription((UIGroupDescription) element, sendDialog); // recursive
        } else if (element instanceof UIQuestionDescription) {

            Question question = getCurrentQuestion((UIQuestionDescription) element);

            CaseAttributeType isIdQuestion = question.getCaseAttributeType(om);
            CaseAttributeType idAttributeType = null;

            try {
                idAttributeType =
                    question.getContextObject().getCaseObjectType().getIDAttributeType(om);
            } catch (NullPointerException npe) {
                idAttributeType = null;
            }


            // Saving the flag before the check lets the question's own consistency setting be
            // restored afterwards; forcing the check is only for this pass.
            boolean flag = question.getCheckConsistency();   // save this since context could change here

            // Questions whose CATY900 selection is set are skipped and keep their earlier
            // consistency state.
            if (!question.isCATY900Selected()) {
                question.checkConsistencyForSure(); // from now on this question has to be checked for consistency!
                result = result &
                question.checkConsistency(proposal,
                                         (isIdQuestion == idAttributeType ? true : false),
                                         sendDialog);
            }

            if (!flag) {    // readjust
                question.dontCheckConsistency();
            } else {            // readjust
                question.checkConsistencyForSure();
            }
        }
    }

    // Only reporting runs overwrite localConsistency; silent runs just return the result.
    if (sendDialog) {
        localConsistency = result;
    }

    return result;
}

/**
 * Same walk as checkConsistencyOfInputElementsOfRelationDescription, but limited to questions of
 * case attribute type 900 and never treated as ID questions.
 */
private boolean checkConsistencyOfInputElementCATY900OfRelationDescription(UIGroupDescription originator, boolean sendDialog) {
    boolean result = true;
    for (
        Iterator<UIElementDescription> it = originator.getElementDescriptions(om);
        it.hasNext(); ) {
        UIElementDescription element = it.next();
        // Groups are found here by comparing group ids, not with isInstanceOfGroup as the sibling
        // methods do.
        if (element.getGroupId() ==  POC.UIGROUPDESCR.getGroupId()) // is it a group ?
        {
            result = result
                && checkConsistencyOfInputElementCATY900OfRelationDescription((UIGroupDescription) element, sendDialog); // recursive
        } else if (element instanceof UIQuestionDescription) {

            Question question = getCurrentQuestion((UIQuestionDescription) element);

            // getCaseAttributeType must not return null here, since getIdInt is called on it
            // directly.
            if (question.getCaseAttributeType(om).getIdInt()==900) {   // only questions of case attribute type 900 are checked
                boolean flag = question.getCheckConsistency(); // save this since context could change here
                if (!question.isCATY900Selected()) {
                    question.checkConsistencyForSure(); // from now on this question has to be checked for consistency!
                    result = result & question.checkConsistency(proposal,
                                                                false, sendDialog);
                }

                if (!flag) { // readjust
                    question.dontCheckConsistency();
                } else  {
                    // readjust
                    question.checkConsistencyForSure();
                }
            }
        }
    }
    if (sendDialog) {
        localConsistency = result;
    }

    return result;
}

  /**
   * loop over all questions of the screen and check, if the entries are valid
   *
   */
  void checkGlobalConsistency() {
      if (JLog.isTraceInfo())
          JLog.info(LogTextConstantsUI.SCREEN_START_CHECK_GLOBAL_CONSISTENCY, screenDescription, contextObject, 1);

      // Both flags are reset first, so a screen whose condition is false ends up consistent with
      // no warnings.
      setConsistent(true);    // assume: screen is consistent
      setWarningsOnly(false);   // assume: screen has no warnings only

      if (getConditionResult()) {
        // check the solo screens
        setConsistent(checkLocalConsistency(false,true));
        if (!isConsistent()) {  // screen not consistent?
          // After a local error, warnings are no longer ignored, so the user sees them on the next
          // check.
          setIgnoreWarnings(false);  // from now on, warnings will be reported.
          // Only the first inconsistent screen in the walk becomes the active screen; later ones
          // leave it unchanged.
          if (!topScreen.hasGlobalConsistencyError()) {  // not first error up to now?
            topScreen.setNewActiveScreen(this);  // this is the active screen
            topScreen.setGlobalConsistencyError(true);  // here an error was encountered
          }
        }
          // check the UI Group Screen of this screen only
          checkGlobalConsistencyOfThisScreenOnly();

        if (hasPOSSubscreens) {    // check the POS subscreens
          for (POSTrigger trigger : getAllPOSTriggers()) {
              trigger.checkGlobalConsistency();
          }
        }
        // check the subscreens
        // Do it regardless of isGlobalConsistent of this screen!!!
          for (ScreenList subscreen : subscreens) {
            subscreen.checkGlobalConsistency();
          }
      }
      if (JLog.isTraceInfo())
          JLog.info(LogTextConstantsUI.SCREEN_END_CHECK_GLOBAL_CONSISTENCY, screenDescription, contextObject, -1);

  }

  /**
   * Checks the plausibility rules of the visible questions and the mandatory relations of this screen only.
   */
  public void checkGlobalConsistencyOfThisScreenOnly() {
      if (JLog.isTraceInfo())
          JLog.info(LogTextConstantsUI.SCREEN_START_CHECK_GLOBAL_CONSISTENCY, screenDescription, 1);

      setConsistent(true);    // assume: screen is consistent
      setWarningsOnly(false);   // assume: screen has no warnings only

      // getSource must not return null; the source type picks which plausibility descriptions
      // apply.
      SourceType sourceType = getSource().getSourceType();
      boolean isFailure = false, isWarningsOnly = false;
      if (getConditionResult()) {
          for (Iterator<Question> it = getQuestions(); it.hasNext(); ) {
              Question question = it.next();
              if (question.isVisibleOnScreen(this,false)) {
                  // Questions lacking a context object, a source description or an attribute
                  // description have no plausibility rules and are skipped without being reset.
                  if (question.getContextObject() == null) {
                    continue;
                  }
                  SourceObjectDescription sourceDescription =
                      question.getContextObject().getCaseObjectType().getSourceDescription(om, sourceType);
                  if (sourceDescription == null) {
                    continue;
                  }
                  CaseAttributeType cat = question.getCaseAttributeType(om);
                  SourceAttributeDescription attrDescr = sourceDescription.getAttributeDescription(om, cat);
                  if (attrDescr == null) {
                    continue;
                  }
                  // The question is first marked OK, so each rule that fails marks it again and a
                  // question with no failing rule drops an old failure.
                  question.setGlobalConsistentOK();
                  for (Iterator<ConsistencyRule> it2 = attrDescr.checkPlausis(proposal, getEvaluationContext());
                       it2.hasNext(); ) {
                      ConsistencyRule consistencyRule = it2.next();
                      question.setGlobalConsistentFailed(
                          consistencyRule.getErrorMessage(om, getCurrentLocale()));
                      // Warnings and errors are tracked apart: any error wins, and warnings alone
                      // count only while they are not ignored.
                      if (consistencyRule.isWarning()) {
                          if (JLog.isTraceInfo())
                              JLog.info(LogTextConstantsAssess.FAILED_WARN, cat, consistencyRule);
                          isWarningsOnly = true;
                      } else {
                          if (JLog.isTraceInfo())
                              JLog.info(LogTextConstantsAssess.FAILED_COND, cat, consistencyRule);
                          isFailure = true;
                      }
                  }
              }
          }

          for (Iterator<UIRelationDescription> it = relationTable.keySet().iterator(); it.hasNext(); ) {
              UIRelationDescription groupRelationDescr = it.next();

              boolean isPlausible = true;
              if (!(groupRelationDescr.isVisible())) {
                  continue;
              }
              if (!(groupRelationDescr.isMandatory())) {
                  continue;
              }

              CaseObjectTypeRelation caseObjectTypeRelation = groupRelationDescr.getDetailRelation(om);
              Question question = getCurrentQuestion(groupRelationDescr);
              // A mandatory relation passes when an object is already related or the user changed
              // something; otherwise error text 311 is set.
              if (question.getContextObject().getRelatedObjects(caseObjectTypeRelation).hasNext() ||
                  question.getSomethingChanged()) {
                  continue;
              }
              else {
                  isPlausible = false;
              }
               if (!isPlausible) {
                  question.setGlobalConsistentFailed(CP.getErrorCodeText(311, getCurrentLocale()));
                  isFailure = true;
                  if (JLog.isTraceInfo())
                      JLog.info(LogTextConstantsUI.QUESTION_CHECK_FAILED, caseObjectTypeRelation, LogTextConstantsAssess.UNKNOWN);
              }
          }
          boolean isInconsistent = false;
          // On an error, the ignore-warnings flag is cleared, so warnings are shown again once the
          // errors are fixed.
          if (isFailure) {    // at least one check failed
              setConsistent(false);
              setIgnoreWarnings(false);
              setWarningsOnly(false);
              isInconsistent = true;
          } else if (isWarningsOnly && !isIgnoreWarnings()) {
              setConsistent(false);
              setWarningsOnly(true);
              isInconsistent = true;
          }

          if (isInconsistent) {
              if (!topScreen.hasGlobalConsistencyError()) {  // not first error up to now?
                  topScreen.setNewActiveScreen(this);  // this is the active screen
                  topScreen.setGlobalConsistencyError(true);  // here an error was encountered
              }
          }

      }
      if (JLog.isTraceInfo())
          JLog.info(LogTextConstantsUI.SCREEN_END_CHECK_GLOBAL_CONSISTENCY, screenDescription, contextObject, -1);

  }

  /**
   * Is there at least one inconsistent question on this screen
   * @return true, if all questions OK: false otherwise
   */
  private boolean isGlobalConsistentOfThisScreenOnly() {
      boolean isInconsistent = false;
      if (getConditionResult()) {
          for (Iterator<Question> it = getQuestions(); it.hasNext() && !isInconsistent; ) {
              Question question = it.next();
              // Both local and global consistency count; hidden questions never make the screen
              // inconsistent.
              if (question.isVisibleOnScreen(this,false) && (!question.isGlobalConsistent() || !question.isConsistent())) {
                  isInconsistent = true;
              }
          }
          for (Iterator<UIRelationDescription> it = relationTable.keySet().iterator(); it.hasNext() && !isInconsistent; ) {
              UIRelationDescription groupRelationDescr = it.next();
              // Relation questions are judged only by local consistency.
              if (groupRelationDescr.isVisible() && !getCurrentQuestion(groupRelationDescr).isConsistent()) {
                  isInconsistent = true;
              }
          }
      }
      return !isInconsistent;
 }

  private Iterator<Question> getQuestions() {
      return questionTable.values().iterator();
  }

  /**
   * loop over all questions of the screen and check, if the localconsistencyrules are logically correct.
   * Then check the mandatory and optional relations of the screen.
   */

  private boolean checkLocalConsistency(boolean forceAll,boolean sendDialog) {
      if (JLog.isTraceInfo())
          JLog.info(LogTextConstantsUI.SCREEN_START_CHECK_LOCAL_CONSISTENCY, screenDescription, contextObject, 1);

      boolean isConsistent = true;
      boolean checkLocalConsistency = true;

      for (Iterator<Question> it=getQuestions();it.hasNext();) {    // Check every question
          Question question = it.next();
          if (question.isVisibleOnScreen(this,false)) {
              // Unless forceAll is set, screen values are written back into the case objects
              // before checking. The write-back is skipped only when navigation is not forced and
              // the question belongs to a type-24 object whose text input has a unify dialog and a
              // non-empty consistency tooltip.
              if (!forceAll) {      // not all necessary?
                  if (!proposal.isForceNavigation() &&
                      (question.getConsistencyToolTip() == null ||
                       question.getConsistencyToolTip().length() <= 0 ||
                       question.getContextObject().getCaseObjectType().getIdInt() != 24 ||
                       question.getDescription() == null ||
                       !(question.getDescription() instanceof UITextInputDescription) ||
                       !((UITextInputDescription)question.getDescription()).isUnifyDialog())) {
                      question.getScreenValueFromCurrentValue(proposal);       // put screen value into caseobject value
                      // skipped for objects of type 24 with unify dialog and a consistency tooltip
                  }
              }

              // Inside a relation input group, a filled numeric field is always checked and a
              // filled non-numeric one never; an empty numeric field is not checked, and an empty
              // non-numeric one keeps its setting.
              if (question.getBelongsToInputGroupOfRelation()) {
                  // getStrValue is assumed to be non-null here, unlike in the ID-field check.
                  if (question.getScreenValue().getStrValue().length() > 0) {
                      if (question.getDataType() instanceof NumericType) {
                          question.checkConsistencyForSure();  // one field must be ok
                      } else {
                          question.dontCheckConsistency();
                      }
                  } else {
                      if (question.getDataType() instanceof NumericType) {
                          question.dontCheckConsistency();
                      }
                  }
              }

              if (!question.checkConsistency(proposal,
                                        false,sendDialog)) {
                 isConsistent=false;
              }
          }
      }	// end of loop over all questions

      // now check the consistency for relationdescriptions!!
      for (Iterator<UIRelationDescription> it = relationTable.keySet().iterator(); it.hasNext(); ) {
          UIRelationDescription groupRelationDescr = it.next();

          // Inline mandatory relations are not checked here; the check fires only when no related
          // object exists yet.
          if (groupRelationDescr.isVisible() && groupRelationDescr.isMandatory() && !groupRelationDescr.isInline()) {  // needs to be filled with entries?
              CaseObjectTypeRelation caseObjectTypeRelation = groupRelationDescr.getDetailRelation(om) ;
              Question question = getCurrentQuestion(groupRelationDescr);
              if (!question.getContextObject().getRelatedObjects(caseObjectTypeRelation).hasNext()) {
                  // the length of the entered id is considered too
                  boolean failed_empty = false;
                  boolean failed_too_long = false;
                  // The typed-in line is looked at after command 2 or for optional relations. A
                  // non-empty entry counts as input, and an entry longer than a positive
                  // StringType length gives error 183.
                  if (getTopScreen().getLastCommand() == 2 ||
                      groupRelationDescr.isOptionalRelation()) { // for optional relations the line input is always checked
                          Question invisibleQuestion = getCurrentQuestionOfId(getTemporaryCaseObject(groupRelationDescr));
                          if (invisibleQuestion != null &&
                              invisibleQuestion.getScreenValue() != null &&
                              invisibleQuestion.getScreenValue().getStrValue().length() > 0) {
                              failed_empty = true;
                              DataType dt = invisibleQuestion.getDataType();
                              if (dt != null && dt instanceof StringType) {
                                  int max_len = ((StringType)dt).getLength();
                                  if (max_len > 0 && invisibleQuestion.getScreenValue().getStrValue().length() > max_len) {
                                      failed_too_long = true;
                                  }
                              }
                          }
                  }
                  // It fails when nothing was typed (311) or the typed text is too long (183). The
                  // final else can never be reached, because that case does not fail.
                  if (!failed_empty || failed_too_long) {
                      if (sendDialog) {
                          if (!failed_empty) {
                              question.setInconsistent(CP.getErrorCodeText(311, getCurrentLocale()));
                          } else if (failed_too_long) {
                              question.setInconsistent(CP.getErrorCodeText(183, getCurrentLocale()));
                          } else {
                              question.setInconsistent(CP.getErrorCodeText(311, getCurrentLocale()));
                          }
                      }
                      isConsistent=false;
                      if (JLog.isTraceInfo())
                          JLog.info(LogTextConstantsUI.QUESTION_CHECK_FAILED, caseObjectTypeRelation, LogTextConstantsAssess.UNKNOWN);
                  }
              }
          }
          // Optional relations with text in their ID field also have their input group checked;
          // the result is not added to isConsistent, but with sendDialog it overwrites
          // localConsistency until it is set again below.
          if (groupRelationDescr.isOptionalRelation()) {
              Question question = getCurrentQuestionOfId(getTemporaryCaseObject(groupRelationDescr));
              String explicitEntry = question.getScreenValue().getStrValue();
              if (explicitEntry != null && explicitEntry.length() > 0) {
                  checkConsistencyOfInputElementsOfRelationDescription(groupRelationDescr.getInputGroup(om), sendDialog);
              }
          }
      }
      if (JLog.isTraceInfo())
          JLog.info(LogTextConstantsUI.SCREEN_END_CHECK_LOCAL_CONSISTENCY, screenDescription, contextObject, -1);

      if (sendDialog) {
          localConsistency=isConsistent;  // remember calculated value
          // Only reporting runs update the top screen's local-inconsistency flag.
          getTopScreen().setLocalInconsistent(!localConsistency);
      }
      return isConsistent;
  }

  /**
   * referringRelation is compared without case against the relation description's internal string.
   */
  private void clearValuesOfReferringInputGroupOnlyAfterAddOfObject(String referringRelation) {
      for (Iterator<Question> it = getQuestions(); it.hasNext(); ) {
          Question question = it.next();
          if (question.getBelongsToInputGroupOfRelation()) {
              if (question.getBelongsToRelation().getDescription().toInternalString(true).equalsIgnoreCase(referringRelation)) {
                  // the value of case attribute type 900 is cleared when it is not selected
                  if (question.getCaseAttributeType(om) == (CaseAttributeType)om.selectId(POC.CASEATTRTY, 900) &&
                      !question.isCATY900Selected()) {
                      question.cleanupValue();
                  }
                  question.reloadScreenValues(proposal);   // Reload values for this question; content may have been changed ...
                  // Resetting after the reload keeps the reloaded, possibly empty, values from
                  // counting as user changes, which would make a mandatory relation pass.
                  question.resetSomethingChanged();  // empty values are not considered as being changed!!
              }
          }
      }
  }

  /**
   * State is copied only when both screens share a description; the method always returns false.
   */
  boolean copyImportantInformations(Screen original) {

    if (screenDescription.equals(original.screenDescription)) {
        setScreenID(original.getScreenID());
        lastActivePOSQuestionID = original.lastActivePOSQuestionID;
        lastActivePOSSubscreenID = original.lastActivePOSSubscreenID;
        lastActivePOSTriggerID = original.lastActivePOSTriggerID;
        activeScreenListIndex = original.activeScreenListIndex;
        setConsistent(original.isConsistent());
        setWarningsOnly(original.isWarningsOnly());
        screenWasAlreadyShown = original.screenWasAlreadyShown;
        screenIsVisible = original.screenIsVisible;
        localConsistency = original.localConsistency;
        extendOnlyMode = original.extendOnlyMode;
        takeValuesFromProposal = original.takeValuesFromProposal;

        for (Iterator<Question> it = original.getQuestions(); it.hasNext(); ) {
            Question oQuestion = it.next();
            Question question = getCurrentQuestion(oQuestion.getDescription());
            if (question != null) {
                question.copyImportantInformations(oQuestion, this);
            }
        }

        // The search request handler is shared, not copied, and is relinked to this screen at the
        // end.
        searchRequests = original.searchRequests;

        for (Enumeration enumeration = relationTable.keys(); enumeration.hasMoreElements();) {
            UIRelationDescription uirelationdescription = (UIRelationDescription)
                (UIDescriptionConstants) enumeration.nextElement();
            // Instantiated optional relations copy their subscreen state recursively; both
            // subscreens may be missing, depending on conditions.
            if (uirelationdescription.isOptionalRelation() && isOptionalRelationInstantiated(uirelationdescription)) {
                    CaseObjectType detailCaseObjectType = uirelationdescription.getDetailRelation(om).
                        getCaseObjectTypeTo(om);
                    Screen optionalSubscreenTo = original.getOptionalSubscreen(detailCaseObjectType);
                    Screen screenTo = getOptionalSubscreen(detailCaseObjectType);

                    // Attention, the optional subscreen is not always present!! (dependend on conditions for example)
                    if ((optionalSubscreenTo != null) && (screenTo != null)) {
                        screenTo.copyImportantInformations(optionalSubscreenTo);
                    }
            }
            else
            {   // copy TemporaryCaseObject to CaseObject
                    CaseObject oTemporaryObject = original.getTemporaryCaseObject(uirelationdescription);
                    CaseObject temporaryObject = getTemporaryCaseObject(uirelationdescription);
                    moveTemporaryObject(uirelationdescription, temporaryObject,   oTemporaryObject);
                    if (getParent() instanceof POSScreen) {
                        CaseObjectType detailCaseObjectType = uirelationdescription.getDetailRelation(om).
                            getCaseObjectTypeTo(om);
                        // look for the matching subscreen of the original and copy information from it
                        for (Iterator<Screen> it = getOptionalSubscreens(detailCaseObjectType); it.hasNext(); ) {
                            Iterator<Screen> ITr = original.getOptionalSubscreens(detailCaseObjectType);
                            Screen subScreen = it.next();
                            while (ITr.hasNext()) {
                                Screen oScreen = ITr.next();
                                // same display string and same context object
                                if ((oScreen.getDisplayString() != null) && (subScreen.getDisplayString() != null) &&
                                     oScreen.getDisplayString().equals(subScreen.getDisplayString())
                                    &&
                                    (oScreen.getContextObject() != null) && (subScreen.getContextObject() != null) &&
                                     oScreen.getContextObject().equals(subScreen.getContextObject())
                                     ) {
                                    subScreen.copyImportantInformations(oScreen);
                                }
                            }
                        }
                    }
            }
        }

        SearchRequestHandler.relinkAllSearchRequests(searchRequests, this);
    }
    return false;
  }

    /**
     * Copies the values of all questions of this screen with the given source
     * context to the target context.
     * 
     * @param oldContext
     *            source context
     * @param newContext
     *            target context
     */
    public void copyValuesOfAllChangedQuestionsWithThisContextToTheDesiredOne(CaseObject oldContext, CaseObject newContext) {

        Iterator it = getQuestions();
        for (; it.hasNext();) {
            Question currentQuestion = (Question) it.next();
            if (currentQuestion.getContextObject() == oldContext) {
                // The question's current input is stored first, so the copy below carries the
                // value the user just entered rather than the one stored earlier.
                currentQuestion.storeValue(proposal, true, false);

                CaseAttributeValue originalCAV = currentQuestion.getCaseAttributeValue();
                CaseAttributeValue copyCAV = ValueHelper.copyCaseAttributeValue(proposal, originalCAV);
                CaseAttribute ca = newContext.getCaseAttribute(currentQuestion.getCaseAttribute().getCaseAttributeType());
                // If the target context has no attribute of this type yet, setting the value
                // creates it. Otherwise the old value from the same source is dropped first, so
                // the target keeps one value per source.
                if (ca == null) {
                    newContext.setAttributeValue(proposal, currentQuestion.getCaseAttributeType(om), originalCAV.getValue(), source);
                } else {
                    ca.removeCaseAttributeValue(copyCAV.getSource());
                    ca.addCaseAttributeValue(copyCAV);
                }
                // The original value is put back on the question's own attribute after copying, so
                // the old context keeps its value as well.
                currentQuestion.getCaseAttribute().addCaseAttributeValue(originalCAV);
            }
        }
    }

    void createButtonNavigationBar(RexXML rex) {
        screenDescription.createButtonNavigationDescription(this, rex);
    }

    void createLanguageMenu(RexXML rex) {
        screenDescription.createLanguageSetting(this, rex);
    }

    private String calculateGroupValue(CaseObject caseObject) {
        String str = "";
        CaseObject con = getContextObject();

        // if no grouping number is stored on the screen
        // and the grouping number of the parent is bigger than zero
        // we use the parent's one as the group
        if (getContextObject().getCaseObjectType().getIdInt() == 27 && screenDescription.getGrouping() == 0) {
            int groupingOfParent = 0;
            Screen parentScreen = getParentScreen();
            if (parentScreen != null && parentScreen.screenDescription.getGrouping() > 0) {
                groupingOfParent = parentScreen.screenDescription.getGrouping();
            }
            if (groupingOfParent > 0) {
                str = "X_" + groupingOfParent;
            }
        }
        if (getContextObject().getCaseObjectType().getIdInt() == 24) {
            // For a type-24 context the group is taken from the context object of the screen two
            // levels up, not from this screen's own context.
            con = getParent().getParent().getContextObject();
        }
        // Grouping always uses the topmost object of the same type, so nested objects of one type
        // share a group. Worked example: a top object of type 8 with xml id 5 and an id log name
        // "Smith" gives "D_5_Smith".
        CaseObject top = con.getTopCaseObjectOfSameType();
        int caseObjectTypeId = top.getCaseObjectType().getIdInt();
        String caseObjectIdentifier = "";
        Value idValue = top.getIdAttribute().getValue();
        if (idValue != null) {
            caseObjectIdentifier = idValue.getLogName(top.getLanguage());
        }
        // Type 12 gets an "O_" group only while group screens are off. With group screens on it
        // falls through to the screen's own grouping.
        if (caseObjectTypeId == 12 && !proposal.isGroupScreens())
        {
            if (top.getIdAttribute() != null && top.getIdAttribute().getValue() != null) {
                str = "O_" + top.getXmlID() + "_" + top.getIdAttribute().getValue().toString();
            } else {
                str = "O_" + top.getXmlID();
            }
        } else if (caseObjectTypeId == 8) {
            str = "D_" + top.getXmlID() + "_" + caseObjectIdentifier;
        } else if (caseObjectTypeId == 31) {
            str = "F_" + top.getXmlID() + "_" + caseObjectIdentifier;
        } else if (caseObjectTypeId == 26) {
            str = "P_" + top.getXmlID() + "_" + caseObjectIdentifier;
        } else if (caseObjectTypeId == 37) {
            str = "M_" + top.getXmlID() + "_" + caseObjectIdentifier;
        } else if (caseObjectTypeId == 44 || caseObjectTypeId == 45 || caseObjectTypeId == 46) {
            str = "S_" + top.getXmlID() + "_" + caseObjectIdentifier;
        } else if (caseObjectTypeId == 40 || caseObjectTypeId == 41 || caseObjectTypeId == 42) {
            str = "A_" + top.getXmlID() + "_" + caseObjectIdentifier;
        } else if (caseObjectTypeId == 3 || caseObjectTypeId == 51) {
            str = "I_" + top.getXmlID() + "_" + caseObjectIdentifier;
        } else if (caseObjectTypeId == 20) {
            str = "H_" + top.getXmlID() + "_" + caseObjectIdentifier;
        } else if (caseObjectTypeId == 54) {
            str = "R_" + top.getXmlID() + "_" + caseObjectIdentifier;
        } else if (caseObjectTypeId == 49) {
            str = "V_" + top.getXmlID() + "_" + caseObjectIdentifier;
        } else if (screenDescription != null && screenDescription.getGrouping() > 0) {
            str = "X_" + screenDescription.getGrouping();
        }

        return str;
    }

    /**
     * Adds the navigation item of this screen and its subscreens to the given
     * navigation xml.
     * 
     * @param rex
     *            the quotesafe xml navigation
     */
    @Override
    public void createNavigationBar(RexXML rex) {

        if (JLog.isTraceInfo()) {
            JLog.info(4, LogTextConstantsUI.SCREEN_CREATE_NAVIGATIONBAR, screenDescription, contextObject);
        }
        // A screen whose condition is false adds nothing to the navigation, and neither do any of
        // its subscreens.
        if (!getConditionResult()) {
            return;
        }

        ArrayList sl = new ArrayList();
        // POS triggers are listed before ordinary subscreens, which fixes their order in the
        // navigation.
        if (hasPOSSubscreens) {
            sl.addAll(getAllPOSTriggers());
        }
        sl.addAll(subscreens);

        Iterator<CommandHandler> it = sl.iterator();
        // Only a visible screen gets its own item. Its children are nested inside that item, while
        // an invisible screen's children attach directly to the caller's element (see the else
        // branch).
        if (getScreenIsVisible()) {
            topScreen.addGotoCommand(this);
            RexXML xml = new QuoteSafeXML("item");
            xml.setPrettyPrint(true);
            xml.addXMLAttribute("name", getDisplayString());
            xml.addXMLAttribute("id", "_" + getGotoId());
            xml.addXMLAttribute("fixedID", screenDescription.getIdInt() + "");
            CaseObject con = getContextObject();
            if (con != null) {
                String path = "";
                String personName = "";

                // stores the person name or character name in
                // personName attribute of element
                CaseAttributeType surnametype = (CaseAttributeType) om.selectId(POC.CASEATTRTY, 44);

                // The surname attribute is used first for types 27 and 28. A non-empty person name
                // from getPersonName overrides it.
                if ((con.getCaseObjectType().getIdInt() == 27 || con.getCaseObjectType().getIdInt() == 28) && con.getCaseAttribute(surnametype) != null
                        && con.getCaseAttribute(surnametype).getValue() != null) {
                    personName = con.getCaseAttribute(surnametype).getValue().toString();

                    // try to use the name of the character or person
                    String str = con.getPersonName(proposal);
                    if (str != null && str.length() > 0) {
                        personName = str;
                    }
                }
                ArrayList avoidedObjects = new ArrayList();
                avoidedObjects.add(con);
                CaseObjectTypeRelation tCOREl = null;

                Screen altScre = null;
                // For a type-24 context under a screen list, the relation from the screen above
                // the list that leads to the context type restricts the ancestor search. That
                // screen's context object is passed along with it.
                if (con.getCaseObjectType().getIdInt() == 24 && parent != null && parent instanceof ScreenList) {
                    ScreenList scrList = (ScreenList) parent;
                    // use the screen above the screen list to find the
                    // relation leading to the context object
                    if (scrList.parent != null && scrList.parent instanceof Screen) {
                        altScre = (Screen) scrList.parent;
                        Iterator itRel = altScre.getAllRelations().iterator();
                        boolean found = false;
                        while (itRel.hasNext() && !found) {
                            UIRelationDescription rel = (UIRelationDescription) itRel.next();
                            tCOREl = rel.getCaseObjectTypeRelation(om);
                            if (con.getCaseObjectType().isA(tCOREl.getCaseObjectTypeTo(om), om)) {
                                found = true;
                            } else {
                                tCOREl = null;
                            }
                        }
                    }
                }
                CaseObject sysErr = null;
                if (altScre != null) {
                    sysErr = altScre.getContextObject();
                }
                // The context object itself is excluded from its ancestors and is appended last
                // when the "caseObj" attribute is built.
                Iterator ances = con.getAncestors(proposal, avoidedObjects, tCOREl, sysErr).iterator();
                while (ances.hasNext()) {
                    CaseObject current = (CaseObject) ances.next();
                    // objects of type 25 are left out of the path
                    if (current.getCaseObjectType().getIdInt() != 25) {
                        // Each kept ancestor adds "type_xmlId;". Worked example: ancestors 3/12
                        // and 8/40 with context 27/7 give "3_12;8_40;27_7".
                        path += current.getCaseObjectType().getIdInt() + "_" + current.getXmlID() + ";";
                    }
                    // A name is taken from ancestors only while none has been found yet, so the
                    // nearest named ancestor wins.
                    if (personName.equals("") && (current.getCaseObjectType().getIdInt() == 27 || current.getCaseObjectType().getIdInt() == 28)) {
                        CaseAttribute surname = current.getCaseAttribute(surnametype);
                        if (surname != null && surname.getValue() != null) {
                            personName = surname.getValue().toString();
                        }

                        // try to use the name of the character or person
                        String str = current.getPersonName(proposal);
                        if (str != null && str.length() > 0) {
                            personName = str;
                        }
                    }
                }
                if (!personName.equalsIgnoreCase("")) {
                    xml.addXMLAttribute("personName", personName);
                }
                xml.addXMLAttribute("caseObj", path + con.getCaseObjectType().getIdInt() + "_" + con.getXmlID());
                if (proposal.isGroupScreens() && parent instanceof POSScreen) {
                    xml.addXMLAttribute("isPOSScreen", "true");
                    if (((POSScreen) parent).getPosRequest().isCancelled()) {
                        xml.addXMLAttribute("isCancelled", "true");
                    }
                }

                String groupStr = calculateGroupValue(con);

                if (groupStr.length() > 0) {
                    if (!personName.equalsIgnoreCase("") && proposal.isGroupScreens()) {
                        // The person name is added to the group only for "X" groups and only while
                        // group screens are on. Object-based groups already identify their object.
                        if (groupStr.startsWith("X")) {
                            xml.addXMLAttribute("group", groupStr + "." + personName);
                        } else {
                            xml.addXMLAttribute("group", groupStr);
                        }
                    } else {
                        xml.addXMLAttribute("group", groupStr);
                    }
                }
            }

            if (screenWasAlreadyShown) {
                xml.addXMLAttribute("shown", "true");
            } else {
                xml.addXMLAttribute("shown", "false");
            }

            if (isPOSCancelled()) {
                xml.addXMLAttribute("consistent", "POSCancel");
            } else if (isGlobalConsistentOfThisScreenOnly()) {
                if (checkLocalConsistency(true, false)) {
                    xml.addXMLAttribute("consistent", "true");
                } else {
                    xml.addXMLAttribute("consistent", "false");
                }
            } else {
                xml.addXMLAttribute("consistent", "false");
            }
            boolean isMultipArtInNavi = false;
            // The search stops at the first child that will create something visible.
            while (it.hasNext() && !isMultipArtInNavi) {
                CommandHandler cH = it.next();
                if (cH.willCreateSomethingVisible()) {
                    isMultipArtInNavi = true;
                }
            }
            boolean hasDetails = false;
            // Details screens are looked for only when no child is visible, indentation is on and
            // group screens are off.
            if (!isMultipArtInNavi && proposal.isIndentNavigation() && !proposal.isGroupScreens()) { // look for relations with a details screen
                Iterator<Question> itQu = getQuestions();
                while (!hasDetails && itQu.hasNext()) {
                    UIElementDescription ui = itQu.next().getDescription();
                    if (ui instanceof UIRelationDescription) {
                        if (((UIRelationDescription) ui).getDetailsScreen(om) != null) {
                            hasDetails = true;
                        }
                    }
                }
            }
            // visible subscreens get a sub item and a separator,
            // details screens get a direct item
            it = sl.iterator();
            if (isMultipArtInNavi) {
                RexXML sub = new QuoteSafeXML("item");
                sub.setPrettyPrint(true);
                sub.addXMLAttribute("name", getDisplayString());
                sub.addXMLAttribute("id", "_" + getGotoId());
                sub.addXMLAttribute("fixedID", screenDescription.getIdInt() + "");
                if (screenWasAlreadyShown) {
                    sub.addXMLAttribute("shown", "true");
                } else {
                    sub.addXMLAttribute("shown", "false");
                }
                if (isPOSCancelled()) {
                    xml.addXMLAttribute("consistent", "POSCancel");
                } else if (isGlobalConsistentOfThisScreenOnly()) {
                    if (checkLocalConsistency(true, false)) {
                        xml.addXMLAttribute("consistent", "true");
                    } else {
                        xml.addXMLAttribute("consistent", "false");
                    }
                } else {
                    xml.addXMLAttribute("consistent", "false");
                }
                RexXML s = new QuoteSafeXML("item");
                s.setPrettyPrint(true);
                s.addXMLAttribute("name", getDisplayString());
                // The separator id carries an "_x_" prefix so it differs from the item's own "_"
                // id.
                s.addXMLAttribute("id", "_x_" + getGotoId());
                s.addXMLAttribute("isSeparator", "true");
                xml.addElement(sub);
                xml.addElement(s);
            } else if (hasDetails)
            {
                RexXML direct = new QuoteSafeXML("item");
                direct.setPrettyPrint(true);
                direct.addXMLAttribute("name", getDisplayString());
                direct.addXMLAttribute("id", "_" + getGotoId());
                xml.addElement(direct);
            }
            while (it.hasNext()) {
                CommandHandler aScreen = it.next();
                aScreen.createNavigationBar(xml);
            }
            rex.addElement(xml);
        } else {
            while (it.hasNext()) {
                CommandHandler aScreen = it.next();
                aScreen.createNavigationBar(rex);
            }
        }
    }

    /**
     * @param source
     * @param inputData
     */
    @Override
    public void createRequiredAttributes(Source source, ArrayList<SourceObjectDescription> inputData) {
        Iterator it = inputData.iterator();
        while (it.hasNext()) {
            SourceObjectDescription objDescr = (SourceObjectDescription) it.next();
            if (contextObject.getCaseObjectType().equals(objDescr.getCaseObjectType(proposal.getObjectManager()))) {
                contextObject.createRequiredAttributes(this.proposal, source);
            }
        }

        // The parent is always called afterwards, so a parent must be set. The context object gets
        // one create call for every matching input description, including duplicates.
        parent.createRequiredAttributes(source, inputData);
    }

    void destroyAllElementsThatAreVisibleFromARelationBecauseAPOSScreenIsDeleted() {
        Enumeration<UIRelationDescription> e = relationTable.keys();

        while (e.hasMoreElements()) {
            UIRelationDescription ui = e.nextElement();
            CaseObjectTypeRelation cor = ui.getDetailRelation(om);

            CaseObject oriCont = getCurrentQuestion(ui).getContextObject();
            Iterator it = oriCont.getStartingRelations();
            while (it.hasNext()) {
                CaseObjectRelation or = (CaseObjectRelation) it.next();
                // Relations are removed only for non-inline descriptions, only when implicit
                // unrelating is off and only when the last top-screen command was not 105.
                if (or.getCaseObjectTypeRelation() == cor && !ui.isInline() && getTopScreen().getLastCommand() != 105 && !proposal.isImplicitUnrelating()) {
                    CaseObject delCO = or.getToCaseObject();
                    POSHelper.removeRelation(getTopScreen(), proposal, or, getEvaluationContext(), false);
                    // The target object is deleted with the relation when the target choice is 0
                    // or more than one target may be generated. With choice 2 it is deleted only
                    // when the relation has no detail screen, is not a unifier and this is a POS
                    // screen with document selection. In every other case the object outlives its
                    // relation.
                    if (cor.getTargetObjectChoice() == 0 || cor.getGenMax() > 1) {
                        POSHelper.removeObject(proposal, delCO);
                    } else if (cor.getTargetObjectChoice() == 2) {
                        Iterator relIt = om.selectRelatedObjects(ui, PRC.UIRELATIONDESCR_HASDETAIL_UISCREENDESCR);
                        if (!relIt.hasNext() && !ui.isUnifier() && isPOSScreenWithDocSelection()) {
                            removeScreenValues(delCO);
                            POSHelper.removeObject(proposal, delCO);
                        }
                    }
                    // The iterator is fetched again after every removal, because removing a
                    // relation changes the list being walked. Relations that stay in place are
                    // visited again and pass through the same conditions, so the loop ends only
                    // when a full pass removes nothing.
                    it = oriCont.getStartingRelations();
                }
            }
        }
    }

    /**
     * Returns the non-null elements of set that are neither in subset nor linked to a subset
     * element through getIdentifies in either direction. Comparison is by identity.
     */
    private SimpleList<CaseObject> excludeElementsAndReturnTheUppermostUnifyingObjects(SimpleList<CaseObject> set, SimpleList<CaseObject> subset) {
        SimpleList<CaseObject> returnVal = new SimpleList<CaseObject>();

        int size = set.size();
        int subsize = subset.size();
        for (int i = 0; i < size; i++) {
            boolean subsetdone = false;
            CaseObject obj = set.get(i);
            if (obj != null) {
                for (int j = 0; j < subsize && !subsetdone; j++) {
                    CaseObject obj2 = subset.get(j);
                    subsetdone = (obj == obj2);
                    if (obj.getIdentifies() == obj2) {
                        subsetdone = true;
                    }
                    if (obj2.getIdentifies() == obj) {
                        subsetdone = true;
                    }
                }
                if (!subsetdone) {
                    returnVal.add(obj);
                }

            }

        }

        return returnVal;
    }

    /**
     * Returns COMMANDHANDLED when the screen is consistent and LOCALCONSISTENCYERROR otherwise.
     * With forced navigation, inconsistent values are still stored and the situation recalculated,
     * but the result stays LOCALCONSISTENCYERROR.
     */
    private com.cr.compass.operational.userinterface.Command fileScreenValues(boolean saveAll) {

        Command returnVal = new Command();
        if (checkLocalConsistency(true, true)) {
            storeValues(true, saveAll);
            proposal.assessAfterLocalSave();
            getTopScreen().calculateNewSituation(!isPOSScreenWithDocSelection());
            returnVal.setCommand(COMMANDHANDLED);
        } else {
            if (proposal.isForceNavigation()) {
                storeValues(true, saveAll);
                proposal.assessAfterLocalSave();
                getTopScreen().calculateNewSituation(!isPOSScreenWithDocSelection());
            }
            returnVal.setCommand(LOCALCONSISTENCYERROR);
        }
        return returnVal;
    }

    /**
     * True only when the parent is a POS screen and at least one relation leads to case object
     * type 24.
     */
    private boolean isPOSScreenWithDocSelection() {
        boolean returnVal = false;
        // true for a POS screen with a relation to case object type 24
        SimpleList<UIRelationDescription> rels = getAllRelations();
        if ((this.parent instanceof POSScreen) && rels.size() > 0)
        {
            for (UIRelationDescription rel : rels) {
                if (rel.getCaseObjectTypeRelation(om).getCaseObjectTypeTo(om).getIdInt() == 24) {
                    returnVal = true;
                }
            }
        }
        return returnVal;
    }

    /**
     * Values are stored whatever the consistency check returns.
     */
    private void fileScreenValuesForced(boolean saveAll) {

        checkLocalConsistency(true, true);
        storeValues(true, saveAll);
        proposal.assessAfterLocalSave();
        getTopScreen().calculateNewSituation(!isPOSScreenWithDocSelection());

    }

    /**
     * @see CommandHandler#findCommand(Object)
     */
    @Override
    public Command findCommand(Object o) {
        return getTopScreen().findCommand(o);
    }

    /**
     * A null target code or no matching relation goes to the fatal exception handler and yields
     * null. The comparison ignores case. Worked example: the label "Car" with xml id 3 matches
     * "car_3", or "CAR" when labelOnly is set.
     */
    private CaseObjectRelation findTargetRelation(CaseObject parentOb, CaseObjectTypeRelation cor, String targetCode, boolean labelOnly) {
        CaseObjectRelation returnVal = null;
        if (targetCode == null) {
            FatalExceptionManager.handle(new CompassFatalException(7));
            return null;
        }
        String targ = null;
        Iterator relations = parentOb.getStartingRelations();
        while ((returnVal == null) && relations.hasNext()) {
            CaseObjectRelation r = (CaseObjectRelation) relations.next();
            // now we have to filter for the desired object
            if (r.getCaseObjectTypeRelation() == cor) {
                // compare the display string, followed by the xml id
                // unless only the label is to be compared
                if (labelOnly) {
                    targ = r.getToCaseObject().getDisplayString(proposal);
                } else {
                    targ = r.getToCaseObject().getDisplayString(proposal) + "_" + r.getToCaseObject().getXmlID();
                }
                if (targ.equalsIgnoreCase(targetCode)) {
                    returnVal = r;
                }
            }
        }

        if (returnVal == null) {
            FatalExceptionManager.handle(new CompassFatalException(7));
            return null;
        }

        return returnVal;
    }

    /**
     * Same matching as findTargetRelation, always label plus xml id. Only a null target code is
     * reported as fatal; no match simply returns false.
     */
    private boolean existsCOR(CaseObject parentOb, CaseObjectTypeRelation cor, String targetCode) {
        CaseObjectRelation returnVal = null;
        if (targetCode == null) {
            FatalExceptionManager.handle(new CompassFatalException(7));
            return false;
        }
        String targ = null;
        Iterator relations = parentOb.getStartingRelations();
        while ((returnVal == null) && relations.hasNext()) {
            CaseObjectRelation r = (CaseObjectRelation) relations.next();
            // now we have to filter for the desired object
            if (r.getCaseObjectTypeRelation() == cor) {
                // compare the display string followed by the xml id
                targ = r.getToCaseObject().getDisplayString(proposal) + "_" + r.getToCaseObject().getXmlID();

                if (targ.equalsIgnoreCase(targetCode)) {
                    return true;
                }
            }
        }

        return false;
    }

    RexXML generateXMLScreenDescription() {
        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsUI.SCREEN_GENERATE_XML, screenDescription, contextObject);
        }
        // The action count is reset and the screen marked as shown before rendering, so the
        // navigation built below already sees it as shown.
        getTopScreen().resetActionCount(); // we now have a zero action count
        markScreenAlreadyShown();
        RexXML navigationBar = null;
        if (!isCasePrint()) {
            navigationBar = new RexXML("navigation");
            navigationBar.setPrettyPrint(true);
        }
        RexXML screenSituation = screenDescription.createScreenDescription(this, navigationBar, isWarningsOnly());
        if (screenSituation != null) {
            if (!proposal.isCasePrint()) {
                if (JLog.isTraceInfo()) {
                    JLog.info(LogTextConstantsUI.ALLSCREENS_START_CREATE_NAVIGATION, 1);
                }
                // The situation is recalculated before the navigation is built, so consistency and
                // visibility flags are current.
                getTopScreen().calculateNewSituation(false);
                getTopScreen().createNavigationBar(navigationBar, getCurrentLocale());
                // The screen id is replaced with the goto id so it matches the navigation item
                // ids.
                screenSituation.removeAttribute("id");
                screenSituation.addAttribute("id", "_" + getGotoId());
                if (JLog.isTraceInfo()) {
                    JLog.info(LogTextConstantsUI.ALLSCREENS_END_CREATE_NAVIGATION, -1);
                }
            }
        }
        if (screenSituation != null) {
            if (JLog.isTraceInfo()) {
                JLogThread jlt = JLogThread.getJLogThread();
                if (jlt != null) {
                    // log the xml only in the current log area
                    if (jlt.isLogCurrentArea()) {
                        if (JLog.isTraceInfo()) {
                            JLog.info(1024, screenSituation.toString());
                        }
                    }
                }
            }
        }
        return screenSituation;
    }

    Iterator<CaseAttribute> getAllCaseAttributes() {

        SimpleList<CaseAttribute> result = new SimpleList<CaseAttribute>();

        for (Iterator it = getQuestions(); it.hasNext();) {
            Question aQuestion = (Question) it.next();
            // Only questions that carry a value contribute their attribute.
            if (aQuestion.getCaseAttributeValue() != null) {
                // this question has a value <-> has an attribute
                result.add(aQuestion.getCaseAttribute());
            }
        }

        return result.iterator();
    }

    Iterator<CaseObject> getAllCaseObjects() {

        SimpleList<CaseObject> result = new SimpleList<CaseObject>();

        // The context object always comes first.
        result.add(contextObject);
        Set us = relationTable.keySet();
        for (Iterator it = us.iterator(); it.hasNext();) {
            UIRelationDescription currentUIRel = (UIRelationDescription) it.next();
            if (currentUIRel.isInline() || currentUIRel.isOptionalRelation()) {
                Question currentQuestion = getCurrentQuestion(currentUIRel);
                if (currentUIRel.isOptionalRelation()) {
                    // Optional relations are added only when an inner object exists. Inline
                    // relations are added even when it is null.
                    if (currentQuestion.getInnerRelationContextObject() != null) {
                        result.add(currentQuestion.getInnerRelationContextObject());
                    }
                } else {
                    result.add(currentQuestion.getInnerRelationContextObject());
                }
            } else if (currentUIRel.isStandardRelation() && currentUIRel.getDetailsScreen(om) == null) {
                CaseObjectTypeRelation detRel = currentUIRel.getDetailRelation(om);
                result.addAll(contextObject.getRelatedObjects(detRel));
            }
        }

        return result.iterator();
    }

    Iterator<SourceAttributeDescription> getAllGeneralSADs() {
        SimpleList<SourceAttributeDescription> sadList = new SimpleList<>();
        if (getConditionResult()) {
            // not if screen or inline relation is hidden (null or e.g. condition-false)
            for (UIDescriptionConstants key : relationTable.keySet()) {
                UIRelationDescription desc = (UIRelationDescription) key;
                if (!desc.isInline() && !desc.isUnifier()) {
                    UIGroupDescription inputGroup = desc.getInputGroup(om);

                    if (inputGroup != null) {
                        sadList.addAll(getAllGeneralSADs(inputGroup));
                    }
                }
            }
        }
        return sadList.iterator();
    }

    private Iterator<SourceAttributeDescription> getAllGeneralSADs(UIGroupDescription uiGroupDescription) {
        SimpleList<SourceAttributeDescription> sadList = new SimpleList<>();
        Iterator elementDescriptions = uiGroupDescription.getElementDescriptions(om);
        while (elementDescriptions.hasNext()) {
            UIElementDescription element = (UIElementDescription) elementDescriptions.next();
            // Elements whose condition fails are skipped together with all their nested groups.
            if (element.checkCondition(this)) {
                if (element instanceof UIQuestionDescription) {
                    sadList.add(((UIQuestionDescription) element).getSourceAttributeDescription(om));
                } else if (element.getGroupId() == POC.UIGROUPDESCR.getGroupId()) {
                    sadList.addAll(getAllGeneralSADs((UIGroupDescription) element));
                }
            }
        }
        return sadList.iterator();
    }

    private SimpleList<Object> getAllPOSQuestions() {
        SimpleList<Object> posList = new SimpleList<>();
        for (Iterator iter = getQuestions(); iter.hasNext(); ) {
            Question question = (Question) iter.next();
            // skip questions that were already shown and are hidden now
            if ((!question.isQuestionAlreadyShown() || question.isQuestionVisible())
                    && question.getPOSTrigger() != null) {
                if (!question.getComesFromRelation()) {
                    posList.add(question);
                }
            }
        }
        return posList;
    }

    /**
     * Returns a list of QUESTIONS
     */
    private SimpleList<Object> getAllPOSRelations() {
        SimpleList<Object> posList = new SimpleList<>();
        for (UIRelationDescription uiRelDesc : relationTable.keySet()) {
            Question question = getCurrentQuestion(uiRelDesc);
            // skip questions that were already shown and are hidden now
            if ((!question.isQuestionAlreadyShown() || question.isQuestionVisible())
                    && question.getPOSTrigger() != null) {
                posList.add(question);
            }
        }
        return posList;
    }

    /**
     * Returns ALL relations
     */
    public SimpleList<UIRelationDescription> getAllRelations() {
        SimpleList<UIRelationDescription> list = new SimpleList<>();
        for (UIRelationDescription relationDescription : relationTable.keySet()) {
            list.add(relationDescription);
        }
        return list;
    }

    /**
     * Collects the POS triggers of the questions, the triggers added from
     * outside and the triggers of the relations
     */
    SimpleList<POSTrigger> getAllPOSTriggers() {
        SimpleList<POSTrigger> posList = new SimpleList<>();
        for (Iterator iter = getQuestions(); iter.hasNext(); ) {
            Question question = (Question) iter.next();
            // skip questions that were already shown and are hidden now
            if ((!question.isQuestionAlreadyShown() || question.isQuestionVisible())
                    && question.getPOSTrigger() != null) {
                if (!question.getComesFromRelation()) {
                    posList.add(question.getPOSTrigger());
                }
            }
        }
        // The external triggers come after the question triggers and before the relation triggers.
        // This order sets the order in which getFirstVisibleScreen searches them.
        if (posTriggerArray != null) {
            posList.addAll(posTriggerArray);
        }

        // Relation questions must be registered; getCurrentQuestion raises fatal error 352 for any
        // that are missing.
        for (UIRelationDescription uiRelDesc : relationTable.keySet()) {
            Question question = getCurrentQuestion(uiRelDesc);
            // skip questions that were already shown and are hidden now
            if ((!question.isQuestionAlreadyShown() || question.isQuestionVisible())
                    && question.getPOSTrigger() != null) {
                posList.add(question.getPOSTrigger());
            }
        }
        return posList;
    }

    /**
     * Returns all subscreens
     */
    Iterator<ScreenList> getAllSubscreens() {
        return (subscreens.iterator());
    }

    /**
     * Collects all case attributes that are visible due to the description
     */
    Iterator<CaseAttribute> getAllVisibleCaseAttributes() {
        SimpleList<CaseAttribute> caList = new SimpleList<>();
        // Nothing is collected when the screen condition is false or the screen lies below a
        // cancelled node.
        if (getConditionResult()) {
            for (Iterator iter = getQuestions(); iter.hasNext(); ) {
                Question question = (Question) iter.next();
                if (question.getCaseAttributeValue() != null) {
                    if (question.isQuestionVisible(this)) {
                        caList.add(question.getCaseAttribute());
                    } else {
                        if (JLog.isTraceInfo()) {
                            JLog.info(LogTextConstantsUI.SCREEN_TEST_VISIBLE_CA, question.getCaseAttributeType(om),
                                    LogTextConstantsUI.SCREEN_NOTADDED);
                        }
                    }
                }
            }
        } else {
            if (JLog.isTraceInfo()) {
                JLog.info(LogTextConstantsUI.SCREEN_TEST_VISIBLE_CA, contextObject, LogTextConstantsUI.SCREEN_FAILED);
            }
        }
        return caList.iterator();
    }

    Iterator<CaseObjectRelation> getAllVisibleAPHasDisorderFilterRelations() {
        SimpleList<CaseObjectRelation> coRelList = new SimpleList<>();
        // Relations are filtered against the fixed relation type with id 38 from the object
        // manager.
        CaseObjectTypeRelation detailAPHasDisorderFilter = (CaseObjectTypeRelation) om.selectId(POC.CASEOBJTYREL, 38);
        if (getConditionResult()) {
            // bearbeite alle potentiell sichtbaren relationen
            for (UIRelationDescription relDescr : relationTable.keySet()) {
                CaseObjectTypeRelation currentRelation = relDescr.getCaseObjectTypeRelation(om);
                // isFilterOf is checked for null before equals is called on it.
                if ((currentRelation.isFilterOf(om) != null)
                        && currentRelation.isFilterOf(om).equals(detailAPHasDisorderFilter)) {

                    // ist relation wirklich sichtbar
                    if (relDescr.checkConditionOnly(this)) {

                        // the question must be registered for the relation
                        getCurrentQuestion(relDescr);

                        // add the relations of the screen's context object of this type
                        for (Iterator iter = contextObject.getStartingRelations(); iter.hasNext(); ) {
                            CaseObjectRelation currentRel = (CaseObjectRelation) iter.next();
                            if (currentRel.getCaseObjectTypeRelation().equals(currentRelation)) {
                                coRelList.add(currentRel);
                            }
                        }
                    }
                }
            }
        } else {
            if (JLog.isTraceInfo()) {
                JLog.info(LogTextConstantsUI.SCREEN_TEST_VISIBLE_CO, contextObject, LogTextConstantsUI.SCREEN_FAILED);
            }
        }
        return coRelList.iterator();
    }

    /**
     * Collects the context object and the objects of all visible relations
     */
    Iterator<CaseObject> getAllVisibleCaseObjects() {
        SimpleList<CaseObject> coList = new SimpleList<>();
        if (getConditionResult()) {
            // The context object comes first in the list and is present whenever the screen
            // condition holds.
            coList.add(contextObject);
            // bearbeite alle potentiell sichtbaren relationen
            for (UIRelationDescription relDescr : relationTable.keySet()) {
                // ist relation wirklich sichtbar
                if (relDescr.checkConditionOnly(this)) {

                    if (relDescr.isInline() || relDescr.isOptionalRelation()) {

                        // ergebnis von den fragen verarbeiten
                        Question currentQuestion = getCurrentQuestion(relDescr);
                        if (currentQuestion.isQuestionVisible(this)) {
                            // An optional relation contributes its inner object only when one
                            // exists. An inline relation adds it unconditionally, which may be
                            // null.
                            if (relDescr.isOptionalRelation()) {
                                if (currentQuestion.getInnerRelationContextObject() != null) {
                                    coList.add(currentQuestion.getInnerRelationContextObject());
                                }
                            } else {
                                coList.add(currentQuestion.getInnerRelationContextObject());
                            }
                        }
                    } else {
                        if (!relDescr.isUnifier()) {
                            // normale keine Optional Relation
                            if (relDescr.isVisible()) {
                                CaseObjectTypeRelation relType = relDescr.getDetailRelation(om);
                                // hole die entsprechende objekte
                                coList.addAll(contextObject.getRelatedObjects(relType));
                            }
                        }
                    }
                }
            }
        } else {
            if (JLog.isTraceInfo()) {
                JLog.info(LogTextConstantsUI.SCREEN_TEST_VISIBLE_CO, contextObject, LogTextConstantsUI.SCREEN_FAILED);
            }
        }
        return coList.iterator();
    }

    private boolean getAlreadyShown() {
        return screenWasAlreadyShown;
    }

    /**
     * This functions sets the caseobject used for case attribute processing
     * by the requested type and given base object
     */
    private CaseObject getAttributeContextObject(CaseObject relationContextObject,
                                                 UIQuestionDescription questionDescription) {
        CaseObject currentCaseObject;
        currentCaseObject = relationContextObject;
        // When the question belongs to another object type, an enclosing object of that type is
        // used, falling back to the relation object if none exists.
        if (!relationContextObject.getCaseObjectType().equals(questionDescription.getCaseObjectType(om))) {

            currentCaseObject = getUpperCaseObject(questionDescription.getCaseObjectType(om));
            if (currentCaseObject == null) {
                currentCaseObject = relationContextObject;
            }
        }
        return currentCaseObject;
    }

    /**
     * Sucht ein Kandidatcaseobject innerhalb des Screens, welches als
     * Identifier candObjectID vorkommt.
     */
    private CaseObject getCanBeObject(UIRelationDescription candCandDescription, String candObjectID) {

        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsUI.SCREEN_GET_CAN_BE_OBJECT, candCandDescription,
                    new LogText(candObjectID));
        }

        // collect the possible candidate objects of the relation
        SimpleList<CaseObject> candCObjects = getPossibleCanBeObjects(candCandDescription);

        // durchsuche jetzt alle Kandidaten und versuche diesen zu identifizeren

        for (CaseObject currentCanCandObject : candCObjects) {
            // Candidate IDs take the form display string, underscore, XML id. For example, "Fever"
            // with XML id 12 gives "Fever_12". Only an exact match returns the object.
            String canCandObjectIdentifier = currentCanCandObject.getDisplayString(proposal);
            String currentObjectID = canCandObjectIdentifier + "_" + currentCanCandObject.getXmlID();
            if (currentObjectID.equals(candObjectID)) {
                return currentCanCandObject;
            }
        }
        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsUI.SCREEN_GET_CAN_BE_OBJECT_FAIL);
        }
        return null;
    }

    /**
     * returns the combination of all caseobjects of type plus all their alternatives
     */
    @Override
    public Iterator<CaseObject> getCaseObjectTypeInstances(CaseObjectType type) {
        // Instances of the type come first, followed by the instances of each alternative type in
        // iteration order. Duplicates are not removed.
        SimpleList<CaseObject> list = new SimpleList<>(proposal.getCaseObjectTypeInstances(type));
        for (Iterator iter = type.getAlternativeTypes(om); iter.hasNext(); ) {
            CaseObjectType altType = (CaseObjectType) iter.next();
            Iterator altIter = proposal.getCaseObjectTypeInstances(altType);
            list.addAll(new SimpleList<>(altIter));
        }
        return list.iterator();
    }

    /**
     * Returns the caseobjects of type without alternative types; an identified
     * object is kept instead of the objects identifying it
     */
    @Override
    public Iterator<CaseObject> getCaseObjectTypeInstancesWithoutAlternatives(CaseObjectType type) {
        Iterator<CaseObject> iter = proposal.getCaseObjectTypeInstances(type);
        ArrayList<CaseObject> list = new ArrayList<>();
        while (iter.hasNext()) {
            CaseObject tempObject = iter.next();
            // An object that identifies another is added only if no object already in the list is
            // identified by it, so the identified object is kept in place of its identifiers.
            if (tempObject.getIdentifies() != null) {
                boolean contains = false;
                for (CaseObject caseObj : list) {
                    if (caseObj.isIdentifiedBy(tempObject)) {
                        contains = true;
                    }
                }
                if (!contains) {
                    list.add(tempObject);
                }
            } else {
                list.add(tempObject);
                // Removes every already-listed object that the new unidentified object is
                // identified by, so the identified object replaces them. The iterator is recreated
                // after each removal to avoid a ConcurrentModificationException, which restarts
                // the scan from the start of the list.
                for (Iterator sortIterator = list.iterator(); sortIterator.hasNext(); ) {
                    CaseObject sortObject = (CaseObject) sortIterator.next();
                    if (tempObject.isIdentifiedBy(sortObject)) {
                        list.remove(sortObject);
                        sortIterator = list.iterator();
                    }
                }
            }
        }
        return ScreenHelper.sortCaseObjects(list, proposal).iterator();
    }

    /**
     * Returns the result of "test" of the screen-description
     */
    boolean getConditionResult() {
        // Bearbeitung des Bedingungsausdruckss ergibt die Sichtbarkeit des Screens
        return ((conditionWasTrue && !belowCancelledNode()));
    }

    /**
     * Returns the context object of the screen
     */
    @Override
    public CaseObject getContextObject() {
        return contextObject;
    }

    /**
     * This method returns the current id of the registered object
     */
    @Override
    public String getCurrentID(UIElementDescription descr) {
        Question question = getQuestion(descr);
        if (question != null) {
            return question.getID();
        } else {
            return "";
        }
    }

    /**
     * This method returns the original id of the registered object to the uielementdescription
     */
    @Override
    public String getOriginalID(UIElementDescription descr) {

        // An empty string is returned when there is no context object, no registered question, or
        // the description is of another kind.
        Question question = getQuestion(descr);
        String origID = "";

        CaseObject contextObject = getContextObject();

        if ((contextObject != null) && (question != null)) {

            if (descr instanceof UIQuestionDescription) {
                UIQuestionDescription uiQuestionDescription = (UIQuestionDescription) descr;

                CaseAttributeType caType = uiQuestionDescription.getCaseAttributeType(om);
                // The ID is the context object's XML id, then the ids of the enclosing relation,
                // then "_" and the attribute type id. For example, XML id 5, relation 7 and
                // attribute type 3 give "5_7_3". Without a relation it is "5_3".
                String caTypeIDInt = "_" + caType.getIdInt();
                origID = contextObject.getXmlID() + caTypeIDInt;

                // nun muessen noch die uebergeordneten relations-descriptoren
                // geholt werden
                // fuer up relations gilt:
                // * inputgroup ->inputuirelation
                // * uigroup -> uirelation
                // * uigroup d -> altern uirel
                UIGroupDescription uiGroupDescription = uiQuestionDescription.getUsingUIGroupDescription(om);
                if (uiGroupDescription != null) {
                    // The relation is taken in this order of precedence: input relation, normal
                    // relation, then additional-list relation.
                    UIRelationDescription inRel = uiGroupDescription.getUsingInputUIRelationDescription(om);
                    if (inRel != null) {
                        origID = contextObject.getXmlID() + "_" + inRel.getIdInt() + caTypeIDInt;
                    } else {
                        // dann ist es eine normal group, dann verwende die
                        // uirelation
                        UIRelationDescription uiRelationDescription = uiGroupDescription
                                .getUsingUIRelationDescription(om);
                        if (uiRelationDescription != null) {
                            origID = contextObject.getXmlID() + "_" + uiRelationDescription.getIdInt() + caTypeIDInt;
                        } else {
                            // otherwise use the relation of the additional list
                            UIRelationDescription alternDescription = uiGroupDescription
                                    .getUsingAdditionalUIRelationDescription(om);
                            if (alternDescription != null) {
                                origID = contextObject.getXmlID() + "_" + alternDescription.getIdInt() + caTypeIDInt;
                            }
                        }
                    }
                }
            } else if (descr instanceof UIRelationDescription) {
                UIRelationDescription relDescr = (UIRelationDescription) descr;
                origID = contextObject.getXmlID() + "_" + relDescr.getIdInt();

            }

        }
        return (origID);
    }

    /**
     * retrieves the question for the requested element
     */
    private Question getQuestion(UIElementDescription elementdescr) {
        return (questionTable.get(elementdescr));
    }

    @Override
    public Locale getCurrentLocale() {
        // Without a context object the locale comes from the parent, which must then exist.
        if (getContextObject() == null) {
            return getParent().getCurrentLocale();
        } else {
            return getContextObject().getLanguage();
        }
    }

    /**
     * Only the first question with this attribute type is examined. If its condition fails, null
     * is returned even when a later question of the same type would pass.
     */
    private Question getCurrentQuestion(CaseAttributeType caType) {
        for (Iterator iter = getQuestions(); iter.hasNext(); ) {
            Question question2 = (Question) iter.next();
            if (caType == question2.getCaseAttributeType(om)) {
                if (question2.getDescription().checkConditionOnly(this)) {
                    return question2;
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the registered question of a screen for the description
     */
    @Override
    public Question getCurrentQuestion(UIElementDescription descr) {
        Question question = getQuestion(descr);
        if (question != null) {
            return (question);
        }
        // An unregistered description is a fatal error 352. If the handler returns, null is passed
        // back to the caller.
        FatalExceptionManager.handle(new CompassFatalException(352));
        return (question);
    }

    /**
     * Finds the visible question for caType whose context object is the relevant object. A null
     * caType matches the given object directly, as does an object type that can have caType.
     * Otherwise the first bound, known context variable whose type is a subtype of one of caType's
     * related object types is used.
     */
    private Question getCurrentQuestion(CaseObject currentObject, CaseAttributeType caType) {
        CaseObject relevantObject = null;
        if (caType == null) {
            // ohne bindung an casetype, muss das screenobject genommen
            // werden
            relevantObject = currentObject;
        } else if (om.existsRelation(currentObject.getCaseObjectType(), PRC.CASEOBJTY_CANHAVE_CASEATTRTY, caType)) {
            // pruefe zunaechst ob die aktuelle screen objekt passt
            relevantObject = currentObject;
        } else {
            // search the context variables for an object of one of the
            // related object types
            for (Iterator iter3 = caType.getRelatedCaseObjectTypes(om); iter3.hasNext() && relevantObject == null; ) {
                CaseObjectType currentCOType = (CaseObjectType) iter3.next();
                // hole jetzt die Kontextvariablen
                Iterator bindingsIterator = getEvaluationContext().getAllVariablesIterator();
                while (bindingsIterator.hasNext() && relevantObject == null) {
                    ContextVariable checkVariable = (ContextVariable) bindingsIterator.next();
                    DataType type = checkVariable.getDataType();
                    if (type instanceof CaseObjectReferenceType) {
                        CaseObjectType coType = ((CaseObjectReferenceType) type).getCaseObjectType(om);
                        if (coType.isSubTypeOf(om, currentCOType)) {
                            CaseObjectReference caseObjectReferenceValue = (CaseObjectReference) checkVariable
                                    .getBinding();
                            // the binding may be unknown
                            if (!Value.isUnknown(caseObjectReferenceValue)) {
                                relevantObject = caseObjectReferenceValue.getCaseObject();
                            }
                        }
                    }
                }
            }
            // No matching variable in the context means there is no question for this attribute.
            if (relevantObject == null) {
                return null;
            }
        }

        // nun vergleiche dieses Objekt mit dem Contextobjekt
        for (Iterator iter = getQuestions(); iter.hasNext(); ) {
            Question question2 = (Question) iter.next();
            if (caType == question2.getCaseAttributeType(om)) {
                CaseObject contextObject = question2.getContextObject();
                // The first question that matches on type and object decides the result. If its
                // description condition fails, null is returned without looking further.
                if (relevantObject == contextObject) {
                    if (question2.getDescription().checkConditionOnly(this)) {
                        return question2;
                    }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns the registered question of the relation for the object
     */
    private Question getCurrentRelation(CaseObject currentObject, CaseObjectTypeRelation coRel) {
        for (Iterator iter = getQuestions(); iter.hasNext(); ) {
            Question question2 = (Question) iter.next();
            UIElementDescription elementDescription = question2.getDescription();
            // only if class relation, check if related to requested coRel
            if (elementDescription != null) {
                if (elementDescription instanceof UIRelationDescription) {
                    CaseObjectTypeRelation coTRef = ((UIRelationDescription) elementDescription)
                            .getCaseObjectTypeRelation(om);
                    if (coRel == coTRef) {
                        if (currentObject == question2.getContextObject()) {
                            if (question2.getDescription().checkConditionOnly(this)) {
                                return question2;
                            }
                            return null;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Return current Question by Question ID
     *
     * @param questionID Question ID
     * @return question of corresponding Question ID
     */
    @Override
    public Question getCurrentQuestion(String questionID) {

        Iterator questions = getQuestions();
        while (questions.hasNext()) {
            Question question = (Question) questions.next();
            if (question.getID().equals(questionID)) {
                return question;
            }
        }
        // An unknown ID is reported as fatal error 352, and the method then returns null.
        FatalExceptionManager
                .handle(new CompassFatalException(352, "- QuestionID: "
                        + questionID));
        return null;
    }

    /**
     * Returns current Question for UIElementDescription, no FatalError if not found
     *
     * @param elementDescription description of requested element
     * @return question object, null if not present
     */
    @Override
    public Question getCurrentQuestionNoError(UIElementDescription elementDescription) {
        Question question = getQuestion(elementDescription);
        if (question != null) {
            return (question);
        }
        return (question);
    }

    /**
     * Returns the question, if CaseObject is context Object, and the casetype is the id for the case object
     */
    private Question getCurrentQuestionOfId(CaseObject currentObject) {
        // durchsuche alle Questions nach der, die zum uebergebenen Contextobjekt
        // passt
        // und die Id fuer diesen CaseObjectType ist.
        Question currentQuestion = null;
        // Among questions that hold the ID attribute of the object, the first one found is kept.
        // It is replaced only when the kept question belongs to an additional list group of a
        // relation. For example, with list-group question A before normal question B, B is
        // returned.
        for (Iterator iter = getQuestions(); iter.hasNext(); ) {
            Question question2 = (Question) iter.next();
            if ((currentObject == question2.getContextObject())
                    && (currentObject.getCaseObjectType().getIDAttributeType(om) == question2.getCaseAttributeType(om))) {
                if (currentQuestion == null) {
                    currentQuestion = question2;
                } else if (currentQuestion.getBelongsToAdditionalListGroupOfRelation()) {
                    // replace a question of an additional list group
                    currentQuestion = question2;
                }
            }
        }
        return currentQuestion;
    }

    private Iterator<Question> getCurrentQuestions(CaseObject currentObject) {
        // durchsuche alle Questions nach der, die zum uebergebenen Contextobjekt
        // passt
        SimpleList<Question> questionList = new SimpleList<>();
        for (Iterator iter = getQuestions(); iter.hasNext(); ) {
            Question question2 = (Question) iter.next();

            if (currentObject == question2.getContextObject() && question2.getCaseAttribute() != null) {
                questionList.add(question2);
            }
        }
        // An object without any question carrying a case attribute is reported as fatal error 352.
        // An empty iterator is returned if the handler does not abort.
        if (questionList.isEmpty()) {
            FatalExceptionManager.handle(new CompassFatalException(352));
        }
        return questionList.iterator();
    }

    @Override
    public ScreenValue getCurrentScreenValueAndMarkQuestion(UIElementDescription descr) {
        return getCurrentScreenValueAndMarkQuestion(descr, 0);
    }

    @Override
    public ScreenValue getCurrentScreenValueAndMarkQuestion(UIElementDescription descr, int index) {
        Question question = null;
        ScreenValue screenValue = null;

        question = getQuestion(descr);
        if (question != null) {
            // The question is marked as shown even when its value comes from the proposal.
            question.markQuestionAlreadyShown();
            // with local consistency the value is taken from the proposal

            if ((localConsistency) && (takeValuesFromProposal)) {
                screenValue = question.getScreenValueFromCurrentValue(proposal, index);
            } else {
                screenValue = question.getScreenValue(index);
            }

        }
        // Callers never receive null; a missing question yields an empty screen value.
        if (screenValue == null) {
            screenValue = new ScreenValue("", null, null);
        }

        return screenValue;
    }

    @Override
    public void markQuestion(UIElementDescription descr) {

        Question question = null;
        question = getQuestion(descr);
        if (question != null) {
            question.markQuestionAlreadyShown();
        }

    }

    @Override
    public SourceType getCurrentSourceType() {
        return screenDescription.getSourceType(om);
    }

    /**
     * Returns the current subscreenlist or null
     */
    private ScreenList getCurrentSubscreenlist() {
        ScreenList currentState = null;
        // An index outside the list, including a negative one, gives null instead of an exception.
        if ((activeScreenListIndex >= 0) && (activeScreenListIndex < subscreens.size())) {
            currentState = subscreens.get(activeScreenListIndex);
        }
        return currentState;
    }

    /**
     * Returns the text of the screen resolved by the language
     */
    public String getDisplayString() {
        String formatString2 = screenDescription.getNameOrId(getCurrentLocale());

        ValueDescription expressionDescription = screenDescription.getTextDescription(om);
        if (expressionDescription != null) {
            EvaluationContext evalContext = getEvaluationContext();
            // The proposal's locale is set before evaluation, so the appended text is in the
            // screen's language. Only string results are appended, after a space.
            evalContext.getProposal().setCurrentLocale(getCurrentLocale());
            Literal literal = expressionDescription.evaluate(evalContext);
            if (literal instanceof StringValue) {
                formatString2 += " " + ((StringValue) literal).getValue();
            }
        }

        return formatString2;

    }

    @Override
    public int getElementCount() {
        return iElementCount;
    }

    /**
     * This method returns an evaluation context, which always
     * get the proposal of the command handler which is above
     */
    @Override
    public EvaluationContext getEvaluationContext() {
        // The context is built once and cached. Later changes to the parent's context or to the
        // context object are not picked up until currentContext is reset.
        if (currentContext == null) {
            EvaluationContext upperContext = getParent().getEvaluationContext();
            // copy the upper context with the proposal of this screen
            currentContext = upperContext.copy(proposal);
            SimpleList<ContextVariable> varList = currentContext.getAllVariables();
            // wenn die erste variable schon den richtigen objekttyp besitzt,
            // dann muss dieser nicht als caseobject-variable gesetzt werden
            Object firstObj = varList.getFirst();
            // If the copied context has no variables, the context object is not added at all. The
            // first variable's data type is cast to CaseObjectReferenceType, so it must be an
            // object reference.
            if (firstObj != null) {
                ContextVariable firstVar = (ContextVariable) firstObj;
                // The context object is added only when the first variable holds a different
                // object type, which avoids binding the same type twice.
                if (((CaseObjectReferenceType) firstVar.getDataType()).getCaseObjectType(om) != contextObject
                        .getCaseObjectType()) {
                    contextObject.addToEvaluationContext(currentContext, proposal);
                }
            }
        }
        return (currentContext);
    }

    /**
     * Returns this screen if it is visible, otherwise the first visible screen
     * of the subscreens and, if present, the POS triggers
     */
    @Override
    public Screen getFirstVisibleScreen() {
        if (!getConditionResult()) {
            return null;
        }
        if (getScreenIsVisible()) {
            return this;
        }

        // Works on a copy of the subscreens so that appending the POS triggers does not alter the
        // registered subscreen list. Subscreens are searched before triggers, and the loop stops
        // at the first visible screen found.
        ArrayList<Object> selList = (ArrayList) subscreens.clone();
        if (hasPOSSubscreens) {
            selList.addAll(getAllPOSTriggers());
        }
        Screen currentScreen = null;

        // Every element is cast to CommandHandler, so every POS trigger and subscreen must
        // implement it.
        for (Iterator iter = selList.iterator(); iter.hasNext() && currentScreen == null; ) {
            CommandHandler handler = (CommandHandler) iter.next();
            currentScreen = handler.getFirstVisibleScreen();
        }
        return currentScreen;
    }

    private int getGotoId() {
        return gotoId;
    }

    /**
     * Returns the locale whose UI name matches the option of the command
     */
    Locale getLocaleFromCommand(Command command) {

        String selectedLanguage = command.getOption();
        Iterator localeIter = LanguageManager.getAllLocales();
        while (localeIter.hasNext()) {
            Locale currentLocale = (Locale) localeIter.next();
            // The option is compared case-insensitively with each locale's UI name as rendered in
            // the current locale.
            if (selectedLanguage.equalsIgnoreCase(LanguageManager.getUIName(currentLocale, getCurrentLocale()))) {
                return currentLocale;
            }
        }
        // with only one language, that one is taken
        if (LanguageManager.getSubLocaleCount() == 0) {
            return LanguageManager.getMainLocale();
        }
        return null;
    }

    /**
     * Gives the object manager of this screen.
     */
    @Override
    public ObjectManager getObjectManager() {
        return this.om;
    }

    /**
     * returns the target of the detail relation starting at the context object,
     * if a temporary object and a question exist for the relation description
     *
     */
    private CaseObject getOptionalRelationTarget(UIRelationDescription rdes) {
        CaseObject optional = null;

        CaseObject tempObject = getTemporaryCaseObject(rdes);
        Question relatedQuestion = getCurrentQuestion(rdes);

        if (tempObject != null && relatedQuestion != null) {
            CaseObjectTypeRelation comparisonRelation = rdes.getDetailRelation(om);

            Iterator relationsOfContextObject = contextObject.getStartingRelations();
            while (relationsOfContextObject.hasNext()) {
                CaseObjectRelation relation = (CaseObjectRelation) relationsOfContextObject.next();
                // The last matching relation of the context object wins. The lookup runs only when
                // both a temporary object and a question exist for the description.
                if (relation.getCaseObjectTypeRelation().equals(comparisonRelation)) {
                    optional = relation.getToCaseObject();
                }
            }
        }
        return optional;
    }

    /**
     * If a relation description has input elements, there could be more than one
     * CO-type supported. This method returns the first screen of the first
     * subscreen whose context object has the given type.
     *
     */
    private Screen getOptionalSubscreen(CaseObjectType cot) {
        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsUI.SCREEN_GETSUBSCREEN, cot);
        }

        Screen requestedScreen = null;

        for (ScreenList referringSubscreen : subscreens) {
            // Only the first subscreen with a matching context type is used; if its first screen
            // is null, null is returned and later subscreens are not tried.
            if (referringSubscreen.getContextObject().getCaseObjectType().equals(cot)
                    && (requestedScreen == null)) {
                requestedScreen = referringSubscreen.onFirstScreen(false);
                break;
            }
        }
        return requestedScreen;
    }

    /**
     * If a relation description has input elements, there could be more than one
     * CO-type supported.
     *
     * @see getOptionalSubscreen
     */
    public Iterator<Screen> getOptionalSubscreens(CaseObjectType cot) {
        ArrayList<Screen> optionalSubscreens = new ArrayList<Screen>();

        for (ScreenList referringSubscreen : subscreens) {
            if (referringSubscreen.getContextObject().getCaseObjectType().equals(cot)
                    && (referringSubscreen.onFirstScreen(false) != null)) {
                optionalSubscreens.add(referringSubscreen.onFirstScreen(false));
            }
        }
        return optionalSubscreens.iterator();
    }

    @Override
    public CommandHandler getParent() {
        return this.parent;
    }

    /**
     * @return a <code>SimpleList<CaseObject></code> which cote maches the the
     *         cote-restrictions on the input
     */
    @Override
    public SimpleList<CaseObject> getPossibleCanBeObjects(UIRelationDescription rdes) {
        return getPossibleCanBeObjects(rdes, true);
    }

    /**
     * @param suppressHandledCOs : defines if already related objects are excluded, true BY default
     * @return a <code>SimpleList<CaseObject></code> which cote maches the the cote-restrictions on the input
     */
    public SimpleList<CaseObject> getPossibleCanBeObjects(UIRelationDescription rdes, boolean suppressHandledCOs) {
        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsUI.SCREEN_GETPOSSIBLE_CAN_BES, rdes);
        }

        CaseObjectTypeRelation comparisonRelation = rdes.getDetailRelation(om);
        CaseObjectType primaryCOT = comparisonRelation.getCaseObjectTypeTo(om);

        // FatalExceptionManager.handle is called when the relation has no target type. If it
        // returns, getAlternativeTypes below is called on null.
        if (primaryCOT == null) {
            FatalExceptionManager.handle(new CompassFatalException(4));
        }

        // getCurrentQuestion must not return null here; otherwise the next line throws.
        Question targetQuestion = getCurrentQuestion(rdes);
        CaseObject contextOfQuestion = targetQuestion.getContextObject();
        SimpleList<CaseObject> alreadyExcludedObjects = new SimpleList<CaseObject>();
        // When suppressHandledCOs is true, objects already related to the context of the question
        // through the detail relation are left out.
        if (suppressHandledCOs) {
            alreadyExcludedObjects = new SimpleList<CaseObject>(
                    contextOfQuestion.getRelatedObjects(comparisonRelation));
        }

        // For the primary cot
        Iterator<CaseObject> coCompliantWithPrimaryCOT = proposal.getCaseObjectTypeInstances(primaryCOT);
        SimpleList<CaseObject> potentialCOTargets = new SimpleList<CaseObject>(coCompliantWithPrimaryCOT);
        // remove the objects that are already related through the requested relation
        potentialCOTargets = excludeElementsAndReturnTheUppermostUnifyingObjects(potentialCOTargets,
                alreadyExcludedObjects);

        // For all alternative types
        Iterator alternativeTypes = primaryCOT.getAlternativeTypes(om);
        while (alternativeTypes.hasNext()) {
            CaseObjectType alternativeCOT = (CaseObjectType) alternativeTypes.next();

            if (alternativeCOT != null) {
                Iterator<CaseObject> coCompliantWithAlternativeCOT = proposal.getCaseObjectTypeInstances(alternativeCOT);
                SimpleList<CaseObject> potentialAlternativeTargets = new SimpleList<CaseObject>(
                        coCompliantWithAlternativeCOT);
                potentialAlternativeTargets = excludeElementsAndReturnTheUppermostUnifyingObjects(
                        potentialAlternativeTargets, alreadyExcludedObjects);
                // Alternative objects that are already among the primary candidates are excluded,
                // so the primary candidates come first and objects are not listed twice. Null
                // alternative types are skipped.
                potentialAlternativeTargets = excludeElementsAndReturnTheUppermostUnifyingObjects(
                        potentialAlternativeTargets, potentialCOTargets);
                potentialCOTargets.addAll(potentialAlternativeTargets);
            }
        }
        return potentialCOTargets;
    }

    /**
     * gives a pointer to the proposal
     */
    @Override
    public Proposal getProposal() {
        return this.proposal;
    }

    /**
     * retrieves the UI-description of a relation whose internal string
     * matches the passed parameter.
     */
    private UIRelationDescription getRelationDescription(String relatedObjInternalString) {
        for (UIRelationDescription uird : relationTable.keySet()) {
            // Descriptions are compared through toInternalString(true); the first key that matches
            // in the hashtable is returned, and the iteration order is not defined.
            if (uird.toInternalString(true).equals(relatedObjInternalString)) {
                return uird;
            }
        }
        return null;
    }

    @Override
    public UIFontDescription getScreenFont() {
        return LanguageManager.getFontDescription(om, getCurrentLocale());
    }

    String getScreenID() {
        return this.screenID;
    }

    private boolean getScreenIsVisible() {
        return this.screenIsVisible;
    }

    /**
     * marks the question of the element as shown
     *
     * @return a list of ScreenValue-objects of each of those
     *         <code>CaseObjects</code>
     */
    @Override
    public SimpleList<ScreenValue> getSelectedScreenValuesAndMarkQuestion(UIElementDescription uied) {
        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsUI.SCREEN_GETSELECTED_SCREENVALUES, uied);
        }
        SimpleList<ScreenValue> sel = null;
        // The question is marked as shown as a side effect. When there is no question, an empty
        // list is returned instead of null.
        Question theQuestion = getQuestion(uied);

        if (theQuestion != null) {
            theQuestion.markQuestionAlreadyShown();
            // Values come from the proposal only when the screen is locally consistent and is
            // still taking values from the proposal; otherwise the values entered on the screen
            // are shown.
            if (localConsistency && takeValuesFromProposal) {
                sel = new SimpleList(theQuestion.getSelectedScreenValuesFromCurrentValue(proposal));
            }
            else { // if the element is not locally consistent
                sel = new SimpleList(theQuestion.getScreenValues());
            }
        }

        if (sel == null) {
            sel = new SimpleList<ScreenValue>();
        }
        return sel;
    }

    @Override
    public Source getSource() {
        return this.source;
    }

    /**
     * Gibt die Hierarchie der Quellen des Parents zurueck, ergaenzt um die
     * Quelle dieses Screens, falls sie nicht schon das letzte Element ist.
     *
     * @return ArrayList der Source-Hierarchie
     */
    @Override
    public ArrayList<Source> getSourceHierarchy() {
        ArrayList<Source> sourceHierarchy = parent.getSourceHierarchy();
        // The parent hierarchy must not be empty, otherwise get(size - 1) throws. The source of
        // this screen is added only when it is not already the last entry, which prevents
        // duplicate consecutive entries.
        if (!(sourceHierarchy.get(sourceHierarchy.size() - 1)).equals(this.source)) {
            sourceHierarchy.add(this.source);
        }
        return sourceHierarchy;
    }

    /**
     * calculates if a subscreen of this screen contians the context objects
     *
     * @param identification the string created from the current display string
     *                       and the XML-id of the context Object (
     *                       <code>toString()_xmlId</code> )
     * @return an intialized subscreens that contains the context object
     */
    private Screen getSubscreen(String identification, boolean fromRightToLeft) {
        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsUI.SCREEN_GETSUBSCREEN, new LogText(identification));
        }
        Screen theReturnedSubscreen = null;

        if (identification == null) {
            return null;
        }

        // The POS trigger screens are searched before the plain subscreens.
        if (hasPOSSubscreens()) {
            for (POSTrigger currentTrigger : getAllPOSTriggers()) {
                if (theReturnedSubscreen == null) {
                    Screen upperTriggerScreen = currentTrigger.getFirstVisibleScreen();

                    if (upperTriggerScreen != null) {
                        if ((upperTriggerScreen.getContextObject().getDisplayString(proposal) + "_"
                                + upperTriggerScreen.getContextObject().getXmlID()).equalsIgnoreCase(identification)) {
                            theReturnedSubscreen = upperTriggerScreen;
                        }

                        // the first visible screen does not match
                        if (theReturnedSubscreen == null) {
                            Screen lowerTriggerScreen = currentTrigger.onNextScreen(false, fromRightToLeft);

                            // The walk through the trigger's screens by onNextScreen continues
                            // until a key matches or null is returned; it advances the trigger's
                            // current position.
                            while ((lowerTriggerScreen != null) && (theReturnedSubscreen == null)) {
                                if ((lowerTriggerScreen.getContextObject().getDisplayString(proposal) + "_"
                                        + lowerTriggerScreen.getContextObject().getXmlID())
                                        .equalsIgnoreCase(identification)) {
                                    theReturnedSubscreen = lowerTriggerScreen;
                                }
                                else {
                                    lowerTriggerScreen = currentTrigger.onNextScreen(false, fromRightToLeft);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (theReturnedSubscreen == null) {
            int POScounter = 0;

            for (ScreenList referringSubscreen : subscreens) {
                if ((referringSubscreen.getContextObject().getDisplayString(proposal) + "_"
                        + referringSubscreen.getContextObject().getXmlID())
                        .equalsIgnoreCase(identification)) {
                    // Matching is case-insensitive on the "displayString_xmlId" key. The first
                    // matching subscreen returns its first screen directly; POScounter is counted
                    // but not read.
                    return referringSubscreen.onFirstScreen(fromRightToLeft);
                }
                POScounter++;
            }
        }

        return theReturnedSubscreen;
    }

    /**
     * used to retrieve an objct from the relationTable of this screen.
     */
    CaseObject getTemporaryCaseObject(UIRelationDescription rdes) {
        return relationTable.get(rdes);
    }

    @Override
    public AllScreens getTopScreen() {
        if (topScreen == null) {
            // The top screen is resolved through the parent the first time and cached. This needs
            // a non-null parent on that first call.
            AllScreens theTopScreen = getParent().getTopScreen();
            topScreen = theTopScreen;
        }
        return topScreen;
    }

    /**
     * gets the CaseObject of the requested type that uniquely identifies this
     * case object.
     *
     */
    @Override
    public CaseObject getUpperCaseObject(CaseObjectType cot) {
        CaseObject returnedCO = null;

        if (cot.equals(this.contextObject.getCaseObjectType())) {
            returnedCO = this.contextObject;
        }
        else {
            boolean returnedCOHasBeenFound = false;
            Iterator identifyingCOs = this.contextObject.getIdentifiedBy();

            while (identifyingCOs.hasNext() && !returnedCOHasBeenFound) {
                CaseObject identifyingCO = (CaseObject) identifyingCOs.next();
                if (cot.equals(identifyingCO.getCaseObjectType())) {
                    // When an identifying object has the requested type, the context object of
                    // this screen is returned, not the identifying object.
                    returnedCO = this.contextObject;
                    returnedCOHasBeenFound = true;
                }
            }

            if (!returnedCOHasBeenFound) {
                // If no identifying object matches the type, the lookup goes on through the
                // parent. The root screen must have a non-null parent or be the object that
                // answers the lookup.
                returnedCO = parent.getUpperCaseObject(cot);
            }
        }
        return returnedCO;
    }

    /**
     * Spezial-Variante von {@link Screen#getVisibleRelationQuestion(CaseObject, CaseObjectTypeRelation, boolean)},
     * die bei fehlender Sichtbarkeit <b>nur</b> die PosTrigger prueft.
     *
     * @param theContextObject           das Context Objekt der gesuchten Relation
     * @param theCaseObjectTypeRelation  die gesuchte Relation
     * @param checkOnlyAlreadyShownItems unterfuellt ob noch nicht angezeigte Items eingeblendet werden sollen
     * @return eine gefundene Question oder null
     * @see Screen#getVisibleRelationQuestion(CaseObject, CaseObjectTypeRelation, boolean)
     */
    private Question getVisiblePosRelation(CaseObject theContextObject, CaseObjectTypeRelation theCaseObjectTypeRelation, boolean checkOnlyAlreadyShownItems) {
        Question returnQuestion = null;

        // Alle Screens des POS-Moduls fragen, welches die Relation anzeigen will
        for (POSTrigger posTrigger : getAllPOSTriggers()) {
            if (returnQuestion != null) {
                break;
            }

            returnQuestion = posTrigger.getVisibleRelationQuestion(
                    theContextObject, theCaseObjectTypeRelation, checkOnlyAlreadyShownItems);
        }

        return returnQuestion;
    }

    /**
     * Spezial-Variante von {@link Screen#getVisibleQuestion(CaseObject, CaseAttributeType, boolean, boolean)},
     * die bei fehlender Sichtbarkeit <b>nur</b> die PosTrigger prueft.
     *
     * @param theContextObject           das Context Objekt des gesuchten Attributs
     * @param theCaseAttribute           das gesuchte Attribut
     * @param checkOnlyAlreadyShownItems unterfuellt ob noch nicht angezeigte Items eingeblendet werden sollen
     * @param alsoCheckRelatedObjects    unterfuellt ob bei dieser Suche auch die dependentScreens dazugenommen werden sollen
     * @return eine gefundene Question oder null
     * @see Screen#getVisibleQuestion(CaseObject, CaseAttributeType, boolean, boolean)
     */
    private Question getVisiblePosQuestion(CaseObject theContextObject, CaseAttributeType theCaseAttribute, boolean checkOnlyAlreadyShownItems, boolean alsoCheckRelatedObjects) {
        Question returnQuestion = null;

        // Alle Screens des POS-Moduls fragen, welches das Attribut anzeigen will
        for (POSTrigger posTrigger : getAllPOSTriggers()) {
            if (returnQuestion != null) {
                break;
            }

            returnQuestion = posTrigger.getVisibleQuestion(theContextObject, theCaseAttribute, checkOnlyAlreadyShownItems, alsoCheckRelatedObjects);
        }

        return returnQuestion;
    }

    /**
     * Returns a Question that is displayed on the Screen.
     *
     * A Question might be displayed if its context object and the requested
     * CaseAttributeType is does not have a section that blocks this display
     * or a subscreen that contains this screen will display this question.
     *
     * @param conditiontestedCO          the CaseObject for which the Question is to be retrieved
     * @param conditionTestedCT          the CATY Type for which the Question is to be retrieved
     * @param checkOnlyAlreadyShownItems defines if only the shown items should be checked
     * @param alsoCheckRelatedObjects    unterfuellt ob bei dieser Suche auch die dependentScreens dazugenommen werden sollen
     * @return das gefundene visible Question
     */
    Question getVisibleQuestion(CaseObject conditiontestedCO, CaseAttributeType conditionTestedCT,
                                boolean checkOnlyAlreadyShownItems, boolean alsoCheckRelatedObjects) {
        Question returnQuestion = null;

        if (getConditionResult()) {
            // The AssessmentCondition has to be fulfilled
            // or must not be checked

            boolean alreadyShown = getAlreadyShown();

            if (alreadyShown || !checkOnlyAlreadyShownItems) {
                // this screen shows contains a question
                // either the question is already shown
                // or we check regardless if the question is already shown

                CaseObject returnable = contextObject.getUppermostIdentifyingObjectThatHasThisAttribute(om,
                        conditionTestedCT, this.getCurrentSourceType());

                // No meaning in continue through this if
                if (returnable == conditiontestedCO) {
                    // The question that would pop up here would be related
                    // to the CO that would e.g. be found by this CA in
                    // a former assessment

                    returnQuestion = getCurrentQuestion(conditiontestedCO, conditionTestedCT);

                    // todo is this if really necessary?
                    if (checkOnlyAlreadyShownItems) {
                        // We have to check if the question is already shown
                        if (returnQuestion != null) {
                            if (!returnQuestion.isQuestionAlreadyShown()) {
                                returnQuestion = null;
                            }
                        }
                    }
                }

                // BUG if this screen is related to more than one screen
                // then the wrong retrieve question is found by this code,
                // especially because here the firstly found relation is taken.
                if (returnQuestion == null) {
                    // So the Screen will retrieve the first question
                    // that has the requested CaseAttribute as its context

                    Enumeration dependentScreens = relationTable.elements();
                    while ((returnQuestion == null) && (dependentScreens.hasMoreElements())) {
                        CaseObject coRelatedWithScreen = (CaseObject) dependentScreens.nextElement();
                        Question dependentQuestion = null;

                        if (conditiontestedCO == coRelatedWithScreen) {
                            returnQuestion = getCurrentQuestion(conditiontestedCO, conditionTestedCT);
                            // todo is this if really necessary?
                            if (checkOnlyAlreadyShownItems) {
                                // We have to check if the question is already shown
                                if (returnQuestion != null) {
                                    if (!returnQuestion.isQuestionAlreadyShown()) {
                                        // return nothing
                                        returnQuestion = null;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Hier werden die einzustreuenden Screens des POS-Moduls gefragt
            if (returnQuestion == null &&
                    this.hasPOSSubscreens) {
                returnQuestion = getVisiblePosQuestion(conditiontestedCO, conditionTestedCT, checkOnlyAlreadyShownItems, alsoCheckRelatedObjects);
            }

            // The question has not been found yet
            if (returnQuestion == null) {
                // Nun werden alle Subscreens gefragt, ob sie das Attribut anbieten

                Iterator dependentScreens = subscreens.iterator();
                while ((dependentScreens.hasNext()) && (returnQuestion == null)) {
                    ScreenList coreScreenForRelatedCO = (ScreenList) dependentScreens.next();

                    returnQuestion = coreScreenForRelatedCO.getVisibleQuestion(
                            conditiontestedCO, conditionTestedCT, checkOnlyAlreadyShownItems, alsoCheckRelatedObjects);
                }
            }
        }
        return returnQuestion;
    }

    /**
     * Method to know, if a Question /relation is displayed on the Screen it is.
     *
     * @param conditiontestedCO          the CaseObject for which the Question is to be retrieved
     * @param conditionTestedCOTR        die COTR die gecheckt werden soll
     * @param checkOnlyAlreadyShownItems defines if only the shown items should be checked
     * @return das gefundene visible Question
     * @see #getVisibleRelationQuestionPosSensitive getVisibleRelationQuestionPosSensitive
     * @todo This method is quite complex and almost the same as getVisibleQuestion,
     * which has to be maintained
     */
    Question getVisibleRelationQuestion(CaseObject conditiontestedCO, CaseObjectTypeRelation conditionTestedCOTR,
                                        boolean checkOnlyAlreadyShownItems) {
        Question returnQuestion = null;

        if (getConditionResult()) {
            // The AssessmentCondition has to be fulfilled
            // or must not be checked

            boolean alreadyShown = getAlreadyShown();

            if (alreadyShown || !checkOnlyAlreadyShownItems) {
                // this screen shows contains a question
                // either the question is already shown
                // or we check regardless if the question is already shown

                // No meaning in continue through this if
                if (contextObject == conditiontestedCO) {
                    // The question that would pop up here would be related
                    // to the CO that would e.g. be found by this CA in
                    // a former assessment

                    returnQuestion = getCurrentRelation(conditiontestedCO, conditionTestedCOTR);

                    // todo is this if really necessary?
                    if (checkOnlyAlreadyShownItems) {
                        // We have to check if the question is already shown
                        if (returnQuestion != null) {
                            if (!returnQuestion.isQuestionAlreadyShown()) {
                                returnQuestion = null;
                            }
                        }
                    }
                }

                // BUG if this screen is related to more than one screen
                // then the wrong retrieve question is found by this code,
                // especially because here the firstly found relation is taken.
                if (returnQuestion == null) {
                    // So the Screen will retrieve the first question
                    // that has the requested relation as its context

                    Enumeration dependentScreens = relationTable.elements();
                    while ((returnQuestion == null) && (dependentScreens.hasMoreElements())) {
                        CaseObject coRelatedWithScreen = (CaseObject) dependentScreens.nextElement();
                        Question dependentQuestion = null;

                        // The values of relationTable are compared by reference. The loop stops at
                        // the first match, and Hashtable enumeration order is not defined.
                        if (conditiontestedCO == coRelatedWithScreen) {
                            returnQuestion = getCurrentRelation(conditiontestedCO, conditionTestedCOTR);
                            // todo is this if really necessary?
                            if (checkOnlyAlreadyShownItems) {
                                // We have to check if the question is already shown
                                if (returnQuestion != null) {
                                    if (!returnQuestion.isQuestionAlreadyShown()) {
                                        // return nothing
                                        returnQuestion = null;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Hier werden die einzustreuenden Screens des POS-Moduls gefragt
            if (returnQuestion == null &&
                    this.hasPOSSubscreens) {
                returnQuestion = getVisiblePosRelation(conditiontestedCO, conditionTestedCOTR, checkOnlyAlreadyShownItems);
            }

            // The question has not been found yet
            if (returnQuestion == null) {
                // Nun werden alle Subscreens gefragt, ob sie die Relation anbieten

                Iterator dependentScreens = subscreens.iterator();
                while ((dependentScreens.hasNext()) && (returnQuestion == null)) {
                    ScreenList coreScreenForRelatedCO = (ScreenList) dependentScreens.next();

                    returnQuestion = coreScreenForRelatedCO.getVisibleRelationQuestion(
                            conditiontestedCO, conditionTestedCOTR, checkOnlyAlreadyShownItems);
                }
            }
        }

        return returnQuestion;
    }

    /**
     * Works like the method getVisibleRelationQuestion,
     * but tests false if the found question has another
     * context object than the requested one.
     *
     * @param conditiontestedCO          the CaseObject for which the Question is to be retrieved
     * @param conditionTestedCOTR        die COTR die gecheckt werden soll
     * @param checkOnlyAlreadyShownItems defines if only the shown items should be checked
     * @return das gefundene visible Question
     * @see #getVisibleRelationQuestion getVisibleRelationQuestion
     */
    Question getVisibleRelationQuestionPosSensitive(CaseObject conditiontestedCO, CaseObjectTypeRelation conditionTestedCOTR, boolean checkOnlyAlreadyShownItems) {
        Question returnQuestion = null;

        if (getConditionResult()) {
            returnQuestion = getCurrentRelation(conditiontestedCO, conditionTestedCOTR);
            if (returnQuestion != null) {
                // A question is dropped when its context object is not exactly the requested
                // object, compared by reference.
                if (returnQuestion.getContextObject() != conditiontestedCO) {
                    returnQuestion = null;
                }
            }

            // todo is this if really necessary?
            if (checkOnlyAlreadyShownItems) {
                // We have to check if the question is already shown
                if (returnQuestion != null) {
                    if (!returnQuestion.isQuestionAlreadyShown()) {
                        // return nothing
                        returnQuestion = null;
                    }
                }
            }

            // Hier werden die einzustreuenden Screens des POS-Moduls gefragt
            if (returnQuestion == null &&
                    this.hasPOSSubscreens) {
                returnQuestion = getVisiblePosRelation(conditiontestedCO, conditionTestedCOTR, checkOnlyAlreadyShownItems);
            }

            // Wenn nicht gefunden, fragen
            if (returnQuestion == null) {
                Iterator dependentScreens = subscreens.iterator();

                while ((dependentScreens.hasNext()) && (returnQuestion == null)) {
                    ScreenList coreScreenForRelatedCO = (ScreenList) dependentScreens.next();
                    returnQuestion = coreScreenForRelatedCO.getVisibleRelationQuestion(
                            conditiontestedCO, conditionTestedCOTR, checkOnlyAlreadyShownItems);
                }
            }
        }
        return returnQuestion;
    }

    /**
     * Works like the method getVisibleQuestion,
     * but tests false if the uppermost identifying object of the found
     * question's context object is not the requested one.
     *
     * @param conditiontestedCO          the CaseObject for which the Question is to be retrieved
     * @param conditionTestedCT          the CATY Type for which the Question is to be retrieved
     * @param checkOnlyAlreadyShownItems defines if only the shown items should be checked
     * @param alsoCheckRelatedObjects    unterfuellt ob bei dieser Suche auch die dependentScreens dazugenommen werden sollen
     * @return das gefundene visible Question
     * @see #getVisibleQuestion getVisibleQuestion
     */
    Question getVisibleQuestionPosSensitive(CaseObject conditiontestedCO, CaseAttributeType conditionTestedCT, boolean checkOnlyAlreadyShownItems, boolean alsoCheckRelatedObjects) {
        Question returnQuestion = null;

        if (getConditionResult()) {
            returnQuestion = getCurrentQuestion(conditiontestedCO, conditionTestedCT);
            // the returned Question is not the right one because it is
            // realted to another CaseObject except the one in the parameter
            // so NULL will be returned
            if (returnQuestion != null) {
                // A question counts only when its context object resolves to the requested object
                // as the uppermost identifying object for the attribute.
                CaseObject returnable = returnQuestion.getContextObject().getUppermostIdentifyingObjectThatHasThisAttribute(om,
                        conditionTestedCT, this.getCurrentSourceType());
                if (returnable != conditiontestedCO) {
                    returnQuestion = null;
                }
            }

            // todo is this if really necessary?
            if (checkOnlyAlreadyShownItems) {
                // We have to check if the question is already shown
                if (returnQuestion != null) {
                    if (!returnQuestion.isQuestionAlreadyShown()) {
                        // return nothing
                        returnQuestion = null;
                    }
                }
            }

            // Hier werden die einzustreuenden Screens des POS-Moduls gefragt
            if (returnQuestion == null &&
                    this.hasPOSSubscreens) {
                returnQuestion = getVisiblePosQuestion(conditiontestedCO, conditionTestedCT, checkOnlyAlreadyShownItems, alsoCheckRelatedObjects);
            }

            // Wenn nicht gefunden, fragen
            if (returnQuestion == null) {
                Iterator dependentScreens = subscreens.iterator();

                while ((dependentScreens.hasNext()) && (returnQuestion == null)) {
                    ScreenList coreScreenForRelatedCO = (ScreenList) dependentScreens.next();
                    returnQuestion = coreScreenForRelatedCO.getVisibleQuestion(
                            conditiontestedCO, conditionTestedCT, checkOnlyAlreadyShownItems, alsoCheckRelatedObjects);
                }
            }
        }
        return returnQuestion;
    }

    /**
     * when an optional relation describes has a related question this method is
     * called
     *
     * @return true if an already existing object matched by display string or id
     */
    private boolean handleAddOfOptionalRelationElement(UIRelationDescription rdes) {
        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsUI.SCREEN_ADD_OPTIONAL);
        }

        // This local variable hides the contextObject field. Relations are resolved from the
        // context object of the question, not from the context object of the screen.
        CaseObject contextObject = getCurrentQuestion(rdes).getContextObject();

        CaseObject objToBeRelated = getTemporaryCaseObject(rdes);

        CaseObjectTypeRelation relationBetweenCOs = rdes.getDetailRelation(om);

        SimpleList<CaseObject> relatedObjects = getPossibleCanBeObjects(rdes);
        boolean existingObjectHasBeenFound = false;

        CaseObject identifiedCO = null;
        CaseObject identifiedCOById = null;

        // size() is never negative, so this block always runs, even when the list is empty.
        if (relatedObjects.size() >= 0) {

            String requeteDescStringOfRelatedCO = getCurrentQuestionOfId(objToBeRelated).getScreenValue().getStrValue();

            Value rawrequestedCOTRIdValue = objToBeRelated.getIdValue();
            String requeteIdOfRelatedCO = null;
            if (rawrequestedCOTRIdValue instanceof StringValue) {
                requeteIdOfRelatedCO = ((StringValue) rawrequestedCOTRIdValue).getValue();
            }

            /* Loop for finding related Objects that match the description
             * string from screen or id
             */
            for (CaseObject currentRelatedObject : relatedObjects) {
                // The temporary object itself is skipped, so it can never match itself.
                if (objToBeRelated != currentRelatedObject) {
                    String descStringOfRelatedCO = currentRelatedObject.getDisplayString(proposal);

                    if (descStringOfRelatedCO != null) {
                        if (descStringOfRelatedCO.equalsIgnoreCase(requeteDescStringOfRelatedCO)) {
                            identifiedCO = currentRelatedObject;
                        }
                    }

                    Value idStandardizedValue = currentRelatedObject.getIdValue();
                    String idOfRelatedCO = null;

                    if (idStandardizedValue instanceof StringValue) {
                        idOfRelatedCO = ((StringValue) idStandardizedValue).getValue();
                    }

                    if ((idOfRelatedCO != null) && (requeteIdOfRelatedCO != null)) {
                        if (idOfRelatedCO.equalsIgnoreCase(requeteIdOfRelatedCO)) {
                            identifiedCOById = currentRelatedObject;
                        }
                    }
                }
            }
        }

        // a match by display string is preferred to a match by id
        CaseObject objToRelateTo = identifiedCO;
        if (objToRelateTo == null) {
            objToRelateTo = identifiedCOById;
        }

        if (objToRelateTo != null) {
            // When the matched object has a different type from the temporary object, a new object
            // of the temporary object's type is created and identified from the match.
            if (!objToBeRelated.getCaseObjectType().equals(objToRelateTo.getCaseObjectType())) {
                objToRelateTo = objToRelateTo.createAndIdentify(proposal, objToBeRelated.getCaseObjectType(), getSource());
            }

            // objects of case object type 24 get no information copied
            if (objToRelateTo.getCaseObjectType().getIdInt() != 24) {
                POSHelper.copyInformationOfCos(proposal, getSource(), objToBeRelated, objToRelateTo, true);
            }
            existingObjectHasBeenFound = true;
        }
        // if there is no related object matching the requested description or id
        else {
            objToRelateTo = CaseObject.createAndSetType(proposal,
                    objToBeRelated.getCaseObjectType(), getSource(), getCurrentLocale(), false);

            POSHelper.copyInformationOfCos(proposal, getSource(), objToBeRelated, objToRelateTo);

            // A newly created object gets the next free xml id and its required attributes only
            // after the information has been copied over.
            objToRelateTo.setToNextFreeXmlID(proposal);
            objToRelateTo.createRequiredAttributes(proposal, source);
        }

        // The relation is attached to the uppermost identifying object that has this relation, not
        // necessarily to the context object of the question.
        CaseObject searchCOLevel = contextObject.getUppermostIdentifyingObjectThatHasThisRelation(om, relationBetweenCOs);

        POSHelper.createRelation(getTopScreen(), proposal, relationBetweenCOs,
                searchCOLevel, objToRelateTo, getEvaluationContext());

        return existingObjectHasBeenFound;
    }

    /**
     * Turns the temporary object of a relation description into a real case object, adds it to the
     * selection lists when requested, and records the new relation for the store phase.
     */
    private void handleAddOfStandardRelationElement(UIRelationDescription rdes, boolean addNewQuestion) {

        // A new object is created only if the input group of the relation is consistent; otherwise
        // the method does nothing.
        if (checkConsistencyOfInputElementsOfRelationDescription(rdes.getInputGroup(om), true)) {
            // Now its ok to proceed
            CaseObject temporaryCO = getTemporaryCaseObject(rdes);
            CaseObject newCO = CaseObject.createAndSetType(proposal, temporaryCO.getCaseObjectType(),
                    getSource(),
                    getCurrentLocale(),
                    false);

            POSHelper.moveAttributesFromTempCOtoRealCO(proposal, getSource(), temporaryCO, newCO);

            // Add an entry for the new object to the selection lists of the additional list group
            if (addNewQuestion && rdes.isVisible() &&
                    (rdes.getAdditionalListGroup(om) != null) &&
                    (rdes.getDisplayOfRelatedQuestion() == 1)) {
                Iterator det = rdes.getAdditionalListGroup(om).getElementDescriptions(om);

                while (det.hasNext()) {
                    UIElementDescription element = (UIElementDescription) (det.next());

                    if (element instanceof UISelectionDescription) {
                        Question q = getCurrentQuestion(element);
                        if (q != null) {
                            // Appending at index getNrScreenValues() puts the new entry after the
                            // existing ones.
                            int index = q.getNrScreenValues();
                            String strRepres = newCO.getDisplayString(proposal);

                            // The id has the form "displayString_xmlId", the same key that
                            // getSubscreen and fileAlternativeRelation compare against. A display
                            // string of "Car" with xml id 7 gives "Car_7". The null check below
                            // only guards strRepres, because the concatenation never yields null.
                            String idRepres = strRepres + "_" + newCO.getXmlID();
                            if ((strRepres != null) && (idRepres != null)) {
                                q.setScreenValue(index, strRepres, idRepres, null);
                            }
                        }
                    }
                }
            }

            // The new related objects has to be stored for the store-phase
            addNewRelation(rdes, temporaryCO, newCO);

            if (JLog.isTraceInfo()) {
                JLog.info(LogTextConstantsUI.SCREEN_ADD_SUBSCREEN, newCO);
            }
        }
    }

    /**
     * Stores the values of this screen without consistency check, reassesses
     * the proposal and recalculates the situation of the top screen.
     */
    private void fileScreenValuesNoCheck() {
        // Values are stored first so that the assessment and the new situation of the top screen
        // are computed from the stored values.
        storeValues(true, false);
        proposal.assessAfterLocalSave();
        getTopScreen().calculateNewSituation(true);

    }

    /**
     * In read only mode nothing is filed.
     */
    private void fileAlternativeRelations() {
        if (!this.isReadOnlyMode()) {
            // store the alternative relations of all relation descriptions
            // that display a related question
            proposal.setImplicitUnrelating(true);

            for (UIRelationDescription relationDescription : relationTable.keySet()) {
                if (relationDescription.getDisplayOfRelatedQuestion() == 1) {
                    fileAlternativeRelation(relationDescription);
                }
            }

            proposal.setImplicitUnrelating(false);
        }
    }

    /**
     * Brings the relations of one relation description in line with the selection list of its
     * additional list group; only relations that are visible, have such a group and show the
     * related question are handled.
     */
    private void fileAlternativeRelation(UIRelationDescription relDescr) {
        if ((relDescr.isVisible()) && (relDescr.getAdditionalListGroup(om) != null) &&
                (relDescr.getDisplayOfRelatedQuestion() == 1)) {

            String internalStringOfCurrentlyWorkedOnRelation = relDescr.toInternalString(true);
            // The values of the CATY 900 elements of this relation are stored first, so the
            // related objects read below reflect the current input.
            storeValuesOfCATY900Only(internalStringOfCurrentlyWorkedOnRelation);

            Iterator det = relDescr.getAdditionalListGroup(om).getElementDescriptions(om);
            Question q = null;

            while (det.hasNext()) {
                UIElementDescription element = (UIElementDescription) (det.next());

                if (element instanceof UISelectionDescription) {
                    q = getCurrentQuestion(element);
                }
            }

            CaseObjectTypeRelation detailRelation = relDescr.getDetailRelation(om);
            CaseObject contextObjectOfQuestion = getQuestion(relDescr).getContextObject();
            Iterator alternativeObjects = contextObjectOfQuestion.getRelatedObjects(detailRelation.isFilterOf(om));
            Iterator relatedObjects = contextObjectOfQuestion.getRelatedObjects(detailRelation);

            // q is the last selection element found in the additional list group; if the group
            // holds no selection description, q stays null and this call throws.
            Iterator screenValues = q.getScreenValues();

            ArrayList realObjects = new ArrayList();
            ArrayList choosedObjects = new ArrayList();

            while (relatedObjects.hasNext()) {
                Object currentObject = relatedObjects.next();
                realObjects.add(currentObject);
            }

            // Duplicate screen value ids are collapsed so that each identifier is kept once; the
            // ids have the same "displayString_xmlId" form that is built for the alternative
            // objects below.
            while (screenValues.hasNext()) {
                String strIdentifier = ((ScreenValue) ((screenValues.next()))).strId;

                if (!choosedObjects.contains(strIdentifier)) {
                    choosedObjects.add(strIdentifier);
                }
            }

            while (alternativeObjects.hasNext()) {
                CaseObject currentObject = (CaseObject) alternativeObjects.next();
                String strRepres = currentObject.getDisplayString(proposal);

                String idRepres = strRepres + "_" + currentObject.getXmlID();

                // Reconciles the list with the model for every alternative object: an object that
                // is related but no longer in the list is unrelated, and an object that is in the
                // list but not yet related is related.
                if (realObjects.contains(currentObject)) {
                    if (!choosedObjects.contains(idRepres)) {
                        // objects added by a POS request are kept if their module
                        // filters exactly this relation
                        if (currentObject.getAddedByPOSRequest() != null) {
                            // An object added by a POS request is unrelated when its recorded
                            // relation differs from this detail relation, or when no recorded
                            // relation exists and its starting module does not filter exactly this
                            // relation; otherwise it stays related even though it is not chosen.
                            POSModule currentModule = currentObject.getAddedByPOSRequest().getStartingModule();
                            CaseObjectTypeRelation termChangefilteredRelation = null;
                            if (currentModule != null) {
                                termChangefilteredRelation = currentModule.getTermChangeFilteredRelation(om);
                            }
                            if ((currentObject.getAddedByPOSRequestCOTR() != null)
                                    && (currentObject.getAddedByPOSRequestCOTR() != detailRelation)) {
                                onRemoveOrUnrelate(idRepres, internalStringOfCurrentlyWorkedOnRelation, false);
                            }
                            else {
                                if ((termChangefilteredRelation == null) || (termChangefilteredRelation != detailRelation)) {
                                    onRemoveOrUnrelate(idRepres, internalStringOfCurrentlyWorkedOnRelation, false);
                                }
                            }
                        }
                        else {
                            onRemoveOrUnrelate(idRepres, internalStringOfCurrentlyWorkedOnRelation, false);
                        }
                    }
                }
                else {
                    if (choosedObjects.contains(idRepres)) {
                        onRelate(idRepres, internalStringOfCurrentlyWorkedOnRelation, false);
                    }
                }
            }
        }
    }

    // **********************************************************************************************************
    // local screen - stuff 
    // **********************************************************************************************************

	  
    /**
     * handles a command issued to this screen and forwards it to the parent if it is not handled here
     */
    @Override
    public Command handleCommand(Command aCommand) {

        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsUI.SCREEN_START_HANDLE_COMMAND, screenDescription, aCommand, 1);
        }

        // decide which command has to be performed

        int cmd = aCommand.getCommand();
        String str = aCommand.getOption();
        String referringRelation = aCommand.getReference();
        getTopScreen().setLastCommand(aCommand);

        // execute the handling
        switch (cmd) {

        case PREVIOUSSCREEN: // previous screen
            if (onPreviousScreen() != null) {
                aCommand.setCommandHandled();
            }
            break;

        case NEXTSCREEN: // next screen
            fileAlternativeRelations();

            // When a subscreen other than the active one receives the command, it only tries its
            // own step; on failure the command bubbles up to the parent without filing values.
            if (getTopScreen().getActiveScreen() != this) {
                // this is not the active screen: just try the step here
                int previousPOSSubscreenID = lastActivePOSSubscreenID;
                if (onNextScreen() != null) {
                    aCommand.setCommandHandled();
                    if (JLog.isTraceInfo()) {
                        JLog.info(
                            LogTextConstantsUI.SCREEN_END_HANDLE_COMMAND,
                            screenDescription,
                            aCommand,
                            -1);
                    }
                    return aCommand;
                }
                if (JLog.isTraceInfo()) {
                    JLog.info(
                        LogTextConstantsUI.SCREEN_END_HANDLE_COMMAND,
                        screenDescription,
                        aCommand,
                        -1);
                }
                // restore the POS subscreen position if it was reset by the failed step
                if (screenDescription.isShowPOSSubScreens() && lastActivePOSSubscreenID == -1) {
                    lastActivePOSSubscreenID = previousPOSSubscreenID;
                }
                return getParent().handleCommand(aCommand);
            }

            // Filing runs twice in a row, so any value that depends on one filed in the same pass
            // is read back with the updated case data.
            fileScreenValues(true);
            // Only the second call's result is used; the first filing runs for its side effects on
            // the question state before the result is taken.
            Command newCommand = fileScreenValues(true);

            // The step continues when filing handled the command or the proposal forces
            // navigation; otherwise the unhandled result of filing is returned as it is.
            if ((newCommand.isCommandHandled()
                    || proposal.isForceNavigation()) == true) {
                // we have to find out which screen is active now
                Screen newScreen = getTopScreen().getActiveScreen();

                // If a POS cancellation was reset here, the whole situation has been recalculated,
                // so the command is handed to whichever screen is active afterwards instead of
                // continuing the step on a stale screen.
                if (newScreen.handlePOSScreenResetCancel()) {
                    aCommand = getTopScreen().getActiveScreen().handleCommand(aCommand);

                    break;
                }
                
                // Adding objects can change the active screen, so it is fetched again before the
                // next step is proposed.
                if (newScreen.handleNextScreenAddStuff()) {
                    // something was added; issue the command towards the now active screen
                    newScreen = getTopScreen().getActiveScreen();
                }
                // now propose the step to the new active screen
                // and if this one accepts, then go
                if (newScreen.onNextScreen() != null) {
                    // next step was successful; just mark command as done
                    aCommand.setCommandHandled();
                    if (JLog.isTraceInfo()) {
                        JLog.info(
                            LogTextConstantsUI.SCREEN_END_HANDLE_COMMAND,
                            screenDescription,
                            aCommand,
                            -1);
                    }

                    return aCommand;
                } else {
                    // handling by the active screen failed;
                    // so pass the command to its parent
                    if (JLog.isTraceInfo()) {
                        JLog.info(
                            LogTextConstantsUI.SCREEN_END_HANDLE_COMMAND,
                            screenDescription,
                            aCommand,
                            -1);
                    }
                    // The fallback goes to the parent of the new active screen, which may differ
                    // from this screen's parent after the active screen changed.
                    return newScreen.getParent().handleCommand(aCommand);
                }
            } else {
                if (JLog.isTraceInfo()) {
                    JLog.info(
                        LogTextConstantsUI.SCREEN_END_HANDLE_COMMAND,
                        screenDescription,
                        aCommand,
                        -1);
                }
                return newCommand;
            }

        case TURBO: // file values and check local consistency
            fileAlternativeRelations();
            fileScreenValues(false);
            checkLocalConsistency(true, true);
            
            Screen allowedBy = getTopScreen().getActiveScreen();
            // A POS cancellation reset has already recalculated the situation, so the add of
            // changed relation objects is skipped in that case.
            if (!allowedBy.handlePOSScreenResetCancel()) {
            	allowedBy.handleNextScreenAddStuff();
            }
            break;

        case SAVE: // file values forced and forward to the top screen
            fileAlternativeRelations();
            fileScreenValuesForced(true);
            allowedBy = getTopScreen().getActiveScreen();
            if (!allowedBy.handlePOSScreenResetCancel()) {
            	allowedBy.handleNextScreenAddStuff();
            }
            // ask the top screen to find the current active screen and forward the command to this screen
            return getTopScreen().handleCommand(aCommand);

        case GOTO: // calculate new situation via the top screen

            // When no filing is required, newCommand stays null, and null counts as success, so
            // the command always goes on to the top screen.
            if (proposal.isFileAndAbstractionRequired()) {
                fileAlternativeRelations();
                fileScreenValues(false);
                newCommand = fileScreenValues(false);
            } else {
                newCommand = null;
            }
            // Only an unhandled filing result without forced navigation stops the recalculation
            // here; that result is returned to the caller.
            if ((newCommand == null || newCommand.isCommandHandled() || proposal.isForceNavigation()) == false) {
                if (JLog.isTraceInfo()) {
                    JLog.info(
                        LogTextConstantsUI.SCREEN_END_HANDLE_COMMAND,
                        screenDescription,
                        aCommand,
                        -1);
                }
                return newCommand;
            } else {
                if (JLog.isTraceInfo()) {
                    JLog.info(
                        LogTextConstantsUI.SCREEN_END_HANDLE_COMMAND,
                        screenDescription,
                        aCommand,
                        -1);
                }

                // Adding objects and resetting a POS cancellation only make sense after values
                // were filed, so both are skipped when filing was not required.
                if (proposal.isFileAndAbstractionRequired()) {
                    allowedBy = getTopScreen().getActiveScreen();
                    if (!allowedBy.handlePOSScreenResetCancel()) {
	                    allowedBy.handleNextScreenAddStuff();
                    }
                }
                return getTopScreen().handleCommand(aCommand);
            }

        case SETLANGUAGE: // file values without checks
            fileAlternativeRelations();

            fileScreenValuesNoCheck();
            aCommand.setCommandHandled();
            break;

        // getRelationDescription must find the referring relation here, since getInputGroup is
        // called on its result directly.
        case ADD: // add
            // check consistency of the input group and if ok, store its values and add the object
            fileAlternativeRelations();
            // The values of the input group are stored and the object is added only if the screen
            // is not read only and the group's inputs are consistent; the command counts as
            // handled either way.
            if (!isReadOnlyMode()
                    && checkConsistencyOfInputElementsOfRelationDescription(getRelationDescription(referringRelation)
                    .getInputGroup(om), true)) {
                storeValuesOfReferringInputGroupOnly(false, referringRelation);
                onAdd(referringRelation);
            }
            aCommand.setCommandHandled();
            break;

        case EDIT: // edit
            fileAlternativeRelations();
            if (!isReadOnlyMode()) {
                onEdit(str);
            }
            aCommand.setCommandHandled();
            break;

        case REMOVE: // remove
            fileAlternativeRelations();
            if (!isReadOnlyMode()) {
                onRemove(str, referringRelation);
            }
            aCommand.setCommandHandled();
            break;

        case RELATETOQUESTION: // relate to
            fileAlternativeRelations();
            if (!isReadOnlyMode()) {
                storeValuesOfReferringInputGroupOnly(false, referringRelation);
                onRelate(retrieveValueOfReferringAdditionalListGroup(), referringRelation, true);
            }
            aCommand.setCommandHandled();
            break;

        case UNRELATETOQUESTION: // remove or unrelate
            fileAlternativeRelations();
            if (!isReadOnlyMode()) {
                onRemoveOrUnrelate(str, referringRelation, true);
            }
            aCommand.setCommandHandled();
            break;

        case SELCHANGE: // selection change
            fileAlternativeRelations();
            onSelChange(str);
            // Filing runs twice after a selection change, as on the next step, so dependent values
            // catch up with the new selection.
            fileScreenValues(false);
            fileScreenValues(false);
            aCommand.setCommandHandled();
            break;

        case POSCANCEL: // POS cancel
            onPOSCancel();
            fileScreenValues(false);
            fileScreenValues(false);
            aCommand.setCommandHandled();
            break;

        case POSUNCANCEL: // POS uncancel
            onPOSUnCancel();
            aCommand.setCommandHandled();
            break;

        default:
            break;
        }

        // issue the command to the parent window, if necessary
        if (!aCommand.isCommandHandled()) {
            aCommand = getParent().handleCommand(aCommand);
        }

        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsUI.SCREEN_END_HANDLE_COMMAND, screenDescription, aCommand, -1);
        }
        return aCommand;
    }

    /**
     * Returns true if at least one visible relation with a changed question was processed, even
     * when no object was actually added.
     */
    private boolean handleNextScreenAddStuff() {

        // find all visible relations of this screen whose question has changed data
        // and add the corresponding objects
        Enumeration<UIRelationDescription> keys = relationTable.keys();
        boolean addStuff = false;
        while (keys.hasMoreElements()) {
            UIRelationDescription rDescription = keys.nextElement();
            Question question = getCurrentQuestion(rDescription);
            if (rDescription.isVisible()
                && question != null
                && question.getSomethingChanged()) {

                String relationDescription = rDescription.toInternalString(true);

                CaseObject rTcUseCO = getTemporaryCaseObject(rDescription);

                // Unifier and inline relations are skipped for adding; their change flag is left
                // untouched.
                if (rDescription.isUnifier() || rDescription.isInline()) {
                    // do plain nothing;

                } else if (!rDescription.isOptionalRelation()) {
                    // standard stuff; try to do an add of the object

                    Question relationQuestion = getCurrentQuestionOfId(rTcUseCO);

                    // A standard relation object is added only when the temporary object has an id
                    // and its id question holds a changed, non-empty value; the change flags are
                    // reset in either case.
                    if ((rTcUseCO.getIdValue() != null
                        && (relationQuestion != null
                            && relationQuestion.getScreenValue() != null
                            && relationQuestion.getScreenValue().getStrValue().length() > 0
                            && relationQuestion.getSomethingChanged())) == true) {

                        onAdd(relationDescription, true);
                    }

                    question.resetSomethingChanged();
                    resetSomethingChangedOfAllQuestionsWithThisContext(getTemporaryCaseObject(rDescription));
                    addStuff = true;

                }
                // Everything below this point applies to optional relations only.
                if (rDescription.isUnifier() || rDescription.isInline() || !rDescription.isOptionalRelation()) {
                    continue;
                }
                // several necessary steps for optional relations
                question.resetSomethingChanged();
                //	the temporary object - original object in case there was already one
                CaseObject tempCO = getTemporaryCaseObject(rDescription);
                boolean oRIsActive = isOptionalRelationInstantiated(rDescription);

                if (oRIsActive) {
                    // if the id question has changed, do the remove
                    // and then re-add via the id question value

                    Question idOfCurrentCO = getCurrentQuestionOfId(tempCO);
                    CaseObject currentOCO = getOptionalRelationTarget(rDescription);
                    // A changed id on an instantiated optional relation means a different target:
                    // the current one is removed and a new one is added from the entered id.
                    if (idOfCurrentCO.getSomethingChanged()) {

                        resetSomethingChangedOfAllQuestionsWithThisContext(tempCO);
                        onRemove(currentOCO.getDisplayString(proposal), relationDescription);

                        String idVal = idOfCurrentCO.getScreenValue().getStrValue();
                        boolean canAdd = true;
                        // a value longer than the string type allows is not added
                        if (idOfCurrentCO.getDataType() instanceof StringType
                            && ((StringType) idOfCurrentCO.getDataType()).getLength() < idVal.length()) {
                            canAdd = false;
                        }
                        // An empty id leaves the optional relation removed without adding a new
                        // target.
                        if (idVal != null && idVal.length() > 0 && canAdd) {
                            onAdd(relationDescription);
                        }
                    } else {
                        // move the changed values of the temporary object to the target object
                        copyValuesOfAllChangedQuestionsWithThisContextToTheDesiredOne(tempCO, currentOCO);

                    }
                } else {
                    // to start the optional relation:
                    // reset the change flags and do the add if an id was entered
                    resetSomethingChangedOfAllQuestionsWithThisContext(tempCO);

                    Question idOfCurrentCO = getCurrentQuestionOfId(tempCO);

                    if (tempCO.getIdValue() != null
                        && (idOfCurrentCO != null
                            && idOfCurrentCO.getScreenValue() != null
                            && idOfCurrentCO.getScreenValue().getStrValue().length() > 0)) {
                        onAdd(relationDescription);
                    }
                }
                addStuff = true;
            }
        }

        return addStuff;
    }

    /**
     * Returns true only when the parent POS request was cancelled at this screen's POS node and
     * group screens are off; the cancellation is then cleared and the whole situation
     * recalculated.
     */
    private boolean handlePOSScreenResetCancel() {
    	if (parent instanceof POSScreen && !proposal.isGroupScreens()) {
    		POSScreen posParent = (POSScreen) parent;
    		POSRequest posRequest = posParent.getPosRequest();
    		// if the request was cancelled at this node, reset the cancellation and recalculate
    		if (posRequest.getCancelledAtNode() == posParent.getPosNode()) {
    			posRequest.setCancelledAtNode(null);
    			// Three levels up from the POS parent is the handler that recalculates the
    			// situation for the whole proposal.
    			posParent.getParent().getParent().getParent().calculateNewSituation(true);
    			return true;
    		}
    	}

    	return false;
    }

    
    /**
     * A search starts only for a changed or still unresolved, non read only, searchable database
     * reference text input with a non-empty value.
     */
    private Command handleSearchStuff(Command aCommand, boolean isActivation) {

        // start a search for every changed, searchable database reference question
        Iterator<Question> questionIterator = getQuestions();
        // Earlier search requests are reset first, so only the searches from this pass take the
        // command.
        SearchRequestHandler.initSearchRequests(searchRequests);

        while (questionIterator.hasNext()) {
            Question question = questionIterator.next();
            CaseAttributeType dd;
            if ((dd = question.getCaseAttributeType(om)) != null) {
                
                DataType type = dd.getDataType(om);
                if (type != null && type instanceof DBReferenceType && question.getScreenValue() != null) {
                    String val = question.getScreenValue().getStrValue();
                    if (val != null && val.length() > 0 && question.getDescription() instanceof UITextInputDescription) {
                        CaseAttribute c = question.getContextObject().getCaseAttribute(dd);
                        DBReferenceValue dbrv = null;
                        if (c != null) {
                            dbrv = (DBReferenceValue) c.getValue(topScreen.getSourceType());
                        }
                        if (question.isReadOnly() == false) {
                            if (dbrv == null || question.getSomethingChanged()) {
                                if (((DBReferenceType) type).getDBDescription(om).isSearchable()) {
                                    onSearchRequest(question, isActivation);
                                }
                            }
                        }
                    }
                }
            }

        }

        // The command is attached to the last search request started, so it runs once the searches
        // are done.
        return SearchRequestHandler.placeCommandToLastSearchRequest(searchRequests, aCommand);
    }

    boolean hasPOSSubscreens() {
        return hasPOSSubscreens;
    }

    @Override
    public boolean isCasePrint() {
        return getProposal().isCasePrint();
    }

    private boolean isConsistent() {
        return consistent;
    }

    @Override
    public boolean isCurrentQuestionConsistent(UIElementDescription aDescription) {
        Question question = getCurrentQuestion(aDescription);
        // A question counts as consistent only if it is both locally and globally consistent; the
        // question must exist here, since there is no null check.
        return question.isConsistent() && question.isGlobalConsistent();
    }

    @Override
    public boolean isCurrentQuestionReadOnly(UIElementDescription aDescription) {
        Question question = getCurrentQuestionNoError(aDescription);
        if (question != null && question.isReadOnly()) {
            return true;
        }
        return false;
    }

    /**
     * marks the question editable and returns true if it belongs to the input group of a relation
     * or has no value yet
     */
    private boolean isCurrentQuestionWithinInputGroupOfRelationOrMaybeUnknown(Question aQuestion) {
        if (aQuestion != null) {
            if (aQuestion.getBelongsToInputGroupOfRelation()) {
                aQuestion.setEditable();
                return true;
            }
            if (aQuestion.getCaseAttributeValue() == null) {
                aQuestion.setEditable();
                return true;
            }
            if (aQuestion.getCaseAttributeValue().getValue() == null) {
                aQuestion.setEditable();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isExtendOnlyMode() {
        return extendOnlyMode;
    }

    private boolean isIgnoreWarnings() {
        return ignoreWarnings;
    }

    private boolean isOptionalRelationInstantiated(UIRelationDescription rDescription) {
        return getOptionalRelationTarget(rDescription) != null;
    }

    boolean isPOSCancelled() {
        if (getParent() instanceof POSScreen) {
            POSScreen posParent = (POSScreen) parent;
            if (posParent.getPosNode().equals(posParent.getPosRequest().getCancelledAtNode())) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean isPosMode() {
        return topScreen.isPosMode();
    }

    @Override
    public boolean isQuestionnaireMode() {
        return topScreen.isQuestionnaireMode();
    }

    @Override
    public boolean isReadOnlyMode() {
        return topScreen.isReadOnlyMode();
    }

    @Override
    public boolean isThisTheActiveScreenInHierarchy(CommandHandler aHandler) {
        // This screen is the active one only if the handler is the active screen list here and
        // this screen is itself active in its parent, up the whole chain.
        return subscreens.indexOf(aHandler) == activeScreenListIndex && parent.isThisTheActiveScreenInHierarchy(this);
    }

    @Override
    public boolean isThisTheFirstVisibleScreenInThisSequence() {
        return equals(getTopScreen().getFirstVisibleScreen());
    }

    private boolean isWarningsOnly() {
        return warningsOnly;
    }

    /**
     * switches this screen and all its sub-screens to extend only mode;
     * questions that can't be extended become read only
     */
    @Override
    public void markAllScreensToExtendOnlyBecauseOfSave() {
        extendOnlyMode = true;
        Iterator<Question> questionIterator = getQuestions();
        while (questionIterator.hasNext()) {
            Question question = questionIterator.next();
            if (!isCurrentQuestionWithinInputGroupOfRelationOrMaybeUnknown(question)) {
                question.setReadOnly();
            }
        }
        for (POSTrigger trigger : getAllPOSTriggers()) {
            trigger.markAllScreensToExtendOnlyBecauseOfSave();
        }
        for (ScreenList list : subscreens) {
            list.markAllScreensToExtendOnlyBecauseOfSave();
        }
    }

    private void markScreenAlreadyShown() {
        screenWasAlreadyShown = true;
    }

    /**
     * replaces the temporary object of the relation and moves all questions of the old object to the new one
     */
    private void moveTemporaryObject(UIRelationDescription rDescription, CaseObject oldCO, CaseObject newCO) {
        // The old key is removed before the put, so the relation maps to the new object only;
        // questions on the old object then take the new one as context.
        relationTable.remove(rDescription);
        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsUI.SCREEN_ADD_TEMP_CO, newCO.getCaseObjectType());
        }
        relationTable.put(rDescription, newCO);
        Iterator<Question> questionIterator = getQuestions();
        while (questionIterator.hasNext()) {
            Question question = questionIterator.next();
            if (question.getContextObject().equals(oldCO)) {
                question.setContextObject(newCO, false);
            }
        }
    }

    @Override
    public void notifyAddNewRelation(CaseObjectRelation aRelation) {
        Enumeration<UIRelationDescription> keys = relationTable.keys();
        while (keys.hasMoreElements()) {
            UIRelationDescription rDescription = keys.nextElement();
            Question question = getCurrentQuestion(rDescription);
            if (contextObject == aRelation.getFromCaseObject()
                    && rDescription.getDetailRelation(om).equals(aRelation.getCaseObjectTypeRelation())) {
                // add a screen list only if there is none for the target object yet
                boolean found = false;
                Iterator allSubscreens = getAllSubscreens();
                while (allSubscreens.hasNext() && !found) {
                    ScreenList list = (ScreenList) allSubscreens.next();
                    if (list.getContextObject() != null && list.getContextObject() == aRelation.getToCaseObject()) {
                        found = true;
                    }
                }
                if (!found) {
                    addScreenList(question, rDescription, aRelation.getToCaseObject(), false, false);
                    if (JLog.isTraceInfo()) {
                        JLog.info(LogTextConstantsUI.SCREEN_NOTIFY_HANDLED, rDescription);
                    }
                }
            }
        }
        // The notification is passed on to all POS triggers and screen lists, so subscreens at
        // every depth update their own relations.
        for (POSTrigger trigger : getAllPOSTriggers()) {
            trigger.notifyAddNewRelation(aRelation);
        }
        for (ScreenList list : subscreens) {
            list.notifyAddNewRelation(aRelation);
        }
    }

    /**
     * remembers which POS question, POS trigger, POS relation or screen list holds the activated child
     */
    @Override
    public void notifyChildrensScreenActivation(CommandHandler aHandler) {
        // The parent is told first, so activation passes up the hierarchy before this screen
        // records its own position.
        parent.notifyChildrensScreenActivation(this);
        lastActivePOSQuestionID = 0;
        lastActivePOSSubscreenID = 0;
        lastActivePOSTriggerID = -1;
        activeScreenListIndex = -1;
        // The search order is POS questions, POS triggers, POS relations, then screen lists; the
        // first match fixes its index and the later ones keep their reset values.
        for (Question question : (SimpleList<Question>) (SimpleList) getAllPOSQuestions()) {
            // The id is set before the comparison, so when no POS question matches it keeps the id
            // of the last question looked at.
            lastActivePOSQuestionID = question.getIDInt();
            if (question.getPOSTrigger().equals(aHandler)) {
                return;
            }
        }
        if (posTriggerArray != null) {
            lastActivePOSTriggerID = 0;
            while (lastActivePOSTriggerID < posTriggerArray.size()) {
                if (posTriggerArray.get(lastActivePOSTriggerID).equals(aHandler)) {
                    return;
                }
                lastActivePOSTriggerID++;
            }
        }
        for (Question question : (SimpleList<Question>) (SimpleList) getAllPOSRelations()) {
            lastActivePOSSubscreenID = question.getIDInt();
            if (question.getPOSTrigger().equals(aHandler)) {
                return;
            }
        }
        activeScreenListIndex = 0;
        while (activeScreenListIndex < subscreens.size()) {
            if (subscreens.get(activeScreenListIndex).equals(aHandler)) {
                return;
            }
            activeScreenListIndex++;
        }
        // -1 means no screen list holds the activated child.
        activeScreenListIndex = -1;
    }

    @Override
    public void notifyDeleteRelation(CaseObjectRelation aRelation) {
        Enumeration<UIRelationDescription> keys = relationTable.keys();
        while (keys.hasMoreElements()) {
            UIRelationDescription rDescription = keys.nextElement();
            Question question = getCurrentQuestion(rDescription);
            if (question.getContextObject() == aRelation.getFromCaseObject()
                    && rDescription.getDetailRelation(om).equals(aRelation.getCaseObjectTypeRelation())) {
                removeScreenList(question, rDescription.getDetailRelation(om), aRelation.getToCaseObject());
                if (JLog.isTraceInfo()) {
                    JLog.info(LogTextConstantsUI.SCREEN_NOTIFY_HANDLED, rDescription);
                }
            }
        }
        for (POSTrigger trigger : getAllPOSTriggers()) {
            trigger.notifyDeleteRelation(aRelation);
        }
        for (ScreenList list : subscreens) {
            list.notifyDeleteRelation(aRelation);
        }
    }

    void notifyScreenActivation() {
        lastActivePOSQuestionID = 0;
        lastActivePOSSubscreenID = 0;
        lastActivePOSTriggerID = -1;
        activeScreenListIndex = -1;
        parent.notifyChildrensScreenActivation(this);
    }

    void notifySearchHandled(SearchScreen aScreen) {
        SearchRequestHandler.searchRequestHandled(searchRequests, aScreen);
    }

    /**
     * adds an object to the relation described by the given string
     */
    private void onAdd(String aRelationDescription) {

        onAdd(aRelationDescription, false);
    }

    private void onAdd(String aRelationDescription, boolean doNotCheckAdd) {

        UIRelationDescription rDescription = getRelationDescription(aRelationDescription);
        boolean saveAlways = true;
        if (rDescription != null) {

            if (rDescription.isOptionalRelation()) {
                
                // For an optional relation the later save and recalculation run only if the
                // optional add returns false.
                saveAlways = !handleAddOfOptionalRelationElement(rDescription);
            } else if (!rDescription.isInline()) {
                // only add if the maximum number of objects is not exceeded
                int nr = rDescription.countNrObjectInstances(this);
                // For example, with a maximum of 3 and 3 objects already present, 3 + 1 exceeds
                // the limit and nothing is added; the save and recalculation still run.
                if (nr + 1 <= (rDescription.getDetailRelation(om)).getGenMax()) {
                	handleAddOfStandardRelationElement(rDescription, doNotCheckAdd);
                    clearValuesOfReferringInputGroupOnlyAfterAddOfObject(aRelationDescription);
                }

            }
        } else {
            JLog.error(
                LogTextConstantsUI.SCREEN_HANDLE_COMMAND_ADD.getLogName()
                    + " "
                    + screenDescription.toString()
                    + " "
                    + contextObject.toString());
        }

        // The assessment runs before the recalculation so that the new situation is built from the
        // assessed proposal.
        if (saveAlways) {
            proposal.assessAfterLocalSave();
            getTopScreen().calculateNewSituation(true);
        }
    }

    /**
     * makes the subscreen identified by the given string the active screen
     */
    private void onEdit(String iStr) {

        if (iStr != null) {
            // An unknown or null subscreen string leaves the active screen as it is.
            Screen subscreen = getSubscreen(iStr, true);
            if (subscreen != null) {

                getTopScreen().setNewActiveScreen(subscreen);
            }
        }
    }


Screen onLastPosScreen() {
    Screen screen = null;
    if (getConditionResult()) {
        if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsUI.SCREEN_ON_LAST_POS_SCREEN, screenDescription, contextObject);
        if (posTriggerArray != null) {
            // Points the trigger cursor at the last POS trigger, so a later onPreviousPosScreen
            // walks backwards from the end. With an empty list this becomes -1 and no trigger is
            // asked.
            lastActivePOSTriggerID = posTriggerArray.size()-1;
            if (lastActivePOSTriggerID >= 0) {
                screen = posTriggerArray.get(lastActivePOSTriggerID).onLastScreen();
            }
        }
        if (screen == null) {
            Iterator sls = getAllPOSRelations().iterator();
            Question sl = null;
            // Nothing inside this loop changes screen, so it always runs to the end and sl ends up
            // as the last POS relation question, or null if there are none. Only that last trigger
            // is asked for its last screen.
            while (sls.hasNext() && screen==null) {
                sl = (Question) sls.next();
            }
            if (sl != null) {
                lastActivePOSSubscreenID = sl.getIDInt();
                screen = sl.getPOSTrigger().onLastScreen();
            }
        }
        if (screen == null) {
            Iterator sls = getAllPOSQuestions().iterator();
            Question sl = null;
            // The same pattern applies here: sl ends at the last POS attribute question, and only
            // that question's trigger is asked for its last screen.
            while (sls.hasNext() && screen==null) {
                sl = (Question) sls.next();
            }
            if (sl != null) {
                lastActivePOSSubscreenID = sl.getIDInt();
                screen = sl.getPOSTrigger().onLastScreen();
            }
        }
		// If no POS trigger or question yields a screen, this screen becomes the active one, so
		// going back always lands somewhere.
		if (screen==null) {
			screen = this;
      getTopScreen().setNewActiveScreen(this);
		}
	}

	return screen;
}

Screen onLastScreen() {

    if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsUI.SCREEN_ON_LAST_SCREEN, screenDescription, contextObject);
    Screen screen = null;
    if (getConditionResult()) {
        onLastScreenList();

        ScreenList sl = getCurrentSubscreenlist();
        if (sl != null)
            screen = sl.onLastScreen();
        else {
			screen = this;
            getTopScreen().setNewActiveScreen(this);
		}
        //last Screen if pos Subscreen exist/is active
        if (screen.hasPOSSubscreens)
            screen.onLastPosScreen();

    }

    return screen;

}


private ScreenList onLastScreenList() {
    if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsUI.SCREEN_ON_LAST_SCREENLIST, screenDescription, contextObject);
    // An empty subscreen list sets the index to -1, and getCurrentSubscreenlist then decides what
    // is returned.
    activeScreenListIndex = subscreens.size()-1;
    return getCurrentSubscreenlist();

}

/****************************************************************************
 * CONDITIONAL SCREENLOGIC
 ****************************************************************************/

private Screen onNextPosAttributeTriggerScreen(boolean basic) {
    Screen screen = null;
    // A cursor below zero means the attribute questions are already done, so none are tried again.
    // A cursor of 0 means start from the first question. A positive ID means resume after the
    // question with that ID: matching it sets the cursor to -1, and the following questions are
    // then tried because -1 <= 0.
    if (lastActivePOSQuestionID >= 0) {
        Iterator sls = getAllPOSQuestions().iterator();
        while (sls.hasNext() && screen==null) {
            Question sl = (Question) sls.next();
            if (lastActivePOSQuestionID <= 0) {
                screen = sl.getPOSTrigger().onFirstScreen(basic);
                if (screen != null)
                    lastActivePOSQuestionID = sl.getIDInt();
            }
            else if (lastActivePOSQuestionID == sl.getIDInt()) {
                lastActivePOSQuestionID = -1;
            }
        }
    }
    return screen;

}

private Screen onNextPosRelationTriggerScreen(boolean basic) {
    Screen screen = null;
    Iterator sls = getAllPOSRelations().iterator();
    while (sls.hasNext() && screen==null) {
        Question sl = (Question) sls.next();
        // A cursor of 0 or -1 makes each question's trigger eligible. A positive ID skips
        // questions up to and including the one with that ID. The cursor then holds the ID of the
        // question whose trigger gave a screen.
        if (lastActivePOSSubscreenID <= 0) {
            screen = sl.getPOSTrigger().onFirstScreen(basic);
            if (screen != null)
                lastActivePOSSubscreenID = sl.getIDInt();
        }
        else if (lastActivePOSSubscreenID == sl.getIDInt()) {
            lastActivePOSSubscreenID = -1;
        }
    }
    return screen;
}

private Screen onNextPosScreen(boolean basic) {
    if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsUI.SCREEN_ON_NEXT_POS_SCREEN, screenDescription, contextObject);
    Screen screen = null;

    //first find next Screen of an active attribute question
    if (getScreenIsVisible()) {
        screen = onNextPosAttributeTriggerScreen(basic);

        // find next screen of an active posTrigger defined on this screen
        if (screen==null && posTriggerArray != null) {
            screen = onNextPosScreenTriggerScreen(basic);
        }

        //find next Screen of an active posRelation question
        if (screen==null) {
            screen = onNextPosRelationTriggerScreen(basic);
        }
    }
    else if (screenDescription.isShowPOSSubScreens()) {
        // find next screen of an active posTrigger defined on this screen
        if (posTriggerArray != null) {
            screen = onNextPosScreenTriggerScreen(basic);
        }
        // find next Screen of an active posRelation question
        if (screen==null) {
           screen = onNextPosRelationTriggerScreen(basic);
        }
    }
    return screen;
}

private Screen onNextPosScreenTriggerScreen(boolean basic){

   Screen screen = null;
    // The trigger cursor is -1 before the first step. Each call moves it one forward, so with 3
    // triggers the calls try indexes 0, 1 and 2. After that the cursor stays clamped at 3, the
    // size, and no screen is returned.
    if (lastActivePOSTriggerID < 0) {//this is the initial screen
        lastActivePOSTriggerID = 0;
    }
    else {
        lastActivePOSTriggerID++;
    }
    if (lastActivePOSTriggerID < posTriggerArray.size()) {
        screen = posTriggerArray.get(lastActivePOSTriggerID).onFirstScreen(basic);

    }
    else {
        // The cursor is clamped to the size so that onPreviousPosScreen can detect that the end
        // was passed and restart from the last trigger.
        lastActivePOSTriggerID = posTriggerArray.size();
    }
    return screen;
}

Screen onNextScreen() {
    return onNextScreen(true);
}


/**
 * go to the next screen.
 * - It first looks for a next screen among the active POS subscreens.
 * - If none is found, the next element of its own list of subscreens is taken.
 */
@Override
public Screen onNextScreen(boolean basic) {
	Screen screen = null;

	if (getConditionResult()) {

        // In non-basic mode, when handleNextScreenAddStuff returns true, the step is handed to the
        // top screen's active screen. This skips this screen's own POS and subscreen logic.
        if (!basic && handleNextScreenAddStuff()) {
            Screen top = getTopScreen().getActiveScreen();
            if (top != null)
                return top.onNextScreen(); //let the next screen deal with it
        }

		//look first for relevant POS, make just sense if there subscreens
        if (hasPOSSubscreens)
            screen = onNextPosScreen(basic);

		//if we did not succedd in getting a next screen, we take the next element
		//in our own list of subscreens
		if (screen == null){
			//get sizeof subscreenlist
			int size = subscreens.size();

			//are we already at the end of all subscreens?
			if (activeScreenListIndex >= size-1) {
				// Past the last subscreen the index is set to size rather than size-1, so
				// onPreviousScreen steps back to the last list first. Returning null tells the
				// caller to move on.
				activeScreenListIndex=size;
			}else{
				//activate next subscreen
				activeScreenListIndex = activeScreenListIndex+1;
				// The active list index is always in range here, because size-1 was greater than
				// the old index.
				screen = getCurrentSubscreenlist().onFirstScreen(true);
			}
		}

    }
	return screen;

}

private void onPOSCancel(){
    if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsUI.SCREEN_ON_CANCEL_POS_REQUEST, screenDescription, contextObject);
    // Cancel and uncancel only act when the parent is a POSScreen. For any other parent nothing
    // happens.
    if (parent instanceof POSScreen) {
        POSScreen parentPosScreen = (POSScreen)parent;
        POSNode node = parentPosScreen.getPosNode();
        //register the error
        POSRequest posRequest = parentPosScreen.getPosRequest();
        // In a worst-case assessment, the cancel is also passed up to the caller before the
        // cancelling node is recorded.
        if (proposal.isWorstCaseAssessment()) {
            posRequest.propagateCancelToCaller();
        }
        posRequest.setCancelledAtNode(node);

        //to show the situation in the tree let's recalculate all down from the parent POSScreen
        ((POSSource)parentPosScreen.getParent()).getPOSTrigger().calculateNewSituation(true);
        //get the current screen and start setting the next pressed
        Screen top = getTopScreen().getActiveScreen();
        CommandHandler ch = top;

        // After a cancel the flow moves forward automatically: it tries the active screen, then
        // climbs the parent chain until some handler gives a next screen or the chain ends.
        Screen screen = top.onNextScreen();
        while (screen==null && ch != null) {
            screen = ch.onNextScreen(true);
            ch = ch.getParent();
        }



    }
}

private void onPOSUnCancel(){
    if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsUI.SCREEN_ON_UNCANCEL_POS_REQUEST, screenDescription, contextObject);
    if (parent instanceof POSScreen) {
        POSScreen parentPosScreen = (POSScreen)parent;
        //clear the cancellation
        POSRequest posRequest = parentPosScreen.getPosRequest();
        // Clearing the node with null removes the cancellation set in onPOSCancel.
        posRequest.setCancelledAtNode(null);

        //to show the situation in the tree let's recalculate all down from the parent POSScreen
        ((POSSource)parentPosScreen.getParent()).getPOSTrigger().calculateNewSituation(true);
    }
}


private Screen onPreviousPosScreen() {
    if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsUI.SCREEN_ON_PREV_POS_SCREEN, screenDescription, contextObject);
    Screen screen = null;
    boolean isFirst = false;
    // A trigger cursor of -1 means no POS trigger was entered yet, so the trigger step is skipped.
    // A cursor at or past the size means the end was passed, and it moves back to the last
    // trigger.
    if (posTriggerArray != null && lastActivePOSTriggerID != -1) {
        if (lastActivePOSTriggerID >= posTriggerArray.size()) {
            lastActivePOSTriggerID = posTriggerArray.size() - 1;
        }
        else if (lastActivePOSTriggerID >= 0){
            lastActivePOSTriggerID--;
        }
        if ( lastActivePOSTriggerID >=0)
            screen = posTriggerArray.get(lastActivePOSTriggerID).onLastScreen();
        else
            isFirst = true;
    }

    // The relation walk keeps the last question before the current cursor ID whose trigger has a
    // last screen. Finding none sets isFirst, so control goes back to this screen. onLastScreen is
    // called a second time on a success, so the screen it returns is the one used.
    if (screen==null && lastActivePOSSubscreenID != 0) {
        boolean previous = false;
        Iterator sls = getAllPOSRelations().iterator();
        Question sl;
        int tmp = -1;
        int last = lastActivePOSSubscreenID;
        while (sls.hasNext() && !previous) {
            sl = (Question) sls.next();
            if (last == sl.getIDInt()) {
                previous = true;
            }
            else {
                if (sl.getPOSTrigger().onLastScreen()!=null) {
                    screen = sl.getPOSTrigger().onLastScreen();
                    tmp = sl.getIDInt();
                }
            }
        }
        lastActivePOSSubscreenID = tmp;
        if (tmp == -1)
            isFirst =true;
        if (screen==null)
            lastActivePOSSubscreenID=0;
    }
    if (screen==null && lastActivePOSQuestionID != 0) {
        Iterator sls = getAllPOSQuestions().iterator();
        Question prev = null;
        Question sl = null;

        while (sls.hasNext() && screen==null) {
            sl = (Question) sls.next();
            // A cursor of -1 here means the question matching the previous cursor was already
            // passed. The question just before the one visited now is then tried.
            if (lastActivePOSQuestionID == -1) {
                if (prev != null) {
                    screen = prev.getPOSTrigger().onLastScreen();
                    if (screen!=null) {
                        lastActivePOSQuestionID = prev.getIDInt();
                    }
                }
            }
            else if (lastActivePOSQuestionID == sl.getIDInt()) {
                lastActivePOSQuestionID = -1;
            }
            prev = sl;
        }

        // A cursor still at -1 means no earlier attribute question gave a screen, so this screen
        // itself becomes the target.
        if (lastActivePOSQuestionID == -1) {
            isFirst = true;
        }
        if (screen==null)
            lastActivePOSSubscreenID=0;

    }

    // jump out to parent
    if (isFirst) {
        screen = this;
        getTopScreen().setNewActiveScreen(this);
    }

    return screen;
}

@Override
public Screen onPreviousScreen() {
	Screen screen = null;
    // Consistency of all questions is reset before moving back, and localConsistency is set to
    // true afterwards, so leaving a screen never keeps a stale inconsistency.
    resetConsistencyOfAllQuestions();
	boolean onlastpos = false;

 if (getConditionResult()) {

	 // The list index -1 means the position is before every subscreen list. At index 0, stepping
	 // back leaves the lists. With POS subscreens the last POS screen is tried next; without them
	 // this screen is shown.
	 if (activeScreenListIndex <= -1) {
		    if (JLog.isTraceInfo())
                JLog.info(LogTextConstantsUI.SCREEN_NO_MORE_SUBSCREENS);
		    activeScreenListIndex=-1;
	 }
	 else if (activeScreenListIndex == 0) {
            activeScreenListIndex = -1;
			if (hasPOSSubscreens) {
			onlastpos = true;
		}
		else {
		    if (JLog.isTraceInfo())
                JLog.info(LogTextConstantsUI.SCREEN_THIS_IS_FIRSTONE);
            getTopScreen().setNewActiveScreen(this);

            screen = this;

        }
     }
	 else {
	    if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsUI.SCREEN_PREVIOUS_AVAILABLE);
		activeScreenListIndex = activeScreenListIndex-1;
		screen = getCurrentSubscreenlist().onLastScreen();
	 }
	 if (screen == null && hasPOSSubscreens) {
		 if (onlastpos) {
			 screen = onLastPosScreen();
		 }
		 else {
			 screen = onPreviousPosScreen();
		 }
	 }
	}
	localConsistency = true;
    return screen;
}

private void onRemove(String caseObjectID, String questionID) {
    if (caseObjectID == null){
        return;
    }

	CaseObject requiredCaseObject = null;

    if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsUI.SCREEN_HANDLE_COMMAND_REMOVE, screenDescription, contextObject);


    UIRelationDescription uiRelationDescription = getRelationDescription(questionID);
    Question q = getCurrentQuestion(uiRelationDescription);

    CaseObjectTypeRelation ctr = uiRelationDescription.getDetailRelation(om);

	if (uiRelationDescription.isOptionalRelation()) {
		Screen subscreen = getOptionalSubscreen(ctr.getCaseObjectTypeTo(om));
		CaseObjectRelation cr = findTargetRelation(q.getContextObject(), ctr, caseObjectID, true);
		if (cr != null) {
			requiredCaseObject = cr.getToCaseObject();
			// Objects added by a POS request are never removed here. requiredCaseObject is set
			// back to null, so their screen list stays too.
			if (requiredCaseObject.getAddedByPOSRequest() == null) {

				POSHelper.removeRelation(getTopScreen(), proposal, cr,
                                         getEvaluationContext(), false);
			}
			else{
				if (JLog.isTraceInfo())
                    JLog.info(LogTextConstantsUI.SCREEN_NO_REMOVE_OF_OBJECT_ADDED_BY_POSREQUEST,requiredCaseObject);
				requiredCaseObject = null;
			}
		}


        // check, if we shall remove the screenlist
        if (requiredCaseObject != null && subscreen != null) {
            // remove the other attributes from this screenlist
            // remove may be registered by all questions, they are all set to isDeleted
            // for saving these informations.
            // when these transient questions are called recover they will get back their values
            getTemporaryCaseObject(uiRelationDescription).clearNonIdAttributes(proposal, source);
            removeScreenList(q, ctr, requiredCaseObject);
        }
	}

	else{
		proposal.clearAbstractions();
		// find the case obejct that will be removed
		CaseObjectRelation cr = findTargetRelation(q.getContextObject(), ctr, caseObjectID, false);
		if (cr != null) {
			requiredCaseObject = cr.getToCaseObject();
			if (requiredCaseObject.getAddedByPOSRequest() == null) {
                POSHelper.removeRelation(getTopScreen(), proposal, cr,
                                         getEvaluationContext(), false);
            }
            else{
                if (JLog.isTraceInfo())
                JLog.info(LogTextConstantsUI.SCREEN_NO_REMOVE_OF_OBJECT_ADDED_BY_POSREQUEST,requiredCaseObject);
                requiredCaseObject = null;
            }
		}

		// check, if we shall remove the screenlist
		Screen subscreen = getSubscreen(caseObjectID, false);
		if (requiredCaseObject != null && subscreen != null) {
		// this may efect our requiredCaseObject, thus we get the actual one from the screen


            requiredCaseObject = subscreen.getContextObject();
            removeScreenList(q, ctr, requiredCaseObject);
        }

		// when we previously deleted a screenlist, requiredCaseObject
		// may now be deleted
		// check consistency to avoid that we delete a object, that has references
		if (ctr.getTargetObjectChoice() != 0 && requiredCaseObject != null && ScreenHelper.count(requiredCaseObject.getEndingRelations()) > 0) {
			requiredCaseObject = null;
		}
        if (requiredCaseObject != null){
            POSHelper.removeObject(proposal,requiredCaseObject);
        }
        // The local assessment runs before the top screen recalculates, so the new situation
        // reflects the removal.
        proposal.assessAfterLocalSave();
        getTopScreen().calculateNewSituation(true);
	}
}

private void onRelate(String caseObjectID, String questionID, boolean deleteReferringVars) {
	// An empty or null object ID does nothing.
	if (caseObjectID == null || caseObjectID.length() <= 0) {
		return;
	}

	CaseObject requiredCaseObject = null;
	CaseObject contextCaseObject = null;
	Question q = null;
    UIQuestionDescription uiQuestionDescriptionStayOut;

	UIRelationDescription uiRelationDescription = getRelationDescription(questionID);
	q = getCurrentQuestion(uiRelationDescription);

	CaseObjectTypeRelation ctr = uiRelationDescription.getDetailRelation(om);
    CaseObjectTypeRelation filterctr =  ctr.isFilterOf(om);

    // Relating only applies to non-optional relations that filter another relation, and only when
    // the attribute type 900 input of the input group is consistent.
    if (!uiRelationDescription.isOptionalRelation() && filterctr != null) {

        if (checkConsistencyOfInputElementCATY900OfRelationDescription(uiRelationDescription.getInputGroup(om),true)) {
            CaseObjectRelation cr = findTargetRelation(q.getContextObject(),filterctr, caseObjectID, false);
            if (cr!= null) {
                requiredCaseObject = cr.getToCaseObject();
                contextCaseObject = cr.getFromCaseObject();
                // A new relation is created only if none to that object exists yet, so relating
                // twice never duplicates it.
                if (!existsCOR(q.getContextObject(), ctr, caseObjectID)) {
                    CaseObjectRelation caseObjectRelation = CaseObjectRelation.createAndSetTypeAndRelation(proposal, ctr, contextCaseObject, requiredCaseObject);
                    topScreen.notifyAddNewRelation(caseObjectRelation);
                }

            }
            else {
               // this should not happen
                FatalExceptionManager.handle(new CompassFatalException(363));
            }

            // set the search string in attribute type 900
            // If not longer needed remove the question and setScreenValue

            CaseAttribute ca = requiredCaseObject.getCaseAttribute( (CaseAttributeType)om.selectId(POC.CASEATTRTY,900));
            if (ca == null) {
                ca = CaseAttribute.createAndSetType(proposal, requiredCaseObject, (CaseAttributeType)om.selectId(POC.CASEATTRTY,900),source);
            }
            // A missing value is replaced by an empty list value, so the cast to ListValue below
            // always finds one.
            if (ca.getValue() == null) {
				CaseAttributeValue cav = CaseAttributeValue.create(proposal);
				cav.setValue(ListValue.create(proposal));
				ca.addCaseAttributeValue(cav);
            }
            ListValue lv = (ListValue)ca.getValue();

            uiQuestionDescriptionStayOut = null;
            boolean found = false;
            Enumeration questionElements = questionTable.keys();
            Iterator values = new ArrayList<Value>(0).iterator();
            while (! found &&  questionElements.hasMoreElements()) {
               UIElementDescription uied = (UIElementDescription)questionElements.nextElement();
               if (uied instanceof UIQuestionDescription) {
                    uiQuestionDescriptionStayOut = (UIQuestionDescription)uied;
                    UIQuestionDescription uiQuestionDescription = (UIQuestionDescription)uied;
                    if (uiQuestionDescription.getCaseAttributeType(om).equals(om.selectId(POC.CASEATTRTY,900))) {
                        found = true;
                    }
                }
            }

            // copy the values of the question into the list value of the related object
            if (found) {
                CaseAttributeValue cav = questionTable.get(uiQuestionDescriptionStayOut).getCaseAttributeValue();
                if (cav != null && cav.getValue() != null && cav.getValue() instanceof ListValue) {
                    ListValue listValue = (ListValue)cav.getValue();
                    values = listValue.getElements(om);
                }
                while (values.hasNext()) {

                   Value av = (Value)values.next();
                   // Each value is removed as a transient element before it is added again, so
                   // values copied twice are not duplicated as transient.
                   lv.removeTransientElement(proposal, av);
                   lv.addElement(proposal, av);
                }

             }

           if (deleteReferringVars) {
                this.clearValuesOfReferringInputGroupOnlyAfterAddOfObject(questionID);
           }

            proposal.assessAfterLocalSave();
            getTopScreen().calculateNewSituation(true);
        } //check validity of COTI900


    } // if filter

}

private void onRemoveOrUnrelate(String caseObjectID, String questionID, boolean deleteReferringVars) {
	// unrelate behaves like remove whenever the proposal says so and the object
	// will get unrelated from its last relation
    if (proposal.isUnrelateDeletes() &&
        isLastRelatedRelation(caseObjectID, questionID)) {
	    onRemove(caseObjectID, questionID);
    }

    else if (deleteReferringVars) {
        // The referring input group values are stored before unrelating, so they can be cleared or
        // restored afterwards.
        this.storeValuesOfReferringInputGroupOnly(false, questionID);
        onUnrelate(caseObjectID, questionID, true);
    }
    else {
		onUnrelate(caseObjectID, questionID, false);
    }
}

    private void onSearchRequest(Question q, boolean withDialog) {
        // get the DBDescription to know where to search
        DBDescription description = ((DBReferenceType) q.getCaseAttributeType(om).getDataType(om)).getDBDescription(om);
        // get the search term
        String searchTerm = q.getScreenValue().getStrValue();
        // A search term starting with "?" never triggers a search, so no value is set and no
        // dialog opens.
        if (!searchTerm.startsWith("?")) {
            String searchString = ScreenHelper.tryToExtractFittingSearchString(q.getContextObject().getCaseObjectType(), searchTerm);

            SearchRequest searchRequest = new SearchRequest(searchString,
                                                            om.getSystemId(),
                                                            description,
                                                            q.getSearchLang(),
                                                            SearchApi.MAX_RESULTS,
                                                            SearchApi.MIN_QUALITY,
                                                            true,
                                                            SearchApi.LOG_LEVEL);
            SearchResult searchResult = getTopScreen().search(searchRequest, SearchApi.USE_CACHE);
            
            // filter string of the text input, if any
            String filterString = null;
            if (q.getDescription() instanceof UITextInputDescription) {
                if (((UITextInputDescription) q.getDescription()).getFilterString(om) != null)
                    filterString = ((UITextInputDescription) q.getDescription()).getFilterString(om).getValue();
            }
            
            // we try another search if there is a filter string, we found only one candidate with top quality,
            // and there are no candidates left after the filtering
            int numberOfCandidates = searchResult.getNumberOfUnique();
            boolean childCandidate = false;
            if (searchResult.getCandidates().length > 0) {
                childCandidate = searchResult.getCandidates()[0].getQuality() == 1000;
            }
            if (filterString != null) {
                searchResult.filter(filterString);
                // The second search runs only when the first one gave exactly one unique
                // candidate, its top candidate had quality 1000, and filtering then removed every
                // candidate. The search term gets a trailing "*" for this one call and is set back
                // afterwards, so the request stored by addSearchSpecification or passed to a
                // SearchScreen still holds the plain term.
                if (numberOfCandidates == 1 && childCandidate && searchResult.getCandidates().length == 0) {
                    // search again with a wildcard and filter the new result
                    searchRequest.setSearchTerm(searchString+"*");
                    searchResult = getTopScreen().search(searchRequest,SearchApi.USE_CACHE);
                    searchRequest.setSearchTerm(searchString);
                    searchResult.filter(filterString);
                }
            }
            // check the result
            if (searchResult.getNumberOfUnique() == 1 && searchResult.getCandidates()[0].getQuality() == 1000) { // we found the directed search string and no ambiguity.so we can save result here
                getTopScreen().addSearchSpecification(searchRequest, searchResult);
                ICandidate candidate = searchResult.getCandidates()[0];
                Integer key = new Integer(candidate.getData().getId());
                q.setScreenValue(0, candidate.getData().getText(), key.toString(), null);
            }
            else if (withDialog) { // we found no unique result
                // create SearchScreen
                SearchScreen searchScreen = new SearchScreen(this,
                                                             om.getREXSystem().getSearchScreen(om),
                                                             this.proposal,
                                                             searchRequest,
                                                             searchResult,
                                                             q);
                //put it in a searchRequests
                searchRequests = SearchRequestHandler.addSearchRequest(searchRequests, searchScreen);
                // add as transient world so we can save state and delete it
                getTopScreen().addSearchScreen(searchScreen);
                
            }
        }
    }

	/**
	 * Reduce a question's screen values to its "none" or "unknown" value
	 * @param stringId the id of the question's CaseAttributeType as a string
	 */
	private void onSelChange(String stringId) {
		if (JLog.isTraceInfo()) {
			JLog.info(LogTextConstantsUI.SCREEN_HANDLE_COMMAND_SELCHANGE, screenDescription,
					contextObject);
		}
		if (stringId != null) {
			// A non-numeric id throws NumberFormatException.
			int id = Integer.parseInt(stringId);
			CaseAttributeType cat = (CaseAttributeType) om.selectId(
					POC.CASEATTRTY, id);
			// The question tied to the current context object is preferred; otherwise any current
			// question for the attribute type is used.
			Question question = getCurrentQuestion(contextObject, cat);
			if (question == null) {
				question = getCurrentQuestion(cat);
			}
			int n = question.getNrScreenValues();
			int noneSV = -1;
			int unknownSV = -1;
			for (int i = 0; i < n; i++) {
				ScreenValue sv = question.getScreenValue(i);
				if (sv.getStrId() != null) {
					// Comparison ignores case; if several values match, the last matching index is
					// kept.
					if (sv.getStrId().equalsIgnoreCase("unknown")) {
						unknownSV = i;
					}
					if (sv.getStrId().equalsIgnoreCase("none")) {
						noneSV = i;
					}
				}
			}
			// With no screen values, a selection that can be none gets a fresh "none" value;
			// otherwise the values stay empty. The cast assumes the question is a selection.
			if (n == 0) {
				if (((UISelectionDescription) question.getDescription())
                            .canBeNone()) {
					ScreenValue scvA = new ScreenValue("none", "none");
					question.resetScreenValues();
					question.setScreenValue(0, scvA);
				}
				else {
					question.resetScreenValues();
				}
			}
			else if (noneSV >= 0) {
				ScreenValue scvA = question.getScreenValue(noneSV);
				question.resetScreenValues();
				question.setScreenValue(0, scvA);
			}
			else if (unknownSV >= 0) {
				ScreenValue scvA = question.getScreenValue(unknownSV);
				question.resetScreenValues();
				question.setScreenValue(0, scvA);
			}
		}
	}

	private void onUnrelate(String relatedTo, String relId, boolean removeArgumentsFromProposal) {
		/* relatedTo is some ID of a CaseObject
		 * relatedTo is that one the CaseObject related to which needs the removal
		 * relId is the ID of the Relation regardless the direction of the relation
		 */
		if (relatedTo != null) {
			CaseObject related = null;
			UIRelationDescription origDescr = getRelationDescription(relId);
			Question question = getCurrentQuestion(origDescr);
			// relationT may be the upper or lower one, depending 
			// on how the relation was invoked
			CaseObjectTypeRelation relationT = origDescr.getDetailRelation(om);
			// perform removal only for a required relation with a consistent input group
			if (!origDescr.isOptionalRelation()
					&& checkConsistencyOfInputElementCATY900OfRelationDescription(
							origDescr.getInputGroup(om), true)) {
				proposal.clearAbstractions();
				CaseObjectRelation targetRelation = findTargetRelation(question.getContextObject(), relationT, relatedTo, false);
				if (targetRelation != null) {
					related = targetRelation.getToCaseObject();
					POSHelper.unrelateFilterRelation(getTopScreen(), proposal, targetRelation, getEvaluationContext());
				}
				// The related object is replaced by the subscreen's context object only when both
				// a target relation and a subscreen for relatedTo exist; if either is missing, no
				// screen list is removed.
				Screen unrelatedScreen = getSubscreen(relatedTo, false);
				if (related != null && unrelatedScreen != null) {
					related = unrelatedScreen.getContextObject();
					removeScreenList(question, relationT, related);
				}
				// put here the cleaning of $900 in the lazy value scheme
				CaseAttributeType c900 = (CaseAttributeType) om.selectId(POC.CASEATTRTY, 900);
				// Cleanup of the 900 attribute runs only when a related object was determined
				// above and its value is a ListValue; a null or non-list value skips it.
				CaseAttribute ca900 = related != null ? related.getCaseAttribute(c900) : null;
				if (ca900 != null && ca900.getValue() != null && ca900.getValue() instanceof ListValue) {
					ListValue lv = (ListValue) ca900.getValue();
					Iterator vals = null;
					ScreenValue scvA = null;
					Enumeration questions = questionTable.keys();
					ArrayList ar = new ArrayList(0);  // no elements
					vals = ar.iterator();
					UIQuestionDescription qdes = null;
					boolean gotit = false;
					// Scans the question table until the first question description whose case
					// attribute type is the one with id 900; the table's key order decides which
					// one wins if several match.
					while (!gotit && questions.hasMoreElements()) {
						UIElementDescription descr = (UIElementDescription) questions.nextElement();
						if (descr instanceof UIQuestionDescription) {
							qdes = (UIQuestionDescription) descr;
							if (qdes.getCaseAttributeType(om).equals(om.selectId(POC.CASEATTRTY, 900))) {
								gotit = true;
							}
						}
					} 
					if (gotit) {
						Question q = questionTable.get(qdes);
						CaseAttributeValue cav = q.getCaseAttributeValue();
						if (cav != null && cav.getValue() != null && cav.getValue() instanceof ListValue) {
							vals = ((ListValue) cav.getValue()).getElements(om);
						}
					}
					// When no matching question or list value was found, vals stays the empty
					// iterator made above, so nothing is removed; otherwise every element the
					// question currently holds is removed transiently from the related object's
					// list value.
					while (vals.hasNext()) {
						lv.removeTransientElement(proposal, (Value) vals.next()); 
					}
				}		
				if (removeArgumentsFromProposal) {
					clearValuesOfReferringInputGroupOnlyAfterAddOfObject(relId);
				}
				// Reassessment and recalculation from the top screen run only after a removal was
				// attempted, i.e. for a required relation with a consistent input group.
				proposal.assessAfterLocalSave();
				getTopScreen().calculateNewSituation(true);
			}
		}		
	}

		private boolean isLastRelatedRelation(String relatedTo, String relId) 
		{
			boolean result = true;
			if (relatedTo != null) {
				CaseObject related = null;
				UIRelationDescription origDescr = getRelationDescription(relId);
				Question question = getCurrentQuestion(origDescr);
				// relationT may be the upper or lower one, depending 
				// on how the relation was invoked
				CaseObjectTypeRelation relationT = origDescr.getDetailRelation(om);
				CaseObjectRelation cor = findTargetRelation(question.getContextObject(), relationT, relatedTo, false);
				if (cor != null) {
					CaseObjectTypeRelation fromTheFilter = relationT.isFilterOf(om);
					if (fromTheFilter != null) {
						related = cor.getToCaseObject();
						CaseObject fromObject = cor.getFromCaseObject();
						Iterator ids = related.getEndingRelations();
						while (ids.hasNext()) {
							CaseObjectRelation id = (CaseObjectRelation)ids.next();
							CaseObjectTypeRelation eq = id.getCaseObjectTypeRelation();
							// another relation from the same object that is a filter of the same relation
							if (fromObject == id.getFromCaseObject() && eq != relationT) {
								CaseObjectTypeRelation filter = eq.isFilterOf(om);
								if (filter != null && filter == fromTheFilter) {
									result = false;
								}
							}
						}
					}
				}
			}		
			// True whenever relatedTo is null, no target relation is found, or the relation is not
			// a filter of anything.
			return result;
		}

	/**
	 * Figure out the action required by the client
	 * @param userInputTree the root node of the XML action tree
	 * @return the Command to be executed
	 */
	Command parseUserInputDocument(Element userInputTree) {
		if (JLog.isTraceInfo()) {
			JLog.info(LogTextConstantsUI.SCREEN_BEGIN_PARSE_USER_INPUT, screenDescription,
					contextObject, 1);
		}
		/* activities: read the userAction command out of the XML tree
		 * pick up the given values and assign them to the right questions
		 * return the command.
		 */
		if (proposal != null && (proposal.isGroupScreens() == false || proposal.isFileAndAbstractionRequired())) {
			resetConsistencyOfAllQuestions();
		}
		
		Command cmd = null;
		if (userInputTree.getNodeName().equalsIgnoreCase("userAction")) {
			Element userAction = userInputTree;
			// first: analyze userAction for what the user wants to do
			String screenCommand = userAction
					.getAttribute("screenCommand");
			if (screenCommand.length() == 0) {
				// There is no command
				if (cmd == null) {
					// so we let's find the default command
					cmd = getTopScreen().findDefaultCommand();
				}
			} else if (screenCommand.charAt(0) == '_') {
				// command given by its id
				String rawCommand = screenCommand.substring(1);
				// An id command ("_" followed by digits) is looked up on the top screen; a
				// non-numeric suffix throws NumberFormatException, which is not caught here.
				Integer iCommandId = new Integer(Integer
						.parseInt(rawCommand));
				cmd = getTopScreen().findCommand(iCommandId);
				// GOTO_TECH found by id is replaced by SAVE with option "GOTO_TECH"
				// before any further handling.
				if (cmd.getCommand() == GOTO_TECH) {
					cmd = new Command(SAVE, "GOTO_TECH", "");
				}
			} else {
				// A purely numeric screen command is kept as SELCHANGE with the text as both
				// reference and option; the parse result itself is discarded.
				try {
					// question ID (or special command)
					java.lang.Integer.parseInt(screenCommand);
					cmd = new Command(SELCHANGE, screenCommand, screenCommand);
				} catch (NumberFormatException e) {
					if (screenCommand.equalsIgnoreCase("ok")) {
						cmd = new Command(1, "", "");
					} else if (screenCommand.equalsIgnoreCase("Abbruch")) {
						cmd = new Command(0, "", "");
					} else {
						// Any other non-numeric text other than "ok" or "Abbruch" becomes a SAVE with
						// option "EXIT"; these named commands return immediately and skip value
						// collection, language switching and the takeValuesFromProposal logic
						// below.
						cmd = new Command(SAVE,
								"EXIT", "");
						takeValuesFromProposal = false;
						cmd = handleSearchStuff(cmd, false);
					}
					return cmd;
				}
			}

			if (cmd.getCommand() == SETLANGUAGE) {
				// user wants to switch the language...
				setLanguage(cmd);
			}

			// Child values are collected only for commands that store values to the screen, or for
			// command 401.
			if (cmd.willStoreValuesToScreen() || cmd.getCommand() == POSCANCEL) {
				// -------------------------------------------------------------------------------------------
				// check the individual ones
				if (JLog.isTraceInfo()) {
					JLog.info(LogTextConstantsUI.SCREEN_START_GET_SCREENVALS, 1);
				}
				for (Node uaV = userAction.getFirstChild(); uaV != null; uaV = uaV
						.getNextSibling()) {
					if (uaV.getNodeType() == Node.ELEMENT_NODE) {
						parseUserInputNode((Element) uaV, cmd);
					}
				}
				if (JLog.isTraceInfo()) {
					JLog.info(LogTextConstantsUI.SCREEN_END_GET_SCREENVALS, -1);
				}
			}
		}
		if (JLog.isTraceInfo()) {
			JLog.info(LogTextConstantsUI.SCREEN_END_PARSE_USER_INPUT, -1);
		}
		// result
		if (cmd.willStoreValuesToCase() || cmd.getCommand() == POSCANCEL) {
			takeValuesFromProposal = true;
			cmd = handleSearchStuff(cmd, true);
		} else if (cmd.willStoreValuesOfInputGroupOnlyToCase()) { 
			takeValuesFromProposal = false;
			cmd= handleSearchStuff(cmd, true);
		} else {
			takeValuesFromProposal = false;
		}
		// going back keeps the values of the proposal
		if (cmd.isPreviousScreen()) {
			takeValuesFromProposal = true;
		}
		return cmd;
	}

	void parseUserInputNode(Element userActionNode, Command command) {
		// userActionNode is the tree for the non-multiquestions
		// userActionNode is a tree for the multiquestions, so there is a series with ___ and 0,1,2,..
		if (JLog.isTraceInfo()) {
			if (JLog.isTraceInfo()) {
				JLog.info(LogTextConstantsUI.SCREEN_PARSE_USER_INPUT_NODE, new LogText(
						userActionNode.toString()));
			}
		}
		CaseObject co;
		String qName = userActionNode.getAttribute("question");
		
		String questionName = qName;
		int multiquestionIndex = 0;
		final String MULTISEPARATOR = "___";
		// A name like "abc___2" addresses the multiquestion "abc" starting at index 2; a separator
		// at position 0 is not treated as one, so the whole name is used.
		int sepIndex = qName.indexOf(MULTISEPARATOR);
		if (sepIndex > 0) {
			multiquestionIndex = Integer.parseInt(qName.substring(sepIndex+MULTISEPARATOR.length()));
			questionName = qName.substring(0,sepIndex);
		}
		Question question = getCurrentQuestion(questionName);
		if (!question.isReadOnly()) {
			try {
				co = question.getContextObject();
				if (co == null) {
					// in our situation, the context object can be that one belonging to the 
					// screen chaining
					co = contextObject;
				}
				UIRelationDescription relatedDescription = null;
				CaseAttributeType categType = question
						.getCaseAttributeType(om);
				if (categType != null && JLog.isTraceInfo()) {
					JLog.info(categType);
				}
				// A question with no case attribute type that links case objects first loses all
				// its existing relations of the detail relation, so the received values fully
				// replace them.
				if (categType == null && question.canLinkCaseObjects()) {
					relatedDescription = resetAllLinkedElements(question, co);
				}
				boolean lastValueFetched = false;
				int index = multiquestionIndex;
				for (Node valueToBeSet = userActionNode.getFirstChild(); valueToBeSet != null; valueToBeSet = valueToBeSet
						.getNextSibling()) {
					if (valueToBeSet.getNodeType() == Node.ELEMENT_NODE) {
						// Each element child fills the next index starting from the multiquestion
						// index; lastValueFetched stays true once any value is taken.
						lastValueFetched |= parseUserInputValue(command, index, question,
								co, relatedDescription, categType,
								(Element) valueToBeSet);
						index ++;
					}
				}
	
				// For multi-choice selections, and for related questions listed in an additional
				// list group with display mode 1, values at or beyond the last filled index are
				// dropped.
				if (question.getDescription().isInstanceOfGroup(POC.UISELECTIONDESCR) &&
						(((UISelectionDescription) question.getDescription()).isMultiChoice() ||
								(question.getBelongsToAdditionalListGroupOfRelation() &&
									((UIRelationDescription) question.getBelongsToRelation().getDescription()
										 ).getDisplayOfRelatedQuestion() == 1))
						) {
					// multi-choice selections and listed related questions drop
					// the values behind the last one received
					question.resetScreenValues(index);
				}				
				
				// If nothing was taken, a single empty value is written at the next index, except
				// for multi-choice selections, where no value is a valid answer.
				if (!lastValueFetched &&
						!(question.getDescription().isInstanceOfGroup(POC.UISELECTIONDESCR) &&
								((UISelectionDescription) question.getDescription()).isMultiChoice())
						 ) {
					question.setScreenValue(index, "", null, null);
				}
			} catch (CompassOperationRuntimeException e) {
			}
		}
	}

	/**
	 * Extract the value to the corresponding question
	 * @param command
	 * @param index
	 * @param question
	 * @param co
	 * @param relatedDescription
	 * @param categType
	 * @param valueToBeSet
	 * @return whether a value was taken
	 */
	private boolean parseUserInputValue(Command command, int index, Question question,
			CaseObject co, UIRelationDescription relatedDescription,
			CaseAttributeType categType, Element valueToBeSet) {
		boolean lastValueFetched = false;
		String id = valueToBeSet.getAttribute("id");
		String value = valueToBeSet.getAttribute("value");
		String unit = valueToBeSet.getAttribute("unit");
		Integer unitId = null;
		UIElementDescription descr = question.getDescription();
		if (unit != null && unit.length() > 0) {
			try {
				unitId = new Integer(Integer.parseInt(unit));
			} catch (NumberFormatException e) {
				JLog.exception(e);
			}
		}
		if (JLog.isTraceInfo()) {
			if (JLog.isTraceInfo()) {
				JLog.info(LogTextConstantsUI.SCREEN_VALUE, new LogText(id + " " + value + " "
						+ unit));
			}
		}

		// When this question is the command's reference, the id of each value in turn becomes the
		// command option, so the last value wins.
		if (descr.toInternalString(true).equalsIgnoreCase(command.getReference())) {
			command.setOption(id);
		}

		if (categType != null) {
			// this question is about Case Attribute Types.
			// we have to consider that there might be input elements in this group
			// that are not supposed to be with their own id
			// these are:
			// 1. text and number inputs
			// 2. date inputs
			if (descr instanceof UITextInputDescription || descr instanceof UINumberInputDescription) {
				question.setScreenValue(index, value, null, unitId);						
			} else if (descr instanceof UIDateInputDescription) {
				// A unit of 0 on a date input is treated as no unit.
				if (ZERO.equals(unitId)) {
					unitId = null;
				}				
				question.setScreenValue(index, value, null, unitId);
			} else {
				question.setScreenValue(index, value, id, unitId);
				// For attribute 900 on a select-if-one selection whose value list has exactly one
				// element, the question is additionally marked as changed.
				if (categType.getIdInt() == 900 && descr instanceof UISelectionDescription) {
					UISelectionDescription uid = (UISelectionDescription) descr;
					ValueDescription vd = uid.getEntrysValueDescription(om);
					if (uid.selectIfOne() && vd != null && vd instanceof ListValue &&
							((ListValue)vd).getNumberOfElements(om) == 1) {
						question.setAdditionalSomethingChanged(true);
					}						
				}
			}
			lastValueFetched = true;
		} else if (question.canLinkCaseObjects()) {
			// this is a list of case objects; the chosen one gets
			// related to the context object
			if (id.length() > 0) {
				CaseObject coId = null;
				coId = getCanBeObject(relatedDescription, id);
				if (coId != null) {
					CaseObjectTypeRelation trel = relatedDescription.getDetailRelation(om);
					int max = trel.getGenMax();
					int current = 0;
					Iterator it = co.getRelatedObjects(trel);
					while(it.hasNext()) {
						it.next();
						current++;
					}
					// A relation is created only while the number of existing related objects is
					// below the relation's generic maximum; the value still counts as taken when
					// the maximum is reached.
					if (current < max) {
						// The relation is attached to the uppermost identifying object that has
						// this relation, not necessarily the question's context object.
						co = co.getUppermostIdentifyingObjectThatHasThisRelation(om, trel);
						POSHelper.createRelation(getTopScreen(), 
								proposal, trel, co, coId, getEvaluationContext());
					}
					lastValueFetched = true;
				} else {
					if (JLog.isTraceInfo()) {
						JLog.info(LogTextConstantsUI.SCREEN_WRONG_ID);
					}
				}
			} else {
				if (JLog.isTraceInfo()) {
					JLog.info(LogTextConstantsUI.SCREEN_COMPLETLY_WRONG_ID);
				}
			}
		} else {
			if (JLog.isTraceInfo()) {
				JLog.info(LogTextConstantsUI.SCREEN_NO_CAT_FOR_ANSWER);
			}
		}
		return lastValueFetched;
	}

	/**
	 * This method is called to provide data for input elements of type unifyDialog in the 
	 * relation description this data has.
	 * The data is got by getPossibleCanBeObjects().
	 * @param per iterator over the elements 
	 * @param relDescr the RelationDescription these elements are in
	 * @param mainQuestion the instance of the mainQuestion
	 */
	private void provideUnifyDialogWithCanBeData(Iterator<UIElementDescription> per,
			UIRelationDescription relDescr, Question mainQuestion) {
		SimpleList possibleObjects = getPossibleCanBeObjects(relDescr); 
		// Nothing is provided when there are no possible objects; null entries are skipped before
		// sorting.
		if (possibleObjects.size() > 0) {
			List<CaseObject> actualObjects = new ArrayList<CaseObject>();
			Iterator<CaseObject> po = possibleObjects.iterator();
			CaseObject co;
			while (po.hasNext()) {
				co = po.next();
				if (co != null) {
					actualObjects.add(co);
				}
			}	
			List scvL0 = ScreenHelper.sortCaseObjectsAndDeliverStrings(actualObjects, proposal);
			while (per.hasNext()) {
				UIElementDescription enDescr = per.next();
				if (enDescr.isInstanceOfGroup(POC.UITEXTINPUTDESCR) && ((UITextInputDescription)enDescr).isUnifyDialog()) {
					if (JLog.isTraceInfo()) {
						JLog.info(LogTextConstantsUI.SCREEN_PROVIDE_UNIFY, enDescr);
					}
					// Only text inputs flagged as unify dialogs get the sorted object strings as
					// possible values.
					Question question = searchAndAddQuestion(enDescr, null, null, 1, mainQuestion);					
					question.setPossibleValues(scvL0);
					mainQuestion.setComesFromRelationWithUnifier();
				}
			}
		}
	}

	
	void removeAllScreensWithUnusedContext(CaseObject unchangedContext) {
		if (hasPOSSubscreens) 
		{
			Iterator<POSTrigger> it = getAllPOSTriggers().iterator();
			while (it.hasNext()) {
				POSTrigger trigger = it.next();
				trigger.removeAllScreensWithUnusedContext(unchangedContext);
			}
		}
		Iterator screenIterator = subscreens.iterator();
		while (screenIterator.hasNext()) {
			ScreenList subscreen = (ScreenList) screenIterator.next();
			boolean temporaryObject = subscreen.removeAllScreensWithUnusedContext(unchangedContext); 
			if (temporaryObject) {
				// we start all over again
				screenIterator = subscreens.iterator();
			}
		}
	}

	private void removeScreenValues(CaseObject relatedTo) {
		Iterator questionIterator = getQuestions();
		while (questionIterator.hasNext()) {
			Question question = (Question) questionIterator.next();
			CaseObject co = question.getContextObject();
			// Questions of the related object, or of an orphaned zombie object with no starting or
			// ending relations, lose their screen values and their case attribute.
			if (co.equals(relatedTo) ||(relatedTo.isZombie(co) && co.getStartingRelations().hasNext() == false &&
							co.getEndingRelations().hasNext() == false) ) {
				question.resetScreenValues();
				co.removeCaseAttribute(co.getCaseAttribute(question.getCaseAttributeType(om)));
			}
		}
	}

	private void removeScreenList(Question question, CaseObjectTypeRelation relationT, CaseObject co) {
		if (JLog.isTraceInfo()) {
			JLog.info(LogTextConstantsUI.SCREEN_REMOVE_SUBSCREEN, co, relationT);
		}
		ScreenList screenList = null;
		if (question.getPOSTrigger() != null && co != null) {
			question.getPOSTrigger().removePosRequest(co);
		}
		int screenListIndex = 0;
		Iterator screenLists = subscreens.iterator();
		boolean notFound = true;
		while (notFound && screenLists.hasNext()) {
			screenList = (ScreenList) screenLists.next();
			// Objects are compared by identity; only the first matching screen list is removed.
			if (screenList.getContextObject() == co) {
				subscreens.remove(screenList);
				if (isThisTheActiveScreenInHierarchy(this)) {
				}
				notFound = false;
				screenListIndex++;
			}
		}
	}

	
	void removeSubscreen(ScreenList screenList) {
		if (JLog.isTraceInfo()) {
			JLog.info(LogTextConstantsUI.SCREEN_REMOVE_SUBSCREEN);
		}
		subscreens.remove(screenList);
	}

	/**
	 * Remove all relations of the question's detail relation starting at the given object
	 * @param question
	 * @param co
	 * @return the relation description of the question
	 */
	private UIRelationDescription resetAllLinkedElements(Question question,
			CaseObject co) {
		UIRelationDescription relatedDescription;
		relatedDescription = (UIRelationDescription) question
				.getDescription();
		CaseObjectTypeRelation trel = relatedDescription.getDetailRelation(om);
		Iterator relations = co.getStartingRelations();
		while (relations.hasNext()) {
			CaseObjectRelation thisRelation = (CaseObjectRelation) relations.next();
			if (thisRelation.getCaseObjectTypeRelation() == trel) {
				POSHelper.removeRelation(getTopScreen(), proposal, thisRelation, getEvaluationContext(), false);
				// Removing a relation changes the object's starting relations, so the iterator is
				// fetched again after each removal rather than advanced past a stale position;
				// relations of other types are skipped and the loop ends once none of the detail
				// relation remain.
				relations = co.getStartingRelations();
			}
		}
		return relatedDescription;
	}

	private void resetConsistencyOfAllQuestions() {
		Iterator sit = getQuestions();
		Question thisQuestion;
		while (sit.hasNext()) {
			thisQuestion = (Question) sit.next();
			thisQuestion.resetConsistency();
		}
	}

	private void resetSomethingChangedOfAllQuestionsWithThisContext(CaseObject co) {
		Iterator sit = getQuestions();
		Question thisQuestion;
		while (sit.hasNext()) {
			thisQuestion = (Question) sit.next();
			// Only questions whose context object is this exact instance are reset.
			if (thisQuestion.getContextObject() == co) {
				thisQuestion.resetSomethingChanged();
			}
		}
	}

	@Override
	public boolean runsInTestMode() {
		return proposal.runsInTestMode();
	}

	public Question searchAndAddQuestion(
		UIElementDescription questionDescription,
		CaseObject context,
		CaseAttributeValue casValue,
		int number,
		Question parentQuestion) {
		// Questions are cached per description in questionTable, so a second call for the same
		// description reuses the existing Question and skips all value initialisation below.
		Question localQuestion = getQuestion(questionDescription);
		if (localQuestion == null) {
			// question not known up to now, needs to be added
			localQuestion =
				new Question(
					this,
					questionDescription,
					context,
					topScreen.getNextQuestionId(),
					casValue,
					number,
					parentQuestion);

			// Multi-choice selections read all selected screen values at once; every other
			// question type builds one screen value per item in the loop below.
			if (questionDescription.isInstanceOfGroup(POC.UISELECTIONDESCR)
				&& ((UISelectionDescription) questionDescription).isMultiChoice()) {
				localQuestion.getSelectedScreenValuesFromCurrentValue(proposal);
			} else {
				if (questionDescription.isInstanceOfGroup(POC.UINUMBERINPUTDESCR)) {
					UINumberInputDescription numberQuestionDescription =
						(UINumberInputDescription) questionDescription;
					Value value = casValue.getValue();
					// A non-separated number input shown as a single item cannot display an
					// aggregate value, so it is converted into the first unit the description
					// offers before screen values are built from it.
					if (value != null
						&& !numberQuestionDescription.getSeparated(null)
						&& number == 1
						&& value instanceof AggregateValue) {
						// Only the first unit returned by getAllUnits is used as the conversion
						// target.
						SingleValueUnit targetUnit =
							(SingleValueUnit) numberQuestionDescription.getAllUnits(om).next();

						// This overwrites the stored value in casValue, so the case attribute
						// value itself now holds the converted value, not just the screen copy.
						casValue.setValue(
							((AggregateValue) value).getCurrentUnit(om).convertValue(
								proposal,
								value,
								targetUnit));
					}
				}

				// generate screen values for all items of this value
				for (int i = 0; i < number; i++) {
					localQuestion.getScreenValueFromCurrentValue(proposal, i);
				}
			}

			if (JLog.isTraceInfo())
				JLog.info(LogTextConstantsUI.SCREEN_ADD_QUESTION, questionDescription);
			// refer to Question at Screen level
			questionTable.put(questionDescription, localQuestion);
		}

		// A cached question that has no context yet is bound to the first non-null context passed
		// in; a question that already has a context keeps it.
		if (context != null && localQuestion.getContextObject() == null) {
			// existing question added to new context
			localQuestion.setNewContext(context, casValue);
		}

		// Once any question carries a POS trigger, selectScreen and retrieveScreen search the POS
		// structures before the regular subscreens; the flag is never reset here.
		if (localQuestion.getPOSTrigger() != null) {
			this.hasPOSSubscreens = true;
		}

		return localQuestion;
	}

	/**
	 * Exactly one of the three lastActive IDs is set to a real value on success: the question ID,
	 * the relation question ID, or the index into posTriggerArray; the other two hold -1, except
	 * lastActivePOSSubscreenID, which is 0 when a question matched. The order of the three
	 * searches decides which match wins.
	 */
	private boolean selectPosScreen(String screenString) {
		if (JLog.isTraceInfo())
			JLog.info(LogTextConstantsUI.SCREEN_SELECT_POS_SCREEN, new LogText(screenString));

		Iterator supportStructureIterator;
		SimpleList possibleSupportStructures;
		Object support;
		possibleSupportStructures = getAllPOSQuestions();
		//	first test screen elements of questions
		supportStructureIterator = possibleSupportStructures.iterator();

		while (supportStructureIterator.hasNext()) {
			support = supportStructureIterator.next();
			// The elements of getAllPOSQuestions are cast to Question and their trigger is used
			// without a null check, while relations below are checked for a null trigger.
			if (((Question) support).getPOSTrigger().selectScreen(screenString)) {
				lastActivePOSQuestionID = ((Question) support).getIDInt();
				lastActivePOSSubscreenID = 0;
				lastActivePOSTriggerID = -1;
				return true;
			}
		}
		//	secondly test screen elements of relations
		possibleSupportStructures = getAllPOSRelations();
		supportStructureIterator = possibleSupportStructures.iterator();
		while (supportStructureIterator.hasNext()) {
			support = supportStructureIterator.next();
			if (((Question) support).getPOSTrigger() != null
				&& ((Question) support).getPOSTrigger().selectScreen(screenString)) {
				lastActivePOSQuestionID = -1;
				lastActivePOSSubscreenID = ((Question) support).getIDInt();
				lastActivePOSTriggerID = -1;
				return true;
			}
		}
		// Stand-alone POS triggers are searched last, and only if the list has been created.
		if (posTriggerArray != null)
			for (int i = 0; i < posTriggerArray.size(); i++) {
				if (posTriggerArray.get(i).selectScreen(screenString)) {
					lastActivePOSQuestionID = -1;
					lastActivePOSSubscreenID = -1;
					lastActivePOSTriggerID = i;
					return true;
				}
			}
		return false;

	}

	/**
	 * Uses the same search order as selectPosScreen, so both methods find the same POS structure
	 * for a given string.
	 */
	private Screen retrievePosScreen(String screenString) {
		Iterator supportStructureIterator;
		SimpleList possibleSupportStructures;
		Object support;
		Screen retrievedScreen;
		possibleSupportStructures = getAllPOSQuestions();
		//	first test screen elements of questions
		supportStructureIterator = possibleSupportStructures.iterator();

		while (supportStructureIterator.hasNext()) {
			support = supportStructureIterator.next();
			retrievedScreen = ((Question) support).getPOSTrigger().retrieveScreen(screenString);
			if (retrievedScreen != null) {
				return retrievedScreen;
			}
		}

		possibleSupportStructures = getAllPOSRelations();
		//	secondly test screen elements of relations
		supportStructureIterator = possibleSupportStructures.iterator();
		while (supportStructureIterator.hasNext()) {
			support = supportStructureIterator.next();
			if (((Question) support).getPOSTrigger() != null) {
				retrievedScreen = ((Question) support).getPOSTrigger().retrieveScreen(screenString);
				if (retrievedScreen != null) {
					return retrievedScreen;
				}
			}
		}
		if (posTriggerArray != null)
			for (int i = 0; i < posTriggerArray.size(); i++) {
				retrievedScreen = posTriggerArray.get(i).retrieveScreen(screenString);
				if (retrievedScreen != null) {
					return retrievedScreen;
				}
			}

		return null;

	}

	// select another active screen
	@Override
	public boolean selectScreen(String screenString) {

		// Test the POS subscreens before the regular subscreens
		if (hasPOSSubscreens) {
			// On a POS match, activeScreenListIndex is -1; otherwise it is the position of the
			// matching entry in subscreens, e.g. 2 for the third ScreenList.
			if (selectPosScreen(screenString)) {
				// -1 marks that the active screen was found in the POS triggers
				activeScreenListIndex = -1;
				return true;
			}
		}

		Iterator i = this.subscreens.iterator();
		int j = 0;
		while (i.hasNext()) {
			ScreenList s = (ScreenList) i.next();

			if (s.selectScreen(screenString)) {
				activeScreenListIndex = j;
				return true;
			}
			j++;
		}

		// Returns false when nothing matches, and activeScreenListIndex keeps its previous value.
		return false;

	}

	// find the screen that matches the given string
	@Override
	public Screen retrieveScreen(String screenString) {

		// Test the POS subscreens before the regular subscreens
		if (hasPOSSubscreens) {
			Screen retrievedScreen = retrievePosScreen(screenString);
			if (retrievedScreen != null) {
				return retrievedScreen;
			}
		}

		Iterator i = this.subscreens.iterator();
		while (i.hasNext()) {
			ScreenList s = (ScreenList) i.next();
			Screen retrievedScreen;
			if ((retrievedScreen = s.retrieveScreen(screenString)) != null)
				return retrievedScreen;
		}

		return null;

	}

	private void setConsistent(boolean consistent) {
		this.consistent = consistent;
	}

	// This selected relation question was set to not editable, because a CaseObject was selected
	@Override
	public void setCurrentQuestionEditableBecauseItIsARelationSelection(UIElementDescription questionDescription) {
		// The NoError lookup means a description with no question on this screen is silently
		// ignored.
		Question localQuestion = getCurrentQuestionNoError(questionDescription);
		if (localQuestion != null)
			localQuestion.setEditable();
	}

	@Override
	public void setElementCount(int iElementCount) {
		this.iElementCount = iElementCount;

	}

	void setGotoId(int gotoId) {
		this.gotoId = gotoId;
	}

	void setIgnoreWarnings(boolean ignoreWarnings) {
		this.ignoreWarnings = ignoreWarnings;
	}

	private void setLanguage(Command command) {
		Locale language = getLocaleFromCommand(command);
		// An unknown language option is passed to FatalExceptionManager with error 390, and no
		// object's language is changed.
		if (language == null)
			FatalExceptionManager.handle(
				new CompassOperationException(390, command.getOption()));
		else {
			getContextObject().setLanguage(language);
			Enumeration relationElements = relationTable.keys();
			while (relationElements.hasMoreElements()) {
				UIRelationDescription description = (UIRelationDescription) relationElements.nextElement();
				Question specificQuestion = getCurrentQuestion(description);
				// Only temporary objects of visible relation rows that have a question get the new
				// language; hidden rows keep their old locale.
				if (description.isVisible() && specificQuestion != null) {
					// A relation row is visible
					CaseObject object = getTemporaryCaseObject(description);
					if (object != null)
						object.setLanguage(language);
				}

			}
		}
	}

	@Override
	public void setParent(CommandHandler parent) {
		// The first parent set wins; later calls cannot rebind the screen to another handler.
		if (this.parent == null)
			this.parent = parent;
		// otherwise keep the parent already set
	}

	void setScreenID(String screenID) {
		this.screenID = screenID;

	}

	void setTemporaryObject(UIRelationDescription description, CaseObject object) {
		// Removing first leaves at most one temporary object per relation description; the
		// previous object is only dropped from the table, not removed from the proposal.
		this.relationTable.remove(description);
		if (JLog.isTraceInfo())
			JLog.info(LogTextConstantsUI.SCREEN_ADD_TEMP_CO, object.getCaseObjectType());
		this.relationTable.put(description, object);
	}

	
	private void setWarningsOnly(boolean warningsOnly) {
		this.warningsOnly = warningsOnly;
	}

	/**
	 * transfer values to CAS objects
	 */
	private void storeValues(boolean ensureEqualValues, boolean relationFilter) {
		if (JLog.isTraceInfo())
			JLog.info(LogTextConstantsUI.SCREEN_START_FILE_SCREENVALS, 1);
		Iterator i = getQuestions();
		while (i.hasNext()) {
			Question q = (Question) i.next();

			// Only changed questions are touched. A consistent one is written back; an
			// inconsistent one clears the stored value of its attribute, so invalid input is not
			// kept in the case.
			if (q.getSomethingChanged()) {
				if (q.isConsistent()) {
					// Questions of an additional list group of a relation are not stored here;
					// their value is read through retrieveValueOfReferringAdditionalListGroup.
					if (!q.getBelongsToAdditionalListGroupOfRelation()) {

						// With grouped screens, a changed list-typed attribute first triggers
						// onSelChange with the attribute type ID, before its value is stored.
						if (q.getCaseAttributeType(om) != null
							&& q.getCaseAttributeType(om).getDataType(om) != null
							&& q.getCaseAttributeType(om).getDataType(om) instanceof ListType
							&& proposal.isGroupScreens()) {
							onSelChange(q.getCaseAttributeType(om).getIdString());
						}

						q.storeValue(proposal, true, ensureEqualValues);
					}

					/* The flag is kept for questions of an input group when filtering by relation;
					for a CaseObject containing a regular question it is reset */
					if (q.getCaseAttribute() != null
						&& q.getBelongsToRelation() == null
						&& (!relationFilter || !q.getBelongsToInputGroupOfRelation()))
						q.resetSomethingChanged();
				} else {
					CaseAttribute attribute = q.getCaseAttribute();
					if (attribute != null && attribute.getCaseAttributeValue() != null) {
						attribute.getCaseAttributeValue().setValue(null);
					}
				}
			}
		}
		if (JLog.isTraceInfo())
			JLog.info(LogTextConstantsUI.SCREEN_END_FILE_SCREENVALS, -1);
	}

	/**
	 * Stores and clears only changed input-group questions of the relation whose internal name
	 * matches relationName, ignoring case.
	 */
	private void storeValuesOfReferringInputGroupOnly(boolean ensureEqualValues, String relationName) {
		Iterator i = getQuestions();
		while (i.hasNext()) {
			Question q = (Question) i.next();
			if (q.getBelongsToInputGroupOfRelation()
				&& q
					.getBelongsToRelation()
					.getDescription()
					.toInternalString(true)
					.equalsIgnoreCase(relationName)
				&& q.getSomethingChanged()) {
				q.storeValue(proposal, true, ensureEqualValues);
				q.resetSomethingChanged();
			}
		}

	}

	private void storeValuesOfCATY900Only(String relationName) {
		Iterator i = getQuestions();
		while (i.hasNext()) {
			Question q = (Question) i.next();
			// Same as the method above, but limited to attribute type ID 900 and without ensuring
			// equal values.
			if (q.getBelongsToInputGroupOfRelation()
				&& q.getCaseAttributeType(om).getIdInt() == 900
				&& q
					.getBelongsToRelation()
					.getDescription()
					.toInternalString(true)
					.equalsIgnoreCase(relationName)
				&& q.getSomethingChanged()) {
				q.storeValue(proposal, true, false);
				q.resetSomethingChanged();
			}
		}

	}

	/**
	 * Returns the string ID of the first screen value found in an additional list group, or ""
	 * when there is none. Changed flags are reset on every question inspected up to that point.
	 */
	private String retrieveValueOfReferringAdditionalListGroup() {
		Iterator i = getQuestions();
		while (i.hasNext()) {
			Question q = (Question) i.next();
			if (q.getBelongsToAdditionalListGroupOfRelation() && q.getScreenValue(0) != null) {
				String returnString = q.getScreenValue(0).getStrId();
				q.resetSomethingChanged();
				if (returnString != null) {
					return returnString;
				}
			}
		}
		return "";
	}

	@Override
	public void throwGarbageAway() {
		Enumeration relationElements = relationTable.keys();
		while (relationElements.hasMoreElements()) {
			UIRelationDescription description = (UIRelationDescription) relationElements.nextElement();
			CaseObject object = getTemporaryCaseObject(description);
			if (object != null) {
				if (JLog.isTraceInfo())
					JLog.info(LogTextConstantsUI.SCREEN_REMOVE_TEMP_CO, screenDescription, object.getCaseObjectType());
				// A temporary object that no relation ends at is removed completely; otherwise
				// only the relation from the current question's context to it is removed, and the
				// object stays.
				if (!object.getEndingRelations().hasNext()) {
					object.removeObject(proposal);
				} else {
					Question currentQuestion = getCurrentQuestion(description);
					CaseObjectRelation rel =
						CaseObjectRelation.createAndSetTypeAndRelation(
							proposal,
							description.getDetailRelation(om),
							currentQuestion.getContextObject(),
							object);
					rel.removeRelation(proposal);
				}
			}
		}

		Iterator supportStructureIterator;
		SimpleList possibleSupportStructures;

		possibleSupportStructures = getAllPOSTriggers();
		supportStructureIterator = possibleSupportStructures.iterator();
		while (supportStructureIterator.hasNext()) {
			// release the structures held by the POS triggers
			((POSTrigger) supportStructureIterator.next()).throwGarbageAway();
		}

		supportStructureIterator = subscreens.iterator();

		while (supportStructureIterator.hasNext()) {
			// release the structures of the subscreens
			((ScreenList) supportStructureIterator.next()).throwGarbageAway();
		}

	}

	@Override
	public String toString() {
		String ret = super.toString();
		if (this.screenDescription != null)
			ret += "_" + this.screenDescription.toString();
		return ret;
	}

	public com.cr.compass.util.ecs.RexXML getXML() {
		return generateXMLScreenDescription();
	}

	/**
	 * The exit warning is added only when asked for and when XML exists; a null xml gives null.
	 */
	String toXMLString(boolean newScreenExitWarning, RexXML xml) {

		if (xml != null && newScreenExitWarning)
			xml = processExitWarning(xml);

		return xml != null ? xml.toStringPrintWriter() : null;
	}

	RexXML processExitWarning(RexXML xml) {
		if (xml != null) {

			QuoteSafeXML message = new QuoteSafeXML("message");
			message.addXMLAttribute("text", CP.getMaintenanceText(1002,16904,getCurrentLocale()));
			message.addXMLAttribute("type", "info");
			// With save-before-quitting on and past the first vote, the user can answer yes, no or
			// cancel; otherwise only confirm is offered. The text attribute is set again in each
			// branch, after the default set above.
			if (proposal.isSaveBeforeQuitting() && !proposal.isFirstVote()) {
				message.addXMLAttribute("buttons", "yesNoCancel");
				message.addXMLAttribute("text", CP.getMaintenanceText(1002,16909,getCurrentLocale()));
			} else {
				message.addXMLAttribute("buttons", "confirm");
				message.addXMLAttribute("text", CP.getMaintenanceText(1002,16904,getCurrentLocale()));
			}
			xml.addElement(message);

		}
		return xml;
	}

	/**
	 * Sets the given object as new context for all questions and relations inside the group.
	 */
	private void unlinkRelationValues(UIGroupDescription containingGroup, CaseObject object) {
		if (containingGroup != null) {
		Iterator questionDescriptions = containingGroup.getElementDescriptions(om);
			while (questionDescriptions.hasNext()) {
				UIElementDescription elementDescription = (UIElementDescription) questionDescriptions.next();
				// Nested groups are handled by recursion, so every question and inner relation at
				// any depth gets the new context.
				if (elementDescription instanceof UIGroupDescription)
					unlinkRelationValues((UIGroupDescription) elementDescription, object);
				else {
					if (elementDescription instanceof UIQuestionDescription) {
						UIQuestionDescription questionDescription = (UIQuestionDescription) elementDescription;
						CaseAttributeType cat =
							questionDescription.getSourceAttributeDescription(om).getCaseAttributeType(om);
						CaseAttribute attribute = null;
						CaseAttributeValue attributeValue = null;
						if (cat != null) {
							attribute = object.getCaseAttribute(cat);
							// A missing attribute is created together with a value, and its
							// dependencies are initialised, before the value for the current
							// source type is looked up.
							if (attribute == null) {
								// Now we need to create the CAS attribute
								attribute = CaseAttribute.createAndSetType(proposal, object, cat, getSource());
								// And create a new value for it
								attributeValue = CaseAttributeValue.createAndAddToCaseAttribute(
									proposal,
									attribute,
									getSource());
								// And initialise its dependencies
								POSHelper.initDependenciesOfNewCaseAttribute(
									proposal,
									attribute,
									attributeValue,
									getEvaluationContext());
							} // end if
							// Now that we know the attribute has a value we can retrieve it
							attributeValue = attribute.getCaseAttributeValue(getCurrentSourceType());

							// And it may not have a value for that source yet
							if (attributeValue == null) {
								// So create a new one for this source.
								attributeValue =
									CaseAttributeValue.createAndAddToCaseAttribute(
										proposal,
										attribute,
										getSource());
							}

						} else {
							JLog.error(LogTextConstantsUI.SCREEN_NO_CAT_FOR_QUESTION.getLogName() + " " + questionDescription);
						}
						// When no attribute type is found, the error is logged and the question
						// still gets the new context, with a null value.
						this.getCurrentQuestion(questionDescription).setNewContext(object, attributeValue);
					} else {
						if (elementDescription instanceof UIRelationDescription) {
							// This belongs to an inner relation and needs a new context too.
							this.getCurrentQuestion((UIRelationDescription) elementDescription).setNewContext(
								object,
								null);

						}
					}
				}
			}
		}
	}

	/**
	 * @return	true if the screen will be visible when build
	 */
	@Override
	public boolean willCreateSomethingVisible() {

		return getScreenIsVisible();
	}

	@Override
	public Screen getParentScreen() {
		// Walks up the parent chain until a Screen is found; this requires a non-null parent at
		// every level.
		if (this.getParent() instanceof Screen)
			return (Screen) this.getParent();
		return this.getParent().getParentScreen();
	}
}
