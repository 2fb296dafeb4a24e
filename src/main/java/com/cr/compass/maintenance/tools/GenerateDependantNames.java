/*
 * Fills in missing per-language names on model objects, deriving each name from a related object
 * that already has one. The first argument opens the object pool, and every further argument adds
 * a language. main then runs one naming pass per kind of object, in a fixed order. Each pass walks
 * every object of its kind and follows one or two relations to a source object; it skips the
 * object with a console message when a link is absent. Names are written through the shared
 * transaction manager, which each pass commits once. Reference types are named before the list
 * types, iterators, filters and variables whose names are built from those reference-type names.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.general.AttributeProjection;
import com.cr.compass.general.AttributeType;
import com.cr.compass.general.CaseObjectReferenceType;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DBSelectByIndex;
import com.cr.compass.general.DataType;
import com.cr.compass.general.ListIterator;
import com.cr.compass.general.ListType;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.ObjectFilter;
import com.cr.compass.general.RelationType;
import com.cr.compass.general.RelationalLink;
import com.cr.compass.general.ResultReferenceType;
import com.cr.compass.general.Variable;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.knowledge.userinterface.UIDateInputDescription;
import com.cr.compass.knowledge.userinterface.UINumberInputDescription;
import com.cr.compass.knowledge.userinterface.UISelectionDescription;
import com.cr.compass.knowledge.userinterface.UITextInputDescription;
import com.cr.compass.knowledge.userinterface.UITimeInputDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Run only through main. The constructor is private and the single instance is kept in a static
 * field, so the instance state below is built once per run.
 */
public class GenerateDependantNames {
    /**
     * Pool opened on the system named by the first argument. It is used only for reading, to
     * iterate objects and follow relations.
     */
    private ObjectManager om;
    /**
     * Wraps om and is the only route by which names are written. Each pass gets modifiable objects
     * from it and commits once at its end.
     */
    private TransactionObjectManager tom;
    /**
     * Target locales in argument order. Every pass writes one name per entry, so an object gets as
     * many new names as there are language arguments.
     */
    private ArrayList<Locale> languages;

    /**
     * Set once in main.
     */
    private static GenerateDependantNames thisClass = null;

    /**
     * Expects args[0] to be the system name and each later argument to be a language code. main
     * has already checked that there are at least two arguments.
     */
    private GenerateDependantNames(String[] commandLineArgs) {
        om = ObjectManager.create(commandLineArgs[0], false, false);
        tom = new TransactionObjectManager(om);

        ArrayList<Locale> langs = new ArrayList<>();
        // Starts at index 1 because index 0 is the system name, not a language.
        for (int i = 1; i < commandLineArgs.length; i++) {
            // A two-character argument such as "de" becomes a language-only Locale with an empty
            // country.
            if (commandLineArgs[i].length() == 2) {
                langs.add(new Locale(commandLineArgs[i].substring(0,2),""));
            } else {
                // Longer arguments are read as language plus country: "enGB" gives language "en"
                // and country "GB". Characters after the fourth are ignored, so "enGBx" gives the
                // same Locale.
                langs.add(new Locale(commandLineArgs[i].substring(0,2), commandLineArgs[i].substring(2,4)));
            }
        }

        languages = langs;
    }

    public static void main(String[] args) {
        // Needs a system name plus at least one language; otherwise the tool prints usage and
        // exits with status 9 before touching the pool.
        if (args == null || args.length < 2) {
            System.out.println("At least two arguments required: Systemname, language1, language2, etc");
            java.lang.System.exit(9);
        }

        thisClass = new GenerateDependantNames(args);

        // Order matters. The reference types (case object, DB and result pointers) get their
        // "-Pointer" names first. List types then read those names from their base type, and
        // iterators, filters and variables in turn read the base or list type names. The UI
        // descriptions depend only on case attribute types, so they run last.
        thisClass.nameAttrProjs();
        thisClass.nameCaseObjRefTypes();
        thisClass.nameDBRefTypes();
        thisClass.nameDBSelectOps();
        thisClass.nameResRefTypes();
        thisClass.nameListTypes();
        thisClass.nameListIterators();
        thisClass.nameObjectFilters();
        thisClass.nameRelLinks();
        thisClass.nameVariables();
        thisClass.nameUISelectionDescriptions();
        thisClass.nameUIDateInputDescriptions();
        thisClass.nameUITextInputDescriptions();
        thisClass.nameUINumberInputDescriptions();
        thisClass.nameUITimeInputDescriptions();

        // Exits explicitly with status 0 once every pass has committed.
        java.lang.System.exit(0);
    }

