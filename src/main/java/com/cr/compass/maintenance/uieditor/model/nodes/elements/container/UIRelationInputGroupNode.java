/*
 * Builds the editor tree node for a relation's input group and the question widgets inside it. The
 * relation constructor creates the group and links it to the relation. It then adds one widget for
 * the source type's ID attribute and, if requested, a second widget at (2, 2) for the attribute
 * type with id 900. Each attribute's source description is added once to the relation node's
 * selected list. determineWidgetType picks the widget kind from the attribute's data type; if it
 * finds none, the process shows a message and exits. contextNode must point to the relation node
 * before any widget is chosen.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.elements.container;

import com.cr.compass.general.BoolType;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.DateType;
import com.cr.compass.general.DualValueType;
import com.cr.compass.general.ListType;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.PeriodType;
import com.cr.compass.general.StringType;
import com.cr.compass.general.TimeType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.knowledge.userinterface.UITextInputDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIQuestionNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIRelationNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.input.UIDateInputNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.input.UINumberInputNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.input.UITextInputNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.input.UITimeInputNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.selection.UISelectionNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

public class UIRelationInputGroupNode extends UIGroupNode {

    /**
     * Wraps an existing group with the given context node and, unlike the list groups' wrapping
     * constructors, also calls initMicroAttributes.
     */
    public UIRelationInputGroupNode(UIGroupDescription group,
            AbstractUINode contextNode) {

        super(group, contextNode);
        initMicroAttributes();
    }

    /**
     * relatedFieldsWanted adds a second question for the attribute type with id 900, besides the
     * one for the ID attribute.
     */
    public UIRelationInputGroupNode(UIRelationDescription relation,
      CaseObjectType source, UIRelationNode relationNode,
      boolean relatedFieldsWanted) {

        super();
        initMicroAttributes();
        initDefaults();

    	// Must be set before determineWidgetType, which casts contextNode to UIRelationNode and
    	// passes it to every widget node it creates.
    	this.contextNode = relationNode;
        UIGroupDescription inputGroup = (UIGroupDescription)getUserObject();

        TransactionObjectManager om =
            AbstractUINode.getTransactionObjectManager();
        relation.setInputGroup(om, inputGroup);
    	// The group name uses text key (1002, 16030), the same key customizeRenderer uses for the
    	// tooltip.
    	inputGroup.setName(CP.getMaintenanceText(1002, 16030, LanguageManager.getMainLocale()), LanguageManager.getMainLocale());

        CaseAttributeType attribute = source.getIDAttributeType(om);
        // No position is set for this first widget here, whereas the related widget below is moved
        // to (2, 2).
        AbstractUIQuestionNode questionNode = determineWidgetType(attribute);

        SourceObjectDescription sourceObject =
            relationNode.getSourceObjectDescription();

        SourceAttributeDescription saDescription =
            sourceObject.getAttributeDescription(om, attribute);

        // The contains check keeps each source attribute description only once in the relation
        // node's shared list, which the list groups also add to.
        if (!relationNode.getSelectedSourceAttributeDescriptions().
                contains(saDescription)) {

            relationNode.getSelectedSourceAttributeDescriptions().
                add(saDescription);
        }

        // A null widget means the data type matched none of determineWidgetType's tests; the
        // editor then shows a message and calls System.exit(1), which ends the whole JVM instead
        // of throwing.
        if (questionNode != null) {
            addChild(questionNode);
            questionNode.getPersistentQuestion().setName(
                attribute.getName(LanguageManager.getMainLocale()),
                LanguageManager.getMainLocale());
            questionNode.updateAuthorAndDateInfo();
        } else {
            // The display is created on first use and reused afterwards.
            if (messageDisplay == null) {
                messageDisplay = new InsidersMessageDisplay();
            }
            messageDisplay.showMessages(
                "Fatal UIEditor Error. Terminating process...",
                "Couldn't determine widgetType for RelationInputGroup");
            System.exit(1);
        }

        if (relatedFieldsWanted) {
            // Loads the attribute type with id 900 from the pool; its source description goes
            // through the same duplicate check as the ID attribute.
            CaseAttributeType relatedAttribute =
                (CaseAttributeType)om.selectId(POC.CASEATTRTY, 900);
            questionNode = determineWidgetType(relatedAttribute);

            saDescription =
                sourceObject.getAttributeDescription(om, relatedAttribute);

            if (!relationNode.getSelectedSourceAttributeDescriptions().
                    contains(saDescription)) {

                relationNode.getSelectedSourceAttributeDescriptions().
                    add(saDescription);
            }

            if (questionNode != null) {
                addChild(questionNode);
                questionNode.getPersistentQuestion().setName(
                    relatedAttribute.getName(LanguageManager.getMainLocale()),
                    LanguageManager.getMainLocale());
                questionNode.updateAuthorAndDateInfo();
                // The position is set after addChild and after the name and author/date update.
                questionNode.setXPos(2);
                questionNode.setYPos(2);
            } else {
                if (messageDisplay == null) {
                    messageDisplay = new InsidersMessageDisplay();
                }
                messageDisplay.showMessages(
                    "Fatal UIEditor Error. Terminating process...",
                    "Couldn't determine widgetType for RelationInputGroup " +
                    "RelatedQuestions");
                System.exit(1);
            }
        }
    }

    public void customizeRenderer() {
        super.customizeRenderer();

        Persistent p = (Persistent)getUserObject();
        cellRenderer.setToolTipText(CP.getMaintenanceText(1002, 16030, LanguageManager.getMainLocale()) + "\n" +
            CP.getAuthorAndDateString(p));
    }

    /**
     * Returns at the first matching instanceof test, or null if none matches. String and
     * searchable DB references get a text input; bool, list and non-searchable DB references get a
     * selection. Time gets a time input, dual-value and numeric get a number input, and date and
     * period get a date input.
     */
    private AbstractUIQuestionNode determineWidgetType(CaseAttributeType attr) {
        AbstractUIQuestionNode questionNode = null;

        // Throws ClassCastException if contextNode is not a UIRelationNode; a null contextNode is
        // passed on to the widget as null.
        UIRelationNode rNode = (UIRelationNode)contextNode;

        DataType type = attr.getDataType(AbstractUINode.
            getTransactionObjectManager());

        if (type instanceof StringType) {
            if (JLog.isTraceInfo()) {
                JLog.info(16384, "DataType is StringType.");
            }
    	    // Only the string branch turns on unify dialog; the searchable DB reference branch
    	    // creates a text input without it.
    	    questionNode = new UITextInputNode(this, rNode, attr);
    		((UITextInputDescription)questionNode.getPersistentQuestion()).
                setUnifyDialog(true);

    	    return questionNode;
        }

        if (type instanceof BoolType) {
            if (JLog.isTraceInfo()) {
                JLog.info(16384, "DataType is BoolType.");
            }
            questionNode = new UISelectionNode(this, rNode, attr);
            return questionNode;
        }

        if (type instanceof TimeType) {
            if (JLog.isTraceInfo()) {
                JLog.info(16384, "DataType is TimeType.");
            }
            questionNode = new UITimeInputNode(this, rNode, attr);
            return questionNode;
        }

        // DualValueType is tested before NumericType; both lead to a number input.
        if (type instanceof DualValueType) {
            if (JLog.isTraceInfo()) {
                JLog.info(16384, "DataType is DualValueType.");
            }
            questionNode = new UINumberInputNode(this, rNode, attr);
            return questionNode;
        }

        if (type instanceof NumericType) {
            if (JLog.isTraceInfo()) {
                JLog.info(16384, "DataType is NumericType.");
            }
            questionNode = new UINumberInputNode(this, rNode, attr);
            return questionNode;
        }

        if (type instanceof DateType) {
            if (JLog.isTraceInfo()) {
                JLog.info(16384, "DataType is DateType.");
            }
            questionNode = new UIDateInputNode(this, rNode, attr);
            return questionNode;
        }

        if (type instanceof PeriodType) {
            if (JLog.isTraceInfo()) {
                JLog.info(16384, "DataType is PeriodType.");
            }
            // periods are edited with a date input
            questionNode = new UIDateInputNode(this, rNode, attr);
            return questionNode;
        }

        // The choice depends on whether the DB description behind the reference is searchable: if
        // it is, the branch returns a text input, otherwise a selection.
        if (type instanceof DBReferenceType) {
            if (((DBReferenceType)type).
                getDBDescription(AbstractUINode.getTransactionObjectManager()).isSearchable()) {
                if (JLog.isTraceInfo()) {
                    JLog.info(16384, "DataType is searchable db reference.");
                }
        	    questionNode = new UITextInputNode(this, rNode, attr);
        	    return questionNode;
            } else {
                if (JLog.isTraceInfo()) {
                    JLog.info(16384, "DataType is db reference.");
                }
    	        questionNode = new UISelectionNode(this, rNode, attr);
                return questionNode;
            }
        }

        if (type instanceof ListType) {
            if (JLog.isTraceInfo()) {
                JLog.info(16384, "DataType is ListType.");
            }
            questionNode = new UISelectionNode(this, rNode, attr);
            return questionNode;
        }

        return questionNode;
    }

    /**
     * Returns the tree parent, which need not be the contextNode field that determineWidgetType
     * uses.
     */
    public AbstractUINode getContextNode() {
        return (AbstractUINode)getParent();
    }

    public UIGroupDescription getPersistentInputGroup() {
        return (UIGroupDescription)getUserObject();
    }

    /**
     * Position (1, 1) with alignment 1 and fill strategy 2, whereas both list groups use fill
     * strategy 3.
     */
    public void initDefaults() {
        setXPos(1);
        setYPos(1);

        setAlignment(1);
        setFillStrategy(2);
    }
}
