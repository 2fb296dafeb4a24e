/*
 * Builds a multi-line text area for an input widget. A TextInputDocumentListener that links this
 * component to the widget is attached to the area's document. Hover text is shown in a
 * MultiLineToolTip owned by the root frame. Get instances through create, which runs init.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents;

import com.cr.compass.maintenance.widgets.MultiLineToolTip;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.listener.TextInputDocumentListener;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.InputWidget;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class RexTextArea extends JTextArea {
    private static final Dimension invisible = new Dimension(0, 0);
    /**
     * Created in init; it holds this area and the widget and receives every change to the
     * document.
     */
    private TextInputDocumentListener textListener;

    public static RexTextArea create(InputWidget inputWidget) {  //NOPMD
        RexTextArea rexTextArea = new RexTextArea();
        rexTextArea.init(inputWidget);
        return rexTextArea;
    }

    /**
     * Creates a multi-line tooltip owned by the root frame of this component.
     */
    @Override
    public JToolTip createToolTip() {
        MultiLineToolTip tip =
                new MultiLineToolTip((JFrame) SwingUtilities.getRoot(this));
        tip.setComponent(this);
        return tip;
    }

    public final void init(Widget widget) {
        textListener = new TextInputDocumentListener();
        textListener.setPhysicalWidget(this);
        getDocument().addDocumentListener(textListener);
        textListener.setWidget(widget);
        this.setMaximumSize(invisible);
        // Registering with the shared manager lets hover text be shown through createToolTip.
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    @Override
    public boolean isManagingFocus() {
        return false;
    }
}
