/*
 * Tree node for one persistent screen description in the UI editor. It builds its children from
 * the stored screen: the main question group, the context nodes and the navigation button group.
 * It keeps the stored relations in step when screens are added or deleted. Sibling screens form a
 * chain through the next-screen relation, and the parent source type or POS node holds the chain's
 * head; addAsSuccessor and deleteFromScreenList splice that chain to match the tree order.
 * Subscreens hang off a relation description and are deleted together with the screens chained
 * after them. Both constructors register helper micro attributes and then call init, which fills
 * the sourceType, sourceObjectDescription, mainUIGroupNode and buttonGroupNode fields that the
 * later methods rely on.
 */
package com.cr.compass.maintenance.uieditor.model.nodes;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.userinterface.UIConditionElement;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UIHelpReference;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.maintenance.poseditor.model.UIPOSNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIButtonGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.util.ConditionHelperMicroattribute;
import com.cr.compass.maintenance.uieditor.model.nodes.util.HeadingHelperMicroAttribute;
import com.cr.compass.maintenance.uieditor.model.nodes.util.HelpReferenceHelperMicroAttribute;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class UIScreenNode extends AbstractUIContextNode implements IConditionNode {

    /**
     * Open and closed states load the same icon, so an expanded screen looks the same as a
     * collapsed one when customizeRenderer applies them.
     */
    private static final ImageIcon OPEN_ICON = CP.getIcon(476);

    private static final ImageIcon CLOSED_ICON = CP.getIcon(476);

    /**
     * The root group which contains all questions of this screen.
     */
    private UIGroupNode mainUIGroupNode;

    /**
     * The group which contains all navigation buttons of this screen.
     */
    private UIGroupNode buttonGroupNode;

    /**
     * Creates a new screen: a fresh persistent screen object is made in the current transaction
     * and tied to the given source type and to the case object type of the given context, and init
     * then builds its group nodes.
     */
    public UIScreenNode(SourceObjectDescription srcObjDesc,
                        SourceType sourceType) {
        super(getTransactionObjectManager().createPersistentObject(POC.UISCREENDESCR));
        UIScreenDescription screenDescription = getPersistentScreen();
        // temporary assigment used by init sub procedures
        sourceObjectDescription = srcObjDesc;
        this.sourceType = sourceType;
        // init reads the source type and context back from the persistent screen and overwrites
        // the two fields set just above, so the screen must be linked before init runs.
        screenDescription.setSourceTypeAndContext(getTransactionObjectManager(), sourceType,
                                                  srcObjDesc.getCaseObjectType(getTransactionObjectManager()));

        // Same order as the other constructor: helper micro attributes first, then the child
        // nodes.
        initMicroAttributes();
        init();

        // Both group fields are only assigned inside init, so these author and date stamps must
        // come after it.
        mainUIGroupNode.updateAuthorAndDateInfo();
        buttonGroupNode.updateAuthorAndDateInfo();
    }

    /**
     * Instatiate a UIScreenNode for an already existing screen description.
     *
     * @param screenDescription   The persistent screen description for which this node is created.
     */
    public UIScreenNode(UIScreenDescription screenDescription) {
        // The stored screen becomes this node's user object; nothing new is created in the
        // transaction.
        super(screenDescription);

        TransactionObjectManager tom = getTransactionObjectManager();
        // Each node built from a stored screen appends one HTML anchor, labelled with the screen's
        // name and case object type, to text shared through UIRootNode; building the same screen
        // twice adds it twice.
        UIRootNode.htmlScreenStructure += "<A HREF=\"#UI" + screenDescription.getIdInt() + "\">" +
                                          screenDescription.getNameOrId() + " [" +
                                          screenDescription.getSourceObjectDescription(tom).getCaseObjectType(tom).getName() +
                                          "]" + "</A>";
        UIRootNode.htmlScreenStructure += "<br>";

        initMicroAttributes();
        init();

    }

    /**
     * Add this screen node as a subscreen to the given one.
     * This methods inserts this screen after the already existing subscreens.
     *
     * @param parentScreenNode   the screen node to which this screen node is made the new subscreen.
     */
    public void addAsSubScreen(UIScreenNode parentScreenNode) {
        // The insert position is the count of screen children, not the position of the last one.
        // For example, with two existing subscreens the node goes to index 2, which is after them
        // only when the screen children come first among the parent's children.
        int i = 0;
        // forward children enumeration to determine the correct index at which this node has to be inserted
        for (Enumeration children = parentScreenNode.children(); children.hasMoreElements(); ) {
            AbstractUINode child = (AbstractUINode) children.nextElement();
            if (child instanceof UIScreenNode) {
                i++;
            }
        }

        // Only the tree changes here; no persistent relation is written, unlike addAsSuccessor.
        parentScreenNode.insert(this, i);
    }

    /**
     * Add this screen node as a successor of the given one.
     *
     * @param predecessor   the predecessor node making this screen node his successor.
     */
    public void addAsSuccessor(UIScreenNode predecessor) {
        // The predecessor must already have a parent, since the new node is inserted next to it
        // there.
        AbstractUINode parent = (AbstractUINode) predecessor.getParent();

        UIScreenDescription screen = (UIScreenDescription) getUserObject();
        UIScreenDescription predScreen = (UIScreenDescription) predecessor.getUserObject();

        // Both attribute sets are rebuilt from this screen's stored description: the full set from
        // all source attributes and the selected set from the acquired ones.
        allSourceAttributeDescriptions = new HashSet(screen.getAllSourceAttributeDescriptions(getTransactionObjectManager()));
        selectedSourceAttributeDescriptions = new HashSet(screen.getAcquiredSourceAttributeDescriptions(getTransactionObjectManager()));

        // page forward when predecessor page hast a next page
        UIScreenDescription nextPredecessorScreen = predScreen.getNextScreen(getTransactionObjectManager());

        // Used only to check whether the predecessor is followed by a group node rather than by
        // another screen.
        AbstractUINode nextSibling = (AbstractUINode) parent.getChildAfter(predecessor);

        int successorIndex = parent.getIndex(predecessor)+1;
        // Splices into the middle of the chain. With A linked to C and this screen B, the A to C
        // link is removed and A to B and B to C are written, giving A, B, C. When A has no next
        // screen, or a group follows it in the tree, only A to B is written.
        if ( (nextPredecessorScreen != null) && !(nextSibling instanceof UIGroupNode)) {
            getTransactionObjectManager().deletePersistentRelation(predScreen,
                                                                   PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR,
                                                                   nextPredecessorScreen);
            predScreen.setNextScreen(getTransactionObjectManager(), screen);
            screen.setNextScreen(getTransactionObjectManager(), nextPredecessorScreen);
        } else {
            predScreen.setNextScreen(getTransactionObjectManager(), screen);
        }

        // insert this node in the screens list
        parent.insert(this, successorIndex);
    }

    public void customizeRenderer() {
        cellRenderer.setOpenIcon(OPEN_ICON);
        cellRenderer.setClosedIcon(CLOSED_ICON);
        Persistent screen = (Persistent)getUserObject();
        // The tooltip shows the stored screen's author and date, the same string that
        // getTooltipText returns.
        cellRenderer.setToolTipText(CP.getAuthorAndDateString(screen));
    }

    public void delete() {
        UIScreenDescription screenDescription = (UIScreenDescription) getUserObject();

        // A subscreen is deleted through its relation description and takes its successor screens
        // with it. Any other screen is first cut out of the next-screen chain while its tree
        // neighbours are still in place; then its content and context are removed, and the node
        // itself is deleted last.
        if (isSubScreen()) {
            deleteSubScreen(screenDescription);
        } else {
            deleteFromScreenList(screenDescription);
            deleteContent(screenDescription);
            deleteContext(screenDescription);
            super.delete();
        }
    }

    public void deleteCondition() {
        // Removes only the relation to the condition value, leaving the value description itself;
        // nothing happens when the screen has no condition.
        if (getPersistentScreen().getConditionValueDescription(getTransactionObjectManager()) != null) {
            getTransactionObjectManager().deletePersistentRelation(getPersistentScreen(),
                                                                   PRC.UISCREENDESCR_HASCONDITION_VALDESCR,
                                                                   getPersistentScreen().getConditionValueDescription(getTransactionObjectManager()));
        }
    }

    public void updateCondition() {
        if (getPersistentScreen().getConditionValueDescription(getTransactionObjectManager()) != null) {
            getTransactionObjectManager().deletePersistentRelation(getPersistentScreen(),
                                                                   PRC.UISCREENDESCR_HASCONDITION_VALDESCR,
                                                                   getPersistentScreen().getConditionValueDescription(getTransactionObjectManager()));
        }
    }

    /**
     * Remove all content of this screen: relations to the screen group and navigation button group
     * and all related nodes.
     *
     * @param screenDescription   The screen whose content will be deleted.
     */
    private void deleteContent(UIScreenDescription screenDescription) {
        // Removes the screen's relations one at a time, each guarded so that a missing partner is
        // skipped.
        TransactionObjectManager objectManager = getTransactionObjectManager();

        // delete main group
        UIGroupDescription screenGroupDescription = (UIGroupDescription) mainUIGroupNode.getUserObject();

        // The relation goes first; then the main group node deletes its own subtree of questions.
        if (screenGroupDescription != null) {
            objectManager.deletePersistentRelation(screenDescription,
                                                   PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR,
                                                   screenGroupDescription);
            mainUIGroupNode.delete();
        }

        // delete storage condition
        ValueDescription conditionValueDescription = screenDescription.getConditionValueDescription(objectManager);

        if (conditionValueDescription != null) {
            objectManager.deletePersistentRelation(screenDescription,
                                                   PRC.UISCREENDESCR_HASCONDITION_VALDESCR,
                                                   conditionValueDescription);
        }

        // delete heading text
        ValueDescription headingTextDescription = screenDescription.getTextDescription(objectManager);

        if (headingTextDescription != null) {
            objectManager.deletePersistentRelation(screenDescription,
                                                   PRC.UISCREENDESCR_HASTEXT_VALDESCR,
                                                   headingTextDescription);
        }

        // delete source type relation
        SourceType sourceTypeTmp = screenDescription.getSourceType(objectManager);

        if (sourceTypeTmp != null) {
            objectManager.deletePersistentRelation(screenDescription,
                                                   PRC.UISCREENDESCR_HAS_SRCTY,
                                                   sourceTypeTmp);
        }

        // delete button group
        UIGroupDescription navigationButtonGroup = (UIGroupDescription) buttonGroupNode.getUserObject();

        // Only the relation is removed here; the button group node and its stored group are left
        // as they are, unlike the main group.
        if (navigationButtonGroup != null) {
            objectManager.deletePersistentRelation(screenDescription,
                                                   PRC.UISCREENDESCR_HASGROUP_UIBUTTONGROUPDESCR,
                                                   navigationButtonGroup);
        }

        // delete screen context
        SourceObjectDescription sourceObjDesc = screenDescription.getSourceObjectDescription(objectManager);

        if (sourceObjDesc != null) {
            objectManager.deletePersistentRelation(screenDescription,
                                                   PRC.UISCREENDESCR_HASCONTEXT_SRCOBJDESCR,
                                                   sourceObjDesc);
        }

        // delete POSNODEDESCR.HAS_UISCREENDESCR relation
        Persistent assessmentCondition = objectManager.selectRelatedObject(screenDescription,
                                                                           PRC.POSNODE_HAS_UISCREENDESCR,
                                                                           PartnerFrom.singleton());

        if (assessmentCondition != null) {
            objectManager.deletePersistentRelation(assessmentCondition,
                                                   PRC.POSNODE_HAS_UISCREENDESCR,
                                                   screenDescription);
        }

        // delete SRCTYDESCR.HASTOPSCREEN_UISCREENDESCR relation
        Persistent persistentSourceType = objectManager.selectRelatedObject(screenDescription,
                  PRC.SRCTY_HASTOPSCREEN_UISCREENDESCR,  PartnerFrom.singleton());

        if (persistentSourceType != null) {
            objectManager.deletePersistentRelation(persistentSourceType,
                                                   PRC.SRCTY_HASTOPSCREEN_UISCREENDESCR,
                                                   screenDescription);
        }

        // delete UISCREENDESCR.HAS_UIHELPREFERENCE relation
        Persistent helpReference = objectManager.selectRelatedObject(screenDescription, PRC.UISCREENDESCR_HAS_UIHELPREFERENCE);
        // Looked up without a partner side, unlike the two lookups above.
        if (helpReference != null ) {
            objectManager.deletePersistentRelation(screenDescription, PRC.UISCREENDESCR_HAS_UIHELPREFERENCE, helpReference );
        }

        //delete UISCREENDESCR.HAS_POSASSESSMD relations
        Iterator assessMethodIter = objectManager.selectRelatedObjects(screenDescription, PRC.UISCREENDESCR_HAS_POSASSESSMD);
        // Every assessment method attached to the screen loses its relation; the method objects
        // themselves are not deleted.
        while (assessMethodIter.hasNext()) {
            POSAssessmentMethod rel = (POSAssessmentMethod) assessMethodIter.next();
            objectManager.deletePersistentRelation (screenDescription, PRC.UISCREENDESCR_HAS_POSASSESSMD ,rel);
        }
    }

    /**
     * Delete the given screen from the screen list.
     * This means the successor relation will be corrected.
     *
     * @param screenDescription   The screen which will be deleted from the screen list.
     */
    private void deleteFromScreenList(UIScreenDescription screenDescription) {
        // get predecessor and successor of this screen in the screen list
        AbstractUINode parentScreenNode = (AbstractUINode) getParent();
        // Stays null when the node before this one is not a screen, for example when this is the
        // first child, so this screen is then treated as the head of the chain.
        UIScreenNode predecessorScreenNode = null;

        // Without a parent the node is in no list, and no chain link is changed.
        if (parentScreenNode != null) {
            AbstractUINode childBefore = (AbstractUINode) parentScreenNode.getChildBefore(this);

            if (UIScreenNode.class.isInstance(childBefore)) {
                predecessorScreenNode = (UIScreenNode) childBefore;
            }

            AbstractUINode nextSibling = (AbstractUINode) parentScreenNode.getChildAfter(this);

            UIScreenDescription predecessorScreen = null;
            UIScreenDescription successorScreen = null;

            if (predecessorScreenNode != null) {
                predecessorScreen = (UIScreenDescription) predecessorScreenNode.getUserObject();
            }

            // A following sibling that is neither a POS node nor a group is taken to be the next
            // screen in the chain.
            if ( (nextSibling != null) && !(nextSibling instanceof UIPOSNode)
                 && ! (nextSibling instanceof UIGroupNode)) {
                successorScreen = (UIScreenDescription) nextSibling.getUserObject();
            }

            // Middle of the chain: the links from A to this screen and from this screen to C are
            // removed, and A to C is written.
            if ( (successorScreen != null) && (predecessorScreen != null)) {
                getTransactionObjectManager().deletePersistentRelation(predecessorScreen,
                                                                       PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR,
                                                                       screenDescription);
                getTransactionObjectManager().deletePersistentRelation(screenDescription,
                                                                       PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR,
                                                                       successorScreen);
                predecessorScreen.setNextScreen(getTransactionObjectManager(),
                                                 successorScreen);
            }

            // there is no predecessor screen
            if ( (successorScreen != null) && (predecessorScreen == null)) {
                // Head of the chain: the parent context takes the successor as its first screen.
                // For example, a source type whose top screen was this one, with C next, gets C as
                // its top screen; for a POS node the old relation is replaced by one to C.
                getTransactionObjectManager().deletePersistentRelation(screenDescription,
                                                                       PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR,
                                                                       successorScreen);
                Persistent parentContext = (Persistent) parentScreenNode.getUserObject();

                if (SourceType.class.isInstance(parentContext)) {
                    SourceType sourceType = (SourceType) parentContext;
                    getTransactionObjectManager().deletePersistentRelation(sourceType,
                                                                           PRC.SRCTY_HASTOPSCREEN_UISCREENDESCR,
                                                                           screenDescription);
                    sourceType.setUIScreenDescription(getTransactionObjectManager(),
                                                      successorScreen);
                } else if (POSNode.class.isInstance(parentContext)) {
                    POSNode context = (POSNode) parentContext;
                    UIElementDescription.setRelationAndRemovePreviousOne(getTransactionObjectManager(),
                            context,
                            PRC.POSNODE_HAS_UISCREENDESCR,
                            successorScreen);
                }
            }

            // there is no successor screen
            if ( (successorScreen == null) && (predecessorScreen != null)) {
                // Tail of the chain: only the predecessor's link to this screen is dropped. A
                // screen with neither neighbour changes no link here; its remaining relations are
                // removed in deleteContent.
                getTransactionObjectManager().deletePersistentRelation(predecessorScreen,
                                                                       PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR,
                                                                       screenDescription);
            }
        }
    }

    public void deleteScreenHeading() {
        if (getPersistentScreen().getTextDescription(getTransactionObjectManager()) != null) {
            getTransactionObjectManager().deletePersistentRelation(getPersistentScreen(),
                                                                   PRC.UISCREENDESCR_HASTEXT_VALDESCR,
                                                                   getPersistentScreen().getTextDescription(getTransactionObjectManager()));
        }
    }

    /**
     * Delete a subordinate screen.
     *
     * @param screenDescription   The subscreen which will be deleted.
     */
    private void deleteSubScreen(UIScreenDescription screenDescription) {
        // delete content
        deleteContent(screenDescription);
        // delete context
        deleteContext(screenDescription);
        // delete relation between relation and this screen
        UIRelationDescription uiRelationDescription = (UIRelationDescription)
                getTransactionObjectManager().selectRelatedObject(screenDescription,
                PRC.UIRELATIONDESCR_HASDETAIL_UISCREENDESCR,
                PartnerFrom.singleton());

        // The relation description found above exists, because delete only comes here after
        // isSubScreen has found one.
        getTransactionObjectManager().deletePersistentRelation(uiRelationDescription,
                PRC.UIRELATIONDESCR_HASDETAIL_UISCREENDESCR,
                screenDescription);

        // delete cases object type relation fom the parent screen node
        AbstractUINode parentNode = (AbstractUINode) getParent();

        if (UIScreenNode.class.isInstance(parentNode)) {
            ((UIScreenNode) parentNode).removeCaseObjectTypeRelation(uiRelationDescription.getDetailRelation(getTransactionObjectManager()));
        }

        // reconnect successor screens
        AbstractUINode nextSibling = (AbstractUINode) parentNode.getChildAfter(this);

        // Screens chained after this subscreen are deleted too, starting with the next sibling
        // when it is a screen.
        if (nextSibling instanceof UIScreenNode) {
            UIScreenNode nextSiblingScreenNode = (UIScreenNode) nextSibling;

            deleteSubScreenAnchestors(screenDescription, nextSiblingScreenNode);
        }
        // The node itself is deleted last, after all its relations have been removed.
        super.delete();
    }

    private void deleteSubScreenAnchestors(UIScreenDescription currentScreenDescription, UIScreenNode successorScreenNode)  {
        // Deletes successor screens in tree order for as long as the deleted subscreen's own
        // description still has a next-screen link to the current node. When a successor is not
        // itself a subscreen, its delete runs deleteFromScreenList, which re-points that link to
        // the following screen and so keeps the loop going. For example, with S, T and U linked in
        // order, deleting T links S to U, so U is tested next.
        UIScreenNode currentDeletedNode = successorScreenNode;
        while (getTransactionObjectManager().existsRelation(currentScreenDescription,
				PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR,
				(Persistent) currentDeletedNode.getUserObject())) {
            UIScreenNode successorsNext = null;

            // delete last successor link if there will not be following one successor
            if ( ((UIScreenDescription) currentDeletedNode.getUserObject()).getNextScreen(getTransactionObjectManager()) != null) {
                // The next node is captured before the delete, and only when the current successor
                // still has a next screen; otherwise it stays null and the loop ends after this
                // deletion.
                successorsNext = (UIScreenNode) ((DefaultMutableTreeNode) getParent()).getChildAfter(currentDeletedNode);
            }

            currentDeletedNode.delete();
            currentDeletedNode = successorsNext;

            if (currentDeletedNode == null) {
                return;
            }
        }
    }

    public ValueDescription getCondition() {
        return ((UIConditionElement) getUserObject()).getConditionValueDescription(getTransactionObjectManager());
    }

    public UIHelpReference getHelpReference() {
        return getPersistentScreen().getHelpReference(getTransactionObjectManager());
    }

    public UIGroupNode getMainUIGroupNode() {
        return mainUIGroupNode;
    }

    public UIScreenDescription getPersistentScreen() {
        return (UIScreenDescription) getUserObject();
    }

    public ValueDescription getTextDescription() {
        return getPersistentScreen().getTextDescription(getTransactionObjectManager());
    }

    public String getTooltipText() {
        return CP.getAuthorAndDateString(getPersistentScreen());
    }

    /**
     * Determines whether this screen has at least one subscreen.
     *
     * @return boolean   true when this screen has a subscreen; false otherwise
     */
    public boolean hasSubScreen() {
        // The search runs over the stored main group, not over the tree nodes.
        UIGroupDescription screenGroup = mainUIGroupNode.getPersistentGroup();
        return hasSubScreen(screenGroup);
    }

    /**
     * Determines whether the given group has at least one subscreen.
     *
     * @param uiGroupDescription   The UI group whose subscreen existence should be checked
     * @return boolean   true when the group has a subscreen; false otherwise.
     */
    private boolean hasSubScreen(UIGroupDescription uiGroupDescription) {
        // Searches the group's elements depth-first: a relation with a details screen returns true
        // at once, and nested groups are searched recursively. For example, a relation inside a
        // group inside the main group still counts.
        for (Iterator iterator = uiGroupDescription.getElementDescriptions(getTransactionObjectManager()); iterator.hasNext(); ) {
            UIElementDescription element = (UIElementDescription) iterator.next();

            if (element instanceof UIRelationDescription) {
                if ( ( (UIRelationDescription) element).getDetailsScreen(getTransactionObjectManager()) != null) {
                    return true;
                }
            } else if (element instanceof UIGroupDescription) {
                if (hasSubScreen( (UIGroupDescription) element)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void init() {
        // Reads sourceObjectDescription and sourceType from the stored screen, then adds the
        // children in a fixed order: main group, context nodes, button group.
        UIScreenDescription sd = (UIScreenDescription) getUserObject();

        // get source object description
        sourceObjectDescription = sd.getSourceObjectDescription(getTransactionObjectManager());

        // get source type
        sourceType = sd.getSourceType(getTransactionObjectManager());

        // retrieve and add main group
        initMainGroup(sd);

        // insert additional nodes for this screen node: context information
        initContext(sourceObjectDescription, sd.getSourceType(getTransactionObjectManager()));

        // retrieve and add button row
        initButtonGroup(sd);

        // The renderer is set up only after the children exist.
        this.customizeRenderer();
    }

    private void initButtonGroup(UIScreenDescription sd) {
        // This local shadows the field, which each branch assigns, either directly or through
        // setButtonRowNode.
        UIButtonGroupNode buttonGroupNode = null;
        UIGroupDescription uiButtonGroupDescription = sd.getUIButtonGroupDescription(getTransactionObjectManager());

        if (uiButtonGroupDescription != null) {
            // Relies on sourceType, which init sets earlier. The flag passed to the node is true
            // exactly when the screen uses its source type's default navigation button group.
            if (this.sourceType.getDefaultUINavigationButtonGroup(
                    getTransactionObjectManager()).equals(uiButtonGroupDescription)) {
                buttonGroupNode = new UIButtonGroupNode(this, true, uiButtonGroupDescription);
                this.add(buttonGroupNode);
            } else {
                buttonGroupNode = new UIButtonGroupNode(this, false, uiButtonGroupDescription);
                this.add(buttonGroupNode);
            }
            this.buttonGroupNode = buttonGroupNode;
        } else {
            // With no stored button group, the new node is registered through setButtonRowNode,
            // which stores its group on the screen and adds it as a child, and is then made
            // non-editable.
            buttonGroupNode = new UIButtonGroupNode(this, true, uiButtonGroupDescription);

            this.setButtonRowNode(buttonGroupNode);
            buttonGroupNode.setEditable(false);
        }
    }

    private void initMainGroup(UIScreenDescription sd) {
        UIGroupDescription uiGroupDescription = sd.getUIGroupDescription(getTransactionObjectManager());

        // A stored group is wrapped in a node; otherwise a new group node is created and added in
        // its place.
        if (uiGroupDescription != null) {
            this.mainUIGroupNode = new UIGroupNode(uiGroupDescription, this);
            this.add(mainUIGroupNode);
        } else {
            mainUIGroupNode = new UIGroupNode(this);
            mainUIGroupNode.setFillStrategy(3);
            this.add(mainUIGroupNode);
        }
    }

    /**
     * Determines if this screen is a direct subscreen. This means there is a navigation element in some upper group of this screen
     * which will navigate here.
     *
     * @return boolean   currently always false.
     */
    public boolean isADirectlyReferencedSubScreen() {
        boolean isDirectlyReferenced = false;

        if (isSubScreen()) {
            AbstractUINode parentNode = (AbstractUINode) this.getParent();

            if (UIScreenNode.class.isInstance(parentNode)) {
                UIScreenNode parentScreenNode = (UIScreenNode) parentNode;
                UIScreenDescription parentScreen = parentScreenNode.getPersistentScreen();
                UIGroupDescription screenGroup = parentScreen.getUIGroupDescription(getTransactionObjectManager());

                for (UIElementDescription questionRelation : screenGroup.getAllQuestionsAndRelations(getTransactionObjectManager())) {
                    if (UIRelationDescription.class.isInstance(questionRelation)) {
                    }
                }
            }
        }
        return isDirectlyReferenced;
    }

    /**
     * Determines if this screen is the first one for this source type.
     *
     * @return boolean true when it is the first screen; false otherwise.
     */
    public boolean isFirstScreen() {
        TreeNode parent = getParent();

        // True only when the parent is a source type node with exactly one child. With two screens
        // under it, both return false, and under a screen or POS node the answer is always false.
        if (UISourceTypeNode.class.isInstance(parent)) {
            if (parent.getChildCount() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determines if this screen is a subscreen.
     *
     * @return boolean   true when it is a subscreen; false otherwise.
     */
    public boolean isSubScreen() {
        Persistent uiScreenDescription = (Persistent) getUserObject();
        // A screen counts as a subscreen when some relation description points at it as its detail
        // screen; PartnerFrom picks that relation description on the from side.
        Persistent uiRelationPersistent = getTransactionObjectManager().selectRelatedObject(uiScreenDescription,
                PRC.UIRELATIONDESCR_HASDETAIL_UISCREENDESCR,
                PartnerFrom.singleton());

        if (uiRelationPersistent != null) {
            return true;
        }
        return false;
    }

    public void setButtonRowNode(UIGroupNode uiGroupNode) {
        ( (UIScreenDescription) getUserObject()).
            setUIButtonGroupDescription(getTransactionObjectManager(),
                                        (UIGroupDescription) uiGroupNode.getUserObject());
        // The node is appended as the last child; any earlier button group node is not removed
        // from the tree here.
        this.add(uiGroupNode);
        buttonGroupNode = uiGroupNode;
    }

    public void setMainUIGroupNode(UIGroupNode mainGroupNode) {
        // Swaps the main group: the old group relation is removed, the new one is stored, and the
        // tree child is replaced. The new node is appended, so it moves from the front to the last
        // position among the children.
        getTransactionObjectManager().deletePersistentRelation( (UIScreenDescription) getUserObject(),
                PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR,
                (UIGroupDescription) mainUIGroupNode.getUserObject());
        ( (UIScreenDescription) getUserObject()).setUIGroupDescription(getTransactionObjectManager(),
                (UIGroupDescription) mainGroupNode.getUserObject());
        this.remove(mainUIGroupNode);
        this.add(mainGroupNode);
        mainUIGroupNode = mainGroupNode;
    }

    /**
     * Determines if this screen exists in the backing object manager.
     *
     * @return boolean   true when the screens exists; false otherwise.
     */
    public boolean stillExistsInObjectManager() {
        UIScreenDescription screenDescription = getPersistentScreen();

        // Existence is judged by the main group relation, which deleteContent removes, so a screen
        // whose content was deleted returns false.
        if (getTransactionObjectManager().
            selectRelatedObject(screenDescription, PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR, PartnerTo.singleton()) != null) {
            return true;
        }
        return false;
    }

    public String toString() {
        // The label is the name with the case object type in brackets; for example, name Address
        // and type Person give Address (Person). A name that already ends with that suffix is
        // shown unchanged, and without a stored context the id string is shown.
        UIScreenDescription uiScreen = (UIScreenDescription) getUserObjectWithoutModification();
        SourceObjectDescription sourceObjectDescription = null;

        TransactionObjectManager objectManager = getTransactionObjectManager();

        if ( (objectManager != null) && (uiScreen != null)) {
            Persistent persistent = objectManager.selectRelatedObject(uiScreen, PRC.UISCREENDESCR_HASCONTEXT_SRCOBJDESCR);
            // The related object is used as the context only when it is a source object
            // description.
            if ( (persistent != null) && persistent.isInstanceOfGroup(POC.SRCOBJDESCR)) {
                sourceObjectDescription = (SourceObjectDescription) persistent;
            }
        }

        if (sourceObjectDescription != null) {
            String sourceObjectName = sourceObjectDescription.getCaseObjectType(getTransactionObjectManager()).getName(LanguageManager.getMainLocale());

            if (uiScreen.getNameOrId().endsWith(" (" + sourceObjectName + ")")) {
                return uiScreen.getNameOrId();
            } else {
                return uiScreen.getNameOrId() + " (" + sourceObjectName + ")";
            }
        }
        return uiScreen.getIdString();
    }

    public void initMicroAttributes() {
        // The heading, condition and help-reference helpers are added after those of the
        // superclass; both constructors call this before init.
        super.initMicroAttributes();
        this.helperMicroAttributeContainer.add(new HeadingHelperMicroAttribute(this));
        this.helperMicroAttributeContainer.add(new ConditionHelperMicroattribute(this));
        this.helperMicroAttributeContainer.add(new HelpReferenceHelperMicroAttribute(this));
    }

    /**
     * Delete the help reference from this screen.
     */
    public void deleteHelpReference() {
        // The reference is cleared by setting it to null on the screen, not by deleting the
        // relation directly as the other delete methods do; no call is made when the screen has
        // none.
        TransactionObjectManager objectManager = getTransactionObjectManager();
        UIScreenDescription screenDescription = getPersistentScreen();

        if (screenDescription.getHelpReference( objectManager ) != null) {

            screenDescription.setHelpReference( objectManager, null );
        }
    }

} //========== class UIScreenNode
