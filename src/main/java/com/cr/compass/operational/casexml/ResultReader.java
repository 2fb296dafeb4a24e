/*
 * Turns a case-result XML document into operational objects attached to an OverallCaseResult and
 * its Proposal. readResultFromString parses the text and hands the DOM to readResultFromXML.
 * readResultFromXML stores the result, proposal, object manager and a new ValueReader in fields
 * that every read method relies on, then passes each top-level element to readResult. readResult
 * resets the three mappers, fills totals, counters and date, and dispatches each child to risks,
 * risk-object relations or case objects, which descend to attributes, values, results,
 * explanations and missing info. Elements refer to one another by XML id through the mappers.
 * readResultChangeNumbers is a separate light pass that reads only the two counters.
 */
package com.cr.compass.operational.casexml;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.DataType;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.PersistentExplanation;
import com.cr.compass.knowledge.assessment.RequestOfInformation;
import com.cr.compass.knowledge.assessment.ResultAttribute;
import com.cr.compass.knowledge.assessment.ResultAttributeType;
import com.cr.compass.knowledge.assessment.ResultLevel;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.TransientAtomicResult;
import com.cr.compass.knowledge.assessment.TransientRequestOfInformation;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.assessment.MissingInfo;
import com.cr.compass.operational.assessment.Risk;
import com.cr.compass.operational.assessment.TransientExplanation;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.resultinterface.OverallCaseResult;
import com.cr.compass.server.ParsingInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads Assessment Results from an XML String and creates the corresponding Objects in RMI.
 */
public class ResultReader implements CaseXMLConstants
{
    /**
     * Passed to the ValueReader built in readResultFromXML, so value reading and object reading
     * share one id mapping; checked with testConsistency after each result element.
     */
    protected CaseReaderObjectMapper objMapper = new CaseReaderObjectMapper();
    /**
     * Maps risk XML ids to Risk objects for readCaseRisk and readRiskCaseObjectRelation; reset for
     * every result element.
     */
    protected ResultReaderRiskMapper riskMapper = new ResultReaderRiskMapper();
    /**
     * Resolves SuppressedById references between results; reset for every result element.
     */
    protected ResultReaderResultMapper resultMapper = new ResultReaderResultMapper();
    
    /**
     * proposal, result, valueReader and om are set per read call and used by all private read
     * methods; readResultChangeNumbers sets only proposal and om.
     */
    protected Proposal proposal;
    protected OverallCaseResult result;
    protected ValueReader valueReader;
    
    protected ObjectManager om;
    /**
     * Set only by readResultChangeNumbers; the local assessNo in readResult does not touch it.
     */
    private int assessNo = 0;
    // Wiederverwendung eines ObjektExemplars
    private DomParser domParser = null;
    
    private ResultReader()
    {
        super();
    }
    
    /**
     * A null parser is allowed; readResultFromString then creates one on first use and keeps it.
     */
    public ResultReader(DomParser newParser)
    {
        super();
        
        domParser = newParser;
    }
    
    /**
     * Expects the first 14 characters as yyyyMMddHHmmss. Any exception, such as substring on a
     * shorter string, is swallowed and null is returned, which readResult takes as the cue to try
     * DateFormat instead.
     */
    private Date getAssessDate(String  sStamp)
    {
        Date date = null;
        
        try
        {
            int jahr = ValueReader.parseIntVal(sStamp.substring(0,4));
            int monat = ValueReader.parseIntVal(sStamp.substring(4,6));
            int tag = ValueReader.parseIntVal(sStamp.substring(6,8)); 
            int std = ValueReader.parseIntVal(sStamp.substring(8,10));
            int min = ValueReader.parseIntVal(sStamp.substring(10,12));
            int sec = ValueReader.parseIntVal(sStamp.substring(12,14));
            
            // Calendar.getInstance starts from the current time and milliseconds are never set, so
            // they keep that value; the default lenient Calendar rolls overflowing fields over,
            // e.g. month "13" becomes January of the next year.
            Calendar calendar = Calendar.getInstance();    
            
            calendar.set(Calendar.YEAR, jahr);
            // Calendar months are zero-based, so "03" becomes 2.
            calendar.set(Calendar.MONTH, monat-1);
            calendar.set(Calendar.DAY_OF_MONTH, tag);
            
            calendar.set(Calendar.HOUR_OF_DAY, std);
            calendar.set(Calendar.MINUTE, min);
            calendar.set(Calendar.SECOND, sec);
            
            date = calendar.getTime();
        }
        catch(Exception e) // falsches Format
        {
        
        }
        return date;
    }
    
