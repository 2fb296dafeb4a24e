package com.cr.compass.operational.casexml;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DataType;
import com.cr.compass.general.DateType;
import com.cr.compass.general.DateValue;
import com.cr.compass.general.Value;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.POSRequest;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.Source;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.server.ParsingInfo;
import com.cr.compass.update.Patch;
import com.cr.compass.update.Version;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.util.ecs.RexXMLDocument;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.apache.ecs.Doctype;

/**
 * Writes the case of a proposal to a CaseXML document.
 *
 * If updateCompleteInfo is set, the completeness of the case and its sources
 * is taken from the updated complete info instead of the stored state.
 */
public class CaseWriter implements CaseXMLConstants {
    private Proposal proposal;
    private HashMap<CaseObjectRelation, CaseObject> objRelations; // mapper of which relations already have been added, mapped on caseobject
    private Source mainSource;
    private boolean includingNames;
    private Locale locale;
    private ValueWriter valueWriter;
    /**
     * Created once and cleared in initSettings, so a single writer can be reused for several
     * proposals.
     */
    private CaseWriterObjectMapper objMapper = new CaseWriterObjectMapper();
    private boolean updateCompleteInfo = false;

    /**
     * Set main settings of the case writer.
     *
     * @param proposal       the proposal which is processed at the moment
     * @param includingNames true: include names into the XML case file
     */
    private void initSettings(Proposal proposal, boolean includingNames) {
        this.proposal = proposal;
        this.includingNames = includingNames;
        locale = proposal.getLocale();
        // Created fresh for each document so that a relation written for an earlier proposal is
        // not skipped.
        objRelations = new HashMap<CaseObjectRelation, CaseObject>();
        objMapper.resetObjectManager();
        mainSource = proposal.getMainSource();

        // The value writer shares objMapper so that values pointing at case objects see the same
        // saved state.
        valueWriter = new ValueWriter(proposal, locale, includingNames, objMapper);
    }

    /**
     * Writes the case of the given proposal, including names.
     *
     * @param proposal the proposal whose case is written
     * @param complete whether CompleteInfo should be set to the current state of case completeness
     * @return CaseXML document of the proposal
     */
    public RexXMLDocument storeCase(Proposal proposal, boolean complete) {
        this.proposal = proposal;
        updateCompleteInfo = complete;
        // Names are always included when going through this entry point.
        return storeProposal(proposal, true);
    }

    /**
     * Store a case-attribute to the XML
     *
     * @param xml           top-level XML which is currently used for storing
     * @param caseAttribute current case attribute
     */
    private void storeCaseAttribute(RexXML xml, CaseAttribute caseAttribute) {
        // Abstracted attributes and attributes without values produce no element at all.
        if (!caseAttribute.isAbstracted() && caseAttribute.getCaseAttributeValues().hasNext()) {
            Iterator caseAttributeValues;
            CaseAttributeValue currentCAValue;
            CaseAttributeType caseAttributeType;
            ObjectManager objectManager;
            RexXML caseAttributeXML;
            DataType dataType;

            objectManager = proposal.getObjectManager();

            caseAttributeXML = new QuoteSafeXML("CaseAttribute");
            caseAttributeXML.setPrettyPrint(true);
            caseAttributeType = caseAttribute.getCaseAttributeType();

            if (caseAttributeType != null) {
                if (JLog.isTraceInfo()) {
                    JLog.info(LogTextConstantsAssess.WRITE_CASEATTR, caseAttributeType, 1);
                }

                caseAttributeXML.addXMLAttribute("TypeId", caseAttributeType.getIdString());
                if (includingNames) {
                    caseAttributeXML.addXMLAttribute("TypeIdName", caseAttributeType.getName(locale));
                }
                dataType = caseAttributeType.getDataType(objectManager);

                // store with all caseAttributeValues
                caseAttributeValues = caseAttribute.getCaseAttributeValues();
                while (caseAttributeValues.hasNext()) {
                    currentCAValue = (CaseAttributeValue) caseAttributeValues.next();

                    storeCaseAttributeValue(caseAttributeXML, currentCAValue, dataType);
                }
                // Undoes the indent opened by the WRITE_CASEATTR log call; it only runs inside the
                // branch that opened it.
                JLog.changeIndent(-1);
            } else {
                FatalExceptionManager.handle(new CompassOperationException(230));
            }

            xml.addElement(caseAttributeXML);
        }
    }

