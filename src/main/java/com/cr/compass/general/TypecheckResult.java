package com.cr.compass.general;

import com.cr.compass.exception.ErrorMessages;
import com.cr.compass.maintenance.plausi.IErrorObject;
import com.cr.compass.pool.ObjectManager;

/**
* Holds the result from a typecheck;
*/
public class TypecheckResult implements TreeCheckResult {

	/**
	 * 0 with errorFound false means success; errorFound, not the code, is the error flag.
	 */
	private int errorCode = 0;  // Errorcode returned from typechecking
	private ValueDescription errorPosition; // The position in the Tree
	private DataType derivedType;  // Datatype returned from typecheck
	private Unit unit; // Unit returned from typecheck (if the return value is a number)
	
	private boolean errorFound = false; // Flag
		 
/***********************************************************************************
 * constructor + factory section 
***********************************************************************************/

	public static TypecheckResult create(){ return new TypecheckResult(); };

	/**
	 * An error result: both setters mark errorFound.
	 */
	public static TypecheckResult create(int code, ValueDescription pos){
		TypecheckResult res = new TypecheckResult();
		res.setErrorCode(code);
		res.setErrorPosition(pos);
		return res;
	}

	/**
	 * A success result carrying the derived type and no unit.
	 */
	public static TypecheckResult create(DataType derivedType){
		TypecheckResult res = new TypecheckResult();
		res.setDerivedType(derivedType);
		return res;
	}
	
	public static TypecheckResult createWithDefaultUnit(DataType derivedType, ObjectManager manager){
	    TypecheckResult res = new TypecheckResult();
	    res.setDerivedType(derivedType);
	    // Only numeric types get a default unit; for any other type the unit stays null.
	    if (derivedType instanceof NumericType){
	      NumericType numType = (NumericType)derivedType;
	      res.setUnit(numType.getDefaultUnit(manager));
	    }
		return res;
	}

/***********************************************************************************
 * section get accessors
***********************************************************************************/
	
	/**
	 * Returns the derived Type
	 * @return DataType derivedType the Datatype this typecheckMethod returns, can be null
	 */
	public DataType getDerivedType() { return derivedType; }

	/** @see TreeCheckResult#getErrorCode() */
	public int getErrorCode() { return errorCode; }

	/**
	 * @see TreeCheckResult#getErrorMessage()
	 */
	public String getErrorMessage() {
		String errorText;
		try {
		  errorText = ErrorMessages.errorTexts[getErrorCode()];
		}
		catch (IndexOutOfBoundsException e){
		  errorText = "Unknown Error Code";
		}
		return errorText;
	}

	/**
	 * @see TreeCheckResult#getErrorObj()
	 */
	public IErrorObject getErrorObj() { return null; }

	/** @return ValueDescription -> the errorPosition in the Tree
	 */	
	public ValueDescription getErrorPosition(){ return this.errorPosition; }
	
	/** @see TreeCheckResult#getErrorPositionInTree() */
	public TreeEditable getErrorPositionInTree(){ return (TreeEditable)getErrorPosition(); }
	
	/** @return Unit -> the potential resulting Unit by a typecheck
	 */
	public Unit getUnit(){ return this.unit; }	
		
	/** @see TreeCheckResult#isErrorFound() */
	public boolean isErrorFound() { return errorFound; }
	
/***********************************************************************************
* section set accessors
***********************************************************************************/

	/**
	 * Set the DataType this typecheck method returns
	 * @param dt the DataType of this typecheck result
	 */
	public void setDerivedType(DataType dt){ this.derivedType = dt; }
	
	/**
	 * Set the DataType with the default unit this typecheck method returns
	 * this unit is only set if the DataType is a numeric type
	 * 
	 * @param dt the DataType of this typecheck result
	 * @param pom the ObjectManager (for creating the default unit)
	 */
	public void setDerivedTypeWithDefaultUnit(DataType dt, ObjectManager pom){
	  this.derivedType = dt;
	  if (derivedType instanceof NumericType){
	    NumericType numType = (NumericType)derivedType;
	    this.setUnit(numType.getDefaultUnit(pom));
	  }
	}	
	
	/** @param errorCode the error code this typecheck returns. */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
		this.errorFound = true;  
	}

	/**
	 * Set the error position which caused the error.
	 * Only valid if a error occured; in case of composedExpressions the expression returned by 
	 * the operatorArg can be the errPosition but also "this", that is the composedExpression.
	 */
	public void setErrorPosition(ValueDescription errorPosition) { 
		this.errorPosition = errorPosition;
		// Setting a position alone also marks the result as an error, even with code 0.
		this.errorFound = true;
	}

	/** @param unit the unit to return*/
	public void setUnit(Unit unit){ this.unit = unit; }
	
	
	/**
	 * adds a datatype to the typecheckresult of an ComposedExpression. 
	 * This datatype is checked against the derived Type if present and may result in
	 * an updated derived type.
	 * @param type the Datatype which is checked for adding to the current datatype
	 * @param unit the unit belonging to the type
	 * @param pom the ObjectManager (needed to e.g. derive the subsumed relation)
	 * @return boolean false = if addingError -> The result type can not be resolved
	 */
	public boolean addType(DataType type, Unit unit, ObjectManager pom){
	  // Keeps the more general of the stored and the added type; it fails when neither subsumes
	  // the other.
	  DataType tempType = this.getDerivedType();
	  if (tempType==null){ // first added type, just set it
	    this.setDerivedType(type);
	    this.setUnit(unit);
	    return true;
	  }
	  // test if type can be subsumed by stored datatype tempType
	  else if (tempType.subsumes(type, unit, pom)){
	    // The added type already fits under the stored one, so the stored type and unit are kept.
	    return true;
	  }
	  // connect higher subsumed type
	  else if (type.subsumes(tempType, this.getUnit(), pom)){
	    // The added type is more general, so it replaces the stored type and brings its own unit.
	    this.setDerivedType(type);
	    this.setUnit(unit);
	    return true;
	  }
	  else {
	    return false;
	  }
	}
}
