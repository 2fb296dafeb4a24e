/*
 * Builds a class-wide lookup table. For each persistent object group, it records which relation
 * types characterize an object of that group and which end of each relation (the PartnerTo or
 * PartnerFrom partner) is meant. It also keeps a set of groups flagged as micro-attribute
 * relevant. The static block fills both collections through the overloaded add methods when the
 * class is first initialized, so any static call sees the table already populated. Each add call
 * builds a fresh list of RelationReferenceDescription in argument order and stores it with put,
 * replacing any earlier list for that group. Readers query through getCharacteristicRelations and
 * isMicroAttributesRelevant, which read the shared static collections directly, while
 * initEntryStuff registers four more groups only when it is called.
 */
package com.cr.compass.update;

import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.RelationPartner;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * All data and methods are static, so every caller in the process shares one table, and changes
 * made through add or initEntryStuff are visible to all later readers.
 */
public class CharacteristicRelationManager {
    /**
     * Created during class initialization before the collections below; the default constructor
     * touches no state, so none of the static methods depend on this object.
     */
    static CharacteristicRelationManager instance = new CharacteristicRelationManager();

    /**
     * Maps each group to its ordered characteristic relations. This field must stay declared above
     * the static block: static initializers run in textual order, so moving it below the block
     * would leave it null when the first add runs and cause a NullPointerException.
     */
    static HashMap<PersistentGroup, List<RelationReferenceDescription>> POC_RELATION_REF_MAP = new HashMap<>();
    /**
     * Holds the groups for which isMicroAttributesRelevant answers true. Entries are only ever
     * added here, never removed, so re-registering a group with an unflagged overload leaves an
     * earlier flag in place. The same declaration-order rule as the map above applies.
     */
    static HashSet<PersistentGroup> MICRO_ATTRIBUTE_RELEVANT = new HashSet<>();

