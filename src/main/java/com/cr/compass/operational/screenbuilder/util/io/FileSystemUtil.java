package com.cr.compass.operational.screenbuilder.util.io;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.log.Environment;
import com.cr.compass.log.JLogTimestamp;
import com.cr.compass.operational.screenbuilder.util.swing.MessageDisplay;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PushbackInputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Contains useful methods for accessing the file system. Also encapsulates all
 * of the File class usage.
 *
 */
public class FileSystemUtil implements FileSystemUtilMessages {
    // / CONSTANTS
    private static final String DOT = ".";

    /**
     * Taken from Environment once at class load and used to join directory, name and extension.
     */
    private static String FILE_SEPARATOR = Environment.FILE_SEPARATOR;

    /**
     * Retrieves a text file and puts all its contents into a String variable.
     * This will strip out carriage return characters.
     *
     * @param fileName
     *            full path filename String
     *
     * @return the file contents
     */
    public static String fileToString(String fileName) {
	// Opens and reads the file once just to guess the encoding before the main read below.
	String encoding = getGuessedEncoding(fileName);
	StringBuilder strBuffer = new StringBuilder();
	PushbackInputStream pin = null;
	InputStreamReader isr = null;
	BufferedReader br = null;
	try {
	    FileInputStream fileInputStream = new FileInputStream(fileName);
	    
	    // The pushback buffer is never unread here; it only wraps the stream for the reader.
	    pin = new PushbackInputStream(fileInputStream, 2);
	    isr = new InputStreamReader(pin, encoding);
	    
	    br = new BufferedReader(isr);
	    String line = null;
	    while ((line = br.readLine()) != null) {
		strBuffer.append(line);
		// Every line, the last included, ends with "\n" whatever the file used, so carriage
		// returns are dropped.
		strBuffer.append("\n");
	    }
	    br.close();
	} catch (FileNotFoundException e) {
	    // On a missing file the handler is called and, if it returns, an empty string is returned.
	    FatalExceptionManager.handle(new CompassOperationException(
		    fileName, e));
	} catch (IOException e) {
	    try {
		// br is still null if the reader could not be built; the resulting exception is swallowed
		// here.
		br.close();
	    } catch (Exception e2) {
		// Do nothing
	    }
	    FatalExceptionManager.handle(new CompassOperationException(
		    fileName, e));
	}
	return strBuffer.toString();
    } // end fileToString

    /**
     * Converts a text file into a String variable.
     *
     * @param fileDir
     *            the directory path specified by the user
     * @param fileName
     *            the name entered by the user
     * @param fileExtension
     *            the file extension specified by the user
     *
     * @return the text file parsed into a String variable
     */
    public static String fileToString(String fileDir, String fileName,
	    String fileExtension) {
	// The timestamps and the line counter are computed but not returned or logged.
	JLogTimestamp startJLogTimeStamp, endJLogTimeStamp;
	startJLogTimeStamp = new JLogTimestamp(System.currentTimeMillis());

	BufferedReader sourcefileReader;
	FileReader sourcefile;
	StringBuilder strBuffer = new StringBuilder();
	String line;
	int ctr = 0;

	sourcefileReader = null;
	line = null;
	try {
	    // Path is fileDir + separator + fileName + "." + fileExtension; for example "a", "b",
	    // "txt" gives "a/b.txt" on Unix.
	    sourcefile = new FileReader(fileDir + FILE_SEPARATOR + fileName
		    + DOT + fileExtension);
	    sourcefileReader = new BufferedReader(sourcefile);

	    while ((line = sourcefileReader.readLine()) != null) {
		strBuffer.append(line);
		strBuffer.append("\n");
		ctr++;
	    }
	    sourcefileReader.close();
	} catch (FileNotFoundException e) {
	    // Errors are shown to the user and the text read so far, possibly empty, is returned.
	    MessageDisplay.showErrorMessage(FILE_NOT_FOUND + " " + fileDir
		    + FILE_SEPARATOR + fileName + DOT + fileExtension,
		    FILE_SYSTEM_UTIL_ERROR, null);
	} catch (IOException e) {
	    try {
		sourcefileReader.close();
	    } catch (Exception e2) {
		/* Do nothing */
	    }
	    MessageDisplay.showErrorMessage(IO_EXCEPTION + " " + fileDir
		    + FILE_SEPARATOR + fileName + DOT + fileExtension,
		    FILE_SYSTEM_UTIL_ERROR, null);
	}

	endJLogTimeStamp = new JLogTimestamp(System.currentTimeMillis());

	return strBuffer.toString();
    } // end fileToString