    /**
     * Gives each attribute projection the same name, per language, as the attribute type it
     * projects.
     */
    private void nameAttrProjs() {
        System.out.println("Start attrProjs");
        Iterator<AttributeProjection> iap = AttributeProjection.attributeProjections(om);
        AttributeProjection modAp = null;
        while (iap.hasNext()) {
            AttributeProjection ap = iap.next();

            // Projections with no linked attribute type are reported and left unnamed. The
            // remaining passes follow the same pattern.
            AttributeType at = (AttributeType)om.selectRelatedObject(ap, PRC.ATTRPROJ_HAS_ATTRTY);
            if (at == null) {
                System.out.println("-- No AttributeType for AttributeProjection " + ap.getIdInt());
                continue;
            }

            // A modifiable object is requested again for every locale. If that request throws, the
            // exception is logged and only that locale's name is skipped; the other locales and
            // objects still proceed.
            for (Locale loc : languages) {
                String projName = at.getName(loc);
                try {
                    modAp = tom.modifyPersistentObject(ap);
                } catch (Exception e) {
                    JLog.exception(e);
                    continue;
                }
                modAp.setName(projName, loc);
            }
        }
        // One commit per pass, so all names set in this loop become persistent together, after
        // every projection has been visited.
        tom.commit();

        System.out.println("End attrProjs");
    }

    /**
     * Names each case object reference type "<case object type name>-Pointer", after removing any
     * leading "DERIVED" marker from the case object type name.
     */
    private void nameCaseObjRefTypes() {
        System.out.println("Start CaseObjRefTypes");
        Iterator<CaseObjectReferenceType> icort = CaseObjectReferenceType.caseObjectReferenceTypes(om);
        CaseObjectReferenceType modCort = null;
        while (icort.hasNext()) {
            CaseObjectReferenceType cort = icort.next();

            // The pointer's target case object type supplies the base name.
            CaseObjectType cot = (CaseObjectType)om.selectRelatedObject(cort, PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY);
            if (cot == null) {
                System.out.println("-- No CaseObjectType for CaseObjectReferenceType " + cort.getIdInt());
                continue;
            }

            for (Locale loc : languages) {
                String name = cot.getName(loc);
                // The length check keeps both substring calls in range. "DERIVED Dose" loses eight
                // characters and becomes "Dose". "DERIVEDDose" matches only the seven-character
                // test and also becomes "Dose". A name of seven characters or fewer is left as it
                // is.
                if (name.length() > 7) {
                    if (name.substring(0, 8).equals("DERIVED ")) {
                        name = name.substring(8);
                    } else if (name.substring(0, 7).equals("DERIVED")) {
                        name = name.substring(7);
                    }
                }

                // The "-Pointer" suffix added here is the one that the list, iterator, filter and
                // variable passes later strip off again.
                String cortName = name + "-Pointer";

                try {
                    modCort = tom.modifyPersistentObject(cort);
                } catch (Exception e) {
                    JLog.exception(e);
                    continue;
                }
                modCort.setName(cortName, loc);
            }
        }
        tom.commit();
        System.out.println("End CaseObjRefTypes");
    }

