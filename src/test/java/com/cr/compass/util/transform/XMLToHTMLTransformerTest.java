package com.cr.compass.util.transform;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class XMLToHTMLTransformerTest
{
	/**
	 * A case print (ScreenControl.getCasePrintXML) through the shipped stylesheet: a screen title
	 * with one double quote (inches) leaves the attributes of the screen's table sorted, as without
	 * it.
	 */
	@Test
	public void quoteInTextLeavesTheFollowingTagsSorted()
	{
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
				+ "<reportPrintSection><casePrintSection heading=\"Person NewCase01\">"
				+ "<screen title=\"Antragsteller (Gr\u00f6\u00dfe 5'11&quot;)\"><group>"
				+ "<question name=\"Alter\"><input><value value=\"45\"/></input></question>"
				+ "</group></screen></casePrintSection></reportPrintSection>";

		String html = XMLToHTMLTransformer.transformXMLToHTML(xml, "src/main/resources/script/universal.xsl", "UTF-8");

		assertTrue(html, html.contains("<table border=\"1\" cellpadding=\"4\">"));
	}
}
