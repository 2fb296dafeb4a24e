/*
 * Presents one persistent UIRelationDescription as a node in the UI editor tree and acts as the
 * Context that tracks which case object type relations and source attribute descriptions are
 * selected beneath it. The first constructor creates a new description for a case object type
 * relation and uses an int type code to set its flags and to build some or all of the button,
 * list, input and additional list group children, plus, for some types, a detail sub screen. The
 * second constructor rebuilds the node from a stored description: it recreates the group nodes
 * that exist and walks the chain of detail screens. initContext, initRelations and initQuestions
 * refill the shared relation and attribute sets from persistence. delete tears down the sub
 * screen, the context entry, the groups, the children and the persistent links, in that order. The
 * tooltip is derived from the description's flags and from whether it has a detail screen.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.elements;

import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.Context;
import com.cr.compass.maintenance.uieditor.model.nodes.UIRootNode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIRelationAdditionalListGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIRelationButtonGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIRelationInputGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIRelationListGroupNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * UIRelationNode manages a UIRelationDescription and its groups and sub screens.
 * 
 */
public class UIRelationNode extends AbstractUIElementNode implements Context {
	/**
	 * Type codes for the first constructor. Its switch tests the literal numbers, not these names,
	 * so changing a value here does not change which branch runs; any code it does not list, such
	 * as 0 or 256, takes the default branch.
	 */
	public static int DEFAULT_WITH_SUBSCREEN = 0;
	public static int HIDDEN = 1;

	public static int INLINE = 2;
	public static int UNIFIER = 4;
	public static int DEFAULT_WITHOUT_SUBSCREEN = 8;
	public static int PSEUDO_INLINE_WITHOUT_SUBSCREEN = 16;
	public static int PSEUDO_INLINE_WITH_SUBSCREEN = 32;
	public static int RELATEDQUESTIONS_WITHOUT_SUBSCREEN = 64;
	public static int RELATEDQUESTIONS_WITH_SUBSCREEN = 128;
	public static int DEFAULT_WITHOUT_SUBSCREEN_ONLY_DELETE = 256;
	
	/**
	 * These values coincide with PSEUDO_INLINE_WITH_SUBSCREEN (32),
	 * RELATEDQUESTIONS_WITHOUT_SUBSCREEN (64) and RELATEDQUESTIONS_WITH_SUBSCREEN (128), so an int
	 * alone cannot tell a base type from a type code.
	 */
	public static int BASE_TYPE_INLINE = 32;
	public static int BASE_TYPE_PSEUDO = 64;
	public static int BASE_TYPE_DEFAULT = 128;

	/** Represents the open folder */
	private static ImageIcon OPEN_ICON = CP.getIcon(288);
	/**
	 * Installed on the cell renderer by customizeRenderer.
	 */
	private static ImageIcon CLOSED_ICON = CP.getIcon(288);

	private static final String INCONSISTENT_RELATION_DESCRIPTION = CP.getMaintenanceText(1002, 
			 16031, LanguageManager.getMainLocale());
	/**
	 * Each of these labels serves twice: the first constructor writes it as the description's
	 * name, and the tooltip builders append it as a line.
	 */
	private static final String DEFAULT_RELATION_WITH_SCREEN = CP.getMaintenanceText(1002, 
			  16032, LanguageManager.getMainLocale());
	private static final String DEFAULT_RELATION_WITHOUT_SCREEN = CP.getMaintenanceText(1002, 
			    16033, LanguageManager.getMainLocale());
	private static final String RELATEDQUESTIONS_RELATION_WITH_SCREEN = CP.getMaintenanceText(1002, 
			    16217, LanguageManager.getMainLocale());
	private static final String RELATEDQUESTIONS_RELATION_WITHOUT_SCREEN = CP.getMaintenanceText(1002, 
			    16216, LanguageManager.getMainLocale());
	private static final String HIDDEN_RELATION = CP.getMaintenanceText(1002, 
		 16034, LanguageManager.getMainLocale());
	private static final String INLINE_RELATION = CP.getMaintenanceText(1002,  
		16035, LanguageManager.getMainLocale());
	private static final String UNIFIER_RELATION = CP.getMaintenanceText(1002, 
			 16036, LanguageManager.getMainLocale());
	private static final String PSEUDO_INLINE_RELATION = CP.getMaintenanceText(1002,  
			16037, LanguageManager.getMainLocale());
	/**
	 * Unlike the other labels, the two pseudo inline labels are fixed literals. They become
	 * description names, tooltips and keys of allRelationTypes just as they are.
	 */
	private static final String PSEUDO_INLINE_RELATION_WITH_SUBSCREEN = "PseudoInlineWithSubScreen";
	private static final String PSEUDO_INLINE_RELATION_WITHOUT_SUBSCREEN = "PsuedoInlineWithoutSubscreen";

	/**
	 * First node of the detail screen chain. It stays null for the types that build no screen:
	 * inline, unifier, pseudo inline without screen, and both "without screen" variants.
	 * determineParentForSubScreenNode reads it from ancestor relation nodes.
	 */
	private UIScreenNode subScreenNode;
	/**
	 * Enclosing node. The code casts it to AbstractUINode, UIScreenNode or UIRelationNode, so it
	 * must be a screen node or another relation node.
	 */
	private Context contextNode;
	private UIGroupNode buttonGroupNode;
	private UIGroupNode listGroupNode;
	private UIGroupNode additionalListGroupNode;
	private UIGroupNode inputGroupNode;
	private SourceType sourceType;
	private CaseObjectTypeRelation caseObjectTypeRelation;
	/**
	 * Source description of the relation's target case object type under sourceType. initContext()
	 * reloads the relation sets from it.
	 */
	private SourceObjectDescription sourceObjectDescription;
	/**
	 * Rule kept by the add/remove methods, initQuestions and the loading constructor: selectable
	 * equals all minus selected.
	 */
	private Set<SourceAttributeDescription> allSourceAttributeDescriptions = new HashSet<SourceAttributeDescription>();
	private Set<SourceAttributeDescription> selectedSourceAttributeDescriptions = new HashSet<SourceAttributeDescription>();
	private Set<SourceAttributeDescription> selectableSourceAttributeDescriptions = new HashSet<SourceAttributeDescription>();
	/**
	 * After initRelations this holds only relations that are not selected. The two sets are
	 * therefore disjoint until addCaseObjectTypeRelation adds to selected alone.
	 */
	private Set<CaseObjectTypeRelation> allCaseObjectTypeRelations = new HashSet<CaseObjectTypeRelation>();
	private Set<CaseObjectTypeRelation> selectedCaseObjectTypeRelations = new HashSet<CaseObjectTypeRelation>();
	/**
	 * Code passed to the first constructor. A node loaded from a stored description keeps 0 unless
	 * setType is called.
	 */
	private int type;
	/**
	 * Maps each label string to its type code for getRelationType. If two labels were equal, the
	 * later put would overwrite the earlier one.
	 */
	private static Map<String, Integer> allRelationTypes = new HashMap<String, Integer>(7);

