/*
 * Keeps the DBRelationTypeWrapper elements for the relation types of one DBDescription and tracks
 * their validation errors. load fetches the types through the session's DBDescriptionProc and
 * wraps each one. A map from each wrapped relation type to its wrapper lets setError and
 * setErrorMessage find the wrapper named by an IErrorObject. An error counter drives hasError, and
 * every change to it is passed on to the enclosing error component. setEnclosingErrorComponent
 * must be called before errors are reported, and also before load if the wrappers are to receive
 * the component.
 */
package com.cr.compass.maintenance.gui.model;

import com.cr.compass.maintenance.gui.process.DBDescriptionProc;
import com.cr.compass.maintenance.gui.process.DBRelationTypeProc;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.view.IErrorComponent;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.plausi.IErrorObject;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.HashMap;
import java.util.Iterator;

import javax.swing.DefaultListModel;

public class DBRelationTypeListModel extends DefaultListModel
                                     implements IErrorListModel {
    /**
     * Net number of active errors reported through setError; hasError is true while it is above
     * zero.
     */
    private int errCount = 0;
    /**
     * Keyed by the wrapped DBRelationType, not by the wrapper, so that the IErrorObject handed to
     * setError and setErrorMessage can be looked up directly.
     */
    private HashMap<Object,DBRelationTypeWrapper> wrappersPerObject = new HashMap<Object,DBRelationTypeWrapper>();
    /**
     * Handed to each wrapper as it is added and told of the model's overall error state; setError
     * calls it directly, so it must be set before any error is reported.
     */
    private IErrorComponent errorComponent = null;

    public DBRelationTypeListModel(DBEntry dbEntry){
        super();
    }

    public void addElement(Object object){
        // Only DBRelationTypeWrapper elements are accepted; anything else throws
        // ClassCastException here.
        DBRelationTypeWrapper dbRelationTypeWrapper = (DBRelationTypeWrapper)object;
        super.addElement(dbRelationTypeWrapper);
        wrappersPerObject.put(dbRelationTypeWrapper.getWrappedObject(), dbRelationTypeWrapper);
        dbRelationTypeWrapper.setEnclosingErrorComponent(this.errorComponent);
    }

    /**
     * Unwraps the element at index; an index outside the list throws from elementAt.
     */
    public DBRelationType getDBRelationTypeAt(int index){
        return (DBRelationType)((DBRelationTypeWrapper)elementAt(index)).getWrappedObject();
    }

    public Object getElementAt(int index){
        return super.getElementAt(index);
    }

    public IErrorComponent getEnclosingErrorComponent() {
        return this.errorComponent;
    }

    public boolean hasError() {
        return  (errCount > 0);
    }

    public void load(TransactionObjectManager tom, DBDescription dbDescription){
        // Clearing both the list and the map first makes a repeated load replace the old wrappers
        // rather than append to them.
        removeAllElements();
        wrappersPerObject.clear();
        final Session SESSION = Session.instance();
        final DBDescriptionProc    DBDESCPROC = (DBDescriptionProc)SESSION.getProcess("DBDescriptionProc");
        final DBRelationTypeProc DBRELTYPEPROC = (DBRelationTypeProc)SESSION.getProcess("DBRelationTypeProc");
        Iterator iterator = DBDESCPROC.getDBRelTypes4DBDescription(tom, dbDescription);
        while (iterator.hasNext()) {
            DBRelationTypeWrapper  DBRELATIONTYPEWRAPPER = new DBRelationTypeWrapper(tom, (DBRelationType)iterator.next());
            DBRELATIONTYPEWRAPPER.setEnclosingErrorComponent(this.errorComponent);
            addElement(DBRELATIONTYPEWRAPPER);
            wrappersPerObject.put(DBRELATIONTYPEWRAPPER.getWrappedObject(), DBRELATIONTYPEWRAPPER);
        } // end while
    }

    /**
     * Clears the error state of this model and of all wrapped relation types.
     */
    public void resetErrors() {
        this.errCount = 0;
        // Reports the model as error-free to the enclosing component, if one has been set.
        if (this.errorComponent != null)
            this.errorComponent.setError(false, this);
        DBRelationTypeWrapper dbRelTypeWrapper = null;

        // Walks the map rather than the list; after load both hold the same wrappers.
        for (Iterator<DBRelationTypeWrapper> iterator = this.wrappersPerObject.values().iterator(); iterator.hasNext();) {
            dbRelTypeWrapper = iterator.next();
            dbRelTypeWrapper.setErrorMessage("");
            dbRelTypeWrapper.setError(false);
        }
        // Also clears the text of the session's status bar.
        Session.instance().getStatusBar().setText("");
    }            // end resetErrors()

    public void setEnclosingErrorComponent(IErrorComponent errorComponent){
        this.errorComponent = errorComponent;
    }

    public void setError(IErrorObject errorObject, boolean active){
        // Counts activations and deactivations, so two errors raised and one cleared leave
        // errCount at 1 and the component stays in error.
        if (active) this.errCount ++;
        else        this.errCount --;
        // errorObject must be a relation type loaded into this model, because the lookup is by the
        // wrapped object.
        DBRelationTypeWrapper    dbRelTypeWrapper = wrappersPerObject.get(errorObject);
        this.errorComponent.setError(hasError(), this);
        dbRelTypeWrapper.setError(active);
    }
    public void setErrorMessage(IErrorObject errorObject, String s){

        // Same lookup as in setError; the message is stored on the wrapper for its renderer to
        // show.
        wrappersPerObject.get(errorObject).setErrorMessage(s);
    }

}   // end class DBRelationTypeListModel
