/*
 * Shows the properties of one selected POS module inside a scroll pane. The form holds yes/no
 * radio pairs for main module, ask-once and scoring, a read-only cancel reaction text, the
 * module's questions, and the DB entries related to it. The constructor lays the widgets out on a
 * six-row grid. setController must then run before setModel, because setModel reads the module
 * controller from it. setModel pushes a module's values into the widgets with the radio listeners
 * detached. The class is also the question list's cell renderer, colouring questions that no
 * screen uses.
 */
package com.cr.compass.maintenance.poseditor.view;

import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.poseditor.POSEditor;
import com.cr.compass.maintenance.poseditor.controller.POSEditorController;
import com.cr.compass.maintenance.poseditor.controller.POSModuleController;
import com.cr.compass.maintenance.poseditor.model.POSEditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.maintenance.widgets.JListWithMultilineToolTip;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.properties.PropertyLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

public class POSModuleView extends JScrollPane implements ListCellRenderer {

    /**
     * Public name set on the cancel reaction area and on both lists, so other classes can compare
     * a component's name against it.
     */
    public static final String EDITING_COMPONENT = "POSModuleEditingComponent";

    /**
     * Default 10 pixel left inset for grid cells; each No button replaces it with a wider one.
     */
    private static final Insets INSETS = new Insets(0, 10, 0, 0);
    private static final String HEADING = CP.getMaintenanceText(1002, 16159, LanguageManager.getMainLocale());
    private static final String NO = CP.getMaintenanceText(1002, 16075, LanguageManager.getMainLocale());
    private static final String YES = CP.getMaintenanceText(1002, 16074, LanguageManager.getMainLocale());
    /**
     * Zero-thickness border used to strip the border from the renderer's text field.
     */
    private static final Border border = BorderFactory.createLineBorder(Color.black, 0);

    private POSEditorController controller;
    private GridBagLayout layout = new GridBagLayout();
    /**
     * One constraints object is reused by every setup method and keeps whatever the previous
     * method left (insets, fill, anchor), so each method must set anything it needs to differ.
     */
    private GridBagConstraints constraints = new GridBagConstraints();;
    private JLabel moduleLabel = new JLabel(CP.getMaintenanceText(1002, 16160,
            LanguageManager.getMainLocale()));
    private JLabel cancelReactionLabel = new JLabel(CP.getMaintenanceText(1002, 16161,
            LanguageManager.getMainLocale()));
    private JLabel askOnceQuestionLabel = new JLabel(CP.getMaintenanceText(1002, 16162,
            LanguageManager.getMainLocale()));
    private JLabel scoringModule = new JLabel(CP.getMaintenanceText(1002, 16163, LanguageManager.getMainLocale()));
    private JLabel usedQuestionsLabel = new JLabel(CP.getMaintenanceText(1002, 16069,
            LanguageManager.getMainLocale()));
    private JLabel usedByLabel = new JLabel(CP.getMaintenanceText(1002, 16165, LanguageManager.getMainLocale()));

    /**
     * Each group makes its yes/no pair mutually exclusive, so selecting one button clears the
     * other.
     */
    private ButtonGroup moduleButtonGroup = new ButtonGroup();
    private ButtonGroup askOnceButtonGroup = new ButtonGroup();
    private ButtonGroup scoringButtonGroup = new ButtonGroup();

    private JRadioButton moduleYesButton = new JRadioButton(YES);
    private JRadioButton moduleNoButton = new JRadioButton(NO);
    private JRadioButton askOnceYesButton = new JRadioButton(YES);
    private JRadioButton askOnceNoButton = new JRadioButton(NO);
    private JRadioButton scoringYesButton = new JRadioButton(YES);
    private JRadioButton scoringNoButton = new JRadioButton(NO);

    /**
     * Display only: setupCancelReaction makes it non-editable and disabled, and
     * setupCancelReactionProperty refreshes its text.
     */
    private JTextArea cancelReactionPane = new JTextArea();
    /**
     * Holds the module's questions; this class renders its cells once setController has run.
     */
    private JList usedQuestionsList = new JListWithMultilineToolTip();
    private JList usedByList = new JListWithMultilineToolTip();
    private JScrollPane usedQuestionsScrollPane = new JScrollPane(usedQuestionsList);
    private JScrollPane usedByScrollPane = new JScrollPane(usedByList);
    private JScrollPane cancelReactionScrollPane = new JScrollPane();
    private JPanel mainPanel = new JPanel();
    /**
     * Fetched once in the constructor and used for every relation lookup and name resolution in
     * this view.
     */
    private TransactionObjectManager transactionObjectManager;

