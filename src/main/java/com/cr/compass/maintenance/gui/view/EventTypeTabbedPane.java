/*
 * A tabbed pane whose tabs are keyed by GenericObjectWrapper objects wrapping event types. Each
 * tab's title is the wrapper's string form, and a map links each wrapper to its tab's component.
 * Lookups in either direction ask the pane for that component's current index, so they stay
 * correct after tabs are inserted or removed. Per-index error messages are kept separately, and
 * stateChanged shows the selected tab's message in the session status bar.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.knowledge.EventType;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.widgets.multilang.AdjustableTabbedPane;
import com.cr.compass.maintenance.widgets.multilang.LanguageChangedListener;

import java.awt.Component;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *  Tabbed pane which holds EventTypes (multiple) in tabs.
 */

public class EventTypeTabbedPane
	extends AdjustableTabbedPane
	implements LanguageChangedListener, ChangeListener
{
    /**
     * Maps each wrapper to its tab's component rather than to an index. Adding a tab with a
     * wrapper equal to one already present replaces the earlier map entry.
     */
    private HashMap<GenericObjectWrapper, Component> eventTypes = new HashMap<GenericObjectWrapper, Component>();

    /**
     * Error text keyed by tab index; an index with no entry has no message.
     */
    private Hashtable<Integer, String> errorMessages = new Hashtable<Integer, String>();

    public EventTypeTabbedPane()
    {
        super();
    }

    public EventTypeTabbedPane(int tabPlacement)
    {
        super(tabPlacement);
    }

    public Component add(GenericObjectWrapper type, Component component)
    {
        // The component returned by super.add is the one stored in the map, keeping the map and
        // the pane in step.
        Component comp = super.add("" + type, component);
        eventTypes.put(type, comp);
        return comp;
    }

    public void addTab(GenericObjectWrapper type, Component component)
    {
        super.addTab("" + type, component);
        eventTypes.put(type, component);
    }

    public void addTab(GenericObjectWrapper type, Icon icon, Component component)
    {
        super.addTab("" + type, icon, component);
        eventTypes.put(type, component);
    }

    public void addTab(GenericObjectWrapper type, Icon icon, Component component, String str)
    {
        super.addTab("" + type, icon, component, str);
        eventTypes.put(type, component);
    }

    /**
     * Linear search: it takes each mapped wrapper, finds its component's index, and returns the
     * first wrapper whose index matches. It returns null when no mapped component sits at that
     * index, for example a tab added through an inherited method.
     */
    public GenericObjectWrapper getEventType4Index(int index)
    {
        Iterator iter = eventTypes.keySet().iterator();
        while (iter.hasNext())
        {
            GenericObjectWrapper type = (GenericObjectWrapper) iter.next();
            int compIndex = indexOfComponent( eventTypes.get(type));
            if (compIndex == index)
            {
                return type;
            }
        }
        return null;
    }

    public int getIndex4EventType(GenericObjectWrapper<EventType> type)
    {
        // Returns -1 when no tab holds the component mapped to the wrapper.
        return indexOfComponent( eventTypes.get(type));
    }

    public EventType getSelectedEventType()
    {
        EventType type = null;

        // getSelectedIndex is -1 when no tab is selected, and then the result stays null.
        int index = getSelectedIndex();
        if (index >= 0)
        {
            GenericObjectWrapper wrapper = getEventType4Index(index);
            if (wrapper != null)
            {
                type = (EventType) wrapper.getWrappedObject();
            }
        }

        return type;
    }

    public int indexOfTab(GenericObjectWrapper<EventType> type)
    {
        return getIndex4EventType(type);
    }

    public void insertTab(GenericObjectWrapper type, Icon icon, Component component, String str,
                          int index)
    {
        super.insertTab("" + type, icon, component, str, index);
        eventTypes.put(type, component);
    }

    /**
     * Returns the index the tab had, or returns -1 and removes nothing if the wrapper has no tab.
     */
    public int removeTab(GenericObjectWrapper<EventType> type)
    {
        int index = getIndex4EventType(type);
        if (index != -1)
        {
            removeTabAt(index);
        }
        return index;
    }

    public void removeTabAt(int index)
    {
        // The wrapper is looked up before super.removeTabAt runs, because once the component
        // leaves the pane indexOfComponent can no longer find it.
        GenericObjectWrapper type = getEventType4Index(index);
        eventTypes.remove(type);
        super.removeTabAt(index);
    }

    public void setErrorMessage(int index, String msg)
    {
        // A null message clears the entry for that index instead of storing null.
        if (msg == null)
        {
            errorMessages.remove(new Integer(index));
        }
        else
        {
            errorMessages.put(new Integer(index), msg);
        }
    }

    public void setTitleAt(int index, GenericObjectWrapper type)
    {
        super.setTitleAt(index, "" + type);
    }

    /**
     * hasError comes from the superclass. If it reports an error but no message is stored for that
     * index, setText receives null.
     */
    public void stateChanged(ChangeEvent e)
    {
        Session session = Session.instance();
        int index = getSelectedIndex();

        if (hasError(index))
        {
            String errorMsg = errorMessages.get(new Integer(index));
            session.getStatusBar().setText(errorMsg);
        }
        else
        {
            session.getStatusBar().setText("");
        }
    }
}
