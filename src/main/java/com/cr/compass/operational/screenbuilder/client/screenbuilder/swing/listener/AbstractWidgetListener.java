package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.listener;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.AbstractUserActionObserver;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;

/**
 * Base of the listeners that carry what the user types or selects into the bound widget of the
 * screen model, and from there into the command sent back to the server.
 */
public abstract class AbstractWidgetListener {

    /**
     * Must be set before the first event, because every subclass casts it to the widget type it
     * serves.
     */
    protected Widget widget;

    public void setWidget(Widget widget) {
        this.widget = widget;
    }

    /**
     * Reports the widget's ID as the user action, which sends the answers of the screen.
     */
    protected void userActionPerformed() {
        // Subclasses copy the user's input into the widget before calling this, so the action sent
        // carries the current value.
        AbstractUserActionObserver.getReference().userActionPerformed(widget.getID());
    }
}