    /**
     * Builds only the empty layout; no module data appears until setModel.
     */
    public POSModuleView(POSEditorModel model) {
        this.transactionObjectManager = POSEditor.getTransactionObjectManager();

        // The grid panel is the scroll pane's view, so the whole form scrolls when the space is
        // too small.
        this.setViewportView(this.mainPanel);
        this.mainPanel.setLayout(this.layout);
        this.constraints.insets = INSETS;
        this.constraints.anchor = GridBagConstraints.WEST;
        this.setup();
    }

    /**
     * Reattaches the controller to all six radio buttons once setModel has set their state.
     */
    private void activateRadioButtons(POSModuleController controller) {
        this.moduleNoButton.addItemListener(controller);
        this.moduleYesButton.addItemListener(controller);
        this.askOnceNoButton.addItemListener(controller);
        this.askOnceYesButton.addItemListener(controller);
        this.scoringNoButton.addItemListener(controller);
        this.scoringYesButton.addItemListener(controller);
    }

    private void customizeHeading() {
        // A disabled, black-bordered button becomes the scroll pane's column header, showing the
        // heading while ignoring clicks.
        JButton button = new JButton(HEADING);

        button.setBorder(BorderFactory.createLineBorder(Color.black));
        button.setEnabled(false);
        this.setColumnHeaderView(button);
    }

    private void deactivateRadioButtons(POSModuleController controller) {
        // Detaches the controller so that the setSelected calls in setModel fire no item events
        // into it.
        this.moduleNoButton.removeItemListener(controller);
        this.moduleYesButton.removeItemListener(controller);
        this.askOnceNoButton.removeItemListener(controller);
        this.askOnceYesButton.removeItemListener(controller);
        this.scoringNoButton.removeItemListener(controller);
        this.scoringYesButton.removeItemListener(controller);
    }

    /*
     * Returns a DefaultListModel with all DbEntries from a Module
     */
    private DefaultListModel getAllDBEntries(POSModule node) {
        // Collects the DB entries related to the module and sorts them with the wrapper sort. It
        // then copies them, in that order, into a new list model; an empty relation gives an empty
        // model.
        DefaultListModel defaultModel = new DefaultListModel();
        MaintArrayList dbEntryModel = new MaintArrayList(this.transactionObjectManager.selectRelatedObjects(node,
                PRC.DBENTRY_HAS_POSMODULE, PartnerFrom.singleton()));
        dbEntryModel.sortWithGenericObjectWrapper(this.transactionObjectManager, 4);

        for (int i = 0; i < dbEntryModel.size(); i++) {
            defaultModel.addElement(dbEntryModel.get(i));
        }
        return defaultModel;
    }

    /*
     * Returns a DefaultListModel with the all SADs from a Module
     */
    private DefaultListModel getAllSADs(POSModule node) {
        // Appends every source attribute description of each related source object description,
        // keeping the order both iterators return; nothing is sorted here.
        DefaultListModel defaultModel = new DefaultListModel();

        // loop over SOD and all SADs of each SOD
        for (Iterator sodIterator = this.transactionObjectManager.selectRelatedObjects(node, PRC.SRCTY_HAS_SRCOBJDESCR,
                PartnerTo.singleton()); sodIterator.hasNext();) {
            SourceObjectDescription sod = (SourceObjectDescription) sodIterator.next();

            for (Iterator sadIterator = sod.getSourceAttributeDescriptions(this.transactionObjectManager); sadIterator.hasNext();) {
                defaultModel.addElement(sadIterator.next());
            }
        }
        return defaultModel;
    }

