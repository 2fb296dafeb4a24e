/*
 * Opens a named file as a byte stream decoded with a given charset and hands it out line by line
 * through a BufferedReader. Construction problems such as a missing file or an unknown charset
 * name are printed, not thrown, and leave the reader null, so every later getLine call throws
 * instead. The one-argument constructor uses the JVM's file.encoding property as the charset. main
 * is a manual check that writes a test line and reads lines back.
 */
package com.cr.compass.util.qsamaccess;

import com.cr.compass.log.JLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * Reads a text file line by line using a given character encoding.
 */
public class QsamInputStream {

	// Field
	private BufferedReader bufferedReader;
	private String fileName = "csp";
	private FileReader fileReader;

	// Constructor
	public QsamInputStream(String theFileName) {
		this(theFileName, System.getProperty("file.encoding"));
	}

	// Constructor
	public QsamInputStream(String theFileName, String anEncoding) {
		super();
		try {
			setFileName(theFileName);
			init(anEncoding);
		} catch (Exception e) {
			noteError(e);
		}
	}

	/**
	 * Closes the file; does nothing if construction failed.
	 */
	public void close() {
		try {
			if (getBufferedReader() != null) {
				getBufferedReader().close();
			}
		} catch (Exception e) {
			noteError(e);
		}
	}

	private BufferedReader getBufferedReader() {
		return bufferedReader;
	}

	private String getFileName() {
		return fileName;
	}

	private FileReader getFileReader() {
		return fileReader;
	}

	/**
	 * Returns null at end of file and also after a read error, which is only printed; it throws
	 * only when the reader was never created.
	 */
	public String getLine() throws Exception {
		String tmpString = null;

		if (getBufferedReader() == null) {
			throw new Exception("Reader is not inialized");
		}

		try {
			tmpString = getBufferedReader().readLine();
		} catch (Exception e) {
			noteError(e);
		}

		return tmpString;
	}

	private void init(String anEncoding) throws Exception {
		File tmpFile = null;
		FileInputStream fis = null;
		InputStreamReader reader = null;
		BufferedReader tmpBuffReader = null;

		tmpFile = new File(fileName);
		// The existence check turns a missing file into a FileNotFoundException carrying the
		// canonical path, which the constructor prints.
		if (tmpFile.exists()) {
			fis = new FileInputStream(tmpFile);
		} else {
			throw new FileNotFoundException(tmpFile.getCanonicalPath());
		}
		// The charset is looked up by name here; an unknown name throws, and the constructor
		// prints it like a missing file.
		reader = new InputStreamReader(fis, anEncoding);
		tmpBuffReader = new BufferedReader(reader);
		setBufferedReader(tmpBuffReader);

	}

	public static void main(String argArr[]) {
		QsamInputStream qsamfile;

		qsamfile = new QsamInputStream("testfile1.txt");
		qsamfile.test();
		qsamfile = new QsamInputStream("testfile1.txt", "ASCII");
		qsamfile.test_encoding();
		qsamfile = new QsamInputStream("testfile2.txt", "Unicode");
		qsamfile.test_encoding();
	}

	private void noteError(Exception e) {
		// Writes to standard output rather than to JLog, as this object's toString followed by
		// JLog's rendering of the exception.
		System.out.println("ERROR: " + this.toString() + JLog.getExceptionMessage(e, "\n", ""));
	}

	private void setBufferedReader(BufferedReader aBufferedReader) {
		bufferedReader = aBufferedReader;
	}

	private void setFileName(String theFileName) {
		fileName = theFileName;
	}

	private void setFileReader(FileReader aFileReader) {
		fileReader = aFileReader;
	}

	private void test() {
		FileWriter fw;
		BufferedWriter bw;
		PrintWriter pw;
		String myLine = "Testzeile";

		try {
			fw = new FileWriter(getFileName());
			bw = new BufferedWriter(fw);
			pw = new PrintWriter(bw);
			pw.print(myLine);
			pw.close();
			bw.close();
			fw.close();
			System.out.println("Test: " + this.getLine());
		} catch (Exception e) {
			noteError(e);
		}
	}

	private void test_encoding() {
		try {
			System.out.println("Test: " + this.getLine());
		} catch (Exception e) {
			noteError(e);
		}
	}
}
