package com.cr.compass.general;

import com.cr.compass.log.JLog;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.RelationPartner;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;

/**
 * Base class for data types that refer to other types; caches the
 * VariableInfos of the variables attached to this type.
 */
public  abstract class ReferenceType extends DataType {

	
	
	
//////////////////////////////////////////////////////////////////////////////////
// fields 
//////////////////////////////////////////////////////////////////////////////////


	
	
	/* VariableInfo[] variableInfos; cached VariableInfos  
	 ** keyed by type, or by id for variables of type 5
	 */
	protected  VariableInfo[] variableInfos;
	
	
	/**
	 * Lock object for the lazy build of variableInfos; it is a private instance, so each
	 * ReferenceType locks separately.
	 */
	private Boolean mutex =new Boolean(false); 
	
	
//////////////////////////////////////////////////////////////////////////////////
// methods related to ReferenceType 
//////////////////////////////////////////////////////////////////////////////////


	@Override
	public VariableInfo getVariableInfo(int varType, int varId){
		// Builds the cache once per instance with double-checked locking, then looks up a slot
		// that may be null if no variable has it.
		Variable var;
		VariableInfo varInfo = null;
		if(variableInfos==null){
			synchronized(mutex){
				if(JLog.isTraceDebug())JLog.debug("Ref synch"+ this.getLogName());
				if(variableInfos==null){
					if(JLog.isTraceDebug())JLog.debug("Ref synch init"+ this.getLogName());
					ObjectManager objectManager =getObjectManager();
					VariableInfo[] v= new VariableInfo[32];
					Iterator i = objectManager.selectRelatedObjects(this ,PRC.VAR_HAS_DATATY,PartnerFrom.singleton());
					while(i.hasNext()){			
						var = (Variable) i.next();
						// The filter depends on the variable's own type; every variable of type
						// below 5 is cached.
						if( var.getVarType() <5 || var.isReferencedBy(objectManager)){
							int internVarId = var.getVarId();
							int vt =var.getVarType();
							int index = vt;
							// This id shift for functions avoids side effects on indices for directly assign variables
							if (vt==Variable.VARTYPE_RESULT ){
								// Variables of type 5 go in slot id+10, e.g. id 3 lands at 13,
								// clear of the type-indexed slots 0 to 4.
								index = internVarId+10;
							}

							varInfo =new VariableInfo(vt,internVarId,this);
							if(JLog.isTraceDebug()) JLog.debug("allocated var "+varInfo);
							v[index]=varInfo;
						}	
					}
					// Publish the array only after it is filled, so the unsynchronised null check
					// never sees it half built.
					variableInfos =v;
				}
			}
		}

		int index = varType;
		// This id shift for functions avoids side effects on indices for directly assign variables
		if (varType==Variable.VARTYPE_RESULT ){
			index = varId+10;
		}
		// Slot indices must stay below 32; a type-5 id of 22 or more overflows the array.
		return variableInfos[index];
	}  

	/**  Creates the list type for this ReferenceType unless one already exists.
	 */
	 public void createDependantObjects(TransactionObjectManager objectManager){
		ListType lt =null ; 
		// Guards against creating a second ListType when one is already linked through
		// LISTTY_HAS_BASETY.
		if (!existsRelationToGp(objectManager,this,PRC.LISTTY_HAS_BASETY,PartnerFrom.singleton(),POC.LISTTY)){
			lt = (ListType)objectManager.createPersistentObject(POC.LISTTY);
			objectManager.createPersistentRelation(lt,PRC.LISTTY_HAS_BASETY,this);
			lt.setNormalizedNames(objectManager);	
		}
		// Logs even when the list type already existed and nothing was created.
		if(JLog.isTraceInfo()) 
			JLog.info(32768,
				" Listty created for " + POC.DBDESCR.getGroupName()+ this.getLogName());
	}

	/*
	 * Return true if any object related to o via relation r and partner p
	 * belongs to the group gs
	 **/
	public boolean existsRelationToGp(TransactionObjectManager objectManager, Persistent o, PersistentRelationType r, RelationPartner p, PersistentGroup gs) {
		boolean exists=false;
		Iterator iterator =null;
		Persistent refed =null;

		iterator = objectManager.selectRelatedObjects(o,r ,p);
		while(iterator.hasNext()){

			refed = (Persistent)iterator.next();
			if(refed.getGroup()==gs) {
				exists=true;
				break;
				
			}	

		}
		return exists;
	}
}