    /**
     * Store a case-attribute-value to the case XML
     *
     * @param xml        top-level XML which is currently used for storing
     * @param cAValue    a caseAttributeValue
     * @param cADataType the DataType that describes the format of the value
     */
    private void storeCaseAttributeValue(RexXML xml, CaseAttributeValue cAValue, DataType cADataType) {
        RexXML caseAttributeValueXML;
        Value value;
        DateValue dateValue;
        Source source;

        proposal.getObjectManager();

        caseAttributeValueXML = new QuoteSafeXML("CaseAttributeValue");
        caseAttributeValueXML.setPrettyPrint(true);

        source = cAValue.getSource(); // get the source of the caseAttributeValue
        // The main source is implicit and written only once, on its Source element, so values from
        // it carry no Source attribute.
        if (source != null && source != mainSource) { // source exists and that source is NOT the main source

            caseAttributeValueXML.addXMLAttribute("Source", cAValue.getSource().getXmlID());
        }

        dateValue = cAValue.getDateValue(); // get the date value if exists
        if (dateValue != null) {
            caseAttributeValueXML.addXMLAttribute("TemporalDescription", DateType.valueToStringStatic(cAValue.getDateValue()));
        }

        value = cAValue.getValue(); // get the value
        storeValue(caseAttributeValueXML, value); // store the value

        // The element is built and filled in any case but is added only when it carries a value, a
        // source or a date.
        if (value != null || source != null || dateValue != null) {
            xml.addElement(caseAttributeValueXML); // add the value element to the XML
        }

        /////////////////////////////////////////////////////////////
        // Monitoring/Logging
        if (source == null) {
            if (JLog.isTraceInfo()) {
                JLog.info(LogTextConstantsAssess.WRITE_VALUE, value);
            }
        } else {
            if (JLog.isTraceInfo()) {
                JLog.info(LogTextConstantsAssess.WRITE_VALUE, value, source);
            }
        }
        /////////////////////////////////////////////////////////////
    }

