package com.cr.compass.knowledge;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.CaseObjectReferenceType;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.assessment.AttributeAbstractionRule;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.resultinterface.AttributeForResult;
import com.cr.compass.resultinterface.ResultHeadingDescription;
import com.cr.compass.resultinterface.ResultTextElement;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.IterableIterator;
import com.cr.compass.util.LeanSet;
import com.cr.compass.util.SimpleArrayList;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * A case object type which has a specific data structure.
 */
public class CaseObjectType
  extends PersistentObject
{

  // Object data.
  
  protected CaseObjectTypeRelation lnkCaseObjectTypeRelation;
  private CaseAttributeType lnkCaseAttributeType;
  protected CaseAttributeType IDCaseAttributeType;
  
  /**
   * Provides all alternative types for a certain type. This is based on the following set of relations:
   *            <li> CanBe - Relation (both directions) </li>
   *            <li> Case object type relations of type 2 (both directions) </li>
   * @return
   * - Iterator of found alternative types
   */
  public Iterator<CaseObjectType> getAlternativeTypes(ObjectManager currentSchema)
  {
    Iterator<CaseObjectTypeRelation> iter;
    CaseObjectTypeRelation typeRelation;
    
    // Starts with the types this one points to through CanBe; the set drops duplicates gathered
    // from the several sources below.
    LeanSet<CaseObjectType> result
            = new LeanSet<CaseObjectType>(currentSchema.selectRelatedObjects(this, PRC.CASEOBJTY_CANBE_CASEOBJTY));

    // All types are taken from the reverse CanBe direction as well, like the forward direction
    // above.
    for (Iterator<?> canBe = currentSchema.selectRelatedObjects(this, PRC.CASEOBJTY_CANBE_CASEOBJTY, PartnerFrom.singleton()); canBe.hasNext();) {
      result.add ((CaseObjectType)canBe.next());
    }
 
    for (iter = getCaseObjectTypeRelationFrom(currentSchema); iter.hasNext();)
    {
      typeRelation = iter.next();
      // Only relations of type 2 count as alternatives. Relations inherited from supertypes are
      // included because the two relation lookups walk the supertypes too.
      if (typeRelation.getRelType() == 2)
        result.add(typeRelation.getCaseObjectTypeTo(currentSchema));
    }
    for (iter = getCaseObjectTypeRelationTo(currentSchema); iter.hasNext();)
    {
      typeRelation = iter.next();
      if (typeRelation.getRelType() == 2)
        result.add(typeRelation.getCaseObjectTypeFrom(currentSchema));
    }
    return result.iterator();
  }

  /**
   * Ensures that this case object type has a source object description for
   * the given source type and that this description contains the id
   * case attribute type.
   */
  public void ensureId(SourceType sourceType, TransactionObjectManager tom)
  {
    SourceObjectDescription descr;

    // Asks for the id type first, so a type without one reaches the fatal handler before any
    // description is created.
    CaseAttributeType idType = getIDAttributeType(tom);
    descr = getSourceDescription(tom, sourceType);
    if (descr == null)
    {
      // Creates the description on demand, so after this call there is exactly one path from this
      // type to a description for the source type.
      descr = createSourceObjectDescription(sourceType, tom);
    }
    // The id attribute is added only when missing, which makes repeated calls leave the schema
    // unchanged.
    if (descr.getAttributeDescription(tom, idType) == null)
    {
      idType.createSourceAttributeDescription(descr, tom);
    }

  }

  /**
   * Create object description based on object type.
   * @param sourceType Source type for which object descripion is to be created.
   * @param tom Object manager used to create the description.
   * @return The created source object description.
   */
  public SourceObjectDescription createSourceObjectDescription
          (SourceType sourceType, TransactionObjectManager tom)
  {
    SourceObjectDescription descr;

    // The new description is linked both to this type and to the source type; getSourceDescription
    // finds it only through both links.
    descr = (SourceObjectDescription)(tom.createPersistentObject(POC.SRCOBJDESCR));
    tom.createPersistentRelation(descr, PRC.SRCOBJDESCR_HAS_CASEOBJTY, this);
    tom.createPersistentRelation(sourceType, PRC.SRCTY_HAS_SRCOBJDESCR, descr);
    return descr;
  }

  
  /**
   * Provides               
   *  <li> all case attribute types defined for this object type </li>
   *  and
   *  <li> all case attribute types of all supertypes (Is A relation) </li>
   * @return Iterator with all found case attribute types.
   */
  public Iterator<CaseAttributeType> getCaseAttributeType(ObjectManager currentSchema)
  {
    SimpleArrayList<CaseAttributeType> caseAttributeTypes;
    Iterator<CaseObjectType> superTypes;
    Iterator<?> caseAttrTypes;

    caseAttributeTypes = new SimpleArrayList<CaseAttributeType>();
    for (caseAttrTypes = currentSchema.selectRelatedObjects(this, PRC.CASEOBJTY_CANHAVE_CASEATTRTY); caseAttrTypes.hasNext();)
    {
      caseAttributeTypes.add((CaseAttributeType)caseAttrTypes.next());
    }
    // getSuperTypes returns every ancestor. An attribute type that is defined on more than one
    // ancestor, or reached through two paths, appears more than once, because the list does not
    // drop duplicates.
    for (superTypes = getSuperTypes(currentSchema); superTypes.hasNext();)
    {
      for (caseAttrTypes = currentSchema.selectRelatedObjects(superTypes.next(), PRC.CASEOBJTY_CANHAVE_CASEATTRTY); caseAttrTypes.hasNext();)
      {
        caseAttributeTypes.add((CaseAttributeType)caseAttrTypes.next());
      }
    }
    return caseAttributeTypes.iterator();
  }
  
  /**
   * Provides               
   *  <li> all case attribute types defined for this object type excluding
   *       attributes that belong to POS Assessment  </li>
   *  and
   *  <li> all case attribute types of all supertypes (Is A relation) </li>
   * @return Iterator with all found case attribute types except POS assessments results.
   */
  public Iterator<CaseAttributeType> getCaseAttributeTypeNoPOS(ObjectManager currentSchema)
  {
    SimpleArrayList<CaseAttributeType> caseAttributeTypes;
    Iterator<CaseObjectType> superTypes;
    Iterator<?> caseAttrTypes;

    caseAttributeTypes = new SimpleArrayList<CaseAttributeType>();
    for (caseAttrTypes = currentSchema.selectRelatedObjects(this, PRC.CASEOBJTY_CANHAVE_CASEATTRTY); caseAttrTypes.hasNext();)
    {
      CaseAttributeType type = (CaseAttributeType)caseAttrTypes.next();
      // Keeps only ids below 100000000. For example id 99999999 is kept and id 100000000 is left
      // out as a POS attribute.
      if (type.getIdInt() < 100000000 ) // POS attributes have ids of 100000000 and above
      {
        caseAttributeTypes.add(type);
      }
    }
    for (superTypes = getSuperTypes(currentSchema); superTypes.hasNext();)
    {
      for (caseAttrTypes = currentSchema.selectRelatedObjects(superTypes.next(), PRC.CASEOBJTY_CANHAVE_CASEATTRTY); caseAttrTypes.hasNext();)
      {
        CaseAttributeType type = (CaseAttributeType)caseAttrTypes.next();
        if (type.getIdInt() < 100000000 ) // POS attributes have ids of 100000000 and above
        {
          caseAttributeTypes.add(type);
        }
      }
    }
    return caseAttributeTypes.iterator();
  }
  
  /**
   * Provides all case attribute type for which attributes (values)
   * from this source type are defined.
   * @param sourceType.
   * @return 
   * - Found case attribute types.
   */
  public Iterator<CaseAttributeType> getCaseAttributeType(ObjectManager currentSchema, SourceType sourceType)
  {
    SimpleList<CaseAttributeType> caseAttributeTypes;
    Iterator<?> sourceAttrDescrs;
    SourceObjectDescription srcObjDescr;
    SourceAttributeDescription sourceAttrDescr;

    caseAttributeTypes = new SimpleList<CaseAttributeType>();
    srcObjDescr = getSourceDescription(currentSchema, sourceType);
    // A source type with no description for this type gives an empty iterator, not null.
    if (srcObjDescr != null)
    {
      for (sourceAttrDescrs = currentSchema.selectRelatedObjects(srcObjDescr, PRC.SRCOBJDESCR_HAS_SRCATTRDESCR); sourceAttrDescrs.hasNext();)
      {
        sourceAttrDescr = (SourceAttributeDescription)sourceAttrDescrs.next();
        caseAttributeTypes.add(sourceAttrDescr.getCaseAttributeType(currentSchema));
      }
    }
    return caseAttributeTypes.iterator();
  }

  /**
   * Provides all case object type relations starting at this object type.
   * @return 
   * - Case object type relations.
   */
  public Iterator<CaseObjectTypeRelation> getCaseObjectTypeRelationFrom(ObjectManager currentSchema)
  {
    SimpleList<CaseObjectTypeRelation> objectRelations;
    Iterator<CaseObjectType> superTypes;
    Iterator<?> caseObjectTypeRelations;

    objectRelations = new SimpleList<CaseObjectTypeRelation>();
    for (caseObjectTypeRelations = currentSchema.selectRelatedObjects(this, PRC.CASEOBJTY_LINKFROM_CASEOBJTYREL); caseObjectTypeRelations.hasNext();)
    {
      objectRelations.add((CaseObjectTypeRelation)caseObjectTypeRelations.next());
    }
    // Relations defined on any ancestor count as starting here as well, so subtypes inherit the
    // outgoing relations of their supertypes.
    for (superTypes = getSuperTypes(currentSchema); superTypes.hasNext();)
    {
      for (caseObjectTypeRelations = currentSchema.selectRelatedObjects(superTypes.next(), PRC.CASEOBJTY_LINKFROM_CASEOBJTYREL); caseObjectTypeRelations.hasNext();)
      {
        objectRelations.add((CaseObjectTypeRelation)caseObjectTypeRelations.next());
      }
    }
    return objectRelations.iterator();
  }

  /**
   * Provides all case object type relations arriving at this object type.
   * @return Iterator<CaseObjectTypeRelation> 
   * - Case object type relations.
   */
  public Iterator<CaseObjectTypeRelation> getCaseObjectTypeRelationTo(ObjectManager currentSchema)
  {
    SimpleList<CaseObjectTypeRelation> objectRelations;
    Iterator<CaseObjectType> superTypes;
    Iterator<?> caseObjectTypeRelations;

    objectRelations = new SimpleList<CaseObjectTypeRelation>();
    // The link-to relation is read in reverse so that the relations pointing at this type are
    // found.
    for (caseObjectTypeRelations = currentSchema.selectRelatedObjects(this, PRC.CASEOBJTYREL_LINKTO_CASEOBJTY, PartnerFrom.singleton()); caseObjectTypeRelations.hasNext();)
    {
      objectRelations.add((CaseObjectTypeRelation)caseObjectTypeRelations.next());
    }
    for (superTypes = getSuperTypes(currentSchema); superTypes.hasNext();)
    {
      for (caseObjectTypeRelations = currentSchema.selectRelatedObjects(superTypes.next(), PRC.CASEOBJTYREL_LINKTO_CASEOBJTY, PartnerFrom.singleton());
              caseObjectTypeRelations.hasNext();)
      {
        objectRelations.add((CaseObjectTypeRelation)caseObjectTypeRelations.next());
      }
    }
    return objectRelations.iterator();
  }

  /**
   * Provides all derived attribute types for this case object type.
   * @return 
   * - Iterator with derived case attribute types.
   */
  public Iterator<CaseAttributeType> getDerivedAttributeTypes(ObjectManager currentSchema)
  {
    Iterator<CaseAttributeType> iterCaseAttributeTypes;
    
    List<CaseAttributeType> derivedAttributesTypes = new SimpleList<CaseAttributeType>();
    for (iterCaseAttributeTypes = getCaseAttributeType(currentSchema); iterCaseAttributeTypes.hasNext();)
    {
      CaseAttributeType testCaseAttributeType = iterCaseAttributeTypes.next();
      // Derivation is decided per object type context, so the same attribute type may be derived
      // for one case object type and not for another.
      if (testCaseAttributeType.isDerived(this, currentSchema))
      {
        derivedAttributesTypes.add(testCaseAttributeType);
      }
    }
    return derivedAttributesTypes.iterator();
  }


  public ValueDescription getDisplayText(ObjectManager currentSchema)
  {
    return (ValueDescription)currentSchema.selectRelatedObject(this, PRC.CASEOBJTY_HAS_DISPLAYTXT);
  }


  public ValueDescription getPersonNameText(ObjectManager currentSchema)
  {
    return (ValueDescription)currentSchema.selectRelatedObject(this, PRC.PERSONCASEOBJTY_HAS_PERSONNAME);
  }
  
  /**
   * Provides a case attribute type defined as
   * this object types id.
   * @return Id case attribute types.
   */
  public CaseAttributeType getIDAttributeType(ObjectManager currentSchema)
  {
    CaseAttributeType idType = (CaseAttributeType)currentSchema.selectRelatedObject(this, PRC.CASEOBJTY_HASID_CASEATTRTY);
    
    // A missing id type goes to the fatal handler. If that handler returns, null is passed on to
    // the caller.
    if (idType == null)
      FatalExceptionManager.handle(new CompassFatalException(70, getLogName()));
    
    return idType;
  }

  /**
   * Provides all non derived attribute types for this case object type.
   * @param currentSchema
   * - Used object manager.
   * @return 
   * - Iterator with non derived case attribute types.
   */
  public Iterator<CaseAttributeType> getNonDerivedAttributeTypes(ObjectManager currentSchema)
  {
    Iterator<CaseAttributeType> iterCaseAttributeTypes;
    List<CaseAttributeType> nonDerivedAttributeTypes = new SimpleList<CaseAttributeType>();

    for (iterCaseAttributeTypes = getCaseAttributeType(currentSchema); iterCaseAttributeTypes.hasNext();)
    {
      CaseAttributeType testCaseAttributeType = iterCaseAttributeTypes.next();
      if (!testCaseAttributeType.isDerived(this, currentSchema))
      {
        nonDerivedAttributeTypes.add(testCaseAttributeType);
      }
    }
    return nonDerivedAttributeTypes.iterator();
  }

  /**
   * Provides all case attribute types defined for this object
   * and all supertypes but not his subtypes, sorted.
   * @param currentSchema
   * - Used object manager.
   * @return
   * - Iterator with sorted case attribute types.
   */
  public Iterator<CaseAttributeType> getSortedCaseAttributeTypes(ObjectManager currentSchema)
  {
    CaseAttributeType caseAttributeType;
    Iterator<CaseObjectType> superTypes;
    Iterator<?> caseAttrTypes;
    Iterator<GenericObjectWrapper> sortedObjects;
    GenericObjectWrapper wrappedObject;
    
    // Preallocated capacity only; the lists still grow past 20000 entries if needed.
    List<GenericObjectWrapper> objectsToBeSorted = new ArrayList<GenericObjectWrapper>(20000);
    List<CaseAttributeType> caseAttributeTypes = new ArrayList<CaseAttributeType>(20000);

    for (caseAttrTypes = currentSchema.selectRelatedObjects(this, PRC.CASEOBJTY_CANHAVE_CASEATTRTY); caseAttrTypes.hasNext();)
    {
      caseAttributeType = (CaseAttributeType)caseAttrTypes.next();
      // Attribute types are wrapped so that Collections.sort can order them using the comparison
      // the wrapper provides.
      wrappedObject = new GenericObjectWrapper(currentSchema, caseAttributeType, 1);
      objectsToBeSorted.add(wrappedObject);
    }
    for (superTypes = getSuperTypes(currentSchema); superTypes.hasNext();)
    {
      for (caseAttrTypes = currentSchema.selectRelatedObjects(superTypes.next(), PRC.CASEOBJTY_CANHAVE_CASEATTRTY); caseAttrTypes.hasNext();)
      {
        caseAttributeType = (CaseAttributeType)caseAttrTypes.next();
        wrappedObject = new GenericObjectWrapper(currentSchema, caseAttributeType, 1);
        objectsToBeSorted.add(wrappedObject);
      }
    }
    Collections.sort(objectsToBeSorted);
    for (sortedObjects = objectsToBeSorted.iterator(); sortedObjects.hasNext();)
    {
      wrappedObject = sortedObjects.next();
      caseAttributeTypes.add((CaseAttributeType)wrappedObject.getObject());
    }
    return caseAttributeTypes.iterator();
  }
  
  /**
   * Provides specific source object description for this object type.
   * @param currentSchema
   * - Used object manager.
   * @param sourceType 
   * - Required source type.
   * @return 
   * - Found source object description.
   */
  public SourceObjectDescription getSourceDescription(ObjectManager currentSchema, SourceType sourceType)
  {
    SourceObjectDescription testObjectDescription;
    Iterator<?> objectDescription;

    for (objectDescription = currentSchema.selectRelatedObjects(this, PRC.SRCOBJDESCR_HAS_CASEOBJTY, PartnerFrom.singleton());
          objectDescription.hasNext();)
    {
      testObjectDescription = (SourceObjectDescription)objectDescription.next();
      // Returns the first description whose source type equals the given one; null when there is
      // none. The source type must not be null.
      if (sourceType.equals(testObjectDescription.getSourceType(currentSchema)))
      {
        return testObjectDescription;
      }
    }
    return null;
  }

  /**
   * @param currentSchema
   * - Used object manager.
   * @return
   * - Iterator with subordinate case object types.
   */
  public Iterator<CaseObjectType> getSubTypes(ObjectManager currentSchema)
  {
    Iterator<CaseObjectType> subTypes;
    Iterator<CaseObjectType> subSubTypes;
    CaseObjectType foundSubType;
    
    List<CaseObjectType> typeList = new SimpleList<CaseObjectType>();
      // Walks the Is A relation in reverse to get direct subtypes, then recurses into each one. A
      // subtype reachable through two parents is listed twice, and a cycle in Is A would recurse
      // without end.
      for (subTypes = currentSchema.selectRelatedObjects(this, PRC.CASEOBJTY_ISA_CASEOBJTY, PartnerFrom.singleton()); subTypes.hasNext(); )
      {
        foundSubType = subTypes.next();
        typeList.add(foundSubType);
        for (subSubTypes = foundSubType.getSubTypes(currentSchema); subSubTypes.hasNext(); )
          typeList.add(subSubTypes.next());
      }
    return typeList.iterator();
  }

  public Iterator<CaseObjectType> getSuperTypes(ObjectManager currentSchema)
  {
    List<CaseObjectType> typeList;
    CaseObjectType foundSuperType;
    Iterator<CaseObjectType> superTypes;
    Iterator<CaseObjectType> superSuperTypes;
    
    typeList = new SimpleList<CaseObjectType>();
    // Follows Is A forward and recurses, so every ancestor is returned: first each direct
    // supertype, then its own ancestors.
    for (superTypes = currentSchema.selectRelatedObjects(this, PRC.CASEOBJTY_ISA_CASEOBJTY); superTypes.hasNext(); )
    {
      foundSuperType = superTypes.next();
      typeList.add(foundSuperType);
      for (superSuperTypes = foundSuperType.getSuperTypes(currentSchema); superSuperTypes.hasNext(); )
        typeList.add(superSuperTypes.next());
    }
    return typeList.iterator();
  }

  /**
   * Provides Result text for trace grammar
   * and decision trees.
   * @param currentSchema
   * - Used object manager.
   * @return 
   * - Result text element (can be null).
   */
  public ResultTextElement getTextForResult(ObjectManager currentSchema)
  {
    return (ResultTextElement)currentSchema.selectRelatedObject(this, PRC.CASEOBJTY_HAS_RESTXT);
  }
  
  /**
   * Provides very specific text for case print.
   * @param currentSchema
   * - Used object manager.
   * @return
   * - Case print text (can be null).
   */
  public ValueDescription getTextForCasePrint(ObjectManager currentSchema)
  {
    return (ValueDescription)currentSchema.selectRelatedObject(this, PRC.CASEOBJTY_HAS_PRINTTXT);
  }
  
  /**
   * Provide most basic object type for this particular REX system
   * installation.
   * @param currentSchema
   * - Used object manager.
   * @return 
   * - The most basic case object type.
   */
  public static CaseObjectType getTopCaseObjectType(ObjectManager currentSchema)
  {
    // Returns the top type configured on the REX system of the given object manager.
    return currentSchema.getREXSystem().getCaseObjectTypeTop();
  }
  
  /**
   * Checks if this object type is a subclass (direct) of
   * the given super type.
   * @param isa
   * Super type to be checked.
   * @param currentSchema
   * - Used object manager.
   * @return true if domain class is subclass of parameter class
   */
  public boolean isA(CaseObjectType isa, ObjectManager currentSchema)
  {
    CaseObjectType foundSuperType;
    
    // Looks only at direct supertypes and compares by identity; isSuperTypeOf covers indirect
    // supertypes.
    for (Iterator<CaseObjectType> superTypes = currentSchema.selectRelatedObjects(this, PRC.CASEOBJTY_ISA_CASEOBJTY);
          superTypes.hasNext();)
    {
      foundSuperType = superTypes.next();
      if (foundSuperType == isa)
      {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Checks whether the given source type has
   * an assigned object description for this
   * case object type.
   * @param currentSchema
   * - Used object manager.
   * @param sourceType
   * - Requested source type.
   * @return 
   * - True if the relation between the given source type
   *   and the object description exists.
   */
  public boolean isDefinedForSourceType(ObjectManager currentSchema, SourceType sourceType)
  {
    SourceObjectDescription objectDescription;
    
    for (Iterator<?> iterObjectDescription = currentSchema.selectRelatedObjects
                (this, PRC.SRCOBJDESCR_HAS_CASEOBJTY, PartnerFrom.singleton());
            iterObjectDescription.hasNext();)
    {
      objectDescription = (SourceObjectDescription)iterObjectDescription.next();
      // Needs a source type link on the description itself, not just any description of this type.
      if (currentSchema.existsRelation(sourceType, PRC.SRCTY_HAS_SRCOBJDESCR, objectDescription))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks whether this object type is derived, i.e. no chain of incoming
   * relations (ignoring abstracted relations and relations with target object
   * choice 1) leads from the top object type to this type.
   * The top object type itself is not derived.
   */
  public boolean isDerived(ObjectManager currentSchema)
  {
    boolean isDerived;
    HashSet<CaseObjectType> alreadyProcessedObjectTypes;
    CaseObjectType initialCaseObjectType;
    CaseObjectType topCaseObjectType;
    CaseObjectTypeRelation caseObjectTypeRelation;

    isDerived = true;
    topCaseObjectType = currentSchema.getREXSystem().getCaseObjectTypeTop();
    // The top type is its own root, so it is never derived and the search is skipped.
    if (topCaseObjectType.equals(this))
    {
      return false;
    }
    alreadyProcessedObjectTypes = new HashSet<CaseObjectType>();
    List<CaseObjectType> objectsToProcess = new ArrayList<CaseObjectType>();
    objectsToProcess.add(this);
    alreadyProcessedObjectTypes.add(this);
    do
    {
      // The queue always holds at least one type here: it starts with this type, and the loop only
      // repeats while it is non-empty.
      initialCaseObjectType = objectsToProcess.get(0);
      // Removing by object takes out the first equal element, which is the one just read from
      // index 0.
      objectsToProcess.remove(initialCaseObjectType);
      // Checks each incoming relation of the type taken from the front of the queue; the search
      // runs breadth-first over types that can reach this one.
      for (Iterator<?> iterCaseObjectTypeRelation = initialCaseObjectType.getCaseObjectTypeRelationTo(currentSchema); iterCaseObjectTypeRelation.hasNext() && isDerived;)
      {
        caseObjectTypeRelation = (CaseObjectTypeRelation)iterCaseObjectTypeRelation.next();
        // Relations with target object choice 1 and abstracted relations do not count as a path
        // from the top type, so they never clear the derived flag.
        if (caseObjectTypeRelation.getTargetObjectChoice() != CaseObjectTypeRelation.TARGETOBJECTCHOICE_EXONLY
                && !caseObjectTypeRelation.isAbstracted(currentSchema))
        {
          CaseObjectType testSuperType = caseObjectTypeRelation.getCaseObjectTypeFrom(currentSchema);
          // Reaching the top type through a counted relation ends the whole search: the type is
          // not derived. The break and the loop conditions on isDerived stop both loops at once.
          if (testSuperType == topCaseObjectType)
          {
            isDerived = false;
            break;
          }
          // The processed set keeps each type in the queue at most once, so cycles in the relation
          // graph cannot make the search loop forever.
          if (!alreadyProcessedObjectTypes.contains(testSuperType))
          {
            alreadyProcessedObjectTypes.add(testSuperType);
            objectsToProcess.add(testSuperType);
          }
          // also check all subclasses of this supertype
          for (Iterator<?> subclasses = testSuperType.getSubTypes(currentSchema);
               subclasses.hasNext();)
          {
            CaseObjectType subclass = (CaseObjectType)subclasses.next();
            if (!alreadyProcessedObjectTypes.contains(subclass))
            {
              alreadyProcessedObjectTypes.add(subclass);
              objectsToProcess.add(subclass);
            }
          }
        }
      }
    } while (!objectsToProcess.isEmpty() && isDerived);

    return isDerived;
  }
  /**
   * Checks whether this object type is a subtype of the given
   * super type.
   * @param currentSchema
   * - Used object manager.
   * @param superType
   * - Super type to be checked.
   * @return 
   * - True if this object type is a subtype of the given type.
   */
  public boolean isSubTypeOf(ObjectManager currentSchema, CaseObjectType superType)
  {
    // A type counts as a subtype of itself.
    if (this == superType)
    {
      return true;
    }
    // Walks the full subtype tree of the given type, so the check covers indirect subtypes and
    // compares by identity.
    for (Iterator<CaseObjectType> subTypes = superType.getSubTypes(currentSchema); subTypes.hasNext();)
    {
      if (subTypes.next() == this)
      {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Checks whether this object type is a supertype of
   * the given sub type
   * @param currentSchema
   * - Used object manager.
   * @param subType
   * - Sub type to be checked.
   * @return 
   * - True if given object type is subtype of this.
   */
  public boolean isSuperTypeOf(ObjectManager currentSchema, CaseObjectType subType)
  {
    // A type counts as a supertype of itself.
    if (this == subType)
    {
      return true;
    }
    for (Iterator<CaseObjectType> superTypes = subType.getSuperTypes(currentSchema); superTypes.hasNext();)
    {
      if (superTypes.next() == this)
      {
        return true;
      }
    }
    return false;
  }



   /**
     * Get all CaseObjectType objects of the given object manager.
     * @param om the object which represents a database
     * @return an Object traverser to traverse all CaseObjectType objects
     */
    static public IIterableIterator<CaseObjectType> caseObjectTypes (ObjectManager om) 
    {
      return om.selectGroup(POC.CASEOBJTY);
    }

   /**
     * Select CaseObjectType through its unique id.
     *  @param  id Object id, an identification number defined in the database system
     *  @return the related CaseObjectType object or null
     *  of the type CaseObjectType.
     */
    static public CaseObjectType caseObjectType (ObjectManager om,int id)
    {
        return (CaseObjectType)om.selectId(POC.CASEOBJTY,id);
    }
  /**
   * Get result text for case object type to be used in results (trees, traces). 
   * @param tom 
   * From object manager to select the related object. 
   * @return
   * - Result element (Text). 
   */
    public ResultTextElement getResultTextElement(ObjectManager tom)
    {
        return (ResultTextElement)tom.selectRelatedObject(this,PRC.CASEOBJTY_HAS_RESTXT);
    } 


  /**
    * Select all CaseObjectType objects this object type is directly
    * related to through the Is A relation.
    * @return a traverser to traverse all related CaseObjectType objects.
    */
    public IIterableIterator<CaseObjectType> getIsaCaseObjectTypes
                                             (ObjectManager tom)
    {
        return tom.selectRelatedObjects(this,PRC.CASEOBJTY_ISA_CASEOBJTY);
    }


   /**
    * Select all CaseAttributeType objects directly related to this
    * object type.
    * @return a traverser to traverse all related CaseAttributeType objects.
    */
    public IIterableIterator<CaseAttributeType> getCaseAttributeTypes
                                              (ObjectManager tom)
    {
        return tom.selectRelatedObjects(this,PRC.CASEOBJTY_CANHAVE_CASEATTRTY);
    }


    /**
    * Select all CaseObjectTypeRelation objects starting directly at this
    * object type.
    * @return a traverser to traverse all related CaseObjectTypeRelation objects.
    */
    public IIterableIterator<CaseObjectTypeRelation> getCaseObjectTypeRelations
                                              (ObjectManager tom)
    {
        return tom.selectRelatedObjects(this,PRC.CASEOBJTY_LINKFROM_CASEOBJTYREL);
    }


    /**
    * Select all CaseObjectType objects related to this object type
    * through the CanBe relation.
    * @return a traverser to traverse all related CaseObjectType objects.
    */
    public IIterableIterator<CaseObjectType> getCanBeCaseObjectTypes
                                              (ObjectManager tom)
    {
        return tom.selectRelatedObjects(this,PRC.CASEOBJTY_CANBE_CASEOBJTY);
    }

    /**
     * Select all related SourceObjectDescription objects
     * that use this CaseObjectType object to describe the
     * SourceObjectType. 
     * <br>
     * This implements a DB cross reference behaviour.
     */
    public IIterableIterator<SourceObjectDescription> getUsingSourceObjectDescriptions
                                              (ObjectManager tom)
    {
      return tom.selectRelatedObjects(this,PRC.SRCOBJDESCR_HAS_CASEOBJTY,PartnerFrom.singleton());
    }


    /**
     * Select the CaseObjectReferenceType object
     * that points to this CaseObjectType object. 
     * <br>
     * This implements a DB cross reference behaviour.
     */
    public CaseObjectReferenceType getUsingCaseObjectReferenceType
                                              (ObjectManager tom)
    {
      return (CaseObjectReferenceType)tom.selectRelatedObject(this,PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY ,PartnerFrom.singleton());
    }


    /**
     * Select all related POSAssessmentMethod objects
     * that use this CaseObjectType object as UI context.
     * <br>
     * This implements a DB cross reference behaviour.
     */
    public IIterableIterator<POSAssessmentMethod> getUsingUIContextPOSAssessmentMethods
                                              (ObjectManager tom)
    {
      return tom.selectRelatedObjects(this,PRC.POSASSESSMD_HAS_UICONTEXT,PartnerFrom.singleton());
    }


    /**
     * Select all related AttributeAbstractionRule objects
     * that use this CaseObjectType object as context for abstraction. 
     * <br>
     * This implements a DB cross reference behaviour.
     */
    public IIterableIterator<AttributeAbstractionRule> getUsingAttributeAbstractionRules
                                              (ObjectManager tom)
    {
      return tom.selectRelatedObjects(this,PRC.ATTRABSTRACT_HAS_CASEOBJTY,PartnerFrom.singleton());
    }


    /**
     * Select all related CaseObjectType objects
     * that refer to this CaseObjectType object through the CanBe relation. 
     * <br>
     * This implements a DB cross reference behaviour.
     */
    public IIterableIterator<CaseObjectType> getUsingCaseObjectTypes
                                              (ObjectManager tom)
    {
      return tom.selectRelatedObjects(this,PRC.CASEOBJTY_CANBE_CASEOBJTY,PartnerFrom.singleton());
    }
    
    
    /**
     * Select all related CaseObjectTypeRelation objects
     * that link to this CaseObjectType object. 
     * <br>
     * This implements a DB cross reference behaviour.
     */
    public IIterableIterator<CaseObjectTypeRelation> getUsingCaseObjectTypeRelations
                                              (ObjectManager tom)
    {
      return tom.selectRelatedObjects(this,PRC.CASEOBJTYREL_LINKTO_CASEOBJTY,PartnerFrom.singleton());
    }


    /**
     * Select the REXSystem object
     * that uses this CaseObjectType object as top object type. 
     * <br>
     * This implements a DB cross reference behaviour.
     */
    public REXSystem getUsingREXSystem
                                              (ObjectManager tom)
    {
      return (REXSystem)tom.selectRelatedObject(this,PRC.SYSTEM_HAS_CASEOBJTY_TOP,PartnerFrom.singleton());
    }   


    /**
     * Select all related AttributeForResult objects
     * that use this CaseObjectType object in a AttributeForResult object for 
     * context of the attribute (also referred here as Type).
     * <br>
     * This implements a DB cross reference behaviour.
     */
    public IIterableIterator<AttributeForResult> getUsingAttributeForResults
                                              (ObjectManager tom)
    {
      return tom.selectRelatedObjects(this,PRC.ATTRFORRESULT_HAS_CASEOBJTY,PartnerFrom.singleton());
    }
    /**
     * Collects the POSAssessmentMethod objects where this CaseObjectType object is used as
     * UI trigger context (primary as well as secondary).
     */
    public IIterableIterator<POSAssessmentMethod> getPOSASSESMethodsUsedByThis
                                                  (ObjectManager currentSchema)
    {
      IIterableIterator<POSAssessmentMethod> rColl1 = currentSchema.selectRelatedObjects(this,PRC.POSASSESSMD_HAS_UITRIGGERCONTEXT,PartnerFrom.singleton());
      IIterableIterator<POSAssessmentMethod> rColl2 = currentSchema.selectRelatedObjects(this,PRC.POSASSESSMD_HAS_SECONDARY_UITRIGGERCONTEXT,PartnerFrom.singleton());

      List<POSAssessmentMethod> list = new ArrayList<POSAssessmentMethod>();
      // Primary trigger contexts come first, then secondary ones. A method linked both ways
      // appears twice.
      while (rColl1.hasNext())
      {
        list.add(rColl1.next());
      }
     while (rColl2.hasNext())
     {
       list.add(rColl2.next());
     }

      return new IterableIterator<>(list.iterator());
    } 
    /**
     * Select all related POSAssessmentMethod objects
     * that use this CaseObjectType object as UI trigger context. 
     */
    public IIterableIterator<POSAssessmentMethod> getUsingUITriggerContextPOSAssessmentMethods
                                              (ObjectManager tom)
    {
       return tom.selectRelatedObjects(this,PRC.POSASSESSMD_HAS_UITRIGGERCONTEXT,PartnerFrom.singleton());
    }

    
    /**
     * Select all related ResultHeadingDescription objects
     * that use this CaseObjectType object in a ResultHeadingDescription object for 
     * context of the results heading description. 
     * <br>
     * This implements a DB cross reference behaviour.
     */
    public IIterableIterator<ResultHeadingDescription> getUsingResultHeadingDescriptions
                                              (ObjectManager tom)
    {
      return tom.selectRelatedObjects(this,PRC.RESHEADDESCR_HAS_CONTEXT,PartnerFrom.singleton());
    }


    /**
    * Select all CaseObjectType objects that are directly related to this
    * object type through the Is A relation (direct subtypes).
    * @return a traverser to traverse all related CaseObjectType objects.
    */
    public IIterableIterator<CaseObjectType> getUsingIsaCaseObjectTypes
                                             (ObjectManager tom)
    {
        return tom.selectRelatedObjects(this,PRC.CASEOBJTY_ISA_CASEOBJTY,PartnerFrom.singleton());
    }
} // end