    public int getAssessNo()
    {
        return  this.assessNo;
    }
    
    /**
     * Selects an CaseAttributeType by TypeId and it's value.
     * Creates a CaseAttribute with the corresponding CaseAttributeType and the corresponding CaseObject.
     * @param caseAttributeElement the XML element containing the CaseAttributeType and it's value
     * @param currentObject The Object, the new CaseAttribute is associated to
     */
    private void readCaseAttribute(Element caseAttributeElement, CaseObject currentObject)
    {
    	// Integer.parseInt, unlike parseIntVal elsewhere, throws NumberFormatException on a
    	// missing or non-numeric TypeId.
    	int attributeTypeId = Integer.parseInt(caseAttributeElement.getAttribute("TypeId"));

    	CaseAttributeType attributeType = (CaseAttributeType) om.selectId( POC.CASEATTRTY, attributeTypeId );

    	// For an unknown type no CaseAttribute is created, warning 230 is raised and the element's
    	// children are not read.
    	if (attributeType != null) {
    	    DataType dataType = attributeType.getDataType(om);
    	    
    	    // Created before its values so each value element below can be appended to it.
    	    CaseAttribute currentAttribute = CaseAttribute.createAndSetType(proposal,
    							currentObject,
    							attributeType,
    							null);

    	    JLog.changeIndent(1);
    	    Node childNode = caseAttributeElement.getFirstChild();
    	    Element child;
    	    
    	    // Each element child becomes its own CaseAttributeValue, so one attribute can hold
    	    // several values; text and comment nodes are skipped.
    	    while (childNode != null) 
    	    {
    	        if (childNode.getNodeType() == Node.ELEMENT_NODE) 
    	        {
    	            child = (Element)childNode;
    	            readCaseAttributeValue(currentAttribute, child, dataType);
    	        }
    	        childNode = childNode.getNextSibling();
    	    }
    	    JLog.changeIndent(-1);
    	 }
    	 else
    	 {
    	 	FatalExceptionManager.handle(new CompassWarning(230,
    		 												""+attributeTypeId));
    	 }
    }

    /**
     * Reads the value of a CaseAttribute from the XML Element and creates a corresponding value object.
     * @param currentAttribute
     * @param valueElement the XML Element containing the value of the attribute.
     * @param dataType the DataType of the CaseAttribute
     */
    private void readCaseAttributeValue(CaseAttribute currentAttribute,
										Element valueElement,
										DataType dataType)
    {
		// The value container is created and attached before its content is read.
		CaseAttributeValue currentValue = CaseAttributeValue.create(proposal);
		currentAttribute.addCaseAttributeValue(currentValue);    
	    
		Node childNode = valueElement.getFirstChild();
		Element child;
		
		while (childNode != null) 
		{
		    if (childNode.getNodeType() == Node.ELEMENT_NODE) 
		    {
				child = (Element)childNode;
				
				// Every element child is read against the attribute's DataType and passed to
				// setValue in document order.
				Value value = valueReader.readVal(child, dataType);
				
				currentValue.setValue(value);
				
				if (JLog.isTraceInfo())
				{
					JLog.info(LogTextConstantsAssess.CREATED_VALUE,
							  value);
				}
		    }
	    	childNode = childNode.getNextSibling();
		}
    }

