/*
 * A DBAttribute stored in its own DBCUSTCODE pool group. The static helpers select that group,
 * either whole or by id. The two overridden lookups run the same relation queries as DBAttribute.
 */
package com.cr.compass.maintenance.modification;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;


public class DBCustomerCode extends DBAttribute {


    public static IIterableIterator<DBCustomerCode> dBCustomerCodes(ObjectManager om) {
    	return (om.selectGroup(POC.DBCUSTCODE));
    }

   
    public static DBCustomerCode dBCustomerCode(ObjectManager om, int id) {
    	return (DBCustomerCode) (om.selectId(POC.DBCUSTCODE, id));
    }

  
    @Override
    public DBAttributeType getDBAttributeType(ObjectManager om) {
        return (DBAttributeType)om.selectRelatedObject(this, PRC.DBATTR_HAS_DBATTRTY);
    }
 
  
   
    @Override
    public ValueDescription getValueDescription(ObjectManager om){
		return (ValueDescription)om.selectRelatedObject(this, PRC.DBATTR_HAS_VALDESC);
	}

	

}
