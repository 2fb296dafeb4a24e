/*
 * Tree node in the UI editor that stands for one persistent button description, which it keeps as
 * its user object. The constructors either adopt an existing description or create a new one
 * through the shared transaction object manager. They then fill in whichever of micro attributes,
 * main-locale name, command number and position they were given. customizeRenderer gives the node
 * its icon and tooltip, and isDefaultButtonRowButton inspects the parent node. Every accessor
 * casts getUserObject() to UIButtonDescription, so the user object must keep that type.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.misc;

import com.cr.compass.knowledge.userinterface.UIButtonDescription;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIElementNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIButtonGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIGroupNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;

import javax.swing.ImageIcon;

public class UIButtonNode extends AbstractUIElementNode {

    /**
     * Both icons load the same image id, so open and closed buttons look identical in the tree.
     */
    private static ImageIcon OPEN_ICON = CP.getIcon(456);
    private static ImageIcon CLOSED_ICON = CP.getIcon(456);
    /**
     * Resolved once when the class loads, in the main locale of that moment, and shared by all
     * button nodes.
     */
    private static final String TOOL_TIP_HEADING = CP
        .getMaintenanceText(
            1002,
            16017,
            LanguageManager.getMainLocale());

    /**
     * Creates a new persistent button description and places it at the given coordinates.
     */
    public UIButtonNode(final int xPos, final int yPos) {
        super(
            (UIButtonDescription) AbstractUINode
                .getTransactionObjectManager()
                .createPersistentObject(POC.UIBUTTONDESCR));
        // Micro attributes are set up before the position is written, as in the four-argument
        // constructor.
        initMicroAttributes();
        setXPos(xPos);
        setYPos(yPos);
    }

    /**
     * Wraps an already stored description as is; no micro attributes, name or position are
     * touched.
     */
    public UIButtonNode(final UIButtonDescription desc) {
        super(desc);
    }

    /**
     * Unlike the positioned constructors, this one leaves micro attributes and position untouched
     * and only sets name and command number.
     */
    public UIButtonNode(final String name, final int commandNr) {
        super(
            (UIButtonDescription) AbstractUINode
                .getTransactionObjectManager()
                .createPersistentObject(POC.UIBUTTONDESCR));
        // Reads back the description that the super constructor stored as the user object.
        final UIButtonDescription desc = getPersistentButton();
        desc.setName(name, LanguageManager.getMainLocale());
        desc.setCommandNr(commandNr);

    }

    public UIButtonNode(final String name, final int commandNr, final int xPos, final int yPos) {
        super(
            (UIButtonDescription) AbstractUINode
                .getTransactionObjectManager()
                .createPersistentObject(POC.UIBUTTONDESCR));
        final UIButtonDescription desc = getPersistentButton();
        initMicroAttributes();
        desc.setName(name, LanguageManager.getMainLocale());
        // Goes through setCommandNr, which writes the same field as desc.setCommandNr in the
        // two-argument constructor.
        setCommandNr(commandNr);
        setXPos(xPos);
        setYPos(yPos);
    }

    /**
     * @see com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode#customizeRenderer()
     */
    @Override
    public void customizeRenderer() {
        cellRenderer.setOpenIcon(UIButtonNode.OPEN_ICON);
        cellRenderer.setClosedIcon(UIButtonNode.CLOSED_ICON);
        final Persistent persistent = (Persistent) getUserObject();
        // Tooltip is the fixed heading, a newline, then the author and date string of the stored
        // description.
        cellRenderer.setToolTipText(
            UIButtonNode.TOOL_TIP_HEADING
                + "\n"
                + CP.getAuthorAndDateString(persistent));
    }

    public UIButtonDescription getPersistentButton() {
        return (UIButtonDescription) getUserObject();
    }

    /**
     * A button belongs to the default button row if it sits in a non-editable button group.
     */
    public boolean isDefaultButtonRowButton() {
        // The cast runs before the instanceof test, so a parent that is not a UIGroupNode throws
        // ClassCastException, while a null parent casts fine and falls through to false.
        final UIGroupNode pn = (UIGroupNode) getParent();
        if (pn instanceof UIButtonGroupNode) {
            return !((UIButtonGroupNode) pn).isEditable();
        }
        return false;
    }

    public void setCommandNr(final int i) {
        getPersistentButton().setCommandNr(i);
    }
}
