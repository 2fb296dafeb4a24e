package com.cr.compass.exception;

import com.cr.compass.maintenance.constants.SystemIDs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

/**********************************************************************************************************************
 * The CompassException class represents the base class for the <code>Exception</code>s used within the Compass
 * system. In addition to the superior <code>Exception</code> class it offers:
 * <ul>
 * <li> an error code, connected with its clear text information according to the <code>ErrorMessages</code>
 *      interface, </li>
 * <li> the <code>Exception</code> message combined with the message of the inner <code>Exception</code>
 *      via <code>getExceptionMessage</code>, </li>
 * <li> a shortened stack trace containing only the Compass specific lines via <code>getShortStackTrace</code>. </li>
 * </ul>
 *
 * @see        ErrorMessages
 * @see        SystemIDs
 * @see        CompassFatalException
 * @see        CompassInformation
 * @see        CompassOperationException
 * @see        CompassWarning
 *********************************************************************************************************************/
public abstract class CompassException extends Exception implements SystemIDs {

    /**
     * Field defining the className of the <code>Exception</code> wrapped.
     */
    protected    String   originExceptionName = null;

    /**
     * Field defining the className of the <code>Exception</code> extending this class.
     */
    protected    String   thisExceptionName = null;

    /**
     * Field defining the code, represented by the exception instance.
     */
    protected int errorCode = 0;

    /**
     * Standard constructor of CompassException.
     */
    public CompassException(){
        super();
    }

    /**
     * Constructor for an error message number, defined by an integer.
     * @param pErrorCode An integer value representing the error code.
     */
    public CompassException(int pErrorCode) {
        super();

        // Only codes above 0 add a text header in getErrorMessage.
        setErrorCode( pErrorCode );
    }

    /**
     * Standard constructor for an error message number, defined by an integer
     * combined with the explicit error message stated by a String value.
     * @param pErrorCode An integer value representing the error code.
     * @param pExceptionMessage A String value covering the message to be related to this <code>Exception</code>.
     */
    public CompassException(int pErrorCode, String pExceptionMessage) {
        super(pExceptionMessage);

        setErrorCode( pErrorCode );
    }

    /**
     * Constructor for the error message number, defined by an integer, combined with the explicit error
     * message, stated by a String value, and an inner <code>Exception</code> delegated to this instance.
     * @param pErrorCode An integer value representing the error code.
     * @param pExceptionMessage A String value covering the message to be related to this <code>Exception</code>.
     * @param pInnerException A inner <code>Exception</code> held inside the wrapper <code>Exception</code>.
     */
    public CompassException(int pErrorCode, String pExceptionMessage, Throwable pInnerException) {
        super( pExceptionMessage, pInnerException );

        setErrorCode(pErrorCode);
    }

    /**
    * Standard constructor  for an explicit error message stated by a String value.
    * @param pExceptionMessage A String covering the message to be related to this <code>Exception</code>.
    */
    public CompassException(String pExceptionMessage) {
        super( pExceptionMessage );
    }

    /**
     * Constructor for an explicit error message stated by a String value combined with an inner <code>Exception</code>
     * delegated to this instance.
     * @param pExceptionMessage A String covering the message to be related to this <code>Exception</code>.
     * @param pInnerException A inner <code>Exception</code> held inside the <code>Exception</code> wrapper.
     */
    public CompassException(String pExceptionMessage, Throwable pInnerException) {
        super( pExceptionMessage, pInnerException );
    }

    /**
     * Returns the numeric code for the error message. <code> 0 </code> represents an instance without
     * an additional error code.
     * @return the numeric code for the Error Message.
     */
    public int getErrorCode() {
        return errorCode;
    }
    
    /**
     * Returns the text of the <code>Exception</code>, defined by an error code if available,
     * and the <code>Throwable</code> message.
     * 
     * @return The complete <code>Exception</code> message of the instance.
     */
    private String getErrorMessage() {

        String errorMessage;
        if  (   getErrorCode() > 0 ) {
            String errorHeader;
            try {
                // Codes above 0 index the errorTexts table directly; a code past its end is caught
                // and reported as "Unknown Error Code".
                errorHeader = ErrorMessages.errorTexts[getErrorCode()];
            } catch ( IndexOutOfBoundsException noArrayException ) {
                errorHeader = "Unknown Error Code";
            }
            // The trailing space separates the header from the message, e.g. header "X" and
            // message "m" give "X m".
            errorMessage = errorHeader + " ";
        } else {
            errorMessage = "";
        }
        String message = this.getMessage();
        // A null message adds nothing, so a code-less instance without a message yields "".
        if  ( message != null ) {
            errorMessage += message;
        }
        
        return errorMessage;
    }

