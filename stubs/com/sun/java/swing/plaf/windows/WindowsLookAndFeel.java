package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicLookAndFeel;

/**
 * Stand-in for the Windows look and feel of the Windows JDK (com.sun.java.swing.plaf.windows),
 * which a Linux JDK does not hold. It is the plain Basic look and feel under the Windows name.
 */
public class WindowsLookAndFeel extends BasicLookAndFeel
{
	public String getName()
	{
		return "Windows";
	}

	public String getID()
	{
		return "Windows";
	}

	public String getDescription()
	{
		return "Stand-in for the Windows look and feel, drawn by the Basic look and feel";
	}

	public boolean isNativeLookAndFeel()
	{
		return false;
	}

	/**
	 * True everywhere; the JDK class only on Windows.
	 */
	public boolean isSupportedLookAndFeel()
	{
		return true;
	}
}