    /**
     * Indicates to the user, if a question is already used within a screen or not by changing the font colour of the question in the list.
     * Questions which are not used by a screen are blue marked.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // A new borderless, read-only text field is built for every cell.
        JTextField textField = new JTextField();

        textField.setBorder(POSModuleView.border);
        textField.setEditable(false);
        // value must be a SourceAttributeDescription; this renderer is only installed on the
        // question list.
        SourceAttributeDescription sourceAttributeDescription = (SourceAttributeDescription) value;

        // the index may have two digits e.g.: "02"
        String result = null;

        // Single-digit indexes are zero-padded: index 3 gives "03: " and index 12 gives "12: ".
        // Since index is the zero-based list position, the first row reads "00: ".
        if (index < 10) {
            result = "0" + Integer.toString(index);
        } else {
            result = Integer.toString(index);
        }

        // The label text is the name, in the main locale, of the question's case attribute type.
        textField.setText(result + ": " + sourceAttributeDescription.getCaseAttributeType(this.transactionObjectManager)
                .getName(LanguageManager.getMainLocale()));

        if (isUsedByScreen(sourceAttributeDescription)) {
            // black
            textField.setForeground(Color.black);
        } else {
            // is not used anywhere
            textField.setForeground(Color.blue);
        }

        // only if something is really selected
        if (isSelected) {
            // Selection colours are applied last, so they override the blue or black chosen above.
            textField.setBackground(list.getSelectionBackground());
            textField.setForeground(list.getSelectionForeground());
        }
        return textField;
    }

    /**
     * Returns the selected DB entry within the DB entry list or <code>null</code> if nothing is selected.
     *
     * @return selected DB entry
     */
    public DBEntry getSelectedDBEntry() {
        // The cast relies on the used-by list holding only the DB entries put there by
        // getAllDBEntries.
        return (DBEntry) this.usedByList.getSelectedValue();
    }

    public SourceAttributeDescription getSelectedQuestion() {
        // Returns null when no question is selected.
        return (SourceAttributeDescription) this.usedQuestionsList.getSelectedValue();
    }

    public JList getUsedQuestionsList() {
        return this.usedQuestionsList;
    }

    /**
     * Checks if a question is used for a screen.
     *
     * @param sad
     *            question
     * @return <code>true</code> if a question is used by a screen otherwise <code>false</code>
     */
    private boolean isUsedByScreen(SourceAttributeDescription sad) {
        // is used by a screen
        if (this.transactionObjectManager.selectRelatedObject(sad, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR, PartnerFrom.singleton()) != null) {
            // One related UI question description is enough to count the question as used; the
            // related object itself is not inspected.
            return true;
        }
        return false;
    }

    /**
     * Wires the module controller as mouse listener on the cancel reaction area and both lists,
     * and as item listener on all six radio buttons. It also installs this view as the question
     * list's renderer. Must run before setModel.
     */
    public void setController(POSEditorController controller) {
        this.controller = controller;

        POSModuleController posModuleController = controller.getPosModuleController();

        this.cancelReactionPane.addMouseListener(posModuleController);
        this.usedQuestionsList.addMouseListener(posModuleController);
        this.moduleNoButton.addItemListener(posModuleController);
        this.moduleYesButton.addItemListener(posModuleController);
        this.askOnceNoButton.addItemListener(posModuleController);
        this.askOnceYesButton.addItemListener(posModuleController);
        this.scoringNoButton.addItemListener(posModuleController);
        this.scoringYesButton.addItemListener(posModuleController);

        this.usedByList.addMouseListener(posModuleController);

        this.usedQuestionsList.setCellRenderer(this);
    }

    public void setModel(POSModule module) {
        // Needs a prior setController, because the controller field is dereferenced at once.
        POSModuleController posModuleController = this.controller.getPosModuleController();

        this.deactivateRadioButtons(posModuleController);

        // Main-module status is looked up through the transaction manager, while ask-once and
        // scoring are read directly from the module.
        if (module.isMainModule(this.transactionObjectManager)) {
            this.moduleYesButton.setSelected(true);
        } else {
            this.moduleNoButton.setSelected(true);
        }

        if (module.isAskOnce()) {
            this.askOnceYesButton.setSelected(true);
        } else {
            this.askOnceNoButton.setSelected(true);
        }

        if (module.isScoring()) {
            this.scoringYesButton.setSelected(true);
        } else {
            this.scoringNoButton.setSelected(true);
        }

        // Listeners are reattached only after all three pairs are set, so none of these selections
        // reaches the controller.
        this.activateRadioButtons(posModuleController);
        this.setupCancelReactionProperty(module);
        // Both list models are replaced, so no entry of the previously shown module remains.
        this.usedByList.setModel(this.getAllDBEntries(module));
        // Visible row counts of 12 for DB entries and 5 for questions set the preferred viewport
        // heights of the two lists.
        this.usedByList.setVisibleRowCount(12);
        this.usedQuestionsList.setModel(this.getAllSADs(module));
        this.usedQuestionsList.setVisibleRowCount(5);
    }

