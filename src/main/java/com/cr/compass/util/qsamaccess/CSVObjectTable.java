package com.cr.compass.util.qsamaccess;

import com.cr.compass.log.JLog;
import com.cr.compass.util.SimpleArrayList;

/**
 * Holds one CSVObject per line of the file, in file order.
 */
public class CSVObjectTable{

	private SimpleArrayList<CSVObject> objectArray;
	
	public CSVObjectTable(String aFileName, String anEncoding){
		init(aFileName, anEncoding);
	}

	public CSVObject getObjectAt(int anIndex){
		return (objectArray.get(anIndex));
	}
	
	public int getObjectCount(){
		return objectArray.size();
	}
	
	/**
	 * Returns "" for a missing item within a line, while a line index out of range is left to the
	 * list's get.
	 */
	public String getStringAt(int aLineIndex, int aLineItem){
		CSVObject tmpObj = getObjectAt(aLineIndex);
		String tmpStr = null;
		if (tmpObj != null){
			tmpStr =  tmpObj.getElementAt(aLineItem);
		}
		return tmpStr;
	}
	
	public void init(String aFileName, String anEncoding){
		QsamInputStream anInputStream = new QsamInputStream(aFileName, anEncoding);
		String tmpStr = null;
		objectArray = new SimpleArrayList<CSVObject>();
		CSVObject tmpObject = null;
		
		// Reading stops at the first null line; a file that could not be opened (getLine throws
		// only then) is logged and thrown, not read as an empty table.
		do {
			try {
				tmpStr = anInputStream.getLine();
			} catch (Exception e) {
				JLog.error("!!!! cannot read line from file : ");
				JLog.exception(e);
				throw new IllegalArgumentException("cannot read " + aFileName, e);
			}
			if (tmpStr != null) {
				tmpObject = new CSVObject(tmpStr);
				objectArray.add(tmpObject);
			}
		} while (tmpStr != null);
		anInputStream.close();
	}
}
