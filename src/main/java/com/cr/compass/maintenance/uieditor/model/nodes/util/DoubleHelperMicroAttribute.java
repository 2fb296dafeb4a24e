/*
 * Reads and writes a double slot of the micro attribute container; setValue writes the slot before
 * calling the base re-initialisation, so the model is only marked inconsistent after the write.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.pool.Persistent;

public class DoubleHelperMicroAttribute extends AbstractHelperMicroAttribute {

	public DoubleHelperMicroAttribute(AbstractUINode uiNode, MicroAttributesContainer microAttributeContainer) {
		super(uiNode, microAttributeContainer);
	}

	public void setValue(Object value, Persistent pers) {
		// A null value throws NullPointerException and a non-Double value throws
		// ClassCastException, both before anything is written.
		microAttributeContainer.setDouble(valuePosition, ((Double) value).doubleValue());
		super.setValue(pers);
	}

	public Object getValue() {
		return new Double(microAttributeContainer.getDouble(valuePosition));
	}

}
