package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.maintenance.uieditor.views.renderer.MyBasicTreeUI;
import com.cr.compass.maintenance.uieditor.views.renderer.SourceTypeViewNodeRenderer;
import com.cr.compass.maintenance.widgets.MultiLineToolTip;

import javax.swing.JFrame;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class represents a JTree used to visualize source types.
 */
public class SourceTypeView extends JTree
{
    /**
     * This is the constuctor of this class, it sets up some properties also
     * see <code>JTree</code>.
     */
    public SourceTypeView()
    {
        // Single selection and no editing make this a view-only picker of one source type.
        super();
        setInvokesStopCellEditing(true);
        setEditable(false);
        getSelectionModel()
                .setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // install own TreeUI
        setUI(new MyBasicTreeUI());
        // install own renderer
        setCellRenderer(new SourceTypeViewNodeRenderer());
        // A large model tells the tree UI to avoid caching row sizes, which suits big trees.
        setLargeModel(true);
        // A component gets tooltips only when it is registered with the ToolTipManager; without
        // this, createToolTip is never used.
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.JComponent#createToolTip()
     */
    public JToolTip createToolTip()
    {
        JToolTip tip;
        // The cast assumes the root is a JFrame; in a dialog or applet root it throws
        // ClassCastException.
        tip = new MultiLineToolTip((JFrame) SwingUtilities.getRoot(this));
        tip.setComponent(this);
        return tip;
    }
}
