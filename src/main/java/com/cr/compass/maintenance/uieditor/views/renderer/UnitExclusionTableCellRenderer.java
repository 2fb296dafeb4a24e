/*
 * Swing renderer that draws each unit cell as a checkbox, ticked when the unit is in the set
 * passed to setModel and labelled with the unit's text.
 */
package com.cr.compass.maintenance.uieditor.views.renderer;

import com.cr.compass.general.Unit;

import java.awt.Component;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class UnitExclusionTableCellRenderer implements TableCellRenderer {
	private JCheckBox checkBox = new JCheckBox();
	private Set model;
	
	
	public UnitExclusionTableCellRenderer() {
		super();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		
		Unit unit = (Unit)value;
		
		// setModel must be called before the first paint; the cell value must be a Unit, and
		// selection and focus are ignored.
		if (model.contains(unit)) {
			checkBox.setSelected(true);
		} else {
			checkBox.setSelected(false);
		}
		
		checkBox.setText(unit.toString());
		
		return checkBox;
	}


	public void setModel(Set model) {
		this.model = model;
	}
	
}