    /**
     * Names each DB reference type "<DB description name>-Pointer", with no prefix stripping; a
     * description called "Drugs" gives "Drugs-Pointer".
     */
    private void nameDBRefTypes() {
        System.out.println("Start dbRefTypes");
        Iterator<DBReferenceType> idrt = DBReferenceType.dBReferenceTypes(om);
        DBReferenceType modDrt = null;
        while (idrt.hasNext()) {
            DBReferenceType drt = idrt.next();

            DBDescription dd = (DBDescription)om.selectRelatedObject(drt, PRC.DBREFTY_POINTSTO_DBDESCR);
            if (dd == null) {
                System.out.println("-- No DBDescription for DBReferenceType " + drt.getIdInt());
                continue;
            }

            for (Locale loc : languages) {
                String drtName = dd.getName(loc) + "-Pointer";
                try {
                    modDrt = tom.modifyPersistentObject(drt);
                } catch (Exception e) {
                    JLog.exception(e);
                    continue;
                }
                modDrt.setName(drtName, loc);
            }
        }
        tom.commit();
        System.out.println("End dbRefTypes");
    }

    /**
     * Names each select-by-index operation "dbSel " followed by the name of the DB description it
     * selects from; "Drugs" gives "dbSel Drugs".
     */
    private void nameDBSelectOps() {
        System.out.println("Start dbSelOp");
        Iterator<DBSelectByIndex> idso = DBSelectByIndex.dBSelectByIndexs(om);
        DBSelectByIndex modDso = null;
        while (idso.hasNext()) {
            DBSelectByIndex dso = idso.next();

            DBDescription dd = (DBDescription)om.selectRelatedObject(dso, PRC.DBSELECTOP_HAS_DBDESCR);
            if (dd == null) {
                System.out.println("-- No DBDescription for DBSelectByIndex (DBSELECTOP) " + dso.getIdInt());
                continue;
            }

            for (Locale loc : languages) {
                String ddname = dd.getName(loc);
                String dsoName = "dbSel " + ddname;
                try {
                    modDso = tom.modifyPersistentObject(dso);
                } catch (Exception e) {
                    JLog.exception(e);
                    continue;
                }
                modDso.setName(dsoName, loc);

            }
        }
        tom.commit();
        System.out.println("End dbSelOp");
    }

    /**
     * Names each list iterator after the base type of the list it iterates, with "-Iterator"
     * appended. It runs after nameListTypes but reads the base DataType directly, not the list
     * type's name.
     */
    private void nameListIterators() {
        System.out.println("Start ListIterators");
        Iterator<ListIterator> ili = ListIterator.listIterators(om);
        ListIterator modLi = null;
        while (ili.hasNext()) {
            ListIterator li = ili.next();

            // The iterator's input type is expected to be a ListType. Two hops are needed,
            // iterator to list type to base type, and a missing link at either hop skips the
            // iterator with a message.
            ListType lt = (ListType)om.selectRelatedObject(li, PRC.OP_HAS_INTY);
            if (lt == null) {
                System.out.println("-- No ListType for ListIterator " + li.getIdInt());
                continue;
            }

            DataType dt = (DataType)om.selectRelatedObject(lt, PRC.LISTTY_HAS_BASETY);
            if (dt == null) {
                System.out.println("-- No DataType for ListType " + lt.getIdInt() + " and ListIterator " + li.getIdInt());
                continue;
            }

            for (Locale loc : languages) {
                String name = dt.getName(loc);
                int len = name.length();
                // Removes a trailing "-Pointer" (8 characters). "Drug-Pointer" becomes "Drug",
                // giving "Drug-Iterator". The len > 8 test leaves a name that is exactly
                // "-Pointer" unchanged, so the result is never empty.
                if (len > 8 && name.substring(len - 8).equals("-Pointer")) {
                    name = name.substring(0, len - 8);
                }
                String liname = name + "-Iterator";
                try {
                    modLi = tom.modifyPersistentObject(li);
                } catch (Exception e) {
                    JLog.exception(e);
                    continue;
                }
                modLi.setName(liname, loc);
            }
        }
        tom.commit();
        System.out.println("End ListIterators");
    }

