package com.cr.compass.operational.screenbuilder.client.testrecorder;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A recorded session, saved and loaded again as the test recorder's playback does, gives back the
 * server's answer as it was recorded, so the screen builder can draw it.
 */
public class TestSessionImplTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void savedSessionLoadsWithTheRecordedAnswer() throws Exception
	{
		String request = "<request><operation><capture caseID=\"NewCase01\"/></operation></request>";
		// The escaped ampersand and the single quotes must come back exactly as recorded, not
		// re-encoded by save and load.
		String response = "<response><screen width='400' title='Antragsteller &amp; Partner'/></response>";
		File directory = folder.getRoot();

		TestSession recorded = new TestSessionImpl();
		recorded.setDirectory(directory.getPath());
		recorded.setID("demo");
		recorded.addReceipt(new Receipt(0, request, response));
		recorded.save();

		// A fresh instance finds the saved session only through the same directory and ID.
		TestSession played = new TestSessionImpl();
		played.setDirectory(directory.getPath());
		played.setID("demo");
		played.load();
		assertEquals(request, played.getReceiptAt(0).getRequest());
		assertEquals(response, played.getReceiptAt(0).getResponse());
	}
}
