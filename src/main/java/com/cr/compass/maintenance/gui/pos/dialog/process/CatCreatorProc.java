/*
 * Walks the user through creating a new case attribute type: a name dialog, a data type dialog
 * and, for reference types, a confirm dialog. It then persists the attribute through the shared
 * transaction manager and ties it to the object type and source type given at construction.
 */
package com.cr.compass.maintenance.gui.pos.dialog.process;

import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DataType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.maintenance.gui.pos.dialog.controller.ConfirmDialogController;
import com.cr.compass.maintenance.gui.pos.dialog.controller.DataTypeDialogController;
import com.cr.compass.maintenance.gui.pos.dialog.controller.NewNameDialogController;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

public class CatCreatorProc {
	private TransactionObjectManager tom = null;
	private CaseObjectType		     cot = null;
	private SourceType				  st = null;

	public CatCreatorProc ( TransactionObjectManager tom, CaseObjectType cot, SourceType st ) {
		super ();
		this.tom = tom;
		this.cot = cot;
		this.st  = st;
	}

	/**
	 * Creates the attribute and names it in the main locale only, then adds the data type and
	 * owner relations before registering it with the source type.
	 */
	private CaseAttributeType createCAT ( String name, DataType dt ) {
		CaseAttributeType cat = (CaseAttributeType) tom.createPersistentObject ( POC.CASEATTRTY );
		cat.setName ( name , LanguageManager.getMainLocale() );
		createCatLinks ( cat, cot, dt, tom );
		st.add(cot, cat,  tom );
		return cat;
	}

	public static void createCatLinks ( CaseAttributeType cat, CaseObjectType cot, DataType dt, TransactionObjectManager tom ) {
		tom.createPersistentRelation ( cat, PRC.CASEATTRTY_ISFROM_TY , dt );
		tom.createPersistentRelation ( cot, PRC.CASEOBJTY_CANHAVE_CASEATTRTY, cat );
	}

	public CaseAttributeType getNewCAT ( ) {
		NewNameDialogController    ndc = new NewNameDialogController ();
		String                     cat = null;
		boolean                    nok = true;
		DataTypeDialogController   dtc = null;

		// A false result from either the name or the data type dialog ends the process with null
		// before anything is created.
		nok = ndc.showDialog ( 5243 );
		if (!nok) return null;
		cat = ndc.getEditedName();
		dtc = new DataTypeDialogController ( );
		nok = dtc.showDialog ( tom , 5245 );
		if (!nok) return null;
		DataType dt = dtc.getEditedDataType();
		
		if (dt instanceof DBReferenceType) {
			ConfirmDialogController cdc  = new ConfirmDialogController();
			nok = cdc.showDialog ( 5318 , 5319 , 5316 , 5317 );
			// A false answer on the confirm dialog swaps the reference type for its corresponding
			// list type, so the new attribute is typed by that list type.
			if (!nok) dt = ((DBReferenceType)dt).getCorrespondingListType( tom );
		}
		return createCAT ( cat, dt );
	}
}
