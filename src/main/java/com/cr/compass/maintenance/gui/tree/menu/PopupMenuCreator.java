/*
 * Builds Swing popup menus for editable tree nodes. Candidate PopupMenuItems are collected in the
 * shared itemList, then laid out into a JMenu or JPopupMenu. Construction stores the transfer
 * object and creation description, gathers the variables known to the evaluation context, and
 * fixes single-data mode with the expected data type. Each public builder first runs init routines
 * that query the TransactionObjectManager for matching entries (operators, attributes, parameters,
 * relations, values, expressions, assessments or results). It then lays the list out either
 * grouped by item type through TypeMenuItemContainer or flat with submenus for long runs, and
 * finally appends a DELETE entry with the node as listener. Nothing in this class empties
 * itemList, so each layout sees every item added before it on the same instance.
 */
package com.cr.compass.maintenance.gui.tree.menu;

import com.cr.compass.general.AttributeProjection;
import com.cr.compass.general.AttributeType;
import com.cr.compass.general.CaseObjectReferenceType;
import com.cr.compass.general.CompanySpecificParameter;
import com.cr.compass.general.ComposedExpression;
import com.cr.compass.general.ContextVariable;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ListType;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.Operator;
import com.cr.compass.general.ResultReferenceType;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.general.Unit;
import com.cr.compass.general.Variable;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.CompensationRule;
import com.cr.compass.knowledge.assessment.DirectCompensation;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.RiskLevel;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.gui.tree.model.TreeRootNode;
import com.cr.compass.maintenance.gui.tree.model.assessment.EventAssessmentNode;
import com.cr.compass.maintenance.gui.tree.model.result.AtomicResultNode;
import com.cr.compass.maintenance.gui.tree.model.result.ResultNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.ListValueNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.OperatorNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.SingleValueEntryNode;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.maintenance.gui.tree.util.CompensationContainer;
import com.cr.compass.maintenance.gui.tree.util.RiskPatternName;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.user.UserAction;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleArrayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * This class is responsable to create the pop-up menu for different tree nodes. <br>
 * 
 * The following menu items are suitable for each type of item: <br>
 * <ul>
 * <li> Operator: all operators which result type fulfills the requirement.
 * <li> Attribute Value: listed separately (Case or DB attribute) <br>
 * <li> a constant value depending on the requested type <br>
 * <li> Relations: used to navigate through the object model. A relation matches if the related
 * object's type equal the requested base type. <br>
 * </ul>
 */
public class PopupMenuCreator {

    // the different creation modes. Determines how the popup menu is build up
    private final static int NO_DATA = 0;
    /**
     * Mode set by both constructors; in it createPopup runs init once with expectedDataType when
     * the node allows adding.
     */
    private final static int SINGLE_DATA = 1;
    /**
     * In this mode createPopup runs init twice, first with expectedListType and then with
     * expectedDataType, so both sets of entries share one itemList.
     */
    private final static int LIST_DATA = 2;

    // the actual creation mode
    private int creationMode = NO_DATA;

    // maximal allowed number of old assessments in the assessement create menu before a submenu is
    // created
    private int MAX_NO_OF_OLD_ASSESSMENT_IN_MENU_BEFORE_SUB_MENU = 10;

    /**
     * Read only by the LIST_DATA branch of the createPopup methods; init returns at once when it
     * is null.
     */
    private ListType expectedListType = null; // used for create menu for lists

    /**
     * Copied from the creation description at construction; a null value makes init add nothing,
     * so only a delete entry can appear.
     */
    private DataType expectedDataType = null; // used for create menu for constant

    /**
     * Source of the TransactionObjectManager, evaluation context, position node and compensation
     * counter that all the init and match methods query.
     */
    private TreeTransferObject transferObject;

    /**
     * Filled once by initVariables during construction and reused by initAttributes and
     * initRelations, which iterate it without checking for null.
     */
    private List<Variable> variables = null;

    /**
     * Typed as Object because getFields hands back a Set<Object> whose contents are appended here;
     * the layout methods cast every element to PopupMenuItems and sort with Arrays.sort, so
     * elements must be mutually Comparable or sorting throws ClassCastException.
     */
    private Vector<Object> itemList = new Vector<Object>();

    /**
     * When null, every public builder returns before adding anything, not even the delete entry.
     */
    private CreationDescription createDesc = null;

    /**
     * When true, init offers only old and new values for the expected type, skipping operators,
     * attributes, parameters, relations and expressions.
     */
    private boolean listValue = false;

    /**
     * Sets up single-data mode for the type the creation description expects.
     */
    public PopupMenuCreator(TreeTransferObject transObj, CreationDescription creationDesc) {
        transferObject = transObj;
        // Must follow the transferObject assignment, because initVariables reads the evaluation
        // context and transaction manager from it.
        initVariables();
        createDesc = creationDesc;
        creationMode = SINGLE_DATA;
        expectedDataType = createDesc.getExpDataType();
    }

    /**
     * Initialises exactly as the two-argument constructor does.
     */
    public PopupMenuCreator(TreeTransferObject transObj, OperatorNode treeObj,
            CreationDescription creationDesc) {
        transferObject = transObj;
        initVariables();
        createDesc = creationDesc;
        creationMode = SINGLE_DATA;
        expectedDataType = createDesc.getExpDataType();
    }

    /**
     * Recursive function for inserting sub objects into hashset. Dependent on the size of the
     * compensation this might cause overflows.
     */
    private void addComposedExpressions(HashSet<ComposedExpression> list,
            ComposedExpression treeObj) {
        // The expression is added before its children are visited; the HashSet collapses repeats,
        // but the recursion still descends into an already-present child each time it is reached
        // again.
        list.add(treeObj);

        // Only ComposedExpression children of the input arguments and operator parameters are
        // descended into; other Persistent kinds are skipped.
        Iterator inputArgs = treeObj.getInputArgs(transferObject.getTom());
        while (inputArgs.hasNext()) {
            Persistent obj = (Persistent)inputArgs.next();
            if (obj instanceof ComposedExpression) {
                addComposedExpressions(list, (ComposedExpression)obj);
            }

        }
        Iterator operatorParams = treeObj.getOperatorParams(transferObject.getTom());
        while (operatorParams.hasNext()) {
            Persistent obj = (Persistent)operatorParams.next();
            if (obj instanceof ComposedExpression) {
                addComposedExpressions(list, (ComposedExpression)obj);
            }
        }
    }

