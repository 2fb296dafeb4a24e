/*
 * Declares a container of a screen: an id and name, a layout and spacing, and three ordered lists
 * holding widgets, questions and nested groups, each readable, replaceable through a setter or
 * extendable one item at a time.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.container;

import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Layout;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Spacing;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;

import java.util.List;

public interface Group
{

	abstract void addQuestion(Question question);

	/**
	 * Sub-groups are Groups themselves, so containers nest to any depth.
	 */
	abstract void addSubGroup(Group subgroup);

	abstract void addWidget(Widget widget);

	abstract String getID();

	abstract Layout getLayout();

	abstract String getName();

	abstract List<Question> getQuestions();

	abstract Spacing getSpacing();

	abstract List<Group> getSubGroups();

	abstract List<Widget> getWidgets();

	abstract void setID(String iD);

	abstract void setLayout(Layout layout);

	abstract void setName(String name);

	abstract void setQuestions(List<Question> questions);

	abstract void setSpacing(Spacing spacing);

	abstract void setSubGroups(List<Group> subGroups);

	abstract void setWidgets(List<Widget> allWidgets);

}
