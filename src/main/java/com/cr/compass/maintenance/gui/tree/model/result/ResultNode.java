/*
 * Abstract base for result tree nodes, holding their shared action handling and the factory
 * helpers that build child nodes. Each helper follows the same order. It asks
 * TreeEditableNode.createInstance for a node, attaches a CreationDescription naming the parent,
 * the relation, the child object, the expected data type and the index, then sets the transfer
 * object. It inits the node with the child, or with the parent when the child is null or the
 * empty/unknown placeholder, and calls createChilds so the whole subtree exists before it returns.
 * Subclasses supply typecheck.
 */
package com.cr.compass.maintenance.gui.tree.model.result;

import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.general.Variable;
import com.cr.compass.knowledge.assessment.AtomicResult;
import com.cr.compass.knowledge.assessment.LoopResult;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.ResultAttribute;
import com.cr.compass.maintenance.gui.tree.menu.CreationDescription;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuItems;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.ValueDescriptionNode;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

public abstract class ResultNode extends TreeEditableNode {

  public ResultNode() {
    super();
  }

  /**
   * The two checks run one after the other, but the commands differ, so at most one of them
   * matches. Exceptions from deleting or creating are reported through the tree panel and not
   * rethrown.
   */
  @Override
  public void actionPerformed(final ActionEvent event) {
    try {
      if (event.getActionCommand().equalsIgnoreCase("DELETE")) {
        deleteNode();
      }

      if (event.getActionCommand().equalsIgnoreCase("ADD")) {
        final PopupMenuItems item = (PopupMenuItems) event.getSource();
        // recreateNode runs only on a true result; a false one leaves the node as it is.
        if (getTreeTransferObject().getTreeEditablesCreator().create(this, item)) {
          recreateNode();
        }

      }
    }
    catch (Exception e) {
      RuntimeExceptionHandler.handleException(getTransferObject().getTreePanel(), e);
    }
  }

  /**
   * Left empty; subclasses here also override it with empty bodies, so committing a result node
   * changes nothing.
   */
  public void commit() {
    // TODO implement commit
  }

  /**
   * Builds the node for one attribute of parentResult under ATOMRES_HAS_RESATTR, with idx as its
   * position in the creation description.
   */
  protected TreeEditableNode createAttributeNode(final Result parentResult,
                                                 final ResultAttribute resAtt,
                                                 final int idx) {
    TreeEditableNode result = null;

    result = TreeEditableNode.createInstance(2,
                                             resAtt,
                                             getTreeTransferObject());

    result.setCreateDescription(new CreationDescription(getTreeTransferObject(),
                                                        parentResult,
                                                        PRC.ATOMRES_HAS_RESATTR,
                                                        resAtt, null, idx, false, false));

    result.setTransferObject(getTreeTransferObject());

    // With no attribute, or with the empty-reaction placeholder, the node is linked to the parent
    // result so it still has an object to work from.
    if (resAtt == null || TreeTransferObject.isEmptyReaction(resAtt)) {
      result.init(parentResult);
    }
    else {
      result.init(resAtt);
    }

    // Building the children here means callers get a complete subtree and can add it straight
    // away.
    result.createChilds();

    return result;
  }

  /**
   * Value-description helper: createInstance is called with 1 and its result is cast to
   * ValueDescriptionNode, so that kind must yield that class. The expected data type is given both
   * in the creation description and through setExpectedDataType.
   */
  protected TreeEditableNode createAttributeValueDesc(final ResultAttribute resAtt,
                                                      final ValueDescription valDescr,
                                                      final DataType dataType) {

    TreeEditableNode result = null;
    result = TreeEditableNode.createInstance(1,
                                             valDescr,
                                             getTreeTransferObject());

    ((ValueDescriptionNode) result)
        .setCreateDescription(new CreationDescription(getTreeTransferObject(),
                                                      resAtt,
                                                      PRC.RESATTR_HAS_VALDESCR,
                                                      valDescr, dataType, 0, false,
                                                      false));

    result.setTransferObject(getTreeTransferObject());
    ((ValueDescriptionNode) result).setExpectedDataType(dataType);

    // A missing value or the unknown-variable placeholder inits the node with the owning attribute
    // instead.
    if (valDescr == null || TreeTransferObject.isUnknownVariable(valDescr)) {
      result.init(resAtt);
    }
    else {
      result.init(valDescr);
    }

    result.createChilds();

    return result;
  }

