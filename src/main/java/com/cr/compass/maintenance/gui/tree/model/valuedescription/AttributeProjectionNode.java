package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.AttributeProjection;
import com.cr.compass.general.AttributeType;
import com.cr.compass.general.Operator;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuItems;
import com.cr.compass.maintenance.util.CP;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Shows an attribute projection.
 */
public class AttributeProjectionNode extends OperatorNode

{
    /** the projected attribute type */
    private AttributeType projection;



    /**
     * Creates the child nodes of this node.
     */
    public void createChilds()

    {
        // A projection has exactly one input, the value whose attribute is read.
        ValueDescription val;

        val = this.getInputArg(0);
        add( createInputNodeWithMultipleExpDataType(
            this.getLinkedValueDescription(), val, false));
    }



    /**
     * Allows Gargabe Collector to clean up
     */
    public void finalize()

    {
        if (nodePopup != null)
        {
            nodePopup.removeAll();
        }
        nodePopup = null;
    }




    /**
     * @return  an index in the Icon table for the given operator
     */
    public int getIconId(Operator operator)

    {
        return 342;
    }



    public int getLabelId()

    {
        return 2214;
    }




    public void init(TreeEditable operator)

    {
        super.init(operator);
        // get the operator and init the icon to use
        this.projection = ((AttributeProjection)this.operator).
            getAttributeType(this.getTreeTransferObject().getTom());
        // Renaming is enabled before the null check, so it stays set even when the attribute type
        // is missing.
        renameAllowed = true;

        // When the handler returns, the renderer would fail on the null projection.
        if (projection == null)
        {
            FatalExceptionManager.handle(
                new CompassFatalException(
                    "getPrimitiveOperatorType return null in init:AttributeProjectionNode"));
        }
    }



    public boolean isProjectionNode()
    {
        return true;
    }



    /**
     * Delete is offered only when deleteAllowed is already set when the popup is built.
     */
    protected void setUpPopup()

    {   JMenuItem selectAll;
        nodePopup = new JPopupMenu();
        JMenuItem operatorMenu = null;

        operatorMenu  =
            PopupMenuItems.getOperatorMenu(operator);
        nodePopup.add(operatorMenu);
        nodePopup.addSeparator();
        setUpRenaming();
        setUpExplanation();

        if (deleteAllowed)
        {   nodePopup.addSeparator();
            nodePopup.add( selectAll = new JMenuItem(CP.getText(4006),CP.getIcon(519)));
            selectAll.setActionCommand("DELETE");
            selectAll.addActionListener(this);
        }
    }



    /**
     * Update the renderer data to return back to it by
     * getRendererData().
     * "rendererData" contains data to render the TreeEditable specific
     * This is f.e. needed by renderers to represent
     * the node in a visible way (the father getRendererData()-method
     * uses this to represent the node).
     *
     * Renderer used should traverse the subtree this should store the Update-infos.
     * Normal Nodes may use the closedObject to describe the Renderer information.
     * RootNodes must also recaluclate their openedObject because
     * some actions may have invalided the current state.
     */
    public void updateRenderer()

    {   int childCount;
        ValueDescriptionNode childNode;

        // Reset rendererData
        getOpenedComponent().clearComponents();
        getClosedComponent().clearComponents();

        // the projection
        getOpenedComponent().addText(projection.getNameOrId());
        getOpenedComponent().addIcon(342);

        // Update own rendering data
        childCount = getChildCount();
        // With no child only the dot and the attribute name are shown.
        if (childCount == 1)
        {
            childNode = (ValueDescriptionNode)getChildAt(0);
            childNode.updateRenderer();
            // value and variable nodes need no brackets
            if (childNode.isValueNode() || childNode.isVariableNode())
            {
                getClosedComponent().addComponents(childNode.getClosedComponent());
            }
            else
            {
                getClosedComponent().addComponentsInBrackets(childNode.getClosedComponent());
            }
        }
        // Add a dot
        getClosedComponent().addText(".");
        // Update own rendering data
        getClosedComponent().addText(projection.getNameOrId());
    }




} // end class
