/*
 * For every UI screen whose source type is a POSModule with an assessment method id in
 * posAssessMethodIDs, replaces the screen's help reference with a new UIHELPREFERENCE object named
 * helpText in German. Screens with no source type, or with one that is not a POSModule, are
 * skipped. There is no context filter. main sets the static configuration and object manager
 * before run, and run commits all changes once at the end.
 */
package com.cr.compass.maintenance.tools.ephemeral;

import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;
import java.util.Locale;

public class AllianzSetScreenHelpText
{
	//**********************************************************************
	//Attributes
	private static AllianzSetScreenHelpText thisClass = null;
	private static ObjectManager om;
	private static String systemID;
	private static String helpText;
	private static int[] posAssessMethodIDs;
	private static Locale aLocale;
	
	public AllianzSetScreenHelpText()
	{
		super();
	}

	public static void main(String[] args)
	{
		System.out.println("Started");
		
		systemID = "MySQLD43";
		// Not looked up as an id: this string becomes the German name of each newly created help
		// reference.
		helpText = "20004";
		aLocale = Locale.GERMAN;
		
		posAssessMethodIDs = new int[4];
		
		posAssessMethodIDs[0] = 1;
		posAssessMethodIDs[1] = 2;
		posAssessMethodIDs[2] = 4;
		posAssessMethodIDs[3] = 10;

		om = ObjectManager.create(systemID, false, false, false, "root", "PASSWORD", false);

		
		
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
			
			SourceType sType = checkScreen.getSourceType(om);
			
			boolean rightStype = false;
			
			if(sType != null)
			{
				if(sType instanceof POSModule)
				{
					int id = ((POSModule)sType).getPOSAssessmentMethod(om).getIdInt();
					
					// Without a break, duplicate ids only repeat the printed line.
					for(int i = 0; i < posAssessMethodIDs.length; i++)
					{
						if(posAssessMethodIDs[i] == id)
						{
							rightStype = true;
							System.out.println("Screen\t" + checkScreen.getName(aLocale) + "\tPM\t" + sType.getName(aLocale));
						}
					}
				}
				
				if(rightStype)
				{
					assureScreen = checkScreen;
					
					// An existing help reference link is removed before the new one is attached,
					// so each screen ends up with the new object.
					if(om.selectRelatedObject(assureScreen, PRC.UISCREENDESCR_HAS_UIHELPREFERENCE) != null)
					{
						tom.deletePersistentRelation(assureScreen, PRC.UISCREENDESCR_HAS_UIHELPREFERENCE, om.selectRelatedObject(assureScreen, PRC.UISCREENDESCR_HAS_UIHELPREFERENCE));
					}
					
					// Each matching screen gets its own new help reference object rather than a
					// shared one.
					Persistent uihrp = tom.createPersistentObject(POC.UIHELPREFERENCE);
					uihrp.setName(helpText, aLocale);
					
					tom.createPersistentRelation(assureScreen,
												 PRC.UISCREENDESCR_HAS_UIHELPREFERENCE,
												 uihrp);
				}
			}
		}
		
		// Nothing is written until this single commit, so a failure earlier in the loop leaves the
		// database unchanged.
		tom.commit();
	}
}
