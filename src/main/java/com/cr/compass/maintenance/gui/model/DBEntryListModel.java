package com.cr.compass.maintenance.gui.model;

import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;

import javax.swing.DefaultListModel;

/**
 * list model for a list of database entries such as departments, employees or
 * locations with the functionality to store information which of the entries in
 * the list are selected and which entry is selected
 *
 */
public class DBEntryListModel extends DefaultListModel implements AbstractEntryListModel {

    /**
     * <code>Set</code> of database entries of the list model<br>
     * <i>selectedEntries </i> is a set and does not have to be sorted because
     *      its only used to check if an entry is selected
     */
    private HashSet<GenericObjectWrapper<DBEntry>> selectedEntries = 
            new HashSet<GenericObjectWrapper<DBEntry>>();

    /** Database entry which is selected in the list model 
     */
    private GenericObjectWrapper<DBEntry> selectedEntry;

    /** Add an element to the list.
     * 
     * WARNING: don't call method directly.
     * use class-specific methods or take a look at super.addElement(element)
     */
    public void addElement ( Object element ) {
        // Adds without touching the selection sets.
        super.addElement(element);
    }
    
    public DBEntry getEntryAt ( int index ) {
        DBEntry entry = null;
        // A negative index, as from a list with no selection, yields null instead of an exception.
        if ( index >= 0 ) {
            entry = 
                ((GenericObjectWrapper<DBEntry>)elementAt(index)).getWrappedObject();
        }
        return entry;
    }

    /**
     * @return <i>translatedObj</i>'s index in the DBEntryListModel<br>
     *      gets the current index of the element instead of relying on a
     *      loaded value
     *      
     * @param translatedObj Wrapped database entry whose index should be 
     *      returned
     */
    public int getIndexForElement ( GenericObjectWrapper<DBEntry> translatedObj ) {
        return indexOf(translatedObj);
    }

    /**
     * Returns the database entry selected in the Database Entry
     * List component
     */
    private GenericObjectWrapper<DBEntry> getSelectedEntry () {
        return selectedEntry;
    }

    public boolean isEntrySelected ( GenericObjectWrapper<DBEntry> translatedObj ) {
        return selectedEntries.contains(translatedObj);
    }

    @SuppressWarnings("unchecked")
    public void languageChanged ( Locale locale ) {
        Enumeration entries = elements();
        while ( entries.hasMoreElements() ) {
            // Passes a null object manager, so reloadEntry keeps each entry and only repaints its row.
            reloadEntry(null, ((GenericObjectWrapper<DBEntry>)entries.nextElement()));
        }
    }

    /**
     * <p>
     * Tries to find committed database entries in the model<br>
     * If a db entry disappeared from the database it is removed from the
     *      model<br>
     * If one of the db entries was selected,
     * the appripriate collection contents are updated
     * </p>
     * @param om
     */
    public void reloadEntry (ObjectManager om, 
                    GenericObjectWrapper<DBEntry> entry ) {
        DBEntry dbEntry = entry.getWrappedObject();
        DBEntry newDBEntry = om == null ? dbEntry :
            (DBEntry)om.selectId(dbEntry.getGroup(),
                    dbEntry.getIdInt());

        int index = getIndexForElement(entry);
        if ( index > -1 ) {
            // Only the single selected entry is re-checked; other members of selectedEntries stay
            // even if their database entry is gone.
            if ( entry.equals(selectedEntry) ) {
                selectedEntries.remove(selectedEntry);
                if ( newDBEntry != null ) {
                    selectedEntries.add(entry);
                }
            }
            // Removed and reinserted at the same index so list listeners repaint the row; if the
            // entry no longer exists it is just dropped.
            super.removeElementAt(index);
            if ( newDBEntry != null ) {
                super.insertElementAt(entry, index);

            }
        }
    }

    /** Removes all elements from the list.
     * 
     * WARNING: don't call method directly.
     * use class-specific methods or take a look at super.addElement(element)
     */
    public void removeAllElements () {
        super.removeAllElements();
        // A new set replaces the old, so earlier references to the selection set no longer reflect
        // the model.
        selectedEntries = new HashSet<GenericObjectWrapper<DBEntry>>();
        selectedEntry = null;
    }

    /** Removes a single element from the list.
     * 
     * WARNING: don't call method directly.
     * use class-specific methods or take a look at super.addElement(element)
     */
    public boolean removeElement ( Object element ) {
        super.removeElement(element);

        // Always returns true, whether or not the element was in the list.
        selectedEntries.remove((GenericObjectWrapper<DBEntry>)element);
        if ( element.equals(selectedEntry) ) {
            selectedEntry = null;
        }
        return true;
    }
    
    /**
     * @param translatedObj Wrapped object which shall be removed
     */
    public void removeSelectedEntry ( TransactionObjectManager tom,
                    GenericObjectWrapper<DBEntry> translatedObj ) {
        // update collections if selected entry was deleted
        selectedEntries.remove(translatedObj);
        // Clears the single selection regardless of which entry is removed.
        selectedEntry = null;

        // remove the element from the list only if the db entry was created
        // in the transaction
        DBEntry entry =
            translatedObj.getWrappedObject();
        // Entries already committed stay visible; only entries created in this transaction vanish
        // from the list.
        if ( tom.isCreated(entry) ) {
            super.removeElement(translatedObj);
        }
    }

    /**
     * Rolls back all non-committed changes
     *
     */
    @SuppressWarnings("unchecked")
    public void rollBack (ObjectManager om) {
        ArrayList refreshedElements = new ArrayList();
        Enumeration elements = elements();

        while ( elements.hasMoreElements() ) {
            GenericObjectWrapper<DBEntry> mobilityObjectWithBenefitWrapper = 
                (GenericObjectWrapper<DBEntry>)elements.nextElement();

            DBEntry dbEntry =
                mobilityObjectWithBenefitWrapper.getWrappedObject();
            
            if ( dbEntry != null ) {
                DBEntry refreshedDbEntry =
                    (DBEntry)om.selectId(
                            dbEntry.getGroup(),
                            dbEntry.getIdInt());

                if ( refreshedDbEntry != null ) {
                    GenericObjectWrapper<DBEntry> refreshedDBEntryWrapper =
                        new GenericObjectWrapper<DBEntry>(om,
                                refreshedDbEntry);
                    refreshedElements.add(refreshedDBEntryWrapper);
                }
                else if ( selectedEntry != null
                        && selectedEntry.equals(mobilityObjectWithBenefitWrapper) ) {
                    // The selection is cleared only when the selected entry no longer exists in
                    // the database.
                    setSelectedEntry(null);
                }
            }
        }

        Object[] newElements = refreshedElements.toArray();
        // Elements must be Comparable, otherwise sorting throws ClassCastException.
        Arrays.sort(newElements);
        // Also resets both selection fields, so any surviving selection is lost after rollback.
        removeAllElements();
        for ( Object element : newElements ) {
            addElement(element);
        }
    }

    /** Sets the currently selected database entry
     * @param newSelectedEntry
     */
    public void setSelectedEntry ( GenericObjectWrapper<DBEntry> newSelectedEntry ) {
        selectedEntry = newSelectedEntry;
        // Adds to the set without removing the old one, so the set gathers every entry ever
        // selected; null is added when clearing.
        this.selectedEntries.add(selectedEntry);
    }
}
