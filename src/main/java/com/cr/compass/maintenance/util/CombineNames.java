/*
 * Builds new lists of locale-tagged names by concatenating existing ones. Each overload walks one
 * source of tuples and yields one new tuple per element, in source order, keeping that element's
 * locale. Overloads that join two persistents or two iterators put a single space between the
 * parts. Overloads that join with a plain string add no separator. Each overload returns an
 * iterator over a freshly built list, and any iterator argument is used up.
 */
package com.cr.compass.maintenance.util;

import com.cr.compass.pool.LocaleValueTuple;
import com.cr.compass.pool.Persistent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Combines localized names of persistents, plain strings and name iterators
 *  into new per-locale name tuples.
 */
public class CombineNames {
	/**
	 * Locales come only from pobj1; pobj2 is asked for each of those locales. String concatenation
	 * turns a null name into the text "null".
	 */
	public static Iterator<LocaleValueTuple> combineNames(Persistent pobj1, Persistent pobj2){
		List<LocaleValueTuple> combiList = new ArrayList<LocaleValueTuple>();
		Iterator<LocaleValueTuple> it = pobj1.getNames();
		while (it.hasNext()) {
			LocaleValueTuple aTuple = it.next();
			Locale locale = aTuple.getLocaleValue();
			String value = aTuple.getValue();
			String value2 = pobj2.getName(locale);
			String newValue = value + " " + value2; 
			LocaleValueTuple newTuple = new LocaleValueTuple(locale, newValue);
			combiList.add(newTuple);
		}
		return combiList.iterator();
	}

	public static Iterator<LocaleValueTuple> combineNames(Persistent pobj, String name){
		List<LocaleValueTuple> combiList = new ArrayList<LocaleValueTuple>();
		Iterator<LocaleValueTuple> it = pobj.getNames();
		while (it.hasNext()) {
			LocaleValueTuple aTuple = it.next();
			Locale locale = aTuple.getLocaleValue();
			String value = aTuple.getValue();
			// With a value of "Car" and a name of "-copy", the result is "Car-copy"; any separator
			// must already be part of name.
			String newValue = value + name; 
			LocaleValueTuple newTuple = new LocaleValueTuple(locale, newValue);
			combiList.add(newTuple);
		}
		return combiList.iterator();
	}

	public static Iterator<LocaleValueTuple> combineNames(String name, Persistent pobj){
		List<LocaleValueTuple> combiList = new ArrayList<LocaleValueTuple>();
		Iterator<LocaleValueTuple> it = pobj.getNames();
		while (it.hasNext()) {
			LocaleValueTuple aTuple = it.next();
			Locale locale = aTuple.getLocaleValue();
			String value = aTuple.getValue();
			// The plain string is prepended here, so a name of "New " and a value of "Car" give
			// "New Car".
			String newValue = name + value; 
			LocaleValueTuple newTuple = new LocaleValueTuple(locale, newValue);
			combiList.add(newTuple);
		}
		return combiList.iterator();
	}

	public static Iterator<LocaleValueTuple> combineNames(String name, Iterator<LocaleValueTuple> it){
		List<LocaleValueTuple> combiList = new ArrayList<LocaleValueTuple>();
		while (it.hasNext()) {
			LocaleValueTuple aTuple = it.next();
			Locale locale = aTuple.getLocaleValue();
			String value = aTuple.getValue();
			String newValue = name + value; 
			LocaleValueTuple newTuple = new LocaleValueTuple(locale, newValue);
			combiList.add(newTuple);
		}
		return combiList.iterator();
	}

	public static Iterator<LocaleValueTuple> combineNames(Iterator<LocaleValueTuple> it, String name){
		List<LocaleValueTuple> combiList = new ArrayList<LocaleValueTuple>();
		while (it.hasNext()) {
			LocaleValueTuple aTuple = it.next();
			Locale locale = aTuple.getLocaleValue();
			String value = aTuple.getValue();
			String newValue = value + name; 
			LocaleValueTuple newTuple = new LocaleValueTuple(locale, newValue);
			combiList.add(newTuple);
		}
		return combiList.iterator();
	}

	/**
	 * it2 is indexed by locale first, so each element of it1 is matched with a single map lookup.
	 * If it2 repeats a locale, its last tuple wins. Locales found only in it2 are dropped from the
	 * result.
	 */
	public static Iterator<LocaleValueTuple> combineNames(Iterator<LocaleValueTuple> it1, Iterator<LocaleValueTuple> it2){
		Map<Locale, LocaleValueTuple> tupleMap = new HashMap<Locale, LocaleValueTuple>();
		while (it2.hasNext()) {
			LocaleValueTuple aTuple = it2.next();
			tupleMap.put(aTuple.getLocaleValue(), aTuple);
		}
		List<LocaleValueTuple> combiList = new ArrayList<LocaleValueTuple>();
		while (it1.hasNext()) {
			LocaleValueTuple aTuple = it1.next();
			Locale locale = aTuple.getLocaleValue();
			String value = aTuple.getValue();
			LocaleValueTuple aLocaleValueTuple = tupleMap.get(locale);
			String value2 = null;
			if ( aLocaleValueTuple != null){
				value2 = aLocaleValueTuple.getValue(); 
			}
			// When it2 has no tuple for this locale, value2 stays null, so "Car" becomes "Car
			// null".
			String newValue = value + " " + value2; 
			LocaleValueTuple newTuple = new LocaleValueTuple(locale, newValue);
			combiList.add(newTuple);
		}
		return combiList.iterator();
	}
}
