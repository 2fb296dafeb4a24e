/*
 * Reports an unexpected exception to the user: beeps when a component is given, prints the
 * exception text and a short stack trace to standard output, logs the exception through JLog, and
 * asks whether to terminate, exiting with status -1 if the user agrees.
 */
package com.cr.compass.maintenance.util;

import com.cr.compass.exception.CompassException;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.constants.SystemIDs;

import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.JOptionPane;

public class RuntimeExceptionHandler implements SystemIDs{

    private RuntimeExceptionHandler() {
    }

    public static void handleException(Component cmp, Exception ex) {
        if (cmp != null) {
            Toolkit toolkit = cmp.getToolkit();
            toolkit.beep();
        }

        String stackTraceString = CompassException.getShortStackTrace(ex);
        String exceptionMsg = ex.toString();
        if (exceptionMsg == null) {
            exceptionMsg = " ";
        }
        String msgStack = "ExceptionMsg:" + exceptionMsg + "\n" + stackTraceString;

        System.out.println(msgStack);

        JLog.exception(ex);


        String errorTitle = "Error in Compass-Maint";
        // JOptionPane.YES_OPTION and OK_OPTION share the value 0, so pressing Yes passes this
        // test.
        if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(
                cmp,
                msgStack + "\nTerminate Compass Maintenance?",
                errorTitle,
                JOptionPane.YES_NO_OPTION)) {
            System.exit(-1);
        }
    }
}
