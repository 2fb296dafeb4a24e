/*
 * Turns a shared map of request attributes and a list of operation names into `Operation` objects
 * that a request can carry. Callers first store attributes through `updateAttributeValue`, which
 * also passes the case ID and proposal sub ID to the reference factory. They then register names
 * with `addOperation`, may validate the mix with `checkStack`, and call `buildOperation` once per
 * name. Each builder creates an `OperationImpl` with a numeric type and copies attributes into it
 * through `initAttributes`. It then attaches source and destination references from `refFac` and
 * finishes with the matching construct call. The operation list decides whether a source reference
 * points at data produced within the same request or at stored data addressed by case ID.
 */
package com.cr.compass.server.apis;

import com.cr.compass.knowledge.SourceType;
import com.cr.compass.log.JLog;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.server.apis.exception.CaseIDTooLongException;
import com.cr.compass.server.apis.exception.IllegalOperationCombinationException;
import com.cr.compass.server.apis.exception.MissingOperationException;
import com.cr.compass.server.apis.exception.MissingRequestAttributeException;
import com.cr.compass.server.communication.request.Operation;
import com.cr.compass.server.communication.request.OperationImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class implements the OperationFactory inteface. It
 * stands for a factory which builds operations out of
 * a set of information passed to it beforehand. The resulting
 * operation can then be used to build a <code>RequestImpl</code>-Object
 * which is required by a request to be send to the router. 
 * At one time, multiple operations may be passed to the class.
 */
public class OperationFactoryImpl implements OperationFactory {
    /**
     * Holds a list of the possible attributes that
     * can be specified for an operation.
     */
    public static String[] allAttributes = {
            "caseID", "cspSettings", "sourceTypes",
            "caseMode", "loggingArea", "userType",
            "language", "proposalSubID", "worstCase",
            "sourceType", "destDirCasePrint", "destDirResultPrint",
            "groupScreens"};

    /**
     * Reference builder shared by every build method. It holds the case ID and sub ID that
     * `updateAttributeValue` copies in, so those attributes must be set before any operation is
     * built.
     */
    private ReferenceFactory refFac;

    /**
     * A map that holds the values of all attributes.
     * Attributes may be missing; in that case not all attributes
     * will be initialised when it comes to their creation.
     */
    private Map<String, Object> attributeList;

    /**
     * This sequence holds the names of all operations that
     * were passed to this factory.
     */
    private List<String> operationStack;
    /**
     * Set only by the pool-name constructor. When it is null, `getCreationalSourceType` returns
     * null and `initAttributes` simply takes the first entry of `"sourceTypes"`.
     */
    private ObjectManager objectManager;

    /**
     * Creates no object manager, so case-generating source types are never looked up. Every name
     * in `allAttributes` is pre-filled with null, so the map already has all those keys before any
     * value is set.
     */
    public OperationFactoryImpl() {
        attributeList = new HashMap<>(12);
        operationStack = new ArrayList<>();
        refFac = new ReferenceFactoryImpl();


        for (int i = 0, ii = allAttributes.length; i < ii; i++) {
            attributeList.put(allAttributes[i], null);
        }
    }

    /**
     * Same setup as the no-argument constructor, but it also opens an object manager for the named
     * pool so source type ids can be resolved to `SourceType` objects.
     */
    public OperationFactoryImpl(String poolName) {
        objectManager = ObjectManager.create(poolName, false, false, false, null, null, true);
        attributeList = new HashMap<>(12);
        operationStack = new ArrayList<>();
        refFac = new ReferenceFactoryImpl();


        for (int i = 0, ii = allAttributes.length; i < ii; i++) {
            attributeList.put(allAttributes[i], null);
        }
    }


    /**
     * Appends without checking for duplicates. `checkStack` and the builders only test membership
     * with case-sensitive `contains`, so repeated names have no extra effect.
     */
    @Override
    public void addOperation(String operation) {
        operationStack.add(operation);
    }

