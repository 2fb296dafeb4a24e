/*
 * Base panel for editors that show part of an entry: subclasses supply the edit cycle
 * (commitChanges, rollback, update) and a current renderer, while this class holds the controller,
 * a modified flag and a locale-based number format. Focus requests are queued onto the event
 * thread.
 */
package com.cr.compass.maintenance.gui.view.renderer;

import com.cr.compass.maintenance.gui.controller.DBEntryEditCtrl;
import com.cr.compass.maintenance.gui.session.CompassController;
import com.cr.compass.maintenance.util.LanguageManager;

import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class AbstractRenderer extends JPanel implements ActionListener {
	protected CompassController controller;
	private   boolean 			modified  = false;
	private   DecimalFormat 	decimalFormat;

	public AbstractRenderer() {
		super();
	}
	
	public AbstractRenderer(DBEntryEditCtrl controller) {
		super();
		
		this.controller = controller;
	}

	public abstract void commitChanges() throws Exception;

	public abstract void doIt();

	public boolean equals(Object o) {
		return hashCode() == o.hashCode();
	}

	public abstract AbstractRenderer getCurrentRenderer();

	public DecimalFormat getDecimalFormat() {
		return decimalFormat;
	}

	public abstract int getRows();

	/**
	 * Until this runs, getDecimalFormat returns null; the cast needs NumberFormat.getInstance to
	 * return a DecimalFormat for the main locale.
	 */
	protected void init() {
		decimalFormat = (DecimalFormat)NumberFormat.getInstance( LanguageManager.getMainLocale());
	}

	public boolean isModified() {
		return modified;
	}

	/**
	 * invokeLater defers the request until pending events on the event thread have run.
	 */
	protected void requestFocus( final JComponent fComp ) {
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				fComp.requestFocus();
			}
		});
	}

	public abstract void rollback();

	public abstract void setCurrentRenderer( AbstractRenderer ar );

	public void setModified( boolean b ) {
		modified = b;
	}

	protected abstract void update() throws Exception;


}
