/*
 * Holds a session's receipts in an ArrayList in the order they were added or parsed. save() writes
 * toXml() to directory/id.xml. load() reads that file back through a shared DomParser and appends
 * one Receipt per receipt element. Both need id and directory set first.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder;

import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;

public class TestSessionImpl implements TestSession {

	private String id;
	private String api;
	private String directory;
	private List<Receipt> receiptSequence;	
	/**
	 * Counts addReceipt calls and can be overwritten by setCurrentReceiptNumber. getCurrentReceipt
	 * reports the list size instead.
	 */
	private int currentReceiptNumber = 0;	
	/**
	 * Static, so every session parses through the same DomParser.
	 */
	private static DomParser domParser = new DomParser(); 

	public TestSessionImpl() {
		receiptSequence = new ArrayList<Receipt>();
	}
	
	public void addReceipt(Receipt receipt) {
		receiptSequence.add(receipt);
		currentReceiptNumber++;
	}

	public String getApi() {
		return api;
	}

	public int getCurrentReceipt() {
		return receiptSequence.size();
	}

	public String getDirectory() {
		return directory;
	}

	public String getID() {
		return id;
	}

	public Receipt getReceiptAt(int receiptNumber) {
		return receiptSequence.get(receiptNumber);
	}

	public List<Receipt> getReceiptSequence() {
		return receiptSequence;
	}
	
	/**
	 * Reads id and api from the TestSession element. It appends receipts in document order to the
	 * existing list, so loading twice duplicates them.
	 */
	private void init(Node sessionNode) {		
		Node testSessionElement = XMLNode.getElement(sessionNode, "TestSession");
		id = XMLNode.getAttributeValue(testSessionElement, ID_ATTRIBUTE_TAG);
		api = XMLNode.getAttributeValue(testSessionElement, API_ATTRIBUTE_TAG);
		for (Node receiptNode : XMLNode.getElements(testSessionElement, "receipt")) {
			Receipt receipt = new Receipt(receiptNode);
			receiptSequence.add(receipt);
		}
	}

	public void load() {
		// Reads directory plus separator plus id with the xml file type, the same location save()
		// writes.
		String session = FileSystemUtil.fileToString(directory + FileSystemUtil.getFileSeparator(), id, FILE_TYPE);		
		Node sessionNode = domParser.getDom(session);
		init(sessionNode);		
	}

	public void run() {	
		load();		
	}

	public void save() {
		FileSystemUtil.stringToFile(toXml(), directory + FileSystemUtil.getFileSeparator(), id, FILE_TYPE);
	}

	public void setApi(String api) {
		this.api = api;
	}

	public void setCurrentReceiptNumber(int currentReceipt) {
		this.currentReceiptNumber = currentReceipt;
	}

	public void setDirectory(String directory) {
		// Set once: the first non-null value sticks, and later calls leave it unchanged.
		if (this.directory == null) this.directory = directory;
	}

	public void setID(String id) {
		this.id = id;
	}

	public void setReceiptSequence(List<Receipt> receipts) {
		// Replaces the list by reference, so later addReceipt calls modify the caller's list.
		this.receiptSequence = receipts;
	}

	public String toString() {
		return id;
	}

	private static String escapeXml(String s) {
		// "&" is replaced first so the entities added afterwards are not escaped again. For
		// example, "a<b&c" becomes "a&lt;b&amp;c", not "a&amp;lt;b…".
		if (s == null) return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	public String toXml() {		
		// api is written unescaped, so a quote in it breaks the XML; a null api is
		// written as "null".
		String result = HEADER + "\n" + ELEMENT_START_TAG + " "  +						
						ID_ATTRIBUTE_TAG 	  + "=\"" + escapeXml(id)  + "\" " +						
						API_ATTRIBUTE_TAG + "=\"" + api + "\">\n\n" ;						
		
		// Each receipt is tab-indented. Receipt.toXml escapes its own request and response.
		Iterator<Receipt> i = receiptSequence.iterator();
		while (i.hasNext()) {
			Receipt r =  i.next();
			result += "\t" + r.toXml() + "\n";
		}
		result += ELEMENT_END_TAG;		
		return result;
	}
}
