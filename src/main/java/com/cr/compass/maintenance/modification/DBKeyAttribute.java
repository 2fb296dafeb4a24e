/*
 * A DBAttribute stored in the DBKEYATTR pool group. Its pretty printing outputs only its value
 * description. The static helpers select the group, either whole or by id, and the overridden
 * lookups repeat the parent's relation queries.
 */
package com.cr.compass.maintenance.modification;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.IIterableIterator;

import java.util.LinkedList;
import java.util.Locale;


public class DBKeyAttribute extends DBAttribute {


	/**
	 * Adds nothing when no value description is linked. Otherwise it delegates to
	 * PrettyPrintHelper one recursion level deeper, so nested output is indented or limited by
	 * depth.
	 */
	@Override
	public void prettyPrint(LinkedList<PrettyPrintContainer> toFill,
                            ObjectManager om,
                            Locale locale,
                            int recursionDepth) {
		
		ValueDescription itsValueDescription = getValueDescription(om);
		if (itsValueDescription != null) {
			PrettyPrintHelper.savePrettyPrint(itsValueDescription, toFill, om, locale, recursionDepth + 1);
		}
	}

 
    public static IIterableIterator<DBKeyAttribute> dBKeyAttributes(ObjectManager om) {
    	return (om.selectGroup(POC.DBKEYATTR));
    }


    public static DBKeyAttribute dBKeyAttribute(ObjectManager om, int id) {
    	return (DBKeyAttribute) (om.selectId(POC.DBKEYATTR, id));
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
