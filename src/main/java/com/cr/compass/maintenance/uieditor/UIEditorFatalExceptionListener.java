package com.cr.compass.maintenance.uieditor;

import com.cr.compass.exception.CompassException;
import com.cr.compass.exception.ExceptionListener;
import com.cr.compass.log.JLog;

/**
 * Listener for fatal exceptions of the editor.
 */
public class UIEditorFatalExceptionListener implements ExceptionListener {

	/** Handles a captured exception.
	 * Logs the exception.
	  *
	  * @param               exc - a fatal exception
	  * @param               thread - the thread the exception occurred in.
	  */
	public void handleException(CompassException exc, Thread thread){

		// Only logs; the thread argument is not used.
		JLog.exception(exc);
	}
}
