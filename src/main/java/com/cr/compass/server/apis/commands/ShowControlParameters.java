/*
 * Marks the control parameters that the settings screen logic reports as current on that screen's
 * selection entries, then returns the screen description. User type, language, style sheet and
 * case mode are single choices matched by id. Logging areas may hold several choices and are
 * matched by value.
 */
package com.cr.compass.server.apis.commands;

import com.cr.compass.server.apis.screens.ProposalSelectionSettingsScreenLogic;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Marks the current control parameter values as selected on the settings screen.
 */
public class ShowControlParameters extends RexCommandImpl {
    /**
     * Supplies both the candidate entries and the current values; it is set once in the
     * constructor.
     */
    private ProposalSelectionSettingsScreenLogic screenLogic;
    
    public ShowControlParameters(final ProposalSelectionSettingsScreenLogic screenLogic1) {
        screenLogic = screenLogic1;
    }
    
    public org.w3c.dom.Document execute() {
        // set current UserAction parameters of Screen to the ones used for
        // initialization.
        updateSingleSelectionId(screenLogic.getAllUserTypeQuestionValues(), screenLogic.getUserTypeQuestionID());
        // A null id from the screen logic clears every entry of that list instead of selecting
        // one.
        updateSingleSelectionId(screenLogic.getAllLanguageSelectionValues(), screenLogic.getLanguageQuestionId());
        updateSingleSelectionId(screenLogic.getAllCssSelectionValues(), screenLogic.getCssID());                
        // A null or empty list of logging areas deselects every logging area entry.
        updateMultipleSelection(screenLogic.getAllLoggingAreaQuestionValues(), screenLogic.getLoggingAreaQuestionValues());
        updateSingleSelectionId(screenLogic.getAllCaseModeValues(), screenLogic.getCaseModeQuestionValueID());

        return screenLogic.getCurrentScreenDescription();
    }

    
    /**
     * Makes the same markings as execute() and returns the same screen description.
     */
    public org.w3c.dom.Document execute(org.w3c.dom.Node selectedOutputType) {
        // set current UserAction parameters of Screen to the ones used for
        // initialization.
        updateSingleSelectionId(screenLogic.getAllUserTypeQuestionValues(), screenLogic.getUserTypeQuestionID());
        updateSingleSelectionId(screenLogic.getAllLanguageSelectionValues(), screenLogic.getLanguageQuestionId());
        updateSingleSelectionId(screenLogic.getAllCssSelectionValues(), screenLogic.getCssID());                
        updateMultipleSelection(screenLogic.getAllLoggingAreaQuestionValues(), screenLogic.getLoggingAreaQuestionValues());
        updateSingleSelectionId(screenLogic.getAllCaseModeValues(), screenLogic.getCaseModeQuestionValueID());

        return screenLogic.getCurrentScreenDescription();
    }
}
