package com.cr.compass.util.unicode;

import java.io.File;

/**
 * Sets every .java file under args[0] to one timestamp taken at start, recursing into its folders.
 */
public class FileTouch
{
	private static long time = 0;
	private static void listDir(File dir)
	{
		String[] list = dir.list();
		for (int i = 0 ; i < list.length ; i++)
		{
			File temp = new File(dir.getAbsolutePath() + File.separator + list[i]);
			if (temp.isDirectory())
				listDir(temp);
			else 
			{
				if (temp.getName().endsWith(".java"))
				{
					System.out.println(temp);
					temp.setLastModified(time);
				}
			}
		}
	}
	public static void main(String[] args)
	{
		File dir = new File(args[0]);
		time = System.currentTimeMillis();
		if (dir.isDirectory())
			listDir(dir);
	}
}
