/*
 * Swing tree model for the UI editor that also keeps editing state: a clipboard node, the node
 * that started an action, and the last changed node with its parent. setInconsistent records a
 * change and passes the modified flag to the controller, and setConsistent clears it. isConsistent
 * reads the same two fields. init must run before the tree is used, because the constructors
 * install only a placeholder root.
 */
package com.cr.compass.maintenance.uieditor.model;

import com.cr.compass.maintenance.gui.session.DefaultController;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIRootNode;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class UIEditorModel extends DefaultTreeModel implements EditorModel
{
	/**
	 * Works together with parentNode to decide consistency; setInconsistent sets both and
	 * setConsistent clears both.
	 */
	private boolean				modified		      = false;
   private AbstractUINode     parentNode; 
   private AbstractUINode     modificationNode;
   private AbstractUINode     initiator;
   private AbstractUINode     clippedNode;
   private DefaultController    maintController;
   private EditorView         editorView; 
   
	public UIEditorModel()                     
   {                                       
      super(new DefaultMutableTreeNode());
   }
   /**
    * Copies only the controller and the view from the other model. Clipboard, initiator and change
    * tracking start empty, and init is still needed to get a real root.
    */
   public UIEditorModel(EditorModel model)                     
   {                                       
      super(new DefaultMutableTreeNode());
      maintController = model.getMaintController();
      editorView      = model.getEditorView();
   }

   public DefaultController getMaintController()
   {
      return maintController;
   }
   public EditorView getEditorView()
   {
      return editorView;
   }
   public void setEditorView(EditorView view)
   {
      this.editorView = view;
   }
   public void deleteClipboard()
   {
      // Deleting the clipboard deletes the clipped node's persistent object and detaches the node
      // from its tree, then drops the reference.
      if(this.clippedNode != null)
         this.clippedNode.delete();
      this.clippedNode = null;
   }
   public AbstractUINode getClipboard()
   {
      return this.clippedNode;
   }
	public AbstractUINode getInitiator()
	{
		return this.initiator;
	}
   public AbstractUINode getModificationNode()
   {
      return this.modificationNode;
   }
   public AbstractUINode getParentNode()
   {
      return this.parentNode;
   }  

	public void init()
	{
		// The new root gets a link back to this model so that nodes can reach it.
		setRoot(new UIRootNode());
      ((UIRootNode)this.getRoot()).setModel(this);
   }   
	public void init(boolean importData)
	{
		setRoot(new UIRootNode(importData));
      ((UIRootNode)this.getRoot()).setModel(this);
   }
	public boolean isConsistent()
	{
      if(modified ==  false && this.parentNode == null)
         return true;
      else
         return false;
	}
   public void nodeStructureChanged(MutableTreeNode node)
   {
      super.nodeStructureChanged(node);
   }
   public void nodeStructureChanged(TreeNode node)
   {
      super.nodeStructureChanged(node);
   }
   public void setClipboard(AbstractUINode clippedNode)
   {
      this.clippedNode = clippedNode;
   }
	public void setConsistent()
	{
      this.modified      = false;
      this.parentNode    = null;
      if(maintController != null)
         maintController.setModified(false);
	}
   public void setInconsistent()
   {
      // Reuses the stored modificationNode, which must already be set because setInconsistent
      // calls getParent on it.
      setInconsistent(this.modificationNode);
   }
	public void setInconsistent(AbstractUINode node)
	{
      this.modified         = true;
      this.modificationNode = node; 
      // For a node without a parent this stays null, yet modified is still true, so isConsistent
      // returns false.
      this.parentNode       = (AbstractUINode)node.getParent(); 
      if(maintController != null)
         maintController.setModified(true);
	}
	public void setInitiator(AbstractUINode initiator)
	{
		this.initiator = initiator;
	}
	public void setMaintController(DefaultController maintController)
	{
		this.maintController = maintController;
	}
   public void setModificationNode(AbstractUINode modificationNode)
   {
      this.modificationNode = modificationNode;
   }
}
