/*
 * Provides popup-menu entries for a tree editor, where an integer type code picks the behaviour
 * and one payload object holds the data, such as a variable, an operator, a unit, a value group or
 * a compensation. The payload is set by whichever constructor is used. Every constructor calls
 * init to record the type and the CreationDescription, then stores its payload, then sets
 * initialised. toString (also used by getText) and the tool tip text are built lazily from type
 * and payload and then cached, so setter calls made afterwards do not change text that is already
 * cached. compareTo orders items by type code first and then by a per-type key. Icons are built on
 * demand, and operator icons are shared through a static map.
 */
package com.cr.compass.maintenance.gui.tree.menu;

import com.cr.compass.general.AttributeType;
import com.cr.compass.general.CompanySpecificParameter;
import com.cr.compass.general.ComposedExpression;
import com.cr.compass.general.DataType;
import com.cr.compass.general.Operator;
import com.cr.compass.general.RelationType;
import com.cr.compass.general.Unit;
import com.cr.compass.general.Variable;
import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.DirectCompensation;
import com.cr.compass.knowledge.assessment.MissingInfoLevel;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.OperatorNode;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.maintenance.gui.tree.util.CompensationContainer;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.widgets.MultiLineToolTip;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JToolTip;

public class PopupMenuItems extends JMenuItem implements Comparable {
	/**
	 * Item type codes that select a branch in compareTo, getFirstLevel, getMenuIcon,
	 * initToolTipText and toString. Codes 6, 7, 9, 10 and 28 have no constant here, and every code
	 * from 0 to 33 is also an index into typeStringConstants, which holds 34 entries.
	 */
	final public static int MATCHING_ATTRIBUTE = 0;
	final public static int MATCHING_VARIABLE = 1;
	final public static int MATCHING_COT = 2;
	final public static int MATCHING_DBDESC = 3;
	final public static int POSSIBLE_OLD_EXPRESSION = 4;
	final public static int POSSIBLE_OPERATOR = 5;
	final public static int MATCHING_UNIT = 8;
	final public static int MATCHING_CSP = 11;
	final public static int POSSIBLE_VALUE_GROUP = 12;
	final public static int NEW_COMPOUND_RESULT_AND = 13;
	final public static int NEW_COMPOUND_RESULT_OR = 14;
	final public static int NEW_CONDITIONAL_RESULT = 15;
	final public static int NEW_LOOP_RESULT = 16;
	final public static int NEW_REACTION = 17;
	final public static int NEW_REQUEST = 18;
	final public static int OLD_REACTION = 19;
	final public static int OLD_REQUEST = 20;
	final public static int LABEL = 21;
	final public static int NEW_ATOMIC_EVENT_ASSESSMENT = 22;
	final public static int NEW_CONDITIONAL_EVENT_ASSESSMENT = 23;
	final public static int NEW_DIRECT_COMPENSATION = 24;
	final public static int OLD_DIRECT_COMPENSATION = 25;
	final public static int OLD_ATOMIC_EVENT_ASSESSMENT = 26;
	final public static int POSSIBLE_FIELD_TYPE = 27;
	final public static int LOOP_QUEST = 29;
	final public static int LOOP_EXCL = 30;
	final public static int LOOP_GPR = 31;
	final public static int LOOP_MEX = 32;
	final public static int LOOP_EXCL_CI = 33;
	/**
	 * Negative, so getTypeString must never be called for it, because index -1 lies outside
	 * typeStringConstants; toString gives it its own text id instead.
	 */
	final public static int ORGAN_CATEGORY_WIZARD = -1;

	// text ids indexed by item type
	public static int[] typeStringConstants = { 2201, 2202, 2203, 2204, 2205,
			2206, 2207, 2208, 2209, 2210, 2211, 2229, 2208, 2278, 2279, 2280,
			2281, 2282, 2283, 2284, 2285, 2260, 2366, 2367, 2368, 2369, 2366,
			2446, 5406, 2719, 2720, 2721, 2722, 2723 };

	private Persistent matchingObject;
	/**
	 * Stays -1 until init stores the constructor's code; compareTo orders by this value before
	 * anything else.
	 */
	private int type = -1;
	/**
	 * Only stored by the COT/DBDESC constructor and returned by isTo; no text or ordering in this
	 * class depends on it.
	 */
	private boolean isTo;
	private Operator operator;
	private Variable var;
	private CompanySpecificParameter csp;
	private AttributeType attrType;
	private RelationType relTyp;
	@SuppressWarnings("unused")
	private JMenuItem menuItem = null;
	/**
	 * Shared creation context whose tree object supplies the TransactionObjectManager used by
	 * compareTo, initToolTipText and toString, and the transfer object handed to operator nodes,
	 * so it must be non-null once text, icons or ordering are requested.
	 */
	private CreationDescription createDesc = null;
	private Unit unit;
	private DataType expectedDataType;
	private DBEntry dbEnty;
	/**
	 * When true, COT and DBDESC items show only the relation type name, and MATCHING_ATTRIBUTE
	 * tool tips only the attribute type name, instead of the variable-based form.
	 */
	public boolean splitMenu = false;
	private ComposedExpression oldCompExp = null;
	private Icon menuIcon = null;
	/**
	 * Static icon cache shared by all items and keyed by Operator, so Operator's equals and
	 * hashCode decide which operators share an entry.
	 */
	private static HashMap<Operator, Icon> operatorIconHash = new HashMap<Operator, Icon>();
	/**
	 * Incremented in init for every constructed item and decremented in finalize, so it counts
	 * items not yet finalized by the garbage collector.
	 */
	private static int instanceCount = 0;
	private PersistentGroup valueGroup;
	private int labelId = 0;
	/**
	 * Lazily built tool tip cache; null means initToolTipText has not yet produced text.
	 */
	private String toolTipTextMultiline = null;
	public CompensationContainer compensationContainer = null;
	private DirectCompensation directCompensation = null;

