/*
 * Contract for wrappers that hold a Swing component and a layout manager, each with a getter and a
 * setter.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.container;

import java.awt.LayoutManager;

import javax.swing.JComponent;

public interface SwingContainer {

	public JComponent getComponent();
	
	public void setComponent(JComponent container);
	
	public LayoutManager getLayout();
	
	public void setLayout(LayoutManager layout);

}
