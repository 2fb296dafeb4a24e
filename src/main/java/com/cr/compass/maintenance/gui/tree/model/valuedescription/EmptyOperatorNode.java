package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.general.BoolType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.Operator;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.maintenance.gui.tree.menu.CreationDescription;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuCreator;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuItems;
import com.cr.compass.maintenance.gui.tree.transfer.TransferObject;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.maintenance.gui.tree.widgets.ToolTipInfo;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.constants.PRC;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A EmptyOperator is an UI element to inform the user that an input argument required
 * for an operation is missing.<br>
 * If the superuser is logged in a tooltiptext will be initialized containing the
 * expected datatype, otherwise it only contains the label
 */
public class EmptyOperatorNode extends OperatorNode {

  // ---------------------------------------------------------------------------
  /** Indicate explicitly the type of the node.<br>
   *  This is helpfull instead to use <code>instanceof</code>.
   *  <p><code>isEmptyNode</code> returns <code>true</code>
   * @return Always <code>true</code>
   */
  @Override
  public boolean isEmptyNode() { return true; }


  // ---------------------------------------------------------------------------
  @Override
  public void createChilds() {
    // Only children can be added here; an empty node is neither deleted nor renamed. All three
    // flags are set explicitly so that no value inherited from the superclass remains.
    addAllowed = true; // an empty node can't be deleted, but children can be added
    deleteAllowed = false;
    renameAllowed = false;
  }

  // ---------------------------------------------------------------------------
  @Override
  public void init(final TreeEditable cpvd) {
    // Only the linked object is stored. super.init is not called, so nothing else from the
    // superclass init runs for a placeholder.
    setLinkedObject(cpvd);
  }

  // ---------------------------------------------------------------------------
  @Override
  public void initToolTipText() {
    ToolTipInfo ttc = getToolTipContainer();

    // The tooltip is built only once. A container that already holds content is left unchanged, so
    // repeated calls do not duplicate the entries.
    if ( ttc.isEmpty() ) {
      ttc.addLabelNoMsg(2081);
      // The expected data types are listed only for the superuser. Other users see just the label.
      if (MaintRole.isSuperUser()) {
        // A list of expected types takes precedence over the single expected type. Each entry in
        // the list adds its own label and message pair.
        if ( hasExpDataTypeList() ) {
          ArrayList<DataType> dtList = getExpectedDataTypeList();
          DataType dt;
          for (int i=0; i<dtList.size(); i++) {
            dt = dtList.get(i);
            ttc.addLabel(2079);
            ttc.addMsg(dt.getNameOrId() + " ("
                                   + dt.getGroup().getGroupName() + ")");
          }

        } else {
          // When no expected type is known, label 2080 is shown with a blank message. The blank
          // keeps the label and message pairs aligned.
          if ( getExpectedDataType() != null) {
            ttc.addLabel(2079);
            ttc.addMsg(getExpectedDataType().getNameOrId() + " ("
                       + getExpectedDataType().getGroup().getGroupName() + ")");
          } else {
            ttc.addLabel(2080);
            ttc.addMsg(" ");
          }
        }
      }
    }
    return ;
  }

  // ---------------------------------------------------------------------------
  @Override
  public int getLabelId() { return 2081; }


  // ---------------------------------------------------------------------------
  @Override
  public int getIconId(final Operator dummy) { return 384; }


  // ---------------------------------------------------------------------------
  /**
   * Renders the opened and closed component with the empty node icon.
   */
  @Override
  public void updateRenderer() {
    // opened description component --------------------------
    getOpenedComponent().clearComponents();
    getClosedComponent().clearComponents();

    getOpenedComponent().addIcon(384);
    getClosedComponent().addIcon(384);
  }

  // ---------------------------------------------------------------------------
  @Override
  public void finalize() {
    // The menu items are removed so the popup holds no listeners that refer to this node.
    if (nodePopup != null) nodePopup.removeAll();
  }


  @Override
  public void setTransferObject(final TransferObject treeObject) {
    // The cast assumes every transfer object handed to this node is a TreeTransferObject whenever
    // a creation description exists.
    super.setTransferObject(treeObject);
    if (createDescription != null)
      createDescription.setTreeObject((TreeTransferObject) treeObject);
      return;
  }

