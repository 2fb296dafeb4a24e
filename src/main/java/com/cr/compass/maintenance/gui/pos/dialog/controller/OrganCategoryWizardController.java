/*
 * Drives a wizard dialog that creates or edits a disorder-question rule for a given risk type,
 * event type and standard assessment rule. showDialog stores these parameters and the transaction
 * object manager, then setValues asks OrganCategoryWizardProcess to reverse engineer an existing
 * rule into an OrganCategoryDTO and fills the combo boxes, organ category list, radio buttons and
 * per-language text fields from it, or from defaults when none exists. Button commands arrive in
 * actionPerformed and mostly switch which controls are enabled. checkValues validates the texts
 * and periods, and fileValues rebuilds a DTO from the controls and passes it back to the process
 * object with the same transaction object manager.
 */
package com.cr.compass.maintenance.gui.pos.dialog.controller;

import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.SingleValueUnit;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.ConsistencyRule;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.pos.dialog.process.OrganCategoryDTO;
import com.cr.compass.maintenance.gui.pos.dialog.process.OrganCategoryWizardProcess;
import com.cr.compass.maintenance.gui.pos.dialog.view.OrganCategoryWizardDialog;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.MaintDBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.maintenance.util.WrapperArrayList;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleArrayList;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JTextField;

public class OrganCategoryWizardController extends POSDialogController
{
	//	View
	private OrganCategoryWizardDialog dialogView = null;
	// Param
	private TransactionObjectManager tom = null;
	/**
	 * Reset to null by showDialog and returned by getEditedDataType; no method in this class
	 * assigns it any other value.
	 */
	private DataType editedDataType = null;
	/**
	 * Set by showDialog; setValues uses it to find question categories the wizard already uses,
	 * and fileValues copies it into the DTO.
	 */
	private RiskType riskType;
	private EventType eventType;
	/**
	 * Existing rule handed to the reverse engineering in setValues; a null DTO from there makes
	 * the dialog start as a new wizard.
	 */
	private StandardAssessmentRule assessmentRule = null;

/**
 * Each command string is compared in turn, so an unknown command does nothing. An exception from
 * any handler goes to RuntimeExceptionHandler together with the view instead of reaching Swing.
 */
public void actionPerformed(ActionEvent e)
{
	try
	{
		if (e.getActionCommand().equals("OKAY"))
		{
			okayAction();
		}
		if (e.getActionCommand().equals("CANCEL"))
		{
			cancelAction();
		}
		if (e.getActionCommand().equals("DRUGS"))
		{
			drugAction();
		}
		if (e.getActionCommand().equals("DISORDERS"))
		{
			disorderAction();
		}
		if (e.getActionCommand().equals("POS_PLAUSI_YES"))
		{
			posPlausiAction();
		}
		if (e.getActionCommand().equals("POS_PLAUSI_NO"))
		{
			noPOSPlausiAction();
		}
	}
	catch (Exception ex)
	{
		RuntimeExceptionHandler.handleException(view, ex);
	}
}

/**
 * Returns false, after showing an error message, on the first failed rule, otherwise true. Example
 * for a period field: "12" passes, "" counts as 0 and passes, "-3" fails the sign check and "1.5"
 * fails parsing, both with message 5404.
 */
protected boolean checkValues()
{
	if (dialogView.getReactionUIRequiredTrueRb().isSelected())
	{
		// check text entries
		JTextField[] uiTextPOSTextField = dialogView.getUITextPOSTextField();
		String empty = "";
		Iterator allLocales = LanguageManager.getAllLocales();
		// The loop ends when either the text fields or the locales run out, so only as many fields
		// as there are locales are checked.
		for (int i = 0; i < uiTextPOSTextField.length && allLocales.hasNext(); i++)
		{
			// Text is compared with equals, so a field holding only spaces counts as filled.
			if (uiTextPOSTextField[i].getText() == null
				|| uiTextPOSTextField[i].getText().equals(empty))
			{
				// empty reference text
				return showError(5425);
			}
			// Advancing the locale iterator keeps it in step with the field index.
			allLocales.next();
		}
	}
	// An empty validity field is skipped; each filled field is checked on its own.
	String validityHO = dialogView.getValidPeriodHOTextField().getText();
	String validityPOS = dialogView.getValidPeriodPOSTextField().getText();
	int validHO = 0;
	int validPOS = 0;
	try
	{
		if (validityHO != null && validityHO.length() > 0)
		{
			validHO = Integer.parseInt(validityHO);
		}
		if (validityPOS != null && validityPOS.length() > 0)
		{
			validPOS = Integer.parseInt(validityPOS);
		}
	}
	catch (Exception ex)
	{
		// invalid validity period
		return showError(5404);
	}
	if (validHO < 0 || validPOS < 0)
	{
		return showError(5404);
	}
	return true;
}

/**
 * Enables the same eleven controls that drugAction disables, and that the end of setValues
 * switches together.
 */
private void disorderAction()
{
	
	dialogView.getOrganCategoryList().setEnabled(true);
	dialogView.getOrganCategoryHOFalseRb().setEnabled(true);
	dialogView.getOrganCategoryHOTrueRb().setEnabled(true);
	dialogView.getOrganCategoryPOSFalseRb().setEnabled(true);
	dialogView.getOrganCategoryPOSTrueRb().setEnabled(true);
	dialogView.getValidPeriodHOTextField().setEnabled(true);
	dialogView.getValidPeriodHOUnitCb().setEnabled(true);
	dialogView.getValidPeriodPOSTextField().setEnabled(true);
	dialogView.getValidPeriodPOSUnitCb().setEnabled(true);
	dialogView.getDioptersOnlyFalseRb().setEnabled(true);
	dialogView.getDioptersOnlyTrueRb().setEnabled(true);
}

/**
 * Disabled controls keep their values, and fileValues still reads them when saving.
 */
private void drugAction()
{
	dialogView.getOrganCategoryList().setEnabled(false);
	dialogView.getOrganCategoryHOFalseRb().setEnabled(false);
	dialogView.getOrganCategoryHOTrueRb().setEnabled(false);
	dialogView.getOrganCategoryPOSFalseRb().setEnabled(false);
	dialogView.getOrganCategoryPOSTrueRb().setEnabled(false);
	dialogView.getValidPeriodHOTextField().setEnabled(false);
	dialogView.getValidPeriodHOUnitCb().setEnabled(false);
	dialogView.getValidPeriodPOSTextField().setEnabled(false);
	dialogView.getValidPeriodPOSUnitCb().setEnabled(false);
	dialogView.getDioptersOnlyFalseRb().setEnabled(false);
	dialogView.getDioptersOnlyTrueRb().setEnabled(false);

}

/**
 * Reads every control into local values, builds an OrganCategoryDTO and hands it to the process
 * object with tom. A blank period field becomes -1, e.g. "" gives -1 and "30" gives 30;
 * non-numeric text makes parseInt throw, which checkValues rejects first.
 */
protected void fileValues()
{
	// transfer data from GUI elements in internal data structure
	String str = dialogView.getValidPeriodHOTextField().getText();
	int validityHO = -1;
	if (str != null && str.length() > 0)
	{
		validityHO = Integer.parseInt(str);
	}
	str = dialogView.getValidPeriodPOSTextField().getText();
	int validityPOS = -1;
	if (str != null && str.length() > 0)
	{
		validityPOS = Integer.parseInt(str);
	}
	// The combo boxes hold GenericObjectWrapper items as built in setValues, so each selection is
	// unwrapped and cast to its domain type.
	SingleValueUnit validityUnitHO =
		(SingleValueUnit) ((GenericObjectWrapper) dialogView.getValidPeriodHOUnitCb().getSelectedItem()).getWrappedObject();
	SingleValueUnit validityUnitPOS =
		(SingleValueUnit) ((GenericObjectWrapper) dialogView.getValidPeriodPOSUnitCb().getSelectedItem()).getWrappedObject();
	CaseAttributeType question =
		(CaseAttributeType) ((GenericObjectWrapper) dialogView.getQuestionCb().getModel().getSelectedItem()).getWrappedObject();
	// All selected list items are unwrapped into the list stored in the DTO; with none selected
	// the list is empty.
	Object[] organCategoryArray = dialogView.getOrganCategoryList().getSelectedValues();
	SimpleArrayList organCategories = new SimpleArrayList();
	for (Object elem : organCategoryArray)
	{
		organCategories.add(((GenericObjectWrapper) elem).getWrappedObject());
	}
	// Only the id of the chosen text entry is stored; setValues finds it again by comparing
	// getIdInt.
	int referTextNo =
		((MaintDBEntry) ((GenericObjectWrapper) dialogView.getTextualResultHOCb().getSelectedItem()).getWrappedObject()).getIdInt();
	boolean forAdultsOnly = dialogView.getAdultsOnlyTrueRb().isSelected();
	boolean forDrugsOnly = dialogView.getUseForTrueRb().isSelected();
	boolean forDioptersOnly = dialogView.getDioptersOnlyTrueRb().isSelected();
	boolean invertedLogic = dialogView.getInvertLogicTrueRb().isSelected();
	boolean questionCatRelevantHO = dialogView.getAnswerSpecificQuestionHOTrueRb().isSelected();
	boolean questionCatRelevantPOS = dialogView.getAnswerSpecificQuestionPOSTrueRb().isSelected();
	boolean organCatRelevantHO = dialogView.getOrganCategoryHOTrueRb().isSelected();
	boolean organCatRelevantPOS = dialogView.getOrganCategoryPOSTrueRb().isSelected();
	boolean createUIConsistencyRules = dialogView.getReactionUIRequiredTrueRb().isSelected();
	boolean reactionModeHOmixed = dialogView.getReactionTypeHOTrueRb().isSelected();
	boolean reactionModePOSmixed = dialogView.getReactionTypePOSTrueRb().isSelected();
	// The mixed radio button maps to 1 and the other to 2; setValues reads back 1 as mixed and
	// anything else as not mixed.
	int reactionModeHO = 1;
	if (!reactionModeHOmixed)
	{
		reactionModeHO = 2;
	}
	int reactionModePOS = 1;
	if (!reactionModePOSmixed)
	{
		reactionModePOS = 2;
	}
	ConsistencyRule posPlausiUI = null;

	OrganCategoryWizardProcess wizProcess = OrganCategoryWizardProcess.singleton();

	// Requested on every save, whether or not a new UI rule is created below.
	wizProcess.deleteUIPlausis(question, tom);

	if (createUIConsistencyRules)
	{
		// create the UI consistency rule with its name in every language
		posPlausiUI =
			(ConsistencyRule) tom.createPersistentObject(POC.CONSISTRULE);
		// The index i pairs each locale with a text field, relying on the fields following
		// LanguageManager's locale order, as checkValues and setValues also do.
		int i = 0;
		Iterator locIt = LanguageManager.getAllLocales();
		Locale tempLoc = null;
		while (locIt.hasNext())
		{
			tempLoc = (Locale) locIt.next();
			posPlausiUI.setName(dialogView.getUITextPOSTextField()[i].getText(), tempLoc);
			i++;
		}
	}
	// The DTO carries every wizard setting; posPlausiUI stays null when no UI consistency rule was
	// asked for.
	OrganCategoryDTO dto = new OrganCategoryDTO();
	dto.setAssessmentRule(assessmentRule);
	dto.setRiskTy(riskType);
	dto.setEventType(eventType);
	dto.setReactionModeHO(reactionModeHO);
	dto.setReactionModePOS(reactionModePOS);
	dto.setReferTextNo(referTextNo);
	dto.setQuestionCat(question);
	dto.setQuestionCatRelevantHO(questionCatRelevantHO);
	dto.setQuestionCatRelevantPOS(questionCatRelevantPOS);
	dto.setOrganCategories(organCategories);
	dto.setOrganCatRelevantHO(organCatRelevantHO);
	dto.setOrganCatRelevantPOS(organCatRelevantPOS);
	dto.setValidPeriodHO(validityHO);
	dto.setUnitHO(validityUnitHO);	
	dto.setValidPeriodPOS(validityPOS);
	dto.setUnitPOS(validityUnitPOS);
	dto.setForDrugs(forDrugsOnly);
	dto.setForDiopters(forDioptersOnly);
	dto.setInvertedLogic(invertedLogic);
	dto.setForAdultsOnly(forAdultsOnly);
	dto.setPosPlausiUI(posPlausiUI);
	dto.setCreateUIConsistencyRules(createUIConsistencyRules);
	wizProcess.createDisorderQuestionRuleIntern(dto, tom);
	// Set only after the process call returns, so an exception there leaves the flag as showDialog
	// reset it.
	valuesChanged = true;
}

public DataType getEditedDataType()
{
	return editedDataType;
}


/**
 * Loops over getNumberOfLanguages rather than the locale iterator to disable every per-language
 * field.
 */
private void noPOSPlausiAction()
{
	for (int i = 0; i < dialogView.getNumberOfLanguages(); i++)
	{
		dialogView.getUITextPOSTextField()[i].setEnabled(false);
	}

}


/**
 * Counterpart of noPOSPlausiAction, enabling the same fields.
 */
private void posPlausiAction()
{
	for (int i = 0; i < dialogView.getNumberOfLanguages(); i++)
	{
		dialogView.getUITextPOSTextField()[i].setEnabled(true);
	}
}
/**
 * After this, tom stays null until showDialog sets it again.
 */
protected void prepareForReuse()
{
	tom = null;
}

/**
 * Fills all controls for one showing of the dialog. For an existing rule the DTO values are used;
 * for a new wizard every radio pair defaults to false, except UI required, which defaults to true,
 * and use-for, which defaults to not drugs.
 */
protected void setValues()
{
	super.setValues();
	OrganCategoryWizardProcess wizProcess = OrganCategoryWizardProcess.singleton();
	
	// get existing wizard data to display
	OrganCategoryDTO dto = wizProcess.reverseEngineerDisorderQuestionRuleIntern(assessmentRule, tom);
	// Categories already bound by the wizard for this risk type are excluded from the question
	// choices.
	Set usedCAT = wizProcess.getCATsUsedByWizard(riskType, tom);	
	boolean newWizard = false;
	
	if (dto == null)
	{
		newWizard = true;
	}

	// Must come before any use of dialogView in this method or in the action handlers.
	dialogView = (OrganCategoryWizardDialog) view;
	DefaultComboBoxModel model = new DefaultComboBoxModel();
	MaintArrayList categories = new MaintArrayList(CaseAttributeType.caseAttributeTypes(tom));
	// Question Category Combobox
	WrapperArrayList questionList = new WrapperArrayList();
	CaseAttributeType caT = null;
	CaseObjectType findingCA = (CaseObjectType) tom.selectId(POC.CASEOBJTY, 27);
	DataType dataType = null;
	DBReferenceType dbreftyUI = (DBReferenceType) tom.selectId(POC.DBREFTY, 14);
	// Filters all case attribute types down to those that may be offered as the question category.
	for (int i = 0; i < categories.size(); i++)
	{
		caT =
			(CaseAttributeType) categories.get(i);
		CaseObjectType coTy =
			(CaseObjectType) tom.selectRelatedObject(
				caT,
				PRC.CASEOBJTY_CANHAVE_CASEATTRTY,
				PartnerFrom.singleton());
		dataType = caT.getDataType(tom);
		// Object type and data type are compared by reference with the objects fetched above; the
		// id must be below 100000000, so an id of 100000000 is left out, and the category must be
		// a general question not already used.
		if ((coTy == findingCA)	&& (dataType == dbreftyUI)&& caT.getIdInt()<100000000&&caT.isGeneralQuestion()&&!usedCAT.contains(caT))
		{
			questionList.add(new GenericObjectWrapper(tom, caT, 1));
		}
	}
	questionList.sortGenericObjectWrapperElements();
	// A new wizard offers every candidate and keeps the box editable; an existing rule shows only
	// its stored question and locks the box, so the question cannot be changed on edit.
	if (newWizard)
	{
		for (int i = 0; i < questionList.size(); i++)
		{
			model.addElement(questionList.get(i));
		}
		dialogView.getQuestionCb().setEnabled(true);
	}
	else
	{
		model.addElement(new GenericObjectWrapper<CaseAttributeType>(tom, dto.getQuestionCat(), 1));
		dialogView.getQuestionCb().setEnabled(false);
	}
	dialogView.getQuestionCb().setModel(model);
	// Organ Category List
	DefaultListModel listModel = new DefaultListModel();
	DBDescription organCategoryDescription =
		(DBDescription) tom.selectId(POC.DBDESCR, 2107);
	MaintArrayList organCats = new MaintArrayList(organCategoryDescription.getDBEntries(tom));
	// Sized to the number of stored categories; numOrganCats counts matches while the sorted list
	// is filled, so the indices point into the sorted model. Example: stored B and D with sorted
	// list A, B, C, D gives indices 1 and 3.
	int[] selectedOrganCategories = new int[0];
	// get existing organ categories from dto
	ArrayList existingOrganCategories = new ArrayList(1);
	int numOrganCats = 0;
	if (!newWizard&&dto.getOrganCategories()!=null)
	{
		existingOrganCategories = dto.getOrganCategories();
		selectedOrganCategories = new int[existingOrganCategories.size()]; 
		for (int i = 0; i < existingOrganCategories.size(); i++)
		{
			selectedOrganCategories[i] = 0;
		}
	}
	WrapperArrayList organList = new WrapperArrayList();
	for (int i = 0; i < organCats.size(); i++)
	{
		organList.add(
			new GenericObjectWrapper(
				tom,
				(Persistent) organCats.get(i)));
	}
	organList.sortGenericObjectWrapperElements();
	for (int i = 0; i < organList.size(); i++)
	{
		listModel.addElement(organList.get(i));
		// Matching compares the wrapped object with the stored organ categories.
		if (!newWizard&&existingOrganCategories.contains(((GenericObjectWrapper)organList.get(i)).getObject()))
		{
			selectedOrganCategories[numOrganCats] = i;
			numOrganCats++;
		}
	}
	dialogView.getOrganCategoryList().setModel(listModel);
	dialogView.getOrganCategoryList().setSelectedIndices(selectedOrganCategories);

	//	Validity Period Combobox HO
	SingleValueUnit validityUnitHO = null;
	if (!newWizard)
	{
		if (dto.getUnitHO() != null)
		{
			validityUnitHO = dto.getUnitHO();
		}
	}
	SingleValueUnit validityUnitPOS = null;
	if (!newWizard)
	{
		if (dto.getUnitPOS() != null)
		{
			validityUnitPOS = dto.getUnitPOS();
		}
	}
	model = new DefaultComboBoxModel();
	NumericType num =
		(NumericType) tom.selectId(POC.NUMTY, 15);
	// The same sorted units fill both period combo boxes, each with its own model, because one
	// shared DefaultComboBoxModel would hold a single selection for both.
	Iterator timeCollection = num.getUnits(tom);
	MaintArrayList timeList =
		new MaintArrayList(timeCollection);
	WrapperArrayList arrayModList = new WrapperArrayList();
	for (int i = 0; i < timeList.size(); i++)
	{
		arrayModList.add(new GenericObjectWrapper(tom, (Persistent) timeList.get(i)));
	}
	arrayModList.sortGenericObjectWrapperElements();
	for (int i = 0; i < arrayModList.size(); i++)
	{
		model.addElement(arrayModList.get(i));
	}
	dialogView.getValidPeriodHOUnitCb().setModel(model);
	if (validityUnitHO != null)
	{
		// Selecting with a new wrapper works only if the wrapper's equality matches the one
		// already in the model.
		dialogView.getValidPeriodHOUnitCb().setSelectedItem(
			new GenericObjectWrapper<SingleValueUnit>(
				tom,
				validityUnitHO));
	}
	else
	{
		dialogView.getValidPeriodHOUnitCb().setSelectedIndex(0);
	}
	model = new DefaultComboBoxModel();
	for (int i = 0; i < arrayModList.size(); i++)
	{
		model.addElement(arrayModList.get(i));
	}
	dialogView.getValidPeriodPOSUnitCb().setModel(model);
	if (validityUnitPOS != null)
	{
		dialogView.getValidPeriodPOSUnitCb().setSelectedItem(
			new GenericObjectWrapper<SingleValueUnit>(
				tom,
				validityUnitPOS));
	}
	else
	{
		dialogView.getValidPeriodPOSUnitCb().setSelectedIndex(0);
	}
		//	textual result HO
	int referTextNo = -1;
	int textualItem = -1;
	if (!newWizard)
	{
		referTextNo = dto.getReferTextNo();
	}
	model = new DefaultComboBoxModel();
	DBDescription commentDescription =
		(DBDescription) tom.selectId(POC.DBDESCR, 2100);
	MaintArrayList commentCollection =
		new MaintArrayList(commentDescription.getDBEntries(tom));
	arrayModList = new WrapperArrayList();
	for (int i = 0; i < commentCollection.size(); i++)
	{
		arrayModList.add(new GenericObjectWrapper(tom, (Persistent) commentCollection.get(i)));
	}
	arrayModList.sortGenericObjectWrapperElements();
	for (int i = 0; i < arrayModList.size(); i++)
	{
		model.addElement(arrayModList.get(i));
		if(((DBEntry)((GenericObjectWrapper)arrayModList.get(i)).getObject()).getIdInt() == referTextNo)
		{
			textualItem = i;
		}
	}
	dialogView.getTextualResultHOCb().setModel(model);
	if (textualItem > -1)
	{
		dialogView.getTextualResultHOCb().setSelectedIndex(textualItem);
	}
	// Each radio pair below is set as true button plus the opposite false button, so exactly one
	// of them is selected.
	boolean getter = true;
	if (!newWizard)
	{
		getter = dto.isForAdultsOnly();
	}
	else getter = false;
	dialogView.getAdultsOnlyTrueRb().setSelected(getter);
	dialogView.getAdultsOnlyFalseRb().setSelected(!getter);

	// dioptersOnly
	if (!newWizard)
	{
		getter = dto.isForDiopters();
	}
	else getter = false;
	dialogView.getDioptersOnlyTrueRb().setSelected(getter);
	dialogView.getDioptersOnlyFalseRb().setSelected(!getter);
		
	// invertedLogic
	if (!newWizard)
	{
		getter = dto.isInvertedLogic();
	}
	else getter = false;
	dialogView.getInvertLogicTrueRb().setSelected(getter);
	dialogView.getInvertLogicFalseRb().setSelected(!getter);  
	// specificQuestionHO
	if (!newWizard)
	{
		getter = dto.isQuestionCatRelevantHO();
	}
	else getter = false;
	dialogView.getAnswerSpecificQuestionHOTrueRb().setSelected(
		getter);
	dialogView.getAnswerSpecificQuestionHOFalseRb().setSelected(
		!getter);
	// specificQuestionPOS
	if (!newWizard)
	{
		getter = dto.isQuestionCatRelevantPOS();
	}
	else getter = false;
	dialogView.getAnswerSpecificQuestionPOSTrueRb().setSelected(
		getter);
	dialogView.getAnswerSpecificQuestionPOSFalseRb().setSelected(
		!getter);
	// OrganCategoryHO
	if (!newWizard)
	{
		getter = dto.isOrganCatRelevantHO();
	}
	else getter = false;
	dialogView.getOrganCategoryHOTrueRb().setSelected(getter);
	dialogView.getOrganCategoryHOFalseRb().setSelected(!getter);
	// OrganCategoryPOS
	if (!newWizard)
	{
		getter = dto.isOrganCatRelevantPOS();
	}
	else getter = false;
	dialogView.getOrganCategoryPOSTrueRb().setSelected(getter);
	dialogView.getOrganCategoryPOSFalseRb().setSelected(!getter);
	// UIRequired
	if (!newWizard)
	{
		getter = dto.isCreateUIConsistencyRules();
	}
	else getter = true;
	// Kept apart because getter is reused for the following sections; it later enables or disables
	// the per-language text fields.
	boolean uiRequired = getter;
	dialogView.getReactionUIRequiredTrueRb().setSelected(getter);
	dialogView.getReactionUIRequiredFalseRb().setSelected(!getter);
	// ReactionTypeHO
	if (!newWizard)
	{
		getter = dto.getReactionModeHO() == 1;
	}
	else getter = false;
	dialogView.getReactionTypeHOTrueRb().setSelected(getter);
	dialogView.getReactionTypeHOFalseRb().setSelected(!getter);
	// ReactionTypePOS
	if (!newWizard)
	{
		getter = dto.getReactionModePOS() == 1;
	}
	else getter = false;
	dialogView.getReactionTypePOSTrueRb().setSelected(getter);
	dialogView.getReactionTypePOSFalseRb().setSelected(!getter);
	dialogView.getReactionTypePOSTrueRb().setEnabled(true);
	dialogView.getReactionTypePOSFalseRb().setEnabled(true);
	//	validity ho
	if (!newWizard&&dto.getValidPeriodHO()>0)
	{
		dialogView.getValidPeriodHOTextField().setText(dto.getValidPeriodHO()+"");
	}
	else
	{
		dialogView.getValidPeriodHOTextField().setText("");
	}
	// validity pos
	if (!newWizard&&dto.getValidPeriodPOS()>0)
	{
		dialogView.getValidPeriodPOSTextField().setText(dto.getValidPeriodPOS()+"");
	}
	else
	{
		dialogView.getValidPeriodPOSTextField().setText("");
	}
	// pos plausi reference text
	for (int i = 0; i < dialogView.getNumberOfLanguages(); i++)
	{
		dialogView.getUITextPOSTextField()[i].setText("");
	}
	// Names are read in LanguageManager's locale order, matching the field order used when they
	// were saved.
	if (!newWizard&&dto.getPosPlausiUI() != null)
	{
		ConsistencyRule plausi = dto.getPosPlausiUI();
		Iterator locIt = LanguageManager.getAllLocales();
		Locale tempLoc = null;
		int i = 0;
		while (locIt.hasNext())
		{
			tempLoc = (Locale) locIt.next();
			if (plausi.getName(tempLoc) != null)
			{
				dialogView.getUITextPOSTextField()[i].setText(plausi.getName(tempLoc));
			}
			i++;
		}
	}
	for (int i = 0; i < dialogView.getNumberOfLanguages(); i++)
	{
		dialogView.getUITextPOSTextField()[i].setEnabled( uiRequired);
	}
	// use for drugs
	if (!newWizard)
	{
		getter = !dto.isForDrugs();
	}
	else getter = true;
	dialogView.getUseForFalseRb().setSelected(getter);
	dialogView.getUseForTrueRb().setSelected(!getter);
	dialogView.getOrganCategoryList().setEnabled(getter);
	dialogView.getOrganCategoryHOFalseRb().setEnabled(getter);
	dialogView.getOrganCategoryHOTrueRb().setEnabled(getter);
	dialogView.getOrganCategoryPOSFalseRb().setEnabled(getter);
	dialogView.getOrganCategoryPOSTrueRb().setEnabled(getter);
	dialogView.getValidPeriodHOTextField().setEnabled(getter);
	dialogView.getValidPeriodHOUnitCb().setEnabled(getter);
	dialogView.getValidPeriodPOSTextField().setEnabled(getter);
	dialogView.getValidPeriodPOSUnitCb().setEnabled(getter);
	dialogView.getDioptersOnlyFalseRb().setEnabled(getter);
	dialogView.getDioptersOnlyTrueRb().setEnabled(getter);
}

/**
 * 
 * @param tom 
 * @param riskType 
 * @param eventType 
 * @param assessmentRule 
 * @return	<code>true</code>, if an object got saved
 */
public boolean showDialog(TransactionObjectManager tom, RiskType riskType, EventType eventType, StandardAssessmentRule assessmentRule)
{
	// Fields are assigned before setValues, which reads tom, riskType and assessmentRule;
	// valuesChanged is cleared so only a later fileValues call can make the result true.
	this.tom = tom;
	titleId = 5400;
	editedDataType = null;
	valuesChanged = false;
	this.riskType=riskType;
	this.eventType= eventType;
	this.assessmentRule=assessmentRule;
	// The view is fetched and given this controller as listener before setValues casts it to
	// dialogView.
	view = OrganCategoryWizardDialog.getInstance(mainFrame, true);
	view.addControllers(this);

	setValues();
	packAndShowDialog();
	return valuesChanged;
}
/**
 * Shows the message with the given code under title 5257 and always returns false, so validation
 * code can return its result directly.
 */
private boolean showError(int code)
{
	MessageDialogController mdc = new MessageDialogController();
	mdc.showDialog( 5257, code);
	return false;
}
}
