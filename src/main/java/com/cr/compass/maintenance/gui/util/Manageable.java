package com.cr.compass.maintenance.gui.util;

/**
 * Interface for GUI components which are identified by their name,
 * regardless of their concrete class.
 *
 */
public interface Manageable
{
  /**
   * Components are found by this name, so it should be unique among managed components.
   */
  public String getName();
}