	static {
		allRelationTypes.put(CP.getMaintenanceText(1002,  
				 16032, LanguageManager.getMainLocale()), new Integer(DEFAULT_WITH_SUBSCREEN));
		allRelationTypes.put(CP.getMaintenanceText(1002,  
				 16033, LanguageManager.getMainLocale()), new Integer(DEFAULT_WITHOUT_SUBSCREEN));
		allRelationTypes.put(CP.getMaintenanceText(1002,  
				 16034, LanguageManager.getMainLocale()), new Integer(HIDDEN));
		allRelationTypes.put(CP.getMaintenanceText(1002,  
  				 16035, LanguageManager.getMainLocale()), new Integer(INLINE));
		allRelationTypes.put(PSEUDO_INLINE_RELATION_WITHOUT_SUBSCREEN , new Integer(PSEUDO_INLINE_WITHOUT_SUBSCREEN));
		allRelationTypes.put(PSEUDO_INLINE_RELATION_WITH_SUBSCREEN, new Integer(PSEUDO_INLINE_WITH_SUBSCREEN));
		allRelationTypes.put(CP.getMaintenanceText(1002,  
				   16036, LanguageManager.getMainLocale()), new Integer(UNIFIER));
		allRelationTypes.put(CP.getMaintenanceText(1002,  
				   16217, LanguageManager.getMainLocale()), new Integer(RELATEDQUESTIONS_WITH_SUBSCREEN));
		allRelationTypes.put(CP.getMaintenanceText(1002,  
				   16216, LanguageManager.getMainLocale()), new Integer(RELATEDQUESTIONS_WITHOUT_SUBSCREEN));
	}

	/**
	 * Creates a new relation node from a given relation.
	 * 
	 * @param caseObjectTypeRelation
	 *            the relation
	 * @param contextNode
	 *            the context for this relation node
	 * @param type
	 *            the type
	 */
	public UIRelationNode(CaseObjectTypeRelation caseObjectTypeRelation,
			Context contextNode, int type) {

		// The persistent description is created before any field is set. Every later
		// getUserObject() call in the constructor returns this new object.
		super((UIRelationDescription) getTransactionObjectManager()
				.createPersistentObject(POC.UIRELATIONDESCR));
		
		// The source type comes from the context. It must be set before sourceObjectDescription is
		// resolved, because that lookup is made under this source type.
		this.sourceType = contextNode.getSourceType();
		initMicroAttributes();
		initDefaults();
		
		UIRelationDescription relationDescription = (UIRelationDescription) getUserObject();
		this.caseObjectTypeRelation = caseObjectTypeRelation;
		// Follows the relation's LINKTO link to its target case object type, then asks that type
		// for its source description under sourceType.
		this.sourceObjectDescription = ((CaseObjectType) getTransactionObjectManager()
				.selectRelatedObject(caseObjectTypeRelation,
						PRC.CASEOBJTYREL_LINKTO_CASEOBJTY)).getSourceDescription(
				getTransactionObjectManager(), sourceType);
		this.contextNode = contextNode;
		this.type = type;
		relationDescription.setDetailRelation(getTransactionObjectManager(),
				caseObjectTypeRelation);
		// Fills allCaseObjectTypeRelations and selectedCaseObjectTypeRelations and writes the
		// context's source type onto the description.
		initContext(sourceObjectDescription, contextNode.getSourceType());
		// Example: type 32 names the description with the pseudo inline "with subscreen" label. It
		// sets visible and optional, builds only an input group, then attaches a new detail screen
		// under the nearest screen.
		switch (type) {
		case 2:
			relationDescription.setName(INLINE_RELATION, LanguageManager.getMainLocale());
			constructInlineRelationNode();		
			break;
		case 1:
			relationDescription.setName(HIDDEN_RELATION, LanguageManager.getMainLocale());
			constructHiddenRelationNode((AbstractUINode) contextNode);	
			break;	
		case 4:
			relationDescription.setName(UNIFIER_RELATION, LanguageManager.getMainLocale());
			constructUnifierRelationNode();	
			break;
		case 8:
			relationDescription.setName(DEFAULT_RELATION_WITHOUT_SCREEN, LanguageManager.getMainLocale());
			constructDefaultRelationNodeWithoutScreen();	
			break;	
		case 16:
			relationDescription.setName(PSEUDO_INLINE_RELATION_WITHOUT_SUBSCREEN, LanguageManager.getMainLocale());
			constructPseudoInlineRelationNodeWithoutScreen();
			break;	
		case 32:
			relationDescription.setName(PSEUDO_INLINE_RELATION_WITH_SUBSCREEN, LanguageManager.getMainLocale());
			constructPseudoInlineRelationNodeWithScreen((AbstractUINode) contextNode);
			break;
		case 64:
			relationDescription.setName(RELATEDQUESTIONS_RELATION_WITHOUT_SCREEN, LanguageManager.getMainLocale());
			constructRelatedQuestionsRelationNodeWithoutScreen();
			break;	
		case 128:
			relationDescription.setName(RELATEDQUESTIONS_RELATION_WITH_SCREEN, LanguageManager.getMainLocale());
			constructRelatedQuestionsRelationNodeWithScreen((AbstractUINode) contextNode);
			break;	
		default:
			relationDescription.setName(DEFAULT_RELATION_WITH_SCREEN, LanguageManager.getMainLocale());
			constructDefaultRelationNodeWithScreen((AbstractUINode) contextNode);
		}
		// Runs after the branch so author and date are stamped on the fully built description.
		updateAuthorAndDateInfo();
	}

