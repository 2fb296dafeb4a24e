/*
 * Declares an operation request, mapped through XmlObjectMap. A request carries an int type code
 * with a matching name table, plus language, case, result and text references and several string
 * settings. The int codes run from 0 to 17 and index OPERATION_STRINGS directly, so the name of a
 * request's type can be looked up without a switch.
 */
package com.cr.compass.server.communication.request;

import com.cr.compass.server.communication.XmlObjectMap;
import com.cr.compass.server.communication.references.CaseDestinationReference;
import com.cr.compass.server.communication.references.CaseSourceReference;
import com.cr.compass.server.communication.references.ResultDestinationReference;
import com.cr.compass.server.communication.references.ResultSourceReference;
import com.cr.compass.server.communication.references.TextDestinationReference;

public interface Operation extends XmlObjectMap {


    /**
     * These "Id..." strings form a naming separate from OPERATION_STRINGS. CAPTURE_SB2_ID_STRING
     * has no int code of its own in this interface.
     */
    public static final String ASSESS_ID_STRING = "IdAssess";
    public static final int ASSESS = 2;
    /**
     * Entries line up with the int codes by index: OPERATION_STRINGS[SHOW_RESULT] is "showResult"
     * and OPERATION_STRINGS[DELETE_RESULT_FROM_DB], at index 17, is the last entry. An index
     * outside 0 to 17 has no entry.
     */
    public static final String[] OPERATION_STRINGS = {"capture", "view", "assess", "showResult", "writeTextualResult", "createAndCapture", "writeTextualCase", "showAndModifyResult", "copyCase", "?", "?", "transferCase", "transferResult", "firstVote", "getCases", "deleteAndGetCases", "deleteCaseFromDB", "deleteResultFromDB"};
    /**
     * CORRECT_CASE (10) and GET_CASE_INFO (9) both map to "?" in OPERATION_STRINGS, so those two
     * codes have no readable name there.
     */
    public static final int CORRECT_CASE = 10;
    public static final String FIRST_VOTE_ID_STRING = "IdFirstVoteCheck";
    public static final int WRITE_TEXTUAL_RESULT = 4;
    public static final String CREATE_AND_CAPTURE_ID_STRING = "IdNew";
    public static final String VIEW_ID_STRING = "IdView";
    public static final String CAPTURE_ID_STRING = "IdCapture";
    public static final String CAPTURE_SB2_ID_STRING = "IdCaptureSB2";
    public static final String WRITE_TEXTUAL_CASE_ID_STRING = "IdWriteTextCase";
    public static final int WRITE_TEXTUAL_CASE = 6;
    public static final int CAPTURE = 0;
    public static final int COPY_CASE = 8;
    public static final String SHOW_RESULT_ID_STRING = "IdShowResult";
    public static final String SHOW_AND_MODIFY_RESULT_ID_STRING = "IdEditResult";
    public static final String WRITE_TEXTUAL_RESULT_ID_STRING = "IdWriteTextResult";
    public static final int SHOW_AND_MODIFY_RESULT = 7;
    public static final int SHOW_RESULT = 3;
    public static final int TRANSFER_CASE = 11;
    public static final int TRANSFER_RESULT = 12;
    public static final int VIEW = 1;
    public static final int CREATE_AND_CAPTURE = 5;
    public static final int FIRST_VOTE = 13;
    public static final int GET_CASES = 14;
    public static final int GET_CASE_INFO = 9;
    public static final int DELETE_AND_GET_CASES = 15;
    public static final int DELETE_CASE_FROM_DB = 16;
    public static final int DELETE_RESULT_FROM_DB = 17;


    /**
     * Case and result references each come as separate source and destination types, while text
     * has only a destination reference.
     */
    public CaseDestinationReference getCaseDestinationReference();

    public String getCaseID();

    public String getCaseMode();

    public CaseSourceReference getCaseSourceReference();

    public String getCheckCaseData();

    public String getCspSettings();

    public String getLanguage();

    public int getLoggingArea();

    public ResultDestinationReference getResultDestinationReference();

    public ResultSourceReference getResultSourceReference();

    public String getSourceType();

    public TextDestinationReference getTextDestinationReference();

    public String getTextType();

    /**
     * Returns the int operation code; the constants above are the codes this interface declares,
     * and OPERATION_STRINGS turns a code into its name.
     */
    public int getType();

    /**
     * getWorstCase, getGroupScreens and isDarkOperation have no matching setter in this interface,
     * so only implementations decide how those values are filled.
     */
    public String getWorstCase();

    public String getGroupScreens();

    public boolean isDarkOperation();

    public String getUserType();

    /**
     * Each setter below pairs with a getter above and takes the same type: loggingArea and type
     * are ints, and the rest are strings or reference objects.
     */
    public void setCaseDestinationReference(CaseDestinationReference destinationReference);

    public void setCaseID(String caseID);

    public void setCaseMode(String mode);

    public void setCaseSourceReference(CaseSourceReference sourceReference);

    public void setCheckCaseData(String checkData);

    public void setCspSettings(String cspSettings);

    public void setLanguage(String language);

    public void setLoggingArea(int loggingArea);

    public void setResultDestinationReference(ResultDestinationReference destinationReference);

    public void setResultSourceReference(ResultSourceReference sourceReference);

    public void setSourceType(String sourceType);

    public void setTextDestinationReference(TextDestinationReference destinationReference);

    public void setTextType(String textType);

    public void setType(int type);

    public void setUserType(String userType);
}
