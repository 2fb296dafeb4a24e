/*
 * View for an assessment. A read-only text area on the left and a list of standard assessment
 * rules on the right share a horizontal split pane, and each has its own popup menu whose items
 * are exposed through getters. The standAlone flag passed to the constructor decides in init
 * whether a row of event-type check boxes sits above the split pane or the split pane fills the
 * panel alone. setupEventTypePanel fills that row from an array supplied by the caller.
 * selectComponent needs setParentPane to have been called first.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.session.DefaultView;
import com.cr.compass.maintenance.gui.util.PanelManager;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.widgets.JListWithMultilineToolTip;
import com.cr.compass.properties.PropertyLoader;

import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

public class AssessmentEditVw extends DefaultView implements IErrorComponent {

	private JSplitPane pane;

	/**
	 * Wrapped in spStdAssRules, which forms the right side of the split pane.
	 */
	private JList lstStdAssRules = new JListWithMultilineToolTip();
	private JScrollPane spStdAssRules = new JScrollPane(this.lstStdAssRules);

	private JMenuItem addStdAssRuleItem;
	private JMenuItem editStdAssRuleItem;
	private JMenuItem renameStdAssRuleItem;
	private JMenuItem removeStdAssRuleItem;

	private JPopupMenu lstStdAssRulesPopup;

	private JPanel eventTypePanel = new JPanel();

	private JTextArea taAssessment = new JTextArea();
	private JScrollPane spAssessment = new JScrollPane(this.taAssessment);

	private JMenuItem editAssessmentItem;

	private JPopupMenu taAssessmentPopup;

	private EventTypeCheckBox[] eventTypeChecks;

	/**
	 * Only stored and returned by this class.
	 */
	private boolean organCatInMenu = false;

	private GridBagLayout layout = new GridBagLayout();
	/**
	 * Overwritten by the constructor before init reads it; true selects the layout with the
	 * event-type row.
	 */
	private boolean standAlone = true;
	
	private EventTypeTabbedPane parentPane;

	public AssessmentEditVw(boolean standAlone) {
		this.standAlone = standAlone;
		this.init();
	}

	public JMenuItem getAddStdAssRuleItem() {
		return this.addStdAssRuleItem;
	}

	public JMenuItem getEditAssessmentItem() {
		return this.editAssessmentItem;
	}

	public JMenuItem getEditStdAssRuleItem() {
		return this.editStdAssRuleItem;
	}

	public EventTypeCheckBox[] getEventTypeChecks() {
		return this.eventTypeChecks;
	}

	public JPanel getEventTypePanel() {
		return this.eventTypePanel;
	}

	public JList getLstStdAssRules() {
		return this.lstStdAssRules;
	}

	public JPopupMenu getLstStdAssRulesPopup() {
		return this.lstStdAssRulesPopup;
	}

	public String getName() {
		return null;
	}

	public JSplitPane getPane() {
		return this.pane;
	}

	public EventTypeTabbedPane getParentPane() {
		return this.parentPane;
	}

	public JMenuItem getRemoveStdAssRuleItem() {
		return this.removeStdAssRuleItem;
	}

	public JMenuItem getRenameStdAssRuleItem() {
		return this.renameStdAssRuleItem;
	}

	public JScrollPane getSpAssessment() {
		return this.spAssessment;
	}

	public JScrollPane getSpStdAssRules() {
		return this.spStdAssRules;
	}

	public JTextArea getTaAssessment() {
		return this.taAssessment;
	}

	public JPopupMenu getTaAssessmentPopup() {
		return this.taAssessmentPopup;
	}

	public boolean hasError() {
		return false;
	}

	void init() {
		Font assessmentFont = PropertyLoader.getFont("maint.textarea.font.name",
		"maint.textarea.font.style", this.getFont().getSize());

		//Set default to 2 and try to get Tab-size from properties
		int tabSize = 2;
		// A value that is not a whole number, or a null value, makes parseInt throw
		// NumberFormatException. The exception is logged as a warning and tabSize keeps its
		// default of 2.
		try {
			tabSize = Integer.parseInt(PropertyLoader.getInstance().getProperty("maint.textarea.tabsize"));
		} catch (NumberFormatException nFE) {
			JLog.enterArea(16384);
			JLog.warning(16384, "Could not set TAB-size for JTextArea - maybe entry \"maint.textarea.tabsize\" in compass.properties missing");
		}

		this.lstStdAssRulesPopup = new JPopupMenu();
		ImageIcon eadd = CP.getIcon(347);
		this.lstStdAssRulesPopup.add(this.addStdAssRuleItem =
			new JMenuItem(CP.getText(15037), eadd));
		ImageIcon eedit = CP.getIcon(348);
		this.lstStdAssRulesPopup.add(this.editStdAssRuleItem =
			new JMenuItem(CP.getText(15055), eedit));
		ImageIcon erename = CP.getIcon(348);
		this.lstStdAssRulesPopup.add(this.renameStdAssRuleItem =
			new JMenuItem(CP.getText(15039), erename));
		ImageIcon eremove = CP.getIcon(346);
		this.lstStdAssRulesPopup.add(this.removeStdAssRuleItem =
			new JMenuItem(CP.getText(15038), eremove));

		this.taAssessmentPopup = new JPopupMenu();
		ImageIcon txaeedit = CP.getIcon(348);
		this.taAssessmentPopup.add(this.editAssessmentItem =
			new JMenuItem(CP.getText(15055), txaeedit));

		// Users cannot type into the assessment text directly.
		this.taAssessment.setEditable(false);
		this.taAssessment.setFont(assessmentFont);
		this.taAssessment.setTabSize(tabSize);

		this.pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, this.spAssessment, this.spStdAssRules);
		// The text area gets the first 600 pixels of width and the rule list gets the rest.
		this.pane.setDividerLocation(600);

		if (standAlone) {
			this.setLayout(this.layout);

			// The numbers fill a 64 by 40 grid: both parts span 63 columns starting at column 1,
			// the event-type row starts at 0 with 4 units of height, and the split pane starts at
			// 4 with the remaining 36.
			PanelManager panelManager = new PanelManager(64, 40);
			panelManager.addPanel(this.eventTypePanel, 1, 63, 0, 4);
			panelManager.addPanel(this.pane, 1, 63, 4, 36);
			panelManager.manageComponent(this);
		} else {
			// Without standAlone only the split pane is added, so this view does not show the
			// event-type panel.
			this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			this.add(this.pane);
		}
	}

	public boolean isOrganCatInMenu() {
		return this.organCatInMenu;
	}

	public void selectComponent() {
		// Throws NullPointerException if setParentPane has not been called yet.
		this.parentPane.setSelectedComponent(this);
	}

	public void setError(boolean error, IErrorAbstractComponent component) {
	}

	public void setOrganCatInMenu(boolean organCatInMenu) {
		this.organCatInMenu = organCatInMenu;
	}

	public void setParentPane(EventTypeTabbedPane parentPane) {
		this.parentPane = parentPane;
	}

	public void setupEventTypePanel(EventTypeCheckBox[] checks) {
		this.eventTypeChecks = checks;

		// One row with a column per check box, so 3 checks give a 1 by 3 grid. An empty array is
		// still accepted, because GridLayout only needs a nonzero row count.
		this.eventTypePanel.setLayout(new GridLayout(1, this.eventTypeChecks.length));
		for (EventTypeCheckBox eventTypeCheck: this.eventTypeChecks) {
			this.eventTypePanel.add(eventTypeCheck);
		}

		// Makes the panel lay out check boxes that were added after it may already be on screen.
		this.eventTypePanel.revalidate();
	}

}