	/**
	 * Loads an existing description. Unlike the first constructor, it neither calls initDefaults
	 * nor sets micro attributes, so the stored values stay as they are.
	 */
	public UIRelationNode(UIRelationDescription relationDescription,
			Context contextNode) {

		super(relationDescription);
		this.contextNode = contextNode;
		this.sourceType = relationDescription
				.getSourceType(getTransactionObjectManager());
		this.caseObjectTypeRelation = relationDescription
				.getDetailRelation(getTransactionObjectManager());
		this.allSourceAttributeDescriptions = new HashSet<SourceAttributeDescription>(
				relationDescription
						.getAllSourceAttributeDescriptions(getTransactionObjectManager()));
		this.selectedSourceAttributeDescriptions = new HashSet<SourceAttributeDescription>(
				relationDescription
						.getAcquiredSourceAttributeDescription(getTransactionObjectManager()));
		// Builds selectable as all minus selected. For example, all {A,B,C} with selected {B}
		// gives selectable {A,C}.
		for (SourceAttributeDescription attributeDescription : allSourceAttributeDescriptions) {
			if (!selectedSourceAttributeDescriptions.contains(attributeDescription)) {
				selectableSourceAttributeDescriptions.add(attributeDescription);
			}
		}
		this.sourceObjectDescription = ((CaseObjectType) getTransactionObjectManager()
				.selectRelatedObject(caseObjectTypeRelation,
						PRC.CASEOBJTYREL_LINKTO_CASEOBJTY)).getSourceDescription(
				getTransactionObjectManager(), sourceType);
		initContext(sourceObjectDescription, contextNode.getSourceType());

		UIGroupDescription buttonGroupDescription = relationDescription
				.getButtonGroup(getTransactionObjectManager());
		UIGroupDescription inputGroupDescription = relationDescription
				.getInputGroup(getTransactionObjectManager());
		UIGroupDescription listGroupDescription = relationDescription
				.getListGroup(getTransactionObjectManager());
		UIGroupDescription relAdditionalListGroupDescription = relationDescription
				.getAdditionalListGroup(getTransactionObjectManager());
		UIScreenDescription subScreenDescription = relationDescription
				.getDetailsScreen(getTransactionObjectManager());
		// Each group node is created only if the description links such a group. Tree order
		// follows the order of add calls: button, input, list, additional list.
		if (buttonGroupDescription != null) {
			buttonGroupNode = new UIRelationButtonGroupNode(
					relationDescription
							.getButtonGroup(getTransactionObjectManager()));
			// The source type's default button group is shared, so it is shown read-only. Any
			// other button group can be edited.
			if (buttonGroupDescription.equals(sourceType
					.getDefaultUIRelationButtonGroup(getTransactionObjectManager()))) {
				((UIRelationButtonGroupNode) buttonGroupNode).setEditable(false);
			} else {
				((UIRelationButtonGroupNode) buttonGroupNode).setEditable(true);
			}
			add(buttonGroupNode);
		}
		if (inputGroupDescription != null) {
			inputGroupNode = new UIRelationInputGroupNode(
					relationDescription
							.getInputGroup(getTransactionObjectManager()),
					(AbstractUINode) contextNode);
			add(inputGroupNode);
			// set the contextNode of the underlying Questionnodes to this
			// relationNode (the this-pointer)
			for (Enumeration e = inputGroupNode.children(); e
					.hasMoreElements();) {
				AbstractUINode node = (AbstractUINode) e.nextElement();
				if (node instanceof AbstractUIQuestionNode) {
					((AbstractUIQuestionNode) node).setContextNode(this);
				}
			}
		}
		if (listGroupDescription != null) {
			listGroupNode = new UIRelationListGroupNode(
					relationDescription
							.getListGroup(getTransactionObjectManager()));
			add(listGroupNode);
		}
		if (relAdditionalListGroupDescription != null) {
			additionalListGroupNode = new UIRelationAdditionalListGroupNode(
					relationDescription
							.getAdditionalListGroup(getTransactionObjectManager()));
			add(additionalListGroupNode);
		}
		// Detail screens hang under the context screen, or, for a nested relation, under the
		// screen returned by the context relation's getScreen().
		if (subScreenDescription != null) {
			if (contextNode instanceof UIScreenNode) {
				initDetailScreen(subScreenDescription, (UIScreenNode) contextNode, relationDescription);
				
			} else {
				initDetailScreen(subScreenDescription, 
						((UIRelationNode) contextNode).getScreen(), relationDescription);
				
			}
		}
		
		// Runs last because the tooltip reads the detail screen and the detail relation set above.
		setUpToolTipText();		
	}
	
	
	/**
	 * Adds a relation to the selected relations.
	 * 
	 * @param caseObjectTypeRelation
	 *            the relation to add
	 */
	@Override
	public void addCaseObjectTypeRelation(
			CaseObjectTypeRelation caseObjectTypeRelation) {

		// Adds only to the selected set. Unlike addSourceAttributeDescription, it leaves the "all"
		// set unchanged until initRelations recomputes both sets.
		selectedCaseObjectTypeRelations.add(caseObjectTypeRelation);
	}

	/**
	 * Selects a source attribute description.
	 * 
	 * @param sourceAttributeDescription
	 *            the description to select
	 */
	@Override
	public void addSourceAttributeDescription(
			SourceAttributeDescription sourceAttributeDescription) {

		// Moves the description from selectable to selected so that both sets keep the invariant.
		selectedSourceAttributeDescriptions.add(sourceAttributeDescription);
		selectableSourceAttributeDescriptions.remove(sourceAttributeDescription);
	}
	
	
	/**
	 * Selects a source attribute description.
	 * 
	 * @param sourceAttributeTypeDescription
	 *            the description to select
	 */
	public void addSourceAttributeTypeDescription(
			SourceAttributeDescription sourceAttributeTypeDescription) {

		// Behaves the same as addSourceAttributeDescription: the description moves from selectable
		// to selected.
		selectedSourceAttributeDescriptions.add(sourceAttributeTypeDescription);
		selectableSourceAttributeDescriptions.remove(sourceAttributeTypeDescription);
	}
	

	/**
	 * Clears all relations.
	 */
	public void clearCaseObjectTypeRelations() {

		// Empties only allCaseObjectTypeRelations. The selected set stays as it is.
		this.allCaseObjectTypeRelations.clear();
	}
	
	/**
	 * Visible relation with all four groups. The additional list group is the only difference from
	 * constructDefaultRelationNodeWithoutScreen.
	 */
	private void constructRelatedQuestionsRelationNodeWithoutScreen() {
		UIRelationDescription relationDescription =
			(UIRelationDescription) getUserObject();

		CaseObjectType caseObjectTypePseudo = initMicroAttributes(
				relationDescription, true, false, false, false, false, 0);
		
		createGroups(relationDescription,
			caseObjectTypePseudo, true, true, true, true);
		
	}		
	
