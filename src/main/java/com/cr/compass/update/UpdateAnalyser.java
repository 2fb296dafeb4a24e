/*
 * Compares two systems and collects their differences as an ordered list of update descriptions.
 * The constructor opens an ObjectManager for each system id, and startAnalysis hands this analyser
 * to a DatabaseUpdateAnalyse and returns the collected list. Each note method turns numeric ids
 * into Persistent objects through getManagedGroup and selectId, and gets a reference description
 * for every object involved from getObjectReferenceDescription, which caches one description per
 * object in one map per system. handleObjectModification and handleRelationModification append the
 * resulting descriptions to updateDescriptions, and the counters tally them.
 */
package com.cr.compass.update;

import com.cr.compass.general.AtomicValue;
import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.AtomicResult;
import com.cr.compass.knowledge.assessment.ConditionalEventAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.MaintDBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Analyses the differences between a source and a destination system and collects them as a list of update
 * descriptions.
 */

public class UpdateAnalyser {
    /**
     * When true, a conditional event assessment whose owning assessment rule is not referenced by
     * a rule-based assessment gets no reference description; only an error line is printed.
     */
    boolean skipEntryRelated = true;
    /**
     * Per-kind tallies raised by the note methods; except in noteUpdateObject, a tally rises only
     * when a description was actually appended.
     */
    int createdObjects = 0;
    int modifiedObjects = 0;
    int deletedObjects = 0;
    int referencedObjects = 0;
    int createdRelations = 0;
    int modifiedRelations = 0;
    int deletedRelations = 0;
    int referencedRelations = 0;
    /**
     * Source system manager; getObjectReferenceDescription compares managers by identity, so only
     * this exact instance selects the old-reference cache.
     */
    ObjectManager srcOm = null;
    private ObjectManager destOm = null;
    private String srcSystem = null;
    private String destSystem = null;
    /**
     * Codes passed as insertOrDelete; UPDATE_INSERT makes the destination the dominant manager,
     * while the other two codes use the source.
     */
    static final int UPDATE_DELETE = -1;
    static final int UPDATE_INSERT = 1;
    static final int UPDATE_MODIFY = 0;

    /**
     * Reference caches keyed by Persistent: the old map serves lookups in srcOm, the new map
     * serves every other manager, which in practice is destOm.
     */
    HashMap<Persistent, ObjectReferenceDescription> oldPersistentReferenceMap = new HashMap();
    HashMap<Persistent, ObjectReferenceDescription> newPersistentReferenceMap = new HashMap();
    /**
     * Result of the analysis, appended to in the order the note methods are called and returned as
     * the same live list by startAnalysis.
     */
    ArrayList<IUpdateDescription> updateDescriptions = new ArrayList();

    /**
     * coreGroup is used to control that the right data is extracted for different type of Objects - some are completely
     * contained in a system, some are contained in the set of extracted systems, those are just referenced
     */

