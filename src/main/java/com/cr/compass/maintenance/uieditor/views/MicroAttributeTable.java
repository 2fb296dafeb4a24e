/*
 * Attribute grid for a UI node whose table model must be an AbstractUINode. Each cell value is a
 * helper micro attribute, and the table picks the renderer and editor for each cell from that
 * value's type. Column 0 always uses the name renderer. For other cells, determineRenderer and
 * determineEditor first handle booleans, then ask the helper, passing the table so it can choose
 * one of the shared instances exposed by the getters, and finally fall back to integer or default
 * components. Focus loss and editor switches run stopActiveEditor, and addListener wires a
 * controller to mouse clicks and to the colour chooser.
 */
package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.controller.ScreenAttributesViewController;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.util.AbstractHelperMicroAttribute;
import com.cr.compass.maintenance.uieditor.model.nodes.util.BooleanHelperMicroAttribute;
import com.cr.compass.maintenance.uieditor.model.nodes.util.IntegerHelperMicroAttribute;
import com.cr.compass.maintenance.uieditor.model.nodes.util.ModelBasedIntegerHelperMicroAttribute;
import com.cr.compass.maintenance.uieditor.views.editors.CheckBoxEditor;
import com.cr.compass.maintenance.uieditor.views.editors.ColorChooserButtonEditor;
import com.cr.compass.maintenance.uieditor.views.editors.DefaultMicroAttributeEditor;
import com.cr.compass.maintenance.uieditor.views.editors.IntegerComboBoxEditor;
import com.cr.compass.maintenance.uieditor.views.editors.IntegerEditor;
import com.cr.compass.maintenance.uieditor.views.editors.PersistentDefinitionCellEditor;
import com.cr.compass.maintenance.uieditor.views.renderer.ColorChooserButtonRenderer;
import com.cr.compass.maintenance.uieditor.views.renderer.IntegerComboBoxRenderer;
import com.cr.compass.maintenance.uieditor.views.renderer.NameColumnRenderer;
import com.cr.compass.maintenance.uieditor.views.renderer.PersistentDefinitionCellRenderer;
import com.cr.compass.maintenance.uieditor.views.renderer.RexCheckBoxRenderer;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * getCellEditor and getCellRenderer cast getModel() to AbstractUINode without a check, so any
 * other model raises ClassCastException on the first lookup.
 */
public class MicroAttributeTable extends JTable {

	/**
	 * Text-field editor used when neither the helper nor the integer rule supplies an editor, and
	 * for any cell whose value is not a helper attribute.
	 */
	private TableCellEditor defaultCellEditor =
		new DefaultMicroAttributeEditor(new JTextField());

	private TableCellRenderer defaultCellRenderer =
		new DefaultTableCellRenderer();

	/**
	 * Used for every column 0 cell, regardless of its value.
	 */
	private TableCellRenderer nameCellRenderer =
		new NameColumnRenderer();

	/**
	 * determineEditor never picks this itself; a cell gets it only if its helper's getEditor
	 * returns it.
	 */
	private IntegerComboBoxEditor integerComboBoxEditor = new IntegerComboBoxEditor();

	private IntegerComboBoxRenderer integerComboBoxRenderer =
		new IntegerComboBoxRenderer();

	private CheckBoxEditor checkBoxEditor = new CheckBoxEditor();

	private RexCheckBoxRenderer checkBoxRenderer =
		new RexCheckBoxRenderer();

	private ColorChooserButtonRenderer colorChooserRenderer =
		new ColorChooserButtonRenderer();

	/**
	 * Created in the constructor rather than here because it needs the parent frame; addListener
	 * registers the controller on it.
	 */
	private ColorChooserButtonEditor colorChooserEditor;

	private PersistentDefinitionCellRenderer excludedEntriesRenderer =
		new PersistentDefinitionCellRenderer();

	private PersistentDefinitionCellRenderer bottomSortEntriesRenderer =
		new PersistentDefinitionCellRenderer();
	