	//own type without subscreen
	private void constructDefaultRelationNodeWithoutScreen() {
		// Visible relation with button, list and input groups, and no detail screen.
		UIRelationDescription relationDescription =
			(UIRelationDescription) getUserObject();

		CaseObjectType caseObjectTypePseudo = initMicroAttributes(
				relationDescription, true, false, false, false, false, 0);
		
		createGroups(relationDescription,
				caseObjectTypePseudo, true, true, true, false);
		
	}		
	//special type to be able to switch to "only delete"
	private void constructDefaultRelationNodeWithoutScreenOnlyDelete() {
		// Sets the delete-only flag and builds only button and list groups, with no input group.
		UIRelationDescription relationDescription =
			(UIRelationDescription) getUserObject();

		CaseObjectType caseObjectTypePseudo = initMicroAttributes(
				relationDescription, true, false, false, false, true, 0);
		
		createGroups(relationDescription,
				caseObjectTypePseudo, true, true, false, false);
		
	}		
	
	/**
	 * Like constructDefaultRelationNodeWithScreen, but also builds the additional list group. The
	 * detail screen is created and attached before the groups.
	 */
	private void constructRelatedQuestionsRelationNodeWithScreen(AbstractUINode contextNode) {
		UIRelationDescription relationDescription =
			(UIRelationDescription) getUserObject();

		CaseObjectType caseObjectTypePseudo = initMicroAttributes(
				relationDescription, true, false, false, false, false, 0);
		subScreenNode =
			new UIScreenNode(createDetailScreen(
					caseObjectTypePseudo,
					relationDescription,
					relationDescription.getSourceType(getTransactionObjectManager())));
		subScreenNode.updateAuthorAndDateInfo();				
		subScreenNode.addAsSubScreen(determineParentForSubScreenNode(contextNode));
		//create the groups and all children on them
		createGroups(relationDescription,
			caseObjectTypePseudo, true, true, true, true);		//additional list group is from the 4th position
	}		
	
	/**
	 * Visible relation with a detail screen linked on the description. Screen first, then button,
	 * list and input groups.
	 */
	private void constructDefaultRelationNodeWithScreen(AbstractUINode contextNode) {
		UIRelationDescription relationDescription =
			(UIRelationDescription) getUserObject();

		CaseObjectType caseObjectTypePseudo = initMicroAttributes(
				relationDescription, true, false, false, false, false, 0);
		subScreenNode =
			new UIScreenNode(createDetailScreen(
					caseObjectTypePseudo,
					relationDescription,
					relationDescription.getSourceType(getTransactionObjectManager())));
		subScreenNode.updateAuthorAndDateInfo();				
		subScreenNode.addAsSubScreen(determineParentForSubScreenNode(contextNode));
		//create the groups and all children on them
		createGroups(relationDescription,
			caseObjectTypePseudo, true, true, true, false);		
	}		
	
	/**
	 * Hidden relation: visible is false and no groups are built. The node contributes only a
	 * detail screen, attached under the nearest screen.
	 */
	private void constructHiddenRelationNode(AbstractUINode contextNode) {
		//tooltip
		cellRenderer.setToolTipText(HIDDEN_RELATION);
		//create subscreennode with a new detailscreen
		UIRelationDescription relationDescription =
			(UIRelationDescription) getUserObject();		

		CaseObjectType caseObjectTypePseudo = initMicroAttributes(
				relationDescription, false, false, false, false, false, 0);
		subScreenNode =
			new UIScreenNode(createDetailScreen(
					caseObjectTypePseudo,
					relationDescription,
					relationDescription.getSourceType(getTransactionObjectManager())));
		subScreenNode.updateAuthorAndDateInfo();		
		subScreenNode.addAsSubScreen(determineParentForSubScreenNode(contextNode));
	}
	
	/**
	 * Inline relation: only the input group is built, and there is no detail screen.
	 */
	private void constructInlineRelationNode() {
		cellRenderer.setToolTipText(INLINE_RELATION);

		//create the groups and all children on them
		UIRelationDescription relationDescription =
			(UIRelationDescription) getUserObject();
		CaseObjectType caseObjectTypePseudo = initMicroAttributes(
				relationDescription, true, false, false, true, false, 0);

		createGroups(relationDescription,
			caseObjectTypePseudo, false, false, true, false);

	}
	
	/**
	 * Pseudo inline sets optionalRelation rather than inline. It builds the input group only and
	 * no detail screen.
	 */
	private void constructPseudoInlineRelationNodeWithoutScreen()
	{
		cellRenderer.setToolTipText(PSEUDO_INLINE_RELATION_WITHOUT_SUBSCREEN);
		
		//create the groups and all children on them
		UIRelationDescription relationDescription =
			(UIRelationDescription) getUserObject();
		
		CaseObjectType caseObjectTypePseudo = initMicroAttributes(
			relationDescription, true, false, true, false, false, 0);
		
		createGroups(relationDescription,
			caseObjectTypePseudo, false, false, true, false);
	}
	
	/**
	 * Unlike the default-with-screen path, the input group is built before the detail screen is
	 * created and attached.
	 */
	private void constructPseudoInlineRelationNodeWithScreen(AbstractUINode contextNode) {
		cellRenderer.setToolTipText(PSEUDO_INLINE_RELATION_WITH_SUBSCREEN);
	
		//create the groups and all children on them
		UIRelationDescription relationDescription =
			(UIRelationDescription) getUserObject();
			
		CaseObjectType caseObjectTypePseudo = initMicroAttributes(
			relationDescription, true, false, true, false, false, 0);
		createGroups(relationDescription,
			caseObjectTypePseudo, false, false, true, false);
		
		subScreenNode =
			new UIScreenNode(createDetailScreen(
					caseObjectTypePseudo,
					relationDescription,
					relationDescription.getSourceType(getTransactionObjectManager())));
		subScreenNode.updateAuthorAndDateInfo();
		subScreenNode.addAsSubScreen(determineParentForSubScreenNode(contextNode));								
	} 	
	
	
	/**
	 * Unifier relation: only the list group is built, with the unifier flag set.
	 */
	private void constructUnifierRelationNode() {
		
		cellRenderer.setToolTipText(UNIFIER_RELATION);
		
		//create the groups and all children on them
		UIRelationDescription relationDescription =
			(UIRelationDescription) getUserObject();
		CaseObjectType caseObjectTypePseudo = initMicroAttributes(
				relationDescription, true, true, false, false, false, 0);
		createGroups(relationDescription,
			caseObjectTypePseudo, false, true, false, false);
		
	}