    public static String getFileSeparator() {
	return FILE_SEPARATOR;
    } // end getfileSeparator

    /**
     * Returns "Unicode" when the first two bytes are a byte order mark FF FE or FE FF, otherwise
     * the platform default from file.encoding.
     */
    public static String getGuessedEncoding(String filename) {
	String encoding = System.getProperty("file.encoding");
	final int Unicode = 1;
	final int Unknown = 2;
	int type = Unknown;
	byte bom[] = new byte[2];
	PushbackInputStream pin = null;
	try {
	    FileInputStream fileInputStream = new FileInputStream(filename);
	    
	    pin = new PushbackInputStream(fileInputStream, 2);
	    
	    // Files shorter than two bytes keep the default encoding.
	    if (pin.available() >= 2) {
		pin.read(bom, 0, 2);
		int ch1 = bom[0];
		// Java bytes are signed, so adding 256 maps for example -1 back to 0xff for the
		// comparison.
		if (ch1 < 0) {
		    ch1 += 256;
		}
		int ch2 = bom[1];
		if (ch2 < 0) {
		    ch2 += 256;
		}
		
		if ((ch1 == 0xff && ch2 == 0xfe) || (ch1 == 0xfe && ch2 == 0xff)) {
		    encoding = "Unicode";
		    type = Unicode;
		} else {
		    type = Unknown;
		}

		// The bytes are pushed back only into this stream, which is then closed; the caller
		// reopens the file.
		pin.unread(bom);
	    }
	    pin.close();
	} catch (FileNotFoundException fnfe) {
	    FatalExceptionManager.handle(new CompassOperationException(
		    filename, fnfe));
	} catch (IOException ioe) {
	    FatalExceptionManager.handle(new CompassOperationException(
		    filename, ioe));
	}

	return (encoding);
    }

    /**
     * Reads in a given property file and returns the resulting properties
     * object.
     *
     * @param propertyFilename
     *            the path of the property file
     *
     * @return a properties object encapsulating the properties in the file
     * @throws FileNotFoundException
     */
    public static Properties getProperties(String propertyFilename)
	    throws FileNotFoundException {
	// A missing file throws FileNotFoundException to the caller; a read failure shows a message
	// and returns the properties loaded so far.
	Properties properties = new Properties();
	FileInputStream in;
	in = new FileInputStream(propertyFilename);

	try {
	    properties.load(in);
	} catch (IOException e) {
	    MessageDisplay.showErrorMessage(IO_EXCEPTION,
		    FILE_SYSTEM_UTIL_ERROR, null);
	} finally {
	    try {
		in.close();
	    } catch (IOException e) {
		MessageDisplay.showErrorMessage(IO_EXCEPTION,
			FILE_SYSTEM_UTIL_ERROR, null);
	    }
	}
	return properties;
    } // end getProperties

