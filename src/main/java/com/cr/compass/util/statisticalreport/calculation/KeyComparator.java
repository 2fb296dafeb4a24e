package com.cr.compass.util.statisticalreport.calculation;

import java.util.Comparator;

/**
 *  This class is for comparing different keys.
 * First: compare of the benefitID, second: compare of the event,
 * third: compare of the APID and fourth: compare of the PHID.
 * Return 1 if key1 sorts lexically before key2
 * Return 0 if the items of both keys are the same
 * Return -1 else.
 */
public class KeyComparator implements Comparator
{
	/** key string for benefit ID*/
	private String benefitId = "";
	/** key string for event*/
	private String eventID = "";
	/** key string for accused party ID*/
	private String APId = "";
	/** key string for payment holder ID*/
	private String PHId = "";
	
	/**
	 * The keys are kept in fields between the calls, so one instance cannot be used by two threads
	 * at once.
	 */
	private ContextKey key1, key2;
	
	/**
	 * This compare method returns the ints stated above, comparing each element
	 * in a ContextKey
	 */
	public int compare(ContextKey k1, ContextKey k2)
	{
		key1 = k1;
		key2 = k2;
		// Fields are compared in the order benefit, event, AP and PH, each one only when the ones
		// before are equal.
		String key1a = key1.key[0];
		String key2a = key2.key[0];
		// The order is reversed: a key that sorts lexically lower returns 1, so sorting puts keys
		// in descending order.
		if (key1a.compareTo(key2a) < 0) return 1;
		else if (key1a.equals(key2a)) return compareEvent();
		else return -1;
	}
	
	
	/**
	 * This method implements the compare statement for a object as well.
	 * It is using the other compare method because we only have
	 * Context-Keys to cpmpare. If one object besides is no key,
	 * a castException occurs
	 */
	public int compare(Object o1, Object o2)
	{
		return this.compare((ContextKey)o1, (ContextKey)o2);
	}
	
  /** 
  * returns the int for comparing the APID's
  */
	protected int compareAP()
	{
		String key1a = key1.key[2];
		String key2a = key2.key[2];
		if (key1a.compareTo(key2a) < 0) return 1;
		else if (key1a.equals(key2a)) return comparePH();
		else return -1;
	}

  
  /**
  * this method compares the string for 
  * the event.
  */
	protected int compareEvent()
	{
		String key1a = key1.key[1];
		String key2a = key2.key[1];
		if (key1a.compareTo(key2a) < 0) return 1;
		else if (key1a.equals(key2a)) return compareAP();
		else return -1;
	}
	
/**
 * compare the PH-ID
 */
	protected int comparePH()
	{
		String key1a = key1.key[3];
		String key2a = key2.key[3];
		if (key1a.compareTo(key2a) < 0) return 1;
		else if (key1a.equals(key2a)) return 0;
		else return -1;
	}	
}
