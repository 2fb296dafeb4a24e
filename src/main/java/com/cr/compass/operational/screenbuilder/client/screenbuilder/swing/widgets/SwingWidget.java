/*
 * Interface for Swing wrappers that hold an SDF widget. It also defines shared layout defaults:
 * input widths, selection widget sizes, scroll bar offsets and the default GridBag weight.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.SwingComponent;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;

public interface SwingWidget extends SwingComponent {
    public static final int DEFAULT_INPUT_WIDGET_WIDTH = 20;
    public static final int DEFAULT_SELECTION_WIDGET_HEIGHT = 5;
    public static final int DEFAULT_SELECTION_WIDGET_WIDTH = 4;
    public static final int VERTICAL_SCROLLBAR_OFFSET = 20;
    public static final int HORIZONTAL_SCROLLBAR_OFFSET = 10;
    /**
     * Default GridBag weight given to each widget cell.
     */
    public static final float DEFAULT_WEIGHT = 0.001f;


    Widget getWidget();

    void setWidget(Widget newWidget);
}  // end SwingWidget
