/*
 * Reads and writes a system's search data with SQL against three views whose names come from the
 * system's properties. The constructor settles the connection first: the caller's if one is given,
 * else a shared one per system. Names stored in pieces over several rows are joined back in rex_No
 * order. Each search row holds up to seven entry ids, with zero marking an unused column.
 * Replacing a feature's ids is a delete followed by a fresh insert. Every SQLException is rethrown
 * as an FfsException that carries the SQL text.
 */
package com.cr.compass.ffs.dbextract;

import com.cr.compass.ffs.DatabaseDataEntry;
import com.cr.compass.ffs.FfsErrorCodes;
import com.cr.compass.ffs.FfsException;
import com.cr.compass.ffs.external.IDatabaseAccessFfs;
import com.cr.compass.ffs.external.IFfsData;
import com.cr.compass.properties.PropertyLoader;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search data of a system read and written over a plain JDBC connection: the one passed in, or
 * else one opened from the system's settings (SYSTEM.database.url, .user, .password) and kept
 * for the system. The tables
 * are the system's name, key and search views (SYSTEM.viewname.Name, .Keys, .Search). Chosen by
 * the system property FfsDatabaseManager (see FfsDbExtractManagerFactory), as the local search
 * does.
 */
public class FfsDbExtractManager implements IDatabaseAccessFfs
{
  /**
   * Number of id columns per search row. insertFfsData lists the seven columns by hand, and
   * retrieveFfsData builds their names from a one-digit suffix, so a change here needs both places
   * changed.
   */
  private static final int IDS_PER_ROW = 7;

  /**
   * The connections opened here, one per system, used again by every later manager of it.
   */
  private static final Map<String, Connection> OWN_CONNECTIONS = new HashMap<String, Connection>();

  /**
   * Either the caller's connection or the system's shared one; this class closes statements and
   * result sets only, never the connection.
   */
  private final Connection connection;
  private final String viewName;
  private final String viewKeys;
  private final String viewSearch;

  /**
   * A connection passed in is used as it is. Only a null connection leads to the shared map, where
   * a missing or closed connection is replaced by a new one. A failing DriverManager call throws
   * SQLException and leaves the map unchanged.
   */
  public FfsDbExtractManager(String systemId, Connection connection) throws SQLException
  {
    PropertyLoader properties = PropertyLoader.getInstance();
    if (connection == null)
    {
      // Holding the lock over lookup and put keeps two managers of one system from each opening a
      // connection.
      synchronized (OWN_CONNECTIONS)
      {
        connection = OWN_CONNECTIONS.get(systemId);
        if (connection == null || connection.isClosed())
        {
          connection = DriverManager.getConnection(properties.getProperty(systemId + ".database.url"),
            properties.getProperty(systemId + ".database.user"), properties.getProperty(systemId + ".database.password"));
          OWN_CONNECTIONS.put(systemId, connection);
        }
      }
    }
    this.connection = connection;
    viewName = properties.getProperty(systemId + ".viewname.Name");
    viewKeys = properties.getProperty(systemId + ".viewname.Keys");
    viewSearch = properties.getProperty(systemId + ".viewname.Search");
  }

  /**
   * "de_CH" is stored as "deCH".
   */
  private static String language(String language)
  {
    return language.replace("_", "");
  }

  /**
   * The left join keeps entries that have no key, giving them a null tech code. Ordering by id and
   * then rex_No makes the pieces of one name arrive together and in order. Example rows (5,"Main
   * ",K), (5,"Street",K), (6,"Park",null) give entry 5 "Main Street" with key K and entry 6 "Park"
   * with key null.
   */
  public List<DatabaseDataEntry> retrieveEntriesWithTechCode(int groupID, String language)
  {
    List<DatabaseDataEntry> entries = new ArrayList<DatabaseDataEntry>();
    String sql = "SELECT n.rex_ID, n.rex_Name, k.rex_GcreKey FROM " + viewName + " n LEFT JOIN " + viewKeys
      + " k ON k.rex_ID = n.rex_ID AND k.rex_GroupID = n.rex_GroupID"
      + " WHERE n.rex_GroupID = ? AND n.rex_LanguageID = ? ORDER BY n.rex_ID, n.rex_No";
    try (PreparedStatement st = connection.prepareStatement(sql))
    {
      st.setInt(1, groupID);
      st.setString(2, language(language));
      try (ResultSet rs = st.executeQuery())
      {
        int id = 0;
        StringBuilder name = null;
        String key = null;
        while (rs.next())
        {
          // a name may be split over several rows
          if (name != null && rs.getInt(1) != id)
          {
            // The id has changed, so the name collected for the previous id is complete and is
            // stored.
            entries.add(new DatabaseDataEntry(id, name.toString().trim(), key));
            name = null;
          }
          // First row of an id: the key is taken from this row only, and a blank key becomes null.
          if (name == null)
          {
            id = rs.getInt(1);
            name = new StringBuilder();
            key = rs.getString(3) == null || rs.getString(3).trim().length() == 0 ? null : rs.getString(3).trim();
          }
          name.append(rs.getString(2));
        }
        // The last id has no following row to flush it; when the query returns no rows, name stays
        // null and the list stays empty.
        if (name != null)
        {
          entries.add(new DatabaseDataEntry(id, name.toString().trim(), key));
        }
      }
    }
    catch (SQLException e)
    {
      throw new FfsException(FfsErrorCodes.DATABASE_ERROR, sql, e);
    }
    return entries;
  }

