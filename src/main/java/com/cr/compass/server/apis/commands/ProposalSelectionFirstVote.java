/*
 * Pushes the values held by a first-vote proposal selection screen logic into its proposal list
 * and its proposal and sub-ID input widgets, then returns the current screen description. It
 * follows the same branching as the general proposal selection command, but touches only these
 * three widgets and makes no case lookup.
 */
package com.cr.compass.server.apis.commands;

import com.cr.compass.server.apis.screens.ProposalSelectionFirstVoteScreenLogic;

import org.w3c.dom.Document;

/**
 * Each instance is tied to one screen logic, whose widgets are changed and whose description is
 * returned.
 */
public class ProposalSelectionFirstVote extends RexCommandImpl {
  
  /** Indicates that a case belongs to a Point of Sale */
  public static final String POS = "POS"; //$NON-NLS-1$
  private ProposalSelectionFirstVoteScreenLogic screenLogic;
  
  /**The Constructor*/
  public ProposalSelectionFirstVote(ProposalSelectionFirstVoteScreenLogic screenLogic) {
      this.screenLogic=screenLogic;
  }
  /**
   * Executes the Command
   * Returns the current screenDescription to the Search
   * @return the ProposalSelection as document
   */
  @Override
  public Document execute() {

      // The proposal list is set first and set again inside the selected branch below.
      updateSingleSelection(screenLogic.getAllProposalSelectionValues(),
              screenLogic.getProposalSelectionValue());
      
    // A selected proposal takes precedence and is written into the proposal input widget in place
    // of any typed value; the sub-ID widget is written even when its value is null.
    if(screenLogic.getProposalSelectionValue() != null){
    	updateInputWidget(screenLogic.getProposalInputWidget(), screenLogic.getProposalSelectionValue());
        updateSingleSelection(screenLogic.getAllProposalSelectionValues(),screenLogic.getProposalSelectionValue());
        updateInputWidget(screenLogic.getProposalSubIDInputWidget(), screenLogic.getProposalSubIDInputValue());
    } else {
    	// With no selection, a typed proposal is shown, and its sub-ID is written only when
    	// non-null.
    	if(screenLogic.getProposalInputValue() != null){
            updateInputWidget(screenLogic.getProposalInputWidget(), screenLogic.getProposalInputValue());
           	if(screenLogic.getProposalSubIDInputValue() != null){
                updateInputWidget(screenLogic.getProposalSubIDInputWidget(), screenLogic.getProposalSubIDInputValue());
            }
        } else {
            // With neither a selection nor typed input, the proposal input is cleared and the
            // proposal list is updated with null as its selection.
            deleteFromInputWidget(screenLogic.getProposalInputWidget());
            updateMultipleSelection(screenLogic.getAllProposalSelectionValues(),
                null);
        }
    }
    
    return screenLogic.getCurrentScreenDescription();
  }
  
  /**
   * Executes the Command
   * Returns the current screenDescription to the Search
   * @return the ProposalSelection as document
   */
  public Document executeOnChange() {
      
      // On a change event, a selected proposal leaves the typed proposal input in place.
      updateSingleSelection(screenLogic.getAllProposalSelectionValues(),
              screenLogic.getProposalSelectionValue());
      
    // Here the proposal input widget is written only when there is a non-null typed value, and the
    // sub-ID widget is always written.
    if(screenLogic.getProposalSelectionValue() != null) {
        if(screenLogic.getProposalInputValue() != null) {
            updateInputWidget(screenLogic.getProposalInputWidget(), screenLogic.getProposalInputValue());
        }
        updateInputWidget(screenLogic.getProposalSubIDInputWidget(), screenLogic.getProposalSubIDInputValue());
        
    } else {
        // Without a selection, a typed proposal is shown; otherwise the input is cleared and the
        // list is updated with null.
        if(screenLogic.getProposalInputValue() != null) {
            updateInputWidget(screenLogic.getProposalInputWidget(), screenLogic.getProposalInputValue());
        } else {
            deleteFromInputWidget(screenLogic.getProposalInputWidget());
            updateMultipleSelection(screenLogic.getAllProposalSelectionValues(),
                null);
        }
        // The sub-ID is written whenever it is non-null, whether or not a proposal was typed.
        if(screenLogic.getProposalSubIDInputValue() != null) {
            updateInputWidget(screenLogic.getProposalSubIDInputWidget(), screenLogic.getProposalSubIDInputValue());
        }
    }
    
    // The description is read after the widget updates, so the returned document includes them.
    return screenLogic.getCurrentScreenDescription();
  }
}
