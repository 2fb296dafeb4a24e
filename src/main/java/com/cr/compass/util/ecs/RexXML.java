package com.cr.compass.util.ecs;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.ecs.filter.CharacterFilter;
import org.apache.ecs.xml.XML;

/**
 * An ECS XML element whose attribute values are escaped for XML when it is written, so that any
 * text can be put into an attribute and is read back unchanged. Text content added with
 * addElement(String) is written as it stands (see QuoteSafeXML for escaped text).
 */
public class RexXML extends XML {

	/** Escapes the characters that may not stand as they are in a quoted attribute value. */
	private static final CharacterFilter ATTRIBUTE_FILTER = new CharacterFilter();
	static {
		// Clearing drops any mappings the filter starts with, so exactly the ones below apply.
		ATTRIBUTE_FILTER.clear();
		ATTRIBUTE_FILTER.addAttribute("&", "&amp;");
		ATTRIBUTE_FILTER.addAttribute("<", "&lt;");
		ATTRIBUTE_FILTER.addAttribute(">", "&gt;");
		ATTRIBUTE_FILTER.addAttribute("\"", "&quot;");
		ATTRIBUTE_FILTER.addAttribute("'", "&apos;");
		// CR, LF and tab become character references because an XML parser turns literal ones in
		// attribute values into spaces.
		ATTRIBUTE_FILTER.addAttribute("\r", "&#13;");
		ATTRIBUTE_FILTER.addAttribute("\n", "&#10;");
		ATTRIBUTE_FILTER.addAttribute("\t", "&#9;");
	}

	public RexXML(String elementType) {
		super(elementType);
		setAttributeFilter(ATTRIBUTE_FILTER);
		// Without this state set to true, the filter would not be applied.
		setAttributeFilterState(true);
	}

	/**
	 * Writes the element through a PrintWriter, the way ECS writes it to a stream, without the
	 * byte round trip of toString().
	 */
	public String toStringPrintWriter() {
		StringWriter writer = new StringWriter();
		PrintWriter out = new PrintWriter(writer);
		output(out);
		out.flush();
		return writer.toString();
	}
}
