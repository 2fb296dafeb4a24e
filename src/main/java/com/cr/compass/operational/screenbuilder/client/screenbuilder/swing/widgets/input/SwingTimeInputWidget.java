/*
 * Renders a TimeInput widget as a bordered single-line text field. create builds the instance and
 * calls init, which makes the RexTextField and enables it only when the widget is editable;
 * toSwing must come after init, since it casts that component and fills in font, tooltip, value
 * and height.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.input;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexTextField;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.AbstractSwingWidget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.TimeInput;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * <p>The Swing representation of the TimeInput Widget</p>
 */
public class SwingTimeInputWidget extends AbstractSwingWidget {

  public static SwingTimeInputWidget create(Widget widget) {
    SwingTimeInputWidget result = new SwingTimeInputWidget();
    result.init(widget);
    return result;
  }

  public final void init(Widget widget) {
    TimeInput myWidget = (TimeInput) widget;
    component = RexTextField.create(myWidget);

    if (myWidget.isEditable()) {
      component.setEnabled(true);
    }
    else {
      component.setEnabled(false);

    } // end else

    super.init(widget);
  }

  public JComponent toSwing() {
    // Runs first, so the font, tooltip, text and border set below override anything the superclass
    // applied to them.
    super.toSwing();
    TimeInput myWidget = (TimeInput) getWidget();
    JTextField oJTextField = (JTextField) component;

    oJTextField.setFont(getAWTFont(myWidget.getAppearance()));
    oJTextField.setToolTipText(myWidget.getAppearance().getToolTip());
    oJTextField.setText(myWidget.getValue().getValue());

    // A non-editable widget ends up both disabled, from init, and read-only.
    if (!myWidget.isEditable()) {
      oJTextField.setEditable(false);
    }

    // Keeps Swing's computed width but forces the shared height, so it doesn't depend on the font.
    oJTextField.setPreferredSize(new Dimension(oJTextField.getPreferredSize().width, TEXT_FIELD_HEIGHT));

    Border oBorder = BorderFactory.createLineBorder(Color.darkGray);
    oJTextField.setBorder(oBorder);
    return oJTextField;
  }
}
