/*
 * Contract an editor window fulfils for the shared editor parts. It hands out its model, content
 * panel, action view, screen description view, structure tree, status bar and preview screen
 * builder. It also lets callers toggle the detail area and block input while busy.
 */
package com.cr.compass.maintenance.poseditor.view;

import com.cr.compass.maintenance.gui.session.StatusBar;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.views.ActionView;
import com.cr.compass.maintenance.uieditor.views.ScreenDescriptionView;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.rmi.RMIScreenBuilderImpl;

import javax.swing.JPanel;
import javax.swing.JTree;

public interface EditorView {

    public ActionView getActionView();

    public JPanel getContent();

    public EditorModel getModel();

    public RMIScreenBuilderImpl getScreenBuilder();

    public ScreenDescriptionView getScreenDescriptionView();

    public StatusBar getStatusBar();

    public JTree getStructureView();

    public void hideDetailView();

    /**
     * When responsive is false, user input should be blocked until it is set back to true.
     */
    public void setResponsive(boolean responsive);

    public void showDetailView();
}
