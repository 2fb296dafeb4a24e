package com.cr.compass.maintenance.poseditor.model;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.session.DefaultController;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * Swing tree model for the POS editor that also tracks the clipboard, initiator and modified
 * state.
 */
public class POSEditorModel extends DefaultTreeModel implements EditorModel
{
    //---------------------------------------------------------------
    // Member variables
    //---------------------------------------------------------------

    private boolean modified = false;
    private AbstractUINode parentNode;
    private AbstractUINode modificationNode;
    private AbstractUINode initiator;
    private AbstractUINode clippedNode;
    private DefaultController maintController;
    private EditorView editorView;

    private final static String SETTING_MODIFICATION_NODE = "Setting modificationNode to: ";
    
    //---------------------------------------------------------------
    // Public interface
    //---------------------------------------------------------------

    /**
     * Constructor
     *
     */
    public POSEditorModel()
    {
    	// This is a placeholder root; init replaces it with a UIPOSRootNode.
    	super(new DefaultMutableTreeNode());
    }

	/**
	 * @see com.cr.compass.maintenance.uieditor.model.EditorModel#
	 * 				getMaintController()
	 */
	@Override
	public DefaultController getMaintController()
	{
		return maintController;
	}
	
	/**
	 * @see com.cr.compass.maintenance.uieditor.model.EditorModel#
	 * 				getEditorView()
	 */
	@Override
	public EditorView getEditorView()
	{
		return editorView;
	}

    /**
     * Constructor taking controller and view from the given model
     *
     * @param model the model to take controller and view from
     */
    public POSEditorModel(EditorModel model)
    {
    	// This constructor shares controller and view with another model but starts with empty
    	// clipboard and node state.
    	super(new DefaultMutableTreeNode());
        maintController = model.getMaintController();
        editorView = model.getEditorView();
    }

    /**
     * Deletes the clippedNode including all of it's children
     */
    @Override
    public void deleteClipboard()
    {
        if(clippedNode != null)
        {
            // Clears the clipped node's own contents before the reference is dropped.
            clippedNode.delete();
        }
        clippedNode = null;
    }

    /**
     * Returns the clippedNode
     *
     * @return AbstractUINode
     */
    @Override
    public AbstractUINode getClipboard()
    {
        return this.clippedNode;
    }

    /**
     * Returns the initiator
     *
     * @return AbstractUINode
     */
    @Override
    public AbstractUINode getInitiator()
    {
        return this.initiator;
    }

    /**
     * Returns the modificationNode
     *
     * @return AbstractUINode
     */
    @Override
    public AbstractUINode getModificationNode()
    {
        return this.modificationNode;
    }
    
    /**
     * Returns the parent node
     *
     * @return AbstractUINode
     */
    public AbstractUINode getParentNode()
    {
        return this.parentNode;
    }

    /**
     * Inits the model
     */
    public void init()
    {
        //---------------------------------------------------------------
        // Create the UIPOSRootNode and hand this model to it
        //---------------------------------------------------------------
        UIPOSRootNode rootNode = new UIPOSRootNode();
        setRoot(rootNode);
        // The root needs a back reference to this model after it has been installed.
        rootNode.setModel(this);
    }

    /**
     * Returns whether the model is consistent with the expectation or not
     *
     * @return boolean
     */
    @Override
    public boolean isConsistent()
    {
        return !modified;
    }
    
    @Override
    public void nodeStructureChanged(MutableTreeNode node)
    {
        super.nodeStructureChanged(node);
    }

    /**
     * Add the Node to the clipboard
     */
    @Override
    public void setClipboard(AbstractUINode node)
    {
        this.clippedNode = node;
    }

    /**
     * Sets the model consistent
     * Mostly used for the save action
     */
    @Override
    public void setConsistent()
    {
        modified = false;
        // A save clears the pending parent node together with the modified flag.
        parentNode = null;
        if(maintController != null)
        {
            maintController.setModified(false);
        }
		// editorView must have been set before this call, or it fails with a null pointer.
		editorView.getStructureView().repaint();
    }

	/**
	 * @see com.cr.compass.maintenance.uieditor.model.EditorModel#
	 * 				setEditorView(EditorView)
	 */
	@Override
	public void setEditorView(EditorView editorView)
	{
		this.editorView = editorView;
	}
    
    /**
     * Sets the model inconsistent
     * Mostly used for insertion of new nodes or deleting exisitng childs
     */
    @Override
    public void setInconsistent()
    {
        modified = true;
        if(maintController != null)
        {
            maintController.setModified(true);
        }

        //-----------------------------------------------------------------
        // Re-check the tree of the POS module containing the modified node;
        // for a screen node its parent POS node is used
        //-----------------------------------------------------------------
        AbstractUINode checkNode = modificationNode;
        // Screen nodes are not checked themselves; their parent POS node identifies the module to
        // re-check.
        if(modificationNode instanceof UIScreenNode)
        {
            checkNode = modificationNode.getParentNode();
        }
        
        if(checkNode != null && checkNode instanceof UIPosNodeImpl)
        {
            updateTreeCheckResult((UIPosNodeImpl)checkNode);
        }
        
		editorView.getStructureView().repaint();
    }

    /**
     * Sets the model inconsistent
     * Mostly used for insertion of new nodes or deleting exisitng childs
     */
    @Override
    public void setInconsistent(AbstractUINode node)
    {
        // The node must be recorded first, because setInconsistent picks the module to check from
        // modificationNode.
        setModificationNode(node);
        setInconsistent();
    }

    /**
     * Sets the initiator
     */
    @Override
    public void setInitiator(AbstractUINode node)
    {
        this.initiator = node;
    }

	/**
	 * @see com.cr.compass.maintenance.uieditor.model.EditorModel#
	 * 				setMaintController
	 */
	@Override
	public void setMaintController(DefaultController maintController)
	{
		this.maintController = maintController;
	}
    
    /**
     * Sets the modificationNode
     */
    @Override
    public void setModificationNode(AbstractUINode origNode)
    {
        this.modificationNode = origNode;
		
    	if(JLog.isTraceInfo())
    	{
    	    JLog.info(16384,
                      SETTING_MODIFICATION_NODE + origNode);
    	}
    }

    private void updateTreeCheckResult(UIPosNodeImpl checkNode)
    {        
        UIPOSModuleNode moduleNode = checkNode.getUIPOSModuleNode();

        // A node not yet under a module is not checked.
        if(moduleNode != null)
        {
            moduleNode.checkTree(editorView.getStructureView());
        }
    }
}