    private Operation buildAssess() throws MissingRequestAttributeException {
        OperationImpl assessImpl = new OperationImpl("assess");
        assessImpl.setType(2);
        initAttributes(assessImpl);

        // If the list holds an operation that captures, creates or views a case, the assessment
        // reads the case already in the request (`true`). Otherwise it loads the stored case by
        // ID.
        if (operationStack.contains("IdView") || operationStack.contains("IdNew")
                || operationStack.contains("IdCapture") || operationStack.contains("IdCaptureSB2")
                || operationStack.contains("IdFirstVoteCheck")) {
            assessImpl.setCaseSourceReference(refFac.buildCaseSourceReference(true));
        } else {
            assessImpl.setCaseSourceReference(refFac.buildCaseSourceReference(false));
        }

        // The assessment result is written to a database reference built from the current case ID
        // and sub ID.
        assessImpl.setResultDestinationReference(refFac.buildResultDestinationReference());


        assessImpl.constructAssess();
        return assessImpl;
    }

    private Operation buildCapture(boolean groupScreens) throws MissingRequestAttributeException {
        OperationImpl captureImpl = new OperationImpl("capture");
        captureImpl.setType(0);
        initAttributes(captureImpl);
        // `initAttributes` may already have copied the `"groupScreens"` attribute. This call
        // overwrites it, so the flag chosen by the operation name always wins.
        if (groupScreens) {
            captureImpl.setGroupScreens("true");
        } else {
            captureImpl.setGroupScreens("false");
        }

        captureImpl.setCaseSourceReference(refFac.buildCaseSourceReference(false));

        captureImpl.setCaseDestinationReference(refFac.buildCaseDestinationReference());

        captureImpl.constructCapture();
        return captureImpl;
    }

    /**
     * Builds a type-13 operation that reads the stored case by ID and writes the case back to the
     * database.
     */
    private Operation buildFirstVote() throws MissingRequestAttributeException {
        OperationImpl fvImpl = new OperationImpl("firstVote");
        fvImpl.setType(13);
        initAttributes(fvImpl);

        fvImpl.setCaseSourceReference(refFac.buildCaseSourceReference(false));

        fvImpl.setCaseDestinationReference(refFac.buildCaseDestinationReference());

        fvImpl.constructFirstVote();
        return fvImpl;
    }

    private Operation buildCreateAndCapture() throws MissingRequestAttributeException {
        OperationImpl createAndCaptureImpl = new OperationImpl("createAndCapture");
        createAndCaptureImpl.setType(5);
        initAttributes(createAndCaptureImpl);

        createAndCaptureImpl.setCaseSourceReference(refFac.buildCaseSourceReference(false));

        createAndCaptureImpl.setCaseDestinationReference(refFac.buildCaseDestinationReference());

        createAndCaptureImpl.constructCreateAndCapture();
        return createAndCaptureImpl;
    }

    /**
     * Names are trimmed and compared case-insensitively, and an unknown name returns null. The
     * membership tests in the builders and in `checkStack` are exact, so `"idassess"` builds an
     * assessment but does not count as `"IdAssess"` when references are chosen. `newCaseId` and
     * `caseId` only matter for `IdFirstVoteCheck`.
     */
    @Override
    public Operation buildOperation(String opName, boolean newCaseId, String caseId)
            throws MissingRequestAttributeException {
        if (opName.trim().equalsIgnoreCase("IdCapture")) {
            return buildCapture(false);
        } else if (opName.trim().equalsIgnoreCase("IdCaptureSB2")) {
            return buildCapture(true);
        } else if (opName.trim().equalsIgnoreCase("IdNew")) {
            return buildCreateAndCapture();
        } else if (opName.trim().equalsIgnoreCase("IdView")) {
            return buildView();
        } else if (opName.trim().equalsIgnoreCase("IdAssess")) {
            return buildAssess();
        } else if (opName.trim().equalsIgnoreCase("IdShowResult")) {
            return buildShowResult();
        } else if (opName.trim().equalsIgnoreCase("IdEditResult")) {
            return buildShowAndModifyResult();
        } else if (opName.trim().equalsIgnoreCase("IdWriteTextCase")) {
            return buildWriteTextualCase();
        } else if (opName.trim().equalsIgnoreCase("IdWriteTextResult")) {
            return buildWriteTextualResult();
        } else if (opName.trim().equalsIgnoreCase("IdFirstVoteCheck")) {
            return buildFirstVote(newCaseId, caseId);
        }
        return null;
    }

