/*
 * Top-level view of the abstraction editor plugin. It creates an AbstractionEditorMainController
 * for the object manager of the session's current system, initialises it, and embeds its view
 * panel. getName supplies the title from CP text 7019.
 */
package com.cr.compass.maintenance.plugin.abstractioneditor.view;

import com.cr.compass.maintenance.gui.session.DefaultView;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.plugin.abstractioneditor.controller.AbstractionEditorMainController;
import com.cr.compass.maintenance.util.CP;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

public class AbstractionEditorFrameworkView extends DefaultView {
	
    private AbstractionEditorMainController controller;

    private Session session = Session.instance();

	public AbstractionEditorFrameworkView() {
		super();
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(800, 530));
        controller = new AbstractionEditorMainController(
                session.getObjectManager(session.getSystemID()));
        // init runs before getView, and the view is added as a JPanel, which the cast requires.
        controller.init();        
        add((JPanel) controller.getView());
	}
	
    public String getName() {
        return CP.getText(7019);
    }

}
