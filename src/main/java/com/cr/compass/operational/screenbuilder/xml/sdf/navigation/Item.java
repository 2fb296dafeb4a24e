/*
 * Contract for navigation entries: widgets with a name, a separator flag and a default flag, plus
 * a list of nested sub-items that can be replaced whole or added to one at a time.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.navigation;

import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;

import java.util.ArrayList;

public interface Item extends Widget {
    
    /**
     *         
     *         Add item to subItems array
     *     
     * @param newItem newItem to add to item
     */
    public void addSubItem(Item newItem);

    public ArrayList<Item> getSubItems();

    public String getName();

    public boolean isSeparator();

    public boolean isDefault();

    public void setName(String name);

    public void setSubItems(ArrayList<Item> list);

    public void setSeparator(boolean separator);

    public void setDefault(boolean bDefault);
}
