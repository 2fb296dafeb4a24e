package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.general.NumericType;
import com.cr.compass.general.SingleValue;
import com.cr.compass.general.SingleValueUnit;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.Unit;
import com.cr.compass.maintenance.gui.tree.menu.CreationDescription;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuCreator;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuItems;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.gui.tree.model.TreeRootNode;
import com.cr.compass.maintenance.gui.tree.widgets.ToolTipInfo;
import com.cr.compass.maintenance.gui.tree.widgets.TreeEditableTreeEditorTextField;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.constants.PRC;

import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/** 
 * Node representing a single value entry in the tree.
 * The edited value is taken over when the cell editor stops editing.
 */
public class SingleValueEntryNode extends ValueNode implements CellEditorListener {

	private SingleValueUnit	unit = null;
	private SingleValue		valueObject = null;
	private double			value;

	/**
	 * The format is shared by all nodes and uses the main locale, so the decimal and grouping
	 * separators in parsed and shown text follow that locale. DecimalFormat is not thread-safe, so
	 * only the Swing event thread should use it.
	 */
	private static DecimalFormat df = (DecimalFormat)NumberFormat.getInstance(LanguageManager.getMainLocale());	

	/**
	 * Menu event.
	 */
	public void actionPerformed(ActionEvent ae) {
		try {
			if (ae.getActionCommand().equalsIgnoreCase("DELETE")) {
				deleteNode();
			}
			if (ae.getActionCommand().equalsIgnoreCase("ADD")) {
				PopupMenuItems	source = (PopupMenuItems)ae.getSource();
				// The unit is replaced before the creator runs, so the new single value already
				// holds the chosen unit when the creator gets it.
				createNewUnit(source.getUnit());
				if (getTreeTransferObject().getTreeEditablesCreator().create(this,unit,source)) {
					setNodeChanged(true);
					recreateTree();
				}
			}
		} catch (Exception ex) {
			RuntimeExceptionHandler.handleException(getTransferObject().getTreePanel(),ex); 
		}
	}



 	/**
 	 * Creates an node-object which represents the unit of the number entered as value.
	 */
	public void createChilds() {
		SingleValueUnitNode		child = null;
		
		renameAllowed  = false;
		deleteAllowed  = true;
		addAllowed     = true;
		// Without a unit no child is created, so updateRenderer must not read child 0 in that
		// case.
		if (unit != null) {	// a unit could be assigned to a value
			child = new SingleValueUnitNode((SingleValue)getLinkedValueDescription(),unit);
			child.setTransferObject(getTreeTransferObject());
			child.setCreateDescription(new CreationDescription(getTreeTransferObject(),
															   valueObject,	// composedExpression
					  										   PRC.SGVAL_HAS_SGVALUNIT,
					  										   unit,
					  										   null,
					  										   -1,
					  										   false,false));
			child.init(getLinkedValueDescription());
			child.createChilds();
			add(child);
		}
	}



	/**
	 * Creates a new single value with the passed unit. 
	 */
	private boolean createNewUnit(Unit newUnit) {
		SingleValue		newSingleValue = null;
		
		// Create new single value
		newSingleValue = ((NumericType)getExpectedDataType()).createPersistentValue(getTreeTransferObject().getTom(),value,newUnit); 
		
		// internal node representation must be a valuedescription
		TreeEditableNode father = (TreeEditableNode)getParent();
		// Under the root the value is linked directly to the root; elsewhere the creation
		// description replaces the object in its composed expression.
		if (!father.isRootNode()) {
			getCreateDescription().changeToObject(this,newSingleValue);
		} else {
			father.setLinkedObject(newSingleValue);
		}
		// valueObject is not updated here; it keeps the old object until the node is initialised
		// again.
		unit = (SingleValueUnit)newUnit;
		return true;
	}


			
	/**
	 * Creates a new single value with the passed value and the already defined unit. 
	 */
	private boolean createNewValue(double newValue) {
		SingleValue		newSingleValue = null;

		// Exact double comparison: entering 1.50 for a stored 1.5 counts as no change and no new
		// object is created.
		if (newValue == value) return false; // no change detected
		// Create new single value
		newSingleValue = ((NumericType)getExpectedDataType()).createPersistentValue(getTreeTransferObject().getTom(),newValue,unit); 
		
		// internal node representation must be a valuedescription
		TreeEditableNode father = (TreeEditableNode)getParent();
		if (!father.isRootNode()) {
			getCreateDescription().changeToObject(this,newSingleValue);
		} else {
			father.setLinkedObject(newSingleValue);
		}
		value = newValue;
		return true;
	}



