/*
 * One recorded sequence of Receipts, identified by id and tagged with an api. It is saved to and
 * loaded from an XML file named after the id in a directory. As a Runnable, it can load on another
 * thread.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder;

import java.util.List;

public interface TestSession extends Runnable {

	public static final String FILE_TYPE = "xml";
	/**
	 * Opens every saved session file and declares ISO-8859-1 encoding.
	 */
	public static final String HEADER = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>";
	public static final String ELEMENT_START_TAG = "<TestSession";
	public static final String ELEMENT_END_TAG = "</TestSession>";
	public static final String ID_ATTRIBUTE_TAG = "id";
	public static final String API_ATTRIBUTE_TAG = "api";
	
	public void addReceipt(Receipt receipt);
	public String getApi();
	/**
	 * In TestSessionImpl this is the number of receipts held, which TestRecorderImpl uses as the
	 * next receipt's number.
	 */
	public int getCurrentReceipt();
	public String getDirectory();
	public String getID();
	public Receipt getReceiptAt(int receiptNumber);
	public List<Receipt>getReceiptSequence();
	public void load();
	public void save();
	public void setApi(String api);
	public void setCurrentReceiptNumber(int currentReceipt);
	public void setDirectory(String directory);
	public void setID(String id);
	public void setReceiptSequence(List<Receipt> receipts);
	public String toXml();		
}
