/*
 * Shows one relation type of a persistent object as a Swing tree node whose children are
 * POTreeRelationEntryNode entries, one per related object, and edits that relation through the
 * TransactionObjectManager. The direction flag picks the side: true lists PartnerTo partners under
 * the supplier group name, false lists PartnerFrom partners under the client group name and is the
 * direction setUpPopup gives a popup. create fills the children from the store. The popup actions,
 * dropElement and createNew add relations, and deleteNode and modifyNode send a rewritten partner
 * list. After each change the tree model is told the structure changed and updatePopup
 * re-evaluates the add item. Cardinality codes from the RelationDescription drive both the label
 * text and which adds and deletes are permitted.
 */
package com.cr.compass.maintenance.gui.tree.model.poser;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.poser.POElementContainer;
import com.cr.compass.maintenance.gui.poser.PRElementContainer;
import com.cr.compass.maintenance.gui.tree.dialog.ObjectSelectionDialog;
import com.cr.compass.maintenance.gui.tree.model.POTreeAbstractNode;
import com.cr.compass.maintenance.gui.tree.transfer.POTreeObject;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.HelperGroup;
import com.cr.compass.maintenance.util.IHelperGroup;
import com.cr.compass.maintenance.util.POCHierarchy;
import com.cr.compass.maintenance.util.RelationDescription;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.maintenance.widgets.multilang.JMenuItemMultiLang;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Helper node for drawing and handling relations
 */
public class POTreeRelationNode extends POTreeAbstractNode implements ActionListener {
    /**
     * Popup item with command ADDREL. It is created only in setUpPopup for the false direction,
     * and updatePopup sets whether it is enabled.
     */
    private JMenuItem addRelationMenu;

    /**
     * Popup item with command SHOWFROM, which inserts a label node at the top holding the
     * recursive PartnerFrom tree.
     */
    private JMenuItem showRelationTypeTreeFromMenu;

    /**
     * Popup item with command SHOWTO, which appends a label node holding the recursive PartnerTo
     * tree.
     */
    private JMenuItem showRelationTypeTreeToMenu;

    /**
     * Relation type used by every store query and update of this node; the constructor takes it
     * from the RelationDescription.
     */
    private PersistentRelationType persistentRelationType;

    /**
     * Single label built once in the constructor and handed out by getRenderer for every paint, so
     * its colours and icon are reset on each call.
     */
    private JLabel label;

    private static int counter = 0;

    /**
     * Source of the group names and of the supplier and client cardinality codes (-1 to 4) that
     * the add, delete and label logic switch on.
     */
    private RelationDescription relationDescription;
    /**
     * Filled by create: maps each related object to a PRElementContainer of the relation name and
     * that object, keeping the relation as loaded. A related object listed twice keeps only its
     * last container.
     */
    private HashMap                 orginalRelationMap     = new HashMap ();

    /**
     * true shows PartnerTo partners and permits deletes; false shows PartnerFrom partners with
     * their entry menus hidden.
     */
    private boolean direction              = true;

    /**
     * null when the relation type allows duplicates. Otherwise it holds the objects already
     * related through PartnerTo, rebuilt by initDublicateHelperList at the start of each
     * choosePersistentObject.
     */
    private ArrayList               dublicateHelperList    = null;

    /**
     * The label reads the relation name, then the group name of the side being shown in brackets,
     * then the cardinality text, e.g. "name [group] 1..n" for code 3.
     */
    public POTreeRelationNode (POTreeObject poTreeObject, RelationDescription relationDescription, boolean direction) {
        super (poTreeObject);

        setRelationDescription (relationDescription);
        setPersistentRelationType (relationDescription.getPersistentRelationType ());

        // Assigned before the label is built because getCardinalityString reads it to choose the
        // supplier or client code.
        this.direction = direction;

        if (direction) {
            label = new JLabel (persistentRelationType.getRelationName () + " [" +
                                relationDescription.getSupplierHelperGroup ().getGroupName () + "] " +
                                getCardinalityString ());
        } else {
            label = new JLabel (persistentRelationType.getRelationName () + " [" +
                                relationDescription.getClientHelperGroup ().getGroupName () + "] " +
                                getCardinalityString ());
        }

        // In the false direction the node starts with no popup and with icon 386, the same icon
        // getRenderer uses for this direction.
        if (!this.direction) {
            //==> Label popup will null
            nodePopup = null;
            label.setIcon (CP.getIcon (386));
        }
    }

