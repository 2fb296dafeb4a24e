/*
 * Renders an atomic result as a tree node: the result type's name goes into both the opened and
 * closed views. The closed view also gets the children's closed renderings after " : ". Committing
 * does nothing and the label id is 0.
 */
package com.cr.compass.maintenance.gui.tree.model.result;

import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.gui.tree.widgets.ToolTipInfo;

public class ReactionNode extends AtomicResultNode {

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

    // Filling the container only while it is empty keeps repeated calls from adding the label and
    // message twice; the message here is an empty string.
    if (ttc.isEmpty() == true) {
      ttc.addLabel(2331);
      ttc.addMsg("");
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

    // A single child must be a ResultAttributeNode, or the cast throws; its simple rendering
    // leaves out the attribute type's name and icon, so the closed view reads as the type name, "
    // : ", then the value.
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
