package com.cr.compass.maintenance.tools;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.qsamaccess.CSVObject;
import com.cr.compass.util.qsamaccess.CSVObjectTable;

/**
 *
 *  Function:               assigns a DBEntry (occupation) a new Template entry (occupation class)
 *
 *  Parameters:             SystemID, filename (Unicode, 2 columns: occupation key ; occupation class key), true|false
 *  Returnvalues:           none
 *  Used Data-Areas:        none
 *  Used Files:             the given CSV file
 *  Used DBTables:          none
 *  Used PersistentObjects: DBEntry
 *

Das Tool nimmt zu einem occupation Eintrag (DBEntry) eine neue occupationsklasse entgegen und hängt den Eintrag um.
      die occupation bleibt erhalten, bekommt nur eine neue Relation und ein neues template

das flag sagt, ob die individuellen Bewertungen der occupations behalten werden sollen.
occupationklassen key und occupation key werden vorausgesetzt.

details: existiert eine alte klassen assoziation, dann wird diese gelöst,
dann wird eine Beziehung zu der neuen klasse erzeugt.

 */
public class SetOccupationClass
{
	String SYSTEM_ID = null;
	TransactionObjectManager tom = null;
	Boolean keepIndividualAssessment = true;	// false will set it exactly to the template
	String filename;

	/**
	 * SetOccupationClass constructor comment.
	 */
	private SetOccupationClass()
	{
		super();
	}

	/**
	 * SetOccupationClass constructor comment.
	 */
	public SetOccupationClass(TransactionObjectManager tom)
	{
		super();
		this.tom = tom;
	}

	public void doit()
	{
		// Both descriptions are fetched by fixed id. descrOcc is used to look up the first CSV
		// column and descrClass the second.
		DBDescription descrOcc= (DBDescription)tom.selectId(POC.DBDESCR, 2139);
		DBDescription descrClass= (DBDescription)tom.selectId(POC.DBDESCR, 2111);
		// Both groups are selected once, before the loop does any key lookups against these
		// descriptions.
		tom.selectGroup(descrOcc);
		tom.selectGroup(descrClass);
        // The file is read as Unicode. Column 0 holds the occupation key and column 1 holds the
        // occupation class key.
        CSVObjectTable table = new CSVObjectTable(filename, "Unicode");
		int count = table.getObjectCount();
		for (int i =0; i< count;i++)
		{
	        CSVObject object = table.getObjectAt(i);
			String occ = object.getElementAt(0);
			String klass = object.getElementAt(1);
			// A class key that is not found only prints an error. The commit below still runs for
			// that row.
			DBEntry newklasseEntry = tom.selectByGcreKey(descrClass, klass);
			if (newklasseEntry == null)
			{
				System.out.println("Error: new Class not found " + klass + " Occupation: " +occ);
			}
			else
			{
				DBEntry occEntry = tom.selectByGcreKey(descrOcc, occ);
				if (occEntry == null)
				{
					System.out.println("Error: Occupation not found with key " + occ );
					// An occupation key that is not found skips the rest of the row, including the
					// commit for that row.
					continue;
				}
				setClass(occEntry, newklasseEntry);
			}
		    // The commit runs once per row, so each row is its own transaction. A failed commit is
		    // logged and printed, and the loop continues with the next row.
		    if ( tom.commit(true).getReturnCode() == 0)
		    {
		      JLog.info(new LogText(" INFO : commit ok "));
		      System.out.println(" INFO : commit ok ");
		    }
		    else
		    {
		      JLog.error(" ERROR : commit error ");
		      System.out.println(" ERROR : commit error ");
		    }
		}
	}

