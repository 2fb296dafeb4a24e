/*
 * Wraps a QsamInputStream opened at construction and turns its null end-of-file result into the
 * marker string "EOF".
 */
package com.cr.compass.util.qsamaccess;

/**
 * Reads a file line by line through a QsamInputStream and
 * returns "EOF" once the end of the file is reached.
 */
public class QsamReader {

	// Field
	private QsamInputStream qsamInputStream;

	public QsamReader(String aFileName) {
		init(aFileName);
	}
	public QsamReader(String aFileName, String anEncoding) {
		init(aFileName, anEncoding);
	}

	public QsamInputStream getQsamInputStream() {
		return qsamInputStream;
	}

	private void init(String aFileName) {
		setQsamInputStream(new QsamInputStream(aFileName));
	}
	private void init(String aFileName, String anEncoding) {
		setQsamInputStream(new QsamInputStream(aFileName, anEncoding));
	}

	public static void main(String argArr[]) {
		QsamReader tmpReader = new QsamReader("lakemnt\\csp");
		String tmpStr = "";
		tmpStr = tmpReader.nextLine();
		
		do {
			System.out.println ("Line: " + tmpStr);
			tmpStr = tmpReader.nextLine();
		} while (tmpStr != "EOF");
	}

	/**
	 * Returns the next line, or "EOF" once the file is exhausted, or null when the stream was
	 * never opened, since getLine then throws and the error is only printed. A line whose text is
	 * exactly EOF reads the same as the end.
	 */
	public String nextLine() {
		String tmpString = null;
		
		try {
			tmpString = getQsamInputStream().getLine();
			if (tmpString == null){
				tmpString = "EOF"; 
			}
		} catch (Exception e) {
			noteError(e);
		}
		
		return tmpString;
	}


	private void noteError(Exception e) {
		System.out.println("ERROR: " + this.toString() + ", ErrorMessage: " + e.getMessage());
	}

	private void setQsamInputStream(QsamInputStream aQsamFile) {
		qsamInputStream = aQsamFile;
	}



}
