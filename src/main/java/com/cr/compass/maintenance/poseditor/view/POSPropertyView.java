package com.cr.compass.maintenance.poseditor.view;

import com.cr.compass.maintenance.poseditor.controller.POSEditorController;
import com.cr.compass.maintenance.poseditor.model.POSEditorModel;

import javax.swing.JPanel;

/**
 * Right side of the POS editor: holds the property views of a POS module and of a POS node, which
 * the editor view shows in turn.
 */
public class POSPropertyView extends JPanel {

    private POSModuleView posModuleView;
    private POSNodeView posNodeView;

    /**
     * Both property views are built on the model given here.
     */
    public POSPropertyView(POSEditorModel model) {
        posModuleView = new POSModuleView(model);
        posNodeView = new POSNodeView(model);
    }

    public POSModuleView getPosModuleView() {
        return posModuleView;
    }

    public POSNodeView getPosNodeView() {
        return posNodeView;
    }

    public void setController(POSEditorController controller) {
        posModuleView.setController(controller);
        // Both views get the same controller.
        posNodeView.setController(controller);
    }
}
