package com.cr.compass.maintenance.gui.controller;

import com.cr.compass.maintenance.gui.session.DefaultController;
import com.cr.compass.maintenance.gui.session.Session;

/**
 * Abstract class for UI editor controllers
 */
public abstract class AbstractUIEditorController extends DefaultController {

    /** Session */
    protected Session session = Session.instance();

    /**
     * Set the modified status to true or false and register/deregister at
     * session.
     * 
     * @param newValue
     *            The new changed indicator
     */
    @Override
    public void setModified(boolean newValue) {
        // Registers the controller with the session directly, since there is no parent to combine
        // the state of several children.
        this.modified = newValue;
        if (this.modified) {
            session.addChangedController(this);
        } else {
            session.removeChangedController(this);
        }
    }
}