    /*
     * Sets up and lays out the GUI.
     */
    private void setup() {
        // Each method's gridy fixes the rows: 0 module, 1 cancel reaction, 2 ask once, 3 scoring,
        // 4 questions, 5 used by. Call order still matters, because the shared constraints carry
        // fill and insets from one method into the next.
        this.setupModule();
        this.setupAskOnceQuestion();
        this.setupScoringModule();
        this.setupCancelReaction();
        this.setupUsedQuestions();
        this.setupUsedBy();
        this.customizeHeading();
    }

    private void setupAskOnceQuestion() {
        this.constraints.gridx = 0;
        this.constraints.gridy = 2;
        this.constraints.weightx = 0.0;
        // Every plain row gets weighty 0.2, while the two list rows get 0.4 further down.
        this.constraints.weighty = 0.2;
        this.constraints.insets = INSETS;
        this.layout.setConstraints(this.askOnceQuestionLabel, this.constraints);
        this.mainPanel.add(this.askOnceQuestionLabel);
        this.constraints.gridx = 1;
        this.constraints.gridy = 2;
        this.constraints.weightx = 0.0;
        this.constraints.weighty = 0.2;
        this.constraints.insets = INSETS;
        this.layout.setConstraints(this.askOnceYesButton, this.constraints);
        this.mainPanel.add(this.askOnceYesButton);
        this.constraints.gridx = 1;
        this.constraints.gridy = 2;

        // position no button after the yes button
        this.constraints.insets = new Insets(0, this.askOnceYesButton.getPreferredSize().width + 10, 0, 0);
        this.layout.setConstraints(this.askOnceNoButton, this.constraints);
        this.mainPanel.add(this.askOnceNoButton);
        this.askOnceButtonGroup.add(this.askOnceYesButton);
        this.askOnceButtonGroup.add(this.askOnceNoButton);
    }

    private void setupCancelReaction() {
        // Font name and style come from properties, but the size stays that of the text area's
        // current font.
        Font font = PropertyLoader.getFont("maint.textarea.font.name", "maint.textarea.font.style", this.cancelReactionPane.getFont()
                .getSize());
        // Default tab size, kept when the property value does not parse.
        int tabSize = 2;

        try {
            // Integer.parseInt throws NumberFormatException for null as well as non-numeric text,
            // so a bad value only logs a warning and keeps 2.
            tabSize = Integer.parseInt(PropertyLoader.getInstance().getProperty("maint.textarea.tabsize"));
        } catch (NumberFormatException nfe) {
            JLog.enterArea(16384);
            JLog.warning(16384,
                    "Could not set TAB-size for JTextArea - maybe entry \"maint.textarea.tabsize\" in compass.properties missing");
        }
        this.cancelReactionPane.setEditable(false);
        this.cancelReactionPane.setFont(font);
        this.cancelReactionPane.setTabSize(tabSize);
        this.cancelReactionPane.setName(EDITING_COMPONENT);

        this.constraints.gridx = 0;
        this.constraints.gridy = 1;
        this.constraints.weightx = 0.2;
        this.constraints.weighty = 0.2;
        this.constraints.insets = INSETS;
        this.layout.setConstraints(this.cancelReactionLabel, this.constraints);
        this.mainPanel.add(this.cancelReactionLabel);
        this.constraints.gridx = 1;
        this.constraints.gridy = 1;
        this.constraints.weightx = 1;
        this.constraints.weighty = 0.2;
        // With fill NONE, the scroll pane keeps its preferred size instead of stretching into its
        // cell.
        this.constraints.fill = GridBagConstraints.NONE;

        this.cancelReactionScrollPane.setViewportView(this.cancelReactionPane);
        this.layout.setConstraints(this.cancelReactionScrollPane, this.constraints);

        // disable the text area, not the scroll pane
        this.cancelReactionPane.setEnabled(false);

        this.mainPanel.add(this.cancelReactionScrollPane);
    }

    /**
     * Shows the module's cancel result pretty-printed on one line in the main locale, or a single
     * blank when the module has none.
     */
    public void setupCancelReactionProperty(POSModule node) {
        Result result;
        String cancelReaction;
        result = node.getCancelResult(this.transactionObjectManager);

        // reset the text
        this.cancelReactionPane.setText(" ");

        // Because of the reset above, a module without a cancel result does not keep the previous
        // module's text.
        if (result != null) {
            cancelReaction = PrettyPrintHelper.prettyPrintSingleLine(result, this.transactionObjectManager, LanguageManager.getMainLocale());
            this.cancelReactionPane.setText(cancelReaction);
        }
    }

