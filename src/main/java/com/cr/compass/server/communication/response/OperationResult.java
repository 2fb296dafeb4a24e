package com.cr.compass.server.communication.response;

import com.cr.compass.server.communication.XmlObjectMap;
import com.cr.compass.server.communication.references.CaseDestinationReference;
import com.cr.compass.server.communication.references.ResultDestinationReference;
import com.cr.compass.server.communication.references.TextDestinationReference;

import java.util.Iterator;

/**
 * Return codes rise with severity, from 0 (OK) to 4 (return to tech).
 */
public interface OperationResult extends XmlObjectMap{

	/** return code OK */
	int RC_OK = 0;

	/** return code WARNING */
	int RC_WARNING = 1;

	/** return code OPERATION FAILED */
	int RC_OPFAILED = 2;

	/** return code FATALERROR */
	int RC_FATALERROR = 3;

	/** return code CALL TECH */
	int RC_RETURN_TO_TECH = 4;
	
	/** Adds an errorDescription to the list of errorDescriptions 
	 * 
	 * 	<pre>
	 * 	@param ed a ErrorDescription */
	public void addErrorDescription(ErrorDescription ed);
	
	/** Returns the case destination reference to be displayed on screen
	 * 
	 *  @return The caseDestinationReference */	
	public CaseDestinationReference getCase();
	
	/** Returns the caseDisplayInfo for this case
	 * 
	 *  @return The CaseDisplayInfo */	
	public CaseDisplayInfo getCaseDisplayInfo();
	
	/** Gets the ErrorDescriptions
	 * 
	 * 	<pre>
	 * 	@return iterator over the errorDescriptions */
	public Iterator<ErrorDescription> getErrorDescriptions();
	
	/** Gets the result destination reference to be displayed on screen
	 * 
	 * 	@return The resultDestinationReference */
	public ResultDestinationReference getResult();
		
	/** Returns the return code of the operation 
	 * 
	 * 	@return The return code */
	public int getReturnCode();
	
	/** Returns the text destination reference to be displayed on screen
	 * 
	 * 	@return the textDestinationReference */
	public TextDestinationReference getText();
	
	/** Sets the case reference to be displayed on screen
	 * 
	 * 	@param caseReference The CaseReference */	
	public void setCase(CaseDestinationReference caseReference);
	
	/** Sets the caseDisplayInfo for this case
	 * 
	 *  @param cdi the CaseDisplayInfo */	
	public void setCaseDisplayInfo(CaseDisplayInfo cdi);
	
	/** Sets the result destination reference to be displayed on screen
	 * 
	 * 	@param destReference the result destination reference */	
	public void setResult(ResultDestinationReference destReference);
	
	/** Sets the return code of the operation 
	 * 
	 * 	@param returnCode an integer value for the return code */	
	public void setReturnCode(int returnCode);
	
	/** Sets the text destination reference to be displayed on screen
	 * 
	 * 	@param tdr textDestinationReference */	
	public void setText(TextDestinationReference tdr);	
	
	/** Sets the text to be displayed on screen
	 * 
	 * 	@param text string containing the text to be displayed */	
	public void setText(String text);
}
