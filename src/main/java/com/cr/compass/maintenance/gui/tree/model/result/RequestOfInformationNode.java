/*
 * Renders an atomic result as a tree node, just as ReactionNode does: the type name goes into both
 * views, and the closed view lists the children's renderings. The tooltip message carries the
 * result type's name rather than an empty string.
 */
package com.cr.compass.maintenance.gui.tree.model.result;

import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.gui.tree.widgets.ToolTipInfo;

public class RequestOfInformationNode extends AtomicResultNode {

  public RequestOfInformationNode() {
  }

  @Override
  public void commit() {
  }

  @Override
  public int getLabelId() {
    return 0;
  }

  @Override
  public void initToolTipText() {
    ToolTipInfo ttc = getToolTipContainer();

    // The guard on an empty container keeps the tooltip from piling up its label and message on
    // each call.
    if (ttc.isEmpty() == true) {
      ttc.addLabel(2332);
      ttc.addMsg(resType.getNameOrId());
    }

  }

  @Override
  public void updateRenderer() {
    getOpenedComponent().clearComponents();
    getClosedComponent().clearComponents();

    // and here comes the result display ...
    getOpenedComponent().addText(resType.getNameOrId());
    getClosedComponent().addText(resType.getNameOrId());

    final int childCount = getChildCount();

    if (childCount > 0) {
      getClosedComponent().addText(" : ");
    }

    // With exactly one child the cast to ResultAttributeNode is required; updateRendererSimple
    // keeps that child's closed view down to its value. With zero children the loop below does not
    // run, so only the name is shown.
    if (childCount == 1) {
      final ResultAttributeNode result = (ResultAttributeNode) getChildAt(0);
      result.updateRendererSimple();
      getClosedComponent().addComponents(result.getClosedComponent());
    }
    else {
      // update all childs
      for (int i = 0; i < childCount; i++) {
        final TreeEditableNode result = (TreeEditableNode) getChildAt(i);
        result.updateRenderer();
        getClosedComponent().addComponents(result.getClosedComponent());
      }

    }
  }

}
