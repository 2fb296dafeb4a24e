package com.cr.compass.knowledge.userinterface;

import com.cr.compass.general.BoolValue;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.Literal;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.operational.POSRequest;
import com.cr.compass.operational.userinterface.POSScreen;
import com.cr.compass.operational.userinterface.PreviewTransientWorld;
import com.cr.compass.operational.userinterface.Question;
import com.cr.compass.operational.userinterface.ResultScreen;
import com.cr.compass.operational.userinterface.Screen;
import com.cr.compass.operational.userinterface.SearchScreen;
import com.cr.compass.operational.userinterface.TransientWorld;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleList;
import com.cr.compass.util.ecs.RexXML;

import java.util.List;

/********************************************************************
 * UIElementDescription
 *  
 * <br>
 * Base class of the descriptions of user interface elements. <br>
 */
public abstract class UIElementDescription extends PersistentObject implements UIConditionElement  {

	/**
	 * Default false; subclasses read this flag.
	 */
	protected boolean suppressPrint = false;

	/**
	 * Call 'addLayoutInformation(TransientWorld,boolean,RexXML,true,boolean,false,false)'.<br>
	 * 
	 * @see com.cr.compass.knowledge.userinterface.UIElementDescription#addLayoutInformation(com.cr.compass.operational.userinterface.TransientWorld,
	 *      boolean, com.cr.compass.util.ecs.RexXML, boolean, boolean, boolean, boolean)
	 */
	public RexXML addAppearanceInformation(TransientWorld transientWorld, boolean s_questionIds, RexXML screen, boolean renewSelection) {
		// Appearance call: layout goes outside, and neither buttons nor a position element are
		// added.
		return this.addLayoutInformation(transientWorld, s_questionIds, screen, true, renewSelection, false, false);
	}

	/**
	 * Call 'addLayoutInformation(TransientWorld,boolean,RexXML,true,boolean,false)'.<br>
	 * 
	 * @see com.cr.compass.knowledge.userinterface.UIElementDescription#addLayoutInformation(com.cr.compass.operational.userinterface.TransientWorld,
	 *      boolean, com.cr.compass.util.ecs.RexXML, boolean, boolean, boolean)
	 */
	public RexXML addLayoutInformation(TransientWorld transientWorld, boolean s_questionIds, RexXML screen, boolean renewSelection) {
		// Goes through the six-argument form, so a position element is added; reAsk and addButtons
		// are false.
		return this.addLayoutInformation(transientWorld, s_questionIds, screen, true, renewSelection, false);
	}

	/**
	 * Call 'addLayoutInformation(TransientWorld,boolean,RexXML,boolean,boolean,boolean,true)'.<br>
	 * 
	 * @see com.cr.compass.knowledge.userinterface.UIElementDescription#addLayoutInformation(com.cr.compass.operational.userinterface.TransientWorld,
	 *      boolean, com.cr.compass.util.ecs.RexXML, boolean, boolean, boolean, boolean)
	 */
	public RexXML addLayoutInformation(TransientWorld transientWorld, boolean s_questionIds, RexXML screen, boolean renewLayoutInTheClient, boolean renewSelection, boolean reAsk) {
		// addPosition is always true on this path.
		return this.addLayoutInformation(transientWorld, s_questionIds, screen, renewLayoutInTheClient, renewSelection, reAsk, true);
	}

