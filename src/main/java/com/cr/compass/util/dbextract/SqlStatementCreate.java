/*
 * Writes the SQL that creates the tables for one group, printing each statement to the print
 * writer inherited from SqlStatement. printDb first emits a fixed-layout Search_ table with its
 * two indexes when the group is searchable. It then emits the main table, whose columns come from
 * the header iterator in order. Indexes follow, chosen by which identifier and key columns the
 * header turned out to contain, and the writer is flushed last.
 */
package com.cr.compass.util.dbextract;

import com.cr.compass.util.objectmanagement.LocalException;

import java.io.IOException;
import java.util.Iterator;

public class SqlStatementCreate extends SqlStatement {
	
	/**
	 * TypeName.add appends in place and returns the same instance, so the caller's TypeName also
	 * ends up carrying the "_CREATE" suffix after this call.
	 */
	public SqlStatementCreate(TypeName manGrp) throws LocalException, IOException {
		super(manGrp.add("_CREATE"));	
	}
		
	/**
	 * Emits a table whose layout does not depend on the header: a feature number, a language id
	 * and seven FFSid number columns, all NOT NULL. It then adds separate indexes on the feature
	 * and language columns.
	 */
	protected void createSearchTabSQL() {
		String field = null;
		String tabName = null;
		String manGrp = getManGrp();
		String s = "CREATE TABLE " + buildName("Search_" + manGrp) + " " + prettyPrintNewLine
				+ "(" + prettyPrintNewLine;
		s += tabSpace + buildName("rex_Feature") + " " + longInteger + " NOT NULL,"
				+ prettyPrintNewLine;
		s += tabSpace + buildName("rex_LanguageID") + " " + languageText + " NOT NULL,"
				+ prettyPrintNewLine;
		s += tabSpace + buildName("rex_FFSid001") + " " + longInteger + " NOT NULL,"
				+ prettyPrintNewLine;
		s += tabSpace + buildName("rex_FFSid002") + " " + longInteger + " NOT NULL,"
				+ prettyPrintNewLine;
		s += tabSpace + buildName("rex_FFSid003") + " " + longInteger + " NOT NULL,"
				+ prettyPrintNewLine;
		s += tabSpace + buildName("rex_FFSid004") + " " + longInteger + " NOT NULL,"
				+ prettyPrintNewLine;
		s += tabSpace + buildName("rex_FFSid005") + " " + longInteger + " NOT NULL,"
				+ prettyPrintNewLine;
		s += tabSpace + buildName("rex_FFSid006") + " " + longInteger + " NOT NULL,"
				+ prettyPrintNewLine;
		// Only this last column has no trailing comma, so the column list closes as valid SQL.
		s += tabSpace + buildName("rex_FFSid007") + " " + longInteger + " NOT NULL"
				+ prettyPrintNewLine + ");" + prettyPrintNewLine;
		getPrintWriter().println(s);
		s = "CREATE INDEX " + buildName("xFeat_" + manGrp) + prettyPrintNewLine + "ON "
				+ buildName("Search_" + manGrp) + prettyPrintNewLine + "(" + prettyPrintNewLine
				+ tabSpace + buildName("rex_Feature") + prettyPrintNewLine + ");"
				+ prettyPrintNewLine;
		getPrintWriter().println(s);
		s = "CREATE INDEX " + buildName("xLang_" + manGrp) + prettyPrintNewLine + "ON "
				+ buildName("Search_" + manGrp) + prettyPrintNewLine + "(" + prettyPrintNewLine
				+ tabSpace + buildName("rex_LanguageID") + prettyPrintNewLine + ");"
				+ prettyPrintNewLine;
		getPrintWriter().println(s);
	}

