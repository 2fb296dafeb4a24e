/*
 * Opens context help pages in the browser, resolving a page name for a fixed help id, a persistent
 * object, or the persistent behind a tree's selected node. Each constructor fixes one of the three
 * modes, and actionPerformed, bound to F1 by the static register methods, branches on it. The
 * static showHelp methods do the same lookup without a listener. When no page name is found, a
 * small not-found page is written into the help directory and shown instead; the directory path is
 * computed once and cached in a static field.
 */
package com.cr.compass.maintenance.help;

import com.cr.compass.log.Environment;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class HelpActionListener implements ActionListener
{
   /**
    * Read only in HELP_BY_ID mode.
    */
   private int helpId = 0;
   private ObjectManager om = null;
   private Persistent persistentObject = null;
   private NodeHelpExtractor tree = null;

   /**
    * Set by each constructor to one of the three mode constants below; actionPerformed switches on
    * it.
    */
   private int helpType = 0;
   public final static int HELP_BY_ID = 0;
   public final static int HELP_BY_PERSISTENT = 1;
   public final static int HELP_IN_TREE = 2;

   public final static String NOT_FOUND_FILE_NAME = "Not_found.html";

   public final static String PRAEFIX_URL ="file://";

   public HelpActionListener(ObjectManager om, int id){
        this.om = om;
        this.helpId = id;
        helpType = HELP_BY_ID;
   }

   public HelpActionListener(ObjectManager om, NodeHelpExtractor tree){
        this.om = om;
        this.tree = tree;
        helpType = HELP_IN_TREE;
   }

   public HelpActionListener(ObjectManager om, Persistent persistentObj){
        this.om = om;
        this.persistentObject = persistentObj;
        helpType = HELP_BY_PERSISTENT;
   }

   @Override
   public void actionPerformed(ActionEvent e){
      String url = null;
      switch(helpType){
      case HELP_BY_ID:
        url = CP.getMaintHelpUrlString(helpId,LanguageManager.getMainLocale());
        if (url == null){
           writeNotFound();
           url = NOT_FOUND_FILE_NAME;
        }
        break;
      case HELP_BY_PERSISTENT:
        url = CP.getMaintHelpUrlString(persistentObject,LanguageManager.getMainLocale());
        if (url == null){
           writeNotFound();
           url = NOT_FOUND_FILE_NAME;
        }
        break;
      case HELP_IN_TREE:
          // get the persistent of the selected tree node
          Persistent knownPersistent = null;
          // The tree decides which persistent its selection stands for; a null result goes
          // straight to the not-found page, and the break leaves the switch.
          knownPersistent = tree.getPersistentFromSelectedNode();
          if (knownPersistent == null){
             writeNotFound();
             url = NOT_FOUND_FILE_NAME;
             break;
          }
          url = CP.getMaintHelpUrlString(knownPersistent,LanguageManager.getMainLocale());
          if (url == null){
             writeNotFound();
             url = NOT_FOUND_FILE_NAME;
          }
      }
      // Every mode ends here with a non-null url, because each miss substitutes
      // NOT_FOUND_FILE_NAME.
      BrowserControl.displayURL(PRAEFIX_URL + getHelpDir() + url);
   }

   private static String helpDir = null;
   /**
    * Cached after the first call, so later changes to COMPASS_DIR are not picked up. The path ends
    * with a separator so page names can be appended directly.
    */
   private static String getHelpDir(){
      if (helpDir != null) return helpDir;
      String fileSep = Environment.FILE_SEPARATOR;
      // absolute, so that "file://" and the directory make an address of the file
      String compassDir = new File(Environment.COMPASS_DIR).getAbsolutePath();
      StringBuilder sb = new StringBuilder();
      sb.append(compassDir);
      sb.append(fileSep);
      sb.append("help");
      sb.append(fileSep);
      helpDir = new String(sb);
      return helpDir;
   }

   public static void registerComponentWithHelpId(ObjectManager om
   , JComponent component,int helpId){
      // F1 with no modifier keys, active only while the component itself has focus.
      KeyStroke ks = javax.swing.KeyStroke.getKeyStroke(
      java.awt.event.KeyEvent.VK_F1, 0);
      component.registerKeyboardAction(new HelpActionListener(om,helpId),
      ks, JComponent.WHEN_FOCUSED);
   }

   public static void registerComponentWithPersistent(ObjectManager om
     , JComponent component,Persistent persistent){
      KeyStroke ks = javax.swing.KeyStroke.getKeyStroke(
      java.awt.event.KeyEvent.VK_F1, 0);
      component.registerKeyboardAction(new HelpActionListener(om,persistent),
      ks, HELP_BY_PERSISTENT);
      }

   public static void registerTree(ObjectManager om
     , NodeHelpExtractor tree){
      KeyStroke ks = javax.swing.KeyStroke.getKeyStroke(
      java.awt.event.KeyEvent.VK_F1, 0);
      ((JComponent)tree).registerKeyboardAction(new HelpActionListener(om,tree),
      ks, HELP_BY_ID);
   }

   public static void showHelp(int id) {
      // Same lookup as HELP_BY_ID mode, for callers that have no registered listener.
      String url = CP.getMaintHelpUrlString(id, LanguageManager.getMainLocale());

      if (url == null) {
         writeNotFound();
         url = NOT_FOUND_FILE_NAME;
      }

      // show help page
      BrowserControl.displayURL(PRAEFIX_URL + getHelpDir() + url);
   }

   public static void showHelp(Persistent persistent) {
      String url = CP.getMaintHelpUrlString(persistent, LanguageManager.getMainLocale());

      if (url == null) {
         writeNotFound();
         url = NOT_FOUND_FILE_NAME;
      }

      // show help page
      BrowserControl.displayURL(PRAEFIX_URL + getHelpDir() + url);
   }


   /**
    * Rewrites the fallback page on every miss, overwriting any earlier file; an IOException is
    * ignored and the caller still points the browser at the file name.
    */
   private static void writeNotFound() {
      String text = "<img align=\"right\" src=\"GCR_logo.jpg\" width=\"340\" height=\"240\">" +
            "<br><H3> No Help for this Item found!</H3>" +
            "<br><H3> Keine Hilfe gefunden!</H3>";

      try {
         FileWriter fw = new FileWriter(getHelpDir() + NOT_FOUND_FILE_NAME);
         PrintWriter pw = new PrintWriter(fw);
         pw.print(text);
         fw.close();
      } catch(IOException ex) {
         // nothing to do
      }

   }
}