	// INFO If a new Value Group is added extend valueGroups and
	// valueGroupsTextIds as well that they are parallel. The Text ID should be
	// the corresponding label.
	public static PersistentGroup[] valueGroups = { POC.BOOLVAL, POC.DATEVAL,
			POC.DUALVAL, POC.LISTVAL, POC.SGVAL, POC.AGGRVAL, POC.PERIODVAL,
			POC.CASEOBJREF, POC.DBREFVAL, POC.RESREF, POC.SETVAL, POC.STRVAL,
			POC.TIMEVAL

	};
	/**
	 * Parallel to valueGroups: both hold 13 entries and index i of one matches index i of the
	 * other, so POC.DATEVAL at index 1 maps to text 2403; getValueGroupString relies on the two
	 * lengths staying equal.
	 */
	public static int[] valueGroupsTextIds = { 2402, 2403, 2404, 2405, 2406,
			2407, 2408, 2409, 2410, 2411, 2412, 2413, 2414 };

	public static PersistentGroup[] newValueGroups = { POC.BOOLTY, POC.DATETY,
			POC.DUALVALTY, POC.LISTTY, POC.NUMTY, POC.PERIODTY,
			POC.CASEOBJREFTY, POC.DBREFTY, POC.RESREFTY, POC.SETTY, POC.STRTY,
			POC.TIMETY };
	/**
	 * Parallel to newValueGroups with 12 entries each, so POC.NUMTY at index 4 maps to text 2393.
	 */
	public static int[] newValueGroupsTextIds = { 2389, 2390, 2391, 2392, 2393,
			2394, 2395, 2396, 2397, 2398, 2399, 2400 };

	/**
	 * toString cache, null until the first call after construction has finished.
	 */
	private String name = null;

	/**
	 * Stays false until a constructor's last step, so toString and initToolTipText calls that
	 * arrive earlier, for example from superclass code during construction, return empty text or
	 * null instead of reading fields that are not yet set.
	 */
	private boolean initialised = false;

	private AttributeType attributeType = null;

	/**
	 * For POSSIBLE_FIELD_TYPE items whose attribute type is in POC.CASEATTRTY, true selects text
	 * 2447 and false selects 2448.
	 */
	private boolean sourceTypeRelevant = false;
	/**
	 * Set only by the DataType constructor; it makes POSSIBLE_VALUE_GROUP text come from
	 * expectedDataType instead of valueGroup.
	 */
	private boolean newValueFlg = false;

	public PopupMenuItems(int type, AttributeType attrType,
			boolean sourceTypeRelevant, CreationDescription createDesc) {
		// Every constructor keeps the same order: init first to record type and context and count
		// the instance, then the payload, and initialised last, so text is only built once all
		// fields are in place. This one stores the type in attributeType, which the
		// POSSIBLE_FIELD_TYPE branches read, and not in attrType.
		init(type, createDesc);
		this.attributeType = attrType;
		this.sourceTypeRelevant = sourceTypeRelevant;
		initialised = true;
	}

	// Label
	public PopupMenuItems(int type, int labelId, CreationDescription createDesc) {
		init(type, createDesc);
		this.labelId = labelId;

		initialised = true;
	}

	// CSP
	public PopupMenuItems(int type, CompanySpecificParameter csp,
			CreationDescription createDesc) {
		init(type, createDesc);
		this.csp = csp;
		initialised = true;

	}

	// Global Expression
	public PopupMenuItems(int type, ComposedExpression oldCompExp,
			CreationDescription createDesc) {
		init(type, createDesc);
		this.oldCompExp = oldCompExp;
		initialised = true;

	}

	// Global Data Type
	public PopupMenuItems(int type, DataType expectedDataType,
			CreationDescription createDesc) {
		init(type, createDesc);
		this.expectedDataType = expectedDataType;
		// Switches POSSIBLE_VALUE_GROUP text from the valueGroup lookup to getNewValueString for
		// the expected data type.
		newValueFlg = true;
		initialised = true;
	}

	// Operator
	public PopupMenuItems(int type, Operator operator,
			CreationDescription createDesc) {
		init(type, createDesc);
		this.operator = operator;

		initialised = true;
	}

	// Unit
	public PopupMenuItems(int type, Unit unit, CreationDescription createDesc) {
		init(type, createDesc);
		this.unit = unit;

		initialised = true;
	}

	// Attribute
	public PopupMenuItems(int type, Variable var, AttributeType attrType,
			CreationDescription createDesc) {
		init(type, createDesc);

		this.var = var;
		this.attrType = attrType;
		initialised = true;

	}

