package com.cr.compass.util.csvaccess;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * A single line of the records in an extract file
 */
public class ExtractLine {
	
	/**
	 * Always the same length as countTokens; both change only in appendToken.
	 */
	private ArrayList<String> lineList = new ArrayList<String>();
	
	private int countTokens = 0;

	
	public ExtractLine( String line ) {
		init( line );
	}
	
	/**
	 * Add a token to the linelist
	 */
	public void appendToken( String token ) {
		this.lineList.add( token );
		this.countTokens++;
	}
	
	public int getCountTokens() {
		return this.countTokens;
	}
	
	/**
	 * Returns the token at the given index of the linelist
	 */
	public String getTokenAt( int index ) {
		String token = null;
		token = this.lineList.get( index );
		return token;
	}

	/**
	 * Create list of token on a single line 
	 */
	private void init( String line ) {

		// The ";" delimiters are returned as tokens, so an empty field before the first delimiter
		// or between two is kept as an empty token; for "a;;b" the tokens are "a", "" and "b".
		StringTokenizer tokenizer = new StringTokenizer( line, ";", true );
		boolean afterDelim = true;
		while( tokenizer.hasMoreTokens() ) {
			String token = tokenizer.nextToken();
			if( token.equals( ";" ) ) {
				if( afterDelim ) {
					appendToken( "" );
				}
				afterDelim = true;
				continue;
			}
			afterDelim = false;
			token = token.trim();
			// After trim() no leading space remains, so the quotes are stripped next; every
			// leading and trailing quote goes, so "\"\"x\"\"" becomes "x".
			while( token.startsWith( " " ) ) {
				token = token.substring( 1 );
			}
			while( token.startsWith( "\"" ) ) {
				token = token.substring( 1 );
			}
			while( token.endsWith( "\"" ) ) {
				token = token.substring( 0, token.length() - 1 );
			}
			appendToken( token );
		}
		
	}

	public Iterator<String> iterator() {
		return this.lineList.iterator();
	}
	
	/**
	 * Return of complete line with ", " between the token 
	 */
	@Override
	public String toString() {
		// Returns null for a line with no tokens; "a", "b" gives "a, b".
		String line = null;
		for( int index = 0; index < getCountTokens(); index++ ) {
			if( index > 0 ) {
				line += ", " + getTokenAt( index );
			} else {
				line = getTokenAt( index );
			}
		}
		return line;
	}

	/**
	 * With quote "'" and delim ";" the tokens a and b give "'a';'b'"; a line without tokens gives
	 * null.
	 */
	public String toString( String quote, String delim ) {
		String line = null;
		for( int index = 0; index < getCountTokens(); index++ ) {
			if( index > 0 ) {
				line += delim + quote + getTokenAt( index ) + quote;
			} else {
				line = quote + getTokenAt( index ) + quote;
			}
		}
		return line;
	}


}
