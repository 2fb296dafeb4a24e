/*
 * Writes an HTML report that lists, for each case attribute type in the object pool, the objects
 * that use it. main turns its arguments into a system name, locale, POS flag and login, builds the
 * ObjectManager and calls doIt. doIt writes the header, passes each member of the CASEATTRTY group
 * to doOne and closes the file with the footer. doOne collects users through recursiveLookUp and
 * prints one table row per user. All output goes through the single PrintWriter opened in the
 * constructor, and printFooter closes that writer.
 */
package com.cr.compass.util;

import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.AbstractionRule;
import com.cr.compass.knowledge.assessment.AttributeAbstractionRule;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.assessment.ResultRule;
import com.cr.compass.knowledge.assessment.RiskEvidence;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.log.Environment;
import com.cr.compass.maintenance.user.UserAction;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.resultinterface.ComposedResultText;
import com.cr.compass.resultinterface.ResultGroupDescription;
import com.cr.compass.resultinterface.ResultHeadingDescription;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

public class UseOfCATYs {
	private static final String SEPARATOR = Environment.FILE_SEPARATOR;
	/**
	 * Holds the instance built in main; nothing else assigns it.
	 */
	private static	UseOfCATYs	thisClass   = null;
	private	ObjectManager om;
	private PrintWriter	printer;
	private Locale locale;
	/**
	 * When false, doOne skips types whose numeric ID is 100000000 or higher.
	 */
	private boolean	includesPOS;

