/*
 * Holds a variable's type code, id and data type. All are fixed in the constructor, which also
 * builds the label that toString returns.
 */
package com.cr.compass.general;

/**
 * Dieser Container sammelt alle Informationen über eine jeweilige Variable.
 */
public class VariableInfo {
  private int varType;
  private DataType dataType;
  private int id;
  private String name;

  public VariableInfo(int varType, int id, DataType type) {
	this.dataType = type;
	this.id = id;
	this.varType = varType;
	// A null type prints as NULL; for example type 2, id 5 gives NULLType:2Id:5.
	name = (type == null ? "NULL" : type.getName()) + "Type:" + varType + "Id:" + id;
  }
public DataType getDataType() {
	return dataType;
  }
public int getId() {
	return id;
  }
public int getVarType() {
	return varType;
  }
  @Override
  public String toString() {
	return name;
  }
}
