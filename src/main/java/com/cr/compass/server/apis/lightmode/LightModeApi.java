package com.cr.compass.server.apis.lightmode;

import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassFatalRuntimeException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.LightModeFatalExceptionListener;
import com.cr.compass.log.JLog;
import com.cr.compass.operational.Proposal;
import com.cr.compass.server.ServicePortal;
import com.cr.compass.server.apis.AbstractApi;
import com.cr.compass.server.apis.Api;
import com.cr.compass.server.communication.CompassKernel;
import com.cr.compass.server.communication.request.Operation;
import com.cr.compass.server.communication.request.Request;
import com.cr.compass.server.communication.request.SuperRequest;
import com.cr.compass.server.communication.request.SuperRequestImpl;
import com.cr.compass.server.communication.response.CompassResponse;
import com.cr.compass.server.communication.response.CompassResponseImpl;
import com.cr.compass.server.communication.response.OperationResult;
import com.cr.compass.server.communication.response.OperationResultImpl;

import java.rmi.RemoteException;

import org.w3c.dom.Element;

/**
 * The LightModeAPI is represented by this class.
 */
public class LightModeApi implements Api {
    private String lastCommand;

    private CompassKernel kernel;

    private ServicePortal portalSession;

    /**
     * Returns an instance of the LM API.
     *
     * @param servicePortal
     *            The servicePortal that runs this API
     * @param systemName
     *            The system to get the data from
     * @param subsystemName
     *            The subsystem to get the data from
     * @param groupScreens
     *            Are the screens to be grouped?
     * @param language
     *            The language to be used
     * @param caseMode
     *            The mode the LM API is working in
     * @param userType
     *            The userType
     * @param checkCaseData
     *            What to do with the case while checking (e.g. warning on error)
     * @param loggingArea 
     *          The area where logging is to be done
     * @return Returns an instance of the LM API
     */
    public static LightModeApi create(ServicePortal servicePortal,String systemName, String subsystemName, boolean groupScreens,
            String language, String caseMode, String userType, String checkCaseData,
            int loggingArea) {

        LightModeApi instance = new LightModeApi();
        instance.portalSession = servicePortal;
        instance.kernel = Proposal.create(servicePortal.getID(),systemName, subsystemName, groupScreens, language, caseMode,
                userType, checkCaseData, loggingArea);

        // The listeners are added again on every create call, so each new instance registers the
        // singleton once more with the global manager.
        FatalExceptionManager.getInstance().addListener(CompassFatalException.class,
                LightModeFatalExceptionListener.singleton());
        FatalExceptionManager.getInstance().addListener(CompassDBConnectionException.class,
                LightModeFatalExceptionListener.singleton());
        FatalExceptionManager.getInstance().addListener(CompassDBDataException.class,
                LightModeFatalExceptionListener.singleton());

        return instance;
    }

    /**
     * Returns an instance of the LM API.
     *
     * @param systemName
     *            The system to get the data from
     * @param subsystemName
     *            The subsystem to get the data from
     * @param groupScreens
     *            Are the screens to be grouped?
     * @param language
     *            The language to be used
     * @param caseMode
     *            The mode the LM API is working in
     * @param userType
     *            The userType
     * @param worstCase
     *            Is a worst case process?
     * @param checkCaseData
     *            What to do with the case while checking (e.g. warning on error)
     * @return Returns an instance of the LM API
     */
    public static LightModeApi create(String systemName, String subsystemName,
            String language, boolean groupScreens, boolean worstCase, String caseMode,
            String userType,  String checkCaseData, String checkSchema) {

        // The last String argument fills the worstCase2 parameter of the deprecated overload, and
        // the logging area defaults to 0.
        return create(systemName, subsystemName, language, groupScreens, worstCase,
                caseMode, userType,  checkCaseData, checkSchema, 0);
    }

