package com.cr.compass.operational;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.CaseObjectReference;
import com.cr.compass.general.CaseObjectReferenceType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.StringValue;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.general.Variable;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.log.Loggable;
import com.cr.compass.operational.result.compare.ResultCompareSet;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.resultinterface.AttributeForResult;
import com.cr.compass.resultinterface.MatchableResultObjectInterface;
import com.cr.compass.resultinterface.ResultTextElement;
import com.cr.compass.util.IterableIterator;
import com.cr.compass.util.IteratorChain;
import com.cr.compass.util.LeanSet;
import com.cr.compass.util.OrderedSimpleSet;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
*  <ul>
*  <li> Corresponds to the knowledge element <code>CaseObjectType</code>. The
*       link is realised via <code>lnkCaseObjectType</code>.</li>
*  <li> The knowledge element <code>CaseObjectTypeRelation</code> represents
*       a relationship between <code>CaseObjectType</code>s. The relationship
*       is realised via <code>startingRelations</code>.(If this <code>CaseObject</code>
*       can be partner in a relationship.)</li>
*  <li> To handle multiple sources for a <code>CaseObject</code>, method addCaseAttribute( )
*       will overwrite one <code>CaseAttribute</code> with another <code>CaseAttribute</code>,
*       if they have the same <code>CaseAttributeType</code>.</li>
*  </ul>
*/

public class CaseObject implements Loggable, MatchableResultObjectInterface {
  /** map of key CaseAttributeType and value CaseAttribute */
  protected HashMap<CaseAttributeType, CaseAttribute> caseAttributesMap = new HashMap<>(256);
  /**  Represents CaseObjectRelations where this CaseObject is the object of the CaseObjectType-
  *  CaseObjectType-Relation in the role object to.
  *  TODO createing list only when using it would be more efficient */
  protected SimpleList<CaseObjectRelation> endingRelations = new SimpleList<>();
  /**  Represents CaseObjectRelations where this object is the subject of the CaseObjectType-
  *  CaseObjectType-Relation in the roll subject from.
  *  TODO creating list only when using it would be more efficient*/
  protected SimpleList<CaseObjectRelation> startingRelations = new SimpleList<>();
  /** These CaseObjects originated from the same distinct CaseObject */
  private SimpleList<CaseObject> zombies = new SimpleList<>();
  /** Corresponds to the knowledge element <code>CaseObjectType</code>. */
  protected CaseObjectType lnkCaseObjectType;
  private CaseAttribute lnkCaseAttribute;
  private boolean abstracted = false;
  private Locale locale = null;
  private int xmlID;
  private CaseObject identifies = null;
  /** this case object identifies these case objects */
  private SimpleList<CaseObject> identifiedBy = new SimpleList<>();
  protected SimpleList<CaseObjectReference> caseRefVals;
  private POSRequest addedByPOSRequest = null;
  private CaseObjectTypeRelation addedByPOSRequestCOTR = null;
  private HashMap<CaseObjectTypeRelation, CaseObject> optionalRelationMap = new HashMap<>();

  /**
   * True only without own starting relations and when every own ending relation is abstracted; an
   * object with no relations at all also gives true.
   */
  public boolean isOnlyUsedByAbstractedRelations() {
    boolean onlyAbstracted = true;
    if (startingRelations.isEmpty()) {
      Iterator<CaseObjectRelation> itElement = endingRelations.iterator();
      while(itElement.hasNext()){
        CaseObjectRelation cor = itElement.next();
        if (!cor.isAbstracted())
          onlyAbstracted = false;
      }
    }
    else
      onlyAbstracted = false;
    return onlyAbstracted;
  }

  public void addCaseAttribute(CaseAttribute ca) {
    caseAttributesMap.put(ca.getCaseAttributeType(), ca);
  }

  public void addEndingRelation(CaseObjectRelation cor){
    endingRelations.add(cor);
  }

  /** If this object was added by POS Request and the object it belongs to is also of
  *  the same type, return the top object of that related object; otherwise, return this.
  */
  public CaseObject getTopCaseObjectOfSameType() {
    // Follows the POS request chain upwards while the related object has the identical type. The
    // first object of a different type stops the walk at the current object.
    CaseObject outerMostObject = this;
    if (addedByPOSRequest != null) {
      CaseObject co = addedByPOSRequest.getRelatedCaseObject();

      //has same type, so can be merged:
      if (co != null && co.getCaseObjectType() == this.getCaseObjectType()) {
        outerMostObject = co.getTopCaseObjectOfSameType();
      }
    }
    return outerMostObject;
  }

  public void addOptionalRelationObject (CaseObjectTypeRelation objTypeRel, CaseObject co) {
    optionalRelationMap.put(objTypeRel,co);
  }

  /** Adds the relation cor to this <code>CaseObject</code>. */
  public void addStartingRelation(CaseObjectRelation cor){
  //does a sort, so later copies of a category element can be evaled before earlier copies
  // i.e. in A B C sequence:
  // a1--->b1
  // a1--->b2
  // b1--->c1
    if (cor.getToCaseObject().addedByPOSRequest !=null) {
      // If the target object was added by a POS request, the new relation is placed straight after
      // the matching relation to an earlier object of the same target type. A relation matches
      // when it has the same from-object and type relation and is already among this object's
      // starting relations. Later copies of a category element then come next to earlier ones and
      // can be evaluated before them. With no match, or no related object on the request, the
      // relation is appended.
      POSRequest posRequest = cor.getToCaseObject().addedByPOSRequest;
      if (posRequest.getRelatedCaseObject()!=null) {
        Iterator<CaseObjectRelation> itElements=posRequest.getRelatedCaseObject().endingRelations.iterator();
        boolean ok = false;
        while (itElements.hasNext() && !ok) {
          CaseObjectRelation el = itElements.next();
          if (cor.getFromCaseObject() == el.getFromCaseObject() &&
              cor.getCaseObjectTypeRelation() == el.getCaseObjectTypeRelation() &&
              cor.getToCaseObject().getCaseObjectType() == el.getToCaseObject().getCaseObjectType() &&
              startingRelations.indexOf(el) >-1) {
            startingRelations.add(startingRelations.indexOf(el)+1,cor);
            ok = true;
          }
        }
        if (!ok) {
          startingRelations.add(cor);
        }
      }
      else {
        startingRelations.add(cor);
      }
    } else {
      startingRelations.add(cor);
    }
  }

  /** Add self to an EvaluationContext (variable of type case object, bound to self).
  *  This is used when starting evaluation from this CaseObject.
  */
  // TODO check if this could be done upon need (and not here on creation of proposal)
  public void addToEvaluationContext(EvaluationContext ec, Proposal proposal) {
    ObjectManager om = proposal.getObjectManager();
    CaseObjectReferenceType cort = CaseObjectReferenceType.getReferenceType(this.getCaseObjectType(),om);
    if (!ec.addVariable(cort, Variable.VARTYPE_RISK_CONTEXT, 0)) {
      //this variable already there
    }
    CaseObjectReference cr = CaseObjectReference.create(proposal);
    cr.setCaseObject(this);
    ec.setVariableBinding(cr, cort, Variable.VARTYPE_RISK_CONTEXT, 0);
  }

