/*
 * Maintains one persistent data entry in the maintenance layer: its attributes, outgoing and
 * incoming relations, standard assessment rules and POS modules, each stored as a persistent
 * relation read and written through an ObjectManager or TransactionObjectManager. Entries form two
 * hierarchies. In the super/sub tree, sub entries share the inheritable attributes, starting
 * relations and rules of their top super entry. In the template tree, dependants reach a template
 * entry through the description's template relation type. Most mutating methods take a snapshot of
 * one tree with getAllSubEntries or getDependantEntriesOfTemplate and push the change to every
 * entry in it. check() gathers plausibility errors as ErrorLocator codes without changing
 * anything.
 */
package com.cr.compass.maintenance.modification;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.ffs.DataEntry;
import com.cr.compass.ffs.rex.RexFfs;
import com.cr.compass.ffs.rex.SearchRequest;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.StringValue;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.CompensationRule;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.PersistentAtomicResult;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.RuleBasedAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.util.SuperEntryListener;
import com.cr.compass.maintenance.gui.util.TemplateEntryListener;
import com.cr.compass.maintenance.plausi.ErrorLocator;
import com.cr.compass.maintenance.plausi.Porca;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBKeyAttributeType;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.specification.TariffDBAttributeType;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.HelperGroup;
import com.cr.compass.maintenance.util.IHelperGroup;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.IntManager;
import com.cr.compass.pool.LocaleValueTuple;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleArrayList;
import com.cr.compass.util.SimpleHashSet;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;

public class DBEntry extends MaintDBEntry implements IDBEntry {

	/**
	 * Lazily created by addSuperEntryListener and null until the first add; fire and remove both
	 * tolerate null. As a transient field it is left out of Java serialization, so listeners never
	 * travel with a serialized entry.
	 */
	private transient HashSet<SuperEntryListener> superEntryListenerList = null;
	/**
	 * Same lazy, transient handling as the super entry listener set, filled by
	 * addTemplateEntryListener and read by fireTemplateEntryChanged.
	 */
	private transient HashSet<TemplateEntryListener> templateEntryListenerList = null;

    private DBAttribute lnkDBAttributes;

    private DBRelation lnkDBRelationType;

    private POSModule lnkPOSModule;

    private StandardAssessmentRule lnkStandardAssessmentRule;
    
    private CompensationRule lnkCompensationRule;

    /**
     * Aligns this entry's attributes with those of templateEntry. Each template attribute that
     * holds a value is linked to this entry and replaces this entry's matching own attribute. A
     * template attribute without a value makes this entry's matching optional value be cleared,
     * but only when decisionOverwrite is true. Despite its name, templateAttributesList holds this
     * entry's own inheritable attributes, and whatever is left in it after the loop had no
     * counterpart in the template.
     */
    private void addAttributesToTemplateEntry(DBEntry templateEntry, boolean decisionOverwrite,
            TransactionObjectManager ttom) {
        /*
         * Erstelle entsprechende datenstruktur: - Typ, Datentyp - Wert
         */
        Object templateType = null;
        // Key and customer code attributes are excluded, so they are never replaced or cleared by
        // the template.
        Iterator templateAttributes = getInheritableDBAttributes(ttom);
        // The list is a modifiable copy because matched attributes are removed from it inside the
        // loop.
        List<DBAttribute> templateAttributesList = new SimpleArrayList(templateAttributes);

        Iterator superAttributes = templateEntry.getDBAttributes(ttom);
        while (superAttributes.hasNext()) {
            DBAttribute superAttribute = (DBAttribute) superAttributes.next();
            // Matching goes by attribute type and, for tariff attributes, by benefit type, both
            // compared by reference; see getMatchingAttribute.
            DBAttribute templateAttribute = getMatchingAttribute(templateAttributesList, superAttribute, ttom);

            // pruefe, ob Vorlage einen Wert besitzt
            if (superAttribute.getValueDescription(ttom) != null) {
                // This entry has no attribute for the template's type and benefit type, so it
                // shares the template's attribute, but only if its own description allows that
                // type and benefit type.
                if (templateAttribute == null) {
                    // template has not the attribute
                    if (couldHaveAttribute(superAttribute, ttom)) {
                        // create new DBEntry_CANHAVE_DBATTR relation.
                        ttom.createPersistentRelation(this,
                                PRC.DBENTRY_CANHAVE_DBATTR, superAttribute);
                        templateAttributesList.add(superAttribute);
                    }
                } else {
                    // create new DBEntry-CanHave_DBATTR relation to superAttribute
                    ttom.createPersistentRelation(this,
                            PRC.DBENTRY_CANHAVE_DBATTR, superAttribute);

                    // Unlinking removes only this entry's link to its old attribute. A lock
                    // failure goes to the fatal exception handler instead of reaching the caller.
                    try {
                        templateAttribute.unlinkStartingDBEntry(this, ttom);
                    } catch (PersistentObjectIsLockedException e) {
                        FatalExceptionManager.handle(new CompassFatalException(
                                "cannot unlink attribute", e));
                    }
                    // Dropped from the list so the final cleanup pass never clears a value this
                    // entry no longer owns.
                    templateAttributesList.remove(templateAttribute);
                }
            } else {
                // superAttribute has no value
                if (decisionOverwrite) {
                    // The template leaves the value empty, so with the overwrite flag this entry's
                    // own value is dropped as well. Attributes whose type is required keep their
                    // value.
                    if (templateAttribute != null) {
                        if (!templateAttribute.getDBAttributeType(ttom).isRequired()) {
                            // mandatory attributes cannot be removed
                            ValueDescription valueDescription = templateAttribute
                                    .getValueDescription(ttom);
                            if (valueDescription != null) {
                                // Remove ValueDescription from templateAttribute
                                ttom.deletePersistentRelation(templateAttribute,
                                        PRC.DBATTR_HAS_VALDESC, valueDescription);
                            }
                        }
                    }
                }
            }
        }

        // only remains the optional remaining attributes to remove
        if (decisionOverwrite) {
            // At this point the list holds own attributes that the template does not have at all;
            // their optional values are cleared in the same way as above.
            for (DBAttribute optionalRemaining : templateAttributesList) {
                if (!optionalRemaining.getDBAttributeType(ttom).isRequired()) {
                    ValueDescription valueDescription = optionalRemaining
                            .getValueDescription(ttom);
                    if (valueDescription != null) {
                        // Remove ValueDescription from templateAttribute
                        ttom
                                .deletePersistentRelation(optionalRemaining,
                                        PRC.DBATTR_HAS_VALDESC, valueDescription);
                    }
                }
            }
        }

    }

    /**
     * Chooses by flag: decisionDeletion true pushes templateAttribute to the dependants of this
     * template, and false detaches it from them. decisionDeletionTMPL is only passed on to the
     * release path.
     */
    public void modifyDBAttributesOfSubsOfTemplate(TransactionObjectManager tom,
            DBAttribute templateAttribute, boolean decisionDeletion, boolean decisionDeletionTMPL) {
        if (decisionDeletion) {
            // add the templateAttribute to all dependant entries if necessary
            fixDBAttributesOfSubsOfTemplate(tom, templateAttribute);

        } else {
            // delete the templateAttribute from all dependant entries
            releaseDBAttributesOfSubsOfTemplate(tom, templateAttribute, decisionDeletionTMPL);
        }
    }

    /**
     * Although it is reached once per event type of the template's risk type, this walks the
     * super/sub tree from this entry with includeSelf true. It unlinks every standard assessment
     * rule of the given risk type and event type from each entry. A lock failure is handed to
     * RuntimeExceptionHandler and the loop goes on.
     */
    private void deleteIndividualRulesOfSubsOfTemplate(RiskType riskType, EventType eventType,
            TransactionObjectManager tom) {
        Iterator dependantEntries = getAllSubEntries(tom, true);
        while (dependantEntries.hasNext()) {
            DBEntry dependantEntry = (DBEntry) dependantEntries.next();
            for (Iterator iter = riskType.getStdAssessmentRules(tom, eventType, dependantEntry); iter
                    .hasNext();) {
                StandardAssessmentRule rule = (StandardAssessmentRule) iter.next();
                try {
                    rule.unlinkDBEntry(dependantEntry, tom);
                } catch (PersistentObjectIsLockedException e) {
                    RuntimeExceptionHandler.handleException(null, e);
                }
            }
        }
    }

    /**
     * Acts only when the dependants' description, which is the starting description of the
     * incoming template relation type, may hold the attribute's type. Each top-level dependant
     * then gets templateAttribute. If it already has a matching own attribute, every owner of that
     * attribute is moved over to the template attribute.
     */
    private void fixDBAttributesOfSubsOfTemplate(TransactionObjectManager tom,
            DBAttribute templateAttribute) {
        DBAttributeType dat = templateAttribute.getDBAttributeType(tom);
        // The incoming template relation type is dereferenced without a null check, so this must
        // only run on an entry whose description has one.
        if (tom.existsRelation(
                getDBDescription().getIncomingTemplateRelationType(tom).getStartingDBDescription(
                        tom), PRC.DBDESC_CANHAVE_DBATTRTY, dat)) {
            // start copy attributes
            Iterator dependantEntries = getDependantEntriesOfTemplate(tom);
            while (dependantEntries.hasNext()) {
                DBEntry dependantEntry = (DBEntry) dependantEntries.next();
                // Dependants that have a super entry are skipped. They share their top super
                // entry's attribute, and the owner loop below relinks them together with that top
                // entry.
                if (!dependantEntry.hasSuperEntry(tom)) {
                    // a individual
                    DBAttribute dependantAttribute = null;
                    // Tariff attributes exist once per benefit type, so the dependant's
                    // counterpart is looked up by type and benefit type, while other attributes
                    // are looked up by type alone.
                    if (templateAttribute.isInstanceOfGroup(POC.TARDBATTR)) {
                        // search for a attribute of a tariff type
                        dependantAttribute = dependantEntry.getTariffDBAttribute(
                                (TariffDBAttributeType) dat, ((TariffDBAttribute) templateAttribute)
                                        .getBenefitType(tom), tom);
                    } else {
                        // a non tariffdb-attributea/attribute of a non tariff type
                        dependantAttribute = dependantEntry.getDBAttribute(dat, tom);
                    }
                    // The dependant lacks this attribute entirely, so it is linked straight to the
                    // template's attribute.
                    if (dependantAttribute == null) {
                        // not found
                        // create a relation
                        tom.createPersistentRelation(dependantEntry, PRC.DBENTRY_CANHAVE_DBATTR,
                                templateAttribute);
                    } else {
                        // PartnerFrom.singleton selects the entries that link to
                        // dependantAttribute, which are the dependant itself and any sub entries
                        // sharing that attribute.
                        IIterableIterator attrOwnerRels = tom.selectRelatedObjects(dependantAttribute,
                                PRC.DBENTRY_CANHAVE_DBATTR, PartnerFrom.singleton());
                        // The owners are copied into a list first because the loop changes the
                        // very relation being read.
                        List<DBEntry> lst = new MaintArrayList<DBEntry>(attrOwnerRels);
                        for (int i = 0; i < lst.size(); i++) {
                            // for all owners
                            DBEntry attributeOwner = lst.get(i);

                            // The template attribute is linked before the old one is unlinked, so
                            // an owner never has a moment without an attribute of this type.
                            tom.createPersistentRelation(attributeOwner,
                                    PRC.DBENTRY_CANHAVE_DBATTR, templateAttribute);

                            try {

                                dependantAttribute.unlinkStartingDBEntry(attributeOwner, tom);
                            } catch (PersistentObjectIsLockedException e) {
                                FatalExceptionManager.handle(new CompassFatalException(
                                        "cannot unlink attribute", e));

                            }
                        }
                    }
                }
            }

        }

    }