    /**
     * Store an object with all case attributes and all related case objects into the XML.
     *
     * @param xml         top-level XML which is currently used for storing
     * @param caseObject  current case object
     */
    private void storeCaseObject(RexXML xml, CaseObject caseObject) {


        // Marks guard against cycles and shared objects: each case object is written once, even
        // when several relations reach it.
        if (!objMapper.isCaseObjectAlreadySaved(caseObject)) {
            if (!caseObject.isAbstracted()) {
                RexXML caseObjectXML;
                CaseObjectType caseObjectType;
                String caseObjectID;

                caseObjectType = caseObject.getCaseObjectType();
                caseObjectID = "" + caseObject.getXmlID();

                // Set before the recursion below so that a relation cycle back to this object
                // stops here.
                objMapper.setCaseObjectAlreadySaved(caseObject);

                LogText logText = new LogText(caseObjectID);

                if (JLog.isTraceInfo()) {
                    JLog.info(LogTextConstantsAssess.START_WRITE_CASEOBJECT, logText, caseObjectType, 1);
                }

                if (caseObjectType != null) {
                    Locale language;
                    CaseObject identifiesCaseObject;
                    POSRequest posRequest;

                    // the element name depends on the group of the case object type
                    if (caseObjectType.getGroupId() == POC.BENDESCR.getGroupId()) {
                        // create new benefit element
                        caseObjectXML = new QuoteSafeXML("Benefit");
                    } else if (caseObjectType.getGroupId() == POC.EVENTPAYDESCR.getGroupId()) {
                        // create new evente payment element
                        caseObjectXML = new QuoteSafeXML("EventPayment");
                    } else if (caseObjectType.getGroupId() == POC.PAYDESCR.getGroupId()) {
                        // create new payment element
                        caseObjectXML = new QuoteSafeXML("Payment");
                    } else {
                        // create new case object element
                        caseObjectXML = new QuoteSafeXML("CaseObject");
                    }
                    caseObjectXML.setPrettyPrint(true);

                    caseObjectXML.addXMLAttribute("Id", caseObjectID);
                    caseObjectXML.addXMLAttribute("TypeId", caseObjectType.getIdString());
                    if (includingNames) {
                        caseObjectXML.addXMLAttribute("TypeIdName", caseObjectType.getName(locale));
                    }

                    language = caseObject.getLanguage();
                    // This is a reference comparison; a Locale equal to the proposal locale but
                    // held in another instance is still written.
                    if (language != null && language != locale) {
                        caseObjectXML.addXMLAttribute("Locale", LanguageManager.getTechnicalName(language));
                    }

                    identifiesCaseObject = caseObject.getIdentifies();
                    if (identifiesCaseObject != null) {
                        String caseobjString = "" + identifiesCaseObject.getXmlID();
                        caseObjectXML.addXMLAttribute("Identifies"
                                , caseobjString);

                        if (JLog.isTraceInfo()) {
                            JLog.info(LogTextConstantsAssess.IDENTIFY_WITH_CASEOBJECT, new LogText(caseobjString));
                        }
                    }

                    posRequest = caseObject.getAddedByPOSRequest();
                    if (posRequest != null) {
                        caseObjectXML.addXMLAttribute("AddedByPOSRequest"
                                , posRequest.getXmlID());
                    }

                    Iterator directCaseAttributeIt;
                    CaseAttribute currentCaseAtt;

                    directCaseAttributeIt = caseObject.getDirectCaseAttributes();
                    while (directCaseAttributeIt.hasNext()) { // add all case attributes
                        currentCaseAtt = (CaseAttribute) directCaseAttributeIt.next();

                        storeCaseAttribute(caseObjectXML, currentCaseAtt);
                    }

                    // The object is added before its related objects, so a parent always comes
                    // before its children in the document.
                    xml.addElement(caseObjectXML); // add it to the top-level xml

                    ///////////////
                    // store the case objects at the end of the starting relations
                    Iterator startingRelationsIt;
                    CaseObjectRelation currentRelationStart;

                    startingRelationsIt = caseObject.getStartingRelations();

                    // The end marker is logged before the children are visited, so child log lines
                    // are not nested under this object's indent.
                    if (JLog.isTraceInfo()) {
                        JLog.info(LogTextConstantsAssess.END_WRITE_CASEOBJECT, logText, caseObjectType, -1);
                    }

                    while (startingRelationsIt.hasNext()) {
                        currentRelationStart = (CaseObjectRelation) startingRelationsIt.next();
                        storeCaseObject(xml, currentRelationStart.getToCaseObject());
                    }
                } else {
                    FatalExceptionManager.handle(new CompassOperationException(222));
                }
            }
        }
    }

    /**
     * This method adds the relations of the given case object. It is necessary to start always with
     * the top case object and finally work down to all sub case objects. If that order is not kept,
     * we run into the problem, that we generate a relation and at that point of time the "toCaseObject"
     * does not exist (we normally use the xmlIDs which are necessary for that).
     *
     * @param xml         top-level XML which is currently used for storing
     * @param caseObject  current case object
     */
    private void storeCaseObjectRelations(RexXML xml, CaseObject caseObject) {
        // Only objects written by storeCaseObject get relations; relations from abstracted or
        // unwritten objects are left out, and so are their subtrees.
        if (objMapper.isCaseObjectAlreadySaved(caseObject)) {
            RexXML caseObjectRelationXML;
            Iterator relationsIt;
            CaseObjectTypeRelation currentCObjTRel;
            CaseObjectRelation relation;
            CaseObject caseObjectStart;
            CaseObject caseObjectEnd;
            String lIDStart;
            String lIDEnd;

            relationsIt = caseObject.getStartingRelations();
            while (relationsIt.hasNext()) {
                relation = (CaseObjectRelation) relationsIt.next();
                currentCObjTRel = relation.getCaseObjectTypeRelation();

                // do only output it, if the relation has not been already added and is not abstracted
                if (!objRelations.containsKey(relation) && !relation.isAbstracted()) {
                    caseObjectEnd = relation.getToCaseObject();
                    caseObjectStart = relation.getFromCaseObject();
                    objRelations.put(relation, caseObjectEnd);

                    lIDEnd = "" + caseObjectEnd.getXmlID();
                    lIDStart = "" + caseObjectStart.getXmlID();

                    caseObjectRelationXML = new QuoteSafeXML("CaseObjectRelation");
                    caseObjectRelationXML.setPrettyPrint(true);
                    caseObjectRelationXML.addXMLAttribute("From", lIDStart);
                    caseObjectRelationXML.addXMLAttribute("TypeId", currentCObjTRel.getIdString());
                    caseObjectRelationXML.addXMLAttribute("To", lIDEnd);

                    if (includingNames) {
                        caseObjectRelationXML.addXMLAttribute("TypeIdName", currentCObjTRel.getName());
                    }
                    xml.addElement(caseObjectRelationXML);

                    if (JLog.isTraceInfo()) {
                        JLog.info(LogTextConstantsAssess.WRITE_CASEOBJREL, currentCObjTRel, caseObject, caseObjectEnd);
                    }

                    // Relations are written depth-first from the top object, so every From and To
                    // ID already appears among the written case objects.
                    storeCaseObjectRelations(xml, caseObjectEnd);
                }
            }
        }
    }

