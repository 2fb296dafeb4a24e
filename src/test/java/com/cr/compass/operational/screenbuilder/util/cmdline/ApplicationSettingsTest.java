/*
 * Tests ApplicationSettings.parseArgs with tokens declared as the screen builder and the search
 * clients declare them. The cases cover switches written "-name value" or "-name=value", bare
 * arguments collected by the xml token, defaults kept for tokens not given, and command lines that
 * must throw. JUnit creates a new test instance for each method, so the token fields start fresh
 * in every test.
 */
package com.cr.compass.operational.screenbuilder.util.cmdline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The command line as the screen builders and the search clients declare and read it.
 */
public class ApplicationSettingsTest {

	// the tokens as GeneralScreenBuilder declares them
	private BooleanToken preview = new BooleanToken("preview", "only for test", "", 0, false);
	private StringToken api = new StringToken("api", "ADMIN_EMUL_API|LIGHT_MODE_API: ignored when in preview mode", "", 1, "");
	private StringToken xml = new StringToken("xml", "Preview: 1 File with XML ScreenDescription. LIGHT_MODE_API: List of Files with screen or request description", "", 10, "");
	private StringToken channel = new StringToken("channel", "RMI|Direct|JMS|Sockets|IPC", "", 1, "");

	/**
	 * Each call builds new settings but registers this instance's same token objects.
	 */
	private ApplicationSettings screenBuilderSettings() {
		ApplicationSettings settings = new ApplicationSettings();
		settings.addToken(preview);
		settings.addToken(api);
		settings.addToken(xml);
		settings.addToken(channel);
		return settings;
	}

	@Test
	public void lightModeCommandLineGivesApiChannelAndEveryFile() throws Exception {
		// Neither bare file name follows a switch, so both go to xml and NumberOfValues gives 2;
		// preview keeps its false default.
		screenBuilderSettings().parseArgs(new String[] {"-api", "LIGHT_MODE_API", "-channel", "RMI", "op1.xml", "op2.xml"});

		assertFalse(preview.getValue());
		assertEquals("LIGHT_MODE_API", api.getValue());
		assertEquals("RMI", channel.getValue());
		assertEquals(2, xml.NumberOfValues());
		assertEquals("op1.xml", xml.getValue(0));
		assertEquals("op2.xml", xml.getValue(1));
	}

	@Test
	public void previewSwitchAndItsFile() throws Exception {
		// "-preview" takes no value here, so "screen.xml" is a bare argument that lands in xml;
		// getValue() without an index returns the only value.
		screenBuilderSettings().parseArgs(new String[] {"-preview", "screen.xml", "-api", "LIGHT_MODE_API", "-channel", "RMI"});

		assertTrue(preview.getValue());
		assertEquals(1, xml.NumberOfValues());
		assertEquals("screen.xml", xml.getValue());
	}

	@Test
	public void valueJoinedToTheSwitch() throws Exception {
		// The "=" form sets the value within one argument, including false for the boolean switch.
		screenBuilderSettings().parseArgs(new String[] {"-preview=false", "-api=ADMIN_EMUL_API", "-channel", "JMS"});

		assertFalse(preview.getValue());
		assertEquals("ADMIN_EMUL_API", api.getValue());
	}

	@Test
	public void tokensNotGivenKeepTheirDefault() throws Exception {
		// as the search clients declare them
		StringToken clients = new StringToken("numOfClients", "number of threads created to query the server.", "", 0, "1");
		StringToken queries = new StringToken("numOfQueries", "number of queries created by each thread.", "", 0, "1");
		ApplicationSettings settings = new ApplicationSettings();
		settings.addToken(clients);
		settings.addToken(queries);

		settings.parseArgs(new String[] {"-numOfClients", "4"});

		assertEquals("4", clients.getValue());
		assertEquals("1", queries.getValue());
		// A default counts as one value even though nothing was parsed.
		assertEquals(1, queries.NumberOfValues());
	}

	@Test
	public void wrongCommandLinesAreRejected() {
		assertRejected("-channel", "RMI");                              // required -api missing
		assertRejected("-api", "LIGHT_MODE_API", "-channel", "RMI", "-verbose"); // unknown switch
		assertRejected("-channel", "RMI", "-api");                      // switch without its value
		assertRejected("-api", "A", "-api", "B", "-channel", "RMI");    // given twice
	}

	/**
	 * Passes only when parseArgs throws an Exception; fail throws an AssertionError, which is an
	 * Error, so the empty catch does not swallow it.
	 */
	private void assertRejected(String... args) {
		try {
			screenBuilderSettings().parseArgs(args);
			fail("accepted " + String.join(" ", args));
		} catch (Exception expected) {
		}
	}
}
