/*
 * Carries one error as a code and a text, both strings. It is built from a CompassInformation, a
 * CompassException or errorDescription XML, and is written back as an errorDescription element
 * with the two values as attributes. Information messages always get code "0"; exceptions get
 * their numeric error code as text.
 */
package com.cr.compass.server.communication.response;

import com.cr.compass.exception.CompassException;
import com.cr.compass.exception.CompassInformation;
import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.server.communication.XmlObjectMap;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ErrorDescriptionImpl
	extends AbstractXmlObjectMapper
	implements ErrorDescription
{	

	private String errorCode;
	private String errorText;	
	
	/** constructor */
	public ErrorDescriptionImpl()
	{
		super();
		createProlog("errorDescription");
	}

	/**
	 * Constructor to build an errorDescription from a CompassInformation
	 */
	public ErrorDescriptionImpl(CompassInformation information)
	{
		// Informational messages use error code "0". A null message is replaced by a fixed text,
		// so errorText is never null on this path.
		this.setErrorCode("0");
		String tmpErrorText = information.getMessage();
		
		if (tmpErrorText != null)
		{
			this.setErrorText(tmpErrorText);
		}
		else
		{
			this.setErrorText("Undetectable CompassInformation");
		}
	}
	
	/**
	 * Constructor to build an errorDescription for CompassException
	 */
	public ErrorDescriptionImpl(CompassException exception)
	{
		// The numeric code becomes a string by concatenation, so for example 42 gives "42". The
		// text is the exception's toString result.
		this.setErrorCode(""+exception.getErrorCode());
		String tmpErrorText = exception.toString();
		if (tmpErrorText !=null)
		{
			this.setErrorText(tmpErrorText);
		}
		else
		{
			this.setErrorText("CompassException without text: "+exception.getErrorCode());
		}
	}
	

	/** constructor */
	public ErrorDescriptionImpl(String xmlString) {
		super();
		createProlog("errorDescription");
		this.fromXMLString(xmlString);
	}
	
	/** constructor */
	public ErrorDescriptionImpl(Node node) {
		super();
		createProlog("errorDescription");
		// Looks up the errorDescription element under the given node and reads both values from
		// its attributes, the same way fromXMLString does.
		Node errorDescNode = XMLNode.getElement(node,"errorDescription");
		
		this.errorCode = XMLNode.getAttributeValue(errorDescNode,"errorCode");
		this.errorText = XMLNode.getAttributeValue(errorDescNode,"errorText");		
	}
	
	/** @copy XmlObjectMap#fromXMLString(String) */
	public void fromXMLString(String XMLString) {
		
		// Parses the string, then reads the errorCode and errorText attributes of its
		// errorDescription element, replacing both fields.
		Document d = this.getDomParser().getDom(XMLString);
		
		Node errorDescNode = XMLNode.getElement(d,"errorDescription");
		
		this.errorCode = XMLNode.getAttributeValue(errorDescNode,"errorCode");
		this.errorText = XMLNode.getAttributeValue(errorDescNode,"errorText");
	}
	
	/** @copy com.cr.compass.server.communication.response.ErrorDescription#getErrorCode() */
	public String getErrorCode()
	{
		return this.errorCode;
	}
	
	/** @copy com.cr.compass.server.communication.response.ErrorDescription#getErrorText() */
	public String getErrorText()
	{
		return this.errorText;
	}

	/** helper method for tests */
	public static void main(String[] args)
	{
		// Test entry point: loads the XML file named by args[0], parses it into an error
		// description and prints it back through toXMLString.
		String xmlString = FileSystemUtil.fileToString("T:\\Restruct\\Sample\\Screenbuilder\\Screens\\", args[0],"xml");

		XmlObjectMap error = new ErrorDescriptionImpl(xmlString);
		
		System.out.println(error.toXMLString());
	}

	/** @copy com.cr.compass.server.communication.response.ErrorDescription#setErrorCode(java.lang.String) */
	public void setErrorCode(String errorCode)
	{
		this.errorCode = errorCode;
	}
	
	/** @copy com.cr.compass.server.communication.response.ErrorDescription#setErrorText(java.lang.String) */
	public void setErrorText(String errorText)
	{
		this.errorText = errorText;
	}
	
	/** @copy XmlObjectMap#toXML() */
	public RexXML toXML() {
		
		// Written through QuoteSafeXML rather than plain RexXML. Each call also adds the element
		// to xmlDocument again.
		RexXML errorNode = new QuoteSafeXML("errorDescription");
		
		errorNode.addXMLAttribute("errorCode",this.errorCode);
		errorNode.addXMLAttribute("errorText",this.errorText);
		
		xmlDocument.addElement(errorNode);
		return errorNode;
	}
}
