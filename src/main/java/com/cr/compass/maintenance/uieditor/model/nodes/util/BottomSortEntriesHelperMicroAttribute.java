/*
 * Shows the bottom sort entries of a selection node as a table row, with editor and renderer
 * supplied by the MicroAttributeTable. It has no container slot and passes null to the superclass.
 * Its display name comes from a localized maintenance text.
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

public class BottomSortEntriesHelperMicroAttribute extends SpecialHelperMicroAttributes {

	public final static String BOTTOM_SORT_ENTRIES_NAME = CP.getMaintenanceText(1002, 16222, LanguageManager.getMainLocale()); 

	public BottomSortEntriesHelperMicroAttribute(AbstractUINode uiNode) {
		super(uiNode, null);
		setName(BOTTOM_SORT_ENTRIES_NAME);
	}

	public Object getValue() {
		// The tree node itself, not its user object, must be a UISelectionNode, or the cast throws
		// ClassCastException.
		UISelectionNode realUiNode = (UISelectionNode) uiNode;
		Collection value = realUiNode.getBottomSortEntries();
		JLog.debug("BottomSortEntriesHelperMicroAttribute: getValue " + value + " - " + realUiNode);
		// Returns a fresh iterator over the entries rather than the collection, so each call
		// starts again at the first entry.
		return value.iterator();
	}

	public TableCellEditor getEditor(MicroAttributeTable table) {
		// The superclass editor result is discarded; the table's bottom sort entries editor is
		// always returned.
		super.getEditor(table);
		return table.getBottomSortEntriesEditor();
	}

	public TableCellRenderer getRenderer(MicroAttributeTable table) {
		return table.getBottomSortEntriesRenderer();
	}

}
