/*
 * Prints the case object model as an HTML table with one row per case object type reachable from
 * the system's top type. doAction numbers the types depth-first through buildCotMap, then
 * printModel writes each type in number order: its name as a named anchor, its attribute names,
 * their data type names, and links along its outgoing relations to the anchors of the target
 * types. All rows are collected in rulesLines before any of them reach the file printer.
 */
package com.cr.compass.maintenance.plugin.printing;

import com.cr.compass.general.DataType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.maintenance.gui.actions.PrintAction;
import com.cr.compass.maintenance.gui.actions.PrintPluginAction;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.DBPrintHeader;
import com.cr.compass.printing.PrintDB;
import com.cr.compass.printing.QsamFileManagerPrint;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Print the Modell Relationsships in a compact form.
 */
public class PrintModelAction implements PrintPluginAction {
	
	/**
	 * Anchor number of every reachable case object type; rebuilt on each doAction and read by
	 * printModel both for row order and for link targets.
	 */
	private HashMap<CaseObjectType, Integer> cotMap = null;
	
	/**
	 * The HTML lines to be printed.
	 */
	private MaintArrayList rulesLines = null;
	
	/**
	 * Next free anchor number; once buildCotMap has finished it equals the number of entries in
	 * cotMap.
	 */
	private int ankerCount = 0;

	/**
	 * Build map of CaseObjectTypes to their anchor numbers.
	 * 
	 */
	@SuppressWarnings("unchecked")
	void buildCotMap(ObjectManager om, CaseObjectType inCot) {
		// Types that already have a number are skipped, so a type reached through several
		// relations keeps its first number and cycles in the relations stop here.
		if (cotMap.get(inCot) == null) {
			// Numbers follow depth-first visit order: top gets 0, its first relation target 1,
			// that target's own first target 2, and top's second target only comes after that.
			cotMap.put(inCot, new Integer(ankerCount++));
			MaintArrayList<CaseObjectTypeRelation> cotrs = new MaintArrayList<CaseObjectTypeRelation>(
					om.selectRelatedObjects(inCot, PRC.CASEOBJTY_LINKFROM_CASEOBJTYREL));
			for (int i = 0; i < cotrs.size(); i++) {
				CaseObjectTypeRelation cotr = cotrs.get(i);
				buildCotMap(om, cotr.getCaseObjectTypeTo(om));
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doAction(ObjectManager om) {
		// Reset so that each print numbers its anchors from 0 again and the count matches the
		// array size used in printModel.
		ankerCount = 0;
		new PrintDB(om.getSystemId(), LanguageManager.getMainLocale());
		String currentTitle = CP.getText(7043);
		
		rulesLines = new MaintArrayList();
		
		DBPrintHeader rexHeadneu = new DBPrintHeader(PrintDB.getActualDate(), currentTitle, LanguageManager.getMainLocale(), 9, CP.getText(7043));
		QsamFileManagerPrint printer = new QsamFileManagerPrint(rexHeadneu);
				CaseObjectType top = REXSystem.create(om).getCaseObjectTypeTop();
				cotMap = new HashMap<CaseObjectType, Integer>();
				// Every type reachable from top through outgoing relations is numbered before any
				// row is written.
				buildCotMap(om, top);
				top.getCaseObjectTypeRelationTo(om);

				rulesLines.add("<table border=\"1\">");
				printModel(om);
				rulesLines.add("</table>");
				
				for (int i = 0; i < rulesLines.size(); i++) 
				{
					printer.print(0,(String) rulesLines.get(i));
				}
				printer.print(1, "");
				PrintAction.showReady(rexHeadneu.getFileName());
	}

	@Override
	public String getName() {
		return CP.getText(7043);
	}
	
	@SuppressWarnings("unchecked")
	private void printModel(ObjectManager om){
		CaseObjectType cot = null;
		MaintArrayList cots = null;
		// order the object types by their anchor numbers
		CaseObjectType cots2[] = new CaseObjectType[ankerCount];
		for (Iterator it2 = cotMap.keySet().iterator(); it2.hasNext();) {
			CaseObjectType cot2 = (CaseObjectType) it2.next();
			// Anchors run without gaps from 0 to ankerCount - 1, so this fills each slot of the
			// array exactly once.
			cots2[cotMap.get(cot2)] = cot2;
		}

		for (int i = 0; i < cots2.length; i++) {
			cot = cots2[i];
			rulesLines.add("<tr>");
			rulesLines.add("<td>");
			// first the name of the object type
			rulesLines.add("<b><a name=\"" + "anker" + cotMap.get(cot) + "\">" + cot.getName() + "</a></b>");
			rulesLines.add("</td>");
			// then the attributes attached to the cot
			cots = new MaintArrayList(cot.getCaseAttributeType(om));
			// The attributes are sorted once, so the name column and the data type column below
			// list them in the same order and line up row by row.
			cots.sortWithGenericObjectWrapper(om, 1);
			rulesLines.add("<td>");
			for (int j = 0; j < cots.size(); j++) {
				CaseAttributeType cat = (CaseAttributeType) cots.get(j);
				cat.getDataType(om);
				rulesLines.add(cat.getName() + "<br>");
			}
			rulesLines.add("</td>");
			rulesLines.add("<td>");
			for (int j = 0; j < cots.size(); j++) {
				CaseAttributeType cat = (CaseAttributeType) cots.get(j);
				DataType dataType = cat.getDataType(om);
				rulesLines.add(dataType.getName() + "<br>");
			}
			rulesLines.add("</td>");
			// then there are the arrows
			MaintArrayList cotrs = new MaintArrayList(
					om.selectRelatedObjects(cot, PRC.CASEOBJTY_LINKFROM_CASEOBJTYREL));
			rulesLines.add("<td>");
			for(int j = 0; j < cotrs.size(); j++){
				CaseObjectTypeRelation cotr = (CaseObjectTypeRelation) cotrs.get(j);
				CaseObjectType coty2 = cotr.getCaseObjectTypeTo(om);
				cotr.getCaseObjectTypeFrom(om);
				// buildCotMap reached the target type through this same relation list, so its
				// anchor exists and the link points inside the printed table.
				rulesLines.add("<a href=\"#" + "anker" + cotMap.get(coty2) + "\">"	+ cotr.getName() + "</a><br>");
			}
			rulesLines.add("</td>");
			rulesLines.add("</tr>");
		}
	}
}