    static {
        // The overload is picked by the number of relation/partner pairs and by whether a boolean
        // follows the group. For example, POC.DBREFTY gets a one-element list holding
        // DBREFTY_POINTSTO_DBDESCR with the to-side partner, and it is not added to
        // MICRO_ATTRIBUTE_RELEVANT.
        add(POC.DBREFTY, PRC.DBREFTY_POINTSTO_DBDESCR, PartnerTo.singleton());
        add(POC.LISTTY, PRC.LISTTY_HAS_BASETY, PartnerTo.singleton());
        add(POC.SETTY, PRC.SETTY_HAS_BASETY, PartnerTo.singleton());
        add(POC.DBREFVAL, PRC.DBREFVAL_POINTSTO_DBENTRY, PartnerTo.singleton());
        // Two pairs select the two-pair overload; the stored list holds ATTRPROJ_HAS_ATTRTY at
        // index 0 and ATTRPROJ_HAS_SRCTY at index 1, matching argument order.
        add(POC.ATTRPROJ, PRC.ATTRPROJ_HAS_ATTRTY, PartnerTo.singleton(), PRC.ATTRPROJ_HAS_SRCTY, PartnerTo.singleton());
        // The literal true routes to the flagged one-pair overload, which also puts VARIABLE into
        // MICRO_ATTRIBUTE_RELEVANT, so isMicroAttributesRelevant(POC.VARIABLE) returns true.
        add(POC.VARIABLE, true, PRC.VAR_HAS_DATATY, PartnerTo.singleton());
        add(POC.SGVAL, true, PRC.SGVAL_HAS_SGVALUNIT, PartnerTo.singleton());
        add(POC.LISTVAL, PRC.LISTVAL_HAS_VAL, PartnerTo.singleton());
        add(POC.BENFILTER, PRC.BENFILTER_HAS_BENTY, PartnerTo.singleton());
        add(POC.EVENTFILTER, PRC.EVENTFILTER_HAS_EVENTTY, PartnerTo.singleton());
        add(POC.COMPDRES, PRC.COMPDRES_HAS_BOOLOP, PartnerTo.singleton(), PRC.COMPDRES_CONSISTSOF_RES, PartnerTo.singleton());
        // Five pairs; EVENTASSESS_HAS_EVENTTY is also listed under DIRECTCOMP, but each add call
        // constructs its own RelationReferenceDescription objects, so no two groups share a
        // description instance.
        add(POC.CONDEVENTASSESS, PRC.CONDEVENTASSESS_HAS_COND, PartnerTo.singleton(),
            PRC.CONDEVENTASSESS_HAS_TRUEPART, PartnerTo.singleton(), PRC.CONDEVENTASSESS_HAS_FALSEPART, PartnerTo.singleton(),
            PRC.CONDEVENTASSESS_HAS_UNKNOWNPART, PartnerTo.singleton(), PRC.EVENTASSESS_HAS_EVENTTY, PartnerTo.singleton());
        add(POC.CONDRES, PRC.CONDRES_HAS_COND, PartnerTo.singleton(), PRC.CONDRES_HAS_TRUEPART, PartnerTo.singleton(),
            PRC.CONDRES_HAS_FALSEPART, PartnerTo.singleton());
        // Directions can be mixed within one group: the case object type relation is listed with
        // the to-side partner, while SRCTY_HAS_SRCOBJDESCR is listed with the from-side partner.
        add(POC.SRCOBJDESCR, PRC.SRCOBJDESCR_HAS_CASEOBJTY, PartnerTo.singleton(), PRC.SRCTY_HAS_SRCOBJDESCR, PartnerFrom.singleton());
        add(POC.SRCATTRDESCR, PRC.SRCATTRDESCR_HAS_CASEATTRTY, PartnerTo.singleton(),
            PRC.SRCOBJDESCR_HAS_SRCATTRDESCR, PartnerFrom.singleton());
        add(POC.RULEBASEDMD, PRC.RISKTY_HAS_STDASSESSMD,
            PartnerFrom.singleton());
        add(POC.ATTRRELDEPEND, PRC.ATTRRELDEPEND_HAS_REL, PartnerTo.singleton(), PRC.ATTRRELDEPEND_HAS_DBENTRYUNIFY,
            PartnerTo.singleton());
        add(POC.DBENTRYUNIFY, PRC.DBENTRYUNIFY_HAS_VALS, PartnerTo.singleton());
        add(POC.DBSELECTOP, PRC.DBSELECTOP_HAS_DBDESCR, PartnerTo.singleton());
        add(POC.RESATTR, PRC.ATOMRES_HAS_RESATTR, PartnerFrom.singleton(),
            PRC.RESATTR_HAS_RESATTRTY, PartnerTo.singleton(), PRC.RESATTR_HAS_VALDESCR, PartnerTo.singleton());
        add(POC.RELLINK, true, PRC.RELLINK_HAS_RELTY, PartnerTo.singleton());
        add(POC.USERACTION, true, PRC.USER_ACTION_HAS_RISK_TYPE, PartnerTo.singleton());
        // LISTIT, OBJFILTER and later EQUALOP all list OP_HAS_INTY, each under its own key with
        // its own list.
        add(POC.LISTIT, PRC.OP_HAS_INTY, PartnerTo.singleton());
        add(POC.OBJFILTER, PRC.OP_HAS_INTY, PartnerTo.singleton());
        add(POC.CASEOBJREFTY, PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY, PartnerTo.singleton());
        add(POC.DIRECTCOMP, PRC.DIRECTCOMP_HAS_RES, PartnerTo.singleton(),
            PRC.EVENTASSESS_HAS_EVENTTY, PartnerTo.singleton());
        add(POC.ATTRABSTRACT, PRC.ABSTRACTRULE_HAS_COND, PartnerTo.singleton(), PRC.ATTRABSTRACT_HAS_CASEOBJTY, PartnerTo.singleton(),
            PRC.ATTRABSTRACT_HAS_CASEATTRTY, PartnerTo.singleton());
        add(POC.RESREFTY, PRC.RESREFTY_POINTSTO_RESTY, PartnerTo.singleton());
        add(POC.RELABSTRACT, PRC.ABSTRACTRULE_HAS_COND, PartnerTo.singleton(), PRC.RELABSTRACT_HAS_CASEOBJTYREL, PartnerTo.singleton(),
            PRC.RELABSTRACT_HAS_PARTNERDESCR, PartnerTo.singleton());
        add(POC.OBJABSTRACT, PRC.OBJABSTRACT_HAS_OBJDESCR, PartnerTo.singleton(), PRC.OBJABSTRACT_HAS_CASEOBJTYREL, PartnerTo.singleton(),
            PRC.ABSTRACTRULE_HAS_COND, PartnerTo.singleton());
        add(POC.RESDESCR, PRC.RESDESCR_HAS_ATOMRES, PartnerTo.singleton(), PRC.RESDESCR_HAS_RISKCONTEXT, PartnerTo.singleton(),
            PRC.RESDESCR_HAS_RISKTY, PartnerTo.singleton());
        // Six from-side pairs and no boolean select the unflagged six-pair overload.
        add(POC.UISCREENDESCR, PRC.SRCTY_HASTOPSCREEN_UISCREENDESCR, PartnerFrom.singleton(),
            PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR, PartnerFrom.singleton(), PRC.POSNODE_HAS_UISCREENDESCR, PartnerFrom.singleton(),
            PRC.UIRELATIONDESCR_HASDETAIL_UISCREENDESCR, PartnerFrom.singleton(),
            PRC.SYSTEM_HAS_SEARCHSCREEN, PartnerFrom.singleton(), PRC.SYSTEM_HAS_RESULTSCREEN, PartnerFrom.singleton());
        // Three pairs plus the flag. Flagged overloads exist only for one, two, three and six
        // pairs, so a flagged group with four, five or more than six relations needs another
        // overload.
        add(POC.UIRELATIONDESCR, true,
            PRC.UIRELATIONDESCR_HAS_CASEOBJTYREL, PartnerTo.singleton(),
            PRC.UIRELATIONDESCR_HAS_SRCTY, PartnerTo.singleton(),
            PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, PartnerFrom.singleton());
        // Nine pairs, the largest overload available; a tenth relation for this group would need a
        // new overload.
        add(POC.UIGROUPDESCR, PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR, PartnerFrom.singleton(),
            PRC.UISCREENDESCR_HASGROUP_UIBUTTONGROUPDESCR, PartnerFrom.singleton(),
            PRC.UIRELATIONDESCR_HASBUTTON_UIGROUPDESCR, PartnerFrom.singleton(),
            PRC.UIRELATIONDESCR_HASINPUT_UIGROUPDESCR, PartnerFrom.singleton(),
            PRC.UIRELATIONDESCR_HASLIST_UIGROUPDESCR, PartnerFrom.singleton(),
            PRC.UIRELATIONDESCR_HASADDITIONALLIST_UIGROUPDESCR, PartnerFrom.singleton(),
            PRC.SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP, PartnerFrom.singleton(),
            PRC.SRCTY_HASDEFAULT_RELATIONBUTTONGROUP, PartnerFrom.singleton(),
            PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, PartnerFrom.singleton());
        add(POC.UILAYOUTDESCR, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR, PartnerFrom.singleton());
        add(POC.UIAPPEARANCEDESCR, PRC.UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR, PartnerFrom.singleton());
        add(POC.UINUMBERINPUTDESCR, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR, PartnerTo.singleton(),
            PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, PartnerFrom.singleton());
        add(POC.UITEXTINPUTDESCR, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR, PartnerTo.singleton(),
            PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, PartnerFrom.singleton());
        add(POC.UISELECTIONDESCR, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR, PartnerTo.singleton(),
            PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, PartnerFrom.singleton());
        add(POC.UIDATEINPUTDESCR, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR, PartnerTo.singleton(),
            PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, PartnerFrom.singleton());
        add(POC.UITIMEINPUTDESCR, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR, PartnerTo.singleton(),
            PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, PartnerFrom.singleton());
        add(POC.UILABELDESCR, PRC.UIQUESTIONDESCR_HAS_UILABELDESCRIPTION, PartnerFrom.singleton(),
            PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, PartnerFrom.singleton());
        add(POC.UIBUTTONDESCR, true, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, PartnerFrom.singleton());
        add(POC.STDASSESSRULE, PRC.STDASSESSRULE_HAS_EVENTASSESS, PartnerTo.singleton(),
            PRC.RULEBASEDMD_HAS_STDASSESSRULE, PartnerFrom.singleton());
        add(POC.RESRULEPA, true, PRC.RESRULE_HAS_RESRULEPA, PartnerFrom.singleton(),
            PRC.RESRULEPA_HAS_RES, PartnerTo.singleton(), PRC.RESRULEPA_HAS_RISKTY, PartnerTo.singleton());
        add(POC.RESRULE, PRC.RESRULE_HAS_RES, PartnerTo.singleton(), PRC.RESRULE_HAS_RESLEVEL, PartnerTo.singleton(),
            PRC.RESRULE_HAS_COND, PartnerTo.singleton(), PRC.RESRULE_HAS_RISKTY, PartnerTo.singleton());
        add(POC.COMPEXPR, PRC.COMPEXPR_HAS_OP, PartnerTo.singleton(), PRC.COMPEXPR_HAS_INARG, PartnerTo.singleton(),
            PRC.COMPEXPR_HAS_OPPARAM, PartnerTo.singleton());
        add(POC.EQUALOP, true, PRC.OP_HAS_INTY, PartnerTo.singleton());
        add(POC.STROP, PRC.STRINGOP_HAS_PRIMSTRINGOP, PartnerTo.singleton());
        // Registered with no relations, so getCharacteristicRelations returns an empty list for it
        // rather than null, and the zero-pair overload flags it micro-attribute relevant.
        add(POC.STRSUBSTROP);
        // USERTY gets an empty list here, even though USERTY_HAS_TOPHEADING is registered further
        // down; that pair is stored under RESHEADDESCR, not under this group.
        add(POC.USERTY);
        // Four pairs, two from-side followed by two to-side; list order follows the arguments and
        // is not grouped by direction.
        add(POC.RESHEADDESCR, PRC.USERTY_HAS_TOPHEADING, PartnerFrom.singleton(),
            PRC.RESHEADDESCR_HAS_SUBHEAD, PartnerFrom.singleton(),
            PRC.RESHEADDESCR_HAS_CONTEXT, PartnerTo.singleton(),
            PRC.RESHEADDESCR_HAS_RISKTY, PartnerTo.singleton());
        add(POC.RESGROUPDESCR, PRC.RESHEADDESCR_HAS_RESGROUPDESCR, PartnerFrom.singleton(),
            PRC.RESGROUPDESCR_HAS_RESTY, PartnerTo.singleton(),
            PRC.RESGROUPDESCR_HAS_RISKTY, PartnerTo.singleton());
        add(POC.CONSISTRULE, PRC.SRCATTRDESCR_HAS_PLAUSI, PartnerFrom.singleton());
        add(POC.RISKEVIDENCE, PRC.RISKEVIDENCE_HAS_CF, PartnerTo.singleton(),
            PRC.RISKEVIDENCE_HAS_COND, PartnerTo.singleton(),
            PRC.RISKEVIDENCE_HAS_CONTEXT, PartnerTo.singleton(),
            PRC.RISKEVIDENCE_HAS_EVENTTY, PartnerTo.singleton(),
            PRC.CFASSESSMD_HAS_RISKEVIDENCE, PartnerFrom.singleton());
        add(POC.ATTRFORRESULT, PRC.ATTRFORRESULT_HAS_ATTRTY, PartnerTo.singleton(),
            PRC.ATTRFORRESULT_HAS_CASEOBJTY, PartnerTo.singleton());
        // Flagged with six from-side pairs, so this uses the six-pair flagged overload, the only
        // flagged form with more than three pairs.
        add(POC.COMPRESTXT, true, PRC.COMPRESTXT_HAS_RESTXTELEM, PartnerFrom.singleton(),
            PRC.CASEOBJTY_HAS_RESTXT, PartnerFrom.singleton(),
            PRC.RISKTY_HAS_RESTXT, PartnerFrom.singleton(),
            PRC.RESTY_HAS_HDGPREFIX, PartnerFrom.singleton(),
            PRC.RESHEADDESCR_HAS_TITLE, PartnerFrom.singleton(),
            PRC.RESTY_HAS_TXTBODY, PartnerFrom.singleton());
    }

