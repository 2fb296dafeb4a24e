/*
 * Shows result rules in a scrollable list drawn by DBResultRuleRenderer. Each constructor hands
 * its arguments to AbstractListVw and then runs init. init creates the list, stores it in the
 * inherited abstractList field and places it, wrapped in a scroll pane, in the Center region.
 * getList returns that same list.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.view.renderer.DBResultRuleRenderer;
import com.cr.compass.maintenance.widgets.JListWithMultilineToolTip;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class ResultRuleListVw extends AbstractListVw {
	
	/**
	 * Built from hashCode when the instance is created, so separate instances normally get
	 * different names; getName returns it.
	 */
	public final String ID = "ResultRuleListVw" + new Integer(hashCode());
	
    // constructor
	public ResultRuleListVw() {
		super();
		init();
	}
	
	// constructor
	public ResultRuleListVw(LayoutManager layoutmanager) {
		super(layoutmanager);
		init();
	}
	
	// constructor
	public ResultRuleListVw(LayoutManager layoutmanager, boolean flag) {
		super(layoutmanager, flag);
		init();
	}

	// constructor
	public ResultRuleListVw(boolean flag) {
		super(flag);
		init();
	}
	
	public JComponent getList() { 
		return abstractList; 
	}

	/**
	 * A zero minimum lets an enclosing layout shrink this view as far as it needs.
	 */
	public Dimension getMinimumSize() {
		return new Dimension(0, 0);
	}
	
	public String getName() { 
		return ID; 
	}
	
	public Dimension getPreferredSize() {
		return new Dimension(175, 585);
	}
	
	/**
	 * The list is created here, after super.init(), so abstractList points to it before getList or
	 * paint read it.
	 */
	protected void init() {
		super.init();
		abstractList = new JListWithMultilineToolTip();
		((JList)abstractList).setCellRenderer(new DBResultRuleRenderer());
		JScrollPane scrollpane = new JScrollPane(abstractList);
		
		// In ScrollPaneConstants, 30 means a horizontal scrollbar only when needed and 22 means a
		// vertical scrollbar that is always shown.
		scrollpane.setHorizontalScrollBarPolicy(30);
		scrollpane.setVerticalScrollBarPolicy(22);
		add(scrollpane, "Center");
	} 
	
	/**
	 * Normal painting comes first; in debug mode this also prints the sizes of this view, the list
	 * and the main frame on each repaint.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		if (Session.isDEBUG()) {
			System.out.println("Vw: height = " + this.getHeight() + ", width = " + this.getWidth() + ", MinimumSize:" + this.getMinimumSize() + ", MaximumSize:" + this.getMaximumSize() + ", PreferredSize:" + this.getPreferredSize());
			System.out.println("List: height = " + this.abstractList.getHeight() + ", width = " + this.abstractList.getWidth() + ", MinimumSize:" + this.abstractList.getMinimumSize() + ", MaximumSize:" + this.abstractList.getMaximumSize() + ", PreferredSize:" + this.abstractList.getPreferredSize());
			System.out.println("MainFrame:" + session.getMainFrame().getSize());
		}
	}
	
} // end of class
