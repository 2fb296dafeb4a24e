/*
 * Benchmarks the FFS service over RMI with several threads, each owning its own client that sends
 * the request from testInfo.xml a set number of times. main parses the thread and query counts,
 * connects every client, starts and joins all threads, and prints the average and total times.
 * Each search is retried up to ten times, and the static timing sums and counters are shared by
 * all threads.
 */
package com.cr.compass.ffs.client;

import com.cr.compass.ffs.FileDataAccess;
import com.cr.compass.log.JLog;
import com.cr.compass.operational.screenbuilder.client.AbstractRMIRexClient;
import com.cr.compass.operational.screenbuilder.util.cmdline.ApplicationSettings;
import com.cr.compass.operational.screenbuilder.util.cmdline.StringToken;
import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;
import com.cr.compass.operational.screenbuilder.util.swing.MessageDisplay;

import java.rmi.RemoteException;

/**
 * Benchmark client sending requests to FFS via RMI from several threads.
 **/
public class SearchClientRMI extends AbstractRMIRexClient implements Runnable
{

    /**
     * Both default to "1"; non-numeric values make Integer.parseInt in parseCommandLineArguments
     * throw.
     */
    private static StringToken numOfClientsToken = new StringToken("numOfClients","number of threads created to query the server.","",0,"1");
    private static StringToken numOfQueriesToken = new StringToken("numOfQueries","number of queries created by each thread.","",0,"1");

    private static ApplicationSettings appSettings = new ApplicationSettings();
    private static int numOfCurrentRequest = 0;
    private static int numOfThreads = 1;
    private static int totalNumOfRequests = 1;
    private int numOfRequests = 1;
    private static double sumOfSearchTimes = 0;

    static {
	appSettings.addToken(numOfClientsToken);
	appSettings.addToken(numOfQueriesToken);
    }


    /**
     * Loads RMISearch.properties through the superclass and selects the search API; numOfRequests
     * sets how many searches run performs.
     */
    public SearchClientRMI(int numOfRequests) throws RemoteException {
	super("RMISearch.properties");
	api = "SEARCH_API";
	this.numOfRequests = numOfRequests;
    }

    // the request is read from testInfo.xml; the arguments are not used
    private String createSearchRequest(String aSearchString,String aSystemId, String aGroupId)
    {
	return(FileSystemUtil.fileToString(FileDataAccess.getFilenameWithDirectory("testInfo.xml")));
    }


    /**
     * Sends the inherited disconnect request through the service portal, and does nothing if no
     * portal was obtained. A RemoteException hides any GUI after a message and ends the process
     * with status 1.
     */
    public  void disconnect()
    {
	if (servicePortal != null)
	    {
		try
		    {
			this.servicePortal.processClientRequest(disconnect);
		    }
		catch (RemoteException e)
		    {
			if (getGui() != null)
			    {
				MessageDisplay.showInfoMessage("Unable to disconnect from server. This client is closed anyway.",clientType,getGui());

				getGui().setVisible(false);
			    }
			System.exit(1);
		    }
	    }
    }



    private void doSearchBenchmark() {

	double start;
	int attemptNum = 1;
	// Up to 10 tries per search. A failed try is logged and retried, and after the tenth failure
	// the method returns without adding any time or count.
	int maxAttempts = 10;

	while (attemptNum <= maxAttempts)
	    {
		try
		    {
			String request = createSearchRequest("Ackerbauer","TESTSYS","2139");

			double currentSearchTime = 0;
			start = System.currentTimeMillis();

			// The reply is not examined; only the round-trip time is measured.
			this.servicePortal.processClientRequest(request);

			// A double division, so 2300 ms gives 2.3 seconds.
			currentSearchTime = (System.currentTimeMillis() - start) / 1000;
			sumOfSearchTimes += currentSearchTime;
			numOfCurrentRequest++;

			System.out.println(numOfCurrentRequest+", "+Thread.currentThread().toString()+": It took " + currentSearchTime + " to search, and " + attemptNum + " trials to connect.");
			// Leaves the retry loop after the first success.
			break;
		    }  
		catch (Exception ex)
		    {
			JLog.exception(ex);
			attemptNum++;
		    }
	    }
    }


    public static void main(String[] args) {

	parseCommandLineArguments(args);
	Thread threadPool[] = new Thread[numOfThreads];
	//fork the threads
	SearchClientRMI myClient = null;
	for (int i = numOfThreads - 1; i >= 0; i--) {
	    myClient = null;
	    try {
		myClient = new SearchClientRMI(totalNumOfRequests);
	    } catch (Exception e1) {
		JLog.exception(e1);
		System.out.println(e1.getMessage());
		e1.printStackTrace();
	    }
	    // Every client is connected before any thread starts.
	    myClient.connect();
	    threadPool[i] = new Thread(myClient);
	    threadPool[i].setPriority(Thread.MAX_PRIORITY);
	}

	for (int i = numOfThreads - 1; i >= 0; i--) {
	    threadPool[i].start();
	}

	for (int i = numOfThreads - 1; i >= 0; i--) {
	    Thread t = threadPool[i];
	    try {
		t.join();
	    } catch (InterruptedException ex1) {
		System.out.println(ex1.getMessage());
		ex1.printStackTrace();
	    }
	}

	// Divides by threads times queries per thread, so searches that gave up after ten tries still
	// count in the divisor.
	System.out.println("Average searchTime = " + sumOfSearchTimes / (numOfThreads * totalNumOfRequests));
	System.out.println("Total searchTime = " + sumOfSearchTimes);
	try {
	    // Holds the process for two minutes after the report.
	    Thread.sleep(120000);
	} catch (InterruptedException ex) {
	    System.out.println(ex.getMessage());
	    ex.printStackTrace();
	}
    }

    private static void parseCommandLineArguments(String[] args) {
	try {
	    appSettings.parseArgs(args);
	} catch (Exception ex) {
	    JLog.exception(ex);
	}
	numOfThreads = Integer.parseInt(numOfClientsToken.getValue());
	totalNumOfRequests = Integer.parseInt(numOfQueriesToken.getValue());
    }

    public void run() {
	// Runs doSearchBenchmark exactly numOfRequests times, then disconnects this thread's client.
	while (numOfRequests-- > 0) {
	    this.doSearchBenchmark();
	}
	disconnect();
    }

    
}