  /**
   * The list is created on first use; getValueReferences returns an empty iterator until then.
   */
  public void addValueReference(CaseObjectReference cr) {
    if (caseRefVals==null) {
      caseRefVals = new SimpleList<>();
    }
    caseRefVals.add(cr);
  }

  public static CaseObject create(Proposal proposal) {
    CaseObject co = new CaseObject();
    co.setLanguage(proposal.getLocale());
    return co;
  }

  public CaseObject createAndIdentify(Proposal proposal, CaseObjectType cot, Source source) {
    if (JLog.isTraceInfo())
      JLog.info(LogTextConstantsAssess.START_CREATE_CASEOBJECT,cot,+1);
    CaseObject co = create(proposal);
    co.setCaseObjectType(cot);
    co.setToNextFreeXmlID(proposal);
    this.identify(proposal, co, source);
    if (JLog.isTraceInfo())
      JLog.info(LogTextConstantsAssess.END_CREATE_CASEOBJECT,cot,-1);
    return co;
  }

  /**
   * Uses the proposal's locale and does not set the top case object.
   */
  public static CaseObject createAndSetType(Proposal proposal, CaseObjectType cot, Source source) {
    return createAndSetType(proposal, cot, source, proposal.getLocale(), false);
  }

  public static CaseObject createAndSetType(Proposal proposal, CaseObjectType cot,
  Source source, Locale locale, boolean isTopCaseObject) {
    if (JLog.isTraceInfo()) {
      JLog.info(LogTextConstantsAssess.START_CREATE_CASEOBJECT,cot,+1);
    }
    CaseObject co;
    if (cot.isInstanceOfGroup(POC.BENDESCR))
      co = Benefit.create(proposal);
    else if (cot.isInstanceOfGroup(POC.EVENTPAYDESCR))
      co = EventPayment.create(proposal);
    else if (cot.isInstanceOfGroup(POC.PAYDESCR))
      co = Payment.create(proposal);
    else
      co = create(proposal);
    // The xml id is assigned before the type is set. The type must be set before attributes are
    // created, and attributes before related objects, because both read the type.
    co.setToNextFreeXmlID(proposal);
    co.setCaseObjectType(cot);
    co.setLanguage(locale);
    // Setting the top object before creating related objects lets ancestor searches started during
    // creation stop at this object.
    if (isTopCaseObject)
      proposal.setTopCaseObject(co);
    co.createRequiredAttributes(proposal, source);
    co.createRequiredRelatedObjects(proposal, source);
    if (JLog.isTraceInfo()) {
      JLog.info(LogTextConstantsAssess.END_CREATE_CASEOBJECT,cot,-1);
    }
    return co;
  }

  /**
  * Creates and returns a new CaseObject of the given type which is set according to the default
  * values for the given source type.
  */
  public static CaseObject createDummyForCapturing(Proposal proposal, CaseObjectType cot, Source source) {
    if (JLog.isTraceInfo())
      JLog.info(LogTextConstantsUI.START_CREATE_TEMP_CASEOBJECT,cot,+1);
    CaseObject co;
    if (cot.isInstanceOfGroup(POC.BENDESCR))
      co = Benefit.create(proposal);
    else if (cot.isInstanceOfGroup(POC.EVENTPAYDESCR))
      co = EventPayment.create(proposal);
    else if (cot.isInstanceOfGroup(POC.PAYDESCR))
      co = Payment.create(proposal);
    else
      co = create(proposal);
    co.setLanguage(proposal.getLocale());
    co.setCaseObjectType(cot);
    co.createRequiredAttributes(proposal, source);
    if (JLog.isTraceInfo())
      JLog.info(LogTextConstantsUI.END_CREATE_TEMP_CASEOBJECT,cot,-1);
    return co;
  }

  public void createRequiredAttributes(Proposal proposal, Source source) {
    SourceType st = source.getSourceType();
    CaseObjectType cot = getCaseObjectType();
    ObjectManager om = proposal.getObjectManager();

    if (JLog.isTraceInfo())
      JLog.info(LogTextConstantsAssess.START_CREATE_REQUIRED_ATTR,cot,st,+1);

    // When this object identifies another one, only attribute types not defined on the identified
    // type for this source type are created here; the rest are inherited.
    CaseObjectType idType = null;
    if (getIdentifies() != null) {
      idType = getIdentifies().getCaseObjectType();
    }

    Iterator<CaseAttributeType> caitList = cot.getCaseAttributeType(om, st);
    while (caitList.hasNext()) {
      CaseAttributeType cait = caitList.next();
      if (getCaseAttribute(cait)==null) {
        if (idType!=null) {
          //TODO Speedup with relation method
          if (!cait.isDefinedForSourceType(om, idType, st)) {
            CaseAttribute.createAndSetType(proposal, this, cait, source).setDefaultValue(proposal, this,source);;
          }
        }
        else  {
          CaseAttribute.createAndSetType(proposal, this, cait, source).setDefaultValue(proposal, this,source);;
        }
      }
    }
    if (JLog.isTraceInfo())
      JLog.info(LogTextConstantsAssess.END_CREATE_REQUIRED_ATTR,cot,st,-1);
  }

  public void clearNonIdAttributes(Proposal proposal, Source source) {
    SourceType st = source.getSourceType();
    CaseObjectType cot = getCaseObjectType();
    ObjectManager om = proposal.getObjectManager();

    if (JLog.isTraceInfo())
      JLog.info(LogTextConstantsAssess.START_REMOVE_NONID_ATTR,cot,st,+1);

    CaseAttribute ca;
    CaseAttribute idCA = getIdAttribute();
    // The id attribute is kept, so the object still has its id after clearing.
    for(CaseAttributeType cAT:new IterableIterator<>(cot.getCaseAttributeType(om, st))) {
      ca = getCaseAttribute(cAT);
      if (ca != null) {
        if (ca == idCA) {
          continue;
        }
        removeCaseAttribute(ca);
      }
    }
    if (JLog.isTraceInfo())
      JLog.info(LogTextConstantsAssess.END_REMOVE_NONID_ATTR,cot,st,-1);
  }

