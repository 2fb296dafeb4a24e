package com.cr.compass.maintenance.gui.util;

import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Table header that shows a tooltip for each column.
 */
public class ToolTipHeader extends JTableHeader
{	
	/**
	 * The tooltips of the columns. 
	 */
	private String[] toolTips = null;
	
	public ToolTipHeader()
	{
		super();
	}
	
	/**
     * @param cm the column model
     */
    public ToolTipHeader(TableColumnModel cm)
    {
        super(cm);
        
    }	

	/**
	 * Gets the tooltips for the columns. 
	 */
	public String getToolTipText(MouseEvent e)
	{
		String s = "";
		java.awt.Point p = e.getPoint();
		int c = columnAtPoint (p);
		
		// The view column is converted to the model column so tooltips stay with their columns
		// after reordering.
		c = getTable().convertColumnIndexToModel (c);
		
		try
		{
			// A null tooltip array or a column without an entry yields an empty string, and a
			// click outside every column gives -1, which also falls back.
			s = this.toolTips[c];
		}
		catch (NullPointerException ne)
		{
			s = "";
		}
		catch (ArrayIndexOutOfBoundsException e1)
		{
			s = "";
		}
		
		// An empty tooltip falls back to the header's default tooltip.
		if(s.length() < 1)
            s = super.getToolTipText(e);
		
		
		return s;
	}
	
	/**
	 * Setting the tool tips text. 
	 */
	public void setToolTipsString(String[] toolTips)
	{
		this.toolTips = toolTips;
	}
}