    /*****************************************************************************
     *
     *
     * POPUP MENU ACTIONS
     *
     *
     ****************************************************************************/
    public void actionPerformed (ActionEvent actionEvent) {
        // Dispatches the three popup commands set in setUpPopup. Any exception from the store or
        // the dialogs goes to RuntimeExceptionHandler with the tree panel as parent, so a failed
        // step ends the action inside this method.
        try {
            if (actionEvent.getActionCommand ().equals ("ADDREL")) {
                // Multi-selection is offered only for the n cardinalities (codes 3 and 4). A null
                // result, from cancel or from no candidates, skips the whole add.
                Set selectedObjectSet           = choosePersistentObject (addMultipleAllowed ());
                TransactionObjectManager tom    = getPoTreeObject ().getTom ();

                boolean createdNodes = false;

                if (selectedObjectSet != null) {
                    Iterator iterator = selectedObjectSet.iterator ();

                    while (iterator.hasNext ()) {
                        Persistent p_selected = (Persistent) iterator.next ();

                        // Each selected object first gets a relation in the store, then an entry
                        // node appended after the existing children.
                        getPoTreeObject ().getTom ().createPersistentRelation (getPersistentObject (),
                                                                               persistentRelationType,
                                                                               p_selected);

                        POTreeRelationEntryNode node = new POTreeRelationEntryNode (getPoTreeObject (),
                                                                                    p_selected,
                                                                                    persistentRelationType,
                                                                                    true);

                        createdNodes = true;
                        add (node);
                        // createNode refreshes this node's add item, so the next add sees the new
                        // child count.
                        createNode (node);
                        node.updatePopup ();
                    }

                    // The model is notified once after the loop rather than per object, and only
                    // if at least one node was added.
                    if (createdNodes) {
                        nodeChanged = true;
                        getPoTreeObject ().getTreeModel ().nodeStructureChanged (this);
                        expandAll ();
                    }
                }
            }

            if (actionEvent.getActionCommand ().equals ("SHOWFROM")) {
                // Inserted at index 0 so the incoming tree sits above the existing entries.
                POTreeLabelNode labelNode = new POTreeLabelNode (getPoTreeObject (),
                                                                 2054,
                                                                 15012,
                                                                 207,
                                                                 2056);
                labelNode.create ();
                insert (labelNode, 0);

                // A fresh empty path starts the cycle check, and the walk begins at this node's
                // own persistent object.
                showRelationFrom (new Vector (), labelNode,
                                  persistentRelationType,
                                  getPersistentObject ());

                getPoTreeObject ().getTreeModel ().nodeStructureChanged (this);
                expandAll ();
            }

           if (actionEvent.getActionCommand ().equals ("SHOWTO")) {
               // Unlike SHOWFROM, this label node is appended after the existing entries, and the
               // walk starts at depth 0.
               POTreeLabelNode labelNode = new POTreeLabelNode (getPoTreeObject (),
                                                                2055,
                                                                15013,
                                                                207,
                                                                2057);
               labelNode.create ();
               add (labelNode);

               showRelationTo (new Vector (), labelNode,
                               persistentRelationType,
                               getPersistentObject (),
                               0);

               getPoTreeObject ().getTreeModel ().nodeStructureChanged (this);
               expandAll ();
           }

        } catch (Exception e) {
            RuntimeExceptionHandler.handleException (getTransferObject ().getTreePanel (), e);
        }
    }

    //========> checks if add is allow (without parnter capabillities)
    public boolean addAllowed () {
        //--- relation initial has no childs
        int constraint      = relationDescription.getCardinalitySupplier ();
        // Compares the supplier code with the current child count. Codes -1 and unknown values
        // never allow an add, 0 (0..1) and 1 allow one only while empty, 2 only below two
        // children, and 3 and 4 always. E.g. code 0 with one child gives false.
        int currentCount    = getChildCount ();

        switch (constraint) {
            case -1:
                return false;

            case 0:
                return (currentCount == 0);

            case 1:
                return (currentCount == 0);

            case 2:
                // Cardinality 2 accepts adds while there are fewer than two children.
                return (currentCount < 2);

            case 3:
                return true;

            case 4:
                return true;

            default:
                return false;
        }
    }

