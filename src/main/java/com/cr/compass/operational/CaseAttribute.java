package com.cr.compass.operational;

import com.cr.compass.general.CaseObjectReference;
import com.cr.compass.general.CaseObjectReferenceType;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.general.Variable;
import com.cr.compass.knowledge.AttributeRelationDependency;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.DBEntryUnification;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.operational.assessment.MissingInfoCollection;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.resultinterface.MatchableResultObjectInterface;
import com.cr.compass.util.LeanSet;
import com.cr.compass.util.SimpleList;

import java.util.Iterator;
import java.util.List;

/**
 * A case attribute comprises a CaseAttributeType and a value. A CaseAttribute allows in principle several CaseAttributeValues
 * (one per Source).
 * @see com.cr.compass.operational.CaseAttributeValue
 */
public class CaseAttribute implements MatchableResultObjectInterface {
	
	private SimpleList<CaseAttributeValue> caseAttributeValues = new SimpleList();
	private CaseAttributeType lnkCaseAttributeType;
	private CaseAttributeValue lnkCaseAttributeValue; //not used
	private boolean abstracted = false;	// this flag is set to suppress warnings about values without source

	private MissingInfoCollection unknownArguments = null; 

	/**
	 * Add a CaseAttributeValue to a CaseAttribute.
	 * @param caseAttributeValue
	 */
	public void addCaseAttributeValue(CaseAttributeValue caseAttributeValue) {
		caseAttributeValues.add(caseAttributeValue);
	}
	
	/**
	 * Copy this CaseAttribute together with copies of its CaseAttributeValues.
	 */
	public CaseAttribute copy(Proposal proposal) {
		CaseAttribute caseAttribute = create(proposal);
		caseAttribute.setCaseAttributeType(this.getCaseAttributeType());
		Iterator caseAttributeValuesIterator = this.getCaseAttributeValues();
		while (caseAttributeValuesIterator.hasNext()) {
			CaseAttributeValue caseAttributeValue = (CaseAttributeValue)caseAttributeValuesIterator.next();
			caseAttribute.addCaseAttributeValue(caseAttributeValue.copy(proposal));
		}
		return caseAttribute;
	}
	
	/**
	 * Create a CaseAttribute metadatastructure.
	 * @return A CaseAttribute
	 */
	public static CaseAttribute create(Proposal proposal) {
		return new CaseAttribute();
	}
	
	/**
	 * Create a CaseAttribute metadatastructure and set a CaseAttributeType. Add the new CaseAttribute
	 * to the CaseObject. If the CaseObject already has a CaseAttribute of this type, that one is returned.
	 * @param proposal
	 * @param caseObject
	 * @param caseAttributeType
	 * @param advice
	 * @return the new CaseAttribute
	 */
	public static CaseAttribute createAndSetType(Proposal proposal, CaseObject caseObject, CaseAttributeType caseAttributeType, Source advice) {
		CaseAttribute caseAttribute;
		caseAttribute = caseObject.getCaseAttribute(caseAttributeType);
		if (caseAttribute == null)  {
			caseAttribute = create(proposal);
			caseAttribute.setCaseAttributeType(caseAttributeType);
			caseObject.addCaseAttribute(caseAttribute);
			if (JLog.isTraceInfo()) {
				JLog.info(LogTextConstantsAssess.CREATED_CASEATTR, caseAttributeType);
			}
		} 
		return caseAttribute;
	}

	/* (non-Javadoc)
	 * @see com.cr.compass.resultinterface.MatchableResultObjectInterface#equalsForResultCompare(com.cr.compass.resultinterface.MatchableResultObjectInterface, com.cr.compass.operational.Proposal)
	 */
	@Override
	public boolean equalsForResultCompare(MatchableResultObjectInterface mroi, Proposal proposal) {
		boolean result;
		
		// Two attributes with null values compare equal; a null value on this side against a
		// non-null one does not.
		if (this.getValue() == null) {
			if (((CaseAttribute)mroi).getValue() == null) {
				result = true;
			} else {
				result = false;
			}
		} else {
			// The argument is cast to CaseAttribute, so any other implementation passed in fails
			// with a ClassCastException.
			result = this.getValue().equalForResultCompare(proposal, ((CaseAttribute)mroi).getValue());
		}
		return result;
	}
	
	/**
     * Returns the caseAttributeType.
     * @return CaseAttributeType
     */
	public CaseAttributeType getCaseAttributeType() {
		return lnkCaseAttributeType;
	}

