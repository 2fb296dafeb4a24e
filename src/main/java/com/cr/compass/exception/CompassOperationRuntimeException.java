package com.cr.compass.exception;

/**********************************************************************************************************************
 * The CompassOperationRuntimeException is an unchecked <code>Exception</code> to enable to throw a minor
 * Compass <code>Exception</code> to the desired level within the application flow to stop the flow at the
 * appropriate level.
 *
 * @see      CaseOperationExceptionListener
 * @see      CompassOperationException
 * @see      CompassFatalRuntimeException
 *********************************************************************************************************************/
public class CompassOperationRuntimeException extends RuntimeException {

	 /** The internally used <code>Exception</code> delivered. */
	 private CompassException operationException;


    /**
     * Constructor taking the content <code>CompassException</code>
     * to be stored in this wrapper object.
     *
     * @param aException the exception to be stored.
     */
    public CompassOperationRuntimeException( CompassException aException ) {
        // The wrapped exception is not registered as the cause, so getCause returns null; use
        // getException to reach it.
        this.operationException = aException;
    }

    /**
     * Getter for the internally used <code>Exception</code>
     * delivered to the level where it is caught in case of an error.
     *
     * @return     The internal stored <code>Exception</code> of this object.
     */
    public CompassException getException() {
        // Lets the catching level reach the original exception and its error code.
        return this.operationException;
    }

    /**
     * Setting the internally stored <code>Exception</code>.
     * @param newException as the <code>CompassException</code> wrapped in this object.
     */
    public void setException( CompassException newException ) {
        // Replaces the wrapped exception in place.
        this.operationException = newException;
    }

}
