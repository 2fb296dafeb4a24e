/*
 * At construction, sets the welcome view's program name and info text to one fixed color and
 * registers a text-creation plugin; run does nothing.
 */
package com.cr.compass.maintenance.plugin;

import com.cr.compass.maintenance.gui.actions.CompassAction;
import com.cr.compass.maintenance.gui.view.WelcomeView;
import com.cr.compass.maintenance.plugin.abstractioneditor.util.UtilCreateInsidersTexts;
import com.cr.compass.maintenance.util.MaintUtilFunctions;

import java.awt.Color;

public class InsidersLookAction extends CompassAction {

	public InsidersLookAction() {	
		WelcomeView.setProgramNameColor(new Color(28, 62, 108));
		WelcomeView.setInfoTextColor(new Color(28, 62, 108));
		MaintUtilFunctions.addPlugin(new UtilCreateInsidersTexts());
	}

	public void run() {
	}

}
