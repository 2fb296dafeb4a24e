package com.cr.compass.server.session;

public interface Session
{
	/**
	 * Suggested action values; setAction accepts any string and does not enforce these.
	 */
	public final static String NEW = "new";
	public final static String MODIFY = "modify";
	public final static String DELETE = "delete";
	
	//**********************************************************
	//Getter and setter methods
	//**********************************************************	
	
	public String getAction();
	public String getProposal();
	public User getUser();
	
	
	public void setAction(String action);
	public void setProposal(String proposal);
	public void setUser(User user);
	
	
	/**
	 * Return the session object as a XML document.
	 * Format:
	 *<session proposal="[PROPOSAL]" action="[ACTION]">
	 *	[USER AS XML ]
	 *</session>
 	 */	
	public String toXML();
}
