package com.cr.compass.operational.screenbuilder.xml.sdf.literals;

/**
 * Read-only view of a component's look. Only focus can be changed through this interface.
 */
public interface Appearance
{

    /** Get the alignment of items in a panel
     */
    String getAlignment();

    String getBackgroundColor();

    int getBottom();

    String getFillStrategy();

    boolean getFocus();

    /** Get the font.
     */
    String getFont();

    /** Get the font size.
     */
    int getFontSize();

    /** Get the font style.
     */
    String getFontStyle();

    String getForegroundColor();

    String getHelpID();

    String getHotKey();

    String getIcon();

    /**
     * Left, right, top and bottom are inset values, 2 when not given.
     */
    int getLeft();

    int getRight();

    String getToolTip();

    int getTop();

    boolean hasBorder();

    /** If an item on the screen is to be disabled
     */
    boolean isDisabled();

    /** If the font is set to the default.
     */
    boolean isFontDefaultSet();

    void setFocus(boolean focus);
}
