package com.cr.compass.exception;

import com.cr.compass.log.JLog;

/**********************************************************************************************************************
 * The CaseOperationExceptionListener is the exception listener which logs the passed exception
 * and rethrows it wrapped into a <code>CompassOperationRuntimeException</code>, so the operation flow
 * is stopped at the level where this runtime exception is caught.
 *********************************************************************************************************************/
public class CaseOperationExceptionListener implements ExceptionListener {

    /**
     * The private constructor keeps the static singleton as the only instance.
     */
    private CaseOperationExceptionListener() {
        super();
    }
   
    /**
     * Logs the exception and rethrows it as <code>CompassOperationRuntimeException</code>.
     * 
     * @param   compassException The raised <code>Exception</code>.
     * @param   t The <code>Thread</code> the <code>Exception</code> has been raised in.
     */
    @Override
    public void handleException(CompassException compassException, Thread t) {
        // log message
        JLog.exception(compassException);
        
        // Control does not return to the caller; the checked exception leaves as an unchecked
        // wrapper that is unwound to the level catching CompassOperationRuntimeException.
        throw new CompassOperationRuntimeException(compassException);
    }

    private static CaseOperationExceptionListener singletonInstance;

    /**
     * The getSingletonInstance class method is the only access to the instance 
     * of the <code>CaseOperationExceptionListener</code>.
     *
     */

    public static CaseOperationExceptionListener getSingletonInstance(){
        // Never null, because the static initializer fills the field when the class is loaded.
        return singletonInstance;
    }

    static {
        singletonInstance = new CaseOperationExceptionListener();
    }

    /**
     * The singleton method is the only access to the instance 
     * of the <code>CaseOperationExceptionListener</code>.
     *
     */

    public static CaseOperationExceptionListener singleton(){
        // Returns the same instance as getSingletonInstance.
        return singletonInstance;
    }

}
