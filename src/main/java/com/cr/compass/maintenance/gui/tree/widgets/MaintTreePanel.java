/*
 * Tab page that ties a tree's transfer object to the scroll pane showing it; MaintTreeTabbedPane
 * reads the transfer object from each page to set tab titles and choose popups.
 */
package com.cr.compass.maintenance.gui.tree.widgets;

import com.cr.compass.maintenance.gui.tree.transfer.TransferObject;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MaintTreePanel extends JPanel {

    private TransferObject transferObject = null;
    /**
     * Starts null and is set only through setTreeScrollPane.
     */
    private JScrollPane treeScrollPane = null;

    /**
     * The no-argument and layout constructors are private, so other classes can create a panel
     * only through the TransferObject constructor.
     */
    private MaintTreePanel() {
        super();
    }

    public MaintTreePanel(TransferObject transferObject) {
        super();
        this.transferObject = transferObject;

    }

    private MaintTreePanel(LayoutManager layout) {
        super(layout);

    }

    private MaintTreePanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);

    }

    private MaintTreePanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);

    }

    /**
     * Runs when the panel is garbage collected; for a TreeTransferObject it calls getTreeInstance
     * and drops the returned value.
     */
    @Override
    public void finalize() {
        if(transferObject instanceof TreeTransferObject) {
            ((TreeTransferObject) transferObject).getTreeInstance();
        }
    }

    /**
     * @return Returns the transferObject.
     */
    public TransferObject getTransferObject() {
        return transferObject;
    }

    /**
     * @return Returns the treeScrollPane.
     */
    public JScrollPane getTreeScrollPane() {
        return treeScrollPane;
    }

    /**
     * @param transferObject The transferObject to set.
     */
    public void setTransferObject(TransferObject transferObject) {
        this.transferObject = transferObject;
    }

    /**
     * @param treeScrollPane The treeScrollPane to set.
     */
    public void setTreeScrollPane(JScrollPane treeScrollPane) {
        this.treeScrollPane = treeScrollPane;
    }

}
