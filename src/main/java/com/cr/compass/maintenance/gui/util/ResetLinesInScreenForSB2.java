/*
 * Command-line tool that renumbers the relative Y positions (lines) of the UI elements of screen
 * descriptions. The constructor reads the arguments, opens an ObjectManager for the system with a
 * TransactionObjectManager on it, and loads an optional source type; main then runs doit, which
 * renumbers and commits once. For each selected screen, normLineNumbers groups the top-level
 * group's elements by their current line, sorts the distinct lines and assigns consecutive numbers
 * from 1. A nested group keeps a line of its own, and normLineNumbersInGroup puts its content on
 * the following lines, recursively; elements that shared a line still share one.
 */
package com.cr.compass.maintenance.gui.util;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UILayoutDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Ziel.          : Neunummerieren des Linesattributes in den UIScreens
 * Aufruf.        : Einstieg über Main-Methode. Zu übergeben sind zwei bis drei Argumente:
 *                  1. System-Id
 *                  2. TRUE or FALSE   -- a third argument is possible
 *                     TRUE : POS-Modules will be scanned as well
 *                     FALSE : POS-Modules will not be scanned
 *                  3. Selfexplanatory (Sourcetype for whom the screens
 *                     will be checked for normalization). If no sourcetype is given
 *                     then, the normalization is done for everything.
 */
public class ResetLinesInScreenForSB2
{
    private String SYSTEM_ID  = null;
    private ObjectManager om   = null;
    /**
     * Null means every screen is processed.
     */
    private SourceType aSourceType = null;
    /**
     * Only matters when a source type is set, since a null source type already selects every
     * screen.
     */
    private boolean includingPOS = false;
    private TransactionObjectManager theTom = null;


    /**
     * Leaves every field null; doit and the renumbering need the state that the argument
     * constructor sets up.
     */
    public ResetLinesInScreenForSB2()
    { }

    public ResetLinesInScreenForSB2(String args[])
    {
        initArgs(args);
    }

    /**
     * All changes go through tom and are persisted by this single commit; return code 0 counts as
     * success, any other code is only logged as an error.
     */
    private void doit(TransactionObjectManager tom)
    {
        normLineNumbers(tom, aSourceType);
        if (tom.commit().getReturnCode()==0)
        {
            if (JLog.isTraceInfo()) JLog.info(new LogText(" commit ok "));
        }
        else
        {  JLog.error(" commit error ");
        }
    }

    /**
     * Initialisieren der Argumente:
     * arg 1 ist die System-Id
     * arg 2 ist es welcher POS-Modulen mitgescant werden
     * arg 3 ist der Sourcetype für den gescant werden soll
     */
    private void initArgs(String[] arg)
    {
        int sflIdSrcType = -1;

        // Accepts 2 or 3 arguments; otherwise the usage is printed and the JVM exits with status
        // 0.
        if (arg.length > 3 || arg.length<2)
        {   System.out.println("2 oder 3 arguments required: System-ID, TRUE or FALSE, ID of a Sourcetype");
            System.out.println("       Third argument not required. If not set, then all SourceTypes are checked.");
            System.out.println("       Second argument = TRUE:  all POS-Modules are checked.");
            System.out.println("       Second argument <> TRUE: no POS-Module is checked.");
            System.exit(0);
        }

        // A non-numeric third argument throws NumberFormatException here.
        if (arg.length == 3)
            sflIdSrcType = Integer.parseInt(arg[2]);

        SYSTEM_ID = arg[0];

        // Any value other than TRUE in any letter case, such as yes, turns POS scanning off.
        if (arg[1].equalsIgnoreCase("TRUE"))
            includingPOS = true;
        else
            includingPOS = false;

        if (JLog.isTraceInfo()) JLog.info(new LogText("System = "+SYSTEM_ID));

        // The managers are created before the source type lookup, which needs om.
        om = ObjectManager.create( SYSTEM_ID , false , false , false );
        theTom = new TransactionObjectManager(om);

        // Only non-negative ids are looked up: a third argument of -5 leaves the source type null,
        // so all screens are processed; an id that finds nothing ends the program.
        if (sflIdSrcType > -1)
        {
            aSourceType = (SourceType) om.selectId(POC.SRCTY, sflIdSrcType);
            if (aSourceType == null)
            {
                System.out.println("No SourceType for ID "+sflIdSrcType+" found");
                System.exit(0);
            }
        }
        else
            aSourceType = null;

        CP.init(om);
    }

