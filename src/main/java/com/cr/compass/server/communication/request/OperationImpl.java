/*
 * Maps one request operation between XML and Java fields. Parsing runs in three steps. First,
 * getOperationType finds the first known operation child, records its numeric type and creates an
 * output element of the same name. Second, init copies that child's attributes into fields. Third,
 * constructOperation builds the source and destination references for the type and calls the
 * matching construct method. Each construct method nulls the fields its operation does not carry,
 * writes the rest as attributes and appends the references, so the XML is built once during
 * parsing and toXML only wraps it in an operation element.
 */
package com.cr.compass.server.communication.request;

import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.server.communication.XmlObjectMap;
import com.cr.compass.server.communication.references.CaseDestinationReference;
import com.cr.compass.server.communication.references.CaseDestinationReferenceImpl;
import com.cr.compass.server.communication.references.CaseSourceReference;
import com.cr.compass.server.communication.references.CaseSourceReferenceImpl;
import com.cr.compass.server.communication.references.DestinationReference;
import com.cr.compass.server.communication.references.ResultDestinationReference;
import com.cr.compass.server.communication.references.ResultDestinationReferenceImpl;
import com.cr.compass.server.communication.references.ResultSourceReference;
import com.cr.compass.server.communication.references.ResultSourceReferenceImpl;
import com.cr.compass.server.communication.references.SourceReference;
import com.cr.compass.server.communication.references.TextDestinationReference;
import com.cr.compass.server.communication.references.TextDestinationReferenceImpl;
import com.cr.compass.util.ecs.RexXML;

import org.w3c.dom.Node;

public class OperationImpl extends AbstractXmlObjectMapper implements Operation
{
	/**
	 * Attribute values copied from the operation's element by init. The construct methods later
	 * set some of them to null, which removes them both from the XML and from what the getters
	 * return.
	 */
	private String cspSettings;
	/**
	 * Read with 0 passed as the default, and always written as an attribute, unlike the String
	 * fields, which are written only when non-null.
	 */
	private int loggingArea;

	private String language;
	private String sourceType;
	private String caseMode;

	/**
	 * Numeric code set by getOperationType: 0 to 8 and 11 to 17. It selects the branch in
	 * constructOperation and the answer of isDarkOperation; 9 and 10 can only come from setType.
	 */
	private int type;

	private String worstCase;
	private String groupScreens;
	private String userType;
	private String caseID;
	private String subID;
	private String checkCaseData;
	private String textType;

	// references
	private DestinationReference destinationReference;
	/**
	 * One slot for each direction, whose concrete type depends on the operation. The typed getters
	 * cast the slot and give null on a mismatch, and the typed setters for a direction all
	 * overwrite the same slot.
	 */
	private SourceReference sourceReference;

	/**
	 * Element named after the operation, for example capture. It is created in getOperationType
	 * and filled by a construct method; toXML wraps it as it stands.
	 */
	private RexXML operationXmlElement;

	public OperationImpl()
	{
		// type stays 0 and operationXmlElement stays null until setOperationXmlElement is called;
		// construct methods and toXML both work on that element.
		createProlog("operation");
	}

	public OperationImpl(String xmlString)
	{
		createProlog("operation");
		// The string goes to RexXML unparsed, so type, the fields and the references keep their
		// defaults; fromXMLString is the path that parses text.
		operationXmlElement = new RexXML(xmlString);
	}

	public OperationImpl(Node operation)
	{
		createProlog("operation");
		// getOperationType must run first: it sets type and operationXmlElement, which
		// constructOperation needs, and returns the node whose attributes init reads.
		init(getOperationType(operation));
	}

