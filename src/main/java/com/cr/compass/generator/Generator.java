/*
 * Loads object and relation definitions from XML files into an ObjectManager. Each file is parsed
 * into a DOM, its PO elements become objects and its PREL elements become relations, and all of
 * them are recorded in the manager's DatabaseFake; they can then be selected into the manager and
 * written to the database. Every file goes through two phases, system objects and system relations
 * first and everything else second, so later elements can name descriptions created earlier.
 * Legacy string ids become numeric ids through per-group counters and a shared id table that
 * persist across files, seeded in initMaps and optionally from a fix file. Objects are kept in a
 * cache and relations in a queue, and writeDB inserts both in committed batches unless fake mode
 * is set.
 */
package com.cr.compass.generator;

import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.constants.SystemIDs;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.MaintDBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.DatabaseFake;
import com.cr.compass.pool.IntManager;
import com.cr.compass.pool.LanguageString;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.MicroAttributes;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentObjectManager;
import com.cr.compass.pool.PersistentObjectRegister;
import com.cr.compass.pool.PersistentRelationManager;
import com.cr.compass.pool.PersistentRelationRegister;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.DBTransactionRelation;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JProgressBar;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Runnable so a GUI can run a single-file load on its own thread through run(), which reports back
 * to the TerminationListener; the static entry points drive multi-file loads instead.
 */
public class Generator implements SystemIDs, Runnable {

    /**
     * When true, relations are not queued in relList and writeDB skips all database work, so
     * results stay only in the DatabaseFake.
     */
    private boolean fake = false;

    /**
     * Batch size for commits in writePersistentObjects and writePersistentRelations; because the
     * checks use pending > 25, a commit follows every 26th insert.
     */
    private int ELEMENTS_IN_ONE_TRANSACTION = 25;

    /**
     * In-memory store that receives every created object and relation; taken from the
     * ObjectManager in parseFile and run, so it is null until one of them has run.
     */
    private DatabaseFake dbFake;

    /**
     * Parsed XML of the file currently being processed; replaced on each parseFile and cleared in
     * writePersistentRelations.
     */
    private Document doc;

    private ObjectManager om;

    private HashMap typeMap;

    /**
     * Element and attribute names read from the XML: PO wraps one object, PREL one relation.
     */
    private static String PO = "PO";

    private static String PREL = "PREL";

    /**
     * FROM and TO carry the legacy ids of the relation ends, FROM_GROUP and TO_GROUP the names of
     * their groups.
     */
    private static String FROM = "FROM";

    private static String FROM_GROUP = "FROM_GROUP";

    private static String TO = "TO";

    private static String TO_GROUP = "TO_GROUP";

    private static String CA = "CA";

    private static String CAV = "CAV";

    private static String DT = "DT";

    private static String CO = "CO";

    private static String COR = "COR";

    private static String TREL = "TREL";

    private static String ID = "ID";

    private static String CAT = "CAT";

    private static String COT = "COT";

    private static String COTR = "COTR";

    private static String MREL = "MREL";

    private static String VALUE = "VALUE";

    private static String UNIT = "UNIT";

    /**
     * DBDESC and MAINTDBDESC name the description that an entry object belongs to.
     */
    private static String DBDESC = "DBDESC";

    private static String MAINTDBDESC = "MAINTDBDESC";

    /**
     * A FIX element switches a combined load to id conversion; its FILENAME attribute names the
     * fix file of preset ids.
     */
    private static String FIX = "FIX";

    private static String FILENAME = "FILENAME";

    private Hashtable elements;

    /**
     * Element names already declared as EMPTY by prepareXMLEntry, so a sub name repeated across
     * calls is declared only once.
     */
    private Hashtable<String, String> nameElements;

    private HashMap poCounterMap;

    /**
     * Group and numeric id of every object created in this run; the select and write steps iterate
     * over it.
     */
    private GeneratorPersistentObjectCache cache;

    /**
     * Incremented for each parse failure, unknown type, missing description or unresolved relation
     * end; returned by the generate methods.
     */
    private int errorCount = 0;

    private String xmlFileName;

    private String systemId;

    private JProgressBar progressBarPoc;

    private JProgressBar progressBarPrc;

    private boolean cutIDNames = true;

    /**
     * When true, legacy ids from the XML are mapped to numeric ids through numIdMap; when false
     * they are parsed as integers directly.
     */
    private boolean convertIds = true;

    /**
     * Largest numeric id assigned by generatePersistentObjects across all groups; starts at -1 so
     * any assigned id of zero or more raises it.
     */
    private int highestId = -1;

    /**
     * Maps the key groupIdInt + "!!" + legacyId to a numeric id, for example the BOOLVAL group's
     * id with "!!wahr" to 1 from initMaps; handed to the DatabaseFake at the end of
     * generate(String[]).
     */
    private HashMap<Object, Integer> numIdMap = null;

    /**
     * Next free numeric id per group name, or per description name for entries; getNextGroupId
     * hands values out, fixNumId and checkNextGroupId only raise them.
     */
    private HashMap<String, Integer> groupIds = null;

    /**
     * Group names whose legacy ids are already numbers, parsed directly even when converting.
     */
    private HashSet numericGroups = null;

    /**
     * Resolves names used in DBDESC, MAINTDBDESC and group attributes to a group; seeded with the
     * two description groups, then filled with each created object's type name or, for description
     * objects, their legacy id.
     */
    private HashMap<String, ManagedGroup> groupNames = null;

    /**
     * Legacy object id to created object, filled by the fakedatabase overloads that take an id;
     * relation ends without a group attribute are resolved here.
     */
    private HashMap<String, Persistent> oldGeorgRels = null;

    private TerminationListener termListener;

    /**
     * When true, writeDB tells the DatabaseAccessManager to write to a file instead of the
     * database during the insert steps.
     */
    private boolean flatFileWrite = false;

    /**
     * Counters per kind of insert into the DatabaseFake, logged by writeDB.
     */
    private int createdPOCs = 0;

    private int createdEntries = 0;

    private int createdMaintEntries = 0;

    private int createdRels = 0;

    /**
     * Set by combinedLoad; makes generatePersistentObjects decide convertIds per file from the
     * presence of a FIX element.
     */
    private boolean inCombinedLoad = false;

    /**
     * Legacy DB description id to numeric id from fix files; getGroupForName falls back to it when
     * a name is not in groupNames.
     */
    private HashMap<String, Integer> dbDescMap = new HashMap<String, Integer>();

    private HashMap<String, Integer> maintDbDescMap = new HashMap<String, Integer>();

    /**
     * Relations queued by registerRelation outside fake mode, written in order by
     * writePersistentRelations.
     */
    private ArrayList<DBTransactionRelation> relList = new ArrayList<DBTransactionRelation>(
            10000);

    /**
     * Constructor for the threaded run() path; run() dereferences both progress bars and the
     * listener, so all three must be non-null there.
     */
    public Generator(TerminationListener termListener, ObjectManager om,
            String xmlFileName, String systemId, JProgressBar progressBarPoc,
            JProgressBar progressBarPrc, boolean fake, boolean convertIds) {
        this.termListener = termListener;
        this.convertIds = convertIds;
        this.fake = fake;
        this.progressBarPoc = progressBarPoc;
        this.progressBarPrc = progressBarPrc;
        this.xmlFileName = xmlFileName;
        this.systemId = systemId;
        this.om = om;
        initMaps();
    }

    /**
     * Minimal setup used by combinedLoad; the progress bars stay null, so every progress update is
     * skipped.
     */
    public Generator(ObjectManager om) {
        this.om = om;
        initMaps();
    }

