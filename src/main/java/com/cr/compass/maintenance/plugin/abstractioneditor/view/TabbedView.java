/*
 * Builds a Swing panel that edits one kind of abstraction, chosen by an int when the panel is
 * created: 0 for attribute, 1 for object, 2 for relation. The panel has a read-only name field, a
 * type area with that kind's combo boxes, and read-only condition and rule text areas in scroll
 * panes. The constructor creates every component and three popup menus, then addControllers hooks
 * one TabbedController to all of them as action and mouse listener. The getters let that
 * controller reach the components, and removeControllers detaches the same eleven listeners.
 */
package com.cr.compass.maintenance.plugin.abstractioneditor.view;

import com.cr.compass.maintenance.plugin.abstractioneditor.controller.AbstractionEditorController;
import com.cr.compass.maintenance.plugin.abstractioneditor.controller.TabbedController;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.properties.PropertyLoader;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Implements AbstractionEditorView, so the editor can attach and detach the controller through the
 * interface without knowing which of the three kinds this panel shows.
 */
public class TabbedView extends JPanel implements AbstractionEditorView {
  /**
   * Null until addControllers runs, and null again after removeControllers, so getController
   * returns null outside that window.
   */
  private TabbedController controller = null;

  private JPanel namePanel = null;

  private JTextField nameTextField = null;

  private JPanel typePanel = null;

  private JLabel attributeLabel = null;

  /**
   * Created for every type but placed in the layout only when type is 0, in row 1 of the type
   * panel.
   */
  private JComboBox attributeCATCombo = null;

  /**
   * Also shown only for type 0, in row 0 of the type panel, above attributeCATCombo.
   */
  private JComboBox attributeCOTCombo = null;

  private JLabel objectLabel = null;

  /**
   * Placed in the layout only when type is 1.
   */
  private JComboBox objectCOTRCombo = null;

  private JLabel relationLabel = null;

  /**
   * Placed in the layout only when type is 2.
   */
  private JComboBox relationCOTRCombo = null;

  private JPanel conditionPanel = null;

  private JScrollPane conditionScrollPane = null;

  private JTextArea conditionTextArea = null;

  private JPanel rulePanel = null;

  private JScrollPane ruleScrollPane = null;

  private JTextArea ruleTextArea = null;

  /**
   * Holds both the modify and the delete item for conditions; it is built in init and never added
   * to the panel's layout.
   */
  private JPopupMenu modifyConditionMenu = null;

  private JMenuItem modifyConditionMenuItem = null;

  private JMenuItem deleteConditionMenuItem = null;

  private JPopupMenu modifyRuleMenu = null;

  private JMenuItem modifyRuleMenuItem = null;

  private JPopupMenu modifyNameMenu = null;

  private JMenuItem modifyNameMenuItem = null;

  /**
   * The type argument picks which combo boxes the type panel shows; any value other than 0, 1 or 2
   * leaves that panel empty but still creates every component.
   */
  public TabbedView(int type) {
    super();
    init(type);
  }

  @Override
  public void addControllers(AbstractionEditorController controller) {
    // The cast throws ClassCastException for any controller that is not a TabbedController. Each
    // call adds the listeners again, so calls should alternate with removeControllers.
    this.controller = (TabbedController) controller;
    // All four combos get the listener, even those left out of the layout for this type.
    this.attributeCATCombo.addActionListener(this.controller);
    this.attributeCOTCombo.addActionListener(this.controller);
    this.objectCOTRCombo.addActionListener(this.controller);
    this.relationCOTRCombo.addActionListener(this.controller);
    // The two text areas and the name field are read-only, and they get mouse listeners rather
    // than action listeners.
    this.conditionTextArea.addMouseListener(this.controller);
    this.ruleTextArea.addMouseListener(this.controller);
    this.nameTextField.addMouseListener(this.controller);
    // Works only after init has created the menu items; the constructor guarantees this.
    this.modifyConditionMenuItem.addActionListener(this.controller);
    this.deleteConditionMenuItem.addActionListener(this.controller);
    this.modifyRuleMenuItem.addActionListener(this.controller);
    this.modifyNameMenuItem.addActionListener(this.controller);
  }

  public JComboBox getAttributeCATCombo() {
    return this.attributeCATCombo;
  }  
  
  public JComboBox getAttributeCOTCombo() {
    return this.attributeCOTCombo;
  }

