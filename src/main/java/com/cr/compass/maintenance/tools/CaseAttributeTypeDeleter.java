/*
 * Deletes case attribute types listed by id in a CSV file, together with the objects that depend
 * on them, in one transaction. init opens the object pool for the system and fills the static set
 * of types to remove, skipping ids that match no type. deleteCAT unlinks and deletes attribute
 * abstraction rules while keeping the rule chain closed. It then removes the attribute projection
 * and the source attribute descriptions with their UI question descriptions, and finally the type
 * itself. A locked object throws a RuntimeException, which stops the run before the commit in
 * instMain.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.AttributeProjection;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.assessment.AbstractionRule;
import com.cr.compass.knowledge.assessment.AttributeAbstractionRule;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.qsamaccess.CSVObjectTable;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Deletes  <code>CaseAttributeType</code>s and all dependent objects.<p>
 */
public class CaseAttributeTypeDeleter {

	/**
	 * initCatsToRemove fills this set from the CSV file, and it must be filled before deleteCats
	 * iterates it.
	 */
	private static HashSet catsToRemove;
	private TransactionObjectManager tom = null;

	public CaseAttributeTypeDeleter(TransactionObjectManager tom) {
		this.tom = tom;
	}

	/**
	 * 	These parameters are neded:
	 * 	srcSystemId filePathForCatFile
	 * 	srcSystemId the Id of the source System
	 *	filePathForCatIds is a file with one catId in a line
	 */
	public static void main(String[] args) {
		JLog.startLog(
			"TestThread",
			JLog.makeAbsoluteLogFileName("CaseAttributeTypeDeleter.log"),
			false,
			32768,
			false);
		JLog.enterArea(32768);
		if (args.length != 2) {
			System.out.println(
				"These parameters are required: " +
					" srcSystemId csvfile-with-cat-ids\n" +
					"srcSystemId the Id of the source System\n" +
					"csvfile-with-cat-ids is a file with one catId in a line\n");
			System.exit(0);
		}
		if (JLog.isTraceInfo())
			JLog.info(new LogText("SourceTypeCopy started"));
		System.out.println("SourceTypeCopy started");
		CaseAttributeTypeDeleter ctc = CaseAttributeTypeDeleter.init(args);
		ctc.instMain();
		if (JLog.isTraceInfo())
			JLog.info(new LogText("SourceTypeCopy done"));
		System.out.println("SourceTypeCopy done");

	}
	
	private void instMain () {
		deleteCats();
		// The commit happens only after every type has been deleted, and a RuntimeException from a
		// locked object means it is never reached.
		if (tom.commit(true).getReturnCode() == 0) {
			if (JLog.isTraceInfo())
				JLog.info(new LogText(" commit ok "));
		} else {
			JLog.error(" commit error ");
		}
	}
	
	private void deleteCats() {
		for (Iterator iter = catsToRemove.iterator(); iter.hasNext();) {
			CaseAttributeType cat = (CaseAttributeType) iter.next();
			deleteCAT(cat);
		}
	}
	
	/**
	 * Order matters: each dependent is detached from cat before it is deleted, and cat goes last
	 * along with whatever relations remain.
	 */
	private void deleteCAT(CaseAttributeType cat) {
		//first remove abstractionrules and the ATTRPROJ_HAS_ATTRTY
		for (Iterator iter = cat.getUsingAttributeAbstractionRules(tom); iter.hasNext();) {
			AttributeAbstractionRule aar = (AttributeAbstractionRule) iter.next();
			// The rule's link to cat is removed and the rule is taken out of the successor chain
			// before deletion, so its neighbours stay linked to each other.
			tom.deletePersistentRelation(aar, PRC.ATTRABSTRACT_HAS_CASEATTRTY, cat);
			unlinkAbstractRule(aar);
			try {
				tom.deletePersistentObjectAndItsRelations(aar);
			} catch (PersistentObjectIsLockedException e) {
				String message = aar.toInternalString(false) + " is lockecd";
				System.out.println(message);
				throw new RuntimeException(message);
			}
		}
		// Only one attribute projection is looked up for the type, through the reverse side of the
		// relation; when none is found there is nothing to delete.
		AttributeProjection ap = (AttributeProjection) tom.selectRelatedObject(cat, PRC.ATTRPROJ_HAS_ATTRTY, PartnerFrom.singleton());
		if(ap != null){
			tom.deletePersistentRelation(ap, PRC.ATTRPROJ_HAS_ATTRTY, cat);
			try {
				tom.deletePersistentObject(ap);
			} catch (PersistentObjectIsLockedException e) {
				String message = ap.toInternalString(false) + " is lockecd";
				System.out.println(message);
				throw new RuntimeException(message);
			}
		}
		//now remove SourceAttributeDescriptions plus UIDescr
		for (Iterator iter = cat.getUsingSourceAttributeDescriptions(tom); iter.hasNext();) {
			SourceAttributeDescription sad = (SourceAttributeDescription) iter.next();
			tom.deletePersistentRelation(sad, PRC.SRCATTRDESCR_HAS_CASEATTRTY, cat);
			deleteSAD(sad);
		}
		//now the cat with its remaining relations can be deleted
		try {
			tom.deletePersistentObjectAndItsRelations(cat);
		} catch (PersistentObjectIsLockedException e) {
				System.out.println(e);
				String message = cat.toInternalString(false) + " is lockecd";
				System.out.println(message);
				throw new RuntimeException(message);
			}
	}
	
