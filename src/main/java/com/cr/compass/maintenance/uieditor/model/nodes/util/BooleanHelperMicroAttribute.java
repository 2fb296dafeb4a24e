/*
 * Reads and writes a boolean slot of the micro attribute container, boxing on read and unboxing on
 * write before the shared re-initialisation in the base class.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.pool.Persistent;

/**
 * Boolean implementation
 */
public class BooleanHelperMicroAttribute extends AbstractHelperMicroAttribute {

	public BooleanHelperMicroAttribute(AbstractUINode uiNode, MicroAttributesContainer microAttributeContainer) {
		super(uiNode, microAttributeContainer);
	}

	public void setValue(Object value, Persistent pers) {
		try {
			microAttributeContainer.setBoolean(valuePosition, ((Boolean) value).booleanValue());
			super.setValue(pers);
		} catch (NullPointerException ex) {
			JLog.debug(info());
			JLog.debug("value:" + value);
			JLog.debug("persobj:" + pers);
			JLog.exception(ex);
		}
	}

	public Object getValue() {
		return new Boolean(microAttributeContainer.getBoolean(valuePosition));
	}

}
