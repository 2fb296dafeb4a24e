/*
 * Re-encodes a text file line by line. It reads args[1] in the encoding args[0] and writes a copy
 * named after the original with "." and the new encoding name appended, encoded in args[2].
 * Settings go to standard error and failures to standard output. The return value is empty on
 * success and a usage message otherwise.
 */
package com.cr.compass.util.unicode;

import com.cr.compass.log.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileTranslator
{
	BufferedReader dataReader;
	BufferedWriter dataWriter;
	
	public static void main(String[] args)
	{
		new FileTranslator().readFile(args);
	}
	
	public String readFile(String args[])
	{
		String result = ""; 
		// Each output line ends with this separator, whatever line ending the input used.
		String newLine = Environment.LINE_SEPARATOR;
		String encoding = "";
		String filename = "";
		String newencoding = "";
		
		// Any count other than exactly three prints this usage text and returns it without
		// touching any file.
		if (args.length != 3)
		{
			result = "too few args: encoding file newEncoding"; 
			System.out.println(result);
		 	return result;
		}

		encoding = args[0];
		filename = args[1];
		newencoding = args[2];
		
		System.err.println("encoding: " + encoding);
		System.err.println("filename: " + filename);
		System.err.println("new encoding: " + newencoding);
		
		try
		{
			// Connect to the file
			FileInputStream inputStream = new FileInputStream(filename);
			InputStreamReader reader = new InputStreamReader(inputStream , encoding);
			FileOutputStream outputStream = new FileOutputStream(filename + "." +  newencoding);
			OutputStreamWriter writer= new OutputStreamWriter(outputStream, newencoding);
			dataReader = new BufferedReader(reader);
			dataWriter = new BufferedWriter(writer);
    		String record = null;
    		while ( (record = dataReader.readLine()) != null)
    		{
    			// readLine drops the line terminator, so the separator written next always ends
    			// each line, including the last one.
    			dataWriter.write(record);
    			dataWriter.write(newLine);
    		}
			System.out.println();
			// The streams are closed only on the normal path; closing the writer flushes the
			// buffered output to the new file.
			dataReader.close();
			dataWriter.close();
    	}
		catch (Exception e)
   		{
   			System.out.println(e);
   			e.printStackTrace();
   		}
		return result;
	}
}
