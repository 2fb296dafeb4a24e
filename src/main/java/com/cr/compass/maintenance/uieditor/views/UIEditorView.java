package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.session.StatusBar;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.UIEditor;
import com.cr.compass.maintenance.uieditor.controller.UIEditorController;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.widgets.MultiLineToolTip;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.rmi.RMIScreenBuilderImpl;
import com.cr.compass.operational.screenbuilder.util.swing.ComponentHandler;
import com.cr.compass.operational.screenbuilder.util.swing.MessageDisplay;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

/**
 * View of the uieditor. Aggregates an SourceTypeView and a ScreenDescriptionView and
 * manages the visual structure of the uieditor and its main window frame
 * 
 */
public class UIEditorView extends JFrame
		implements EditorView
{
	private static final String SOURCE_TYPE_VIEW_HEADING = CP.getMaintenanceText( 1002, 16052, LanguageManager.getMainLocale() );
	
	/**
	 * This one panel is shared by every instance of the class. A Swing component can have only one
	 * parent, so a second view placing it in its split pane takes it away from the first.
	 */
	private static final JPanel SOURCE_TYPE_PROPERTY_PANEL = new JPanel();
	
	private SourceTypeView sourceTypeView;
	private ScreenDescriptionView screenDescriptionView;
	private ActionView actionView;
	
	
	private StatusBar statusBar;
	
	
	private ComponentHandler componentHandler = new ComponentHandler();
	private RMIScreenBuilderImpl screenBuilder;
	private UIEditorController controller;
	private EditorModel model;
	private JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	
	
	/**
	 * Creates a new instance of EditorView
	 */
	public UIEditorView()
	{
		
	}
	
	/**
	 * Creates a new instance of EditorView
	 * 
	 * @param model EditorModel
	 * @param showStandAlone boolean
	 */
	public UIEditorView(EditorModel model, boolean showStandAlone)
	{
		// The model must also be a DefaultTreeModel, because init casts it to one for the tree.
		init(model, showStandAlone);
	}
	
	
	
	
	/**
	 * adds a own border around a Scrollpane
	 * 
	 * @param scrollPane
	 * @param heading
	 */
	private void customizeHeading(JScrollPane scrollPane, String heading)
	{
		JButton button = new JButton(heading);
		button.setBorder(BorderFactory.createLineBorder(Color.black));
		button.setEnabled(false);
		scrollPane.setColumnHeaderView(button);
	}
	
	/**
	 * Getter for property actionView. This object should be used to access and manage the
	 * Actions from external classes (controllers).
	 * 
	 * @return Value of property actionView.
	 */
	public ActionView getActionView()
	{
		return actionView;
	}
	
	/**
	 * Getter for property contentPane.
	 * 
	 * @return Value of property contentPane.
	 */
	public JPanel getContent()
	{
		return (JPanel) getContentPane();
	}
	
	/**
	 * get the context view
	 * @return the context view
	 */
	public ContextView getContextView()
	{
		return screenDescriptionView.getContextView();
	}
	
	/**
	 * get the selection entries exclusion view
	 * @return the selection entries exclusion view
	 */
	public SelectionEntriesExclusionView getEntryExclusionView() { return screenDescriptionView.getEntryExclusionView(); }
	
	/**
	 * get the selection entries bottom sort view
	 * @return the selection entries bottom sort view
	 */
	public SelectionEntriesBottomSortView getEntryBottomSortView() { return screenDescriptionView.getEntryBottomSortView(); }
	
	
	public EditorModel getModel()
	{
		return model;
	}
	
	/**
	 * get the question selection view
	 * @return the question selection view
	 */
	public QuestionSelectionView getQuestionSelectionView()
	{
		return screenDescriptionView.getQuestionSelectionView();
	}
	
	/**
	 * get the relation selection view
	 * @return the relation selection view
	 */
	public RelationSelectionView getRelationSelectionView()
	{
		return screenDescriptionView.getRelationSelectionView();
	}
	
	
	/**
	 * get the screen attributes view
	 * @return the screen attributes view
	 */
	public ScreenAttributesView getScreenAttributesView() {
		return screenDescriptionView.getScreenAttributesView();
	}
	
	
	/**
	 * get the screenbuilder
	 * @return the screenbuilder, or null if it could not be constructed
	 */
	public RMIScreenBuilderImpl getScreenBuilder() {
		return screenBuilder;
	}
	
	
	/**
	 * Getter for property screenView.
	 * 
	 * @return Value of property screenView.
	 */
	public ScreenDescriptionView getScreenDescriptionView()
	{
		return screenDescriptionView;
	}
	
	/**
	 * get the screen questions view
	 * @return the screen questions view
	 */
	public ScreenQuestionsView getScreenQuestionsView() {
		return screenDescriptionView.getScreenQuestionsView();
	}
	
	
	/**
	 * get the screen structure view
	 * @return the screen structure view
	 */
	public ScreenStructureView getScreenStructureView()
	{
		return screenDescriptionView.getScreenStructureView();
	}
	
	
	/**
	 * get the screen view
	 * @return the screen view
	 */
	public ScreenDescriptionView getScreenView()
	{
		return screenDescriptionView;
	}
	
	/**
	 * Getter for property sourceTypeView.
	 * 
	 * @return Value of property sourceTypeView.
	 */
	public SourceTypeView getSourceTypeView()
	{
		return sourceTypeView;
	}
	
	/**
	 * Getter for property statusBar.
	 * 
	 * @return Value of property statusBar.
	 */
	public StatusBar getStatusBar()
	{
		return statusBar;
	}
	
	/**
	 * Getter for the structure view, which is the source type view.
	 * 
	 * @return the source type view.
	 */
	public JTree getStructureView()
	{
		return sourceTypeView;
	}
	
	/**
	 * Getter for subscreen question view
	 * @return subscreen question view
	 */
	public SubscreenQuestionView getSubscreenQuestionView()
	{
		return screenDescriptionView.getSubscreenQuestionView();
	}
	
	/**
	 * A method to hide the real Detailview with screens and questions...
	 * 
	 */
	public void hideDetailView()
	{
		this.splitPane.setRightComponent(SOURCE_TYPE_PROPERTY_PANEL);
	}
	
	/**
	 * Builds the view around the given model. The model gets its back reference to this view
	 * before any subview is built. If the screenbuilder cannot be created, an error is shown and
	 * setup continues with screenBuilder left null.
	 */
	public void init(EditorModel model, boolean showStandAlone)
	{
		this.model = model;
		this.model.setEditorView(this);
		sourceTypeView = new SourceTypeView();
		actionView = new ActionView(this.model);
		actionView.setView(this);
		// Built before the split pane is set up, so showDetailView can swap it in at any time.
		screenDescriptionView = new ScreenDescriptionView(this, UIEditor.getTransactionObjectManager());
		statusBar = Session.instance().getStatusBar();
		try {
			// Any failure here is caught, so getScreenBuilder can return null. Callers must check
			// for null.
			screenBuilder = new RMIScreenBuilderImpl(true);
		} catch (Exception e) {
			MessageDisplay.showErrorMessage(CP.getMaintenanceText( 1002, 16063, LanguageManager.getMainLocale() ),
					CP.getMaintenanceText(1002, 16061, LanguageManager.getMainLocale()), this);
			JLog.error(1024, "Unable to construct a screenbuilder!");
			
		}
		// A ClassCastException here means the EditorModel implementation is not a
		// DefaultTreeModel.
		sourceTypeView.setModel((DefaultTreeModel) this.model);
		setupView(showStandAlone);
	}

	
	public void setController(UIEditorController controller)
	{
		this.controller = controller;
		// Each call adds another window listener, so calling this twice with the same controller
		// delivers window events twice.
		addWindowListener(controller);
	}
	
	public void setModel(EditorModel model)
	{
		this.model = model;
		// This must not run before init, because sourceTypeView is only created there.
		sourceTypeView.setModel((DefaultTreeModel) model);
	}
	
	/**
	 * Sets the pane to working or responsive state.
	 * Must run in the EventDispatchThread!
	 * 
	 * @param enabled
	 */
	public void setResponsive(boolean enabled)
	{
		// The glass pane covers the whole frame. While it is visible with the controller attached
		// as mouse and key listener, it takes input meant for the components below it. Calls
		// should come in disable/enable pairs: each disable adds the listeners once more, and each
		// enable removes only one copy.
		Container contentPane = this.getContentPane();
		if (contentPane != null)
		{
			JFrame f = (JFrame) SwingUtilities.getRoot(contentPane);
			if (f != null)
			{
				Component panel = f.getGlassPane();
				if (panel != null)
				{
					if (!enabled)
					{
						panel.setVisible(true);
						panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						panel.addMouseListener(this.controller);
						panel.addKeyListener(this.controller);
					} else {
						// The cursor is reset before the pane is hidden, so the wait cursor does
						// not remain after the pane is gone.
						panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						panel.setVisible(false);
						panel.removeMouseListener(this.controller);
						panel.removeKeyListener(this.controller);
					}
				}
			}
		}
	}
	
	private void setupView(boolean showStandAlone)
	{
		
		JScrollPane jSPSourceTypeView = new JScrollPane(sourceTypeView);
		this.customizeHeading(jSPSourceTypeView, SOURCE_TYPE_VIEW_HEADING);
		splitPane.setLeftComponent(jSPSourceTypeView);
		// The detail view starts hidden. showDetailView and hideDetailView later swap this
		// right-hand side.
		splitPane.setRightComponent(SOURCE_TYPE_PROPERTY_PANEL);
		// A proportional divider location depends on the pane's current size. Before the frame is
		// packed and shown, it may not give an even split.
		splitPane.setDividerLocation(0.5);
		splitPane.setOneTouchExpandable(true);
		
		
		Container panneau = this.getContentPane();
		panneau.add(splitPane, BorderLayout.CENTER);
		
		// Check if editor runs in standalone mode
		if (showStandAlone)
		{
			// Standalone only: the frame then sizes, centers and shows itself. Otherwise the host
			// is responsible for that.
			new MultiLineToolTip(this);
			setTitle(UIEditor.APP_NAME);
			setIconImage(CP.getIcon(466).getImage() );
			((JPanel) getContentPane()).setPreferredSize(new Dimension(800, 600));
			// pack uses the 800x600 preferred size set just above. That size must be set first, or
			// pack would size the frame to its contents.
			this.pack();
			// Centering must follow pack, because it relies on the final frame size.
			this.componentHandler.center(this);
			this.setVisible(true);
		}
	}
	
	/**
	 * A method to show the real Detailview with screens and questions...
	 * 
	 */
	public void showDetailView()
	{
		this.splitPane.setRightComponent(screenDescriptionView);
	}
	
	
}
