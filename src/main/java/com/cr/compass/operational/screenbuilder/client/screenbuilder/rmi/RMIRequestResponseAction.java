/*
 * Sends one client request without blocking the thread that creates it. The constructor copies the
 * screen builder, service portal and request from the observer. run() serializes the request to
 * XML, sends it through the portal and hands the reply string to the screen builder's
 * processServerResponse. On any exception the screen builder is made responsive again, an error
 * dialog is shown over its renderer's frame and the capture session is stopped.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.rmi;

import com.cr.compass.log.JLog;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;
import com.cr.compass.server.RMIRexServer;
import com.cr.compass.server.communication.request.Request;

import java.rmi.RemoteException;

/**
 * Sends the observer's request to the server on its own thread and hands the response to the screen builder.
 */
public class RMIRequestResponseAction extends Thread
{

    private RMIScreenBuilderImpl screenBuilder;
    private RMIRexServer servicePortal;
    private Request request;

    public RMIRequestResponseAction(RMIUserActionObserver rMIUserActionObserver)
    {
        super();

        // The three values are read once here, so a request that changes on the observer after
        // construction is not the one this thread sends.
        this.screenBuilder = rMIUserActionObserver.getScreenBuilder();
        this.servicePortal = rMIUserActionObserver.getServicePortal();
        this.request = rMIUserActionObserver.getRequest();

    }

    public void run()
    {
        try
        {
            if (JLog.isTraceInfo())
                JLog.info(1024, "Constructing new request...");

            if (JLog.isTraceInfo())
                JLog.info(1024, "Sending new request. Waiting for response...");

            // processClientRequest blocks this thread until the server answers. The reply is then
            // processed on this same thread, so rendering a new screen happens here. A reply of an
            // unhandled type ends the JVM with status 0. A null reply raises NullPointerException
            // inside processServerResponse and lands in the first catch.
            screenBuilder.processServerResponse(servicePortal.processClientRequest(request.toXMLString()));

            return;
        }
        catch (NullPointerException e)
        {
            // Each failure branch re-enables the UI before closing the capture.
            JLog.exception(e);
            screenBuilder.setResponsive(true);
            InsidersMessageDisplay msgDisplay = new InsidersMessageDisplay(screenBuilder
                    .getScreenRenderer()
                    .getFrame(), true);
            msgDisplay.showMessages("The Server may be down or stopped.", e);
            screenBuilder.stopDoCapture();
        }
        catch (RemoteException e)
        {
            JLog.exception(e);
            screenBuilder.setResponsive(true);
            InsidersMessageDisplay msgDisplay = new InsidersMessageDisplay(screenBuilder
                    .getScreenRenderer()
                    .getFrame(), true);
            msgDisplay.showMessages("RemoteException.", e);
            screenBuilder.stopDoCapture();
        }
        catch (Exception e)
        {
            JLog.exception(e);
            screenBuilder.setResponsive(true);
            InsidersMessageDisplay msgDisplay = new InsidersMessageDisplay(screenBuilder
                    .getScreenRenderer()
                    .getFrame(), true);
            msgDisplay.showMessages("RemoteException.", e);
            screenBuilder.stopDoCapture();
        }
    }
}
