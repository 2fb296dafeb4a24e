/*
 * Wraps one JTabbedPane that fills the panel's center. addChildPanel adds each view as a new tab
 * titled by getTabName, which falls back to the view's own name when no tab name is set.
 */
package com.cr.compass.maintenance.gui.session;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * a panel holding the views as tabs
 */
public class TabbedPanel
    extends JPanel
{

    private JTabbedPane tabPane = new JTabbedPane();

    public TabbedPanel() {
        super();
        setLayout(new BorderLayout());
        add(BorderLayout.CENTER, tabPane);
    }

    /**
     * @param view
     */
    public void addChildPanel(DefaultView view) {
        tabPane.addTab(view.getTabName(), view);
    }

    /**
     *
     * @return
     */
    public JTabbedPane getTabbedPane() {
        return tabPane;
    }

}
