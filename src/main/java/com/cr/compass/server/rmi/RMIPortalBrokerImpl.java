/*
 * Pools RMI service portals and gives one to each registering client. register takes a free
 * portal, records the caller's host and database credentials, and initialises the portal for the
 * requested API. Each failure becomes an error code and message carried on the returned portal.
 * When no portal is free, it returns a new portal with id -1 that carries only the
 * all-portals-in-use error. A thread started in the constructor unexports queued portals once a
 * minute. closeAllPortals and stopPollingThread take everything down at shutdown.
 */
package com.cr.compass.server.rmi;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.log.JLog;
import com.cr.compass.server.AbstractPortalBrokerImpl;
import com.cr.compass.server.PortalBroker;
import com.cr.compass.server.PortalBrokerRemote;
import com.cr.compass.server.RMIRexClient;
import com.cr.compass.server.RMIRexServer;
import com.cr.compass.server.RexServer;
import com.cr.compass.server.ServicePortal;
import com.cr.compass.server.exceptions.MissingSystemSpecification;
import com.cr.compass.server.exceptions.UnknownApiException;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.rmi.server.Unreferenced;
import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Diese Klasse dient als zuständige Portal Broker für die
 * RexServerImpl Klasse. Jedes für die Klasse relevante Ereignis
 * wird an den PortalBroker delegiert.
 * 
 */
public class RMIPortalBrokerImpl extends AbstractPortalBrokerImpl implements PortalBrokerRemote, Unreferenced {

    /**
     * Portals waiting to be unexported by the polling thread, which replaces this list with a new
     * empty one after each sweep.
     */
    LinkedList<RMIServicePortalImpl> portalsToBeDeleted = new LinkedList<RMIServicePortalImpl>();
    private Thread pollingThread = null;
    
    protected RMIPortalBrokerImpl(final int theNumberOfPortals, RexServer parentServer) throws RemoteException {

        super(theNumberOfPortals, parentServer);
        portalsToBeDeleted = new LinkedList<RMIServicePortalImpl>();
        // The cleanup thread starts as soon as the broker is built and runs until
        // stopPollingThread interrupts it.
        startClearUnusedPortals();
    }

    public void closeAllPortals() {
        RMIServicePortalImpl tmpPortal = null;
        for (int i = 0; i < portals.size(); i++) {
            tmpPortal = (RMIServicePortalImpl) portals.get(i);            
            // A portal that is not available still has a client, which is told about the shutdown
            // on a separate thread so a slow or unreachable client does not block this loop.
            if(!tmpPortal.isAvailable()) {
            	// If the portal is still in use, send a shutdown request to the client.
            	sendShutDown2Client(tmpPortal.getClient());
            	tmpPortal.unreferenced();
            } else {
            	tmpPortal.unreferenced();
            }
        	try {
    			// With force set to true, the remote object is unexported even if calls are
    			// pending or running. A failure is logged as a warning and the loop goes on to the
    			// next portal.
    			boolean unexported = UnicastRemoteObject.unexportObject(tmpPortal, true);
    			JLog.debug("unexportObject result: " + unexported);
    			tmpPortal = null;
    		} catch(Exception ex) {
    			JLog.exception(new CompassWarning("Unable to unexportObject: ", ex));
    			tmpPortal = null;
    		} finally {
    			tmpPortal = null;
    		}
        }
        // The list is emptied only after every portal has been notified where needed and
        // unexported.
        portals.clear();
    }

    /**
     * @see com.cr.compass.server.AbstractPortalBrokerImpl#createNewServicePortal(java.lang.String, com.cr.compass.server.PortalBroker)
     */
    protected ServicePortal createNewServicePortal(final String theID,
            final PortalBroker theBroker) throws RemoteException {
            
        final RMIServicePortalImpl servicePortal = new RMIServicePortalImpl(
                theID, this);
        servicePortal.addCommunicationListener(this);
        return servicePortal;         
    }

    protected AbstractTableModel createPortalBrokerModel(List<ServicePortal> thePortals) {
        tableModel = new RMIPortalBrokerModel(thePortals);
        return tableModel;
    }

    /**
     * Registers a client without database credentials.
     */
    public RMIRexServer register(final RMIRexClient theClient, final String theApiID, final String theSystemID, final String theSubSystemID) throws RemoteException {
        // Delegates to the full register with empty strings for all four database credentials.
        return register(theClient, theApiID, theSystemID, theSubSystemID, "", "", "", "");
    }

