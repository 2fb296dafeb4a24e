/*
 * Wraps one POS node of a POS source as a command handler and holds the Screen built from the
 * node's screen description, or none if the node has no description. Structural calls such as
 * navigation, consistency checks, relation notifications and screen lookup are forwarded down to
 * that screen when it exists. Context, locale, source and top-screen queries are passed up to the
 * owning POSSource. The class also records the case object relations added beneath it, so that
 * deleting the screen can remove them from the proposal again.
 */
package com.cr.compass.operational.userinterface;

import com.cr.compass.general.EvaluationContext;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.POSRequest;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.Source;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.util.ecs.RexXML;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

public class POSScreen implements CommandHandler, ScreenCommandConstants {

    private Screen screenRef;
    private POSNode posNode;
    private POSRequest posRequest;
    private POSTrigger posTrigger;
    private POSSource parent;
    private ObjectManager om;
    private Proposal proposal;
    /**
     * A set, so a relation added twice is recorded once; deleteAddedRelations empties it.
     */
    private HashSet<CaseObjectRelation> addedRelations;

    /**
     * Builds the screen of the POS node, if the node has a screen description.
     */
    public POSScreen(POSSource parent, POSRequest posRequest, POSNode posNode, Proposal proposal) {
	JLog.debug("newPosScreen " + this + " --- " + posRequest + " --- " + posNode.toInternalString(false));
	this.posNode = posNode;
	this.parent = parent;
	this.posTrigger = parent.getPOSTrigger();
	this.proposal = proposal;
	this.om = proposal.getObjectManager();
	this.screenRef = null;
	this.posRequest = posRequest;
	this.addedRelations = new HashSet<CaseObjectRelation>();

	// A node without a screen description leaves screenRef null, and most forwarding methods below
	// check for that before delegating.
	if (posNode.getScreenDescription(om) != null) {
	    this.screenRef = new Screen(this, posNode.getScreenDescription(om), proposal, posRequest);
	    JLog.debug("newScreen " + this + " --- " + posRequest + " --- " + posNode.toInternalString(false) + " ---  " + screenRef.toString());
	    // The sub-screens are built right away, from the request's related case object.
	    this.screenRef.buildScreens(posRequest.getRelatedCaseObject(), null, true, null, false);
	}
    }

    public void addAddedRelation(CaseObjectRelation relation) {
	addedRelations.add(relation);
    }

    public boolean belowCancelledNode() {
	return getParent().belowCancelledNode();
    }

    public void calculateNewSituation(boolean calculateConclusions) {
	if (getScreen() != null) {
	    getScreen().calculateNewSituation(calculateConclusions);
	}
    }

    public void checkGlobalConsistency() {
	// Consistency is not checked on the node at which the request was cancelled.
	if (getScreen() != null && getPosNode() != posRequest.getCancelledAtNode()) {
	    getScreen().checkGlobalConsistency();
	}
    }

    /**
     * Copy important informations from the passed POSScreen to this posScreen.
     * Called consistently downwards in Screen.
     */
    public void copyImportantInformations(POSScreen toCopy) {
	if (toCopy != null) {
	    // Relations are merged rather than replaced, so relations known to either screen are kept.
	    this.addedRelations.addAll(toCopy.addedRelations);
	}
	if (getScreen() != null && toCopy != null) {
	    getScreen().copyImportantInformations(toCopy.getScreen());
	}
    }

    public void createNavigationBar(RexXML xml) {
	if( JLog.isTraceInfo() ) {
	    JLog.info(4, LogTextConstantsUI.POSSCREEN_CREATE_NAVIGATIONBAR);
	}
	if (getScreen() != null) {
	    getScreen().createNavigationBar(xml);
	}
    }

    public void createRequiredAttributes(Source source, ArrayList<SourceObjectDescription> list) {
	Iterator<SourceObjectDescription> it = list.iterator();
	// Every description whose case object type equals the screen's context object type creates the
	// required attributes on that object; the parent then repeats the step with the same list.
	CaseObject c = this.screenRef.getContextObject();
	while (it.hasNext()) {
	    SourceObjectDescription sod = it.next();
	    if (c.getCaseObjectType().equals(sod.getCaseObjectType(this.proposal.getObjectManager()))) {
		c.createRequiredAttributes(this.proposal, source);
	    }
	}
	parent.createRequiredAttributes(source, list);
    }

