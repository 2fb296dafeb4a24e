/*
 * Builds the controllers for the screen description part of the editor and connects them to its
 * sub views. The ScreenStructureViewController listens for tree selection and mouse events on the
 * structure view, and the ScreenAttributesViewController listens to the attributes view. The
 * model-only constructor creates both sub controllers without any view, so setView and then
 * setController are needed before any view events are handled.
 */
package com.cr.compass.maintenance.uieditor.controller;

import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.views.ScreenDescriptionView;

import java.awt.event.MouseListener;

/**
 * This class handles the ScreenDescriptionView.
 */
public class ScreenDescriptionViewController
    {

    //
    // Instance variabeles
    //
    private EditorView view;

    /** the model. */
    private EditorModel model;

    /** the ScreenStructureViewController */
    private ScreenStructureViewController screenStructureViewController;

    /** the ScreeenAttributeViewController */
    private ScreenAttributesViewController screenAttributesViewController;

    /** the ContextViewController */
    private ContextViewController contextViewController;


    //
    // Constructor
    //

    /**
     * Constructor
     *
     * @param               view - the view
     * @param               model - the model
     */
    public ScreenDescriptionViewController(EditorView view, EditorModel model)
        {
        this.view = view;
        this.model = model;

        // The sub views are all taken from this one ScreenDescriptionView, so the view must
        // already have built it.
        ScreenDescriptionView sdv = view.getScreenDescriptionView();

        // The context view controller needs the context view itself, so the model-only constructor
        // leaves it null.
        contextViewController = new ContextViewController(sdv.getContextView());

        screenAttributesViewController = new ScreenAttributesViewController(view, model);
        // addListener on the attributes view receives the controller that handles its button, cell
        // editor, mouse and document events.
        sdv.getScreenAttributesView().addListener(screenAttributesViewController);
        screenStructureViewController = new ScreenStructureViewController(view, model);
        // One structure controller serves both as the tree selection listener and as the mouse
        // listener registered just below.
        sdv.getScreenStructureView().addTreeSelectionListener(screenStructureViewController);

        MouseListener mListener = null;
        mListener = screenStructureViewController;
        sdv.getScreenStructureView().addMouseListener(mListener);
        }

    /**
     * Creates the sub controllers without views; getContextViewController returns null until
     * setController has run.
     */
    public ScreenDescriptionViewController(EditorModel model)
        {
        this.model = model;
        screenAttributesViewController = new ScreenAttributesViewController(model);
        screenStructureViewController = new ScreenStructureViewController(model);
        }

    //
    // getter
    //
    public ContextViewController getContextViewController()
        {
        return contextViewController;
        }


    /**
    * getter: returns the ScreenAttributeViewController.
    *
    * @return the ScreenAttributeViewController
    */
    public ScreenAttributesViewController getScreenAttributesViewController()
        {
        return screenAttributesViewController;
        }


    /**
    * getter: returens the ScreenStructureViewController.
    *
    * @return the ScreenStructureViewController
    */
    public ScreenStructureViewController getScreenStructureViewController()
        {
        return screenStructureViewController;
        }

    //
    // Controller
    //
    /**
    * creates the sub controllers and registers them at the current view.
    */
    public void setController()
        {
        // Uses the stored view, so after the model-only constructor setView must come first, or
        // this line fails on a null view.
        ScreenDescriptionView sdv = view.getScreenDescriptionView();

        contextViewController = new ContextViewController(sdv.getContextView());

        // Replaces the sub controllers with new ones bound to the current view, so references
        // taken earlier from the getters no longer point to the registered listeners.
        screenAttributesViewController = new ScreenAttributesViewController(view, model);
        sdv.getScreenAttributesView().addListener(screenAttributesViewController);
        screenStructureViewController = new ScreenStructureViewController(view, model);
        sdv.getScreenStructureView().addTreeSelectionListener(screenStructureViewController);

        MouseListener mListener = null;
        mListener = screenStructureViewController;
        sdv.getScreenStructureView().addMouseListener(mListener);
        }


    //
    // View
    //
    /**
    * setter: sets the view.
    *
    * @param view the new view
    */

    public void setView(EditorView view)
        {
        this.view = view;
        // Both sub controllers exist after either constructor, so this is safe to call right after
        // construction and passes the view on to them.
        screenAttributesViewController.setView(view);
        screenStructureViewController.setView(view);
        }
    }
