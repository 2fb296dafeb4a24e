package com.cr.compass.exception;

/**********************************************************************************************************************
 * <p> The CompassFatalException class represents the base class for all FatalExceptions within the Compass System.
 * Fatal errors are scenarios where the application cannot continue the current processing.
 * All these <code>Exception</code>s can be handled by the <code>DefaultFatalExceptionListener</code>
 * or a specialized listener registered at the <code>FatalExceptionManager</code>. </p>
 *
 * @see        ExceptionListener
 * @see        FatalExceptionManager
 * @see        CompassFatalRuntimeException
 *
 * @see        LightModeFatalExceptionListener
 * @see        DefaultFatalExceptionListener
 * @see        MaintCompassExceptionListener
 *
 * @see        CompassException
 * @see        ErrorMessages
 *********************************************************************************************************************/
public class CompassFatalException extends CompassException {

    /**
     * Constructor for CompassFatalException.
     *
     */
    public CompassFatalException(){
        super();
    }

    /**
     * Constructor with error code.
     *
     * @param errorCode   Integer defining the error of the <code>Exception</code>.
     */
    public CompassFatalException(int errorCode) {
        // The code is resolved into header text when the message is built.
        super(errorCode);
    }

    /**
     * Constructor for an error message number, defined by an integer,
     * combined with a <code>String</code> value (the exceptionMessage).
     *
     * @param errorCode   Integer defining the error of the <code>Exception</code>.
     * @param exceptionMessage The <code>String</code> message to be set for the <code>Exception</code>.
     */
    public CompassFatalException(int errorCode, String exceptionMessage) {
        // The message follows the error text header in the full message.
        super( errorCode, exceptionMessage );
    }

    /**
     * Constructor for the error message number, defined by an integer, combined with the explicit error
     * message, stated by a String value, and an inner <code>Exception</code> delegated to this instance.
     * @param pErrorCode The int value defining the error code to be used.
     * @param pExceptionMessage The String value with the exceptionMessage to be used.
     * @param pInnerException A inner <code>Exception</code> held inside the wrapper <code>Exception</code>.
     */
    public CompassFatalException(int pErrorCode, String pExceptionMessage, Throwable pInnerException) {
        // The cause is stored in the standard Throwable cause chain and shown by
        // getExceptionMessage.
        super( pErrorCode, pExceptionMessage, pInnerException );
    }

    /**
     * Constructor for an inner <code>Exception</code>.
     *
     * @param innerException The<code>Exception</code> to be stored in this instance's nested field.
     */
    public CompassFatalException( Throwable innerException ) {
        // The message is set to "" rather than null, so only the cause carries the detail.
        super( "", innerException );
    }

    /**
     * Constructor for an <code>Exception</code>, where no inner <code>Exception</code> is given.
     *
     * @param noInnerExceptionMessage The <code>String</code> message to be delivered with the exception.
     */
    public CompassFatalException( String noInnerExceptionMessage ) {
        // The code stays 0, so no header is prefixed.
        super(noInnerExceptionMessage);
    }

    /**
     * Constructor for an instance with user-defined message and inner <code>Exception</code>.
     *
     *
     * @param innerExceptionMessage The <code>String</code> message to be delivered with the exception.
     * @param innerException The<code>Exception</code> to be stored in this instance's nested field.
     */
    public CompassFatalException( String innerExceptionMessage, Throwable innerException ) {
        // Combines a custom message with the wrapped cause.
        super( innerExceptionMessage, innerException );
    }

    /**
     * Constructor for an error message number, defined by an integer,
     * combined with Throwable exception.
     *
     * @param errorCode   Integer defining the error of the <code>Exception</code>.
     * @param innerException The<code>Exception</code> to be stored in this instance's nested field.
     */
    public CompassFatalException( int errorCode, Throwable innerException ) {
        // The empty message means the header from the error code and the cause are what get
        // reported.
        super( errorCode, "", innerException );
    }
}