    /**
     * Detaches templateAttribute from each top-level dependant that links to it. A dependant that
     * has sub entries, or any dependant when decisionDeletionTMPL is true, gets a fresh copy of
     * the attribute, which its sub entries then share. Otherwise the dependant is only unlinked
     * and keeps no attribute of that type.
     */
    private void releaseDBAttributesOfSubsOfTemplate(TransactionObjectManager tom,
            DBAttribute templateAttribute, boolean decisionDeletionTMPL) {
        /*
         * Delete the link between each dependantEntry and templateAttribute.
         */
        boolean delTMatt = decisionDeletionTMPL;
        DBAttributeType dat = templateAttribute.getDBAttributeType(tom);

        if (tom.existsRelation(
                getDBDescription().getIncomingTemplateRelationType(tom).getStartingDBDescription(
                        tom), PRC.DBDESC_CANHAVE_DBATTRTY, dat)) {
            // start copy attributes
            Iterator dependantEntries = getDependantEntriesOfTemplate(tom);

            while (dependantEntries.hasNext()) {
                DBEntry dependantEntry = (DBEntry) dependantEntries.next();
                // Dependants with a super entry are handled through their top entry's sub entry
                // loop below. Top entries that do not link the template attribute are left alone.
                if (!dependantEntry.hasSuperEntry(tom)
                        && tom.existsRelation(dependantEntry, PRC.DBENTRY_CANHAVE_DBATTR,
                                templateAttribute)) {
                    // delete templateAttribute

                    // create (if necessary on of the dependant entries) one
                    // indiv attributes for all dependant entries
                    DBAttribute superDBAttribute = null;
                    // getAllSubEntries returns an iterator over a snapshot list, so this hasNext
                    // check consumes nothing, and the same iterator is walked again further down.
                    Iterator dependantDependantEntries = dependantEntry.getAllSubEntries(tom);
                    // Example: no sub entries and the flag false means no copy is made and the
                    // loop below is empty; two sub entries means one copy shared by all three
                    // entries.
                    if (dependantDependantEntries.hasNext() || delTMatt) {
                        // a individual attribute is needed if other dependant
                        // entries exists

                        /*
                         * create a a new DBAttribute from the given
                         * templateAttribute
                         */
                        superDBAttribute = templateAttribute.copy(tom, delTMatt);

                        // add new attributes to entry
                        tom.createPersistentRelation(dependantEntry,
                                PRC.DBENTRY_CANHAVE_DBATTR, superDBAttribute);

                    }

                    // delete attributes for old dependant entry
                    try {
                        // The link is removed only after the copy has been linked, so the
                        // dependant keeps an attribute of this type throughout whenever a copy
                        // exists.
                        templateAttribute.unlinkStartingDBEntry(dependantEntry, tom);

                    } catch (PersistentObjectIsLockedException e) {
                        FatalExceptionManager.handle(new CompassFatalException(
                                "cannot unlink attribute", e));

                    }

                    // superDBAttribute is null only when there were no sub entries, and then this
                    // loop has no elements, so a null is never linked.
                    while (dependantDependantEntries.hasNext()) {
                        DBEntry dependantDependantEntry = (DBEntry) dependantDependantEntries.next();
                        // add the individual attribute to other dependants
                        tom.createPersistentRelation(dependantDependantEntry,
                                PRC.DBENTRY_CANHAVE_DBATTR, superDBAttribute);

                        try {
                            // Sub entries shared the template attribute through their top entry,
                            // so each of them is unlinked as well; a lock failure is fatal, as
                            // above.
                            templateAttribute.unlinkStartingDBEntry(dependantDependantEntry, tom);
                        } catch (PersistentObjectIsLockedException e) {
                            FatalExceptionManager.handle(new CompassFatalException(
                                    "cannot unlink attribute", e));
                        }
                    }

                }

            }
        }
    }

    /**
     * Shares one relation object with every sub entry, not including this entry. Relations whose
     * type links to a template stay with this entry only.
     */
    public void addDBRelationToSubsOfSuper(TransactionObjectManager ttom, DBRelation newDBRelation) {
        if (!newDBRelation.getDBRelationType(ttom).isLinkToTemplate()) {
            Iterator subEntries = getAllSubEntries(ttom);
            while (subEntries.hasNext()) {
                DBEntry dbEntry = (DBEntry) subEntries.next();

                // take the same relation
                ttom.createPersistentRelation(dbEntry,
                        PRC.DBENTRY_LINKFROM_DBREL, newDBRelation);
            }
        }
    }

    /**
     * Mirrors a relation newly added on this template entry onto its top-level dependants and
     * their sub entries. Each dependant gets its own new relation of the corresponding
     * non-template type, ending at the same entry. When the template has just one relation of the
     * new type, the dependants' existing relations of that type are removed first, so the new one
     * replaces them.
     */
    public void addDBRelationToSubsOfTemplate(TransactionObjectManager ttom,
            DBRelation newDBRelation) throws PersistentObjectIsLockedException {

        DBRelationType setAnalogRelType = newDBRelation
                .getCorrespondingNonTemplateRelationType(ttom);
        // With no corresponding non-template relation type, dependants have nothing to mirror, so
        // the method does nothing.
        if (setAnalogRelType != null) {
            // es gibt einen non template skopus auf der anderen seite
            boolean expectedUniqueness = true;
            // get the starting relations of the new relation type
            Iterator rels = getStartingDBRelations(newDBRelation.getDBRelationType(ttom), ttom);
            // not unique?
            if (rels.hasNext()) {
                // Counts at most two relations: one relation, which is the new one, means unique;
                // a second relation means the type already held a value, and the dependants' old
                // relations are kept.
                rels.next();
                // another relation exists
                if (rels.hasNext()) {
                    // not uniq!
                    expectedUniqueness = false;
                }
            }

            // Every mirrored relation ends at the same entry as the template's new relation.
            DBEntry aEntry = newDBRelation.getEndingDBEntry(ttom);

            Iterator dependantEntries = this.getDependantEntriesOfTemplate(ttom);
            while (dependantEntries.hasNext()) {
                DBEntry dependantEntry = (DBEntry) dependantEntries.next();
                // Dependants with a super entry get the relation from their top entry through
                // addDBRelationToSubsOfSuper below.
                if (!dependantEntry.hasSuperEntry(ttom)) {
                    if (expectedUniqueness) {
                        // uniqueness
                        // delete old relation
                        Iterator dependantRels = dependantEntry.getStartingDBRelations(
                                setAnalogRelType, ttom);
                        while (dependantRels.hasNext()) {
                            // Each old relation is removed from the dependant's whole sub entry
                            // tree. A dependant without sub entries only unlinks it from itself.
                            DBRelation oldRel = (DBRelation) dependantRels.next();
                            // removeDBRelationFromSubsOfSuper throws IllegalArgumentException for
                            // an entry without sub entries, which is why this check picks between
                            // the two removal paths.
                            if (dependantEntry.isSuperEntry(ttom)) {
                                dependantEntry.removeDBRelationFromSubsOfSuper(ttom, oldRel);
                            } else {
                                oldRel.unlinkStartingDBEntry(dependantEntry, ttom);
                            }
                        }
                    }

                    // create new relation for this dependantEntry
                    DBRelation newCorrespondingRelation = DBRelation.createRelation(dependantEntry,
                            setAnalogRelType, aEntry, ttom);

                    dependantEntry.addDBRelationToSubsOfSuper(ttom, newCorrespondingRelation);
                }
            }
        }
    }

    /**
     * Makes this entry's relations follow the template entry's relations. For each template
     * relation whose type maps to one of this entry's relation types, targets the template reaches
     * get a relation, and this entry's relations of the mapped type to other targets are unlinked.
     * Creating, linking and unlinking are collected in two lists and applied at the end.
     */
    private void addRelationsToTemplateEntry(DBEntry templateEntry, TransactionObjectManager tom)
            throws PersistentObjectIsLockedException {
        List<DBRelation> relsToUnlink = new ArrayList<DBRelation>();
        List<DBRelation> relsToLinkToMe = new ArrayList<DBRelation>();

        HashSet<DBRelationType> existingEntryTypes = new HashSet<DBRelationType>();
        Iterator existingEntries = getDBDescription().getStartingDBRelationTypes(tom);
        while (existingEntries.hasNext()) {
            existingEntryTypes.add((DBRelationType) existingEntries.next());
        }

        Iterator previousEntries = templateEntry.getStartingDBRelations(tom);
        while (previousEntries.hasNext()) {
            DBRelation previousRel = (DBRelation) previousEntries.next();
            DBRelationType previousRelationType = previousRel.getDBRelationType(tom);
            DBRelationType templateType = (DBRelationType) tom.selectRelatedObject(
                    previousRelationType, PRC.DBRELTY_HASTEMPLATE_DBRELTY, PartnerFrom.singleton());
            if (templateType != null) {
                // There is such a RELATION_TYPE

                HashSet<DBEntry> dependentRels = new HashSet<DBEntry>();
                // The targets go into a HashSet, so a target reached twice through the same type
                // is handled only once.
                Iterator dependentEntries = templateEntry.getStartingDBEntries(previousRelationType,
                        tom);
                if (dependentEntries.hasNext()) {
                    // dependent Entries of this rel, that are linked via the
                    // previous relationentry
                    while (dependentEntries.hasNext()) {
                        DBEntry dependentEntry = (DBEntry) dependentEntries.next();
                        dependentRels.add(dependentEntry);
                    }

                    // get alle already linked relations
                    Iterator allNewEntries = this.getStartingDBRelations(
                            templateType, tom);

                    // Targets this entry already reaches are crossed off the set. Any of this
                    // entry's relations of the mapped type that end elsewhere are queued for
                    // unlinking.
                    while (allNewEntries.hasNext()) {
                        DBRelation dependentRel = (DBRelation) allNewEntries.next();
                        DBEntry orgDependentEntry = dependentRel.getEndingDBEntry(tom);
                        if (dependentRels.contains(orgDependentEntry)) {
                            dependentRels.remove(orgDependentEntry);
                        } else {
                            // delete or disconnect this relation
                            relsToUnlink.add(dependentRel);
                        }
                    }
                    // Relations created in earlier iterations are not linked to this entry yet, so
                    // the query above cannot see them. Crossing off their targets here stops two
                    // template relation types that map to the same type from creating two
                    // relations to one target.
                    for (DBRelation newlyLinked : relsToLinkToMe) {
                        DBEntry orgDependentEntry = newlyLinked.getEndingDBEntry(tom);
                        if (dependentRels.contains(orgDependentEntry)) {
                            dependentRels.remove(orgDependentEntry);
                        }
                    }

                    // Each remaining target gets a new relation with the mapped type. The starting
                    // link from this entry is added only after the outer loop ends.
                    for (DBEntry entry : dependentRels) {
                        // create and link now other entities
                        DBRelation newRel = (DBRelation) tom.createPersistentObject(POC.DBREL);
                        tom.createPersistentRelation(newRel, PRC.DBREL_HAS_DBRELTY, templateType);
                        tom.createPersistentRelation(newRel, PRC.DBREL_LINKTO_DBENTRY, entry);
                        relsToLinkToMe.add(newRel);
                    }
                }
            }
        }
        // Linking is deferred so that getStartingDBRelations inside the loop reflects only
        // relations this entry had before the call.
        for (DBRelation newRel : relsToLinkToMe) {
            tom.createPersistentRelation(this, PRC.DBENTRY_LINKFROM_DBREL, newRel);
        }
        // Unlinking is deferred for the same reason, so later template relations still see this
        // entry's full original relation set.
        for (DBRelation oldRel : relsToUnlink) {
            oldRel.unlinkStartingDBEntry(this, tom);
        }

    }

    /**
     * Links the rule to every sub entry but not to this entry itself; the caller is expected to
     * link it to this entry.
     */
    public void addStdAssRuleToSubsOfSuper(TransactionObjectManager ttom,
            StandardAssessmentRule newStandardAssessmentRule) {
        Iterator subEntries = getAllSubEntries(ttom, false);
        while (subEntries.hasNext()) {
            DBEntry dbEntry = (DBEntry) subEntries.next();
            ttom.createPersistentRelation(dbEntry,
                    PRC.DBENTRY_HAS_STDASSESSRULE, newStandardAssessmentRule);
        }
    }

    /**
     * Adds a SuperEntryListener
     * 
     * @param listener
     *            The listener you want to add.
     */
    public void addSuperEntryListener(SuperEntryListener listener) {
        // The set is created on first use and a HashSet ignores duplicate listeners.
        if (getSuperEntryListenerList() == null) {
            setSuperEntryListenerList(new HashSet<SuperEntryListener>());
        }
        getSuperEntryListenerList().add(listener);
    }

    /**
     * Adds a TemplateListener
     * 
     * @param listener
     *            The listener you want to add.
     */
    public void addTemplateEntryListener(TemplateEntryListener listener) {
        if (getTemplateEntryListenerList() == null) {
            setTemplateEntryListenerList(new HashSet<TemplateEntryListener>());
        }
        getTemplateEntryListenerList().add(listener);
    }

    /**
     * Makes dbEntry this entry's super entry. The top of dbEntry's chain, or dbEntry itself when
     * it has no super entry, first gets an attribute for every inheritable type. This entry and
     * all its sub entries then take over that top entry's shared attributes, relations and rules.
     * Finally the super link is set and the top entry's POS modules are copied down.
     */
    public void addToSuperEntry(DBEntry dbEntry, TransactionObjectManager tom)
            throws PersistentObjectIsLockedException {
        // getTopSuperEntry returns null rather than dbEntry when dbEntry has no super entry, which
        // is why there is a fallback.
        DBEntry topSuperEntry = dbEntry.getTopSuperEntry(tom);
        if (topSuperEntry == null) {
            topSuperEntry = dbEntry;
        }
        // Attributes are completed before they are shared, so every entry in the tree ends up with
        // the full inheritable set.
        topSuperEntry.ensureCompleteAttributes(tom);

        /*
         * to each dependant add a new relation between the top super entry and
         * the entity.
         */
        Iterator dependants = getAllSubEntries(tom);
        while (dependants.hasNext()) {
            DBEntry dependant = (DBEntry) dependants.next();
            dependant.addToSuperEntryObjects(topSuperEntry, tom);
        }
        // to this entry
        addToSuperEntryObjects(topSuperEntry, tom);

        // add a new relation to this
        SimpleList<DBEntry> lst = new SimpleList<DBEntry>();
        lst.add(dbEntry);

        // Updating with a one-element list replaces any earlier super relation, so an entry keeps
        // at most one super entry.
        tom.updatePersistentRelation(this, PRC.DBENTRY_HAS_SUPER_DBENTRY, lst
                .iterator());

        copyPOSModulFromSuper(tom, topSuperEntry);

    }

