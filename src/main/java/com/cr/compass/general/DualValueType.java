package com.cr.compass.general;

import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * DualValueType is the data type that corresponds to {@link DualValue}.
 * 
 */
public class DualValueType extends DataType {


    /**
     * Creates a persistent dual-value with the given parts and relates it to the given unit.
     */
    public DualValue createPersistentValue(TransactionObjectManager toman, double val1, double val2, Unit u){
        // The relation is created before the parts are set, so the setters below take their
        // persistent branch and write the micro-attributes.
        DualValue res = (DualValue) toman.createPersistentObject(POC.DUALVAL);
        toman.createPersistentRelation(res, PRC.DUALVAL_HAS_DUALVALUNIT, u);
        res.setValue1(val1);
        res.setValue2(val2);
        return res;
    }


    /**
     * @param oman
     * @return the related {@link DualValueUnit}.
     */
    public DualValueUnit getDualValueUnit(ObjectManager oman){
        return(DualValueUnit) oman.selectRelatedObject(this,
                                                       PRC.DUALVALTY_HAS_DUALVALUNIT);
    }


    @Override
    public Iterator<DualValue> getSuitableValues(EvaluationContext con){
        // Filters every dual-value held by the object manager against the context.
        return filterValues(DualValue.dualValues(con.getObjectManager()), con);
    }


    @Override
    public List<ManagedGroup> getSuitableValuesType(EvaluationContext con) {
        final ArrayList<ManagedGroup> res = new ArrayList<ManagedGroup>();
        final Iterator<DualValue> it = getSuitableValues(con);

        // The group is listed only if at least one suitable value exists; a null iterator yields
        // an empty list.
        if (it!=null && it.hasNext()) {
            res.add(POC.DUALVAL);
        }

        return(res);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean subsumes(DataType ty, ObjectManager oman) {
        // Only the very same type is subsumed; two dual-value types with the same unit do not
        // subsume each other.
        return equals(ty);
    }


    /**
     * link to the {@link DualValueUnit} that fits to dual values of this type.
     */
    private DualValueUnit lnkDualValueUnit;
}
