/*
 * Builds an in-memory Proposal from the XML form of a case and, separately, reads header data or
 * the change number without building anything. readCaseFromString parses the text with a lazily
 * created DomParser. readCaseFromXML binds the proposal, creates a ValueReader and clears the
 * per-read maps, and readProposal then sets the header fields and passes each child element to
 * readCompassObject, which picks a reader by element name. Those readers share state: objMapper
 * supplies case objects by integer id, and sourceMapper holds sources and POS requests by string
 * id, so a request referenced before its own element is created early and reused later. When
 * correctAttr is set, attribute types, modules and cancel nodes are re-resolved by name, and
 * correctionNecessary records that the loaded case differs from its XML.
 */
package com.cr.compass.operational.casexml;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DataType;
import com.cr.compass.general.Value;
import com.cr.compass.knowledge.BenefitDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.EventPaymentDescription;
import com.cr.compass.knowledge.PaymentDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.Benefit;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.EventPayment;
import com.cr.compass.operational.POSRequest;
import com.cr.compass.operational.Payment;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.Source;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.server.ParsingInfo;
import com.cr.compass.server.communication.response.CaseDisplayInfo;
import com.cr.compass.util.SimpleList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 ** This class/ instances of this class read the xml representation of a proposal ( = casefile = )
 * 
 */
public class CaseReader implements CaseXMLConstants
{
    /**
     * Supplies case objects, benefits, payments and event payments by the integer ids used in the
     * XML, both where an object is defined and where it is referenced. It is passed to the
     * ValueReader and reset before each read.
     */
    protected CaseReaderObjectMapper objMapper = new CaseReaderObjectMapper();

    /**
     * Holds plain sources from addSource and POS requests from getPOSRequest under their XML
     * string ids. Both kinds share one id space, and getPOSRequest casts whatever it finds under
     * an id to POSRequest.
     */
    protected HashMap<String,Source> sourceMapper                = new HashMap<String,Source>();

    /**
     * Collects each case object that carries an Identifies attribute while elements are read.
     * checkIdentifiedCaseObjects prunes them once every element is in, because the identified
     * object's attributes may appear later in the document.
     */
    protected SimpleList<CaseObject> identifiedCaseObjects = new SimpleList<CaseObject>();

    /**
     * Assigned at the start of readCaseFromXML. Every private reader dereferences it, so they can
     * only run inside a read.
     */
    protected Proposal              proposal;
    /**
     * Created fresh for each read. Its own correction flag is merged into correctionNecessary at
     * the end of readProposal.
     */
    protected ValueReader valueReader; 

    /**
     * Selects the correcting readers for case attributes and POS requests, and enables the
     * relation-type replacement in readCaseObjectRelation. It is copied into the ValueReader when
     * a read starts and when the flag is set.
     */
    private boolean correctAttr = false;
    /**
     * Cleared at the start of readProposal and set whenever the correcting paths substitute or
     * drop something, so after a read it tells the caller whether the loaded case differs from its
     * XML.
     */
    private boolean correctionNecessary = false;
    /**
     * Only decides which warning code an unknown attribute type produces in readCaseAttribute (409
     * when set, 230 otherwise); the attribute is left out of the case either way.
     */
    private boolean skipWrongAttributes = false;

    public boolean isSkipWrongAttributes()
    {
        return skipWrongAttributes;
    }
    
    public void setSkipWrongAttributes(boolean bSkip)
    {
        skipWrongAttributes = bSkip;
    }


    /**
     * Passed to objMapper.reset at the start of every read.
     */
    public static final int INITIAL_NO_CASEOBJ = 1000;
    
    /**
     * Stays null when no parser was injected; each public entry point then builds one from the
     * ParsingInfo flags on first use and keeps it for later calls.
     */
    private DomParser domParser = null;

    /**
     * Not reachable from outside; instances get their parser either through the public constructor
     * or from the lazy creation in the public methods.
     */
    private CaseReader ()
    {
    }

    public CaseReader (DomParser domParser)
    {
        this.domParser = domParser;
    }


    /**
     ** Adds a new <code>Source</code> to this proposal.
     * 
     * @param sourceType  what type of source the new <code>Source</code> is
     * @param id  id from xml
     * @return the new Source
     */
    private Source addSource (SourceType sourceType, String id)
    {
        // The new source replaces any entry already stored under the same id, including a POS
        // request created earlier by getPOSRequest.
        Source source = Source.createAndSetTypeAndID(proposal, sourceType, id);
        
        sourceMapper.put(id, source);
        return source;
    }

    /**
     ** All casobjects that identify another one (<bold>identifies != null</bold>) are checked
     ** for CaseAttributes whose CaseAttributeType is also set at the identified casobject.
     ** These CaseAttributes are removed from the identifying casobject.
     */
    private void checkIdentifiedCaseObjects()
    {
        // Runs only after all elements of the proposal have been read, so the identified object's
        // attributes are complete when they are compared.
        for (CaseObject caseObject : identifiedCaseObjects)
        {
            CaseObject recognized = caseObject.getIdentifies();
            Iterator<CaseAttribute> it = caseObject.getDirectCaseAttributes();
            SimpleList<CaseAttribute> redundantAttributes = new SimpleList<CaseAttribute>();
            
            while (it.hasNext())
            {
                CaseAttribute attribute = it.next();
                
                // An attribute counts as redundant when the identified object has any attribute of
                // the same type, whatever its values; for example, both objects holding a name
                // attribute means the identifying object loses its copy.
                if (recognized.getCaseAttribute(attribute.getCaseAttributeType()) != null)
                    redundantAttributes.add(attribute);
            }
                    
            // Removal is deferred to this second loop so the iterator over the direct attributes
            // is not walked while that collection changes.
            for (CaseAttribute attribute : redundantAttributes)
                caseObject.removeCaseAttribute(attribute);
        }
    }

    /**
     * Tries to find an already known <code>Source</code> loaded via the referencing id.
     * 
     * @return null if source was not yet in list.
     */
    private Source findSource (String id)
    {
        // Returns null for an id that has not been read yet. Callers handle this differently:
        // readCaseAttributeValue falls back to the main source, while readPosRequest stores the
        // null.
        return sourceMapper.get(id);
    }

