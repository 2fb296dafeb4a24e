/*
 * Holds how one screen component looks, read from the attributes of an appearance element:
 * alignment, colours, font, margins, tool tips, icon, border, hot key, disabled state, help id,
 * fill strategy and focus. The field initialisers give the no-argument constructor its state. init
 * overwrites every field, either from the node's attributes with a fallback per attribute or from
 * a fixed set when the node is null. The font attributes are taken together: without a font
 * attribute, font and style become null, size becomes -1 and fontDefaultSet becomes true.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.literals;

import com.cr.compass.operational.screenbuilder.xml.constants.AttributeValues;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;

import org.w3c.dom.Node;

public class AppearanceImpl implements Appearance
{

    private String alignment = "west";
    private String font = "";
    /**
     * -1 stands for no size read; init keeps it whenever the node has no font attribute.
     */
    private int fontSize = -1;
    private String fontStyle = "";
    private String backgroundColor = "lightGray";
    private String foregroundColor = "blue";
    private String toolTip = "";
    private String errorToolTip ="";
    private String icon = "The DefaultIcon URL";
    private boolean hasBorder = false;
    private String hotkey = null;
    private boolean isDisabled = false;
    private String helpID = null;
	/**
	 * Margins of 2 on each side; init falls back to the same 2 for each missing attribute.
	 */
	private int bottom = 2;
	private int top = 2;
	private int left = 2;
	private int right = 2;
    private String fillStrategy = "none";
    private boolean focus = false;
	/**
	 * With the no-argument constructor this stays false although font is empty; init sets it true
	 * in both its default paths.
	 */
	private boolean fontDefaultSet = false;

    public AppearanceImpl()
    {}

    public AppearanceImpl(Node element)
    {
        init(element);
    }

    public static Appearance create(Node element)
    {
        return new AppearanceImpl(element);
    }
    /** Returns the alignment of a panel.
     */
    public String getAlignment()
    {
        return this.alignment;
    }
    public String getBackgroundColor()
    {
        return backgroundColor;
    }
	public int getBottom()
	{
		return bottom;
	}
	public String getFillStrategy()
	{
		return fillStrategy;
	}
	public boolean getFocus()
	{
		return focus;
	}
    /** Returns the font.
     */
    public String getFont()
    {
        return font;
    }
    /** Returns the font size.
     */
    public int getFontSize()
    {
        return fontSize;
    }
    /** Returns the font style.
     */
    public String getFontStyle()
    {
        return fontStyle;
    }
    public String getForegroundColor()
    {
        return foregroundColor;
    }
    public String getHelpID()
    {
        return helpID;
    }
    public String getHotKey()
    {
        return hotkey;
    }

	public String getIcon()
	{
		return icon;
	}
	public int getLeft()
	{
		return left;
	}
	public int getRight()
	{
		return right;
	}
    public String getToolTip()
	{
	    return toolTip;
	}

    /**
     * Not declared on Appearance, so callers need an AppearanceImpl reference to read it.
     */
    public String getErrorToolTip()
    {
        return errorToolTip;
    }

	public int getTop()
	{
		return top;
	}
	/** Returns true if the component in question has a border.
	 */
	public boolean hasBorder()
	{
		return hasBorder;
	}
    /**
     * final because the Node constructor calls it, so a subclass cannot override it.
     */
    public final void init(Node element)
    {

        if (element != null)
        {

            this.alignment = XMLNode.getAttributeValue(element, "alignment", "west");

            this.bottom = XMLNode.getAttributeValue(element, "bottom", 2);
            this.top = XMLNode.getAttributeValue(element, "top", 2);
            this.left = XMLNode.getAttributeValue(element, "left", 2);
            this.right = XMLNode.getAttributeValue(element, "right", 2);
            this.fillStrategy = XMLNode.getAttributeValue(element, "fillStrategy", "none");

            this.backgroundColor = XMLNode.getAttributeValue(element, "backgroundColor", "lightGray");
            // A present node without foregroundColor falls back to lightBlue, while the field
            // default and the null branch use blue.
            this.foregroundColor = XMLNode.getAttributeValue(element, "foregroundColor", "lightBlue");

            // Only the font attribute decides the branch; fontsize and fontstyle are read only
            // when it is present, e.g. font="Arial" alone gives size 12 and style plain.
            if(XMLNode.getAttributeValue( element, "font") == null)
			{
				this.fontDefaultSet = true;
				this.font = null;
				this.fontStyle = null;
				this.fontSize = -1;
			}
			else
			{
				this.font = XMLNode.getAttributeValue(element, "font");
            	this.fontSize = XMLNode.getAttributeValue(element, "fontsize", 12);
            	this.fontStyle = XMLNode.getAttributeValue(element, "fontstyle", "plain");
				this.fontDefaultSet = false;
			}
            this.toolTip = XMLNode.getAttributeValue(element, "toolTip", "");
            this.errorToolTip = XMLNode.getAttributeValue(element, "errorToolTip", "");
            this.icon = XMLNode.getAttributeValue(element, "icon", "The DefaultIcon URL");
            this.hasBorder = XMLNode.getAttributeValue(element, "border", false);
            this.hotkey = XMLNode.getAttributeValue(element, "hotkey", AttributeValues.HOTKEY);
            this.isDisabled = XMLNode.getAttributeValue(element, "disabled", false);
            this.helpID = XMLNode.getAttributeValue(element, "helpID", AttributeValues.HELPID);
            this.focus = XMLNode.getAttributeValue(element, "focus", false);
        }
        else
        {
            // No node at all gives a concrete Arial, 12, plain font, yet still marks
            // fontDefaultSet true.
            this.alignment = "west";
            this.font = "Arial";
            this.fontSize = 12;
            this.fontStyle = "plain";
            this.backgroundColor = "lightGray";
            this.foregroundColor = "blue";
            this.toolTip = "";
            this.errorToolTip = "";
            this.icon = "The DefaultIcon URL";
            this.hasBorder = false;
            this.hotkey = null;
            this.isDisabled = false;
            this.helpID = null;
            this.bottom = 2;
            this.top = 2;
            this.left = 2;
            this.right = 2;
            this.fillStrategy = "none";
            this.focus = false;
			this.fontDefaultSet = true;
        }

    }

    /** Returns true if the component in question is disabled.
     */
    public boolean isDisabled()
    {
        return isDisabled;
    }
    /** Returns true if the font default has been set and not one retrieved.
     */
    public boolean isFontDefaultSet()
    {
	    return fontDefaultSet;
	}

   public  void setFocus( boolean focus)
    {
        this.focus = focus;
    }

    /**
     * Changes only the flag, not font, size or style.
     */
    public void setFontDefaultSet( boolean fdf)
	{
		fontDefaultSet = fdf;
	}
    public String toString()
    {
        String s = null;

        // toString writes back into helpID and hotkey: after it runs, getHelpID and getHotKey
        // return an empty string instead of null.
        if (helpID == null)
        {
            helpID = "";
        }

        if (hotkey == null)
        {
            hotkey = "";
        }

        // Colours, margins, icon, fill strategy, focus and font size and style are left out.
        s = "appearance : " + "alignment" + " = " + alignment + "," + "font" + " = "
            + font + "," + "border" + " = " + hasBorder + "," + "helpID" + " = "
            + helpID + "," + "hotkey" + " = " + hotkey + "," + "disabled" + " = "
            + isDisabled + "," + "toolTip" + " = " + toolTip + "," + "errorToolTip" + " = "+
            errorToolTip ;

        return s;
    }
}