    //========> checks if multiple add is allow (without parnter capabillities)
    public boolean addMultipleAllowed () {
        // Only codes 3 and 4, shown as 1..n and 0..n, allow several objects to be picked in one
        // dialog; the child count does not change the answer.
        int constraint      = relationDescription.getCardinalitySupplier ();
        int currentCount    = getChildCount ();

        switch (constraint) {
            case -1:
                return false;

            case 0:
                return false;

            case 1:
                return false;

            case 2:
                return false;

            case 3:
                return true;

            case 4:
                return true;

            default:
                return false;
        }
    }

    //========> Shows a dialog with persistent objects to choose from (Relation add)
    public Set choosePersistentObject (boolean multiSelection) {
        //--- issue a query for all matches
        ArrayList selectionList     = new ArrayList ();
        // Builds the candidate list from the supplier group and drops objects already related when
        // duplicates are barred. It then shows the selection dialog and returns its result set on
        // OK. Returns null on cancel, and after the error prompt when no candidates remain.
        TransactionObjectManager tom= getTransferObject ().getTom ();
        ManagedGroup tempGroup      = null;
        // Every special group below clears this flag, so only the standard branch also scans
        // direct subclasses.
        boolean subclassesAllowed   = true;

        //--- in case of creating dublicates is not allow => init list with available relation objects
        initDublicateHelperList ();

        //===============> Temporary POCS: special releations
        String supplierName = relationDescription.getSupplierHelperGroup ().getGroupName ();
        // The special groups are matched by reference against the HelperGroup constants.
        IHelperGroup supplierHelper = relationDescription.getSupplierHelperGroup ();

        //--- benefit special
        if (supplierHelper == HelperGroup.BENEFIT_TYPE) {
           // If the REX system has no such description group, tempGroup stays null and the method
           // ends in the no-candidates prompt.
           if (this.getTransferObject ().getTom ().getREXSystem ().existsDBDescriptionBenefitType ()) {
               tempGroup = this.getTransferObject ().getTom ().getREXSystem ().getDBDescriptionBenefitType ();
           }

           subclassesAllowed = false;

        //--- event special
        } else if (supplierHelper == HelperGroup.EVENT_TYPE) {
            if (this.getTransferObject ().getTom ().getREXSystem ().existsDBDescriptionEventType ()) {
                tempGroup = this.getTransferObject ().getTom ().getREXSystem ().getDBDescriptionEventType ();
            }

           subclassesAllowed = false;

        //--- translation
        } else if (supplierHelper == HelperGroup.DBENTRY) {
           //==> let user choose available languages
           Iterator iterator = getTransferObject ().getTom ().selectGroup (POC.DBDESCR);
           ArrayList tempList = new ArrayList();

           while (iterator.hasNext ()) {
              tempList.add (iterator.next ());
           }

           // The DBDESCR entries are sorted by their natural ordering before the user picks one,
           // and the pick becomes the group to scan.
           Object[] tempArray = tempList.toArray();
           Arrays.sort (tempArray);

           // The selection is cast to ManagedGroup; a null selection leaves tempGroup null and
           // leads to the no-candidates prompt.
           tempGroup = (ManagedGroup) POHelper.getSelection (getPoTreeObject ().getPoserPanel ().getTabbedPane (),
                                                             2010,
                                                             2011,
                                                             tempArray
                                                             );
           subclassesAllowed = false;

        //--- standard behaviour
        } else {
           // In the standard case the supplier helper group itself is the PersistentGroup to
           // query.
           tempGroup = (PersistentGroup) relationDescription.getSupplierHelperGroup ();
        }

        // A candidate is kept only if isDublicate reports it as not yet related; when duplicates
        // are allowed, every instance is kept.
        if (tempGroup != null) {
           //--- first get all instances of supplier group
           Iterator tempIterator = getTransferObject ().getTom ().selectGroup (tempGroup);
           while (tempIterator.hasNext ()) {
               Persistent po = (Persistent) tempIterator.next ();

               //--- add object into AllowedPODialog only if it is not allready connected
               if (!isDublicate (po)) {
                   selectionList.add (po);
               }
           }


            //===========> Do at last 1 level subclasses
           if (subclassesAllowed) {
               // The subclasses come from the supplier group, which in this branch is also
               // tempGroup. A null iterator means no subclass is scanned.
               Iterator classIterator = POCHierarchy.getSubclasses ((PersistentGroup) relationDescription.getSupplierHelperGroup ());
               if (classIterator != null) {
                   while (classIterator.hasNext ()) {
                       PersistentGroup group = (PersistentGroup) classIterator.next ();

                       tempIterator = getPoTreeObject ().getTom ().selectGroup (group);
                       while (tempIterator.hasNext ()) {
                           PersistentObject instance = (PersistentObject) tempIterator.next ();

                           if (!isDublicate (instance)) {
                               selectionList.add (instance);
                           }
                       }
                   }
               }
           }
        }

        //--- Not matching objects found => Show Clue to User and stop!
        if (selectionList.size () == 0) {
            // The message is text 2007, the supplier group name and text 2008 joined without
            // separators.
            String clue = CP.getText (2007) + relationDescription.getSupplierHelperGroup ().getGroupName () + CP.getText (2008);
            POHelper.promptError (getPoTreeObject ().getPoTree (),
                                  clue, 2009);
            return null;
        }

        //--- now show dialog
        ObjectSelectionDialog dlg = ObjectSelectionDialog.getInstance ();
        int result = 1;

        // Both calls share title text 2010, the OK/cancel mode and a sorted list; they differ only
        // in single or multiple selection.
        if (multiSelection) {
            result = dlg.showDialogWithPersistentObjectsAndItsIds (CP.getText (2010),
                                                                   tom,
                                                                   selectionList,
                                                                   ObjectSelectionDialog.OK_CANCEL_MODE,
                                                                   ObjectSelectionDialog.SORTED_LIST_WITH_MULTISELECTION);
        } else {
            result = dlg.showDialogWithPersistentObjectsAndItsIds (CP.getText (2010),
                                                                   tom,
                                                                   selectionList,
                                                                   ObjectSelectionDialog.OK_CANCEL_MODE,
                                                                   ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION);
        }

        // The dialog is a shared instance from getInstance, so its result set is read right after
        // the dialog closes.
        if (result == ObjectSelectionDialog.OK_PRESSED) {
            //--- return selected persistent objects
           return dlg.getResultSet ();
        } else {
           return null;
        }
    }

