/*
 * Offers a sorted menu of print targets: seven fixed entries plus the name of each registered
 * plugin. The chosen target is then printed. Plugins, compensation rules, CSPs and named formulas
 * print at once and return. Source types, POS modules and risk or non-risk databases open a second
 * dialog whose BACK button repeats the menu through the do-while loop. The database lists and the
 * id lookup are static caches filled once from the object manager. showReady turns a printed file
 * name into a file URL under the print directory and shows it in a confirmation dialog.
 */
package com.cr.compass.maintenance.gui.actions;

import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.log.Environment;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.dialog.ObjectSelectionDialog;
import com.cr.compass.maintenance.gui.tree.dialog.data.StringWrapperImpl;
import com.cr.compass.maintenance.gui.util.PrintingConfirmationDialog;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.plugin.printing.PrintDirectCompensationRulesAction;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PConst;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.printing.PrintDB;
import com.cr.compass.util.SimpleArrayList;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Icon;

/**
 * Druckt eine Beliebige GUI aus
 */
public class PrintAction extends CompassAction  {
  
  // ========== attributes =====================================

  private Session session             =null;

  /**
   * Set from the session on every run and read by the init helpers, so those helpers must only be
   * called after run has set it.
   */
  private ObjectManager om = null;

  private static ArrayList sourceTypes=null;
  private static ArrayList posModules=null;

  private static ArrayList riskDBs	       =null;
  private static ArrayList nonRiskDBs      =null;
  /**
   * Holds database description names sorted by their printed name, followed by group names in the
   * order the PConst arrays list them.
   */
  private static ArrayList idPossibilities =new ArrayList(85);
  /**
   * Maps each displayed name to its DBDescription or ManagedGroup. A repeated name keeps only the
   * last object put.
   */
  private static HashMap   idHash          =new HashMap(44);

  /** Die Ordnerangabe auf die Print-Datei. Darf nicht mit file:// beginnen  **/
  private static String printDir =null;

  /** The beginning of the String for a correct URL */
  private static String PRAEFIX_URL ="file://";

  /** enthält alle Plugins, die die PrinAction ergänzen sollen */
  private static SimpleArrayList<PrintPluginAction> pluginList = new SimpleArrayList<>();
    

  // ========== constructors ==================================
  /**
   *   create the action
   **/
  public PrintAction(){
        super (CP.getText(2472), CP.getIcon(437));
  }
     
   /**
   *   create the action
   *   @param name the name
   **/
  public PrintAction(String name){
        super (name, CP.getIcon(280));
  }

  /**
   *   create the action
   *   @param name the name
   *   @param icon the icon
   **/
  public PrintAction(String name,Icon icon){
        super (name, icon);
  }
    
    
    /**
     * Static, so a plugin added once appears in the menu of every later run of any PrintAction;
     * adding the same plugin twice lists it twice.
     */
    public static void addPlugin(PrintPluginAction f) {
        pluginList.add(f);
    }
  // ========== business methods ==============================

  public synchronized void doAction(ActionEvent e) {
    run();
  }  
  
  /**
   * Built once as the working directory + separator + "print" + separator and cached, where the
   * printing classes write their pages; with "/opt/c" and "/" this gives "/opt/c/print/".
   */
  private static String getPrintDir() {
  // The path is built only once per JVM; later changes to user.dir are not picked up.
  if (printDir!=null) return printDir;
    String FILE_SEPARATOR = Environment.FILE_SEPARATOR;
    //
    // we define the print directory 
    //
    StringBuffer sb = new StringBuffer();
    sb.append(System.getProperty("user.dir"));
    sb.append(FILE_SEPARATOR);
    sb.append("print");
    sb.append(FILE_SEPARATOR);
    printDir = new String(sb);
    return printDir;
  }
   private void initDBs()  {
    // Both lists are filled together on the first call only, from that run's object manager. Later
    // runs reuse them, so the content reflects the first system used.
    if (riskDBs==null && nonRiskDBs==null){
      riskDBs       =new ArrayList();
      nonRiskDBs    =new ArrayList();
      DBDescription d;
      Iterator t =om.selectGroup(POC.DBDESCR);
      while(t.hasNext()) {
        d=(DBDescription)t.next();
        // Each description lands in exactly one list, chosen by whether it has a risk type in this
        // object manager.
        if (!d.hasRiskType(om))  nonRiskDBs.add(d);
        else                     riskDBs.add(d);
      }
      
      // ids
      String name=null;
 		 t =om.selectGroup(POC.DBDESCR);
			while(t.hasNext()) {
			  d=(DBDescription)t.next();
	      name= PrettyPrintHelper.prettyPrintSingleLine(d,om,LanguageManager.getMainLocale());
        idPossibilities.add(new StringWrapperImpl(name));
        idHash.put(name,d);
			}
			// Sorting happens before the groups are appended, so only the description names are
			// ordered and the group names follow unsorted.
			Collections.sort(idPossibilities);
			for (int i=0;i<PConst.POCS_WITH_IMPORTANT_IDS.length;i++){
				ManagedGroup mgroup =PersistentGroup.getGroup(PConst.POCS_WITH_IMPORTANT_IDS[i]);
				name=mgroup.getGroupName();
        idPossibilities.add(new StringWrapperImpl(name));
        idHash.put(name,mgroup);
			}
      
			for (int i=0;i<PConst.MAINTDBDESCS_WITH_IMPORTANT_IDS.length;i++){
				// Here the ids index MAINTDBDESC objects fetched from the object manager, while
				// the loop above uses PConst.POCS_WITH_IMPORTANT_IDS for static PersistentGroup
				// lookups.
				ManagedGroup mgroup =(ManagedGroup)om.selectId(POC.MAINTDBDESC,PConst.MAINTDBDESCS_WITH_IMPORTANT_IDS[i]);
				name=mgroup.getGroupName();
        idPossibilities.add(new StringWrapperImpl(name));
        idHash.put(name,mgroup);
			}
    }
  }

