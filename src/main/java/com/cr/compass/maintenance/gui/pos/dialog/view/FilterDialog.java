/*
 * Shows one shared modal dialog in which the user ticks Persistent elements, laid out as check
 * boxes two per row, and can optionally pick one EventTypeBenefitTypeCombination from a combo box.
 * Callers get the dialog from getInstance, store the combo entries with
 * setDestinationEventTypeBenefitTypeCombis, build the content with addSelectableTypes, and then
 * attach the controller with addControllers. The entries must be stored before the build because
 * the panel reads their size. Two maps built together link each check box to its element in both
 * directions, so selections can be read back and set from outside.
 */
package com.cr.compass.maintenance.gui.pos.dialog.view;

import com.cr.compass.maintenance.gui.pos.dialog.controller.POSDialogController;
import com.cr.compass.maintenance.gui.pos.dialog.model.EventTypeBenefitTypeCombination;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.Persistent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class FilterDialog extends POSDialogView
{
   //  Fields
   private static FilterDialog instance = null;
   private JComboBox eventBenefitCB = null;
   /**
    * Entries for the combo box; read when the panel is built and again by
    * getDestinationEventTypeBenefitTypeCombi.
    */
   private Vector eventBenefitCBEntries = null;

   /**
    * Static flag that tells addSelectableTypes whether the content pane already holds a previous
    * build that must be cleared.
    */
   private static boolean init = false;
   private List elements = null;
   /**
    * Filled together with elementCheckBoxMap on each build; both are replaced, not merged, so only
    * the latest check boxes are reachable.
    */
   private HashMap checkBoxElementMap = null;
   private HashMap elementCheckBoxMap = null;

   //  Constructor
   private FilterDialog(Frame frame, boolean modal)
   {
      super(frame, modal);
   }

   /**
    * The frame and modal arguments take effect only on the first call; later calls return the same
    * dialog whatever is passed, and initComponents runs just once.
    */
   public static FilterDialog getInstance(Frame frame, boolean modal)
   {
      if (FilterDialog.instance == null)
      {
         FilterDialog.instance = new FilterDialog(frame, modal);
         FilterDialog.instance.initComponents();
      }
      return FilterDialog.instance;
   }

   /**
    * Rebuilds the centre and button panels on each call. The title is a text key resolved by
    * CP.getText, and selectAll shows every check box ticked and disabled and greys out the title.
    */
   public void addSelectableTypes(List<Persistent> elements, int title, boolean selectAll)
   {
      this.elements = elements;
      JPanel contentPane = (JPanel) getContentPane();
      if (!FilterDialog.init)
      {
         FilterDialog.init = true;
      }
      else
      {
         contentPane.removeAll();
      }
      contentPane.add(getFilterElementsPanel(title, selectAll), BorderLayout.CENTER);
      contentPane.add(getButtonPanel(), BorderLayout.SOUTH);

      setSizeOfDialog();
   }

   /**
    * Does nothing for an element that has no check box in the current build. setSelected does not
    * fire an ActionEvent, so the controller is not notified.
    */
   public void deSelectElement(Persistent element)
   {
      JCheckBox checkBox = (JCheckBox) this.elementCheckBoxMap.get(element);
      if (checkBox != null)
      {
         checkBox.setSelected(false);
      }
   }

   /**
    * Returns null because the centre content is built by addSelectableTypes.
    */
   protected JPanel getCenterPanel()
   {
      // Do nothing. Just override method.
      return null;
   }

   public Persistent getElementByCheckBox(JCheckBox checkBox)
   {
      return (Persistent) this.checkBoxElementMap.get(checkBox);
   }

   private JPanel getFilterElementsPanel(int title, boolean selectAll)
   {
      JPanel contentPanel = new JPanel();
      contentPanel.setLayout(new GridBagLayout());
      JLabel titleLabel = new JLabel();
      titleLabel.setText(CP.getText(title));
      if (selectAll)
      {
         titleLabel.setEnabled(false);
      }
      else
      {
         titleLabel.setEnabled(true);
      }
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.insets = new Insets(10, 10, 0, 10);
      c.weightx = 0.1;
      c.weighty = 0.1;
      contentPanel.add(titleLabel, c);

      JPanel checkboxPanel = new JPanel();
      checkboxPanel.setLayout(new GridBagLayout());
      checkboxPanel.setBorder(new LineBorder(Color.black));
      this.checkBoxElementMap = new HashMap();
      this.elementCheckBoxMap = new HashMap();
      // Rows start at 2 because y is raised before each even index. For example, index 0 goes to
      // row 2 column 1, index 1 to row 2 column 4, and index 2 to row 3 column 1. An odd count
      // leaves the last row with only its left box.
      int y = 1;
      for (int i = 0; i < this.elements.size(); ++i)
      {
         JCheckBox checkBox = new JCheckBox();
         if (selectAll)
         {
            checkBox.setEnabled(false);
            checkBox.setSelected(true);
         }
         Persistent element = (Persistent) this.elements.get(i);
         String checkBoxText = element.getName();
         checkBox.setText(checkBoxText);
         GridBagConstraints checkBoxConstraints = new GridBagConstraints();

         // two check boxes per row
         if (i % 2 == 0)
         {
            y = y + 1;
            checkBoxConstraints.gridx = 1;
            checkBoxConstraints.gridy = y;
         }
         else
         {
            checkBoxConstraints.gridx = 4;
            checkBoxConstraints.gridy = y;
         }
         checkBoxConstraints.gridwidth = 2;
         checkBoxConstraints.ipadx = 1;
         checkBoxConstraints.ipady = 1;
         checkBoxConstraints.insets = new Insets(10, 10, 10, 10);
         checkBoxConstraints.anchor = GridBagConstraints.WEST;
         checkBoxConstraints.weightx = 0.1;
         checkBoxConstraints.weighty = 0.1;
         checkboxPanel.add(checkBox, checkBoxConstraints);
         this.checkBoxElementMap.put(checkBox, element);
         // Equal elements share one key here, so with duplicates only the last check box can be
         // found by element, while checkBoxElementMap still holds both.
         this.elementCheckBoxMap.put(element, checkBox);
      }
      GridBagConstraints checkBoxPanelConstraints = new GridBagConstraints();
      checkBoxPanelConstraints.gridx = 0;
      checkBoxPanelConstraints.gridy = 1;
      checkBoxPanelConstraints.gridwidth = 1;
      checkBoxPanelConstraints.gridheight = 1;
      checkBoxPanelConstraints.weightx = 0.45;
      checkBoxPanelConstraints.weighty = 0.45;
      checkBoxPanelConstraints.fill = GridBagConstraints.BOTH;
      checkBoxPanelConstraints.insets = new Insets(10, 10, 10, 10);

      contentPanel.add(checkboxPanel, checkBoxPanelConstraints);


      GridBagConstraints eventBenefitPanelConstraints = new GridBagConstraints();
      eventBenefitPanelConstraints.gridx = 0;
      eventBenefitPanelConstraints.gridy = 2;
      eventBenefitPanelConstraints.gridwidth = 1;
      eventBenefitPanelConstraints.gridheight = 2;
      eventBenefitPanelConstraints.weightx = 0.45;
      eventBenefitPanelConstraints.weighty = 0.45;
      eventBenefitPanelConstraints.fill = GridBagConstraints.BOTH;
      eventBenefitPanelConstraints.insets = new Insets(10, 10, 10, 10);
      // The combo panel is added only when there are entries; with none, eventBenefitCB keeps
      // whatever an earlier build created.
      if (this.eventBenefitCBEntries.size() > 0)
      {
         contentPanel.add(this.getEventBenefitPanel(),eventBenefitPanelConstraints);
      }
      return contentPanel;
   }

   private JPanel getEventBenefitPanel()
   {
      JPanel contentPanel = new JPanel();
      contentPanel.setLayout(new GridBagLayout());
      JLabel titleLabel = new JLabel();
      titleLabel.setText(CP.getText(16913));
      GridBagConstraints labelConstraints = new GridBagConstraints();
      labelConstraints.gridx = 0;
      labelConstraints.gridy = 0;
      labelConstraints.gridwidth = 1;
      labelConstraints.gridheight = 1;
      labelConstraints.insets = new Insets(10, 10, 0, 10);
      labelConstraints.anchor = GridBagConstraints.WEST;
      labelConstraints.weightx = 0.1;
      labelConstraints.weighty = 0.1;
      contentPanel.add(titleLabel, labelConstraints);

      GridBagConstraints eventBenefitCBConstraints = new GridBagConstraints();
      eventBenefitCBConstraints.gridx = 1;
      eventBenefitCBConstraints.gridy = 0;
      eventBenefitCBConstraints.gridwidth = 1;
      eventBenefitCBConstraints.gridheight = 1;
      eventBenefitCBConstraints.ipadx = 1;
      eventBenefitCBConstraints.ipady = 1;
      eventBenefitCBConstraints.insets = new Insets(10, 10, 10, 10);
      eventBenefitCBConstraints.anchor = GridBagConstraints.WEST;
      eventBenefitCBConstraints.weightx = 0.1;
      eventBenefitCBConstraints.weighty = 0.1;
      // The combo shows the stored entries, with the first one selected at first.
      this.eventBenefitCB = new JComboBox(eventBenefitCBEntries);

      contentPanel.add(this.eventBenefitCB, eventBenefitCBConstraints);

      contentPanel.setBorder(new LineBorder(Color.black));
      return contentPanel;
   }

   /**
    * Order follows HashMap iteration over the check boxes, not the order of the element list.
    */
   public List<Persistent> getSelectedElements()
   {
      List selectedElements = new ArrayList();
      Iterator i = this.checkBoxElementMap.keySet().iterator();
      while (i.hasNext())
      {
         JCheckBox checkBox = (JCheckBox) i.next();
         if (checkBox.isSelected())
         {
            selectedElements.add(this.checkBoxElementMap.get(checkBox));
         }
      }
      return selectedElements;
   }

   /**
    * Detaches the controller only from the check boxes in the current maps.
    */
   public void removeControllers()
   {
      this.okButton.removeActionListener(this.controller);
      this.cancelButton.removeActionListener(this.controller);
      Iterator i = this.checkBoxElementMap.keySet().iterator();
      while (i.hasNext())
      {
         JCheckBox checkBox = (JCheckBox) i.next();
         checkBox.removeActionListener(this.controller);
      }
      removeWindowListener(this.controller);
   }

   public void selectElement(Persistent element)
   {
      JCheckBox checkBox = (JCheckBox) this.elementCheckBoxMap.get(element);
      if (checkBox != null)
      {
         checkBox.setSelected(true);
      }
   }

   protected void setSizeOfDialog()
   {
      JPanel contentPane = (JPanel) getContentPane();
      // Width is fixed at 400, and height grows by 32 per row of two. For example, 5 elements give
      // 220 + (2 + 1) * 32 = 316, and 0 elements give 252.
      contentPane.setPreferredSize(new Dimension(400, 220 + (this.elements.size() / 2 + 1) * 32));
   }

   /**
    * Must run after addSelectableTypes, since it iterates the check boxes of the current build.
    */
   public void addControllers(POSDialogController controller)
   {
      this.controller = controller;

      this.okButton.addActionListener(this.controller);
      this.cancelButton.addActionListener(this.controller);
      Iterator i = this.checkBoxElementMap.keySet().iterator();
      while (i.hasNext())
      {
         JCheckBox checkBox = (JCheckBox) i.next();
         checkBox.addActionListener(this.controller);
         // Every check box uses the command "CB", so the controller can tell a box click apart
         // from the OK and Cancel buttons.
         checkBox.setActionCommand("CB");
      }
      this.addWindowListener(this.controller);
   }

   public void setDestinationEventTypeBenefitTypeCombis(List<EventTypeBenefitTypeCombination> choices)
   {
      // Copies the choices into a new Vector that the next addSelectableTypes call shows.
      eventBenefitCBEntries = new Vector(choices);
   }

   public EventTypeBenefitTypeCombination getDestinationEventTypeBenefitTypeCombi()
   {
      EventTypeBenefitTypeCombination combi = null;
      // Returns null when no combo has been built or the stored entries are empty, so a combo left
      // over from an earlier build is ignored.
      if ((eventBenefitCB != null) && (eventBenefitCBEntries.size() > 0))
      {
         combi = (EventTypeBenefitTypeCombination) eventBenefitCB.getSelectedItem();
      }
      return combi;
   }


}
