/*
 * Describes one attribute of a case object that a source system reads or writes, as a persistent
 * object whose four boolean flags live in a micro attributes container and whose links to other
 * objects are looked up on demand. initFields caches slots 0 to 3 into fields, and each setter
 * writes both the slot and the field so the two stay equal. Related objects (case attribute type,
 * default value, consistency rule, unknown reaction, owning SourceObjectDescription, UI questions)
 * are fetched through an ObjectManager by PRC relation code, with PartnerFrom.singleton() where
 * this object is the target of the relation. Some getters report a missing link through
 * FatalExceptionManager, and the later plain accessors do not.
 */
package com.cr.compass.knowledge;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.assessment.AtomicResult;
import com.cr.compass.knowledge.assessment.PersistentAtomicResult;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleList;

import java.util.Iterator;
import java.util.Locale;

/**
 * An instance of SourceAttributeDescription describes an attribute of a case object that
 * an analysis agent is able to read and/or write in his source systems.<br>
 * The description contains also information about default values.
 */
public class SourceAttributeDescription extends PersistentObject {
  /**
   * Slot mapping in the micro attributes container is mandatory 0, mandatoryInQuestionnaire 1,
   * globalCondition 2 and globalConditionInQuestionnaire 3; the fields hold meaningful values only
   * after initFields has run.
   */
  private boolean mandatory;
  private boolean mandatoryInQuestionnaire;
  private boolean globalCondition;
  private boolean globalConditionInQuestionnaire;

  public SourceAttributeDescription() {
    super();
  }

  /**
   * checkPlausis checks the consistency rule of this sourceattributedescription in the
   * proponent with the given values.
   *
   * @param proponent	The case to check the values for.
   * @param info The values to check the consistency checks for.
   *
   * @return An iterator of the ConsistencyRule objects whose check failed.
   *	   When the iterator is empty, there were no problems.
   *
   */
  public Iterator<ConsistencyRule> checkPlausis(Proposal proponent, EvaluationContext info) {
    ObjectManager objectManager = proponent.getObjectManager();
    SimpleList<ConsistencyRule> problems = new SimpleList<ConsistencyRule>();

    // At most one consistency rule is related, so the returned iterator holds zero or one entry;
    // with no related rule nothing is checked and the iterator is empty.
    ConsistencyRule plausi = this.getPlausi(objectManager);
    if (plausi != null && !plausi.checkPlausi(info)) {
      problems.add(plausi);
    }
    return problems.iterator();
  } // checkPlausis()

  public CaseAttributeType getCaseAttributeType (ObjectManager objectManager) {
    CaseAttributeType caseAttributeType =
    	(CaseAttributeType)objectManager.selectRelatedObject(
      this, PRC.SRCATTRDESCR_HAS_CASEATTRTY);
    // A missing case attribute type is reported as CompassWarning 261 with this object's log name;
    // if the handler returns, the caller receives null.
    if (caseAttributeType == null) {
      FatalExceptionManager.handle (new CompassWarning(261, this.getLogName()));
    } // if
    return caseAttributeType;
  } // getCaseAttributeType()

  /**
   * Unlike getCaseAttributeType, a missing default value is not reported; null simply means there
   * is no default.
   */
  public ValueDescription getDefaultValue(ObjectManager objectManager) {
    ValueDescription result =
      (ValueDescription)objectManager.selectRelatedObject(
        this, PRC.SRCATTRDESCR_HAS_DEFAULT);
    return result;
  } // getDefaultValue()

  public ConsistencyRule getPlausi(ObjectManager objectManager) {
    return (ConsistencyRule)
    	objectManager.selectRelatedObject(this,PRC.SRCATTRDESCR_HAS_PLAUSI);
  } // getPlausi()

  public SourceObjectDescription getSourceObjectDescription(ObjectManager objectManager) {
	  // The owning description sits on the from side of SRCOBJDESCR_HAS_SRCATTRDESCR, as
	  // SourceType.add creates it, so the lookup asks for that partner; a missing owner is
	  // reported as CompassOperationException 266 rather than as a warning.
	  SourceObjectDescription sourceObject = (SourceObjectDescription) objectManager.selectRelatedObject(this,
									  PRC.SRCOBJDESCR_HAS_SRCATTRDESCR, PartnerFrom.singleton());
	  if (sourceObject == null) {
		  FatalExceptionManager.handle (new CompassOperationException(266, this.getLogName()));
	  } // if
	  return sourceObject;
  }

  /**
   * SourceType.add sets this link to the REX system's standard result when the description is
   * created.
   */
  public PersistentAtomicResult getUnknownReaction(ObjectManager objectManager) {
    return (PersistentAtomicResult)
    	objectManager.selectRelatedObject(this, PRC.SRCATTRDESCR_HAS_UNKNOWNREACT);
  } // getUnknownReaction()


