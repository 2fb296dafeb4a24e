package com.cr.compass.operational.screenbuilder.xml.sdf.navigation;

import java.util.ArrayList;

/**
 *         SDF container. Can contain all item elements plus
 *         attributes: id, name, renderingHint.
 *     
 * 
 * 
 */
public interface Navigation {
    /**
     * Container of items with id, name and a rendering hint.
     */
    public String getID();

    public ArrayList<Item> getItems();

    public String getName();

    public String getRenderingHint();

}
