package com.cr.compass.util.statisticalreport.calculation;

import com.cr.compass.maintenance.util.CP;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Implementation of ListGenerator for the TermsNotInDBReport.
 */
public class TermsListGenerator extends ListGenerator{
	
	protected ArrayList keyList;
	
	/**
	 * Creates a new ListGenerator instance.
	 * 
	 * @param keyList the key list for the hashtable
	 * @param resultCount the result count
	 * @return the new ListGenerator instance
	 */
	public static ListGenerator createListGenerator(ArrayList keyList, Hashtable resultCount) {
		TermsListGenerator listGen = new TermsListGenerator();
		listGen.initialize(resultCount);
		listGen.setKeyList(keyList);
		
		return listGen;
	}
	

	/* (non-Javadoc)
	 * @see com.cr.compass.util.statisticalreport.calculation.ListGenerator#createOutList()
	 */
	public ArrayList createOutList(){
		
		ArrayList outList = new ArrayList();
		
		
		//iterate over all the keys in the keyList
		//for each key get the hashtable for this key
		//then get the keys of this hashtable
		
		for (Iterator it1 = getKeyList().iterator(); it1.hasNext();) {
			
			String typeId = (String)it1.next();
			
			ArrayList currentList = new ArrayList();
			String typename = getTypeName(typeId);
			currentList.add(typename);
			outList.add(currentList);
			
			// Each key in keyList must have a Hashtable in resultCount, or keys() throws.
			// Hashtable order is unspecified, so entry rows are unsorted.
			Hashtable datatypes = (Hashtable)getResultCount().get(typeId);
			
			for (Enumeration k = datatypes.keys(); k.hasMoreElements();) {
				
				ArrayList array1 = new ArrayList();
				array1.add(" ");
				
				String key = (String)k.nextElement();
				array1.add(key);
				array1.add(datatypes.get(key));
				outList.add(array1);
				
			}
		}
		
		return outList;
	}
	
	
	protected ArrayList getKeyList(){
		return keyList;
	}
	
	
	protected String getTypeName(String typeId){
		// An unlisted typeId gets a single blank as its name.
		String name = " ";
		
		if (typeId.equals("109"))
			name =  CP.getText(5397);
		else if (typeId.equals("201"))
			name = CP.getText(8020);
		else if (typeId.equals("106"))
			name = CP.getText(5396);
		else if (typeId.equals("202") ||typeId.equals("203") 
				|| typeId.equals("323"))
			name =  CP.getText(8022);
		else if (typeId.equals("401"))
			name = CP.getText(8021);
		
		return name;
	}

	protected void setKeyList(ArrayList keyList){
		this.keyList = keyList;
	}

}