	/**
	 * Get a CaseAttributeValue on other criteria than source. You can only use this if you know
	 * that the CaseAttribute has only one CaseAttributeValue (e.g. after assessment) 
	 * @return the CaseAttributeValue
	 */
	public CaseAttributeValue getCaseAttributeValue() {

		Iterator itCaseAttributeValues = this.getCaseAttributeValues();
		CaseAttributeValue caseAttributeValue;

		// Only the first value is returned; any further values are ignored, and an attribute with
		// no values yields null.
		if (itCaseAttributeValues.hasNext()) {
			caseAttributeValue = (CaseAttributeValue) itCaseAttributeValues
					.next();
		} else {
			caseAttributeValue = null;
		}
		return caseAttributeValue;

	}
	
	/**
	 * Get the CaseAttributeValue with a given source type.
	 * @param sourceType
	 * @return the CaseAttributeValue
	 */
	public CaseAttributeValue getCaseAttributeValue(SourceType sourceType) {
		Iterator itCaseAttributeValues = this.getCaseAttributeValues();
		CaseAttributeValue caseAttributeValue;
		while (itCaseAttributeValues.hasNext()) {
			caseAttributeValue = (CaseAttributeValue)itCaseAttributeValues.next();
			if (caseAttributeValue.getSource() != null) {
				if (caseAttributeValue.getSource().getSourceType() == sourceType) {
					return caseAttributeValue;
				}
			} else {
				// Values without a source can never match a source type; they are skipped with a
				// warning, even when abstracted is set.
				JLog.warning("CaseAttributeValue without source: " + this.getCaseAttributeType().getLogName());
			}
		}
		return null;
	}

	/**
	 * Returns the caseAttributeValues.
	 * @return Iterator over the CaseAttributeValues
	 */
	public Iterator<CaseAttributeValue> getCaseAttributeValues() {
		return caseAttributeValues.iterator();
	}

