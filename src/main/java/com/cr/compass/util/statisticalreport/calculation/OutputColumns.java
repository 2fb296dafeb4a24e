package com.cr.compass.util.statisticalreport.calculation;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;

/**
 * Subclasses read the column file; a nonzero error code means reading failed.
 */
public abstract class OutputColumns implements ErrorCodes
{
	/** Error code. */	
	private int error = 0;
	
	/** File containing the columns. */	
	protected File colFile;
	/** Arraylist containing column headings. */	
	protected ArrayList colHeadings;
	/** List of column numbers */	
	protected ArrayList colNumbers;
	/** Current count of columns */	
	protected int colCount;
	/** Buffer for reading the file */
	protected BufferedReader bufferReader;
	
	/**Default constructor. 
	 */
	public OutputColumns()
	{
	}
	
	/** Getter for colCount. 
	 */
	public int getColCount()
	{
		return colCount;
	}

	/** Getter for colFile. 
	 */
	public File getColFile()
	{
		return colFile;
	}

	/** Getter for colHeadings. 
	 */
	public ArrayList getColHeadings()
	{
		return colHeadings;
	}

	/** 
	 * Read the column headings from the column file.
	 * The headings are stored in colHeadings and the number of headings in colCount.
	 */
	public abstract int getColHeadingsFromFile();
	
	/** Getter for colNumbers. 
	 */
	public ArrayList getColNumbers()
	{
		return colNumbers;
	}
	
	/** Getter for error. 
	 */
	public int getError()
	{
		return error;
	}

	/**
	 * Initialisation of class values
	 */
	public void initialize()
	{
        // Resetting clears headings and numbers from any earlier read.
        colHeadings = new ArrayList();
		colNumbers = new ArrayList();
		colCount = 0;
	}

	/** Setter for colCount.
	 * @param int colCount value to be assigned to colCount
     */
	public void setColCount(int colCount)
	{
		this.colCount = colCount;
	}
	
	/** Setter for colFile.
	 * @param File colFile File to be assigned to colFile
     */
	public void setColFile(File colFile)
	{
		this.colFile = colFile;
	}
	
	/** Setter for colHeadings.
	 * @param ArrayList colHeadings value to be assigned to colHeadings
     */
	public void setColHeadings(ArrayList colHeadings)
	{
		this.colHeadings = colHeadings;
	}

	/** Setter for error.
     * @param int error Value to be assigned to error
     */
	public void setError(int error)
	{
		this.error = error;
	}
}
