/*
 * Builds the module change dialog as a single shared view. Three radio buttons choose a mode, and
 * each mode has its own bordered panel: the first holds module and node lists, the second holds
 * the cot list and a read-only id text area, and the third holds a read-only replacement text
 * area. getCenterPanel and createPopupMenu create every widget that the getters, addControllers
 * and removeControllers use, so both must run before those are called. addControllers registers
 * one controller on all interactive widgets and removeControllers detaches that same set.
 * showTermAddPopup and showTermReplacePopup open the two context menus over their text areas.
 */
package com.cr.compass.maintenance.gui.pos.dialog.view;

import com.cr.compass.maintenance.gui.pos.dialog.controller.ModuleChangeDialogController;
import com.cr.compass.maintenance.gui.pos.dialog.controller.POSDialogController;
import com.cr.compass.maintenance.gui.tree.dialog.ObjectsSelectionDialogRenderer;
import com.cr.compass.maintenance.util.CP;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

/**
 * 
 * Dialog for module changes
 * 
 */
public class ModuleChangeDialog extends POSDialogView {

	/**
	 * The one shared view handed out by getInstance. Nothing here resets it to null, so once it is
	 * set, every later getInstance call returns this same object.
	 */
	private static POSDialogView instance = null;

	private ButtonGroup moduleChangeButtonGroup;
	private JLabel headingLabel;
	private JRadioButton moduleRadioButton;
	private JRadioButton termAddRadioButton;
	private JRadioButton termReplaceRadioButton;
	private JPanel moduleChangePanel;
	private JLabel moduleLabel;
	private JLabel nodeLabel;
	private JList modulList;
	private JList nodeList;
	private JPanel termAddPanel;
	private JLabel cotLabel;
	private JLabel termAddIdLabel;
	private JList cotList;
	private JScrollPane termAddIdScrollPane;
	private JTextArea termAddIdTextArea;
	private JPanel termReplacePanel;
	private JLabel termReplaceIdLabel;
	private JScrollPane termReplaceScrollPane;
	private JTextArea termReplaceTextArea;
	/**
	 * The two context menus and their four items stay null until createPopupMenu runs.
	 * addControllers, removeControllers and both show methods dereference them, so calling any of
	 * those earlier throws NullPointerException.
	 */
	private JPopupMenu termAddPopup = null;
	private JPopupMenu termReplacePopup = null;
	private JMenuItem termAddModifyFormulaItem = null;
	private JMenuItem termAddModifySearchItem = null;
	private JMenuItem termReplaceModifyFormulaItem = null;
	private JMenuItem termReplaceModifySearchItem = null;
	
	/**
	 * The background of moduleChangePanel as first built, captured in getCenterPanel. It is null
	 * until that method has run.
	 */
	private Color normalColor = null;
    
    /**
     * Private, so instances come only from getInstance.
     */
    private ModuleChangeDialog(Frame aParent, boolean aModal) {
    	super(aParent, aModal);
    }

    /**
     * Stores the controller in the inherited field and registers it for action events on the OK,
     * Cancel and radio buttons and the four menu items, for selection events on the three lists,
     * for mouse events on the two text areas, and for window events. The casts throw
     * ClassCastException unless the controller is a ModuleChangeDialogController. Calling this
     * twice without removeControllers in between registers every listener twice, so each event is
     * then delivered twice.
     */
    public void addControllers(POSDialogController aController) {
        controller = aController;
        okButton.addActionListener(controller);
        cancelButton.addActionListener(controller);
        moduleRadioButton.addActionListener(controller);
        termAddRadioButton.addActionListener(controller);
        termReplaceRadioButton.addActionListener(controller);
        termAddModifyFormulaItem.addActionListener(controller);
        termAddModifySearchItem.addActionListener(controller);
        termReplaceModifyFormulaItem.addActionListener(controller);
        termReplaceModifySearchItem.addActionListener(controller);
        modulList.addListSelectionListener((ModuleChangeDialogController)controller);
        cotList.addListSelectionListener((ModuleChangeDialogController)controller);
        nodeList.addListSelectionListener((ModuleChangeDialogController)controller);
        termAddIdTextArea.addMouseListener((ModuleChangeDialogController)controller);
        termReplaceTextArea.addMouseListener((ModuleChangeDialogController)controller);
        addWindowListener(controller);
    }
    
