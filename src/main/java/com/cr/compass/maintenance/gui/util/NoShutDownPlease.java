package com.cr.compass.maintenance.gui.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**
 * Dieser VetoableChangeListener legt gegen jedes PropertyChange Event
 * ein Veto ein.
 *
 */

public class NoShutDownPlease implements VetoableChangeListener {
	/**
	 * Wirft immer eine PropertyVetoException.
	 */
	public void vetoableChange(PropertyChangeEvent pce)
			throws PropertyVetoException {

		// Every change is vetoed, whatever property or value the event carries.
		throw new PropertyVetoException("Just don't want 2 shutdown... :-P", pce);
	}
}
