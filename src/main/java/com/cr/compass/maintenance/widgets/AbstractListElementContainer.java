/*
 * Base for list entries that carry an integer renderer type alongside their own text from
 * toString.
 */
package com.cr.compass.maintenance.widgets;

public abstract class AbstractListElementContainer
{
	private int renderer;

	public int getRenderer()
	{
		return renderer;
	}

	public void setRenderer(int renderer)
	{
		this.renderer = renderer;
	}

	public abstract String toString();
}
