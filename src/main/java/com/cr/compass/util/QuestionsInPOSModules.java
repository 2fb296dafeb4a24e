/*
 * Writes a tab-separated report to print/POSModuleQuestions.csv with one row per source attribute
 * of each POS module whose assessment method passes a bit filter. A row holds module, object and
 * field names, the field ID, the first question label, a localized type name and, for some
 * selection fields, the selectable entries. main checks the arguments, builds the ObjectManager
 * and creates the instance, which opens the file. doIt then writes the header, walks the methods
 * through doOne(POSAssessmentMethod) and doOne(POSModule), and closes the writer, so each instance
 * can run doIt only once.
 */
package com.cr.compass.util;

import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.DateType;
import com.cr.compass.general.ListType;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.PeriodType;
import com.cr.compass.general.StringType;
import com.cr.compass.general.TimeType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.userinterface.UILabelDescription;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.log.Environment;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Locale;

public class QuestionsInPOSModules
{
	/**
	 * Used to build a path relative to the working directory, so the print directory must exist
	 * there before the program starts.
	 */
	private static final String SEPARATOR = Environment.FILE_SEPARATOR;

	/**
	 * Holds the single instance that main creates and runs.
	 */
	private static QuestionsInPOSModules thisClass = null;
	private ObjectManager om;
	private Locale locale;
	private File file;
	private String fileName;
	private FileOutputStream out;
	private PrintWriter printer;

