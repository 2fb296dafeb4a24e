/*
 * Declares a Manageable view that stores the ID of its controller, plus a name, a tab name and a
 * tab index.
 */
package com.cr.compass.maintenance.gui.session;

import com.cr.compass.maintenance.gui.util.Manageable;

/**
 * unity of POTableModel and POTable
 */
public interface CompassView
    extends Manageable
{

  String getControllerID();

  String getName();

  int getTabIndex();

  String getTabName();

  void setControllerID(String id);

  void setTabIndex(int itabIndex);

  void setTabName(final String tab);

}
