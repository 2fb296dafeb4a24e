/*
 * A text field for numeric input that reports to two listeners bound to the same widget. A
 * NumberInputDocumentListener watches the text document, and a NumberInputActionListener gets the
 * field's action events. init creates both, gives each this field and the widget, and attaches
 * them. removeListener and addListener detach and reattach them as a pair. setUnitSelection gives
 * both listeners a units combo box and also makes the action listener hear that combo's actions.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents;

import com.cr.compass.maintenance.widgets.MultiLineToolTip;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.listener.NumberInputActionListener;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.listener.NumberInputDocumentListener;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class RexNumberInput extends JTextField{

    private NumberInputDocumentListener modelListener;
    private NumberInputActionListener inputListener;

    public static RexNumberInput create(Widget widget){
        RexNumberInput rexNumberInput = new RexNumberInput();
        rexNumberInput.init(widget);
        // tool tip stuff
        ToolTipManager.sharedInstance().registerComponent(rexNumberInput);
        return rexNumberInput;
    }

    public final void init(Widget widget){
        modelListener = new NumberInputDocumentListener();
        inputListener = new NumberInputActionListener();
        modelListener.setPhysicalWidget(this);
        inputListener.setPhysicalWidget(this);
        modelListener.setWidget(widget);
        inputListener.setWidget(widget);
        addListener();
    }

    public final void addListener(){
        this.addActionListener(inputListener);
        // The listener sits on the current document. If setDocument later replaces that document,
        // the listener stays on the old one.
        this.getDocument().addDocumentListener(modelListener);
    }

    public final void removeListener(){
        this.removeActionListener(inputListener);
        this.getDocument().removeDocumentListener(modelListener);
    }

    /**
     * Must be called after init, because it uses the listeners init creates; create satisfies
     * this.
     */
    public final void setUnitSelection(JComboBox units){
        modelListener.setAllUnits(units);
        inputListener.setAllUnits(units);
        // removeListener does not detach this registration, so changes to the unit still reach the
        // action listener.
        units.addActionListener(inputListener);
    }

    public JToolTip createToolTip ( ) {
        JToolTip toolTip = new MultiLineToolTip((JFrame)SwingUtilities.getRoot(this));
        toolTip.setComponent(this);
        return toolTip;
     }

}
