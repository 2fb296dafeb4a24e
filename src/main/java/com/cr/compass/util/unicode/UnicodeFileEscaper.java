package com.cr.compass.util.unicode;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Prints the file, writing chars 512 and above as Unicode escapes.
 */
public class UnicodeFileEscaper
{
	BufferedReader dataReader;
	public static void main(String args[])
	{
		new UnicodeFileEscaper().readFile(args);
	}
	
	public String readFile(String args[])
	{
		String result = ""; 
		String encoding = "";
		String filename = "";
		
		if (args.length != 2)
		 	return "too few args arg1:encoding arg2 file"; 

		encoding = args[0];
		filename = args[1];
		
		System.out.println("encoding: " + encoding);
		System.out.println("filename: " + filename);

		try
		{
			// Connect to the file
			FileInputStream inputStream = new FileInputStream(filename);
			InputStreamReader reader = new InputStreamReader(inputStream , encoding);
			dataReader = new BufferedReader(reader);
    		String record = null;
    		while ( (record = dataReader.readLine()) != null)
    		{
    			for (int i =0; i < record.length() ; i++)
    			{
    				char ch  = record.charAt(i);
    				// Chars below 512 are printed as they are, so Latin Extended-A and B pass
    				// through unescaped.
    				if (ch < 512)
    					System.out.print(ch);
    				else
    					System.out.print("\\u" + Integer.toHexString(0x10000 | ch).substring(1));
    			}
    			System.out.println();
    		}
    	}
		catch (Exception e)
   		{
   			System.out.println(e);
   		}
		return result;
	}
}
