/*
 * Prints the consolidation rules of one risk type, chosen by the user, as an HTML file. doAction
 * asks for the risk type, offering only types accepted as consolidation editors that have result
 * rules, and stops if none is chosen. printRiskType then sorts that type's result rules, writes an
 * index table linking to anker0, anker1 and so on, and collects each rule's details in rulesLines,
 * which are written after the index table closes. The details cover priority, result level,
 * condition, result and a nested table of the rule's parameters, and the HTML pretty-print flag is
 * on for the whole print.
 */
package com.cr.compass.maintenance.plugin.printing;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.assessment.AbstractionRule;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.ResultLevel;
import com.cr.compass.knowledge.assessment.ResultRule;
import com.cr.compass.knowledge.assessment.ResultRuleParameter;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.actions.PrintAction;
import com.cr.compass.maintenance.gui.actions.PrintPluginAction;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.tree.dialog.ObjectSelectionDialog;
import com.cr.compass.maintenance.gui.tree.model.risknavigation.RiskNavigationNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.DBPrintHeader;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.printing.PrintDB;
import com.cr.compass.printing.QsamFileManagerPrint;

import java.util.Iterator;

public class PrintConsolidationRulesAction implements PrintPluginAction{

  /**
   * Wrapped risk types offered in the selection dialog; initRiskTypes rebuilds it on every
   * getRiskType call.
   */
  private MaintArrayList riskTypeList = null;
  /**
   * Detail HTML lines for one print; recreated in printRiskType.
   */
  private MaintArrayList rulesLines = null;
  
  public void doAction(com.cr.compass.pool.ObjectManager pom){

	RiskType crit = getRiskType(pom);
	// With no risk type available or the dialog not confirmed, nothing is printed and the HTML
	// flag is left as it was.
	if (crit == null) return ;

	// printRiskType pretty-prints conditions and results, so the flag must be on around that call.
	PrettyPrintConfiguration.setIsHtmlPrint(true);
	printRiskType(pom, crit);
	PrettyPrintConfiguration.setIsHtmlPrint(false);

  }
  
  public String getName() {
  	return CP.getText(7041);
  }

  private RiskType getRiskType(com.cr.compass.pool.ObjectManager pom) {

	initRiskTypes(pom);


	// let the user pick one risk type
	ObjectSelectionDialog dlg = ObjectSelectionDialog.getInstance();

	// An empty list returns null without showing the dialog.
	if (riskTypeList == null || riskTypeList.size() == 0) return null;
	  // A return value of OK_PRESSED is treated as confirmation, and only the first entry of the
	  // result set is used.
	  int retVal = dlg.showDialogWithWrappedObjects(CP.getText(7044), new TransactionObjectManager(pom), riskTypeList, ObjectSelectionDialog.OK_CANCEL_BACK_MODE, ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION); 
	if (retVal == ObjectSelectionDialog.OK_PRESSED) {
	  return (RiskType)dlg.getResultSet().iterator().next();
	}
	return null;
  }

  /**
   * Collects risk types for the dialog. A type is kept only when RiskNavigationNode accepts it as
   * a consolidation editor and at least one object is related to it through RESRULE_HAS_RISKTY
   * from the partner side, the same relation printRiskType uses to find its result rules.
   */
  private void initRiskTypes(com.cr.compass.pool.ObjectManager pom) {
	riskTypeList = new MaintArrayList();
	Iterator isRiskType = pom.selectGroup(POC.RISKTY);
	while (isRiskType.hasNext()) {
	  RiskType crit = (RiskType)isRiskType.next();
	  if (RiskNavigationNode.isConsolidationEditor(crit, pom)) {
		if (pom.selectRelatedObject(crit,PRC.RESRULE_HAS_RISKTY, PartnerFrom.singleton()) == null) {
		   continue;
		}
		GenericObjectWrapper wrapper = new GenericObjectWrapper(pom,crit);
		riskTypeList.add(wrapper);
	  }
	}
  }