  /**
   * Like the compound helpers, except that the caller chooses the relation; the index is fixed at
   * 0.
   */
  protected TreeEditableNode createBranchNode(final Result parentResult,
                                              final PersistentRelationType linkType,
                                              final Result childResult) {

    final TreeEditableNode result = TreeEditableNode.createInstance(2,
                                                                    childResult,
                                                                    getTreeTransferObject());

    result.setCreateDescription(new CreationDescription(getTreeTransferObject(),
                                                        parentResult,
                                                        linkType,
                                                        childResult, null, 0, false,
                                                        false));

    result.setTransferObject(getTreeTransferObject());

    if (childResult == null || TreeTransferObject.isEmptyReaction(childResult)) {
      result.init(parentResult);
    }
    else {
      result.init(childResult);
    }

    result.createChilds();

    return result;
  }

  /**
   * Creates a part of a compound result under COMPDRES_CONSISTSOF_RES at the caller's index.
   */
  protected TreeEditableNode createCompoundNode(final Result parentResult,
                                                final int index,
                                                final Result childResult) {

    final TreeEditableNode result = TreeEditableNode.createInstance(2,
                                                                    childResult,
                                                                    getTreeTransferObject());

    result.setCreateDescription(new CreationDescription(getTreeTransferObject(),
                                                        parentResult,
                                                        PRC.COMPDRES_CONSISTSOF_RES,
                                                        childResult, null, index, false,
                                                        false));

    result.setTransferObject(getTreeTransferObject());

    if (childResult == null || TreeTransferObject.isEmptyReaction(childResult)) {
      result.init(parentResult);
    }
    else {
      result.init(childResult);
    }

    result.createChilds();

    return result;
  }

  /**
   * Same as the overload above but passes -1 in place of a caller-given index.
   */
  protected TreeEditableNode createCompoundNode(final Result parentResult,
                                                final Result childResult) {

    final TreeEditableNode result = TreeEditableNode.createInstance(2,
                                                                    childResult,
                                                                    getTreeTransferObject());

    result.setCreateDescription(new CreationDescription(getTreeTransferObject(),
                                                        parentResult,
                                                        PRC.COMPDRES_CONSISTSOF_RES,
                                                        childResult, null, -1, false,
                                                        false));

    result.setTransferObject(getTreeTransferObject());

    if (childResult == null || TreeTransferObject.isEmptyReaction(childResult)) {
      result.init(parentResult);
    }
    else {
      result.init(childResult);
    }

    result.createChilds();

    return result;
  }

  /**
   * Same steps as createAttributeValueDesc, but the node hangs off a result through
   * CONDRES_HAS_COND and falls back to conRes when there is no usable value.
   */
  protected TreeEditableNode createConditionNode(final Result conRes,
                                                 final ValueDescription valDescr,
                                                 final DataType dataType) {

    TreeEditableNode result = null;
    result = TreeEditableNode.createInstance(1,
                                             valDescr,
                                             getTreeTransferObject());

    ((ValueDescriptionNode) result)
        .setCreateDescription(new CreationDescription(getTreeTransferObject(),
                                                      conRes,
                                                      PRC.CONDRES_HAS_COND,
                                                      valDescr, dataType, 0, false,
                                                      false));

    result.setTransferObject(getTreeTransferObject());
    ((ValueDescriptionNode) result).setExpectedDataType(dataType);

    if (valDescr == null || TreeTransferObject.isUnknownVariable(valDescr)) {
      result.init(conRes);
    }
    else {
      result.init(valDescr);
    }
    result.createChilds();

    return result;
  }