    /**
     * The popup menu for an assessment element. Can be created via direct compensation or menu
     * based.
     * 
     * @param node TreeObject with actual selected EventType
     * @param popup PopupMenu workaround for not being allowed to create subnodes
     * @param canDelete whether a delete entry is added
     */
    public void createAssessmentPopup(EventAssessmentNode node, JPopupMenu popup, boolean canDelete) {
        // Read before the null check on createDesc, so a null description still queries the node.
        boolean canAdd = node.isAddAllowed();

        // A missing creation description leaves the popup unchanged, with no delete entry either.
        if (createDesc == null) {
            return;
        }
        // Add permission controls only whether creation entries are collected; the delete entry
        // below depends solely on canDelete.
        if (canAdd) {
            initAssessments(popup, node);
        }
        boolean newItemCreated = false;
        if (itemList != null) {
            // Flat layout with sorting; assessment entries of type 26 beyond the limit move into
            // submenus there.
            newItemCreated = createItems(popup, node, true);
        }
        if (canDelete) {
            // The separator appears only when entries exist, so a delete-only menu starts directly
            // with the delete item.
            if (itemList != null && itemList.size() > 0) {
                popup.addSeparator();
            }
            JMenuItem element = null;
            // The node is the listener for both ADD and DELETE commands and tells them apart by
            // action command.
            popup.add(element = new JMenuItem(CP.getText(4006), CP.getIcon(519)));
            element.setActionCommand("DELETE");
            element.addActionListener(node);
        }
    }

    /**
     * Try to create hierarchy for compensation node.
     */
    private boolean createItemHierachy(JComponent parent, TreeEditableNode node) {
        Object[] items = itemList.toArray();
        // A new container starts whenever the type differs from the previous item, so one
        // container per type results only if this ordering keeps equal types adjacent.
        Arrays.sort(items); // first sort

        int length = items.length;

        ArrayList<TypeMenuItemContainer> hierarchy = new ArrayList<TypeMenuItemContainer>();
        TypeMenuItemContainer container = null;
        // Starting at -1 together with the null check forces a container for the very first item.
        int lastType = -1;

        for (int i = 0; i < length; i++) {
            PopupMenuItems item = (PopupMenuItems)items[i];
            int type = item.getType();
            if (type != lastType || container == null) {
                container = new TypeMenuItemContainer(type);
                hierarchy.add(container);
                lastType = type;
            }
            container.addElement(item);
        }
        Object[] containerSort = hierarchy.toArray();
        // still not sorted for last level
        Arrays.sort(containerSort);
        boolean newItemCreated = false;

        for (int i = 0; i < containerSort.length; i++) {
            // Becomes true as soon as one container exists, that is whenever itemList was
            // non-empty.
            newItemCreated = true;
            container = (TypeMenuItemContainer)containerSort[i];
            container.create(parent, node);
        }

        return newItemCreated;
    }

    /**
     * Lays out itemList flat, attaching the ADD command and node listener to every item except
     * type 21. Runs of type 26 items go into submenus when there are too many.
     */
    private boolean createItems(JPopupMenu popup, TreeEditableNode node, boolean withIcon) {
        Object[] items = itemList.toArray();
        if (withIcon) {
            // Without icons the items keep their insertion order, which createResultPopup relies
            // on for the sequence set by initResults.
            Arrays.sort(items);
        }

        int length = items.length;
        // Counts type 26 entries first, because the submenu decision has to be known before any of
        // them is placed.
        int noOfOldAssessments = 0;
        for (int i = 0; i < length; i++) {
            PopupMenuItems item = (PopupMenuItems)items[i];
            if (item.getType() == 26) {
                noOfOldAssessments++;
            }
        }
        // The test is strictly greater: ten type 26 entries stay in the popup itself, eleven or
        // more all go into submenus.
        boolean submenu = noOfOldAssessments > MAX_NO_OF_OLD_ASSESSMENT_IN_MENU_BEFORE_SUB_MENU;
        // Created up front but added to the popup only when the first type 26 item is met in
        // submenu mode.
        JMenu subMenu = new JMenu(CP.getText(2366));
        // -1 marks that no submenu has been added to the popup yet.
        int noOfMenuItemsInSubmenu = -1;
        for (int i = 0; i < length; i++) {
            PopupMenuItems item = (PopupMenuItems)items[i];
            // Type 21 items are added as they are, without the ADD command or listener, framed by
            // separators.
            if (item.getType() == 21) {
                // Skipping the separator at index 0 and after the last index avoids a leading or
                // trailing separator.
                if (i > 0) {
                    popup.addSeparator();
                }
                popup.add(item);
                if (i + 1 < length) {
                    popup.addSeparator();
                }
            } else {
                // Every other item fires ADD to the node, whether it lands in the popup or in a
                // submenu.
                item.setActionCommand("ADD");
                item.addActionListener(node);
                if (item.getType() == 26 && submenu) {
                    if (noOfMenuItemsInSubmenu == -1) { // first element and submenu active:
                        // add submenu
                        popup.add(subMenu);
                        noOfMenuItemsInSubmenu = 0;
                    }
                    // limit the elements in a submenu. Create new submenu if neccessary
                    if (noOfMenuItemsInSubmenu < MAX_NO_OF_OLD_ASSESSMENT_IN_MENU_BEFORE_SUB_MENU) {
                        noOfMenuItemsInSubmenu++;
                    } else {
                        subMenu = new JMenu(CP.getText(2366));
                        popup.add(subMenu);
                        noOfMenuItemsInSubmenu = 0;
                    }
                    subMenu.add(item);
                } else {
                    popup.add(item);
                }
            }
        }
        // True whenever itemList had any entry, including when only type 21 items were placed.
        return length != 0;
    }

