package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.pool.ObjectManager;

/**
 * Contract for maintenance utility plugins; toString supplies the name shown for the function.
 */
public interface UtilFunctionsDescription {

  /** returns the (visible) name of the util function
   */
  public String toString();

  /** the ACTION implementation
   * @param om : object manager
   */
  public void doAction(ObjectManager om);
}
// UtilFunctionsDescription
