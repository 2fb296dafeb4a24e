package com.cr.compass.exception;

import com.cr.compass.log.JLog;

import java.util.Iterator;
import java.util.List;

/**********************************************************************************************************************
 * The CaseInformationListener implements the <code>ExceptionListener</code> interface to collect
 * all <code>Exception</code>s passed to it by caching them per thread to be retrieved later on.
 * <code>Exception</code>s which are not of the <code>CompassInformation</code> type are logged as well.
 * 
 * @see        DefaultFatalExceptionListener
 * @see        LightModeFatalExceptionListener
 *********************************************************************************************************************/

public class CaseInformationListener implements ExceptionListener {
    
    /** Internally used <code>List</code> for storing the generated <code>CaseInformation</code>s. */
    private ThreadWarningList   infos;

    /**
     * Constructor of the CaseInformationListener class.
     */

    public CaseInformationListener() {
        super();
        // The ThreadWarningList gives every thread its own list, so entries added in one thread
        // are never seen from another.
        infos = new ThreadWarningList();
    }
    
    /**
     * Getting all <code>CaseInformation</code>s contained within the listener for the current thread.
     * @return The iterator over all <code>CaseInformation</code>s.
     */

    public Iterator<CompassException> getOperationInformations() {
        // Returns only the calling thread's list; the iterator is live over it, so adding entries
        // while iterating can fail.
        List<CompassException> list = infos.getList();
        Iterator<CompassException> iter = list.iterator();
        return(iter);
    }

    /**
     * Method to be called on occurance of a <code>CompassException</code>.
     * 
     * @param   compassException The raised unhandled <code>Exception</code> to be captured.
     * @param   t The <code>Thread</code> the <code>Exception</code> has been raised in.
     */

    @Override
    public void handleException(CompassException compassException, Thread t) {
        // Every exception is stored, whether or not it is logged below.
        infos.getList().add(compassException);

        //log the exception, if it is not of type information
        //which means that it is considered a real exception, not just a user support
        if (!(compassException instanceof CompassInformation)) {

            // log message
            JLog.exception(compassException);
        }
    }
    
    /**
     * Clears the <code>CaseInformation</code>s of the current thread.
     */

    public void resetOperationInformations() {
        // Clears only the calling thread's entries; lists of other threads stay as they are.
        infos.getList().clear();
    }
}
