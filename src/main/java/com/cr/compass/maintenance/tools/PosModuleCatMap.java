/*
 * Matches the case attribute types used by POS modules in one system with same-named types in a
 * second system, and writes the pairs to a CSV file. main checks the arguments, and init opens
 * both systems and a PosModuleDbUse for the first one, optionally limited to modules listed in a
 * CSV. instMain prints both data versions and runs mapCats, which takes the types from the
 * PosModuleDbUse result, pairs them by name and writes rows of the form name;sourceId;targetId.
 * readCatMap reads such a file back into a map of type objects.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.update.Version;
import com.cr.compass.util.SimpleArrayList;
import com.cr.compass.util.qsamaccess.CSVObject;
import com.cr.compass.util.qsamaccess.CSVObjectTable;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PosModuleCatMap {
    /** first OM */
    private ObjectManager om1 = null;
    /** OM to map to */
    private ObjectManager om2 = null;

    /**
     * Usage analysis of om1; its CAT-to-module map supplies the types that get mapped.
     */
    private PosModuleDbUse pdu;
    /**
     * Source type to the om2 type with the same name, or null when none matches; filled by
     * mapCats.
     */
    private HashMap<CaseAttributeType, CaseAttributeType> catMap;
    private static Set<POSModule> selectedModules = new HashSet<POSModule>();
    private static Set<POSModule> allModules = new HashSet<POSModule>();
    private String outputFileName;

    public PosModuleCatMap(ObjectManager om1, ObjectManager om2, PosModuleDbUse pdu, String outputFileName) {
        this.om1 = om1;
        this.om2 = om2;
        this.outputFileName = outputFileName;
        this.pdu = pdu;
        CP.init(this.om1);
    }

    /**
     * Arguments: system 1, system 2, output file and an optional modules CSV. With a fourth
     * argument, PosModuleDbUse.init receives that CSV along with system 1. Otherwise it receives
     * only system 1, and every module counts as selected.
     */
    private static PosModuleCatMap init(String[] args) {
        String system1Id = args[0];
        ObjectManager om1 = ObjectManager.create(system1Id, false, false, false);
        ObjectManager om2 = ObjectManager.create(args[1], false, false, false);
        CP.init(om1);
        final SimpleArrayList modules = new SimpleArrayList(POSModule.posModules(om1));
        allModules = new HashSet<POSModule>(modules);
        PosModuleDbUse pdu = null;
        String[] sm;
        if (args.length > 3) {
            initModules(args[3], om1);
            sm = new String[] { system1Id, args[3] };
        } else {
            selectedModules = new HashSet<POSModule>(allModules);
            sm = new String[] { system1Id };
        }
        pdu = PosModuleDbUse.init(sm);
        return new PosModuleCatMap(om1, om2, pdu, args[2]);
    }

    /**
     * Column 0 is a module id in the given system; unknown ids are skipped, and unparsable rows
     * are printed and skipped.
     */
    private static void initModules(String modulescsv, ObjectManager myOm) {
        POSModule module;
        CSVObjectTable table = new CSVObjectTable(modulescsv, System.getProperty("file.encoding"));
        for (int i = 0; i < table.getObjectCount(); i++) {
            try {
                final int moduleId = Integer.parseInt(table.getObjectAt(i).getElementAt(0));
                module = (POSModule) myOm.selectId(POC.POSMODULE, moduleId);
                if (null != module) {
                    System.out.println("remove " + module.toInternalString(false));
                    selectedModules.add(module);
                }
            } catch (Exception e) {
                System.out.println("error in line " + i);
                e.printStackTrace();
            }
        }
    }

    public static void main(String[] args) {
        JLog.startLog("TestThread", JLog.makeAbsoluteLogFileName("POSModuleUpdater.log"), false,
                32768, false);
        JLog.enterArea(32768);

        // Three or four arguments are accepted; any other count prints the usage text and exits
        // with status 0.
        if (args.length < 3 || args.length > 4) {
            System.out
                    .println("These parameters are required:  systemId1 systemId2 outputFile [modulesToAnalyse]\n"
                            + "modulesToAnalyse is a csv-file with one column with PosModuleIDs that are to be checked\n"
                            + "if it is not specified, all modules are analysed\n");
            System.exit(0);
        }

        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("PosModuleCatMap started"));
        }

        System.out.println("PosModuleCatMap started");
        PosModuleCatMap tool = PosModuleCatMap.init(args);
        tool.instMain();
        System.out.println("POSModuleDBbUse done");
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("PosModuleCatMap done"));
        }
    }

    private void instMain() {
        final String ver1 = Version.getCurrentVersionString(om1);
        final String ver2 = Version.getCurrentVersionString(om2);
        System.out.println("DataVersion; " + ver1 + ";" + ver2);

        MaintRole.setCurrentRole(MaintRole.getMaintRole(om1, MaintRole.GCRE_USER_FOR_POS));

        mapCats();
    }

    /**
     * checkPosModules runs before getCatPosModMap is read. The om2 types are indexed by name, so
     * when names repeat, the last one returned wins. The source types are sorted before the loop,
     * so console output follows that order, but the file, written from a HashMap, does not.
     */
    private void mapCats() {
        pdu.checkPosModules();

        // index target cats by name
        HashMap<String, CaseAttributeType> names = new HashMap<String, CaseAttributeType>();
        for (Iterator it = CaseAttributeType.caseAttributeTypes(om2); it.hasNext();) {
            CaseAttributeType cat = (CaseAttributeType) it.next();
            names.put(cat.getName(), cat);
        }

        catMap = new HashMap<CaseAttributeType, CaseAttributeType>();
        MaintArrayList<CaseAttributeType> cats = new MaintArrayList(pdu.getCatPosModMap().keySet());
        cats.sortWithGenericObjectWrapper(om1, 12);
        for (CaseAttributeType cat : cats) {
            // The match is by exact name. No match gives null, and the target column is written
            // empty.
            CaseAttributeType targetCat = names.get(cat.getName());
            catMap.put(cat, targetCat);
            write(cat, targetCat);
        }
        writeCatMap();
    }

    private void write(CaseAttributeType src, CaseAttributeType dest) {
        String catId2 = "";
        if (null != dest) {
            catId2 = dest.getIdString();
        }
        System.out.println(src.getName() + ";" + src.getIdInt() + ";" + catId2);
    }

    private void write(PrintWriter writer, CaseAttributeType src, CaseAttributeType dest) {
        String catId2 = "";
        if (null != dest) {
            catId2 = dest.getIdString();
        }
        writer.println(src.getName() + ";" + src.getIdInt() + ";" + catId2);
    }

    /**
     * Writes one row per catMap entry in the platform default charset. Only FileNotFoundException
     * is caught and logged; close flushes and closes the whole writer chain.
     */
    private void writeCatMap() {
        try {
            FileOutputStream fos = new FileOutputStream(outputFileName);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            BufferedWriter bw = new BufferedWriter(osw);
            PrintWriter pw = new PrintWriter(bw);
            CaseAttributeType src;
            CaseAttributeType dest;
            for (Map.Entry<CaseAttributeType, CaseAttributeType> entry : catMap.entrySet()) {
                src = entry.getKey();
                dest = entry.getValue();
                write(pw, src, dest);
            }
            pw.close();

        } catch (FileNotFoundException e) {
            JLog.exception(e);
        }
    }

    /**
     * Reads the layout that writeCatMap produces: column 0 holds the name (ignored), column 1 the
     * id in myOm and column 2 the id in myOm2. A source id that is not found is reported and
     * skipped, while a target id that is not found is stored as null. A row whose third column
     * holds no number, as written for unmatched types, fails to parse, is reported as an error
     * line and is left out.
     */
    public static HashMap<CaseAttributeType, CaseAttributeType> readCatMap(String catcsv, ObjectManager myOm,
            ObjectManager myOm2) {
        HashMap<CaseAttributeType, CaseAttributeType> result = new HashMap<CaseAttributeType, CaseAttributeType>();
        CSVObjectTable table = new CSVObjectTable(catcsv, System.getProperty("file.encoding"));
        for (int i = 0; i < table.getObjectCount(); i++) {
            try {
                final CSVObject csvObject = table.getObjectAt(i);
                final String catId1 = csvObject.getElementAt(1);
                final String catId2 = csvObject.getElementAt(2);
                final int srcId = Integer.parseInt(catId1);
                CaseAttributeType srcCAT = (CaseAttributeType) myOm.selectId(POC.CASEATTRTY, srcId);

                final int destId = Integer.parseInt(catId2);
                CaseAttributeType destCAT = (CaseAttributeType) myOm2.selectId(POC.CASEATTRTY, destId);
                if (null == srcCAT) {
                    System.out.println("ERROR: " + catId1 + " not found in OM1");
                } else {
                    result.put(srcCAT, destCAT);
                }
            } catch (Exception e) {
                System.out.println("error in line " + i);
                e.printStackTrace();
            }
        }
        return result;
    }
}
