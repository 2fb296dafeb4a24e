/*
 * Represents a source system or module. It owns SourceObjectDescriptions, one of them also marked
 * as top, which own SourceAttributeDescriptions, and it links to default button groups, a top UI
 * screen and an optional font. add builds this chain on a TransactionObjectManager, creating an
 * object description the first time a case object type is used. deepCopy picks an id and creates
 * the copy in the CopyConfiguration's destination manager with micro attributes and names;
 * deepCopyInternal then adds button groups, the top screen and a fresh top object description.
 * getPossibleCaseObjectTypes relies on getPossibleCaseAttributeTypes to find what may still be
 * added.
 */
package com.cr.compass.knowledge;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.AttributeProjection;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.PersistentAtomicResult;
import com.cr.compass.knowledge.userinterface.UIFontDescription;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An instance of Source-Type describes an analysis agent's source system
 * or module and provides the hook to the case object types this module
 * is able to view or update. Moreover, it provides the hook to the
 * UI screens of the source system or module.
 */

public class SourceType extends PersistentObject {



  protected UIScreenDescription lnkUIScreenDescription;

  /** true if cases which refer to this module should be
   * generated.
   */
  private boolean caseGenerating;

  public SourceType() {
    super();
  }

  /**
   ** Adds another SourceAttributeDescription to this module.
   ** Also creates SourceObjectDescription for the given
   ** CaseObjectType.
   ** returns SourceAttributeDescription object created
   **
   **/

  public SourceAttributeDescription add (
    CaseObjectType caseObjectType,
    CaseAttributeType caseAttributeType,
    TransactionObjectManager transactionObjectManager)
  {
    // Reuses the object description the case object type already has for this source type. Only
    // when there is none is a new one created and linked to both the case object type and this
    // source type, and that new one is not marked as top.
    SourceObjectDescription sod =
      caseObjectType.getSourceDescription(transactionObjectManager, this);
    if (sod == null) {
      sod = (SourceObjectDescription)transactionObjectManager.createPersistentObject(POC.SRCOBJDESCR);
      transactionObjectManager.createPersistentRelation(
      sod,PRC.SRCOBJDESCR_HAS_CASEOBJTY, caseObjectType);
      transactionObjectManager.createPersistentRelation(
      this, PRC.SRCTY_HAS_SRCOBJDESCR, sod);
    }
    // Every call creates a new attribute description linked to its object description and to the
    // case attribute type; nothing here checks whether the attribute is already described.
    SourceAttributeDescription sad = (SourceAttributeDescription)transactionObjectManager.createPersistentObject(POC.SRCATTRDESCR);
    transactionObjectManager.createPersistentRelation(sod, PRC.SRCOBJDESCR_HAS_SRCATTRDESCR, sad);
    transactionObjectManager.createPersistentRelation(
      sad,PRC.SRCATTRDESCR_HAS_CASEATTRTY, caseAttributeType);
    // The unknown reaction starts as the REX system's standard result, fetched through the same
    // transaction manager.
    PersistentAtomicResult unknownReaction =
      transactionObjectManager.getREXSystem().getStandardResult(transactionObjectManager);
    transactionObjectManager.createPersistentRelation(
      sad,PRC.SRCATTRDESCR_HAS_UNKNOWNREACT, unknownReaction);
    return sad;
  } // add(CaseObjectType, CaseAttributeType, TransactionObjectManager)


