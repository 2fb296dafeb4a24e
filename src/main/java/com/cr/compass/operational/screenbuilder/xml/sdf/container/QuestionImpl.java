/*
 * Builds a question from an XML element. The node constructor calls init, which reads the id, name
 * and required flag, builds the layout, collects widgets by element type, and finally registers
 * the finished question with the shared user-action observer. addWidgets maps each element name to
 * a matching widget factory, so the widget list is ordered by type: number, text, date, password
 * and time inputs, then selections. The no-argument constructor leaves the widget list null, so
 * addWidget needs the node constructor or setWidgets first.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.container;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.AbstractUserActionObserver;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Layout;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.LayoutImpl;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.UnitImpl;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.DateInputImpl;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.NumberInputImpl;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.PasswordInputImpl;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.TextInputImpl;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.TimeInputImpl;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.selection.Selection;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.selection.SelectionImpl;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class QuestionImpl implements Question
{
	private String id;
	private String name;
	
	private boolean isRequired=false;
	private Layout layout;
	private ArrayList<Widget> allWidgets;

	public QuestionImpl()
	{
		super();
	}

	
	
public QuestionImpl(Node node)
	{
		super();
		init(node);

	}

public void addWidget(Widget widget)
{
	this.allWidgets.add(widget);
}

/**
 * Looks up all elements named widget_type and creates one widget per element; selection elements
 * go through SelectionImpl, the other names through their input factory.
 */
private void addWidgets(Node node, String widget_type) throws NullPointerException 
{
	
	
	ArrayList nodeIdentifiers = XMLNode.getElements(node,widget_type);
	Widget widget = null;
	for(Object nodeIdentifier: nodeIdentifiers)
	{
		if(widget_type.equals("selection"))
		{
			Selection cb = SelectionImpl.create((Node) nodeIdentifier);
			this.allWidgets.add(cb);		
		}
		else
		{
			if (widget_type.equals("numberInput"))
			{
					widget = NumberInputImpl.create((Node)nodeIdentifier);
			}
			else if (widget_type.equals("textInput"))
			{
				widget = TextInputImpl.create((Node)nodeIdentifier);
			}
			else if (widget_type.equals("dateInput"))
			{
				widget = DateInputImpl.create((Node)nodeIdentifier);
			}
			else if (widget_type.equals("timeInput"))
			{
				widget = TimeInputImpl.create((Node)nodeIdentifier);
			}
			else if (widget_type.equals("passwordInput"))
			{
				widget = PasswordInputImpl.create((Node)nodeIdentifier);
			}
			allWidgets.add(widget);	
		}
	}
}

	public static Question create(Node node)
	{
		return new QuestionImpl(node);
	}

	public String getID()
	{
		return id;
	}

	public Layout getLayout()
	{
		return layout;
	}

	public String getName()
	{
		return name;
	}

	public ArrayList<Widget> getWidgets()
	{
		return allWidgets;
	}

	/**
	 * Takes an Object and casts it, so a non-Node argument fails with ClassCastException; it is
	 * final because the constructor calls it.
	 */
	public final void init(Object node_o)
	{
		Node node = (Node)node_o;
		this.id = XMLNode.getAttributeValue(node,"id");
		this.name = XMLNode.getAttributeValue(node,"name");
		// Boolean(String) is true only for a case-insensitive "true": "TRUE" gives true, while
		// "yes" and null give false.
		this.isRequired= new Boolean(XMLNode.getAttributeValue(node,"isRequired"));
		this.layout = LayoutImpl.create(XMLNode.getElement(node,"layout"));
		this.allWidgets = new ArrayList<Widget>();

		// a NullPointerException while reading the elements of a type is reported as "no widgets of that type"
		try{
			// Each type has its own try block, so a failure while reading one type does not stop
			// the remaining types; widgets added before the exception stay in the list.
			addWidgets(node, "numberInput");
		}
		catch (NullPointerException e)
		{
			System.out.println("question "+this.getID()+" contains no numberInputWidgets.");
		}
		try{
			addWidgets(node, "textInput");
		}
		catch (NullPointerException e)
		{
			System.out.println("question "+this.getID()+" contains no txtInputWidgets.");
		}
		try{
			addWidgets(node, "dateInput");
		}
		catch (NullPointerException e)
		{
			System.out.println("question "+this.getID()+" contains no dateInputWidgets.");
		}
		try{
		addWidgets(node, "passwordInput");
	}
	catch (NullPointerException e)
	{
		System.out.println("question "+this.getID()+" contains no passwordInputWidgets.");
	}
		try{
			addWidgets(node, "timeInput");
		}
		catch (NullPointerException e)
		{
			System.out.println("question "+this.getID()+" contains no timeInputWidgets.");
		}
		try{
			addWidgets(node, "selection");
		}
		catch (NullPointerException e)
		{
			System.out.println("question "+this.getID()+" contains no selections.");
		}
		// Registration comes last, so the observer receives the question with its id, layout and
		// all widgets already set.
		AbstractUserActionObserver.getReference().registerQuestion(this);
	}
	
	public boolean isRequired()
	{
		return isRequired;
	}
	/**
	 * Manual check: parses the XML file named by the first argument, builds UnitImpl objects from
	 * the unit elements, then builds the question element found under a group at a fixed position
	 * within the screen group and prints it.
	 */
	public static void main(String[] args)
	{
		DomParser parser = new DomParser(true,true);
		Document service = parser.getDom(args[0]);
		ArrayList units = XMLNode.getElements(service.getChildNodes().item(1),"unit");
		ArrayList units_ar = new ArrayList();
		UnitImpl unit;
		for (Object unitOne : units)
		{
			unit=new UnitImpl((Node)unitOne);
			units_ar.add(unit);
		}
		Node screenGroup = XMLNode.getElement(service.getChildNodes().item(1),"group");
		ArrayList subGroup = XMLNode.getElements(screenGroup,"group");
		Node question0 = XMLNode.getElement((Node)subGroup.get(1),"question");
		Question q = new QuestionImpl(question0);
		System.out.println(q);
	}

	public void setID(String id)
	{
		this.id=id;
	}

	public void setLayout(Layout layout)
	{
		this.layout=layout;
	}

	public void setName(String name)
	{
		this.name=name;
	}

	public void setRequired(boolean isRequired)
	{
		this.isRequired=isRequired;
	}

	public void setWidgets(ArrayList<Widget> allWidgets)
	{
		this.allWidgets=allWidgets;
	}

	/**
	 * Returns the id, name, required flag, the layout's text and the list's default rendering of
	 * the widgets; layout must be set, since toString is called on it directly.
	 */
	public String toString()
	{
		String widgets = new String();
		Widget widget;
		for(Object widget_o :allWidgets)
		{
			widget = (Widget) widget_o;
			widgets += widget.toString()+"\n";
		}
		return   "id = "+this.id+
		"\n"+"name"+" = "+name+
		"\n"+"isRequired"+" = "+isRequired + "\n"+this.layout.toString()+ "\n"+allWidgets.toString();
	}
}
