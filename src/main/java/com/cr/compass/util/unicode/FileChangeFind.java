/*
 * Prints a script to standard output that copies changed .java files. A first walk over the tree
 * under args[0] finds the oldest .java modification time. A second walk emits mkdir and copy
 * commands into args[1] for each .java file newer than that time, keeping its relative folder. The
 * static fields carry the start path, target folder and oldest time from main into both walks.
 */
package com.cr.compass.util.unicode;

import java.io.File;

public class FileChangeFind
{
	private static long firstTime = 0;
	private static String copyDirectory = null;
	private static String startPath = null;
	/**
	 * Keeps the running minimum; it starts at the current time, so future-dated files never lower
	 * it.
	 */
	private static void addTime(long time)
	{
		if (time < firstTime)
			firstTime = time;
	}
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
					addTime(temp.lastModified());
				}
			}
		}
	}
	
	private static void listDirOlder(File dir,long time)
	{
		String[] list = dir.list();
		for (int i = 0 ; i < list.length ; i++)
		{
			File temp = new File(dir.getAbsolutePath() + File.separator + list[i]);
			if (temp.isDirectory())
				listDirOlder(temp,time);
			else 
			{
				if (temp.getName().endsWith(".java"))
				{
					// Strict comparison: with times 100, 200 and 300, firstTime is 100 and only
					// the 200 and 300 files are copied, so the oldest file or files are always
					// left out.
					if (temp.lastModified() > time)
					{
						String filename = temp.getPath();
						// The relative folder is taken between startPath and the last separator,
						// e.g. C:\src\a\B.java with start C:\src gives \a.
						String pathName = filename.substring(filename.indexOf(startPath) + startPath.length(),filename.lastIndexOf(File.separator));
						System.out.println("mkdir " + copyDirectory + pathName );
						System.out.println("copy " + temp.getPath()  + " " + copyDirectory + pathName);
					}
				}
			}
		}
	}
	
	public static void main(String[] args)
	{
		File dir = new File(args[0]);
		// Must be set before listDir, because addTime only ever lowers this value.
		firstTime = System.currentTimeMillis();
		copyDirectory = args[1];
		startPath = args[0];
		if (dir.isDirectory())
			listDir(dir);
		// The target folder is deleted before any copy command is printed, so the script rebuilds
		// it from scratch.
		System.out.println("deltree /Y " + copyDirectory);
		if (dir.isDirectory())
			listDirOlder(dir,firstTime);
		
	}
}
