/*
 * Makes the clipboard copy of a POS node. doCopy deep-copies the wrapped POSNode through a
 * CopyConfiguration, which reports each copied node and each module-change relation back to
 * fireAction, and fireAction fills the two maps. After the copy, the module-change map is rekeyed
 * from original nodes to their copies and stored on the new wrapper, together with the original's
 * valid benefit and event types. The maps are instance fields that every doCopy replaces, so one
 * copier should not run two copies at the same time.
 */
package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.maintenance.poseditor.model.UIPosNodeImpl;
import com.cr.compass.maintenance.util.CopyConfigAction;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.ICopyConfigListener;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleArrayList;

import java.util.HashMap;
import java.util.Map;

public class PosNodeCopier implements ICopyConfigListener
{
    /**
     * Original node to its module-change node, filled by ACTION_POSNODE_HASMODULECHANGE callbacks
     * during the copy.
     */
    private HashMap<POSNode, POSNode> nodeChangeMap;
    /**
     * Original node to its copy, filled by ACTION_COPY_POSNODE callbacks during the copy.
     */
    private HashMap<POSNode, POSNode> oldNewMap; 
    
    public UIPosNodeImpl doCopy(UIPosNodeImpl uiOriginalPosNode, TransactionObjectManager tom)
    {
        // New maps on each call, so entries from an earlier copy cannot leak into this copy's
        // rekeying.
        nodeChangeMap = new HashMap<POSNode, POSNode>();
        oldNewMap = new HashMap<POSNode, POSNode>();
        POSNode originalPosNode = uiOriginalPosNode.getPersistentPOSNode();

        CopyConfiguration configuration = new CopyConfiguration(tom, tom);
        // Both listeners must be registered before deepCopy, because the maps are filled only by
        // these callbacks during the copy.
        configuration.addListener(CopyConfigAction.ACTION_COPY_POSNODE, this);
        configuration.addListener(CopyConfigAction.ACTION_POSNODE_HASMODULECHANGE, this);

        POSNode newPosNode;
        newPosNode = originalPosNode.deepCopy(configuration);
        UIPosNodeImpl uiNewPosNode = new UIPosNodeImpl(newPosNode, true);
        
        // Stores the rekeyed map on the new wrapper so a later paste can rebuild the module-change
        // relations for the copied nodes.
        uiNewPosNode.setNodeChangeMap(updateNodeChangeMap());
        
        // remember the valid types of the original node for a later paste
        uiNewPosNode.setSavedClipBenefitTypes(new SimpleArrayList(originalPosNode.getValidBenefitTypes(tom, 
                new HashMap(), 
                new HashMap())));

        uiNewPosNode.setSavedClipEventTypes(new SimpleArrayList(originalPosNode.getValidEventTypes(tom, 
                new HashMap())));
        
        return uiNewPosNode;
    }

    /**
     * Looks up the copy of each original node and keeps that original's module-change node
     * unchanged. For example, if original A had module change M and A was copied to A', the result
     * holds A' -> M.
     */
    private HashMap<POSNode, POSNode> updateNodeChangeMap()
    {
        HashMap<POSNode, POSNode> ret = new HashMap<POSNode, POSNode>(nodeChangeMap.size());
        for (Map.Entry<POSNode, POSNode> entry : nodeChangeMap.entrySet()) 
        {
            POSNode oldNode = entry.getKey();
            POSNode oldModuleChange = entry.getValue();
            
            POSNode newNode = oldNewMap.get(oldNode);
            
            ret.put(newNode, oldModuleChange);
        }
        return ret;
    }

    @Override
    public void fireAction(CopyConfigAction action, Persistent source, Persistent target)
    {
        switch (action) 
        {
            case ACTION_COPY_POSNODE:
                // source is the original node and target is its newly created copy.
                oldNewMap.put((POSNode)source, (POSNode)target);
                break;
            case ACTION_POSNODE_HASMODULECHANGE:
                // source is the node and target is the module-change node it relates to.
                nodeChangeMap.put((POSNode)source, (POSNode)target);
                break;
            default:
                break;
        }
        
    }

}