	/**
	 * If there is some change to the attribute's value, set up the context and evaluate the potential impact on the availability of relations for the case object.  
	 * 
	 * 
	 * @param proposal
	 * @param evaluationContext
	 * @param newRelations
	 * @param deletedRelations
	 */
	public void getDependentRelUpdate(Proposal proposal, EvaluationContext evaluationContext, List<CaseObjectRelation> newRelations, List<CaseObjectRelation> deletedRelations) {

		CaseObjectRelation relation;
		CaseObjectType caseObjectTypeFrom;
		CaseObjectType caseObjectTypeTo;
		CaseObjectReferenceType referenceType;

		ObjectManager objectManager = proposal.getObjectManager();
		CaseAttributeType caseAttributeType = this.getCaseAttributeType();

		CaseObjectTypeRelation caseObjectTypeRelation;
		CaseObject targetObject;
		DBReferenceValue targetReferenceValue;
		DBReferenceValue targetObjectId;
		DBEntry selectedEntry;
		DBEntry targetRelationId;
		CaseObjectReference contextObjectRef;
		CaseObject contextObject;

		Iterator depRelationsIterator = caseAttributeType.getDependentRelations(objectManager);
		AttributeRelationDependency attributeRelationDependency;
		while (depRelationsIterator.hasNext())  {
			attributeRelationDependency = (AttributeRelationDependency)depRelationsIterator.next();
			
			caseObjectTypeRelation = attributeRelationDependency.getDependentRelation(objectManager);
			caseObjectTypeFrom = caseObjectTypeRelation.getCaseObjectTypeFrom(objectManager);
			
			referenceType = CaseObjectReferenceType.getReferenceType(caseObjectTypeFrom, objectManager);
			// The context object is the binding for the relation's from-type in the evaluation
			// context; when it is unknown this dependency is skipped entirely.
			contextObjectRef = (CaseObjectReference)evaluationContext.getVariableBinding(referenceType, Variable.VARTYPE_RISK_CONTEXT, 0);
			if (! Value.isUnknown(contextObjectRef)) {

				LeanSet selections = new LeanSet();
				// get all currently selected dependency values from the attribute
				ListValue selectionEntries = (ListValue)this.getValue();
				if (! Value.isUnknown(selectionEntries)) {
					Iterator selectionIterator = selectionEntries.getElements(objectManager);
					while (selectionIterator.hasNext()) {
						targetObjectId = (DBReferenceValue)selectionIterator.next();
						selectedEntry = (DBEntry)targetObjectId.getDBEntry(objectManager);
						if (selectedEntry != null) {
							selections.add(selectedEntry);
						}
					}
				}

				// get all existing relations - each with a dependency value that is the ID attribute of the target, converted to DBEntry
				LeanSet existingRelations = new LeanSet();
				// Existing relations are identified by the DB entry of each related object's ID
				// value, the same kind of key the unifications return.
				contextObject = contextObjectRef.getCaseObject();
				Iterator relsIterator = contextObject.getRelatedObjects(caseObjectTypeRelation);
				while (relsIterator.hasNext()) {
					targetObject = (CaseObject)relsIterator.next();
					targetObjectId = (DBReferenceValue)targetObject.getIdValue();
					targetRelationId = (DBEntry)targetObjectId.getDBEntry(objectManager);
					if (targetRelationId != null) {
						existingRelations.add(targetRelationId);
					}
				}
				
				// compare selection values and relations: those selection values not reflected yet in existing relations
				// lead to new related objects; a new object leads to a new relation - the new object gets
				// its ID attribute set to the ID value of the related object
				DBEntryUnification dbEntryUnification;
				Iterator autoTransitionsIt = attributeRelationDependency.getUnifiedValues(objectManager);
				while (autoTransitionsIt.hasNext()) {
					dbEntryUnification = (DBEntryUnification)autoTransitionsIt.next();
					// A unification whose selection is chosen but whose relation ID is not yet
					// related leads to a new target object and relation; one that is not chosen
					// but still related leads to deletion.
					if (selections.contains(dbEntryUnification.getAttributeSelection(objectManager))) {
						if (! existingRelations.contains(dbEntryUnification.getRelationIdValue(objectManager))) {
							// We have to create the related object

							// Create the new object id value as a reference of the objects target type
							targetReferenceValue = DBReferenceValue.create(dbEntryUnification.getRelationIdValue(objectManager), proposal);
							
							// Create the new target object
							caseObjectTypeTo = caseObjectTypeRelation.getCaseObjectTypeTo(objectManager);
							// The new target takes its language from the context object and its
							// source from the proposal's current source.
							targetObject = CaseObject.createAndSetType(proposal, caseObjectTypeTo, proposal.getCurrentSource(), contextObject.getLanguage(), false);
							// The ID attribute of the new target is set to the relation ID value,
							// so a later pass finds it in existingRelations and does not create it
							// twice.
							targetObject.setAttributeValue(proposal, caseObjectTypeTo.getIDAttributeType(objectManager), targetReferenceValue, proposal.getCurrentSource());
							
							// Create a CaseObjectRelation
							relation = CaseObjectRelation.createAndSetTypeAndRelation(proposal, caseObjectTypeRelation, contextObject, targetObject);
							
							// add the new relation to the relation collection
							newRelations.add(relation);
						} 
					} else {
						if (existingRelations.contains(dbEntryUnification.getRelationIdValue(objectManager))) {
							// remove the relation

							Iterator itStartingRelations = contextObject.getStartingRelations();
							// find the relation
							targetRelationId = dbEntryUnification.getRelationIdValue(objectManager);
							while (itStartingRelations.hasNext()) {
								relation = ((CaseObjectRelation)itStartingRelations.next());
								if (relation.getCaseObjectTypeRelation() == caseObjectTypeRelation) {
									// Matching uses reference identity on DBEntry, as the LeanSet
									// lookups do, so equal but distinct entries would not match.
									if (targetRelationId == ((DBReferenceValue)relation.getToCaseObject().getIdValue()).getDBEntry(objectManager)) {
										deletedRelations.add(relation);
									}
								}
							}
						}
					}
				}
			}
		}			
	}

	/**
	 * Get the log name: the type's log name followed by the value's log name, if any.
	 */
	public String getLogName() {
		String result;
		result = this.getCaseAttributeType().getLogName();
		
		Value value = this.getValue();
		if (value != null) {
			result += " " + value.getLogName();
		}
		return result;
	}

	/**
	 * Get the collection of unknown arguments, creating it if needed.
	 */
	public MissingInfoCollection getUnknownArguments(Proposal proposal) {
		if (unknownArguments == null) {
			unknownArguments = MissingInfoCollection.create(proposal);
		}
		return unknownArguments;
	}


