/*
 * Writes the DROP TABLE statement for the group's main table, and additionally one for its Search_
 * table when the group is searchable. The constructor appends "_DROP" to the given TypeName in
 * place.
 */
package com.cr.compass.util.dbextract;

import com.cr.compass.util.objectmanagement.LocalException;

import java.io.IOException;

public class SqlStatementDrop extends SqlStatement {
		
	public SqlStatementDrop(TypeName manGrp) throws LocalException, IOException {
		super(manGrp.add("_DROP"));			
	}		

	/*
	 * Generiert alle SQL-DROP TABLE 
	 * 
	 * @see com.cr.compass.util.dbextract.SqlStatement#printDb()
	 */
	@Override
	public void printDb() {
		String s = null;
		String t = null;

		s = "DROP TABLE " + buildName(getManGrp()) + ";";
		getPrintWriter().println(s);
		
		if (isSearchable()) {
			t = "DROP TABLE " + buildName("Search_" + getManGrp()) + ";";
			getPrintWriter().print(t);
		}
		getPrintWriter().flush();
	}	

}