    //========> nodes commit
    public void commit () {
        //--- nothing to do here
    }

    public void create () {
        // Loads the relation from the store, one entry node per related object. Ordered relation
        // types keep the store order, and other types are sorted by natural ordering. Nothing is
        // loaded without a persistent object, but updatePopup still runs.
        if (getPersistentObject () != null) {
            Iterator iterator                               = null;

            //--- select related objects depending on the direction
            if (direction) {
                iterator = getPoTreeObject ().getTom ().selectRelatedObjects (getPersistentObject (),
                                                                              persistentRelationType,
                                                                              PartnerTo.singleton ());
            } else {
                iterator = getPoTreeObject ().getTom ().selectRelatedObjects (getPersistentObject (),
                                                                              persistentRelationType,
                                                                              PartnerFrom.singleton ());
            }

            //--- Add allowed entry nodes
            ArrayList listForSorting = new ArrayList();

            //--- Fill list
            POTreeRelationEntryNode node   = null;

            while (iterator.hasNext ()) {
                Persistent tempPersistent   = (Persistent) iterator.next ();
                node                        = new POTreeRelationEntryNode (getPoTreeObject (),
                                                                           tempPersistent,
                                                                           persistentRelationType,
                                                                           true);
                // In the false direction the entries hide their menus, so these partners cannot be
                // edited from here.
                if (!direction) {
                    node.setShowMenu (false);
                }
                PRElementContainer temp     = new PRElementContainer (node.getPersistentRelationType ().getRelationName (),
                                                                      node.getToPersistentObject ());
                // Keyed by the related object, as described for orginalRelationMap.
                orginalRelationMap.put (node.getToPersistentObject (), temp);

                listForSorting.add (node);
            }

            //--- sort and add if not ordered relation
            Object[] tempArray = listForSorting.toArray ();
            // Arrays.sort needs the entry nodes to be mutually comparable. Ordered relations keep
            // the order in which the store returned them.
            if (!persistentRelationType.isOrdered ()) {
                Arrays.sort (tempArray);
            }

            //--- finally add nodes
            for (int i = 0; i < tempArray.length; i++) {
                add ((POTreeRelationEntryNode) tempArray[i]);
            }

            //--- finally create them (depending on childlist)
            for (int i = 0; i < tempArray.length; i++) {
                ((POTreeRelationEntryNode) tempArray[i]).updatePopup ();
            }
        }

        // The entry popups are refreshed in a separate pass after every node is attached. This
        // node's own popup is refreshed last, once the child count is final.
        updatePopup ();
    }

