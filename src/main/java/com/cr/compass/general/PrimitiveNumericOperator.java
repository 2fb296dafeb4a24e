/*
 * Abstract persistent base for numeric operators that stores a user access level and finds the
 * ArithmeticOperators linked to it by ARITHOP_HAS_PRIMNUMOP; subclasses say whether their input
 * units are compatible.
 */
package com.cr.compass.general;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.OperatorLevel;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

public abstract class PrimitiveNumericOperator extends PersistentObject {

	/**
	 * Holds the OperatorLevel as its ordinal, not the enum, and starts at 0 until set.
	 */
	protected int userAccessLevel = 0;

//////////////////////////////////////////////////////////////////////////////////
// methods related to PrimitiveNumericOperator 
//////////////////////////////////////////////////////////////////////////////////

	public OperatorLevel getUserAccessLevel(ObjectManager objectManager){
		// Rebuilds the enum from the stored ordinal.
		return OperatorLevel.get(userAccessLevel);
	}

	/**
	 ** (re)set field "userAccessLevel".
	 */
	public void setUserAccessLevel(OperatorLevel val){
		// Writing the field and micro attribute slot 0 together keeps both on the same ordinal; a
		// null val throws before either is changed.
		this.userAccessLevel = val.ordinal();
		this.getMicroAttributes().setInt(0,this.userAccessLevel);
	}


	public  abstract boolean compatibleInputUnits();

	public IIterableIterator<ArithmeticOperator> getUsingArithmeticOperators(ObjectManager objectManager){
		
		return objectManager.selectRelatedObjects(this,PRC.ARITHOP_HAS_PRIMNUMOP,PartnerFrom.singleton());
	}
	
	
}