    /**
     * Processes a CaseObject in the XML structure by reading all corresponding CaseAttributes
     * @param caseObjectElement
     */
    private void readCaseObject(Element caseObjectElement)
	{
    	// The tag name decides both the knowledge group the TypeId is looked up in and which
    	// objMapper getter supplies the object for the Id.
    	int id = ValueReader.parseIntVal(caseObjectElement.getAttribute("Id"));
		int type = ValueReader.parseIntVal(caseObjectElement.getAttribute("TypeId"));

		CaseObjectType coType = null;
		CaseObject currentObject = null;

		if (caseObjectElement.getNodeName().equalsIgnoreCase("CaseObject"))
		{
			coType = (CaseObjectType)om.selectId( POC.CASEOBJTY, type );
			currentObject = objMapper.getCaseObject(proposal, id);
			currentObject.setCaseObjectType(coType);
		}
		else if (caseObjectElement.getNodeName().equalsIgnoreCase("Benefit"))
		{
			coType = (CaseObjectType)om.selectId( POC.BENDESCR, type );
			currentObject = objMapper.getBenefit(proposal, id);
			currentObject.setCaseObjectType(coType);
		}
		else if (caseObjectElement.getNodeName().equalsIgnoreCase("EventPayment"))
		{
			coType = (CaseObjectType)om.selectId( POC.EVENTPAYDESCR, type );
			currentObject = objMapper.getEventPayment(proposal, id);
			currentObject.setCaseObjectType(coType);
		}
		else if (caseObjectElement.getNodeName().equalsIgnoreCase("Payment"))
		{
			coType = (CaseObjectType)om.selectId( POC.PAYDESCR, type );
			currentObject = objMapper.getPayment(proposal, id);
			currentObject.setCaseObjectType(coType);
		}
		else
		{
		    // Any other tag raises error 222 and returns before attributes are read or anything is
		    // added to the result.
		    FatalExceptionManager.handle(new CompassOperationException(222,
			    													   ""+type));
		    return;
		}
		if (JLog.isTraceInfo())
		{
			JLog.info(LogTextConstantsAssess.START_CREATE_CASEOBJECT,
					  new LogText(id),
					  coType,
					  1);
		}
		Node childNode = caseObjectElement.getFirstChild();
		Element child;
		
		while (childNode != null) 
		{
		    if (childNode.getNodeType() == Node.ELEMENT_NODE) 
		    {
		    	child = (Element)childNode;
		    	readCaseAttribute(child, currentObject);
		    }
		    childNode = childNode.getNextSibling();
		}
		// DOM getAttribute returns an empty string for an absent attribute, hence the length test.
		String proposerId = caseObjectElement.getAttribute("Identifies");
		
		if (proposerId.length() != 0)
		{
			// Identifies holds another case object's integer id, parsed strictly with
			// Integer.parseInt.
			CaseObject co = objMapper.getCaseObject(proposal, Integer.parseInt(proposerId));
			currentObject.setIdentifies(co);
			
			if (JLog.isTraceInfo())
			{
				JLog.info(LogTextConstantsAssess.IDENTIFY_WITH_CASEOBJECT,
						  new LogText(proposerId));
			}
		}
		// Reference comparison: only an object of the system's top type becomes the proposal's top
		// object.
		if (coType == om.getREXSystem().getCaseObjectTypeTop())
			{proposal.setTopCaseObject(currentObject);}
			
		// Added to the result only after all its attributes are read.
		result.addCaseObject(currentObject);
		
		if (JLog.isTraceInfo())
		{
			JLog.info(LogTextConstantsAssess.END_CREATE_CASEOBJECT,
					  coType,
					  -1);
		}
	}

