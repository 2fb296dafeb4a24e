/*
 * Wraps one company specific parameter value for deletion, keeping the parameter it belongs to and
 * its value description. create returns a cached container per persistent object. Only when it
 * builds a new one does it count the objects linked through the given relation type.
 * deleteRelations removes both relations after the inherited ones, each in its own try, so one
 * failure is noted and the other removal still runs.
 */
package com.cr.compass.util.stripdown;

import com.cr.compass.general.CompanySpecificParameter;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.util.Iterator;

public class CspValueContainer extends DeletePRC {

    protected final String className = "CspValueContainer";
    private CompanySpecificParameter belongsToCsp;
    private ValueDescription hasValueDescription;

    CspValueContainer(final Persistent persistent, PersistentRelationType type) {
        super(persistent, type);
        createCspValue();
    }

    public static CspValueContainer create(final Persistent persistent, PersistentRelationType type) {
        String className = "CspValueContainer";
        CspValueContainer cspValueCont = null;
        // A cached container is returned as is, so links are counted only once per object.
        if (existsInHashMap(persistent, className)) {
            cspValueCont = (CspValueContainer) getFromHashMap(persistent, className);
        }
        else {
            cspValueCont = new CspValueContainer(persistent, type);
            addToHashMap(cspValueCont, className);

            // count of objects
            Iterator corresIter =
                LocalObjectManager.getTransactionObjectManager().selectRelatedObjects(cspValueCont.getCurrent(), type, PartnerFrom.singleton());
            // incLinkCounter runs once for each object found through the relation type from the
            // partner side in the transaction object manager.
            while (corresIter.hasNext()) {
                corresIter.next();
                cspValueCont.incLinkCounter();
            }
        }
        return cspValueCont;
    }

    /**
     * Read relations.
     */
    protected void createCspValue() {
        // The owning parameter is the from-side partner of CSP_HAS_CSPVAL, the same direction used
        // when the relation is deleted below.
        setBelongsToCsp((CompanySpecificParameter) LocalObjectManager.getObjectManager().selectRelatedObject(getCurrent(), PRC.CSP_HAS_CSPVAL, PartnerFrom.singleton()));
        setHasValueDescription((ValueDescription) LocalObjectManager.getObjectManager().selectRelatedObject(getCurrent(), PRC.CSPVAL_HAS_VAL));
    }

    /**
     * Delete relations to all objects.
     */
    void deleteRelations() {
        // Inherited relations are removed before the two relations specific to this class.
        super.deleteRelations();

        // CSP
        try {
            deletePersistentRelation(getBelongsToCsp(), PRC.CSP_HAS_CSPVAL, getCurrent());
        }
        catch (Exception e) {
            noteError(e);
        }

        // ValueDescription
        try {
            deletePersistentRelation(getCurrent(), PRC.CSPVAL_HAS_VAL, getHasValueDescription());
        }
        catch (Exception e) {
            noteError(e);
        }
    }

    protected CompanySpecificParameter getBelongsToCsp() {
        return belongsToCsp;
    }

    protected String getClassName() {
        return className;
    }

    protected ValueDescription getHasValueDescription() {
        return hasValueDescription;
    }

    protected void setBelongsToCsp(CompanySpecificParameter belongsToCsp) {
        this.belongsToCsp = belongsToCsp;
    }

    protected void setHasValueDescription(ValueDescription hasValueDescription) {
        this.hasValueDescription = hasValueDescription;
    }
};
