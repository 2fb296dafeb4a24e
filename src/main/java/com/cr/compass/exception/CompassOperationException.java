package com.cr.compass.exception;

/**********************************************************************************************************************
 * <p> The CompassOperationException represents errors of the case flow which do not represent human errors,
 * but no longer allow the changing of data within a case. The <code>CompassOperationRuntimeException</code>
 * is thrown to be handled by the <code>CaseOperationExceptionListener</code>, stopping the internal
 * processing at this level and logging the occured errors. </p>
 *
 * @see        CompassOperationRuntimeException
 * @see        CompassFatalRuntimeException
 * @see        CompassInformation
 * @see        CompassWarning
 * @see        CaseInformationListener
 * @see        CaseOperationExceptionListener
 * @see        CompassException
 * @see        ErrorMessages
 *********************************************************************************************************************/

public class CompassOperationException extends CompassException {

    /**
     * Constructor for CompassOperationException
     */
    public CompassOperationException() {
        super();
    }

    public CompassOperationException(int errorCode) {
        // A code above 0 is turned into a text header when the message is built.
        super(errorCode);
    }

    public CompassOperationException(String pExceptionMessage) {
        // The code stays 0 and only the message is shown.
        super(pExceptionMessage);
    }


    /**
     * Constructor for CompassOperationException
     * @param newErrorCode    Integer value carrying the error code of the error situation.
     * @param pExceptionMessage  String value carrying additional information and context details.
     */
    public CompassOperationException(int newErrorCode, String pExceptionMessage) {
        // The message follows the error text header.
        super(newErrorCode, pExceptionMessage);
    }


    public CompassOperationException(int pErrorCode, String pExceptionMessage, Exception pInnerException) {
        // The cause is kept in the cause chain and shown in getExceptionMessage.
        super(pErrorCode, pExceptionMessage, pInnerException);
    }


    public CompassOperationException(String pExceptionMessage, Exception pInnerException) {
        // The code stays 0 while the cause is still kept.
        super(pExceptionMessage, pInnerException);
    }


    public CompassOperationException(int pErrorCode, Exception pInnerException) {
        // The message is "" so the error code header and the cause carry the information.
        super(pErrorCode, "", pInnerException);
    }

}