    /**
     * Names each list type from its base type.
     */
    private void nameListTypes() {
        System.out.println("Start ListTypes");
        Iterator<ListType> ilt = ListType.listTypes(om);
        ListType modLt = null;
        while (ilt.hasNext()) {
            ListType lt = ilt.next();

            DataType dt = (DataType)om.selectRelatedObject(lt, PRC.LISTTY_HAS_BASETY);
            if (dt == null) {
                System.out.println("-- No DataType for ListType " + lt.getIdInt());
                continue;
            }

            for (Locale loc : languages) {
                String name = dt.getName(loc);
                int len = name.length();
                String ltname = null;
                if (len > 8 && name.substring(len - 8).equals("-Pointer")) {
                    name = name.substring(0, len - 8);
                }
                // Any "-Pointer" suffix is removed first and then added back, so a base type
                // "Drug-Pointer" and a base type "Drug" both give "List Drug-Pointer".
                ltname = "List " + name + "-Pointer";
                try {
                    modLt = tom.modifyPersistentObject(lt);
                } catch (Exception e) {
                    JLog.exception(e);
                    continue;
                }
                modLt.setName(ltname, loc);
            }
        }
        tom.commit();
        System.out.println("End ListTypes");
    }

    /**
     * Names each object filter after the base type of its input list, with "-Filter" appended. The
     * lookup and the suffix stripping are the same as in nameListIterators.
     */
    private void nameObjectFilters() {
        System.out.println("Start ObjFilters");
        Iterator<ObjectFilter> iof = ObjectFilter.objectFilters(om);
        ObjectFilter modOf = null;
        while (iof.hasNext()) {
            ObjectFilter of = iof.next();

            ListType lt = (ListType)om.selectRelatedObject(of, PRC.OP_HAS_INTY);
            if (lt == null) {
                System.out.println("-- No ListType for ObjectFilter " + of.getIdInt());
                continue;
            }

            DataType dt = (DataType)om.selectRelatedObject(lt, PRC.LISTTY_HAS_BASETY);
            if (dt == null) {
                System.out.println("-- No DataType for ListType " + lt.getIdInt() + " and ObjectFilter " + of.getIdInt());
                continue;
            }

            for (Locale loc : languages) {
                String name = dt.getName(loc);
                int len = name.length();
                if (len > 8 && name.substring(len - 8).equals("-Pointer")) {
                    name = name.substring(0, len - 8);
                }
                // "Drug-Pointer" as base type name gives "Drug-Filter".
                String ofname = name + "-Filter";
                try {
                    modOf = tom.modifyPersistentObject(of);
                } catch (Exception e) {
                    JLog.exception(e);
                    continue;
                }
                modOf.setName(ofname, loc);
            }
        }
        tom.commit();
        System.out.println("End ObjFilters");
    }


    /**
     * Names each relational link after its relation type, with a direction suffix. Links come from
     * the pool's RELLINK group rather than a typed iterator.
     */
    private void nameRelLinks() {
        System.out.println("Start relLinks");
        Iterator<RelationalLink> irl = om.selectGroup(POC.RELLINK);
        RelationalLink modRl = null;
        while (irl.hasNext()) {
            RelationalLink rl = irl.next();

            RelationType rt = (RelationType)om.selectRelatedObject(rl, PRC.RELLINK_HAS_RELTY);
            if (rt == null) {
                System.out.println("-- No RelationType for RelationLink " + rl.getIdInt());
                continue;
            }

            for (Locale loc : languages) {
                String name = rt.getName(loc);
                String rlname;
                // Boolean micro attribute 0 picks the direction: true gives "<relation>-To" and
                // false gives "<relation>-From". A relation "treats" thus gives "treats-To" or
                // "treats-From".
                if (rl.getMicroAttributes().getBoolean(0)) {
                    rlname = name + "-To";
                } else {
                    rlname = name + "-From";
                }
                try {
                    modRl = tom.modifyPersistentObject(rl);
                } catch (Exception e) {
                    JLog.exception(e);
                    continue;
                }
                modRl.setName(rlname, loc);
            }
        }
        tom.commit();
        System.out.println("End relLinks");
    }