    /**
     ** Reads the header data of the case xml (CSP, case mode, completeness, types of the
     ** std sources and the template name) into a <code>CaseDisplayInfo</code>.
     */
    public CaseDisplayInfo getCaseDisplayInfo (String caseXMLString)
    {
        // create the parser on first use
        if (domParser == null) 
            domParser = new DomParser(ParsingInfo.isIGNORE_LEXICAL_INFO_XML(), ParsingInfo.isVALIDATE_XML());
        
        // Only the first child is examined here; a DOCTYPE node in front of the root element is
        // stepped over before the element loop starts.
        Node n = domParser.getDom(caseXMLString).getFirstChild();
        
        if (n.getNodeType() == Node.DOCUMENT_TYPE_NODE)
        {
            n = n.getNextSibling();
            n.getNodeType();
        }

        // Returns from inside the loop at the first element node, so only the root element is
        // read; a document with no element node yields null.
        for (; n != null; n = n.getNextSibling())
        {
            // only element nodes
            if (n.getNodeType() != Node.ELEMENT_NODE)
                continue;
            
            Element proposal = (Element) n;
            String  xmltext = null;
            
            xmltext = proposal.getAttribute("CSP");

            // Create CaseDisplayInfo and set the CSP
            CaseDisplayInfo cdi = new CaseDisplayInfo();
            // An empty CSP attribute leaves the CaseDisplayInfo default untouched; a non-numeric
            // value makes Integer.parseInt throw NumberFormatException.
            if ((xmltext != null) && (xmltext.length() > 0))
                cdi.setCsp(Integer.parseInt(xmltext));
            
            xmltext = proposal.getAttribute("CaseMode");
            if ((xmltext != null) && (xmltext.length() > 0))
            {
                // Any non-empty mode other than HeadOffice or FORM (compared ignoring case) counts
                // as point of sale. A missing attribute leaves both flags at their defaults,
                // unlike readProposal, which maps a missing mode to 1.
                if (xmltext.equalsIgnoreCase("HeadOffice"))
                {
                    cdi.setPointOfSale(false);
                    cdi.setQuestionnaireMode(false);
                }
                else if (xmltext.equalsIgnoreCase("FORM"))
                {
                    cdi.setPointOfSale(false);
                    cdi.setQuestionnaireMode(true);
                }
                else
                {
                    cdi.setPointOfSale(true);
                    cdi.setQuestionnaireMode(false);
                }
            }
            
            xmltext = proposal.getAttribute("Complete");
            if ((xmltext != null) && (xmltext.length() > 0))
            {
                if (xmltext.equalsIgnoreCase("Yes"))
                    cdi.setComplete(true);
                else
                    cdi.setComplete(false);
            }
            else
            {
                // A missing Complete attribute means complete. Any other value except Yes
                // (ignoring case) means incomplete, so "yes" is complete while "No" or "false" is
                // not.
                cdi.setComplete(true);
            }
            
            // search for the source types of the stdsources
            List<Comparable> stdSourceTypes = new SimpleList<Comparable>();
            // Stays empty when no matching attribute is found, so callers get an empty string
            // rather than null.
            String templateName = "";
            
            for (Node xmlObjNode = n.getFirstChild(); xmlObjNode != null; xmlObjNode = xmlObjNode.getNextSibling())
            {
                if (xmlObjNode.getNodeType() != Node.ELEMENT_NODE)
                    continue;
                
                Element xmlObj = (Element) xmlObjNode;
                
                if (xmlObjNode.getNodeName().equalsIgnoreCase("Source"))
                {
                    // Each Source child adds its TypeId in document order, so duplicates are kept;
                    // a missing or non-numeric TypeId throws NumberFormatException.
                    int sourceTypeId = Integer.parseInt(xmlObj.getAttribute("TypeId"));
                    
                    stdSourceTypes.add(new Integer(sourceTypeId));
                }
                else if (xmlObjNode.getNodeName().equalsIgnoreCase("CaseObject"))
                {
                    // Only case objects of type 25 are searched for the template attribute; every
                    // other case object is skipped without looking at its children.
                    if (Integer.parseInt(xmlObj.getAttribute("TypeId")) != 25)
                        continue;
                        
                    for (Node cANode = xmlObjNode.getFirstChild(); cANode != null; cANode = cANode.getNextSibling())
                    {
                        if (cANode.getNodeType() != Node.ELEMENT_NODE)
                            continue;
                        
                        Element ca = (Element) cANode;
                        
                        if (!cANode.getNodeName().equalsIgnoreCase("CaseAttribute"))
                            continue;
                            
                        // Only attributes of type 902 are used. If several match, the last one
                        // read sets templateName.
                        if (Integer.parseInt(ca.getAttribute("TypeId")) != 902)
                            continue;
                                
                        // the template name is the "Value" attribute of the first child of the value list parent
                        if ((cANode.getFirstChild() != null) && (cANode.getFirstChild().getNodeType() == Node.ELEMENT_NODE))
                        {
                            // Both levels take getFirstChild directly, so when whitespace text
                            // comes before the element the check fails and the name stays as it
                            // was.
                            Element valueListParent = (Element) cANode.getFirstChild();
                            
                            if ((valueListParent.getFirstChild() != null)
                                && (valueListParent.getFirstChild().getNodeType() == Node.ELEMENT_NODE))
                                templateName = ((Element) valueListParent.getFirstChild()).getAttribute("Value");
                        }
                    }
                }
            }

            // Both values are set even when nothing matched, so a case without sources gets an
            // empty list instead of null.
            cdi.setStdSourceTypes(stdSourceTypes);
            cdi.setTemplateName(templateName);
            
            return cdi;
        }
        
        return null;
    }

    /**
     ** Returns the number of source changes of the case that had occurred up to the time that this case was saved as xml.
     */
    public int getChangeNumber (String xmlString)
    {
        // create the parser on first use
        if (domParser == null) 
            domParser = new DomParser(ParsingInfo.isIGNORE_LEXICAL_INFO_XML(), ParsingInfo.isVALIDATE_XML());
        
        // Parses the whole document only to read one attribute from the root element.
        return getChangeNumber(domParser.getDom(xmlString));
    }
    
    
    /**
     * Works on an already parsed document so callers that hold a DOM need not parse again; it
     * returns 0 when no element carries a non-empty NumberOfSourceChanges.
     */
    protected int getChangeNumber (Document doc)
    {
        int  changeNo = 0;
        Node n = doc.getFirstChild();
        String nname = n.getNodeName();
        short type = n.getNodeType();
        
        if (JLog.isTraceDebug())
            JLog.debug(nname + "Type " + Integer.toString(type));
        
        // Steps over a leading DOCTYPE node so the loop below starts at the root element or at
        // whatever follows it.
        if (type == Node.DOCUMENT_TYPE_NODE)
        {
        	n = n.getNextSibling();
        	n.getNodeName();
        	n.getNodeType();
        }
        
        // Visits every top-level sibling; if several elements carry the attribute, the last one
        // wins. A non-numeric value throws NumberFormatException.
        for (; n != null; n = n.getNextSibling())
        {
            // only element nodes
            if (n.getNodeType() == Node.ELEMENT_NODE)
            {
                Element xmlObj = (Element) n;
                
                // Read change number
                String xmltext = xmlObj.getAttribute("NumberOfSourceChanges");
                
                if ((xmltext != null) && (xmltext.length() > 0))
                    changeNo = Integer.parseInt(xmltext);
            }
        }
        
        return changeNo;
    }

    /**
     * Read by readCaseObjectDetails, readCompassObject and readCaseFromXML to choose between the
     * strict and the correcting readers.
     */
    protected boolean getCorrectAttr ()
    {
        return correctAttr;
    }


    /**
     * Returns the request under this id, creating and registering an empty one when the id is
     * unknown. This lets SuppressedByAskedOnce, GeneratedByModuleChange and AddedByPOSRequest
     * point at requests whose elements come later; the later element then fills in the same
     * instance.
     */
    private POSRequest getPOSRequest (String id)
    {
        // try to find
        Source source = findSource(id);
    
        if (source == null)
        {
            POSRequest r = POSRequest.createAndSetID(proposal, id);
            sourceMapper.put(id, r);
            return r;
        }
        else
            return (POSRequest) source;
    }


