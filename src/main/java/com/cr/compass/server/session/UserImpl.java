/*
 * Holds a login and password and renders them two ways. toString shows only the login. toXML
 * writes both as attributes of a single user element, passing each through escapeXml so that
 * quotes and markup in them stay inside the attribute values.
 */
package com.cr.compass.server.session;

public class UserImpl implements User
{
	
	private String login;
	private String password;
	
	
	public UserImpl(String login, String password)
	{
		this.login = login;
		this.password = password;
	}
	

	public String getLogin()
	{
		return login;
	}

	public String getPassword()
	{
		return password;
	}
	

	public void setLogin(String login)
	{
		this.login = login;
	}
	
	public void setPassword(String password)
	{
		this.password = password;
	}
	
	//**********************************************************
	//Overwrite methods
	//**********************************************************

	/**
	 * Human readable version of user.
	 */
	public String toString()
	{
		StringBuffer userAsString = new StringBuffer();
		
		userAsString.append("Login: ");
		userAsString.append(login);
		
		return userAsString.toString();
	}
	
	/**
	 * @see com.cr.compass.server.session.User#toXML()
	 */
	public String toXML()
	{
		StringBuffer userAsXML = new StringBuffer();
		
		userAsXML.append("<user login=\"");
		userAsXML.append(escapeXml(login));
		userAsXML.append("\" password=\"");
		userAsXML.append(escapeXml(password));
		userAsXML.append("\"/>");
		
		return userAsXML.toString();
	}
	
	/**
	 * Replaces each of the five characters by its entity, one character at a time; for example
	 * a"b&c becomes a&quot;b&amp;c. A null value stays null, and StringBuffer.append then writes
	 * it as the text null.
	 */
	private static String escapeXml(String value)
	{
		if (value == null)
		{
			return null;
		}
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&apos;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

}
