/*
 * Serialises a DOM element to a string with a fresh identity Transformer from the JAXP factory,
 * with the declaration suppressed. Any failure is logged and passed to FatalExceptionManager as a
 * CompassOperationException built with 400; if that handler returns, the caller receives null.
 */
package com.cr.compass.util.transform;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.log.JLog;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

/**
 * Writes a DOM element with its attributes and children as XML text, without an XML declaration.
 */
public class ElementToStringTransformer {

	/**
	 * The class cannot be instantiated from outside; its only public member is the static method.
	 */
	private ElementToStringTransformer() {
	}

	public static String transform(Element element) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(element), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			JLog.exception(e);
			FatalExceptionManager.handle(new CompassOperationException(400));
		}
		return null;
	}
}