  // ---------------------------------------------------------------------------
  /**
   * Handles the delete and add commands of the popup menu.
   */
  @Override
  public void actionPerformed(final ActionEvent event) {
    try {
      // The two commands are checked independently and case-insensitively. A delete is not
      // followed by a recreate.
      if (event.getActionCommand().equalsIgnoreCase("DELETE")) {
        deleteNode();
      }
      if (event.getActionCommand().equalsIgnoreCase("ADD")) {
        PopupMenuItems source = (PopupMenuItems) event.getSource();
        // The node is rebuilt only when the creator reports that it actually created something.
        if (getTreeTransferObject().getTreeEditablesCreator().create(this, source)) {
          recreateNode();
        }
      }
    } catch (Exception e) {
      // Any failure is passed to the handler with the tree panel as context, so nothing propagates
      // into Swing's event dispatch.
      RuntimeExceptionHandler.handleException(getTransferObject().getTreePanel(), e);
    }
  }

  // ---------------------------------------------------------------------------
  /**
   * Prepare the popup menu for this node. It should be called every time when
   * a menu is rendered.
   */
  @Override
  protected void setUpPopup() {
    // A new popup is built on each call, because the expected types may have changed since the
    // last one.
    nodePopup = new JPopupMenu();
    PopupMenuCreator popupCreator = null;
    CreationDescription createD = null;

    // to show more usefull text nodes which are of type boolean
    // have an appropriate popular menu description

    if ( getExpectedDataType() ==
     BoolType.getGeneralBoolType(getTransferObject().getTom())) {
      nodePopup.add( new JMenuItem( CP.getText( 2375 ),  // empty boolean node
                    CP.getIcon( 419 ) ) );
    } else {
      nodePopup.add( new JMenuItem( CP.getText( 2081 ),  // empty node
                    CP.getIcon( 419 ) ) );
    }
    nodePopup.addSeparator();

    // operator item
    JMenu operator = null;

    if ( hasExpDataTypeList() ) {
      boolean ignoreSeparator = true;
      ArrayList<DataType> expectedDataTypeList = getExpectedDataTypeList();
      // A single expected type puts its creation items directly into the popup. Several types each
      // get their own submenu.
      if (expectedDataTypeList.size() == 1)  {
    /*
     * nur MenuText fuer einen Operator oder subMenu fuer mehrere Operatoren
     */
    DataType indt = expectedDataTypeList.get(0);
    if ( indt != null ) {
      createD = new CreationDescription(getTreeTransferObject(),
                     getLinkedValueDescription(),
                     PRC.COMPEXPR_HAS_INARG,
                     null,
                     indt,
                     -1,
                     false, false);
      popupCreator = new PopupMenuCreator(getTreeTransferObject(),
                      this,
                      createD);
      popupCreator.createPopup(this, nodePopup, false);
    }

      } else {
    DataType indt = null;
    for(int i=0; i<expectedDataTypeList.size(); i++) {
      indt = expectedDataTypeList.get(i);

      if ( indt != null ) {
        // The separators go between submenus only, never before the first one. The ignoreSeparator
        // flag serves this purpose.
        if (ignoreSeparator) ignoreSeparator = false;
        else  nodePopup.addSeparator();

        nodePopup.add( operator = getExpectedDataTypeMenu(indt) );
        operator.setIcon(  CP.getIcon(401) );

        // now add the possible input arguments menu
        createD = new CreationDescription(getTreeTransferObject(),
                      getLinkedValueDescription(),
                      PRC.COMPEXPR_HAS_INARG,
                      null,
                      indt,
                      -1,
                      false, false);

        popupCreator = new PopupMenuCreator(getTreeTransferObject(),
                        this,
                        createD);
        popupCreator.createPopup( this, operator, false);
      }
    }
      }
    } else {
      // prepare menu for a non hybrid and single input arg operator
      if (getExpectedDataType() != null) {
    // When there is no list, the node's own creation description is used.
    popupCreator = new PopupMenuCreator(getTreeTransferObject(),
                    getCreateDescription());
    popupCreator.createPopup(this, nodePopup, false);

      } else {
    // When there is no expected type at all, an empty submenu titled 2080 is shown and nothing can
    // be created.
    JMenu addClsMenu = new JMenu(CP.getText(2080));
    nodePopup.add( addClsMenu );
      }
    }

    return ;
  }


} // EOC
