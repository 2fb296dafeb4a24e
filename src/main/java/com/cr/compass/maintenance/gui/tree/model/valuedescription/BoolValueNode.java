package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.general.BoolValue;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.util.CP;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Description: Baum Knoten, um den Wert() darzustellen <P>
 * Project:  Compass
 */
public class BoolValueNode extends ValueNode {


    /**
     * Funktion create, zum erzeugen des impliziten Knotens
     */
    public void create() {
        // == Loeschen erlaubt
        deleteAllowed = true;
    }

    /**
     * Funktion create, zum erzeugen des impliziten Knotens fuer CompExpr
     * @param exprObj ValueDescription
     * @param newObj boolean
     */
    public void create(ValueDescription exprObj, boolean newObj) {
        // init runs before deleteAllowed is set, so the linked object is already in place when the
        // node becomes deletable.
        init(exprObj);
        // == Loeschen erlaubt
        deleteAllowed = true;
    }


    /**
     * Erzeugen der Kind-Knoten mit dem Datenwert bzw. der Referenz auf die Daten
     */
    public void createChilds() {
          // == Loeschen erlaubt
          deleteAllowed = true;
    }


    /**
     * returns the label id which should be displayed in the menu when new child is created
     * @return int
     */
    public int getLabelId() {
        return 2376;
    }


    /**
     * Initialisierungsmethode, um das Label,Popup und die Icons mit werten zu fuellen
     */
    public void init(TreeEditable op) {
        super.init(op);
    }


    /**
     * Hilfsmethode fuer BoolValueNode, um ein PopupMenu zu erzeugen
     */
    protected void setUpPopup() {
        nodePopup = new JPopupMenu();

        // == Meldung welches Objekt erzeugt wird
         nodePopup.add(new JMenuItem(CP.getText(2376),CP.getIcon(419)));
         nodePopup.addSeparator();

         // == Delete Item
         JMenuItem delItem;
         nodePopup.add(delItem = new JMenuItem(CP.getText(4006),CP.getIcon(519)));
         // The command string must match the one the inherited action handler checks for.
         delItem.setActionCommand("DELETE");
         delItem.addActionListener(this);
    }


    /**
     * Funktion, um die Optik fuer den TreeEditable Operator im TreeViewer zu erzeugen bzw. zu veraendern.
     * Fuer dynamische Veraenderungen z. B. Besitz er eines Childs
     */
    public void updateRenderer() {
        getOpenedComponent().clearComponents();
        getClosedComponent().clearComponents();

        // The linked object must be a BoolValue; any other type fails the cast. The label comes
        // from one of two text ids depending on the value.
        BoolValue valueObject = ((BoolValue) getLinkedObject());
        String nodeLabel;
        if (valueObject.getValue()) {
            nodeLabel = CP.getText(2036);
        } else {
            nodeLabel = CP.getText(2037);
        }
        getOpenedComponent().addText(nodeLabel);
        getClosedComponent().addText(nodeLabel);

    }


}