    /**
     * Reads the Element that corresponds to a Result and creates the new Result. Some missing informations
     * from XML string are read and added.
     * @param resultElement
     * @param risk - the Risk to which the new Result is added
     */
    private void readCaseResult(Element resultElement, Risk risk)
	{	
    	if (JLog.isTraceInfo())
    	{
    		JLog.info(LogTextConstantsAssess.START_READ_RESULT,
    				  1);
    	}
		// Kept as a string; it is the key under which resultMapper registers the result and
		// against which SuppressedById values are matched.
		String id = resultElement.getAttribute("Id");
		int resultTypeId = ValueReader.parseIntVal(resultElement.getAttribute("ResultTypeId"));
		int resultLevelId = ValueReader.parseIntVal(resultElement.getAttribute("ResultLevelId"));
	
		String suppressedById = resultElement.getAttribute("SuppressedById");
		
		ResultType resultType = (ResultType)om.selectId(POC.RESTY, resultTypeId);
		ResultLevel resultLevel = (ResultLevel)om.selectId(POC.RESLEVEL, resultLevelId);

		// Creates a new result for each element and also links any results read earlier that named
		// this id as their suppressor.
		TransientAtomicResult currentResult = resultMapper.getResult(proposal, id, resultType);
		currentResult.setXmlId(id);		
		risk.addResult(currentResult);
		// SuppressedById links this result to its suppressor now or as soon as that id is read.
		// SuppressedByType "Subsumed" (any case) gives 1; any other or absent type gives 0.
		if (suppressedById != null && suppressedById.length() > 0)
		{
			resultMapper.noteSubsumed(currentResult, suppressedById);
			String suppressedByType = resultElement.getAttribute("SuppressedByType");
			if (suppressedByType != null && suppressedByType.length() > 0)
			{
				if ("Subsumed".equalsIgnoreCase(suppressedByType))
				{
					currentResult.setSuppressedByType(1);
				}
				else
				{
					currentResult.setSuppressedByType(0); // z. B. ExclusiveGroup
				}
			}
			else
			{
				currentResult.setSuppressedByType(0); // z. B. ExclusiveGroup
			}
		}
		// Children are told apart by tag name; elements with other names are ignored.
		Node childNode = resultElement.getFirstChild();
		Element child;
		
		while (childNode != null) 
		{
		    if (childNode.getNodeType() == Node.ELEMENT_NODE) 
		    {
				child = (Element)childNode;
				
				if (childNode.getNodeName().equalsIgnoreCase("CaseResultAttribute"))
				{
					readCaseResultAttribute(child, currentResult);
				}
				else if (childNode.getNodeName().equalsIgnoreCase("Explanation"))
				{
				    readExplanation(child, currentResult);
				}
				else if (childNode.getNodeName().equalsIgnoreCase("MissingInfo"))
				{
				    readMissingInfo(child, currentResult);
				}
			
		    }
		    childNode = childNode.getNextSibling();
		}

		if (JLog.isTraceInfo())
		{
			JLog.info(currentResult);
		}
		if (JLog.isTraceInfo())
		{
			JLog.info(LogTextConstantsAssess.END_READ_RESULT,
					  -1);
		}
	}
	
    /**
     * Processes a CaseResultAttribute element in the XML structure and creates a corresponding TransientResultAttribute
     * connected to the given Result
     * @param caseResultAttributeElement
     * @param result The Result to which the TransientResultAttribute is assigned
     */
    private void readCaseResultAttribute(Element caseResultAttributeElement, TransientAtomicResult result)
	{
		// Expects two levels: element children of the attribute each wrap value elements, e.g.
		// <CaseResultAttribute><X><V/></X></CaseResultAttribute>.
		int resultAttributeTypeId = ValueReader.parseIntVal(caseResultAttributeElement.getAttribute("ResultAttributeTypeId"));

		ResultAttributeType resultAttributeType = (ResultAttributeType)om.selectId(POC.RESATTRTY, resultAttributeTypeId);
		ResultAttribute resultAttribute = ResultAttribute.create(proposal);
		Value currentValue = null;
		
		Node childNode = caseResultAttributeElement.getFirstChild();
		
		while (childNode != null) 
		{
		    if (childNode.getNodeType() == Node.ELEMENT_NODE) 
		    {	
				Node nodeWithValues = childNode. getFirstChild();
				
				while (nodeWithValues != null)
				{
					if (nodeWithValues.getNodeType() == Node.ELEMENT_NODE)
					{
						Element elementWithValues = (Element)nodeWithValues;
						
						// Only the first value element is kept; with <X><A/><B/></X>, A is read
						// and B raises warning 310 and is dropped.
						if (currentValue == null)
						{
							currentValue = valueReader.readVal(elementWithValues,
															   resultAttributeType.getDataType(om));
						}
						else
						{
							FatalExceptionManager.handle(new CompassWarning(310));
						}
					}
					nodeWithValues = nodeWithValues.getNextSibling();
				}
		    }
		    childNode = childNode.getNextSibling();
		}
		// Attached even when no value element was found, in which case the value is null.
		resultAttribute.setResultAttributeType(resultAttributeType);
		resultAttribute.setValue(currentValue);
		result.addTransientResultAttribute(resultAttribute);
	}

