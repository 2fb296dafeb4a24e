package com.cr.compass.maintenance.gui.pos.dialog.controller;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.assessment.CertaintyFactorAssessment;
import com.cr.compass.knowledge.assessment.CertaintyFactorLevel;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.pos.dialog.view.AidsLevelDialog;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * This controller controls only the certainty factor aids levels dialog view
 * for a single risk.
 */

public class AidsLevelDialogController extends POSDialogController
{

	private TransactionObjectManager tom = null;
	private AidsLevelDialog dialogView = null;
	private MaintArrayList <CertaintyFactorLevel> cfLevelArray = null;
	private RiskType risk = null;
	private double [] tmpValuesArray = null;

	/**
	 * Method called when a button is clicked
	 *
	 * @param	event
	 *				button that is pressed
	 */
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			// Pressing Enter in any level text field counts as OK, so the values are checked and
			// saved just as for the OK button.
			if (event.getActionCommand().equals("OKAY") || event.getSource() instanceof JTextField)
			{
				okayAction();
			}
			if (event.getActionCommand().equals("CANCEL"))
			{
				cancelAction();
			}
		}
		catch (Exception e)
		{
			RuntimeExceptionHandler.handleException(view, e);
		}
	}

	/**
	 * Checks values from View. The values are valid if all of their values are
	 * numbers and have to be greater than the previous values.
	 *
	 * @return	status of read values
	 */
	protected boolean checkValues()
	{
		double currValues = 0.0;
		int size = cfLevelArray.size();
		// Holds the parsed values for saveValues, which reads them by the same index as
		// cfLevelArray and relies on checkValues having passed first.
		tmpValuesArray = new double [size];

		for(int i = 0; i < size; i++)
		{
			CertaintyFactorLevel lev = cfLevelArray.get(i);
			String tmpVal = dialogView.getTextFieldByCFLevel(lev).getText();

			// An empty field is rejected and not treated as zero; the first failing level stops
			// the check and is named in the message.
			if (tmpVal != null && tmpVal.length() != 0)
			{
				try
				{
					if(!PrettyPrintHelper.isValidNumber(tmpVal))
                    {
                        JOptionPane.showMessageDialog(Session.instance().getMainFrame(), CP.getText(15080), CP.getText(5323), JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
					else
					{
						// Runs only when isValidNumber accepted the text; a NumberFormatException
						// from parsing is still caught below.
						currValues = ((Double) PrettyPrintHelper.parseNumber(tmpVal, Double.class)).doubleValue();
					}
				}
				catch (NumberFormatException e)
				{
					new MessageDialogController().showDialog(5257, CP.getText(5329) + " : " + lev.getName());
					return false;
				}

				// accept values only between -1.0 and 1.0
				if (currValues < -1.0 || currValues > 1.0)
				{
					new MessageDialogController().showDialog(5257, CP.getText(5330) + " : " + lev.getName());
					return false;
				}
				else
				{
					tmpValuesArray[i] = currValues;
				}
			}
			else
			{
				new MessageDialogController().showDialog(5257, CP.getText(5328) + " : " + lev.getName());
					return false;
			}
		}

		// Levels are kept in sort order, so each minimum must be strictly above the one before;
		// for example 0.2 then 0.2 is rejected, 0.2 then 0.5 is accepted.
		for(int i = 0; i < size-1; i++)
		{
			CertaintyFactorLevel lev = cfLevelArray.get(i);

			if (tmpValuesArray[i] >= tmpValuesArray[i+1])
			{
				new MessageDialogController().showDialog(5257, CP.getText(5331) + " : " + lev.getName());
					return false;
			}

		}
		return true;
	}

	/**
	 * Puts values from view to controller
	 */
	protected void fileValues()
	{
	}

	/**
	 * Method called when okay button is pressed
	 */
	protected void okayAction()
	{
		if (checkValues())
		{
			saveValues();
			view.setVisible(false);
			view.removeControllers();
			prepareForReuse();
		}
	}

	/**
	 * Method called to reset the controller
	 */
	protected void prepareForReuse()
	{
		tom = null;
	}

	/**
	 * Method to transfer values to the model
	 */
	private void saveValues()
	{
		int size = cfLevelArray.size();
		valuesChanged=false;

		for(int i = 0; i < size; i++)
		{
			CertaintyFactorLevel lev = cfLevelArray.get(i);

			// Only levels whose minimum really changed are opened for modification in the
			// transaction, and only these set valuesChanged.
			if(lev.getMinCertaintyFactor() != tmpValuesArray[i])
			{
				valuesChanged = true;

				// modify Certainty Factor values here
				CertaintyFactorLevel modLev = null;
				try
				{
					modLev = tom.modifyPersistentObject(lev);
				}
				catch (PersistentObjectIsLockedException e)
				{
					//This should never happen
					FatalExceptionManager.handle( new CompassFatalException( "CertaintyFactorLevel is locked", e ) );
				}
				// If the lock failure handler returns, modLev is still null here.
				modLev.setMinCertaintyFactor(tmpValuesArray[i]);
			}
		}
	}

	/**
	 * Method that gets Certainty Factor Levels from the model, and send it to the view
	 */
	protected void setValues()
	{
		super.setValues();
		dialogView = (AidsLevelDialog) view;
		// The risk's standard assessment method must be a certainty factor assessment, or this
		// cast fails.
		CertaintyFactorAssessment cfAssessment = (CertaintyFactorAssessment) risk.getStdAssessMethod(tom);
		cfLevelArray = new MaintArrayList<CertaintyFactorLevel>(cfAssessment.getCertaintyFactorLevels(tom));
		// The sort order set here fixes the order that the ascending check in checkValues relies
		// on.
		cfLevelArray.sortWithGenericObjectWrapper(tom, 9);
		dialogView.addCfLevels(cfLevelArray);
	}

	/**
	 * Shows the dialog for the aids levels of a risk.
	 *
	 * @param	tom transaction object manager
	 * @param 	risk	risk whose aids levels are edited
	 * @return	<code>true</code> if a value was changed
	 */
	public boolean showDialog(TransactionObjectManager tom, RiskType risk)
	{
		// tom and risk must be set before setValues, which reads both.
		titleId = 5332;
		this.tom = tom;
		this.risk = risk;
		view = AidsLevelDialog.getInstance(mainFrame, true);
		valuesChanged = false;
		setValues();
		view.addControllers(this);
		packAndShowDialog();

		return valuesChanged;
	}

}
