/*
 * Runs an editable table in which each row is a compensation rule and each further column is a
 * benefit type, with every cell holding a BenefitCompensation that points to a result. init takes
 * the view and risk type, and doIt builds the table model, renderers and listeners on top of them.
 * A mouse click records selectedRow and selectedCol, and every popup action afterwards works on
 * that cell. Cell edits go through prepare4Update, which splits shared BenefitCompensation objects
 * so only the clicked cell changes, and then through setModified, which stamps the row's rule and
 * registers this controller with the parent. On save, rules reported as matching are merged into
 * the one with the lowest id, and their event assessments are relinked.
 */
package com.cr.compass.maintenance.gui.controller;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.BenefitCompensation;
import com.cr.compass.knowledge.assessment.CompensationRule;
import com.cr.compass.knowledge.assessment.IDuplicateCompensationRuleCallback;
import com.cr.compass.knowledge.assessment.PersistentResult;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.model.CompensationDataColumnModel;
import com.cr.compass.maintenance.gui.model.CompensationRowHeaderColumnModel;
import com.cr.compass.maintenance.gui.model.CompensationTableModel;
import com.cr.compass.maintenance.gui.pos.dialog.controller.LanguageDialogController;
import com.cr.compass.maintenance.gui.process.RiskProc;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.components.CompensationRuleTree;
import com.cr.compass.maintenance.gui.tree.util.CompensationRuleContainer;
import com.cr.compass.maintenance.gui.tree.util.RiskPatternName;
import com.cr.compass.maintenance.gui.util.BenefitCompEditorDialog;
import com.cr.compass.maintenance.gui.util.IDDialog;
import com.cr.compass.maintenance.gui.view.CompensationEditVw;
import com.cr.compass.maintenance.gui.view.renderer.PersistentObjectCellRenderer;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.IIterableIterator;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;

