/*
 * Edits a value description, a result or an event assessment as a tree and commits the outcome.
 * `init` keeps the original object, picks a tree type from it and hands a deep copy to the base
 * node. `createChilds` builds a single child subtree for that type. The root listens to its own
 * tree model: every model event drops the cached tree check and rebuilds the popup, so the popup
 * and renderer reflect the current state. Save checks the tree, deletes unreachable objects
 * created in the transaction, matches the copy through `TreeMatch`, commits, reports the result
 * and closes the tab; cancel closes the tab without calling `commit`.
 */
package com.cr.compass.maintenance.gui.tree.model;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.DataType;
import com.cr.compass.general.Operator;
import com.cr.compass.general.TreeCheckResult;
import com.cr.compass.general.TreeCheckResultImpl;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.general.Variable;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.match.TreeMatch;
import com.cr.compass.maintenance.gui.tree.match.TreeMatchTest;
import com.cr.compass.maintenance.gui.tree.menu.CreationDescription;
import com.cr.compass.maintenance.gui.tree.model.assessment.EmptyAssessmentNode;
import com.cr.compass.maintenance.gui.tree.model.assessment.EventAssessmentNode;
import com.cr.compass.maintenance.gui.tree.model.result.EmptyReactionNode;
import com.cr.compass.maintenance.gui.tree.model.result.ResultNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.EmptyOperatorNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.ValueDescriptionNode;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.maintenance.gui.tree.util.TreeEditorCommitPossibleListener;
import com.cr.compass.maintenance.gui.tree.util.TreeGenerator;
import com.cr.compass.maintenance.gui.tree.widgets.MaintTreeTabbedPane;
import com.cr.compass.maintenance.gui.tree.widgets.ToolTipInfo;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.RelationDescription;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.maintenance.widgets.multilang.JMenuItemMultiLang;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Root of the editing tree; it is registered as a listener on its own tree model and also
 * implements the commit-possible callback that drives the goto-error menu.
 */
