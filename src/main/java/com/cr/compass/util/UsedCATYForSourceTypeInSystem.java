/*
 * Builds an HTML report for one source type loaded through an ObjectManager, listing each related
 * case object type, the case attribute types mapped to it, and each attribute's data type details.
 * The constructor does all the work in a fixed order. init resolves the source type and opens the
 * output file, and fillHash maps each object-type wrapper to a sorted array of attribute wrappers.
 * Then the header, rows and footer are written through one PrintWriter, which printFooter closes.
 * Rows are ordered by numeric ID of object type and, within each, of attribute type; main turns
 * command-line arguments into a locale and an ObjectManager.
 */
package com.cr.compass.util;

import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.DateType;
import com.cr.compass.general.DualValueType;
import com.cr.compass.general.ListType;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.PeriodType;
import com.cr.compass.general.StringType;
import com.cr.compass.general.TimeType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.log.Environment;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

/**
 * Filename: UsedCATYForSourceTypeInSystem.java
 * Class description: <br>
 * Prints out all the CaseAttributeTypes used with the CaseObjectTypes related to the given SourceType ID as HTML a file: print/<SRCTY-NAME>.html
 */
public class UsedCATYForSourceTypeInSystem {

	/**
	 * Joins the "print" directory and the file name, so the report lands at print/<name>.html
	 * relative to the working directory.
	 */
	private static final String SEPARATOR = Environment.FILE_SEPARATOR;
	private static UsedCATYForSourceTypeInSystem thisClass = null;

	private ObjectManager om;
	
	/**
	 * Used as the Hashtable key; since equals and hashCode are not overridden, keys compare by
	 * identity, so each source object description adds its own entry even when two resolve to the
	 * same CaseObjectType.
	 */
	public class COTWrapper {
		
		CaseObjectType cot;
		
		/**
		 * @param cot
		 */
		public COTWrapper(CaseObjectType cot) {
			this.cot = cot;
		}

		/**
		 * @return com.cr.compass.knowledge.CaseObjectType
		 */
		public CaseObjectType getCOT() {
			return cot;
		}

	}
	
	public class CATWrapper {
		
		CaseAttributeType cat;
		
		/**
		 * @param cat
		 */
		public CATWrapper(CaseAttributeType cat) {
			this.cat = cat;
		}
		
		/**
		 * @return com.cr.compass.knowledge.CaseAttributeType
		 */
		public CaseAttributeType getCAT() {
			return cat;
		}
	}

	/**
	 * Orders wrappers ascending by getIdInt, comparing directly instead of subtracting so large
	 * IDs cannot overflow; IDs 7 and 3 give 1, so 3 sorts first.
	 */
	public class COTComparator implements Comparator {
		
		int GREATER = 1;
		int LESS = -1;
		int EQUAL = 0;
		
		/* (non-Javadoc)
		 * 
		 * Compares the numeric value of the IDs. 
		 * 
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object o1, Object o2) {
			int result = EQUAL;
			CaseObjectType cot1 = ((COTWrapper) o1).getCOT(); 
			CaseObjectType cot2 = ((COTWrapper) o2).getCOT(); 
			if (cot1.getIdInt() > cot2.getIdInt()) {
				result = GREATER;
			} else if (cot1.getIdInt() < cot2.getIdInt()) {
				result = LESS;
			}
			return result;
		}
	}
	
	/**
	 * Same ascending ID ordering as COTComparator, applied to attribute wrappers inside each
	 * object type's array.
	 */
	public class CATComparator implements Comparator {
		
		int GREATER = 1;
		int LESS = -1;
		int EQUAL = 0;
		
		/* (non-Javadoc)
		 * 
		 * Compares the numeric value of the IDs. 
		 * 
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object o1, Object o2) {
			int result = EQUAL;
			CaseAttributeType cat1 = ((CATWrapper) o1).getCAT(); 
			CaseAttributeType cat2 = ((CATWrapper) o2).getCAT(); 
			if (cat1.getIdInt() > cat2.getIdInt()) {
				result = GREATER;
			} else if (cat1.getIdInt() < cat2.getIdInt()) {
				result = LESS;
			}
			return result;
		}
	}
	
	/**
	 * Maps COTWrapper to an Object[] of CATWrapper already sorted by ID; filled by fillHash and
	 * read by sortCOTs and printCOTs.
	 */
	private Hashtable cots         = new Hashtable();
	
