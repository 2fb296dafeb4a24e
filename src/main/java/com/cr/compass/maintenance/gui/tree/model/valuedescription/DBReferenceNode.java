package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.maintenance.modification.IDBEntry;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Description: Baum Knoten, um den Wert() darzustellen <P>
 * Project:  Compass
 */
public class DBReferenceNode extends ValueNode {


    // == referenziertes Objekt
    private IDBEntry dbEntry;



    /**
     * CallBack fuer Popup
     * @param event ActionEvent
     */
    public void actionPerformed(ActionEvent event) {
        // Any failure during the popup action goes to the tree panel's handler, so no exception
        // leaves the Swing callback.
        try {
          String eString = event.getActionCommand();

          // == Delete Knoten
          // == ========================
          if (eString.equalsIgnoreCase("DELETE")) {
               // Case-insensitive match against the command set in setUpPopup.
               deleteNode();
          }
        } catch (Exception e) {
          RuntimeExceptionHandler.handleException(getTransferObject().getTreePanel(), e);
        }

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
        return 2384;
    }


    /**
     * Initialisierungsmethode, um die Label,Popup und icons mit werten zu fuellen
     */
    public void init(TreeEditable op) {
        super.init(op);
        // == Datenobjekt setzen
        dbEntry = ((DBReferenceValue)op).getDBEntry(this.getTreeTransferObject().getTom());
        // The message names getPrimitiveOperatorType, but here it reports that getDBEntry returned
        // null.
        if (dbEntry == null) FatalExceptionManager.handle(new CompassFatalException("getPrimitiveOperatorType return null in init:DBReferenceNode"));
    }


    /**
     * liefert true, da es sich bei diesem Knoten um einen Referenzknoten handelt
     * @return boolean
     */
    public boolean isReferenceNode() {
        // Marks this node as a reference to a stored database entry rather than a literal value.
        return true;
    }


    /**
     * Hilfsmethode fuer DBReferenceNode, um ein PopupMenu zu erzeugen
     */
    protected void setUpPopup() {
        nodePopup = new JPopupMenu();

        // == Meldung welches Objekt erzeugt wird
         nodePopup.add(new JMenuItem(CP.getText(2384),CP.getIcon(419)));
         nodePopup.addSeparator();

         // == Delete Item
         JMenuItem delItem;
         nodePopup.add(delItem = new JMenuItem(CP.getText(4006),CP.getIcon(519)));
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
        // Relies on init having set dbEntry; the text comes from the entry's toString.
        String objectLabel = dbEntry.toString();
        getOpenedComponent().addText(objectLabel);
        getClosedComponent().addText(objectLabel);
    }


}