    /**
     * List the contents of a directory by returning just the file names (but
     * just the portion of the file name without the extension) at the given
     * path.
     * 
     * @param directoryPath
     *            the given path
     * @param fileExtension
     *            the given file extension
     * 
     * @return a list of the given directory's contents' basenames
     */
    public static final String[] listDirContent(String directoryPath,
	    String fileExtension) {
	File f = new File(directoryPath);
	String[] result = f.list(new DirectoryFilter(fileExtension));

	// remove extension
	if (result != null) {
	    int length = result.length;
	    // The extra 1 is the dot before the extension: "screen.xml" with "xml" loses 4 characters
	    // and gives "screen".
	    int extensionLength = fileExtension.length() + 1;
	    for (int i = 0; i < length; i++) {
		result[i] = result[i].substring(0, result[i].length()
			- extensionLength);
	    }
	}
	// Null when the path is not a directory or cannot be listed.
	return result;
    } // end listDirContent

    /**
     * Converts a text string into a file with a specified filename.
     *
     * @param buffer
     *            the text string
     * @param absoluteFileName
     *            the filename with absolute file path
     * @param pfileEncoding
     *            the file's encoding
     */
    public static void stringToFile(String buffer, String absoluteFileName,
	    String pfileEncoding) {
	String lineToWrite;
	try {
	    lineToWrite = null;
	    FileOutputStream fos = null;
	    BufferedOutputStream bos = null;
	    OutputStreamWriter osw = null;

	    String lineSep = Environment.LINE_SEPARATOR;

	    // open a buffered writer with the specified file name
	    fos = new FileOutputStream(absoluteFileName);
	    bos = new BufferedOutputStream(fos);
	    osw = new OutputStreamWriter(bos, pfileEncoding);

	    // StringTokenizer skips empty tokens, so blank lines in the buffer are not written.
	    StringTokenizer descToken = new StringTokenizer(buffer, "\n");

	    while (descToken.hasMoreTokens()) {
		lineToWrite = descToken.nextToken();
		osw.write(lineToWrite);
		// Each line ends with the platform line separator from Environment instead of "\n".
		osw.write(lineSep);
	    }
	    osw.close();

	} catch (FileNotFoundException e) {
	    FatalExceptionManager.handle(new CompassOperationException(
		    absoluteFileName, e));
	} catch (IOException e) { // catch output exception
	    FatalExceptionManager.handle(new CompassOperationException(
		    absoluteFileName, e));
	}

    } // end stringToFile

    /**
     * This function converts a String variable into a text file output.
     *
     * @param buffer
     *            the String variable
     * @param fileDir
     *            the directory represented as a string
     * @param fileName
     *            a string representing the file name
     * @param fileExtension
     *            a string representing the file extension type
     */
    public static void stringToFile(String buffer, String fileDir,
	    String fileName, String fileExtension) {
	BufferedReader br;

	PrintStream outFile;
	JLogTimestamp startJLogTimeStamp, endJLogTimeStamp;

	String line; // read in line

	try {

	    // print out start time
	    startJLogTimeStamp = new JLogTimestamp(System.currentTimeMillis());
	    System.out.println("Start TF : " + startJLogTimeStamp);

	    int ctr = 0;
	    br = null;
	    line = null;

	    // copy the buffer line by line into the specified file
	    br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(
		    buffer.getBytes())));
	    outFile = new PrintStream(new BufferedOutputStream(
		    new FileOutputStream(fileDir + FILE_SEPARATOR + fileName
			    + DOT + fileExtension)));
	    while ((line = br.readLine()) != null) {
		// println writes the PrintStream's line separator after every line, including the last.
		outFile.println(line);
		ctr++;
	    }

	    outFile.close();

	    // print out end time and line count
	    endJLogTimeStamp = new JLogTimestamp(System.currentTimeMillis());
	    System.out.println("End TF : " + endJLogTimeStamp + " Lines : "
		    + ctr);

	} catch (FileNotFoundException e) {
	    MessageDisplay.showErrorMessage(FILE_NOT_FOUND,
		    FILE_SYSTEM_UTIL_ERROR, null);
	} catch (IOException e) {
	    MessageDisplay.showErrorMessage(IO_EXCEPTION,
		    FILE_SYSTEM_UTIL_ERROR, null);
	}
    } // end stringToFile
}
