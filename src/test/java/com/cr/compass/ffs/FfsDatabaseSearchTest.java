/*
 * Loads names of a test-only group into the rex_name table of a persistent database, has Preparer
 * index them into the database rather than memory, then has a fresh Searcher find them. Setup and
 * teardown both delete the group's rows and set or clear the FfsDatabaseManager property, so each
 * run starts on the same rows.
 */
package com.cr.compass.ffs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cr.compass.ffs.dbextract.FfsDbExtractManager;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Indexes names of the DEMO database (config/server/compass.properties, the MariaDB database that
 * scripts/start-database.sh loads) into its search table and searches them there, over the JDBC
 * access the local search chooses.
 */
public class FfsDatabaseSearchTest
{
  /**
   * Every inserted row carries this group id, and deleteRows removes rows of both tables by this
   * id alone.
   */
  private static final int GROUP = 99139;

  private Connection connection;

  @Before
  public void insertNames() throws Exception
  {
    connection = FfsTestDatabase.connect();
    // Runs before inserting as well, since rows left by a run that stopped before its @After stay
    // in the database.
    deleteRows();
    System.setProperty("FfsDatabaseManager", FfsDbExtractManager.class.getName());
    String[][] names = {
        {"1", "1", "Landwirt"},
        {"2", "1", "Zahn"},
        {"2", "2", "arzt"},
    };
    // Columns are id, group, language, a number within the id and text; id 2's parts 'Zahn' (1)
    // and 'arzt' (2) come back from the search as the one text 'Zahnarzt'.
    try (PreparedStatement st = connection.prepareStatement("INSERT INTO rex_name VALUES (?, ?, 'de', ?, ?)"))
    {
      for (String[] name : names)
      {
        st.setInt(1, Integer.parseInt(name[0]));
        st.setInt(2, GROUP);
        st.setInt(3, Integer.parseInt(name[1]));
        st.setString(4, name[2]);
        st.executeUpdate();
      }
      // eight names with the same word: their common features need two rows of ids
      for (int i = 0; i < 8; i++)
      {
        st.setInt(1, 10 + i);
        st.setInt(2, GROUP);
        st.setInt(3, 1);
        st.setString(4, "Bauer " + (char) ('A' + i) + (char) ('A' + i));
        st.executeUpdate();
      }
    }
  }

  @After
  public void removeRows() throws Exception
  {
    deleteRows();
    System.clearProperty("FfsDatabaseManager");
    connection.close();
  }

  private void deleteRows() throws Exception
  {
    for (String table : new String[] {"rex_name", "rex_search"})
    {
      try (PreparedStatement st = connection.prepareStatement("DELETE FROM " + table + " WHERE rex_GroupID = ?"))
      {
        st.setInt(1, GROUP);
        st.executeUpdate();
      }
    }
  }

  private FfsControl control()
  {
    FfsControl control = new FfsControl();
    control.setSystemId("DEMO");
    control.setGroupId(GROUP);
    control.setLanguage("de");
    control.setConnection(connection);
    return control;
  }

  @Test
  public void namesIndexedInTheDatabaseAreFoundThere()
  {
    FfsControl prepare = control();
    prepare.setKeepInMemory(false);
    prepare.setDbType(FfsDbType.OCCUPATIONS);
    prepare.setFfsDataSpecification(new DatabaseDataSpecification());
    new Preparer().prepare(prepare);

    // This control lacks the prepare settings, so the names can only be found through what
    // Preparer wrote to the database.
    Searcher searcher = new Searcher(control());
    searcher.init();
    searcher.search1("Zahnartz");
    assertEquals(2, searcher.getResults()[0].getData().getId());
    assertEquals("Zahnarzt", searcher.getResults()[0].getData().getText());

    searcher.search1("Bauer");
    assertEquals(8, searcher.getValidResults());
    // The eighth and last valid result is still one of the Bauer names.
    assertTrue(searcher.getResults()[7].getData().getText().startsWith("Bauer"));
  }
}
