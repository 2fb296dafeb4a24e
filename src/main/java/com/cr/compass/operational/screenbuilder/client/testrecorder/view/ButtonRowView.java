/*
 * A right-aligned row of four icon buttons that all report to one ButtonRowViewController, which
 * tells them apart by action command. Every button starts disabled until setModel turns it on.
 * addController and removeController attach and detach the same listener on all four.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder.view;

import com.cr.compass.operational.screenbuilder.client.RexClientProperties;
import com.cr.compass.operational.screenbuilder.client.testrecorder.controller.ButtonRowViewController;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class ButtonRowView extends JPanel {
  /**
   * Static, so it is already set when the instance field initializers below call createButton with
   * it.
   */
  private static String ICON_DIR = RexClientProperties.WORK_DIR + RexClientProperties.FILE_SEPARATOR + "config" + RexClientProperties.FILE_SEPARATOR + "Images" + RexClientProperties.FILE_SEPARATOR;
  public static String PLAY_COMMAND = "play";
  public static String RECORD_COMMAND = "record";
  public static String FORWARD_COMMAND = "forward";
  public static String REWIND_COMMAND = "REWIND";
  /**
   * Each button's action command is what the shared controller reads from the event; the tooltip
   * shows the same string.
   */
  private JButton playButton = createButton("VCRForward.gif", PLAY_COMMAND);
  private JButton recordButton = createButton("VCROpen.gif", RECORD_COMMAND);
  private JButton forwardButton = createButton("VCRFastForward.gif", FORWARD_COMMAND);
  private JButton backwardButton = createButton("VCRRewind.gif", REWIND_COMMAND);
  private ButtonRowViewController controller;
      
  /**
   * JPanel's default layout is a FlowLayout, which the cast in the constructor needs in order to
   * right-align the row.
   */
  public ButtonRowView() {
    this.add(this.playButton);
    this.add(this.recordButton);
    this.add(this.forwardButton);
    this.add(this.backwardButton);
    ((FlowLayout)this.getLayout()).setAlignment(FlowLayout.RIGHT);
  }
    
  public void addController(ButtonRowViewController buttonRowViewController) {
    this.controller = buttonRowViewController;
    this.playButton.addActionListener(this.controller);
    this.recordButton.addActionListener(this.controller);
    this.forwardButton.addActionListener(this.controller);
    this.backwardButton.addActionListener(this.controller);
  }
  
  /**
   * The icon is loaded from ICON_DIR plus the given name, and the button is created disabled.
   */
  private static JButton createButton(String iconName, String actionCommand) {
    JButton button = new JButton(new ImageIcon(ICON_DIR + iconName));
    button.setActionCommand(actionCommand);
    button.setToolTipText(actionCommand);
    button.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    button.setEnabled(false);
    return button;  
  }

  /**
   * Detaches the listener stored by addController and then forgets it; if none was stored, the
   * null removals have no effect.
   */
  public void removeController() {
    this.playButton.removeActionListener(this.controller);
    this.recordButton.removeActionListener(this.controller);
    this.forwardButton.removeActionListener(this.controller);
    this.backwardButton.removeActionListener(this.controller);
    this.controller = null;
  }

  /**
   * Flags map to buttons in argument order: recording enables record, recordPause enables play,
   * playing enables forward and playPause enables rewind. setModel(false, false, false, false)
   * disables the whole row.
   */
  public void setModel(boolean recording, boolean recordPause, boolean playing, boolean playPause) {
  	this.recordButton.setEnabled(recording);
  	this.playButton.setEnabled(recordPause);
  	this.forwardButton.setEnabled(playing);
  	this.backwardButton.setEnabled(playPause);
  }
}
