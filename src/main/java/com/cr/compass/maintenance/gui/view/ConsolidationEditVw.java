/*
 * Form for a consolidation rule. A priority field and type and risk-level combo boxes sit on top,
 * then a parameter list, a condition area and a result area, each with a caption. init builds
 * three popup menus, one each for the parameter list, the condition and the result, but attaches
 * no listeners. The getters expose the menus together with the inputs. The text areas are
 * read-only, and the components are placed by a PanelManager instead of GridBagConstraints.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.session.DefaultView;
import com.cr.compass.maintenance.gui.util.PanelManager;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.properties.PropertyLoader;

import java.awt.Font;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class ConsolidationEditVw extends DefaultView
{
  private JLabel lbPrio = new JLabel();
  private JTextField tfPrio = new JTextField(5);
  private JLabel lbType = new JLabel();
  private JComboBox cbType = new JComboBox();
  private JLabel lbRiskLevel = new JLabel();
  private JComboBox cbRiskLevel = new JComboBox();
  private JLabel lbResultRuleParameter = new JLabel();
  private JList lstResultRulePar = new JList();
  /**
   * Each list and text area sits in its own scroll pane, and init places the scroll pane, not the
   * inner component.
   */
  private JScrollPane spResultRulePar = new JScrollPane(lstResultRulePar);
  private JLabel lbCondition = new JLabel();
  private JTextArea taCondition = new JTextArea();
  private JScrollPane spCondition = new JScrollPane(taCondition);
  private JLabel lbResult = new JLabel();
  private JTextArea taResult = new JTextArea();
  private JScrollPane spResult = new JScrollPane(taResult);
  private JMenuItem addParameterItem;
  private JMenuItem editParameterItem;
  private JMenuItem removeParameterItem;
  private JMenuItem renameParameterItem;
  private JPopupMenu parameterListPopup;
  private JMenuItem addConditionItem;
  private JMenuItem removeConditionItem;
  private JPopupMenu conditionPopup;
  private JMenuItem addResultItem;
  private JPopupMenu resultPopup;

  /**
   * Set as this panel's layout in init before the PanelManager is handed the panel.
   */
  private GridBagLayout layout = new GridBagLayout();

  public ConsolidationEditVw()
  {
    // The constructor runs init, so menus, captions and placements exist as soon as the view is
    // built.
    init();
  }

  public JMenuItem getAddConditionItem()
  {
    return addConditionItem;
  }

  public JMenuItem getAddParameterItem()
  {
    return addParameterItem;
  }

  public JMenuItem getAddResultItem()
  {
    return addResultItem;
  }

  public JComboBox getCbRiskLevel()
  {
    return cbRiskLevel;
  }

  public JComboBox getCbType()
  {
    return cbType;
  }

  public JPopupMenu getConditionPopup()
  {
    return conditionPopup;
  }

  public JMenuItem getEditParameterItem()
  {
    return editParameterItem;
  }

  public JLabel getLbPrio()
  {
    return lbPrio;
  }

  public JLabel getLbRiskLevel()
  {
    return lbRiskLevel;
  }

  public JLabel getLbType()
  {
    return lbType;
  }

  public JList getLstResultRulePar()
  {
    return lstResultRulePar;
  }

  public String getName()
  {
    return null;
  }

  public JPopupMenu getParameterListPopup()
  {
    return parameterListPopup;
  }

  public JMenuItem getRemoveConditionItem()
  {
    return removeConditionItem;
  }

  public JMenuItem getRemoveParameterItem()
  {
    return removeParameterItem;
  }

  public JMenuItem getRenameParameterItem()
  {
    return renameParameterItem;
  }

  public JPopupMenu getResultPopup()
  {
    return resultPopup;
  }

  public JTextArea getTaCondition()
  {
    return taCondition;
  }

  public JTextArea getTaResult()
  {
    return taResult;
  }

  public JTextField getTfPrio()
  {
    return tfPrio;
  }

  void init()
  {
    // One font, read from the property for selected list items, is shared by both read-only text
    // areas.
    Font font = PropertyLoader.getFont(this.getFont(), "maint.list.font.style.selected");

    parameterListPopup = new JPopupMenu();
    ImageIcon icon = CP.getIcon(347);
    // Parameter popup order is add, edit, rename, remove; each item is built, stored and added in
    // one expression.
    parameterListPopup.add(addParameterItem = new JMenuItem(CP.getText(15037), icon));
    icon = CP.getIcon(348);
    parameterListPopup.add(editParameterItem = new JMenuItem(CP.getText(15055), icon));
    icon = CP.getIcon(348);
    parameterListPopup.add(renameParameterItem = new JMenuItem(CP.getText(15039), icon));
    icon = CP.getIcon(346);
    parameterListPopup.add(removeParameterItem = new JMenuItem(CP.getText(15038), icon));

    conditionPopup = new JPopupMenu();
    icon = CP.getIcon(347);
    // The condition popup holds one add item and one remove item.
    conditionPopup.add(addConditionItem = new JMenuItem(CP.getText(4017), icon));
    icon = CP.getIcon(346);
    conditionPopup.add(removeConditionItem = new JMenuItem(CP.getText(4018), icon));

    this.setLayout(layout);

    resultPopup = new JPopupMenu();
    icon = CP.getIcon(347);
    // The result popup holds a single item.
    resultPopup.add(addResultItem = new JMenuItem(CP.getText(4019), icon));
    this.setLayout(layout);

    // setLabelFor links each caption to its input, so a mnemonic or assistive tool on the label
    // reaches that input.
    lbPrio.setLabelFor(tfPrio);
    lbPrio.setText(CP.getText(5353));
    
    lbType.setText(CP.getText(5354));
    lbType.setLabelFor(cbType);
    
    lbRiskLevel.setLabelFor(cbRiskLevel);
    lbRiskLevel.setText(CP.getText(5355));
    
    lbResultRuleParameter.setText(CP.getText(5356));
    // Only one parameter can be selected at a time, so the selection is always a single entry or
    // none.
    lstResultRulePar.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    lbCondition.setText(CP.getText(5357));
    // Users cannot type into the condition or result areas; their text must be set through
    // getTaCondition and getTaResult.
    taCondition.setEditable(false);
    taCondition.setFont(font);
    
    lbResult.setText(CP.getText(5358));
    taResult.setEditable(false);
    taResult.setFont(font);
    
    // manager panel
    PanelManager panelManager = new PanelManager(64, 40);
    // The first six calls share the last pair (0, 2), so priority, type and risk level form one
    // band. Their second and third numbers run from 1 up to 62, below the 64 passed to the
    // constructor.
    panelManager.addPanel(lbPrio, 1, 4, 0, 2);
    panelManager.addPanel(tfPrio, 8, 2, 0, 2);
    panelManager.addPanel(lbType, 12, 4, 0, 2);
    panelManager.addPanel(cbType, 18, 12, 0, 2);
    panelManager.addPanel(lbRiskLevel, 32, 8, 0, 2);
    panelManager.addPanel(cbRiskLevel, 42, 20, 0, 2);
    
    // Each lower block pairs a caption whose last number is 1 with a scroll pane whose last number
    // is 10, starting right after it (5 then 6, 17 then 18, 29 then 30). Moving a block means
    // shifting both calls, and the last pane reaches 39, inside the 40 passed to the constructor.
    panelManager.addPanel(lbResultRuleParameter, 1, 63, 5, 1);
    panelManager.addPanel(spResultRulePar, 1, 63, 6, 10);
    
    panelManager.addPanel(lbCondition, 1, 63, 17, 1);
    panelManager.addPanel(spCondition, 1, 63, 18, 10);

    panelManager.addPanel(lbResult, 1, 63, 29, 1);
    panelManager.addPanel(spResult, 1, 63, 30, 10);
    // Runs after every addPanel call and hands this panel to the manager.
    panelManager.manageComponent(this);
  }
}
