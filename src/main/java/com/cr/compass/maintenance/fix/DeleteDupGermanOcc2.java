/*
 * Builds search data for German occupation entries through RexFfs, then deletes every entry keyed
 * in DUP_OCCUPS and appends a level suffix to the German name of every entry keyed in
 * RENAME_OCCUPS. The constructor runs initArgs, which creates the ObjectManager and the
 * TransactionObjectManager that every later step shares, so doit only works after construction.
 * doit fixes the order: prepare, commit, delete all duplicates, commit, rename, commit. Both
 * deleteOccup and renameOccup find entries by key inside DBDescription 2139, and their changes
 * only persist through the commit that follows them in doit.
 */
package com.cr.compass.maintenance.fix;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.ffs.rex.RexFfs;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 *  Berufe, die mehrfach vorhanden sind, werden aus der Berufsklassifikation geloescht,
 *  die uebrigen Berufsbereiche/-gruppen werden nur umbenannt
 */

public class DeleteDupGermanOcc2 {

	// param
	private String SYSTEM_ID=null;

	// objekte aus den param
	private ObjectManager om;
	private TransactionObjectManager tom;
    /**
     * Keys of the entries renamed by renameOccup; every key has two, three or four characters, and
     * that length picks the suffix added.
     */
    static private final String[] RENAME_OCCUPS={
	 "05" , "07" , "191" , "1910" , "220" , "250" , "2500" , "252" , "2520" , "2540" , "255" , "2550" , "264" , "2640" , "265" , "2650" , "266" , "268" , "274" , "276" , "282" 
	, "290" , "30" , "303" , "304" , "305" , "307" , "315" , "3151" , "318" , "443" , "46" , "4605" , "461" , "463" , "465" , "4650" , "484" , "4853" , "502" , "505" , "506" 
	, "5060" , "5498" , "6008" , "622" , "623" , "624" , "8340" , "8346" , "8521" , "89" , "921" , "9210" 
    };
    
    /**
     * Keys of the entries removed by deleteOccup; each is looked up and deleted separately, so one
     * missing or locked key does not stop the rest.
     */
    static private final String[] DUP_OCCUPS={
    "032501", "255122", "293113", "312202", "312207", "423102", "481008", "501219", "501513", "506210", "602305",
    "608202", "608234", "608236", "628219", "629103", "641005", "672505", "721217", "721512", "744801", "751101",
    "785301", "785401", "785501", "788918", "801490", "822303", "822305", "831101", "835203", "835205", "835241",
    "841008", "843119", "852301", "857108", "857119", "857120", "857802", "868102", "881103", "881402", "881603"
    , "923201"
    };   

    //constructor
	public DeleteDupGermanOcc2(String[] args) {
		//globale Parameter init
		initArgs(args);
	}
	
	

