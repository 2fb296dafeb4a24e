package com.cr.compass.util.dbextract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Diese Klasse verkapselt den Inhalt einer Gruppe von Attributen in einem Stringbuffer. 
 * Die einzelnen Elemente werden mit dem Quote-Zeichen eingeschlossen und durch den 
 * Starttext voneinander getrennt. 
 * Wurde ein entsprechendes Objekt schon früher erzeugt, so wird es wiederverwendet.
 */
public class TypeLineElement {
	

	private StringBuffer textLine = null;
		
	/**
	 * This is a cache keyed by text, separate flag, count and startText. The quote character is
	 * not part of the key, so a call that differs only in quote gets the earlier line back.
	 */
	private static HashMap<String, TypeLineElement> objectList = new HashMap<String, TypeLineElement>();
	
	/**
	 * Konstruktor
	 */
	private TypeLineElement(){	
		super();
		textLine = new StringBuffer();
	}
	
	/**
	 * Returns the cached line for matching arguments, and builds and stores one otherwise.
	 */
	public static TypeLineElement create(StringBuffer str, boolean separate, int count, String startText, char quote){
		TypeLineElement f = null;
		StringBuffer id = null;
				
		id = new StringBuffer();
		id.append(str);
		id.append(String.valueOf(separate));
		id.append(String.valueOf(count));
		id.append(startText);
		String key = id.toString();

		if (objectList.containsKey(key)){
			f = objectList.get(key);
		} else {
			f = new TypeLineElement();
			f.init(str, separate, count, startText, quote);
			objectList.put(key, f);
		}
		return f;
	}


	/**
	 * Baut die Zeile aus den (ggf. aufgeteilten) Elementen auf.
	 * 
	 * @param str
	 * @param separate
	 * @param count
	 * @param startText
	 * @param quote
	 */
	private void init(StringBuffer str, boolean separate, int count, String startText, char quote){

		ArrayList fields = null;
		Object field = null;
		boolean start = true;
		
		if (separate == true){
			fields =  trySeparation(str, count, quote);
		} else{
			fields = new ArrayList();
			fields.add(str);
		}
		Iterator iter = fields.iterator();
		while(iter.hasNext()){
			field = iter.next();
			if (start == true) {
				textLine.append(quote);
				textLine.append(field);
				textLine.append(quote);
				start = false;
			} else {
				textLine.append(startText);
				textLine.append(quote);
				textLine.append(field);
				textLine.append(quote);
			}
		}
	}
	
	public String toString(){
		return this.textLine.toString();
	}

	/**
	 * Entfernt alle Quote-Zeichen aus dem Text und zerlegt ihn in count Elemente.
	 * Texte mit "IF", "THEN" und "ELSE" werden nicht geteilt. Ein einzelnes ":" 
	 * trennt den vorderen Teil als eigenes Element ab. Führende Zahlen werden 
	 * abgetrennt, Fließkommazahlen dabei auf zwei Nachkommastellen gekürzt. 
	 * Fehlende Elemente werden mit "*" aufgefüllt.
	 * 
	 * @param array
	 * @param count
	 * @param quote
	 * @return ArrayList
	 */
	private ArrayList trySeparation(StringBuffer array, int count, char quote) {
		String source = array.toString();
		String separator = null;
		int position = 0;
		boolean geUma = false;
		boolean geWeAre1 = false;
		boolean geIf = false;
		boolean gePoint = false;
		int lastPoint = 0;
		String pattern = null;
		String answer = "";
		
		ArrayList list = new ArrayList();		
		
		// Every occurrence of the quote character is removed first, so embedded quotes cannot
		// break the enclosing quotes.
		do {
			separator = String.valueOf(quote);
			position = source.indexOf(separator);
			if (position > -1) {
				source = source.substring(0, position) + source.substring(position + 1);
			}
		} while (position > -1);
		
		position = source.indexOf(":");
		lastPoint = source.lastIndexOf(":");
		if ((source.indexOf("IF") > -1) && (source.indexOf("THEN") > -1) && (source.indexOf("ELSE") > -1)) {
			geIf = true;
		} else if ((position > 0) && (position == lastPoint)) {
			geUma = true;
		} 
		for (int i = 0; i < count; i++) {
			// An IF/THEN/ELSE text or a count of 1 keeps the whole text as the first element and
			// fills the rest with "*".
			if ((geIf == true) || (count == 1)) {
				if (i == 0) {
					list.add(source);
					answer = "*";
				} else {
					list.add(answer);
					answer = "*";
				}
			} else {
				if (i == 0) {
					if (geUma == true) {
						pattern = source.substring(0,position).trim();
						// This skips the colon and the one character after it, which assumes a
						// single space follows.
						answer = source.substring(Math.min(position + 2, source.length()));
						list.add(pattern);
						pattern = null;
						// This extra increment counts the element just added, so the loop makes
						// one element fewer.
						i++;
					} else {
						answer = source;
					}
				}
				position = answer.indexOf(" ");
				if (position > 0) {
					try {
						Integer.parseInt(answer.substring(0,position));
						geWeAre1 = true;
						gePoint = false;
					} catch (NumberFormatException e) {
						geWeAre1 = false;
					}
					if (geWeAre1 == false) {	
						try {
							Float.parseFloat(answer.substring(0, position));		
							gePoint = true;
						} catch (NumberFormatException e1) {			
							gePoint = false;	
						}					
					}
				} else {
					geWeAre1 = false;
				}
				//wenn Zahl und noch nicht alle Sätze gebildet wurden
				if (position > 0 && i + 1 < count && (geWeAre1 == true || gePoint == true)) {				
					if (gePoint == true) {
						pattern = answer.substring(0, position);												
						int position1 = pattern.indexOf(".");
						// höchstens zwei Nachkommastellen
						if (pattern.length() > position1 + 3){
							// "12.3456 mg" gives "12.34". A float without a dot, such as "1e5",
							// gives position1 -1 and is cut to its first two characters.
							pattern = pattern.substring(0, position1 + 3);
						}
						list.add(pattern);						
					} else {
						list.add(answer.substring(0, position));
					}
					answer = answer.substring(position + 1);
				} else {
					list.add(answer);
					answer = "*";
				}
			}
		}
				
		return list;
	}
}
