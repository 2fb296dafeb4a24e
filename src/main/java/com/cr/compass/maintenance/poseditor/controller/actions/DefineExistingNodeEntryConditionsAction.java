/*
 * Edits the entry specification of an existing POS node and keeps the tree in step. run picks a
 * dialog by the node's entry specification type: the entry condition dialog for type 1, or the
 * filter dialog for event types (2) or benefit types (3). After a confirmed filter edit, the
 * selected types and an optional destination combination drive handleEventTypeMove or
 * handleBenefitTypeMove. These walk the parent's subtree through the two recursive
 * handle...LikeOther methods, which delete the UI nodes whose persistent node reports removal.
 * Finally the property view, the inconsistency mark and the author info are updated.
 */
package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.BenefitFilter;
import com.cr.compass.knowledge.assessment.EventFilter;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.maintenance.gui.pos.dialog.controller.EntryConditionDialogController;
import com.cr.compass.maintenance.gui.pos.dialog.controller.FilterDialogController;
import com.cr.compass.maintenance.gui.pos.dialog.model.EventTypeBenefitTypeCombination;
import com.cr.compass.maintenance.gui.pos.dialog.model.FilterMap;
import com.cr.compass.maintenance.poseditor.model.UIPosNodeImpl;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleArrayList;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class DefineExistingNodeEntryConditionsAction extends AbstractRexAction
{

  public DefineExistingNodeEntryConditionsAction(EditorView view, EditorModel model)
  {
    super(view,model,DISPLAY_NAME,ICON);
  }

  /**
   * The selected elements and the destination combination are read from filterDialogController
   * after its dialog closes, so they must come from the same instance that showed the dialog.
   */
  private EntryConditionDialogController entryConditionDialogController = new EntryConditionDialogController();
  private FilterDialogController filterDialogController = new FilterDialogController();

  @Override
  public void run()
  {
    UIPosNodeImpl node = (UIPosNodeImpl) initiator;
    POSNode posNode = node.getPersistentPOSNode();
    boolean result = false;
    // 1: condition, 2: single event type, 3: single benefit type
    final int entrySpecType = node.getEntrySpecificationType();
    // There is no default branch: any other type leaves result false, and run does nothing
    // further.
    switch(entrySpecType)
    {
      case 1:
        result = entryConditionDialogController.showDialog(tom, posNode);
        break;
      case 2:
        result = filterDialogController.showDialog(tom, posNode, 2, false);
        break;
      case 3:
        result = filterDialogController.showDialog(tom, posNode, 3, false);
        break;
    }
    if (result) {
      boolean doUIModification = result;
      UIPosNodeImpl modificationNode = null;
      int entryType = entrySpecType;
      switch(entryType) {
        case 1:
          // For a plain condition, the node to mark comes from the model rather than from the
          // initiator.
          modificationNode = (UIPosNodeImpl) model.getModificationNode();
          break;
        case 2:
        {
          List selectedEventTypes = filterDialogController.getSelectedElements();
          // An empty selection skips the tree walk and all later UI updates; this break leaves the
          // switch, not the method.
          if (selectedEventTypes.size()==0) {
            doUIModification = false;
            break;
          }
          EventTypeBenefitTypeCombination eventCombi = filterDialogController.getDestinationEventTypeBenefitTypeCombi();
          // The walk starts at the parent, so the edited node's siblings are checked as well as
          // the node itself.
          modificationNode = (UIPosNodeImpl) node.getParent();
          if (handleEventTypeMove(node,selectedEventTypes,eventCombi,modificationNode)) {
            model.nodeStructureChanged(modificationNode);
            // The cast assumes the editor model is a DefaultTreeModel. The selection then moves to
            // the parent, whose children the walk may have deleted.
            TreePath path = new TreePath(((DefaultTreeModel) model).getPathToRoot(modificationNode));
            view.getStructureView().setSelectionPath(path);
          }
          break;
        }
        case 3:
        {
          List selectedBenefitTypes = filterDialogController.getSelectedElements();
          if (selectedBenefitTypes.size()==0) {
            doUIModification = false;
            break;
          }
          EventTypeBenefitTypeCombination combi = filterDialogController.getDestinationEventTypeBenefitTypeCombi();
          modificationNode = (UIPosNodeImpl) node.getParent();
          if (handleBenefitTypeMove(node,selectedBenefitTypes,combi,modificationNode)) {
            model.nodeStructureChanged(modificationNode);
            TreePath path = new TreePath(((DefaultTreeModel) model).getPathToRoot(modificationNode));
            view.getStructureView().setSelectionPath(path);
          }
          break;
        }
      }
      if (doUIModification) {
          ((POSEditorView) view).getPosPropertyView().getPosNodeView().setEntryConditionProperty(posNode);
          // In cases 2 and 3 this marks the parent, while the author info goes to the model's
          // modification node.
          model.setInconsistent(modificationNode);
          model.getModificationNode().updateAuthorAndDateInfo();
      }
    }
  }

  /**
   * Returns true only if some node below root was removed; root itself is skipped because
   * skipPersistentHandling is passed as true. The destination benefit type is used only when a
   * combination exists and the list is non-empty. With no combination, the moved types become the
   * movee's benefit filter, deduplicated by a HashSet: for example, [A, A, B] gives the filter for
   * {A, B}.
   */
  public boolean handleBenefitTypeMove(UIPosNodeImpl movee, List<BenefitType> benefitTypesToMove, EventTypeBenefitTypeCombination eventBenefitCombi,UIPosNodeImpl root) {
    BenefitType destBenefitType=null;
    if (eventBenefitCombi!=null && benefitTypesToMove.size() > 0) {
      destBenefitType = eventBenefitCombi.getBenefitType();
    }
    boolean result  = handleBenefitTypeLikeOther(root,benefitTypesToMove,destBenefitType,null,null,true,tom);
    if (eventBenefitCombi==null) {
        BenefitFilter benefitFilter = FilterMap.getBenefitFilter(new HashSet<BenefitType>(benefitTypesToMove),tom);
        if (movee!=null) {
          movee.getPersistentPOSNode().setBenefitFilter(benefitFilter,tom);
        }
      }
    return result;
  }

  /**
   * The moved events carry their benefit types along. The benefit pass runs on all benefit types
   * of the moved events, with the destination event and benefit type; the event pass then handles
   * the events themselves. Both passes always run, and the result is true if either of them
   * removed a node. Without a combination, a non-empty list becomes the movee's event filter.
   */
  public boolean handleEventTypeMove(UIPosNodeImpl movee, List<EventType> eventTypesToMove, EventTypeBenefitTypeCombination eventBenefitCombi,UIPosNodeImpl root) {
    EventType destEventType=null;
    BenefitType destBenefitType=null;
    if (eventBenefitCombi!=null) {
      destEventType = eventBenefitCombi.getEventType();
      destBenefitType = eventBenefitCombi.getBenefitType();
    }

    Set<BenefitType> benefitTypesToMove = setupRelevantBenefitTypes(eventTypesToMove);
    boolean benefitFilterChanged = handleBenefitTypeLikeOther(root,benefitTypesToMove,destBenefitType,destEventType,eventTypesToMove,true,tom);
    boolean eventFilterChanged = handleEventTypeLikeOther(root,eventTypesToMove,destEventType,true,tom);
    boolean filterChanged = benefitFilterChanged | eventFilterChanged;
    if (eventBenefitCombi==null && (eventTypesToMove.size()>0)&&(movee!=null)) {
      EventFilter eventFilter = FilterMap.getEventFilter(new HashSet<EventType>(eventTypesToMove),tom);
      movee.getPersistentPOSNode().setEventFilter(eventFilter,tom);
    }
    return filterChanged;
  }

  /**
   * Unions the benefit types of all given event types. For example, E1 with {B1, B2} and E2 with
   * {B2} give {B1, B2}; an empty list gives an empty set.
   */
  private Set<BenefitType> setupRelevantBenefitTypes(List<EventType> eventTypes) {
    SimpleArrayList<BenefitType> resultSet = new SimpleArrayList<BenefitType>();
    Iterator<EventType> iterator = eventTypes.iterator();
    while(iterator.hasNext()) {
      EventType nextEvent = iterator.next();
      resultSet.addAll(nextEvent.getBenefitTypes(tom));
    }
    return new HashSet<BenefitType>(resultSet);
  }


  /**
   * Recursive walk. When skipPersistentHandling is false, the persistent node decides whether it
   * is removed; a removed node is deleted from the UI tree and its subtree is not visited.
   * Children always get false, so only the starting node can be skipped. Children that are not
   * UIPosNodeImpl are not descended into. changed becomes true only through a removal.
   */
  public static boolean handleEventTypeLikeOther(final UIPosNodeImpl node,final Collection<EventType> eventTypesToBeRemoved, EventType optionalReplaceEventType,boolean skipPersistentHandling,TransactionObjectManager tom) {
    boolean changed = false;
    POSNode posNode = node.getPersistentPOSNode();
    boolean removed = false;
    if (!skipPersistentHandling) {
      removed = posNode.handleEventTypeLikeOther(eventTypesToBeRemoved,optionalReplaceEventType,tom);
    }
    if (removed) {
      changed = true;
      // it has been removed ...
      node.delete();
    } else {
      // Children are visited from the last index down because a recursive call may delete the
      // child at i; the lower indices stay valid after such a removal.
      int childCount = node.getChildCount() - 1;
      for (int i=childCount; i >= 0; i--) {
        AbstractUINode child = (AbstractUINode) node.getChildAt(i);
        // resursive checking
        // only handle pos node that are affected event types contingency conditions
        if (child instanceof UIPosNodeImpl) {
          boolean changed2 = handleEventTypeLikeOther((UIPosNodeImpl)child,eventTypesToBeRemoved,optionalReplaceEventType,false,tom);
          if (changed2) {
            changed = true;
          }
        }
      }
    }
    return changed;
  }

  /**
   * The same walk as handleEventTypeLikeOther, but each persistent node is asked about benefit
   * types. The optional replacement event type and the event types to consider are passed
   * unchanged to every level.
   */
  public static boolean handleBenefitTypeLikeOther(final UIPosNodeImpl node,final Collection<BenefitType> benefitTypesToBeRemoved, BenefitType optionalReplaceBenefitType,
                                          EventType optionalReplaceEventType, Collection<EventType> optionalRelevantEventTypesToHandle,boolean skipPersistentHandling,TransactionObjectManager tom)
  {
    boolean changed = false;
    POSNode posNode = node.getPersistentPOSNode();
    boolean removed = false;
    if (!skipPersistentHandling) {
      removed = posNode.handleBenefitTypeLikeOther(benefitTypesToBeRemoved,optionalReplaceBenefitType,optionalReplaceEventType,optionalRelevantEventTypesToHandle, tom);
    }
    if (removed) {
      changed = true;
      // it has been removed ...
      node.delete();
    } else {
      // Reverse order for the same reason as in the event walk: a deletion during the loop must
      // not shift the children still to be visited.
      int childCount = node.getChildCount() - 1;
      for (int i=childCount; i >= 0; i--) {
        AbstractUINode child = (AbstractUINode) node.getChildAt(i);
        // resursive checking
        // only handle pos node that are affected event types contingency conditions
        if (child instanceof UIPosNodeImpl) {
          boolean changed2 = handleBenefitTypeLikeOther((UIPosNodeImpl)child,benefitTypesToBeRemoved,optionalReplaceBenefitType,optionalReplaceEventType,optionalRelevantEventTypesToHandle,false,tom);
          if (changed2) {
            changed = true;
          }
        }
      }
    }
    return changed;
  }

  private static final String DISPLAY_NAME =
    CP.getMaintenanceText(1002, 16124, LanguageManager.getMainLocale());

  private static final ImageIcon ICON = CP.getIcon(477);
}