	public QuestionsInPOSModules(ObjectManager om, Locale locale)
	{
		this.locale = locale;
		this.om = om;
		fileName = "print" + SEPARATOR + "POSModuleQuestions.csv";
		// If the file cannot be opened, the stack trace is printed and construction finishes with
		// printer left unset.
		try 
		{
			file = new File(fileName);
			out = new FileOutputStream(file);
			printer = new PrintWriter(out);
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
	}

	public void doIt(int filter)
	{
		int id;

		// Header labels follow the locale language: "de" gets German and every other language gets
		// English. The loop adds 99 value columns, numbered 1 to 99.
		if (locale.getLanguage().equals("de"))
		{
			printer.print("POS Modul\tObjekt\tFeldname\tFeld ID\tFrage\tFeld Antwort\t");
			for (int i = 1; i < 100; i++)
				printer.print("Auswahl " + i + "\t");
		}
		else
		{
			printer.print("POS Module\tObject\tFieldname\tField ID\tQuestion\tField Answer\t");
			for (int i = 1; i < 100; i++)
				printer.print("Value " + i + "\t");
		}
		printer.println();

		Iterator assessmentMethods = om.selectGroup(POC.POSASSESSMD);

		while (assessmentMethods.hasNext())
		{
			int num = 0;
			POSAssessmentMethod pam = (POSAssessmentMethod) assessmentMethods.next(); 
			id = pam.getIdInt();
			// This is a reliable method to check, if a bit is set in an integer
			int result =  (int)Math.pow( 2, id-1); 
			// diff keeps the bits of filter below 2*result, so result <= diff holds exactly when
			// bit id-1 is set. For filter 5 (binary 101): id 3 gives result 4 and diff 5 % 8 = 5,
			// so it is included; id 2 gives result 2 and diff 5 % 4 = 1, so it is skipped.
			int diff = filter % (result * 2);
			// Execute this, if no filter is set or if the bit for this type is set in filter
			if ( filter == 0 || result <= diff )
			{ 
				num += doOne(pam);
			}
		}
		// Flushes and closes the writer, so nothing can be printed with this instance afterwards.
		printFooter();
	}

	/**
	 * Collects the POS modules related to the method through the BELONGSTO relation and adds up
	 * what each module call returns.
	 */
	public int doOne(POSAssessmentMethod am)
	{
		int i = 0;
		Iterator posModules = om.selectRelatedObjects(am, PRC.POSMODULE_BELONGSTO_POSASSESSMD, PartnerFrom.singleton());

		while (posModules.hasNext())
		{
			i += doOne((POSModule) posModules.next());
		}
		return i;
	}

	/**
	 * Walks every source object description of the module and every attribute description within
	 * it, and prints at most one row per attribute.
	 */
	public int doOne(POSModule pm)
	{
		int i = 0;
		Iterator sods = pm.getSourceObjectDescriptions(om);
		String pmName = pm.getNameOrId(locale);

		while (sods.hasNext())
		{
			SourceObjectDescription sod = (SourceObjectDescription) sods.next();
			String objName = sod.getCaseObjectType(om).getNameOrId(locale);
			Iterator sads = sod.getSourceAttributeDescriptions(om);

			while (sads.hasNext())
			{
				SourceAttributeDescription sad = (SourceAttributeDescription) sads.next();
				CaseAttributeType cat = sad.getCaseAttributeType(om);
				String fieldName = cat.getNameOrId(locale);
				String fieldId = ""+cat.getIdInt();
				String question = "";
				Iterator uids = sad.getUsingUIQuestionDescriptions(om);
				// Both loops stop at the first label with a non-null name, across all question
				// descriptions that use the attribute. A name that is null or empty lets the
				// search go on, and if nothing is found the question column stays empty.
				while (uids.hasNext() && question.equalsIgnoreCase("") )
				{
					UIQuestionDescription uid = (UIQuestionDescription) uids.next();
					Iterator lbds = uid.getLabelDescriptions(om);
					while (lbds.hasNext() && question.equalsIgnoreCase("") )
					{
						UILabelDescription lbd = (UILabelDescription) lbds.next();
						String lbdName = lbd.getName(locale);
						if ( lbdName != null )
						{
							// Newlines and tabs become spaces so a label cannot break the row or
							// shift the columns.
							question = lbdName.replaceAll("\n", " ").replaceAll("\t", " ");
						}
						else 
						{
							question = "";
						}
					}
				}

				String type = "";
				DataType dataType = cat.getDataType(om);
				DBDescription dbd = null;
				
				// The type label is chosen by the class of the data type. Only reference types and
				// lists of reference types set dbd, which decides whether entries are listed
				// later.
				if (dataType instanceof NumericType)
				{
					if (locale.getLanguage().equals("de"))
					{
						type = "Numerisch";
					}
					else
					{
						type = "Numeric";
					}
				}
				else if (dataType instanceof StringType)
				{
					if (locale.getLanguage().equals("de"))
					{
						type = "Text";
					}
					else
					{
						type = "String";
					}
				}
				else if (dataType instanceof DBReferenceType)
				{
					if (locale.getLanguage().equals("de"))
					{
						type = "Auswahl";
					}
					else
					{
						type = "Selection";
					}
					dbd = ((DBReferenceType)dataType).getDBDescription(om);
					// For the DB description with ID 2149 the German label changes to JA/NEIN,
					// while the English label stays Selection.
					if ( dbd.getIdInt() == 2149 )
					{
						if (locale.getLanguage().equals("de"))
						{
							type = "JA/NEIN";
						}
						else
						{
							type = "Selection";
						}
					}
				}
				else if (dataType instanceof ListType)
				{
					if (locale.getLanguage().equals("de"))
					{
						type = "Mehrfachauswahl";
					}
					else
					{
						type = "Multiple Selection";
					}
					// A list is labelled Multiple Selection, and its base type then decides
					// whether a DB description is picked up for the entry columns.
					dataType = ((ListType)dataType).getBaseType( om );
					if ( dataType instanceof DBReferenceType)
					{
						dbd = ((DBReferenceType)dataType).getDBDescription(om);
					}
				}
				else if (dataType instanceof DateType)
				{
					if (locale.getLanguage().equals("de"))
					{
						type = "Datum";
					}
					else
					{
						type = "Date";
					}
				}
				else if (dataType instanceof TimeType)
				{
					if (locale.getLanguage().equals("de"))
					{
						type = "Zeitpunkt";
					}
					else
					{
						type = "Time";
					}
				}
				else if (dataType instanceof PeriodType)
				{
					if (locale.getLanguage().equals("de"))
					{
						type = "Zeitraum";
					}
					else
					{
						type = "Period";
					}
				}
				else 
				{
					if (locale.getLanguage().equals("de"))
					{
						type = "Sonstiges";
					}
					else
					{
						type = "Other";
					}
				}
				// Attribute types with ID 406 are left out of the report entirely.
				if ( !fieldId.equals("406"))
				{
					printer.print(pmName + "\t" + objName + "\t" + fieldName + "\t" +  fieldId + "\t" + question + "\t" + type + "\t");
					// Entries become extra columns only for DB descriptions that are not
					// searchable. Searchable ones leave the value columns empty.
					if ( dbd != null && ! dbd.isSearchable() )
					{
						Iterator dbes = dbd.getDBEntries(om);
						while (dbes.hasNext() )
						{
							DBEntry dbe = (DBEntry) dbes.next();
							String dbeName = dbe.getNameOrId(locale);
							printer.print(dbeName + "\t");
						}
					}
					printer.println("");
				}
			}

		}
		return i;
	}

	public static void main(String[] args)
	{
		System.out.println("Started");
		// Exit codes are -2 for a wrong argument count, -3 for a bad locale, -4 for a non-numeric
		// filter and -5 for a filter out of range.
		if (args == null || args.length > 5 || args.length < 4)
		{
			System.out.println("4 or 5 arguments required: Systemname, Locale, Filter, User-ID, Password");
			System.out.println("                       or: Systemname, Locale, Filter, User-ID");
			System.out.println("E.g. MySQLUK en 5 UW_POS PASSWORD");
			System.out.println("or   MySQLD de 18 UW_STD");
			System.out.println("Filter is numeric; allowed values are:");
			System.out.println("    1 for Disorder Modules");
			System.out.println("    2 for Occupation Modules");
			System.out.println("    4 for Foreign Travel Modules");
			System.out.println("    8 for Pursuit Modules");
			System.out.println("   16 for Financial Modules");
			System.out.println("    0 for All Modules");
			System.out.println(" or add the numbers of the filters above to select POS-Modules from several areas.");
			System.exit(-2);
		}
		if (args[1].length() != 2 && args[1].length() != 4)
		{
			System.out.println("Length of second argument either 2 or 4; e.g. \"en\" or \"zhCN\"");
			System.exit(-3);
		}
		int filter = -1;
		try 
		{
			filter = Integer.parseInt(args[2]); 
		}
		catch (NumberFormatException nfe)
		{
			System.out.println("Third argument not numeric.");
			System.exit(-4);
		}
		// 31 is the sum of all five filter bits, 1+2+4+8+16, and 0 selects every method.
		if (filter < 0 || filter > 31)
		{
			System.out.println("Third argument should be an integer between 0 and 31!");
			System.exit(-5);
		}
		
		// A four-character value such as "zhCN" is split into language "zh" and country "CN". A
		// two-character value sets only the language.
		Locale locale = new Locale(args[1].substring(0,2));
		if (args[1].length() == 4)
		{
			locale = new Locale(args[1].substring(0,2),args[1].substring(2,4));
		}
		
		if (args.length == 5)
		{
			thisClass = new QuestionsInPOSModules(ObjectManager.create(args[0], false, false, false, args[3], args[4], false), locale);
		}
		else
		{
			// With four arguments the login is made with an empty password.
			thisClass = new QuestionsInPOSModules(ObjectManager.create(args[0], false, false, false, args[3], "", false), locale);
		}
		thisClass.doIt(filter);
		System.out.println("Ended");
	}

	private void printFooter()
	{
		printer.flush();
		printer.close();
	}
}
