/*
 * Builds the context menu of the UI and POS editor tree. The popup holds one reusable Swing action
 * per editor operation, and each menu-building setModel overload clears the popup, adds the
 * actions that fit the selected tree node or property cell, and sets their enabled flags from the
 * node and model state. The actions are created in initActions, which both setView and
 * setModel(EditorModel) call, so one of them must run before any menu is built, and setView must
 * run before the actions can receive the view. Enabled flags live on the shared action objects, so
 * a flag set for one menu stays in force in a later menu that adds the same action without setting
 * it again. Paste and save checks read the model's clipboard and consistency state and query
 * persistent objects through one transaction object manager taken from AbstractUINode.
 */
package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.ConsistencyRule;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.knowledge.userinterface.UISelectionDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.pos.dialog.controller.FieldDependencyDialogController;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.poseditor.controller.actions.AddScreenDescriptionToPOSNode;
import com.cr.compass.maintenance.poseditor.controller.actions.CheckPOSModuleConsistency;
import com.cr.compass.maintenance.poseditor.controller.actions.CheckPOSNodeConsistency;
import com.cr.compass.maintenance.poseditor.controller.actions.CopyPOSModule;
import com.cr.compass.maintenance.poseditor.controller.actions.CopyPOSNode;
import com.cr.compass.maintenance.poseditor.controller.actions.CutPosNode;
import com.cr.compass.maintenance.poseditor.controller.actions.DefineCancelReactionAction;
import com.cr.compass.maintenance.poseditor.controller.actions.DefineDataType;
import com.cr.compass.maintenance.poseditor.controller.actions.DefineExistingNodeEntryConditionsAction;
import com.cr.compass.maintenance.poseditor.controller.actions.DefineFieldDependencyOnPOSModule;
import com.cr.compass.maintenance.poseditor.controller.actions.DefineFieldDependencyOnPOSNode;
import com.cr.compass.maintenance.poseditor.controller.actions.DefineFilterRelation;
import com.cr.compass.maintenance.poseditor.controller.actions.DefineModuleChangeAction;
import com.cr.compass.maintenance.poseditor.controller.actions.DefineQuestion;
import com.cr.compass.maintenance.poseditor.controller.actions.DefineReactionAction;
import com.cr.compass.maintenance.poseditor.controller.actions.DeleteFilterRelation;
import com.cr.compass.maintenance.poseditor.controller.actions.DeleteModuleChangeAction;
import com.cr.compass.maintenance.poseditor.controller.actions.DeletePosModule;
import com.cr.compass.maintenance.poseditor.controller.actions.DeletePosModuleCancelReactionAction;
import com.cr.compass.maintenance.poseditor.controller.actions.DeletePosNode;
import com.cr.compass.maintenance.poseditor.controller.actions.DeletePosNodeReactionAction;
import com.cr.compass.maintenance.poseditor.controller.actions.DeleteSourceAttributeDescription;
import com.cr.compass.maintenance.poseditor.controller.actions.NewPosModule;
import com.cr.compass.maintenance.poseditor.controller.actions.NewPosNode;
import com.cr.compass.maintenance.poseditor.controller.actions.NewPosNodeAbove;
import com.cr.compass.maintenance.poseditor.controller.actions.PastePOSModule;
import com.cr.compass.maintenance.poseditor.controller.actions.PastePOSNode;
import com.cr.compass.maintenance.poseditor.controller.actions.SilentCheckPOSModuleConsistency;
import com.cr.compass.maintenance.poseditor.model.UIPOSAssesmentMethodNode;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.model.UIPosNodeImpl;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AddGroup;
import com.cr.compass.maintenance.uieditor.controller.actions.AddLabel;
import com.cr.compass.maintenance.uieditor.controller.actions.AddLabelToQuestion;
import com.cr.compass.maintenance.uieditor.controller.actions.AddQuestion;
import com.cr.compass.maintenance.uieditor.controller.actions.CopyQuestions;
import com.cr.compass.maintenance.uieditor.controller.actions.CopyScreen;
import com.cr.compass.maintenance.uieditor.controller.actions.CopySourceType;
import com.cr.compass.maintenance.uieditor.controller.actions.DefineBottomSortEntriesAction;
import com.cr.compass.maintenance.uieditor.controller.actions.DefineConditionAction;
import com.cr.compass.maintenance.uieditor.controller.actions.DefineDefaultUnitAction;
import com.cr.compass.maintenance.uieditor.controller.actions.DefineDefaultValue;
import com.cr.compass.maintenance.uieditor.controller.actions.DefineExcludedEntriesAction;
import com.cr.compass.maintenance.uieditor.controller.actions.DefineExcludedUnitsAction;
import com.cr.compass.maintenance.uieditor.controller.actions.DefineLabelText;
import com.cr.compass.maintenance.uieditor.controller.actions.DefinePlausibilityCheck;
import com.cr.compass.maintenance.uieditor.controller.actions.DefineRelation;
import com.cr.compass.maintenance.uieditor.controller.actions.DefineSB2ReCalcDefineEntry;
import com.cr.compass.maintenance.uieditor.controller.actions.DefineSB2ReCalcFalse;
import com.cr.compass.maintenance.uieditor.controller.actions.DefineSB2ReCalcTrue;
import com.cr.compass.maintenance.uieditor.controller.actions.DefineScreenHeadingAction;
import com.cr.compass.maintenance.uieditor.controller.actions.DefineSelectionEntriesAction;
import com.cr.compass.maintenance.uieditor.controller.actions.DefineUnknownReactionAction;
import com.cr.compass.maintenance.uieditor.controller.actions.Delete;
import com.cr.compass.maintenance.uieditor.controller.actions.DeleteAllSourceAttributeDescription;
import com.cr.compass.maintenance.uieditor.controller.actions.DeleteConditionAction;
import com.cr.compass.maintenance.uieditor.controller.actions.DeleteDefaultUnitAction;
import com.cr.compass.maintenance.uieditor.controller.actions.DeleteDefaultValueAction;
import com.cr.compass.maintenance.uieditor.controller.actions.DeleteHelpReferenceAction;
import com.cr.compass.maintenance.uieditor.controller.actions.DeleteLabelText;
import com.cr.compass.maintenance.uieditor.controller.actions.DeleteNoneText;
import com.cr.compass.maintenance.uieditor.controller.actions.DeletePlausiAction;
import com.cr.compass.maintenance.uieditor.controller.actions.DeleteSB2ReCalc;
import com.cr.compass.maintenance.uieditor.controller.actions.DeleteScreenDescription;
import com.cr.compass.maintenance.uieditor.controller.actions.DeleteScreenHeadingAction;
import com.cr.compass.maintenance.uieditor.controller.actions.DeleteSelectionEntriesAction;
import com.cr.compass.maintenance.uieditor.controller.actions.DeleteSourceType;
import com.cr.compass.maintenance.uieditor.controller.actions.DeleteUnknownText;
import com.cr.compass.maintenance.uieditor.controller.actions.EditDBEntry;
import com.cr.compass.maintenance.uieditor.controller.actions.ExplicitSave;
import com.cr.compass.maintenance.uieditor.controller.actions.LocalizedEditLabelText;
import com.cr.compass.maintenance.uieditor.controller.actions.LocalizedEditTooltip;
import com.cr.compass.maintenance.uieditor.controller.actions.LocalizedPreview;
import com.cr.compass.maintenance.uieditor.controller.actions.MoveScreenDownAction;
import com.cr.compass.maintenance.uieditor.controller.actions.MoveScreenUpAction;
import com.cr.compass.maintenance.uieditor.controller.actions.MultiLanguageRename;
import com.cr.compass.maintenance.uieditor.controller.actions.MultiLanguageRenameHelpReference;
import com.cr.compass.maintenance.uieditor.controller.actions.MultiLanguageRenameNoneText;
import com.cr.compass.maintenance.uieditor.controller.actions.MultiLanguageRenamePlausiText;
import com.cr.compass.maintenance.uieditor.controller.actions.MultiLanguageRenameUnknownText;
import com.cr.compass.maintenance.uieditor.controller.actions.NewScreenDescription;
import com.cr.compass.maintenance.uieditor.controller.actions.PasteScreen;
import com.cr.compass.maintenance.uieditor.controller.actions.RenameCATYs;
import com.cr.compass.maintenance.uieditor.controller.actions.RevertToDefaultRelationButtonGroup;
import com.cr.compass.maintenance.uieditor.controller.actions.RevertToDefaultScreenButtonGroup;
import com.cr.compass.maintenance.uieditor.controller.actions.ShowQuestions;
import com.cr.compass.maintenance.uieditor.controller.actions.SourceTypeColorCorrection;
import com.cr.compass.maintenance.uieditor.controller.actions.SourceTypeCopyPlausibilities;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIRootNode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.uieditor.model.nodes.UISourceTypeNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIQuestionNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIRelationNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIButtonGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIRelationAdditionalListGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIRelationButtonGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIRelationInputGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIRelationListGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.input.UINumberInputNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.misc.UIButtonNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.misc.UILabelNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.selection.UISelectionNode;
import com.cr.compass.maintenance.uieditor.views.editors.PersistentDefinitionCellEditor;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleArrayList;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.tree.TreeNode;