    private static PersistentGroup corePocs[] = new PersistentGroup[] { POC.ABSTRACTRULE, POC.AGGRVALUNIT,
       POC.ARITHOP, POC.BENDESCR, POC.BOOLOP, POC.BOOLOPAND, POC.BOOLOPNOT, POC.BOOLOPOR, POC.BOOLTY, POC.CASEATTRTY,
       POC.CASEOBJTY, POC.CASEOBJTYREL, POC.CSP, POC.CSPGROUP, POC.DATETY, POC.DBATTRTY, POC.DBCUSTCODETY, POC.DBDESCR,
       POC.DBKEYATTRTY, POC.DBRELTY, POC.DUALVALTY, POC.DUALVALUNIT, POC.EVENTPAYDESCR, POC.PAYDESCR, POC.EXTERNAL, POC.GENDATATY,
       POC.IFOP, POC.LISTOP, POC.LISTOPADD, POC.LISTOPAPPEND, POC.LISTOPCOUNT, POC.LISTOPCREATE, POC.LISTOPELEM,
       POC.LISTOPINCLUDES, POC.LISTOPTOSET, POC.MAINTDBDESC, POC.MISSLEVEL, POC.NUMCOMPOP, POC.NUMOPABS, POC.NUMOPDIV,
       POC.NUMOPGREQ, POC.NUMOPGRTHAN, POC.NUMOPLEQE, POC.NUMOPLETHAN, POC.NUMOPMAX, POC.NUMOPMIN, POC.NUMOPMINUS,
       POC.NUMOPPROD, POC.NUMOPROUND, POC.NUMOPSUM, POC.NUMTY, POC.NUMUNMINUS, POC.PERIODTY, POC.POSMODULE,
       POC.POSNODE, POC.PRIMBOOLOP, POC.PRIMLISTOP, POC.PRIMNUMOP, POC.PRIMSTROP, POC.RESATTRTY, POC.RESLEVEL,
       POC.RESTY, POC.RISKTY, POC.SGVALUNIT, POC.STROPCONCAT, POC.STROPFITS, POC.STRTY, POC.SYSTEM, POC.TARCSP,
       POC.TARDBATTRTY, POC.TEMPOP, POC.TIMETY, POC.TOSTROP, POC.INTERNAL, POC.LISTOPINCLALL, POC.LISTOPINCLONE, POC.POSASSESSMD
   };

    /**
     * Set form of corePocs, filled once in the static initialiser; membership makes
     * getObjectReferenceDescription build a CoreObjectReferenceDescription.
     */
    private static HashSet<PersistentGroup> coreGroups = new HashSet();
    /**
     * Composite-expression relation types; noteUpdateRelation prints a fatal message when a
     * successful update touches one of them, but still records it.
     */
    static HashSet<PersistentRelationType> compExpRels = new HashSet();

    /**
     * Relation types whose delete, insert and update notes are dropped with only an info line,
     * before any description is built.
     */
    private static PersistentRelationType ignorePRTs[] = new PersistentRelationType[] {PRC.DBENTRY_HAS_SUPER_DBENTRY,
       PRC.DBENTRY_HAS_POSMODULE};

    private static PersistentRelationType compExpPRTs[] = new PersistentRelationType[] {PRC.COMPEXPR_HAS_INARG,
       PRC.COMPEXPR_HAS_OP, PRC.COMPEXPR_HAS_OPPARAM};

    private static HashSet<PersistentRelationType> ignoreRelations = new HashSet();

    static {
        // Copies the three arrays into hash sets at class load, so every instance and every note
        // call can test membership with a constant-time contains.
        for (PersistentGroup pg : corePocs) {
            coreGroups.add(pg);
        }
        for (PersistentRelationType pr : ignorePRTs) {
            ignoreRelations.add(pr);
        }
        for (PersistentRelationType pr : compExpPRTs) {
            compExpRels.add(pr);
        }
    }

    /**
     * Leaves both system ids and both object managers null.
     */
    UpdateAnalyser() {
    }

    /**
     * Both managers are created with the same two false flags; CP is initialised with the
     * destination manager, not the source.
     */
    UpdateAnalyser(String s1, String s2) {
        srcSystem = s1;
        destSystem = s2;
        srcOm = ObjectManager.create(srcSystem, false, false);
        destOm = ObjectManager.create(destSystem, false, false);
        CP.init(destOm);
    }

    /*
     * return true if the StandardAssessmentRule of this ConditionalEventAssessment (or of a conditional assessment
     * containing it) is not referenced by a rule-based assessment
     */