 /**
  * creates a copy of the module with the given id. The names are copied to the new object.
  */
  public SourceType deepCopy(CopyConfiguration cc, int newId) {
	  // The copy is created in the destination manager under the given id;
	  // deepCopy(CopyConfiguration) is the overload that chooses that id.
	  TransactionObjectManager tom = cc.getDestObjectManager();
	  SourceType copy = (SourceType)tom.createPersistentObject(POC.SRCTY, newId);
	  // Without a micro attributes container the copy keeps caseGenerating at its default of
	  // false. Otherwise it gets a new container built from this one, and initFields reloads the
	  // flag from it.
	  if (this.getMicroAttributes() != null) {
		  copy.setMicroAttributes(new MicroAttributesContainer(
				  this.getMicroAttributes()));
		  copy.initFields(copy.getMicroAttributes());
	  }
	  try {
		  // modifyPersistentObject returns the object to carry on with, and copy is replaced by it
		  // before author, date and names are set.
		  copy = tom.modifyPersistentObject(copy);
		  tom.modifyPersistentObjectsAuthorAndDate(copy);
		  copy.setNames(this.getNames());
	  } catch (PersistentObjectIsLockedException plEx) {
		  RuntimeExceptionHandler.handleException(null, plEx);
	  } // catch
	  deepCopyInternal(cc, copy);
	  return copy;
  } // deepCopy(CopyConfiguration, int)
  

  // a local copy gets the next free id, otherwise the id of this module is kept
  public SourceType deepCopy(CopyConfiguration cc) {
    TransactionObjectManager tom = cc.getDestObjectManager();
    // A local copy gets the smallest free id in the destination, for example 3 when ids 1, 2 and 4
    // exist; otherwise this module's own id is reused.
    int newId = -1;
    if (cc.isLocalCopy()) {
      newId = SourceType.getNextSrcTypeId(tom);
    } 
    else {
      newId = getIdInt();
      sourceType(tom, newId);
    } // else
    return deepCopy(cc, newId);
  } // deepCopy(CopyConfiguration)
  
  /**
   * creates a copy of the tree below.
   */
  protected void deepCopyInternal(CopyConfiguration cc, SourceType copy) {
	 ObjectManager om = cc.getSrcObjectManager();
	 TransactionObjectManager tom = cc.getDestObjectManager();
	 // Each default button group is deep-copied with the copy as its new owner and then linked to
	 // it. The getter reports a missing group before this null check skips it.
	 if (getDefaultUINavigationButtonGroup(om) != null) {
		UIGroupDescription defaultNavigationGroup = 
				(UIGroupDescription) getDefaultUINavigationButtonGroup(om).deepCopy(cc, null, copy);
		tom.createPersistentRelation(copy, PRC.SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP, defaultNavigationGroup);
	  }
	  if (getDefaultUIRelationButtonGroup(om) != null) {
		UIGroupDescription defaultRelationGroup = 
				(UIGroupDescription) getDefaultUIRelationButtonGroup(om).deepCopy(cc, null, copy);
		tom.createPersistentRelation(copy, PRC.SRCTY_HASDEFAULT_RELATIONBUTTONGROUP, defaultRelationGroup);
	  }
	  // The top object description is not copied: a new one is created for the same case object
	  // type, and no attribute descriptions are created for it here.
	  CaseObjectType cot = getTopObjectDescription(om).getCaseObjectType(om);
	  SourceObjectDescription sod = (SourceObjectDescription)tom.createPersistentObject(POC.SRCOBJDESCR);
	  tom.createPersistentRelation(sod, PRC.SRCOBJDESCR_HAS_CASEOBJTY, cot);
	  // The new description is linked as an ordinary object description here and as the top one at
	  // the end, so both getObjectDescription and getTopObjectDescription of the copy reach it.
	  tom.createPersistentRelation(copy, PRC.SRCTY_HAS_SRCOBJDESCR, sod);
	  // The top screen is copied only when this object belongs to the POC.SRCTY group itself.
	  if (isInstanceOfGroup(POC.SRCTY)) {
		UIScreenDescription ui = getUITopScreenDescription(om);
		if (ui != null) {
			UIScreenDescription uiCopy = ui.deepCopy(cc, copy, true);
			tom.createPersistentRelation(copy, PRC.SRCTY_HASTOPSCREEN_UISCREENDESCR, uiCopy);
		}
	  } // if
	  tom.createPersistentRelation(copy, PRC.SRCTY_HASTOP_SRCOBJDESCR, sod);
  } // deepCopyInternal(CopyConfiguration, SourceType)
  
