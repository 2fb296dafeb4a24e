package com.cr.compass.exception;

/***********************************************************************************************************************
 * The ExceptionListener is the interface for the listeners handling <code>CompassException</code>s.
 * The <code>FatalExceptionManager</code> looks up the listener registered for the type of the
 * <code>Exception</code> and uses a default listener if none is registered.
 *
 * @see        FatalExceptionManager
 * @see        DefaultFatalExceptionListener
 *
 * @see        CaseInformationListener
 * @see        CaseOperationExceptionListener
 *
 * @see        CompassOperationRuntimeException
 * @see        CompassFatalRuntimeException
 *
 * @see        MaintCompassExceptionListener
 *
 * @see        CompassException
 *********************************************************************************************************************/
public interface ExceptionListener {

    /**
     * Implementations may return normally or throw an unchecked exception to stop the caller's
     * flow.
     */
    void handleException(CompassException compassException, Thread t);

}
