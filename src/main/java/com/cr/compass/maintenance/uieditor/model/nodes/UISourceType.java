/*
 * Gives UI editor nodes access to their backing persistent source type.
 */
package com.cr.compass.maintenance.uieditor.model.nodes;

import com.cr.compass.knowledge.SourceType;

public interface UISourceType {

    SourceType getPersistentSourceType();
}
