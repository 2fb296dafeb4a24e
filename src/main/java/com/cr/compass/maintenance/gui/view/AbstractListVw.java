/*
 * Base for list views. Every constructor passes its layout and buffering choice to the superclass
 * and then calls init, which sets a BorderLayout, adds an etched border and builds a popup menu
 * with add, remove and rename items. Subclasses supply the list component and its minimum and
 * preferred sizes. Callers fetch the popup and its items through the getters to attach their own
 * actions.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.util.AbstractManageablePanel;
import com.cr.compass.maintenance.util.CP;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.EtchedBorder;

public abstract class AbstractListVw extends AbstractManageablePanel {

	/**
	 * Built from the instance hash code and returned by getName, so each view carries its own
	 * name.
	 */
	public final String ID = "AbstractEntryListVw" + new Integer(hashCode());

	protected JComponent abstractList;
	protected JMenuItem addObjectItem;
	protected JMenuItem removeObjectItem;
	protected JMenuItem renameObjectItem;
	protected JPopupMenu listPopup;
	protected JPanel listPanel;
	
	protected Session session = Session.instance();

	public AbstractListVw() {
		super();
		this.init();
	}

	public AbstractListVw(LayoutManager layout) {
		super(layout);
		this.init();
	}

	public AbstractListVw(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
		this.init();
	}

	public AbstractListVw(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
		this.init();
	}

	public JMenuItem getAddObjectItem() {
		return addObjectItem;
	}

	public abstract JComponent getList();

	public JPopupMenu getListPopup() {
		return listPopup;
	}

	public abstract Dimension getMinimumSize();

	public String getName() {
		return ID;
	}

	public abstract Dimension getPreferredSize();

	public JMenuItem getRemoveObjectItem() {
		return removeObjectItem;
	}

	public JMenuItem getRenameObjectItem() {
		return renameObjectItem;
	}

	/**
	 * Runs after the superclass constructor, so any layout passed to a constructor is replaced
	 * here by the BorderLayout.
	 */
	protected void init() {
		this.setLayout(new BorderLayout());
		this.setBorder(new EtchedBorder());

		JPopupMenu popup = new JPopupMenu();
		this.listPopup = popup;
		ImageIcon addObject = CP.getIcon(347);
		popup.add(this.addObjectItem =
			new JMenuItem(CP.getText(15037), addObject));
		ImageIcon removeObject = CP.getIcon(346);
		popup.add(this.removeObjectItem =
			new JMenuItem(CP.getText(15038), removeObject));
		ImageIcon renameObject = CP.getIcon(348);
		popup.add(this.renameObjectItem =
			new JMenuItem(CP.getText(15039), renameObject));
	}

}