	/**
	 * Checks whether the relation is contained in the node
	 * 
	 * @param caseObjectTypeRelation
	 *            the relation to check
	 * @return true, if the relation is contained, otherwise false
	 */
	@Override
	public boolean containsCaseObjectTypeRelation(
			CaseObjectTypeRelation caseObjectTypeRelation) {

		// Checks only allCaseObjectTypeRelations. Because initRelations leaves selected relations
		// out of that set, a selected relation returns false here.
		return allCaseObjectTypeRelations.contains(caseObjectTypeRelation);
	}

	/**
	 * Creates the details screen for the given relation description.
	 * 
	 * @return the details screen
	 */
	private UIScreenDescription createDetailScreen(
			CaseObjectType caseObjectTypePseudo,
		UIRelationDescription uiRelationDescription, SourceType sourceType) {

		// Creates a persistent screen, binds it to the given case object type and source type, and
		// links it as the description's detail screen. Callers wrap the result in a UIScreenNode.
		UIScreenDescription detailsScreen =
			(UIScreenDescription) getTransactionObjectManager()
				.createPersistentObject(POC.UISCREENDESCR);
		detailsScreen.setSourceObjectDescription(getTransactionObjectManager(),
			caseObjectTypePseudo,
			sourceType);
		uiRelationDescription.setDetailScreen(getTransactionObjectManager(),
			detailsScreen);
		return detailsScreen;
	}

	/**
	 * Group children are added in a fixed order: button, list, input, additional list. The button
	 * and input groups also receive createAdditionalListGroup so that they know whether an
	 * additional list group is present.
	 */
	private void createGroups(UIRelationDescription relation,
		CaseObjectType caseObjectTypePseudo,
		boolean createButtonGroup, 	//created if true
		boolean createListGroup, 	//created if true
		boolean createInputGroup, 	//created if true
		boolean createAdditionalListGroup) 	//created if true
	{
		if (createButtonGroup) {			
			//create the button group
			if (createInputGroup) {
				buttonGroupNode =
					new UIRelationButtonGroupNode(this, true, createAdditionalListGroup);
			} else {
				buttonGroupNode = new UIRelationButtonGroupNode(this, true, createAdditionalListGroup);
			}
			add(buttonGroupNode);
			buttonGroupNode.updateAuthorAndDateInfo();
		}
		if (createListGroup) {
			//create the list group
			listGroupNode =
				new UIRelationListGroupNode(
					relation,
					caseObjectTypePseudo,
					this);
			add(listGroupNode);
			listGroupNode.updateAuthorAndDateInfo();
		}
		if (createInputGroup) {
			//create the input group		
			inputGroupNode =
				new UIRelationInputGroupNode(
					relation,
					caseObjectTypePseudo,
					this,createAdditionalListGroup);
			add(inputGroupNode);
			inputGroupNode.updateAuthorAndDateInfo();
			
		}	
		if (createAdditionalListGroup) {
			//create the additional list group
			additionalListGroupNode =
				new UIRelationAdditionalListGroupNode(
					relation,
					caseObjectTypePseudo,
					this);
			add(additionalListGroupNode);
			additionalListGroupNode.updateAuthorAndDateInfo();
		}		
	}

	/**
	 * Customize the cell-renderer.
	 */
	@Override
	public void customizeRenderer() {

		// Relation nodes show their own folder icons in place of the renderer's defaults.
		cellRenderer.setOpenIcon(OPEN_ICON);
		cellRenderer.setClosedIcon(CLOSED_ICON);
	}

	/**
	 * Deletes the relation node, its sub screen, its groups and all its
	 * children.
	 */
	@Override
	public void delete() {
		// The sub screen is deleted first. The relation is then dropped from the context's
		// selected set, and the context recomputes its lists so it can offer the relation again.
		if (subScreenNode != null) {
			subScreenNode.delete();
		}
		contextNode.removeCaseObjectTypeRelation(caseObjectTypeRelation);											
		contextNode.initContext();		
		
		// delete all children
		deleteGroups();
		deleteChildren();
		deleteRelations();
		deleteContext((UIRelationDescription) getUserObject());
		// delete this one
		super.delete();

	}

	/**
	 * Delete all children.
	 */
	private void deleteChildren() {
		// UILayoutNode children are left out of the deletion loop.
		Vector children = this.children;
		// reversed order to avoid index confusion
		for (int i = children.size() - 1; i >= 0; i--) {
			AbstractUINode node = (AbstractUINode) children.get(i);
			if (!(node instanceof UILayoutNode)) {
				node.delete();
			}
		}		
	}

	/**
	 * Deletes the relations of the UIRelationDescription.
	 * 
	 * @param obj
	 *            the DBObject to modify
	 */
	@Override
	public void deleteContext(Persistent obj) {

		// Removes the description's source type and detail relation links, each only if it is
		// present, so the call also works on a partly built description.
		UIRelationDescription desc = (UIRelationDescription) obj;
		// delete relation <relation> hasSrcTy <type>
		if (desc.getSourceType(getTransactionObjectManager()) != null) {
			getTransactionObjectManager().deletePersistentRelation(desc,
					PRC.UIRELATIONDESCR_HAS_SRCTY,
					((UIRelationDescription) obj)
							.getSourceType(getTransactionObjectManager()));
		}
		// delete relation <relation> hasRelation <relation>
		if (desc.getDetailRelation(getTransactionObjectManager()) != null) {
			CaseObjectTypeRelation r = desc
					.getDetailRelation(getTransactionObjectManager());
			getTransactionObjectManager().deletePersistentRelation(desc,
					PRC.UIRELATIONDESCR_HAS_CASEOBJTYREL, r);
		}
	}

	/**
	 * Delete all groups and their relations.
	 */
	private void deleteGroups() {
		// Covers only the groups held in node fields. For each one it unlinks the stored group
		// from the description, then deletes the group node.
		UIRelationDescription desc = (UIRelationDescription) getUserObject();

		if (buttonGroupNode != null) {
			getTransactionObjectManager().deletePersistentRelation(desc,
					PRC.UIRELATIONDESCR_HASBUTTON_UIGROUPDESCR,
					(Persistent) buttonGroupNode.getUserObject());
			buttonGroupNode.delete();
		}
		if (listGroupNode != null) {
			getTransactionObjectManager().deletePersistentRelation(desc,
					PRC.UIRELATIONDESCR_HASLIST_UIGROUPDESCR,
					(Persistent) listGroupNode.getUserObject());
			listGroupNode.delete();
		}
		if (additionalListGroupNode != null) {
			getTransactionObjectManager().deletePersistentRelation(desc,
					PRC.UIRELATIONDESCR_HASADDITIONALLIST_UIGROUPDESCR,
					(Persistent) additionalListGroupNode.getUserObject());
			additionalListGroupNode.delete();
		}
		if (inputGroupNode != null) {
			getTransactionObjectManager().deletePersistentRelation(desc,
					PRC.UIRELATIONDESCR_HASINPUT_UIGROUPDESCR,
					(Persistent) inputGroupNode.getUserObject());
			inputGroupNode.delete();
		}
	}

