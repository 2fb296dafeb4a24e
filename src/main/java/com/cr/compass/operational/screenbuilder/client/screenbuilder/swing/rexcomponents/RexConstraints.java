/*
 * A factory for GridBagConstraints with a fixed baseline: centered, no fill, a one-by-one cell
 * placed relative to the previous one, no padding, no weight and zero insets.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class RexConstraints extends GridBagConstraints {

    /**
     * One Insets object is shared by every instance create returns. Changing its fields in place
     * changes all of them, so assign a new Insets instead.
     */
    private final static Insets INITIAL_INSETS = new Insets(0,0,0,0);

    public static RexConstraints create(){
        RexConstraints southLayout = new RexConstraints();
        southLayout.anchor = GridBagConstraints.CENTER;
        southLayout.fill = GridBagConstraints.NONE;
        southLayout.gridheight = 1;
        southLayout.gridwidth = 1;
        southLayout.gridx = GridBagConstraints.RELATIVE;
        southLayout.gridy = GridBagConstraints.RELATIVE;
        southLayout.ipadx = 0;
        southLayout.ipady = 0;
        southLayout.weightx = 0.0d;
        southLayout.weighty = 0.0d;
        southLayout.insets = INITIAL_INSETS;
        return southLayout;
    }

}