    /**
     * Names each result reference type "<result type name>-Pointer". These are also taken from a
     * pool group (RESREFTY).
     */
    private void nameResRefTypes() {
        System.out.println("Start resRefTypes");
        Iterator<ResultReferenceType> irrt = om.selectGroup(POC.RESREFTY);
        ResultReferenceType modRrt = null;
        while (irrt.hasNext()) {
            ResultReferenceType rrt = irrt.next();

            ResultType rt = (ResultType)om.selectRelatedObject(rrt, PRC.RESREFTY_POINTSTO_RESTY);
            if (rt == null) {
                System.out.println("-- No ResultType for ResultReferenceType " + rrt.getIdInt());
                continue;
            }

            for (Locale loc : languages) {
                String name = rt.getName(loc);
                String rrname = name + "-Pointer";
                try {
                    modRrt = tom.modifyPersistentObject(rrt);
                } catch (Exception e) {
                    JLog.exception(e);
                    continue;
                }
                modRrt.setName(rrname, loc);
            }
        }
        tom.commit();
        System.out.println("End resRefTypes");
    }


    /**
     * Gives each date input description the same name as the case attribute type behind it. The
     * four other UI description passes below use the identical two-hop lookup.
     */
    private void nameUIDateInputDescriptions() {
        System.out.println("Start UIDateInputDescr");
        Iterator<UIDateInputDescription> iuidi = UIDateInputDescription.uIDateInputDescriptions(om);
        UIDateInputDescription modUidi = null;
        while (iuidi.hasNext()) {
            UIDateInputDescription uidi = iuidi.next();

            // First hop: UI question description to its source attribute description. Second hop:
            // source attribute description to its case attribute type. A gap at either hop skips
            // the description.
            SourceAttributeDescription sad = (SourceAttributeDescription)om.selectRelatedObject(uidi, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR);
            if (sad == null) {
                System.out.println("-- No SAD for UIDateInputDescr " + uidi.getIdInt());
                continue;
            }

            CaseAttributeType cat = (CaseAttributeType)om.selectRelatedObject(sad, PRC.SRCATTRDESCR_HAS_CASEATTRTY);
            if (cat == null) {
                System.out.println("-- No CaseAttributeType for SourceAttributeType " + sad.getIdInt() + " and UITimeInputDescr " + uidi.getIdInt());
                continue;
            }

            for (Locale loc : languages) {
                // The name is copied unchanged, with no prefix or suffix handling.
                String catName = cat.getName(loc);
                try {
                    modUidi = tom.modifyPersistentObject(uidi);
                } catch (Exception e) {
                    JLog.exception(e);
                    continue;
                }
                modUidi.setName(catName, loc);
            }
        }
        tom.commit();
        System.out.println("End UIDateInputDescr");
    }


    /**
     * Same two-hop naming as nameUIDateInputDescriptions, applied to number input descriptions.
     */
    private void nameUINumberInputDescriptions() {
        System.out.println("Start UINumberInputDescr");
        Iterator<UINumberInputDescription> iuini = UINumberInputDescription.uINumberInputDescriptions(om);
        UINumberInputDescription modUini = null;
        while (iuini.hasNext()) {
            UINumberInputDescription uini = iuini.next();

            SourceAttributeDescription sad = (SourceAttributeDescription)om.selectRelatedObject(uini, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR);
            if (sad == null) {
                System.out.println("-- No SAD for UINumberInputDescr " + uini.getIdInt());
                continue;
            }

            CaseAttributeType cat = (CaseAttributeType)om.selectRelatedObject(sad, PRC.SRCATTRDESCR_HAS_CASEATTRTY);
            if (cat == null) {
                System.out.println("-- No CaseAttributeType for SourceAttributeType " + sad.getIdInt() + " and UITimeInputDescr " + uini.getIdInt());
                continue;
            }

            for (Locale loc : languages) {
                String catName = cat.getName(loc);
                try {
                    modUini = tom.modifyPersistentObject(uini);
                } catch (Exception e) {
                    JLog.exception(e);
                    continue;
                }
                modUini.setName(catName, loc);
            }
        }
        tom.commit();
        System.out.println("End UINumberInputDescr");
    }