    /**
     * Stores a POS request to the caseXML.
     *
     * @param xml           top-level XML which is currently used for storing
     * @param posRequest    current POS request instance
     */
    private void storePosRequest(RexXML xml, POSRequest posRequest) {
        POSNode posNode;
        POSModule currentPosModule;
        RexXML posRequestXML;
        boolean bIsCaseGen; //generated at case generating node?
        POSRequest posRequestByMC;
        POSRequest suppressedByAskedOnce;

        bIsCaseGen = false;
        // Case generation is judged by the proposal's current source, not by the source the
        // request was generated in.
        if (proposal.getCurrentSource() != null) {
            if (proposal.getCurrentSource().getSourceType().isCaseGenerating()) {
                bIsCaseGen = true;
            }
        }

        currentPosModule = posRequest.getStartingModule();

        posRequestXML = new QuoteSafeXML("PosRequest");
        posRequestXML.setPrettyPrint(true);
        posRequestXML.addXMLAttribute("Id", posRequest.getXmlID());
        posRequestXML.addXMLAttribute("ModuleId", currentPosModule.getIdString());
        if (includingNames) {
            posRequestXML.addXMLAttribute("ModuleName", currentPosModule.getName(locale));
        }

        DBReferenceValue originalTerm = posRequest.getOriginalTerm();
        if (originalTerm != null) {
            // This uses a plain RexXML, unlike the QuoteSafeXML elements elsewhere.
            RexXML originalTermElement = new RexXML("IdBeforeTermChange");
            originalTermElement.setPrettyPrint(true);
            storeValue(originalTermElement, originalTerm);
            posRequestXML.addElement(originalTermElement);
        }

        posRequestXML.addXMLAttribute("GeneratedInSource", posRequest.getGeneratedInSource().getXmlID());
        // The related case object is dereferenced without a null check, so a request without one
        // fails here.
        posRequestXML.addXMLAttribute("RelatedCaseObject", "" + posRequest.getRelatedCaseObject().getXmlID());
        posRequestByMC = posRequest.getGeneratedByModuleChangeFrom();
        suppressedByAskedOnce = posRequest.getSuppressedByAskedOnce();

        if (suppressedByAskedOnce != null) {
            posRequestXML.addXMLAttribute("SuppressedByAskedOnce", suppressedByAskedOnce.getXmlID());
        }

        // the result suppression is only stored outside of case generating sources
        if (posRequest.isSuppressedByResult() && !bIsCaseGen) {
            posRequestXML.addXMLAttribute("SuppressedByResult", "Yes");
        } else {
            posRequestXML.addXMLAttribute("SuppressedByResult", "No");
        }

        posNode = posRequest.getCancelledAtNode();
        if (posNode != null) {
            if (!bIsCaseGen) {
                posRequestXML.addXMLAttribute("CancelledAtNode", posNode.getIdString());
            }
        }

        if (posRequestByMC != null) {
            posRequestXML.addXMLAttribute("GeneratedByModuleChange", posRequestByMC.getXmlID());
        }

        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsAssess.WRITE_POSREQUEST, new LogText(posRequest.getXmlID()), currentPosModule);
        }

        xml.addElement(posRequestXML);
    }

    /**
     * Builds the CaseXML document of the given proposal.
     *
     * @param proposal       the proposal whose case is written
     * @param includingNames true: include names into the XML case file
     * @return CaseXML document of the proposal
     */
    private RexXMLDocument storeProposal(Proposal proposal, boolean includingNames) {
        String caseID;
        CaseObject topCaseObjectInternal;
        RexXMLDocument caseXMLDoc;
        RexXML xml;
        Version currentVersion;
        Patch currentPatchVersion;

        JLog.enterArea(256);

        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsAssess.START_WRITE_CASE_XML, 1);
        }

        // init/reset the settings
        initSettings(proposal, includingNames);

        // The last argument is the inverse of validation mode; the DOCTYPE is added only when
        // validating.
        caseXMLDoc = new RexXMLDocument(1.0, RexXMLDocument.getEncoding(), !ParsingInfo.isVALIDATE_XML());

        // add xml handler
        xml = new QuoteSafeXML("Case");
        xml.setPrettyPrint(true);

        caseID = proposal.getCaseID();
        xml.addXMLAttribute("Id", caseID);
        xml.addXMLAttribute("CSP", Integer.toString(proposal.getCSP()));
        xml.addXMLAttribute("NumberOfSourceChanges", Integer.toString(proposal.getChangeNo()));

        currentVersion = Version.getCurrentVersion(proposal.getObjectManager());
        currentPatchVersion = Patch.getCurrentPatchVersion(proposal.getObjectManager());

        if (currentVersion != null) {
            xml.addXMLAttribute("VersionID", currentVersion.getIdInt() + "");
            xml.addXMLAttribute("VersionName", Version.getCurrentVersionString(proposal.getObjectManager()));
        }

        if (currentPatchVersion != null) {
            xml.addXMLAttribute("PatchID", currentPatchVersion.getIdInt() + "");
            xml.addXMLAttribute("PatchName", Patch.getCurrentPatchVersionString(proposal.getObjectManager()));
        }

        // Case mode 1 is POS and 2 is FORM; every other value, including 0, is written as
        // HeadOffice.
        switch (proposal.getCaseMode()) {
            case 1:
                xml.addXMLAttribute("CaseMode", "POS");
                break;
            case 2:
                xml.addXMLAttribute("CaseMode", "FORM");
                break;
            default:
                xml.addXMLAttribute("CaseMode", "HeadOffice");
        }

        if (proposal.getLocale() != null) {
            xml.addXMLAttribute("Locale", LanguageManager.getTechnicalName(proposal.getLocale()));
        }

        boolean caseComplete = false;
        // When storeCase requested it, completeness comes from the updated complete info instead
        // of the stored flag; the same rule holds for each standard source.
        if (updateCompleteInfo) { //show correct messages and fill the xml element
            caseComplete = proposal.getUpdatedCompleteInfo();
        }
        else {
            caseComplete = proposal.isComplete();
        }

        LogText completeness;
        if (caseComplete) {
            xml.addXMLAttribute("Complete", "Yes");
            completeness = LogTextConstantsAssess.COMPLETE;
        } else {
            xml.addXMLAttribute("Complete", "No");
            completeness = LogTextConstantsAssess.INCOMPLETE;
        }

        // Log
        if (caseID == null) {
            if (JLog.isTraceInfo()) {
                JLog.info(LogTextConstantsAssess.WRITE_CASEINFO, LogTextConstantsAssess.UNKNOWN, completeness);
            }
        } else {
            if (JLog.isTraceInfo()) {
                JLog.info(LogTextConstantsAssess.WRITE_CASEINFO, new LogText(caseID), completeness);
            }
        }

        // store all related sources
        storeSources(xml, proposal);


        topCaseObjectInternal = proposal.getTopCaseObject();

        // store with all the content from the topCaseObjectInternal
        storeCaseObject(xml, topCaseObjectInternal);

        // output the relations
        storeCaseObjectRelations(xml, topCaseObjectInternal);

        caseXMLDoc.addElement(xml);
        // set the DocTypeInstruction
        if (ParsingInfo.isVALIDATE_XML()) {
            Doctype docTypeInstr = new Doctype();
            docTypeInstr.setElementType("!DOCTYPE Case SYSTEM \"file://caseresult.dtd\"");
            caseXMLDoc.addToProlog(docTypeInstr);
        }

        /////////////////////////////////////
        // write the XML document to the log
        if (JLog.isTraceInfo()) { // print everything
            JLog.info(LogTextConstantsAssess.START_XML);
        }

        if (JLog.isTraceInfo() && JLog.isTraceInfo()) {
            JLog.info(new LogText(caseXMLDoc.toString()));
        }

        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsAssess.END_XML);
        }

        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsAssess.END_WRITE_CASE_XML, -1);
        }

        return caseXMLDoc;
    }

    /**
     * Stores all sources of the proposal to the XML.
     *
     * @param xml      top-level XML which is currently used for storing
     * @param proposal the proposal whose sources are stored
     */
    private void storeSources(RexXML xml, Proposal proposal) {
        POSRequest posRequest;
        Source currentSource;
        SourceType sourceType;
        Iterator sourcesIt;

        sourcesIt = proposal.getSources();

        // go through the sources and store them into the elements inside the "caseXMLDoc"
        while (sourcesIt.hasNext()) {
            currentSource = (Source) sourcesIt.next();
            sourceType = currentSource.getSourceType();

            // Sources of the POS module group are POS requests and get a PosRequest element
            // instead of Source.
            if (sourceType.isInstanceOfGroup(POC.POSMODULE)) {
                // source is already POSrequest
                posRequest = (POSRequest) currentSource;
                storePosRequest(xml, posRequest); // store it to the caseXML
            } else { // all other Sources

                storeStandardSource(xml, currentSource);
            }
        }
    }

    /**
     * Store a source to the XML. This method can only be used for Sources which do not belong to the POSRequest.
     *
     * @param xml    top-leve lXML which is currently used for storing
     * @param source current source which gets stored
     */
    private void storeStandardSource(RexXML xml, Source source) {
        RexXML sourceXML;
        SourceType sourceType;

        sourceType = source.getSourceType();

        sourceXML = new QuoteSafeXML("Source");
        sourceXML.setPrettyPrint(true);
        sourceXML.addXMLAttribute("Id", source.getXmlID());
        sourceXML.addXMLAttribute("TypeId", sourceType.getIdString());
        if (includingNames) {
            sourceXML.addXMLAttribute("TypeIdName", sourceType.getName(locale));
        }

        // set the related case object
        if (source.getRelatedCaseObject() != null) {
            sourceXML.addXMLAttribute("RelatedCaseObject", "" + source.getRelatedCaseObject().getXmlID());
        } else {
            // A source without a related case object is reported to the fatal handler, and its
            // Source element is still added.
            FatalExceptionManager.handle(new CompassOperationException(338, source.getLogName()));
        }

        boolean sourceComplete = false;
        if (updateCompleteInfo) { //show correct messages and fill the xml element
            sourceComplete = source.getUpdatedCompleteInfo(proposal);
        }
        else {
            sourceComplete = source.isComplete();
        }

        LogText completeness;
        if (sourceComplete) {
            sourceXML.addXMLAttribute("Complete", "Yes");
            completeness = LogTextConstantsAssess.COMPLETE;
        } else {
            sourceXML.addXMLAttribute("Complete", "No");
            completeness = LogTextConstantsAssess.INCOMPLETE;
        }

        // Exactly one written source, the proposal's main source, gets DefaultSource="Yes"; a main
        // source that is a POS request gets none.
        if (mainSource == source) {
            sourceXML.addXMLAttribute("DefaultSource", "Yes");
            if (JLog.isTraceInfo()) {
                JLog.info(LogTextConstantsAssess.WRITE_SOURCE, new LogText(source.getXmlID()), sourceType, completeness, LogTextConstantsAssess.DEFAULT);
            }
        } else {
            if (JLog.isTraceInfo()) {
                JLog.info(LogTextConstantsAssess.WRITE_SOURCE, new LogText(source.getXmlID()), sourceType, completeness);
            }
        }

        // add source to the top-level XML
        xml.addElement(sourceXML);
    }

    /**
     * Stores a value to the XML using the value writer.
     *
     * @param xml   XML element the value is written to
     * @param value value to store
     */
    private void storeValue(RexXML xml, Value value) {
        valueWriter.storeValue(xml, value);
    }
}
