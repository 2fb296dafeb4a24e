/*
 * Listens for TCP clients on a background thread and hands each accepted socket to a new
 * SocketsBrokerRPSLoopClientSocket tied to the portal broker. The intended order is init, which
 * reads port, client count, accept timeout and traffic logging from properties, then startWork,
 * which stores the broker, sets the active flag and starts the thread that executes run. run opens
 * the server socket and loops on a timed accept so it regularly rechecks the active flag.
 * stopWork() and setInactive() clear that flag, and the loop then breaks, closes the server socket
 * and stops the log.
 */
package com.cr.compass.server.sockets;

import com.cr.compass.log.JLog;
import com.cr.compass.log.Log4JAdapter;
import com.cr.compass.server.general.GeneralPortalBroker;
import com.cr.compass.server.general.GeneralServicePortal;
import com.cr.compass.server.general.IBrokerReceiveProcessSendLoop;

import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SocketsBrokerRPSLoopServerSocket implements IBrokerReceiveProcessSendLoop, Runnable
{

    @Override
    public void startWork(GeneralPortalBroker portalBroker)
    {
        // init must have run first: until then portNo is -1, the ServerSocket constructor rejects
        // that port, and run only logs the exception and ends.
        this.portalBroker = portalBroker;
        // The flag is set before the thread starts so that run's first isActive check already sees
        // it and goes into accept.
        active = true;
        new Thread(this, "SocketsBrokerRPSLoopServer").start();
    }

    @Override
    public void stopWork(GeneralServicePortal Portal)
    {

    }

    private GeneralPortalBroker portalBroker = null;
    /**
     * Port, client count and accept timeout stay -1 until init reads them from the properties.
     */
    private int portNo = -1;
    private int noOfConnections = -1;
    private int readTimeout = -1;
    private boolean logNetworkTraffic = false;
    private boolean active;
    /**
     * Added to NUMBER_OF_CLIENTS to form the listen backlog, so 10 configured clients give a
     * backlog of 15.
     */
    public static final int SPARE_CONNECTIONS = 5;
    private static final Logger LOGGER = Log4JAdapter.LOGGER;

    @Override
    public void run()
    {
        /*
         * Where startLog is start of logging.
         */
        JLog.startLog("SocketBrokerRPSLoop", JLog.makeAbsoluteLogFileName("SocketBrokerRPSLoop.log"), true, 135168,
                false, false);
        /*
         * Where enterArea is entering a new section to be logged.
         */
        JLog.enterArea(4096);
        if(JLog.isTraceInfo())
        {
            JLog.info(4096, "Starting SocketBrokerRPSLoop ...");
        }
        if(LOGGER.isTraceEnabled())
        {
            LOGGER.info("Starting SocketBrokerRPSLoop ...");
        }
        int clientNumber = 0;
        ServerSocket serverSocket = null;
        Socket clientSocket = null;
        try
        {
            try
            {
                // backlog: configured clients plus spare connections
                serverSocket = new ServerSocket(portNo, noOfConnections + SPARE_CONNECTIONS);
                if(JLog.isTraceInfo())
                {
                    JLog.info(4096, "ServerSocket openened -- waiting for " + noOfConnections + " connections on port " + portNo);
                }
                // The timeout, in milliseconds, makes accept throw a SocketTimeoutException (an
                // InterruptedIOException) so the loop can come back to isActive; a value of 0
                // would block in accept indefinitely.
                serverSocket.setSoTimeout(readTimeout);
                while(true)
                {
                    if(isActive())
                    {
                        try
                        {
                            clientSocket = null;
                            clientSocket = serverSocket.accept();
                        }
                        catch(InterruptedIOException ex)
                        {
                            // After a timeout clientSocket is null, so if the flag was cleared
                            // meanwhile the next pass skips accept and reaches the break below.
                            continue;
                        }
                    }
                    if(clientSocket != null)
                    {
                        // Each accepted socket gets its own handler with the broker, timeout and
                        // traffic flag; the pre-increment names the first one "Client No1".
                        if(JLog.isTraceInfo())
                        {
                            JLog.info(4096, "SocketBrokerRPSLoop accepting client on " + clientSocket.getPort() + " " + clientSocket.getLocalPort());
                        }
                        (new SocketsBrokerRPSLoopClientSocket(this, clientSocket, portalBroker, readTimeout, logNetworkTraffic, "Client No"
                                + ++clientNumber)).startWorkInternal();
                    }
                    // Checked after dispatch, so a client accepted just before shutdown is still
                    // handed over before the loop ends.
                    if(!isActive())
                    {
                        if(JLog.isTraceInfo())
                        {
                            JLog.info(4096, "SocketBrokerRPSLoop stopped due to shutdown");
                        }
                        break;
                    }
                }
            }
            catch(Exception exception)
            {
                // Any other exception, such as a failure to bind the port, ends the accept loop;
                // it is logged and the finally block closes the server socket.
                if(JLog.isTraceInfo())
                {
                    JLog.info(4096, "SocketBrokerRPSLoop stopped due to exception");
                }
                JLog.exception(exception);
            }
        }
        finally
        {
            try
            {
                // Throwable is caught so that a failing close, or a null serverSocket when
                // construction failed, is only logged and JLog.stopLog still runs.
                serverSocket.close();
            }
            catch(Throwable throwable)
            {
                JLog.exception(throwable);
            }

        }
        JLog.stopLog();
    }

    @Override
    public void init(Properties properties)
    {
        // NUMBER_OF_CLIENTS, PORT and READ_TIMEOUT are required: a missing or non-numeric value
        // makes parseInt throw NumberFormatException out of init.
        noOfConnections = Integer.parseInt(properties.getProperty("NUMBER_OF_CLIENTS"));
        portNo = Integer.parseInt(properties.getProperty("PORT"));
        readTimeout = Integer.parseInt(properties.getProperty("READ_TIMEOUT"));
        String trafficLogged = properties.getProperty("LOG_NET_TRAFFIC");
        // LOG_NET_TRAFFIC is optional; when absent the flag stays false, and parseBoolean yields
        // true only for "true" in any letter case.
        if(trafficLogged != null)
        {
            logNetworkTraffic = Boolean.parseBoolean(trafficLogged);
        }
    }

    @Override
    public void stopWork()
    {
        // Only clears the flag; the accept loop notices it after the current accept returns or
        // times out.
        active = false;
    }

    public boolean isActive()
    {
        return active;
    }

    @Override
    public void setInactive()
    {
        active = false;
    }
}
