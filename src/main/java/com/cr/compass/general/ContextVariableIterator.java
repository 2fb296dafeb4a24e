/*
 * Walks a chain of ContextVariables from a start variable by following successor links until one
 * is null. A null start gives an empty iteration.
 */
package com.cr.compass.general;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ContextVariableIterator implements Iterator<ContextVariable> {
	private ContextVariable contextVar;
	
	public ContextVariableIterator(ContextVariable var) {
		contextVar = var;
	}
		
	@Override
	public boolean hasNext() {
		return contextVar != null;
	}
		
	@Override
	public ContextVariable next() {
		// Each call returns the current variable and moves to its successor.
		if (contextVar == null) throw new NoSuchElementException();
			
		ContextVariable var = contextVar;
		contextVar = contextVar.getSuccessor();
		return var;
	}
		
	@Override
	public void remove() {
		// Removal is not supported; it throws NoSuchMethodError.
		throw new NoSuchMethodError();
	}
}
