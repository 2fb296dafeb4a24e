/*
 * Describes a parsed screen definition: identity, title, help reference, placement, size, locale,
 * navigation entries, a root content group and a message, plus the DOM node it came from. As a
 * Runnable, an implementation fills these properties when run is called, so the getters are
 * meaningful only after that or after the matching setters.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf;

import com.cr.compass.operational.screenbuilder.xml.sdf.container.Group;
import com.cr.compass.operational.screenbuilder.xml.sdf.message.Message;
import com.cr.compass.operational.screenbuilder.xml.sdf.navigation.Navigation;

import java.util.ArrayList;
import java.util.Locale;

import org.w3c.dom.Node;

public interface ScreenModel extends Runnable
{
	public static final int LENGTH_STANDALONE=1;
	public static final int LENGTH_DTD=2;

	// properties 
	public String getID();
	public String getTitle();
	public String getMode();
	public String getHelpID();
	public String getPosition();
	/**
	 * Width, height and the respect-size flag have no setters here, so through this interface they
	 * come only from parsing.
	 */
	public int getWidth();
	public int getHeight();
	public  ArrayList<Navigation> getNavigation();
	public Locale getLocale();
	public Node getDom();
	public boolean isResizable();
	public boolean isRespectSize();

	public Group getContent();
	public Message getMessage();

	public void addNavigation(Navigation navigation);
	public void setID(String id);
	public void setTitle(String title);
	public void setMode(String string);
	public void setHelpID(String string);
	public void setPosition(String string);
	public void setResizable(boolean resize);

	public void setNavigation(ArrayList<Navigation> navigation);
	public void setContent(Group content);
	public void setMessage(Message message);
	public void setDom(Node childNode);
	
}
