package com.cr.compass.general;

import com.cr.compass.maintenance.plausi.IErrorObject;

/**
 * Result of a checkTree call.
 */
public interface TreeCheckResult {
	/** TreeCheckResult method: get the error code  of the check tree method call */
	public int getErrorCode();
	/** TreeCheckResult method: get the error text  of the check tree method call */
	public String getErrorMessage();
	/** 
	 * TreeCheckResult method: get the object which causes an error (resulting from a object management action like 
	 * delete a object -> e.g.: depending object),
	 */
	public IErrorObject getErrorObj();
	/** TreeCheckResult method: gets the actual error position in the tree check tree was called on */
	public TreeCheckable getErrorPositionInTree();
	/** TreeCheckResult method: returns true if a error was found by callling checkTree() */
	public boolean isErrorFound();
}