    /**
     * Same two-hop naming as nameUIDateInputDescriptions, applied to selection descriptions.
     */
    private void nameUISelectionDescriptions() {
        System.out.println("Start UISelDescr");
        Iterator<UISelectionDescription> iusd = UISelectionDescription.uISelectionDescriptions(om);
        UISelectionDescription modUsd = null;
        while (iusd.hasNext()) {
            UISelectionDescription usd = iusd.next();

            SourceAttributeDescription sad = (SourceAttributeDescription)om.selectRelatedObject(usd, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR);
            if (sad == null) {
                System.out.println("-- No SAD for UISelectionDescr " + usd.getIdInt());
                continue;
            }

            CaseAttributeType cat = (CaseAttributeType)om.selectRelatedObject(sad, PRC.SRCATTRDESCR_HAS_CASEATTRTY);
            if (cat == null) {
                System.out.println("-- No CaseAttributeType for SourceAttributeType " + sad.getIdInt() + " and UITimeInputDescr " + usd.getIdInt());
                continue;
            }

            for (Locale loc : languages) {
                String catName = cat.getName(loc);
                try {
                    modUsd = tom.modifyPersistentObject(usd);
                } catch (Exception e) {
                    JLog.exception(e);
                    continue;
                }
                modUsd.setName(catName, loc);
            }
        }
        tom.commit();
        System.out.println("End UISelDescr");
    }


    /**
     * Same two-hop naming as nameUIDateInputDescriptions, applied to text input descriptions.
     */
    private void nameUITextInputDescriptions() {
        System.out.println("Start UITextInputDescr");
        Iterator<UITextInputDescription> iutid = UITextInputDescription.uITextInputDescriptions(om);
        UITextInputDescription modUtid = null;
        while (iutid.hasNext()) {
            UITextInputDescription utid = iutid.next();

            SourceAttributeDescription sad = (SourceAttributeDescription)om.selectRelatedObject(utid, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR);
            if (sad == null) {
                System.out.println("-- No SAD for UITextInputDescr " + utid.getIdInt());
                continue;
            }

            CaseAttributeType cat = (CaseAttributeType)om.selectRelatedObject(sad, PRC.SRCATTRDESCR_HAS_CASEATTRTY);
            if (cat == null) {
                System.out.println("-- No CaseAttributeType for SourceAttributeType " + sad.getIdInt() + " and UITimeInputDescr " + utid.getIdInt());
                continue;
            }

            for (Locale loc : languages) {
                String catName = cat.getName(loc);
                try {
                    modUtid = tom.modifyPersistentObject(utid);
                } catch (Exception e) {
                    JLog.exception(e);
                    continue;
                }
                modUtid.setName(catName, loc);
            }
        }
        tom.commit();
        System.out.println("End UITextInputDescr");
    }


    /**
     * Same two-hop naming as nameUIDateInputDescriptions, applied to time input descriptions.
     */
    private void nameUITimeInputDescriptions() {
        System.out.println("Start UITimeInputDescr");
        Iterator<UITimeInputDescription> iutid = UITimeInputDescription.uITimeInputDescriptions(om);
        UITimeInputDescription modUtid = null;
        while (iutid.hasNext()) {
            UITimeInputDescription utid = iutid.next();

            SourceAttributeDescription sad = (SourceAttributeDescription)om.selectRelatedObject(utid, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR);
            if (sad == null) {
                System.out.println("-- No SAD for UITimeInputDescr " + utid.getIdInt());
                continue;
            }

            CaseAttributeType cat = (CaseAttributeType)om.selectRelatedObject(sad, PRC.SRCATTRDESCR_HAS_CASEATTRTY);
            if (cat == null) {
                System.out.println("-- No CaseAttributeType for SourceAttributeType " + sad.getIdInt() + " and UITimeInputDescr " + utid.getIdInt());
                continue;
            }

            for (Locale loc : languages) {
                String catName = cat.getName(loc);
                try {
                    modUtid = tom.modifyPersistentObject(utid);
                } catch (Exception e) {
                    JLog.exception(e);
                    continue;
                }
                modUtid.setName(catName, loc);
            }
        }
        tom.commit();
        System.out.println("End UITimeInputDescr");
    }