	/**
	 * The constructor argument is a PersistentDefinitionCellEditor constant that selects which
	 * definition this editor handles. Every persistent-definition kind below repeats the pattern,
	 * with its own renderer and editor objects.
	 */
	private PersistentDefinitionCellEditor excludedEntriesEditor =
		new PersistentDefinitionCellEditor(PersistentDefinitionCellEditor.EXCLUDED_ENTRIES_DEFINITION);
	
	private PersistentDefinitionCellEditor bottomSortEntriesEditor =
		new PersistentDefinitionCellEditor(PersistentDefinitionCellEditor.BOTTOM_SORT_ENTRIES_DEFINITION);

	private PersistentDefinitionCellRenderer unifiedExcludedUnitsDefinitionCellRenderer =
		new PersistentDefinitionCellRenderer();

	private PersistentDefinitionCellEditor unifiedExcludedUnitsDefinitionCellEditor =
		new PersistentDefinitionCellEditor(PersistentDefinitionCellEditor.EXCLUDED_UNITS_DEFINITION);

	private PersistentDefinitionCellRenderer unifiedDefaultUnitDefinitionCellRenderer =
		new PersistentDefinitionCellRenderer();

	private PersistentDefinitionCellEditor unifiedDefaultUnitDefinitionCellEditor =
		new PersistentDefinitionCellEditor(PersistentDefinitionCellEditor.DEFAULT_UNIT_DEFINITION);

	private PersistentDefinitionCellRenderer selectionEntryDefinitionCellRenderer =
		new PersistentDefinitionCellRenderer();

	private PersistentDefinitionCellEditor selectionEntryDefinitionCellEditor =
		new PersistentDefinitionCellEditor(PersistentDefinitionCellEditor.SELECTION_ENTRY_DEFINITION);
        
	private PersistentDefinitionCellRenderer screenHeadingDefinitionCellRenderer =
		new PersistentDefinitionCellRenderer();

	private PersistentDefinitionCellEditor screenHeadingDefinitionCellEditor =
		new PersistentDefinitionCellEditor(PersistentDefinitionCellEditor.SCREEN_HEADING_DEFINITION);
	
	private PersistentDefinitionCellRenderer labelTextDefinitionCellRenderer =
		new PersistentDefinitionCellRenderer();

	private PersistentDefinitionCellEditor labelTextDefinitionCellEditor =
		new PersistentDefinitionCellEditor(PersistentDefinitionCellEditor.LABEL_TEXT_DEFINITION);	

	private PersistentDefinitionCellRenderer conditionDefinitionCellRenderer =
			new PersistentDefinitionCellRenderer();

	private PersistentDefinitionCellEditor conditionDefinitionCellEditor =
			new PersistentDefinitionCellEditor(PersistentDefinitionCellEditor.CONDITION_DEFINITION);	
		
	private PersistentDefinitionCellRenderer defaultValueDefinitionCellRenderer =
			new PersistentDefinitionCellRenderer();

	private PersistentDefinitionCellEditor defaultValueDefinitionCellEditor =
			new PersistentDefinitionCellEditor(PersistentDefinitionCellEditor.DEFAULT_VALUE_DEFINITION);			

	private PersistentDefinitionCellRenderer unknownReactionDefinitionCellRenderer =
			new PersistentDefinitionCellRenderer();

	private PersistentDefinitionCellEditor unknownReactionDefinitionCellEditor =
			new PersistentDefinitionCellEditor(PersistentDefinitionCellEditor.UNKNOWN_REACTION_DEFINITION);
	
	private PersistentDefinitionCellRenderer tooltipCellRenderer =
		new PersistentDefinitionCellRenderer();

	private PersistentDefinitionCellEditor tooltipCellEditor =
		new PersistentDefinitionCellEditor(PersistentDefinitionCellEditor.TOOLTIP_DEFINITION);

	private PersistentDefinitionCellRenderer unknownTextCellRenderer =
		new PersistentDefinitionCellRenderer();

	private PersistentDefinitionCellEditor unknownTextCellEditor =
		new PersistentDefinitionCellEditor(PersistentDefinitionCellEditor.MULTI_LANGUAGE_RENAME_UNKNOWN);
	
	private PersistentDefinitionCellRenderer noneTextCellRenderer =
			new PersistentDefinitionCellRenderer();