    /**
     * Returns an instance of the LM API.
     *
     * @param systemName
     *            The system to get the data from
     * @param subsystemName
     *            The subsystem to get the data from
     * @param groupScreens
     *            Are the screens to be grouped?
     * @param language
     *            The language to be used
     * @param caseMode
     *            The mode the LM API is working in
     * @param userType
     *            The userType
     * @param worstCase
     *            Is a worst case process?
     * @param checkCaseData
     *            What to do with the case while checking (e.g. warning on error)
     * @param loggingArea 
     *          The area where logging is to be done
     * @return Returns an instance of the LM API
     * @deprecated use the create method that takes the servicePortal
     */
    @Deprecated
    public static LightModeApi create(String systemName, String subsystemName, 
            String language, boolean groupScreens, boolean worstCase, String caseMode,
            String userType, String checkCaseData, String worstCase2, 
            int loggingArea) {

        // This overload leaves portalSession null, so a disconnect request sent to such an
        // instance is acknowledged without a portal disconnect.
        LightModeApi instance = new LightModeApi();
        instance.kernel = Proposal.create(systemName, subsystemName, language,
                groupScreens, caseMode, userType, checkCaseData, worstCase2, loggingArea);

        FatalExceptionManager.getInstance().addListener(CompassFatalException.class,
                LightModeFatalExceptionListener.singleton());
        FatalExceptionManager.getInstance().addListener(CompassDBConnectionException.class,
                LightModeFatalExceptionListener.singleton());
        FatalExceptionManager.getInstance().addListener(CompassDBDataException.class,
                LightModeFatalExceptionListener.singleton());

        return instance;
    }

    @Override
    public String  getApiAndLastCommandString (){
        String lastCmd=getLastCommand();
        if (lastCmd==null){
            lastCmd="?";
        }
    return "LIGHT "+lastCmd;

    }

    /**
     * Returns the int corresponding to the modi.
     *
     * @param caseMode
     *            A String corresponding to the mode the LM API is working in
     * @return The int corresponding to the mode the LM is working in.
     */
    public static int getCaseModeKey(String caseMode) {
        // An unknown or null mode maps to 0; POS gives 1 and FORM gives 2, matched ignoring case.
        int caseSubType = 0;

        if ("POS".equalsIgnoreCase(caseMode)) {
            caseSubType = 1;

        } else if ("FORM".equalsIgnoreCase(caseMode)) {
            caseSubType = 2;
        }
        return caseSubType;
    }

    /**
     * Returns the int corresponding to the procedure for checking with errors.
     *
     * @param op
     *            The operation to be done by the LM API (e.g. writeTextualCase)
     * @return The int corresponding to the procedure for checking with errors
     */
    private static int getCheckCaseDataKey(Operation op) {
        String checkCaseData = op.getCheckCaseData(); 
        // Null or unknown values give 0. The named modes give 1 to 3, and the match ignores case.
        int checkCaseDataValue = 0;

        if ("OnErrorWarning".equalsIgnoreCase(checkCaseData)){
            checkCaseDataValue = 1;            
        }

        else if ("OnErrorCancel"
                .equalsIgnoreCase(checkCaseData)){
            checkCaseDataValue = 2;            
        }

        else if ("OnErrorWarningSkipWrongAttributes".equalsIgnoreCase(checkCaseData)){
            checkCaseDataValue = 3;
        }


        return checkCaseDataValue;
    }

    /**
     * @return Returns the lastCommand.
     */
    public String getLastCommand() {
        return lastCommand;
    }

    /**
     * Returns the int corresponding to the type of textual case (e.g. XML)
     *
     * @param op
     *            The operation to be done by the LM API (e.g. writeTextualCase)
     * @return The int corresponding to the type of textual case (e.g. XML)
     */
    private static int getTextType(Operation op) {
        String textType = op.getTextType();
        // XML gives 1, PDF gives 2, and anything else, including null, gives 0.
        int textTypeValue = 0;

        if ("XML".equalsIgnoreCase(textType)){
            textTypeValue = 1;
        }

        else if ("PDF".equalsIgnoreCase(textType)){
            textTypeValue = 2;
        }

        return textTypeValue;
    }

