/*
 * Lets the user pick one stored data-type object in two modal steps: first a class from a fixed
 * list of five type classes, then an object of that class. The objects are read through the
 * transaction object manager of the tree transfer object given to the constructor. Null is
 * returned when either dialog is cancelled or the chosen class has no objects, so callers must
 * handle null.
 */
package com.cr.compass.maintenance.gui.tree.dialog;

import com.cr.compass.general.DataType;
import com.cr.compass.maintenance.gui.tree.dialog.data.DataTypeElement;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class DataTypeChooser {

private TreeTransferObject expressionObject = null;

public DataTypeChooser(TreeTransferObject expressionObject){
    this.expressionObject = expressionObject;
}

public DataType getDataType(){

	TransactionObjectManager tom = expressionObject.getTom();

	// Each entry pairs a class constant with the label shown in the first dialog; the dialog
	// returns the entry itself, so its getPoc value drives the query below.
	DataTypeElement[] allDataTypes = {
		new DataTypeElement(POC.STRTY, "StringType Class"),
		new DataTypeElement(POC.BOOLTY, "BoolType Class"),
		new DataTypeElement(POC.SETTY, "SetType Class"),
		new DataTypeElement(POC.LISTTY, "ListType Class"),
		new DataTypeElement(POC.DBREFTY, "DBReference TypeClass")
	};

	DataTypeElement selectedElement = (DataTypeElement)
		JOptionPane.showInputDialog(null,
									"Select DataType Class",
									"Get DataType Class",
									JOptionPane.QUESTION_MESSAGE,
									CP.getIcon(302),
									allDataTypes,
									null);

	if (selectedElement == null){
	  return null;
	}

	// Every persistent object of the chosen class is wrapped for display, in the order the
	// iterator yields them.
	Iterator selectedDataTypes = tom.selectGroup(selectedElement.getPoc());
	ArrayList dataTypes = new ArrayList();

	while (selectedDataTypes.hasNext()){

			dataTypes.add(new DataTypeElement((Persistent)selectedDataTypes.next()));
	}

	if(dataTypes.size() == 0){

			 JOptionPane.showMessageDialog(null,
														 "No DataType object of Class " + selectedElement.getName() + " found",
														 "No objects",
														 JOptionPane.INFORMATION_MESSAGE,
														 CP.getIcon(290));

			 return null;

	}

	DataTypeElement selectedDataType = (DataTypeElement)
		JOptionPane.showInputDialog(null,
									"Select DataType Object",
									"Get DataType Class",
									JOptionPane.QUESTION_MESSAGE,
									CP.getIcon(302),
									dataTypes.toArray(),
									null);

	if (selectedDataType == null){
	  return null;
	}

	// The cast relies on the objects of the listed classes being DataType instances.
	return (DataType) selectedDataType.getPersistentObject();

  }
}
