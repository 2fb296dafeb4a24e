/*
 * A ParameterSet that also carries one data type with a minimum and a maximum cardinality; outside
 * the package and subclasses, instances come from create, which sets all three.
 */
package com.cr.compass.general;

public class ParameterConfiguration extends ParameterSet {
	
	/**
	 * Marker value -1 for a cardinality bound; nothing here checks it or compares min against max.
	 */
	public static int UNLIMITED = -1;
	
	DataType dataType;
	int cardinalityMin;
	int cardinalityMax;
	
	public int getCardinalityMax() {
		return cardinalityMax;
	}
	
	public int getCardinalityMin() {
		return cardinalityMin;
	}
	
	public DataType getDataType() {
		return dataType;
	}
	
	public void setCardinalityMax(int p0) {
		this.cardinalityMax = p0;
	}
	
	public void setCardinalityMin(int p0) {
		this.cardinalityMin = p0;
	}

	public void setDataType(DataType p0) {
		this.dataType = p0;
	}
	
	public static ParameterConfiguration create(DataType p0, int p1, int p2) {
		ParameterConfiguration returnConfig = new ParameterConfiguration();
		returnConfig.setDataType(p0);
		returnConfig.setCardinalityMin(p1);
		returnConfig.setCardinalityMax(p2);
		return returnConfig;
	}
	
	protected ParameterConfiguration() {
	}

}
