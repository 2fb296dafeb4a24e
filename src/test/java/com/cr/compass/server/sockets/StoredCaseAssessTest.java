package com.cr.compass.server.sockets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cr.compass.communication.CommunicationChannel;
import com.cr.compass.communication.IClientSideCommunicationAdapter;
import com.cr.compass.communication.helper.ClientSideCommunicationAdapterFactory;
import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.generator.DemoSystem;
import com.cr.compass.pool.ObjectManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A stored case of the demo model (Loop01 of subsystem DEMO: a Person of 52 with the daily allowance),
 * assessed as the loopers send it (source type 1, case data checked): the source type describes the
 * benefit, so the check gives no warning 308, and the benefit risk names the benefit type.
 */
public class StoredCaseAssessTest
{
	private static final String SUB = "UNIT";

	@Before
	@After
	public void emptySystem()
	{
		DemoSystem.empty();
		// Stored cases of DEMO, TEST and SUB are removed before and after, so each run loads
		// Loop01 afresh.
		DemoSystem.deleteStoredCases("DEMO", "TEST", SUB);
	}

	@Test(timeout = 120000)
	public void theStoredCaseWithItsBenefitIsAssessedWithoutSourceWarnings() throws Exception
	{
		DemoSystem.load();
		DemoSystem.loadStoredCases();
		// Removed from the ObjectManager after loading, so the server does not use objects from
		// before the load.
		ObjectManager.remove("DEMO");

		IClientSideCommunicationAdapter client = ClientSideCommunicationAdapterFactory.getAdapter(
				CommunicationChannel.Sockets, () -> { }, SocketsServerOnFreePort.start());
		client.connect("LIGHT_MODE_API", "DEMO", "DEMO");
		// The case is read from subsystem DEMO and its result written under SUB, where the check
		// reads it.
		String assessed = client.processClientRequest("<request><operation><assess language='de'"
				+ " checkCaseData='OnErrorWarning' sourceType='1'><caseSourceReference><databaseReference subId='DEMO'"
				+ " id='Loop01'/></caseSourceReference><resultDestinationReference><databaseReference subId='" + SUB
				+ "' id='Loop01'/></resultDestinationReference></assess></operation></request>");
		client.disconnect();
		// Only code 308 is checked; other warnings in the answer do not fail the test.
		assertFalse(assessed, assessed.contains("errorCode='308'"));
		assertTrue(DatabaseCaseManager.getDatabaseCaseManager("DEMO").getOneResult("Loop01", SUB)
				.contains("RiskText='Leistungsrisiko Krankentagegeld'"));
	}
}