	private void constructOperation(Node operation)
	{
		// Each case reads only the reference children its operation carries, by element name, so
		// the other slot keeps its earlier value, which is null on a new object. Codes 9 and 10
		// reach default and build nothing.
		switch (type)
		{
			case 0: // capture
				sourceReference = new CaseSourceReferenceImpl(XMLNode.getElement(operation, "caseSourceReference"));
				destinationReference = new CaseDestinationReferenceImpl(XMLNode.getElement(operation, "caseDestinationReference"));
				constructCapture();
				break;
			case 1: // view
				sourceReference = new CaseSourceReferenceImpl(XMLNode.getElement(operation, "caseSourceReference"));
				constructView();
				break;
			case 2: // assess
				sourceReference = new CaseSourceReferenceImpl(XMLNode.getElement(operation, "caseSourceReference"));
				destinationReference = new ResultDestinationReferenceImpl(XMLNode.getElement(operation, "resultDestinationReference"));
				constructAssess();
				break;
			case 3: // showResult
				sourceReference = new ResultSourceReferenceImpl(XMLNode.getElement(operation, "resultSourceReference"));
				constructShowResult();
				break;
			case 4: // writeTextualResult
				sourceReference = new ResultSourceReferenceImpl(XMLNode.getElement(operation, "resultSourceReference"));
				destinationReference = new TextDestinationReferenceImpl(XMLNode.getElement(operation, "textDestinationReference"));
				constructWriteTextualResult();
				break;
			case 5: // createAndCapture
				destinationReference = new CaseDestinationReferenceImpl(XMLNode.getElement(operation, "caseDestinationReference"));
				constructCreateAndCapture();
				break;
			case 6: // writeTextualCase
				sourceReference = new CaseSourceReferenceImpl(XMLNode.getElement(operation, "caseSourceReference"));
				destinationReference = new TextDestinationReferenceImpl(XMLNode.getElement(operation, "textDestinationReference"));
				constructWriteTextualCase();
				break;
			case 7: // showAndModifyResult
				sourceReference = new ResultSourceReferenceImpl(XMLNode.getElement(operation, "resultSourceReference"));
				destinationReference = new ResultDestinationReferenceImpl(XMLNode.getElement(operation, "resultDestinationReference"));
				constructShowAndModifyResult();
				break;
			case 8: // copyCase
				sourceReference = new CaseSourceReferenceImpl(XMLNode.getElement(operation, "caseSourceReference"));
				destinationReference = new CaseDestinationReferenceImpl(XMLNode.getElement(operation, "caseDestinationReference"));
				constructCopyCase();
				break;
			case 11: // transferCase
				sourceReference = new CaseSourceReferenceImpl(XMLNode.getElement(operation, "caseSourceReference"));
				destinationReference = new CaseDestinationReferenceImpl(XMLNode.getElement(operation, "caseDestinationReference"));
				constructTransferCase();
				break;
			case 12: // transferResult
				sourceReference = new ResultSourceReferenceImpl(XMLNode.getElement(operation, "resultSourceReference"));
				destinationReference = new ResultDestinationReferenceImpl(XMLNode.getElement(operation, "resultDestinationReference"));
				constructTransferResult();
				break;
			case 13: // firstVote
				// For firstVote the caseSourceReference child is optional; without it an empty
				// CaseSourceReferenceImpl is used, so constructFirstVote can still call toXML on
				// the source.
				if (XMLNode.getElement(operation, "caseSourceReference") != null)
					sourceReference = new CaseSourceReferenceImpl(XMLNode.getElement(operation, "caseSourceReference"));
				else
					sourceReference = new CaseSourceReferenceImpl();
				destinationReference = new CaseDestinationReferenceImpl(XMLNode.getElement(operation, "caseDestinationReference"));
				constructFirstVote();
				break;
			case 14: // getCases
				sourceReference = new CaseSourceReferenceImpl(XMLNode.getElement(operation, "caseSourceReference"));
				constructGetCases();
				break;
			case 15: // deleteAndGetCases
				sourceReference = new CaseSourceReferenceImpl(XMLNode.getElement(operation, "caseSourceReference"));
				constructDeleteAndGetCases();
				break;
			case 16: // deleteCaseFromDB
				sourceReference = new CaseSourceReferenceImpl(XMLNode.getElement(operation, "caseSourceReference"));
				constructDeleteCaseFromDB();
				break;

			case 17: // deleteResultFromDB
				sourceReference = new ResultSourceReferenceImpl(XMLNode.getElement(operation, "resultSourceReference"));
				constructDeleteResultFromDB();
				break;

			default:
				break;
		}
	}

	public void constructAssess()
	{
		// Nulling here drops the attribute and also makes the getter return null afterwards. For
		// example, a caseID given on an assess element is read by init, then discarded, so
		// getCaseID returns null.
		userType = null;
		cspSettings = null;
		caseID = null;
		subID = null;

		caseMode = null;

		// Needs operationXmlElement and both references set, as getOperationType and
		// constructOperation arrange; a null reference fails with a NullPointerException at toXML.
		initXmlAttributes();
		operationXmlElement.addElement(sourceReference.toXML());
		operationXmlElement.addElement(destinationReference.toXML());
	}

