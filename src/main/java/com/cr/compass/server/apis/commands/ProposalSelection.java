/*
 * Pushes the values held by a proposal selection screen logic back into its selection lists and
 * input widgets and returns the resulting screen description. execute and executeOnChange both
 * refresh the proposal, source type, create/view, assessment, show-result and write-textual-result
 * lists and then the proposal and sub-ID inputs. They differ in the update variant they use for
 * four of these lists and in which input value wins. Only execute, and only when a proposal is
 * selected, also calls updateAcquiredCaseControlData. That method reaches the light mode API
 * through the service portal's AdminEmulApi, runs one operation for the chosen proposal, and maps
 * the returned case information onto the source type, case mode, CSP and completeness widgets.
 */
package com.cr.compass.server.apis.commands;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.general.CompanySpecificSetting;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.server.apis.admin.AdminEmulApi;
import com.cr.compass.server.apis.laControl.ProposalSelectionApi;
import com.cr.compass.server.apis.lightmode.LightModeApi;
import com.cr.compass.server.apis.screens.ProposalSelectionScreenLogic;
import com.cr.compass.server.communication.references.CaseSourceReferenceImpl;
import com.cr.compass.server.communication.references.DatabaseReferenceImpl;
import com.cr.compass.server.communication.request.Operation;
import com.cr.compass.server.communication.request.OperationImpl;
import com.cr.compass.server.communication.response.CaseDisplayInfo;
import com.cr.compass.server.communication.response.OperationResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;

/**
 * Each instance is tied to one screen logic, which holds both the values to apply and the widgets
 * they are written into.
 */
public class ProposalSelection extends RexCommandImpl {
  
  /** Indicates that a case belongs to a Point of Sale */
  public static final String POS = "POS"; //$NON-NLS-1$
  /** Indicates that a case does not belong to a Point of Sale */
  public static final String NONPOS = "NONPOS"; //$NON-NLS-1$
  /** Indicates that a case is a filled form */
  public static final String FORM = "FORM"; //$NON-NLS-1$
  private ProposalSelectionScreenLogic screenLogic;
  private DatabaseCaseManager databaseCaseManager;
  
