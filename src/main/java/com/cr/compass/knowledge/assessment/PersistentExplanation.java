/*
 * A persisted explanation whose ordering and equality depend only on its name. It provides static
 * lookups for all explanations or one by id, and partner-side queries for the composed expressions
 * that use it as their true, false or unknown explanation.
 */
package com.cr.compass.knowledge.assessment;

import com.cr.compass.general.ComposedExpression;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

public class PersistentExplanation extends PersistentObject implements Comparable<PersistentExplanation> {

    /**
     * A null argument sorts before this object, and a missing name sorts before any present name.
     * For example, a null name compared with "A" gives -1, two null names give 0, and otherwise
     * the String natural order applies.
     */
    public int compareTo(final PersistentExplanation persExplanation) {
        if (persExplanation == null) {
            return 1;
        }
        final PersistentExplanation other = persExplanation;

        final String name = this.getName();
        final String otherName = other.getName();

        if ((name == null) && (otherName != null)) {
            return -1;
        }
        if ((name != null) && (otherName == null)) {
            return 1;
        }
        if ((name == null) && (otherName == null)) {
            return 0;
        }
        return name.compareTo(otherName);
    }

    @Override
    public boolean equals(final Object anotherObject) {
        // Equality compares names only, so two distinct persisted objects with the same name are
        // equal; this agrees with compareTo returning 0.
        if (anotherObject == null) {
            return false;
        }

        if (anotherObject instanceof PersistentExplanation) {
            final PersistentExplanation other = (PersistentExplanation) anotherObject;

            final String myName = this.getName();
            final String otherName = other.getName();

            // Exactly one null name means the objects are unequal.
            if ((myName == null) ^ (otherName == null)) {
                return false;
            }
            if ((myName == null) && (otherName == null)) {
                return true;
            }
            return myName.equals(otherName);
        }

        return false;
    }

    @Override
    public String toString() {
        // Returns the name, which is null when no name is set.
        return this.getName();
    }

    // GETTER //

    public static IIterableIterator<PersistentExplanation> persistentExplanations(final ObjectManager aOM) {
        return aOM.selectGroup(POC.EXPLANATION);
    }

    public static PersistentExplanation persistentExplanation(final ObjectManager aOM, final int aId) {
        return (PersistentExplanation) (aOM.selectId(POC.EXPLANATION, aId));
    }

    public IIterableIterator<ComposedExpression> getUsingUnknownComposedExpressions(final ObjectManager om) {
        return om.selectRelatedObjects(this, PRC.COND_HAS_EXPLANATION_UNKNOWN, PartnerFrom.singleton());
    }

    public IIterableIterator<ComposedExpression> getUsingTrueComposedExpressions(final ObjectManager om) {
        return om.selectRelatedObjects(this, PRC.COND_HAS_EXPLANATION_TRUE, PartnerFrom.singleton());
    }

    public IIterableIterator<ComposedExpression> getUsingFalseComposedExpressions(final ObjectManager om) {
        return om.selectRelatedObjects(this, PRC.COND_HAS_EXPLANATION_FALSE, PartnerFrom.singleton());
    }
}