    /**
     * Replaces this entry's shared state with superEntry's. Own key and customer code attributes
     * are kept and joined by the super entry's inheritable attributes. Starting relations are set
     * to exactly the super entry's, and standard assessment rules are set to exactly the super
     * entry's. Callers such as relinkDependants run it on every sub entry after the super entry's
     * state changes.
     */
    protected void addToSuperEntryObjects(DBEntry superEntry, TransactionObjectManager tom)
            throws PersistentObjectIsLockedException {
        Object superAttributes = null;
        // Both lists are copied before any unlinking, so the loop runs over a stable set.
        List<DBAttribute> attrsOfSelf = new SimpleArrayList(getDBAttributes(tom));
        List<DBAttribute> nonInheritable = new SimpleArrayList(getNonInheritableDBAttributes(tom));

        for (int i = 0; i < attrsOfSelf.size(); i++) {
            DBAttribute attrOfSelf = attrsOfSelf.get(i);
            // Only inheritable attributes are unlinked; key and customer code attributes stay with
            // this entry.
            if (!nonInheritable.contains(attrOfSelf)) {
                // inheritable attributes are replaced by those of the super entry
                try {
                    attrOfSelf.unlinkStartingDBEntry(this, tom);
                } catch (PersistentObjectIsLockedException e) {
                    FatalExceptionManager.handle(new CompassFatalException(
                            "cannot unlink attribute", e));
                }
            }
        }

        // add attribute relations
        List<DBAttribute> newAttributes = new ArrayList<DBAttribute>();

        // non inheritable attributes are kept
        Iterator iter = getNonInheritableDBAttributes(tom);
        while (iter.hasNext()) {
            newAttributes.add((DBAttribute) iter.next());
        }

        iter = superEntry.getInheritableDBAttributes(tom);
        while (iter.hasNext()) {
            newAttributes.add((DBAttribute) iter.next());
        }
        // The update sets the attribute relation to exactly this list: own non-inheritable
        // attributes plus the super entry's inheritable ones.
        tom.updatePersistentRelation(this, PRC.DBENTRY_CANHAVE_DBATTR,
                newAttributes.iterator());

        // take over the starting relations of the super entry
        IIterableIterator indRels = tom.selectRelatedObjects(superEntry,
                PRC.DBENTRY_LINKFROM_DBREL);
        // The super entry's relations are held in a HashSet so the membership test below is fast.
        HashSet<DBRelation> superEntryRels = new HashSet<DBRelation>();
        while (indRels.hasNext()) {
            superEntryRels.add((DBRelation) indRels.next());
        }

        // selfindexrels
        Iterator itr1 = tom.selectRelatedObjects(this,
                PRC.DBENTRY_LINKFROM_DBREL);
        while (itr1.hasNext()) {
            DBRelation relation = (DBRelation) itr1.next();
            // Own relations that the super entry does not share are unlinked. Shared ones stay and
            // are set again by the update below.
            if (!superEntryRels.contains(relation)) {
                // delete
                relation.unlinkStartingDBEntry(this, tom);
            }
        }

        Iterator itr = superEntryRels.iterator();
        // After this update the entry's starting relations are exactly the super entry's.
        tom.updatePersistentRelation(this, PRC.DBENTRY_LINKFROM_DBREL, itr);

        // take over the standard assessment rules of the super entry
        for (Iterator it1 = getStandardAssessmentRules(tom); it1.hasNext();) {
            StandardAssessmentRule stdAssessmentRule = (StandardAssessmentRule) it1.next();
            try {
                stdAssessmentRule.unlinkDBEntry(this, tom);
            } catch (PersistentObjectIsLockedException e) {
                throw e;
            }
        }
        IIterableIterator iter5 = tom.selectRelatedObjects(superEntry,
                PRC.DBENTRY_HAS_STDASSESSRULE);
        // The super entry's rule iterator is handed straight to the update, which replaces this
        // entry's rule set with it.
        tom.updatePersistentRelation(this, PRC.DBENTRY_HAS_STDASSESSRULE, iter5);

    }

    public IIterableIterator<StandardAssessmentRule> getStandardAssessmentRules(ObjectManager om) {
        return om.selectRelatedObjects(this, PRC.DBENTRY_HAS_STDASSESSRULE);
    }

    /**
     * Public entry point; the work is done in addToTemplateEntryInternal.
     */
    public void addToTemplateEntry(DBEntry templateEntry, boolean decisionOverwrite,
            TransactionObjectManager tom) throws PersistentObjectIsLockedException {
        addToTemplateEntryInternal(templateEntry, decisionOverwrite, tom);
    }

    /**
     * The overwrite flag is passed inverted. With decisionOverwrite true, values this entry holds
     * where the template has none are kept. With false, those optional values are cleared.
     * Relations are then aligned, and every sub entry takes over this entry's updated attributes,
     * relations and rules.
     */
    private void addToTemplateEntryInternal(DBEntry templateEntry, boolean decisionOverwrite,
            TransactionObjectManager tom) throws PersistentObjectIsLockedException {
        addAttributesToTemplateEntry(templateEntry, !decisionOverwrite, tom);

        addRelationsToTemplateEntry(templateEntry, tom);

        // relink all sub entries to this entry
        Iterator dependantEntries = getAllSubEntries(tom);
        while (dependantEntries.hasNext()) {
            DBEntry dependantEntry = (DBEntry) dependantEntries.next();
            dependantEntry.addToSuperEntryObjects(this, tom);
        }
    }

    /**
     * Collects plausibility errors without changing anything. Attribute values are type-checked,
     * giving the checker's own code or 315 on an exception. Required attributes without a value
     * give 316. Relation counts below the minimum give 317 and above the maximum give 318. Missing
     * rules give 321, for non-template entries only. Relation and assessment mismatches give 403
     * or 404.
     */
    public List<ErrorLocator> check(ObjectManager om) {
        List<ErrorLocator> errorLocatorList = new ArrayList<ErrorLocator>();

        // The entry's group is its description, and it fixes the attribute types, relation types
        // and risk types that are checked.
        DBDescription dbDescription = (DBDescription) getGroup();
        EvaluationContext evaluationContext = EvaluationContext.getEvaluationContext(dbDescription,
                om);

        Object compareResult = null;
        Iterator attributeIterator = getDBAttributes(om);

        // check attributes
        ErrorLocator positionalError = null;

        DBAttribute checkedAttribute;
        DBAttributeType dbAttributeType;
        DataType dataType;
        ValueDescription valueDescription;

        BenefitType benefitType;
        Iterator dbAttributeTypeIterator = dbDescription.getDBAttributeTypes(om);
        SimpleList benefitTypesLeftToCheck;
        // per attribute type: benefit types (or the type itself) that still have no value
        HashMap<Persistent, SimpleList> remainingBenefitTypes = new HashMap<Persistent, SimpleList>();

        // Builds one to-do list per attribute type. A tariff type starts with all its benefit
        // types, and any other type starts with itself as its only item. Example: a tariff type
        // with benefit types A and B, where only A holds a value, ends with [B] still open.
        while (dbAttributeTypeIterator != null && dbAttributeTypeIterator.hasNext()) {
            Persistent attributeTypeObject = (Persistent) dbAttributeTypeIterator.next();

            if (attributeTypeObject.isInstanceOfGroup(POC.TARDBATTRTY)) {
                benefitTypesLeftToCheck = new SimpleList(
                        ((TariffDBAttributeType) attributeTypeObject).getBenefitTypes(om));
            } else {
                benefitTypesLeftToCheck = new SimpleList();
                benefitTypesLeftToCheck.add(attributeTypeObject);
            }
            remainingBenefitTypes.put(attributeTypeObject, benefitTypesLeftToCheck);
        }
        dbAttributeType = null;
        while (attributeIterator != null && attributeIterator.hasNext()) {
            benefitType = null;
            compareResult = attributeIterator.next();
            checkedAttribute = (DBAttribute) compareResult;
            dbAttributeType = null;
            // The three group checks are applied in turn, so a later matching group overrides the
            // type found by an earlier one.
            if (checkedAttribute.isInstanceOfGroup(POC.DBATTR)) {
                dbAttributeType = checkedAttribute.getDBAttributeType(om);
            }
            if (checkedAttribute.isInstanceOfGroup(POC.TARDBATTR)) {
                dbAttributeType = ((TariffDBAttribute) checkedAttribute).getDBAttributeType(om);

            }
            if (checkedAttribute.isInstanceOfGroup(POC.DBKEYATTR)) {
                dbAttributeType = ((DBKeyAttribute) checkedAttribute).getDBAttributeType(om);
            }

            // possible to complete the check
            dataType = dbAttributeType.getDataType(om);
            valueDescription = checkedAttribute.getValueDescription(om);
            // Only attributes that hold a value count as present and are type-checked; an
            // attribute without a value leaves its item open.
            if (valueDescription != null) {
                if (!checkedAttribute.isInstanceOfGroup(POC.TARDBATTR)) {
                    benefitTypesLeftToCheck = remainingBenefitTypes.get(dbAttributeType);
                    // For a non-tariff attribute, the open item is the type itself, so one valued
                    // attribute clears its type.
                    benefitTypesLeftToCheck.remove(dbAttributeType);
                    remainingBenefitTypes.put(dbAttributeType, benefitTypesLeftToCheck);
                } else {
                    benefitTypesLeftToCheck = remainingBenefitTypes.get(dbAttributeType);
                    benefitType = ((TariffDBAttribute) checkedAttribute).getBenefitType(om);
                    benefitTypesLeftToCheck.remove(benefitType);
                    remainingBenefitTypes.put(dbAttributeType, benefitTypesLeftToCheck);

                }

                try {
                    // The value is checked against the data type of its attribute type.
                    // benefitType stays null for non-tariff attributes, so the error points at the
                    // type alone.
                    TypecheckResult r = valueDescription.typecheck(evaluationContext, dataType);
                    if (r.isErrorFound()) {
                        positionalError = new ErrorLocator(dbAttributeType, benefitType, r
                                .getErrorCode());
                        errorLocatorList.add(positionalError);
                    }
                } catch (Exception e) {
                    // Any exception during the type check is reported under code 315 instead of
                    // stopping the check.
                    positionalError = new ErrorLocator(dbAttributeType, benefitType, 315);
                    errorLocatorList.add(positionalError);
                }
            }
        }

        // check, if there are missing mandatory attributes
        Set<DBAttributeType> keys = (Set) remainingBenefitTypes.keySet();
        for (DBAttributeType key : keys) {
            benefitTypesLeftToCheck = remainingBenefitTypes.get(key);
            // Open items matter only for required types. A tariff type gives one 316 error per
            // benefit type still missing, and any other type gives a single 316 error.
            if (benefitTypesLeftToCheck.size() > 0 && key.isRequired()) {
                if (key.isInstanceOfGroup(POC.TARDBATTRTY)) {
                    Iterator leftToCheck = benefitTypesLeftToCheck.iterator();
                    while (leftToCheck.hasNext()) {
                        positionalError = new ErrorLocator(key, (BenefitType) leftToCheck.next(),
                                316);
                        errorLocatorList.add(positionalError);
                    }
                } else {
                    positionalError = new ErrorLocator(key, 316);
                    errorLocatorList.add(positionalError);
                }
            }
        }

        // *************** start relationcheck ***************
        Iterator dbRelationTypeIterator = dbDescription.getStartingDBRelationTypes(om);
        DBRelationType dbRelationType = null;
        while (dbRelationTypeIterator != null && dbRelationTypeIterator.hasNext()) {
            dbRelationType = (DBRelationType) dbRelationTypeIterator.next();
            Iterator dbRelationIterator = getStartingDBRelations(dbRelationType, om);
            int count = 0;
            // The relations are only counted, not examined, and a null iterator counts as zero.
            while (dbRelationIterator != null && dbRelationIterator.hasNext()) {
                count++;
                dbRelationIterator.next();
            }
            int minCard = dbRelationType.getMinToCardinality();
            int maxCard = dbRelationType.getMaxToCardinality();
            // 99 stands for an unlimited number of relations
            if (maxCard == 99) {
                // With maxCard at 999999999, no realistic count can exceed it, so unlimited types
                // never report 318.
                maxCard = 999999999;
            }
            // Example: minimum 1 and count 0 gives 317 with a difference of 1; maximum 2 and count
            // 3 gives 318 with a difference of 1.
            if (count < minCard) {
                // error
                positionalError = new ErrorLocator(dbRelationType, 317);
                positionalError.setRelationDiffCount(minCard - count);
                errorLocatorList.add(positionalError);
            } else if (count > maxCard) {
                // error
                positionalError = new ErrorLocator(dbRelationType, 318);
                positionalError.setRelationDiffCount(count - maxCard);
                errorLocatorList.add(positionalError);
            }
        }

        // rules
        if (!isTemplateEntry(om)) {
            Iterator riskIter = dbDescription.getRiskTypes(om);
            while (riskIter.hasNext()) {
                checkAssessment(((RiskType) riskIter.next()), om, errorLocatorList);
            }
        }

        SimpleList<RiskType> riskTypes = new SimpleList<RiskType>(getDBDescription()
                .getRiskTypes(om));
        // The relation and assessment comparison runs for template entries too; inside it, only
        // the 404 part is limited to non-template entries.
        checkRelationsVsAssessments(errorLocatorList, riskTypes, om);

        return errorLocatorList;
    }