    /**
     * Stores an empty list and adds the group to MICRO_ATTRIBUTE_RELEVANT unconditionally; no
     * zero-relation form leaves the group unflagged.
     */
    protected static void add(PersistentGroup group) {
        ArrayList list = new ArrayList<>();
        POC_RELATION_REF_MAP.put(group, list);
        MICRO_ATTRIBUTE_RELEVANT.add(group);
    }

    /**
     * Stores a new one-element list, replacing any list already mapped to the group. It does not
     * touch MICRO_ATTRIBUTE_RELEVANT, so a group flagged by an earlier call stays flagged.
     */
    protected static void add(PersistentGroup group, PersistentRelationType relationType, RelationPartner partnerType) {
        List list = new ArrayList<>();
        list.add(new RelationReferenceDescription(relationType, partnerType));
        POC_RELATION_REF_MAP.put(group, list);
    }

    /**
     * Works like the one-pair form, but with two entries kept in argument order; the overloads
     * below repeat this pattern for three up to nine pairs.
     */
    protected static void add(
        PersistentGroup group, PersistentRelationType relationType, RelationPartner partnerType,
        PersistentRelationType relationType2, RelationPartner partnerType2) {
        List list = new ArrayList<>();
        list.add(new RelationReferenceDescription(relationType, partnerType));
        list.add(new RelationReferenceDescription(relationType2, partnerType2));
        POC_RELATION_REF_MAP.put(group, list);
    }

