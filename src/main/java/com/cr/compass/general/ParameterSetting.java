/*
 * Collects ParameterSets in insertion order, and getParameterSets iterates them in that order;
 * instances come from create.
 */
package com.cr.compass.general;

import java.util.Iterator;
import java.util.Vector;

public class ParameterSetting {

	private Vector<ParameterSet> parameterSets = new Vector<ParameterSet>();
	
	public void addParameterSet(ParameterSet p0) {
		this.parameterSets.add(p0);
	}
	
	public static ParameterSetting create() {
		return new ParameterSetting();
	}
	
	public Iterator<ParameterSet> getParameterSets() {
		return parameterSets.iterator();
	}
	
	protected ParameterSetting() {
	}

}
