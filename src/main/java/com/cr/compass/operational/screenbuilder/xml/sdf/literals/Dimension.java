package com.cr.compass.operational.screenbuilder.xml.sdf.literals;

public interface Dimension
{
    /**
     * A component is one unit wide and one unit high when no size is given.
     */
    public static int DEFAULT_WIDTH = 1;
    public static int DEFAULT_HEIGHT = 1;
    /** Get the number of units high this gui component is.
     */
    int getHeight();
    /** Get the number of units wide this gui component is.
     */
    int getWidth();
}
