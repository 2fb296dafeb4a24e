/*
 * Runs the RMI server as a standalone program. main picks GUI mode (0) or text mode (1) from the
 * arguments. init builds an RMIPortalBrokerImpl, sets up the server window in GUI mode, starts
 * SearchApi and then binds the broker in the RMI registry under the configured name.
 * initProperties fixes the registry host to localhost and requires REGISTRY_PORT to equal the
 * shutdown registry port. shutdown closes all portals, stops the cleanup thread, unbinds and
 * unexports the broker, then waits out the shutdown timeout.
 */
package com.cr.compass.server.rmi;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.ffs.api.SearchApi;
import com.cr.compass.log.JLog;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;
import com.cr.compass.server.AbstractRexServerImpl;
import com.cr.compass.server.PortalBrokerRemote;
import com.cr.compass.server.ServerGUIImpl;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.util.ecs.RexXMLDocument;

import java.rmi.AccessException;
import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import javax.swing.JFrame;

/**
 * Mit dieser Klasse koennen Server aus anderen, eigenen Projekten
 * gestartet werden.
 * 
 */
public final class RMIRexServerImpl extends AbstractRexServerImpl {

    protected int registryPort;
    protected String registryHost;
    /**
     * Run mode set by parseCommandLine and passed by main to the constructor: 0 for GUI, 1 for
     * text.
     */
    private static int sRunMode;

  
    /**
     * Constructor for RexServerImpl.
     * @throws CompassFatalException
     */
    public RMIRexServerImpl(final int runMode) throws CompassFatalException {
        super("RMIServer.properties", runMode);
    }

    /**
     * Binds the portal broker in the rmi registry, starting the registry
     * if needed. Fails if the name is already bound.
     * @throws CompassFatalException
     */
    private void activatePortalBroker() throws CompassFatalException {
        try {
            try {
	            // The registry is started on the first activation, when none exists yet.
	            if (rmiRegistry == null) {
	                startRMIRegistry(registryPort);
	            }
                // A successful lookup means the name is already taken, so activation fails; only
                // NotBoundException leads on to the bind.
                rmiRegistry.lookup(portalBrokerName);
                throw new CompassFatalException("Named PortalBroker already bound");
            }
            // we know by now that the portal broker name is not taken
            catch (NotBoundException e) {
			    rmiRegistry.bind(portalBrokerName, (PortalBrokerRemote) portalBroker);
            }
        } catch (AlreadyBoundException e) {
            throw new CompassFatalException("Named PortalBroker already bound", e);
        } catch (AccessException e) {
            throw new CompassFatalException(e);
        } catch (RemoteException e) {
            throw new CompassFatalException(e);
        }
		// started becomes true only after a successful bind; shutdown skips the portal and
		// registry cleanup while it is false.
		started = true;
    }

    private void createPortalBroker() throws CompassFatalException {
        try {
            portalBroker = new RMIPortalBrokerImpl(numberOfClients, this);
        }
        catch (RemoteException e) {
            throw new CompassFatalException("PortalBroker could note be started", e);
        }
    }
    
    /**
     * Initierung des Servers 
     * @throws CompassFatalException
     */
    public void init() throws CompassFatalException {
        createPortalBroker();
        // Both modes start SearchApi between the same two status events. GUI mode first builds the
        // window and message display, once, and shows the window after the API is ready.
        if (getRunMode() == 0) {
	        if (gui == null) {
	        	gui = new ServerGUIImpl(this, portalBroker);
	            messageDisplay = new InsidersMessageDisplay((JFrame) gui, true);
	        }
        	gui.init();
	        
            
            portalBroker.fireCommunicationEvent("Initializing SearchApi...", true);
            SearchApi.startApi();
            portalBroker.fireCommunicationEvent("SearchApi initialized successfully.", true);
  
            if(!gui.isShowing()) {
                gui.showGui();
            }
        }
        else {
        	portalBroker.fireCommunicationEvent("Initializing SearchApi...", true);
        	SearchApi.startApi();
        	portalBroker.fireCommunicationEvent("SearchApi initialized successfully.", true);
        }
        // Binding comes last, so the broker is reachable in the registry only after SearchApi has
        // started.
        activatePortalBroker();
		if (getRunMode() == 1) {
			System.out.println("Server up and running.");
		}
    }

