/*
 * A one-line, etch-bordered status label; it shows a default text until setModel replaces it.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder.view;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/******************************************************************************
* StatusBarView displays status information in a single label.
******************************************************************************/
public class StatusBarView extends JLabel {
  /**
   * Shown only until the first setModel call.
   */
  private String text = "no client connected, please start one.";
      
  public StatusBarView() {
    this.setText(this.text);
    this.setBorder(BorderFactory.createEtchedBorder());
  }
    
  public void setModel(String message) {
    this.setText(message);
  }
}
