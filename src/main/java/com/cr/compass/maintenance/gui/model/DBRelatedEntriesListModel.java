package com.cr.compass.maintenance.gui.model;

import com.cr.compass.maintenance.gui.process.DBEntryProc;
import com.cr.compass.maintenance.gui.process.DBRelationTypeProc;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;

/**
 * list model for a list of either applicable related database entries such as
 * supervisors, scientific group memebers, location1 or location2 or applied
 * tree nodes, i.e. directly the selected database entries?
 * 
 *
 */
public class DBRelatedEntriesListModel extends DefaultListModel {
    TransactionObjectManager tom = null;
    private Session session = Session.instance();
    private DBRelationTypeProc proc = null;

    public DBRelatedEntriesListModel (TransactionObjectManager tomNew) {
        tom = tomNew;
        proc = (DBRelationTypeProc)session.getProcess("DBRelationTypeProc");
    }

    /** Add an element to the list
     * 
     * WARNING: don't call method directly.
     * use class-specific methods or take a look at super.addElement(element)
     */
    public void addElement ( Object element ) {
        if ( element instanceof DBEntry ) {
            // Entries of a template database are wrapped with type 13; other entries are stored
            // bare, so the list holds both kinds.
            if ( ((DBEntry)element).getDBDescription().isTemplateDB(tom) ) {
                super.addElement(new GenericObjectWrapper<DBEntry>(tom,
                        (DBEntry)element,13));
            }
            else {
                super.addElement(element);
            }
        }
        else if ( ((GenericObjectWrapper<DBEntry>)element)
            .getWrappedObject()
            .getDBDescription()
            .isTemplateDB(tom) ) {
            super.addElement(element);
        }
        else {
            super.addElement(((GenericObjectWrapper<DBEntry>)element)
                .getWrappedObject());
        }
    }

    public boolean addNonCommittedElement (
            TransactionObjectManager tomLow,
            DBEntry source, DBRelationType relType, DBEntry destination) {
        boolean added = false;
        // The contains check finds only bare entries; for a template entry stored as a wrapper it
        // never matches, so a duplicate relation can be added.
        if ( !super.contains(destination) ) {
            addElement(destination);
            // The relation is created in the given transaction only after the element is shown.
            proc.addRelationBetweenDBEntries(tomLow, source,relType,destination);
            added = true;
        }
        return added;
    }
        
    /**
     * @param i
     * @return DBEntry going with the <i>i</i><sup>th</sup> row of the model
     */
    public DBEntry getRelatedEntryAt(int i){
        DBEntry returnEntry = null;
        if (i >= 0){
            Object obj = this.elementAt(i);
            if (this.elementAt(i) instanceof GenericObjectWrapper){
                returnEntry = (DBEntry)((GenericObjectWrapper)obj).getWrappedObject();
            }
            else returnEntry = (DBEntry) obj;
        }
        return returnEntry;
    }

    /** Generates a list of either applicable related database entries such
     *      as supervisors, scientific group memebers, location1 or location2 or
     *      applied tree nodes, i.e. directly the selected database entries.
     *      
     * @param tomNew
     * @param entry    the currently selected db entry in the list
     * @param type
     */
    public void load ( TransactionObjectManager tomNew, DBEntry entry, 
        DBRelationType type ) {

        boolean isTemplate = false;
        // Checked with the model's own transaction manager, not the one passed in.
        if ( entry.getDBDescription().isTemplateDB(tom) ) {
            isTemplate = true;
        }

        removeAllElements();
        DBEntryProc process =
            (DBEntryProc)session.getProcess("DBEntryProc");

        Vector relatedDBEntries =
                process.getRelatedDBEntries4DBRelationType(tom, entry, type);
        Object[] sortedEntries = relatedDBEntries.toArray();
        // Entries are sorted before wrapping, so they must be Comparable.
        Arrays.sort(sortedEntries);

        Enumeration elements = new Vector(Arrays.asList(sortedEntries)).elements();

        while ( elements.hasMoreElements() ) {
            if ( isTemplate ) {
                // Template entries get wrapped here and addElement keeps the wrapper as is.
                addElement(new GenericObjectWrapper<DBEntry>(tom,(DBEntry)elements.nextElement(),
                        13));
            }
            else {
                addElement(elements.nextElement());
            }
        }

    }
    
    /** Removes a single element from the list
     * 
     * WARNING: don't call method directly.
     * use class-specific methods or take a look at super.addElement(element)
     */
    public boolean removeElement ( Object element ) {
        super.removeElement(element);
        return true;
    }
    
    public boolean removeNonCommittedElement (
        TransactionObjectManager tomNew, DBEntry source, DBRelation relation,
        DBEntry destination, boolean template ) {
        // Removal matches by equals, so a wrapped template entry is removed only if its wrapper
        // equals the bare destination.
        removeElement(destination);
        DBRelationType type = relation.getDBRelationType(tomNew);
        // The relation type is taken from the relation, not passed in; the template flag is not
        // used.
        proc.deleteRelationBetweenDBEntries(tomNew,source,type,destination);
        return true;
    }

    public void rollback (TransactionObjectManager tomNew, DBEntry entry, 
        DBRelationType type ){
        // Rollback only reloads the list; it does not undo the transaction.
        load (tomNew, entry, type);
    }
}