     /**
      * The description is fetched again on every call and the entry is found by key within it; the
      * delete goes through tom, so it only persists with the next commit in doit. A locked entry
      * or an unknown key only produces a warning and the method returns normally.
      */
     public void deleteOccup(String key) {
     	DBEntry e = null;
     	DBDescription descr;
     	// DBDescription for DBENTRY  2139
     	descr = (DBDescription) tom.selectId(POC.DBDESCR, 2139);
     	
     	e=tom.selectByGcreKey(descr, key);
        
        if(e!= null)
        {
    	    try{
               e.delete(tom);
               if (JLog.isTraceInfo() ) {
					 JLog.info(new LogText("Beruf "+key+" "+e.getName()+"erfolgreich gelöscht"));
			    }
    	    }catch(PersistentObjectIsLockedException IsLockedException)
    	    {
    	    	JLog.warning("Beruf "+key+" "+e.getName()+"kann nicht gelöscht werden");
    	    }
    	}else{
    	   	JLog.warning("Beruf "+key+" "+"nicht gefunden");

    	}
    	
    }
     /**
      * Each commit's return code is only logged, so a failed commit does not stop the deletion or
      * rename passes that follow; the deletions are committed before any rename starts.
      */
     public void doit(){
     	int loop=0;

     	// Suchdaten vorbereiten
     	prepareOccups();

     	//commit total
     	if (  tom.commit().getReturnCode() == 0 ) { // ok
				if (JLog.isTraceInfo() ) {
					 JLog.info(new LogText("commit ok"));
			    }
			}else{
				JLog.error("commit error");
		}
     	// This local array shadows the static field but is the same array, obtained through the
     	// getter.
     	String[] DUP_OCCUPS=getDUP_OCCUPS();

     	 // durch die doppelten Berufe durchlaufen und loeeschen
     	 // Und anschliessend mit Kuerzel versehen.
        for(loop=0;loop<DUP_OCCUPS.length;loop++)
        {
        	deleteOccup(DUP_OCCUPS[loop]);
        }
       	//commit total
     	if (  tom.commit().getReturnCode() == 0 ) { // ok
				if (JLog.isTraceInfo() ) {
					 JLog.info(new LogText("commit ok"));
			    }
			}else{
				JLog.error("commit error");
		}
		// renameOccups
        String[] RENAME_OCCUPS=getRENAME_OCCUPS();
        for(loop=0;loop<RENAME_OCCUPS.length;loop++)
        {
        	renameOccup(RENAME_OCCUPS[loop]);
        }
        
       	//commit total
     	if (  tom.commit().getReturnCode() == 0 ) { // ok
				if (JLog.isTraceInfo() ) {
					 JLog.info(new LogText("commit ok"));
			    }
			}else{
				JLog.error("commit error");
		}
     		
     }
     
     /**
      * Returns the shared static array itself, so changes a caller makes to it affect later calls
      * to doit.
      */
     public String[] getDUP_OCCUPS(){
        return DUP_OCCUPS;
     }  
     
     public String[] getRENAME_OCCUPS(){ 
     	return RENAME_OCCUPS;
	}
    

	/**
	 * Evaluates the command line arguments
	 */
	private void initArgs(String[] args) {

		// A system id is taken only if there are at least two arguments and a value follows "-s";
		// if "-s" appears twice, the last one wins, e.g. {"-s","A","-s","B"} gives "B".
		if (args.length > 1) {
			for (int i = 0; i < args.length; i++) {
				if (args[i].equalsIgnoreCase("-s") && i + 1 < args.length ) {
					SYSTEM_ID = args[i + 1];
				}
			}
		}
		// Without a system id the user picks from the valid system ids, and cancelling the choice
		// ends the JVM with exit code 0.
		if (SYSTEM_ID == null) {
			//Auswahl fuer System anbieten
			Iterator iter = ObjectManager.getValidSystemIDs();
			ArrayList al = new ArrayList();
			while (iter.hasNext()) {
				al.add(iter.next());
			}
			SYSTEM_ID =
				(String) POHelper.promptForSelection(
					null,
					"Select a System for DeleteDupGermanOcc2",
					"Please choose...",
					al.toArray());

			// wenn keines ausgewählt, dann raus -------------------
			if (SYSTEM_ID == null) {
				if ( JLog.isTraceInfo() ) {
					JLog.info(new LogText("System = null: Abbruch"));
				}
				System.out.println("no SystemId specified. Operation aborted");
				System.exit(0);
			}
		}
		if ( JLog.isTraceInfo() ) {
			JLog.info(new LogText("System = " + SYSTEM_ID));
		}

		// System-Parameter erzeugen
		om = ObjectManager.create(SYSTEM_ID, false, false, false);
		tom = new TransactionObjectManager(om);

		// Das Plausi-Paket (CP) initialisieren
		CP.init(om);
	}

