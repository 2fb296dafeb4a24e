package com.cr.compass.operational.screenbuilder.util.cmdline;

import java.util.Vector;

public abstract class Token
{
/** Constructor
*/
	public Token(String Name,
				 String ShortHandToken,
				 String HelpMessage,
				 int Options)
	{
		m_name = Name;
		m_shortHand = ShortHandToken;
		m_help = HelpMessage;
		m_options = Options;
	}

/** The default stands as the only value until the command line gives one
*/
	public void setDefaultValue(Object value)
	{
		m_defaultValue = value;
		// The values are cleared first, so a second call replaces the earlier default.
		m_values.removeAllElements();
		m_values.addElement(value);
	}

/** How many values there are (1 for a token the command line did not give: its default)
*/
	public int NumberOfValues()
	{
		return m_values.size();
	}

/** A switch takes the next word as its value
*/
	public boolean hasOneOrMoreArgs()
	{
		return true;
	}

/** Converts the text of the command line into the value
*/
	public abstract Object toObject(String value);

/** The type shown in the usage text
*/
	public abstract String type();

/** Is this the token of the switch -name?
*/
	boolean isNamed(String name)
	{
		// An empty shorthand never matches, so a token without one answers only to its name.
		return name.equals(m_name) || (m_shortHand.length() > 0 && name.equals(m_shortHand));
	}

	boolean hasOption(int option)
	{
		return (m_options & option) != 0;
	}

/** Adds a value of the command line; the first one replaces the default
*/
	void addValue(String value) throws Exception
	{
		// The first value given clears the default and marks the token as given. Later values are
		// kept only with optMultiple.
		if (!hasOption(TokenOptions.optAlreadyUsed))
		{
			m_values.removeAllElements();
			m_options |= TokenOptions.optAlreadyUsed;
		}
		else if (!hasOption(TokenOptions.optMultiple))
			throw new Exception("-" + m_name + " is given more than once");
		// optAlreadyUsed is already set here, so if toObject throws, the token is left as given
		// with no values.
		m_values.addElement(toObject(value));
	}

/** One line of the usage text
*/
	String usage()
	{
		// Example: an optional token "out" whose type() is "file", with shorthand "o" and help
		// "Target", gives "[-out file]\to Target".
		String line = "-" + m_name + " " + type();
		if (!hasOption(TokenOptions.optRequired))
			line = "[" + line + "]";
		return line + "\t" + m_shortHand + " " + m_help;
	}

	String m_name;
	private String m_shortHand;
	private String m_help;
	/**
	 * Also carries optAlreadyUsed, which addValue sets and ApplicationSettings reads.
	 */
	int m_options;
	protected Object m_defaultValue;
	protected Vector m_values = new Vector();
};
