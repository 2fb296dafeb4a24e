/*
 * Joins two strings for a string concatenation operator, either directly or with one separating
 * space that is left out when a space or punctuation mark already marks the boundary. initFields
 * reads the no-separator flag from the first boolean micro attribute, and the static lookups
 * select instances from the STROPCONCAT group.
 */
package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

public class StringConcat
    extends StringToStringOperator
{
    private boolean doNotSeparate;

    //implemented methods
    public String apply(String str1, String str2)
    {
	if (isDoNotSeparate())
	{
	    return str1 + str2;
	}
	else
	{
	    // With separation on, an empty side still gets a space: apply("", "b") gives " b" and
	    // apply("a", "") gives "a ".
	    if (str1.length() == 0)
	    {
		return " " + str2;
	    }
	    else if (str2.length() == 0)
	    {
		return str1 + " ";
	    }
	    else if (str1.endsWith(" "))
	    {
		// A trailing space in str1 is dropped when str2 already starts with a space, comma,
		// semicolon or period, so "a " + ",b" gives "a,b" and "a " + "b" stays "a b".
		if (str2.startsWith(" ") || str2.startsWith(",") || str2.startsWith(";") || str2.startsWith("."))
		{
		    return str1.substring(0, str1.length() - 1) + str2;
		}
		else
		{
		    return str1 + str2;
		}
	    }
	    else
	    {
		if (str2.startsWith(" ") || str2.startsWith(",") || str2.startsWith(";") || str2.startsWith("."))
		{
		    return str1 + str2;
		}
		else
		{
		    // Neither side marks the boundary, so one space is inserted: "a" + "b" gives "a b".
		    return str1 + " " + str2;
		}
	    }
	}
    }

    /** Traverse the StringConcat in the specified ObjectManager */
    public static IIterableIterator<StringConcat> stringConcats(ObjectManager objectManager)
    {
	return objectManager.selectGroup(POC.STROPCONCAT);
    }

    /** Get the StringConcat with the specified id */
    public static StringConcat stringConcat(ObjectManager objectManager, int id)
    {
	return (StringConcat) objectManager.selectId(POC.STROPCONCAT, id);
    }

    /** Initialize the local fields of this object using the specified MicroAttributesContainer */
    public void initFields(MicroAttributesContainer mac)
    {
	setMicroAttributes(mac);
	doNotSeparate = mac.getBoolean(0);
    }

    //methods for local fields
    /** Get doNotSeparate */
    public boolean isDoNotSeparate()
    {
	return doNotSeparate;
    }
}
