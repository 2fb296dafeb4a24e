package com.cr.compass.exception;

import com.cr.compass.log.JLog;

import java.awt.Window;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**********************************************************************************************************************
 * The MaintCompassExceptionListener is the Maintenance version of a listener
 * which logs the <code>Exception</code> and shows it in a confirm dialog, asking the user
 * whether the Compass Maintenance is to be terminated.
 *
 * @see        FatalExceptionManager
 * @see        ExceptionListener
 * @see        DefaultFatalExceptionListener
 *
 * @see        CompassFatalException
 * @see        CompassFatalRuntimeException
 * @see        CompassOperationException
 * @see        CompassOperationRuntimeException
 *
 * @see        CompassException
 *********************************************************************************************************************/
public class MaintCompassExceptionListener implements ExceptionListener {

    /** Field defining the main frame, over which the dialog is shown. */
    private Window mainFrame = null;


    /**
     * Constructor with the window delegated into it.
     * @param mainWindow The parent window of the dialog.
     */
    public MaintCompassExceptionListener(Window mainWindow) {
        // A null window is allowed; JOptionPane then centers the dialog on the screen.
        super();
        setMainFrame(mainWindow);
    }

    /**
     * Fetch the frame that this dialogue is based on.
     * @return The parent window of the dialog.
     */
    public Window getMainFrame() {
        return mainFrame;
    }

    /**
     * Blocks the calling thread until the user answers the dialog; a Yes answer exits the JVM.
     */
    @Override
    public void handleException(final CompassException exceptionObject, Thread t) {

        // log message
        JLog.exception(exceptionObject);


        // the dialog has to be shown on the event dispatch thread
        Thread dialogThread = new Thread() {

            @Override
            public void run() {
                // The message lists the cause, then toString, then the Compass-only stack frames.
                String message = "";

                //Get the possible cause
                if(exceptionObject.getCause() != null){
                    message+= "OriginExceptionMsg:" + exceptionObject.getCause().toString() + "\n";
                }

                // We replace the complete stack trace with just the COMPASS specific bits
                message += exceptionObject.toString() + "\n" + com.cr.compass.exception.CompassException.getShortStackTrace( exceptionObject );

                // A reply of 0 is YES_OPTION.
                int reply = JOptionPane.showConfirmDialog(mainFrame, message + "\nTerminate Compass Maintenance?", "Error in Compass-Maint",
                        JOptionPane.YES_NO_OPTION);

                // maintenance is stopped if the user confirms
                if (reply == 0) {
                    System.exit(-1);
                }
            }

        };
        try {
            // invokeAndWait throws an Error when called on the event dispatch thread, so the
            // dialog runs directly there instead.
            if (SwingUtilities.isEventDispatchThread()) {
                dialogThread.run();
            }
            else {
                // The Thread object is used only as a Runnable here; it is never started as a
                // separate thread.
                SwingUtilities.invokeAndWait(dialogThread);
            }
        }
        catch (InterruptedException e) {
            //some handling if necessary
        }
        catch (InvocationTargetException e) {
            //some handling if necessary
        }
    }

    /**
     * Sets the main frame over which the dialog is shown.
     * @param newFrame The new <code>Window</code> to be set as the parent of the dialog.
     */
    public void setMainFrame(Window newFrame) {
        this.mainFrame = newFrame;
    }

    /**
     * Sets the main frame over which the dialog is shown.
     * @param newFrame The new <code>JFrame</code> to be set as the parent of the dialog.
     */
    public void setMainFrame(JFrame newFrame) {
        // This overload is chosen over the Window one for JFrame arguments and stores the frame
        // the same way.
        this.mainFrame = newFrame;
    }


}
