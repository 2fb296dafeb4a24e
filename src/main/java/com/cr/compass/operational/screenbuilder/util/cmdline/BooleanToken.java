package com.cr.compass.operational.screenbuilder.util.cmdline;

public class BooleanToken extends Token
{
/** Constructor
*/
	public BooleanToken(String Name,
						String ShortHandToken,
						String HelpMessage,
						int Options,
						boolean Default)
	{
		super(Name, ShortHandToken, HelpMessage, Options);
		setDefaultValue( new Boolean(Default) );
	}

/** Easy way to get the first value
*/
	public boolean getValue()
	{
		return getValue(0);
	}

/** Get the value for this one
*/
	public boolean getValue(int N)
	{
		return ((Boolean)m_values.elementAt(N)).booleanValue();
	}

/** We never have one or more args
*/
	public boolean hasOneOrMoreArgs()
	{
		return false;
	}

/** Converts to a string object
*/
	public Object toObject(String value)
	{
		if (value.length() == 0)
		{
			// An empty value flips the default, so a bare switch whose default is false becomes
			// true.
			if (!((Boolean)m_defaultValue).booleanValue())
				value = "true" ;
			else
				value = "false";
		}
		// The result is true only for "true" in any letter case. Any other text gives false.
		return new Boolean(value);
	}

/** Returns "" for the type
*/
	public String type()
	{
		return "";
	}
};
