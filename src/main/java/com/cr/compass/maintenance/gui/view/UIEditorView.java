/*
 * Wraps a UIEditor in a view. The constructor creates the editor for the object manager of the
 * session's current system and adds its content to the BorderLayout center.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.session.DefaultView;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.uieditor.UIEditor;
import com.cr.compass.maintenance.util.CP;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * UI Editor
 */
public class UIEditorView extends DefaultView {

	private Session session				= Session.instance();
	private UIEditor	editor;
	

	public UIEditorView() {
		super();
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(800, 530));

		editor						= new UIEditor(session.getObjectManager(session.getSystemID()));
		add(editor.getContent());
	} // end of constructor



	public UIEditor getEditingComponent() {
		return editor;
	}

	public String getName() {
		return CP.getText(5339);
	}

	/**
	 * The tab title and getName return the same localized text, 5339.
	 */
	public String getTabName() {
		return getName();
	}
	

}