    protected static void add(
        PersistentGroup group, PersistentRelationType relationType, RelationPartner partnerType,
        PersistentRelationType relationType2, RelationPartner partnerType2,
        PersistentRelationType relationType3, RelationPartner partnerType3) {
        List list = new ArrayList<>();
        list.add(new RelationReferenceDescription(relationType, partnerType));
        list.add(new RelationReferenceDescription(relationType2, partnerType2));
        list.add(new RelationReferenceDescription(relationType3, partnerType3));
        POC_RELATION_REF_MAP.put(group, list);
    }

    protected static void add(
        PersistentGroup group, PersistentRelationType relationType, RelationPartner partnerType,
        PersistentRelationType relationType2, RelationPartner partnerType2,
        PersistentRelationType relationType3, RelationPartner partnerType3,
        PersistentRelationType relationType4, RelationPartner partnerType4) {
        List list = new ArrayList<>();
        list.add(new RelationReferenceDescription(relationType, partnerType));
        list.add(new RelationReferenceDescription(relationType2, partnerType2));
        list.add(new RelationReferenceDescription(relationType3, partnerType3));
        list.add(new RelationReferenceDescription(relationType4, partnerType4));
        POC_RELATION_REF_MAP.put(group, list);
    }

    protected static void add(
        PersistentGroup group, PersistentRelationType relationType, RelationPartner partnerType,
        PersistentRelationType relationType2, RelationPartner partnerType2,
        PersistentRelationType relationType3, RelationPartner partnerType3,
        PersistentRelationType relationType4, RelationPartner partnerType4,
        PersistentRelationType relationType5, RelationPartner partnerType5) {
        List list = new ArrayList<>();
        list.add(new RelationReferenceDescription(relationType, partnerType));
        list.add(new RelationReferenceDescription(relationType2, partnerType2));
        list.add(new RelationReferenceDescription(relationType3, partnerType3));
        list.add(new RelationReferenceDescription(relationType4, partnerType4));
        list.add(new RelationReferenceDescription(relationType5, partnerType5));
        POC_RELATION_REF_MAP.put(group, list);
    }