    public Generator(ObjectManager om, String xmlFileName, String systemId,
            JProgressBar progressBarPoc, JProgressBar progressBarPrc) {
        this.progressBarPoc = progressBarPoc;
        this.progressBarPrc = progressBarPrc;
        this.xmlFileName = xmlFileName;
        this.systemId = systemId;
        this.om = om;
        initMaps();
    }

    /**
     * Also sets fake mode, so the load ends in the DatabaseFake and writeDB performs no database
     * writes.
     */
    public Generator(ObjectManager om, boolean cutIDNames) {
        this.om = om;
        this.cutIDNames = cutIDNames;
        initMaps();
        setFake(true);
    }

    private void addGeorgName(String georgName, Persistent persistent) {
        oldGeorgRels.put(georgName, persistent);
    }

    private void addGroupName(String name, ManagedGroup group) {
        groupNames.put(name, group);
    }

    /**
     * Raises the stored next id for groupName to id + 1 when id is at or beyond it, so later
     * getNextGroupId calls do not hand out an id read from the XML. Example: stored 5 and id 7
     * gives 8; id 3 leaves 5; no entry and id 0 gives 1.
     */
    private void checkNextGroupId(String groupName, int id) {
        Integer currentId = groupIds.get(groupName);
        Integer boxedId = currentId;
        int currentValue = 0;
        if (currentId != null) {
            currentValue = currentId.intValue();
        } else {
            boxedId = IntManager.getInteger(0);
        }
        if (id >= currentValue) {
            Integer nextId = IntManager.getInteger(id + 1);
            groupIds.put(groupName, nextId);
        }
    }

    /**
     * Command-line load: args[0] is the system id and the remaining entries are XML files loaded
     * together, with ids taken as numbers unless a file carries a FIX element. Objects are written
     * to the database only when the system id was among the valid ids before ObjectManager.create
     * was called.
     */
    public static void combinedLoad(String[] args) {
        if (args.length < 2) {
            if (JLog.isTraceInfo()) {
                JLog.info(new LogText(
                        "too few args supplied: 1. is systemId, rest is filenames"));
            }
            return;
        } else {
        	boolean systemExists = systemExists(args[0]);
            ObjectManager om = ObjectManager.create(args[0], true,
                    false, false);
            Generator g = new Generator(om);
            g.relList = new ArrayList<DBTransactionRelation>(10000);
            g.setInCombinedLoad(true);
            // Starts without conversion; generatePersistentObjects resets the flag for each file
            // from its FIX element.
            g.setConvertIds(false);
            g.systemId = args[0];
            g.flatFileWrite = false;
            // Copies the file names after the system id, so {sys, a.xml, b.xml} becomes {a.xml,
            // b.xml}.
            String[] files = new String[args.length - 1];
            System.arraycopy(args, 1, files, 0, args.length - 1);
            g.setConvertIds(false);
            g.generate(files);
            if (systemExists) { 
            	if (JLog.isTraceInfo()) {
            		JLog.info(new LogText("now writing Objects to db"));
            	}
            	g.writeDB();
            }
            if (JLog.isTraceInfo()) {
                JLog.info(new LogText("done"));
            }
        }
    }

    /**
     * Inserts one object into the DatabaseFake and counts it by kind: PersistentGroup members by
     * group id, otherwise by the description's own numeric id, with DB descriptions counted as
     * entries and other descriptions as maintenance entries. The cast treats every group that is
     * not a PersistentGroup as a MaintDBDescription, DBDescription included.
     */
    private void fakedatabase(ManagedGroup group, int id, ObjectManager om) {
        int groupId = -1;
        String systemId = om.getSystemId();
        
        if (group instanceof PersistentGroup) {
            if (group != null) {
                groupId = group.getGroupId();
            }
            dbFake.insert(systemId, groupId, id);
            createdPOCs++;
        } else {
            if (group != null) {
                groupId = ((MaintDBDescription) group).getIdInt();
            }
            if (group instanceof DBDescription) {
                dbFake.insertDBEntry(systemId, groupId, id);
                createdEntries++;
            } else {
                dbFake.insertMaintDBEntry(systemId, groupId, id);
                createdMaintEntries++;
            }
        }
    }

    /**
     * Same as the plain overload, but passes the object's attributes and names on to the
     * DatabaseFake.
     */
    private void fakedatabase(ManagedGroup group, int id, ObjectManager om,
            MicroAttributes mAtts) {
        int groupId = -1;
        String systemId = om.getSystemId();
        if (group instanceof PersistentGroup) {
            if (group != null) {
                groupId = group.getGroupId();
            }
            dbFake.insert(systemId, groupId, id, mAtts);
            createdPOCs++;
        } else {
            if (group != null) {
                groupId = ((MaintDBDescription) group).getIdInt();
            }
            if (group instanceof DBDescription) {
                dbFake.insertDBEntry(systemId, groupId, id, mAtts);
                createdEntries++;
            } else {
                dbFake.insertMaintDBEntry(systemId, groupId, id, mAtts);
                createdMaintEntries++;
            }
        }
    }

    /**
     * Variant with attributes that also records the created object under its legacy id in
     * oldGeorgRels; the object is read back with om.selectId, so the insert above must come first.
     */
    private void fakedatabase(ManagedGroup group, int id, ObjectManager om,
            MicroAttributes mAtts, String objId) {
        int groupId = -1;
        String systemId = om.getSystemId();
        
        if (group instanceof PersistentGroup) {
            if (group != null) {
                groupId = group.getGroupId();
            }
            dbFake.insert(systemId, groupId, id, mAtts);
            createdPOCs++;
        } else {
            if (group != null) {
                groupId = ((MaintDBDescription) group).getIdInt();
            }
            if (group instanceof DBDescription) {
                dbFake.insertDBEntry(systemId, groupId, id, mAtts);
                createdEntries++;
            } else {
                dbFake.insertMaintDBEntry(systemId, groupId, id, mAtts);
                createdMaintEntries++;
            }
        }
        addGeorgName(objId, om.selectId(group, id));
    }

    /**
     * Variant without attributes that also records the object under its legacy id for relation
     * lookups.
     */
    private void fakedatabase(ManagedGroup group, int id, ObjectManager om,
            String objId) {
        int groupId = -1;
        String systemId = om.getSystemId();
        
        if (group instanceof PersistentGroup) {
            if (group != null) {
                groupId = group.getGroupId();
            }
            dbFake.insert(systemId, groupId, id);
            createdPOCs++;
        } else {
            if (group != null) {
                groupId = ((MaintDBDescription) group).getIdInt();
            }
            if (group instanceof DBDescription) {
                dbFake.insertDBEntry(systemId, groupId, id);
                createdEntries++;
            } else {
                dbFake.insertMaintDBEntry(systemId, groupId, id);
                createdMaintEntries++;
            }
        }
        addGeorgName(objId, om.selectId(group, id));
    }

    /**
     * Reads one fix-file line of four whitespace-separated tokens: legacy id, group name, numeric
     * id and numeric group id. For example "wahr BOOLVAL 1 7" maps key "7!!wahr" to 1 and raises
     * the BOOLVAL counter to at least 2. A line with fewer tokens throws NoSuchElementException
     * and a non-number throws NumberFormatException, both caught in loadFixFile.
     */
    private void fixEntry(String entry) {
        StringTokenizer st = new StringTokenizer(entry);
        String legId = (String) st.nextElement();
        String groupName = (String) st.nextElement();
        int numId = Integer.parseInt((String) st.nextElement());
        int groupIdInt = Integer.parseInt((String) st.nextElement());
        fixNumId(groupName, legId, groupIdInt, numId);
        // Description ids are also kept by legacy name, so getGroupForName can find a description
        // through its numeric id.
        if (groupName.equals(POC.DBDESCR.getGroupName())) {
            dbDescMap.put(legId, IntManager.getInteger(numId));
        }
        if (groupName.equals(POC.MAINTDBDESC.getGroupName())) {
            maintDbDescMap.put(legId, IntManager.getInteger(numId));
        }
    }

