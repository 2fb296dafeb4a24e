/*
 * Describes one operator signature: ordered input argument types, operator parameter types, a
 * result type, a unit and an error state. Both lists start empty and the error flag starts false.
 * Instances come from create or from subclasses.
 */
package com.cr.compass.general;

import java.util.Iterator;
import java.util.Vector;

public class ParameterSet {

	private Vector<DataType> inputArgument;
	private Vector<DataType> opParameter;
	private DataType resultType;
	private Unit unit;
	private String errorText;
	private boolean hasError;
	
	public void addInputArgument(DataType p0) {
		this.inputArgument.add(p0);
	}

	public void addOpParameter(DataType p0) {
		this.opParameter.add(p0);
	}

	public static ParameterSet create() {
		return new ParameterSet();
	}
	
	public String getErrorText() {
		return errorText;
	}
	
	/**
	 * Vector iterators are fail-fast, so adding an argument while iterating throws
	 * ConcurrentModificationException.
	 */
	public Iterator<DataType> getInputArgument() {
		return inputArgument.iterator();
	}
	
	public Iterator<DataType> getOpParameter() {
		return opParameter.iterator();
	}
	
	public DataType getResultType() {
		return resultType;
	}
	
	public Unit getUnit() {
		return unit;
	}
	
	public boolean hasError() {
		return hasError;
	}
	
	/**
	 * Setting any error text, even null, marks the set as erroneous, and nothing here resets the
	 * flag.
	 */
	public void setErrorText(String p0) {
		this.errorText = p0;
		this.hasError = true;
	}
	
	public void setResultType(DataType p0) {
		this.resultType = p0;
	}
	
	public void setUnit(Unit p0) {
		this.unit = p0;
	}
	
	protected ParameterSet() {
		inputArgument = new Vector<DataType>();
		opParameter = new Vector<DataType>();
		hasError = false;
	}

}