  public void createRequiredRelatedObjects(Proposal proposal, Source source) {
    CaseObjectType cot = getCaseObjectType();
    ObjectManager om = proposal.getObjectManager();
    SourceType st = source.getSourceType();

    if (JLog.isTraceInfo())
      JLog.info(LogTextConstantsAssess.START_CREATE_REQUIRED_REL,cot,st,+1);

    CaseObjectType idType = null;
    if (getIdentifies() != null) {
      idType = getIdentifies().getCaseObjectType();
    }

    // Only relations whose target type is defined for the source type, that were not created by
    // abstraction, that are not filters and that have genMin above zero need instances. Relations
    // whose from-type is a supertype of the identified object's type are skipped, because the
    // identified object already provides them.
    Iterator<CaseObjectTypeRelation> cotrList = cot.getCaseObjectTypeRelationFrom(om);
    while (cotrList.hasNext()) {
      CaseObjectTypeRelation cotr = cotrList.next();
      int genMin = cotr.getGenMin();
      CaseObjectType toType = cotr.getCaseObjectTypeTo(om);

      if (toType.isDefinedForSourceType(om, st) &&
          !cotr.createdByAbstraction(om) &&
          cotr.isFilterOf(om)==null) {
        if (genMin>0) {
            if (idType!=null) {
              if (idType.isSubTypeOf(om, cotr.getCaseObjectTypeFrom(om))) {
                continue;
              }
            }
        }
        else {
          continue;
        }
      }
      else {
        continue;
      }
      // Counts the related objects that already exist for this relation type, including those
      // inherited through the identified object.
      Iterator<CaseObject> toCaseObjectList = getRelatedObjects(cotr);
      int found2 = 0;
      while (toCaseObjectList.hasNext()) {
        toCaseObjectList.next();
        found2++;
      }
      if (found2 < genMin) {
        // For target object choice 1 or 2, existing instances of the target type in the proposal
        // are linked first. After that, instances of alternative types are identified as new
        // objects of the target type. Both stop as soon as genMin is reached.
        if ((cotr.getTargetObjectChoice()==1) ||
            (cotr.getTargetObjectChoice()==2)) {
          Iterator<CaseObject> coList = proposal.getCaseObjectTypeInstances(toType);
          while (coList.hasNext() && found2 < genMin) {
            CaseObjectRelation.createAndSetTypeAndRelation(proposal, cotr, this, coList.next());
            found2++;
          }
          if (found2 < genMin) {
            Iterator<CaseObjectType> coTypeList = toType.getAlternativeTypes(om);
            while (coTypeList.hasNext() && found2 < genMin) {
              coList = proposal.getCaseObjectTypeInstances(coTypeList.next());
              while (coList.hasNext() && found2 < genMin) {
                CaseObjectRelation.createAndSetTypeAndRelation(proposal, cotr, this,
                  coList.next().createAndIdentify(proposal, toType, source));
                found2++;
              }
            }
          }
        }
      }
      // Creates the objects still missing. Example: genMin 3 with one existing relation gives
      // found2 1, so two new objects are created for i = 2 and 3; with found2 at or above genMin
      // nothing is created.
      for (int i = found2 + 1; i <= genMin; i++) {
        CaseObjectRelation.createAndSetTypeAndRelation(proposal, cotr, this, createAndSetType(proposal, toType, source, getLanguage(), false));
      }
    }

    if (JLog.isTraceInfo())
      JLog.info(LogTextConstantsAssess.END_CREATE_REQUIRED_REL,cot,st,-1);
  }

  /**
   * identifies is cleared before unIdentify. This way cot1.getCaseAttribute only sees co's own
   * attributes, so every attribute co lacks is copied from this object. identifiedBy is cleared
   * only after the loop, so the for-each never sees a changed list.
   */
  public void dissolveFromIdentified(Proposal proposal) {
    for (CaseObject co:identifiedBy) {
      co.identifies = null;
      unIdentify(proposal, co);
    }
    identifiedBy.clear();
  }

  /** Checks if both case objects are identical modulo identification. */
  public boolean equalModIdentify(CaseObject co) {
    if (this==co) {
      return true;
    }
    CaseObject identified1 = getIdentifies();
    if (identified1==null) {
      identified1 = this;
    }
    CaseObject identified2 = co.getIdentifies();
    if (identified2==null) {
      identified2 = co;
    }
    return identified1==identified2;
  }

  /** Return true if the other MatchableResultObjectInterface object has the same values that are
  *  updated when updating the Proposal.
  *  Compares the XmlIDs if the CaseObjectType has a source object description,
  *  otherwise the caseAttributes.
  */
  @Override
  public boolean equalsForResultCompare(MatchableResultObjectInterface cmp, Proposal proposal) {
    CaseObject otherCaseObject = (CaseObject)cmp;
    // Type ids are compared first. If the type has a source object description, the xml ids
    // decide; otherwise the sets of attributes, own and inherited, are compared.
    boolean equals = this.getCaseObjectType().getIdInt() == otherCaseObject.getCaseObjectType().getIdInt();
    if (equals) {
      Object srcObjDescr =
        proposal.getObjectManager().selectRelatedObject(this.getCaseObjectType(), PRC.SRCOBJDESCR_HAS_CASEOBJTY, PartnerFrom.singleton());
      if (srcObjDescr != null) {
        equals = this.getXmlID() == otherCaseObject.getXmlID();
      }
      else {
        ResultCompareSet myAttrs = new ResultCompareSet(this.getCaseAttributes(), proposal);
        ResultCompareSet otherAttrs = new ResultCompareSet(otherCaseObject.getCaseAttributes(), proposal);
        boolean attrsEqual = myAttrs.equalsForResultCompare(otherAttrs);
        equals = attrsEqual;
      }
    }
    return equals;
  }

  public POSRequest getAddedByPOSRequest() {
    return this.addedByPOSRequest;
  }

  public CaseObjectTypeRelation getAddedByPOSRequestCOTR() {
    return this.addedByPOSRequestCOTR;
  }

  /**
   * Builds the chain of ancestors, nearest last, by walking ending relations that are not
   * abstracted. A from-object over a target object choice 0 relation is preferred, and choice 2 is
   * the fallback. A non-null co overrides the choice. checkedForAncestor stops cycles, and the top
   * case object ends the chain with an empty list.
   */
  public List<CaseObject> getAncestors(
    Proposal prop, List<CaseObject> checkedForAncestor, CaseObjectTypeRelation cotr, CaseObject co) {
    if (prop.getTopCaseObject()==this) {
      return new SimpleList<>();
    }
    CaseObject preferredAncestor = null;
    CaseObject secondChoiceAncestor = null;
    Iterator<CaseObjectRelation> relations= getEndingRelationsWithoutIdentifiedRelations();
    while (relations.hasNext() && (preferredAncestor==null)) {
      CaseObjectRelation relation = relations.next();
      CaseObjectTypeRelation localCotr = relation.getCaseObjectTypeRelation();
      if (((cotr==null)||(cotr == localCotr))&&!relation.isAbstracted()) {
        if (localCotr.getTargetObjectChoice()==0) {
          preferredAncestor = relation.getFromCaseObject();
        }
        else if (localCotr.getTargetObjectChoice()==2) {
          secondChoiceAncestor = relation.getFromCaseObject();
        }
      }
    }
    if (preferredAncestor==null) {
      preferredAncestor = secondChoiceAncestor;
    }
    if (co!=null) {
      preferredAncestor = co;
    }
    if (preferredAncestor==null || checkedForAncestor.contains(preferredAncestor)) {
      return new SimpleList<>();
    }
    else {
      checkedForAncestor.add(this);
      // Deeper levels are searched without a relation type or forced ancestor. The ancestor is
      // appended after its own ancestors, so the list runs from the top down.
      List<CaseObject> preferredAncestors = preferredAncestor.getAncestors(prop, checkedForAncestor, null, null);
      preferredAncestors.add(preferredAncestor);
      return preferredAncestors;
    }
  }

