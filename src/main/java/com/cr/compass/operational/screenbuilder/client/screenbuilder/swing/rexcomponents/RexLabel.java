/*
 * A transparent label aligned to the leading edge and centered vertically, registered for tooltips
 * drawn as MultiLineToolTip. create is the only way to get this setup, because init is private.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents;

import com.cr.compass.maintenance.widgets.MultiLineToolTip;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class RexLabel extends JLabel{

    private static final Dimension EMPTY = new Dimension(0,0);

    public static RexLabel create(){
        RexLabel rexLabel = new RexLabel();
        rexLabel.init();
        return rexLabel;
    }

    private void init(){
        // Starts at zero size; the container's layout manager sets the real bounds.
        this.setSize(EMPTY);
        this.setHorizontalAlignment(SwingConstants.LEADING);
        this.setVerticalAlignment(SwingConstants.CENTER);
        this.setOpaque(false);
        // tool tip stuff
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    public JToolTip createToolTip ( ) {
        // The cast requires the label's root to be a JFrame, or it throws ClassCastException.
        JToolTip toolTip = new MultiLineToolTip((JFrame)SwingUtilities.getRoot(this));
        toolTip.setComponent(this);
        return toolTip;
     }
}
