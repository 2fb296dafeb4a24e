/*
 * Holds one variable of an evaluation context: the data type, kind and id read from a VariableInfo
 * at creation, the Value currently bound to it, and a successor link. Successor links chain
 * variables into a singly linked list that ContextVariableIterator walks. Binding and successor
 * can only be set from within this package.
 */
package com.cr.compass.general;

public class ContextVariable {
	private int varType;
	private DataType dataType;
	private int id;
	private VariableInfo variableInfo;
	private Value binding;
	private ContextVariable successor; 
	
	/**
	 * The data type, variable kind and id are read from varInfo once here and kept in their own
	 * fields; binding and successor start out null.
	 */
	public static ContextVariable create(VariableInfo varInfo) {
		ContextVariable variable = new ContextVariable();

		variable.variableInfo = varInfo;
		variable.dataType = varInfo.getDataType();
		variable.varType = varInfo.getVarType();
		variable.id = varInfo.getId();
		
		return variable;
	}
	
	/**
	 * This overload takes a VariableInfo rather than an Object, so it does not override
	 * Object.equals; it compares the stored VariableInfo by identity.
	 */
	public boolean equals(VariableInfo variableInfo) {
		return this.variableInfo == variableInfo;
	}
	
	public Value getBinding() {
		return binding;
	}

	public DataType getDataType() {
		return dataType;
	}
	
	public int getId() {
		return id;
	}
	
	ContextVariable getSuccessor() {
		return successor;
	}
	
	public VariableInfo getVariableInfo() {
		return variableInfo;
	}
	
	public int getVarType() {
		return varType;
	}
	
	void setBinding(Value v) {
		binding = v;
	}
	
	/**
	 * Setting the successor links this variable into a chain; passing null ends the chain here.
	 */
	void setSuccessor(ContextVariable cv) {
		successor = cv;
	}
	
	@Override
	public String toString() {
		return variableInfo.toString();
	}
}