	private void init(String args[])
	{
		// Exactly three arguments are required. Otherwise the usage text is printed and the tool
		// exits with status 0.
		if (args.length != 3)
		{
			System.out.println("SetOccupationClass  SYSTEM  Filename true|false");
			System.out.println("true will keep all indiviual assessments of each occup, false will set it exactly to the template (empty values will be set)");
			System.exit(0);
		}

		SYSTEM_ID = args[0];

		ObjectManager om = ObjectManager.create(SYSTEM_ID, false,true,true);
		CP.init(om);

		tom = new TransactionObjectManager(om);
		filename = args[1];
		// Case is ignored. "false" clears the flag, "true" keeps the default of true, and any
		// other value exits.
		if (args[2].equalsIgnoreCase("false"))
		{
			keepIndividualAssessment = false;
		}
		else
		if (!args[2].equalsIgnoreCase("true"))
		{
			System.out.println("SetOccupationClass  SYSTEM  Filename true|false");
			System.out.println("true|false allowed only");
			System.exit(0);
		}

	}

	/**
	 *
	 *  Function:               main - method of the tool
	 *  Parameters:             Systemname, filename, true|false
	 *  Returnvalues:           none
	 *  Used Data-Areas:        none
	 *  Used Files:             the given CSV file
	 *  Used DBTables:          none
	 *  Used PersistentObjects: none
	 */
	public static void main(String args[])
	{
		JLog.startLog("SetOccupationClass",JLog.makeAbsoluteLogFileName("SetOccupationClass.log"), false, 32768,true);
		JLog.enterArea(32768);
		System.out.println("SetOccupationClass started");
		// The private constructor leaves tom null. init must run before doit so that tom, filename
		// and the flag are set.
		SetOccupationClass soc = new SetOccupationClass();
		soc.init(args);
		soc.doit();
		System.out.println("SetOccupationClass done");
	}

	/**
	 *
	 *  Function:               make an DBEntry an individual (not member of a template)
	 *  Parameters:             DBEntry occ
	 *  Returnvalues:           none
	 *  Used Data-Areas:        none
	 *  Used Files:             none
	 *  Used DBTables:          none
	 *  Used PersistentObjects: DBEntry
	 */
	public void makeIndividual(DBEntry occ)
	{

		try
		{
			// A locked object is only reported. The caller goes on with the class change
			// regardless.
			occ.removeFromSuperEntry(tom);
			System.out.print("; individualized");
		}
		catch(PersistentObjectIsLockedException e) 
		{
			System.out.println("cannot make individual (object is locked) " + occ.toInternalString(false));
		}
	}