  /** Gets the attribute of the given type, falling back to the identified object. */
  public CaseAttribute getCaseAttribute(CaseAttributeType cAt) {
    CaseAttribute result = caseAttributesMap.get(cAt);
    if (result==null) {
      if (getIdentifies() != null) {
        result = getIdentifies().getCaseAttribute(cAt);
      }
    }
    return result;
  }

  /**
   * Own attributes come first, then those of the identified objects. A type present on both levels
   * appears twice.
   */
  public Iterator<CaseAttribute> getCaseAttributes() {
    if (getIdentifies() == null ) {
      return caseAttributesMap.values().iterator();
    }
    else {
      return new IteratorChain<>(caseAttributesMap.values().iterator(),
      getIdentifies().getCaseAttributes());
    }
  }

  public CaseObjectType getCaseObjectType() {
    return lnkCaseObjectType;
  }

  /** Returns the direct values of this Object, discarding identified things.
  *  @return an iterator over all attributes.
  */
  public Iterator<CaseAttribute> getDirectCaseAttributes() {
    return caseAttributesMap.values().iterator();
  }

  /**
  * Get Person name (condition based) as text or 'null' if that value is not available.
  */
  public String getPersonName(Proposal proposal) {
    CaseObjectType cot = getCaseObjectType();
    if (cot.getIdInt()!=27  && cot.getIdInt()!=28) {
       return null;
    }
    ValueDescription vd = cot.getPersonNameText(proposal.getObjectManager());
    if (vd == null) return null;
    proposal.setCurrentLocale(getLanguage());
    EvaluationContext evalContext = EvaluationContext.getEvaluationContext(this,proposal);
    StringValue textVal = (StringValue)vd.evaluate(evalContext);
    if (textVal == null) return "";
    return textVal.getValue();
  }

  /**
  * Get text for display in the viewer windows.
  * The display text of the current CaseObjectType is evaluated with this CaseObject.
  * Returns the log name if there is no id value, or "" if the text evaluates to nothing.
  */
  public String getDisplayString(Proposal proposal) {
    CaseObjectType cot = getCaseObjectType();
    ObjectManager om = proposal.getObjectManager();
    ValueDescription vd = cot.getDisplayText(proposal.getObjectManager());
    // In group screens only the id value is shown. Without a display text the type name is put
    // before it. In both cases the log name is used when there is no id value.
    if (proposal.isGroupScreens()) {
      Value idValue = getIdValue();
      if (idValue == null)
        return getLogName();
      return PrettyPrintHelper.prettyPrintSingleLine(idValue, om, getLanguage());
    }
    else if (vd == null) {
      Value idValue = getIdValue();
      if (idValue == null)
        return getLogName();
      Locale lang = getLanguage();
      String typeText = cot.getNameOrId(lang);
      return typeText+" "+PrettyPrintHelper.prettyPrintSingleLine(idValue, om, lang);
    }
    // The current locale is switched to this object's language before evaluation, and it is not
    // restored afterwards.
    proposal.setCurrentLocale(getLanguage());
    EvaluationContext evalContext = EvaluationContext.getEvaluationContext(this,proposal);
    StringValue textVal = (StringValue)vd.evaluate(evalContext);
    if (textVal == null)
      return "";
    return textVal.getValue();
  }

  /**
  * Get text for Case Print (condition based) as text or 'null' if that value is not available.
  */
  public String getCasePrintString(Proposal proposal) {
    CaseObjectType cot = getCaseObjectType();
    ValueDescription vd = cot.getTextForCasePrint(proposal.getObjectManager());
    if (vd == null) return null;
    proposal.setCurrentLocale(getLanguage());
    EvaluationContext evalContext = EvaluationContext.getEvaluationContext(this,proposal);
    StringValue textVal = (StringValue)vd.evaluate(evalContext);
    if (textVal == null) return null;
    return textVal.getValue();
  }

  /**
   * Returns a snapshot copy when identified relations are included, so removing relations while
   * iterating does not touch the result.
   */
  public Iterator<CaseObjectRelation> getEndingRelations() {
    if (getIdentifies() == null ) {
      return endingRelations.iterator();
    }
    else {
      SimpleList<CaseObjectRelation> result = new SimpleList<>();
      result.addAll(endingRelations.iterator());
      result.addAll(getIdentifies().getEndingRelations());
      return result.iterator();
    }
  }

  /**
   * Own ending relations only, so ancestor search never climbs through identified objects.
   */
  public Iterator<CaseObjectRelation> getEndingRelationsWithoutIdentifiedRelations() {
    return endingRelations.iterator();
  }

  /**
   * A missing id attribute is reported to the fatal exception manager, and null is returned if the
   * handler comes back.
   */
  public CaseAttribute getIdAttribute () {
    CaseObjectType cot = getCaseObjectType();
    CaseAttributeType cait = cot.getIDAttributeType(cot.getObjectManager());
    CaseAttribute ca = getCaseAttribute(cait);
    if (ca == null) {
      FatalExceptionManager.handle( new CompassOperationException(
      120,
      cot.getLogName()));
      return null;
    } else {
      return ca;
    }
  }

  public Iterator<CaseObject> getIdentifiedBy() {
    return identifiedBy.iterator();
  }

  public CaseObject getIdentifiedOfType(CaseObjectType cot) {
    if (identifies != null)
    {
      if (identifies.getCaseObjectType() == cot)
      {
        return identifies;
      }
    }

    for(CaseObject co:identifiedBy) {
      if (co.getCaseObjectType() == cot) {
        return co;
      }
    }
    return null;
  }

  public CaseObject getIdentifies() {
    return identifies;
  }

  /* Returns the value of the id attribute.
   * If there is no id attribute defined, a fatal exception is handled and null is returned.
   */
  public Value getIdValue () {
    CaseObjectType cot = getCaseObjectType();
    CaseAttributeType cait = cot.getIDAttributeType(cot.getObjectManager());
    CaseAttribute ca = getCaseAttribute(cait);
    if (ca == null) {
      FatalExceptionManager.handle( new CompassOperationException(
      120,
      cot.getLogName()));
      return null;
    } else {
      return ca.getValue();
    }
  }

