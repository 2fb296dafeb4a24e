/*
 * Checks that ElementToStringTransformer.transform turns one element of a parsed request back into
 * text without an XML declaration, and that DomParser reads that text back with the tag name, the
 * escaped attribute values and the non-ASCII child value unchanged.
 */
package com.cr.compass.util.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;

public class ElementToStringTransformerTest
{
	@Test
	public void answerNodeIsWrittenAsTextWithoutDeclaration()
	{
		// as Proposal turns a changed answer node of a request back into text
		DomParser parser = new DomParser();
		Document request = parser.getDom("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<request><userAction screenCommand=\"7\" screenID=\"S&amp;1\"><answer value=\"\u00e4\"/></userAction></request>");
		// The XML has no whitespace between its tags, so the first child of the request element is
		// the userAction element and not a text node.
		Element answerNode = (Element) request.getDocumentElement().getFirstChild();
		// The added value holds angle brackets, which the writer must escape for the reparse to
		// succeed.
		answerNode.setAttribute("question", "q<1>");

		String userAction = ElementToStringTransformer.transform(answerNode);

		assertFalse(userAction, userAction.startsWith("<?xml"));
		Element back = parser.getDom(userAction).getDocumentElement();
		assertEquals("userAction", back.getTagName());
		assertEquals("S&1", back.getAttribute("screenID"));
		assertEquals("q<1>", back.getAttribute("question"));
		assertEquals("\u00e4", ((Element) back.getFirstChild()).getAttribute("value"));
	}
}
