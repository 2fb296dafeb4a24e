package com.cr.compass.update;

import com.cr.compass.knowledge.assessment.AtomicResult;
import com.cr.compass.knowledge.assessment.ResultAttribute;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.RelationPartner;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ResultReferenceDescrtion of an atomic result
 * and delegation of create search etc. to contained references
 */

public  class ResultReferenceDescription extends ObjectReferenceDescription{
    
    /** the referenced objects original object ID */
    Persistent persistent;

    /**
     * Set from the constructor's resolveObjectReferences argument, but no method in this class
     * reads it.
     */
    boolean microAttributesRelevant = false;
    
    /**
     * Parallel to resultAttributeTypeReferences: index i in both lists belongs to the same result
     * attribute, so the two must always be filled together and in the same order.
     */
    List<ObjectReferenceDescription> resultAttributeValueReferences = new ArrayList<ObjectReferenceDescription>();
    List<ObjectReferenceDescription> resultAttributeTypeReferences = new ArrayList<ObjectReferenceDescription>();
    ObjectReferenceDescription resultTypeReference = null;
  

   
    /**
       *  creates and stores references to the result type and to the type and value of each result attribute.
     *
     *  @param atomicResult the result which is analysed to obtain the microattributes
     *  @param resolveObjectReferences are the microattributes relevant?
     */
    public ResultReferenceDescription(AtomicResult atomicResult, boolean resolveObjectReferences, UpdateAnalyser updateAnalyzer,ObjectManager manager){
	// Keeps the source result so error messages can print it and getPersistentObject can return
	// it; the result created in the target pool is a different object.
	persistent = atomicResult;
        
    
	 // getItributes for the current AtomicResult // iterate
	for (Iterator resByIterator=manager.selectRelatedObjects(atomicResult,PRC.ATOMRES_HAS_RESATTR); resByIterator.hasNext();) {
	    ResultAttribute resAtt = (ResultAttribute)resByIterator.next();
	    // add attribute values to list
	    resultAttributeValueReferences.add(updateAnalyzer.getObjectReferenceDescription(resAtt.getValueDescription(manager),manager));
	    // add attribute types to list
	    resultAttributeTypeReferences.add(updateAnalyzer.getObjectReferenceDescription(resAtt.getResultAttributeType(manager),manager));
	}
	// The type reference is built after the attribute references, so descriptions shared with the
	// attributes are obtained first through the analyser.
	resultTypeReference = updateAnalyzer.getObjectReferenceDescription(atomicResult.getResultType(manager),manager); 
	this.microAttributesRelevant = resolveObjectReferences;
    }

    /**
     * literally creates a result object in the data pool and notes it in the applier's object reference map
     * @param applier the UpdateApplier, with some info already set
     * @param manager the ObjectManager which is currently updated
     * @return the Result which has been created
     */
    @Override
    public Persistent create(UpdateApplier applier, TransactionObjectManager manager, boolean flushTransaction){
	
	Persistent createdResult;
	Persistent createdResultType;
	List resAttrList;
	
	// create the result POC
	createdResult = createPersistentObject(manager,false);
	
	// attach result attributes
	resAttrList = createResultAttributes(applier,manager,true,flushTransaction);
	// Relations to the attributes are set in one update call; an empty list is still passed when
	// the source result had no attributes.
	manager.updatePersistentRelation(createdResult,PRC.ATOMRES_HAS_RESATTR,resAttrList.iterator());
	
	// attach result type
	// get the object of this reference from the applier and if obtained, correspondingly a relation
	createdResultType = (ResultType) applier.getObjectForReference(resultTypeReference,true,flushTransaction);

	// try to connect ResultType
	if (createdResultType != null){
	    // Without a located or created result type the result stays untyped, and a later locate,
	    // which searches only the results of a type, will not find it again.
	    manager.createPersistentRelation(createdResult,PRC.ATOMRES_HAS_RESTY,createdResultType);
	    applier.createdRelations++;
	    System.out.println("created Relation " + createdResult.toInternalString(false) + " "+PRC.ATOMRES_HAS_RESTY+" " + createdResultType.toInternalString(false));
	} 
	
	// add the created object of this reference to the applier's object map
	applier.noteObjectForReference(this,createdResult);
	applier.createdObjects ++;
	System.out.println("applyer created POC "+ getGroupId());
	System.out.println("created Result " + createdResult.toInternalString(false) + (flushTransaction?"":" Warning no createCall"));
	return createdResult;
    }
    
    
   
