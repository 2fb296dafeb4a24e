/*
 * A check box wired to a Widget through a SelectionCheckBoxListener. The constructor ignores its
 * widget, so create calls init to attach the listener, clear the content area and register for
 * MultiLineToolTip tooltips.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents;

import com.cr.compass.maintenance.widgets.MultiLineToolTip;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.listener.SelectionCheckBoxListener;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class RexCheckBox extends JCheckBox{

    private SelectionCheckBoxListener listener;

    public static RexCheckBox create(Widget widget){
        RexCheckBox rexCheckBox = new RexCheckBox(widget);
        rexCheckBox.init(widget);
        return rexCheckBox;
    }

    /**
     * Does nothing with the widget. A box built here directly, rather than through create, has no
     * listener and no tooltip registration.
     */
    public RexCheckBox(Widget widget){
    }

    public JToolTip createToolTip ( ) {
        JToolTip toolTip = new MultiLineToolTip((JFrame)SwingUtilities.getRoot(this));
        toolTip.setComponent(this);
        return toolTip;
     }

    public void init(Widget widget){
        // Leaving the content area unfilled lets the parent's background show through.
        this.setContentAreaFilled(false);
        // The listener receives the widget twice, once in its constructor and again through
        // setWidget.
        listener = new SelectionCheckBoxListener(widget);
        this.addActionListener(listener);
        listener.setWidget(widget);
        // tool tip stuff
        ToolTipManager.sharedInstance().registerComponent(this);
    }
}
