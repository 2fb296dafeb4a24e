/*
 * Tree node for one result attribute. init resolves the linked ResultAttribute, its attribute
 * type, that type's data type and the related value description through the transaction object
 * manager. createChilds then turns those into exactly one value-description child. init must run
 * before createChilds, the tooltip and both renderers, because they read the fields it sets. The
 * popup turns off adding, deleting and renaming for this node, and typecheck does nothing.
 */
package com.cr.compass.maintenance.gui.tree.model.result;

import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.assessment.ResultAttribute;
import com.cr.compass.knowledge.assessment.ResultAttributeType;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuCreator;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuItems;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.gui.tree.widgets.ToolTipInfo;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ResultAttributeNode extends ResultNode {

  /**
   * Set by init from the linked object; this field and the three below stay null until init runs.
   */
  private ResultAttribute attribute = null;

  private ResultAttributeType attributeType = null;

  private ValueDescription valueDesc = null;

  /**
   * Data type declared by the attribute type; it is handed to the value child as the type its
   * expression is expected to have.
   */
  private DataType expDataType = null;

  public ResultAttributeNode() {
    super();
  }

  /**
   * Commands are compared without regard to case. An ADD rebuilds the node only when the creator
   * reports success, and any exception goes to the handler with the tree panel rather than
   * escaping the Swing listener.
   */
  @Override
  public void actionPerformed(final ActionEvent event) {
    try {
      if (event.getActionCommand().equalsIgnoreCase("DELETE")) {
        deleteNode();
      }

      if (event.getActionCommand().equalsIgnoreCase("ADD")) {
        final PopupMenuItems item = (PopupMenuItems) event.getSource();
        if (getTreeTransferObject().getTreeEditablesCreator().create(this, item)) {
          recreateNode();
        }

      }
    }
    catch (Exception e) {
      RuntimeExceptionHandler.handleException(getTransferObject().getTreePanel(), e);
    }
  }

  @Override
  public void createChilds() {

    // valueDesc may be null; createAttributeValueDesc then inits the child with the attribute
    // itself instead of a value description.
    final TreeEditableNode value = createAttributeValueDesc(attribute, valueDesc, expDataType);

    add(value);
  }

  @Override
  public int getLabelId() {
    return 0;
  }

  @Override
  public void init(final TreeEditable treeEditable) {
    super.init(treeEditable);

    final TransactionObjectManager tom = getTransferObject().getTom();

    attribute = (ResultAttribute) getLinkedObject();
    attributeType = attribute.getResultAttributeType(tom);

    expDataType = attributeType.getDataType(tom);

    // The value is found through the RESATTR_HAS_VALDESCR relation, the same relation the child's
    // creation description records.
    valueDesc = (ValueDescription) tom.selectRelatedObject(attribute,
                                                           PRC.RESATTR_HAS_VALDESCR);
  }

  @Override
  protected void initToolTipText() {
    final ToolTipInfo ttc = getToolTipContainer();
    if (ttc.isEmpty() == true) {
      ttc.addLabel(2356);
      ttc.addMsg(attribute.getNameOrId());

      ttc.addLabel(2357);
      ttc.addMsg(attributeType.getNameOrId());
    }

  }

  @Override
  protected void setUpPopup() {
    nodePopup = new JPopupMenu();
    // All three flags are cleared before building the menu; deleteAllowed is then passed on to
    // createResultPopup.
    addAllowed = false;
    deleteAllowed = false;
    renameAllowed = false;

    // First entry of the popup; no action listener is attached to it in this method.
    final JMenuItem nodeTyp = new JMenuItem(CP.getText(2374), CP.getIcon(419));
    nodePopup.add(nodeTyp);

    nodePopup.addSeparator();

    // add expected children
    final PopupMenuCreator popupMenuCreator = new PopupMenuCreator(getTreeTransferObject(),
                                                                   getCreateDescription());

    popupMenuCreator.createResultPopup(this, nodePopup, deleteAllowed);
  }

  @Override
  public void typecheck(final LinkedList<TypecheckResult> typeResultList, final ObjectManager om,
                        final EvaluationContext context, final boolean preservePseudoVariable) {
    // not used here
  }

  @Override
  public void updateRenderer() {
    getOpenedComponent().clearComponents();
    getClosedComponent().clearComponents();

    // and here comes the result display ...
    getOpenedComponent().addIcon(207);
    getOpenedComponent().addText(attributeType.getNameOrId());

    // The closed view puts the name before the icon, the reverse of the opened view, and then
    // appends each child's closed rendering.
    getClosedComponent().addText(attributeType.getNameOrId());
    getClosedComponent().addIcon(223);

    // update all childs
    final int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      final TreeEditableNode valTedNode = (TreeEditableNode) getChildAt(i);
      valTedNode.updateRenderer();

      getClosedComponent().addComponents(valTedNode.getClosedComponent());
    }
  }

  /**
   * Unlike updateRenderer, this adds no name or icon to the closed component, only the children's
   * closed renderings. A parent that already shows its own name can therefore append just the
   * value.
   */
  public void updateRendererSimple() {
    getOpenedComponent().clearComponents();
    getClosedComponent().clearComponents();

    // and here comes the result display ...
    getOpenedComponent().addIcon(207);
    getOpenedComponent().addText(attributeType.getNameOrId());

    // update all childs
    final int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      final TreeEditableNode valTedNode = (TreeEditableNode) getChildAt(i);
      valTedNode.updateRenderer();

      getClosedComponent().addComponents(valTedNode.getClosedComponent());
    }
  }

}
