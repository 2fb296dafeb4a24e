package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.general.BoolType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EqualityOperator;
import com.cr.compass.general.GeneralDataType;
import com.cr.compass.general.Operator;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuItems;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.util.CP;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * This class represents an operator node, which performs some kind of equality check.
 */
public class EqualityOperatorNode extends OperatorNode {

  private ValueDescription operand1 = null;

  private ValueDescription operand2 = null;

  private EqualityOperator equalityOperator = null;

  private boolean checksOnUnknown = false;

  private int iconId = 0;

  // ----------------------------------------------
  @Override
  public void createChilds() {
    TreeEditableNode child = null;

    // The first operand is always created, even for IS NULL and IS NOT NULL.
    child = createInputNode( getLinkedValueDescription(),
                             operand1,
                             getRequestedDataType( 0 ),
                             0, true );
    add( child );

    /* for is null and is not null don't create
     * input node to manipulate the second argument
     */
    if ( !checksOnUnknown ) {

      child = createInputNode( getLinkedValueDescription(),
                               operand2,
                               getRequestedDataType( 1 ),
                               1, true );
      add( child );
    }

    // for is null and is not null no operator could be added
    {
      renameAllowed = true; // every operator could renamed
      // For null checks the node accepts exactly one operand. While it is missing, the node can
      // only be added to. Once it is set, the node can only be deleted.
      if (equalityOperator.checksOnUnknown()) {
        // IsNull or IsNotNull the second argument is not allowed
        if (operand1 == null ) {
          addAllowed = true;
          deleteAllowed = false;
        } else {
          addAllowed = false;
          deleteAllowed = true;
        }
      } else {

    // one or both arguments aren't set
    if (operand1 == null ) {
      addAllowed = true;
      deleteAllowed = false;
    } else {
      if (operand2 == null ) {
        addAllowed = true;
        deleteAllowed = true;
      } else {
        addAllowed = false;
        deleteAllowed = true;
      }
    }
      }
    }
    return ;
  } // createChilds()

  // ---------------------------------------------------------------------------
  @Override
  public int getLabelId() {
    return 2217;
  }

  // ---------------------------------------------------------------------------
  /**
   * Takes over the given operator and returns the icon matching its type.
   */
  @Override
  public int getIconId( final Operator op ) {
    // This method has a side effect: it replaces the operator and its null-check flag, then
    // recomputes iconId before returning it.
    equalityOperator = (EqualityOperator) op;
    checksOnUnknown = equalityOperator.checksOnUnknown();
    initIconIds();
    return iconId;
  }

  // ---------------------------------------------------------------------------
  /**
   * Returns the requested datatype in dependence of the given argument
   * position. It could be a fixed datatype e.g. &quot;=&quot; or depend on the
   * second argument, e.g. &quot;NOT_SAME&quot; which assumes that an argument
   * of this operator has to be from the same datatype.
   *
   * @param argPos
   *             The position of the argument for which the requested
   *             datatype is needed
   * @return The requested datatype for argPos
   */
  private DataType getRequestedDataType( final int argPos ) {
    GeneralDataType genType = GeneralDataType.getGeneralDataType(getTreeTransferObject().getTom());
    if ( !checksOnUnknown ) {
      // With no arguments at all, the general type is returned. Positions above 1 also fall back
      // to it.
      if ( getInputArgsCounter() == 0 ) {
        return genType;
      } if ( argPos > 1 ) {
        return genType;
      } else {
        DataType tmpType = null;
        ValueDescription tmpArg = getInputArg( argPos );
        TypecheckResult tmpRes = null;
        // try to derive alternate datatype from this argument
        if ( tmpArg != null ) {
          // An argument's own type is used only if its typecheck reports no error. Otherwise the
          // other argument's type is tried.
          tmpRes = tmpArg.typecheck(getTreeTransferObject().getEvalContext());
          if ( !tmpRes.isErrorFound() )
        tmpType = tmpRes.getDerivedType();
        }
        // try to derive datatype from other argument
        if ( tmpType == null ) {
          // When argPos is 0 this reads argument 1, and when it is 1 it reads argument 0. For
          // example, if the left operand is missing, the right operand's derived type becomes the
          // requested type for it.
          tmpArg = getInputArg( 1-argPos );
          if ( tmpArg != null ) {
        tmpRes = tmpArg.typecheck(getTreeTransferObject().getEvalContext());
        if ( !tmpRes.isErrorFound() ) {
          tmpType = tmpRes.getDerivedType();
        }
          }
        }
        // still no usable datatype, return default
        if ( tmpType == null )
          return genType;
        return tmpType;
      }
    } else {
      // This getter also updates addAllowed for null checks: only one argument may ever be added.
      if ( getInputArgsCounter() == 0 ) {
        addAllowed = true;
      } else {
        addAllowed = false;
      }
      return genType;
    }
  }

  // ---------------------------------------------------------------------------
  private DataType getSubsumedDataType() {
    DataType tmpType1 = null;
    DataType tmpType2 = null;
    TypecheckResult tmpRes1 = null;
    TypecheckResult tmpRes2 = null;

    GeneralDataType genType = GeneralDataType.getGeneralDataType(getTreeTransferObject().getTom());
    ValueDescription tmpArg1 = getInputArg( 0 );
    ValueDescription tmpArg2 = getInputArg( 1 );

    // Both arguments are assumed to be present here; a null argument would fail at this point.
    tmpRes1 = tmpArg1.typecheck(getTreeTransferObject().getEvalContext());
    tmpRes2 = tmpArg2.typecheck(getTreeTransferObject().getEvalContext());

    if ( ( !tmpRes1.isErrorFound() ) && ( !tmpRes2.isErrorFound() ) ) {
      tmpType1 = tmpRes1.getDerivedType();
      tmpType2 = tmpRes2.getDerivedType();

      // When both types are valid, the more general one is returned. If neither type subsumes the
      // other, the first valid type is returned.
      if (tmpType1.subsumes(tmpType2, getTreeTransferObject().getTom())) return tmpType1;
      if (tmpType2.subsumes(tmpType1, getTreeTransferObject().getTom())) return tmpType2;
    }
    if ( !tmpRes1.isErrorFound() ) return tmpRes1.getDerivedType();
    if ( !tmpRes2.isErrorFound() ) return tmpRes2.getDerivedType();

    return genType;
  }


