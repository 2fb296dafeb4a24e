/*
 * Test driver that reads a request file and runs it through LocalSearch, either once directly or,
 * with -testConnection, in worker threads that each own a MySQL connection and time their
 * searches. main fills the request text into a static field before any search or thread starts,
 * and the threads only read it. The threaded path creates every instance, and so every connection,
 * before starting any thread. It then joins all threads and logs total operations, elapsed time
 * and operations per second.
 */
package com.cr.compass.ffs.client;

import com.cr.compass.ffs.FfsLog;
import com.cr.compass.ffs.FileDataAccess;
import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DoLocalFfs implements Runnable
{
  private static final int NUM_OF_THREADS  = 1;
  private static final int NUM_OF_REQUESTS = 1;

  /**
   * Set once by main, then read by both search paths and by every thread.
   */
  private static String request;

  /**
   * Remains null when the opened connection reports itself closed.
   */
  private Connection con;


  /**
   * Loads the driver and opens a connection; any exception prints a stack trace and exits with
   * status 1.
   */
  public DoLocalFfs()
  {
    Connection con = null;
    try
    {
      Class.forName("org.gjt.mm.mysql.Driver").newInstance();
      con = DriverManager.getConnection("jdbc:mysql://localhost:3306/colaSearch", "root", "root");
      if (con.isClosed())
      {
        FfsLog.log(1, "Connection for testing could NOT be opened.");
      }
      else
      {
        this.con = con;
        FfsLog.log(1, "Connection for testing is open, now.");
      }
    }
    catch(SQLException ex)
    {
      ex.printStackTrace();
      System.exit(1);
    }
    catch(ClassNotFoundException cnfe)
    {
      cnfe.printStackTrace();
      System.exit(1);
    }
    catch(InstantiationException ie)
    {
      ie.printStackTrace();
      System.exit(1);
    }
    catch(IllegalAccessException iae)
    {
      iae.printStackTrace();
      System.exit(1);
    }
    catch(Exception e)
    {
      FfsLog.log(1, e.getMessage());
      e.printStackTrace();
      System.exit(1);
    }
  }






  /**
   * Uses LocalSearch without a connection argument; any exception exits the process with status 1.
   */
  private static void doLocalSearch()
  {
    String response = null;

    try
    {
      response = LocalSearch.processRequest(request);
      System.out.println("response: " + response);
    }
    catch(Exception e)
    {
      FfsLog.log(1, e.getMessage());
      e.printStackTrace();
      System.exit(1);
    }
  }






  private static void doLocalSearchTestWithConnection()
  {
    long start = System.currentTimeMillis();

    DoLocalFfs search = null;

    Thread[] thread = new Thread[NUM_OF_THREADS];
    // All instances are built before the start loop, so connection setup falls inside the measured
    // total time but outside each thread's own timing.
    for (int i = NUM_OF_THREADS-1; i >= 0; i--)
    {
      search = new DoLocalFfs();
      thread[i] = new Thread(search);
      thread[i].setPriority(Thread.MAX_PRIORITY);
    }

    for (int i = NUM_OF_THREADS-1; i >= 0; i--)
    {
      thread[i].start();
    }

    for (int i = NUM_OF_THREADS-1; i >= 0; i--)
    {
      try
      {
        thread[i].join();
      }
      catch (InterruptedException e)
      {
        FfsLog.log(1, e.getMessage());
        e.printStackTrace();
      }
    }

    long stop = System.currentTimeMillis();

    FfsLog.log(1, "NoOfThreads: " + NUM_OF_THREADS);
    FfsLog.log(1, "Total Operations: " + (NUM_OF_REQUESTS * NUM_OF_THREADS));
    FfsLog.log(1, "Total Time (ms): " + (stop - start));
    // Converts milliseconds to operations per second: 1 request over 500 ms gives 1 * (1.0 / 0.5)
    // = 2.0, and 0 ms gives Infinity in double arithmetic.
    FfsLog.log(1, "Ops/sek: " + ((NUM_OF_REQUESTS * NUM_OF_THREADS) * (1.0 / (0.001*(stop - start)))));


    // to give the threads a chance to log
    try
    {
      Thread.sleep(1000);
    }
    catch (InterruptedException e)
    {
      FfsLog.log(1, e.getMessage());
      e.printStackTrace();
      return;
    }
  }




  /**
   * Searches with the connection that run passes in, which is this instance's own.
   */
  private void doSearch(Connection con)
  {
  	String response = LocalSearch.processRequest(request, con);
  	FfsLog.log(1, "response: " + response);
  }







  public static void main(String args[])
  {
    Connection con = null;

    String filename = "testInfo.xml";

    boolean testConnection = false;
    boolean useCrimson     = false;

    FfsLog.log(1, "Running DoLocalFfs ...");

    // Arguments are positional and compared without case: args[0] is the request file,
    // -testConnection counts only as args[1], and -useCrimson counts only as args[2].
    if (args.length > 0)
    {
      filename = args[0];
    }
    if (args.length > 1 && args[1].equalsIgnoreCase("-testConnection"))
    {
      testConnection = true;
    }
    if (args.length > 2 && args[2].equalsIgnoreCase("-useCrimson"))
    {
      useCrimson = true;
    }

    request = FileSystemUtil.fileToString(FileDataAccess.getFilenameWithDirectory(filename));

    // Set before any search, so JAXP document parsing that runs afterwards uses the Crimson
    // factory.
    if (useCrimson)
    {
      System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.crimson.jaxp.DocumentBuilderFactoryImpl");
      System.out.println("using crimsons DocumentBuilderFactory");
    }

    FfsLog.log(1, "request: " + request);

    if (testConnection)
    {
      doLocalSearchTestWithConnection();
    }
    else
    {
      doLocalSearch();
    }

    FfsLog.log(1, "DoLocalFfs done");
  }







  /**
   * Runs NUM_OF_REQUESTS searches on this instance's connection and prints the thread and each
   * search's duration in ms.
   */
  public void run()
  {
    long threadRunStartTime;


    for (int i = 0; i < this.NUM_OF_REQUESTS; i++)
    {
      threadRunStartTime = System.currentTimeMillis();
      System.out.println(Thread.currentThread() + " started execution");


      doSearch(con);


      long threadRunStopTime = System.currentTimeMillis() - threadRunStartTime;
      System.out.println(Thread.currentThread() + " finished execution in (ms) " + threadRunStopTime);
    }
  }
}