    protected static void add(
        PersistentGroup group, PersistentRelationType relationType, RelationPartner partnerType,
        PersistentRelationType relationType2, RelationPartner partnerType2,
        PersistentRelationType relationType3, RelationPartner partnerType3,
        PersistentRelationType relationType4, RelationPartner partnerType4,
        PersistentRelationType relationType5, RelationPartner partnerType5,
        PersistentRelationType relationType6, RelationPartner partnerType6) {
        List list = new ArrayList<>();
        list.add(new RelationReferenceDescription(relationType, partnerType));
        list.add(new RelationReferenceDescription(relationType2, partnerType2));
        list.add(new RelationReferenceDescription(relationType3, partnerType3));
        list.add(new RelationReferenceDescription(relationType4, partnerType4));
        list.add(new RelationReferenceDescription(relationType5, partnerType5));
        list.add(new RelationReferenceDescription(relationType6, partnerType6));
        POC_RELATION_REF_MAP.put(group, list);
    }

    protected static void add(
        PersistentGroup group, PersistentRelationType relationType, RelationPartner partnerType,
        PersistentRelationType relationType2, RelationPartner partnerType2,
        PersistentRelationType relationType3, RelationPartner partnerType3,
        PersistentRelationType relationType4, RelationPartner partnerType4,
        PersistentRelationType relationType5, RelationPartner partnerType5,
        PersistentRelationType relationType6, RelationPartner partnerType6,
        PersistentRelationType relationType7, RelationPartner partnerType7) {
        List list = new ArrayList<>();
        list.add(new RelationReferenceDescription(relationType, partnerType));
        list.add(new RelationReferenceDescription(relationType2, partnerType2));
        list.add(new RelationReferenceDescription(relationType3, partnerType3));
        list.add(new RelationReferenceDescription(relationType4, partnerType4));
        list.add(new RelationReferenceDescription(relationType5, partnerType5));
        list.add(new RelationReferenceDescription(relationType6, partnerType6));
        list.add(new RelationReferenceDescription(relationType7, partnerType7));
        POC_RELATION_REF_MAP.put(group, list);
    }