	/**
	 * Get a Value on other criteria than source. You can only use this if you know
	 * that the CaseAttribute has only one CaseAttributeValue (e.g. after assessment).
	 * Returns the first known value, otherwise the last value found.
	 * @return Value
	 */
	public Value getValue() {
		Iterator valuesIterator = this.getCaseAttributeValues();
		Value value = null;
		CaseAttributeValue caseAttributeValue;
		while (valuesIterator.hasNext()) {
			caseAttributeValue = (CaseAttributeValue) valuesIterator.next();
			value = caseAttributeValue.getValue();
			// For values [unknown, 5] this returns 5; for [unknown] it returns that unknown value;
			// for no values it returns null.
			if (!Value.isUnknown(value)) {
				return value;
			}
		}
		return value;
	}
	
	/**
	 * Get a value with a given source type.
	 * @param sourceType
	 * @return the Value with the given source type.
	 */
	public Value getValue(SourceType sourceType) {
		Iterator itCaseAttributeValues = this.getCaseAttributeValues();
		CaseAttributeValue caseAttributeValue;
		while (itCaseAttributeValues.hasNext()) {
			caseAttributeValue = (CaseAttributeValue)itCaseAttributeValues.next();
			if (caseAttributeValue.getSource() != null) {
				if (caseAttributeValue.getSource().getSourceType() == sourceType) {
					return caseAttributeValue.getValue();
				}
			} else {
				// The abstracted flag only suppresses this warning; the lookup result is
				// unchanged.
				if (!abstracted) {
					JLog.warning("CaseAttributeValue without source: " + this.getCaseAttributeType().getLogName());
				}
			}
		}
		return null;
	}

	/**
	 * Initialize and collect dependencies for this attribute. Collects the attribute selections
	 * whose relation ID values correspond to objects currently related to the context object.
	 * 
	 * @param proposal
	 * @param evaluationContext
	 * @return the attribute selections for the existing relations
	 */
	public List<DBEntry> initDependencies(Proposal proposal, EvaluationContext evaluationContext) {
		
		CaseObjectReferenceType referenceType;
		ObjectManager objectManager = proposal.getObjectManager();
		CaseAttributeType caseAttributeType = this.getCaseAttributeType();
		SimpleList result = new SimpleList();
		CaseObjectType caseObjectTypeFrom;
		CaseObjectTypeRelation caseObjectTypeRelation;
		CaseObject targetObject;
		DBReferenceValue targetReferenceValue;
		AttributeRelationDependency attributeRelationDependency;
		CaseObjectReference contextObjectRef;
		CaseObject contextObject;

		Iterator depRelationsIterator = caseAttributeType.getDependentRelations(objectManager);
		while (depRelationsIterator.hasNext())  {
			attributeRelationDependency = (AttributeRelationDependency)depRelationsIterator.next();
			
			caseObjectTypeRelation = attributeRelationDependency.getDependentRelation(objectManager);
			caseObjectTypeFrom = caseObjectTypeRelation.getCaseObjectTypeFrom(objectManager);
			
			referenceType = CaseObjectReferenceType.getReferenceType(caseObjectTypeFrom, objectManager);
			contextObjectRef = (CaseObjectReference)evaluationContext.getVariableBinding(referenceType, Variable.VARTYPE_RISK_CONTEXT, 0);
			if (! Value.isUnknown(contextObjectRef)) {
				contextObject = contextObjectRef.getCaseObject();
				LeanSet existingRelations = new LeanSet();
				Iterator relsIterator = contextObject.getRelatedObjects(caseObjectTypeRelation);
				while (relsIterator.hasNext()) {
					targetObject = (CaseObject)relsIterator.next();
					targetReferenceValue = (DBReferenceValue)targetObject.getIdValue();
					DBEntry targetRelationId = (DBEntry)targetReferenceValue.getDBEntry(objectManager);
					if (targetRelationId != null) {
						existingRelations.add(targetRelationId);
					}
				}
				DBEntryUnification dbEntryUnification;
				Iterator autoTransitionsIt = attributeRelationDependency.getUnifiedValues(objectManager);
				while (autoTransitionsIt.hasNext()) {
					dbEntryUnification = (DBEntryUnification)autoTransitionsIt.next();
					// The result lists the attribute selections that the current relations imply,
					// the reverse of the mapping used in getDependentRelUpdate.
					if (existingRelations.contains(dbEntryUnification.getRelationIdValue(objectManager))) {
						result.add(dbEntryUnification.getAttributeSelection(objectManager));
					}
				}
			}
		}
		return result;
	}
	