	/**
	 * The log is started before the constructor runs, because initArgs already writes to it; the
	 * JVM always exits with 0, whatever the commit results were.
	 */
	public static void main(String args[]) {

		// Log starten
		JLog.startLog(
			"DeleteDupGermanOcc2Thread",
			JLog.makeAbsoluteLogFileName("DeleteDupGermanOcc2.log"),
			false,
			32768,
			false);
		
		JLog.enterArea(32768);

		if ( JLog.isTraceInfo() ) {
			JLog.info(new LogText("DeleteDupGermanOcc2 gestartet"));
		}
		System.out.println(
			"DeleteDupGermanOcc2 gestartet. Siehe DeleteDupGermanOcc2.log");

		DeleteDupGermanOcc2 ca = new DeleteDupGermanOcc2(args);
		ca.doit();

		// fertig 
		System.out.println("DeleteDupGermanOcc2 beendet");
		if ( JLog.isTraceInfo() ) {
			JLog.info(new LogText("DeleteDupGermanOcc2 beendet"));
		}

		System.exit(0);

	}
	
	public void prepareOccups(){
			if ( JLog.isTraceInfo() ) {
			   JLog.info(new LogText("Prepare der Suchdaten gestartet."));
	 	   }
	 	   // Builds the search data for the same description id 2139 with the German locale,
	 	   // before any entry is deleted or renamed.
	 	   new com.cr.compass.ffs.rex.RexFfs().prepare(tom.getSystemId(),
			                                             2139, 
			                                             java.util.Locale.GERMAN, 
			                                             false, 
			                                             "occupations", 
			                                             2, 
			                                             com.cr.compass.ffs.rex.RexFfs.DEFAULT_OCCUPATIONS_FILTER);
			if ( JLog.isTraceInfo() ) {
				 JLog.info(new LogText("Prepare der Suchdaten beendet."));
		 	 }
	} 
	
	/**
	 * The suffix follows the key length: "05" gets "(BR)", "191" gets "(BG)" and "1910" gets
	 * "(UBG)". Any other length leaves the suffix empty, and the entry is then found but left
	 * unchanged.
	 */
	public void renameOccup(String key) {
     	DBEntry e = null;
     	DBDescription descr;
     	// DBDescription for DBENTRY  2139
     	descr = (DBDescription) tom.selectId(POC.DBDESCR, 2139);
     	String NewValue="";
        String NewKuerzel="";
        String NewName="";
        // NewKuerzel abhängig zum Key fuellen
        switch(key.length())
        {
        case 2:
            NewKuerzel="(BR)";
        break;
        
        case 3:
            NewKuerzel="(BG)";
        break;

        case 4:
            NewKuerzel="(UBG)";
        break;
        }

     	e=tom.selectByGcreKey(descr, key);
        if(e!= null)
        {
        	Locale loc=Locale.GERMAN;
        	NewName=e.getName(loc);
			if(NewKuerzel.length()<=0){
				// wenn keine Ersatz uns gewünscht -> nichts machen							
			}else{
			   // A name that already ends with the suffix is skipped, so running the fix again
			   // does not add the suffix twice. For example, with key "191", a name "X" becomes "X
			   // (BG)", and on a second run the name is left as it is.
			   if(NewName.endsWith(NewKuerzel)){
			        // schon NewKuerzel auf das Ende
			        if ( JLog.isTraceInfo() ) {
					   JLog.info(new LogText("Beruf "+key+" "+NewName+" ist schon  umbenannt "));
			        }
			   }else{		        			    	
		          	try{
		           	    NewValue=NewName+" "+NewKuerzel;	    				
			     	     e.rename(NewValue,loc,tom);
	 				     if ( JLog.isTraceInfo() ) {
					         JLog.info(new LogText("Beruf "+key+" "+NewName+" erfolgreich umbenannt in "+NewValue));
					     }
					  }catch(PersistentObjectIsLockedException IsLockedException)
				      {
				    	 	// This warning uses getName() without a locale, so it may show a
				    	 	// different name than the German one being renamed.
				    	 	JLog.warning("Beruf "+key+" "+e.getName()+" kann nicht umbenannt werden");
				      }	
				   }
				}
    	}else{
    	   	JLog.warning("Beruf "+key+" "+" nicht gefunden");
    	}
    	
    }
    
}
