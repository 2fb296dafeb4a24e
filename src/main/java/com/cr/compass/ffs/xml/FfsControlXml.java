/*
 * The constructor reads the element's name and its shared attributes into a new FfsControl, then
 * hands that control to prepare, search or update. Each branch sets result, which is logged and
 * kept for getResult. A missing or malformed attribute, an unknown command or a failure in the
 * work is thrown out of the constructor as an FfsException, so no object is made. The Connection
 * passed in is stored in the control for the database layer to use.
 */
package com.cr.compass.ffs.xml;

import com.cr.compass.ffs.Candidate;
import com.cr.compass.ffs.DatabaseDataSpecification;
import com.cr.compass.ffs.FfsControl;
import com.cr.compass.ffs.FfsDataSpecification;
import com.cr.compass.ffs.FfsDbType;
import com.cr.compass.ffs.FfsErrorCodes;
import com.cr.compass.ffs.FfsException;
import com.cr.compass.ffs.FfsFilter;
import com.cr.compass.ffs.FfsLog;
import com.cr.compass.ffs.Preparer;
import com.cr.compass.ffs.SearchResult;
import com.cr.compass.ffs.Searcher;
import com.cr.compass.ffs.Updater;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.util.ecs.RexXML;

import java.sql.Connection;

import org.w3c.dom.Node;

/**
 * Runs one command of the search engine given as an XML element; the work is done in the
 * constructor, getResult gives the answer (null for a node that is no element). Commands:
 * <ul>
 * <li>&lt;prepare systemId groupId language [dataFile] [dbType] [filter="??,???"] [keepInMemory]/&gt;:
 * indexes the group, from the data file of the FFS directory if one is named, else from the
 * database;</li>
 * <li>&lt;search systemId groupId language searchString [maxResults] [minQuality] [filter]/&gt;:
 * searches the group, filter="true" gathers the candidates along the filter hierarchy;</li>
 * <li>&lt;update systemId groupId language id searchString [reason]/&gt;: files the entry under its
 * new text (searchString) instead of its former one (reason).</li>
 * </ul>
 * Each takes a logLevel attribute too.
 */
public class FfsControlXml
{
  /**
   * Stays null when the node is not an element; otherwise a successful constructor always leaves
   * it set.
   */
  private RexXML result = null;

  public FfsControlXml(Node command)
  {
    this(command, null);
  }

  public FfsControlXml(Node command, Connection externCon)
  {
    // Text, comment and other non-element nodes are ignored without error.
    if (command.getNodeType() != Node.ELEMENT_NODE)
    {
      return;
    }
    String name = command.getNodeName();
    String logLevel = XMLNode.getAttributeValue(command, "logLevel");
    // The log level is applied before the required attributes are checked, so it stays in force
    // even when the command then fails.
    if (logLevel != null && logLevel.length() > 0)
    {
      FfsLog.setLogLevel(toInt(logLevel, "logLevel"));
    }
    FfsControl control = new FfsControl();
    control.setConnection(externCon);
    control.setSystemId(required(command, "systemId"));
    control.setGroupId(toInt(required(command, "groupId"), "groupId"));
    control.setLanguage(required(command, "language"));
    if (name.equals("prepare"))
    {
      prepare(command, control);
    }
    else if (name.equals("search"))
    {
      search(command, control);
    }
    else if (name.equals("update"))
    {
      update(command, control);
    }
    else
    {
      // The command name is checked only after the shared attributes, so an unknown element that
      // lacks systemId reports MISSING_PARAMETER.
      throw new FfsException(FfsErrorCodes.UNKNOWN_COMMAND, name);
    }
    FfsLog.log(1, name + " " + control.getIndexKey(), result.toString());
  }

  private void prepare(Node command, FfsControl control)
  {
    // keepInMemory defaults to true when the attribute is absent.
    control.setKeepInMemory(XMLNode.getAttributeValue(command, "keepInMemory", true));
    control.setDbType(FfsDbType.getDbType(XMLNode.getAttributeValue(command, "dbType")));
    String dataFile = XMLNode.getAttributeValue(command, "dataFile");
    FfsDataSpecification specification;
    // A non-empty dataFile selects file data; otherwise the group is read from the database.
    if (dataFile != null && dataFile.length() > 0)
    {
      specification = new FfsDataSpecification();
      specification.setDataFile(dataFile);
    }
    else
    {
      specification = new DatabaseDataSpecification();
    }
    String filter = XMLNode.getAttributeValue(command, "filter");
    if (filter != null && filter.length() > 0)
    {
      // "ab,abc" becomes the two filters "ab" and "abc"; the parts are not trimmed, so a space
      // after a comma stays in the filter.
      specification.setFilter(new FfsFilter(filter.split(",")));
    }
    control.setFfsDataSpecification(specification);
    new Preparer().prepare(control);
    result = new RexXML("prepared");
    result.addXMLAttribute("systemId", control.getSystemId());
    result.addXMLAttribute("groupId", String.valueOf(control.getGroupId()));
    result.addXMLAttribute("language", control.getLanguage());
  }

  private void search(Node command, FfsControl control)
  {
    String searchString = required(command, "searchString");
    control.setSearchString(searchString);
    // An absent maxResults or minQuality keeps the value the control already holds.
    control.setMaxResults(XMLNode.getAttributeValue(command, "maxResults", control.getMaxResults()));
    control.setMinQuality(XMLNode.getAttributeValue(command, "minQuality", control.getMinQuality()));
    control.setFilterHierarchy(XMLNode.getAttributeValue(command, "filter", false));
    Searcher searcher = new Searcher(control);
    searcher.init();
    searcher.search1(searchString);
    // Only the first getValidResults entries are valid; anything after them in the results array
    // is left out.
    Candidate[] candidates = new Candidate[searcher.getValidResults()];
    System.arraycopy(searcher.getResults(), 0, candidates, 0, candidates.length);
    int unique = 0;
    for (Candidate candidate : candidates)
    {
      // Quality 1000 marks an exact match, and these are counted as unique.
      if (candidate.getQuality() == 1000)
      {
        unique++;
      }
    }
    SearchResult searchResult = new SearchResult();
    searchResult.setCandidates(candidates);
    searchResult.setNumberOfUnique(unique);
    result = FfsClientUtil.makeSearchResultNode(searchResult);
  }

  private void update(Node command, FfsControl control)
  {
    int id = toInt(required(command, "id"), "id");
    // A missing searchString becomes "", which makes Updater remove the entry. A missing reason is
    // passed as null, so the entry has no former features and every feature of the new text is
    // added.
    String searchString = XMLNode.getAttributeValue(command, "searchString", "");
    Updater updater = new Updater(control);
    updater.init();
    updater.update(XMLNode.getAttributeValue(command, "reason"), searchString, id);
    result = new RexXML("updated");
    result.addXMLAttribute("id", String.valueOf(id));
  }

  private static String required(Node command, String attribute)
  {
    String value = XMLNode.getAttributeValue(command, attribute);
    if (value == null || value.length() == 0)
    {
      throw new FfsException(FfsErrorCodes.MISSING_PARAMETER, command.getNodeName() + " " + attribute);
    }
    return value;
  }

  /**
   * The value must not be null, because it is trimmed before parsing; callers pass it through
   * required first.
   */
  private static int toInt(String value, String attribute)
  {
    try
    {
      return Integer.parseInt(value.trim());
    }
    catch (NumberFormatException e)
    {
      throw new FfsException(FfsErrorCodes.INVALID_PARAMETER, attribute + " " + value);
    }
  }

  public RexXML getResult()
  {
    return result;
  }
}
