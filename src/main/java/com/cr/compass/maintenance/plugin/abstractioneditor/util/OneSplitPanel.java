/*
 * Wraps a caller-supplied panel. init creates two panels and adds to the wrapped panel a
 * horizontal, one-touch-expandable split pane, with panelTwo on the left and panelOne on the
 * right.
 */
package com.cr.compass.maintenance.plugin.abstractioneditor.util;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class OneSplitPanel {

  // panels
  private JPanel mainPanel;
  /**
   * The right-hand side, preferred 600x600, minimum 150x200; null until init runs.
   */
  private JPanel panelOne;
  /**
   * The left-hand side, preferred 200x600 and also at least 150x200; null until init runs.
   */
  private JPanel panelTwo;

  public OneSplitPanel(JPanel mainPanel) {
    this.mainPanel = mainPanel;
  }

  private void createPanels() {
    panelOne = new JPanel();
    panelOne.setPreferredSize(new Dimension(600, 600));
    panelOne.setMinimumSize(new Dimension(150, 200));

    panelTwo = new JPanel();
    panelTwo.setPreferredSize(new Dimension(200, 600));
    panelTwo.setMinimumSize(new Dimension(150, 200));
  }

  private void createSplits() {

    // split panel
    JSplitPane mainPanelSplit1 = new JSplitPane();
    mainPanelSplit1.setLeftComponent(panelTwo);
    mainPanelSplit1.setRightComponent(panelOne);
    mainPanelSplit1.setOneTouchExpandable(true);
    mainPanelSplit1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);

    // add to mainPanel
    mainPanel.add(mainPanelSplit1);

  }

  public JPanel getMainPanel() {
    return mainPanel;
  }

  public JPanel getPanelOne() {
    return panelOne;
  }

  public JPanel getPanelTwo() {
    return panelTwo;
  }

  /**
   * Must run before the panel getters are used, and panels come before the split that places them.
   * Each further call builds new panels and adds another split pane to mainPanel.
   */
  public void init() {
    createPanels();
    createSplits();
  }
}