  /** Returns the value of the id attribute value for logging messages.
  *  @return the value of the id attribute. If there is no id attribute defined, null is returned
  */
  public Value getIdValueForLogging() {
    // Unlike getIdValue this never reports an error, because it is used while building log names,
    // where a missing id is normal.
    CaseObjectType cot = getCaseObjectType();
    CaseAttributeType cait = cot.getIDAttributeType(cot.getObjectManager());
    CaseAttribute ca = getCaseAttribute(cait);
    if (ca == null) return null;
    return ca.getValue();
  }

  /** @return the Locale of this CaseObject, or null.
  */
  public Locale getLanguage() {
    return locale;
  }

  @Override
  public String getLogName() {
    String ret;
    if (getCaseObjectType() != null) {
      ret = getCaseObjectType().getLogName();
      Value idv = getIdValueForLogging();
      if (idv != null) {
        ret = ret + " " + idv.getLogName();
      } else {
        ret = ret + " UNKNOWN";
      }
    }
    else {
      ret = ""+getXmlID();
    }
    return ret;
  }

  public String getLogName(Locale l) {
    String ret;
    if (getCaseObjectType() != null) {
      ret = getCaseObjectType().getLogName(l);
      Value idv = getIdValueForLogging();
      if (idv != null) {
        ret = ret + " " + idv.getLogName(l);
      } else {
        ret = ret + " UNKNOWN";
      }
    }
    else {
      ret = ""+getXmlID();
    }
    return ret;
  }

  /** Recursively adds object and all related objects of this objects to set with objectInstances
   * with starting relations (will not follow endings relations)
  */
  public void getObjectInstances (ObjectManager om, LeanSet<CaseObject> objectInstances) {
    // The set's add result stops the recursion, so every object is visited once even when
    // relations form a cycle.
    if (objectInstances.add(this)) {
      Iterator<CaseObjectRelation> rit = getStartingRelations();
      while(rit.hasNext()) {
        rit.next().getToCaseObject().getObjectInstances(om, objectInstances);
      }
    }
  }

  /** Adds all CaseObjects that are reachable from this and have the given type to objectInstances.
  */
  public void getObjectInstances (ObjectManager om,
    LeanSet<CaseObject> objectInstances,
    Set<CaseObject> visitedObjects,
    CaseObjectType categoryElementType)
  {
    // This object itself is never added. A target of the wanted type is added on every relation it
    // is reached by, but descended into only the first time it enters visitedObjects.
    CaseObject co;
    CaseObjectType coType;
    Iterator<CaseObjectRelation> rit = getStartingRelations();
    while(rit.hasNext()) {
      co = rit.next().getToCaseObject();
      coType = co.getCaseObjectType();
      if (coType.isSubTypeOf(om,categoryElementType)) {
        objectInstances.add(co);
      }
      if (visitedObjects.add(co)) {
        co.getObjectInstances(om,objectInstances,visitedObjects,categoryElementType);
      }
    }
  }

  public CaseObject getOptionalRelationObject(CaseObjectTypeRelation objTypRel){
    return optionalRelationMap.get(objTypRel);
  }

  /** For a given CaseObjectRelationType, iterates over all the related CaseObject's (regardless
  *  if CaseObjectRelations are filters or not). */
  public Iterator<CaseObject> getRelatedObjects(CaseObjectTypeRelation cotr) {
    return getRelatedObjects(cotr, true);
  }

  /** For a given CaseObjectRelationType, iterates over all the related CaseObject's (regardless
  *  if CaseObjectRelations are filters or not) that are related via another CaseObject. */
  public Iterator<CaseObject> getRelatedObjectsViaAnotherCO(CaseObjectTypeRelation cotr) {
    // Looks for non-abstracted starting relations whose target type is related by isA, in either
    // direction, to the relation's from-type. Only when exactly one such target exists are its
    // related objects returned; zero or several matches give an empty iterator.
    CaseObjectRelation cor = null;
    ObjectManager om = cotr.getObjectManager();
    List<CaseObject> result = new ArrayList<>();
    CaseObjectType cot1 = cotr.getCaseObjectTypeFrom(om);
    CaseObjectType cot2 = null;
    Iterator<CaseObjectRelation> rit = getStartingRelations();
    CaseObject co2 = null;
    int found = 0;
    while (rit.hasNext()) {
      cor = rit.next();
      cot2 = cor.getCaseObjectTypeRelation().getCaseObjectTypeTo(om);
      if (!cor.isAbstracted()) {
        if (cot2.isA(cot1, om) || cot1.isA(cot2, om) || cot1 == cot2) {
          co2 = cor.getToCaseObject();
          found++;
        }
      }
    }
    // Only if exactly one relation is available search for inherited related objects
    if (found == 1) {
      return co2.getRelatedObjects(cotr);
    }
    else {
      return result.iterator();
    }
  }

  /** For a given CaseObjectRelationType, iterates over all the related CaseObject's (regardless
  *  if CaseObjectRelations are filters or not), following the starting relations if
  *  search4SubType is true and the ending relations otherwise. */
  public Iterator<CaseObject> getRelatedObjects(CaseObjectTypeRelation cotr, boolean search4SubType) {
    // With search4SubType the from-objects of the starting relations are collected as targets,
    // otherwise the from-objects of the ending relations. Only relations with exactly this type
    // relation (by identity) count.
    CaseObjectRelation cor = null;
    ArrayList<CaseObject> result = new ArrayList<>();
    Iterator<CaseObjectRelation> rit;
    if (search4SubType) {
      rit = getStartingRelations();
    }
    else {
      rit = getEndingRelations();
    }
    while (rit.hasNext()) {
      cor = rit.next();
      if (cor.getCaseObjectTypeRelation() == cotr) {
        if (search4SubType) {
          result.add(cor.getToCaseObject());
        }
        else {
          result.add(cor.getFromCaseObject());
        }
      }
    }
    return result.iterator();
  }

