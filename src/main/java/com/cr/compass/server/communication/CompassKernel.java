/*
 * Declares the kernel operations on cases and results, mostly addressed through reference objects
 * rather than raw data. Case operations take CaseSourceReference and CaseDestinationReference,
 * result operations take ResultSourceReference and ResultDestinationReference, and textual output
 * takes a TextDestinationReference. firstVote, capture, createAndCapture, processUserAction, view
 * and both show operations return a CompassResponse; every other operation returns an
 * OperationResult. Modes are passed as the plain int constants below, so the compiler does not
 * check a caller's value against them.
 */
package com.cr.compass.server.communication;

import com.cr.compass.operational.ICaseCorrector;
import com.cr.compass.server.communication.references.CaseDestinationReference;
import com.cr.compass.server.communication.references.CaseSourceReference;
import com.cr.compass.server.communication.references.ResultDestinationReference;
import com.cr.compass.server.communication.references.ResultSourceReference;
import com.cr.compass.server.communication.references.TextDestinationReference;
import com.cr.compass.server.communication.response.CompassResponse;
import com.cr.compass.server.communication.response.OperationResult;

import org.w3c.dom.Element;

public interface CompassKernel  {
	/**
	 * Case modes, passed as caseMode to most operations; correctCase, processUserAction and
	 * writeTextualResult take none. Like every constant group here they are plain ints starting at
	 * 0, so the same number appears in several groups.
	 */
	public final static int CASEMODE_HEADOFFICE        = 0;
	public final static int CASEMODE_POS               = 1;
	public final static int CASEMODE_FORM              = 2;

	public final static int CHECKCASEDATA_NO = 0;
	public final static int CHECKCASEDATA_WARNING = 1;
	public final static int CHECKCASEDATA_CANCEL = 2;
	public final static int CHECKCASEDATA_WARNING_SKIP_WRONG_ATTRIBUTES = 3;

	public final static int TESTMODE_OFF = 0;
	public final static int TESTMODE_ON = 1;

	/**
	 * Values for the textType argument of writeTextualCase and writeTextualResult.
	 */
	public final static int TEXTTYPE_HTML = 0;	
	public final static int TEXTTYPE_XML  = 1;
	public final static int TEXTTYPE_PDF  = 2;

/**
 * @param ref
 * @param targetRef
 * @param userId
 * @param caseMode
 * @return OperationResult
 */
public OperationResult assess(CaseSourceReference ref, ResultDestinationReference targetRef, String userId, int caseMode, int optionFlags, boolean specialExtractMode);

/** 
 * @param ref com.cr.compass.server.communication.references.CaseSourceReference
 * @param userId java.lang.String
 */
public CompassResponse firstVote(
         CaseSourceReference ref, 
		 CaseDestinationReference	     targetRef,
		 String                          userId,
         String                          flowPointId,
         int                             caseMode,
         int								optionFlags,
         boolean                         optionIgnorePreviousVersion);

/**
 * Same parameters, in the same order, as firstVote.
 */
public CompassResponse capture(CaseSourceReference       ref,
							   CaseDestinationReference	 targetRef,
							   String                    userId,
							   String                    flowPointId,
							   int                       caseMode,
							   int                       optionFlags,
							   boolean                   optionIgnorePreviousVersion);

/**
 * Unlike most operations, the user ID comes first here.
 */
public OperationResult copyCase(
		String						 userID,
		CaseSourceReference          ref,
		CaseDestinationReference 	 targetRef,
		int caseMode);
/**
 * Takes no caseMode; the correction logic is passed in as an ICaseCorrector.
 */
public OperationResult correctCase(CaseSourceReference		caseRef,
								   CaseDestinationReference	outputRef,
								   String					operatorID,
								   int						checkAnswerMode,
								   ICaseCorrector			corrector,
								   boolean					correctSecondLevelProblems);
/**
 * Has no source reference, only a form ID; checkAnswerMode is a String here but an int in
 * correctCase, and caseMode comes after optionFlags.
 */
public CompassResponse createAndCapture(
        	String                     userId,
        	CaseDestinationReference   targetRef,
        	String                     formId,
        	String                     flowpointId,
        	String                     checkAnswerMode,
        	int								optionFlags,
        	int								caseMode);

/** 
 * @param ref com.cr.compass.server.communication.references.CaseSourceReference
 */
public OperationResult getCaseDisplayInfo(CaseSourceReference ref,int caseMode);
/**
 * Takes only a DOM element, with no reference, user or mode.
 */
public CompassResponse processUserAction(Element action);
/**
 * Like showResult, but with a result destination added.
 */
public CompassResponse showAndModifyResult(ResultSourceReference ref,
									   ResultDestinationReference  targetRef,
									   String                   userId,
									   String                   flowPointId,
									   int						   caseMode);
public CompassResponse showResult(ResultSourceReference ref,
								  String                userId,
								  String                flowpointId,
								  int						caseMode);
/**
 * Takes neither a user ID nor option flags.
 */
public OperationResult transferCase(CaseSourceReference      sourceRef, 
									CaseDestinationReference targetRef,
									int                      caseMode);
public OperationResult deleteAndGetCases(CaseSourceReference ref, int caseMode);
public OperationResult deleteCaseFromDB(CaseSourceReference ref, int caseMode);
public OperationResult deleteResultFromDB(ResultSourceReference ref, int caseMode);
public OperationResult getCases(CaseSourceReference ref, int caseMode);

/**
 * Besides source and target, it takes a printer name.
 */
public OperationResult transferResult(ResultSourceReference ref,
								  ResultDestinationReference target, String printername, int caseMode);
public CompassResponse view(CaseSourceReference       ref,
						    String                    userId,
						    String                    flowPointId,
						    int                       caseMode,
						    int                       optionFlags);
public OperationResult writeTextualCase(CaseSourceReference       ref,
							   TextDestinationReference  targetRef,
							   String                    userId,
							   String                    printerId,
							   int                       caseMode,
							   int						 optionFlags,
							   int						 textType);
public OperationResult writeTextualResult(ResultSourceReference ref,
							   TextDestinationReference  targetRef,
							   String                    userId,
							   String                    printerId,
							   int						 textType);
}
