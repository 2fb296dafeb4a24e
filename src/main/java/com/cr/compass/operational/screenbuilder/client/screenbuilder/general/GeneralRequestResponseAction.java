/*
 * Sends one request on its own thread. The constructor captures the screen builder, its
 * client-side adapter and the observer's current request. Run serializes the request to XML, waits
 * for the adapter's response text and passes it to the screen builder. On any failure it logs the
 * exception, makes the UI responsive, shows an error message on the renderer's frame and stops
 * capture.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.general;

import com.cr.compass.communication.IClientSideCommunicationAdapter;
import com.cr.compass.log.JLog;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;
import com.cr.compass.server.communication.request.Request;

/**
 *
 * This class is set up in a thread to send and process requests to the server.
 * When run, it performs a request/response cycle, processes the response and terminates.
 *
 */
public class GeneralRequestResponseAction extends Thread {

    private GeneralScreenBuilder screenBuilder;

    private IClientSideCommunicationAdapter clientSideAdapter;

    private Request request;

    public GeneralRequestResponseAction(GeneralUserActionObserver observer) {

    	this.screenBuilder = observer.getScreenBuilder();

    	this.clientSideAdapter = screenBuilder.getClientSideAdapter();

    	// The request is read once here, so changes the observer makes to its request after
    	// construction are not sent.
    	this.request = observer.getRequest();

    }

    public void run() {
        try {
            if (JLog.isTraceInfo()) {
                JLog.info(1024, "Constructing new request...");
            }

            if (JLog.isTraceInfo()) {
                JLog.info(1024, "Sending new request. Waiting for response...");
            }

            String result = clientSideAdapter.processClientRequest(request.toXMLString());

            screenBuilder.processServerResponse(result);

        } catch (NullPointerException npe) {

            // A NullPointerException from either sending or response processing lands here and is
            // reported to the user as a server that may be down.
            JLog.exception(npe);

            screenBuilder.setResponsive(true);

            new InsidersMessageDisplay(screenBuilder.getScreenRenderer().getFrame(), true)

                	.showMessages("The Server may be down or stopped.", npe);

            // On both failure paths, capture stops only after showMessages has been called.
            screenBuilder.stopDoCapture();

        } catch (Exception e) {

            JLog.exception(e);

            // Other failures also re-enable the UI before the dialog.
            screenBuilder.setResponsive(true);

            new InsidersMessageDisplay(screenBuilder.getScreenRenderer().getFrame(), true).showMessages("RemoteException.", e);

            screenBuilder.stopDoCapture();

        }

    }
}
