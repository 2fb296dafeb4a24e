package com.cr.compass.operational.screenbuilder.util.cmdline;

public interface ApplicationSettingsOptions
{
/** Application settings will ignore tokens that don't exist
*/
	public static int optIgnoreUnknown = 0x01;

/** Application settings will NOT ignore tokens that don't exist
*/
	public static int optDoNotIgnoreUnknown = 0x00;
}
