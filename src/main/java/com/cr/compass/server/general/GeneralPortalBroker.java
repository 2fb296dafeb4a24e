/*
 * Manages a fixed pool of service portals for client connections. initPortalBroker must run first:
 * it creates numberOfPortals portals through the subclass factory and binds them, via a table
 * model, to a state listener that is told of every connect, disconnect, request and response.
 * register claims the first free portal under a lock, initialises it with the adapter and, for
 * asynchronous adapters, starts a per-portal receive/process/send thread. A portal that fails to
 * initialise is swapped for a fresh one and returned with an error code from CONNECTION_ERRORS.
 * shutdown runs on its own thread, stops the loop, messages connected clients and then waits.
 */
package com.cr.compass.server.general;

import com.cr.compass.communication.AsyncServerSideAdapter;
import com.cr.compass.communication.IAsyncServerSideAdapter;
import com.cr.compass.communication.ServerSideCommunicationAdapter;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.log.CompassSessionID;
import com.cr.compass.log.JLog;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.server.ServicePortal;
import com.cr.compass.server.exceptions.MissingSystemSpecification;
import com.cr.compass.server.exceptions.UnknownApiException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

public abstract class GeneralPortalBroker implements IPortalBroker
{
	private GeneralCompassServer server;

	private boolean active;

	private IBrokerReceiveProcessSendLoop brokerRPSLoop;

	private int minNumberOfFreePortals;
	/**
	 * Static, so session IDs rise across all broker instances in the JVM, starting at 1000000000.
	 */
	private static long nextSessionId = 1000000000;

	protected static int CONNECTION_ESTABLISHED_SUCCESSFULLY_ID = 0;
	protected static int UNKNOWN_API_ID = 3;
	protected static int ALL_SERVICE_PORTALS_IN_USE_ID = 2;
	protected static int MISSING_SYSTEM_SPECIFICATION_ID = 1;
	protected static int API_INITIALIZATION_ERROR_ID = 4;

	/**
	 * Maps each connection status ID to its message. The success ID maps to null, and
	 * getConnectionErrorMessage also returns null for any ID without an entry.
	 */
	private final static HashMap<Integer, String> CONNECTION_ERRORS = new HashMap<Integer, String>(7);
	static
	{
		CONNECTION_ERRORS.put(
				new Integer(CONNECTION_ESTABLISHED_SUCCESSFULLY_ID),
				null);
		CONNECTION_ERRORS.put(new Integer(UNKNOWN_API_ID), "Unknown Api!");
		CONNECTION_ERRORS.put(new Integer(ALL_SERVICE_PORTALS_IN_USE_ID), "All ServicePortals in use!");
		CONNECTION_ERRORS.put(new Integer(MISSING_SYSTEM_SPECIFICATION_ID), "Missing System Specification!");
		CONNECTION_ERRORS.put(new Integer(API_INITIALIZATION_ERROR_ID), "Api Initialization Problem!");
		
	}

	
	private IStateListener stateListener;// Initialized in initPortalBroker
	protected ArrayList<GeneralServicePortal> portals;// Initialized in initPortalBroker
	private GeneralPortalBrokerModel tableModel; // Initialized in initPortalBroker

	protected int numberOfPortals;	//Set in constructor

	private int testMode;	//Set in constructor

	private int shutDownServerTimeout;	//Set in Constructor
	
	protected GeneralPortalBroker(int numberOfPortals,
			int minimumNumberOfFreePortals, int testMode, int shutDownServerTimeout,
			GeneralCompassServer server)
	{
		super();

		this.numberOfPortals = numberOfPortals;
		this.minNumberOfFreePortals = minimumNumberOfFreePortals;
		this.testMode = testMode;
		this.shutDownServerTimeout = shutDownServerTimeout;
		this.server = server;

	}
	
