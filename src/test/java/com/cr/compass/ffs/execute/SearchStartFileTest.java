package com.cr.compass.ffs.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.cr.compass.server.ShippedSettings.shipped;

import com.cr.compass.ffs.FfsIndex;
import com.cr.compass.ffs.dbextract.FfsDbExtractManager;
import com.cr.compass.generator.DemoSystem;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.properties.PropertyLoader;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The start file that the shipped Search.properties names prepares, from the demo model loaded into
 * system DEMO (config/server/compass.properties), the group the example search clients ask for
 * (2139, the occupations), so that a misspelt occupation is found. DEMO is emptied before and after,
 * as GeneratorDatabaseTest does.
 */
public class SearchStartFileTest
{
  private static final String SYSTEM = "DEMO";

  /**
   * Runs both before and after, so a run that stopped halfway leaves nothing for the next one.
   */
  @Before
  @After
  public void emptySystem()
  {
    // Drops the index held in memory under system, group and language, so the search reads what
    // the start file prepared.
    FfsIndex.forget(SYSTEM + "_2139_de");
    System.clearProperty("FfsDatabaseManager");
    DemoSystem.empty();
  }

  @Test
  public void shippedStartFilePreparesTheOccupationsOfTheDemoModel() throws Exception
  {
    // Loads the model in a JVM of its own; see DemoSystem.load.
    DemoSystem.load();

    Properties search = shipped("/config/server/Search.properties");
    // the search data written over a connection of its own, as the local search does
    System.setProperty("FfsDatabaseManager", FfsDbExtractManager.class.getName());
    // The start file is taken from the class path under /ffs/, named by START_FILE of the shipped
    // settings.
    DoFfs.executeStartFile(new File(SearchStartFileTest.class.getResource("/ffs/" + search.getProperty("START_FILE")).toURI()).getAbsolutePath());

    PropertyLoader properties = PropertyLoader.getInstance();
    try (Connection connection = DriverManager.getConnection(properties.getProperty("DEMO.database.url"),
        properties.getProperty("DEMO.database.user"), properties.getProperty("DEMO.database.password"));
        PreparedStatement st = connection.prepareStatement("SELECT count(*) FROM rex_search WHERE rex_GroupID = 2139 AND rex_LanguageID = 'de'");
        ResultSet rs = st.executeQuery())
    {
      rs.next();
      // Rows in rex_search show that the start file wrote the index to the database, not only to
      // memory.
      assertTrue(rs.getInt(1) > 0);
    }

    String answer = new Ffs().processRequest(new DomParser(true, false).getDom(
        "<search systemId='DEMO' groupId='2139' language='de' searchString='Krankenschwster'/>").getDocumentElement()).toString();
    // The pattern expects single-quoted attributes in the order quality, id, text. A change in
    // that form fails here even when the search is right.
    Matcher first = Pattern.compile("<candidate quality='(\\d+)' id='(\\d+)' text='([^']*)'").matcher(answer);
    assertTrue(answer, first.find());
    assertEquals(answer, "2", first.group(2));
    assertEquals("Krankenschwester", first.group(3));
  }
}
