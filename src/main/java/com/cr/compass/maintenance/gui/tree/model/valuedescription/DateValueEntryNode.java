package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.general.DataType;
import com.cr.compass.general.DateType;
import com.cr.compass.general.DateValue;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.gui.tree.widgets.ToolTipInfo;
import com.cr.compass.maintenance.gui.tree.widgets.TreeEditableTreeEditorTextField;
import com.cr.compass.maintenance.util.CP;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Description: UI Knoten, um einen Teil (Tag, Monat oder Jahr) eines Datums darzustellen
 *              und zu editieren<BR>
 *<P>
 * Project:  Compass
 */
public class DateValueEntryNode extends ValueNode implements CellEditorListener{


    // == Teil des Datums (Tag, Monat oder Jahr)
    private int        datePart    =-1;
    /**
     * Values for datePart. Any other value leaves the icon at -1, an empty label, and getValue
     * returning 0.
     */
    public  final static int DAY            =1;
    public  final static int MONTH          =2;
    public  final static int YEAR           =3;


    private int iconId=-1;


    // == Referenz zu DateObject
    private DateValue dateObject=null;


    /**
     * DateValueEntryNode Constructor, um einen Eintrag fuer den Tag, Monat oder das Jahr zu bauen<BR>
     * @param dateObject zeigt auf das Datum<BR>
     * @param datePart Flag zu welchem Teilstueck des Datums der Eintrag gehoert
     * @param expDataType erwarteter Datentyp
     * @see #DAY
     * @see #MONTH
     * @see #YEAR
     */
    public DateValueEntryNode(DateValue dateObject, int datePart, DataType expDataType) {
          this.datePart     = datePart;
          this.dateObject   = dateObject;
          setExpectedDataType(expDataType);

          switch (this.datePart) {
              case DAY   : iconId = 363;break;
              case MONTH : iconId = 362;break;
              case YEAR  : iconId = 361;break;
              default: break;
          }
    }


    /**
     * Hilfsmethode, um ein neues DateValue Objekt zu erzeugen<BR>
     * @param year int
     * @param month int
     * @param day int
     * @see DateType#createPersistentValue(TransactionObjectManager, int, int, int)
     * @see com.cr.compass.pool.transaction.TransactionObjectManager
     * @return DateValue
     */
    private DateValue createNewValue(int year, int month, int day) {
        // The call takes its arguments in day, month, year order, the reverse of this method's
        // parameters.
        return ((DateType)this.getExpectedDataType()).createPersistentValue(this.getTransferObject().getTom(), day, month, year);
    }

    /**
     * CellEditorListener
     */
    public void editingCanceled(javax.swing.event.ChangeEvent p1) {
    }


    /**
     * CellEditorListener
     */
    public void editingStopped(javax.swing.event.ChangeEvent p1) {
          // The editor source must be a TreeEditableTreeEditorTextField, since its value is cast
          // to String.
          TreeEditableTreeEditorTextField cellEditor=(TreeEditableTreeEditorTextField)p1.getSource();

          // == Aenderung uebernehmen im logischen Diagram
          // -----------------------------------------------
          DateValue newDateObject=null;
          String cellEditorValue  = (String)cellEditor.getCellEditorValue();
          int intValue=0;
          try {
              // Input is trimmed first; text that is not a number ends the edit quietly and keeps
              // the old date.
              intValue = Integer.parseInt(cellEditorValue.trim());
          } catch (java.lang.NumberFormatException exc) {
              return;
          }

          // == Besorge neues DateObjekt
          switch (this.datePart) {
              // Only the edited part changes, e.g. editing the day to 15 of 3.4.2001 gives
              // 15.4.2001. The date type validates the result, not this method.
              case DAY   : newDateObject = createNewValue(this.dateObject.getYear(), this.dateObject.getMonth(),intValue);break;
              case MONTH : newDateObject = createNewValue(this.dateObject.getYear(), intValue, this.dateObject.getDay());break;
              case YEAR  : newDateObject = createNewValue(intValue, this.dateObject.getMonth(), this.dateObject.getDay());break;
          }

          // == Diagramdaten updaten
          TreeEditableNode parent = (TreeEditableNode)this.getParent().getParent();
          TreeEditableNode tblexpnd = (TreeEditableNode)this.getParent();

          // == Ist der uebergeordnete Knoten nicht die Wurzel, wird der Wert ueber die
          // == CreationDescription ausgetauscht, sonst direkt gesetzt
          if (!parent.isRootNode()) {
              // newDateObject is still null if datePart is not DAY, MONTH or YEAR.
              tblexpnd.getCreateDescription().changeToObject(tblexpnd, newDateObject);
          } else parent.setLinkedObject(newDateObject);

          // == Neu erzeugen
          recreateNode();

    }


    /**
     * returns the label id which should be displayed in the menu when new child is created
     * @return int
     */
    public int getLabelId() {
        return 2377;
    }


    /**
     * Funktion, um den aktuellen Wert zurueck zu erhalten<BR>
     * Hinweis: der Wert kann durch eine entsprechende Edit Operation geaendert werden
     * @return int
     */
    public int getValue() {
            switch (this.datePart) {
                case DAY   : return dateObject.getDay();
                case MONTH : return dateObject.getMonth();
                case YEAR  : return dateObject.getYear();
                default    : return 0;
            }
    }


    /**
     * Hilfsmethode fuer TreeEditableNode, um die ToolTipBox zu fuellen
     */
    public void initToolTipText() {
        ToolTipInfo ttBox = getToolTipContainer();
        // Fills the tool tip only once; later calls keep the first date text even after an edit.
        if (ttBox.isEmpty()) {
            ttBox.addLabel(2416);
            ttBox.addMsg(dateObject.toString());
        }
    }


    /**
     * Hilfsmethode fuer DateValueEntryNode, um ein JPopUpMenu zu erzeugen
     *
     */
    protected void setUpPopup() {
        nodePopup = new JPopupMenu();

        // == Meldung welcher Bereich dargestellt wird
         nodePopup.add(new JMenuItem(CP.getText(2377),CP.getIcon(419)));
    }



    /**
     * Funktion, um die Optik fuer den TreeEditable Operator im TreeViewer zu erzeugen bzw. zu veraendern.
     * Fuer dynamische Veraenderungen z. B. Besitz er eines Childs
     */
    public void updateRenderer() {
        getOpenedComponent().clearComponents();
        getClosedComponent().clearComponents();
        getOpenedComponent().addIcon(iconId);
        getClosedComponent().addIcon(iconId);

        String nodeLabel = "";
        switch (this.datePart) {
            case DAY   : nodeLabel += dateObject.getDay();break;
            case MONTH : nodeLabel += dateObject.getMonth();break;
            case YEAR  : nodeLabel += dateObject.getYear(); break;
            default: break;
        }
        getOpenedComponent().addText(nodeLabel);
        getClosedComponent().addText(nodeLabel);

    }



}
