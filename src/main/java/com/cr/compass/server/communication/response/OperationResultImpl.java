/*
 * Holds the outcome of a service request and converts it to and from an operationResult XML
 * element. The outcome is a return code, one destination reference of the result, case or text
 * kind, an ordered list of error descriptions, and case display info. Parsing runs from the string
 * constructor through fromXMLString and the DOM parser to init, and the Node constructor calls
 * init directly. init picks the first reference element present, builds its implementation through
 * constructDestinationReference, appends each errorDescription child and reads the returnCode
 * attribute. toXML goes the other way, writing the return code, any reference and the errors.
 */
package com.cr.compass.server.communication.response;

import com.cr.compass.exception.CompassException;
import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.server.communication.XmlObjectMap;
import com.cr.compass.server.communication.references.CaseDestinationReference;
import com.cr.compass.server.communication.references.CaseDestinationReferenceImpl;
import com.cr.compass.server.communication.references.DestinationReference;
import com.cr.compass.server.communication.references.ResultDestinationReference;
import com.cr.compass.server.communication.references.ResultDestinationReferenceImpl;
import com.cr.compass.server.communication.references.TextDestinationReference;
import com.cr.compass.server.communication.references.TextDestinationReferenceImpl;
import com.cr.compass.util.ecs.RexXML;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;

/**
 * This is a XmlObjectMap for holding the result of service Requests.
 */
