package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.general.DateValue;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.gui.tree.widgets.ToolTipInfo;
import com.cr.compass.maintenance.util.CP;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Description: UI Knoten, um ein Datum darzustellen. Dargestellt werden drei
 *              DateValueEntryNode`s fuer Tag, Monat und Jahr<BR>
 *<P>
 * Project:  Compass
 */
public class DateValueNode extends ValueNode {


    // == Referenz zu DateObject
    private DateValue dateObject=null;

    /**
     * Copied from the date in init, for reading only; the children read dateObject directly.
     */
    private int year=-1;
    private int month=-1;
    private int day=-1;


    /**
     * Erzeugen der Kindknoten fuer Tag, Monat und Jahr
     */
    public void createChilds() {

          // == Loeschen erlaubt
          deleteAllowed = true;
          // The three child entries are fixed, so no more children may be added.
          addAllowed    = false;

          // -----------------------------------------------------------
          // == Definiere die untergeordeneten Datumseintraege
          // -----------------------------------------------------------

          // == Tag
          DateValueEntryNode dateEntDay = new DateValueEntryNode(this.dateObject, DateValueEntryNode.DAY, this.getExpectedDataType());
          // Each child needs the transfer object before anything renders or edits it, since it
          // reaches the transaction manager through it.
          dateEntDay.setTransferObject(this.getTransferObject());
          add(dateEntDay);

          // == Monat
          DateValueEntryNode dateEntMonth = new DateValueEntryNode(this.dateObject, DateValueEntryNode.MONTH, this.getExpectedDataType());
          dateEntMonth.setTransferObject(this.getTransferObject());
          add(dateEntMonth);

          // == Jahr
          DateValueEntryNode dateEntYear = new DateValueEntryNode(this.dateObject, DateValueEntryNode.YEAR, this.getExpectedDataType());
          dateEntYear.setTransferObject(this.getTransferObject());
          add(dateEntYear);

    }


    /**
     * returns the label id which should be displayed in the menu when new child is created
     * @return int
     */
    public int getLabelId() {
        return 2377;
    }


    /**
     * Initialisierungsmethode, um das Label,Popup und die Icons mit werten zu fuellen
     */
    public void init(TreeEditable op) {
        super.init(op);
        dateObject = (DateValue) op;

        day    = dateObject.getDay();
        month  = dateObject.getMonth();
        year   = dateObject.getYear();

    }


    /**
     * Hilfsmethode fuer TreeEditableNode, um die ToolTipBox zu fuellen
     */
    public void initToolTipText() {
        ToolTipInfo ttBox = getToolTipContainer();
        if (ttBox.isEmpty()) {
            ttBox.addLabel(2416);
            ttBox.addMsg(dateObject.toString());
        }
    }


    /**
     * Hilfsmethode fuer DateValueNode, um ein JPopUpMenu zu erzeugen
     *
     */
    protected void setUpPopup() {
       nodePopup = new JPopupMenu();

       // == Meldung welches Objekt erzeugt wird
       nodePopup.add(new JMenuItem(CP.getText(2377),CP.getIcon(419)));
       nodePopup.addSeparator();

       // == Loeschen
       JMenuItem delItem = null;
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
        getOpenedComponent().addIcon(328);
        getClosedComponent().addIcon(328);
        int cc = getChildCount();
        if (cc > 0) {
            for (int i = 0; i < cc ; i++) {
               TreeEditableNode childTEN = (TreeEditableNode) getChildAt(i);
               childTEN.updateRenderer();
               // The closed view shows the parts in child order, e.g. 3 , 4 , 2001 (day, month,
               // year), separated by " , ".
               getClosedComponent().addComponents(childTEN.getClosedComponent());
               if (i+1 < cc) getClosedComponent().addText(" , ");

            }
        }
    }





}
