package com.cr.compass.ffs.call;

import com.cr.compass.ffs.client.LocalSearchClassic;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;

/**
 * Runs search requests in this process, without a server.
 */
public final class DirectCallLocalSearch
{
  /**
   * Only static entry points; never instantiated.
   */
  private DirectCallLocalSearch()
  {
  }

  /**
   * The request bytes are read as ISO-8859-1 and the reply is written the same way, ended by a
   * NUL.
   */
  public static byte[] processRequest(byte[] request)
  {
    // ISO-8859-1 maps every byte to one char and back, so any byte sequence survives the round
    // trip unchanged.
    String reply = processRequest(new String(request, StandardCharsets.ISO_8859_1));
    return (reply + '\0').getBytes(StandardCharsets.ISO_8859_1);
  }

  public static String processRequest(String request)
  {
    return LocalSearchClassic.processRequest(request);
  }

  public static String processRequest(String request, Connection connection)
  {
    return LocalSearchClassic.processRequest(request, connection);
  }
}
