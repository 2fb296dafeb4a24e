/*
 * Links an AttributeAbstractionRule to a BoolValue in one transaction, replacing any value
 * relation the rule already has. The constructor parses the arguments and opens the ObjectManager,
 * so doit can run right after it. The rule is read through the transaction manager, while the
 * BoolValue and the existing relation are read directly through the ObjectManager. All changes are
 * written by the transaction manager and take effect at its commit. The value linked is whichever
 * BoolValue id is passed in; the code does not check what that value is.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.database.DatabaseAccessBasics;
import com.cr.compass.general.BoolValue;
import com.cr.compass.knowledge.assessment.AttributeAbstractionRule;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Locale;

/**
 * Class to set a boolen value (with "false" set) to an AttributeAbstractionRule <br>
 */
public class SetValueFalseToAttrAbstraction implements DatabaseAccessBasics {
	private String SYSTEM_ID = null;
    private ObjectManager om; 

	/**
	 * ID of AttributeAbstractionRule.
	 */
	private static int attrAbstrID;

	/**
	 * ID of BoolValue with value "false".
	 */
	private static int boolvalID;
	
	public SetValueFalseToAttrAbstraction( String[] args)
	{
		super();
		// Everything setBoolValueToAttrAbstr needs (om and both ids) is set here.
		initArgs(args);
	}

	public void setBoolValueToAttrAbstr() {
		
        // Deletions and creations are staged in this transaction until the commit below.
        TransactionObjectManager tom = new TransactionObjectManager(om);
        
        // select attributeAbstractionRule from database
        AttributeAbstractionRule attrAbstr = (AttributeAbstractionRule)tom.selectId(POC.ATTRABSTRACT, attrAbstrID);
        
        // cancle if selected object does not exist
        if (attrAbstr == null) {
        	JLog.error("ERROR: specified attributeAbstractionRule does not exist ");
        	System.out.println("ERROR: commit error ");
        	// The run ends before any relation is changed.
        	System.exit(0);
        }
        
        // select boolValue from database
        BoolValue boolval = (BoolValue)om.selectId(POC.BOOLVAL, boolvalID);
        
        // cancle if selected object does not exist
        if (boolval == null) {
        	JLog.error("ERROR: specified boolValue does not exist ");
        	System.out.println("ERROR: commit error ");
        	System.exit(0);
        }
        
        // delete old relation if one exists
        if (om.selectRelatedObject(attrAbstr, PRC.ATTRABSTRACT_HAS_VALDESCR) != null) {
        	// Only one related value is removed; the relation is then rebuilt below.
        	tom.deletePersistentRelation(attrAbstr, PRC.ATTRABSTRACT_HAS_VALDESCR, om.selectRelatedObject(attrAbstr, PRC.ATTRABSTRACT_HAS_VALDESCR));
        }
        
        // create new relation ATTRABSTRACT_HAS_VALDESCR between attributeAbstractionRule and boolValue with value "false"
        tom.createPersistentRelation(attrAbstr, PRC.ATTRABSTRACT_HAS_VALDESCR, boolval);
	    
        // finished transaction
	    if ( tom.commit(true).getReturnCode() == 0)
	    {
	      if ( JLog.isTraceInfo() )
			  {
	      	JLog.info(new LogText("INFO: commit ok "));
			  }
	      System.out.println("INFO: commit ok ");
	    }
	    else
	    {
	      JLog.error("ERROR: commit error ");
	      System.out.println("ERROR: commit error ");
	    }
	}

	public void doit()
	{
		setBoolValueToAttrAbstr();
	}

	private void initArgs(String args[])
	{
		if (args.length != 3)
		{
			System.out.println("These parameters are required:  SystemId attrAbstrID boolvalID ");
			System.exit(0);
		}

		SYSTEM_ID = args[0];

		om = ObjectManager.create(SYSTEM_ID, false,false,false);

		// A non-numeric id makes parseInt throw and ends the run before any database access beyond
		// opening the ObjectManager.
		attrAbstrID = Integer.parseInt(args[1]);
		boolvalID = Integer.parseInt(args[2]);
	}

	/**
	 * Function: Initialize and start tool
	 */
	public static void main(String args[])
	{
		// specify default locale
		Locale.setDefault( Locale.GERMAN );
		JLog.startLog(
			"SetValueFalseToAttrAbstraction",
			JLog.makeAbsoluteLogFileName("SetValueFalseToAttrAbstraction.log"), 
			false, 
			32768, 
			false
			);
		JLog.enterArea(32768);

		if ( JLog.isTraceInfo() )
		{
			JLog.info(new LogText("SetValueFalseToAttrAbstraction started"));
		}
		System.out.println("SetValueFalseToAttrAbstraction started. See also the SetValueFalseToAttrAbstraction.log");
		SetValueFalseToAttrAbstraction sfttaa = new SetValueFalseToAttrAbstraction(args);
		sfttaa.doit();
		System.out.println("SetValueFalseToAttrAbstraction done");
		if ( JLog.isTraceInfo() )
		{
			JLog.info(new LogText("SetValueFalseToAttrAbstraction done"));
		}
		// The process ends here whether or not the commit succeeded.
		System.exit(0);
	}
}
