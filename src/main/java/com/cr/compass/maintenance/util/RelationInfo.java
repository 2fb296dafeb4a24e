/*
 * Holds the relation descriptions of one group in two tables keyed by relation type name, one for
 * relations from and one for relations to, plus a group name and a helper group. Descriptions are
 * added singly or in bulk, or copied once from a parent through addSuperDescriptions, which the
 * superInitialised flag limits to a single merge. The AsHash getters return the tables themselves,
 * so a caller that changes them changes this object.
 */
package com.cr.compass.maintenance.util;

import java.util.Hashtable;
import java.util.Iterator;

public class RelationInfo {

    public Hashtable<String, RelationDescription> relationsTo = new Hashtable<String, RelationDescription>();

    public Hashtable<String, RelationDescription> relationsFrom = new Hashtable<String, RelationDescription>();
    public String groupName = null;

    public IHelperGroup helperGroup = null;
    /**
     * Set by the first addSuperDescriptions call whether or not a parent was given; only
     * setSuperInitialised can clear it again.
     */
    boolean superInitialised = false;

    public void addRelationFromDescription(String sRelTypName,
            RelationDescription rd) {
        relationsFrom.put(sRelTypName, rd);
    }

    public void addRelationsFrom(Hashtable<String, RelationDescription> relationsFrom) {
        this.relationsFrom.putAll(relationsFrom);
    }

    public void addRelationsTo(Hashtable<String, RelationDescription> relationsTo) {
        this.relationsTo.putAll(relationsTo);
    }

    public void addRelationToDescription(String sRelTypName,
            RelationDescription rd) {
        relationsTo.put(sRelTypName, rd);
    }

    /**
     * Parent entries overwrite own entries with the same name, so if this holds x mapped to A and
     * the parent holds x mapped to B, x maps to B afterwards. A first call with a null parent
     * still sets the flag and so blocks any later merge.
     */
    public void addSuperDescriptions(RelationInfo parent) {

        if (!superInitialised && null != parent) {
            addRelationsFrom(parent.getRelationFromDescriptionsAsHash());
            addRelationsTo(parent.getRelationToDescriptionsAsHash());
        }

        superInitialised = true;
    }


    public String getGroupName() {
        return groupName;
    }

    public IHelperGroup getHelperGroup() {
        return helperGroup;
    }

    /**
     * Builds a fresh table so that a name present in both directions appears only once, with the
     * to description replacing the from one.
     */
    public Iterator<RelationDescription> getRelationDescriptions() {
        Hashtable<String, RelationDescription> allRels = new Hashtable<String, RelationDescription>();
        allRels.putAll(relationsFrom);
        allRels.putAll(relationsTo);
        return allRels.values().iterator();
    }

    public RelationDescription getRelationFromDescription(String relationName) {
        return relationsFrom.get(relationName);
    }

    public Iterator<RelationDescription> getRelationFromDescriptions() {
        return relationsFrom.values().iterator();
    }

    public Hashtable<String, RelationDescription> getRelationFromDescriptionsAsHash() {
        return relationsFrom;
    }

    public RelationDescription getRelationToDescription(String relationName) {
        return relationsTo.get(relationName);
    }

    public Iterator<RelationDescription> getRelationToDescriptions() {
        return relationsTo.values().iterator();
    }

    public Hashtable<String, RelationDescription> getRelationToDescriptionsAsHash() {
        return relationsTo;
    }

    public boolean isSuperInitialised() {
        return superInitialised;
    }

    public void setGroupName(String newGroupName) {
        groupName = newGroupName;
    }

    public void setHelperGroup(IHelperGroup helper) {
        this.helperGroup = helper;
    }

    public void setSuperInitialised(boolean superInitialised) {
        this.superInitialised = superInitialised;
    }
}