    /**
     * Adds code 321 for every event type of riskType that has no standard assessment rule on this
     * entry, nor on the template entry under the template description's first risk type. Template
     * entries are not checked. The list passed in is filled and returned.
     */
    private List<ErrorLocator> checkAssessment(RiskType riskType, ObjectManager om,
            List<ErrorLocator> errorList) {

        if (!isTemplateEntry(om)) {
            // report event types without a rule, neither here nor in the template entry
            DBEntry dbEntry = null;
            RiskType templateRiskType = null;
            boolean searched = false;
            boolean templateEntry = false;
            boolean ruleTypeFound = false;

            Iterator eventTypes = riskType.getEventTypesForRisk(om).iterator();
            while (eventTypes.hasNext()) {
                ruleTypeFound = false;
                EventType eventType = (EventType) eventTypes.next();
                Iterator rules = riskType.getStdAssessmentRules(om, eventType, this);
                if (rules.hasNext()) {
                    ruleTypeFound = true;
                } else {
                    if (!ruleTypeFound) {
                        if (!templateEntry) {
                            if (!searched) {
                                // The template entry is looked up again for each event type that
                                // has no own rule.
                                dbEntry = getTemplateEntry(om);
                                if (dbEntry != null) {
                                    templateRiskType = ((DBDescription) dbEntry.getGroup())
                                            .getFirstRiskType(om);
                                    rules = templateRiskType.getStdAssessmentRules(om, eventType,
                                            dbEntry);
                                    if (!rules.hasNext()) {
                                        errorList.add(new ErrorLocator(riskType, eventType, 321));
                                    }
                                } else {
                                    // No template exists, so the flag is set and every later event
                                    // type without an own rule is reported directly, without
                                    // another lookup.
                                    templateEntry = true;
                                    errorList.add(new ErrorLocator(riskType, eventType, 321));

                                }
                            } else {
                                rules = templateRiskType.getStdAssessmentRules(om, eventType,
                                        dbEntry);
                                if (!rules.hasNext()) {
                                    errorList.add(new ErrorLocator(riskType, eventType, 321));
                                }
                            }
                        } else {
                            errorList.add(new ErrorLocator(riskType, eventType, 321));
                        }
                    }
                }
            }
        }
        return errorList;
    }

    /**
     * Compares the names of two DBEntries
     */
    @Override
    public int compareTo(Persistent obj) {
        // A null argument yields 1; otherwise the result is the comparison of both entries'
        // toString texts.
        int i4ret = 1;
        if (obj != null) {
            i4ret = CP.compareLocaleStringsIgnoreCase(this.toString(), obj.toString());
        }
        return i4ret;
    }

    /**
     * Copies the POS modules of the top super entry to this entry and all its sub entries.
     *
     * @param tom
     * @param superEntry
     */
    private void copyPOSModulFromSuper(TransactionObjectManager tom, DBEntry superEntry) {
        // The caller already passes a top entry, so getTopSuperEntry usually returns null here and
        // the fallback uses superEntry itself.
        DBEntry superTop = superEntry.getTopSuperEntry(tom);
        if (superTop == null) {
            superTop = superEntry;
        }

        // replace the models of this entry by those of superTop
        Iterator allModels = superTop.getPOSModules(tom);
        // The update replaces this entry's whole POS module set with superTop's modules.
        tom.updatePersistentRelation(this, PRC.DBENTRY_HAS_POSMODULE, allModels);

        // all subentries
        Iterator subEntries = getAllSubEntries(tom);
        while (subEntries.hasNext()) {
            DBEntry subEntry = (DBEntry) subEntries.next();
            // A fresh iterator is fetched for each sub entry because an iterator that has been
            // walked once cannot be replayed.
            allModels = superTop.getPOSModules(tom);
            tom.updatePersistentRelation(subEntry, PRC.DBENTRY_HAS_POSMODULE, allModels);

        }
    }

    /**
     * Returns true when this entry's description lists the attribute's type and either the type is
     * a tariff type whose benefit types include the attribute's benefit type, or the type is not a
     * tariff type and the attribute has no benefit type. Types and benefit types are compared by
     * reference, and the search stops at the first hit.
     */
    public boolean couldHaveAttribute(DBAttribute superAttribute, ObjectManager tom) {
        boolean could = false;
        DBAttributeType superDBAttributetype = superAttribute.getDBAttributeType(tom);
        BenefitType b1 = null;

        if (superAttribute.isInstanceOfGroup(POC.TARDBATTR)) {
            b1 = ((TariffDBAttribute) superAttribute).getBenefitType(tom);
        }

        Iterator entryTypeIter = getDBDescription().getDBAttributeTypes(tom);
        while (entryTypeIter.hasNext() && !could) {
            DBAttributeType dbAttributeType = (DBAttributeType) entryTypeIter.next();
            if (dbAttributeType == superDBAttributetype) {
                if (dbAttributeType.isInstanceOfGroup(POC.TARDBATTRTY)) {
                    IIterableIterator benefitTypeRels = tom.selectRelatedObjects(dbAttributeType,
                            PRC.TARDBATTRTY_HAS_BENTY);
                    while (benefitTypeRels.hasNext()) {
                        BenefitType benefitType = (BenefitType) benefitTypeRels.next();
                        if (benefitType == b1) {
                            could = true;
                            break;
                        }
                    }
                } else if (b1 == null) {
                    could = true;
                }
            }

        }
        return could;
    }

    /**
     * Gets or creates the counterpart of this entry in the destination manager, then deep-copies
     * each attribute from the source manager and links the copy to the counterpart. Relations,
     * rules and POS modules are not copied by this method.
     */
    public DBEntry deepCopy(CopyConfiguration config) {
        ObjectManager im = config.getSrcObjectManager();
        TransactionObjectManager tom = config.getDestObjectManager();

        DBEntry newDBEntry = (DBEntry) locateOrCreateRemote(config);

        // deepcopy all links
        Iterator iter = im.selectRelatedObjects(this, PRC.DBENTRY_CANHAVE_DBATTR);
        while (iter.hasNext()) {
            DBAttribute refLnk = (DBAttribute) iter.next();
            DBAttribute removed2 = refLnk.deepcopy(config);

            tom.createPersistentRelation(newDBEntry,
                    PRC.DBENTRY_CANHAVE_DBATTR, removed2);
        }
        return newDBEntry;
    }

    /**
     * Deletes this entry after detaching everything from it: attributes, starting and ending
     * relations, rules, the super link and POS modules. It then updates the search index for each
     * name and finally deletes the object. An entry that has direct sub entries is refused with
     * PersistentObjectIsLockedException before anything changes.
     */
    public void delete(TransactionObjectManager tom) throws PersistentObjectIsLockedException {
        List<DBEntry> subEntries = new SimpleArrayList<DBEntry>(getSubEntries(tom));
        // Only direct sub entries are checked here; this one check guards the whole delete.
        if (subEntries.size() != 0) {
            // an entry with sub entries cannot be deleted
            throw new PersistentObjectIsLockedException("Subentries exist");

        }

        // unlink the attributes
        Iterator iterator = getDBAttributes(tom);
        while (iterator.hasNext()) {
            DBAttribute refObj = (DBAttribute) iterator.next();
            refObj.unlinkStartingDBEntry(this, tom);

        }

        iterator = getStartingDBRelations(tom);
        while (iterator.hasNext()) {
            DBRelation refObj = (DBRelation) iterator.next();
            refObj.unlinkStartingDBEntry(this, tom);
        }

        iterator = getEndingDBRelations(tom);
        while (iterator.hasNext()) {
            DBRelation refObj = (DBRelation) iterator.next();
            refObj.unlinkEndingDBEntry(this, tom);

        }

        // Rules
        iterator = getStandardAssessmentRules(tom);
        while (iterator.hasNext()) {
            StandardAssessmentRule refObj = (StandardAssessmentRule) iterator.next();
            refObj.unlinkDBEntry(this, tom);
        }

        DBEntry prevSuperEntry = getSuperEntry(tom);
        if (prevSuperEntry != null) {
            tom.deletePersistentRelation(this, PRC.DBENTRY_HAS_SUPER_DBENTRY, prevSuperEntry);
        }

        // remove all POS modules
        ArrayList emptyList = new ArrayList();
        // Updating with an empty iterator clears every POS module link.
        tom.updatePersistentRelation(this, PRC.DBENTRY_HAS_POSMODULE, emptyList.iterator());

        Iterator names = getNames();
        while (names.hasNext()) {
            LocaleValueTuple localeValueTuple = (LocaleValueTuple) names.next();
            String oldName = localeValueTuple.getValue();
            Locale localeValue = localeValueTuple.getLocaleValue();

            // remove the name from the search index
            SearchRequest request = new SearchRequest("", tom.getSystemId(),
                    getDBDescription(), localeValue, 0, 0, false);
            new RexFfs().update(request, getIdInt(), oldName, tom
                    .getObjectManager());
        }

        // deletePersistentObject
        tom.deletePersistentObject(this);
    }

    /**
     * Creates an attribute with no value for every inheritable attribute type of the description
     * that this entry lacks. Tariff types get one attribute per benefit type. Returns true only
     * when nothing had to be created. Example: a tariff type with benefit types A and B, where
     * only A exists, creates B and returns false.
     */
    public boolean ensureCompleteAttributes(TransactionObjectManager tom) {
        boolean isComplete = true;

        // create missing attributes
        Iterator entryTypeIter = getDBDescription().getInheritableDBAttributeTypes(tom);
        while (entryTypeIter.hasNext()) {
            DBAttributeType dbAttributeType = (DBAttributeType) entryTypeIter.next();
            if (dbAttributeType.isInstanceOfGroup(POC.TARDBATTRTY)) {
                // get all benefit types

                IIterableIterator benefitTypeRels = tom.selectRelatedObjects(dbAttributeType,
                        PRC.TARDBATTRTY_HAS_BENTY);
                while (benefitTypeRels.hasNext()) {
                    BenefitType benefitType = (BenefitType) benefitTypeRels.next();
                    if (getTariffDBAttribute((TariffDBAttributeType) dbAttributeType, benefitType,
                            tom) == null) {
                        isComplete = false;
                        // create a tariff attribute of this DBEntry
                        TariffDBAttribute newAttributes = (TariffDBAttribute) tom
                                .createPersistentObject(POC.TARDBATTR);
                        // Create a relation between this and the newly attribute
                        tom.createPersistentRelation(this,
                                PRC.DBENTRY_CANHAVE_DBATTR, newAttributes);
                        // now the link between the attribute and his type
                        tom.createPersistentRelation(newAttributes,
                                PRC.DBATTR_HAS_DBATTRTY, dbAttributeType);

                        // and a link between benefit and the tariffattribute
                        tom.createPersistentRelation(newAttributes, PRC.TARDBATTR_HAS_BENTY,
                                benefitType);
                    }
                }
            } else {
                if (getDBAttribute(dbAttributeType, tom) == null) {
                    isComplete = false;
                    // create a normal attribute
                    DBAttribute newAttributes = (DBAttribute) tom
                            .createPersistentObject(POC.DBATTR);
                    // Create a relation between this and the newly attribute
                    tom.createPersistentRelation(this,
                            PRC.DBENTRY_CANHAVE_DBATTR, newAttributes);

                    // now the link between the attribute and his type
                    tom.createPersistentRelation(newAttributes,
                            PRC.DBATTR_HAS_DBATTRTY, dbAttributeType);
                }
            }

        }

        return isComplete;
    }

    /**
     * A listener must not add or remove listeners while it is being notified; the HashSet iterator
     * would then throw ConcurrentModificationException.
     */
    public void fireSuperEntryChanged() {
        if (getSuperEntryListenerList() != null) {
            for (SuperEntryListener listener : getSuperEntryListenerList()) {
                listener.superEntryChanged(this);
            }
        }
    }

    public void fireTemplateEntryChanged() {
        if (getTemplateEntryListenerList() != null) {
            for (TemplateEntryListener listener : getTemplateEntryListenerList()) {
                listener.templateEntryChanged(this);
            }
        }
    }

    /*
     * @returns all sub entries of this entry, without this entry itself
     */
    public Iterator<DBEntry> getAllSubEntries(ObjectManager om) {
        return getAllSubEntries(om, false);
    }

    /**
     * includeSelf adds this entry itself to the result.
     */
    public Iterator<DBEntry> getAllSubEntries(ObjectManager om, boolean includeSelf) {
        // Depth-first walk with an explicit stack, collected into a new list, so callers may
        // change relations while iterating. Example: A has sub entries B and C, and B has D; if
        // getSubEntries yields B before C, the order is A, C, B, D.
        Stack<DBEntry> entriesStack = new Stack<DBEntry>();
        List<DBEntry> entriesList = new ArrayList<DBEntry>();
        Object current = null;

        entriesStack.push(this);
        while (!entriesStack.isEmpty()) {
            current = entriesStack.pop();
            entriesList.add((DBEntry) current);
            Iterator subentries = ((DBEntry) current).getSubEntries(om);
            while (subentries.hasNext()) {
                entriesStack.push((DBEntry) subentries.next());
            }
        }
        if (!includeSelf) {
            // This entry is always the first element of the list, so removing it leaves only the
            // descendants.
            entriesList.remove(this);
        }
        return entriesList.iterator();
    }

