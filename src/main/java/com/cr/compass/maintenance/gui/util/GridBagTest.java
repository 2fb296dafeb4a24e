/*
 * Opens an 800 by 600 frame whose content pane uses a GridBagLayout to place four coloured panels:
 * three side by side across the top and one below them spanning their full width. The single
 * constraints object c is refilled and registered for each panel in turn, which works because
 * GridBagLayout.setConstraints stores a copy, so later changes to c do not reach panels already
 * added.
 */
package com.cr.compass.maintenance.gui.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class GridBagTest extends JFrame
{

  public GridBagTest()
  {
    GridBagLayout grid = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    getContentPane().setLayout(grid);
    JPanel j1 = new JPanel();
    j1.setBackground(Color.red);
    j1.setPreferredSize(new Dimension(267, 400));
    // Grid units are relative: each top panel spans 20 columns and 80 rows, so the three cover
    // columns 0 to 59, and the bottom panel at row 80 spans those same 60 columns over 20 rows.
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 20;
    c.gridheight = 80;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = .3;
    c.weighty = .7;
    grid.setConstraints(j1, c);
    getContentPane().add(j1);

    JPanel j2 = new JPanel();
    j2.setBackground(Color.black);
    // Not opaque, so its black background is never painted and the content pane behind it shows
    // through.
    j2.setOpaque(false);
    j2.setPreferredSize(new Dimension(267, 400));
    c.gridx = 20;
    c.gridy = 0;
    c.gridwidth = 20;
    c.gridheight = 80;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = .3;
    c.weighty = .7;
    grid.setConstraints(j2, c);
    getContentPane().add(j2);

    JPanel j3 = new JPanel();
    j3.setBackground(Color.green);
    j3.setPreferredSize(new Dimension(267, 400));
    c.gridx = 40;
    c.gridy = 0;
    c.gridwidth = 20;
    c.gridheight = 80;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = .3;
    c.weighty = .7;
    grid.setConstraints(j3, c);
    getContentPane().add(j3);

    JPanel j4 = new JPanel();
    j4.setBackground(Color.lightGray);
    j3.setPreferredSize(new Dimension(800, 200));
    c.gridx = 0;
    c.gridy = 80;
    c.gridwidth = 60;
    c.gridheight = 20;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = .9;
    c.weighty = .2;
    grid.setConstraints(j4, c);
    getContentPane().add(j4);

    setVisible(true);
    // pack sizes the frame from the preferred sizes, and the following setSize then replaces that
    // size with a fixed 800 by 600.
    pack();
    setSize(new Dimension(800, 600));
  }

  public void doIt()
  {

  }

  public static void main(String args[])
  {
    GridBagTest g = new GridBagTest();
    g.doIt();
  }
}
