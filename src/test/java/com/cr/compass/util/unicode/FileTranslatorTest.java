/*
 * Checks FileTranslator.readFile, whose arguments are the source encoding, the file path and the
 * target encoding. On success it writes the re-encoded text next to the input, at the path plus
 * "." and the target encoding, and returns an empty string. With too few arguments it returns a
 * usage message instead.
 */
package com.cr.compass.util.unicode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileTranslatorTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void convertsIsoLatin1FileToUtf8()
	{
		try
		{
			File input = folder.newFile("umlauts.txt");
			Files.write(input.toPath(), "Gr\u00fc\u00dfe aus K\u00f6ln\n\u00c4rger \u00fcber \u00d6l\n".getBytes(StandardCharsets.ISO_8859_1));

			String result = new FileTranslator().readFile(new String[] {"ISO-8859-1", input.getPath(), "UTF-8"});

			assertEquals("", result);
			String sep = System.lineSeparator();
			// The expected bytes end each line with the platform line separator, not with the "\n"
			// written into the input.
			byte[] expected = ("Gr\u00fc\u00dfe aus K\u00f6ln" + sep + "\u00c4rger \u00fcber \u00d6l" + sep).getBytes(StandardCharsets.UTF_8);
			assertArrayEquals(expected, Files.readAllBytes(new File(input.getPath() + ".UTF-8").toPath()));
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	@Test
	public void refusesWrongNumberOfArguments()
	{
		assertEquals("too few args: encoding file newEncoding", new FileTranslator().readFile(new String[] {"UTF-8"}));
	}
}