	// COT or DBDESC
	public PopupMenuItems(int type, Variable var, RelationType relTyp,
			boolean isTo, CreationDescription createDesc) {
		init(type, createDesc);
		this.var = var;
		this.relTyp = relTyp;
		this.isTo = isTo;
		initialised = true;

	}

	public PopupMenuItems(int type, Variable relVar,
			CreationDescription createDesc) {
		// Stores only the variable; for MATCHING_VARIABLE its name is the item's text, its tool
		// tip and its sort key.
		init(type, createDesc);
		this.var = relVar;
		initialised = true;
	}

	public PopupMenuItems(int type, DirectCompensation directCompensation,
			CreationDescription createDesc) {
		init(type, createDesc);
		this.directCompensation = directCompensation;
		initialised = true;
	}

	public PopupMenuItems(int type, CreationDescription createDesc) {
		// Payload-free form for types whose text comes only from the type code, such as the NEW_
		// and LOOP_ items that read typeStringConstants.
		init(type, createDesc);
		initialised = true;

	}

	public PopupMenuItems(int type,
			CompensationContainer compensationContainer,
			CreationDescription createDesc) {
		// NEW_ATOMIC_EVENT_ASSESSMENT and OLD_ATOMIC_EVENT_ASSESSMENT items need this container:
		// compareTo reads its atomic event assessment, and the text reads its compensation rule
		// and its benefit and result lists.
		init(type, createDesc);
		this.compensationContainer = compensationContainer;
		initialised = true;

	}

	public PopupMenuItems(int type, DBEntry dbEnty,
			CreationDescription createDesc) {
		init(type, createDesc);
		this.dbEnty = dbEnty;
		initialised = true;
	}

	public PopupMenuItems(int type, PersistentGroup valueGroup,
			CreationDescription createDesc) {
		init(type, createDesc);
		this.valueGroup = valueGroup;
		initialised = true;
	}

	// Used by Listener
	@Override
	public void addActionListener(ActionListener menuItemListener) {
		// Listeners must be TreeEditableNode instances: after the superclass registers the
		// listener, the cast lets the node record this item, and any other listener type throws
		// ClassCastException.
		super.addActionListener(menuItemListener);
		((TreeEditableNode) menuItemListener).addPopupItem(PopupMenuItems.this);
	}

	public int compareTo(Object otherObj) {
		int c = 0;
		// Fetched before any check, so createDesc and its tree object must be set even when the
		// two items differ in type.
		TransactionObjectManager tom = this.createDesc.getTreeObj().getTom();

		PopupMenuItems pmi = (PopupMenuItems) otherObj;
		// Type code decides first, so a sorted list groups items of one kind together; the switch
		// below only breaks ties inside a type.
		if (type < pmi.type)
			return -1;
		if (type > pmi.type)
			return 1;

		String strOne = null;
		String strTwo = null;

		switch (type) {
		case MATCHING_ATTRIBUTE:
			// Variable names compare case-sensitively, and only equal names fall back to a
			// case-insensitive locale comparison of the attribute type names.
			c = CP.getName(this.getVar()).compareTo(CP.getName(pmi.getVar()));
			if (c == 0) {
				c = CP.compareLocaleStringsIgnoreCase(
						CP.getName(this.getAttrType()),
						CP.getName(pmi.getAttrType()));
			}
			break;
		case MATCHING_VARIABLE:
			c = CP.compareLocaleStringsIgnoreCase(CP.getName(this.getVar()),
					CP.getName(pmi.getVar()));
			break;

		case MATCHING_COT:
		case MATCHING_DBDESC:
			// Same two-step key as MATCHING_ATTRIBUTE, with the relation type name breaking ties.
			c = CP.getName(this.getVar()).compareTo(CP.getName(pmi.getVar()));
			if (c == 0) {
				c = CP.compareLocaleStringsIgnoreCase(
						CP.getName(this.getRelTyp()),
						CP.getName(pmi.getRelTyp()));
			}
			break;

		case POSSIBLE_OLD_EXPRESSION:
			c = CP.compareLocaleStringsIgnoreCase(
					CP.getName(this.getOldCompExp()),
					CP.getName(pmi.getOldCompExp()));
			break;

		case POSSIBLE_OPERATOR:
			Operator op1 = this.getOperator();
			Operator op2 = pmi.getOperator();
			// Orders operators by the group heading from getFirstLevel, with both headings
			// computed from this item's tree object; operators under the same heading compare as
			// equal.
			c = CP.compareLocaleStringsIgnoreCase(
					this.getFirstLevel(this.getCreateDesc().getTreeObj()),
					pmi.getFirstLevel(this.getCreateDesc().getTreeObj()));
			break;
		case MATCHING_UNIT:
			// Units, labels, value groups, reactions, requests and every type reaching default
			// compare as 0, so a stable sort leaves such items in their insertion order.
			c = 0;
			break;

		case MATCHING_CSP:
			c = CP.compareLocaleStringsIgnoreCase(CP.getName(this.getCsp()),
					CP.getName(pmi.getCsp()));
			break;
		case POSSIBLE_VALUE_GROUP:
			break;

		case OLD_REACTION:
			break;
		case NEW_REQUEST:
			break;
		case OLD_REQUEST:
			break;
		case LABEL:
			c = 0;
			break;
		case NEW_ATOMIC_EVENT_ASSESSMENT: {
			// Both items must carry a compensation container; the key is the upper-cased name of
			// each assessment's missing info level, read through this item's transaction manager.
			AtomicEventAssessment atomEventAssessment = compensationContainer
					.getAtomEventAssessment();
			AtomicEventAssessment other_atomEventAssessment = pmi.compensationContainer
					.getAtomEventAssessment();

			MissingInfoLevel mil1 = atomEventAssessment
					.getMissingInfoLevel(tom);
			MissingInfoLevel mil2 = other_atomEventAssessment
					.getMissingInfoLevel(tom);
			c = (CP.getName(mil1).toUpperCase()).compareTo(CP.getName(mil2)
					.toUpperCase());
			break;
		}
		case OLD_ATOMIC_EVENT_ASSESSMENT: {
			strOne = toString();
			strTwo = pmi.toString();

			// Shorter display text sorts first, and texts of equal length compare by characters,
			// so "b" comes before "ab" and "ab" comes before "ac".
			if (strOne.length() > strTwo.length()) {
				c = 1;
			} else if (strOne.length() < strTwo.length()) {
				c = -1;
			} else {
				c = strOne.compareTo(strTwo);

			}
			break;
		}

		case POSSIBLE_FIELD_TYPE:
			// Field types sort by their displayed text, case-insensitively for the locale.
			c = CP.compareLocaleStringsIgnoreCase(this.toString(),
					pmi.toString());
			break;
		default:
			break;
		}
		return c;

	}

