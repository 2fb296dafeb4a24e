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
		userAsXML.append(login);
		userAsXML.append("\" password=\"");
		userAsXML.append(password);
		userAsXML.append("\"/>");
		
		return userAsXML.toString();
	}

}
