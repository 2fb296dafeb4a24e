/*
 * Opens a JDBC connection from the DEMO.database url, user and password properties of
 * PropertyLoader; the caller owns the connection and must close it.
 */
package com.cr.compass.ffs;

import com.cr.compass.properties.PropertyLoader;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Connection to the DEMO database named in config/server/compass.properties.
 */
final class FfsTestDatabase
{
  private FfsTestDatabase()
  {
  }

  static Connection connect() throws Exception
  {
    PropertyLoader properties = PropertyLoader.getInstance();
    return DriverManager.getConnection(properties.getProperty("DEMO.database.url"),
      properties.getProperty("DEMO.database.user"), properties.getProperty("DEMO.database.password"));
  }
}