  /**
   * Adds a pretty-printed object as one preformatted line, taking any Persistent so that
   * conditions and results share it. It needs at least one line back, because with none
   * replace(-4, 0) throws StringIndexOutOfBoundsException.
   */
  private void printOnePersistent(com.cr.compass.pool.ObjectManager pom, Persistent valdescr) {
	Iterator iterator = PrettyPrintHelper.prettyPrintMultiLineIterator(valdescr, pom, LanguageManager.getMainLocale(), 5);
	StringBuilder sbuild = new StringBuilder("");

	while (iterator.hasNext()) {
	  sbuild = sbuild.append((String)iterator.next()+"<BR>");
	}
	// drop the trailing <BR>
	sbuild.replace(sbuild.length()-4,sbuild.length(),"");
	rulesLines.add("<pre>"+PrintDB.convertNicely(sbuild.toString())+"</pre>");
  }

  /**
   * Adds one row of the parameter table: the left cell lists the parameter's settings, each label
   * opening a bold tag that the value line closes, and the right cell holds its pretty-printed
   * Result.
   */
  private void printOneResultRuleParam(com.cr.compass.pool.ObjectManager pom, ResultRuleParameter resrulepr) {
	rulesLines.add("<tr><td>");
	rulesLines.add("<br><b>"+CP.getText(4021)+":");
	rulesLines.add(resrulepr.getName()+"</b>");
	rulesLines.add("<br><b>"+CP.getText(4020) +":");
	if (resrulepr.isSelectAll()) {
	  rulesLines.add(CP.getText(2036)+"</b>");
	} else {
	  rulesLines.add(CP.getText(2037)+"</b>");
	}
	rulesLines.add("<br><b>"+CP.getText(4016) +":");
	// Because of the negation, text 2036 is shown here when isDoNotSuppress is false, whereas for
	// isSelectAll it is shown when the flag is true; isNoMoreRelevantForIf below is negated the
	// same way.
	if (!resrulepr.isDoNotSuppress()) {
	  rulesLines.add(CP.getText(2036)+"</b>");
	} else  {
		rulesLines.add(CP.getText(2037)+"</b>");
	}
	rulesLines.add("<br><b>"+CP.getText(15084)+":");
	rulesLines.add(resrulepr.getMinMatchesForFiring()+"</b>");
	
	rulesLines.add("<br><b>"+CP.getText(4022) +":");
	// A parameter is expected to have a related risk type, since its name is read without a null
	// check.
	RiskType current = (RiskType)pom.selectRelatedObject(resrulepr,PRC.RESRULEPA_HAS_RISKTY);
	rulesLines.add(current.getName()+"</b>");
	rulesLines.add("<br><b>"+CP.getText(15089) +":");
	if (!resrulepr.isNoMoreRelevantForIf()) {
	  rulesLines.add(CP.getText(2036)+"</b>");
	} else {
	  rulesLines.add(CP.getText(2037)+"</b>");
	}
	rulesLines.add("</td>");
	rulesLines.add("<td>");
	Result result = (Result)pom.selectRelatedObject(resrulepr, PRC.RESRULEPA_HAS_RES);
	printOnePersistent(pom, result);
	rulesLines.add("</td></tr>");
}

  /**
   * Writes a rule's detail block under an h2 heading whose anchor is "anker" plus the loop index,
   * matching the link that printOneRuleName wrote for that index.
   */
  private void printOneRuleContent(com.cr.compass.pool.ObjectManager pom, int ankerCount, QsamFileManagerPrint qfmp, ResultRule rule) {
	rulesLines.add("<hr>");
	rulesLines.add("<h2><a name=\"anker"+ankerCount+"\">"+rule.getName()+"</a></h2>");
	
	rulesLines.add("<br><b>"+CP.getText(5353)+":");
	rulesLines.add(rule.getPriority()+"</b>");
	rulesLines.add("<br><b>"+CP.getText(5355)+":");
	ResultLevel reslev = (ResultLevel)pom.selectRelatedObject(rule,PRC.RESRULE_HAS_RESLEVEL);
	// Without a result level the label still gets its closing tag with an empty value, so the bold
	// tag stays balanced.
	if (reslev != null) {
		rulesLines.add(reslev.getName()+"</b>");
	} else {
	  rulesLines.add("</b>");
	}
       
	rulesLines.add("<br><b>"+CP.getText(5354)+":");
	if (rule.isConsolidationRule()) {
		rulesLines.add(CP.getText(4015)+"</b>");
	} else {
		rulesLines.add(CP.getText(4016)+"</b>");
	}
	
	rulesLines.add("<br><br><b>"+CP.getText(5357)+"</b>");

	ValueDescription cond = (ValueDescription)pom.selectRelatedObject(rule, PRC.RESRULE_HAS_COND);
	// A missing condition prints only a line break, while the Result below is passed to
	// printOnePersistent without a check.
	if (cond != null) {
	  printOnePersistent(pom, cond);
	} else	{
	  rulesLines.add("<br>");
	}

	rulesLines.add("<br><br><b>"+CP.getText(5358)+"</b>");
	Result cpe = (Result)pom.selectRelatedObject(rule,PRC.RESRULE_HAS_RES);
	printOnePersistent(pom, cpe);

	// The parameter table is nested inside the detail block, after the result.
	printResultRuleParameter(pom, rule);
  }
  