    /**
     * creates the relation of this reference's object according to the relationReference
     *
     * @param persistent for which object should the relation be created?
     * @param relationReferenceDesc the description of the relation and its partner
     * @param applier the UpdateApplier, with some info already set
     * @param manager the ObjectManager which is currently updated
     * @param transaction should the db transaction be tried directly?
     */
    public void createRelation(Persistent persistent, RelationReferenceDescription relationReferenceDesc, UpdateApplier applier, TransactionObjectManager manager,boolean transaction){
	
	
	
	PersistentRelationType persistentRelationType = relationReferenceDesc.getPrt();
	ObjectReferenceDescription objectReferenceDesc = relationReferenceDesc.getObjReferenceDesc();
	// The partner is resolved or created through the applier only when the relation names a
	// partner description; otherwise nothing is created.
	Persistent searchPartner = 
	    ((objectReferenceDesc != null)?
	     applier.getObjectForReference(objectReferenceDesc,true,transaction):null);
	RelationPartner relatedObjectSide = relationReferenceDesc.getRelatedObjectSide();
	
	
	if (objectReferenceDesc != null){
	    if (searchPartner != null){	    
	    
		// PartnerFrom decides direction: for the singleton side the partner is the relation's
		// source and the given persistent its target; otherwise the order is reversed.
		if (relatedObjectSide==PartnerFrom.singleton()){	    

			manager.createPersistentRelation(searchPartner,persistentRelationType,persistent);
			applier.createdRelations++;

			System.out.println("created relation "+ searchPartner+ " " + persistentRelationType + " "+persistent);
		
		}else {
		    applier.createdRelations++;
			manager.createPersistentRelation(persistent,persistentRelationType,searchPartner);
			System.out.println("created relation "+ persistent + " " + persistentRelationType + " "+searchPartner);
		    }
	    }else System.out.println("ERROR (RRD create Relation)could not find the searchpartner " + objectReferenceDesc.getPersistentObject().toInternalString(false));
	    
	}
	
    }
    
    /**
     * make all ResultAttributes for the Result and connect Values and Attributetypes
     * @param applier the UpdateApplier, with some info already set
     * @param manager the ObjectManager which is currently updated
     * @return the List of the created ResultAttributes
     */
    public List<ResultAttribute> createResultAttributes(UpdateApplier applier,
					  TransactionObjectManager manager,
				    boolean callUpdate,boolean callCreate){
	ArrayList<ResultAttribute> resultAttributes = new ArrayList<ResultAttribute>();

	Persistent relatedObject = null;
	ResultAttribute newResultAttribute = null;

	ObjectReferenceDescription resultAttributeValueReference = null;
	ObjectReferenceDescription resultAttributeTypeReference = null;
	    //create a resultAttribute for each reference
	    for ( int i = 0; i < resultAttributeValueReferences.size(); i++){
		
		// Uses the same index i as the value list; the two lists were filled in pairs by the
		// constructor.
		resultAttributeTypeReference = resultAttributeTypeReferences.get(i);
		// create ResultAttribute object and add to List
		newResultAttribute = (ResultAttribute) manager.createPersistentObject(POC.RESATTR);
		applier.createdObjects++;
		
		System.out.println("applyer created POC " + newResultAttribute.getGroupId() + " (impl)");
		resultAttributes.add(newResultAttribute);
		System.out.println("created resattr " + newResultAttribute.toInternalString(false) + " for atomic result ");
		
		// make attrType-relation
		relatedObject = applier.getObjectForReference(resultAttributeTypeReference,callUpdate,callCreate);
		if (relatedObject!= null){
		    manager.createPersistentRelation(newResultAttribute,PRC.RESATTR_HAS_RESATTRTY,relatedObject);
		    System.out.println("created Relation " + newResultAttribute.toInternalString(false) + " "+PRC.RESATTR_HAS_RESATTRTY+" " + relatedObject.toInternalString(false));
		    applier.createdRelations++;
		}
		else
		    {
		    System.out.println("Error unable to get/create ResultAttributeType "+resultAttributeTypeReference.
			getPersistentObject().toInternalString(false));
		}
		// make val-descr-relation
		resultAttributeValueReference = resultAttributeValueReferences.get(i);
		relatedObject = applier.getObjectForReference(resultAttributeValueReference,callUpdate,callCreate);
		if (relatedObject!= null){
		    manager.createPersistentRelation(newResultAttribute,PRC.RESATTR_HAS_VALDESCR,relatedObject);
		    System.out.println("created Relation " + newResultAttribute.toInternalString(false) + " "+PRC.RESATTR_HAS_VALDESCR+" " + relatedObject.toInternalString(false));
		    applier.createdRelations++;
		}else{
		    System.out.println("Error unable to get/create ResultValDesc "+resultAttributeValueReference.
			getPersistentObject().toInternalString(false));
		}
	    }
	

	return resultAttributes;
    }
    

	    

    
    /**
     * method to access the conteined persistent object
     *
     */

    @Override
    public Persistent getPersistentObject(){
	return persistent;
    }
    

    
    