    /**
     * Processes an operation with no interaction with the DS.
     *
     * @param op
     *            The operation to be done by the LM API (e.g. writeTextualCase)
     * @return The result of the operation
     */
    public OperationResult processDarkOperation(Operation op) {
        try {

            boolean worstCaseProcess = false;
            String worstCase = op.getWorstCase();

            // Only the string "true", ignoring case, turns on worst-case processing; null or any
            // other value leaves it false.
            if (worstCase != null && worstCase.equalsIgnoreCase("true")){
                worstCaseProcess = true;
            }

            OperationResult compResp = null;
            String language = op.getLanguage();
            int logType = op.getLoggingArea();

            int opType = op.getType();
            switch (opType) {
            case 2: // assess
                compResp = kernel.assess(op.getCaseSourceReference(), op
                        .getResultDestinationReference(), language, logType,
                        getCheckCaseDataKey(op), worstCaseProcess);
                break;
            case 4: // write textual result
                compResp = kernel.writeTextualResult(op.getResultSourceReference(), op
                        .getTextDestinationReference(), op.getUserType(), language, logType);
                break;
            case 6: // write textual case
                compResp = kernel.writeTextualCase(op.getCaseSourceReference(), op
                        .getTextDestinationReference(), op.getSourceType(), language, 
                        logType, getCheckCaseDataKey(op), getTextType(op));
                break;
            case 9: // get case display info
                compResp = kernel.getCaseDisplayInfo(op.getCaseSourceReference(), logType);
                break;
            case 8: // copy case
                compResp = kernel.copyCase(op.getCaseID(), op.getCaseSourceReference(), op
                        .getCaseDestinationReference(), logType);
                break;
            case 15: // delete and get cases
                compResp = kernel.deleteAndGetCases(op.getCaseSourceReference(), logType);
                break;
            case 11: // transfer case
                compResp = kernel.transferCase(op.getCaseSourceReference(), op
                        .getCaseDestinationReference(), logType);
                break;
            case 14: // get cases
                compResp = kernel.getCases(op.getCaseSourceReference(), logType);
                break;
            case 12: // transfer result
                compResp = kernel.transferResult(op.getResultSourceReference(), op
                        .getResultDestinationReference(), op.getLanguage(), logType);
                break;
            case 17: // delete result from DB
                compResp = kernel.deleteResultFromDB(op.getResultSourceReference(), logType);
                break;
            case 16: // delete case from DB
                compResp = kernel.deleteCaseFromDB(op.getCaseSourceReference(), logType);
                break;
            // After an unknown type is handled, compResp stays null if handle returns; if it
            // throws CompassFatalRuntimeException, that is turned into a code-3 result by the
            // catch below.
            default:
                // 238: unknown operation type
                FatalExceptionManager.handle(new CompassFatalException(
                        238, "" + opType));
            }
            return compResp;

        } // end try

        catch (CompassFatalRuntimeException fr) {
            return new OperationResultImpl(fr.getException(),
                    3);
        } catch (RuntimeException t) {
            // 128: unexpected runtime exception
            CompassFatalException fe = new CompassFatalException(
                    128, t);
            JLog.exception(fe);
            return new OperationResultImpl(fe, 3);
        }
    }