    /**
     * Names each variable from its data type. The name source is chosen by the kind of data type,
     * cleaned of pointer and DERIVED markers, then marked with the variable's kind taken from
     * micro attribute 0.
     */
    private void nameVariables() {
        System.out.println("Start Variables");
        Iterator<Variable> ivar = Variable.variables(om);
        Variable modVar = null;
        while (ivar.hasNext()) {
            Variable var = ivar.next();

            // Held as Persistent because the branches below may replace it with a non-DataType
            // object: a case object type, result type or DB description.
            Persistent namedObject = (DataType)om.selectRelatedObject(var, PRC.VAR_HAS_DATATY);
            if (namedObject == null) {
                System.out.println("-- No DataType for Variable " + var.getIdInt());
                continue;
            }
            // Numeric variables and data types outside the listed kinds are reported and get no
            // name.
            if (namedObject instanceof NumericType) {
                System.out.println("-- Done nothing for Variable " + var.getIdInt() + ", as DataType is NumericType");
                continue;
            } else if (namedObject instanceof ListType) {       // The ListType itself supplies the name
            } else if (namedObject instanceof CaseObjectReferenceType) {
                // For reference types, the pointed-to object supplies the name rather than the
                // reference type. A ListType variable keeps the list type itself, whose name was
                // set earlier by nameListTypes.
                namedObject = om.selectRelatedObject(namedObject, PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY);
            } else if (namedObject instanceof ResultReferenceType) {
                namedObject = om.selectRelatedObject(namedObject, PRC.RESREFTY_POINTSTO_RESTY);
            } else if (namedObject instanceof DBReferenceType) {
                namedObject = om.selectRelatedObject(namedObject, PRC.DBREFTY_POINTSTO_DBDESCR);
            } else {
                System.out.println("-- Done nothing for Variable " + var.getIdInt() + ", as DataType is currently unknown");
                continue;
            }
            // Catches a reference type whose target link is missing. A ListType or other data type
            // that reached this point is non-null, since the earlier null check already returned
            // for those.
            if (namedObject == null) {
                System.out.println("-- No Name for Variable " + var.getIdInt() + ", as DataType had no related Object");
                continue;
            }

            for (Locale loc : languages) {
                String vname = namedObject.getName(loc);
                int len = vname.length();

                // Strips "-Pointer" as in the list passes. For a list-typed variable, "List
                // Drug-Pointer" becomes "List Drug".
                if (len > 8 && vname.substring(len - 8).equals("-Pointer")) {
                    vname = vname.substring(0, len - 8);

                }
                // Then strips a leading "DERIVED " or "DERIVED", with the same bounds reasoning as
                // in nameCaseObjRefTypes.
                if (vname.length() > 7) {
                    if (vname.substring(0, 8).equals("DERIVED ")) {
                        vname = vname.substring(8);
                    } else if (vname.substring(0, 7).equals("DERIVED")) {
                        vname = vname.substring(7);
                    }
                }
                // Kind 1 appends " CURRENT", kind 2 appends " ONGOING" and kind 5 wraps the name
                // as a result. Any other value leaves the cleaned name as it is.
                if (var.getMicroAttributes().getInt(0) == 1) {      // Current
                    vname += " CURRENT";
                } else if (var.getMicroAttributes().getInt(0) == 2) {      // Ongoing
                    vname += " ONGOING";
                } else if (var.getMicroAttributes().getInt(0) == 5) {      // Result
                    // Micro attribute 1 supplies the numeric suffix. "Drug" with kind 5 and
                    // attribute 1 equal to 3 gives "RES: Drug_3".
                    vname = "RES: " + vname + "_" + var.getMicroAttributes().getInt(1);
                }

                try {
                    modVar = tom.modifyPersistentObject(var);
                } catch (Exception e) {
                    JLog.exception(e);
                    continue;
                }
                modVar.setName(vname, loc);
            }
        }
        // Variables are the last pass to read other objects' names, so every reference and list
        // type name they depend on has already been committed.
        tom.commit();
        System.out.println("End Variables");
    }
}