public class TreeRootNode
		extends
		TreeEditableNode
		implements
		TreeModelListener,
		TreeEditorCommitPossibleListener  {

	/**
	 * Save, cancel and goto-error items are created anew on every `setUpPopup` call and stay null
	 * until the first one.
	 */
	private JMenuItem saveMenu;

	private JMenuItem cancelMenu;

	private JMenuItem gotoErrorMenu;

	/**
	 * Set once an expected type has been taken or an empty placeholder child was built; it keeps
	 * `createValueDescriptionChilds` from deriving the expected type again when `recreate`
	 * rebuilds the children.
	 */
	private boolean typeCheckFinished = false;

	/**
	 * Only ever replaced by a non-null value; passed to `checkTree` for tree type 1 and to the
	 * value description child node.
	 */
	private DataType expectedDataType = null;

	/**
	 * The object given to `init`, before the deep copy; save uses it to report its relations, and
	 * `setUserNotifyFlag` skips empty ones.
	 */
	private TreeEditable initialLinkedObject = null;

	/**
	 * True gives the full save, goto-error and cancel popup; false gives a popup with only
	 * goto-error.
	 */
	private boolean showPopup = false;

	/**
	 * 0 until `setTreeType` runs; 1 is a value description, 2 a result, 3 or 4 an event assessment
	 * (3 when the transfer object reports direct compensation). Any other value falls into the
	 * empty default branches.
	 */
	private int treeType = 0;

	/**
	 * Cached check of the edited copy; null means "not checked since the last change".
	 */
	private TreeCheckResult treeCheckResult = null;


	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getActionCommand().
					equals("SAVE")) {
				doSave();
			} else if (event.getActionCommand().
					equals("CANCEL")) {
				doCancel();
			} else if (event.getActionCommand().
					equals("GOTOERROR")) {
				selectNodeWithError();
			}
		} catch (Exception e) {
			RuntimeExceptionHandler.handleException(
					getTransferObject().getTreePanel(), e);
		}
	}



	@Override
	public void commitPossible(boolean commitPossible) {
		if (gotoErrorMenu != null) {
			gotoErrorMenu.setEnabled(!commitPossible);
		}
	}

	/**
	 * Uses the cached check. On an error it shows a dialog with the error code text and position,
	 * selects the node at that position and returns false, so `doSave` stops before `commit`.
	 */
	public boolean commitPossibleWithNotification() {
		setTreeCheckResult();
		if (!treeCheckResult.isErrorFound()) {
			return true;
		}
		POHelper.promptError(
				getTreeTransferObject().getTreeInstance(),
				CP.getText(2233) + "\n"
						+ CP.getErrorCodeText(treeCheckResult) + " pos "
						+ treeCheckResult.getErrorPositionInTree(),
				2234);
		selectNode(treeCheckResult.getErrorPositionInTree());
		return false;

	}
	/**
	 * Tells every listener in the transfer object's commit set whether the current check found no
	 * error, then returns the same answer.
	 */
	private boolean commitPossibleWithoutNotification() {
		setTreeCheckResult();
		Set commitListenerSet =
			getTreeTransferObject().getCommitListenerSet();
		if (commitListenerSet != null) {
			Iterator it = commitListenerSet.iterator();
			while (it != null && it.hasNext()) {
				TreeEditorCommitPossibleListener clistener =
					(TreeEditorCommitPossibleListener) it.next();
				clistener.
					commitPossible(!treeCheckResult.isErrorFound());
			}
		}
		return !treeCheckResult.isErrorFound();
	}



	@Override
	public void createChilds() {
		treeCheckResult = null;
		if (toolTipContainer != null) {
			toolTipContainer.clear();
		}
		getTransferObject().getTreeModel().addTreeModelListener(this);
		getTransferObject().setRootNode(this);
		switch (treeType) {
		case 1:
			createValueDescriptionChilds((
					ValueDescription) getLinkedObject());
			break;
		case 2:
			createResultChilds((Result) getLinkedObject());
			break;
		case 3:
		case 4:
			createEventAssessmentChilds((EventAssessment) getLinkedObject());
			break;
		default:
			break;

		}
	}
	/**
	 * An empty assessment gets a placeholder node and marks type checking as done. Otherwise a
	 * node of the current tree type (3 or 4) is created from the factory. Either way, the child
	 * gets the transfer object before `init` and builds its own children before it is added here.
	 */
	private void createEventAssessmentChilds(EventAssessment value) {
		getTransferObject().getTreeModel().addTreeModelListener(this);
		getTransferObject().setRootNode(this);
		EventAssessmentNode node = null;
		if (TreeTransferObject.isEmptyEventAssessment(value)) {
			node = new EmptyAssessmentNode();
			node.setCreateDescription(
					new CreationDescription(
							getTreeTransferObject(), value, null,
							null, null, -1, false,true));
			typeCheckFinished = true;
		} else {
			node = (EventAssessmentNode) createInstance(
					treeType,
					value,
					getTreeTransferObject());
			node.setCreateDescription(
					new CreationDescription(
							getTreeTransferObject(), value, null,
							null, null, -1, false,true));
		}
		node.setTransferObject(getTreeTransferObject());
		node.init(value);
		node.createChilds();
		add(node);
	}

	/**
	 * Same pattern as the assessment branch, with a result placeholder or a type-2 factory node.
	 */
	private void createResultChilds(Result reactionValue) {
		getTransferObject().getTreeModel().addTreeModelListener(this);
		getTransferObject().setRootNode(this);
		ResultNode node = null;
		if (TreeTransferObject.isEmptyReaction(reactionValue)) {
			node = new EmptyReactionNode();
			node.setCreateDescription(
					new CreationDescription(
							getTreeTransferObject(), reactionValue,
							null, null,	null, -1,false, true));
			typeCheckFinished = true;
		} else {
			node = (ResultNode) createInstance(
					2, reactionValue,
					getTreeTransferObject());
			node.setCreateDescription(
					new CreationDescription(
							getTreeTransferObject(), reactionValue,
							null, null, null, -1, false,true));
		}
		node.setTransferObject(getTreeTransferObject());
		node.init(reactionValue);
		node.createChilds();
		add(node);
	}
	/**
	 * Three independent checks, each of which may replace `node`: a compound expression whose
	 * operator relation resolves, then a value or known variable, then an unknown variable, which
	 * gets an `EmptyOperatorNode`. Only the compound-expression case passes the operator into the
	 * creation description.
	 */
	private void createValueDescriptionChilds(
			ValueDescription nodeVDescr) {
		TransactionObjectManager tom = getTreeTransferObject().getTom();
		ValueDescriptionNode node = null;
		Operator op = null;
		boolean isCExpr = nodeVDescr.getGroup() == POC.COMPEXPR;
		boolean isValue = nodeVDescr instanceof Value;
		boolean isVariable = nodeVDescr instanceof Variable;
		boolean isUnknownVariable =
			TreeTransferObject.isUnknownVariable(nodeVDescr);
		if (isCExpr) {
			op = (Operator) tom.selectRelatedObject(
					nodeVDescr, PRC.COMPEXPR_HAS_OP);
		}
		if (isCExpr && op != null) {
			node = (ValueDescriptionNode) createInstance(
					1,
					nodeVDescr, getTreeTransferObject());
			// On the first build, a compound expression with a derived type T makes T the expected
			// type. On a later `recreate` the flag is already true, so T is kept even though the
			// subtree changed. If the derived type is null, `setExpectedDataType` ignores it, yet
			// the flag is still set here.
			if (!typeCheckFinished) {
				setExpectedDataType(getDerivedType(nodeVDescr));
				typeCheckFinished = true;
			}
			node.setCreateDescription(
					new CreationDescription(getTreeTransferObject(),
							nodeVDescr,
							PRC.COMPEXPR_HAS_OP,
							op,
							getExpectedDataType(),
							-1, false,true));
		}
		if (isValue || (isVariable && !isUnknownVariable)) {
			node = (ValueDescriptionNode) createInstance(
					1,
					nodeVDescr, getTreeTransferObject());
			if (!typeCheckFinished) {
				setExpectedDataType(getDerivedType(nodeVDescr));
				typeCheckFinished = true;
			}
			node.setCreateDescription(
					new CreationDescription(
							getTreeTransferObject(),
							nodeVDescr,
							PRC.COMPEXPR_HAS_OP,
							null,
							getExpectedDataType(),
							-1, false,false));
		}

		if (TreeTransferObject.isUnknownVariable(nodeVDescr)) {
			node = new EmptyOperatorNode();
			node.setCreateDescription(
					new CreationDescription(
							getTreeTransferObject(),
							nodeVDescr,
							PRC.COMPEXPR_HAS_OP,
							null,
							getExpectedDataType(),
							-1, false,true));
			typeCheckFinished = true;

		}
		// The child receives the root's expected type, so its own checks run against the type
		// fixed on the first build.
		node.setExpectedDataType(getExpectedDataType());
		node.setTransferObject(getTreeTransferObject());
		node.init(nodeVDescr);
		node.createChilds();
		add(node);

	}

	/**
	 * Closes this tree's tab through the tree generator.
	 */
	private void doCancel() {
		TreeGenerator tc = (TreeGenerator) getTransferObject().getTreeCreator();
		if (isTreeChanged()) {
			tc.deleteTab(getTransferObject());
		} else {
			tc.deleteTab(getTransferObject());
		}
	}

	/**
	 * Order matters: the check runs first, and a failure returns with the tab still open. Cleanup
	 * and matching happen before `commit`, so their deletions go into the same transaction.
	 */
	private void doSave() {
		TreeGenerator tc = (TreeGenerator) getTransferObject().getTreeCreator();
		TransactionObjectManager top =
			getTreeTransferObject().getTom();
		if (!commitPossibleWithNotification()) {
			return;
		}
		TreeEditable CL =  getCleanedTree();
		top.commit();
		// An original that was not empty gets a report of its relations. An empty original gets
		// just the new object's id, which is shown and also logged.
		if (!TreeTransferObject.isEmptyTreeObject(initialLinkedObject)) {
			showRelationsToOldObject(CL);
		} else {
			String s = CP.getText(2335) +
				":"  + CL.getIdString() + "\n";
			POHelper.promptMessage(getTransferObject().
					getTreePanel(), s, 2336);
			JLog.error(s);
		}
		tc.deleteTab(getTransferObject());
	}


	/**
	 * First deletes unreachable objects created in this transaction. It then hands the objects
	 * referenced from outside the tree to `TreeMatch` and returns what `findMatchButtomUp` yields
	 * for the edited copy. The result is null for tree types outside 1 to 4.
	 */
	public TreeEditable getCleanedTree() {
		TreeMatch tm;
		HashSet referencedFromTheOutside;
		TransactionObjectManager tom =
			getTreeTransferObject().getTom();
		TreeEditable result = null;
		treeCleanUp();
		switch (treeType) {
		case 1:
		case 2:
		case 3:
		case 4:
			TreeEditable originalroot = getLinkedObject();
			referencedFromTheOutside =
				TreeMatchTest.getReferencedFromTheOutside(tom);
			tm = new TreeMatch(
					tom,
					2,
					referencedFromTheOutside,
					treeType);
			result =	tm.findMatchButtomUp(getLinkedObject());
			break;

		default:
			break;
		}
		return result;
	}


	/**
	 * Placeholder object of the current tree type, taken from the transaction; null while the tree
	 * type is still 0.
	 */
	public TreeEditable getEmptyNode() {
		TransactionObjectManager tom = getTransferObject().getTom();
		switch (treeType) {
		case 1:
			return TreeTransferObject.getUnknownVariable(tom);
		case 2:
			return TreeTransferObject.getEmptyReaction(tom);
		case 3:
		case 4:
			return TreeTransferObject.getEmptyEventAssessment(tom);
		default:
			return null;
		}
	}
	@Override
	public TreeEditable getEmptyTreeEditable(CreationDescription creDe) {
		return null;
	}
	public DataType getExpectedDataType() {
		return expectedDataType;
	}
	@Override
	public int getLabelId() {
		return 0;
	}
	@Override
	public synchronized JPopupMenu getNodePopup() {
		popupElementsListening = new ArrayList<>();
		setUpPopup();
		if (nodePopup != null &&
				nodePopup.getComponentCount() == 0) {
			nodePopup.add(new JMenuItem(
					CP.getText(2082),
					CP.getIcon(202)));
		}
		return nodePopup;
	}
	@Override
	public String getToolTipText() {
		ToolTipInfo tpi =  getToolTipContainer();
		tpi.clear();
		initToolTipText();
		return tpi.getToolTipText();
	}
	public int getTreeType() {
		return treeType;
	}

	@Override
	public void init(TreeEditable linkedObject) {
		initialLinkedObject = linkedObject;
		setTreeType(initialLinkedObject);
		printTree(linkedObject,true);
		// the node works on a copy so the original stays untouched until commit
		super.init(linkedObject.deepCopy(getTransferObject().getTom()));
	}
	@Override
	protected void initToolTipText() {
		setTreeCheckResult();
		String s = "";
		ToolTipInfo tpi =  getToolTipContainer();
		tpi.clear();
		if (treeCheckResult.isErrorFound()) {
			switch (treeType) {
			case 1:
				tpi.addLabelNoMsg(2436);
				break;
			case 2:
				tpi.addLabelNoMsg(2439);
				break;
			case 3:
			case 4:
				tpi.addLabelNoMsg(2440);
				break;
			default:
				break;
			}
			tpi.addLabel(2437);
			tpi.addMsg(CP.getErrorCodeText(treeCheckResult));
			tpi.addLabel(2438);
			tpi.addMsg(treeCheckResult.
					getErrorPositionInTree().toString());
		} else {
			switch (treeType) {
			case 1:
				tpi.addLabelNoMsg(2444);
				tpi.addLabel(CP.getText(2237));
				DataType dt =
					((TypecheckResult) treeCheckResult).
					getDerivedType();
				if (dt == null) {
					s += CP.getText(2441);
				} else {
					s += dt.toString();
				}
				tpi.addMsg(s);
				break;
			case 2:
				tpi.addLabelNoMsg(2442);
				break;
			case 3:
			case 4:
				tpi.addLabelNoMsg(2443);
				break;
			default:
				break;
			}
		}
	}
	@Override
	public boolean isDeleteAllowed() {
		return false;
	}
	@Override
	public boolean isRootNode() {
		return true;
	}
	public boolean isShowPopup() {
		return showPopup;
	}



	/**
	 * Removes all children and tells the model, so views drop the old nodes before `createChilds`
	 * builds new ones and clears the cached check.
	 */
	public void recreate() {
		removeAllChildren();
		getTransferObject().getTreeModel().nodeStructureChanged(this);
		createChilds();
	}
	private void selectNodeWithError() {
		// Runs a fresh check rather than using the cache, and passes no expected data type even
		// for type 1. Nothing happens when no error is found.
		TreeCheckResult tcr = getLinkedObject().checkTree(
				getTreeTransferObject().getEvalContext(),
				getTreeTransferObject().isCheckCompletness());
		if (tcr.isErrorFound()) {
			selectNode(tcr.getErrorPositionInTree());
		}
	}

	/**
	 * A null argument leaves both the type and the flag unchanged.
	 */
	public void setExpectedDataType(DataType expectedDataType) {
		if (expectedDataType != null) {
			this.expectedDataType = expectedDataType;
			typeCheckFinished = true;
		}
	}

	public void setShowPopup(boolean showPopup) {
		this.showPopup = showPopup;
	}


	private void setTreeCheckResult() {
		// The check result is cached; createChilds and the tree model events reset it to null, so
		// every edit is checked afresh.
		if (treeCheckResult != null) {
			return;
		}
		// An empty tree gets error code 296 directly, without calling `checkTree`. Only type 1 is
		// checked against the expected data type.
		TreeEditable tree =  getLinkedObject();
		if (TreeTransferObject.isEmptyTreeObject(tree)) {
			treeCheckResult = new TreeCheckResultImpl(
					296, tree);
		} else if (treeType == 1) {
			treeCheckResult = tree.checkTree(
					getTreeTransferObject().getEvalContext(),
					expectedDataType,
					getTreeTransferObject().isCheckCompletness());
		}   else {
			treeCheckResult =
					tree.checkTree(
							getTreeTransferObject().getEvalContext(),
							getTreeTransferObject().isCheckCompletness());


		}
	}

	/**
	 * Later checks override earlier ones. An object matching none of the three types leaves
	 * `treeType` unchanged.
	 */
	public void setTreeType(TreeEditable linkedObject) {
		boolean isVD = linkedObject instanceof ValueDescription;
		boolean isReaction = linkedObject instanceof Result;
		boolean isAssessment = linkedObject instanceof EventAssessment;
		if (isVD) {
			treeType = 1;
		}
		if (isReaction) {
			treeType = 2;
		}
		if (isAssessment) {
			if (getTreeTransferObject().isDirectCompensation()) {
				treeType = 3;
			} else {
				treeType = 4;
			}
		}
	}
	@Override
	protected void setUpPopup() {
		boolean treeChanged = false;
		MaintTreeTabbedPane tabbedPane;
		if (!showPopup) {
			nodePopup = new JPopupMenu();
			gotoErrorMenu = new JMenuItemMultiLang(
					2435, 278);
			nodePopup.add(gotoErrorMenu);
			gotoErrorMenu.setActionCommand(
					"GOTOERROR");
			gotoErrorMenu.addActionListener(this);
		} else {
			treeChanged = isTreeChanged();
			nodePopup = new JPopupMenu();
			saveMenu = new JMenuItemMultiLang(
					2046, 211);
			nodePopup.add(saveMenu);
			gotoErrorMenu = new JMenuItemMultiLang(
					2435, 278);
			nodePopup.add(gotoErrorMenu);
			cancelMenu =
				new JMenuItemMultiLang(
						2048, 341);
			nodePopup.add(cancelMenu);
			saveMenu.setActionCommand("SAVE");
			gotoErrorMenu.setActionCommand(
					"GOTOERROR");
			cancelMenu.setActionCommand(
					"CANCEL");
			saveMenu.setEnabled(treeChanged);
			saveMenu.addActionListener(this);
			cancelMenu.addActionListener(this);
			gotoErrorMenu.addActionListener(this);
			tabbedPane = getTreeTransferObject().getTabbedPane();
			if (tabbedPane != null && tabbedPane.getComponentCount() > 0) {
				int componentNumber =
					tabbedPane.
					getSelectedIndex();
				if (treeChanged) {
					tabbedPane.setIconAt(
							componentNumber, CP.getIcon(211));
				} else {
					tabbedPane.setIconAt(
							componentNumber, CP.getIcon(209));
				}
			}
		}
		// Runs a check, notifies the commit listeners and enables goto-error only when that check
		// found an error.
		this.gotoErrorMenu.setEnabled(
				!commitPossibleWithoutNotification());
	}

	/**
	 * Does nothing for an empty original or a tree that checks out. Otherwise it queues an error
	 * dialog on the Swing event thread with a message id chosen by tree type; id 1 is used for an
	 * unknown type.
	 */
	public void setUserNotifyFlag() {
		if (TreeTransferObject.isEmptyTreeObject(
				initialLinkedObject) || commitPossibleWithoutNotification()) {
			return;
		}

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				int msg = 1;
				switch(treeType) {
				case 1 :
					msg = 2436;
					break;
				case 2 :
					msg = 2439;
					break;
				case 3 :
				case 4 :
					msg = 2440;
					break;
				default:
					break;
				}
				POHelper.promptError(
						Session.instance().getMainFrame(),
						msg,
						msg);
			}
		});
	}

 /**
  * Builds a text with the original's id and the new tree's id. It then adds one line per object
  * related to the original, for each relation type `RelationHelper` lists for the original, and
  * shows and logs the text.
  */
 private void showRelationsToOldObject(TreeEditable newTree) {
	 TransactionObjectManager top = getTransferObject().getTom();
	 Iterator it = RelationHelper.getPRCs4POC(initialLinkedObject).getRelationFromDescriptions();
	 String s = CP.getText(2340) +
	 						":"  + initialLinkedObject.getIdString() + "\n" +
	   CP.getText(2335)+
	   ":" + newTree.getIdString() + "\n";
	 while(it.hasNext()) {
		 RelationDescription rd = (RelationDescription) it.next();
		 Iterator descendants =
			top.selectRelatedObjects(
					initialLinkedObject,
					rd.getPersistentRelationType(),
						PartnerFrom.singleton());
		 while(descendants.hasNext()) {
			s += ((Persistent) descendants.next()).
				toInternalString(false) + "\n";
		 }
	 }
		POHelper.promptMessage(getTransferObject().
				getTreePanel(), s, 2336);
		JLog.error(s);


 }

	@Override
	public String toString() {
		return "Root Node";
	}

	// deletes tree objects created in this transaction that are no longer reachable from the tree
	private void treeCleanUp() {
		// Builds the set of objects still reachable from the edited tree, then walks the objects
		// created since the transaction's last checkpoint. Only `TreeEditable` objects outside
		// that set are deleted together with their relations; a locked object is left in place and
		// the walk continues.
		if (JLog.isTraceDebug()) {
			JLog.debug("Tree Cleanup started");
		}
		TreeEditable tree = getLinkedObject();
		TransactionObjectManager tom = getTreeTransferObject().getTom();
		HashSet alive = new HashSet();
		tree.collectAlive(alive, tom);
		Persistent po = null;
		Iterator it = tom.getCreatedObjectsOfTransactionUnitLastCheckPoint();
		while (it.hasNext()) {
			po = (Persistent) it.next();
			if (po  instanceof TreeEditable &&
					!alive.contains(po)) {
				try {
					printTextInStars("ID: " + po.getIdString() + " : " + po.getGroup());
					tom.deletePersistentObjectAndItsRelations(po);
				} catch (PersistentObjectIsLockedException e) {
				}
			}
		}
		if (JLog.isTraceDebug()) {
			JLog.debug("Tree Cleanup Ended");
		}
	}




	@Override
	public void treeNodesChanged(TreeModelEvent event) {
		treeCheckResult = null;
		setUpPopup();
	}

	@Override
	public void treeNodesInserted(TreeModelEvent event) {
		treeCheckResult = null;
		setUpPopup();
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent event) {
		treeCheckResult = null;
		setUpPopup();
	}

	@Override
	public void treeStructureChanged(TreeModelEvent event) {
		// A structure change also refreshes the root's icon and text.
		treeCheckResult = null;
		setUpPopup();
		updateRenderer();
	}


	/**
	 * Icon 391 when the tree checks out, 415 when it does not, with text 2365; the opened and
	 * closed renderings get the same icon and text.
	 */
	private void updateAssessmentRenderer() {
		int icon =
			commitPossibleWithoutNotification() ? 391 :
				415;
				getOpenedComponent().addIcon(icon);
				getClosedComponent().addIcon(icon);
				getOpenedComponent().addText(2365);
				getClosedComponent().addText(2365);
	}

	@Override
	public void updateRenderer() {
		getOpenedComponent().clearComponents();
		getClosedComponent().clearComponents();
		switch (treeType) {
		case 1 :
			updateValueDescriptionRenderer();
			break;
		case 2 :
			updateResultRenderer();
			break;
		case 3 :
		case 4 :
			updateAssessmentRenderer();
			break;
		default:
			break;
		}
	}



	/**
	 * Same icon rule as the assessment renderer, with text 2276.
	 */
	private void updateResultRenderer() {
		int icon =
			commitPossibleWithoutNotification() ? 391 :
				415;
				getOpenedComponent().addIcon(icon);
				getClosedComponent().addIcon(icon);
				getOpenedComponent().addText(2276);
				getClosedComponent().addText(2276);
	}
	/**
	 * Same icon rule, with text 2277.
	 */
	private void updateValueDescriptionRenderer() {

		int icon =
			commitPossibleWithoutNotification() ? 391 :
				415;
				getOpenedComponent().addIcon(icon);
				getClosedComponent().addIcon(icon);
				getOpenedComponent().addText(2277);
				getClosedComponent().addText(2277);

	}
}
