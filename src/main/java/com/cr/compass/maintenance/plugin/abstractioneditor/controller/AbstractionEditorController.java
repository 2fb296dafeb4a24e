package com.cr.compass.maintenance.plugin.abstractioneditor.controller;

import com.cr.compass.maintenance.plugin.abstractioneditor.view.AbstractionEditorView;

/** 
 * Controller modifies all data, but it is not himself a data container,
 * the data are contained in boxed views.
 */
public interface AbstractionEditorController {

    public abstract AbstractionEditorView getView();

    public abstract void setView(AbstractionEditorView view);

    public abstract boolean isModified();

    /**
     * Called by a child controller to report that its data changed, so the parent can update its
     * modified state.
     */
    public abstract void fireSonModified(AbstractionEditorController source);

    /**
     * Returns whether the save succeeded.
     */
    public abstract boolean save();

    public abstract boolean cancel();

    public abstract boolean rollback();

}
