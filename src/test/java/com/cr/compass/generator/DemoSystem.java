package com.cr.compass.generator;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.database.util.LoadCaseData;
import com.cr.compass.database.util.LoadResultData;
import com.cr.compass.pool.ObjectManager;

/**
 * System DEMO of the database that config/server/compass.properties names, for the tests that load the
 * demo model into it and empty it before and after, so they run again on a database that persists.
 */
public final class DemoSystem
{
	public static final String SYSTEM = "DEMO";

	public static final String MODEL = "src/main/resources/model/demo-model.xml";

	private DemoSystem()
	{
	}

	/**
	 * Deletes the system's content as the maintenance dialog's "Delete System" does.
	 */
	public static void empty()
	{
		// Removed before create, so create builds a manager that reads the database rather than a
		// cached one. Removed again afterwards, so later tests do not get this one.
		ObjectManager.remove(SYSTEM);
		ObjectManager om = ObjectManager.create(SYSTEM, false, false, false);
		DatabaseAccessManager.getDatabaseAccessManager(om.getSystemId()).deleteSystemId();
		ObjectManager.remove(SYSTEM);
	}

	/**
	 * The README's load command, in a JVM of its own as a person runs it: the generator leaves its
	 * in-memory manager registered for DEMO, and the test's managers must read the database.
	 */
	public static void load() throws Exception
	{
		run(Generator.class, SYSTEM, MODEL);
	}

	/**
	 * Runs the main class in a JVM of its own with this one's class path; it must exit with 0.
	 */
	public static void run(Class<?> main, String... args) throws Exception
	{
		// settings null means the child gets this JVM's class path unchanged. What it prints is
		// echoed and then dropped.
		run(null, main, args);
	}

	/**
	 * As run(main, args), with a directory of settings (config/server/compass.properties) first on the
	 * class path, or none where settings is null; gives what the program printed.
	 */
	public static String run(String settings, Class<?> main, String... args) throws Exception
	{
		// A null directory runs the child in this JVM's working directory.
		return run(null, settings, main, args);
	}

	/**
	 * Deletes the cases and results of the subsystems and commits, so that a program in a JVM of its own
	 * can store them again.
	 */
	public static void deleteStoredCases(String... subsystems)
	{
		DatabaseCaseManager cases = DatabaseCaseManager.getDatabaseCaseManager(SYSTEM);
		for (String sub : subsystems)
		{
			cases.deleteCasesFromOneSubsystem(sub);
			cases.deleteResultsFromOneSubsystem(sub);
		}
		// Commits so that a program in another JVM sees the deletion.
		cases.commit();
	}

	/**
	 * The README's load of the stored cases and their results, from the directory of the model (they
	 * read ./casedata).
	 */
	public static void loadStoredCases() throws Exception
	{
		File model = new File(MODEL).getParentFile();
		// The model's directory is the working directory, because these programs read ./casedata.
		run(model, null, LoadCaseData.class, "-s", SYSTEM);
		run(model, null, LoadResultData.class, "-s", SYSTEM);
	}

	/**
	 * Runs the program, echoes what it prints (standard output and error) and gives it back.
	 */
	private static String run(File directory, String settings, Class<?> main, String... args) throws Exception
	{
		String classPath = System.getProperty("java.class.path");
		List<String> command = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", settings == null ? classPath : settings + File.pathSeparator + classPath, main.getName()));
		command.addAll(Arrays.asList(args));
		// Merged streams give one pipe to drain. Reading it to the end before waitFor keeps the
		// child from blocking on a full pipe.
		Process process = new ProcessBuilder(command).directory(directory).redirectErrorStream(true).start();
		// Decoded as UTF-8, whatever the child's default charset.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		System.out.print(output);
		// A non-zero exit fails the test, after the output has been echoed.
		assertEquals(0, process.waitFor());
		return output;
	}
}
