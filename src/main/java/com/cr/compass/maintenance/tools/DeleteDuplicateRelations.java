/*
 * Command-line tool that rewrites the relations of one relation type for every member of a group
 * so that each related object appears only once. init reads the system id, a group or database id
 * and the relation type id. unify resolves the group and the relation type, runs
 * deleteDuplicateEntriesInSet and commits once. The public constructor lets other code call
 * deleteDuplicateEntriesInSet inside its own transaction, which that method does not commit.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.HashSet;
import java.util.Iterator;

/**
 * deletes duplicate relations of a given relation type for all objects
 * of a given group
 *
 */
public class DeleteDuplicateRelations{
    
    String SYSTEM_ID = null;
    TransactionObjectManager tom = null; 
    int reqGroupId = -1;
    int reqPRTId = -1;
    
    private DeleteDuplicateRelations(){
    }    
    
    public DeleteDuplicateRelations(TransactionObjectManager tom){
    	this.tom=tom;
    }
    
    /**
     * For each group member, collects its partners of the given type into a HashSet and prints
     * each partner whose add fails as a duplicate. It then passes the set's contents to
     * updatePersistentRelation. Example: partners A, B, A print one duplicate line and leave A and
     * B. Sameness follows the partner class's equals and hashCode, and the new order follows the
     * HashSet, not the original order.
     */
    public void deleteDuplicateEntriesInSet(ManagedGroup g, PersistentRelationType prt){
        HashSet hSet = null;
        Persistent obb = null;      
        
        Iterator iterObb = tom.selectGroup( g );
        while( iterObb.hasNext() ){
            obb = (Persistent)(iterObb.next());
            hSet = new HashSet();
            boolean ok = false;
            Iterator iterObc = tom.selectRelatedObjects( obb, prt );
            while(iterObc.hasNext()){                       
                Persistent obc = (Persistent)(iterObc.next());
                boolean added = hSet.add(obc);
                if(!(added)){
                    System.out.println("duplicate Relation: "+obb.toInternalString(false)+" - "+prt+" - "+obc.toInternalString(false));
                }
                ok = ok && added;
            } 
            
            if(!(ok)){
                tom.updatePersistentRelation(obb,prt,hSet.iterator());
            }
            
            
        } 
    }   
    
    /**
     * A non-numeric id throws NumberFormatException here. The ids are not checked against the
     * system until unify runs.
     */
    private void init(String[] args){        
        if (args.length != 3) {
            System.out.println("DeleteDuplicateRelations  SYSTEM PersistentGroupId|DbDescriptionID PersistentRelationTypeId");                                              
            System.exit(0);
        }       
        
        SYSTEM_ID = args[0];
       
        ObjectManager om = ObjectManager.create(SYSTEM_ID,false,false,false);     
        CP.init(om);    
        
        tom = new TransactionObjectManager(om);  
        
        reqGroupId = Integer.parseInt(args[1]);         
        reqPRTId =Integer.parseInt(args[2]);        
    }
    
    public static void main(String[] args){
        JLog.startLog("DeleteDuplicateRelations",JLog.makeAbsoluteLogFileName("DeleteDuplicateRelations.log"),false,32768,true);    
        JLog.enterArea(32768);        
    
        System.out.println("DeleteDuplicateRelations started");
        DeleteDuplicateRelations worker = new DeleteDuplicateRelations();
        worker.init( args );
        worker.unify();
        System.out.println("DeleteDuplicateRelations done");        
    }
    
    private void unify(){
        ManagedGroup managedGroup = null;
        DBDescription db = null;
        
        // Ids above 1000 are looked up as database descriptions, and the description serves as the
        // group. Ids of 1000 or less go to PersistentGroup.getGroup. Example: 2149 is read as a
        // description, 5 as a group.
        if(reqGroupId>1000){
            db = (DBDescription)tom.selectId(POC.DBDESCR, reqGroupId);
            managedGroup = db;
        }else{
            managedGroup = PersistentGroup.getGroup( reqGroupId );
        }
        
        PersistentRelationType prt = PersistentRelationType.getPersistentRelationType( reqPRTId );  
        
        deleteDuplicateEntriesInSet(managedGroup, prt);
        
        if (tom.commit(true).getReturnCode()==0) {
            if ( JLog.isTraceInfo() ) JLog.info(new LogText(" commit ok ")); 	    	
        } else {
            JLog.error(" commit error ");
        }
     
    }    
    
}