    /**
     * Valid after readProposal has finished, since the flag is reset at its start and merged with
     * the ValueReader's flag at its end.
     */
    public boolean isCorrectionNecessary ()
    {
        return correctionNecessary;
    }


    /**
     * Correcting counterpart of readCaseAttribute. It first checks the type by id and, for large
     * ids, by localized name. On a mismatch it looks for a type with the same name that fits both
     * the source and the case object type, and only then creates the attribute and its values the
     * same way readCaseAttribute does.
     */
    private void readAndCorrectCaseAttribute (Element xmlCaseAttribute, CaseObject caseObject)
    {
        ObjectManager objMgr = proposal.getObjectManager();
        String typeIdName = xmlCaseAttribute.getAttribute("TypeIdName");
        int typeId = Integer.parseInt(xmlCaseAttribute.getAttribute("TypeId"));
        CaseAttributeType caseAttType =
            (CaseAttributeType) objMgr.selectId(POC.CASEATTRTY, typeId);
        boolean correctType = false;
    
        if (caseAttType != null)
        {
            // Only types with an id of at least 100000000 have their names compared with
            // TypeIdName; a smaller id found in the model is accepted by id alone, except 755.
            if (caseAttType.getIdInt() >= 100000000)
            {
                String caseAttName = caseAttType.getName(proposal.getLocale());
    
                // A missing TypeIdName in the XML is only logged; with nothing to search by, the
                // id found in the model is kept.
                if ((typeIdName == null) || (typeIdName.length() == 0))
                    JLog.warning("No Name for CaseAttribute in Case Data: " + typeId);
                else if ((caseAttName == null) || (caseAttName.length() == 0))
                {
                    correctType = true;
                    JLog.warning("No Name for CaseAttribute in Model " + typeId);
                }
                else if (!typeIdName.equalsIgnoreCase(caseAttName))
                {
                    correctType = true;
                    JLog.warning("CaseAttribute Names do not fit: IF: " + typeIdName
                                 + " Model: " + caseAttName);
                }
            }
            else if (caseAttType.getIdInt() == 755)
            { // old Id doctor
                caseAttType = (CaseAttributeType) objMgr.selectId(POC.CASEATTRTY, 44);
                JLog.warning("Replacing old Doctor id by name " + typeId);
                correctAttr = true;
            }
        }
        else if (typeId == 755)
        { // old Id doctor
            caseAttType = (CaseAttributeType) objMgr.selectId(POC.CASEATTRTY, 44);
            JLog.warning("Replacing old Doctor id by name " + typeId);
            correctAttr = true;
        }
        else
        {
            // An id missing from the model, other than 755, goes to the name search below.
            JLog.warning("CaseAttributeType not found: " + typeId);
            correctType = true;
        }
    
        if (correctType)
        { // problem id: search by names
            // The flag is set as soon as a search is needed, even if no replacement is found
            // afterwards.
            setCorrectionNecessary(true);
    
            CaseObjectType caseObjType = caseObject.getCaseObjectType();
    
            JLog.warning("Searching for CaseAttributeType: " + typeIdName + " for "
                         + caseObjType.getName(proposal.getLocale()));
    
            boolean typeFound = false;
            Iterator<CaseAttributeType> it = objMgr.selectGroup(POC.CASEATTRTY);
    
            // Stops at the first type that matches by name and also fits; a type that matches by
            // name but not by source or object type is only logged, and the search goes on.
            while (it.hasNext() && (!typeFound))
            { // typeNotFound
                CaseAttributeType caseAttTypeNew = it.next();
                String caseAttTypeIdName = caseAttTypeNew.getName(proposal.getLocale());
    
                if ((caseAttTypeIdName == null) || (caseAttTypeIdName.length() == 0))
                    JLog.warning("No Name for CaseAttribute in Model "
                                 + caseAttTypeNew.getIdString());
                else if (caseAttTypeIdName.equalsIgnoreCase(typeIdName))
                {
                    JLog.warning("Found CaseAttribute with same name: "
                                 + caseAttTypeNew.getIdString());
    
                    String sourceId = null;
    
                    // The source id is taken from the last element child that has one, because
                    // each element child overwrites sourceId.
                    for (Node n = xmlCaseAttribute.getFirstChild(); n != null; n = n.getNextSibling())
                    {
                        if (n.getNodeType() == Node.ELEMENT_NODE)
                        {
                            Element elValue = (Element) n;
                            
                            sourceId = elValue.getAttribute("Source");
                        }
                    }
    
                    Source source = null;
    
                    // An empty or missing Source attribute falls back to the proposal's main
                    // source, which therefore has to be read before this attribute.
                    if ((sourceId != null) && (sourceId.length() > 0))
                        source = findSource(sourceId);
                    else
                        source = proposal.getMainSource();
    
                    SourceObjectDescription sourceObjDescription = caseObjType.getSourceDescription(
                                                                                                    objMgr,
                                                                                                    source.getSourceType());
    
                    if (sourceObjDescription != null)
                    {
                        if (sourceObjDescription.getAttributeDescription(objMgr,
                                                                         caseAttTypeNew) != null)
                        {
                            // The replacement type is used only if the model relation says this
                            // case object type can have it; a name match alone is not enough.
                            if (objMgr.existsRelation(caseObject.getCaseObjectType(),
                                                      PRC.CASEOBJTY_CANHAVE_CASEATTRTY,
                                                      caseAttTypeNew))
                            {
                                caseAttType = caseAttTypeNew;
                                typeFound = true;
                            }
                            else
                            {
                                JLog.warning("... but does not fit to "
                                             + caseObject.getCaseObjectType().getName(proposal.getLocale()));
                            }
                        }
                        else
                        {
                            JLog.warning("... but does not fit to "
                                         + source.getSourceType().getName(proposal.getLocale()));
                        }
                    }
                    else
                    {
                        JLog.warning("... but does not fit to "
                                     + source.getSourceType().getName(proposal.getLocale()));
                    }
                }
            } // typeNotFound
    
            if (!typeFound)
            {
                JLog.warning("Could not find" + typeIdName + " for "
                             + caseObject.getCaseObjectType().getName(proposal.getLocale()));
    
                // The attribute and all its values are dropped; nothing is created for this
                // element.
                return;
            }
        }
    
        // An existing doctor name attribute wins if it is filled;
        // an empty one is removed and replaced by the one read here
        if (caseAttType.getIdInt() == 44)
        {
            // The existing comment's rule applies only to type 44; correctionNecessary is set
            // whenever a second doctor attribute turns up, whether the new one is kept or
            // discarded.
            CaseAttribute caseAtt = caseObject.getCaseAttribute(caseAttType);
    
            if (caseAtt != null)
            {
                correctionNecessary = true;
    
                if (!Value.isUnknown(caseAtt.getValue()))
                {
                    JLog.warning("Overread - Doctor name already filled");
                    return;
                }
                caseObject.removeCaseAttribute(caseAtt);
                JLog.warning("Empty doctor name deleted!");
            }
        }
    
        // create case attribute
        DataType dt = caseAttType.getDataType(objMgr);
        // Created without a value; each value element below adds one CaseAttributeValue to it.
        CaseAttribute cattr = CaseAttribute.createAndSetType(proposal,caseObject, caseAttType, null);
    
        // Raises the log indent for the value lines and lowers it again after the loop so later
        // entries line up.
        JLog.changeIndent(1);
    
        // handle all case attribute values
        for (Node n = xmlCaseAttribute.getFirstChild(); n != null;
             n = n.getNextSibling())
        {
            if (n.getNodeType() == Node.ELEMENT_NODE)
            {
                Element xmlValue = (Element)n;
    
                readCaseAttributeValue(xmlValue, caseObject, cattr, dt);
            }
        }
    
        JLog.changeIndent(-1);
    
    }