    private void setupModule() {
        this.constraints.gridx = 0;
        this.constraints.gridy = 0;
        this.constraints.weightx = 0.0;
        this.constraints.weighty = 0.2;
        this.constraints.insets = INSETS;
        this.layout.setConstraints(this.moduleLabel, this.constraints);
        this.mainPanel.add(this.moduleLabel);
        this.constraints.gridx = 1;
        this.constraints.gridy = 0;
        this.constraints.weightx = 0.0;
        this.constraints.weighty = 0.2;
        this.constraints.insets = INSETS;
        this.layout.setConstraints(this.moduleYesButton, this.constraints);
        this.mainPanel.add(this.moduleYesButton);
        this.constraints.gridx = 1;
        this.constraints.gridy = 0;

        // position no button after the yes button
        this.constraints.insets = new Insets(0, this.moduleYesButton.getPreferredSize().width + 10, 0, 0);
        this.layout.setConstraints(this.moduleNoButton, this.constraints);
        this.mainPanel.add(this.moduleNoButton);
        this.moduleButtonGroup.add(this.moduleYesButton);
        this.moduleButtonGroup.add(this.moduleNoButton);
    }

    private void setupScoringModule() {
        this.constraints.gridx = 0;
        this.constraints.gridy = 3;
        this.constraints.weightx = 0.0;
        this.constraints.weighty = 0.2;
        this.constraints.insets = INSETS;
        this.layout.setConstraints(this.scoringModule, this.constraints);
        this.mainPanel.add(this.scoringModule);
        this.constraints.gridx = 1;
        this.constraints.gridy = 3;
        this.constraints.weightx = 0.0;
        this.constraints.weighty = 0.2;
        this.constraints.insets = INSETS;
        this.layout.setConstraints(this.scoringYesButton, this.constraints);
        this.mainPanel.add(this.scoringYesButton);
        this.constraints.gridx = 1;
        this.constraints.gridy = 3;

        // position no button after the yes button
        this.constraints.insets = new Insets(0, this.scoringYesButton.getPreferredSize().width + 10, 0, 0);
        this.layout.setConstraints(this.scoringNoButton, this.constraints);
        this.mainPanel.add(this.scoringNoButton);
        this.scoringButtonGroup.add(this.scoringYesButton);
        this.scoringButtonGroup.add(this.scoringNoButton);
    }

    private void setupUsedBy() {
        this.constraints.gridx = 0;
        this.constraints.gridy = 5;
        // insets are not set here, so the label keeps the INSETS that setupUsedQuestions left;
        // moving this call would change its indent.
        this.constraints.weightx = 0;
        this.constraints.weighty = 0.2;
        this.layout.setConstraints(this.usedByLabel, this.constraints);
        this.mainPanel.add(this.usedByLabel);
        this.constraints.gridx = 1;
        this.constraints.gridy = 5;
        this.constraints.weightx = 1;
        this.constraints.weighty = 0.4;
        // Anchor is set to WEST again so the list hugs the left of its cell.
        this.constraints.anchor = GridBagConstraints.WEST;
        this.constraints.fill = GridBagConstraints.NONE;
        this.layout.setConstraints(this.usedByScrollPane, this.constraints);
        // Named like the other editing components so they can be told apart by name.
        this.usedByList.setName(EDITING_COMPONENT);
        this.mainPanel.add(this.usedByScrollPane);
    }

    private void setupUsedQuestions() {
        this.constraints.gridx = 0;
        this.constraints.gridy = 4;
        // Column 0's weight is the largest in it (0.2) and column 1's is 1. Column 1 therefore
        // receives 1/1.2, about 83 percent, of any surplus width.
        this.constraints.weightx = 0.2;
        this.constraints.weighty = 0.2;
        this.constraints.insets = INSETS;
        this.layout.setConstraints(this.usedQuestionsLabel, this.constraints);
        this.mainPanel.add(this.usedQuestionsLabel);

        this.constraints.gridx = 1;
        this.constraints.gridy = 4;
        this.constraints.weightx = 1;
        // Rows 0 to 3 weigh 0.2 each and rows 4 and 5 weigh 0.4, for a total of 1.6. Each list row
        // therefore takes a quarter of any surplus height.
        this.constraints.weighty = 0.4;
        this.constraints.fill = GridBagConstraints.NONE;
        this.layout.setConstraints(this.usedQuestionsScrollPane, this.constraints);
        this.mainPanel.add(this.usedQuestionsScrollPane);
        this.usedQuestionsList.setName(EDITING_COMPONENT);
    }
}
