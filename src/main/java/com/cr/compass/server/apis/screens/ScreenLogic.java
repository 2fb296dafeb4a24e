package com.cr.compass.server.apis.screens;

import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.server.communication.request.Request;

import org.w3c.dom.Document;

/**
 * This is the base Interface for the specific
 * ScreenLogics. It serves as a helper to
 * contain an initial Document description
 * and a successor Document description which
 * is the processed version after processing.
 * <br> Any Screen Logic which Implements this Interface will
 * have some <b>common methods</b> for this object.
 * <br>It is necessary to have this modelling because
 * an initial Screen will always need an 
 * <b>INITIAL screen</b> in the form of a <b>XML-Document</b>.
 * <br>
 * The Screen then will be processed and the result
 * wil be stored in the <b>successor screen</b>.
 *
 */
public interface ScreenLogic {

    /**
     * The returned command decides in updateScreen which screen follows, and it is set from the
     * request's user action.
     */
    public String getCommand();

    public Document getConnectedScreenDescription();

    /**
     * This returns the currentScreen as Document.
     * Basically this screen is the same as the initial screen.
     * but has been selected. that means here we will have correct
     * selection values. Hence it is possible to navigate backwards along a list
     * and get the correct selection.
     * @return
     */
    public Document getCurrentScreenDescription();

    public DomParser getDomParser();

    /**
     * Gets the initial Screen Description as Document
     * @return
     */
    public Document getInitialScreenDescription();

    /**
     * Gets the successorScreenDescription
     * @return
     */
    public Document getSuccessorScreenDescription();

    public void setCommand(String aCommand);

    public void setConnectedScreenDescription(Document aDocument);

    /**
     * sets the currentScreen
     * @param aDocument
     */
    public void setCurrentScreenDescription(Document aDocument);

    public void setDomParser(DomParser aDomParser);

    public void setInitialScreenDescription(Document aDocument);

    public void setSuccessorScreenDescription(Document aDocument);

    /**
     * This method updates the initialScreen (as XML) according to
     * the current settings
     */
    public void updateAnswer(Request req);

    /**
     * This method updates the current ScreenProposaloptions with the newly selected
     * user options.. The successor Screen will then set the new selected Screen (in XML)
     */
    public String updateScreen(Request req);

}