	/**
	 * Capture keeps language, sourceType, checkCaseData, textType and groupScreens, and drops
	 * caseID, subID, userType, cspSettings, caseMode and worstCase.
	 */
	public void constructCapture()
	{
		userType = null;
		cspSettings = null;
		caseID = null;
		caseMode = null;
		subID = null;
		worstCase = null;

		initXmlAttributes();
		operationXmlElement.addElement(sourceReference.toXML());
		operationXmlElement.addElement(destinationReference.toXML());
	}

	/**
	 * Only worstCase and groupScreens are dropped, so copyCase keeps caseID, subID, userType and
	 * the remaining attributes.
	 */
	public void constructCopyCase()
	{
		worstCase = null;
		groupScreens = null;

		initXmlAttributes();
		operationXmlElement.addElement(sourceReference.toXML());
		operationXmlElement.addElement(destinationReference.toXML());
	}

	/**
	 * Same attributes and children as constructCopyCase: worstCase and groupScreens are dropped,
	 * and both references are appended.
	 */
	public void constructCopyResult()
	{
		worstCase = null;
		groupScreens = null;

		initXmlAttributes();
		operationXmlElement.addElement(sourceReference.toXML());
		operationXmlElement.addElement(destinationReference.toXML());
	}

	/**
	 * Only the destination is appended; constructOperation builds no source for this type.
	 */
	public void constructCreateAndCapture()
	{
		userType = null;
		checkCaseData = null;
		worstCase = null;
		groupScreens = null;

		initXmlAttributes();
		operationXmlElement.addElement(destinationReference.toXML());
	}

	/**
	 * Unlike capture, firstVote keeps caseID and subID, and it also keeps groupScreens and
	 * checkCaseData.
	 */
	public void constructFirstVote()
	{
		userType = null;
		cspSettings = null;
		caseMode = null;
		worstCase = null;

		initXmlAttributes();
		operationXmlElement.addElement(sourceReference.toXML());
		operationXmlElement.addElement(destinationReference.toXML());
	}

	public void constructShowAndModifyResult()
	{
		worstCase = null;
		groupScreens = null;

		initXmlAttributes();
		operationXmlElement.addElement(sourceReference.toXML());
		operationXmlElement.addElement(destinationReference.toXML());
	}

	/**
	 * Keeps userType, language, sourceType and textType, and appends only the result source.
	 */
	public void constructShowResult()
	{
		cspSettings = null;
		caseID = null;
		subID = null;

		caseMode = null;
		checkCaseData = null;
		worstCase = null;
		groupScreens = null;

		initXmlAttributes();
		operationXmlElement.addElement(sourceReference.toXML());
	}

	public void constructTransferCase()
	{
		worstCase = null;
		groupScreens = null;

		initXmlAttributes();
		operationXmlElement.addElement(sourceReference.toXML());
		operationXmlElement.addElement(destinationReference.toXML());
	}

	/**
	 * Unlike transferCase, this keeps groupScreens and drops only worstCase.
	 */
	public void constructTransferResult()
	{
		worstCase = null;

		initXmlAttributes();
		operationXmlElement.addElement(sourceReference.toXML());
		operationXmlElement.addElement(destinationReference.toXML());
	}

	/**
	 * The builders for view, getCases, deleteAndGetCases, deleteCaseFromDB and deleteResultFromDB
	 * have this same shape: only worstCase is dropped and only the source is appended.
	 */
	public void constructGetCases()
	{
		worstCase = null;

		initXmlAttributes();
		operationXmlElement.addElement(sourceReference.toXML());
	}

	public void constructDeleteAndGetCases()
	{
		worstCase = null;

		initXmlAttributes();
		operationXmlElement.addElement(sourceReference.toXML());
	}

	public void constructDeleteCaseFromDB()
	{
		worstCase = null;

		initXmlAttributes();
		operationXmlElement.addElement(sourceReference.toXML());
	}

	public void constructDeleteResultFromDB()
	{
		worstCase = null;

		initXmlAttributes();
		operationXmlElement.addElement(sourceReference.toXML());
	}

	public void constructView()
	{
		worstCase = null;

		initXmlAttributes();
		operationXmlElement.addElement(sourceReference.toXML());
	}

	/**
	 * Keeps language, sourceType, checkCaseData and textType, and appends the case source and the
	 * text destination.
	 */
	public void constructWriteTextualCase()
	{
		userType = null;
		cspSettings = null;
		caseID = null;
		subID = null;

		caseMode = null;
		worstCase = null;
		groupScreens = null;

		initXmlAttributes();
		operationXmlElement.addElement(sourceReference.toXML());
		operationXmlElement.addElement(destinationReference.toXML());
	}

