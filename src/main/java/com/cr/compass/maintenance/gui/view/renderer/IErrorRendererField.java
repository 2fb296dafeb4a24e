/*
 * Contract for fields that keep a general error flag and a separate syntactical error flag.
 */
package com.cr.compass.maintenance.gui.view.renderer;

import com.cr.compass.maintenance.gui.view.IErrorAbstractComponent;

public interface IErrorRendererField extends IErrorAbstractComponent {

	public boolean hasError();

	public boolean hasSyntacticalError();
	
	public void setError( boolean b );
	
	public void setSyntacticalError( boolean b );
}
