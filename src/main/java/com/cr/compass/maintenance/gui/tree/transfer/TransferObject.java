package com.cr.compass.maintenance.gui.tree.transfer;

import com.cr.compass.maintenance.gui.tree.model.AbstractTreeNode;
import com.cr.compass.maintenance.gui.tree.model.MaintTreeModel;
import com.cr.compass.maintenance.gui.tree.widgets.MaintTreePanel;
import com.cr.compass.maintenance.gui.tree.widgets.MaintTreeTabbedPane;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.transaction.TransactionObjectManager;

/**
 * Die Klasse TransferObject 
 * 
 * Die Klasse TransferObject ist ein Containerobject, das um das Persistent-Objekt screen-spezifische
 * Daten kapselt. Dadurch kann ein direkter Datenaustausch zwischen, bzw. die Ergänzung von dynamischen
 * Daten Elementen der Package gui.tree.model erfolgen. Nachteilig ist, dass durch die Kapselung kein Cast
 * des Original-Objektes in einen beliebigen anderen Typ niemals korrekt ausgeführt werden kann. 
 *
 */
public abstract class TransferObject {
	
	protected Persistent persistentObject;  // Originalattribute
	private AbstractTreeNode rootNode;
	private MaintTreeTabbedPane tabbedPane;
	protected TransactionObjectManager tom;   // Dynamic elements
	private Object treeCreator;
	protected MaintTreeModel treeModel;
	private MaintTreePanel treePanel;
	
	/**
	 * Leaves every field null; only subclasses can use it.
	 */
	protected TransferObject(){};
	
	/**
	 * Shallow copy: the new object shares the same persistent object, root node, panels, model and
	 * transaction manager as the source.
	 */
	public TransferObject(TransferObject transferObject){
		this.persistentObject = transferObject.persistentObject;
		this.rootNode = transferObject.rootNode;
		this.tabbedPane = transferObject.tabbedPane;
		this.tom = transferObject.tom;
		this.treeCreator = transferObject.treeCreator;
		this.treeModel = transferObject.treeModel;
		this.treePanel = transferObject.treePanel;
	}
	
	
	public TransferObject(Persistent persistent){
		persistentObject = persistent;
	}
	/**
	 * Order matters: the root node is detached while the reference still exists, and tom is
	 * notified before it is dropped. Throws NullPointerException if rootNode or tom was never set,
	 * and a second call fails the same way.
	 */
	public void delete() {
		
		this.persistentObject = null;
		this.rootNode.setTransferObject(null);
		this.rootNode = null;
		this.tabbedPane = null;
		
		this.tom.deleteNotify();
		this.tom = null;
		
		// treePanel is not cleared here; subclasses that own it must release it themselves after
		// this call.
		this.treeCreator = null;
		this.treeModel = null;
	}
	
	public Persistent getPersistentObject() {
		return persistentObject;
	}
	
	public AbstractTreeNode getRootNode() {
		return rootNode;
	}
	
	public MaintTreeTabbedPane getTabbedPane() {
		return tabbedPane;
	}
	
	public TransactionObjectManager getTom() {
		return tom;
	}
	
	
	
	public Object getTreeCreator() {
		return treeCreator;
	}
	
	public MaintTreeModel getTreeModel() {
		return treeModel;
	}
	
	public MaintTreePanel getTreePanel() {
		return treePanel;
	}
	
	public void setPersistentObject(Persistent persistentObject) {
		this.persistentObject = persistentObject;
	}
	
	public void setRootNode(AbstractTreeNode rootNode) {
		this.rootNode = rootNode;
	}
	
	public void setTabbedPane(MaintTreeTabbedPane tabbedPane) {
		this.tabbedPane = tabbedPane;
	}
	
	public void setTom(TransactionObjectManager tom) {
		this.tom = tom;
	}
	
	public void setTreeCreator(Object treeCreator) {
		this.treeCreator = treeCreator;
	}
	
	public void setTreeModel(MaintTreeModel treeModel) {
		this.treeModel = treeModel;
	}
	
	
	public void setTreePanel(MaintTreePanel treePanel) {
		this.treePanel = treePanel;
	}
	
}
