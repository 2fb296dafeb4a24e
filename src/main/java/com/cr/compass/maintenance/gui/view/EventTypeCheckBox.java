/*
 * A Swing check box that carries one EventType next to its label, so code that reads the box can
 * get back the event type it stands for. Only the constructor taking a text and an event type is
 * public, so outside this class every box is built with both.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.knowledge.EventType;

import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 *  Checkbox with an <code>EventType</code> attached.
 */

public class EventTypeCheckBox
	extends JCheckBox
{
    /**
     * Set only by the public constructor and never changed afterwards; it stays null in boxes made
     * by the private constructors.
     */
    private EventType eventType = null;

    private EventTypeCheckBox()
    {
        super();
        // dummy constructor
    }

    private EventTypeCheckBox(String sText)
    {
        super(sText);
        // dummy constructor
    }

    public EventTypeCheckBox(String sText, EventType eventType)
    {
        super(sText);
        this.eventType = eventType;
    }

    private EventTypeCheckBox(String sText, Icon icon)
    {
        super(sText, icon);
        // dummy constructor
    }

    private EventTypeCheckBox(String sText, Icon icon, boolean b)
    {
        super(sText, icon, b);
        // dummy constructor
    }

    private EventTypeCheckBox(String sText, boolean b)
    {
        super(sText, b);
        // dummy constructor
    }

    private EventTypeCheckBox(Icon icon)
    {
        super(icon);
        // dummy constructor
    }

    private EventTypeCheckBox(Icon icon, boolean b)
    {
        super(icon, b);
        // dummy constructor
    }

    /**
     * Returns the event type passed to the public constructor, or null if null was passed.
     */
    public EventType getEventType()
    {
        return this.eventType;
    }
}