    /**
     * Builds one context menu for the term-add text area and one for the term-replace text area,
     * each with a formula item and a search item sharing one icon. All four items report to the
     * same controller, so the distinct action commands set here are what tell them apart.
     */
    protected void createPopupMenu() {
    	termAddPopup = new JPopupMenu();
    	ImageIcon module = CP.getIcon(348);
    	termAddModifyFormulaItem = new JMenuItem(CP.getText(5304), module);   
    	termAddModifyFormulaItem.setActionCommand("MODIFY_TERM_ADD_FORMULA");
    	termAddModifySearchItem = new JMenuItem(CP.getText(5305), module);
    	termAddModifySearchItem.setActionCommand("MODIFY_TERM_ADD_SEARCH");
    	termAddPopup.add(termAddModifyFormulaItem);
    	termAddPopup.add(termAddModifySearchItem);
    	
    	termReplacePopup = new JPopupMenu();
    	ImageIcon module2 = CP.getIcon(348);
    	termReplaceModifyFormulaItem = new JMenuItem(CP.getText(5306), module2);   
    	termReplaceModifyFormulaItem.setActionCommand("MODIFY_TERM_REPLACE_FORMULA");
    	termReplaceModifySearchItem = new JMenuItem(CP.getText(5307), module2);
    	termReplaceModifySearchItem.setActionCommand("MODIFY_TERM_REPLACE_SEARCH");
    	termReplacePopup.add(termReplaceModifyFormulaItem);
    	termReplacePopup.add(termReplaceModifySearchItem);
    }

