package com.cr.compass.exception;

import com.cr.compass.log.JLog;

/**********************************************************************************************************************
 * The DefaultFatalExceptionListener is the simple Exception Listener of the Compass system, handling
 * all <code>Exception</code>s for which no other <code>ExceptionListener</code> is registered
 * at the <code>FatalExceptionManager</code>. It only logs the <code>Exception</code>.
 *
 * @see        LightModeFatalExceptionListener
 * @see        CompassFatalException
 *
 * @see        CaseInformationListener
 * @see        CaseOperationExceptionListener
 *
 * @see        MaintCompassExceptionListener
 *
 * @see        FatalExceptionManager
 *********************************************************************************************************************/
public class DefaultFatalExceptionListener implements ExceptionListener {

    /**
     * The private constructor leaves the static singleton as the only instance.
     */
    private DefaultFatalExceptionListener() {
        super();
    }
    
    /**
     * Logs the message details wrapped in the Exception.
     * @param   compassException The raised unhandled <code>Exception</code>.
     * @param   t The <code>Thread</code> the <code>Exception</code> has been raised in.
     */
    @Override
    public void handleException(CompassException compassException, Thread t) {
        // log message
        JLog.exception(compassException);
    }

    private static DefaultFatalExceptionListener singletonInstance;

    /**
     * The getSingletonInstance class method is the only access to the instance 
     * of the <code>DefaultFatalExceptionListener</code>.
     *
     */

    public static DefaultFatalExceptionListener getSingletonInstance(){
        // Set by the static initializer when the class loads, so this never returns null.
        return singletonInstance;
    }

    static {
        // FatalExceptionManager.init uses this instance as its fallback listener.
        singletonInstance = new DefaultFatalExceptionListener();
    }

    /**
     * The singleton method is the only access to the instance 
     * of the <code>DefaultFatalExceptionListener</code>.
     *
     */

    public static DefaultFatalExceptionListener singleton(){
        // Same instance as getSingletonInstance.
        return singletonInstance;
    }
}