    /**
     * Correcting counterpart of readPosRequest. The starting module is checked by id and name and,
     * if needed, looked up by name. A cancel node that is missing or belongs to another module is
     * replaced by the first node with a screen reachable from the module's start node.
     */
    private void readAndCorrectPosRequest (Element xmlObj)
    {
        ObjectManager  objMgr        = proposal.getObjectManager();
        int            posModuleId   = Integer.parseInt(xmlObj.getAttribute("ModuleId"));
        String         schName       = xmlObj.getAttribute("ModuleName");
        String         id            = xmlObj.getAttribute("Id");
        String         xmlCO         = xmlObj.getAttribute("RelatedCaseObject");
        String         cancelNodeStr = xmlObj.getAttribute("CancelledAtNode");
        String         asoStr        = xmlObj.getAttribute("SuppressedByAskedOnce");
        String         rsnStr        = xmlObj.getAttribute("SuppressedByResult");
        String         reqStr        = xmlObj.getAttribute("GeneratedByModuleChange");
        String         inStr         = xmlObj.getAttribute("GeneratedInSource");
        // Holds the last IdBeforeTermChange child if there are several.
        Element        xmlIDBTC      = null;
    
        // find the IdBeforeTermChange element
        for (Node n = xmlObj.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if ((n.getNodeType() == Node.ELEMENT_NODE) && 
            	n.getNodeName().equalsIgnoreCase("IdBeforeTermChange"))
                xmlIDBTC = (Element) n;
        }
    
        POSModule startingModule = (POSModule) objMgr.selectId(POC.POSMODULE, posModuleId);
        boolean correctModule = false;
        
        // A module id unknown to the model goes to the name search instead of being reported as an
        // error as in readPosRequest.
        if (startingModule == null)
        {
        	correctModule = true;
    
            JLog.warning("Module not found: " + posModuleId);
        }
        else
        {
            String caseAttName = startingModule.getName(proposal.getLocale());
    
            // Without a module name in the XML there is nothing to compare, so the module found by
            // id is kept.
            if ((schName == null) || (schName.length() == 0))
                JLog.warning("No Name for Module in Case Data: " + posModuleId);
            else if ((caseAttName == null) || (caseAttName.length() == 0))
            {
                correctModule = true;
                JLog.warning("No Name for Module in Model " + posModuleId);
            }
            else if (!schName.equalsIgnoreCase(caseAttName))
            {
                correctModule = true;
                JLog.warning("Module Names do not fit: IF: " + schName + " Model: " + caseAttName);
            }
        }
    
        if (correctModule)
        { // problem id: search by names
            setCorrectionNecessary(true);
    
            JLog.warning("Searching for Module: " + schName);
    
            boolean moduleFound = false;
            Iterator<POSModule> it = objMgr.selectGroup(POC.POSMODULE);
    
            // Takes the first module whose localized name equals ModuleName, ignoring case; no
            // other check is made on it.
            while (it.hasNext() && (!moduleFound))
            { // moduleNotFound
                POSModule startingModuleNew = it.next();
                String schNameTmp = startingModuleNew.getName(proposal.getLocale());
    
                if ((schNameTmp == null) || (schNameTmp.length() == 0))
                    JLog.warning("No Name for Module in Model "
                                 + startingModuleNew.getIdString());
                else if (schNameTmp.equalsIgnoreCase(schName))
                {
                    JLog.warning("Found Module with same name: "
                                 + startingModuleNew.getIdString());
                    moduleFound = true;
                    startingModule = startingModuleNew;
                }
            }
    
            if (!moduleFound)
            {
                JLog.warning("Could not find a module named " + schName);
    
                // Nothing more is read for this element. If another request referenced this id
                // earlier, getPOSRequest has already created it, and it stays without a starting
                // module.
                return;
            }
        }
    
        // Reuses the instance created by an earlier reference, or registers a new one.
        POSRequest req = getPOSRequest(id);
        
        req.setStartingModule(startingModule);
    
        // set related case object
        if ((xmlCO != null) && (xmlCO.length() > 0))
            req.setRelatedCaseObject(objMapper.getCaseObject(proposal,Integer.parseInt(xmlCO)));
        else
            FatalExceptionManager.handle(new CompassOperationException(338, id));
    
        // read term before change
        if (xmlIDBTC != null)
        {
            // The original term's data type is taken from the UI trigger of the request's
            // assessment method; every DBRefValue child is read with it and the last one becomes
            // the original term.
            DataType dt = req.getPOSAssessmentMethod(objMgr).getUITrigger(objMgr).
                            getDataType(objMgr);
        
            for (Node n = xmlIDBTC.getFirstChild(); n != null; n = n.getNextSibling())
            {
                if ((n.getNodeType() == Node.ELEMENT_NODE) && 
                	n.getNodeName().equalsIgnoreCase("DBRefValue"))
                { // single value
                    Element xmlVal = (Element)n;
                    DBReferenceValue val =
                        (DBReferenceValue) readVal(xmlVal,dt);
    
                    req.setOriginalTerm(val);
                }
            } // for Term-Tags
        } // if idbtc element exists
    
        // set cancel node
        if ((cancelNodeStr != null) && (cancelNodeStr.length() > 0))
        {
            int cancelNodeInt = Integer.parseInt(cancelNodeStr);
            POSNode cancelNode = (POSNode) objMgr.selectId(POC.POSNODE, cancelNodeInt);
            boolean wrongCancelId = false;
    
            if (cancelNode == null)
            {
                wrongCancelId = true;
                JLog.warning("Cancel node invalid and not found at all: "
                             + cancelNodeInt);
            }
            else
            {
                POSModule cancelModule = cancelNode.getPOSModule(objMgr);
    
                // Compared by identity, so the cancel node counts as valid only when its module is
                // the very starting module resolved above.
                if (cancelModule != startingModule)
                {
                    wrongCancelId = true;
                    JLog.warning("Cancel node invalid, since not belonging to module"
                                 + cancelNodeInt);
                }
            }
    
            // Breadth-first search from the start node. If the start node has no screen and its
            // successors are A then B, A is examined next, and if A has a screen it becomes the
            // cancel node before B is looked at. A node without a screen adds all of its
            // successors to the end of the list.
            if (wrongCancelId)
            { // correction requested: breadth-first search for the first node with a screen
                cancelNode = null;
                POSNode[] newCaseList = new POSNode[50];
                int endIdx = 0;
                newCaseList[0] = startingModule.getStartNode(objMgr);
                
                for (int idx = 0; (idx <= endIdx) && (cancelNode == null); idx++)
                { // for all nodes in list
                    POSNode aktPosNode = newCaseList[idx];
                    
                    if (aktPosNode.getScreenDescription(objMgr) != null)
                    {
                        cancelNode = aktPosNode;
                        JLog.warning("CancelNode set to " + aktPosNode.getLogName());
                    }
                    else
                    {// include direct successors in list
                        for (Iterator aktIt = aktPosNode.getSuccessors(objMgr); aktIt.hasNext();)
                        { // for all successors
                            endIdx = endIdx + 1;
                            newCaseList[endIdx] = (POSNode) aktIt.next();
                        } // for all successors
                    }
                } // for all nodes in list (wrongCancelId)
            }
            // Reached with a valid node too, in which case the node read from the XML is set
            // unchanged.
            if (cancelNode == null) // no correction possible
                JLog.warning("No new CancelNode found!!!");
            else
                req.setCancelledAtNode(cancelNode);
        }
    
        // Only the exact text Yes sets the flag; this comparison is case-sensitive, unlike the
        // Complete attributes.
        if ((rsnStr != null) && rsnStr.equals("Yes"))
            req.setSuppressedByResult(true);
        else
            req.setSuppressedByResult(false);
    
        // Referenced requests are created on demand through getPOSRequest, so their order in the
        // document does not matter.
        if ((asoStr != null) && (asoStr.length() > 0))
            req.setSuppressedByAskedOnce(getPOSRequest(asoStr));
    
        if ((reqStr != null) && (reqStr.length() > 0))
            req.setGeneratedByModuleChangeFrom(getPOSRequest(reqStr));
    
        // The source must already have been read; otherwise findSource returns null and that null
        // is stored.
        if ((inStr != null) && (inStr.length() > 0))
            req.setGeneratedInSource(findSource(inStr));
    
        if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsAssess.CREATED_POSREQUEST, new LogText(id), startingModule);

    }


    /**
     * Reads a Benefit element: an unknown TypeId is reported with warning 225 and the element is
     * skipped. Otherwise the benefit comes from objMapper by id, gets its description as case
     * object type, and goes through the same detail reading as case objects.
     */
    private void readBenefit (Element tag)
    {
        int descrId = Integer.parseInt(tag.getAttribute("TypeId"));
        int id      = Integer.parseInt(tag.getAttribute("Id"));

        BenefitDescription descr =
            (BenefitDescription) proposal.getObjectManager().selectId(POC.BENDESCR, descrId);

        if (descr == null) {
            // no such description
            FatalExceptionManager.handle(new CompassWarning(225, "" + descrId));
            return;
        }

        LogText objId = new LogText(id);

        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsAssess.START_CREATE_CASEOBJECT, objId, descr, 1);
        }

        // create benefit
        Benefit benefit = objMapper.getBenefit(proposal, id);
        // The description is set before the details are read, because the correcting attribute
        // reader looks up the case object type.
        benefit.setCaseObjectType(descr);

        // read details of benefit
        readCaseObjectDetails(tag, benefit);

        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsAssess.END_CREATE_CASEOBJECT, objId, descr, -1);
        }

    }


    /**
     * Strict attribute reader: the type must exist in the model under the given id. No name check
     * or substitution is made, and correctionNecessary is never set here.
     */
    private void readCaseAttribute (Element xmlCaseAttribute, CaseObject caseObject)
    {
        ObjectManager                objMgr      = proposal.getObjectManager();
        int                          typeId      = Integer.parseInt(xmlCaseAttribute.getAttribute("TypeId"));
        CaseAttributeType            caseAttType = (CaseAttributeType) objMgr.selectId(POC.CASEATTRTY, typeId);
    
        if (caseAttType != null)
        { // attrType found
            DataType dt = caseAttType.getDataType(objMgr);
            // create case attribute
            CaseAttribute cattr = CaseAttribute.createAndSetType(proposal, caseObject, caseAttType, null);
    
            JLog.changeIndent(1);
    
            // handle all case attribute values
            for (Node n = xmlCaseAttribute.getFirstChild(); n != null;
                 n = n.getNextSibling())
            {
                if (n.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element xmlValue = (Element)n;
    
                    readCaseAttributeValue(xmlValue, caseObject, cattr, dt);
                }
            }
    
            JLog.changeIndent(-1);
        }
        else
        { // unknown attribute type
            // The element is skipped in both branches; only the reported warning code differs.
            if (isSkipWrongAttributes())
                FatalExceptionManager.handle(new CompassWarning(409, "" + typeId));
            else
                FatalExceptionManager.handle(new CompassWarning(230, "" + typeId));
        } // unknown attribute type
    }


    /**
     * Creates one CaseAttributeValue per value element and attaches it to the attribute before
     * reading its content. Each element child overwrites the value, so with two children the
     * second one is kept.
     */
    protected void readCaseAttributeValue (Element xmlValue, CaseObject     caseObject, CaseAttribute cattr, DataType d)
    {
        String   sourceId = xmlValue.getAttribute("Source");
        Source source   = null;
    
        if ((sourceId != null) && (sourceId.length() > 0))
        {
            // An id not read yet gives null here, which is then treated like a missing id.
            source = findSource(sourceId);
        }

        // create the attribute value
        CaseAttributeValue cav = CaseAttributeValue.create(proposal);
    
        cattr.addCaseAttributeValue(cav);
    
        // handle value
        for (Node m = xmlValue.getFirstChild(); m != null; m = m.getNextSibling())
        {
            if (m.getNodeType() == Node.ELEMENT_NODE)
            {
                Element subElement = (Element) m;
                // single value
                Value val = readVal(subElement, d);
    
                // Set once per element child, so only the last child's value remains.
                cav.setValue(val);
    
                if (source != null)
                {
                    if (JLog.isTraceInfo())
                        JLog.info(LogTextConstantsAssess.CREATED_VALUE, val, source);
                }
                else
                {
                    if (JLog.isTraceInfo())
                        JLog.info(LogTextConstantsAssess.CREATED_VALUE, val);
                }
            }
        }
    
        // A value without a usable source is assigned to the main source, which requires the
        // DefaultSource element to come earlier in the document.
        if (source == null)
        {
            source = proposal.getMainSource();
        }
    
        cav.setSource(source);

    }


    /**
     ** Load the Casefile serialized in the given String sAsXML.
     */
    public void readCaseFromString (Proposal p, String sAsXML)
    {
        // create the parser on first use
        if (domParser == null) 
            domParser = new DomParser(ParsingInfo.isIGNORE_LEXICAL_INFO_XML(), ParsingInfo.isVALIDATE_XML());
        
        // Parses the text and passes the DOM on; all reading happens in readCaseFromXML.
        readCaseFromXML(p, domParser.getDom(sAsXML));
    }


    /**
     ** Load the CaseFile serialized in the given Dom-Document.
     */
    public void readCaseFromXML (Proposal proposal, Document caseXMLDoc)
    {
        // initialize
        JLog.enterArea(256);
        
        if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsAssess.START_READ_CASE_XML, 1);
    
        this.proposal = proposal;
        valueReader = new ValueReader(proposal, objMapper);
        // Carries a flag set before this read into the new ValueReader; later changes reach it
        // through setCorrectAttr.
        valueReader.setCorrectAttr(getCorrectAttr());
        // clear lists
        reset();
        // This node is only used for the debug trace; reading starts from the document element.
        Node n  = caseXMLDoc.getFirstChild();
        String nname = n.getNodeName();
        short type = n.getNodeType();
        
        if (JLog.isTraceDebug())
        	JLog.debug(nname + "Type " + Integer.toString(type));
    
        // read proposal
        readProposal(caseXMLDoc.getDocumentElement());
    
        if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsAssess.END_READ_CASE_XML, -1);
    }


    /**
     * Reads a CaseObject element: an unknown TypeId is reported with warning 222 and the element
     * is skipped. Otherwise the object comes from objMapper by id, which may hand back an instance
     * already referenced by a relation or request read earlier.
     */
    private void readCaseObject (Element tag)
    {
        int               descrId = Integer.parseInt(tag.getAttribute("TypeId"));
        int               id      = Integer.parseInt(tag.getAttribute("Id"));
        CaseObjectType    descr   = (CaseObjectType) proposal.getObjectManager().selectId(POC.CASEOBJTY, descrId);
    
        if (descr == null)
        {
            // no such description
            FatalExceptionManager.handle(new CompassWarning(222, "" + descrId));
    
            return;
        }
        else
        {
            LogText objId = new LogText(id);
    
            if (JLog.isTraceInfo())
                JLog.info(LogTextConstantsAssess.START_CREATE_CASEOBJECT, objId, descr, 1);
    
            // create case object
            CaseObject caseObject = objMapper.getCaseObject(proposal,id);
    
            caseObject.setCaseObjectType(descr);
    
            // Identity comparison against the model's top type; the case object of that type
            // becomes the proposal's top case object.
            if (descr == proposal.getObjectManager().getREXSystem().getCaseObjectTypeTop())
            { // set top case object
                proposal.setTopCaseObject(caseObject);
            }
    
            // read details of case object
            readCaseObjectDetails(tag, caseObject);
    
            if (JLog.isTraceInfo())
                JLog.info(LogTextConstantsAssess.END_CREATE_CASEOBJECT, objId, descr, -1);
        }
    }


    /**
     * Shared detail reader for case objects, benefits, payments and event payments. It sets the
     * language, records an identified object, reads every element child as a case attribute, and
     * links the POS request that added the object.
     */
    private void readCaseObjectDetails (Element xmlCaseObject, CaseObject caseObject)
    {
        Locale  locale  = null;
        String  language = xmlCaseObject.getAttribute("Locale");

        String  recognized    = xmlCaseObject.getAttribute("Identifies");
        String  requested = xmlCaseObject.getAttribute("AddedByPOSRequest");
        CaseObject recognizedCO;
    
        // A missing Locale leaves the object's language unset; an unknown technical name is
        // reported with code 392 and the language is not set.
        if ((language != null) && (language.length() !=0))
        {
            // the attribute holds the technical name of the language
        	locale = LanguageManager.getLocaleFromTechnicalName(language);
            if (locale == null)
            	// bad language in proposal
            	FatalExceptionManager.handle(new CompassOperationException(392, language));
            else
        		caseObject.setLanguage(locale);
        }

        // getAttribute returns an empty string for a missing attribute, so the length test alone
        // decides whether this object identifies another one.
        if (recognized.length() != 0)
        {
            // The identified object is fetched by id through objMapper, so it may appear later in
            // the document; its attributes are compared only after all elements are read.
            recognizedCO = objMapper.getCaseObject(proposal, Integer.parseInt(recognized));
            caseObject.setIdentifies(recognizedCO);
            identifiedCaseObjects.add(caseObject);
            if (JLog.isTraceInfo())
                JLog.info(LogTextConstantsAssess.IDENTIFY_WITH_CASEOBJECT, new LogText(recognized));
        }
        // read the CaseAttribute Value within the CaseObject,
        // when something is wrong with the ID correct it
        if (getCorrectAttr())
        {
        	// Every element child is taken as a case attribute, whatever its name.
        	for (Node n = xmlCaseObject.getFirstChild(); n != null; n = n.getNextSibling())
        	{
        		if (n.getNodeType() == Node.ELEMENT_NODE)
        		{
        			Element caseAttribute = (Element)n;
        			readAndCorrectCaseAttribute(caseAttribute, caseObject);
        		}
        	}
        }
        else
        	// the normal operational case
        	for (Node n = xmlCaseObject.getFirstChild(); n != null; n = n.getNextSibling())
        	{
        		if (n.getNodeType() == Node.ELEMENT_NODE)
        		{
        			Element caseAttribute = (Element)n;
        			readCaseAttribute(caseAttribute, caseObject);
        		}
        	}

        // is requested?
        if ((requested != null) && (requested.length() > 0))
        {
            // set request as source of this case object
            caseObject.setAddedByPOSRequest(getPOSRequest(requested));
    
            // deny to persist request as case object as well
            caseObject.setAddedByPOSRequestCOTR(null);
        }
    }


    /**
     * Reads a CaseObjectRelation element: both ends are fetched from objMapper before the relation
     * type is checked, so they are obtained even when an unknown type makes the relation itself be
     * skipped with warning 227.
     */
    private void readCaseObjectRelation (Element xmlCaseObjectRelation)
    {
        int   typeId = Integer.parseInt(xmlCaseObjectRelation.getAttribute("TypeId"));
        int froId  = Integer.parseInt(xmlCaseObjectRelation.getAttribute("From"));
        int toId   = Integer.parseInt(xmlCaseObjectRelation.getAttribute("To"));
        ObjectManager    objMgr      = proposal.getObjectManager();
        CaseObject       froCaseObj  = objMapper.getCaseObject(proposal, froId);
        CaseObject       toCaseObj   = objMapper.getCaseObject(proposal, toId);
        CaseObjectTypeRelation descr =
            (CaseObjectTypeRelation) objMgr.selectId(POC.CASEOBJTYREL, typeId);
    
        if (descr != null)
        { // relation DESCR found
    
            // Only in correcting mode: relation type 15 starting at a case object of type 8 is
            // replaced by type 31, and correctionNecessary is set so the repaired case can be
            // saved.
            if ((correctAttr) && (descr.getIdInt() == 15) &&
                (froCaseObj.getCaseObjectType().getIdInt() == 8))
            { // relation type 15 from case object type 8 is replaced by relation type 31
                descr = (CaseObjectTypeRelation) objMgr.selectId(POC.CASEOBJTYREL, 31);
    
                // Update the xml flag to save the repaired case xml
                correctionNecessary = true;
            }
    
            CaseObjectRelation.createAndSetTypeAndRelation(proposal,descr, froCaseObj, toCaseObj);
        }
        else
        {
            FatalExceptionManager.handle(new CompassWarning(227, "" + typeId));
        }
    }


    /**
     * Chooses a reader by element name, ignoring case; any other top-level element name is
     * reported with code 303. It is protected, so a subclass can handle further element kinds.
     */
    protected void readCompassObject (Element xmlObj)
    {
        // dispatch all different types of objects
    	if (xmlObj.getNodeName().equalsIgnoreCase("CaseObject"))
    		readCaseObject(xmlObj);
    	else if (xmlObj.getNodeName().equalsIgnoreCase("CaseObjectRelation"))
    		readCaseObjectRelation(xmlObj);
    	else if (xmlObj.getNodeName().equalsIgnoreCase("Source"))
    		readSource(xmlObj);
    	else if (xmlObj.getNodeName().equalsIgnoreCase("PosRequest"))
    	{
    		if (getCorrectAttr())
    			readAndCorrectPosRequest(xmlObj);
    		else
    			readPosRequest(xmlObj);
    	}
    	else if (xmlObj.getNodeName().equalsIgnoreCase("Benefit"))
    		readBenefit(xmlObj);
    	else if (xmlObj.getNodeName().equalsIgnoreCase("Payment"))
    		readPayment(xmlObj);
    	else if (xmlObj.getNodeName().equalsIgnoreCase("EventPayment"))
    		readEventPayment(xmlObj);
    	else
    		FatalExceptionManager.handle(new CompassOperationException(303, xmlObj.getNodeName()));
    }


    /**
     * Same pattern as readBenefit for EventPayment elements; an unknown description is reported
     * with warning 224 and the element is skipped.
     */
    private void readEventPayment (Element tag)
    {
        int                 descrId = Integer.parseInt(tag.getAttribute("TypeId"));
        int                 id      = Integer.parseInt(tag.getAttribute("Id"));
        EventPaymentDescription descr   = (EventPaymentDescription) proposal.getObjectManager().selectId(POC.EVENTPAYDESCR, descrId);
    
        if (descr == null)
        {
            // no such description
            FatalExceptionManager.handle(new CompassWarning(224, "" + descrId));
            return;
        }
    
        LogText objId = new LogText(id);
    
        if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsAssess.START_CREATE_CASEOBJECT, objId, descr, 1);
    
        // create eventpayment
        EventPayment eventPayment = objMapper.getEventPayment(proposal, id);
    
        eventPayment.setCaseObjectType(descr);
    
        // read details of eventpayment
        readCaseObjectDetails(tag, eventPayment);
    
        if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsAssess.END_CREATE_CASEOBJECT, objId, descr, -1);
    
    }


    /**
     * Same pattern as readBenefit for Payment elements; an unknown description is reported with
     * warning 226 and the element is skipped.
     */
    private void readPayment (Element tag)
    {
        int             descrId = Integer.parseInt(tag.getAttribute("TypeId"));
        int             id      = Integer.parseInt(tag.getAttribute("Id"));
        PaymentDescription descr   = (PaymentDescription) proposal.getObjectManager().selectId(
                                                                                               POC.PAYDESCR,
                                                                                               descrId);
    
        if (descr == null)
        {
            // no such description
            FatalExceptionManager.handle(new CompassWarning(226, "" + descrId));
            return;
        }
        else
        {
            LogText objId = new LogText(id);
    
            if (JLog.isTraceInfo())
                JLog.info(LogTextConstantsAssess.START_CREATE_CASEOBJECT, objId, descr, 1);
    
            // create payment
            Payment payment = objMapper.getPayment(proposal,id);
    
            payment.setCaseObjectType(descr);
    
            // read details of payment
            readCaseObjectDetails(tag, payment);
    
            if (JLog.isTraceInfo())
                JLog.info(LogTextConstantsAssess.END_CREATE_CASEOBJECT, objId, descr, -1);
    
        }
    }

    /**
     * Strict POS request reader: an unknown module id is reported with code 340 instead of being
     * searched by name. A cancel node is accepted without checking that it belongs to the starting
     * module, and correctionNecessary is never set here.
     */
    private void readPosRequest (Element xmlObj)
    {
        ObjectManager objMgr      = proposal.getObjectManager();
        int           posModuleId = Integer.parseInt(xmlObj.getAttribute("ModuleId"));
        String        id          = xmlObj.getAttribute("Id");
        String        relatedCO   = xmlObj.getAttribute("RelatedCaseObject");
        String        cancelNode  = xmlObj.getAttribute("CancelledAtNode");
        String        suppBy      = xmlObj.getAttribute("SuppressedByAskedOnce");
        String        suppByRes   = xmlObj.getAttribute("SuppressedByResult");
        String        genModCh    = xmlObj.getAttribute("GeneratedByModuleChange");
        String        genSrc      = xmlObj.getAttribute("GeneratedInSource");

        Element       idBTC       = null;

        // find the IdBeforeTermChange element
        for (Node childNode = xmlObj.getFirstChild(); childNode != null; childNode = childNode
            .getNextSibling())
        {
            if ((childNode.getNodeType() == Node.ELEMENT_NODE)
                && childNode.getNodeName().equalsIgnoreCase("IdBeforeTermChange"))
                idBTC = (Element) childNode;
        }

        POSModule startingModule = (POSModule) objMgr.selectId(POC.POSMODULE, posModuleId);

        if (startingModule == null)
            FatalExceptionManager.handle(new CompassOperationException(
                                                                       340,
                                                                       "" + posModuleId));

        // Reuses an instance created earlier by a reference from another request or case object.
        POSRequest req = getPOSRequest(id);

        req.setStartingModule(startingModule);

        // set related case object
        if ((relatedCO != null) && (relatedCO.length() > 0))
            req.setRelatedCaseObject(objMapper.getCaseObject(proposal,Integer.parseInt(relatedCO)));
        else
            FatalExceptionManager.handle(new CompassOperationException(
                                                                       338,
                                                                       id));

        // As in the correcting variant, every DBRefValue child is read and the last one becomes
        // the original term.
        if (idBTC != null)
        {
            DataType dt = req.getPOSAssessmentMethod(objMgr).getUITrigger(objMgr).getDataType(objMgr);

            for (Node childNode = idBTC.getFirstChild(); childNode != null; childNode = childNode.getNextSibling())
            {
                if ((childNode.getNodeType() == Node.ELEMENT_NODE)
                    && childNode.getNodeName().equalsIgnoreCase("DBRefValue"))
                { // single value
                    Element xmlVal = (Element) childNode;
                    DBReferenceValue val = (DBReferenceValue) readVal(xmlVal, dt);

                    req.setOriginalTerm(val);
                }
            } // for Term-Tags
        } // if idbtc element exists

        if ((cancelNode != null) && (cancelNode.length() > 0))
        {
            int cancelNodeInt = Integer.parseInt(cancelNode);
            POSNode cNode = (POSNode) objMgr.selectId(POC.POSNODE, cancelNodeInt);

            // An unknown cancel node id is reported with warning 347, and the request keeps no
            // cancel node.
            if (cNode == null)
            {
                FatalExceptionManager.handle(new CompassWarning(347, cancelNode));
            }
            else
            {
                if (proposal.isGroupScreens())
                    req.setCancelledAtNode(cNode);
                else
                    req.setCancelledAtNode(cNode);
            }
        }

        // Exact, case-sensitive match on Yes; any other value or a missing attribute clears the
        // flag.
        if ((suppByRes != null) && suppByRes.equals("Yes"))
            req.setSuppressedByResult(true);
        else
            req.setSuppressedByResult(false);

        if ((suppBy != null) && (suppBy.length() > 0))
            req.setSuppressedByAskedOnce(getPOSRequest(suppBy));

        if ((genModCh != null) && (genModCh.length() > 0))
            req.setGeneratedByModuleChangeFrom(getPOSRequest(genModCh));

        // Needs the source to be read already; otherwise the request is given null.
        if ((genSrc != null) && (genSrc.length() > 0))
            req.setGeneratedInSource(findSource(genSrc));

        if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsAssess.CREATED_POSREQUEST, new LogText(id), 
            		                     startingModule);
        
    }


    /**
     * Reads the root element: it sets id, mode, CSP, change number, locale and completeness on the
     * proposal, then reads all child elements in document order, prunes identified objects, checks
     * objMapper consistency and merges the correction flags.
     */
    protected void readProposal (Element xmlproposal)
    {
        // Cleared here rather than in reset, so a flag set by an earlier read does not carry over.
        correctionNecessary = false;

        String  id  = xmlproposal.getAttribute("Id");
        String  csp = xmlproposal.getAttribute("CSP");  
        String  cm = xmlproposal.getAttribute("CaseMode");
        String  tmp = xmlproposal.getAttribute("NumberOfSourceChanges");
        String  co  = xmlproposal.getAttribute("Complete");

        proposal.setCaseID(id);
        // HeadOffice maps to 0 and FORM to 2, ignoring case; every other value, including a
        // missing attribute read as an empty string, maps to 1.
        proposal.setCaseMode
        (cm.equalsIgnoreCase("HeadOffice") ? 0 : 
        	cm.equalsIgnoreCase("FORM") ? 2 : 1);

        // CSP is required: a missing attribute gives an empty string, and Integer.parseInt then
        // throws NumberFormatException.
        proposal.setCSP(Integer.parseInt(csp));

        // A missing change number means 0, as in getChangeNumber.
        if ((tmp != null) && (tmp.length() > 0))
            proposal.setChangeNo(Integer.parseInt(tmp));
        else
            proposal.setChangeNo(0);

		String  language = xmlproposal.getAttribute("Locale");
		Locale  locale;
        // A missing Locale is reported with code 391 and an unknown one with code 392; in both
        // cases the proposal's locale is left as it was.
        if ((language != null) && (language.length() != 0))
        {
        	locale = LanguageManager.getLocaleFromTechnicalName(language);
            if (locale == null)
            	// bad language in proposal
            	FatalExceptionManager.handle(new CompassOperationException(392, language));
            else
        		proposal.setLocale(locale);
        }
        else
        	// no language in proposal
        	FatalExceptionManager.handle(new CompassOperationException(391));

        LogText printVal = null;

        // Case File has been marked complete/incomplete
        if ((co != null) && (co.length() > 0))
        {
            if (co.equalsIgnoreCase("Yes"))
            {
                proposal.setComplete(true);
                printVal = LogTextConstantsAssess.COMPLETE;
            }
            else
            {
                proposal.setComplete(false);
                printVal = LogTextConstantsAssess.INCOMPLETE;
            }
        }
        else
        {
            proposal.setComplete(true);
            printVal = LogTextConstantsAssess.COMPLETE;
        }

        // Print case status
        if (id == null)
        {
            if (JLog.isTraceInfo())
                JLog.info(LogTextConstantsAssess.READ_CASEINFO, LogTextConstantsAssess.UNKNOWN, printVal);
        }
        else
        {
            if (JLog.isTraceInfo())
                JLog.info(LogTextConstantsAssess.READ_CASEINFO, new LogText(id), printVal);
        }

        // read all objects
        for (Node n = xmlproposal.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n.getNodeType() == Node.ELEMENT_NODE)
            {
                Element xmlObj = (Element)n;

                readCompassObject(xmlObj);
            }
        }

        // Must come after the loop so the identified objects' attributes are all present.
        checkIdentifiedCaseObjects();

        // test consistency
        if (!objMapper.testConsistency())
        	FatalExceptionManager.handle(new CompassOperationException(231));

        
        // Adds the corrections made while reading values to those made by this reader.
        setCorrectionNecessary(isCorrectionNecessary() || valueReader.isCorrectionNecessary());
    }


    /**
     * Reads a Source element: it registers the source under its id at once, links its related case
     * object, sets completeness, and makes it the main source when DefaultSource is Yes. If
     * several sources say Yes, the last one read is the main source.
     */
    private void readSource (Element xmlObj)
    { // read source details
    
        int       descrId    = Integer.parseInt(xmlObj.getAttribute("TypeId"));
        String    id         = xmlObj.getAttribute("Id");
        String    complete    = xmlObj.getAttribute("Complete");
        String    def        = xmlObj.getAttribute("DefaultSource");
        String    xmlCO      = xmlObj.getAttribute("RelatedCaseObject");

        SourceType sourceType = (SourceType) proposal.getObjectManager().selectId(POC.SRCTY, descrId);

        if (sourceType == null)
            FatalExceptionManager.handle(new CompassOperationException(339, id));

        // Registered before the remaining attributes are handled, so every element after this one
        // can find the source by id.
        Source source = addSource(sourceType, id);
    
        // set related case object
        if ((xmlCO != null) && (xmlCO.length() > 0))
            source.setRelatedCaseObject(objMapper.getCaseObject(proposal, Integer.parseInt(xmlCO)));
        else
            FatalExceptionManager.handle(new CompassOperationException(338, id));

        LogText printVal = null;
    
        // is source marked completed ?
        if ((complete != null) && (complete.length() > 0))
        {
            if (complete.equalsIgnoreCase("Yes"))
            {
                source.setComplete(true);
                printVal = LogTextConstantsAssess.COMPLETE;
            }
            else
            {
                source.setComplete(false);
                printVal = LogTextConstantsAssess.INCOMPLETE;
            }
        }
        else
        {
            source.setComplete(true);
            printVal = LogTextConstantsAssess.COMPLETE;
        }
    
        // set source as default source ?
        if ((def != null) && (def.length() > 0))
        {
            if (def.equalsIgnoreCase("Yes"))
            {
                proposal.setMainSource(source);
                if (JLog.isTraceInfo())
                    JLog.info(LogTextConstantsAssess.CREATED_SOURCE, new LogText(id), sourceType, printVal, LogTextConstantsAssess.DEFAULT);
            }
            else
            {
                if (JLog.isTraceInfo())
                    JLog.info(LogTextConstantsAssess.CREATED_SOURCE, new LogText(id), sourceType, printVal);
            }
        }
        else
        {
            if (JLog.isTraceInfo())
                JLog.info(LogTextConstantsAssess.CREATED_SOURCE, new LogText(id), sourceType, printVal);
        }
    
    }

    /**
     * Protected hook through which all value elements are read; it delegates to the ValueReader of
     * the current read, which exists only once readCaseFromXML has started.
     */
    protected Value readVal (Element xmlVal, DataType type)
    {
    	return valueReader.readVal(xmlVal, type);
    }

    /**
     * Sizes objMapper anew and empties both lookup collections so ids from an earlier case cannot
     * resolve into this one.
     */
    private void reset ()
    {
        objMapper.reset(INITIAL_NO_CASEOBJ);
        sourceMapper.clear();
        identifiedCaseObjects.clear();
    }

    /**
     * Also forwards the flag to the current ValueReader. Before the first read there is none, and
     * readCaseFromXML copies the flag when it creates one.
     */
    public void setCorrectAttr (boolean b)
    {
        correctAttr = b;
        if (valueReader != null)
        	valueReader.setCorrectAttr(b);
    }


    /**
     * Private, so callers can only read the flag; readProposal both clears it and merges it.
     */
    private void setCorrectionNecessary (boolean b)
    {
        correctionNecessary = b;
    }



}
