package com.cr.compass.exception;

import com.cr.compass.log.JLog;

import java.util.Iterator;
import java.util.List;

/**********************************************************************************************************************
 * The CaseWarningListener implements the <code>ExceptionListener</code> interface to collect
 * all <code>Exception</code>s passed to it by caching them per thread to be retrieved later on.
 *
 * @see        DefaultFatalExceptionListener
 * @see        LightModeFatalExceptionListener
 *********************************************************************************************************************/

public class CaseWarningListener implements ExceptionListener {

    /** Internally used <code>List</code> for storing the generated warnings. */
    private ThreadWarningList   warnings;

    /**
     * Constructor of the CaseWarningListener class.
     */
    public CaseWarningListener() {
        super();
        // Each thread collects its warnings separately through the ThreadLocal list.
        warnings = new ThreadWarningList();
    }

    /**
     * Getting all <code>CaseWarnings</code>s contained within the listener for the current thread.
     * @return The iterator allowing the processing of all <code>Exceptions</code>, contained.
     */

    public Iterator<CompassException> getOperationWarnings() {
        // Iterates over the calling thread's list only, and the iterator is backed by the live
        // list.
        List<CompassException> list = warnings.getList();
        Iterator<CompassException> iter = list.iterator();

        return(iter);
    }

    /**
     * @param   compassException The raised unhandled <code>Exception</code> to be internally buffered.
     * @param   t The <code>Thread</code>, the <code>Exception</code> has been thrown inside.
     */
    @Override
    public void handleException(CompassException compassException, Thread t) {
        // The exception is buffered before it is logged, so both warnings and other exceptions end
        // up in the list.
        warnings.getList().add(compassException);

        //warnings are logged as warning, all other exceptions with full details
        if (compassException instanceof CompassWarning) {

            // log message
            JLog.warning(compassException.toString());
        } else {
            // log message
            JLog.exception(compassException);
        }

    }

    /**
     * Clears the <code>Exception</code> buffer of the current thread.
     */

    public void resetOperationWarnings() {
        // Only the current thread's buffer is emptied.
        warnings.getList().clear();
    }
}
