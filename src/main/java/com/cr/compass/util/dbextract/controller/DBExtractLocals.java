/*
 * Builds, once per JVM, the locales from PropertyLoader properties: a main locale from
 * mainlocale.language and mainlocale.country, followed by sublocale.count sublocales read from
 * numbered keys. The lazily created singleton keeps localesList, with the main locale first and
 * then the sublocales, and subLocaleList with only the sublocales. Both iterators walk those same
 * lists.
 */
package com.cr.compass.util.dbextract.controller;

import com.cr.compass.properties.PropertyLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class DBExtractLocals {
	
	private ArrayList subLocaleList = new ArrayList();
	private Locale mainLocale = null;
	
	private int subLocaleCount = 0;
	private static DBExtractLocals object = null;
	private ArrayList localesList = new ArrayList();

	private DBExtractLocals() {
		super();
		init();
	}
	
	public static DBExtractLocals get() {
		if ( object == null ) {
			object = new DBExtractLocals();
		}
		return object;
	}
	
	/**
	 * Returns the field itself, so anything a caller adds here also shows up in iterator().
	 */
	public ArrayList getLocalesList() {
		return localesList;
	}
	
	public Locale getMainLocale() {
		return mainLocale;
	}
	
	public int getSubLocaleCount() {
		return subLocaleCount;
	}

	public ArrayList getSubLocaleList() {
		return subLocaleList;
	}

	private void init() {
		int serial;
		String language,country;
		PropertyLoader pl = PropertyLoader.getInstance();
		
		language = pl.getProperty("mainlocale.language");
		country = pl.getProperty("mainlocale.country");
		setMainLocale(new Locale(language,country));
		getLocalesList().add(getMainLocale());

		// Keys are numbered from 1, so a count of 2 reads sublocale.language.1,
		// sublocale.country.1, then the .2 pair. A count that is not an integer makes parseInt
		// throw NumberFormatException out of get().
		setSubLocaleCount(Integer.parseInt(pl.getProperty("sublocale.count")));
		for (serial = 1;
			serial <= getSubLocaleCount();
			serial += 1) {
			language = pl.getProperty("sublocale.language."+serial);
			country = pl.getProperty("sublocale.country."+serial);
			Locale subLocale = new Locale(language,country);
			getSubLocaleList().add(subLocale);
			getLocalesList().add(subLocale);
		}
	}
	
	public Iterator iterator() {
		return getLocalesList().iterator();
	}
	
	public Iterator iteratorSubLocales() {
		return getSubLocaleList().iterator();
	}
	
    private void setLocalesList(ArrayList localesList) {
		this.localesList = localesList;
	}

	private void setMainLocale(Locale mainLocale) {
		this.mainLocale = mainLocale;
	}
    
	private void setSubLocaleCount(int subLocaleCount) {
		this.subLocaleCount = subLocaleCount;
	}
	
	private void setSubLocaleList(ArrayList subLocaleList) {
		this.subLocaleList = subLocaleList;
	}

}
