package com.cr.compass.maintenance.gui.session;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

/**
 * this is a kind of very simple MVC 
 * simple beans property change events are passed either directly to the 
 * controller or to the view
 * 
 *
 */
public interface CompassController
    extends ActionListener, MouseListener {

    /**
     * attaches the view to this controller
     * @param view
     */
    void attach(CompassView view);

    /**
     * the name of this controller, used as ControllerID of the attached view
     * @return
     */
    String getName();

    /**
     * is called in the attach() method
     */
    void init();

    /**
     * a rollback action is performed 
     */
    void onRollBack();
    /**
     * this save action is performed when the user has pressed a SaveButton in any panel
     * if the currently selected panel is managed by this controller 
     */
    void onSave();

    /**
     * beans vetoable change event implementation
     * @param evt
     * @exception PropertyVetoException
     */
    void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException;
    
}
