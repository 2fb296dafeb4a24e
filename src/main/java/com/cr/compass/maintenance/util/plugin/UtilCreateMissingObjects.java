/*
 * Completes the object model through ModelCheck.completeModel. Any exception thrown by
 * completeModel is caught and discarded, so doAction returns without reporting it.
 */
package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.maintenance.plausi.ModelCheck;
import com.cr.compass.pool.ObjectManager;

public class UtilCreateMissingObjects implements UtilFunctionsDescription {

	public UtilCreateMissingObjects() {
	}

	@Override
	public void doAction(ObjectManager om) {
		ModelCheck mc = new ModelCheck(om);
		try {
			mc.completeModel();
		} catch (Exception e) {//NOPMD
			//nop
		}
	}

	@Override
	public String toString() {
		return "doCreateMissingObjects";
	}
}
