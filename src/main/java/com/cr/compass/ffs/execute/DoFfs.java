package com.cr.compass.ffs.execute;

import com.cr.compass.ffs.FfsLog;
import com.cr.compass.ffs.FileDataAccess;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.ffs.util.FfsLog4JAdapater;
import com.cr.compass.ffs.util.FileUtil;
import com.cr.compass.ffs.xml.FfsControlXml;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Main class for execution of fuzzy search scripts. <br>
 * The used scripts allow the same functionality as using
 * FfsControl directly<br>
 * The scriptfiles contain xml-tags.
 */
public final class DoFfs
{
  private DoFfs()
  {
  }

  /**
   * Starts processing all requests described in the start file<br>
   * Arguments: File to start, default is "ffsstart.xml"
   * @param args (only first argument is used)
   */
  public static void main(String[] args)
  {
    // The logger must be set before any FFS call so that the start-file processing is logged.
    FfsLog.setLogger(new FfsLog4JAdapater());
    FfsLog.setLogLevel(1);

    String startFile = "ffsstart.xml";
    if ( args.length > 0)
    {
      // Only the first argument is read; any further ones are ignored.
      startFile = args[0];
    }
    try
    {
      executeStartFile(startFile);
    }
    catch (IOException e)
    {
      FfsLog.exception(e);
      e.printStackTrace();
    }
  }

  /**
   * Executes an xml start file. Each child node of the document element
   * describes operations to execute
   * @param fileName path to the document to parse
   * @throws IOException if the start file cannot be read
   */
  public static void executeStartFile(String fileName) throws IOException
  {
    FfsLog.log(1, "Start processing start file", fileName);

    // The start file name is resolved against the FFS data directory before it is read.
    String fileNameWithDirectory = FileDataAccess.getFilenameWithDirectory(fileName);
    DomParser parser = new DomParser(true, false);
    Document ffsstartDoc = parser.getDom(FileUtil.fileToString(fileNameWithDirectory));
    Element documentElement = ffsstartDoc.getDocumentElement();

    // The child list includes whitespace text nodes, so FfsControlXml also receives non-element
    // nodes.
    NodeList nodeList = documentElement.getChildNodes();
    int len = nodeList.getLength();

    // Each child is processed on its own; an exception in one is logged and the loop goes on with
    // the next.
    for (int i = 0; i < len; ++i)
    {
      try
      {
        // processing happens in the constructor
        new FfsControlXml(documentElement.getChildNodes().item(i));
      }
      catch (Exception e)
      {
        FfsLog.exception(e);
        System.out.println("An error occured ");
        e.printStackTrace();
      }
    }
    FfsLog.log(1, "Finished processing start file");
  }
}
