package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.general.StringType;
import com.cr.compass.general.StringValue;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.gui.tree.widgets.TreeEditableTreeEditorTextField;
import com.cr.compass.maintenance.util.CP;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/** 
 * Node representing a String value in the tree.
 * The edited value is taken over when the cell editor stops editing.
 */
public class StringValueNode extends ValueNode implements CellEditorListener {

	private String			value = null;
	private StringValue		valueObject = null;


	/**
	 * This method creates the Info, which is neccessary to edit the nodeobject after
	 * loading the object into his tree-support-class.
	 */
	public void create(ValueDescription valueDescription, boolean addChild) {
		// Unlike createChilds, this only sets the delete flag; renaming keeps whatever the base
		// node set.
		init(valueDescription);
		deleteAllowed = true;
 	}
	

	
 	/**
 	 * Sets the node permissions; a string value has no children.
	 */
	public void createChilds() {
		deleteAllowed = true;
		renameAllowed = false;
	}



	/**
	 * Creates a new StringValue with the his value.
	 */
	private boolean createNewValue(String newValue) {
		StringValue		newStringValue = null;
		TreeEditableNode father = null;

  		// newValue is dereferenced, so the editor must never return null. An unchanged string
  		// creates no new persistent value.
  		if (newValue.equals(value)) return false; // no change detected
		// Create new String value
		newStringValue = ((StringType)getExpectedDataType()).createPersistentValue(getTreeTransferObject().getTom(),newValue); 
		
		// internal node representation must be a valuedescription
		father			= (TreeEditableNode)getParent();
		// Under the root the value is linked to the root directly; elsewhere the creation
		// description swaps the object.
		if (!father.isRootNode()) {
			getCreateDescription().changeToObject(this,newStringValue);
		} else {
			father.setLinkedObject(newStringValue);
		}
		value 		= newValue;
		valueObject = newStringValue; 
		return true;
	}



	/**
	 * Is called if the user stops the editor ( by leaving it ).
	 * Checks for value change and recreates the internal structure
	 * if neccessary.
	 */
	public void editingStopped(ChangeEvent ce) {
		TreeEditableTreeEditorTextField editorSource = (TreeEditableTreeEditorTextField)ce.getSource();
		String newString = "";
		
		newString = (String)editorSource.getCellEditorValue();
		
		if (createNewValue(newString)) {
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
	 * Returns the string value.
	 */
	public String getValue() {
		return value;
	}



	/**
	 * This method is called by the creator of the node, passing over the value object,
	 * 	which is represented by this node, after is was created.
	 */
	public void init(TreeEditable treeEditable) {
    	super.init(treeEditable);

    	valueObject = (StringValue)treeEditable;
    	value = valueObject.getValue();
    }


 
	/**
	 * Creates the popupmenu for the stringvalue. 
	 */
	protected void setUpPopup() {
		JMenuItem 		item = null;
		
		nodePopup = new JPopupMenu();
		// Shows the node title
		nodePopup.add(item = new JMenuItem(CP.getText(2387),CP.getIcon(419)));
		nodePopup.addSeparator();
			
		nodePopup.add(item = new JMenuItem(CP.getText(4006),CP.getIcon(519)));
        item.setActionCommand("DELETE");
		item.addActionListener(this);

 	}	



	/**
	 * This method is called if something has changed in one of his sons. It creates
	 * the rendering components for the node. After this, this node tells his father 
	 * to do the same.
	 */
	public void updateRenderer() {
		String	valueText = "";

		getOpenedComponent().clearComponents();
		getClosedComponent().clearComponents();
		// Null and empty both show the placeholder text, inside the quotes.
		if (value == null || value.length() == 0) {
			valueText = CP.getText(2260); 
		} else {
			valueText = value;
		}
		getOpenedComponent().addText("\"" + valueText + "\"");
		getClosedComponent().addText("\"" + valueText + "\"");
	}	



}
