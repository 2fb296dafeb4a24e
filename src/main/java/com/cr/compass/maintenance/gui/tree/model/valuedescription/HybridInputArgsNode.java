package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.general.DataType;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.gui.tree.menu.CreationDescription;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuCreator;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuItems;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.constants.PRC;

import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Base node for operators whose input arguments are given as n elements,
 * as a list of elements or either way.
 */
public abstract class HybridInputArgsNode extends OperatorNode {

  /**
   * These values are bit-like: LIST_OR_N_ELEMENTS (3) combines 1 and 2, and the menu code checks
   * each of them separately.
   */
  protected static final int N_ELEMENTS         = 1;
  protected static final int LIST_OF_ELEMENTS   = 2;
  protected static final int LIST_OR_N_ELEMENTS = 3;

  protected int inputArgType = 0;

  // null if there is no inargtype NELEMENTS
  protected DataType baseType = null;

  // null if there is no inargtype LIST
  protected DataType listOfBaseType = null;

  // convinient reference to the defined datatype,
  // could be derived from inargtype and basetype, baseType
  // in dependence of the different hybrid operators
  protected ArrayList<DataType> expDataTypeList = null;

  // if no more than one argument can be added don't refer to the position of
  // input argument in <code>getChilds()<code>
  protected boolean positionIsImportantForDelete = false;


  // ---------------------------------------------------------------------------
  @Override
  public void createChilds() {
    // This fills expDataTypeList, baseType and listOfBaseType before any child is created.
    int nSubTypes = calculateExpectedDataType();
    TreeEditableNode child = null;
    ValueDescription argVD = null;
    boolean hasMoreArgs = false;

    if ( ! isHybridOperator() ) {
      // operator has fixed input arguments which could be set/rejected by the user
      for (int i=0; i<nSubTypes; i++) {
    argVD = getInputArg(i);
    hasMoreArgs = false;
    if (i+1 < getInputArgsCounter()) hasMoreArgs = true;

    // Fixed operators get one child per expected type. The list must hold at least nSubTypes
    // entries.
    child = createInputNode(getLinkedValueDescription(), argVD, expDataTypeList.get(i), i, hasMoreArgs);
    add(child);
      }
    } else {
      // function which are hybrid and could have a various number of input arguments
      // but only single type which is not grouped into this input arg
      if ( inputArgType == LIST_OF_ELEMENTS ) {
    // List input is a single child at position 0, whose delete behaviour follows
    // positionIsImportantForDelete.
    argVD = getInputArg(0);
    child = createInputNode(getLinkedValueDescription(), argVD,
                listOfBaseType, 0,
                positionIsImportantForDelete); // has more args ?
    add(child);
      }
      if ( inputArgType == N_ELEMENTS ) {
    for (int i=0; i<getInputArgsCounter(); i++) {
      argVD = getInputArg(i);
      hasMoreArgs = false;
      if (i+1 < getInputArgsCounter()) hasMoreArgs = true;
      // Only the last of the n elements receives hasMoreArgs set to false.
      child = createInputNode(getLinkedValueDescription(), argVD,
                  baseType, i,
                  positionIsImportantForDelete
                  && hasMoreArgs );
      add(child);
    }
      }
    }
  }

  // ---------------------------------------------------------------------------
  /**
   * Calculate the expected input datatypes in dependence which kind of
   * hybrid operator.
   *
   * @return Number of expected input datatypes
   */
  protected abstract int calculateExpectedDataType();

  // ---------------------------------------------------------------------------
  /**
   * Indicates if this node is from hybrid operator or not.<br>
   * E.g. COALESCE or IN is a hybrid operation which could have a various number
   * of inputs arguments. INCLADE is not a hybrid operation, despite there are
   * input arguments in a list, and each input argument may have different
   * datatypes - but they could not grouped into a list or n-argument .
   *
   * @return Flag to indicate if this is a hybrid operator node or not.
   */
  protected abstract boolean isHybridOperator();

  // ---------------------------------------------------------------------------
  @Override
  protected void setUpPopup() {
    nodePopup = new JPopupMenu();
    JMenuItem menuItem = null;
    JMenu addMenu = null;
    CreationDescription createD = null;
    PopupMenuCreator popupCreator = null;

    // operator item
    nodePopup.add( menuItem = PopupMenuItems.getOperatorMenu(operator) );

    // set up explanation and rename
    setUpRenaming();
    setUpExplanation();

    // determine the expected datatype for this input arg
    calculateExpectedDataType();

    if (addAllowed) {
      // LIST_OR_N_ELEMENTS gets both submenus, the list submenu first.
      if ((inputArgType == LIST_OF_ELEMENTS) ||
    (inputArgType == LIST_OR_N_ELEMENTS)) {
    nodePopup.addSeparator();
    nodePopup.add(addMenu = getExpectedDataTypeMenu(listOfBaseType));
    addMenu.setIcon(CP.getIcon(401));

    createD = new CreationDescription(getTreeTransferObject(),
                      getLinkedValueDescription(),
                      PRC.COMPEXPR_HAS_INARG,
                      null,
                      listOfBaseType,
                      -1,
                      false, false);

    popupCreator = new PopupMenuCreator(getTreeTransferObject(), this,
                    createD);
    popupCreator.createPopup(this, addMenu, false);
      }

      if ((inputArgType == N_ELEMENTS) ||
    (inputArgType == LIST_OR_N_ELEMENTS)) {
    nodePopup.addSeparator();
    nodePopup.add(addMenu = getExpectedDataTypeMenu(baseType));
    addMenu.setIcon(CP.getIcon(401));

    createD = new CreationDescription(getTreeTransferObject(),
                      getLinkedValueDescription(),
                      PRC.COMPEXPR_HAS_INARG,
                      null,
                      baseType,
                      -1,
                      false, false);

    popupCreator = new PopupMenuCreator(getTreeTransferObject(), this,
                    createD);
    popupCreator.createPopup(this, addMenu, false);
      }
    }


    if ( deleteAllowed ) {
      // A separator is added only when add menus came before it.
      if (addAllowed)  nodePopup.addSeparator();

      // node deletion
      nodePopup.add( menuItem = new JMenuItem( CP.getText(4006),
                                               CP.getIcon(519) ) );
      menuItem.setActionCommand( "DELETE" );
      menuItem.addActionListener( this );
    }
  }

  // ---------------------------------------------------------------------------
} // EOC
