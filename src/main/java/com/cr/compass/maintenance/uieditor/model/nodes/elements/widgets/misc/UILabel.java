/*
 * Contract for label nodes, each evaluated against a TransientWorld: condition check, screen
 * description, field initialisation and visibility test.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.misc;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.operational.userinterface.TransientWorld;
import com.cr.compass.pool.NameDelimiter;
import com.cr.compass.util.ecs.RexXML;

public interface UILabel extends NameDelimiter {

    boolean checkCondition(TransientWorld compass);

    RexXML createScreenDescription(TransientWorld compass);

    void initFields(MicroAttributesContainer attributesContainer);

    boolean willCreateSomethingVisible(TransientWorld compass);
}
