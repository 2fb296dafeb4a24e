package com.cr.compass.server.apis.screens;

import com.cr.compass.log.JLog;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLWriter;
import com.cr.compass.pool.Persistent;
import com.cr.compass.server.ParsingInfo;
import com.cr.compass.server.apis.util.ValueNode;
import com.cr.compass.util.ecs.RexXMLDocument;

import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * AbstractScreenLogic is the abstract class that implements common method and
 * data of all ScreenLogics.
 */
public abstract class AbstractScreenLogic implements ScreenLogic
{

    /**
     * The four descriptions are plain references set through the setters; nothing here copies or
     * clears them, so a caller that edits a returned Document edits the stored one.
     */
    private Document initialScreenDescription;

    private Document currentScreenDescription;

    private Document connectedScreenDescription;

    private Document successorScreenDescription;

    private String command;

    /**
     * Shared by every screen of this logic; it is built once per instance from the global parsing
     * flags, so later changes to those flags do not reach an existing parser unless setDomParser
     * replaces it.
     */
    private DomParser domParser = 
            new DomParser(ParsingInfo.isIGNORE_LEXICAL_INFO_XML(),
                    ParsingInfo.isVALIDATE_XML());

    /**
     * Creates the value node for a list box in an XMLDocument for a given Rex persistent
     * object.
     * 
     * @param document org.w3c.dom.Document
     * @param persistent com.cr.compass.pool.Persistent
     * @param locale java.util.Locale
     * @return org.w3c.dom.Element
     */
    protected Element constructValueForList(Document document,
            Persistent persistent,
            Locale locale)
    {
        // The list entry is never marked selected here; the id string becomes the node id and the
        // localized name or id becomes the shown text.
        return constructValueForList(document,
                persistent.getIdString(),
                persistent.getNameOrId(locale),
                false);
    }

    /**
     * Creates the value node for a list box in an XMLDocument.
     * 
     * @param document org.w3c.dom.Document
     * @param id java.lang.String
     * @param value java.lang.String
     * @param selected boolean
     * @return org.w3c.dom.Element
     */
    protected Element constructValueForList(Document document,
            String id,
            String value,
            boolean selected)

    {
        // The selected attribute is always written as "true" or "false", never left out, so the
        // client can read it without a default.
        Element valueNode = ValueNode.createNode(document);
        valueNode.setAttribute("id", id);
        valueNode.setAttribute("value", value);

        //
        //Mark the value as default (=selected) if requested
        //
        if (selected)
        {
            valueNode.setAttribute("selected", "true");
        }
        else
        {
            valueNode.setAttribute("selected", "false");
        }
        return valueNode;
    }

    /**
     * Creates the value node for a table in an XMLDocument. The created nodes
     * holds attributes suitable for using the values in one column as key in
     * the table.
     * 
     * @param document org.w3c.dom.Document
     * @param valueString java.lang.String
     * @param rowNumber int
     * @return org.w3c.dom.Element
     */
    protected Element constructValueForTable(Document document,
            String valueString,
            int rowNumber)

    {
        Element valueNode = ValueNode.createNode(document);
        // Ids are unique only within one table, for example row 3 gives "value3"; two tables built
        // into the same document can repeat ids.
        valueNode.setAttribute("id", "value" + rowNumber);
        valueNode.setAttribute("value", valueString);

        // represent state to be set as default (=selected) by the
        // client
        if (rowNumber == 0)
        {
            valueNode.setAttribute("selected", "true");
        }
        else
        {
            valueNode.setAttribute("selected", "false");
        }

        // attributes to define the row and column of the value in a table
        valueNode.setAttribute("row", Integer.toString(rowNumber));
        // The value always sits in column 0 and is flagged as key, so this method fits only tables
        // whose key is the first column.
        valueNode.setAttribute("column", "0");

        // keep information which value is used as key
        valueNode.setAttribute("key", "true");

        return valueNode;
    }

    /**
     * Returns the command to be executed in the update step of the ScreenLogic.
     * 
     * @return String
     */
    @Override
    public String getCommand()
    {
        return command;
    }

    /**
     * Returns the screen description of the ScreenLogic that was connected before 
     * with the current one.
     * 
     * @return org.w3c.dom.Document
     */
    @Override
    public Document getConnectedScreenDescription()
    {
        return this.connectedScreenDescription;
    }

    /**
     * Returns the current screen description of a ScreenLogic.
     * 
     * @return org.w3c.dom.Document
     */
    @Override
    public Document getCurrentScreenDescription()
    {
        return this.currentScreenDescription;
    }

    /**
     * Return the used instance of DomParser to parse screen XML files.
     * 
     * @return com.cr.compass.operational.screenbuilder.xml.parser.DomParser
     */
    @Override
    public DomParser getDomParser()
    {
        return this.domParser;
    }

    /**
     * Returns the initial screen description for the ScreenLogic.
     * 
     * @return org.w3c.dom.Document
     */
    @Override
    public Document getInitialScreenDescription()
    {
        return this.initialScreenDescription;
    }

    /**
     * Returns the successor screen description of the ScreenLogic.
     * 
     * @return org.w3c.dom.Document
     */
    @Override
    public Document getSuccessorScreenDescription()
    {
        return this.successorScreenDescription;
    }

    /**
     * Creates a string out of a given screen description. This string can be send as
     * an answer to a client. Returns null if the conversion fails.
     * 
     * @return String
     * @param screenDescription org.w3c.dom.Document
     */
    public String screenToString(Document screenDescription)
    {
        // Stays null when writing fails, so callers must handle a null answer instead of an
        // exception.
        String string = null;

        try
        {
            // write with the encoding of RexXMLDocument
            string = XMLWriter.writeToString(screenDescription,
                    RexXMLDocument.getEncoding());
        }
        catch (Exception e)
        {
            JLog.error(4096, "Unable to turn current screen into a string.");
            JLog.exception(e);
        }

        return string;
    }

    /**
     * Sets the command to be executed in the update step of the ScreenLogic.
     * 
     * @param command java.lang.String
     */
    @Override
    public void setCommand(String command)
    {
        this.command = command;
    }

    /**
     * Sets the screen description of the ScreenLogic that was connected before with 
     * the current one.
     * @param description org.w3c.dom.Document
     */
    @Override
    public void setConnectedScreenDescription(Document description)
    {
        this.connectedScreenDescription = description;
    }

    /**
     * Sets the current screen description of the ScreenLogic.
     * 
     * @param description org.w3c.dom.Document
     */
    @Override
    public void setCurrentScreenDescription(Document description)
    {
        this.currentScreenDescription = description;
    }

    /**
     * Sets a new Dom Parser to be used by the screen and its ScreenLogic.
     * 
     * @param domParser the new Dom Parser for Screens and Screen Logics
     */
    @Override
    public void setDomParser(DomParser domParser)
    {
        this.domParser = domParser;
    }

    /**
     * Sets the initial screen description for the ScreenLogic.
     * 
     * @param description org.w3c.dom.Document
     */
    @Override
    public void setInitialScreenDescription(Document description)
    {
        this.initialScreenDescription = description;
    }

    /**
     * Sets the successor screen description of the ScreenLogic.
     * 
     * @param description org.w3c.dom.Document
     */
    @Override
    public void setSuccessorScreenDescription(Document description)
    {
        this.successorScreenDescription = description;
    }
}