	/**
	 * Add the layout description node to the XML description of elements to be
	 * reloaded.<br>
	 * 
	 * @param transientWorld
	 *           Running alive session.
	 * @param screen
	 *           Screen information XML tree, all layout informations should be
	 *           added to that.
	 * @param layoutOutside
	 *           TRUE - if we need to add this to screen directly, otherwise the
	 *           layout should be put into description of other fields.
	 * @return XML tree has changed.
	 * @see com.cr.compass.operational.userinterface.TransientWorld#getObjectManager()
	 * @see UIElementDescription#getLayoutDescription(com.cr.compass.pool.ObjectManager)
	 * @see com.cr.compass.knowledge.userinterface.ScreenXMLHelper#createEmptyPosition(int,
	 *      int)
	 * @see com.cr.compass.util.ecs.RexXML
	 * @see com.cr.compass.util.ecs.RexXML#addElement(com.cr.compass.util.ecs.RexXML)
	 */
	public RexXML addLayoutInformation(TransientWorld transientWorld, boolean updateAppearance, RexXML screen, boolean layoutOutside, boolean reAsk, boolean addButtons, boolean addPosition) {
		// parameter "Counter" is increased
		if ( JLog.isTraceInfo() )
			JLog.info(4, LogTextConstantsUI.ADD_LAYOUT, this);

		// The layout is looked up in the session's object manager; null means the element has no
		// layout relation.
		UILayoutDescription uiLayoutDescription = this.getLayoutDescription(transientWorld.getObjectManager());
		if ( uiLayoutDescription != null ) {
			// The position element is added before the appearance, so it comes first in the screen
			// XML.
			if ( addPosition ) {
				RexXML positionDescription = uiLayoutDescription.createPositionDescription(transientWorld);
				screen.addElement(positionDescription);
			}
			RexXML appearance = createAppearance(uiLayoutDescription, transientWorld, updateAppearance, screen, layoutOutside, reAsk, addButtons);

			// An absent appearance is skipped without leaving an empty node.
			if ( appearance != null )
				// add to screen XML the layout information
				screen.addElement(appearance);
		} else
			// in a case the layout definition does not exists, we need empty
			// POSITION xml description
			// We should remain the layout number here, to keep all internals
			// in the browser synchronized with server side
			screen.addElement(ScreenXMLHelper.createEmptyPosition(0, transientWorld.getElementCount()));

		// Counter increased
		transientWorld.setElementCount(transientWorld.getElementCount() + 1);
		// The counter goes up on both branches, so every element uses one slot even when it has no
		// layout.
		return screen;
	}

	/**
	 * Add the layout to the XML description of elements to be reloaded, but
	 * use the given fixed position.<br>
	 * 
	 * @param transientWorld
	 *           Running alive session.
	 * @param screen
	 *           Screen information XML tree, all layout informations should be
	 *           added to that.
	 * @param fixedCounter
	 * 	 the position of this element on the succession of UI elements
	 * @return XML tree has changed.
	 * @see UIElementDescription#getLayoutDescription(com.cr.compass.pool.ObjectManager)
	 * @see com.cr.compass.knowledge.userinterface.ScreenXMLHelper#createEmptyPosition(int,
	 *      int)
	 * @see com.cr.compass.util.ecs.RexXML
	 * @see com.cr.compass.util.ecs.RexXML#addElement(RexXML)
	 */
	public RexXML addLayoutInformationWithFixedPos(
		TransientWorld transientWorld, 
		RexXML screen, 
		int fixedCounter,
		int numberOfPanels, boolean updateAppearance, boolean reAsk, boolean layoutOutside, boolean addButtons) {
		// The fixed position is added before the layout lookup, and the element counter is not
		// changed.
		if ( JLog.isTraceInfo() )
			JLog.info(4, LogTextConstantsUI.ADD_FIXED_LAYOUT);
		
			// add an empty position XML description
		RexXML positionDescription = 
			ScreenXMLHelper.createEmptyPosition(fixedCounter, numberOfPanels); 
		screen.addElement(positionDescription);
		
		UILayoutDescription uiLayoutDescription = this.getLayoutDescription(transientWorld.getObjectManager());
		// With no layout, only the empty position is added.
		if ( uiLayoutDescription != null ) {
			// now add appearance description
			RexXML appearanceDescr = 
				uiLayoutDescription.createAppearanceDescription(
					transientWorld, updateAppearance, layoutOutside, reAsk, addButtons);
			if ( appearanceDescr != null )
				// add to screen XML the layout information
				screen.addElement(appearanceDescr);
		}		
		return screen;
	}

