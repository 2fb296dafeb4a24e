/*
 * The constructor reads systemId, groupId, language and id from the request element and fails with
 * an FfsException when one is missing or not a number. extract then reads the entry through the
 * database access it is given and answers with its id and text. InformationUpdater uses the two
 * static helpers as well.
 */
package com.cr.compass.ffs.extractinfo;

import com.cr.compass.ffs.FfsControl;
import com.cr.compass.ffs.FfsErrorCodes;
import com.cr.compass.ffs.FfsException;
import com.cr.compass.ffs.external.IDatabaseAccessFfs;
import com.cr.compass.ffs.external.IFfsData;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import org.w3c.dom.Node;

/**
 * Answers an infoRequest (&lt;infoRequest systemId groupId language id/&gt;) with the entry stored
 * under the id: &lt;entry id text/&gt;.
 */
public class InformationExtractor
{
  private final FfsControl request = new FfsControl();
  private final int id;

  public InformationExtractor(Node command)
  {
    request.setSystemId(required(command, "systemId"));
    request.setGroupId(toInt(command, "groupId"));
    request.setLanguage(required(command, "language"));
    id = toInt(command, "id");
  }

  public FfsControl getRequest()
  {
    return request;
  }

  public RexXML extract(IDatabaseAccessFfs database)
  {
    // An id with no stored name comes back with empty text rather than failing.
    IFfsData data = database.retrieveEntry(request.getGroupId(), request.getLanguage(), id);
    RexXML entry = new QuoteSafeXML("entry");
    entry.addXMLAttribute("id", String.valueOf(id));
    entry.addXMLAttribute("text", data.getText());
    return entry;
  }

  /**
   * An absent or empty attribute gives MISSING_PARAMETER, naming both the element and the
   * attribute.
   */
  static String required(Node command, String attribute)
  {
    String value = XMLNode.getAttributeValue(command, attribute);
    if (value == null || value.length() == 0)
    {
      throw new FfsException(FfsErrorCodes.MISSING_PARAMETER, command.getNodeName() + " " + attribute);
    }
    return value;
  }

  /**
   * Surrounding spaces are trimmed, so " 42 " gives 42, while "4x" gives INVALID_PARAMETER.
   */
  static int toInt(Node command, String attribute)
  {
    String value = required(command, attribute);
    try
    {
      return Integer.parseInt(value.trim());
    }
    catch (NumberFormatException e)
    {
      throw new FfsException(FfsErrorCodes.INVALID_PARAMETER, attribute + " " + value);
    }
  }
}
