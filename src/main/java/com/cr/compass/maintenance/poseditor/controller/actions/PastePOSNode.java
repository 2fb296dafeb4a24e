package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.knowledge.assessment.BenefitFilter;
import com.cr.compass.knowledge.assessment.EventFilter;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.pos.dialog.model.FilterMap;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.model.UIPosNodeImpl;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfigAction;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.ICopyConfigListener;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.SimpleArrayList;
import com.cr.compass.util.SimpleList;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * PastePOSNode implements the action that pastes a copy of the clipboard
 * POSNode into a POSModule or below another POSNode.
 */
public class PastePOSNode extends AbstractRexAction implements ICopyConfigListener 
{
    //---------------------------------------------------------------
    // Member variables
    //---------------------------------------------------------------

    //mapping the old to new posnodes after copying
    private HashMap<Persistent, Persistent> oldNewMap = new HashMap<Persistent, Persistent>();
    

    // this action is used as a helper object not having its own name
    private DefineExistingNodeEntryConditionsAction defineEntryCondAction = null;

    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16139,
        LanguageManager.getMainLocale());
    private static final ImageIcon ICON = CP.getIcon(480);

    public PastePOSNode(EditorView view, 
                        EditorModel model)
    {
        super(view, model, DISPLAY_NAME, ICON);
        defineEntryCondAction = new DefineExistingNodeEntryConditionsAction( view, model);
    }

    /**
     * Performs the action
     */
    @Override
    public void run()
    {
        //---------------------------------------------------------------
        // source is the POSNode to be cloned
        //---------------------------------------------------------------

        // the impl wrapper
        UIPosNodeImpl uiOriginalPosNode = (UIPosNodeImpl)model.getClipboard();
        if(uiOriginalPosNode == null)
        {
            // Nothing has been copied yet, so leaving here keeps the module unchanged and leaves
            // no relations half built.
            JLog.warning("PastePosNode: clipped PosNode is null");
            return;
        }

        // get the wrapped original POSNode for cloning
        POSNode originalPosNode = uiOriginalPosNode.getPersistentPOSNode();

        //---------------------------------------------------------------
        // prepare target POSModule for paste
        //--------------------------------------------------------------
        POSModule targetModule = null;
        // The paste target is either a module, giving a new start node, or a POS node, giving a
        // new successor; any other initiator fails the cast below.
        if(initiator instanceof UIPOSModuleNode)
        {
            targetModule = ((UIPOSModuleNode)initiator).getPersistentPOSModule();
        }
        else
        {
            targetModule = ((UIPosNodeImpl)initiator).getPOSModule(tom); 
        }
        
        // A fresh map per paste keeps old-to-new pairs from an earlier paste from being applied to
        // this copy.
        oldNewMap = new HashMap<Persistent, Persistent>();
        // Source and target object managers are both tom, so the copy is made inside the same
        // transaction as the relations created below.
        CopyConfiguration configuration = new CopyConfiguration(tom, tom);
        // Only node copies are reported here; fireAction fills oldNewMap, which fixModuleChanges
        // reads right after the copy.
        configuration.addListener(CopyConfigAction.ACTION_COPY_POSNODE, this);
        
        //---------------------------------------------------------------
        // Deep copy the clipboard PosNode into the target module
        //--------------------------------------------------------------
        POSNode newPosNode = originalPosNode.deepCopy(configuration, targetModule);

        // This must follow deepCopy, because oldNewMap is only complete once the copy has
        // finished.
        fixModuleChanges(newPosNode, uiOriginalPosNode.getNodeChangeMap());

        // wrap the result and create its tree node
        UIPosNodeImpl uiNewPosNode = new UIPosNodeImpl(newPosNode, true);

        //---------------------------------------------------------------
        // Prepare the needed relations between module and first PosNode
        //---------------------------------------------------------------

        // defining list values
        
        // These two stay null; they are passed through unchanged to the helper calls below.
        Object duplicateToRelate = null;
        Object existingSourcePOSNodeObj = null;
        
        if(initiator instanceof UIPOSModuleNode)
        {
            // the new node becomes a start node of the module
            tom.createPersistentRelation(((UIPOSModuleNode)initiator).getPersistentPOSModule(),
                    PRC.POSMODULE_HAS_STARTNODE,uiNewPosNode.getPersistentPOSNode());
        }
        else           
        {
            UIPosNodeImpl sourceUIPosNode = ((UIPosNodeImpl)initiator);
            POSNode sourcePosNode = sourceUIPosNode.getPersistentPOSNode();
           
            //adding new POS to existing from node             
            SimpleArrayList sourceIncompleteBenTypeList = 
                 new SimpleArrayList(sourcePosNode.getValidBenefitTypes(this.tom, 
                                                                        new HashMap(), 
                                                                        new HashMap()));
             
            // Both lists are read before the new successor relation is added, so they describe the
            // drop target as it was before the paste.
            SimpleArrayList sourceValidEvtTypeList =
                    new SimpleArrayList(sourcePosNode.getValidEventTypes(this.tom, 
                                                                         new HashMap()));
                                                                       
            // Also counted before the new node is attached, so 0 means the pasted node is the
            // first non-screen child.
            int dropTargetChildCount = sourceUIPosNode.getNonScreenChildCount();
            
            tom.createPersistentRelation(sourcePosNode,PRC.POSNODE_HAS_SUCC,
					    				 uiNewPosNode.getPersistentPOSNode());
            
            // set up defaults to be used as a fall-back for superseded target nodes
            EventFilter backupEventFilter;
            BenefitFilter backupBenefitFilter;
            
            // get the event or benefit fall-back filter depending on the
            //  entry node type
            switch(uiNewPosNode.getEntrySpecificationType())
            {
                // Entry type 2 uses an event filter and entry type 3 uses a benefit filter; any
                // other type leaves the filters as they were copied.
                case 2:
                    SimpleList eventTypeToAdd = 
                        new SimpleList(newPosNode.getEventFilter(this.tom).getEventTypes(this.tom));
                    
                    // For a first child the new node takes over the target's event filter, or a
                    // filter built from its valid event types if it has none; otherwise the pasted
                    // types are merged among the existing siblings.
                    if(dropTargetChildCount == 0 )  // copy the event filter
                    {   
                        
                        backupEventFilter = sourcePosNode.getEventFilter(tom);
                        if(backupEventFilter == null)
                        {
                            backupEventFilter = FilterMap.getEventFilter(
                                new HashSet(sourceValidEvtTypeList), tom);
                        }
                        
                        newPosNode.setEventFilter(backupEventFilter, tom);
                    }
                    else    // move / merge new event filter
                    {
                        defineEntryCondAction.handleEventTypeMove(
                                (UIPosNodeImpl) duplicateToRelate, eventTypeToAdd,
                                (com.cr.compass.maintenance.gui.pos.dialog.model.EventTypeBenefitTypeCombination) existingSourcePOSNodeObj,sourceUIPosNode);
                        
                    }
                    break;
                    
                    
                case 3:
                    SimpleList benefitTypeToAdd = 
                        new SimpleList(newPosNode.getBenefitFilter(this.tom)
                                                             .getBenefitTypes(this.tom));
                    
                    // This follows the same first-child rule as the event case, but uses benefit
                    // filters and types.
                    if(dropTargetChildCount == 0 )  // copy the benefit filter
                    {
                        backupBenefitFilter = sourcePosNode.getBenefitFilter(tom);
                        if(backupBenefitFilter == null)
                        {
                            backupBenefitFilter = FilterMap.getBenefitFilter(
                                new HashSet(sourceIncompleteBenTypeList), tom);
                        }
                        newPosNode.setBenefitFilter(backupBenefitFilter, tom);
                    }
                    else      // move / merge new benefit filter
                    {
                       defineEntryCondAction.handleBenefitTypeMove(
                                 (UIPosNodeImpl) duplicateToRelate, benefitTypeToAdd,
                                 (com.cr.compass.maintenance.gui.pos.dialog.model.EventTypeBenefitTypeCombination) existingSourcePOSNodeObj,sourceUIPosNode);
                        
                    }
                    break;
                default:
                    // do nothing
                    break;
            }
            
            // get the benefit types saved with the clipboard POSNode that are
            // not yet valid at the drop target


            // step 1 - find clip completed benefit types for related drop-target
            List completeBenTypeList = uiOriginalPosNode.getSavedClipBenefitTypes();
            // step 2 - find the difference, (or the types not yet complete)
            completeBenTypeList.removeAll(sourceIncompleteBenTypeList);
            
            // if this is not empty, find BenefitEvents for the same
            if(!completeBenTypeList.isEmpty())
            {
                // complete the benefittypes from the BenefitEvent
                DefineExistingNodeEntryConditionsAction.handleBenefitTypeLikeOther( uiNewPosNode, completeBenTypeList, 
                        null, null, (java.util.Collection) existingSourcePOSNodeObj, false, tom);
                
            }
            
            // get the clip completed event types for related source node
             List completeEventTypeList = uiOriginalPosNode.getSavedClipEventTypes();
            // step 2 - find the differnce (or the non completed event types    )
            completeEventTypeList.removeAll(sourceValidEvtTypeList);
            
            // if this not an empty list, find EventTypeEvents for the same
            if(!completeEventTypeList.isEmpty())
            {
                // complete the event types from the EventTypeEvent
                DefineExistingNodeEntryConditionsAction.handleEventTypeLikeOther( uiNewPosNode, completeEventTypeList,
                                null, false, tom);
                
            }
            
                   
        }
        
        //---------------------------------------------------------------
        // Hang the new node with it's composite into the structure view
        //---------------------------------------------------------------
        this.initiator.add(uiNewPosNode);

        //---------------------------------------------------------------
        // Update the structure view with properly selected new node
        //---------------------------------------------------------------
        model.nodeStructureChanged(this.initiator);
        TreePath newNodePath = new TreePath(((DefaultTreeModel)model).getPathToRoot(uiNewPosNode));
        view.getStructureView().setSelectionPath(newNodePath);

        // mark the POSModule as dirty
        model.setInconsistent(this.initiator);
    }
    
    
    /**
     * Links each copied node to the module change of its original; nodeChangeMap is keyed by the
     * original nodes, as recorded when the node was clipped.
     */
    private void fixModuleChanges(POSNode newPosNode, HashMap<POSNode, POSNode> nodeChangeMap)
    {
        for (Map.Entry<POSNode, POSNode> entry : nodeChangeMap.entrySet()) 
        {
            POSNode oldNode = entry.getKey();
            POSNode oldModuleChange = entry.getValue();
            
            // A key that was not copied in this paste gives null here, and the relation would then
            // be created from null.
            POSNode newNode = (POSNode)oldNewMap.get(oldNode);
            
            tom.createPersistentRelation(newNode, PRC.POSNODE_HAS_MODCHANGE, oldModuleChange);
            
        }
    }

    
    @Override
    public void fireAction(CopyConfigAction action,
                           Persistent source, Persistent target)
    {
        // Only ACTION_COPY_POSNODE was registered, so any other action is ignored.
        switch (action) 
        {
            case ACTION_COPY_POSNODE:
                oldNewMap.put(source, target);
                break;
            default:
        }
    }

    

}
