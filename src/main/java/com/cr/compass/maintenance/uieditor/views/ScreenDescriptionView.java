/*
 * Builds the screen editor panel: a vertical split whose top half is a horizontal split of the
 * structure tree (left) and the questions table (right), and whose bottom half is the attributes
 * view. The constructor creates every child view, including a group of selection views built
 * against the editor frame, and then calls setupView to lay out the three visible views. The
 * selection views are never placed in this panel and are reached only through the getters.
 * setController connects the attributes and structure views to their controllers, and setModel
 * pushes one UIScreenNode into the tree, the table and the attributes view.
 */
package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.controller.ScreenDescriptionViewController;
import com.cr.compass.maintenance.uieditor.controller.ScreenStructureViewController;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.tree.DefaultTreeModel;

/**
 * The ScreenDescriptionView consists of the ScreenStructureView, ScreenQuestionsView and
 * ScreenAttributesView.
 */

public class ScreenDescriptionView extends JPanel
   {
   /**
    * These headings are looked up once, when the class loads, with the main locale of that moment,
    * so a later locale change does not relabel them.
    */
   private static final String SCREEN_STRUCTURE_VIEW_HEADING = CP.getMaintenanceText(1002, 16053, LanguageManager.getMainLocale());
   private static final String SCREEN_ATTRIBUTES_VIEW_HEADING = CP.getMaintenanceText(1002, 16055, LanguageManager.getMainLocale());
   private static final String SCREEN_QUESTIONS_VIEW_HEADING = CP.getMaintenanceText(1002, 16054, LanguageManager.getMainLocale());

   private ScreenStructureView screenStructureView;
   private ScreenQuestionsView screenQuestionsView;
   private ScreenAttributesView screenAttributesView;
   private ContextView contextView;
   private ActionView actionView;
   /**
    * From here on, the views receive the editor frame but are not added to this panel's layout by
    * setupView; they are held only so the getters can hand them out.
    */
   private QuestionSelectionView questionSelectionView;
   private RelationSelectionView relationSelectionView;
   private RelationTypeSelectionView relationTypeSelectionView;
   private UnitExclusionView unitExclusionView;
   private UnitSelectionView unitSelectionView;
   private SelectionEntriesBottomSortView entryBottomSortView;
   private SelectionEntriesExclusionView entryExclusionView;
   private SelectionSB2ReCalcView sB2ReCalcView;
   private SubscreenQuestionView firstQuestionSelectionView;
   private ReactionTypeSelectionView reactionTypeSelectionView;

   private JSplitPane verticalSplitPane;
   private JSplitPane horizontalSplitPane;

   /**
    * view must be a JFrame at runtime because it is cast to one for each child view; any other
    * EditorView fails with a ClassCastException while the panel is being built.
    */
   public ScreenDescriptionView(EditorView view, TransactionObjectManager tom)
      {
      super();

      verticalSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      horizontalSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

      screenStructureView = new ScreenStructureView();
      screenQuestionsView = new ScreenQuestionsView(tom);
      screenAttributesView = new ScreenAttributesView((JFrame)view);
      contextView = new ContextView((JFrame)view);
      // The action view is not created here but taken from the editor, so this panel and the
      // editor share one instance.
      actionView = view.getActionView();
      questionSelectionView = new QuestionSelectionView((JFrame)view);
      relationSelectionView = new RelationSelectionView((JFrame)view);
      relationTypeSelectionView = new RelationTypeSelectionView((JFrame)view);
      unitExclusionView = new UnitExclusionView((JFrame)view);

      unitSelectionView = new UnitSelectionView((JFrame)view);
      entryExclusionView = new SelectionEntriesExclusionView((JFrame)view);
      entryBottomSortView = new SelectionEntriesBottomSortView((JFrame)view);
      sB2ReCalcView = new SelectionSB2ReCalcView((JFrame)view);

      firstQuestionSelectionView = new SubscreenQuestionView((JFrame)view);
      reactionTypeSelectionView = new ReactionTypeSelectionView((JFrame)view);

      // Must run last, because setupView reads the split panes and views assigned above.
      setupView();
      }

   /**
    * A disabled JButton with a black line border is used as the column header, so it looks like a
    * framed label and ignores clicks.
    */
   private void customizeHeading(JScrollPane pane, String header)
      {
      JButton columnHeading = new JButton(header);
      columnHeading.setBorder(BorderFactory.createLineBorder(Color.black));
      columnHeading.setEnabled(false);
      pane.setColumnHeaderView(columnHeading);
      }

   public ActionView getActionView()
      {
      return actionView;
      }

   public ContextView getContextView()
      {
      return contextView;
      }

   public SelectionEntriesExclusionView getEntryExclusionView()
      {
      return entryExclusionView;
      }

   public SelectionEntriesBottomSortView getEntryBottomSortView()
      {
      return entryBottomSortView;
      }

   public SelectionSB2ReCalcView getSB2ReCalcViewView()
      {
      return sB2ReCalcView;
      }

   public SubscreenQuestionView getFirstQuestionSelectionView()
      {
      return firstQuestionSelectionView;
      }

   public JSplitPane getHorizontalSplitPane()
      {
      return horizontalSplitPane;
      }

   public QuestionSelectionView getQuestionSelectionView()
      {
      return questionSelectionView;
      }

   public ReactionTypeSelectionView getReactionTypeSelectionView()
      {
      return reactionTypeSelectionView;
      }

   public RelationSelectionView getRelationSelectionView()
      {
      return relationSelectionView;
      }

   public RelationTypeSelectionView getRelationTypeSelectionView()
      {
      return relationTypeSelectionView;
      }

   public ScreenAttributesView getScreenAttributesView()
      {
      return screenAttributesView;
      }

   public ScreenQuestionsView getScreenQuestionsView()
      {
      return screenQuestionsView;
      }

   public ScreenStructureView getScreenStructureView()
      {
      return screenStructureView;
      }

   /**
    * Returns the same object as getFirstQuestionSelectionView.
    */
   public SubscreenQuestionView getSubscreenQuestionView()
      {
      return firstQuestionSelectionView;
      }

   public UnitExclusionView getUnitExclusionView()
      {
      return unitExclusionView;
      }

   public JSplitPane getVerticalSplitPane()
      {
      return verticalSplitPane;
      }

   /**
    * The structure controller is registered both as tree-selection listener and as mouse listener,
    * and nothing is removed first, so calling this twice delivers each event twice.
    */
   public void setController(ScreenDescriptionViewController controller)
      {
      getScreenAttributesView().addListener(controller.getScreenAttributesViewController());
      ScreenStructureViewController structureController = controller.getScreenStructureViewController();
      getScreenStructureView().addTreeSelectionListener(structureController);
      getScreenStructureView().addMouseListener(structureController);
      }

   /**
    * initQuestions runs before any view reads the screen. The tree cast holds because
    * ScreenStructureView keeps the JTree default model, which is a DefaultTreeModel. A null screen
    * fails on the first call.
    */
   public void setModel(UIScreenNode screen)
      {
      screen.initQuestions();
      ((DefaultTreeModel)screenStructureView.getModel()).setRoot(screen);
      screenQuestionsView.setTableModel(screen);
      screenAttributesView.setModel(screen);
      }

   private void setupView()
      {
      setLayout(new BorderLayout());

      verticalSplitPane.setMinimumSize(new Dimension(400, 300));

      // On a vertical split the "left" component sits on top and the "right" component below.
      verticalSplitPane.setLeftComponent(horizontalSplitPane);
      customizeHeading(screenAttributesView, SCREEN_ATTRIBUTES_VIEW_HEADING);

      verticalSplitPane.setRightComponent(screenAttributesView);
      JScrollPane pane = new JScrollPane(screenStructureView);
      customizeHeading(pane, SCREEN_STRUCTURE_VIEW_HEADING);
      horizontalSplitPane.setLeftComponent(pane);
      customizeHeading(screenQuestionsView, SCREEN_QUESTIONS_VIEW_HEADING);
      horizontalSplitPane.setRightComponent(screenQuestionsView);

      // The proportional form is turned into pixels from the pane's height at the moment of the
      // call, whereas the horizontal divider gets a fixed 200 pixels for the tree.
      verticalSplitPane.setDividerLocation(.5);
      horizontalSplitPane.setDividerLocation(200);
      verticalSplitPane.setOneTouchExpandable(true);
      horizontalSplitPane.setOneTouchExpandable(true);

      add(verticalSplitPane);
      }

   public UnitSelectionView getUnitSelectionView()
      {
      return unitSelectionView;
      }

   /**
    * Only the attributes view's editors are stopped; the tree and the questions table are not
    * editable.
    */
   public void stopCellEditors()
      {
      this.screenAttributesView.stopCellEditors();
      }
   }