    /**
     * Creates the menu; a delete entry is added if the node allows deletion.
     * 
     * @param treeObj the TreeObject for which this Menu is valid
     * @param popup the menu used as container for workaround
     */
    public void createPopup(TreeEditableNode treeObj, JMenu popup) {
        // Delete permission comes from the node itself.
        createPopup(treeObj, popup, treeObj.isDeleteAllowed());
    }

    public void createPopup(TreeEditableNode treeObj, JMenu popup, boolean canDelete) {
        boolean canAdd = treeObj.isAddAllowed();
        // Marks list-value mode for this instance; this method never resets the flag to false.
        if (treeObj instanceof ListValueNode) {
            this.setListValue(true);
        }
        // Returns before the JMenu can be removed from its parent or given a delete entry.
        if (createDesc == null) {
            return;
        }
        if (canAdd) {
            // NO_DATA adds no init entries, so only entries already in itemList and the delete
            // entry can appear.
            switch (creationMode) {
                case NO_DATA:
                break;
                case SINGLE_DATA:
                    init(expectedDataType);
                break;
                case LIST_DATA:
                    init(expectedListType);
                    init(expectedDataType);
                break;
            }
        }
        boolean newItemCreated = false;
        if (itemList != null) {
            // The JMenu always goes through the grouped layout; sorting is applied there
            // regardless of icons.
            newItemCreated = createItemHierachy(popup, treeObj);
        }

        // When nothing was created the empty submenu is removed from its parent, and the delete
        // entry goes to the parent when that is a JPopupMenu, otherwise to the menu itself.
        JPopupMenu parent =
                popup.getParent() instanceof JPopupMenu ? (JPopupMenu)popup.getParent() : null;
        if (!newItemCreated && parent != null) {
            parent.remove(popup);
        }
        // canDelete is independent of whether items were created, so an emptied menu still leaves
        // a delete entry in its parent popup.
        if (canDelete) {
            JMenuItem element = null;
            (parent != null ? parent : popup).add(element =
                    new JMenuItem(CP.getText(4006), CP.getIcon(519)));
            element.setActionCommand("DELETE");
            element.addActionListener(treeObj);
        }
    }

    /**
     * In case of the objects being added to the popup directly
     * 
     * @param treeObj the TreeObject for which this Menu is valid
     * @param popup the PopupMenu used as container for workaround
     * @param canDelete whether a delete entry is added
     */
    public void createPopup(TreeEditableNode treeObj, JPopupMenu popup, boolean canDelete) {
        boolean canAdd = treeObj.isAddAllowed();
        // List-value nodes switch init to values only, for the rest of this instance's life.
        if (treeObj instanceof ListValueNode) {
            this.setListValue(true);
        }
        if (createDesc == null) {
            return;
        }
        // Same mode dispatch as the JMenu variant, filling itemList before layout.
        if (canAdd) {
            switch (creationMode) {
                case NO_DATA:
                break;
                case SINGLE_DATA:
                    init(expectedDataType);
                break;
                case LIST_DATA:
                    init(expectedListType);
                    init(expectedDataType);
                break;
            }
        }
        boolean newItemCreated = false;
        if (itemList != null) {
            // The JPopupMenu also uses the grouped container layout, unlike createAssessmentPopup
            // and createResultPopup, which use the flat one.
            newItemCreated = createItemHierachy(popup, treeObj);
        }

        // Same flow as the JMenu variant: an empty container is removed from its parent and the
        // delete entry goes to the parent when that is a JPopupMenu, otherwise to the popup itself.
        JPopupMenu parent =
                popup.getParent() instanceof JPopupMenu ? (JPopupMenu)popup.getParent() : null;
        if (!newItemCreated && parent != null) {
            parent.remove(popup);
        }
        if (canDelete) {
            JMenuItem element = null;
            (parent != null ? parent : popup).add(element =
                    new JMenuItem(CP.getText(4006), CP.getIcon(519)));
            element.setActionCommand("DELETE");
            element.addActionListener(treeObj);
        }
    }

    public void createPopup(SingleValueEntryNode treeObj, JMenu popup) {
        // Unit entries of type 8 are placed in itemList before the shared flow, so they are
        // grouped and sorted together with the init entries.
        initSingleUnit(treeObj);
        // The delete entry is always requested here, whatever the node's own permission.
        createPopup(treeObj, popup, true);
    }

    /**
     * Creation of result popup menu.
     * 
     * @param treeObj the TreeObject for which this Menu is valid
     * @param popup the PopupMenu used as container for workaround
     * @param canDelete whether a delete entry is added
     */
    public void createResultPopup(ResultNode treeObj, JPopupMenu popup, boolean canDelete) {
        // Read before the null check, matching the other builders.
        boolean canAdd = treeObj.isAddAllowed();
        if (createDesc == null) {
            return;
        }
        // For atomic result nodes, super users get a type 16 entry ahead of the result entries,
        // whether or not adding is allowed.
        if (treeObj instanceof AtomicResultNode) {
            if (MaintRole.isSuperUser()) {
                itemList.add(new PopupMenuItems(16, this.createDesc));
            }
        }
        if (canAdd) {
            // Adds the fixed result entries and the compensation-dependent ones in a set order.
            initResults();
        }
        boolean newItemCreated = false;
        if (itemList != null) {
            // Passing false skips sorting, so entries appear in insertion order: type 16 first
            // when present, then the order from initResults.
            newItemCreated = createItems(popup, treeObj, false);
        }
        if (canDelete) {
            // itemList is assigned at its declaration and never set to null in this class, so this
            // branch always adds the separator, even when no entries were created.
            if (itemList != null) {
                popup.addSeparator();
            }
            JMenuItem element = null;
            popup.add(element = new JMenuItem(CP.getText(4006), CP.getIcon(519)));
            element.setActionCommand("DELETE");
            element.addActionListener(treeObj);
        }
    }

