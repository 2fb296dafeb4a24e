package com.cr.compass.ffs.dbextract;

import com.cr.compass.ffs.FfsErrorCodes;
import com.cr.compass.ffs.external.IDatabaseAccessFfs;

import java.sql.Connection;

/**
 * Hands out the database access of a system's search data. The system property FfsDatabaseManager
 * names the class: one with a constructor (String systemId, Connection connection). Without it the
 * system's DatabaseAccessManager is used (its own connection, from its static
 * getDatabaseAccessManager(systemId)). The class is looked up by name, so that the search engine
 * builds and runs without the database layer where it works on files only.
 */
public final class FfsDbExtractManagerFactory
{
  private static final String DEFAULT_MANAGER = "com.cr.compass.database.DatabaseAccessManager";

  private FfsDbExtractManagerFactory()
  {
  }

  /**
   * @throws FfsDbExtractException if the class cannot be had or gives no access
   */
  public static IDatabaseAccessFfs getFfsDbExtractManager(String systemId, Connection connection) throws FfsDbExtractException
  {
    // Read on every call, so a changed property takes effect on the next access.
    String className = System.getProperty("FfsDatabaseManager");
    Object manager;
    try
    {
      if (className == null)
      {
        // The default manager is reached through a static method and keeps its own connection; the
        // connection passed in is ignored.
        manager = Class.forName(DEFAULT_MANAGER).getMethod("getDatabaseAccessManager", String.class).invoke(null, systemId);
      }
      else
      {
        // Needs a public (String, Connection) constructor. The connection may be null.
        manager = Class.forName(className).getConstructor(String.class, Connection.class).newInstance(systemId, connection);
      }
    }
    catch (ReflectiveOperationException e)
    {
      // Exceptions thrown inside the constructor or method arrive as InvocationTargetException,
      // which is a ReflectiveOperationException, so they are reported here too.
      throw new FfsDbExtractException(FfsErrorCodes.DATABASE_ERROR, "no database access for system " + systemId + ": " + e);
    }
    // A null manager fails this test as well.
    if (!(manager instanceof IDatabaseAccessFfs))
    {
      throw new FfsDbExtractException(FfsErrorCodes.DATABASE_ERROR, "no database access for system " + systemId);
    }
    return (IDatabaseAccessFfs) manager;
  }
}
