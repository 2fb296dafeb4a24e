/*
 * Draws an etched border whose title is taken from an SDF group's name.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents;

import com.cr.compass.operational.screenbuilder.xml.sdf.container.Group;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

public class RexTitledEtchedBorder extends TitledBorder {
    public RexTitledEtchedBorder() {
        super(BorderFactory.createEtchedBorder());
    }

    public static RexTitledEtchedBorder create(Object sdfComponent) {
        RexTitledEtchedBorder rexTitledEtchedBorder = new RexTitledEtchedBorder();
        rexTitledEtchedBorder.init(sdfComponent);
        return rexTitledEtchedBorder;
    }

    /**
     * The argument must be a Group, otherwise the cast throws ClassCastException; the group's name
     * becomes the title as given.
     */
    public final void init(Object sdfComponent) {
        Group group = (Group) sdfComponent;
        this.setTitle(group.getName());
    }
}