	/**
	 * The only builder that drops sourceType; userType and textType are kept.
	 */
	public void constructWriteTextualResult()
	{
		sourceType = null;
		cspSettings = null;
		caseID = null;
		subID = null;

		caseMode = null;
		checkCaseData = null;
		worstCase = null;
		groupScreens = null;

		initXmlAttributes();
		operationXmlElement.addElement(sourceReference.toXML());
		operationXmlElement.addElement(destinationReference.toXML());
	}

	public void fromXMLString(String xml)
	{
		// Parses the text into a DOM, then follows the same steps as the Node constructor,
		// starting from the parsed root.
		init(getOperationType(getDomParser().getDom(xml)));
	}

	public String getSubID()
	{
		return subID;
	}

	public String getWorstCase()
	{
		return worstCase;
	}

	public String getGroupScreens()
	{
		return groupScreens;
	}

	public CaseDestinationReference getCaseDestinationReference()
	{
		try
		{
			// A null slot casts to null without an exception. A reference that does not implement
			// CaseDestinationReference throws ClassCastException, which is turned into null here;
			// the other typed getters work the same way.
			return (CaseDestinationReference) destinationReference;
		}
		catch (ClassCastException e)
		{
			return null;
		}
	}

	public String getCaseID()
	{
		return caseID;
	}

	public String getCaseMode()
	{
		return caseMode;
	}

	public CaseSourceReference getCaseSourceReference()
	{
		try
		{
			return (CaseSourceReference) sourceReference;
		}
		catch (ClassCastException e)
		{
			return null;
		}
	}

	public String getCheckCaseData()
	{
		return checkCaseData;
	}

	public String getCspSettings()
	{
		return cspSettings;
	}

	public String getLanguage()
	{
		return language;
	}

	public int getLoggingArea()
	{
		return loggingArea;
	}

	private Node getOperationType(Node operations)
	{
		Node operation = null;
		// The checks below run in a fixed order and the first present child wins, so firstVote is
		// tested before writeTextualCase even though its code, 13, is higher. If no known child is
		// present, null is returned and type and operationXmlElement keep their old values.
		operations = XMLNode.getElement(operations, "operation");

		if (XMLNode.getElement(operations, "capture") != null)
		{
			operation = XMLNode.getElement(operations, "capture");
			type = 0;
			operationXmlElement = new RexXML("capture");
		}
		else if (XMLNode.getElement(operations, "view") != null)
		{
			operation = XMLNode.getElement(operations, "view");
			type = 1;
			operationXmlElement = new RexXML("view");
		}
		else if (XMLNode.getElement(operations, "assess") != null)
		{
			operation = XMLNode.getElement(operations, "assess");
			type = 2;
			operationXmlElement = new RexXML("assess");
		}
		else if (XMLNode.getElement(operations, "showResult") != null)
		{
			operation = XMLNode.getElement(operations, "showResult");
			type = 3;
			operationXmlElement = new RexXML("showResult");
		}
		else if (XMLNode.getElement(operations, "writeTextualResult") != null)
		{
			operation = XMLNode.getElement(operations, "writeTextualResult");
			type = 4;
			operationXmlElement = new RexXML("writeTextualResult");
		}
		else if (XMLNode.getElement(operations, "createAndCapture") != null)
		{
			operation = XMLNode.getElement(operations, "createAndCapture");
			type = 5;
			operationXmlElement = new RexXML("createAndCapture");
		}
		else if (XMLNode.getElement(operations, "firstVote") != null)
		{
			operation = XMLNode.getElement(operations, "firstVote");
			type = 13;
			operationXmlElement = new RexXML("firstVote");
		}
		else if (XMLNode.getElement(operations, "writeTextualCase") != null)
		{
			operation = XMLNode.getElement(operations, "writeTextualCase");
			type = 6;
			operationXmlElement = new RexXML("writeTextualCase");
		}
		else if (XMLNode.getElement(operations, "showAndModifyResult") != null)
		{
			operation = XMLNode.getElement(operations, "showAndModifyResult");
			type = 7;
			operationXmlElement = new RexXML("showAndModifyResult");
		}
		else if (XMLNode.getElement(operations, "copyCase") != null)
		{
			operation = XMLNode.getElement(operations, "copyCase");
			type = 8;
			operationXmlElement = new RexXML("copyCase");
		}
		else if (XMLNode.getElement(operations, "transferCase") != null)
		{
			operation = XMLNode.getElement(operations, "transferCase");
			type = 11;
			operationXmlElement = new RexXML("transferCase");
		}
		else if (XMLNode.getElement(operations, "transferResult") != null)
		{
			operation = XMLNode.getElement(operations, "transferResult");
			type = 12;
			operationXmlElement = new RexXML("transferResult");
		}
		else if (XMLNode.getElement(operations, "getCases") != null)
		{
			operation = XMLNode.getElement(operations, "getCases");
			type = 14;
			operationXmlElement = new RexXML("getCases");
		}
		else if (XMLNode.getElement(operations, "deleteAndGetCases") != null)
		{
			operation = XMLNode.getElement(operations, "deleteAndGetCases");
			type = 15;
			operationXmlElement = new RexXML("deleteAndGetCases");
		}
		else if (XMLNode.getElement(operations, "deleteCaseFromDB") != null)
		{
			operation = XMLNode.getElement(operations, "deleteCaseFromDB");
			type = 16;
			operationXmlElement = new RexXML("deleteCaseFromDB");
		}
		else if (XMLNode.getElement(operations, "deleteResultFromDB") != null)
		{
			operation = XMLNode.getElement(operations, "deleteResultFromDB");
			type = 17;
			operationXmlElement = new RexXML("deleteResultFromDB");
		}

		return operation;
	}

