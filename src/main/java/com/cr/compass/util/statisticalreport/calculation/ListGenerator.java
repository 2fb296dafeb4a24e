package com.cr.compass.util.statisticalreport.calculation;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The list generator uses the hashCount-Hashtable, which was build in the calculation process 
 * just by reading in the xml data. The 'high-level'-subobject calls the objects, which generates
 * specific outputs, and feeds the detailList of the report with this output, which will be send out
 * by the GUI or out to the file. These high-level-object have to extend the ListGenerator.
 */
public abstract class ListGenerator implements Constants
{
	/** Output lines (benefits) of the report */
	protected OutputLines ol;
	//Contains ColumnHeadings and others
	protected OutputColumns oc;
	/**
	 * The hashCount table of the report is shared here by reference, not copied.
	 */
	protected Hashtable resultCount;
	
	protected ArrayList detailList;
	protected Hashtable resultPercents;
	
	public ListGenerator()
	{
	}
	
	/** 
	 * Overwritten by each subobject,
	 * in this method the output list is generated out
	 * of the hashCounts
	 * @return ArrayList	Returns an Arraylist filled with Strings, combined by ":" (example: "<string1>"<z1>":"<string2>":"<z2>")
	 */ 
	public abstract ArrayList createOutList();

    public ArrayList getDetailList()
	{
		return detailList;
	}
	
	public Hashtable getResultCount()
	{
		return resultCount;
	}
	
	/**
	 * This must be called before createOutList so that detailList and the inputs are set.
	 */
	protected void initialize(OutputLines outLines, OutputColumns outColumns, Hashtable hashCount)
	{
		oc = outColumns;
		ol = outLines;
		resultCount = hashCount;
		detailList = new ArrayList();
	}

	/**
	 * This variant leaves the output lines and columns unset.
	 */
	protected void initialize(Hashtable hashCount)
	{
		resultCount = hashCount;
		detailList = new ArrayList();		
	}
}