    public void createNew (Persistent persistentObject) {
        // Adds one relation for the given object, with the same checks and steps as dropElement
        // but without the list lookup. Nothing happens if the object is not allowed or the
        // relation already exists.
        TransactionObjectManager tom = getPoTreeObject ().getTom ();

        // check if object is really allowed as child
        if (isDroppedElementAllowed (persistentObject)) {
            // The existence check blocks a second relation to the same object on this path,
            // whatever duplicatesAllowed says.
            if (!tom.existsRelation (getPoTreeObject ().getPersistentObject (),
                            persistentRelationType, persistentObject)) {
                getPoTreeObject().getTom().createPersistentRelation(getPersistentObject(),
                                                persistentRelationType,
                                                persistentObject);
                POTreeRelationEntryNode node = new POTreeRelationEntryNode(getPoTreeObject(),
                                                         persistentObject,
                                                         persistentRelationType,
                                                         true);
                add(node);

                // Marks the node as changed. The model is then told the structure changed before
                // the new entry's popup is refreshed.
                nodeChanged = true;
                getPoTreeObject().getTreeModel().nodeStructureChanged(this);
                expandAll();

                createNode(node);
                node.updatePopup();
            }
        }
    }


    public void createNode (POTreeRelationEntryNode node) {
         PRElementContainer temp    = new PRElementContainer (node.getPersistentRelationType ().getRelationName (),
                                                              node.getToPersistentObject ());
         // Re-evaluates the add item against the child count, which has just grown by one.
         updatePopup ();
    }

    //========> checks if delete is allow
    public boolean deleteAllowed () {
        // The false direction never allows a delete.
        if (!direction) {
            return false;
        }

        //--- relation initial has no childs
        int constraint      = relationDescription.getCardinalitySupplier ();
        // Each code keeps its lower bound. 0 allows a delete while any child exists, 1 and 3 only
        // while more than one remains, 2 only while more than two remain, and 4 (0..n) always,
        // even with no children. E.g. code 3 with two children gives true, and with one gives
        // false.
        int currentCount    = getChildCount ();

        switch (constraint) {
            case -1:
                return false;

            case 0:
                return (currentCount > 0);

            case 1:
                return (currentCount > 1);

            case 2:
                return (currentCount > 2);

            case 3:
                return (currentCount > 1);

            case 4:
                return true;

            default:
                return false;
        }
    }

    /****************************************************
     *
     *
     *                   POPUP SUPPORT
     *
     *
     ***************************************************/
    //--- Removes nodes from relation node ... children will be removed also
    public void deleteNode (POTreeRelationEntryNode node) {
        // Rewrites the relation in the store before touching the tree. The partner list is every
        // child's related object except the removed node's, in tree order; e.g. children A, B, C
        // with B removed passes A, C.
        TransactionObjectManager tom    = getPoTreeObject ().getTom ();
        ArrayList list                  = new ArrayList ();

        for (int i = 0; i < getChildCount (); i++) {
            POTreeRelationEntryNode n       = (POTreeRelationEntryNode) getChildAt (i);

            // Nodes are compared by identity, so another entry pointing at the same object stays
            // in the list.
            if (!(n == node)) {
                list.add (n.getToPersistentObject ());
            }
        }

        tom.updatePersistentRelation (getPoTreeObject ().getPersistentObject (),
                                      persistentRelationType,
                                      list.iterator ());

        // Removing the node from the tree also drops its subtree.
        remove (node);
        //--- realign inner node
        getPoTreeObject ().getTreeModel ().nodeStructureChanged (this);
        expandAll ();
        updatePopup ();
    }


    //========> check if persistent object is able to hold the dropped element
    public void dropElement (int index) {
        // The index refers to the poser panel's object list, whose element is a POElementContainer
        // wrapping the dropped object.
        Persistent persistentObject = ((POElementContainer) getPoTreeObject ().getPoserPanel ().getPoList ().getModel ().getElementAt (index)).getPersistentObject ();
        TransactionObjectManager tom      = getPoTreeObject ().getTom ();

        //--- check if object is really allowed as child
        if (isDroppedElementAllowed (persistentObject)) {
            //--- ensure that this object is not is allready part of relation, in case of persistand relation !duplicatesAllowed
            if (!tom.existsRelation (getPoTreeObject ().getPersistentObject (), persistentRelationType, persistentObject)) {
                //--- only add Persisten Object as new Relation
                getPoTreeObject ().getTom ().createPersistentRelation (getPersistentObject (),
                                                                       persistentRelationType,
                                                                       persistentObject);

                // Store first, then tree: the relation is created, a new entry is appended, the
                // model is notified and both popups are refreshed.
                POTreeRelationEntryNode node = new POTreeRelationEntryNode (getPoTreeObject (),
                                                                            persistentObject,
                                                                            persistentRelationType,
                                                                            true);
                add (node);
                nodeChanged = true;

                getPoTreeObject ().getTreeModel ().nodeStructureChanged (this);
                expandAll ();

                createNode (node);
                node.updatePopup ();
            }
        }
    }

