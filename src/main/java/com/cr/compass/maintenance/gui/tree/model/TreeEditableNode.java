/*
 * Base for the nodes of an editing tree that shows expression, result and assessment objects. The
 * static factory picks a concrete node class from a persistent object's group, or an empty node
 * when there is no object, and hands it the shared tree transfer object. Nodes build and cache a
 * popup menu and renderers on demand. After a structural edit, the tree is rebuilt from the root:
 * popup listeners are detached, children are removed and recreated, the tree model is notified,
 * and the rows are expanded again.
 */
package com.cr.compass.maintenance.gui.tree.model;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.CaseObjectReferenceType;
import com.cr.compass.general.ComposedExpression;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.ListType;
import com.cr.compass.general.Operator;
import com.cr.compass.general.ResultReferenceType;
import com.cr.compass.general.SetType;
import com.cr.compass.general.TreeCheckable;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.pos.dialog.controller.LanguageDialogController;
import com.cr.compass.maintenance.gui.tree.TreeForTreeEditables;
import com.cr.compass.maintenance.gui.tree.menu.CreationDescription;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuItems;
import com.cr.compass.maintenance.gui.tree.model.assessment.AtomicEventAssessmentNode;
import com.cr.compass.maintenance.gui.tree.model.assessment.ConditionalEventAssessmentNode;
import com.cr.compass.maintenance.gui.tree.model.assessment.DirectCompensationNode;
import com.cr.compass.maintenance.gui.tree.model.assessment.EmptyAssessmentNode;
import com.cr.compass.maintenance.gui.tree.model.result.CompoundResultNode;
import com.cr.compass.maintenance.gui.tree.model.result.ConditionalResultNode;
import com.cr.compass.maintenance.gui.tree.model.result.EmptyReactionNode;
import com.cr.compass.maintenance.gui.tree.model.result.LoopResultNode;
import com.cr.compass.maintenance.gui.tree.model.result.ReactionNode;
import com.cr.compass.maintenance.gui.tree.model.result.RequestOfInformationNode;
import com.cr.compass.maintenance.gui.tree.model.result.ResultAttributeNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.ArithmeticOperatorNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.AttributeProjectionNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.BoolOperatorNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.BoolValueNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.DBReferenceNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.DBSelectByIndexNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.DateValueNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.EmptyOperatorNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.EqualityOperatorNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.ExternalFunctionOperatorNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.IfThenElseOperatorNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.InternalFunctionOperatorNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.ListIteratorNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.ListOperatorNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.ListValueNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.ObjectFilterNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.ObjectSortNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.OperatorNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.RelationalLinkNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.SingleValueEntryNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.StringOperatorNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.StringValueNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.TemporalOperatorNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.ToStringOperatorNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.VariableNode;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.maintenance.gui.tree.view.NodeRenderer;
import com.cr.compass.maintenance.gui.tree.widgets.ToolTipInfo;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Node bound to one tree editable, the linked object. It listens to its own popup items and keeps
 * the change, rename, delete and add flags that the menu code checks.
 */
public abstract class TreeEditableNode extends AbstractTreeNode implements ActionListener, Runnable
{
    /**
     * Tree type codes for createInstance; they decide which empty node class is used when no
     * persistent object is given.
     */
    public static final int VALUE_DESC_TREE       = 1;
    public static final int RESULT_TREE           = 2;
    public static final int DIRECT_ASSESSMENT_TREE = 3;
    public static final int RISK_LEVEL_ASSESSMENT_TREE = 4;

    /**
     * Cached popup menu; null means getNodePopup builds it again on its next call.
     */
    protected JPopupMenu nodePopup                = null;
    private TreeEditable linkedObject             = null;
    /**
     * The closed and opened renderers each wrap a matching init renderer, linked in the
     * constructor.
     */
    private NodeRenderer closedComponent          = null;
    private NodeRenderer openedComponent          = null;
    private NodeRenderer initOpenedComponent      = null;
    private NodeRenderer initClosedComponent      = null;
    /**
     * Starts true, so the first getRenderer call runs updateRenderer before anything is painted.
     */
    protected boolean rendererUpdateNecessary     = true;
    private boolean expressionChanged             = false;
    protected boolean renameAllowed               = false;
    protected boolean deleteAllowed               = true;
    protected boolean addAllowed                  = false;
    protected CreationDescription createDescription = null;
    /**
     * Popup items this node listens to, so deletePopupItems can detach the listener; the list is
     * created in getNodePopup.
     */
    protected ArrayList<PopupMenuItems> popupElementsListening = null;
    protected ToolTipInfo toolTipContainer;
    /**
     * Maps persistent groups to node classes; filled once, on the first createInstance or
     * getOperatorNode call.
     */
    private static HashMap<PersistentGroup, Class> classCreateMap = null;

