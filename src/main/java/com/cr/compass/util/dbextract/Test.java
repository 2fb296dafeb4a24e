/*
 * Runs manual console checks of TypeLineElement.create, printing the quoted, ";"-separated line
 * built from several sample texts. main calls the check and ignores its result, which is always
 * true.
 */
package com.cr.compass.util.dbextract;

public class Test {

	/**
	 * Konstruktor 
	 */
	public Test() {
		super();
	}
	
	/**
	 * Main-Methode
	 * 
	 * @param args
	 */
	public static void main(String args[]) {
		boolean result = true;
		result = Test.testTypeLineElement();
	}
	
	/**
	 * Führt einen Test der Klasse TypeLineElement durch
	 * 
	 * @return boolean 
	 */
	public static boolean testTypeLineElement() {				
		
		TypeLineElement test = null;
		boolean separation = true;
		int maxElements = 3;		
		StringBuffer id = null;
		
		id = new StringBuffer("IF(((DERIVED time elapsed consolidated OF Disorder consolidated Current)>= 12 Month(s)))THEN(general Practitioner Report (single))ELSE(refer: disorder to be checked)UNKNOWN(proposal-incompleteness reaction)");
		// With a count of 2, "3 weeks" splits its leading integer off and prints "3";"weeks".
		StringBuffer id1 = new StringBuffer("3 weeks");
		// The single colon splits the text, and the rest is not numeric, so with a count of 3 the
		// result is "refer";"drug not found";"*".
		StringBuffer id2 = new StringBuffer("refer: drug not found");
		StringBuffer id3 = new StringBuffer("loading: 4 %o");
		String elemSep = new String(";");
		char quote = '"';
		test = TypeLineElement.create(id, separation, maxElements, elemSep, quote);
		System.out.println(test.toString());
		test = TypeLineElement.create(id1, separation, maxElements - 1, elemSep, quote);
		System.out.println(test.toString());
		test = TypeLineElement.create(id2, separation, maxElements, elemSep, quote);
		System.out.println(test.toString());		
		test = TypeLineElement.create(id3, separation, maxElements - 1, elemSep, quote);
		System.out.println(test.toString());
		// With a count of 3, the number also splits off, giving "loading";"4";"%o", whereas a
		// count of 2 gives "loading";"4 %o".
		test = TypeLineElement.create(id3, separation, maxElements, elemSep, quote);
		System.out.println(test.toString());
		// The text, count and separator match the earlier call, so create returns the cached
		// instance from the earlier call.
		test = TypeLineElement.create(id3, separation, maxElements - 1, elemSep, quote);
		System.out.println(test.toString());
		return true;
	}
	
}
