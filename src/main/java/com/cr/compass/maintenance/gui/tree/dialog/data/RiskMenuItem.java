package com.cr.compass.maintenance.gui.tree.dialog.data;

import com.cr.compass.maintenance.gui.tree.model.risknavigation.RiskNavigationNode;
import com.cr.compass.maintenance.util.CP;

import javax.swing.JMenuItem;

/**
 * Extends JMenuItem, knows what type of menu item it is,
 * what editor needs to be displayed and the navigation node associated to it.
 */

public class RiskMenuItem extends JMenuItem
{
    private RiskNavigationNode navigationNode = null;

    public static final int DBENTRY_EDITOR = 0;

    public static final int CONSOLIDATION_EDITOR = 1;

    public static final int COMPENSATION_EDITOR = 2;

    public static final int DIRECT_ASSESSMENT_EDITOR = 3;

    public static final int AIDS_LEVEL_EDITOR = 4;

    /* text ids of the labels, indexed by menu item type */
    private final int[] labels = { 2300, 2301, 2302, 2303, 5333 };

    private int type = -1;

    /**
     * Constructor for RiskMenuItem.
     * @param type
     * @param navigationNode
     */

    public RiskMenuItem(int type, RiskNavigationNode navigationNode)
    {
        // The type must be one of the constants above; any other value throws
        // ArrayIndexOutOfBoundsException here.
        this.setText(CP.getText(labels[type]));
        this.type = type;
        this.navigationNode = navigationNode;
    }

    /**
     * Method getNavigationNode.
     * @return RiskNavigationNode
     */

    public RiskNavigationNode getNavigationNode(){
        return navigationNode;
    }

    /**
     * Method getType.
     * @return int
     */

    public int getType()
    {
        return type;
    }

    /**
     * Method setNaviagationNode.
     * @param navigationNode
     */

    public void setNaviagationNode(RiskNavigationNode navigationNode)
    {
    	// Does the same as setNavigationNode.
    	this.navigationNode = navigationNode;
    }

    /**
     * Method setNavigationNode.
     * @param navigationNode
     */

    public void setNavigationNode(RiskNavigationNode navigationNode)
    {
       	this.navigationNode = navigationNode;
    }

    /**
     * Method setType.
     * @param type
     */

    public void setType(int type)
    {
    	// The label set in the constructor is not updated, so the item's text and toString can
    	// differ after this call.
    	this.type = type;
    }

    /**
     * @see java.lang.Object#toString()
     */

    public String toString()
    {
        // Resolved on every call, so it follows the current type and not the text set in the
        // constructor.
        return CP.getText(labels[type]);
    }
}
