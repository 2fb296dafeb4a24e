/*
 * Builds the XML request strings for three operations: assess, writeTextualCase and
 * writeTextualResult. Each builder points a DatabaseReferenceImpl at the case ID within the system
 * ID, wraps it in a source or destination reference, fills an OperationImpl and calls its matching
 * construct method. It then sets that operation on a type-1 RequestImpl and returns
 * request.toXMLString(). Both writer methods also delete any existing output file under
 * Environment.COMPASS_DIR, before the request is even built.
 */
package com.cr.compass.looper;

import com.cr.compass.log.Environment;
import com.cr.compass.server.communication.references.CaseSourceReferenceImpl;
import com.cr.compass.server.communication.references.DatabaseReferenceImpl;
import com.cr.compass.server.communication.references.FileReferenceImpl;
import com.cr.compass.server.communication.references.ResultDestinationReferenceImpl;
import com.cr.compass.server.communication.references.ResultSourceReferenceImpl;
import com.cr.compass.server.communication.references.TextDestinationReferenceImpl;
import com.cr.compass.server.communication.request.OperationImpl;
import com.cr.compass.server.communication.request.RequestImpl;

import java.io.File;

public class RequestHelper {

    private RequestHelper() {
        // Helper class, usable only through static methods.
    }

    /**
     * The assess request reads the case from, and writes its result to, database entries with the
     * same ID and sub ID. retainCaseDataFlag is passed on as the logging area, and costFlag as the
     * check-case-data value.
     */
    public static String createAssessString(String systemID, String caseID, String requestLanguage, String userType,
            String configFile, int requestArea, int retainCaseDataFlag, String costFlag) {

        DatabaseReferenceImpl caseDataDb = new DatabaseReferenceImpl();
        caseDataDb.setID(caseID);
        caseDataDb.setSubId(systemID);

        CaseSourceReferenceImpl caseSource = new CaseSourceReferenceImpl();
        caseSource.setCaseReference(caseDataDb);
        caseSource.setType(1);

        // A second reference object with the same ID and sub ID, so the result is directed to the
        // record of the case it was computed from.
        DatabaseReferenceImpl resultDataDb = new DatabaseReferenceImpl();
        resultDataDb.setID(caseID);
        resultDataDb.setSubId(systemID);

        ResultDestinationReferenceImpl resultDest = new ResultDestinationReferenceImpl();
        resultDest.setResultReference(resultDataDb);
        resultDest.setType(1);

        OperationImpl operation = new OperationImpl("assess");
        operation.setType(2);
        operation.setLanguage(requestLanguage);
        operation.setUserType(userType);
        operation.setCspSettings(configFile);
        operation.setType(requestArea);

        // result specific data
        operation.setLoggingArea(retainCaseDataFlag);
        operation.setCaseID(caseID);
        operation.setCaseSourceReference(caseSource);
        operation.setResultDestinationReference(resultDest);
        operation.setCheckCaseData(costFlag);
        // Called only after every field of the operation has been set. The request below wraps
        // this finished operation.
        operation.constructAssess();

        // create request using the previously created operation
        RequestImpl request = new RequestImpl();
        // All three builders use request type 1.
        request.setType(1);
        request.setOperation(operation);
        return request.toXMLString();
    }