	/**
	 * Delete all relations.
	 */
	private void deleteRelations() {
		// Reads each link from the persistent description itself rather than from the node fields.
		// It therefore also removes links with no node field, and the detail screen link, which
		// deleteGroups does not touch.
		UIRelationDescription desc = (UIRelationDescription) getUserObject();

		if (desc.getButtonGroup(getTransactionObjectManager()) != null) {
			getTransactionObjectManager().deletePersistentRelation(desc,
					PRC.UIRELATIONDESCR_HASBUTTON_UIGROUPDESCR,
					desc.getButtonGroup(getTransactionObjectManager()));
		}
		if (desc.getInputGroup(getTransactionObjectManager()) != null) {
			getTransactionObjectManager().deletePersistentRelation(desc,
					PRC.UIRELATIONDESCR_HASINPUT_UIGROUPDESCR,
					desc.getInputGroup(getTransactionObjectManager()));
		}
		if (desc.getListGroup(getTransactionObjectManager()) != null) {
			getTransactionObjectManager().deletePersistentRelation(desc,
					PRC.UIRELATIONDESCR_HASLIST_UIGROUPDESCR,
					desc.getListGroup(getTransactionObjectManager()));
		}
		if (desc.getAdditionalListGroup(getTransactionObjectManager()) != null) {
			getTransactionObjectManager().deletePersistentRelation(desc,
					PRC.UIRELATIONDESCR_HASADDITIONALLIST_UIGROUPDESCR,
					desc.getAdditionalListGroup(getTransactionObjectManager()));
		}

		if (desc.getDetailsScreen(getTransactionObjectManager()) != null) {
			getTransactionObjectManager().deletePersistentRelation(desc,
					PRC.UIRELATIONDESCR_HASDETAIL_UISCREENDESCR,
					desc.getDetailsScreen(getTransactionObjectManager()));
		}
	}

	/**
	 * Determine the parent for the subscreen node.
	 * 
	 * @param contextNode
	 *            the node to look for
	 * @return the correct parent
	 */
	private UIScreenNode determineParentForSubScreenNode(AbstractUINode contextNode) {
		// Walks up the context chain until it reaches a screen node or a relation node that owns a
		// sub screen. Example: a relation with no screen inside relation B, where B owns screen S,
		// returns S. Every context along the way must be a UIScreenNode or a UIRelationNode, or
		// the cast fails.
		if (contextNode instanceof UIScreenNode) {
			return (UIScreenNode) contextNode;
		}
		if (((UIRelationNode) contextNode).getSubScreenNode() != null) {
			return ((UIRelationNode) contextNode).getSubScreenNode();
		}
		return determineParentForSubScreenNode(((UIRelationNode) contextNode)
				.getContext());
	}
	
	/**
	 * Returns all relations.
	 * 
	 * @return the relations
	 */
	@Override
	public Set<CaseObjectTypeRelation> getAllCaseObjectTypeRelations() {

		// Returns the live set, not a copy, so changes made by callers alter this node's state.
		return allCaseObjectTypeRelations;
	}
	
	/**
	 * Returns all source attribute descriptions.
	 * 
	 * @return the source attribute descriptions
	 */
	@Override
	public Set<SourceAttributeDescription> getAllSourceAttributeDescriptions() {

		return allSourceAttributeDescriptions;
	}
	
	
	/**
	 * Returns the underlying UIRelationDescription.
	 * 
	 * @return the decorated UIRelationDescription
	 */
	public UIRelationDescription getPersistentRelation() {

		return (UIRelationDescription) getUserObject();
	}
	
	
	/**
	 * The argument must be one of the label strings put in the static block. Any other string
	 * yields null, which fails to unbox with a NullPointerException.
	 */
	public static int getRelationType(String type) {
		return allRelationTypes.get(type);
	}
	
	
	/**
	 * Returns all unselected source attribute descriptions.
	 * 
	 * @return unselected source attribute descriptions
	 */
	@Override
	public Set<SourceAttributeDescription> getSelectableSourceAttributeDescriptions() {

		return selectableSourceAttributeDescriptions;
	}
	
	/**
	 * Returns all selected relations.
	 * 
	 * @return the selected relations
	 */
	@Override
	public Set<CaseObjectTypeRelation> getSelectedCaseObjectTypeRelations() {

		return this.selectedCaseObjectTypeRelations;
	}
	
	/**
	 * Returns all selected source attribute descriptions.
	 * 
	 * @return the selected source attribute descriptions
	 */
	@Override
	public Set<SourceAttributeDescription> getSelectedSourceAttributeDescriptions() {

		return selectedSourceAttributeDescriptions;
	}
	
	/**
	 * Returns the SourceObjectDescription for this UIPart.
	 * 
	 * @return the source object description
	 */
	@Override
	public SourceObjectDescription getSourceObjectDescription() {

		return sourceObjectDescription;
	}
	
	/**
	 * Returns the SourceType for this UIPart.
	 * 
	 * @return the source type
	 */
	@Override
	public SourceType getSourceType() {

		return sourceType;
	}
	
	/**
	 * Returns the subScreenNode.
	 * 
	 * @return the subScreenNode
	 */
	public UIScreenNode getSubScreenNode() {

		return subScreenNode;
	}	
	
	/**
	 * Returns the type.
	 * 
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * Initialize the default context. 
	 */
	@Override
	public void initContext() {
		// Called on the context by a child's delete() so that the context recomputes its relation
		// sets from its stored description and source type.
		initContext(sourceObjectDescription, sourceType);
	}
	
	/**
	 * Initialize the context (the selected and all known relations) via
	 * passed parameter. 
	 * 
	 * @param aSourceObjectDescription the source object description
	 * @param type the source type
	 */
	@Override
	public void initContext(SourceObjectDescription aSourceObjectDescription,
			SourceType type) {
		// Throws if the description is null. A null type keeps the current sourceType on the node
		// and the description, but initRelations still receives the null.
		CaseObjectType obj = aSourceObjectDescription.getCaseObjectType(getTransactionObjectManager());										
		UIRelationDescription relationDescription = (UIRelationDescription) getUserObject();
		if (type != null) {
			this.sourceType = type;
			relationDescription.setSourceType(getTransactionObjectManager(), type);
		}
		initRelations(obj, type);				
	}	

