/*
 * Shows the properties of one selected POS node as a mostly read-only form inside a scroll pane:
 * branching type, entry condition or filter, reaction, module or term change, questions,
 * intermediate score and questionnaire mode. The constructor lays out rows 0 to 6 of a grid bag
 * through setup(), reusing one shared GridBagConstraints object. setController must run before
 * setModel, because setModel reads the controller's POSNodeController and detaches and re-attaches
 * it around each programmatic update. setModel then fills every section from a UIPosNodeImpl and
 * its persistent POSNode. The view also renders the cells of its own questions list.
 */
package com.cr.compass.maintenance.poseditor.view;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.POSEditor;
import com.cr.compass.maintenance.poseditor.controller.POSEditorController;
import com.cr.compass.maintenance.poseditor.controller.POSNodeController;
import com.cr.compass.maintenance.poseditor.model.POSEditorModel;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.model.UIPosNodeImpl;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.properties.PropertyLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

public class POSNodeView extends JScrollPane
      implements ListCellRenderer
{
   /**
    * Localized labels are looked up once, at class load, from the maintenance text catalog in the
    * main locale.
    */
   private static final String YES = CP.getMaintenanceText(1002, 16074, LanguageManager.getMainLocale());
   private static final String NO = CP.getMaintenanceText(1002, 16075, LanguageManager.getMainLocale());

   /**
    * The position of these two texts in branchingTypeDescriptors is the branching value. setModel
    * selects index getBranching(), so 0 shows the exclusive text and 1 the parallel text.
    */
   public static final String EXCLUSIVE_BRANCH = CP.getMaintenanceText(1002, 16145, LanguageManager.getMainLocale());
   public static final String PARALLEL_BRANCH = CP.getMaintenanceText(1002, 16146, LanguageManager.getMainLocale());
   /**
    * Name given to the entry condition, reaction and module change panes; setupQuestions gives the
    * questions list the same literal string.
    */
   public static final String EDITING_COMPONENT = "POSNodeEditingComponent";

   private static final String NO_ENTRY_LEVEL = CP.getMaintenanceText(1002, 16141, LanguageManager.getMainLocale());
   private static final String ENTRY_CONDITION_TEXT = CP.getMaintenanceText(1002, 16142, LanguageManager.getMainLocale());
   private static final String EVENT_FILTER_TEXT = CP.getMaintenanceText(1002, 16143, LanguageManager.getMainLocale());
   private static final String BENEFIT_FILTER_TEXT = CP.getMaintenanceText(1002, 16144, LanguageManager.getMainLocale());

   private static final String MODULE_CHANGE = CP.getMaintenanceText(1002, 16150, LanguageManager.getMainLocale());
   private static final String TERM_CHANGE_ADD = CP.getMaintenanceText(1002, 16179, LanguageManager.getMainLocale());
   private static final String TERM_CHANGE_REPLACE = CP.getMaintenanceText(1002, 16178, LanguageManager.getMainLocale());

   private static final String EMPTY_STRING = "";

   private static final String HEADING = CP.getMaintenanceText(1002, 16153, LanguageManager.getMainLocale());

   /**
    * JComboBox.setSelectedIndex throws IllegalArgumentException for an index below -1 or past the
    * end. With two entries, a stored branching value other than -1, 0 or 1 fails in setModel.
    */
   private static final Object[] branchingTypeDescriptors = {EXCLUSIVE_BRANCH, PARALLEL_BRANCH};
   /**
    * Left indent of 10 pixels for every cell; setupQuestionnaireMode adds the Yes button's width
    * to it for the No button.
    */
   private static final Insets INSETS = new Insets(0, 10, 0, 0);

   /**
    * The model is static and holds the selected item, so every POSNodeView's combo box shares one
    * selection.
    */
   private static final DefaultComboBoxModel branchingTypeModel = new DefaultComboBoxModel(branchingTypeDescriptors);

   private POSEditorModel model;
   private POSEditorController controller;

   private GridBagLayout layout = new GridBagLayout();
   /**
    * One constraints object serves every add. Each setup step overwrites gridx, gridy and the
    * weights, but fill and anchor carry over from earlier steps. For example, the HORIZONTAL fill
    * set in setupBranching still applies to the labels of rows 1 to 5, until
    * setupQuestionnaireMode resets it to NONE.
    */
   private GridBagConstraints constraints = new GridBagConstraints();

   private JLabel branchingLabel = new JLabel(CP.getMaintenanceText(1002, 16147, LanguageManager.getMainLocale()));
   private JLabel entryConditionLabel = new JLabel(CP.getMaintenanceText(1002, 16148, LanguageManager.getMainLocale()));
   private JLabel reactionLabel = new JLabel(CP.getMaintenanceText(1002, 16149, LanguageManager.getMainLocale()));
   private JLabel moduleChangeLabel = new JLabel(MODULE_CHANGE);
   private JLabel questionLabel = new JLabel(CP.getMaintenanceText(1002, 16054, LanguageManager.getMainLocale()));
   private JLabel scoreLabel = new JLabel(CP.getMaintenanceText(1002, 16152, LanguageManager.getMainLocale()));
   private JLabel questionnaireMode = new JLabel(CP.getMaintenanceText(1002, 16212, LanguageManager.getMainLocale()));

   private JComboBox branchingComboBox = new JComboBox();

   private JTextArea entryConditionPane = new JTextArea();

   private JTextArea reactionPane = new JTextArea();

   private JTextPane moduleChangePane = new JTextPane();

   private JTextField questionsField = new JTextField();
   private JList questionsList = new JList();

   private JScrollPane questionsListScrollPane = new JScrollPane();
   private JScrollPane entryConditionScrollPane = new JScrollPane(entryConditionPane);
   private JScrollPane reactionScrollPane = new JScrollPane();
   private JScrollPane moduleChangeScrollPane = new JScrollPane(moduleChangePane);

   private JTextField scoreField = new JTextField();
   private JRadioButton questModeYesButton = new JRadioButton(YES);
   private JRadioButton questModeNoButton = new JRadioButton(NO);
   private ButtonGroup questModeButtonGroup = new ButtonGroup();

   /**
    * A zero-thickness line border, so rendered list cells show no visible frame.
    */
   private final static Border border = BorderFactory.createLineBorder(Color.black, 0);

   private JPanel mainPanel = new JPanel();

   /**
    * Fetched once at construction; every lookup and pretty-print in this view goes through this
    * manager.
    */
   private TransactionObjectManager transactionObjectManager = POSEditor.getTransactionObjectManager();
   /**
    * Fixed viewport size for the entry condition and reaction panes: width 100 and height ten
    * lines of the default font. For example, a 12-point font gives 100 x 120.
    */
   private Dimension defaultSize;

   public POSNodeView(POSEditorModel model)
   {
      this.model = model;

      // The panel becomes the scrolled content, so a form taller than the editor area scrolls
      // instead of being clipped.
      setViewportView(mainPanel);

      mainPanel.setLayout(layout);
      constraints.insets = INSETS;

      // Computed before setup(), because setupEntryCondition and setupReaction read it. It uses
      // the pane's default font size, before setupEntryCondition replaces the font.
      defaultSize = new Dimension(100, entryConditionPane.getFont().getSize() * 10);

      setup();
   }

   /**
    * Re-attaches the listeners that deactivateRadioButtons removed, once setModel has finished
    * setting the selection.
    */
   private void activateRadioButtons(POSNodeController controller)
   {
      questModeNoButton.addItemListener(controller);
      questModeYesButton.addItemListener(controller);
   }

   /**
    * A disabled button serves as the column header, giving a bordered title that cannot be
    * clicked.
    */
   private void customizeHeading()
   {
      JButton button = new JButton(HEADING);
      button.setBorder(BorderFactory.createLineBorder(Color.black));
      button.setEnabled(false);
      setColumnHeaderView(button);
   }

   private void deactivateRadioButtons(POSNodeController controller)
   {
      questModeNoButton.removeItemListener(controller);
      questModeYesButton.removeItemListener(controller);
   }

   /**
    * Builds a fresh non-editable text field for each cell, with text "index: attribute type name",
    * for example "2: <name>". Attributes used by a screen are black and the others blue, which
    * matches setQuestionsProperty listing unused possible attributes after the node's own ones.
    * Selection colors then override the foreground.
    */
   public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index,
         boolean isSelected,
         boolean cellHasFocus)
   {
      JTextField renderer = new JTextField();
      renderer.setBorder(border);
      renderer.setEditable(false);
      SourceAttributeDescription sad = (SourceAttributeDescription) value;
      renderer.setText(index + ": " + sad.getCaseAttributeType(transactionObjectManager).getName(LanguageManager.getMainLocale()));

      if (SourceAttributeDescription.isUsedByScreen(sad, transactionObjectManager))
      {
         renderer.setForeground(Color.black);
      }
      else
      {
         renderer.setForeground(Color.blue);
      }

      if (isSelected)
      {
         renderer.setBackground(list.getSelectionBackground());
         renderer.setForeground(list.getSelectionForeground());
      }
      return renderer;
   }

   //----------------------------------------------------------------------------------------------
   // GETTER AND SETTER
   //----------------------------------------------------------------------------------------------

   public javax.swing.JList getQuestionsList()
   {
      return questionsList;
   }

   public SourceAttributeDescription getSelectedQuestion()
   {
      // JList returns null when nothing is selected, so callers get null in that case.
      return (SourceAttributeDescription) questionsList.getSelectedValue();
   }

   /**
    * Stores the controller and registers its POSNodeController as item, focus, document, action
    * and mouse listener on the form's controls. setModel relies on both the stored controller and
    * these registrations, so it must run after this method. Each call adds the listeners again.
    */
   public void setController(POSEditorController controller)
   {
      this.controller = controller;
      POSNodeController posNodeController = controller.getPosNodeController();

      branchingComboBox.addItemListener(posNodeController);
      branchingComboBox.addFocusListener(posNodeController);
      scoreField.getDocument().addDocumentListener(posNodeController);
      scoreField.addActionListener(posNodeController);
      scoreField.addFocusListener(posNodeController);
      entryConditionPane.addMouseListener(posNodeController);
      reactionPane.addMouseListener(posNodeController);
      moduleChangePane.addMouseListener(posNodeController);
      questionsList.addMouseListener(posNodeController);
      questModeNoButton.addItemListener(posNodeController);
      questModeYesButton.addItemListener(posNodeController);
   }

   public void setEntryConditionProperty(POSNode posNode)
   {
      // The view is hidden while the label and text are rewritten, then shown again at the end.
      setVisible(false);

      // The specification type comes from the model's current modification node, not from the
      // posNode argument.
      UIPosNodeImpl uiPosNode = (UIPosNodeImpl) model.getModificationNode();
      switch (uiPosNode.getEntrySpecificationType())
      {
         case 1:
            entryConditionLabel.setText(ENTRY_CONDITION_TEXT);
            break;
         case 2:
            entryConditionLabel.setText(EVENT_FILTER_TEXT);
            break;
         case 3:
            entryConditionLabel.setText(BENEFIT_FILTER_TEXT);
            break;

         // no or unknown entry specification
         default:
            entryConditionLabel.setText(NO_ENTRY_LEVEL);
            break;

      }

      // Cleared first so that a node with no filter and no condition does not keep the previous
      // node's text.
      entryConditionPane.setText(EMPTY_STRING);

      // The three checks run in a fixed order and the last non-null one wins. For example, a node
      // with both an event filter and a condition ends up showing the condition text and label.
      if (posNode.getEventFilter(transactionObjectManager) != null)
      {
         entryConditionLabel.setText(EVENT_FILTER_TEXT);
         entryConditionPane.setText(
               PrettyPrintHelper.prettyPrintMultiLine(posNode.getEventFilter(transactionObjectManager),
                     transactionObjectManager, LanguageManager.getMainLocale()));
      }
      if (posNode.getBenefitFilter(transactionObjectManager) != null)
      {
         entryConditionLabel.setText(BENEFIT_FILTER_TEXT);
         entryConditionPane.setText(
               PrettyPrintHelper.prettyPrintMultiLine(posNode.getBenefitFilter(transactionObjectManager),
                     transactionObjectManager, LanguageManager.getMainLocale()));
      }
      if (posNode.getCondition(transactionObjectManager) != null)
      {
         entryConditionLabel.setText(ENTRY_CONDITION_TEXT);
         entryConditionPane.setText(PrettyPrintHelper.prettyPrintMultiLine(posNode.getCondition(transactionObjectManager),
               transactionObjectManager, LanguageManager.getMainLocale()));
      }
      setVisible(true);
   }

   /**
    * Fills every section for the given node. Listeners are removed around each programmatic
    * change, so that setting the combo box, the score text and the radio selection does not send
    * events to the controller.
    */
   public void setModel(UIPosNodeImpl uiPosNode)
   {
      POSNode persLabeledPos = uiPosNode.getPersistentPOSNode();

      POSNodeController context = controller.getPosNodeController();

      // Detached before setModel and setSelectedIndex, which both fire item events.
      branchingComboBox.removeItemListener(context);
      branchingComboBox.setModel(branchingTypeModel);
      branchingComboBox.setSelectedIndex(persLabeledPos.getBranching());
      branchingComboBox.addItemListener(context);

      scoreField.getDocument().removeDocumentListener(context);
      String scoreString = "";
      if (uiPosNode.getIntermediateScore() != null)
      {
         // The score is formatted with the main locale's number format. For example, 1234.5
         // becomes "1.234,5" in a German locale. A null score leaves the field empty.
         DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(LanguageManager.getMainLocale());
         scoreString = format.format(uiPosNode.getIntermediateScore());
         scoreField.setText(scoreString);
      }
      else
      {
         scoreField.setText(scoreString);
      }
      scoreField.getDocument().addDocumentListener(context);

      setModuleChangeProperty(persLabeledPos);
      setReactionProperty(persLabeledPos);
      setEntryConditionProperty(persLabeledPos);
      setQuestionsProperty(uiPosNode);

      // ****** QUESTION MODE ****

      deactivateRadioButtons(context);

      // the questionnaire mode buttons are only enabled if the grandparent is a module node
      AbstractUINode abstractUINode = (AbstractUINode) uiPosNode.getParent();
      // If the node has no parent, the radio buttons keep the enabled state from the previously
      // shown node.
      if (abstractUINode != null)
      {
         abstractUINode = (AbstractUINode) abstractUINode.getParent();
         // The null check is redundant, because instanceof is already false for null.
         if (abstractUINode != null && abstractUINode instanceof UIPOSModuleNode)
         {
            questModeYesButton.setEnabled(true);
            questModeNoButton.setEnabled(true);
         }
         else
         {
            questModeYesButton.setEnabled(false);
            questModeNoButton.setEnabled(false);
         }
      }

      // The ButtonGroup deselects the other button, so exactly one of the two shows the stored
      // flag.
      if (uiPosNode.isBranchQuestionnaireSupport())
      {
         questModeYesButton.setSelected(true);
      }
      else
      {
         questModeNoButton.setSelected(true);
      }

      activateRadioButtons(context);

   }

   /**
    * A module change is shown as "module: node". A term change of type 1 (add) shows "case object
    * type: id", and type 2 (replace) shows only the id. The term change branches run after the
    * module change branch, so their text and label replace it when both are set.
    */
   public void setModuleChangeProperty(POSNode persLabeledPos)
   {
      POSNode posNode = persLabeledPos.getModuleChange(transactionObjectManager);

      moduleChangePane.setText(EMPTY_STRING);
      if (posNode != null)
      {
         String module = PrettyPrintHelper.prettyPrintSingleLine(posNode.getPOSModule(transactionObjectManager), transactionObjectManager, LanguageManager.getMainLocale());
         String posNodeText = PrettyPrintHelper.prettyPrintSingleLine(posNode, transactionObjectManager, LanguageManager.getMainLocale());
         moduleChangePane.setText(module + ": " + posNodeText);

         moduleChangeLabel.setText(MODULE_CHANGE);
      }

      // term change: add element
      if (persLabeledPos.getTermChangeType() == 1)
      {
         // Only the case object type and the id have "missing" fallbacks; the term change relation
         // itself must be non-null for type 1.
         CaseObjectType caseObjectType = persLabeledPos.getTermChangeRelation(transactionObjectManager).getCaseObjectTypeTo(
               transactionObjectManager);
         ValueDescription id = persLabeledPos.getTermChangeId(transactionObjectManager);

         String val1 = "cot missing";
         String val2 = "id missing";

         if (caseObjectType != null)
         {
            val1 = PrettyPrintHelper.prettyPrintSingleLine(caseObjectType, transactionObjectManager, LanguageManager.getMainLocale());
         }
         else
         {
            val1 = "cot missing";
         }

         if (id != null)
         {
            val2 = PrettyPrintHelper.prettyPrintSingleLine(id, transactionObjectManager, LanguageManager.getMainLocale());
         }
         else
         {
            val2 = "id missing";
         }

         moduleChangePane.setText(val1 + ": " + val2);

         moduleChangeLabel.setText(TERM_CHANGE_ADD);
      }

      // term change: replace element
      if (persLabeledPos.getTermChangeType() == 2)
      {
         ValueDescription id = persLabeledPos.getTermChangeId(transactionObjectManager);

         String val2 = "id missing";

         if (id != null)
         {
            val2 = PrettyPrintHelper.prettyPrintSingleLine(id, transactionObjectManager, LanguageManager.getMainLocale());
         }
         else
         {
            val2 = "id missing";
         }
         moduleChangePane.setText(val2);
         moduleChangeLabel.setText(TERM_CHANGE_REPLACE);
      }

      if (persLabeledPos.getTermChangeType() == 0 && posNode == null)
      {

         moduleChangePane.setText(EMPTY_STRING);
      }

   }

   /**
    * Rebuilds the list model on each call: first the attributes on this node, then the possible
    * screen attributes that are not used by any screen. Replacing the model clears the previous
    * selection.
    */
   private void setQuestionsProperty(UIPosNodeImpl uiPosNode)
   {
      POSNode persLabeledPos = uiPosNode.getPersistentPOSNode();
      DefaultListModel defaultListModel = new DefaultListModel();

      Iterator uiUsedAttributes = uiPosNode.getSourceAttributeDescriptionsOnNode(transactionObjectManager);
      while (uiUsedAttributes.hasNext())
      {
         SourceAttributeDescription sourceAttributeDescription = (SourceAttributeDescription) uiUsedAttributes.next();
         defaultListModel.addElement(sourceAttributeDescription);
      }
      for (SourceAttributeDescription possibleAttribute : persLabeledPos.getPossibleAttributesForScreen(transactionObjectManager))
      {
         if (!SourceAttributeDescription.isUsedByScreen(possibleAttribute, transactionObjectManager))
         {
            defaultListModel.addElement(possibleAttribute);
         }
      }
      questionsList.setModel(defaultListModel);
   }

   private void setReactionProperty(POSNode persLabeledPos)
   {

      // A null result clears the pane rather than leaving the previous node's reaction.
      Result result = persLabeledPos.getResult(transactionObjectManager);
      String resultString = "";
      if (result != null)
      {
         resultString = PrettyPrintHelper.prettyPrintMultiLine(result, transactionObjectManager,
               LanguageManager.getMainLocale());
         reactionPane.setText(resultString);
      }
      else
      {
         reactionPane.setText(EMPTY_STRING);
      }

   }

   /**
    * Writes text straight into the reaction pane, bypassing the node model.
    */
   public void setReactionText(String text)
   {
      reactionPane.setText(text);
   }

   /**
    * The order of adds does not set the rows; gridy does. Branching is row 0, entry condition 1,
    * reaction 2, module change 3, questions 4, score 5 and questionnaire mode 6.
    */
   private void setup()
   {
      setupBranching();
      setupEntryCondition();
      setupReaction();
      setupModuleChange();
      setupQuestions();
      setupScore();
      setupQuestionnaireMode();
      customizeHeading();
   }

   private void setupBranching()
   {
      constraints.gridx = 0;
      constraints.gridy = 0;
      // A weightx of 0.2 for the label and 0.8 for the field splits extra width 1:4 between the
      // two columns.
      constraints.weightx = 0.2;
      constraints.weighty = 0.2;
      constraints.anchor = GridBagConstraints.WEST;
      layout.setConstraints(branchingLabel, constraints);
      mainPanel.add(branchingLabel);

      constraints.gridx = 1;
      constraints.gridy = 0;
      constraints.weightx = 0.8;
      constraints.weighty = 0.2;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      layout.setConstraints(branchingComboBox, constraints);
      // The tab order set by the setup methods runs branching, entry condition, reaction, module
      // change, and then on through the questions and score back to branching.
      branchingComboBox.setNextFocusableComponent(entryConditionPane); // set component for tab-focustraversal
      mainPanel.add(branchingComboBox);
   }

   private void setupEntryCondition()
   {
      // The font name and style come from properties, and the pane's current size is kept.
      Font font = PropertyLoader.getFont("maint.textarea.font.name", "maint.textarea.font.style", entryConditionPane.getFont()
            .getSize());

      int tabSize = 2;
      try
      {
         // A missing key makes parseInt throw NumberFormatException. A warning is logged and the
         // tab size stays at 2.
         tabSize = Integer.parseInt(PropertyLoader.getInstance().getProperty("maint.textarea.tabsize"));
      }
      catch (NumberFormatException e)
      {
         JLog.enterArea(16384);
         JLog.warning(16384,
               "Could not set TAB-size for JTextArea - maybe entry \"maint.textarea.tabsize\" in compass.properties missing");
      }

      entryConditionPane.setEditable(false);
      entryConditionPane.setFont(font);
      entryConditionPane.setTabSize(tabSize);
      entryConditionPane.setName(EDITING_COMPONENT);


      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.weightx = 0.2;
      // Row 1 gets the largest vertical weight, 0.8, so it takes most of the extra height.
      constraints.weighty = 0.8;
      constraints.anchor = GridBagConstraints.WEST;
      layout.setConstraints(entryConditionLabel, constraints);
      mainPanel.add(entryConditionLabel);

      constraints.gridx = 1;
      constraints.gridy = 1;
      constraints.weightx = 0.8;
      constraints.weighty = 0.0;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      layout.setConstraints(entryConditionScrollPane, constraints);

      entryConditionPane.setNextFocusableComponent(reactionPane);
      // Disabling the pane, on top of making it non-editable, makes it display only.
      entryConditionPane.setEnabled(false); // just for view: write-protected
      entryConditionPane.setEditable(false);

      // Fixing all three viewport sizes keeps the pane at defaultSize, so long text scrolls inside
      // it instead of growing the form.
      entryConditionScrollPane.getViewport().setMinimumSize(defaultSize);
      entryConditionScrollPane.getViewport().setMaximumSize(defaultSize);
      entryConditionScrollPane.getViewport().setPreferredSize(defaultSize);
      entryConditionScrollPane.setSize(defaultSize);

      mainPanel.add(entryConditionScrollPane);
   }


   private void setupModuleChange()
   {
      moduleChangePane.setName(EDITING_COMPONENT);

      constraints.gridx = 0;
      constraints.gridy = 3;
      constraints.weightx = 0.2;
      constraints.weighty = 0.2;
      constraints.anchor = GridBagConstraints.WEST;
      layout.setConstraints(moduleChangeLabel, constraints);
      mainPanel.add(moduleChangeLabel);

      constraints.gridx = 1;
      constraints.gridy = 3;
      constraints.weightx = 0.8;
      constraints.weighty = 0.2;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      layout.setConstraints(moduleChangeScrollPane, constraints);

      moduleChangePane.setNextFocusableComponent(questionsField);
      moduleChangePane.setEnabled(false); // just for view: write-protected

      mainPanel.add(moduleChangeScrollPane);
   }

   /**
    * Both radio buttons sit in cell (1, 6). fill NONE keeps them at their preferred size, and the
    * anchor is still WEST from earlier steps.
    */
   private void setupQuestionnaireMode()
   {
      constraints.fill = GridBagConstraints.NONE;
      constraints.gridx = 0;
      constraints.gridy = 6;
      constraints.weightx = 0.0;
      constraints.weighty = 0.2;
      constraints.insets = INSETS;
      layout.setConstraints(questionnaireMode, constraints);
      mainPanel.add(questionnaireMode);

      constraints.gridx = 1;
      constraints.gridy = 6;
      constraints.weightx = 0.0;
      constraints.weighty = 0.2;
      constraints.insets = INSETS;
      layout.setConstraints(questModeYesButton, constraints);
      mainPanel.add(questModeYesButton);

      constraints.gridx = 1;
      constraints.gridy = 6;
      // The left inset pushes No to the right of Yes. For example, a Yes button 50 pixels wide
      // gives an inset of 60.
      constraints.insets = new Insets(0, 10 + questModeYesButton.getPreferredSize().width, 0, 0);
      layout.setConstraints(questModeNoButton, constraints);
      mainPanel.add(questModeNoButton);

      // Grouping makes Yes and No mutually exclusive.
      questModeButtonGroup.add(questModeYesButton);
      questModeButtonGroup.add(questModeNoButton);
   }

   private void setupQuestions()
   {
      questionsList.setName("POSNodeEditingComponent");

      constraints.gridx = 0;
      constraints.gridy = 4;
      constraints.weightx = 0.2;
      constraints.weighty = 0.2;
      constraints.anchor = GridBagConstraints.WEST;
      layout.setConstraints(questionLabel, constraints);
      mainPanel.add(questionLabel);

      constraints.gridx = 1;
      constraints.gridy = 4;
      constraints.weightx = 0.8;
      constraints.weighty = 0.0;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      layout.setConstraints(questionsListScrollPane, constraints);

      questionsListScrollPane.setViewportView(questionsList);
      questionsListScrollPane.setNextFocusableComponent(scoreField);
      questionsListScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      // Single selection, so getSelectedQuestion returns at most one attribute.
      questionsList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // This view renders the cells, showing the index and the black or blue color scheme.
      questionsList.setCellRenderer(this);

      // Five rows stay visible, and the scroll bar is always shown so the layout width does not
      // change as the list grows or shrinks.
      questionsList.setVisibleRowCount(5);
      mainPanel.add(questionsListScrollPane);
   }

   private void setupReaction()
   {
      // Uses the same font and tab-size properties and the same fallback as the entry condition
      // pane.
      Font font = PropertyLoader.getFont("maint.textarea.font.name", "maint.textarea.font.style", reactionPane.getFont()
            .getSize());

      int tabSize = 2;
      try
      {
         tabSize = Integer.parseInt(PropertyLoader.getInstance().getProperty("maint.textarea.tabsize"));
      }
      catch (NumberFormatException e)
      {
         JLog.enterArea(16384);
         JLog.warning(16384,
               "Could not set TAB-size for JTextArea - maybe entry \"maint.textarea.tabsize\" in compass.properties missing");
      }


      reactionPane.setEditable(false);
      reactionPane.setFont(font);
      reactionPane.setTabSize(tabSize);
      reactionPane.setName(EDITING_COMPONENT);

      constraints.gridx = 0;
      constraints.gridy = 2;
      constraints.weightx = 0.2;
      constraints.weighty = 0.2;
      constraints.anchor = GridBagConstraints.WEST;
      layout.setConstraints(reactionLabel, constraints);
      mainPanel.add(reactionLabel);

      constraints.gridx = 1;
      constraints.gridy = 2;
      constraints.weightx = 0.8;
      constraints.weighty = 0.2;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      layout.setConstraints(reactionScrollPane, constraints);
      reactionPane.setNextFocusableComponent(moduleChangePane);

      // write-protected for editing
      reactionPane.setEnabled(false); // just for view

      // Sized to defaultSize like the entry condition viewport, so long reactions scroll. The pane
      // is attached as the view after the sizes are set.
      reactionScrollPane.getViewport().setMinimumSize(defaultSize);
      reactionScrollPane.getViewport().setMaximumSize(defaultSize);
      reactionScrollPane.getViewport().setPreferredSize(defaultSize);
      reactionScrollPane.getViewport().setExtentSize(defaultSize);
      reactionScrollPane.setSize(defaultSize);
      reactionScrollPane.setViewportView(reactionPane);

      mainPanel.add(reactionScrollPane);

   }

   private void setupScore()
   {
      constraints.gridx = 0;
      constraints.gridy = 5;
      constraints.weightx = 0.2;
      constraints.weighty = 0.2;
      constraints.anchor = GridBagConstraints.WEST;
      layout.setConstraints(scoreLabel, constraints);
      mainPanel.add(scoreLabel);

      constraints.gridx = 1;
      constraints.gridy = 5;
      constraints.weightx = 0.8;
      constraints.weighty = 0.2;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      layout.setConstraints(scoreField, constraints);
      scoreField.setNextFocusableComponent(branchingComboBox);

      // A white background keeps the score field visually distinct as the one editable text input
      // on the form.
      scoreField.setBackground(Color.WHITE);
      mainPanel.add(scoreField);
   }

}
