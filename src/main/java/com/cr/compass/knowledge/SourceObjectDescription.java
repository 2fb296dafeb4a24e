/*
 * Describes one case object type as a source system sees it: each instance links to a
 * CaseObjectType, is owned by a SourceType through SRCTY_HAS_SRCOBJDESCR, and owns
 * SourceAttributeDescriptions through SRCOBJDESCR_HAS_SRCATTRDESCR. Queries go through an
 * ObjectManager, while deleteSourceAttributeDescriptions needs a TransactionObjectManager because
 * it removes objects. getCanCreateInstances combines getCaseObjectType and getAttributeDescription
 * to test whether the ID attribute is described.
 */
package com.cr.compass.knowledge;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;

/**
 * An instance of SourceObjectDescription describes a case object of a source system
 * together with the attributes that may be read or written in relation to this case object.
 */
public class SourceObjectDescription extends PersistentObject {

	public SourceObjectDescription() {
		super();
	}

	/**
	 * Deletes the source attribute descriptions of this description
	 * together with their consistency rules.
	 */
	public void deleteSourceAttributeDescriptions(TransactionObjectManager transactionOM)
  {
    // PartnerTo selects the attribute descriptions on the target side of the ownership relation.
    Iterator<SourceAttributeDescription> allSrcAttrDescr = 
    	
      transactionOM.selectRelatedObjects(
      this,PRC.SRCOBJDESCR_HAS_SRCATTRDESCR,PartnerTo.singleton());
    ConsistencyRule plausi;
    
    while (allSrcAttrDescr.hasNext()) {
      SourceAttributeDescription srcAttrDescr = allSrcAttrDescr.next();
      // The rule is fetched before the attribute description is deleted, because deleting the
      // description together with its relations also removes the SRCATTRDESCR_HAS_PLAUSI link that
      // leads to the rule.
      plausi = srcAttrDescr.getPlausi(transactionOM);
      try {
        // A description without a rule is deleted alone; its rule, if any, is deleted right after
        // it inside the same try.
        transactionOM.deletePersistentObjectAndItsRelations(srcAttrDescr);
        if (plausi != null) {
          transactionOM.deletePersistentObjectAndItsRelations(plausi);
        }
      } // try
      catch (PersistentObjectIsLockedException plEx) {
        FatalExceptionManager.handle 
            (new CompassFatalException(
            CP.getMaintenanceText(1015, 348, LanguageManager.getMainLocale()) + getName(LanguageManager.getMainLocale()) + ".", plEx));
      } // catch
    } // while()
    
    return;
  } // deleteSourceAttributeDescriptions()
	
/**
 ** Returns the SourceAttributeDescription describing the given CaseAttributeType.
 ** Returns null, if nothing is found.
 */
  public SourceAttributeDescription getAttributeDescription(
      ObjectManager objectManager,
      CaseAttributeType caseAttributeType) {
    // Scans the owned descriptions in the order the object manager returns them and stops at the
    // first match.
    Iterator<SourceAttributeDescription> allSrcAttrDescr = 
    	
    	objectManager.selectRelatedObjects(
        this,PRC.SRCOBJDESCR_HAS_SRCATTRDESCR);

    SourceAttributeDescription srcAttrDescr;
    while (allSrcAttrDescr.hasNext()) {
      srcAttrDescr = allSrcAttrDescr.next();
      // Compares by reference, not equals, so a match needs the same instance that
      // getCaseAttributeType returns.
      if (caseAttributeType == srcAttrDescr.getCaseAttributeType(objectManager)) {
        return srcAttrDescr;
      }
    } // while()
    // Nothing found? Return null.
    return null;
  } // getAttributeDescription(..., CaseAttributeType)

  /**
   * Returns true only when the ID attribute type of the linked case object type has a description
   * here; a type whose ID attribute was never added to this description yields false.
   */
  public boolean getCanCreateInstances(ObjectManager objectManager)
  {
  	CaseObjectType caseObjType = getCaseObjectType(objectManager);
  	CaseAttributeType idAttrType = caseObjType.getIDAttributeType(objectManager);
  	SourceAttributeDescription idDescr = getAttributeDescription(objectManager, idAttrType);
  	return idDescr != null;
  }

  public CaseObjectType getCaseObjectType(ObjectManager objectManager) {
    CaseObjectType result =
      (CaseObjectType)objectManager.selectRelatedObject(
      this, PRC.SRCOBJDESCR_HAS_CASEOBJTY);
    // A missing case object type is reported as CompassWarning 262 with this object's log name.
    if (result == null) {
      FatalExceptionManager.handle (new CompassWarning(262, this.getLogName()));
    } // if
    return result;
  } // getCaseObjectType()

  public Iterator<SourceAttributeDescription> getSourceAttributeDescriptions(
    ObjectManager objectManager) {
      return objectManager.selectRelatedObjects(
        this, PRC.SRCOBJDESCR_HAS_SRCATTRDESCR);
  } // getSourceAttributeDescriptions()

  public SourceType getSourceType(ObjectManager objectManager) {
    // The owning source type is on the from side of SRCTY_HAS_SRCOBJDESCR; a missing owner is
    // reported as CompassOperationException 265.
    SourceType sourceType =
      (SourceType)objectManager.selectRelatedObject(
      this, PRC.SRCTY_HAS_SRCOBJDESCR, PartnerFrom.singleton());
    if (sourceType == null) {
      FatalExceptionManager.handle (new CompassOperationException(265, this.getLogName()));
    } // if
    return sourceType;
  } // getSourceType(ObjectManager)

  public static IIterableIterator<SourceObjectDescription> sourceObjectDescriptions(ObjectManager objectManager) {
    return objectManager.selectGroup(POC.SRCOBJDESCR);
  }

  public static SourceObjectDescription sourceObjectDescription(ObjectManager objectManager, int id) {
    return (SourceObjectDescription) objectManager.selectId(POC.SRCOBJDESCR, id);
  }

	/**
	 * Returns the source types that mark this description as their top object, as opposed to the
	 * single owner from getSourceType.
	 */
	public IIterableIterator<SourceType> getUsingSourceTypes(ObjectManager om) {
		return
			om.selectRelatedObjects(this, PRC.SRCTY_HASTOP_SRCOBJDESCR, PartnerFrom.singleton());
	}

	public IIterableIterator<UIScreenDescription> getUsingUIScreenDescriptions(ObjectManager om) {
		return
			om.selectRelatedObjects(this, PRC.UISCREENDESCR_HASCONTEXT_SRCOBJDESCR, PartnerFrom.singleton());
	}

	/**
	 * Does the same lookup as getSourceType, but a missing owner is not reported.
	 */
	public SourceType getUsingSourceType(ObjectManager om) {
		return (SourceType)
			om.selectRelatedObject(this, PRC.SRCTY_HAS_SRCOBJDESCR, PartnerFrom.singleton());
	}

}// class SourceObjectDescription
