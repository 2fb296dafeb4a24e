/*
 * A JList that shows seven rows and reports selection changes to a SelectionListListener carrying
 * its widget. init attaches the listener at once. removeListener and addListener detach and
 * reattach it, so selection changes made between those calls are not reported. Tooltips are drawn
 * as MultiLineToolTip.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents;

import com.cr.compass.maintenance.widgets.MultiLineToolTip;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.listener.SelectionListListener;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class RexList  extends JList{

    private SelectionListListener selectionListener;

    public static RexList create(Widget widget){
        RexList rexList = new RexList();
        rexList.init(widget);
        return rexList;
    }

    public final void init(Widget widget){
        selectionListener = new SelectionListListener();
        selectionListener.setWidget(widget);
        setVisibleRowCount(7);
        addListener();
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    /**
     * Each call adds another registration. Pair it with removeListener, or the listener hears each
     * change twice.
     */
    public final void addListener(){
        this.addListSelectionListener(selectionListener);
    }


    public final void removeListener(){
        this.removeListSelectionListener(selectionListener);
    }

    public JToolTip createToolTip ( ) {
        // The cast requires the list's root to be a JFrame.
        JToolTip toolTip = new MultiLineToolTip((JFrame)SwingUtilities.getRoot(this));
        toolTip.setComponent(this);
        return toolTip;
     }
}