  /**
   * Builds the body of a loop result under LOOPRES_HAS_ATOMRES; the index is -1. When
   * indexDataType is given, the body gets its own transfer object.
   */
  protected TreeEditableNode createLoopAtomicNode(final LoopResult loopRes,
                                                  final AtomicResult bodyRes,
                                                  final DataType indexDataType) {

    final TransactionObjectManager tom = getTreeTransferObject().getTom();

    final TreeEditableNode result = TreeEditableNode.createInstance(2,
                                                                    bodyRes,
                                                                    getTreeTransferObject());

    result.setCreateDescription(new CreationDescription(getTreeTransferObject(),
                                                        loopRes,
                                                        PRC.LOOPRES_HAS_ATOMRES,
                                                        bodyRes, null, -1, false, false));

    // The body gets a new TreeTransferObject built from this one, carrying the context returned by
    // copy(tom) plus the loop's list-element variable. This node's transfer object is not passed
    // to the body in that case.
    if (indexDataType != null) {
      final TreeTransferObject newTransferObject = new TreeTransferObject(getTreeTransferObject());

      final EvaluationContext context = getTreeTransferObject().getEvalContext()
          .copy(tom);

      // make the loop index variable known in the body's context
      if (context.variableExists(indexDataType,
                                 Variable.VARTYPE_LOCAL_LISTELEMENT,
                                 0) == false) {
        context.addVariable(indexDataType,
                            Variable.VARTYPE_LOCAL_LISTELEMENT,
                            0);
      }

      newTransferObject.setEvalContext(context);

      result.setTransferObject(newTransferObject);
    }
    else {
      // Without an index type the body shares this node's transfer object and context unchanged.
      result.setTransferObject(getTreeTransferObject());
    }

    // An empty-reaction placeholder or a missing body links the node to the loop result itself.
    if (bodyRes == null || TreeTransferObject.isEmptyReaction(bodyRes)) {
      result.init(loopRes);
    }
    else {
      result.init(bodyRes);
    }

    result.createChilds();

    return result;
  }

  /**
   * Builds the loop's expression node under LOOPRES_HAS_LOOPEXPR, with the same fallback to the
   * loop result for a missing or unknown value.
   */
  protected TreeEditableNode createLoopExpressionNode(final LoopResult loopRes,
                                                      final ValueDescription valDescr,
                                                      final DataType dataType) {

    TreeEditableNode result = null;
    final TransactionObjectManager tom = getTreeTransferObject().getTom();

    result = TreeEditableNode.createInstance(1,
                                             valDescr,
                                             getTreeTransferObject());
    ((ValueDescriptionNode) result)
        .setCreateDescription(new CreationDescription(getTreeTransferObject(),
                                                      loopRes,
                                                      PRC.LOOPRES_HAS_LOOPEXPR,
                                                      valDescr, dataType, 0, false,
                                                      false));

    result.setTransferObject(getTreeTransferObject());
    ((ValueDescriptionNode) result).setExpectedDataType(dataType);

    if (valDescr == null || TreeTransferObject.isUnknownVariable(valDescr)) {
      result.init(loopRes);
    }
    else {
      result.init(valDescr);
    }

    result.createChilds();

    return result;
  }

  /**
   * The creation description is ignored; every result node hands back the empty-reaction
   * placeholder for the current transaction object manager.
   */
  @Override
  public TreeEditable getEmptyTreeEditable(final CreationDescription creationDescription) {
    return TreeTransferObject.getEmptyReaction(getTransferObject().getTom());
  }

  /**
   * Throws ClassCastException if the linked object is not a Result.
   */
  public Result getLinkedResult() {
    return (Result) getLinkedObject();
  }

  /**
   * Only delegates; subclasses such as ResultAttributeNode do their own lookups after calling it.
   */
  @Override
  public void init(final TreeEditable treeEditable) {
    super.init(treeEditable);
  }

  public void setLinkedResult(final Result result) {
    setLinkedObject(result);
  }

  /**
   * Typechecks the contained objects.
   *
   * @param typeResultList          The list with errors or warnings which
   *                                may occur during the typecheck operation.
   * @param om                      A current instance of an
   *                                {@link ObjectManager} for typechecking
   *                                operations.
   * @param context                 A current {@link EvaluationContext} for
   *                                typechecking operations.
   * @param preservePseudoVariables A flag which indicates whether to
   *                                preserve pseudo variables.
   */
  public abstract void typecheck(LinkedList<TypecheckResult> typeResultList,
                                 ObjectManager om, EvaluationContext context,
                                 boolean preservePseudoVariables);

}
