package com.cr.compass.maintenance.gui.pos.dialog.controller;

import com.cr.compass.general.EvaluationContext;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.maintenance.gui.pos.dialog.view.ResultDialog;
import com.cr.compass.maintenance.gui.tree.components.ResultTreeComponent;
import com.cr.compass.maintenance.gui.tree.util.TreeEditorCommitPossibleListener;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.event.ActionEvent;

/**
 * Controller for {@link ResultDialog}.
 * This controller handles the input of a {@link Result}
 */
public class ResultDialogController extends POSDialogController implements TreeEditorCommitPossibleListener
{

	/**
	 * The Object Manager to use
	 */
	private TransactionObjectManager tom = null;

	/**
	 * The input result.
	 */
	private Result result = null;


	private EvaluationContext context = null;

	/**
	 * The result edited in the dialog view
	 */
	private Result editedResult = null;

	/**
	 * The underlying tree component
	 */
	private ResultTreeComponent tree = null;

	/**
	 * The View Object of the dialog
	 */
	private ResultDialog dialogView = null;

	/**
	 * The POSModule Result has to be modified. Either module or node
	 */
	private POSModule module = null;

	/**
	 * The POSNode Result has to be modified. Must be null when module is set
	 */
	private POSNode node = null;


	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// An action command of neither "OKAY" nor "CANCEL" is ignored.
			if(e.getActionCommand().equals("OKAY"))
			{
				okayAction();
			}
			if(e.getActionCommand().equals("CANCEL"))
			{
				cancelAction();
			}
		}
		catch(Exception ex)
		{
			// Any failure inside the actions is shown to the user against the dialog instead of
			// escaping into the event thread.
			RuntimeExceptionHandler.handleException(view,ex);
		}
	}


	/**
	 * Action for the Cancel Button
	 */
	protected void cancelAction()
	{
		// Pending tree input is discarded before the controls are removed and the tree reference
		// is cleared.
		tree.cancelInput();
		view.removeControllers();
		view.setVisible(false);
		prepareForReuse();
	}


	/**
	 * There are no values to check because always <i>true</i> is returned.
	 * <br>Note: The saving is possible whenever something is changed in the tree
	 * @return <i>true</i>, because the save button will only be enabled
	 * when the tree is commitable.
	 * @see POSDialogController#checkValues()
	 */
	protected boolean checkValues()
	{
		return true;
	}


	/**
	 * If the tree indicates that an input process can be commited with
	 * true, the save button is enabled. Otherwise the button will be disabled. 
	 * @see com.cr.compass.maintenance.gui.tree.util.TreeEditorCommitPossibleListener#commitPossible(boolean)
	 */
	public void commitPossible(boolean isCommitPossible)
	{
		// The Okay button follows the tree's commit state, which is why checkValues can always
		// pass.
		dialogView.getOkButton().setEnabled(isCommitPossible);
	}


	/**
	 * Get the new result
	 * @see POSDialogController#fileValues()
	 */
	protected void fileValues()
	{
		editedResult = (Result) this.tree.getResult();
		// Identity comparison: a change counts only when the tree hands back a different Result
		// object than the one given in; edits made in place on the same object report false.
		valuesChanged = editedResult != result;
	}


	/**
	 * Get the new result
	 * @return Result
	 */
	public Result getNewResult()
	{
		return editedResult;
	}


	/**
	 * A simple reset of the member variables
	 * @see POSDialogController#prepareForReuse()
	 */
	protected void prepareForReuse()
	{
		// The title id is reset to -1, so every showDialog must set it again before setValues
		// reads it.
		titleId = -1;
		result = null;
		context=null;
		// The tree is dropped here, so getNewResult stays valid after reuse but the tree is not;
		// module, node and editedResult are not cleared.
		tree = null;
	}


	/**
	 * Show, in tree like-manner, the internal state of the input result
	 * @see POSDialogController#setValues()
	 */
	protected void setValues()
	{
		super.setValues();
		this.dialogView = (ResultDialog)view;
		// A new tree is built on every showing, from the result and context held at that moment,
		// so those must be set before this runs.
		this.tree = new ResultTreeComponent(tom,result,context,true);
		// The controller registers itself so the tree can switch the Okay button on and off.
		tree.addCommitPossibleListener(this);
		dialogView.addTreePanel(tree);
	}


	/**
	 * Show the view and interact until the dialog is cancelled
	 * @param id the id of the title of the dialog
	 * @param tom the object manager to work with
	 * @param result the input result
	 * @return boolean indicates whether a result is produced
	 */
	public boolean showDialog(int id, TransactionObjectManager tom, Result result, EvaluationContext context)
	{
		this.titleId = id;
		this.tom = tom;
		this.result = result;
		this.context = context;
		valuesChanged = false;
		editedResult = null;
		this.view =  (ResultDialog)ResultDialog.getInstance(mainFrame, true);
		view.addControllers(this);
		setValues();
		packAndShowDialog();
		// This value is read only after the modal dialog has been closed by okay or cancel.
		return valuesChanged;

	}

	/**
	 * Show the view and interact until the dialog is cancelled
	 * @param tom
	 * @param module
	 * @return boolean indicates whether a result is produced
	 */
	public boolean showDialog(TransactionObjectManager tom, POSModule module)
	{
		this.titleId = 5200;
		this.tom = tom;
		valuesChanged = false;
		this.module = module;
		// The module's current cancel reaction is loaded as the starting result; it may be null
		// when the module has none yet.
		this.result = (Result)this.tom.selectRelatedObject(this.module,PRC.POSMODULE_HAS_CANCELREACT);
		this.context = EvaluationContext.getEvaluationContext(module,this.tom);
		editedResult = null;
		this.view =  (ResultDialog)ResultDialog.getInstance(mainFrame, true);
		view.addControllers(this);
		setValues();
		packAndShowDialog();
		// The new result is written to the module only when the tree returned a different object;
		// on cancel or no change the relation is left as it was.
		if(valuesChanged)
		{
			this.tom.updatePersistentToOneRelation(this.module,PRC.POSMODULE_HAS_CANCELREACT,editedResult);
		}
		return valuesChanged;
		
	}
	
	/**
	 * Show the view and interact until the dialog is cancelled
	 * @param tom
	 * @param node
	 * @return boolean indicates whether a result is produced
	 */
	public boolean showDialog(TransactionObjectManager tom, POSNode node)
	{
		this.titleId = 5201;
		this.tom = tom;
		valuesChanged = false;
		this.node = node;
		// The node's current result is loaded as the starting result, analogous to the module
		// variant.
		this.result = (Result)this.tom.selectRelatedObject(this.node,PRC.POSNODE_HAS_RES);
		this.context = EvaluationContext.getEvaluationContext(node,this.tom);
		editedResult = null;
		this.view =  (ResultDialog)ResultDialog.getInstance(mainFrame, true);
		view.addControllers(this);
		setValues();
		packAndShowDialog();
		if(valuesChanged)
		{
			// Writes the edited result back as the node's single result relation; this happens
			// after the modal dialog has closed.
			this.tom.updatePersistentToOneRelation(this.node,PRC.POSNODE_HAS_RES,editedResult);
		}
		return valuesChanged;
		
	}

}
