package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.model.UIPosNodeImpl;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.constants.PRC;

import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
* Action to add a (new) screen description to a POS Node 
* 
*
*/
public class AddScreenDescriptionToPOSNode extends AbstractRexAction {

	private static final ImageIcon ICON = CP.getIcon(469);

	private static final String DISPLAY_NAME =
		CP.getMaintenanceText(
				1002,
				16116,
			LanguageManager.getMainLocale());

	/**
	 * The AddScreenDescriptionToPOSNode creates a AddScreenDescriptionToPOSNode object which when 
	 * run will add a new ScreenDescription to the POS node that initiated it.
	 *
	 * @param view is the reference to the main editor view which allows
	 * POSEditor to have the same "look and feel" for all its context
	 * @param model is the reference to the editor model which is used for the view
	 */
	public AddScreenDescriptionToPOSNode(EditorView view, EditorModel model) {
		super(view, model, DISPLAY_NAME, ICON);
	}

	/**
	 * Determines index of first screen child in UI Hierarchy under UIPOSNode
	 *
	 * @param uiPOSNodeImpl is the UIPosNodeImpl for which screen is to be determined
	 * @return index of first screen child
	 */
	private int determineIndexOfFirstScreenChild(UIPosNodeImpl uiPOSNodeImpl){
		// -1 means the node has no UIScreenNode children. Non-screen children that come before the
		// first screen keep their positions.
		int indexOfFirstScreenChild = -1;
		for (Enumeration e = uiPOSNodeImpl.children(); e.hasMoreElements();)
		{
			AbstractUINode childNode = (AbstractUINode) e.nextElement();
			if (UIScreenNode.class.isInstance(childNode)) {
				indexOfFirstScreenChild = uiPOSNodeImpl.getIndex(childNode);
				break;
			}
		}

		return indexOfFirstScreenChild;

	}


	/**
	 * Executes addition of ScreenDescription
	 */
	public void run() {
        JTree structureView = view.getStructureView();

        if (JLog.isTraceInfo()) {
            JLog.info(
                16384,
                "Adding screen description...");
        }
        
        // initiator must be a UIPosNodeImpl, otherwise a ClassCastException is thrown; tom is the
        // transaction manager inherited from the base action.
        UIPosNodeImpl uiPOSNode = (UIPosNodeImpl)initiator;
        POSModule posModule = uiPOSNode.getPOSModule(tom);
 	           
        SourceObjectDescription sod = 
        	posModule.
        		getPOSAssessMethod(tom).
        			getUIContext(tom).
        				getSourceDescription(tom, posModule);
        
        // The screen's persistent description is created from the module's UI context, so the
        // relations below can use newUIScreen.getPersistentScreen().
        UIScreenNode newUIScreen = new UIScreenNode(sod, posModule);
        newUIScreen.updateAuthorAndDateInfo();
        
        // insert as first UIScreenNode child
        
        // get index of first child screen because it is needed to construct
        // appropriate relation
        int indexOfFirstScreenChild =  determineIndexOfFirstScreenChild(uiPOSNode);
        
        if (indexOfFirstScreenChild == -1){ // no screen node found at all 
        	uiPOSNode.add(newUIScreen); // add regularly
        }
        else { // at least one node is already child of current POSNode => insert in 
        	// front, update internal structure and concerned relations
        	
        	// first get persistent screen which will be 'overlaid' by new screen
     		UIScreenNode childUIScreen = (UIScreenNode) uiPOSNode.getChildAt(indexOfFirstScreenChild);          			
   			UIScreenDescription persistentScreendescriptionAfter = childUIScreen.getPersistentScreen();
   			
   			// relation between new and previous one
   			tom.createPersistentRelation(
   					newUIScreen.getPersistentScreen(), 
   					PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR, 
   					persistentScreendescriptionAfter
   			);

        	uiPOSNode.insert(newUIScreen, indexOfFirstScreenChild); // insert new PersistentScreen
        }
        
        // set relation between POSNode and this PersistentScreen
        // remove potential previous one
        UIElementDescription.setRelationAndRemovePreviousOne(			
                tom,
                uiPOSNode.getPersistentPOSNode(),
                PRC.POSNODE_HAS_UISCREENDESCR,
                newUIScreen.getPersistentScreen()
            );
 
        // Marking the node inconsistent is what later makes the structure controller offer to save
        // when the selection leaves this module.
        model.setInconsistent(uiPOSNode);
        model.nodeStructureChanged(uiPOSNode);
       
        

        // Selecting the new screen fires valueChanged, which prepares and shows the screen before
        // its root is set in the screen structure view.
        structureView.setSelectionPath(
            new TreePath(
                ((DefaultTreeModel) structureView.getModel()).getPathToRoot(newUIScreen)));
        ((DefaultTreeModel) view.getScreenDescriptionView().getScreenStructureView().getModel()).setRoot(newUIScreen);
	}

}