    /**
     * Returns the entries found by a key pattern search on the description for this entry's key
     * text that are also sub entries of this entry. An entry without a key attribute, key value or
     * key text gets an empty list.
     */
    public List<IDBEntry> getAnalogsInHierarchy(ObjectManager om) {
        List<IDBEntry> analogsInHierarchy = new ArrayList<IDBEntry>();

        DBAttribute dbKeyAttribute = getDBKeyAttribute(om);
        if (dbKeyAttribute != null) {
            StringValue keyValue = (StringValue) dbKeyAttribute.getValueDescription(om);
            if (keyValue != null) {
                String searchString = keyValue.getValue();
                if (searchString != null && searchString.length() > 0) {
                    Iterator allAnalogs = getAllSubEntries(om);

                    // Sub entries are indexed by id, so each search hit is checked with one map
                    // lookup.
                    HashMap<Integer, DBEntry> lookuptable = new HashMap<Integer, DBEntry>();
                    while (allAnalogs.hasNext()) {
                        DBEntry analogEntry = (DBEntry) allAnalogs.next();
                        lookuptable.put(analogEntry.getId(), analogEntry);
                    }

                    Iterator itResults = om.selectByGcreKeyPattern(getDBDescription(), searchString);

                    while (itResults.hasNext()) {
                        DataEntry entry = (DataEntry) itResults.next();
                        int gid = entry.getId();

                        // IntManager supplies the Integer form of the int id, so it matches the
                        // Integer keys from getId.
                        if (lookuptable.containsKey(IntManager.getInteger(gid))) {
                            analogsInHierarchy.add(getDBDescription()
                                    .getDBEntry(om, gid));
                        }
                    }
                }
            }
        }

        return analogsInHierarchy;
    }

    /**
     * Returns the first attribute that is a DBCustomerCode instance, or null when there is none.
     */
    public DBCustomerCode getCustomerCodeAttribute(ObjectManager om) {
        DBCustomerCode dbCustomerCode = null;
        Iterator attrs = null;
        Object attr = null;

        // get all attributes
        attrs = om.selectRelatedObjects(this, PRC.DBENTRY_CANHAVE_DBATTR);
        while (attrs.hasNext()) {
            // check for correct attribute type
            attr = attrs.next();
            if (attr instanceof DBCustomerCode) {
                dbCustomerCode = (DBCustomerCode) attr;
                // break the search if we finally found the customer code attribute
                break;
            }
        }
        return dbCustomerCode;
    }

    /**
     * Returns the first attribute whose type equals the given one. A tariff type can have one
     * attribute per benefit type, and then only the first one found is returned.
     */
    @Override
    public DBAttribute getDBAttribute(DBAttributeType dbAttributeType, ObjectManager tom) {
        DBAttribute attr = null;

        Iterator iterator = getDBAttributes(tom);
        while (iterator.hasNext()) {
            attr = (DBAttribute) iterator.next();
            if (attr.getDBAttributeType(tom).equals(dbAttributeType)) {
                // interrupt iteration as soon as we found a right object
                return attr;
            }
        }
        return null;
    }

    /**
     *
     * @param om
     * @return All DBAttributes of this DBEntry
     */
    @Override
    @SuppressWarnings("unchecked")
	public IIterableIterator<DBAttribute> getDBAttributes(ObjectManager om) {
        return om.selectRelatedObjects(this, PRC.DBENTRY_CANHAVE_DBATTR);
    }

    public DBDescription getDBDescription() {
        return (DBDescription) getGroup();
    }

    /*
     * @deprecated use getGroup() instead
     */
    @Override
    @Deprecated
    public DBDescription getDBDescription(ObjectManager om) {
        return (DBDescription) getGroup();
    }

    /**
     * Returns the first DBKeyAttribute among this entry's attributes, or null.
     */
    public DBKeyAttribute getDBKeyAttribute(ObjectManager om) {
        DBKeyAttribute dbKeyAttribute = null;
        Iterator attrs = null;
        Object attr = null;

        // get all attributes
        attrs = om.selectRelatedObjects(this, PRC.DBENTRY_CANHAVE_DBATTR);
        while (attrs.hasNext()) {
            // check for correct attribute type
            attr = attrs.next();
            if (attr instanceof DBKeyAttribute) {
                // ok we found the key attribute
                dbKeyAttribute = (DBKeyAttribute) attr;
                // break the search if we finally found the key attribute
                break;
            }
        }
        return dbKeyAttribute;
    }

    /**
     * Gives an empty string when there is no key attribute or no value; otherwise it gives the
     * text stored in the StringValue.
     */
    public String getDBKeyAttributeString(ObjectManager om) {
        String retString = "";
        DBKeyAttribute dbKey = getDBKeyAttribute(om);
        if (dbKey != null) {
            StringValue keyValue = (StringValue) dbKey.getValueDescription(om);
            if (keyValue != null) {
                retString = keyValue.getValue();
            }
        }
        return retString;
    }

    public DBKeyAttributeType getDBKeyAttributeType(ObjectManager om) {
        Object ret = null;

        ret = getDBDescription().getDBKeyAttributeType(om);

        return ((DBKeyAttributeType) ret);
    }

    /**
     * Returns the first starting relation of this entry that has the given type and ends at
     * aEntry, or null.
     */
    public DBRelation getDBRelationtoEntry(TransactionObjectManager tom, DBEntry aEntry,
            DBRelationType relationType) {
        DBRelation rel = null;
        Iterator itr = tom.selectRelatedObjects(this, PRC.DBENTRY_LINKFROM_DBREL);
        while (itr.hasNext()) {
            DBRelation tempRel = (DBRelation) itr.next();
            if (tempRel.getDBRelationType(tom).equals(relationType)
                    && tom.existsRelation(tempRel, PRC.DBREL_LINKTO_DBENTRY, aEntry)) {
                rel = tempRel;
                break;
            }
        }
        return rel;
    }

    /**
     * Dependants are the entries whose relations of the incoming template relation type end at
     * this entry. A description without that type gives an empty iterator.
     */
    public Iterator<DBEntry> getDependantEntriesOfTemplate(ObjectManager tom) {
        DBRelationType relType = getDBDescription().getIncomingTemplateRelationType(tom);
        List<DBEntry> templateAnalogs = null;
        if (relType != null) {
            templateAnalogs = new SimpleArrayList<DBEntry>(getEndingDBEntries(relType, tom));

        } else {
            templateAnalogs = new SimpleArrayList<DBEntry>();
        }
        return templateAnalogs.iterator();
    }

    /**
     * get only the ending relation of the given relationtype
     */
    public Iterator<DBEntry> getEndingDBEntries(DBRelationType aRelationType, ObjectManager om) {
        Object obj = null;
        SimpleList<DBEntry> entries = new SimpleList<DBEntry>();

        Iterator dbRelIterator = getEndingDBRelations(om);
        while (dbRelIterator.hasNext()) {
            obj = (DBRelation) dbRelIterator.next();

            if (((DBRelation) obj).getDBRelationType(om).equals(aRelationType)) {
                entries.addAll(((DBRelation) obj).getStartingDBEntries(om));
            }
        }
        return entries.iterator();
    }

    @Override
    public Iterator<DBRelation> getEndingDBRelations(DBRelationType aRelationType, ObjectManager om) {
        Object obj = null;
        SimpleList<DBRelation> relations = new SimpleList<DBRelation>();

        Iterator dbRelIterator = getEndingDBRelations(om);
        while (dbRelIterator.hasNext()) {
            obj = (DBRelation) dbRelIterator.next();

            if (((DBRelation) obj).getDBRelationType(om).equals(aRelationType)) {
                relations.add((DBRelation) obj);
            }
        }
        return relations.iterator();
    }

    /**
     * get all ending relations
     */
    @Override
    public Iterator<DBRelation> getEndingDBRelations(ObjectManager om) {
        // PartnerFrom.singleton selects relations that point to this entry, not relations starting
        // from it.
        return om.selectRelatedObjects(this, PRC.DBREL_LINKTO_DBENTRY, PartnerFrom
                .singleton());
    }

    @Override
    public IHelperGroup getHelperGroup() {
        return HelperGroup.DBENTRY;
    }

    /**
     * The complement of getAnalogsInHierarchy: it returns the key pattern search hits that are not
     * sub entries of this entry. With includeSuperEntry true, this entry itself is also left out
     * of the result.
     */
    public List<IDBEntry> getIndividualsInHierarchy(ObjectManager om, boolean includeSuperEntry) {
        List<IDBEntry> individualsInHierarchy = new ArrayList<IDBEntry>();

        DBAttribute dbKeyAttribute = getDBKeyAttribute(om);
        if (dbKeyAttribute != null) {
            StringValue keyValue = (StringValue) dbKeyAttribute.getValueDescription(om);
            if (keyValue != null) {
                String searchString = keyValue.getValue();
                if (searchString != null && searchString.length() > 0) {
                    Iterator allAnalogs = getAllSubEntries(om);

                    HashMap<Integer, DBEntry> lookuptable = new HashMap<Integer, DBEntry>();
                    while (allAnalogs.hasNext()) {
                        DBEntry analogEntry = (DBEntry) allAnalogs.next();
                        lookuptable.put(analogEntry.getId(), analogEntry);
                    }
                    if (includeSuperEntry) {
                        lookuptable.put(this.getId(), this);
                    }

                    Iterator itResults = om.selectByGcreKeyPattern(getDBDescription(), searchString);

                    while (itResults.hasNext()) {
                        DataEntry entry = (DataEntry) itResults.next();
                        int gid = entry.getId();

                        if (!lookuptable.containsKey(IntManager.getInteger(gid))) {
                            individualsInHierarchy.add(getDBDescription().getDBEntry(om, gid));
                        }

                    }
                }
            }
        }

        return individualsInHierarchy;
    }

    /**
     * Every attribute except key attributes and customer code attributes counts as inheritable;
     * getNonInheritableDBAttributes returns exactly the rest.
     */
    public Iterator<DBAttribute> getInheritableDBAttributes(ObjectManager tom) {
        List<DBAttribute> inheritableDBAttributes = new ArrayList<DBAttribute>();

        Iterator all = tom.selectRelatedObjects(this, PRC.DBENTRY_CANHAVE_DBATTR);
        while (all.hasNext()) {
            Persistent mayCopied = (Persistent) all.next();
            if (!mayCopied.isInstanceOfGroup(POC.DBKEYATTR)
                    && !mayCopied.isInstanceOfGroup(POC.DBCUSTCODE)) {
                inheritableDBAttributes.add((DBAttribute) mayCopied);
            }
        }
        return inheritableDBAttributes.iterator();
    }

    /**
     *
     * @param dbdtemplate
     * @param om
     * @return All DBAttributes that could copied to the given template type
     */
    public Iterator<DBAttribute> getPossibleTemplateDBAttributes(DBDescription dbdtemplate,
            ObjectManager om) {
        // Objects that could copied to the template
        List<DBAttribute> templateAttributes = new ArrayList<DBAttribute>();

        // A null template description gives an empty iterator.
        if (dbdtemplate != null) {

            // all attribute types of DBDescription template
            SimpleHashSet allAttributeTypes = new SimpleHashSet(dbdtemplate.getDBAttributeTypes(om));

            Iterator iterator = getDBAttributes(om);
            while (iterator.hasNext()) {
                DBAttribute currentAttribute = (DBAttribute) iterator.next();
                // check if the attribute could copied
                if (allAttributeTypes.contains(currentAttribute.getDBAttributeType(om))) {
                    // this attribute could copied to the template
                    templateAttributes.add(currentAttribute);
                }
            }
        }

        return templateAttributes.iterator();
    }

    /**
     *
     * @param templateAttributes
     * @param attribute
     * @return Matching attribute
     */
    public DBAttribute getMatchingAttribute(List<DBAttribute> templateAttributes,
            DBAttribute attribute, ObjectManager om) {
        DBAttribute matchingAttr = null;

        DBAttributeType at1 = attribute.getDBAttributeType(om);
        BenefitType b1 = null;

        if (attribute.isInstanceOfGroup(POC.TARDBATTR)) {
            b1 = ((TariffDBAttribute) attribute).getBenefitType(om);
        }

        for (DBAttribute otherAttribute : templateAttributes) {
            // test types
            DBAttributeType at2 = otherAttribute.getDBAttributeType(om);
            if (at2 == at1) {
                // test benefit types

                if (otherAttribute.isInstanceOfGroup(POC.TARDBATTR)) {
                    BenefitType b2 = ((TariffDBAttribute) otherAttribute).getBenefitType(om);
                    if (b1 == b2) {
                        // a matching attribute
                        matchingAttr = otherAttribute;
                        break;
                    }
                } else {
                    if (b1 == null) {
                        // a matching attribute
                        matchingAttr = otherAttribute;
                        break;
                    }

                }
            }
        }
        return matchingAttr;
    }

    public Iterator<DBAttribute> getNonInheritableDBAttributes(ObjectManager om) {
        List<DBAttribute> duplicate = new ArrayList<DBAttribute>();
        Iterator all = getDBAttributes(om);
        while (all.hasNext()) {
            Persistent mayCopied = (Persistent) all.next();
            if (mayCopied.isInstanceOfGroup(POC.DBKEYATTR)
                    || mayCopied.isInstanceOfGroup(POC.DBCUSTCODE)) {
                duplicate.add((DBAttribute) mayCopied);
            }
        }
        return duplicate.iterator();
    }

