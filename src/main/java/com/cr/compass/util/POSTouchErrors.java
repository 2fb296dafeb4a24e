/*
 * Scans the UI descriptions of a system and writes one "ERROR:" line for each layout problem found
 * into print/PosTouchErrors.txt, considering only elements whose source type is a POSModule. The
 * constructor does all the work in a fixed order: init opens the writer p, which every test method
 * shares; then the label, question and frame checks run; only then is the writer flushed and
 * closed. Any new check must therefore run between init and close. main parses the system name,
 * locale and credentials and then simply constructs the object.
 */
package com.cr.compass.util;

import com.cr.compass.database.DatabaseAccessBasics;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.userinterface.UIAppearanceDescription;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UILabelDescription;
import com.cr.compass.knowledge.userinterface.UILayoutDescription;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.log.Environment;
import com.cr.compass.operational.screenbuilder.util.lang.StringUtil;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Locale;

/**
 * find all UILabelDescriptions with relxposition >2 and further
 * layout errors of UI descriptions that belong to POS modules
 */
public class POSTouchErrors {
	private final static String SEPARATOR          = Environment.FILE_SEPARATOR;
  private String fileName;
  private File file;
  private FileOutputStream out;
  private PrintWriter p;
	public POSTouchErrors(ObjectManager om, Locale loc) {
		init(om);
		testUILabels(om,loc);
		testUIQuestions(om);
		p.flush();
		p.close();
	}
	private void init(ObjectManager om) {
		// The path is relative to the working directory, so a "print" directory must already exist
		// there for the FileOutputStream to open.
		fileName = "print" + SEPARATOR + "PosTouchErrors.txt";
    try {
      file = new File(fileName);
      out = new FileOutputStream(file);
      p = new PrintWriter(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Renders an object for the report from its internal string, with special characters escaped
	 * as for the database. A null object yields the text "null".
	 */
	private static String poToInternalString( final Persistent po) {
		String result = "null";
		if (po != null) {
			result = StringUtil.escapeSpecialCharacter(po.toInternalString(false), DatabaseAccessBasics.REPLACE_FOR_DB);
		}
		return result;
	}

	private void testUILabels(final ObjectManager om, final Locale loc) {
		// show all UILabel which have relxposition > 2
		Iterator iter = om.selectGroup( POC.UILABELDESCR);
		UILabelDescription uilab;
		while (iter.hasNext()) {
			uilab = (UILabelDescription) iter.next();
			UIQuestionDescription uiqu = uilab.getAffiniatedQuestion(om);
			SourceType st = uilab.getSourceType(om);
			if (st != null && st instanceof POSModule) {
				// A missing layout skips the check. For example, a relXPosition of 3 is reported
				// and a relXPosition of 2 is not.
				if (uilab.getLayoutDescription(om) != null && uilab.getLayoutDescription(om).getRelXPosition() > 2) {
					p.println("ERROR: " + poToInternalString((POSModule) st) + " has " + poToInternalString(uilab) + " with relXPosition > 2");
				}
			}
		}
	}
	/**
	 * Runs the question checks over the five input description groups, then the border check over
	 * the relation and group description groups. This method only dispatches to the two overloads.
	 */
	private void testUIQuestions(ObjectManager om) {
		// UIQuestion
		testUIQuestions(om, POC.UIDATEINPUTDESCR);
		testUIQuestions(om, POC.UITIMEINPUTDESCR);
		testUIQuestions(om, POC.UISELECTIONDESCR);
		testUIQuestions(om, POC.UITEXTINPUTDESCR);
		testUIQuestions(om, POC.UINUMBERINPUTDESCR);
		// frames
		testUIFrames(om, POC.UIRELATIONDESCR);
		testUIFrames(om, POC.UIGROUPDESCR);
	}
	/**
	 * For each POS question, reports an X-position above 2, then looks at its labels through the
	 * has-label relation. Having no label is an error unless the question's group is the list of a
	 * relation description. Having more than one label is always an error.
	 */
	private void testUIQuestions(ObjectManager om, ManagedGroup mg) {
	  Iterator iter = om.selectGroup(mg);
	  UIQuestionDescription uiqu;
	  SourceType st;
	  while (iter.hasNext()) {
	     uiqu = (UIQuestionDescription)iter.next();
	     st = uiqu.getSourceType(om);
	     if (st != null && st instanceof POSModule) {
				 if (uiqu.getLayoutDescription(om) != null && uiqu.getLayoutDescription(om).getRelXPosition() > 2) {
		       	p.println("ERROR: " + poToInternalString((POSModule) st) + " has " + poToInternalString(uiqu) + " with X-position > 2!");
				 }
	    	 Iterator uibless = om.selectRelatedObjects(uiqu, PRC.UIQUESTIONDESCR_HAS_UILABELDESCRIPTION);
	       if (!uibless.hasNext()) {
	       	// there is no UILabel affiniated
	      	UIGroupDescription uigd = uiqu.getUsingUIGroupDescription(om);
	      	boolean noLabel = true;
	      	if (uigd != null) {
	      		// A relation description linked to this group through the list relation exempts
	      		// the question from needing a label.
	      		UIRelationDescription uird = (UIRelationDescription) om.selectRelatedObject(uigd, PRC.UIRELATIONDESCR_HASLIST_UIGROUPDESCR, PartnerFrom.singleton());
	      		if (uird != null) {
	      			// a question inside a list of a UIRelationDescription needs no label
	      			noLabel = false;
	      		}
	      	}
	      	if (noLabel) {
		       	p.println("ERROR: " + poToInternalString((POSModule) st) + " has " + poToInternalString(uiqu) + " with no UILabel");
					}
	       }
	       else {
	          // Only the first label is consumed. The following hasNext tells whether there are
	          // two or more.
	          Object mN = uibless.next(); // should only be one
	          if (uibless.hasNext()) {
			       	p.println("ERROR: " + poToInternalString((POSModule) st) + " has " + poToInternalString(uiqu) + " with more than 1 UILabel");
	          }
	       }
	     }
	  }
	}
	/**
	 * Every object of the group is cast to UIElementDescription. A missing layout or appearance
	 * counts as no border, so nothing is reported for it.
	 */
	private void testUIFrames(ObjectManager om, ManagedGroup mg) {
	  Iterator iter = om.selectGroup( mg);
	  UIRelationDescription uird=null;
	  UIGroupDescription uigd= null;
	  UIElementDescription uied;
	  UILayoutDescription uilay;
	  UIAppearanceDescription uiapp;
	  SourceType st;
	  while (iter.hasNext()) {
	     uied = (UIElementDescription)iter.next();
	     st = uied.getSourceType(om);
	     if (st != null && st instanceof POSModule) {
	       uilay = uied.getLayoutDescription(om);
	       uiapp = null;
	       if (uilay!=null) {
		   	   uiapp = uilay.getAppearanceDescription(om);
	       }
	       if (uiapp!= null && uiapp.isBorder()) {
		       	p.println("ERROR: " + poToInternalString((POSModule) st) + " has " + poToInternalString(uied) + " with border");
	       }
	     }
	   }
	}
	public static void main(String[] args) {
		System.out.println("Started");
		if (args == null || args.length > 4  ||  args.length < 3) {
			System.out.println("3 or 4 arguments required: Systemname, Locale, User-ID, Password");
			System.out.println("                       or: Systemname, Locale, User-ID");
			System.out.println("E.g. MySQLUK en UW_STD PASSWORD");
			System.out.println("or   MySQLUK en UW_STD");
			System.exit( -2);
		}
		// The locale argument is a two-letter language, optionally followed by a two-letter
		// country. For example, "zhCN" gives language "zh" and country "CN". Any other length
		// exits with -3.
		if (args[1].length() != 2 && args[1].length() != 4) {
			System.out.println("Length of second argument either 2 or 4; e.g. \"en\" or \"zhCN\"");
			System.exit(-3);
		}
		String country = "";
		if (args[1].length() == 4) {
			country = args[1].substring(2, 4);
		}
		Locale loc = new Locale(args[1].substring(0, 2), country);
		if (args.length == 4) {
			// With four arguments, the password is passed. With three arguments, an empty password
			// is used.
			new POSTouchErrors( ObjectManager.create(args[0], false,false,false, args[2], args[3],false), loc);
		}
		else {
			new POSTouchErrors( ObjectManager.create(args[0], false,false,false, args[2], "",false), loc);
		}
		System.out.println("Ended");
	}
}