  /** Get CaseAttributes of possibly several ResultCaseObjects that
  *  are relevant when creating the text for Result or ResultLines.
  *  Returns all CaseAttributes with existing values
  */
  public Iterator<CaseAttribute> getResultRelevantAttributes(ObjectManager om) {
    // The id attribute type is added first so it leads the result. The LeanSet drops duplicate
    // types, and types without an attribute on this object are left out.
    LeanSet<CaseAttributeType> caitList = new LeanSet<>(10);
    caitList.add(getCaseObjectType().getIDAttributeType(om));
    AttributeForResult afr;
    Iterator<AttributeForResult> resultAttrs = om.selectRelatedObjects(getCaseObjectType(),PRC.ATTRFORRESULT_HAS_CASEOBJTY, PartnerFrom.singleton());
    while(resultAttrs.hasNext()) {
      afr = resultAttrs.next();
      caitList.add((CaseAttributeType)afr.getAttributeType(om));
    }
    if (getCaseObjectType().isInstanceOfGroup(POC.BENDESCR)) {
      caitList.add(om.getREXSystem().getCaseAttributeTypeBenefitType()); // special case Benefit
    }
    else if (getCaseObjectType().isInstanceOfGroup(POC.EVENTPAYDESCR)) {
      caitList.add(om.getREXSystem().getCaseAttributeTypeEventType()); // special case EventPayment
    }
    List<CaseAttribute> caList = new SimpleList<>();
    CaseAttribute ca;
    for ( CaseAttributeType cait : caitList) {
      ca = getCaseAttribute(cait);
      if (ca != null) {
        caList.add(ca);
      }
    }
    return caList.iterator();
  }

  @Override
  public String getShortLogName() {
    return getLogName();
  }

  /** @returns All related CaseObeject that are connecte via CaseObjectRelations.
  *  If this CaseObject identifies more than one CaseObjects, all related CaseObjects
  *  of the identified CaseObjects are included.
  */
  public Iterator<CaseObjectRelation> getStartingRelations() {
    if (getIdentifies() == null ) {
      return startingRelations.iterator();
    }
    else {
      SimpleList<CaseObjectRelation> result = new SimpleList<>();
      result.addAll(startingRelations.iterator());
      result.addAll(getIdentifies().getStartingRelations());
      return result.iterator();
    }
  }

  /**
   * Own relations only. Relations inherited through identification are excluded.
   */
  public Iterator<CaseObjectRelation> getStartingRelationsWithoutIdentified() {
    return startingRelations.iterator();
  }

  /**
   * The text lines are joined with the result separator; for example lines "a" and "b" give "a",
   * the separator, then "b". A reference to this object is always added to noDoubleUsed, also when
   * the log name is used because no result text exists.
   */
  public String getTextForResult(Proposal proposal, Locale l, List<Value> noDoubleUsed) {
    ObjectManager om = proposal.getObjectManager();
    List<CaseObject> startObjects;
    String result = null;

    ResultTextElement rte = getCaseObjectType().getTextForResult(om);
    if (rte == null) {
      result = getLogName();
    }
    else {
      startObjects = new SimpleList<>();
      startObjects.add(this);
      List<String> sl = rte.evaluateAndAddToLines(proposal, new SimpleList<>(), startObjects, l, noDoubleUsed, false, 0, true);
      result = "";
      for (int i=0; i< sl.size(); i++) {
        if (i > 0) {
          result = result + ResultTextElement.getSeparator();
        }
        result = result + sl.get(i);
      }
    }
    CaseObjectReference cr = CaseObjectReference.create(proposal);
    cr.setCaseObject(this);
    noDoubleUsed.add(cr);
    return result;
  }

  /** Get the uppermost object, which is
    the result of finding a CaseAttributeType, starting at the deepest level. Traverse only via the identifies relation.
    @returns the uppermost object that matches the search criteria, or this if no identified object has it
   */
  public CaseObject getUppermostIdentifyingObjectThatHasThisAttribute(ObjectManager om, CaseAttributeType cait, SourceType st) {
    CaseObject res = this;
    if (getIdentifies() != null) {
      if (om.existsRelation(getIdentifies().getCaseObjectType(),
          PRC.CASEOBJTY_CANHAVE_CASEATTRTY, cait)) {
        res = getIdentifies().getUppermostIdentifyingObjectThatHasThisAttribute(om, cait, st);
      }
    }
    return res;
  }

  /** Get the uppermost object, which is the result of finding a CaseObjectRelation,
    starting at the deepest level. Traverse only via the identifies relation.
    @returns the uppermost object that matches the search criteria, or this if no identified object has it
   */
  public CaseObject getUppermostIdentifyingObjectThatHasThisRelation(ObjectManager om, CaseObjectTypeRelation cotr) {
    CaseObject res = this;
    if (getIdentifies() != null) {
      if (om.existsRelation(getIdentifies().getCaseObjectType(),
          PRC.CASEOBJTY_LINKFROM_CASEOBJTYREL, cotr)) {
        res = getIdentifies().getUppermostIdentifyingObjectThatHasThisRelation(om, cotr);
      }
    }
    return res;
  }

  public Iterator<CaseObjectReference> getValueReferences() {
    if (caseRefVals==null) {
      return Collections.<CaseObjectReference>emptyList().iterator();
    }
    else {
      return caseRefVals.iterator();
    }
  }

  public int getXmlID() {
    return xmlID;
  }

  /**
   * Always returns a usable iterator, also when the zombie list is null or empty.
   */
  public Iterator<CaseObject> getZombies() {
    SimpleList<CaseObject> returnZombies = new SimpleList<>();
    if ((zombies == null) || zombies.isEmpty()) {
      return returnZombies.iterator();
    }
    else {
      return zombies.iterator();
    }
  }

  public boolean isZombie(CaseObject co) {
    if ( (co!=null) && zombies.contains(co) ) {
      return true;
    }
    return false;
  }

  public void addZombie(CaseObject co) {
    if (zombies == null) {
      zombies = new SimpleList<>();
    }
    // Null and duplicates are ignored, so each zombie is held only once.
    if ((co!=null) && !zombies.contains(co)) {
      zombies.add(co);
    }
  }

