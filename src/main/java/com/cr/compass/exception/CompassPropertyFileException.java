package com.cr.compass.exception;

/***********************************************************************************************************************
 * This is the <code>CompassPropertyFile</code> implementation of the super class
 * <code>CompassFatalException</code>.
 * 
 * @see        CompassFatalException
 * @see        CompassException 
 * @see        ErrorMessages
 **********************************************************************************************************************/

public class CompassPropertyFileException extends CompassFatalException {

	/**
     * Constructor for CompassPropertyFileException
     */
    public CompassPropertyFileException() {
        super();
    }

    /**
     * Constructor for CompassPropertyFileException
     *
     * @param     pArgError Integer value carrying the error code of the error situation.
     */
    public CompassPropertyFileException(int pArgError) {
        // Inherits the fatal classification; the code is resolved through ErrorMessages.
        super(pArgError);
    }

    /**
     * Constructor for CompassPropertyFileException
     *
     * @param     pArgError Integer value carrying the error code of the error situation.
     * @param     pArgAdditionalInformation String value carrying additional information and context details.
     */
    public CompassPropertyFileException(int pArgError, String pArgAdditionalInformation) {
        // The additional text follows the header derived from the error code.
        super(pArgError, pArgAdditionalInformation);
    }

    /**
     * Constructor for CompassPropertyFileException
     *
     * @param     pArgError Integer value carrying the error code of the error situation.
     * @param     pArgAdditionalInformation String value carrying additional information and context details.
     * @param     pArgWrapedException Exception value to be wrapped.
     */
    public CompassPropertyFileException(int pArgError, String pArgAdditionalInformation, Throwable pArgWrapedException) {
        // Keeps the code, the text and the wrapped cause together.
        super(pArgError, pArgAdditionalInformation, pArgWrapedException);
    }

    /**
     * Constructor for CompassPropertyFileException
     *
     * @param     pArgError Integer value carrying the error code of the error situation.
     * @param     pArgWrapedException Exception value to be wrapped.
     */
    public CompassPropertyFileException(int pArgError, Throwable pArgWrapedException) {
        // Resolves to the superclass constructor that uses an empty message, so only the code and
        // the cause describe the error.
        super(pArgError, pArgWrapedException);
    }

    /**
     * Constructor for CompassPropertyFileException
     *
     * @param     pArgAdditionalInformation String value carrying additional information and context details.
     */
    public CompassPropertyFileException(String pArgAdditionalInformation) {
        // The error code stays 0.
        super(pArgAdditionalInformation);
    }

    /**
     * Constructor for CompassPropertyFileException
     *
     * @param     pArgAdditionalInformation String value carrying additional information and context details.
     * @param     pArgWrapedException Exception value to be wrapped.
     */
    public CompassPropertyFileException(String pArgAdditionalInformation, Throwable pArgWrapedException) {
        // Combines the text with the wrapped cause while the code stays 0.
        super(pArgAdditionalInformation, pArgWrapedException);
    }

    /**
     * Constructor for CompassPropertyFileException
     *
     * @param     pArgWrapedException Exception value to be wrapped.
     */
    public CompassPropertyFileException(Throwable pArgWrapedException) {
        // The message becomes "" and the cause carries the detail.
        super(pArgWrapedException);
    }

}
