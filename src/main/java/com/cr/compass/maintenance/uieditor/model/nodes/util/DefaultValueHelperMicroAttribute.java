/*
 * Shows the default value of a question as a table row, using the table's default value definition
 * editor and renderer. The ValueDescription is read from the node's user object through the
 * editor's transaction object manager. It has no container slot and takes its display name from a
 * localized maintenance text.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.views.MicroAttributeTable;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class DefaultValueHelperMicroAttribute extends SpecialHelperMicroAttributes {
	public final static String DEFAULT_VALUE = CP.getMaintenanceText(1002, 16096, LanguageManager.getMainLocale()); 

	public DefaultValueHelperMicroAttribute(AbstractUINode uiNode) {
		super(uiNode, null);
		setName(DEFAULT_VALUE);
	}

	public Object getValue() {
		TransactionObjectManager tom = AbstractUINode.getTransactionObjectManager();
		// The user object, not the tree node, must be a UIQuestionDescription; the transaction
		// object manager fetched just before is passed to getDefaultValue.
		UIQuestionDescription realUiNode = (UIQuestionDescription) uiNode.getUserObject();
		ValueDescription value = realUiNode.getDefaultValue(tom);
		JLog.debug("DefaultValueHelperMicroAttribute: getValue " + value + " - " + realUiNode.toInternalString(false));
		return value;
	}

	public TableCellEditor getEditor(MicroAttributeTable table) {
		// The superclass editor result is discarded in favour of the table's default value editor.
		super.getEditor(table);
		return table.getDefaultValueDefinitionCellEditor();
	}

	public TableCellRenderer getRenderer(MicroAttributeTable table) {
		return table.getDefaultValueDefinitionCellRenderer();
	}

}
