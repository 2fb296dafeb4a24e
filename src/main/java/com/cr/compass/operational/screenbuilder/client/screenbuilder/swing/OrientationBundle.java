package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing;

import java.awt.ComponentOrientation;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resource bundle giving the default left to right component orientation.
 *
 */
public class OrientationBundle extends ResourceBundle {

    /**
     * Gets the keys; none are listed.
     * 
     * @return null
     */
    @Override
    public Enumeration getKeys() {
        // No keys are listed, so keySet and getKeys give nothing useful; only direct lookup of
        // "Orientation" works.
        return null;
    }

    /**
     * Gets the orientation for the key "Orientation".
     * 
     * @param key
     * @return the orientation, or null for any other key
     * @throws MissingResourceException
     */
    @Override
    protected Object handleGetObject(String key) throws MissingResourceException {
        // A null return makes ResourceBundle try the parent bundle and throw
        // MissingResourceException if nothing is found; a null key throws a NullPointerException.
        if (key.equals("Orientation"))
            return ComponentOrientation.LEFT_TO_RIGHT;
        else
            return null;
    }

}//end of class.------------------------------------------------------