	//removes the rule from the chain and links its predecessor to its successor
	private void unlinkAbstractRule(AbstractionRule ar) {
		// pred is the rule whose successor is ar, found from the reverse side, and succ is ar's
		// own successor. For a chain R1, R2, R3 with ar as R2, both links go and R1 is linked
		// straight to R3.
		AbstractionRule pred = (AbstractionRule) tom.selectRelatedObject(
			ar, PRC.ABSTRACTRULE_HAS_SUCCESSOR, PartnerFrom.singleton());
		AbstractionRule succ = (AbstractionRule) tom.selectRelatedObject(
			ar, PRC.ABSTRACTRULE_HAS_SUCCESSOR);		
		// For the first or last rule in a chain one of pred and succ is null; only existing links
		// are touched.
		if (pred != null)
			tom.deletePersistentRelation(pred, PRC.ABSTRACTRULE_HAS_SUCCESSOR, ar);
		if (succ != null)
			tom.deletePersistentRelation(ar, PRC.ABSTRACTRULE_HAS_SUCCESSOR, succ);
		if (pred != null && succ != null)
			tom.createPersistentRelation(pred, PRC.ABSTRACTRULE_HAS_SUCCESSOR, succ);
		// A first rule hands the system's first-rule link on to its successor.
		if (pred == null && succ != null && ar.equals(tom.getREXSystem().getAbstractionRule(tom)))
			tom.updatePersistentToOneRelation(tom.getREXSystem(), PRC.SYSTEM_HAS_ABSTRACTRULE_FIRST, succ);
	}
	/**
	 * UI question descriptions that use the source attribute description are deleted first, then
	 * the description itself; a lock on either names the description in the message.
	 */
	private void deleteSAD(SourceAttributeDescription sad) {
		for (Iterator iter2 = sad.getUsingUIQuestionDescriptions(tom); iter2.hasNext();) {
			UIQuestionDescription uid = (UIQuestionDescription) iter2.next();
			try {
				tom.deletePersistentObjectAndItsRelations(uid);
			} catch (PersistentObjectIsLockedException e) {
				String message = sad.toInternalString(false) + " is lockecd";
				System.out.println(message);
				throw new RuntimeException(message);
			}
		}
		try {
			tom.deletePersistentObjectAndItsRelations(sad);
		} catch (PersistentObjectIsLockedException e) {
			String message = sad.toInternalString(false) + " is lockecd";
			System.out.println(message);
			throw new RuntimeException(message);
		}
	}
	
	
	static CaseAttributeTypeDeleter init (String[] args) {
		ObjectManager om = ObjectManager.create(args[0],false,false,false);
		CP.init(om);
		TransactionObjectManager tom = new TransactionObjectManager(om);
		initCatsToRemove(args[1], om);
		return new CaseAttributeTypeDeleter(tom);
	}

	private static void initCatsToRemove (String filePath, ObjectManager om){
		catsToRemove =  new HashSet();
		// The file is read with the encoding from the file.encoding property, and only the first
		// element of each row is used as the id.
		CSVObjectTable catTable = new CSVObjectTable(filePath, System.getProperty("file.encoding"));
		for(int i = 0; i < catTable.getObjectCount(); i++){
			try{
				// A non-numeric or missing id is caught below, reported with its zero-based row
				// index and skipped, so one bad row does not stop the rest from loading.
				CaseAttributeType cat = CaseAttributeType.caseAttributeType(om, Integer.parseInt					(catTable.getObjectAt(i).getElementAt(0)));
				// Ids that match no case attribute type are dropped without a message.
				if(cat != null){
					System.out.println("remove " + cat.toInternalString(false));
					catsToRemove.add(cat);
				}
			} catch (Exception e) {
				System.out.println("error in line " + i);
				e.printStackTrace();
			}
		}
	}
}