  public UIGroupDescription getDefaultUINavigationButtonGroup(ObjectManager objectManager)
  {
    UIGroupDescription result =
      (UIGroupDescription)objectManager.selectRelatedObject(
      this, PRC.SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP);
    // A missing navigation group is reported as CompassOperationException 274;
    // getDefaultNavigationUIGroupDescription reads the same relation without reporting.
    if (result == null) {
      FatalExceptionManager.handle (
        new CompassOperationException(274, this.getLogName()));
    } // if
    return result;
  } // getDefaultUINavigationButtonGroup()

  public UIGroupDescription getDefaultUIRelationButtonGroup(
    ObjectManager objectManager)
  {
    UIGroupDescription result =
      (UIGroupDescription)objectManager.selectRelatedObject(
      this, PRC.SRCTY_HASDEFAULT_RELATIONBUTTONGROUP);
    // A missing relation group is reported as CompassOperationException 275;
    // getDefaultRelationUIGroupDescription reads the same relation without reporting.
    if (result == null) {
      FatalExceptionManager.handle (
        new CompassOperationException(275, this.getLogName()));
    } // if
    return result;
  } // getDefaultUIRelationButtonGroup()

  /**
   * Returns every object description owned through SRCTY_HAS_SRCOBJDESCR, including those created
   * by add and by deepCopyInternal.
   */
  public Iterator<SourceObjectDescription> getObjectDescription(ObjectManager objectManager) {
    return
    	objectManager.selectRelatedObjects(
    	this, PRC.SRCTY_HAS_SRCOBJDESCR);
  } // getObjectDescription()
  /**
   * @param caseObjType for which the attributes should be found
   * @return all case attribute types of the given case object type
   * 	that are not yet described for this source type and are not derived.
   * 	Except for POS modules, attribute types with an id of 100000000
   * 	or above are left out.
   */
  public List<CaseAttributeType> getPossibleCaseAttributeTypes(CaseObjectType caseObjType, ObjectManager objectManager) {
    // Candidates are the case object type's attributes in sorted order. An attribute is dropped
    // when it is already described in this source type's object description or when it is derived.
    // For anything other than a POSModule it is also dropped when its id is 100000000 or more.
    // Without an object description there is nothing to compare against, so only the derived and
    // id tests apply.
    List<CaseAttributeType> listPossibletypes = new ArrayList<CaseAttributeType>();
    CaseAttributeType caseAttrType = null;
    SourceObjectDescription sourceObjDescr =
      caseObjType.getSourceDescription(objectManager, this);
    Iterator<CaseAttributeType> typesOfCaseObjectType = 
    	(Iterator)caseObjType.getSortedCaseAttributeTypes(objectManager);
    while (typesOfCaseObjectType.hasNext()) {
    	caseAttrType = typesOfCaseObjectType.next();
      // For example, an undescribed, non-derived attribute with id 100000005 is listed for a
      // POSModule but left out for any other source type, while id 42 under the same conditions is
      // listed for both.
      if (this instanceof POSModule) {
        if(sourceObjDescr != null) {
          if(sourceObjDescr.getAttributeDescription(objectManager, caseAttrType) == null) {
            if((!caseAttrType.isDerived(caseObjType, objectManager))) {
              listPossibletypes.add(caseAttrType); // add atttribute only if not derived
            } // if
          } // if
        } else if (!caseAttrType.isDerived(caseObjType, objectManager)){
          listPossibletypes.add(caseAttrType); // add atttribute only if not derived
        } // if
      } else if(sourceObjDescr != null) {
        if(sourceObjDescr.getAttributeDescription(objectManager, caseAttrType) == null) {
          if((!caseAttrType.isDerived(caseObjType, objectManager)) && (caseAttrType.getIdInt() < 100000000)) {
            listPossibletypes.add(caseAttrType); // add atttribute only if not derived
          } // if
        } // if
      } else if ((!caseAttrType.isDerived(caseObjType, objectManager)) && (caseAttrType.getIdInt() < 100000000)){
          listPossibletypes.add(caseAttrType); // add atttribute only if not derived
      } // if
    } // while()
    return listPossibletypes;
  } // getPossibleCaseAttributeTypes()

