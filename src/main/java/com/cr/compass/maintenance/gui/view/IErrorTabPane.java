/*
 * Contract for a tabbed component that keeps an error flag per tab, addressed by tab index or by
 * the contained component, with red as the error color.
 */
package com.cr.compass.maintenance.gui.view;

import java.awt.Color;

public interface IErrorTabPane extends IErrorAbstractComponent {
	public static final Color ERROR_COLOR = Color.red;
	public boolean hasError();
	public boolean hasError(int index);
	public boolean hasError(IErrorComponent comp);
	public void    setError(boolean error, int index);
	public void    setError(boolean error, IErrorComponent comp);
		
}
