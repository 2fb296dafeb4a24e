/*
 * Shows an external function call as a tree node whose children are its input arguments. init
 * casts the node's operator to ExternalFunction and copies its result type and its input types
 * into fields. createChilds then builds one child per input type, so init must run first or
 * inputTypeArray is still null. updateRenderer draws the function name and renders each child into
 * the closed component, and setUpPopup offers deletion only when deleteAllowed is set.
 */
package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.general.DataType;
import com.cr.compass.general.ExternalFunction;
import com.cr.compass.general.Operator;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuItems;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Operator node for an external function with its input arguments.
 */
public class ExternalFunctionOperatorNode extends OperatorNode {


  /**
   * Result type read from the function in init.
   */
  private DataType resDataType = null;
  /**
   * Input types in declaration order; its size fixes how many argument children createChilds
   * builds, even for arguments that are not set yet.
   */
  private ArrayList<DataType> inputTypeArray = null;
  private ExternalFunction extFunctOp = null;


  // ---------------------------------------------------------------------------
  @Override
  public void createChilds() {
    TreeEditableNode childNode = null;
    ValueDescription argVD = null;
    ValueDescription linkedVD = getLinkedValueDescription();
    // One child per declared input type; getInputArg(i) may return null for an argument not yet
    // filled, and createInputNode receives it as is, with hasMoreArgs true for every position.
    for (int i=0; i<inputTypeArray.size(); i++) {
      argVD = getInputArg(i);
      childNode = createInputNode(linkedVD, argVD, i, true);
      add(childNode);
    }
  } // createChilds()

  // ---------------------------------------------------------------------------
  @Override
  public void finalize() {
    if (nodePopup != null) nodePopup.removeAll();
    nodePopup = null;
  }

  // ---------------------------------------------------------------------------
  @Override
  public int getLabelId() {
    return 2434;
  }

  // ---------------------------------------------------------------------------
  @Override
  public int getIconId( final Operator dummy ) { return 431; }


  // ---------------------------------------------------------------------------
  @Override
  public void init( final TreeEditable cpvd ) {
    super.init(cpvd);
    renameAllowed = true; // every operator could renamed

    TransactionObjectManager tom = getTransferObject().getTom();
    extFunctOp = (ExternalFunction)operator;

    resDataType = extFunctOp.getResultType(tom);
    // The iterator is raw, so each element is cast to DataType while being copied into a list that
    // createChilds can index by position.
    Iterator  argIter = extFunctOp.getInputTypes(tom);
    inputTypeArray = new ArrayList<DataType>();

    DataType dt = null;
    while ( argIter.hasNext() ) {
      dt = (DataType) argIter.next();
      inputTypeArray.add( dt );
    }
  }


  // ---------------------------------------------------------------------------
  @Override
  protected void setUpPopup() {
    nodePopup = new JPopupMenu();
    JMenuItem menuItem = null;

    // operator item
    nodePopup.add( menuItem = PopupMenuItems.getOperatorMenu(operator) );

    nodePopup.addSeparator();

    // set up explanation and rename
    setUpRenaming();
    setUpExplanation();

    // The delete entry appears only when the inherited deleteAllowed flag is set; otherwise the
    // popup ends after the rename and explanation entries.
    if ( deleteAllowed ) {
      nodePopup.addSeparator();

      // node deletion
      nodePopup.add( menuItem = new JMenuItem( CP.getText(4006),
                                               CP.getIcon(519) ) );
      menuItem.setActionCommand( "DELETE" );
      menuItem.addActionListener( this );
    }

  }


  // ---------------------------------------------------------------------------
  @Override
  public void updateRenderer() {
    getOpenedComponent().clearComponents();
    getClosedComponent().clearComponents();

    getOpenedComponent().addIcon( 431 );
    getClosedComponent().addIcon( 431 );
    getOpenedComponent().addText( extFunctOp.getNameOrId() );
    getClosedComponent().addText( extFunctOp.getNameOrId() );

    // The closed form is icon and name, then icon 324, then each argument, then icon 325.
    getClosedComponent().addIcon( 324 );
    int nInputArgs = this.getChildCount();
    TreeEditableNode child = null;
    if (nInputArgs > 0) {
      // Each child is re-rendered before its closed component is copied in brackets, with " , "
      // between neighbours; for three arguments that gives three bracketed groups and two
      // separators.
      for (int i=0; i<nInputArgs; i++) {
        child = (TreeEditableNode) getChildAt(i);
        child.updateRenderer();
        getClosedComponent().addComponentsInBrackets(child.getClosedComponent());
        if (i+1 < nInputArgs) getClosedComponent().addText(" , ");
      }
    }
    getClosedComponent().addIcon( 325 );
  }

} // EOC