    /**
     * Pins a legacy name to a fixed numeric id and keeps the group counter above it. Example: the
     * DBDESCR counter starts at 2000, and pinning 2000, 2001 and 2100 in initMaps leaves it at
     * 2101, so the next converted description gets 2101.
     */
    private void fixNumId(String groupName, String name, int group, int numId) {
        String key = group + "!!" + name;
        Integer boxedId = IntManager.getInteger(numId);
        numIdMap.put(key, boxedId);
        Integer existingId = groupIds.get(groupName);
        int currentId = 0;
        if (existingId != null) {
            currentId = existingId.intValue();
        }
        if (numId >= currentId) {
            Integer nextId = IntManager.getInteger(numId + 1);
            groupIds.put(groupName, nextId);
        }
    }

    /**
     * Group-object overload used by initMaps; also prints the mapping through logConversion.
     */
    private void fixNumId(String groupName, String name, ManagedGroup group,
            int numId) {
        fixNumId(groupName, name, group.getIdInt(), numId);
        logConversion(groupName, name, group, numId);
    }

    /**
     * Multi-file load. With one file it parses once and runs both phases; with several, the first
     * pass runs only the system phase for each file and the second pass re-parses each file for
     * the remaining objects and relations, so system objects from every file exist before any
     * regular object is created.
     */
    public int generate(String[] xmlFileNames) {
        // Reading these static fields makes the JVM initialize the POC and PRC classes before any
        // lookup below.
        PersistentGroup pg = POC.AGGRVALUNIT;
        PersistentRelationType prt = PRC.ATTRPROJ_HAS_ATTRTY;
        int i = 0;
        int j = 0;
        if (xmlFileNames.length == 1) {
            System.out.println("generate sys " + xmlFileNames[0]);
            parseFile(xmlFileNames[0]);
            generatePersistent(true);
            System.out.println("immediate generate sys " + xmlFileNames[0]);
            generatePersistent(false);
            selectPersistentObjects();
            selectPersistentRelations();
        } else {
            for (i = 0; i < xmlFileNames.length; i++) {
                System.out.println("generate sys " + xmlFileNames[i]);
                parseFile(xmlFileNames[i]);
                generatePersistent(true);
            }
            for (j = 0; j < xmlFileNames.length; j++) {
                System.out.println("generate " + xmlFileNames[j]);
                parseFile(xmlFileNames[j]);
                generatePersistent(false);
                selectPersistentObjects();
                selectPersistentRelations();
            }
        }
        // dbFake is set by parseFile, so this needs at least one file in the array.
        dbFake.setStringNumTable(numIdMap);
        return errorCount;
    }

    public int generate(String xmlFileName) {
        return generateAndSelect(xmlFileName);
    }

    /**
     * With select false the objects stay only in the DatabaseFake; with true they are also loaded
     * into the ObjectManager.
     */
    public int generate(String xmlFileName, boolean select) {
        if (select) {
            generateAndSelect(xmlFileName);
        } else {
            generateOnly(xmlFileName);
        }
        return errorCount;
    }

    /**
     * With print true, both ObjectManager registers are dumped to the log after generation.
     */
    public int generate(String xmlFileName, boolean print, String template,
            String spec) {
        if (print) {
            generateSelectAndDump(xmlFileName);
        } else {
            generateAndSelect(xmlFileName);
        }
        return errorCount;
    }

    public int generateAndSelect(String xmlFileName) {
        PersistentGroup pg = POC.AGGRVALUNIT;
        PersistentRelationType prt = PRC.ATTRPROJ_HAS_ATTRTY;
        generateOnly(xmlFileName);
        selectPersistentObjects();
        selectPersistentRelations();
        return errorCount;
    }

    /**
     * Runs the same two passes as generate(String[]), but also selects after each system pass and
     * prints every numIdMap key to standard output.
     */
    public int generateGSold(String[] xmlFileNames) {
        PersistentGroup pg = POC.AGGRVALUNIT;
        PersistentRelationType prt = PRC.ATTRPROJ_HAS_ATTRTY;
        for (int i = 0; i < xmlFileNames.length; i++) {
            System.out.println("generate sys " + xmlFileNames[i]);
            parseFile(xmlFileNames[i]);
            generatePersistent(true);
            selectPersistentObjects();
            selectPersistentRelations();
        }
        for (int j = 0; j < xmlFileNames.length; j++) {
            System.out.println("generate " + xmlFileNames[j]);
            parseFile(xmlFileNames[j]);
            generatePersistent(false);
            selectPersistentObjects();
            selectPersistentRelations();
        }
        dbFake.setStringNumTable(numIdMap);
        System.out.println("---------------NumIdMAP----------------------");
        Iterator it = numIdMap.keySet().iterator();
        while (it.hasNext()) {
            System.out.println(it.next());
        }
        System.out.println("---------------NumIdMAP----------------------");
        return errorCount;
    }

    /**
     * Parses one file and runs the system phase before the regular phase, without selecting or
     * writing.
     */
    public int generateOnly(String xmlFileName) {
        PersistentGroup pg = POC.AGGRVALUNIT;
        PersistentRelationType prt = PRC.ATTRPROJ_HAS_ATTRTY;
        parseFile(xmlFileName);
        generatePersistent(true);
        generatePersistent(false);
        return errorCount;
    }

    /**
     * A failed parse leaves doc null, so both phases are skipped for that file; parseFile has
     * already counted the error.
     */
    private void generatePersistent(boolean systemPhase) {
        if (doc == null) {
            return;
        }
        generatePersistentObjects(systemPhase);
        generatePersistentRelations(systemPhase);
    }

