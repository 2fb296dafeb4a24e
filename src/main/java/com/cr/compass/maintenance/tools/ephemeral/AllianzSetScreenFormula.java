/*
 * Script with hard-coded ids. For each UI screen whose context is the case object type with id 8
 * and whose source type qualifies, it replaces the screen's text relation with the composed
 * expression 144613 and renames the screen to "Details" in German. A source type qualifies if it
 * is a POSModule whose assessment method id is in posAssessMethodIDs. Any other source type
 * qualifies if its own id is in sourceTypeIDs. main fills the static fields and loads both target
 * objects, and run depends on them. All changes go through one TransactionObjectManager that is
 * committed once at the end.
 */
package com.cr.compass.maintenance.tools.ephemeral;

import com.cr.compass.general.ComposedExpression;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;
import java.util.Locale;

public class AllianzSetScreenFormula
{
	//**********************************************************************
	//Attributes
	private static AllianzSetScreenFormula thisClass = null;
	/**
	 * The static fields are set by main before run reads them.
	 */
	private static ObjectManager om;
	private static String systemID;
	private static int compExprID;
	private static ComposedExpression compExpr;
	private static int coID;
	private static CaseObjectType cot;
	/**
	 * Ids accepted for source types that are not POSModules.
	 */
	private static int[] sourceTypeIDs;
	/**
	 * Assessment method ids accepted for POSModule source types.
	 */
	private static int[] posAssessMethodIDs;
	private static Locale aLocale;

	
	public AllianzSetScreenFormula()
	{
		super();
	}

	public static void main(String[] args)
	{
		System.out.println("Started");
		
		systemID = "MySQLD43";
		compExprID = 144613;
		coID = 8;
		aLocale = Locale.GERMAN;
		

		sourceTypeIDs = new int[5];

		sourceTypeIDs[0] = 2;
		sourceTypeIDs[1] = 3;
		sourceTypeIDs[2] = 4;
		sourceTypeIDs[3] = 10;
		sourceTypeIDs[4] = 12;
		
		posAssessMethodIDs = new int[1];
		
		posAssessMethodIDs[0] = 1;

		om = ObjectManager.create(systemID, false, false, false, "root", "PASSWORD", false);

		compExpr = (ComposedExpression)om.selectId(POC.COMPEXPR, compExprID);
		// Stops before any change when the expression or the case object type cannot be loaded.
		if(compExpr == null)
		{
			System.out.println("Error: did not find ComposedExpression");
			System.exit(0);
		}
		
		cot = (CaseObjectType)om.selectId(POC.CASEOBJTY, coID);
		if(cot == null)
		{
			System.out.println("Error: did not find CaseObjectType");
			System.exit(0);
		}
		
		run();
		System.out.println("Ended");
	}
	
	
	public static void run()
	{
		Iterator screensIt = om.selectGroup(POC.UISCREENDESCR);
		
		TransactionObjectManager tom = new TransactionObjectManager(om);
		
		UIScreenDescription assureScreen = null;
		
		while(screensIt.hasNext())
		{
			UIScreenDescription checkScreen = (UIScreenDescription)screensIt.next();
			
			CaseObjectType cType = checkScreen.getContext(om);
			
			// Screens with no context, or a different context, are left untouched.
			if(cType != null && cType.equals(cot))
			{
				SourceType sType = checkScreen.getSourceType(om);
				
				boolean rightStype = false;
				
				if(sType != null)
				{
					if(sType instanceof POSModule)
					{
						int id = ((POSModule)sType).getPOSAssessmentMethod(om).getIdInt();
						
						// The loop does not break, so a duplicate id in the array prints the
						// screen twice. rightStype stays true either way.
						for(int i = 0; i < posAssessMethodIDs.length; i++)
						{
							if(posAssessMethodIDs[i] == id)
							{
								rightStype = true;
								System.out.println("Screen\t" + checkScreen.getName(aLocale) + "\tPM\t" + sType.getName(aLocale));
							}
						}
					}
					else
					{
						for(int i = 0; i < sourceTypeIDs.length; i++)
						{
							if(sourceTypeIDs[i] == sType.getIdInt())
							{
								rightStype = true;
								System.out.println("Screen\t" + checkScreen.getName(aLocale) + "\tST\t" + sType.getName(aLocale));
							}
						}
					}
					
					if(rightStype)
					{
						assureScreen = checkScreen;
						
						// The current text object is removed first, so after the commit the
						// relation points at compExpr. selectRelatedObject yields a single object,
						// so one existing link is deleted.
						if(om.selectRelatedObject(assureScreen, PRC.UISCREENDESCR_HASTEXT_VALDESCR) != null)
						{
							tom.deletePersistentRelation(assureScreen, PRC.UISCREENDESCR_HASTEXT_VALDESCR, om.selectRelatedObject(assureScreen, PRC.UISCREENDESCR_HASTEXT_VALDESCR));
						}
							
						tom.createPersistentRelation(assureScreen,
													 PRC.UISCREENDESCR_HASTEXT_VALDESCR,
													 compExpr);
	
						try
						{
							// The name is set on the instance returned by modifyPersistentObject.
							// If this throws, the relation change already made stays in the
							// transaction and is still committed.
							assureScreen = tom.modifyPersistentObject(assureScreen);
							assureScreen.setName("Details", aLocale);
						}
						catch(Exception e)
						{
							System.out.println("Couldn't modify " + assureScreen.getIdInt());
						}
					}
				}
	
			}
		}
		
		// A single commit applies the changes to all matching screens together.
		tom.commit();
	}
}
