package com.cr.compass.util.statisticalreport.calculation;

import java.util.HashMap;

/**
 * Class for Paar-HashList, for having a Integer counter
 * "Gesamt" and a hashTable for countings for all risktypes
 * for the specific counted element.
 */

public class PaarIntegerHashMap
{
	private Integer counterAll;
	private HashMap hashPerRiskTypeID;

	public PaarIntegerHashMap(Integer c, HashMap h)
	{
		// The map is stored as given, not copied, so changes by the caller show in this object.
		counterAll = c;
		hashPerRiskTypeID = h;	
	}
	
	Integer getCounterAll()
	{
		return counterAll;
	}
	
	HashMap getHashPerRiskTypeID()
	{
		return hashPerRiskTypeID;
	}
	
	void setCounterAll(Integer c)
	{
		counterAll = c;
	}
	
	void setHashPerRiskTypeID(HashMap h)
	{
		hashPerRiskTypeID = h;	
	}
	
	
}
