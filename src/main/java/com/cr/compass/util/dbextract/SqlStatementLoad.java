/*
 * Writes a LOAD DATA statement that loads the group's data file into its table. It uses the quote,
 * separator, extension, line-terminator and directory settings, all held in static fields. Columns
 * are listed in header order, with the "DBKey " and "EA " prefixes stripped the same way as in the
 * CREATE output.
 */
package com.cr.compass.util.dbextract;

import com.cr.compass.log.Environment;
import com.cr.compass.util.dbextract.model.Settings;
import com.cr.compass.util.objectmanagement.LocalException;

import java.io.IOException;
import java.util.Iterator;

public class SqlStatementLoad extends SqlStatement {

	/**
	 * These values are read from Settings once, when the class is initialized, so later changes to
	 * Settings do not affect statements built afterwards.
	 */
	protected static String fieldsEnclosedBy = Settings.getInstance().getCsvQuoteChar();
	protected static String fieldsTerminatedBy = Settings.getInstance().getElementSeparator();
	protected static String fileExtension = Settings.getInstance().getExtension();
	protected static String linesTerminatedBy = Settings.getInstance().getLinesTerminatedBy();		
	protected static String lineSeparator = Environment.LINE_SEPARATOR; 
	protected static String dataPathName = Settings.getInstance().getDataDirectory();
	
	/**
	 * Erzeugt ein SQL-Statement, welches die Datendatei in die 
	 * Datenbank-Tabelle lädt
	 * 
	 * @param manGrp
	 * @throws LocalException
	 * @throws IOException
	 */	
	public SqlStatementLoad(TypeName manGrp) throws LocalException, IOException {
		super(manGrp.add("_LOAD"));
	}
	
	/*
	 * Generiert das Load-Statement 
	 * 
	 * @see com.cr.compass.util.dbextract.SqlStatement#printDb()
	 */
	@Override
	public void printDb() {
		String s = null;
		String t = null;
		String manGrp = null;
		Iterator iter = null;
		String field = null;	
		String file = null;
		
		// Building a new TypeName applies the character substitution again when it is enabled, and
		// the result is used as the data file name.
		manGrp = new TypeName(getManGrp()).toString();
				
		// The directory is converted to forward slashes, given a trailing slash and made relative
		// to the parent directory. For example "data", "/data" and "./data" all become "../data/",
		// while "../x" is left as it is.
		if (dataPathName == null){
			file = "../dbextract/";
		} else {
			t = dataPathName.replace('\\','/');
			if ((t.endsWith("/") == false)){
				t = t + "/";
			}
			if (t.startsWith("../") == false){
				if (t.startsWith("/")){
					t = ".." + t;					
				} else if (t.startsWith("./")) {
					t = "." + t;
				} else {
					t = "../" + t;
				}
			}
			file = t;
		}		
				
		s = "LOAD DATA" + prettyPrintNewLine
				+ "INFILE '" + file + manGrp + "." + fileExtension + "'" + prettyPrintNewLine
				+ "INTO TABLE " + buildName(getManGrp()) + prettyPrintNewLine
				+ "FIELDS TERMINATED BY '" + fieldsTerminatedBy + "' ENCLOSED BY '"
				+ fieldsEnclosedBy + "'" + prettyPrintNewLine;
		
		// The LINES TERMINATED BY clause is emitted only when a terminator is configured as a
		// non-empty string.
		if (linesTerminatedBy.equals("") == false) {
			s += "LINES TERMINATED BY '" + linesTerminatedBy + "'" + prettyPrintNewLine;
		}
		
		s += "(" + prettyPrintNewLine;	
		
		iter = getHeader();		
		while(iter.hasNext()) {			
			field = (String) iter.next();
			if (field.startsWith("DBKey ")) {
				field = field.substring(6);
			}			
			if (field.startsWith("EA ")) {
				field = field.substring(3);
			}
			field = buildName(field);
			s += tabSpace + field;
			if (iter.hasNext()){
				s += ", " + prettyPrintNewLine;
			} else {
				s += prettyPrintNewLine;
			}									
		}
		s+= ")" + prettyPrintNewLine;			
		
		getPrintWriter().println(s);
		
		getPrintWriter().flush();
	}
}
