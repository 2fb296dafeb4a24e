/*
 * Shows the excluded units of a number input node as a table row, with the table's unified
 * excluded units editor and renderer. It has no container slot and passes null to the superclass.
 * Its display name comes from a localized maintenance text.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.input.UINumberInputNode;
import com.cr.compass.maintenance.uieditor.views.MicroAttributeTable;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import java.util.Collection;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ExcludedUnitsHelperMicroAttribute extends SpecialHelperMicroAttributes {

	public final static String EXCLUDED_UNITS_NAME = CP.getMaintenanceText(1002, 16024, LanguageManager.getMainLocale()); 

	public ExcludedUnitsHelperMicroAttribute(AbstractUINode uiNode) {
		super(uiNode, null);
		setName(EXCLUDED_UNITS_NAME);
	}

	public Object getValue() {
		// The tree node itself must be a UINumberInputNode, or the cast throws ClassCastException.
		UINumberInputNode realUiNode = (UINumberInputNode) uiNode;
		Collection value = realUiNode.getExcludedUnits();
		JLog.debug("ExcludedUnitsHelperMicroAttribute: getValue " + value + " - " + realUiNode);
		// Returns a fresh iterator over the excluded units rather than the collection, so every
		// call starts again at the first unit.
		return value.iterator();
	}

	public TableCellEditor getEditor(MicroAttributeTable table) {
		// The superclass editor result is discarded; the table's unified excluded units editor is
		// always returned.
		super.getEditor(table);
		return table.getUnifiedExcludedUnitsDefinitionCellEditor();
	}

	public TableCellRenderer getRenderer(MicroAttributeTable table) {
		return table.getUnifiedExcludedUnitsDefinitionCellRenderer();
	}

}