	private PersistentDefinitionCellEditor noneTextCellEditor =
			new PersistentDefinitionCellEditor(PersistentDefinitionCellEditor.MULTI_LANGUAGE_RENAME_NONE);
		
	private PersistentDefinitionCellRenderer plausiTextCellRenderer =
        new PersistentDefinitionCellRenderer();
    
	private PersistentDefinitionCellEditor plausiTextCellEditor =
        new PersistentDefinitionCellEditor(PersistentDefinitionCellEditor.MULTI_LANGUAGE_RENAME_PLAUSI_TEXT);
        
    private PersistentDefinitionCellRenderer plausiDefinitionCellRenderer =
        new PersistentDefinitionCellRenderer();
    
    private PersistentDefinitionCellRenderer sb2ReCalcCellRenderer =
        new PersistentDefinitionCellRenderer();
    
    
    private PersistentDefinitionCellEditor plausiDefinitionCellEditor =
        new PersistentDefinitionCellEditor(PersistentDefinitionCellEditor.PLAUSI_DEFINITION);
    
    private PersistentDefinitionCellEditor sb2ReCalcCellEditor =
        new PersistentDefinitionCellEditor(PersistentDefinitionCellEditor.SB2_RECALC_DEFINITION);
    
	/**
	 * Fallback editor for IntegerHelperMicroAttribute cells whose helper returns no editor.
	 */
	private IntegerEditor integerEditor =
		new IntegerEditor();

    // special renderer and editor for the help reference
    private PersistentDefinitionCellRenderer helpReferenceCellRenderer =
            new PersistentDefinitionCellRenderer();

