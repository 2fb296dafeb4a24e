package com.cr.compass.maintenance.gui.actions;

import com.cr.compass.pool.ObjectManager;

/** 
 *  Ein Plugin der {@link com.cr.compass.maintenance.gui.actions.PrintAction}. 
 */
public interface PrintPluginAction {
    
    /** führt die Aktion aus */
    public void doAction(ObjectManager om);
    
    /** Der Name des Print Actions, der Menueeintrag */
    public String getName();

}