    /**
     * With `newCaseId` set, the source is a first-vote reference whose ID comes from `caseId`, a
     * configured value or a default. Otherwise it is the stored case addressed by the current case
     * ID.
     */
    private Operation buildFirstVote(boolean newCaseId, String caseId)
            throws MissingRequestAttributeException {
        OperationImpl fvImpl = new OperationImpl("firstVote");
        fvImpl.setType(13);
        initAttributes(fvImpl);

        if (newCaseId) {
            // An empty `caseId` is passed on as null, so the reference factory falls back to its
            // configured or default ID.
            if (caseId != null && caseId.length() > 0) {
                fvImpl.setCaseSourceReference(refFac.buildNewCaseSourceReferenceFirstVote(caseId));
            } else {
                fvImpl.setCaseSourceReference(refFac.buildNewCaseSourceReferenceFirstVote(null));
            }
        } else {
            fvImpl.setCaseSourceReference(refFac.buildCaseSourceReference(false));
        }
        fvImpl.setCaseDestinationReference(refFac.buildCaseDestinationReference());

        fvImpl.constructFirstVote();
        return fvImpl;
    }

    private Operation buildShowAndModifyResult() throws MissingRequestAttributeException {
        OperationImpl showAndModifyImpl = new OperationImpl("showAndModifyResult");
        showAndModifyImpl.setType(7);
        initAttributes(showAndModifyImpl);

        // A result produced by an assessment in the same request is read directly. Otherwise the
        // stored result is loaded by ID.
        if (operationStack.contains("IdAssess")) {
            showAndModifyImpl.setResultSourceReference(refFac.buildResultSourceReference(true));
        } else {
            showAndModifyImpl.setResultSourceReference(refFac.buildResultSourceReference(false));
        }

        showAndModifyImpl.setResultDestinationReference(refFac.buildResultDestinationReference());

        showAndModifyImpl.constructShowAndModifyResult();
        return showAndModifyImpl;
    }

    /**
     * Only a result source is set; showing a result gets no destination reference.
     */
    private Operation buildShowResult() throws MissingRequestAttributeException {
        OperationImpl showImpl = new OperationImpl("showResult");
        showImpl.setType(3);
        initAttributes(showImpl);


        if (operationStack.contains("IdAssess")) {
            showImpl.setResultSourceReference(refFac.buildResultSourceReference(true));
        } else {
            showImpl.setResultSourceReference(refFac.buildResultSourceReference(false));
        }
        showImpl.constructShowResult();
        return showImpl;
    }

    /**
     * Only a case source is set, and it always points at the stored case.
     */
    private Operation buildView() throws MissingRequestAttributeException {
        //create a view operation
        OperationImpl viewImpl = new OperationImpl("view");
        viewImpl.setType(1);
        initAttributes(viewImpl);

        viewImpl.setCaseSourceReference(refFac.buildCaseSourceReference(false));

        viewImpl.constructView();
        return viewImpl;
    }

