package com.cr.compass.util.csvaccess;

import com.cr.compass.util.objectmanagement.LocalException;
import com.cr.compass.util.qsamaccess.QsamReader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * This API represents the access to source data files in the extract format.
 * This format is defined in file *.dbextract.meta.properties
 */
public class ExtractFile {


	/**
	 * Filled by readMetaFile in the order of the dbextract.N entries; each call appends, so
	 * reading a meta file twice lists its extract files twice.
	 */
	private static ArrayList<ExtractFile> extractFiles = new ArrayList<ExtractFile>();
	
	private static String metaFilename = null;
	private static String metaFileEncoding = null;

	private String extractFilename = null;
	private String extractFileEncoding = null;

	private ExtractTable extractTable = null;
	private String dbDescr = null;

	private ArrayList<String> columns = new ArrayList<String>();
	
	/**
	 * Contructor of a single extract-file
	 * @throws LocalException 
	 */
	private ExtractFile( String extractFilename, String extractFileEncoding ) throws LocalException {
		this.extractFilename = extractFilename;
		this.extractFileEncoding = extractFileEncoding;
		// The whole data file is read here, so constructing an ExtractFile costs one full pass
		// over its extract file.
		createTable();
	}
	
	/**
	 * Table of Extract data from an extract file
	 */
    private void createTable() throws LocalException {
    	
		// Das einfache Einlesen aus der csv-Datei	
		System.out.println( "reading: " + this.extractFilename + " (encoding: " + this.extractFileEncoding + ")" );
	    QsamReader dataFile = new QsamReader( this.extractFilename, this.extractFileEncoding );
	    String nextLine = dataFile.nextLine();
		// A file with no first line cannot give a title line, so it is rejected before the table
		// is built.
		if(nextLine == null) {
			throw new LocalException( "file access do not work" );
		}
		this.extractTable = new ExtractTable( new ExtractLine(nextLine) );
	    // The loop stops only when the reader returns the very "EOF" string instance, because !=
	    // compares references.
	    for(nextLine = dataFile.nextLine(); nextLine != "EOF"; nextLine = dataFile.nextLine() ) {
	    	extractTable.addExtractLine( new ExtractLine(nextLine) );
	    }

    }

	public String getDbDescr() {
		return this.dbDescr;
	}

	public ExtractTable getExtractTable() {
		return this.extractTable;
	}
	
	/**
	 * Return index of column-totken which end with given string
	 */
	public int getIndexOf( String subStr ) {
		// Returns columns.size() when no column ends with subStr, so callers must check the result
		// against the column count.
		int index = 0;
		for( ; index < this.columns.size(); index++ ) {
			if( this.columns.get(index).endsWith( subStr ) ) {
				break;
			}
		}
		return index;
	}

	/**
	 * Return index of column-totken which equals ID
	 * token with content ID is needed
	 */
	public int getIndexOfId() {
		// Like getIndexOf, a missing "Id" column gives columns.size(), not -1.
		int index = 0;
		for( ; index < this.columns.size(); index++ ) {
			if( this.columns.get(index).equalsIgnoreCase( "Id" ) ) {
				break;
			}
		}
		return index;
	}

	
	public static Iterator<ExtractFile> iterator() {
		return extractFiles.iterator();
	}


	/**
	 * Read of meta-file from Disk
	 * and associate it with data file, filling out column descriptor
	 * @throws LocalException 
	 */
	public static void readMetaFile( String metaFilename, String metaFileEncoding ) throws LocalException {

		ExtractFile.metaFilename = metaFilename;
		ExtractFile.metaFileEncoding = metaFileEncoding;

		// Meta-Daten haben wir die folgenden
		int countSource = 0;
		
		// Die Metadaten werden mit der Standard-Java-Klasse gelesen
		System.out.println( "reading: " + ExtractFile.metaFilename );
		Properties props = new Properties();
		try {
			props.load( new FileInputStream( ExtractFile.metaFilename ) );
		}
		catch (FileNotFoundException e) {
			throw new LocalException( e, ExtractFile.metaFilename );
		}
		catch (IOException e) {
			throw new LocalException( e, ExtractFile.metaFilename );
		}

		try {
			// A missing dbextract.count passes null to parseInt, which also throws
			// NumberFormatException and is reported under the key name.
			countSource = Integer.parseInt( props.getProperty( "dbextract.count" ) );
		} catch( NumberFormatException exc ) {
			throw new LocalException( exc, "dbextract.count" );
		}
	    for( int sourceIndex = 1; sourceIndex <= countSource; sourceIndex++ ) {
			String filename = props.getProperty( "dbextract." + sourceIndex + ".filename" ).trim();
			
			// The extract file is read before dbdescr and the columns are set, so createTable
			// cannot use them; the meta encoding is reused for every data file.
			ExtractFile extractFile = new ExtractFile( filename, ExtractFile.metaFileEncoding );
			ExtractFile.extractFiles.add( extractFile );
			extractFile.dbDescr = props.getProperty( "dbextract." + sourceIndex + ".dbdescr" );
			// Unlike dbextract.count, a bad column count is not wrapped and escapes as
			// NumberFormatException.
			int countColumns = Integer.parseInt( props.getProperty( "dbextract." + sourceIndex + ".column.count" ) );
		    for( int columnIndex = 1; columnIndex <= countColumns; columnIndex++ ) {
				String column = props.getProperty( "dbextract." + sourceIndex + ".column." + columnIndex );
				extractFile.columns.add( column );
		    }
	    	
	    }
		
	}
	
}
