/*
 * Builds the editor tree node for a relation's list group and shows it with a tooltip. The
 * relation constructor takes the group description from the superclass, names it and links it to
 * the relation as its list group. It then adds a single selection widget bound to the source
 * type's ID attribute and records that attribute's source description once in the relation node's
 * selected list. The one-argument constructor wraps an existing group. Apart from the text key,
 * the relation link and the position (1, 2) set by initDefaults, it matches the additional list
 * group node.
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

public class UIRelationListGroupNode extends UIGroupNode {

    /**
     * Wraps an existing group description with a null context node and does not apply
     * initDefaults.
     */
    public UIRelationListGroupNode(UIGroupDescription group) {
        super(group, null);
    }

    /**
     * The cast below needs super() to have set a UIGroupDescription as user object; the defaults
     * are applied before naming, linking and adding the child.
     */
    public UIRelationListGroupNode(UIRelationDescription relation,
        CaseObjectType source, UIRelationNode relationNode) {

        super();
        initMicroAttributes();
        initDefaults();

        UIGroupDescription listGroup = (UIGroupDescription)getUserObject();

    	// The name uses text key (1002, 16029), the same key customizeRenderer uses for the
    	// tooltip.
    	listGroup.setName(CP.getMaintenanceText(1002, 16029, LanguageManager.getMainLocale()),LanguageManager.getMainLocale());

        TransactionObjectManager om =
            AbstractUINode.getTransactionObjectManager();
        // Links the group as the relation's list group, not its additional list group.
        relation.setListGroup(om, listGroup);

        CaseAttributeType attribute = source.getIDAttributeType(om);
        UISelectionNode selection =
            new UISelectionNode(this, relationNode, attribute);
        selection.getPersistentSelection().setName(
            attribute.getName(LanguageManager.getMainLocale()), LanguageManager.getMainLocale());
        initSelection(selection);

        SourceObjectDescription sourceObject =
            relationNode.getSourceObjectDescription();
        SourceAttributeDescription saDescription =
            sourceObject.getAttributeDescription(om, attribute);

        // The contains check stops a second copy when the input group or the additional list group
        // for the same relation already added this description.
        if (!relationNode.getSelectedSourceAttributeDescriptions().
                contains(saDescription)) {

            relationNode.getSelectedSourceAttributeDescriptions().
                add(saDescription);
        }

        addChild(selection);

        // Runs after the selection is named, configured and attached.
        selection.updateAuthorAndDateInfo();
    }

    public void customizeRenderer() {
        super.customizeRenderer();

        Persistent p = (Persistent)getUserObject();
        cellRenderer.setToolTipText(CP.getMaintenanceText(1002, 16029, LanguageManager.getMainLocale()) + "\n" +
            CP.getAuthorAndDateString(p));
    }

    public UIGroupDescription getPersistentListGroup() {
        return (UIGroupDescription)getUserObject();
    }

    /**
     * Position (1, 2), alignment 1 and fill strategy 3; the additional list group uses (2, 1) with
     * the same alignment and fill strategy.
     */
    public void initDefaults() {
        setXPos(1);
        setYPos(2);

        setAlignment(1);
        setFillStrategy(3);
    }

    /**
     * Gives the selection position (1, 1) in this group, 3 rows by 20 columns and widget 1, then
     * initialises the persistent fields from their micro attributes after all setters have run.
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
