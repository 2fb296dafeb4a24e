/*
 * Contract for the model behind a tree-based editor. It carries a controller and a view, tracks
 * the node that started an action and the node that was changed, and holds one clipboard node. It
 * also keeps a consistency flag and exposes the tree changes that notify listeners. UIEditorModel
 * implements it on top of DefaultTreeModel.
 */
package com.cr.compass.maintenance.uieditor.model;

import com.cr.compass.maintenance.gui.session.DefaultController;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;

import javax.swing.tree.MutableTreeNode;

public interface EditorModel
{
   public void setMaintController(DefaultController maintController);
   public DefaultController getMaintController();
   public void setInitiator(AbstractUINode initiator);
   public AbstractUINode getInitiator();
   public void setModificationNode(AbstractUINode modificationNode);
   public AbstractUINode getModificationNode();
   public EditorView getEditorView();
   public void setEditorView(EditorView editorView);
   /**
    * In UIEditorModel this deletes the clipped node's persistent object as well as dropping the
    * reference.
    */
   public void deleteClipboard();
   public AbstractUINode getClipboard();
   public boolean isConsistent();
   public void nodeStructureChanged(MutableTreeNode node);
   public void removeNodeFromParent(MutableTreeNode node);
   public void insertNodeInto(MutableTreeNode newChild,
                              MutableTreeNode parent,
                              int index);
   public void setInconsistent();
   public void setInconsistent(AbstractUINode node);
   public void setConsistent();
   public void setClipboard(AbstractUINode node);
}