    private boolean condEventAssessmentIsEntryRelated(ConditionalEventAssessment element,
                                                      ObjectManager om) {
        // The owning StandardAssessmentRule is looked up first; if it exists, the result is true
        // only when no rule-based assessment links to it. Otherwise the method climbs to a parent
        // conditional assessment holding this one as false part, else true part, else unknown
        // part, taking the first found and recursing. If there is no rule and no parent, the
        // result is false. Example: A is the true part of B, and B belongs to rule R that no
        // rule-based assessment references; A's false-part lookup is null, the true-part lookup
        // finds B, and B's rule R yields true.
        ConditionalEventAssessment ca;
        StandardAssessmentRule sa;
        boolean rc = false;
        sa = (StandardAssessmentRule) om.selectRelatedObject(element,
           PRC.STDASSESSRULE_HAS_EVENTASSESS, PartnerFrom.singleton());
        if (sa != null) {
            if (om.selectRelatedObject(sa, PRC.RULEBASEDMD_HAS_STDASSESSRULE,
               PartnerFrom.singleton()) == null) {
                rc = true;
            }
        } else {
            ca = (ConditionalEventAssessment) om.selectRelatedObject(element,
               PRC.CONDEVENTASSESS_HAS_FALSEPART, PartnerFrom.singleton());
            if (ca != null) {
                rc = condEventAssessmentIsEntryRelated(ca, om);
            } else {
                ca = (ConditionalEventAssessment) om.selectRelatedObject(element,
                   PRC.CONDEVENTASSESS_HAS_TRUEPART, PartnerFrom.singleton());
                if (ca != null) {
                    rc = condEventAssessmentIsEntryRelated(ca, om);
                } else {
                    ca = (ConditionalEventAssessment) om.selectRelatedObject(element,
                       PRC.CONDEVENTASSESS_HAS_UNKNOWNPART,
                       PartnerFrom.singleton());
                    if (ca != null) {
                        rc = condEventAssessmentIsEntryRelated(ca, om);
                    }
                }
            }
        }
        return rc;
    }

    /**
     * Maps a POC id to its group by range: up to 999 a static PersistentGroup; 1000 to 1999 a
     * MaintDBDescription; above 1999 a DBDescription. The last two are looked up in the source
     * first. Example: 1500 selects MAINTDBDESC 1500 in srcOm, and if that is absent, in destOm.
     */
    private ManagedGroup getManagedGroup(int pocId) {
        Object element = null;

        if (pocId <= 999) {
            element = PersistentGroup.getGroup(pocId);
        } else if (pocId <= 1999) {
            element = (MaintDBDescription) srcOm.selectId (POC.MAINTDBDESC, pocId);
        } else {
            element = (DBDescription) srcOm.selectId (POC.DBDESCR, pocId);
        }
        // The destination fallback also runs for ids up to 999 when no static group exists, and
        // then searches MAINTDBDESC; null is returned when nothing matches.
        if (element == null) {
            if (pocId <= 1999) {
                element = (MaintDBDescription) destOm.selectId (
                   POC.MAINTDBDESC, pocId);
            } else {
                element = (DBDescription) destOm.selectId (POC.DBDESCR, pocId);
            }
        }
        return ((ManagedGroup) element);
    }

