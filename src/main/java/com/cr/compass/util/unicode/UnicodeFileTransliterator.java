/*
 * Prints a file read in the encoding args[0] line by line. ASCII characters are kept as they are,
 * and every other character is replaced by whatever LatinEncoder.encode returns for it. main then
 * prints the returned string, which is empty after a successful run and a usage message when the
 * argument count is not two.
 */
package com.cr.compass.util.unicode;

import com.cr.compass.ffs.encoder.LatinEncoder;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class UnicodeFileTransliterator
{
	BufferedReader dataReader;
	public static void main(String args[])
	{
		UnicodeFileTransliterator transliterator = new UnicodeFileTransliterator();
		String frit = transliterator.readFile(args);
		System.out.println(frit);
	
	}
	public String readFile(String args[])
	{
		// Never filled in, so a successful run makes main print one extra empty line.
		String result = ""; 
		LatinEncoder  encoder = new LatinEncoder();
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
    				// Only values 0–127 pass through unchanged; every other char goes to the
    				// encoder, one char at a time.
    				if (ch < 128)
    					System.out.print(ch);
    				else
    					System.out.print(encoder.encode(ch));
    			}
				System.out.println();
			}
    	}
		catch(Exception e)
   		{
   			System.out.println(e);
   		}
	return result;
	}
}
