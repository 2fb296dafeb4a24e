package com.cr.compass.generator;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cr.compass.pool.ObjectManager;

/**
 * The SAX generator's load of the demo model, as its main is started from the project root: it
 * writes the load files ./Load/*.txt, one line per object, name and relation, as many as the
 * Generator loads.
 */
public class SaxGeneratorTest
{
	private static final String MODEL = "src/main/resources/model/demo-model.xml";

	@Before
	@After
	public void removeOutput()
	{
		File[] files = new File("Load").listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		new File("Load").delete();
		new File("fix.log").delete();
	}

	@Test
	public void writesEveryObjectNameAndRelationOfTheDemoModel() throws Exception
	{
		SaxGenerator.main(new String[] {"DEMO", MODEL});
		String model = new String(Files.readAllBytes(new File(MODEL).toPath()), "ISO-8859-1");
		assertEquals(count(model, "<PO "), Files.readAllLines(new File("Load/PersObj.txt").toPath()).size());
		assertEquals(count(model, "<NAME "), Files.readAllLines(new File("Load/Name.txt").toPath()).size());
		assertEquals(count(model, "<PREL"), Files.readAllLines(new File("Load/Relation.txt").toPath()).size());
	}

	/**
	 * The background run (run, the DOM path, as a dialog starts it in a thread of its own) writes the
	 * same load files.
	 */
	@Test
	public void backgroundRunWritesEveryObjectNameAndRelationOfTheDemoModel() throws Exception
	{
		DemoSystem.run(BackgroundRun.class, "DEMO", MODEL);
		String model = new String(Files.readAllBytes(new File(MODEL).toPath()), "ISO-8859-1");
		assertEquals(count(model, "<PO "), Files.readAllLines(new File("Load/PersObj.txt").toPath()).size());
		assertEquals(count(model, "<NAME "), Files.readAllLines(new File("Load/Name.txt").toPath()).size());
		assertEquals(count(model, "<PREL"), Files.readAllLines(new File("Load/Relation.txt").toPath()).size());
	}

	/**
	 * A background run of a system's model file, in a JVM of its own: SYSTEM FILE.
	 */
	public static class BackgroundRun implements TerminationListener
	{
		public static void main(String[] args) throws Exception
		{
			Thread thread = new Thread(new SaxGenerator(new BackgroundRun(), ObjectManager.create(args[0], true,
					false, false), args[1], args[0], new JProgressBar(), new JProgressBar(), false, true));
			thread.start();
			thread.join();
			System.exit(0);
		}

		public void terminated(Thread thread)
		{
		}

		public void terminated(Runnable runnable)
		{
		}
	}

	private static int count(String text, String part)
	{
		int n = 0;
		for (Matcher m = Pattern.compile(Pattern.quote(part)).matcher(text); m.find(); n++) {
		}
		return n;
	}
}
