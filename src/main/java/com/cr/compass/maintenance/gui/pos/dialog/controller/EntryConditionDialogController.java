/*
 * Lets the user edit a POS node's condition, a ValueDescription, in a dialog that hosts a
 * ValueDescTreeComponent. Each showDialog overload first fills the shared fields (tom, valueDesc,
 * context, expDataType and, for the node overloads, node), then fetches the dialog and calls
 * setValues, which builds the tree from those fields, so they must be assigned first. fileValues
 * copies the tree's result into editedValueDesc and sets valuesChanged, which showDialog returns
 * after packAndShowDialog. When a change was made, the two POSNode overloads store the new
 * condition on the node and set its event filter and benefit filter relations to null.
 */
package com.cr.compass.maintenance.gui.pos.dialog.controller;

import com.cr.compass.general.BoolType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.maintenance.gui.pos.dialog.view.EntryConditionDialog;
import com.cr.compass.maintenance.gui.tree.components.ValueDescTreeComponent;
import com.cr.compass.maintenance.gui.tree.util.TreeEditorCommitPossibleListener;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.event.ActionEvent;

/**
 * @see com.cr.compass.maintenance.gui.pos.dialog.view.EntryConditionDialog
 */
public class EntryConditionDialogController extends POSDialogController
implements TreeEditorCommitPossibleListener {

    /** the Transaction Object Manager to work with */
    private TransactionObjectManager tom = null;
    /** the edited value description */
    private ValueDescription valueDesc = null;
    /** the evaluation context */
    private EvaluationContext context = null;
    /** the expected datatype */
    private DataType expDataType = null;
    /** the tree component */
    private ValueDescTreeComponent tree = null;

    /**
     * The same object as view, cast in setValues so the OK button and tree panel of
     * EntryConditionDialog can be reached.
     */
    private EntryConditionDialog dialogView = null;

    /**
     * Null until fileValues runs; prepareForReuse leaves it alone, so getNewValueDesc still
     * returns the result after the dialog has closed.
     */
    private ValueDescription editedValueDesc = null;

    /**
     * Assigned only by the two POSNode overloads; the title-based overload leaves whatever value
     * it already holds, and that value is passed to the tree.
     */
    private POSNode node = null;

    /**
     * Reacts on OK and Cancel.
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        try {
            // Any other command is ignored, and any exception from either action is reported
            // through the handler with the view as parent.
            if (e.getActionCommand().equals("OKAY")) okayAction();
            if (e.getActionCommand().equals("CANCEL")) cancelAction();
        } catch (Exception ex) {
            RuntimeExceptionHandler.handleException(view,ex);
        }
    }

    /**
     * Discards the input and closes the dialog.
     * @see POSDialogController#cancelAction()
     */
    protected void cancelAction() {
        // The tree discards its pending input before the view loses its controllers and is hidden.
        tree.cancelInput();
        view.removeControllers();
        view.setVisible(false);
        prepareForReuse();
    }

    /**
     * No need to check values.
     * @see POSDialogController#checkValues()
     */
    protected boolean checkValues() {
        return true;
    }

    /**
     * Enables the OK button when a commit is possible.
     */
    public void commitPossible(boolean bPossible) {
        // Called by the tree through the listener registered in setValues, so OK is enabled only
        // while the tree reports that a commit is possible.
        dialogView.getOkButton().setEnabled(bPossible);
    }

    /**
     * Takes the value description from the tree.
     * @see POSDialogController#fileValues()
     */
    protected void fileValues() {
        // Setting valuesChanged here is what makes showDialog return true and lets the node
        // overloads write the result.
        this.editedValueDesc = (ValueDescription) tree.getValueDescription();
        this.valuesChanged = true;
    }

    public ValueDescription getNewValueDesc() {
        return this.editedValueDesc;
    }

    /**
     * Reset all members.
     * @see POSDialogController#prepareForReuse()
     */
    protected void prepareForReuse() {
        // Clears the input fields, but node, tom, dialogView and editedValueDesc keep their
        // values.
        this.titleId = -1;
        this.valueDesc = null;
        this.context = null;
        this.expDataType = null;
        this.tree = null;
    }

    /**
     * Init TransObjManager, ValueDesc, Context, ExpType and the TreePanel.
     * The dialog must be instatiated.
     * @see POSDialogController#setValues()
     */
    protected void setValues() {
        super.setValues();
        // Each showDialog overload assigns view to an EntryConditionDialog instance before calling
        // this method, so the cast holds.
        this.dialogView = (EntryConditionDialog) this.view;


        // create tree
        this.tree = new ValueDescTreeComponent(
                this.tom,
                this.valueDesc,
                this.context,
                this.expDataType,
        		this.node
        );
        // Registering this controller is what routes the tree's commit state to commitPossible.
        this.tree.addCommitPossibleListener( this );
        dialogView.addTreePanel(this.tree);
    }

    public boolean showDialog(int title,
                              TransactionObjectManager tom,
                              ValueDescription valueDesc,
                              EvaluationContext context,
                              DataType expDataType ) {

        this.titleId = title;
        this.tom = tom;
        this.valueDesc = valueDesc;
        this.context = context;
        this.expDataType = expDataType;
        this.valuesChanged = false;
        this.editedValueDesc = null;
        view = EntryConditionDialog.getInstance(mainFrame, true);

        setValues(); // creates tree
        view.addControllers(this);

        packAndShowDialog();
        // True only if fileValues ran while the dialog was shown.
        return this.valuesChanged;
    }


    public boolean showDialog(TransactionObjectManager tom,
    		POSNode node){
    	this.titleId = 5202;
    	this.tom = tom;
    	this.node = node;
    	// The node's current POSNODE_HAS_COND object becomes the starting value that the tree
    	// edits.
    	this.valueDesc = (ValueDescription)
            this.tom.selectRelatedObject(this.node, PRC.POSNODE_HAS_COND);
    	// The context is derived from the node; the three-argument overload uses the caller's
    	// context instead.
    	this.context = EvaluationContext.getEvaluationContext(this.node, this.tom);
    	// The general boolean type is passed as the expected type, so the tree edits a condition
    	// of boolean type.
    	this.expDataType = BoolType.getGeneralBoolType(this.tom);
    	this.editedValueDesc = null;
    	this.valuesChanged = false;
    	this.view = EntryConditionDialog.getInstance(mainFrame, true);
    	view.addControllers(this);
        setValues(); // creates tree
    	packAndShowDialog();

    	// Only on a change: the edited condition replaces the old one, and the event filter and
    	// benefit filter relations are set to null in the same step.
    	if (this.valuesChanged) {
            tom.updatePersistentToOneRelation(
                node,
                PRC.POSNODE_HAS_COND,
                this.editedValueDesc
            );
    		tom.updatePersistentToOneRelation(
            		this.node,
                    PRC.POSNODE_HAS_EVENTFILTER,
                    null
            );
    		tom.updatePersistentToOneRelation(
            		node,
                    PRC.POSNODE_HAS_BENFILTER,
                    null
            );
        }
    	return this.valuesChanged;
    }
    
    public boolean showDialog(TransactionObjectManager tom,
			POSNode mnode,
			EvaluationContext myContext){
    	this.titleId = 5202;
		this.tom = tom;
		this.node = mnode;
		this.valueDesc = (ValueDescription)
			this.tom.selectRelatedObject(this.node, PRC.POSNODE_HAS_COND);
		// Only this line differs from the two-argument overload: the caller supplies the context
		// rather than having it derived from the node.
		this.context = myContext;
		this.expDataType = BoolType.getGeneralBoolType(this.tom);
		this.editedValueDesc = null;
		this.valuesChanged = false;    	
		
		this.view = EntryConditionDialog.getInstance(this.mainFrame, true);
		this.view.addControllers(this);
		this.setValues();
		this.packAndShowDialog();
		
		// These are the same three writes as in the two-argument overload: the condition is set
		// and both filter relations are set to null.
		if (this.valuesChanged) {
			tom.updatePersistentToOneRelation(
					this.node,
					PRC.POSNODE_HAS_COND,
					this.editedValueDesc
			);
			tom.updatePersistentToOneRelation(
					this.node,
					PRC.POSNODE_HAS_EVENTFILTER,
					null
			);
			tom.updatePersistentToOneRelation(
					this.node,
					PRC.POSNODE_HAS_BENFILTER,
					null
			);
		}
		return this.valuesChanged;
    }
}
