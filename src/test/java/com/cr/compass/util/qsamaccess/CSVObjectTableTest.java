package com.cr.compass.util.qsamaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class CSVObjectTableTest
{
	/**
	 * A batch tool's CSV file (e.g. the update appliers' ISO8859_1 ones) is no longer open once its
	 * table is built; the process's open files are those under /proc/self/fd.
	 */
	@Test
	public void tableBuiltLeavesItsFileClosed() throws Exception
	{
		File csv = File.createTempFile("update", ".csv");
		Files.write(csv.toPath(), "J10;;300;1;2;Grippe\nJ45;;300;1;3;Asthma\n".getBytes(StandardCharsets.ISO_8859_1));

		CSVObjectTable table = new CSVObjectTable(csv.getPath(), "ISO8859_1");

		assertEquals(2, table.getObjectCount());
		boolean open = false;
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				open |= Files.readSymbolicLink(fd.toPath()).toString().equals(csv.getCanonicalPath());
			} catch (IOException gone) {
				// the listing's own descriptor, closed by now
			}
		}
		csv.delete();
		assertFalse(csv + " still open", open);
	}

	/**
	 * A batch tool's CSV file that is not there (a mistyped name) is an error, not a file without
	 * rows.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void aMissingFileIsNoEmptyTable() throws Exception
	{
		File csv = File.createTempFile("update", ".csv");
		csv.delete();

		new CSVObjectTable(csv.getPath(), "ISO8859_1");
	}
}