  public void initFields (MicroAttributesContainer attributes) {
    // The container is kept so that the setters can write back into it; every setter calls
    // getMicroAttributes directly and relies on a container being present.
    setMicroAttributes(attributes);
    mandatory = attributes.getBoolean(0);
    mandatoryInQuestionnaire = attributes.getBoolean(1);
    globalCondition = attributes.getBoolean(2);
    globalConditionInQuestionnaire = attributes.getBoolean(3);
  } // initFields()

  public boolean isMandatory() {
    return mandatory;
  } // isMandatory()
  
  public boolean isGlobalCondition() {
  	return globalCondition;
  } // isGlobalCondition()

  public boolean isglobalConditionInQuestionnaire()
  {
  	return globalConditionInQuestionnaire;
  } // isglobalConditionInQuestionnaire()
  	
  /**
   * The container slot is updated first and then the cached flag; setMandatoryInQuestionnaire and
   * setglobalConditionInQuestionnaire use the opposite order, which ends in the same state.
   */
  public void setGlobalCondition (boolean value) {
    getMicroAttributes().setBoolean(2, value);
    globalCondition = value;
  } // setGlobalCondition()
  
  public boolean isMandatoryInQuestionnaire () {
    return mandatoryInQuestionnaire;
  } // isMandatoryInQuestionnaire()

  public void setMandatory (boolean value) {
    getMicroAttributes().setBoolean(0, value);
    mandatory = value;
  } // setMandatory()

  public void setMandatoryInQuestionnaire (boolean value) {
    mandatoryInQuestionnaire = value;
    getMicroAttributes().setBoolean(1, value);
  } // setMandatoryInQuestionnaire()
  
  public void setglobalConditionInQuestionnaire (boolean value) {
    globalConditionInQuestionnaire = value;
    getMicroAttributes().setBoolean(3, value);
  } // setglobalConditionInQuestionnaire()

  /**
   * @param objectManager
   * @return The base name of this SourceAttributeDescription for naming derived consistency rule
   * 	in the interface.
   */
  public String getBaseName(ObjectManager objectManager, Locale locale) {
    // The base name is taken from the related case attribute type through normName, in the given
    // locale.
    CaseAttributeType caseAttributeType = getCaseAttributeType(objectManager);
    return normName(caseAttributeType, locale);

  }

  public static boolean isUsedByScreen(SourceAttributeDescription sad, ObjectManager om) {
    // Returns true only for a non-null description that some UIQuestionDescription links to; a
    // null description returns false without querying the object manager.
    if (sad != null)
      if (om.selectRelatedObject(sad, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR, PartnerFrom.singleton()) != null)
        return true;
      else
        return false;
    else
      return false;
  }

  public static IIterableIterator<SourceAttributeDescription> sourceAttributeDescriptions(ObjectManager objectManager) {
    // Covers every source attribute description in the POC.SRCATTRDESCR group, whatever object
    // description owns it.
    return objectManager.selectGroup(POC.SRCATTRDESCR);
  }

  public static SourceAttributeDescription sourceAttributeDescription(ObjectManager objectManager, int id) {
    return (SourceAttributeDescription) objectManager.selectId(POC.SRCATTRDESCR, id);
  }


	/**
	 * Reads the same relation as getUnknownReaction, typed as the broader AtomicResult.
	 */
	public AtomicResult getAtomicResult(ObjectManager objectManager) {
		return (AtomicResult)
			objectManager.selectRelatedObject(this, PRC.SRCATTRDESCR_HAS_UNKNOWNREACT);
	}

	/**
	 * Reads the same relations as getPlausi and getDefaultValue; neither of these reports a
	 * missing link.
	 */
	public ConsistencyRule getConsistencyRule(ObjectManager objectManager) {
		return (ConsistencyRule)
			objectManager.selectRelatedObject(this, PRC.SRCATTRDESCR_HAS_PLAUSI);
	}

	public ValueDescription getValueDescription(ObjectManager objectManager) {
		return (ValueDescription)
			objectManager.selectRelatedObject(this, PRC.SRCATTRDESCR_HAS_DEFAULT);
	}

	/**
	 * Does the same lookup as getSourceObjectDescription, but a missing owner is not reported.
	 */
	public SourceObjectDescription getUsingSourceObjectDescription(ObjectManager objectManager) {
		return (SourceObjectDescription)
			objectManager.selectRelatedObject(
				this, PRC.SRCOBJDESCR_HAS_SRCATTRDESCR, PartnerFrom.singleton());
	}

	/**
	 * Returns every UI question description that points at this attribute, whereas isUsedByScreen
	 * only tests whether one is found.
	 */
	public IIterableIterator<UIQuestionDescription> getUsingUIQuestionDescriptions(
		ObjectManager objectManager) {
		return
			objectManager.selectRelatedObjects(
				this, 
				PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR, 
				PartnerFrom.singleton());
	}
	
  
}// SourceAttributeDescription
