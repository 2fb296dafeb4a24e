/*
 * Writes every abstraction rule of the system into one HTML print file: first an index table with
 * one row per rule linking to an anchor, then a detail block per rule. Rules are walked from the
 * first one along their successor chain. Index rows go straight to the print file manager, while
 * details are collected in rulesLines and written only after the index table is closed, so the
 * file shows the whole index before any details. The HTML pretty-print flag is switched on before
 * the walk and off after the last line.
 */
package com.cr.compass.maintenance.plugin.printing;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.knowledge.assessment.AbstractionRule;
import com.cr.compass.maintenance.gui.actions.PrintAction;
import com.cr.compass.maintenance.gui.actions.PrintPluginAction;
import com.cr.compass.maintenance.plugin.abstractioneditor.controller.TabbedController;
import com.cr.compass.maintenance.plugin.abstractioneditor.view.AbstractRuleRenderer;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.DBPrintHeader;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.printing.PrintDB;
import com.cr.compass.printing.QsamFileManagerPrint;

import java.util.Iterator;

public class PrintAbstractionRulesAction implements PrintPluginAction{
  /**
   * Anchor counter that printOneRuleName increments before each link; doAction never resets it, so
   * on a fresh instance the first rule gets anker1 and a later call on the same instance continues
   * from the last number.
   */
  private int ankerCount = 0;
  /**
   * Detail HTML lines for one run; recreated at the start of each doAction and written after the
   * index table.
   */
  private MaintArrayList rulesLines = null;

  public void doAction(com.cr.compass.pool.ObjectManager pom){

	  PrintDB printdb = new PrintDB(pom.getSystemId(),LanguageManager.getMainLocale());
	  String title = CP.getText(7042); 
      rulesLines = new MaintArrayList();
	  DBPrintHeader header = new DBPrintHeader(printdb.getActualDate(),title,LanguageManager.getMainLocale(),7,CP.getText(7042));
	  QsamFileManagerPrint qfmp = new QsamFileManagerPrint(header);
	  REXSystem rexs = REXSystem.create(pom);
	  // get rules
	  AbstractionRule rule = rexs.getAbstractionRuleFirst();
	  qfmp.print(0,"<table border=\"1\">");
		// Set before the loop because the value descriptions in each detail block are
		// pretty-printed while the flag is on.
		PrettyPrintConfiguration.setIsHtmlPrint(true);

	  
	  if (rule != null) {
	  // This local shadows the field; it only carries the number printOneRuleName just used, so
	  // the heading anchor written by printOneRuleContent matches the index link.
	  int ankerCount = printOneRuleName(pom, qfmp, rule);
	  printOneRuleContent(pom, ankerCount, qfmp, rule);
	  AbstractionRule next = rule.getSuccessor(pom);
	  // Follows getSuccessor until it returns null; each rule gets its index row and its detail
	  // block in the same step, which keeps the anchor numbers paired.
	  while(next != null){
		ankerCount = printOneRuleName(pom, qfmp, next);
		printOneRuleContent(pom, ankerCount, qfmp, next);
		next = next.getSuccessor(pom);
	  }
	  }

	  // Closing the index table before the buffer is written puts all detail blocks after the
	  // index.
	  qfmp.print(0,"</table>");

	  // print rules to File
	  for (int i = 0; i < rulesLines.size(); i++) {
		qfmp.print(0, (String)rulesLines.get(i));
	  }
	  qfmp.print(1, "");
	  
      PrettyPrintConfiguration.setIsHtmlPrint(false);

	  PrintAction.showReady(header.getFileName());
  }

  public String getName() {
  	return CP.getText(7042);
  }
  
  /**
   * Header for rule type 0: reads the rule's value description, case object type and case
   * attribute type; the bold tag opened on the first line is closed on the last. The description
   * is returned so printRule can print it after the condition.
   */
  private ValueDescription printAttrRule(com.cr.compass.pool.ObjectManager pom, AbstractionRule rule) {
  	ValueDescription valdescr = (ValueDescription)pom.selectRelatedObject(rule, PRC.ATTRABSTRACT_HAS_VALDESCR);
  	CaseObjectType caseobjtypes = (CaseObjectType)pom.selectRelatedObject(rule, PRC.ATTRABSTRACT_HAS_CASEOBJTY);	
  	CaseAttributeType caseattrtypes = (CaseAttributeType)pom.selectRelatedObject(rule, PRC.ATTRABSTRACT_HAS_CASEATTRTY);	
	rulesLines.add("<b>"+CP.getText(7008)+": "+CP.getText(7004)+"<br>");
	rulesLines.add(CP.getText(7011)+": "+caseobjtypes.getName()+  "<br>");
	rulesLines.add(CP.getText(7012)+": "+caseattrtypes.getName()+  "<br></b>");
  	return valdescr;
  }

