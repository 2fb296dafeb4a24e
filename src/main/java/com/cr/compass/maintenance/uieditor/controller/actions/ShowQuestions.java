package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.maintenance.gui.tree.dialog.ObjectSelectionDialog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.MaintArrayList;

import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Diese Klasse dient zum Auswaehlen eines Fragengebietes.
 */
@SuppressWarnings("serial")
public class ShowQuestions extends AbstractRexAction {

    private static final String DISPLAY_NAME = CP.getText(5365);
    private static final ImageIcon ICON = CP.getIcon(479);
    private SourceType sourceType;

    /**
     * Konstruktor.
     *
     * @param view  view
     * @param model model
     */
    public ShowQuestions(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
    }

    public void run() {
        //Beziehung, bei dem man Fragen aus verschiedenen Objekten editieren kann, entspricht dem alten ErfassungsBereich
        sourceType = (SourceType) initiator.getUserObject();
        MaintArrayList possibleCaseObjects = new MaintArrayList<>(sourceType.getPossibleCaseObjectTypes(tom));
        possibleCaseObjects.sortWithGenericObjectWrapper(tom, 4);
        Iterator resultIterator;
        CaseObjectType objectForQuestions;
        List attributesForQuestions;
        // Loops so the user can go back from the question list and pick a different object.
        while (true) {
            ObjectSelectionDialog d = ObjectSelectionDialog.getInstance();
            int ok = d.showDialogWithPersistentObjects(CP.getText(5366), tom, possibleCaseObjects,
                    ObjectSelectionDialog.OK_CANCEL_MODE, ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION);
            // Man hat abgebrochen
            if (ok != ObjectSelectionDialog.OK_PRESSED) {
                return;
            }
            resultIterator = d.getResultSet().iterator();
            // Exactly one object is requested, so only the first result is taken.
            objectForQuestions = (CaseObjectType) resultIterator.next();

            // Man hat ein objekt ausgewaehlt, kann aber keine Frage verlinkeln
            attributesForQuestions = sourceType.getPossibleCaseAttributeTypes(objectForQuestions, tom);
            // Dialog anzeigen; bei Rueckgabe 2 erneut ein Objekt auswaehlen
            ok = d.showDialogWithPersistentObjects(CP.getText(5367) + " " + objectForQuestions.getName(), tom,
                    attributesForQuestions, ObjectSelectionDialog.OK_CANCEL_BACK_MODE,
                    ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION);
            // A result of BACK_PRESSED from the attribute dialog goes back to the object choice; every other
            // result ends the loop.
            if (ok != ObjectSelectionDialog.BACK_PRESSED) {
                break;
            }
        }

    }


}
