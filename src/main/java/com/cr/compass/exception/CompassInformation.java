package com.cr.compass.exception;

/***********************************************************************************************************************
 * The CompassInformation Exception is the user notification, considered as the most silent
 * type of Exception within the Compass system.
 *
 * @see        CompassException
 * @see        CompassFatalRuntimeException
 * @see        CompassOperationRuntimeException
 * @see        CompassWarning
 * @see        CaseInformationListener
 * @see        CaseOperationExceptionListener
 **********************************************************************************************************************/
public class CompassInformation extends CompassException {

    /**
     * Carries only a message and an error code of 0; CaseInformationListener stores instances of
     * this type without logging them.
     */
    public CompassInformation(String infoMsg) {
        super( infoMsg ) ;
    }
}