	// Close all open connections - actually send a ShutDown message to connected clients
	private void closeAllPortals()
	{
		//Iterate all Portals which are not closed
		Iterator<GeneralServicePortal> it = this.portals.iterator();
		GeneralServicePortal currentEntry = null;
		while (it.hasNext())
		{
			currentEntry = it.next();
			// Only portals marked unavailable, that is in use, receive the shutdown message.
			if (!currentEntry.isAvailable())
			{
				// Send ShutDown message to client
				currentEntry.sendShutDownToClient();
			}
		}
	}
	
	protected abstract GeneralServicePortal createNewServicePortal(String i) ;
	
	/**
	 * Formats the current local time as zero-padded HH:mm:ss, so 9:05:07 becomes "09:05:07".
	 */
	protected String determineStartTime()
	{
		String startTime = null;

		Calendar now = Calendar.getInstance();
		int hrs = now.get(Calendar.HOUR_OF_DAY);
		int min = now.get(Calendar.MINUTE);
		int sec = now.get(Calendar.SECOND);

		String time;
		String hours;
		String minu;
		String secs;

		if (min < 10)
		{
			minu = "0" + min;
		} else
		{
			minu = String.valueOf(min);
		}

		if (sec < 10)
		{
			secs = "0" + sec;
		} else
		{
			secs = String.valueOf(sec);
		}

		if (hrs < 10)
		{
			hours = "0" + hrs;
		} else
		{
			hours = String.valueOf(hrs);
		}

		time = hours + ":" + minu + ":" + secs;

		startTime = time;

		return startTime;
	}
	
	public static String getConnectionErrorMessage(int statusId)
	{
		return CONNECTION_ERRORS.get(new Integer(statusId));
	}
	
	/**
	 * Takes the first available portal, marks it busy and stamps it with a new session ID, while
	 * counting every available portal to judge how many remain. A session ID is drawn on each
	 * call, even when no portal is free. For example, with 5 free and a minimum of 4, one is
	 * taken, 4 remain and 4 <= 4 logs a warning. A null result means all portals are busy.
	 */
	protected synchronized GeneralServicePortal getFreePortal()
	{
		GeneralServicePortal retVal = null;
		long nextSessionId = getNextSessionId();
		CompassSessionID.singleton().setID(nextSessionId);
		
		if (JLog.isTraceInfo()) JLog.info(4096,"Looking for a free portal...");
		
		// Get portal
		Iterator<GeneralServicePortal> it = portals.iterator();
		GeneralServicePortal currentPortal;
		int numberOfAvailablePortals = 0;
		while (it.hasNext())
		{
			currentPortal = it.next();

			if (currentPortal.isAvailable())
			{
				if (numberOfAvailablePortals == 0)
				{				
					retVal = currentPortal;
					
					if (JLog.isTraceInfo()) JLog.info(4096,"Free portal found: " + currentPortal.getID());
	
					// Set status to unavailable
					retVal.setAvailable(false);
	
					// Set Session ID 
					retVal.setSessionID(nextSessionId);
					
					// Update TableModel
					stateListener.tableDataChanged();
				}
				
				numberOfAvailablePortals++;
			}
		}
		
		if (retVal != null)
		{
			// Excludes the portal just taken, so the count becomes the number still free.
			numberOfAvailablePortals--;
			if (this.minNumberOfFreePortals > 0 && numberOfAvailablePortals <= this.minNumberOfFreePortals)
			{
				JLog.warning("Number of free portals is low ("+numberOfAvailablePortals+")");
			}
		}
		
		return retVal;
	}
	
	protected synchronized long getNextSessionId()
	{
		return nextSessionId++;
	}
	

	
	public ArrayList<GeneralServicePortal> getPortals()
	{
		return portals;
	}
	
	public int getTestMode()
	{
		return testMode;
	}
	
	/**
	 * Factory failures are logged and skipped, so the list may hold fewer than numberOfPortals
	 * entries.
	 */
	public void initPortalBroker(IStateListener stateListener)
	{
		this.stateListener = stateListener;
		portals = new ArrayList<GeneralServicePortal>(numberOfPortals);

		GeneralServicePortal helpPortal;
		for (int i = 0; i < numberOfPortals; i++)
		{
			// Create ServicePortals
			helpPortal = null;

			try
			{
				helpPortal = createNewServicePortal(String.valueOf(i));
			} 
			catch (Exception ex)
			{
				JLog.exception(ex);
			}

			if (helpPortal != null)
			{
				this.portals.add(helpPortal);
			}
		}

		// Create Table Model
		this.tableModel = new GeneralPortalBrokerModel(portals);

		// Init state listener / gui
		this.stateListener.init(this, tableModel);
	}

