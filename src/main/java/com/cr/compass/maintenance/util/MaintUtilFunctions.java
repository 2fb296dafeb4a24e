/*
 * Runs one maintenance action from a fixed set, each exposing doAction(ObjectManager), either from
 * a selection dialog or from the command line. doCheck lists the built-in actions from checkWhat
 * followed by plugins registered through addPlugin, and runs the chosen one on the object manager
 * given to the constructor. main loads an object manager for a system id, initialises CP with it,
 * and dispatches a numeric operation id through check. Plugins are reachable only through the
 * dialog, because check handles ids 0 to 17 alone.
 */
package com.cr.compass.maintenance.util;

import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.dialog.ObjectSelectionDialog;
import com.cr.compass.maintenance.gui.tree.dialog.data.ObjectsSelectionDialogElementWrapperImpl;
import com.cr.compass.maintenance.util.plugin.DeleteOldQuestionStuff;
import com.cr.compass.maintenance.util.plugin.UtilCheckAndRepairUIScreenDescription;
import com.cr.compass.maintenance.util.plugin.UtilCopyRole;
import com.cr.compass.maintenance.util.plugin.UtilCreateChineseButtonTexts;
import com.cr.compass.maintenance.util.plugin.UtilCreateECDatabase;
import com.cr.compass.maintenance.util.plugin.UtilCreateHelpObjectsEnglish;
import com.cr.compass.maintenance.util.plugin.UtilCreateHelpObjectsGerman;
import com.cr.compass.maintenance.util.plugin.UtilCreateMissingObjects;
import com.cr.compass.maintenance.util.plugin.UtilCreateMissingText;
import com.cr.compass.maintenance.util.plugin.UtilCreatePOSText;
import com.cr.compass.maintenance.util.plugin.UtilCreatePasswordProtection;
import com.cr.compass.maintenance.util.plugin.UtilCreateSettingsStuff;
import com.cr.compass.maintenance.util.plugin.UtilCreateSpecialDBAttr;
import com.cr.compass.maintenance.util.plugin.UtilCreateWizardStuff;
import com.cr.compass.maintenance.util.plugin.UtilDeleteForGeorg;
import com.cr.compass.maintenance.util.plugin.UtilDeleteSomeObjects;
import com.cr.compass.maintenance.util.plugin.UtilFunctionsDescription;
import com.cr.compass.maintenance.util.plugin.UtilPrintSourceTypeFields;
import com.cr.compass.maintenance.util.plugin.UtilSetGeneralQuestions;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleArrayList;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public class MaintUtilFunctions
{
    private ObjectManager om = null;
    /**
     * Static and shared by all instances; plugins added here appear after the built-in entries in
     * every later doCheck dialog, in registration order.
     */
    private static SimpleArrayList<UtilFunctionsDescription> pluginList = new SimpleArrayList<UtilFunctionsDescription>();

    /**
     * This array drives both the dialog list and the usage text in main; its indices are the case
     * numbers in check(), except 0.
     */
    private static Object[] checkWhat = new Object[] {
        new UtilCreatePasswordProtection(),
        new UtilCreateMissingObjects(),
        new UtilCreateHelpObjectsGerman(),
        new UtilCreateHelpObjectsEnglish(),
        new UtilDeleteSomeObjects(),
        new UtilCreatePOSText(),
        new UtilCreateECDatabase(),
        new UtilCopyRole(),
        new UtilCreateMissingText(),
        new UtilCreateSettingsStuff(),
        new UtilCheckAndRepairUIScreenDescription(),
        new UtilCreateChineseButtonTexts(),
        new UtilDeleteForGeorg(),
        new UtilCreateSpecialDBAttr(),
        new UtilCreateWizardStuff(),
        new UtilPrintSourceTypeFields(),
        new UtilSetGeneralQuestions(),
        new DeleteOldQuestionStuff()};

    public MaintUtilFunctions(ObjectManager om)
    {
        super();
        this.om = om;
    }
    
    public static void addPlugin(UtilFunctionsDescription ufd)
    {
        pluginList.add(ufd);
    }

    /**
     * Each case builds a fresh action instance rather than reusing the checkWhat entries; an id
     * outside 0 to 17 matches no case and does nothing.
     */
    private void check(int id)
    {
        switch(id)
        {
        // Case 0 and case 1 both run UtilCreateMissingObjects.
        case 0:
            new UtilCreateMissingObjects().doAction(this.om);
            break;
        case 1:
            new UtilCreateMissingObjects().doAction(this.om);
            break;
        case 2:
            new UtilCreateHelpObjectsGerman().doAction(this.om);
            break;
        case 3:
            new UtilCreateHelpObjectsEnglish().doAction(this.om);
            break;
        case 4:
            new UtilDeleteSomeObjects().doAction(this.om);
            break;
        case 5:
            new UtilCreatePOSText().doAction(this.om);
            break;
        case 6:
            new UtilCreateECDatabase().doAction(this.om);
            break;
        case 7:
            new UtilCopyRole().doAction(this.om);
            break;
        case 8:
            new UtilCreateMissingText().doAction(this.om);
            break;
        case 9:
            new UtilCreateSettingsStuff().doAction(this.om);
            break;
        case 10:
            new UtilCheckAndRepairUIScreenDescription().doAction(this.om);
            break;
        case 11:
            new UtilCreateChineseButtonTexts().doAction(this.om);
            break;
        case 12:
            new UtilDeleteForGeorg().doAction(this.om);
            break;
        case 13:
            new UtilCreateSpecialDBAttr().doAction(this.om);
            break;
        case 14:
            new UtilCreateWizardStuff().doAction(this.om);
            break;
        case 15:
            new UtilPrintSourceTypeFields().doAction(this.om);
            break;
        case 16:
            new UtilSetGeneralQuestions().doAction(this.om);
            break;
        case 17:
            new DeleteOldQuestionStuff().doAction(this.om);
            break;
        }
    }

    public void doCheck()
    {
        // Raw list of dialog wrappers; each checkWhat element is cast to UtilFunctionsDescription,
        // so an entry that does not implement it throws ClassCastException here.
        ArrayList wrapperList = new ArrayList();
        
        for (Object element : MaintUtilFunctions.checkWhat)
        {
            UtilFunctionsDescription wrappedElement = (UtilFunctionsDescription) element;
            wrapperList.add(new ObjectsSelectionDialogElementWrapperImpl(wrappedElement));
        }
        for (int i = 0; i < pluginList.size(); i++)
        {
            UtilFunctionsDescription wrappedElement = pluginList.get(i);
            wrapperList.add(new ObjectsSelectionDialogElementWrapperImpl(wrappedElement));
        }
        
        
        int answer = -1;
        ObjectSelectionDialog dialog = ObjectSelectionDialog.getInstance();

        // The dialog receives a TransactionObjectManager wrapping om, while the chosen action
        // later runs on om itself. The unsorted single-selection mode keeps the
        // built-ins-then-plugins order.
        answer =
                dialog.showDialogWithWrappedObjects(CP.getText(5321),
                        new TransactionObjectManager(om), wrapperList,
                        ObjectSelectionDialog.OK_CANCEL_MODE,
                        ObjectSelectionDialog.UNSORTED_LIST_WITH_SINGLE_SELECTION);
        
        UtilFunctionsDescription wrappedElement = null;

        // Only OK_PRESSED runs an action; the first element of the result set is the one that is
        // run.
        if(answer == ObjectSelectionDialog.OK_PRESSED)
        {
            wrappedElement = (UtilFunctionsDescription) dialog.getResultSet().iterator().next();
            wrappedElement.doAction(this.om);
            // Every action except UtilPrintSourceTypeFields ends with a "done!" message shown over
            // the session main frame.
            if (!(wrappedElement.getClass().equals(UtilPrintSourceTypeFields.class)))
            {
                JOptionPane.showMessageDialog(Session.instance().getMainFrame(), "done!");
            }
        }
    }

    public static void main(String[] args)
    {
        // Exactly two arguments are required, for example "<systemID> 5"; otherwise the usage text
        // lists each checkWhat index with its toString and the process exits with status -1.
        if(args.length != 2)
        {
            System.out.println("ERROR usage: MaintUtilFunctions <systemID> <operationId>");
            System.out.println("operation Id is:");
            for(int  i = 0; i < MaintUtilFunctions.checkWhat.length; i++)
            {
                System.out.println("\n\noperation Id: "+i);
                System.out.println("\t "+MaintUtilFunctions.checkWhat[i]);
            }
            System.exit(-1);
        }
        System.out.println("MaintUtilFunctions started....loading OM");
        ObjectManager om = ObjectManager.create(args[0], false, false, false);
        // CP.init needs the loaded object manager, so it has to follow create.
        CP.init(om);
        
        System.out.println("...loading OM....done");
        MaintUtilFunctions checkConsistency = new MaintUtilFunctions(om);
        
        // A non-numeric id throws NumberFormatException here, after the object manager has already
        // been loaded.
        int operationId = Integer.parseInt(args[1]);
        
        System.out.println("...performing operation");
        checkConsistency.check(operationId);
        System.out.println("\n...performing operation...done");
        
        System.out.println("\nMaintUtilFunctions terminated");
        // Exits with status 0 even when the id matched no case in check.
        System.exit(0);
    }
}