    /**
     * Returns the module whose assessment method equals the risk type's POS assessment method.
     * pomd is reset to null for each mismatch, so it is null when the loop ends without a hit.
     */
    public POSModule getPOSModule(ObjectManager tom, RiskType risk) {
        POSModule pomd = null;

        POSAssessmentMethod method = risk.getPOSAssessMethod(tom);
        Iterator pomdIter = getPOSModules(tom);
        while (pomdIter.hasNext()) {
            pomd = (POSModule) pomdIter.next();
            POSAssessmentMethod tmpPOSAssessmentMethod = (POSAssessmentMethod) tom.selectRelatedObject(pomd, PRC.POSMODULE_BELONGSTO_POSASSESSMD);
            if (tmpPOSAssessmentMethod != null && tmpPOSAssessmentMethod.equals(method)) {
                break;
            } else {
                pomd = null;
            }
        }
        return pomd;
    }

    public Iterator<POSModule> getPOSModules(ObjectManager om) {
        return om.selectRelatedObjects(this,
                PRC.DBENTRY_HAS_POSMODULE);

    }

    /**
     * get all starting entries for the given relationtype
     */
    @Override
    public Iterator<DBEntry> getStartingDBEntries(DBRelationType aRelationType, ObjectManager om) {
        Object obj = null;
        SimpleArrayList<DBEntry> entries = new SimpleArrayList<DBEntry>();

        Iterator dbRelIterator = getStartingDBRelations(om);
        while (dbRelIterator.hasNext()) {
            obj = (DBRelation) dbRelIterator.next();

            if (((DBRelation) obj).getDBRelationType(om).equals(aRelationType)) {
                entries.add(((DBRelation) obj).getEndingDBEntry(om));
            }
        }
        return entries.iterator();
    }

    @Override
    public Iterator<DBRelation> getStartingDBRelations(DBRelationType aRelationType, ObjectManager om) {
        Object obj = null;
        SimpleList<DBRelation> relations = new SimpleList<DBRelation>();

        Iterator dbRelIterator = getStartingDBRelations(om);
        while (dbRelIterator.hasNext()) {
            obj = (DBRelation) dbRelIterator.next();
            if (((DBRelation) obj).getDBRelationType(om).equals(aRelationType)) {
                relations.add((DBRelation) obj);
            }
        }
        return relations.iterator();
    }

    @Override
    public Iterator<DBRelation> getStartingDBRelations(ObjectManager om) {
        return om.selectRelatedObjects(this, PRC.DBENTRY_LINKFROM_DBREL);
    }

    public IIterableIterator<DBEntry> getSubEntries(ObjectManager om) {
        // PartnerFrom.singleton selects the entries whose super entry is this one, which are the
        // direct sub entries.
        return (IIterableIterator) om.selectRelatedObjects(this, PRC.DBENTRY_HAS_SUPER_DBENTRY, PartnerFrom.singleton());
    }

    /**
     * Returns the chain from the top super entry down to the direct super entry. Example: this has
     * super B, and B has super A, which gives A and then B. This walk has no loop limit.
     */
    public Iterator<DBEntry> getSuperEntries(ObjectManager tom) {
        Stack<DBEntry> stack = new Stack<DBEntry>();
        List<DBEntry> result = new ArrayList<DBEntry>();
        DBEntry superEntry = this;

        while ((superEntry = superEntry.getSuperEntry(tom)) != null) {
            stack.push(superEntry);
        }

        while (!stack.isEmpty()) {
            result.add(stack.pop());
        }

        return result.iterator();
    }

    public DBEntry getSuperEntry(ObjectManager tom) {
        return (DBEntry) tom.selectRelatedObject(this, PRC.DBENTRY_HAS_SUPER_DBENTRY);
    }

    protected HashSet<SuperEntryListener> getSuperEntryListenerList() {
        return superEntryListenerList;
    }

    @Override
    public TariffDBAttribute getTariffDBAttribute(TariffDBAttributeType tardbat,
            BenefitType benefitType, ObjectManager om) {
        Iterator iterator = getDBAttributes(om);
        while (iterator.hasNext()) {
            // get the next attribute
            Object attr = iterator.next();
            if (attr instanceof TariffDBAttribute) {
                TariffDBAttribute tardba = (TariffDBAttribute) attr;
                if (tardba.getDBAttributeType(om).equals(tardbat)
                        && tardba.getBenefitType(om).equals(benefitType)) {
                    // interrupt iteration as soon as we found a right object
                    return tardba;
                }
            }
        }
        return null;
    }

    /**
     * get the template entry to which this is a dependant or null
     */
    public DBEntry getTemplateEntry(ObjectManager om) {
        DBEntry templateEntry = null;

        DBRelation tempRel = getTemplateRelation(om);
        if (tempRel != null) {
            templateEntry = tempRel.getEndingDBEntry(om);
        }
        return templateEntry;
    }

    protected HashSet<TemplateEntryListener> getTemplateEntryListenerList() {
        return templateEntryListenerList;
    }

    /**
     * get the template relation to which this is a dependant or null
     */
    public DBRelation getTemplateRelation(ObjectManager tom) {
        DBRelation templateRelation = null;
        DBRelationType relType = getDBDescription().getOutgoingTemplateRelationType(tom);

        if (relType != null) {
            Iterator it = getStartingDBRelations(relType, tom);

            if (it.hasNext()) {
                templateRelation = (DBRelation) it.next();
            }
        }
        return templateRelation;
    }

    /**
     * Returns null, not this entry, when there is no super entry. More than 100 steps upward
     * throws, which stops an endless walk through a cycle in the chain.
     */
    public DBEntry getTopSuperEntry(ObjectManager tom) {
        DBEntry next = this;
        DBEntry last = null;
        int count = 0;

        while ((next = next.getSuperEntry(tom)) != null) {
            last = next;
            count++;
            if (count > 100) {
                throw new RuntimeException("Loop in analog hierarchy " + toInternalString(false));
            }
        }
        return last;
    }

    /**
     * check for already existing super entry
     *
     * @param tom
     * @return true, if this entry has a super entry
     */
    public boolean hasSuperEntry(ObjectManager tom) {
        boolean hasSuperEntry = false;

        DBEntry dbEntry = (DBEntry) tom.selectRelatedObject(this, PRC.DBENTRY_HAS_SUPER_DBENTRY);
        if (dbEntry != null) {
            hasSuperEntry = true;
        }

        return hasSuperEntry;
    }

    /**
     * @param om
     * @return True, if entry has a template entry
     */
    public boolean hasTemplateEntry(ObjectManager om) {
        boolean templateRelation = false;
        DBRelationType relType = getDBDescription().getOutgoingTemplateRelationType(om);
        if (relType != null) {
            templateRelation = getStartingDBRelations(relType, om).hasNext();
        }

        return templateRelation;
    }

    /**
     * This method returns true, if this entry is referenced.
     *
     * @param om
     * @return
     */
    @Override
    public boolean isReferenced(ObjectManager om) {
        boolean isReferenced = false;
        DBReferenceValue dbRefVal = (DBReferenceValue) om.selectRelatedObject(this,
                PRC.DBREFVAL_POINTSTO_DBENTRY, PartnerFrom.singleton());
        // With no reference value pointing here, the three-argument isReferenced overload decides.
        // Otherwise the reference value is asked first, and the overload is consulted only when
        // that value reports false.
        if (dbRefVal == null) {
            // no reference value points to this entry
            isReferenced = isReferenced(om, null, false);
        } else {
            isReferenced = dbRefVal.isReferenced(om);
            if (!isReferenced) {
                isReferenced = isReferenced(om, dbRefVal, false);
            }

        }

        return isReferenced;
    }

    /**
     * True when at least one entry has this entry as its super entry.
     */
    public boolean isSuperEntry(ObjectManager tom) {
        boolean isSuperEntry = false;
        Iterator dbEntrys = null;
        dbEntrys = tom.selectRelatedObjects(this, PRC.DBENTRY_HAS_SUPER_DBENTRY,
                PartnerFrom.singleton());
        if (dbEntrys.hasNext()) {
            isSuperEntry = true;

        }
        return isSuperEntry;
    }

    /**
     * check for a templateattribute
     *
     * @param dbAttribute
     * @param templateEntry
     * @param tom
     *
     * @return True, if attribute is bound to the given templateentry
     */
    public boolean isTemplateAttribute(DBAttribute dbAttribute, DBEntry templateEntry,
            ObjectManager tom) {
        boolean isTemplateAttribute = false;
        // A null template entry gives false, so the check is safe for entries without a template.
        if (templateEntry != null) {
            isTemplateAttribute = tom.existsRelation(templateEntry, PRC.DBENTRY_CANHAVE_DBATTR,
                    dbAttribute);
        }
        return isTemplateAttribute;
    }

    /**
     * Checks if the description of this entry is the target of a template link
     *
     * @param om
     * @return True, if an ending relation type of the description links to a template
     */

    public boolean isTemplateAttribute(ObjectManager om) {
        boolean isTemplateAttribute = false;
        Iterator types = ((DBDescription) getGroup()).getEndingDBRelationTypes(om);
        while (types.hasNext()) {
            DBRelationType drt = (DBRelationType) types.next();
            if (drt.isLinkToTemplate()) {
                isTemplateAttribute = true;
                break;
            }
        }
        return isTemplateAttribute;

    }

    /**
     * check for a templateanalog ... often it is called "MasterDBEntry"
     *
     * @param om
     * @return boolean
     */

    public boolean isTemplateEntry(ObjectManager om) {
        boolean isTemplateEntry = false;
        Iterator types = ((DBDescription) getGroup()).getEndingDBRelationTypes(om);
        while (types.hasNext()) {
            DBRelationType drt = (DBRelationType) types.next();
            if (drt.isLinkToTemplate()) {
                isTemplateEntry = true;
                break;
            }
        }
        return isTemplateEntry;
    }

    /**
     * Gives this entry its own copy of every shared object so that it no longer depends on its
     * super entry. Key and customer code attributes are kept. Inheritable attributes that belong
     * to the template entry and hold a value are kept shared, and all other attributes are copied.
     * Each starting relation and each rule is replaced by a copy.
     */
    private void makeIndividual(TransactionObjectManager tom) {
        /* ensure for inheritable attributes */
        Object n;
        // Iterator for Inheritable Attributes
        List<DBAttribute> newInheritableAttributes = new ArrayList<DBAttribute>();

        // add non-inheritable attrs to the list
        Iterator nonInheritableAttrsIter = getNonInheritableDBAttributes(tom);
        while (nonInheritableAttrsIter.hasNext()) {
            newInheritableAttributes.add((DBAttribute) nonInheritableAttrsIter.next());
        }

        DBAttribute inheritAttr;
        // delete/copy Inheritable Attrs
        DBEntry templateEntry = getTemplateEntry(tom);
        n = null;
        // The iterator variable is reused here for the inheritable attributes.
        nonInheritableAttrsIter = getInheritableDBAttributes(tom);
        while (nonInheritableAttrsIter.hasNext()) {
            inheritAttr = (DBAttribute) nonInheritableAttrsIter.next();
            // only do something, if the attribute is a template and have a
            // template value.

            if (isTemplateAttribute(inheritAttr, templateEntry, tom)
                    && inheritAttr.getValueDescription(tom) != null) {
                // conserve the attribute and his value
                newInheritableAttributes.add(inheritAttr);
            } else {
                // delete, copy and link the result
                // Kopieren der Attribute für die neue dbentry
                newInheritableAttributes.add(inheritAttr.copy(tom, true));
            }
        }
        // The update replaces the attribute set with the kept ones plus the copies.
        tom.updatePersistentRelation(this, PRC.DBENTRY_CANHAVE_DBATTR,
                newInheritableAttributes.iterator());

        // replace the starting relations by copies
        List<DBRelation> ownRels = new ArrayList<DBRelation>();
        Iterator itRels = tom.selectRelatedObjects(this, PRC.DBENTRY_LINKFROM_DBREL);
        while (itRels.hasNext()) {
            // Each relation is copied and the update makes the copies this entry's only starting
            // relations.
            ownRels.add(((DBRelation) itRels.next()).copy(tom));
        }
        tom.updatePersistentRelation(this, PRC.DBENTRY_LINKFROM_DBREL, ownRels.iterator());

        // rules
        List<StandardAssessmentRule> newStdAssRules = new ArrayList<StandardAssessmentRule>();
        IIterableIterator iter2 = getStandardAssessmentRules(tom);
        // The old rules are captured before anything changes, so the unlink loop below works on
        // the originals.
        List<StandardAssessmentRule> lst = new SimpleArrayList<StandardAssessmentRule>(iter2);
        Iterator itr3 = getStandardAssessmentRules(tom);
        while (itr3.hasNext()) {
            StandardAssessmentRule orgRule = (StandardAssessmentRule) itr3.next();
            StandardAssessmentRule newRule = orgRule.copy(tom);
            newStdAssRules.add(newRule);

            // link rule to method
            RuleBasedAssessment rba = (RuleBasedAssessment) tom.selectRelatedObject(orgRule,
                    PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE, PartnerFrom.singleton());
            tom.createPersistentRelation(rba, PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE,
                    newRule);
        }
        // Originals are unlinked only after all copies exist; a lock failure is fatal.
        for (StandardAssessmentRule rule : lst) {
            try {
                rule.unlinkDBEntry(this, tom);
            } catch (PersistentObjectIsLockedException e2) {
                FatalExceptionManager.handle(new CompassFatalException(CP.getText(2032)));
            }
        }
        tom.updatePersistentRelation(this, PRC.DBENTRY_HAS_STDASSESSRULE, newStdAssRules
                .iterator());

    }

