/*
 * Command-line maintenance tool that rewrites the user-interface descriptions of one object pool
 * system into a uniform standard. main opens the log, the constructor resolves the system ID from
 * a -s argument or an interactive prompt, and it opens an ObjectManager wrapped in a
 * TransactionObjectManager. doit then runs five normalisation passes in a fixed order and commits
 * after each one: button groups, group coordinates, main-group placement, colours and number-input
 * widths. Each pass iterates a persistent group through the transaction manager. It changes
 * attributes only on the objects returned by modifyPersistentObject, and changes links through
 * deletePersistentRelation/createPersistentRelation.
 */
package com.cr.compass.maintenance.gui.util;

import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.userinterface.UIAppearanceDescription;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UILayoutDescription;
import com.cr.compass.knowledge.userinterface.UINumberInputDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

public class NormUI {

    /**
     * Taken from the argument after -s, or chosen in the prompt in initArgs; it stays null when
     * the no-arg constructor is used.
     */
    private String SYSTEM_ID = null;

    private com.cr.compass.pool.ObjectManager om;

    /**
     * Wraps om and is the transaction manager that main hands to doit; it is set only by initArgs.
     */
    private com.cr.compass.pool.transaction.TransactionObjectManager theTom;

    /**
     * Does no setup at all: om and theTom stay null, so callers must pass their own transaction
     * manager to the public methods.
     */
    public NormUI() {
    }

    public NormUI(String[] args) {
        initArgs(args);
    }

    /**
     * Normiert ALLES
     */
    public void cleanupAll(com.cr.compass.pool.transaction.TransactionObjectManager tom) {

        if (JLog.isTraceInfo())
            JLog.info(new LogText("cleanup all started"));

        normButtonGroups(tom);
        normUIGroups(tom);
        normMainGroupLayouts(tom);
        normUIColors(tom, null);
        normNumberInputs(tom);

        if (JLog.isTraceInfo())
            JLog.info(new LogText("cleanup all done"));
    }

    /**
     * Each pass is committed separately, and a failed commit is only logged before the next pass
     * starts. Button groups are reassigned and committed before normMainGroupLayouts runs, so the
     * layout pass positions the newly linked default button groups.
     */
    public void doit(com.cr.compass.pool.transaction.TransactionObjectManager tom) {

        normButtonGroups(tom);
        if (tom.commit().getReturnCode() == 0) {
            if (JLog.isTraceInfo())
                JLog.info(new LogText(" commit ok "));
        } else {
            JLog.error(" commit error ");
        }

        normUIGroups(tom);
        if (tom.commit().getReturnCode() == 0) {
            if (JLog.isTraceInfo())
                JLog.info(new LogText(" commit ok "));
        } else {
            JLog.error(" commit error ");
        }

        normMainGroupLayouts(tom);
        if (tom.commit().getReturnCode() == 0) {
            if (JLog.isTraceInfo())
                JLog.info(new LogText(" commit ok "));
        } else {
            JLog.error(" commit error ");
        }

        normUIColors(tom, null);
        if (tom.commit().getReturnCode() == 0) {
            if (JLog.isTraceInfo())
                JLog.info(new LogText(" commit ok "));
        } else {
            JLog.error(" commit error ");
        }

        normNumberInputs(tom);
        if (tom.commit().getReturnCode() == 0) {
            if (JLog.isTraceInfo())
                JLog.info(new LogText(" commit ok "));
        } else {
            JLog.error(" commit error ");
        }

    }

    private void initArgs(String[] args) {
        // The -s option is scanned only when there are at least two arguments. If -s appears more
        // than once, the last value wins; a trailing -s with no value is ignored.
        if (args.length > 1) {
            for (int i = 0; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("-s")) {
                    if (i + 1 < args.length)
                        SYSTEM_ID = args[i + 1];
                }
            }
        }
        // With no -s value, every valid system ID is offered in a selection dialog. Cancelling
        // leaves SYSTEM_ID null, which ends the process with exit status 0.
        if (SYSTEM_ID == null) {
            java.util.Iterator it = com.cr.compass.pool.ObjectManager.getValidSystemIDs();
            java.util.List l = new java.util.ArrayList();
            while (it.hasNext()) {
                l.add(it.next());
            }

            SYSTEM_ID = (String) POHelper.promptForSelection(null, "Select a System for NormUI", "Please choose...", l.toArray());
            if (SYSTEM_ID == null) {
                if (JLog.isTraceInfo())
                    JLog.info(new LogText("System = null: Abbruch"));
                System.out.println("no SystemId specified. Operation aborted");
                System.exit(0);
            }
        }
        if (JLog.isTraceInfo())
            JLog.info(new LogText("System = " + SYSTEM_ID));