	/**
	 * Turns each header field into a NOT NULL column, picking its type by the first rule in the
	 * if-chain that matches. It also records which field is the Id column and which is the key
	 * column, so matching indexes can be added afterwards.
	 */
	protected void createTableSQL() {
		String field = null;
		String tabName = null;
		String colFieldId = null;
		String colFieldKey = null;
		String colNameId = null;
		String s = null;
		
		int length = 0;

		
		Iterator iter = getHeader();
		
		tabName = getManGrp();  
		s = "CREATE TABLE " + buildName(tabName) + prettyPrintNewLine 
			+ "(";
						
		while (iter.hasNext()) {
			field = (String) iter.next();			
			length = field.length();
			
			String colHeadElementAttribute = null;
			String colHeadRelType = null;
			String colHeadRelId = null;

			// The prefixes are cut only when the field is long enough; otherwise they are empty
			// strings, so substring cannot throw and the prefix tests simply fail. For "EA Foo"
			// (length 6), the 3-character prefix is "EA " and the 6-character prefix is "EA Foo".
			if (length >= 3) {
				colHeadElementAttribute = field.substring(0, 3);
			} else {
				colHeadElementAttribute = "";
			}
			if (length >= 6) {
				colHeadRelType = field.substring(0, 6);
			} else {
				colHeadRelType = "";
			}
			if (length >= 11) {
				colHeadRelId = field.substring(0, 11);
			} else {
				colHeadRelId = "";
			}
			String colRelTypeName = null;
			
			if (length >= 13) {				
				colRelTypeName = field.substring(0, 13);				
			} else {
				colRelTypeName = "";
			}			

			if (field.equals("Id")) {
				s += prettyPrintNewLine + tabSpace + buildName(field) + " " + longInteger
						+ " NOT NULL";
				
				colNameId = field;
			} else if (colHeadElementAttribute.equals("EA ")) {
				s += prettyPrintNewLine + tabSpace + buildName(field.substring(3)) + " "
				+ longText + " NOT NULL";								
			} else if (colHeadRelType.equals("DBKey ")) {
				s += prettyPrintNewLine + tabSpace
						+ buildName(field.substring(6)) + " " + keyText + " NOT NULL";
				colFieldKey = field.substring(6);
			} else if (colHeadRelId.equals("Relation_ID")) {
				s += prettyPrintNewLine + tabSpace
						+ buildName(colHeadRelId) + " "
						+ keyText + " NOT NULL";
				colFieldKey = colHeadRelId;
			} else if (colRelTypeName.equals("DBRelTypeName")) {
				s += prettyPrintNewLine + tabSpace
						+ buildName(colRelTypeName) + " "
						+ shortText + " NOT NULL";
				colFieldKey = colRelTypeName;
			} else if (field.endsWith("_Name")) {
					s += prettyPrintNewLine + tabSpace + buildName(field) + " "
					+ longText + " NOT NULL";
			} else if (field.equals("Analog")) {
				s += prettyPrintNewLine + tabSpace + buildName(field) + " " + keyText
						+ " NOT NULL";
			} else {
				s += prettyPrintNewLine + tabSpace + buildName(field) + " "
						+ shortText + " NOT NULL";
			}			

			// The separator goes between column definitions, so the final column has no comma
			// before the closing parenthesis.
			if (getHeader().hasNext()) {
				s += ", ";
			}
		}
		s += prettyPrintNewLine + ");" + prettyPrintNewLine;
		getPrintWriter().println(s);
		// The composite index needs both an Id column and a key column.
		if (colNameId != null && colFieldKey != null){
			s = "CREATE INDEX " + buildName("xIdKey_" + tabName)
					+ prettyPrintNewLine + "ON " + buildName(tabName)
					+ prettyPrintNewLine + "(" + prettyPrintNewLine + tabSpace
					+ buildName(colNameId) + "," + prettyPrintNewLine
					+ tabSpace + buildName(colFieldKey) + prettyPrintNewLine
					+ ");" + prettyPrintNewLine;
			getPrintWriter().println(s);
		}			
		// Only the exact header field "Id" sets colNameId, so the unique index is created only
		// when that field is present.
		if (colNameId != null){
			s = "CREATE UNIQUE INDEX " + buildName("xId_" + tabName)
					+ prettyPrintNewLine + "ON " + buildName(tabName)
					+ prettyPrintNewLine + "(" + prettyPrintNewLine + tabSpace
					+ buildName(colNameId) + prettyPrintNewLine + ");"
					+ prettyPrintNewLine;
			getPrintWriter().println(s);
		}			
		if (colFieldKey != null){
			s = "CREATE INDEX " + buildName("xKey_" + tabName)
					+ prettyPrintNewLine + "ON " + buildName(tabName)
					+ prettyPrintNewLine + "(" + prettyPrintNewLine + tabSpace
					+ buildName(colFieldKey) + prettyPrintNewLine + ");"
					+ prettyPrintNewLine;
			getPrintWriter().println(s);
		}			
		if (colFieldId != null) {
			s = "CREATE INDEX " + buildName("xTypeName_" + tabName)
					+ prettyPrintNewLine + "ON " + buildName(tabName)
					+ prettyPrintNewLine + "(" + prettyPrintNewLine + tabSpace
					+ buildName(colFieldId) + prettyPrintNewLine + ");"
					+ prettyPrintNewLine;
			getPrintWriter().print(s);
		}
	}

	@Override
	public void printDb() {	
		String s = null;
		
		int length = 0;
		
		// The search table is written before the main table, and flushing last pushes every
		// buffered statement out of the writer.
		if (isSearchable()) {

			createSearchTabSQL();
		}
		
		createTableSQL();
		getPrintWriter().flush();				
	}	
}