	private String systemID;
	private int sourceTypeID;
	private SourceType sourceType;
	private String fileName;
	private java.io.File file;
	private java.io.FileOutputStream out;
	private java.io.PrintWriter printer;
	private java.util.Locale locale;

	/**
	 * Konstruktor
	 *
	 * @param om
	 * @param systemID
	 * @param sourcetypeID
	 */
	public UsedCATYForSourceTypeInSystem(ObjectManager om, String systemID, int sourcetypeID, Locale locale) {
		// Locale must be set before init, because init uses it to build the localized file name.
		this.locale = locale;
		init(om, systemID, sourcetypeID);

		// Needs the sourceType resolved by init; printFooter must run last because it closes the
		// writer.
		fillHash(sourcetypeID);
		printHeader(this.sourceType.getName(this.locale), sourcetypeID);
		printCOTs();
		printFooter();
	}

	private void fillHash(int sourcetypeID) {
		Iterator varIter;
		Iterator attrIter;
		SourceObjectDescription    srcObjDescription = null;
		CaseObjectType             coty = null;
		CaseAttributeType          caty = null;
		SourceAttributeDescription srcAttrDescription = null;
		COTWrapper cw = null;
		CATWrapper catw = null;
		// For each source object description, resolves its case object type and then the case
		// attribute type of each of its source attribute descriptions.
		varIter = this.om.selectRelatedObjects(this.sourceType, PRC.SRCTY_HAS_SRCOBJDESCR);
		while (varIter.hasNext()) {
			srcObjDescription = (SourceObjectDescription)varIter.next();
			coty = (CaseObjectType)this.om.selectRelatedObject(srcObjDescription, PRC.SRCOBJDESCR_HAS_CASEOBJTY);
			cw = new COTWrapper(coty);
			attrIter = this.om.selectRelatedObjects(srcObjDescription, PRC.SRCOBJDESCR_HAS_SRCATTRDESCR);
			ArrayList catyList = new ArrayList();
			while (attrIter.hasNext()) {
				srcAttrDescription = (SourceAttributeDescription)attrIter.next();
				caty = (CaseAttributeType)this.om.selectRelatedObject(srcAttrDescription, PRC.SRCATTRDESCR_HAS_CASEATTRTY);
				catw = new CATWrapper(caty);
				catyList.add(catw);
			}
			// An object type with no attribute descriptions still gets an entry, holding an empty
			// array, which printCOTs then skips.
			cots.put(cw, sortCATs(catyList));
		}
	}

