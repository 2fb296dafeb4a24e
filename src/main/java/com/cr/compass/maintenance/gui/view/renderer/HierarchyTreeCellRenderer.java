/*
 * Tree renderer for hierarchies that uses icon 353 for leaves and icon 354 for both open and
 * closed branches, and sets the component background from the selection state.
 */
package com.cr.compass.maintenance.gui.view.renderer;

import com.cr.compass.maintenance.util.CP;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Ein Renderer fuer Baeume, die unsere Hierachy's anzeigen.
*/
public class HierarchyTreeCellRenderer extends DefaultTreeCellRenderer  {

	public HierarchyTreeCellRenderer()  {
		this.setLeafIcon( CP.getIcon( 353 ));
		this.setClosedIcon( CP.getIcon( 354 ));
		this.setOpenIcon( CP.getIcon( 354 ));
	}
	
	public Component getTreeCellRendererComponent(
									JTree tree,
									Object value,
									boolean sel,
									boolean expanded,
									boolean leaf,
									int row,
									boolean hasFocus) {


		Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		   		    	    		    	
		// The one component is reused for every row, so the background is set on each call from
		// the renderer's selection or non-selection colour.
		if (sel) {
			c.setBackground(getBackgroundSelectionColor());
		} else {
			c.setBackground(getBackgroundNonSelectionColor());
		}		
		return c;
	}	    

}
