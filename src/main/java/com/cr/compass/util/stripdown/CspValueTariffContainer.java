/*
 * Extends the CSP value container with the benefit type the value points to, so deletion also
 * removes that relation. It has its own cached create and link counting under its own class name
 * string. Its constructor reads the base relations and then the benefit type.
 */
package com.cr.compass.util.stripdown;

import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.util.Iterator;

/**
 * Container for CSP values related to a benefit type.
 */
public class CspValueTariffContainer extends CspValueContainer {
    /**
     * Separate from the inherited className field; getClassName here returns this one.
     */
    private final String className = "CspValueTariffContainer";
    private BenefitType hasBenType;

    CspValueTariffContainer(final Persistent persistent, PersistentRelationType type) {
        super(persistent, type);
        createCspValue();
        connectBenTy();
    }

    public void connectBenTy() {
        setHasBenType((BenefitType) LocalObjectManager.getObjectManager().selectRelatedObject(getCurrent(), PRC.TARCSPVAL_HAS_BENTY));
    }

    public static CspValueContainer create(final Persistent persistent, PersistentRelationType type) {
        String className = "CspValueTariffContainer";
        CspValueContainer cspValueTariffCont = null;
        // The cache is queried with this class's own name string rather than the base class's.
        if (existsInHashMap(persistent, className)) {
            cspValueTariffCont = (CspValueTariffContainer) getFromHashMap(persistent, className);
        }
        else {
            cspValueTariffCont = new CspValueTariffContainer(persistent, type);
            addToHashMap(cspValueTariffCont, className);

            // count of objects
            Iterator corresIter =
                LocalObjectManager.getTransactionObjectManager().selectRelatedObjects(cspValueTariffCont.getCurrent(), type, PartnerFrom.singleton());
            // As in the base class, links are counted only for a newly built container.
            while (corresIter.hasNext()) {
                corresIter.next();
                cspValueTariffCont.incLinkCounter();
            }

        }
        return cspValueTariffCont;
    }

    /**
     * The benefit type relation is deleted after the base class has removed its relations; a
     * failure is passed to noteError instead of propagating.
     */
    void deleteRelations() {
        super.deleteRelations();

        // BenefitType
        try {
            deletePersistentRelation(getCurrent(), PRC.TARCSPVAL_HAS_BENTY, getHasBenType());
        }
        catch (Exception e) {
            noteError(e);
        }
    }

    protected String getClassName() {
        return className;
    }

    protected BenefitType getHasBenType() {
        return hasBenType;
    }

    protected void setHasBenType(BenefitType hasBenType) {
        this.hasBenType = hasBenType;
    }
};
