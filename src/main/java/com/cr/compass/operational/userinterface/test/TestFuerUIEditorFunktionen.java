/*
 * Opens a small Swing window for running UI-editor functions by hand against a loaded
 * ObjectManager. main turns the command-line switches into static flags and a list of log areas,
 * then builds the frame. The constructor runs run(), which asks for a system ID, creates the
 * buttons and then the ObjectManager, either from a DBDump when -fake is given or through
 * ObjectManager.create. The buttons call the test methods, which fetch fixed objects from om by
 * type and numeric id and print what the relation and condition methods return. The id has to be
 * chosen before initObjectManager runs, and om has to exist before any button is pressed.
 */
package com.cr.compass.operational.userinterface.test;

import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.userinterface.UIConditionElement;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.browser.BrowserPanelManager;
import com.cr.compass.maintenance.gui.DBDump;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.properties.PropertyLoader;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Klassen zum Test von Funktionen des UI-Editors die nicht direkt von der GIO gestartet werden.
 */
public class TestFuerUIEditorFunktionen extends JFrame implements Runnable, ActionListener {
   /**
    * Set from the selection dialog in run(); initObjectManager needs it to be non-empty unless
    * fake is set.
    */
   private String id;
   /**
    * Kept from the constructor argument; it is null when the -areas: values could not be parsed.
    */
   private int[] someLogAreas;
   private ObjectManager om;
   
   /**
    * Static because main parses the switches before any instance exists; each switch only turns
    * its flag on.
    */
   private static boolean fake = false;
   private static boolean debug = false;
   private static boolean preload = false;
   private static boolean nowait=false;
   private static boolean norelationinit=false;
   private static boolean notreematch=false;
   private int[] logAreas;
   
   JButton exitButton = null;
   JButton test1Button = null;
   JButton test2Button = null;
   JButton test3Button = null;
   JButton test4Button = null;
   
   public TestFuerUIEditorFunktionen() {
   }
   
   /**
    * run() also makes the frame visible after pack(), so the frame is shown once the dialog, the
    * ObjectManager setup and the layout are done.
    */
   public TestFuerUIEditorFunktionen(boolean debug,int [] someLogAreas) {
	   this.someLogAreas = someLogAreas;

      setVisible(false);
      run();
      setVisible(true);
   }
   
   @Override
@SuppressWarnings("static-access")
public void actionPerformed(ActionEvent e) {
   // The action commands set in run() pick the test, and EXIT ends the JVM with status -1.
   if (e.getActionCommand().equals("TEST1")) testRelationGedoene();
   else if (e.getActionCommand().equals("TEST2"))testContext();
   else if (e.getActionCommand().equals("EXIT"))System.exit(-1);
   }

   /**
    * Offers every ID from ObjectManager.getValidSystemIDs in a selection dialog whose labels come
    * from locale-specific properties.
    */
   private String getSystemID() {
      String result = null;
      PropertyLoader pl = PropertyLoader.getInstance();
      Iterator ids = ObjectManager.getValidSystemIDs();
      ArrayList choices = new ArrayList();
      while (ids.hasNext()) {
         choices.add(ids.next());
      }
      
      String language = null;
      String country  = null;
      String locale   = null;
      
      language = pl.getProperty("locale.language");
      country  = pl.getProperty("locale.country");
      
      // With language "de" and country "DE", the keys end in ".de.DE". An empty or missing country
      // leaves just ".de".
      if((country!=null)&&!country.equals("")) locale=language+"."+country;
      else locale=language;
      
      result = (String) POHelper.promptForSelection(this,
            pl.getProperty("maint.txt.systemid." + locale),
            pl.getProperty("maint.txt.choice." + locale),
            choices.toArray());
      // Cancelling the dialog gives null and ends the program.
      if (result == null) System.exit(-1);
      return result;
   }
   
