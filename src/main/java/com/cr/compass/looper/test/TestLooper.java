/*
 * Runs one full looper pass against a local RMI server and checks the resulting LooperStatus
 * through JUnit 3 tests. setUp does the expensive work only on its first call in the JVM: it reads
 * the system and subsystem from system properties, starts and initialises the RMI server, runs
 * NLooperStart, stores the status in a static field and then shuts the server down. Every test
 * method reads that shared status, and testOp0 to testOp4 each check one operation's statistics by
 * its position in the status iterator.
 */
package com.cr.compass.looper.test;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.log.JLog;
import com.cr.compass.looper.LooperStatus;
import com.cr.compass.looper.NLooperStart;
import com.cr.compass.looper.OperationStatus;
import com.cr.compass.server.rmi.RMIRexServerImpl;
import com.cr.compass.util.SimpleArrayList;

import java.util.Iterator;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class TestLooper
	extends TestCase
{

	/**
	 * Names of the system properties read in setUp; when a property is absent the field default
	 * below is kept and a warning is printed.
	 */
	public final static String LOOPER_SUBSYSTEM = "looper_subsystem";

	public final static String LOOPER_SYSTEM = "looper_system";

	private String looper_system = "GCR_GERMAN";

	private String looper_subsystem = "DEDE";

	/**
	 * Static so that the result of the single looper run survives the new TestCase instance JUnit
	 * creates for each test method.
	 */
	private static LooperStatus looperStatus;

	private static boolean initialised = false;

	private RMIRexServerImpl rmiServer;

	/**
	 * Create the test case
	 *
	 * @param testName name of the test case
	 */
	public TestLooper(String testName)
	{
		super(testName);
	}

	public void setUp()
		throws Exception
	{
		super.setUp();
		if (!initialised)
		{
			// Set before any work starts, so setUp never repeats the run, even if the first
			// attempt throws.
			initialised = true;

			String sys = System.getProperty(LOOPER_SYSTEM);
			if (sys != null)
			{
				looper_system = sys;
				System.out.println("INFO: Property ( "
					+ LOOPER_SYSTEM + "): " + sys);
			}
			else
			{
				System.out.println("WARNING: Property not set: " + LOOPER_SYSTEM);
				System.out.println("WARNING: Using " + looper_system + " for " + LOOPER_SYSTEM);
			}
			sys = System.getProperty(LOOPER_SUBSYSTEM);
			if (sys != null)
			{
				looper_subsystem = sys;
				System.out.println("INFO: Property ( "
					+ LOOPER_SUBSYSTEM + "): " + sys);
			}
			else
			{
				System.out.println("WARNING: Property not set: " + LOOPER_SUBSYSTEM);
				System.out.println("WARNING: Using " + looper_subsystem + " for " + LOOPER_SUBSYSTEM);
			}

			// Start the RMI server
			long timePerf = System.currentTimeMillis();
			System.out.println("Starting RMI-Server ...");
			try
			{
				rmiServer = new RMIRexServerImpl(1);
				System.out.println("Initialising RMI-Server ...");
				rmiServer.init();
				System.out.println("RMI-Server initialized...");

				long timePerf2 = System.currentTimeMillis();
				JLog.perf("Server start took " + (timePerf2 - timePerf) + " ms");

			}
			catch (CompassFatalException ex)
			{
				// A failed server start is only logged; the looper still runs and its status is
				// still stored for the tests.
				JLog.exception(ex);
				System.out.println("RMIServer start failed");
			}
			NLooperStart looper = new NLooperStart(looper_system,
				looper_subsystem, 1, true, false, "OnErrorWarning", true, true, true);
			looperStatus = looper.doit();

			// rmiServer is null here only when its constructor threw, so shutdown is called
			// whenever a server object was created.
			if (rmiServer != null)
			{
				rmiServer.shutdown();
			}
		}
	}

	/**
	 * At least one case has run
	 */
	public void testCasesRun()
	{
		assertTrue("No cases run", looperStatus.getExpectedCaseCount() > 0);
	}

	public void testNoException()
	{
		if (looperStatus.getThrowable() != null)
		{
			String msg = looperStatus.getThrowable().toString();
			fail("Exception happened" + msg);
		}
	}

	/**
	 * OpStatistics available
	 */
	public void testResultsAvailable()
	{
		assertTrue("OpStatIter is empty", looperStatus.getAllOpStatus().hasNext());
	}

	public void testOp0()
	{
		checkOp(0);
	}

	public void testOp1()
	{
		checkOp(1);
	}

	public void testOp2()
	{
		checkOp(2);
	}

	public void testOp3()
	{
		checkOp(3);
	}

	public void testOp4()
	{
		checkOp(4);
	}

	private void checkOp(final int nbr)
	{
		Iterator opStatIter =  looperStatus.getAllOpStatus();
		SimpleArrayList list= new SimpleArrayList(opStatIter);

		// With fewer than nbr+1 operations the test passes without any check; for example, with
		// three operations testOp3 and testOp4 check nothing.
		if (list.size() > nbr)
		{			
			checkOpStat((OperationStatus) list.get(nbr));
		}					
	}
	
	private void checkOpStat(final OperationStatus operationStatus)
	{
		String opName = operationStatus.getOperation();

		// Counted runs plus known failures must equal the expected case count: with 10 expected
		// cases, 8 counted and 2 known failures pass, while 8 and 1 fail.
		assertTrue("No enough " + opName + " done",
			(operationStatus.getCounter()+operationStatus.getKnownFailures()) ==
			looperStatus.getExpectedCaseCount());
		assertTrue(operationStatus.getFailure() + " Failures in " + opName,
			operationStatus.getFailure() == 0);

	}

	/**
	 * @return A Suite with the tests of this class
	 */
	public static Test suite()
	{
		return new TestSuite(TestLooper.class);
	}
}
