package com.cr.compass.maintenance.gui.controller;

import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.session.DefaultController;
import com.cr.compass.maintenance.gui.view.DBHierarchyVw;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.Iterator;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Controller of the hierarchy tab of an entry: shows the hierarchy of super entries the entry
 * belongs to, from its top super entry down, with the entry selected. "Go to super" selects the
 * super entry of the selected node.
 */
public class DBHierarchyCtrl extends DefaultController
{
	/**
	 * The hash code suffix usually gives each instance of this tab its own name.
	 */
	public final String ID = "DBHierarchyCtrl" + (new Integer(hashCode()));

	private DBEntryEditCtrl parentCtrl;
	private DBEntry entry;
	private DBHierarchyVw view;

	public DBHierarchyCtrl(DBEntryEditCtrl parentCtrl, DBEntry entry)
	{
		super();
		this.parentCtrl = parentCtrl;
		this.entry = entry;
	}

	public String getName()
	{
		return ID;
	}

	public void init()
	{
		view = (DBHierarchyVw) getView();
		view.getTree().addMouseListener(this);
		view.getGotoSuperItem().addActionListener(this);
		// Only going to the super entry is served from this tab; the other items stay off.
		view.getAnalogizeItem().setEnabled(false);
		view.getIndividualizeItem().setEnabled(false);
		view.getShowAnalogItem().setEnabled(false);
		view.getShowAnalogInHierarchyItem().setEnabled(false);
		view.getShowIndividualInHierarchyItem().setEnabled(false);
		loadTree();
	}

	/**
	 * Fills the tree from the top super entry of the entry (or the entry itself) and selects the
	 * entry.
	 */
	private void loadTree()
	{
		TransactionObjectManager tom = parentCtrl.getTom();
		JTree tree = view.getTree();
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		// The old nodes are removed first, so building again after a rollback does not append a
		// second copy of the hierarchy.
		root.removeAllChildren();
		// An entry without a super entry is the top of its own hierarchy.
		DBEntry top = entry.getTopSuperEntry(tom);
		if (top == null)
		{
			top = entry;
		}
		DefaultMutableTreeNode topNode = addNode(root, top, tom);
		// The nodes were added directly to the tree nodes, not through the model, so the tree only
		// shows them after this reload.
		model.reload();
		// The search is depth first and matches by equals on the wrapped entry. If the entry is
		// not found, nothing is selected.
		DefaultMutableTreeNode selected = findNode(topNode, entry);
		if (selected != null)
		{
			TreePath path = new TreePath(selected.getPath());
			tree.expandPath(path);
			tree.setSelectionPath(path);
			tree.scrollPathToVisible(path);
		}
	}

	private DefaultMutableTreeNode addNode(DefaultMutableTreeNode parent, DBEntry dbEntry, TransactionObjectManager tom)
	{
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(new GenericObjectWrapper(tom, dbEntry));
		parent.add(node);
		for (Iterator subs = dbEntry.getSubEntries(tom); subs.hasNext();)
		{
			addNode(node, (DBEntry) subs.next(), tom);
		}
		return node;
	}

	private DefaultMutableTreeNode findNode(DefaultMutableTreeNode node, DBEntry dbEntry)
	{
		if (dbEntry.equals(((GenericObjectWrapper) node.getUserObject()).getWrappedObject()))
		{
			return node;
		}
		for (int i = 0; i < node.getChildCount(); i++)
		{
			DefaultMutableTreeNode found = findNode((DefaultMutableTreeNode) node.getChildAt(i), dbEntry);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource().equals(view.getGotoSuperItem()))
		{
			TreePath path = view.getTree().getSelectionPath();
			// Path count 1 is the model root and 2 is the top entry, which has no super entry in
			// the tree. Only deeper nodes can go up.
			if (path != null && path.getPathCount() > 2)
			{
				TreePath superPath = path.getParentPath();
				view.getTree().setSelectionPath(superPath);
				view.getTree().scrollPathToVisible(superPath);
			}
		}
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
		showPopup(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		showPopup(e);
	}

	private void showPopup(MouseEvent e)
	{
		// The popup trigger is reported on press on some platforms and on release on others, so
		// both mouse handlers call this.
		if (e.isPopupTrigger() || testPopup(e))
		{
			TreePath path = view.getTree().getPathForLocation(e.getX(), e.getY());
			if (path != null)
			{
				// The clicked node is selected first, so "go to super" acts on the node under the
				// mouse.
				view.getTree().setSelectionPath(path);
				// This uses the same depth rule as actionPerformed: the top entry has nowhere to
				// go.
				view.getGotoSuperItem().setEnabled(path.getPathCount() > 2);
				view.getTreePopup().show(view.getTree(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * The entry's hierarchy may have changed back: the tree is built again.
	 */
	public void onRollBack()
	{
		// After a rollback the parent may hold a different entry object, so the entry is read
		// again before rebuilding.
		entry = parentCtrl.getEntry();
		loadTree();
	}

	public void onSave()
	{
	}

	public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
	{
	}
}