  /**
   * @param objectManager
   * @return all case object types which may be read or written by this source type
   */
  public java.util.List<CaseObjectType> getPossibleCaseObjectTypes(ObjectManager objectManager) {
    // Collects all case object types plus the members of the EVENTPAYDESCR, BENDESCR and PAYDESCR
    // groups into one list, treating each one as a CaseObjectType.
    List<CaseObjectType> listPossibletypes = new ArrayList<CaseObjectType>();
    IIterableIterator<CaseObjectType> caseObjectTypeList = CaseObjectType.caseObjectTypes(objectManager);
    SimpleList<CaseObjectType> typesOfCaseObjectType = new SimpleList<CaseObjectType> (caseObjectTypeList);
    caseObjectTypeList =
    	objectManager.selectGroup(POC.EVENTPAYDESCR);
    typesOfCaseObjectType.addAll(
    	new SimpleList(caseObjectTypeList));
    caseObjectTypeList =
    	objectManager.selectGroup(POC.BENDESCR);
    typesOfCaseObjectType.addAll(
    	new SimpleList(caseObjectTypeList));
    caseObjectTypeList =
	objectManager.selectGroup(POC.PAYDESCR);
    typesOfCaseObjectType.addAll(
    	new SimpleList(caseObjectTypeList));
    // A type is offered only when it is not derived and getPossibleCaseAttributeTypes finds at
    // least one attribute for it. A type whose remaining attributes are all described or derived
    // drops out, and each call runs that attribute scan once per type.
    for (CaseObjectType caseObjectType: typesOfCaseObjectType) {
      if (!caseObjectType.isDerived(objectManager)) 
      {
        if (getPossibleCaseAttributeTypes(caseObjectType, objectManager).isEmpty() == false) {
          listPossibletypes.add(caseObjectType);
        } // if
      } // if
    } // for
    return listPossibletypes;
  } // getPossibleCaseObjectTypes()

  public SourceObjectDescription getTopObjectDescription(ObjectManager objectManager) {
  	SourceObjectDescription topSod =
    (SourceObjectDescription)
    objectManager.selectRelatedObject(this, PRC.SRCTY_HASTOP_SRCOBJDESCR);
    // A missing top description is reported as CompassOperationException 264;
    // getSourceObjectDescription reads the same relation without reporting.
    if (topSod == null) {
      FatalExceptionManager.handle (
        new CompassOperationException(264, this.getLogName())); 
    }
    return topSod ;
  }; // getTopObjectDescription()

  public UIFontDescription getUIFontDescription(ObjectManager objectManager) {
    // The font is optional, so a missing link returns null without any report.
    UIFontDescription result =
      (UIFontDescription)objectManager.selectRelatedObject
        (this, PRC.SRCTY_CANHAVE_UIFONTDESCR);
    return result;
  } // getUIFontDescription()

  public UIScreenDescription getUITopScreenDescription(ObjectManager objectManager) {
    UIScreenDescription result =
      (UIScreenDescription) objectManager.selectRelatedObject
        (this, PRC.SRCTY_HASTOPSCREEN_UISCREENDESCR);
    // A missing top screen is reported as CompassOperationException 75.
    if (result == null) {
      FatalExceptionManager.handle (
        new CompassOperationException(75, this.getLogName())); 
    } // if
    return result;
  } // getUITopScreenDescription()

  public void initFields(MicroAttributesContainer attributes) {
    // Only slot 0 is read and cached as caseGenerating; no method in this class writes it back.
    setMicroAttributes(attributes);
    caseGenerating = attributes.getBoolean(0);
  } // initFields()