	/**
	 * Check only the condition description here.<br>
	 * 
	 * @param transientWorld
	 *           Running alive session.
	 * @return Condition is TRUE, otherwise FALSE.
	 * @see UIElementDescription#checkConditionOnly(TransientWorld)
	 */
	@Override
	public boolean checkCondition(TransientWorld transientWorld) {
		// Subclasses can override this to add more checks; the base gives the element's own
		// condition only.
		return this.checkConditionOnly(transientWorld);
	}

	/**
	 * Check only the condition description here.<br>
	 * 
	 * @param transientWorld
	 *           Running alive session.
	 * @return Condition is TRUE, otherwise FALSE.
	 * @see com.cr.compass.pool.ObjectManager#selectRelatedObject(Persistent,
	 *      PersistentRelationType)
	 * @see ValueDescription#evaluate(EvaluationContext)
	 */
	public boolean checkConditionOnly(TransientWorld transientWorld) {
		// A missing condition, or a world that is not a Screen, leaves the result true.
		if ( JLog.isTraceInfo() )
			JLog.info(4, LogTextConstantsUI.CHECK_CONDITION, this);
		//
		boolean result = true;
		ObjectManager om = transientWorld.getObjectManager();
		ValueDescription valueDescription = this.getConditionValueDescription(om);
		if ( (valueDescription != null) && (transientWorld instanceof Screen) ) {
			Literal l = valueDescription.evaluate(((Screen) transientWorld).getEvaluationContext());
			// Any result that is not a BoolValue, null included, counts as false.
			if ( (l instanceof BoolValue) ) {
				result = ((BoolValue) l).getValue();
			} else {
				result = false;
			}
		}

		// use dynamic screen order if current world is not Preview or Search or ResultScreen
		// and group conditions are used only for dynamic ordering ...
		if ( !((transientWorld instanceof PreviewTransientWorld) || 
				 (transientWorld instanceof SearchScreen) ||
				 (transientWorld instanceof ResultScreen)) && 
				  this.getGroupId() == POC.UIRELATIONDESCR.getGroupId() ) {
			// Question visibility is written as a side effect, and only for relation descriptions
			// outside preview, search and result worlds.
			transientWorld.getCurrentQuestion(this).setQuestionVisible(result);
		}
		if ( result ) {
			if ( JLog.isTraceInfo() )
				JLog.info(4, LogTextConstantsUI.CHECK_CONDITION,
						this, LogTextConstantsUI.TRUE);
		} else {
			if ( JLog.isTraceInfo() )
				JLog.info(LogTextConstantsUI.CHECK_CONDITION,
						this, LogTextConstantsUI.FALSE);
		}
		//
		return result;
	}

	/**
	 * Check the condition description here.<br>
	 * Also check parent elements.
	 * 
	 * @param transientWorld
	 *           Running alive session.
	 * @return TRUE - condition on parents and condition here are TRUE, otherwise FALSE.
	 * @see UIElementDescription#checkCondition(TransientWorld)
	 */
	public boolean checkConditionOnScreen(TransientWorld transientWorld, boolean elementAvailable) {
		// Parents are checked only when this element passes, so evaluation stops at the first
		// false.
		boolean available = this.checkCondition(transientWorld);
		if ( available ) {
			// now check parents
			ObjectManager om = transientWorld.getObjectManager();
			UIElementDescription parentElement = this.getParentElement(om);
			if ( parentElement != null )
				available = parentElement.checkConditionOnScreen(transientWorld, elementAvailable);
			else {
				// At the top of the parent chain, the containing screen is checked only on
				// request; a missing screen makes the element unavailable.
				if ( elementAvailable ) {
					// if this is the last one and containing screen was not checked, do it now
					UIScreenDescription containingScreen = (UIScreenDescription) om.selectRelatedObject(
							this, PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR, PartnerFrom.singleton());
					//
					if ( containingScreen != null )
						available = containingScreen.checkCondition(transientWorld);
					else
						available = false;
				}
			}
		}
		// Parent conditions go through checkConditionOnScreen, so every ancestor's condition must
		// hold too.
		return available;
	}

