/*
 * Edit group that shows a company-specific-setting component in the center of its renderer panel
 * and keeps an error flag for each component. init sets the background and the nested
 * BorderLayouts and registers the group for language changes. getTitle prefers an explicitly set
 * title and otherwise looks up titleID for the main locale. Error changes are forwarded to the
 * parent's tabbed pane, and the preferred size follows the parent's.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.properties.PropertyLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComponent;

public class CSPEditGroup extends AbstractEditGroup {

	private boolean initialized = false;
	private int titleID = 15021;
	private Hashtable<IErrorAbstractComponent, Boolean> errors = new Hashtable<IErrorAbstractComponent, Boolean>();

	protected CSPEditGroup() {
		super();
	}

	/**
	 * Uses the protected superclass constructor and calls init itself, so init runs after this
	 * class's field initializers have set titleID and errors.
	 */
	public CSPEditGroup(DBGroupPanel theParent) {
		this.theParent = theParent;
		this.init();
	}
	
	/**
	 * Adds a Component to the panel.
	 */
	public void addGroupEntry(JComponent component) {
		// BorderLayout holds one component in CENTER, so a later call replaces the visible
		// component while renderers keeps every one added.
		this.rendererPanel.add(component, BorderLayout.CENTER);
		this.renderers.add(component);
	}

	public Dimension getMinimumSize() {
		return new Dimension(0, 0);
	}

	public Dimension getPreferredSize() {
		return this.theParent.getPreferredSize();
	}

	public int getRows() {
		return 1;
	}

	public String getTabName() {
		return this.getTitle();
	}

	public String getTitle() {
		// A null or empty title falls back to the text for titleID, which is 15021 unless
		// setTitleID changed it.
		if (this.title != null && !this.title.equals("")) {
			return this.title;
		}
		return CP.getText(this.titleID, LanguageManager.getMainLocale());
	}

	public int getTitleID() {
		return this.titleID;
	}

	public boolean hasError() {
		return false;
	}

	protected void init() {
		if (Session.isDEBUG()) {
			this.setBackground(Color.blue);
			this.rendererPanel.setBackground(Color.blue);
		} else {
			this.setBackground(PropertyLoader.getColor("maint.editpanel.color.background"));
		}

		this.renderers = new Vector<JComponent>();
		CP.addLanguageChangeListener(this);
		this.groupLayout = new BorderLayout();

		//Rendererpanel
		this.rendererPanel.setLayout(new BorderLayout());
		this.setLayout(this.groupLayout);
		this.add(this.rendererPanel, BorderLayout.CENTER);

		this.languageChanged(LanguageManager.getMainLocale());
	}

	public boolean isInitialized() {
		return this.initialized;
	}

	public void languageChanged(Locale locale) {
	}

	public void setError(boolean error, IErrorAbstractComponent component) {
		// Only calls whose error value differs from hasError() record the component and pass
		// hasError() on to the parent's tabbed pane.
		if ((error && !this.hasError()) || (!error && this.hasError())) {
			this.errors.put(component, new Boolean(error));
			this.theParent.getTabbedPane().setError(this.hasError(), this);
		}
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleID(int titleID) {
		this.titleID = titleID;
	}

}
