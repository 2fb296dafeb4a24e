/*
 * Parses a message document once. It sets a disconnect flag when a disconnect element is present
 * and wraps any request element in a Request whose class depends on the caller's flag.
 */
package com.cr.compass.server.communication.request;

import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.util.ecs.RexXML;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SuperRequestImpl extends AbstractXmlObjectMapper implements SuperRequest {

	Request request = null;
	boolean disconnect = false;
	private boolean reload = false;


	public SuperRequestImpl(String xmlString, boolean singleInstanceMode) {
		super();
		this.fromXMLString(xmlString, singleInstanceMode);
	}

	/**
	 * The disconnect flag and the request are read independently, so one message can carry both;
	 * with no request element, request stays null. isKernel true yields a RequestImplKernel, false
	 * a RequestImpl.
	 */
	public void fromXMLString(String s, boolean isKernel) {

		Document document = this.getDomParser().getDom(s);

		Node disconnectNode = XMLNode.getElement(document, "disconnect");

		if (disconnectNode != null) {
			this.disconnect = true;
		}

		Node requestNode = XMLNode.getElement(document, "request");

		if (requestNode != null) {
			if (isKernel) {
				this.request = new RequestImplKernel(requestNode);
			} else {
				this.request = new RequestImpl(requestNode);
			}
		}

	}

	public Request getRequest() {
		return this.request;
	}

	public boolean isDisconnect() {
		return this.disconnect;
	}

	public RexXML toXML() {
		return null;
	}

	public boolean isReload() {
		return reload;
	}

}
