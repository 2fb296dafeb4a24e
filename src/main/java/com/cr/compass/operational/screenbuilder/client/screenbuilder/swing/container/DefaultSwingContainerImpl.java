/*
 * Base for Swing containers built on a RexPanel. The constructor and init each give the component
 * a fresh panel and set both grid weights to 0.11. Init also puts a GridBagLayout on the panel and
 * resets its colors to those of a plain JPanel. Subclasses supply toSwing.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.container;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.AbstractSwingComponent;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexPanel;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class DefaultSwingContainerImpl extends AbstractSwingComponent implements SwingContainer {

	/**
	 * Never shown on screen; it lets the two color fields below read a plain panel's default
	 * colors once, when the class loads.
	 */
	private static final JPanel defaultPanel = new JPanel();

	// default foreground and background colors of a plain panel
	private static final Color defaultForegroundColor = defaultPanel
			.getForeground();
	private static final Color defaultBackgroundColor = defaultPanel
			.getBackground();

	private JPanel panel;
	private LayoutManager layout;

	/**
	 * Creates new Container with default attributes
	 */
	public DefaultSwingContainerImpl() {
		super();

		getConstraints().weightx = 0.11f;
		getConstraints().weighty = 0.11f;

		panel = RexPanel.create();
		setComponent(panel);
	}

	public LayoutManager getLayout() {
		return layout;
	}

	public void init() {
		super.init();

		getConstraints().weightx = 0.11f;
		getConstraints().weighty = 0.11f;

		panel = RexPanel.create();

		// layout
		panel.setLayout(new GridBagLayout());

		// maintain default colors
		panel.setForeground(DefaultSwingContainerImpl.defaultForegroundColor);
		panel.setBackground(DefaultSwingContainerImpl.defaultBackgroundColor);

		setComponent(panel);
	}

	public void setLayout(LayoutManager layout) {
		// Only stores the value; init sets the panel's layout to GridBagLayout no matter what is
		// stored here.
		this.layout = layout;
	}

	public abstract JComponent toSwing();

}
