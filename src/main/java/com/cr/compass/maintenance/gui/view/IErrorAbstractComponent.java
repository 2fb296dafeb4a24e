package com.cr.compass.maintenance.gui.view;

/**
 * Component interface 
 */
public interface IErrorAbstractComponent {
	
}
