package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing;

import java.awt.ComponentOrientation;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resource bundle giving the right to left component orientation for Hebrew.
 *
 */
public class OrientationBundle_iw extends ResourceBundle {

    /**
     * Gets the keys; none are listed.
     * 
     * @return null
     */
    @Override
    public Enumeration getKeys() {
        // No keys are listed, so only a direct lookup of "Orientation" returns a value.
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
        // Returning null for other keys lets lookup continue in the parent bundle, so this bundle
        // only overrides the orientation.
        if (key.equals("Orientation"))
            return ComponentOrientation.RIGHT_TO_LEFT;
        else
            return null;
    }

}//end of class.------------------------------------------------------
