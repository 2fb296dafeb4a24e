package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.views.MicroAttributeTable;
import com.cr.compass.maintenance.uieditor.views.editors.IntegerComboBoxEditor;
import com.cr.compass.maintenance.uieditor.views.renderer.IntegerComboBoxRenderer;
import com.cr.compass.pool.Persistent;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Integer helper whose stored value is an index into a combo box model rather than a free number.
 */
public class ModelBasedIntegerHelperMicroAttribute extends IntegerHelperMicroAttribute {

  protected AttributesComboBoxModel model;

  public ModelBasedIntegerHelperMicroAttribute(AbstractUINode abstractUINode,
                                  MicroAttributesContainer microAttributesContainer,
                                  AttributesComboBoxModel model) {
    // A minimum of 0 fits model indexes, which start at 0.
    super(abstractUINode, microAttributesContainer, 0);
    this.model = model;
  }



  /**
   * Stores the model index of the given value in the MicroAttributeContainer
   * at position value position, if it is new.
   * @param value
   *        The value to look up in the model.
   * @param persistent
   *        The Persistent the MicroAttributeContainer belongs to.
   */
  public void setValue(Object value, Persistent persistent) {
    // Converts the chosen display value to its index before storing it; the result of a value
    // missing from the model depends on AttributesComboBoxModel.
    int index = model.getIndex(value);
    super.setValue(index, persistent);
  }

  /**
   * Get the Editor of the AbstractAttribute.
   * @param mat
   *          The MicroAttributeTable.
   * @return
   *          The TableCellEditor the UIMicroAttribute has.
   */
  public TableCellEditor getEditor(MicroAttributeTable mat) {
    super.getEditor(mat);
    IntegerComboBoxEditor ed = mat.getIntegerComboBoxEditor();
    // Editor and renderer instances are shared by the table, so the model is set again on every
    // call; a null model keeps the editor's previous one.
    if (model != null){
      ed.setModel(model);
    }
    return ed;
  }


  public TableCellRenderer getRenderer(MicroAttributeTable microAttributeTable) {
    IntegerComboBoxRenderer microIntegerComboBoxRenderer = microAttributeTable.getIntegerComboBoxRenderer();
    // Unlike the editor, the renderer receives the model even when it is null.
    microIntegerComboBoxRenderer.setModel(this.model);
    return microIntegerComboBoxRenderer;
  }


}