    /**
     * @see com.cr.compass.server.PortalBroker#register()
     */
    public RMIRexServer register(final RMIRexClient theClient, final String theApiID, final String theSystemID, final String theSubSystemID, final String theDbUserModel, final String theDbPasswordModel, final String theDbUserCases, final String theDbPasswordCases) {
        long lStartTime = System.currentTimeMillis();
        // A null result skips the block below and leads to the all-portals-in-use branch.
        RMIServicePortalImpl freePortal = (RMIServicePortalImpl) getFreePortal();
        if (freePortal != null) {
            
            // updateGui stamps the portal with the connect command, the start time and the
            // caller's host before the credentials are stored and the API is initialised.
            updateGui(freePortal);
	        freePortal.setDbUserModel(theDbUserModel);
	        freePortal.setDbPasswordModel(theDbPasswordModel);
	        freePortal.setDbUserCases(theDbUserCases);
	        freePortal.setDbPasswordCases(theDbPasswordCases);
            try {
               
				freePortal.init(theClient, theApiID, theSystemID, theSubSystemID);
            } catch (UnknownApiException uaEx) {

            	// Each failure path sets its own code and message, calls replaceServicePortal and
            	// still returns the portal. The client therefore reads the error from the portal
            	// instead of getting an exception.
            	freePortal.setErrorCode(UNKNOWN_API_ID);
            	freePortal.setErrorMessage(getConnectionErrorMessage(UNKNOWN_API_ID));
                replaceServicePortal(freePortal);
                
                freePortal.setCommand("initialisation Error");
                return freePortal;
                
            } catch (MissingSystemSpecification mssEx) {
            
            	freePortal.setErrorCode(MISSING_SYSTEM_SPECIFICATION_ID);
            	freePortal.setErrorMessage(getConnectionErrorMessage(MISSING_SYSTEM_SPECIFICATION_ID));
                replaceServicePortal(freePortal);
                
                freePortal.setCommand("initialisation Error");
                return freePortal;
                
            } catch (Throwable t) {

                // Any other failure, including Errors, is logged as fatal and reported to the
                // client as an API initialisation error.
                JLog.exception(new CompassFatalException("Portal Initialisation",
                        t));

                freePortal.setErrorCode(API_INITIALIZATION_ERROR_ID);
            	freePortal.setErrorMessage(getConnectionErrorMessage(API_INITIALIZATION_ERROR_ID));
                replaceServicePortal(freePortal);
                
                freePortal.setCommand("initialisation Error");
                return freePortal;
            }
            finally {
                // The finally block logs the connect time for the successful path and for each
                // error return alike.
                JLog.perf("connect took ms "
                        + (System.currentTimeMillis() - lStartTime));
            }
        
            tableModel.fireTableDataChanged();

            return freePortal;
        }

        if (freePortal == null) {
            try {
                // A new portal with id -1 serves only to carry the all-in-use error to the client.
                // If its creation throws, the failure is logged and register returns null.
                freePortal = new RMIServicePortalImpl("-1", this); 

                freePortal.setErrorCode(ALL_SERVICE_PORTALS_IN_USE_ID);
            	freePortal.setErrorMessage(getConnectionErrorMessage(ALL_SERVICE_PORTALS_IN_USE_ID));
                replaceServicePortal(freePortal);
                freePortal.setCommand("initialisation Error");

            }
                catch (Throwable t) {
                JLog.exception(t);
            }
        }
        return freePortal;
    }

	/**
	 * Tell a client, that the server is down at the moment.
	 * @param theClient is the client which schould be informed.
	 */
	private void sendShutDown2Client(final RMIRexClient theClient) {
		new Thread() {
			public void run() {
				try {
					// A RemoteException from the client is ignored, and the thread simply ends.
					theClient.shutdownFromServer();
				} catch (RemoteException e) {
				}
			}
		}
		.start();
	}

	private void startClearUnusedPortals() {
		pollingThread = new Thread() {
			public void run() {
				try {
					while (true) {
						// Once every 60000 ms, each queued portal is unexported with force, and
						// portals that are already unexported are skipped silently.
						Thread.sleep(60000);
						synchronized (portalsToBeDeleted) {
							for (int i = 0; i < portalsToBeDeleted.size(); i++) {
								try {
									UnicastRemoteObject.unexportObject(portalsToBeDeleted.get(i), true);
								} catch (NoSuchObjectException ex) {
								}
							}
							portalsToBeDeleted = new LinkedList<RMIServicePortalImpl>();
						}
					}
				} catch (InterruptedException ex) {
					// On interrupt, as sent by stopPollingThread, a final sweep unexports whatever
					// is still queued before the thread returns.
					for (int i = 0; i < portalsToBeDeleted.size(); i++) {
						try {
							UnicastRemoteObject.unexportObject(portalsToBeDeleted.get(i), true);
						} catch (NoSuchObjectException e) {
						}
					}
					return;
				}
			}
		};
		pollingThread.start();
	}
	/* (non-Javadoc)
	 * @see java.rmi.server.Unreferenced#unreferenced()
	 */
	public void unreferenced() {}

	public void stopPollingThread() {
		// pollingThread is set by startClearUnusedPortals from the constructor. The interrupt
		// takes effect when sleep notices it, which triggers the final sweep.
		pollingThread.interrupt();
	}

	public synchronized void addPortalToBeDeleted(final RMIServicePortalImpl thePortal) {
		portalsToBeDeleted.add(thePortal);
	}

    /**
     * Must run within the thread that serves the remote register call, because getClientHost
     * answers only there. Anywhere else it throws ServerNotActiveException, which is logged and
     * leaves the client IP unset.
     */
    protected void updateGui(final ServicePortal servicePortal) {
        servicePortal.setCommand("connect");
        servicePortal.setStartTime(determineStartTime());
        try {
            ((RMIServicePortalImpl) servicePortal).setClientIP(getClientHost());
            if (JLog.isTraceInfo()) {
                JLog.info(4096, "Client connect from: "
                        + getClientHost());
            }
        } catch (ServerNotActiveException snae) {
            JLog.exception(new CompassFatalException("", snae));
        }
        tableModel.fireTableDataChanged(); // notifiy listeners
        
    }
   
}
