/*
 * Marker interface for action listeners reacting to risk navigation selections.
 */
package com.cr.compass.maintenance.gui.tree.dialog.data;

import java.awt.event.ActionListener;

public interface RiskNavigationSelected extends ActionListener
{
}