	public int numberOfPortals()
	{
		return numberOfPortals;
	}
	
	/**
	 * Builds a fresh portal with the same ID and puts it in the old portal's slot, matched by
	 * identity. The old portal is then reset, the loop's per-portal stopWork is called and a
	 * disconnect is reported. If the factory fails, null is returned and both the list and the old
	 * portal are left as they were. activate must have run first, since brokerRPSLoop is used
	 * here.
	 */
	public synchronized ServicePortal replaceServicePortal(GeneralServicePortal servicePortal)
	{
		// Create new ServicePortal and replace old
		GeneralServicePortal newPortal = null;

		try
		{
			newPortal = createNewServicePortal(servicePortal.getID());
		} 
		catch (Exception ex)
		{
			JLog.exception(ex);
		}
		
		if (newPortal != null)
		{
			ArrayList<GeneralServicePortal> internalPortals = getPortals();
			int size = internalPortals.size();
			for (int i = 0; i < size; i++)
			{
				GeneralServicePortal testPortal = internalPortals.get(i);
				if (testPortal == servicePortal)
				{
					internalPortals.set(i, newPortal);
					break;
				}
			}
	
			// Close the servicePortal
			servicePortal.reset();
			this.brokerRPSLoop.stopWork(servicePortal);
	
			// Log disconnect
			stateListener.fireDisconnect(servicePortal);
			stateListener.tableDataChanged();
		}

		return newPortal;
	}

	/**
	 * This overload is chosen for asynchronous adapters; a per-portal receive loop thread is
	 * started only for a portal whose error code is 0.
	 */
	public GeneralServicePortal register(AsyncServerSideAdapter adapter,
			RegistrationInformation registrationInformation)
	{
		GeneralServicePortal servicePortal = registerInternal(adapter, registrationInformation);

		if (servicePortal.getErrorCode() == 0)
		{
			// Only start the receive/process/send loop in portal if 
			// initialization of the portal was successful
			startServicePortal(servicePortal, adapter);
		}
		return servicePortal;
	}
	
	/**
	 * Only claims and initialises a portal; no receive loop thread is started for this adapter
	 * type.
	 */
	public GeneralServicePortal register(ServerSideCommunicationAdapter adapter,
			RegistrationInformation registrationInformation)
	{
		return registerInternal(adapter, registrationInformation);
	}
	
