package com.cr.compass.operational.screenbuilder.xml.sdf.widgets.misc;

import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;

/** Interface for button widgets */
public interface ButtonWidget extends Widget {
    /**
     * Name and default attributes
     */
    public boolean isDefault();
    /**
     * Name of the command the button triggers, read from the "name" attribute.
     */
    public String getName();
    /**
     * Only one button on a form is expected to carry the default flag.
     */
    public void setDefault(boolean flag);
    public void setName(String name);
}
