/*
 * Copies POS modules from a source system into a destination system, together with the database
 * descriptions and case attribute types they depend on. main checks the eight arguments, init
 * reads the CSV mapping files into static maps and builds the instance, and instMain runs
 * createPosDBs, createCATs, copyPosModules and updateModuleChanges in that order before one
 * commit. createCATs must run before the module copy because it fills caseAttributeTypeMap, which
 * the copy configuration receives. During the deep copy this instance is the listener that records
 * copied nodes and module-change links for updateModuleChanges; when id changes are allowed it
 * also supplies the new ids.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.gui.pos.dialog.process.CatCreatorProc;
import com.cr.compass.maintenance.gui.pos.dialog.process.DBDescCreatorProc;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfigAction;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.ICopyConfigListener;
import com.cr.compass.maintenance.util.ICopyIdGenerator;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleArrayList;
import com.cr.compass.util.qsamaccess.CSVObject;
import com.cr.compass.util.qsamaccess.CSVObjectTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class POSModuleUpdater implements ICopyConfigListener, ICopyIdGenerator {
    /**
     * Destination side: every create and modify in this class goes through this transaction, which
     * is committed once, in commit().
     */
    private TransactionObjectManager tom = null;
    /**
     * Source system; the code here only reads from it.
     */
    private ObjectManager srcOm = null;
    /**
     * Source POS node to its copy in the destination, filled by fireAction during copyPosModules
     * and read by updateModuleChanges.
     */
    private HashMap<POSNode, POSNode> posNodeMap = new HashMap<POSNode, POSNode>();
    /**
     * A source node mapped to the node its module change points to. Both are keys of the same kind
     * as in posNodeMap, so updateModuleChanges can translate both ends through it.
     */
    private HashMap<POSNode, POSNode> posNodeChangeMap = new HashMap<POSNode, POSNode>();
    /**
     * New event type to the old event types it stands for, read from the events CSV by
     * initEventTypeLikes and handed to each module copy configuration.
     */
    private static HashMap<EventType, List<EventType>> eventTypeLikeMap = new HashMap<EventType, List<EventType>>();
    /**
     * Same structure as eventTypeLikeMap, filled from the benefits CSV by initBenefitTypeLikes.
     */
    private static HashMap<BenefitType, List<BenefitType>> benefitTypeLikeMap = new HashMap<BenefitType, List<BenefitType>>();
    /**
     * Filled by initModulesToUpdate; copyPosModules deep-copies each entry.
     */
    private static Set<POSModule> modulesToCopy = new HashSet<POSModule>();
    /**
     * Source case attribute type to destination type, handed to the module copy. It holds identity
     * pairs from initCaseAttributeTypes when no CSV pair was read, and otherwise the listed pairs
     * added by createCATs.
     */
    private static HashMap<CaseAttributeType, CaseAttributeType> caseAttributeTypeMap = new HashMap<CaseAttributeType, CaseAttributeType>();
    /**
     * Source id string to destination id string from the CAT CSV; createCATs parses the strings
     * again.
     */
    private static HashMap<String, String> caseAttributeTypeIdMap = new HashMap<String, String>();
    /**
     * Source module to the id its copy must receive, consulted by getNewIdFor.
     */
    private static HashMap<POSModule, Integer> posModuleIdMap = new HashMap<POSModule, Integer>();
    /**
     * Destination system id, used both to open the destination ObjectManager and afterwards to
     * obtain its DatabaseAccessManager.
     */
    private static String destSystem;
    /**
     * Decides whether copyPosModule installs this instance as the id generator.
     */
    private static boolean allowIdChanges;

    public POSModuleUpdater() {

    }

    public POSModuleUpdater(ObjectManager srcOm, TransactionObjectManager tom) {
        this.srcOm = srcOm;
        this.tom = tom;
    }

    /**
     * A return code of 0 from commit(true) counts as success. Any other code is printed and logged
     * without throwing, so instMain goes on to the group-id update either way.
     */
    private void commit() {
        if (tom.commit(true).getReturnCode() == 0) {
            if (JLog.isTraceInfo()) {
                JLog.info(new LogText("commit ok"));
                System.out.println("commit ok");
            }
        } else {
            System.out.println("commit error");
            JLog.error("commit error");
        }
    }

    /**
     * Builds a fresh configuration per module that reads from srcOm and writes to tom. It
     * registers this instance for the two node actions that fireAction handles and passes in the
     * like-maps and the CAT map. Without allowIdChanges no generator is set, and getNewIdFor is
     * not consulted.
     */
    private void copyPosModule(POSModule module) {
        System.out.println("Copying " + module);
        CopyConfiguration configuration = new CopyConfiguration(srcOm, tom);
        configuration.addListener(CopyConfigAction.ACTION_COPY_POSNODE, this);
        configuration.addListener(CopyConfigAction.ACTION_POSNODE_HASMODULECHANGE, this);
        configuration.setBenefitTypeLikeMap(benefitTypeLikeMap);
        configuration.setEventTypeLikeMap(eventTypeLikeMap);
        if (allowIdChanges) {
            configuration.setIdGenerator(this);
        }
        configuration.setCaseAttributeTypeMap(caseAttributeTypeMap);
        module.deepCopy(configuration);
    }

    /**
     * Both node maps are replaced once before the loop and then shared by all modules. A module
     * change whose target lies in another copied module can therefore still be resolved in
     * updateModuleChanges.
     */
    private void copyPosModules() {
        posNodeChangeMap = new HashMap<POSNode, POSNode>();
        posNodeMap = new HashMap<POSNode, POSNode>();
        for (POSModule module : getModulesToCopy()) {
            copyPosModule(module);
        }
    }

    /**
     * For each listed id pair, the source type is selected in srcOm and the destination type in
     * tom. A missing destination type is created under the destination id, linked to the source's
     * case object type and given a deep copy of the source data type. Names and micro attributes
     * are then copied from the source for every pair, so an existing destination type is
     * overwritten too. Example: the pair 17 → 230, with no type 230 in the destination, creates
     * type 230 from type 17.
     */
    private void createCATs() throws PersistentObjectIsLockedException {
        CaseAttributeType srcCAT;
        CaseAttributeType desCAT;

        // One configuration serves every data-type deep copy in the loop.
        CopyConfiguration configuration = new CopyConfiguration(srcOm, tom);
        for (Map.Entry<String, String> entry : caseAttributeTypeIdMap.entrySet()) {
            final int srcId = Integer.parseInt(entry.getKey());
            final int destId = Integer.parseInt(entry.getValue());
            srcCAT = (CaseAttributeType) srcOm.selectId(POC.CASEATTRTY, srcId);
            desCAT = (CaseAttributeType) tom.selectId(POC.CASEATTRTY, destId);
            if (null == desCAT) {
                // create new CAT and create link to CaseObjectType too
                desCAT = (CaseAttributeType) tom.createPersistentObject(POC.CASEATTRTY, destId);
                CatCreatorProc.createCatLinks(desCAT, (CaseObjectType) srcOm.selectRelatedObject(srcCAT,
                        PRC.CASEOBJTY_CANHAVE_CASEATTRTY, PartnerFrom.singleton()), srcCAT.getDataType(srcOm)
                        .deepCopy(configuration), tom);
                System.out.println("Created: " + desCAT.toInternalString(false) + " for "
                        + srcCAT.toInternalString(false));
            }
            // Every pair is added to the map that the module copy uses, whether the destination
            // type was created here or already existed.
            caseAttributeTypeMap.put(srcCAT, desCAT);
            // The setters are applied to the object that modifyPersistentObject returns within the
            // transaction, not to desCAT itself.
            CaseAttributeType modCAT = tom.modifyPersistentObject(desCAT);
            modCAT.setNames(srcCAT.getNames());
            // Builds a new container from the source attributes instead of setting the source's
            // own container.
            modCAT.setMicroAttributes(new MicroAttributesContainer(srcCAT.getMicroAttributes()));
        }
    }

    /**
     * Copies only database descriptions whose id is above 11999 and that the destination lacks.
     * For example, a missing id 12000 is copied, while id 11999, or one already present, is left
     * alone. Each copy gets its dependent objects created and is then compared with its source
     * through SimpleDatabaseUpdater.findChangesInDB.
     */
    private void createPosDBs() {
        CopyConfiguration configuration = new CopyConfiguration(srcOm, tom);

        for (Iterator it = DBDescription.dBDescriptions(srcOm); it.hasNext();) {
            DBDescription dbDescr = (DBDescription) it.next();
            if (dbDescr.getIdInt() > 11999 && null == tom.selectId(POC.DBDESCR, dbDescr.getIdInt())) {
                DBDescription copyDBDescr = (DBDescription) dbDescr.locateOrCreateRemote(configuration);
                DBDescCreatorProc.createDependantObjectsForDBDesc(copyDBDescr, tom);
                System.out.println("Created: " + copyDBDescr.toInternalString(false));

                SimpleDatabaseUpdater.findChangesInDB(tom.getObjectManager(), srcOm, dbDescr, tom);
            }
        }
    }

    public static Set<POSModule> getModulesToCopy() {
        return modulesToCopy;
    }

    /**
     * Arguments in order: source system, destination system, benefit CSV, event CSV, id-change
     * flag, modules CSV, CAT-map CSV, module-match CSV. The like-maps are resolved against the
     * destination, while modules and CATs are resolved against the source. The destination
     * ObjectManager is wrapped in the transaction the instance writes through.
     */
    private static POSModuleUpdater init(String[] args) {
        ObjectManager srcOm = ObjectManager.create(args[0], false, false, false);
        CP.init(srcOm);
        destSystem = args[1];
        ObjectManager destOm = ObjectManager.create(destSystem, false, false, false);

        initBenefitTypeLikes(args[2], destOm);
        initEventTypeLikes(args[3], destOm);
        // Boolean(String) gives true only for "true" in any letter case; any other text means
        // false.
        allowIdChanges = new Boolean(args[4]);
        initModulesToUpdate(args[5], srcOm);
        initCaseAttributeTypes(args[6], srcOm);
        initPOSModuleMatch(args[7], srcOm);
        return new POSModuleUpdater(srcOm, new TransactionObjectManager(destOm));
    }

    /**
     * Column 0 of each row is a source module id. Ids that are not found are skipped silently, and
     * rows that fail to parse are printed and skipped. If no module was added, every module of the
     * source system is copied.
     */
    private static void initModulesToUpdate(String modulescsv, ObjectManager myOm) {
        POSModule module;
        CSVObjectTable table = new CSVObjectTable(modulescsv, System.getProperty("file.encoding"));

        for (int i = 0; i < table.getObjectCount(); i++) {
            try {
                final int moduleId = Integer.parseInt(table.getObjectAt(i).getElementAt(0));
                module = (POSModule) myOm.selectId(POC.POSMODULE, moduleId);
                if (null != module) {
                    System.out.println("CSV: " + module.toInternalString(false));
                    modulesToCopy.add(module);
                }
            } catch (Exception e) {
                System.out.println("error in line " + i);
                e.printStackTrace();
            }
        }
        if (0 == modulesToCopy.size()) {
            SimpleArrayList srcModules = new SimpleArrayList(POSModule.posModules(myOm));
            modulesToCopy.addAll(srcModules);
        }
    }

    /**
     * Each row pairs a source id (column 0) with a destination id (column 1). Both are parsed only
     * to reject non-numeric rows; the original strings are what gets stored. useIdMap becomes true
     * on the first valid row.
     */
    private static void initCaseAttributeTypes(String catcsv, ObjectManager myOm) {
        boolean useIdMap = false;
        SimpleArrayList srcCATs = new SimpleArrayList(CaseAttributeType.caseAttributeTypes(myOm));
        CaseAttributeType cat;

        CSVObjectTable table = new CSVObjectTable(catcsv, System.getProperty("file.encoding"));
        for (int i = 0; i < table.getObjectCount(); i++) {
            try {
                final CSVObject csvObject = table.getObjectAt(i);
                final String catId1 = csvObject.getElementAt(0);
                final int srcId = Integer.parseInt(catId1);
                final String catId2 = csvObject.getElementAt(1);
                final int destId = Integer.parseInt(catId2);
                System.out.println("CSV: CaseAttributeType" + srcId + " -> " + destId);
                caseAttributeTypeIdMap.put(catId1, catId2);
                useIdMap = true;
            } catch (Exception e) {
                System.out.println("error in line " + i);
                e.printStackTrace();
            }
        }
        // When no valid pair was read, every source type maps to itself. Otherwise the types not
        // listed map 1:1 by id in CaseAttributeType.copy().
        if (!useIdMap) {
            for (Iterator<CaseAttributeType> it = srcCATs.iterator(); it.hasNext();) {
                cat = it.next();
                caseAttributeTypeMap.put(cat, cat);
            }
        }
    }

    /**
     * Column 0 is a source module id and column 1 is the id its copy must get in getNewIdFor. A
     * source id that is not found makes the print line throw, so that row ends in the catch block
     * and is reported.
     */
    private static void initPOSModuleMatch(String modulescsv, ObjectManager myOm) {
        POSModule srcModule;
        CSVObjectTable table = new CSVObjectTable(modulescsv, System.getProperty("file.encoding"));
        for (int i = 0; i < table.getObjectCount(); i++) {
            try {
                final CSVObject csvObject = table.getObjectAt(i);
                srcModule = POSModule.posModule(myOm, Integer.parseInt(csvObject.getElementAt(0)));
                final int destId = Integer.parseInt(csvObject.getElementAt(1));
                System.out.println("CSV: POSModule" + srcModule.toInternalString(false) + " -> " + destId);
                posModuleIdMap.put(srcModule, destId);
            } catch (Exception e) {
                System.out.println("error in line " + i);
                e.printStackTrace();
            }
        }
    }

    /**
     * Both ids are resolved in the destination system under the benefit type DBDescription, which
     * is reached from its REXSystem.
     */
    private static void initBenefitTypeLikes(String btycsv, ObjectManager destOm) {
        List<BenefitType> likes;
        BenefitType newBty;
        BenefitType oldBty;

        // get DBDescription for BenefitType
        DBDescription dbDesc = (DBDescription) destOm.selectRelatedObject(REXSystem.create(destOm),
                PRC.SYSTEM_HAS_DBDESCR_BENTY);

        CSVObjectTable table = new CSVObjectTable(btycsv, System.getProperty("file.encoding"));
        for (int i = 0; i < table.getObjectCount(); i++) {
            try {
                CSVObject csvObject = table.getObjectAt(i);
                oldBty = (BenefitType) destOm.selectId(dbDesc, Integer.parseInt(csvObject.getElementAt(1)));
                newBty = (BenefitType) destOm.selectId(dbDesc, Integer.parseInt(csvObject.getElementAt(0)));
                // Column 0 is the new type and column 1 is the old one. Several old types can
                // collect under one new type. An id that is not found goes in as a null key or
                // null entry.
                likes = benefitTypeLikeMap.get(newBty);
                if (null == likes) {
                    likes = new ArrayList<BenefitType>();
                    benefitTypeLikeMap.put(newBty, likes);
                }
                likes.add(oldBty);
            } catch (Exception e) {
                System.out.println("error in line " + i);
                e.printStackTrace();
            }
        }

    }

    /**
     * Same layout as the benefit file: column 0 is the new event type and column 1 the old one,
     * both looked up in the destination under the event type DBDescription.
     */
    private static void initEventTypeLikes(String etycsv, ObjectManager destom) {
        List<EventType> likes;
        EventType newEty;
        EventType oldEty;

        // get DBDescription for EventType
        DBDescription dbDesc = (DBDescription) destom.selectRelatedObject(REXSystem.create(destom),
                PRC.SYSTEM_HAS_DBDESCR_EVENTTY);

        CSVObjectTable table = new CSVObjectTable(etycsv, System.getProperty("file.encoding"));
        for (int i = 0; i < table.getObjectCount(); i++) {
            try {
                CSVObject csvObject = table.getObjectAt(i);
                oldEty = (EventType) destom.selectId(dbDesc, Integer.parseInt(csvObject.getElementAt(1)));
                newEty = (EventType) destom.selectId(dbDesc, Integer.parseInt(csvObject.getElementAt(0)));
                likes = eventTypeLikeMap.get(newEty);
                if (null == likes) {
                    likes = new ArrayList<EventType>();
                    eventTypeLikeMap.put(newEty, likes);
                }
                likes.add(oldEty);
            } catch (Exception e) {
                System.out.println("error in line " + i);
                e.printStackTrace();
            }
        }
    }

    /**
     * Logging starts before the check. Exactly eight arguments are required; with any other count
     * the usage text is printed and the process exits with status 0.
     */
    public static void main(String[] args) throws PersistentObjectIsLockedException {
        JLog.startLog("TestThread", JLog.makeAbsoluteLogFileName("POSModuleUpdater.log"), false,
                32768, false);
        JLog.enterArea(32768);

        if (args.length != 8) {
            System.out
                    .println("These parameters are required:  refSystemId systemToApplyTo benefits.csv events.csv idChangesAllowed modulesToCopy caseAttributeTypesToMap modulesToMap\n"
                            + "benefits.csv is a CSV file of Structure: newBenefitTypeId; likeOldBenefitTypeId\n"
                            + "events.csv is a CSV file of Structure: newEventTypeId; likeOldEventTypeId\n"
                            + "idChangesAllowed [true|false]: for a update from market to client this has to be false. For update from core-market to other market this has to be true.\n"
                            + "modulesToCopy is a csv-file with one column with PosModuleIDs that are to be copied.If the content is empty all POSModules are copied\n"
                            + "caseAttributeTypesToMap is a csv-file with one column with CaseAttributeType in src and one column wih CaseAtributeTypeId in dest. \n"
                            + "  all CaseAttriuteTypes not explicitely specified map 1:1\n"
                            + "modulesToMap is a csv-file with one column with POSModule in dest and one column with POSModule in src");

            System.exit(0);
        }

        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("POSModuleUpdater started"));
        }

        System.out.println("POSModuleUpdater started");
        POSModuleUpdater updater = POSModuleUpdater.init(args);
        updater.instMain();
        System.out.println("POSModuleUpdater done");
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("POSModuleUpdater done"));
        }
    }

    /**
     * The role is set on the destination transaction before any step writes. The group-id table
     * update runs through a separate DatabaseAccessManager with its own commit, after the main
     * transaction has been committed.
     */
    private void instMain() throws PersistentObjectIsLockedException {
        MaintRole.setCurrentRole(MaintRole.getMaintRole(tom, MaintRole.GCRE_USER_FOR_POS));

        createPosDBs();
        createCATs();
        copyPosModules();
        updateModuleChanges();
        commit();
        DatabaseAccessManager dam = DatabaseAccessManager.getDatabaseAccessManager(destSystem);
        dam.updateTableWithHighestGroupIDs();
        dam.commit();
    }

    /**
     * Each recorded change has both ends translated to destination nodes. posNodeMap is tried
     * first, for nodes copied in this run; otherwise a node with the same id is selected in tom,
     * which covers nodes that already existed there. A POSNODE_HAS_MODCHANGE relation is created
     * only when both ends are found. Otherwise a warning names both source nodes and their
     * counterparts, or NULL.
     */
    private void updateModuleChanges() {
        POSNode srcNode;
        POSNode destNode;
        POSNode changeNode;

        for (POSNode fromNode : posNodeChangeMap.keySet()) {
            changeNode = posNodeChangeMap.get(fromNode);

            srcNode = posNodeMap.get(fromNode);
            if (null == srcNode) {
                srcNode = (POSNode) tom.selectId(POC.POSNODE, fromNode.getIdInt());
            }
            destNode = posNodeMap.get(changeNode);
            if (null == destNode) {
                destNode = (POSNode) tom.selectId(POC.POSNODE, changeNode.getIdInt());
            }
            if (null != srcNode && null != destNode) {
                // create ModuleChange
                tom.createPersistentRelation(srcNode, PRC.POSNODE_HAS_MODCHANGE, destNode);
                String info = " create ModuleChange from " + srcNode.toInternalString(false) + " to "
                        + destNode.toInternalString(false);
                System.out.println("INFO: " + info);
                JLog.info(new LogText(info));

            } else {
                String sn = null == srcNode ? "NULL" : srcNode.toInternalString(false);
                String cn = null == destNode ? "NULL" : destNode.toInternalString(false);
                String info = "cannot create ModuleChange from " + fromNode.toInternalString(false) + "(" + sn
                        + ") to " + changeNode.toInternalString(false) + "(" + cn + ")";
                System.out.println("WARNING: " + info);
                JLog.warning(info);
            }
        }
    }

    @Override
    public void fireAction(CopyConfigAction action, Persistent from, Persistent to) {
        switch (action) {
            case ACTION_COPY_POSNODE:
                posNodeMap.put((POSNode) from, (POSNode) to);
                break;
            case ACTION_POSNODE_HASMODULECHANGE:
                System.out.println("xxxx " + from.toInternalString(false) + "-" + to.toInternalString(false));
                posNodeChangeMap.put((POSNode) from, (POSNode) to);
                break;
        }
    }

    @Override
    public int getNewIdFor(Persistent oldObject) {
        int newId = -1;

        if (oldObject.isInstanceOfGroup(POC.POSMODULE)) {
            final Integer newIdInt = posModuleIdMap.get(oldObject);
            if (null == newIdInt) {
                newId = TransactionObjectManager.createUniquePOCID(POC.POSMODULE, tom);
                throw new RuntimeException("No mapping for " + oldObject.toInternalString(false));
            } else {
                newId = newIdInt;
            }
        } else if (oldObject.isInstanceOfGroup(POC.POSNODE)) {
            newId = TransactionObjectManager.createUniquePOCID(POC.POSNODE, tom);
        }
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("neue POSID " + newId));
        }
        return newId;
    }

}
