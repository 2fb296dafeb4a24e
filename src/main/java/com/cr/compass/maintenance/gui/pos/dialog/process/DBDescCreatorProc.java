/*
 * Builds a new database description together with the persistent objects that depend on it. These
 * are a reference type pointing at it, a list type based on that reference, iterator and filter
 * operators on the list, and two variables of the reference type. The operators and variables take
 * the description's names with a suffix appended per locale. Every object and relation is created
 * through the transaction manager passed in.
 */
package com.cr.compass.maintenance.gui.pos.dialog.process;

import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.ListType;
import com.cr.compass.general.Variable;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.LocaleValueTuple;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class DBDescCreatorProc {

	/**
	 * Builds a fresh list and leaves the source names unchanged. With suffix "Iterator", a name
	 * "Cars" becomes "CarsIterator", with no separator, and a source with no names yields an empty
	 * iterator.
	 */
	public static Iterator<LocaleValueTuple> combineNames ( Persistent persistent, String postFix ) {
		ArrayList<LocaleValueTuple> lang_nameDst = new ArrayList<LocaleValueTuple>();
		
		Iterator<?> src =  persistent.getNames();
		while (src.hasNext()) {
			LocaleValueTuple s = (LocaleValueTuple) src.next();
			Locale locale = s.getLocaleValue();
			String value = s.getValue();
			String newValue = value + postFix;
			lang_nameDst.add( new LocaleValueTuple( locale, newValue ) );
		}
		return lang_nameDst.iterator();
		
	}

	public static void createDependantObjectsForDBDesc( DBDescription dbDescr, TransactionObjectManager tom) {

		DBReferenceType dbReferenceType;
		ListType listType;
		
		// The reference type is created first because the list type names it as its base and the
		// variables use it as their data type.
		dbReferenceType = (DBReferenceType)tom.createPersistentObject(POC.DBREFTY);
		tom.createPersistentRelation( dbReferenceType, PRC.DBREFTY_POINTSTO_DBDESCR, dbDescr);
		
		listType = (ListType) tom.createPersistentObject(POC.LISTTY);
		tom.createPersistentRelation( listType, PRC.LISTTY_HAS_BASETY, dbReferenceType);

		createOperatorUtils( listType, dbDescr, POC.LISTIT    , POC.DBREFTY, PRC.OP_HAS_INTY, "Iterator", tom);
		createOperatorUtils( listType, dbDescr, POC.OBJFILTER , POC.DBREFTY, PRC.OP_HAS_INTY, "Filter"  , tom);
	
		createVariables(dbReferenceType, dbDescr, tom);
	}
	
	/**
	 * Creates one object of the given group, names it after persistent plus the extension, and
	 * links it to the list type through typeToRef.
	 */
	public static void createOperatorUtils ( ListType listType, Persistent persistent, PersistentGroup objectUtilTypeGroup, PersistentGroup dbReferenceType, PersistentRelationType typeToRef, String newNameExtension , TransactionObjectManager tom) {
		Persistent o = null;
		
		o = tom.createPersistentObject(objectUtilTypeGroup);
		o.setNames( combineNames(persistent, newNameExtension) );
		tom.createPersistentRelation(o, typeToRef, listType);
	}

	public static void createVariable( DBReferenceType dbReferenceType, Persistent persistent, int varType, String newNameExtension, TransactionObjectManager tom) {
		Variable v = null;

		v = (Variable) tom.createPersistentObject(POC.VARIABLE);
		v.setNames( combineNames(persistent, newNameExtension ));
		v.setVarType(varType);
		tom.createPersistentRelation(v, PRC.VAR_HAS_DATATY, dbReferenceType);
	}
	
	public static void createVariables( DBReferenceType dbReferenceType, Persistent persistent, TransactionObjectManager tom) {
		createVariable( dbReferenceType, persistent, Variable.VARTYPE_RISK_CONTEXT , CP.getText(5336) , tom);
		createVariable( dbReferenceType, persistent, Variable.VARTYPE_LOCAL_LISTELEMENT , CP.getText(5337) , tom);
	}

	/**
	 * The name is set in the main locale before the dependants are created, because combineNames
	 * copies only the names present at that moment.
	 */
	public static DBDescription getNewDBDesc(String dbDescName, TransactionObjectManager tom) { 
		DBDescription dbDescr = null;

		dbDescr    =  (DBDescription) tom.createPersistentObject(POC.DBDESCR);
		dbDescr.setName(dbDescName, LanguageManager.getMainLocale() );
		createDependantObjectsForDBDesc( dbDescr, tom);
		return dbDescr;
	}
}
