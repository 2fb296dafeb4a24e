/*
 * Wraps a POSEditor in a view. The constructor creates the editor with false and the object
 * manager of the session's current system, then shows its view's content pane in the BorderLayout
 * center.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.session.DefaultView;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.poseditor.POSEditor;
import com.cr.compass.maintenance.util.CP;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * POS Editor
 */
public class POSEditorView extends DefaultView {

	private Session session				= Session.instance();
	private POSEditor	editor;
	

	public POSEditorView() {
		super();
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(800, 530));

		editor						= new POSEditor(false, session.getObjectManager(session.getSystemID()));
		add(editor.getView().getContentPane());
	} // end of constructor



	public POSEditor getEditingComponent() {
		return editor;
	}

	public String getName() {
		return CP.getText(5340);
	}

	/**
	 * The tab title and getName return the same localized text, 5340.
	 */
	public String getTabName() {
		return getName();
	}
	

}