    /**
     * Returns the used direct compensations for the assessment's risk and event type. Only
     * compensations with a single event type are kept, and a compensation is skipped if an
     * already kept one with a different result has the assessment's event type as its only event
     * type.
     * 
     * @return iterator over the filtered direct compensations
     */
    private Iterator<DirectCompensation> filterDirectCompensations() {
        // The risk and event types come from the transfer object held in the creation description,
        // not from the transferObject field.
        TreeTransferObject transObj = createDesc.getTreeObj();
        TransactionObjectManager tom = transObj.getTom();
        RiskType riskType = transObj.getRiskTypeForAssessment();
        EventType eventType = transObj.getEventTypeForAssessment();

        Iterator directCompensations =
                RiskPatternName.getUsedDirectCompensations(riskType, eventType, null, tom);

        ArrayList<DirectCompensation> dc = new ArrayList<DirectCompensation>();
        // holding unique direct compensations
        ArrayList<DirectCompensation> luw = new ArrayList<DirectCompensation>();

        // Copied into a list so the kept entries can be compared by index below.
        while (directCompensations.hasNext()) {
            dc.add((DirectCompensation)directCompensations.next());
        }
        if (dc.size() > 0) {
            for (int i = 0; i < dc.size(); i++) {
                boolean hasDouble = false;
                DirectCompensation directComp = dc.get(i);
                Result result = (Result)directComp.getResult(tom);
                MaintArrayList evtyList = new MaintArrayList(directComp.getEventType(tom));
                // A compensation tied to more than one event type, or to none, is marked as a
                // double and dropped.
                if (evtyList.size() == 1) {
                    // Each candidate is compared only with already kept ones, so the outcome
                    // depends on iteration order. Example: if A with result R1 and only event E
                    // (the assessment's event type) is kept first, a later B with a different
                    // result and a single event type is dropped even when B's own event is not E,
                    // while a later C with result R1 is kept.
                    for (int j = 0; j < luw.size() && !hasDouble; j++) {
                        DirectCompensation directCompluw = luw.get(j);
                        Result resultluw = (Result)directCompluw.getResult(tom);
                        // Results are compared by reference, as is the event type below.
                        if (result != resultluw) {
                            MaintArrayList evtyluwList =
                                    new MaintArrayList(directCompluw.getEventType(tom));
                            if (evtyluwList.size() == 1) {
                                if (eventType == (EventType)evtyluwList.get(0)) {
                                    hasDouble = true;
                                }
                            }
                        }
                    }
                } else {
                    hasDouble = true;
                }
                if (!hasDouble) {
                    luw.add(directComp);
                }
            }
        }

        return luw.iterator();
    }

    private void findCORTMatch(CaseObjectReferenceType treeObj, CaseObjectType partnerClass,
            boolean isMultipleType, boolean fromSide, Variable node, int type) {
        TransactionObjectManager tom = transferObject.getTom();
        Iterator cortp = null;
        // From the from-side, the relations start at partnerClass and the candidate type is the
        // relation's To end; otherwise the relations end at it and the From end is used.
        if (fromSide) {
            cortp = partnerClass.getCaseObjectTypeRelationFrom(tom);
        } else {
            cortp = partnerClass.getCaseObjectTypeRelationTo(tom);
        }
        while (cortp.hasNext()) {
            CaseObjectTypeRelation relation = (CaseObjectTypeRelation)cortp.next();
            // The relation's cardinality on this side must match the expectation: list
            // expectations take multiple relations, single ones take single relations.
            boolean equal = isMultipleType == relation.isMultipleRelation(tom, fromSide);
            if (equal) {
                CaseObjectType cotype = null;
                if (fromSide) {
                    cotype = relation.getCaseObjectTypeTo(tom);
                } else {
                    cotype = relation.getCaseObjectTypeFrom(tom);
                }
                // Looks up the reference type pointing at the related case object type, so
                // subsumes can compare reference types rather than case object types.
                CaseObjectReferenceType corRelType =
                        (CaseObjectReferenceType)tom
                                .selectRelatedObject(cotype, PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY,
                                        PartnerFrom.singleton());
                if (treeObj.subsumes(corRelType, tom)) {
                    // The entry records the variable, the relation and its direction, so
                    // navigation can be rebuilt from it.
                    itemList.add(new PopupMenuItems(type, node, relation, fromSide, createDesc));
                }
            }
        }
    }

    private void findDBRefTypeMatch(DBReferenceType treeObj, DBDescription descr,
            boolean isMultipleType, boolean fromSide, Variable node, int type) {
        Iterator dbtp = null;
        TransactionObjectManager tom = transferObject.getTom();
        if (fromSide) {
            // Mirrors findCORTMatch for DB descriptions: starting relation types lead to the
            // ending description, ending ones to the starting description.
            dbtp = descr.getStartingDBRelationTypes(tom);
        } else {
            dbtp = descr.getEndingDBRelationTypes(tom);
        }
        while (dbtp.hasNext()) {
            DBRelationType relation = (DBRelationType)dbtp.next();
            // Same cardinality filter as for case object relations.
            boolean equal = isMultipleType == relation.isMultipleRelation(tom, fromSide);
            if (equal) {
                DBDescription dbType = null;
                if (fromSide) {
                    dbType = relation.getEndingDBDescription(tom);
                } else {
                    dbType = relation.getStartingDBDescription(tom);
                }
                // The DB reference type pointing at the related description is what gets tested
                // against the expected type.
                DBReferenceType dbRelType =
                        (DBReferenceType)tom
                                .selectRelatedObject(dbType, PRC.DBREFTY_POINTSTO_DBDESCR,
                                        PartnerFrom.singleton());
                if (treeObj.subsumes(dbRelType, tom)) {
                    itemList.add(new PopupMenuItems(type, node, relation, fromSide, createDesc));
                }
            }
        }
    }

