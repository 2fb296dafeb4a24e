/*
 * Maps each benefit type to one assessment result and compares two such maps result by result
 * through matchForUpdate.
 */
package com.cr.compass.maintenance.util;

import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.pool.ObjectManager;

import java.util.HashMap;
import java.util.Set;

public class ResultInfo {

    private HashMap<BenefitType, Result> btResults = new HashMap<BenefitType, Result>();

    /**
     * Returns the map's live key view, so removing a key from it also removes that result.
     */
    public Set<BenefitType> getBenefitTypes() {
        return btResults.keySet();
    }

    public Result getResult(BenefitType bt) {
        return btResults.get(bt);
    }

    /**
     * True only when both hold the same benefit types and every pair of results passes
     * matchForUpdate; the loop stops at the first mismatch, and two empty infos match.
     */
    public boolean matches(ObjectManager kasMgr, ResultInfo ri, ObjectManager specMgr) {
        boolean same = false;
        if (getBenefitTypes().equals(ri.getBenefitTypes())) {
            same = true;
            for (BenefitType bt : getBenefitTypes()) {
                if (!getResult(bt).matchForUpdate(kasMgr, ri.getResult(bt), specMgr)) {
                    same = false;
                    break;
                }
            }
        }
        return same;
    }

    public void put(BenefitType bt, Result result) {
        btResults.put(bt, result);
    }
}