/**
 * A single popup instance is reused for every selection: the menu-building setModel overloads
 * empty it first, so the popup only ever shows the items added by the most recent call.
 */
public class ActionView extends JPopupMenu {

	/**
	 * One preview action per locale, filled by initLocalizedPreviews: the main locale first, then
	 * each sub-locale reported by LanguageManager.
	 */
	private List<LocalizedPreview> allLocalizedPreviews = new ArrayList<LocalizedPreview>();
	/**
	 * Per-locale label text editors shown in the localizedMultiLineRename submenu; rebuilt
	 * together with that submenu on every initActions call.
	 */
	private List<LocalizedEditLabelText> allLocalizedMultiLineRenames = new ArrayList<LocalizedEditLabelText>();
	/**
	 * Per-locale tooltip editors shown in the localizedTooltipRenames submenu; rebuilt together
	 * with that submenu on every initActions call.
	 */
	private List<LocalizedEditTooltip> allLocalizedTooltipRenames = new ArrayList<LocalizedEditTooltip>();
	
/**
 * Each action field below holds one instance created in initActions; the same instance is added to
 * several menus, so its enabled state is shared between them and replaced wholesale whenever
 * initActions runs again.
 */
private RenameCATYs renameCATYs;
private AddQuestion addQuestion;
private AddGroup addGroup;
private AddLabel addLabel;
private AddLabelToQuestion addLabelToQuestion;
private AddScreenDescriptionToPOSNode addScreenDescriptionToPOSNode;
private CheckPOSNodeConsistency checkPOSNodeConsistency;
private CheckPOSModuleConsistency checkPOSModuleConsistency;
private CopyScreen copyScreen;
private PasteScreen pasteScreen;
private CopyPOSModule copyPOSModule;
private CopyPOSNode copyPOSNode;
private CopyQuestions copyQuestions;
private CopySourceType  copySourceType;
private CutPosNode cutPosNode;
private DefineRelation defineRelation;
private DefineConditionAction defineConditionAction;
private DefineSelectionEntriesAction defineEntriesAction;
private DefinePlausibilityCheck definePlausibilityCheck;
private DefineSB2ReCalcTrue defineSB2ReCalcTrue;
private DefineSB2ReCalcFalse defineSB2ReCalcFalse;
private DefineSB2ReCalcDefineEntry defineSB2ReCalcDefineEntry;
private DefineScreenHeadingAction defineScreenHeadingAction;
private DefineLabelText defineLabelText;
private DefineUnknownReactionAction defineUnknownReactionAction;
/**
 * Holds the DefineDefaultValue action; it is added by setModelForDefaultValue alongside
 * deleteDefaultValueAction.
 */
private DefineDefaultValue setDefaultValueAction;
private DefineReactionAction defineReactionAction;
private DefineCancelReactionAction defineCancelReactionAction;
private DefineModuleChangeAction defineModuleChangeAction;
private DefineFieldDependencyOnPOSNode defineFieldDependencyOnPOSNode;
private DefineFieldDependencyOnPOSModule defineFieldDependencyOnPOSModule;
private DefineFilterRelation defineFilterRelation;
private DefineExistingNodeEntryConditionsAction defineExistingNodeEntryConditionsAction;
private DefineQuestion defineQuestion;
private DefineDataType defineDataType;
private Delete delete;
private DeleteScreenDescription deleteScreenDescription;
private DeleteSourceType deleteSourceType;
private DeleteSelectionEntriesAction deleteSelectionEntriesAction;
private DeleteConditionAction deleteConditionAction;
private DeleteDefaultValueAction deleteDefaultValueAction;
private DeletePlausiAction deletePlausiAction;
private DeleteSB2ReCalc deleteSB2ReCalc;
private DeleteScreenHeadingAction deleteScreenHeadingAction;
private DeleteDefaultUnitAction deleteDefaultUnitAction;
private DefineDefaultUnitAction defineDefaultUnitAction;
private DefineExcludedUnitsAction defineExcludedUnitsAction;
private DefineExcludedEntriesAction defineExcludedEntriesAction;
private DefineBottomSortEntriesAction defineBottomSortEntriesAction;
private DeleteLabelText deleteLabelText;
private DeleteFilterRelation deleteFilterRelation;
/**
 * Typed as DeletePosModuleCancelReactionAction; it is paired with defineCancelReactionAction in
 * the module menu for operation 1.
 */
private DeletePosModuleCancelReactionAction deleteCancelReactionAction;
/**
 * Typed as DeletePosNodeReactionAction; it is paired with defineReactionAction in the POS node
 * menu for operation 2.
 */
private DeletePosNodeReactionAction deleteReactionAction;
private DeleteModuleChangeAction deleteModuleChangeAction;
private DeletePosNode deletePosNode;
private DeletePosModule deletePosModule;
private DeleteSourceAttributeDescription deleteSourceAttributeDescription;
private DeleteAllSourceAttributeDescription deleteAllSourceAttributeDescription;
private ShowQuestions showQuestionsAction;
private MoveScreenUpAction upScreenAction;
private MoveScreenDownAction downScreenAction;
private EditDBEntry editDBEntry;
private ExplicitSave explicitSave;
private NewScreenDescription newScreenDescription;
private NewPosModule newPosModule;
private NewPosNode newPosNode;
private NewPosNodeAbove newPosNodeAbove;
private PastePOSNode pastePOSNode;
private PastePOSModule pastePOSModule;
private RevertToDefaultRelationButtonGroup revertToDefaultRelationButtonGroup;
private RevertToDefaultScreenButtonGroup revertToDefaultScreenButtonGroup;
private SilentCheckPOSModuleConsistency silentCheckPOSModuleConsistency;
private MultiLanguageRename multiLanguageRename;
/**
 * The three MultiLanguageRename fields below, and multiLanguageRenamePlausiText and
 * multiLanguageRenameHelpReference further down, are declared with the base type but receive the
 * specific subclass instances (unknown text, none text, plausi text, help reference) in
 * initActions.
 */
private MultiLanguageRename multiLanguageRenameUnknownText;
private MultiLanguageRename multiLanguageRenameNoneText;
private DeleteNoneText deleteNoneText;
private DeleteUnknownText deleteUnknownText;
private MultiLanguageRename multiLanguageRenamePlausiText;
private MultiLanguageRename multiLanguageRenameHelpReference;
private SourceTypeColorCorrection sourceTypeColorCorrectionAction;
private SourceTypeCopyPlausibilities sourceTypeCopyPlausibilitiesAction;
 
 
 /**
  * Separators are shared between menus; because every menu build starts from an empty popup, each
  * separator is added at most once per build.
  */
 private JSeparator separatorOne = new JSeparator();
 private JSeparator separatorTwo = new JSeparator();
 private JSeparator separatorThree = new JSeparator();
 private JSeparator separatorFour = new JSeparator();
 private JSeparator separatorFive = new JSeparator();
 
 /**
  * Submenus filled with the per-locale actions; their titles are maintenance texts fetched for the
  * main locale when the popup is created, and the two rename submenus use the same text id and so
  * get the same title.
  */
 private JMenu localizedPreviews = new JMenu(CP.getMaintenanceText(1002, 16009, LanguageManager.getMainLocale()));
 private JMenu localizedMultiLineRename = new JMenu(CP.getMaintenanceText(1002, 16026, LanguageManager.getMainLocale()));
 private JMenu localizedTooltipRenames = new JMenu(CP.getMaintenanceText(1002, 16026, LanguageManager.getMainLocale()));
 
 	/**
 	 * Menu bar with empty File and Action menus, assembled by the private constructor; it is not
 	 * added to the popup itself.
 	 */
 	private JMenuBar menuBar = new JMenuBar();

