/*
 * Builds the editor tree node for a relation's additional list group and shows it with a tooltip.
 * The relation constructor takes the group description from the superclass, names it and links it
 * to the relation as its additional list group. It then fills the group with a single selection
 * widget bound to the source type's ID attribute. It also makes sure that attribute's source
 * description appears once in the relation node's selected list. The one-argument constructor
 * wraps an existing group description instead, and initDefaults places the group at (2, 1).
 */
package com.cr.compass.maintenance.uieditor.model.nodes.elements.container;

import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIRelationNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.selection.UISelectionNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.transaction.TransactionObjectManager;

public class UIRelationAdditionalListGroupNode extends UIGroupNode {

    /**
     * Wraps an existing group description, passing a null context node, and does not apply this
     * class's initDefaults.
     */
    public UIRelationAdditionalListGroupNode(UIGroupDescription group) {
        super(group, null);
    }

    /**
     * Relies on super() having set a UIGroupDescription as user object, since the cast below
     * throws ClassCastException otherwise; initMicroAttributes and initDefaults run before the
     * group is named, linked or given a child.
     */
    public UIRelationAdditionalListGroupNode(UIRelationDescription relation,
        CaseObjectType source, UIRelationNode relationNode) {

        super();
        initMicroAttributes();
        initDefaults();

        UIGroupDescription listGroup = (UIGroupDescription)getUserObject();

    	// The group name and the tooltip in customizeRenderer use the same text key (1002, 16218)
    	// in the main locale, so changing one without the other makes them differ.
    	listGroup.setName(CP.getMaintenanceText(1002, 16218,
				LanguageManager.getMainLocale()),
				LanguageManager.getMainLocale());

        TransactionObjectManager om =
            AbstractUINode.getTransactionObjectManager();
        relation.setAdditionalListGroup(om, listGroup);

        // The single widget is bound to the source type's ID attribute and takes that attribute's
        // name in the main locale.
        CaseAttributeType attribute = source.getIDAttributeType(om);
        UISelectionNode selection =
            new UISelectionNode(this, relationNode, attribute);
        selection.getPersistentSelection().setName(
            attribute.getName(LanguageManager.getMainLocale()),
            LanguageManager.getMainLocale());
        // The selection's layout and size are set before it is attached with addChild below.
        initSelection(selection);

        SourceObjectDescription sourceObject =
            relationNode.getSourceObjectDescription();
        SourceAttributeDescription saDescription =
            sourceObject.getAttributeDescription(om, attribute);

        // The contains check keeps the description from being added twice to the relation node's
        // shared list, for example when another group for the same relation already added it.
        if (!relationNode.getSelectedSourceAttributeDescriptions().
                contains(saDescription)) {

            relationNode.getSelectedSourceAttributeDescriptions().
                add(saDescription);
        }

        addChild(selection);

        // Called last, once the selection is named, configured and attached as a child.
        selection.updateAuthorAndDateInfo();
    }

    /**
     * Tooltip is the group caption, a newline, then the author and date string of the persisted
     * group.
     */
    public void customizeRenderer() {
        super.customizeRenderer();

        Persistent p = (Persistent)getUserObject();
        cellRenderer.setToolTipText(CP.getMaintenanceText(1002, 16218, LanguageManager.getMainLocale()) + "\n" +
            CP.getAuthorAndDateString(p));
    }

    public UIGroupDescription getPersistentListGroup() {
        return (UIGroupDescription)getUserObject();
    }

    /**
     * Grid position (2, 1); the plain list group uses (1, 2), so the two get distinct positions.
     */
    public void initDefaults() {
        setXPos(2);
        setYPos(1);

        setAlignment(1);
        setFillStrategy(3);
    }

    /**
     * Places the selection at (1, 1) inside this group with a size of 3 rows by 20 columns and
     * sets widget 1; field initialisation from the micro attributes runs only after all setters.
     */
    private void initSelection(UISelectionNode selection) {
        selection.setXPos(1);
        selection.setYPos(1);

        selection.setAlignment(8);
        selection.setFillStrategy(3);

        selection.setNrOfRows(3);
        selection.setNrOfColumns(20);

        selection.getPersistentSelection().setWidget(1);
        Persistent p = (Persistent)selection.getUserObject();

        p.initFields(p.getMicroAttributes());
    }
}