    /**
     * Collects attribute-field entries of type 27 into a HashSet, so equal entries appear once.
     * Each getFieldsInternal call contributes at most one entry, because it stops at the first
     * match.
     */
    private Set<Object> getFields(DataType expectedDT) {
        TreeTransferObject transObj = createDesc.getTreeObj();
        TreeRootNode treeObj = (TreeRootNode)transObj.getRootNode();
        boolean valueFound = false;
        Set<Object> items = new HashSet<Object>();
        // Case attributes are searched twice, once accepting any fitting attribute and once only
        // ones with a source attribute description; the second call overwrites the result of the
        // first.
        valueFound = getFieldsInternal(items, POC.CASEATTRTY, expectedDT, false);
        valueFound = getFieldsInternal(items, POC.CASEATTRTY, expectedDT, true);
        valueFound = getFieldsInternal(items, POC.DBATTRTY, expectedDT, false);
        // At this point valueFound reflects only the DB attribute pass. Target DB attributes are
        // searched only when it found nothing, and DB key attributes only when neither matched.
        if (!valueFound) {
            valueFound = getFieldsInternal(items, POC.TARDBATTRTY, expectedDT, false);
            if (!valueFound) {
                valueFound = getFieldsInternal(items, POC.DBKEYATTRTY, expectedDT, false);
            }
        }
        // Result attributes are added for tree type 2 or for a condition tree inside a result
        // rule.
        if (treeObj.getTreeType() == 2
                || transObj.isConditionTreeInResultRule()) {
            valueFound = getFieldsInternal(items, POC.RESATTRTY, expectedDT, false);
        }
        return items;
    }

    /**
     * Returns after the first attribute in the group whose data type fits expectedDT; the returned
     * flag tells whether one was found.
     */
    private boolean getFieldsInternal(Set<Object> items, PersistentGroup grp, DataType expectedDT,
            boolean hasSrcMapping) {
        boolean valueFound = false;
        TransactionObjectManager tom = transferObject.getTom();
        Iterator casi = tom.selectGroup(grp);

        // A null iterator from selectGroup simply yields no entry.
        while (casi != null && casi.hasNext() && !valueFound) {
            AttributeType caseAtt = (AttributeType)casi.next();
            DataType attDT = caseAtt.getDataType(tom);
            if (expectedDT.subsumes(attDT, tom)) {
                // With hasSrcMapping, a fitting attribute counts only if a
                // SourceAttributeDescription is related to it; otherwise the search moves on to
                // the next attribute.
                if (hasSrcMapping) {
                    SourceAttributeDescription srcDesc =
                            (SourceAttributeDescription)tom
                                    .selectRelatedObject(caseAtt,
                                            PRC.SRCATTRDESCR_HAS_CASEATTRTY,
                                            PartnerFrom.singleton());
                    if (srcDesc != null) {
                        valueFound = true;
                        items.add(new PopupMenuItems(27, caseAtt,
                                hasSrcMapping, createDesc));
                    }
                } else {
                    valueFound = true;
                    items.add(new PopupMenuItems(27, caseAtt,
                            hasSrcMapping, createDesc));
                }
            }
        }
        return valueFound;
    }

    /**
     * Dispatches to the init routines for one expected type, adding their entries to itemList.
     */
    private void init(DataType expectedDT) {
        if (expectedDT == null) {
            return;
        }
        // List-value nodes get only old and new values of the expected type.
        if (isListValue()) {
            initOldValues(expectedDT);
            initNewValues(expectedDT);
        } else {
            initOperators(expectedDT);
            initAttributes(variables, expectedDT);
            initCSP(expectedDT);
            // Relation entries for navigating the object model are offered only to super users.
            if (MaintRole.isSuperUser()) {
                initRelations(expectedDT);
            }
            initOldValues(expectedDT);
            initNewValues(expectedDT);
            initOldExpressions(expectedDT);
        }
    }

    /**
     * Fills itemList with assessment creation entries. In rule mode these are entries for each
     * compensation rule; in direct compensation mode they are entries for each filtered direct
     * compensation.
     */
    private void initAssessments(JPopupMenu parent, EventAssessmentNode node) {
        TreeTransferObject transObj = createDesc.getTreeObj();
        TransactionObjectManager tom = transObj.getTom();
        // The type 23 entry is always added; type 24 only in direct compensation mode.
        itemList.add(new PopupMenuItems(23, createDesc));
        if (transObj.isDirectCompensation()) {
            itemList.add(new PopupMenuItems(24, createDesc));
        }
        RiskType riskType = transObj.getRiskTypeForAssessment();
        EventType eventType = transObj.getEventTypeForAssessment();
        if (!transObj.isDirectCompensation()) {
            // Rule mode: each compensation rule for the risk and event type yields one type 26
            // entry.
            Iterator compensationRules =
                    RiskPatternName.getAllCompensationRules(riskType, eventType, tom);

            while (compensationRules.hasNext()) {
                CompensationRule compRule = (CompensationRule)compensationRules.next();
                compRule.getRiskLevel(tom);
                AtomicEventAssessment atomASsess =
                        RiskPatternName.getAtomicEventAssessmentForCompensationRule(compRule,
                                riskType, eventType, tom);
                // When a rule has no assessment yet, a new AtomicEventAssessment is created
                // through the transaction manager while the menu is being built. It is related to
                // the rule's missing-info level and to the assessment's event type.
                if (atomASsess == null) {
                    // no assessment for this rule yet: create one from the rule's levels
                    atomASsess =
                            (AtomicEventAssessment)tom
                                    .createPersistentObject(POC.ATOMEVENTASSESS);
                    tom.createPersistentRelation(atomASsess, PRC.ATOMEVENTASSESS_HAS_MISSLEVEL, compRule
                            .getMissingInfoLevel(tom));
                    Iterator itle = compRule.getRiskLevel(tom);
                    // Only the first risk level of the rule is linked; when the iterator is null
                    // or empty, no risk level relation is created.
                    if (itle != null && itle.hasNext()) {
                        RiskLevel riskle = (RiskLevel)itle.next();
                        tom.createPersistentRelation(atomASsess,
                                PRC.ATOMEVENTASSESS_HAS_RISKLEVEL, riskle);
                    }
                    tom.createPersistentRelation(atomASsess, PRC.EVENTASSESS_HAS_EVENTTY, eventType);
                }
                atomASsess.getRiskLevel(tom);

                // The container pairs the assessment with its rule, so the menu entry carries
                // both.
                CompensationContainer cont = new CompensationContainer(atomASsess);
                cont.setCompRule(compRule, tom);
                itemList.add(new PopupMenuItems(26, cont, createDesc));
            }
        } else {
            // Direct compensation mode: each compensation passing filterDirectCompensations yields
            // one type 25 entry.
            if (UserAction.hasCurrentRoleAction(tom, 200, riskType)) {
                Iterator directCompensations = filterDirectCompensations();
                while (directCompensations.hasNext()) {
                    DirectCompensation dircomp = (DirectCompensation)directCompensations.next();
                    itemList.add(new PopupMenuItems(25, dircomp,
                            createDesc));
                }
            } else {
                Iterator directCompensations = filterDirectCompensations();
                while (directCompensations.hasNext()) {
                    DirectCompensation dircomp = (DirectCompensation)directCompensations.next();
                    itemList.add(new PopupMenuItems(25, dircomp,
                            createDesc));
                }
            }

        }
    }

