package com.cr.compass.maintenance.gui.tree;

import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;

import java.awt.Cursor;
import java.awt.Point;

import javax.swing.JPopupMenu;
import javax.swing.JViewport;

/**
 * shows the popup of a node near the top left corner of the visible tree area
 */
public class PopupThread
    implements Runnable
{

    /**
     * the tree and the invoking node
     */
    private TreeForTreeEditables tree = null;
    private TreeEditableNode node = null;

    public PopupThread(TreeForTreeEditables tree, TreeEditableNode node) {
        super();
        this.tree = tree;
        this.node = node;

    }

    /**
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // The wait cursor covers only building the popup, which may be slow; it is reset before
        // showing.
        tree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        JPopupMenu p = node.getNodePopup();
        tree.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        // Assumes the tree sits directly inside a scroll pane's viewport; otherwise this cast
        // throws ClassCastException.
        JViewport treeViewPort = (JViewport) tree.getParent();
        Point pointOnDisplay = treeViewPort.getViewPosition();
        if (p != null) {
            // Shown 10 pixels right of and below the visible top left, e.g. view position (0, 200)
            // gives (10, 210), not at the click point.
            p.show(
                    tree,
                    (int) pointOnDisplay.getX() + 10,
                    (int) pointOnDisplay.getY() + 10);
        }
    }
}
