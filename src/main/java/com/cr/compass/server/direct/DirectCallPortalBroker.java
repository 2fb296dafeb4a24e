package com.cr.compass.server.direct;

import com.cr.compass.server.general.GeneralCompassServer;
import com.cr.compass.server.general.GeneralPortalBroker;
import com.cr.compass.server.general.GeneralServicePortal;

/**
 * This class is a special portalbroker for use with DirectCallClient and direct
 * call commands. It keeps a (singleton) instance at its disposal which can be
 * fetched via getInstance()
 */
public class DirectCallPortalBroker extends GeneralPortalBroker
{
    // class implements Serializable
    private static final long serialVersionUID = 756918595685845593L;

//  singleton instance
    static DirectCallPortalBroker instance;

    /**
     * @return Returns the instance.
     */
    public static DirectCallPortalBroker getInstance()
    {
        // Null until a broker has been constructed, and again after stopAndFreeResources.
        return instance;
    }

    /**
     * Constructor for DirectCallPortalBroker.
     * 
     * @param numberOfClients
     * @param minNumberOfFreePortals
     * @param testMode
     * @param server
     */
    protected DirectCallPortalBroker(int numberOfClients,
            int minNumberOfFreePortals, int testMode,
            GeneralCompassServer server)
    {
        // The fourth argument is passed as 0; its meaning is defined in GeneralPortalBroker.
        super(
                numberOfClients,
                minNumberOfFreePortals,
                testMode,
                0,
                server);
        // register as singleton instance
        instance = this;
    }

    /**
     * factory for ServicePortals.
     * @see com.cr.compass.server.general.GeneralPortalBroker#createNewServicePortal(java.lang.String)
     */
    @Override
    protected GeneralServicePortal createNewServicePortal(String id)
    {
        // Every portal gets a back reference to this broker.
        return new GeneralServicePortal(id, this);
    }


}
