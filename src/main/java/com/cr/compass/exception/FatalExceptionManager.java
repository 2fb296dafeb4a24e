package com.cr.compass.exception;

import java.util.HashMap;

/**********************************************************************************************************************
 * The FatalExceptionManager class is the core of the Compass exception handling.
 * <p> The <code>FatalExceptionManager</code> searches the <code>ExceptionListener</code> registered for the
 * exact class of the <code>Exception</code> to be handled. If no listener is registered for this class,
 * the <code>DefaultFatalExceptionListener</code> is used. </p>
 *
 * @see        DefaultFatalExceptionListener
 * @see        LightModeFatalExceptionListener
 *
 * @see        CaseOperationExceptionListener
 * @see        CaseInformationListener
 *
 * @see        ExceptionListener
 *
 * @see        CompassException
 * @see        CompassFatalException
 * @see        CompassFatalRuntimeException
 *********************************************************************************************************************/
public class FatalExceptionManager {

    /** Static field storing the FatalExceptionManager instance (singleton). */
    private static FatalExceptionManager instance = null;

    /**
     * The internal field mapping the <code>Exception</code> types onto the listeners registered for them.
     */
    private HashMap<Class<?>, ExceptionListener> typeMap = null;

    /**
     * The internal field storing the default <code>ExceptionListener</code> of this class.
     */
    private DefaultFatalExceptionListener defaultExceptionListener = null;

    /**
     * Private constructor. Used only to guarantee that there is exactly
     * one instance in each Java Virtual Machine.
     *
     */
    private FatalExceptionManager() {
        super();
    }

    /**
     * Adds an <code>ExceptionListener</code> for an <code>Exception</code> type.
     * A listener already registered for this type is replaced.
     *
     * @param     exceptionType The exception type, that should be handled
     *                                              by the <code>ExceptionListener</code> to be registered.
     * @param     listener          The <code>ExceptionListener</code> for this <code>Exception</code> type.
     */
    public void addListener(Class exceptionType, ExceptionListener listener) {
        // Lookup is by the exact class, so a listener registered for a superclass is not used for
        // its subclasses.
        typeMap.put(exceptionType, listener);
    }


    /**
     * Changes the <code>ExceptionListener</code> registered for an <code>Exception</code> type.
     * The update is done by removing and adding the <code>ExceptionListener</code> registered.
     *
     * @param     exceptionType The exception type, that should be handled
     *                                              by the <code>ExceptionListener</code> to be registered.
     * @param     newListener The new <code>ExceptionListener</code> for this <code>Exception</code>.
     */
    public void changeListener(Class exceptionType, ExceptionListener newListener) {
        // Gives the same result as a single put.
        typeMap.remove(exceptionType);
        typeMap.put(exceptionType, newListener);
    }

    /**
     * The getInstance class method returns the one allowed instance of class
     * <code>FatalExceptionManager</code>, creating and initialising it on first use.
     *
     * @return     Returns the <code>FatalExceptionManager</code> instance.
     */
    public static FatalExceptionManager getInstance() {
        // Not synchronized, so concurrent first calls can each create and initialize a separate
        // manager.
        if (instance == null) {
            instance = new FatalExceptionManager();
            instance.init();
        }
        return instance;
    }


    /**
     * Gets the <code>ExceptionListener</code> registered for an <code>Exception</code> type.
     *
     * @param     exceptionType The exception type, whose listener should be returned.
     * @return    The <code>ExceptionListener</code> for this <code>Exception</code> type.
     */
    public ExceptionListener getListener(Class exceptionType) {
        // Returns null when nothing is registered; handle falls back to the default listener in
        // that case.
        return typeMap.get(exceptionType);
    }

    /**
     * Main method to be called by other objects to handle a certain <code>Exception</code>.
     *
     * @param exception The occurred <code>Exception</code> to be processed.
     */

    public static void handle(CompassException exception){

        // Any runtime exception thrown by the chosen listener passes straight through to the
        // caller.
        FatalExceptionManager.getInstance().handleInternal(exception);

    }

    /**
     * Internal implementation of the <code>handle</code> method.
     *
     * @param exception The occurred <code>Exception</code> to be processed.
     */
    private void handleInternal(CompassException exception) {

        // The calling thread is passed on, so per-thread listeners store the exception for that
        // thread.
        Thread t = Thread.currentThread();

        //find right listener for exception type
        ExceptionListener listener = typeMap.get(exception.getClass());

        // if no listener is set for this exception, the DefaultFatalExceptionListener has to be used
        if (listener == null) {
            // Subclasses without their own registration end up here, because the lookup is by
            // exact class only.
            listener = defaultExceptionListener;
        }

        listener.handleException(exception, t);
    }

    /**
     * Initiation of the instance: creates the empty listener map and sets the default listener.
     *
     */
    private void init() {
        typeMap = new HashMap<>();

        // Registrations made before init would be lost, which getInstance prevents by calling init
        // immediately.
        defaultExceptionListener = DefaultFatalExceptionListener.singleton();
    }

    /**
     * Removes the <code>ExceptionListener</code> registered for a certain type.
     *
     * @param     exceptionType The exception type, whose listener should be removed.
     */
    public void removeListener(Class exceptionType) {
        // Removing a key that is absent is harmless either way.
        if (typeMap.get(exceptionType) != null)
            typeMap.remove(exceptionType);
    }

}
