package com.cr.compass.maintenance.gui.util;

import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.ObjectManager;

/**
 * Listener that is informed when the template entry changes.
 */
public interface TemplateEntryListener {

    /**
     * Called with the new template entry when it changes.
     */
    public void templateEntryChanged(DBEntry templateEntry);
    public ObjectManager getObjectManager();
}
