package com.cr.compass.util.dbextract;

import com.cr.compass.util.dbextract.model.Settings;
import com.cr.compass.util.objectmanagement.LocalException;

import java.io.IOException;
import java.util.Iterator;

/**
 * This class specifies everything that is needed to ensure a correct treatment of
 * a Sql statement. <code>SqlStatement</code> inherits the functionality
 * of its ancestor object and implements specific methods.
 * 
 */

public abstract class SqlStatement extends Output {

	private Iterator header;
	private String manGrp;
	private int manGrpId = 0;
	
	/**
	 * All of these are read once when the class loads and are shared by every statement.
	 */
	protected static String longText = Settings.getInstance().getLongText();
	protected static String shortText = Settings.getInstance().getShortText();
	protected static String keyText = Settings.getInstance().getKeyText();
	protected static String languageText = Settings.getInstance().getLanguageText();
	protected static String longInteger = Settings.getInstance().getLongInteger();
	protected static String sqlQuoteChar = Settings.getInstance().getSqlQuoteChar();
	protected static int limitOfLength = Settings.getInstance().getCsvColumnNameLimitation();
	protected static String csvEncoding	= Settings.getInstance().getEncoding();

	protected static boolean prettyPrint = Settings.getInstance().isPrettyPrint();
	protected static String prettyPrintNewLine;
	protected static String tabSpace;
	
	public SqlStatement(TypeName pathnameWithoutExtension) throws LocalException, IOException {
		
		super(pathnameWithoutExtension);
		
		// The encoding must be set before super.init opens the file, or the platform default would
		// be used. The file always gets the "sql" extension.
		this.encoding = csvEncoding;
		super.init("sql");
		
		init();

	}
	
	/**
	 * Builds a quoted name, cut down to the column name limit
	 * @param csvName String
	 * @return String
	 */
	protected static String buildName(String csvName) {

		// Names longer than the limit are cut to that many characters before quoting; with a limit
		// of 3, "ABCDE" becomes ABC in quotes.
		if (csvName.length() <= limitOfLength) {
		    return sqlQuoteChar + new TypeName(csvName) + sqlQuoteChar;
		} else {
		    String cutDownName = csvName.substring(0, limitOfLength);
		    return sqlQuoteChar + new TypeName(cutDownName) + sqlQuoteChar;
		}
	}

	/**
	 * @return Returns the header.
	 */
	protected Iterator getHeader() {
		return header;
	}
	
	/**
	 * @return Returns the manGrp.
	 */
	protected String getManGrp() {
		return manGrp;
	}
	
	/**
	 * @return Returns the manGrpId.
	 */
	protected int getManGrpId() {
		return manGrpId;
	}
	

	/**
	 * @return Returns the prettyPrintNewLine.
	 */
	protected static String getPrettyPrintNewLine() {
		return prettyPrintNewLine;
	}

	/**
	 * Sets the static line break and indent for all instances; the last constructed statement
	 * decides them.
	 */
	private void init() throws LocalException {
		
        if (!prettyPrint) {
			setPrettyPrintNewLine("");
			tabSpace = " ";
		} else if (prettyPrint) {
			setPrettyPrintNewLine("\n");
			tabSpace = "   ";
		} else {
			throw new LocalException("Wrong value of prettyPrint property");
		}

	}

	protected boolean isSearchable() {
		
		boolean b = false;
		
		// Only these fixed group ids count as searchable; every other id, including the default 0,
		// does not.
		if (
				(getManGrpId() == 2141)
					|| (getManGrpId() == 2139)
					|| (getManGrpId() == 2123)
					|| (getManGrpId() == 2128)
					|| (getManGrpId() == 2108)
					|| (getManGrpId() == 2158)
					|| (getManGrpId() == 2127)
					) {
			b = true;
		}
		
		return b;
		
	}
	
    /**
     * Implements the printing within the db
     */
    public abstract void printDb();

	/**
	 * @param header The header to set.
	 */
	protected void setHeader(Iterator header) {
		this.header = header;
	}

	/**
	 * @param manGrp The manGrp to set.
	 */
	protected void setManGrp(String manGrp) {
		this.manGrp = manGrp;
	}

	/**
	 * @param manGrpId The manGrpId to set.
	 */
	protected void setManGrpId(int manGrpId) {
		this.manGrpId = manGrpId;
	}
	

	/**
	 * @param prettyPrintNewLine The prettyPrintNewLine to set.
	 */
	private static void setPrettyPrintNewLine(String prettyPrintNewLine) {
		SqlStatement.prettyPrintNewLine = prettyPrintNewLine;
	}
}
