package com.cr.compass.maintenance.gui.session;

import javax.swing.JPanel;

public abstract class DefaultView
    extends JPanel
    implements CompassView

{

    /**
     * the name and index of the tab of this view
     */
    protected String tabName; //wenn == null dann getName verwenden
    /**
     * Defaults to 0 until setTabIndex is called.
     */
    protected int tabIndex;
    /**
     * this is the id of the assoziated controller.
     */
    protected String controllerID;

    public String getControllerID() {
        return controllerID;
    }

    public abstract String getName();

    public int getTabIndex() {
        return tabIndex;
    }

    public String getTabName() {
        // A null tab name falls back to getName(), so setTabName(null) restores the default label.
        return tabName == null ? getName() : tabName;
    }

    /**
     * setter for controllerID
     * @param controllerID
     */
    public void setControllerID(String controllerID) {
        this.controllerID = controllerID;
    }

    /**
     *
     * @param itabIndex
     */
    public void setTabIndex(int itabIndex) {
        this.tabIndex = itabIndex;
    }

    /**
     *
     * @param tab
     */
    public void setTabName(String tab) {
        this.tabName = tab;
    }

}
