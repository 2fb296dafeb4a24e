package com.cr.compass.general;

import com.cr.compass.exception.ErrorMessages;
import com.cr.compass.maintenance.plausi.IErrorObject;
import com.cr.compass.pool.Persistent;

/**
 * Holds the result of a tree check.
 */
public class TreeCheckResultImpl implements TreeCheckResult {
	
	/**
	 * -1 marks "no code set"; errorFound, not the code, tells whether an error happened.
	 */
	private int errorCode = -1;  // Errorcode returned from checking
	private TreeCheckable  errorPositionInTree = null;  // The position in the tree where the error was found
	
		private boolean errorFound = false;
	private IErrorObject errorObj = null;  // returned from checking: the object which is causing the error
/***********************************************************************************
 * constructor + factory section
***********************************************************************************/
	public TreeCheckResultImpl(){
		// do nothing
	}
	
	
	public TreeCheckResultImpl(int errorCode, TreeCheckable errorPositionInTree) {
		// Setting a code also sets errorFound, so both constructors that take a code give an error
		// result.
		setErrorCode(errorCode);
		this.errorPositionInTree = errorPositionInTree;
	}
	public TreeCheckResultImpl(int errorCode, TreeCheckable errorPositionInTree, IErrorObject errorObject) {
		setErrorCode(errorCode);
		this.errorPositionInTree = errorPositionInTree;
		setErrorObj(errorObject);
	}
/***********************************************************************************
 * section get accessors
***********************************************************************************/
	
	/** @return int Returns the errorCode. */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @return String The error text for the error code
	 */
	public String getErrorMessage() {
		String errorText;
		try {
		  // A negative code, such as the default -1, also throws and gives the fallback text.
		  errorText = ErrorMessages.errorTexts[getErrorCode()];
		}
		catch (IndexOutOfBoundsException e){
		  errorText = "Unknown Error Code";
		}
		// Appends the error object's name; this cast requires the error object to be Persistent.
		if (getErrorObj()!=null){ errorText+= " "+((Persistent)getErrorObj()).getName(); }

		return errorText;
	}
	/** Returns the object which caused an error, only valid if its is returned together with an 
	 * errorCode != 0
	 */
	public IErrorObject getErrorObj(){
		return this.errorObj;
	}
	 
	public TreeCheckable getErrorPositionInTree(){
		return this.errorPositionInTree;  
	}
 

	public boolean isErrorFound() {
		return errorFound;
	}
	
/***********************************************************************************
* section set accessors
***********************************************************************************/

	/** @param errorCode The errorCode to set. */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
		// Any code, even 0, marks the result as an error.
		this.errorFound = true;  
	}

	/**
	* Sets the Object causing an error
	*/
	public void setErrorObj( IErrorObject errorObj){
		this.errorObj = errorObj;
	}


}