	/**
	 * Check the visibility here. Only the visibility parts should be used
	 * without any changes or influence to the current state of element (e.g.
	 * step condition, pointers, etc).
	 * <p>
	 * 
	 * @param transientWorld
	 *           Running alive session.
	 * @return visibility is TRUE, otherwise FALSE.
	 */
	public boolean checkVisibility(TransientWorld transientWorld) {
		// visibility is FALSE here, because
		// stepCount/layout number must not increase
		return false;
	}

	/**
	 * Create the appearance description by using the one
	 * from the UILayoutDescription.
	 * 
	 * 
	 * @param layoutDescription
	 *           Description of the layout for the group description
	 * @param transientWorld
	 *           Running alive session
	 * @param questionIds
	 * @param screen
	 * @return Whole appearance description for specific layout.
	 */
	public RexXML createAppearance(UILayoutDescription layoutDescription, TransientWorld transientWorld, boolean questionIds, RexXML screen, boolean layoutOutside, boolean reAsk, boolean addButtons) {
		// screen is not used here; subclasses may use it.
		return layoutDescription.createAppearanceDescription(transientWorld, questionIds, layoutOutside, reAsk, addButtons);
	}

	/**
	 * Create screen description, which correspondes to the current element.<br>
	 * 
	 * 
	 * @return Screen description or NULL.
	 */
	public RexXML createScreenDescription(TransientWorld transientWorld) {
		// Base elements give no screen of their own; callers must handle null.
		return null;
	}

	/**
	 * Make deep copy of the whole tree, which starts from this element.<br>
	 * 
	 * @param transactionObjectManager
	 *           Deep copy will be created in context of this transaction object
	 *           manager.
	 * @param targetGroupDescription
	 *           Description of the group, which will be assigned to the newly copied element.
	 * @return new copied element.
	 */
	public Persistent deepCopyOld(TransactionObjectManager transactionObjectManager, UIGroupDescription targetGroupDescription) {
		// Copies and relations are made through the same transaction manager as the source
		// lookups.
		UIElementDescription elementDescription = (UIElementDescription) transactionObjectManager.copyPersistentObject(this, true);
		if (this.getLayoutDescription(transactionObjectManager) != null) {
			UILayoutDescription layoutDescriptionCopy = (UILayoutDescription) this
					.getLayoutDescription(transactionObjectManager)
					.deepCopy(transactionObjectManager);
			transactionObjectManager.createPersistentRelation(elementDescription,
																PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR,
																layoutDescriptionCopy);
		}
		// The condition relation is copied by type; the value description itself is not
		// deep-copied here.
		transactionObjectManager.copyRelationsByType(this, elementDescription,
				PRC.UIELEMENTDESCR_HASCONDITION_VALDESCR);
		return elementDescription;
	}
	
	/**
	 * Make deep copy of the whole tree, which starts from this element.<br>
	 * 
	 * @param copyConfiguration
	 *           Copy configuration with the source and destination object managers.
	 * @param targetGroupDescription
	 *           Description of the group, which will be assigned to the newly copied element.
	 * @return new copied element.
	 */
	public Persistent deepCopy(CopyConfiguration copyConfiguration, UIGroupDescription targetGroupDescription, SourceType targetSourceType) {
		// get the destination and source object manager
		TransactionObjectManager destObjectManager = copyConfiguration.getDestObjectManager();
		// Related objects are read from the source manager and written only to the destination.
		ObjectManager srcObjectManager = copyConfiguration.getSrcObjectManager();
		
		// copy the element
		UIElementDescription elementDescription = (UIElementDescription) destObjectManager.copyPersistentObject(this, true);
		
		// perform deep copy operations on related elements and the relations to them
		if (this.getLayoutDescription(srcObjectManager) != null) {
			// getLayoutDescription is called twice; both calls must return the same object.
			UILayoutDescription layoutDescriptionCopy = (UILayoutDescription) this
					.getLayoutDescription(srcObjectManager)
					.deepCopy(copyConfiguration);
			
			destObjectManager.createPersistentRelation(elementDescription,
																PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR,
																layoutDescriptionCopy);
		}
		
		// When I have a related condition, then try to establish all needed stuff 
		destObjectManager.deepCopyRelationsByTypeLocateOrCopyRemoteDestination(
				copyConfiguration, this, elementDescription, PRC.UIELEMENTDESCR_HASCONDITION_VALDESCR);
		
		return elementDescription;
	}
	