  // ---------------------------------------------------------------------------
  @Override
  public void init( final TreeEditable cpvd ) {
    super.init( cpvd );

    renameAllowed = true; // every operator could renamed

    // The operator field is assumed to be set by super.init and to be an EqualityOperator.
    equalityOperator = (EqualityOperator) operator;
    checksOnUnknown = equalityOperator.checksOnUnknown();

    if ( getInputArgsCounter() > 0 ) {
      operand1 = getInputArg( 0 );
      // A null check has no second operand, so operand2 remains null.
      if ( !checksOnUnknown )
       operand2 = getInputArg( 1 );
    }
    // set the icon for opened nodes depending on the operator
    initIconIds();
  }

  // ---------------------------------------------------------------------------
  /**
   * Determine the appropriate icon for this operator, depending of of the operator type
   * of this EqualityOperator.
   */
  private void initIconIds() {
    // Only operator types 0 to 3 are mapped to icons. Any other type leaves the previous iconId in
    // place, which starts at 0.
    switch ( equalityOperator.getOpType() ) {
        case 0:
        iconId = 223;
        break;
        case 1:
        iconId = 390;
        break;
        case 2:
        iconId = 516;
        break;
        case 3:
        iconId = 517;
        break;
      default:
        break;
    }
  }


  // ---------------------------------------------------------------------------
  @Override
  public void finalize() {
    if (nodePopup != null) nodePopup.removeAll();
    nodePopup = null;
  }


  // ---------------------------------------------------------------------------
  @Override
  public boolean rebuildAlwaysNeeded() {
    // The node is always rebuilt, because each child's requested type depends on the other
    // operand.
    return true;
  }

  // ---------------------------------------------------------------------------
  /*
   * @see com.cr.compass.maintenance.gui.tree.model.valuedescription.OperatorNode#setExpectedDataType(com.cr.compass.general.DataType)
   */
  @Override
  public void setExpectedDataType(final DataType dt) {
    // The argument is ignored. The result of an equality check is always boolean.
    DataType boolType = BoolType.getGeneralBoolType(getTreeTransferObject().getTom());
    super.setExpectedDataType(boolType);
  }


  // ---------------------------------------------------------------------------
  /**
   * Prepare the popup menu for this node. It should be called every time when
   * a menu is rendered.
   */
  @Override
  protected void setUpPopup() {
    nodePopup = new JPopupMenu();
    JMenuItem menuItem = null;
    // Delete and rename are forced on whenever the popup is built, overriding what createChilds
    // set.
    deleteAllowed = true;
    renameAllowed = true;

    // operator item
    nodePopup.add( menuItem = PopupMenuItems.getOperatorMenu(operator) );

    nodePopup.addSeparator();

    // set up explanation and rename
    setUpRenaming();
    setUpExplanation();

    nodePopup.addSeparator();

    // node deletion
    nodePopup.add( menuItem = new JMenuItem( CP.getText(4006),
                                             CP.getIcon(519) ) );
    menuItem.setActionCommand( "DELETE" );
    menuItem.addActionListener( this );
  }

  // ---------------------------------------------------------------------------
  @Override
  public void updateRenderer() {
    ValueDescriptionNode vdNode = null;

    getOpenedComponent().clearComponents();
    getClosedComponent().clearComponents();

    getOpenedComponent().addIcon( iconId );
    // A closed null-check node shows icon 390 in front of its single operand.
    if ( checksOnUnknown ) {
      getClosedComponent().addIcon( 390 );
    }
    // now paint the first argument
    vdNode = (ValueDescriptionNode) getChildAt( 0 );
    vdNode.updateRenderer();

    // Simple operands are shown inline. Operator operands are shown in brackets so the closed text
    // reads unambiguously.
    if ( ( vdNode.isValueNode() ) || ( vdNode.isVariableNode() ) ||
         ( vdNode.isProjectionNode() ) ) {
      getClosedComponent().addComponents( vdNode.getClosedComponent() );
    } else { // a operator node is in brakets parentheses
      getClosedComponent().addComponentsInBrackets(vdNode.getClosedComponent());
    }

    if ( !checksOnUnknown ) {
      // Operator type 2 is shown with icon 516 between the operands. All other types use icon 223.
      switch ( equalityOperator.getOpType() ) {
      case 2:
        getClosedComponent().addIcon( 516 );
        break;
      default:
        getClosedComponent().addIcon( 223 );
        break;
      }

      // now paint the second argument
      vdNode = (ValueDescriptionNode) getChildAt( 1 );
      vdNode.updateRenderer();

      if ( ( vdNode.isValueNode() ) || ( vdNode.isVariableNode() ) ||
           ( vdNode.isProjectionNode() ) ) {
        getClosedComponent().addComponents(vdNode.getClosedComponent());
      } else { // a operator node is in brakets parentheses
        getClosedComponent().addComponentsInBrackets(vdNode.getClosedComponent());
      }
    }
  }

}
