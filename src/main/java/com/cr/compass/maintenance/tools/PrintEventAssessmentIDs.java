/*
 * Writes a tab-separated text file that lists, for one risk type, each event type covered by
 * atomic and conditional event assessments, with localized single-line names. The constructor does
 * all the work in a fixed order. init assigns the manager and opens print/Risktype_<id>.txt
 * through printer. Then the risk type is looked up, and the header, atomic rows, conditional rows
 * and footer are written. printFooter flushes and closes the writer, so it must come last. main
 * validates the arguments, allows only the listed risk type IDs, builds the Locale and
 * ObjectManager, then constructs an instance.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.ConditionalEventAssessment;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.log.Environment;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.printing.PrettyPrintHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Locale;

/**
 * This class will print the ID's of atomic and conditional event assessments
 *
 *
 */
public class PrintEventAssessmentIDs {

    /**
     * Used to build the output path relative to the working directory.
     */
    private static final String SEPARATOR = Environment.FILE_SEPARATOR;
    private ObjectManager om;

    private RiskType riskType;

    private String fileName;
    private File file;
    private FileOutputStream out;
    private PrintWriter printer;
    
    private Locale locale;

    /**
     * Creates a new instance of PrintEventAssessmentIDs
     */
    public PrintEventAssessmentIDs(ObjectManager om, String systemName, int risktypeID, Locale locale) {
        //initliase these variables
        this.locale = locale;
        // Must run before any printing: it sets om and opens printer, which every print method
        // uses.
        init(om, systemName, risktypeID);
        
        //get the riskType for later uses
        riskType = (RiskType)om.selectId(POC.RISKTY, risktypeID);

        //print the document header
        printHeader();

        //print the ID of atomic event assessments
        printAtomicEventAssessments();
        
        //print the ID of conditional event assessments
        printConditionalEventAssessments();

        //print document footer
        printFooter();
    }

    private void init(ObjectManager om, String systemName, int risktypeID) {
        //initialise object manager
        this.om = om;
        CP.init(this.om);

        //create a file for printing output
        this.fileName = "print" + SEPARATOR + "Risktype_" + risktypeID + ".txt";
        try {
            this.file = new File(fileName);
            this.out = new FileOutputStream(file);
            this.printer = new PrintWriter(out);
        } catch (IOException ie) {
            ie.printStackTrace();
        }
    }
    
    public static void main(String[] args) {
        System.out.println("Started");
        // Four arguments mean no password; five supply one as args[4].
        if (args == null || args.length > 5 || args.length < 4) {
            System.out.println("4 or 5 arguments required: Systemname, Locale, ID of a Risktype, User-ID, Password");
            System.out.println("                       or: Systemname, Locale, ID of a Risktype, User-ID");
            System.out.println("E.g. MySQLUK en 47 UW_STD PASSWORD");
            System.out.println("or   MySQLUK en 47 UW_STD");
            System.out.println("");
            System.out.println("Often used IDs for RuleBasedMethods:");
            System.out.println("8   Foreign Travel");
            System.out.println("16  Nationality");
            System.out.println("20  Disorder");
            System.out.println("32  Pursuit");
            System.out.println("38  Occupation");
            System.out.println("43  Occupation Class");
            System.out.println("48  Drug");
            System.exit(-2);
        }

        int riskTypeID=0;
        // Matched as exact strings, so only these seven IDs pass; for example "016" is rejected
        // even though it parses to 16.
        if (!(args[2].equals("8")  || args[2].equals("16") || args[2].equals("20") || 
              args[2].equals("32") || args[2].equals("38") || args[2].equals("43") || args[2].equals("48"))){
            System.out.println("Third parameter must be an integer of the following list:");
            System.out.println("8   Foreign Travel");
            System.out.println("16  Nationality");
            System.out.println("20  Disorder");
            System.out.println("32  Pursuit");
            System.out.println("38  Occupation");
            System.out.println("43  Occupation Class");
            System.out.println("48  Drug");
            System.exit(-3);
        } else {
            riskTypeID = Integer.parseInt(args[2]);
        }
        
        Locale locale;
        if (args[1].length() != 2 && args[1].length() != 4){
            System.out.println("Length of second argument either 2 or 4; e.g. \"en\" or \"zhCN\"");
            System.exit(-3);
        }
        String country = "";
        // A four-character argument is split into language and country, for example "zhCN" gives
        // language "zh" and country "CN"; "en" gives country "".
        if (args[1].length() == 4){
            country = args[1].substring(2, 4);
        } 
        locale = new Locale(args[1].substring(0, 2), country);
        
        ObjectManager om;

        if (args.length == 5) {
            om = ObjectManager.create(args[0], false, false, false, args[3], args[4], false);
            new PrintEventAssessmentIDs(om, args[0], riskTypeID, locale);
        } else {
            // Without a fifth argument the password is passed as an empty string.
            om = ObjectManager.create(args[0], false, false, false, args[3], "", false);
            new PrintEventAssessmentIDs(om, args[0], riskTypeID, locale);
        }
          
        System.out.println("Ended");
    }