	/**
	 * Init the default values for this relation.
	 */
	public void initDefaults() {
		// Fixed layout values applied only to newly created nodes. Loaded nodes keep their stored
		// values.
		setXPos(1);
		setYPos(1);
		setAlignment(1);
		setFillStrategy(3);
	}

	/**
	 * Creates the sub screen and all screens following it.
	 */
	private void initDetailScreen(UIScreenDescription subScreenDescription,
			UIScreenNode contextNode, UIRelationDescription relation) {

		// Creates a node for the first detail screen and for each screen reached through
		// getNextScreen. All of them are attached as sub screens of the same contextNode, and only
		// the first is stored in subScreenNode.
		UIScreenDescription nextScreenDescription = subScreenDescription;

		// Wraps the chain in a list in the shared HTML buffer. Each UIScreenNode is constructed
		// between its <LI> and </LI>, so any markup that constructor writes lands inside that
		// item. A chain of two screens gives <UL><LI>…</LI><LI>…</LI></UL>.
		UIRootNode.htmlScreenStructure += "<UL>";

		UIRootNode.htmlScreenStructure += "<LI>";
		UIScreenNode firstSubScreenNode = new UIScreenNode(
				nextScreenDescription);
		UIRootNode.htmlScreenStructure += "</LI>";
		subScreenNode = firstSubScreenNode;
		firstSubScreenNode.addAsSubScreen(contextNode);

		CaseObjectTypeRelation detailRelation = relation
				.getDetailRelation(getTransactionObjectManager());
		// The containment check keeps the detail relation from being added to the context screen
		// more than once.
		if (!contextNode.containsCaseObjectTypeRelation(detailRelation)) {
			contextNode.addCaseObjectTypeRelation(detailRelation);
		}

		nextScreenDescription = nextScreenDescription
				.getNextScreen(getTransactionObjectManager());

		while (nextScreenDescription != null) {

			UIRootNode.htmlScreenStructure += "<LI>";
			UIScreenNode additionalSubScreenNode = new UIScreenNode(
					nextScreenDescription);
			UIRootNode.htmlScreenStructure += "</LI>";
			additionalSubScreenNode.addAsSubScreen(contextNode);

			if (!contextNode.containsCaseObjectTypeRelation(detailRelation)) {
				contextNode.addCaseObjectTypeRelation(detailRelation);
			}

			nextScreenDescription = nextScreenDescription
					.getNextScreen(getTransactionObjectManager());
		}
		UIRootNode.htmlScreenStructure += "</UL>";
	}

	
	//sets the micro attributes of the description and returns the target
	//case object type of the relation
	private CaseObjectType initMicroAttributes(
			UIRelationDescription relationDescription, 
			boolean visible, boolean unifier, boolean optionalRelation, boolean inline, boolean onlyDelete, int displayOfRelatedQuestion) {

			// Writes six flags onto the description, runs the inherited micro attribute setup, and
			// re-links the detail relation. Callers use the returned target ("to") case object
			// type to build groups and screens. Every caller in this class passes 0 for
			// displayOfRelatedQuestion.
			relationDescription.setVisible(visible);
			relationDescription.setUnifier(unifier);				
			relationDescription.setOptionalRelation(optionalRelation);
			relationDescription.setInline(inline);
			relationDescription.setDeleteOnly(onlyDelete);
			relationDescription.setDisplayOfRelatedQuestion(displayOfRelatedQuestion);
			
			super.initMicroAttributes();
			getPersistentRelation().setDetailRelation(getTransactionObjectManager(),
					caseObjectTypeRelation);
			return caseObjectTypeRelation
				.getCaseObjectTypeTo(getTransactionObjectManager());
		}
	
	
	@Override
	public void initQuestions() {
		// Replaces the three attribute sets with new objects loaded from the description. Sets
		// returned earlier by the getters no longer reflect this node afterwards.
		UIRelationDescription relationDescription = (UIRelationDescription) getUserObject();
		TransactionObjectManager todm = getTransactionObjectManager();
		allSourceAttributeDescriptions = new HashSet<SourceAttributeDescription>(
					relationDescription.getAllSourceAttributeDescriptions(todm));
		
		selectedSourceAttributeDescriptions = new HashSet<SourceAttributeDescription>(
					relationDescription.getAcquiredSourceAttributeDescription(todm));
		if (selectedSourceAttributeDescriptions == null)
			selectedSourceAttributeDescriptions = new HashSet<SourceAttributeDescription>(23);
		selectableSourceAttributeDescriptions = new HashSet<SourceAttributeDescription>(23);
		for (SourceAttributeDescription desc : allSourceAttributeDescriptions) {	
			if (!selectedSourceAttributeDescriptions.contains(desc)) {
				selectableSourceAttributeDescriptions.add(desc);
			}
		}
	}
	
	/**
	 * Example: the source description offers {R1,R2,R3} and the owning group has acquired {R2};
	 * the result is selected {R2} and all {R1,R3}.
	 */
	private void initRelations(CaseObjectType obj, SourceType type) {
		// The sets are cleared in place, so a set passed to setAllCaseObjectTypeRelations or
		// setSelectedCaseObjectTypeRelations is emptied here as well.
		allCaseObjectTypeRelations.clear();
		selectedCaseObjectTypeRelations.clear();
		
		SourceObjectDescription ad = obj.getSourceDescription(
				getTransactionObjectManager(), type);
		Iterator it = UIRelationDescription.getAllCaseObjectTypeRelations			
		(
				getTransactionObjectManager(), ad).iterator();		
		
		// If no group holds this relation yet, the main group of the
		// screen is used instead.
		UIGroupDescription buttonGroupDescription = (UIGroupDescription) getTransactionObjectManager()
				.selectRelatedObject(getPersistentRelation(),
						PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, PartnerFrom.singleton());
		// The context must be a UIScreenNode or an AbstractUIElementNode, because the fallback
		// reaches the screen's main group through one of them.
		if (buttonGroupDescription == null) {
			if (contextNode instanceof UIScreenNode) {
				buttonGroupDescription = ((UIScreenNode) contextNode)
						.getMainUIGroupNode().getPersistentGroup();
			} else {
				buttonGroupDescription = ((AbstractUIElementNode) contextNode)
						.getScreen().getMainUIGroupNode().getPersistentGroup();
			}
		}
		
		// Relations already acquired by the owning group count as selected. They must be collected
		// before the loop below so that it can skip them.
		Iterator acquiredRels = UIRelationDescription
				.getAcquiredCaseObjectTypeRelations(getTransactionObjectManager(),
						buttonGroupDescription);
		while (acquiredRels.hasNext()) {
			((Set) selectedCaseObjectTypeRelations).add(acquiredRels.next());
		}
		
		while (it.hasNext()) {
			CaseObjectTypeRelation rel = (CaseObjectTypeRelation) it.next();
			if (!selectedCaseObjectTypeRelations.contains(rel)) {
				allCaseObjectTypeRelations.add(rel);
			}
		}
	}