 private JMenu fileMenu = new JMenu("File");
 private JMenu actionMenu = new JMenu("Action");
	private EditorModel theModel;
	private EditorView theView;
/**
 * Captured once when the popup is created; every persistence lookup in this class except
 * getConsistencyRule goes through this instance.
 */
private TransactionObjectManager transactionObjectManager = AbstractUINode.getTransactionObjectManager();
private DeleteHelpReferenceAction deleteHelpReferenceAction;

/**
 * Shared setup for the public constructor: it attaches the File and Action menus to the menu bar.
 */
private ActionView(){
	super();
	menuBar.add(fileMenu);
	menuBar.add(actionMenu);
}

/**
 * Only stores the model; no action exists yet, so setView or setModel(EditorModel) has to run
 * before any menu-building setModel is called.
 */
public ActionView(EditorModel theModel){
	this();
	this.theModel = theModel;
}
/**
 * Decides whether a POS node can be pasted directly under a module node. It returns true only when
 * the model's clipboard holds a UIPosNodeImpl and that node is not the model's current
 * modification node; an empty clipboard or a copied screen yields false.
 */
private boolean checkPasteAllowedOnPOSModuleNode() {
	AbstractUINode clipboardNode = theModel.getClipboard();
	if (clipboardNode == null)
		return false;
	if (!(clipboardNode instanceof UIPosNodeImpl))
		return false;
	if (clipboardNode.equals(theModel.getModificationNode()))
		return false;
		
	return true;
}
/**
 * Allows pasting a copied screen onto a POS node only when the clipboard holds a UIScreenNode
 * whose screen context equals the UI context of the assessment method that owns the POS node's
 * module. The reference context is reached through three persistent hops: POS node to module,
 * module to assessment method, method to UI context.
 */
private boolean checkPasteScreenAllowedOnPOSNode(UIPosNodeImpl referenceNode) {
	AbstractUINode clipboardNode = theModel.getClipboard();
	if (clipboardNode == null)
		return false;
	if (!(clipboardNode instanceof UIScreenNode))
		return false;
	CaseObjectType referenceContext = referenceNode.getPersistentPOSNode().getPOSModule(transactionObjectManager).getPOSAssessMethod(transactionObjectManager).getUIContext(transactionObjectManager);
	CaseObjectType clipboardContext    = ((UIScreenNode)clipboardNode).getPersistentScreen().getContext(transactionObjectManager);
	if (!clipboardContext.equals(referenceContext))
		return false;	
	return true;
}
/**
 * Same clipboard test as for POS nodes, but compares the copied screen's context with the context
 * of the screen it would be pasted next to; screens from another context are rejected.
 */
private boolean checkPasteScreenAllowedOnScreenNode(UIScreenNode referenceNode) {
	AbstractUINode clipboardNode = theModel.getClipboard();
	if (clipboardNode == null)
		return false;
	if (!(clipboardNode instanceof UIScreenNode))
		return false;
	CaseObjectType referenceContext = referenceNode.getPersistentScreen().getContext(transactionObjectManager);
	CaseObjectType clipboardContext    = ((UIScreenNode)clipboardNode).getPersistentScreen().getContext(transactionObjectManager);
	if (!clipboardContext.equals(referenceContext))
		return false;	
	return true;
}
/**
 * Checks whether the clipboard POS node may be pasted as a child of referenceNode. Every existing
 * POS-node child must share the clipboard node's entry specification type; children of other
 * kinds, such as screen nodes, are skipped. For example a reference whose POS children have type 2
 * rejects a clipboard node of type 3 at once; when all types match, the entry coverage check in
 * isPasteAllowed decides.
 */
private boolean checkPasteAllowedOnPOSNode(UIPosNodeImpl referenceNode) {
	AbstractUINode clipboardNode = theModel.getClipboard();
	if (clipboardNode == null)
		return false;
	if (!(clipboardNode instanceof UIPosNodeImpl))
		return false;
	UIPosNodeImpl clipboardPosNode = (UIPosNodeImpl)clipboardNode;
	
	int childCount = referenceNode.getChildCount();
	for (int i=0; i<childCount; i++) {
		TreeNode childNode = referenceNode.getChildAt(i);
		if (childNode instanceof UIPosNodeImpl) {
			if (((UIPosNodeImpl)childNode).getEntrySpecificationType() != clipboardPosNode.getEntrySpecificationType()) {
				return false;
			}
		}	
	}
	return isPasteAllowed(referenceNode,clipboardPosNode);
}
/**
 * Compares the entries the destination node can offer with the entries the clipboard node carries.
 * For specification type 2 (event types) and type 3 (benefit types) the destination must offer
 * more than one entry; any other type is allowed unconditionally.
 */
private boolean isPasteAllowed(UIPosNodeImpl referenceNode, UIPosNodeImpl clipboardPosNode) {
	boolean isPasteAllowed = true;
	// Screen children do not count here: a reference with only a screen beneath it is treated as
	// having no children.
	boolean referenceHasNoNonScreenChildren = referenceNode.getNonScreenChildCount() == 0;
	int specificationType = clipboardPosNode.getEntrySpecificationType();
	POSNode posNode = referenceNode.getPersistentPOSNode();
	SimpleArrayList<Object> validEntriesForDestination;
	int allChoices;
	switch (specificationType) {
		case 2:
			// The destination's valid event types are copied into a fresh list so that retainAll
			// below narrows the copy and leaves the POS node's own data untouched.
			validEntriesForDestination = new SimpleArrayList<Object>(posNode.getValidEventTypes(transactionObjectManager,new HashMap<>()));
			allChoices = validEntriesForDestination.size();
			isPasteAllowed = allChoices > 1;
			if (isPasteAllowed) {
				// After this call the list holds only entries both the destination offers and the
				// clipboard node saved when it was copied.
				validEntriesForDestination.retainAll(
					new SimpleArrayList<Object>(clipboardPosNode.getSavedClipEventTypes()));
				// With no existing children the pasted node has to cover every choice, otherwise
				// one overlapping entry suffices. Example: destination offers {A,B,C}, clipboard
				// saved {A,B}; without children 2 != 3 rejects the paste, with children 2 > 0
				// allows it.
				isPasteAllowed = referenceHasNoNonScreenChildren ? 
					validEntriesForDestination.size() == allChoices :
					validEntriesForDestination.size() > 0;
				// Event-type nodes are additionally refused when the destination reports a benefit
				// filter above it.
				if (isPasteAllowed)	
					isPasteAllowed = !posNode.isBenefitFilterAbove(transactionObjectManager);
			}
			break;
		case 3: 
			validEntriesForDestination = new SimpleArrayList<Object>(posNode.getValidBenefitTypes(transactionObjectManager,new HashMap<>(),new HashMap<>()));
			allChoices = validEntriesForDestination.size();
			isPasteAllowed = allChoices > 1;
			if (isPasteAllowed) {
				// For benefit types the clipboard side comes from the clipboard node's benefit
				// filter rather than from saved clip data.
				Iterator<?> benefitTypes = clipboardPosNode.getBenefitFilter(transactionObjectManager).getBenefitTypes(transactionObjectManager);
				validEntriesForDestination.retainAll(new SimpleArrayList<Object>(benefitTypes));
				isPasteAllowed = referenceHasNoNonScreenChildren ? 
					validEntriesForDestination.size() == allChoices :
					validEntriesForDestination.size() > 0;
			}	
			break;
	}
	return isPasteAllowed;
}

/**
 * Creates a fresh instance of every action with the current view and model, replacing any earlier
 * instances; menus built afterwards therefore act on whatever view and model were set at this
 * moment. Called from setView and setModel(EditorModel), so it may run twice in a row during
 * setup.
 */
private void initActions() {
	renameCATYs = new RenameCATYs(theView,theModel);
	addQuestion = new AddQuestion(theView,theModel);
	addGroup = new AddGroup(theView,theModel);
	addLabel = new AddLabel(theView,theModel);
	addLabelToQuestion = new AddLabelToQuestion(theView,theModel);
	defineRelation = new DefineRelation(theView,theModel);
	copyQuestions = new CopyQuestions(theView,theModel);
	showQuestionsAction = new ShowQuestions(theView,theModel);
	copySourceType = new CopySourceType(theView,theModel);
	
	
	defineConditionAction = new DefineConditionAction(theView,theModel);
	defineDataType = new DefineDataType(theView,theModel);
	multiLanguageRename = new MultiLanguageRename(theView,theModel);
	multiLanguageRenameUnknownText = new MultiLanguageRenameUnknownText(theView,theModel);
	multiLanguageRenameNoneText = new MultiLanguageRenameNoneText(theView,theModel);
	deleteUnknownText = new DeleteUnknownText(theView,theModel);
	deleteNoneText = new DeleteNoneText(theView,theModel);
	multiLanguageRenamePlausiText = new MultiLanguageRenamePlausiText(theView,theModel);
	multiLanguageRenameHelpReference = new MultiLanguageRenameHelpReference(theView,theModel);
	defineEntriesAction = new DefineSelectionEntriesAction(theView,theModel);
	definePlausibilityCheck = new DefinePlausibilityCheck(theView,theModel);
	defineSB2ReCalcTrue = new DefineSB2ReCalcTrue(theView,theModel);
	defineSB2ReCalcFalse = new DefineSB2ReCalcFalse(theView,theModel);
	defineSB2ReCalcDefineEntry = new DefineSB2ReCalcDefineEntry(theView,theModel);
	defineScreenHeadingAction = new DefineScreenHeadingAction(theView,theModel);
	defineUnknownReactionAction = new DefineUnknownReactionAction(theView,theModel);
	delete = new Delete(theView,theModel);
	deleteScreenDescription = new DeleteScreenDescription(theView,theModel);
	deleteSourceType = new DeleteSourceType (theView,theModel);
	newScreenDescription = new NewScreenDescription(theView,theModel);
	revertToDefaultRelationButtonGroup = new RevertToDefaultRelationButtonGroup(theView,theModel);
	revertToDefaultScreenButtonGroup = new RevertToDefaultScreenButtonGroup(theView,theModel);
	setDefaultValueAction = new DefineDefaultValue(theView,theModel);
	editDBEntry = new EditDBEntry(theView,theModel);
	explicitSave = new ExplicitSave(theView,theModel);
	deleteSelectionEntriesAction = new DeleteSelectionEntriesAction(theView,theModel);
	deleteConditionAction = new DeleteConditionAction(theView,theModel);
	deleteDefaultValueAction = new DeleteDefaultValueAction(theView,theModel);
	deletePlausiAction = new DeletePlausiAction(theView,theModel);
	deleteSB2ReCalc = new DeleteSB2ReCalc(theView,theModel);
	deleteScreenHeadingAction = new DeleteScreenHeadingAction(theView,theModel);
	deleteFilterRelation = new DeleteFilterRelation(theView,theModel);
	deleteHelpReferenceAction = new DeleteHelpReferenceAction(theView,theModel);
	// POS Actions
	defineReactionAction = new DefineReactionAction(theView,theModel);
	defineCancelReactionAction = new DefineCancelReactionAction(theView,theModel);
	defineModuleChangeAction = new DefineModuleChangeAction(theView,theModel);
	newPosModule = new NewPosModule(theView,theModel);
	newPosNode = new NewPosNode(theView,theModel);
	newPosNodeAbove = new NewPosNodeAbove(theView,theModel);
	deleteCancelReactionAction = new DeletePosModuleCancelReactionAction(theView,theModel);
	deleteReactionAction = new DeletePosNodeReactionAction(theView,theModel);
	deleteModuleChangeAction = new DeleteModuleChangeAction(theView,theModel);
	deletePosNode = new DeletePosNode(theView,theModel);
	deletePosModule = new DeletePosModule(theView,theModel);
	deleteSourceAttributeDescription = new DeleteSourceAttributeDescription(theView,theModel);
	deleteAllSourceAttributeDescription = new DeleteAllSourceAttributeDescription(theView,theModel);
	addScreenDescriptionToPOSNode = new AddScreenDescriptionToPOSNode(theView,theModel);
	defineExistingNodeEntryConditionsAction = new DefineExistingNodeEntryConditionsAction(theView,theModel);
	cutPosNode = new CutPosNode(theView,theModel);
	pastePOSNode = new PastePOSNode(theView,theModel);
	copyPOSNode = new CopyPOSNode(theView, theModel);
	copyPOSModule = new CopyPOSModule(theView, theModel);
	pastePOSModule = new PastePOSModule(theView,theModel);
	copyPOSModule = new CopyPOSModule(theView, theModel);
	defineQuestion = new DefineQuestion(theView,theModel);
	defineFieldDependencyOnPOSNode = new DefineFieldDependencyOnPOSNode(theView,theModel);
	defineFieldDependencyOnPOSModule = new DefineFieldDependencyOnPOSModule(theView,theModel);
	defineFilterRelation = new DefineFilterRelation(theView,theModel);
	checkPOSNodeConsistency = new CheckPOSNodeConsistency(theView,theModel);
	checkPOSModuleConsistency = new CheckPOSModuleConsistency(theView,theModel);
	silentCheckPOSModuleConsistency = new SilentCheckPOSModuleConsistency(theView,theModel);
	defineLabelText = new DefineLabelText(theView,theModel);
	deleteLabelText = new DeleteLabelText(theView,theModel);
	copyScreen = new CopyScreen(theView,theModel);
	pasteScreen = new PasteScreen(theView,theModel);
	upScreenAction = new MoveScreenUpAction(theView,theModel);
	downScreenAction = new MoveScreenDownAction(theView,theModel);
	// The localized submenus and their lists are cleared and rebuilt on every call, so each call
	// leaves exactly one set of locale entries in the same JMenu objects.
	allLocalizedPreviews.clear();
	allLocalizedMultiLineRenames.clear();
	allLocalizedTooltipRenames.clear();
	localizedPreviews.removeAll();
	localizedMultiLineRename.removeAll();
	localizedTooltipRenames.removeAll();
	// The three submenus are filled after they were emptied just above; the per-locale actions are
	// built from the same view and model as the other actions.
	initLocalizedPreviews(theView,theModel); //localized PreView
	initLocalizedMultiLineRename(theView,theModel);
	initLocalizedTooltipRename(theView,theModel);
	// The remaining actions are created after the localized submenus; they do not depend on them,
	// so only their inclusion in this method matters.
	sourceTypeColorCorrectionAction = new SourceTypeColorCorrection(theView,theModel);
	sourceTypeCopyPlausibilitiesAction = new SourceTypeCopyPlausibilities(theView,theModel);
	defineDefaultUnitAction = new DefineDefaultUnitAction(theView,theModel);
	deleteDefaultUnitAction = new DeleteDefaultUnitAction(theView,theModel);
	defineExcludedUnitsAction = new DefineExcludedUnitsAction(theView,theModel);
	defineExcludedEntriesAction = new DefineExcludedEntriesAction(theView,theModel);
	defineBottomSortEntriesAction = new DefineBottomSortEntriesAction(theView, theModel);
}
	/**
	 * Builds one label text editor for the main locale and one for each sub-locale, adds them to
	 * the submenu in that creation order, sets the submenu icon, and then sorts the list by the
	 * elements' natural ordering.
	 */
	private void initLocalizedMultiLineRename(EditorView editorView, EditorModel model){
		this.allLocalizedMultiLineRenames.add(new LocalizedEditLabelText(editorView,model,LanguageManager.getMainLocale()));
		for(Iterator<Locale> i=LanguageManager.getSubLocales(); i.hasNext();){
			Locale l=i.next();
			allLocalizedMultiLineRenames.add(new LocalizedEditLabelText(editorView,model,l));
		}//for
		
		for(Iterator<LocalizedEditLabelText> i=allLocalizedMultiLineRenames.iterator(); i.hasNext();){
			LocalizedEditLabelText rename=i.next();
			localizedMultiLineRename.add(rename);
		}//for
		localizedMultiLineRename.setIcon(CP.getIcon(477));
		
		Collections.sort(this.allLocalizedMultiLineRenames);
		
	}//initLocalizedMultiLineRename
	
