/*
 * One shared, modal list dialog that lets the user pick one or more objects and reports which
 * button closed it. getInstance creates the dialog once on the session's main frame and builds its
 * list and buttons. Each show method stores the button and list modes, wraps or sorts the
 * elements, and calls init, whose setVisible(true) blocks until an action, a double-click or a
 * window close hides the dialog. The show method then returns buttonPressed, and callers read the
 * chosen objects afterwards through getResultSet. Because the instance is shared, each show method
 * sets both modes again before showing.
 */
package com.cr.compass.maintenance.gui.tree.dialog;

import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.dialog.data.ObjectsSelectionDialogElementWrapper;
import com.cr.compass.maintenance.gui.tree.dialog.data.ObjectsSelectionDialogElementWrapperImpl;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.maintenance.widgets.JListWithMultilineToolTip;
import com.cr.compass.maintenance.widgets.multilang.JButtonMultiLang;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class ObjectSelectionDialog
    extends JDialog
    implements ActionListener, MouseListener, KeyListener, WindowListener {

  private Set resultSet = null;

  private JListWithMultilineToolTip list = null;
  private int listMode = UNSORTED_LIST_WITH_SINGLE_SELECTION;
  private int buttonMode = OK_CANCEL_MODE;

  /**
   * Button modes, list modes and results are separate value sets that reuse the same small
   * integers, so a constant from one group must not be passed where another group is expected.
   */
  public static final int OK_CANCEL_MODE = 0;
  public static final int OK_CANCEL_BACK_MODE = 1;
  public static final int OK_MODE = 2;
  public static final int SORTED_LIST_WITH_MULTISELECTION = 0;
  public static final int SORTED_LIST_WITH_SINGLE_SELECTION = 1;
  public static final int UNSORTED_LIST_WITH_MULTISELECTION = 2;
  public static final int UNSORTED_LIST_WITH_SINGLE_SELECTION = 3;
  public static final int OK_PRESSED = 0;
  public static final int CANCEL_PRESSED = 1;
  public static final int BACK_PRESSED = 2;
  private int buttonPressed;
  private JButton save = null;
  private JButton cancel = null;
  private JButton back = null;
  /**
   * Once created, it is kept for the whole session, and all callers share its list, buttons and
   * state.
   */
  private static ObjectSelectionDialog instance = null;
  private JScrollPane listScrollPane = null;

  /**
   * Type-ahead state: '#' means no letter or digit has been typed yet, and keyTyped ignores '#',
   * so it works as a marker; the count says how often the last character was repeated.
   */
  private char lastClickedChar = '#';
  private int lastClickedCharCount = 0;

  private ObjectSelectionDialog() {
    super();
  }

  private ObjectSelectionDialog(Frame frame, String title) {
    super(frame, title, true);
  }

  /**
   * Any command other than SAVE or CANCEL is treated as BACK; only the three buttons built in
   * setUpDialog send commands here.
   */
  public void actionPerformed(ActionEvent ae) {

    try {

      if (ae.getActionCommand().equals("SAVE")) {

        saveAction();
      }

      else if (ae.getActionCommand().equals("CANCEL")) {
        cancelAction();
      }

      else {
        backAction();
      }

    }

    catch (Exception e) {
      RuntimeExceptionHandler.handleException(this, e);
    }

  }

  private void backAction() {
    buttonPressed = BACK_PRESSED;
    setVisible(false);
  }

  private void cancelAction() {
    buttonPressed = CANCEL_PRESSED;
    setVisible(false);
  }

  public int getButtonPressed() {
    return buttonPressed;
  }

  public static ObjectSelectionDialog getInstance() {

    // The dialog is built only on first use, as a modal dialog owned by the main frame; init
    // replaces the title on every showing.
    if (instance == null) {
      instance = new ObjectSelectionDialog(Session.instance().getMainFrame(),
                                           "foo");
      instance.setUpDialog();
    }
    // Type-ahead state is reset on every request, so a new list does not continue an old repeat
    // count.
    instance.lastClickedChar = '#';
    instance.lastClickedCharCount = 0;
    return instance;
  }

  public Set getResultSet() {
    return resultSet;
  }

  /**
   * setVisible(true) on this modal dialog blocks until one of the hide paths runs, so the show
   * methods return only after the user has answered.
   */
  private void init(String title, Object[] listElements) {

    list.setListData(listElements);
    // Cleared before showing, so cancel, back or a window close leave the result null.
    resultSet = null;

    if ( (listMode == SORTED_LIST_WITH_MULTISELECTION) ||
        (listMode == UNSORTED_LIST_WITH_MULTISELECTION)) {
      list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }
    else {
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    // At most 41 rows are visible: a list of 10 gets 10 rows, and a list of 100 gets 41 and
    // scrolls.
    int visibleRows = 41;

    if (listElements.length < visibleRows) {
      visibleRows = listElements.length;
    }

    list.setVisibleRowCount(visibleRows);
    // The first entry is preselected; on an empty list no index is selected, indexToLocation
    // returns null and the scroll is skipped.
    list.setSelectedIndex(0);
    listScrollPane.setViewportView(list);
    Point p = list.indexToLocation(list.getSelectedIndex());
    if (p != null) {
      list.scrollRectToVisible(new Rectangle(p.x, p.y, 1, 1));
    }

    if (buttonMode == OK_CANCEL_BACK_MODE) {
      back.setVisible(true);
    }

    else {
      back.setVisible(false);
    }

    // The cancel button is hidden in OK_MODE and shown again in the other modes, so later uses
    // of the shared instance get it back.
    if (buttonMode == OK_MODE) {
      cancel.setVisible(false);
    }

    else {
      cancel.setVisible(true);
    }

    pack();
    Session.centerWindow(this);
    setTitle(title);
    setVisible(true);
  }

  public void keyPressed(KeyEvent ke) {

  }

  public void keyReleased(KeyEvent ke) {

  }

  /**
   * A letter or digit selects the first entry whose text starts with it, ignoring case, and typing
   * the same character again moves further down. Trace for apple, avocado, banana: the first a
   * selects apple. A second a gives a count of 1, so the loop passes apple (distance 0) and stops
   * at avocado (distance 1). A third a gives a count of 2, finds no further match and keeps
   * avocado as the last match.
   */
  public void keyTyped(KeyEvent ke) {

    char currentChar = ke.getKeyChar();

    if (!Character.isLetterOrDigit(currentChar)) {
      return;
    }

    if (lastClickedChar == '#') {
      lastClickedChar = currentChar;
      lastClickedCharCount = 0;
    }

    else if (lastClickedChar == currentChar) {
      lastClickedCharCount++;
    }

    else {
      lastClickedChar = currentChar;
      lastClickedCharCount = 0;
    }

    String keyValue = new String("" + Character.toLowerCase(currentChar));

    ListModel listModel = list.getModel();

    int active = -1;
    int firstEntry = -1;
    for (int i = 0; i < listModel.getSize(); i++) {

      ObjectsSelectionDialogElementWrapper currentElement =
          (ObjectsSelectionDialogElementWrapper) listModel.getElementAt(i);

      if (currentElement.toString().toLowerCase().startsWith(keyValue)) {

        active = i;

        // A fresh or changed character takes the first match.
        if (lastClickedCharCount == 0) {
          break;
        }

        if (firstEntry == -1) {
          firstEntry = i;
        }

        // The distance is counted in list positions from the first match, not in number of
        // matches.
        if (i - firstEntry >= lastClickedCharCount) {
          break;
        }
      }
    }

    if (active != -1) {
      list.setSelectedIndex(active);
      list.ensureIndexIsVisible(active);
    }

  }

  public void mouseClicked(MouseEvent me) {

    // A double-click confirms only in single-selection modes; with no selected element the dialog
    // stays open.
    if ( (me.getClickCount() == 2) &&
        ( (listMode == SORTED_LIST_WITH_SINGLE_SELECTION) ||
         (listMode == UNSORTED_LIST_WITH_SINGLE_SELECTION))) {

      ObjectsSelectionDialogElementWrapper selectedElement =
          (ObjectsSelectionDialogElementWrapper) list.getSelectedValue();
      resultSet = new HashSet();
      buttonPressed = OK_PRESSED;

      if (selectedElement != null) {

        resultSet = new HashSet();
        resultSet.add(selectedElement.getObject());
        buttonPressed = OK_PRESSED;
        setVisible(false);
      }

    }

  }

  public void mouseEntered(MouseEvent me) {

  }

  public void mouseExited(MouseEvent me) {

  }

  public void mousePressed(MouseEvent me) {

  }

  public void mouseReleased(MouseEvent me) {

  }

  /**
   * Collects every selected object; buttonPressed is set and the dialog hidden inside the loop, so
   * with nothing selected the dialog stays open and keeps waiting.
   */
  private void saveAction() {

    Object[] selectedElements = list.getSelectedValues();
    resultSet = new HashSet();

    for (Object currentElement : selectedElements) {

      resultSet.
          add(((ObjectsSelectionDialogElementWrapper) currentElement).
              getObject());
      buttonPressed = OK_PRESSED;
      setVisible(false);
    }

  }

  public void setButtonMode(int buttonMode) {
    this.buttonMode = buttonMode;
  }

  public void setButtonPressed(int buttonPressed) {
    this.buttonPressed = buttonPressed;
  }

  public void setListMode(int listMode) {
    this.listMode = listMode;
  }

  public void setResultSet(Set resultSet) {
    this.resultSet = resultSet;
  }

  private void setUpDialog() {

      // Builds the list, with its renderer and mouse and key listeners, in the centre, and the
      // save, back and cancel buttons below it; the buttons' action commands route through
      // actionPerformed.
      JPanel contentPane = (JPanel) this.getContentPane();
      contentPane.setLayout(new BorderLayout());
      list = new JListWithMultilineToolTip();
      listScrollPane = new JScrollPane(list);
      list.addMouseListener(this);
      list.setCellRenderer(new ObjectsSelectionDialogRenderer());
      list.addKeyListener(this);
      JPanel usedSeparateButtonPanel = new JPanel();
      usedSeparateButtonPanel.add(save = new JButtonMultiLang(2266, 359));
      save.addActionListener(this);
      save.setActionCommand("SAVE");
      usedSeparateButtonPanel.add(save);
      contentPane.add(listScrollPane, BorderLayout.CENTER);
      usedSeparateButtonPanel.add(back = new JButtonMultiLang(2454, 444));
      back.addActionListener(this);
      back.setActionCommand("BACK");
      usedSeparateButtonPanel.add(back);
      usedSeparateButtonPanel.add(cancel = new JButtonMultiLang(2267, 292));
      cancel.addActionListener(this);
      cancel.setActionCommand("CANCEL");
      usedSeparateButtonPanel.add(cancel);
      contentPane.add(usedSeparateButtonPanel, BorderLayout.SOUTH);
      // Window events turn a close from the title bar into a cancel.
      addWindowListener(this);

  }

  /**
   * Same as the six-argument form with sorted set to false.
   */
  public int showDialogWithPersistentObjects(String title,
                                             TransactionObjectManager tom,
                                             List listElements,
                                             int buttonMode,
                                             int listMode) {

      return showDialogWithPersistentObjects(title, tom, listElements,
                                             buttonMode, listMode, false);
  }

  public int showDialogWithPersistentObjects(String title,
                                             TransactionObjectManager tom,
                                             List listElements,
                                             int buttonMode,
                                             int listMode,
                                             boolean sorted) {

    setButtonMode(buttonMode);
    setListMode(listMode);

    // The type of the first element decides how every element is wrapped, so the list must hold
    // only GenericObjectWrapper items or only Persistent items; an empty list gives an empty
    // array.
    ObjectsSelectionDialogElementWrapper[] wrappedElements =
            new ObjectsSelectionDialogElementWrapper[listElements.size()];

    if (listElements.size() > 0) {

        if (listElements.get(0) instanceof GenericObjectWrapper) {

            for (int i = 0; i < listElements.size(); i++) {
                GenericObjectWrapper element = (GenericObjectWrapper)listElements.get(i);
                wrappedElements[i] = new ObjectsSelectionDialogElementWrapperImpl(element,
                                tom, false);
            }


        }
        else {

            for (int i = 0; i < listElements.size(); i++) {
                wrappedElements[i] = new ObjectsSelectionDialogElementWrapperImpl((Persistent)listElements.get(i),
                                tom, false);
            }


        }
    }

    // Sorted multiselection lists are always sorted here, while a true sorted flag skips the sort
    // for sorted single selection; sorting uses the wrappers' natural ordering.
    if ( (listMode == SORTED_LIST_WITH_MULTISELECTION) ||
         (listMode == SORTED_LIST_WITH_SINGLE_SELECTION && sorted == false)) {
      Arrays.sort(wrappedElements);
    }

    init(title, wrappedElements);

    return getButtonPressed();
  }

  public int showDialogWithPersistentObjectsAndItsIds(String title,
          TransactionObjectManager tom,
          List<Persistent> listElements,
          int buttonMode,
          int listMode) {

      setButtonMode(buttonMode);
      setListMode(listMode);

      ObjectsSelectionDialogElementWrapper[] wrappedElements =
              new ObjectsSelectionDialogElementWrapper[listElements.size()];

      // Every element is taken as Persistent and wrapped with true as the third argument, where
      // showDialogWithPersistentObjects passes false; both sorted modes are then always sorted.
      for (int i = 0; i < listElements.size(); i++) {
              wrappedElements[i] = new ObjectsSelectionDialogElementWrapperImpl(
                      listElements.get(i),
                              tom, true);
      }

      if ( (listMode == SORTED_LIST_WITH_MULTISELECTION) ||
                  (listMode == SORTED_LIST_WITH_SINGLE_SELECTION)) {
              Arrays.sort(wrappedElements);
      }

      init(title, wrappedElements);

      return getButtonPressed();
}


  /**
   * Elements must already be selection-dialog wrappers, and they are shown as given apart from
   * sorting.
   */
  public int showDialogWithWrappedObjects(String title,
                                          TransactionObjectManager tom,
                                          List listElements,
                                          int buttonMode,
                                          int listMode) {

    setButtonMode(buttonMode);
    setListMode(listMode);

    if ( (listMode == ObjectSelectionDialog.SORTED_LIST_WITH_MULTISELECTION) ||
        (listMode == ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION)) {

      // Sorts the caller's list in place and then drops each entry whose text equals the entry
      // just before it, so the caller's list changes too; b, a, a becomes a, b.
      Collections.sort(listElements);

      Iterator it = listElements.iterator();
      String lastEntry = "";

      while (it.hasNext()) {
        String currentEntry = it.next().toString();

        if (currentEntry.equals(lastEntry)) {
          it.remove();
        }
        else {
          lastEntry = currentEntry;
        }
      }

    }

    ObjectsSelectionDialogElementWrapper[] wrappedElements =
        new ObjectsSelectionDialogElementWrapper[listElements.size()];

    for (int i = 0; i < listElements.size(); i++) {
      wrappedElements[i] =
          (ObjectsSelectionDialogElementWrapper) listElements.get(i);
    }

    init(title, wrappedElements);

    return getButtonPressed();
  }

  public void windowActivated(WindowEvent we) {

  }

  /**
   * Both close events map to cancel, so a window closed by the user makes the show method return
   * CANCEL_PRESSED.
   */
  public void windowClosed(WindowEvent we) {
    cancelAction();
  }

  public void windowClosing(WindowEvent we) {
    cancelAction();
  }

  public void windowDeactivated(WindowEvent we) {

  }

  public void windowDeiconified(WindowEvent we) {

  }

  public void windowIconified(WindowEvent we) {

  }

  public void windowOpened(WindowEvent we) {

  }

}
