package com.cr.compass.exception;

/**********************************************************************************************************************
 * Exception signalling a problem with the database connection.
 *
 * @see        CompassOperationException
 * @see        CompassException
 *********************************************************************************************************************/
public class CompassDBConnectionException extends CompassException {

    /**
     * Constructor for CompassDBConnectionException
     */
    public CompassDBConnectionException() {
        // The error code stays 0, which means no error text header is added to the message.
        super();
    }

    /**
     * Constructor for CompassDBConnectionException
     * @param errorCode Integer value defining the occurred error scenario.
     */
    public CompassDBConnectionException( int errorCode ) {
        // The code is resolved to a text through ErrorMessages.errorTexts when the message is
        // built; an out-of-range code gives "Unknown Error Code".
        super( errorCode );
    }

    /**
     * Constructor for CompassDBConnectionException
     * @param errorCode Integer value defining the occurred error scenario.
     * @param exceptionMessage Message text carrying additional information of the occurred situation.
     */
    public CompassDBConnectionException( int errorCode, String exceptionMessage ) {
        // The message text follows the looked-up error header in the full message.
        super( errorCode, exceptionMessage );
    }

    /**
     * Constructor for CompassDBConnectionException, including the wrapped <code>Exception</code>.
     * @param errorCode Integer value defining the occurred error scenario.
     * @param exceptionMessage Message text carrying additional information of the occurred situation.
     * @param cause Object instance of the wrapped <code>Exception</code> type containing additionally available data.
     */
    public CompassDBConnectionException( int errorCode, String exceptionMessage, Exception cause ) {
        // The cause is kept in the Throwable cause chain and shown by getExceptionMessage.
        super( errorCode, exceptionMessage, cause );
    }

    /**
     * Constructor for CompassDBConnectionException
     * @param exceptionMessage Message text carrying additional information of the occurred situation.
     */
    public CompassDBConnectionException( String exceptionMessage ) {
        // With no code, the message is the text alone.
        super( exceptionMessage );
    }

    /**
     * Constructor for CompassDBConnectionException, including the wrapped <code>Exception</code>.
     * @param exceptionMessage Message text carrying additional information of the occurred situation.
     * @param cause Object instance of the wrapped <code>Exception</code> type containing additionally available data.
     */
    public CompassDBConnectionException( String exceptionMessage, Exception cause ) {
        // The code stays 0 while the cause is still recorded.
        super( exceptionMessage, cause );
    }
}