	/**
	 * Each failure path marks the portal with its status code and message, swaps it out of the
	 * pool, sets its command to "initialisation Error" and returns it, so callers inspect
	 * getErrorCode instead of catching. The finally block logs the connect time on every path,
	 * including these early returns.
	 */
	private GeneralServicePortal registerInternal(ServerSideCommunicationAdapter adapter,
			RegistrationInformation registrationInformation)
	{	
		long start = System.currentTimeMillis();
		
		GeneralServicePortal servicePortal = getFreePortal();
		
		if (servicePortal != null)
		{
			try
			{
				servicePortal.init(adapter, registrationInformation);
				this.updatePortalInformation(servicePortal);
			}
			catch (UnknownApiException uae)
			{	
				servicePortal.setErrorCode(UNKNOWN_API_ID);
				servicePortal.setErrorMessage(getConnectionErrorMessage(UNKNOWN_API_ID));
				replaceServicePortal(servicePortal);
				servicePortal.setCommand("initialisation Error");
				return servicePortal;
			}
			catch (MissingSystemSpecification mss)
			{
				servicePortal.setErrorCode(MISSING_SYSTEM_SPECIFICATION_ID);
				servicePortal.setErrorMessage(getConnectionErrorMessage(MISSING_SYSTEM_SPECIFICATION_ID));
				replaceServicePortal(servicePortal);
				servicePortal.setCommand("initialisation Error");
				return servicePortal;
			}
			catch (java.lang.Throwable ex)
			{
				JLog.exception(new CompassFatalException("Portal Initialisation", ex));
				servicePortal.setErrorCode(API_INITIALIZATION_ERROR_ID);
				servicePortal.setErrorMessage(getConnectionErrorMessage(API_INITIALIZATION_ERROR_ID));
				replaceServicePortal(servicePortal);
				servicePortal.setCommand("initialisation Error");
				return servicePortal;
			}
			finally {
				long end = System.currentTimeMillis();

				JLog.perf("connect took " + "ms "+ (end - start));
			}
			
			stateListener.tableDataChanged();
			
		}
		else
		{// all portals are busy
			// When every portal is busy, a separate portal with ID "-1" carries the busy code; it
			// is not in the list, so replaceServicePortal finds no slot for it.
			try
			{
				servicePortal = new GeneralServicePortal("-1", this);
				servicePortal.setErrorCode(ALL_SERVICE_PORTALS_IN_USE_ID);
				servicePortal.setErrorMessage(getConnectionErrorMessage(ALL_SERVICE_PORTALS_IN_USE_ID));
				this.replaceServicePortal(servicePortal);
				servicePortal.setCommand("initialisation Error");
			}
			catch (java.lang.Throwable ex)
			{
				JLog.exception(ex);
			}
		}
		
		return servicePortal;
	}
	
	/*
	 * Separates the initializing of the ServicePortal
	 * and the thread (GeneralReceiveProcessSendLoop)
	 */
	private void startServicePortal(GeneralServicePortal servicePortal, IAsyncServerSideAdapter adapter) {
		new GeneralReceiveProcessSendLoop(adapter, servicePortal, this).startThread();
	}
	
	protected final void updatePortalInformation(GeneralServicePortal portal)
	{
		// Notify monitor
		portal.setCommand("connect");
		portal.setStartTime(determineStartTime());
		stateListener.fireConnect(portal);
		stateListener.tableDataChanged();
	}
	
	public void fireRequest(GeneralServicePortal generalServicePortal, String request)
	{
		stateListener.requestChanged(generalServicePortal, request);
	}

	public void fireResponse(GeneralServicePortal generalServicePortal, String response)
	{
		stateListener.responseChanged(generalServicePortal, response);
	}
	
	/**
	 * The flags drop first, then clients still connected get a shutdown message, ObjectManager is
	 * reset and the loop is stopped. The thread then sleeps shutDownServerTimeout milliseconds; an
	 * interrupt cuts the wait short and is logged.
	 */
	public final void shutdownInternal()
	{
		stateListener.serverStatusChanged("Server is going down ...");

		// Mark broker as inactive
		active = false;
		brokerRPSLoop.setInactive();

		// Close all open connections
		closeAllPortals();
		
		ObjectManager.reset();
		this.server  = null;
		
		// Shutdown server connection
		brokerRPSLoop.setInactive();
		brokerRPSLoop.stopWork();
		
		try
		{
			
			Thread.sleep(this.shutDownServerTimeout);
		}
		catch (InterruptedException ex)
		{
			JLog.exception(ex);
		}
	}

	/**
	 * Runs shutdownInternal on a new thread so the caller is not blocked during the shutdown wait.
	 */
	public final void shutdown()
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					shutdownInternal();
				} 
				catch (Exception ex)
				{
					JLog.exception(ex);
				}
			}
		}.start();
	}
	
	/**
	 * Stores the loop before starting it, because replaceServicePortal and shutdownInternal rely
	 * on brokerRPSLoop.
	 */
	public void activate(IBrokerReceiveProcessSendLoop brokerRPSLoop)
	{
		active = true;
		this.brokerRPSLoop = brokerRPSLoop;
		brokerRPSLoop.startWork(this);
	}

	public boolean isActive()
	{
		return active;
	}

	public GeneralCompassServer getServer()
	{
		return server;
	}
	
	
}
