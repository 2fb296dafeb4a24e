/*
 * A tabbed pane whose tabs are keyed by GenericObjectWrapper objects wrapping persistent objects.
 * Each tab is titled with the wrapper's string form, and a map links each wrapper to its tab's
 * component. The index in either direction is derived from that component's current position in
 * the pane. Because of this, indexes stay correct after other tabs are inserted or removed.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.widgets.multilang.AdjustableTabbedPane;
import com.cr.compass.maintenance.widgets.multilang.LanguageChangedListener;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

/**
 *  Tabbed pane which holds persistent objects (multiple) in tabs.
 */

public class GenericPersistentTabbedPane
	extends AdjustableTabbedPane
	implements LanguageChangedListener, ChangeListener
{
    /**
     * Holds components, not indexes. HashMap.put with a wrapper equal to an existing key replaces
     * the earlier component.
     */
    private HashMap<GenericObjectWrapper, Component> persistents = new HashMap<GenericObjectWrapper, Component>();

    public GenericPersistentTabbedPane()
    {
        super();
    }

    public GenericPersistentTabbedPane(int tabPlacement)
    {
        super(tabPlacement);
    }

    public Component add(GenericObjectWrapper type, Component component)
    {
        Component comp = super.add("" + type, component);
        persistents.put(type, comp);
        return comp;
    }

    public void addTab(GenericObjectWrapper type, Component component)
    {
        super.addTab("" + type, component);
        persistents.put(type, component);
    }

    public void addTab(GenericObjectWrapper type, Icon icon, Component component)
    {
        super.addTab("" + type, icon, component);
        persistents.put(type, component);
    }

    public void addTab(GenericObjectWrapper type, Icon icon, Component component, String str)
    {
        super.addTab("" + type, icon, component, str);
        persistents.put(type, component);
    }

    public int getIndex4Persistent(GenericObjectWrapper wrapper)
    {
        // Returns -1 when the pane holds no tab with the component mapped to this wrapper.
        return indexOfComponent( persistents.get(wrapper));
    }

    public GenericObjectWrapper getPersistent4Index(int index)
    {
        // Checks every entry in turn, so lookup time grows with the number of tabs. Returns null
        // for an index whose component was added without a wrapper.
        Iterator iter = persistents.keySet().iterator();
        while (iter.hasNext())
        {
            GenericObjectWrapper wrapper = (GenericObjectWrapper) iter.next();
            int compIndex = indexOfComponent( persistents.get(wrapper));
            if (compIndex == index)
            {
                return wrapper;
            }
        }
        return null;
    }

    public int indexOfTab(GenericObjectWrapper type)
    {
        return getIndex4Persistent(type);
    }

    public void insertTab(GenericObjectWrapper type, Icon icon, Component component, String str,
                          int index)
    {
        super.insertTab("" + type, icon, component, str, index);
        persistents.put(type, component);
    }

    public int removeTab(GenericObjectWrapper type)
    {
        // Returns the removed tab's former index, or -1 with nothing removed.
        int index = getIndex4Persistent(type);
        if (index != -1)
        {
            removeTabAt(index);
        }
        return index;
    }

    public void removeTabAt(int index)
    {
        // The lookup must happen before super.removeTabAt, since afterwards the component has no
        // index. A null wrapper from a tab added without one makes remove a no-op.
        GenericObjectWrapper type = getPersistent4Index(index);
        persistents.remove(type);
        super.removeTabAt(index);
    }

    public void setTitleAt(int index, GenericObjectWrapper type)
    {
        super.setTitleAt(index, "" + type);
    }
}
