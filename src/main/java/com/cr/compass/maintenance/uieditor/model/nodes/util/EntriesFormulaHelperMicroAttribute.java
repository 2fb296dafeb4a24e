/*
 * Shows the entry getter of a selection node, a ValueDescription, as a table row edited with the
 * table's selection entry definition editor and renderer. It has no container slot and passes null
 * to the superclass. Its display name comes from a localized maintenance text.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.selection.UISelectionNode;
import com.cr.compass.maintenance.uieditor.views.MicroAttributeTable;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class EntriesFormulaHelperMicroAttribute extends SpecialHelperMicroAttributes {

	public final static String ENTRY_DEFINITION = CP.getMaintenanceText(1002, 16094, LanguageManager.getMainLocale()); 

	public EntriesFormulaHelperMicroAttribute(AbstractUINode uiNode) {
		super(uiNode, null);
		setName(ENTRY_DEFINITION);
	}

	public Object getValue() {
		// The tree node itself must be a UISelectionNode; the entry getter is returned unchanged.
		UISelectionNode realUiNode = (UISelectionNode) uiNode;
		ValueDescription value = realUiNode.getEntryGetter();
		JLog.debug("EntriesFormulaHelperMicroAttribute: getValue " + value + " - " + realUiNode);
		return value;
	}

	public TableCellEditor getEditor(MicroAttributeTable table) {
		// The superclass editor result is discarded; the table's selection entry definition editor
		// is always returned.
		super.getEditor(table);
		return table.getSelectionEntryDefinitionCellEditor();
	}

	public TableCellRenderer getRenderer(MicroAttributeTable table) {
		return table.getSelectionEntryDefinitionCellRenderer();
	}

}