	public boolean isAbstracted() {
		return abstracted;
	}
	
	/* (non-Javadoc)
	 * @see com.cr.compass.resultinterface.MatchableResultObjectInterface#matchForResultCompare(com.cr.compass.resultinterface.MatchableResultObjectInterface, com.cr.compass.operational.Proposal)
	 */
	@Override
	public boolean matchForResultCompare(MatchableResultObjectInterface mroi, Proposal proposal) {
		CaseAttribute test = (CaseAttribute)mroi;
		// Matching compares only the type IDs, so values are ignored when pairing attributes for
		// result comparison.
		return this.getCaseAttributeType().getIdInt() == test.getCaseAttributeType().getIdInt();
	}
		
	/* (non-Javadoc)
	 * @see com.cr.compass.resultinterface.MatchableResultObjectInterface#printForResultCompare()
	 */
	@Override
	public String printForResultCompare() {
		return "CaseAttribute " + this.getLogName();
	}
	
	/**
	 * Remove the CaseAttributeValues with the given Source.
	 * @param advice
	 * @return true if a CaseAttributeValue was found and removed, false otherwise
	 */
	public boolean removeCaseAttributeValue(Source advice) {
		boolean found = false;
		SimpleList newCaseAttributeValues = new SimpleList();

		Iterator itCaseAttributeValues = this.getCaseAttributeValues();
		CaseAttributeValue caseAttributeValue;
		while (itCaseAttributeValues.hasNext()) {
			caseAttributeValue = (CaseAttributeValue) itCaseAttributeValues.next();
			// Values with a source are kept unless that source is the given one; the comparison is
			// by identity.
			if (caseAttributeValue.getSource() != null) {
				if (caseAttributeValue.getSource() == advice) {
					found = true;
				} else {
					newCaseAttributeValues.add(caseAttributeValue);
				}
			} else {
				// A value without a source always counts as found; it is dropped only when advice
				// is null, so removeCaseAttributeValue(null) clears sourceless values.
				found = true;
				if (advice != null) {
					newCaseAttributeValues.add(caseAttributeValue);
				}
			}
		}
		if (found) {
			// The list is replaced only when something matched, so iterators obtained earlier keep
			// seeing the old list.
			this.caseAttributeValues = newCaseAttributeValues;
		}
		return found;
	}

	public void setAbstracted() {
		abstracted = true;
	}

	/**
	 * Sets the caseAttributeType.
	 * @param caseAttributeType The caseAttributeType to set
	 */
	public void setCaseAttributeType(CaseAttributeType caseAttributeType) {
		this.lnkCaseAttributeType = caseAttributeType;
	}
	
	/**
	 * Set the default value for the given source. Nothing is set if the source is null.
	 * @param advice
	 */
	public void setDefaultValue(Proposal proposal, CaseObject caseObject, Source advice) {

		// With a null source nothing is set, so the inner null check below can never be true.
		if (advice != null) {
			ObjectManager objectManager = proposal.getObjectManager();
			// The default depends on both the source type and the case object's type; when no
			// default is defined, no value is added.
			ValueDescription defaultValueDescription = this.getCaseAttributeType().getDefaultValue(objectManager, advice.getSourceType(), caseObject.getCaseObjectType());

			Value result;
			if (defaultValueDescription != null) {
				EvaluationContext evaluationContext = EvaluationContext.getEvaluationContext(caseObject, proposal);
				result = (Value)defaultValueDescription.evaluate(evaluationContext);

				CaseAttributeValue caseAttributeValue;
				if (advice == null) {
					caseAttributeValue = CaseAttributeValue.createAndAddToCaseAttribute(proposal, this);
				} else {
					caseAttributeValue = CaseAttributeValue.createAndAddToCaseAttribute(proposal, this, advice);
				}
				caseAttributeValue.setValue(result);
				if (JLog.isTraceInfo()) {
					JLog.info(LogTextConstantsAssess.CREATED_DEFAULTVALUE, result);
				}
			}
		}
	}

	/**
	 * @param collection the collection of unknown arguments
	 */
	public void setUnknownArguments(MissingInfoCollection collection) {
		unknownArguments = collection;
	}

	@Override
	public String toString() {
		String result = super.toString();
		if (this.getCaseAttributeType() != null) {
			result += "_" + this.getCaseAttributeType().toString();
		}
		return result;
	}

}
