package com.cr.compass.operational.screenbuilder.client.testrecorder;

import com.cr.compass.log.JLog;
import com.cr.compass.operational.screenbuilder.util.lang.ReplacementArray;
import com.cr.compass.operational.screenbuilder.util.lang.ReplacementPair;
import com.cr.compass.operational.screenbuilder.util.lang.StringUtil;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLWriter;
import com.cr.compass.util.ecs.RexXMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Receipt {

	private String request;			private int number;
	private String response;
	private DomParser domParser = new DomParser();
	private ReplacementArray replacementArray = new ReplacementArray();
	
	public Receipt() {}	
	
	public Receipt(final int number, final String request, String response) {
		this.number = number;				
		this.request = request;	
		this.response = response;
		// Entities already in the text are first parked under "$" names so the later "<"/">"
		// escaping cannot double-escape them, e.g. "&lt;" becomes "$lt;" and not "&amp;lt;".
		ReplacementPair rp1 = new ReplacementPair("&lt;", "$lt;");	
		ReplacementPair rp2 = new ReplacementPair("&gt;", "$gt;");	
		ReplacementPair rp3 = new ReplacementPair("<", "&lt;");	
		ReplacementPair rp4 = new ReplacementPair(">", "&gt;");	
		ReplacementPair rp5 = new ReplacementPair("&amp;", "$amp;");	
		ReplacementPair rp6 = new ReplacementPair("&quot;", "$rexquot;");
		ReplacementPair rp7 = new ReplacementPair("\"", "&#34;");
		
		// Order matters: rp1 and rp2 must run before rp3 and rp4, or the "&lt;" produced from "<"
		// would be parked as "$lt;".
		replacementArray.addReplacementPair(rp1);							
		replacementArray.addReplacementPair(rp2);
		replacementArray.addReplacementPair(rp3);
		replacementArray.addReplacementPair(rp4);
		replacementArray.addReplacementPair(rp5);
		// rp7 runs before rp6 so the "&#34;" it produces is a fresh quote and is not mixed with
		// "&quot;" parked as "$rexquot;".
		replacementArray.addReplacementPair(rp7);
		replacementArray.addReplacementPair(rp6);
	}
	
	/**
	 * Rebuilds a receipt from a saved element and reverses the recording escapes, so request and
	 * response come back as the original text.
	 */
	public Receipt(final Node receiptNode) {
		// A missing or non-numeric number attribute throws NumberFormatException.
		number 	 = Integer.parseInt(XMLNode.getAttributeValue(receiptNode, "number"));
		request	 = XMLNode.getAttributeValue(receiptNode, "request");
		response = XMLNode.getAttributeValue(receiptNode, "response");	
		
		ReplacementPair rp1 = new ReplacementPair("&lt;", "<");	
		ReplacementPair rp2 = new ReplacementPair("&gt;", ">");	
		ReplacementPair rp3 = new ReplacementPair("&#34;", "\"");
		ReplacementPair rp4 = new ReplacementPair("$rexquot;", "&quot;");	
		ReplacementPair rp5 = new ReplacementPair("$lt;", "&lt;");	
		ReplacementPair rp6 = new ReplacementPair("$gt;", "&gt;");	
		ReplacementPair rp7 = new ReplacementPair("&apos;", "'");	
		ReplacementPair rp8 = new ReplacementPair("$amp;", "&amp;");	
		
		replacementArray.addReplacementPair(rp1);							
		replacementArray.addReplacementPair(rp2);
		replacementArray.addReplacementPair(rp3);
		// "$amp;" is restored before "$lt;" and "$gt;", so a parked "&amp;" returns as "&amp;" and
		// the others stay distinct.
		replacementArray.addReplacementPair(rp8);
		replacementArray.addReplacementPair(rp4);
		replacementArray.addReplacementPair(rp5);
		replacementArray.addReplacementPair(rp6);
		replacementArray.addReplacementPair(rp7);

		request = StringUtil.escapeSpecialCharacters(request, replacementArray);		
		response = StringUtil.escapeSpecialCharacters(response, replacementArray);		
	}
	
	public int getNumber() {
		return number;
	}
	
	public String getRequest() {
		return request;
	}

	public String getResponse() {
		return response;
	}
	
	/**
	 * Returns null and logs when the document cannot be written, so callers must check for null.
	 */
	public static String screenToString(Document screen) {
		String currentScreen = null;
		try {
			currentScreen = XMLWriter.writeToString(screen, RexXMLDocument.getEncoding());
		} catch (Exception e) {
			JLog.error(4096, "Unable to turn current screen into a string.");
			JLog.exception(e);
		}
		return currentScreen;
	}
	
	public void setNumber(final int number) {
		this.number = number;
	}
		
	public void setRequest(final String request) {
		this.request = request;
	}

	/**
	 * Escapes request and response with this instance's replacement pairs, so only a receipt built
	 * by the three-argument constructor writes attribute-safe text.
	 */
	public String toXml() {
		String result = "<receipt number=\"" + number + "\"";
		result += "\n request=\"" + StringUtil.escapeSpecialCharacters(request, replacementArray) + "\"";
		result += "\n response=\"" + StringUtil.escapeSpecialCharacters(response, replacementArray) + "\"";						
		result += "/>\n";
		return result;
	}

}
