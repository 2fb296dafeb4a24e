/*
 * Command-line tool that resets the foreground and background colours of UI element appearances in
 * one pool system, optionally for just one SourceType. It takes a system ID, a TRUE/other flag and
 * an optional SourceType ID. initArgs validates these, opens the pool and resolves the SourceType,
 * and then doit runs the colour pass once and commits. The colour pass sets the same values as
 * NormUI's but has a wider filter. When a SourceType is given, elements of other source types are
 * still recoloured if the flag is TRUE and their own source type is a POSModule.
 */
package com.cr.compass.maintenance.gui.util;

import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.userinterface.UIAppearanceDescription;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UILayoutDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

public class NormUIColours {


    private String SYSTEM_ID = null;

    private com.cr.compass.pool.ObjectManager om;
    private SourceType aSourceType;
    /**
     * Set from the second argument; it only matters when a SourceType has been chosen.
     */
    private boolean includingPOS = false;

    private com.cr.compass.pool.transaction.TransactionObjectManager theTom;

    public NormUIColours(String[] args) {
        initArgs(args);
    }

    public void doit(com.cr.compass.pool.transaction.TransactionObjectManager tom) {

        // A single pass with a single commit; a failed commit is only logged.
        normUIColors(tom, aSourceType);
        if (tom.commit().getReturnCode() == 0) {
            if (JLog.isTraceInfo())
                JLog.info(new LogText(" commit ok "));
        } else {
            JLog.error(" commit error ");
        }
    }

    private void initArgs(String[] args) {
        int sourceTypeId  = -1;
        // Fewer than two or more than three arguments print the usage and end the process with
        // exit status 0 before any pool is opened.
        if (args.length > 3 || args.length < 2) {
            System.out.println("2 oder 3 arguments required: System-ID, TRUE or FALSE, ID of a Sourcetype");
            System.out.println("       Third argument not required. If not set, then all SourceTypes are normed.");
            System.out.println("       Second argument = TRUE:  all POS-Modules are normed.");
            System.out.println("       Second argument <> TRUE: no POS-Module is normed.");
            System.exit(0);
        }
        if (args.length == 3) {
            // A non-numeric third argument makes parseInt throw before the pool is opened.
            sourceTypeId = Integer.parseInt(args[2]);
        }
        SYSTEM_ID = args[0];
        // Only TRUE in any letter case enables POS modules; any other text, such as yes, disables
        // them.
        if (args[1].equalsIgnoreCase("TRUE"))
            includingPOS = true;
        else
            includingPOS = false;
        if (JLog.isTraceInfo())
            JLog.info(new LogText("System = " + SYSTEM_ID));

        om = com.cr.compass.pool.ObjectManager.create(SYSTEM_ID, false, false, false);
        theTom = new com.cr.compass.pool.transaction.TransactionObjectManager(om);

        // A negative ID behaves like an omitted one and selects all source types. An ID with no
        // matching SourceType prints a message and exits with status 0.
        if (sourceTypeId > -1) {
            aSourceType  = (SourceType)om.selectId(POC.SRCTY, sourceTypeId);
            if (aSourceType == null) {
                System.out.println("No SourceType for ID "+sourceTypeId+" found");
                System.exit(0);
            }
        } else {
            aSourceType  = null;
        }
        CP.init(om);
    }

    public static void main(String args[]) {

        // Writes to the same NormUI.log file that NormUI uses.
        JLog.startLog("NormUIThread",  JLog.makeAbsoluteLogFileName("NormUI.log"), false, 16384, false);
        JLog.enterArea(16384);

        if (JLog.isTraceInfo())
            JLog.info(new LogText("NormUIColours startet"));

        System.out.println("NormUIColours started. See NormUI.log");
        NormUIColours me = new NormUIColours(args);
        me.doit(me.theTom);
        System.out.println("NormUIColours done");
        if (JLog.isTraceInfo())
            JLog.info(new LogText("NormUIColours done"));

        System.exit(0);
    }

    /**
     * Setzt die Farben aller Bildschirmelemente (nur fuer den angegebenen SourceType, bei null fuer alle):
     * Eingabefelder: schwarz auf weiss
     * Labels: 128 auf weiss
     * Relationen, Gruppen und Buttons: Vorder- und Hintergrund 0
     */
    public void normUIColors(com.cr.compass.pool.transaction.TransactionObjectManager tom, SourceType source) {
        int black   = 0x000000;
        int white   = 0xffffff;
        int fgInput = black;
        int bgInput = white;
        int fgGroup = 0;
        int bgGroup = 0;
        int darkGrey = 128;
        normUIColors(tom, POC.UIRELATIONDESCR,     fgGroup, bgGroup, source);
        normUIColors(tom, POC.UIGROUPDESCR,        fgGroup, bgGroup, source);
        normUIColors(tom, POC.UISELECTIONDESCR,    fgInput, bgInput, source);
        normUIColors(tom, POC.UINUMBERINPUTDESCR,  fgInput, bgInput, source);
        normUIColors(tom, POC.UITEXTINPUTDESCR,    fgInput, bgInput, source);
        normUIColors(tom, POC.UIDATEINPUTDESCR,    fgInput, bgInput, source);
        normUIColors(tom, POC.UITIMEINPUTDESCR,    fgInput, bgInput, source);
        normUIColors(tom, POC.UIBUTTONDESCR, fgGroup, bgGroup, source);
        normUIColors(tom, POC.UILABELDESCR, darkGrey, white, source);
    }

    public void normUIColors(com.cr.compass.pool.transaction.TransactionObjectManager tom, PersistentGroup cls, int foreGround, int backGround, SourceType source)  {
        UILayoutDescription lay = null;
        UIAppearanceDescription app = null;
        for (java.util.Iterator it = tom.selectGroup(cls); it.hasNext(); ) {
            UIElementDescription ui = (UIElementDescription)it.next();
            // fremde SourceTypes nur, wenn POS-Module mit normiert werden sollen
            if (source != null && ui.getSourceType(tom) != source) {
                if (!includingPOS) {
                    continue;
                } else {
                    if (!(ui.getSourceType(tom) instanceof POSModule)) {
                        continue;
                    }
                }
            }
            // The colours are written unconditionally. Elements without a layout or appearance are
            // skipped, and exceptions are logged while the loop goes on.
            lay = (UILayoutDescription)tom.selectRelatedObject(ui, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR);
            if (lay == null) {
            } else {
                app = lay.getAppearanceDescription(tom);
                if (app != null) {
                    try {
                        app = tom.modifyPersistentObject(app);
                        app.setForegroundColor(foreGround);
                        app.setBackgroundColor(backGround);
                    }
                    catch (Exception e) {
                        JLog.exception(e);
                    }
                }
            }
        }
    }
}