    /**
     * Processes a CaseRisk element in the XML structure and creates a corresponding Risk
     * @param caseRiskElement
     */
    private void readCaseRisk(Element caseRiskElement)
	{		
	    	if (JLog.isTraceInfo())
	    	{
	    		JLog.info(LogTextConstantsAssess.START_READ_RISK,
	    				  1);
	    	}
	    	// The string Id is the riskMapper key that RiskCaseObjectRelation's From attribute
	    	// refers to.
	    	String id = caseRiskElement.getAttribute("Id");
			int riskTypeId = ValueReader.parseIntVal(caseRiskElement.getAttribute("RiskTypeId"));
			int resultLevelId = ValueReader.parseIntVal(caseRiskElement.getAttribute("ResultLevelId"));
			RiskType riskType = (RiskType)om.selectId(POC.RISKTY, riskTypeId);
			ResultLevel resultLevel = (ResultLevel)om.selectId(POC.RESLEVEL, resultLevelId);

			Risk risk = riskMapper.getRisk(proposal, id);
			risk.setRiskType(riskType);
			risk.setResultLevel(resultLevel);
			risk.setXmlID(id);
			// Added to the result before its results are read.
			result.addCaseRisk(risk);
			if (JLog.isTraceInfo())
			{
				JLog.info(risk,
						  resultLevel);

			}
	    
	    Node childNode = caseRiskElement.getFirstChild();
	    Element child;
	    
	    while (childNode != null)
	    {
        	// Every element child is treated as a result, whatever its tag name.
        	if (childNode.getNodeType() == Node.ELEMENT_NODE)
        	{
        		child = (Element)childNode;
        		readCaseResult(child, risk); 
        	}
        	childNode = childNode.getNextSibling();
	    }
	    if (JLog.isTraceInfo())
    	{
    		JLog.info(LogTextConstantsAssess.END_READ_RISK,
    				  -1);
    	}

	}

    /**
     * Makes sure there is a TransientExplanation in the current result which is corresponding to the given element in the XML structure.
     * PersistentExplanation or Question need to exist in RMI - this was checked when reading the knowledge.
     * @param explanationElement
     * @param currentResult
     */
    private void readExplanation(Element explanationElement, TransientAtomicResult currentResult)
    {
		if (JLog.isTraceInfo())
		{
			JLog.info(LogTextConstantsAssess.START_READ_EXPLANATION,
					  1);
		}
		TransientExplanation newExpl = TransientExplanation.create(proposal);
		String persistentId = explanationElement.getAttribute("PersistentExplanationId");
		int questionId = ValueReader.parseIntVal
					(explanationElement.getAttribute("ExpressionId"));
		int pocId = ValueReader.parseIntVal
					(explanationElement.getAttribute("ExpressionClass"));
		String addition = explanationElement.getAttribute("Addition");

		// permanente Erklaerung suchen und, wenn gefunden, eintragen
		// es muss einen solchen Knowledge-Eintrag geben!
		if (persistentId != null && persistentId.length() > 0)
		{
			int expId = ValueReader.parseIntVal(persistentId);
			PersistentExplanation pexp = (PersistentExplanation)om.selectId(POC.EXPLANATION, expId);
			if (pexp == null)
			{
				FatalExceptionManager.handle(
					new CompassWarning(245,
									   ""+expId));
			}
			else
			{
				newExpl.setPersistentExplanation(pexp);
			}
		}

		// Eintrag (Faktum oder Frage) ueber POC und ID suchen und, wenn gefunden, eintragen.
		ValueDescription valsrc = null;
		boolean errorOccurred = false;
		
		// ExpressionClass selects the persistent group and ExpressionId the entry in it; a
		// non-positive class or an unknown entry raises warning 245.
		if (pocId > 0)
		{
		    valsrc = (ValueDescription)om.selectId( PersistentGroup.getGroup(pocId), questionId );
		    if (valsrc == null)
		    {
			errorOccurred = true;
			FatalExceptionManager.handle(
			               new CompassWarning(245,
						          "POC: "+pocId+" ID: "+questionId));
		    }
		    else
		    {
			newExpl.setExpression(valsrc);
		    }
		}
		else
		{
		    // xml fehlerhaft oder noch so aelteres (ungueltiges) Format
		    errorOccurred = true;
		    FatalExceptionManager.handle(
                                   new CompassWarning(245, 
				                       "- no expression defined"));
		}

		// The explanation is attached to the result only when its expression was resolved.
		if (!errorOccurred)
		{
			// Addition maps to 1 for "Negative", 2 for "Unknown" and 0 otherwise, including when
			// absent, since getAttribute then yields an empty string.
			if (addition.equalsIgnoreCase("Negative"))
			{
				newExpl.setAddition(1);
				if (JLog.isTraceInfo())
				{
					JLog.info(valsrc,
							  LogTextConstantsAssess.UNKNOWN);
				}
			}
			else if (addition.equalsIgnoreCase("Unknown"))
			{
				newExpl.setAddition(2);
				if (JLog.isTraceInfo())
				{
					JLog.info(valsrc,
							  LogTextConstantsAssess.UNKNOWN);
				}
			}
			else
			{
				newExpl.setAddition(0);
				if (JLog.isTraceInfo())
				{
					JLog.info(valsrc);
				}
			}
			currentResult.addExplanation(newExpl);
		}
		if (JLog.isTraceInfo())
		{
		    JLog.info(LogTextConstantsAssess.END_READ_EXPLANATION,
		              -1);
		}
	}

