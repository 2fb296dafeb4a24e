/*
 * A DBAttribute that is also linked to a BenefitType through TARDBATTR_HAS_BENTY. copy runs the
 * parent copy and then adds the benefit-type link. getInfoString appends the benefit type in
 * brackets. The static helpers select the TARDBATTR group, either whole or by id.
 */
package com.cr.compass.maintenance.modification;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;


public class TariffDBAttribute extends DBAttribute {

    private BenefitType lnkBenefitType;

	@Override
    public DBAttribute copy(TransactionObjectManager OM, boolean isDeepCopy) {
    	// The parent copy already creates the attribute type link and, when requested, the value
    	// description link; only the benefit type link is added here.
    	DBAttribute toReturn = super.copy(OM, isDeepCopy);
		OM.createPersistentRelation(toReturn, PRC.TARDBATTR_HAS_BENTY, this.getBenefitType(OM));
		return toReturn;
    }

    public BenefitType getBenefitType(ObjectManager OM)
    {
    	return (BenefitType)OM.selectRelatedObject(this, PRC.TARDBATTR_HAS_BENTY);
    }

    @Override
    public String getInfoString(ObjectManager om){
    	String infoString = super.getInfoString(om);
        BenefitType benType = this.getBenefitType(om);
    	// For example, attribute type text "Age" with benefit type "Dental" gives "Age[Dental]".
    	// With no benefit type linked the brackets stay empty, as in "Age[]".
    	StringBuffer description = (new StringBuffer()).append(infoString).append("[");
        String benTypeString = "";
    	if (benType != null){
        	benTypeString = benType.toString();
        }
        description.append(benTypeString).append("]");
        
        return description.toString();
    }
    
    public static IIterableIterator<TariffDBAttribute> tariffDBAttributes(ObjectManager om) {
    	return (om.selectGroup(POC.TARDBATTR));
    }


    public static TariffDBAttribute tariffDBAttribute(ObjectManager om, int id) {
    	return (TariffDBAttribute) (om.selectId(POC.TARDBATTR, id));
    }


	 @Override
	    public DBAttributeType getDBAttributeType(ObjectManager om) {
        return (DBAttributeType)om.selectRelatedObject(this, PRC.DBATTR_HAS_DBATTRTY);
    }

    @Override
    public ValueDescription getValueDescription(ObjectManager om){
		return (ValueDescription)om.selectRelatedObject(this, PRC.DBATTR_HAS_VALDESC);
	}
    
    public DBEntry getDBEntry(ObjectManager om){
        return (DBEntry)om.selectRelatedObject(this, PRC.TARDBATTR_HAS_BENTY);
    }

}