	public RexXML getOperationXmlElement()
	{
		return operationXmlElement;
	}

	public ResultDestinationReference getResultDestinationReference()
	{
		try
		{
			return (ResultDestinationReference) destinationReference;
		}
		catch (ClassCastException e)
		{
			return null;
		}
	}

	public ResultSourceReference getResultSourceReference()
	{
		try
		{
			return (ResultSourceReference) sourceReference;
		}
		catch (ClassCastException e)
		{
			return null;
		}
	}

	public String getSourceType()
	{
		return sourceType;
	}

	public TextDestinationReference getTextDestinationReference()
	{
		try
		{
			return (TextDestinationReference) destinationReference;
		}
		catch (ClassCastException e)
		{
			return null;
		}
	}

	public String getTextType()
	{
		return textType;
	}

	public int getType()
	{
		return type;
	}

	public String getUserType()
	{
		return userType;
	}

	/**
	 * @param operations Node
	 */
	private void init(Node operations)
	{
		caseID = XMLNode.getAttributeValue(operations, "caseID");
		// The attribute is spelled subId, and initXmlAttributes writes it back under the same
		// name.
		subID = XMLNode.getAttributeValue(operations, "subId");
		cspSettings = XMLNode.getAttributeValue(operations, "cspSettings");
		sourceType = XMLNode.getAttributeValue(operations, "sourceType");
		caseMode = XMLNode.getAttributeValue(operations, "caseMode");
		language = XMLNode.getAttributeValue(operations, "language");
		loggingArea = XMLNode.getAttributeValue(operations, "loggingArea", 0);
		userType = XMLNode.getAttributeValue(operations, "userType");
		checkCaseData = XMLNode.getAttributeValue(operations, "checkCaseData");
		textType = XMLNode.getAttributeValue(operations, "textType");
		// These two get "false" as their default, so the builders that keep them can write the
		// attribute even when the input lacked it.
		worstCase = XMLNode.getAttributeValue(operations, "worstCase", "false");
		groupScreens = XMLNode.getAttributeValue(operations, "groupScreens", "false");

		// Must come after the reads above, because each construct method nulls some of these
		// fields and writes the rest out as attributes.
		constructOperation(operations);
	}

	private void initXmlAttributes()
	{
		// Only non-null fields become attributes, so the nulling in each construct method decides
		// which ones appear.
		if (caseID != null) operationXmlElement.addXMLAttribute("caseID", caseID);
		if (subID != null) operationXmlElement.addXMLAttribute("subId", subID);
		if (cspSettings != null) operationXmlElement.addXMLAttribute("cspSettings", cspSettings);
		if (language != null) operationXmlElement.addXMLAttribute("language", language);
		if (caseMode != null) operationXmlElement.addXMLAttribute("caseMode", caseMode);
		if (sourceType != null) operationXmlElement.addXMLAttribute("sourceType", sourceType);
		operationXmlElement.addXMLAttribute("loggingArea", Integer.toString(loggingArea));
		if (userType != null) operationXmlElement.addXMLAttribute("userType", userType);
		if (checkCaseData != null) operationXmlElement.addXMLAttribute("checkCaseData", checkCaseData);
		if (textType != null) operationXmlElement.addXMLAttribute("textType", textType);
		if (worstCase != null) operationXmlElement.addXMLAttribute("worstCase", worstCase);
		if (groupScreens != null) operationXmlElement.addXMLAttribute("groupScreens", groupScreens);
	}