    public static void main(String[] args)
    {
        ResetLinesInScreenForSB2 cmt;

        // Logging starts before construction, so messages from argument handling already go to the
        // log file.
        JLog.startLog("ResetLinesInScreenForSB2Thread" , JLog.makeAbsoluteLogFileName("ResetLinesInScreenForSB2.log") , false , 16384 , false );
        JLog.enterArea(16384);
        if (JLog.isTraceInfo()) JLog.info(new LogText("ResetLinesInScreenForSB2 started"));
        System.out.println("ResetLinesInScreenForSB2 started. See ResetLinesInScreenForSB2.log");

        cmt = new ResetLinesInScreenForSB2(args);

        // Uses the transaction manager the constructor created.
        cmt.doit(cmt.theTom);

        System.out.println("ResetLinesInScreenForSB2 done");
        if (JLog.isTraceInfo()) JLog.info(new LogText("ResetLinesInScreenForSB2 done"));
        System.exit(0);
    }

    /**
     * Renumbers the lines of all screens of the given sourcetype
     * (all screens if actSourceType is null)
     * @param modMan
     * @param actSourceType
     */
    private void normLineNumbers(TransactionObjectManager modMan, SourceType actSourceType)
    {
        // Screens are read through the transaction manager, so the changes below belong to the
        // transaction doit commits.
        Iterator iter = modMan.selectGroup(POC.UISCREENDESCR);
        UIScreenDescription actUIScreenDescr;
        UILayoutDescription actLayout;
        UIGroupDescription actTopLevelGroup;
        UIElementDescription actElement;
        LinkedList actContainList;
        int[] actIntArray;
        int lineCount;

        ArrayList actFieldList;
        HashMap   actFullHM;

        while (iter.hasNext())
        {
            actUIScreenDescr = (UIScreenDescription) iter.next();
            // A screen is kept if no source type was given, if its source type is the very same
            // object (compared with ==), or if POS scanning is on and its source type is a
            // POSModule; all others are skipped.
            if (  actSourceType==null
                  ||
                  actUIScreenDescr.getSourceType(modMan) == actSourceType
                  ||
                  (includingPOS && (actUIScreenDescr.getSourceType(modMan) instanceof POSModule))
                  )
            ;
            else
                continue;
            actTopLevelGroup = (UIGroupDescription) modMan.selectRelatedObject(actUIScreenDescr, PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR);
            // Screens without a top-level group are left untouched.
            if (actTopLevelGroup == null)
                continue;

            // Numbering restarts at 1 for each screen.
            lineCount = 1;

            Iterator auxIter = modMan.selectRelatedObjects(actTopLevelGroup, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR);

            actFieldList = new ArrayList();
            actFullHM = new HashMap();

            while (auxIter.hasNext())
            {
                actElement  = (UIElementDescription) auxIter.next();
                // Elements are bucketed by their current line; order within a bucket follows
                // iteration order, and the list of distinct lines records each line once.
                Integer pos = actElement.getLayoutDescription(modMan).getRelYPosition();

                // Insert into the Linked List LinkedList in the HashMap
                actContainList = (LinkedList) actFullHM.get(pos);
                if (actContainList==null)
                    actContainList =  new LinkedList();

                actContainList.add(actElement);
                actFullHM.put(pos, actContainList);

                // Remember that field
                if (!actFieldList.contains(pos))
                    actFieldList.add(pos);
            }

            // Generate the array of Integers
            actIntArray = new int[actFieldList.size()];
            for (int i=0; i<actFieldList.size(); i++)
            {
                // The distinct lines are unboxed and sorted ascending so the new numbers follow
                // the old vertical order whatever order the elements arrived in.
                actIntArray[i] = ((Integer) actFieldList.get(i)).intValue();
            }

            // Sort the array
            Arrays.sort(actIntArray);

            // Iterate over the sorted array and reset the line numbers
            for (int i=0; i<actIntArray.length; i++)
            {
                // Autoboxing the int lets it match the Integer keys of the map.
                actContainList = (LinkedList)actFullHM.get(actIntArray[i]);
                Iterator aux2Iter = actContainList.iterator();
                // Captured before the inner loop so every element of the same old line gets the
                // same new line, even when a group in it advances lineCount.
                int actLine = lineCount;
                while (aux2Iter.hasNext())
                {
                    actElement = (UIElementDescription) aux2Iter.next();
                    actLayout = actElement.getLayoutDescription(modMan);
                    // The layout is opened for change in the transaction and the returned object
                    // is the one edited; if it is locked, the error is printed and the position is
                    // still set on the layout read before.
                    try
                    {   actLayout = modMan.modifyPersistentObject(actLayout);
                    }
                    catch (PersistentObjectIsLockedException ex)
                    {   System.out.println("Error: Lockedexception for "+actLayout);
                    }

                    actLayout.setRelYPosition(actLine);
                    if (actElement instanceof UIGroupDescription)
                        lineCount = normLineNumbersInGroup(modMan, (UIGroupDescription) actElement, lineCount+1);
                }
                // Steps past this line, or past the last line of a group placed on it.
                lineCount = lineCount + 1;
            }
        }
    }

