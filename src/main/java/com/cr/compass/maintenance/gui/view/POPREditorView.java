/*
 * Hosts a PoserMainPanel as a view. The constructor builds the panel for the object manager of the
 * session's current system, calls init on it, and adds it to the BorderLayout center, where it
 * fills the view.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.poser.PoserMainPanel;
import com.cr.compass.maintenance.gui.session.DefaultView;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.util.CP;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * PoPr Editor
 */
public class POPREditorView extends DefaultView {

	private Session session				= Session.instance();
	private PoserMainPanel poPrEditor;

	public POPREditorView() {
		super();
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(800, 530));
		poPrEditor	= new PoserMainPanel(session.getObjectManager(session.getSystemID()));
        poPrEditor.init();
		add(poPrEditor);			

	}// end of constructor

	/**
	 * The view name is the localized text 5338, not a component name.
	 */
	public String getName() {
		return CP.getText(5338);
	}


	public PoserMainPanel getPoPrEditor() {
		return poPrEditor;
	}


	/**
	 * Only replaces the field; the panel added in the constructor stays on screen.
	 */
	public void setPoPrEditor(PoserMainPanel poPrEditor) {
		this.poPrEditor = poPrEditor;
	}
	
	


}
