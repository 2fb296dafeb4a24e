package com.cr.compass.server.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.cr.compass.server.ShippedSettings.freePort;
import static com.cr.compass.server.ShippedSettings.serverSettings;
import static com.cr.compass.server.ShippedSettings.shipped;

import com.cr.compass.generator.DemoSystem;
import com.cr.compass.server.rmi.RMIRexServerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A host connects through the JNI API with the shipped config/client/RMIScreenBuilder.properties (on a free
 * registry port) to RMIRexServerImpl, started from the shipped server settings, and gets an answer to an
 * assessment of the demo model, loaded into system DEMO (config/server/compass.properties) as the README says.
 * DEMO is emptied before and after, as GeneratorDatabaseTest does.
 */
public class JNIWrapperAPITest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	@After
	public void emptySystem()
	{
		DemoSystem.empty();
	}

	@Test(timeout = 120000)
	public void hostConnectsWithShippedSettingsAndAssesses() throws Exception
	{
		DemoSystem.load();
		String port = String.valueOf(freePort());
		// Both server settings files get the same free port that the client file is given below.
		serverSettings("RMIServer.properties", "REGISTRY_PORT", port);
		serverSettings("shutdown.properties", "SHUTDOWN_REGISTRY_PORT", port);
		RMIRexServerImpl server = new RMIRexServerImpl(1);
		server.init();

		Properties clientSettings = shipped("/config/client/RMIScreenBuilder.properties");
		// The client reads its settings from the folder passed to connectToServer, so the copy
		// with the port is written there.
		clientSettings.setProperty("REGISTRY_PORT", port);
		try (OutputStream out = new FileOutputStream(new File(folder.getRoot(), "RMIScreenBuilder.properties")))
		{
			clientSettings.store(out, null);
		}
		// 0 is the return code expected from both connect and disconnect.
		assertEquals(0, JNIWrapperAPI.connectToServer("DEMO", "DEMO", folder.getRoot().getPath()));
		String answer = JNIWrapperAPI.doAssessment(1, null, 4, "DEMO", "NewCase01", "de", "1001", 0);
		assertEquals(0, JNIWrapperAPI.disconnectFromServer());
		// The server is shut down before the assertion, so a wrong answer does not leave it
		// running.
		server.shutdown(true);
		assertTrue(answer, answer.contains("<response><operationResult returnCode="));
	}
}
