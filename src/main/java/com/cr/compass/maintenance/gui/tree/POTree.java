/*
 * Makes a JTree a drop target. It accepts a dragged string, parses it as an integer and hands that
 * number to the node under the drop point through dropElement. Only the public no-argument
 * constructor registers the DropTarget; the other constructors are private and leave dropTarget
 * null. The other drag callbacks only log at trace level, and dragEnter also accepts the drag as a
 * move. Tooltips come from the node under the mouse.
 */
package com.cr.compass.maintenance.gui.tree;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.tree.model.POTreeAbstractNode;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class POTree
    extends JTree
    implements DropTargetListener
{

    /**
     * Set only by the no-argument constructor.
     */
    private DropTarget dropTarget = null;
    /**
     * @param modelArg
     */
    private POTree(Object[] modelArg) {
        super(modelArg);
    }

    /**
     * @param valueArg
     */
    private POTree(Hashtable valueArg) {
        super(valueArg);
    }
    /**
     * @param valueArg
     */
    private POTree(Vector valueArg) {
        super(valueArg);
    }
    public POTree()
    {
        super();      
        
       // Makes this tree the component that receives drops and also their listener, so drop()
       // below runs for drops on the tree.
       dropTarget = new DropTarget(this, this);
    }

    /**
     * @param modelArg
     */
    private POTree(TreeModel modelArg) {
        super(modelArg);
    }

    /**
     * @param rootArg
     */
    private POTree(TreeNode rootArg) {
        super(rootArg);
    }

    /**
     * @param rootArg
     * @param asksAllowsChildrenArg
     */
    private POTree(TreeNode rootArg, boolean asksAllowsChildrenArg) {
        super(rootArg, asksAllowsChildrenArg);
    }



    /**
     * @see java.awt.dnd.DropTargetListener#dragEnter(java.awt.dnd.DropTargetDragEvent)
     */
    public void dragEnter(DropTargetDragEvent dtde) {
        if (JLog.isTraceInfo()) {
            JLog.info(16384, "List dragEnter"); //$NON-NLS-1$
        }
        // Every entering drag is accepted as a move, whatever data it carries; the flavor is
        // checked only in drop().
        dtde.acceptDrag(DnDConstants.ACTION_MOVE);

    }

    /**
     * @see java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
     */
    public void dragExit(DropTargetEvent dte) {
        if (JLog.isTraceInfo()) {
            JLog.info(16384, "List dragExit"); //$NON-NLS-1$
        }
    }

    /**
     * @see java.awt.dnd.DropTargetListener#dragOver(java.awt.dnd.DropTargetDragEvent)
     */
    public void dragOver(DropTargetDragEvent dtde) {
        if (JLog.isTraceInfo()) {
            JLog.info(16384, "List dragOver"); //$NON-NLS-1$
        }

    }

    /**
     * drops the transferred element id onto the node under the drop location
     */
    public void drop(DropTargetDropEvent dtde) {
        if (JLog.isTraceInfo()) {
            JLog.info(16384, "List drop"); //$NON-NLS-1$
        }

        try {
            Transferable tr = dtde.getTransferable();
            if (tr.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                // The drop is accepted before the data is read. For that reason the
                // NumberFormatException path ends with dropComplete(false) rather than rejectDrop.
                dtde.acceptDrop(DnDConstants.ACTION_MOVE);

                // The string is parsed as an integer below, so text that is not a number throws
                // NumberFormatException, which completes the drop as failed.
                String el = (String) tr.getTransferData(DataFlavor.stringFlavor);
                Point point = dtde.getLocation();

                int xLoc = (int) point.getX();
                int yLoc = (int) point.getY();

                // A row of -1 means the point is not over any node. Then nothing is dropped, but
                // the drop is still completed as successful.
                int row = getRowForLocation(xLoc, yLoc);
                if(row != -1) {
               ((POTreeAbstractNode)getPathForLocation(xLoc, yLoc).getLastPathComponent()).dropElement(Integer.parseInt(el));
                }
                dtde.getDropTargetContext().dropComplete(true);
            }
            else
            {
                dtde.rejectDrop();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            System.err.println( "Exception" + e.getMessage());
            // Both failures while reading the transferred data end with the drop refused.
            dtde.rejectDrop();
        }
        catch (UnsupportedFlavorException e)
        {
            e.printStackTrace();
            System.err.println( "Exception" + e.getMessage());
            dtde.rejectDrop();
        }
        catch (NumberFormatException e)
        {
            System.err.println( "Exception" + e.getMessage());
            dtde.getDropTargetContext().dropComplete(false);
        }
    }

    /**
     * @see java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent)
     */
    public void dropActionChanged(DropTargetDragEvent dtde) {
        if (JLog.isTraceInfo()) {
            JLog.info(16384, "List dropActionChanged"); //$NON-NLS-1$
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.JTree#getToolTipText(java.awt.event.MouseEvent)
     */
    public String getToolTipText(MouseEvent evt) {
      // Returning null means no tooltip when the mouse is not over a row.
      if(getRowForLocation(evt.getX(),evt.getY()) == -1)      
      return null;


    // Otherwise the node under the mouse supplies the tooltip text.
    return ((POTreeAbstractNode)getPathForLocation(evt.getX(), evt.getY()).getLastPathComponent()).getToolTipText();
}
}