    /**
     * Relinks many-2-one relationships between dependant entries and this entry.
     *
     * @param tom
     * @throws PersistentObjectIsLockedException
     */
    public void relinkDependants(TransactionObjectManager tom)
            throws PersistentObjectIsLockedException {
        Iterator iteratorSubEntries = getAllSubEntries(tom);
        while (iteratorSubEntries.hasNext()) {
            DBEntry subEntry = (DBEntry) iteratorSubEntries.next();
            subEntry.addToSuperEntryObjects(this, tom);
        }
    }

    public void removeDBRelationFromSubsOfSuper(TransactionObjectManager ttom,
            DBRelation aDBRelation) throws PersistentObjectIsLockedException {
        // Throws IllegalArgumentException for an entry without sub entries; otherwise the relation
        // is unlinked from this entry and every sub entry.
        if (!isSuperEntry(ttom)) {
            throw new IllegalArgumentException("methodcall only possible 4 superentry!");
        }

        Iterator dependantEntries = getAllSubEntries(ttom, true);
        while (dependantEntries.hasNext()) {
            DBEntry dependantEntry = (DBEntry) dependantEntries.next();

            // unlink from all
            aDBRelation.unlinkStartingDBEntry(dependantEntry, ttom);
        }
    }

    /**
     * Only for template entries; anything else throws IllegalArgumentException. For each top-level
     * dependant, the first relation of the corresponding non-template type that ends at the same
     * entry is deleted. The template relation itself is deleted last. Dependants that have a super
     * entry are not visited here.
     */
    public void removeDBRelationFromSubsOfTemplate(TransactionObjectManager ttom,
            boolean decision, DBRelation aDBRelation) {
        if (!isTemplateEntry(ttom)) {
            throw new IllegalArgumentException("methodcall only possible 4 templateentry!");
        } else {

            DBRelationType setAnalogRelType = aDBRelation
                    .getCorrespondingNonTemplateRelationType(ttom);
            if (setAnalogRelType != null) {
                // there is a non-template relation for the dependant entries
                DBEntry aEntry = aDBRelation.getEndingDBEntry(ttom);
                Iterator dependantEntries = getDependantEntriesOfTemplate(ttom);
                while (dependantEntries.hasNext()) {
                    DBEntry dependantEntry = (DBEntry) dependantEntries.next();

                    if (!dependantEntry.hasSuperEntry(ttom)) {
                        // individual
                        // the linked relationships of the dependant entries
                        boolean found = false;
                        Iterator dependantRels = dependantEntry.getStartingDBRelations(
                                setAnalogRelType, ttom);
                        // found stops the loop after the first matching relation, so at most one
                        // relation is deleted per dependant.
                        while (dependantRels.hasNext() && !found) {
                            DBRelation dependantRel = (DBRelation) dependantRels.next();
                            if (ttom.existsRelation(dependantRel, PRC.DBREL_LINKTO_DBENTRY,
                                    aEntry)) {
                                found = true;
                                dependantRel.delete(ttom);
                            }
                        }
                    }
                }
            }

            // delete the kept RelationType
            aDBRelation.delete(ttom);
        }

    }

    /**
     * The order matters. The super entry is read first. makeIndividual then gives this entry its
     * own copies, and relinkDependants makes the sub entries share those copies instead of the old
     * super entry's objects. Only then is the super link deleted.
     */
    public void removeFromSuperEntry(TransactionObjectManager tom)
            throws PersistentObjectIsLockedException {
        /* Step 0: */
        DBEntry superEntry = getSuperEntry(tom);

        /* Step 1: syncronization of the refs */
        makeIndividual(tom);

        /* Step 2: */
        relinkDependants(tom);

        /* Step 3: */
        // delete super relation
        if (superEntry != null) {
            tom.deletePersistentRelation(this, PRC.DBENTRY_HAS_SUPER_DBENTRY, superEntry);
        }
    }

    public void removeFromTemplateEntry(TransactionObjectManager tom)
            throws PersistentObjectIsLockedException {
        removeFromTemplateEntryInternal(tom);
    }

    /**
     * Replaces every attribute this entry shares with its template entry by a private copy,
     * relinks the sub entries to the new copies, and deletes the template relation. The entry must
     * have a template relation, because the last step calls delete on it without a null check.
     */
    private void removeFromTemplateEntryInternal(TransactionObjectManager tom)
            throws PersistentObjectIsLockedException {
        DBEntry templateEntry = getTemplateEntry(tom);
        boolean doRelink = false;
        List<DBAttribute> templateAttributes = new ArrayList<DBAttribute>();

        // Simulate shared attributes, that's why make attributes
        // individual
        Iterator it = getDBAttributes(tom);
        while (it.hasNext()) {
            DBAttribute attr = (DBAttribute) it.next();
            if (tom.existsRelation(templateEntry, PRC.DBENTRY_CANHAVE_DBATTR, attr)) {
                doRelink = true;
                templateAttributes.add(attr);
            }
        }

        // Sub entries are relinked only if some attribute was actually copied, because otherwise
        // their shared objects are unchanged.
        if (doRelink) {
            for (DBAttribute attr : templateAttributes) {
                DBAttribute copy = attr.copy(tom, true);
                tom.createPersistentRelation(this, PRC.DBENTRY_CANHAVE_DBATTR,
                        copy);

                try {
                    // The copy is linked before the shared attribute is unlinked, so this entry
                    // never lacks that attribute type.
                    attr.unlinkStartingDBEntry(this, tom);
                } catch (PersistentObjectIsLockedException e) {
                    FatalExceptionManager.handle(new CompassFatalException(
                            "cannot unlink attribute", e));
                }
            }
            // relink all dependants

            Iterator iteratorSubEntries = getAllSubEntries(tom);
            while (iteratorSubEntries.hasNext()) {
                DBEntry subEntry = (DBEntry) iteratorSubEntries.next();
                subEntry.addToSuperEntryObjects(this, tom);
            }

        }

        // delete the template relation
        getTemplateRelation(tom).delete(tom);
    }

    /**
     * Only for entries that have sub entries; anything else throws IllegalArgumentException. A
     * rule that is related to an event assessment stays linked. Any other rule is unlinked from
     * every sub entry, not from this entry, and lock failures are fatal.
     */
    public void removeStdAssRuleFromSubsOfSuper(TransactionObjectManager ttom,
            StandardAssessmentRule aStandardAssessmentRule) {
        if (!isSuperEntry(ttom)) {
            throw new IllegalArgumentException("methodcall only possible 4 superentry!");
        } else {
            if (ttom.selectRelatedObject(aStandardAssessmentRule, PRC.STDASSESSRULE_HAS_EVENTASSESS) == null) {
                Iterator dependantEntries = getAllSubEntries(ttom, false);
                while (dependantEntries.hasNext()) {
                    DBEntry dependantEntry = (DBEntry) dependantEntries.next();

                    // unlink from all
                    try {
                        aStandardAssessmentRule.unlinkDBEntry(dependantEntry, ttom);
                    } catch (PersistentObjectIsLockedException e) {
                        FatalExceptionManager.handle(new CompassFatalException(CP.getText(2032)));
                    }
                }
            }
        }
    }

    /**
     * Removes a SuperEntryListener
     *
     * @param listener
     *            The listener you want to remove
     */
    public void removeSuperEntryListener(SuperEntryListener listener) {
        if (getSuperEntryListenerList() != null) {
            getSuperEntryListenerList().remove(listener);
        }
    }

    /**
     * Removes a TemplateListener
     *
     * @param listener
     *            The listener you want to remove
     */
    public void removeTemplateEntryListener(TemplateEntryListener listener) {
        if (getTemplateEntryListenerList() != null) {
            getTemplateEntryListenerList().remove(listener);
        }
    }

    /**
     * Renames a DBEntry and it's index (indexed nameonly)
     *
     * @param name
     *            The new name
     * @param locale
     *            The locale of the new name
     * @param tom
     *            TransactionObjectManager to do the lookups etc...
     * @throws PersistentObjectIsLockedException
     */
    public void rename(String name, Locale locale, TransactionObjectManager tom)
            throws PersistentObjectIsLockedException {
        // The name is set on the modifiable object returned by the transaction manager. The old
        // name is read from this instance first, so the index update can replace it.
        DBEntry de = tom.modifyPersistentObject(this);

        String oldName = getName(locale);

        de.setName(name, locale);

        // The search index entry for this id and locale is updated from the old name to the new
        // one.
        SearchRequest request = new SearchRequest(name, tom.getSystemId(),
                getDBDescription(), locale, 0, 0, false);

        new RexFfs().update(request, getIdInt(), oldName, tom
                .getObjectManager());
    }

    public void setDBKeyAttributeString(TransactionObjectManager om, String name) {
        // request existing dbkeyattribute
        DBKeyAttribute dbKeyAttribute = getDBKeyAttribute(om);
        // A missing key attribute is created and linked to its type and to this entry before a
        // value is stored.
        if (dbKeyAttribute == null) {
            // create new dbkeyattribute
            dbKeyAttribute = (DBKeyAttribute) om.createPersistentObject(POC.DBKEYATTR);
            DBKeyAttributeType dbKeyAttributeType = getDBKeyAttributeType(om);

            // acquaint both entiries with each other
            om.createPersistentRelation(dbKeyAttribute, PRC.DBATTR_HAS_DBATTRTY,
                    dbKeyAttributeType);
            om.createPersistentRelation(this, PRC.DBENTRY_CANHAVE_DBATTR, dbKeyAttribute);
        }

        // A new string value is created each time. The relation is updated, so it replaces any
        // earlier value.
        StringValue strVal = (StringValue) om.createPersistentObject(POC.STRVAL);
        strVal.setValue(name);
        SimpleList<StringValue> vals = new SimpleList<StringValue>();
        vals.add(strVal);
        om.updatePersistentRelation(dbKeyAttribute, PRC.DBATTR_HAS_VALDESC, vals.iterator());
    }

    /**
     * Sets the SuperEntryListenerList
     *
     * @param superEntryListenerList
     *            the superEntryListenerList to set
     */
    public void setSuperEntryListenerList(HashSet<SuperEntryListener> superEntryListenerList) {
        this.superEntryListenerList = superEntryListenerList;
    }

    /**
     * Sets the TemplateEntryListenerList
     *
     * @param templateEntryListenerList
     *            the templateEntryListenerList to set
     */
    public void setTemplateEntryListenerList(HashSet<TemplateEntryListener> templateEntryListenerList) {
        this.templateEntryListenerList = templateEntryListenerList;
    }

    /**
     * Builds one line of name=value; pairs: plain attribute types, then tariff type-benefit type
     * pairs, then rule-event type pairs giving the event assessment, then relation type-target
     * pairs, then POS modules. A missing value still writes name= followed by the semicolon.
     * Values are pretty-printed in the main locale.
     */
    public String toStringForAnalog(ObjectManager om) {
        Locale loc = LanguageManager.getMainLocale();
        StringBuilder result = new StringBuilder(1000);
        Object o;
        DBDescription dbdescription = this.getDBDescription();
        Iterator types = dbdescription.getDBAttributeTypes(om);
        while (types.hasNext()) {
            o = types.next();
            // Types of neither group are skipped.
            if (((Persistent) o).isInstanceOfGroup(POC.DBATTRTY)) {
                DBAttributeType dat = (DBAttributeType) o;
                DBAttribute attr = this.getDBAttribute(dat, om);
                result.append(dat.getNameOrId());
                result.append('=');
                if (attr != null) {
                    ValueDescription vd = attr.getValueDescription(om);
                    if (vd != null) {
                        result.append(
                                PrettyPrintHelper.prettyPrintSingleLine(vd, om, loc));
                    }
                }
                result.append(';');
            } else if (((Persistent) o).isInstanceOfGroup(POC.TARDBATTRTY)) {
                TariffDBAttributeType tat = (TariffDBAttributeType) o;
                Iterator btypes = tat.getBenefitTypes(om);
                while (btypes.hasNext()) {
                    BenefitType bt = (BenefitType) btypes.next();

                    result.append(tat.getNameOrId());
                    result.append('-');
                    result.append(bt.getNameOrId());
                    result.append('=');
                    TariffDBAttribute tatty = this.getTariffDBAttribute(tat, bt, om);
                    if (tatty != null) {
                        ValueDescription vd = tatty.getValueDescription(om);
                        if (vd != null) {
                            result.append(PrettyPrintHelper.prettyPrintSingleLine(vd, om, loc));
                        }
                    }
                    result.append(';');
                }

            }
        }
        Iterator rules = this.getStandardAssessmentRules(om);
        while (rules.hasNext()) {
            StandardAssessmentRule stad = (StandardAssessmentRule) rules.next();
            // The rule's risk type is reached in two steps, rule to assessment to risk type, and
            // every event type of that risk type is listed for the rule.
            RuleBasedAssessment rba = (RuleBasedAssessment) om.selectRelatedObject(stad, PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE, PartnerFrom.singleton());

            RiskType riskType = (RiskType) om.selectRelatedObject(rba, PRC.RISKTY_HAS_STDASSESSMD,
                    PartnerFrom.singleton());
            Iterator itr2 = riskType.getEventTypesForRisk(om).iterator();

            while (itr2.hasNext()) {
                EventType eventType = (EventType) itr2.next();
                result.append(stad.getNameOrId());
                result.append('-');
                result.append(eventType.getNameOrId());
                result.append('=');
                EventAssessment event = stad.getEventAssessment(om, eventType);
                if (event != null) {
                    result.append(event.getNameOrId());
                }
                result.append(';');
            }
        }
        Iterator rellertypes = dbdescription.getStartingDBRelationTypes(om);
        while (rellertypes.hasNext()) {
            DBRelationType type = (DBRelationType) rellertypes.next();
            Iterator rels = this.getStartingDBEntries(type, om);
            ArrayList<GenericObjectWrapper> lst = new ArrayList<GenericObjectWrapper>();
            while (rels.hasNext()) {
                DBEntry obj = (DBEntry) rels.next();
                lst.add(new GenericObjectWrapper(om, obj, 12));
            }
            // Targets are sorted by the wrapper's natural ordering, so their order does not depend
            // on the order in which relations are stored.
            Collections.sort(lst);
            for (GenericObjectWrapper genw : lst) {
                DBEntry obj = (DBEntry) genw.getWrappedObject();
                result.append(type.getNameOrId());
                result.append('=');

                result.append(obj.getNameOrId());
                result.append(';');
            }
        }
        Iterator<POSModule> posModules = this.getPOSModules(om);
        while (posModules.hasNext()) {
            POSModule posModule = posModules.next();
            result.append("POSModule");
            result.append('=');
            result.append(posModule.getNameOrId());
            result.append(';');
        }

        return result.toString();
    }

