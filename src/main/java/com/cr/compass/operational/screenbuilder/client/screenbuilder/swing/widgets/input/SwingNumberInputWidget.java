/*
 * Shows an SDF number input as a RexNumberInput followed by its unit: nothing when there are no
 * units, a label for one unit, and a combo box of unit names for several. init builds the input,
 * the panel and an empty combo box. toSwing sets the width and initial text while the input's
 * listeners are detached, then adds the unit part to a flow-layout panel and returns that panel
 * instead of the input. The combo box always exists, so its preferred height sizes both the input
 * and the single-unit label even when no combo box is shown.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.input;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexLabel;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexNumberInput;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexPanel;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexTextField;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.AbstractSwingWidget;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.TaggedValue;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Unit;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.NumberInput;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SwingNumberInputWidget extends AbstractSwingWidget {

    /**
     * The same object as component, cast once toSwing runs.
     */
    private RexNumberInput physicalWidget;
    private int numberOfUnits;
    /**
     * Created empty in init and used as the height reference even when no units are listed.
     */
    private JComboBox allUnits;
    private JPanel multiWidgetPanel;
    /**
     * Action command set on the input in toSwing.
     */
    public static final String ACTION_COMMAND = "textinserted";

    public SwingNumberInputWidget() {
        
    }        

    public static SwingNumberInputWidget create(Widget widget) { //NOPMD
        SwingNumberInputWidget inputWidget = new SwingNumberInputWidget();
        inputWidget.init(widget);
        return inputWidget;
    }

    public final void init(Widget widget) {
        NumberInput numberInput = (NumberInput) widget;
        // Created before super.init, which applies the tooltip and font through getComponent.
        this.component = (JComponent) RexNumberInput.create(numberInput);
        //set editable
        if (numberInput.isEditable()) {
           
            this.component.setEnabled(true);
        } else {
            
            this.component.setEnabled(false);
        }
        super.init(widget);
        multiWidgetPanel = RexPanel.create();
        allUnits = new JComboBox();
    }

    private JComboBox multipleUnits() {
        // Appends each unit name in list order; every call adds the names again.
        for (Unit unit : ((NumberInput) getWidget()).getUnits()) {
            allUnits.addItem(unit.getName());
        }
        allUnits.setFont(getAWTFont(getWidget().getAppearance()));
        return allUnits;
    }//end multipleUnits

    private JComponent oneUnit() {
        Unit aUnit = ((NumberInput) getWidget()).getUnits().get(0);
        RexLabel oneUnitLabel = RexLabel.create();
        oneUnitLabel.setOpaque(true);
        oneUnitLabel.setText(aUnit.getName());
        oneUnitLabel.setBorder(BorderFactory.createEtchedBorder());
        oneUnitLabel.setFont(getAWTFont(aUnit.getAppearance()));

       
        // The label's height matches the combo box, so the field and the label sit on one line.
        oneUnitLabel.setPreferredSize(new Dimension(oneUnitLabel.getPreferredSize().width, allUnits.getPreferredSize().height));
        oneUnitLabel.setHorizontalAlignment(SwingConstants.CENTER);
        oneUnitLabel.setForeground(Color.black);
        return oneUnitLabel;
    }//end oneUnit

    private void setNumberInputWidth() {
        NumberInput numberInput = (NumberInput) getWidget();
        // Without a value ID, only the column count is set and no text is written.
        if (numberInput.getValue().getID() == null) {
            physicalWidget.setColumns(numberInput.getNumberOfColumns());
        } // end if
        else {
            // With an ID, the first unit becomes the value's unit; the value must then be a
            // TaggedValue for this cast to hold.
            if ((numberInput).getUnits().size() > 0) {
                ((TaggedValue) numberInput.getValue()).setUnit((numberInput).getUnits().get(0));
            }


            if (numberInput.getNumberOfColumns() > 0) {
                physicalWidget.setColumns(numberInput.getNumberOfColumns());
                physicalWidget.setText(numberInput.getValue().getValue());
            } // end if
            else {
                physicalWidget.setText(numberInput.getValue().getValue());
                JTextField textField = RexTextField.create(numberInput);
                textField.setColumns(numberInput.getNumberOfColumns());
                if (textField.getPreferredSize().width > physicalWidget.getPreferredSize().width) {
                    physicalWidget.setColumns(20);
                }
            } // end else
        } // end else
    }  //end setNumberInputWidth

    @Override
    public JComponent toSwing() {
        super.toSwing();

        physicalWidget = (RexNumberInput) this.component;
        // The listeners stay detached while setNumberInputWidth writes the initial text, and they
        // are attached again right after.
        physicalWidget.removeListener();
        multiWidgetPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        setNumberInputWidth();
        physicalWidget.setActionCommand(ACTION_COMMAND);
        physicalWidget.addListener();
        multiWidgetPanel.add(physicalWidget);

        numberOfUnits = ((NumberInput) getWidget()).getUnits().size();
        // For example, three units give a combo box with the three names, which is handed to the
        // input through setUnitSelection.
        switch (numberOfUnits) {
            case 0:   // no unit shown

                break;
            case 1: //use JLabel
                {

                    JLabel oneUnit = (JLabel) oneUnit();
                    multiWidgetPanel.add(oneUnit);
                   
                }
                break;
            default:
                {
                    JComboBox multipleUnits = multipleUnits();
                    physicalWidget.setUnitSelection(multipleUnits);
                    multiWidgetPanel.add(multipleUnits);
                 
                }
        } // end switch

        // The input's height comes from the combo box in every case, including when there are no
        // units.
        physicalWidget.setPreferredSize(new Dimension(physicalWidget.getPreferredSize().width, allUnits.getPreferredSize().height));
        return multiWidgetPanel;
    }
}