    /**
     * Creates one object per PO element whose phase matches systemPhase. The type is the first
     * element child not named NAME: either a PersistentGroup name or one of the entry types, which
     * need a DBDESC or MAINTDBDESC attribute naming an already created description. Each object
     * gets a numeric id from getNumId, is inserted into the DatabaseFake and is recorded in the
     * cache.
     */
    private void generatePersistentObjects(boolean systemPhase) {
        int id = -1;
        int j = 0;
        // In a combined load each file decides conversion for itself: a FIX element turns it on
        // and, in the system phase, loads the fix file so its ids are pinned before any object
        // gets a number; no FIX element turns it off.
        if (isInCombinedLoad()) {
            NodeList nl = doc.getElementsByTagName(FIX);
            if (nl != null) {
                Node n = nl.item(0);
                if (n != null) {
                    setConvertIds(true);
                    System.out.println(n);
                    String fixFileName = getAttValueOfNode(FILENAME, n);
                    // The fix file is read once per file, in the first phase; the second phase
                    // sees the same FIX element and only sets the flag.
                    if (systemPhase) {
                        loadFixFile(fixFileName);
                    }
                } else {
                    setConvertIds(false);
                }
            }
            if (JLog.isTraceInfo()) {
                JLog.info(new LogText("ConvertIds is " + isConvertIds()));
            }
        }
        NodeList nl = doc.getElementsByTagName(PO);
        Node po = null;
        int n = nl.getLength();
        if (progressBarPoc != null) {
            progressBarPoc.setMaximum(n);
            progressBarPoc.setString("Creating Objects...");
        }
        if (progressBarPrc != null) {
            if (systemPhase) {
                progressBarPrc.setString("Step 1/2");
            } else {
                progressBarPrc.setString("Step 2/2");
            }
        }
        for (int i = 0; i < n; i++) {
            if (progressBarPoc != null) {
                progressBarPoc.setValue(i);
            }
            po = nl.item(i);
            String poName = getTypeOfNode(po);
            ManagedGroup group = PersistentGroup.getGroupByName(poName);
            // Entry types are matched case-insensitively; DBENTRY, BENTY and EVENTTY all become
            // entries of a DB description.
            boolean isDBEntry = poName.equalsIgnoreCase("DBENTRY")
                    || poName.equalsIgnoreCase("BENTY")
                    || poName.equalsIgnoreCase("EVENTTY");
            boolean isMaintDBEntry = poName.equalsIgnoreCase("MAINTDBENTRY");
            if (group != null || isDBEntry || isMaintDBEntry) {
                String id_val = getIDofNode(po);
                id = -1;

                LanguageString[] names = getNamesOfNode(po, id_val);

                // An object belongs to exactly one phase, system objects to the first and all
                // others to the second; the call for the other phase skips it.
                boolean isSystemObject = isSystemObject(id_val, group);
                if ((isSystemObject && systemPhase)
                        || (!isSystemObject && !systemPhase)) {
                    if (isDBEntry) {
                        String dbdesc = getAttValueOfNode(DBDESC, po);
                        if (dbdesc == null) {
                            errorCount++;
                            if (JLog.isTraceInfo()) {
                                JLog
                                        .info(new LogText(
                                                "ERROR: DBDescription of \""
                                                        + id_val
                                                        + "\" is missing"));
                            }
                        } else {
                            // Resolved by name, so the description must already exist: created
                            // earlier in this file, in the system phase or in an earlier file.
                            DBDescription dbDescGroup = (DBDescription) getGroupForName(dbdesc);
                            if (dbDescGroup == null) {
                                errorCount++;
                                if (JLog.isTraceInfo()) {
                                    JLog
                                            .info(new LogText(
                                                    "ERROR: DBDescription \""
                                                            + dbdesc
                                                            + "\" not found"));
                                }
                            } else {
                                // The description's name doubles as the counter key, so each
                                // description numbers its own entries.
                                id = getNumId(dbdesc, id_val, dbDescGroup);
                                MicroAttributes mAtts = new MicroAttributes(po,
                                        names);
                                fakedatabase(dbDescGroup, id, om, mAtts, id_val);
                                cache.addPersistentObject(id, dbDescGroup);
                            }
                        }
                    } else if (isMaintDBEntry) {
                        String dbdesc = getAttValueOfNode(MAINTDBDESC, po);
                        if (dbdesc == null) {
                            errorCount++;
                            if (JLog.isTraceInfo()) {
                                JLog
                                        .info(new LogText(
                                                "ERROR: MAINTDBDescription of \""
                                                        + id_val
                                                        + "\" is missing"));
                            }
                        } else {
                            MaintDBDescription dbDescGroup = (MaintDBDescription) getGroupForName(dbdesc);
                            if (dbDescGroup == null) {
                                errorCount++;
                                if (JLog.isTraceInfo()) {
                                    JLog
                                            .info(new LogText(
                                                    "ERROR: MAINTDBDescription \""
                                                            + dbdesc
                                                            + "\" not found"));
                                }
                            } else {
                                id = getNumId(dbdesc, id_val, dbDescGroup);
                                MicroAttributes mAtts = new MicroAttributes(po,
                                        names);
                                fakedatabase(dbDescGroup, id, om, mAtts, id_val);
                                cache.addPersistentObject(id, dbDescGroup);
                            }
                        }
                    } else {
                        // group is non-null here because neither entry flag is set.
                        id = getNumId(group.getGroupName(), id_val, group);
                        MicroAttributes mAtts = new MicroAttributes(po, names);
                        // Attributes are passed only when MicroAttributes reports a change.
                        if (mAtts.isChanged()) {
                            fakedatabase(group, id, om, mAtts, id_val);
                        } else {
                            fakedatabase(group, id, om, id_val);
                        }
                        cache.addPersistentObject(id, group);
                        // Ordinary groups register under their type name; description objects
                        // register under their legacy id, so DBDESC and MAINTDBDESC attributes can
                        // name them.
                        if (group != POC.DBDESCR && group != POC.MAINTDBDESC) {
                            addGroupName(poName, group);
                        } else {
                            Persistent groupByLegID = om.selectId(
                                    group, id);
                            addGroupName(id_val,
                                    (ManagedGroup) groupByLegID);
                        }
                    }
                }
            } else {
                // An unknown type name counts as an error and the element is skipped.
                errorCount++;
                if (JLog.isTraceInfo()) {
                    JLog.info(new LogText("ERROR: PersistentGroupId "
                            + getTypeOfNode(po) + " not found!"));
                }
            }
            // id is reset to -1 for each element, so skipped or failed elements leave highestId
            // unchanged.
            if (id > highestId) {
                highestId = id;
            }
        }
        if (systemPhase) {
            if (JLog.isTraceInfo()) {
                JLog
                        .info(new LogText(
                                " generatePersistentObjects of REX system finished"));
            }
        } else {
            if (JLog.isTraceInfo()) {
                JLog.info(new LogText(" generatePersistentObjects finished "));
            }
        }
    }

    /**
     * Creates one relation per PREL element whose phase matches. The relation type is the
     * element's first non-NAME child, and each end is resolved through its group attribute or,
     * when that attribute is absent, through the legacy ids recorded while creating objects. Each
     * missing end or unknown type adds one to errorCount, so a single element can add up to three.
     */
    private void generatePersistentRelations(boolean systemPhase) {
        NodeList nl = doc.getElementsByTagName(PREL);
        Persistent to = null;
        Persistent from = null;
        String fromGroupIdName = null;
        String toGroupIdName = null;
        ManagedGroup fromGroup = null;
        ManagedGroup toGroup = null;
        PersistentRelationType prt = null;
        String prtName = null;
        Node element = null;
        int n = nl.getLength();
        if (progressBarPoc != null) {
            progressBarPoc.setMaximum(n);
            progressBarPoc.setString("Creating Relations...");
        }
        if (progressBarPrc != null) {
            if (systemPhase) {
                progressBarPrc.setString("Step 1/2");
            } else {
                progressBarPrc.setString("Step 2/2");
            }
        }
        for (int i = 0; i < n; i++) {
            if (progressBarPoc != null) {
                progressBarPoc.setValue(i);
            }
            element = nl.item(i);
            prtName = getTypeOfNode(element);
            fromGroupIdName = getAttValueOfNode(FROM_GROUP, element);
            toGroupIdName = getAttValueOfNode(TO_GROUP, element);
            prt = PersistentRelationType.getPersistentRelationTypeByName(prtName);
            // Only the two system-to-description relation types belong to the first phase.
            boolean isSystemRelation = isSystemRelation(prt);
            if ((isSystemRelation && systemPhase)
                    || (!isSystemRelation && !systemPhase)) {
                to = getPersistentObject(TO, element, toGroupIdName);
                // The legacy-id fallback applies only when no group attribute was given; a group
                // attribute that fails to resolve leaves the end null.
                if (to == null && toGroupIdName == null) {
                    to = getObjectForGeorg(getAttValueOfNode(TO, element));
                }
                from = getPersistentObject(FROM, element, fromGroupIdName);
                if (from == null && fromGroupIdName == null) {
                    from = getObjectForGeorg(getAttValueOfNode(FROM, element));
                }
                if (from != null && to != null && prt != null) {
                    registerRelation(om, from, prt, to);
                } else {
                    if (from == null) {
                        errorCount++;
                        if (JLog.isTraceInfo()) {
                            JLog
                                    .info(new LogText(
                                            "PREL: No persistent Object ("
                                                    + getAttValueOfNode(FROM,
                                                            element)
                                                    + ") found -- check spelling of group "
                                                    + fromGroupIdName + " too"));
                        }
                    }
                    if (to == null) {
                        errorCount++;
                        if (JLog.isTraceInfo()) {
                            JLog
                                    .info(new LogText(
                                            "PREL: No persistent Object ("
                                                    + getAttValueOfNode(TO,
                                                            element)
                                                    + ") found -- check spelling of group: "
                                                    + toGroupIdName + " too"));
                        }
                    }
                    if (prt == null) {
                        errorCount++;
                        if (JLog.isTraceInfo()) {
                            JLog.info(new LogText(
                                    "PREL: No persistent relation (" + prtName
                                            + ") found"));
                        }
                    }
                }
            }
        }
        if (systemPhase) {
            if (JLog.isTraceInfo()) {
                JLog
                        .info(new LogText(
                                " generatePersistentRelations of REX system finished"));
            }
        } else {
            if (JLog.isTraceInfo()) {
                JLog.info(new LogText(" generatePersistentRelations finished "));
            }
        }
    }

