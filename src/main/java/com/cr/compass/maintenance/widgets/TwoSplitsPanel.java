package com.cr.compass.maintenance.widgets;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * A main panel is divided in 2 splits, one vertical and another horizontal one. The master panel must be passed in
 * the constructor. <br>
 * <br>
 * <b>This class simply divides the master panel and provides the leaf panels. </b>
 */
public class TwoSplitsPanel
{

  private JPanel mainPanel;
  private JPanel panelOne;
  private JPanel panelTwo;
  private JPanel panelThree;

  /**
   * @param aMainPanel panel that receives the splits
   */
  public TwoSplitsPanel(JPanel aMainPanel)
  {
    // Nothing is built here. init must be called before the panel getters return anything other
    // than null.
    this.mainPanel = aMainPanel;
  }

  /**
   * Creates and initializes the leaf panels.
   */
  private void createPanels()
  {
    panelOne = new JPanel();
    // panelOne is the large main area. The minimum sizes limit how far the dividers can be moved.
    panelOne.setPreferredSize(new Dimension(600, 600));
    panelOne.setMinimumSize(new Dimension(150, 200));

    panelTwo = new JPanel();
    panelTwo.setPreferredSize(new Dimension(200, 300));
    panelTwo.setMinimumSize(new Dimension(150, 200));

    panelThree = new JPanel();
    panelThree.setPreferredSize(new Dimension(200, 300));
    panelThree.setMinimumSize(new Dimension(150, 200));

  }

  /**
   * Initializes the two splits.
   */
  private void createSplits()
  {

    // With a vertical orientation, the left component is on top and the right one below, so
    // panelTwo sits above panelThree.
    JSplitPane innerSplit = new JSplitPane();
    innerSplit.setLeftComponent(panelTwo);
    innerSplit.setRightComponent(panelThree);
    innerSplit.setOneTouchExpandable(true);
    innerSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);

    // The stacked pair is placed to the left of panelOne.
    JSplitPane outerSplit = new JSplitPane();
    outerSplit.setLeftComponent(innerSplit);
    outerSplit.setRightComponent(panelOne);
    outerSplit.setOneTouchExpandable(true);
    outerSplit.setOrientation(JSplitPane.HORIZONTAL_SPLIT);

    mainPanel.add(outerSplit);
  }

  /**
   * @return Returns the mainPanel.
   */
  public JPanel getMainPanel()
  {
    return mainPanel;
  }

  /**
   * @return Returns the panelOne.
   */
  public JPanel getPanelOne()
  {
    return panelOne;
  }

  /**
   * @return Returns the panelThree.
   */
  public JPanel getPanelThree()
  {
    return panelThree;
  }

  /**
   * @return Returns the panelTwo.
   */
  public JPanel getPanelTwo()
  {
    return panelTwo;
  }
  
  public void init()
  {
    // Panels must exist before the splits are built, since createSplits adds them.
    createPanels();
    createSplits();
  }

  /**
   *  Just test buttons for test purposes.
   */
  public void test()
  {
    // init must be called first; otherwise the panels are null.
    panelOne.add(new JButton("One"));
    panelTwo.add(new JButton("Two"));
    panelThree.add(new JButton("Three"));
  }
}