  /** Identify this CaseObject with co. This CaseObject becomes the "ancestor" of co. co inherits
  *  relations and attributes from this CaseObject. All relations originating from co which are not
  *  already present in this CaseObject are created.
  */
  public CaseObject identify(Proposal proposal, CaseObject co, Source source) {
    ObjectManager om = proposal.getObjectManager();
    // co is linked to this object first, so co's attribute lookups already fall back to this
    // object.
    SourceType sourceType = source.getSourceType();
    if (JLog.isTraceInfo())
      JLog.info(LogTextConstantsAssess.IDENTIFY_WITH_CASEOBJECT,this);
    co.setIdentifies(this);
    CaseObjectType cot = co.getCaseObjectType();
    if (JLog.isTraceInfo())
      JLog.info(LogTextConstantsAssess.START_CREATE_REMAINING_ATTR,cot,+1);
    {
      Iterator<CaseAttributeType> cats = cot.getCaseAttributeType(om,sourceType);

      CaseAttributeType cAT;
      CaseAttribute ca;
      while (cats.hasNext()) {
        cAT = cats.next();
        // An attribute is created on co only when neither co nor this object has one. Attributes
        // this object already holds stay shared through the identify link.
        ca = getCaseAttribute(cAT);
        //attribute does not exist yet
        if (ca == null) {
          CaseAttribute.createAndSetType(
            proposal, co,
            cAT, source);
        }
      }
    }
    if (JLog.isTraceInfo())
      JLog.info(LogTextConstantsAssess.END_CREATE_REMAINING_ATTR,cot,-1);
    if (JLog.isTraceInfo())
      JLog.info(LogTextConstantsAssess.START_CREATE_REMAINING_REL,co,+1);
    {
      Iterator<CaseObjectTypeRelation> cotrs = cot.getCaseObjectTypeRelationFrom(om);

      CaseObjectTypeRelation cotr;
      CaseObjectType toCot;
      while (cotrs.hasNext()) {
        boolean found = false;
        cotr = cotrs.next();
        // A relation whose from-type is a supertype of this object's type is already present here
        // and reaches co through getStartingRelations. Only the other relations get genMin new
        // target objects on co.
        if (cotr.getCaseObjectTypeFrom(om).isSuperTypeOf(om, this.getCaseObjectType())) {
          found = true;
        }
        if (!found) {
          toCot = cotr.getCaseObjectTypeTo(om);
          // relation not created by abstraction and target type defined for the source type
          if (!cotr.createdByAbstraction(om) &&
              toCot.isDefinedForSourceType(om, source.getSourceType())) {
            int genMin = cotr.getGenMin(); // for complete inheritance
            for (int i=1; i<=genMin; i++) {
              CaseObjectRelation.createAndSetTypeAndRelation(
                proposal, cotr, co,
                createAndSetType(proposal, toCot, source, getLanguage(), false));
            }
          }
        }
      }
    }
    if (JLog.isTraceInfo())
      JLog.info(LogTextConstantsAssess.END_CREATE_REMAINING_REL,co,-1);
    return co;
  }

  /* Returns whether this case object is abstracted.
  */
  public boolean isAbstracted() {
    return abstracted;
  }

  /** @returns true if co is in identifiedBy  */
  public boolean isIdentifiedBy(CaseObject co) {
    for(CaseObject caseobj:identifiedBy) {
      if (co == caseobj) {
        return true;
      }
    }
    return false;
  }

  /** Returns the result of equalsForResultCompare.
   */
  @Override
  public boolean matchForResultCompare(MatchableResultObjectInterface cmp, Proposal p) {
    return equalsForResultCompare(cmp, p);
  }


  /** Return simple string for this object .
  */
  @Override
  public String printForResultCompare() {
    return "CaseObject XmlId=" + getXmlID() + " LogName=" + getLogName();
  }

  /** Removes the given <code>CaseAttribute</code> from this <code>CaseObject</code>. */
  public void removeCaseAttribute(CaseAttribute ca){
    if (this instanceof Benefit){
    }
    caseAttributesMap.remove(ca.getCaseAttributeType());
  }

  /** Remove this ending relation
  *  @param cor the relation to be removed
  */
  public void removeEndingRelation(CaseObjectRelation cor){
    // Without an identified object only the own list is touched. Otherwise a relation not found
    // locally is removed further up the identifies chain.
    if (getIdentifies() == null ) {
      endingRelations.remove(cor);
    }
    else {
      if (!endingRelations.remove(cor)) {
        getIdentifies().removeEndingRelation(cor);
      }
    }
  }

  /** removes case object,case attribures and connected relations.
  */
  public void removeObject(Proposal proposal) {
    //delete POS Request connection
    if (getAddedByPOSRequest() != null) {
      getAddedByPOSRequest().delAddedTerm(this);
    }

    //delete Ending Relations
    Iterator<CaseObjectRelation> itrel = getEndingRelations();
    while (itrel.hasNext()) {
      itrel.next().removeRelation(proposal);
      itrel = endingRelations.iterator();
    }

    //delete Starting Relations
    itrel = getStartingRelations();
    while (itrel.hasNext()) {
      itrel.next().removeRelation(proposal);
      itrel = getStartingRelations();
    }

    //delete Attribut Values on CAs
    // In getSources() wird temporaer ein Iterator instantiiert, der an einer internen Datenstruktur kleben bleibt ...
    Iterator<Source> itSources = proposal.getSources();
    // ... und durch removeSource muss diese Struktur manipuliert werden.
    // Deshalb mit einem Iterator gleichzeitig loeschen geht deshalb nicht - deshalb hier 2 Schrittverfahren,
    // die alles nur einmal durchlaufen
    List<Source> sources = new SimpleList<>();
    while (itSources.hasNext()) {
      Source s = itSources.next();
      if (s.getRelatedCaseObject() == this) {
        sources.add(s);
      }
    }
    for(Source s:sources) {
      proposal.removeSource(s);
    }
  }

  /** Remove this starting relation
  *  @param cor the relation to be removed
  */
  public void removeStartingRelation(CaseObjectRelation cor){
    // Same delegation as removeEndingRelation, for starting relations.
    if (getIdentifies() == null ) {
      startingRelations.remove(cor);
    }
    else {
      if (!startingRelations.remove(cor)) {
        getIdentifies().removeStartingRelation(cor);
      }
    }
  }

  /** Remove attribute value corresponding to the given source and removes
  *  case attributes as well as case objects where necessary.
  */
  public void removeValuesOfSource(Source source, Proposal proposal) {
    CaseAttribute ca;
    SimpleList<CaseAttribute> htca = new SimpleList<>();

    //remove values of given source from attributes and attributes
    //too if they have no values belonging to other sources
    Iterator<CaseAttribute> itca = getCaseAttributes();
    while(itca.hasNext()) {
      ca = itca.next();
      ca.removeCaseAttributeValue(source);
      if (!ca.getCaseAttributeValues().hasNext()) {
        htca.add(ca);
      }
    }

    //remove attributes
    for(CaseAttribute caa: htca) {
      removeCaseAttribute(caa);
    }

    CaseObjectType cot = getCaseObjectType();
    // Once no id attribute can be found, including through identification, the whole object and
    // its relations are removed.
    if (getCaseAttribute(cot.getIDAttributeType(cot.getObjectManager())) == null) {
      //remove object since no id attribute exists anymore
      removeObject(proposal);
    }
  }

  /**
   * One-way: nothing here resets the flag.
   */
  public void setAbstracted(){
    this.abstracted=true;
  }

  /**
   * Registers this object with the request, so the request's added terms and this back link stay
   * paired. Passing null only clears the link.
   */
  public void setAddedByPOSRequest(POSRequest pr) {
    this.addedByPOSRequest = pr;
    if (addedByPOSRequest!=null) {
      pr.addAddedTerm(this);
    }
  }

  public void setAddedByPOSRequestCOTR(CaseObjectTypeRelation addedByPOSRequestCOTR) {
    this.addedByPOSRequestCOTR = addedByPOSRequestCOTR;
  }

