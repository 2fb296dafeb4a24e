package com.cr.compass.rmi;

import com.cr.compass.exception.CompassFatalException;

import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

public class RMIHelper
{
    private RMIHelper()
    {
    	//We prevent instantiation of the class
    }

    /**
     * Retrieve the Remote object from the registry.
     * 
     * @param registryHost
     *            The host of the RMI registry.
     * @param registryPort
     *            The port of the RMI registry.
     * @param toolName
     *            The name of the Remote object.
     * @return Remote - The Remote object from the registry.
     * 
     * @throws CompassFatalException
     */
    public static Remote getObjectFromRegistry(String registryHost,
            int registryPort, String toolName) throws CompassFatalException
    {
        Registry server = null; // The RMI registry.
        Remote portalBroker = null; // The Portal broker(Name of the object).

        // Both failures become CompassFatalException, so callers never get null back for an
        // unbound name.
        try
        {
            // Reference the registry.
            server = LocateRegistry.getRegistry(normalizeRMIHostName(registryHost), registryPort);
            portalBroker = server.lookup(toolName);
        }
        catch (NotBoundException e)
        {
            throw new CompassFatalException("Unable to connect to server.", e);
        }
        catch (RemoteException e)
        {
            throw new CompassFatalException(e);
        }

        return portalBroker;
    }

    /**
     * Turns "//host:" into "host", so a URL-style prefix and trailing colon can be passed in; null
     * gives "localhost".
     */
    public static String normalizeRMIHostName(String registryHost)
    {
        String host = "localhost";
        if (registryHost != null)
        {
            // Only one leading "//" and one trailing ":" are removed, and nothing else is touched;
            // "//srv:" gives "srv".
            if (registryHost.startsWith("//"))
            {
                host = registryHost.substring(2);
            }
            else
            {
                host = registryHost;
            }
            if (host.endsWith(":"))
            {
                host = host.substring(0, host.length() - 1);
            }
        }
        return host;
    }

}
