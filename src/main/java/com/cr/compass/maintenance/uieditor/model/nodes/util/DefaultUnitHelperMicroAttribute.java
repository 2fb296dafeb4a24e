/*
 * Shows the default unit of a number input node as a table row, using the table's unified default
 * unit editor and renderer. It has no container slot and passes null to the superclass. Its
 * display name comes from a localized maintenance text.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.general.Unit;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.input.UINumberInputNode;
import com.cr.compass.maintenance.uieditor.views.MicroAttributeTable;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class DefaultUnitHelperMicroAttribute extends SpecialHelperMicroAttributes {

	public final static String DEFAULT_UNIT_NAME = CP.getMaintenanceText(1002, 16023, LanguageManager.getMainLocale()); 

	public DefaultUnitHelperMicroAttribute(AbstractUINode uiNode) {
		super(uiNode, null);
		setName(DEFAULT_UNIT_NAME);
	}

	public Object getValue() {
		// The tree node itself must be a UINumberInputNode; the unit is returned unchanged, and a
		// null unit makes the inherited toString return null.
		UINumberInputNode realUiNode = (UINumberInputNode) uiNode;
		Unit value = realUiNode.getDefaultUnit();
		JLog.debug("DefaultUnitHelperMicroAttribute: getValue " + value + " - " + realUiNode);
		return value;
	}

	public TableCellEditor getEditor(MicroAttributeTable table) {
		// The superclass editor result is discarded; the table's unified default unit editor is
		// always returned.
		super.getEditor(table);
		return table.getUnifiedDefaultUnitDefinitionCellEditor();
	}

	public TableCellRenderer getRenderer(MicroAttributeTable table) {
		return table.getUnifiedDefaultUnitDefinitionCellRenderer();
	}

}
