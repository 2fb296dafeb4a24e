/*
 * Contract for objects that carry an error flag and message and link to an enclosing error
 * component; DBRelationTypesCellRenderer paints list values red when hasError is true.
 */
package com.cr.compass.maintenance.gui.view.renderer;

import com.cr.compass.maintenance.gui.view.IErrorAbstractComponent;
import com.cr.compass.maintenance.gui.view.IErrorComponent;

public interface IErrorRenderer  extends IErrorAbstractComponent {

		
	public boolean hasError();

	public IErrorComponent getEnclosingErrorComponent();

	public void setEnclosingErrorComponent( IErrorComponent erComponent);

	public void setError( boolean b );

	public void setErrorMessage( String msg );

}
