package com.cr.compass.operational.screenbuilder.xml.sdf.widgets.selection;

import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Heading;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.SelectionValue;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;

import java.util.ArrayList;

/** Selection interface.  This interface is designed to be used to
    build scrolled lists, drop down lists if the maximum number of rows or columns is one.

    <p> The selection is a base interface for checkbox, combobox, dropdownlist radiobutton etc. building various components.

    <p> Attributes are
    <ul>
    <li> <b>noRows</b> = value : Specifies no of rows, default is 7
    <li> <b>noColumns</b> = value   : Specifies no of columns, default is 1
    <li> <b>renderingHint</b>= value : Specifies how to render selections, default is RadioButton; options are
    <ul>
    <li> RadioButton, Check Box, Combo Box, Drop Down List, Scroll List
    </ul>
    <li> <b>shape</b> = String, default is RadioButton
    <li> <b>name</b> = String, optional.
    <li> <b>multiple</b> = true/false, default=false
    <li> <b>editable</b> = true/false, default is false.
    <li> <b>hasEvent</b> = true/false, default is false
    </ul>
    <p> In addition, child elements heading and value are used to specify headings and value respectively.
    @see HeadingImpl
    @see SelectionValueImpl
    @see SelectionValue
    @see Heading
*/

public interface Selection extends Widget {
    /**
     * Headings appear in the order they are added.
     */
    public void addHeading(Heading heading);
    /**
     * Ignored when a value with the same getValue() key is already present.
     */
    public void addSelectionValue(SelectionValue v);
    public ArrayList<Heading> getHeadings();
    public String getName();
    public int getNoCols();
    public int getNoRows();
    public String getRenderingHint();
    /**
     * Returns a new list each time; changing it does not change the selection.
     */
    public ArrayList<SelectionValue> getSelectedValues();
    /**
     * Returns null when no value has the given key.
     */
    public SelectionValue getSelectionValue(String c);
    /**
     * Returns the live list, so callers that change it change the selection directly.
     */
    public ArrayList<SelectionValue> getSelectionValues();
    public String getShape();
    public boolean isAllowMultiple();
    public boolean isEditable();
    public boolean isHasEvent();
    public void setAllowMultiple(boolean b);
    public void setEditable(boolean editable);
    public void setHasEvent(boolean flag);
    public void setName(String name);
    /**
     * Number of columns; one column with one row gives a drop-down form.
     */
    public void setNoCols(int noCols);
    public void setNoRows(int noRows);
    public void setRenderingHint(String renderingHint);
    /**
     * Selects the value with the same key and clears all others, even if multiple selection is
     * allowed.
     */
    public void setSelectedValue (SelectionValue v);
    public void setShape(String shape);
}
