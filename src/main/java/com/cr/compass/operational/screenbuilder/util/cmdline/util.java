/*
 * Returns an empty string for any name, without reading the environment.
 */
package com.cr.compass.operational.screenbuilder.util.cmdline;

public class util
{
	public static String GetEnvVariable(String name)
	{	

		return "";
	}
};