   /**
    * Returns the -areas: values as strings, in order. The other switches only set static flags and
    * echo themselves.
    */
   private static ArrayList initCommandLineArguments(String[] args) {
      ArrayList al = new ArrayList();
      for (int i = 0; i < args.length; i++) {
         if (args[i].equals("-debug")) {
            debug = true;
            System.out.print(" -debug:true");
         }
         else if (args[i].equals("-nowait")) {
        	 System.out.print(" -nowait:true");
        	 nowait=true;
         }
         else if (args[i].equals("-fake")) {
        	 fake = true;
        	 System.out.print(" -fake:true");
         }
         else if (args[i].equals("-preload")) {
        	 System.out.print(" -preload:true");
        	 preload = true;
         }
         else if (args[i].equals("-norelationinit")) {
        	 System.out.print(" -norelationinit:true");
        	 norelationinit = true;
         }else if (args[i].equals("-notreematch")) {
        	 System.out.print(" -notreematch:true");
        	 notreematch = true;
         }else if (args[i].equals("-nowait")) {
        	 System.out.print(" -nowait:true");
        	 nowait = true;
         }else if (args[i].startsWith("-areas:")) {
        	
        	 int pos1=0; 
        	 int start=0;
        	 String area="";
        	 start= "-areas:".length();
        	 while((start<args[i].length())&&(start>=0)) {
        	 // For "-areas:1,2,4", start is 7 and a comma is found at 8, giving "1". Then start is
        	 // 9 and a comma is found at 10, giving "2". Then start is 11 and no comma is left, so
        	 // "4" is taken up to the end. A trailing comma ends the loop with no empty entry,
        	 // because start then equals the length.
        	 pos1=args[i].indexOf(',',start+1);
        	 if(pos1<0) {
        		 // last area is added without being printed
        		 al.add(args[i].substring(start));
        		 break;
        	 }
           	 area=args[i].substring(start,pos1);
        	 System.out.print(area);
           	 al.add(area);
           	 start=pos1+1;
           	 }
         }
      }
      return al;
   }
   /**
    * Expects id to be set by run() first; CP.init is given whichever ObjectManager was built.
    */
   private void initObjectManager() {
	   JLog.enterArea(16384);
       if (debug) {
          System.out.println("Setting up ObjectManager started:" + System.currentTimeMillis());
          System.out.println("fake:" + fake);
       }
       // In fake mode the data comes from a DBDump built for this frame, and the system ID is not
       // used.
       if (fake) {
          DBDump dbd = new DBDump(this);
          this.om = dbd.getOm();
          } else {
          // Without a system ID the program exits instead of creating an ObjectManager.
          if ((this.id != null)&&(id.length() > 0)) {
             if(JLog.isTraceInfo())JLog.info(16384, "Creation of OM starten at "+System.currentTimeMillis());
             this.om = ObjectManager.create(id, false, preload, false);
             if(JLog.isTraceInfo())JLog.info(16384,"Creation of OM finished at "+System.currentTimeMillis());
            } else System.exit(-1);
          }
        
      CP.init(om,false); // Initialisiert Caseobjecthandling
      if (debug)System.out.println("Setting up ObjectManager finished:" + System.currentTimeMillis());
   }
   
   @SuppressWarnings("static-access")
public static void main(String[] args) {
      ArrayList al = initCommandLineArguments(args);
      System.out.println();
      System.out.flush();
      try {
         int logAreas[] = new int[al.size()];int j=0;
         // Any value that is not an integer throws at this point, so the areas array is discarded
         // as a whole.
         for (Iterator iter = al.iterator(); iter.hasNext();j++) { logAreas[j] = Integer.parseInt((String) iter.next()); }
         new TestFuerUIEditorFunktionen(debug, logAreas);
      } catch (NumberFormatException e) {
         System.out.println("Logging-Areas in wrong format!\nEx.: -areas:1,2,4,32\nExeption caught:");
         e.printStackTrace();
         new TestFuerUIEditorFunktionen(debug, null);
      }
   }

   /**
    * Called from the constructor rather than on a separate thread, so the dialog, the
    * ObjectManager creation and the layout all finish before the constructor returns.
    */
   public void run() {
      // This has to come first, because initObjectManager below needs the chosen ID.
      this.id=getSystemID();
      
	  JPanel p = new JPanel();
      getContentPane().add(p);
      this.setSize(180, 100);
      this.setTitle("Tester");
      
      p.setBackground(Color.lightGray);
      p.setForeground(Color.lightGray);
      
      
      try {
         // Any failure to set the system look and feel is ignored, and the default one stays in
         // effect.
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
         
      } catch (Exception exc) { }
      
      
      
	  // The buttons are created after the look-and-feel switch, so they take it on.
	  test1Button = new JButton("Test Relation Gedöne");
	  test1Button.addActionListener(this);
	  test1Button.setActionCommand("TEST1");

	  test2Button = new JButton("Test Context");
	  test2Button.addActionListener(this);
	  test2Button.setActionCommand("TEST2");

	  exitButton = new JButton("Quit");
	  exitButton.addActionListener(this);
	  exitButton.setActionCommand("EXIT");
      
	  PropertyLoader.getInstance();
      this.initObjectManager();
        
      p.setLayout(new GridBagLayout());
      BrowserPanelManager bpm = new BrowserPanelManager(10,12);
       
      bpm.addPanelXY(test1Button,0,2,5,3);
      bpm.addPanelXY(test2Button,0,3,5,4);
      
      bpm.addPanelXY(exitButton,0,11,5,12);
      bpm.manageComponent(p);
      // Closing the window disposes it and ends the JVM with status -1, like the Quit button.
      this.addWindowListener(new WindowAdapter() {
         @Override
         @SuppressWarnings("static-access")
        public void windowClosing(WindowEvent e) {
        	 TestFuerUIEditorFunktionen.this.setVisible(false);
        	 TestFuerUIEditorFunktionen.this.dispose();
            System.exit(-1);
         }
      });
      
      this.pack();
      this.setVisible(true);
      
   }
   
