/*
 * Knowledge-base case object type describing benefits; it declares no fields, and each method
 * queries the passed ObjectManager. The static methods list the POC.BENDESCR group or fetch one
 * member by id. The overridden CaseObjectType methods follow CASEOBJTY relations starting at this
 * object. Two methods follow BENTY_HAS_BENDESCR backwards to the entries that point at this
 * description.
 */
package com.cr.compass.knowledge;

import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.resultinterface.ResultTextElement;
import com.cr.compass.util.IIterableIterator;

public class BenefitDescription extends CaseObjectType
{
    //TODO Warum kann man andersherum von BenefitDescription nicht Auf BenefitTyp zugreifen?? 
    public IIterableIterator<BenefitType> getBenefitType(ObjectManager bdb)
	{
        // PartnerFrom walks BENTY_HAS_BENDESCR from the description side back to the benefit types
        // that reference it.
        return
            bdb.selectRelatedObjects(this, PRC.BENTY_HAS_BENDESCR, PartnerFrom.singleton());
	}
	
    public static IIterableIterator<BenefitDescription> benefitDescriptions(ObjectManager bdb)
	{
        return
            bdb.selectGroup(POC.BENDESCR);
	}

    public static BenefitDescription benefitDescription(ObjectManager bdb, int id)
	{
        return (BenefitDescription) bdb.selectId(POC.BENDESCR, id);
    }
    // Von CaseObjectType geerbte Methoden:
    @Override
    public IIterableIterator<CaseObjectType> getIsaCaseObjectTypes(ObjectManager bdb)
    {
        return
            bdb.selectRelatedObjects(this,PRC.CASEOBJTY_ISA_CASEOBJTY);
    }

    @Override
    public ResultTextElement getResultTextElement(ObjectManager bdb)
    {
        return (ResultTextElement)bdb.selectRelatedObject(this,PRC.CASEOBJTY_HAS_RESTXT);
    }

    @Override
    public IIterableIterator<CaseObjectTypeRelation> getCaseObjectTypeRelations(ObjectManager bdb)
    {
        return
            bdb.selectRelatedObjects(this,PRC.CASEOBJTY_LINKFROM_CASEOBJTYREL);
    } 
    @Override
    public IIterableIterator<CaseAttributeType> getCaseAttributeTypes(ObjectManager bdb)
    {
        return
            bdb.selectRelatedObjects(this,PRC.CASEOBJTY_CANHAVE_CASEATTRTY);
    }
    /**
     * Not an override; uses the CANBE relation rather than the ISA relation of
     * getIsaCaseObjectTypes.
     */
    public IIterableIterator<CaseObjectType> getCaseObjectTypes(ObjectManager bdb)
    {
        return
            bdb.selectRelatedObjects(this,PRC.CASEOBJTY_CANBE_CASEOBJTY);
    }

	/**
	 * Finds all DBEntries which use this BenefitDescription as a Benefits describing supplement.
	 * 
	 * @return A List of DBEntries.
	 */
	public IIterableIterator<DBEntry> getUsingDBEntrys(ObjectManager bdb)
    {
        // Runs the same query as getBenefitType; only the declared element type of the returned
        // iterator differs.
        return
            bdb.selectRelatedObjects(this, PRC.BENTY_HAS_BENDESCR, PartnerFrom.singleton());
    }
}