	/**
	 * Delegates to the owning group; throws NullPointerException if the element has no group.
	 */
	public SourceType getSourceType(ObjectManager objectManager) {
		return  ((UIElementDescription)objectManager.selectRelatedObject(this, 
					  PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, PartnerFrom.singleton())).getSourceType(objectManager);
	}
	
	/**
	 * Method tries to locate the first IUED in the parent hierarchy and returns
	 * the error tool tip for the current element. </code>.<br>
	 * 
	 * @param transientWorld
	 *           Transient world
	 * @param objectManager
	 *           Object manager
	 * @return First tool tip of parent.
	 */
	protected String fetchToolTipOfParent(TransientWorld transientWorld,
			ObjectManager objectManager) {
		// Starts empty, so an element without a parent gives "" rather than null.
		String toolTip = "";
		UIElementDescription parentDescr = this.getParentElement(objectManager);
		if (parentDescr != null)
			toolTip = parentDescr.getErrorToolTip(transientWorld);
		return toolTip;
	}

	@Override
	public ValueDescription getConditionValueDescription(ObjectManager objectManager) {
		return (ValueDescription)objectManager.selectRelatedObject(
				this, PRC.UIELEMENTDESCR_HASCONDITION_VALDESCR);
	}

	/**
	 * Get current context type here from the containing group.<br>
	 * 
	 * @param objectManager
	 *           Object manager.
	 * @return Current context type.
	 * @see com.cr.compass.pool.ObjectManager#selectRelatedObject(Persistent,
	 *      PersistentRelationType)
	 */
	public CaseObjectType getContextType(ObjectManager objectManager) {
		// Throws NullPointerException when no owning group is related.
		return ((UIElementDescription)objectManager.selectRelatedObject(
						this, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, PartnerFrom.singleton())).getContextType(objectManager);
	}

	/**
	 * Return the tool tip for the current element.<br>
	 * 
	 * @param transientWorld
	 *           Transient world
	 * @return Error tool tip for the current element.
	 */
	public String getErrorToolTip(TransientWorld transientWorld) {
		// Tooltip order: own inconsistency, then the related-relation question, then the parent's
		// tooltip.
		String toolTip = null;
		ObjectManager om = transientWorld.getObjectManager();

		Question question = transientWorld.getCurrentQuestionNoError(this);
		if (question != null) {
			if (!question.isConsistent() || !question.isGlobalConsistent()) {
				toolTip = question.getConsistencyToolTip();
			} else {
				Question relQuestion = question.getBelongsToRelation();
				if (relQuestion != null)
					if (!relQuestion.isConsistent() || !relQuestion.isGlobalConsistent() )
						toolTip = relQuestion.getConsistencyToolTip();
			}
		}
		// An empty tooltip falls back to the parent the same way null does, walking up the chain.
		if ((toolTip == null) || toolTip.length() == 0) {
			toolTip = this.fetchToolTipOfParent(transientWorld, om);
		}
		return toolTip;
	}