public class OperationResultImpl extends AbstractXmlObjectMapper implements
        OperationResult
{

    /**
     * One slot shared by parsing, setCase, setResult and setText, so whichever of them runs last
     * decides which reference toXML writes; toXML writes nothing for it while it is null.
     */
    private DestinationReference destinationReference; 

    private CaseDisplayInfo caseDisplayInfo = null;
    private int returnCode;
    /**
     * Keeps insertion order; init appends parsed entries after any already added, and toXML writes
     * them back in this same order.
     */
    private List<ErrorDescription> errorDescriptions = new ArrayList<ErrorDescription>();

    /**
     * empty default cxtor.
     */
    public OperationResultImpl()
    {
        super();
        // The string and Node constructors also call this before parsing, so the prolog exists
        // before init runs.
        createProlog("operationResult");
    }

    /**
     * @param cex
     * @param returnCode
     */
    public OperationResultImpl(CompassException cex, int returnCode)
    {
        super();
        // Builds an error-only result: the exception becomes the single error description and no
        // destination reference is set.
        addErrorDescription(new ErrorDescriptionImpl(cex));
        setReturnCode(returnCode);
    }

    /**
     * @param xmlString
     */
    public OperationResultImpl(String xmlString)
    {
        super();
        createProlog("operationResult");
        fromXMLString(xmlString);

    }

    /**
     * @param element
     */
    public OperationResultImpl(Node element)
    {
        super();
        createProlog("operationResult");
        // The node must contain an operationResult element that XMLNode.getElement can find, such
        // as the DOM that fromXMLString passes in.
        init(element);
    }

    @Override
    public void addErrorDescription(ErrorDescription errorDescription)
    {
        errorDescriptions.add(errorDescription);
    }

    /**
     * Creates the destination reference matching the name of the given element.
     * 
     * @param destinationReferenceElement the destination reference element
     */
    public void constructDestinationReference(Node destinationReferenceElement)
    {
        // The element name selects the implementation; any other name leaves destinationReference
        // as it was.
        String nodeName = destinationReferenceElement.getNodeName();
        if (nodeName.equals("resultDestinationReference"))
        {
            destinationReference = new ResultDestinationReferenceImpl(destinationReferenceElement);
        }
        else if (nodeName.equals("caseDestinationReference"))
        {
            destinationReference = new CaseDestinationReferenceImpl(destinationReferenceElement);
        }
        else if (nodeName.equals("textDestinationReference"))
        {
            destinationReference = new TextDestinationReferenceImpl(destinationReferenceElement);
        }

    }

    public void fromXMLString(String xmlString)
    {
        // The parsed DOM goes to init, which appends to errorDescriptions rather than replacing
        // them, so earlier entries stay.
        init(this.getDomParser().getDom(xmlString));
    }

    @Override
    public CaseDestinationReference getCase()
    {
        return null;
    }

    @Override
    public CaseDisplayInfo getCaseDisplayInfo()
    {
        return caseDisplayInfo;
    }

    /**
     * Checks the three names in a fixed order and returns the first match. If both
     * resultDestinationReference and textDestinationReference are present, the result one wins; it
     * returns null when none exists.
     */
    private Node getDestinationReferenceType(Node current_element)
    {

        Node destinationReferenceNode = null;

        if (XMLNode.getElement(
                current_element,
                "resultDestinationReference") != null)
        {
            destinationReferenceNode = XMLNode.getElement(
                    current_element,
                    "resultDestinationReference");

        }
        else if (XMLNode.getElement(
                current_element,
                "caseDestinationReference") != null)
        {
            destinationReferenceNode = XMLNode.getElement(
                    current_element,
                    "caseDestinationReference");

        }

        else if (XMLNode.getElement(
                current_element,
                "textDestinationReference") != null)
        {
            destinationReferenceNode = XMLNode.getElement(
                    current_element,
                    "textDestinationReference");

        }

        return destinationReferenceNode;

    }

    @Override
    public Iterator<ErrorDescription> getErrorDescriptions()
    {
        return errorDescriptions.iterator();
    }

    @Override
    public ResultDestinationReference getResult()
    {
        return null;
    }

    private Node getResultReferenceType(Node current_element)
    {

        Node resultReferenceNode = null;

        if (XMLNode.getElement(current_element, "resultDestinationReference") != null)
        {
            resultReferenceNode = XMLNode.getElement(
                    current_element,
                    "resultDestinationReference");

        }
        else if (XMLNode.getElement(
                current_element,
                "caseDestinationReference") != null)
        {
            resultReferenceNode = XMLNode.getElement(
                    current_element,
                    "caseDestinationReference");

        }

        else if (XMLNode.getElement(
                current_element,
                "textDestinationReference") != null)
        {
            resultReferenceNode = XMLNode.getElement(
                    current_element,
                    "textDestinationReference");

        }

        return resultReferenceNode;

    }

    @Override
    public int getReturnCode()
    {
        return returnCode;
    }

    @Override
    public TextDestinationReference getText()
    {
        return null;
    }

    private void init(Node rootNode)
    {

        Node operationResultNode = XMLNode.getElement(
                rootNode,
                "operationResult");

        // At most one destination reference is taken from the message; any other reference
        // elements are ignored.
        Node destinationReferenceNode = getDestinationReferenceType(operationResultNode);

        // With no reference element, destinationReference keeps its earlier value, which is null
        // for a new instance.
        if (destinationReferenceNode != null)
        {
            constructDestinationReference(destinationReferenceNode);

        }

        // Each errorDescription child becomes one ErrorDescriptionImpl, in document order.
        List<Node> errorDescriptionNodes = XMLNode.getElements(
                operationResultNode,
                "errorDescription");
        Iterator<Node> it = errorDescriptionNodes.iterator();
        while (it.hasNext())
        {
            Node errorDescriptionNode = it.next();
            ErrorDescription errorDescription = new ErrorDescriptionImpl(
                    errorDescriptionNode);
            errorDescriptions.add(errorDescription);
        }

        // Passes 0 as the default. For example, an operationResult element that has only
        // errorDescription children and no returnCode attribute leaves returnCode at 0.
        returnCode = XMLNode.getAttributeValue(
                operationResultNode,
                "returnCode",
                0);

    }

    public static void main(String[] args)
    {
        String fileName = args[0];
        String dir = "T:\\Restruct\\Sample\\Screenbuilder\\Screens\\";
        String fileSuffix = "xml";

        // Loads the named file with the xml suffix from the fixed directory.
        String stringData = FileSystemUtil.fileToString(dir, fileName, fileSuffix);

        // Attempt to read the XML Data and create the Object Model
        XmlObjectMap result = new OperationResultImpl(stringData);
        // Parses the file into an object and serializes it again, so the printed XML shows what
        // survives the round trip.
        System.out.println(result.toXMLString());

    }

    @Override
    public void setCase(CaseDestinationReference caseDestinationReference)
    {
        // Replaces any result or text reference held so far, because all three kinds share one
        // field.
        this.destinationReference = caseDestinationReference;
    }

    @Override
    public void setCaseDisplayInfo(CaseDisplayInfo caseDisplayInfo)
    {
        this.caseDisplayInfo = caseDisplayInfo;
    }

    @Override
    public void setResult(ResultDestinationReference resultDestinationReference)
    {
        // Shares the field with setCase and setText, so the last of these calls decides what toXML
        // writes.
        this.destinationReference = resultDestinationReference;
    }

    @Override
    public void setReturnCode(int returnCode)
    {
        this.returnCode = returnCode;
    }

    @Override
    public void setText(TextDestinationReference text)
    {
        this.destinationReference = text;
    }

    @Override
    public void setText(String string)
    {
    }

    @Override
    public RexXML toXML()
    {
        // Builds a new element on each call, taking the current field values at the moment of the
        // call.
        RexXML operationResultElement = new RexXML("operationResult");
        // The return code is always written, even when it is still 0.
        operationResultElement.addXMLAttribute("returnCode", Integer.toString(returnCode));
        if (destinationReference != null)
        {
            operationResultElement.addElement(destinationReference.toXML());

        }
        Iterator<ErrorDescription> descriptionIt = errorDescriptions.iterator();
        while (descriptionIt.hasNext())
        {

            ErrorDescription errorDescription = descriptionIt.next();
            operationResultElement.addElement(errorDescription.toXML());
        }

        // Each call also adds the new element to xmlDocument, and the same element is returned to
        // the caller.
        xmlDocument.addElement(operationResultElement);
        return operationResultElement;
    }

}
