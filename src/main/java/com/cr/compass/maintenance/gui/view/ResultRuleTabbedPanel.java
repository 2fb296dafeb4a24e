/*
 * Tabbed panel whose tab pane is a ResultRuleTabbedPane, so tabs can be handled by result rule,
 * with the pane filling the BorderLayout center.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.util.Manageable;
import com.cr.compass.maintenance.widgets.multilang.AdjustableTabbedPane;
import com.cr.compass.maintenance.widgets.multilang.AdjustableTabbedPanel;

import java.awt.BorderLayout;

public class ResultRuleTabbedPanel extends AdjustableTabbedPanel implements Manageable {
	
	/**
	 * The hash-based suffix normally gives each instance its own name for getName.
	 */
	public final String ID = "ResultRuleTabbedPanel" + new Integer(hashCode());

	/**
	 * init must run before add so that tabPane already holds the ResultRuleTabbedPane when it is
	 * placed in the center.
	 */
	public ResultRuleTabbedPanel() {
		super();
		init();
		setLayout(new BorderLayout());
		add(BorderLayout.CENTER, tabPane);
	}
	
	public String getName() { 
		return ID; 
	}
	
	public AdjustableTabbedPane getTabbedPane() { 
		return tabPane; 
	}
	
	protected void init() {
		super.init();
		tabPane = new ResultRuleTabbedPane();
	}
	
}