    /**
     * Returns the cached or newly built reference description of pers as seen in om, or null when
     * no kind of reference fits. Dependent objects are resolved by recursive calls to this same
     * method, so one call can fill the caches for a whole graph of related objects.
     */
    ObjectReferenceDescription getObjectReferenceDescription(Persistent pers,
                                                             ObjectManager om) {
        ObjectReferenceDescription referenceDescription = null;
        HashMap<Persistent, ObjectReferenceDescription> map;

        // The cache is chosen by manager identity, so a call with any manager other than srcOm
        // reads and writes the new map.
        map = om == srcOm ? oldPersistentReferenceMap
                          : newPersistentReferenceMap;
        referenceDescription = map.get(pers);
        // A destination object whose group and id also exist in the source reuses the source
        // object's description, cached in the old map. This replaces any value found in the new
        // map, so an object present in both systems is described in one way only.
        if (om == destOm) {
            Persistent srcPers = srcOm.selectId(pers.getGroup(),
                                                 pers.getIdInt());

            if (srcPers != null) {
                referenceDescription = getObjectReferenceDescription(srcPers,
                   srcOm);
            }
        }
        // Building happens only on a cache miss; branches that end in an error message leave the
        // description null, so it is not cached and the message repeats on every later request.
        if (referenceDescription == null) {
            ManagedGroup g = pers.getGroup();

            // Core objects are the ones shared by the set of extracted systems, so they are just
            // referenced rather than described through their relations.
            if (coreGroups.contains(g)) {
                referenceDescription = new CoreObjectReferenceDescription(pers,
                   this);
                // assessment rules are referenced by assessment md - if such a
                // reference is missing this assessment rule is an entry rule
                // don't make a reference for them
            } else if ((g == POC.STDASSESSRULE) &&
                           (om.selectRelatedObject(pers,
                              PRC.RULEBASEDMD_HAS_STDASSESSRULE,
                              PartnerFrom.singleton()) == null)) {
                // A standard assessment rule without a rule-based assessment above it is an entry
                // rule, and no description is built for it.
                System.out.println(
                   "Error don't know how to make a reference for Entry-related " +
                   pers.toInternalString(false));
                // from now on get rid of entry related conditional assessments
            } else if (
                      skipEntryRelated
                      && (g == POC.CONDEVENTASSESS) && condEventAssessmentIsEntryRelated((ConditionalEventAssessment)
                         pers, om)) {

                // Checked only while skipEntryRelated is set; the recursive walk up the parent
                // assessments decides whether the assessment belongs to an entry rule.
                System.out.println(
                   "Error don't know how to make a reference for Entry-related " +
                   pers.toInternalString(false));

            } else {
                // any relations from/to old or new Object

                List<RelationReferenceDescription> relationList = CharacteristicRelationManager.getCharacteristicRelations(g);
                List<RelationReferenceDescription> dependentObjects = null;

                // Groups without characteristic relations skip this block, and their
                // dependent-object list stays null.
                if (relationList != null) {
                    // all related objects as list of RelationReferenceDescription
                    dependentObjects =
                        new ArrayList<RelationReferenceDescription>();

                    // Each characteristic relation yields either one description per related
                    // object or a single placeholder, so every relation of the group is
                    // represented.
                    for (int ii = 0; ii < relationList.size(); ++ii) {
                        int numberOfRelatedObjects = 0;
                        int lastDependentObjectIndex = 0;
                        RelationReferenceDescription relationCharLink =
                            relationList.get(ii);
                        Iterator<Persistent> itDependentObjects =
                            om.selectRelatedObjects(pers,
                               relationCharLink.getPrt(),
                               relationCharLink.getRelatedObjectSide());
                        boolean hadDependentObjects = false;

                        // The first pass only counts related objects; the iterator is used up
                        // afterwards, so the relation is selected again for the second pass.
                        while (itDependentObjects.hasNext()) {
                            itDependentObjects.next();
                            numberOfRelatedObjects++;
                        }
                        itDependentObjects =
                            om.selectRelatedObjects(pers,
                               relationCharLink.getPrt(),
                               relationCharLink.getRelatedObjectSide());
                        while (itDependentObjects.hasNext()) {
                            hadDependentObjects = true;

                            Persistent dependentObjectRef =
                                itDependentObjects.next();
                            ObjectReferenceDescription objectRef = null;

                            if (dependentObjectRef != null) {
                                objectRef = getObjectReferenceDescription(dependentObjectRef,
                                                                          om);
                            }
                            // For a many-side relation, the index is the position of the dependent
                            // within this relation. Example: three related objects get indexes 0,
                            // 1 and 2, each with a count of 3.
                            int lastIndex = lastDependentObjectIndex;

                            // When the related object is the singleton side, the count is replaced
                            // by -1, and the index becomes the position of pers within the reverse
                            // relation of that related object.
                            if (relationCharLink.getRelatedObjectSide() ==
                                    PartnerFrom.
                                        singleton()) {
                                numberOfRelatedObjects = -1;
                                // calculate index of current object within the reverse relation
                                Iterator<Persistent> lastRepresentative =
                                    om.selectRelatedObjects(dependentObjectRef,
                                       relationCharLink.getPrt());

                                // Counts the entries before pers in the related object's list.
                                // Example: if pers is the third entry, the loop stops at it with
                                // lastIndex 2.
                                lastIndex = 0;
                                boolean found = false;

                                while (lastRepresentative.hasNext()) {
                                    Persistent lastRepPers =
                                        
                                           lastRepresentative.next();

                                    if (lastRepPers.equals(pers)) {
                                        found = true;
                                        break;
                                    } else {
                                        lastIndex =
                                                lastIndex +
                                                1;
                                    }
                                }
                                // When pers is not found, only a message is printed, and lastIndex
                                // is left at the number of entries that were walked.
                                if (!found) {
                                    System.out.println(
                                       "reverse Object not found");
                                }
                            }
                            RelationReferenceDescription relationRefdesc =
                                new RelationReferenceDescription(relationCharLink.getPrt(),
                                                                 dependentObjectRef,
                                                                 objectRef,
                                                                 relationCharLink.
                                                                     getRelatedObjectSide(),
                                                                 lastIndex,
                                                                 numberOfRelatedObjects);

                            lastDependentObjectIndex =
                                    lastDependentObjectIndex + 1;
                            dependentObjects.add(relationRefdesc);
                        }
                        // An empty relation is still recorded, as a placeholder with null objects,
                        // index -1 and count 0.
                        if (!hadDependentObjects) {
                            RelationReferenceDescription relationRefdesc =
                                new RelationReferenceDescription(relationCharLink.getPrt(),
                                                                 null, null,
                                                                 relationCharLink.
                                                                     getRelatedObjectSide(),
                                                                 -1, 0);

                            dependentObjects.add(relationRefdesc);
                        }
                    }
                    // With a placeholder per empty relation, the list can only be empty when the
                    // group has no characteristic relations at all, and then null is passed on.
                    if (dependentObjects.size() == 0) {
                        dependentObjects = null;
                    }
                // Looked up per group and handed to the characteristic reference along with the
                // dependent-object list.
                boolean microAttributesRelevant = CharacteristicRelationManager.isMicroAttributesRelevant(pers.getGroup());
                CharacteristicRelationObjectReference uuObjectRef = null;

                // The risk type is resolved in the destination system, even when pers was
                // looked up in the source. A risk type missing there is taken from the source.
                if (pers.isInstanceOfGroup(POC.ATOMEVENTASSESS)) {
                    Persistent destRiskType = ((AtomicEventAssessment)pers).getRiskType(destOm);
                    ObjectReferenceDescription riskTypeReferenceDescription = destRiskType != null
                            ? getObjectReferenceDescription(destRiskType, destOm)
                            : getObjectReferenceDescription(((AtomicEventAssessment)pers).getRiskType(srcOm), srcOm);

                    uuObjectRef = new RiskTypeCharacteristicRelationObjectReference(pers,
                                                                                    dependentObjects,
                                                                                    microAttributesRelevant, this,
                                                                                    riskTypeReferenceDescription);
                } else {
                    uuObjectRef = new CharacteristicRelationObjectReference(pers,
                                                                            dependentObjects,
                                                                            microAttributesRelevant, this);
                    // Only result rules outside atomic event assessments get names marked
                    // relevant.
                    if (g == POC.RESRULE) // rule based RS's have a name
                                          // independant from DBentries
                    {
                        uuObjectRef.setNamesRelevant(true);
                    }
                }
                referenceDescription = uuObjectRef;
                // Every newly built characteristic reference is printed together with the internal
                // form of its object.
                System.out.println("created " + uuObjectRef + " " +
                                   uuObjectRef.getPersistentObject().toInternalString(false));
            } else if (pers instanceof AtomicValue) {
                // Atomic values are described by their value and not through relations.
                referenceDescription =
                        new ValueReferenceDescription(pers, this);
            } else if (g instanceof PersistentGroup) {
                // The remaining static groups are split: source types use a manual mapping, name
                // groups are referenced by name, REACT and REQUEST by their result with a false
                // flag and the given manager, and anything else gets no reference.
                if (g == POC.SRCTY) {
                    referenceDescription =
                            new ManualMapReferenceDescription(pers, this);
                } else if (NameReferenceDescription.nameGroups.contains(g)) {
                    referenceDescription = new NameReferenceDescription(pers,
                       this);
                } else if ((g == POC.REACT || g == POC.REQUEST)) {
                    referenceDescription = new ResultReferenceDescription((AtomicResult)pers, false, this, om);
                } else {
                    System.out.println(
                       "Error don't know how to make a reference for " +
                       pers.toInternalString(false));
                }
            } else { // dbentry
                // Here the group is not a PersistentGroup but a database description, so pers is a
                // database entry. The group itself is cast to MaintDBDescription and described
                // first, in the same manager, and that description is embedded in the entry's
                // reference.
                ObjectReferenceDescription mtDbRef =
                    getObjectReferenceDescription((MaintDBDescription) g, om);

                referenceDescription =
                        new DBEntryReferenceDescription(pers, mtDbRef, this);
            }
            }
            // Only successful descriptions are cached, in the map chosen at the start.
            if (referenceDescription != null)
                map.put(pers, referenceDescription);
        }
        return referenceDescription;
    }

