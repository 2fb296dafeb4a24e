/*
 * Base class for editor actions that decides which tree node an event applies to and then runs the
 * subclass's run() against it. actionPerformed first resolves the initiator from the event source,
 * the popup invoker's tree selection, or an attribute table and its cell editor. It then either
 * calls run() inline with the view made unresponsive, or hands the action to an ActionStartThread.
 * Subclasses share the initiator, model, view and transaction manager, and call helpers
 * afterwards: finishEditing to close a table edit, commitWithUICleanup to delete orphaned UI
 * descriptions before committing, and rebuildBranch to regenerate the edited part of the tree and
 * reselect it.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.poseditor.model.POSEditorModel;
import com.cr.compass.maintenance.poseditor.model.UIPOSAssesmentMethod;
import com.cr.compass.maintenance.poseditor.model.UIPOSAssesmentMethodNode;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.model.UIPosNodeImpl;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.UIEditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.uieditor.model.nodes.UISourceTypeNode;
import com.cr.compass.maintenance.uieditor.views.MicroAttributeTable;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.maintenance.util.RelationDescription;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.DBReturnCode;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public abstract class AbstractRexAction extends AbstractAction implements RexAction {
    protected static final String EMPTY_STRING = "";
    /**
     * Prefixes for trace messages, followed by either the resolved initiator or the action's class
     * name.
     */
    private static final String DETERMINING_INITIATOR = "Determined initiator: ";
    private static final String RUNNING_ACTION = "Running Action: ";
    private static final String FINISHED_ACTION = "Finished Action: ";
    private static final String STARTING_ACTION = "Starting Action: ";

    /** Initiator of action, i.e. the UINode associated with action */
    protected AbstractUINode initiator;
    /**
     * When true, actionPerformed starts an ActionStartThread instead of calling run() directly;
     * changed through setThread.
     */
    protected boolean isThread = false;
    protected EditorModel model;
    protected EditorView view;
    /**
     * Obtained from AbstractUINode when the action object is created, and used for author/date
     * updates, relation queries, cleanup and commit.
     */
    protected TransactionObjectManager tom = AbstractUINode.getTransactionObjectManager();
    /**
     * Created lazily on the first error and reused for later errors.
     */
    protected InsidersMessageDisplay messageDisplay;
    /**
     * Cell editor of the MicroAttributeTable that invoked the action; stays null when the action
     * came from a node or a tree.
     */
    private TableCellEditor editor;
    /**
     * Maps exact node classes to the case labels of the switch in reconstructBranch; the lookup
     * there uses getClass(), so only these five classes can be rebuilt.
     */
    private static final HashMap<Class<?>, Integer> nodeClasses = new HashMap<Class<?>, Integer>(7);

    static {
        // Values 0 to 4 must match the cases in reconstructBranch, so a new node type needs both
        // an entry here and a matching case there.
        nodeClasses.put(UISourceTypeNode.class, new Integer(0));
        nodeClasses.put(UIScreenNode.class, new Integer(1));
        nodeClasses.put(UIPosNodeImpl.class, new Integer(2));
        nodeClasses.put(UIPOSModuleNode.class, new Integer(3));
        nodeClasses.put(UIPOSAssesmentMethodNode.class, new Integer(4));
    }

    /**
     * Create a new view action on <code>view</code> without name or icon.
     */
    public AbstractRexAction(EditorView view, EditorModel model) {
        this.view = view;
        this.model = model;
    }

    /** Create a new view action with GUI element data. */
    public AbstractRexAction(EditorView view, EditorModel model, String name, ImageIcon icon) {
        this.view = view;
        this.model = model;
        // NAME and SMALL_ICON are the standard Action keys that Swing buttons and menu items read
        // for their text and icon.
        putValue(AbstractAction.NAME, name);
        putValue(AbstractAction.SMALL_ICON, icon);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            determineInitiator(e);
            if (initiator != null) {
                // In thread mode ActionStartThread toggles responsiveness itself, so this method
                // returns as soon as the thread is started.
                if (isThread) {
                    if (JLog.isTraceInfo()) {
                        JLog.info(16384, STARTING_ACTION + getClass().getName());
                    }
                    new ActionStartThread(this, view).start();
                }
                else {
                    if (JLog.isTraceInfo()) {
                        JLog.info(16384, RUNNING_ACTION + getClass().getName());
                    }
                    // The view is disabled while run() executes on the calling thread and is
                    // re-enabled once run() returns normally.
                    view.setResponsive(false);
                    run();
                    // Be nice to your mama! Clean up behind you!
                    view.setResponsive(true);
                    if (JLog.isTraceInfo()) JLog.info(16384, FINISHED_ACTION + getClass().getName());
                }
            }
            else {
                // No action runs without an initiator, for example when the invoker had no parent
                // component.
                JLog.warning("AbstractRexAction initiator is null", true);
            }
        }
        catch (Exception ex) {
            // Any exception from resolving or running the action is logged as fatal and shown in a
            // modal message built from localized texts, and then the process exits with status 1.
            JLog.exception(new CompassFatalException(128, ex));
            if (messageDisplay == null)
                messageDisplay = new InsidersMessageDisplay(Session.instance().getMainFrame(), true);
            messageDisplay.showMessages(CP.getMaintenanceText(1002, 16061, LanguageManager
                    .getMainLocale()), CP.getMaintenanceText(1002, 16204, LanguageManager.getMainLocale())
                    + ex);
            System.exit(1);
            view.setResponsive(true);
        }
    }

    /**
     * Resets editor on every call, so finishEditing only touches a cell editor found for the
     * current event. An invoker without a parent leaves initiator null, so no action runs.
     */
    protected void determineInitiator(ActionEvent e) {
        editor = null;
        // A node that is itself the event source takes precedence over whatever the popup invoker
        // has selected.
        if (e.getSource() instanceof com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode) {
            // source is one of the tree nodes, i.e. this action is associated
            // with tree nodes
            initiator = (AbstractUINode) e.getSource();
        }
        else {
            // get invoker of action
            Component invoker = view.getActionView().getInvoker();
            if (invoker instanceof javax.swing.JTree) {
                // Takes the tree's last selected node, which must be an AbstractUINode; if nothing
                // is selected this is null and actionPerformed skips the action.
                initiator = (AbstractUINode) ((javax.swing.JTree) invoker).getLastSelectedPathComponent();
            }
            else {
                // invoker of the action is a Component, according to the
                // component's name know what to do
                String invokerName = invoker.getName();
                // Both named editing components resolve to the node currently selected in the
                // structure view.
                if ("POSNodeEditingComponent".equals(invokerName)) {
                    initiator = (AbstractUINode) view.getStructureView().getLastSelectedPathComponent();
                }
                else if ("POSModuleEditingComponent".equals(invokerName)) {
                    initiator = (AbstractUINode) view.getStructureView().getLastSelectedPathComponent();
                }
                else {
                    // otherwise the invoker is expected to sit in a MicroAttributeTable
                       Container invokerParent = invoker.getParent();
                        if (invokerParent != null) {

                            // The parent must be a MicroAttributeTable whose table model is itself
                            // the node; its cell editor is kept so finishEditing can stop or
                            // cancel the edit in progress.
                            MicroAttributeTable invokerTable = (MicroAttributeTable) invokerParent;
                            editor = invokerTable.getCellEditor();
                            initiator = (AbstractUINode) invokerTable.getModel();
                        }
                       else
                        {
                           initiator = null;
                           JLog.debug("AbstractRexAction determineInitiator invokerParent is null " + invoker + "- " +
                            System.identityHashCode(invoker));
                        }
                }
            }
        }
        if (initiator != null && JLog.isTraceInfo()) JLog.info(16384, DETERMINING_INITIATOR + initiator);
    }

    /**
     * Work of the concrete action; called with initiator already resolved, either on the calling
     * thread or on a thread started by ActionStartThread.
     */
    public abstract void run();

    public void setThread(boolean isThread) {
        // Takes effect from the next actionPerformed call.
        this.isThread = isThread;
    }

    /** Set author and date information on an existing UINode */
    protected void updateAuthorAndDateInfo(AbstractUINode node, Persistent changingObject) {
        // Author and date are set on the node's own persistent user object; changingObject only
        // supplies the name in the trace message.
        Persistent persistent = (Persistent) node.getUserObject();
        try {
            if (JLog.isTraceInfo()) JLog.info(16384, "Modifying author and date for " + changingObject.getNameOrId());
            tom.modifyPersistentObjectsAuthorAndDate(persistent);
            // Re-renders the node so the updated author and date become visible.
            node.customizeRenderer();
        }
        catch (PersistentObjectIsLockedException pse) {
            // A locked object is treated as fatal: the error is logged and shown, and the process
            // exits with status 1.
            JLog.error(16384, pse.getMessage());
            // Unlike actionPerformed, the message display here is created without a parent frame.
            if (messageDisplay == null) messageDisplay = new InsidersMessageDisplay(null, true);
            messageDisplay.showMessages(CP.getMaintenanceText(1002, 16061, LanguageManager
                    .getMainLocale()), CP.getMaintenanceText(1002, 16204, LanguageManager.getMainLocale())
                    + pse.getMessage());
            System.exit(1);
        }
    }

    /**
     * Terminate editing either normally or abnormally.
     */
    protected void finishEditing(boolean regular) {
        // Only an edit that started in a MicroAttributeTable has a stored editor; for a regular
        // finish it is stopped, otherwise it is cancelled.
        if (editor != null) {
            if (regular)
                editor.stopCellEditing();
            else
                editor.cancelCellEditing();
        }
        // Only a regular finish marks the model inconsistent, stamps author and date on the
        // initiator and repaints the attributes view, so initiator must be non-null here.
        if (regular) {
            model.setInconsistent();
            initiator.updateAuthorAndDateInfo();
            view.getScreenDescriptionView().getScreenAttributesView().repaint();
        }
    }

    /**
     * Removes unrelated UI description objects, then commits the transaction.
     */
    public synchronized DBReturnCode commitWithUICleanup(boolean force) {
        if (JLog.isTraceInfo()) {
            JLog.info(1, "TOM:commitUI");
        }
        // Orphaned UI descriptions are deleted before the commit, so their removal is part of the
        // same transaction.
        this.deleteUIDesc();

        // force is passed to the transaction manager unchanged.
        DBReturnCode returnCode = tom.commit(force);
        // A non-zero code is reported through the runtime exception handler; the model is still
        // marked consistent and the code is returned to the caller.
        if (returnCode.getReturnCode() != 0) {
            RuntimeExceptionHandler.handleException(null, new RuntimeException(
                    "Problems in commit; Transaction rolled back"));
        }

        // reset consistency flags
        model.setConsistent();
        return returnCode;
    }

    public synchronized DBReturnCode commitWithUICleanup() {
        // Non-forcing variant of the commit above.
        return commitWithUICleanup(false);
    }

    /**
     * Deletes created UI description objects that have no relation to another
     * object, together with their layout and appearance descriptions.
     */
    private void deleteUIDesc() {
        // Only objects created in the current transaction are examined.
        Iterator<?> uiDescObjects = tom.getCreatedObjects();
        // Objects are collected here and deleted in the loop below, after the created-objects
        // iterator has been fully walked.
        MaintArrayList maintlist = new MaintArrayList();
        while (uiDescObjects.hasNext()) {
            Persistent persistente = (Persistent) uiDescObjects.next();
            // A UI description group object counts as unused when the relation types listed for
            // its class yield zero related objects in total.
            if (persistente.isInstanceOfGroup(POC.UIGROUPDESCR)) {
                // test if the uiDescriptions object has any relation to
                // another object
                if (checkRequiredRelationsToObject(persistente, RelationHelper.getPRCs4POC(persistente)
                        .getRelationFromDescriptions()) == 0) {
                    // UIDescription from uiDesc
                    maintlist.add(persistente);
                    // Follows the chain description, then layout, then appearance, adding each
                    // link that exists; when there is no layout, the appearance is not looked up.
                    persistente = tom.selectRelatedObject(persistente, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR);
                    if (persistente != null) {
                        // UILayout from uiDesc
                        maintlist.add(persistente);
                        persistente = tom.selectRelatedObject(persistente, PRC.UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR);
                        if (persistente != null) {
                            // UIAppDesc from uiDesc
                            maintlist.add(persistente);
                        }
                    }
                }
            }
        }
        for (int i = 0; i < maintlist.size(); i++) {
            try {
                // Each collected object is deleted together with its relations; a locked object is
                // reported and the loop moves on to the next one.
                tom.deletePersistentObjectAndItsRelations((Persistent) maintlist.get(i));
            }
            catch (PersistentObjectIsLockedException e) {
                RuntimeExceptionHandler.handleException(null, e);
            }
        }
    }

    /**
     * Counts the objects related to the given object over all relation types
     * in the given list of RelationDescription.
     * 
     * @param persistentObject
     *            The object whose related objects are counted.
     * @param descriptionList
     *            The relation descriptions to check.
     */
    private int checkRequiredRelationsToObject(Persistent persistentObject, Iterator<RelationDescription> descriptionList) {
        // Sums the per-type counts; an empty description iterator gives 0, which deleteUIDesc
        // treats as having no relations.
        int number = 0;
        while (descriptionList.hasNext()) {
            number = number + checkRequiredRelationToObject(persistentObject, descriptionList
                    .next());
        }
        return number;
    }

    private int checkRequiredRelationToObject(Persistent persistentObject, RelationDescription description) {
        int number = 0;
        Iterator<?> others = null;
        PersistentRelationType type = description.getPersistentRelationType();
        // Related objects are counted by stepping through the iterator; their values are not used.
        others = tom.selectRelatedObjects(persistentObject, type, PartnerFrom.singleton());
        while (others.hasNext()) {
            number++;
            others.next();
        }
        return number;
    }

    /** Reconstruct selected node and its parent nodes in tree model */
    protected void rebuildBranch() {
        // determine node which was most recently modified
        AbstractUINode modifiedNode = this.initiator != null && this.initiator.getParent() != null ? this.initiator: model
                .getModificationNode();
        // determine correct parent of that node
        AbstractUINode parentOfModifiedNode = (AbstractUINode) modifiedNode.getParent();
        AbstractUINode reconstructedNode = null, reconstructableParent = null, parent = null;
        // If the modified node's parent is an inner node, only the branch under the nearest
        // rebuildable ancestor is regenerated; if the parent is the root or missing, the whole
        // model is rebuilt from scratch.
        if (parentOfModifiedNode != null
                && !((DefaultTreeModel) model).getRoot().equals(parentOfModifiedNode)) {
            // Is the parent connected to the model?
            // Then get the nearest reconstructable in the list
            reconstructableParent = determineReconstructableParentNode(parentOfModifiedNode);
            // find replacement node
            reconstructedNode = exchangeBranches(reconstructableParent, modifiedNode, reconstructBranch(reconstructableParent));
        }
        else {
            // set new/modified node to root of model
            if (model instanceof POSEditorModel) {
                // A fresh model of the same kind is built and initialised from the current one,
                // and only its root is moved into the existing model, so the existing model object
                // stays in use.
                POSEditorModel newModel = new POSEditorModel(model);
                newModel.init();
                reconstructedNode = (AbstractUINode) newModel.getRoot();
                ((DefaultTreeModel) model).setRoot(reconstructedNode);
            }
            else {
                UIEditorModel newModel = new UIEditorModel(model);
                newModel.init();
                reconstructedNode = (AbstractUINode) newModel.getRoot();
                ((DefaultTreeModel) model).setRoot(reconstructedNode);
            }
            // set model to a consistent state
            model.setConsistent();
        }
        // displayed detail view is now obsolete
        view.hideDetailView();
        // Cleared because the node it referred to may have been replaced by the rebuild.
        initiator = null;
        // reconstructedNode stays null when exchangeBranches found no candidate, and then the
        // selection is left unchanged.
        if (reconstructedNode != null) {
            model.setModificationNode(reconstructedNode);
            TreePath path = new TreePath(((DefaultTreeModel) model).getPathToRoot(reconstructedNode));
            // Selection is cut to the first three path elements: a path root, A, B, C selects
            // root, A, B; paths with two or fewer elements select nothing.
            if (path.getPathCount() > 2) {
                Object[] pathObjects = path.getPath();
                Object[] twoLevelPath = new Object[3];
                twoLevelPath[0] = pathObjects[0];
                twoLevelPath[1] = pathObjects[1];
                twoLevelPath[2] = pathObjects[2];
                TreePath newlySelectedPath = new TreePath(twoLevelPath);
                this.view.getStructureView().clearSelection();
                this.view.getStructureView().setSelectionPath(newlySelectedPath);
            }
        }
    }

    /**
     * Walks up the parents until a rebuildable node is found. A UIPOSAssesmentMethod or
     * UISourceTypeNode always qualifies; screen, POS and module nodes qualify only if they still
     * exist in the object manager. The walk expects some ancestor to qualify.
     */
    private AbstractUINode determineReconstructableParentNode(AbstractUINode currentAbstractUINode) {
        // Is the node a UISourceType, take it because we dont have a parent
        // here
        if (currentAbstractUINode instanceof UIPOSAssesmentMethod
                || currentAbstractUINode instanceof UISourceTypeNode) {
            return currentAbstractUINode;
        }
        else if (currentAbstractUINode instanceof UIScreenNode
                && ((UIScreenNode) currentAbstractUINode).stillExistsInObjectManager()) {
            return currentAbstractUINode;
        }
        else if (currentAbstractUINode instanceof UIPosNodeImpl
                && ((UIPosNodeImpl) currentAbstractUINode).stillExistsInObjectManager()) {
            return currentAbstractUINode;
        }
        else if (currentAbstractUINode instanceof UIPOSModuleNode
                && ((UIPOSModuleNode) currentAbstractUINode).stillExistsInObjectManager()) {
            return currentAbstractUINode;
        }
        else
            return determineReconstructableParentNode((AbstractUINode) currentAbstractUINode.getParent());
    }

    /**
     * Chooses the node to select after rebuilding. If the regenerated branch has fewer children
     * than the old one, the whole branch is chosen; otherwise the new child at the modified node's
     * old index is chosen. For example, with 4 old and 4 new children and the modified node at
     * index 2, new child 2 is chosen.
     */
    private AbstractUINode exchangeBranches(AbstractUINode parent, AbstractUINode modifiedNode,
            AbstractUINode regeneratedNode) {
        AbstractUINode candidate = null;
        // if the regenerated branch has fewer children, take the entire branch
        if (regeneratedNode.getChildCount() < parent.getChildCount()) {
            candidate = regeneratedNode;
        }
        else {

            // getIndex gives -1 when modifiedNode is not a direct child of parent, for example
            // when parent is a higher ancestor; then no candidate is chosen.
            int nodeIndex = parent.getIndex(modifiedNode);
            if (nodeIndex > -1 && nodeIndex < regeneratedNode.getChildCount()) {
                AbstractUINode candidateTmp = (AbstractUINode) regeneratedNode.getChildAt(nodeIndex);
                if (candidateTmp != null) {
                    candidate = candidateTmp;
                }
            }
            else if (nodeIndex > -1) {
                AbstractUINode candidateTmp = (AbstractUINode) regeneratedNode.getChildAt(nodeIndex - 1);
                if (candidateTmp != null) {
                    candidate = candidateTmp;
                }
            }
        }
        // now do the replacement
        updateModel(parent, regeneratedNode);
        return candidate;
    }

    /**
     * Creates a node of the same exact class from the same persistent object, initialises it by
     * type, and inserts it into the old node's parent at the old node's index. For example, with
     * the old node at index 2, the new node goes to index 2 and the old node shifts to 3 until
     * updateModel removes it.
     */
    private AbstractUINode reconstructBranch(AbstractUINode reconstructableParent) {
        // clone reconstructedNode, update parent
        AbstractUINode parent = (AbstractUINode) reconstructableParent.getParent();
        AbstractUINode reconstructedNode = null;
        int index = parent.getIndex(reconstructableParent);

        // polymorphic construction of actual AbstractUINode type
        Class<?> efClass = reconstructableParent.getClass();
        final int nodeClass = nodeClasses.get(efClass).intValue();

        // Node types differ in their setup: source types and modules call init(), screens call
        // initQuestions(), and POS nodes and assessment methods call neither.
        switch (nodeClass) {
        case 0:
            reconstructedNode = new UISourceTypeNode(((UISourceTypeNode) reconstructableParent)
                    .getPersistentSourceType());
            ((UISourceTypeNode) reconstructedNode).init();
            break;
        case 1:
            reconstructedNode = new UIScreenNode(((UIScreenNode) reconstructableParent).getPersistentScreen());
            ((UIScreenNode) reconstructedNode).initQuestions();
            break;
        case 2:
            reconstructedNode = new UIPosNodeImpl(((UIPosNodeImpl) reconstructableParent).getPersistentPOSNode(),
                    false);
            break;
        case 3:
            reconstructedNode = new UIPOSModuleNode(((UIPOSModuleNode) reconstructableParent)
                    .getPersistentPOSModule());
            ((UIPOSModuleNode) reconstructedNode).init();
            break;
        case 4:
            reconstructedNode = new UIPOSAssesmentMethodNode(((UIPOSAssesmentMethodNode) reconstructableParent)
                    .getPersistentPOSAssessmentMethod());
            break;
        }
        this.model.insertNodeInto(reconstructedNode, parent, index);
        return reconstructedNode;
    }

    /**
     * Marks the model consistent and removes the old branch node from the tree; the regenerated
     * node was already inserted in its place by reconstructBranch.
     */
    private void updateModel(AbstractUINode modifiedNode, AbstractUINode reconstructedNode) {
        model.setConsistent();
        model.removeNodeFromParent(modifiedNode);
    }
}