  /** Sets the attribute value for the given type and source type.
  *  Creates new CaseAttribute and CaseAttributeValue objects, if necessary.
  */
  public void setAttributeValue(Proposal proposal, CaseAttributeType cat, Value val, Source source) {
    // The attribute may be found on an identified object, and then its value is set there. It is
    // created on this object only when none is found along the chain.
    CaseAttribute cA = getCaseAttribute(cat);
    if (cA == null) {
      cA = CaseAttribute.createAndSetType(proposal, this, cat, source);
    }
    CaseAttributeValue cav=cA.getCaseAttributeValue(source.getSourceType());
    if(cav == null) {
      cav = CaseAttributeValue.createAndAddToCaseAttribute(proposal, cA, source);
    }
    cav.setValue(val);
    Iterator<CaseAttributeValue> cavList = cA.getCaseAttributeValues();
    while(cavList.hasNext()) {
      CaseAttributeValue cavx = cavList.next();
      if (cavx.getSource() != cav.getSource())  {
        cA.removeCaseAttributeValue(cavx.getSource());
        cavList = cA.getCaseAttributeValues();
      }
    }
  }

  /**
   * A null type is reported to the fatal exception manager but is still stored if the handler
   * returns.
   */
  public void setCaseObjectType(CaseObjectType cot) {
    if (cot == null) {
      FatalExceptionManager.handle(new CompassOperationException(
        222));
    }
    this.lnkCaseObjectType = cot;
  }

  /**
   * Keeps both directions of the identification link in step. co must not be null.
   */
  public void setIdentifies(CaseObject co) {
    this.identifies = co;
    co.identifiedBy.add(this);
  }

  /**
   * The inequality guard stops the recursion. Language is pushed to the identified object, to the
   * objects identifying this one, and to non-abstracted children of target object choice 0
   * relations. Each of those calls back towards this object, and the recursion ends because the
   * locale is already set.
   */
  public void setLanguage(Locale loc) {
    if (locale != loc) {
      locale = loc;
      if (getIdentifies() != null) {
        getIdentifies().setLanguage(loc);
      }
      Iterator<CaseObject> dummyCos = getIdentifiedBy();
      while (dummyCos.hasNext()) {
        dummyCos.next().setLanguage(loc);
      }
      CaseObjectRelation cor;
      CaseObject childCo;
      Iterator<CaseObjectRelation> relIt = getStartingRelations();
      while (relIt.hasNext()) {
        cor = relIt.next();
        childCo = cor.getToCaseObject();
        if ((cor.getCaseObjectTypeRelation().getTargetObjectChoice() == 0)
          && !(childCo).isAbstracted()) {
          childCo.setLanguage(loc);
        }
      }
    }
  }

  //used for abstracted objects
  public void setToNextFreeAbstractedXmlID(Proposal proposal) {
    // Abstracted objects draw from a separate counter in the proposal.
    xmlID = proposal.getNextAbstractedXmlId();
    proposal.setNextAbstractedXmlId(xmlID + 1);
  }

  /**
   * Takes the proposal's next free case object id and advances the counter by one, so ids handed
   * out this way are unique within the proposal.
   */
  public void setToNextFreeXmlID(Proposal proposal) {
    xmlID = proposal.getNextXmlCaseObjectId();
    proposal.setNextXmlCaseObjectId(xmlID + 1);
  }

  // this will also prevent that overwriting this object (while reading XML input)
  // will assign the saved id to another CaseObject
  public void setXmlID(Proposal proposal, int id) {
    // The next free xml id is raised past any id read in, so later calls to setToNextFreeXmlID
    // never hand it out again. Example: id 7 with next free 5 sets next free to 8; id 3 with next
    // free 5 leaves it at 5.
    xmlID = id;
    if (proposal.getNextXmlCaseObjectId() <= id) {
      proposal.setNextXmlCaseObjectId(id + 1);
    }
  }

  /** Returns the default string representation, extended by the case object type and,
  *  if present, the id attribute value and the xml id.
  */
  @Override
  public String toString() {
    // getIdAttribute reports a fatal error when the type has no id attribute, so toString is only
    // quiet for objects that have one.
    String result = super.toString();
    if (getCaseObjectType()!=null) {
      result = result+"_"+getCaseObjectType().toString();
    }
    if (getIdAttribute()!=null) {
      CaseAttribute caid = getIdAttribute();
      if (caid.getValue()!=null){
        result = result+"_"+caid.getValue().toString()+"_"+"XMLID:"+xmlID;
      }
    }
    return result;
  }

  /** Copies the attributes and relations of this object that apply to the type of cot1
  *  and are not already present on cot1 over to cot1.
  */
  public void unIdentify(Proposal proposal, CaseObject cot1) {
    CaseObject coTo;
    ObjectManager om = proposal.getObjectManager();
    CaseObjectType cot = cot1.getCaseObjectType();

    //copy attributes
    CaseAttribute ca;
    CaseAttributeType cAT;
    CaseAttribute existingCA;
    // The type list is copied once so it can be scanned for each attribute.
    SimpleList<CaseAttributeType> caitl = new SimpleList<>(cot.getCaseAttributeType(om));
    Iterator<CaseAttribute> caList = getCaseAttributes();
    while(caList.hasNext()) {
      ca = caList.next();
      cAT = ca.getCaseAttributeType();
      existingCA = cot1.getCaseAttribute(cAT);
      if (existingCA == null) {
        //copy attribute
        Iterator<CaseAttributeType> attList = caitl.iterator();
        boolean caitFound = false;
        while (!caitFound && attList.hasNext()) {
          if (attList.next() == cAT) {
            caitFound = true;
          }
        }
        if (caitFound) { //attribute of single is derived one
          CaseAttribute newCA = ca.copy(proposal);
          cot1.addCaseAttribute(newCA);
        }
      }

    }
    //copy starting relations
    CaseObjectRelation cor;
    CaseObjectTypeRelation cotr;
    Iterator<CaseObjectRelation> rIt = getStartingRelations();
    while(rIt.hasNext()) {
      cor = rIt.next();
      cotr = cor.getCaseObjectTypeRelation();
      if (cot.isSubTypeOf(om, cotr.getCaseObjectTypeFrom(om))) {
          coTo = cor.getToCaseObject();
          CaseObjectRelation.createAndSetTypeAndRelation(proposal, cotr, cot1, coTo);
      }
    }

    //copy ending relations
    rIt = getEndingRelations();
    while(rIt.hasNext()) {
      cor = rIt.next();
      cotr = cor.getCaseObjectTypeRelation();
      if (cot.isSubTypeOf(om, cotr.getCaseObjectTypeTo(om))) {
        CaseObject coFrom = cor.getFromCaseObject();
        CaseObjectRelation.createAndSetTypeAndRelation(proposal, cotr, coFrom, cot1);
      }
    }
  }

}
