/*
 * Checks two ways of building a CompassResponseImpl: from a DOM Document whose screen holds a
 * person element, which must report TYPE_SCREEN2DESCRIPTION, and from a string, whose screen XML
 * must come back from getScreenDescription.
 */
package com.cr.compass.server.communication.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * A response built from a parsed node tells a screen of persons (type 3) from a plain screen (type 1)
 * and keeps the screen's XML.
 */
public class CompassResponseImplTest
{
	@Test
	public void aFormattedScreenOfPersonsIsAScreen2Description() throws Exception
	{
		// The line breaks and indentation leave whitespace text nodes between the elements of the
		// parsed tree, so the type has to be found past them.
		String formatted = "<response>\n  <screen id='S2' title='Zusammengefasster Schirm'>\n"
				+ "    <person personName='Antragsteller'><group id='g1' name='Antragsteller'/></person>\n"
				+ "  </screen>\n</response>";
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(formatted)));

		assertEquals(CompassResponse.TYPE_SCREEN2DESCRIPTION, new CompassResponseImpl(document).getType());
	}

	@Test
	public void aScreenResponseKeepsTheScreensXml()
	{
		String description = new CompassResponseImpl("<response><screen id='S1' title='Person'><group id='g1' name='Person'/>"
				+ "</screen></response>").getScreenDescription();

		// Single quotes in the input come back as double quotes; only the opening tag is compared,
		// so what follows it is not fixed.
		assertTrue(description, description.startsWith("<screen id=\"S1\" title=\"Person\">"));
	}
}