	/**
	 *
	 *  Function:               assigns a DBEntry (occupation) a new Template entry (occupation class)
	 *  Parameters:             DBEntry occ, new DBEntry newklasseEntry
	 *  Returnvalues:           none
	 *  Used Data-Areas:        none
	 *  Used Files:             none
	 *  Used DBTables:          none
	 *  Used PersistentObjects: DBEntry
	 *

	details: existiert eine alte klassen assoziation, dann wird diese gelöst,
	dann wird eine Beziehung zu der neuen klasse erzeugt.

	 */
	public void setClass(DBEntry occ, DBEntry newklasseEntry)
	{
		System.out.print(occ.toInternalString(false));
		// The old class is read before anything changes, so the equality check and the disconnect
		// below both see the original state.
		DBEntry klasseEntry= occ.getTemplateEntry(tom);

		// nothing to do if the old class is already the new one
		if (klasseEntry != null)
		{
			String tmp = klasseEntry.getDBKeyAttributeString(tom);
			System.out.print("; old Class: " + tmp);
			// When the class is already the target, the method returns before makeIndividual. Such
			// an entry keeps its super entry and its assessments untouched.
			if (klasseEntry.equals (newklasseEntry) )
			{
				System.out.println(" old occupation Class is already ok" + newklasseEntry.getDBKeyAttributeString( tom) + "; done");
				return;
			}
		}
		// The super entry is detached before the template is changed.
		if (occ.hasSuperEntry(tom))
		{
			makeIndividual(occ);
		}
		// now disconnect the old entry
		if (klasseEntry != null)
		{
			try
			{
				// If the entry is locked, the error is printed and no new relation is created.
				occ.removeFromTemplateEntry(tom);
			}
			catch(PersistentObjectIsLockedException e)
			{
				System.out.println("!!!Error:" + occ.toInternalString(false) + " is locked");
				return;
			}
			System.out.print(" disconnected ");
		}
		else
		{
			System.out.print(";\tno old class found ");
		}

		// now connect the new entry
		System.out.print(";\tnew Class : " + newklasseEntry.getDBKeyAttributeString( tom));

	    // The new link is built as occ -> rel -> newklasseEntry. Its relation type is fetched by
	    // the fixed id 14.
	    DBRelation rel = (DBRelation)tom.createPersistentObject(POC.DBREL);

	  	DBRelationType relType =(DBRelationType) tom.selectId(POC.DBRELTY, 14);

	    tom.createPersistentRelation(rel, PRC.DBREL_HAS_DBRELTY, relType);
	  	tom.createPersistentRelation(occ, PRC.DBENTRY_LINKFROM_DBREL , rel);
		tom.createPersistentRelation(rel, PRC.DBREL_LINKTO_DBENTRY  , newklasseEntry);
		System.out.print(" connected ");
		try
		{
			// keepIndividualAssessment decides whether the occupation's own values survive. When
			// false, the entry is set exactly to the template, including empty values.
			occ.addToTemplateEntry(newklasseEntry, keepIndividualAssessment, tom);
		}
		catch(PersistentObjectIsLockedException e)
		{
			System.out.println("!!!Error:" + occ.toInternalString(false) + " is locked");
		}
		System.out.println(";initialized ");
	}
	/**
	 *
	 *  Function:               assigns a DBEntry (occupation) a new Template entry (occupation class)
	 *  Parameters:             DBEntry occ, new DBEntry newklasseEntry
	 *  Returnvalues:           none
	 *  Used Data-Areas:        none
	 *  Used Files:             none
	 *  Used DBTables:          none
	 *  Used PersistentObjects: DBEntry
	 *

	 */
	public void setClassOld(DBEntry occ, DBEntry newklasseEntry)
	{
		// Unlike setClass, this method detaches the super entry before checking whether the class
		// is unchanged. It also always passes true for keeping individual assessments.
		System.out.print(occ.toInternalString(false));
		if (occ.hasSuperEntry(tom))
		{
			makeIndividual(occ);
		}

		DBEntry klasseEntry= occ.getTemplateEntry(tom);

		// now disconnect the old entry
		boolean done = false;
		if (klasseEntry != null)
		{
			String tmp = klasseEntry.getDBKeyAttributeString(tom);
			System.out.print("; old Class: " + tmp);
			try
			{
				if (klasseEntry.equals (newklasseEntry) )
				{
					done = true;
					System.out.println(" old occupation Class is already ok" + newklasseEntry.getDBKeyAttributeString( tom));
				}
				else
				{
					occ.removeFromTemplateEntry(tom);
				}
			}
			catch(PersistentObjectIsLockedException e)
			{
				System.out.println("!!!Error:" + occ.toInternalString(false) + " is locked");
			}
			// This is printed even when the class was already correct and nothing was removed.
			System.out.print(" disconnected ");
		}
		else
		{
			System.out.print(";\tno class found ");
		}

		// now connect the new entry
		if (done == false)
		{
			System.out.print(";\tnew Class : " + newklasseEntry.getDBKeyAttributeString( tom));

			DBRelation rel = (DBRelation)tom.createPersistentObject(POC.DBREL);

			DBRelationType relType =(DBRelationType) tom.selectId(POC.DBRELTY, 14);

			tom.createPersistentRelation(rel, PRC.DBREL_HAS_DBRELTY, relType);
			tom.createPersistentRelation(occ, PRC.DBENTRY_LINKFROM_DBREL , rel);
			tom.createPersistentRelation(rel, PRC.DBREL_LINKTO_DBENTRY  , newklasseEntry);
			System.out.print(" connected ");
			try
			{
				occ.addToTemplateEntry(newklasseEntry, true, tom);
			}
			catch(PersistentObjectIsLockedException e)
			{
				System.out.println("!!!Error:" + occ.toInternalString(false) + " is locked");
			}
			System.out.println(";initialized ");
		}
	}
}
