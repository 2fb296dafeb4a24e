/*
 * A tree node shown as a fixed label whose text, icon and tooltip come from ids resolved through
 * CP, with a popup holding a single delete entry. The constructor stores the ids and sets the
 * delete item's text id. Choosing that item sends the "DELETE" command to actionPerformed, which
 * detaches the node from its parent and tells the tree model that the parent's structure changed.
 * commit writes nothing, and create only sets the user object to a fixed text.
 */
package com.cr.compass.maintenance.gui.tree.model.poser;

import com.cr.compass.maintenance.gui.tree.model.POTreeAbstractNode;
import com.cr.compass.maintenance.gui.tree.transfer.POTreeObject;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.maintenance.widgets.multilang.JMenuItemMultiLang;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;

/**
 * Title: Compass Maintenance Tool <p>
 * Description: Label Node for POSer Tree <p>
 * Symbolic Label Node with a popup menu to delete it
 */

public class POTreeLabelNode extends POTreeAbstractNode implements ActionListener{

    private int labelId;
    private int toolTipId;
    private int iconId;

    /**
     * Popup item whose "DELETE" action command is handled by actionPerformed on this node; it is
     * assigned only in setUpPopup, so the constructor's setTextID call needs setUpPopup to have
     * run already.
     */
    private JMenuItemMultiLang deleteMenu;
    private int menuLabelId;

    public POTreeLabelNode(POTreeObject transfer, int labelId, int toolTipId,
			   int iconId, int menuLabelId) {

	super(transfer);
	setLabelId(labelId);
	setToolTipId(toolTipId);
	setIconId(iconId);
	setMenuLabelId(menuLabelId);
	deleteMenu.setTextID(menuLabelId);
    }

    public void actionPerformed(ActionEvent e) {
	try {
            // Only the "DELETE" command is acted on; any other command does nothing.
            if(e.getActionCommand().equals("DELETE")) {
                // The parent is kept so that, once this node is removed, the model can be told
                // which subtree changed.
                POTreeAbstractNode parent = (POTreeAbstractNode) getParent();
                parent.remove(this);
                // deletes the node
                getPoTreeObject().getTreeModel().nodeStructureChanged(parent);
                // updates the tree
                expandAll();
            }
	} catch (Exception ex) {
	    // Any failure while deleting is reported through RuntimeExceptionHandler against the tree
	    // panel instead of leaving the Swing event handler.
	    RuntimeExceptionHandler.handleException(getTransferObject().getTreePanel(), ex);
	}
    }

    public void commit() {
        // no value to commit
    }

    public void create() {
        userObject = new String(CP.getText(2052));
    }

    public int getLabelId() {
        return labelId;
    }

    public int getMenuLabelId() {
        return menuLabelId;
    }

    public Component getRenderer(boolean selected, boolean leaf) {

	// Each call builds a new label from labelId, iconId and toolTipId as they are at that moment,
	// so setter changes show on the next repaint.
	JLabel l = new JLabel(CP.getText(labelId));

	l.setIcon(CP.getIcon(iconId));
	l.setToolTipText(CP.getText(toolTipId));

	// Selection only swaps the foreground and background colours.
	if(selected) {
	    l.setForeground(CP.getColor("blue"));
	    l.setBackground(CP.getColor("black"));
	} else {
	    l.setForeground(CP.getColor("black"));
	    l.setBackground(CP.getColor("blue"));
	}
	return l;
    }

    public int getToolTipId() {
        return toolTipId;
    }

    /**
     * The node's tooltip is a fixed text, independent of toolTipId, which is used only for the
     * rendered label.
     */
    public String getToolTipText() {
        return CP.getText(15002);
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public void setMenuLabelId(int menuLabelId) {
        this.menuLabelId = menuLabelId;
    }

    public void setToolTipId(int toolTipId) {
        this.toolTipId = toolTipId;
    }

    protected void setUpPopup() {
        nodePopup = new JPopupMenu();
        // The item gets menuLabelId as it is when setUpPopup runs and is stored in deleteMenu for
        // later text updates.
        nodePopup.add(deleteMenu = new JMenuItemMultiLang(menuLabelId, 519));
        deleteMenu.setActionCommand("DELETE");
        deleteMenu.addActionListener(this);
    }


}// END CLASS DEFINITION POTreeLabelNode
