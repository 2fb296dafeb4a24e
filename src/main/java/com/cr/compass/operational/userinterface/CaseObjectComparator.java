/*
 * Orders case objects by the display string each yields for the stored proposal, ignoring letter
 * case.
 */
package com.cr.compass.operational.userinterface;

import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;

import java.util.Comparator;

/**
 * This class compares case objects by their display strings, ignoring case.
 */
class CaseObjectComparator implements Comparator<CaseObject> {
    /**
     * Passed to every display-string lookup, so the order depends on this proposal.
     */
    Proposal proposal;

    public CaseObjectComparator(Proposal proposal) {
        super();
        this.proposal = proposal;
    }

    public int compare(CaseObject o1, CaseObject o2) {
        CaseObject co1 = o1;
        CaseObject co2 = o2;
        // For example, "apple" sorts before "Banana", and "ABC" equals "abc" (result 0).
        return co1.getDisplayString(proposal).compareToIgnoreCase(co2.getDisplayString(proposal));
    }
}
