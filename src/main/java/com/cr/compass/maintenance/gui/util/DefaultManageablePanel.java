/*
 * A panel whose getName returns an ID built from the class name and the instance's hash code. The
 * ID is set in an instance initializer, which runs before any constructor body; the constructors
 * only forward to the superclass.
 */
package com.cr.compass.maintenance.gui.util;

import java.awt.LayoutManager;

public class DefaultManageablePanel extends AbstractManageablePanel {
public final String ID;



{
  ID = "DefaultManageablePanel"+ new java.lang.Integer(this.hashCode()) ;

}

	public DefaultManageablePanel() {
		super();
	}

	public DefaultManageablePanel(LayoutManager layout) {
		super(layout);
	}

	public DefaultManageablePanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	public DefaultManageablePanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	public String getName() {
		return ID;
	}
}
