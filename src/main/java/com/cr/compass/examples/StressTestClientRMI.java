/*
 * Stress-tests an RMI service by running several client threads that each send the same request
 * file a set number of times and record how long each takes. main reads the thread and query
 * counts, then builds and connects one client per thread. It starts the threads 200 ms apart,
 * joins them, and prints the average, total and elapsed times. Each thread's run calls doBenchmark
 * once per request, sleeps, then disconnects. The timing totals live in static fields shared by
 * all threads.
 */
package com.cr.compass.examples;

import com.cr.compass.log.JLog;
import com.cr.compass.operational.screenbuilder.client.AbstractRMIRexClient;
import com.cr.compass.operational.screenbuilder.util.cmdline.ApplicationSettings;
import com.cr.compass.operational.screenbuilder.util.cmdline.StringToken;
import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;
import com.cr.compass.operational.screenbuilder.util.swing.MessageDisplay;

import java.rmi.RemoteException;

public class StressTestClientRMI extends AbstractRMIRexClient implements Runnable {

    private static StringToken numOfClientsToken = new StringToken("numOfClients", "number of threads created to query the server." , "", 0, "1" );
    private static StringToken numOfQueriesToken = new StringToken("numOfQueries", "number of queries created by each thread."      , "", 0, "1" );
    private static ApplicationSettings appSettings = new ApplicationSettings();

    /**
     * Counts completed requests across all threads; it only supplies the running number in each
     * console line.
     */
    private static int  numOfCurrentRequest = 0;
    private static int  numOfThreads        = 1;
    private static int  totalNumOfRequests  = 1;
    private int         numOfRequests       = 1;
    /**
     * Sum of per-request durations in seconds, added to by every thread and read by main once all
     * threads have joined.
     */
    private static double  sumOfRequestTimes    = 0;
    /**
     * Holds 0 until the first request starts, then that start time in milliseconds; main subtracts
     * it from the current time to get the elapsed time.
     */
    private static double  elapsedTime      = 0;
    static {
        // Registering both tokens lets parseArgs fill them from the command line before main reads
        // their values.
        appSettings.addToken( numOfClientsToken );
        appSettings.addToken( numOfQueriesToken );
    }

    /**
     * systemID and api are inherited fields, set after the superclass has loaded its properties
     * file; numOfReq is how many times run calls doBenchmark.
     */
    public StressTestClientRMI(int numOfReq) throws RemoteException {
        super("RMIScreenBuilder.properties");
        this.systemID = "GCR_International";
        api = "LIGHT_MODE_API";
        numOfRequests = numOfReq;
    }

    private String createRequestAssess() {
        return FileSystemUtil.fileToString( "./Test/request.xml" );
    }

    private String createRequestCapture() {
        return FileSystemUtil.fileToString( "./Test/capture.xml" );
    }

    @Override
    public  void disconnect() {
        // Without a service portal nothing is sent; a RemoteException while sending the disconnect
        // message hides any GUI and ends the process with status 1.
        if (servicePortal != null){
            try {
                servicePortal.processClientRequest( disconnect );
            }
            catch (RemoteException ex1) {
                if ( getGui() != null ) {
                    MessageDisplay.showInfoMessage( "Unable to disconnect from server. This client is closed anyway.", clientType, getGui() );
                    getGui().setVisible( false );
                }
                System.exit(1);
            }
        }
    }

