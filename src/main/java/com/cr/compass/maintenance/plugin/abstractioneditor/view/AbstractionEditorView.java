/*
 * Contract between an abstraction editor view and its controller: attach one controller to the
 * view's widgets, detach it, and read it back.
 */
package com.cr.compass.maintenance.plugin.abstractioneditor.view;

import com.cr.compass.maintenance.plugin.abstractioneditor.controller.AbstractionEditorController;

public interface AbstractionEditorView {

	public AbstractionEditorController getController();

	public void addControllers(AbstractionEditorController controller);
	
	public void removeControllers();

	
}