   /**
    * Fetches four elements by fixed ids from three description types and casts each to
    * UIConditionElement before testing it.
    */
   public void testContext() {
      System.out.println("************************************************************");
      UIConditionElement uice1 = (UIConditionElement)om.selectId(POC.UINUMBERINPUTDESCR, 2);
      testContext(uice1);
      UIConditionElement uice2 = (UIConditionElement)om.selectId(POC.UINUMBERINPUTDESCR, 16);
      testContext(uice2);
      UIConditionElement uice4 = (UIConditionElement)om.selectId(POC.UISCREENDESCR, 25);
      testContext(uice4);
      UIConditionElement uice5 = (UIConditionElement)om.selectId(POC.UILABELDESCR, 141);
      testContext(uice5);
      
   }
   
   /**
    * Prints the object-type hierarchy of the element. The evaluation context is computed only to
    * run the call, and its result is discarded.
    */
   public void testContext(UIConditionElement uice) {
      System.out.println("-----------");
      for (CaseObjectType type : uice.getObjectTypeHierarchy(om)) {
         System.out.println(type.toInternalString(true));
      }
      uice.getEvaluationContext(om);
   }
   
   /**
    * Runs four relation descriptions against source type 1 and four others against source type 2.
    */
   public void testRelationGedoene() {
      System.out.println("************************************************************");
      SourceType sotyA = (SourceType)om.selectId(POC.SRCTY,1);
      UIRelationDescription uirdA = (UIRelationDescription)om.selectId(POC.UIRELATIONDESCR,0);
      testRelationGedoene(uirdA,sotyA);      
      uirdA = (UIRelationDescription)om.selectId(POC.UIRELATIONDESCR,1);
      testRelationGedoene(uirdA,sotyA);      
      
      SourceType sotyD = (SourceType)om.selectId(POC.SRCTY,2);
      UIRelationDescription uirdB = (UIRelationDescription)om.selectId(POC.UIRELATIONDESCR,26);
      testRelationGedoene(uirdB,sotyD); 
      uirdB = (UIRelationDescription)om.selectId(POC.UIRELATIONDESCR,28);
      testRelationGedoene(uirdB,sotyD); 
      uirdB = (UIRelationDescription)om.selectId(POC.UIRELATIONDESCR,29);
      testRelationGedoene(uirdB,sotyD); 
      uirdB = (UIRelationDescription)om.selectId(POC.UIRELATIONDESCR,46);
      testRelationGedoene(uirdB,sotyD);
   }
   
   /**
    * Covers all four combinations of the two flags: b1 is passed to getSecondQuestionType and b2
    * to setSecondQuestionType.
    */
   public void testRelationGedoene(UIRelationDescription uird,SourceType soty) {
      System.out.println("------------------");
      System.out.println("Teste "+uird.toInternalString(true)+" "+soty.toInternalString(true));
      testRelationGedoene(uird, soty,true,true);      
      testRelationGedoene(uird, soty,true,false);      
      testRelationGedoene(uird, soty,false,true);      
      testRelationGedoene(uird, soty,false,false);
   }  

   public void testRelationGedoene(UIRelationDescription uird,SourceType soty,boolean b1,boolean b2) {
      System.out.println(""+b1+" "+b2);
      
      int i = uird.getFirstQuestionType(om, soty);
      System.out.println(i);
      // The second question type is read only when the first one is non-zero, and it is set only
      // when that second value is also non-zero. The relation type is printed in every case.
      if(i!=0) {
         int ii = uird.getSecondQuestionType(om, soty, b1);
         System.out.println(ii);
         if(ii!=0) {
            uird.setSecondQuestionType(om, soty, b2);
         }
      }
      i = uird.getRelationType();
      System.out.println(i);
   }
   
}
