/*
 * Centered bar holding a save button and a reset button at a fixed height of 50 pixels. Each size
 * getter and both setSize overloads keep the width from the superclass but force HEIGHT. The two
 * button texts are message IDs that the second constructor can replace before init builds the
 * buttons. Callers attach actions through getSaveButton and getResetButton.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.util.CenteredButtonPanel;
import com.cr.compass.maintenance.gui.util.FixedSizeButton;
import com.cr.compass.maintenance.util.CP;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class ButtonPanelVw extends CenteredButtonPanel {

	public final String ID = "ButtonPanel" + new Integer(this.hashCode());

	public static final int HEIGHT = 50;

	private FixedSizeButton saveButton;
	private FixedSizeButton resetButton;

	/**
	 * Defaults used by the no-argument constructor. The other constructor overwrites them before
	 * calling init, so the buttons are built with the IDs passed in.
	 */
	private int saveButtonTxt = 5010;
	private int resetButtonTxt = 5011;

	public ButtonPanelVw() {
		super();
		this.init();
	}

	public ButtonPanelVw(int saveButtonTxt, int resetButtonTxt) {
		super();
		this.saveButtonTxt = saveButtonTxt;
		this.resetButtonTxt = resetButtonTxt;
		this.init();
	}

	public Dimension getMaximumSize() {
		return new Dimension((int)super.getMaximumSize().getWidth(), HEIGHT);
	}

	public Dimension getMinimumSize() {
		return new Dimension((int)super.getMinimumSize().getWidth(), HEIGHT);
	}

	public String getName() {
		return this.ID;
	}

	public Dimension getPreferredSize() {
		return new Dimension((int)super.getPreferredSize().getWidth(), HEIGHT);
	}

	public JButton getResetButton() {
		return this.resetButton;
	}

	public JButton getSaveButton() {
		return this.saveButton;
	}

	private void init() {
		this.setPreferredSize(new Dimension(800, 50));
		// This call goes through the overridden setSize, so the resulting height is HEIGHT
		// whatever value is passed.
		this.setSize(new Dimension(800, 50));

		ImageIcon save = CP.getIcon(359);
		this.saveButton = new FixedSizeButton(save,
			new Dimension(100,40), this.saveButtonTxt);
		ImageIcon reset = CP.getIcon(292);
		this.resetButton = new FixedSizeButton(reset,
			new Dimension(100,40), this.resetButtonTxt);

		// The vector gives addButtons the save button first and the reset button second.
		Vector<FixedSizeButton> buttons = new Vector<FixedSizeButton>();
		buttons.add(this.saveButton);
		buttons.add(this.resetButton);
		this.addButtons(buttons);
		this.setSpaceSize(300);
	}

	public void paint(Graphics g) {
		super.paint(g);

		// Prints the panel size on every paint, but only while debug mode is on.
		if (Session.isDEBUG()) {
			System.out.println("ButtonPanelVw size:" + this.getSize());
		}
	}

	public void setSize(int width, int height) {
		super.setSize(width, HEIGHT);
	}


	public void setSize(Dimension d) {
		super.setSize(new Dimension((int) d.getWidth(), HEIGHT));
	}

}