	/**
	 * True for assess (2), writeTextualResult (4), writeTextualCase (6), copyCase (8),
	 * transferCase (11), transferResult (12), getCases (14), deleteAndGetCases (15),
	 * deleteCaseFromDB (16), deleteResultFromDB (17), and for 9 and 10. Capture, view, showResult,
	 * createAndCapture, showAndModifyResult and firstVote give false.
	 */
	public boolean isDarkOperation()
	{
		int type = getType();

		// these are the dark/hidden operations !!
		if (type == 2 || type == 6 || type == 4 || type == 8
			|| type == 11 || type == 12 || type == 9 || type == 10
			|| type == 14 || type == 16 || type == 17 || type == 15)
		{
			return true;
		}

		return false;
	}

	public static void main(String[] args)
	{
 	    // Reads the file named by the first argument, with the xml extension, from a fixed folder,
 	    // builds the operation through the String constructor and prints toXMLString; with no
 	    // argument it fails on args[0].
 	    String xml = FileSystemUtil.fileToString(
			"T:\\Restruct\\Sample\\Screenbuilder\\Screens\\", args[0], "xml");

        XmlObjectMap test = new OperationImpl(xml);
        System.out.println(test.toXMLString());
	}

	/**
	 * The three destination setters share one slot, so the last call wins. No setter touches
	 * operationXmlElement, so a change reaches toXML only if a construct method runs afterwards.
	 */
	public void setCaseDestinationReference(CaseDestinationReference caseDestinationReference)
	{
		destinationReference = caseDestinationReference;
	}

	/**
	 * Field setters change what the getters return; initXmlAttributes reads the new values only
	 * during a later construct call.
	 */
	public void setCaseID(String caseID)
	{
		this.caseID = caseID;
	}

	public void setCaseMode(String caseMode)
	{
		this.caseMode = caseMode;
	}

	public void setCaseSourceReference(CaseSourceReference caseSourceReference)
	{
		sourceReference = caseSourceReference;
	}

	public void setCheckCaseData(String checkCaseData)
	{
		this.checkCaseData = checkCaseData;
	}

	public void setCspSettings(String cspSettings)
	{
		this.cspSettings = cspSettings;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public void setLoggingArea(int loggingArea)
	{
		this.loggingArea = loggingArea;
	}

	/**
	 * Replaces the element that toXML wraps; after the no-arg constructor this is the only way to
	 * supply one.
	 */
	public void setOperationXmlElement(RexXML operationXmlElement)
	{
		this.operationXmlElement = operationXmlElement;
	}

	public void setResultDestinationReference(ResultDestinationReference resultDestinationReference)
	{
		destinationReference = resultDestinationReference;
	}

	public void setResultSourceReference(ResultSourceReference resultSourceReference)
	{
		sourceReference = resultSourceReference;
	}

	public void setSourceType(String sourceType)
	{
		this.sourceType = sourceType;
	}

	public void setSubID(String subID)
	{
		this.subID = subID;
	}

	public void setTextDestinationReference(TextDestinationReference textDestinationReference)
	{
		destinationReference = textDestinationReference;
	}

	public void setTextType(String textType)
	{
		this.textType = textType;
	}

	/**
	 * Affects getType and isDarkOperation only; the element name and the references stay as
	 * parsed.
	 */
	public void setType(int type)
	{
		this.type = type;
	}

	public void setUserType(String userType)
	{
		this.userType = userType;
	}

	public void setWorstCase(String worstCase)
	{
		this.worstCase = worstCase;
	}

	public void setGroupScreens(String groupScreens)
	{
		this.groupScreens = groupScreens;
	}

	/* (non-Javadoc)
	 * @see XmlObjectMap#toXML()
	 */
	public RexXML toXML()
	{
		// Each call wraps operationXmlElement in a new operation element and passes that wrapper
		// to the inherited xmlDocument. RequestImpl.toXML nests the returned wrapper inside its
		// request element.
		RexXML xml = new RexXML("operation");
		xml.addElement(getOperationXmlElement());

		xmlDocument.addElement(xml);

		return xml;
	}
}