    public int generateSelectAndDump(String xmlFileName) {
        generateAndSelect(xmlFileName);
        om.dumpPOMToLog();
        om.dumpPRMToLog();
        return errorCount;
    }

    /**
     * Returns null when the node has no attribute map, as DOM gives for non-element nodes, or when
     * the attribute is absent.
     */
    private String getAttValueOfNode(String attName, Node n) {
        Node att = null;
        NamedNodeMap attMap = n.getAttributes();
        if (attMap == null) {
            return null;
        }
        att = attMap.getNamedItem(attName);
        if (att == null) {
            return null;
        }
        return att.getNodeValue();
    }

    public int getErrorCount() {
        return errorCount;
    }

    /**
     * With conversion on, looks the name up in groupNames, then treats it as a legacy description
     * id and tries the numeric id from dbDescMap under which the description may be registered.
     * With conversion off, the name must be a number whose range selects the kind of group.
     */
    private ManagedGroup getGroupForName(String name) {
        Object temp = null;
        ManagedGroup group = null;
        if (isConvertIds()) {
            group = groupNames.get(name);
            if (group == null) {
                Integer intId = dbDescMap.get(name);
                if (intId != null) {
                    group = groupNames.get(intId.intValue() + "");
                }
            }
        } else {
            // If parsing fails and the handler returns, gId stays -1 and falls into the first
            // range.
            int gId = -1;
            try {
                gId = Integer.parseInt(name);
            } catch (Exception e) {
                FatalExceptionManager
                        .handle(new CompassDBDataException(
                                "error in String to int", e));
            }
            // ids up to 999 are persistent groups, up to 1999 maintenance
            // descriptions, everything above DB descriptions
            if (gId <= 999) {
                group = PersistentGroup.getGroup(gId);
            } else if (gId <= 1999) {
                temp = om.selectId(POC.MAINTDBDESC, gId);
                group = (ManagedGroup) temp;
            } else {
                temp = om.selectId(POC.DBDESCR, gId);
                group = (ManagedGroup) temp;
            }
        }
        return group;
    }

    private String getIDofNode(Node n) {
        return getAttValueOfNode(ID, n);
    }

    /**
     * Collects NAME children that have a non-empty LANG and VALUE. Without a German name, the last
     * value is added again under de, and the legacy id is also added under de unless it is a
     * non-negative integer. Example: one NAME en "Car" with id "car1" gives [en Car, de Car, de
     * car1]; with id "12" it gives [en Car, de Car].
     */
    private LanguageString[] getNamesOfNode(Node n, String idLeg) {
        Vector<LanguageString> names = new Vector<LanguageString>();
        String lang = null;
        String value = null;
        NodeList children = n.getChildNodes();
        Node temp = null;
        boolean germanSet = false;
        String last = null;
        for (int i = 0; i < children.getLength(); i++) {
            temp = children.item(i);
            // Whitespace between elements arrives as text nodes and is skipped.
            if (temp.getNodeType() == Node.TEXT_NODE) {
                continue;
            }
            if (temp.getNodeName().equalsIgnoreCase("NAME")) {
                lang = getAttValueOfNode("LANG", temp);
                value = getAttValueOfNode("VALUE", temp);
                if (lang == null) {
                    if (JLog.isTraceInfo()) {
                        JLog.info(new LogText("ERROR: Language of Node " + n
                                + " + not found!"));
                    }
                }
                if (value == null) {
                    if (JLog.isTraceInfo()) {
                        JLog.info(new LogText("ERROR: Value of Node " + n
                                + " + not found!"));
                    }
                }
                if (lang != null && value != null && value.length() > 0
                        && lang.length() > 0) {
                    LanguageString ls = new LanguageString(lang, value);
                    names.add(ls);
                    last = value;
                    germanSet = germanSet || lang.equals("de");
                }
            }
        }
        if (!germanSet && last != null) {
            LanguageString ls = new LanguageString("de", last);
            names.add(ls);
        }
        // germanSet true implies a non-empty list, so this adds the id only when no NAME had
        // language de.
        if ((!germanSet || names.size() == 0) && !isNumber(idLeg)) {
            LanguageString ls = new LanguageString("de", idLeg);
            names.add(ls);
        }
        LanguageString[] namesArray = new LanguageString[names.size()];
        names.toArray(namesArray);
        return namesArray;
    }

    /**
     * Hands out the stored next id and stores one more; a group with no entry starts at 0.
     * Example: with nothing stored it returns 0 and stores 1, and the next call returns 1 and
     * stores 2.
     */
    private Integer getNextGroupId(String groupName) {
        Integer currentId = groupIds.get(groupName);
        Integer returnId = currentId;
        int current = 0;
        if (currentId != null) {
            current = currentId.intValue();
        } else {
            returnId = IntManager.getInteger(0);
        }
        Integer nextId = IntManager.getInteger(current + 1);
        groupIds.put(groupName, nextId);
        return returnId;
    }

    /**
     * Turns a legacy id into the numeric id for its group. When converting, numeric groups parse
     * the id and the rest look up groupIdInt!!legacyId, taking the next counter value on first
     * sight, so repeated lookups of one pair return one number across files. When not converting,
     * the id is parsed and the counter is kept above it. Non-numeric text where a number is
     * expected throws NumberFormatException.
     */
    private int getNumId(String groupName, String legacyId,
            ManagedGroup group) {
        int numId = -1;
        if (isConvertIds()) {
            if (numericGroups.contains(groupName)) {
                numId = Integer.parseInt(legacyId);
            } else {
                String key = group.getIdInt() + "!!" + legacyId;
                Integer id = numIdMap.get(key);
                if (id == null) {
                    id = getNextGroupId(groupName);
                    numIdMap.put(key, id);
                    logConversion(groupName, legacyId, group, id.intValue());
                }
                numId = id.intValue();
            }
        } else {
            numId = Integer.parseInt(legacyId);
            checkNextGroupId(groupName, numId);
        }
        return numId;
    }

    private Persistent getObjectForGeorg(String name) {
        return oldGeorgRels.get(name);
    }

    /**
     * Reads the legacy id from the given attribute, resolves the group by name and returns that
     * object from the ObjectManager; returns null when the id attribute is absent or the group is
     * unknown. When converting, an unseen legacy id gets a fresh number here, which advances that
     * group's counter.
     */
    private Persistent getPersistentObject(String objectIdName, Node n,
            String groupIdName) {
        String id = getAttValueOfNode(objectIdName, n);
        if (id == null) {
            return null;
        }
        ManagedGroup group = getGroupForName(groupIdName);
        if (group == null) {
            return null;
        }
        int numId = getNumId(groupIdName, id, group);
        Object obj = om.selectId(group, numId);
        return (Persistent) obj;
    }

    /**
     * Returns the name of the first element child not named NAME, e.g. BOOLVAL for <PO
     * ID="wahr"><NAME .../><BOOLVAL/></PO>; null when there is none.
     */
    private String getTypeOfNode(Node n) {
        Node child = null;
        int i = 0;
        NodeList children = n.getChildNodes();
        for (i = 0; i < children.getLength() && child == null; i++) {
            if (children.item(i).getNodeType() == Node.TEXT_NODE
                    || children.item(i).getNodeName().equalsIgnoreCase("NAME")) {
                continue;
            }
            child = children.item(i);
        }
        if (child != null) {
            return child.getNodeName();
        }
        return null;
    }

