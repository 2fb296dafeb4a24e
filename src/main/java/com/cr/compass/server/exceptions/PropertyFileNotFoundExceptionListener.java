/*
 * Logs every exception it receives and ends the JVM with status 1 when the exception is a
 * CompassPropertyFileException; other exceptions are only logged. Run mode 0 counts as GUI mode,
 * where the error title and exception are shown through an InsidersMessageDisplay. In any other
 * mode the cause's stack trace is printed instead.
 */
package com.cr.compass.server.exceptions;

import com.cr.compass.exception.CompassException;
import com.cr.compass.exception.CompassPropertyFileException;
import com.cr.compass.exception.ExceptionListener;
import com.cr.compass.log.JLog;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;
import com.cr.compass.server.RexServer;

import javax.swing.JFrame;

public class PropertyFileNotFoundExceptionListener
        implements
            ExceptionListener
{

    private String propertyFileName;
    private String errorTitle;
    private InsidersMessageDisplay insidersMessageDisplay;
    /**
     * 0 selects the GUI branch; the two-argument constructor never sets this field, so it stays 0.
     */
    private int runMode;
    private JFrame gui;

    /**
     * 
     * @param propertyFileName
     * @param errorTitle
     */
    public PropertyFileNotFoundExceptionListener(String propertyFileName,
            String errorTitle)
    {
        this.propertyFileName = propertyFileName;
        this.errorTitle = errorTitle;
    }

    public PropertyFileNotFoundExceptionListener(JFrame gui,
            String propertyFileName, String errorTitle, RexServer server)
    {
        this(propertyFileName, errorTitle);
        this.gui = gui;
        // The server's run mode, read once here, decides later whether errors are shown or
        // printed.
        runMode = server.getRunMode();
        System.out.println("RunMode:"
                + ((runMode == 0) ? "GUIMODE" : "TXTMODE"));

        if (runMode == 0)
        {
            // Only GUI mode gets a display, bound to the given frame.
            insidersMessageDisplay = new InsidersMessageDisplay(gui, true);
        }
    }

    /**
     * terminate the program if this is a property file exception.
     * 
     * @param cex
     * @param exceptionThread
     * @see com.cr.compass.exception.ExceptionListener#handleException(com.cr.compass.exception.CompassException, java.lang.Thread)
     */
    @Override
    public void handleException(CompassException cex, Thread exceptionThread)
    {
        // Logging comes first for every exception, whatever its type.
        JLog.exception(cex);
        if (cex instanceof CompassPropertyFileException)
        {
            System.out.println("RunMode:"
                    + ((runMode == 0) ? "GUIMODE" : "TXTMODE"));

            if (runMode == 0)
            {
                // With the one-argument-pair constructor runMode stays 0 but no display is
                // created, so the message is only logged.
                if (insidersMessageDisplay != null)
                {
                    insidersMessageDisplay.showMessages(errorTitle, cex);
                }

            }
            else
            {
                System.out.println("Error Accessing PropertyFile ");
                // Prints the underlying cause's trace to standard error.
                cex.getCause().printStackTrace();
            }
            // Both branches end here with exit status 1.
            System.exit(1);
        }
    }

    /**
     * @param args
     */
    public static void main(String[] args)
    {
    }

}