    private void printHeader(){
        // Six tab-separated column titles, in the same order as the fields of each row printed
        // below.
        printer.println("Event-ID" + "\t"+
                        "Event name" + "\t"+
                        "POC-IC" + "\t"+
                        "POC-name" + "\t"+
                        "Assessment-ID" + "\t"+
                        "Assessment-PrettyPrint");                       
    }

    private void printFooter() {
        printer.flush();
        printer.close();
    }
    
    /**
     * Emits one row per pair of an assessment in the risk type and one of its event types; an
     * assessment with no event types produces no row.
     */
    private void printAtomicEventAssessments() {
        //get iterator over all atomic event assessments
        Iterator atomicAssessIt = om.selectGroup(POC.ATOMEVENTASSESS);

        AtomicEventAssessment atomicEventAssessment;

        //iterate over all atomic event assessments
        while (atomicAssessIt.hasNext()) {
            atomicEventAssessment = (AtomicEventAssessment)atomicAssessIt.next();

            //check if it is a member of the given risktype
            if (atomicEventAssessment.isMemberOfRiskType(riskType, om)) {
                Iterator eventTypeIt = atomicEventAssessment.getEventType(om);
                String assessment = PrettyPrintHelper.prettyPrintSingleLine(atomicEventAssessment, om, locale);
                // A missing pretty print becomes an empty column, so every row keeps six fields.
                if (assessment == null){
                    assessment = "";
                }
                while (eventTypeIt.hasNext()) {                    
                    EventType element = (EventType) eventTypeIt.next();
                    String eventName = PrettyPrintHelper.prettyPrintSingleLine(element, om, locale);
                    if (eventName == null){
                        eventName = "";
                    }
                    //print the ID
                    printer.println(element.getIdInt() + "\t"+
                                    eventName + "\t"+
                                    "100" + "\t"+
                                    "AtomicEventAssessment" + "\t"+
                                    atomicEventAssessment.getIdInt() + "\t"+
                                    assessment);                     
                }
            }
        }
    }

    /**
     * Mirrors printAtomicEventAssessments for conditional assessments, so both sections share one
     * column layout.
     */
    private void printConditionalEventAssessments() {
        //get iterator over all conditional event assessments
        Iterator conditionalAssessIt = om.selectGroup(POC.CONDEVENTASSESS);

        ConditionalEventAssessment conditionalEventAssessment;

        //iterate over all conditional event assessments
        while (conditionalAssessIt.hasNext()) {
            conditionalEventAssessment = (ConditionalEventAssessment)conditionalAssessIt.next();

            //check if it is a member of the given risktype
            if (conditionalEventAssessment.isMemberOfRiskType(riskType, om)) {
                Iterator eventTypeIt = conditionalEventAssessment.getEventType(om);
                String assessment = PrettyPrintHelper.prettyPrintSingleLine(conditionalEventAssessment, om, this.locale);
                if (assessment == null){
                    assessment = "";
                }
                while (eventTypeIt.hasNext()) {
                    EventType element = (EventType) eventTypeIt.next();
                    String eventName = PrettyPrintHelper.prettyPrintSingleLine(element, om, this.locale);
                    if (eventName == null){
                        eventName = "";
                    }
                    //print the ID
                    printer.println(element.getIdInt() + "\t"+
                                    eventName + "\t"+
                                    "99" + "\t"+
                                    "ConditionalEventAssessment" + "\t"+
                                    conditionalEventAssessment.getIdInt() + "\t"+
                                    assessment);                    
                }
            }
        }

    }
}
