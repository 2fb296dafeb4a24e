package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.misc;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexButton;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.AbstractSwingWidget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.misc.ButtonWidget;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * This class provides a button. It is reached when the Widget is of type ButtonWidget.
 * This is the Swing version of the ButtonWidget UI Component.
 *
 * @see com.cr.compass.operational.screenbuilder.xml.sdf.widgets.misc.ButtonWidget
 */
public class SwingButtonWidget extends AbstractSwingWidget {

  /**
   * The widget is passed to the constructor, which ignores it, and only init uses it.
   */
  public static SwingButtonWidget create(Widget widget) {
    SwingButtonWidget result = new SwingButtonWidget(widget);
    result.init(widget);
    return result;
  }

  public final void init(Widget widget) {
    // The button is created before super.init, which works on the component field.
    component = RexButton.create(widget);
    super.init(widget);
  }

  /**
   * Constructor for the class. The widget is not used here.
   *
   * @param widget
   */
  public SwingButtonWidget(Widget widget) {
    // empty
  }

  /**
   * <p>This is method through which the Swing component is obtained.
   * In the case of the <code>ButtonWidget</code>, the name of the button
   * is set with the appropriate value</p>
   *
   * @return <code>JButton</code>
   */

  public JComponent toSwing() {
    // The base class runs first so that the name set below is the last text applied.
    super.toSwing();
    ((JButton) component).setText(((ButtonWidget) getWidget()).getName());
    return component;
  }
}
