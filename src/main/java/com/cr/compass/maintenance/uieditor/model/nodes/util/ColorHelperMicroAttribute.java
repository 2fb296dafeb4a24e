/*
 * Treats an integer attribute, together with its combo box model, as a color and swaps in the
 * table's color chooser editor and renderer. Reading and storing the value are inherited from
 * ModelBasedIntegerHelperMicroAttribute.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.views.MicroAttributeTable;
import com.cr.compass.maintenance.uieditor.views.editors.ColorChooserButtonEditor;
import com.cr.compass.pool.Persistent;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ColorHelperMicroAttribute extends ModelBasedIntegerHelperMicroAttribute {

	public ColorHelperMicroAttribute(AbstractUINode uiNode, MicroAttributesContainer microAttributeContainer,
			AttributesComboBoxModel combi) {
		super(uiNode, microAttributeContainer, combi);
	}

	public TableCellEditor getEditor(MicroAttributeTable table) {
		super.getEditor(table);

		JLog.debug("IntegerHelperMicroattribute " + getOrigName() + " uses ColorchooserEditor");
		ColorChooserButtonEditor colorEditor = table.getColorChooserEditor();

		// The chooser is initialised on every editor request, before the editor is returned to the
		// table.
		colorEditor.initColorChooser();

		return colorEditor;
	}

	public TableCellRenderer getRenderer(MicroAttributeTable table) {
		return table.getColorChooserRenderer();
	}

	public void setValue(Object value, Persistent pers) {
		// The cast makes a non-Integer value fail with ClassCastException before anything is
		// written; the Integer-typed call then binds to the setValue overload that best matches an
		// Integer argument.
		setValue((Integer) value, pers);
		
	}

}