	/**
	 * Implements the delete node from father method defined in treeEditableNode incompatible way
	 * because the unit is passed to the node and not its value.
	 */
	public void deleteSon(TreeEditableNode sonToDelete) {
		TreeRootNode		treeRootNode = null;

		// node is of type valuedescription, but we have to set the unit as valuedescription to null
 		createNewUnit(null);
		treeRootNode = (TreeRootNode)getTransferObject().getRootNode();
		treeRootNode.setNodeChanged(true);
		// The whole tree is rebuilt from the root because the value object itself was replaced,
		// not just a child removed.
		treeRootNode.recreate();
 		getTransferObject().getTreeModel().nodeStructureChanged(getTransferObject().getRootNode());
 		expandAll();
   	}



	/**
	 * Is called if the user stops the editor ( by leaving it ).
	 * Checks for value change and recreates the internal structure
	 * if neccessary.
	 */
	public void editingStopped(ChangeEvent ce) {
		TreeEditableTreeEditorTextField editorSource = (TreeEditableTreeEditorTextField)ce.getSource();
		Number newNumber = null;
		
		try {
			// Parse errors are ignored and newNumber stays null. DecimalFormat parses a leading
			// number, so "12abc" is read as 12.
			newNumber = df.parse((String)editorSource.getCellEditorValue());
		} catch (Exception ex) {
		}
		// unparsable input leaves the value unchanged
		if (newNumber != null && createNewValue(newNumber.doubleValue())) {
			recreateNode();
		}
  	}



	/**
	 * no actions
	 */
	public void editingCanceled(ChangeEvent ce) {
	}



	/**
	 * Returns the ID of the label of the node.
	 */
	public int getLabelId() {
    	return 2380;
   }


	
	/**
	 * Returns the single value unit.
	 */
	public SingleValueUnit getUnit() {
		return unit;
	}



	/**
	 * returns the value object of the node.
	 */
	public SingleValue getValue() {
		return valueObject;
	}



	
	/**
	 * This method is called by the creator of the node, passing over the value object,
	 * 	which is represented by this node, after is was created.
	 */
	public void init(TreeEditable treeEditable) {
    	super.init(treeEditable);

    	valueObject = (SingleValue)treeEditable;
    	// The unit comes from the related object store and may be null when no unit is linked.
    	unit 		= (SingleValueUnit)getTreeTransferObject().getTom().selectRelatedObject(valueObject, PRC.SGVAL_HAS_SGVALUNIT);
    	value 		= valueObject.getValue();
    }



	/** 
	 * This method inits the informations that should be shown as tooltiptext of the
	 * given node.
	 */
	public void initToolTipText() {
		ToolTipInfo toolTip = getToolTipContainer();	
		if (toolTip.isEmpty()) {
			toolTip.addLabel("Id");  
			toolTip.addMsg(CP.getName(getLinkedValueDescription()));
			toolTip.addLabel("Value");  
			toolTip.addMsg(CP.getName(valueObject) + " (" + valueObject.getGroup().getGroupName() + ")");
		}
	}

		
 
	/**
	 * Creates the popupmenu for the operator. 
	 */
	protected void setUpPopup() {
		JMenuItem 		item = null;
		JMenu			menu = null;
		
		nodePopup = new JPopupMenu();
		// Shows the node title
		nodePopup.add(item = new JMenuItem(CP.getText(2380), CP.getIcon(419)));
		
		nodePopup.add(menu = new JMenu(CP.getText(2232)));
		new PopupMenuCreator(getTreeTransferObject(),
							 new CreationDescription(getTreeTransferObject(),
													 getLinkedValueDescription(),
													 PRC.SGVAL_HAS_SGVALUNIT,
													 null,
													 null,
													 -1,
													 false, false)).createPopup(this,menu);
 	}	



	/**
	 * This method is called if something has changed in one of his sons. It creates
	 * the rendering components for the node. After this, this node tells his father 
	 * to do the same.
	 */
	public void updateRenderer() {

		getOpenedComponent().clearComponents();
		getClosedComponent().clearComponents();
		getOpenedComponent().addText(df.format(value));
		getClosedComponent().addText(df.format(value));
		if (unit != null) {
			// Child 0 exists only when a unit is set, matching createChilds.
			TreeEditableNode firstNode = (TreeEditableNode)getChildAt(0); // unit
			firstNode.updateRenderer();
			getClosedComponent().addComponents(firstNode.getClosedComponent()); // unit
		}
	}	



}