	@Override
	public JToolTip createToolTip() {
		// Swing calls this when it shows a tool tip; each call builds a new MultiLineToolTip tied
		// to the session's main frame and binds it to this item.
		MultiLineToolTip multiLineToolTip = new MultiLineToolTip(Session
				.instance().getMainFrame());
		multiLineToolTip.setComponent(this);
		return multiLineToolTip;
	}

	// -------------------------------------------- instance counter -----------
	/**
	 * Decrements the instance counter.
	 */
	@Override
	public void finalize() {
		// Undoes the instanceAdd done in init, and runs only when the garbage collector finalizes
		// the item.
		instanceDelete();
	}

	/**
	 * @return Returns the attr_type.
	 */
	public AttributeType getAttributeType() {
		// Filled by the POSSIBLE_FIELD_TYPE constructor or by setAttributeType; it is a separate
		// field from attrType, which the attribute constructor fills.
		return attributeType;
	}

	/**
	 * @return Returns the attr_type.
	 */
	public AttributeType getAttrType() {
		// Filled by the attribute constructor and read by the MATCHING_ATTRIBUTE tie-break in
		// compareTo and by the split tool tip.
		return attrType;
	}

	public CompensationContainer getCompensationContainer() {
		return compensationContainer;
	}

	/**
	 * @return Returns the createDesc.
	 */
	public CreationDescription getCreateDesc() {
		return createDesc;
	}

	/**
	 * @return Returns the csp.
	 */
	public CompanySpecificParameter getCsp() {
		return csp;
	}

	/**
	 * @return Returns the dbEnty.
	 */
	public DBEntry getDBEnty() {
		return dbEnty;
	}

	public DirectCompensation getDirectCompensation() {
		return directCompensation;
	}

	public DataType getExpectedDataType() {
		return expectedDataType;
	}

	public String getFirstLevel(TreeTransferObject treeObj) {
		// Returns the heading an item is grouped under, or null for types without one. Attribute,
		// COT and DBDESC items group by variable name. Operators get a fixed text for the RELLINK,
		// LISTIT, OBJFILTER and DBSELECTOP groups, checked in that order so the first match wins;
		// any other operator uses its operator group's node label.
		switch (type) {

		case MATCHING_ATTRIBUTE:
			return CP.getName(this.getVar());

		case MATCHING_VARIABLE:
			return null;

		case MATCHING_COT:
		case MATCHING_DBDESC:
			return CP.getName(this.getVar());

		case POSSIBLE_OLD_EXPRESSION:
			return null;

		case POSSIBLE_OPERATOR:
			if (operator.isInstanceOfGroup(POC.RELLINK)) {
				return CP.getText(2222);
			} else if (operator.isInstanceOfGroup(POC.LISTIT)) {
				return CP.getText(2219);
			} else if (operator.isInstanceOfGroup(POC.OBJFILTER)) {
				return CP.getText(2221);
			} else if (operator.isInstanceOfGroup(POC.DBSELECTOP)) {
				return CP.getText(2216);
			} else {

				ManagedGroup actGroup = this.getOperator().getGroup();
				// EQUALOP operators take the ARITHOP node, so they share that heading and compare
				// as equal to ARITHOP operators in compareTo.
				if (actGroup == POC.EQUALOP)
					actGroup = POC.ARITHOP;
				// Kind of Operator
				OperatorNode opNode = TreeEditableNode
						.getOperatorNode(actGroup);
				opNode.setTransferObject(treeObj);
				return CP.getText(opNode.getLabelId());

			}

		case MATCHING_UNIT:
			return null;

		case MATCHING_CSP:
			return null;

		case POSSIBLE_VALUE_GROUP:
			return null;

		case NEW_COMPOUND_RESULT_OR:
			return null;

		case NEW_COMPOUND_RESULT_AND:
			return null;

		case NEW_CONDITIONAL_RESULT:
			return null;

		case NEW_LOOP_RESULT:
			return null;

		case POSSIBLE_FIELD_TYPE:
			return CP.getText(2446);

		default:
			return null;
		}
	}