    private Operation buildWriteTextualCase() throws MissingRequestAttributeException {
        OperationImpl wrtCaseImpl = new OperationImpl("writeTextualCase");
        wrtCaseImpl.setType(6);
        initAttributes(wrtCaseImpl);
        // Runs after `initAttributes`, so a singular `"sourceType"` attribute replaces the type
        // picked from `"sourceTypes"`.
        initSourceTypeAttributeForCasePrint(wrtCaseImpl);

        if (operationStack.contains("IdCapture") || operationStack.contains("IdCaptureSB2")
                || operationStack.contains("IdNew") || operationStack.contains("IdView")
                || operationStack.contains("IdFirstVoteCheck")) {
            wrtCaseImpl.setCaseSourceReference(refFac.buildCaseSourceReference(true));
        } else {
            wrtCaseImpl.setCaseSourceReference(refFac.buildCaseSourceReference(false));
        }

        // By default the text goes to `"casedata"` with a null instance, giving a file name of sub
        // ID plus ID. A `destDirCasePrint` value changes the directory and switches the name to
        // the ID plus `"_Application"`. For example, with ID `"C1"` and sub ID `"S1"`, the default
        // is `"S1C1.html"`; with the attribute set it is `"C1_Application.html"`.
        String instance = null;
        String destDir = "casedata";
        if (attributeList.get("destDirCasePrint") != null) {
            destDir = (String) attributeList.get("destDirCasePrint");
            instance = "Application";
        }

        // `initAttributes` set the text type to `"HTML"` unless a `"textType"` attribute exists,
        // and that key is not among the pre-filled names. The comparison is case-sensitive, so
        // `"pdf"` yields an HTML destination.
        if (wrtCaseImpl.getTextType().equals("PDF")) {
            wrtCaseImpl.setTextDestinationReference(refFac.buildTextDestinationReferencePDF(destDir, instance));
        } else {
            wrtCaseImpl.setTextDestinationReference(refFac.buildTextDestinationReferenceHTML(destDir, instance));
        }

        wrtCaseImpl.constructWriteTextualCase();
        return wrtCaseImpl;
    }

    private Operation buildWriteTextualResult() throws MissingRequestAttributeException {
        OperationImpl wrtResultImpl = new OperationImpl("writeTextualResult");
        wrtResultImpl.setType(4);
        initAttributes(wrtResultImpl);

        // An assessment or result display in the same request means the result is already present,
        // so the current reference is used.
        if (operationStack.contains("IdAssess") || operationStack.contains("IdShowResult")) {
            wrtResultImpl.setResultSourceReference(refFac.buildResultSourceReference(true));
        } else {
            wrtResultImpl.setResultSourceReference(refFac.buildResultSourceReference(false));
        }

        // Same naming rule as for case printing: the default directory is `"result"`, and a
        // `destDirResultPrint` value gives `"<id>_Result.html"`.
        String instance = null;
        String destDir = "result";
        if (attributeList.get("destDirResultPrint") != null) {
            destDir = (String) attributeList.get("destDirResultPrint");
            instance = "Result";
        }

        // Results are always written as HTML, whatever the text type.
        wrtResultImpl.setTextDestinationReference(refFac.buildTextDestinationReferenceHTML(destDir, instance));

        wrtResultImpl.constructWriteTextualResult();
        return wrtResultImpl;
    }

    /**
     * The list must be non-empty. If it creates or captures a case but does not assess it,
     * showing, editing or printing a result is rejected. For example,
     * `["IdCapture","IdShowResult"]` throws, and adding `"IdAssess"` lets it pass. `IdView` is not
     * among the case producers, so `["IdView","IdShowResult"]` passes.
     */
    @Override
    public void checkStack() throws MissingRequestAttributeException,
            IllegalOperationCombinationException, MissingOperationException {
        //at least one operation should be specified
        if (operationStack.isEmpty()) {
            throw new MissingOperationException("You must specify at least one operation.");
        }

        //modifications need assessment
        if ((operationStack.contains("IdCapture") || operationStack.contains("IdCaptureSB2")
                || operationStack.contains("IdNew") || operationStack.contains("IdFirstVoteCheck"))
                && !operationStack.contains("IdAssess")
                && (operationStack.contains("IdShowResult") || operationStack.contains("IdEditResult"))) {
            throw new IllegalOperationCombinationException("Can't show modifications without assessment.");
        }

        //textual printing of modifications needs assessment!
        if ((operationStack.contains("IdCapture") || operationStack.contains("IdCaptureSB2")
                || operationStack.contains("IdNew") || operationStack.contains("IdFirstVoteCheck"))
                && !operationStack.contains("IdAssess") && operationStack.contains("IdWriteTextResult")) {
            throw new IllegalOperationCombinationException("Can't write modifications without assessment.");
        }
    }