    //********************************************************************************************+
    //========> checks if dropped element is allowed to relation object
    //********************************************************************************************+
    public boolean isDroppedElementAllowed (Persistent persistentObject) {

        // Requires the cardinality to allow one more child. The object must also be an instance of
        // the supplier group or of one of its direct subclasses, which getAllowedPOHashMap
        // rebuilds from the store on each call.
        if (addAllowed ()) {
            //--- check if object is instance of relation supplier helper group class
            return getAllowedPOHashMap ().containsKey (persistentObject);
        }

        return false;
    }

    //****************************************************
    //
    //      Local help functions
    //
    /*****************************************************/
    //*********************************************************************
    // Returns a hashmap of intances of supplier group
    //*********************************************************************
    private HashMap <PersistentObject, PersistentObject>getAllowedPOHashMap () {
        // Each object maps to itself, so the map acts as a set whose lookups rely on the objects'
        // equals and hashCode.
        HashMap map = new HashMap ();

        //--- first get all instances of supplier group
        Iterator tempIterator = getPoTreeObject ().getTom ().selectGroup ((PersistentGroup) relationDescription.getSupplierHelperGroup ());
        while (tempIterator.hasNext ()) {
            PersistentObject po = (PersistentObject) tempIterator.next ();
            map.put (po, po);
        }

        //===========> Do at last 1 level subclasses
        Iterator classIterator = POCHierarchy.getSubclasses ((PersistentGroup) relationDescription.getSupplierHelperGroup ());
        // Only the subclasses returned by POCHierarchy.getSubclasses are scanned, with no deeper
        // descent here.
        if (classIterator != null) {
            while (classIterator.hasNext ()) {
                PersistentGroup group = (PersistentGroup) classIterator.next ();

                tempIterator = getPoTreeObject ().getTom ().selectGroup (group);
                while (tempIterator.hasNext ()) {
                    PersistentObject po = (PersistentObject) tempIterator.next ();
                    map.put (po, po);
                }
            }
        }

        return map;
    }

    public String getCardinalityString () {
        // Uses the supplier code in the true direction and the client code in the false direction.
        // Codes 0 to 4 give 0..1, 1, 2, 1..n and 0..n, -1 gives text 2034, and any other value
        // gives NOT_SET.
        int cardinality = 0;

        if (direction) {
            cardinality = relationDescription.getCardinalitySupplier ();
        } else {
            cardinality = relationDescription.getCardinalityClient ();
        }

        switch (cardinality) {
            case -1:
                return CP.getText (2034);

            case 0:
                return "0..1";

            case 1:
                return "1";

            case 2:
                return "2";

            case 3:
                return "1..n";

            case 4:
                return "0..n";

            default:
                return "NOT_SET";
        }
    }

    //--
    public PersistentRelationType getPersistentRelationType () {
        return persistentRelationType;
    }

    //--
    public RelationDescription getRelationDescription () {
        return relationDescription;
    }

    public Component getRenderer (boolean isSelected, boolean cellHasFocus) {
        // Selection swaps the blue and black foreground and background of the shared label.
        if (isSelected) {
           label.setForeground (CP.getColor ("blue"));
           label.setBackground (CP.getColor ("black"));
         } else {
           label.setForeground (CP.getColor ("black"));
           label.setBackground (CP.getColor ("blue"));
        }

        // Icon 386 marks the false direction and icon 289 the true direction, matching the
        // constructor.
        if (!direction) {
            label.setIcon (CP.getIcon (386));
        } else {
            label.setIcon (CP.getIcon (289));
        }

        return label;
    }

    //---
    public String getToolTipText () {
        // Every relation node shows the same tooltip text, whatever its relation.
        return CP.getText (15006);
    }