	/**
	 * Removes a relation from the selected relations.
	 * 
	 * @param caseObjectTypeRelation
	 *            the relation to remove
	 */
	@Override
	public void removeCaseObjectTypeRelation(
			CaseObjectTypeRelation caseObjectTypeRelation) {
		// Removes only from the selected set. The relation reappears in allCaseObjectTypeRelations
		// only after initRelations runs again.
		selectedCaseObjectTypeRelations.remove(caseObjectTypeRelation);
	}
	
	
	/**
	 * Deselects a source attribute description.
	 * 
	 * @param tagDescription
	 *            the description to deselect
	 */
	@Override
	public void removeSourceAttributeDescription(
			SourceAttributeDescription tagDescription) {

		// Reverses addSourceAttributeDescription by moving the description from selected back to
		// selectable.
		selectedSourceAttributeDescriptions.remove(tagDescription);
		selectableSourceAttributeDescriptions.add(tagDescription);
	}
	
	
	/**
	 * Sets all relations.
	 * 
	 * @param allCaseObjectTypeRelations
	 *            the relations
	 */
	public void setAllCaseObjectTypeRelations(
			Set<CaseObjectTypeRelation> allCaseObjectTypeRelations) {

		// Stores the given set itself, so the caller and this node share one set from then on.
		this.allCaseObjectTypeRelations = allCaseObjectTypeRelations;
	}
	
	
	/**
	 * Sets all selected relations.
	 * 
	 * @param selectedCaseObjectTypeRelations
	 *            the selected relations
	 */
	public void setSelectedCaseObjectTypeRelations(
			Set<CaseObjectTypeRelation> selectedCaseObjectTypeRelations) {

		// Stores the given set itself. Later calls to add, remove and initRelations modify the
		// caller's set.
		this.selectedCaseObjectTypeRelations = selectedCaseObjectTypeRelations;
	}
	
	
	/**
	 * Sets the SourceObjectDescription for this UIPart.
	 * 
	 * @param sourceObjectDescription
	 *            the source object description to set
	 */
	@Override
	public void setSourceObjectDescription(
			SourceObjectDescription sourceObjectDescription) {

		this.sourceObjectDescription = sourceObjectDescription;
	}
	
	/**
	 * Sets the sourceType.
	 * 
	 * @param sourceType the source type to set
	 */
	@Override
	public void setSourceType(SourceType sourceType) {

		this.sourceType = sourceType;
	}
	
	
	/**
	 * Sets the subScreenNode.
	 * 
	 * @param subScreenNode
	 *            the subScreenNode to set
	 */
	public void setSubScreenNode(UIScreenNode subScreenNode) {

		this.subScreenNode = subScreenNode;
	}	
	
	
	/**
	 * Starts from the description's name and appends one label line per flag. Example: inline and
	 * visible gives name plus the inline label. Visible with no other flag gives name plus the
	 * default-without-screen label. A visible delete-only relation gets no label line.
	 */
	private String setToolTipTextForRelationWithoutSubScreen(UIRelationDescription relDescr)
	{
		String toolTiptext = relDescr.getName(LanguageManager.getMainLocale());
		
		if (relDescr.isOptionalRelation() == false && 
				relDescr.isVisible() && 
				relDescr.isUnifier() == false &&
				relDescr.isInline() == false &&
				relDescr.isDeleteOnly() == false)
		{
			toolTiptext += "\n" + DEFAULT_RELATION_WITHOUT_SCREEN;
		
		}
		
		if (relDescr.isInline())
		{
			toolTiptext += "\n" + INLINE_RELATION;
		}
		if (relDescr.isUnifier())
		{
			toolTiptext += "\n" + UNIFIER_RELATION;
		}
		if (relDescr.isVisible() == false)
		{
			toolTiptext += "\n" + HIDDEN_RELATION;
		}
		if (relDescr.isOptionalRelation())
		{
			toolTiptext += "\n" + PSEUDO_INLINE_RELATION;
		}
		
		return toolTiptext;
	}
	
	/**
	 * Uses the relation's own name when the description has no name in the main locale. It then
	 * appends exactly one label, in this priority: optional, then visible, otherwise hidden.
	 */
	private String setToolTipTextForRelationWithSubscreen(UIRelationDescription relDescr)
	{
		String toolTiptext;
		
		if (relDescr.getName(LanguageManager.getMainLocale()) == null)
			toolTiptext = caseObjectTypeRelation.getName(LanguageManager.getMainLocale());
		else toolTiptext = relDescr.getName(LanguageManager.getMainLocale());
		
		if (relDescr.isOptionalRelation())
			toolTiptext += "\n" + PSEUDO_INLINE_RELATION +  " " + CP.getText(5364);
		else if (relDescr.isVisible()) 
				toolTiptext += "\n" + DEFAULT_RELATION_WITH_SCREEN;
		else toolTiptext += "\n" + HIDDEN_RELATION;
		
		return toolTiptext;
	}
	
	/**
	 * Sets the type.
	 * 
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {

		this.type = type;
	}
	
	/**
	 * The variant is chosen by whether a detail screen is linked. The result always ends with the
	 * detail relation's name and the string the CP call returns for it, so the description must
	 * have a detail relation.
	 */
	public void setUpToolTipText()
	{
		//Set the ToolTipText
		UIRelationDescription relationDescription = getPersistentRelation();
		if (relationDescription != null)
		{
			String tooltip = INCONSISTENT_RELATION_DESCRIPTION;
			if (relationDescription.getDetailsScreen(getTransactionObjectManager())!= null)
			{
				tooltip = setToolTipTextForRelationWithSubscreen(relationDescription);
			}
			else 
				tooltip = setToolTipTextForRelationWithoutSubScreen(relationDescription);				
			
			tooltip += "\n" + relationDescription.getDetailRelation(getTransactionObjectManager()).getName();
			tooltip += (CP.getAuthorAndDateAndId(getPersistentRelation().getDetailRelation(getTransactionObjectManager())));			
			cellRenderer.setToolTipText(tooltip);
		}
	}
}