    /**
     * Only the names are removed; attribute values and the reference factory's IDs stay for the
     * next request.
     */
    @Override
    public void clearOperationStack() {
        operationStack.clear();
    }

    /**
     * helper method, determines the logging area which is set attribute in attribute list
     *
     * @return the logging area as integer
     */
    private int computeLoggingArea() {
        // Adds up the `JLog` code of each listed area name, with 0 when the attribute is absent.
        // If two names map to 1 and 4, the result is 5; a name listed twice is added twice.
        int loggingArea = 0;
        List areaNames = (List) attributeList.get("loggingArea");
        if (areaNames != null) { //not mandatory!
            Iterator<String> zyklus = areaNames.iterator();
            while (zyklus.hasNext()) {
                String areaName = zyklus.next();
                loggingArea += JLog.getLoggingArea(areaName);
            }
        }
        return loggingArea;
    }

    @Override
    public Map<String, Object> getAllAttributes() {
        // Returns the live map. Values put into it directly skip `updateAttributeValue`, so a case
        // ID set that way is not length-checked and never reaches the reference factory.
        return attributeList;
    }

    /**
     * Parses each entry as an integer id, looks it up as a source type in the object manager and
     * stops at the first case-generating one. That entry is removed from the caller's list and
     * returned. For example, for `["7","3"]` where only 3 generates cases, it returns `"3"` and
     * leaves `["7"]`. A non-numeric entry makes `Integer.parseInt` throw `NumberFormatException`.
     */
    private String getCreationalSourceType(List lst) {
        String result;
        SourceType sourceTyp = null;
        String stString = null;
        result = null; //not existing
        int stNo;

        if (objectManager == null) {
            return null;
        }

        Iterator<String> cycle = lst.iterator();
        while (cycle.hasNext()) {
            stString = cycle.next();
            //check that the type is case generating
            stNo = Integer.parseInt(stString);

            sourceTyp = (SourceType) objectManager.selectId(POC.SRCTY, stNo);
            if (sourceTyp.isCaseGenerating()) {
                result = stString;
                break;
            }
        }

        // On success `result` and `stString` hold the same string, so the matching entry is the
        // one removed.
        if (result != null) { //Document generator existing
            lst.remove(stString);
            return stString;
        } else {
            return null;
        }
    }

    @Override
    public List<String> getOperationStack() {
        // Returns the live list, so changes made by the caller affect later checks and builds.
        return operationStack;
    }

