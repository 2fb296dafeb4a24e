/*
 * Turns an OverallCaseResult into an XML document. The document has a Result root with case,
 * version, level and date attributes, one element per case object, and one CaseRisk per risk, with
 * its atomic results nested inside. Those results in turn carry their result attributes, missing
 * information and explanations. The public storeResult methods set the shared state (object
 * manager, current result, locale, name flag, value writer) that every private store method reads,
 * so the private methods only work once storeResult has started. With names enabled, localized
 * names and texts are written beside the IDs.
 */
package com.cr.compass.operational.casexml;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.DataType;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.AtomicResult;
import com.cr.compass.knowledge.assessment.Explanation;
import com.cr.compass.knowledge.assessment.PersistentExplanation;
import com.cr.compass.knowledge.assessment.RequestOfInformation;
import com.cr.compass.knowledge.assessment.ResultAttributeType;
import com.cr.compass.knowledge.assessment.ResultLevel;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.TransientResultAttribute;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.assessment.MissingInfo;
import com.cr.compass.operational.assessment.MissingInfoCollection;
import com.cr.compass.operational.assessment.Risk;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.resultinterface.CaseRisk;
import com.cr.compass.resultinterface.OverallCaseResult;
import com.cr.compass.server.ParsingInfo;
import com.cr.compass.update.Patch;
import com.cr.compass.update.Version;
import com.cr.compass.util.SimpleList;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.util.ecs.RexXMLDocument;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import org.apache.ecs.Doctype;

/**
 * Writes case results into XML.
 */
