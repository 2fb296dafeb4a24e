package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DBSelectByIndex;
import com.cr.compass.general.Operator;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Description: Anzeige des Baumknotens fuer  "select database item by index" <P>
 * Project:  Compass
 */
public class DBSelectByIndexNode extends OperatorNode {

    /**
     * Filled in init from the DBSelectByIndex operator; updateRenderer uses its name.
     */
    private DBDescription dbDescr=null;
    private DBReferenceType dbRefTy=null;
    Iterator iterateIndexAttr=null;

    private int iconId = 0;

    /**
     * Copied from the iterator in init, so createChilds can index it by position.
     */
    private ArrayList indexAttributes=null; // ArrayList of DBAttributeType Objects


    /**
     * Erzeugen der Kindknoten
     */
    public void createChilds() {
        // There is one input child per index attribute, in iterator order; child i takes input
        // argument i and expects attribute i's data type.
        int ccnt = indexAttributes.size();
        TransactionObjectManager tom = this.getTransferObject().getTom();
        for (int i=0; i < ccnt ; i++) {
            DBAttributeType dat = (DBAttributeType)indexAttributes.get(i);
            ValueDescription inputArg = getInputArg(i);
            TreeEditableNode node = createInputNode(getLinkedValueDescription(), inputArg, dat.getDataType(tom), i, true);
            add(node);
        }


    }


    /**
     * Hilfsmethode, um alle resourcen freizugeben
     */
    public void finalize() {
        if (nodePopup != null) {
            nodePopup.removeAll();
        }
        nodePopup = null;
    }



    /**
     * Liefert die Icon Id fuer den uebergebenen Operator
     * @param op Operator
     * @return int
     */
    public int getIconId(Operator op) {
        return 396;
    }


    /**
     * returns the label id which should be displayed in the menu when new child is created
     * @return int
     */
    public int getLabelId() {
        return 2216;
    }


    /**
     * Initialisierungsmethode, um die entsprechenden Werte zu fuellen
     */
    public void init(TreeEditable editable) {
        super.init(editable);
        TransactionObjectManager tom = this.getTransferObject().getTom();
        deleteAllowed = true;
        renameAllowed = true;
        dbDescr = ((DBSelectByIndex)operator).getDBDescription(tom);
        dbRefTy = DBReferenceType.getReferenceType(dbDescr, tom);
        // Takes an iterator, which is used up once, while collecting indexAttributes below.
        iterateIndexAttr = dbDescr.getIndexAttributeTypes(tom);


        // == Sammeln der Attribute
        indexAttributes=new ArrayList();

        while (iterateIndexAttr.hasNext()) {
           DBAttributeType dat = (DBAttributeType) iterateIndexAttr.next();
           indexAttributes.add(dat);
        }

        // == IconId bestimmen
        if (indexAttributes.size() > 0) iconId = 396;
        else iconId = 397;

        // The child count is fixed by the index attributes, so no extra arguments may be added.
        addAllowed = false;

    }


    /**
     * Funktion, um die Optik fuer den TreeEditable Operator im TreeViewer zu erzeugen bzw. zu veraendern.
     * Fuer dynamische Veraenderungen z. B. Besitz er eines Childs
     */
    public void updateRenderer() {
        getOpenedComponent().clearComponents();
        getClosedComponent().clearComponents();

        // == Icon und Name
        getOpenedComponent().addIcon(iconId);
        // The name is shown in both the opened and the closed view; in the closed view the index
        // values follow, each in brackets.
        getOpenedComponent().addText(dbDescr.getNameOrId());
        getClosedComponent().addIcon(iconId);
        getClosedComponent().addText(dbDescr.getNameOrId());

        // == Index Parameter
        int cc = getChildCount();

        if (cc > 0) {
            for (int i = 0; i < cc ; i++) {
               TreeEditableNode childTEN = (TreeEditableNode) getChildAt(i);
               childTEN.updateRenderer();
               getClosedComponent().addComponentsInBrackets(childTEN.getClosedComponent());
               if (i+1 < cc) getClosedComponent().addIcon(396);
            }
        }
    }





}