  /**
   * Lays the four titled sections out in a grid with one column: name in row 0, type in rows 1–2,
   * conditions in rows 3–5 and rules in rows 6–8. Each section spans three columns and fills its
   * cell. The condition and rule sections have weights of 0.4 and the name and type sections 0.1,
   * so most extra space on resize goes to the two script areas.
   */
  private JPanel getCenterPanel(int type) {
    // The script font is derived from the panel's current font and a property key, and then set on
    // both text areas.
    Font scriptFont = PropertyLoader.getFont(getFont(),
        "maint.list.font.style.selected");
    JPanel centerPanel = new JPanel();
    centerPanel.setLayout(new GridBagLayout());

    // Every component is created here, before init builds the menus. addControllers dereferences
    // these fields, so it needs them to exist.
    this.namePanel = new JPanel();
    this.nameTextField = new JTextField();
    this.typePanel = new JPanel();
    this.attributeLabel = new JLabel(CP.getText(7004));
    this.attributeCATCombo = new JComboBox();
    this.attributeCOTCombo = new JComboBox();
    this.objectLabel = new JLabel(CP.getText(7005));
    this.objectCOTRCombo = new JComboBox();
    this.relationLabel = new JLabel(CP.getText(7006));
    this.relationCOTRCombo = new JComboBox();
    this.conditionPanel = new JPanel();
    this.conditionScrollPane = new JScrollPane();
    this.conditionTextArea = new JTextArea();
    this.rulePanel = new JPanel();
    this.ruleScrollPane = new JScrollPane();
    this.ruleTextArea = new JTextArea();

    this.namePanel.setBorder(new TitledBorder(CP
        .getText(7007)));

    GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
    gridBagConstraints6.gridx = 0;
    gridBagConstraints6.gridy = 0;
    gridBagConstraints6.gridwidth = 3;
    gridBagConstraints6.gridheight = 1;
    gridBagConstraints6.insets = new Insets(10, 10, 0, 10);
    gridBagConstraints6.weightx = 0.1;
    gridBagConstraints6.weighty = 0.1;
    gridBagConstraints6.fill = GridBagConstraints.BOTH;
    centerPanel.add(this.namePanel, gridBagConstraints6);

    this.typePanel.setBorder(new TitledBorder(CP
        .getText(7008)));

    // Later code reuses this variable for the inner layout. That is harmless because GridBagLayout
    // keeps its own copy of the constraints when a component is added.
    GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
    gridBagConstraints8.gridx = 0;
    gridBagConstraints8.gridy = 1;
    gridBagConstraints8.gridwidth = 3;
    gridBagConstraints8.gridheight = 2;
    gridBagConstraints8.insets = new Insets(10, 10, 0, 10);
    gridBagConstraints8.weightx = 0.1;
    gridBagConstraints8.weighty = 0.1;
    gridBagConstraints8.fill = GridBagConstraints.BOTH;
    centerPanel.add(this.typePanel, gridBagConstraints8);

    this.conditionPanel.setBorder(new TitledBorder(CP
        .getText(7009)));

    GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
    gridBagConstraints11.gridx = 0;
    gridBagConstraints11.gridy = 3;
    gridBagConstraints11.gridwidth = 3;
    gridBagConstraints11.gridheight = 3;
    gridBagConstraints11.insets = new Insets(10, 10, 0, 10);
    gridBagConstraints11.weightx = 0.4;
    gridBagConstraints11.weighty = 0.4;
    gridBagConstraints11.fill = GridBagConstraints.BOTH;
    centerPanel.add(this.conditionPanel, gridBagConstraints11);

    this.rulePanel.setBorder(new TitledBorder(CP.getText(7010)));

    GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
    gridBagConstraints21.gridx = 0;
    gridBagConstraints21.gridy = 6;
    gridBagConstraints21.gridwidth = 3;
    gridBagConstraints21.gridheight = 3;
    gridBagConstraints21.insets = new Insets(10, 10, 0, 10);
    gridBagConstraints21.weightx = 0.4;
    gridBagConstraints21.weighty = 0.4;
    gridBagConstraints21.fill = GridBagConstraints.BOTH;
    centerPanel.add(this.rulePanel, gridBagConstraints21);

    // A horizontal box layout lets the single text field stretch across the name panel's width.
    this.namePanel.setLayout(new BoxLayout(this.namePanel, BoxLayout.X_AXIS));
    this.namePanel.add(this.nameTextField);
    this.nameTextField.setEditable(false);

    this.typePanel.setLayout(new GridBagLayout());

    // Inside the type panel, column 0 holds the kind label and column 1 a caption. From column 2 a
    // combo spans three columns with horizontal fill. Each combo has weightx 0.9 against 0.1 for
    // each label, so combos take most of the extra width.
    GridBagConstraints gridBagConstraints12;
    // 0: attribute view, 1: object view, 2: relation view
    switch (type) {
      // The attribute layout has two rows. The kind label sits only in row 0, attributeCOTCombo
      // fills row 0 and attributeCATCombo fills row 1, each with its own caption.
      case 0:
        gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 0;
        gridBagConstraints8.gridwidth = 1;
        gridBagConstraints8.gridheight = 1;
        gridBagConstraints8.weightx = 0.1;
        gridBagConstraints8.weighty = 0.1;
        gridBagConstraints8.fill = GridBagConstraints.BOTH;
        this.typePanel.add(this.attributeLabel, gridBagConstraints8);

        JLabel comboTextLabel1 = new JLabel(CP.getText(7011));

        gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 1;
        gridBagConstraints12.gridy = 0;
        gridBagConstraints12.gridwidth = 1;
        gridBagConstraints12.gridheight = 1;
        gridBagConstraints12.weightx = 0.1;
        gridBagConstraints12.weighty = 0.1;
        gridBagConstraints12.fill = GridBagConstraints.BOTH;
        this.typePanel.add(comboTextLabel1, gridBagConstraints12);

        gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 2;
        gridBagConstraints12.gridy = 0;
        gridBagConstraints12.gridwidth = 3;
        gridBagConstraints12.gridheight = 1;
        gridBagConstraints12.weightx = 0.9;
        gridBagConstraints12.weighty = 0.9;
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        this.typePanel.add(this.attributeCOTCombo, gridBagConstraints12);

        JLabel comboTextLabel2 = new JLabel(CP.getText(7012));

        gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 1;
        gridBagConstraints12.gridy = 1;
        gridBagConstraints12.gridwidth = 1;
        gridBagConstraints12.gridheight = 1;
        gridBagConstraints12.weightx = 0.1;
        gridBagConstraints12.weighty = 0.1;
        gridBagConstraints12.fill = GridBagConstraints.BOTH;
        this.typePanel.add(comboTextLabel2, gridBagConstraints12);

        gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 2;
        gridBagConstraints12.gridy = 1;
        gridBagConstraints12.gridwidth = 3;
        gridBagConstraints12.gridheight = 1;
        gridBagConstraints12.weightx = 0.9;
        gridBagConstraints12.weighty = 0.9;
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        this.typePanel.add(this.attributeCATCombo, gridBagConstraints12);
        break;
      // The object layout has one row with objectCOTRCombo. Its caption uses the same text key as
      // the relation case.
      case 1:
        gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 0;
        gridBagConstraints8.gridwidth = 1;
        gridBagConstraints8.gridheight = 1;
        gridBagConstraints8.weightx = 0.1;
        gridBagConstraints8.weighty = 0.1;
        gridBagConstraints8.fill = GridBagConstraints.BOTH;
        this.typePanel.add(this.objectLabel, gridBagConstraints8);

        JLabel comboTextLabel = new JLabel(CP.getText(7013));

        gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 1;
        gridBagConstraints12.gridy = 0;
        gridBagConstraints12.gridwidth = 1;
        gridBagConstraints12.gridheight = 1;
        gridBagConstraints12.weightx = 0.1;
        gridBagConstraints12.weighty = 0.1;
        gridBagConstraints12.fill = GridBagConstraints.BOTH;
        this.typePanel.add(comboTextLabel, gridBagConstraints12);

        gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 2;
        gridBagConstraints12.gridy = 0;
        gridBagConstraints12.gridwidth = 3;
        gridBagConstraints12.gridheight = 1;
        gridBagConstraints12.weightx = 0.9;
        gridBagConstraints12.weighty = 0.9;
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        this.typePanel.add(this.objectCOTRCombo, gridBagConstraints12);
        break;
      // The relation layout mirrors the object case with relationCOTRCombo. As the last case it
      // needs no break, and with no default case any other type adds nothing here.
      case 2:
        gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 0;
        gridBagConstraints8.gridwidth = 1;
        gridBagConstraints8.gridheight = 1;
        gridBagConstraints8.weightx = 0.1;
        gridBagConstraints8.weighty = 0.1;
        gridBagConstraints8.fill = GridBagConstraints.BOTH;
        this.typePanel.add(this.relationLabel, gridBagConstraints8);

        JLabel comboTextLabel3 = new JLabel(CP.getText(7013));

        gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 1;
        gridBagConstraints12.gridy = 0;
        gridBagConstraints12.gridwidth = 1;
        gridBagConstraints12.gridheight = 1;
        gridBagConstraints12.weightx = 0.1;
        gridBagConstraints12.weighty = 0.1;
        gridBagConstraints12.fill = GridBagConstraints.BOTH;
        this.typePanel.add(comboTextLabel3, gridBagConstraints12);

        gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 2;
        gridBagConstraints12.gridy = 0;
        gridBagConstraints12.gridwidth = 3;
        gridBagConstraints12.gridheight = 1;
        gridBagConstraints12.weightx = 0.9;
        gridBagConstraints12.weighty = 0.9;
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        this.typePanel.add(this.relationCOTRCombo, gridBagConstraints12);
    }

    // The condition text sits in a scroll pane inside a horizontal box, so the pane fills the
    // titled panel. The text is read-only, in the script font, and a tab is two columns wide.
    this.conditionPanel.setLayout(new BoxLayout(this.conditionPanel,
        BoxLayout.X_AXIS));
    this.conditionScrollPane.setViewportView(this.conditionTextArea);
    this.conditionPanel.add(this.conditionScrollPane);
    this.conditionTextArea.setEditable(false);
    this.conditionTextArea.setFont(scriptFont);
    this.conditionTextArea.setTabSize(2);

    // The rule area gets the same setup as the condition area, so both scripts look alike.
    this.rulePanel.setLayout(new BoxLayout(this.rulePanel, BoxLayout.X_AXIS));
    this.ruleScrollPane.setViewportView(this.ruleTextArea);
    this.rulePanel.add(this.ruleScrollPane);
    this.ruleTextArea.setEditable(false);
    this.ruleTextArea.setFont(scriptFont);
    this.ruleTextArea.setTabSize(2);
    return centerPanel;
  }