	/**
	 * 
	 * @param om
	 * @param systemID
	 * @param sourcetypeID
	 */
	private void init(ObjectManager om, String systemID, int sourcetypeID) {
		this.systemID = systemID;
		this.om = om;
		this.sourceTypeID  = sourcetypeID;
		this.sourceType =
			(SourceType)this.om.selectId(POC.SRCTY, this.sourceTypeID);
		// A source type whose localized name is "Motor" yields print/Motor.html.
		this.fileName = "print" + SEPARATOR +
        this.sourceType.getName(this.locale) + ".html";

		// If the file cannot be opened, the exception is only printed and construction goes on
		// with printer unset.
		try {
			this.file   = new java.io.File(fileName);
			this.out    = new java.io.FileOutputStream(this.file);
			this.printer  = new java.io.PrintWriter(out);
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The one and only entry point.
	 * @param args
	 */
	public static void main(String[] args) {
		int sourceTypeID;
		ObjectManager manager;
		
		// Four arguments run without a password and five pass one; any other count exits with
		// status -2.
		if (args == null || args.length > 5 || args.length < 4) {
			System.out.println("4 or 5 arguments required: Systemname, SourceType-ID, Locale, User-ID, Password");
			System.out.println("                       or: Systemname, SourceType-ID, Locale, User-ID");
			System.out.println("E.g. MySQLUK 2 en UW_STD PASSWORD");
			System.out.println("or   MySQLUK 2 en UW_STD");
			System.exit(-2);
		}
		
		// A two-letter code sets language only, while four letters split into language and
		// country, so "zhCN" gives language "zh" and country "CN".
		if (args[2].length() != 2 && args[2].length() != 4) {
			System.out.println("Length of third argument either 2 or 4; e.g. \"en\" or \"zhCN\"");
			System.exit(-3);
		}
		
		String countryString = "";
		if (args[2].length() == 4) {
			countryString = args[2].substring(2,4);  
		}
		Locale locale = new Locale(args[2].substring(0,2), countryString);
		
		// With five arguments the fifth is passed as password; with four an empty string is passed
		// instead.
		if (args.length == 5) {
			manager = ObjectManager.create(args[0],
																		 false,
																		 false,
																		 false,
																		 args[3],
																		 args[4], false);
			// A non-numeric second argument makes Integer.parseInt throw NumberFormatException
			// before any file is written.
			thisClass = new UsedCATYForSourceTypeInSystem(manager, args[0], Integer.parseInt(args[1]), locale);
		} else {
			manager = ObjectManager.create(args[0],
																		 false,
																		 false,
																		 false,
																		 args[3],
																		 "", false);
			thisClass = new UsedCATYForSourceTypeInSystem(manager, args[0], Integer.parseInt(args[1]), locale);
		}
	}

	/**
	 * Writes one table row per attribute type. Only the first row of each object type carries its
	 * name and ID in bold, and the rest leave those two cells blank, giving a grouped look.
	 */
	private void printCOTs() {
		String coName;
		Object[] coArray = null;
		String coId = null;
		CaseObjectType o = null;
		COTWrapper cow = null;
		String caName = null;
		String caID = null;
		Object[] catArray = null;
		CATWrapper catw = null;
		CaseAttributeType caty = null;
		coArray = sortCOTs();
		
		for (int i = 0; i < coArray.length; i++) {
			cow = (COTWrapper)coArray[i];
			o = cow.getCOT();
			coName = o.getName(this.locale);
			coId = o.getIdString();
			// Looks up by the same wrapper instance taken from the key set, so the identity-based
			// lookup finds the entry.
			catArray = (Object[])this.cots.get((COTWrapper)coArray[i]);
			
			// Object types with no attributes produce no rows, and the one whose ID string is "35"
			// is left out.
			if ((catArray.length > 0) && (!coId.equals("35"))) {
				catw = (CATWrapper) catArray[0];
				caty = catw.getCAT();
				caName = caty.getName(this.locale);
				caID = caty.getIdString();
				printer.println("\t\t\t<tr>");
				printer.print("\t\t\t\t<td><b>" + coName + "</b></td><td><b>" + coId + "</b></td><td>" + caName + "</td><td>" + caID + "</td>");
				printDetailsCATY(caty);
				printer.println("\t\t\t</tr>");
				for (int j = 1; j < catArray.length; j++) {
					catw = (CATWrapper) catArray[j];
					caty = catw.getCAT();
					caName = caty.getName(this.locale);
					caID = caty.getIdString();
					printer.println("\t\t\t<tr>");
					printer.print("\t\t\t\t<td>&nbsp;</td><td>&nbsp;</td><td>" + caName + "</td><td>" + caID + "</td>");
					printDetailsCATY(caty);
					printer.println("\t\t\t</tr>");
				}
			}
		}
	}
	
	/**
	 * Opens the Datatype cell and then writes five cells matching the header's Datatype,
	 * Unit/Database, Length, Min and Max columns. The first matching instanceof branch wins, so
	 * the order of the checks decides which label a type gets.
	 */
	private void printDetailsCATY(CaseAttributeType caty) {
		DataType dt = null;
    
		printer.print("<td>");
		
		dt = caty.getDataType(this.om);
		
		if (dt instanceof NumericType) {
			// Only numeric types fill Min and Max, taken from the type's own bounds.
			printer.print("Numeric type</td><td>" + dt.getName(this.locale) + "</td><td>" + "-" + "</td><td>" + ((NumericType)dt).getMinValue() + "</td><td>" + ((NumericType)dt).getMaxValue() + "</td>");
		} else if (dt instanceof StringType) {
			printer.print("String type</td><td>" + dt.getName(this.locale) + "</td><td>" + ((StringType)dt).getLength() + "</td><td>" + "-" + "</td><td>" + "-" + "</td>");      
		} else if (dt instanceof PeriodType) {
			printer.print("Period type</td><td>" + dt.getName(this.locale) + "</td><td>" + "20" + "</td><td>" + "-" + "</td><td>" + "-" + "</td>");      
		} else if (dt instanceof DBReferenceType) {
			// Shows the name of the referenced database description in the Unit/Database column
			// instead of the type's own name.
			printer.print("DB Reference type</td><td>" + ((DBReferenceType)dt).getDBDescription(this.om).getName(this.locale) + "</td><td>" + "20" + "</td><td>" + "-" + "</td><td>" + "-" + "</td>");      
		} else if (dt instanceof TimeType) {
			printer.print("Time type</td><td>" + dt.getName(this.locale) + "</td><td>" + "20" + "</td><td>" + "-" + "</td><td>" + "-" + "</td>");      
		} else if (dt instanceof DateType) {
			printer.print("Date type</td><td>" + dt.getName(this.locale) + "</td><td>" + "20" + "</td><td>" + "-" + "</td><td>" + "-" + "</td>");      
		} else if (dt instanceof DualValueType) {
			printer.print("Dual-value type</td><td>" + dt.getName(this.locale) + "</td><td>" + "-" + "</td><td>" + "-" + "</td><td>" + "-" + "</td>");      
		} else if (dt instanceof ListType) {
			// Shows the name of the list's base type, prefixed with "List of:".
			printer.print("List type</td><td>List of: " + ((ListType)dt).getBaseType(this.om).getName(this.locale) + "</td><td>" + "-" + "</td><td>" + "-" + "</td><td>" + "-" + "</td>");      
		} else {
			printer.print("Other Data-type</td><td>" + dt.getName(this.locale) + "</td><td>" + "-" + "</td><td>" + "-" + "</td><td>" + "-" + "</td>");      
		}
	}

	/**
	 * Closes the table and document, then flushes and closes the writer, so nothing can be printed
	 * afterwards.
	 */
	private void printFooter() {
		printer.println("\t\t</tbody>");
		printer.println("\t</table>");
		printer.println("</body>");
		printer.println("</html>");

		printer.flush();
		printer.close();
	}

	/**
	 * Writes the caption with the source type name and ID, plus a nine-column header that the row
	 * cells from printCOTs and printDetailsCATY must match.
	 */
	private void printHeader(String stName, int stID) {
		printer.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">");
		printer.println("<html>");
		printer.println("<head>");
		printer.println("\t<title>Used CaseAttributeTypes</title>");
		printer.println("</head>");
		printer.println("<body>");
		printer.println("\t<table WIDTH=\"100%\" BORDER=\"1\">");
		printer.println("\t\t<caption><big>SourceType-Name:&nbsp;" + stName + "&nbsp;-&nbsp;SourceType-ID:&nbsp;" + stID + "</big></caption><br></br>");
		printer.println("\t\t<thead>");
		printer.println("\t\t\t<tr>");
		printer.println("\t\t\t\t<th>CaseObjectType-Name</th><th>CaseObjectType-ID</th><th>CaseAttributeType-Name</th><th>CaseAttributeType-ID</th><th>Datatype</th><th>Unit/Database</th><th>Length</th><th>Min</th><th>Max</th>");
		printer.println("\t\t\t</tr>");
		printer.println("\t\t</thead>");
		printer.println("\t\t<tbody>");
	}

	/**
	 * Sorts the array copy produced by toArray with CATComparator and returns that array; the
	 * argument list itself keeps its original order.
	 */
	private Object[] sortCATs(ArrayList hashList) {
		ArrayList list = new ArrayList();
		Object[] sortArray = hashList.toArray();
		Arrays.sort(sortArray, new CATComparator());
		
		//  aus dem sortierten Array den ArrayList erneut befuellen   
		for (int i = 0; i < sortArray.length; i++) {
			list.add(i, sortArray[i]);
		}
		
		return sortArray;
	}

	/**
	 * Copies the Hashtable keys into a list because their enumeration order is unspecified, then
	 * returns them sorted ascending by object-type ID.
	 */
	private Object[] sortCOTs() {
		COTWrapper cw;
		ArrayList list = new ArrayList();
		Enumeration enumer = cots.keys();
		
		// Befuellen des ArrayLists
		while (enumer.hasMoreElements() == true) {
			cw = (COTWrapper) enumer.nextElement();
			list.add(cw);
		}
		
		Object[] sortArray = list.toArray();
		Arrays.sort(sortArray, new COTComparator());
		
		return sortArray;
	}
}
