/*
 * Contract for components that keep an error state and can be selected.
 */
package com.cr.compass.maintenance.gui.view;

/**
 * Component interface 
 */
public interface IErrorComponent extends IErrorAbstractComponent
{
  
  public void selectComponent();
  public void setError(boolean b, IErrorAbstractComponent comp);  

  boolean hasError();

}
