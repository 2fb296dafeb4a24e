/*
 * Splits one line on semicolons into an ordered list of fields at construction and serves them by
 * index; positions past the last field read as an empty string.
 */
package com.cr.compass.util.qsamaccess;

import com.cr.compass.maintenance.util.MaintArrayList;

public class CSVObject {

	private MaintArrayList substringArr = new MaintArrayList();
	
	public CSVObject (String aString){
		init(aString);		
	}	

	public String getElementAt (int anIndex) {
		String tmpString = null;;
		
		if (anIndex < substringArr.size()){
			tmpString = (String) substringArr.get(anIndex); 
		} else {
			tmpString = "";
		}
		
 		return tmpString;
	}
	
	public int getItemCount(){
		return substringArr.size();
	}	

	
	/**
	 * Example: "a;;b;" gives "a", "", "b"; an empty field between two semicolons is kept, but a
	 * trailing semicolon adds none, and an empty input yields zero fields.
	 */
	private void init(String aString){
		int start = 0;
		int pos = 0;
		int delimStringLength = 1;
		int maxEvaluatedPos = aString.length();		

		while (start < maxEvaluatedPos) {
			pos = aString.substring(start).indexOf(';');
			if (pos != -1) {
				substringArr.add(aString.substring(start, start + pos));
				start += pos + delimStringLength;
			} else {
				substringArr.add(aString.substring(start));
				start = maxEvaluatedPos;
			}
		}
	}

	/**
	 * True for an index past the last field as well as for an empty field.
	 */
	public boolean isElementAtEmpty (int anIndex) {
		String tmpString = null;
		
		if (anIndex < substringArr.size()){
			tmpString = (String) substringArr.get(anIndex); 

			if (tmpString == null
			 || tmpString.length() == 0){
				return true;
				}
		} else {
			return true;
		}

		return false;
	}
	
	public String toString() {
		String tmpStr = "";
		for (int i=0;i<substringArr.size(); i++){
			tmpStr += "[" + i + "]" + this.getElementAt(i) + " ";
		}
		return tmpStr;
	}	

}