	public String getFirstLevelDescription() {
		// Returns text 2200 for attribute, COT and DBDESC items and 2212 for operators; every
		// other type, listed or not, yields null.
		switch (type) {

		case MATCHING_ATTRIBUTE:
			return CP.getText(2200);

		case MATCHING_VARIABLE:
			return null;

		case MATCHING_COT:
		case MATCHING_DBDESC:
			return CP.getText(2200);

		case POSSIBLE_OLD_EXPRESSION:
			return null;

		case POSSIBLE_OPERATOR:
			return CP.getText(2212);

		case MATCHING_UNIT:
			return null;

		case MATCHING_CSP:
			return null;

		case POSSIBLE_VALUE_GROUP:
			return null;

		case NEW_COMPOUND_RESULT_OR:
			return null;

		case NEW_COMPOUND_RESULT_AND:
			return null;

		case NEW_CONDITIONAL_RESULT:
			return null;

		case NEW_LOOP_RESULT:
			return null;

		default:
			return null;
		}

	}

	@Override
	public Icon getIcon() {
		// Built on the first call and cached; a null result is not cached, so types without an
		// icon repeat the lookup on every call.
		if (menuIcon == null)
			menuIcon = getMenuIcon(createDesc.getTreeObj());
		return menuIcon;
	}

	public int getLabelId() {
		return labelId;
	}

	@SuppressWarnings("incomplete-switch")
	private Icon getMenuIcon(TreeTransferObject treeObj) {
		Icon icon = null;
		switch (type) {
		case MATCHING_COT:
			icon = CP.getIcon(389);
			break;
		case MATCHING_DBDESC:
			icon = CP.getIcon(314);
			break;
		case POSSIBLE_OPERATOR:
			icon = getOperatorIcon(this.getOperator(), treeObj);
			break;
		case NEW_COMPOUND_RESULT_OR:
			icon = CP.getIcon(220);
			break;
		case NEW_COMPOUND_RESULT_AND:
			icon = CP.getIcon(219);
			break;
		case NEW_CONDITIONAL_RESULT:
			icon = CP.getIcon(227);
			break;

		case NEW_CONDITIONAL_EVENT_ASSESSMENT:
			icon = CP.getIcon(227);
			break;

		case LABEL:
			icon = CP.getIcon(398);
			break;
		case NEW_LOOP_RESULT:
		case NEW_REACTION:
		case NEW_REQUEST:
		case OLD_REACTION:
		case OLD_REQUEST:
		case NEW_ATOMIC_EVENT_ASSESSMENT:
		case OLD_ATOMIC_EVENT_ASSESSMENT:
			icon = CP.getIcon(420);
			break;
		case LOOP_QUEST:
		case LOOP_EXCL:
		case LOOP_GPR:
		case LOOP_MEX:
		case LOOP_EXCL_CI:
			icon = CP.getIcon(607);
			break;
		case NEW_DIRECT_COMPENSATION:
		case OLD_DIRECT_COMPENSATION:
			icon = CP.getIcon(421);
			break;
		}
		return icon;
	}

	public String getNewValueString(DataType dtTy) {
		// Finds the data type's group by identity in newValueGroups and returns the parallel text
		// id, so POC.LISTTY at index 3 gives 2392; unknown groups give 2269. dtTy must not be
		// null.
		for (int i = 0; i < newValueGroups.length; i++) {
			if (dtTy.getGroup() == newValueGroups[i]) {
				return (CP.getText(newValueGroupsTextIds[i]));
			}
		}
		return (CP.getText(2269));
	}

	public ComposedExpression getOldCompExp() {
		return oldCompExp;
	}

	/**
	 * @return Returns the expr_operator.
	 */
	public Operator getOperator() {
		return operator;
	}

	private static Icon getOperatorIcon(Operator operator,
			TreeTransferObject treeObj) {
		Icon _menuIcon = null;
		// protect the access to the hash map
		synchronized (operatorIconHash) {
			if (operatorIconHash == null)
				operatorIconHash = new HashMap<Operator, Icon>();
			_menuIcon = operatorIconHash.get(operator);

			// The first caller's tree object decides the icon cached for an operator, and later
			// calls return it whatever tree object they pass. A null icon is stored but reads back
			// as null, so it is rebuilt on each call.
			if (_menuIcon == null) {
				OperatorNode opNode = TreeEditableNode
						.getOperatorNode(operator);
				opNode.setTransferObject(treeObj);
				_menuIcon = CP.getIcon(opNode.getIconId(operator));
				operatorIconHash.put(operator, _menuIcon);
			}
		}
		return _menuIcon;
	}

	public static JMenuItem getOperatorMenu(Operator operator) {
		// Builds a plain JMenuItem, not a PopupMenuItems, labelled with the operator's name or id
		// followed by its group name in square brackets.
		return new JMenuItem(operator.getNameOrId() + " ["
				+ operator.getGroup().getGroupName() + "]",
				CP.getIcon(419));

	}

