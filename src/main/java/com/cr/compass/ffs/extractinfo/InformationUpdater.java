package com.cr.compass.ffs.extractinfo;

import com.cr.compass.ffs.FfsControl;
import com.cr.compass.ffs.Updater;
import com.cr.compass.ffs.external.IDatabaseAccessFfs;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import org.w3c.dom.Node;

/**
 * Carries out an updateRequest (&lt;updateRequest systemId groupId language id text/&gt;): the
 * entry is filed in the search data under the given text instead of the one stored for it;
 * an empty text takes it out. Answers &lt;updated id oldText text/&gt;.
 */
public class InformationUpdater
{
  private final FfsControl request = new FfsControl();
  private final int id;
  private final String text;

  public InformationUpdater(Node command)
  {
    request.setSystemId(InformationExtractor.required(command, "systemId"));
    request.setGroupId(InformationExtractor.toInt(command, "groupId"));
    request.setLanguage(InformationExtractor.required(command, "language"));
    id = InformationExtractor.toInt(command, "id");
    // Defaults to "", so an update without text takes the entry out.
    text = XMLNode.getAttributeValue(command, "text", "");
  }

  public FfsControl getRequest()
  {
    return request;
  }

  public RexXML update(IDatabaseAccessFfs database)
  {
    // The former text is read from the database before the update. The features taken off are
    // those of the stored text, whatever the request says.
    String oldText = database.retrieveEntry(request.getGroupId(), request.getLanguage(), id).getText();
    Updater updater = new Updater(request);
    // Must run before update: it loads the index or the filter.
    updater.init();
    updater.update(oldText, text, id);
    RexXML updated = new QuoteSafeXML("updated");
    updated.addXMLAttribute("id", String.valueOf(id));
    updated.addXMLAttribute("oldText", oldText);
    updated.addXMLAttribute("text", text);
    return updated;
  }
}