public class ResultWriter
        implements CaseXMLConstants {
    
    /**
     * Object manager of the proposal being written, set by storeResult. It is used to resolve
     * result levels, data types, result-relevant attributes, version, patch and explanation texts.
     */
    private ObjectManager om;
    
    /**
     * Rebuilt on each storeResult call, so it always uses that result's proposal, locale and name
     * flag.
     */
    private ResultValueWriter valueWriter;
    /**
     * The same mapper instance is handed to every new value writer; storeResult resets it first,
     * so one ResultWriter can write several results in turn.
     */
    private CaseWriterObjectMapper objMapper=new CaseWriterObjectMapper();
    
    /**
     * Result being written; getAssessDateString and the risk text in storeCaseRisk read it.
     */
    private OverallCaseResult result;
    /**
     * When true, localized names and texts are added next to the IDs.
     */
    private boolean includingNames;
    /**
     * Taken from the proposal and used for every localized name written.
     */
    private Locale locale;

    /**
     * Produces a date-string of format
     * 20010115183000, noting the assessment date of this result
     */
    private String getAssessDateString() {
        // Calendar.getInstance uses the JVM's default time zone, so the digits depend on it.
        Calendar c=Calendar.getInstance();
        c.setTime(result.getAssessDate());
        int dd=c.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, so one is added; March gives 2 + 1 = 3.
        int mm=c.get(Calendar.MONTH)+1;
        int yyyy=c.get(Calendar.YEAR);
        int hh=c.get(Calendar.HOUR_OF_DAY);
        int min=c.get(Calendar.MINUTE);
        int ss=c.get(Calendar.SECOND);

        // Every part after the year is padded to two digits, so 5 March 2001, 09:07:02 yields
        // 20010305090702. The year itself is not padded.
        return ""+yyyy+
               ((mm<10)?"0"+mm:mm+"")+
               ((dd<10)?"0"+dd:dd+"")+
               ((hh<10)?"0"+hh:hh+"")+
               ((min<10)?"0"+min:min+"")+
               ((ss<10)?"0"+ss:ss+"");
    }

    private void storeAtomicCaseResult(RexXML xml, AtomicResult ar) {
    	
    	// export result only when if-conditions hold, when ar is subsumed or when it subsumes other results
    	if (!ar.isIfRelevant() && !ar.isSubsumed() && !ar.getSubsumedResults().hasNext()) {
            // For a skipped result nothing at all is produced, not even the trace lines.
            return;
    	}

        if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsAssess.START_WRITE_RESULT_XML, 1);
        
        if (JLog.isTraceInfo())
            JLog.info(ar);

        // The level is resolved through the object manager. If it is null, the fatal handler is
        // invoked, and should that return, the element is still written without level attributes.
        ResultLevel resultLevel = ar.getResultLevel(om);

        QuoteSafeXML ecsel = new QuoteSafeXML("CaseResult");
        ecsel.setPrettyPrint(true);
        ecsel.addXMLAttribute("Id", ar.getXmlID());
        ecsel.addXMLAttribute("ResultTypeId", ar.getResultType().getIdString());
        if (includingNames) {
            ecsel.addXMLAttribute("ResultTypeIdName", ar.getResultType().getName(locale));
        }

        if (resultLevel!=null) {
            ecsel.addXMLAttribute("ResultLevelId", resultLevel.getIdString());
            if (includingNames) {
                ecsel.addXMLAttribute("ResultLevelIdName", resultLevel.getName(locale));
            }
        } else
            FatalExceptionManager.handle(new CompassOperationException(295));

        // Only a result suppressed by another one gets the suppression attributes; SuppressedById
        // holds the suppressing result's XML ID.
        if (ar.getSubsumedBy()!=null) {
            ecsel.addXMLAttribute("SuppressedById", ar.getSubsumedBy().getXmlID());
            String by=null;
            // suppressed-by type 1 means subsumed
            if (ar.getSuppressedByType()==1)
                by="Subsumed";
            else by="Consolidated";
            // Every type code other than 1, including unexpected ones, is written as Consolidated.
            ecsel.addXMLAttribute("SuppressedByType", by);
        }

        // Children are appended in a fixed order: result attributes, then missing information
        // (only for requests of information), then explanations.
        Iterator it=ar.getTransientResultAttributes();
        while (it.hasNext()) {
            TransientResultAttribute rattr = (TransientResultAttribute)it.next();
            storeCaseResultAttribute(ecsel, rattr);
        }
        if (ar instanceof RequestOfInformation) {
            RequestOfInformation rInf=(RequestOfInformation)ar;
            MissingInfoCollection collection=rInf.getUnknownFields();
            // A request without an unknown-field collection writes no MissingInfo children.
            if (collection!=null) {
                Iterator miit=collection.getMissingInfos();
                while (miit.hasNext())
                    storeMissingInfo(ecsel,(MissingInfo)miit.next());
            }
        }
        it=ar.getExplanations();
        while (it.hasNext()) {
            Explanation explanation=(Explanation)it.next();
            storeExplanation(ecsel, explanation);
        }
        // The element is attached to the parent only after all of its children have been added.
        xml.addElement(ecsel);

        if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsAssess.END_WRITE_RESULT_XML, -1);
    }

    /***********************************************************
     *                  privates for RXML-ing
     ***********************************************************/
    private void storeCaseAttribute(RexXML xml, CaseAttribute caseattr) {
        // An attribute that has no values writes no CaseAttribute element at all.
        Iterator it=caseattr.getCaseAttributeValues();
        if (it.hasNext()) {
            QuoteSafeXML ecsel=new QuoteSafeXML("CaseAttribute");
            ecsel.setPrettyPrint(true);
            CaseAttributeType caseAttrType = caseattr.getCaseAttributeType();
            if (JLog.isTraceInfo())
                JLog.info(LogTextConstantsAssess.WRITE_CASEATTR, caseAttrType, 1);

            ecsel.addXMLAttribute("TypeId", caseAttrType.getIdString());
            if (includingNames) {
                ecsel.addXMLAttribute("TypeIdName", caseAttrType.getName(locale));

            }
            // The data type is looked up through the object manager and passed on with the value.
            DataType ty = caseAttrType.getDataType(om);

            // Only the first value the iterator returns is written; any further values of the
            // attribute do not appear in the output.
            storeCaseAttributeValue(ecsel, (CaseAttributeValue)it.next(), ty);

            JLog.changeIndent(-1);
            xml.addElement(ecsel);
        }
    }

    private void storeCaseAttributeValue(RexXML xml, CaseAttributeValue value, DataType val) {
        QuoteSafeXML value_el = new QuoteSafeXML("CaseAttributeValue");
        value_el.setPrettyPrint(true);

        Value attrval = value.getValue();
        // The value is written into the element before the null check. The element is attached
        // only for a non-null value, so a null value leaves no CaseAttributeValue behind.
        storeValue(value_el, attrval);

        if (attrval!=null) {
            xml.addElement(value_el);
        }
        if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsAssess.WRITE_VALUE, attrval);
    }

    private void storeCaseObject(RexXML xml, CaseObject co) {
        CaseObjectType ty=co.getCaseObjectType();

        LogText t=new LogText(co.getXmlID());
        if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsAssess.START_WRITE_CASEOBJECT, t, ty, 1);
        QuoteSafeXML ecsel=null;

        // The element name comes from the first matching group, tested in this order: case object
        // type, benefit, event payment, payment. A type that belongs to several groups takes the
        // earliest name.
        if (ty.isInstanceOfGroup(POC.CASEOBJTY)) {
            ecsel=new QuoteSafeXML("CaseObject");
        }
        else if (ty.isInstanceOfGroup(POC.BENDESCR)) {
            ecsel=new QuoteSafeXML("Benefit");
        }
        else if (ty.isInstanceOfGroup(POC.EVENTPAYDESCR)) {
            ecsel=new QuoteSafeXML("EventPayment");
        }
        else if (ty.isInstanceOfGroup(POC.PAYDESCR)) {
            ecsel=new QuoteSafeXML("Payment");
        }
        else FatalExceptionManager.handle(new CompassOperationException(222, ty.getLogName()));
        ecsel.setPrettyPrint(true);
        // The XML ID is turned into a string by concatenation; Identifies, MissingInfo and
        // relation elements reference objects in the same form.
        ecsel.addXMLAttribute("Id", ""+co.getXmlID());
        ecsel.addXMLAttribute("TypeId", ty.getIdString());
        if (includingNames) {
            ecsel.addXMLAttribute("TypeIdName", ty.getName(locale));
        }
        // Only the attributes the object reports as result-relevant are exported, and null entries
        // from that iterator are skipped.
        Iterator cattrit=co.getResultRelevantAttributes(om);
        while (cattrit.hasNext()) {
            CaseAttribute caseattr=(CaseAttribute)cattrit.next();
            if (caseattr!=null)
                storeCaseAttribute(ecsel, caseattr);
        }

        // Identifies holds the XML ID of the case object this one identifies and is absent when
        // there is none.
        if (co.getIdentifies()!=null) {
            CaseObject co2=co.getIdentifies();
            String id = ""+co2.getXmlID();
            ecsel.addXMLAttribute("Identifies", id);
            if (JLog.isTraceInfo())
                JLog.info(LogTextConstantsAssess.IDENTIFY_WITH_CASEOBJECT, new LogText(id));
        }
        xml.addElement(ecsel);

        if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsAssess.END_WRITE_CASEOBJECT, t, ty, -1);
    }

    private void storeCaseResultAttribute(RexXML xml, TransientResultAttribute rattr) {
        QuoteSafeXML rattr_el=null;
        Value val=rattr.getValue();
        // An attribute whose value is unknown is skipped entirely, so the parent gets no
        // CaseResultAttribute for it.
        if (!Value.isUnknown(val)) {
            ResultAttributeType restype=rattr.getResultAttributeType();
            rattr_el=new QuoteSafeXML("CaseResultAttribute");
            rattr_el.setPrettyPrint(true);
            rattr_el.addXMLAttribute("ResultAttributeTypeId", restype.getIdString());
            if (includingNames) {
                rattr_el.addXMLAttribute("ResultAttributeTypeIdName", restype.getName(locale));
            }

            // The value sits in its own AttributeValue child, written by the value writer.
            RexXML attrvalsel=new QuoteSafeXML("AttributeValue");
            attrvalsel.setPrettyPrint(true);
            storeValue(attrvalsel, val);
            rattr_el.addElement(attrvalsel);
            xml.addElement(rattr_el);
        }
    }

    private void storeCaseRisk(RexXML xml, CaseRisk risk) {
        RiskType ty=risk.getRiskType();
        ResultLevel reslevel=risk.getResultLevel();

        LogText t = new LogText(risk.getXmlID());
        if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsAssess.START_WRITE_RISK, (Risk)risk, 1);

        QuoteSafeXML ecsel=new QuoteSafeXML("CaseRisk");
        ecsel.setPrettyPrint(true);
        ecsel.addXMLAttribute("Id", risk.getXmlID());

        // Without a risk type nothing is written for the risk: no CaseRisk element and no case
        // object relations; only the fatal handler is invoked.
        if (ty!=null) {
            ecsel.addXMLAttribute("RiskTypeId", ty.getIdString());
            if (includingNames) {
                ecsel.addXMLAttribute("RiskTypeIdName", ty.getName(locale));
            }

            if (reslevel!=null) {
                ecsel.addXMLAttribute("ResultLevelId", reslevel.getIdString());
                if (JLog.isTraceInfo()) {
                    JLog.info(reslevel);
                }
                if (includingNames) {
                    ecsel.addXMLAttribute("ResultLevelIdName", reslevel.getName(locale));
                }
            } else
                FatalExceptionManager.handle(new CompassOperationException(294));

            // Risk text is added only when names are on and the risk type is display-relevant. It
            // is built in the proposal's locale, which storeResult also copied into the locale
            // field, with an empty argument list.
            if ((includingNames) && ty.isResultDisplayRelevant()) {
                ecsel.addXMLAttribute("RiskText",
                                      risk.getTextForResult(result.getProposal(), result.getProposal().getLocale(), new SimpleList<Value>()));
            }

            // relationships, first the AtomicResults, then the CaseObjects
            Iterator it=risk.getRelatedResultsForIF();
            while (it.hasNext()) {
                AtomicResult aResult=(AtomicResult)it.next();
                // Each related atomic result is nested inside CaseRisk, but it still passes the
                // skip rule in storeAtomicCaseResult, so some produce nothing.
                storeAtomicCaseResult(ecsel, aResult);
            }
            // CaseRisk is attached before the relations are written, so each
            // RiskCaseObjectRelation becomes a sibling that follows it in the parent, not a child
            // of it.
            xml.addElement(ecsel);

            if (JLog.isTraceInfo())
                JLog.info(LogTextConstantsAssess.START_WRITE_RISKCONTEXT, 1);
            it=risk.getRelatedCaseObjects();
            while (it.hasNext()) {
                CaseObject caseobj=(CaseObject)it.next();
                // Each related object yields one relation from the risk's XML ID to the object's.
                // For example, risk R1 with objects 3 and 4 gives From=R1/To=3 and From=R1/To=4.
                storeRiskCaseObjectRelation(xml, risk.getXmlID(), ""+caseobj.getXmlID());
                if (JLog.isTraceInfo())
                    JLog.info(caseobj);
            }
            if (JLog.isTraceInfo())
                JLog.info(LogTextConstantsAssess.END_WRITE_RISKCONTEXT, -1);

            if (JLog.isTraceInfo())
                JLog.info(LogTextConstantsAssess.END_WRITE_RISK, -1);

        } else FatalExceptionManager.handle(new CompassOperationException(295));
    }

    private void storeExplanation(RexXML xml, Explanation ex) {
        QuoteSafeXML expl_el=new QuoteSafeXML("Explanation");
        expl_el.setPrettyPrint(true);
        // ExpressionId and ExpressionClass are always written, while PersistentExplanationId is
        // written only when a persistent explanation exists.
        ValueDescription expr=ex.getExpression();
        PersistentExplanation persExpl=ex.getPersistentExplanation();
        if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsAssess.START_WRITE_EXPLANATION, 1);
        if (persExpl!=null) {
            expl_el.addXMLAttribute("PersistentExplanationId", persExpl.getIdString());
        }
        expl_el.addXMLAttribute("ExpressionId", expr.getIdString());
        // The class is the expression's group id written as a decimal string.
        expl_el.addXMLAttribute("ExpressionClass", expr.getGroupId()+"");

        // addition: 0 none, 1 negative, 2 unknown
        if (ex.getAddition()== 0) {
            expl_el.addXMLAttribute("Addition", "None");
            if (JLog.isTraceInfo())
                JLog.info(expr);
        }
        else if (ex.getAddition()== 1) {
            expl_el.addXMLAttribute("Addition", "Negative");
            if (JLog.isTraceInfo())
                JLog.info(expr, new LogText("false"));
        }
        else if (ex.getAddition()== 2) {
            // A code other than 0, 1 or 2 matches no branch, so the Addition attribute is left
            // out.
            expl_el.addXMLAttribute("Addition", "Unknown");
            if (JLog.isTraceInfo())
                JLog.info(expr, LogTextConstantsAssess.UNKNOWN);
        }

        if (includingNames) {
            // The text is resolved through the object manager in the writer's locale and is
            // omitted when it comes back null.
            String s=ex.getText(om, locale);
            if (s!=null)
                expl_el.addXMLAttribute("Text", s);
        }
        xml.addElement(expl_el);
        if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsAssess.END_WRITE_EXPLANATION, -1);
    }

    private void storeMissingInfo(RexXML xml, MissingInfo mi) {
        CaseAttributeType caseAttrTy=mi.getCaseAttrTy();
        SourceType srcty=mi.getSourceTy();
        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsAssess.START_WRITE_MISSINGINFO, caseAttrTy, srcty, 1);
        }

        QuoteSafeXML mi_el=new QuoteSafeXML("MissingInfo");
        mi_el.setPrettyPrint(true);
        // An entry without a case attribute type writes nothing and goes to the fatal handler. The
        // source type is optional and only adds its attributes when present.
        if (caseAttrTy!=null) {
            mi_el.addXMLAttribute("CaseAttributeTypeId", caseAttrTy.getIdString());
            if (includingNames) {
                mi_el.addXMLAttribute("CaseAttributeTypeIdName", caseAttrTy.getName(locale));
            }
            if (srcty!=null) {
                mi_el.addXMLAttribute("SourceTypeId", srcty.getIdString());
                if (includingNames) {
                    mi_el.addXMLAttribute("SourceTypeIdName", srcty.getName(locale));
                }
            }
            // The case object is referenced by its XML ID in the same string form that
            // storeCaseObject writes as Id.
            mi_el.addXMLAttribute("CaseObject", ""+mi.getCaseObject().getXmlID());
            xml.addElement(mi_el);
            if (JLog.isTraceInfo())
                JLog.info(LogTextConstantsAssess.START_WRITE_MISSINGINFO, caseAttrTy, srcty, 1);
        } else FatalExceptionManager.handle(new CompassOperationException(230));
    }

    /**
     * Starts storing the result (with names)
     */
    public RexXMLDocument storeResult(OverallCaseResult result) {
    	this.result = result;
        // Delegates with names enabled; the overload assigns the result field again.
        return storeResult(result, true);
    }
    
    /**
     * Stores the result and take option to display textual information (names) or not
     */
    public RexXMLDocument storeResult(OverallCaseResult result, boolean withNames){
    	// The object manager must be set first, because the version and patch lookups and every
    	// store method below read it.
    	om = result.getProposal().getObjectManager();
    	JLog.enterArea(256);
        if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsAssess.START_WRITE_RESULT_XML, 1);
    	this.result = result;
        this.includingNames = withNames;
        this.locale = result.getProposal().getLocale();
        // The mapper is reset before the new value writer receives it, so mappings from an earlier
        // result are not reused.
        objMapper.resetObjectManager();
        valueWriter=new ResultValueWriter(result.getProposal(), locale, withNames, objMapper);

        // now start collecting the writing
        RexXMLDocument xmlDoc=new RexXMLDocument(1.0, RexXMLDocument.getEncoding(), !ParsingInfo.isIGNORE_LEXICAL_INFO_XML());
        QuoteSafeXML resel=new QuoteSafeXML("Result");
        resel.setPrettyPrint(true);
        // Case ID, CSP, technical locale name, change count, assess cycle count and total level ID
        // form the root's fixed attributes; the numbers are written as decimal strings.
        resel.addXMLAttribute("Id", result.getProposal().getCaseID());
        resel.addXMLAttribute("CSP", Integer.toString(result.getProposal().getCSP()));
        resel.addXMLAttribute("Locale", LanguageManager.getTechnicalName(result.getProposal().getLocale()));
        resel.addXMLAttribute("NumberOfSourceChanges", Integer.toString(result.getChangeNo()));
        resel.addXMLAttribute("NumberOfChangeAssessCycles", Integer.toString(result.getAssessNo()));
        resel.addXMLAttribute("ResultLevelId", result.getTotalResult().getId().toString());
        // Version and patch attributes appear only when the object manager yields a current
        // version or patch, and each can be missing independently of the other.
        Version version = Version.getCurrentVersion(om);
        Patch patch = Patch.getCurrentPatchVersion(om);
        if (version != null) {
            resel.addXMLAttribute("VersionID", version.getIdInt() + "");
            resel.addXMLAttribute("VersionName", Version.getCurrentVersionString(om));
        }
        if (patch != null) {
        resel.addXMLAttribute("PatchID", patch.getIdInt() + "");
        resel.addXMLAttribute("PatchName", Patch.getCurrentPatchVersionString(om));
        }
        if (JLog.isTraceInfo())
            JLog.info(result.getTotalResult());
        if (includingNames) {
            resel.addXMLAttribute("ResultLevelIdName", result.getTotalResult().getName(locale));
        }
        String pkbi=null;
        if (result.isPolicable())
            pkbi="Yes";
        else pkbi="No";
        // Written as Yes or No, taken from isPolicable.
        resel.addXMLAttribute("PolicyCanBeIssued", pkbi);
        // The assessment date uses the fourteen-digit form built by getAssessDateString, so result
        // must already be set here.
        resel.addXMLAttribute("AssessmentDate", getAssessDateString());

        // All case objects are written before any risk, so every object element comes before the
        // CaseRisk elements and relations that refer to it.
        Iterator it=result.getCaseObjects();
        while (it.hasNext()) {
            CaseObject co=(CaseObject)it.next();
            storeCaseObject(resel, co);
        }

        it=result.getCaseRisks();
        while (it.hasNext()) {
            CaseRisk risk=(CaseRisk)it.next();
            storeCaseRisk(resel, risk);
        }

        // also set the results children
        xmlDoc.addElement(resel);
        // if needed add a document type descriptor
        if (ParsingInfo.isVALIDATE_XML()) {
            // The DOCTYPE is added to the prolog only when XML validation is switched on, and it
            // names caseresult.dtd as the system identifier.
            Doctype dt = new Doctype();
            dt.setElementType("!DOCTYPE Result SYSTEM \"file://caseresult.dtd\"");
            xmlDoc.addToProlog(dt);
        }

        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsAssess.START_XML);
            // With tracing on, the whole serialized document is logged, which means a full
            // toString of the XML for every result.
            JLog.info(new LogText(xmlDoc.toString()));
            JLog.info(LogTextConstantsAssess.END_XML);
        }
        if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsAssess.END_WRITE_RESULT_XML, -1);
        return xmlDoc;
    }

    private void storeRiskCaseObjectRelation(RexXML xml, String riskId, String coId) {
        // Built as a plain RexXML element rather than a QuoteSafeXML like the other elements,
        // carrying the risk ID as From and the object ID as To.
        RexXML risksel=new RexXML("RiskCaseObjectRelation");
        risksel.setPrettyPrint(true);
        risksel.addXMLAttribute("From", riskId);
        risksel.addXMLAttribute("To", coId);
        xml.addElement(risksel);
    }

    private void storeValue(RexXML xml, Value value) {
        // Delegates to the value writer that storeResult creates; before the first storeResult
        // call that field is still null.
        valueWriter.storeValue(xml, value);
    }
}
