package com.cr.compass.exception;

/**********************************************************************************************************************
 * The CompassWarning Exception is the user notification within the Compass system for situations
 * which do not stop the processing of a case. Warnings are collected and logged by the
 * <code>CaseWarningListener</code>.
 *
 * @see        CompassException
 * @see        CompassFatalRuntimeException
 * @see        CompassOperationRuntimeException
 * @see        CompassInformation
 * @see        CaseWarningListener
 * @see        CaseOperationExceptionListener
 *
 * @see        ErrorMessages
 *
 * @see        FatalExceptionManager
 * @see        ExceptionListener
 *********************************************************************************************************************/
public class CompassWarning extends CompassException{


    /**
     * Constructor for an users Exception.
     */
    public CompassWarning(){
        // The code stays 0, so the logged text is only the class name followed by ": ".
        super();
    }

    /**
      * Constructor with error code.
      *
      * @param newErrorCode   Integer defining the error of the <code>Exception</code>.
      */
     public CompassWarning(int newErrorCode) {
         // CaseWarningListener logs instances of this type as a warning line through toString, not
         // with the full exception output.
         super(newErrorCode);
     }

     /**
      * Constructor for an error message number, defined by an integer,
      * combined with a <code>String</code> value (the exceptionMessage).
      *
      * @param newErrorCode   Integer defining the error of the <code>Exception</code>.
      * @param pExceptionMessage The <code>String</code> message to be set for the <code>Exception</code>.
      */
     public CompassWarning(int newErrorCode, String pExceptionMessage) {
         // The message follows the header derived from the code.
         super(newErrorCode, pExceptionMessage);
     }

     /**
     * Constructor for an error message number, defined by an integer,
     * combined with a message and an inner exception.
     *
     * @param newErrorCode   Integer defining the error of the <code>Exception</code>.
     * @param pExceptionMessage The <code>String</code> message to be set for the <code>Exception</code>.
     * @param pInnerException The<code>Exception</code> to be stored in this instance's nested field.
     */
    public CompassWarning(int newErrorCode, String pExceptionMessage, Exception pInnerException) {
        // The cause is kept, but the warning log line from toString does not include it.
        super(newErrorCode, pExceptionMessage, pInnerException);
    }

    /**
     * Constructor for an <code>Exception</code>, where no inner <code>Exception</code> is given.
     *
     * @param pExceptionMessage The <code>String</code> message to be set for the <code>Exception</code>.
     */
    public CompassWarning(String pExceptionMessage) {
        // The code stays 0, so no header is added.
        super(pExceptionMessage);
    }

    /**
     * Constructor for an <code>Exception</code> with message and inner <code>Exception</code>.
     *
     * @param pExceptionMessage The <code>String</code> message to be set for the <code>Exception</code>.
     * @param pInnerException The<code>Exception</code> to be stored in this instance's nested field.
     */
    public CompassWarning(String pExceptionMessage, Exception pInnerException){
        // The code stays 0 and the cause is stored in the cause chain.
        super(pExceptionMessage, pInnerException);
    }

}