    /**
     * For each variable, adds the variable itself as type 1 when its type fits. It then adds at
     * most one fitting attribute as type 0, taken from the case object, DB or result type the
     * variable refers to.
     */
    private void initAttributes(List<Variable> sources, DataType expectedDT) {
        TransactionObjectManager tom = transferObject.getTom();
        for (int i = 0; i < sources.size(); i++) {

            Variable node = sources.get(i);
            DataType dt = node.getDataType(tom);
            // The variable entry is independent of the attribute search below; a variable can
            // yield both entries or only one of them.
            if (expectedDT.subsumes(dt, tom)) {
                itemList.add(new PopupMenuItems(1, node, createDesc));
            }
            Iterator attList = null;
            if (dt.getGroup() == POC.CASEOBJREFTY) {
                CaseObjectType cltype = ((CaseObjectReferenceType)dt).getCaseObjectType(tom);
                // When a position node exists, only the case attribute types it reports as valid
                // for expressions are searched; otherwise all attribute types of the case object
                // type are.
                if (transferObject.getPosNode() != null) {
                    attList =
                            transferObject.getPosNode().getValidCaseAttributeTypesForExpressions(
                                    tom, cltype);
                } else {
                    attList = cltype.getCaseAttributeType(tom);
                }
            }
            if (dt.getGroup() == POC.DBREFTY) {
                DBDescription dbtype = ((DBReferenceType)dt).getDBDescription(tom);
                attList = dbtype.getDBAttributeTypes(tom);
            }
            // Unlike the two checks above, this tests group membership rather than equality, so
            // subgroups of result references also qualify.
            if (dt.isInstanceOfGroup(POC.RESREFTY)) {
                attList = ((ResultReferenceType)dt).getResultType(tom).getResultAttributeTypes(tom);
            }
            boolean valueFound = false;
            // When the data type is none of the three reference kinds, attList stays null and no
            // attribute is offered.
            while (attList != null && attList.hasNext() && !valueFound) {
                AttributeType caseAtt = (AttributeType)attList.next();
                DataType attDT = caseAtt.getDataType(tom);
                if (expectedDT.subsumes(attDT, tom)) {
                    AttributeProjection proj =
                            (AttributeProjection)tom.selectRelatedObject(caseAtt,
                                    PRC.ATTRPROJ_HAS_ATTRTY, PartnerFrom.singleton());

                    // An attribute with a projection is offered only when that projection has no
                    // source; attributes without a projection are always offered.
                    if (proj != null) {
                        if (proj.getSource(tom) == null) {
                            valueFound = true;
                            itemList.add(new PopupMenuItems(0, node,
                                    caseAtt, createDesc));
                        }
                    } else {
                        valueFound = true;
                        itemList.add(new PopupMenuItems(0, node,
                                caseAtt, createDesc));
                    }
                }
            }
        }
    }

    /**
     * For every variable referring to a case object type, searches relations from both sides for a
     * match against treeObj.
     */
    private void initCORT(CaseObjectReferenceType treeObj, boolean isMultipleType,
            List<Variable> node, int type) {
        TransactionObjectManager tom = transferObject.getTom();
        for (int i = 0; i < node.size(); i++) {
            Variable attrNode = node.get(i);
            DataType dt = attrNode.getDataType(tom);
            if (dt.getGroup() == POC.CASEOBJREFTY) {
                CaseObjectType cltype = ((CaseObjectReferenceType)dt).getCaseObjectType(tom);
                findCORTMatch(treeObj, cltype, isMultipleType, true, attrNode, type);
                findCORTMatch(treeObj, cltype, isMultipleType, false, attrNode, type);
            }
        }
    }

    /**
     * A csp matches only if its type is subsumed by the expected type.
     * 
     * @param dataType the expected type for the actual operand
     */
    private void initCSP(DataType dataType) {
        TransactionObjectManager tom = transferObject.getTom();
        Iterator cspObjects = tom.selectGroup(POC.CSP);
        while (cspObjects.hasNext()) {
            CompanySpecificParameter csp = (CompanySpecificParameter)cspObjects.next();
            DataType cpsType = csp.getDataType(tom);
            if (dataType.subsumes(cpsType, tom)) {
                itemList.add(new PopupMenuItems(11, csp, createDesc));
                return; // not more than one csp possible
            }
        }
        // Reached only when no parameter in the CSP group matched, so target parameters serve as
        // the fallback.
        Iterator cspTyObjects = tom.selectGroup(POC.TARCSP);
        while (cspTyObjects.hasNext()) {
            CompanySpecificParameter csp = (CompanySpecificParameter)cspTyObjects.next();
            DataType cpsType = csp.getDataType(tom);
            if (dataType.subsumes(cpsType, tom)) {
                itemList.add(new PopupMenuItems(11, csp, createDesc));
                return; // not more than one csp possible
            }
        }
    }