	/**
	 * Same pattern as initLocalizedMultiLineRename, for preview actions: main locale first, then
	 * each sub-locale, added to the localizedPreviews submenu, which gets its own icon.
	 */
	private void initLocalizedPreviews(EditorView editorView,EditorModel model){
		this.allLocalizedPreviews.add(new LocalizedPreview(editorView,model,LanguageManager.getMainLocale()));
		for(Iterator<Locale> i=LanguageManager.getSubLocales(); i.hasNext();){
			Locale l=i.next();
			allLocalizedPreviews.add(new LocalizedPreview(editorView,model,l));
		}//for
		
		for(Iterator<LocalizedPreview> i=allLocalizedPreviews.iterator(); i.hasNext();){
			LocalizedPreview pw=i.next();
			localizedPreviews.add(pw);
		}//for
		localizedPreviews.setIcon(CP.getIcon(475));
		
		Collections.sort(this.allLocalizedPreviews);
		
	}//initLocalizedPreviews
	
	/**
	 * Same pattern for tooltip editors, filling the localizedTooltipRenames submenu with the same
	 * icon id as the label text submenu.
	 */
	private void initLocalizedTooltipRename(EditorView editorView, EditorModel model){
		this.allLocalizedTooltipRenames.add(new LocalizedEditTooltip(editorView,model,LanguageManager.getMainLocale()));
		for(Iterator<Locale> i=LanguageManager.getSubLocales(); i.hasNext();){
			Locale l=i.next();
			allLocalizedTooltipRenames.add(new LocalizedEditTooltip(editorView,model,l));
		}//for
		
		for(Iterator<LocalizedEditTooltip> i=allLocalizedTooltipRenames.iterator(); i.hasNext();){
			LocalizedEditTooltip rename=i.next();
			localizedTooltipRenames.add(rename);
		}//for
		localizedTooltipRenames.setIcon(CP.getIcon(477));
		
		Collections.sort(this.allLocalizedTooltipRenames);
		
	}//initLocalizedTooltipRename
	