	public UseOfCATYs(ObjectManager pom
                    , Locale plocale
                    , boolean pincludesPOS) {
		om = pom;
		locale = plocale;
		includesPOS = pincludesPOS;
		try {
			// The path is relative to the working directory, so a "print" directory must already
			// exist there; otherwise opening the file throws FileNotFoundException, an
			// IOException.
			File f = new File("print"+SEPARATOR+"UseOfCATYs.html");
			new FileOutputStream(f);
			// The UTF-8 charset matches the charset declared in the meta tag of printHeader. If
			// opening fails, the exception is only printed and printer keeps its null value.
			printer = new PrintWriter(new File("print"+SEPARATOR+"UseOfCATYs.html"), "UTF-8");
		}	catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Must come last, because the writer is closed here and later output does not reach the file.
	 */
	private void printFooter() {
		printer.println("</body>");
		printer.println("</html>");
		printer.flush();
		printer.close();
	}

	private void printHeader() {
		printer.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">");
		printer.println("<html>");
		printer.println("<head>");
		printer.println("	<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">");	
		printer.println("	<title>Use of CaseAttributeTypes</title>");	
		printer.println("</head>");
		printer.println("<body>");
	}

	/**
	 * Builds the label as ID, a space, then "- name" when a localized name exists; for example, ID
	 * 42 named "Age" gives "42 - Age", and ID 42 with no name gives "42 " with a trailing space.
	 */
	private String getIDPlusName(Persistent persistent) {
		String	s = persistent.getId()+" ";
		if ( persistent.getName(locale)!=null) {
			s += "- "+persistent.getName(locale);
		}
		return s;
	}

	public void doIt() {
		printHeader();
		// Five columns in all: name and ID of the attribute type, then group, label and comment of
		// each using object.
		printer.println("	<table WIDTH=\"100%\" BORDER=\"1\">");
		printer.println("		<thead>");
		printer.println("			<tr>");
		printer.println("				<th colspan=2>CaseAttributeType</th><th colspan=3>Used by</th>");
		printer.println("			</tr>");
		printer.println("			<tr>");
		printer.println("				<th>Name</th><th>ID</th><th>Type</th><th>Name</th><th>Comment</th>");
		printer.println("			</tr>");
		printer.println("		</thead>");
		printer.println("		<tbody>");
		printer.println();
		// selectGroup yields a raw Iterator, so each element is cast to CaseAttributeType.
		Iterator	caty = om.selectGroup( POC.CASEATTRTY);
		while ( caty.hasNext()) {
			doOne( (CaseAttributeType) caty.next());
		}
		printer.println("		</tbody>");
		printer.println("	</table>");
		printFooter();
	}
	
	/**
	 * Returns skip, which is 0 on both paths; doIt ignores the value.
	 */
	public int doOne( CaseAttributeType caty) {
		int	skip = 0;
		// IDs from 100000000 on are POS CATYs
		if ( !includesPOS && (caty.getIdInt() >= 100000000)) {
			return	skip;
		}
		printer.println("");
		// Opens the row with the type's name and ID; the first using object fills the remaining
		// three cells of this same row. When no user is found, the row holds only these two cells.
		printer.print("				<tr>" + "<td>"+caty.getName( locale) +"</td><td>"+ caty.getIdInt()+"</td>");
		// The set removes duplicates when an object is reached along several usage paths. Its
		// iteration order is not defined, so users may appear in any order.
		HashSet<PersistentObject> set = new HashSet<PersistentObject> ();
		recursiveLookUp( (PersistentObject) caty, set);
		boolean	first = true;
		Iterator<PersistentObject> usedBy = set.iterator();
		while ( usedBy.hasNext()) {
			PersistentObject persistentObject = usedBy.next();
			// Every user after the first starts its own row with two empty cells, so its cells
			// line up under the "Used by" columns.
			if ( first == false) {
				printer.println("");
				printer.print("<tr>" + "<td></td>");
				printer.print("<td></td>");
			}
			first = false;
			// switch on the group id of the using object
			switch (persistentObject.getGroupId()) {
			case 91 :
				printer.print("<td>"+persistentObject.getGroup().getGroupName()+"</td><td>"+getIDPlusName(persistentObject)+"</td><td>internal only (Generator, Condition, etc.)</td></tr>");
				break;
			case 96 :
				printer.print("<td>"+persistentObject.getGroup().getGroupName()+"</td><td>"+getIDPlusName(persistentObject)+"</td><td>POSModule: "+((POSNode)persistentObject).getPOSModule(om).getName( locale)+"</td></tr>");
				break;
			case 104 :
				RiskType	riskType = ((StandardAssessmentRule)persistentObject).getRiskType( om);
				printer.print("<td>"+persistentObject.getGroup().getGroupName()+"</td><td>"+getIDPlusName(persistentObject)+"</td><td>RiskType: "+riskType.getNameOrId( locale)+"</td></tr>");
				break;
			case 114 :
				// For screen descriptions, the third cell names the owning source type and is
				// labelled "POSModule: " when that source is a POSModule.
				SourceType	source = ((UIScreenDescription) persistentObject).getSourceType( om);
				String	where = "";
				if ( source instanceof POSModule)
					where = "POSModule: ";
				else
					where = "SourceType: ";
				printer.print("<td>"+persistentObject.getGroup().getGroupName()+"</td><td>"+getIDPlusName(persistentObject)+"</td><td>"+where+source.getName(locale)+"</td></tr>");
				break;
			case 135 :
			case 136 :
			case 176 :
			case 184 :
			case 193 :
				printer.print("<td>"+persistentObject.getGroup().getGroupName()+"</td><td>"+getIDPlusName(persistentObject)+"</td><td>internal only</td></tr>");
				break;
			case 137 :
				CaseAttributeType	cat = ((AttributeAbstractionRule) persistentObject).getCaseAttributeType( om);
				printer.print("<td>"+persistentObject.getGroup().getGroupName()+"</td><td>"+getIDPlusName(persistentObject)+"</td><td>CATY: "+cat.getName(locale)+"</td></tr>");
				break;
			case 146 :
				RiskType	where2 = ((ResultRule) persistentObject).getRiskType( om);
				printer.print("<td>"+persistentObject.getGroup().getGroupName()+"</td><td>"+getIDPlusName(persistentObject)+"</td><td>CATY: "+where2.getName(locale)+"</td></tr>");
				break;
			case 180 :
				// For source attribute descriptions, the source type is reached through the
				// description's source object description.
				source = ((SourceAttributeDescription) persistentObject).getSourceObjectDescription( om).getSourceType( om);
				where = "";
				if ( source instanceof POSModule)
					where = "POSModule: ";
				else
					where = "SourceType: ";
				// This branch and the later ones print only the numeric ID, not the name from
				// getIDPlusName.
				printer.print("<td>"+persistentObject.getGroup().getGroupName()+"</td><td>"+persistentObject.getIdInt()+"</td><td>"+where+source.getName(locale)+"</td></tr>");
				break;
			case 187 :
			case 188 :
			case 195 :
				printer.print("<td>"+persistentObject.getGroup().getGroupName()+"</td><td>"+persistentObject.getIdInt()+"</td><td>internal only</td></tr>");
				break;
			default:
				// Any group ID not listed above still gets a row, with a placeholder comment.
				printer.print("<td>"+persistentObject.getGroup().getGroupName()+"</td><td>"+persistentObject.getIdInt()+"</td><td>"+"not yet implemented"+"</td></tr>");
				break;
			}
		}
		return skip;
	}

	
	/**
	 * @param target - CATY
	 * @param hashSet - to hold the result
	 */
	public void recursiveLookUp(PersistentObject target, HashSet<PersistentObject> hashSet) {
		// Objects of the reportable classes listed below are collected and not explored further.
		// Any other user is explored in turn, so attribute types used indirectly, through
		// intermediate objects, are still reported.
		Iterator<PersistentObject> usagesIt = target.getUsages( om, null, false, false).iterator();
		while ( usagesIt.hasNext()) {
			PersistentObject persistentObject = usagesIt.next();
				if ((persistentObject instanceof AbstractionRule)							
				|| (persistentObject instanceof SourceAttributeDescription)
				|| (persistentObject instanceof StandardAssessmentRule)
				|| (persistentObject instanceof UIScreenDescription)				
				|| (persistentObject instanceof POSNode)				
				|| (persistentObject instanceof POSAssessmentMethod)				
				|| (persistentObject instanceof ComposedResultText)
				|| (persistentObject instanceof ResultRule)
				|| (persistentObject instanceof ResultHeadingDescription)
				|| (persistentObject instanceof ResultGroupDescription)
				|| (persistentObject instanceof UserAction)
				|| (persistentObject instanceof RiskType)		
				|| (persistentObject instanceof RiskEvidence)) {
					hashSet.add(persistentObject);	
				} else { // recursion			
					// The walk stops at CaseObjectType and REXSystem objects; they are neither
					// collected nor explored.
					if ((persistentObject instanceof CaseObjectType)				
					|| (persistentObject instanceof REXSystem)) {
						// no recursion into these
					} else {
						recursiveLookUp( persistentObject, hashSet);
					}
				}
			
		}
	}

	public static void main(String[] args) {
		System.out.println("Started");

		// Exactly four or five arguments are accepted; the fifth, the password, is optional.
		if ((args == null) || ( args.length>5) || ( args.length<4)) { 
			System.out.println("4 or 5 arguments required: Systemname, Locale, Y/N, User-ID, Password");
			System.out.println("                       or: Systemname, Locale, Y/N, User-ID");
			System.out.println("3rd Parameter Y: STD and POS-CATYs will be analysed");
			System.out.println("3rd Parameter N: only Standard-CATYs will be analysed");
			System.out.println("E.g. MySQLUK en Y UW_POS PASSWORD");
			System.out.println("or   MySQLD de N UW_STD");
			System.exit( -2);		
		}
		if ((args[1].length()!=2) && (args[1].length()!=4)) {
			System.out.println("Length of second argument either 2 or 4; e.g. \"en\" or \"zhCN\"");
			System.exit( -3);		
		}
		// A two-letter argument gives a language-only Locale, such as "en". A four-letter argument
		// is split into language and country, so "zhCN" becomes Locale("zh", "CN").
		Locale locale = new Locale(args[1].substring(0, 2));
		if ( args[1].length()==4) {
			locale = new Locale(args[1].substring(0, 2), args[1].substring(2, 4));		
		}
		boolean pincludesPOS = false;
		// Only "y" or "Y" enables POS types; any other value keeps standard types only.
		if ( args[2].equalsIgnoreCase("y")) {
			pincludesPOS = true;
		}
		if ( args.length==5) {
			thisClass = new UseOfCATYs( 
				ObjectManager.create(
					args[0]
					,false
					,false
					,false
					,args[3]
					, args[4]
					, false
				), locale, pincludesPOS);
		} else {
			// With four arguments, an empty string is passed in place of the password.
			thisClass = new UseOfCATYs( 
				ObjectManager.create(
					args[0]
					,false
					,false
					,false
					,args[3]
					,""
					, false
				), locale, pincludesPOS);
		}
		thisClass.doIt();
		System.out.println("Done!");
	}

}