    public String toStringWithKey(ObjectManager om) {
        // The key part is empty when there is no key attribute or value, leaving the internal
        // string followed by a space.
        String ret = toInternalString(false);
        String key = getDBKeyAttributeString(om);
        return ret + " " + key;
    }

    /**
     * Brings every sub entry, not this entry, into line for the risk type's assessment method. The
     * old module for that method is removed, and newPOSModule is linked when it is not null. A
     * null newPOSModule only removes the old one.
     */
    public void updatePOSModuleOfSubEntries(TransactionObjectManager tom, POSModule newPOSModule,
            RiskType riskType) {
        if (newPOSModule != null) {
            Iterator iteratorSubEntries = getAllSubEntries(tom);
            while (iteratorSubEntries.hasNext()) {
                DBEntry subEntry = (DBEntry) iteratorSubEntries.next();
                POSModule subEntryPOSModule = subEntry.getPOSModule(tom, riskType);

                // If an old relation exists, it is replaced by a new one
                if (subEntryPOSModule != null) {
                    tom.deletePersistentRelation(subEntry, PRC.DBENTRY_HAS_POSMODULE,
                            subEntryPOSModule);
                }
                tom.createPersistentRelation(subEntry, PRC.DBENTRY_HAS_POSMODULE, newPOSModule);
            }
        } else {
            Iterator iteratorSubEntries = getAllSubEntries(tom);
            while (iteratorSubEntries.hasNext()) {
                DBEntry subEntry = (DBEntry) iteratorSubEntries.next();
                POSModule subEntryPOSModule = subEntry.getPOSModule(tom, riskType);

                // If an old relation exists, it is removed
                if (subEntryPOSModule != null) {
                    tom.deletePersistentRelation(subEntry, PRC.DBENTRY_HAS_POSMODULE,
                            subEntryPOSModule);
                }
            }
        }
    }

    /**
     * For each risk type, compares assessment evidence with relations. Evidence is the atomic
     * results of this entry and its template entry, plus questionnaire-capable POS modules. A
     * relation without matching evidence gives 403 on that relation's type. Evidence without a
     * relation gives 404 on the expected type, but only for non-template entries.
     */
    public void checkRelationsVsAssessments(List<ErrorLocator> errorList, SimpleList<RiskType> rts,
            ObjectManager om) {
        Iterator rtIter = rts.iterator();
        while (rtIter.hasNext()) {
            boolean isGpr = false;
            boolean isInfQuaire = false;
            boolean isInfExclu = false;
            boolean isMedicalExamination = false;
            RiskType rt = (RiskType) rtIter.next();
            Integer rtId = rt.getId();

            Set<PersistentAtomicResult> atomResults = new HashSet<PersistentAtomicResult>();
            // A HashSet merges results found on both this entry and its template entry, so each is
            // counted once.
            atomResults.addAll(Porca.getAtomResults(this, rt, om));
            DBEntry templateEntry = getTemplateEntry(om);
            if (templateEntry != null) {
                RiskType rt2 = templateEntry.getDBDescription().getFirstRiskType(om);
                // The template entry's results are read under its own description's first risk
                // type, not under rt.
                atomResults.addAll(Porca.getAtomResults(templateEntry, rt2, om));
            }

            Iterator<POSModule> posModules = getPOSModules(om);
            while (posModules.hasNext()) {
                POSModule posModule = posModules.next();
                // The first POS module with questionnaire support whose assessment method id is
                // not 2 sets the questionnaire flag and ends the loop.
                if (posModule.isQuestionnaireSupport(om)
                        && !posModule.getPOSAssessMethod(om).getId().equals(2)) {
                    isInfQuaire = true;
                    break;
                }
            }
            Iterator iterAtomResults = atomResults.iterator();
            while (iterAtomResults.hasNext()) {
                PersistentAtomicResult atomRes = (PersistentAtomicResult) iterAtomResults.next();
                // Result type id 11 or 26 sets the exclusion flag, 39 the medical examination
                // flag, 38 the questionnaire flag and 49 the gpr flag; any other id changes
                // nothing.
                switch (atomRes.getResultType(om).getIdInt()) {
                case 11:
                case 26:
                    isInfExclu = true;
                    break;
                case 39:
                    isMedicalExamination = true;
                    break;
                case 38:
                    isInfQuaire = true;
                    break;
                case 49:
                    isGpr = true;
                    break;
                }

            }
            DBRelationType gpr = Porca.findRelation(this, Porca.getGprDBRelTypeId(rtId), om);
            DBRelationType exli = Porca.findRelation(this, Porca.getExclusionClauseDBRelTypeId(rtId), om);
            DBRelationType inqu = Porca.findRelation(this, Porca.getQuaireDBRelTypeId(rtId), om);
            DBRelationType medExa = Porca.findRelation(this, Porca.getMeDBRelTypeId(rtId), om);

            // A relation counts as present when Porca.findRelation returns one for the relation
            // type id of this risk type.
            boolean isGprRel = gpr != null ? true : false;
            boolean isInfExcRel = exli != null ? true : false;
            boolean isInfQuaireRel = inqu != null ? true : false;
            boolean isMedExRel = medExa != null ? true : false;

            // Example: a gpr relation exists, but no result type 49 was found, so the relation's
            // type is reported with 403.
            if (isGprRel && !isGpr) {
                noteError(errorList, gpr, 403);
            }
            if (isInfQuaireRel && !isInfQuaire) {
                noteError(errorList, inqu, 403);
            }
            if (isInfExcRel && !isInfExclu) {
                noteError(errorList, exli, 403);
            }
            if (isMedExRel && !isMedicalExamination) {
                noteError(errorList, medExa, 403);
            }
            if (!isTemplateEntry(om)) {
                // With no relation to point at, the error is attached to the relation type found
                // by id so the missing relation can be located.
                if (!isGprRel && isGpr) {
                    noteError(errorList,
                            Porca.findRelationType(this, Porca.getGprDBRelTypeId(rtId), om),
                            404);
                }
                if (!isInfQuaireRel && isInfQuaire) {
                    noteError(errorList,
                            Porca.findRelationType(this, Porca.getQuaireDBRelTypeId(rtId), om),
                            404);
                }
                if (!isInfExcRel && isInfExclu) {
                    noteError(errorList,
                            Porca
                                    .findRelationType(this, Porca
                                            .getExclusionClauseDBRelTypeId(rtId), om),
                                    404);
                }
                if (!isMedExRel && isMedicalExamination) {
                    noteError(errorList, Porca.findRelationType(this, Porca
                            .getMeDBRelTypeId(rtId), om),
                            404);
                }
            }
        }
    }

    private void noteError(List<ErrorLocator> errors, DBRelationType relType, int ec) {
        errors.add(new ErrorLocator(relType, ec));

    }

    /**
     * Get info on the status of the Rules of the Haupt Risikotyp of the Entries linked by the Template Relationship
     *
     */
    public DependantRuleUse getDependantRuleStatus(EventType et, ObjectManager om) {
        RiskType rt = getNonTemplateRiskType(om);
        DependantRuleUse ret = DependantRuleUse.NOT_RELEVANT;
        for (Iterator dEs = getDependantEntriesOfTemplate(om); dEs.hasNext();) {
            DBEntry de = (DBEntry) dEs.next();
            Iterator it1 = rt.getStdAssessmentRules(om, et, de);
            if (it1.hasNext()) {
                if (ret == DependantRuleUse.NOT_RELEVANT) {
                    ret = DependantRuleUse.ALL;
                } else if (ret == DependantRuleUse.NONE) {
                    ret = DependantRuleUse.SOME;
                    break;
                }
            } else {
                if (ret == DependantRuleUse.NOT_RELEVANT) {
                    ret = DependantRuleUse.NONE;
                } else if (ret == DependantRuleUse.ALL) {
                    ret = DependantRuleUse.SOME;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Get the riskType of the customer's data entry table, linked by the Template relationship
     *
     */
    public RiskType getNonTemplateRiskType(ObjectManager om) {
        // Returns the first risk type of the description that uses this template description, or
        // null when there is no such description.
        DBDescription templateDBDescription = getDBDescription().getUsingTemplateDBDescription(om);
        RiskType rt = null;
        if (templateDBDescription != null) {
          rt = templateDBDescription.getFirstRiskType(om);
        }
        return rt;
    }

    /**
     * Check if a risk assement would get Lost - tests if the template Entries and this Entry have a risk assessment for the
     * same eventtype
     *
     */
    public boolean isRedundantRulesOnAddToTemplate(DBEntry templateEntry, ObjectManager om) {
        // True as soon as one event type of this entry's first risk type has rules both on the
        // template entry, under the template description's first risk type, and on this entry.
        boolean ret = false;
        RiskType rtTemplate = templateEntry.getDBDescription().getFirstRiskType(om);
        RiskType rt = getDBDescription().getFirstRiskType(om);
        for (EventType et : rt.getEventTypesForRisk(om)) {
            if (rtTemplate.getStdAssessmentRules(om, et, templateEntry).hasNext()
                    && rt.getStdAssessmentRules(om, et, this).hasNext()) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Check if attributes could be lost on creation of a template entry
     *
     * @param templateEntry
     * @param om
     * @return true if something lost
     */
    public boolean isAttributeFreedomOnAddToTemplate(DBEntry templateEntry, ObjectManager om) {
        // True when some attribute of this entry that holds a value, and whose type the template
        // description allows, finds a template counterpart that is missing or has no value. The
        // search stops at the first such attribute.
        boolean ret = false;
        Iterator it = getPossibleTemplateDBAttributes(templateEntry.getDBDescription(), om);
        List<DBAttribute> templateAttributesList = new SimpleArrayList<DBAttribute>(templateEntry
                .getDBAttributes(om));
        while (it.hasNext()) {
            DBAttribute templateAttr = (DBAttribute) it.next();
            DBAttribute matchingAttr = getMatchingAttribute(templateAttributesList, templateAttr,
                    om);
            if ((matchingAttr == null || matchingAttr.getValueDescription(om) == null)
                    && templateAttr.getValueDescription(om) != null) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public void deleteIndividualRulesOfSubsOfTemplate(TransactionObjectManager tom) {
        // the risktype of the template entry
        RiskType templateRiskType = getDBDescription().getFirstRiskType(tom);
        // For each event type of this template description's first risk type, the private overload
        // is called, and it walks this entry and all its sub entries.
        for (EventType et : templateRiskType.getEventTypesForRisk(tom)) {
            deleteIndividualRulesOfSubsOfTemplate(templateRiskType, et, tom);
        }
    }

    /**
     * Unlinks, from each direct dependant of this template, the rules for the event type under the
     * non-template risk type. Sub entries of the dependants are not visited, and a lock failure is
     * handed to RuntimeExceptionHandler.
     */
    public void deleteIndividualRulesOfSubsOfTemplate(EventType et, TransactionObjectManager tom) {
        // the risktype of the customers/data entry table
        RiskType riskType = getNonTemplateRiskType(tom);
        Iterator dependantEntries = getDependantEntriesOfTemplate(tom);

        while (dependantEntries.hasNext()) {
            DBEntry dependantEntry = (DBEntry) dependantEntries.next();
            for (Iterator iter = riskType.getStdAssessmentRules(tom, et, dependantEntry); iter
                    .hasNext();) {
                StandardAssessmentRule rule = (StandardAssessmentRule) iter.next();
                try {
                    rule.unlinkDBEntry(dependantEntry, tom);
                } catch (PersistentObjectIsLockedException e) {
                    RuntimeExceptionHandler.handleException(null, e);
                }
            }
        }
    }

}