        // The pool and transaction manager are created only after SYSTEM_ID is known, and CP is
        // initialised with the same pool before any pass can run.
        om = com.cr.compass.pool.ObjectManager.create(SYSTEM_ID, false, false, false);
        theTom = new com.cr.compass.pool.transaction.TransactionObjectManager(om);

        CP.init(om);
    }

    public static void main(String args[]) {

        // Logging starts before the constructor, so messages written by initArgs also go to
        // NormUI.log.
        JLog.startLog("NormUIThread",  JLog.makeAbsoluteLogFileName("NormUI.log"), false, 16384, false);
        JLog.enterArea(16384);

        if (JLog.isTraceInfo())
            JLog.info(new LogText("NormUI startet"));

        System.out.println("NormUI startet. see NormUI.log");
        NormUI me = new NormUI(args);
        me.doit(me.theTom);
        System.out.println("NormUI done");

        if (JLog.isTraceInfo())
            JLog.info(new LogText("NormUI done"));

        System.exit(0);
    }

    /**
     * Normiert die Buttongruppen:
     * - jede Funktion bekommt die Default-Navigationsbuttongruppe ihres SourceTypes
     * - jede Relation bekommt die Default-Relationsbuttongruppe ihres SourceTypes
     */
    public void normButtonGroups(com.cr.compass.pool.transaction.TransactionObjectManager tom) {
        // The two sub-passes touch different relations (screen to button group, relation element
        // to button group), so their order does not affect each other's result.
        normNaviButtonGroups(tom);
        normRelationButtonGroups(tom);
    }

    /**
     * Normiert alle Bildschirmmasken: die Hauptgruppe steht auf Position 1/1,
     * die Buttongruppe auf Position 1/2.
     */
    public void normMainGroupLayouts(com.cr.compass.pool.transaction.TransactionObjectManager tom) {

        if (JLog.isTraceInfo())
            JLog.info(new LogText("normMainGroupLayouts started"));

        UIScreenDescription us;
        UIGroupDescription ug1;
        UIGroupDescription ug2;

        // For every screen, its main group is placed at column 1/row 1 and its button group at
        // 1/2. A screen missing either link simply skips that part.
        for (java.util.Iterator it = tom.selectGroup(POC.UISCREENDESCR); it.hasNext(); ) {
            us = (UIScreenDescription) it.next();
            ug1 = (UIGroupDescription) tom.selectRelatedObject(us, PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR);
            if (ug1 != null) {
                normMainGroupLayouts(tom, ug1, 1, 1);
            }
            ug2 = (UIGroupDescription) tom.selectRelatedObject(us, PRC.UISCREENDESCR_HASGROUP_UIBUTTONGROUPDESCR);
            if (ug2 != null) {
                normMainGroupLayouts(tom, ug2, 1, 2);
            }
        }
        if (JLog.isTraceInfo())
            JLog.info(new LogText("normMainGroupLayouts done"));
    }

    /**
     * Writes only when the current position differs from (x, y), and skips elements without a
     * layout. An exception while modifying is printed to standard output and leaves that element
     * unchanged, and the loop in the caller continues.
     */
    public void normMainGroupLayouts(com.cr.compass.pool.transaction.TransactionObjectManager tom, UIElementDescription elem, int x, int y) {
        int oldX = 0;
        int oldY = 0;

        UILayoutDescription lay = elem.getLayoutDescription(tom);
        if (lay == null) {
            return;
        }
        oldX = lay.getRelXPosition();
        oldY = lay.getRelYPosition();
        if (oldX != x || oldY != y) {
            try {
                // The setters must be called on the object returned by modifyPersistentObject,
                // which is why lay is reassigned before it is changed.
                lay = tom.modifyPersistentObject(lay);
                lay.setRelXPosition(x);
                lay.setRelYPosition(y);
                if (JLog.isTraceInfo())
                    JLog.info(new LogText("Modified " + elem.toInternalString(false)));
            } catch (Exception e) {
                System.out.println(e);
            }
        }

    }

    /**
     * Stellt die Navigationsbuttons jeder Funktion in Vorlagen-Buttongruppen
     */
    //fuer jede Funktion: welche BUTTONGRUPPE hat sie?
    //Sie bekommt die Default-Navigationsbuttongruppe
    public void normNaviButtonGroups(com.cr.compass.pool.transaction.TransactionObjectManager tom) {
        if (JLog.isTraceInfo())
            JLog.info(new LogText("normNaviButtonGroups started"));

        // A screen without a SourceType is only logged. Otherwise its button-group link is
        // replaced by the source type's default navigation group.
        for (java.util.Iterator it = tom.selectGroup(POC.UISCREENDESCR); it.hasNext(); ) {
            UIScreenDescription us = (UIScreenDescription) it.next();
            UIGroupDescription ug = us.getUIButtonGroupDescription(tom); //zugeordnete ButtonGruppe
            SourceType st = us.getSourceType(tom);
            if (st == null) {
                if (JLog.isTraceInfo())
                    JLog.info(new LogText("no SourceType for " + us.toInternalString(false)));
            } else {

                UIGroupDescription stDefaultNaviGroup = st.getDefaultUINavigationButtonGroup(tom); //die neue NaviButtongruppe
                // The groups are compared by reference, so the relation is rewritten whenever the
                // linked object is not the very instance returned as the default.
                if (ug != stDefaultNaviGroup) { //falsche Buttongruppe?
                    if (JLog.isTraceInfo())
                        JLog.info(new LogText("set default NaviGroup for " + us.toInternalString(false)));
                    // The old link is deleted before the default is created, so the screen's
                    // button group is replaced rather than a second one being added.
                    tom.deletePersistentRelation(us, PRC.UISCREENDESCR_HASGROUP_UIBUTTONGROUPDESCR, ug);
                    tom.createPersistentRelation(us, PRC.UISCREENDESCR_HASGROUP_UIBUTTONGROUPDESCR, stDefaultNaviGroup);
                }
            }
        }

        if (JLog.isTraceInfo())
            JLog.info(new LogText("normNaviButtonGroups done"));

    }

    /**
     * Normiert NumberInputs: alle ohne Columns bekommen 10
     */
    public void normNumberInputs(com.cr.compass.pool.transaction.TransactionObjectManager tom) {
        if (JLog.isTraceInfo())
            JLog.info(new LogText("normNumberInputs started"));

        for (java.util.Iterator it = tom.selectGroup(POC.UINUMBERINPUTDESCR); it.hasNext(); ) {
            UINumberInputDescription ui = (UINumberInputDescription) it.next();
            // Only non-positive widths are changed: for example 0 or -1 become 10, while 5 is left
            // as it is. Exceptions are printed and skip just that input.
            if (ui.getColumns() <= 0) {
                try {
                    ui = tom.modifyPersistentObject(ui);
                    ui.setColumns(10);
                    if (JLog.isTraceInfo())
                        JLog.info(new LogText(ui + "changed"));
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        }
        if (JLog.isTraceInfo())
            JLog.info(new LogText("normNumberInputs done"));
    }

    /**
     * Sucht fuer jede Relation mit Buttongruppe die Maske, in der sie liegt, und setzt
     * die Default-Relationsbuttongruppe des SourceTypes dieser Maske.
     */
    public void normRelationButtonGroups(com.cr.compass.pool.transaction.TransactionObjectManager tom) {
        if (JLog.isTraceInfo())
            JLog.info(new LogText("normRelationButtonGroups started"));

        for (java.util.Iterator it = tom.selectGroup(POC.UIRELATIONDESCR); it.hasNext(); ) {
            UIRelationDescription re = (UIRelationDescription) it.next();
            UIGroupDescription ug = re.getButtonGroup(tom);
            // Relations without a button group are not touched at all.
            if (ug == null) {
                continue;
            }
            UIElementDescription elem = re;
            UIElementDescription dummyGroup = null;
            SourceType st = null;
            UIScreenDescription parScreen = null;
            // nach oben bis zur besitzenden Maske laufen
            for (;;) {
                parScreen = (UIScreenDescription) tom.selectRelatedObject(elem, PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR, PartnerFrom.singleton());
                if (parScreen != null) {
                    st = parScreen.getSourceType(tom);
                    break;
                }
                dummyGroup = (UIElementDescription) tom.selectRelatedObject(elem, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, PartnerFrom.singleton());
                if (dummyGroup == null) {
                    break;
                }
                elem = dummyGroup;
            }
            if (st == null) {
                if (JLog.isTraceInfo())
                    JLog.info(new LogText("no SourceType for " + re.toInternalString(false)));
            } else {
                UIGroupDescription stDefaultRelGroup = st.getDefaultUIRelationButtonGroup(tom); //die neue RelButtongruppe
                // The same reference comparison and delete-then-create replacement as for
                // navigation groups, here on the relation's own button-group link.
                if (ug != stDefaultRelGroup) { //falsche Buttongruppe?
                    if (JLog.isTraceInfo())
                        JLog.info(new LogText("set default RelGroup for " + parScreen.toInternalString(false)));
                    tom.deletePersistentRelation(re, PRC.UIRELATIONDESCR_HASBUTTON_UIGROUPDESCR, ug);
                    tom.createPersistentRelation(re, PRC.UIRELATIONDESCR_HASBUTTON_UIGROUPDESCR, stDefaultRelGroup);
                }
            }
        }

        if (JLog.isTraceInfo())
            JLog.info(new LogText("normRelationButtonGroups done"));
    }

    /**
     * Setzt die Farben aller Bildschirmelemente (nur fuer den angegebenen SourceType, bei null fuer alle):
     * Eingabefelder: schwarz auf weiss
     * Labels: 128 auf weiss
     * Relationen, Gruppen und Buttons: Vorder- und Hintergrund 0
     */
    public void normUIColors(com.cr.compass.pool.transaction.TransactionObjectManager tom, SourceType source) {
        // Inputs get 0x000000 on 0xffffff, labels get 128 on 0xffffff, and relations, groups and
        // buttons get 0 for both colours. A null source applies the colours to every element of
        // each class.
        int black = 0x000000;
        int white = 0xffffff;
        int fgInput = black;
        int bgInput = white;
        int fgGroup = 0;
        int bgGroup = 0;
        int darkGrey = 128;
        normUIColors(tom, POC.UIRELATIONDESCR, fgGroup, bgGroup, source);
        normUIColors(tom, POC.UIGROUPDESCR, fgGroup, bgGroup, source);
        normUIColors(tom, POC.UISELECTIONDESCR, fgInput, bgInput, source);
        normUIColors(tom, POC.UINUMBERINPUTDESCR, fgInput, bgInput, source);
        normUIColors(tom, POC.UITEXTINPUTDESCR, fgInput, bgInput, source);
        normUIColors(tom, POC.UIDATEINPUTDESCR, fgInput, bgInput, source);
        normUIColors(tom, POC.UITIMEINPUTDESCR, fgInput, bgInput, source);
        normUIColors(tom, POC.UIBUTTONDESCR, fgGroup, bgGroup, source);
        normUIColors(tom, POC.UILABELDESCR, darkGrey, white, source);
    }

    /**
     * An element is processed only when source is null or its SourceType is the same instance as
     * source. Elements without a layout or appearance are skipped. Every matching appearance is
     * written, even when it already holds the target colours. Exceptions are logged through JLog
     * and the loop continues with the next element.
     */
    public void normUIColors(com.cr.compass.pool.transaction.TransactionObjectManager tom, PersistentGroup cls, int foreGround, int backGround, SourceType source) {
        UILayoutDescription lay = null;
        UIAppearanceDescription app = null;
        for (java.util.Iterator it = tom.selectGroup(cls); it.hasNext(); ) {
            UIElementDescription ui = (UIElementDescription) it.next();
            if (source == null || ui.getSourceType(tom) == source) {
                lay = (UILayoutDescription) tom.selectRelatedObject(ui, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR);
                if (lay == null) {
                } else {
                    app = lay.getAppearanceDescription(tom);
                    if (app != null) {
                        try {
                            app = tom.modifyPersistentObject(app);
                            app.setForegroundColor(foreGround);
                            app.setBackgroundColor(backGround);
                        } catch (Exception e) {
                            JLog.exception(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Richtet alle Gruppen aus: die Elemente bekommen aufsteigende Koodinaten in X und Y.
     * Koordinaten die in keinem Element vorkommen werden nicht vergeben.
     */
    public void normUIGroups(com.cr.compass.pool.transaction.TransactionObjectManager tom) {
        if (JLog.isTraceInfo())
            JLog.info(new LogText("normUIGroups started"));

        java.util.Iterator elements;
        UIGroupDescription gr;
        UILayoutDescription lay;
        UIElementDescription elem;
        int x = 0;
        int y = 0;
        // Positions are used directly as indices into these 1000-slot arrays, so every relative
        // position must be below 1000. The arrays are reused for each group and cleared to 0 at
        // the start of each group.
        int[] x2 = new int[1000];
        int[] y2 = new int[1000];
        for (java.util.Iterator it = tom.selectGroup(POC.UIGROUPDESCR); it.hasNext(); ) {
            gr = (UIGroupDescription) it.next();
            elements = gr.getElementDescriptions(tom);
            for (int i = 0; i < x2.length; i++) {
                x2[i] = 0;
            }
            for (int i = 0; i < y2.length; i++) {
                y2[i] = 0;
            }
            if (gr.getIdInt() == 171) {
                x2[0] = x2[0];
            }
            for (java.util.Iterator itElem = elements; itElem.hasNext(); ) {
                elem = (UIElementDescription) itElem.next();
                lay = elem.getLayoutDescription(tom);
                if (lay == null) {
                } else {
                    x = lay.getRelXPosition();
                    if (x < 0) {
                        x = 0;
                    }
                    // First pass only marks which X and Y values occur, using 1 as a flag.
                    x2[x] = 1;
                    y = lay.getRelYPosition();
                    if (y < 0) {
                        y = 0;
                    }
                    y2[y] = 1;
                }
            }
            // Second pass turns the flags into ascending new coordinates, so unused values leave
            // no gaps: with flags at 0, 3 and 7, x2[0]=1, x2[3]=2 and x2[7]=3.
            for (int i = 0, neueX = 1; i < x2.length; i++) {
                if (x2[i] != 0) {
                    x2[i] = neueX;
                    neueX++;
                }
            }
            for (int i = 0, neueY = 1; i < y2.length; i++) {
                if (y2[i] != 0) {
                    y2[i] = neueY;
                    neueY++;
                }
            }
            int oldX = 0;
            int oldY = 0;
            int newX = 0;
            int newY = 0;
            // A fresh iterator is requested because the first one was used up by the marking pass.
            // The old positions are clamped exactly as before, so they index the same slots.
            for (java.util.Iterator itElem = gr.getElementDescriptions(tom); itElem.hasNext(); ) {
                elem = (UIElementDescription) itElem.next();
                lay = elem.getLayoutDescription(tom);
                if (lay != null) {
                    oldX = lay.getRelXPosition();
                    if (oldX < 0) {
                        oldX = 0;
                    }
                    newX = x2[oldX];
                    oldY = lay.getRelYPosition();
                    if (oldY < 0) {
                        oldY = 0;
                    }
                    newY = y2[oldY];
                }
                // Only elements whose X or Y actually changes are modified. For example, an
                // element at 3/0 with the ranks above becomes 2/1.
                if (newX != oldX || newY != oldY) {
                    try {
                        lay = tom.modifyPersistentObject(lay);
                        lay.setRelXPosition(newX);
                        lay.setRelYPosition(newY);
                        if (JLog.isTraceInfo())
                            JLog.info(new LogText("Modified " + elem.toInternalString(false)));
                    } catch (Exception e) {
                        System.out.println(e);
                    }
                }
            }
        }
        if (JLog.isTraceInfo())
            JLog.info(new LogText("normUIGroups done"));
    }
}
