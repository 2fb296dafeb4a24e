/*
 * Connects a client to the Compass server over RMI. The constructor lets the base class load
 * properties, with this class's initProperties adding the broker name and registry port. connect
 * then exports the client, fetches the broker from the RMI registry and registers with it to
 * obtain a service portal. disconnect sends the disconnect XML through that portal and unexports
 * the client. Startup failures, and a failed disconnect, end the process with exit code 1.
 */
package com.cr.compass.operational.screenbuilder.client;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.log.JLog;
import com.cr.compass.operational.screenbuilder.util.swing.MessageDisplay;
import com.cr.compass.rmi.RMIHelper;
import com.cr.compass.server.PortalBrokerRemote;
import com.cr.compass.server.RMIRexClient;
import com.cr.compass.server.RMIRexServer;
import com.cr.compass.server.communication.request.RequestImpl;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.util.ecs.RexXMLDocument;

import java.rmi.RemoteException;

/**
 * The RMIRexClient provides access to the Compass server using the RMI protocol.
 */

public abstract class AbstractRMIRexClient extends AbstractRexClient implements RMIRexClient
{
    /**
     * Shared by all instances and rebuilt by every constructor, from a RequestImpl of type 4
     * serialized to XML.
     */
    protected static String initialRequest;
    private static String lastRequest;

    protected RMIRexServer servicePortal;
    protected String brokerName;
    protected int registryPort;

    public AbstractRMIRexClient(String propertyFile)
      throws RemoteException
    {
      this(propertyFile, false);
    }

    public AbstractRMIRexClient(String propertyFile, boolean noPropertyFile)
      throws RemoteException
    {
        super(propertyFile, noPropertyFile);
        // Runs after super(...) has loaded the properties; neither request reads instance state,
        // so their order does not matter.
        lastRequest = createLastRequest();
        initialRequest = createInitialRequest();
    }

    /**
     * Connects this RMIRexClient with the server.
     */
    public void connect()
    {
        try
        {
            // The base class starts this flag as true, so exporting happens only after disconnect
            // has unexported the client, which lets connect be called again.
            if (!this.remoteObjectExported)
            {
              exportObject(this);
              this.remoteObjectExported = true;
            }
            // Looks up brokerName in the registry on hostName at registryPort; registryPort stays
            // 0 when no property file was used.
            PortalBrokerRemote broker =
                (PortalBrokerRemote)RMIHelper.getObjectFromRegistry(hostName,
                                                                    this.registryPort,
                                                                    brokerName);
            servicePortal = contactServicePortal(broker, api);
        }
        catch (Exception exc)
        {
        	// Every failure here, including the CompassFatalException from contactServicePortal,
        	// is logged and ends the process with exit code 1.
        	JLog.exception(exc);
            if (getGui() != null)
            {
                messageDisplay.showMessages(RexClient.SERVER_UNREACHABLE, exc);
            }
            else
            {
                System.out.println(exc.getMessage());
                exc.printStackTrace();
            }
            System.exit(1);
        }
    }

    /**
     * Contacts the given broker and returns the ServicePortal defined by
     * this broker for the given api.
     */
    private RMIRexServer contactServicePortal(PortalBrokerRemote broker, String api)
        throws CompassFatalException
    {
        RMIRexClient client = null;
        RMIRexServer servicePortal = null;

        // The client registers itself together with the database credentials read by the base
        // class's initProperties.
        client = this; // RMIRexClient implements both interfaces.

        try
        {
          servicePortal =
            broker.register(client, api, systemID, this.subSystemID, dbUserModel,
                            dbPasswordModel, dbUserCases, dbPasswordCases);
        }
        catch (Exception exc)
        {
          // Any failure of register, remote or not, is wrapped so that connect handles it in one
          // catch.
          throw new CompassFatalException(RexClient.UNABLE_TO_REGISTER_API, exc);
        }
        return servicePortal;
    }

    /**
     * Creates and returns the initial XML request for the server.
     */
    private static String createInitialRequest()
    {
        RequestImpl request = new RequestImpl();
        request.setType(4);

        return request.toXMLString();
    }

   /**
    * Returns an XML string representing an endSession request to the server.
    *
    * @return an XML string representing an endSession request in the dtd
    *    requested by the server.
    */
    private static String createLastRequest()
    {
        RexXMLDocument document = new RexXMLDocument(1.0,
                                                     RexXMLDocument.getEncoding(),
                                                     true);

        RexXML request = new RexXML("request");
        request.addElement(new RexXML("endSession"));

        document.addElement(request);
        return document.toString();
    }

    /**
     * Disconnects this client from the server.
     */
    public void disconnect()
    {
        if (servicePortal != null)
        {
            try
            {
                // The reply goes to processServerResponse, which does nothing here unless a
                // subclass overrides it.
                processServerResponse(this.servicePortal.processClientRequest(this.disconnect));
                if (this.remoteObjectExported)
                {
                  this.unexportObject(this, true);
                  this.remoteObjectExported = false;
                }
            }
            catch (RemoteException exc)
            {
                if (getGui() != null)
                {
                    messageDisplay.showMessages(RexClient.UNABLE_TO_DISCONNECT,
                                                    exc);
                    getGui().setVisible(false);
                }
                // A RemoteException hides the window and exits with code 1; on success the method
                // returns without exiting.
                System.exit(1);
            }
        }
        else
        {    // Nothing to disconnect
            // connect has not set a portal, so there is nothing to tell the server and the process
            // ends normally.
            System.exit(0);
        }

    }

    /**
     * Reads all required properties and initializes important variables which
     * are based on the property values.
     */
    protected void initProperties(boolean noPropertyFile)
    {
        super.initProperties(noPropertyFile);

        // Called from the base constructor's init, before this class's constructor body runs.
        brokerName = properties.getProperty(RMIRexClientProperties.BROKER_NAME);

        if (!noPropertyFile)
        {
          // A missing or non-numeric REGISTRY_PORT makes the Integer constructor throw
          // NumberFormatException, which escapes construction.
          registryPort = new Integer(properties.getProperty(RMIRexClientProperties.REGISTRY_PORT)).intValue();
        }
    }

    /**
     * Processes a server response.
     *
     * @param response a server response which should be processed.
     */
    public void processServerResponse(String response)
    {
    }

    public void shutdownFromServer()
        throws RemoteException
    {
      // The dialog is used only when a window exists and is showing; otherwise the text goes to
      // stdout. Either way the process exits with code 0.
      if (getGui() != null && getGui().isVisible())
      {
          MessageDisplay.showInfoMessage(RexClient.SERVER_SHUTDOWN,
                                         RexClient.MESSAGE_FROM_SERVER,
                                         this.getGui());
      }
      else
      {
          System.out.println(RexClient.MESSAGE_FROM_SERVER + ':' + ' ' +
                             RexClient.SERVER_SHUTDOWN);
      }
      System.exit(0);
    }

    public void unreferenced()
    {
        // Only shows the error, with getGui() as parent, which is null unless a subclass overrides
        // it; the process keeps running.
        MessageDisplay.showErrorMessage(RexClient.SERVER_DOWN,
                                        RexClient.MESSAGE_FROM_CLIENT,
                                        this.getGui());
    }
}
