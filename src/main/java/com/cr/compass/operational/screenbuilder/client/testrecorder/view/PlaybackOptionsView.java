/*
 * A panel with two mutually exclusive radio buttons, INTERACTIVE and STANDALONE, and an
 * independent COMPARE check box, whose action events go to one PlaybackOptionsViewController. The
 * radios share a ButtonGroup with a hidden third radio. setModel pushes a selection in, enable()
 * and disable() switch the three visible controls, and getConstraints hands out grid constraints
 * that the panel does not apply to itself.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder.view;

import com.cr.compass.operational.screenbuilder.client.testrecorder.controller.PlaybackOptionsViewController;

import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PlaybackOptionsView extends JPanel {
  public static String INTERACTIVE_COMMAND = "interactive";
  public static String STANDALONE_COMMAND = "standalone";
  public static String COMPARE_COMMAND = "compare";
  private JRadioButton interactiveButton = new JRadioButton("INTERACTIVE");
  private JRadioButton standaloneButton = new JRadioButton("STANDALONE");
  /**
   * In a ButtonGroup, setSelected(false) on the chosen radio leaves it chosen; only selecting
   * another member clears it. An invisible member is the way to make both visible radios look
   * unselected.
   */
  private JRadioButton phantomButton = new JRadioButton(); // to distinguish interactive from standalone, gets hidden
  private ButtonGroup playbackGroup = new ButtonGroup();
  private JCheckBox compareCheckBox = new JCheckBox("COMPARE");
  private GridBagConstraints c = new GridBagConstraints();
  private PlaybackOptionsViewController controller;
      
  public PlaybackOptionsView() {
  	groupButtons();
    this.armSwitches();
    this.add(this.interactiveButton);
    this.add(this.standaloneButton);
    this.add(this.compareCheckBox);
    this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Playback Options"));
    initConstraints();
  }

    
  /**
   * Only the two visible radios and the check box get the listener, so the hidden radio never
   * sends it events.
   */
  public void addController(PlaybackOptionsViewController playbackOptionsViewController) {
    this.controller = playbackOptionsViewController;
    this.interactiveButton.addActionListener(this.controller);
    this.standaloneButton.addActionListener(this.controller);
    this.compareCheckBox.addActionListener(this.controller);
  }
 
  /**
   * These commands let the single controller tell the three controls apart; the hidden radio gets
   * none.
   */
  private void armSwitches() {
    this.interactiveButton.setActionCommand(INTERACTIVE_COMMAND);
    this.standaloneButton.setActionCommand(STANDALONE_COMMAND);
    this.compareCheckBox.setActionCommand(COMPARE_COMMAND);
  }
  
  private void customizeRadioButtonAppearance(JRadioButton button) {
  }
  
  /**
   * Component.setEnabled(false) calls disable(), so setEnabled(false) on this panel also ends up
   * here.
   */
  public void disable() {
    this.interactiveButton.setEnabled(false);
    this.standaloneButton.setEnabled(false);
    this.compareCheckBox.setEnabled(false);  	
  }

  public void enable() {
    // super.enable() also marks the panel itself enabled, in addition to the three controls.
    super.enable();
    this.interactiveButton.setEnabled(true);
    this.standaloneButton.setEnabled(true);
    this.compareCheckBox.setEnabled(true);  	
  }
  
  public JCheckBox getCompareCheckBox() {
  	return this.compareCheckBox;
  }

  public GridBagConstraints getConstraints() {
  	return this.c;
  }
  
  private void groupButtons() {
  	this.phantomButton.setVisible(false);
    this.playbackGroup.add(this.phantomButton);
  	this.playbackGroup.add(this.interactiveButton);
    this.playbackGroup.add(this.standaloneButton);
  }
  
  /**
   * Column 0, row 1, stretching both ways: one row below the row 0 given by SessionInputView's
   * constraints.
   */
  private void initConstraints() {
    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
  }
  
  public void removeController() {
    this.interactiveButton.removeActionListener(this.controller);
    this.standaloneButton.removeActionListener(this.controller);
    this.compareCheckBox.removeActionListener(this.controller);
    this.controller = null;
  }
		  
  /**
   * setSelected fires no ActionEvent, so the controller is not told of these changes. Because of
   * the group, a false for the chosen radio is ignored, and with both true STANDALONE wins because
   * it is set last; setModel(true, false, false) selects INTERACTIVE and unchecks COMPARE.
   */
  public void setModel(boolean interactive, boolean standalone, boolean comparing) {
  	this.interactiveButton.setSelected(interactive);
  	this.standaloneButton.setSelected(standalone);
  	this.compareCheckBox.setSelected(comparing);
  }
  
}