    /**
     * Returns the complete Exception message combined with the message of the inner <code>Exception</code>.
     *
     * @param      newline The character or character sequence for the internal "new line" string to be used.
     * @param      padding The padding string to be used for the content.
     * @return     The full<code>Exception</code> message composed of this object and the enclosed inner <code>Exception</code>.
     */
    public String getExceptionMessage(String newline, String padding) {
        String text = padding + this.getClass().toString() + newline;
        // getErrorMessage never returns null, so the "[]" branch is not reached.
        if (getErrorMessage() != null) {
            text = text +  padding +"["+getErrorMessage()+"]" + newline;
        } else {
            text = text + padding + "[]" + newline;
        }
        Throwable cause = getCause ();
        if (cause != null ) {
            // Only the direct cause is shown; deeper causes in the chain are left out.
            text += padding + "<-- " + cause.getClass().toString() + newline;
            String causeMsg = cause.getMessage();
            if (causeMsg != null) {
                text += padding + "    [" + causeMsg + "]" + newline;
            } else {
                text +=  padding + "[] " + newline ;
            }
        }

        return text;
    }

    /**
     * A static method to get the message and the shortened stack trace of an <code>Exception</code>.
     *
     * @param anException the Exception to be applied on
     *
     * @return a <code>String</code> with the shortened stack trace
     */
    public static String getShortStackTrace( Throwable anException ) {
        String stackTrace = null;
        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter( stringWriter );
            // Prints the full trace into memory so it can be filtered line by line.
            anException.printStackTrace( printWriter );
            stackTrace = stringWriter.toString();
            stringWriter.close();
            printWriter.close();
        } catch ( Exception ex ) {
            // ARGH. It would be rather nasty our job went down for this
        }

        String exceptionMsg = anException.getMessage();
        // Message appears only sometimes, hence it is catered for vice versa
        if ( exceptionMsg == null ) {
            exceptionMsg = "";
        } else {
            exceptionMsg += '\n';
        }

        // Parsing step, keep only the lines that mention com.cr.compass.
        StringReader readString = new StringReader( stackTrace );
        BufferedReader compassStackTraceReader = new BufferedReader( readString );
        String line = null;
        // we don't really know how long the stack trace is
        boolean continueLoop = true;
        // Reads at most 101 lines of the trace; frames beyond that are left out.
        int maxNumberOfIterations = 100;
        String compassErrorMessage = new String();
        do {
            try {
                line = compassStackTraceReader.readLine();
            } catch ( IOException readerException ) {
                // should not happen - return the lines collected so far
                return compassErrorMessage;
            }
            if ( line == null ) {
                continueLoop = false;
            } else {
                // the heading of every line is a tab
                if ( ( line.length() > 0 ) && ( line.charAt( 0 )  == '\t' ) ) {
                    line = line.substring( 1 );
                }

                // we accept only local Compass calls
                if ( line.indexOf( "com.cr.compass." ) != -1 ) {
                    compassErrorMessage += line + '\n';
                }
            }
        } while ( ( --maxNumberOfIterations >= 0 ) && ( continueLoop ) );
        readString.close();

        // The message comes first on its own line, followed by the kept frames.
        return exceptionMsg + compassErrorMessage;
    }

    /**
     * Empty entry point.
     *
     * @param args <code>String</code> Command line parameter from the native OS.
     */
    public static void main(String[] args) {
    }

    /**
     * Setter for the <code>Exception</code>'s error code.
     * @param     newErrorCode The new numeric id.
     */
    protected void setErrorCode(int newErrorCode) {

        // Codes are not checked here; the range is only checked when the text is looked up.
        errorCode = newErrorCode;
    }
    
    /**
     * Getting the information covered by this <code>Exception</code> instance as a String.
     * This value comprehends the <code>Class</code> name of the instance plus
     * the error message if available.
     *
     * @return     the detailed information of this <code>Exception</code>.
     */
    @Override
    public String toString() {
        // Always gives the class name followed by ": " and the message, even when the message is
        // empty.
        String text = this.getClass().getName();
        String errorMessage = getErrorMessage();
        if ( errorMessage != null ) {
            text += ": " +errorMessage;
        }
        return text;
    }

}