    /**
     * Removes the relations that were added to the proposal by the edit screens
     * within this POS screen.
     */
    public void deleteAddedRelations() {
	if (addedRelations != null) {
	    Iterator<CaseObjectRelation> it = addedRelations.iterator();
	    while (it.hasNext()) {
		CaseObjectRelation relation = it.next();
		// Each relation is removed through POSHelper, using the top screen and this screen's
		// evaluation context. The set is cleared afterwards, so a second call does nothing.
		POSHelper.removeRelation(getTopScreen(), this.proposal, relation, getEvaluationContext(), false);
	    }
	    addedRelations.clear();
	}
    }

    public HashSet<CaseObjectRelation> getAddedRelations() {
	return addedRelations;
    }

    public CaseObject getContextObject() {
	return parent.getContextObject();
    }

    public Locale getCurrentLocale() {
	return parent.getCurrentLocale();
    }

    public SourceType getCurrentSourceType() {
	return parent.getCurrentSourceType();
    }

    public EvaluationContext getEvaluationContext() {
	return parent.getEvaluationContext();
    }

    public Screen getFirstVisibleScreen() {
	Screen result = null;
	if (getScreen() != null) {
	    result = getScreen().getFirstVisibleScreen();
	}
	return result;
    }

    public CommandHandler getParent() {
	return parent;
    }

    public POSNode getPosNode() {
	return posNode;
    }

    public POSRequest getPosRequest() {
	return this.posRequest;
    }

    public Screen getScreen() {
	return this.screenRef;
    }

    public Source getSource() {
	return parent.getSource();
    }

    public ArrayList<Source> getSourceHierarchy() {
	return parent.getSourceHierarchy();
    }

    public AllScreens getTopScreen() {
	return parent.getTopScreen();
    }

    public CaseObject getUpperCaseObject(CaseObjectType searchFor) {
	CaseObject result = null;
	// A type matching this screen's context object is answered here; any other type is searched
	// upward through the parent.
	if (getScreen() != null && searchFor.equals(getScreen().getContextObject().getCaseObjectType())) {
	    result = getScreen().getContextObject();
	} else {
	    result = parent.getUpperCaseObject(searchFor);
	}
	return result;
    }

    public Question getVisibleQuestion(CaseObject startFrom, CaseAttributeType searchFor, boolean beamUp, boolean visibleOnly) {
	Question result = null;
	if (getScreen() != null) {
	    result = getScreen().getVisibleQuestionPosSensitive(startFrom, searchFor, beamUp, visibleOnly);
	}
	return result;
    }

    public Question getVisibleRelationQuestion(CaseObject startFrom, CaseObjectTypeRelation searchFor, boolean beamUp) {
	Question result = null;
	if (getScreen() != null) {
	    result = getScreen().getVisibleRelationQuestionPosSensitive(startFrom, searchFor, beamUp);
	}
	return result;
    }

    public Command handleCommand(Command command) {
	Command result = command;
	if (JLog.isTraceInfo()) {
	    JLog.info(LogTextConstantsUI.POSSCREEN_HANDLE_COMMAND, this.posNode, result);
	}
	int commandId = result.getCommand();
	// The command is recorded on the top screen before dispatch. Only NEXTSCREEN can actually be
	// handled at this level, because onPreviousScreen returns null. Any command still unhandled
	// after the switch goes to the parent.
	getTopScreen().setLastCommand(result);
	switch (commandId) {
	    case NEXTSCREEN:
		if (onNextScreen(false) != null) {
		    result.setCommandHandled();
		}
		break;
	    case PREVIOUSSCREEN:
		if (onPreviousScreen() != null) {
		    result.setCommandHandled();
		}
		break;
	}
	if (!result.isCommandHandled()) {
	    result = getParent().handleCommand(result);
	}
	return result;
    }
    
    public boolean isThisTheActiveScreenInHierarchy(CommandHandler posScreen) {
	// The argument is ignored; the parent is asked about this POS screen itself.
	return parent.isThisTheActiveScreenInHierarchy(this);
    }

    public void markAllScreensToExtendOnlyBecauseOfSave() {
	if (getScreen() != null) {
	    getScreen().markAllScreensToExtendOnlyBecauseOfSave();
	}
    }

