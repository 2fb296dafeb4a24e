package com.cr.compass.util.ecs;

import java.util.ArrayList;
import java.util.List;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xml.XML;

/**
 * An XML document of ECS elements: the XML declaration (version, encoding, standalone), the
 * prolog (e.g. a Doctype) and one root element. As in ECS's XMLDocument, the first element added
 * becomes the root and later ones are added into it.
 */
public class RexXMLDocument {

	/** The encoding documents are written in. */
	private static final String ENCODING = "UTF-8";

	private final String declaration;
	private final List<ConcreteElement> prolog = new ArrayList<ConcreteElement>();
	private XML content;

	/**
	 * The version is printed as a double, so 1.0 gives "1.0". The encoding is written as given and
	 * is not checked against ENCODING.
	 */
	public RexXMLDocument(double version, String encoding, boolean standalone) {
		declaration = "<?xml version=\"" + version + "\" encoding=\"" + encoding
				+ "\" standalone=\"" + (standalone ? "yes" : "no") + "\"?>\n";
	}

	/**
	 * This always returns the UTF-8 constant, whatever encoding a document was built with.
	 */
	public static String getEncoding() {
		return ENCODING;
	}

	public RexXMLDocument addElement(XML element) {
		if (content == null) {
			// The caller's first element is the root itself, so later additions change that
			// element object.
			content = element;
		} else {
			content.addElement(element);
		}
		return this;
	}

	public RexXMLDocument addToProlog(ConcreteElement element) {
		prolog.add(element);
		return this;
	}

	@Override
	public String toString() {
		return declaration + toStringWithoutVersion();
	}

	/** The document without its XML declaration: the prolog and the root element. */
	public String toStringWithoutVersion() {
		StringBuilder out = new StringBuilder();
		for (ConcreteElement element : prolog) {
			// Prolog elements are written in the order added, one per line.
			out.append(element.toString()).append('\n');
		}
		// With no root element, only the declaration and the prolog are written.
		if (content != null) {
			out.append(content.toString());
		}
		return out.toString();
	}
}
