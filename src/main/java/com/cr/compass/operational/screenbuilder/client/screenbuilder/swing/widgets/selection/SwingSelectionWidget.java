package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.selection;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.AbstractSwingComponent;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexCheckBox;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexComboBox;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexInvisibleList;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexList;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexPanel;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexRadioButton;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexScrollPane;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.AbstractSwingWidget;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.SelectionValue;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.selection.Selection;

import java.awt.ComponentOrientation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

/**
 * <p>The Swing implementation of the Selection Widget</p>
 *
 * @see com.cr.compass.operational.screenbuilder.xml.sdf.widgets.selection.Selection
 */
public class SwingSelectionWidget extends AbstractSwingWidget {
  /** The proper widget */
  private JComponent physicalWidget;

  /** The button group */
  private ButtonGroup buttonGroup;

  /** Hints that state how the widget should be rendered */
  private static final Integer RADIO_BUTTON_ID = new Integer(0);
  private static final Integer RADIO_BUTTON_HORIZONTAL_ID = new Integer(1);
  private static final Integer RADIO_BUTTON_VERTICAL_ID = new Integer(2);
  private static final Integer LIST_ID = new Integer(4);
  private static final Integer COMBO_BOX_ID = new Integer(3);
  private static final Integer EDITABLE_COMBOBOX_ID = new Integer(5);
  private static final Integer USER_SPEC_01_ID = new Integer(6);
  private static final Integer USER_SPEC_02_ID = new Integer(7);
  private static final Integer USER_SPEC_03_ID = new Integer(8);
  private static final Integer USER_SPEC_04_ID = new Integer(9);
  private static final Integer USER_SPEC_05_ID = new Integer(10);
  private static final Integer USER_SPEC_06_ID = new Integer(11);
  private static final Integer USER_SPEC_07_ID = new Integer(12);
  private static final Integer USER_SPEC_08_ID = new Integer(13);
  private static final Integer USER_SPEC_09_ID = new Integer(14);
  private static final Integer USER_SPEC_10_ID = new Integer(15);
  private static final Integer INVISIBLE_ID = new Integer(16);