    /**
     * Creates a MissingInfo in the current result which is corresponding to the missingInfoElement from the XML structure.
     * RequestOfInformation needs to exists in RMI, otherwise no MissingInfo is created.
     * @param missingInfoElement
     * @param currentResult
     */
    private void readMissingInfo(Element missingInfoElement, TransientAtomicResult currentResult)
	{
	    // The three ids are parsed before the type check, but only used when the result is a
	    // RequestOfInformation.
	    int caseAttributeTypeId = ValueReader.parseIntVal
	        (missingInfoElement.getAttribute("CaseAttributeTypeId"));
	    int sourceTypeId = ValueReader.parseIntVal
	        (missingInfoElement.getAttribute("SourceTypeId"));
	    int caseObjectId = ValueReader.parseIntVal
	        (missingInfoElement.getAttribute("CaseObject"));
	
		// MissingInfo only applies to request-of-information results; on any other result error
		// 310 is raised and nothing is created.
		if (currentResult instanceof RequestOfInformation)
		{
			CaseObject caseObject = objMapper.getCaseObject(proposal, caseObjectId);
			CaseAttributeType caseAttributeType = (CaseAttributeType) om.selectId( POC.CASEATTRTY,
									       caseAttributeTypeId );
			SourceType sourceType = (SourceType)om.selectId(POC.SRCTY, sourceTypeId);

			MissingInfo missingInfo = MissingInfo.create(proposal, 
														 caseObject,
														 caseAttributeType,
														 sourceType);
			((TransientRequestOfInformation)currentResult).addUnknownField(proposal, missingInfo);
		}
		else
		{
	    	FatalExceptionManager.
			handle(new CompassOperationException(310));
		}
	}

