/*
 * Draws and "edits" cells of a table whose model must be a CompensationTableModel. Each cell is
 * shown as a read-only JTextArea inside a scroll pane, and every cell shares that same area and
 * pane. Column 0 expects CompensationRule values and the other columns BenefitCompensation values;
 * any other value is reported to FatalExceptionManager. In editor mode the area also gets mouse
 * and focus listeners, so a click or a focus loss cancels editing and notifies the registered
 * CellEditorListeners. getCellEditorValue never supplies a value.
 */
package com.cr.compass.maintenance.gui.view.renderer;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.assessment.BenefitCompensation;
import com.cr.compass.knowledge.assessment.CompensationRule;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.model.CompensationTableModel;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.properties.PropertyLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class PersistentObjectCellRenderer implements TableCellRenderer,TableCellEditor,MouseListener,FocusListener {

  public static final int PREFERRED_WIDTH  = 200;
  public static final int PREFERRED_HEIGHT = 150;

  protected ObjectManager         om;
  protected JScrollPane           pane;
  protected String                txt;
  protected JTextArea             area;
  protected JTable                table;
  protected MouseListener         mouseListener;
  /**
   * Created in the constructor so that the notify loops never meet a null list.
   */
  protected Vector<CellEditorListener> listeners;
  protected CompensationTableModel model;
  
  /**
   * The table's model is cast to CompensationTableModel, so any other model fails here. A tab-size
   * property that is missing or not a number makes parseInt throw NumberFormatException, which
   * falls back to a tab size of 2.
   */
  public PersistentObjectCellRenderer(JTable table,MouseListener mouseListener) {

    /* CellEditorListener list must not be null */
    super();
    this.listeners = new Vector<CellEditorListener>();

    this.table         = table;
    this.mouseListener = mouseListener;
    area               = new JTextArea();
    area.setEditable(false);
    pane               = new JScrollPane(area);
    model              = (CompensationTableModel)this.table.getModel();
    om                 = model.getObjectManager();
    txt                = null;
    try {
      int tabSize = Integer.parseInt(PropertyLoader.getInstance().getProperty("maint.textarea.tabsize"));
      area.setTabSize(tabSize);
    }
    catch (NumberFormatException ex) {
      JLog.enterArea(16384);
      JLog.warning(16384,"Could not set TAB-size for JTextArea - maybe entry \"maint.textarea.tabsize\" in compass.properties missing");
      area.setTabSize(2);
    }

  } // constructor

  public void addCellEditorListener(CellEditorListener l) {

    listeners.addElement(l);

  } // addCellEditorListener

  /**
   * Each listener gets its own new ChangeEvent with this object as the source.
   */
  public void cancelCellEditing() {

    for (int i = 0; i < listeners.size(); i++) {
      (listeners.
        elementAt(i)).editingCanceled(new ChangeEvent(this));
    }

  } // cancelCellEditing

  /**
   * Fills the one shared area with the text for the value and picks the background from the column
   * and the selection state, then returns the shared pane. Column 0 uses the rule's table string;
   * other columns use the multi-line pretty print in the main locale.
   */
  protected Component createCellRendererComponent(JTable table,Object value,
                                                  boolean isSelected,
                                                  boolean hasFocus,
                                                  int rowIndex,
                                                  int vColIndex,
                                                  boolean isEditing
  ) {

    if (vColIndex == 0) {
      area.setLineWrap(true);
      txt    =  ((CompensationRule)value).getTableRendererString(om);
      if (isSelected) {
        area.setBackground (PropertyLoader.getColor("maint.list.color.background.selected1"));
      } else {
        area.setBackground (PropertyLoader.getColor("maint.editpanel.color.background"));
      }
    } else {
      txt = PrettyPrintHelper.prettyPrintMultiLine((Persistent)value,om,LanguageManager.getMainLocale());
      if (isSelected) {
        area.setBackground (PropertyLoader.getColor("maint.list.color.background.selected2"));
      } else {
        area.setBackground (Color.white);
      }
    }
    area.setText(txt);
    if (Session.isDEBUG()) {
      // In debug mode the class and ID are appended, which assumes the value is a
      // PersistentObject.
      area.append("\nclass:"+value.getClass()+"\nID:"+((PersistentObject)value).getIdString());
    }
    // Column 0 must hold a CompensationRule and columns above 0 a BenefitCompensation; otherwise
    // the fatal handler gets the class name, or "null".
    if (!((value instanceof CompensationRule && vColIndex == 0)||
      (value instanceof BenefitCompensation && vColIndex > 0))) {
        FatalExceptionManager.handle(
          new CompassFatalException(
            ""+getClass(), new IllegalArgumentException(
            ": Object neither an instance of CompensationRule nor BenefitCompensation, class is:"+
            ((value     == null)?"null":""+value.getClass()))
          )
        );
    }
    pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    // The same pane object is returned for every cell, so each call replaces what the previous
    // cell showed.
    return pane;

  } // createCellRendererComponent

  public void focusGained(FocusEvent e) {

  } // focusGained

  public void focusLost(FocusEvent e) {

    cancelCellEditing();

  } // focusLost

  /**
   * Always null, so editing in this table never produces a value.
   */
  public Object getCellEditorValue() { return null; }

  /**
   * Passes true for selected and focused, so an edited cell always uses the selected colors. It
   * also attaches this object as mouse and focus listener so that editing can end.
   */
  public Component getTableCellEditorComponent(
    JTable  table,Object value,boolean isSelected,
    int     rowIndex,int     vColIndex
  ) {
    Component c = createCellRendererComponent(table,value,true,true,rowIndex,vColIndex,true);
    area.addMouseListener(this);
    area.addFocusListener(this);
    return c;

  } // getTableCellEditorComponent

  public Component getTableCellRendererComponent(
    JTable  table,Object value,boolean isSelected,boolean hasFocus,
    int     rowIndex,int     vColIndex
  ) {
    return createCellRendererComponent(table,value,isSelected,hasFocus,rowIndex,vColIndex,false);

  } // getTableCellRendererComponent

  /**
   * Any event starts editing, which makes each cell open in the scrollable editor pane.
   */
  public boolean isCellEditable(EventObject e) {

    return (true);

  } // isCellEditable

  /**
   * A click inside the editing area ends editing by cancelling it.
   */
  public void mouseClicked(MouseEvent e) {

    cancelCellEditing();
  } // mouseClicked

  public void mouseEntered(MouseEvent e) {

    
  } // mouseEntered

  public void mouseExited(MouseEvent e) {

    
  } // mouseExited

  public void mousePressed(MouseEvent e) {

    
  } // mousePressed

  public void mouseReleased(MouseEvent e) {



  } // mouseReleased

  public void removeCellEditorListener(CellEditorListener l) {

    listeners.remove(l);

  } // removeCellEditorListener

  public boolean shouldSelectCell(EventObject e) { return (true); }

  /**
   * Notifies each listener with a new ChangeEvent and always reports success.
   */
  public boolean stopCellEditing() {

    for (int i = 0; i < listeners.size(); i++) {
      (listeners.
        elementAt(i)).editingStopped(new ChangeEvent(this));
    }
    return (true);

  } // stopCellEditing

} // class
