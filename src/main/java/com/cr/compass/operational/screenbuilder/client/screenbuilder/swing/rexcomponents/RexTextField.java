/*
 * Builds a single-line text field bound to an SDF widget. init creates a TextInputDocumentListener
 * for text changes and a TextInputActionListener for Enter presses, gives both the widget, and
 * registers them. addListener and removeListener attach and detach that same pair, so text set
 * between removeListener and addListener reaches neither listener. Tooltips use a MultiLineToolTip
 * owned by the root frame.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents;

import com.cr.compass.maintenance.widgets.MultiLineToolTip;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.listener.TextInputActionListener;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.listener.TextInputDocumentListener;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class RexTextField extends JTextField {
    private static final Dimension INVISIBLE = new Dimension(0, 0);
    private TextInputDocumentListener textListener;
    private TextInputActionListener inputListener;

    /**
     * Each call registers the pair again, so every call after init should follow a removeListener.
     */
    public final void addListener() {
        getDocument().addDocumentListener(textListener);
        addActionListener(inputListener);
    }

    public static RexTextField create(Widget widget) {  //NOPMD
        RexTextField rexTextField = new RexTextField();
        rexTextField.init(widget);
        return rexTextField;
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
        inputListener = new TextInputActionListener();
        // Both listeners get the widget before addListener registers them.
        textListener.setWidget(widget);
        inputListener.setWidget(widget);
        // All three size hints start at zero; the wrappers overwrite the preferred size later.
        this.setMinimumSize(INVISIBLE);
        this.setPreferredSize(INVISIBLE);
        this.setMaximumSize(INVISIBLE);
        addListener();
        this.setEditable(true);
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    public final void removeListener() {
        getDocument().removeDocumentListener(textListener);
        removeActionListener(inputListener);
    }
}
