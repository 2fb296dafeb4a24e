/*
 * Modal editor for the three explanations attached to a composed expression, one each for its
 * true, false and unknown outcomes. Building it with a frame, an expression and a transaction
 * object manager creates one row per relation type. It then fills each text field from the
 * currently related explanation and centres the dialog. The user types a name or picks one through
 * the shared object selection dialog. On OK, each field's text is resolved to an existing
 * explanation with that exact name, or to a new one, and written back as the expression's
 * relation; Cancel hides the dialog without writing anything.
 */
package com.cr.compass.maintenance.gui.tree.dialog;

import com.cr.compass.general.ComposedExpression;
import com.cr.compass.knowledge.assessment.PersistentExplanation;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ExplanationDialog extends JDialog implements ActionListener{

  /**
   * Maps each row's search button to its text field, so the one shared action listener can tell
   * which row a SEARCH event belongs to.
   */
  private HashMap buttonHash      = new HashMap();
  /**
   * Maps each text field to the relation type it edits; initValues and fileValues walk these keys
   * in no defined order, which does not matter because each field touches only its own relation.
   */
  private HashMap textFieldHash   = new HashMap();

  /**
   * Holds components in row order, three per row (label, field, button); initGridBag relies on
   * that grouping to place them.
   */
  private ArrayList componentArray    = new ArrayList();
  private ComposedExpression composedExpression = null;
  private TransactionObjectManager tom = null;
  private JPanel mainPanel = new JPanel();

  public ExplanationDialog() {
  }

  public ExplanationDialog(Dialog owner) {
    super(owner);
  }

  public ExplanationDialog(Dialog owner, String title) {
    super(owner, title);
  }

  public ExplanationDialog(Dialog owner, String title, boolean modal) {
    super(owner, title, modal);
  }

  public ExplanationDialog(Dialog owner, boolean modal) {
    super(owner, modal);
  }

  /**
   * Only this constructor stores the expression and manager and builds the content; the other
   * constructors just pass their arguments to JDialog, so their dialogs have no rows or buttons.
   */
  public ExplanationDialog(Frame owner,
                           ComposedExpression composedExpression,
                           TransactionObjectManager tom) {

    super(owner, true);
    this.composedExpression = composedExpression;
    this.tom = tom;

    init();

  }

  public ExplanationDialog(Frame owner, String title) {
    super(owner, title);
  }

  public ExplanationDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
  }

  public ExplanationDialog(Frame owner, boolean modal) {
    super(owner, modal);
  }

  public void actionPerformed(ActionEvent ae){

      try{

          if(ae.getActionCommand().equals("OKAY")){
            // Values are written before hiding; if writing throws, the handler below reports it
            // and the dialog stays open because setVisible is never reached.
            fileValues();
            setVisible(false);
          }
          if(ae.getActionCommand().equals("CANCEL")){
            setVisible(false);
          }
          if(ae.getActionCommand().equals("SEARCH")){
            search((JButton)ae.getSource());
          }


      }catch(Exception e){

          RuntimeExceptionHandler.handleException(this, e);

      }
  }

  /**
   * Must run after pack so that getSize holds the real size; for a 1920x1080 screen and a 600x200
   * dialog the location is (660, 440).
   */
  private void center(){
      Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
      int screenWidth = dim.width;
      int screenHeight = dim.height;
      setLocation(screenWidth / 2 - this.getSize().width / 2, screenHeight / 2 - this.getSize().height / 2);
    }

  /**
   * Builds one row for a relation type and registers both mappings; every row gets the same label
   * text, and only the icon differs.
   */
  private void createLine(int iconId, PersistentRelationType pr){

      JLabel label = new JLabel(CP.getText(2466));
      label.setIcon(CP.getIcon(iconId));

      JTextField textField = new JTextField(40);
      JButton button = new JButton(CP.getText(2268), CP.getIcon(410));
      button.setActionCommand("SEARCH");
      button.addActionListener(this);
      buttonHash.put(button, textField);

      textFieldHash.put(textField, pr);

      componentArray.add(label);
      componentArray.add(textField);
      componentArray.add(button);

  }

  private void fileValues(){

      Iterator textFieldIterator = textFieldHash.keySet().iterator();

      while(textFieldIterator.hasNext()){

        JTextField textField = (JTextField)textFieldIterator.next();
        PersistentRelationType pr = (PersistentRelationType)textFieldHash.get(textField);

        String explanation = textField.getText();
        ArrayList resultArray = new ArrayList();
        // An empty field yields an empty iterator, so the relation is still updated, with no
        // explanation, rather than skipped.
        if((explanation != null) && (explanation.length() != 0)){
            PersistentExplanation pExpl = findOrCreateExplanation(explanation);
            resultArray.add(pExpl);
        }
        tom.updatePersistentRelation(composedExpression, pr, resultArray.iterator());

      }

  }

  /**
   * Searches all explanations for an exact, case-sensitive name match and creates a new one only
   * when none matches, so typing an existing name reuses that object.
   */
  private PersistentExplanation findOrCreateExplanation(String name){

      Iterator explanationIterator = PersistentExplanation.persistentExplanations(tom);

      PersistentExplanation returnExplanation = null;

      // Stops at the first match; explanations with a null name never match.
      while (explanationIterator.hasNext() && returnExplanation == null) {

              PersistentExplanation explanation = (PersistentExplanation) explanationIterator.
                      next();

              if ((explanation.getName() != null) && explanation.getName().equals(name)) {
                      returnExplanation = explanation;
              }

      }

      if(returnExplanation == null){

          // The new object is named in the main locale only.
          returnExplanation = (PersistentExplanation)tom.createPersistentObject(POC.EXPLANATION);
          returnExplanation.setName(name, LanguageManager.getMainLocale());

      }

      return returnExplanation;

  }

  private void init(){

      setTitle(CP.getText(2265));
      initGridBag();

      JPanel panel = new JPanel();
      ((FlowLayout)panel.getLayout()).setAlignment(FlowLayout.CENTER);
      JButton okayButton = new JButton(CP.getText(2266), CP.getIcon(359));
      JButton cancelButton = new JButton(CP.getText(2267), CP.getIcon(292));
      panel.add(okayButton);
      panel.add(cancelButton);

      okayButton.setActionCommand("OKAY");
      okayButton.addActionListener(this);
      cancelButton.setActionCommand("CANCEL");
      cancelButton.addActionListener(this);

      getContentPane().add(mainPanel, BorderLayout.CENTER);
      getContentPane().add(panel, BorderLayout.SOUTH);

      initValues();
      pack();
      center();
  }

  public void initGridBag(){

      // The order of these calls fixes the row order on screen: true, false, unknown.
      createLine(228, PRC.COND_HAS_EXPLANATION_TRUE);
      createLine(229, PRC.COND_HAS_EXPLANATION_FALSE);
      createLine(226, PRC.COND_HAS_EXPLANATION_UNKNOWN);

      GridBagConstraints gc = new GridBagConstraints();
      GridBagLayout gridbag = new GridBagLayout();
      mainPanel.setLayout(gridbag);
      int xPos = 0;
      int yPos = 0;

      for(int i=0; i < componentArray.size(); i++){

              JComponent component = (JComponent)componentArray.get(i);
              gc.gridx = xPos;
              gc.gridy = yPos;
              gc.insets = new Insets(5, 5, 5, 5);
              gc.anchor = GridBagConstraints.WEST;
              gc.weightx = 1;
              gc.weighty = 1;
              gridbag.setConstraints(component, gc);
              mainPanel.add(component);

              xPos++;

          // Every third component starts a new row: after the button at index 2, xPos becomes 3
          // and 3 % 3 is 0, so the label at index 3 goes to column 0 of row 1.
          if((xPos)%3 == 0){
            xPos = 0;
            yPos++;
          }
      }

  }

  private void initValues(){

      Iterator textFieldIterator = textFieldHash.keySet().iterator();

      while(textFieldIterator.hasNext()){

        JTextField textField = (JTextField)textFieldIterator.next();
        PersistentRelationType pr = (PersistentRelationType)textFieldHash.get(textField);

        // Fields whose relation has no explanation stay empty, and fileValues then passes them on
        // as an empty iterator.
        PersistentExplanation explanation = (PersistentExplanation)tom.selectRelatedObject(composedExpression, pr);

        if(explanation != null){
            textField.setText(explanation.getName());
        }
      }
  }

  /**
   * Offers every named explanation in a sorted single-selection list; on OK the chosen name is
   * only copied into the row's field, and nothing is stored until this dialog's OK runs
   * fileValues.
   */
  private void search(JButton button){

    JTextField textField = (JTextField)buttonHash.get(button);

    ArrayList allExplanations = new ArrayList();
    Iterator explanationsIterator = PersistentExplanation.persistentExplanations(tom);

    while (explanationsIterator.hasNext()) {

      PersistentExplanation explanation = (PersistentExplanation)explanationsIterator.next();

      if (explanation.getName() != null) {
        allExplanations.add(explanation);
      }
    }

    Persistent selectedExplanation = null;
    int result = 0;

    ObjectSelectionDialog osd = ObjectSelectionDialog.getInstance();
    result = osd.showDialogWithPersistentObjects(CP.getText(2273), tom, allExplanations, ObjectSelectionDialog.OK_CANCEL_MODE, ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION);

    if (result == ObjectSelectionDialog.OK_PRESSED) {
      // An OK result comes only from a path that hid the dialog after adding the one selected
      // object, so the set's first element is the choice.
      selectedExplanation = (Persistent)osd.getResultSet().iterator().next();
      textField.setText(selectedExplanation.getName());
    }

  }

}
