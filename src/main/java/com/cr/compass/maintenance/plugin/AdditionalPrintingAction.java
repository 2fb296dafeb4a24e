/*
 * Does all its work in the constructor: it registers four printing actions with PrintAction and a
 * text-creation plugin with MaintUtilFunctions, while run does nothing.
 */
package com.cr.compass.maintenance.plugin;

import com.cr.compass.maintenance.gui.actions.CompassAction;
import com.cr.compass.maintenance.gui.actions.PrintAction;
import com.cr.compass.maintenance.plugin.abstractioneditor.util.UtilCreateAdditionalPrintingTexts;
import com.cr.compass.maintenance.plugin.printing.PrintAbstractionRulesAction;
import com.cr.compass.maintenance.plugin.printing.PrintConsolidationRulesAction;
import com.cr.compass.maintenance.plugin.printing.PrintDirectCompensationRulesAction;
import com.cr.compass.maintenance.plugin.printing.PrintModelAction;
import com.cr.compass.maintenance.util.MaintUtilFunctions;

public class AdditionalPrintingAction extends CompassAction {

	/**
	 * Registers the abstraction, consolidation, direct compensation and model print actions, then
	 * the texts plugin; constructing the action again calls each addPlugin again.
	 */
	public AdditionalPrintingAction() {		
		PrintAction.addPlugin(new PrintAbstractionRulesAction());
		PrintAction.addPlugin(new PrintConsolidationRulesAction());
		PrintAction.addPlugin(new PrintDirectCompensationRulesAction());
		PrintAction.addPlugin(new PrintModelAction());
		MaintUtilFunctions.addPlugin(new UtilCreateAdditionalPrintingTexts());
	}

	public void run() {
	}

}
