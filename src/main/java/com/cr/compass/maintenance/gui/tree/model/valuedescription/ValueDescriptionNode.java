/*
 * Abstract base for tree nodes that stand for a ValueDescription. It stores that description as
 * the node's linked object and keeps the data type, or list of data types, that the parent expects
 * in this position. The type predicates default to false, and subclasses override the one that
 * applies to them.
 */
package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.general.DataType;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.gui.tree.menu.CreationDescription;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;

import java.util.ArrayList;


public abstract class ValueDescriptionNode extends TreeEditableNode
{
  private DataType expectedDataType = null;
  private ArrayList<DataType> expectedDataTypeList = null;


  public ValueDescriptionNode()
  {
  }

  /**
   * A new empty node of this kind is filled with the unknown variable taken from the transfer
   * object's tom.
   */
  public TreeEditable getEmptyTreeEditable(final CreationDescription creationDescription)
  {
    return TreeTransferObject.getUnknownVariable(getTransferObject().getTom());
  }

  public DataType getExpectedDataType()
  {
    return expectedDataType;
  }

  public ArrayList<DataType> getExpectedDataTypeList()
  {
    return expectedDataTypeList;
  }

  public ValueDescription getLinkedValueDescription()
  {
    return (ValueDescription)getLinkedObject();
  }

  public boolean hasExpDataTypeList()
  {
    // Returns false for both a null list and an empty one, so callers need not check for null
    // themselves.
    return (expectedDataTypeList!=null) && (expectedDataTypeList.size()>0);
  }

  /**
   * Parents such as ToStringOperatorNode use these predicates to decide whether a child's
   * rendering needs brackets.
   */
  public boolean isProjectionNode()
  {
    return false;
  }

  public boolean isValueNode()
  {
    return false;
  }

  public boolean isVariableNode()
  {
    return false;
  }


  public void setExpectedDataType(final DataType dataType)
  {
    expectedDataType = dataType;
  }

  public void setExpectedDataTypeList(final ArrayList<DataType> expectedDataTypeList)
  {
    // The list is stored by reference, so later changes the caller makes to it show through this
    // node.
    this.expectedDataTypeList = expectedDataTypeList;
  }

  public void setLinkedValueDescription(final ValueDescription linkedObject)
  {
    setLinkedObject(linkedObject);
  }
}
