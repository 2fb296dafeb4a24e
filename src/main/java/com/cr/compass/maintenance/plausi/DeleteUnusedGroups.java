/*
 * Deletes unused persistent objects of one system for a fixed list of groups through
 * AssessmentGenerator.delUnusedStuff. A constructor gets the system ID (from -s, a given ID or a
 * prompt) and the keep flag. setup then creates the generator and, when keep is true, overwrites
 * each pocsToHold group inside the shared static pocsToDelete with SETVAL, so those groups are not
 * passed for deletion. The static getPocsToDelete applies the same step for callers that need only
 * the list.
 */
package com.cr.compass.maintenance.plausi;

import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Class DeleteUnusedGroups
 *  
 */
public class DeleteUnusedGroups {

    private String SYSTEM_ID = null;

    private boolean keep;

    /**
     * Groups protected while keep is true. Only ATTRPROJ also occurs in pocsToDelete, so RELLINK
     * never causes a replacement.
     */
    private static final PersistentGroup[] pocsToHold = { 
    	POC.ATTRPROJ,
        POC.RELLINK, 
    };

    /**
     * Holds 42 entries. It is static and changed in place by setupLists, so a replacement made
     * under keep=true stays for every later caller in the same JVM, even one passing false.
     */
    private static final PersistentGroup[] pocsToDelete = { 
    		POC.SRCOBJDESCR,
            POC.SRCATTRDESCR,
            POC.DBATTRTY,
            POC.TARDBATTRTY,
            POC.DBKEYATTRTY,
            POC.TARDBATTR,
            POC.DBATTR,
            POC.DBKEYATTR,
            POC.DBREL,
            POC.EVENTLEVELDESCR,
            POC.COMPRULE,
            POC.BENCOMP,
            POC.STDASSESSRULE,
            POC.CONDEVENTASSESS,
            POC.DIRECTCOMP,
            POC.ATOMEVENTASSESS,
            POC.RISKLEVEL, 
            POC.EXPLANATION,
            POC.COMPRESTXT,
            POC.RESRULEPA,
            POC.LOOPRES,
            POC.COMPDRES,
            POC.CONDRES,
            POC.REACT,
            POC.REQUEST,
            POC.RESATTR,
            POC.CONSISTRULE,
            POC.ATTRPROJ,
            POC.COMPEXPR,
            POC.AGGRVAL,
            POC.SGVAL,
            POC.STRVAL,
            POC.DBREFVAL,
            POC.LISTVAL,
            POC.SETVAL,
            POC.CSPVAL,
            POC.TARCSPVAL,
            POC.DBENTRYUNIFY,
            POC.ATTRRELDEPEND,
            POC.POSNODE,
            POC.EVENTFILTER,
            POC.BENFILTER };

    private AssessmentGenerator assessGenerator;

    /**
     * DeleteUnusedGroups 
     * @param args
     * 
     * 
     */
    public DeleteUnusedGroups(String[] args) {

        // get the system id and check keep option
        initArgs(args);

        // now we perform the final setup
        setup();

    }

    /**
     * DeleteUnusedGroups 
     * @param systemID
     * @param _keep
     * 
     * 
     */
    public DeleteUnusedGroups(String systemID, boolean _keep) {

        // get the system id
        initArgs(systemID);

        // Set after initArgs(String), which does not touch keep, and before setup, so setupLists
        // sees the caller's value.
        keep = _keep;

        // now we perform the final setup
        setup();

    }

    /**
     * @return boolean successful
     * 
     */
    public boolean deleteAllUnusedGroups() {

        int groupsBefore = 0;
        int groupsAfter = 0;

        AssessmentGenerator ag = getAssessGenerator();

        System.out.println("Delete all unused persistent objects ...");

        // True only for a delUnusedStuff result above 1; 0 or 1 gives false.
        if (ag.delUnusedStuff(pocsToDelete, true) > 1) {
            return true;
        }
        else {
            return false;
        }

    }
    /**
     * @return AssessmentGenerator
     * 
     */
    private AssessmentGenerator getAssessGenerator() {
        return assessGenerator;
    }
    
