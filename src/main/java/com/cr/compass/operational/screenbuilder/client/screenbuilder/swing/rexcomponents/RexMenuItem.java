/*
 * A menu item wired to a navigation Item through an ItemListener, registered for tooltips drawn as
 * MultiLineToolTip. SwingMenuBar builds its leaf entries with create.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents;

import com.cr.compass.maintenance.widgets.MultiLineToolTip;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.listener.ItemListener;
import com.cr.compass.operational.screenbuilder.xml.sdf.navigation.Item;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class RexMenuItem<T> extends JMenuItem{

    private ItemListener itemListener;

    
    /**
     * Returns the raw type. The Item is passed to init, which hands it to the listener.
     */
    public static RexMenuItem create(Item item){
        RexMenuItem rexMenuItem = new RexMenuItem();
        rexMenuItem.init(item);
        return rexMenuItem;
    }

    public JToolTip createToolTip ( ) {
        JToolTip toolTip = new MultiLineToolTip((JFrame)SwingUtilities.getRoot(this));
        // The cast before this line requires the item's root to be a JFrame.
        toolTip.setComponent(this);
        return toolTip;
     }

    /**
     * Public and final. A second call would attach another ItemListener, so each click would fire
     * twice.
     */
    public final void init(Item item){
        itemListener = new ItemListener();
        this.addActionListener(itemListener);
        itemListener.setWidget(item);
        // tool tip stuff
        ToolTipManager.sharedInstance().registerComponent(this);
    }
}