  /**
   * Index row with a single linked cell. Unlike the abstraction printer, the anchor number is the
   * caller's loop index and is not incremented, so the first rule links to #anker0.
   */
  private void printOneRuleName(com.cr.compass.pool.ObjectManager pom, int ankerCount, QsamFileManagerPrint qsampfm, ResultRule rule) {
	AbstractionRule next = (AbstractionRule)pom.selectRelatedObject(rule,PRC.ABSTRACTRULE_HAS_SUCCESSOR, PartnerFrom.singleton());
	qsampfm.print(0,"<tr>");
	qsampfm.print(0,"<td>");
	qsampfm.print(0,"<a href=\"#anker"+ankerCount+"\">"+rule.getName()+"</a>");
	qsampfm.print(0,"</td>");
	qsampfm.print(0,"</tr>");
  }

  private void printResultRuleParameter(com.cr.compass.pool.ObjectManager pom, ResultRule rule) {
	rulesLines.add("<br><b>"+CP.getText(5356)+"</b>");
	// Rows follow the order selectRelatedObjects returns; a rule with no parameters still gets an
	// empty table.
	MaintArrayList rps =  new MaintArrayList(pom.selectRelatedObjects(rule,PRC.RESRULE_HAS_RESRULEPA));
	rulesLines.add("<table border=\"1\">");
	for (int i = 0; i < rps.size(); i++) {
	  ResultRuleParameter rfp = (ResultRuleParameter)rps.get(i);
	  printOneResultRuleParam(pom, rfp);
	}
	rulesLines.add("</table>");
  }

  /**
   * Runs one print for the chosen risk type. The header title is the risk type name, an underscore
   * and text 7041. One loop writes each index row to the file and each rule's details to the
   * buffer, and the buffer is written after the index.
   */
  private void printRiskType(com.cr.compass.pool.ObjectManager pom, RiskType critic) {
	PrintDB printdb = new PrintDB(pom.getSystemId(),LanguageManager.getMainLocale());

	String title = critic.getName()+"_"+CP.getText(7041);
	rulesLines = new MaintArrayList();
  	DBPrintHeader header = new DBPrintHeader(printdb.getActualDate(),title,LanguageManager.getMainLocale(),8,critic.getName());
	QsamFileManagerPrint qfmp = new QsamFileManagerPrint(header);

	// get rules
	MaintArrayList rulesR = new MaintArrayList(pom.selectRelatedObjects(critic,PRC.RESRULE_HAS_RISKTY, PartnerFrom.singleton()));
	
	// The sorted order fixes both the row order and the anchor numbers, since each rule's index i
	// becomes its anchor.
	rulesR.sortWithGenericObjectWrapper(pom,11);

	qfmp.print(0,"<table border=\"1\">");

	for (int i = 0; i < rulesR.size(); i++) {
	  ResultRule rule = (ResultRule)rulesR.get(i);
	  printOneRuleName(pom, i, qfmp, rule);
	  printOneRuleContent(pom, i, qfmp, rule);
	}

	qfmp.print(0,"</table>");

	// print rules to File
	for (int i = 0; i < rulesLines.size(); i++) {
	  qfmp.print(0, (String)rulesLines.get(i));
	}
	qfmp.print(1, "");

	PrintAction.showReady(header.getFileName());
  }


}