  /**
   * The controller reaches the condition text through this getter, since the area is read-only for
   * the user.
   */
  public JTextArea getConditionTextArea() {
    return this.conditionTextArea;
  }

  /**
   * Typed as the base controller so it can satisfy AbstractionEditorView; it holds the same object
   * that addControllers cast to TabbedController.
   */
  @Override
  public AbstractionEditorController getController() {
    return this.controller;
  }

  public JMenuItem getDeleteConditionMenuItem() {
    return this.deleteConditionMenuItem;
  }

  /**
   * The three popup menus are only built here and never shown; showing them is left to whoever
   * holds these getters.
   */
  public JPopupMenu getModifyConditionMenu() {
    return this.modifyConditionMenu;
  }

  public JMenuItem getModifyConditionMenuItem() {
    return this.modifyConditionMenuItem;
  }

  public JPopupMenu getModifyNameMenu() {
    return modifyNameMenu;
  }

  public JMenuItem getModifyNameMenuItem() {
    return modifyNameMenuItem;
  }

  public JPopupMenu getModifyRuleMenu() {
    return modifyRuleMenu;
  }

  public JMenuItem getModifyRuleMenuItem() {
    return modifyRuleMenuItem;
  }

  /**
   * The name field is read-only, so code that changes the name must go through this getter.
   */
  public JTextField getNameTextField() {
    return nameTextField;
  }

