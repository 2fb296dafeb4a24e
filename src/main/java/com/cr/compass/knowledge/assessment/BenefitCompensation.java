package com.cr.compass.knowledge.assessment;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;

import java.util.LinkedList;
import java.util.Locale;

/**
 * BenefitCompensation extends PersistentObject
 *
 */
public class BenefitCompensation extends PersistentObject {

    /* this goes to a object-Lnk (i.e. the field benefitType */

    private com.cr.compass.knowledge.BenefitType lnkBenefitType;
    /**
     * Links one result to one or more benefit types; the stored relations are what count.
     */
    private com.cr.compass.knowledge.assessment.Result lnkResult;

    public IIterableIterator<BenefitType> getBenefitType (ObjectManager manager) {
        return manager.selectRelatedObjects(
            this,
            PRC.BENCOMP_HAS_BENTY);
    }

    /**
     * This returns a list of CompensationRules that use this
     * benefit compensation
     */
    public IIterableIterator<CompensationRule> getUsedByRulesBenefitType (ObjectManager manager) {
        // Reads the relation from the partner side, giving the rules that contain this
        // compensation; this matches getUsingCompensationRules.
        return manager.selectRelatedObjects(
            this,
            PRC.COMPRULE_HAS_BENCOMP,
            PartnerFrom.singleton());
    }

    public PersistentResult getResult(ObjectManager manager) {
        PersistentResult retval = 
            (PersistentResult) manager.selectRelatedObject(
                this, 
                PRC.BENCOMP_HAS_RES);
        // A missing result is reported as error 83 and null is returned.
        if (retval == null) {
            FatalExceptionManager.handle(
                new CompassOperationException(
                    83, 
                    getLogName()));
        }
        return retval;
    }
    
    
    /**
     * @see PersistentObject#prettyPrint(LinkedList, ObjectManager, Locale, int)
     */
    public void prettyPrint(
        LinkedList<PrettyPrintContainer> container,
        ObjectManager manager,
        Locale langISOCode, 
        int pLevel) {
        
        // A null result from getResult would fail here.
        Result ps = (Result) getResult(manager);
        ps.prettyPrint(container, manager, langISOCode, pLevel);
    }

	/**
	 * Collects all persistent objects of group POC.BENCOMP
	 * @param manager
	 * @return Iterator over all BENCOMP
	 */
	public static IIterableIterator<BenefitCompensation> benefitCompensations(final ObjectManager manager) {
		return manager.selectGroup(POC.BENCOMP);
	}

	/**
	 * Returns a new BenefitCompensation containing the persistent id.
	 * For existing objects only, returns null if there is no such object.
	 */
	public static BenefitCompensation benefitCompensation(final ObjectManager manager, final int id) {
		return (BenefitCompensation) manager.selectId(POC.BENCOMP, id);
	}

	/**
	 * Method getDBEntrys.
	 * @param manager
	 * @return IIterableIterator<DBEntry>
	 */
	public IIterableIterator<DBEntry> getDBEntrys(ObjectManager manager){
		// Returns the benefit-type relation under the DBEntry type.
		return manager.selectRelatedObjects(this, PRC.BENCOMP_HAS_BENTY);				
	}
	
	/**
	 * Method getUsingCompensationRules.
	 * @param manager
	 * @return IIterableIterator<CompensationRule>
	 */
	public IIterableIterator<CompensationRule> getUsingCompensationRules(ObjectManager manager){
		return manager.selectRelatedObjects(this, PRC.COMPRULE_HAS_BENCOMP, PartnerFrom.singleton());				
	}
	
}
