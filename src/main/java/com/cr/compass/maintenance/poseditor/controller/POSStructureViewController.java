package com.cr.compass.maintenance.poseditor.controller;

import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.model.POSEditorModel;
import com.cr.compass.maintenance.poseditor.model.UIPOSAssesmentMethodNode;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.model.UIPosNodeImpl;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.SavePOSModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * POSStructureViewController is a simple controller
 * for the structure view of the POS Descriptions Editor.
 *
 */
public class POSStructureViewController implements TreeSelectionListener, MouseListener {

	/**
	 * Shared with the POS editor as a whole; the modification node, the consistency flag and the
	 * tree model are all read from and written to this model.
	 */
	private POSEditorModel 			model;
	private POSEditorView 			view;
	private POSEditorController 	posEditorController;
	
	// only used when user clicks Save option in dialog on invalid editor data
	private SavePOSModel 			saveAction; 

	private static final String OLD_MODIFICATION_NODE = "oldModificationNode = ";
	private static final String OLD_MODIFICATION_CONTEXT = "oldModificationContext = ";
	private static final String NEW_MODIFICATION_CONTEXT = "newModificationContext = ";

	/**
	 * The view is not passed here; setView must be called before any tree or mouse event arrives,
	 * because both listeners and saveAction dereference view.
	 */
	public POSStructureViewController(POSEditorModel model, POSEditorController posEditorController) {
		this.model = model;
		this.posEditorController = posEditorController;
	}

	/**
	 * Generic method that prompts user if he wants to save changes made
	 * to a model in an invalid state.
	 * @param modificationNode the node in the model for which the user was prompted
	 *                         to save changes.
	 */
	private void askSave(AbstractUINode modificationNode) {
		// The dialog offers only YES and NO, but closing it yields CLOSED_OPTION, which is passed
		// on unchanged to saveChanges.
		int choice =
			JOptionPane.showConfirmDialog(
				view,
				CP.getMaintenanceText(
					1002,
					16014,
					LanguageManager.getMainLocale()),
				CP.getMaintenanceText(
					1002,
					16015,
					LanguageManager.getMainLocale()),
				JOptionPane.YES_NO_OPTION);

		// Save the changes the user wants to get saved
		saveChanges(modificationNode, choice);
	}

	/**
	 * Calculates the y coordinate for the popup menu in the structure view.
	 * The point of this method is to make sure the popup menu does not get cut off.
	 * @param structureView the edit pane (containing the structure view of the POS node).
	 * @param popupMenu the popup menu with actions that a right-click on a tree node will generate.
	 * @param y the y co-dinate of the cursor when the right mouse button was released.
	 */
	private int calculateYCoordinate(JComponent structureView, JPopupMenu popupMenu, int y) {
		// The estimate assumes about 19 pixels per popup item for the overflow test and shifts by
		// 20 per item, so the menu is moved up slightly further than needed. Example: pane height
		// 400, 5 items, y 350 gives 350 + 95 > 400, so y becomes 400 - 100 = 300.
		Dimension paneSize = structureView.getSize();
		int numElements = popupMenu.getComponentCount();

		if (y + 19 * numElements > paneSize.getHeight()) {
			// With many items in a short pane this result can be negative, which places the menu
			// above the top of the component.
			return (int) (paneSize.getHeight() - 20 * numElements);
		}
		return y;
	}

	public void mouseClicked(MouseEvent me) {
	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}

	/**
	 * Platforms differ on whether the popup trigger is the press or the release, so both events
	 * route here; isPopupTrigger is true on only one of them.
	 */
	public void mousePressed(MouseEvent me) {
		if (me.isPopupTrigger()) {
			mouseReleased(me);
		}
	}

