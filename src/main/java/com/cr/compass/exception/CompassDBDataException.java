package com.cr.compass.exception;

/**********************************************************************************************************************
 * Exception signalling a problem with data read from or written to the database.
 *
 * @see        CompassOperationException
 * @see        CompassException
 *********************************************************************************************************************/
public class CompassDBDataException extends CompassException {

    /**
     * Constructor for CompassDBDataException
     */
    public CompassDBDataException() {
        // The error code stays 0, so no error text header is added to the message.
        super();
    }

    /**
     * Constructor for CompassDBDataException
     * @param errorCode Integer value defining the occurred error scenario.
     */
    public CompassDBDataException( int errorCode ) {
        // A code of 0 or below is not looked up, and a code past the end of errorTexts becomes
        // "Unknown Error Code".
        super( errorCode );
    }

    /**
     * Constructor for CompassDBDataException
     * @param errorCode Integer value defining the occurred error scenario.
     * @param exceptionMessage Message text carrying additional information of the occurred situation.
     */
    public CompassDBDataException( int errorCode, String exceptionMessage ) {
        // The message is appended after the header that the error code produces.
        super( errorCode, exceptionMessage );
    }

    /**
     * Constructor for CompassDBDataException, including the wrapped <code>Exception</code>.
     * @param errorCode Integer value defining the occurred error scenario.
     * @param exceptionMessage Message text carrying additional information of the occurred situation.
     * @param cause Object instance of the wrapped <code>Exception</code> type containing additionally available data.
     */
    public CompassDBDataException( int errorCode, String exceptionMessage, Exception cause ) {
        // The cause is stored in the standard Throwable cause chain.
        super( errorCode, exceptionMessage, cause );
    }

    /**
     * Constructor for CompassDBDataException
     * @param exceptionMessage Message text carrying additional information of the occurred situation.
     */
    public CompassDBDataException( String exceptionMessage ) {
        // The error code remains 0 and only the message is used.
        super( exceptionMessage );
    }

    /**
     * Constructor for CompassDBDataException, including the wrapped <code>Exception</code>.
     * @param exceptionMessage Message text carrying additional information of the occurred situation.
     * @param cause Object instance of the wrapped <code>Exception</code> type containing additionally available data.
     */
    public CompassDBDataException( String exceptionMessage, Exception cause ) {
        // The code remains 0 and the cause is still reported.
        super( exceptionMessage, cause );
    }
}
