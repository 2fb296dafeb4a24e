/*
 * A panel that places an inherited tabbed pane in the center of a BorderLayout and gives itself a
 * name built from its class name and hash code.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.util.Manageable;
import com.cr.compass.maintenance.widgets.multilang.AdjustableTabbedPane;
import com.cr.compass.maintenance.widgets.multilang.AdjustableTabbedPanel;

import java.awt.BorderLayout;

/**
 *  Panel holding a tabbed pane of persistent objects.
 */

public class GenericPersistentTabbedPanel
	extends AdjustableTabbedPanel
	implements Manageable
{
    /**
     * Returned by getName, so each instance's name differs by its hash code.
     */
    public final String ID = GenericPersistentTabbedPanel.class.getSimpleName() + new Integer(hashCode());

    public GenericPersistentTabbedPanel()
    {
        super();
        init();

        // The layout is set and tabPane added only after init() has run.
        this.setLayout(new BorderLayout());
        this.add(BorderLayout.CENTER, tabPane);
    }

    public String getName()
    {
        return this.ID;
    }

    public AdjustableTabbedPane getTabbedPane()
    {
        return tabPane;
    }
}
