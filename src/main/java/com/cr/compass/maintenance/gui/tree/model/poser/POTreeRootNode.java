/*
 * Acts as the root of the maintenance tree for one persistent object and builds its child nodes: a
 * locale node, a micro-attribute node when micros exist, sorted to-relation nodes, and
 * from-relation nodes that have related objects. A popup menu sends SAVE, APPLY, CANCEL and DELETE
 * commands to actionPerformed, which commits, rolls back or deletes through the tree object's
 * TransactionObjectManager and then removes or reapplies the tab. The node also listens to the
 * tree model, so every model change re-runs updatePopup to refresh the enabled menu items and the
 * selected tab's icon. updatePopup relies on the menu items that setUpPopup creates.
 */
package com.cr.compass.maintenance.gui.tree.model.poser;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.poser.POElementContainer;
import com.cr.compass.maintenance.gui.poser.POListBoxModel;
import com.cr.compass.maintenance.gui.poser.PoserMainPanel;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.model.MaintTreeModel;
import com.cr.compass.maintenance.gui.tree.model.POTreeAbstractNode;
import com.cr.compass.maintenance.gui.tree.transfer.POTreeObject;
import com.cr.compass.maintenance.gui.tree.util.TreeGenerator;
import com.cr.compass.maintenance.gui.tree.widgets.MaintTreeTabbedPane;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.RelationDescription;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.maintenance.util.RelationInfo;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.maintenance.widgets.multilang.JMenuItemMultiLang;
import com.cr.compass.pool.LocaleValueTuple;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelListener;

/**
 * The node is its own listener for its popup items and for the tree model, so user commands and
 * model edits both end up in this one object.
 */
