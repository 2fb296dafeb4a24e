package com.cr.compass.operational.screenbuilder.xml.sdf.literals;

/**
 * Position relative to the parent, 1-based by default.
 */
public interface Position
{
/** Get the relative x position of this item on the screen.
     */
    public abstract int getXPos();
	/** Get the relative y position of this item on the screen.
     */
    public abstract int getYPos();
}
