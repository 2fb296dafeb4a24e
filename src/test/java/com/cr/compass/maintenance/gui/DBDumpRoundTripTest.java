package com.cr.compass.maintenance.gui;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cr.compass.generator.DemoSystem;
import com.cr.compass.generator.Generator;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.properties.PropertyLoader;

/**
 * DBDump's round trip: system DEMO (the demo model in the test database) is exported as the dialog's
 * "Export System" does, emptied as its "Delete System" does, and the file is imported into it again
 * with the dialog's defaults (IDs numeric, written to the database), here by the Generator's main, which
 * reads it the same way in a JVM of its own (it leaves its manager registered for DEMO). Every
 * table the export covers must then hold the rows it held before (the modification dates aside, which
 * an import sets anew). DEMO is emptied before and after, as GeneratorDatabaseTest does.
 */
public class DBDumpRoundTripTest
{
	private static final String SYSTEM = "DEMO";

	/**
	 * The tables the export covers; a row lost or doubled in any of them fails the comparison.
	 */
	private static final String[] TABLES = { "rex_persobj", "rex_name", "rex_relation", "rex_string",
			"rex_boolorint", "rex_double", "rex_author", "rex_groupid" };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	@After
	public void emptySystem()
	{
		DemoSystem.empty();
	}

	@Test
	public void theExportLoadsBackIntoEqualTables() throws Exception
	{
		DemoSystem.load();
		List<String> before = tables();

		ObjectManager om = ObjectManager.create(SYSTEM, false, false, false);
		// Set before the export runs, so the export is written with date and author relevance on.
		// rex_author is among the compared tables.
		PersistentGroup.setGLOBAL_DATE_AND_AUTHOR_RELEVANT(true);
		String xml = folder.newFile("demo.xml").getPath();
		// run() is called directly, so the export has finished on this thread before the system is
		// emptied.
		new DBToXMLThread(new JProgressBar(), new JProgressBar(), xml, om, false, false).run();
		// The import must go into empty tables; otherwise every row would be there twice.
		DemoSystem.empty();

		// Runs in a JVM of its own, so the manager it leaves registered for DEMO does not stay in
		// this one.
		DemoSystem.run(Generator.class, SYSTEM, xml);
		// Both lists are sorted, so only the rows count, not the order the database returns them
		// in.
		assertEquals(before, tables());
	}

	/**
	 * The rows of the tables, each as one line "table: column values", sorted.
	 */
	private static List<String> tables() throws Exception
	{
		PropertyLoader properties = PropertyLoader.getInstance();
		List<String> rows = new ArrayList<String>();
		try (Connection connection = DriverManager.getConnection(properties.getProperty("DEMO.database.url"),
				properties.getProperty("DEMO.database.user"), properties.getProperty("DEMO.database.password"));
				Statement st = connection.createStatement())
		{
			for (String table : TABLES)
			{
				// SELECT without ORDER BY gives no fixed order; the rows are sorted below.
				ResultSet rs = st.executeQuery("SELECT * FROM " + table);
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next())
				{
					StringBuilder row = new StringBuilder(table + ":");
					for (int i = 1; i <= md.getColumnCount(); i++)
						if (!md.getColumnName(i).equalsIgnoreCase("rex_ModificationDate"))
							row.append(' ').append(rs.getString(i));
					rows.add(row.toString());
				}
				rs.close();
			}
		}
		Collections.sort(rows);
		return rows;
	}
}
