/*
 * Base for a broker-side loop that receives client requests. It holds the communication adapter,
 * the owning broker and an active flag, and offers XML helpers that subclasses use to answer
 * connects, detect shutdown requests and turn a connect request into RegistrationInformation.
 * startWork stores the broker and raises the flag, then hands control to the subclass's
 * startWorkInternal; stopWork or setInactive lower the flag. init forwards the properties to the
 * adapter, so a subclass must assign adapter before init is called.
 */
package com.cr.compass.server.general;

import com.cr.compass.communication.AsyncServerSideAdapter;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.server.ParsingInfo;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.util.ecs.RexXMLDocument;

import java.util.Properties;

import org.w3c.dom.Node;

public abstract class GeneralBrokerReceiveProcessSendLoop implements IBrokerReceiveProcessSendLoop, Runnable
{
	protected AsyncServerSideAdapter adapter = null;
	protected GeneralPortalBroker portalBroker = null;
	protected boolean active = false;

	/**
	 * Built once in the constructor from the ParsingInfo flags current at that moment, so later
	 * changes to ParsingInfo do not reach this parser.
	 */
	protected DomParser domParser;

	public GeneralBrokerReceiveProcessSendLoop()
	{
		// Create internal DomParser
		domParser = new DomParser(ParsingInfo.isIGNORE_LEXICAL_INFO_XML(), ParsingInfo.isVALIDATE_XML());
	}

	/**
	 * Builds a one-element XML document named by xmlTagName. For example, code 2 with a message
	 * gives returnCode="2" plus a returnMessage attribute, while a null message leaves
	 * returnMessage out.
	 */
	protected String createConnectAcknowledge(int returnCode, String returnMessage, String xmlTagName)
	{
		RexXMLDocument xmlDoc = new RexXMLDocument(1.0, RexXMLDocument.getEncoding(),	true);
		RexXML connectNode = new RexXML(xmlTagName);
		connectNode.addXMLAttribute("returnCode", "" + returnCode);
		if(returnMessage != null)
		{
			connectNode.addXMLAttribute("returnMessage", returnMessage);
		}
		xmlDoc.addElement(connectNode);
		return xmlDoc.toString();
	}

	/**
	 * True only when XMLNode.getElement finds a ShutdownServer element in the parsed request.
	 */
	protected boolean isShutdownRequest(String requestXML)
	{
		boolean isShutdownRequest = false;
		Node root = this.domParser.getDom(requestXML);
		Node shutdownElement = XMLNode.getElement(root, "ShutdownServer");
		if (shutdownElement != null)
		{
			isShutdownRequest = true;
		}

		return isShutdownRequest;
	}

	/**
	 * Reads the api attribute of the xmlTagName element and the optional systemSpecification and
	 * loginInformation children; the fields belonging to a child that is missing stay null.
	 */
	protected RegistrationInformation parseConnectRequest(String requestXML, String xmlTagName)
	{
		Node root = this.domParser.getDom(requestXML);

		String api = null;
		String systemID = null;
		String subSystemID = null;
		String dbUserModel = null;
		String dbPasswordModel = null;
		String dbUserCases = null;
		String dbPasswordCases = null;

		Node connectElement = XMLNode.getElement(root, xmlTagName);
		Node systemSpecification = XMLNode.getElement(connectElement,
				"systemSpecification");
		Node loginInformation = XMLNode.getElement(connectElement,
				"loginInformation");
		api = XMLNode.getAttributeValue(connectElement, "api");

		if (systemSpecification != null)
		{
			systemID = XMLNode.getAttributeValue(systemSpecification,
					"systemID");
			subSystemID = XMLNode.getAttributeValue(systemSpecification,
					"subSystemID");
		}

		if (loginInformation != null)
		{
			dbUserModel = XMLNode.getAttributeValue(loginInformation,
					"dbUserModel");
			dbPasswordModel = XMLNode.getAttributeValue(loginInformation,
					"dbPasswordModel");
			dbUserCases = XMLNode.getAttributeValue(loginInformation,
					"dbUserCases");
			dbPasswordCases = XMLNode.getAttributeValue(loginInformation,
					"dbPasswordCases");
		}

		return new RegistrationInformation(api, systemID, subSystemID,
				dbUserModel, dbPasswordModel, dbUserCases, dbPasswordCases);
	}

	protected abstract void startWorkInternal();

	public final void startWork(GeneralPortalBroker portalBroker)
	{
		this.portalBroker = portalBroker;
		active = true;
		// Runs last, so the subclass already sees portalBroker set and active true.
		startWorkInternal();
	}

	/**
	 * No-op per-portal hook, called by the broker when it replaces a portal.
	 */
	public void stopWork(GeneralServicePortal portal)
	{
		;
	}

	public void stopWork()
	{
		active = false;
	}
	
	/**
	 * Final, unlike stopWork(), so it lowers the flag even when a subclass overrides stopWork.
	 */
	public final void setInactive()
	{
		active = false;
	}
	public void init(Properties properties)
	{
		// Delegates to adapter by default
		adapter.init(properties);
	}

}
