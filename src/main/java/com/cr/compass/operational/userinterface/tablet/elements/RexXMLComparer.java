/*
 * Gives each element an ordering value made from the group order in its id and a caller-given
 * number, so elements sort by group and then by that number.
 */
package com.cr.compass.operational.userinterface.tablet.elements;

import com.cr.compass.util.ecs.RexXML;

public class RexXMLComparer implements Comparable {

	private RexXML item;
	private int value;
	
	public RexXMLComparer(RexXML item, int number) {
		this.item = item;
		
		String id = item.getAttribute("id");
		// Id "X#_12#Y" yields "12" (so does "X#_12"); with number 4 the value is 12004. The
		// ordering holds only while number stays within 0 to 999.
		int firstIndexOf = id.indexOf("#_");
		int secondIndexOf = id.substring(firstIndexOf+1).indexOf("#");
		String numberString;
		if (secondIndexOf == -1) {
			numberString = id.substring(firstIndexOf+2);
		} else {
			numberString = id.substring(firstIndexOf+2,firstIndexOf + secondIndexOf + 1);
		}
		int groupOrder = Integer.parseInt(numberString);
		value = groupOrder * 1000 + number;
	}
	
	public RexXML getItem() {
		return item;
	}

	@Override
	public int compareTo(Object other) {
		RexXMLComparer comparer = (RexXMLComparer) other;
		if (value > comparer.value) {
			return 1;
		} else if (value < comparer.value) {
			return -1;
		} else {
			return 0;
		}
	}

}