  public JComboBox getObjectCOTRCombo() {
    return objectCOTRCombo;
  }

  public JComboBox getRelationCOTRCombo() {
    return relationCOTRCombo;
  }

  public JTextArea getRuleTextArea() {
    return this.ruleTextArea;
  }

  /**
   * The center panel must be built first, because it creates the fields that the rest of the view
   * uses. The three menus come after it, and each item's text comes from CP by key.
   */
  private void init(int type) {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    add(getCenterPanel(type));

    // The condition menu gets two items, modify and delete. The rule and name menus get one item
    // each.
    this.modifyConditionMenu = new JPopupMenu();
    this.modifyConditionMenuItem = new JMenuItem(CP
        .getText(7000));
    this.deleteConditionMenuItem = new JMenuItem(CP
        .getText(7001));
    this.modifyConditionMenu.add(this.modifyConditionMenuItem);
    this.modifyConditionMenu.add(this.deleteConditionMenuItem);

    this.modifyRuleMenu = new JPopupMenu();
    this.modifyRuleMenuItem = new JMenuItem(CP.getText(7002));
    this.modifyRuleMenu.add(this.modifyRuleMenuItem);

    this.modifyNameMenu = new JPopupMenu();
    this.modifyNameMenuItem = new JMenuItem(CP.getText(7003));
    this.modifyNameMenu.add(this.modifyNameMenuItem);
  }

  /**
   * Removes exactly the eleven registrations that addControllers made: four combos, three mouse
   * targets and four menu items.
   */
  @Override
  public void removeControllers() {
    this.attributeCATCombo.removeActionListener(this.controller);
    this.attributeCOTCombo.removeActionListener(this.controller);
    this.objectCOTRCombo.removeActionListener(this.controller);
    this.relationCOTRCombo.removeActionListener(this.controller);
    this.conditionTextArea.removeMouseListener(this.controller);
    this.ruleTextArea.removeMouseListener(this.controller);
    this.nameTextField.removeMouseListener(this.controller);
    this.modifyConditionMenuItem.removeActionListener(this.controller);
    this.deleteConditionMenuItem.removeActionListener(this.controller);
    this.modifyRuleMenuItem.removeActionListener(this.controller);
    this.modifyNameMenuItem.removeActionListener(this.controller);
    // Cleared only after the removals, because each remove call needs the same controller
    // reference that was added.
    this.controller = null;
  }
}
