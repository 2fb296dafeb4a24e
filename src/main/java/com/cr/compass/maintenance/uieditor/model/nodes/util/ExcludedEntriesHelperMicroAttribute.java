/*
 * Shows the excluded entries of a selection node as a table row, with the table's excluded entries
 * editor and renderer. It has no container slot and passes null to the superclass. Its display
 * name comes from a localized maintenance text.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.selection.UISelectionNode;
import com.cr.compass.maintenance.uieditor.views.MicroAttributeTable;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import java.util.Collection;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ExcludedEntriesHelperMicroAttribute extends SpecialHelperMicroAttributes {

	public final static String EXCLUDED_ENTRIES_NAME = CP.getMaintenanceText(1002, 16039, LanguageManager.getMainLocale()); 

	public ExcludedEntriesHelperMicroAttribute(AbstractUINode uiNode) {
		super(uiNode, null);
		setName(EXCLUDED_ENTRIES_NAME);
	}

	public Object getValue() {
		// The tree node itself must be a UISelectionNode, or the cast throws ClassCastException.
		UISelectionNode realUiNode = (UISelectionNode) uiNode;
		Collection value = realUiNode.getExcludedEntries();
		JLog.debug("ExcludedEntriesHelperMicroAttribute: getValue " + value + " - " + realUiNode);
		// Returns a fresh iterator over the excluded entries rather than the collection, so every
		// call starts again at the first entry.
		return value.iterator();
	}

	public TableCellEditor getEditor(MicroAttributeTable table) {
		// The superclass editor result is discarded; the table's excluded entries editor is always
		// returned.
		super.getEditor(table);
		return table.getExcludedEntriesEditor();
	}

	public TableCellRenderer getRenderer(MicroAttributeTable table) {
		return table.getExcludedEntriesRenderer();
	}

}
