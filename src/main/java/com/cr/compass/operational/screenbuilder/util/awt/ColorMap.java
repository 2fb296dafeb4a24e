/*
 * Resolves color names or decimal RGB strings to Color objects and caches each result. Named
 * colors are preloaded. getColor parses any other string as an integer, builds the Color and
 * stores it under that string. getIntColor keeps a separate cache keyed by the int.
 */
package com.cr.compass.operational.screenbuilder.util.awt;

import java.awt.Color;
import java.util.HashMap;

public class ColorMap {
    private HashMap<String, Color> allColors;
    private HashMap<Integer, Color> allIntColors;

    public ColorMap() {
        allColors = new HashMap<String, Color>(20);
        allIntColors = new HashMap<Integer, Color>();
        init();
    }

    /**
     * Example: "255" is not a preloaded name, so it parses to 255 and gives Color(255), pure blue.
     * A non-numeric unknown name throws NumberFormatException.
     */
    public final Color getColor(String colorName) {
        Color c = allColors.get(colorName);
        if (c == null) {
            int i = Integer.parseInt(colorName);
            c = new Color(i);
            allColors.put(colorName, c);
        }
        return c;
    }

    public final Color getIntColor(int color) {
        Integer i = new Integer(color);
        Color c = allIntColors.get(i);
        if (c == null) {
            c = new Color(color);
            allIntColors.put(i, c);
        }
        return c;
    }

    private void init() {
        allColors.put("red", Color.red);
        allColors.put("green", Color.green);
        allColors.put("blue", Color.blue);
        allColors.put("white", Color.white);
        allColors.put("yellow", Color.yellow);
        allColors.put("black", Color.black);
        allColors.put("cyan", Color.cyan);
        allColors.put("gray", Color.gray);
        allColors.put("lightGray", Color.lightGray);
        allColors.put("orange", Color.orange);
        allColors.put("pink", Color.pink);

        // Non standard
        allColors.put("lightBlue", new Color(102, 102, 153));
    }
}
