/*
 * Container view that fills itself with a single EventTypeTabbedPane through a PanelManager. It
 * also carries fields that callers set: the controller ID, the tab name, the tab index and the
 * parent tabbed pane. A popup for the tabbed pane with save, roll back and cancel items is built
 * only when initPanePopup is called.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.session.CompassView;
import com.cr.compass.maintenance.gui.util.DefaultManageablePanel;
import com.cr.compass.maintenance.gui.util.PanelManager;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.widgets.multilang.AdjustableTabbedPane;

import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class AssessmentVw extends DefaultManageablePanel implements CompassView, IErrorComponent {

	/**
	 * Built from the instance hash code and returned by getName.
	 */
	public final String ID = "AssessmentVw" + new Integer(this.hashCode());

	protected EventTypeTabbedPane tabbedPane = new EventTypeTabbedPane();
	protected GridBagLayout layout = new GridBagLayout();
	protected JPopupMenu tabbedPopup;
	protected JMenuItem saveThisItem;
	protected JMenuItem rollBackThisItem;
	protected JMenuItem cancelThisItem;

	/**
	 * These stay null or -1 until the matching setters are called; this class itself only stores
	 * and returns them.
	 */
	protected String tabName = null;
	protected String controllerID = null;
	protected int tabIndex = -1;

	protected boolean standAlone = true;
	
	/**
	 * Set through setParentPane; getParentPane returns null until then.
	 */
	private AdjustableTabbedPane parentPane;

	public AssessmentVw(boolean standAlone) {
		this.standAlone = standAlone;
		this.init();
	}

	public JMenuItem getCancelThisItem() {
		return this.cancelThisItem;
	}

	public String getControllerID() {
		return this.controllerID;
	}

	public String getName() {
		return this.ID;
	}

	public AdjustableTabbedPane getParentPane() {
		return this.parentPane;
	}

	public JMenuItem getRollBackThisItem() {
		return this.rollBackThisItem;
	}

	public JMenuItem getSaveThisItem() {
		return this.saveThisItem;
	}

	public EventTypeTabbedPane getTabbedPane() {
		return this.tabbedPane;
	}

	public JPopupMenu getTabbedPopup() {
		return this.tabbedPopup;
	}

	public int getTabIndex() {
		return this.tabIndex;
	}

	public String getTabName() {
		return this.tabName;
	}

	public boolean hasError() {
		return false;
	}

	void init() {
		this.setLayout(this.layout);

		PanelManager panelManager = new PanelManager(16, 10);
		// The tabbed pane covers the whole 16 by 10 grid, starting at column 0 and row 0.
		panelManager.addPanel(this.tabbedPane, 0, 16, 0, 10);
		panelManager.manageComponent(this);
	}

	/**
	 * The constructor does not call this, so getTabbedPopup and the three item getters return null
	 * until it runs. Calling it again replaces the popup and all three items with new ones.
	 */
	protected void initPanePopup() {
		this.tabbedPopup = new JPopupMenu();
		ImageIcon saveThis = CP.getIcon(211);
		ImageIcon rollBackThis = CP.getIcon(448);
		ImageIcon cancelThis = CP.getIcon(341);

		this.tabbedPopup.add(this.saveThisItem =
			new JMenuItem(CP.getText(5019), saveThis));
		this.tabbedPopup.add(this.rollBackThisItem =
			new JMenuItem(CP.getText(5021), rollBackThis));
		this.tabbedPopup.add(this.cancelThisItem =
			new JMenuItem(CP.getText(5020), cancelThis));
	}

	public void selectComponent() {
	}

	public void setControllerID(String ID) {
		this.controllerID = ID;
	}

	public void setError(boolean error, IErrorAbstractComponent component) {
	}

	public void setParentPane(AdjustableTabbedPane parentPane) {
		this.parentPane = parentPane;
	}

	public void setTabIndex(int index) {
		this.tabIndex = index;
	}

	public void setTabName(String name) {
		this.tabName = name;
	}

}
