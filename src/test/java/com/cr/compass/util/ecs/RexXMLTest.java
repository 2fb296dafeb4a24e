/*
 * Checks that XML built with the ECS-based RexXML classes parses back with DomParser to the same
 * text, including quotes, angle brackets, ampersands, umlauts, line breaks and tabs. The tests
 * cover the RMI server's error response, escaping in QuoteSafeXML, raw markup added as a
 * StringElement, and RexXMLDocument's declaration, prolog and root handling.
 */
package com.cr.compass.util.ecs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.ecs.Doctype;
import org.apache.ecs.StringElement;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.server.rmi.CompassRMIServer;

public class RexXMLTest
{
	/**
	 * Contains each of the five XML special characters plus non-ASCII letters, written as Unicode
	 * escapes.
	 */
	private static final String TEXT = "Fehler: \"Gr\u00f6\u00dfe\" < 5 & 'Stra\u00dfe' > \u00c4rger";

	private static Element child(Element parent, String name)
	{
		return (Element) parent.getElementsByTagName(name).item(0);
	}

	@Test
	public void errorResponseReadsBackUnchanged()
	{
		// The error text ends up in the text attribute of message, inside screen, inside the
		// response root.
		String response = CompassRMIServer.initErrorMessages(TEXT);

		Document doc = new DomParser().getDom(response);

		assertTrue(response, response.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<response>"));
		assertEquals(TEXT, child(child(doc.getDocumentElement(), "screen"), "message").getAttribute("text"));
	}

	@Test
	public void lineBreaksAndTabsInAttributesSurviveParsing()
	{
		RexXML error = new QuoteSafeXML("errorDescription");
		// A conforming parser turns a literal CR, LF or tab inside an attribute into a space, so
		// they survive only if written as character references.
		error.addXMLAttribute("errorText", "line one\r\nline\ttwo\n");

		Document doc = new DomParser().getDom(error.toString());

		assertEquals("line one\r\nline\ttwo\n", doc.getDocumentElement().getAttribute("errorText"));
	}

	@Test
	public void quoteSafeTextIsEscapedButAddedElementsStayMarkup()
	{
		QuoteSafeXML value = new QuoteSafeXML("CaseAttributeValue");
		value.addElement(TEXT);
		RexXML response = new RexXML("response");
		response.addElement(value);
		// A StringElement is written verbatim, so its markup becomes a real screen element, not
		// escaped text.
		response.addElement(new StringElement("<screen id=\"s1\"/>"));

		Document doc = new DomParser().getDom(response.toStringPrintWriter(), false);

		assertEquals(TEXT, child(doc.getDocumentElement(), "CaseAttributeValue").getTextContent());
		assertEquals("s1", child(doc.getDocumentElement(), "screen").getAttribute("id"));
	}

	@Test
	public void documentWritesDeclarationPrologAndRoot()
	{
		// The false argument appears in the output as standalone="no", and getEncoding yields
		// UTF-8 here.
		RexXMLDocument doc = new RexXMLDocument(1.0, RexXMLDocument.getEncoding(), false);
		RexXML root = new RexXML("request");
		doc.addElement(root);
		// a later element goes into the root, as with ECS's XMLDocument
		doc.addElement(new RexXML("userAction"));
		Doctype doctype = new Doctype();
		doctype.setElementType("!DOCTYPE request SYSTEM \"request.dtd\"");
		doc.addToProlog(doctype);

		String xml = doc.toString();

		assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
				+ "<!DOCTYPE request SYSTEM \"request.dtd\">\n<request>"));
		// toStringWithoutVersion equals the full output minus its first line, the XML declaration.
		assertEquals(xml.substring(xml.indexOf('\n') + 1), doc.toStringWithoutVersion());
		Document parsed = new DomParser().getDom(xml);
		// The cast needs userAction to be the root's first child, with no whitespace text node
		// before it.
		assertEquals("userAction", ((Element) parsed.getDocumentElement().getFirstChild()).getTagName());
	}

	@Test
	public void replaceCharsReplacesEveryOccurrence()
	{
		// Every tab is replaced, not only the first one.
		assertEquals("a b c", QuoteSafeXML.replaceChars("a\tb\tc", "\t", " "));
	}
}
