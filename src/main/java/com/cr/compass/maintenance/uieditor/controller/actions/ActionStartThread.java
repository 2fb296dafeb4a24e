/*
 * Runs a RexAction on an inner thread while this thread waits for it, so the thread that started
 * this one returns at once, and the view stays unresponsive until the action ends. If the wait is
 * interrupted, a modal error is shown and the process exits with status 1.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;

import javax.swing.JFrame;

/**
 * Runs a RexAction in its own thread in order not to block the UI.
 */
public class ActionStartThread extends Thread {
    private static final String FINISHED_ACTION = "Finished Action: ";
    private static final String CONCURRENTLY_RUNNING_ACTION = "Concurrently running action: ";
    private RexAction action;
    private EditorView view;
    private InsidersMessageDisplay messageDisplay;
    private static final String SHORT_MESSAGE = "Fatal Error in ActionStartThread.run()";

    public ActionStartThread(RexAction action, EditorView view) {
        this.action = action;
        this.view = view;
    }

    @Override
	public void run() {
        if (JLog.isTraceInfo())
            JLog.info(16384, CONCURRENTLY_RUNNING_ACTION + action.getClass().getName());
        // This thread only joins the inner action thread, so it can re-enable the view after the
        // action finishes.
        Thread actionThread = new Thread(action);
        this.view.setResponsive(false);
        actionThread.start();
        try {
            actionThread.join();
        }
        catch (InterruptedException e) {
            if (messageDisplay == null) messageDisplay = new InsidersMessageDisplay((JFrame) view, true);
            messageDisplay.showMessages(SHORT_MESSAGE, e);
            System.exit(1);
        }
        if (JLog.isTraceInfo()) JLog.info(16384, FINISHED_ACTION + action.getClass().getName());
        // Reached only once the action thread has ended, because join() blocks until then.
        this.view.setResponsive(true);
    }
}