	/**
	 * Get the evaluation context here from the object type hierarchy.<br>
	 * 
	 * @param objectManager
	 *           Object manager.
	 * @return Evaluation context.
	 * @see UIElementDescription#getObjectTypeHierarchy(ObjectManager)
	 */
	@Override
	public EvaluationContext getEvaluationContext(ObjectManager objectManager) {
		return EvaluationContext.getEvaluationContext(this.getObjectTypeHierarchy(objectManager).iterator(), objectManager);
	}

	/**
	 * Get layout description here.<br>
	 * 
	 * @param objectManager
	 *           Object manager.
	 * @return Layout description or NULL, if it does not exists.
	 * @see com.cr.compass.pool.ObjectManager#selectRelatedObject(Persistent,
	 *      PersistentRelationType)
	 */
	public UILayoutDescription getLayoutDescription(ObjectManager objectManager) {
		return (UILayoutDescription)objectManager.selectRelatedObject(
					  this, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR);
	}

	/**
	 * See method's description in parent's class<br>
	 * 
	 * @param objectManager
	 *           Object manager.
	 * @return Object type hierarchy, which corresponds to the current element.
	 * @see com.cr.compass.knowledge.userinterface.UIConditionElement#getObjectTypeHierarchy(com.cr.compass.pool.ObjectManager)
	 */
	@Override
	public List<CaseObjectType> getObjectTypeHierarchy(ObjectManager objectManager) {
		// An element without a group gets an empty list, so callers never get null.
		List<CaseObjectType>typeOfObjects = null;
		//
		UIGroupDescription groupDescription = (UIGroupDescription) objectManager
				.selectRelatedObject(this,
						PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, PartnerFrom.singleton());
		if (groupDescription == null) {
			typeOfObjects = new SimpleList<CaseObjectType>();
		} else {
			typeOfObjects = groupDescription.getObjectTypeHierarchy(objectManager);
		}
		return typeOfObjects;
	}

	/**
	 * Get parent element here.<br>
	 * 
	 * @param objectManager
	 *           Object manager.
	 * @return Parent element or NULL.
	 */
	public UIElementDescription getParentElement(ObjectManager objectManager) {
		// Parent relations are tried in a fixed order; the first match wins even if the element
		// has more than one.
		Persistent parentElement = objectManager.selectRelatedObject(this,
				PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, PartnerFrom.singleton());
		if (parentElement == null) {
			parentElement = objectManager.selectRelatedObject(this,
					PRC.UIRELATIONDESCR_HASLIST_UIGROUPDESCR, PartnerFrom.singleton());
			if (parentElement == null) {
				parentElement = objectManager.selectRelatedObject(this,
						PRC.UIRELATIONDESCR_HASINPUT_UIGROUPDESCR, PartnerFrom.singleton());
				if (parentElement == null) {
					parentElement = objectManager.selectRelatedObject(this,
							PRC.UIRELATIONDESCR_HASADDITIONALLIST_UIGROUPDESCR, PartnerFrom.singleton());
				}
			}
		}
		return (UIElementDescription) parentElement;
	}

	/**
	 * Get the condition value description of the current element.<br>
	 * 
	 * @param objectManager
	 *           Object manager.
	 * @return Value description or NULL.
	 * @see com.cr.compass.pool.ObjectManager#selectRelatedObject(Persistent,
	 *      PersistentRelationType)
	 */
	public ValueDescription getValueDescription(ObjectManager objectManager) {
		return (ValueDescription)objectManager.selectRelatedObject(
					this, PRC.UIELEMENTDESCR_HASCONDITION_VALDESCR);
	}

