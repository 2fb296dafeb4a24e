/*
 * Shows a literal list value and its elements as tree nodes. init casts the editable to ListValue,
 * takes the element type from the node's expected ListType, and copies the list's elements.
 * createChilds enables delete, add and rename and builds one child per element through
 * createListValueNode. The popup offers an add submenu for the element type, set up by
 * PopupMenuCreator. actionPerformed routes DELETE and ADD, rebuilding the node after a successful
 * creation. updateRenderer lists the children's closed renderings between bracket icons.
 */
package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.general.DataType;
import com.cr.compass.general.ListType;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.gui.tree.menu.CreationDescription;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuCreator;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuItems;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ListValueNode extends ValueNode {

    /**
     * The edited list, taken from the editable in init and given to every child as its parent
     * value.
     */
    private ListValue       listVal         = null;
    /**
     * Copy of the list's elements taken in init; createChilds builds children from this copy, not
     * from the live list.
     */
    private ArrayList       listElements    = null;
    /**
     * Element type of the list, used as the expected type of every child and of the add menu.
     */
    private DataType        baseType        = null;

    public void actionPerformed(ActionEvent actionEvent) {
        try {
            // Commands are compared case-insensitively. Both checks run, but a command can match
            // only one of them.
            if (actionEvent.getActionCommand().equalsIgnoreCase("DELETE")) {
                deleteNode();
            }

            if (actionEvent.getActionCommand().equalsIgnoreCase("ADD")) {

                // ADD requires the event source to be a PopupMenuItems. The node is rebuilt only
                // when the creator reports success, so a cancelled or failed creation leaves the
                // children as they are.
                PopupMenuItems sourceCall = (PopupMenuItems)actionEvent.getSource();
                boolean success = getTreeTransferObject().getTreeEditablesCreator().create(this, sourceCall);

                if (success) {
                    recreateNode();
                }
            }
        }
        catch (java.lang.Exception runtimeExc) {
            RuntimeExceptionHandler.handleException(getTransferObject().getTreePanel(), runtimeExc);
        }
    }

    public void createChilds() {

        deleteAllowed   = true;
        addAllowed      = true;
        renameAllowed   = true;

        // Element i becomes child i with position i, so the child order follows the list order.
        // Every child expects baseType and is not created locked.
        for (int i = 0; i < listElements.size(); i++) {

            ValueDescription value = (ValueDescription)listElements.get(i);
            add(createListValueNode(listVal, value, baseType, i, false));
        }
    }

    protected TreeEditableNode createListValueNode(ListValue           parentValue,
                                                   ValueDescription    value,
                                                   DataType            expectedType,
                                                   int                 position,
                                                   boolean             createAsLocked) {

        ValueDescriptionNode    node;

        // The child is prepared in a fixed order. The transfer object and a creation description
        // come first; the description ties the child to the parent list through
        // PRC.LISTVAL_HAS_VAL. The expected type is set before init because a list node's init
        // reads it, as this class's own init does. The child's own children are built last.
        node = (ValueDescriptionNode)TreeEditableNode.createInstance(1, value,
                getTreeTransferObject());
        node.setTransferObject(getTreeTransferObject());

        node.setCreateDescription(new CreationDescription(getTreeTransferObject(),
                                                          parentValue,
                                                          PRC.LISTVAL_HAS_VAL,
                                                          value,
                                                          expectedType,
                                                          position,
                                                          createAsLocked,
                                                          false));


        node.setExpectedDataType(expectedType);
        node.init(value);
        node.createChilds();
        return node;
    }

    /**
     * Position -1 marks no fixed index. Like the other overload, this one initialises the node
     * with the element value.
     */
    protected TreeEditableNode createListValueNode(ListValue           parentValue,
                                                   ValueDescription    value,
                                                   DataType            expectedType,
                                                   boolean             createAsLocked
                                                   ) {

        ValueDescriptionNode    node;

        node = (ValueDescriptionNode)TreeEditableNode.createInstance(1, value,
                getTreeTransferObject());
        node.setTransferObject(getTreeTransferObject());

        // The creation description records position -1 here; otherwise this matches the indexed
        // overload step by step.
        node.setCreateDescription(new CreationDescription(getTreeTransferObject(),
                                                          parentValue,
                                                          PRC.LISTVAL_HAS_VAL,
                                                          value,
                                                          expectedType,
                                                          -1,
                                                          createAsLocked,
                                                          false));


        node.setExpectedDataType(expectedType);
        node.init(value);
        node.createChilds();
        return node;
    }

    public int getLabelId() {
        return 2379;
    }

    public void init(TreeEditable editable) {
        super.init(editable);

        TransactionObjectManager    tom         = getTreeTransferObject().getTom();
        listVal                                 = (ListValue)editable;

        // The expected data type must already be set, and must be a ListType, when init runs.
        baseType        = ((ListType)getExpectedDataType()).getBaseType(tom);
        listElements    = new ArrayList();

        // The elements are read once through the transaction object manager and kept in
        // listElements.
        Iterator listEntries = listVal.getElements(tom);

        while (listEntries.hasNext()) {
            listElements.add(listEntries.next());
        }
    }

    protected void setUpPopup() {

        nodePopup = new JPopupMenu();
        JMenuItem item = null;

        item = new JMenuItem(CP.getText(2379),
                             CP.getIcon(419));
        nodePopup.add(item);
        nodePopup.addSeparator();

        JMenu addvalentry = null;

        // add data type of list
        addvalentry = this.getExpectedDataTypeMenu(baseType);
        nodePopup.add(addvalentry);
        addvalentry.setIcon(CP.getIcon(401));

        nodePopup.addSeparator();

        // The creation description has the list as parent, no value yet, baseType as expected type
        // and position -1, so it is not tied to a fixed index.
        PopupMenuCreator creator = new PopupMenuCreator(getTreeTransferObject(), new CreationDescription(getTreeTransferObject(),
                                                                                                         getLinkedValueDescription(),
                                                                                                         PRC.LISTVAL_HAS_VAL,
                                                                                                         null,
                                                                                                         baseType,
                                                                                                         -1,
                                                                                                         false,
                                                                                                         false));
        creator.createPopup(this, addvalentry);
    }

    public void updateRenderer() {

        getOpenedComponent().clearComponents();
        getClosedComponent().clearComponents();

        getOpenedComponent().addIcon(336);
        getClosedComponent().addIcon(336);

        int childCount = getChildCount();

        getClosedComponent().addIcon(324);
        if(childCount > 0) {
            for(int i = 0; i < childCount; i++) {

                TreeEditableNode inputArgsNode = (TreeEditableNode)getChildAt(i);
                inputArgsNode.updateRenderer();

                // Unlike the operator nodes, the children are joined with addComponents, with no
                // per-child brackets and no comma separators.
                getClosedComponent().addComponents(inputArgsNode.getClosedComponent());
            }
        }
        getClosedComponent().addIcon(325);
    }
}
