/*
 * Shows the condition of a UI element as a table row, edited with the table's condition definition
 * editor and renderer. The value is read from the node's user object using the editor's
 * transaction object manager. It has no container slot and takes its display name from a localized
 * maintenance text.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.userinterface.UIConditionElement;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.views.MicroAttributeTable;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ConditionHelperMicroattribute extends SpecialHelperMicroAttributes {

	public final static String CONDITION_LABEL = CP.getMaintenanceText(1002, 16046, LanguageManager.getMainLocale()); 

	public ConditionHelperMicroattribute(AbstractUINode uiNode) {
		super(uiNode, null);
		setName(CONDITION_LABEL);
	}

	public Object getValue() {
		// Here the cast applies to the user object, not the tree node, and that object must be a
		// UIConditionElement.
		UIConditionElement realUiNode = (UIConditionElement) uiNode.getUserObject();
		ValueDescription value = realUiNode.getConditionValueDescription(AbstractUINode.getTransactionObjectManager());
		// The debug line uses toInternalString, so a null element would fail here before the value
		// is returned.
		JLog.debug("conditionHelperMicroattribute: getValue " + value + " - " + realUiNode.toInternalString(false));
		return value;
	}

	public TableCellEditor getEditor(MicroAttributeTable table) {
		// The superclass editor result is discarded in favour of the table's condition editor.
		super.getEditor(table);
		return table.getConditionDefinitionCellEditor();
	}

	public TableCellRenderer getRenderer(MicroAttributeTable table) {
		return table.getConditionDefinitionCellRenderer();
	}

}