    private boolean hasAttValue(String attName, Node n) {
        return getAttValueOfNode(attName, n) != null;
    }

    /**
     * Seeds the lookup tables before any file is read: the two description groups by name, the
     * DBDESCR counter at 2000, the groups whose ids are numeric, and fixed ids for a set of legacy
     * names. The DB description ids pinned to 2000 and 2001 match the ids isSystemObject treats as
     * system objects.
     */
    private void initMaps() {
        typeMap = new HashMap();
        poCounterMap = new HashMap();
        cache = new GeneratorPersistentObjectCache();
        oldGeorgRels = new HashMap();
        numIdMap = new HashMap();
        groupNames = new HashMap();
        groupNames.put(POC.DBDESCR.getGroupName(), POC.DBDESCR);
        groupNames
                .put(POC.MAINTDBDESC.getGroupName(), POC.MAINTDBDESC);
        groupIds = new HashMap();
        groupIds.put(POC.DBDESCR.getGroupName(), IntManager.getInteger(2000));
        numericGroups = new HashSet();
        numericGroups.add("ICON_NAME_DB");
        numericGroups.add("COLOR_NAME_DB");
        numericGroups.add("TEXT_DB");
        numericGroups.add("FONT_NAME_DB");
        numericGroups.add("unterlagenDB");
        numericGroups.add("gesellschaftsDB");
        numericGroups.add("besVereinbarungsDB");
        numericGroups.add("hinweisTextDB");
        numericGroups.add("klauselDB");
        numericGroups.add("untersGruppeDB");
        fixNumId("DBDESCR", "eventTypeDB", POC.DBDESCR, 2000);
        fixNumId("DBDESCR", "benefitTypeDB", POC.DBDESCR, 2001);
        fixNumId("DBDESCR", "hinweisTextDB", POC.DBDESCR, 2100);
        fixNumId("BOOLVAL", "falsch", POC.BOOLVAL, 0);
        fixNumId("BOOLVAL", "wahr", POC.BOOLVAL, 1);
        fixNumId("RESATTRTY", "text", POC.RESATTRTY, 0);
        fixNumId("RESTY", "weiterleiten", POC.RESTY, 0);
        fixNumId("REACT", "normal", POC.REACT, 0);
        fixNumId("REACT", "nachfrage", POC.REACT, 1);
        fixNumId("MAINTDBDESC", "ICON_NAME_DB", POC.MAINTDBDESC, 1000);
        fixNumId("MAINTDBDESC", "COLOR_NAME_DB", POC.MAINTDBDESC, 1001);
        fixNumId("MAINTDBDESC", "TEXT_DB", POC.MAINTDBDESC, 1002);
        fixNumId("MAINTDBDESC", "FONT_NAME_DB", POC.MAINTDBDESC, 1003);
    }

    public boolean isConvertIds() {
        return convertIds;
    }

    public boolean isFake() {
        return fake;
    }

    public boolean isFlatFileWrite() {
        return this.flatFileWrite;
    }

    public boolean isInCombinedLoad() {
        return this.inCombinedLoad;
    }

    /**
     * True only for strings Integer.parseInt accepts with a value of zero or more: "12" and "0"
     * pass, while "-3", "abc" and null fail.
     */
    private boolean isNumber(String number) {
        int retVal = 1;
        try {
            int tempInt = Integer.parseInt(number);
            if (tempInt >= 0) {
                retVal = 1;
            } else {
                retVal = 0;
            }
        } catch (NumberFormatException e) {
            retVal = 0;
        }
        return retVal == 1;
    }

    /**
     * System objects are the SYSTEM object with id 0 and the two DB descriptions pinned to 2000
     * and 2001, named by number or by legacy name depending on conversion; they are created in the
     * first phase so later objects and relations can refer to them.
     */
    public boolean isSystemObject(String id_val, ManagedGroup group) {
        if (id_val.equalsIgnoreCase("0") && group == POC.SYSTEM) {
            return true;
        }
        if (!isConvertIds()) {
            if (id_val.equalsIgnoreCase("2001") && group == POC.DBDESCR) {
                return true;
            }
            if (id_val.equalsIgnoreCase("2000") && group == POC.DBDESCR) {
                return true;
            }
        } else {
            if (id_val.equalsIgnoreCase("eventTypeDB") && group == POC.DBDESCR) {
                return true;
            }
            if (id_val.equalsIgnoreCase("benefitTypeDB")
                    && group == POC.DBDESCR) {
                return true;
            }
        }
        return false;
    }

    /**
     * Relations from the system to the BENTY and EVENTTY descriptions are the only ones handled in
     * the first phase.
     */
    public boolean isSystemRelation(PersistentRelationType prt) {
        if (prt == PRC.SYSTEM_HAS_DBDESCR_BENTY) {
            return true;
        }
        if (prt == PRC.SYSTEM_HAS_DBDESCR_EVENTTY) {
            return true;
        }
        return false;
    }

    /**
     * Reads the fix file as ISO-8859-1 and passes each line to fixEntry. Any failure, including a
     * malformed line, goes to FatalExceptionManager; lines read before it have already been
     * applied.
     */
    private void loadFixFile(String name) {
        String encoding = "ISO8859_1";
        FileInputStream fis = null;
        InputStreamReader rdr = null;
        BufferedReader br = null;
        String line = null;
        try {
            fis = new FileInputStream(name);
            rdr = new InputStreamReader(fis, encoding);
            br = new BufferedReader(rdr);
            while ((line = br.readLine()) != null) {
                fixEntry(line);
            }
            br.close();
            br = null;
            rdr = null;
            fis = null;
        } catch (Exception e) {
            FatalExceptionManager.handle(new CompassFatalException(
                    "Fix file error(" + name + ")", e));
        }
    }

    /**
     * Prints the legacy id, group name, numeric id and the group's numeric id to standard output,
     * one conversion per line.
     */
    private void logConversion(String groupName, String legacyId,
            ManagedGroup group, int numeric) {
        System.out.println(legacyId + " " + groupName + " " + numeric + " "
                + group.getIdInt());
    }

    /**
     * Starts the generator log and runs combinedLoad with the command-line arguments.
     */
    public static void main(String[] args) {
        JLog.startLog("Generator", JLog
                .makeAbsoluteLogFileName("generator.log"), false,
                8192, true);
        JLog.enterArea(8192);
        Generator.combinedLoad(args);
    }

    /**
     * Single-file run that dumps the result to the log, using hard-coded log and input paths.
     */
    public static void oldMain(String[] args) {
        JLog.startLog("DBDump", "\\DBDump.log", false, 8192,
                true);
        JLog.enterArea(8192);
        ObjectManager om = ObjectManager.create("HomerSimpson");
        Generator g = new Generator(om);
        g.generate("t:\\restruct\\sample\\persistent_sample.xml", true,
                "c:\\template_spec.dtd", "c:\\spec.dtd");
    }

