/*
 * Scroll pane around a JTree built directly on the POS editor model, so the model serves as the
 * tree model. Each AbstractUINode draws its own cell, and any other value gets the default
 * renderer. setController must be called to connect selection and mouse handling. setModel swaps
 * the tree's model without building a new view.
 */
package com.cr.compass.maintenance.poseditor.view;

import com.cr.compass.maintenance.poseditor.controller.POSEditorController;
import com.cr.compass.maintenance.poseditor.model.POSEditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.views.renderer.MyBasicTreeUI;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

/**
 * Left side of the POS editor: the tree of assessment methods, modules, nodes and screens of the
 * model. The nodes draw themselves; the structure view controller follows selection and clicks.
 */
public class POSStructureView extends JScrollPane {

    private JTree structureTree;

    public POSStructureView(POSEditorModel model) {
        structureTree = new JTree(model);
        // With editing off, this matters only if setEditable(true) is called later: an interrupted
        // edit would then be stopped and saved rather than cancelled.
        structureTree.setInvokesStopCellEditing(true);
        structureTree.setEditable(false);
        // At most one node can be selected, so the controller's selection listener sees a single
        // path.
        structureTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        structureTree.setUI(new MyBasicTreeUI());
        structureTree.setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                    boolean expanded, boolean leaf, int row, boolean hasFocus) {
                // Values of other types fall through to the default label rendering.
                if (value instanceof AbstractUINode) {
                    return ((AbstractUINode) value).getTreeCellRendererComponent(tree, value, selected, expanded, leaf,
                            row, hasFocus);
                }
                return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            }
        });
        // JTree shows tooltips only while registered with the shared manager; the text comes from
        // the renderer component under the mouse.
        ToolTipManager.sharedInstance().registerComponent(structureTree);
        setViewportView(structureTree);
    }

    public JTree getStructureTree() {
        return structureTree;
    }

    public void setModel(POSEditorModel model) {
        // Replaces only the model; listeners added through setController stay on the tree.
        structureTree.setModel(model);
    }

    public void setController(POSEditorController controller) {
        // Each call adds the structure view controller again, so call it once per controller; a
        // repeat would deliver every event twice.
        structureTree.addTreeSelectionListener(controller.getStructureViewController());
        structureTree.addMouseListener(controller.getStructureViewController());
    }
}