  /**
   * Header for type 1, shaped like printAttrRule but naming the related CaseObjectTypeRelation.
   */
  private ValueDescription printObjectRule(com.cr.compass.pool.ObjectManager pom, AbstractionRule rule) {
  	ValueDescription valdescr = (ValueDescription)pom.selectRelatedObject(rule, PRC.OBJABSTRACT_HAS_OBJDESCR);	
  	CaseObjectTypeRelation relation = (CaseObjectTypeRelation)pom.selectRelatedObject(rule, PRC.OBJABSTRACT_HAS_CASEOBJTYREL);	
	rulesLines.add("<b>"+CP.getText(7008)+": "+CP.getText(7005)+"<br>");
	rulesLines.add(CP.getText(7013)+": "+relation.getName()+  "<br></b>");
  	return valdescr;
  }


  /**
   * Starts a detail block with a rule and an h2 heading whose anchor name matches the index link
   * of the same number, then adds the body from printRule.
   */
  private void printOneRuleContent(com.cr.compass.pool.ObjectManager pom, int ankerCount, QsamFileManagerPrint qfmp, AbstractionRule rule) {
	rulesLines.add("<hr>");
	rulesLines.add("<h2><a name=\"anker"+ankerCount+"\">"+rule.getName()+"</a></h2>");
	printRule(pom, rule);
  }
  
  /**
   * Writes one index row: a cell with the getCOTText text and a cell linking to the next anchor
   * number, which it returns. It also looks up the rule related through ABSTRACTRULE_HAS_SUCCESSOR
   * from the partner side; when that rule's text equals this one's, the first cell stays empty so
   * the text is not repeated.
   */
  private int printOneRuleName(com.cr.compass.pool.ObjectManager pom, QsamFileManagerPrint qsampfm, AbstractionRule rule) {
	AbstractionRule next = (AbstractionRule)pom.selectRelatedObject(rule,PRC.ABSTRACTRULE_HAS_SUCCESSOR, PartnerFrom.singleton());
	qsampfm.print(0,"<tr>");
	String text = AbstractRuleRenderer.getCOTText(pom, rule);
	if (next != null && (AbstractRuleRenderer.getCOTText(pom, next).equals(text))) {
	  qsampfm.print(0,"<td>");
	  qsampfm.print(0,"</td>");
	} else {
	  qsampfm.print(0,"<td>");
 	  qsampfm.print(0,text);
	  qsampfm.print(0,"</td>");
	}
	qsampfm.print(0,"<td>");
	// Pre-increment of the field: the link targets the new value, e.g. 0 becomes 1 and the row
	// links to #anker1.
	qsampfm.print(0,"<a href=\"#anker"+ ++ankerCount + "\">" + rule.getName() + "</a>");
	qsampfm.print(0,"</td>");
	qsampfm.print(0,"</tr>");
	return ankerCount;
  }

  /**
   * Pretty-prints a value description and adds it as one preformatted line, with the lines joined
   * by <BR>. It relies on getting at least one line back: with none the length is 0, and replace
   * would get start -4 and throw StringIndexOutOfBoundsException.
   */
  private void printOneValueDesc(com.cr.compass.pool.ObjectManager pom, ValueDescription valdescr) {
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
   * Header for type 2; like printObjectRule, but the description comes through
   * RELABSTRACT_HAS_PARTNERDESCR.
   */
  private ValueDescription printRelationRule(com.cr.compass.pool.ObjectManager pom, AbstractionRule rule) {
  	ValueDescription valdescr = (ValueDescription)pom.selectRelatedObject(rule, PRC.RELABSTRACT_HAS_PARTNERDESCR);	
  	CaseObjectTypeRelation relation = (CaseObjectTypeRelation)pom.selectRelatedObject(rule, PRC.RELABSTRACT_HAS_CASEOBJTYREL);	
	rulesLines.add("<b>"+CP.getText(7008)+": "+CP.getText(7006)+"<br>");
	rulesLines.add(CP.getText(7013)+": "+relation.getName()+  "<br></b>");
  	return valdescr;
  }

  /**
   * Writes the body of a detail block: a type-specific bold header chosen by
   * TabbedController.getRuleType, then the condition and the rule's value description, each only
   * when present.
   */
  private void printRule(com.cr.compass.pool.ObjectManager pom, AbstractionRule rule) {
	ValueDescription valdescr = null;
	int ruleType = TabbedController.getRuleType(rule);
	// Types other than 0, 1 and 2 match no case, so valdescr stays null and only the condition, if
	// any, is printed.
	switch (ruleType) {
	  case 2:
		valdescr = printRelationRule(pom, rule);
		break;
	  case 1:
		valdescr = printObjectRule(pom, rule);
		break;
	  case 0:
		valdescr = printAttrRule(pom, rule);
		break;
	}

	ValueDescription cond = (ValueDescription)pom.selectRelatedObject(rule, PRC.ABSTRACTRULE_HAS_COND);
	if (cond != null) {
	  rulesLines.add("<br><b>"+CP.getText(7009)+"</B><br>");
	  printOneValueDesc(pom, cond);
	}
	if (valdescr != null) {
	  rulesLines.add("<br><b>"+CP.getText(7010)+"</B><br>");
	  printOneValueDesc(pom, valdescr);
	}
  }
}
