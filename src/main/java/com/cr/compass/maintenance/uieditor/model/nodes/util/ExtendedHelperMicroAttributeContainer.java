/*
 * Rebuilds the helper micro attribute list of a node whose user object is a UIExtendedElement,
 * using that element's extended micro attribute container and its micro attribute info.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.knowledge.userinterface.UIExtendedElement;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.util.MicroAttributeInfo;

/**
 * Helper micro attribute container that builds its helper micro attributes
 * from the extended micro attributes of a UIExtendedElement.
 * 
 * @see AbstractHelperMicroAttribute
 */
public class ExtendedHelperMicroAttributeContainer extends HelperMicroAttributeContainer {

	public ExtendedHelperMicroAttributeContainer(AbstractUINode abstractUINode) {
		super(abstractUINode);
	}

	public void initHelperMicroAttributes() {
		// Clearing first means that when the container or the micro info is null, the list is left
		// empty.
		allHelperMicroAttributes.clear();
		UIExtendedElement realPersistent = (UIExtendedElement) abstractUINode.getUserObject();
		// The inherited transaction object manager and the node are both passed to the element to
		// obtain its extended container.
		MicroAttributesContainer mac = realPersistent.getExtendedMicroAttributes(tom, abstractUINode);

		if (mac != null) {
			MicroAttributeInfo micros = realPersistent.getMicros();
			if (micros != null) {
				initHelperMicroAttribute(micros, mac);
			}
		}

	}
}