  /**
   * Keys are compared ignoring case, as init compares hints ignoring case.
   */
  private static Map<String, Integer> RENDERING_HINTS = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);

  static {

    RENDERING_HINTS.put("RadioButton", RADIO_BUTTON_ID);
    RENDERING_HINTS.put("Horizontal_RadioButtons", RADIO_BUTTON_HORIZONTAL_ID);
    RENDERING_HINTS.put("Vertical_RadioButtons", RADIO_BUTTON_VERTICAL_ID);
    RENDERING_HINTS.put("List", LIST_ID);
    RENDERING_HINTS.put("ComboBox", COMBO_BOX_ID);
    RENDERING_HINTS.put("EditableComboBox", EDITABLE_COMBOBOX_ID);
    RENDERING_HINTS.put("User-specific01", USER_SPEC_01_ID);
    RENDERING_HINTS.put("User-specific02", USER_SPEC_02_ID);
    RENDERING_HINTS.put("User-specific03", USER_SPEC_03_ID);
    RENDERING_HINTS.put("User-specific04", USER_SPEC_04_ID);
    RENDERING_HINTS.put("User-specific05", USER_SPEC_05_ID);
    RENDERING_HINTS.put("User-specific06", USER_SPEC_06_ID);
    RENDERING_HINTS.put("User-specific07", USER_SPEC_07_ID);
    RENDERING_HINTS.put("User-specific08", USER_SPEC_08_ID);
    RENDERING_HINTS.put("User-specific09", USER_SPEC_09_ID);
    RENDERING_HINTS.put("User-specific10", USER_SPEC_10_ID);
    RENDERING_HINTS.put("Invisible", INVISIBLE_ID);
  }

  private static final String VERTICAL_BUTTON_ORIENTATION = "vertical";
  private static final String HORIZONTAL_BUTTON_ORIENTATION = "horizontal";
  private static final String DEFAULT_BUTTON_NAME = "defaultButton";

  /**
   * @param iSelections int[], filled with the positions of the selected values
   * @return DefaultListModel
   */
  private DefaultListModel constructListModel(int[] iSelections) {
    DefaultListModel oListModel = new DefaultListModel();

    int iCurrentPosition = 0;
    int iIndex = 0;
    Iterator oIterator = ((Selection) getWidget()).getSelectionValues().iterator();
    SelectionValue oSelValue;
    while (oIterator.hasNext()) {
      oSelValue = (SelectionValue) oIterator.next();
      if (oSelValue.isSelected()) {
        // iSelections must hold at least one slot per selected value, and it may be null only when
        // none are selected.
        iSelections[iIndex++] = iCurrentPosition;
      }
      // Values keep their original order, so the stored positions match the list indices.
      oListModel.add(iCurrentPosition++, oSelValue);
    } // end while
    return oListModel;
  }

  /**
   * <p>Once the list is created, it is placed in a scroll pane so that the
   * scrolling is possible.</p>
   *
   * @return JScrollPane
   */
  private JScrollPane constructScrollPane() {
    JScrollPane oJScrollPane = RexScrollPane.create();

    oJScrollPane.setViewportView(physicalWidget);

    // Only non-List hints size the viewport to the whole widget; a List keeps the height set by
    // its visible row count.
    if (!((Selection) getWidget()).getRenderingHint().equalsIgnoreCase("List")) {
      oJScrollPane.getViewport().setPreferredSize(physicalWidget.getPreferredSize());
    }

    oJScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    oJScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    return oJScrollPane;
  }

  public static SwingSelectionWidget create(Widget widget) {
    // The constructor calls init itself, so create must not call it again.
    return new SwingSelectionWidget(widget);
  }

  /**
   * @param oAbstractButton AbstractButton
   * @param oSelValue SelectionValue
   * @return AbstractButton
   */
  private AbstractButton customizeComponent(AbstractButton oAbstractButton, SelectionValue oSelValue) {
    oAbstractButton.setText(oSelValue.toString());
    oAbstractButton.setVisible(true);
    if (oSelValue.isSelected()) {
      oAbstractButton.setSelected(true);
    }
    else {
      oAbstractButton.setSelected(false);
    }
    return oAbstractButton;
  }

  public final void init(Widget widget) {
    Selection myWidget = (Selection) widget;

    /* The rendering hint decides which widget should be used
    (a List, a ComboBox, RadioButtons or...)*/
    String sEditable = myWidget.getRenderingHint();

    // User-specific hints, and a missing hint, are rewritten to "List" so that toSwing renders
    // them as a list.
    if (sEditable != null) {
      // User-specific hints are rendered as a List.
      if (sEditable.equalsIgnoreCase("User-specific01") ||
              sEditable.equalsIgnoreCase("User-specific02") ||
              sEditable.equalsIgnoreCase("User-specific03") ||
              sEditable.equalsIgnoreCase("User-specific04") ||
              sEditable.equalsIgnoreCase("User-specific05") ||
              sEditable.equalsIgnoreCase("User-specific06") ||
              sEditable.equalsIgnoreCase("User-specific07") ||
              sEditable.equalsIgnoreCase("User-specific08") ||
              sEditable.equalsIgnoreCase("User-specific09") ||
              sEditable.equalsIgnoreCase("User-specific10")) {
        myWidget.setRenderingHint("List");
        component = RexList.create(myWidget);
      }
      else if (sEditable.equalsIgnoreCase("List")) {
        component = RexList.create(myWidget);

      } // end if

      else if (sEditable.equalsIgnoreCase("RadioButton")) {
        component = RexPanel.create();
      }
      else if (sEditable.equalsIgnoreCase("ComboBox") || sEditable.equalsIgnoreCase("EditableComboBox")) {
        component = RexComboBox.create(myWidget);
      }
      else if (sEditable.equalsIgnoreCase("Invisible")) {
        // The invisible list is hidden here, before super.init runs.
        component = RexInvisibleList.create(myWidget);
        component.setVisible(false);
      }
      else if (sEditable.equalsIgnoreCase("Table")) {
        // A Table hint has no RENDERING_HINTS entry, so toSwing renders it as a list.
        component = RexList.create(myWidget);
      }
      else {
        // Unknown hints get a panel, but toSwing treats them as a list, and the cast to JList
        // fails on a panel.
        component = RexPanel.create();
      }
    }
    else {
      // Without a rendering hint, a List is used.
      myWidget.setRenderingHint("List");
      component = RexList.create(myWidget);

    } // end else

    if (myWidget.isEditable()) {
      component.setEnabled(true);
    }
    else {
      component.setEnabled(false);

    } // end else

    super.init(widget);
  }

  /**
   * This methods retrieves the different elements (String wrapped by SelectionValue)
   * from the WidgetParams and renders them as a ComboBox.
   * @return a ComboBox
   */
  private JComponent renderWidgetAsComboBox(boolean p_bEditable) {
    // We retrieve the proper JComponent
    Selection myWidget = (Selection) getWidget();
    RexComboBox myComponent = (RexComboBox) getComponent();
    // The listener is detached while the model and selection are replaced, so these setup changes
    // raise no events, and it is attached again afterwards.
    myComponent.removeListener();
    Object[] oContents = myWidget.getSelectionValues().toArray();

    DefaultComboBoxModel node = new DefaultComboBoxModel(oContents);
    myComponent.setModel(node);

    // Nothing is preselected; if several values are marked selected, the last one wins.
    myComponent.setSelectedIndex(-1);
    for (int iIndex = 0, iElementNb = oContents.length; iIndex < iElementNb; iIndex++) {
      SelectionValue oValue = (SelectionValue) oContents[iIndex];
      if (oValue.isSelected()) {
        node.setSelectedItem(oValue);

      } // end if

    } // end for

    myComponent.addListener();
    myComponent.setEditable(p_bEditable);
    return myComponent;
  }

  /**
   * This method retrieves the different elements (String wrapped by SelectionValue)
   * from the WidgetParams and renders them a String list
   * @return a ScrollPane with a list
   */
  private JComponent renderWidgetAsList() {
    JList jList = (JList) physicalWidget;
    // The visible row count sets the list's preferred height, which the scroll pane keeps for the
    // List hint.
    jList.setVisibleRowCount(((Selection) getWidget()).getNoRows());

    ((RexList) physicalWidget).removeListener();

    int[] iSelection = null;
    Selection myWidget = (Selection) getWidget();
    if (myWidget.getSelectedValues().size() > 0) {
      // The array is sized from the selected values, and constructListModel fills one slot for
      // each value marked selected.
      iSelection = new int[((Selection) getWidget()).getSelectedValues().size()];
    }

    DefaultListModel oListModel = constructListModel(iSelection);
    jList.setModel(oListModel);

    if (myWidget.isAllowMultiple()) {
      jList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }
    else {
      jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    if (iSelection != null) {
      jList.setSelectedIndices(iSelection);

    } // end if

    ((RexList) physicalWidget).addListener();

    return constructScrollPane();
  }

  /**
   * This method retrieves the different elements (String wrapped by SelectionValue)
   * from the WidgetParams and renders them as a invisible String list
   * @return a ScrollPane with a list
   */
  private JComponent renderWidgetAsInvisibleList() {
    JList jList = (JList) physicalWidget;
    jList.setVisibleRowCount(((Selection) getWidget()).getNoRows());

    int[] iSelection = null;
    Selection myWidget = (Selection) getWidget();
    if (myWidget.getSelectedValues().size() > 0) {
      iSelection = new int[((Selection) getWidget()).getSelectedValues().size()];
    }

    DefaultListModel oListModel = constructListModel(iSelection);
    jList.setModel(oListModel);

    if (myWidget.isAllowMultiple()) {
      jList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }
    else {
      jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    if (iSelection != null) {
      jList.setSelectedIndices(iSelection);

    } // end if

    return constructScrollPane();
  }

  /**
   * This method retrieves the different elements (String wrapped by SelectionValue)
   * from the WidgetParams and renders them as a RadioButtons
   * @param p_sOrientation String
   * @return a JPanel
   */
  private JComponent renderWidgetAsRadioButtons(String p_sOrientation) {
    // determines if the layout of the component should be from right to left
    boolean bRightToLeft = false;
    // The Selection Widget that is to be rendered
    Selection myWidget = (Selection) getWidget();

    // The container that will contain the RadioButtons
    if (p_sOrientation.equals(VERTICAL_BUTTON_ORIENTATION)) {
      physicalWidget.setLayout(new BoxLayout(physicalWidget, BoxLayout.Y_AXIS));

    }
    else {
      physicalWidget.setLayout(new BoxLayout(physicalWidget, BoxLayout.X_AXIS));

      if (AbstractSwingComponent.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT) {
        bRightToLeft = true;
      }
    }

    // We initialize a default button
    boolean isRadioButton = false;
    // With the RadioButton shape, a hidden, selected default button joins the group so that no
    // visible option starts out checked unless a value is selected; any other shape gives
    // independent check boxes.
    if (((Selection) getWidget()).getShape().equals("RadioButton")) {
      isRadioButton = true;

      JRadioButton oDefaultButton;
      buttonGroup = new ButtonGroup();
      oDefaultButton = RexRadioButton.create(myWidget);
      oDefaultButton.setText(DEFAULT_BUTTON_NAME);
      oDefaultButton.setVisible(false);
      oDefaultButton.setSelected(true);
      buttonGroup.add(oDefaultButton);
    }

    // For each option, we create a RadioButton and customize it.
    // We retrieve the iterator of the values
    Iterator oIterator = ((Selection) getWidget()).getSelectionValues().iterator();

    // Right-to-left horizontal rows add the values in reverse order, so the first value ends up on
    // the right.
    if (bRightToLeft) {
      int iSize = ((Selection) getWidget()).getSelectionValues().size();
      ArrayList oReversedList = new ArrayList(iSize);
      while (oIterator.hasNext()) {
        oReversedList.add(0, oIterator.next());

      } // end while

      oIterator = oReversedList.iterator();

    } // end if

    while (oIterator.hasNext()) {
      // Allows to retrieve the SelectionValue.
      SelectionValue oSelValue = (SelectionValue) oIterator.next();

      // The button that will represent the widget
      AbstractButton oRadio;

      if (isRadioButton) {
        RexRadioButton oRexRadio = RexRadioButton.create(myWidget);
        buttonGroup.add(oRexRadio);
        oRadio = customizeComponent(oRexRadio, oSelValue);

      }
      else {
        RexCheckBox iCheckBox = RexCheckBox.create(myWidget);
        oRadio = customizeComponent(iCheckBox, oSelValue);

      } // end else

      // The tooltip is copied from the panel; radio cases skip super.toSwing, so this is whatever
      // the panel carries at this point.
      oRadio.setToolTipText(component.getToolTipText());
      oRadio.setFont(getAWTFont(myWidget.getAppearance()));
      oRadio.setForeground(getAWTColor(myWidget.getAppearance().getForegroundColor()));

      if (myWidget.isEditable()) {
        oRadio.setEnabled(true);
      }
      else {
        oRadio.setEnabled(false);

      } // end else

      oRadio.setOpaque(false);

      physicalWidget.add(oRadio);

    } // end while

    // The background colour is applied as the panel's foreground.
    physicalWidget.setForeground(getAWTColor(myWidget.getAppearance().getBackgroundColor()));

    return physicalWidget;
  }

  /**
   * Constructor for the class.
   *
   */
  public SwingSelectionWidget(Widget widget) {
    // Calling init from the constructor means a subclass override would run before its own fields
    // are set.
    init(widget);
  }

  public JComponent toSwing() {
    Integer hashID;
    JComponent oComponent;
    // The rendering methods work on physicalWidget, which is the component built in init.
    physicalWidget = component;
    hashID = RENDERING_HINTS.get(((Selection) getWidget()).getRenderingHint());

    // A hint missing from the map falls back to the list rendering.
    if (hashID == null) {
      hashID = LIST_ID;
    }

    switch (hashID.intValue()) {

      // Cases 0 and 1 both give a horizontal row of buttons.
      case (0):
      {
        // The radio cases return the panel without calling super.toSwing.
        oComponent = renderWidgetAsRadioButtons(HORIZONTAL_BUTTON_ORIENTATION);
        break;
      }

      case (1):
      {
        oComponent = renderWidgetAsRadioButtons(HORIZONTAL_BUTTON_ORIENTATION);
        break;
      }

      case (2):
      {
        oComponent = renderWidgetAsRadioButtons(VERTICAL_BUTTON_ORIENTATION);
        break;
      }

      case (3):
      {
        super.toSwing();
        oComponent = renderWidgetAsComboBox(false);
        break;
      }

      case (16):
      {
        super.toSwing();
        oComponent = renderWidgetAsInvisibleList();
        break;
      }

      case (4):
      {
        super.toSwing();
        oComponent = renderWidgetAsList();
        break;
      }

      case (5):
      {
        super.toSwing();
        oComponent = renderWidgetAsComboBox(true);
        break;
      }
      // User-specific IDs 6 to 15 land here; init has already turned their hints into "List", so
      // this branch is only reached by hints that have no map entry.
      default:
      {
        super.toSwing();
        oComponent = renderWidgetAsList();
      }
    }
    return oComponent;
  }
}