    /**
     * Provide the center panel for the component.
     * 
     * @return Center panel.
     */
    protected JPanel getCenterPanel() {

        JPanel    			centerPanel;
        GridBagConstraints	gridBagConstraints;
        
        JPanel				radioPanel;
        
        JList				cotList1;
        JScrollPane			cotListScrollPane;
        
        JList 				modulList1;
        JScrollPane			modulListScrollPane;
        
        JList 				nodeList1;
        JScrollPane			nodeListScrollPane;
        
        // All widgets are created before any layout code runs, so the fields the getters return
        // are non-null once this method has finished.
        centerPanel = new JPanel();
        moduleChangeButtonGroup = new ButtonGroup();
        headingLabel = new JLabel();
        moduleRadioButton = new JRadioButton();
        termAddRadioButton = new JRadioButton();
        termReplaceRadioButton = new JRadioButton();
        moduleChangePanel = new JPanel();
        moduleLabel = new JLabel();
        nodeLabel = new JLabel();
        modulList1 = new JList();
        nodeList1 = new JList();
        termAddPanel = new JPanel();
        cotLabel = new JLabel();
        termAddIdLabel = new JLabel();
        cotList1 = new JList();
        termAddIdScrollPane = new JScrollPane();
        termAddIdTextArea = new JTextArea();
        termReplacePanel = new JPanel();
        termReplaceIdLabel = new JLabel();
        termReplaceScrollPane = new JScrollPane();
        termReplaceTextArea = new JTextArea();
        
        // Center panel rows: the heading at row 0, the radio buttons at row 1, the module panel
        // spanning rows 2-3, the term-add panel spanning rows 4-5 and the term-replace panel at
        // row 6. The three mode panels span four columns and fill in both directions.
        centerPanel.setLayout(new GridBagLayout());         
        
		// headingLabel           
        headingLabel.setText(CP.getText(5247));
		
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        centerPanel.add(headingLabel,gridBagConstraints);    
		
        // radioPanel  
        radioPanel = new JPanel();
                        
        moduleRadioButton.setText(CP.getText(5248));
        // The commands MODULE, TERMADD and TERMREPLACE identify which radio button fired, because
        // all three share one action listener.
        moduleRadioButton.setActionCommand("MODULE");
        radioPanel.add(moduleRadioButton);
        
        termAddRadioButton.setText(CP.getText(5249));
        termAddRadioButton.setActionCommand("TERMADD");
        radioPanel.add(termAddRadioButton);
        
        termReplaceRadioButton.setText(CP.getText(5250));
        termReplaceRadioButton.setActionCommand("TERMREPLACE");
        radioPanel.add(termReplaceRadioButton);
        
    	gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        centerPanel.add(radioPanel,gridBagConstraints);

        // Grouping makes the radio buttons mutually exclusive. None is selected here, so the
        // dialog starts with no mode chosen until one is picked.
        moduleChangeButtonGroup.add(moduleRadioButton);
        moduleChangeButtonGroup.add(termAddRadioButton);
        moduleChangeButtonGroup.add(termReplaceRadioButton);
        
        // moduleChangePanel
        moduleChangePanel.setLayout(new GridBagLayout());
        moduleChangePanel.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
		
        moduleLabel.setText(CP.getText(5251));
		
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.weighty = 0.2;
        moduleChangePanel.add(moduleLabel, gridBagConstraints);
        // Reads the panel's default background before anything else can change it, and keeps it
        // available through getNormalColor.
        this.setNormalColor(moduleChangePanel.getBackground());
		
		
        nodeLabel.setText(CP.getText(5252));
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(10, 10, 10, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.weighty = 0.2;
        moduleChangePanel.add(nodeLabel, gridBagConstraints);

        // The lists sit in column 1 with weight 0.8, against 0.2 for the labels in column 0. Extra
        // width is therefore split about four to one in the lists' favour.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(10, 0, 0, 10);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.8;
        gridBagConstraints.weighty = 0.8;

        modulListScrollPane = new JScrollPane();
        
        modulListScrollPane.setViewportView(modulList1);
        // Visible row counts set each scroll pane's preferred height: four rows for modules, eight
        // for nodes and three for the cot list.
        modulList1.setVisibleRowCount(4);

    	// The list built in the local variable is stored in the field that addControllers and
    	// getModulList use. nodeList and cotList follow the same step below.
    	modulList = modulList1;
    	moduleChangePanel.add(modulListScrollPane, gridBagConstraints);
    	// Each list gets its own ObjectsSelectionDialogRenderer instance rather than sharing one.
    	modulList.setCellRenderer(new ObjectsSelectionDialogRenderer());
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(10, 0, 10, 10);
        gridBagConstraints.weightx = 0.8;
        gridBagConstraints.weighty = 0.8;

        nodeListScrollPane = new JScrollPane();
        
        nodeListScrollPane.setViewportView(nodeList1);
        nodeList1.setVisibleRowCount(8);

    	nodeList = nodeList1;
    	moduleChangePanel.add(nodeListScrollPane, gridBagConstraints);
    	nodeList.setCellRenderer(new ObjectsSelectionDialogRenderer());
		
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        centerPanel.add(moduleChangePanel,gridBagConstraints);
        
        // termAddPanel
        termAddPanel.setLayout(new GridBagLayout());
        termAddPanel.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
				
        cotLabel.setText(CP.getText(5253));
		
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.weighty = 0.2;
        termAddPanel.add(cotLabel, gridBagConstraints);
        
        termAddIdLabel.setText(CP.getText(5254));
		
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(10, 10, 10, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.weighty = 0.2;
        termAddPanel.add(termAddIdLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(10, 0, 0, 10);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.8;
        gridBagConstraints.weighty = 0.8;

        cotListScrollPane = new JScrollPane();
        
        cotListScrollPane.setViewportView(cotList1);
        cotList1.setVisibleRowCount(3);

    	cotList = cotList1;
    	termAddPanel.add(cotListScrollPane, gridBagConstraints);
    	cotList.setCellRenderer(new ObjectsSelectionDialogRenderer());
		
        // The fixed preferred size of 37 by 60 keeps the pane from growing with its text. Fill
        // BOTH with weight 0.8 then stretches it into whatever space the cell gets.
        termAddIdScrollPane.setPreferredSize(new Dimension(37, 60));
		
        // The area is read-only, so its text changes only through code, for example via
        // getTermAddIdTextArea. Its mouse events still reach the controller once addControllers
        // has run.
        termAddIdTextArea.setEditable(false);
        termAddIdTextArea.setText("");
		
        termAddIdScrollPane.setViewportView(termAddIdTextArea);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(10, 0, 10, 10);
        gridBagConstraints.weightx = 0.8;
        gridBagConstraints.weighty = 0.8;
        termAddPanel.add(termAddIdScrollPane, gridBagConstraints);
		
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        centerPanel.add(termAddPanel, gridBagConstraints);
		
        // termReplacePanel            
        termReplacePanel.setLayout(new GridBagLayout());
        termReplacePanel.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        // The label uses the same CP.getText argument as the term-replace radio button.
        termReplaceIdLabel.setText(CP.getText(5250));
        termReplaceIdLabel.setToolTipText("");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.weighty = 0.2;
        termReplacePanel.add(termReplaceIdLabel, gridBagConstraints);

        termReplaceScrollPane.setPreferredSize(new Dimension(37, 60));
		
        termReplaceTextArea.setEditable(false);
        termReplaceTextArea.setText("");
		
        termReplaceScrollPane.setViewportView(termReplaceTextArea);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(10, 0, 10, 10);
        gridBagConstraints.weightx = 0.8;
        gridBagConstraints.weighty = 0.8;
        termReplacePanel.add(termReplaceScrollPane, gridBagConstraints);
		
        // gridheight stays at its default of 1, so this panel occupies only row 6, under the
        // term-add panel's rows 4-5.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        centerPanel.add(termReplacePanel, gridBagConstraints);

    	return centerPanel;
    }

	public JList getCotList() {
		return cotList;
	}

    /**
     * Creates the instance and runs initComponents on it only on the first call. Later calls
     * return that instance unchanged and ignore both arguments, so the parent and modality of the
     * first call remain in effect.
     */
    public static POSDialogView getInstance(Frame aParent, boolean aModal) {

		if (instance == null) {
		    instance = new ModuleChangeDialog(aParent, aModal);
		    instance.initComponents();
		}
	
		return instance;
    }

	public JPanel getModuleChangePanel() {
		return moduleChangePanel;
	}

	public JRadioButton getModuleRadioButton() {
		return moduleRadioButton;
	}

	public JList getModulList() {
		return modulList;
	}

	public JList getNodeList() {
		return nodeList;
	}

	/**
	 * Returns null until getCenterPanel has captured the color.
	 */
	public Color getNormalColor() {
		return normalColor;
	}

	public JTextArea getTermAddIdTextArea() {
		return termAddIdTextArea;
	}

	public JMenuItem getTermAddModifySearchItem() {
		return termAddModifySearchItem;
	}

	public JPanel getTermAddPanel() {
		return termAddPanel;
	}

	public JRadioButton getTermAddRadioButton() {
		return termAddRadioButton;
	}



	public JMenuItem getTermReplaceModifySearchItem() {
		return termReplaceModifySearchItem;
	}

	public JPanel getTermReplacePanel() {
		return termReplacePanel;
	}

	public JRadioButton getTermReplaceRadioButton() {
		return termReplaceRadioButton;
	}

	public JTextArea getTermReplaceTextArea() {
		return termReplaceTextArea;
	}

	/**
	 * Reverses addControllers using the stored controller field, so it detaches only the
	 * controller registered last. The same casts apply, so the controller must be a
	 * ModuleChangeDialogController.
	 */
	public void removeControllers() {
        okButton.removeActionListener(controller);
        cancelButton.removeActionListener(controller);        
        moduleRadioButton.removeActionListener(controller);
        termAddRadioButton.removeActionListener(controller);
        termReplaceRadioButton.removeActionListener(controller);
        termAddModifyFormulaItem.removeActionListener(controller);
        termAddModifySearchItem.removeActionListener(controller);
        termReplaceModifyFormulaItem.removeActionListener(controller);
        termReplaceModifySearchItem.removeActionListener(controller);
        modulList.removeListSelectionListener((ModuleChangeDialogController)controller);
        cotList.removeListSelectionListener((ModuleChangeDialogController)controller);
        nodeList.removeListSelectionListener((ModuleChangeDialogController)controller);
        termAddIdTextArea.removeMouseListener((ModuleChangeDialogController)controller);
        termReplaceTextArea.removeMouseListener((ModuleChangeDialogController)controller);
	       removeWindowListener(controller);
}

	public void setNormalColor(Color normalColor) {
		this.normalColor = normalColor;
	}

	/**
	 * x and y are in the term-add text area's coordinate space, for example the getX and getY of a
	 * mouse event from that area. createPopupMenu must have run first.
	 */
	public void showTermAddPopup(int x, int y) {
		termAddPopup.show(termAddIdTextArea, x, y);
	}

	/**
	 * Same as showTermAddPopup, but the menu opens over the term-replace text area, in that area's
	 * coordinates.
	 */
	public void showTermReplacePopup(int x, int y) {
		termReplacePopup.show(termReplaceTextArea, x, y);
	}
}
