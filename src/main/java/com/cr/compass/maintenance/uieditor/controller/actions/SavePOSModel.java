/*
 * Saves or rolls back the POS editor's pending changes, depending on a user choice set beforehand
 * through setUserChoice. run maps the initiating tree node to an ActionEvent that names the module
 * or assessment-method node. On OK it runs a silent consistency check and, on success, commits. On
 * failure it shows an error message and selects the initiator in the structure tree. Any other
 * choice hands the same event to a non-threaded Undo. isSaved then reports the outcome of the last
 * run.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.poseditor.controller.actions.SilentCheckPOSModuleConsistency;
import com.cr.compass.maintenance.poseditor.model.UIPOSAssesmentMethodNode;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.model.UIPosNodeImpl;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

/**
 * Die Klasse checkt zuerst die Konsistenz und speichert anschliessend die POS_Model.
 */
@SuppressWarnings("serial")
public class SavePOSModel extends AbstractRexAction {

    private static final ImageIcon ICON = CP.getIcon(474);
    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16001, LanguageManager.getMainLocale());
    private SilentCheckPOSModuleConsistency silentCheckPOSModuleConsistency;
    private Undo undo;
    private ActionEvent actionTrigger;
    /**
     * Starts at 0, which equals JOptionPane.OK_OPTION, so a run without a prior setUserChoice
     * takes the save path.
     */
    private int userChoice;
    private static final String SHORT_MESSAGE = "POSEditor Fehler!";
    private static final String DETAIL_MESSAGE = "Das POSModul kann nicht gespeichert werden, da es nicht konsistent "
            + "ist. Bitte beheben Sie zuerst die Fehler.";
    /**
     * Result of the last run: false only when the consistency check failed. Both the commit and
     * the undo path leave it true.
     */
    private boolean saved;

    /**
     * Contruktor.
     *
     * @param view  view
     * @param model model
     */
    public SavePOSModel(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
        isThread = false;
        silentCheckPOSModuleConsistency = new SilentCheckPOSModuleConsistency(view, model);
        silentCheckPOSModuleConsistency.setThread(false);
        undo = new Undo(view, model, false);
    }

    /**
     * Module and assessment-method nodes become the event source themselves. Any other
     * UIPosNodeImpl is replaced by its module node. A screen node walks up to its POS node first,
     * two levels up when its parent is also a screen and one level otherwise. The event id is the
     * node's hashCode and the command is its toString. Any other initiator yields null.
     */
    private ActionEvent determineActionTrigger() {
        ActionEvent retval = null;

        if (initiator instanceof UIPOSModuleNode || initiator instanceof UIPOSAssesmentMethodNode) {
            retval = new ActionEvent(initiator, initiator.hashCode(), initiator.toString());
        } else if (initiator instanceof UIPosNodeImpl) {
            retval = new ActionEvent(((UIPosNodeImpl) initiator).getUIPOSModuleNode(), initiator.hashCode(),
                    initiator.toString());
        } else if (initiator instanceof UIScreenNode) {
            UIPosNodeImpl posNode = null;

            if (initiator.getParent() instanceof UIScreenNode) {
                posNode = (UIPosNodeImpl) ((UIScreenNode) initiator.getParent()).getParent();
            } else {
                posNode = (UIPosNodeImpl) initiator.getParent();
            }
            retval = new ActionEvent(posNode.getUIPOSModuleNode(), posNode.hashCode(), posNode.toString());
        }
        return retval;
    }

    /**
     * Only a trigger whose source is a UIPOSModuleNode is checked, so assessment-method triggers
     * count as consistent without a check. The tree result is read straight after actionPerformed
     * on the check that the constructor set up with setThread(false).
     */
    private boolean isConsistencyCheckSuccessful() {
        boolean retval = true;
        if (actionTrigger.getSource() instanceof UIPOSModuleNode) {
            silentCheckPOSModuleConsistency.actionPerformed(actionTrigger);
            retval = !silentCheckPOSModuleConsistency.getTreeCheckResult().isErrorFound();
        }
        return retval;
    }

    /**
     * Run.
     */
    public void run() {
        actionTrigger = determineActionTrigger();
        // Set to true before branching, so only the failed-check branch can clear it.
        saved = true;
        // User hat auf OK geklickt
        if (userChoice == JOptionPane.OK_OPTION) {
            // Konsistenz Check durchfuehren
            if (isConsistencyCheckSuccessful()) {
                saveChanges();
            } else {
                // Created on the first failure with the session's main frame and kept for later
                // runs.
                if (messageDisplay == null) {
                    messageDisplay = new InsidersMessageDisplay(Session.instance().getMainFrame(), true);
                }
                saved = false;
                messageDisplay.showMessages(SHORT_MESSAGE, DETAIL_MESSAGE);
                // After the error message, the initiator becomes the modification node and is
                // selected in the structure view, so the user is placed on the node that could not
                // be saved.
                model.setModificationNode(initiator);
                TreePath currentSelectionPath = new TreePath(initiator.getPath());
                view.getStructureView().setSelectionPath(currentSelectionPath);
            }
        } else {
            undoChanges();
        }
    }

    /**
     * Same steps as Save.run, but without changing the view's responsiveness.
     */
    private void saveChanges() {
        model.deleteClipboard();
        commitWithUICleanup();
        model.setConsistent();
        setEnabled(false);
    }

    /**
     * @param userChoice userchoice
     */
    public void setUserChoice(int userChoice) {
        this.userChoice = userChoice;
    }

    /**
     * Undo gets the same trigger that the consistency check used, so it sees the module or
     * assessment-method node as the source.
     */
    private void undoChanges() {
        undo.actionPerformed(actionTrigger);
    }

    public boolean isSaved() {
        return saved;
    }

}