    /**
     * Notifies the screen below that a new relation was added.
     */
    public void notifyAddNewRelation(CaseObjectRelation relation) {
	if (getScreen() != null) {
	    getScreen().notifyAddNewRelation(relation);
	}
    }

    public void notifyChildrensScreenActivation(CommandHandler screen) {
	// The parent is notified with this POS screen in place of the passed screen.
	this.parent.notifyChildrensScreenActivation(this);
    }

    /**
     * Notifies the screen below that a relation was deleted.
     */
    public void notifyDeleteRelation(CaseObjectRelation relation) {
	if (getScreen() != null) {
	    getScreen().notifyDeleteRelation(relation);
	}
    }

    public void notifyScreenDeletion() {
	if (addedRelations != null) {
	    // Relations added beneath are removed first; then the screen's elements that were shown
	    // through a relation are destroyed.
	    deleteAddedRelations();
	}
	if (this.screenRef != null) {
	    this.screenRef.destroyAllElementsThatAreVisibleFromARelationBecauseAPOSScreenIsDeleted();
	}
    }

    public Screen onNextScreen(boolean layoutLeftRight) {
	if (this.screenRef != null) {
	    return this.screenRef.onNextScreen(layoutLeftRight);
	} else {
	    return null;
	}
    }

    public Screen onPreviousScreen() {
	// Backward navigation is never handled here, so handleCommand passes PREVIOUSSCREEN on to the
	// parent.
	return null;
    }

    /**
     * CAREFUL, CALL DOWN THE HIERARCHY!!!!!
     */
    public void removeAllScreensWithUnusedContext(CaseObject toCompare) {
	if (getScreen() != null) {
	    getScreen().removeAllScreensWithUnusedContext(toCompare);
	}
    }

    public boolean selectPosScreen(POSScreen posScreen) {
	boolean result = false;
	// Succeeds only when both wrap the same node and their screens have equal context objects; the
	// argument's screen is expected to be non-null. On a match, this instance's screen is made
	// active on the top screen.
	if (this.getPosNode().equals(posScreen.getPosNode())
		&& getScreen() != null
		&& getScreen().getContextObject().equals(posScreen.getScreen().getContextObject())) {
	    getTopScreen().setNewActiveScreen(getScreen());
	    result = true;
	}
	return result;
    }

    public boolean selectScreen(String id) {
	boolean result = false;
	if (getScreen() != null) {
	    // Ids are compared ignoring case; on a miss, the search continues in the sub-screens of
	    // this screen.
	    if (id.equalsIgnoreCase(getScreen().getScreenID())) {
		getTopScreen().setNewActiveScreen(getScreen());
		result = true;
	    } else {
		result = getScreen().selectScreen(id);
	    }
	}
	return result;
    }

    public Screen retrieveScreen(String id) {
	Screen result = null;
	if (getScreen() != null) {
	    // Same case-insensitive lookup as selectScreen, but it only returns the screen found,
	    // without activating it.
	    if (id.equalsIgnoreCase(getScreen().getScreenID())) {
		result = getScreen();
	    } else {
		result = getScreen().retrieveScreen(id);
	    }
	}
	return result;
    }

    /**
     * Does nothing: the parent is fixed by the constructor.
     */
    public void setParent(CommandHandler parent) {
    }

    void setPosNode(POSNode posNode) {
	this.posNode = posNode;
    }

    public void throwGarbageAway() {
	if (this.screenRef != null) {
	    this.screenRef.throwGarbageAway();
	}
    }

    public String toString() {
	// The node's internal string is appended so the debug output of the constructor can tell
	// screens of different nodes apart.
	String result = super.toString();
	if (this.posNode != null) {
	    result = result + "_" + this.posNode.toInternalString(false);
	}
	return result;
    }

    public boolean willCreateSomethingVisible() {
	if (getScreen() != null) {
	    return getScreen().willCreateSomethingVisible();
	} else {
	    return false;
	}
    }
    
    /**
     * Walks up the handler chain until a Screen is reached.
     */
    public Screen getParentScreen() {
	if (getParent() instanceof Screen) {
	    return (Screen) getParent();
	}
	
	return getParent().getParentScreen();
    }

}
