/*
 * Represents the primitive list operation that picks one element of a list. It keeps the element
 * position that initFields loads from the database and offers lookups of these operators in the
 * POC.LISTOPELEM group of an ObjectManager.
 */
package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

/******************************************************************
 * Das ListElementOperator  - Objekt beschreibt die
 *        Primitive - ListOperation "Element einer Liste bestimmen"
 *
 *****************************************************************/
public class ListElementOperator extends PrimitiveListOperator {

	    	// **********************************************************************
	    // ATTRIBUTES
	    // ***************************************************	*******************
        private int position;

	/**
	 * Returns the position that initFields read from the attributes; until initFields has run, the
	 * field still holds its default of 0.
	 */
	public int getPosition() {
		return position;
	}
	  	// ************************************************************************************************************
	//Retrievel methods
  	// ************************************************************************************************************


    // **************************************************************************************************
	//init a new db object

	@Override
	public void initFields (MicroAttributesContainer inMicroAttributes) {
		// Keeps the container on the object, then takes the position from the container's first
		// attribute, at index 0.
		setMicroAttributes (inMicroAttributes);
		position = inMicroAttributes.getInt   (0);
	}

	  	// ************************************************************************************************************
	//Reflection methods
  	// ************************************************************************************************************


	static public IIterableIterator <ListElementOperator> listElementOperators (ObjectManager inManager) {
		return inManager.selectGroup  (POC.LISTOPELEM);
	}

	static public ListElementOperator listElementOperator (ObjectManager inManager, int inId) {
		// The id is searched only in LISTOPELEM, and the cast throws ClassCastException if the
		// object stored under it is not a ListElementOperator.
		return (ListElementOperator) ( inManager.selectId (POC.LISTOPELEM, inId) );
	}

}
