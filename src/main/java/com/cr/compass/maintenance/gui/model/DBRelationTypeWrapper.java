/*
 * Extends the generic display wrapper with an error flag and an error message per relation type,
 * which the list model sets and a renderer reads through IErrorRenderer.
 */
package com.cr.compass.maintenance.gui.model;

import com.cr.compass.maintenance.gui.view.IErrorComponent;
import com.cr.compass.maintenance.gui.view.renderer.IErrorRenderer;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentObject;

public class DBRelationTypeWrapper   extends GenericObjectWrapper
                                     implements IErrorRenderer{
    /**
     * Set and cleared only through setError, which the list model drives.
     */
    private boolean error = false;
    /**
     * Null until a message is set; resetErrors in the list model sets it to an empty string, not
     * back to null.
     */
    private String errorMessage = null;

    public DBRelationTypeWrapper(ObjectManager om, PersistentObject persistentObject){
        super(om, persistentObject);
    }

    public DBRelationTypeWrapper(ObjectManager om, PersistentObject persistentObject, int printType){
        super(om, persistentObject, printType);
    }

    /**
     * The wrapper keeps no enclosing component: this always returns null, and the setter below
     * discards its argument.
     */
    public IErrorComponent getEnclosingErrorComponent() {
        return null;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public boolean hasError(){
        return this.error;
    }

    public void setEnclosingErrorComponent(IErrorComponent errorComponent){

    }

    public void setError(boolean active){
        this.error = active;
    }

    public void setErrorMessage(String errorMessage){
        this.errorMessage = errorMessage;
    }
}