    //---
    private void initDublicateHelperList () {
        // Snapshots the objects already related through PartnerTo, whatever the direction, so
        // isDublicate can exclude them. With duplicates allowed the list is null and nothing is
        // excluded.
        if (!persistentRelationType.duplicatesAllowed ()) {
            dublicateHelperList = new ArrayList ();

            Iterator relationObjects = getPoTreeObject ().getTom ().selectRelatedObjects (getPersistentObject (),
                                                                                          persistentRelationType,
                                                                                          PartnerTo.singleton ());

            while (relationObjects.hasNext ()) {
                dublicateHelperList.add (relationObjects.next ());
            }
        } else {
            dublicateHelperList = null;
        }
    }

    //----
    private boolean isDublicate (Persistent rdbPO) {
        // A null list means duplicates are allowed; otherwise contains compares with equals.
        if (dublicateHelperList == null) return false;

        return dublicateHelperList.contains (rdbPO);
    }

    //--- Replaces the related object of the given node within the relation
    public void modifyNode (POTreeRelationEntryNode node, Persistent selectedPO) {
        // Sends the full partner list to the store with the given node's slot replaced by
        // selectedPO, so the position is kept. E.g. children A, B, C with B changed to D passes A,
        // D, C.
        TransactionObjectManager tom    = getPoTreeObject ().getTom ();
        ArrayList list                  = new ArrayList ();
        int modifiedIndex               = -1;

        for (int i = 0; i < getChildCount (); i++) {
            POTreeRelationEntryNode n       = (POTreeRelationEntryNode) getChildAt (i);
            if (n == node) {
                modifiedIndex = i;
            }
            list.add (n.getToPersistentObject ());
        }

        // If node is not among the children, modifiedIndex stays -1 and set throws
        // IndexOutOfBoundsException, so callers must pass a child of this node.
        list.set (modifiedIndex, selectedPO);

        tom.updatePersistentRelation (getPoTreeObject ().getPersistentObject (),
                                      persistentRelationType,
                                      list.iterator ());
        // Only the store and the add item are updated here; this method does not change the entry
        // node itself.
        updatePopup ();
    }

    //********************************************************************************
    //
    //    Setters
    //
    //********************************************************************************
    public void setPersistentRelationType (PersistentRelationType persistentRelationType) {
        this.persistentRelationType = persistentRelationType;
    }

    //---
    public void setRelationDescription (RelationDescription relationDescription) {
        this.relationDescription = relationDescription;
    }

    //********************************************************************************
    //
    //    Graph stuff
    //
    //********************************************************************************
    protected void setUpPopup () {
        // Only the false direction gets a popup. Its three item commands are the strings that
        // actionPerformed compares, and this node listens to all three items.
        if (!direction) {
            nodePopup    = new JPopupMenu ();
            nodePopup.add (addRelationMenu = new JMenuItemMultiLang (2045, 209));
            addRelationMenu.setActionCommand ("ADDREL");
            nodePopup.add (showRelationTypeTreeFromMenu = new JMenuItemMultiLang (2052, 209));
            showRelationTypeTreeFromMenu.setActionCommand ("SHOWFROM");
            nodePopup.add (showRelationTypeTreeToMenu = new JMenuItemMultiLang (2053, 209));
            showRelationTypeTreeToMenu.setActionCommand ("SHOWTO");

            addRelationMenu.addActionListener (this);
            showRelationTypeTreeFromMenu.addActionListener (this);
            showRelationTypeTreeToMenu.addActionListener (this);

        } else {
            nodePopup = null;
        }
    }



    //**********************************************************************
    //
    //          TREE SHOW RELATIONS FROM
    //
    //**********************************************************************
    private void showRelationFrom (Vector path, POTreeAbstractNode labelNode,
                                   PersistentRelationType persistentRelationType,
                                   Persistent selectedTreeObject) {
        Iterator relationObjects = null;

        // Depth-first walk along PartnerFrom links. path holds the objects on the current branch,
        // and an object already on it ends the branch, which stops cycles.
        if (path.indexOf (selectedTreeObject) != -1) {
            if (JLog.isTraceInfo ())
                JLog.info (16384, "recursion with " + persistentRelationType.getRelationName () + " Object " + selectedTreeObject.toString ());

            return;
        }

        path.add (selectedTreeObject);

        //-- iterate relations connected to selected Object
        relationObjects = getPoTreeObject ().getTom ().selectRelatedObjects (selectedTreeObject, persistentRelationType, PartnerFrom.singleton ());

        while (relationObjects.hasNext ()) {
            POTreeAbstractNode childNode = null;
            Persistent referredObject    = (Persistent) relationObjects.next ();

            //--- show ReferredObject instance in tree
            childNode = new POTreeRelationEntryNode (getPoTreeObject (), referredObject, persistentRelationType, false);

            //--- add child node into parent node
            labelNode.add (childNode);

            //-- iterate RelationTypes for each ReferredObject
            showRelationFrom (path, childNode, persistentRelationType, referredObject);
        }

        // Removing the object on the way back lets it appear again on other branches, so only
        // repeats within one branch are cut. E.g. for A, B, A the loop still adds the second A as
        // a leaf under B, and the nested call then returns at once.
        path.remove (selectedTreeObject);
    }