    /**
     * Copies the map into the operation and throws `MissingRequestAttributeException` for required
     * values. A case ID and a language are required for every type. CSP settings and case mode are
     * required only for type 5, user type for types 3, 4 and 7, and source types for types 0, 1,
     * 5, 6 and 13. Each call uses up one entry of `"sourceTypes"`, so several operations in one
     * request take successive types.
     */
    private void initAttributes(OperationImpl operation)
            throws MissingRequestAttributeException {
        int opType = operation.getType();

        //case id
        if (attributeList.get("caseID") != null) {
            operation.setCaseID((String) attributeList.get("caseID"));
        } else {
            throw new MissingRequestAttributeException("no case id specified.");
        }

        //csp Settings
        if (attributeList.get("cspSettings") != null) {
            operation.setCspSettings((String) attributeList.get("cspSettings"));
        } else {
            if (opType == 5) { //IdNew
                throw new MissingRequestAttributeException("csp settings missing");
            }
        }

        //worst case settings
        if (attributeList.get("worstCase") != null) {
            operation.setWorstCase((String) attributeList.get("worstCase"));
        }  //optional

        //groupScreens settings
        if (attributeList.get("groupScreens") != null) {
            operation.setGroupScreens((String) attributeList.get("groupScreens"));
        }  //optional

        //user type
        if (attributeList.get("userType") != null) {
            operation.setUserType((String) attributeList.get("userType"));
        } else {
            switch (opType) {
                case 3:  //IDShowResult
                    throw new MissingRequestAttributeException("UserType missing");
                case 7:  //IDShowAndModifyResult
                    throw new MissingRequestAttributeException("UserType missing");
                case 4:  //IDWriteTextResult
                    throw new MissingRequestAttributeException("UserType missing");
            }
        }

        //text type settings
        if (attributeList.get("textType") != null) {
            operation.setTextType((String) attributeList.get("textType"));
        } else {
            operation.setTextType("HTML");
        }

        //Document generator types
        if (attributeList.get("sourceTypes") != null) {
            List lst = (List) attributeList.get("sourceTypes");
            // A present but empty list sets no source type and raises nothing, even for types that
            // require one.
            if (!lst.isEmpty()) {
                String sourceType = null;
                //is there a case generating document generator?
                sourceType = getCreationalSourceType(lst);
                if (sourceType != null) {
                    operation.setSourceType(sourceType);
                } else {
                    // Without a case-generating type, the first entry is used and removed. This
                    // cast requires the stored list to be an `ArrayList`.
                    operation.setSourceType((String) (((ArrayList) attributeList.get("sourceTypes")).get(0)));
                    ((ArrayList) attributeList.get("sourceTypes")).remove(0);
                }
            }
        } else {
            switch (opType) {
                case 0: //IDCapture;
                    throw new MissingRequestAttributeException("no source type specified.");
                case 1: //IDView
                    throw new MissingRequestAttributeException("no source type specified.");
                case 5:  //IDNew
                    throw new MissingRequestAttributeException("no source type specified.");
                case 6:  //IDWriteTextCase
                    throw new MissingRequestAttributeException("no source type specified.");
                case 13:  //IDFirstVoteCheck
                    throw new MissingRequestAttributeException("no source type specified.");
            }
        }

        //language
        if (attributeList.get("language") != null) {
            operation.setLanguage((String) attributeList.get("language"));
            //logging area
            operation.setLoggingArea(computeLoggingArea());

            //CaseMode definition
            if (attributeList.get("caseMode") != null) {
                // Case mode defaults to `"HeadOffice"`; only `"POS"` or `"FORM"`, in any letter
                // case, change it. For example, `"pos"` gives `"POS"` and `"xyz"` gives
                // `"HeadOffice"`.
                operation.setCaseMode("HeadOffice");
                String caseMode = (String) attributeList.get("caseMode");
                if (caseMode.equalsIgnoreCase("POS")) {
                    operation.setCaseMode("POS");
                } else if (caseMode.equalsIgnoreCase("FORM")) {
                    operation.setCaseMode("FORM");
                }
            } else if (operation.getType() == 5) {
                throw new MissingRequestAttributeException("the case mode is missing.");
            }

            //check the validity of the case data
            operation.setCheckCaseData("OnErrorWarning");
        } else {
            throw new MissingRequestAttributeException("no language specified.");
        }
    }

    private void initSourceTypeAttributeForCasePrint(OperationImpl impl)
            throws MissingRequestAttributeException {
        if (attributeList.get("sourceType") != null) {
            impl.setSourceType((String) attributeList.get("sourceType"));
        }
    }

    /**
     * The value is stored before the length check, so a case ID over 20 characters stays in the
     * map while the reference factory keeps its previous ID. Twenty characters pass and twenty-one
     * throw.
     */
    @Override
    public void updateAttributeValue(String attr, Object value) throws CaseIDTooLongException {
        attributeList.put(attr, value);

        //the reference factory needs these attributes
        if (attr.equals("caseID")) {
            if (value.toString().length() > 20) {
                throw new CaseIDTooLongException("Case ID is too long. Max length is 20 characters.");
            }
            refFac.setId(value.toString());
        }
        // The proposal sub ID becomes the sub ID used in database references and default text file
        // names.
        if (attr.equals("proposalSubID")) {
            refFac.setSubId(value.toString());
        }
    }
}
