package com.cr.compass.exception;

import com.cr.compass.log.JLog;

/**********************************************************************************************************************
 * The LightModeFatalExceptionListener does NOT show a dialog when an <code>Exception</code> is handled.
 * Instead it logs the <code>Exception</code> using JLog and rethrows it wrapped into a
 * <code>CompassFatalRuntimeException</code> to abort the running operation.
 *
 * @see        FatalExceptionManager
 *
 * @see        CaseOperationExceptionListener
 * @see        CaseInformationListener
 *
 * @see        CompassFatalException
 * @see        CompassOperationException
 *
 * @see        CompassFatalRuntimeException
 *
 * @see        MaintCompassExceptionListener
 *********************************************************************************************************************/
public class LightModeFatalExceptionListener implements ExceptionListener {
    

    /**
     * The private constructor leaves the singleton as the only instance.
     */
    private LightModeFatalExceptionListener() {
        super();
    }

    /**
     * Logs the message details wrapped in the Exception and rethrows it as <code>CompassFatalRuntimeException</code>.
     * @param   compassException The raised unhandled <code>Exception</code>.
     * @param   t The <code>Thread</code> the <code>Exception</code> has been raised in.
     */
    @Override
    public void handleException( CompassException compassException, Thread t ) {

        // log message
        JLog.exception(compassException);

        // The caller never gets control back normally; the flow unwinds up to where
        // CompassFatalRuntimeException is caught.
        throw new CompassFatalRuntimeException( compassException );
    }

    private static LightModeFatalExceptionListener singletonInstance;

    /**
     * The getSingletonInstance class method is the only access to the instance 
     * of the <code>LightModeFatalExceptionListener</code>.
     *
     */

    public static LightModeFatalExceptionListener getSingletonInstance(){
        // Set when the class loads, so this never returns null.
        return singletonInstance;
    }

    static {
        // Created eagerly so the singleton is available before any exception is handled.
        singletonInstance = new LightModeFatalExceptionListener();
    }

    /**
     * The singleton method is the only access to the instance 
     * of the <code>LightModeFatalExceptionListener</code>.
     *
     */
    public static LightModeFatalExceptionListener singleton(){
        // Same instance as getSingletonInstance.
        return singletonInstance;
    }


}