    //**********************************************************************
    //
    //          TREE SHOW RELATIONS TO
    //
    //**********************************************************************
    private void showRelationTo (Vector path, POTreeAbstractNode labelNode, PersistentRelationType persistentRelationType, Persistent selectedTreeObject, int level) {
        Iterator relationObjects = null;

        // Same depth-first walk as showRelationFrom but along PartnerTo links, and a repeat adds
        // one more entry, built with the five-argument constructor, under the current node before
        // returning. E.g. for A, B, A the loop adds A under B, then the nested call adds a second
        // A node beneath it.
        if (path.indexOf (selectedTreeObject) != -1) {
            if (JLog.isTraceInfo ()) {
                JLog.info (16384, "recursion with " + persistentRelationType.getRelationName () + " Object " + selectedTreeObject.toString ());
            }

            labelNode.add (new POTreeRelationEntryNode (getPoTreeObject (), selectedTreeObject, persistentRelationType, false, true));
            return;
        }

        path.add (selectedTreeObject);

        //-- print ids of the objects related to the selected object
        String ts = "{" + selectedTreeObject.getIdString ();

        // For each object that has partners, its id and its partners' ids are printed to standard
        // output as {id,id,...}. The store is queried again below because this iterator is used
        // up.
        relationObjects = getPoTreeObject ().getTom ().selectRelatedObjects (selectedTreeObject, persistentRelationType, PartnerTo.singleton ());

        if (relationObjects.hasNext ()) {
            while (relationObjects.hasNext ()) {
                Persistent rdbPO = (Persistent) relationObjects.next ();
                ts += "," + rdbPO.getIdString ();
            }

            System.out.println (ts + "}, ");
        }

        //-- iterate relations connected to selected Object
        relationObjects = getPoTreeObject ().getTom ().selectRelatedObjects (selectedTreeObject, persistentRelationType, PartnerTo.singleton ());
        while (relationObjects.hasNext ()) {
            POTreeAbstractNode childNode = null;
            Persistent referredObject    = (Persistent) relationObjects.next ();

            //--- show ReferredObject instance in tree
            childNode = new POTreeRelationEntryNode (getPoTreeObject (), referredObject, persistentRelationType, false);

            //--- add child node into parent node
            labelNode.add (childNode);

            //-- iterate RelationTypes for each ReferredObject
            showRelationTo (path, childNode, persistentRelationType, referredObject, level + 1);
        }

        // As in showRelationFrom, the object leaves the path on return so sibling branches may
        // show it again.
        path.remove (selectedTreeObject);
    }

    //************************************************************************
    //
    //      Sort Nodes on Label Node
    //
    //************************************************************************
    private void sortNodes () {
        // Collects each child's related object and sorts those objects by their natural ordering.
        // It then clears the children and re-adds the sorted array elements, cast to
        // POTreeRelationEntryNode.
        ArrayList listForSorting    = new ArrayList ();

        for (int i = 0; i < this.getChildCount (); i++) {
            listForSorting.add (((POTreeRelationEntryNode) getChildAt (i)).getToPersistentObject ());
        }

        //--- sort and add again
        Object[] tempArray = listForSorting.toArray ();
        Arrays.sort (tempArray);

        this.removeAllChildren ();

        for (int i = 0 ; i < tempArray.length; i++) {
            this.add ((POTreeRelationEntryNode) tempArray[i]);
        }
    }

    //--- realign popup
    private void updatePopup () {
        //--- Add/delete relation/node only on CHILD direction
        if (direction) {
            // In the true direction the add item follows addAllowed, so it greys out once the
            // cardinality limit is reached.
            addRelationMenu.setEnabled (addAllowed ());
        } else {
            // In the false direction the add item is always disabled.
            addRelationMenu.setEnabled (false);
        }
    }
}