    public TreeEditableNode()
    {
        closedComponent = new NodeRenderer();
        openedComponent = new NodeRenderer();

        initOpenedComponent = new NodeRenderer();
        initClosedComponent = new NodeRenderer();

        // Each displayed renderer gets its own init renderer; the opened and closed pairs are
        // never shared.
        closedComponent.setInitComponents(initClosedComponent);
        openedComponent.setInitComponents(initOpenedComponent);
    }

    public abstract void actionPerformed(ActionEvent e);

    /**
     * Registers a popup item whose action listener is removed when the popup is discarded.
     */
    public void addPopupItem(PopupMenuItems popupItem)
    {
        // The list only exists after getNodePopup has run once, so items can only be registered
        // while or after the popup is built, for instance from setUpPopup.
        popupElementsListening.add(popupItem);
    }

    /**
     *  Create all childs of the current node.
     */
    public abstract void createChilds();
    
    /**
     * Gibt den TreeNode zur√ºck zum TreeEditable
     * @return TreeEditableNode
     */
    
    public static TreeEditableNode createInstance(int treeType, Persistent pers, TreeTransferObject treeTransferObject)
    {
        // Lazy factory setup: the group-to-class map is built on the first call.
        if(classCreateMap == null)
        {
            initFactory();
        }
        
        TreeEditableNode zz = null;

        if(pers == null)
        {
            // Without a persistent object, the tree type alone picks the empty node. Both
            // assessment tree types share EmptyAssessmentNode, and any other code leaves the
            // result null.
            switch(treeType)
            {
            case VALUE_DESC_TREE:
                zz = new EmptyOperatorNode();
                break;
            case RESULT_TREE:
                zz = new EmptyReactionNode();
                break;
            case DIRECT_ASSESSMENT_TREE:
            case RISK_LEVEL_ASSESSMENT_TREE:
                zz = new EmptyAssessmentNode();
                break;    
            default:
                break;
            }
        }
        else
        {
            Class currentClass = null;
            if(pers.getGroup() == POC.COMPEXPR)    //the NodeType for complex Expr is declared by the group of their val-desc
            {
                // For a composed expression, the node class comes from the group of the related
                // object found through PRC.COMPEXPR_HAS_OP, not from the expression itself. For
                // example, a related object in group POC.BOOLOP yields a BoolOperatorNode. This
                // needs a non-null treeTransferObject.
                Persistent valueDescription = treeTransferObject.getTom().selectRelatedObject(pers, PRC.COMPEXPR_HAS_OP);
                currentClass = classCreateMap.get(valueDescription.getGroup());
            }
            else
            {
                // cases just for empty op nodes
                if(TreeTransferObject.isUnknownVariable(pers))
                {
                    currentClass = EmptyOperatorNode.class;
                }
                else if(TreeTransferObject.isEmptyReaction(pers))
                {
                    currentClass = EmptyReactionNode.class;
                }
                else if(TreeTransferObject.isEmptyEventAssessment(pers))
                {
                    currentClass = EmptyAssessmentNode.class;
                }
                else
                {
                    currentClass = classCreateMap.get(pers.getGroup());
                } 
            }
            
            // An unmapped group is only logged, when trace info is on, and the method returns
            // null.
            if(currentClass == null)
            {
                if(JLog.isTraceInfo())JLog.info(16384, " no class for persistent group " + pers.getGroup() + " found ");
            }
            else
            {
                try
                {
                    // Reflection needs a public no-argument constructor in each mapped class; any
                    // failure is logged and leaves the result null.
                    zz = (TreeEditableNode)(currentClass.newInstance());
                }
                catch(Exception e)
                {
                    if(JLog.isTraceInfo())JLog.info(16384, " cannot create  " + pers.getGroup() + " instance" + e);
                }
            }
        }
        
        if(zz != null)
        {
            // Only a node that was actually created is wired to the transfer object; callers must
            // handle a null return.
            zz.setTransferObject(treeTransferObject);
        }
        return zz;
    }

