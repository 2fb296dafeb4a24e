package com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input;

import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Value;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;

/**
 * This is the Interface <b>InputWidget</b>
 *
 *
 */
public interface InputWidget extends Widget
{
	/**
	 * get the editable field
	 * @return boolean
	 */
	public boolean isEditable();
	
	/**
	 * get the hasEvent field
	 * @return boolean
	 */
	public boolean isHasEvent();
	
	/**
	 * set the editable field
	 * @param editable boolean
	 */
	public void setEditable(boolean editable);
	
	/**
	 * set the hasEvent field
	 * @param value boolean
	 */
    public void setHasEvent(boolean value);

    /**
     * get the value
     * @return Value
     */
    public Value getValue();
    
    /**
     * set the default value
     * @param value Value
     */
    public void setValue(Value value);
}
