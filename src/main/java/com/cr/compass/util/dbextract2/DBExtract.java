/*
 * Exports selected tariff databases into files under ./dbextract, either in batch mode from a
 * settings file given after -f or through a DBExtractJFrame opened for one system ID.
 * printDatabases opens shared writers first: the DBREL.tab relation file, a loader script for
 * Oracle or DB2, and Explanations.tab. It then handles each selected database description ID in
 * turn. For each one it intersects that ID's events, relations and attributes with the user's
 * selections, sorts the attributes into key, tariff and other lists, and passes them to a Database
 * built with this instance. After the loop it writes the DBREL table scripts and closes the
 * writers, so opening and closing must stay paired under the same conditions.
 */
package com.cr.compass.util.dbextract2;

import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.dbextract2.model.Settings;
import com.cr.compass.util.dbextract2.view.DBExtractJFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
	This class realizes the main part of the DBExtract tool. 
	
	This DBExtract tool 
	creates SQL table rows, 
	with the fixed fields and the variable fields of the tariffdatabases. 
	The relations will be written into an extra SQL table. 
	There is according to the selected destination database system, a file for 
	the import also prepared.
	
 */

public class DBExtract {
	
	/**
	 * Opened by initRelPrintOut only when at least one database description is selected, and
	 * closed once after the per-database loop; the package-level getter and setter expose it to
	 * code holding this instance.
	 */
	private PrintWriter relPrintOut;

	private void checkDir(){
		// All paths are relative to the working directory.
		File dir = new File("./dbextract");
		if (!dir.exists()){
			dir.mkdirs();
		}
	}
	
	PrintWriter getRelPrintOut() {
		return relPrintOut;
	}

