/*
 * Builds the POS editor window: a horizontal split pane with the structure view on the left and a
 * swappable property panel on the right. init must run first. It links the model back to this
 * view, creates the child views and the preview screen builder, then lays out the frame and
 * optionally shows it. setController must follow init, because it wires the controller into the
 * child views created there. The show methods replace the right side with the panel for the
 * current selection, and setResponsive blocks input through the glass pane while work is in
 * progress.
 */
package com.cr.compass.maintenance.poseditor.view;

import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.session.StatusBar;
import com.cr.compass.maintenance.poseditor.POSEditor;
import com.cr.compass.maintenance.poseditor.controller.POSEditorController;
import com.cr.compass.maintenance.poseditor.model.POSEditorModel;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.views.ActionView;
import com.cr.compass.maintenance.uieditor.views.ScreenDescriptionView;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.rmi.RMIScreenBuilderImpl;
import com.cr.compass.operational.screenbuilder.util.swing.ComponentHandler;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.rmi.RemoteException;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

public class POSEditorView extends JFrame implements EditorView {

    /**
     * Empty panel that hideDetailView puts on the right side of the split pane.
     */
    private static final JPanel ASSESSMENT_METHOD_PROPERTY_PANEL = new JPanel();
    private static final String TITLE = CP.getMaintenanceText(1002, 16158, LanguageManager.getMainLocale());

    /**
     * Set by setController; setResponsive also adds it to and removes it from the glass pane as
     * mouse and key listener.
     */
    private POSEditorController controller;
    private POSEditorModel model;
    private POSPropertyView posPropertyView;
    private POSStructureView structureView;

    private ActionView actionView;
    private ComponentHandler componentHandler = new ComponentHandler();
    private RMIScreenBuilderImpl screenBuilder;
    private ScreenDescriptionView screenDescriptionView;

    private StatusBar statusBar;
    /**
     * The left side holds the structure view; the right side holds whichever property panel a show
     * method last chose.
     */
    private JSplitPane structurePropertySplitPane = new JSplitPane();

    public ActionView getActionView() {
        return this.actionView;
    }

    public JPanel getContent() {
        // Relies on the content pane being a JPanel, which is the Swing default for a JFrame.
        return (JPanel) this.getContentPane();
    }

    public EditorModel getModel() {
        return this.model;
    }

    public POSPropertyView getPosPropertyView() {
        return this.posPropertyView;
    }

    public POSStructureView getPOSStructureView() {
        return this.structureView;
    }

    public RMIScreenBuilderImpl getScreenBuilder() {
        return this.screenBuilder;
    }

    public ScreenDescriptionView getScreenDescriptionView() {
        return this.screenDescriptionView;
    }

    public StatusBar getStatusBar() {
        return this.statusBar;
    }

    public JTree getStructureView() {
        // Returns the tree inside the structure view, not the view itself; getPOSStructureView
        // returns the wrapper.
        return this.structureView.getStructureTree();
    }

    public void hideDetailView() {
        this.structurePropertySplitPane.setRightComponent(ASSESSMENT_METHOD_PROPERTY_PANEL);
    }

    public void init(POSEditorModel model, boolean visible) {
        this.model = model;
        // Gives the model a back-reference to this view before any child view is built from the
        // model.
        this.model.setEditorView(this);
        this.statusBar = Session.instance().getStatusBar();

        // views
        this.structureView = new POSStructureView(this.model);
        this.posPropertyView = new POSPropertyView(this.model);
        this.actionView = new ActionView(this.model);
        this.actionView.setView(this);
        this.screenDescriptionView = new ScreenDescriptionView(this, POSEditor.getTransactionObjectManager());
        try {
            this.screenBuilder = new RMIScreenBuilderImpl(true);
        } catch (RemoteException re) {
            // A failed preview component is fatal: the message is shown, then the JVM exits with
            // status 1, so setup never runs.
            new InsidersMessageDisplay(this, true).showMessages("Die Vorschau-Komponente konnte nicht initialisiert werden.",
                    "Die Pflege wird geschlossen.");
            System.exit(1);
        }
        // setup places structureView in the split pane, so it must stay after the views are
        // created.
        this.setup(visible);
    }

