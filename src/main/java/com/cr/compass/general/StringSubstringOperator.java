package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

/**
 * Unary operator that returns a substring given a 1-based start position and either a fixed length
 * or the rest of the string.
 */
public class StringSubstringOperator
    extends StringToStringUnaryOperator
{
    private int fromPosition;
    private int length;
    private boolean untilEndOfString;

    //implemented methods
    public String apply(String value)
    {
	String result = "";
	// fromPosition is 1-based; position 1 maps to index 0.
	int startpos = fromPosition - 1;  // fromposition counts minimal 1
	// but java start string minimal with position 0 and maximal
	// with length string -1.
	if (untilEndOfString)
	{
	    // A start beyond the string gives a warning and an empty result.
	    if (value.length() > startpos)
	    {
		result = value.substring(startpos);
	    }
	    else
	    {
		FatalExceptionManager.handle(new CompassWarning(306,getLogName()));
	    }
	}
	else // result has a fixed length
	{
	    if (value.length() > startpos )
	    {
		// now we can create the substring
		if (value.length() >= startpos + length)
		{
		    result = value.substring(startpos,startpos + length);
		}
		else // result is end of string
		{
		    // When the requested length runs past the end, a warning is raised and the rest of the
		    // string is returned, e.g. "abc" from 2 for 5 gives "bc".
		    FatalExceptionManager.handle(new CompassWarning(306,getLogName()));
		    result = value.substring(startpos);
		}
	    }
	    else
	    {
		FatalExceptionManager.handle(new CompassWarning(306,getLogName()));
	    }
	}
	return result;
    }

    //methods for local fields
    /** Get from position */
    public int getFromPosition()
    {
	return fromPosition;
    }

    /** Get the length of the resulttype (fixed!) of this StringOperator */
    public int getLength()
    {
	return length;
    }

    /** Initialize the local fields of this object using the specified MicroAttributesContainer */
    public void initFields(MicroAttributesContainer mac)
    {
	setMicroAttributes(mac);
	// Int slots 0 and 1 hold position and length; boolean slot 0 holds untilEndOfString.
	fromPosition = mac.getInt(0);
	length = mac.getInt(1);
	untilEndOfString = mac.getBoolean(0);
    }

    /** Get untilEndOfString */
    public boolean isUntilEndOfString()
    {
	return untilEndOfString;
    }

    /** Traverse the StringSubstringOperators in the specified ObjectManager */
    public static IIterableIterator<StringSubstringOperator> stringSubstringOperators(ObjectManager objectManager)
    {
	return objectManager.selectGroup(POC.STRSUBSTROP);
    }

    /** Get the StringSubstringOperator with the specified id */
    public static StringSubstringOperator stringSubstringOperator(ObjectManager objectManager, int id)
    {
	return (StringSubstringOperator) objectManager.selectId(POC.STRSUBSTROP, id);
    }
}
