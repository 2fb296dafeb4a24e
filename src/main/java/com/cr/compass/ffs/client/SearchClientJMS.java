/*
 * Benchmarks the FFS search service over JMS by starting several threads, each with its own
 * client, that send the same search a set number of times. main reads the thread and query counts
 * from the command line, connects every client before any thread starts, then joins them all and
 * prints the average and total search times. All timing sums and counters are static, so every
 * thread adds to the same totals.
 */
package com.cr.compass.ffs.client;

import com.cr.compass.util.ecs.RexXMLDocument;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.operational.screenbuilder.client.AbstractJMSRexClient;
import com.cr.compass.operational.screenbuilder.util.cmdline.ApplicationSettings;
import com.cr.compass.operational.screenbuilder.util.cmdline.StringToken;

import java.rmi.RemoteException;

/**
 * Benchmark client sending search requests to FFS via JMS from several threads.
 **/
public class SearchClientJMS extends AbstractJMSRexClient implements Runnable {

  /**
   * Both options default to "1" and must parse as integers, because parseCommandLineArguments
   * hands them to Integer.parseInt.
   */
  private static StringToken numOfClientsToken = new StringToken("numOfClients","number of threads created to query the server.","",0,"1");
  private static StringToken numOfQueriesToken = new StringToken("numOfQueries","number of queries created by each thread.","",0,"1");

  private static ApplicationSettings appSettings = new ApplicationSettings();
  /**
   * Static and updated by every thread, so the number printed is the running count over all
   * threads.
   */
  private static int numOfCurrentRequest = 0;
  private static int numOfThreads = 1;
  private static int totalNumOfRequests = 1;
  /**
   * Per instance, and counted down by run until it reaches zero.
   */
  private int numOfRequests = 1;
  private static double sumOfSearchTimes = 0;

  static {
    appSettings.addToken(numOfClientsToken);
    appSettings.addToken(numOfQueriesToken);
  }


  public SearchClientJMS() throws RemoteException {
    super("JMSSearch.properties");
    // Selects the server API that requests are routed to; set in each constructor after the
    // properties file has been loaded by the superclass.
    api = "SEARCH_API";
  }

  public SearchClientJMS(int numOfRequests) throws RemoteException {
    super("JMSSearch.properties");
    api = "SEARCH_API";
    this.numOfRequests = numOfRequests;
  }

  private String createSearchRequest(String aSearchString,String aSystemId, String aGroupId)
  {
    // Builds a searchRequest document holding one search element with fixed test options and
    // limits of 150 for maxResults and minQuality.
    RexXMLDocument doc = new RexXMLDocument(1.0,RexXMLDocument.getEncoding(),true);

    RexXML search_request = new RexXML("searchRequest");

    QuoteSafeXML searchElement = new QuoteSafeXML("search");
    searchElement.addXMLAttribute("systemId",aSystemId);
    searchElement.addXMLAttribute("groupId",aGroupId);
    searchElement.addXMLAttribute("language","de");
    searchElement.addXMLAttribute("filter","true");
    searchElement.addXMLAttribute("identityMatch","sameWords");
    searchElement.addXMLAttribute("groupId",aGroupId);
    searchElement.addXMLAttribute("searchString", aSearchString);
    searchElement.addXMLAttribute("maxResults","150");
    searchElement.addXMLAttribute("minQuality","150");
    searchElement.addXMLAttribute("logLevel","0");

    search_request.addElement(searchElement);
    doc.addElement(search_request);

    return doc.toString();


  }
  private void doSearchBenchmark() {
    String systemId = null;
    try {
      double start;

      String request = createSearchRequest("Ackerbauer","TESTSYS","2139");

      System.out.println(request);

      double currentSearchTime = 0;
      // Only issueRequest and processResponse are timed, not building or printing the request.
      start = System.currentTimeMillis();


      issueRequest(request);
        processResponse();

      // start is a double, so the division keeps fractions: 1500 ms gives 1.5 seconds.
      currentSearchTime = (System.currentTimeMillis() - start) / 1000;
      sumOfSearchTimes += currentSearchTime;
      numOfCurrentRequest++;
      System.out.println(numOfCurrentRequest+", "+Thread.currentThread().toString()+": It took " + currentSearchTime + " to search.");


    } catch (Exception ex) {
      System.out.println(ex);
      ex.printStackTrace();
    }
  }


  public static void main(String[] args) {

    // Must run first, because the thread and query counts it sets size the pool and every client.
    parseCommandLineArguments(args);
    Thread threadPool[] = new Thread[numOfThreads];
    //fork the threads
    SearchClientJMS myClient = null;
    for (int i = numOfThreads - 1; i >= 0; i--) {
        myClient = null;
        try {
            myClient = new SearchClientJMS(totalNumOfRequests);
        } catch (RemoteException e1) {
            System.out.println(e1.getMessage());
            e1.printStackTrace();
        }
        // Each client connects before its thread is created, so all connections are open before
        // any search starts.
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

    // Divides by the planned number of searches: 2 threads with 3 queries each and 9 s in total
    // give 1.5 s.
    System.out.println("Average searchTime = " + sumOfSearchTimes / (numOfThreads * totalNumOfRequests));
    System.out.println("Total searchTime = " + sumOfSearchTimes);
    try {
      // Keeps the process alive for 120 seconds after the report.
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
      System.out.println(ex);
      ex.printStackTrace();
    }
    numOfThreads = Integer.parseInt(numOfClientsToken.getValue());
    totalNumOfRequests = Integer.parseInt(numOfQueriesToken.getValue());
  }

  public void run() {
    // The post-decrement runs the body exactly numOfRequests times: from 3 the test sees 3, 2 and
    // 1.
    while (numOfRequests-- > 0) {
      this.doSearchBenchmark();
    }
    disconnect();
    processResponse();

  }

}
