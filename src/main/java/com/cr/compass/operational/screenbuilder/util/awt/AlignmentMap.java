/*
 * Turns an alignment word such as "north" or "southwest" into a GridBagConstraints anchor constant
 * for a given component orientation. The constructor fills two fixed tables once, one for
 * left-to-right and one for right-to-left, and getAlignment only reads from them. In the
 * right-to-left table the east and west sides are swapped, so a layout written once in
 * left-to-right terms is mirrored.
 */
package com.cr.compass.operational.screenbuilder.util.awt;

import java.awt.ComponentOrientation;
import java.awt.GridBagConstraints;
import java.util.HashMap;

/**
 * Convert from text alignment to numeric alignment.<br>
 *
 */
public class AlignmentMap {
    /**
     * Keys are lowercase and matched exactly, so "North" is not found.
     */
    private HashMap<String, Integer> LTRAlignmentMap;
    private HashMap<String, Integer> RTLAlignmentMap;

    public AlignmentMap() {
        LTRAlignmentMap = new HashMap<String, Integer>(10);
        RTLAlignmentMap = new HashMap<String, Integer>(10);
        init();
    }

    /**
     * A null orientation, or any orientation other than RIGHT_TO_LEFT, uses the left-to-right
     * table.
     */
    public final int getAlignment(String align, ComponentOrientation componentOrientation) {
        Integer a;
        if (ComponentOrientation.RIGHT_TO_LEFT.equals(componentOrientation)) {
            a = RTLAlignmentMap.get(align);
        } else {
            a = LTRAlignmentMap.get(align);
        }
        // An unknown word yields null here, and unboxing it to int throws NullPointerException.
        return a;
    }

    private void init() {
        LTRAlignmentMap.put("north", new Integer(GridBagConstraints.NORTH));
        LTRAlignmentMap.put("south", new Integer(GridBagConstraints.SOUTH));
        LTRAlignmentMap.put("west", new Integer(GridBagConstraints.WEST));
        LTRAlignmentMap.put("east", new Integer(GridBagConstraints.EAST));
        LTRAlignmentMap.put("center", new Integer(GridBagConstraints.CENTER));
        LTRAlignmentMap.put("southwest", new Integer(GridBagConstraints.SOUTHWEST));
        LTRAlignmentMap.put("southeast", new Integer(GridBagConstraints.SOUTHEAST));
        LTRAlignmentMap.put("northwest", new Integer(GridBagConstraints.NORTHWEST));
        LTRAlignmentMap.put("northeast", new Integer(GridBagConstraints.NORTHEAST));

        RTLAlignmentMap.put("north", new Integer(GridBagConstraints.NORTH));
        RTLAlignmentMap.put("south", new Integer(GridBagConstraints.SOUTH));
        // Mirrored: in right-to-left, "west" anchors to EAST and "northwest" to NORTHEAST.
        RTLAlignmentMap.put("west", new Integer(GridBagConstraints.EAST));
        RTLAlignmentMap.put("east", new Integer(GridBagConstraints.WEST));
        RTLAlignmentMap.put("center", new Integer(GridBagConstraints.CENTER));
        RTLAlignmentMap.put("southwest", new Integer(GridBagConstraints.SOUTHEAST));
        RTLAlignmentMap.put("southeast", new Integer(GridBagConstraints.SOUTHWEST));
        RTLAlignmentMap.put("northwest", new Integer(GridBagConstraints.NORTHEAST));
        RTLAlignmentMap.put("northeast", new Integer(GridBagConstraints.NORTHWEST));
    }
}
