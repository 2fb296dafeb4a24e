/*
 * Builds editable trees for TreeEditable objects and wraps each one in a MaintTreePanel. The main
 * path is getTreePanel. It fills a TreeTransferObject with the manager, context and assessment
 * data, creates the tree and a TreeRootNode linked to that object, and builds the MaintTreeModel
 * and the child nodes. It then installs the renderer, editor and tooltips and puts the tree in a
 * scroll pane inside the panel. The ForPoser factories substitute a default object for null input,
 * call getTreePanel, record the creator and enable the root popup. Popup clicks on a row select it
 * and show the node popup later on the event dispatch thread.
 */
package com.cr.compass.maintenance.gui.tree;

import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.model.MaintTreeModel;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.gui.tree.model.TreeRootNode;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.maintenance.gui.tree.util.TreeEditorCommitPossibleListener;
import com.cr.compass.maintenance.gui.tree.view.TreeEditableTreeCellRenderer;
import com.cr.compass.maintenance.gui.tree.widgets.MaintTreePanel;
import com.cr.compass.maintenance.gui.tree.widgets.TreeEditableTreeCellEditor;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.widgets.MultiLineToolTip;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Klasse, die mehr funktionalitaet hat, als ein POTree
 */
public class TreeForTreeEditables
    extends JTree
    implements MouseListener
{

    /**
     * @param modelArg
     */
    public TreeForTreeEditables(Object[] modelArg) {
        super(modelArg);
    }

    /**
     * @param valueArg
     */
    public TreeForTreeEditables(Hashtable valueArg) {
        super(valueArg);
    }

    /**
     * @param valueArg
     */
    public TreeForTreeEditables(Vector valueArg) {
        super(valueArg);
    }

    /**
     * Like the other constructors, this one adds no listener, renderer or editor; getTreePanel
     * wires those after calling it.
     */
    public TreeForTreeEditables() {
        super();
    }

    /**
     * @param modelArg
     */
    public TreeForTreeEditables(TreeModel modelArg) {
        super(modelArg);
    }

    /**
     * @param rootArg
     */
    public TreeForTreeEditables(TreeNode rootArg) {
        super(rootArg);
    }

    /**
     * @param rootArg
     * @param asksAllowsChildrenArg
     */
    public TreeForTreeEditables(TreeNode rootArg, boolean asksAllowsChildrenArg) {
        super(rootArg, asksAllowsChildrenArg);
    }

    /**
     * @see javax.swing.JTree#createToolTip()
     */
    public JToolTip createToolTip() {
        // The tooltip is a multi-line tip tied to the application's main frame from Session, and
        // setComponent links it to this tree.
        MultiLineToolTip tip =
            new MultiLineToolTip(Session.instance().getMainFrame());

        tip.setComponent(this);
        return tip;
    }

    /**
     * removes the popup items and all children of the root node
     */
    public void delete() {

        // Requires a MaintTreeModel whose root is a TreeEditableNode, as getTreePanel sets up; any
        // other model makes these casts throw ClassCastException.
        TreeEditableNode root = (TreeEditableNode) ((MaintTreeModel)getModel()).getRoot();

        // Runs before removeAllChildren, so the subtree is still attached to the root while its
        // popup items are cleared.
        root.deletePopupItemsRecursive();
        root.removeAllChildren();
    }

    /**
     * Calls getTreePanel with checkCompletness true, createdInPOS false, compensation 0 and no
     * data type, commit set or DBEntry, and passes riskType and eventType on for the assessment.
     */
    public static MaintTreePanel getAssessmentPanelForPoser(
            Object treeCreator,
            TransactionObjectManager tom,
            EventAssessment assessment,
            int createdInCompensation,
            EvaluationContext evalContext,
            RiskType riskType, EventType eventType) {
        if(assessment == null)
        {
            // A null assessment is replaced by an empty one, so the panel always has an object to
            // edit.
            assessment = TreeTransferObject.getEmptyEventAssessment(tom);
        }
        MaintTreePanel mtp =
                getTreePanel(tom, assessment, null,
                evalContext, true, false, 0, null,
                riskType,
                eventType, null);
        ((TreeTransferObject)mtp.getTransferObject()).setTreeCreator(treeCreator);
        ((TreeRootNode)(mtp.getTransferObject().getRootNode())).setShowPopup(true);
        return mtp;
    }

    public static MaintTreePanel getResultPanelForPoser(
            Object treeCreator,
            TransactionObjectManager tom,
            Result result,
            int createdInCompensation,
            EvaluationContext evalContext) {
        if(result == null)
        {
            // A null result is replaced by an empty reaction from TreeTransferObject.
            result = TreeTransferObject.getEmptyReaction(tom);
        }
        MaintTreePanel mtp =
                getTreePanel(tom, result, null,
                evalContext, true, false, 0, null, null,
                null, null);
        mtp.getTransferObject().setTreeCreator(treeCreator);
        ((TreeRootNode)(mtp.getTransferObject().getRootNode())).setShowPopup(true);
        return mtp;
    }

    /**
     * @see javax.swing.JTree#getToolTipText(MouseEvent)
     */
    public String getToolTipText(MouseEvent evt) {
        // Returning null means no tooltip when the mouse is not over a row; otherwise the node
        // under the mouse supplies the text.
        if (getRowForLocation(evt.getX(), evt.getY()) == -1)
            return null;

        return (
            (TreeEditableNode) getPathForLocation(
                evt.getX(),
                evt.getY())
                .getLastPathComponent())
            .getToolTipText();
    }

    /**
     * Same as the overload below, with posNode null.
     */
    public static MaintTreePanel getTreePanel(
            TransactionObjectManager tom,
            TreeEditable editable,
            DataType dataType,
            EvaluationContext evalContext,
            boolean checkCompletness,
            boolean createdInPOS,
            int createdInCompensation,
            Set<TreeEditorCommitPossibleListener> commitSet, RiskType riskType,
            EventType eventType, DBEntry entry) {
        return getTreePanel(tom, editable, dataType, evalContext, checkCompletness, createdInPOS, createdInCompensation, commitSet, riskType, eventType, entry, null);
    }

    public static MaintTreePanel getTreePanel(
        TransactionObjectManager tom,
        TreeEditable editable,
        DataType dataType,
        EvaluationContext evalContext,
        boolean checkCompletness,
        boolean createdInPOS,
        int createdInCompensation,
        Set<TreeEditorCommitPossibleListener> commitSet,
        RiskType riskType,
        EventType eventType, 
        DBEntry entry,
        POSNode posNode)

    {
        // The transfer object is the state these objects share. The tree, the model and the panel
        // are all stored on it below, and it is handed to the root node.
        TreeTransferObject tto = new TreeTransferObject(editable);

        tto.setTom(tom);
        tto.setEvalContext(evalContext);
        tto.setCheckCompletness(checkCompletness);
        tto.setCommitListenerSet(commitSet);
        tto.setEventTypeForAssessment(eventType);
        tto.setRiskTypeForAssessment(riskType);
        tto.setEntryForAssessment(entry);
        tto.setPosNode(posNode);
        tto.setCreatedInPOS(createdInPOS);
        tto.setCreatedInCompensation(createdInCompensation);

        // A new tree is created on each call.
        TreeForTreeEditables treeEditableTree = new TreeForTreeEditables();
        tto.setTreeInstance(treeEditableTree);

        TreeRootNode rootNode = new TreeRootNode();
        rootNode.setTransferObject(tto);
        rootNode.setExpectedDataType(dataType);
        // Both setters run before init(editable), so the root already holds the transfer object
        // and the expected data type when it is initialized.
        rootNode.init(editable);
        rootNode.setUserNotifyFlag();

        MaintTreeModel model = new MaintTreeModel(rootNode);
        // The model is stored on the transfer object before createChilds runs, so it is already
        // set while the children are created.
        tto.setTreeModel(model);
        rootNode.createChilds();
        treeEditableTree.setModel(model);
        // Expansion runs after setModel, when the nodes already belong to the tree's model.
        rootNode.expandAll();
        // The tree listens to its own clicks, so mouseClicked can show node popups.
        treeEditableTree.addMouseListener(treeEditableTree);
        treeEditableTree.setCellRenderer(new TreeEditableTreeCellRenderer());
        treeEditableTree.setCellEditor(new TreeEditableTreeCellEditor());
        // Lets JTree start the installed TreeEditableTreeCellEditor on its cells.
        treeEditableTree.setEditable(true);
        // Registering with the shared ToolTipManager makes Swing call getToolTipText for this
        // tree.
        ToolTipManager.sharedInstance().registerComponent(treeEditableTree);

        JScrollPane scrollPane = new JScrollPane(treeEditableTree);

        MaintTreePanel ttlp = new MaintTreePanel(tto);

        // Lays out the children left to right; the scroll pane added next can stretch to fill the
        // panel.
        ttlp.setLayout(new BoxLayout(ttlp, BoxLayout.X_AXIS));

        ttlp.add(scrollPane);
        // The panel and the scroll pane are recorded so the transfer object reaches the panel and
        // the panel reaches its scroll pane.
        tto.setTreePanel(ttlp);
        ttlp.setTreeScrollPane(scrollPane);

        return ttlp;
    }
    public static MaintTreePanel getValueDescriptionPanelForPoser(
            Object treeCreator,
            TransactionObjectManager tom,
            DataType dataType,
            ValueDescription vd,
            EvaluationContext evalContext) {
        if(vd == null)
        {
            // A null value description becomes an unknown variable, and dataType is passed on as
            // the root's expected type.
            vd = TreeTransferObject.getUnknownVariable(tom);
        }
        MaintTreePanel mtp =
                getTreePanel(tom, vd, dataType,
                evalContext, true, false, 0, null, null,
                null, null);
        mtp.getTransferObject().setTreeCreator(treeCreator);
        ((TreeRootNode)(mtp.getTransferObject().getRootNode())).setShowPopup(true);
        return mtp;
    }
    /**
     * shows the popup of the clicked node
     * @see java.awt.event.MouseListener#mouseClicked(MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {

        int x = e.getX();
        int y = e.getY();

        // POHelper.testPopup decides which clicks open a popup; all other clicks are ignored.
        if (POHelper.testPopup(e)) {
            // When the click comes from a panel, the method only logs at trace level.
            if (e.getSource() instanceof JPanel) {
                if (JLog.isTraceInfo()) {
                    JLog.info(16384, " what a fuck!");
                }
            }
            else {

                // For trees built by getTreePanel the source is the tree itself, because each tree
                // is registered as its own listener.
                TreeForTreeEditables tree = (TreeForTreeEditables) e.getSource();
                int row = tree.getRowForLocation(x, y);
                TreePath tp = tree.getPathForLocation(x, y);

                // A row of -1 means the click is not on a row, so no popup appears.
                if (row != -1) {
                    TreeEditableNode navNode = (TreeEditableNode) tp.getLastPathComponent();

                    if (navNode != null) {
                        tree.setSelectionRow(row);
                    }

                    // The popup is not shown at the click point: PopupThread places it 10 pixels
                    // right of and below the top left of the visible area.
                    popupThread(navNode, tree);
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent arg0) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent arg0) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e) {

    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {

    }


    /**
     * shows the node popup later on the event dispatch thread
     */

    private void popupThread(TreeEditableNode node, TreeForTreeEditables tree) {

        // invokeLater calls the Thread's run on the event dispatch thread. The Thread is never
        // started; its run simply delegates to the PopupThread, which sets the wait cursor while
        // the popup is built.
        SwingUtilities.invokeLater(new Thread(new PopupThread(tree, node)));
    }
}