  /**The Constructor*/
  public ProposalSelection(ProposalSelectionScreenLogic screenLogic) {
      this.screenLogic=screenLogic;
      // The database case manager is fetched once, at construction, so the screen logic must
      // already provide it when this command is created.
      databaseCaseManager = screenLogic.getDatabaseCaseManager();
  }
  /**
   * Executes the Command
   * Returns the current screenDescription to the Search
   * @return the ProposalSelection as document
   */
  @Override
  public Document execute() {

      // The proposal list is set here and set again further down once a proposal is selected, so
      // the final state reflects the value after any control data update.
      updateSingleSelection(screenLogic.getAllProposalSelectionValues(),
              screenLogic.getProposalSelectionValue());
      // This source type selection is replaced later in execute when a proposal is selected,
      // because updateAcquiredCaseControlData writes the case's own standard source types.
      updateMultipleSelectionIds(screenLogic.getAllSourceTypeSelectionValues(),
              screenLogic.getSourceTypeIDList());
      // execute uses the plain single-selection update for these lists, whereas executeOnChange
      // uses the Id variant for the same lists.
      updateSingleSelection(screenLogic.getAllCreateAndViewCaseValues(),
              screenLogic.getCreateAndViewCaseValue());
      updateSingleSelection(screenLogic.getAssesmentDataSelectionValues(),
              screenLogic.getAssessmentValue());
      updateSingleSelection(screenLogic.getShowResultSelectionValues(),
              screenLogic.getShowResultValue());
      
      updateSingleSelection(screenLogic.getAllWriteTextualResultValues(), screenLogic.getWriteTextualResultValue());
      
    // A proposal chosen from the list takes precedence: its control data is loaded, and the
    // proposal input widget shows the selected value rather than any typed input.
    if(screenLogic.getProposalSelectionValue() != null){
        updateAcquiredCaseControlData();
    	updateInputWidget(screenLogic.getProposalInputWidget(), screenLogic.getProposalSelectionValue());
        updateSingleSelection(screenLogic.getAllProposalSelectionValues(),screenLogic.getProposalSelectionValue());
        // The sub-ID widget is written even when the sub-ID value is null in this branch.
        updateInputWidget(screenLogic.getProposalSubIDInputWidget(), screenLogic.getProposalSubIDInputValue());
    } else {
    	// With no selection but typed input, the typed proposal is shown, and the sub-ID is
    	// written only if it is non-null and only inside this branch.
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
    
    // The description is read only after all widget updates, so it carries every change made
    // above.
    return screenLogic.getCurrentScreenDescription();
  }
  
  /**
   * Executes the Command
   * Returns the current screenDescription to the Search
   * @return the ProposalSelection as document
   */
  public Document executeOnChange() {
      
      // Runs on a change event: the same lists are refreshed, but four of them use the Id variant,
      // and no control data lookup is made.
      updateSingleSelection(screenLogic.getAllProposalSelectionValues(),
              screenLogic.getProposalSelectionValue());
      updateMultipleSelectionIds(screenLogic.getAllSourceTypeSelectionValues(),
              screenLogic.getSourceTypeIDList());
      updateSingleSelectionId(screenLogic.getAllCreateAndViewCaseValues(),
              screenLogic.getCreateAndViewCaseValue());
      updateSingleSelectionId(screenLogic.getAssesmentDataSelectionValues(),
              screenLogic.getAssessmentValue());
      updateSingleSelectionId(screenLogic.getShowResultSelectionValues(),
              screenLogic.getShowResultValue());
      updateSingleSelectionId(screenLogic.getAllWriteTextualResultValues(), screenLogic.getWriteTextualResultValue());
      
    // Unlike execute, a selected proposal does not overwrite the proposal input; only a non-null
    // typed value is written there, while the sub-ID widget is always written.
    if(screenLogic.getProposalSelectionValue() != null) {
        if(screenLogic.getProposalInputValue() != null) {
            updateInputWidget(screenLogic.getProposalInputWidget(), screenLogic.getProposalInputValue());
        }
        updateInputWidget(screenLogic.getProposalSubIDInputWidget(), screenLogic.getProposalSubIDInputValue());
        
    } else {
        if(screenLogic.getProposalInputValue() != null) {
            updateInputWidget(screenLogic.getProposalInputWidget(), screenLogic.getProposalInputValue());
        } else {
            deleteFromInputWidget(screenLogic.getProposalInputWidget());
            updateMultipleSelection(screenLogic.getAllProposalSelectionValues(),
                null);
        }
        // Without a selection, the sub-ID is written whenever it is non-null, whether or not a
        // proposal was typed, which differs from the nesting in execute.
        if(screenLogic.getProposalSubIDInputValue() != null) {
            updateInputWidget(screenLogic.getProposalSubIDInputWidget(), screenLogic.getProposalSubIDInputValue());
        }
    }
    
    return screenLogic.getCurrentScreenDescription();
  }
  
    /**
     * Updates all the widgets according to the data and meta data acquired from the control mode of the selected case.
     */
    private void updateAcquiredCaseControlData() {
        
        String proposalNumber = screenLogic.getProposalSelectionValue();
        String proposalSubID = screenLogic.getProposalSubIDInputValue();
        // The casts here and on the next lines require the screen logic's api to be a
        // ProposalSelectionApi whose service portal returns an AdminEmulApi holding a
        // LightModeApi; any other type throws ClassCastException.
        ProposalSelectionApi api = (ProposalSelectionApi) screenLogic.api;
        
        // get lightmode api from admin api
        AdminEmulApi adminApi = (AdminEmulApi) api.getServicePortal().getApi();
        LightModeApi lightApi = (LightModeApi) adminApi.getLightModeApi();
        
        // Build an Operation for getting meta data
        DatabaseReferenceImpl dbRef = new DatabaseReferenceImpl();
        // The case is addressed by proposal number and sub-ID, both taken from the screen logic at
        // the time of the call.
        dbRef.setID(proposalNumber);
        dbRef.setSubId(proposalSubID);
        CaseSourceReferenceImpl caseSourceRef = new CaseSourceReferenceImpl();
        caseSourceRef.setCaseReference(dbRef);
        // The source reference type is set to 1 before it is attached to the operation.
        caseSourceRef.setType(1);
        
        Operation op = new OperationImpl();
        // The operation is executed directly through processDarkOperation and does not pass
        // through the request manager's request stack.
        op.setType(9);
        op.setCaseSourceReference(caseSourceRef);
        op.setLoggingArea(0);
        OperationResult result = lightApi.processDarkOperation(op);
        
        // default values
        List stdSourceTypes = new ArrayList(7);
        // These defaults apply when the return code is neither OK nor WARNING: no source types,
        // NONPOS case mode, a CSP of -1, no CSP setting, and not complete.
        boolean pos = false;
        boolean form = false;
        int csp = -1;
        CompanySpecificSetting cspSetting = null;
        boolean complete = false;
        
        // over result to get all required attr
        
        if (result.getReturnCode() == OperationResult.RC_OK || 
                result.getReturnCode() == OperationResult.RC_WARNING) {
            
            CaseDisplayInfo info = result.getCaseDisplayInfo();
            pos = info.isPointOfSale();
            form = info.isQuestionnaireMode();
            csp = info.getCsp();
            // The CSP setting is looked up by id in the object manager; a null result is handled
            // when the CSP widget is filled.
            cspSetting = (CompanySpecificSetting) screenLogic.getOm().selectId(POC.CSPSET, csp);
            complete = info.isComplete();
            
            // get the StdSource Types
            stdSourceTypes = info.getStdSourceTypes();
        }
        
        // transform the std source types to string values
        for (int i = 0; i < stdSourceTypes.size(); i++) {
            // Each source type is turned into its string form in place, so the list passed on
            // holds strings; the empty default list leaves this loop without iterations.
            stdSourceTypes.set(i, ((Comparable) stdSourceTypes.get(i)).toString());
        }
        
        // source type
        updateMultipleSelectionIds(screenLogic.getAllSourceTypeSelectionValues(), stdSourceTypes);
        // case mode
        updateSingleSelectionId(screenLogic.getAllCaseModeValues(), (pos ? POS : (form ? FORM : NONPOS)));
        // case source property
        Locale language = LanguageManager.getLocaleFromTechnicalName(api.getDefaultLanguage());
    	// With a setting, its name or id is shown in the locale of the API's default language;
    	// without one, the raw number is shown, for example "-1" after a failed lookup.
    	if(cspSetting != null) updateInputWidget(screenLogic.getCspDisplayWidget(),
                cspSetting.getNameOrId(language));  
    	else updateInputWidget(screenLogic.getCspDisplayWidget(), csp + "");
        // complete
        updateSingleSelectionId(screenLogic.getAllCompleteValues(), complete?"TRUE":"FALSE");
        
    }
  
}