  private void initSourceTypes()  {
    // Unlike the database lists, source types and POS modules are reloaded on every call, so they
    // follow the current object manager.
    sourceTypes   =new ArrayList();
    Iterator t=om.selectGroup(POC.SRCTY);
    while(t.hasNext()) sourceTypes.add((SourceType)t.next());
  }

  private void initPOSModules()  {
    posModules   =new ArrayList();
    Iterator t=om.selectGroup(POC.POSMODULE);
    while(t.hasNext()) posModules.add((POSModule)t.next());		
  }

  public  static void printDBEntry(ObjectManager om,DBEntry dbe) {
    // PrintDB returns the written file name, which showReady turns into a URL and presents.
    showReady((new PrintDB(om.getSystemId(), LanguageManager.getMainLocale())).printDBDESCOne(dbe,dbe.toString()));
  }
  
  public  static void printDBEntry(TransactionObjectManager tom,DBEntry dbe) {
    showReady((new PrintDB(tom.getSystemId(),LanguageManager.getMainLocale())).printDBDESCOne(dbe,dbe.toString()));
  }
    
  public void run() {
    session		=Session.instance();
    om		=session.getObjectManager(session.getSystemID());
    
    TransactionObjectManager tom = new TransactionObjectManager(om);
    
    // A single PrintDB for the current system and main locale serves every print branch of this
    // run.
    PrintDB pDB=new PrintDB(om.getSystemId(),LanguageManager.getMainLocale());
    String s_compensationrulesque= CP.getText(7040);
		String s_csp	=CP.getText(6005);
		String s_srcty=CP.getText(6006);
		String s_riskdbs=CP.getText(2473);
		String s_nonriskdbs=CP.getText(2474);
		String s_ids=CP.getText(5368);
    String s_nfs=CP.getText(2510);
    String s_posmodules=CP.getText(6056);

    int ret =-1;
    Object found=null;
    String chosen;
    // The loop rebuilds the menu and repeats only when a second dialog returns BACK_PRESSED. A
    // cancelled second dialog leaves the loop without printing.
    do{
    ArrayList aLL  = new ArrayList();
    aLL.add(new StringWrapperImpl(s_compensationrulesque)); 	//  0
    aLL.add(new StringWrapperImpl(s_csp));                	//  1
    aLL.add(new StringWrapperImpl(s_srcty));               	//  2
    aLL.add(new StringWrapperImpl(s_riskdbs));             	//  3
    aLL.add(new StringWrapperImpl(s_nonriskdbs));          	//  4
    aLL.add(new StringWrapperImpl(s_nfs));                 	//  5
    aLL.add(new StringWrapperImpl(s_posmodules));						// 6
    
    // Plugin names follow the fixed entries, but the sorted list mode decides the order shown.
    for (int i=0; i < pluginList.size(); i++) {
        PrintPluginAction action = pluginList.get(i);
        aLL.add(new StringWrapperImpl(action.getName()));
    }
    
    ObjectSelectionDialog dlg = ObjectSelectionDialog.getInstance();
    ret = dlg.showDialogWithWrappedObjects(CP.getText(2477), tom, aLL,
       ObjectSelectionDialog.OK_CANCEL_MODE, ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION);
    found = null;
    
		if (ret != ObjectSelectionDialog.OK_PRESSED) {
			return;			// dialog not confirmed
		}
 
    // otherwise ret==OK_PRESSED
    chosen = (String)dlg.getResultSet().iterator(). next();

    // Plugins are matched before the fixed entries, so a plugin named like a fixed entry replaces
    // that entry's behaviour.
    for (int i=0; i < pluginList.size(); i++) {
        PrintPluginAction action = pluginList.get(i);
        if (chosen.equals(action.getName())) {
            action.doAction(om);
            return;
        }
    }       // for i   
    
    if (chosen.equals(s_compensationrulesque)) {
     new PrintDirectCompensationRulesAction().doAction(om);
     return;
    }
  	if (chosen.equals(s_csp)) {
  		pDB.printCSPs();		return;
  	}
    if (chosen.equals(s_srcty)) {
      initSourceTypes();
        // Multi-selection here, so every chosen source type is later printed in one call.
        ret = dlg.showDialogWithPersistentObjects(CP.getText(2717), tom,
                 sourceTypes, ObjectSelectionDialog.OK_CANCEL_BACK_MODE, ObjectSelectionDialog.SORTED_LIST_WITH_MULTISELECTION);
        
    }
   if (chosen.equals(s_posmodules)) {
// todo: modulectrl und lieferobsolete ausblenden
     initPOSModules();
      ret = dlg.showDialogWithPersistentObjects(CP.getText(2718), tom,
               posModules, ObjectSelectionDialog.OK_CANCEL_BACK_MODE, ObjectSelectionDialog.SORTED_LIST_WITH_MULTISELECTION);
       
   }
  	if (chosen.equals(s_nfs)) {
  		pDB.printNamedFormulas();		return;
  	}
    
    Session.instance().setWaitCursor4Application();
    // Runs for every choice that reaches this point, including source types and POS modules. The
    // work happens only on the first call because of the cache check.
    initDBs();
    Session.instance().setDefaultCursor4Application();

    // The cached static list itself is handed to the dialog, with single selection since one
    // database is printed.
    if (chosen.equals(s_riskdbs) || chosen.equals(s_nonriskdbs) ) {
    	aLL	=null;
    	if (chosen.equals(s_riskdbs)) aLL=riskDBs;
    	if (chosen.equals(s_nonriskdbs)) aLL= nonRiskDBs;
		  
      
      
      ret = dlg.showDialogWithPersistentObjects(
      CP.getText(2478), tom, aLL,ObjectSelectionDialog.OK_CANCEL_BACK_MODE, ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION);
      
    }

    if (chosen.equals(s_ids)) {		
      aLL=idPossibilities;
      
      ret = dlg.showDialogWithWrappedObjects(
      CP.getText(2478), tom, aLL,ObjectSelectionDialog.OK_CANCEL_BACK_MODE, ObjectSelectionDialog.UNSORTED_LIST_WITH_SINGLE_SELECTION);
      
    }
  } while (ret==ObjectSelectionDialog.BACK_PRESSED );
    // getInstance returns the same shared dialog, whose result set still holds the last confirmed
    // selection.
    ObjectSelectionDialog dlg = ObjectSelectionDialog.getInstance();
    
    found=null;
    ManagedGroup mg=null;

    // Reaching this point with ret OK_PRESSED for a selection other than IDs, source types or POS modules
    // means a DB description was chosen.
    if (ret == ObjectSelectionDialog.OK_PRESSED) {		
      if (chosen.equals(s_ids)) {
      		mg			=(ManagedGroup)idHash.get(dlg.getResultSet().iterator().next());
      		pDB.printIDsOnly(mg,mg.getGroupName());		return;
      } 
      if (chosen.equals(s_srcty)) {
        pDB.printGUISomeSourceTypes(
                false,            // do not print the graphical instance
                tom ,
                dlg.getResultSet().iterator());
        return;
      }
      if (chosen.equals(s_posmodules)) {
        pDB.printPOSSomeModules(
                tom ,
                dlg.getResultSet().iterator());
        return;
      }
      // The remaining confirmed choices are risk or non-risk databases, so the single result is a
      // DBDescription printed with all its entries.
      DBDescription db = (DBDescription)dlg.getResultSet(). iterator(). next();
      pDB.printDBDESCAll(db, db.toString());
      return;
    }  
  }  

    /**
 * shows the confirmation dialog for a printed file
 *
 * @param   file the name of the file inside the print directory
 */
  public static void showReady(String file) {
  PrintingConfirmationDialog pc= new PrintingConfirmationDialog(Session.instance().getMainFrame(),CP.getText(2479),true);
  pc.showDialog(PRAEFIX_URL+getPrintDir()+file);
  }    

}