    /**
     * Inserts are described from the destination manager, because the new object exists only
     * there. Deletes and modifications are described from the source. Null is returned, and
     * nothing is appended, when no reference description can be built. The priority of a new
     * description is copied from its reference description.
     */
    private ObjectModificationDescription handleObjectModification(int insertOrDelete,
                                                                   Persistent oldPers) {
        ObjectModificationDescription objectModification = null;
        ObjectReferenceDescription referenceDescription = null;
        ObjectManager dominantOm;

        dominantOm = (insertOrDelete == UPDATE_INSERT) ? destOm : srcOm;
        // A modification also carries an UpdatedObjectDescription built from the source object and
        // the destination manager.
        if (insertOrDelete == UPDATE_MODIFY) {
            referenceDescription =
                    getObjectReferenceDescription(oldPers, dominantOm);
            if (referenceDescription != null) {
                UpdatedObjectDescription updateObjectDescription = new UpdatedObjectDescription(oldPers,
                   destOm);

                if (updateObjectDescription != null) {
                    objectModification =
                            new ObjectModificationDescription(insertOrDelete,
                                                              referenceDescription,
                                                              updateObjectDescription,
                                                              referenceDescription.prio);
                    updateDescriptions.add(objectModification);
                }
            }
        } else {
            referenceDescription =
                    getObjectReferenceDescription(oldPers, dominantOm);
            if (referenceDescription != null) {
                objectModification =
                        new ObjectModificationDescription(insertOrDelete,
                                                          referenceDescription,
                                                          referenceDescription.prio);
                updateDescriptions.add(objectModification);
            }
        }
        return objectModification;
    }

