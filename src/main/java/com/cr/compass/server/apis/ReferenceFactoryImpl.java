/*
 * Builds the reference objects that the operation builders attach. Database references carry the
 * `id` and `subId` fields, which `OperationFactoryImpl` sets, and each call builds a fresh object
 * from the current values. Current-data references carry no database reference. Text destinations
 * wrap a file path formed from a directory and a name derived from the IDs. First-vote references
 * ignore the fields and take their IDs from `"FVoteSelection.properties"`, the caller or built-in
 * defaults.
 */
package com.cr.compass.server.apis;

import com.cr.compass.log.Environment;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.server.RexServer;
import com.cr.compass.server.apis.laControl.ProposalSelectionApi;
import com.cr.compass.server.communication.references.CaseDestinationReference;
import com.cr.compass.server.communication.references.CaseDestinationReferenceImpl;
import com.cr.compass.server.communication.references.CaseSourceReference;
import com.cr.compass.server.communication.references.CaseSourceReferenceImpl;
import com.cr.compass.server.communication.references.DatabaseReference;
import com.cr.compass.server.communication.references.DatabaseReferenceImpl;
import com.cr.compass.server.communication.references.FileReference;
import com.cr.compass.server.communication.references.FileReferenceImpl;
import com.cr.compass.server.communication.references.ResultDestinationReference;
import com.cr.compass.server.communication.references.ResultDestinationReferenceImpl;
import com.cr.compass.server.communication.references.ResultSourceReference;
import com.cr.compass.server.communication.references.ResultSourceReferenceImpl;
import com.cr.compass.server.communication.references.TextDestinationReference;
import com.cr.compass.server.communication.references.TextDestinationReferenceImpl;

import java.util.Properties;

/**
 * Class that builds the references for capture, assessment etc. The following
 * attributes are mandatory in order to build a Reference : id
 */
class ReferenceFactoryImpl implements ReferenceFactory {
    /**
     * Null until `setId` is called. References built earlier carry a null ID, and text file names
     * contain the word `"null"` through string concatenation.
     */
    private String id;
    private String subId;
    /**
     * Used as the first-vote ID when neither the caller nor the properties give one of 1 to 20
     * characters.
     */
    private final String DEFAULT_ID = "DefaultCase";
    /**
     * Used as the first-vote sub ID when the properties give none of 1 to 4 characters.
     */
    private final String DEFAULT_SUB_ID ="FVTE";

    public ReferenceFactoryImpl() {
    }

    @Override
    public CaseDestinationReference buildCaseDestinationReference() {
        CaseDestinationReferenceImpl caseDestImpl = new CaseDestinationReferenceImpl();
        caseDestImpl.setCaseReference(buildDatabaseReference());
        caseDestImpl.setType(0);

        return caseDestImpl;
    }

    /**
     * `false` gives a type-1 reference wrapping a database reference. `true` gives a type-0
     * reference wrapping an empty current reference, which is itself also type 0.
     */
    @Override
    public CaseSourceReference buildCaseSourceReference(boolean current) {
        CaseSourceReferenceImpl caseSrcImpl = new CaseSourceReferenceImpl();

        if (!current) {
            caseSrcImpl.setCaseReference(buildDatabaseReference());
            caseSrcImpl.setType(1);
        } else {
            caseSrcImpl.setCaseReference(buildCurrentReference());
            caseSrcImpl.setType(0);
        }

        return caseSrcImpl;
    }

    @Override
    public CaseSourceReference buildCurrentReference() {
        CaseSourceReferenceImpl caseSrcImpl = new CaseSourceReferenceImpl();
        caseSrcImpl.setType(0);

        return caseSrcImpl;
    }
    
    @Override
    public CaseSourceReference buildNewCaseSourceReferenceFirstVote(String newCaseId) {
        CaseSourceReferenceImpl caseSrcImpl = new CaseSourceReferenceImpl();
        caseSrcImpl.setCaseReference(buildDatabaseReferenceForFirstVote(newCaseId));
        caseSrcImpl.setType(1);

        return caseSrcImpl;
    }