    /**
     * Processes an operation to the DS.
     *
     * @param op
     *            The operation to be done by the LM API (e.g. writeTextualCase)
     * @return The result of the operation
     */
    public CompassResponse processLightOperation(Operation op) {
        try {

            boolean doGroupScreens = false;
            String groupScreens = op.getGroupScreens();

            // Grouping is on only when the operation says "true", ignoring case.
            if (groupScreens != null && groupScreens.equalsIgnoreCase("true")){
                doGroupScreens = true;
            }

            CompassResponse compResp = null;
            String language = op.getLanguage();
            int logType = op.getLoggingArea();

            int opType = op.getType();

            switch (opType) {
            case 0: // capture
                compResp = kernel.capture(op.getCaseSourceReference(), op
                        .getCaseDestinationReference(), op.getSourceType(), language,
                        		logType, getCheckCaseDataKey(op), doGroupScreens);
                break;
            case 1: // view
                compResp = kernel.view(op.getCaseSourceReference(), op.getSourceType(), language,
                        		       logType, getCheckCaseDataKey(op));
                break;
            case 5: // create and capture
                compResp = kernel.createAndCapture(op.getCaseID(), op
                        .getCaseDestinationReference(), op.getCspSettings(), op.getSourceType(),
                     language, getCaseModeKey(op.getCaseMode()), logType);
                break;
            case 13: // first vote
                compResp = kernel.firstVote(op.getCaseSourceReference(), op
                        .getCaseDestinationReference(), op.getSourceType(), language,
                        		logType, getCheckCaseDataKey(op), doGroupScreens);
                break;
            case 3: // show result
                compResp = kernel.showResult(op.getResultSourceReference(), op.getUserType(),
                        language, logType);
                break;
            case 7: // show and modify result
                compResp = kernel.showAndModifyResult(op.getResultSourceReference(), op
                        .getResultDestinationReference(), op.getUserType(), language, logType);
                break;

            default:
                // 238: unknown operation type
                FatalExceptionManager.handle(new CompassFatalException(
                        238, "" + opType));
                break;
            }
            // May be null for an unknown operation type if the fatal handler returns instead of
            // throwing.
            return compResp;
        } catch (CompassFatalRuntimeException fr) {
            return new CompassResponseImpl(fr.getException(),
                    3);
        } catch (RuntimeException t) {
            // 128: unexpected runtime exception
            CompassFatalException fe = new CompassFatalException(
                    128, t);
            JLog.exception(fe);
            return new CompassResponseImpl(fe, 3);
        }
    }

    /**
     * Processes a request sent to the LM API.
     *
     * @param reqString
     *            A string containing the command to be executed by the LM API
     * @return The result of the request as XML String
     */
    @Override
    public synchronized String processRequest(String reqString) throws RemoteException {
        CompassResponse resp = null;

        String cmdString = "?";

        try {

            // The disconnect request is checked first. It returns before any request is parsed,
            // and the finally block still records "disconnect".
            SuperRequest superRequest = new SuperRequestImpl(reqString,true);
            if(superRequest.isDisconnect()){
                if (portalSession != null) {
                    portalSession.disconnect();
                }
                cmdString="disconnect";

                return AbstractApi.disconnectAcknowledge;
            }

            Request request = superRequest.getRequest();


            // operate on Operation
            if (request.getType() == 1) {
                Operation op = request.getOperation();

                // An out-of-range type would throw when used as an index into OPERATION_STRINGS,
                // so the raw number is logged instead.
                try { // because the operation may have an invalid type
                    int type = op.getType();
                    String opName = Operation.OPERATION_STRINGS[type];
                    cmdString = "OP " + opName;
                } catch (Exception e) {
                    cmdString = "OP " + op.getType();
                }

                if (op.isDarkOperation()) {
                    OperationResult opResp = processDarkOperation(op);
                    resp = new CompassResponseImpl(opResp);
                } else {
                    resp = processLightOperation(op);
                }
            } else { // operate on UserAction

                // kernel may process just the XMLNode of the UserAction
                Element userActionNode = request.getUserActionNode();
                cmdString = "UA " + userActionNode.getAttribute("screenCommand");
                resp = kernel.processUserAction(userActionNode);
            }

            // return the response object (build by the kernel) to the client
            // in its XML-format.
            return resp.toXMLString();

        } // end try

        catch (CompassFatalRuntimeException fr) {
            resp = new CompassResponseImpl(fr.getException(), 3);
            return resp.toXMLString();
        } catch (RuntimeException t) {
            // 128: unexpected runtime exception
            CompassFatalException fe = new CompassFatalException(
                    128, t);
            JLog.exception(fe);
            resp = new CompassResponseImpl(fe, 3);
            return resp.toXMLString();
        } finally {
            // Runs on every path, so the last command is recorded even when an error response is
            // returned.
            setLastCommand(cmdString);
        }
    }

    /**
     * Resets the API.
     */
    @Override
    public void reset() {
    }

    /**
     * Sets the Api's last command string.
     *
     * @param lastCommand
     *            The last command a String
     */
    public void setLastCommand(String lastCommand) {
        this.lastCommand = lastCommand;
    }

}
