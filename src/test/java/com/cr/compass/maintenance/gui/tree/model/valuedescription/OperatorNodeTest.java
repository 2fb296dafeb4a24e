package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.cr.compass.general.DataType;
import com.cr.compass.general.DateType;
import com.cr.compass.general.ParameterSet;
import com.cr.compass.general.StringType;

/**
 * An operator node gives each operator parameter operand (e.g. of an object filter) the type of the
 * operator parameter at its position.
 */
public class OperatorNodeTest
{
	@Test
	public void eachOperatorParameterHasTheTypeAtItsPosition()
	{
		// An object filter node serves here as the operator node under test.
		ObjectFilterNode node = new ObjectFilterNode();
		DataType first = new StringType();
		DataType second = new DateType();
		// A fresh set; positions follow the order of addOpParameter: 0 is the string type, 1 the
		// date type.
		node.parameterSet = ParameterSet.create();
		node.parameterSet.addOpParameter(first);
		node.parameterSet.addOpParameter(second);

		// compared by identity: the types have no object manager to print them by
		assertTrue("the type of parameter 0", node.getOperatorParameterFromParameterSet(0) == first);
		assertTrue("the type of parameter 1", node.getOperatorParameterFromParameterSet(1) == second);
	}
}