    private void initDBRefTy(DBReferenceType treeObj, boolean isMultipleType,
            List<Variable> node, int type) {
        TransactionObjectManager tom = transferObject.getTom();
        // For every variable referring to a DB description, searches its starting and ending
        // relation types.
        for (int i = 0; i < node.size(); i++) {
            Variable attrNode = node.get(i);
            DataType dt = attrNode.getDataType(tom);
            if (dt.getGroup() == POC.DBREFTY) {
                DBDescription descr = ((DBReferenceType)dt).getDBDescription(tom);
                findDBRefTypeMatch(treeObj, descr, isMultipleType, true, attrNode, type);
                findDBRefTypeMatch(treeObj, descr, isMultipleType, false, attrNode, type);
            }
        }
    }

    /**
     * Creates entry for new values of the expected type. No entry is added for DB reference,
     * boolean, case object reference, set and generic data types.
     */
    private void initNewValues(DataType type) {
        if (type.getGroup() == POC.DBREFTY) {
            return;
        }
        if (type.getGroup() == POC.BOOLTY) {
            return;
        }
        if (type.getGroup() == POC.CASEOBJREFTY) {
            return;
        }
        if (type.getGroup() == POC.SETTY) {
            return;
        }
        if (type.getGroup() == POC.GENDATATY) {
            return;
        }
        // The type 12 entry carries the DataType itself, whereas initOldValues puts
        // PersistentGroup objects into type 12 entries.
        itemList.add(new PopupMenuItems(12, type, createDesc));
    }

    /**
     * Create direct accessable old expression node. Only one entry is created, for the first
     * expression fitting the expected type.
     */
    private void initOldExpressions(DataType expectedDT) {
        EvaluationContext evalContext = transferObject.getEvalContext();
        TransactionObjectManager tom = transferObject.getTom();
        // Scans every composed expression in the transaction manager, so the cost grows with their
        // total number.
        Iterator composedExpressions = tom.selectGroup(POC.COMPEXPR);
        while (composedExpressions != null && composedExpressions.hasNext()) {
            ComposedExpression treeObj = (ComposedExpression)composedExpressions.next();
            Operator op = (Operator)tom.selectRelatedObject(treeObj, PRC.COMPEXPR_HAS_OP);
            TypecheckResult typed = null;
            // Expressions without an operator are not type checked and are skipped.
            if (op != null) {
                try {
                    // A NullPointerException during type checking leaves typed null, so that
                    // expression is skipped and the scan continues.
                    typed = treeObj.typecheck(evalContext);
                } catch (NullPointerException ex) {
                }
            }
            if (typed != null && !typed.isErrorFound() &&
                    expectedDT.subsumes(typed.getDerivedType(), tom)) {
                // Super users take the first fitting expression. Other users take the first
                // fitting one with at least one valid name, and nameless fitting ones are passed
                // over.
                if (MaintRole.isSuperUser()) {
                    itemList.add(new PopupMenuItems(4, treeObj,
                            createDesc));
                    return;
                }
                if (treeObj.hasAtLeastOneValidName()) {
                    itemList.add(new PopupMenuItems(4, treeObj,
                            createDesc));
                    return;
                }
            }
        }
    }

    /**
     * Create direct accessible old value node.
     */
    private void initOldValues(DataType low) {
        // Each suitable value group reported by the expected type becomes one type 12 entry; an
        // empty list adds nothing.
        List types = low.getSuitableValuesType(transferObject.getEvalContext());
        for (int i = 0; i < types.size(); i++) {
            PersistentGroup type = (PersistentGroup)types.get(i);
            itemList.add(new PopupMenuItems(12, type, createDesc));
        }
    }

    /**
     * Create operators and attribute fields for list and simple type.
     */
    private void initOperators(DataType expectedDT) {
        TransactionObjectManager tom = transferObject.getTom();
        // The cast requires getPossibleOperators to return an ArrayList; any other List type
        // throws ClassCastException here.
        ArrayList ops = (ArrayList)Operator.getPossibleOperators(tom, expectedDT);
        for (int i = 0; i < ops.size(); i++) {
            Operator op = (Operator)ops.get(i);
            // Operators the current role cannot access are left out.
            if (MaintRole.isOperatorAccessableFromCurrent(tom, op)) {
                itemList.add(new PopupMenuItems(5, op, createDesc));
            }
        }
        // Attribute-field entries follow the operators in itemList.
        Iterator itemlistfields = getFields(expectedDT).iterator();
        while (itemlistfields.hasNext()) {
            itemList.add(itemlistfields.next());
        }
    }

    /**
     * Creates the relation entries of the variables whose related objects fit the expected base
     * type. For a list type only multiple relations are offered, otherwise only single ones.
     */
    private void initRelations(DataType expectedDT) {
        TransactionObjectManager tom = transferObject.getTom();
        DataType expectedType = null;
        boolean isMultipleType = false;
        // A list expectation is reduced to its base type and restricted to multiple relations. For
        // example, a list of some case object reference looks for multi-valued relations to that
        // case object type.
        if (expectedDT.getGroup() == POC.LISTTY) {
            ListType lt = (ListType)expectedDT;
            DataType bt = lt.getBaseType(tom);
            expectedType = bt;
            isMultipleType = true;
        } else {
            expectedType = expectedDT;
        }
        if (expectedType.getGroup() == POC.CASEOBJREFTY) {
            CaseObjectReferenceType treeObj = (CaseObjectReferenceType)expectedType;

            // Case object relations become entries of type 2, DB relations below become type 3.
            initCORT(treeObj, isMultipleType, variables, 2);
        }
        if (expectedType.getGroup() == POC.DBREFTY) {
            DBReferenceType dbType = (DBReferenceType)expectedType;
            initDBRefTy(dbType, isMultipleType, variables, 3);
        }
    }

