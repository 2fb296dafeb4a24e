/*
 * Command-line test that sends the request file testInfo.xml through LocalSearch ten times against
 * a MySQL database. For each iteration it prints whether the connection is open and the start of
 * the result. main reads the call mode from the first argument: mode 1 opens one connection up
 * front and reuses it, while mode 2 opens a fresh connection and closes it in each iteration.
 */
package com.cr.compass.ffs.client;

import com.cr.compass.ffs.FileDataAccess;
import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DoLocalFFsMultipleConnection
{
  private static final String DBDRIVER = "org.gjt.mm.mysql.Driver";
  private static final String DBURL    = "jdbc:mysql://localhost:3306/DbExtractGenRe";
  private static final String DBUSER   = "root";
  private static final String DBPWD    = "";


  /**
   * Loads the JDBC driver class first so that DriverManager can find it; callMode arrives as 1 or
   * 2 because getAufrufParameter exits on anything else.
   */
  private static void doSearch(int callMode)
    throws InstantiationException, IllegalAccessException,
           ClassNotFoundException, SQLException
  {
    Class.forName(DBDRIVER).newInstance();

    Connection con = null;

    if (callMode == 1)
    {
      // Variante mit einmaligem Öffnen der Connection und Wiederverwenden
      con = getConnection();
    }

    System.out.println("i  Connection  Result");
    System.out.println("=======================================");
    String request = FileSystemUtil.fileToString(FileDataAccess.getFilenameWithDirectory("testInfo.xml"));
    for (int i = 0; i < 10; i++)
    {
      try
      {
        if (callMode == 2)
        {
          // Variante mit Connection bei jedem Schleifendurchlauf creieren
          con = getConnection();
        }

        System.out.print(i + "  " + ((con.isClosed())?"IS CLOSED!" :"Is open.") + "    ");
        String result = LocalSearch.processRequest(request, con);
        if (callMode == 2)
        {
          con.close();
        }
        // The output is cut before the first candidate element, so a header followed by
        // "\n<candidate" prints only the header and "..."; a result without candidates prints in
        // full.
        int pos = result.indexOf("\n<candidate");
        if (pos == -1)
        {
          System.out.println(result);
        }
        else
        {
          System.out.println(result.substring(0, pos) + "...");
        }
        System.out.flush();
      }
      catch (Exception e)
      {
        // The first failure prints its stack trace and ends the loop, skipping the remaining
        // iterations.
        e.printStackTrace();
        break;
      }
    }
  }





  /**
   * Maps the first argument by its position in "12": "1" is index 0 and gives mode 1, and "2" is
   * index 1 and gives mode 2; no argument or a non-matching one prints a usage hint and exits with
   * status 0.
   */
  private static int getAufrufParameter(String[] args)
  {
    int callMode = 0;
    // wenn kein Argument angegeben wird Programm nicht starten!
    if (args.length != 0 && "12".indexOf(args[0]) != -1)
    {
      String comment = null;
      callMode = "12".indexOf(args[0]) + 1;
      switch (callMode)
      {
        case 1: comment = "DB-Connection wird einmalig erzeugt und in der Schleife wiederverwendet."; break;
        case 2: comment = "DB-Connection wird bei jedem Schleifendurchlauf neu erzeugt."; break;
      }
      System.out.println("Aufrufvariante "+callMode+": "+comment);
    }
    else
    {
      System.out.println("Testprogramm bitte mit Parameter '1' oder '2' aufrufen!!!");
      System.exit(0);
    }

    return callMode;
  }




  private static Connection getConnection()
    throws SQLException
  {
    return DriverManager.getConnection(DBURL, DBUSER, DBPWD);
  }





  public static void main(String[] args)
    throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException
  {
    doSearch(getAufrufParameter(args));
  }
}
