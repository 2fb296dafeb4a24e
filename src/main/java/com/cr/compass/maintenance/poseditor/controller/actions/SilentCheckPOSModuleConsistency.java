/*
 * Runs a consistency check of a POS module's tree and keeps the result for a caller to read
 * through getTreeCheckResult. Before run, the caller sets the module node with setPOSModuleNode,
 * because run casts the initiator to UIPOSModuleNode.
 */
package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeCheckResult;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

public class SilentCheckPOSModuleConsistency extends AbstractRexAction 
{
    //---------------------------------------------------------------
    // Member variables
    //---------------------------------------------------------------
    

    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 
                                                16118,
                                                LanguageManager.getMainLocale());
    private static final ImageIcon ICON = CP.getIcon(359);
    
    // Storage for the UI tree result
    private TreeCheckResult treeCheckResult;

    //---------------------------------------------------------------
    // Interface methods
    //---------------------------------------------------------------
    public SilentCheckPOSModuleConsistency(EditorView view, EditorModel model)
    {
        super(view, model, DISPLAY_NAME, ICON);

        this.isThread = true;
    }

    /**
     * Returns null until run has finished once; after that it holds the result of the latest run.
     */
    public TreeCheckResult getTreeCheckResult()
    {
        return treeCheckResult;
    }


    @Override
    public void run() 
    {
        // The view stays unresponsive while the check runs and is enabled again once checkTree
        // returns.
        view.setResponsive(false);

        POSModule posModule = ((UIPOSModuleNode)initiator).getPersistentPOSModule();

        treeCheckResult = posModule.checkTree(EvaluationContext.getEvaluationContext(posModule, tom), 
                                              true);

        view.setResponsive(true);        
    }
    
    /**
     * Replaces the inherited initiator; it must be a module node before run.
     */
    public void setPOSModuleNode(UIPOSModuleNode initiator)
    {
        this.initiator = initiator;
    }

}
