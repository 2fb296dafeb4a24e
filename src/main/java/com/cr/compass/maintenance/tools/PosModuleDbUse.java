/*
 * Cross-references POS modules with the case attribute types, case object types and DB
 * descriptions that their screens acquire, then prints those tables to standard output. The flow
 * is main, then init (which loads all modules and the selection), then instMain (which sets the
 * maintenance role), then checkPosModules. That walk starts at each module's start node, recurses
 * through successors in checkNode, and follows each screen chain in checkScreenDescription. Every
 * hit is recorded by noteUse and noteDbUse into paired forward and reverse maps. The DB maps and
 * both module sets are static, so they are shared by all instances and keep growing across calls;
 * allModules must be filled before checkPosModules, or nothing is walked.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.ListType;
import com.cr.compass.general.SetType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.update.Version;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleArrayList;
import com.cr.compass.util.qsamaccess.CSVObject;
import com.cr.compass.util.qsamaccess.CSVObjectTable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PosModuleDbUse {

    private ObjectManager om = null;

    /**
     * Module to the object types it acquires; reverse of cotPosModMap, and both are filled
     * together in noteUse.
     */
    private HashMap<POSModule, Set<CaseObjectType>> posModCotMap = new HashMap<POSModule, Set<CaseObjectType>>();

    /**
     * Attribute type to the modules acquiring it, the reverse of posModCatMap; it is also exposed
     * through getCatPosModMap.
     */
    private HashMap<CaseAttributeType, Set<POSModule>> catPosModMap = new HashMap<CaseAttributeType, Set<POSModule>>();

    private HashMap<CaseObjectType, Set<POSModule>> cotPosModMap = new HashMap<CaseObjectType, Set<POSModule>>();

    private HashMap<POSModule, Set<CaseAttributeType>> posModCatMap = new HashMap<POSModule, Set<CaseAttributeType>>();

    /**
     * Static, like dbPosModMap, so DB usage noted by one instance stays visible to every other
     * instance.
     */
    private static HashMap<POSModule, Set<DBDescription>> posModDBMap = new HashMap<POSModule, Set<DBDescription>>();

    private static HashMap<DBDescription, Set<POSModule>> dbPosModMap = new HashMap<DBDescription, Set<POSModule>>();

    /**
     * Modules whose rows appear in the module-keyed tables; allModules is what is actually walked,
     * so usage data always covers every module.
     */
    private static Set<POSModule> selectedModules = new HashSet<POSModule>();
    private static Set<POSModule> allModules = new HashSet<POSModule>();

    public PosModuleDbUse(ObjectManager om) {
        this.om = om;
        // init already initialises CP with the same manager; repeating it here means an instance
        // built directly from another ObjectManager also has CP set up.
        CP.init(this.om);
    }

    private void checkPosModule(POSModule mod) {
        // The walk starts at the start node only; nodes not reachable through successors are never
        // inspected.
        POSNode node = mod.getStartNode(om);
        checkNode(node, mod);

    }

    /**
     * Depth-first over successors with no record of visited nodes, so a node reachable along two
     * paths is checked twice; the set-based maps absorb such repeats.
     */
    private void checkNode(POSNode node, POSModule mod) {
        UIScreenDescription sd = node.getScreenDescription(om);
        if (null != sd) {
            checkScreenDescription(sd, mod);
        }
        Iterator i = node.getSuccessors(om);
        while (i.hasNext()) {
            POSNode n = (POSNode) i.next();
            checkNode(n, mod);
        }
    }

    private void checkScreenDescription(UIScreenDescription sd, POSModule mod) {
        // A screen description heads a chain followed through getNextScreen until null, so every
        // screen in the chain is attributed to the same module.
        while (sd != null) {
            List l = sd.getAcquiredSourceAttributeDescriptions(om);
            Iterator iter = l.iterator();
            while (iter.hasNext()) {
                SourceAttributeDescription sad = (SourceAttributeDescription)iter.next();
                CaseAttributeType cat = sad.getCaseAttributeType(om);
                // The object type comes from the source object description, so the attribute and
                // its owning object type are recorded as one pair for the module.
                CaseObjectType cot = sad.getSourceObjectDescription(om).getCaseObjectType(om);
                DataType dat = cat.getDataType(om);
                
                noteUse(mod, cot, cat);

                // DBReferenzen-Typen finden
                
                while (dat.isInstanceOfGroup(POC.LISTTY) || dat.isInstanceOfGroup(POC.SETTY)){
                    if (dat.isInstanceOfGroup(POC.LISTTY)) // Liste
                        dat = ((ListType)dat).getBaseType(om);
                    else if (dat.isInstanceOfGroup(POC.SETTY)) // Menge
                        dat = ((SetType)dat).getBaseType(om);
                }
                // Only the unwrapped base type is tested, so attributes typed as plain values
                // contribute to the attribute and object maps but never to the DB maps.
                if (dat.isInstanceOfGroup(POC.DBREFTY)){
                    DBDescription dbDescr = ((DBReferenceType)dat).getDBDescription(om);
                    noteDbUse(dbDescr,mod);
                }
            }
            sd = sd.getNextScreen(om);
        }
    }

    /**
     * Updates four maps at once so each module to type link and its reverse stay consistent; sets
     * make a repeated use a no-op.
     */
    private void noteUse(POSModule mod, CaseObjectType t, CaseAttributeType a) {
        Set<CaseAttributeType> s1 = posModCatMap.get(mod);
        if (s1 == null) {
            s1 = new HashSet<CaseAttributeType>();
            posModCatMap.put(mod, s1);
        }
        s1.add(a);
        Set<CaseObjectType> s2 = posModCotMap.get(mod);
        if (s2 == null) {
            s2 = new HashSet<CaseObjectType>();
            posModCotMap.put(mod, s2);
        }
        s2.add(t);
        Set<POSModule> s3 = catPosModMap.get(a);
        if (s3 == null) {
            s3 = new HashSet<POSModule>();
            catPosModMap.put(a, s3);
        }
        s3.add(mod);
        Set<POSModule> s4 = cotPosModMap.get(t);
        if (s4 == null) {
            s4 = new HashSet<POSModule>();
            cotPosModMap.put(t, s4);
        }
        s4.add(mod);
    }

    /**
     * Same paired-update pattern as noteUse, for module to DB description and its reverse.
     */
    private void noteDbUse(DBDescription dbDescr, POSModule mod) {
        Set<DBDescription> set1 = posModDBMap.get(mod);
        if (set1 == null){
            set1 = new HashSet<DBDescription>();
            posModDBMap.put(mod,set1);
        }
        set1.add(dbDescr);
        Set<POSModule> set2 = dbPosModMap.get(dbDescr);
        if (set2 == null){
            set2 = new HashSet<POSModule>();
            dbPosModMap.put(dbDescr,set2);
        }
        set2.add(mod);
    }

    public void checkPosModules() {
        // Usage is gathered for all modules first; the selection only filters which module rows
        // are printed afterwards.
        Iterator it = allModules.iterator();
        while (it.hasNext()) {
            POSModule mod = (POSModule)it.next();
            checkPosModule(mod);
        }
        System.out.println("Module -- DBDescription");
        it = selectedModules.iterator();
        while (it.hasNext()){
            POSModule mod = (POSModule)it.next();
            // A selected module with no DB usage has no entry, yields null, and prints as its name
            // followed by an empty list.
            Set set1 = (Set)posModDBMap.get(mod);
            System.out.print(mod.toInternalString(false) + " # ");
            showPersistentSet(set1);
        }
        System.out.println();
        System.out.println("Module -- CaseAttributeType");
        it = selectedModules.iterator();
        while (it.hasNext()) {
            POSModule mod = (POSModule)it.next();
            Set set1 = (Set)posModCatMap.get(mod);
            System.out.print(mod.toInternalString(false) + " # ");
            showPersistentSet(set1);
        }
        System.out.println();
        System.out.println("Module -- CaseObjectType");
        it = selectedModules.iterator();
        while (it.hasNext()) {
            POSModule mod = (POSModule)it.next();
            Set set = (Set)posModCotMap.get(mod);
            System.out.print(mod.toInternalString(false) + " # ");
            showPersistentSet(set);
        }
        System.out.println();
        System.out.println("DBDescription -- Module");
        IIterableIterator iter = DBDescription.dBDescriptions(om);
        MaintArrayList dbList = new MaintArrayList(iter);
        // Sorted so the output order is stable; the same sort argument is used for the attribute
        // and object type tables.
        dbList.sortWithGenericObjectWrapper(om, 12);
        Iterator dbIter = dbList.iterator();
        while (dbIter.hasNext()){
            DBDescription dbDescr = (DBDescription)dbIter.next();
            // Every DB description with an ID above 11999 is printed, used or not; unused ones
            // show an empty list after the separator.
            if (dbDescr.getIdInt() > 11999){
                Set set = (Set)dbPosModMap.get(dbDescr);
                System.out.print(dbDescr.toInternalString(false) + " #");
                showPersistentSet(set);
            }
        }
        System.out.println();
        System.out.println("CaseAttributeType -- Module");
        iter = CaseAttributeType.caseAttributeTypes(om);
        MaintArrayList catList = new MaintArrayList(iter);
        catList.sortWithGenericObjectWrapper(om, 12);
        Iterator catIter = catList.iterator();
        while (catIter.hasNext()){
            CaseAttributeType cat = (CaseAttributeType)catIter.next();
            Set set = (Set)catPosModMap.get(cat);
            // Printed when used by some module or when the ID is at least 100000000, so high-ID
            // types appear even with no usage.
            if (set != null || cat.getIdInt() >= 100000000){
                System.out.print(cat.toInternalString(false) + " #");
                showPersistentSet(set);
            }
        }
        System.out.println();
        System.out.println("CaseObjectType -- Module");
        iter = CaseObjectType.caseObjectTypes(om);
        MaintArrayList cotList = new MaintArrayList(iter);
        cotList.sortWithGenericObjectWrapper(om, 12);
        Iterator objIter = cotList.iterator();
        while (objIter.hasNext()){
            CaseObjectType cot = (CaseObjectType)objIter.next();
            Set set = (Set)cotPosModMap.get(cot);
            if (set != null || cot.getIdInt() >= 100000000){
                System.out.print(cot.toInternalString(false) + " #");
                showPersistentSet(set);
            }
        }
    }

    /**
     * Prints each element followed by ", ", so a line always ends with a trailing separator; a
     * null set gives just the line break.
     */
    private void showPersistentSet(Set set){
        if (set != null){
            Iterator iter = set.iterator();
            while (iter.hasNext()){
                Persistent p = (Persistent)iter.next();
                System.out.print(p.toInternalString(false) + ", ");
            }
        }
        System.out.println();
    }

    static PosModuleDbUse init(String[] args) {
        // args[0] names the system; the remaining boolean flags are passed to create as fixed
        // values.
        ObjectManager om = ObjectManager.create(args[0], false, false, false);
        CP.init(om);
        Iterator iterator = POSModule.posModules(om);
        SimpleArrayList l = new SimpleArrayList(iterator);
        // Replaces the static set, so a second init call starts from the current module list.
        allModules = new HashSet(l);
        if (args.length > 1){
            // With a file, only listed modules are added to selectedModules; without one every
            // module is selected.
            initModules(args[1], om);
        } else {
            selectedModules = new HashSet(allModules);
        }
        return new PosModuleDbUse(om);
    }

    /**
     * Reads the first column of each CSV row as a module ID, decoded with the platform default
     * encoding from file.encoding.
     */
    private static void initModules(String fileName, ObjectManager om) {
        // liest die IDs der Module ein, deren Verwendung ausgegeben werden soll
        CSVObjectTable csv = new CSVObjectTable(fileName, System.getProperty("file.encoding"));
        for (int i = 0; i < csv.getObjectCount(); i++) {
            // Per-row try: a non-numeric or unreadable row prints its index and a stack trace, and
            // the remaining rows are still processed.
            try {
                CSVObject o = csv.getObjectAt(i);
                String ids = o.getElementAt(0);
                int id = Integer.parseInt(ids);
                POSModule mod = (POSModule)om.selectId(POC.POSMODULE, id);
                // IDs with no matching module are skipped silently.
                if (mod != null) {
                    System.out.println("remove " + mod.toInternalString(false));
                    selectedModules.add(mod);
                }
            } catch (Exception e) {
                System.out.println("error in line " + i);
                e.printStackTrace();
            }
        }
    }

    public static void main(String[] args) {
        JLog.startLog("TestThread", JLog.makeAbsoluteLogFileName("POSModuleUpdater.log"),
                                    false, 32768, false);
        JLog.enterArea(32768);
        // Accepts one or two arguments; anything else prints the usage text and exits with status
        // 0.
        if ((args.length < 1) || (args.length > 2)) {
            System.out.println("These parameters are required:  "
                    + "refSystemId [modulesToCheck]\n"
                    + "modulesToCheck is a csv-file with one column with PosModuleIDs that are to be checked\n"
                    + "if it is not specified, all modules are checked\n");
            System.exit(0);
        }
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("POSModuleDBUse started"));
        }
        System.out.println("POSModuleDBUse started");
        PosModuleDbUse pmu = PosModuleDbUse.init(args);
        pmu.instMain();
        System.out.println("POSModuleDBbUse done");
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("POSModuleDBUse done"));
        }
    }

    private void instMain() {
        String dataVersion = Version.getCurrentVersionString(om);
        System.out.println("DataVersion: " + dataVersion);
        MaintRole mr = MaintRole.getMaintRole(om, MaintRole.GCRE_USER_FOR_POS);
        // The current maintenance role is set globally before the walk, so everything in
        // checkPosModules runs under that role.
        MaintRole.setCurrentRole(mr);

        checkPosModules();
    }

    /**
      * @return the catPosModMap
      */
    public HashMap<CaseAttributeType, Set<POSModule>> getCatPosModMap() {
        // Returns the live map rather than a copy, so callers see, and can change, the instance's
        // state.
        return catPosModMap;
    }
}
