/*
 * Error code and text pair carried in a response, both held as strings.
 */
package com.cr.compass.server.communication.response;

import com.cr.compass.server.communication.XmlObjectMap;

public interface ErrorDescription extends XmlObjectMap{
	
	public String getErrorCode();	
	public String getErrorText();	
		
	public void setErrorCode(String s);	
	public void setErrorText(String s);	
}
