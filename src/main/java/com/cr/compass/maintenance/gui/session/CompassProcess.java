package com.cr.compass.maintenance.gui.session;

/**
 *  a CompassProcess is a very simple control idiom and has nearly no impact to the system
 *  if different Views communicates with the same ProcessID, they implement different ways
 * familiar to longlived InteractiveTranactionProcesses and WorkFlow mngmnt
 * 
 */
public interface CompassProcess

{

  /**
   * The name identifies the process; views that share it take part in the same process.
   */
  String getName();

}