	/**
	 * Runs the silent module consistency check synchronously by invoking its actionPerformed with
	 * an event whose source is the module node and whose id is the node's hash code, then reads
	 * the check result from that action. Save is offered only when no error was found and the
	 * model reports itself as not consistent. Requires initActions to have run, since the silent
	 * check action is created there.
	 */
	private boolean isSaveEnabledForPOSModule(UIPOSModuleNode moduleNode) {
		ActionEvent evt = new ActionEvent(moduleNode,moduleNode.hashCode(),"");
		silentCheckPOSModuleConsistency.actionPerformed(evt);
	
		// saving is not offered while the module check reports errors
		if (silentCheckPOSModuleConsistency.getTreeCheckResult() != null) {
			if (silentCheckPOSModuleConsistency.getTreeCheckResult().isErrorFound())
				return false;
		}

		// Without a check result, or with one that found no error, the decision falls back to the
		// model flag alone.
		return !theModel.isConsistent();
	}
	
	/**
	 * A POS node is saved as part of its module, so the module's check decides.
	 */
	private boolean isSaveEnabledForUIPOSNode(UIPosNodeImpl posNode) {
		UIPOSModuleNode moduleNode = posNode.getUIPOSModuleNode();
		return isSaveEnabledForPOSModule(moduleNode);
	}

