package com.cr.compass.maintenance.util;

import com.cr.compass.pool.IntManager;

import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * The class <code>IconManager</code> manages the loading of icons in an efficient way.
 * An icon uses 1 ID.
 * 
 */
public class IconManager {
    /**
     * Cache of loaded icons by id; not synchronized, so it is meant to be used from one thread.
     */
    private static HashMap<Integer,ImageIcon> iconTable = new HashMap<Integer,ImageIcon>(500);
    private static String root = "/"; // prepended to resource names

    private static final String DEFAULT_ICON = "com/cr/compass/maintenance/images/Question.gif";
    
    /**
     * The method <code>getImageIcon()</code> returns an icon from the icon table using its index.
     * 
     * @param id
     * 
     * @return <code>ImageIcon</code>
     * 
     */
    public static ImageIcon getImageIcon(int id) {
        // Returns null if no icon was cached for the id.
        return iconTable.get(IntManager.getInteger(id));
    }

    /**
     * The method <code>loadImageIcon()</code> load a new icon, falling back to the default icon.
     * @param icon path of the icon
     * 
     * @return <code>ImageIcon</code> loaded
     * 
     */
    public static ImageIcon loadImageIcon(String icon) {
        ImageIcon im = null;
        try {
            // getResource returns null for an unknown path, which makes the ImageIcon constructor
            // throw, so a missing resource falls back to the default icon.
            im = new ImageIcon(IconManager.class.getResource(root + icon));
        } catch(Exception ex) {
            try {
                im = new ImageIcon(IconManager.class.getResource(root+DEFAULT_ICON));
            } catch (Exception ex1) {
                im = null;
            }
        }
        return im;
    }
    
    /**
     * Returns the cached icon for the id, loading and caching it if absent;
     * an empty icon if it could not be loaded.
     */
    public static ImageIcon setImageIcon(int id, String icon) {
        ImageIcon returnIcon = getImageIcon(id);
        if (returnIcon == null) {
            returnIcon = loadImageIcon(icon);
            // Empty icons are never cached, so a later call retries loading.
            if (returnIcon == null) {
                returnIcon = new ImageIcon();
            } else {
                // The first path cached for an id wins; later calls with another path for that id
                // return the cached icon.
                iconTable.put(IntManager.getInteger(id),returnIcon);
            }
        }
        return returnIcon;
    }

}
