/*
 * Builds a group tree from an XML element. The node constructor calls init, which reads the id and
 * name attributes, builds layout and spacing from child elements, then fills the widget, question
 * and sub-group lists. Sub-groups are built through create, which runs the same constructor, so
 * the whole nested structure is parsed recursively in one call. The no-argument constructor leaves
 * all lists null, so the add methods need the node constructor or the matching setter first.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.container;

import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Layout;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.LayoutImpl;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Spacing;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.SpacingImpl;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.UnitImpl;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.misc.ButtonWidget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.misc.ButtonWidgetImpl;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.misc.TextWidget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.misc.TextWidgetImpl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class GroupImpl implements Group
{
	private String id;
	private String name;
	private List<Group> sub_groups;
	private List<Question> questions;
	private Layout layout;
	private Spacing spacing;
	private List<Widget> widgets;

	public GroupImpl()
	{
		super();
	}

	public GroupImpl(Node node)
	{
		super();
		init(node);

	}

	public void addQuestion(Question question)
	{
		this.questions.add(question);
	}
	
	public void addSubGroup(Group subgroup)
	{
		this.sub_groups.add(subgroup);
	}

	public void addWidget(Widget widget)
	{
		this.widgets.add(widget);
	}

	/**
	 * Factory equivalent to the node constructor, used by init to build each nested group.
	 */
	public static Group create(Node node)
	{
		return new GroupImpl(node);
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

	public List<Question> getQuestions()
	{
		return questions;
	}

	public Spacing getSpacing()
	{
		return spacing;
	}

	public List<Group> getSubGroups()
	{
		return sub_groups;
	}

	public List<Widget> getWidgets()
	{
		return widgets;
	}

	/**
	 * Final because the constructor calls it; a subclass override would otherwise run on a partly
	 * built object.
	 */
	public final void init(Node node_o)
	{
		Node node = node_o;
		this.id = XMLNode.getAttributeValue(node,"id");
		this.name = XMLNode.getAttributeValue(node,"name");
		this.layout = LayoutImpl.create(XMLNode.getElement(node,"layout"));
		this.spacing = SpacingImpl.create(XMLNode.getElement(node,"spacing"));
		
		// The lists are recreated on each call, so calling init again replaces their contents
		// rather than appending to them.
		this.widgets = new ArrayList<Widget>();
		TextWidget textWidget;
		ButtonWidget buttonWidget;
		
		// All text widgets are added before any button widget, so the list is grouped by kind, not
		// by the order of the elements in the XML.
		for(Node widget: XMLNode.getElements(node,"text"))
		{
			textWidget = TextWidgetImpl.create(widget);
			this.widgets.add(textWidget);
		}
		for(Node widget: XMLNode.getElements(node,"button"))
		{
			
			buttonWidget = ButtonWidgetImpl.create(widget);
			this.widgets.add(buttonWidget);
		}
		
		this.questions = new ArrayList<Question>();
		Question question;
		for(Node questionNode: XMLNode.getElements(node,"question"))
		{
			question = QuestionImpl.create(questionNode);
			this.questions.add(question);
		}
		
		sub_groups = new ArrayList<Group>();
		
		Group sub;
		// Each child group triggers a full recursive parse of its own subtree before the next
		// sibling is handled.
		for(Node subgroup: XMLNode.getElements(node,"group"))
		{
			sub = GroupImpl.create(subgroup);
			this.sub_groups.add(sub);
		}
	}

	/**
	 * Manual check: parses the XML file named by the first argument, builds UnitImpl objects from
	 * the unit elements, then builds the group at a fixed position among the screen group's groups
	 * and prints it.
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
		GroupImpl group = new GroupImpl((Node)subGroup.get(5));
		System.out.println(group);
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

	public void setQuestions(List<Question> questions)
	{
		this.questions=questions;
	}

	public void setSpacing(Spacing spacing)
	{
		this.spacing=spacing;
	}

	public void setSubGroups(List<Group> subGroups)
	{
		this.sub_groups=subGroups;
	}

	public void setWidgets(List<Widget> allWidgets)
	{
		this.widgets=allWidgets;
	}

	@Override
	public String toString()
	{
		String subGroupsStr = "";
		
		// Nested groups print recursively, each starting on its own line after the parent's
		// fields.
		for(Group subgroup: this.sub_groups)
			subGroupsStr += "\n"+subgroup.toString();
		return "group = " +
		"\n" + "id = " + this.id +
		 "\n" + "name" + " = " + "" + name +
		 "\n" + "layout" + " = " + layout +
		 "\n" + "spacing" + " = " + spacing +
		 "\n" + "Widgets = " + widgets +
		 "\n" + "question" + " = " + questions +
		"\n" +"all subGroups = " +subGroupsStr;
	
	}
	
	

}
