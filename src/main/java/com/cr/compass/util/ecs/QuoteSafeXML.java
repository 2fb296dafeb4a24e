package com.cr.compass.util.ecs;

import org.apache.ecs.xml.XML;

/**
 * A RexXML whose text content, like its attribute values, is escaped for XML: free text added with
 * addElement(String) is read back unchanged. Elements added as elements stay markup.
 */
public class QuoteSafeXML extends RexXML {

	public QuoteSafeXML(String elementType) {
		super(elementType);
	}

	@Override
	public XML addElement(String text) {
		return super.addElement(escape(text));
	}

	/** Attribute values are escaped in full when written, ampersands and line breaks included. */
	public XML addXMLAttributeCheckingForAmpCR(String name, String value) {
		return addXMLAttribute(name, value);
	}

	/** Escapes the characters that may not stand as they are in XML text. */
	private static String escape(String text) {
		// Null is passed on as it is, without escaping.
		if (text == null) {
			return null;
		}
		// Ampersands are replaced first, so the entities made for < and > are not escaped again.
		// For example, "a<b" becomes "a&lt;b", not "a&amp;lt;b".
		return replaceChars(replaceChars(replaceChars(text, "&", "&amp;"), "<", "&lt;"), ">", "&gt;");
	}

	/** Replaces every occurrence of search in text by replacement. */
	public static String replaceChars(String text, String search, String replacement) {
		return text.replace(search, replacement);
	}
}
