package com.cr.compass.maintenance.gui.model;

import com.cr.compass.maintenance.gui.view.IErrorAbstractComponent;
import com.cr.compass.maintenance.gui.view.IErrorComponent;
import com.cr.compass.maintenance.plausi.IErrorObject;

/**
 *
 * A (sub-)interface which declares methods for coordinating errors through a tree
 * of GUI components. Each instance of this type can inform its enclosing error component
 * and handles errors referencing its sub-components' IErrorObjects.
 */
public interface IErrorListModel
    extends IErrorAbstractComponent {

  /**
   * True while at least one error is active in this model.
   */
  public boolean hasError();

  public IErrorComponent getEnclosingErrorComponent();

  public void setEnclosingErrorComponent(IErrorComponent e);

  /**
   * Activates or clears the error for the given object; each activation is expected to be paired
   * with a clearing call.
   */
  public void setError(IErrorObject o, boolean b);

  public void setErrorMessage(IErrorObject o, String s);

  /**
   * Clears every error tracked by this model and its elements.
   */
  public void resetErrors();

}
