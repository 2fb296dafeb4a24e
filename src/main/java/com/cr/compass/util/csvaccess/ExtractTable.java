package com.cr.compass.util.csvaccess;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Table of lines in the extract file
 */
public class ExtractTable {

	/**
	 * List of record of an extract file
	 */
	private ArrayList<ExtractLine> extractLineList = new ArrayList<ExtractLine>();
	/**
	 * Always equal to extractLineList.size().
	 */
	private int countentries = 0;

	/**
	 * Contructor from first Line
	 */
	public ExtractTable( ExtractLine firstLine ) {
		// The first line added is the title line that getTitleLine and iterator rely on.
		addExtractLine( firstLine );
	}

	/**
	 * Add line to tab
	 */
	public void addExtractLine( ExtractLine line ) {
		this.extractLineList.add( line );
		this.countentries++;
	}
	
	public int getCountEntries() {
		return this.countentries;
	}

	/**
	 * Find index of a token in the first line of extract file
	 */
	public int getIndexOfTitleToken( String text ) {
		// Compares case-insensitively and returns the first match, or -1 when no title matches.
		int indexOfTitleToken = 0;
		ExtractLine titles = getTitleLine();
		for( Iterator<String> tokenIt = titles.iterator(); tokenIt.hasNext(); ) {
			String title = tokenIt.next();
			if( title.equalsIgnoreCase( text ) ) {
				break;
			}
			indexOfTitleToken++;
		}
		if( indexOfTitleToken == titles.getCountTokens() ) {
			indexOfTitleToken = -1;
		}
		return indexOfTitleToken;
	}

	/**
	 * Find line with token.at(index) equals given text;
	 * without a match the last line is returned
	 */
	public ExtractLine getLine( int index, String text ) {
		ExtractLine line = null;
		// The title line is searched too, so a title equal to text can be returned; a line shorter
		// than index+1 tokens throws IndexOutOfBoundsException.
		for( Iterator<ExtractLine> lineIt = this.extractLineList.iterator(); lineIt.hasNext(); ) {
			String value = null;
			line = lineIt.next();
			value = line.getTokenAt( index );
			if( value.equalsIgnoreCase( text ) ) {
				break;
			}
		}
		return line;
	}

	/**
	 * Returns first of all extract lines; this is the title(head) line are the names for all columnselements
	 */
	public ExtractLine getTitleLine() {
		return this.extractLineList.get(0);
	}

	/**
	 *  LineIterator of lines of all records exept the first, which contains the name of the columns
	 */
	public Iterator<ExtractLine> iterator() {
		// Copies the list so that dropping the title line leaves the table unchanged.
		ArrayList<ExtractLine> lines = new ArrayList<ExtractLine>( this.extractLineList );
		lines.remove(0);
		return lines.iterator();
	}

	/**
	 * LineIterator of all record lines
	 * 
	 */
	public Iterator<ExtractLine> iteratorWithTitle() {
		return this.extractLineList.iterator();
	}


}
