package com.cr.compass.server.sockets;

import static org.junit.Assert.assertTrue;

import com.cr.compass.communication.CommunicationChannel;
import com.cr.compass.communication.IClientSideCommunicationAdapter;
import com.cr.compass.communication.helper.ClientSideCommunicationAdapterFactory;
import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.generator.DemoSystem;
import com.cr.compass.pool.ObjectManager;

import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * With the demo model loaded, a client of the sockets server creates a case of source type 105, types an
 * age into its screen and has the case assessed: the rule of the top risk type gives result type 100
 * (medical examination) over the age limit of 40 and result type 101 (accepted) below it.
 */
public class CaptureAndAssessTest
{
	private static final String SUB = "UNIT";

	/** One server for the class: a second one started in the same JVM takes no connections. */
	private static Properties clientSettings;

	@BeforeClass
	public static void startServer() throws Exception
	{
		clientSettings = SocketsServerOnFreePort.start();
	}

	@Before
	@After
	public void emptySystem()
	{
		DemoSystem.empty();
		DemoSystem.deleteStoredCases(SUB);
	}

	@Test(timeout = 120000)
	public void theRuleGivesOneResultOverTheAgeLimitAndTheOtherBelow() throws Exception
	{
		DemoSystem.load();
		ObjectManager.remove("DEMO");

		IClientSideCommunicationAdapter client = ClientSideCommunicationAdapterFactory.getAdapter(
				CommunicationChannel.Sockets, () -> { }, clientSettings);
		client.connect("LIGHT_MODE_API", "DEMO", SUB);
		assertTrue(captureAndAssess(client, "Old", "45").contains("ResultTypeId='100'"));
		assertTrue(captureAndAssess(client, "Young", "30").contains("ResultTypeId='101'"));
		client.disconnect();
	}

	@Test(timeout = 120000)
	public void okOnTheResultScreenOfShowAndModifyResultAnswersOK() throws Exception
	{
		DemoSystem.load();
		ObjectManager.remove("DEMO");

		IClientSideCommunicationAdapter client = ClientSideCommunicationAdapterFactory.getAdapter(
				CommunicationChannel.Sockets, () -> { }, clientSettings);
		client.connect("LIGHT_MODE_API", "DEMO", SUB);
		try
		{
			captureAndAssess(client, "Old", "45");
			String reference = "<databaseReference subId='" + SUB + "' id='Old'/>";
			String screen = client.processClientRequest("<request><operation><showAndModifyResult language='de' userType='1001'>"
					+ "<resultSourceReference>" + reference + "</resultSourceReference><resultDestinationReference>" + reference
					+ "</resultDestinationReference></showAndModifyResult></operation></request>");
			assertTrue(screen, screen.contains("title='Ergebnis'"));
			String ok = client.processClientRequest("<request><userAction screenCommand='_1'/></request>");
			assertTrue(ok, ok.contains("returnCode='0'"));
		}
		finally
		{
			client.disconnect();
		}
	}

	/** Creates the case, sends the typed values with the screen's OK button, assesses; the stored result. */
	private static String captureAndAssess(IClientSideCommunicationAdapter client, String caseId, String age)
	{
		String reference = "<databaseReference subId='" + SUB + "' id='" + caseId + "'/>";
		String screen = client.processClientRequest("<request><operation><createAndCapture language='de' caseID='"
				+ caseId + "' cspSettings='0' sourceType='105'><caseDestinationReference>" + reference
				+ "</caseDestinationReference></createAndCapture></operation></request>");
		assertTrue(screen, screen.contains("<numberInput"));
		String saved = client.processClientRequest("<request><userAction screenCommand='_0'>"
				+ "<questionValue question='_0'><value id='100' value='" + age + "'/></questionValue>"
				+ "<questionValue question='_1'><value id='100' value='Lehrer'/></questionValue></userAction></request>");
		assertTrue(saved, saved.contains("returnCode='0'"));
		String assessed = client.processClientRequest("<request><operation><assess language='de'><caseSourceReference>"
				+ reference + "</caseSourceReference><resultDestinationReference>" + reference
				+ "</resultDestinationReference></assess></operation></request>");
		assertTrue(assessed, assessed.contains("returnCode='0'><resultDestinationReference>"));
		return DatabaseCaseManager.getDatabaseCaseManager("DEMO").getOneResult(caseId, SUB);
	}
}
