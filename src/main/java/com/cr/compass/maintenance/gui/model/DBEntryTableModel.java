/*
 * Table model whose columns are the attribute types displayed for a database description and whose
 * rows hold the cell values of that description's entries. The cell values live in
 * DefaultTableModel's dataVector. A separate map from row number to wrapped entry lets callers go
 * from a row to its entry and back. Removing an entry drops its row and shifts the higher map keys
 * down by one, so the two stay aligned. rollBack rebuilds the rows from the database through
 * DBDescriptionProc and then lets it refill the map. Selection and language hooks are no-ops here.
 */
package com.cr.compass.maintenance.gui.model;

import com.cr.compass.maintenance.gui.process.DBDescriptionProc;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * data model for database data shown in a table that is created at run-time
 * depending on a database description
 *
 */
public class DBEntryTableModel
        extends DefaultTableModel
            implements
                AbstractEntryListModel {

    /**
     * map of the database entries of the table model where each entry is 
     *      arranged according to its index in the table
     */
    private HashMap<Integer, GenericObjectWrapper<DBEntry>> entriesByIndex =
        new HashMap<Integer, GenericObjectWrapper<DBEntry>>();

    /** attribute types used as table columns
     */
    private ArrayList<DBAttributeType> orderedAttributeTypes = 
            new ArrayList<DBAttributeType>();

    /**
     * Source of the displayed attribute types and of the entries that rollBack reloads.
     */
    private DBDescription dbDescription = null;

    /** standard constructor for the data model of a database entries table
     * 
     * @param relatedDescription
     */
    public DBEntryTableModel ( DBDescription relatedDescription, 
                    Object[][] data,
                    Object[] columnNames ) {
        // Only the cell data and column names go to the superclass; the row-to-entry map starts
        // empty and must be filled through addElement or setEntriesByIndex.
        super(data, columnNames);
        this.dbDescription = relatedDescription;
    }

    public void addElement ( GenericObjectWrapper<DBEntry> translatedObj ) {
        // The key is the row count at call time. For example, with 3 rows the wrapper is stored
        // under 3, the number the next appended row will get, so the wrapper should be added
        // before its row is appended.
        Integer row = new Integer(getRowCount());
        this.entriesByIndex.put(row, translatedObj);
    }

    public void changeEntryAt ( 
            int i,
            GenericObjectWrapper<DBEntry> newEntry ) {
        // Only the map entry is replaced; the row's cell values in dataVector stay as they were
        // until reloadEntry rebuilds them.
        entriesByIndex.remove(new Integer(i));
        entriesByIndex.put(new Integer(i), newEntry);
    }

    public void changeName ( String oldName, String newName ) {
    }

    public HashMap<Integer, GenericObjectWrapper<DBEntry>> getEntriesByIndex () {
        return entriesByIndex;
    }

    public DBEntry getEntryAt ( int i ) {
        try {
            // A missing key makes get return null, and the resulting NullPointerException is
            // turned into a null result, so unknown rows yield null.
            return entriesByIndex.get(new Integer(i)).getWrappedObject();
        }
        catch ( NullPointerException npe ) {
            return null;
        }
    }

    public int getIndexForElement (
            GenericObjectWrapper<DBEntry> translatedObj ) {
        // Linear search over the map's keys using the wrappers' equals. Key iteration order in a
        // HashMap is unspecified, so if two rows held equal wrappers, either row number could be
        // returned.
        int index = -1;
        Iterator iterator = entriesByIndex.keySet().iterator();
        Integer currentIndex = null;
        while ( iterator.hasNext() ) {
            // If no entry matches, -1 is returned.
            currentIndex = (Integer)iterator.next();
            GenericObjectWrapper<DBEntry> current =
                entriesByIndex.get(currentIndex);
            if ( current.equals(translatedObj) ) {
                break;
            }
            // Resetting here means that leaving the loop without a break leaves currentIndex null.
            currentIndex = null;
        }
        if ( currentIndex != null ) {
            index = currentIndex.intValue();
        }
        return index;
    }

    public ArrayList<DBAttributeType> getOrderedAttributeTypes () {
        return orderedAttributeTypes;
    }

    public boolean isCellEditable ( int row, int column ) {
        // No cell of this table can be edited.
        return false;
    }

    public boolean isEntrySelected ( GenericObjectWrapper<DBEntry> translatedObj ) {
        // This model tracks no selection, so no entry is ever reported as selected.
        return false;
    }

    public void languageChanged ( Locale newLocale ) {
    }

    public void reloadEntry (ObjectManager om, GenericObjectWrapper<DBEntry> wrappedEntry ) {
        // The row is rebuilt from the current orderedAttributeTypes, so that list must match the
        // table's columns. An entry not found in the map leaves the table unchanged.
        DBDescriptionProc dbDescriptionProc =
            (DBDescriptionProc)Session.instance().getProcess(
                    "DBDescriptionProc");
        int index = this.getIndexForElement(wrappedEntry);
        if ( index >= 0 ) {
            Object[] row =
                dbDescriptionProc.getRowData4DBEntry(
                        om, wrappedEntry.getWrappedObject(),
                        orderedAttributeTypes);
            Vector data = convertToVector(row);
            dataVector.setElementAt(data, index);
            // Only the one replaced row is announced to listeners, so the rest of the table is not
            // redrawn.
            fireTableRowsUpdated(index, index);
        }
    }

    public void removeAllElements () {

    }

    public boolean removeElement ( Object translatedObj ) {
        Iterator iterator = entriesByIndex.keySet().iterator();
        Integer index = null;
        while ( iterator.hasNext() ) {
            index = (Integer)iterator.next();
            GenericObjectWrapper<DBEntry> current =
                entriesByIndex.get(index);
            if ( current.equals(translatedObj) ) {
                break;
            }
            index = null;
        }
        // Returns false without changing anything when no row holds an equal wrapper.
        if ( index == null ) {
            return false;
        }
        HashMap<Integer, GenericObjectWrapper<DBEntry>> newMap =
            new HashMap<Integer, GenericObjectWrapper<DBEntry>>();
        GenericObjectWrapper<DBEntry> entry = null;
        for (Iterator<Integer> iter = entriesByIndex.keySet().iterator(); 
            iter.hasNext();) {
            // index is the key of the matched entry, which is left out of the new map.
            int indx = index.intValue();
            Integer value = iter.next();
            if ( value.intValue() != (indx) ) {
                entry = entriesByIndex.get(value);
                // Keys above the removed one move down by one. For example, keys 0,1,2,3 with key
                // 1 removed become 0,1,2, where the old 2 and 3 now sit under 1 and 2.
                if ( value.intValue() > indx ) {
                    value = new Integer(value.intValue() - 1);
                }
                newMap.put(value, entry);
            }
        }
        setEntriesByIndex(newMap);
        // The map is shifted even when dataVector has no row at that index; only the cell row
        // removal depends on the size check.
        if(dataVector.size() > index.intValue()){
            // The Integer is unboxed to call removeRow(int), which also notifies listeners of the
            // deletion.
            this.removeRow(index);
        }
        return true;
    }

    public void removeSelectedEntry (TransactionObjectManager tomNEW, 
                    GenericObjectWrapper<DBEntry> translatedObj ) {
        int nodeIndex =
            this.getIndexForElement(translatedObj);

        // remove the row only if the db entry was created in the transaction
        DBEntry entry =
            translatedObj.getWrappedObject();
        // An entry that already existed before the transaction keeps its row and its map slot.
        if ( tomNEW.isCreated(entry) ) {
            this.removeElement(translatedObj);
        }
    }

    public void rollBack ( ObjectManager om ) {
      
        // clear table
        // TableModelEvent - object that is passed to a TableModelListeners
        // tableModelEvent(firstRow,lastRow,column,changeType)        
        if ( getRowCount() > 0 ) {
            for (int i = 0;i<=getRowCount()-1; i++) {
                super.removeRow(i);
            }
            try {
                this.rowsRemoved(new TableModelEvent(
                        this,0,this.getRowCount()-1,TableModelEvent.ALL_COLUMNS,TableModelEvent.DELETE));
            }
            // notifying the listeners may fail with an index error; it is
            // reported instead of aborting the rollback
            catch ( IndexOutOfBoundsException iooe ) {
                RuntimeExceptionHandler.handleException(null, iooe);
            }
        }
                
        DBDescriptionProc dbDescriptionProc =
                (DBDescriptionProc)Session.instance().getProcess(
                        "DBDescriptionProc");
        // Collects the displayed attribute types of the description into a local list, which
        // becomes the column order for the rebuilt cell data.
        Iterator iterator =
            om.selectRelatedObjects(dbDescription,
                    PRC.DBDESC_HAS_DISPL_ATTRTY);
        ArrayList tempOrderedAttributeTypes = new ArrayList();
        Object currentObject = null;
        while ( iterator.hasNext() ) {
            currentObject = iterator.next();
            tempOrderedAttributeTypes.add(currentObject);
        }
        
        // The entries are first copied into a list and then each is wrapped with the same object
        // manager, so the wrappers and the cell rows are built from one fixed list.
        iterator = dbDescription.getDBEntries(om);

        ArrayList accompanyingData = new ArrayList();
        ArrayList accompanyingData1 = new ArrayList();

        while ( iterator.hasNext() ) {
            accompanyingData1.add(iterator.next());
        }

        Iterator myIterator = accompanyingData1.iterator();

        while ( myIterator.hasNext() ) {
            accompanyingData.add(new GenericObjectWrapper(om,
                            (Persistent)myIterator.next()));
        }

        Object[][] data =
            dbDescriptionProc.createDataVector4DBEntryTableModel(
                    om,
                    accompanyingData,
                    tempOrderedAttributeTypes);
        
        // The whole dataVector is replaced at once; column identifiers are left as they were.
        this.dataVector = (Vector) convertToVector(data);

        // DBDescriptionProc receives the same wrapper list that built the rows, so it can give
        // each row number its wrapper.
        dbDescriptionProc.initIndex4DBEntryTableModel(this, accompanyingData);
        
        // Listeners are told that rows 0 through rowCount-1 were inserted; with no entries the
        // last row is -1.
        this.newRowsAdded(new TableModelEvent(this,0,this.getRowCount()-1,TableModelEvent.ALL_COLUMNS,TableModelEvent.INSERT));
    }

    public void setEntriesByIndex (
            HashMap<Integer, GenericObjectWrapper<DBEntry>> newEntriesByIndex ) {
        // Replaces the map reference itself; removeElement uses this to install its shifted copy.
        this.entriesByIndex = newEntriesByIndex;
    }

    public void setOrderedAttributeTypes (
            ArrayList<DBAttributeType> orderedAttributeTypes ) {
        // Stores the list reference; reloadEntry reads it whenever it rebuilds a row.
        this.orderedAttributeTypes = orderedAttributeTypes;
    }

    @Override
    public void addElement ( Object translatedObj ) {
        // Passes the element on to the typed overload. An element that is not a
        // GenericObjectWrapper throws ClassCastException here.
        addElement((GenericObjectWrapper<DBEntry>)translatedObj);
        
    }
}
