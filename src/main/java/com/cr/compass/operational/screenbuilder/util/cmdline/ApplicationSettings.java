package com.cr.compass.operational.screenbuilder.util.cmdline;

import java.util.Vector;

/** Parses the command line into its tokens: "-name value" for a token that takes a value, "-name"
 * or "-name=value" for a boolean switch, and the plain words into the token that has optArgument.
 */
public class ApplicationSettings implements ApplicationSettingsOptions
{
/** Adds a token to look for
*/
	public void addToken(Token token)
	{
		// Tokens are searched in the order they were added, for switches and for plain words
		// alike.
		m_tokens.addElement(token);
	}

/** Fills the tokens from the command line. Throws on an unknown or repeated token, a switch
 * without its value and a required token that is missing.
*/
	public void parseArgs(String[] args) throws Exception
	{
		StringArrayIterator iterator = new StringArrayIterator(args);
		while (!iterator.EOF())
		{
			String arg = iterator.get();
			// The iterator moves past the word before it is examined, so a switch that takes a
			// value finds that value at get().
			iterator.moveNext();
			Token token;
			String value = arg;
			// A lone "-" is not a switch and goes to the argument tokens like any plain word.
			if (arg.startsWith("-") && arg.length() > 1)
			{
				String name = arg.substring(1);
				value = null;
				// Example: "-out=a.csv" gives name "out" and value "a.csv", and "-out=" gives ""
				// without taking the next word.
				int equals = name.indexOf('=');
				if (equals >= 0)
				{
					value = name.substring(equals + 1);
					name = name.substring(0, equals);
				}
				token = findSwitch(name);
				if (token != null && value == null)
				{
					// A token that takes no value gets "" as its value, so addValue still marks it
					// as given.
					if (!token.hasOneOrMoreArgs())
						value = "";
					else if (iterator.EOF())
						throw new Exception(arg + " needs a value\n" + usage());
					else
					{
						value = iterator.get();
						iterator.moveNext();
					}
				}
			}
			else
				token = findArgument();
			// An unknown switch never takes the next word. With optIgnoreUnknown set, it and any
			// plain word that no token takes are dropped.
			if (token != null)
				token.addValue(value);
			else if ((m_options & optIgnoreUnknown) == 0)
				throw new Exception("Unknown argument " + arg + "\n" + usage());
		}
		// Runs after every word is read. Only addValue marks a token optAlreadyUsed, so a default
		// from setDefaultValue does not count as given.
		for (int i = 0; i < m_tokens.size(); i++)
		{
			Token token = (Token)m_tokens.elementAt(i);
			if (token.hasOption(TokenOptions.optRequired) && !token.hasOption(TokenOptions.optAlreadyUsed))
				throw new Exception("-" + token.m_name + " is required\n" + usage());
		}
	}

	/**
	 * The first token whose name or shorthand equals the name wins. The comparison is case
	 * sensitive.
	 */
	private Token findSwitch(String name)
	{
		for (int i = 0; i < m_tokens.size(); i++)
		{
			Token token = (Token)m_tokens.elementAt(i);
			if (token.isNamed(name))
				return token;
		}
		return null;
	}

/** The token that takes the next plain word: the first argument token still empty or taking many
*/
	private Token findArgument()
	{
		for (int i = 0; i < m_tokens.size(); i++)
		{
			Token token = (Token)m_tokens.elementAt(i);
			// An argument token with optMultiple keeps taking plain words, so argument tokens
			// after it never get one.
			if (token.hasOption(TokenOptions.optArgument)
				&& (!token.hasOption(TokenOptions.optAlreadyUsed) || token.hasOption(TokenOptions.optMultiple)))
				return token;
		}
		return null;
	}

	private String usage()
	{
		StringBuilder usage = new StringBuilder("Usage:");
		for (int i = 0; i < m_tokens.size(); i++)
			usage.append("\n  ").append(((Token)m_tokens.elementAt(i)).usage());
		return usage.toString();
	}

	private Vector m_tokens = new Vector();
	private int m_options = optDoNotIgnoreUnknown;
};
