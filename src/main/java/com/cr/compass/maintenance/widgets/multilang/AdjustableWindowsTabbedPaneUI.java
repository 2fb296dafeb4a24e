/*
 * Windows variant that inherits all layout and painting from AdjustableBasicTabbedPaneUI.
 */
package com.cr.compass.maintenance.widgets.multilang;

public class AdjustableWindowsTabbedPaneUI extends AdjustableBasicTabbedPaneUI {

  public AdjustableWindowsTabbedPaneUI() {
  }
}
