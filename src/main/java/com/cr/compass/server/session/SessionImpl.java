/*
 * Holds a session's user, proposal and action and renders them as text in a StringBuffer. toString
 * gives labelled lines for people, while toXML wraps the user's own XML in a session element that
 * carries proposal and action as attributes.
 */
package com.cr.compass.server.session;

public class SessionImpl implements Session
{
	
	private User user;
	private String proposal;
	private String action;
	
	
	/**
	 * Leaves user null, so setUser must be called before toString or toXML, since both call
	 * methods on user.
	 */
	public SessionImpl()
	{
	}
	
	public SessionImpl(User user)
	{
		this.user = user;
	}
	

	public String getAction()
	{
		return action;
	}

	public String getProposal()
	{
		return proposal;
	}
	
	public User getUser()
	{
		return user;
	}
	
	

	public void setAction(String action)
	{
		this.action = action;
	}
	
	public void setProposal(String proposal)
	{
		this.proposal = proposal;
	}
	
	public void setUser(User user)
	{
		this.user = user;
	}
	
	//**********************************************************
	//Overwrite methods
	//**********************************************************

	/**
	 * Human readable version of session.
	 */
	public String toString()
	{
		StringBuffer sessionAsString = new StringBuffer();
		
		sessionAsString.append(user.toString());
		sessionAsString.append("\n");
		sessionAsString.append("Proposal: ");
		sessionAsString.append(proposal);
		sessionAsString.append("\n");
		sessionAsString.append("Action: ");
		sessionAsString.append(action);
		
		return sessionAsString.toString();
	}
	
	/**
	 * @see com.cr.compass.server.session.Session#toXML()
	 */
	public String toXML()
	{
		StringBuffer sessionAsXML = new StringBuffer();
		
		//head
		sessionAsXML.append("<session proposal=\"");
		// A null proposal or action is appended as the text null. Example: proposal P1 and action
		// new give <session proposal="P1" action="new">, then a tab-indented user line, then
		// </session>.
		sessionAsXML.append(proposal);
		sessionAsXML.append("\" action=\"");
		sessionAsXML.append(action);
		sessionAsXML.append("\">");
		sessionAsXML.append("\n");
		sessionAsXML.append("\t");
		sessionAsXML.append(user.toXML());
		sessionAsXML.append("\n");
		
		//tail
		sessionAsXML.append("</session>");
		
		return sessionAsXML.toString();
	}

}