    private PersistentDefinitionCellEditor helpReferenceCellEditor =
            new PersistentDefinitionCellEditor(PersistentDefinitionCellEditor.MULTI_LANGUAGE_RENAME_HELP_REFERENCE);
    
    
	/**
	 * The parent frame is used only to build the colour chooser editor.
	 */
	public MicroAttributeTable(JFrame parentFrame) {
		// stops the active editor when the table loses the focus
		this.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				JLog.debug("MicroAttributeTable " + System.identityHashCode(this) + " focusLost enter");
				JLog.debug("MicroAttributeTable getCellEditor(focus lost) " + getCellEditor());
				// Runs on every focus loss, whether or not a cell is being edited.
				stopActiveEditor();
				JLog.debug("MicroAttributeTable focusLost exit");
			}
		});
		// Fixed 20-pixel height for all attribute rows.
		this.setRowHeight(20);
		colorChooserEditor = new ColorChooserButtonEditor(parentFrame);
	}




	/**
	 * The log lines run before super.tableChanged, so they show the editor from before the model
	 * update. JTable then processes the change as usual.
	 */
	public void tableChanged(TableModelEvent e) {
		JLog.debug("MicroAttributeTable " + System.identityHashCode(this) + " tableChanged enter");
		JLog.debug("MicroAttributeTable getCellEditor(tableChanged) " + getCellEditor());
		JLog.debug("MicroAttributeTable tableChanged exit " + getCellEditor());
		super.tableChanged(e);
	}




	/**
	 * Called by the focus listener, and by setCellEditor whenever an editor is already installed.
	 * It reads the table's current editor through getCellEditor() and logs it on entry and exit.
	 */
	public void stopActiveEditor() {
		JLog.debug("MicroAttributeTable " + System.identityHashCode(this) + " stopActiveEditor enter");

		TableCellEditor tce = getCellEditor();

		JLog.debug("MicroAttributeTable getCellEditor(stopActiveEditor) " + tce);
		if (tce != null) {
			if (tce instanceof IntegerEditor) {
			}

		}
		JLog.debug("MicroAttributeTable stopActiveEditor exit " + getCellEditor());

	}
	/**
	 * Registers the controller as the table's mouse listener and as an action listener on the
	 * colour chooser editor.
	 */
	public void addListener(ScreenAttributesViewController controller) {
		this.addMouseListener(controller);
	
		// The cell editors do not inherit the listeners from the table but must
		// be added manually
		colorChooserEditor.addActionListener(controller);

	}
	/**
	 * Editor choice, in order. A BooleanHelperMicroAttribute always gets the check box editor
	 * without the helper being asked. Otherwise the helper's own getEditor(this) wins. If that
	 * returns null, an IntegerHelperMicroAttribute gets integerEditor, and anything else gets the
	 * default editor. Example: an integer helper whose getEditor returns null ends at
	 * integerEditor, while one that returns integerComboBoxEditor keeps that editor.
	 */
	private TableCellEditor determineEditor(AbstractUINode uiNode,
											AbstractHelperMicroAttribute helperMicroAttribute) {

		if (helperMicroAttribute instanceof BooleanHelperMicroAttribute) {
			return checkBoxEditor;
		}

		TableCellEditor tce = helperMicroAttribute.getEditor(this);

		if (tce == null && helperMicroAttribute instanceof IntegerHelperMicroAttribute) {
			return integerEditor;
		}

		if (tce == null) {
			// Falling back to the text editor is logged only at debug level, while the renderer
			// fallback logs a warning.
			JLog.debug("MicroAtributesTable " + "useDefaultCellEditor " +
					   uiNode +
					   " - " + helperMicroAttribute.info());

			tce = defaultCellEditor;

		}

		return tce;
	}

	/**
	 * Mirrors determineEditor, except that the null fallback tests
	 * ModelBasedIntegerHelperMicroAttribute and returns the combo box renderer. So a boolean
	 * helper always shows as a check box, and a model-based integer helper with no renderer of its
	 * own shows as a combo box.
	 */
	private TableCellRenderer determineRenderer(AbstractUINode uiNode,
												AbstractHelperMicroAttribute helperMicroAttribute) {

		if (helperMicroAttribute instanceof BooleanHelperMicroAttribute) {
			return checkBoxRenderer;
		}

		TableCellRenderer tcr = helperMicroAttribute.getRenderer(this);

		if (tcr == null &&
		helperMicroAttribute instanceof ModelBasedIntegerHelperMicroAttribute) {

			return integerComboBoxRenderer;
		}

		if (tcr == null) {
			// Warned about because DefaultTableCellRenderer shows the helper only as its
			// toString() text in a label.
			JLog.warning("MicroAtributesTable " + "useDefaultCellRenderer " +
						 uiNode +
						 " - " + helperMicroAttribute.info());

			tcr = defaultCellRenderer;

		}

		return tcr;
	}

	/**
	 * Overrides JTable's lookup so the editor depends on the cell's value instead of its column
	 * class. Unlike getCellRenderer, there is no column 0 shortcut, so every column goes through
	 * the value check.
	 */
	public TableCellEditor getCellEditor(int row, int column) {

		AbstractUINode uiNode = (AbstractUINode)getModel();

		Object value = uiNode.getValueAt(row, column);

		if (value instanceof AbstractHelperMicroAttribute) {
			AbstractHelperMicroAttribute helperMicroAttribute =
				(AbstractHelperMicroAttribute)value;

			return determineEditor(uiNode, helperMicroAttribute);

		}

		// A value that is not a helper attribute, including null, is logged and gets the default
		// text editor.
		JLog.warning("Should never come here in MicroAttributeTable getCellEditor " +
					 value + " - " + uiNode);

		return defaultCellEditor;

	}
	
	/**
	 * Overrides JTable's setter so stopActiveEditor runs before the current editor is swapped.
	 * JTable calls this when editing starts, and with null when editing ends.
	 */
	public void setCellEditor(TableCellEditor tce) {
		
		TableCellEditor oldEditor = getCellEditor();
		JLog.debug("MicroAttributeTable setCellEditor(oldEditor) " + oldEditor);
		if (oldEditor != null) {
			
			// Reached only when an editor is already installed, so starting an edit from a
			// non-editing state skips it.
			stopActiveEditor();		
		}
		JLog.debug("MicroAttributeTable setCellEditor " + tce);
		super.setCellEditor(tce);
		
	}

	/**
	 * Column 0 never reads the model. Every other column picks its renderer from the cell's value,
	 * the same way getCellEditor picks an editor, and non-helper values get the default renderer
	 * with a warning.
	 */
	public TableCellRenderer getCellRenderer(int row, int column) {

		if (column == 0) {
			// return name of value

			return nameCellRenderer;

		}

		AbstractUINode uiNode = (AbstractUINode)getModel();

		Object value = uiNode.getValueAt(row, column);

		if (value instanceof AbstractHelperMicroAttribute) {
			AbstractHelperMicroAttribute helperMicroAttribute =
				(AbstractHelperMicroAttribute)value;

			return determineRenderer(uiNode, helperMicroAttribute);

		}

		JLog.warning("Should never come here in MicroAttributeTable getCellRender " +
					 value + " - " + uiNode);

		return defaultCellRenderer;

	}

	/**
	 * The getters below expose the table's shared instances, so a helper that receives this table
	 * in getEditor or getRenderer can return one of them. Returning the same instance means every
	 * matching cell uses one object.
	 */
	public PersistentDefinitionCellEditor getConditionDefinitionCellEditor() {
		return conditionDefinitionCellEditor;
	}
	public PersistentDefinitionCellEditor getDefaultValueDefinitionCellEditor() {
		return defaultValueDefinitionCellEditor;
	}
	
	public PersistentDefinitionCellEditor getExcludedEntriesEditor() {
		return excludedEntriesEditor;
	}
	
	public PersistentDefinitionCellEditor getBottomSortEntriesEditor() {
		return bottomSortEntriesEditor;
	}
	
	public PersistentDefinitionCellEditor getLabelTextDefinitionCellEditor() {
		return labelTextDefinitionCellEditor;
	}
	public PersistentDefinitionCellEditor getNoneTextCellEditor() {
		return noneTextCellEditor;
	}
	
	public PersistentDefinitionCellEditor getPlausiDefinitionCellEditor() {
		return plausiDefinitionCellEditor;
	}
	
	public PersistentDefinitionCellEditor getSB2ReCalcCellEditor() {
		return sb2ReCalcCellEditor;
	}
	
	public PersistentDefinitionCellEditor getScreenHeadingDefinitionCellEditor() {
		return screenHeadingDefinitionCellEditor;
	}
	public IntegerComboBoxEditor getIntegerComboBoxEditor() {
		return integerComboBoxEditor;
	}
	public PersistentDefinitionCellEditor getSelectionEntryDefinitionCellEditor() {
		return selectionEntryDefinitionCellEditor;
	}

	public PersistentDefinitionCellEditor getTooltipCellEditor() {
		return tooltipCellEditor;
	}
	public PersistentDefinitionCellEditor getUnknownReactionDefinitionCellEditor() {
		return unknownReactionDefinitionCellEditor;
	}
	/**
	 * @return Returns the unknownTextCellEditor.
	 */
	public PersistentDefinitionCellEditor getUnknownTextCellEditor() {
		return unknownTextCellEditor;
	}
	/**
	 * Same instance that determineEditor gives to every boolean helper.
	 */
	public CheckBoxEditor getCheckBoxEditor() {
		return checkBoxEditor;
	}
	public RexCheckBoxRenderer getCheckBoxRenderer() {
		return checkBoxRenderer;
	}
	
	public PersistentDefinitionCellRenderer getConditionDefinitionCellRenderer() {
		return conditionDefinitionCellRenderer;
	}
	/**
	 * Same instance used as the fallback in determineEditor and getCellEditor.
	 */
	public TableCellEditor getDefaultCellEditor() {
		return defaultCellEditor;
	}
	public TableCellRenderer getDefaultCellRenderer() {
		return defaultCellRenderer;
	}
	public PersistentDefinitionCellRenderer getDefaultValueDefinitionCellRenderer() {
		return defaultValueDefinitionCellRenderer;
	}
	public PersistentDefinitionCellRenderer getExcludedEntriesRenderer() {
		return excludedEntriesRenderer;
	}
	
	public PersistentDefinitionCellRenderer getBottomSortEntriesRenderer() {
		return bottomSortEntriesRenderer;
	}
	
	/**
	 * Created in the constructor, so it is set for the table's whole life.
	 */
	public ColorChooserButtonEditor getColorChooserEditor() {
		return colorChooserEditor;
	}
	/**
	 * @return Returns the colorChooserRenderer.
	 */
	public ColorChooserButtonRenderer getColorChooserRenderer() {
		return colorChooserRenderer;
	}
	
	public PersistentDefinitionCellRenderer getLabelTextDefinitionCellRenderer() {
		return labelTextDefinitionCellRenderer;
	}
	/**
	 * Renderer used for all column 0 cells.
	 */
	public TableCellRenderer getNameCellRenderer() {
		return nameCellRenderer;
	}
	public PersistentDefinitionCellRenderer getNoneTextCellRenderer() {
		return noneTextCellRenderer;
	}
	
	public PersistentDefinitionCellRenderer getPlausiDefinitionCellRenderer() {
		return plausiDefinitionCellRenderer;
	}
	
	public PersistentDefinitionCellRenderer getSB2ReCalcCellRenderer() {
		return sb2ReCalcCellRenderer;
	}
	
	public PersistentDefinitionCellEditor getPlausiTextCellEditor() {
		return plausiTextCellEditor;
	}
	
	public PersistentDefinitionCellRenderer getPlausiTextCellRenderer() {
		return plausiTextCellRenderer;
	}
	/**
	 * Same instance that determineEditor falls back on for integer helpers without an editor of
	 * their own.
	 */
	public IntegerEditor getIntegerEditor() {
		return integerEditor;
	}
	public PersistentDefinitionCellRenderer getScreenHeadingDefinitionCellRenderer() {
		return screenHeadingDefinitionCellRenderer;
	}
	public PersistentDefinitionCellRenderer getSelectionEntryDefinitionCellRenderer() {
		return selectionEntryDefinitionCellRenderer;
	}
	public PersistentDefinitionCellRenderer getTooltipCellRenderer() {
		return tooltipCellRenderer;
	}
	public PersistentDefinitionCellRenderer getUnknownReactionDefinitionCellRenderer() {
		return unknownReactionDefinitionCellRenderer;
	}
	/**
	 * @return Returns the unknownTextCellRenderer.
	 */
	public PersistentDefinitionCellRenderer getUnknownTextCellRenderer() {
		return unknownTextCellRenderer;
	}
    public PersistentDefinitionCellEditor getHelpReferenceCellEditor() {
        return helpReferenceCellEditor;
    }
    public PersistentDefinitionCellRenderer getHelpReferenceCellRenderer() {
        return helpReferenceCellRenderer;
    }
	/**
	 * Same instance that determineRenderer falls back on for model-based integer helpers without a
	 * renderer of their own.
	 */
	public IntegerComboBoxRenderer getIntegerComboBoxRenderer() {
		return integerComboBoxRenderer;
	}

	/**
	 * @see javax.swing.event.CellEditorListener#editingStopped(javax.swing.event.ChangeEvent)
	 */
	public void editingStopped(ChangeEvent e) {
		// After logging, JTable writes the editor's value into the model and removes the editor,
		// which calls setCellEditor(null).
		JLog.debug("MicroAttributeTable editing Stopped ");
		super.editingStopped(e);
	}

	/**
	 * @see javax.swing.event.CellEditorListener#editingCanceled(javax.swing.event.ChangeEvent)
	 */
	public void editingCanceled(ChangeEvent e) {
		// After logging, JTable removes the editor without writing its value to the model.
		JLog.debug("MicroAttributeTable editing canceled");
		super.editingCanceled(e);
	}

	/**
	 * This class's own rules never choose the unified default-unit and excluded-units editors and
	 * renderers; helpers reach them through these getters.
	 */
	public PersistentDefinitionCellEditor getUnifiedDefaultUnitDefinitionCellEditor() {
		return unifiedDefaultUnitDefinitionCellEditor;
	}
	public PersistentDefinitionCellRenderer getUnifiedDefaultUnitDefinitionCellRenderer() {
		return unifiedDefaultUnitDefinitionCellRenderer;
	}
	public PersistentDefinitionCellEditor getUnifiedExcludedUnitsDefinitionCellEditor() {
		return unifiedExcludedUnitsDefinitionCellEditor;
	}
	public PersistentDefinitionCellRenderer getUnifiedExcludedUnitsDefinitionCellRenderer() {
		return unifiedExcludedUnitsDefinitionCellRenderer;
	}
}