	/**
	 * @return Returns the relTyp.
	 */
	public RelationType getRelTyp() {
		return relTyp;
	}

	/**
	 * @see javax.swing.JMenuItem#getText()
	 */
	@Override
	public String getText() {
		// The JMenuItem text getter is redirected to the cached toString, so the displayed label
		// does not depend on what setText stored.
		return toString();
	}

	public String getToolTipText() {
		// Overrides the JComponent getter to return the lazily built multi-line text; the
		// placeholder passed to setToolTipText in init is never returned.
		return this.getToolTipTextMultiline();
	}

	public String getToolTipTextMultiline() {
		// Retries on every call while the cache is null, which covers requests made before
		// initialised became true.
		if (toolTipTextMultiline == null) {
			initToolTipText();
		}
		return toolTipTextMultiline;
	}

	/**
	 * @return Returns the type.
	 */
	public int getType() {
		return type;
	}

	public String getTypeString() {
		// Indexes typeStringConstants by type, so NEW_LOOP_RESULT (16) gives text 2281; only codes
		// 0 to 33 are valid here.
		return (CP.getText(typeStringConstants[type]));
	}

	public Unit getUnit() {
		return unit;
	}

	public PersistentGroup getValueGroup() {
		return this.valueGroup;
	}

	public String getValueGroupString() {
		for (int i = 0; i < valueGroups.length; i++) {
			// Compares groups by identity; a null or unlisted valueGroup falls through to text
			// 2269.
			if (valueGroup == valueGroups[i]) {
				return CP.getText(valueGroupsTextIds[i]);
			}
		}
		return CP.getText(2269);
	}

	public Variable getVar() {
		return var;
	}

	private void init(int type, CreationDescription createDesc) {
		this.type = type;
		this.createDesc = createDesc;
		// Counts the item for instanceCount. The non-null placeholder tool tip set next makes
		// Swing register the item with ToolTipManager, which later asks getToolTipText for the
		// real text.
		instanceAdd();

		// needed to set the tool tip
		setToolTipText("  ");

	}

	private void initToolTipText() {

		// Nothing is cached before construction finishes, so the next request rebuilds the text.
		if (!initialised) {
			toolTipTextMultiline = null;
			return;
		}

		String strText = "";

		// Fetched up front, so createDesc must have a tree object even for types that never use
		// the manager.
		TransactionObjectManager tom = createDesc.getTreeObj().getTom();

		// Types not named in the switch cache an empty tool tip.
		switch (type) {
		case MATCHING_ATTRIBUTE:
			if (splitMenu) {
				strText += CP.getName(attrType);
			} else {
				strText += CP.getText(2448);
			}
			break;

		case MATCHING_VARIABLE:
			strText += CP.getName(this.getVar());
			break;

		case POSSIBLE_FIELD_TYPE:
			// An attribute type that belongs to several of these groups gets their texts
			// concatenated with no separator.
			if (this.attributeType.isInstanceOfGroup(POC.CASEATTRTY)) {
				if (sourceTypeRelevant) {
					strText += CP.getText(2447);
				} else {
					strText += CP.getText(2448);
				}
			}
			if (this.attributeType.isInstanceOfGroup(POC.DBATTRTY)
					|| this.attributeType.isInstanceOfGroup(POC.TARDBATTRTY)
					|| this.attributeType.isInstanceOfGroup(POC.DBKEYATTRTY)) {
				strText += CP.getText(2449);
			}
			if (this.attributeType.isInstanceOfGroup(POC.RESATTRTY)) {
				strText += CP.getText(2450);
			}
			break;

		case MATCHING_COT:
		case MATCHING_DBDESC:
			if (splitMenu) {
				strText += CP.getName(relTyp);
			} else {
				strText += CP.getName(this.getVar()) + " "
						+ CP.getText(2222) + " " + CP.getName(this.getRelTyp());
			}
			break;

		case POSSIBLE_OLD_EXPRESSION:
			strText += CP.getText(2261);
			break;

		case POSSIBLE_OPERATOR:
			if (operator.isInstanceOfGroup(POC.RELLINK)) {
				strText += CP.getText(2222);
			} else if (operator.isInstanceOfGroup(POC.LISTIT)) {
				strText += CP.getText(2219);
			} else if (operator.isInstanceOfGroup(POC.OBJFILTER)) {
				strText += CP.getText(2221);
			} else if (operator.isInstanceOfGroup(POC.DBSELECTOP)) {
				strText += CP.getText(2216);
			} else {
				strText += CP.getName(operator);
			}
			break;

		case MATCHING_UNIT:
			// Shows the unit name followed by its group name in parentheses, with no space between
			// them.
			strText += CP.getName(this.getUnit()) + "("
					+ this.getUnit().getGroup().getGroupName() + ")";
			break;

		case MATCHING_CSP:
			strText += CP.getText(2258);
			break;

		case POSSIBLE_VALUE_GROUP:
			// Unlike toString, which uses getNewValueString, the tool tip shows the data type's
			// own name or id and its group name.
			if (newValueFlg) {
				strText += expectedDataType.getNameOrId() + " ("
						+ expectedDataType.getGroup().getGroupName() + ")";
			} else {
				strText += getValueGroupString();
			}
			break;

		case NEW_COMPOUND_RESULT_OR:
			strText += getTypeString();
			break;

		case NEW_COMPOUND_RESULT_AND:
			strText += getTypeString();
			break;

		case NEW_CONDITIONAL_RESULT:
			strText += getTypeString();
			break;

		case NEW_LOOP_RESULT:
			strText += getTypeString();
			break;

		case LABEL:
			strText += CP.getText(labelId);
			break;

		case NEW_REACTION:
			strText += getTypeString();
			break;

		case NEW_REQUEST:
			strText += getTypeString();
			break;

		case OLD_REACTION:
			strText += getTypeString();
			break;

		case OLD_REQUEST:
			strText += getTypeString();
			break;

		case NEW_ATOMIC_EVENT_ASSESSMENT:
			strText += CP.getText(2366);
			break;

		case NEW_CONDITIONAL_EVENT_ASSESSMENT:
			strText += CP.getText(2367);
			break;

		case NEW_DIRECT_COMPENSATION:
			strText += CP.getText(2368);
			break;

		case OLD_DIRECT_COMPENSATION:
			DirectCompensation direct = directCompensation;
			// The tool tip prints the compensation's result, cast to Result, while toString prints
			// the compensation itself in short form.
			Result result = (Result) direct.getResult(tom);
			strText += PrettyPrintHelper.prettyPrintSingleLine(result, tom,
					LanguageManager.getMainLocale());

			break;

		case LOOP_QUEST:
			strText += getTypeString();
			break;
		case LOOP_EXCL:
			strText += getTypeString();
			break;
		case LOOP_GPR:
			strText += getTypeString();
			break;
		case LOOP_MEX:
			strText += getTypeString();
			break;
		case LOOP_EXCL_CI:
			strText += getTypeString();
			break;

		case OLD_ATOMIC_EVENT_ASSESSMENT: {
			// Outside a direct compensation, benefits and results are paired by index, one pair
			// per line as "benefit - result" with no trailing newline, so two pairs give "b0 -
			// r0\nb1 - r1". The result list must hold at least as many entries as the benefit
			// list.
			if (!createDesc.getTreeObj().isDirectCompensation()) {
				ArrayList benefitArrayList = compensationContainer
						.getBenefitArrayList();
				ArrayList resultArrayList = compensationContainer
						.getResultArrayList();
				int size = benefitArrayList.size();
				for (int i = 0; i < benefitArrayList.size(); i++) {
					String benefitString = PrettyPrintHelper
							.prettyPrintSingleLine((Persistent) benefitArrayList.get(i),
									createDesc.getTreeObj().getTom(),
									LanguageManager.getMainLocale());

					String resultString = PrettyPrintHelper
							.prettyPrintSingleLine((Persistent) resultArrayList.get(i),
									createDesc.getTreeObj().getTom(),
									LanguageManager.getMainLocale());

					strText += benefitString + " - " + resultString;
					if (i < size - 1) {
						strText += "\n";
					}

				}

				break;
			} else {
				strText += "DirectCompensation";
				break;
			}
		}
		}

		toolTipTextMultiline = strText;
	}

