package com.cr.compass.server.direct;

import com.cr.compass.communication.CompassRemoteException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.server.general.GeneralCompassServer;
import com.cr.compass.server.general.GeneralPortalBroker;
import com.cr.compass.server.general.NullBrokerReceiveProcessSendLoop;
import com.cr.compass.server.general.RunMode;

/**
 * Process-wide singleton that runs in text mode and never starts a receive thread.
 */
public class CompassDirectCallServer extends GeneralCompassServer implements
        ICompassDirectCallServer
{

    /**
     * get the single instance of this class
     * 
     * @return the started server instance
     */
    synchronized public static ICompassDirectCallServer getInstance()
    {
        // Synchronized on the class, so concurrent first callers create and start only one server.
        if (instance == null)
        {
            try
            {
                // create the instance and initialize it now
                instance = new CompassDirectCallServer();
                // If startServer throws, the half-built instance is cleared so a later call
                // creates and starts a new one.
                instance.startServer();

            }
            catch (Exception cex)
            {
                // Any start failure, checked or unchecked, is wrapped in CompassRemoteException.
                instance = null;
                throw new CompassRemoteException(cex);
            }
        }
        return instance;
    }

    // singleton instance
    private static CompassDirectCallServer instance = null;

    /**
     * Constructor for CompassServer.
     */
    private CompassDirectCallServer()
    {
        super(
                DirectCallServerProperties.PROPERTY_FILE_NAME,
                RunMode.TXTMODE,
                new NullBrokerReceiveProcessSendLoop()); // don't start a
                                                         // ReceiveThread
    }

    /**
     * @param compassServer
     * @see com.cr.compass.server.general.GeneralCompassServer#createPortalBroker(GeneralCompassServer)
     */
    @Override
    protected GeneralPortalBroker createPortalBroker(GeneralCompassServer compassServer)
    {
        // Constructing the broker also registers it as DirectCallPortalBroker.instance.
        portalBroker = new DirectCallPortalBroker(numberOfClients,
                getMinNumberOfFreePortals(),
                getTestMode(),
                compassServer);

        return portalBroker;
    }

    /**
     * @see com.cr.compass.server.general.GeneralCompassServer#initInternal()
     */
    @Override
    protected void initInternal() throws CompassFatalException
    {
        // nothing to do

    }

    /**
     * @see com.cr.compass.server.direct.ICompassDirectCallServer#stopAndFreeResources()
     */
    @Override
    public synchronized void stopAndFreeResources()
    {
        // null out our singleton settings
        DirectCallPortalBroker.instance = null;
        // Clears the broker static first, then the pools, then this singleton, so the next
        // getInstance builds everything anew.
        portalBroker = null;
        ObjectManager.reset();
        instance = null;
    }

}
