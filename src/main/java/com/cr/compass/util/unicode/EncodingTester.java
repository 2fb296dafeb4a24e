/*
 * Checks, for each encoding name given on the command line or in the built-in list when none are
 * given, whether the JVM accepts it. It prints "ok" for a name that works or the exception for one
 * that does not.
 */
package com.cr.compass.util.unicode;

public class EncodingTester 
{
	String[] defaultArgs = {
		"UNICODE",
		"ISO8859_1",
		"ISO8859_2",
		"ISO8859_8",
		"UTF-8", 
		"Unicode",
		"MS936",
		"MS950", "MS949", "Johab","CP949"
	};
	
	public static void main(String args[])
	{
		new EncodingTester().readFile(args);
	}
	
	public void readFile(String args[])
	{
		String[] argsToUse = args;
		// With no arguments the built-in list is tried instead.
		if (argsToUse.length == 0)
			argsToUse = defaultArgs;
		
		for (int i = 0 ; i < argsToUse.length ; i++)
		{
			String encoding = argsToUse[i];
			try
			{
				System.out.print("try " + encoding + " ");
				"".getBytes(encoding);
				System.out.println("ok");
	    	}
			catch (Exception e)
	   		{
	   			System.out.println(e);
	   		}
		}
	}
}
