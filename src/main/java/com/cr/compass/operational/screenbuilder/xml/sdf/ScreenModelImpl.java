/*
 * Builds a screen model from an XML DOM. run locates the screen element, reads its attributes with
 * defaults, builds the content group, message and navigation list from child elements, and finally
 * registers the screen's id with the shared user-action observer. The DOM must be supplied through
 * the constructor or setDom before run. Setters overwrite parsed values. The navigation list is
 * created only by run or setNavigation, so addNavigation needs one of them first.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.AbstractUserActionObserver;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.operational.screenbuilder.xml.sdf.container.Group;
import com.cr.compass.operational.screenbuilder.xml.sdf.container.GroupImpl;
import com.cr.compass.operational.screenbuilder.xml.sdf.message.Message;
import com.cr.compass.operational.screenbuilder.xml.sdf.navigation.ButtonRowImpl;
import com.cr.compass.operational.screenbuilder.xml.sdf.navigation.Navigation;
import com.cr.compass.operational.screenbuilder.xml.sdf.navigation.NavigationImpl;

import java.util.ArrayList;
import java.util.Locale;

import org.w3c.dom.Node;

public class ScreenModelImpl implements ScreenModel
{
	private String id;
	private String title;
	private String mode;
	private String helpID;
	private String position;
	/**
	 * Package-visible, unlike the other fields; it also decides the result of getLocale.
	 */
	boolean resizable;
	private int width;
	private int height;
	private boolean respectSize;

	private ArrayList<Navigation> navigation;
	private Group content;
	private Message message;
	private Node dom;

	public static final Locale HEBREW = new Locale("iw", "");

	public ScreenModelImpl()
	{
		super();
	}

	public ScreenModelImpl(Node dom)
	{
		super();
		this.dom = dom;
	}


	public void addNavigation(Navigation navigation)
	{
		
		this.navigation.add(navigation);
	}

	public Group getContent()
	{
		
		return content;
	}

	public Node getDom()
	{
		
		return dom;
	}

	public int getHeight()
	{
		
		return height;
	}

	public String getHelpID()
	{
		
		return helpID;
	}

	public String getID()
	{
		return id;
	}

	/**
	 * Example: with the default resizable=true the locale is Locale.ENGLISH; a screen whose XML
	 * sets resizable to false gets the HEBREW locale declared above.
	 */
	public Locale getLocale()
	{
		// the locale is chosen by the resizable flag
		Locale locale = null;
		if(resizable)
			locale = Locale.ENGLISH;
		else locale = HEBREW;
		return locale;
	}

	public Message getMessage()
	{
		
		return message;
	}

	public String getMode()
	{
		
		return mode;
	}

	public ArrayList<Navigation> getNavigation()
	{
		
		return navigation;
	}

	public String getPosition()
	{
		return position;
	}

	public String getTitle()
	{
		return title;
	}

	

	public int getWidth()
	{
		return width;
	}
	
	
	/**
	 * Missing attributes fall back to defaults: position "center", resizable true, width 800,
	 * height 600, respectSize false and a fixed help URL; id and title have no default. Mode is
	 * not read here, so only setMode sets it.
	 */
	private void initAttributes(Node node)
	{
		this.id = XMLNode.getAttributeValue(node,"id");
		this.title = XMLNode.getAttributeValue(node,"title");
		this.helpID =  XMLNode.getAttributeValue(node,"helpID","file://help/Not_found.html");
		this.position = XMLNode.getAttributeValue(node,"position","center");
		this.resizable = XMLNode.getAttributeValue(node,"resizable",true);
		this.width = XMLNode.getAttributeValue(node,"width",800);
		this.height = XMLNode.getAttributeValue(node,"height",600);
		this.respectSize = XMLNode.getAttributeValue(node,"respectSize",false);
	}
	private void initElements(Node node)
	{
		// Content is replaced only when a group element exists; otherwise it keeps its current
		// value, which is null on a new instance.
		Node highLevelElement = XMLNode.getElement(node,"group");
		if (highLevelElement!=null)
			this.content = new GroupImpl(highLevelElement);
		highLevelElement = XMLNode.getElement(node,"message");
		// Called even when no message element was found, so the absent case is left to
		// Message.create.
		this.message = Message.create(highLevelElement);
		ArrayList<Node> navigations = XMLNode.getElements(node,"navigation");
		// A fresh list replaces any earlier one, so repeated runs do not accumulate entries;
		// navigation elements are added first, then button rows.
		this.navigation = new ArrayList();
		Navigation nav = null;
		for (Node navigationOne: navigations)
		{
			nav = NavigationImpl.create(navigationOne);
			navigation.add(nav);
		}
		// retrieving the buttonRow elements and adding each button row to the navigation list
		navigations=XMLNode.getElements(node,"buttonRow");
		for (Node navigationOne: navigations)
		{
			nav = ButtonRowImpl.create(navigationOne);
			navigation.add(nav);			
		}
	}

	public boolean isResizable()
	{
		
		return resizable;
	}
	
	
	public boolean isRespectSize()
	{
		
		return respectSize;
	}

	/**
	 * The order matters: attributes are read before registration, so registerScreen receives the
	 * parsed id rather than null.
	 */
	public void run()
	{
		Node screenElement = XMLNode.getScreenElement(this.dom);
		this.initAttributes(screenElement);
		this.initElements(screenElement);
		AbstractUserActionObserver.getReference().registerScreen(this.getID());
	}

	public void setContent(Group content)
	{
		this.content=content;
	}


	public void setDom(Node dom)
	{
		this.dom=dom;
	}


	public void setHelpID(String helpID)
	{
		this.helpID=helpID;
	}


	public void setID(String id)
	{
		this.id=id;
	}


	public void setMessage(Message message)
	{
		this.message=message;
	}


	public void setMode(String mode)
	{
		this.mode=mode;
	}


	public void setNavigation(ArrayList<Navigation> navigation)
	{
		this.navigation = navigation;
	}


	public void setPosition(String position)
	{
		this.position=position;
	}


	public void setResizable(boolean resize)
	{
		this.resizable = resize;
		
	}


	public void setTitle(String title)
	{
		this.title = title;
	}


	

}
