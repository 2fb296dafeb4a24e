/*
 * Builds the objects of a Proposal from an XML test-case document. readCaseFromFile takes the
 * proposal's object manager into oldOm, parses the file and hands the DOM to readCaseFromXML. The
 * readCompassObject override sends each element by tag name to a reader for case objects,
 * benefits, payments, event payments, relations or sources. Each of those readers looks up its
 * type in oldOm by the TypeId attribute and gets the object from objMapper by its numeric Id.
 * Their child elements become case attributes, and readVal turns each value element into a Value.
 * Sources are kept in sourceMapper by Id so that later value elements can name them.
 */
package com.cr.compass.operational.casexml;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.AggregateValue;
import com.cr.compass.general.BoolValue;
import com.cr.compass.general.CaseObjectReference;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DataType;
import com.cr.compass.general.DateValue;
import com.cr.compass.general.DualValue;
import com.cr.compass.general.DualValueUnit;
import com.cr.compass.general.ListType;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.PeriodValue;
import com.cr.compass.general.SetValue;
import com.cr.compass.general.SingleValue;
import com.cr.compass.general.StringValue;
import com.cr.compass.general.TimeValue;
import com.cr.compass.general.Unit;
import com.cr.compass.general.Value;
import com.cr.compass.knowledge.BenefitDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.EventPaymentDescription;
import com.cr.compass.knowledge.PaymentDescription;
import com.cr.compass.knowledge.SourceType;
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
import com.cr.compass.operational.Payment;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.Source;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.pool.OldObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.server.ParsingInfo;
import com.cr.compass.util.SimpleList;

