/*
 * Tabbed pane that holds one MaintTreePanel per tree and takes tab titles and popup menus from
 * each panel's transfer object. A click that POHelper.testPopup accepts shows the popup of the
 * selected tree's root node at the click point; the other mouse events do nothing.
 */
package com.cr.compass.maintenance.gui.tree.widgets;

import com.cr.compass.maintenance.gui.tree.model.TreeRootNode;
import com.cr.compass.maintenance.gui.tree.model.poser.POTreeRootNode;
import com.cr.compass.maintenance.gui.tree.transfer.POTreeObject;
import com.cr.compass.maintenance.gui.tree.transfer.TransferObject;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.maintenance.widgets.POHelper;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Locale;

import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

public class MaintTreeTabbedPane extends JTabbedPane implements MouseListener
{

    public MaintTreeTabbedPane() {
        super();

    }

    private MaintTreeTabbedPane(int tabPlacement) {
        super(tabPlacement);

    }

    /**
     * Returns an empty string wherever the mouse is, so the tabs show no tooltip text of their
     * own.
     */
    public String getToolTipText(MouseEvent ev) {
        return "";
    }

    /**
     * Every tab must hold a MaintTreePanel with a transfer object, or the cast or the name lookup
     * fails. Titles are reset in tab order from getNameOrId of each persistent object; the locale
     * argument is not read.
     */
    public void languageChanged(Locale locale) {
        for(int i = 0; i < getComponentCount(); i++) {
            MaintTreePanel maintTreePanel = (MaintTreePanel) getComponentAt(i);
            TransferObject transferObject = maintTreePanel.getTransferObject();
            String name = transferObject.getPersistentObject().getNameOrId();
            setTitleAt(i, name);
        }
    }

    public void mouseClicked(MouseEvent ev) {
        int x = ev.getX();
        int y = ev.getY();
        if(POHelper.testPopup(ev)) {
            MaintTreePanel maintTreePanel = (MaintTreePanel) getSelectedComponent();
            TransferObject transferObject = maintTreePanel.getTransferObject();
            // The two type checks are independent rather than else-if, so an object that matches
            // both shows both popups in turn; a root that returns no popup shows nothing.
            if(transferObject instanceof POTreeObject) {
                POTreeRootNode rootNode = (POTreeRootNode) ((POTreeObject) transferObject).getRootNode();
                JPopupMenu popup = rootNode.getNodePopup();
                if(popup != null)
                    popup.show(this, x, y);
            }

            if(transferObject instanceof TreeTransferObject) {
                TreeRootNode rootNode = (TreeRootNode) ((TreeTransferObject) transferObject).getRootNode();
                JPopupMenu popup = rootNode.getNodePopup();
                if(popup != null)
                    popup.show(this, x, y);
            }

        }
    }

    public void mousePressed(MouseEvent ev) {}

    public void mouseReleased(MouseEvent ev) {}

    public void mouseEntered(MouseEvent ev) {}

    public void mouseExited(MouseEvent ev) {}

}
