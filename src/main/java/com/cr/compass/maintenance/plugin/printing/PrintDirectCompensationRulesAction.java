package com.cr.compass.maintenance.plugin.printing;

import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.maintenance.gui.actions.PrintAction;
import com.cr.compass.maintenance.gui.actions.PrintPluginAction;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.tree.dialog.ObjectSelectionDialog;
import com.cr.compass.maintenance.gui.tree.model.risknavigation.RiskNavigationNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.DBPrintHeader;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.printing.PrintDB;
import com.cr.compass.printing.QsamFileManagerPrint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Prints the standard assessment rules of one direct compensation risk type, chosen by the user,
 * as an HTML table with one row per rule.
 */
public class PrintDirectCompensationRulesAction implements PrintPluginAction {
	/**
	 * Used to refer to the list of direct compensation RiskTypes (for selection
	 * in a dialog) that have rules for any of their eventTypes.
	 * 
	 */
	private MaintArrayList riskTypeList = null;
	/**
	 * The HTML lines to be printed.
	 */
	private MaintArrayList rulesLines = null;
	/**
	 * Map StandardAssessmentRule as Key to a List of EventTypes.
	 */
	private HashMap<StandardAssessmentRule, MaintArrayList> rulesMatrix = null;

	@Override
	public void doAction(ObjectManager objectManager) {
		RiskType rt = getRiskType(objectManager);
		if(rt == null){
			return;
		}
		
		// The HTML flag is on only while this risk type prints and is switched off again
		// afterwards.
		PrettyPrintConfiguration.setIsHtmlPrint(true);
		
		printRiskType(objectManager, rt);
		
		PrettyPrintConfiguration.setIsHtmlPrint(false);
	}

	@Override
	public String getName() {
		return CP.getText(7040);
	}
	
	/**
	 * Returns null when no risk type qualifies or the dialog ends with an exit key other than 0.
	 * Otherwise it returns the first object of the result set.
	 */
	private RiskType getRiskType(ObjectManager om){
		// prepare list of RiskTypes from system
		initRiskTypes(om);
		
		// prepare for getting the result.
		RiskType result = null;
        ObjectSelectionDialog diag = ObjectSelectionDialog.getInstance();
		
		// With an empty list no dialog is shown at all.
		if (riskTypeList == null || riskTypeList.size() == 0) {
			result = null;
		} else {
	        int exitKey = diag.showDialogWithWrappedObjects(CP.getText(7044),
	        		new TransactionObjectManager(om), 
	        		riskTypeList,
	                ObjectSelectionDialog.OK_CANCEL_MODE, 
	                ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION);
			if (exitKey != ObjectSelectionDialog.OK_PRESSED) {
				result = null;
			} else {
				// extract resulting object
				Iterator i = diag.getResultSet().iterator();
				result = (RiskType) i.next();
			}
		}
		return result;
	}
	
