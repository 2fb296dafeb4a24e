package com.cr.compass.database;

import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObjectRegister;
import com.cr.compass.pool.PersistentRelationRegister;
import com.cr.compass.pool.PersistentRelationType;

import java.util.ArrayList;

/**
 * list of OneRegisterInformation (Objects describe what is to be done with persistent objects when
 * transaction is committed// used when executing or cancelling an executed task <br>
 * <br>
 */

class AllRegisterInformation {
	/**
	 * The entries are executed in the order they were added.
	 */
	private ArrayList<OneRegisterInformation> listWithRegisterInfo;
	private PersistentRelationRegister prmr;
	private PersistentObjectRegister pomr;

	/**
	 * constructor
	 */
	AllRegisterInformation() {
		super();
		listWithRegisterInfo = new ArrayList<OneRegisterInformation>();
	}

	/**
	 * adds the data for one registration (i.e. register / delete etc.) to the list
	 * 
	 * @param pType
	 * @param pFirstObject
	 * @param pRelID
	 * @param pSecondObject
	 */
	void addOneRegisterInfo(final int pType, final Object pFirstObject, final int pRelID,
			final Object pSecondObject, final PersistentRelationRegister pPrmr,
			final PersistentObjectRegister pPomr) {
		if (JLog.isTraceInfo()) {
			JLog.info(2, new LogText("-> addOneRegister"),
					1);
		}
		listWithRegisterInfo.add(new OneRegisterInformation(pType, pFirstObject, pRelID, pSecondObject));
		// Only the first non-null register of each kind is kept, and later ones are ignored. An
		// entry of type 3 to 6 needs prmr, and type 1, 2 or 7 needs pomr, before
		// executeRegistration runs.
		if (prmr == null) {
			prmr = pPrmr;
		}
		if (pomr == null) {
			pomr = pPomr;
		}
		if (JLog.isTraceInfo()) {
			JLog.info(2, new LogText("<- addOneRegister"),
					-1);
		}
	}

	/**
	 * clears the list of register information
	 */
	void clearRegisterInfoList() {
		if (JLog.isTraceInfo()) {
			JLog.info(2, new LogText("-> clearRegisterInfoList"),
					1);
		}
		listWithRegisterInfo.clear();
		if (JLog.isTraceInfo()) {
			JLog.info(2, new LogText("<- clearRegisterInfoList"),
					-1);
		}
	}

	/**
	 * executes the registration for all object that are still in the list
	 */
	void executeRegistration() {
		if (JLog.isTraceInfo()) {
			JLog.info(2, new LogText("-> executeRegistration"),
					1);
		}
		int i = 0;
		int n = listWithRegisterInfo.size();
		OneRegisterInformation ori;
		while (i < n) {
			ori = listWithRegisterInfo.get(i++);
			switch (ori.getRegistrationType()) {
			case 1: // update object
				if (JLog.isTraceInfo()) {
					JLog.info(2, LogTextConstantsObjectManager.QSAM_TYPE_1);
				}
				pomr.updateObject((Persistent) ori.getFirstObject());
				break;
			case 2: // delete object
				if (JLog.isTraceInfo()) {
					JLog.info(2, LogTextConstantsObjectManager.QSAM_TYPE_2);
				}
				pomr.deleteObject((Persistent) ori.getFirstObject());
				break;
			case 3: // register relation to
				if (JLog.isTraceInfo()) {
					JLog.info(2, LogTextConstantsObjectManager.QSAM_TYPE_3);
				}
				prmr.registerRelation((Persistent) ori.getFirstObject(), ori.getRelID(),
						(Persistent) ori.getSecondObject(), PartnerTo.singleton());
				break;
			case 4: // register relation from
				if (JLog.isTraceInfo()) {
					JLog.info(2, LogTextConstantsObjectManager.QSAM_TYPE_4);
				}
				prmr.registerRelation((Persistent) ori.getFirstObject(), ori.getRelID(),
						(Persistent) ori.getSecondObject(), PartnerFrom.singleton());
				break;
			case 5: // deregister relation type
				if (JLog.isTraceInfo()) {
					JLog.info(2, LogTextConstantsObjectManager.QSAM_TYPE_5);
				}
				prmr.deregisterRelation((Persistent) ori.getFirstObject(),
						(PersistentRelationType) ori.getSecondObject());
				break;
			case 6: // deregister single relation
				if (JLog.isTraceInfo()) {
					JLog.info(2, LogTextConstantsObjectManager.QSAM_TYPE_6);
				}
				prmr.deregisterRelation((Persistent) ori.getFirstObject(), ori.getRelID(),
						(Persistent) ori.getSecondObject());
				break;
			case 7: // manage object
				if (JLog.isTraceInfo()) {
					JLog.info(2, LogTextConstantsObjectManager.QSAM_TYPE_7);
				}
				pomr.manageObject((Persistent) ori.getFirstObject());
				break;
			default:
				// An unknown type is passed to the fatal handler with the offending number, and
				// the loop goes on with the next entry.
				FatalExceptionManager.handle(new CompassDBDataException(
						189, ": "
								+ ori.getRegistrationType()));
				break;
			}
		}
		if (JLog.isTraceInfo()) {
			JLog.info(2, new LogText("<- executeRegistration"),
					-1);
		}
	}

} // end Class AllRegisterInformation
