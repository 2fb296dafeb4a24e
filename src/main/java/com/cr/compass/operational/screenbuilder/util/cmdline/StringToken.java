package com.cr.compass.operational.screenbuilder.util.cmdline;

public class StringToken extends Token
{
/** This will convert to an integer (but still called string)
*/
	public class IntegerToken extends Token
	{
		public IntegerToken(String name,
					 String shorthand,
					 String help,
					 int options,
					 int defaultvalue)
		{
			super(name, shorthand, help, options);
			setDefaultValue(new Integer(defaultvalue));
		}

		public String type()
		{
			return "<Integer>";
		}

		/** Convert the first one to an int
		*/
		public int getValue()
		{
			return getValue(0);
		}

		/** Convert the Nth one to an int
		*/
		public int getValue(int N)
		{
			// Throws ClassCastException if the stored value is not an Integer.
			return ((Integer)m_values.elementAt(N)).intValue();
		}

		/** Converts to an Integer object
		*/
		public Object toObject(String value)
		{
			// Text that is not a decimal integer, including an empty value, throws
			// NumberFormatException.
			return new Integer(value);
		}
	};

/** Constructor
*/
	public StringToken(String Name,
					   String ShortHandToken,
					   String HelpMessage,
					   int Options,
					   String Default)
	{
		super(Name, ShortHandToken, HelpMessage, Options);
		setDefaultValue( Default );
	}

/** Easy way to get the first value
*/
	public String getValue()
	{
		return getValue(0);
	}

/** Get the value for this one
*/
	public String getValue(int N)
	{
		// Index N must be below the number of stored values, or elementAt throws.
		return ((String)m_values.elementAt(N));
	}

/** What to make this into
*/
	public Object toObject(String value)
	{
		return value;
	}

/** The type
*/
	public String type()
	{
		return "<String>";
	}
};
