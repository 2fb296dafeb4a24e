/*
 * Edits one abstraction rule (attribute, object or relation kind) inside a private
 * TransactionObjectManager transaction and mirrors it in a TabbedView. A constructor either
 * creates a new persistent rule or takes a wrapped existing one, then initModel reads the rule,
 * its value description and its optional condition from the transaction into the combos and text
 * areas. Combo changes and dialog edits write relations back through updateRule or
 * tom.updatePersistentToOneRelation, after which checkValueDescs retypechecks both descriptions.
 * save commits the transaction, while cancel and rollback discard it. Every edit goes through
 * setModified, which notifies the father controller.
 */
package com.cr.compass.maintenance.plugin.abstractioneditor.controller;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.BoolType;
import com.cr.compass.general.CaseObjectReferenceType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.BenefitDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.EventPaymentDescription;
import com.cr.compass.knowledge.PaymentDescription;
import com.cr.compass.knowledge.assessment.AbstractionRule;
import com.cr.compass.knowledge.assessment.AttributeAbstractionRule;
import com.cr.compass.knowledge.assessment.ObjectAbstractionRule;
import com.cr.compass.knowledge.assessment.RelationAbstractionRule;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.pos.dialog.controller.ConfirmDialogController;
import com.cr.compass.maintenance.gui.pos.dialog.controller.EntryConditionDialogController;
import com.cr.compass.maintenance.gui.pos.dialog.controller.LanguageDialogController;
import com.cr.compass.maintenance.gui.pos.dialog.controller.MessageDialogController;
import com.cr.compass.maintenance.plugin.abstractioneditor.view.AbstractionEditorView;
import com.cr.compass.maintenance.plugin.abstractioneditor.view.TabbedView;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.maintenance.util.WrapperArrayList;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.SimpleArrayList;
import com.cr.compass.util.SimpleList;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabbedController implements AbstractionEditorController, ChangeListener,
										 ActionListener, MouseListener  {

	// Fields
	public static final int ATTRIBUTE_ABSTRACTION_RULE = 0;
	public static final int OBJECT_ABSTRACTION_RULE = 1;
	public static final int RELATION_ABSTRACTION_RULE = 2;
	
	private DefaultComboBoxModel catModel = null;
	private ValueDescription condition = null;
	private DefaultComboBoxModel cotModel = null;
	private DefaultComboBoxModel cotrModel = null;
	/**
	 * Set by checkValueDescs when either description fails its typecheck; save only warns about it
	 * and does not block saving.
	 */
	private boolean errorInValueDesc = false;
	private AbstractionEditorController fatherController = null;
	private boolean modified = false;
	private boolean newRule = false;
	/**
	 * Current reference to the edited rule; updateRule and the dialog actions replace it with the
	 * result of tom.modifyPersistentObject before writing relations.
	 */
	private AbstractionRule rule = null;
	/**
	 * Value description holding the rule body; which relation stores it depends on ruleType.
	 */
	private ValueDescription ruleDesc = null;
	public int ruleType = -1;
	/**
	 * Current combo selections; updateRule writes them to the rule, and checkCompleteForSave
	 * requires the ones the rule kind needs.
	 */
	private CaseAttributeType selectedCat = null;
	private CaseObjectType selectedCot = null;
	private CaseObjectTypeRelation selectedCotr = null;
	/**
	 * Transaction that every read and write goes through; save commits it, while cancel and
	 * rollback roll it back.
	 */
	private TransactionObjectManager tom = null;
	private TabbedView view = null;
	private GenericObjectWrapper<AbstractionRule> wrappedObject = null;
	
	// Constructor (for a new rule)
	public TabbedController(ObjectManager database, int ruleType, 
						AbstractionEditorController fatherController) {
		
		// The transaction must exist before createNewRule, which creates the rule object inside
		// it.
		tom = new TransactionObjectManager(database);
		this.fatherController = fatherController;
		view = new TabbedView(ruleType);
		this.ruleType = ruleType;
		// createNewRule sets wrappedObject, which initModel reads next, so this order must stay.
		createNewRule(ruleType);
		newRule = true;
		initModel();
		view.addControllers(this);
		// Assigned directly, so the father is not notified; the writes made while building the new
		// rule do not count as user edits.
		modified = false;
	}
	
	// Constructor (for an existing rule)	
	public TabbedController(ObjectManager database, GenericObjectWrapper<AbstractionRule> wrappedObject,
						AbstractionEditorController fatherController) {
		
		tom = new TransactionObjectManager(database);
		this.wrappedObject = wrappedObject;
		this.fatherController = fatherController;
		// ruleType is not set here; initModel derives it from the wrapped rule.
		view = new TabbedView(getRuleType(this.wrappedObject.getWrappedObject()));
		initModel();
		// Listeners are attached only after initModel, so filling and selecting the combos does
		// not run the change handlers.
		view.addControllers(this);
		modified = false;
	}
		
	// Private methods
	private void actionAttrCatChanged() {
		
		GenericObjectWrapper<CaseAttributeType> wrapper = (GenericObjectWrapper<CaseAttributeType>) 
			view.getAttributeCATCombo().getSelectedItem();
		
		// The attribute combo is null when the chosen object type has no attribute types, so
		// nothing is written then.
		if (wrapper != null) {
			CaseAttributeType cat = wrapper.getWrappedObject();
			// Reselecting the current value changes nothing and does not mark the editor modified.
			if (!cat.equals(selectedCat)) {
				setModified(true);
				selectedCat = cat;
				updateRule();
			}
		}
	}
	
	private void actionAttrCotChanged() {
	
		GenericObjectWrapper<CaseObjectType> wrapper = (GenericObjectWrapper<CaseObjectType>) 
			view.getAttributeCOTCombo().getSelectedItem();
		CaseObjectType cot = wrapper.getWrappedObject();
		
		if (!cot.equals(selectedCot)) {
			setModified(true);
			// A new object type needs a new attribute list. A DefaultComboBoxModel built from an
			// array selects its first element, so the first sorted attribute type becomes the
			// selection, or null if there is none.
			initCatModel(cot);
			view.getAttributeCATCombo().setModel(catModel);
			GenericObjectWrapper<CaseAttributeType> catWrapper = (GenericObjectWrapper<CaseAttributeType>) 
				view.getAttributeCATCombo().getSelectedItem();
			selectedCat = (catWrapper != null) ? catWrapper.getWrappedObject() : null;
			selectedCot = cot;
			updateRule();
		}
	}
	
	private void actionDeleteCondition() {
		
		MaintArrayList<ValueDescription> list = new MaintArrayList<ValueDescription>();
		// Writing an empty iterator to the condition relation removes every condition linked to
		// the rule.
		tom.updatePersistentRelation(rule, PRC.ABSTRACTRULE_HAS_COND, list.iterator());
		condition = null;
		view.getConditionTextArea().setText("");
		setModified(true);
	}
	
	private void actionModifyCondition() {
		
		EntryConditionDialogController cont = new EntryConditionDialogController();
		EvaluationContext evalCont = EvaluationContext.getEvaluationContext(rule, tom);
		// true asks for the condition type, which getExpectedDataType always answers with the
		// general boolean type.
		DataType expectedRetDataType = getExpectedDataType(rule, tom, true);
		
		boolean dialogresult = cont.showDialog(
				7009, tom, condition, evalCont, expectedRetDataType);

		// Nothing changes when the dialog is cancelled.
		if (dialogresult) {
			try {
				// If this throws, the exception is ignored and rule keeps its previous reference.
				rule = tom.modifyPersistentObject(rule);
			} catch (Exception e) {}
			tom.updatePersistentToOneRelation(rule, PRC.ABSTRACTRULE_HAS_COND, 
					cont.getNewValueDesc());
			condition = cont.getNewValueDesc();
			String image = PrettyPrintHelper.prettyPrintMultiLine(condition,tom,LanguageManager.getMainLocale());
			view.getConditionTextArea().setText(image);
			setModified(true);
		}
	}

	private void actionModifyName() {
		
		LanguageDialogController cont = new LanguageDialogController();
			
		// The name dialog edits names in several languages; the text field shows only
		// rule.getName().
		if (cont.showDialog(tom, rule)) {

			try {
				rule = tom.modifyPersistentObject(rule);
			} catch (Exception e) {}
			rule.setNames(cont.getNewNamesIterator());
			view.getNameTextField().setText(rule.getName());
			setModified(true);
		}
	}
	
	private void actionModifyRule() {
		
		EntryConditionDialogController cont = new EntryConditionDialogController();
		EvaluationContext evalCont = EvaluationContext.getEvaluationContext(rule, tom);
		// false asks for the rule-body type, which depends on the rule kind and its current
		// selections.
		DataType expectedRetDataType = getExpectedDataType(rule, tom, false);
		
		boolean dialogresult = cont.showDialog(
				7010, tom, ruleDesc, evalCont, expectedRetDataType);

		if (dialogresult) {
			try {
				rule = tom.modifyPersistentObject(rule);
			} catch (Exception e) {}
			// The new description goes into the body relation for this rule kind; when ruleType is
			// -1, no relation is written, but ruleDesc and the text area still change.
			switch (ruleType) {
				case ATTRIBUTE_ABSTRACTION_RULE:
					tom.updatePersistentToOneRelation(rule, PRC.ATTRABSTRACT_HAS_VALDESCR, 
							cont.getNewValueDesc());
					break;
				case OBJECT_ABSTRACTION_RULE:
					tom.updatePersistentToOneRelation(rule, PRC.OBJABSTRACT_HAS_OBJDESCR, 
							cont.getNewValueDesc());
					break;
				case RELATION_ABSTRACTION_RULE:
					tom.updatePersistentToOneRelation(rule, PRC.RELABSTRACT_HAS_PARTNERDESCR, 
							cont.getNewValueDesc());
			}
			ruleDesc = cont.getNewValueDesc();
			String image = PrettyPrintHelper.prettyPrintMultiLine(ruleDesc,tom,LanguageManager.getMainLocale());
			view.getRuleTextArea().setText(image);
			setModified(true);
		}
	}
	
	private void actionObjCotrChanged() {
		
		GenericObjectWrapper<CaseObjectTypeRelation> wrapper = 
			(GenericObjectWrapper<CaseObjectTypeRelation>) view.getObjectCOTRCombo().getSelectedItem();
		
		CaseObjectTypeRelation cotr = wrapper.getWrappedObject();
		// Same guard as the attribute handlers: an unchanged selection is not written and not
		// marked modified.
		if (!cotr.equals(selectedCotr)) {
			setModified(true);
			selectedCotr = cotr;
			updateRule();
		}
	}
	
	private void actionRelCotrChanged() {
		
		GenericObjectWrapper<CaseObjectTypeRelation> wrapper = 
			(GenericObjectWrapper<CaseObjectTypeRelation>) view.getRelationCOTRCombo().getSelectedItem();
		
		CaseObjectTypeRelation cotr = wrapper.getWrappedObject();
		if (!cotr.equals(selectedCotr)) {
			setModified(true);
			selectedCotr = cotr;
			updateRule();
		}
	}
		
	private void checkValueDescs() {
		
		// The name field's background serves as the normal color that valid text areas are reset
		// to.
		Color origColor = view.getNameTextField().getBackground();
		// Cleared first so the flag reflects only the current descriptions; a null description
		// adds no error and keeps its current background.
		errorInValueDesc = false;
		
		if (condition != null) {
		
			EvaluationContext evalCont = EvaluationContext.getEvaluationContext(rule, tom);
			DataType expectedRetDataType = getExpectedDataType(rule,tom,true);
				
			// The condition must typecheck against the boolean type in the rule's own evaluation
			// context.
			if (condition.typecheck(evalCont,expectedRetDataType).isErrorFound()) {
				view.getConditionTextArea().setBackground(Color.red);
				errorInValueDesc=true;
			} else
				view.getConditionTextArea().setBackground(origColor);
		}
		
		if (ruleDesc != null) {
		
			EvaluationContext evalCont = EvaluationContext.getEvaluationContext(rule, tom);
			DataType expectedRetDataType = getExpectedDataType(rule,tom,false);
				
			// The body is checked against the kind-specific type, so changing a selection in
			// updateRule can turn a valid body red.
			if (ruleDesc.typecheck(evalCont,expectedRetDataType).isErrorFound()) {
				view.getRuleTextArea().setBackground(Color.red);
				errorInValueDesc=true;
			} else
				view.getRuleTextArea().setBackground(origColor);
		}
	}
	/** creates a new rule */
	private void createNewRule(int ruleType) {
		
		AbstractionRule rule = null;
		
		switch (ruleType) {
			case ATTRIBUTE_ABSTRACTION_RULE:
				initCOTModel();
				rule = (AbstractionRule) tom.createPersistentObject(POC.ATTRABSTRACT);
				// The first sorted entry becomes the default object type, so at least one must
				// exist; the default attribute type is an object from that type's
				// CASEOBJTY_CANHAVE_CASEATTRTY relation.
				selectedCot = (CaseObjectType) ((GenericObjectWrapper) cotModel.getElementAt(0)).getObject();
				selectedCat = (CaseAttributeType) tom.selectRelatedObject(selectedCot, 
																	  PRC.CASEOBJTY_CANHAVE_CASEATTRTY);
				break;
			case OBJECT_ABSTRACTION_RULE:
				initCOTRModel();
				rule = (AbstractionRule) tom.createPersistentObject(POC.OBJABSTRACT);
				// As for attributes, the first sorted type relation is the default, so the model
				// must not be empty.
				selectedCotr  = (CaseObjectTypeRelation) ((GenericObjectWrapper) cotrModel.getElementAt(0)).getObject();
				break;
			case RELATION_ABSTRACTION_RULE:
				rule = (AbstractionRule) tom.createPersistentObject(POC.RELABSTRACT);
				initCOTRModel();
				selectedCotr  = (CaseObjectTypeRelation) ((GenericObjectWrapper) cotrModel.getElementAt(0)).getObject();
		}
		
		this.rule = rule;
		updateRule();
		// initModel reloads from this wrapper, so it must be built after the rule and its
		// relations exist.
		wrappedObject = new GenericObjectWrapper<AbstractionRule>(tom, rule);
	}
	
	/**
	 * Disables all four combos; the init method for the rule's kind re-enables only the combos
	 * that kind uses.
	 */
	private void disableAllButtons() {
		
		view.getAttributeCATCombo().setEnabled(false);
		view.getAttributeCOTCombo().setEnabled(false);
		view.getRelationCOTRCombo().setEnabled(false);
		view.getObjectCOTRCombo().setEnabled(false);
	}
	
	// Public methods
	public boolean cancel() {
		
		// Returns true when the caller may close the editor: always when unmodified, otherwise
		// only after the user confirms and the transaction is rolled back.
		if (modified) {
			ConfirmDialogController cont = new ConfirmDialogController();
			if (cont.showDialog(5323,
				    CP.getText(7020))) {
				tom.rollback();
				return true;
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Shows the message for the first missing item and returns false; the condition is optional,
	 * but every kind needs its selections and a body description.
	 */
	private boolean checkCompleteForSave() {
		
		MessageDialogController dial = new MessageDialogController();
		
		switch (ruleType) {
			case ATTRIBUTE_ABSTRACTION_RULE:
				if (selectedCot == null) {
					dial.showDialog(5323,
						    CP.getText(7024));
					return false;
				}
				if (selectedCat == null) {
					dial.showDialog(5323,
						    CP.getText(7025));
					return false;
				}
				break;
			case OBJECT_ABSTRACTION_RULE:
				if (selectedCotr == null) {
					dial.showDialog(5323,
				    	CP.getText(7026));
					return false;
				}
				break;
			case RELATION_ABSTRACTION_RULE:		
				if (selectedCotr == null) {
					dial.showDialog(5323,
				    	CP.getText(7026));
					return false;
				}
		}

		if (ruleDesc == null) {
			dial.showDialog(5323,
					CP.getText(7027));
			return false;
		}
		return true;
	}
	
	
	
	public void fireSonModified(AbstractionEditorController son) {
		// nothing to do, because controller has no sons
	}
	
	/**
	 * For the condition, returns the general boolean type. For the body: an attribute rule yields
	 * its attribute type's data type; a relation rule yields the reference type pointing to the
	 * target object type; an object rule yields the data type of the target's ID attribute. For
	 * relation and object rules, a relation with genMax 1 keeps the single type, while genMax 3
	 * switches to its corresponding list type. Any other group gets the generic value-description
	 * type.
	 */
	public DataType getExpectedDataType(Persistent rule,
			TransactionObjectManager tom,
			boolean getconditiontype) {
	
		if (getconditiontype)
			return BoolType.getGeneralBoolType(tom);
		else if (rule.getGroup() == POC.ATTRABSTRACT) {

			// The results of these two lookups are not used; the return value comes from
			// getCaseAttributeType.
			tom.selectRelatedObject(rule, PRC.ATTRABSTRACT_HAS_CASEOBJTY);
			tom.selectRelatedObject(rule, PRC.ATTRABSTRACT_HAS_CASEATTRTY);
	
			return ((AttributeAbstractionRule) rule).	
				getCaseAttributeType(tom).getDataType(tom);
		}
		else if (rule.getGroup() == POC.RELABSTRACT) {

			CaseObjectTypeRelation cotr =
					((RelationAbstractionRule) rule).getCaseObjectTypeRelation(tom);
			
			CaseObjectType coTypeTo = cotr.getCaseObjectTypeTo(tom);

			CaseObjectReferenceType cot =
				(CaseObjectReferenceType) tom.selectRelatedObject(coTypeTo, 
					PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY, PartnerFrom.singleton());

			// genMax is the relation's upper bound: 0 or 1 gives a single reference, anything
			// higher gives a list of references.
			if (cotr.getGenMax() <= 1) 
				return cot;
			else
				return cot.getCorrespondingListType(tom);
		}
		else if (rule.getGroup() == POC.OBJABSTRACT)
		{

			CaseObjectTypeRelation cotr =
				((ObjectAbstractionRule) rule).getCaseObjectTypeRelation(tom);
			
			CaseObjectType coType = cotr.getCaseObjectTypeTo(tom);
			DataType dt = coType.getIDAttributeType(tom).getDataType(tom);
			
			if (cotr.getGenMax() <= 1) 
				return dt;
			else
				return dt.getCorrespondingListType(tom);

		}
		return POHelper.getDataTypeForValueDescription(tom);
	}
		
	// Getters
	public static int getRuleType(AbstractionRule rule) {
		// Returns -1 for any other group, and then no switch in this class matches.
		if (rule.isInstanceOfGroup(POC.ATTRABSTRACT))
			return ATTRIBUTE_ABSTRACTION_RULE;
		else if (rule.isInstanceOfGroup(POC.RELABSTRACT))
			return RELATION_ABSTRACTION_RULE;
		else if (rule.isInstanceOfGroup(POC.OBJABSTRACT))
			return OBJECT_ABSTRACTION_RULE;
		else return -1;
	}

	public AbstractionEditorView getView() {
		return view;
	}

	public GenericObjectWrapper<AbstractionRule> getWrappedObject() {
		return wrappedObject;
	}

	private void initAttrRule() {
		
		view.getAttributeCATCombo().setEnabled(true);
		view.getAttributeCOTCombo().setEnabled(true);
		
		// init ruledesc
		ruleDesc = (ValueDescription) tom.selectRelatedObject(rule, 
				PRC.ATTRABSTRACT_HAS_VALDESCR);

		initCATCOTModel();
		
		// init COT
		view.getAttributeCOTCombo().setModel(cotModel);
		// The selections come from the rule's stored relations and may be null for an incomplete
		// rule.
		selectedCot = (CaseObjectType) tom.selectRelatedObject(rule, 
				PRC.ATTRABSTRACT_HAS_CASEOBJTY);
		selectedCat = (CaseAttributeType) tom.selectRelatedObject(rule, 
				PRC.ATTRABSTRACT_HAS_CASEATTRTY);
		
		if (selectedCot != null) {
			GenericObjectWrapper<CaseObjectType> wrapper =
				new GenericObjectWrapper<CaseObjectType>(tom,selectedCot, 1);
			// JComboBox selects only a model element equal to the given object, so this fresh
			// wrapper takes effect only if GenericObjectWrapper equality matches the model entry.
			view.getAttributeCOTCombo().setSelectedItem(wrapper);
			
			// init CAT
			initCatModel(selectedCot);
			// The attribute list depends on the object type, so without one the attribute combo
			// keeps its current model.
			view.getAttributeCATCombo().setModel(catModel);
		}
		if (selectedCat != null) {
			GenericObjectWrapper<CaseAttributeType> wrapper =
				new GenericObjectWrapper<CaseAttributeType>(tom,selectedCat, 1);
			view.getAttributeCATCombo().setSelectedItem(wrapper);
			}
	}
	
	/**
	 * Only the object-type model is built here; the attribute model needs a chosen object type and
	 * is built by initCatModel.
	 */
	private void initCATCOTModel() {
		// init cotModel
		initCOTModel();
	}
	
	/**
	 * Wraps the attribute types of the given object type and sorts them, so the combo shows them
	 * in wrapper order with the first one preselected.
	 */
	private void initCatModel(CaseObjectType selectedCot) {

		MaintArrayList<Persistent> al = 
			new MaintArrayList<Persistent>(selectedCot.getCaseAttributeType(tom));
		WrapperArrayList<GenericObjectWrapper<Persistent>> wl = 
			new WrapperArrayList<GenericObjectWrapper<Persistent>>();
		int size = al.size();
		for (int i = 0; i < size; i++)
			wl.add(new GenericObjectWrapper<Persistent>(tom, al.get(i), 
					1));
		wl.sortGenericObjectWrapperElements();
		catModel = new DefaultComboBoxModel(
			wl.toArray());
	}
	
	/**
	 * The object-type combo lists case object types, benefit descriptions, payment descriptions
	 * and event payment descriptions together, sorted by wrapper.
	 */
	private void initCOTModel() {
		SimpleList<Persistent> al = 
			new SimpleList<Persistent>(CaseObjectType.caseObjectTypes(tom));
		al.addAll(BenefitDescription.benefitDescriptions(tom));
		al.addAll(PaymentDescription.paymentDescriptions(tom));
		al.addAll(EventPaymentDescription.eventPaymentDescriptions(tom));
					
		MaintArrayList<Persistent> mal = new MaintArrayList<Persistent>(al);
		WrapperArrayList<GenericObjectWrapper<Persistent>> wl = 
			new WrapperArrayList<GenericObjectWrapper<Persistent>>();
		int size = mal.size();
		for (int i = 0; i < size; i++)
			wl.add(new GenericObjectWrapper<Persistent>(tom, mal.get(i), 
					1));
		wl.sortGenericObjectWrapperElements();
		cotModel = new DefaultComboBoxModel(
			wl.toArray());
	}

	/**
	 * Lists every case object type relation in sorted wrapper order; both the object and the
	 * relation combo use this model.
	 */
	private void initCOTRModel() {
		SimpleArrayList<Persistent> al = 
			new SimpleArrayList<Persistent>(CaseObjectTypeRelation.CaseObjectTypeRelations(tom));
		WrapperArrayList<GenericObjectWrapper<Persistent>> wl = 
			new WrapperArrayList<GenericObjectWrapper<Persistent>>();
		int size = al.size();
		for (int i = 0; i < size; i++)
			wl.add(new GenericObjectWrapper<Persistent>(tom, al.get(i), 
					1));
		wl.sortGenericObjectWrapperElements();
		cotrModel = new DefaultComboBoxModel(
			wl.toArray());
	}
	
	/**
	 * Resets all loaded state before reading, so a reload after rollback cannot keep selections or
	 * models from before. wrappedObject must already be set.
	 */
	private void initModel() {
		
		rule = null;
		ruleDesc = null;
		condition = null;
		catModel = null;
		cotModel = null;
		cotrModel = null;

		selectedCat = null;
		selectedCot = null;
		selectedCotr = null;
				
		// init rule
		rule = wrappedObject.getWrappedObject();
		// ruleType must be known before the switch below picks the kind-specific loader.
		ruleType = getRuleType(rule);
		
		// disable all buttons
		disableAllButtons();
		
		// init Name
		view.getNameTextField().setText(rule.getName());
		
		// init models and ruledesc
		switch (ruleType) {
			case ATTRIBUTE_ABSTRACTION_RULE:
				initAttrRule();
				break;
			case OBJECT_ABSTRACTION_RULE:
				initObjectRule();
				break;
			case RELATION_ABSTRACTION_RULE:
				initRelationRule();
		} // end of switch
		
		// init RuleTextArea
		if (ruleDesc != null) {
			String image = PrettyPrintHelper.prettyPrintMultiLine(ruleDesc,tom,LanguageManager.getMainLocale());
			view.getRuleTextArea().setText(image);
		}
		else
			view.getRuleTextArea().setText("");
		
		// init condition
		condition = (ValueDescription) tom.selectRelatedObject(rule, 
				PRC.ABSTRACTRULE_HAS_COND);
		
		// init ConditionTextArea
		if (condition != null) {
			String image = PrettyPrintHelper.prettyPrintMultiLine(condition,tom,LanguageManager.getMainLocale());
			view.getConditionTextArea().setText(image);
		}
		else
			view.getConditionTextArea().setText("");
	}
	
	private void initObjectRule() {
		
		view.getObjectCOTRCombo().setEnabled(true);
		
		// init ruledesc
		ruleDesc = (ValueDescription) tom.selectRelatedObject(rule, 
				PRC.OBJABSTRACT_HAS_OBJDESCR);
		
		//init cotrModel
		initCOTRModel();
		
		// init cotr
		view.getObjectCOTRCombo().setModel(cotrModel);
		selectedCotr = (CaseObjectTypeRelation) tom.selectRelatedObject(rule, 
				PRC.OBJABSTRACT_HAS_CASEOBJTYREL);
		if (selectedCotr != null) {
			GenericObjectWrapper<CaseObjectTypeRelation> wrapper =
				new GenericObjectWrapper<CaseObjectTypeRelation>(tom,selectedCotr, 1);
			view.getObjectCOTRCombo().setSelectedItem(wrapper);
		}
	}
	
	private void initRelationRule() {
		
		view.getRelationCOTRCombo().setEnabled(true);
		
		// init ruledesc
		ruleDesc = (ValueDescription) tom.selectRelatedObject(rule, 
				PRC.RELABSTRACT_HAS_PARTNERDESCR);

		//init cotrModel
		initCOTRModel();
		
		// init cotr
		view.getRelationCOTRCombo().setModel(cotrModel);
		selectedCotr = (CaseObjectTypeRelation) tom.selectRelatedObject(rule, 
				PRC.RELABSTRACT_HAS_CASEOBJTYREL);
		if (selectedCotr != null) {
			GenericObjectWrapper<CaseObjectTypeRelation> wrapper =
				new GenericObjectWrapper<CaseObjectTypeRelation>(tom,selectedCotr, 1);
			view.getRelationCOTRCombo().setSelectedItem(wrapper);
		}
	}

	public boolean isModified() {
		return modified;
	}

	public boolean isNewRule() {
		return newRule;
	}

	/**
	 * After confirmation, the transaction is discarded and the form is reloaded from the wrapper.
	 * Listeners are removed during initModel so programmatic combo selections do not run the
	 * handlers, which would write to the rule and mark it modified again.
	 */
	public boolean rollback() {

		ConfirmDialogController cont = new ConfirmDialogController();
		if (cont.showDialog(5323,
			    CP.getText(7021))) {
			tom.rollback();

			view.removeControllers();
			initModel();
			view.addControllers(this);

			// Recolors the text areas and refreshes errorInValueDesc for the reloaded
			// descriptions.
			checkValueDescs();
			setModified(false);
			return true;
		}
		return false;
	}
	
	public boolean save() {
		
		// A typecheck error produces only a warning; saving still continues if the rule is
		// complete and the user confirms.
		if (errorInValueDesc) {
			MessageDialogController dial = new MessageDialogController();
			dial.showDialog(5323,
				CP.getText(7022));
		}
		
		if (checkCompleteForSave()) {
			ConfirmDialogController cont = new ConfirmDialogController();
			if (cont.showDialog(5323, 
					CP.getText(7023))) {
			
				// A nonzero return code from commit means the save failed and goes to the fatal
				// exception handler.
				if (tom.commit().getReturnCode() != 0)
					FatalExceptionManager.handle(new CompassFatalException("cannot save Abstraction Rule"));

				// Points the wrapper at the rule reference used in the transaction, which may
				// differ from the one it was created with.
				wrappedObject.setWrappedObject(rule);
				setModified(false);
				return true;
			}
		}
		return false;
	}

	// Setters
	public void setModified(boolean modified) {
		// The father is notified on every call, even when the flag does not change.
		this.modified= modified;
		fatherController.fireSonModified(this);
	}

	public void setNewRule(boolean newRule) {
		this.newRule = newRule;
	}

	public void setView(AbstractionEditorView view) {
		// The view must be a TabbedView, or the cast throws ClassCastException.
		this.view = (TabbedView) view; 
	}

	/**
	 * Writes the current selections to the rule's relations. The attribute kind skips null
	 * selections, while the object and relation kinds write selectedCotr even when it is null.
	 * Afterwards both descriptions are typechecked again, because the expected body type depends
	 * on these selections.
	 */
	private void updateRule() {
		
		try {
			rule = tom.modifyPersistentObject(rule);
		} catch (Exception e) {}
		switch (ruleType) {
			case ATTRIBUTE_ABSTRACTION_RULE:
				if (selectedCot != null)
					tom.updatePersistentToOneRelation(rule, PRC.ATTRABSTRACT_HAS_CASEOBJTY, 
												  selectedCot);
				if (selectedCat != null)
					tom.updatePersistentToOneRelation(rule, PRC.ATTRABSTRACT_HAS_CASEATTRTY, 
												  selectedCat);
				break;
			case OBJECT_ABSTRACTION_RULE:
				tom.updatePersistentToOneRelation(rule, PRC.OBJABSTRACT_HAS_CASEOBJTYREL, 
											  selectedCotr);
				break;
			case RELATION_ABSTRACTION_RULE:
				tom.updatePersistentToOneRelation(rule, PRC.RELABSTRACT_HAS_CASEOBJTYREL, 
												  selectedCotr);
		}
		// check if error exists in valuedescrption
		checkValueDescs();
	}

	// Listeners
	public void actionPerformed(ActionEvent e) {
		
		// Combos and the name menu item are checked in one chain, while the condition and rule
		// menu items are checked in separate chains after it.
		if (e.getSource() == view.getAttributeCOTCombo())
			actionAttrCotChanged();
		else if (e.getSource() == view.getAttributeCATCombo())
			actionAttrCatChanged();
		else if (e.getSource() == view.getObjectCOTRCombo())
			actionObjCotrChanged();
		else if (e.getSource() == view.getRelationCOTRCombo()) 
			actionRelCotrChanged();
		else if (e.getSource() == view.getModifyNameMenuItem())
			actionModifyName();
		
		if (e.getSource() == view.getModifyConditionMenuItem())
			actionModifyCondition();
		else if (e.getSource() == view.getDeleteConditionMenuItem())
			actionDeleteCondition();
		
		if (e.getSource() == view.getModifyRuleMenuItem())
			actionModifyRule();
		
	}
	
	/**
	 * A right click on the condition area, rule area or name field opens that component's popup
	 * menu at the click position; other buttons do nothing.
	 */
	public void mouseClicked(MouseEvent e) {

		if (e.getSource() == view.getConditionTextArea()) {
			if(SwingUtilities.isRightMouseButton(e)) {
				e.getPoint();
				view.getModifyConditionMenu().show(view.getConditionTextArea(), e.getX(), e.getY());
			} //end of if()
		} //end of if()
		if (e.getSource() == view.getRuleTextArea()) {
			if(SwingUtilities.isRightMouseButton(e)) {
				e.getPoint();
				view.getModifyRuleMenu().show(view.getRuleTextArea(), e.getX(), e.getY());
			} //end of if()
		} //end of if()
		if (e.getSource() == view.getNameTextField()) {
			if(SwingUtilities.isRightMouseButton(e)) {
				e.getPoint();
				view.getModifyNameMenu().show(view.getNameTextField(), e.getX(), e.getY());
			} //end of if()
		} //end of if()
	} //end of mouseClicked()

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Change events are received but ignored.
	 */
	public void stateChanged(ChangeEvent e) {
		
	}
	
}