	/**
	 * True if this risk type has any rule for its event types, false otherwise.
	 */
	@SuppressWarnings("unchecked")
	private boolean hasRules(ObjectManager objectManager, RiskType inRT) {
		// Stops at the first event type that has any rule, so later event types are not queried.
		List<EventType> allEventTypes = inRT.getEventTypesForRisk(objectManager);
		for (int i = 0; i < allEventTypes.size(); i++) {
			EventType eventType = allEventTypes.get(i);
			MaintArrayList<StandardAssessmentRule> rulesFor = new MaintArrayList<StandardAssessmentRule>(inRT
					.getStdAssessmentRules(objectManager, eventType));
			if (rulesFor.size() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Put all the direct compensation risk types that have rules for them into
	 * list riskTypeList.
	 */
	@SuppressWarnings("unchecked")
	private void initRiskTypes(ObjectManager objectManager) {
		// Rebuilt from scratch on every call, so a second run does not keep entries from the first
		// one.
		riskTypeList = new MaintArrayList();
        for(Iterator riskTypes = objectManager.selectGroup(POC.RISKTY);
        		riskTypes.hasNext();){
        	RiskType rt = (RiskType)riskTypes.next();
        	// only bother with direct compensation
			if (RiskNavigationNode.isDirectCompensation(rt, objectManager)) {
				// Risk types with no rules are left out, so the dialog only offers types that give
				// a non-empty table.
				if (hasRules(objectManager, rt)) {
					riskTypeList.add(new GenericObjectWrapper(objectManager, rt));
				}
			}
		}
	}

	/**
	 * Print out one persistent via the pretty printer, joining its lines with
	 * &lt;BR&gt; and wrapping the result in a pre block.
	 */
	@SuppressWarnings("unchecked")
	private void printOnePersistent(ObjectManager om, Persistent inP){
		Locale locale = LanguageManager.getMainLocale();
		// Every line from the pretty printer is followed by "<BR>".
		Iterator it = PrettyPrintHelper.prettyPrintMultiLineIterator(inP, om,
				locale, 5);
		StringBuilder myAppBuild = new StringBuilder("");
		while (it.hasNext()) {
			String helpString = (String) it.next();
			myAppBuild = myAppBuild.append(helpString + "<BR>");
		}
		// Cuts the last four characters, the "<BR>" after the final line, so the block ends on
		// text and not on a break.
		myAppBuild.replace(
				myAppBuild.length() - 4,
				myAppBuild.length(),
		"");
	rulesLines.add("<pre>" + PrintDB.convertNicely(myAppBuild.toString()) + "</pre>");
}
	
	private void printRiskType(ObjectManager om, RiskType rt){
		String currentTitle = null;
		
		// Builds a PrintDB for this system and the main locale before the static PrintDB calls
		// below.
		new PrintDB(om.getSystemId(), LanguageManager.getMainLocale());
				// For a risk type named "Fire" the title becomes "Fire_" followed by text 7040.
				currentTitle = rt.getName() + "_" + CP.getText(7040);
				
				rulesLines = new MaintArrayList();
				
				DBPrintHeader rexHeadneu = new DBPrintHeader(PrintDB.getActualDate(), currentTitle, LanguageManager.getMainLocale(), 10, rt.getName());
				QsamFileManagerPrint printer = new QsamFileManagerPrint(rexHeadneu);
				// actual printing
				setUpMatrix(om, rt);
				rulesLines.add("<table border=\"1\">");
				printRulesTable(om);
				rulesLines.add("</table>");
				
				for (int i = 0; i < rulesLines.size(); i++) {
					printer.print(0, (String) rulesLines.get(i));
				}
				// The lines go out with code 0, and a final empty line with code 1 follows them.
				printer.print(1, "");
				PrintAction.showReady(rexHeadneu.getFileName());
	}

	/**
	 * These lines put a StandardAssessmentRule onto the table line.
	 * <p>
	 * It is assumed that the tr is done before and after calling this.
	 */
	@SuppressWarnings("unchecked")
	private void printRule(ObjectManager om, StandardAssessmentRule inRule){
		// Every list in the matrix holds at least one event type, because setUpMatrix creates each
		// list together with its first element.
		MaintArrayList<EventType> eventTypes = (MaintArrayList<EventType>) rulesMatrix.get(inRule);
		// first print out all event types
		rulesLines.add("<td>");
		EventType eventType = null;
		for (int i = 0; i < eventTypes.size(); i++) {
			eventType = eventTypes.get(i);
			rulesLines.add("<b>" + eventType.getName() + "</b><br>");
		}
		rulesLines.add("</td>");
		// then the assessment of the rule
		EventAssessment ea = inRule.getEventAssessment(om, eventType);
		rulesLines.add("<td>");
		printOnePersistent(om, ea);
		rulesLines.add("</td>");
	}

	/**
	 * These lines put the whole table of all rules, directly below the inner
	 * most table tag.
	 * <p>
	 * The rules are taken out of the rulesMatrix.
	 */
	@SuppressWarnings("unchecked")
	private void printRulesTable(ObjectManager om){
		StandardAssessmentRule rule = null;
		// Rows follow HashMap key order, so the order of rules in the table is not fixed from run
		// to run.
		for (Iterator it = rulesMatrix.keySet().iterator(); it.hasNext();) {
			rule = (StandardAssessmentRule) it.next();
			rulesLines.add("<tr>");
			// first the name of the rule
			rulesLines.add("<td>");
			rulesLines.add("<b>" + rule.getName() + "</b>");
			rulesLines.add("</td>");
			printRule(om, rule);
			rulesLines.add("</tr>");
		}
	}

	/**
	 * Ready the global map rulesMatrix.
	 */
	@SuppressWarnings("unchecked")
	private void setUpMatrix(ObjectManager om, RiskType inRT) {
		// Inverts the per-event-type rule lists. If rule R applies to E1 and E2, the result is R
		// -> [E1, E2], so R gets a single row listing both event types.
		rulesMatrix = new HashMap<StandardAssessmentRule, MaintArrayList>();
		List<EventType> allEventTypes = inRT.getEventTypesForRisk(om);
		for (int i = 0; i < allEventTypes.size(); i++) {
			EventType eventType = allEventTypes.get(i);
			MaintArrayList<StandardAssessmentRule> rulesFor = new MaintArrayList<StandardAssessmentRule>(inRT
					.getStdAssessmentRules(om, eventType));
			for (int k = 0; k < rulesFor.size(); k++) {
				StandardAssessmentRule rule = rulesFor
						.get(k);
				// see if element already contained
				if(rulesMatrix.get(rule) == null){ // not contained
					MaintArrayList<EventType> entry = new MaintArrayList<EventType>();
					rulesMatrix.put(rule, entry);
					entry.add(eventType);
				} else {
					// rule already in Matrix
					MaintArrayList<EventType> entry = (MaintArrayList<EventType>) rulesMatrix.get(rule);
					// The same event type is never listed twice for one rule.
					if(!entry.contains(eventType)){
						entry.add(eventType);
					}
				}
			}
		}
	}
}