    /**
     * Call only after init, because the property, structure and screen description views wired
     * here are created there and are null before.
     */
    public void setController(POSEditorController controller) {
        this.controller = controller;

        // The controller receives this frame's window events.
        this.addWindowListener(controller);
        this.posPropertyView.setController(controller);
        this.structureView.setController(controller);
        this.screenDescriptionView.setController(controller.getScreenDescriptionViewController());
    }

    /**
     * With responsive false, the glass pane is shown with a wait cursor and gets the controller as
     * mouse and key listener, so clicks and keys land on the glass pane instead of the components
     * below. With true, each of those steps is reversed.
     */
    public void setResponsive(boolean responsive) {
        Container c = this.getContentPane();
        if (c != null) {
            // The root of this frame's content pane is the frame itself, which is why the cast to
            // JFrame holds.
            JFrame frame = (JFrame) SwingUtilities.getRoot(c);
            if (frame != null) {
                Component gp = frame.getGlassPane();
                if (gp != null) {
                    if (!responsive) {
                        gp.setVisible(true);
                        gp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        gp.addMouseListener(this.controller);
                        gp.addKeyListener(this.controller);
                    } else {
                        gp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        gp.setVisible(false);
                        gp.removeMouseListener(this.controller);
                        gp.removeKeyListener(this.controller);
                    }
                }
            }
        }
    }

    private void setup(boolean visible) {
        this.structureView.setModel(this.model);
        this.structurePropertySplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        this.structurePropertySplitPane.setDividerLocation(0.4);
        this.structurePropertySplitPane.setOneTouchExpandable(true);
        this.structurePropertySplitPane.setLeftComponent(this.structureView);
        // The right side starts as a blank panel until a show method picks a property panel.
        this.structurePropertySplitPane.setRightComponent(new JPanel());

        this.getContentPane().add(this.structurePropertySplitPane);

        // When visible is false, the layout is still built, but the frame gets no title or icon,
        // is not packed or centred, and stays hidden.
        if (visible) {
            this.setTitle(TITLE);
            this.setIconImage(CP.getIcon(466).getImage());

            ((JPanel) this.getContentPane()).setPreferredSize(new Dimension(800, 600));
            // pack sizes the frame around the preferred 800 by 600 content before it is centred on
            // screen.
            this.pack();
            this.componentHandler.center(this);
            this.setVisible(true);
        }
    }

    public void showPOSModuleProperties() {
        // Each show method swaps the right side and then resets the divider to 40 percent of the
        // pane's width. For an 800 pixel wide pane that puts the divider at 320 pixels, so the
        // proportion is the same after every swap.
        this.structurePropertySplitPane.setRightComponent(this.posPropertyView.getPosModuleView());
        this.structurePropertySplitPane.setDividerLocation(0.4);
    }

    public void showPOSNodeProperties() {
        this.structurePropertySplitPane.setRightComponent(this.posPropertyView.getPosNodeView());
        this.structurePropertySplitPane.setDividerLocation(0.4);
    }

    public void showPOSProperties() {
        // Shows the whole property view rather than one of its module or node sub panels.
        this.structurePropertySplitPane.setRightComponent(this.posPropertyView);
        this.structurePropertySplitPane.setDividerLocation(0.4);
    }

    public void showScreenProperties() {
        this.structurePropertySplitPane.setRightComponent(this.screenDescriptionView);
        // The structure, questions and attributes parts are set visible on every call, so this
        // panel always opens with all three showing.
        this.screenDescriptionView.getScreenStructureView().setVisible(true);
        this.screenDescriptionView.getScreenQuestionsView().setVisible(true);
        this.screenDescriptionView.getScreenAttributesView().setVisible(true);
        this.structurePropertySplitPane.setDividerLocation(0.4);
    }

    @Override
    public void showDetailView() {

    }
}
