/*
 * Adds no members, so it behaves exactly like DefaultTreeSelectionModel.
 */
package com.cr.compass.maintenance.gui.tree.model.poser;

import javax.swing.tree.DefaultTreeSelectionModel;

public class POTreeSelectionModel extends DefaultTreeSelectionModel {
	
}
