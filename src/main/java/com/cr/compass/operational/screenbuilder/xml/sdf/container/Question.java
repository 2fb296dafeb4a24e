/*
 * Declares a question in a screen: an id, a name, a required flag, a layout and an ordered list of
 * input widgets that can be replaced whole or extended one at a time.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.container;

import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Layout;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;

import java.util.ArrayList;

public interface Question
{

	abstract void addWidget(Widget widget);

	abstract String getID();

	abstract Layout getLayout();

	abstract String getName();

	abstract ArrayList<Widget> getWidgets();

	abstract boolean isRequired();

	abstract void setID(String iD);

	abstract void setLayout(Layout layout);

	abstract void setName(String name);

	abstract void setRequired(boolean isRequired);

	abstract void setWidgets(ArrayList<Widget> allWidgets);

}
