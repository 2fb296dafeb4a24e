package com.cr.compass.general;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

/**
 * Comparison operator that is true when value begins with compareValue.
 */
public class StringFits
    extends StringCompareOperator
{
    //implemented methods
    public boolean apply(String value, String compareValue)
    {
	// An empty compareValue always matches.
	return value.startsWith(compareValue);
    }

    /** Traverse the StringFits in the specified ObjectManager */
    public static IIterableIterator<StringFits> stringFitss(ObjectManager objectManager)
    {
	return objectManager.selectGroup(POC.STROPFITS);
    }

    /** Get the StringFits with the specified id */
    public static StringFits stringFits(ObjectManager objectManager, int id)
    {
	return (StringFits) objectManager.selectId(POC.STROPFITS, id);
    }
}
