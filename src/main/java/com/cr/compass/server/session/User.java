package com.cr.compass.server.session;

/**
 * Login data of a session user; SessionImpl.toXML embeds the result of toXML.
 */
public interface User
{
	public String getLogin();
	public String getPassword();
	
	public void setLogin(String login);
	public void setPassword(String password);
	
	/**
	 * Return the user object as a XML string.
	 */
	public String toXML();
}