    protected static void add(
        PersistentGroup group, PersistentRelationType relationType, RelationPartner partnerType,
        PersistentRelationType relationType2, RelationPartner partnerType2,
        PersistentRelationType relationType3, RelationPartner partnerType3,
        PersistentRelationType relationType4, RelationPartner partnerType4,
        PersistentRelationType relationType5, RelationPartner partnerType5,
        PersistentRelationType relationType6, RelationPartner partnerType6,
        PersistentRelationType relationType7, RelationPartner partnerType7,
        PersistentRelationType relationType8, RelationPartner partnerType8) {
        List list = new ArrayList<>();
        list.add(new RelationReferenceDescription(relationType, partnerType));
        list.add(new RelationReferenceDescription(relationType2, partnerType2));
        list.add(new RelationReferenceDescription(relationType3, partnerType3));
        list.add(new RelationReferenceDescription(relationType4, partnerType4));
        list.add(new RelationReferenceDescription(relationType5, partnerType5));
        list.add(new RelationReferenceDescription(relationType6, partnerType6));
        list.add(new RelationReferenceDescription(relationType7, partnerType7));
        list.add(new RelationReferenceDescription(relationType8, partnerType8));
        POC_RELATION_REF_MAP.put(group, list);
    }

    protected static void add(
        PersistentGroup group, PersistentRelationType relationType, RelationPartner partnerType,
        PersistentRelationType relationType2, RelationPartner partnerType2,
        PersistentRelationType relationType3, RelationPartner partnerType3,
        PersistentRelationType relationType4, RelationPartner partnerType4,
        PersistentRelationType relationType5, RelationPartner partnerType5,
        PersistentRelationType relationType6, RelationPartner partnerType6,
        PersistentRelationType relationType7, RelationPartner partnerType7,
        PersistentRelationType relationType8, RelationPartner partnerType8,
        PersistentRelationType relationType9, RelationPartner partnerType9) {
        List list = new ArrayList<>();
        list.add(new RelationReferenceDescription(relationType, partnerType));
        list.add(new RelationReferenceDescription(relationType2, partnerType2));
        list.add(new RelationReferenceDescription(relationType3, partnerType3));
        list.add(new RelationReferenceDescription(relationType4, partnerType4));
        list.add(new RelationReferenceDescription(relationType5, partnerType5));
        list.add(new RelationReferenceDescription(relationType6, partnerType6));
        list.add(new RelationReferenceDescription(relationType7, partnerType7));
        list.add(new RelationReferenceDescription(relationType8, partnerType8));
        list.add(new RelationReferenceDescription(relationType9, partnerType9));
        POC_RELATION_REF_MAP.put(group, list);
    }

    /**
     * Behaves like the unflagged one-pair form, except that the group also joins
     * MICRO_ATTRIBUTE_RELEVANT when microAttrRelevant is true; passing false gives exactly the
     * unflagged result.
     */
    protected static void add(PersistentGroup group, boolean microAttrRelevant, PersistentRelationType relationType, RelationPartner partnerType) {
        List list = new ArrayList<>();
        list.add(new RelationReferenceDescription(relationType, partnerType));
        POC_RELATION_REF_MAP.put(group, list);
        // Adding to a HashSet is idempotent, so registering the same flagged group twice still
        // leaves a single set entry.
        if (microAttrRelevant) {
            MICRO_ATTRIBUTE_RELEVANT.add(group);
        }
    }

    protected static void add(
        PersistentGroup group, boolean microAttrRelevant, PersistentRelationType relationType, RelationPartner partnerType,
        PersistentRelationType relationType2, RelationPartner partnerType2) {
        List list = new ArrayList<>();
        list.add(new RelationReferenceDescription(relationType, partnerType));
        list.add(new RelationReferenceDescription(relationType2, partnerType2));
        POC_RELATION_REF_MAP.put(group, list);
        if (microAttrRelevant) {
            MICRO_ATTRIBUTE_RELEVANT.add(group);
        }
    }

