/*
 * Export tool that writes one tab-separated line per UI relation description that has an
 * additional list. The line gives the localized name and id of the source type, the using screen,
 * the using group, the relation, its list and its additional list. All the work happens in the
 * constructor: init opens the file, the loop writes, and printFooter flushes and closes. Each
 * instance therefore produces one file. main validates the arguments, builds the object manager
 * and constructs the exporter.
 */
package com.cr.compass.maintenance.tools.ephemeral;

import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.log.Environment;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Locale;

/**
 * Creates a HTML file with the list of relations, which can be definded in different ways.
 */
public class AllianzUIRelations
{
	/**
	 * Platform file separator used to build the output path.
	 */
	private static final String SEPARATOR = Environment.FILE_SEPARATOR;
	private static AllianzUIRelations thisClass = null;

	private ObjectManager om = null;
	private String systemID = null;
	
	/**
	 * Relative path under the print directory, resolved against the working directory.
	 */
	private String fileName = null;
	private File file = null;
	private FileOutputStream out = null;
	private PrintWriter printer = null;
	
	private Locale locale;
	
	/**
	 * Runs the whole export. The printer is closed when this returns.
	 */
	public AllianzUIRelations(ObjectManager om, String systemID, Locale locale)
	{
		this.locale = locale;
		
		init(om, systemID);
		
		//UIRelationDescriptions
		Iterator relationsIt = om.selectGroup(POC.UIRELATIONDESCR);
		
		while(relationsIt.hasNext())
		{
			UIRelationDescription uird = (UIRelationDescription)relationsIt.next();
			
			SourceType st = null;
			UIScreenDescription usd = null;
			UIGroupDescription ugd = null;
			// Relations without an additional list are skipped. Only those with one produce a
			// line.
			UIGroupDescription additionalList = (UIGroupDescription)om.selectRelatedObject(uird, PRC.UIRELATIONDESCR_HASADDITIONALLIST_UIGROUPDESCR);
			
			if(additionalList != null)
			{
				UIGroupDescription list = (UIGroupDescription)om.selectRelatedObject(uird, PRC.UIRELATIONDESCR_HASLIST_UIGROUPDESCR);
				ugd = uird.getUsingUIGroupDescription(om);
				// The screen is reached through the using group, not from the relation directly.
				usd = ugd.getUsingUIScreenDescription(om);
				
				st = uird.getSourceType(om);
				
				printer.println(st.getName(locale) + "\t" +
							    st.getIdInt() + "\t" +
							    usd.getName(locale) + "\t" +
							    usd.getIdInt() + "\t" +
							    ugd.getName(locale) + "\t" +
							    ugd.getIdInt() + "\t" +
							    uird.getName(locale) + "\t" +
							    uird.getIdInt()  + "\t" +
							    list.getName(locale) + "\t" +
							    list.getIdInt() + "\t" +
							    additionalList.getName(locale) + "\t" +
							    additionalList.getIdInt());
			}
		}
		
		printFooter();
	}
	
	/*
	 * Prepares the file
	 */
	private void init(ObjectManager om, String systemID)
	{
		this.systemID = systemID;
		this.om = om;
		// FileOutputStream creates the file or overwrites an existing one with the same name.
		this.fileName = "print" + SEPARATOR +   "AllianzUIRels" + ".html";
		
		try
		{
			this.file = new File(fileName);
			out = new FileOutputStream(file);
			printer = new PrintWriter(out);
		
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/*
	 * Starts the AllianzUIRelations export
	 * 
	 * @param args Systemname, User-ID, optional Password
	 */
	public static void main(String[] args)
	{
		System.out.println("Started");
		
		// Two or three arguments are accepted. Any other count prints usage and exits with status
		// -2.
		if(args == null || args.length > 3 || args.length < 2)
		{
			System.out.println("2 or 3 arguments required: Systemname, User-ID, Password");
			System.out.println("                       or: Systemname, User-ID");
			System.out.println("E.g. MySQLUK UW_POS PASSWORD");
			System.out.println("or   MySQLUK UW_STD");
			
			System.exit(-2);
		}
		
	
		// The second argument is the user id; the output locale is always German.
		Locale locale = Locale.GERMAN;
		
		if(args.length == 3)
		{
			ObjectManager manager = ObjectManager.create(args[0], false, false, false, args[1], args[2], false);
			thisClass = new AllianzUIRelations(manager, args[0], locale);
		}
		else
		{
			// With only two arguments, the manager is created with an empty password.
			ObjectManager manager = ObjectManager.create(args[0], false, false, false, args[1], "", false);
			thisClass = new AllianzUIRelations(manager, args[0], locale);
		}
		
		System.out.println("Ended");
	}
	
	/*
	 * Closes the file
	 */
	private void printFooter()
	{
		// Flushing pushes buffered lines to the stream. Closing the PrintWriter also closes the
		// underlying FileOutputStream.
		printer.flush();
		printer.close();
	}

}
