/*
 * Base panel for one titled group inside a DBGroupPanel. The constructor that takes a parent
 * stores it and then calls the subclass's init, which is expected to set up renderers,
 * rendererPanel and groupLayout. Subclasses supply the title, the title ID and the response to
 * language changes. selectComponent brings the group forward by selecting it in the parent's
 * tabbed pane.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.widgets.multilang.LanguageChangedListener;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public abstract class AbstractEditGroup extends JPanel implements LanguageChangedListener, Tabable, IErrorComponent {

	public static final int PREFERRED_HEIGHT = 25;
	protected DBGroupPanel theParent;

	protected Vector<JComponent> renderers;
	protected JPanel rendererPanel = new JPanel();
	protected LayoutManager groupLayout;

	protected Session session = Session.instance();

	protected TitledBorder border;
	
	protected String title = "";

	/**
	 * Leaves theParent null and does not run init, so a subclass that uses it must set the parent
	 * and call init itself.
	 */
	protected AbstractEditGroup() {
	}

	public AbstractEditGroup(DBGroupPanel theParent) {
		this.theParent = theParent;
		this.init();
	}
	
	public Dimension getMinimumSize() {
		return new Dimension(0, 0);
	}

	public Vector<JComponent> getRenderers() {
		return renderers;
	}
	
	public int getRows() {
		return 1;
	}

	public abstract String getTitle();

	public abstract int getTitleID();

	protected abstract void init();

	public abstract void languageChanged(Locale locale);

	public void selectComponent() {
		this.theParent.getTabbedPane().setSelectedComponent(this);
	}

	public abstract void setTitleID(int titleID);

}