    protected void deleteNode()
    {
        if (deleteAllowed)
        {
           // The creation description removes the linked object from its owner before the tree is
           // rebuilt. The parent cast below requires this node to hang under another
           // TreeEditableNode.
           getCreateDescription().deleteRelatedTreeEditable(this);

           TreeEditableNode myParent = (TreeEditableNode) getParent();
           // Under the root, the root is relinked to its empty placeholder, so the rebuilt tree
           // shows an empty node where the deleted one was.
           if (myParent.isRootNode())
           {
               TreeEditable emptyNode = ((TreeRootNode) myParent).getEmptyNode();
               myParent.setLinkedObject(emptyNode);
           }
           // Rebuilds the whole tree from the root of this node's path, not just this subtree.
           this.recreateNode();
        }
    }
    private void deletePopupItems()
    {
        // nodePopup beinhaltet Listener, es reicht nicht das nodePopup nur auf null zu setzen..
        // manual remove all Listener
        if(popupElementsListening != null)
        {
            // Each registered item drops this node as action listener before the list is cleared.
            int size = popupElementsListening.size();
            for(int i = 0; i < size; i++)
            {
                PopupMenuItems pop =  popupElementsListening.get(i);
                pop.removeActionListener(this);
            }
            // Removing the list from itself empties it; the list object stays, so later
            // addPopupItem calls still work.
            popupElementsListening.removeAll(popupElementsListening);
        }
        
        // auch alle Items der SubItems entfernen
        if(nodePopup != null)
        {
            removeElementsFromPopup(nodePopup);
        }
        
        // With the field null, the next getNodePopup call builds a fresh menu.
        nodePopup = null;       
    }
    
    public void deletePopupItemsRecursive()
    {
        // Depth-first over this node and all descendants, so every node in the subtree loses its
        // popup listeners.
        Enumeration e = depthFirstEnumeration();
        while(e.hasMoreElements())
        {
            TreeEditableNode actualNode = (TreeEditableNode)e.nextElement();
            actualNode.deletePopupItems();
        }
    }
    
    /**
     * This Method must be overridden by all nodes which is able to hold some sons.
     * Must be implemented by all which self change TO.
     * Update the TO.
     * To change other to you must overwrite this method.
     * @param son TreeEditableNode
     */
    public void deleteSon(TreeEditableNode son)
    {
        // The son's creation description performs the delete, and this parent node is passed as
        // the related tree editable.
        son.getCreateDescription().deleteRelatedTreeEditable( this );
        TreeRootNode root = (TreeRootNode) getTransferObject().getRootNode();

        root.setNodeChanged(true);
        // The whole tree is recreated from the root, the model is told its structure changed from
        // the root down, and the rows are expanded again.
        root.recreate();
        getTransferObject().getTreeModel().nodeStructureChanged(getTransferObject().getRootNode());
        expandAll();
    }    
    
    public void expandAll()
    {
        // getRowCount is read again on every pass because each expandRow can add rows below. Rows
        // revealed by earlier expansions are therefore reached in the same loop, which opens the
        // tree fully.
        TreeForTreeEditables tree = getTreeTransferObject().getTreeInstance();
          
        // Traverse tree from root and expand all nodes
        for (int i = 0; i < tree.getRowCount(); i++)
        {
            tree.expandRow(i);
        }
        
        // The path to this node is expanded explicitly, so the node is visible even if the row
        // loop did not reach it.
        tree.expandPath(new TreePath(this.getPath()));
    }
    
    /**
     * DataTypeName must be handled separately because of complex Types
     */
    public String getBasisDataTypeName(DataType dataType)
    {
        // Reference types are shown by the name of the type they refer to, looked up through the
        // transaction object manager; every other type uses its own name.
        TransactionObjectManager tom = getTreeTransferObject().getTom();
        
        if(dataType.isInstanceOfGroup(POC.CASEOBJREFTY))
        {
            return ((CaseObjectReferenceType)dataType).getCaseObjectType(tom).getName();
        }
        else if(dataType.isInstanceOfGroup(POC.RESREFTY))
        {
            return ((ResultReferenceType)dataType).getResultType(tom).getName();
            
        }
        else if(dataType.isInstanceOfGroup(POC.DBREFTY))
        {
            return ((DBReferenceType)dataType).getDBDescription(tom).getName();
            
        }
        else
        {
            return dataType.getName();
        }
    }
    