    /**
     * The sub ID comes from `FVOTE_SUB_ID` if it has 1 to 4 characters, otherwise `"FVTE"`. For
     * the ID, a caller value of 1 to 20 characters wins, then an `FVOTE_ID` of 1 to 20 characters,
     * then `"DefaultCase"`. For example, caller `""` with `FVOTE_ID` `"ABC"` gives `"ABC"`, and a
     * 25-character caller ID falls back the same way. The `id` and `subId` fields are neither read
     * nor changed.
     */
    private DatabaseReference buildDatabaseReferenceForFirstVote(String newCaseId) {
        DatabaseReference dbRef = new DatabaseReferenceImpl();
        //If subId not available, then use the default one
        Properties configurationProperties = PropertyLoader.getInstance(false,
                ProposalSelectionApi.PROPERTY_FILE_DIR + RexServer.FILE_SEPARATOR
                        + "FVoteSelection.properties");
        //Extract property for the sub id: at most 4 characters
        String fVSubId = DEFAULT_SUB_ID;
        // The property loader result is checked for null; without properties both defaults apply.
        if (configurationProperties != null) {
            String prop = configurationProperties.getProperty("FVOTE_SUB_ID");
            if (prop != null && prop.length()>0 && prop.length()<5) {
                fVSubId = prop;
            }
        }
        dbRef.setSubId(fVSubId);

        //If new Id/caseid not available, then use the default one
        String newId = DEFAULT_ID;
        if (configurationProperties != null) {
            String prop = configurationProperties.getProperty("FVOTE_ID");
            if (prop != null && prop.length()>0 && prop.length()<21) {
                newId = prop;
            }
        }
        //See if the id was requested from user and is valid
        if (newCaseId!=null && newCaseId.length()>0 && newCaseId.length()<21) {
            newId = newCaseId;
        }
        dbRef.setID(newId);
        
        return dbRef;
    }

    /**
     * Builds a new object each time from the field values at the moment of the call.
     */
    private DatabaseReference buildDatabaseReference() {
        DatabaseReference dbRef = new DatabaseReferenceImpl();
        dbRef.setID(id);
        dbRef.setSubId(subId);

        return dbRef;
    }

    private FileReference buildFileReference(String absoluteFile) {
        FileReference fileRef = new FileReferenceImpl();
        fileRef.setFile(absoluteFile);

        return fileRef;
    }

    @Override
    public ResultDestinationReference buildResultDestinationReference() {
        ResultDestinationReferenceImpl resDestImpl = new ResultDestinationReferenceImpl();
        resDestImpl.setResultReference(buildDatabaseReference());
        resDestImpl.setType(1);

        return resDestImpl;
    }

    @Override
    public ResultSourceReference buildResultSourceReference(boolean current) {
        ResultSourceReferenceImpl resSrcImpl = new ResultSourceReferenceImpl();

        if (!current) {
            resSrcImpl.setResultReference(buildDatabaseReference());
            resSrcImpl.setType(1);
        } else {
            resSrcImpl.setResultReference(buildCurrentReference());
            resSrcImpl.setType(0);
        }

        return resSrcImpl;
    }

    @Override
    public TextDestinationReference buildTextDestinationReferenceHTML(String file, String suffix) {
        TextDestinationReferenceImpl textDestImpl = new TextDestinationReferenceImpl();

        // The default name is sub ID plus ID. A suffix drops the sub ID and gives ID, underscore
        // and suffix. For example, with sub ID `"S1"` and ID `"C1"` the default is `"S1C1.html"`,
        // and suffix `"Result"` gives `"C1_Result.html"`. The directory and name are passed to
        // `Environment.getAbsoluteFile2` to form the path.
        String fullId = subId + id + ".html";

        if (suffix != null)
            fullId = id + "_" + suffix + ".html";
        textDestImpl.setTextReference(buildFileReference(Environment.getAbsoluteFile2(file, fullId)));
        textDestImpl.setType(1);

        return textDestImpl;
    }

    @Override
    public TextDestinationReference buildTextDestinationReferencePDF(String file, String suffix) {
        TextDestinationReferenceImpl textDestImpl = new TextDestinationReferenceImpl();

        // Same naming rule as the HTML variant, with a `".pdf"` extension.
        String fullId = subId + id + ".pdf";

        if (suffix != null)
            fullId = id + "_" + suffix + ".pdf";

        textDestImpl.setTextReference(buildFileReference(Environment.getAbsoluteFile2(file, fullId)));
        textDestImpl.setType(1);

        return textDestImpl;
    }

    public String getId() {
        return id;
    }

    public String getSubId() {
        return subId;
    }

    /**
     * No length check here; `OperationFactoryImpl.updateAttributeValue` rejects case IDs over 20
     * characters before calling this.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }
}
