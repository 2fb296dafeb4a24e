package com.cr.compass.pool.transaction;

import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;

/**
 * A single typed link from one persistent to another, with both ends replaced by their source
 * persistent when they have one.
 */
public class DBTransactionRelation
{
    private Persistent from;
    private Persistent to;
    private PersistentRelationType relationType;

    public DBTransactionRelation()
    {

    }

    public DBTransactionRelation(Persistent from, PersistentRelationType relationType, Persistent to)
    {
        // Both ends are normalised to their source persistent so the relation matches entries in
        // DBTransactionRelationList, which normalises the same way.
        if (from.getSourcePersistent() != null)
        {
            this.from = from.getSourcePersistent();
        }
        else
        {
            this.from = from;
        }

        if (to.getSourcePersistent() != null)
        {
            this.to = to.getSourcePersistent();
        }
        else
        {
            this.to = to;
        }

        setRelationType(relationType);
    }

    /**
     * This method compares two relations.
     * 
     * @param dbtransaction
     *            DBTransactionRelation The relation which should be compared with the current relation. This method
     *            returns true when the both relations have the same from, to and relationtype.
     * @return True when both relations are the same or false when they are different.
     */
    public boolean equals(DBTransactionRelation dbtransaction)
    {
        // This overloads equals rather than overriding Object.equals, so hash-based collections
        // and List.contains do not use it. Relation types are compared by relation id, not by
        // identity.
        if (from.equals(dbtransaction.getFrom()) && to.equals(dbtransaction.getTo())
                && relationType.getRelationId() == dbtransaction.getRelationType().getRelationId())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * This method returns the object where the relation starts.
     * 
     * @return object where the relation starts.
     */
    public Persistent getFrom()
    {
        return from;
    }

    /**
     * This method returns the type of the relation.
     * 
     * @return type of the relation.
     */
    public PersistentRelationType getRelationType()
    {
        return relationType;
    }

    /**
     * This method returns the object where the relation ends.
     * 
     * @return object where the relation ends.
     */
    public Persistent getTo()
    {
        return to;
    }

    /**
     * This method sets the object where the relation starts to.
     * 
     * @param from
     *            Persistent The object where the relation starts.
     */
    public void setFrom(Persistent from)
    {
        // The setters store the value as given, without the source-persistent normalisation the
        // constructor applies.
        this.from = from;
    }

    /**
     * This method sets the type of the relation.
     * 
     * @param relationType
     *            PersistentRelationType The type of the relation.
     */
    public void setRelationType(PersistentRelationType relationType)
    {
        this.relationType = relationType;

    }

    /**
     * This method sets the object where the relation ends to.
     * 
     * @param to
     *            Persistent The object where the relation ends.
     */
    public void setTo(Persistent to)
    {
        this.to = to;
    }

}
