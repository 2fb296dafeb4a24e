/*
 * Portal broker for the sockets server: it passes its pool sizes to GeneralPortalBroker and builds
 * plain GeneralServicePortal instances for the pool.
 */
package com.cr.compass.server.sockets;

import com.cr.compass.server.general.GeneralCompassServer;
import com.cr.compass.server.general.GeneralPortalBroker;
import com.cr.compass.server.general.GeneralServicePortal;

public class SocketsPortalBroker extends GeneralPortalBroker
{

    protected SocketsPortalBroker(int numberOfPortals, int expandServicePortals, int maximumServicePortals,
                                  int startingNumberOfServicePortals, GeneralCompassServer server)
    {
        super(numberOfPortals, expandServicePortals, maximumServicePortals, startingNumberOfServicePortals, server);
    }

    @Override
    protected GeneralServicePortal createNewServicePortal(String id)
    {
        GeneralServicePortal servicePortal = new GeneralServicePortal(id, this);
        // The broker registers itself as listener on every portal it creates, so it receives that
        // portal's communication events.
        servicePortal.addCommunicationListener(this);
        return servicePortal;
    }

}