    /**
     * Processes an element of an XML structure corresponding to a Result by adding the necessary additional informations.
     * @param element
     */
    protected void readResult(Element element)
    {	
		String id = element.getAttribute("Id");
		String csp = element.getAttribute("CSP");
		String totalResultLevelId = element.getAttribute("ResultLevelId");
		String sChangeAssessCycles = element.getAttribute("NumberOfChangeAssessCycles");
		String sSourceChanges = element.getAttribute("NumberOfSourceChanges");
		String locale = element.getAttribute("Locale");
		String sAssessDate = element.getAttribute("AssessmentDate");
		
		// Mappers are reset per result element, so XML ids are resolved only within one result
		// element.
		objMapper.reset(1000);
		riskMapper.reset();
		resultMapper.reset();
		
		int totalResultLevelIdInt = ValueReader.parseIntVal(totalResultLevelId);
		ResultLevel totalResultLevel = (ResultLevel)om.selectId(POC.RESLEVEL, totalResultLevelIdInt);
		if (totalResultLevel == null) 
		{
		    FatalExceptionManager.handle( new CompassOperationException(
			 				 389,
							 ""+totalResultLevelIdInt));
		}

		// The total level's isPolicable flag is copied onto the result.
		result.setTotalResult(totalResultLevel);		
		result.setPolicable(totalResultLevel.isPolicable());
		
		result.setApplicationId(id);
		
		// Zahl der Aenderungen
		int changeNo = ValueReader.parseIntVal( sSourceChanges );
		result.setChangeNo( changeNo );
		
		// Shadows the field of the same name, so getAssessNo is not changed by a full read.
		int assessNo = ValueReader.parseIntVal( sChangeAssessCycles );
		result.setAssessNo( assessNo );

		// Zeitstempel
		if (sAssessDate != null && sAssessDate.length() > 0)
		{
			Date ass = getAssessDate(sAssessDate);
			
			if ( ass == null )
			{
				// alternativ: Java-Default versuchen
				DateFormat df = DateFormat.getDateTimeInstance (DateFormat.LONG, DateFormat.LONG);
				try
				{
					ass = df.parse(sAssessDate);
				}
				catch (ParseException pe)
				{
					FatalExceptionManager.handle( new CompassWarning( 31, sAssessDate ) );
				}
			}
			result.setAssessDate( ass ); 
		}
		 
		
		// log of XML-id
		if (id == null)
		{
			if (JLog.isTraceInfo())
			{
				JLog.info(LogTextConstantsAssess.READ_CASEINFO,
						  LogTextConstantsAssess.UNKNOWN);
			}
		}
		else
		{
    		if (JLog.isTraceInfo())
	    	{
    			JLog.info(LogTextConstantsAssess.READ_CASEINFO,
    					  new LogText(id),
    					  result.getTotalResult());
			}
		}
		// Every element child goes through readResultObject, so the document order of risks,
		// relations and case objects is the order they are created and linked.
		Node childNode = element.getFirstChild();
		Element child;
		
		while (childNode != null)
		{
		    if (childNode.getNodeType() == Node.ELEMENT_NODE)
		    {
		    	child = (Element)childNode;
				readResultObject(child);
		    }
		    childNode = childNode.getNextSibling();
		}
	
		// After all children, objMapper must report its id references consistent, else error 231.
		if (!objMapper.testConsistency()) 
	    {
	         FatalExceptionManager.handle( new CompassOperationException(231));
	    }
    }

    //-----------------------------------------------------------------------------
    // Leichter Parser fuer die Case-Result XML; laedt nur die
    // Change Numbers
    //-----------------------------------------------------------------------------
    public int readResultChangeNumbers(Proposal proposal, String result)
    {
	// Sets proposal and om but not result or valueReader, so a later full read must still go
	// through readResultFromXML.
	this.proposal = proposal;
	om = this.proposal.getObjectManager();

	// A local parser shadows the field, so a new one is built on every call.
	DomParser domParser = new DomParser(ParsingInfo.isIGNORE_LEXICAL_INFO_XML(),
					    ParsingInfo.isVALIDATE_XML());
	Document document = domParser.getDom(result);
	Node rootNode = document.getFirstChild();

	String sRootName = rootNode.getNodeName();
	short sRootType  = rootNode.getNodeType();

	// A leading DOCTYPE node is skipped; the next node must be an element, or the cast below
	// throws ClassCastException.
	if (sRootType == Node.DOCUMENT_TYPE_NODE)		    // Falls DocType vorhanden, so ignorieren
	{
	    rootNode = rootNode.getNextSibling();

	    sRootName = rootNode.getNodeName();
	    sRootType = rootNode.getNodeType();
	}

	// Wurzelelement laden, falls Ergebnis vorhanden
	Element element = (Element)rootNode;

	// Korrektheit des Root-Elementes zunächst mal nicht geprüft ...

	// lade Attribute
	String sChangeAssessCycles = element.getAttribute("NumberOfChangeAssessCycles");
	String sSourceChanges = element.getAttribute("NumberOfSourceChanges");
	
	int sourceChanges = ValueReader.parseIntVal( sSourceChanges );
	// Source changes are returned; assess cycles are kept for getAssessNo.
	this.assessNo = ValueReader.parseIntVal( sChangeAssessCycles );
	
	return sourceChanges;
    }

    public void readResultFromString(OverallCaseResult result, String str)
    {        
	// The parser is created once and reused on later calls.
	if (domParser == null)
	{
	    domParser = new DomParser(ParsingInfo.isIGNORE_LEXICAL_INFO_XML(), 
				      ParsingInfo.isVALIDATE_XML());
	}

	Document document = domParser.getDom(str);
	readResultFromXML(result, document);
    }
    