  /**
   * Joins every row of the id in rex_No order. An id with no rows gives an empty text, and the
   * tech code is always null here.
   */
  public IFfsData retrieveEntry(int groupID, String language, int persObjID)
  {
    String sql = "SELECT rex_Name FROM " + viewName + " WHERE rex_ID = ? AND rex_GroupID = ? AND rex_LanguageID = ? ORDER BY rex_No";
    StringBuilder name = new StringBuilder();
    try (PreparedStatement st = connection.prepareStatement(sql))
    {
      st.setInt(1, persObjID);
      st.setInt(2, groupID);
      st.setString(3, language(language));
      try (ResultSet rs = st.executeQuery())
      {
        while (rs.next())
        {
          name.append(rs.getString(1));
        }
      }
    }
    catch (SQLException e)
    {
      throw new FfsException(FfsErrorCodes.DATABASE_ERROR, sql, e);
    }
    return new DatabaseDataEntry(persObjID, name.toString().trim(), null);
  }

  /**
   * Every row of the feature adds its nonzero ids in column order, row after row.
   */
  public int[] retrieveFfsData(int groupID, String language, int feature, int maxSize)
  {
    StringBuilder sql = new StringBuilder("SELECT rex_FFSid001");
    for (int i = 2; i <= IDS_PER_ROW; i++)
    {
      sql.append(", rex_FFSid00").append(i);
    }
    sql.append(" FROM ").append(viewSearch).append(" WHERE rex_GroupID = ? AND rex_LanguageID = ? AND rex_Feature = ?");
    List<Integer> ids = new ArrayList<Integer>();
    try (PreparedStatement st = connection.prepareStatement(sql.toString()))
    {
      st.setInt(1, groupID);
      st.setString(2, language(language));
      st.setInt(3, feature);
      try (ResultSet rs = st.executeQuery())
      {
        while (rs.next())
        {
          for (int col = 1; col <= IDS_PER_ROW; col++)
          {
            // zero fills the unused places of a row
            if (rs.getInt(col) != 0)
            {
              ids.add(Integer.valueOf(rs.getInt(col)));
            }
          }
        }
      }
    }
    catch (SQLException e)
    {
      throw new FfsException(FfsErrorCodes.DATABASE_ERROR, sql.toString(), e);
    }
    // A negative maxSize means no limit, and Updater passes -1 for that. Above the limit the
    // answer is empty, not cut short: with maxSize 10, twelve ids give an empty array.
    if (maxSize >= 0 && ids.size() > maxSize)
    {
      return new int[0];
    }
    int[] result = new int[ids.size()];
    for (int i = 0; i < result.length; i++)
    {
      result[i] = ids.get(i).intValue();
    }
    return result;
  }

  /**
   * Nine ids give two rows, and the second holds ids 8 and 9 followed by five zeros. An id of zero
   * would be written but then dropped on reading, because zero counts as filler.
   */
  public void insertFfsData(int groupID, String language, int feature, int[] values)
  {
    String sql = "INSERT INTO " + viewSearch + " (rex_Feature, rex_GroupID, rex_LanguageID, rex_FFSid001, rex_FFSid002,"
      + " rex_FFSid003, rex_FFSid004, rex_FFSid005, rex_FFSid006, rex_FFSid007) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    try (PreparedStatement st = connection.prepareStatement(sql))
    {
      // seven ids a row, the last row filled up with zeros
      for (int start = 0; start < values.length; start += IDS_PER_ROW)
      {
        st.setInt(1, feature);
        st.setInt(2, groupID);
        st.setString(3, language(language));
        for (int i = 0; i < IDS_PER_ROW; i++)
        {
          st.setInt(4 + i, start + i < values.length ? values[start + i] : 0);
        }
        st.addBatch();
      }
      // All rows of the feature are sent together as one batch.
      st.executeBatch();
    }
    catch (SQLException e)
    {
      throw new FfsException(FfsErrorCodes.DATABASE_ERROR, sql, e);
    }
  }

  /**
   * Delete and insert are separate statements; with auto-commit on, each one is committed on its
   * own.
   */
  public void updateFfsData(int groupID, String language, int feature, int[] values)
  {
    String sql = "DELETE FROM " + viewSearch + " WHERE rex_GroupID = ? AND rex_LanguageID = ? AND rex_Feature = ?";
    try (PreparedStatement st = connection.prepareStatement(sql))
    {
      st.setInt(1, groupID);
      st.setString(2, language(language));
      st.setInt(3, feature);
      st.executeUpdate();
    }
    catch (SQLException e)
    {
      throw new FfsException(FfsErrorCodes.DATABASE_ERROR, sql, e);
    }
    insertFfsData(groupID, language, feature, values);
  }

  /**
   * Removes the rows of every feature of the group in that language.
   */
  public void deleteAllFfsData(int groupId, String language)
  {
    String sql = "DELETE FROM " + viewSearch + " WHERE rex_GroupID = ? AND rex_LanguageID = ?";
    try (PreparedStatement st = connection.prepareStatement(sql))
    {
      st.setInt(1, groupId);
      st.setString(2, language(language));
      st.executeUpdate();
    }
    catch (SQLException e)
    {
      throw new FfsException(FfsErrorCodes.DATABASE_ERROR, sql, e);
    }
  }

  /**
   * With auto-commit on, each statement is already committed, so commit is called only in manual
   * mode.
   */
  public void commit()
  {
    try
    {
      if (!connection.getAutoCommit())
      {
        connection.commit();
      }
    }
    catch (SQLException e)
    {
      throw new FfsException(FfsErrorCodes.DATABASE_ERROR, "commit", e);
    }
  }
}
