/*
 * List entry pairing an Operator with the DataType it applies to; the list shows the operator's id
 * string, and the data type is passed along when the operator's required parameters are looked up.
 */
package com.cr.compass.maintenance.browser;

import com.cr.compass.general.DataType;
import com.cr.compass.general.Operator;

public class OperatorElement extends ListElement {
	public DataType getDataType() {
		return dataType;
	}

	public Operator getOperator() {
		return operator;
	}

	public void setDataType(DataType type) {
		dataType = type;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	private DataType dataType;
	private Operator operator;

	/**
	* Konstruktor
	*/
	public OperatorElement(DataType d, Operator op) {
		setDataType(d);
		setOperator(op);
	}

	public String toString() {
		return operator.getIdString();
	}

}