    /**
     * Records an insert or delete of one relation edge between two described objects. When either
     * end has no description, an error line is printed, nothing is appended and null is returned.
     * Any exception from building the description is printed and swallowed, so callers see only a
     * null result.
     */
    private RelationModificationDescription handleRelationModification(int insertOrDelete,
                                                                       ObjectReferenceDescription fromRefence,
                                                                       PersistentRelationType prt,
                                                                       ObjectReferenceDescription toRefence) {

        RelationModificationDescription relationModification = null;

        try {
            if (fromRefence != null && toRefence != null) {
                relationModification =
                        new RelationModificationDescription(insertOrDelete,
                                                            fromRefence, prt,
                                                            toRefence);
                updateDescriptions.add(relationModification);
            } else {
                System.out.println("Error could not create Relation " +
                                   insertOrDelete + " " + fromRefence + " - " +
                                   prt + " - " + toRefence);
            }
        } catch (Exception ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
        return relationModification;
    }

    /**
     * Expects exactly the old and new system ids; with any other count, usage is printed and the
     * JVM exits with status 0.
     */
    public static void main(String[] param) {
        if (param.length != 2) {
            System.out.println(
               "2 Parameters are required: oldSystemId newSystemId");
            System.exit(0);
        }
        // The default locale is set before any analysis runs, so every locale-sensitive formatting
        // done later in this JVM uses German.
        Locale.setDefault(Locale.GERMAN);
        UpdateAnalyser ui = new UpdateAnalyser(param[0], param[1]);

        // The returned list is not used here; the only output is what is printed to the console.
        ui.startAnalysis();

    }

    /**
     * A deleted object exists only in the source system, so it is resolved there; the tally rises
     * only when a description was appended.
     */
    void noteDeleteObject(int activeId, int pocId, String pocRef,
                          int passiveId) {
        ManagedGroup oldGroup = getManagedGroup(pocId);
        Persistent oldPers = 
                                    srcOm.selectId(oldGroup, activeId);
        ObjectModificationDescription desription = handleObjectModification(UPDATE_DELETE,
                                                                            
                                                                            oldPers);
        if (desription != null) {
            deletedObjects = deletedObjects + 1;
        }
    }

    /**
     * Both ends of a deleted relation are resolved in the source. Their descriptions are built
     * while the arguments are evaluated, before handleRelationModification checks for nulls.
     */
    void noteDeleteRelation(int activeId, int activePocId, int prTypeId,
                            int passiveId, int passivePocId,
                            String reverseUniqueValue, int more) {

        ManagedGroup activeGroup = getManagedGroup(activePocId);
        ManagedGroup passiveGroup = getManagedGroup(passivePocId);
        Persistent oldPersActive = 
                                    srcOm.selectId(activeGroup, activeId);
        Persistent oldPersPassive = 
                                        srcOm.selectId(passiveGroup, passiveId);

        PersistentRelationType prt =
            PersistentRelationType.getPersistentRelationType(prTypeId);

        // Ignored relation types are skipped after the lookups, so no descriptions are built for
        // them.
        if (ignoreRelations.contains(prt)) {
            System.out.println("Info: Delete Relation ignored " + prt);

        } else {
            RelationModificationDescription relation =
                handleRelationModification(UPDATE_DELETE,
                                           getObjectReferenceDescription(oldPersActive,
                   srcOm), prt,
                                           getObjectReferenceDescription(oldPersPassive,
                   srcOm));

            if (relation != null) {
                deletedRelations = deletedRelations + 1;
            }
        }
    }

    /**
     * The new object is taken from the destination; the POC id is printed on every call, whether
     * or not a description was produced.
     */
    void noteInsertObject(int activeId, int pocId, String pocRef,
                          int passiveId) {
        ManagedGroup newGroup = getManagedGroup(pocId);
        Persistent newPers = 
                                  destOm.selectId(newGroup, activeId);
        ObjectModificationDescription desription = handleObjectModification(UPDATE_INSERT,
                                                                            
                                                                            newPers);
        if (desription != null) {
            createdObjects = createdObjects + 1;
        }
        System.out.println("analyser created POC " + pocId);
    }

    /**
     * Each end of an inserted relation is taken from the source when it exists there, and
     * otherwise from the destination. Ends created by the update are thus described from the
     * destination, and pre-existing ends from the source.
     */
    void noteInsertRelation(int activeId, int activePocId, int prTypeId,
                            int passiveId, int passivePocId,
                            String reverseUniqueValue, int more) {
        ManagedGroup activeGroup = getManagedGroup(activePocId);
        ManagedGroup passiveGroup = getManagedGroup(passivePocId);

        PersistentRelationType prt =
            PersistentRelationType.getPersistentRelationType(prTypeId);

        if (ignoreRelations.contains(prt)) {
            System.out.println("Info: Insert Relation ignored " + prt);

        } else {

            Persistent persFrom = srcOm.selectId(activeGroup, activeId);
            ObjectReferenceDescription referenceFromDescription = null;
            Persistent persTo = null;

            if (persFrom == null) {
                referenceFromDescription = getObjectReferenceDescription(destOm.selectId(activeGroup,
                        activeId),
                        destOm);
            } else {
                referenceFromDescription = getObjectReferenceDescription (persFrom, srcOm);
            }
            persTo = srcOm.selectId(passiveGroup, passiveId);

            ObjectReferenceDescription referenceToDescription = null;
            if (persTo == null) {
                referenceToDescription = getObjectReferenceDescription(destOm.selectId(passiveGroup,
                        passiveId),
                        destOm);
            } else {
                referenceToDescription = getObjectReferenceDescription (persTo, srcOm);
            }

            RelationModificationDescription relation = handleRelationModification(UPDATE_INSERT,
                    referenceFromDescription, prt, referenceToDescription);
            if (relation != null) {
                createdRelations = createdRelations + 1;
            }
        }
    }

    /**
     * The modified object is described from its source version; the tally rises on every call,
     * even when no description was appended.
     */
    void noteUpdateObject(int activeId, int pocId, String pocRef,
                          int passiveId) {
        ManagedGroup activeGroup = getManagedGroup(pocId);
        Persistent oldPers = 
                                    srcOm.selectId(activeGroup, activeId);
        ObjectModificationDescription desription = handleObjectModification(UPDATE_MODIFY,
                oldPers);

        modifiedObjects = modifiedObjects + 1;
    }

    /**
     * Models a relation update as a delete of the old edge followed by an insert of the new edge,
     * appended in that order. The active end and the old passive end are resolved in the source.
     * The new passive end is resolved in the source first, then in the destination.
     */
    void noteUpdateRelation(int activeId, int activePocId, int prTypeId,
                            int oldPassiveId, int oldPassivePocId,
                            int newPassiveId, int newPassivePocId,
                            String reverseUniqueValue, int more) {
    	
        ManagedGroup activeGroup = getManagedGroup(activePocId);
        ManagedGroup oldPassiveGroup = getManagedGroup(oldPassivePocId);
        ManagedGroup newPassiveGroup = getManagedGroup(newPassivePocId);

        PersistentRelationType prt =
            PersistentRelationType.getPersistentRelationType(prTypeId);

        if (ignoreRelations.contains(prt)) {
            System.out.println("Info: Update Relation ignored " + prt);

        } else {
            // the same for old and new
            Persistent relationFromPers = srcOm.selectId(activeGroup, activeId);
            ObjectReferenceDescription referenceFromDescription =
                getObjectReferenceDescription(relationFromPers, srcOm);

            Persistent oldPassivePers = 
                                            srcOm.selectId(oldPassiveGroup,
                    oldPassiveId);
            ObjectReferenceDescription referenceOldToDescription =
                getObjectReferenceDescription(oldPassivePers, srcOm);

            // New Passive is created ?
            Persistent newPassivePers = 
                                            srcOm.selectId(newPassiveGroup,
                    newPassiveId);
            ObjectReferenceDescription referenceNewToDescription = null;

            if (newPassivePers == null) {
                // new created Object - take version from the destination om
                newPassivePers = destOm.selectId(newPassiveGroup, newPassiveId);
                referenceNewToDescription = getObjectReferenceDescription(newPassivePers, destOm);
            } else {
                referenceNewToDescription =  getObjectReferenceDescription(newPassivePers, srcOm);
            }

            RelationModificationDescription delRelation = handleRelationModification(UPDATE_DELETE,
                    referenceFromDescription, prt, referenceOldToDescription);
            RelationModificationDescription modRelation = handleRelationModification(UPDATE_INSERT,
                    referenceFromDescription, prt, referenceNewToDescription);
            // The update counts only when both halves produced descriptions; a half that failed
            // does not remove the other half already appended to the list.
            if ((delRelation != null) && (modRelation != null)) {
                modifiedRelations = modifiedRelations + 1;
                if (compExpRels.contains(prt)) {
                    System.out.println("!!!Fatal exception: update of compexp Rel " +
                                       prt + "from" +
                                       relationFromPers.toInternalString(true) +
                                       " oldto " +
                                       oldPassivePers.toInternalString(true) +
                                       " newTo " +
                                       newPassivePers.toInternalString(true));
                }

            }
        }
    }

    /**
     * The list is the same field instance and is never cleared, so a second call appends to the
     * results of the first.
     */
    List<IUpdateDescription> startAnalysis() {
        DatabaseUpdateAnalyse ua = new DatabaseUpdateAnalyse(srcSystem,
           destSystem, this);

        ua.startCompare(2047);
        return updateDescriptions;
    }

}