	public void mouseReleased(MouseEvent me) {
		if (me.isPopupTrigger()) {

			// === I. Get coordinates of the mouse-click and the node to which it corresponds === 

			int x = me.getX();
			int y = me.getY();
			// Null when the click misses every row; the save check and the popup are then skipped,
			// but editors are still stopped.
			TreePath tp = view.getStructureView().getPathForLocation(x, y);
			AbstractUINode newModificationNode = null;
			if (tp != null) {
				newModificationNode = (AbstractUINode) tp.getLastPathComponent();
			}

			// === II. Stop any editing in progress === 

			view.getScreenDescriptionView().stopCellEditors();

			// === III. Check if the current (i.e. old) node being edited has changed ===

			AbstractUINode oldModificationNode = model.getModificationNode();
			
			// The save prompt is only considered when there are unsaved changes and both the
			// clicked node and the currently edited node are known.
			if (
				!model.isConsistent() && 
				newModificationNode != null && 
				oldModificationNode != null)
			{

				POSModule oldPOSModule = null;
				POSModule newPOSModule = null;

				// === Get POSModule that belongs to oldModificationNode === 

				if (oldModificationNode instanceof UIPOSModuleNode) {
					oldPOSModule = ((UIPOSModuleNode) oldModificationNode).getPersistentPOSModule();
				} 
				else if (oldModificationNode instanceof UIPosNodeImpl) {
					// Assumes the user object of a UIPosNodeImpl is a POSNode; any other user
					// object throws ClassCastException here.
					TransactionObjectManager tom = ((POSNode) oldModificationNode.getUserObject()).getTransactionObjectManager();
					oldPOSModule = ((UIPosNodeImpl) oldModificationNode).getPOSModule(tom);
				} 
				else if (oldModificationNode instanceof UIScreenNode) {
					oldPOSModule = (POSModule) ((UIScreenNode) oldModificationNode).getSourceType();
				}

				// === Get POSModule that belongs to newModificationNode === 

				if (newModificationNode instanceof UIPOSModuleNode) {
					newPOSModule = ((UIPOSModuleNode) newModificationNode).getPersistentPOSModule();
				} 
				else if (newModificationNode instanceof UIPosNodeImpl) {
					TransactionObjectManager tom = ((POSNode) newModificationNode.getUserObject()).getTransactionObjectManager();
					newPOSModule = ((UIPosNodeImpl) newModificationNode).getPOSModule(tom);
				} 
				else if (newModificationNode instanceof UIScreenNode) {
					newPOSModule = (POSModule) ((UIScreenNode) newModificationNode).getSourceType();
				}


				// === If the modification node no longer belongs to the new POS Module === 
				// === Ask if changes must be saved ===

				if (oldPOSModule == null || oldPOSModule != newPOSModule) {
					askSave(oldModificationNode);
				}
			}

			// === IV. Fill popup menu and display it (if there is anything to be done with that node) ===

			if (tp != null) {
				view.getStructureView().setSelectionPath(tp);
				// The modification node is replaced only after the save prompt, so askSave still
				// receives the node the pending changes belong to.
				model.setModificationNode(newModificationNode);

				// These are separate ifs rather than else-ifs; a node matching several types would
				// show the popup more than once.
				if (UIScreenNode.class.isInstance(newModificationNode)) {
					view.getActionView().setModel((UIScreenNode) model.getModificationNode(), true);
					view.getActionView().pack();
					view.getActionView().show(view.getStructureView(), x, calculateYCoordinate(view.getStructureView(), view.getActionView(), y));
				}
				if (UIPOSModuleNode.class.isInstance(newModificationNode)) {
					view.getActionView().setModel((UIPOSModuleNode) model.getModificationNode());
					view.getActionView().pack();
					view.getActionView().show(view.getStructureView(), x, calculateYCoordinate(view.getStructureView(), view.getActionView(), y));
				}
				if (UIPosNodeImpl.class.isInstance(newModificationNode)) {
					view.getActionView().setModel((UIPosNodeImpl) model.getModificationNode());
					view.getActionView().pack();
					view.getActionView().show(view.getStructureView(), x, calculateYCoordinate(view.getStructureView(), view.getActionView(), y));
				}
				if (UIPOSAssesmentMethodNode.class.isInstance(newModificationNode)) {
					// The flag passed here is the inverted consistency state at the moment of the
					// click, not a fixed true as for screens.
					view.getActionView().setModel((UIPOSAssesmentMethodNode) model.getModificationNode(), !model.isConsistent());
					view.getActionView().pack();
					view.getActionView().show(view.getStructureView(), x, calculateYCoordinate(view.getStructureView(), view.getActionView(), y));
				}
			}
		}
	}

	/**
	 * Saves the changes to the POS Module indicated by 'changedNode'
	 * if the specified userChoice was to save it.
	 * \pre changedNode != null 
	 * @param changedNode the changed POS Module node
	 * @param userChoice representation of the user choice (as taken
	 *                   from javax.swing.JOptionPane)  
	 */
	private void saveChanges(AbstractUINode changedNode, int userChoice) {
		// The event id is only the node's hash code; SavePOSModel is expected to act on the
		// recorded user choice, not on the id.
		ActionEvent saveEvent = 
			new ActionEvent(
				changedNode,
				changedNode.hashCode(),
				changedNode.toString());
		saveAction.setUserChoice(userChoice);
		saveAction.actionPerformed(saveEvent);
	}

	public void setView(POSEditorView aView) {
		view = aView;
		// The save action is bound to the view given here, so calling setView again creates a new
		// action for the new view.
		saveAction = new SavePOSModel(view, model);
	}

	/**
	 * Changes the visible POS Properties View depending on the
	 * type of the specified node.
	 *
	 * @param node the node for which the Properties View will be shown.
	 */
	private void updatePOSPropertyView(AbstractUINode node) {
		// Independent checks: the last matching type decides which properties panel stays visible.
		if (UIPOSAssesmentMethodNode.class.isInstance(node)) {
			view.hideDetailView();
		}
		if (UIPosNodeImpl.class.isInstance(node)) {
			view.getPosPropertyView().getPosNodeView().setModel((UIPosNodeImpl) node);
			view.showPOSNodeProperties();
		}
		if (UIPOSModuleNode.class.isInstance(node)) {
			view.getPosPropertyView().getPosModuleView().setModel(((UIPOSModuleNode) node).getPersistentPOSModule());
			view.showPOSModuleProperties();
		}
		if (UIScreenNode.class.isInstance(node)) {
			view.getScreenDescriptionView().setModel((UIScreenNode) node);
			view.showScreenProperties();
		}
	}

