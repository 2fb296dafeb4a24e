package com.cr.compass.util.statisticalreport.calculation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class is for handling the output columns for the ResultReport.
 */
public class ResultOutputColumns extends OutputColumns{

	Hashtable idsPerColumn;
	
	ArrayList colIds;
	
	
	/**
	 * Creates an OutputColumns object.
	 * 
	 * @param colFile		thefile with the whole OutputColumn information
	 * @return				the instance of OutputColumns filled with data
	 */
	public static OutputColumns createOutputColumns(File colFile){
		ResultOutputColumns columns = new ResultOutputColumns();
		columns.setColFile(colFile);
		// Both initialize calls must run before reading, because the reader fills colNumbers,
		// colHeadings, colIds and idsPerColumn.
		columns.initialize();
		columns.initializeLists();
		columns.setError(columns.getColHeadingsFromFile());
		return columns;
	}
	
	
	/**
	 * Reads the content of the colfile and fills the column numbers, headings
	 * and ids.
	 * 
	 * @return an error value
	 */
	public int getColHeadingsFromFile(){		
		boolean stop = false;
		int errorValue = 0;
		
		try {
			// Creates an empty file if none exists, so a missing file yields no columns rather
			// than an IOException.
			getColFile().createNewFile();
			bufferReader = new BufferedReader(new FileReader(getColFile()));
			
			FileInputStream fis = new FileInputStream(getColFile());
			fis.close();
			Integer id = new Integer(0);
	
			String curLine;
			
			if (bufferReader.ready()){
				curLine = bufferReader.readLine();				
	
				while (stop == false){
					
					//Jump over comment
					if (curLine.startsWith("//") || curLine.indexOf("W") != -1 ||  curLine.equals("")){
																										
					}
					else if(curLine.indexOf("N") != -1){
						// An "N" line opens a new column; the text before N is its number, and the
						// text after N, up to an optional "/", is its heading.
						colCount++;
						
						//line id
						id = new Integer(curLine.substring(0,curLine.indexOf("N")).trim());
						
						// A number of 0 counts as a column but is not added to colNumbers.
						if (id.intValue() != 0){
							//here is number meant to come from the column file
							colNumbers.add(id);
						}
						String colHeading;
						try{
							// With no "/" after N, substring throws and the whole rest of the line
							// becomes the heading.
							colHeading = curLine.substring(curLine.indexOf("N")+1,curLine.indexOf("/")).trim();
						}catch (Exception e){
							colHeading = curLine.substring(curLine.indexOf("N")+1).trim();
						}

						if (!colHeading.equals("")){
							colHeadings.add(colHeading);
						}
					}
					else if (curLine.indexOf("I") != -1){
						String colId;
						try{
							colId = curLine.substring(curLine.indexOf("I")+1,curLine.indexOf("/")).trim();
						}catch (Exception e){
							colId = curLine.substring(curLine.indexOf("I")+1).trim();
						}
						colIds.add(colId);
						idsPerColumn.put(new Integer(colCount-1), colId);
					}
					
		
					try{
						curLine = bufferReader.readLine();

						// At end of file readLine returns null, so calling equals throws the
						// NullPointerException that ends the loop.
						if (curLine.equals(null))
							stop = true;
					} catch (java.lang.NullPointerException e){
						
						stop = true;
					}
					
				}
			}
			bufferReader.close();
		} catch (IOException e) {
			e.printStackTrace();
			errorValue = 1;
		} catch (Exception e){
			// Any other failure, such as a non-numeric column number, gives error 4; IO failures
			// give 1.
			errorValue = 4;
		}
		return errorValue;
	}

	
	/**
	 * Returns the column evidence id list.
	 * 
	 * @return		the column evidence ids
	 */
	public ArrayList getColIds(){
		return colIds;
	}
	
		
	/**
	 * Returns the idsPerColumn.
	 * 
	 * @return		the idsPerColumn
	 */
	public Hashtable getIdsPerColumn(){
		return idsPerColumn;
	}
	
	
	/**
	 * Initializes the idsPerColumn Hashtable and the colIds list.
	 */
	protected void initializeLists(){
		
		idsPerColumn = new Hashtable();
		colIds = new ArrayList();
	}
}
