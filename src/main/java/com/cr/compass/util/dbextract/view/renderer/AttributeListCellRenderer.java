/*
 * Swing list renderer that shows TariffDBAttributeType entries with a "(B) " prefix and passes
 * every other value on unchanged, so the default renderer still builds the label and keeps the
 * standard selection and focus styling.
 */
package com.cr.compass.util.dbextract.view.renderer;

import com.cr.compass.maintenance.specification.TariffDBAttributeType;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class AttributeListCellRenderer extends DefaultListCellRenderer {

	/**
	  Prefixes tariff database attribute types with "(B) ".
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
												  int index,
												  boolean isSelected, boolean cellHasFocus) {
		Object set = null;
		if (value instanceof TariffDBAttributeType) {
			TariffDBAttributeType tat = (TariffDBAttributeType)value;
			set = "(B) " + tat.toString();
		}
		else {
			set = value;
		}
		return super.getListCellRendererComponent(list, set, index,
												  isSelected, cellHasFocus);
	}

}