    /**
     * Renumbers the lines inside a group, starting at startLine
     * @param modMan
     * @param aGroup
     * @param startLine
     * @return The Max Line used; terminated at this level
     */
    private int normLineNumbersInGroup(TransactionObjectManager modMan, UIGroupDescription aGroup, int startLine)
    {
        // Same bucketing, sorting and numbering as for a screen's top-level group, but starting at
        // startLine instead of 1.
        Iterator auxIter = modMan.selectRelatedObjects(aGroup, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR);
        UIElementDescription actElement;
        UILayoutDescription actLayout;
        int lineCount = startLine;
        ArrayList actFieldList;
        HashMap   actFullHM;
        LinkedList actContainList;
        int[]     actIntArray;

        actFieldList = new ArrayList();
        actFullHM = new HashMap();
        while (auxIter.hasNext())
        {
            actElement  = (UIElementDescription) auxIter.next();
            Integer pos = actElement.getLayoutDescription(modMan).getRelYPosition();

            // Insert into the Linked List LinkedList in the HashMap
            actContainList = (LinkedList) actFullHM.get(pos);
            if (actContainList==null)
                actContainList =  new LinkedList();

            actContainList.add(actElement);
            actFullHM.put(pos, actContainList);

            // Remember that field
            if (!actFieldList.contains(pos))
                actFieldList.add(pos);

        }

        // Generate the array of Integers
        actIntArray = new int[actFieldList.size()];
        for (int i=0; i<actFieldList.size(); i++)
        {
            actIntArray[i] = ((Integer) actFieldList.get(i)).intValue();
        }

        // Sort the array
        Arrays.sort(actIntArray);

        // Iterate over the sorted array and reset the line numbers
        for (int i=0; i<actIntArray.length; i++)
        {
            actContainList = (LinkedList)actFullHM.get(actIntArray[i]);
            Iterator aux2Iter = actContainList.iterator();
            // Same capture as in normLineNumbers, so elements of one old line keep one new line.
            int actLine = lineCount;
            while (aux2Iter.hasNext())
            {
                actElement = (UIElementDescription) aux2Iter.next();
                actLayout = actElement.getLayoutDescription(modMan);
                try
                {   actLayout = modMan.modifyPersistentObject(actLayout);
                }
                catch (PersistentObjectIsLockedException ex)
                {   System.out.println("Error: Lockedexception for "+actLayout);
                }
                actLayout.setRelYPosition(actLine);
                if (actElement instanceof UIGroupDescription)
                    lineCount = normLineNumbersInGroup( modMan, (UIGroupDescription) actElement, lineCount+1);
            }
            lineCount = lineCount + 1;
        }
        // lineCount points one past the last line used, so this returns the last line; an empty
        // group returns startLine - 1, the group's own line, and so takes no extra lines.
        return lineCount-1;
    }
}
