/*
 * Checks two static behaviours of the dbextract2 Settings: the plausibility check of the chosen
 * attribute types against the chosen benefit types, and the text that writeToFile produces.
 */
package com.cr.compass.util.dbextract2.model;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void tariffAttributeNeedsBenefit()
	{
		Settings.setSelectedBenefitTypeIDs(new int[0]);
		Settings.setSelectedAttributeTypeIDs(new int[] {12, 1000007});
		assertEquals(0, Settings.checkPlausibilities());
		Settings.setSelectedAttributeTypeIDs(new int[] {12, 2000005});
		// With no benefit chosen, attributes 12 and 1000007 give 0, but 2000005 gives 19. Choosing
		// benefit 3 at the next step brings the result back to 0.
		assertEquals(19, Settings.checkPlausibilities());
		Settings.setSelectedBenefitTypeIDs(new int[] {3});
		assertEquals(0, Settings.checkPlausibilities());
	}

	@Test
	public void settingsFileHoldsFourteenLinesInReadingOrder() throws Exception
	{
		// The file is in a TemporaryFolder, which JUnit deletes after the test.
		File file = folder.newFile("settings.data");
		Settings.setFileName(file.getPath());
		Settings.setOutputExcel(true);
		Settings.setSelectedDbDescriptionIDs(new int[] {2005, 2007});
		// An empty selection is written as the key followed by a single space, as the "Events "
		// line shows.
		Settings.setSelectedEventTypeIDs(new int[0]);
		Settings.setSelectedAttributeTypeIDs(new int[] {2000005});
		Settings.setSelectedRelationTypeIDs(new int[] {4});
		Settings.setSelectedBenefitTypeIDs(new int[] {3});
		Settings.setAnalog(false);
		Settings.setPosModule(true);
		Settings.setDestinationDatabaseSystem("Oracle");
		Settings.setEncoding("UTF-8");
		Settings.setOneColumn(false);
		Settings.setFormatMaxLenOfElement(255);
		Settings.setAppendRel(true);
		Settings.writeToFile();
		// Each line is a key, a space and a value, with lists separated by commas and lines joined
		// by \n, and no newline after the last line. SystemId is whatever Settings already holds.
		assertEquals("SystemId " + Settings.getSystemId() + "\n"
				+ "OutputForExcel true\n"
				+ "Databases 2005,2007\n"
				+ "Events \n"
				+ "Attributes 2000005\n"
				+ "Relations 4\n"
				+ "Benefits 3\n"
				+ "Analog false\n"
				+ "POSModule true\n"
				+ "DBSystem Oracle\n"
				+ "Encoding UTF-8\n"
				+ "OneColumn false\n"
				+ "MaxLengthElement 255\n"
				+ "AppendRel true",
				new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}
}