import java.io.File;
import java.util.Iterator;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AssessTestCaseReader extends CaseReader {
	
	/**
	 * Object manager taken from the proposal in readCaseFromFile; every type lookup by string id
	 * goes through it, so it must be set before any read method runs, and the constructor leaves
	 * it null.
	 */
	OldObjectManager oldOm;
	
	/**
	 * A null or empty string gives 0 with no report, so "" and "0" read the same. A malformed
	 * string such as "8,5" is reported with code 248 and, if the handler returns, also yields 0;
	 * "889.0" gives 889.0.
	 */
	protected static double parseDoubleVal(String doubleString){
		double ret = 0;
		if (doubleString != null && doubleString.length() > 0){
			try{
				ret = Double.parseDouble(doubleString);
			} catch(NumberFormatException nfe) {
				FatalExceptionManager.handle(
						new CompassOperationException(248, doubleString));
			}	
		}
		return ret;
	}
	

	/**
	 * Same contract as parseDoubleVal but for integers: null or empty gives 0, and a malformed
	 * string is reported with code 248 before 0 is returned.
	 */
	protected static int parseIntVal(String intString){
		int ret = 0;
		if (intString != null && intString.length() > 0){
			try{
				ret = Integer.parseInt(intString);
			} catch(NumberFormatException nfe) {
				FatalExceptionManager.handle(
						new CompassOperationException(248, intString));
			}	
		}
		return ret;
	}
	
	/**
	 * Registers the new source under its document Id so that value elements read afterwards can
	 * find it through findSource.
	 */
	private Source addSource(Proposal proposal, SourceType srcTyp, String sourceId) {
		Source source = Source.createAndSetTypeAndID(proposal, srcTyp, sourceId);
		sourceMapper.put(sourceId, source);
		return source;
	}
	
	/**
	 * Removes the case attributes from the identified case objects that are in the typeCAO too.
	 * */
	private void checkIdentifiedCaseObjects() {
		// identifiedCaseObjects is filled by readCaseObject whenever an element carries a
		// non-empty Identifies attribute, so this pass only has work after those elements have
		// been read.
		for (CaseObject co : identifiedCaseObjects) {
			CaseObject typeCAO = co.getIdentifies();
			// build temporary list so that we can modify the real list
			SimpleList tempCAAList = new SimpleList();
			Iterator iter = co.getDirectCaseAttributes();
			while (iter.hasNext()) {
				CaseAttribute caAttr = (CaseAttribute) iter.next();
				// Matching is by attribute type only: the object's own attribute is dropped
				// whenever the identified object has any attribute of the same type, whatever
				// their values.
				if (typeCAO.getCaseAttribute(caAttr.getCaseAttributeType()) != null) {
					tempCAAList.add(caAttr);
				}
			}
			for (CaseAttribute caAttr : (SimpleList<CaseAttribute>) tempCAAList) {
				co.removeCaseAttribute(caAttr);
			}
		}		
	}
	
	/**
	 * Lookup is by the exact Id string given in a Source element, so a value can only name a
	 * source whose element has already been read.
	 */
	private Source findSource(String sourceId) {
		return sourceMapper.get(sourceId);
	}
	
	/**
	 * An unknown TypeId raises warning 225 and skips the whole element with its children.
	 * Identifies is not supported here: a non-empty value only raises warning 232, and reading
	 * goes on. A missing or non-numeric Id makes Integer.parseInt throw before the type lookup.
	 */
	private void readBenefit(Element element) {
		// <Benefit TypeId="FL" Locale="de_DE" Id="5"  Identifies="">
		String caOTId = element.getAttribute("TypeId");
		String caObjId = element.getAttribute("Id");
		String locale = element.getAttribute("Locale");
		String identifies = element.getAttribute("Identifies");
		int caOId = Integer.parseInt(caObjId);
		BenefitDescription benTy = 
			(BenefitDescription) 
				oldOm.selectId(POC.BENDESCR, caOTId);
		if (benTy == null){
			FatalExceptionManager.handle(
					new CompassWarning(225, caOTId));
			return;
		} 
		LogText logText = new LogText(caOId);
		if (JLog.isTraceInfo()) {
			JLog.info(LogTextConstantsAssess.START_CREATE_CASEOBJECT,logText,benTy,1);
		}
		Benefit benefit = 
			this.objMapper.getBenefit(proposal, caOId);
		benefit.setCaseObjectType(benTy);
		
		// DOM getAttribute returns an empty string for an absent attribute, so the length test is
		// what separates "no locale given" from a locale name.
		if (locale.length() != 0) {
			Locale theLocale = LanguageManager.getLocaleFromTechnicalName(locale);
			benefit.setLanguage(theLocale);
		}
		if (identifies.length() != 0) {
			FatalExceptionManager.handle(
					new CompassWarning(232));
		}
		
		// Only element children are read as case attributes; the text and whitespace nodes between
		// them are skipped.
		Node currentNode = element.getFirstChild();
		while (currentNode != null) {
			if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
				Element currNode = ((Element)currentNode);	
				readCaseAttribute(proposal, currNode, benefit);
			}
			currentNode = currentNode.getNextSibling();
		}
		if (JLog.isTraceInfo()) {
			JLog.info(LogTextConstantsAssess.END_CREATE_CASEOBJECT,logText,benTy,-1);
		}
	}
	
	/**
	 * Creates one CaseAttribute on the given object and reads its value elements. The attribute is
	 * created with whatever main source the proposal has at this moment, so a DefaultSource
	 * element must come before the objects it should apply to. An unknown TypeId raises warning
	 * 230, and that attribute's values are not read.
	 */
	private void readCaseAttribute(Proposal proposal,
			Element element, CaseObject caseObject) {
		// <CaseAttribute TypeId="FLTC"/>
		String cATId = element.getAttribute("TypeId");
		CaseAttributeType cAT = (CaseAttributeType) oldOm.selectId(POC.CASEATTRTY, cATId);
		if (cAT != null) {
			DataType dataType = cAT.getDataType(oldOm);
			CaseAttribute caseAttribute = 
				CaseAttribute.createAndSetType(proposal, caseObject, cAT, proposal.getMainSource());
			// The log indent is raised around the value loop and lowered after it, so the values
			// are logged nested under their attribute; both calls must stay paired.
			JLog.changeIndent(1);
			Node currentNode = element.getFirstChild();
			while (currentNode != null) {
				if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
					Element currNode = ((Element)currentNode);	
					readCaseAttributeValue(currNode, caseAttribute, dataType);
				}
				currentNode = currentNode.getNextSibling();
			}
			JLog.changeIndent(-1);
		} else {
			FatalExceptionManager.handle(
					new CompassWarning(230, cATId));
		}
	}
	
	/**
	 * Creates one CaseAttributeValue per value element and attaches it to the attribute before
	 * reading its children. Each element child is converted by readVal with the attribute's data
	 * type and set on it. The Source attribute is resolved up front, and the proposal's main
	 * source is used when none is given or found.
	 */
	protected void readCaseAttributeValue(Element element,
			CaseAttribute caseAttribute, DataType assType) {
		// <SingleValue Value="889.0" Unit="DLTC" />
		// weitere möglichkeiten:
		// TemporalDescription="BIB$TDC=1" Source="Source_2?!n"
		String srcId = element.getAttribute("Source");
		String temporalDescription = element.getAttribute("TemporalDescription");
		Source source = null;
		// A Source that names an Id not yet registered gives no source here, and the value then
		// falls back to the main source.
		if (srcId != null && srcId.length() > 0) {
			source =  findSource(srcId);
		}

		CaseAttributeValue cAValue = CaseAttributeValue.create(proposal);
		caseAttribute.addCaseAttributeValue(cAValue);
		Node currentNode = element.getFirstChild();
		while (currentNode != null) {
			if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
				Element currNode = ((Element)currentNode);	
				Value value = readVal(
						currNode, 
						assType);
				cAValue.setValue(value);
				if (source != null) {
					if (JLog.isTraceInfo()) {
						JLog.info(LogTextConstantsAssess.CREATED_VALUE,value,source);
					}
				} else {
					if (JLog.isTraceInfo()) {
						JLog.info(LogTextConstantsAssess.CREATED_VALUE,value);
					}
				}
			}
			currentNode = currentNode.getNextSibling();
		}		
		// The fallback is applied after the children are read, so the value always ends up with a
		// source as long as the proposal has a main source.
		if (source == null) {
			source = proposal.getMainSource();
		}
		cAValue.setSource(source);
	}
	
	public void readCaseFromFile(Proposal proposal, String fileName) {
		// oldOm has to be set before the DOM is read, because every reader below resolves types
		// through it.
		this.oldOm = (OldObjectManager)proposal.getObjectManager();
		DomParser domParser = new DomParser(true,false);
		Document dom = domParser.getDom(new File(fileName));
		readCaseFromXML(proposal, dom);
	}
	
	
	/**
	 * Creates the CaseObject from the element.
	 * 
	 * @param element				element with CaseObject data
	 */
	private void readCaseObject(Element element) {
		// 	<CaseObject TypeId="CARE_CASE" Id="1">
		//  wenn firstChild ist nicht null dann weitere CaseObjects oder Case attributes
		String caOTId = element.getAttribute("TypeId");
		String id = element.getAttribute("Id");
		String locale = element.getAttribute("Locale");
		String identifies = element.getAttribute("Identifies");
		// The Id must be an integer; objMapper hands back the object for that number, so
		// relations, references and Identifies that use the same number reach this object.
		int caOId = Integer.parseInt(id);
		CaseObjectType caObTy = 
			(CaseObjectType) oldOm.selectId(POC.CASEOBJTY,caOTId);
		if (caObTy == null) {
			FatalExceptionManager.handle(
					new CompassWarning(222, caOTId));
			return;
		}
		LogText logText = new LogText(caOId);
		if (JLog.isTraceInfo()) {
			JLog.info(LogTextConstantsAssess.START_CREATE_CASEOBJECT,logText,caObTy,1);
		}
		CaseObject caObj = 
			this.objMapper.getCaseObject(proposal, caOId); 
		caObj.setCaseObjectType(caObTy);
		
		if (locale.length() != 0) {
			Locale theLocale = LanguageManager.getLocaleFromTechnicalName(locale);
			caObj.setLanguage(theLocale);
		}
		if (identifies.length() != 0) {
			
			// Identifies names another case object by its numeric Id. The pair is recorded in
			// identifiedCaseObjects so that checkIdentifiedCaseObjects can later strip the
			// attributes the two objects share.
			int identId = Integer.parseInt(identifies);
			CaseObject identifiesCAObj = 
				this.objMapper.getCaseObject(proposal, identId);
			caObj.setIdentifies(identifiesCAObj);
			identifiedCaseObjects.add(caObj);
			if (JLog.isTraceInfo()) {
				LogText identLogText = new LogText(identifies);
				JLog.info(LogTextConstantsAssess.IDENTIFY_WITH_CASEOBJECT,identLogText);
			}
		}
		// Compared by identity with the system's top type; an object of that type becomes the
		// proposal's top case object, and a later one of the same type replaces an earlier one.
		if (caObTy == proposal.getObjectManager()
						.getREXSystem().getCaseObjectTypeTop()){
			proposal.setTopCaseObject(caObj);
		}
		Node currentNode = element.getFirstChild();
		while (currentNode != null) {
			if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
				Element currNode = ((Element)currentNode);	
				readCaseAttribute(proposal, currNode, caObj);
			}
			currentNode = currentNode.getNextSibling();
		}		
		if (JLog.isTraceInfo()) {
			JLog.info(LogTextConstantsAssess.END_CREATE_CASEOBJECT,logText,caObTy,-1);
		}
	}
	
	
	
	/**
	 * Creates the CaseObjectRelation from the element.
	 * 
	 * @param element			element with CaseObjectRelation data
	 */
	private void readCaseObjectRelation(Element element) {
		//   <CaseObjectRelation TypeId="CORDONE" From="10" To="11"/>
		String caOTyId = element.getAttribute("TypeId");
		// Both ends are looked up by integer Id before the type is checked, so a missing From or
		// To throws even when the relation type is unknown. An unknown type raises warning 227,
		// and no relation is created.
		String fromId = element.getAttribute("From");
		String toId = element.getAttribute("To");
		CaseObject froOb = 
			this.objMapper.getCaseObject(proposal, Integer.parseInt(fromId));
		CaseObject toObj = 
			this.objMapper.getCaseObject(proposal, Integer.parseInt(toId));
		CaseObjectTypeRelation caObTyRel = // oldOm hier benutzen
			(CaseObjectTypeRelation) this.oldOm.selectId(POC.CASEOBJTYREL, caOTyId);
		if (caObTyRel != null) {
			CaseObjectRelation.createAndSetTypeAndRelation(proposal, caObTyRel, froOb,  toObj);
		} else {
			FatalExceptionManager.handle(
					new CompassWarning(227, caOTyId));
		}
	}
	
	/**
	 * Template-pattern: steering the process of reading.
	 * 
	 *  <CaseObject TypeId="CARE_CASE" Id="1">
	 *  <CaseObjectRelation TypeId="CORDONE" From="10" To="11"/>
	 *  <Source Id="2" TypeId="gez" RelatedCaseObject="" DefaultSource=""/>
	 *  <Benefit TypeId="FL" Locale="de_DE" Id="5"  Identifies="" />
	 * 
	 */
	@Override
	protected void readCompassObject(Element cObj) {
		// Tag names are compared without regard to case, and an element with any other name is
		// skipped without a warning.
		if (cObj.getNodeName().equalsIgnoreCase("CaseObject")) {
			readCaseObject(cObj);
		} else if (cObj.getNodeName().equalsIgnoreCase("CaseObjectRelation")) {
			readCaseObjectRelation(cObj);
		} else if (cObj.getNodeName().equalsIgnoreCase("Source")) {
			readSource(cObj);	
		} else if (cObj.getNodeName().equalsIgnoreCase("Benefit")) {
			readBenefit(cObj);	
		} else if (cObj.getNodeName().equalsIgnoreCase("Payment")) {
			readPayment(cObj);
		} else if (cObj.getNodeName().equalsIgnoreCase("EventPayment")) {
			readEventPayment(cObj);
		}
	}
	
	/**
	 * Follows the same steps as readBenefit, with warning 224 for an unknown type. Identifies is
	 * again only reported with warning 232, and each element child becomes a case attribute of the
	 * event payment.
	 */
	private void readEventPayment(Element element) {
		// <EventPayment TypeId="FL" Locale="de_DE" Id="5" Identifies="" />
		String caOTId = element.getAttribute("TypeId");
		String caObjId = element.getAttribute("Id");
		String locale = element.getAttribute("Locale");
		String identifies = element.getAttribute("Identifies");
		int caOId = Integer.parseInt(caObjId);
		EventPaymentDescription epTy = 
			(EventPaymentDescription) this.oldOm.selectId(POC.EVENTPAYDESCR, caOTId);
		if (epTy == null) {
			FatalExceptionManager.handle(
					new CompassWarning(224, caOTId));
			return;
		}
		LogText logText = new LogText(caOId);
		if (JLog.isTraceInfo()) {
			JLog.info(LogTextConstantsAssess.START_CREATE_CASEOBJECT,logText,epTy,1);
		}
		EventPayment ep =
			this.objMapper.getEventPayment(proposal, caOId);
		ep.setCaseObjectType(epTy);
		
		if (locale.length() != 0) {
			Locale theLocale = LanguageManager.getLocaleFromTechnicalName(locale);
			ep.setLanguage(theLocale);
		}
		if (identifies.length() != 0) {
			FatalExceptionManager.handle(
					new CompassWarning(232));
		}
		
		Node currentNode = element.getFirstChild();
		while (currentNode != null) {
			if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
				Element currNode = ((Element)currentNode);	
				readCaseAttribute(proposal, currNode, ep);
			}
			currentNode = currentNode.getNextSibling();
		}
		if (JLog.isTraceInfo()) {
			JLog.info(LogTextConstantsAssess.END_CREATE_CASEOBJECT,logText,epTy,-1);
		}
	}
	
	/**
	 * Same steps as readBenefit, with payment types looked up under POC.PAYDESCR and warning 226
	 * when the type is missing.
	 */
	@Deprecated
	private void readPayment(Element element) {
		// <Payment TypeId="FL" Locale="de_DE" Id="5"  Identifies="" />
		String caOTId = element.getAttribute("TypeId");
		String caObjId = element.getAttribute("Id");
		String locale = element.getAttribute("Locale");
		String identifies = element.getAttribute("Identifies");
		int caOId = Integer.parseInt(caObjId);
		PaymentDescription payTy = 
			(PaymentDescription) 
				this.oldOm.selectId(POC.PAYDESCR, caOTId);
		if (payTy == null) {
			FatalExceptionManager.handle(
					new CompassWarning(226, caOTId));
			return;
		}
		LogText logText = new LogText(caOId);
		if (JLog.isTraceInfo()) {
			JLog.info(LogTextConstantsAssess.START_CREATE_CASEOBJECT,logText,payTy,1);
		}
		Payment payment =
			this.objMapper.getPayment(proposal, caOId);
		payment.setCaseObjectType(payTy);
		
		if (locale.length() != 0) {
			Locale theLocale = LanguageManager.getLocaleFromTechnicalName(locale);
			payment.setLanguage(theLocale);
		}
		if (identifies.length() != 0) {
			FatalExceptionManager.handle(
					new CompassWarning(232));
		}
		
		Node currentNode = element.getFirstChild();
		while (currentNode != null) {
			if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
				Element currNode = ((Element)currentNode);	
				readCaseAttribute(proposal, currNode, payment);
			}
			currentNode = currentNode.getNextSibling();
		}
		if (JLog.isTraceInfo()) {
			JLog.info(LogTextConstantsAssess.END_CREATE_CASEOBJECT,logText,payTy,-1);
		}
	}
	
	/**
	 * Creates and registers a source. Any non-empty DefaultSource value, not only "true", makes it
	 * the proposal's main source. A non-empty RelatedCaseObject must be an integer Id, and it is
	 * resolved through objMapper. The looked-up source type is not checked for null before the
	 * source is created.
	 */
	private void readSource(Element element) {
		// <Source Id="2" TypeId="gez" RelatedCaseObject="" DefaultSource=""/>
		String srcType = element.getAttribute("TypeId");
		String id = element.getAttribute("Id");
		String defaultSource = element.getAttribute("DefaultSource");
		String relCaOId = element.getAttribute("RelatedCaseObject");
		SourceType srcTyp = (SourceType) oldOm.selectId(POC.SRCTY,srcType);
		Source source = addSource(proposal, srcTyp, id);
		if (relCaOId != null && relCaOId.length() > 0) {
			int oId = Integer.parseInt(relCaOId);
			CaseObject co = objMapper.getCaseObject(proposal, oId);
			source.setRelatedCaseObject(co);
		}
		// Because case attributes take the main source when they are created, a later default
		// Source element does not change attributes that were already read.
		if (defaultSource != null && defaultSource.length() > 0) {
			proposal.setMainSource(source);
			if (JLog.isTraceInfo()) {
				LogText logText = new LogText(id);
				JLog.info(LogTextConstantsAssess.CREATED_SOURCE,logText,srcTyp,LogTextConstantsAssess.DEFAULT);
			}
		} else {
			if (JLog.isTraceInfo()) {
				LogText logText = new LogText(id);
				JLog.info(LogTextConstantsAssess.CREATED_SOURCE,logText,srcTyp);
			}
		}
	}
	
	
	/**
	 * Picks a reader from the value element's tag name, ignoring case, and passes the attribute's
	 * data type on to the readers that need it (DB references, lists and sets). Any tag not listed
	 * is read as a period value.
	 */
	@Override
	protected Value readVal(Element value, DataType assType) {
		Value retValue = null;
		try {
			String tagName = value.getNodeName();
			if (tagName.equalsIgnoreCase("StringValue")) {
				retValue = readValStringValue(value);	
			} else if (tagName.equalsIgnoreCase("SingleValue")){
				retValue = readValSingleValue(value);		
			} else if (tagName.equalsIgnoreCase("BoolValue")){
				retValue = readValBoolValue(value);
			} else if (tagName.equalsIgnoreCase("DBRefValue")){
				retValue = readValDBRefValue(value, assType);		
			} else if (tagName.equalsIgnoreCase("CORefValue")){
				retValue = readValCORefValue(value, objMapper);	
			} else if (tagName.equalsIgnoreCase("DateValue")){
				retValue = readValDateValue(value);
			} else if (tagName.equalsIgnoreCase("DualValue")){
				retValue = readValDualValue(value);	
			} else if (tagName.equalsIgnoreCase("AggregateValue")){
				retValue = readValAggregateValue(value);	
			} else if (tagName.equalsIgnoreCase("PeriodValue")){
				retValue = readValPeriodeValue(value);
			} else if (tagName.equalsIgnoreCase("ListValue")){
				retValue = readValListValue(value, assType);
			} else if (tagName.equalsIgnoreCase("SetValue")){
				retValue = readValSetValue(value, assType);	
			} else if (tagName.equalsIgnoreCase("TimeValue")){
				retValue = readValTimeValue(value);	
			} else {
				retValue = readValPeriodeValue(value);	
			}
		}catch(NumberFormatException nfe) {
			FatalExceptionManager.handle(
					new CompassWarning(248,"",nfe));
		}
		return retValue;
	}
	
	/**
	 * A value is created only when both Value1 and Value2 are non-empty; otherwise the result is
	 * null. Value1="2" and Value2="3.5" store 2.0 and 3.5.
	 */
	protected AggregateValue readValAggregateValue(Element element) {
		AggregateValue myValue = null;
		String sValue1 = element.getAttribute("Value1");
		String sValue2 = element.getAttribute("Value2");
		String unitKey = element.getAttribute("Unit");
		
		if (sValue1 != null && sValue1.length() > 0 && sValue2 != null && sValue2.length() > 0) {
			myValue = AggregateValue.create(proposal);
			double value1 = parseDoubleVal(sValue1);
			double value2 = parseDoubleVal(sValue2);

			myValue.setValue1(value1);
			myValue.setValue2(value2);	
			
			// Here the unit key must be numeric; the unit is looked up by number through the
			// proposal's object manager. An unknown unit raises error 223, but the value is still
			// returned without a unit.
			if (unitKey != null && unitKey.length() > 0) {
				int id = Integer.parseInt(unitKey);
				Unit un = 
					(Unit) proposal.getObjectManager().selectId(POC.AGGRVALUNIT, id);
				if (un != null) {
					myValue.setCurrentUnit(un);
				} else {
					FatalExceptionManager.handle(
							new CompassOperationException(223,unitKey));
				}
			}
		}
		return myValue;
	}
	
	/**
	 * Only the text "true", in any case, gives true; "yes", "1" or "TRUE " all give false. An
	 * empty Value gives null.
	 */
	protected BoolValue readValBoolValue(Element element){
		BoolValue myValue = null;
		String sValue = element.getAttribute("Value");
		if (sValue != null && sValue.length() > 0) {
			myValue = BoolValue.create(proposal);
			myValue.setValue(sValue.equalsIgnoreCase("true"));
		}
		return myValue;
	}
	
	/**
	 * The objMapper parameter, not the field, is used for the lookup; readVal passes the field. A
	 * non-numeric Value is reported by parseIntVal and then refers to object 0.
	 */
	protected CaseObjectReference readValCORefValue(Element element, CaseReaderObjectMapper objMapper){
		CaseObjectReference myValue = null;
		String sValue = element.getAttribute("Value");
		if (sValue != null && sValue.length() > 0) {
			int caObId = parseIntVal(sValue);
			myValue = 
				CaseObjectReference.create(proposal);
			CaseObject caObj = objMapper.getCaseObject(proposal, caObId);
			myValue.setCaseObject(caObj);
		}
		return myValue;
	}
	
	/**
	 * Only Year decides whether a date is created; a missing Day or Month is parsed as 0.
	 * Month="12" is stored as 11, and a missing Month is stored as -1.
	 */
	protected DateValue readValDateValue(Element element){
		DateValue myValue = null;
		String sDay = element.getAttribute("Day");
		String sMonth = element.getAttribute("Month");
		String sYear = element.getAttribute("Year");
		int day = parseIntVal(sDay);
		int month = parseIntVal(sMonth);
		int year = parseIntVal(sYear);
		
		if (sYear != null && sYear.length() > 0) {
			myValue = DateValue.create(proposal);
			myValue.setDay(day);
			// weil 0 basiert ist
			myValue.setMonth(month - 1);
			myValue.setYear(year);
		}
		return myValue;
	}
	
	/**
	 * Reads a database reference value, identified by the element's
	 * Id and Name attributes.
	 */
	protected DBReferenceValue readValDBRefValue(Element element, DataType dataType){
		
		//<DBRefValue Name="TestBen" Id="0"/>
		String name = element.getAttribute("Name");
		// Only Id and Name are used: Id="0" with Name="TestBen" asks the type for the value
		// "0/TestBen". The data type passed in must be a DBReferenceType or the cast fails.
		String id = element.getAttribute("Id");
		String key = element.getAttribute("Key");
		String locale = element.getAttribute("Locale");
		
		DBReferenceType dbReference = (DBReferenceType) dataType;
		DBReferenceValue ret = (DBReferenceValue) 
			dbReference.createValueWithStringId(oldOm, proposal, id+"/"+name);
		return ret;
		
	}
	
	/**
	 * Built like readValAggregateValue, but the numeric unit key is looked up under
	 * POC.DUALVALUNIT; an unknown unit raises error 223 and leaves the value without a unit.
	 */
	protected DualValue readValDualValue(Element element){
		DualValue myValue = null;
		String sValue1 = element.getAttribute("Value1");
		String sValue2 = element.getAttribute("Value2");
		String unitKey = element.getAttribute("Unit");
		
		if (sValue1 != null && sValue1.length() > 0 && sValue2 != null && sValue2.length() > 0) {
			myValue = DualValue.create(proposal);
			double value1 = parseDoubleVal(sValue1);
			double value2 = parseDoubleVal(sValue2);

			myValue.setValue1(value1);
			myValue.setValue2(value2);	
			
			if (unitKey != null && unitKey.length() > 0) {
				int id = Integer.parseInt(unitKey);
				DualValueUnit un = (DualValueUnit) proposal.getObjectManager().selectId(POC.DUALVALUNIT, id);
				if (un != null) {
					myValue.setCurrentUnit(un);
				} else {
					FatalExceptionManager.handle(
							new CompassOperationException(223,unitKey));
				}
			}
		}
		return myValue;
	}
	/**
	 * The data type must be a ListType; each child element is read with the list's base type, not
	 * with the list type itself, so a list of numbers reads its children as plain values.
	 */
	protected ListValue readValListValue(Element element, DataType dataType){
		ListValue myValue = ListValue.create(proposal);
		DataType realType = ((ListType) dataType).getBaseType(proposal.getObjectManager());
		Node currentNode = element.getFirstChild();
		while (currentNode != null) {
			if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
				Element currNode = ((Element)currentNode);	
				Value caAV = readVal(currNode, realType);
				myValue.addElement(proposal, caAV);
			}
			currentNode = currentNode.getNextSibling();
		}
		return myValue;
	}
	
	/**
	 * Each element child named DateFrom, DateTo or Duration wraps one value element. The inner
	 * loop steps past text nodes to the first element inside it. Children with other names are
	 * passed over.
	 */
	protected PeriodValue readValPeriodeValue(Element element){
		PeriodValue myValue = null;
		Node value = element.getFirstChild();
		DateValue from = null;
		DateValue to = null;
		SingleValue duration = null;
		while(value != null){ 
			if(value.getNodeType() == Node.ELEMENT_NODE){
				String nodeName = value.getNodeName();
				// skip to the first element child of the period part
				Node node = value.getFirstChild();
				while(node.getNodeType() != Node.ELEMENT_NODE){
					node = node.getNextSibling();
				}
				Element valElem = (Element)node;
				if (nodeName.equalsIgnoreCase("DateFrom")) {
					from = readValDateValue(valElem);
				} else if (nodeName.equalsIgnoreCase("DateTo")){
					to = readValDateValue(valElem);
				} else if (nodeName.equalsIgnoreCase("Duration")){
					duration = readValSingleValue(valElem);
				}
			}
			value = value.getNextSibling();
		}
		// A period is created as soon as any one of its parts was read; the missing parts are set
		// as null.
		if(from != null || to != null || duration != null){
			myValue = PeriodValue.create(proposal);
			myValue.setStartDate(from);
			myValue.setEndDate(to);
			myValue.setDuration(duration);
		} 
		return myValue;
	}
	
	/**
	 * Unlike readValListValue, each child is read with the set's own data type, with no base type
	 * taken from it.
	 */
	protected SetValue readValSetValue(Element element, DataType dataType){
		SetValue myValue = SetValue.create(proposal);
		Node currentNode = element.getFirstChild();
		while (currentNode != null) {
			if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
				Element currNode = ((Element)currentNode);	
				Value caAV = readVal(currNode, dataType);
				myValue.addElement(proposal, caAV);
			}
			currentNode = currentNode.getNextSibling();
		}
		return myValue;	
	}
		
	/**
	 * Value decides whether anything is created; "889.0" becomes 889.0. The unit key is used as a
	 * string id, looked up first among single-value units and then among aggregate units. When
	 * neither has it, the value keeps no unit and no warning is raised, unlike the aggregate and
	 * dual readers.
	 */
	protected SingleValue readValSingleValue(Element singleElement){
		/*	
		<SingleValue Value="889.0" Unit="DLTC"/>
		*/
		SingleValue myValue = null;
		
		String value = singleElement.getAttribute("Value");
		String unitKey = singleElement.getAttribute("Unit");
		
		if (value != null && value.length() > 0) {
			myValue = SingleValue.create(proposal);
			double doubleVal = parseDoubleVal(value);

			myValue.setValue(doubleVal);	
			
			if (unitKey != null && unitKey.length() > 0) {
				Unit un = (Unit) oldOm.selectId(POC.SGVALUNIT, unitKey);
				if (un != null) {
					myValue.setCurrentUnit(un);
				} else {
					Unit unag = (Unit) oldOm.selectId(POC.AGGRVALUNIT, unitKey);
					if (unag != null) {
						myValue.setCurrentUnit(unag);
					}
				}
			}
		}
		return myValue;
	}
	
	protected StringValue readValStringValue(Element element){
		StringValue myStringValue = null;
		String sValue = element.getAttribute("Value");
		// Only null is checked, not length, so an empty Value attribute still produces a
		// StringValue.
		if (sValue != null) {
			myStringValue = StringValue.create(proposal);
			myStringValue.setValue(sValue);
		}
		return myStringValue;
	}
	
	/**
	 * Only Hour decides whether a time is created; missing Minute or Second values are parsed as
	 * 0, so Hour="9" alone gives 9:00:00.
	 */
	protected TimeValue readValTimeValue(Element element){
		TimeValue myValue = null;
		String sHour = element.getAttribute("Hour");
		String sMinute = element.getAttribute("Minute");
		String sSecond = element.getAttribute("Second");
		int hour = parseIntVal(sHour);
		int minute = parseIntVal(sMinute);
		int second = parseIntVal(sSecond);
		
		if (sHour != null && sHour.length() > 0) {
			myValue = TimeValue.create(proposal);
			myValue.setHour(hour);
			myValue.setMinute(minute);
			myValue.setSecond(second);
		}
		return myValue;
	}
		
		
		
	/**
	 * Clears the per-case state (object mapper, registered sources and pending identified
	 * objects), so that Ids from an earlier case do not resolve into the next one.
	 */
	private void reset() {
		this.objMapper.reset(1000);
		this.sourceMapper.clear();
		this.identifiedCaseObjects.clear();
	}
	
	

	/**
	 * Initialises a new instance of Assess TestcaseReader
	 */
	public AssessTestCaseReader() {
		// The parser flags come from ParsingInfo and go to the base reader; readCaseFromFile still
		// builds its own DomParser with fixed flags.
		super(new DomParser(
				ParsingInfo.isIGNORE_LEXICAL_INFO_XML(),
				ParsingInfo.isVALIDATE_XML()));
	}


}
