/*
 * Holds the mutable name of a table group or output file. The public constructor replaces "-",
 * ":", space, "(", ")" and "/" with "_" when character substitution is configured. add and the
 * build methods change the name in place, and reset strips the statement suffixes again.
 */
package com.cr.compass.util.dbextract;

import com.cr.compass.server.RexServer;
import com.cr.compass.util.dbextract.model.Settings;
import com.cr.compass.util.objectmanagement.LocalException;

public class TypeName {
	
	private String name = null;
	private static boolean substitution = Settings.getInstance().isCharacterSubstitution();
	private static char substitutionChar = '_';
	
	/**
	 * Skipping init lets getClone copy a name verbatim, without running the substitution again.
	 */
	private TypeName(){
		
	}
	
	public TypeName(String str) {
		this.name = str;
		init();
	}

	public TypeName add(String str) throws LocalException {
		if (str == null) {
			throw new LocalException("string for concatination is NULL");
		} else {
			this.name = this.name + str;
		}
		return this;
	}
	
	public void buildOutputFileName() {
		this.name = RexServer.WORK_DIR + RexServer.FILE_SEPARATOR +  
			Settings.getInstance().getDataDirectory() +	RexServer.FILE_SEPARATOR + this.name;		
	}
	
	public void buildOutputFileNameForSettings() {
		this.name = RexServer.WORK_DIR + RexServer.FILE_SEPARATOR + this.name;
	}
	
	public TypeName getClone() {
		TypeName typeName = new TypeName();
		typeName.name = this.name;
		
		return typeName;
	}

	private void init() {
		replace();
	}

	/**
	 * Ersetzt Sonderzeichen im Namen durch das Ersetzungszeichen, falls die Ersetzung eingeschaltet ist.
	 */
	private void replace() {
		try {	
			if (substitution == true) {
				// Each character is replaced only if it occurs after the first position. "a-b c"
				// becomes "a_b_c", while in "-ab" the leading dash is kept.
				if (name.indexOf("-")>0) {
					name = name.replace('-',substitutionChar);
				}
				if (name.indexOf(":")>0) {
					name = name.replace(':',substitutionChar);
				}
				if (name.indexOf(" ")>0) {
					name = name.replace(' ',substitutionChar);
				}
				if (name.indexOf("(")>0) {
					name = name.replace('(',substitutionChar);
				}
				if (name.indexOf(")")>0) {
					name = name.replace(')',substitutionChar);
				}
				if (name.indexOf("/")>0) {
					name = name.replace('/',substitutionChar);
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cuts the name at the first "_CREATE", "_DROP" or "_LOAD" found after the first position, so
	 * "Drug_LOAD" becomes "Drug".
	 */
	public void reset() {
		int position0= name.indexOf("_CREATE");
		int position1 = name.indexOf("_DROP");
		int position2 = name.indexOf("_LOAD");
		
		if (position0 > 0) {
			name = name.substring(0,position0);
		}
		if (position1 > 0) {
			name = name.substring(0,position1);
		}
		if (position2 > 0) {
			name = name.substring(0,position2);
		}
	}

	public String toString() {
		return name;
	}
	
}
