package com.cr.compass.util.stripdown;

import com.cr.compass.general.CompanySpecificParameterValue;
import com.cr.compass.general.CompanySpecificSetting;
import com.cr.compass.general.CompanySpecificTariffParameterValue;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Container class for Company specific parameter set (CSPSet).
 */
public class CspSetContainer extends DeleteContainer {
    private List<CspValueContainer> cspValueContList = new ArrayList<CspValueContainer>();
    protected final String className = "CspSetContainer";

    CspSetContainer(final Persistent persistent) {
        super(persistent);

        //read relations
        Iterator foundRelationsIter = null;

        // Direct values of this set are wrapped as tariff containers when they are linked to a
        // benefit type, and as plain containers otherwise.
        PersistentRelationType parentType = PRC.CSPSET_HAS_CSPVAL;
        PersistentRelationType childType = PRC.TARCSPVAL_HAS_BENTY;
        foundRelationsIter = LocalObjectManager.getObjectManager().selectRelatedObjects(persistent, parentType);
        while (foundRelationsIter.hasNext()) {
            CompanySpecificParameterValue cspValue = (CompanySpecificParameterValue) foundRelationsIter.next();
            CspValueContainer cspValueCont = null;
            // values related to a benefit type get a CspValueTariffContainer
            if ((BenefitType) LocalObjectManager.getObjectManager().selectRelatedObject((Persistent) cspValue, childType) == null) {
                cspValueCont = CspValueContainer.create(cspValue, parentType);
            }
            else {
                cspValueCont = CspValueTariffContainer.create(cspValue, parentType);
            }
            cspValueContList.add(cspValueCont);
        }
        //find all independent tCSPVals
        // All tariff CSP values that are not linked to any CSP set are also added to this set's
        // list, so they are deleted along with it.
        foundRelationsIter = LocalObjectManager.getObjectManager().selectGroup(POC.TARCSPVAL);
        while (foundRelationsIter.hasNext()) {
            CompanySpecificTariffParameterValue cspValue = (CompanySpecificTariffParameterValue) foundRelationsIter.
                next();
            //if tCSPVal not connected CSPSet - we found it!
            if ((CompanySpecificSetting) LocalObjectManager.getTransactionObjectManager().selectRelatedObject((Persistent) cspValue, PRC.CSPSET_HAS_CSPVAL, PartnerFrom.singleton()) == null) {
                CspValueContainer cspValueCont =
                    CspValueTariffContainer.create(cspValue, parentType);
                cspValueContList.add(cspValueCont);
            }
        }

    }

    /**
     * Returns one shared container per persistent object; later calls return the cached instance.
     */
    public static CspSetContainer create(final Persistent persistent) {
        String className = "CspSetContainer";
        CspSetContainer cspSetCont = null;
        if (existsInHashMap(persistent, className)) {
            cspSetCont = (CspSetContainer) getFromHashMap(persistent, className);
        }
        else {
            cspSetCont = new CspSetContainer(persistent);
            addToHashMap(cspSetCont, className);
        }
        return cspSetCont;
    }

    protected final String getClassName() {
        return className;
    }

    /**
     * Delete a current object from the database.
     */
    boolean deleteCurrent() throws Exception {
        // delete relations first
        try {
            deleteRelations();
        }
        catch (Exception e) {
            noteError(e);
        }

        // delete current if it has no relations
        try {
            // The set is deleted only when every value relation was removed, which leaves the list
            // empty.
            if (getCspValueContList().size() == 0) {
                deletePersistentObject(true);
            }
        }
        catch (Exception e) {
            noteError(e);
        }

        // True if either the object or its relation was deleted.
        return (isDeleted() || isDeletedRelation());
    }

    void deleteRelations() throws Exception {
        // delete relations to cspValue
        try {
            for (Iterator iter = getCspValueContList().iterator(); iter.hasNext(); ) {
                CspValueContainer cspValueCont = (CspValueContainer) iter.next();
                cspValueCont.setCurrentOtherObject(getCurrent());
                // values whose relation was not deleted stay in the list,
                // so that this CSP set is not deleted either
                cspValueCont.deleteCurrent();
                if (cspValueCont.isDeletedRelation()) {
                    iter.remove();
                }
            }
        }
        catch (Exception e) {
            noteError(e);
        }
    }

    List<CspValueContainer> getCspValueContList() {
        return cspValueContList;
    }

    void setCspValueContList(List<CspValueContainer> cspValueContList) {
        this.cspValueContList = cspValueContList;
    }

}
