/*
 * A transparent panel registered for tooltips drawn as MultiLineToolTip. Both create forms return
 * the same setup.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents;

import com.cr.compass.maintenance.widgets.MultiLineToolTip;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class RexPanel extends JPanel{
    public static RexPanel create(){
        return create(null);
    }

    /**
     * The argument is ignored; the no-argument form simply passes null.
     */
    public static RexPanel create(Object object){
        RexPanel rexPanel = new RexPanel();
        rexPanel.init();
        return rexPanel;
    }

    public JToolTip createToolTip ( ) {
        JToolTip toolTip = new MultiLineToolTip((JFrame)SwingUtilities.getRoot(this));
        toolTip.setComponent(this);
        return toolTip;
     }

    public final void init(){
        // tool tip stuff
        ToolTipManager.sharedInstance().registerComponent(this);
        // Not opaque, so the parent's background shows through.
        this.setOpaque(false);
    }
}
