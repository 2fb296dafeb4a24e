package com.cr.compass.operational.screenbuilder.util.cmdline;

public class TokenOptions
{
/** Nothing
*/
	public static final int optDefault = 0;

/** Everything following must have this token requirement
*/
	public static final int optRequired = 0x01;

/** Argument follows this one
*/
	public static final int optArgument = 0x02;

/** Switch (doesn't have quite the same meaning as "optRequired")
*/
	public static final int optSwitch = 0;

/** Multiple values allowed (only for arguments)
*/
	public static final int optMultiple = 0x08;

/** Already used
*/
	public static final int optAlreadyUsed = 0x10;

};