	/**
	 * Get consistency information of the current element.<br>
	 * 
	 * 
	 * @param transientWorld
	 *           Running alive session.
	 * @return Elemnt consistency as TRUE or FALSE.
	 */
	public boolean isConsistent(TransientWorld transientWorld) {
		// Inconsistency is excused only for grouped screens inside a POSScreen whose request was
		// cancelled.
		ObjectManager objectManager = transientWorld.getObjectManager();
		Question q = transientWorld.getCurrentQuestionNoError(this);
		if (q != null &&
		      (!q.isConsistent() || !q.isGlobalConsistent())) {
			// an inconsistent question is accepted only if the POS request was cancelled
			boolean cancelled = false;
			if ( transientWorld.getProposal().isGroupScreens() && 
				 (transientWorld instanceof Screen) ) {
				Screen screen = (Screen)transientWorld;
				if ( (screen.getParent() != null) &&
						(screen.getParent() instanceof POSScreen) ) {

						POSRequest request = ((POSScreen)screen.getParent()).getPosRequest();
						if ( request != null )
							cancelled = request.isCancelled();
				}
			}
			if ( !cancelled )
				return false;
		}
		//
		UIElementDescription parentDescr = this.getParentElement(objectManager);
		// Consistency also needs every ancestor to be consistent.
		if (parentDescr != null)
			return parentDescr.isConsistent(transientWorld);
		return true;
	}

	/**
	 * Overwrite existing condition relation or create a new one.<br>
	 * 
	 * @param objectManager
	 *           Object manager.
	 * @param conditionDescription
	 *           New condition description or NULL.
	 * @see com.cr.compass.knowledge.userinterface.UIElementDescription#setRelationAndRemovePreviousOne(TransactionObjectManager,
	 *      Persistent, PersistentRelationType, Persistent)
	 */
	@Override
	public void setConditionValueDescription(TransactionObjectManager objectManager,
			ValueDescription conditionDescription) {
		setRelationAndRemovePreviousOne(
				objectManager,
				this,
				PRC.UIELEMENTDESCR_HASCONDITION_VALDESCR,
				conditionDescription);
	}

	/**
	 * Overwrite existing layout relation or create a new one.<br>
	 * 
	 * @param objectManager
	 *           Object manager.
	 * @param layoutDescription
	 *           New layout description.
	 */
	public void setLayoutDescription(TransactionObjectManager objectManager,
			UILayoutDescription layoutDescription) {
		// Only one layout relation is kept. Unlike setRelationAndRemovePreviousOne, null is still
		// passed to createPersistentRelation.
		Persistent old = objectManager.selectRelatedObject(this,
				PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR);
		if (old != null)
			objectManager.deletePersistentRelation(this,
					PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR, old);
		objectManager.createPersistentRelation(this,
				PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR, layoutDescription);
	}

	/**
	 * if exist old one remove it.<br>
	 * 
	 * @param objectManager Object manager.
	 * @param firstPart First part of the relation.
	 * @param relationType Type of the realtion.
	 * @param newSecondPart New second part of the relation.
	 */
	public static void setRelationAndRemovePreviousOne(TransactionObjectManager objectManager, 
														Persistent firstPart,
															PersistentRelationType relationType,
																Persistent newSecondPart) {
		// The old partner is removed first, so there is at most one. A null new partner just
		// clears the relation.
		Persistent old = objectManager.selectRelatedObject(firstPart, relationType);
		if (old != null)
			objectManager.deletePersistentRelation(firstPart, relationType, old);
		if (newSecondPart!=null)
			objectManager.createPersistentRelation(firstPart, relationType, newSecondPart);
	}

	/**
	 * @param objectManager
	 * @return the UILayoutDescription which belongs to this UIElementDescription
	 */
	public UILayoutDescription getUILayoutDescription(ObjectManager objectManager) {
		// Same lookup as getLayoutDescription.
		return (UILayoutDescription)objectManager.selectRelatedObject(
				this, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR);
	}

	/**
	 * get the UIGroupDescription which uses this UIElementDescription
	 * 
	 * @return the UIGroupDescription which uses this UIElementDescription
	 */
	public UIGroupDescription getUsingUIGroupDescription(ObjectManager objectManager) {
		return (UIGroupDescription) objectManager
			    .selectRelatedObject(this, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, 
			    		PartnerFrom.singleton());
	}
}
