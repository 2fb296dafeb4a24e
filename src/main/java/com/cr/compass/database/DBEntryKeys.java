/*
 * Holds a customer key and a gcre key and normalises both in the constructor and in the setters.
 * null becomes an empty string, longer text is cut to the DatabaseAccessBasics length limit, and
 * the result is trimmed.
 */
package com.cr.compass.database;

/**
 * used to transport keys between the layer abstraction data base and the customized implementation
 * of the layer
 */
public class DBEntryKeys {

	private String custKey;
	private String gcreKey;

	/**
	 * Cutting happens before trimming, so leading spaces count toward the limit. With the limit
	 * 12, "  ABCDEFGHIJKL" is cut to "  ABCDEFGHIJ" and trimmed to "ABCDEFGHIJ".
	 */
	public DBEntryKeys(String pCustKey, String pGcreKey) {
		super();
		if (pGcreKey == null) {
			gcreKey = "";
		} else if (pGcreKey.length() <= DatabaseAccessBasics.LENGTH_GCREKEY) {
			gcreKey = pGcreKey.trim();
		} else {
			gcreKey = pGcreKey.substring(0, DatabaseAccessBasics.LENGTH_GCREKEY).trim();
		}
		if (pCustKey == null) {
			custKey = "";
		} else if (pCustKey.length() <= DatabaseAccessBasics.LENGTH_CUSTKEY) {
			custKey = pCustKey.trim();
		} else {
			custKey = pCustKey.substring(0, DatabaseAccessBasics.LENGTH_CUSTKEY).trim();
		}
	}

	public String getCustKey() {
		return custKey;
	}

	public String getGcreKey() {
		return gcreKey;
	}

	public void setCustKey(final String pCustKey) {
		if (pCustKey == null) {
			custKey = "";
		} else if (pCustKey.length() <= DatabaseAccessBasics.LENGTH_CUSTKEY) {
			custKey = pCustKey.trim();
		} else {
			custKey = pCustKey.substring(0, DatabaseAccessBasics.LENGTH_CUSTKEY).trim();
		}
	}

	public void setGcreKey(final String pGcreKey) {
		if (pGcreKey == null) {
			gcreKey = "";
		} else if (pGcreKey.length() <= DatabaseAccessBasics.LENGTH_GCREKEY) {
			gcreKey = pGcreKey.trim();
		} else {
			gcreKey = pGcreKey.substring(0, DatabaseAccessBasics.LENGTH_GCREKEY).trim();
		}
	}

}
