/*
 * Swing panel of the abstraction editor. One half of a split holds a tabbed pane; the other holds
 * the rule list, drawn by AbstractRuleRenderer, with up and down buttons beneath it. The panel
 * also builds a rule-list popup and a tabbed-pane popup with "all items" and "this item" save,
 * rollback and cancel entries. The constructor builds every widget through init. addControllers
 * then registers one AbstractionEditorMainController as the key, mouse, change and action listener
 * on all of them. removeControllers detaches that controller again. Getters expose the widgets so
 * their owner can reach them.
 */
package com.cr.compass.maintenance.plugin.abstractioneditor.view;

import com.cr.compass.maintenance.plugin.abstractioneditor.controller.AbstractionEditorController;
import com.cr.compass.maintenance.plugin.abstractioneditor.controller.AbstractionEditorMainController;
import com.cr.compass.maintenance.plugin.abstractioneditor.util.AbstractionEditorTabbedPane;
import com.cr.compass.maintenance.plugin.abstractioneditor.util.OneSplitPanel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.widgets.JListWithMultilineToolTip;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class AbstractionEditorMainView extends JPanel 
implements AbstractionEditorView {

	private DefaultListModel parameterListModel = null;

	private OneSplitPanel splitPanel;
	private JListWithMultilineToolTip rulesList;
	private AbstractionEditorTabbedPane tabbedPane;
	private static JFrame mainFrame;
	private JPopupMenu rulesListPopupMenu = null;
	private JButton upButton = null;
	private JButton downButton = null;
	private JMenuItem createAttrAbstractMenuItem = null;
	private JMenuItem createObjAbstractMenuItem = null;
	private JMenuItem createRelationAbstractMenuItem = null;
	private JMenuItem deleteAbstractMenuItem = null;
	private JCheckBox showCOTsMenuItem = null;
	/**
	 * Set by addControllers and cleared by removeControllers; every listener registration refers
	 * to this one instance.
	 */
	private AbstractionEditorMainController controller = null;
	
	private JPopupMenu tabbedPopup = null;
    private JMenu allItemsMenu = null;
    private JMenuItem saveAllItem = null;
    private JMenuItem rollBackAllItem = null;
    private JMenuItem cancelAllItem = null;
    private JMenu thisItemMenu = null;
    private JMenuItem saveThisItem = null;
    private JMenuItem rollBackThisItem = null;
    private JMenuItem cancelThisItem = null;
    
    private AbstractRuleRenderer ruleListRenderer = null;
    
	/**
	 * splitPanel must exist before init, since both panels are taken from it.
	 */
	public AbstractionEditorMainView() {
		super();
        setLayout(new BorderLayout());
        splitPanel = new OneSplitPanel(this);
        init();
	}

	public void actionPerformed(ActionEvent evt) {
	}
	
	/**
	 * The argument must be an AbstractionEditorMainController because of the cast. The widgets
	 * must already exist, which the constructor ensures by calling init. Calling this twice
	 * without removeControllers in between registers the controller twice on each widget.
	 */
	public void addControllers(AbstractionEditorController controller) {
		this.controller = (AbstractionEditorMainController) controller;
		rulesList.addKeyListener(this.controller);
		rulesList.addMouseListener(this.controller);
		tabbedPane.addChangeListener(this.controller);
		tabbedPane.addMouseListener(this.controller);
		saveAllItem.addActionListener(this.controller);
		rollBackAllItem.addActionListener(this.controller);
		cancelAllItem.addActionListener(this.controller);
		saveThisItem.addActionListener(this.controller);
		rollBackThisItem.addActionListener(this.controller);
		cancelThisItem.addActionListener(this.controller);
		upButton.addActionListener(this.controller);
		downButton.addActionListener(this.controller);
		createAttrAbstractMenuItem.addActionListener(this.controller);
		createObjAbstractMenuItem.addActionListener(this.controller);
		createRelationAbstractMenuItem.addActionListener(this.controller);
		deleteAbstractMenuItem.addActionListener(this.controller);
		showCOTsMenuItem.addActionListener(this.controller);
	}

	/**
	 * Panel one is laid out horizontally and holds only the tabbed pane.
	 */
	private void createFirstPanel() {
		splitPanel.getPanelOne().setLayout(new BoxLayout(splitPanel.getPanelOne(), BoxLayout.X_AXIS));
		tabbedPane = new AbstractionEditorTabbedPane();
		splitPanel.getPanelOne().add(tabbedPane);
	}
	
	/**
	 * The popup is built and stored here. showCOTsMenuItem is a check box, so its selected state
	 * can be read when its action fires.
	 */
	private void createPopup() {
		rulesListPopupMenu = new JPopupMenu();

		createAttrAbstractMenuItem = new JMenuItem(CP.getText(7014));
		createObjAbstractMenuItem = new JMenuItem(CP.getText(7015));
		createRelationAbstractMenuItem = new JMenuItem(CP.getText(7016));
		deleteAbstractMenuItem = new JMenuItem(CP.getText(7017));
		showCOTsMenuItem = new JCheckBox(CP.getText(7018));

		rulesListPopupMenu.add(createAttrAbstractMenuItem);
		rulesListPopupMenu.add(createObjAbstractMenuItem);
		rulesListPopupMenu.add(createRelationAbstractMenuItem);
		rulesListPopupMenu.add(deleteAbstractMenuItem);
		rulesListPopupMenu.add(showCOTsMenuItem);
		rulesListPopupMenu.addSeparator();

		JMenuItem menuItem = new JMenuItem(CP.getText(4023));

		rulesListPopupMenu.add(menuItem);

	}

	private void createSecondPanel() {
		
		
		JPanel secondPanel = splitPanel.getPanelTwo();
		secondPanel.setLayout(new BorderLayout());
		rulesList = new JListWithMultilineToolTip();
		// Single selection keeps exactly one rule current for the up, down and delete actions.
		rulesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The renderer is kept in a field so getRuleListRenderer can change its showCOT flag
		// later.
		ruleListRenderer = new AbstractRuleRenderer();
		rulesList.setCellRenderer(ruleListRenderer);
		secondPanel.add(new JScrollPane(rulesList), BorderLayout.CENTER);
		secondPanel.add(createToolBar(), BorderLayout.SOUTH);
		
		// Creating the popup here ensures its items exist before addControllers attaches listeners
		// to them.
		createPopup();

	}

	/**
	 * The action commands "UP" and "DOWN" let a shared listener tell the two buttons apart.
	 */
	private JPanel createToolBar() {
		JPanel panel = new JPanel();
		upButton = new JButton(CP.getIcon(601));
		upButton.setActionCommand("UP");
		

		panel.add(upButton);
		
		downButton = new JButton(CP.getIcon(602));
		downButton.setActionCommand("DOWN");


		panel.add(downButton);
		return panel;
	}
	

	/**
	 * Each getter returns a widget created in init; the constructor runs init, so none of them
	 * returns null after construction.
	 */
	public JMenuItem getCancelAllItem() {
		return cancelAllItem;
	}

	public JMenuItem getCancelThisItem() {
		return cancelThisItem;
	}

	public AbstractionEditorController getController() {
		return this.controller;
	}

	public JMenuItem getCreateAttrAbstractMenuItem() {
		return createAttrAbstractMenuItem;
	}

	public JMenuItem getCreateObjAbstractMenuItem() {
		return createObjAbstractMenuItem;
	}

	public JMenuItem getCreateRelationAbstractMenuItem() {
		return createRelationAbstractMenuItem;
	}

	public JMenuItem getDeleteAbstractMenuItem() {
		return deleteAbstractMenuItem;
	}

	public JButton getDownButton() {
		return downButton;
	}

	public JMenuItem getRollBackAllItem() {
		return rollBackAllItem;
	}

	public JMenuItem getRollBackThisItem() {
		return rollBackThisItem;
	}

	public AbstractRuleRenderer getRuleListRenderer() {
		return ruleListRenderer;
	}

	public JListWithMultilineToolTip getRulesList() {
		return rulesList;
	}

	public JPopupMenu getRulesListPopupMenu() {
		return rulesListPopupMenu;
	}
	
	public JMenuItem getSaveAllItem() {
		return saveAllItem;
	}

	public JMenuItem getSaveThisItem() {
		return saveThisItem;
	}

	public JCheckBox getShowCOTsMenuItem() {
		return showCOTsMenuItem;
	}
	public AbstractionEditorTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	public JPopupMenu getTabbedPopup() {
		return tabbedPopup;
	}

	public JButton getUpButton() {
		return upButton;
	}

	/**
	 * Order matters: splitPanel.init must come first so both panels exist, and initPopup creates
	 * the tabbed-popup items that addControllers and removeControllers use.
	 */
	public void init() {
		splitPanel.init();
		createFirstPanel();
		createSecondPanel();
		
		initPopup();

	}
	
    /**
     * Both submenus use the same text keys and icons for save, rollback and cancel. A listener
     * therefore has to tell them apart by source, which the getters allow.
     */
    protected void initPopup() {
        tabbedPopup = new JPopupMenu();
        allItemsMenu = new JMenu(CP.getText(5017));
        ImageIcon saveIcon = CP.getIcon(211);
        ImageIcon rollbackIcon = CP.getIcon(448);
        ImageIcon cancelIcon = CP.getIcon(341);
        allItemsMenu.add(saveAllItem = new JMenuItem(CP.getText(5019), saveIcon));
        allItemsMenu.add(rollBackAllItem = new JMenuItem(CP.getText(5021), rollbackIcon));
        allItemsMenu.add(cancelAllItem = new JMenuItem(CP.getText(5020), cancelIcon));
        tabbedPopup.add(allItemsMenu);
        thisItemMenu = new JMenu(CP.getText(5018));
        ImageIcon saveThisIcon = CP.getIcon(211);
        ImageIcon rollbackThisIcon = CP.getIcon(448);
        ImageIcon cancelThisIcon = CP.getIcon(341);
        thisItemMenu.add(saveThisItem = new JMenuItem(CP.getText(5019), saveThisIcon));
        thisItemMenu.add(rollBackThisItem= new JMenuItem(CP.getText(5021), rollbackThisIcon));
        thisItemMenu.add(cancelThisItem = new JMenuItem(CP.getText(5020), cancelThisIcon));
        tabbedPopup.add(thisItemMenu);
    }

	/**
	 * Mirrors addControllers listener for listener, then clears the field so getController returns
	 * null.
	 */
	public void removeControllers() {
		rulesList.removeKeyListener(controller);
		rulesList.removeMouseListener(controller);
		tabbedPane.removeChangeListener(controller);
		tabbedPane.removeMouseListener(controller);
		saveAllItem.removeActionListener(controller);
		rollBackAllItem.removeActionListener(controller);
		cancelAllItem.removeActionListener(controller);
		saveThisItem.removeActionListener(controller);
		rollBackThisItem.removeActionListener(controller);
		cancelThisItem.removeActionListener(controller);
		upButton.removeActionListener(controller);
		downButton.removeActionListener(controller);
		createAttrAbstractMenuItem.removeActionListener(controller);
		createObjAbstractMenuItem.removeActionListener(controller);
		createRelationAbstractMenuItem.removeActionListener(controller);
		deleteAbstractMenuItem.removeActionListener(controller);
		showCOTsMenuItem.removeActionListener(controller);
		controller = null;
	}

}
