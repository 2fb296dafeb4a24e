/*
 * Loads XML files of persistent objects (PO elements) and relations between them (PREL elements)
 * into the object manager's in-memory DatabaseFake, then writes the result to a database. Writing
 * happens either through realDBAM during generate(String[]) or in committed batches by writeDB
 * after run. The class is its own SAX handler: startElement and endElement gather one element's
 * attributes, names and type into the current* fields, and endElement turns a finished PO or PREL
 * into an object or relation. Each file is parsed several times, with lookForSystem, lookForPo and
 * lookForPrel choosing what a pass acts on, so system objects and relations come before the others
 * and objects exist before relations name them. String ids from the XML are mapped to numbers per
 * group through numIdMap and groupIds, which a FIX file can pre-seed and which fix.log records.
 * Some entry points read relations from a DOM copy of the file held in doc instead of through SAX.
 */
package com.cr.compass.generator;

import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.constants.SystemIDs;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.MaintDBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.IntManager;
import com.cr.compass.pool.LanguageString;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.MicroAttributes;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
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
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxGenerator extends DefaultHandler implements SystemIDs,
        Runnable {
    /**
     * When true, run creates no relList, and writeDB and the two write helpers skip every database
     * insert and commit; the constructor taking cutIDNames sets it.
     */
    private boolean fake = false;

    /**
     * Batch size for the write loops: they commit once their running count exceeds it, so with 25
     * a commit follows every 26th insert.
     */
    private int ELEMENTS_IN_ONE_TRANSACTION = 25;

    /**
     * In-memory store that every parsed object and relation goes into first; parseFile and run
     * fetch it again from om before use.
     */
    private com.cr.compass.pool.DatabaseFake dbFake;

    /**
     * DOM of the file whose relations the DOM-based passes read; it must be set before
     * generatePersistent runs, and writePersistentRelations clears it.
     */
    private Document doc;

    private ObjectManager om;

    private HashMap typeMap;

    /**
     * Element and attribute names, matched case-sensitively: PO and PREL open an object or
     * relation, FIX names a FIX file through its FILENAME attribute, and the rest are attribute
     * names read from those elements.
     */
    private static String PO = "PO";

    private static String PREL = "PREL";

    private static String FROM = "FROM";

    private static String FROM_GROUP = "FROM_GROUP";

    private static String TO = "TO";

    private static String TO_GROUP = "TO_GROUP";

    private static String ID = "ID";

    private static String VALUE = "VALUE";

    private static String DBDESC = "DBDESC";

    private static String MAINTDBDESC = "MAINTDBDESC";

    private static String FIX = "FIX";

    private static String FILENAME = "FILENAME";

    private Hashtable elements;

    private Hashtable<String, String> nameElements;

    private HashMap poCounterMap;

    /**
     * Every object created by generatePersistentObject, in the order added;
     * selectPersistentObjects walks it once and writePersistentObjects three times.
     */
    private GeneratorPersistentObjectCache cache;

    /**
     * Counts input problems found (unknown group, missing or unknown description, unresolved
     * relation partner or type) and is returned by the generate methods; one relation can add up
     * to three.
     */
    private int errorCount = 0;

    /**
     * File read by run; the other entry points take their file names as arguments.
     */
    private String xmlFileName;

    private String systemId;

    /**
     * Optional progress bars, checked for null by most methods; run and the paired updates in
     * writeDB and writePersistentObjects use them as a pair.
     */
    private javax.swing.JProgressBar progressBarPoc;

    private javax.swing.JProgressBar progressBarPrc;

    private boolean cutIDNames = true;

    // determines if ids are converted from string to int
    private boolean convertIds = true;

    private int highestId = -1;

    /**
     * Maps an ObjectHashEntry of (group, string id) to the number that id was given; ids pinned by
     * a FIX file for a description not yet loaded are keyed (null, "<description number>!!<id>")
     * instead.
     */
    private HashMap<Object, Integer> numIdMap = null;

    /**
     * Next free number per group, one above the highest number used or pinned so far;
     * getNextGroupId hands it out and checkNextGroupId raises it past ids taken from the input.
     */
    private HashMap<ManagedGroup, Integer> groupIds = null;

    // next free entry id of a description pinned by the fix file, by description number
    private HashMap<Integer, Integer> descNextIds = null;

    /**
     * Names of groups or descriptions whose ids are already numeric: getNumId parses them even
     * when convertIds is on.
     */
    private HashSet numericGroups = null;

    // maps Name ( "2000" ) to Group
    private HashMap<String, ManagedGroup> groupNames = null;

    /**
     * Bentys werden im Modell der Georg nicht direkt abgebildet. Mit dem to Attribut als Key wird dann
     * gearbeitet.
     */
    private HashMap<String, Persistent> oldGeorgRels = null;

    /**
     * Told when run finishes, whether parsing failed or the data was written.
     */
    private TerminationListener termListener;

    /**
     * When true, the database managers are switched to writing files instead of the database
     * during the load and switched back afterwards.
     */
    private boolean flatFileWrite = true;

    /**
     * Running counts of fake inserts per kind, logged as statistics and tested against createLog
     * to log progress.
     */
    private int createdPOCs = 0;

    private int createdEntries = 0;

    private int createdMaintEntries = 0;

    private int createdRels = 0;

    private boolean inCombinedLoad = false;

    /**
     * Old ids of description objects read from a FIX file, mapped to the numbers they were given;
     * getGroupForName uses dbDescMap to find a description named by its old id.
     */
    private HashMap<String, Integer> dbDescMap = new HashMap<String, Integer>();

    private HashMap<String, Integer> maintDbDescMap = new HashMap<String, Integer>();

    /**
     * Relations kept for writeDB when they are not written through realDBAM; combinedLoad and run
     * (when not faking) create it, otherwise it stays null.
     */
    private ArrayList<DBTransactionRelation> relList = null;

    // parameters of the current object
    private HashMap<String, String> currentAttrs = null;

    // group name associated with possible node
    private String currentGroupName = null;

    // names of possible node
    private ArrayList<LanguageString> currentNames = new ArrayList<LanguageString>();

    // relation name associated with possible node
    private String currentRelName = null;

    // we are in a Po Element, initially false
    private boolean inPo = false;

    // we are in a Prel Element, initially false
    private boolean inPrel = false;

    // language
    private static String LANG = "LANG";

    // flag, if PO elements shall be processed
    private boolean lookForPo = false;

    // flag, if PREL elements shall be processed
    private boolean lookForPrel = false;

    // flag, if we shall distinguish between system and others
    private boolean lookForSystem = false;

    private static String NAME = "NAME";

    /**
     * FIX files already read, so a FIX element naming the same file again in a later pass or file
     * does not read it twice.
     */
    private HashMap<String, String> loadedFixes = new HashMap<String, String>();

    /**
     * Chooses how registerRelation stores a relation: true registers it in the fake relation
     * register, false inserts it into the fake database by group and object numbers.
     */
    private boolean insertRelationsDirectly = true;

    /**
     * When true, selectInsert and registerRelation also write to the real database, which needs
     * initRealDBAM to have set realOM and realDBAM.
     */
    private boolean generateDB = true;

    /**
     * Mask for progress logging: a counter is logged when its low 14 bits are all set, so at
     * 16383, 32767, 49151 and every further 16384.
     */
    private static int createLog = 16383;

    /**
     * Database manager and object manager of the target system, set by initRealDBAM, which only
     * generate(String[]) calls.
     */
    private com.cr.compass.database.DatabaseAccessManager realDBAM = null;

    private ObjectManager realOM = null;

    /**
     * Writer for fix.log, opened and closed by generate(String[]); logConversion writes one line
     * to it per number assigned.
     */
    private java.io.Writer logFixFile = null;

    /**
     * Constructor for a background run: run reads xmlFileName, reports to termListener and needs
     * both progress bars.
     */
    public SaxGenerator(TerminationListener termListener, ObjectManager om,
            String xmlFileName, String systemId,
            javax.swing.JProgressBar progressBarPoc,
            javax.swing.JProgressBar progressBarPrc, boolean fake,
            boolean convertIds) {
        super();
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
     * Leaves the maps unset; generate(String[]) calls initMaps itself, which combinedLoad relies
     * on.
     */
    public SaxGenerator(ObjectManager om) {
        this.om = om;
    }

    /**
     * Like the full constructor but without listener or fake flag; fake stays false and convertIds
     * true until a pass resets it.
     */
    public SaxGenerator(ObjectManager om, String xmlFileName, String systemId,
            javax.swing.JProgressBar progressBarPoc,
            javax.swing.JProgressBar progressBarPrc) {
        this.progressBarPoc = progressBarPoc;
        this.progressBarPrc = progressBarPrc;
        this.xmlFileName = xmlFileName;
        this.systemId = systemId;
        this.om = om;
        initMaps();
    }

    /**
     * Konstruktor akzeptiert ObjectManager aynchron zur Initialisierung fake in der Methode run kann deshalb die
     * Datenbank nur gefaked werden
     * 
     * @param om
     * @param cutIDNames
     */
    public SaxGenerator(ObjectManager om, boolean cutIDNames) {
        this.om = om;
        this.cutIDNames = cutIDNames;
        initMaps();
        setFake(true);
    }

    private void addGeorgName(String name, Persistent persistent) {
        oldGeorgRels.put(name, persistent);
    }

    /**
     * Registers a description object under the id it had in the XML, so a DBDESC or MAINTDBDESC
     * attribute naming that id resolves through getGroupForName.
     */
    private void addGroupName(String name, ManagedGroup group) {
        groupNames.put(name, group);
    }

    /**
     * Adds one NAME child of the current PO to currentNames; a name whose LANG or VALUE is absent
     * or empty is dropped, and a missing LANG is also logged when info tracing is on.
     */
    private void addName(Attributes attrs) {
        String lang = attrs.getValue(LANG);
        String name = attrs.getValue(VALUE);
        int length = attrs.getLength();
        if (lang == null || lang.length() == 0) {
            if (JLog.isTraceInfo()) {
                JLog.info(new com.cr.compass.log.LogText(
                        "ERROR: Language of Node !!! + not found!"));
            }
            lang = "";
        }
        if (name == null || name.length() == 0) {
            name = "";
        }
        if (lang.length() > 0 && name.length() > 0) {
            currentNames.add(new LanguageString(lang, name));
        }
    }

    /**
     * Raises the group's next free number past an id taken from input, so later allocations cannot
     * reuse it. Example: next 5 and id 7 gives next 8, id 3 leaves it at 5, and with no entry the
     * next counts as 0, so id 0 gives 1.
     */
    private void checkNextGroupId(ManagedGroup group, int id) {
        Integer nextGroupId = getHighestGroupId(group);
        int value = 0;
        if (nextGroupId != null) {
            value = nextGroupId.intValue();
        } else {
            IntManager.getInteger(0);
        }
        if (id >= value) {
            setHighestGroupId(group, IntManager.getInteger(id + 1));
        }
    }

    /**
     * Loads the given files into the system named by the first argument.
     * 
     * @param args
     */
    public static void combinedLoad(String[] args) {
        if (args.length < 2) {
            if (JLog.isTraceInfo()) {
                JLog.info(new com.cr.compass.log.LogText(
                        "too few args supplied: 1. is systemId, rest is filenames"));
            }
            return;
        }
        SaxGenerator.systemExists(args[0]);
        // The named system's object manager receives the load; parseFile takes its DatabaseFake as
        // the store for every parsed object.
        ObjectManager om = ObjectManager.create(args[0], true, false, false);
        SaxGenerator generator = new SaxGenerator(om);
        // Gives registerRelation a list to keep relations in should realDBAM stay null.
        generator.relList = new ArrayList<DBTransactionRelation>(10000);
        generator.setInCombinedLoad(true);
        generator.setConvertIds(false);
        generator.setSystemId(args[0]);
        generator.setFlatFileWrite(true);
        // Everything after the system id is an input file; generate reads system objects and
        // relations from the first of them only.
        String[] inputs = new String[args.length - 1];
        System.arraycopy(args, 1, inputs, 0, args.length - 1);
        generator.setConvertIds(false);
        generator.generate(inputs);
        if (JLog.isTraceInfo()) {
            JLog.info(new com.cr.compass.log.LogText("done"));
        }
    }

    /**
     * Closes the current PO or PREL and builds its object or relation from what startElement
     * gathered; other end tags are ignored. The parser set up in parseFile is not namespace-aware
     * and leaves localName empty, hence the fall back to the qualified name.
     */
    public void endElement(String namespaceURI, String localName,
            String qualifiedName) throws SAXException {
        if (localName.length() == 0) {
            localName = qualifiedName;
        }
        if (inPo && localName.equals(PO)) {
            inPo = false;
            generatePersistentObject();
        } else if (inPrel && localName.equals(PREL)) {
            inPrel = false;
            generatePersistentRelation();
        }
    }

    private void fakedatabase(ManagedGroup group, int id, ObjectManager om) {
        int groupid = -1;
        String sysId = om.getSystemId();
        if (group instanceof PersistentGroup) {
            if (group != null) {
                groupid = group.getGroupId();
            }
            dbFake.insert(sysId, groupid, id);
            createdPOCs++;
        } else {
            if (group != null) {
                groupid = ((MaintDBDescription) group).getIdInt();
            }
            if (group instanceof DBDescription) {
                dbFake.insertDBEntry(sysId, groupid, id);
                createdEntries++;
            } else {
                dbFake.insertMaintDBEntry(sysId, groupid, id);
                createdMaintEntries++;
            }
        }
    }

    private void fakedatabase(ManagedGroup group, int id, ObjectManager om,
            MicroAttributes attrs) {
        int groupid = -1;
        String sysId = om.getSystemId();
        if (group instanceof PersistentGroup) {
            if (group != null) {
                groupid = group.getGroupId();
            }
            dbFake.insert(sysId, groupid, id, attrs);
            createdPOCs++;
        } else {
            if (group != null) {
                groupid = ((MaintDBDescription) group).getIdInt();
            }
            if (group instanceof DBDescription) {
                dbFake.insertDBEntry(sysId, groupid, id, attrs);
                createdEntries++;
            } else {
                dbFake.insertMaintDBEntry(sysId, groupid, id, attrs);
                createdMaintEntries++;
            }
        }
    }

    /**
     * Inserts one object into the fake database and counts it: PersistentGroup members by group
     * id, description entries by their description's number read through
     * MaintDBDescription.getIdInt, DBDescription entries as DB entries and all other entries as
     * maint entries. attrs carries the element's attributes and names.
     */
    private void fakedatabase(ManagedGroup group, int id, ObjectManager om,
            MicroAttributes attrs, String originalId) {
        int groupid = -1;
        String sysId = om.getSystemId();
        if (group instanceof PersistentGroup) {
            if (group != null) {
                groupid = group.getGroupId();
            }
            dbFake.insert(sysId, groupid, id, attrs);
            createdPOCs++;
        } else {
            if (group != null) {
                groupid = ((MaintDBDescription) group).getIdInt();
            }
            if (group instanceof DBDescription) {
                dbFake.insertDBEntry(sysId, groupid, id, attrs);
                createdEntries++;
            } else {
                dbFake.insertMaintDBEntry(sysId, groupid, id, attrs);
                createdMaintEntries++;
            }
        }
    }

    /**
     * Same as the attribute-carrying form but inserts no attributes; used for objects whose
     * MicroAttributes report no change.
     */
    private void fakedatabase(ManagedGroup group, int id, ObjectManager om,
            String originalId) {
        int groupid = -1;
        String sysId = om.getSystemId();
        if (group instanceof PersistentGroup) {
            if (group != null) {
                groupid = group.getGroupId();
            }
            dbFake.insert(sysId, groupid, id);
            createdPOCs++;
        } else {
            if (group != null) {
                groupid = ((MaintDBDescription) group).getIdInt();
            }
            if (group instanceof DBDescription) {
                dbFake.insertDBEntry(sysId, groupid, id);
                createdEntries++;
            } else {
                dbFake.insertMaintDBEntry(sysId, groupid, id);
                createdMaintEntries++;
            }
        }
    }

    /**
     * Replaces currentAttrs with a fresh map of the element's attributes, keyed by local name or,
     * when that is empty, by qualified name; a later duplicate key overwrites an earlier one.
     */
    public void fillAttributes(Attributes attrs) {
        currentAttrs = new HashMap<String, String>();
        if (attrs != null) {
            for (int i = 0; i < attrs.getLength(); i++) {
                String name = attrs.getLocalName(i); // Attr name
                if (name.length() == 0) {
                    name = attrs.getQName(i);
                }
                String value = attrs.getValue(i);
                currentAttrs.put(name, value);
            }
        }
    }

    /**
     * Reads one FIX-file line of four whitespace-separated tokens, the layout logConversion
     * writes: old id, group name, assigned number, group or description number. Example: "foo X 12
     * 3" pins foo to 12 under group 3 and lifts that group's next number to at least 13. Too few
     * tokens or a non-numeric number throws, which ends loadFixFile's read.
     */
    private void fixEntry(String s) {
        StringTokenizer tok = new StringTokenizer(s);
        String georgId = (String) tok.nextElement();
        String groupName = (String) tok.nextElement();
        int newId = Integer.parseInt((String) tok.nextElement());
        int id = Integer.parseInt((String) tok.nextElement());
        fixNumId(groupName, georgId, id, newId);
        // A description's old id is also remembered by number, so getGroupForName can still find
        // the description when it is named by that old id.
        if (groupName.equals(POC.DBDESCR.getGroupName())) {
            dbDescMap.put(georgId, IntManager.getInteger(newId));
        }

        if (groupName.equals(POC.MAINTDBDESC.getGroupName())) {
            maintDbDescMap.put(georgId, IntManager.getInteger(newId));
        }
    }

    /**
     * Pins the string id georgId to newId within the group or description numbered id and raises
     * the matching next-free counter past newId. Example: description 2100, georgId "a", newId 4
     * stores (null, "2100!!a") as 4 and sets descNextIds for 2100 to 5 unless it is already
     * higher.
     */
    private void fixNumId(String groupName, String georgId, int id, int newId) {
        // The group is resolved by its number id, as Generator.fixNumId does. A description (1000
        // and up) is not loaded yet, so its entries are kept under its number for getNumId.
        ManagedGroup group = id <= 999 ? PersistentGroup.getGroup(id) : null;
        ObjectHashEntry entry = new ObjectHashEntry(group, group != null ? georgId : id + "!!" + georgId);
        Integer idInt = IntManager.getInteger(newId);
        numIdMap.put(entry, idInt);
        Integer groupId = group != null ? getHighestGroupId(group) : descNextIds.get(id);
        int gid = 0;
        if (groupId != null) {
            gid = groupId.intValue();
        }
        // Counters are only raised: pinning a smaller number after a larger one keeps the larger
        // next value.
        if (newId >= gid) {
            if (group != null) {
                setHighestGroupId(group, IntManager.getInteger(newId + 1));
            } else {
                descNextIds.put(id, IntManager.getInteger(newId + 1));
            }
        }
    }

    /**
     * Pins an id under a group object and records the pin in fix.log; generate opens fix.log
     * before calling initMaps, so the fixed ids pinned there are written to it.
     */
    private void fixNumId(String groupName, String georgId,
            ManagedGroup newPO, int newId) {
        fixNumId(groupName, georgId, newPO.getIdInt(), newId);
        logConversion(groupName, georgId, newPO, newId);
    }

    /**
     * Loads all files into the system: args[0] alone supplies the system objects and relations,
     * then every file supplies the others. selectInsert writes all objects to realDBAM between the
     * object and relation passes, and each relation is written as registerRelation registers it.
     * Returns the error count; fix.log in the working directory receives every id conversion.
     */
    public int generate(String[] args) {
        try {
            logFixFile = new java.io.PrintWriter(new java.io.OutputStreamWriter(
                    new java.io.FileOutputStream("fix.log")));
        } catch (Exception e) {
            JLog.exception(new com.cr.compass.exception.CompassFatalException(
                    "Problem opening FixLog", e));
        }
        // initRealDBAM reads systemId, so setSystemId must come first; initMaps then resets all id
        // maps, dropping any earlier state of this generator.
        initRealDBAM();
        initMaps();
        com.cr.compass.pool.PersistentGroup group = POC.AGGRVALUNIT;
        com.cr.compass.pool.PersistentRelationType relation = com.cr.compass.pool.constants.PRC.ATTRPROJ_HAS_ATTRTY;
        int c = 0;
        // parse and resolve system and custom systems pos
        lookForSystem = true;
        lookForPo = true;
        lookForPrel = false;
        // Ids are read as numbers unless the file holds a FIX element, which switches convertIds
        // on mid-parse; it is reset here so the next pass starts numeric.
        setConvertIds(false);
        parseFile(args[0]);
        lookForPo = false;
        lookForPrel = true;
        setConvertIds(false);
        parseFile(args[0]);
        if (JLog.isTraceInfo()) {
            JLog.info(new com.cr.compass.log.LogText(
                    "Done with System extraction"));
        }
        // Marks the fake relation register as fully retrieved once the system relations are
        // registered.
        if (insertRelationsDirectly) {
            PersistentRelationRegister reg = dbFake
                    .getPersistentRelationRegister(om);
            reg.setAllRelationsRetrieved();
        }

        // parse and generate
        lookForSystem = false;
        lookForPo = true;
        lookForPrel = false;
        for (int i = 0; i < args.length; i++) {
            setConvertIds(false);
            parseFile(args[i]);
        }
        // Every object of every file exists now, so all are written to the real database before
        // any relation refers to them.
        selectInsert();
        lookForPo = false;
        lookForPrel = true;
        setConvertIds(false);
        // Relation pass over every file; each resolved relation is also written to realDBAM by
        // registerRelation.
        for (int i = 0; i < args.length; i++) {
            parseFile(args[i]);
        }
        if (JLog.isTraceInfo()) {
            JLog.info(new com.cr.compass.log.LogText("Done with Parsing"));
        }
        if (JLog.isTraceInfo()) {
            JLog.info(new com.cr.compass.log.LogText(
                    "Statistics of system  " + systemId));
        }

        if (JLog.isTraceInfo()) {
            JLog.info(new com.cr.compass.log.LogText(
                    "POCs:          " + createdPOCs));
        }

        if (JLog.isTraceInfo()) {
            JLog.info(new com.cr.compass.log.LogText(
                    "Entries:       " + createdEntries));
        }

        if (JLog.isTraceInfo()) {
            JLog.info(new com.cr.compass.log.LogText(
                    "MaintEntries:  " + createdMaintEntries));
        }

        if (JLog.isTraceInfo()) {
            JLog.info(new com.cr.compass.log.LogText(
                    "Rels:          " + createdRels));
        }
        // Restores database writing that initRealDBAM switched to file output.
        if (flatFileWrite) {
            realDBAM.setShallWriteInFileInsteadOfDB(false);
        }

        System.gc();
        try {
            logFixFile.close();
        } catch (Exception e) {
            JLog.exception(new com.cr.compass.exception.CompassFatalException(
                    "Problem closing FixLog", e));
        }

        return errorCount;
    }

    public int generate(String fileNameWithPath) {
        return generateAndSelect(fileNameWithPath);
    }

    /**
     * Generates one file, then, when createSelect is true, selects its objects and relations back
     * into om.
     */
    public int generate(String fileNameWithPath, boolean createSelect) {
        if (createSelect) {
            generateAndSelect(fileNameWithPath);
        } else {
            generateOnly(fileNameWithPath);
        }
        return errorCount;
    }

    /**
     * With select true the load is also dumped to the log through generateSelectAndDump.
     */
    public int generate(String fileNameWithPath, boolean select,
            String sourceConfigFile, String targetConfigFile) {
        if (select) {
            generateSelectAndDump(fileNameWithPath);
        } else {
            generateAndSelect(fileNameWithPath);
        }
        return errorCount;
    }

    /**
     * Generates one file, then makes om fetch every created object and the outgoing side of every
     * relation in doc.
     */
    public int generateAndSelect(String fileNameWithPath) {
        com.cr.compass.pool.PersistentGroup group = POC.AGGRVALUNIT;
        com.cr.compass.pool.PersistentRelationType relation = com.cr.compass.pool.constants.PRC.ATTRPROJ_HAS_ATTRTY;
        generateOnly(fileNameWithPath);
        selectPersistentObjects();
        selectPersistentRelations();
        return errorCount;
    }

    /**
     * Runs the DOM path per file: each file is parsed into doc, whose relations generatePersistent
     * registers after its SAX pass has built the objects.
     */
    public int generateGSold(String[] args) {
        com.cr.compass.pool.PersistentGroup group = POC.AGGRVALUNIT;
        com.cr.compass.pool.PersistentRelationType relation = com.cr.compass.pool.constants.PRC.ATTRPROJ_HAS_ATTRTY;
        for (int i = 0; i < args.length; i++) {
            System.out.println("generate sys " + args[i]);
            doc = new XMLReader().parseXMLFile(args[i], false);
            generatePersistent(args[i], true);
            selectPersistentObjects();
            selectPersistentRelations();
        }
        for (int i = 0; i < args.length; i++) {
            System.out.println("generate " + args[i]);
            doc = new XMLReader().parseXMLFile(args[i], false);
            generatePersistent(args[i], false);
            selectPersistentObjects();
            selectPersistentRelations();
        }
        // The string-to-number map of all files is handed to the fake database once every file is
        // in; the dump below prints its keys.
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
     * Parses the file into doc first because generatePersistent reads relations from doc; objects
     * come from a separate SAX parse of the same file in each call.
     */
    public int generateOnly(String fileNameWithPath) {
        com.cr.compass.pool.PersistentGroup group = POC.AGGRVALUNIT;
        com.cr.compass.pool.PersistentRelationType relation = com.cr.compass.pool.constants.PRC.ATTRPROJ_HAS_ATTRTY;
        doc = new XMLReader().parseXMLFile(fileNameWithPath, false);
        generatePersistent(fileNameWithPath, true);
        // Each generatePersistent call builds the objects of its pass, then registers its
        // relations.
        generatePersistent(fileNameWithPath, false);
        return errorCount;
    }

    /**
     * One pass for one kind, system (true) or ordinary (false): objects via SAX, then relations
     * from doc. lookForPrel stays false, so the SAX parse builds no relations; the DOM pass does.
     */
    private void generatePersistent(String file, boolean systemPersistent) {
        // The objects of the pass come from the SAX handler (generatePersistentObject), as in
        // generate, before the relations that name them.
        lookForSystem = systemPersistent;
        lookForPo = true;
        lookForPrel = false;
        parseFile(file);
        lookForPo = false;
        generatePersistentRelations(systemPersistent);
        // As in generate, the register holds all relations once the system ones are in.
        if (systemPersistent && insertRelationsDirectly) {
            dbFake.getPersistentRelationRegister(om).setAllRelationsRetrieved();
        }
    }

    /**
     * Turns the gathered PO into a fake database object. The group is the PO's last non-NAME child
     * element name; DBENTRY, BENTY and EVENTTY in any case make an entry of the description named
     * by DBDESC, MAINTDBENTRY one of the description named by MAINTDBDESC, and any other name must
     * be a known PersistentGroup. Objects whose system status differs from lookForSystem are
     * skipped.
     */
    private void generatePersistentObject() {
        SaxGenerator it = this;
        int count = -1;

        HashMap changed = it.currentAttrs;
        boolean syste = it.lookForSystem;
        String group = it.currentGroupName;
        ArrayList Prels = it.currentNames;
        ManagedGroup persistentGroup = PersistentGroup
                .getGroupByName(it.currentGroupName);
        // Entry groups are not PersistentGroups, so persistentGroup is null for them; they are
        // picked out by name instead.
        boolean isDBentry = (!it.currentGroupName.equalsIgnoreCase("DBENTRY")
                && !it.currentGroupName.equalsIgnoreCase("BENTY")
                && !it.currentGroupName.equalsIgnoreCase("EVENTTY")) ?
                                                                     false :
                                                                     true;
        boolean isMaintDBentry = (it.currentGroupName
                .equalsIgnoreCase("MAINTDBENTRY") ? true : false);
        if (persistentGroup == null && !isDBentry && !isMaintDBentry) {
            errorCount++;
            if (JLog.isTraceInfo()) {
                JLog.info(new com.cr.compass.log.LogText(
                        "ERROR: PersistentGroupId " + it.currentGroupName
                                + " not found!"));
            }
            return;
        } else {
            // The PO's ID attribute; with convertIds off it must be numeric, since getNumId parses
            // it.
            String originalId = getAttValueOfNode(ID, it.currentAttrs);
            int newId = -1;
            // Names collected from NAME children are copied into an array for MicroAttributes.
            LanguageString[] arrTemp = new LanguageString[it.currentNames
                    .size()];
            it.currentNames.toArray(arrTemp);
            // For entries persistentGroup is null, so only the fixed ids of POC.SYSTEM and
            // POC.DBDESCR can make this true.
            boolean isSystemObject = isSystemObject(originalId, persistentGroup);
            // Keep the object only when its kind matches the pass: system objects in the system
            // pass, the rest in the ordinary pass.
            if (isSystemObject && syste || !isSystemObject && !syste) {
                if (isDBentry) {
                    String groupId = getAttValueOfNode(DBDESC, it.currentAttrs);
                    if (groupId == null) {
                        errorCount++;
                        if (JLog.isTraceInfo()) {
                            JLog.info(new com.cr.compass.log.LogText(
                                    "ERROR: DBDescription of \"" + originalId
                                            + "\" is missing"));
                        }
                        return;
                    }
                    // The description is found from the attribute value, a number or, with
                    // convertIds, a name; the entry id is then numbered within that description.
                    DBDescription dbDescription = (DBDescription) getGroupForName(
                            groupId);
                    if (dbDescription == null) {
                        errorCount++;
                        if (JLog.isTraceInfo()) {
                            JLog.info(new com.cr.compass.log.LogText(
                                    "ERROR: DBDescription \"" + groupId
                                            + "\" not found"));
                        }
                        return;
                    } else {
                        // The description's name or number string goes in as groupId, so
                        // numericGroups is matched against description names here.
                        int id = getNumId(groupId, originalId, dbDescription);
                        MicroAttributes attrs = new MicroAttributes(
                                it.currentAttrs, arrTemp);
                        fakedatabase(dbDescription, id, om, attrs, originalId);
                        cache.addPersistentObject(id, dbDescription);
                        // Logs at 16383, 32767 and every further 16384 created entries.
                        if ((createdEntries & createLog) == createLog) {
                            if (JLog.isTraceInfo()) {
                                JLog.info(new com.cr.compass.log.LogText(
                                        createdEntries + " created Entries"));
                            }
                        }
                        return;
                    }
                } else if (isMaintDBentry) {
                    String groupId = getAttValueOfNode(MAINTDBDESC,
                            it.currentAttrs);
                    if (groupId == null) {
                        errorCount++;
                        if (JLog.isTraceInfo()) {

                            JLog.info(new com.cr.compass.log.LogText(
                                    "ERROR: MAINTDBDescription of \"" + originalId
                                            + "\" is missing"));
                        }
                        return;
                    }
                    MaintDBDescription dbDescription = (MaintDBDescription) getGroupForName(
                            groupId);
                    if (dbDescription == null) {
                        errorCount++;
                        if (JLog.isTraceInfo()) {

                            JLog.info(new com.cr.compass.log.LogText(
                                    "ERROR: MAINTDBDescription \"" + groupId
                                            + "\" not found"));
                        }
                        return;
                    } else {
                        int id = getNumId(groupId, originalId, dbDescription);
                        MicroAttributes attrs = new MicroAttributes(
                                it.currentAttrs, arrTemp);
                        fakedatabase(dbDescription, id, om, attrs, originalId);
                        cache.addPersistentObject(id, dbDescription);
                        return;
                    }
                } else {
                    int id = getNumId(persistentGroup.getGroupName(), originalId,
                            persistentGroup);
                    MicroAttributes attrs = new MicroAttributes(it.currentAttrs,
                            arrTemp);
                    // Attributes are stored only when MicroAttributes reports a change; otherwise
                    // the object gets a plain insert.
                    if (attrs.isChanged()) {
                        fakedatabase(persistentGroup, id, om, attrs,
                                originalId);
                    } else {
                        fakedatabase(persistentGroup, id, om, originalId);
                    }
                    cache.addPersistentObject(id, persistentGroup);
                    if ((createdPOCs & createLog) == createLog) {
                        if (JLog.isTraceInfo()) {
                            JLog.info(new com.cr.compass.log.LogText(
                                    createdPOCs + " created POCs"));
                        }
                    }
                    // A new description is also registered under its XML id, so entries naming it
                    // later in DBDESC or MAINTDBDESC resolve to it; this relies on the insert
                    // above having made it selectable from om.
                    if (persistentGroup == POC.DBDESCR
                            || persistentGroup == POC.MAINTDBDESC) {
                        ManagedGroup sysGrp = (ManagedGroup) om.selectId(persistentGroup,
                                id);
                        addGroupName(originalId, sysGrp);
                    }
                }
            }
        }
    }

    /**
     * Builds the relation of the PREL just closed: its type is the name of its last non-NAME
     * child, FROM and TO give the partner ids and FROM_GROUP and TO_GROUP their groups. Only the
     * types isSystemRelation lists count as system relations. A missing partner or unknown type
     * adds one error each and nothing is registered.
     */
    private void generatePersistentRelation() {
        Persistent toObj = null;
        Persistent fromObj = null;
        Persistent toGroup = null;
        Persistent to_po = null;
        String relTypeString = currentRelName;
        HashMap nds = currentAttrs;
        String fromGroup = getAttValueOfNode(FROM_GROUP, currentAttrs);
        String toGroupName = getAttValueOfNode(TO_GROUP, currentAttrs);
        PersistentRelationType prt = PersistentRelationType
                .getPersistentRelationTypeByName(relTypeString);
        boolean isSystemObject = isSystemRelation(prt);
        if (isSystemObject && lookForSystem || !isSystemObject && !lookForSystem) {

            // search to element -- the from elem is in the same relation set
            // to
            toObj = getPersistentObject(TO, currentAttrs, toGroupName);
            fromObj = getPersistentObject(FROM, currentAttrs, fromGroup);
            if (fromObj == null || toObj == null || prt == null) {
                if (fromObj == null) {
                    errorCount++;
                    if (JLog.isTraceInfo()) {

                        JLog.info(new com.cr.compass.log.LogText(
                                "PREL: No persistent From Object (" + getAttValueOfNode(FROM,
                                        currentAttrs) + ") found -- check spelling of group "
                                        + fromGroup + " too"));
                    }
                }
                if (toObj == null) {
                    errorCount++;
                    if (JLog.isTraceInfo()) {

                        JLog.info(new com.cr.compass.log.LogText(
                                "PREL: No persistent To Object (" + getAttValueOfNode(TO,
                                        currentAttrs) + ") found -- check spelling of group: "
                                        + toGroupName + " too"));
                    }
                }
                if (prt == null) {
                    errorCount++;
                    if (JLog.isTraceInfo()) {

                        JLog.info(new com.cr.compass.log.LogText(
                                "PREL: No persistent relation (" + relTypeString
                                        + ") found"));
                    }
                }
            } else {
                // Reached only when both partners and the type resolved.
                registerRelation(om, fromObj, prt, toObj);
                if ((createdRels & createLog) == createLog) {
                    if (JLog.isTraceInfo()) {
                        JLog.info(new com.cr.compass.log.LogText(createdRels
                                + " created Rels"));
                    }
                }
            }
        }
    }

    /**
     * DOM counterpart of generatePersistentRelation: walks every PREL element of doc in document
     * order, takes the type from the first child that is neither text nor NAME, and registers the
     * relations whose system status matches syste. progressBarPoc shows progress per element,
     * progressBarPrc which of the two passes runs.
     */
    private void generatePersistentRelations(boolean syste) {
        NodeList rels = doc.getElementsByTagName(PREL);
        Persistent POConSetTo = null;
        Persistent POConSetFrom = null;
        Persistent to_po = null;
        String relTypeString = null;
        // count = number of PersistentRelationsObject
        int count = rels.getLength();
        if (progressBarPoc != null) {
            progressBarPoc.setMaximum(count);
            progressBarPoc.setString("Creating Relations...");
        }
        if (progressBarPrc != null) {
            if (syste) {
                progressBarPrc.setString("Step 1/2");
            } else {
                progressBarPrc.setString("Step 2/2");
            }
        }
        for (int i = 0; i < count; i++) {
            if (progressBarPoc != null) {
                progressBarPoc.setValue(i);
            }
            Node relNode = rels.item(i); // get all relations in list order
            relTypeString = getTypeOfNode(relNode);
            String fromGroup = getAttValueOfNode(FROM_GROUP, relNode);
            String toGroupName = getAttValueOfNode(TO_GROUP, relNode);
            PersistentRelationType prt = PersistentRelationType
                    .getPersistentRelationTypeByName(relTypeString);
            boolean isSystemObject = isSystemRelation(prt);
            if (isSystemObject && syste || !isSystemObject && !syste) {

                // search to element -- the from elem is in the same relation
                // set
                // to
                POConSetTo = getPersistentObject(TO, relNode, toGroupName);
                // Without a TO_GROUP the partner is looked up in oldGeorgRels by the raw TO value;
                // FROM gets the same fallback below.
                if (POConSetTo == null && toGroupName == null) {
                    // assume we are in georg and try to get the to entry via
                    // hashtable to get the persistent object
                    POConSetTo = getObjectForGeorg(getAttValueOfNode(TO,
                            relNode));
                }

                // search from element
                POConSetFrom = getPersistentObject(FROM, relNode, fromGroup);
                if (POConSetFrom == null && fromGroup == null) {
                    POConSetFrom = getObjectForGeorg(getAttValueOfNode(FROM,
                            relNode));
                }
                if (POConSetFrom == null || POConSetTo == null || prt == null) {
                    if (POConSetFrom == null) {
                        errorCount++;
                        if (JLog.isTraceInfo()) {

                            JLog.info(new com.cr.compass.log.LogText(
                                    "PREL: No persistent Object (" + getAttValueOfNode(FROM,
                                            relNode) + ") found -- check spelling of group "
                                            + fromGroup + " too"));
                        }
                    }
                    if (POConSetTo == null) {
                        errorCount++;
                        if (JLog.isTraceInfo()) {

                            JLog.info(new com.cr.compass.log.LogText(
                                    "PREL: No persistent Object (" + getAttValueOfNode(TO,
                                            relNode) + ") found -- check spelling of group: "
                                            + toGroupName + " too"));
                        }
                    }
                    if (prt == null) {
                        errorCount++;
                        if (JLog.isTraceInfo()) {

                            JLog.info(new com.cr.compass.log.LogText(
                                    "PREL: No persistent relation (" + relTypeString
                                            + ") found"));
                        }
                    }
                } else {
                    registerRelation(om, POConSetFrom, prt, POConSetTo);
                }
            }
        }
        if (syste) {
            if (JLog.isTraceInfo()) {
                JLog.info(new com.cr.compass.log.LogText(
                        " generatePersistentRelations of REX system finished"));
            }
        } else {
            if (JLog.isTraceInfo()) {
                JLog.info(new com.cr.compass.log.LogText(
                        " generatePersistentRelations finished "));
            }
        }
        return;
    }

    /**
     * generateAndSelect followed by a dump of om's object and relation managers to the log.
     */
    public int generateSelectAndDump(String fileNameWithPath) {
        generateAndSelect(fileNameWithPath);
        om.dumpPOMToLog();
        om.dumpPRMToLog();
        return errorCount;
    }

    /**
     * With one file, runs four SAX passes over it (system objects, system relations, other
     * objects, other relations) through the SAX handlers alone; with several, uses the DOM path
     * per file and selects each file's objects and relations after its ordinary pass. Both
     * branches end by handing numIdMap to the fake database.
     */
    public int generatexxx(String[] args) {
        com.cr.compass.pool.PersistentGroup group = POC.AGGRVALUNIT;
        com.cr.compass.pool.PersistentRelationType relation = com.cr.compass.pool.constants.PRC.ATTRPROJ_HAS_ATTRTY;
        int c = 0;
        if (args.length == 1) {
            System.out.println("generate sys " + args[0]);
            lookForSystem = true;
            lookForPo = true;
            lookForPrel = false;
            setConvertIds(false);
            if (JLog.isTraceInfo()) {
                JLog.info(new com.cr.compass.log.LogText("Start Parser for "
                        + args[0] + " with System = " + lookForSystem
                        + ", PO = " + lookForPo
                        + ",PREL = " + lookForPrel));
            }
            parseFile(args[c]);
            lookForPo = false;
            lookForPrel = true;
            setConvertIds(false);
            if (JLog.isTraceInfo()) {
                JLog.info(new com.cr.compass.log.LogText("Start Parser for "
                        + args[0] + " with System = " + lookForSystem
                        + ", PO = " + lookForPo
                        + ",PREL = " + lookForPrel));
            }
            parseFile(args[c]);
            lookForSystem = false;
            lookForPo = true;
            lookForPrel = false;
            setConvertIds(false);
            if (JLog.isTraceInfo()) {
                JLog.info(new com.cr.compass.log.LogText("Start Parser for "
                        + args[0] + " with System = " + lookForSystem
                        + ", PO = " + lookForPo
                        + ",PREL = " + lookForPrel));
            }
            parseFile(args[c]);
            lookForPo = false;
            lookForPrel = true;
            setConvertIds(false);
            if (JLog.isTraceInfo()) {
                JLog.info(new com.cr.compass.log.LogText("Start Parser for "
                        + args[0] + " with System = " + lookForSystem
                        + ", PO = " + lookForPo
                        + ",PREL = " + lookForPrel));
            }
            parseFile(args[c]);
            if (JLog.isTraceInfo()) {
                JLog.info(new com.cr.compass.log.LogText("Done with Parsing"));
            }
            System.out.println("immediate generate sys " + args[0]);
        } else {
            for (int i = 0; i < args.length; i++) {
                System.out.println("generate sys " + args[i]);
                doc = new XMLReader().parseXMLFile(args[i], false);
                generatePersistent(args[i], true);
            }
            for (int i = 0; i < args.length; i++) {
                System.out.println("generate " + args[i]);
                doc = new XMLReader().parseXMLFile(args[i], false);
                generatePersistent(args[i], false);
                selectPersistentObjects();
                selectPersistentRelations();
            }
        }
        dbFake.setStringNumTable(numIdMap);
        return errorCount;
    }

    // get the value of a specific attribute of node
    private String getAttValueOfNode(String attName,
            HashMap<String, String> nds) {
        return nds.get(attName);
    }

    // get the value of a specific attribute of node
    private String getAttValueOfNode(String attName, Node node) {
        String attValue = null;
        NamedNodeMap attsMap = node.getAttributes();
        if (attsMap == null) {
            return null;
        }
        Node att = attsMap.getNamedItem(attName);
        if (att != null) {
            attValue = att.getNodeValue();
        }
        return attValue;
    }

    public int getErrorCount() {
        return errorCount;
    }

    /**
     * Finds the group or description a group attribute names. With convertIds the value is a name:
     * a PersistentGroup name, then a description registered by addGroupName, then an old
     * description id from a FIX file, mapped through dbDescMap to its number and that number's
     * string in groupNames. Otherwise the value is a number whose range picks the kind.
     */
    private ManagedGroup getGroupForName(String groupName) {
        ManagedGroup persistentGroup = null;
        if (isConvertIds()) {
            persistentGroup = PersistentGroup.getGroupByName(groupName);
            if (persistentGroup == null) {
                // maybe it's a id from the new gs
                persistentGroup = groupNames.get(groupName);
                if (persistentGroup == null) {
                    // maybe a id from old gs
                    Integer dbDescId = dbDescMap.get(groupName);
                    if (dbDescId != null) {
                        persistentGroup = groupNames
                                .get(dbDescId.intValue() + "");
                    }
                }
            }
        } else {
            int groupId = -1;
            // A null or non-numeric value is reported to FatalExceptionManager and, if that
            // returns, looked up as -1 in the PersistentGroup branch.
            try {
                groupId = Integer.parseInt(groupName);
            } catch (Exception e) {
                com.cr.compass.exception.FatalExceptionManager.handle(
                        new com.cr.compass.exception.CompassDBDataException(
                                "error in String to int", e));
            }
            // Example: 5 is a PersistentGroup number, 1002 a maint description (TEXT_DB in
            // initMaps) and 2100 a DB description, both descriptions selected from om.
            if (groupId <= 999) {
                persistentGroup = PersistentGroup.getGroup(groupId);
            } else if (groupId <= 1999) {
                persistentGroup = (ManagedGroup) om.selectId(POC.MAINTDBDESC,
                        groupId);
            } else {
                persistentGroup = (ManagedGroup) om.selectId(POC.DBDESCR,
                        groupId);
            }
        }
        return persistentGroup;
    }

    /**
     * Next free number of the group, or null when none has been set.
     */
    private Integer getHighestGroupId(ManagedGroup group) {
        return groupIds.get(group);
    }

    // get the ID attribute of a node
    private String getIDofNode(Node node) {
        return getAttValueOfNode(ID, node);
    }

    // get the ID attribute of a node
    private String getIDofNode(Attributes atts) {
        return atts.getValue(ID);
    }

    // Collect names of a node
    private Iterator<LanguageString> getNamesOfNode(Node node,
            String currentNodeName) {
        Vector<LanguageString> names = new Vector<LanguageString>();
        NodeList children = node.getChildNodes();
        String lang = null;
        String value = null;
        String secondEntry = null;
        boolean deFound = false;
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() != Node.TEXT_NODE && child.getNodeName()
                    .equalsIgnoreCase("NAME")) {
                lang = getAttValueOfNode("LANG", child);
                value = getAttValueOfNode("VALUE", child);
                if (lang == null && JLog.isTraceInfo()) {
                    JLog.info(new com.cr.compass.log.LogText(
                            "ERROR: Language of Node " + node
                                    + " + not found!"));
                }
                if (value == null && JLog.isTraceInfo()) {
                    JLog.info(new com.cr.compass.log.LogText(
                            "ERROR: Value of Node " + node
                                    + " + not found!"));
                }
                if (lang != null && value != null && value.length() > 0
                        && lang.length() > 0) {
                    names.add(new LanguageString(lang, value));
                    secondEntry = value;
                    deFound = deFound || lang.equals("de") ? true : false;
                }
            }
        }
        if (!deFound && secondEntry != null) {
            names.add(new LanguageString("de", secondEntry));
        }
        if ((!deFound || names.size() == 0) && !isNumber(currentNodeName)) {
            names.add(new LanguageString("de", currentNodeName));
        }
        return names.iterator();
    }

    // generate next unique group id for a new object
    private Integer getNextGroupId(ManagedGroup group) {
        Integer id = getHighestGroupId(group);
        int i = 0;
        if (id != null) {
            i = id.intValue();
        } else {
            id = IntManager.getInteger(i);
        }
        setHighestGroupId(group, IntManager.getInteger(i + 1));
        return id;
    }

    /**
     * Turns an XML id into the object's number within persistentGroup. Without convertIds the id
     * must be numeric; it is used as is and raises the group's counter past it. With convertIds,
     * ids in numericGroups are parsed too; any other id keeps the number it was first given (this
     * run, initMaps or a FIX file), and an unseen one gets the next free number, stored and logged
     * to fix.log.
     */
    private int getNumId(String groupId, String id,
            ManagedGroup persistentGroup) {
        int realId = -1;
        if (isConvertIds()) {
            if (numericGroups.contains(groupId)) {
                realId = Integer.parseInt(id);
            } else {
                ObjectHashEntry entry = new ObjectHashEntry(persistentGroup, id);
                Integer groupIdInt = numIdMap.get(entry);
                if (groupIdInt == null) {
                    // an entry numbered by the fix file under its description's number (fixNumId)
                    groupIdInt = numIdMap.get(new ObjectHashEntry(null, persistentGroup.getIdInt() + "!!" + id));
                }
                if (groupIdInt == null) {
                    // If a FIX file pinned numbers in this description before it existed,
                    // allocation starts above them: a pinned next of 5 lifts the counter to at
                    // least 5, so the fresh number cannot collide with the pinned 4.
                    Integer pinnedNext = descNextIds.get(persistentGroup.getIdInt());
                    if (pinnedNext != null) {
                        checkNextGroupId(persistentGroup, pinnedNext.intValue() - 1);
                    }
                    groupIdInt = getNextGroupId(persistentGroup);
                    numIdMap.put(entry, groupIdInt);
                    logConversion(groupId, id, persistentGroup,
                            groupIdInt.intValue());
                }
                realId = groupIdInt;
            }
        } else {
            // A non-numeric id throws NumberFormatException out of the SAX handler, which ends the
            // current parse; parseFile logs it.
            realId = Integer.parseInt(id);
            checkNextGroupId(persistentGroup, realId);
        }
        return realId;
    }

    /**
     * Relation partner looked up by its raw id in oldGeorgRels; null when absent.
     */
    private Persistent getObjectForGeorg(String attValue) {
        return oldGeorgRels.get(attValue);
    }

    /**
     * Resolves a relation partner: reads the id from attribute id (FROM or TO) of the gathered
     * PREL, finds the group from groupName and selects the numbered object from om. Returns null
     * when the attribute or the group is missing.
     */
    private Persistent getPersistentObject(String id,
            HashMap<String, String> anf, String groupName) {
        int numId = -1;
        String stringId = getAttValueOfNode(id, anf);
        if (stringId == null) {
            return null;
        }
        ManagedGroup group = getGroupForName(groupName);
        if (group == null) {
            return null;
        }
        numId = getNumId(groupName, stringId, group);
        return om.selectId(group, numId);
    }

    /**
     * DOM form of the lookup above, reading the id from the PREL element itself.
     */
    private Persistent getPersistentObject(String id, Node relNode,
            String groupName) {
        int numId = -1;
        ManagedGroup group = null;
        String stringId = getAttValueOfNode(id, relNode);
        if (stringId == null) {
            return null;
        }
        group = getGroupForName(groupName);
        if (group == null) {
            return null;
        }
        numId = getNumId(groupName, stringId, group);
        return om.selectId(group, numId);
    }

    public String getSystemId() {
        return systemId;
    }

    // get type of the node
    private String getTypeOfNode(Node node) {
        Node typeNode = null;
        int count = 0;
        NodeList children = node.getChildNodes();
        while (count < children.getLength() && typeNode == null) {
            if (children.item(count).getNodeType() != Node.TEXT_NODE
                    && !children.item(count).getNodeName().equalsIgnoreCase(
                            "NAME")) {
                typeNode = children.item(count);
            }
            count++;
        }
        if (typeNode != null) {
            return typeNode.getNodeName();
        } else {
            return null;
        }
    }

    private boolean hasAttValue(String attName, Node node) {
        return getAttValueOfNode(attName, node) != null;
    }

    /**
     * Resets all id bookkeeping and pins the fixed ids: the two built-in description groups are
     * registered under their group names, and the system descriptions, boolean values and a few
     * defaults get fixed numbers. The maint descriptions at 1000 to 1003 fall in the 1000 to 1999
     * range getGroupForName treats as maint descriptions.
     */
    private void initMaps() {
        typeMap = new HashMap();
        poCounterMap = new HashMap();
        cache = new GeneratorPersistentObjectCache();
        oldGeorgRels = new HashMap<String, Persistent>();
        numIdMap = new HashMap<Object, Integer>();
        groupNames = new HashMap<String, ManagedGroup>();
        groupNames.put(POC.DBDESCR.getGroupName(), POC.DBDESCR);
        groupNames.put(POC.MAINTDBDESC.getGroupName(), POC.MAINTDBDESC);
        groupIds = new HashMap<ManagedGroup, Integer>();
        descNextIds = new HashMap<Integer, Integer>();
        // Descriptions numbered by getNextGroupId start no lower than 2000, the range
        // getGroupForName treats as DB descriptions; the pins below can only raise this.
        setHighestGroupId(POC.DBDESCR, IntManager.getInteger(2000));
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
        numericGroups.add("beruflicheGefahrenDB");
        numericGroups.add("vermittlerDB");
        fixNumId("DBDESCR", "eventTypeDB", POC.DBDESCR, 2000);
        fixNumId("DBDESCR", "benefitTypeDB", POC.DBDESCR, 2001);
        fixNumId("DBDESCR", "hinweisTextDB", POC.DBDESCR, 2100);
        fixNumId("BOOLVAL", "falsch", POC.BOOLVAL, 0);
        fixNumId("BOOLVAL", "wahr", POC.BOOLVAL, 1);
        fixNumId("RESATTRTY", "text", POC.RESATTRTY, 0);
        fixNumId("RESTY", "weiterleiten", POC.RESTY, 0);
        fixNumId("REACT", "normal", POC.REACT, 0);
        fixNumId("REACT", "nachfrage", POC.REACT, 1);
        // MAINT DB DESC
        fixNumId("MAINTDBDESC", "ICON_NAME_DB", POC.MAINTDBDESC, 1000);
        fixNumId("MAINTDBDESC", "COLOR_NAME_DB", POC.MAINTDBDESC, 1001);
        fixNumId("MAINTDBDESC", "TEXT_DB", POC.MAINTDBDESC, 1002);
        fixNumId("MAINTDBDESC", "FONT_NAME_DB", POC.MAINTDBDESC, 1003);
    }

    /**
     * Creates the target system's object manager from systemId and its database manager, switching
     * it to file output when flatFileWrite is set and turning index generation off. If no object
     * manager is created, realDBAM stays null and registerRelation keeps relations in relList
     * instead.
     */
    public void initRealDBAM() {
        realOM = ObjectManager.create(systemId, false, false, false);
        if (realOM != null) {
            realDBAM = com.cr.compass.database.DatabaseAccessManager
                    .getDatabaseAccessManager(realOM.getSystemId());

            if (flatFileWrite) {
                realDBAM.setShallWriteInFileInsteadOfDB(true);
            }
            realDBAM.setShallGenerateIndex(false);
        }
    }

    public boolean isConvertIds() {
        return convertIds;
    }

    public boolean isFake() {
        return fake;
    }

    public boolean isFlatFileWrite() {
        return flatFileWrite;
    }

    public boolean isInCombinedLoad() {
        return inCombinedLoad;
    }

    /**
     * True for a non-negative integer string such as "0" or "42"; false for "-1", "abc" or null.
     */
    private boolean isNumber(String name) {
        boolean number = true;
        try {
            int id = Integer.parseInt(name);
            if (id < 0) {
                number = false;
            }
        } catch (NumberFormatException e) {
            number = false;
        }
        return number;
    }

    /**
     * System objects are the system itself (id "0" in POC.SYSTEM) and the two built-in
     * descriptions, named by number (2000, 2001) in numeric mode or by name (eventTypeDB,
     * benefitTypeDB) when convertIds is on; these are ids initMaps pins.
     */
    public boolean isSystemObject(String originalId,
            ManagedGroup persistentGroup) {
        if (originalId.equalsIgnoreCase("0") && persistentGroup == POC.SYSTEM) {
            return true;
        }
        if (!isConvertIds()) {
            if (originalId.equalsIgnoreCase("2001")
                    && persistentGroup == POC.DBDESCR) {
                return true;
            }
            if (originalId.equalsIgnoreCase("2000")
                    && persistentGroup == POC.DBDESCR) {
                return true;
            }
        } else {
            if (originalId.equalsIgnoreCase("eventTypeDB")
                    && persistentGroup == POC.DBDESCR) {
                return true;
            }
            if (originalId.equalsIgnoreCase("benefitTypeDB")
                    && persistentGroup == POC.DBDESCR) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the two relations from the system to its built-in description types count as system
     * relations.
     */
    public boolean isSystemRelation(PersistentRelationType prt) {
        if (prt == PRC.SYSTEM_HAS_DBDESCR_BENTY) {
            return true;
        } else if (prt == PRC.SYSTEM_HAS_DBDESCR_EVENTTY) {
            return true;
        }
        return false;
    }

    /**
     * Reads a FIX file once per generator as ISO-8859-1 text, feeding each line to fixEntry. Any
     * failure, including a malformed line, is handed to FatalExceptionManager and ends the read
     * there; lines already read stay in effect.
     */
    private void loadFixFile(String fileName) {
        String encoding = "ISO8859_1";
        if (JLog.isTraceInfo()) {
            JLog.info(new com.cr.compass.log.LogText(
                    "Shall load fixfile " + fileName));
        }
        // put returns the previous value, which is null only the first time this name is seen.
        if (loadedFixes.put(fileName, fileName) == null) {
            try {
                int count = 0;
                // Oeffnen des Inputstreams zum Lesen einer Datei
                FileInputStream inputStream = new FileInputStream(fileName);
                InputStreamReader iStreamReader = new InputStreamReader(
                        inputStream, encoding);
                BufferedReader bufReader = new BufferedReader(iStreamReader);
                String block = null;
                while ((block = bufReader.readLine()) != null) {
                    fixEntry(block);
                }
                bufReader.close();
                if (JLog.isTraceInfo()) {
                    JLog.info(new com.cr.compass.log.LogText("fixfile loaded"));
                }
            } catch (Exception e) {
                com.cr.compass.exception.FatalExceptionManager.handle(
                        new com.cr.compass.exception.CompassFatalException(
                                "Fix file error(" + fileName + ")", e));
            }
        }

    }

    /**
     * Writes one line of old id, group name, new number and group number, the layout fixEntry
     * reads, so a fix.log can serve as a later FIX file. Write errors are logged and the load goes
     * on.
     */
    private void logConversion(String groupName, String georgId,
            ManagedGroup newPO, int newId) {
        try {
            logFixFile.write(georgId + " " + groupName + " " + newId
                    + " " + newPO.getIdInt() + "\n");
        } catch (Exception e) {
            JLog.exception(new com.cr.compass.exception.CompassFatalException(
                    "Problem writing to  FixLog", e));
        }
    }

    /**
     * Command-line entry: the first argument is the system id, the rest are input files, loaded by
     * combinedLoad while logging to generator.log.
     */
    public static void main(String[] args) {
        JLog.startLog("Generator", JLog.makeAbsoluteLogFileName(
                "generator.log"), false, 8192, true);
        JLog.enterArea(8192);
        combinedLoad(args);
    }

    /**
     * Runs one SAX pass over the file with this object as handler; the look-for flags set
     * beforehand decide what the pass acts on. dbFake is fetched from om first because the
     * handlers insert into it. A parse failure is logged, not rethrown, so callers go on with
     * their next pass.
     */
    private void parseFile(String file) {
        if (JLog.isTraceInfo()) {

            JLog.info(new com.cr.compass.log.LogText("Start Parser for " + file
                    + " with System = " + lookForSystem
                    + ", PO = " + lookForPo + " ,PREL = " + lookForPrel));
        }
        if (JLog.isTraceInfo()) {
            JLog.info(new com.cr.compass.log.LogText(
                    "ConvertIds is " + isConvertIds()));
        }
        dbFake = om.getDatabaseFake();
        // use the default (non-validating) parser
        SAXParserFactory factory = SAXParserFactory
                .newInstance();
        System.out.println(factory);
        try {

            // Parse the input
            SAXParser saxParser = factory.newSAXParser();
            saxParser.parse(new File(file), (DefaultHandler) this);

        } catch (Exception ex) {
            JLog.exception(new com.cr.compass.exception.CompassFatalException(
                    "ParserProblem", ex));
        }
    }

    private String prepareXMLEntry(Vector v, String name,
            boolean needsIDandFromTo, boolean needsValue) {
        String sb = new String();
        sb = sb + "<!-- " + name + " specification -->" + CP.getSystemString(
                150);
        sb = sb + "<!ELEMENT " + name + " (" + CP.getSystemString(
                150);
        for (Iterator it = v.iterator(); it.hasNext();) {
            String elem = (String) it.next();
            sb = sb + "          " + elem;
            if (it.hasNext()) {
                sb = sb + " |" + CP.getSystemString(150);
            } else {
                sb = sb + ")>" + CP.getSystemString(150);
            }
        }
        sb = sb + "<!ATTLIST " + name + " ID  CDATA   #REQUIRED";
        if (needsValue) {
            sb = sb + CP.getSystemString(150)
                    + "           VALUE CDATA   #IMPLIED";
        }
        if (needsIDandFromTo) {
            sb = sb + CP.getSystemString(150)
                    + "        FROM CDATA   #REQUIRED"
                    + CP.getSystemString(150)
                    + "        TO    CDATA   #REQUIRED>"
                    + CP.getSystemString(150)
                    + CP.getSystemString(150);
        } else {
            sb = sb + ">" + CP.getSystemString(150)
                    + CP.getSystemString(150);
        }
        sb = sb + "<!-- specification of possible types in " + name
                + "-->" + CP.getSystemString(150);
        for (Iterator it = v.iterator(); it.hasNext();) {
            String elem = (String) it.next();
            if (nameElements.get(elem) == null) {
                sb = sb + "<!ELEMENT " + elem + " EMPTY>"
                        + CP.getSystemString(150);
                nameElements.put(elem, elem);
            }
        }
        return sb + CP.getSystemString(150);
    }

    private String readFile(String fileName) {
        FileReader configFileReader = null;
        try {

            configFileReader = new FileReader(fileName);
        } catch (java.io.FileNotFoundException ex) {
            com.cr.compass.exception.FatalExceptionManager.handle(
                    new com.cr.compass.exception.CompassFatalException(
                            "Config file " + fileName
                                    + " not found!", ex));
        }
        BufferedReader configFileReaderBuff = new BufferedReader(
                configFileReader);
        // current line
        String str = null;

        String configString = null;

        // true until the end of the file is reached
        boolean config = true;
        StringBuffer sb = new StringBuffer();
        while (config) {
            try {
                str = configFileReaderBuff.readLine();
            } catch (java.io.IOException ex) {
                com.cr.compass.exception.FatalExceptionManager.handle(
                        new com.cr.compass.exception.CompassFatalException(
                                "error in reading line from file " + fileName,
                                ex));
                return sb.toString();
            }
            if (str == null) {
                config = false;
            } else {
                sb.append(str + CP.getSystemString(150));
            }
        }
        configString = sb.toString();
        sb = null;

        // close connection from where de config file is read
        try {
            configFileReader.close();

        } catch (java.io.IOException ex) {
            com.cr.compass.exception.FatalExceptionManager.handle(
                    new com.cr.compass.exception.CompassFatalException(
                            "Config file " + fileName
                                    + " cannot be closed!", ex));
        }
        return configString;
    }

    /**
     * Stores one resolved relation and counts it. With insertRelationsDirectly it is registered in
     * the fake relation register once with PartnerFrom and once with PartnerTo; otherwise it is
     * inserted into the fake database by group and object numbers and kept for writeDB unless
     * faking.
     */
    private void registerRelation(ObjectManager objMan, Persistent fromObject,
            PersistentRelationType relation, Persistent to_po) {
        createdRels++;
        if (insertRelationsDirectly) {
            PersistentRelationRegister prr = dbFake
                    .getPersistentRelationRegister(objMan);
            prr.registerRelation(fromObject, relation.getRelationId(), to_po,
                    PartnerFrom.singleton());
            prr.registerRelation(fromObject, relation.getRelationId(), to_po,
                    PartnerTo.singleton());
            // Without realDBAM (run sets none up) the relation is kept for writeDB in relList,
            // which run creates unless faking.
            if (realDBAM == null && relList != null) {
                relList.add(new DBTransactionRelation(fromObject, relation, to_po));
            }
        } else {

            dbFake.insert(objMan.getSystemId(), fromObject.getGroup().getIdInt(),
                    fromObject.getIdInt(), relation.getRelationId(), to_po
                            .getGroup().getIdInt(), to_po.getIdInt());
            if (!fake) {
                relList.add(
                        new DBTransactionRelation(fromObject, relation, to_po));
            }
        }
        // generateDB is always true in the shown code, so every registered relation is also
        // written through realDBAM once initRealDBAM has set it up, as generate does.
        if (generateDB && realDBAM != null) {
            realDBAM.insertRelation(realOM.getPersistentRelationManager(),
                    new DBTransactionRelation(fromObject, relation, to_po));
        }
    }

    /**
     * Background run of a single file through the DOM path: parse, build system and then ordinary
     * objects and relations, then write to the database; both progress bars must be set.
     */
    public void run() {
        com.cr.compass.pool.PersistentGroup dummyPersistentGroup = POC.AGGRVALUNIT;
        com.cr.compass.pool.PersistentRelationType dummy = com.cr.compass.pool.constants.PRC.ATTRPROJ_HAS_ATTRTY;
        dbFake = om.getDatabaseFake();
        XMLReader reader = new XMLReader();
        progressBarPoc.setString("Parsing XML-File...");
        progressBarPrc.setString("Parsing XML-File...");
        doc = reader.parseXMLFile(xmlFileName, false);
        // A failed parse counts one error and skips generation and writing, but the listener is
        // still told below.
        if (doc == null) {
            if (JLog.isTraceInfo()) {
                JLog.info(new com.cr.compass.log.LogText(
                        "Parsing of " + xmlFileName + " failed"));
            }
            progressBarPoc.setString(
                    "Parsing of " + xmlFileName + " failed");
            errorCount++;
        } else {
            if (JLog.isTraceInfo()) {
                JLog.info(new com.cr.compass.log.LogText(
                        "Parsing of " + xmlFileName + " was successful"));
            }
            // Created only when writing, the one case in which writeDB reads it.
            if (!fake) {
                relList = new ArrayList<DBTransactionRelation>(10000);
            }
            progressBarPoc.setString("Parsing of was successful");
            generatePersistent(xmlFileName, true);
            generatePersistent(xmlFileName, false);
            writeDB();
        }
        termListener.terminated(this);
        Thread thread = Thread.currentThread();
        thread = null;
    }

    /**
     * Copies every object in om to the real database through realDBAM: first each
     * PersistentGroup's objects, then the entries of every DBDescription, then those of every
     * MaintDBDescription, so descriptions are written before their entries. Needs initRealDBAM to
     * have set realOM and realDBAM.
     */
    public void selectInsert() {
        if (JLog.isTraceInfo()) {
            JLog.info(8192,
                    new com.cr.compass.log.LogText("start selecting groups"));
        }
        int count = 0;
        PersistentGroup group = POC.DBDESCR;
        Iterator objects = null;
        PersistentObjectManager pom = null;

        Iterator groups = PersistentGroup.getGroups();
        Persistent po = null;
        while (groups.hasNext()) {
            PersistentGroup persistentGroup = (PersistentGroup) groups.next();
            objects = om.selectGroup(persistentGroup);
            if (generateDB) {
                pom = realOM.getPersistentObjectManager();
                if (objects.hasNext()) {
                    realDBAM.insertObjects(pom, objects, null);
                }
            }
        }
        if (JLog.isTraceInfo()) {
            JLog.info(8192,
                    com.cr.compass.log.LogTextConstantsObjectManager.START_LOAD_DBENTRIES);
        }
        // now DBEntries
        objects = om.selectGroup(POC.DBDESCR);
        while (objects.hasNext()) {
            DBDescription dbDescription = (DBDescription) objects.next();
            // Entries are inserted with the pom taken in the group loop above.
            Iterator entries = om.selectGroup(dbDescription);
            if (generateDB) {
                if (entries.hasNext()) {
                    realDBAM.insertObjects(pom, entries, null);
                }
            }
        }
        if (JLog.isTraceInfo()) {
            JLog.info(8192,
                    com.cr.compass.log.LogTextConstantsObjectManager.START_LOAD_DBENTRIES);
        }
        // now MAINTDBEntries
        Iterator it = om.selectGroup(POC.MAINTDBDESC);
        while (it.hasNext()) {
            MaintDBDescription maintdbDescription = (MaintDBDescription) it
                    .next();
            Iterator entries = om.selectGroup(maintdbDescription);
            if (generateDB) {
                if (entries.hasNext()) {
                    realDBAM.insertObjects(pom, entries, null);
                }
            }
        }
        System.gc();
    }

    // Step 2: Select all PersistentObjects so they are fetched from the
    // database
    // and placed int the ObjectManager
    private void selectPersistentObjects() {
        Persistent po = null;
        Iterator poIterator = cache.getPersistentObjects();
        while (poIterator.hasNext()) {
            GeneratorPersistentObjects genPo = (GeneratorPersistentObjects) poIterator
                    .next();
            po = om.selectId(genPo.getPersistentGroup(), genPo.getId());
        }
        if (JLog.isTraceInfo()) {
            JLog.info(new com.cr.compass.log.LogText(
                    "selectPersistentObjects finished"));
        }
        return;
    }

    // Step 3: Selects all PersistentRelations so they are fetched from the
    // database
    // into the ObjectManager
    private void selectPersistentRelations() {
        NodeList relList = doc.getElementsByTagName(PREL);
        String fromGroup = null;
        String toGroup = null;
        Persistent fromObject = null;
        Persistent toObject = null;
        String currentRelName = null;
        PersistentRelationType prt = null;
        int nodeCount = relList.getLength(); // get count of all relations
        for (int i = 0; i < nodeCount; i++) {
            Node relNode = relList.item(
                    i); // get all relations of type relation
            currentRelName = getTypeOfNode(relNode);
            fromGroup = getAttValueOfNode(FROM_GROUP, relNode);
            toGroup = getAttValueOfNode(TO_GROUP, relNode);
            fromObject = getPersistentObject(FROM, relNode, fromGroup);
            toObject = getPersistentObject(TO, relNode, toGroup);
            prt = PersistentRelationType.getPersistentRelationTypeByName(
                    currentRelName);
            if (fromObject != null && toObject != null && prt != null) {
                om.selectRelatedObjects(fromObject, prt,
                        PartnerTo.singleton());
            }
        }
        if (JLog.isTraceInfo()) {
            JLog.info(new com.cr.compass.log.LogText(
                    "selectPersistentRelations finished"));
        }

        return;
    }

    public void setConvertIds(boolean convertIds) {
        this.convertIds = convertIds;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public void setFake(boolean b) {
        fake = b;
    }

    public void setFlatFileWrite(boolean flatFileWrite) {
        this.flatFileWrite = flatFileWrite;
    }

    private void setHighestGroupId(ManagedGroup group, Integer groupId) {
        groupIds.put(group, groupId);
    }

    public void setInCombinedLoad(boolean inCombinedLoad) {
        this.inCombinedLoad = inCombinedLoad;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    /**
     * Prints every entry of the description numbered 2100, the number initMaps pins for
     * hinweisTextDB.
     */
    public void showGroups() {
        DBDescription dbDescription = (DBDescription) om.selectId(POC.DBDESCR,
                2100);
        Iterator entries = om.selectGroup(dbDescription);
        while (entries.hasNext()) {
            System.out.println(entries.next());
        }
    }

    /**
     * Collects one element at a time. Outside any PO or PREL, a PO or PREL starts collection only
     * when the pass looks for it, resetting the current fields and storing its attributes; a FIX
     * element switches convertIds on and loads the file named by FILENAME. Inside a PO, NAME
     * children add names and any other child sets the group name; inside a PREL any non-NAME child
     * sets the relation name, so the last such child wins.
     */
    public void startElement(String namespaceURI, String localName,
            String qualifiedName, Attributes atts) throws SAXException {
        if (localName.length() == 0) {
            localName = qualifiedName;
        }
        if (inPo) {
            if (localName.equals(NAME)) {
                addName(atts);
            } else {
                currentGroupName = localName;
            }
        } else if (inPrel) {
            if (!localName.equals(NAME)) {
                currentRelName = localName;
            }
        } else {
            if (lookForPo && localName.equals(PO)) {
                inPo = true;
                currentNames.clear();
                currentGroupName = null;
                fillAttributes(atts);
            } else if (lookForPrel && localName.equals(PREL)) {
                inPrel = true;
                currentRelName = null;
                fillAttributes(atts);
            } else if (localName.equals(FIX)) {
                setConvertIds(true);
                loadFixFile(atts.getValue(FILENAME));
            }
        }
    }

    /**
     * True when systemId is among ObjectManager's valid system ids; a null systemId throws.
     */
    public static boolean systemExists(String systemId) {
        boolean returnValue = false;

        Iterator validIds = ObjectManager.getValidSystemIDs();
        while (validIds.hasNext()) {
            Object str = validIds.next();
            if (systemId.equals(str)) {
                returnValue = true;
                break;
            }

        }
        return returnValue;
    }

    /**
     * Logs the statistics and, unless faking, writes all generated objects and then all relations
     * to the system's database through a fresh object manager, commits, and updates the stored
     * highest group ids. Objects go first so relations find their partners, and this final commit
     * also covers whatever the write loops left uncommitted.
     */
    public void writeDB() {
        if (JLog.isTraceInfo()) {
            JLog.info(new com.cr.compass.log.LogText(
                    "Statistics of system  " + systemId));
        }
        if (JLog.isTraceInfo()) {
            JLog.info(new com.cr.compass.log.LogText("POCs:  " + createdPOCs));
        }
        if (JLog.isTraceInfo()) {
            JLog.info(new com.cr.compass.log.LogText(
                    "Entries:  " + createdEntries));
        }
        if (JLog.isTraceInfo()) {
            JLog.info(new com.cr.compass.log.LogText(
                    "MaintEntries:  " + createdMaintEntries));
        }
        if (JLog.isTraceInfo()) {
            JLog.info(new com.cr.compass.log.LogText("Rels:  " + createdRels));
        }
        if (errorCount > -1 && !fake) {
            ObjectManager objMan = ObjectManager.create(systemId, false, false,
                    false);
            if (objMan != null) {
                DatabaseAccessManager dbMan = DatabaseAccessManager
                        .getDatabaseAccessManager(objMan.getSystemId());
                PersistentObjectManager pom = objMan
                        .getPersistentObjectManager();
                PersistentRelationManager prm = objMan
                        .getPersistentRelationManager();
                if (progressBarPoc != null) {
                    progressBarPoc.setString("Writing Objects to DB...");
                    progressBarPrc.setString("Writing Objects to DB...");
                }
                // Writes go to files while flatFileWrite is set; database writing is restored
                // before the commit and the highest-id update.
                if (flatFileWrite) {
                    dbMan.setShallWriteInFileInsteadOfDB(true);
                }
                // insertObject gets no manager here, which the index needs, so the index is left to
                // RunAfterLoadDB, as in initRealDBAM.
                dbMan.setShallGenerateIndex(false);
                writePersistentObjects(dbMan, pom);
                writePersistentRelations(dbMan, prm);
                if (flatFileWrite) {
                    dbMan.setShallWriteInFileInsteadOfDB(false);
                }
                dbMan.commit();
                dbMan.updateTableWithHighestGroupIDs();
            }
        }
    }

    /**
     * Writes the cached objects in two rounds after a counting pass: all POC.DBDESCR objects
     * followed by one commit, then every other object with a commit after each batch. Objects are
     * fetched from om by group and number, so each must still be selectable there; MAINTDBDESC
     * descriptions go in the second round, in cache order.
     */
    private void writePersistentObjects(DatabaseAccessManager dbMan,
            PersistentObjectRegister por) {
        Persistent po = null;
        boolean found = false;
        int count = 0;
        if (progressBarPoc != null) {
            progressBarPoc.setString("Check DBDescriptions count...");
            progressBarPrc.setString("");
        }
        // 2 Durchl\u00E4ufe wir schreiben erstmal alle DBDescription Elemente und
        // commity diese
        Iterator poIterator = cache.getPersistentObjects();

        count = 0;
        int countDB = 0;

        // Counting pass: countDB sizes the progress bar for the description round.
        while (poIterator.hasNext()) {
            GeneratorPersistentObjects genPo = (GeneratorPersistentObjects) poIterator
                    .next();
            ManagedGroup persistentGroup = genPo.getPersistentGroup();
            if (persistentGroup == POC.DBDESCR) {
                countDB++;
            }
            count++;
        }
        if (progressBarPoc != null) {
            progressBarPoc.setString("Writing DBDescriptions...");
            progressBarPrc.setString("");
            progressBarPoc.setMaximum(countDB);
        }
        poIterator = cache.getPersistentObjects();
        count = 0;
        while (poIterator.hasNext()) {
            GeneratorPersistentObjects genPo = (GeneratorPersistentObjects) poIterator
                    .next();
            po = om.selectId(genPo.getPersistentGroup(), genPo.getId());
            if (po.getGroup() == POC.DBDESCR) {
                if (!fake) {
                    dbMan.insertObject(por, po, null);
                }
                count++;
                if (progressBarPoc != null) {
                    progressBarPoc.setValue(count);
                    progressBarPoc.setString("Writing DBDesc " + count
                            + "/" + countDB);
                }
                found = true;
            }
        }
        if (found && !fake) {
            dbMan.commit();
        }
        int _count = count;
        poIterator = cache.getPersistentObjects();
        count = cache.getPersistentObjectsCount();
        // Size of the second round: all cached objects minus the descriptions written above.
        count = count - _count;
        if (progressBarPoc != null) {
            progressBarPoc.setMaximum(count);
        }
        int transactionCount = 0;
        int countAll = 0;

        // Nun bearbeiten wir den Rest und committen alle ELEMENTE_IN_ONE_TRANSACTION
        while (poIterator.hasNext()) {
            GeneratorPersistentObjects genPo = (GeneratorPersistentObjects) poIterator
                    .next();
            po = om.selectId(genPo.getPersistentGroup(), genPo.getId());
            if (po.getGroup() != POC.DBDESCR) {
                if (progressBarPoc != null) {
                    progressBarPoc.setValue(++countAll);
                    progressBarPoc.setString(
                            "Writing Object " + countAll + "/" + count);
                }
                if (!fake) {
                    dbMan.insertObject(por, po, null);
                }
                transactionCount++;
                // Commits after 26 inserts, since the count must exceed 25, then starts over;
                // objects after the last full batch are committed by writeDB.
                if (transactionCount > ELEMENTS_IN_ONE_TRANSACTION) {
                    transactionCount = 0;
                    if (!fake) {
                        dbMan.commit();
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
            JLog.info(new com.cr.compass.log.LogText(
                    "writePersistentObjects finished"));
        }
    }

    // Step 4: Select all PersistentRelations so they are written into the data
    // base
    private void writePersistentRelations(DatabaseAccessManager dbMan,
            PersistentRelationRegister prr) {
        Persistent fromObject = null;
        PersistentRelationType relation = null;
        String relTypeString = null;

        int nodeCount = this.relList.size(); // get count of all relations
        if (JLog.isTraceInfo()) {
            JLog.info(new com.cr.compass.log.LogText(
                    "writePersistentRelations started"));
        }
        if (progressBarPrc != null) {
            progressBarPrc.setMaximum(nodeCount);
        }
        // The DOM is no longer needed once relations are in relList, so it is released before the
        // write loop.
        doc = null;
        int transactionCount = 0;
        nodeCount = this.relList.size(); // get count of all relations
        if (progressBarPrc != null) {
            progressBarPrc.setMaximum(nodeCount);
        }
        for (int i = 0; i < nodeCount; i++) {
            if (progressBarPrc != null) {
                progressBarPrc.setValue(i);
                progressBarPrc.setString(
                        "Writing Relations [2/2] " + i + "/" + nodeCount);
            }
            DBTransactionRelation tmp = this.relList.get(i);
            if (!fake) {
                dbMan.insertRelation(prr, tmp);
            }
            transactionCount++;
            if (transactionCount > ELEMENTS_IN_ONE_TRANSACTION) {
                transactionCount = 0;
                if (!fake) {
                    dbMan.commit();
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
            JLog.info(new com.cr.compass.log.LogText(
                    "writePersistentRelations finished"));
        }
        return;
    }
}