    /**
     * @param keep
     * @return the POCs to delete
     */
    public static final PersistentGroup[] getPocsToDelete(boolean keep) {
        // Changes the shared array before returning it, so the caller gets the same array every
        // other caller sees, not a copy.
        setupLists(keep);
        return pocsToDelete;
    }

    private void initArgs(String[] args) {

        keep = true;

        // Arguments are read only when there are at least two. A lone -force is therefore ignored
        // and keep stays true; for example, args {"-force"} still keeps ATTRPROJ protected.
        if (args.length > 1) {

            for (int i = 0; i < args.length; i++) {

                if (args[i].equalsIgnoreCase("-s") && (i + 1 < args.length)) {
                    SYSTEM_ID = args[i + 1];
                }
                if (args[i].equalsIgnoreCase("-force")) {
                    keep = false;
                }

            }
        }
        if (SYSTEM_ID == null) {
            Iterator ids = ObjectManager.getValidSystemIDs();
            ArrayList sysids = new ArrayList();
            while (ids.hasNext()) {
                Object id = ids.next();
                sysids.add(id);
            }
            SYSTEM_ID = (String) POHelper.promptForSelection(null, "Select a System for DeleteUnusedGroups", "Please choose...", sysids.toArray());
            if (SYSTEM_ID == null) {
                System.out.println("no SystemId specified. Operation aborted");
                System.exit(0);
            }
        }

    }

    private void initArgs(String systemId) {

        SYSTEM_ID = systemId;

        // A null ID falls back to the same prompt as the argument form and exits with status 0 if
        // nothing is chosen.
        if (SYSTEM_ID == null) {
            Iterator ids = ObjectManager.getValidSystemIDs();
            ArrayList sysids = new ArrayList();
            while (ids.hasNext()) {
                Object id = ids.next();
                sysids.add(id);
            }
            SYSTEM_ID = (String) POHelper.promptForSelection(null, "Select a System for DeleteUnusedGroups", "Please choose...", sysids.toArray());
            if (SYSTEM_ID == null) {
                System.out.println("no SystemId specified. Operation aborted");
                System.exit(0);
            }
        }

    }

    private void initAssessmentGenerator() {

        AssessmentGenerator assGen = new AssessmentGenerator();

        assGen.init(SYSTEM_ID);

        setAssessGenerator(assGen);

    }

    public static void main(String args[]) {

        Locale.setDefault(Locale.GERMAN);

        JLog.startLog("DeleteUnusedGroupsThread", JLog.makeAbsoluteLogFileName("DeleteUnusedGroups.log"), false, 32768, false);

        JLog.enterArea(32768);

        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("DeleteUnusedGroups started"));
        }

        System.out.println("DeleteUnusedGroups started. See also the DeleteUnusedGroups.log");

        DeleteUnusedGroups delXsd = new DeleteUnusedGroups(args);

        delXsd.deleteAllUnusedGroups();

    }

    private void setAssessGenerator(AssessmentGenerator assessmentGenerator) {
        assessGenerator = assessmentGenerator;
    }

    /**
     * Both steps read fields already set by initArgs: SYSTEM_ID for the generator and keep for the
     * list.
     */
    private void setup() {
		
		// initialize assessmentGenerator
		initAssessmentGenerator();
		
		// replace the POCs to hold by a placeholder in case keep is true
		setupLists(keep);
	}
	
	/**
     * @param keep
     */
    private static void setupLists(boolean keep) {
		// placeholder for the POCs to hold; it is already in pocsToDelete
		PersistentGroup dummyItem = POC.SETVAL;
		// Each hold group found is swapped for SETVAL rather than removed, so the array keeps its
		// 42 entries. For example, index 27 (ATTRPROJ) becomes SETVAL, which then appears twice.
		if (keep) {
			ArrayList tempList = new ArrayList();
			// copy pocsToHold to tempList
			for (PersistentGroup item : pocsToHold) {
				tempList.add(item);
			}
			// loop all POCs to delete and check against POCs to hold
			for (int i=0;(i<pocsToDelete.length);++i) {
				if (tempList.contains(pocsToDelete[i])) {
					pocsToDelete[i] = dummyItem;
				}
			}
		}
	}
    
}
