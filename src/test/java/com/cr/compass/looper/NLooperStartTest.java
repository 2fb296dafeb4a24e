package com.cr.compass.looper;

import static org.junit.Assert.assertEquals;
import static com.cr.compass.server.ShippedSettings.freePort;
import static com.cr.compass.server.ShippedSettings.serverSettings;
import static com.cr.compass.server.ShippedSettings.shipped;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.generator.DemoSystem;
import com.cr.compass.log.Environment;
import com.cr.compass.operational.screenbuilder.client.RexClientProperties;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.properties.SavePropertyLoader;
import com.cr.compass.server.RexServer;
import com.cr.compass.server.ServerProperties;
import com.cr.compass.server.rmi.RMIRexServerImpl;

import java.io.File;
import java.security.Permission;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The README's loopers on the stored results of DEMO, against RMIRexServerImpl in test mode (the shipped
 * config/server/test.properties; the server writes the texts under the working directory, here the
 * loopers' directory too): TextualResultLoop writes the result texts of DEMO, then NLooperStart replays the
 * cases in LoOp, and their results and result texts equal the stored ones. (The HTML case text needs the
 * style sheets of script/, which lie in target/classes, so it is left to the README's run.)
 */
public class NLooperStartTest
{
	@Before
	@After
	public void emptySystem() throws Exception
	{
		DemoSystem.empty();
		DemoSystem.deleteStoredCases("DEMO", "TEST", NLooperStart.INTERNAL_SUBSYSTEM_ID);
		FileUtils.deleteDirectory(new File(Environment.COMPASS_DIR, "result"));
	}

	@Test(timeout = 180000)
	public void theReplayedCasesAndTheirTextsEqualTheStoredOnes() throws Exception
	{
		RMIRexServerImpl rexServer = startServerOnStoredCases();

		// as TextualResultLoop -s DEMO DEMO calls it
		LooperStart.loopAllCasesInSubsystem("DEMO", "DEMO", "DEMO", DatabaseCaseManager.getDatabaseCaseManager("DEMO"),
				"de", "1001", "0", 0, 0, "1", false, true, false, false);
		LooperStatus status = new NLooperStart("DEMO", "DEMO", 2, true, false, "OnErrorWarning", true, false, true).doit();
		rexServer.shutdown(true);
		int operations = 0;
		for (Iterator<OperationStatus> it = status.getAllOpStatus(); it.hasNext(); operations++)
		{
			OperationStatus operation = it.next();
			assertEquals(operation.getOperation() + " " + operation.getFailedIds(), 0, operation.getFailure());
			assertEquals(operation.getOperation(), 4, operation.getCounter());
		}
		assertEquals(2, operations);
	}

	/**
	 * LooperStart -s DEMO DEMO copies the cases to LoOp; a second run with a fourth argument skips the
	 * copy and replays the cases LoOp holds.
	 */
	@Test(timeout = 180000)
	public void aFourthArgumentReplaysTheCasesInLoOp() throws Exception
	{
		RMIRexServerImpl rexServer = startServerOnStoredCases();
		assertEquals(0, exitStatus(() -> LooperStart.main(new String[] {"-s", "DEMO", "DEMO"})));
		assertEquals(0, exitStatus(() -> LooperStart.main(new String[] {"-s", "DEMO", "DEMO", "nocopy"})));
		rexServer.shutdown(true);
		int cases = 0;
		for (Iterator<String> it = DatabaseCaseManager.getDatabaseCaseManager("DEMO").getAllCaseIDsSQL(LooperStart.INTERNAL_SUBSYSTEM_ID); it.hasNext(); it.next())
			cases++;
		assertEquals(4, cases);
	}

	/**
	 * Too few arguments print the usage and end with status 2.
	 */
	@Test
	public void fullServicePrintLoopWithoutArgumentsEndsWithTheUsage()
	{
		assertEquals(2, exitStatus(() -> FullServicePrintLoop.main(new String[0])));
	}

	/**
	 * The stored cases and results of DEMO loaded, and RMIRexServerImpl in test mode on a free port that
	 * the loopers' client settings name.
	 */
	private static RMIRexServerImpl startServerOnStoredCases() throws Exception
	{
		DemoSystem.load();
		DemoSystem.loadStoredCases();
		ObjectManager.remove("DEMO");
		String port = String.valueOf(freePort());
		serverSettings("RMIServer.properties", "REGISTRY_PORT", port).setProperty("TEST_MODE", "1");
		serverSettings("shutdown.properties", "SHUTDOWN_REGISTRY_PORT", port);
		PropertyLoader.getInstance(false, ServerProperties.PROPERTY_FILE_DIR + RexServer.FILE_SEPARATOR + "test.properties")
				.putAll(shipped("/config/server/test.properties"));
		SavePropertyLoader client = SavePropertyLoader.getInstance(false,
				RexClientProperties.PROPERTY_FILE_DIR + RexServer.FILE_SEPARATOR + "RMIScreenBuilder.properties");
		client.putAll(shipped("/config/client/RMIScreenBuilder.properties"));
		client.setProperty("REGISTRY_PORT", port);
		RMIRexServerImpl rexServer = new RMIRexServerImpl(1);
		rexServer.init();
		return rexServer;
	}

	/**
	 * Runs a program's main in this JVM and gives the status it called System.exit with.
	 */
	@SuppressWarnings("removal")
	private static int exitStatus(Runnable main)
	{
		int[] status = {-1};
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission permission)
			{
			}

			@Override
			public void checkExit(int exitStatus)
			{
				status[0] = exitStatus;
				throw new SecurityException("exit " + exitStatus);
			}
		});
		try
		{
			main.run();
		}
		catch (SecurityException e)
		{
			// the program's System.exit
		}
		finally
		{
			System.setSecurityManager(before);
		}
		return status[0];
	}
}
