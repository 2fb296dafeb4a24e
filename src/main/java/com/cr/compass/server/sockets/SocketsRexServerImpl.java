/*
 * Entry point of the sockets server. main picks the run mode, and the constructor loads
 * SocketsServer.properties through the superclass and calls start. start creates the
 * SocketsPortalBrokerImpl, builds and shows the GUI in mode 0, starts SearchApi and then runs a
 * SocketManager on its own thread, joining it, so the constructor and main return only after the
 * socket manager ends. shutdown, also reachable through run, stops the manager, notifies and
 * unexports the portals and the broker, waits for the manager thread and finally sleeps for the
 * configured shutdown timeout.
 */
package com.cr.compass.server.sockets;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.ffs.api.SearchApi;
import com.cr.compass.log.JLog;
import com.cr.compass.server.AbstractRexServerImpl;
import com.cr.compass.server.ServerGUIImpl;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public final class SocketsRexServerImpl extends AbstractRexServerImpl implements Runnable, SocketsServerProperties
{

    SocketManager socketManager;

    private Thread portalBrokerThread;

    private int port, readTimeout;

    private boolean logNetTraffic;

    /**
     * Set only by parseCommandLine: 0 for GUIMODE, 1 for TXTMODE.
     */
    private static int sRunMode;

    private SocketsRexServerImpl(int runMode) throws CompassFatalException
    {
        super(SocketsServerProperties.PROPERTY_FILE_NAME, runMode);
        start();
    }

    private void activatePortalBroker()
    {
        socketManager = new SocketManager(this, (SocketsPortalBrokerImpl)portalBroker);
        portalBrokerThread = new Thread(socketManager);
        portalBrokerThread.start();
        // started is set only once socketManager exists, so shutdown can dereference it safely
        // whenever the flag is true.
        started = true;
        try
        {
            // Blocks the calling thread, and thus start, until the socket manager's run ends.
            portalBrokerThread.join();
        }
        catch(InterruptedException e)
        {
            JLog.exception(e);
        }
    }

    private void createPortalBroker()
    {
        try
        {
            // On RemoteException the field is not assigned, and start returns early when it finds
            // it null.
            portalBroker = new SocketsPortalBrokerImpl(numberOfClients, this);
        }
        catch(RemoteException e)
        {
            JLog.exception(e);
        }
    }

    public int getPort()
    {
        return port;
    }

    public Thread getPortalBrokerThread()
    {
        return portalBrokerThread;
    }

    public int getReadTimeout()
    {
        return readTimeout;
    }

    @Override
    protected void initProperties() throws CompassFatalException
    {
        super.initProperties();
        String bool;
        // PORT and READ_TIMEOUT are required integers; a missing value makes parseInt throw
        // NumberFormatException. LOG_NET_TRAFFIC is optional and is true only for "true" in any
        // letter case.
        port = Integer.parseInt(propertyFile.getProperty(PORT));
        readTimeout = Integer.parseInt(propertyFile.getProperty(READ_TIMEOUT));
        bool = propertyFile.getProperty(LOG_NET_TRAFFIC);
        if(bool != null)
        {
            logNetTraffic = (new Boolean(bool)).booleanValue();
        }
    }

    public boolean isLogNetTraffic()
    {
        return logNetTraffic;
    }

    public static void main(String[] argv)
    {
        if(!parseCommandLine(argv))
        {
            printSyntax();
        }
        else
        {
            try
            {
                new SocketsRexServerImpl(sRunMode);
            }
            catch(CompassFatalException e)
            {
                JLog.exception(e);
                System.out.println("SocketsServer start failed");
            }
        }
    }

    private static boolean parseCommandLine(String[] args)
    {
        boolean valid = false;
        // No argument or "GUIMODE" gives mode 0, "TXTMODE" gives mode 1; any other word,
        // differently cased text or more than one argument returns false so main prints the
        // syntax.
        if(args.length == 0) // no parameters -> default is guimode
        {
            sRunMode = 0;
            valid = true;
        }
        else if(args.length == 1)
        {
            if(args[0].equals("GUIMODE"))
            {
                sRunMode = 0;
                valid = true;
            }
            else if(args[0].equals("TXTMODE"))
            {
                sRunMode = 1;
                valid = true;
            }
        }
        return valid;
    }

    private static void printSyntax()
    {
        System.out.println("Syntax: com.cr.compass.server.rmi.SocketsRexServerImpl [runmode]");
        System.out.println("\twhere [runmode] is either GUIMODE, TXTMODE");
        System.out.println("\tThe parameter [runmode] can be ommitted - server will start in GUIMODE then");
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run()
    {
        JLog.debug("shutdown called from run");
        shutdown();
    }

    public void shutdown()
    {
        if(JLog.isTraceInfo())
        {
            JLog.info(4096, "SocketsServer shutdown...");
        }
        if(started)
        {
            // The manager is flagged first so it stops handing new clients to portals while they
            // are being closed.
            socketManager.setShutdownRequested(true);
            portalBroker.closeAllPortals();
            try
            {
                if(portalBroker instanceof SocketsPortalBrokerImpl)
                {
                    UnicastRemoteObject.unexportObject((SocketsPortalBrokerImpl)portalBroker, true);
                }
            }
            catch(Exception e)
            {
                JLog.exception(e);
            }
            portalBroker = null;
            // Waits for the socket manager thread to finish before the GUI is reset.
            try
            {
                portalBrokerThread.join();
            }
            catch(InterruptedException e)
            {
                JLog.exception(e);
            }
            if(getRunMode() == 0)
            {
                gui.reset();
            }
        }
        // wait for the configured shutdown timeout
        try
        {
            // This wait happens even when the server never started; an interrupt just ends it
            // early.
            Thread.sleep(getShutdownServerTimeout());
        }
        catch(InterruptedException e)
        {
        }
    }

    public void start()
    {
        if(JLog.isTraceInfo())
        {
            JLog.info(4096, "Starting SocketServer...");
        }
        createPortalBroker();
        if(portalBroker == null)
        {
            return;
        }
        if(getRunMode() == 0)
        {
            // The GUI is created only on the first start and reused afterwards, but init runs on
            // every start.
            if(gui == null)
            {
                gui = new ServerGUIImpl(this, portalBroker);
            }
            gui.init();
            if(!gui.isShowing())
            {
                gui.showGui();
            }
        }
        SearchApi.startApi();
        activatePortalBroker();
        if(getRunMode() == 1)
        {
            System.out.println("Server up and running.");
        }
    }
}