public class CompensationEditCtrl extends AbstractRiskEditCtrl implements HasIDDialog,
    IDuplicateCompensationRuleCallback {
  /**
   * Built from this instance's hash code and returned by getName, so it only tells controllers
   * apart as far as their hash codes differ.
   */
  public final String ID = "CompensationEditCtrl" + new Integer(hashCode());
  protected CompensationEditVw view; // View

  /**
   * Filled by configurePopUp. actionPerformed pairs the i-th item of view.getLastReactions() with
   * reactionsArray[i], so both must come from the same popup configuration.
   */
  private PersistentResult[] reactionsArray = null;
  protected CompensationTableModel tableModel;
  protected CompensationRowHeaderColumnModel rowHeaderColumnModel;
  protected CompensationDataColumnModel dataColumnModel;
  protected boolean initialized = false;
  /**
   * Column 0 holds the CompensationRule and columns 1 and up hold BenefitCompensations, so benefit
   * type index is selectedCol - 1; set by mouseClicked.
   */
  private int selectedCol = -1; // is -1 when nothing is selected
  /**
   * Set by mouseClicked from the click point; every edit action reads the rule and cell of this
   * row.
   */
  private int selectedRow = -1; // is -1 when nothing is selected
  private CompensationRuleTree compensationRuleTree;

  //////////////////////// Public //////////////////////////////////

  public CompensationEditCtrl(AbstractRiskCtrl parentCtrl, Persistent object, TransactionObjectManager tom) {
    super(parentCtrl, object, tom);
  }

  ///////////////////////////// Methods implementing ActionListener /////////////////////////////////
  public void actionPerformed(ActionEvent event) {
    // Sources are matched against the fixed menu items first; any other source is taken to be one
    // of the result items built in configurePopUp.
    if (event.getSource().equals(view.getNewRuleItem())) {
      onAddCompensationRule();
    }
    else if (event.getSource().equals(view.getEditResultItem())) {
      onEditBenefitCompensation();
    }
    else if (event.getSource().equals(view.getRenameRuleItem())) {
      onRenameCompensationRule();
    }
    else if (event.getSource().equals(view.getPasteResultItem())) {
      onPasteBenefitCompensation();
    }
    else if (event.getSource().equals(view.getCopyRuleItem())) {
      onCopyCompensationRule();
    }
    else {
      JMenuItem[] lastReactions = view.getLastReactions();
      int length = lastReactions.length;
      // Walks the result items built by the last popup and pastes the result stored at the same
      // index.
      for (int i1 = 0; i1 < length; i1++) {
        JMenuItem reaction = lastReactions[i1];
        if (event.getSource().equals(reaction)) {
          onPasteThisResult(reactionsArray[i1]);
        }
      }
    }
  }

  /**
   * Sorts the rules, then passes them with this controller as the duplicate callback, so notify
   * can put the matching rules before the user. Each returned group is merged down to one rule by
   * doDeleteCompensationRules.
   */
  private void checkMatchingRows() {
    List matchingRows = null;
    ArrayList<CompensationRule> compensationRules = getSortedCompensationRules();
    Iterator it = CompensationRule.checkMatchingRows(compensationRules, this, tom).iterator();
    while (it.hasNext()) {
      matchingRows = (List) it.next();
      doDeleteCompensationRules(matchingRows);
    }
  }

  /**
   * Opens a modal name dialog with text 5039 as title. onIDDOK treats any title other than text
   * 15041 as a copy of the rule in the selected row.
   */
  private void onCopyCompensationRule() {
    try {
      IDDialog iDDialog = new IDDialog(session.getMainFrame(),
                                       CP.getText(5039),
                                       true,
                                       this);
      //position the focus properly
      iDDialog.getNameEd().requestFocus();
      iDDialog.setVisible(true);
    }
    catch (Exception exc) {
      JOptionPane.showConfirmDialog(session.getMainFrame(), exc.getLocalizedMessage(), CP.getText(15028),
                                    JOptionPane.OK_CANCEL_OPTION);
    }
  }

  private void onPasteThisResult(PersistentResult pres) {
    // prepare4Update first gives the selected cell a BenefitCompensation of its own, so moving its
    // result link to pres does not change other cells or rules that shared the old object.
    BenefitCompensation benCmp = prepare4Update();
    tom.updatePersistentToOneRelation(benCmp, PRC.BENCOMP_HAS_RES, pres);
    tableModel.setValueAt(benCmp, selectedRow, selectedCol);
    setModified(true);
  }

  /**
   * Makes the selected cell's BenefitCompensation cover the whole row: every other
   * BenefitCompensation of the row's rule hands its benefit types to it and is then deleted.
   */
  private void onPasteBenefitCompensation() {
    BenefitCompensation bencomp;
    BenefitType bt;
    BenefitCompensation cutCopy = (BenefitCompensation) tableModel.getValueAt(selectedRow, selectedCol);

    Iterator bencompIt = ( (CompensationRule) tableModel.getValueAt(selectedRow, 0)).getBenefitCompensations(tom);

    try {
      while (bencompIt.hasNext()) {
        bencomp = (BenefitCompensation) bencompIt.next();
        // Identity comparison, so the selected object itself is kept and only its siblings are
        // merged in and removed.
        if (bencomp != cutCopy) {
          Iterator btIt = bencomp.getBenefitType(tom);
          while (btIt.hasNext()) {
            bt = (BenefitType) btIt.next();
            tom.createPersistentRelation(cutCopy, PRC.BENCOMP_HAS_BENTY, bt);
          }
          //delete the old BenefitCompensation
          tom.deletePersistentObjectAndItsRelations(bencomp);
        }
      }
      // With 4 columns numCols is 3, so the loop writes columns 1 to 3, which are all the benefit
      // type columns.
      int numCols = tableModel.getColumnCount() - 1; // we do not want the column with the rules.
      tableModel.setValueAt(cutCopy, selectedRow, 0);
      for (int i = 1; i <= numCols; i++) {
        tableModel.setValueAt(cutCopy, selectedRow, i);
      }
      setModified(true);
    }
    catch (PersistentObjectIsLockedException e) {
      // A locked object is only logged, and setModified is not reached.
      JLog.enterArea(16384);
      JLog.error(16384, "BenefitCompensation: Object Is locked");
    }
  }

  /**
   * Builds one line per rule from its table renderer string, then returns the user's answer from
   * the confirmation prompt wrapped in texts 15090 to 15092.
   */
  public boolean notify(List<CompensationRule> rules) {
    String listOfRules = "";
    Iterator it = rules.iterator();
    CompensationRule rule;
    while (it.hasNext()) {
      rule = (CompensationRule) it.next();
      listOfRules += rule.getTableRendererString(tom) + "\n";
    }
    Session session = Session.instance();
    return POHelper.promptForConfirmation(session.getMainFrame(),
                                          CP.getText(15090) + "\n\n" + listOfRules +
                                          "\n\n" + CP.getText(15091),
                                          "\n" + CP.getText(15092));
  }

  /**
   * Enables menu items by column: a click on column 0, the rule column, allows only rename, while
   * other columns allow edit, the result submenu and, with more than two columns, paste. It relies
   * on selectedRow and selectedCol being set by mouseClicked just before.
   */
  protected void configurePopUp(MouseEvent evt) {
    JTable table = view.getRowData();
    int col = table.columnAtPoint(evt.getPoint());
    // True when the click is on column 0, the rule column.
    boolean isNotRevision = (col == 0);
    view.getRenameRuleItem().setEnabled(isNotRevision);
    view.getEditResultItem().setEnabled(!isNotRevision);

    // More than two columns means at least two benefit type columns, so there is another cell to
    // merge with.
    if (tableModel.getColumnCount() > 2 && !isNotRevision) {
      view.getPasteResultItem().setEnabled(true);
    }
    else {
      view.getPasteResultItem().setEnabled(false);
    }
    view.getSubMenu().setEnabled(!isNotRevision);

    CompensationRule compensationRule = (CompensationRule) tableModel.getValueAt(selectedRow, 0);
    if (!isNotRevision) {
      BenefitCompensation cutCopy = (BenefitCompensation) tableModel.getValueAt(selectedRow, selectedCol);
      PersistentResult cutCopyRes = cutCopy.getResult(tom);
      IIterableIterator it = compensationRule.getBenefitCompensations(tom);
      // Capacity is fixed at 999 entries, and the same bound applies to the menu item array below.
      reactionsArray = new PersistentResult[999]; //This 999 leaves room so we have any more Conditions (999 should be max)
      //find the PersistentResult in this selected row and place it in the reactionsArray
      int counter = 0;
      // First pass collects the results of the row's other cells as they are, without checking for
      // repeats. Example: if the selected cell has r1 and the others have r2 and r2, the array
      // becomes [r2, r2].
      while (it.hasNext()) {
        BenefitCompensation bc;
        bc = (BenefitCompensation) it.next();
        if (bc != cutCopy) {
          //place PersoObjPResult in array
          PersistentResult bcRes = bc.getResult(tom);
          reactionsArray[counter] = bcRes;
          counter++;
        }
      }
      //find the PersistentResult in this selected col
      int rowCount = table.getRowCount();

      BenefitCompensation bc;
      // Second pass walks the selected column and skips the selected cell, any result that is the
      // same object as the selected cell's, and any result already collected.
      for (int i = 0; i < rowCount; i++) {
        bc = (BenefitCompensation) tableModel.getValueAt(i, selectedCol);
        if (bc != cutCopy) {
          //place PersoObjPResult in array
          PersistentResult tmp = bc.getResult(tom);
          boolean savethis = true;
          if (cutCopyRes == tmp) {
            savethis = false;
          }
          else {
            //loop through the array and compare the PersistentResult with the
            //values of the array if it is any one of them then do not save
            PersistentResult arrayResult;
            for (int j = 0; j < counter; j++) {
              arrayResult = reactionsArray[j];
              if (tmp == arrayResult) {
                savethis = false;
                break;
              }
            }
          }
          if (savethis) {
            reactionsArray[counter] = tmp;
            counter++;
          }
        }
      }
      JMenuItem[] reactions = new JMenuItem[999];//This 999 leaves room so we have any more Conditions (999 should be max)
      JMenuItem mi;
      for (int i = 0; i < counter; i++) {
        // The menu label is cut to 120 characters. The full text is shown as a tooltip only when
        // it differs from the label, ignoring case.
        String shortText = PrettyPrintHelper.prettyPrintSingleLineLengthParametrised(reactionsArray[i], tom,
            LanguageManager.getMainLocale(), 120);
        String longText = PrettyPrintHelper.prettyPrintSingleLine(reactionsArray[i], tom,
            LanguageManager.getMainLocale());
        mi = new JMenuItem(shortText);
        if (!longText.equalsIgnoreCase(shortText)) {
          mi.setToolTipText(longText);
        }
        // Registering this as listener is what lets actionPerformed fall through to these items.
        mi.addActionListener(this);
        reactions[i] = mi;
      }
      view.updateSubMenu(reactions);
    }
    if (Session.isDEBUG()) {
      System.out.println("selected col:" + col);
    }
  }

  ///////////////////////////// Methods overridden from AbstractRiskEditCtrl //////////////////////////
  protected RiskType determineRiskType() {
    return parentCtrl.getRiskType();
  }

  private void doDeleteCompensationRules(List<CompensationRule> compensationRules) {
    // Errors are shown in a dialog instead of propagating, so checkMatchingRows goes on with the
    // next group.
    try {
      doDeleteCompensationRulesInEDT(compensationRules);
    }
    catch (Exception exc) {
      JOptionPane.showConfirmDialog(session.getMainFrame(), exc.getLocalizedMessage(), CP.getText(15028),
                                    JOptionPane.OK_CANCEL_OPTION);
    }
  }

  private void doDeleteCompensationRulesInEDT(List<CompensationRule> compensationRules) throws
      PersistentObjectIsLockedException {
    CompensationRule compensationRule;
    //find the rule with the lowest id; it is the one that is kept
    int id = Integer.MAX_VALUE;
    CompensationRule ruleToKeep = null;
    for (CompensationRule compensationRule1 : compensationRules) {
      compensationRule = compensationRule1;
      int intId = compensationRule.getIdInt();
      if (intId < id) {
        id = intId;
        ruleToKeep = compensationRule;
      }
    }

    //now move cond and resp up and delete the rules
    for (CompensationRule compensationRule2 : compensationRules) {
      compensationRule = compensationRule2;
      // The order matters: the rule leaves the table, then its assessments are relinked while it
      // still exists, and only then is it deleted.
      if (compensationRule != ruleToKeep) {
        //delete compensationRule from view
        tableModel.removeCompensationRule(compensationRule);
        //rewire the event assessment with the event assessments of the kept rule
        relinkEventAssessments(compensationRule, ruleToKeep);
        //delete the rule from db
        compensationRule.delete(tom);
      }
    }
  }

  /**
   * The kept rule must have exactly one atomic event assessment. Links arriving at each of the
   * removed rule's assessments through the four relations are moved onto it. Zero or several
   * assessments are logged and raise IllegalStateException, which doDeleteCompensationRules
   * reports.
   */
  private void relinkEventAssessments(CompensationRule compensationRule, CompensationRule ruleToKeep) {
    RiskType riskType = tableModel.getRiskType();
    EventType eventType = tableModel.getEventType();
    List aeas1;
    AtomicEventAssessment eventAssessment1 = null;
    List aeas = RiskPatternName.getAllAtomicEventAssessmentForCompensationRule(ruleToKeep, riskType, eventType,
        tableModel.getObjectManager());
    if (aeas.size() == 1) {
      eventAssessment1 = (AtomicEventAssessment) aeas.get(0);
      aeas1 = RiskPatternName.getAllAtomicEventAssessmentForCompensationRule(compensationRule, riskType, eventType,
          tableModel.getObjectManager());
      Iterator iter = aeas1.iterator();
      AtomicEventAssessment eventAssessment2;
      while (iter.hasNext()) {
        eventAssessment2 = (AtomicEventAssessment) iter.next();
        tom.moveAllBackwardLinks(eventAssessment2, eventAssessment1, PRC.STDASSESSRULE_HAS_EVENTASSESS);
        tom.moveAllBackwardLinks(eventAssessment2, eventAssessment1, PRC.CONDEVENTASSESS_HAS_TRUEPART);
        tom.moveAllBackwardLinks(eventAssessment2, eventAssessment1, PRC.CONDEVENTASSESS_HAS_FALSEPART);
        tom.moveAllBackwardLinks(eventAssessment2, eventAssessment1, PRC.CONDEVENTASSESS_HAS_UNKNOWNPART);
      }
    }
    else if (aeas.size() > 1) {
      JLog.enterArea(16384);
      JLog.error(16384,
                 "Warning: more than one eventassessment for: " + ruleToKeep.toInternalString(false));
      throw new IllegalStateException("Warning: more than one eventassessment for: " +
                                      ruleToKeep.toInternalString(true));
    }
    else {
      JLog.enterArea(16384);
      JLog.error(16384, "No eventassessment found: " + ruleToKeep.toInternalString(true));
      System.out.println();
      throw new IllegalStateException("No eventassessment found: " + ruleToKeep.toInternalString(true));
    }

  }

  public void doIt() {
    view.setUpTable();
    // The table model is built from the EventType being edited and the risk type set in init, so
    // init must have run first.
    tableModel = new
                 CompensationTableModel(tom, riskType, (EventType) this.object);
    dataColumnModel = new CompensationDataColumnModel();
    view.getRowData().setModel(tableModel);
    view.getRowData().setColumnModel(dataColumnModel);
    // Columns must exist before column 0 can be sized below.
    view.getRowData().createDefaultColumnsFromModel();
    dataColumnModel.getColumn(0).setMaxWidth(400);
    dataColumnModel.getColumn(0).setPreferredWidth(200);
    view.getRowData().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    view.getRowData().setColumnSelectionAllowed(false);
    view.getRowData().setRowSelectionAllowed(true);
    // The same cell renderer class also serves as the editor for both cell types.
    view.getRowData().setDefaultRenderer(CompensationRule.class,
                                         new PersistentObjectCellRenderer(view.getRowData(), this));
    view.getRowData().setDefaultRenderer(BenefitCompensation.class,
                                         new PersistentObjectCellRenderer(view.getRowData(), this));
    view.getRowData().setDefaultEditor(CompensationRule.class,
                                       new PersistentObjectCellRenderer(view.getRowData(), this));
    view.getRowData().setDefaultEditor(BenefitCompensation.class,
                                       new PersistentObjectCellRenderer(view.getRowData(), this));
    view.getRowData().addMouseListener(this);
    // assignment of listeners
    view.getNewRuleItem().addActionListener(this);
    view.getCopyRuleItem().addActionListener(this);
    view.getPasteResultItem().addActionListener(this);
    view.getEditResultItem().addActionListener(this);
    view.getRenameRuleItem().addActionListener(this);

    // Selects the first row only when there is one, since an empty table would reject the
    // interval.
    if (view.getRowData().getRowCount() > 0) {
      view.getRowData().setRowSelectionInterval(0, 0);
    }
    view.revalidate();
    this.initialized = true;
  }

  public void editingStopped() {
    view.getRowData().editingStopped(new ChangeEvent(this));
  }

  public void editingStopped(Result result) {
    // Same sequence as onPasteThisResult, but with the result chosen in the editor dialog.
    BenefitCompensation benCmp = prepare4Update();
    tom.updatePersistentToOneRelation(benCmp, PRC.BENCOMP_HAS_RES, result);
    tableModel.setValueAt(benCmp, selectedRow, selectedCol);
  }

  public CompensationDataColumnModel getDataColumnModel() {
    return dataColumnModel;
  }

  public String getName() {
    return this.ID;
  }

  private Result getResultForUpdate() {
    // Reads the result linked to the selected cell, which seeds the editor dialog.
    BenefitCompensation cutCopy = (BenefitCompensation) tableModel.getValueAt(selectedRow, selectedCol);

    return (Result) tom.selectRelatedObject(cutCopy, PRC.BENCOMP_HAS_RES);
  }

  public CompensationRowHeaderColumnModel getRowHeaderColumnModel() {
    return rowHeaderColumnModel;
  }

  /**
   * Wraps each rule with the table's risk and event type so that the containers' natural ordering
   * can sort them. The copy back runs from the end, so an ascending [a, b, c] is returned as [c,
   * b, a].
   */
  private ArrayList<CompensationRule> getSortedCompensationRules() {
    ArrayList<CompensationRule> compRules = tableModel.getCompensationRules();
    //convert it so that we can sort it
    ArrayList<CompensationRuleContainer> sortedCompensationRules = new ArrayList<CompensationRuleContainer>(compRules.
        size());
    int counter = 0;
    RiskType riskType = tableModel.getRiskType();
    EventType eventType = tableModel.getEventType();
    while (counter < compRules.size()) {
      sortedCompensationRules.add(new CompensationRuleContainer( compRules.get(counter), riskType, eventType,
          tom));
      counter++;
    }
    Object[] array = sortedCompensationRules.toArray();
    // Arrays.sort on an Object array uses the elements' compareTo, so CompensationRuleContainer
    // has to be Comparable.
    Arrays.sort(array);
    //return the rules back to the needed arraylist
    ArrayList<CompensationRule> cr = new ArrayList<CompensationRule>(array.length);
    for (int i = array.length - 1; i >= 0; i--) {
      cr.add( ( (CompensationRuleContainer) array[i]).getRule());
    }
    return cr;
  }

  public CompensationTableModel getTableModel() {
    return tableModel;
  }

  public void init() {
    // Sets up the state doIt and the edit actions use: the view, the risk process, the risk type
    // from the parent, and the rule tree passed to the benefit compensation editor.
    this.view = (CompensationEditVw) this.sourceView;
    riskProc = (RiskProc) session.getProcess("Risk");
    riskType = determineRiskType();
    compensationRuleTree = new CompensationRuleTree(tom, riskType);

    initPopups();
  }

  protected void initPopups() {
  }

  public boolean isInitialized() {
    return initialized;
  }

  /** Invoked when the mouse button has been clicked (pressed
   * and released) on a component.
   */
  public void mouseClicked(MouseEvent event) {
    JTable table = view.getRowData();
    Point point = event.getPoint();
    // Any click, not only a popup trigger, updates the selected cell, and the whole row is then
    // selected across all columns.
    selectedCol = table.columnAtPoint(point);
    selectedRow = table.rowAtPoint(point);
    table.setColumnSelectionInterval(0, table.getColumnCount() - 1);
    table.setRowSelectionInterval(selectedRow, selectedRow);

    // The popup is configured after the selection is stored, because configurePopUp reads
    // selectedRow and selectedCol.
    if (testPopup(event)) {
      configurePopUp(event);
      view.getTablePopup().show( (JTable) event.getSource(), event.getX(), event.getY());
    }
  }

  /**
   * Text 15041 as dialog title is what sends onIDDOK into the new-rule branch.
   */
  private void onAddCompensationRule() {
    try {
      IDDialog iDDialog = new IDDialog(session.getMainFrame(),
                                        CP.getText(15041),
                                        true,
                                        this);
      //position the focus properly
      iDDialog.getNameEd().requestFocus();
      iDDialog.setVisible(true);
    }
    catch (Exception exc) {
      JOptionPane.showConfirmDialog(session.getMainFrame(),
                                     exc.getLocalizedMessage(),
                                     CP.getText(15028),
                                     JOptionPane.OK_CANCEL_OPTION);
    }

  }

  private void onEditBenefitCompensation() {
    // The dialog is opened on the current result of the selected cell, with the risk type and rule
    // tree from init.
    Result res = getResultForUpdate();
    BenefitCompEditorDialog dialog = new BenefitCompEditorDialog(session.getMainFrame(),
        CP.getText(5025), true, tom, this, riskType, res, compensationRuleTree);
    dialog.setVisible(true);
  }

  /** Closes the name dialog without creating anything.
   */
  public void onIDDCancel(IDDialog iDDialog) {
    iDDialog.setVisible(false);
    iDDialog.dispose();
  }

  /**
   * Chooses between a new rule and a copy only by the dialog title. In both branches the finally
   * block disposes the dialog and restores the cursor, whatever happened.
   */
  public void onIDDOK(final IDDialog iDDialog) {
    //the case of a new compensationrule
    if (iDDialog.getTitle().equals(CP.getText(15041))) {
      iDDialog.setVisible(false);
      session.setWaitCursor4Application();
      try {
        // The rule is created before the name is checked, and an empty name only shows text 15023.
        CompensationRule cr =
            RiskPatternName.createNewCompensationRule(tom, determineRiskType(), (EventType) object);
        String name = iDDialog.getNameEd().getText();
        if (name != null && !name.equals("")) {
          cr.setName(iDDialog.getNameEd().getText(), LanguageManager.getMainLocale());
          // add the rule to the table:
          CompensationTableModel model = (CompensationTableModel) view.getRowData().getModel();
          model.addCompensationRule(cr);
          // Ends any cell edit in progress before the table is told that its model changed.
          editingStopped();
          view.getRowData().tableChanged(new TableModelEvent(view.getRowData().getModel()));
          // Selects and scrolls to row 0 once the table has been refreshed.
          view.getRowData().setRowSelectionInterval(0, 0);
          view.getRowData().scrollRectToVisible(view.getRowData().getCellRect(0, 0, true));
          setModified(true);
        }
        else {
          JOptionPane.showMessageDialog(session.getMainFrame(),
                                        CP.getText(15023),
                                        CP.getText(15028),
                                        JOptionPane.OK_CANCEL_OPTION);
        }
      }
      catch (Exception exc) {
        JLog.enterArea(16384);
        JLog.error(16384,
                   "Compensation: RiskType " + this.determineRiskType().getNameOrId() + " creation failed");
      }
      finally {
        iDDialog.dispose();
        session.setDefaultCursor4Application();
      }
    }
    else { //the case of a copy of a compensationrule
      iDDialog.setVisible(false);
      session.setWaitCursor4Application();
      try {
        // The copy branch copies the rule in the row recorded by the last mouse click.
        CompensationRule originalCR = (CompensationRule) getTableModel().getValueAt(selectedRow, 0);
        CompensationRule cr
            = RiskPatternName.copyCompensationRule(tom, determineRiskType(), (EventType) object, originalCR);
        String name = iDDialog.getNameEd().getText();
        if (name != null && !name.equals("")) {
          cr.setName(iDDialog.getNameEd().getText(), LanguageManager.getMainLocale());
          // add the rule to the table:
          CompensationTableModel model = (CompensationTableModel) view.getRowData().getModel();
          model.addCompensationRule(cr);
          editingStopped();
          view.getRowData().tableChanged(new TableModelEvent(view.getRowData().getModel()));
          view.getRowData().setRowSelectionInterval(0, 0);
          view.getRowData().scrollRectToVisible(view.getRowData().getCellRect(0, 0, true));
          setModified(true);
        }
        else {
          JOptionPane.showMessageDialog(session.getMainFrame(),
                                        CP.getText(15023),
                                        CP.getText(15028),
                                        JOptionPane.OK_CANCEL_OPTION);
        }
      }
      catch (Exception exc) {
        // Failures are logged with the risk type name and a stack trace, and are not shown to the
        // user.
        JLog.enterArea(16384);
        JLog.error(16384,
                   "Compensation: RiskType " + this.determineRiskType().getNameOrId() + " creation failed");
        exc.printStackTrace();
      }
      finally {
        iDDialog.dispose();
        session.setDefaultCursor4Application();
      }
    }
  }

  /**
   * selectedCol is 0 here, because configurePopUp enables rename only for the rule column.
   */
  private void onRenameCompensationRule() {
    JTable table = view.getRowData();
    CompensationRule compRule
        = (CompensationRule) table.getModel().getValueAt(selectedRow, selectedCol);

    LanguageDialogController langCtrl = new LanguageDialogController();
    // Proceeds only when the language dialog reports a change.
    if (langCtrl.showDialog(tom, compRule)) {
      try {
        // The names are set on the object returned by modifyPersistentObject, and that object is
        // written back into the cell.
        CompensationRule compensationRule = (CompensationRule) tom.modifyPersistentObject( (Persistent) compRule);
        compensationRule.setNames(langCtrl.getNewNamesIterator());
        table.getModel().setValueAt(compensationRule, selectedRow, selectedCol);
        table.getDefaultEditor(CompensationRule.class).stopCellEditing();
        setModified(true);
      }
      catch (PersistentObjectIsLockedException e) {
        JOptionPane.showMessageDialog(session.getMainFrame(),
                                      CP.getText(2028),
                                      CP.getText(15028),
                                      JOptionPane.OK_CANCEL_OPTION);
      }
    }
  }

  /**
   * Reloads the model and clears the modified flag without keepChanged, so this controller is also
   * removed from the parent's changed list.
   */
  public void onRollBack() { // refresh table
    session.setWaitCursor4Application();
    CompensationTableModel model = (CompensationTableModel) view.getRowData().getModel();
    model.reload();
    setModified(false, false);
    session.setDefaultCursor4Application();
  }

  public void onSave() {
    session.setWaitCursor4Application();
    try {
      //here we check if there are duplicates. If yes we delete one of them and all reference them are now referencing the left over compensation rule
      checkMatchingRows();

      setModified(false, true);
    }
    catch (Exception e) {
      // Any exception from merging goes to the fatal exception handler, and the cursor is restored
      // in every case.
      FatalExceptionManager.
          handle(new CompassFatalException("Error in CompensationEditCtrl:onSave()", e));
    }
    finally {
      session.setDefaultCursor4Application();
    }

  }

  // This methode checks the current Bencomp cause the user has changed an Bencomp object.
  // The methode controll on one hand the different links between BenfitCompensation and CompensationRule,
  // Result, BenefitType and the back links. If an link is unique it will change the value behind the vector of our view/model.
  // If it detects no unique link it will create a new object and change our model.
  private BenefitCompensation prepare4Update() {
    // Picks one of three cases from two counts: how many rules use the selected
    // BenefitCompensation and how many benefit types it has. A use count of zero is not one, so it
    // falls to the later branches.
    ArrayList usedByRules = null;
    ArrayList btyps = null;
    int usedByRulesCounter = 0;
    int btypsCounter = 0;
    BenefitCompensation bencomp2return = null;
    BenefitCompensation cutCopy = (BenefitCompensation) tableModel.getValueAt(selectedRow, selectedCol);
    Result result = (Result) tom.selectRelatedObject(cutCopy, PRC.BENCOMP_HAS_RES);
    // check back links of bencomp
    Iterator iter = cutCopy.getUsedByRulesBenefitType(tom);
    usedByRules = new ArrayList();
    while (iter.hasNext()) {
      usedByRules.add(iter.next());
      usedByRulesCounter++;
    }
    // Indexes the rule list by table row, so the list must be in the same order as the rows.
    CompensationRule rule = tableModel.getCompensationRules().get(selectedRow);

    // check benefittypes of bencomp
    iter = cutCopy.getBenefitType(tom);
    btyps = new ArrayList();
    while (iter.hasNext()) {
      btyps.add(iter.next());
      btypsCounter++;
    }

    //here we get the new BenType that we can use. We get the state from the model, the user has changed it.
    BenefitType btype = this.tableModel.getBenefitTypes().get(selectedCol - 1);
    // controle the combination of these links.
    if (usedByRulesCounter == 1) { // only one usedByRule/condition/rule
      // Used only here and for only this benefit type: the object is edited in place.
      if (btypsCounter == 1) { // the benefittype is singular
        bencomp2return = cutCopy;
      }
      else { // the benefittype is NOT singular so copy the bencomp
        // Used only here but for several benefit types: a copy takes the selected type,
        // updateRelations adjusts the original's benefit type links and the rule's compensation
        // links with btype and the copy, and the copy is returned.
        BenefitCompensation copy = (BenefitCompensation) tom.copyPersistentObject(cutCopy);
        tom.createPersistentRelation(copy, PRC.BENCOMP_HAS_BENTY, btype);
        updateRelations(tom, cutCopy, PRC.BENCOMP_HAS_BENTY, btyps.iterator(), btype, null);
        Iterator iterRules = tom.selectRelatedObjects(rule, PRC.COMPRULE_HAS_BENCOMP);
        updateRelations(tom, rule, PRC.COMPRULE_HAS_BENCOMP, iterRules, null, copy);
        bencomp2return = copy;
      }

    }
    else if (btypsCounter == 1) { // more than one used by rule but only one associated benefittype
      // Shared by several rules with a single benefit type: the copy takes the selected type and
      // replaces the original in this rule's links, so other rules keep the original.
      BenefitCompensation copy = (BenefitCompensation) tom.copyPersistentObject(cutCopy);
      tom.createPersistentRelation(copy, PRC.BENCOMP_HAS_BENTY, btype);
      Iterator iterRules = tom.selectRelatedObjects(rule, PRC.COMPRULE_HAS_BENCOMP);
      updateRelations(tom, rule, PRC.COMPRULE_HAS_BENCOMP, iterRules, cutCopy, copy);
      bencomp2return = copy;
    }
    else { // more then one usedByRule AND more than one btyp
      // Shared and covering several benefit types: the original is unlinked from this rule, copy
      // keeps the other benefit types with the same result, and copy2 holds only the selected
      // type. Both are linked to the rule, and copy2 is returned as the cell's object.
      Iterator iterRules = tom.selectRelatedObjects(rule, PRC.COMPRULE_HAS_BENCOMP);
      // change the relation between compRule und selected bencomp to copy
      updateRelations(tom, rule, PRC.COMPRULE_HAS_BENCOMP, iterRules, cutCopy, null);

      // give the copy of the bencomp the selected btype
      BenefitCompensation copy = (BenefitCompensation) tom.copyPersistentObject(cutCopy);
      updateRelations(tom, copy, PRC.BENCOMP_HAS_BENTY, btyps.iterator(), btype, null);
      tom.createPersistentRelation(copy, PRC.BENCOMP_HAS_RES, result);

      BenefitCompensation copy2 = (BenefitCompensation) tom.copyPersistentObject(cutCopy);
      ArrayList newBtyps = new ArrayList(1);
      newBtyps.add(btype);
      updateRelations(tom, copy2, PRC.BENCOMP_HAS_BENTY, newBtyps.iterator(), null, null);
      tom.createPersistentRelation(rule, PRC.COMPRULE_HAS_BENCOMP, copy);
      tom.createPersistentRelation(rule, PRC.COMPRULE_HAS_BENCOMP, copy2);
      bencomp2return = copy2;

    }
    // Every case leaves the returned object linked to the cell's original result, which the caller
    // may then replace.
    tom.createPersistentRelation(bencomp2return, PRC.BENCOMP_HAS_RES, result);
    return bencomp2return;
  }

  public void ruleRenameEvent(StandardAssessmentRule oldRule, StandardAssessmentRule newRule) {
  }

  public void setModified(boolean modified) {
    setModified(modified, false);
  }

  /**
   * When true, registers with the parent and stamps author and date on the selected row's rule,
   * writing the returned object back into column 0. A lock shows text 2029 and leaves the flag
   * set.
   */
  public void setModified(boolean modified, boolean keepChanged) {
    this.modified = modified;
    if (this.modified) {
      try {
        parentCtrl.addChangedController(this);
        JTable table = view.getRowData();
        CompensationRule rule = (CompensationRule) table.getModel().getValueAt(selectedRow, 0);
        CompensationRule copy = (CompensationRule) tom.modifyPersistentObjectsAuthorAndDate(rule);
        table.getModel().setValueAt(copy, selectedRow, 0);
      }
      catch (PersistentObjectIsLockedException e) {
        JOptionPane.showMessageDialog(session.getMainFrame(),
                                      CP.getText(2029),
                                      CP.getText(15028),
                                      JOptionPane.OK_CANCEL_OPTION);
      }
    }
    else {
      // With keepChanged the controller stays in the parent's changed list even though modified is
      // now false.
      if (!keepChanged) { // the flag keepChanged is neccessary cause the modified flag will be set to false in onSave() to set that we are unchanged now.
        parentCtrl.removeChangedController(this);
      }
    }
  }

  protected void updateRule() {
  }

  public void valueChanged(ListSelectionEvent e) {
  }

  /**
   * Never vetoes. A CLOSING property with value true unchecks the risk type for the edited object
   * and clears the status bar.
   */
  public void vetoableChange(PropertyChangeEvent propertyChangeEvent) throws PropertyVetoException {
    String property = propertyChangeEvent.getPropertyName();
    Object newValue = propertyChangeEvent.getNewValue();
    if (property.equals("CLOSING") && newValue instanceof Boolean && ( (Boolean) newValue).booleanValue() == true) {
      //get rid of the status bar message
      uncheckRiskType(riskType, object);
      session.getStatusBar().setText("");
    }
  }

}