    /**
     * Hilfsmethode : liefert einen fehlerxml, der an den client gesendet wird.
     *
     * @return the error xml which will send to the client
     */
    public static String initErrorMessages(final String pmsg) {
        final String xmlHeader = "<?xml version=\"1.0\" encoding=\""
                + RexXMLDocument.getEncoding() + "\" standalone=\"yes\"?>\n";
        final RexXML xmlResponse = new RexXML("response");
        final RexXML xmlScreen = new RexXML("screen");
        final RexXML xmlMessage = new RexXML("message");
        xmlMessage.addXMLAttribute("text", pmsg);
        xmlScreen.addElement(xmlMessage);
        xmlResponse.addElement(xmlScreen);
        return xmlHeader + xmlResponse.toString();
    }
	

    protected void initProperties() throws com.cr.compass.exception.CompassFatalException {
        
		super.initProperties();
		
        // The registry host is always localhost and only the port is configurable; a missing or
        // non-numeric REGISTRY_PORT makes parseInt throw.
        this.registryHost = "localhost";
        this.registryPort = Integer.parseInt(propertyFile.getProperty( "REGISTRY_PORT"));

		// Unequal ports stop startup with a fatal exception.
		if (registryPort != shutdownRegistryPort) {
			throw new CompassFatalException("Registry Port does not match Shutdown Registry Port");
		}
	}

    public static void main(String args[]) {
    	RMIRexServerImpl server = null;
        long lStartTime = System.currentTimeMillis();
    	// Invalid arguments print the usage text and start nothing.
    	if (!parseCommandLine(args)) {
    		printSyntax();    		
    	} else {
    		
	        try {
	            server = new RMIRexServerImpl(sRunMode);
	            server.init();
	            long endTime = System.currentTimeMillis();
	            JLog.perf("Server start took " + (endTime - lStartTime) + " ms");
	        } catch (CompassFatalException cfEx) {
	        	JLog.exception(cfEx);
	        	System.out.println("RMIServer start failed: " + cfEx.getMessage());
	        	if (server != null) {
	        		server.shutdown(true);
	        	}
	        	
	        }
    	}
    }

    private static boolean parseCommandLine(final String[] args) {
    	boolean result = false;
		// No argument selects GUI mode. A single argument must be GUIMODE (0) or TXTMODE (1).
		// Anything else, including two or more arguments, returns false.
		if (args.length == 0) {
			sRunMode = 0;
			result = true;
		} else if (args.length == 1) {
			if (args[0].equals("GUIMODE")) {
				sRunMode = 0;
				result = true;
			} else if (args[0].equals("TXTMODE")) {
				sRunMode = 1;
				result = true;
			}
		}
		return result;
	}

	private static void printSyntax() {
    	System.out.println("Syntax: com.cr.compass.server.rmi.RMIRexServerImpl [runmode]");
    	System.out.println("\twhere [runmode] is either GUIMODE, TXTMODE");
    	System.out.println("\tThe parameter [runmode] can be ommitted - server will start in GUIMODE then");
    }

	public void shutdown(final boolean forceShutDown) {
		if (forceShutDown) {
			// Forcing sets started so that shutdown runs the portal, thread and registry cleanup
			// even when activation never completed.
			started = true;
			shutdown();
		} else {
			shutdown();
		}
	}
	
	public void shutdown() {
		if (started) {
			// Portals are closed before the broker is unbound and unexported; any failure in the
			// unbind or unexport is only logged.
			portalBroker.closeAllPortals();
			((RMIPortalBrokerImpl)portalBroker).stopPollingThread();
			try {
				rmiRegistry.unbind(portalBrokerName);
				if (portalBroker instanceof RMIPortalBrokerImpl) {
					UnicastRemoteObject.unexportObject((RMIPortalBrokerImpl)portalBroker, true);
				}
			} catch (Exception ex) {
				JLog.exception(ex);
			}
		}
		try {
			if (getRunMode() == 0) {
				gui.reset();
			}
	        // The sleep of getShutdownServerTimeout milliseconds happens in both modes; an
	        // interrupt skips clearing gui and portalBroker.
	        Thread.sleep(getShutdownServerTimeout());
	        gui = null;
	        portalBroker = null;
		} catch (InterruptedException re) {
	    }

	}
	
    public void start() {
		// This server is brought up through init, so start only logs an error.
		JLog.error("start called on RMIServer");
	}

}