    /**
     * Create scenario-depending entries for result creation.
     */
    private void initResults() {
        // Six entries are added unconditionally, in the order the result popup shows them.
        itemList.add(new PopupMenuItems(13, createDesc));
        itemList.add(new PopupMenuItems(15, createDesc));
        itemList.add(new PopupMenuItems(17, createDesc));
        itemList.add(new PopupMenuItems(18, createDesc));
        itemList.add(new PopupMenuItems(19, createDesc));
        itemList.add(new PopupMenuItems(20, createDesc));
        // The compensation counter selects extra entries. With value 10 only 29 is added. With 20
        // the entries are 29, 30, 31, then 33 and 32 when result type 237 and DB relation type 52
        // exist. With 32 the entries are 29, 30 and possibly 33, but not 31.
        if (transferObject.getCreatedInCompensation() > 0) {
            itemList.add(new PopupMenuItems(29, createDesc));
            if (transferObject.getCreatedInCompensation() > 16) {
                itemList.add(new PopupMenuItems(30, createDesc));
                if (transferObject.getTom().selectId(POC.RESTY, 237) != null) {
                    itemList.add(new PopupMenuItems(33, createDesc));
                }
                if (transferObject.getCreatedInCompensation() != 32) {
                    itemList.add(new PopupMenuItems(31, createDesc));
                }
                if (transferObject.getCreatedInCompensation() == 20) {
                    if (transferObject.getTom().selectId(POC.DBRELTY, 52) != null) {
                        itemList.add(new PopupMenuItems(32, createDesc));
                    }
                }
            }
        }
    }

    /**
     * Creates the units for given expectedRT.
     */
    private void initSingleUnit(SingleValueEntryNode treeObj) {
        // The expected data type must be a NumericType or null; a null type adds no units.
        NumericType expectedRT = (NumericType)treeObj.getExpectedDataType();
        TransactionObjectManager tom = transferObject.getTom();
        if (expectedRT == null) {
            return;
        }
        IIterableIterator iterator = expectedRT.getSingleValueUnits(tom);
        // Compared by reference: a specific numeric type offers only its own single-value units.
        if (expectedRT != NumericType.getGeneralNumberType(tom)) {
            while (iterator.hasNext()) {

                Unit unit = (Unit)iterator.next();
                itemList.add(new PopupMenuItems(8, unit, createDesc));
            }
        } else { // general number type: offer all single value units
            iterator = tom.selectGroup(POC.SGVALUNIT);
            // Copied into an indexable list before the loop.
            SimpleArrayList list = new SimpleArrayList(iterator);
            for (int i = 0; i < list.size(); i++) {
                Unit unit = (Unit)list.get(i);
                itemList.add(new PopupMenuItems(8, unit, createDesc));
            }
        }
    }

    /**
     * Keeps each persisted Variable whose variable info (data type, variable type and id) equals
     * one of the context's variables. Every context variable is checked against every persisted
     * variable, and a Variable matching several context variables is added once per match.
     */
    private void initVariables() {
        EvaluationContext ec = transferObject.getEvalContext();
        TransactionObjectManager tom = transferObject.getTom();
        variables = new ArrayList<Variable>();
        Iterator allVar = ec.getAllVariablesIterator();
        while (allVar.hasNext()) {
            ContextVariable cv = (ContextVariable)allVar.next();
            Iterator itVar = tom.selectGroup(POC.VARIABLE);
            while (itVar.hasNext()) {
                Variable var = (Variable)itVar.next();
                if (cv.equals(EvaluationContext.getVariableInfo(var.getDataType(tom),
                        var.getVarType(), var.getVarId()))) {
                    variables.add(var);
                }
            }
        }
    }

    public boolean isListValue() {
        return listValue;
    }

    /**
     * Takes effect only if set before a createPopup call; the createPopup methods set it
     * themselves for ListValueNode.
     */
    public void setListValue(boolean listValue) {
        this.listValue = listValue;
    }

    /**
     * Prints the tag, a single-line rendering of the compensation in the main locale, and each
     * event type in brackets (two event types give "[e1][e2]") to standard output.
     */
    private void printCompensation(String tag, TransactionObjectManager tom, DirectCompensation dc) {
        Iterator evtyList = dc.getEventType(tom);
        String evty = "";
        while (evtyList.hasNext()) {
            evty = evty + "[" + evtyList.next() + "]";
        }
        System.out.println(tag
                + PrettyPrintHelper.prettyPrintSingleLine(dc, tom, LanguageManager.getMainLocale()) + evty);
    }

    /**
     * Flat layout with no separators or submenus; every item gets ADD with the node as listener,
     * and the result is true when itemList was non-empty.
     */
    private boolean createItemsForAssessment(JPopupMenu popup, TreeEditableNode node, boolean withIcon) {
        Object[] items = itemList.toArray();
        if (withIcon) {
            Arrays.sort(items);
        }
        int length = items.length;

        for (int i = 0; i < length; i++) {
            PopupMenuItems item = (PopupMenuItems)items[i];
            item.setActionCommand("ADD");
            item.addActionListener(node);
            popup.add(item);

        }
        return length != 0;
    }

    /**
     * Returns a fresh set holding the expression and every composed expression nested under it
     * through input arguments or operator parameters.
     */
    @SuppressWarnings("unused")
    private HashSet<ComposedExpression> getComposedExpressionPathDown(ComposedExpression treeObj) {
        HashSet<ComposedExpression> hs = new HashSet<ComposedExpression>();
        addComposedExpressions(hs, treeObj);
        return hs;
    }

}
