/*
 * Contract for a root node that keeps a link back to its editor model.
 */
package com.cr.compass.maintenance.uieditor.model.nodes;

import com.cr.compass.maintenance.uieditor.model.EditorModel;

public interface UIRoot
{
   public EditorModel getModel();
   public void setModel(EditorModel model);
}
