/*
 * Builds the editor tree node for the group of add, edit and remove buttons that belongs to a
 * relation. There are three ways to create it: wrap a stored group; build three fresh buttons from
 * a relation alone; or start from a relation node. The relation-node route either reuses the
 * source type's default button group, building children from its stored elements, or creates a new
 * group with the same three buttons. Each path that builds buttons ends by linking the group to
 * the relation as its button group. The editable flag records which relation-node path ran and can
 * be changed later through setEditable.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.elements.container;

import com.cr.compass.knowledge.userinterface.UIButtonDescription;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIRelationNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.misc.UIButtonNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.userinterface.ScreenCommandConstants;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;

public class UIRelationButtonGroupNode extends UIGroupNode {

    /**
     * Stays false unless initCustomizableButtonGroupNode ran; the default-group path sets it false
     * explicitly.
     */
    private boolean editable = false;

    /**
     * Set only by the constructor that takes a relation and by the customizable path; they remain
     * null for the wrapping constructor and the default-group path.
     */
    private UIButtonNode okButton;
    private UIButtonNode editButton;
    private UIButtonNode removeButton;

    public UIRelationButtonGroupNode(UIGroupDescription group) {
        super(group, null);
    }

    /**
     * This constructor does not call initDefaults, so it sets only position (2, 2) and no
     * alignment.
     */
    public UIRelationButtonGroupNode(UIRelationDescription relation) {
        super();
        initMicroAttributes();

        // The three buttons share the leading int 1 and differ in the trailing int (1, 2, 3); each
        // carries its own command and caption text.
        okButton = new UIButtonNode(CP.getMaintenanceText(1002, 16025, LanguageManager.getMainLocale()),
            ScreenCommandConstants.ADD, 1, 1);
        editButton = new UIButtonNode(CP.getMaintenanceText(1002, 16026, LanguageManager.getMainLocale()),
            ScreenCommandConstants.EDIT, 1, 2);
        removeButton = new UIButtonNode(CP.getMaintenanceText(1002, 16027, LanguageManager.getMainLocale()),
            ScreenCommandConstants.REMOVE, 1, 3);

        // Children are added in the order add, edit, remove.
        addChild(okButton);
        addChild(editButton);
        addChild(removeButton);

        setXPos(2);
        setYPos(2);

        UIGroupDescription group = (UIGroupDescription)getUserObject();
        TransactionObjectManager om = AbstractUINode.getTransactionObjectManager();
        // The group is linked to the relation before it is named; the name uses text key (1002,
        // 16028), the same key the tooltip uses.
        relation.setButtonGroup(om, group);
    	group.setName(CP.getMaintenanceText(1002, 16028, LanguageManager.getMainLocale()), LanguageManager.getMainLocale());

    }

    /**
     * useDefault chooses between reusing the source type's default group and creating a new
     * editable one; allowDelete is read only on the default path.
     */
    public UIRelationButtonGroupNode(UIRelationNode relationNode,
        boolean useDefault, boolean allowDelete) {

        super();
        initMicroAttributes();

        if (useDefault) {
            initDefaultButtonGroupNode(relationNode, allowDelete);
        } else {
            initCustomizableButtonGroupNode(relationNode);
        }
    }

    public void customizeRenderer() {
        super.customizeRenderer();
        Persistent p = (Persistent)getUserObject();
        cellRenderer.setToolTipText(CP.getMaintenanceText(1002, 16028, LanguageManager.getMainLocale()) + "\n" +
            CP.getAuthorAndDateString(p));
    }

    /**
     * Removes only this node from its tree parent, and only while the persisted group is still
     * found through the relation-has-button link; otherwise nothing happens, and no persistent
     * object is deleted here.
     */
    public void delete() {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)getParent();

        TransactionObjectManager om = 
            AbstractUINode.getTransactionObjectManager();
        Persistent ui = (Persistent)getUserObject();

        if (om.selectRelatedObject(ui,
            PRC.UIRELATIONDESCR_HASBUTTON_UIGROUPDESCR, PartnerFrom.singleton()) != null) {
            parent.remove(this);
        }
    }

    public UIGroupDescription getPersistentButtonGroup() {
        return (UIGroupDescription)getUserObject();
    }

    /**
     * Replaces the group set by super() with a newly created one; initMicroAttributes, already run
     * by the constructor, runs again along with initDefaults so both act on the new object.
     */
    private void initCustomizableButtonGroupNode(UIRelationNode relationNode) {
        UIRelationDescription relation = relationNode.getPersistentRelation();
        UIGroupDescription group = (UIGroupDescription)
            AbstractUINode.getTransactionObjectManager().
                createPersistentObject(POC.UIGROUPDESCR);
        setUserObject(group);
        initMicroAttributes();
        initDefaults();

        okButton = new UIButtonNode(CP.getMaintenanceText(1002, 16025, LanguageManager.getMainLocale()),
            ScreenCommandConstants.ADD, 1, 1);
        editButton = new UIButtonNode(CP.getMaintenanceText(1002, 16026, LanguageManager.getMainLocale()),
            ScreenCommandConstants.EDIT, 1, 2);
        removeButton = new UIButtonNode(CP.getMaintenanceText(1002, 16027, LanguageManager.getMainLocale()),
            ScreenCommandConstants.REMOVE, 1, 3);

        addChild(okButton);
        addChild(editButton);
        addChild(removeButton);

        TransactionObjectManager om = AbstractUINode.getTransactionObjectManager();

        relation.setButtonGroup(om, group);

    	group.setName(CP.getMaintenanceText(1002, 16028, LanguageManager.getMainLocale()), LanguageManager.getMainLocale());

        editable = true;
    }

    /**
     * Uses the group returned by the source type's getDefaultUIRelationButtonGroup as this node's
     * user object and links the relation to that group; children come from its stored element
     * descriptions through createChildNode with the inherited contextNode.
     */
    private void initDefaultButtonGroupNode(UIRelationNode relationNode,
            boolean allowDelete) {

        UIRelationDescription relation = relationNode.getPersistentRelation();
        TransactionObjectManager om =
            AbstractUINode.getTransactionObjectManager();

        UIGroupDescription buttonGroup =
            relation.getSourceType(om).getDefaultUIRelationButtonGroup(om);
        setUserObject(buttonGroup);
        initMicroAttributes();
        initDefaults();

        Iterator buttons = buttonGroup.getElementDescriptions(om);

        while (buttons.hasNext()) {
            UIElementDescription descr = (UIElementDescription)buttons.next();

            // With allowDelete every element becomes a child; otherwise non-button elements are
            // always kept and only buttons are filtered by their command number.
            if (allowDelete) {
                createChildNode(descr, contextNode);
            } else {
                if (descr instanceof UIButtonDescription) {
                    UIButtonDescription dButton = (UIButtonDescription)descr;

                    // buttons with commands 104 and 105 are left out
                    if ((dButton.getCommandNr() != ScreenCommandConstants.UNRELATETOQUESTION) &&
                           (dButton.getCommandNr() != ScreenCommandConstants.RELATETOQUESTION)) {

                        createChildNode(descr, contextNode);
                    }
                }
                else {
                    createChildNode(descr, contextNode);
                }
            }
        }

        relation.setButtonGroup(om, buttonGroup);

        editable = false;
    }

    /**
     * Position (2, 2) and alignment 8; no fill strategy is set here.
     */
    public void initDefaults() {
        setXPos(2);
        setYPos(2);

        setAlignment(8);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
