package com.cr.compass.operational.screenbuilder.util.cmdline;

public class StringArrayIterator
{
/** Constructor
*/
	public StringArrayIterator(String[] strings)
	{
		m_strings = strings;
	}

/** At the EOF?
*/
	public boolean EOF()
	{
		// The index starts at 0. Callers must check this before get(), which throws past the end.
		if (m_index >= m_strings.length)
			return true;
		return false;
	}

/** Get the string
*/
	public String get()
	{
		return m_strings[m_index];
	}

/** Move ahead one
*/
	public void moveNext()
	{
		m_index++;
	}

	private String[] m_strings;
	private int m_index;
};