    /**
     * Reads a XML structure and initializes the corresponding RMI-OB-Objects in the given Result
     * @param result The OverallCaseResult that corresponds to the XML structure or which is to be initialized by the structure
     * @param document The XML Document containing the OverallCaseResult (or the CaseObject model)
     */
    public void readResultFromXML(OverallCaseResult result, Document document)
    {	
	    
	    JLog.enterArea(256);
	    if (JLog.isTraceInfo())
	    {
	    	JLog.info(LogTextConstantsAssess.START_READ_RESULT_XML,
	    			  1);
	    }
	    // Fields are set before reset and before any element is read, since every private read
	    // method uses them.
	    this.result = result;
		proposal = result.getProposal();
   	 	om = proposal.getObjectManager();
    	// A new ValueReader per call binds value reading to this proposal and to the shared
    	// objMapper.
    	valueReader = new ValueReader(proposal, objMapper);
	    reset();
		Node node = document.getFirstChild();
		
		String s = node.getNodeName();
		short i = node.getNodeType();
		// Skips a leading DOCTYPE node so the loop starts at the first result element.
		if (node.getNodeType() == Node.DOCUMENT_TYPE_NODE)
		{
			node = node.getNextSibling();
			s = node.getNodeName();
			i = node.getNodeType();
		}
		Element resultElement;
		// ggf. mehrere Ergebnisse uebergeben UND Knoten im XML
		// d.h. es koennen ggf. mehrere Ergebnise zu einem 
		// reagierenden Fall gehoeren
		 
		while (node != null)
		{
		    if (node.getNodeType() == Node.ELEMENT_NODE)
		    {
				resultElement = (Element)node;
				readResult(resultElement);
		    }
		    node = node.getNextSibling();	
		}
		
		if (JLog.isTraceInfo())
		{
			JLog.info(LogTextConstantsAssess.END_READ_RESULT_XML,
					  -1);
		}
    }
    
    /**
     * Reads the Result element from an XML structure an creates the corresponding Result and CaseObject and Attributes in RMI.
     * Each Result element is related to a Proposal.
     * @param resultElement
     */
    protected void readResultObject(Element resultElement)
	{
		// Anything other than CaseRisk or RiskCaseObjectRelation goes to readCaseObject, which
		// accepts only CaseObject, Benefit, EventPayment and Payment.
		if (resultElement.getNodeName().equalsIgnoreCase("CaseRisk"))
		{
			readCaseRisk(resultElement);
		}
		else if (resultElement.getNodeName().equalsIgnoreCase("RiskCaseObjectRelation"))
		{
			readRiskCaseObjectRelation(resultElement);
		}
		else
		{
			readCaseObject(resultElement);
		}
	}

    /**
     * Creates a binary relation between a CaseObject and a Risk in RMI.
     * @param riskCaseObjectRelationElement
     */
  private void readRiskCaseObjectRelation(Element riskCaseObjectRelationElement)
	{
		if (JLog.isTraceInfo())
		{
			JLog.info(LogTextConstantsAssess.START_READ_RISKCONTEXT,
					  1);
		}
		// From is a risk's string XML id; To is a case object's integer id, parsed strictly with
		// Integer.parseInt.
		String riskId = riskCaseObjectRelationElement.getAttribute("From");
		int caseObjectId = Integer.parseInt(riskCaseObjectRelationElement.getAttribute("To"));
		
		Risk risk = riskMapper.getRisk(proposal, riskId);
		CaseObject caseObject = objMapper.getCaseObject(proposal, caseObjectId);

		if (JLog.isTraceInfo())
		{
			JLog.info(risk);
		}
		if (JLog.isTraceInfo())
		{
			JLog.info(caseObject);
		}
		risk.addRelatedCaseObject(caseObject);
		if (JLog.isTraceInfo())
		{
			JLog.info(LogTextConstantsAssess.END_READ_RISKCONTEXT,
					  -1);
		}
	}

    /**
     * Resets only objMapper; the risk and result mappers are reset in readResult.
     */
    private void reset()
    {
        objMapper.reset(1000);
    }
}