    public String getChildToString()
    {
        // Joins the children's toString values with ", ". For example, three children A, B and C
        // give "A, B, C", and a leaf gives "".
        int childCount = getChildCount();
        String ret = "";
        
        for(int i = 0; i < childCount; i++)
        {
            if(i > 0)
            {
                ret = ret + ", " + getChildAt(i);
            }
            else
            {
                ret = ret + getChildAt(i);
            }
        }

        return ret;
    }
    
    public NodeRenderer getClosedComponent()
    {
        return this.closedComponent;
    }
    
    public CreationDescription getCreateDescription()
    {
        return createDescription;
    }
    
    /**
     * Typechecks the linked value description.
     * @return the derived data type, or null if the argument is null or the typecheck fails
     */
    protected DataType getDerivedType(ValueDescription valDesc)
    {
        // A null argument returns null before any typecheck. Otherwise the result is the derived
        // type, or null when the typecheck finds an error.
        if(valDesc == null)
        {
            return null;
        }
        
        // The linked object is cast to ValueDescription, so this is only usable on nodes linked to
        // a value description.
        TypecheckResult result = ((ValueDescription)getLinkedObject()).typecheck(getTreeTransferObject().getEvalContext());
        if(!result.isErrorFound())
        {
            return result.getDerivedType();
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Typechecks the linked value description.
     * @return text describing the derived data type or the typecheck error
     */
    protected String getDerivedTypeText(TreeEditable treeEditable)
    {
        String ret = "";
        // A null argument yields the fixed text 2503 without typechecking.
        if(treeEditable == null)
        {
            return CP.getText(2503);
        }
        
        TypecheckResult result = ((ValueDescription)getLinkedObject()).typecheck(getTreeTransferObject().getEvalContext());
        if(result.isErrorFound())
        {
            // The error text is built from fixed texts, the error code text and the id of the
            // object at the error position.
            ret += CP.getText(2504) + CP.getErrorCodeText(result) + CP.getText(2506) + result.getErrorPosition().getId();
        }
        else
        {
            DataType fdt = result.getDerivedType();
            if(fdt == null)
            {
                ret += CP.getText(2505);
            }
            else
            {
                // A derived type is shown as its name or id followed by its group name in
                // parentheses.
                ret += fdt.getNameOrId() + " (" + fdt.getGroup().getGroupName() + ")";
            }
        }
        return ret;
    }
    
    /**
     * Typechecks the linked value description.
     * @return text describing the derived data type or the typecheck error
     */
    protected String getDerivedTypeText(ValueDescription valDesc)
    {
        String ret = "";
        // Same text building as the TreeEditable overload: a null argument returns text 2503,
        // otherwise the linked object is typechecked.
        if(valDesc == null)
        {
            return CP.getText(2503);
        }
            
        TypecheckResult result = ((ValueDescription)getLinkedObject()).typecheck(getTreeTransferObject().getEvalContext());
        if(result.isErrorFound())
        {
            ret += CP.getText(2504) + CP.getErrorCodeText(result) + CP.getText(2506) + result.getErrorPosition().getId();
        }
        else
        {
            DataType fdt = result.getDerivedType();
            if(fdt == null)
            {
                ret += CP.getText(2505);
            }
            else
            {
                ret += fdt.getNameOrId() + " (" + fdt.getGroup().getGroupName() + ")";
            }
        }
        return ret;
    }
    
    /**
     * Returns an empty tree editable for the given creation description.
     * Must always be implemented.
     */
    public abstract TreeEditable getEmptyTreeEditable(CreationDescription createDesc);
    
    /**
     * Gets a menu titled with the expected data type name
     * @return JMenu, titled with the expected data type
     */
    public JMenu getExpectedDataTypeMenu(DataType expectedDataType)
    {
        // Menu titles for collection types name the base type plus a fixed suffix text. A list
        // gets text 2507 appended and a set gets text 2508; other types use getBasisDataTypeName
        // directly.
        TransactionObjectManager tom = getTreeTransferObject().getTom();
                        
        String dataTypeName = "";
        if (expectedDataType.isInstanceOfGroup(POC.LISTTY))
        {
            DataType baseDataType = ((ListType)expectedDataType).getBaseType(tom);  
            String baseName = getBasisDataTypeName(baseDataType);
            dataTypeName = baseName + " " + CP.getText(2507);
        }
        else if (expectedDataType.isInstanceOfGroup(POC.SETTY))
        {
            DataType baseDataType = ((SetType)expectedDataType).getBaseType(tom); 
            final String baseName = getBasisDataTypeName(baseDataType);
            dataTypeName = baseName + " " + CP.getText(2508);
        }
        else
        {
            dataTypeName = getBasisDataTypeName(expectedDataType);
        }
        
        return new JMenu(dataTypeName);
    }
    
    public NodeRenderer getInitClosedComponent() {
        return initClosedComponent;
    }
    
    public NodeRenderer getInitOpenedComponent() {
        return initOpenedComponent;
    }
    
    public abstract int getLabelId();
    
    public TreeEditable getLinkedObject()
    {
        return linkedObject;
    }
	
    /**
     * Synchronized so two callers cannot both see a null menu and build it twice.
     */
    public synchronized JPopupMenu getNodePopup() 
    {
		if (nodePopup == null) 
        {
            // A fresh listener list is created before setUpPopup, so items registered while the
            // menu is built are tracked for later removal.
            popupElementsListening = new ArrayList<PopupMenuItems>();
			//WAIT CURSOR fr Insert & Whatsover Menu 
			POHelper.setWaitCursor(getTransferObject().getTreePanel());
            // setUpPopup is expected to assign nodePopup; the component count check below
            // dereferences it.
            setUpPopup();
			POHelper.setDefaultCursor(getTransferObject().getTreePanel());
        }
        // A menu with no entries gets a single placeholder item, so the popup never opens empty.
        if (nodePopup.getComponentCount() == 0) 
        {
            JMenuItem menuItem = new JMenuItem(CP.getText(2082), CP.getIcon(202));
            nodePopup.add(menuItem);
        }
        return nodePopup;
    }
    
    public NodeRenderer getOpenedComponent()
    {
        return openedComponent;
    }
    
    public static OperatorNode getOperatorNode(Operator operator)
    {
        return getOperatorNode(operator.getGroup());
    }
    
    /**
     * Same map lookup as createInstance, without the empty node cases or a transfer object; the
     * result is null when the group has no mapping or instantiation fails.
     */
    public static OperatorNode getOperatorNode(ManagedGroup group)
    {
        if(classCreateMap == null)
        {
            initFactory();
        }
        
        TreeEditableNode zz = null;

        Class currentClass = classCreateMap.get(group);
        if(currentClass == null)
        {
            if(JLog.isTraceInfo())JLog.info(16384, " no class for persistent group " + group + " found ");
        }
        else
        {
            try
            {
                zz = (TreeEditableNode)(currentClass.newInstance());
            }
            catch(Exception e)
            {
                if(JLog.isTraceInfo())JLog.info(16384, " cannot create  " + group + " instance" + e);
            }
        }
        
        return (OperatorNode)zz;
    }

    public Component getRenderer(boolean sel, boolean opened)
    {
		// The renderers are refreshed at most once per invalidation; rendererUpdateIsNecessary
		// sets the flag again.
		if (rendererUpdateNecessary)
        {
            updateRenderer();
            rendererUpdateNecessary = false;
        }

        if (opened)
        {
			return getOpenedComponent().getRenderComponent(sel);
        }
        else
        {
			return getClosedComponent().getRenderComponent(sel);
        }
    }
    
    public ToolTipInfo getToolTipContainer()
    {
        // The tooltip container is created lazily and reused; recreateNode clears it on the root
        // so it is built again.
        if(toolTipContainer == null)
        {
            toolTipContainer = new ToolTipInfo();
        }
        return toolTipContainer;
    }
    
    public String getToolTipText()
    {
        // The container is ensured before initToolTipText runs, so subclasses can fill it; the
        // text is then read after the refresh, never from stale data.
        ToolTipInfo toolTipContainerLocal = getToolTipContainer();
        this.initToolTipText();
        
        return  toolTipContainerLocal.getToolTipText();
    }
    
    public TreeTransferObject getTreeTransferObject()
    {
        return (TreeTransferObject) getTransferObject();
    }
    
    public void init(TreeEditable treeEditable)
    {
        // The creation description is copied into a composed expression, so setCreateDescription
        // must be called before init for it to be stored.
        linkedObject = treeEditable;
        
        // Save the Creation description in the linkedObject (complex Expression)
        if (linkedObject.getGroup() == POC.COMPEXPR)
        {
            ((ComposedExpression) linkedObject).setCreateDescription(createDescription);
        }
        // Dropping the cached menu makes the next getNodePopup build one for the new linked
        // object.
        nodePopup = null;
        renameAllowed = false;
    }
    
    /**
     * map ValueDescription to Class
     *
     */
    private static void initFactory()
    {
        int i = 0;
 
        // The two arrays are parallel, and entry i of groups maps to entry i of classes, so both
        // must keep the same order and length. VARIABLE, CSP and TARCSP all map to VariableNode.
        classCreateMap = new HashMap<PersistentGroup, Class>();

        Class[] classes = {
            VariableNode.class,
            BoolValueNode.class,
            DBReferenceNode.class,
            ListValueNode.class,
            SingleValueEntryNode.class,
            StringValueNode.class,
            ArithmeticOperatorNode.class,
            AttributeProjectionNode.class,
            BoolOperatorNode.class,
            EqualityOperatorNode.class,
            IfThenElseOperatorNode.class,
            ListIteratorNode.class,
            ListOperatorNode.class,
            ObjectFilterNode.class,
            RelationalLinkNode.class,
            StringOperatorNode.class,
            DBSelectByIndexNode.class,
            TemporalOperatorNode.class,
            DateValueNode.class,
             VariableNode.class,
             ObjectSortNode.class,
             VariableNode.class,
             ReactionNode.class,
             RequestOfInformationNode.class,
             CompoundResultNode.class,
             ConditionalResultNode.class,
             LoopResultNode.class,
             ResultAttributeNode.class,
             ConditionalEventAssessmentNode.class,
             AtomicEventAssessmentNode.class,
             DirectCompensationNode.class,
             ToStringOperatorNode.class,
             ExternalFunctionOperatorNode.class,
             InternalFunctionOperatorNode.class
        };
  
        PersistentGroup[] groups = {
              POC.VARIABLE,
              POC.BOOLVAL,
              POC.DBREFVAL,
              POC.LISTVAL,
              POC.SGVAL,
              POC.STRVAL,
              POC.ARITHOP,
              POC.ATTRPROJ,
              POC.BOOLOP,
              POC.EQUALOP,
              POC.IFOP,
              POC.LISTIT,
              POC.LISTOP,
              POC.OBJFILTER,
              POC.RELLINK,
              POC.STROP,
              POC.DBSELECTOP,
              POC.TEMPOP,
              POC.DATEVAL,
              POC.CSP,
              POC.OBJSORT,
              POC.TARCSP,
              POC.REACT,
              POC.REQUEST,
              POC.COMPDRES,
              POC.CONDRES,
              POC.LOOPRES,
              POC.RESATTR,
              POC.CONDEVENTASSESS,
              POC.ATOMEVENTASSESS,
              POC.DIRECTCOMP,
              POC.TOSTROP,
              POC.EXTERNAL,
              POC.INTERNAL
          };
         
        for(i = 0; i < groups.length; i++)
        {
            classCreateMap.put(groups[i], classes[i]);
        }
    }    
    
    /** 
	 * data in the tooltip have to be up to date
	 * and the content will be shown in the tooltip
	 */
    protected abstract void initToolTipText();
    
    public boolean isAddAllowed()
    {
        return addAllowed;
    }
    
    public boolean isDeleteAllowed()
    {
        return deleteAllowed;
    }
    
    public boolean isEmptyNode()
    {
        return false;
    }
    
    protected boolean isLinkedToResult()
    {
        return (linkedObject instanceof Result);
    }
    
    protected boolean isLinkedToValueDescription()
    {
        return (linkedObject instanceof ValueDescription);
    }
    
    public boolean isReferenceNode()
    {
        return false;
    }
    
  public boolean isRenameAllowed()
  {
    return renameAllowed;
  }
    
    public boolean isRootNode()
    {
        return false;
    }

    public boolean isTreeChanged()
    {
    	// Breadth-first search over this node and its descendants; it stops at the first node
    	// reporting a change.
    	Enumeration enum1 = breadthFirstEnumeration();

    	boolean changed = false;
    	while ((enum1.hasMoreElements()) && (changed == false))
    	{
    	    TreeEditableNode node = (TreeEditableNode) enum1.nextElement();

    	    changed = changed || node.isNodeChanged();
    	}
    	return changed;
    }
    
    public static void printTextInStars(String text)
    {
        String stars  = CP.fillStringWithChar(80, '*');
        
        if(JLog.isTraceInfo())JLog.info(16384, stars);
        if(JLog.isTraceInfo())JLog.info(16384, "* " + text + CP.fillStringWithChar(80 - text.length() - 3, ' ') + "*");
        if(JLog.isTraceInfo())JLog.info(16384, stars);
    }

    protected void printTree(TreeEditable editable, boolean star)
    {
        Persistent pers = editable;

        String stars  = CP.fillStringWithChar(80, '*');
        // With star set, the header line is framed by lines of stars above and below; the
        // multi-line object dump is logged after it.
        if(star && JLog.isTraceInfo())JLog.info(16384, stars);
        String head   = "* Id:" + pers + " Name:" + pers.getName() + " " 
                       + pers.getGroup();
        // The header is padded to 80 characters. For example, a 40-character head gets 39 spaces
        // and a closing "*".
        if(JLog.isTraceInfo())JLog.info(16384, head + CP.fillStringWithChar(80 - head.length() - 1, ' ') + "*");
        if(star && JLog.isTraceInfo())JLog.info(16384, stars);
        
        if(JLog.isTraceInfo())JLog.info(16384, PrettyPrintHelper.getLoggableMultiLineTreeDebug(pers, getTransferObject().getTom(), LanguageManager.getMainLocale()));
                            
    }
    
    public boolean rebuildAlwaysNeeded()
    {
        return false;
    }
    
    protected void recreateNode()
    {
        // Both this node and the path's first node are marked changed, so isTreeChanged from the
        // root reports the edit.
        this.setNodeChanged(true);
        
        // Recreate
        getTreeTransferObject().getTreeInstance();
        TreeNode[] treeNodes = this.getPath(); 
        // The first element of the path is the tree root; the rebuild always starts there.
        TreeEditableNode root = (TreeEditableNode) treeNodes[0];
                                
        // Make sure that tree is marked as changed on first node
        root.setNodeChanged(true);
        
        // Recreate root node
        root.toolTipContainer = null;
        // Popup listeners are detached while the old children are still attached, because the
        // depth-first walk can no longer reach them after removeAllChildren.
        root.deletePopupItemsRecursive();
        root.removeAllChildren();
        root.reInit();
        // Children are rebuilt only after reInit, so createChilds works from the root's current
        // linked object.
        root.createChilds();

        // Notify tree model about changes
        getTransferObject().getTreeModel().nodeStructureChanged(root);
        
        //Create the POPup Menues
        root.runPopupBuild();
        
        // expand tree node
        expandAll();
    }

    /**
     * Method to recreate a complete tree.
     */
    protected void recreateTree()
    {
        // Unlike recreateNode, the rebuild is left to the root node's own recreate method.
        TreeRootNode root = (TreeRootNode) getTransferObject().getRootNode();
        
        root.setNodeChanged(true);
        root.recreate();
        // Notify tree model about changes
        getTransferObject().getTreeModel().nodeStructureChanged(getTransferObject().getRootNode());
        
        expandAll();
    }

    /** This method will tell every node to get up to date.
     *  Children are updated first, then this node's renderer.
     */
    public void recursiveUpdate()
    {
        // Post-order: each child subtree is refreshed before this node's renderer.
        int count = getChildCount();
        for(int i = 0; i < count; i++)
        {
            TreeEditableNode child = (TreeEditableNode)getChildAt(i);
            child.recursiveUpdate();
        }
        
        updateRenderer();
    }

    public void reInit()
    {
        linkedObject = getLinkedObject();
    }

    public void removeElementsFromPopup(JComponent compo)
    {
        // Submenus are emptied recursively through their popup menus before this container's own
        // items are removed.
        int size = compo.getComponentCount();
        for(int i = 0; i < size; i++)
        {
            Component item = compo.getComponent(i);
            if(item instanceof JMenu)
            {
                JMenu menu = (JMenu)item;
                JPopupMenu boop = menu.getPopupMenu();
                removeElementsFromPopup(boop);
            }
        }
        compo.removeAll();
    }
    
    protected void renameNode()
    {
        // Only composed expressions can be renamed; the dialog edits the names of that object.
        if (renameAllowed)
        {
            if(getLinkedObject() instanceof ComposedExpression)
            {
                ComposedExpression compExpr = (ComposedExpression)( getLinkedObject());
                
                TransactionObjectManager tom = getTreeTransferObject().getTom();
                LanguageDialogController diag = new LanguageDialogController();
    
                // The dialog is told to require unique names and which object id it edits.
                diag.setUniqueNames(true);
                diag.setPersObjID(compExpr.getIdInt());
                
                if(diag.showDialog(tom, compExpr))
                {
                	try
                	{
                		// The names are written through the transaction object manager. If the
                		// object is locked, a warning dialog is shown and nothing is changed.
                		tom.modifyPersistentObject(compExpr).setNames(diag.getNewNamesIterator());
                	}
                	catch(PersistentObjectIsLockedException pE)
                	{
                		JOptionPane.showMessageDialog(getTreeTransferObject().getTreePanel()
	                       ,CP.getText(2028)
	                       ,CP.getText(15028)
	                       ,JOptionPane.WARNING_MESSAGE);
                	}
                }
            }
            else
            {
                System.out.println("No Composed Expression!!");
            }
        }
    }

    protected void rendererUpdateIsNecessary()
    {
        rendererUpdateNecessary = true;
    }

    /**
     * Empty in this class.
     */
    public void run()
    {
    }

    /**
     * run the build of popups
     *
     */
    protected void runPopupBuild()
    {
    }
    
    /**
     * Selects the first node, in breadth-first order, whose linked object is the same instance as
     * the argument; if none matches, the current selection is left unchanged.
     */
    void selectNode(TreeCheckable linkedObject)
    {
      Enumeration enu = breadthFirstEnumeration();
      
      boolean found = false;
      while ((enu.hasMoreElements()) && (!found))
      {
        TreeEditableNode node = (TreeEditableNode) enu.nextElement();
        
        if (node.getLinkedObject() == linkedObject)
        {
          getTreeTransferObject().getTreeInstance().clearSelection();

          // Select node
          TreePath selectedNodePath = new TreePath(node.getPath());
          getTreeTransferObject().getTreeInstance().setSelectionPath(selectedNodePath);
          
          found = true;
        }
      }
    }
    
    void setAddAllowed(boolean status)
    {
        addAllowed = status;
    }

    public void setCreateDescription(CreationDescription createDescription)
    {
        this.createDescription = createDescription;
    }
    
    public void setDeleteAllowed(boolean stat)
    {
        deleteAllowed = stat;
    }
    
    public void setLinkedObject(TreeEditable compExpr)
    {
        this.linkedObject = compExpr;
    }
    
    public void setNodePopup(JPopupMenu nodePopup)
    {
        this.nodePopup = nodePopup;
    }
    
    /**
     * Builds the popup menu of this node.
     */
    protected abstract void setUpPopup();
    
    public void setRenameAllowed(boolean status) 
    {
            renameAllowed = status;
    }
    
    private void testChanged()
    {
        Enumeration enum1 = breadthFirstEnumeration();

        // Same search as isTreeChanged, but the result is stored in expressionChanged instead of
        // being returned.
        this.expressionChanged = false;
        while ((enum1.hasMoreElements()) && (this.expressionChanged == false))
        {
            TreeEditableNode node = (TreeEditableNode) enum1.nextElement();
            this.expressionChanged = this.expressionChanged || node.isNodeChanged();
        }
    }
    
    public String toString()
    {
    	// Returns the runtime class description, so getChildToString lists class names unless a
    	// subclass overrides toString.
    	return getClass().toString();
    }

    public abstract void updateRenderer();
}
