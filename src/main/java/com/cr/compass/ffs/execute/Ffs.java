package com.cr.compass.ffs.execute;

import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.ffs.xml.FfsControlXml;

import java.sql.Connection;

import org.w3c.dom.Node;

/**
 * Processes FFS requests given as xml nodes
 */
public class Ffs
{
  /**
   * Processes the request without an external connection
   * @param command the command node
   * @return the result node
   */
  public RexXML processRequest(Node command)
  {
    // A null connection makes FfsControlXml work without an externally provided connection.
    return processRequest(command, null);
  }
  /**
   * @param command the command node
   * @param externCon externally provided connection
   * @return the result node
   */
  public RexXML processRequest(Node command, Connection externCon)
  {
    // The request is executed inside the constructor; getResult only reads the outcome.
    FfsControlXml ffsControl = new FfsControlXml(command, externCon);
    return ffsControl.getResult();
  }
}