    protected static void add(
        PersistentGroup group, boolean microAttrRelevant, PersistentRelationType relationType, RelationPartner partnerType,
        PersistentRelationType relationType2, RelationPartner partnerType2,
        PersistentRelationType relationType3, RelationPartner partnerType3) {
        List list = new ArrayList<>();
        list.add(new RelationReferenceDescription(relationType, partnerType));
        list.add(new RelationReferenceDescription(relationType2, partnerType2));
        list.add(new RelationReferenceDescription(relationType3, partnerType3));
        POC_RELATION_REF_MAP.put(group, list);
        if (microAttrRelevant) {
            MICRO_ATTRIBUTE_RELEVANT.add(group);
        }
    }

    protected static void add(
        PersistentGroup group, boolean microAttrRelevant, PersistentRelationType relationType, RelationPartner partnerType,
        PersistentRelationType relationType2, RelationPartner partnerType2,
        PersistentRelationType relationType3, RelationPartner partnerType3,
        PersistentRelationType relationType4, RelationPartner partnerType4,
        PersistentRelationType relationType5, RelationPartner partnerType5,
        PersistentRelationType relationType6, RelationPartner partnerType6) {
        List list = new ArrayList<>();
        list.add(new RelationReferenceDescription(relationType, partnerType));
        list.add(new RelationReferenceDescription(relationType2, partnerType2));
        list.add(new RelationReferenceDescription(relationType3, partnerType3));
        list.add(new RelationReferenceDescription(relationType4, partnerType4));
        list.add(new RelationReferenceDescription(relationType5, partnerType5));
        list.add(new RelationReferenceDescription(relationType6, partnerType6));
        POC_RELATION_REF_MAP.put(group, list);
        if (microAttrRelevant) {
            MICRO_ATTRIBUTE_RELEVANT.add(group);
        }
    }

    /**
     * Looks the group up through the argument's equals and hashCode. It returns null for a group
     * never registered, including the initEntryStuff groups before that method runs. The list
     * returned is the stored instance itself, not a copy, so a caller that adds or removes entries
     * changes the table for every later caller.
     */
    public static List<RelationReferenceDescription> getCharacteristicRelations(ManagedGroup group) {
        return POC_RELATION_REF_MAP.get(group);
    }
    
    /**
     * Registers four more groups with the same overloads; these entries are absent until this
     * method is called, because the static block does not call it. Calling it again replaces each
     * list with a freshly built one holding the same pairs, and re-adding RISKLEVEL to the set
     * leaves it unchanged.
     */
    protected static void initEntryStuff() {
        add(
            POC.ATOMEVENTASSESS, PRC.ATOMEVENTASSESS_HAS_MISSLEVEL, PartnerTo.singleton(),
            PRC.ATOMEVENTASSESS_HAS_RISKLEVEL, PartnerTo.singleton(),
            PRC.EVENTASSESS_HAS_EVENTTY, PartnerTo.singleton());
        // The only flagged group in this method: isMicroAttributesRelevant(POC.RISKLEVEL) returns
        // false before initEntryStuff runs and true afterwards.
        add(POC.RISKLEVEL, true, PRC.EVENTLEVELDESCR_CONSISTOF_RISKLEVEL, PartnerFrom.singleton());
        add(
            POC.COMPRULE, PRC.COMPRULE_HAS_MISSLEVEL, PartnerTo.singleton(),
            PRC.COMPRULE_HAS_RISKLEVEL, PartnerTo.singleton(),
            PRC.EVENTLEVELDESCR_HAS_COMPRULE, PartnerFrom.singleton());
        add(
            POC.EVENTLEVELDESCR, PRC.EVENTLEVELDESCR_HAS_EVENTTY, PartnerTo.singleton(),
            PRC.ASSESSMD_HAS_EVENTLEVELDESCR, PartnerFrom.singleton());
    }

    /**
     * Reports set membership. It is true only for groups registered through the zero-pair add or a
     * flagged overload given true. A group with relations but no flag, such as POC.ATTRPROJ,
     * returns false, as do null and any unregistered group.
     */
    public static boolean isMicroAttributesRelevant(ManagedGroup group) {
        if (MICRO_ATTRIBUTE_RELEVANT.contains(group)) {
            return true;
        }
        return false;
    }
}