    private void doBenchmark() {
        String requestMsg;
        String responseMsg;
        double startMeasurementConnect;
        double stopMeasurementConnect;
        double requestTime;
        int numOfTrials = 1 ;
        // Retries the same request up to ten times: an exception counts as a failed trial, a
        // success records its time and leaves the loop, and after ten failures the request adds
        // nothing to the totals.
        while ( numOfTrials <= 10 ) {
            try {
                requestMsg      = createRequestCapture();
                startMeasurementConnect = 0;
                stopMeasurementConnect = 0;
                requestTime     = 0;

                startMeasurementConnect = System.currentTimeMillis();
                if( elapsedTime == 0 ) elapsedTime = startMeasurementConnect;
                responseMsg     = servicePortal.processClientRequest( requestMsg );
                stopMeasurementConnect = System.currentTimeMillis();
                // Milliseconds become seconds, e.g. 1530 ms gives 1.53.
                requestTime = (stopMeasurementConnect - startMeasurementConnect) / 1000;
                sumOfRequestTimes += requestTime;
                numOfCurrentRequest ++;
                System.out.println(numOfCurrentRequest + ", " + Thread.currentThread().toString() +
                                    ": It took " + requestTime + 
                                    " to process the request, and " + numOfTrials +
                                    " trials to connect.");
                break;
            } 
            catch (Exception ex1 ) {
                System.out.println("Error in " + Thread.currentThread().toString());
                numOfTrials++;
            } 
        }
    }

    public static void main(String[] args){
        parseCommandLineArguments( args );
        Thread[] thread   = new Thread[numOfThreads];
        StressTestClientRMI rmi;

        // Threads are created, started and joined from the last array index down to 0; each client
        // is connected before its thread is built.
        for (int i = numOfThreads-1; i >= 0; i--){
            rmi = null;
            try {
                rmi = new StressTestClientRMI( totalNumOfRequests );
            }
            catch ( Exception ex ) {
                JLog.exception( ex );
                System.out.println( ex.getMessage() );
                ex.printStackTrace();
            }
            rmi.connect();
            thread[i] = new Thread( rmi );
            thread[i].setPriority(Thread.MAX_PRIORITY);
        }

        for (int i = numOfThreads-1; i >= 0; i--){
            thread[i].start();
            try{
                // With 5 threads, the last one starts about 800 ms after the first.
                Thread.sleep(200);
            }
            catch(InterruptedException ex){
               System.out.println("!!!!!! Interrupted Exception when starting Threads!!!!!!!!!");
            }
        }

        for (int i = numOfThreads-1; i >= 0; i--){
            Thread t = thread[i];
            try {
                t.join();
            }
            catch ( InterruptedException ex ) {
                System.out.println( ex.getMessage() );
                ex.printStackTrace();
            }
        }
        
        // Divides by the planned request count, threads times queries per thread, e.g. 4 threads
        // of 10 queries divide the sum by 40.
        System.out.println( "Average requestTime = " + sumOfRequestTimes / (numOfThreads * totalNumOfRequests ));
        System.out.println( "Total requestTime = " + sumOfRequestTimes); 
        // join waits for each run to finish, including its sleep, so this elapsed time covers
        // those sleeps too.
        elapsedTime = System.currentTimeMillis() - elapsedTime;
        System.out.println( "ElapsedTime = " + elapsedTime / 1000 );
        
        try{
            Thread.sleep(120000);
        }
        catch(InterruptedException ex){
           System.out.println(ex.getMessage());
           ex.printStackTrace();
        }
        System.exit( 1 );
    }

    private static void parseCommandLineArguments( String[] args ) {
        try { appSettings.parseArgs( args ); } catch ( Exception e ) { JLog.exception( e ); }
        // A failure inside parseArgs is only logged, and the token values are then parsed as they
        // stand.
        numOfThreads = Integer.parseInt( numOfClientsToken.getValue() );
        totalNumOfRequests  = Integer.parseInt( numOfQueriesToken.getValue() );
    }

    @Override
    public void run(){
        // Pre-decrementing runs the loop exactly the original count, e.g. 3 becomes 2 and i takes
        // 2, 1, 0.
        for (int i = --numOfRequests; i >= 0; i--){
            doBenchmark();
        }
        try{
            System.out.println("Start Sleeping");
            // The thread keeps its connection open for about 500 seconds after its requests before
            // disconnecting.
            Thread.sleep(500000);
            System.out.println("End   Sleeping");
        }
        catch(Exception ex){
            System.out.println("\u00c4rger beim Sleep");
        }
        disconnect();
    }
}
