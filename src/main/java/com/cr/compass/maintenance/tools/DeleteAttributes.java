/*
 * Command-line tool that deletes all DB attributes of one attribute type within one database
 * description and commits them together. init checks its inputs in order and exits with status 0
 * at the first failure. The database id must be at least 2000 and exist, and the attribute type
 * must exist. The type must also be allowed by that database and by no other. delete selects
 * attributes by type alone, not by database, so the single-description check is what ties them to
 * the named database.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;

/**
 * deletes DBAttributes in a given database according to a given DB-Attribute-Type
 *
 */
public class DeleteAttributes{
    
    String SYSTEM_ID = null;
    TransactionObjectManager tom = null;     
    DBDescription database = null;
    DBAttributeType attributeType = null;
    
    private DeleteAttributes(){
    }    
    
    private void init(String[] args){        
        if (args.length != 3) {
            System.out.println("DeleteAttributes SYSTEM databaseID attributeTypeID");                                              
            System.exit(0);
        }       
        
        SYSTEM_ID = args[0];
       
        ObjectManager om = ObjectManager.create(SYSTEM_ID,false,false,false);
        CP.init(om);
        
        tom = new TransactionObjectManager(om);
       
        int databaseID = Integer.parseInt(args[1]);
        int attributeTypeID = Integer.parseInt(args[2]);       
        
        // get the database (is a DBDescription)
        if(databaseID<2000){
            System.out.println("No Database found with DBDESCR-ID = "+databaseID);                        
            System.exit(0);           
        }
        database = (DBDescription)tom.selectId(POC.DBDESCR, databaseID);
        
        if(database==null){
            System.out.println("No Database found with DBDESCR-ID = "+databaseID);
            System.exit(0);
        }
        
        // get the DB-AttributeType
        attributeType = (DBAttributeType)tom.selectId(POC.DBATTRTY, attributeTypeID);
        
        if(attributeType==null){
            System.out.println("No DB-AttributeType found with ID = "+attributeTypeID);
            System.exit(0);
        }    
        
        // check if the AttributeType is relevant for the DB 
        Iterator iter = tom.selectRelatedObjects(database,PRC.DBDESC_CANHAVE_DBATTRTY);
        boolean ok = false;
        // The loop stops at the first match. It compares by reference, so it matches only when
        // both lookups return the same object instance.
        while(!(ok)&&(iter.hasNext())){
            Object o = iter.next();
            DBAttributeType dbAT = (DBAttributeType)o;
            if(dbAT==attributeType){
                ok=true;
            }
        }        
        if(!(ok)){
            System.out.println("The DB-AttributeType "+attributeTypeID+" is not relevant for the database "+databaseID);
            System.exit(0);
        }
        
         // check if the attributeType was created for only one DB        
        int n=0;
        // The same relation is read from the attribute type's side to count every description that
        // may have this type.
        iter = tom.selectRelatedObjects(attributeType, PRC.DBDESC_CANHAVE_DBATTRTY, new PartnerFrom());
        while(iter.hasNext()){
            iter.next();
            n++;
        }
        
        if(n>1){
            System.out.println("Too many DBDescs for the DB-AttributeType "+attributeTypeID);
            System.exit(0);
        }        
        
        // After the check above found this database, zero would mean the two directions of the
        // relation disagree.
        if(n<1){
            System.out.println("ERROR: check coding!");
            System.exit(0);
        }
        
        
    }
    
    public static void main(String[] args){
        JLog.startLog("DeleteAttributes",JLog.makeAbsoluteLogFileName("DeleteAttributes.log"),false,32768,true);    
        JLog.enterArea(32768);        
    
        System.out.println("DeleteAttributes started");
        DeleteAttributes worker = new DeleteAttributes();
        worker.init(args);
        worker.delete();
        System.out.println("DeleteAttributes done");        
    }
    
    /**
     * A locked attribute is logged by id and skipped, so the others are still deleted. nDeleted
     * counts only the successful deletions.
     */
    private void delete(){
        int nDeleted=0;
        DBAttribute dbAttribute;
        Iterator iter = tom.selectRelatedObjects(attributeType, PRC.DBATTR_HAS_DBATTRTY, new PartnerFrom());
        while(iter.hasNext()){
            dbAttribute = (DBAttribute)iter.next();
            try{
                tom.deletePersistentObjectAndItsRelations(dbAttribute);
                nDeleted++;
            }catch(PersistentObjectIsLockedException e){
                JLog.error(" can't delete DBAttribute with ID "+dbAttribute.getIdInt());
            }
        }
                  
        if (tom.commit(true).getReturnCode()==0) {
            if ( JLog.isTraceInfo() ) JLog.info(new LogText(" commit ok ")); 	    	
        } else {
            JLog.error(" commit error ");
        }  
        
        // The count is logged only at info trace level, and it is logged even when the commit
        // failed.
        if ( JLog.isTraceInfo() ) JLog.info(new LogText(" deleted number of records: "+nDeleted));      
    }       
            
}