	/**
	 * If the newModificationNode is of type UIPOSModuleNode, it makes sure its
	 * tree representation is properly initialized, and if the tree has not been
	 * initialized before, then it expands the path in the tree to the first node
	 * below the POS Assessment Method.
	 * If the newModificationNode is of type UIScreenNode, its questions and
	 * relations are initialized.
	 *
	 * @param newModificationNode the newly selected tree node in the view 
	 */
	private void updatePOSStructureView(AbstractUINode newModificationNode) {
		if (newModificationNode instanceof UIPOSModuleNode) {
			UIPOSModuleNode node = (UIPOSModuleNode) newModificationNode;
			JTree view = this.view.getStructureView();
			// Initialisation and the first expansion happen only once per module node; later
			// selections only re-run checkTree.
			if (!node.isInitialized()) {
				// disable view for other actions while tree is expanded
				this.view.setResponsive(false);
				node.init();

				// actualPath is actually the path of 1-st- level child node of
				// the POSAssessmentMethod of the POSModule 
				TreePath actualPath = null;
				Enumeration enumeration = node.breadthFirstEnumeration();
				while (enumeration.hasMoreElements())
				{
					AbstractUINode treeNode = (AbstractUINode) enumeration.nextElement();
					// Breadth-first order means the shallowest child of an assessment-method node
					// is found first, and only that single path is expanded.
					if (treeNode.getParent() instanceof UIPOSAssesmentMethodNode)
					{
						actualPath = new TreePath( ((DefaultTreeModel )this.view.getModel()).getPathToRoot(treeNode));
			    		view.expandPath(actualPath);
			    		break;
					}
				}
				// re-enable view
				this.view.setResponsive(true);
			}
			node.checkTree(view);
		}
		
		if (newModificationNode instanceof UIScreenNode) {
			UIScreenNode node = (UIScreenNode) newModificationNode;
			// Ensures questions associated with current UIScreen have
			// already been read, so that no modification list is built
			node.initQuestions();
			node.initRelations(node.getPersistentScreen());
		}
	}

	/**
	 * Makes sure the editors for the UIScreen shown in the structure view
	 * have stopped their editing.
	 * Relevant Properties views are displayed depending on the node type.
	 *
	 * @param event the event generated by the JTree when a new node was selected.
	 */
	public void valueChanged(TreeSelectionEvent event) {
		// === I. Check if the data in the editors are consistent === 

		view.getScreenDescriptionView().stopCellEditors();

		// If data is not valid, stop everything, and don't allow user to proceed
		// before the data in the editors has been fixed.
		if (!posEditorController.editorsAreConsistent()) {
			JTree structureView = view.getStructureView();
			// Reselecting the old node fires valueChanged again; that nested call returns at this
			// same check while the editors remain inconsistent.
			TreePath inconsistentNodePath = 
				new TreePath(((DefaultTreeModel) view.getModel()).getPathToRoot(model.getModificationNode()));
			structureView.expandPath(inconsistentNodePath);
			structureView.setSelectionPath(inconsistentNodePath);
			return;
		}

		// === II: Get old and new tree nodes === 

		TreePath oldPath = event.getPath();
		TreePath newLeadSelectionPath = event.getNewLeadSelectionPath();
		// getPath returns the first path changed by the event, which may be a deselected path
		// rather than the newly selected one, despite the local names.
		AbstractUINode newModificationNode = (AbstractUINode) oldPath.getLastPathComponent();

		AbstractUINode oldModificationNode = model.getModificationNode();

		if (JLog.isTraceInfo()) {
			JLog.info(16384,	OLD_MODIFICATION_NODE + oldModificationNode);
		}

		if (newModificationNode != null) {
			model.setModificationNode(newModificationNode);
		}

		// === III: Check if the modification node has actually changed === 

		if (newLeadSelectionPath != null) {
			// oldModificationNode is dereferenced here without a null check, so the model must not
			// be inconsistent while no node has been edited yet.
			if (!model.isConsistent()) {
				if (JLog.isTraceInfo()) {
					JLog.info(
						16384,
						"ScreenDescription Selection has changed to: " + newModificationNode);
				}

				// Get context of both old (at Selection time) and new modification node
				AbstractUINode oldContext = oldModificationNode.determineContext();
				if (JLog.isTraceInfo()) {
					JLog.info(16384,	OLD_MODIFICATION_CONTEXT + oldContext);
				}
				AbstractUINode newContext = newModificationNode.determineContext();
				if (JLog.isTraceInfo()) {
					JLog.info(16384, NEW_MODIFICATION_CONTEXT	+ newContext);
				}

				// === IV: Ask if changes must be saved ===
				// The check is skipped if the old context is null.
				if (oldContext != null && !oldContext.equals(newContext)) {
					askSave(oldModificationNode);
				}
			}
			updatePOSStructureView(newModificationNode);
			updatePOSPropertyView(newModificationNode);
		}
	}
}