    /**
     * The textual case is read from the database and written to a file named by system, case and
     * text type. The file's previous contents are removed first.
     */
    public static String createWriteTextualCaseString(String systemID, String caseID, String requestLanguage,
            int retainCaseDataFlag, String sourceType, String textType) {
        DatabaseReferenceImpl caseDataDb = new DatabaseReferenceImpl();
        caseDataDb.setID(caseID);
        caseDataDb.setSubId(systemID);

        CaseSourceReferenceImpl caseSource = new CaseSourceReferenceImpl();
        caseSource.setCaseReference(caseDataDb);
        caseSource.setType(1);

        DatabaseReferenceImpl htmlCaseDataDb = new DatabaseReferenceImpl();
        htmlCaseDataDb.setID(caseID);
        htmlCaseDataDb.setSubId(systemID);

        // output shall be directed to a file
        FileReferenceImpl fileReference = new FileReferenceImpl();
        // The path is relative to Environment.COMPASS_DIR. For example, systemID "AB", caseID "42"
        // and textType "html" give casedata/AB/42.html. The extension keeps the caller's spelling,
        // while the operation gets the upper-cased "HTML".
        String fileName = "casedata" + Environment.FILE_SEPARATOR + systemID
                + Environment.FILE_SEPARATOR + caseID + "." + textType;
        File targetFile = new File(Environment.COMPASS_DIR + Environment.FILE_SEPARATOR + fileName);
        // File.delete returns false instead of throwing when no such file exists, and its result
        // is ignored. The reference keeps only the relative name.
        targetFile.delete();
        fileReference.setFile(fileName);

        TextDestinationReferenceImpl textDest = new TextDestinationReferenceImpl();
        textDest.setType(1);
        textDest.setTextReference(fileReference);

        OperationImpl operation = new OperationImpl("writeTextualCase");
        operation.setType(6);
        operation.setLanguage(requestLanguage);

        // result specific data
        operation.setTextType(textType.toUpperCase());
        operation.setLoggingArea(retainCaseDataFlag);
        operation.setSourceType(sourceType);
        operation.setCaseSourceReference(caseSource);
        operation.setTextDestinationReference(textDest);
        operation.constructWriteTextualCase();

        // create request using the previously created operation
        RequestImpl request = new RequestImpl();
        request.setType(1);
        request.setOperation(operation);
        return request.toXMLString();
    }

    /**
     * Builds a request that writes a textual result to result/<systemID>/<caseID>.html. The result
     * source depends on the two flags.
     */
    public static String createWriteTextualResultString(String systemID, String caseID, String requestLanguage,
            String userType, String configFile, int requestArea, int loggingArea, boolean writeTextualResult,
            boolean deleteOldResult) {

        DatabaseReferenceImpl resultDataDb = new DatabaseReferenceImpl();
        resultDataDb.setID(caseID);
        resultDataDb.setSubId(systemID);

        ResultSourceReferenceImpl resultSource = new ResultSourceReferenceImpl();
        // no result reference when both flags are set, otherwise the result is read from the database
        if (writeTextualResult && deleteOldResult) {
            // Type 0 carries no result reference. For example, writeTextualResult true with
            // deleteOldResult false takes the else branch and reads the stored result (type 1).
            resultSource.setType(0);
        } else {
            resultSource.setResultReference(resultDataDb);
            resultSource.setType(1);
        }

        // output shall be directed to a file
        FileReferenceImpl fileReference = new FileReferenceImpl();
        // The extension is always .html whatever the caller passes. For example, "AB" and "42"
        // give result/AB/42.html.
        String fileName = "result" + Environment.FILE_SEPARATOR + systemID
                + Environment.FILE_SEPARATOR + caseID + ".html";
        fileReference.setFile(fileName);
        File targetFile = new File(Environment.COMPASS_DIR + Environment.FILE_SEPARATOR + fileName);
        // The old output is deleted before the operation is built, so a failure further down still
        // leaves the file removed.
        targetFile.delete();

        TextDestinationReferenceImpl textDest = new TextDestinationReferenceImpl();
        textDest.setType(1);
        textDest.setTextReference(fileReference);

        OperationImpl operation = new OperationImpl("writeTextualResult");
        operation.setType(4);
        operation.setLanguage(requestLanguage);
        operation.setUserType(userType);
        operation.setCspSettings(configFile);
        operation.setType(requestArea);

        // result specific data
        operation.setLoggingArea(loggingArea);
        operation.setCaseID(caseID);
        operation.setResultSourceReference(resultSource);
        operation.setTextDestinationReference(textDest);
        operation.constructWriteTextualResult();

        // create request using the previously created operation
        RequestImpl request = new RequestImpl();
        request.setType(1);
        request.setOperation(operation);
        return request.toXMLString();
    }
}
