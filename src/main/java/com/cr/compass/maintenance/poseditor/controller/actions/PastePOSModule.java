/*
 * Pastes a copy of the clipboard POS module next to the selected module. It deep-copies the
 * persistent module through a CopyConfiguration and gives the copy a unique copy name in the main
 * locale. It then wraps the copy in a new tree node under the selected module's parent
 * assessment-method node, refreshes that subtree and selects the new node.
 */
package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.maintenance.poseditor.model.UIPOSAssesmentMethodNode;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class PastePOSModule extends AbstractRexAction {

    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002,
            16138, LanguageManager.getMainLocale());

    private static final ImageIcon ICON = CP.getIcon(480);

    public PastePOSModule(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
    }

    public void run() {
        // The initiator's parent must be an assessment-method node, else the cast fails.
        UIPOSAssesmentMethodNode initiatorParent = (UIPOSAssesmentMethodNode) initiator.getParent();

        //Copying the clipboard-posModule
        UIPOSModuleNode uiTempPOSModule = (UIPOSModuleNode) model.getClipboard();
        CopyConfiguration copyConfiguration = null;
        // Source and target are the same object manager, so the copy is created in the current
        // transaction.
        copyConfiguration = new CopyConfiguration(tom, tom);
        POSModule temPOSModule = uiTempPOSModule.getPersistentPOSModule().deepCopy(copyConfiguration);
        // Without a unique name the copy would carry the same name as the module it was copied
        // from.
        temPOSModule.setName(temPOSModule.getUniqueCopyNameString(tom), LanguageManager.getMainLocale());

        // create a new uiNode for that and add it to the structure objectnode
        UIPOSModuleNode newUINode = new UIPOSModuleNode(temPOSModule);
        // The copy is appended at the end of the parent's children, not placed right after the
        // initiator.
        initiatorParent.add(newUINode);
        model.nodeStructureChanged(initiatorParent);
        //Set the pathtothenewnode and select it
        TreePath tp = new TreePath(((DefaultTreeModel) model).getPathToRoot(newUINode));
        // Selecting the new path moves the structure view to the pasted module.
        view.getStructureView().setSelectionPath(tp);
    }
}