	/**
	 * Keeps dbextract/multiplecommands open in multipleLoaderOut for later DB2 LOAD lines and
	 * writes loadAll.bat, which runs that script through db2cmd; returns false if either file
	 * cannot be opened.
	 */
	private boolean initMultipleLoaderDB2() {
		final String MULTIPLE_LOADER_FILENAME_DB2 = "dbextract/multiplecommands";
		try {
			FileOutputStream out = new FileOutputStream(MULTIPLE_LOADER_FILENAME_DB2);
			OutputStreamWriter outputStreamWriter = null;
			multipleLoaderOut = new PrintWriter(outputStreamWriter = new OutputStreamWriter(out));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// The script must begin by connecting so later LOAD commands run in a session;
		// printDatabases appends CONNECT RESET just before closing it.
		multipleLoaderOut.println("CONNECT TO EXTRACT USER DB2ADMIN;");
		final String LOAD_ALL_FILENAME = "dbextract/loadAll.bat";
		try {
			FileOutputStream out = new FileOutputStream(LOAD_ALL_FILENAME);
			OutputStreamWriter outputStreamWriter = null;
			PrintWriter pw = null;
			pw = new PrintWriter(outputStreamWriter = new OutputStreamWriter(
					out));
			pw.println("db2cmd /w /c db2 -f multiplecommands");
			pw.flush();
			pw.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Oracle loader lines, such as the sqlldr call added by printSQLDBRel, are appended to this
	 * batch file while it stays open in multipleLoaderOut.
	 */
	private boolean initMultipleLoaderOracle() {
		final String MULTIPLE_LOADER_FILENAME = "dbextract/sqlLoader.bat";
		try {
			FileOutputStream out = new FileOutputStream(MULTIPLE_LOADER_FILENAME);
			OutputStreamWriter outputStreamWriter = null;
			multipleLoaderOut = new PrintWriter(outputStreamWriter = new OutputStreamWriter(out));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private boolean initMultipleExplanations() {
		final String MULTIPLE_EXPLANATIONS_FILENAME = "dbextract/Explanations.tab";
		try {
			FileOutputStream out = new FileOutputStream(MULTIPLE_EXPLANATIONS_FILENAME);
			OutputStreamWriter outputStreamWriter = null;
			// Maps the Settings encoding name to the charset name given to the writer: "UTF-8"
			// becomes UTF8 and "ISO-8859-1" becomes ISO8859_1.
			if (Settings.getEncoding().equals("UTF-8")) {
				outputStreamWriter = new OutputStreamWriter(out, "UTF8");
			} else if (Settings.getEncoding().equals("ISO-8859-1")) {
				outputStreamWriter = new OutputStreamWriter(out, "ISO8859_1");
			}
			multipleExplanationsOut = new PrintWriter(outputStreamWriter);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private boolean initRelPrintOut() {
		final String REL_FILENAME = "dbextract/DBREL.tab";
		try {
			// With isAppendRel true, new rows are added after the existing DBREL.tab content
			// instead of replacing it; the Oracle control file later matches this with APPEND or
			// TRUNCATE.
			FileOutputStream out = new FileOutputStream(REL_FILENAME, Settings.isAppendRel());
			OutputStreamWriter outputStreamWriter = null;
			if (Settings.getEncoding().equals("UTF-8")) {
				outputStreamWriter = new OutputStreamWriter(out, "UTF8");
			} else if (Settings.getEncoding().equals("ISO-8859-1")) {
				outputStreamWriter = new OutputStreamWriter(out, "ISO8859_1");
			}
			relPrintOut = new PrintWriter(outputStreamWriter);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Returns each attribute whose shifted ID appears in chosenAttributes, in the order of the
	 * chosen IDs. Key and tariff attribute IDs are shifted so that all three kinds share one
	 * number space. For example, ID 42 matches 1000042 for a DB key attribute, 2000042 for a
	 * tariff attribute and 42 for any other kind.
	 */
	private ArrayList intersectionAttributes(ArrayList allAttributes, int[] chosenAttributes) {
		ArrayList result = new ArrayList();
		for (int j = 0; j < chosenAttributes.length; j++) {
			for (int i = 0; i < allAttributes.size(); i++) {
				Persistent a = (Persistent)allAttributes.get(i);
				int eff;
				final int DB_KEY_OFFSET = 1000000;
				final int TARIFF_OFFSET = 2000000;
				if (a.isInstanceOfGroup(POC.DBKEYATTRTY)) {
					eff = a.getIdInt() + DB_KEY_OFFSET;
				}
				else if (a.isInstanceOfGroup(POC.TARDBATTRTY)) {
					eff = a.getIdInt() + TARIFF_OFFSET;
				} else {
					eff = a.getIdInt();
				}
				// The contains check keeps an attribute once even if its ID was chosen twice.
				if (eff == chosenAttributes[j] && !result.contains(a)) {
					result.add(a);
				}
			}
		}
		return result;
	}

	/**
	 * Same intersection as for attributes but on plain IDs with no offset; it is used for events,
	 * relations and benefits.
	 */
	private ArrayList intersectionEventsBenefitsAndRelations(ArrayList allEvents, int[] chosenEvents) {
		ArrayList result = new ArrayList();
		for (int j = 0; j < chosenEvents.length; j++) {
			for (int i = 0; i < allEvents.size(); i++) {
				Persistent e = (Persistent)allEvents.get(i);
				if (e.getIdInt() == chosenEvents[j] &&
					!result.contains(e)) {
					result.add(e);
				}
			}
		}
		return result;
	}

	/**
	 * Language index 0 is used for a German main locale and 1 otherwise; it selects the row in the
	 * message and GUI text tables.
	 */
	public static void main(String[] args) {
		if (LanguageManager.getMainLocale().equals(Locale.GERMAN)) { 
			Settings.setLanguage(0);
		}
		else {
			Settings.setLanguage(1);
		}
		ArrayList copiedArgs = new ArrayList();
		// -eventids may appear anywhere; it only sets isEventIDs and is removed before the
		// remaining arguments are counted.
		for (int i = 0; i < args.length; i++){
			if (args[i].equalsIgnoreCase("-eventids")){
				isEventIDs = true;
			}
			else{
				copiedArgs.add(args[i]);
			}
		}
		
		String tariffDataSystemId = null;
		if (copiedArgs.size() == 2 && ((String)copiedArgs.get(0)).equalsIgnoreCase("-f")) {
			darkmode = true;
			Settings.setFileName((String)copiedArgs.get(1));
			Settings.readFromFile();
			int error = Settings.checkPlausibilities();
			if (error == 0) {
				new DBExtract().printDatabases();
			} else {
				System.out.println(DBExtractConstants.ERROR_MESSAGES[Settings.getLanguage()][error]);
			}
			System.exit(0);
		}
		else if (copiedArgs.size() == 1) {
			darkmode = false;
			tariffDataSystemId = (String)copiedArgs.get(0);
		}
		else {
			darkmode = false;
			Iterator validSysIDs = ObjectManager.getValidSystemIDs();
			ArrayList vsIDs = new ArrayList();
			while (validSysIDs.hasNext()) {
				vsIDs.add(validSysIDs.next());
			}
			tariffDataSystemId = (String)POHelper.promptForSelection(null,
						DBExtractConstants.GUI_TEXTS[Settings.getLanguage()][26],
						DBExtractConstants.GUI_TEXTS[Settings.getLanguage()][27], 
						vsIDs.toArray());
		}
		// A cancelled prompt yields null and ends the program with status 9.
		if (tariffDataSystemId == null) {
			System.exit(9);
		}
		Settings.setSystemId(tariffDataSystemId);
		// Selections start empty so the frame opens with nothing chosen.
		Settings.setSelectedAttributeTypeIDs(new int[0]);
		Settings.setSelectedBenefitTypeIDs(new int[0]);
		Settings.setSelectedDbDescriptionIDs(new int[0]);
		Settings.setSelectedEventTypeIDs(new int[0]);
		Settings.setSelectedRelationTypeIDs(new int[0]);
		DBExtractJFrame f = new DBExtractJFrame(tariffDataSystemId);
		Settings.setFrame(f);
		f.setVisible(true);
	}

	public void printDatabases() {
		checkDir();
		int[] dbdids = Settings.getSelectedDbDescriptionIDs();
		// Output writers are only opened when there is a database to export. The loader script is
		// only opened for Oracle or DB2 without Excel output, and the explanations file only
		// without Excel output.
		if (dbdids.length > 0) { 
			initRelPrintOut();
			if (Settings.getDestinationDatabaseSystem().equals("Oracle")
					&& !Settings.isOutputExcel()) {
				initMultipleLoaderOracle();
			}
			else if (Settings.getDestinationDatabaseSystem().equals("DB2")
					&& !Settings.isOutputExcel()) {
				initMultipleLoaderDB2();
			}
			else {
				multipleLoaderOut = null;
			}
			if (Settings.isOutputExcel()) {
				multipleExplanationsOut = null;	
			}
			else {
				initMultipleExplanations();
			}
		}
		CP.init(Settings.getOm());
		Database db = null;
		for (int j = 0; j < dbdids.length; j++) {		
			ArrayList others = new ArrayList();
			ArrayList keys = new ArrayList();
			ArrayList tariffAttributes = new ArrayList();
			db = new Database(dbdids[j], this);
			// Settings lookups take an array of description IDs; a one-element array keeps each
			// database limited to its own events, relations and attributes.
			int[] dbdj = new int[1];
			dbdj[0] = dbdids[j];
			ArrayList intersectedEvents = intersectionEventsBenefitsAndRelations(
					Settings.getEventsForDBDescIDs(dbdj), Settings.getSelectedEventTypeIDs());
			ArrayList intersectedRelations = intersectionEventsBenefitsAndRelations(
					Settings.getRelationsForDBDescIDs(dbdj), Settings.getSelectedRelationTypeIDs());
			ArrayList intersectedAttributes = intersectionAttributes(
					Settings.getAttributesForDBDescIDs(dbdj), Settings.getSelectedAttributeTypeIDs());
			// The first pass counts tariff attributes to size the ID array. The second pass fills
			// it with the same 2000000 offset used in intersectionAttributes and sorts the
			// attributes into lists. For example, a selected tariff attribute 7 and key attribute
			// 3 give [2000007], tariffAttributes [7] and keys [3].
			int countTariff = 0;
			for (int i = 0; i < intersectedAttributes.size(); i++) {
				PersistentObject po = (PersistentObject)intersectedAttributes.get(i);
				if (po.isInstanceOfGroup(POC.TARDBATTRTY)) {
					countTariff++;
				}
			}
			final int TARIFF_OFFSET = 2000000;
			int[] tariffAttributeIDs = new int[countTariff];
			countTariff = 0;
			for (int i = 0; i < intersectedAttributes.size(); i++) {
				PersistentObject po = (PersistentObject)intersectedAttributes.get(i);
				if (po.isInstanceOfGroup(POC.TARDBATTRTY)) {
					tariffAttributeIDs[countTariff] = po.getIdInt() + TARIFF_OFFSET;
					countTariff++;
					tariffAttributes.add(po);
				}
				else if (po.isInstanceOfGroup(POC.DBKEYATTRTY)) {
					keys.add(po);
				}
				else {
					others.add(po);
				}
			}
			// Benefits are looked up only for the chosen tariff attributes and then narrowed by
			// the benefit selection.
			ArrayList tariffBenefits = Settings.getBenefitsForAttributeIDs(tariffAttributeIDs);
			ArrayList intersectedBenefits = intersectionEventsBenefitsAndRelations(
					tariffBenefits, Settings.getSelectedBenefitTypeIDs());
			db.analyseAndPrintDB(keys, intersectedEvents, intersectedRelations, others, tariffAttributes, intersectedBenefits);
			// Excel output ends after analyseAndPrintDB; the FFS data and SQL files are only
			// produced for database output.
			if (!Settings.isOutputExcel()) {
				db.createFFSdata();
				db.printSQL(multipleLoaderOut, multipleExplanationsOut);
			}
		}
		// Closed under the same condition that opened it, because relPrintOut stays unset when no
		// description ID is selected.
		if (dbdids.length > 0) {
			relPrintOut.flush();
			relPrintOut.close();
		}
		// This runs after the loop, so its DBREL loader line follows every per-database line and
		// comes before CONNECT RESET.
		if (!Settings.isOutputExcel() && Settings.getSelectedRelationTypeIDs().length > 0) {
			printSQLDBRel();
		}
		// This mirrors the condition under which a loader script was opened.
		if (dbdids.length > 0	
				&& (Settings.getDestinationDatabaseSystem().equals("Oracle") || Settings
						.getDestinationDatabaseSystem().equals("DB2"))
						&& !Settings.isOutputExcel()) {
			if (Settings.getDestinationDatabaseSystem().equals("DB2")) {
				multipleLoaderOut.print("CONNECT RESET;");
			}
			multipleLoaderOut.flush();
			multipleLoaderOut.close();
		}
		if (dbdids.length > 0 && !Settings.isOutputExcel()) {
			multipleExplanationsOut.flush();
			multipleExplanationsOut.close();
		}
		System.out.println("Done");
	}

	/**
	 	This creates an SQL file and the import file into the notation of
		the selected destination database system. 
	 */
	private void printSQLDBRel(){
		// The name column type depends on the maximum text length and the target system. CHAR is
		// used up to 255 characters, or 254 for DB2. Longer texts, for example 5000 characters,
		// become Memo, TEXT, VARCHAR2(1000) or VARCHAR(1000).
		final String FILENAME = "dbextract/DBREL_CREATE.sql";
		PrintWriter attributeListOut = null;
		try{
			FileOutputStream out = new FileOutputStream(FILENAME);
			OutputStreamWriter outputStreamWriter = null;
			attributeListOut = new PrintWriter(outputStreamWriter = new OutputStreamWriter(out));
		}catch(IOException e){
			e.printStackTrace();
		}

		// The technical name of the main locale becomes the prefix of the name column, as
		// "<name>_Name".
		String type = LanguageManager.getTechnicalName(LanguageManager.getMainLocale());
		int MAX_LEN_OF_TEXT = Settings.getFormatMaxLenOfElement();
		String attributeType = "";
		if ((MAX_LEN_OF_TEXT < 256)
				&& (MAX_LEN_OF_TEXT > 0)
				&& !Settings.getDestinationDatabaseSystem().equals("DB2")
				|| 
				(MAX_LEN_OF_TEXT < 255)
					&& (MAX_LEN_OF_TEXT > 0)
					&& Settings.getDestinationDatabaseSystem().equals("DB2")) {
			attributeType = "CHAR(" +  MAX_LEN_OF_TEXT + ")";
		} else if(Settings.getDestinationDatabaseSystem().equals("MS Access"))
			attributeType = "Memo";
		else if(Settings.getDestinationDatabaseSystem().equals("MySQL"))
			attributeType = "TEXT";
		else if(Settings.getDestinationDatabaseSystem().equals("Oracle"))
			attributeType = "VARCHAR2("+Math.min(1000, MAX_LEN_OF_TEXT)+")";
		else if(Settings.getDestinationDatabaseSystem().equals("DB2"))
			attributeType = "VARCHAR("+Math.min(1000, MAX_LEN_OF_TEXT)+")";
		attributeListOut.println("CREATE TABLE DBREL (");
		attributeListOut.println("   DBRelTypeName CHAR(18) NOT NULL,");
		attributeListOut.println("   Relation_ID CHAR(10) NOT NULL,");
		attributeListOut.println("   "+type+"_Name "+attributeType+" NOT NULL");
		attributeListOut.println(");");
		attributeListOut.println("CREATE INDEX xKey_DBREL ON DBREL (");
		attributeListOut.println("   Relation_ID");
		attributeListOut.println(");");
		
		attributeListOut.flush();
		attributeListOut.close();
		
		// multipleLoaderOut is null unless the target is Oracle or DB2 and the output is not
		// Excel, so only those systems get a load line here.
		if(multipleLoaderOut != null){
			if (Settings.getDestinationDatabaseSystem().equals("Oracle")){
				multipleLoaderOut.println("sqlldr userid=user/password@sid control=.\\DBREL_LOAD.sql log=.\\DBREL.log direct=true");
			}
			else if (Settings.getDestinationDatabaseSystem().equals("DB2")){
				multipleLoaderOut.println("LOAD FROM \".\\DBREL.tab\" OF DEL MODIFIED BY COLDEL0x09 "
						+ "MESSAGES \".\\dbextract\\status\" INSERT INTO DB2ADMIN.DBREL "
						+ "INDEXING MODE REBUILD;");
			}
		}
		
		// MS Access gets no load file, and DB2 loads through the LOAD command already written to
		// multiplecommands.
		if (!Settings.getDestinationDatabaseSystem().equals("MS Access")
				&& !Settings.getDestinationDatabaseSystem().equals("DB2")){
			final String FILENAME2 = "dbextract/DBREL_LOAD.sql";
			PrintWriter attributeListOut2 = null;
			try{
				FileOutputStream out2 = new FileOutputStream(FILENAME2);
				OutputStreamWriter outputStreamWriter2 = null;
				attributeListOut2 = new PrintWriter(outputStreamWriter2 = new OutputStreamWriter(out2));
			}catch(IOException e){
				e.printStackTrace();
			}
			// MySQL reads DBREL.tab through a local client path, while other systems read it from
			// ../dbextract. Oracle additionally gets APPEND or TRUNCATE, a tab delimiter and no
			// closing semicolon.
			if (Settings.getDestinationDatabaseSystem().equals("MySQL")){
				attributeListOut2.println("LOAD DATA LOCAL INFILE 'DBREL.tab'");
			}
			else{
				attributeListOut2.println("LOAD DATA INFILE '../dbextract/DBREL.tab'");
			}
			if (Settings.isAppendRel()
					&& Settings.getDestinationDatabaseSystem().equals("Oracle")){
				attributeListOut2.print("APPEND ");
			}
			attributeListOut2.println("INTO TABLE DBREL");
			if (!Settings.isAppendRel()
					&& Settings.getDestinationDatabaseSystem().equals("Oracle")){
				attributeListOut2.println("TRUNCATE");
			}
			if (Settings.getDestinationDatabaseSystem().equals("Oracle")){
				attributeListOut2.println("FIELDS TERMINATED BY X'09'");
			}
			attributeListOut2.println("(");		
			attributeListOut2.println("   DBRelTypeName,");
			attributeListOut2.println("   Relation_ID,");
			attributeListOut2.println("   "+type+"_Name");
			if (Settings.getDestinationDatabaseSystem().equals("Oracle")){
				attributeListOut2.println(")");
			}
			else{
				attributeListOut2.println(");");
			}
			attributeListOut2.flush();
			attributeListOut2.close();			
		}
	}

	void setRelPrintOut(PrintWriter relPrintOut) {
		this.relPrintOut = relPrintOut;
	}

	private PrintWriter multipleLoaderOut;
	private PrintWriter multipleExplanationsOut;

	/**
	 * Set true by main only in -f batch mode.
	 */
	public static boolean darkmode = false;
	/**
	 * Set true by main when -eventids appears among the arguments.
	 */
	public static boolean isEventIDs = false;
}