public class POTreeRootNode extends POTreeAbstractNode implements ActionListener, TreeModelListener
{
	private JMenuItem saveMenu;
	private JMenuItem cancelMenu;
	private JMenuItem applyMenu;
	private JMenuItem deleteMenu;
	/**
	 * Only stored and returned through the accessors below; nothing else in this class reads it.
	 */
	private LocaleValueTuple localeTupel;
	private JLabel label;
	/**
	 * Shared by all instances and incremented on every construction, so successive roots are named
	 * Root0, Root1 and so on.
	 */
	static int count = 0;
	/**
	 * When false, create and createGraph add no from-relation nodes.
	 */
	private boolean isShowDirection = false;
	
/**
 * The label shows the id followed by the group name; for example, id 42 in group Orders gives "42
 * [Orders]".
 */
public POTreeRootNode(POTreeObject transferObject, boolean isShowDirection)
{
	super(transferObject);
	label = new JLabel();
	label.setIcon(CP.getIcon(285));
	this.isShowDirection = isShowDirection;
	String gruppe = " [" + transferObject.getPersistentObject().getGroup().getGroupName()+ "]";
	label.setText(getPersistentObject().getId()+ gruppe );
	setName("Root"+count++);
	}
/**
 * Each command is tested in its own if, and an action event carries one command string, so at most
 * one branch runs per event.
 */
public void actionPerformed(java.awt.event.ActionEvent event)
{
	Session session = Session.instance();
	TreeGenerator treeCreator =  (TreeGenerator)getPoTreeObject().getTreeCreator();
	
	if(event.getActionCommand().equals("SAVE"))
	{
		// Children commit first so their edits reach the transaction before the transaction
		// manager itself commits.
		commit();
		// A return code of 1 means the commit failed; the tab is deleted afterwards whether or not
		// it succeeded.
		if (getPoTreeObject().getTom().commit().getReturnCode() == 1) 
		{
			POHelper.promptError(getPoTreeObject().getPoserPanel().getTabbedPane(),
			"Error during Commit, Rollback executed, see log file for details",
			15049);
		}
		treeCreator.deletePoTab(getPoTreeObject());
	}
	/** same as CANCEL but for every tab in MaintTreePanel*/
	if(event.getActionCommand().equals("CANCELALL"))
	{
		// cancelAll runs only if the user confirms.
		if (	POHelper.promptForConfirmation(
								getPoTreeObject().getPoserPanel().getTabbedPane(), 
								2254, 
								2255)
		)
		{
			treeCreator.cancelAll();
		}
	}
	if(event.getActionCommand().equals("CANCEL"))
	{
		TransactionObjectManager tom = getPoTreeObject().getTom();

		// An unchanged tree is closed and rolled back without asking the user.
		if(isTreeChanged())
		{
			if (	POHelper.promptForConfirmation(
									getPoTreeObject().getPoserPanel().getTabbedPane(), 
									2003, 
									2004)
				)
			{
				// If the user declines, the tab stays open and the pending changes are kept.
				treeCreator.deletePoTab(getPoTreeObject());
				tom.rollback();
			}
		}
		else
		{
				treeCreator.deletePoTab(getPoTreeObject());
				tom.rollback();
		}
		
	}
	if (event.getActionCommand().equals("DELETE"))
	{
		getPoTreeObject().getTom();
		// The tab is removed only when doDeleteObject returns true, meaning the delete was
		// committed.
		if (doDeleteObject()) 
		{
			treeCreator.deletePoTab(getPoTreeObject());
		}
	}
	if(event.getActionCommand().equals("APPLY"))
	{
		// Unlike SAVE, APPLY keeps the tab open through applyPoTab.
		commit();
		// The wait cursor covers only the commit, and the default cursor is restored before any
		// error dialog appears.
		session.setWaitCursor4Application();
		boolean commitFailed = getPoTreeObject().getTom().commit().getReturnCode() == 1;
		session.setDefaultCursor4Application();
		if (commitFailed)
		{
			POHelper.promptError(getPoTreeObject().getPoserPanel().getTabbedPane(),
			"Error during Commit, Rollback executed, see log file for details",
			15049);
		}
		treeCreator.applyPoTab(getPoTreeObject());
	}
}
/**
 * Recurses into every direct child's commit, clears the changed flag, then reports a structure
 * change so the view reloads this subtree before expanding it.
 */
public void commit()
{
	int childCount = getChildCount();
	
	for(int i=0; i<childCount; i++)
	{
		((POTreeAbstractNode)getChildAt(i)).commit();
	}
	
	setTreeNotChanged();
	getPoTreeObject().getTreeModel().nodeStructureChanged(this);
	expandAll();
}
/**
 * Removing all children first lets repeated calls rebuild the tree instead of adding to it.
 * Children are added in a fixed order: locale, micro attributes, to-relations, then
 * from-relations.
 */
public void create()
{
	setTreeNotChanged();
	removeAllChildren();
	((MaintTreeModel)getPoTreeObject().getPoTree().getModel()).addTreeModelListener(this);
	{
		POTreeLocaleNode lokaleNode = new POTreeLocaleNode(getPoTreeObject());
		lokaleNode.create();

		add(lokaleNode);
	}
	getPoTreeObject().getPersistentObject().getGroup().getGroupId();
		{
		// Direkte Attribute der PO anzeigen
			{
				if(RelationHelper.getMicros4POC
				(
					getPersistentObject()) != null
				)
				{
					POTreeMicroAttributeNode attributeNode = new POTreeMicroAttributeNode(getPoTreeObject());
					attributeNode.create();
					add(attributeNode);
				}
			}
		}
		// A null RelationInfo means no relation nodes of either direction are added.
		RelationInfo ri = RelationHelper.getPRCs4POC(getPersistentObject());
		{
			// To-Beziehungen
			if(ri != null)
			{
				ArrayList v = new ArrayList();

				for(Iterator itr = ri.getRelationToDescriptions(); itr.hasNext();)
				{
					v.add(itr.next());
				}

				Object[] va = v.toArray();

				// Arrays.sort on Object[] uses natural ordering, so with two or more entries each
				// RelationDescription must be Comparable or a ClassCastException is thrown.
				Arrays.sort(va);

				for(int i = 0; i < va.length; i++)
				{
					RelationDescription rd = (RelationDescription)va[i];
					POTreeRelationNode relationNode = new POTreeRelationNode(getPoTreeObject(), rd, true);
					add(relationNode);
					relationNode.create();
				}
			}
		}
		{
			// From-Beziehungen
			if(isShowDirection && ri != null)
			{
				for(Iterator itr = ri.getRelationFromDescriptions(); itr.hasNext();)
				{
					RelationDescription rd = (RelationDescription)itr.next();
					if(getTransferObject().getTom().selectRelatedObjects(getPersistentObject(),
																 rd.getPersistentRelationType(),
																 PartnerFrom.singleton()).hasNext())
					{
						POTreeRelationNode relationNode = new POTreeRelationNode(getPoTreeObject(), rd, false);
						add(relationNode);
						relationNode.create();
					}
				}
			}
		}
	// Calling updatePopup after the changed flag is reset disables save and apply for the freshly
	// built tree.
	getPoTreeObject().setRootNode(this);
	updatePopup();
}

/**
 * Builds the same children, in the same order and under the same conditions, as create.
 */
public void createGraph()
{
	setTreeNotChanged();
	removeAllChildren();
	((MaintTreeModel)getPoTreeObject().getPoTree().getModel()).addTreeModelListener(this);
	{
		POTreeLocaleNode lokaleNode = new POTreeLocaleNode(getPoTreeObject());
		lokaleNode.create();

		add(lokaleNode);
	}
	getPoTreeObject().getPersistentObject().getGroup().getGroupId();
		{
		// Direkte Attribute der PO anzeigen
			{
				if(RelationHelper.getMicros4POC
				(
					getPersistentObject()) != null
				)
				{
					POTreeMicroAttributeNode attributeNode = new POTreeMicroAttributeNode(getPoTreeObject());
					attributeNode.create();
					add(attributeNode);
				}
			}
		}
		RelationInfo ri = RelationHelper.getPRCs4POC(getPersistentObject());
		{
			// To-Beziehungen
			if(ri != null)
			{
				ArrayList v = new ArrayList();

				for(Iterator itr = ri.getRelationToDescriptions(); itr.hasNext();)
				{
					v.add(itr.next());
				}

				Object[] va = v.toArray();

				Arrays.sort(va);

				for(int i = 0; i < va.length; i++)
				{
					RelationDescription rd = (RelationDescription)va[i];
					POTreeRelationNode relationNode = new POTreeRelationNode(getPoTreeObject(), rd, true);
					add(relationNode);
					relationNode.create();
				}
			}
		}
		{
			// From-Beziehungen
			if(isShowDirection && ri != null)
			{
				for(Iterator itr = ri.getRelationFromDescriptions(); itr.hasNext();)
				{
					RelationDescription rd = (RelationDescription)itr.next();
					if(getTransferObject().getTom().selectRelatedObjects(getPersistentObject(),
																 rd.getPersistentRelationType(),
																 PartnerFrom.singleton()).hasNext())
					{
						POTreeRelationNode relationNode = new POTreeRelationNode(getPoTreeObject(), rd, false);
						add(relationNode);
						relationNode.create();
					}
				}
			}
		}
	getPoTreeObject().setRootNode(this);
	updatePopup();
}

/**
 * Returns true only after the delete has been committed; it returns false if the object is
 * write-locked, if other objects still refer to it, if the user declines, if the commit fails, or
 * if a lock exception is thrown.
 */
private boolean doDeleteObject()
{

	TransactionObjectManager tom = getPoTreeObject().getTom();
	Persistent pOToDelete = getPoTreeObject().getPersistentObject();
	PoserMainPanel poserPanel = getPoTreeObject().getPoserPanel();

	if ( pOToDelete.isWriteLocked() )
	{
		POHelper.promptError(
				Session.instance().getMainFrame(),
				2028,
				2029);
		return false;
	}
	else
	{
		// Any object that still refers to this one blocks the delete. Each one adds a line such as
		// "Id 7 Name:Foo [Bar]" to the error message.
		ArrayList backwardRelations = poserPanel.checkBackwardRelations(pOToDelete, tom);
		if ( backwardRelations.size() > 0)
		{
			String msgPart = "";
			for (int i=0; i < backwardRelations.size(); i++)
			{
				Persistent pOinProds = (Persistent)backwardRelations.get(i);
				msgPart += "Id " + pOinProds.getId() +
						" Name:" + pOinProds.getNameOrId() + " [" +
						pOinProds.getGroup().getGroupName() + "]\n";
			}

			POHelper.promptError(
					Session.instance().getMainFrame(),
					"Cannot delete object!\n" +
					"Delete reference in:\n"+ msgPart +"\n" +
					"first",
					2031
							);
			return false;
		}
		else
		{

			String msgPart = CP.getText(2030) + " " + pOToDelete.getNameOrId();

			if ( POHelper.promptForConfirmation(
							Session.instance().getMainFrame(),
							msgPart,
							2031) )
			{
				try
				{
					// Relations are marked first so they are removed in the same transaction as
					// the object, which the commit below applies together.
					poserPanel.markPersistentRelationsForDelete(pOToDelete, tom);

					tom.deletePersistentObject(pOToDelete);
					if (tom.commit().getReturnCode() == 1)
					{
						POHelper.promptError(Session.instance().getMainFrame(),
						"Error during Commit, Rollback executed, see log file for details",
						15049);
						return false;
					}
					// The list entry is removed only after a successful commit, so a failed commit
					// leaves the list unchanged.
					POListBoxModel listModel = (POListBoxModel)poserPanel.getPoList().getModel();
					// A new container wrapping the deleted object identifies the entry to remove.
					POElementContainer container = new POElementContainer(pOToDelete);
					// The entry of the deleted object is removed, whichever entry is selected.
					listModel.removeElement(container);
				}
				catch (PersistentObjectIsLockedException e)
				{
					JLog.exception(e);
					POHelper.promptError(Session.instance().getMainFrame(),
									2032,
									2033);
					return false;

				}
				return true;
			}
			else
			{
				return false;
			}

		}
	}
}

public LocaleValueTuple getLocaleTupel()
{
	return localeTupel;
}
/**
 * Every call reuses and returns the same label; only its foreground and background colours change
 * with selection.
 */
public Component getRenderer(boolean selected, boolean focused)
{
	if(selected)
	{
		label.setForeground(CP.getColor("blue"));
		label.setBackground(CP.getColor("black"));
	}
	else
	{
		label.setForeground(CP.getColor("black"));
		label.setBackground(CP.getColor("blue"));
	}
	return label;
}
public String getToolTipText()
{
	return CP.getText(15007);
}
public void setLocaleTupel(LocaleValueTuple value)
{
	localeTupel = value;
}
/**
 * The action commands set here are the strings that actionPerformed compares against.
 */
protected void setUpPopup()
{
	nodePopup = new JPopupMenu();

	nodePopup.add(saveMenu = new JMenuItemMultiLang(2046,211));
	nodePopup.add(applyMenu = new JMenuItemMultiLang(2047,291));
	nodePopup.add(cancelMenu = new JMenuItemMultiLang(2048,341));
	nodePopup.addSeparator();
	nodePopup.add(deleteMenu = new JMenuItemMultiLang(5002,292));
	
	saveMenu.setActionCommand("SAVE");
	cancelMenu.setActionCommand("CANCEL");
	applyMenu.setActionCommand("APPLY");
	deleteMenu.setActionCommand("DELETE");

	saveMenu.addActionListener(this);
	cancelMenu.addActionListener(this);
	applyMenu.addActionListener(this);
	deleteMenu.addActionListener(this);
	
	// Delete is enabled only when the object has a source persistent.
	if(getPersistentObject().getSourcePersistent() == null)
	{
		deleteMenu.setEnabled(false);
	}
	else
	{
		deleteMenu.setEnabled(true);
	}
}
private void showComposedExpression(POTreeAbstractNode parent, Persistent persistent)
{
	POTreeRelationEntryNode aNode = null;
	Persistent aPersistent = null;
	TransactionObjectManager tom = getPoTreeObject().getTom();
	
	
	for(Iterator itr = tom
			.selectRelatedObjects(persistent, PRC.COMPEXPR_HAS_OP, PartnerTo.singleton());
			itr.hasNext();
		)
	{
		aPersistent = (Persistent)itr.next();
		aNode = new
			POTreeRelationEntryNode(getPoTreeObject(), aPersistent, PRC.COMPEXPR_HAS_OP, false, 2);

		parent.add(aNode);
		
		if(persistent.getGroupId() == POC.COMPEXPR.getGroupId())
		{
			showComposedExpression(aNode, aPersistent);
		}
	}
	for(Iterator itr = tom
			.selectRelatedObjects(persistent, PRC.COMPEXPR_HAS_OPPARAM, PartnerTo.singleton());
			itr.hasNext();
		)
	{
		aPersistent = (Persistent)itr.next();
		aNode = new
			POTreeRelationEntryNode(getPoTreeObject(), aPersistent, PRC.COMPEXPR_HAS_OPPARAM, false, 3);

		parent.add(aNode);

		if(persistent.getGroupId() == POC.COMPEXPR.getGroupId())
		{
			showComposedExpression(aNode, aPersistent);
		}
	}
	for(Iterator itr = tom.selectRelatedObjects(persistent, PRC.COMPEXPR_HAS_INARG, PartnerTo.singleton());
			itr.hasNext();
		)
	{
		aPersistent = (Persistent)itr.next();
		aNode = new
			POTreeRelationEntryNode(getPoTreeObject(), aPersistent, PRC.COMPEXPR_HAS_INARG, false, 4);

		parent.add(aNode);

		if(persistent.getGroupId() == POC.COMPEXPR.getGroupId())
		{
			showComposedExpression(aNode, aPersistent);
		}
	}
}
/**
 * Each of the four model callbacks just calls updatePopup, so any change to the tree refreshes the
 * menu state.
 */
public void treeNodesChanged(javax.swing.event.TreeModelEvent e)
{
	updatePopup();
}
public void treeNodesInserted(javax.swing.event.TreeModelEvent e)
{
	updatePopup();
}
public void treeNodesRemoved(javax.swing.event.TreeModelEvent e)
{
	updatePopup();
}
public void treeStructureChanged(javax.swing.event.TreeModelEvent e)
{
	updatePopup();
}
/**
 * Save and apply are enabled exactly when the tree has changed. The selected tab's icon is chosen
 * from three cases: changed, unchanged without a source persistent (which also disables delete),
 * and unchanged with one.
 */
private void updatePopup()
{
	boolean changed = isTreeChanged();
	applyMenu.setEnabled(changed);
	saveMenu.setEnabled(changed);
	MaintTreeTabbedPane tabbedPane = getPoTreeObject().getTabbedPane();
	// The guard avoids calling setIconAt on an empty pane, where the selected index would be -1.
	if(tabbedPane != null && tabbedPane.getComponentCount() > 0)
	{
		int selectedIndex = tabbedPane.getSelectedIndex();
		if(changed)
		{
			tabbedPane.setIconAt(selectedIndex, CP.getIcon(211));
		}
		else
		{
			if(getPersistentObject().getSourcePersistent() == null)
			{
				tabbedPane.setIconAt(selectedIndex, CP.getIcon(209));
				this.deleteMenu.setEnabled(false);
			}
			else
			{
				tabbedPane.setIconAt(selectedIndex, CP.getIcon(291));
			}
		}
		
	}
}
}
