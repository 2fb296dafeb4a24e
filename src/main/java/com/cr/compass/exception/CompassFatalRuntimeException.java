package com.cr.compass.exception;

/**********************************************************************************************************************
 * The CompassFatalRuntimeException is an unchecked <code>Exception</code> to enable to throw a fatal
 * Compass <code>Exception</code> to the desired level within the application flow to stop the flow at the
 * appropriate level.
 *
 * @see      CompassFatalException
 * @see      CompassOperationRuntimeException
 * @see      LightModeFatalExceptionListener
 *********************************************************************************************************************/
public class CompassFatalRuntimeException extends RuntimeException {

	 /** The internally used <code>Exception</code> delivered. */
	 private CompassException   fatalException;


    /**
     * Constructor taking the content <code>CompassException</code>
     * to be stored in this wrapper object.
     *
     * @param aException the fatal exception to be stored.
     */
    public CompassFatalRuntimeException( CompassException aException ) {
        // The wrapped exception is not passed to RuntimeException as its cause, so getCause
        // returns null and it can only be read through getException.
        this.fatalException = aException;
    }

    /**
     * Getter for the internally used <code>Exception</code>
     * delivered to the level where it is caught in case of an error.
     *
     * @return     The internal stored <code>Exception</code> of this object.
     */
    public CompassException getException() {
        // This is the only way to reach the original CompassException from the caught runtime
        // exception.
        return this.fatalException;
    }

    /**
     * Setting the internally stored <code>Exception</code>.
     * @param newException as the <code>CompassException</code> wrapped in this object.
     */
    public void setException( CompassException newException ) {
        // Replaces the wrapped exception; whoever catches the wrapper later sees the new value.
        this.fatalException = newException;
    }

}