    /**
     * Fetches the DatabaseFake from the ObjectManager and parses the file into doc; on failure doc
     * is null and one error is counted, which makes the following phases skip the file.
     */
    private void parseFile(String xmlFileName) {
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("ConvertIds is " + isConvertIds()));
        }
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("Parsing of " + xmlFileName + " start"));
        }
        dbFake = om.getDatabaseFake();
        XMLReader reader = new XMLReader();
        if (progressBarPoc != null) {
            progressBarPoc.setString("Parsing XML-File...");
        }
        doc = reader.parseXMLFile(xmlFileName, false);
        if (doc == null) {
            if (JLog.isTraceInfo()) {
                JLog.info(new LogText("Parsing of " + xmlFileName + " failed"));
            }
            errorCount++;
        } else {
            if (JLog.isTraceInfo()) {
                JLog.info(new LogText("Parsing of " + xmlFileName
                        + " was successful"));
            }
        }
    }

    /**
     * Builds DTD text for one element: a choice of the given sub names, an ATTLIST with a required
     * ID, an optional VALUE and required FROM and TO, then an EMPTY declaration for each sub name
     * not yet emitted. CP.getSystemString(150) is appended after each piece. Example: subs A and B
     * for element X give "<!ELEMENT X (", then "A |", then "B)>".
     */
    private String prepareXMLEntry(Vector subs, String elementName,
            boolean withFromTo, boolean withValue) {
        String retVal = new String();
        retVal = retVal + "<!-- " + elementName + " specification -->"
                + CP.getSystemString(150);
        retVal = retVal + "<!ELEMENT " + elementName + " ("
                + CP.getSystemString(150);
        Iterator cats = subs.iterator();
        String catName;
        while (cats.hasNext()) {
            catName = (String) cats.next();
            retVal = retVal + "          " + catName;
            if (cats.hasNext()) {
                retVal = retVal
                        + " |"
                        + CP
                                .getSystemString(150);
            } else {
                retVal = retVal + ")>"
                        + CP.getSystemString(150);
            }
        }
        // The ATTLIST tag is left open here and closed in one of the branches below, after the
        // optional attributes.
        retVal = retVal + "<!ATTLIST " + elementName + " ID  CDATA   #REQUIRED";
        if (withValue) {
            retVal = retVal
                    + CP.getSystemString(150)
                    + "           VALUE CDATA   #IMPLIED";
        }
        if (withFromTo) {
            retVal = retVal
                    + CP.getSystemString(150)
                    + "        FROM CDATA   #REQUIRED"
                    + CP.getSystemString(150)
                    + "        TO    CDATA   #REQUIRED>"
                    + CP.getSystemString(150)
                    + CP.getSystemString(150);
        } else {
            retVal = retVal + ">"
                    + CP.getSystemString(150)
                    + CP.getSystemString(150);
        }
        cats = subs.iterator();
        retVal = retVal
                + "<!-- specification of possible types in "
                + elementName
                + "-->"
                + CP.getSystemString(150);
        while (cats.hasNext()) {
            catName = (String) cats.next();
            if (nameElements.get(catName) == null) {
                retVal = retVal + "<!ELEMENT " + catName + " EMPTY>"
                        + CP.getSystemString(150);
                nameElements.put(catName, catName);
            }
        }
        retVal = retVal
                + CP.getSystemString(150);
        return retVal;
    }

    /**
     * Reads a text file into one string, appending CP.getSystemString(150) after each line; on a
     * read error it returns what was read so far.
     */
    private String readFile(String name) {
        FileReader in = null;
        try {
            in = new FileReader(name);
        } catch (FileNotFoundException e) {
            FatalExceptionManager.handle(new CompassFatalException(
                    "Config file " + name + " not found!", e));
        }
        BufferedReader br = new BufferedReader(in);
        String line = null;
        String sumLine = new String();
        boolean notAtEnd = true;
        while (notAtEnd) {
            try {
                line = br.readLine();
            } catch (IOException e) {
                FatalExceptionManager.handle(new CompassFatalException(
                        "error in reading line from file " + name, e));
                return sumLine;
            }
            if (line == null) {
                notAtEnd = false;
            } else {
                sumLine = sumLine + line
                        + CP.getSystemString(150);
            }
        }
        try {
            in.close();
        } catch (IOException e) {
            FatalExceptionManager.handle(new CompassFatalException(
                    "Config file " + name + " cannot be closed!", e));
        }
        return sumLine;
    }

    /**
     * Records the relation in the DatabaseFake using the numeric group and object ids of both ends
     * and, outside fake mode, queues it for writePersistentRelations.
     */
    private void registerRelation(ObjectManager om, Persistent from,
            PersistentRelationType prt, Persistent to) {
        dbFake.insert(om.getSystemId(), from.getGroup().getIdInt(), from
                .getIdInt(), prt.getRelationId(), to.getGroup().getIdInt(), to
                .getIdInt());
        createdRels++;
        if (!fake) {
            relList.add(new DBTransactionRelation(from, prt, to));
        }
    }

    /**
     * Thread body for the GUI constructor: parses the single file, runs both phases and writes to
     * the database without the select step, then notifies the listener whether or not parsing
     * succeeded.
     */
    @Override
    public void run() {
        PersistentGroup pg = POC.AGGRVALUNIT;
        PersistentRelationType prt = PRC.ATTRPROJ_HAS_ATTRTY;
        dbFake = om.getDatabaseFake();
        XMLReader reader = new XMLReader();
        progressBarPoc.setString("Parsing XML-File...");
        progressBarPrc.setString("Parsing XML-File...");
        doc = reader.parseXMLFile(xmlFileName, false);
        if (doc == null) {
            if (JLog.isTraceInfo()) {
                JLog.info(new LogText("Parsing of " + xmlFileName + " failed"));
            }
            progressBarPoc.setString("Parsing of " + xmlFileName + " failed");
            errorCount++;
        } else {
            if (JLog.isTraceInfo()) {
                JLog.info(new LogText("Parsing of " + xmlFileName
                        + " was successful"));
            }
            if (!fake) {
                // A fresh queue for each run, so relations from an earlier run on this instance
                // are not written again.
                relList = new ArrayList<DBTransactionRelation>(10000);
            }
            progressBarPoc.setString("Parsing of was successful");
            generatePersistent(true);
            generatePersistent(false);
            writeDB();
        }
        termListener.terminated(this);
    }

    /**
     * Loads every cached object into the ObjectManager by group and numeric id.
     */
    private void selectPersistentObjects() {
        for (Iterator it = cache.getPersistentObjects(); it.hasNext();) {
            GeneratorPersistentObjects po = (GeneratorPersistentObjects) it
                    .next();
            om.selectId(po.getPersistentGroup(), po.getId());
        }
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("selectPersistentObjects finished"));
        }
    }

    /**
     * Walks the PREL elements again and asks the ObjectManager for the partners of each resolved
     * from object for that relation type. Only ends with a group attribute are resolved here; the
     * legacy-id fallback is not used.
     */
    private void selectPersistentRelations() {
        if (doc == null) {
            return;
        }
        NodeList nl = doc.getElementsByTagName(PREL);
        Persistent from = null;
        Persistent to = null;
        Node n = null;
        PersistentRelationType prt = null;
        String prtName = null;
        String fromGroup = null;
        String toGroup = null;
        int n_ = nl.getLength();
        for (int i = 0; i < n_; i++) {
            n = nl.item(i);
            prtName = getTypeOfNode(n);
            fromGroup = getAttValueOfNode(FROM_GROUP, n);
            toGroup = getAttValueOfNode(TO_GROUP, n);
            from = getPersistentObject(FROM, n, fromGroup);
            to = getPersistentObject(TO, n, toGroup);
            prt = PersistentRelationType.getPersistentRelationTypeByName(prtName);
            if (from != null && to != null && prt != null) {
                om
                        .selectRelatedObjects(from, prt, PartnerTo
                                .singleton());
            }
        }
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("selectPersistentRelations finished"));
        }
    }

    public void setConvertIds(boolean convertIds) {
        this.convertIds = convertIds;
    }

    public void setErrorCount(int errors) {
        errorCount = errors;
    }

    public void setFake(boolean fake) {
        this.fake = fake;
    }

    public void setFlatFileWrite(boolean flatFileWrite) {
        this.flatFileWrite = flatFileWrite;
    }

    public void setInCombinedLoad(boolean combined) {
        this.inCombinedLoad = combined;
    }

    /**
     * Prints every member of DB description 2100, the id initMaps pins to hinweisTextDB.
     */
    public void showGroups() {
        Persistent vg = om.selectId(POC.DBDESCR, 2100);
        Iterator it = om.selectGroup((DBDescription) vg);
        while (it.hasNext()) {
            System.out.println(it.next());
        }
    }

	/**
	 * Linear scan of the valid system ids, compared with equals.
	 */
	public static boolean systemExists(String systemId) {
		Iterator it = ObjectManager.getValidSystemIDs();
		boolean exists = false;
		while (it.hasNext()) {
			Object sys = it.next();
			if (systemId.equals(sys)) {
				exists = true;
				break;
			}
		}
		return exists;
	}
    
    /**
     * Logs the counters, then outside fake mode writes objects and relations through the
     * DatabaseAccessManager of a newly created ObjectManager, with index generation off during the
     * inserts. Afterwards it commits, creates keys, stores the highest group ids, builds the index
     * and commits again.
     */
    public void writeDB() {
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("Statistics of system  " + systemId));
        }
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("POCs:  " + createdPOCs));
        }
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("Entries:  " + createdEntries));
        }
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("MaintEntries:  " + createdMaintEntries));
        }
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("Rels:  " + createdRels));
        }
        // Any errorCount reached by counting up from zero passes this test, so only fake mode or a
        // negative value set through setErrorCount prevents the write.
        if (errorCount > -1 && !fake) {
            ObjectManager tempOm = ObjectManager.create(systemId, false,
                    false, false);
            if (tempOm != null) {
                DatabaseAccessManager db = DatabaseAccessManager
                        .getDatabaseAccessManager(tempOm.getSystemId());
                PersistentObjectManager pom = tempOm
                        .getPersistentObjectManager();
                PersistentRelationManager prm = tempOm
                        .getPersistentRelationManager();
                if (progressBarPoc != null) {
                    progressBarPoc.setString("Writing Objects to DB...");
                    progressBarPrc.setString("Writing Objects to DB...");
                }
                // Flat-file mode covers only the insert steps; it is switched off again before
                // keys and index are built.
                if (flatFileWrite) {
                    db.setShallWriteInFileInsteadOfDB(true);
                }
                db.setShallGenerateIndex(false);
                writePersistentObjects(db, pom);
                writePersistentRelations(db, prm);
                if (flatFileWrite) {
                    db.setShallWriteInFileInsteadOfDB(false);
                }
                // Commits the last partial batches from both write methods before keys are
                // created.
                db.commit();
                db.createKeys(ObjectManager.create(systemId)
                        .getPersistentObjectManager(), ObjectManager.create(
                        systemId).getPersistentRelationManager());
                db.updateTableWithHighestGroupIDs();
                db.generateIndex(ObjectManager.create(systemId)
                        .getPersistentObjectManager());
                db.commit();
            }
        }
    }

    /**
     * Writes DB descriptions first and commits them, then the remaining objects in batches of 26.
     * Objects are read back from the ObjectManager by group and id, so they must be loadable
     * there.
     */
    private void writePersistentObjects(DatabaseAccessManager db,
            PersistentObjectRegister por) {
        boolean changed = false;
        if (progressBarPoc != null) {
            progressBarPoc.setString("Check DBDescriptions count...");
            progressBarPrc.setString("");
        }
        int dbDescWritten = 0;
        int dbDescCount = 0;
        for (Iterator it = cache.getPersistentObjects(); it.hasNext();) {
            GeneratorPersistentObjects po = (GeneratorPersistentObjects) it
                    .next();
            if (po.getPersistentGroup() == POC.DBDESCR) {
                dbDescCount++;
            }
        }
        if (progressBarPoc != null) {
            progressBarPoc.setString("Writing DBDescriptions...");
            progressBarPrc.setString("");
            progressBarPoc.setMaximum(dbDescCount);
        }
        for (Iterator it = cache.getPersistentObjects(); it.hasNext();) {
            GeneratorPersistentObjects po = (GeneratorPersistentObjects) it
                    .next();
            Persistent persObj = om.selectId(po
                    .getPersistentGroup(), po.getId());
            // Descriptions are written in a pass of their own and committed before any other
            // object is inserted.
            if (persObj.getGroup() == POC.DBDESCR) {
                if (!fake) {
                    db.insertObject(por, persObj, null);
                }
                if (progressBarPoc != null) {
                    dbDescWritten++;
                    progressBarPoc.setValue(dbDescWritten);
                    progressBarPoc.setString("Writing DBDesc " + dbDescWritten + "/"
                            + dbDescCount);
                }
                changed = true;
            }
        }
        if (changed) {
            if (!fake) {
                db.commit();
            }
        }
        // Used only for the progress bar; dbDescWritten counts only when a bar exists.
        int objectCount = cache.getPersistentObjectsCount() - dbDescWritten;
        if (progressBarPoc != null) {
            progressBarPoc.setMaximum(objectCount);
        }
        int objectsWritten = 0;
        int pending = 0;
        for (Iterator it = cache.getPersistentObjects(); it.hasNext();) {
			GeneratorPersistentObjects po = (GeneratorPersistentObjects) it
					.next();
			Persistent persObj = om.selectId(
					po.getPersistentGroup(), po.getId());
			if (persObj.getGroup() != POC.DBDESCR) {
				if (progressBarPoc != null) {
					objectsWritten++;
					progressBarPoc.setValue(objectsWritten);
					progressBarPoc.setString("Writing Object " + objectsWritten + "/"
							+ objectCount);
				}
				if (!fake) {
					db.insertObject(por, persObj, null);
				}
				pending++;
				// pending is reset after each batch of 26 inserts; the last partial batch is
				// committed by writeDB.
				if (pending > ELEMENTS_IN_ONE_TRANSACTION) {
					pending = 0;
					if (!fake) {
						db.commit();
					}
					if (progressBarPoc != null) {
						progressBarPoc.setString("Commit");
					}
				}
			}
		}
        if (progressBarPoc != null) {
            progressBarPoc.setString("Writing Objects Ready");
        }
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("writePersistentObjects finished"));
        }
    }

    /**
     * Inserts the queued relations in order, committing after every 26; the remainder is committed
     * by writeDB.
     */
    private void writePersistentRelations(DatabaseAccessManager db,
            PersistentRelationRegister prr) {
        Persistent from = null;
        Persistent to = null;
        Node n = null;
        PersistentRelationType prt = null;
        String prtName = null;
        String fromGroup = null;
        String toGroup = null;
        int prall = relList.size();
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("writePersistentRelations started"));
        }
        if (progressBarPrc != null) {
            progressBarPrc.setMaximum(prall);
        }
        DBTransactionRelation pre = null;
        // Drops the parsed document; relation data from here on comes only from relList.
        doc = null;
        int n_ = relList.size();
        if (progressBarPrc != null) {
            progressBarPrc.setMaximum(n_);
        }
        int i = 0;
        int relCommit = 0;
        while (i < n_) {
            if (progressBarPrc != null) {
                progressBarPrc.setValue(i);
                progressBarPrc.setString("Writing Relations [2/2] " + i + "/"
                        + n_);
            }
            pre = relList.get(i);
            if (!fake) {
                db.insertRelation(prr, pre);
            }
            i++;
            relCommit++;
            if (relCommit > ELEMENTS_IN_ONE_TRANSACTION) {
                relCommit = 0;
                if (!fake) {
                    db.commit();
                }
                if (progressBarPrc != null) {
                    progressBarPrc.setString("Commit");
                }
            }
        }
        if (progressBarPrc != null) {
            progressBarPrc.setString("Writing Relations Ready");
        }
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("writePersistentRelations finished"));
        }
    }

}