	private static void instanceAdd() {
		instanceCount++;

	}

	private static void instanceDelete() {
		instanceCount--;
	}

	/**
	 * @return Returns the newValueFlg.
	 */
	public boolean isNewValueFlg() {
		return newValueFlg;
	}

	public boolean isSourceTypeRelevant() {
		return sourceTypeRelevant;
	}

	public boolean isSplitMenu() {
		return splitMenu;
	}

	/**
	 * @return Returns the isTo.
	 */
	public boolean isTo() {
		return isTo;
	}

	public void languageChanged(Locale locale) {
		// toString returns its cached name when one exists, so this stores the text built on the
		// first toString call as the JMenuItem text.
		this.setText(this.toString());
	}

	/**
	 * @param attrType
	 *            The attr_type to set.
	 */
	public void setAttributeType(AttributeType attrType) {
		this.attributeType = attrType;
	}

	public void setCompensationContainer(
			CompensationContainer compensationContainer) {
		this.compensationContainer = compensationContainer;
	}

	/**
	 * @param csp
	 *            The csp to set.
	 */
	public void setCsp(CompanySpecificParameter csp) {
		this.csp = csp;
	}

	public void setDirectCompensation(DirectCompensation directCompensation) {
		this.directCompensation = directCompensation;
	}

	public void setExpectedDataType(DataType expectedDataType) {
		this.expectedDataType = expectedDataType;
	}

	public void setLabelId(int labelId) {
		this.labelId = labelId;
	}

	public void setOldCompExp(ComposedExpression oldCompExp) {
		this.oldCompExp = oldCompExp;
	}

	public void setSourceTypeRelevant(boolean sourceTypeRelevant) {
		this.sourceTypeRelevant = sourceTypeRelevant;
	}

	public void setSplitMenu(boolean splitMenu) {
		// Only text built after this call reflects the flag, because name and toolTipTextMultiline
		// keep whatever they already cached.
		this.splitMenu = splitMenu;
	}

	public void setToolTipTextMultiline(String toolTipText) {
		// Replaces the tool tip cache; passing null makes the next getToolTipTextMultiline rebuild
		// it from the current fields.
		this.toolTipTextMultiline = toolTipText;
	}