  public boolean isCaseGenerating() {
    return caseGenerating;
  } // isCaseGenerating()

  public void setUIFontDescription (TransactionObjectManager objectManager, UIFontDescription fontDescription) {
    objectManager.updatePersistentToOneRelation(
    this, PRC.SRCTY_CANHAVE_UIFONTDESCR, fontDescription);
  } // setUIFontDescription()

  public void setUIScreenDescription (TransactionObjectManager objectManager, UIScreenDescription screenDescription) {
    objectManager.createPersistentRelation(
    this, PRC.SRCTY_HASTOPSCREEN_UISCREENDESCR,screenDescription);
  } // setUIScreenDescription()

  public static IIterableIterator<SourceType> sourceTypes(ObjectManager objectManager) {
    return objectManager.selectGroup(POC.SRCTY);
  }

  public static SourceType sourceType(ObjectManager objectManager, int id) {
    return (SourceType) objectManager.selectId(POC.SRCTY, id);
  }

	public UIGroupDescription getDefaultNavigationUIGroupDescription(ObjectManager objectManager) {
		return (UIGroupDescription)
			objectManager.selectRelatedObject(this, PRC.SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP);
	}

	public UIGroupDescription getDefaultRelationUIGroupDescription(ObjectManager objectManager) {
		return (UIGroupDescription)
			objectManager.selectRelatedObject(this, PRC.SRCTY_HASDEFAULT_RELATIONBUTTONGROUP);
	}

	/**
	 * Despite its name, this reads the top object description, like getTopObjectDescription but
	 * without reporting a missing one.
	 */
	public SourceObjectDescription getSourceObjectDescription(ObjectManager objectManager) {
		return (SourceObjectDescription)
			objectManager.selectRelatedObject(this, PRC.SRCTY_HASTOP_SRCOBJDESCR);
	}
	
	  
	/**
	 * Covers the same owned descriptions as getObjectDescription, returned as an iterable
	 * iterator.
	 */
	public IIterableIterator<SourceObjectDescription> getSourceObjectDescriptions(ObjectManager objectManager) {
		return
			objectManager.selectRelatedObjects(this, PRC.SRCTY_HAS_SRCOBJDESCR);
	}
	  


	/**
	 * Returns the attribute projections that link to this source type from their side of
	 * ATTRPROJ_HAS_SRCTY.
	 */
	public IIterableIterator<AttributeProjection> getUsingAttributeProjections(ObjectManager objectManager) {
		return
			objectManager.selectRelatedObjects(
				this, PRC.ATTRPROJ_HAS_SRCTY, PartnerFrom.singleton());
	}
	
	  


	/**
	 * Returns the UI relation descriptions that link to this source type from their side of
	 * UIRELATIONDESCR_HAS_SRCTY.
	 */
	public IIterableIterator<UIRelationDescription> getUsingUIRelationDescriptions(ObjectManager objectManager) {
		return
			objectManager.selectRelatedObjects(
				this, PRC.UIRELATIONDESCR_HAS_SRCTY, PartnerFrom.singleton());
	}
	  

 /**
  * Returns the smallest free source type id, starting at 1.
  */
  public static int getNextSrcTypeId(TransactionObjectManager objectManager) {
    // Probes ids 1, 2, 3 and so on until selectId finds no source type, so gaps are reused. For
    // example, with ids 1, 2 and 4 taken it returns 3, and with none taken it returns 1.
    int blockId = 0;
    int foundFreeId = 0;
    SourceType sourceType = null;
    while (foundFreeId == 0) {
      blockId ++;
      sourceType = (SourceType) objectManager.selectId(POC.SRCTY, blockId);
      if (sourceType == null) {
        foundFreeId = 1;
      } // if
    } // while
    return blockId;
  } // getNextSrcTypeId()

}// class SourceType
