package com.cr.compass.exception;

/***********************************************************************************************************************
 * The EventDispatchExceptionHandler14 delegates uncaught <code>Exception</code>s, wrapped into a
 * <code>CompassFatalException</code>, to the <code>FatalExceptionManager</code>.
 *
 * @see        LightModeFatalExceptionListener
 * @see        DefaultFatalExceptionListener
 *
 * @see        CompassFatalRuntimeException
 * @see        CompassOperationRuntimeException
 * @see        FatalExceptionManager
 *
 * @see        CompassFatalException
 * @see        CompassOperationException
 *
 * @see        CompassException
 * @see        ErrorMessages
 *********************************************************************************************************************/
public class EventDispatchExceptionHandler14 implements Thread.UncaughtExceptionHandler {

    /**
     * The handling method of the class delegating the exception to be handled by the
     * <code>FatalExceptionManager</code>.
     *
     * @param   aThrowable as the <code>Exception</code> or unmanaged <code>Error</code> to be handled.
     */
    public void handle( Throwable aThrowable ) {
        // Errors as well as exceptions are wrapped as fatal and passed to the listener registered
        // for CompassFatalException.
        FatalExceptionManager.handle(new CompassFatalException( aThrowable ) );
    }



    /**
     * The handling method of the class which delegates the exception to be handled by the
     * <code>FatalExceptionManager</code>.<br/>
     * This method serves for <code>java.lang.Thread.UncaughtExceptionHandler</code>.
     * 
     * @param   t The <code>Thread</code> the <code>Throwable</code> has been thrown in.
     * @param   aThrowable The uncaught <code>Throwable</code>.
     */
    @Override
    public void uncaughtException(Thread t, Throwable aThrowable) {
	  // Runs on the thread that is dying; if the listener registered for CompassFatalException
	  // throws, that exception is ignored by the JVM.
	  FatalExceptionManager.handle(new CompassFatalException( aThrowable ) );
    }
}