	@Override
	public String toString() {
		// The empty result returned before construction completes is not cached, so later calls
		// build the real name.
		if (initialised == false)
			return "";

		// Built once and cached. name is set to empty before the switch, so types without a branch
		// cache an empty name.
		if (name != null)
			return name;
		name = "";

		TransactionObjectManager tom = createDesc.getTreeObj().getTom();

		switch (type) {

		case ORGAN_CATEGORY_WIZARD:
			name += CP.getText(5406);
			break;

		case MATCHING_ATTRIBUTE:
			name += CP.getName(this.getVar());
			break;

		case MATCHING_VARIABLE:
			name += CP.getName(this.getVar());
			break;

		case MATCHING_COT:
		case MATCHING_DBDESC:
			if (splitMenu) {
				name += CP.getName(relTyp);
			} else {
				name += CP.getName(this.getVar()) + " " + CP.getText(2222)
						+ " " + CP.getName(this.getRelTyp());
			}
			break;

		case POSSIBLE_OLD_EXPRESSION:
			name += CP.getText(2261);
			break;

		case POSSIBLE_OPERATOR:
			if (operator.isInstanceOfGroup(POC.RELLINK)) {
				name += CP.getText(2222);
			} else if (operator.isInstanceOfGroup(POC.LISTIT)) {
				name += CP.getText(2219);
			} else if (operator.isInstanceOfGroup(POC.OBJFILTER)) {
				name += CP.getText(2221);
			} else if (operator.isInstanceOfGroup(POC.DBSELECTOP)) {
				name += CP.getText(2216);
			} else {
				name += CP.getName(operator);
			}
			break;

		case MATCHING_UNIT:
			name += CP.getName(this.getUnit());
			break;

		case MATCHING_CSP:
			name += CP.getText(2258);
			break;

		case POSSIBLE_VALUE_GROUP:
			if (newValueFlg) {
				name += getNewValueString(expectedDataType);
			} else {
				name += getValueGroupString();
			}
			break;

		case NEW_COMPOUND_RESULT_OR:
			name += getTypeString();
			break;

		case NEW_COMPOUND_RESULT_AND:
			name += getTypeString();
			break;

		case NEW_CONDITIONAL_RESULT:
			name += getTypeString();
			break;

		case NEW_LOOP_RESULT:
			name += getTypeString();
			break;

		case LABEL:
			name += CP.getText(labelId);
			// Disables the item as a side effect, on the first build only, so a label appears in
			// the menu but cannot be chosen.
			setEnabled(false);
			break;

		case NEW_REACTION:
			name += getTypeString();
			break;

		case NEW_REQUEST:
			name += getTypeString();
			break;

		case OLD_REACTION:
			name += getTypeString();
			break;

		case OLD_REQUEST:
			name += getTypeString();
			break;

		case NEW_ATOMIC_EVENT_ASSESSMENT:
			name += CP.getText(2366);
			break;

		case NEW_CONDITIONAL_EVENT_ASSESSMENT:
			name += CP.getText(2367);
			break;

		case NEW_DIRECT_COMPENSATION:
			name += CP.getText(2368);
			break;

		case OLD_DIRECT_COMPENSATION:
			DirectCompensation direct = directCompensation;
			// Uses the short single-line form of the whole compensation, in the main locale.
			name += PrettyPrintHelper.prettyPrintSingleLineShort(direct, tom,
					LanguageManager.getMainLocale());
			break;

		case LOOP_QUEST:
			name += getTypeString();
			break;
		case LOOP_EXCL:
			name += getTypeString();
			break;
		case LOOP_EXCL_CI:
			name += getTypeString();
			break;
		case LOOP_GPR:
			name += getTypeString();
			break;
		case LOOP_MEX:
			name += getTypeString();
			break;
		case OLD_ATOMIC_EVENT_ASSESSMENT: {
			// Rule text is capped at 100 characters, so a 130-character rule string becomes its
			// first 100 characters plus "...", 103 in all; strings of 100 characters or fewer stay
			// whole.
			String compRuleString = compensationContainer.getCompRule()
					.getTableRendererString(tom);

			// limit the String to 100 characters
			if (compRuleString.length() > 100)
				compRuleString = compRuleString.substring(0, 100) + "...";
			name += compRuleString;
			break;
		}

		case POSSIBLE_FIELD_TYPE:
			// attributeType must be set here, either through the field-type constructor or
			// setAttributeType, and texts from several matching groups run together exactly as in
			// initToolTipText.
			if (this.attributeType.isInstanceOfGroup(POC.CASEATTRTY)) {
				if (sourceTypeRelevant) {
					name += CP.getText(2447);
				} else {
					name += CP.getText(2448);
				}

			}
			if (this.attributeType.isInstanceOfGroup(POC.DBATTRTY)
					|| this.attributeType.isInstanceOfGroup(POC.TARDBATTRTY)
					|| this.attributeType.isInstanceOfGroup(POC.DBKEYATTRTY)) {
				name += CP.getText(2449);
			}
			if (this.attributeType.isInstanceOfGroup(POC.RESATTRTY)) {
				name += CP.getText(2450);
			}

			break;

		}
		return name;
	}

}
