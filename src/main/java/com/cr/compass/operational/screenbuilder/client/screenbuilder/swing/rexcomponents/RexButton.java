/*
 * A JButton bound to a Widget. Construction attaches an ItemListener that carries the widget and
 * registers the button with the shared ToolTipManager. Tooltips are drawn as MultiLineToolTip.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents;

import com.cr.compass.maintenance.widgets.MultiLineToolTip;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.listener.ItemListener;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class RexButton extends JButton{

    private ItemListener itemListener;

    public static RexButton create(Widget widget){
        return new RexButton(widget);
    }

    public RexButton(Widget widget){
        init(widget);
    }

    public JToolTip createToolTip ( ) {
        // The cast requires the button's root to be a JFrame; a root of any other window type
        // throws ClassCastException.
        JToolTip toolTip = new MultiLineToolTip((JFrame)SwingUtilities.getRoot(this));
        toolTip.setComponent(this);
        return toolTip;
     }

    /**
     * The constructor runs this, and it is final so a subclass cannot change what construction
     * does.
     */
    public final void init(Widget widget){
        itemListener = new ItemListener();
        this.addActionListener(itemListener);
        itemListener.setWidget(widget);
        // tool tip stuff
        ToolTipManager.sharedInstance().registerComponent(this);
    }


    public boolean requestFocusEnabled(){
        return true;
    }
}