	/**
	 * A screen hanging under a POS node is judged by that node's module check; a free-standing
	 * screen in the editor tree only by the model flag. The branch is chosen by looking up a POS
	 * node related to the screen through POSNODE_HAS_UISCREENDESCR.
	 */
	private boolean isSaveEnabledForUIScreenNode(UIScreenNode screenNode) {
		UIScreenDescription screen = screenNode.getPersistentScreen();
		if (transactionObjectManager.selectRelatedObject(screen,PRC.POSNODE_HAS_UISCREENDESCR,PartnerFrom.singleton()) != null) {
			// Screendescription assigned to POS Node
			UIPosNodeImpl uiPosNode = (UIPosNodeImpl)screenNode.getParent();
			return isSaveEnabledForUIPOSNode(uiPosNode);
		} else {
			// ScreendescriptionNode in Editor-Tree
			return !theModel.isConsistent();
		}	
	}

/**
 * Builds the menu for a definition cell of the property editor: entryType selects a helper,
 * alreadyDefined tells whether the property already has a value, and aNode is used only by the
 * helpers that inspect the node, each casting it to the node class that helper expects.
 */
public void setModel(int entryType, boolean alreadyDefined, AbstractUINode aNode) {
	removeAll();
	switch (entryType){
		case PersistentDefinitionCellEditor.CONDITION_DEFINITION:
			setModelForCondition(alreadyDefined);
			break;
		case PersistentDefinitionCellEditor.SELECTION_ENTRY_DEFINITION:
			setModelForSelectionEntry(alreadyDefined);
			break;
		case PersistentDefinitionCellEditor.DEFAULT_VALUE_DEFINITION:
			setModelForDefaultValue(alreadyDefined);
			break;
		case PersistentDefinitionCellEditor.SCREEN_HEADING_DEFINITION:
			setModelForScreenHeading(alreadyDefined);
			break;
		case PersistentDefinitionCellEditor.LABEL_TEXT_DEFINITION:
			setModelForLabelText(alreadyDefined);
			break;
		case PersistentDefinitionCellEditor.PLAUSI_DEFINITION:
			setModelForPlausi(alreadyDefined,aNode);
			break;
		case PersistentDefinitionCellEditor.TOOLTIP_DEFINITION:
			setModelForToolTip(alreadyDefined);
			break;
		case PersistentDefinitionCellEditor.MULTI_LANGUAGE_RENAME_UNKNOWN:
			setModelForMultiLanguageRenameUnknownText(alreadyDefined);
			break;
		case PersistentDefinitionCellEditor.MULTI_LANGUAGE_RENAME_NONE:
			setModelForMultiLanguageRenameNoneText(alreadyDefined);
			break;
		case PersistentDefinitionCellEditor.MULTI_LANGUAGE_RENAME_PLAUSI_TEXT:
			setModelForMultiLanguageRenamePlausiText(alreadyDefined,aNode);
			break;
		case PersistentDefinitionCellEditor.MULTI_LANGUAGE_RENAME_HELP_REFERENCE:
			setModelForMultiLanguageHelpReference(alreadyDefined);
			break;
		case PersistentDefinitionCellEditor.SB2_RECALC_DEFINITION:
			setModelForSB2Recalc(alreadyDefined,aNode);
			break;
		case PersistentDefinitionCellEditor.UNKNOWN_REACTION_DEFINITION:
			setModelForUnknownReaction(alreadyDefined);
			break;
		case PersistentDefinitionCellEditor.EXCLUDED_UNITS_DEFINITION:
			setModelForExcludedUnitsDefinition(alreadyDefined, aNode);
			break;
		case PersistentDefinitionCellEditor.DEFAULT_UNIT_DEFINITION:
			setModelForDefaultUnitDefinition(alreadyDefined);
			break;
		case PersistentDefinitionCellEditor.EXCLUDED_ENTRIES_DEFINITION:
			setModelForExcludedEntriesDefinition(alreadyDefined, aNode);
			break;
		case PersistentDefinitionCellEditor.BOTTOM_SORT_ENTRIES_DEFINITION:
			setModelForBottomSortEntriesDefinition(alreadyDefined, aNode);
			break;

		default:
			// For an unknown type the popup stays empty, because removeAll has already run.
			JLog.error(16384,"Fatal UIEditor Error!\nUnknown Operation in ActionView.setModel(int type, boolean alreadyDefined)");
	}
}

/**
 * The node must be a UINumberInputNode. Defining excluded units is offered only when more than one
 * unit is selectable; with exactly one, excluding it would leave nothing, so the action is
 * disabled.
 */
private void setModelForExcludedUnitsDefinition(boolean alreadyDefined, AbstractUINode aNode) {
	removeAll();
	
	add(defineExcludedUnitsAction);
	
	if (((UINumberInputNode)aNode).getSelectableExcludedUnits().size() > 1) {
		defineExcludedUnitsAction.setEnabled(true);	
	} else {
		defineExcludedUnitsAction.setEnabled(false);
	}
}

/**
 * The node must be a UISelectionNode; excluding entries is offered only when the selection has at
 * least two entries.
 */
private void setModelForExcludedEntriesDefinition(boolean alreadyDefined, AbstractUINode aNode) {
	removeAll();
	
	add(defineExcludedEntriesAction);
	
	if (((UISelectionNode)aNode).getAllEntries().size() > 1) {
		defineExcludedEntriesAction.setEnabled(true);	
	} else {
		defineExcludedEntriesAction.setEnabled(false);
	}
}

/**
 * Same rule as for excluded entries: the node must be a UISelectionNode with at least two entries
 * before a bottom sort order can be defined.
 */
private void setModelForBottomSortEntriesDefinition(boolean alreadyDefined, AbstractUINode aNode) {
		removeAll();
	
		add(defineBottomSortEntriesAction);
	
		if (((UISelectionNode)aNode).getAllEntries().size() > 1) {
			defineBottomSortEntriesAction.setEnabled(true);	
		} else {
			defineBottomSortEntriesAction.setEnabled(false);
		}
}

/**
 * Define is always offered; delete only when a default unit already exists.
 */
private void setModelForDefaultUnitDefinition(boolean alreadyDefined) {
	removeAll();
	
	add(defineDefaultUnitAction);
	add(deleteDefaultUnitAction);
	if (!alreadyDefined) {
		deleteDefaultUnitAction.setEnabled(false);
	} else {
		deleteDefaultUnitAction.setEnabled(true);
	}
}

/**
 * Menu for the assessment method root of the POS tree. Save follows the consistent argument passed
 * by the caller, and pasting a module is shown but kept disabled in every case.
 */
public void setModel(UIPOSAssesmentMethodNode node, boolean consistent) {
	removeAll();
	add(newPosModule);
	add(pastePOSModule);
	add(explicitSave);
	explicitSave.setEnabled(consistent);
	pastePOSModule.setEnabled(false); // PasteModule not possible
	add(separatorOne);
	multiLanguageRename.setEnabled(true);
	add(multiLanguageRename);
}

/**
 * Menu for a POS module node. Save is decided by running the silent consistency check, copying
 * requires the model to report consistency, and the delete, new node and paste node entries are
 * enabled from the module's own state.
 */
public void setModel(UIPOSModuleNode node) {
	removeAll();
	
	add(copyPOSModule);
	add(deletePosModule);
	add(checkPOSModuleConsistency);
	add(separatorOne);
	add(newPosNode);
	add(pastePOSNode);
	add(separatorTwo);
	add(defineQuestion);
	add(copyQuestions);
	add(showQuestionsAction);
	add(deleteAllSourceAttributeDescription);
	add(separatorThree);
	add(defineDataType);
	add(separatorFour);
	add(defineFilterRelation);
	add(deleteFilterRelation);
	add(separatorFive);
	add(explicitSave);
	explicitSave.setEnabled(isSaveEnabledForPOSModule(node));
	copyPOSModule.setEnabled(theModel.isConsistent());

	// A module with a start node already has its first POS node, so adding or pasting another one
	// there is disabled; without one, paste further depends on the clipboard check.
	if (node.getStartNode(transactionObjectManager) != null) {
		newPosNode.setEnabled(false);
		pastePOSNode.setEnabled(false);
	} else {
		newPosNode.setEnabled(true);
		pastePOSNode.setEnabled(checkPasteAllowedOnPOSModuleNode());
	}
	// A module referenced elsewhere cannot be deleted.
	if (node.isReferenced(transactionObjectManager)){
		deletePosModule.setEnabled(false);
	}
	else{
		deletePosModule.setEnabled(true);
	}

	multiLanguageRename.setEnabled(true);
	add(multiLanguageRename);
	add(sourceTypeColorCorrectionAction);
}

/**
 * Menu for a specific property of a POS module: operation 1 covers the cancel reaction, 4 the used
 * questions list and 5 the selected database entry. Any other operation value leaves the popup
 * empty.
 */
public void setModel(UIPOSModuleNode node, int operation) {
	removeAll();
	switch (operation){
		case 1:
			add(defineCancelReactionAction);
			add(deleteCancelReactionAction);
			// Deleting the cancel reaction requires an existing cancel result and an assessment
			// method whose isCancelPossible returns false; in every other case the delete entry is
			// disabled.
			if (node.getCancelResult(transactionObjectManager) != null && !node.getPOSAssessMethod(transactionObjectManager).isCancelPossible()) {
				deleteCancelReactionAction.setEnabled(true);
			} else {
				deleteCancelReactionAction.setEnabled(false);
			}	
			break;

		case 4:
			removeAll();
			add(defineFieldDependencyOnPOSModule);
			
			// The view is cast to POSEditorView to read the question currently selected in the
			// module's used questions list; the field dependency action is enabled only when a
			// question is selected and FieldDependencyDialogController accepts its case attribute
			// type.
			SourceAttributeDescription sad = 
				(SourceAttributeDescription)((POSEditorView)theView).getPosPropertyView().getPosModuleView().getUsedQuestionsList().getSelectedValue();
			if (sad != null && FieldDependencyDialogController.showDialogPossible(
				transactionObjectManager, sad.getCaseAttributeType(transactionObjectManager))){
				defineFieldDependencyOnPOSModule.setEnabled(true);
			}
			else{
				defineFieldDependencyOnPOSModule.setEnabled(false);
			}		
			
			add(deleteSourceAttributeDescription);
			// Deletion is refused while the selected question description is used by a screen.
			if (SourceAttributeDescription.isUsedByScreen(sad,transactionObjectManager) ) {
				deleteSourceAttributeDescription.setEnabled(false);
			} else {
				deleteSourceAttributeDescription.setEnabled(true);	
			}
			break;
			
		case 5:
			removeAll();
			// The selected entry is handed to the edit action before it is added, so the action
			// knows which entry to edit; with nothing selected no item is added and the popup
			// stays empty.
			DBEntry selDbEntry = ((POSEditorView)theView).getPosPropertyView().getPosModuleView().getSelectedDBEntry();
			if (selDbEntry != null) {
				editDBEntry.setDbEntry(selDbEntry);
				add(editDBEntry);
			}	
			break;
	}
}

/**
 * Menu for a POS node: node creation, delete, cut, paste, copy and consistency check, then screen
 * assignment, save and rename. Delete and cut are disabled while the node is referenced; paste,
 * new-above and screen entries depend on the checks below.
 */
public void setModel(UIPosNodeImpl node) {

	removeAll();
	add(newPosNode);
	add(newPosNodeAbove);
	add(deletePosNode);
	add(cutPosNode);
	if (node.isReferenced(transactionObjectManager)) {
		deletePosNode.setEnabled(false);
		cutPosNode.setEnabled(false);
	} else {
		deletePosNode.setEnabled(true);
		cutPosNode.setEnabled(true);
	}
	add(pastePOSNode);
	add(copyPOSNode);
	add(checkPOSNodeConsistency);

	pastePOSNode.setEnabled(checkPasteAllowedOnPOSNode(node));
	newPosNode.setEnabled(true);
	newPosNodeAbove.setEnabled(checkNewPosNodeAboveAllowed(node));
	add(separatorOne);
	add(addScreenDescriptionToPOSNode);
	add(pasteScreen);
	// Only one screen description per POS node: adding or pasting a screen is offered only while
	// none is assigned, and pasting additionally needs a clipboard screen from the matching
	// context.
	if (node.getPersistentPOSNode().getScreenDescription(transactionObjectManager) == null) {
		addScreenDescriptionToPOSNode.setEnabled(true);
		pasteScreen.setEnabled(checkPasteScreenAllowedOnPOSNode(node));
	} else {
		addScreenDescriptionToPOSNode.setEnabled(false);
		pasteScreen.setEnabled(false);
	}
	
	add(separatorTwo);
	add(explicitSave);
	explicitSave.setEnabled(isSaveEnabledForUIPOSNode(node));
	
	add(separatorThree);
	multiLanguageRename.setEnabled(true);
	add(multiLanguageRename);
}

/**
 * Inserting a node above is allowed for specification types 2 and 3 only when the node's valid
 * event or benefit types number more than one; for example a single valid event type gives false.
 * Every other type is allowed.
 */
private boolean checkNewPosNodeAboveAllowed(UIPosNodeImpl referenceNode) {
	boolean isNewNodeAboveAllowed = true;
	int specificationType = referenceNode.getEntrySpecificationType();
	POSNode posNode = referenceNode.getPersistentPOSNode();
	switch (specificationType) {
		case 2:
			isNewNodeAboveAllowed = new SimpleArrayList<Object>(posNode.getValidEventTypes(transactionObjectManager,new HashMap<>())).size() > 1;
			break;
		case 3: 
			isNewNodeAboveAllowed = new SimpleArrayList<Object>(posNode.getValidBenefitTypes(transactionObjectManager,new HashMap<>(),new HashMap<>())).size() > 1;
			break;
	}
	return isNewNodeAboveAllowed;
}
/**
 * Menu for a specific property of a POS node: 1 entry conditions, 2 reaction, 3 module change, 4
 * the node's question list. Other values leave the popup empty.
 */
public void setModel(UIPosNodeImpl node, int operation) {
	removeAll();
	switch (operation){
		case 1:
			add(defineExistingNodeEntryConditionsAction);
			// Entry conditions can only be defined when the node reports that entry condition
			// selection is enabled.
			boolean posNodeHasInputs = node.isEntryConditionSelectionEnabled(transactionObjectManager);
			defineExistingNodeEntryConditionsAction.setEnabled(posNodeHasInputs);
			break;

		case 2:
			add(defineReactionAction);
			add(deleteReactionAction);
			if (node.getResult(transactionObjectManager) != null) {
				deleteReactionAction.setEnabled(true);
			} else {
				deleteReactionAction.setEnabled(false);
			}	
			break;
			
		case 3:
			add(defineModuleChangeAction);
			add(deleteModuleChangeAction);
			// Delete starts disabled and is enabled when any one of three things exists: a module
			// change, a term change id, or a term change relation on the persistent node.
			deleteModuleChangeAction.setEnabled(false);
			if (node.getModuleChange(transactionObjectManager) != null) {
				deleteModuleChangeAction.setEnabled(true);
			}
			if(node.getTermChangeId(transactionObjectManager) != null) {
				deleteModuleChangeAction.setEnabled(true);
			}
			if(node.getPersistentPOSNode().getTermChangeRelation(transactionObjectManager) != null) {
				deleteModuleChangeAction.setEnabled(true);
			}
			break;
			
		case 4:
			removeAll();
			add(defineFieldDependencyOnPOSNode);
			
			// Reads the selected question from the POS node view's questions list; a null
			// selection disables both the field dependency action and the delete action.
			SourceAttributeDescription sad = 
				(SourceAttributeDescription)((POSEditorView)theView).getPosPropertyView().getPosNodeView().getQuestionsList().getSelectedValue();
			if (sad != null && FieldDependencyDialogController.showDialogPossible(transactionObjectManager, sad.getCaseAttributeType(transactionObjectManager)))
				defineFieldDependencyOnPOSNode.setEnabled(true);
			else
				defineFieldDependencyOnPOSNode.setEnabled(false);			
			
			add(deleteSourceAttributeDescription);
			if (sad != null) {
				if (SourceAttributeDescription.isUsedByScreen(sad,transactionObjectManager)) {
					deleteSourceAttributeDescription.setEnabled(false);
				} else {
					deleteSourceAttributeDescription.setEnabled(true);	
				}
			} else {
				deleteSourceAttributeDescription.setEnabled(false);
			}
			break;
	}
}

/**
 * Replacing the model rebuilds every action, so menus built afterwards act on the new model; this
 * is one of the two calls that must precede menu building.
 */
public void setModel(EditorModel theModel)
{
	this.theModel = theModel;
	initActions();
}
	
	
/**
 * Menu for a question node. Delete is disabled for a selection node sitting inside a relation list
 * group; every other question can be deleted. The label action's enabled state is not changed
 * here.
 */
public void setModel(AbstractUIQuestionNode aNode){
	this.removeAll();
	delete.setEnabled(true);
	if (aNode instanceof UISelectionNode){
		AbstractUINode parentNode = (AbstractUINode)aNode.getParent();
		if (parentNode instanceof UIRelationListGroupNode){
			delete.setEnabled(false);
		}
	}
	add(delete);
	add(addLabelToQuestion);
}
/**
 * Menu for a screen button group: reverting to the default buttons is enabled only when the group
 * is editable. The separator is added unconditionally, after the if/else.
 */
public void setModel(UIButtonGroupNode aNode){
	this.removeAll();
	add(this.revertToDefaultScreenButtonGroup);
	if (!aNode.isEditable())
		revertToDefaultScreenButtonGroup.setEnabled(false);
	else 
		revertToDefaultScreenButtonGroup.setEnabled(true);
		add(separatorOne);
	if (!aNode.isEditable())
		multiLanguageRename.setEnabled(false);
	else
		multiLanguageRename.setEnabled(false);
	add(multiLanguageRename);
}
/**
 * Menu for a plain group: delete is enabled only when the caller reports the group as empty.
 */
public void setModel(UIGroupNode aNode, boolean isEmpty){
	removeAll();
	add(addGroup);
	add(separatorOne);
	add(addLabel);
	add(addQuestion);
	add(defineRelation);
	add(separatorTwo);
	add(delete);
	delete.setEnabled(isEmpty);
	add(separatorThree);
	multiLanguageRename.setEnabled(true);
	add(multiLanguageRename);
}
/**
 * Menu for a relation button group, with only the revert action, enabled when the group is
 * editable.
 */
public void setModel(UIRelationButtonGroupNode aNode){
	this.removeAll();
	add(this.revertToDefaultRelationButtonGroup);
	if (aNode.isEditable())
		revertToDefaultRelationButtonGroup.setEnabled(true);
	else 
		revertToDefaultRelationButtonGroup.setEnabled(false);
}

/**
 * Menu for a relation input group. The parent must be a UIRelationNode whose user object is a
 * UIRelationDescription; the define relation entry is added only when that relation is not inline.
 * Delete keeps whatever enabled state the previous menu left on it.
 */
public void setModel(UIRelationInputGroupNode aNode) {
	this.removeAll();
	add(addGroup);
	add(separatorOne);
	add(addLabel);
	add(addQuestion);
	UIRelationNode parentRelationNode = (UIRelationNode)aNode.getParent();
	UIRelationDescription rel = (UIRelationDescription)parentRelationNode.getUserObject();
	if (!rel.isInline())
		add(defineRelation);
	add(separatorTwo);
	add(delete);
	add(separatorThree);
	multiLanguageRename.setEnabled(true);
	add(multiLanguageRename);
}
/**
 * Relation list groups only accept labels and renaming.
 */
public void setModel(UIRelationListGroupNode aNode){
	this.removeAll();
	add(addLabel);
	add(separatorOne);
	multiLanguageRename.setEnabled(true);
	add(multiLanguageRename);
}
/**
 * Additional list groups get the same two items as relation list groups.
 */
public void setModel(UIRelationAdditionalListGroupNode aNode){
	this.removeAll();
	add(addLabel);
	add(separatorOne);
	multiLanguageRename.setEnabled(true);
	add(multiLanguageRename);
}

/**
 * Menu for a relation node: delete is always enabled here, followed by rename.
 */
public void setModel(UIRelationNode aNode){
	this.removeAll();
	delete.setEnabled(true);
	add(delete);
	add(separatorOne);
	multiLanguageRename.setEnabled(true);
	add(multiLanguageRename);
}
/**
 * Menu for a button: delete and rename start enabled and are disabled when the parent is a
 * non-editable button group of either kind; a parent of any other type leaves both enabled.
 */
public void setModel(UIButtonNode aNode){
	this.removeAll();
	TreeNode parentNode = aNode.getParent();
	delete.setEnabled(true);
	multiLanguageRename.setEnabled(true);
	if (parentNode instanceof UIButtonGroupNode)
		if (!((UIButtonGroupNode)parentNode).isEditable()){
		  delete.setEnabled(false);
		  multiLanguageRename.setEnabled(false);
		}
	if (parentNode instanceof UIRelationButtonGroupNode)
		if (!((UIRelationButtonGroupNode)parentNode).isEditable()){
		  delete.setEnabled(false);
		  multiLanguageRename.setEnabled(false);
		}
	add(delete);
	add(separatorOne);
	add(multiLanguageRename);
}

/**
 * Labels offer the per-locale label text submenu instead of the general rename, plus delete.
 */
public void setModel(UILabelNode aNode){
	this.removeAll();
	delete.setEnabled(true);
	add(this.localizedMultiLineRename);
	add(delete);
}
/**
 * The root node offers a single action.
 */
public void setModel(UIRootNode aNode){
	removeAll();
	add(renameCATYs);
}

/**
 * The same screen node gets different menus depending on whether it is shown in the source type
 * view or in the screen view.
 */
public void setModel(UIScreenNode node, boolean sourceTypeView) {
	removeAll();
	if (sourceTypeView)
		setModelForSourceTypeView(node);
	else
		setModelForScreenView(node);
}
	
/**
 * Menu for a source type: copy, delete, question handling, color correction and plausibility
 * copying, then rename; no enabled flags are recomputed except rename.
 */
public void setModel(UISourceTypeNode node){
	removeAll();
	add(copySourceType);
	add(deleteSourceType);
	add(separatorOne);
	add(copyQuestions);
	add(showQuestionsAction);
	add(deleteAllSourceAttributeDescription);
	add(separatorTwo);
	add(sourceTypeColorCorrectionAction);
	add(sourceTypeCopyPlausibilitiesAction);
	add(separatorThree);
	multiLanguageRename.setEnabled(true);
	add(multiLanguageRename);
}

/**
 * Define is always offered; delete is enabled only when a condition is already defined. The
 * default value, label text, none text, unknown text, screen heading and selection entry helpers
 * below apply the same rule to their own delete actions.
 */
private void setModelForCondition(boolean alreadyDefined) {
	removeAll();
	add(defineConditionAction);
	add(deleteConditionAction);
	if (!alreadyDefined) {
		deleteConditionAction.setEnabled(false);
	} else {
		deleteConditionAction.setEnabled(true);
	}
}

private void setModelForDefaultValue(boolean alreadyDefined) {
	removeAll();
	add(setDefaultValueAction);
	add(deleteDefaultValueAction);
	if (!alreadyDefined) {
		deleteDefaultValueAction.setEnabled(false);
	} else {
		deleteDefaultValueAction.setEnabled(true);
	}
}

private void setModelForLabelText(boolean alreadyDefined) {
	removeAll();
	add(defineLabelText);
	add(deleteLabelText);
	if (alreadyDefined) {
		deleteLabelText.setEnabled(true);
	} else {
		deleteLabelText.setEnabled(false);
	}
}

private void setModelForMultiLanguageRenameNoneText(boolean alreadyDefined) {
	removeAll();
	add(multiLanguageRenameNoneText);
	add(deleteNoneText);
	if (alreadyDefined) {
		deleteNoneText.setEnabled(true);
	} else {
		deleteNoneText.setEnabled(false);
	}
}

/**
 * Renaming the plausibility text is enabled only when the question has a plausibility rule that is
 * not a wizard rule. The enabled flag lives on the action, so setting it before removeAll still
 * takes effect when the action is added.
 */
private void setModelForMultiLanguageRenamePlausiText(boolean alreadyDefined, AbstractUINode aNode) {
	ConsistencyRule rule = getConsistencyRule(aNode);
	boolean isSelectionPlausi = rule != null && !rule.isWizard();
	if (isSelectionPlausi) {
		multiLanguageRenamePlausiText.setEnabled(true);
	} else {
		multiLanguageRenamePlausiText.setEnabled(false);
	}
	
	removeAll();
	add(multiLanguageRenamePlausiText);
}

/**
 * Returns the plausibility rule of the question described by the node, or null when the user
 * object is null or not a UIQuestionDescription. The user object is cast to Persistent first, so
 * it must be persistent or null.
 */
private ConsistencyRule getConsistencyRule(AbstractUINode aNode){
	Persistent persObj = (Persistent)aNode.getUserObject();
	ConsistencyRule rule = null;
	if (persObj != null){
		if (persObj instanceof UIQuestionDescription){
			UIQuestionDescription qd = (UIQuestionDescription)persObj;
			TransactionObjectManager tom= AbstractUINode.getTransactionObjectManager();
			rule=qd.getSourceAttributeDescription(tom)
				   .getPlausi(tom);
		}
	}
	return rule;
}//getConsistencyRule

/**
 * Both help reference actions are added with whatever enabled state they already carry;
 * alreadyDefined does not change them.
 */
private void setModelForMultiLanguageHelpReference(boolean alreadyDefined) {
	removeAll();
	add(multiLanguageRenameHelpReference);
	add(deleteHelpReferenceAction);
}

private void setModelForMultiLanguageRenameUnknownText(boolean alreadyDefined) {
	removeAll();
	add(multiLanguageRenameUnknownText);
	add(deleteUnknownText);
	if (alreadyDefined) {
		deleteUnknownText.setEnabled(true);
	} else {
		deleteUnknownText.setEnabled(false);
	}
}

/**
 * Decides the plausibility menu: with a wizard rule both define and delete are disabled whatever
 * alreadyDefined says. Example: rule present and isWizard true gives deactivatedMenuItem 0 and
 * both items disabled; no rule or a non-wizard rule gives 1, define enabled and delete enabled
 * only if a plausibility already exists.
 */
private void setModelForPlausi(boolean alreadyDefined, AbstractUINode aNode) {
	ConsistencyRule rule = getConsistencyRule(aNode);
	boolean isSelectionPlausi = rule != null && rule.isWizard();
	int deactivatedMenuItem = isSelectionPlausi ? 0 : 1;
	
	removeAll();
	add(definePlausibilityCheck);
	add(deletePlausiAction);
	if (!alreadyDefined) {
		deletePlausiAction.setEnabled(false);
	} else {
		deletePlausiAction.setEnabled(true);
	}

	definePlausibilityCheck.setEnabled(true);
	if (deactivatedMenuItem == 0) {
		deletePlausiAction.setEnabled(false);
		definePlausibilityCheck.setEnabled(false);
	}	
}

/**
 * The define-entry variant of the recalculation setting applies only to single-selection
 * questions: it is enabled when the node's user object is a UISelectionDescription that does not
 * allow multiple selection, and disabled for any other node.
 */
private void setModelForSB2Recalc(boolean alreadyDefined, AbstractUINode aNode) {
	removeAll();
	add(defineSB2ReCalcTrue);
	add(defineSB2ReCalcFalse);
	add(defineSB2ReCalcDefineEntry);
	Persistent persObj = (Persistent) aNode.getUserObject();
	defineSB2ReCalcDefineEntry.setEnabled(false);
	if (persObj != null && persObj instanceof UISelectionDescription) {
		UISelectionDescription sd = (UISelectionDescription) persObj;
		if (!sd.isMultipleSelection())
			defineSB2ReCalcDefineEntry.setEnabled(true);
	}
	
	add(deleteSB2ReCalc);
	if (!alreadyDefined) {
		deleteSB2ReCalc.setEnabled(false);
	} else {
		deleteSB2ReCalc.setEnabled(true);
	}
}

private void setModelForScreenHeading(boolean alreadyDefined) {
	removeAll();
	add(defineScreenHeadingAction);
	add(deleteScreenHeadingAction);
	if (!alreadyDefined) {
		deleteScreenHeadingAction.setEnabled(false);
	} else {
		deleteScreenHeadingAction.setEnabled(true);
	}

}

/**
 * Relies on the caller's removeAll; the screen view only offers renaming.
 */
private void setModelForScreenView(UIScreenNode node){
	multiLanguageRename.setEnabled(true);
	add(multiLanguageRename);
}

private void setModelForSelectionEntry(boolean alreadyDefined) {
	removeAll();
	add(defineEntriesAction);
	add(deleteSelectionEntriesAction);
	if (!alreadyDefined) {
		deleteSelectionEntriesAction.setEnabled(false);
	} else {
		deleteSelectionEntriesAction.setEnabled(true);
	}
}

/**
 * Screen menu in the source type view, relying on the caller's removeAll. The first screen and
 * sub-screens cannot be deleted, and a new screen description is offered only when the screen does
 * not hang under a POS node.
 */
private void setModelForSourceTypeView(UIScreenNode node){
	add(this.copyScreen);
	add(this.pasteScreen);
	pasteScreen.setEnabled(checkPasteScreenAllowedOnScreenNode(node));
	add(deleteScreenDescription);
	if ((!node.isFirstScreen()) && (!node.isSubScreen())){
		deleteScreenDescription.setEnabled(true);
	}
	else{
		deleteScreenDescription.setEnabled(false);
	}
	if (!UIPosNodeImpl.class.isInstance(node.getParent())) {
		add(newScreenDescription);
	}
	
	add(explicitSave);
	explicitSave.setEnabled(isSaveEnabledForUIScreenNode(node));

	// Position among the parent's children drives moving up: index 0 disables it. Moving down is
	// enabled only when the persistent screen has a next screen.
	int nodenr=((AbstractUINode)node.getParent()).getIndex(node);
	
	add(upScreenAction);
	upScreenAction.setEnabled((nodenr>0)?true:false);
	UIScreenDescription next = ((UIScreenDescription)node.getUserObject()).getNextScreen(transactionObjectManager);
	add(downScreenAction);
	downScreenAction.setEnabled((next!=null)?true:false);
	
	
	add(separatorOne);
	
	//show localized pws
	add(localizedPreviews);
	

	add(separatorTwo);
	
	add(separatorThree);
	multiLanguageRename.setEnabled(true);
	add(multiLanguageRename);
	
}

/**
 * Tooltips are edited per locale through the submenu built in initLocalizedTooltipRename.
 */
private void setModelForToolTip(boolean alreadyDefined) {
	removeAll();
	add(this.localizedTooltipRenames);

}

private void setModelForUnknownReaction(boolean alreadyDefined) {
	removeAll();
	add(defineUnknownReactionAction);

}

/**
 * Setting the view rebuilds every action so they all receive it; setting the model alone leaves
 * the actions without a view.
 */
public void setView(EditorView theView)
{
	this.theView = theView;
	initActions();
}
}
