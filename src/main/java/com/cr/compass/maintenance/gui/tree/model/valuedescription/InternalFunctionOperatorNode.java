/*
 * Shows an internal-function call as a node in the value-description tree. init must run first: it
 * casts the inherited operator to InternalFunction and uses the transaction object manager to
 * cache the result type and copy the input types into a list. createChilds then adds one input
 * node per cached input type, taking each argument from getInputArg at the same index.
 * updateRenderer draws the opened label as an icon plus the function name. The closed label is
 * that name followed by each child's closed rendering, comma separated, between two bracket icons.
 */
package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.general.DataType;
import com.cr.compass.general.InternalFunction;
import com.cr.compass.general.Operator;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuItems;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class InternalFunctionOperatorNode extends OperatorNode {
    /**
     * Result type of the function, resolved once in init from the transaction object manager.
     */
    private DataType                resDataType     = null;

    /**
     * Input types in the order the getInputTypes iterator yields them; its size, not the number of
     * arguments present, decides how many children createChilds makes.
     */
    private ArrayList<DataType>     inputTypeArray  = null;

    private InternalFunction intFunctOp        = null;

    public void createChilds() {
        TreeEditableNode  labelNode       = null;
        ValueDescription  valueDescr      = getLinkedValueDescription();

        // Child i is built from the argument at index i, and every child gets the final true flag
        // of createInputNode.
        for (int i = 0; i < inputTypeArray.size(); i++) {
            labelNode   = createInputNode(valueDescr, getInputArg(i), i, true);
            add(labelNode);
        }
    }

    public void finalize() {
        if (nodePopup != null) {
            nodePopup.removeAll();
        }
        nodePopup = null;
    }

    public int getIconId(Operator operator) {
        return 471;
    }

    public int getLabelId() {
        return 5284;
    }

    public void init(TreeEditable treeEditable) {
        super.init(treeEditable);
        this.renameAllowed = true;

        TransactionObjectManager tom = getTransferObject().getTom();

        intFunctOp = (InternalFunction)operator;
        resDataType = intFunctOp.getResultType(tom);
        // The iterator is raw, so each element is cast to DataType as it is copied into the list.
        Iterator resItera = intFunctOp.getInputTypes(tom);
        inputTypeArray = new ArrayList<>();
        while (resItera.hasNext()) {
            DataType dataType = (DataType)resItera.next();
            inputTypeArray.add(dataType);
        }
    }

    protected void setUpPopup() {
        nodePopup = new JPopupMenu();
        JMenuItem item = null;

        item = PopupMenuItems.getOperatorMenu(operator);
        nodePopup.add(item);

        nodePopup.addSeparator();
        setUpRenaming();
        setUpExplanation();

        // The delete entry appears only when deleteAllowed is set, while the operator, renaming
        // and explanation entries are always added.
        if (deleteAllowed) {
            nodePopup.addSeparator();
            item = new JMenuItem(CP.getText(4006),
                                 CP.getIcon(519));
            item.setActionCommand("DELETE");
            item.addActionListener(this);
            nodePopup.add(item);
        }
    }

    public void updateRenderer() {
        getOpenedComponent().clearComponents();
        getClosedComponent().clearComponents();

        getOpenedComponent().addIcon(431);
        getClosedComponent().addIcon(431);

        getOpenedComponent().addText(intFunctOp.getNameOrId());
        getClosedComponent().addText(intFunctOp.getNameOrId());

        getClosedComponent().addIcon(324);

        // Each child is re-rendered before its closed component is copied in. The separator is
        // written only between neighbours, so three arguments render as a , b , c with no trailing
        // comma.
        int childCount =getChildCount();
        if(childCount > 0) {
            for(int i = 0; i < childCount; i++) {

                TreeEditableNode inputArgsNode             = (TreeEditableNode)getChildAt(i);
                inputArgsNode.updateRenderer();

                getClosedComponent().addComponentsInBrackets(inputArgsNode.getClosedComponent());

                if(i+1 < childCount) {
                    getClosedComponent().addText(" , ");
                }
            }
        }
        getClosedComponent().addIcon(325);
    }
}
