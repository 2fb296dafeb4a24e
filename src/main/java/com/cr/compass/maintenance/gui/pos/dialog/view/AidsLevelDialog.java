/*
 * Builds a form with one text field per certainty factor level, each holding that level's minimum
 * certainty factor. getInstance hands out one shared dialog; addCfLevels fills its content pane
 * and a map from level to field. addControllers, removeControllers and getTextFieldByCFLevel all
 * read that map, so addCfLevels must run before any of them.
 */
package com.cr.compass.maintenance.gui.pos.dialog.view;

import com.cr.compass.knowledge.assessment.CertaintyFactorLevel;
import com.cr.compass.maintenance.gui.pos.dialog.controller.POSDialogController;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.util.SimpleArrayList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class AidsLevelDialog extends POSDialogView
{
	private static POSDialogView instance = null;

	/**
	 * Static flag: the first addCfLevels call only adds the panels, and every later call clears
	 * the content pane first, so the panels are replaced rather than stacked.
	 */
	private static boolean init = false;

	private List<CertaintyFactorLevel> elements = null;

	/**
	 * Maps each level to its JTextField and is recreated on each build; lookups depend on the
	 * equals and hashCode of CertaintyFactorLevel.
	 */
	private HashMap elementTextFieldMap = null;

	private AidsLevelDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
	}

	public void addCfLevels(List<CertaintyFactorLevel> element)
	{
		this.elements = element;
		JPanel contentPanel = (JPanel) getContentPane();
		if (!init)
			init = true;
		else
			contentPanel.removeAll();

		contentPanel.add(getElementsPanel(), BorderLayout.CENTER);
		contentPanel.add(getButtonPanel(), BorderLayout.SOUTH);
		setSizeOfDialog();
	}

	/**
	 * Registers only on the fields of the latest build. Because the dialog is shared,
	 * removeControllers should run before a different controller is added, or both controllers
	 * would receive the same events.
	 */
	@Override
	public void addControllers(POSDialogController controller)
	{
		this.controller = controller;
		okButton.addActionListener(this.controller);
		cancelButton.addActionListener(this.controller);
		addWindowListener(controller);
		SimpleArrayList textFieldlist = new SimpleArrayList(this.elementTextFieldMap
				.values());
		for (int i = 0; i < textFieldlist.size(); i++)
			((JTextField) textFieldlist.get(i)).addActionListener(this.controller);
	}

	/**
	 * The visible content is built by addCfLevels, not here.
	 */
	@Override
	protected JPanel getCenterPanel()
	{
		return null;
	}

	/**
	 * Puts a heading in row 0 and, in row 1, a black-bordered panel with one row per level: the
	 * name in column 0 and the field in column 1, so level i sits in row i + 1.
	 */
	private JPanel getElementsPanel()
	{
		JPanel panel = new JPanel();
		JLabel mainLabel;

		panel.setLayout(new java.awt.GridBagLayout());
		mainLabel = new JLabel();
		mainLabel.setText(CP.getText(5327));
		java.awt.GridBagConstraints mainLabelGrid = new java.awt.GridBagConstraints();
		mainLabelGrid.gridx = 0;
		mainLabelGrid.gridy = 0;
		mainLabelGrid.gridwidth = 1;
		mainLabelGrid.gridheight = 1;
		mainLabelGrid.insets = new java.awt.Insets(10, 10, 0, 10);
		mainLabelGrid.weightx = 0.1;
		mainLabelGrid.weighty = 0.1;
		panel.add(mainLabel, mainLabelGrid);

		JPanel scrollPanel = new JPanel();
		scrollPanel.setLayout(new java.awt.GridBagLayout());
		scrollPanel.setBorder(new LineBorder(Color.black));

		this.elementTextFieldMap = new HashMap();
		for (int i = 0, n = 1; i < this.elements.size(); i++, n++)
		{
			CertaintyFactorLevel element = this.elements.get(i);
			JLabel textFieldLabel = new JLabel(element.getName());
			java.awt.GridBagConstraints textFieldConstraints = new java.awt.GridBagConstraints();
			textFieldConstraints.gridx = 0;
			textFieldConstraints.gridy = n;
			textFieldConstraints.gridwidth = 1;
			textFieldConstraints.ipadx = 1;
			textFieldConstraints.ipady = 1;
			textFieldConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
			textFieldConstraints.anchor = java.awt.GridBagConstraints.WEST;
			textFieldConstraints.weightx = 0.1;
			textFieldConstraints.weighty = 0.1;
			scrollPanel.add(textFieldLabel, textFieldConstraints);

			// Locale-aware formatting, so 0.75 shows as 0,75 under a locale that uses a decimal
			// comma.
			DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(LanguageManager
					.getMainLocale());
			String textFieldContent = df.format(element.getMinCertaintyFactor());
			JTextField textField = new JTextField(textFieldContent);
			java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = n;
			gridBagConstraints1.gridwidth = 1;
			gridBagConstraints1.ipadx = 1;
			gridBagConstraints1.ipady = 1;
			gridBagConstraints1.insets = new java.awt.Insets(10, 10, 10, 10);
			gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints1.weightx = 0.9;
			gridBagConstraints1.weighty = 0.9;
			gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
			scrollPanel.add(textField, gridBagConstraints1);
			this.elementTextFieldMap.put(element, textField);
		}

		java.awt.GridBagConstraints constraintsElementsPanel = new java.awt.GridBagConstraints();
		constraintsElementsPanel.gridx = 0;
		constraintsElementsPanel.gridy = 1;
		constraintsElementsPanel.gridwidth = 1;
		constraintsElementsPanel.gridheight = this.elements.size() % 2;
		constraintsElementsPanel.weightx = 0.9;
		constraintsElementsPanel.weighty = 0.9;
		constraintsElementsPanel.fill = java.awt.GridBagConstraints.BOTH;
		constraintsElementsPanel.insets = new java.awt.Insets(10, 10, 10, 10);
		panel.add(scrollPanel, constraintsElementsPanel);

		return panel;
	}

	/**
	 * Parent and modal take effect only on the first call; later calls return the existing dialog
	 * unchanged.
	 */
	public static POSDialogView getInstance(Frame parent, boolean modal)
	{
		if (AidsLevelDialog.instance == null)
		{
			AidsLevelDialog.instance = new AidsLevelDialog(parent, modal);
			AidsLevelDialog.instance.initComponents();
		}
		return AidsLevelDialog.instance;
	}

	/**
	 * @return the text field for the given certainty factor level
	 */
	public JTextField getTextFieldByCFLevel(CertaintyFactorLevel element)
	{
		// Null for a level that was missing from the latest addCfLevels call.
		return (JTextField) this.elementTextFieldMap.get(element);
	}

	@Override
	public void removeControllers()
	{
		okButton.removeActionListener(this.controller);
		cancelButton.removeActionListener(this.controller);
		removeWindowListener(this.controller);

		MaintArrayList textFieldlist = new MaintArrayList(this.elementTextFieldMap
				.values());
		for (int i = 0; i < textFieldlist.size(); i++)
			((JTextField) textFieldlist.get(i)).removeActionListener(this.controller);
	}

	/**
	 * Height is 100 plus 32 for each level and one extra row, so three levels give 100 + 4 * 32 =
	 * 228; the width stays at 400.
	 */
	@Override
	protected void setSizeOfDialog()
	{
		JPanel con = (JPanel) getContentPane();
		con.setPreferredSize(new Dimension(400, 100 + (this.elements.size() + 1) * 32));
	}
}
