package com.cr.compass.operational.screenbuilder.util.cmdline;

public class util
{
	/**
	 * Returns an empty string for every name.
	 */
	public static String GetEnvVariable(String name)
	{	
		StringBuilder buffer = new StringBuilder(200);

		return "";
	}
};