    /**
     * Finds an object referenced by this ObjectReferenceDescription. If the applier does not know it yet, the results
     * of the located result type are searched for one with the same result attribute types and values.
     * If none is found it is created if requested.
     *
     * @param applier the UpdateApplier, with some info already set
     * @param manager the ObjectManager which is currently updated
     * @param createIfMissing should the foundObject be created, if it is missing
     * @return the object which could be located, may return null, if no object can be obtained
     */
    @Override
    public Persistent locate(UpdateApplier applier,TransactionObjectManager manager, boolean createIfMissing,boolean transaction){
	
	// Asks the applier without creating, so a result already mapped in this update is reused
	// before any search.
	Persistent foundObject = applier.getObjectForReference(this,false,transaction);
	Persistent searchPartner = null;
	Persistent searchPartner2 = null;
	  
	// try to find one which has the same set of Properties
	if (foundObject==null){
	    // Results are searched only under their type, so the type must be located first; with
	    // createIfMissing it may be created here too.
	    searchPartner = resultTypeReference.locate(applier,manager,createIfMissing,transaction);
	    if (searchPartner != null){
		// make the result description for the searchTarget
		List searchResultDescription =  (List)makeSearchResultDescription(((ResultType)searchPartner),applier,manager,createIfMissing,transaction);
		// get all results which are of the result type found
		for (Iterator resByIterator=manager.selectRelatedObjects(searchPartner,PRC.ATOMRES_HAS_RESTY,PartnerFrom.singleton()); resByIterator.hasNext();){
		    searchPartner2 = (Persistent)resByIterator.next();
		    // compare Description
		    if (searchResultDescription.equals(makeResultDescription((AtomicResult)searchPartner2,applier,manager,createIfMissing))){
			foundObject = searchPartner2;
			applier.noteObjectForReference(this,foundObject);
			applier.referencedObjects++;
			break;
		    }
		}
	    }
	}

	// Reached when the type cannot be located or no result of that type matches.
	if (foundObject == null){
	    // stopping criterion is reached: create or return nothing
	    if(createIfMissing){
		// create notes the new object in the applier itself, so no second note is made here.
		foundObject = create(applier,manager,transaction);
	    }else{
		System.out.println("Could not resolve Result "+getPersistentObject().toInternalString(false));
	    }
	}
	return foundObject;
    }
    
    /**
     * create a List describing a result from its result attributes
     *
     * @param result the result of which the list should be made
     * @param applier the UpdateApplier, with some info already set
     * @param manager the ObjectManager which is currently updated
     * @return A List of objects which describe the result, first is the result type
     */
    public List<Persistent> makeResultDescription(AtomicResult result,
		    UpdateApplier applier,
		    TransactionObjectManager manager,boolean transaction
				 ){
	
	ResultType resType = result.getResultType(manager);
	ArrayList<Persistent> resultDescription = new ArrayList<Persistent>();
	// The type comes first so the list lines up with the one from makeSearchResultDescription.
	resultDescription.add(resType);
	
	ResultAttribute resultAttr = null;
	Iterator<Persistent> it = null;
	
	// Each attribute adds two entries, type then value; a result with two attributes gives a list
	// of five elements.
	for (it=manager.selectRelatedObjects(result,PRC.ATOMRES_HAS_RESATTR); it.hasNext();){
	    resultAttr = (ResultAttribute)it.next();
	    resultDescription.add(resultAttr.getResultAttributeType(manager));
	    resultDescription.add(resultAttr.getValueDescription(manager));
	}
	return resultDescription;
    }
    
    /**
     * create a List from the resultreference describing this result to search with
     * the list starts with the result type, then for each attribute the resultAttribute-type and then the value are added to the list
     *
     * @param resType the result type to search
     * @param applier the UpdateApplier, with some info already set
     * @param manager the ObjectManager which is currently updated
     * @param createIfMissing should the foundObject be created, if it is missing
     * @param transaction should the db transaction be tried directly?
     * @return A List of the corresponding result as search request
     */
    public List<Object> makeSearchResultDescription(ResultType resType,
			      UpdateApplier applier,
			      TransactionObjectManager manager,
			      boolean createIfMissing,
			      boolean transaction
		       ){
	
	ArrayList<Object> resultSearchRequest = new ArrayList<Object>();
	resultSearchRequest.add(resType);
	Persistent searchPartner;
	ObjectReferenceDescription resultAttributeValueReference = null;
	ObjectReferenceDescription resultAttributeTypeReference = null;

	// go through the attribute list of the searchTarget result
	for (int i = 0; i < resultAttributeValueReferences.size(); i++){

			resultAttributeTypeReference = resultAttributeTypeReferences.get(i);
			// Locating may create the attribute type when createIfMissing is set.
			searchPartner = resultAttributeTypeReference.locate(applier,manager,createIfMissing,transaction);
			// if acceptable add the attrType found / else add the reference deny possible double entry
			if (searchPartner != null){
				resultSearchRequest.add(searchPartner);
			}else{
				// The reference itself is added when nothing is located; it cannot equal a pooled
				// object, so a description with an unresolved part never matches an existing
				// result.
				resultSearchRequest.add(resultAttributeTypeReference);
			}
		    resultAttributeValueReference = resultAttributeValueReferences.get(i);
		    searchPartner = resultAttributeValueReference.locate(applier,manager,createIfMissing,transaction);	
			// if acceptable add the value found / else add the reference deny possible double entry
			if (searchPartner != null){
				resultSearchRequest.add(searchPartner);
			}else{
				resultSearchRequest.add(resultAttributeValueReference);
			}
	    }
	return resultSearchRequest;
    }
  
}
