/*
 * Seeds a maintenance database with fixed texts, icons and explanation objects, adding whatever is
 * missing for one system's configured languages. Each batch is a flat Object array read in
 * strides: id then file name for icons, or id, German text, English text for labels. Each helper
 * walks its array by advancing the index inside the loop body. doAction wraps the given
 * ObjectManager in one TransactionObjectManager, passes it to every helper in turn and commits
 * once at the end. The helpers follow different policies: some only fill languages that have no
 * name yet, forceMaintDBTextsDEEN overwrites, and createPersistentObjectsDEEN writes only to
 * objects it creates itself.
 */
package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.modification.MaintDBEntry;
import com.cr.compass.maintenance.specification.MaintDBDescription;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleArrayList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Implements UtilFunctionsDescription through toString and doAction. The class holds no fields, so
 * each call works only on the manager passed in.
 */
public class UtilCreateMissingText implements UtilFunctionsDescription {


/**
 * No-argument constructor. main uses it to get an instance before calling doAction.
 */
public UtilCreateMissingText()
{}


/**
 * Command-line entry that accepts zero or one argument naming the system. If the name is missing
 * or not among the valid system ids, the user picks one interactively, and doAction then runs on
 * an ObjectManager for that system.
 */
public static void main(String[] args)
{
  // Two or more arguments end the process with exit status 9 before any database work starts.
  if (args == null || args.length > 1)
  {
    System.out.println("Not more than 1 argument allowed: Systemname");
    System.exit(9);
  }

  // With no argument systemName stays null. Null is never among the collected ids, so in that case
  // the selection prompt below always appears.
  String systemName = null;
  if (args != null && args.length == 1)
  {
    systemName = args[0];
  }

  // The iterator is copied into a list because the ids are used twice: once for the contains test
  // and once as the choices array passed to the prompt.
  Iterator validSystemIDs = ObjectManager.getValidSystemIDs();
  ArrayList systemIDs = new ArrayList();
  while (validSystemIDs.hasNext())
  {
    systemIDs.add(validSystemIDs.next());
  }

  // Example: with valid ids A and B, an argument "C" is not contained, so the user picks from A
  // and B and the argument is discarded.
  if (!systemIDs.contains(systemName))
  {
    systemName = (String) POHelper.promptForSelection(null,
        "Select a System for which missing texts and icons will be created", "Please choose...",
        systemIDs.toArray());
  }

  // A null result here means no system was chosen at the prompt. The program then only prints a
  // message and changes nothing.
  if (systemName != null)
  {
    // Both boolean arguments are passed as false. doAction receives the new manager directly and
    // does all of its writing through its own transaction wrapper.
    new UtilCreateMissingText().doAction(ObjectManager.create(systemName, false, false));
  }
  else
  {
    System.out.println("Update Cancelled");
  }
}


/**
 * Ensures each icon entry exists and has a name, the image path, in the main locale and in every
 * other configured locale. iconIDsAndFiles alternates Integer id and String path, so its length
 * must be even. The path is read with ++i, and an odd length makes that read throw
 * ArrayIndexOutOfBoundsException. Example: {531, "a.jpg", 533, "b.gif"} gives two passes, starting
 * at i = 0 and i = 2.
 */
protected void createIcons(TransactionObjectManager mng, Object[] iconIDsAndFiles)
{
  // The icon description and the main locale are looked up once, outside the loop, because they do
  // not vary per entry.
  MaintDBDescription iconDB = MaintDBDescription.getIconMaintDBDescription(mng);
  Locale mainLocale = LanguageManager.getMainLocale();

  for(int i = 0; i < iconIDsAndFiles.length; i++){
    int id = ((Integer) iconIDsAndFiles[i]).intValue();

    // The entry is looked up by id first so that names already present are kept. Only languages
    // without a name get the path below.
    MaintDBEntry iconPO =  (MaintDBEntry) mng.selectId(iconDB,id);

    // A missing entry is created under the requested id and logged, so a later run finds it and
    // skips creation.
    if (iconPO == null){
      iconPO = (MaintDBEntry) mng.createPersistentObject(iconDB, id);
      JLog.fix("Icon " + iconPO.toString() + " created");
    }
    else{
      // An existing entry is switched to a modifiable object before names are set. If it is
      // locked, the exception is swallowed and iconPO keeps the selected object, which still
      // receives the setName calls below.
      try{
        iconPO = mng.modifyPersistentObject(iconPO);
      }
      catch(PersistentObjectIsLockedException e){
      }
    }

    /** Sicherstellen das immer ein Default-Icon gesetzt ist*/
    
    String fileName = (String) iconIDsAndFiles[++i];
    // The main locale is handled first and on its own. The description passed as the last argument
    // only feeds the log text in checkAndSetName, and it is selected again on every call.
    checkAndSetName(iconPO,mainLocale,fileName,mng.selectId(POC.MAINTDBDESC,1000));
    
    /** Sicherstellen das immer alle anderen Sprach Icons gesetzt sind*/
    SimpleArrayList allLocales = new SimpleArrayList(LanguageManager.getAllLocales());
    // allLocales is rebuilt for every icon. Each locale other than the main one gets the same file
    // name when it has none, so all languages point at one image.
    for (int k = 0; k < allLocales.size(); k ++){
    
      Locale actLocale = (Locale) allLocales.get(k);
      // The main locale was handled above, so it is skipped here to avoid checking the same name
      // twice.
      if (actLocale.equals(mainLocale)) continue;
      
      checkAndSetName(iconPO,actLocale,fileName,mng.selectId(POC.MAINTDBDESC,1000));
    }    
        
  }
}

/**
 * Sets only the German name for each entry of an id, German text table, creating the text entry
 * when absent. The stride here is two, not three. A three-column table would put the English
 * string at an id position and throw ClassCastException at the Integer cast.
 */
protected void createDELabels(TransactionObjectManager mng, Object[] deLabels)
{
  MaintDBDescription textDB = MaintDBDescription.getTextMaintDBDescription(mng);

  for(int i = 0; i < deLabels.length; i++)
  {
    int id = ((Integer) deLabels[i]).intValue();

    // Same select-then-create-or-modify sequence as createIcons, but creation is not logged here.
    MaintDBEntry textPO =  (MaintDBEntry) mng.selectId(textDB, id);

    if (textPO == null)
    {
      textPO = (MaintDBEntry) mng.createPersistentObject(textDB, id);
    }
    else
    {
      try
      {
        textPO = mng.modifyPersistentObject(textPO);
      }
      catch(PersistentObjectIsLockedException e){}
    }

      // Read with ++i so that the for loop's own increment lands on the next id.
      String deL = (String) deLabels[++i];
      // German is written only when it is the main locale or one of the sub locales. Otherwise the
      // pair is skipped without any output.
      if( hasLanguage(Locale.GERMAN))
      {
      // An existing non-empty German name is never overwritten. The message then reports the value
      // that was kept.
      if(!hasNameInLanguage(textPO, Locale.GERMAN))
      {
        textPO.setName(deL, Locale.GERMAN);
        System.out.println("Entry key: " + id + " language:" + Locale.GERMAN + " content: "+ "\"" + deL + "\" created");
      }
      else
      {
        System.out.println("Entry key: " + id + " language:" + Locale.GERMAN + " content: "+ "\"" + textPO.getName(Locale.GERMAN) + "\" exists - no update");
      }
      }
  }
}

/**
 * Fills one language of po with label, but only when the language is configured and po has no
 * non-empty name in it. An existing name is left untouched. desc is used only to prefix the JLog
 * entry with its name. A null desc, as passed by createPersistentObjectsDEEN, sets the name
 * without any log line.
 */
protected void checkAndSetName(Persistent po, Locale lang, String label, Persistent desc)
{
  if (hasLanguage(lang))
  {
    if(!hasNameInLanguage(po, lang))
    {
      po.setName(label,lang);
      if (desc != null) JLog.fix(desc.getName()+"\tKey: " + po.getIdString() + "\tLanguage: " + lang  + "\tContent: "+ "\"" + label + "\" created");
    }
  }
}

/**
 * Applies the same fill-if-empty rule as the four-argument overload, but prints every outcome for
 * a configured language, created or kept, to standard output. An unconfigured language produces no
 * output.
 */
protected void checkAndSetName(Persistent po, Locale lang, String label)
{
  if (hasLanguage(lang))
  {
    if(!hasNameInLanguage(po, lang))
    {
      po.setName(label,lang);
      System.out.println("Entry key: " + po.getIdString() + " language:" + lang  + " content: "+ "\"" + label + "\" created");
    }
    else
    {
      // The printed value is the existing name, so the output shows what was kept rather than the
      // label that was not used.
      System.out.println("Entry key: " + po.getIdString() + " language:" + lang  + " content: "+ "\"" + po.getName(lang) + "\" exists - no update");
    }
  }
}

/**
 * Convenience overload that targets the general text description. It delegates to the
 * three-argument version with the same array.
 */
protected void createLabelsDEEN(TransactionObjectManager mng, Object[] textLabels)
{
  createLabelsDEEN(mng,textLabels, MaintDBDescription.getTextMaintDBDescription(mng));
}

/**
 * Overwrites the names for each id, German, English triple, unlike createLabelsDEEN, which only
 * fills gaps. German and English are set when configured. Every other configured locale gets the
 * English text, or the German text when the system's locale list is exactly German, French and
 * Italian. Absent entries are created. The array length must be a multiple of three, or the ++i
 * reads run past the end.
 */
protected void forceMaintDBTextsDEEN (TransactionObjectManager mng, Object[] textLabels, MaintDBDescription textDB)
{

  for(int i = 0; i < textLabels.length; i++)
  {
    // Relies on auto-unboxing: a null or non-Integer element at an id position throws here.
    int id = (Integer) textLabels[i];

    MaintDBEntry textPO = (MaintDBEntry) mng.selectId(textDB, id);

      // Absent entries are created under the requested id, so the forced names below always have
      // an object to land on.
      if (textPO == null)
      {
        textPO = (MaintDBEntry) mng.createPersistentObject(textDB, id);
      }
      else
      {
        try
        {
          textPO = mng.modifyPersistentObject(textPO);
        }
        catch(PersistentObjectIsLockedException e)
        {}
      }

      // The German and English texts are consumed in a fixed order, and the for loop's i++ then
      // moves to the next triple. Example: i takes 0, 1 and 2 for the first triple and 3 for the
      // next id.
      String deL = (String) textLabels[++i];

      // setName is called without checking the current name, so an existing German text is
      // replaced.
      if( hasLanguage(Locale.GERMAN)) {
        textPO.setName(deL, Locale.GERMAN);
      }

      String enL = (String) textLabels[++i];

      if( hasLanguage(Locale.ENGLISH)) {
        textPO.setName(enL, Locale.ENGLISH);
      }

      // This pass decides the text for each remaining locale. German and English are filtered out
      // by technical name below because they were already set directly above.
      SimpleArrayList allLocales = new SimpleArrayList(LanguageManager.getAllLocales());
      for (int k = 0; k < allLocales.size(); k ++) {

        Locale lang = (Locale) allLocales.get(k);

        String txtToSet = enL;

        // Locales are compared through LanguageManager technical names rather than Locale.equals.
        // Two Locale objects that map to the same technical name are therefore treated as the same
        // language.
        if (!LanguageManager.getTechnicalName(lang).equals(LanguageManager.getTechnicalName(Locale.GERMAN)) &&
           !LanguageManager.getTechnicalName(lang).equals(LanguageManager.getTechnicalName(Locale.ENGLISH)) ){

         // The condition depends only on the whole locale list, not on lang. Example: locales de,
         // fr, it give French and Italian the German text. Locales de, en, fr give French the
         // English text, and de, fr, it, en fails the size test, so French and Italian also get
         // English.
         if (    allLocales.contains(Locale.GERMAN)
              && allLocales.contains(Locale.FRENCH)
              && allLocales.contains(Locale.ITALIAN) && allLocales.size()==3){
            // German/French/Italian system: use the German text
             txtToSet = deL;
         }

         // Even after the text is chosen, the write is also guarded by hasLanguage, so only the
         // main locale or a sub locale is changed.
         if( hasLanguage(lang)) {
           textPO.setName(txtToSet,lang);
         }

       }
      }
  }
}

/**
 * Creates objects in targetGroup for id, German, English triples and names them. Objects that
 * already exist are left completely unchanged, so their names are never filled or replaced. Names
 * go through the fill-if-empty overload with a null description, so nothing is logged or printed.
 * Other languages follow the same German/French/Italian rule as forceMaintDBTextsDEEN.
 */
protected void createPersistentObjectsDEEN(TransactionObjectManager mng, Object[] textLabels, PersistentGroup targetGroup)
{

  // Unlike the other helpers, all three values of a triple are read at the top, before any lookup.
  for(int i = 0; i < textLabels.length; i++)
  {
      int id = (Integer) textLabels[i];
      String deL = (String) textLabels[++i];
      String enL = (String) textLabels[++i];

      // No modifyPersistentObject call is made here, because only objects freshly created in this
      // transaction are written.
      Persistent pers = (PersistentObject) mng.selectId(targetGroup, id);

      // Example: if explanation id 1 already exists, the whole triple is skipped, including every
      // language in the loop below.
      if (pers == null) {
         pers = (PersistentObject) mng.createPersistentObject(targetGroup, id);
         // Both calls go through hasLanguage, so German or English is only set when the system has
         // that language configured.
         checkAndSetName(pers,Locale.GERMAN,deL,null);
         checkAndSetName(pers,Locale.ENGLISH,enL,null);

         SimpleArrayList allLocales = new SimpleArrayList(LanguageManager.getAllLocales());
         for (int k = 0; k < allLocales.size(); k ++) {

            Locale lang = (Locale) allLocales.get(k);

            String txtToSet = enL;

            // German and English were handled just above, so the technical-name test leaves only
            // the remaining locales for the fallback rule.
            if (!LanguageManager.getTechnicalName(lang).equals(LanguageManager.getTechnicalName(Locale.GERMAN)) &&
              !LanguageManager.getTechnicalName(lang).equals(LanguageManager.getTechnicalName(Locale.ENGLISH)) ){

              if (    allLocales.contains(Locale.GERMAN)
                    && allLocales.contains(Locale.FRENCH)
                    && allLocales.contains(Locale.ITALIAN) && allLocales.size()==3){
                  // German/French/Italian system: use the German text
                txtToSet = deL;
                }

           // checkAndSetName checks hasLanguage itself, so locales not configured for the system
           // are skipped there.
           checkAndSetName(pers,lang,txtToSet,null);
         }
        }
      }
  }
}



/**
 * Fill-if-empty labelling for id, German, English triples in whatever group is given as
 * targetGroup. At runtime targetGroup must be a ManagedGroup, or the casts below throw
 * ClassCastException. Created entries are named in every configured language, and existing ones
 * only get the languages still missing. Each name that is set is logged with targetGroup's name as
 * prefix, and kept names produce no output.
 */
protected void createLabelsDEEN(TransactionObjectManager mng, Object[] textLabels, Persistent targetGroup)
{

  for(int i = 0; i < textLabels.length; i++)
  {
    int id = ((Integer) textLabels[i]).intValue();

    // The same ManagedGroup cast is used for the select and the create, so lookup and creation
    // stay in one group.
    MaintDBEntry textPO =  (MaintDBEntry) mng.selectId((ManagedGroup) targetGroup, id);

    if (textPO == null)
    {
      textPO = (MaintDBEntry) mng.createPersistentObject((ManagedGroup) targetGroup, id);
    }
    else
    {
      // A locked entry is kept as selected and still passed to checkAndSetName. The exception is
      // not reported.
      try
      {
        textPO = mng.modifyPersistentObject(textPO);
      }
      catch(PersistentObjectIsLockedException e){}
    }

      // German is checked first, then English, each guarded by hasLanguage inside checkAndSetName.
      String deL = (String) textLabels[++i];
      checkAndSetName(textPO,Locale.GERMAN,deL,targetGroup);

      String enL = (String) textLabels[++i];
      checkAndSetName(textPO,Locale.ENGLISH,enL,targetGroup);

      // Other locales get the English text unless the locale list is exactly German, French and
      // Italian. Example: a system with only de and fr gives fr the English text, because Italian
      // is missing.
      SimpleArrayList allLocales = new SimpleArrayList(LanguageManager.getAllLocales());
      for (int k = 0; k < allLocales.size(); k ++) {

        Locale lang = (Locale) allLocales.get(k);

        String txtToSet = enL;

        if (!LanguageManager.getTechnicalName(lang).equals(LanguageManager.getTechnicalName(Locale.GERMAN)) &&
           !LanguageManager.getTechnicalName(lang).equals(LanguageManager.getTechnicalName(Locale.ENGLISH)) ){

         if (    allLocales.contains(Locale.GERMAN)
              && allLocales.contains(Locale.FRENCH)
              && allLocales.contains(Locale.ITALIAN) && allLocales.size()==3){
            // German/French/Italian system: use the German text
             txtToSet = deL;
         }

         // Passing targetGroup as desc makes each created name appear in the log under the group's
         // name.
         checkAndSetName(textPO,lang,txtToSet,targetGroup);
       }
      }
  }
}




/**
 * Returns true when lang has the same technical name as the main locale or as any sub locale. This
 * limits every write to languages configured for the current system.
 */
private boolean hasLanguage(Locale lang)
{
  // The main locale is checked first, and a match returns at once without scanning the sub
  // locales.
  if(LanguageManager.getTechnicalName(LanguageManager.getMainLocale()).equals(LanguageManager.getTechnicalName(lang)))
       {
     return true;
       }
  // Sub locales are scanned by index from 0 to getSubLocaleCount() minus one. A count of zero
  // leaves the main locale as the only match.
  for(int i=0; i<LanguageManager.getSubLocaleCount(); i++)
  {
    if(LanguageManager.getTechnicalName(LanguageManager.getSubLocale(i)).equals(LanguageManager.getTechnicalName(lang)))
      return true;
  }
  // Reached when no configured locale matches, for example French on a system whose main locale is
  // German and whose only sub locale is English.
  return  false;
}

/** checkt ob für Persitent ein langauge Eintrag in lang existiert*/
private boolean hasNameInLanguage(Persistent pers, Locale lang)
{
 // Null and the empty string both count as no name, so the fill-if-empty callers replace an empty
 // name.
 if (pers.getName(lang) == null) {
   return false;
 }

 if (pers.getName(lang).length()==0) {
   return false;
 }

 return true;
}

/**
 * Returns a fixed identifier for this utility, independent of the system or any state.
 */
@Override
public String toString()
{
  return "doCreateMissingText";
}

/**
 * Runs all seeding in one transaction over objMng, in this order: the general text table with
 * fill-if-empty, forced texts in three descriptions, result texts with fill-if-empty, icons,
 * explanation objects, and finally a single commit. An exception in any step skips the commit, so
 * this method never commits that step's changes or the earlier ones in transMng. The label tables
 * follow the TXTID, German, English layout noted above them.
 */
@Override
public void doAction(ObjectManager objMng)
{
   /**
   * TXTID, Deutsch, Englisch
   */

  Object[] deLabels = new Object[] {
    new Integer(5338),"Poser","Poser",
new Integer(5339),"UI Editor","UI Editor",
  new Integer(5340),"POS Editor","POS Editor",
    new Integer(5341),"System","System",
    new Integer(5342),"Tooltip","Tooltip",
    new Integer(15094),"abhängige Einträge","Depending entries",
    new Integer(5343),"COMPASS -das Underwriting Werkzeug-","COMPASS  -the underwriting tool-",

    new Integer(5344),"Bitte die Schriftart auswählen","Please choose font for Source Type",
    new Integer(5345),"Ansicht","Preview Area",
    new Integer(5346),"Fett","Bold",
    new Integer(5347),"Kursiv","Italic",
    new Integer(5348),"Farbkorrektur","Colour correction",
    new Integer(5349),"Farbnormierung der Informationsquelle","Colour harmonisation for the source type",
    new Integer(5350),"Wollen Sie die Farben der Informationsquelle vereinheitlichen?","Do you want to harmonise the colours of the source type?",
    new Integer(5351),"Ja","Yes",
    new Integer(5352),"Nein","No",
    new Integer(5368),"ID Druck","ID Print",

    new Integer(16000),"Rex - UIEditor","Rex - UI-Editor",
    new Integer(16001),"Speichern","Save",
    new Integer(16002),"Löschen","Delete",
    new Integer(16004),"Neu","New",
    new Integer(16005),"Frage hinzufügen","Add Question",
    new Integer(16006),"Button hinzufügen","Add Button",
    new Integer(16007),"Gruppe hinzufügen","Add Group",
    new Integer(16008),"Relation hinzufügen","Add Relation",
    new Integer(16009),"Vorschau","Preview",
    new Integer(16010),"Umbenennen","Rename",
    new Integer(16011),"Zurücksetzen","Revert to Default",
    new Integer(16013),"Label hinzufügen","Add Label",
    new Integer(16014),"Änderungen speichern?","Save changes?",
    new Integer(16015),"Aktuelle Schirmdefinition wurde verändert!","Current Screen has been modified!",

    new Integer(16016),"Frage für:","Question for:",
    new Integer(16017),"Button","Button",
    new Integer(16018),"Typ: Datumeingabe","Type: Date input",
    new Integer(16019),"Gruppe","Group",
    new Integer(16020),"Hauptgruppe","UI-Main Group",
    new Integer(16021),"Label","Label",
    new Integer(16022),"Typ: Zahleneingabe","Type: Number input",
    new Integer(16023),"Einheit","Default Unit",
    new Integer(16024),"Ausgeschlossene Einheiten","Excluded Units",
    new Integer(16025),"OK","OK",
    new Integer(16026),"Bearbeiten","Edit",
    new Integer(16027),"Entfernen","Remove",
  new Integer(16028),"ButtonGruppe","Button Group",
    new Integer(16029),"ListGruppe","List Group",
    new Integer(16030),"Eingabegruppe","Input Group",
    new Integer(16031),"Inkonsistente Relationsdefintion","Inconsistent Relation Definition",
    new Integer(16032),"Standard Relation mit Schirm","Default Relation with Screen",
    new Integer(16033),"Standard Relation ohne Schirm","Default Relation without Screen",
    new Integer(16034),"Versteckte Relation","Hidden Relation",
    new Integer(16035),"Eingebettete Relation","Inline Relation",
    new Integer(16036),"Unifizierende Relation","Unifier Relation",
    new Integer(16037),"Scheinbar eingebettete Relation","Pseudo Inline Relation",
    new Integer(16038),"Typ: Auswahl","Type: Selection",
    new Integer(16039),"Ausgeschlossene Werte","Excluded Values",
  new Integer(16222),"Werte am Listenende","Values at bottom",
    new Integer(16041),"Typ: Texteingabe","Type: Text input",
    new Integer(16042),"Typ: Zeitangabe","Type: Time input",
    new Integer(16043),"Auswahl","Select ...",
    new Integer(16044),"Farbe","Colour",
    new Integer(16045),"Schriftart","Font",
    new Integer(16046),"Bedingung","Condition",
    new Integer(16047),"Bitte wählen Sie die auszuschließenden Einheiten:","Please choose the units to exclude from this question:",
    new Integer(16048),"Bitte wählen Sie den Attributtyp dieser Frage:","Please select the CaseAttributeType for this question:",
    new Integer(16049),"Bitte wählen Sie den Fragekontext:","Please choose a relation type",
    new Integer(16050),"Bitte wählen Sie den Relationstyp:","Please choose the relation type:",
    new Integer(16052),"Informationsquellen","Source types",
    new Integer(16053),"Schirmstruktur","Screen Structure",
    new Integer(16054),"Fragen","Questions",
    new Integer(16055),"Attribute","Attributes",
  new Integer(16057),"Bitte wählen Sie die auszuschließenden Werte","Please choose the entries to exclude",
    new Integer(16221),"Bitte wählen Sie die am unteren Ende darzustellenden Werte","Select those values to be placed at the bottom of the list",
    new Integer(16058),"Wert","Entry",
    new Integer(16060),"Unbekannter Fehlertyp.","Unknown Question Type.",
    new Integer(16061),"Fataler UIEditor Fehler!","Fatal UI-Editor Error!",
    new Integer(16063),"Während der Screenbuilder Initialisierung ist ein Problem aufgetreten.","Problems during Screen-Builder initialisation. See log-file for details.",
    new Integer(16064),"Abbruch","abort",
    new Integer(16065),"Zurück","back/cancel",
    new Integer(16068),"Bitte wählen Sie den Bereich:","Please choose the Context:",
    new Integer(16069),"Verfügbare Fragen","Available Questions",
    new Integer(16070),"Verfügbare Reaktionstypen","Available Reaction Types",
    new Integer(16071),"Bitte wählen Sie den Reaktionstyp:","Please choose the reaction type:",
    new Integer(16072),"Bedingungs Editor","Condition Editor",
    new Integer(16074),"Ja","yes",
    new Integer(16075),"Nein","no",
    new Integer(16076),"Unterschirm?","Sub-screen?",
    new Integer(16077),"Auswahl aus vorhandenen Einträgen?","Select from existing entries?",
    new Integer(16078),"Soll die Relation für den Anwender unsichtbar sein?","Should the relation be hidden",
    new Integer(16080),"Plausi definieren","Define Plausibility",
    new Integer(16081),"UIEditor Fehler!","UI-Editor Error!",
    new Integer(16082),"Falscher Datentyp des Positionsattributs.","Wrong data type for the position attribute.",
    new Integer(16083),"Der Positionswert muß größer Null sein.","A position value must be greater zero!",
    new Integer(16085),"CaseAttributeType verzweifelt gesucht.","CaseAttributeType missing.",
    new Integer(16086),"Wertebereichs-Editor","Range of values Editor",
    new Integer(16087),"Plausibilitäts-Editor","Plausibility Editor",
    new Integer(16088),"Schirmüberschrift-Editor","Screen Header Editor",
    new Integer(16089),"Default-Wert Editor","Default Value Editor",
    new Integer(16091),"Bedingung definieren","Define Condition",
    new Integer(16094),"Wertebereich","Range of values",
    new Integer(16095),"Unbekannt Text","Unknown Text",
    new Integer(16096),"Default-Wert","Default Value",
    new Integer(16097),"Unbekannt Reaktion","Unknown Reaction",
    new Integer(16098),"Plausibilität","Plausibility",
    new Integer(16099),"Unterschirm erforderlich?","Sub-screen required?",
    new Integer(16100),"Relation nicht sichtbar?","Relation not visible?",
    new Integer(16101),"Überschrift","Header",
    new Integer(16102),"Default-Wert definieren","Define Default Value",
    new Integer(16103),"Auswahlwerte definieren","Define Selection Entries",
    new Integer(16104),"Unbekannt-Reaktion definieren","Define Unknown Reaction",
    new Integer(16105),"Schirmtitel definieren","Define screen header",
    new Integer(16108),"Default-Wert löschen","Delete Default Value",
    new Integer(16109),"Auswahl-Werte löschen","Delete Selection Entries",
    new Integer(16110),"Unbekannt-Reaktion löschen","Delete Unknown Reaction",
    new Integer(16111),"Schirmtitel löschen","Delete Screen Header",
    new Integer(16112),"Plausibilität löschen","Delete Plausibility",
    new Integer(5426),"SB2: Performante Antwortzeit für","SB2: Quick response calculation for",
    new Integer(16933),"Löschen","Remove",
    new Integer(16934),"Setze auf WAHR","Set to TRUE",
    new Integer(16935),"Setze auf FALSCH","Set to FALSE",

    new Integer(16940),"Wert auswählen","Define entry",
    new Integer(16941),"Bitte wählen Sie einen Wert aus","Please choose an entry",
    new Integer(16942),"Bitte wählen Sie Werte aus, die am unteren Ende erscheinen","Choose entries that should appear at bottom of list",

    new Integer(16113),"Bedingung löschen","Delete Condition",
    new Integer(16114),"Informationsquelle kopieren","Copy source type",
    new Integer(16115),"Fragen hinzufügen","Add Questions",
    new Integer(16116),"Schirmbeschreibung hinzufügen","Add Screen Description",
    new Integer(16117),"POSModul kopieren","Copy POS-Module",
  new Integer(16118),"Auswahl vorhandener Einträge?","Selection of existing Entries?",
    new Integer(16119),"POSNode kopieren","Copy POS-Node",
    new Integer(16120),"POSModul ausschneiden","Cut POS-Module",
    new Integer(16121),"POSNode ausschneiden","Cut POS-Node",
    new Integer(16122),"Abbruchreaktion definieren","Define Cancel Reaction",
    new Integer(16123),"Frage-Kontext:","Question Context:",
    new Integer(16124),"Einstiegsbedingung definieren","Define entry condition",
    new Integer(16125),"Feldabhängigkeit definieren","Define Field Dependency",
    new Integer(16126),"Filterrelation definieren","Define Filter Relation",
    new Integer(16128),"Nachfragewechsel definieren","Define Module Change",
    new Integer(16129),"Ergebnis definieren","Define Result",
    new Integer(16130),"Nachfragewechsel löschen","Delete Module Change",
    new Integer(16131),"POSModul löschen","Delete POS-Module",
    new Integer(16132),"Abbruchreaktion löschen","Delete Cancel Reaction",
    new Integer(16133),"POSNode löschen","Delete POS-Node",
    new Integer(16134),"Einstiegskriterium löschen","Delete Entry Criteria",
    new Integer(16135),"Ergebnis löschen","Delete Result",
    new Integer(16136),"POSModul erzeugen","New POS-Module",
    new Integer(16137),"POSNode erzeugen","New POS-Node",
    new Integer(16138),"POSModul einfügen","Paste POS-Module",
    new Integer(16139),"POSNode einfügen","Paste POS-Node",
    new Integer(16140),"Bitte wählen Sie den Typ des Eintrittskriteriums","Please Choose the Entry Criteria Type",
    new Integer(16141),"Kein Eintrittskriterium","No Entry Criteria",
    new Integer(16142),"Einstiegsbedingung","Entry Condition",
    new Integer(16143),"Event Filter","Event Filter",
    new Integer(16144),"Benefit Filter","Benefit Filter",
    new Integer(16145),"Exklusiv","Exclusive",
    new Integer(16146),"Parallel","Parallel",
    new Integer(16147),"Abarbeitung der Nachfolgezweige","Successor evaluation",
    new Integer(16148),"Entrittskriterium","Entry Criteria",
    new Integer(16149),"Ergebnis","Result",
    new Integer(16150),"Nachfragewechsel","Module Change",
    new Integer(16152),"Bewertung","Score",
    new Integer(16153),"POS Knoten","POS-Node",
    new Integer(16154),"Es wurden ein oder mehrere Konsistenzbedingungen verletzt!","One or more consistency condition(s) not met!",
    new Integer(16155),"Die Konsistenzprüfung ist fehlgeschlagen!","Consistency Check has Failed!",
    new Integer(16156),"Die Konsistenzprüfung wurde erfolgreich beendet!","Consistency Check completed successfully!",
    new Integer(16157),"POS Module","POS Modules",
    new Integer(16158),"Acme - POSEditor","Acme - POS Editor",
    new Integer(16159),"POS Modul","POS Module",
    new Integer(16160),"Hauptmodul","Main Module",
    new Integer(16161),"Abbruchreaktion","Cancel Reaction",
  new Integer(16162),"Einmalige Ausführung?","Execute Once?",
    new Integer(16163),"Bewertung verwendet?","Scoring used?",
    new Integer(16165),"Modul wird aufgerufen von","Module is triggered by",
    new Integer(16166),"Initialisiere SourceType:","Initialising source type:",
    new Integer(16167),"Auf diesem Schirm können keine Fragen definiert werden!","No questions can be defined for this screen!",
    new Integer(16168),"Alle Fragen des aktuellen Kontextes sind bereits gestellt.","All questions of the current context are already in use.",
    new Integer(16169),"Definition der Auswahlwerte nicht möglich!","No Definition of Selection Values!",
    new Integer(16170),"Falscher Datentyp.","Wrong data type.",
    new Integer(16171),"Es sind keine Informationen über Detailkontexte verfügbar!","No information about detail context available!",
    new Integer(16172),"Zu diesem Schirm können keine Relationen hinzugefügt werden!","No relations can't be added to this screen!",
    new Integer(16175),"Initialisierung...","Initialising...",
    new Integer(16176),"Lade Objekte...","Preloading Objects...",
    new Integer(16177),"Lade Relationen...","Preloading Relations...",
    new Integer(16178),"Begriffsersetzung","Term Replace",
    new Integer(16179),"Begriffsergänzung","Term-Change-Add",
    new Integer(16180),"Datentyp definieren","Define data type",
  new Integer(16181),"Relationenauswahl:","Relation List:",
    new Integer(16182),"Fallobjekttypauswahl:","CaseObjectType List:",
    new Integer(16183),"Relationenname:","Relation name:",
    new Integer(16184),"Frage definieren","Define Question",
    new Integer(16185),"Frage löschen","Delete Question",
    new Integer(16186),"Möchten Sie dieses Element wirklich löschen?","Do you really want to delete this element?",
    new Integer(16187),"Filterrelation löschen","Delete Filter Relation",
    new Integer(16188),"Bitte wählen Sie die zu löschende Filterrelation:","Please choose Filter Relation to delete:",
    new Integer(16189),"Bitte wählen Sie eine Filterrelation:","Please choose a filter relation:",
    new Integer(16190),"Für das aktuelle POS Modul sind keine Filterrelationen definiert!","No Filter Relations defined for the current POS Module!",
    new Integer(16191),"Soll das aktuelle Modul wirklich das Haupmodul werden?","Really make the current module the main module?",
    new Integer(16193),"Bitte wählen Sie das Feld aus:","Please choose the field(s):",
    new Integer(16194),"Fataler POSEditor Fehler!","Fatal POS-Editor Error!",
  new Integer(16195),"Für ein POSModul, welches unter einer Bewertungsmethode eingefügt wird, die eine Abbruchreaktion erwartet, müssen Sie ein Abbruchreaktion definieren. Das POSModul wird nicht erzeugt.","You must specify a cancel reaction, when adding a module to an assessment-method which expects a cancel reaction. The POS-Module is not being created.",
    new Integer(16196),"Dieser Editor kann nicht gestartet werden!","Can't start Editor!",
    new Integer(16197),"Dieser Editor benötigt exklusive Zugriffsrechte. Im Moment ist mindestens ein gemeinsam verwendetes Objekt von einem anderen Editor gesperrt. Bitte speichern Sie zuerst die aktuellen Modifikationen.","This editor requires exclusive modification rights. At the moment, some shared objects are locked by another editor. Please finish modification of these objects first.",
    new Integer(16198),"Konsistenz prüfen","Check Consistency",
    new Integer(16199),"KEINE Text","NONE text",
  new Integer(16200),"Beginn#Ende#Dauer","Start#End#Duration",
  new Integer(16201),"Aufräumen","Cleanup",
  new Integer(16202),"Hilfe-Referenz","Help reference",
  new Integer(16203),"Datenbankeintrag bearbeiten","Edit Database Entry",
  new Integer(16204),"Das System befindet sich in einem inkonsistenten Zustand. Die Pflege-Komponente wird geschlossen. Folgende Fehlermeldung wurde geloggt:","The system is in an inconsistent state. The Maintenance Application is shutting down. The following error message has been generated:",
  new Integer(16205),"Hauptmodul?","Main Module?",
  new Integer(16208),"Label Formel","Label formula",
  new Integer(16209),"Informationsquelle löschen","Delete source type",
  new Integer(16210),"Label Text","Label text",


  new Integer(16211),"Frage umbenennen","Rename Question",
  new Integer(16212),"Formular Modus?","Questionnaire Mode?",
  new Integer(16901),"TT","DD",
  new Integer(16902),"MM","MM",
  new Integer(16903),"JJJJ","YYYY",
  new Integer(16904),"Wollen Sie die Erfassung beenden?",
        "Do you really want to quit?",
  new Integer(16909),"Wollen Sie die Erfassung ohne Speichern verlassen?",
        "Do you really want to quit without saving?",
  new Integer(16905),"Navigation", "Navigation",
  new Integer(16906),"Datei", "File",
  new Integer(16907),"Eingabe erforderlich", "Input required",
  new Integer(16908),"Bitte geben Sie einen gültigen Wert ein!", "Please insert a valid value",
  new Integer(16912),"Sprache", "Language",
  new Integer(16500),"Mitte", "Centred",
  new Integer(16501),"Links-Oben", "Top left",
  new Integer(16502),"Oben", "Top",
  new Integer(16503),"Rechts-Oben", "Top right",
  new Integer(16504),"Rechts", "Right",
  new Integer(16505),"Rechts-Unten", "Bottom right",
  new Integer(16506),"Unten", "Bottom",
  new Integer(16507),"Links-Unten", "Bottom left",
  new Integer(16508),"Links", "Left",
  new Integer(16800),"keine", "none",
  new Integer(16801),"vertikal", "vertical",
  new Integer(16802),"horizontal", "horizontal",
  new Integer(16803),"beide", "both",
  new Integer(16850),"TMJ", "DMY",
  new Integer(16851),"MJ", "MY",
  new Integer(16852),"J", "Y",
  new Integer(16400),"Default", "Default",
  new Integer(16401),"Listbox", "List box",
  new Integer(16402),"Radio Buttons", "Radio Buttons",
  new Integer(16403),"Combobox", "Combo box",
  new Integer(5420),"Kopiere Gesundheitsplausibilitäten", "Copy Health Plausibilities",
  new Integer(16213),"Kopiere Gesundheitsplausibilitäten", "Copy Health Plausibilities",
  new Integer(16214),
  "Wollen Sie tatsächlich alle Plausibilitäten zu Gesundheitsfragen aus anderen SourceTypes in diesen SourceType kopieren?",
  "Do you really want to copy all Health-Plausibilities from other SourceTypes into the current SourceType?",
  new Integer(9200),"vereinfachtes Chinesisch","Simplified Chinese",
  new Integer(9201),"traditionelles Chinesisch","Traditional Chinese",
  new Integer(9202),"Flämisch","Flemish",
  	new Integer(5353),"Priorität","Priority",
  new Integer(5354),"Typ","Type",
  new Integer(5355),"ResultLevel","ResultLevel",
  new Integer(5356),"Parameter","Parameter",
  new Integer(5357),"Bedingung","Condition",
  new Integer(5358),"Ergebnis","Result",
  new Integer(5362),"Fortschritt","Progress",
  new Integer(5363),"Einrichten...","Initialising...",
  new Integer(5364),"mit Details","with details",
  new Integer(5365),"Fragenübersicht","Show Questions",
  new Integer(5366),"CaseObjectType Auswahl","CaseObjectType selection",
  new Integer(5367),"Alle Fragen des COT:","All questions of the COT:",
  new Integer(5369),"INCLUDES ONE","INCLUDES ONE",
  new Integer(5370),"INCLUDES ALL","INCLUDES ALL",
  new Integer(5371),"Hilfe zu....","Help for...",
  new Integer(5372),"DB Editor","DB Editor",
  new Integer(5373),"Wissensbeschreibung","Knowledge Description",
  new Integer(5374),"Pflegehandbuch","Maintenance technical help",
  new Integer(5375),"Schirm nach oben","Up Screen",
  new Integer(5376),"Schirm nach unten","Down Screen",
    new Integer(5379),"Speichern für Schirm nach unten?", "Save for screen down?",
    new Integer(5380),"Vor der Aktion muss gespeichert werden!", "For \"Down Screen\" save must be done",
    new Integer(5377),"Speichern für Schirm nach oben?", "Save for screen up?",
    new Integer(5378),"Vor der Aktion muss gespeichert werden!", "For \"Up Screen\" save must be done",
    new Integer(2381),"Unbekannter Start","Unknown start",
    new Integer(2382),"Unbekanntes Ende","Unknown end",
    new Integer(2383),"Unbekannte Dauer","Unknown duration",
    new Integer(15092),"Identische Kompensationsregeln","Identical Compensation-rules",
    new Integer(15090),"Die folgenden Kompensationsregeln sind identisch:","The following Compensation-Rules are identical:",
    new Integer(15091),"Sollen die Regeln zusammengefasst werden?","Do you want to subsume these rules?",
    new Integer(15093),"Schlüssel existiert bereits!","Key already exists!",
    new Integer(5035),"Originalformel","original formula",
    new Integer(5036),"aktuelle Formel","current formula",
    new Integer(7000),"Bedingung bearbeiten","Modify condition",
    new Integer(7001),"Bedingung löschen","Delete condition",
    new Integer(7002),"Regel ändern","Modify rule",
    new Integer(7003),"Namen ändern","Modify name",
    new Integer(7004),"Attribut","Attribute",
    new Integer(7005),"Objekt","Object",
    new Integer(7006),"Relation","Relation",
    new Integer(7007),"Name","Name",
    new Integer(7008),"Regeltyp","Rule type",
    new Integer(7009),"Bedingung","Condition",
    new Integer(7010),"Regel","Rule",
    new Integer(7011),"COTs","COTs",
    new Integer(7012),"CATs","CATs",
    new Integer(7013),"COTRs","COTRs",
    new Integer(7014),"Attribute Abstraction erzeugen","Create Attribute Abstraction",
    new Integer(7015),"Objektabstraktion erzeugen","Create Object Abstraction",
    new Integer(7016),"Relationsabstraktion erzeugen","Create Relation Abstraction",
    new Integer(7017),"Abstraktionsregel löschen","Delete Abstraction Rule",
    new Integer(7018),"Zeige COTs","Show COTs",
    new Integer(7019),"Abstraktions Editor","Abstraction Editor",
    new Integer(7020),"Abbrechen trotz Modifikationen?","Cancel changes?",
    new Integer(7021),"Modifikationen zurücknehmen?","Rollback changes?",
    new Integer(7022),"Abspeichern nicht möglich, da Fehler in der Regel","Cannot save due to errors",
    new Integer(7023),"Änderungen speichern?","Save changes?",
    new Integer(7024),"Speichern nicht möglich, da kein COT gesetzt","Cannot save, because cot is not selected",
    new Integer(7025),"Speichern nicht möglich, da kein CAT gesetzt","Cannot save, because cat is not selected",
    new Integer(7026),"Speichern nicht möglich, da keine COTR gesetzt","Cannot save, because cotr is not selected",
    new Integer(7027),"Speichern nicht möglich, da keine Regel gesetzt","Cannot save, because rule description is not set",
    new Integer(7028),"Neue Regel","new rule",
    new Integer(7039),"Regel kann nicht gelöscht werden, weil sie geöffnet ist und modifiziert wurde. Zuerst speichern",
        "Rule cannot be deleted, because it's openend and modified, save/cancel first",
  new Integer(7040),"Direkte Kompensationsregeln", "Direct compensation rules",
  new Integer(7041),"Komsolidierungsregeln", "consolidation rules",
  new Integer(7042),"Abstraktionsregeln", "abstraction rules",
  new Integer(7043),"Modellobjekte", "model objects",
  new Integer(7044),"Welches Risiko soll augedruckt werden?", "Select risk to print",
  new Integer(8000),"COMPASS  - Statistischer Report","COMPASS  - Statistical Report",
  new Integer(8001),"Art des Reports","Report Type",
  new Integer(8002),"Ergebnis Report","Result Report",
  new Integer(8003),"Evidence Report","Evidence Report",
  new Integer(8026),"Evidence Report - alle Fälle","Evidence Report All Cases",
  new Integer(8004),"Begriffe nicht in DB - Report","Terms not in DB - Report",
  new Integer(8005),"Aus der Sub ID","From Sub ID",
  new Integer(8006),"Von-Datum nicht korrekt","From-Date is not correct",
  new Integer(8007),"Bis-Datum nicht korrekt","To-Date is not correct",
  new Integer(8008),"Von-Datum nach Bis-Datum","To-Date before From-Date",
  new Integer(8009),"Löschen","Clear",
  new Integer(8010),"Die Konfigurationsdatei mit den Spalten gibt es nicht, oder sie kann nicht geöffnet werden",
        "Column-File does not exist or cannot be opened",
  new Integer(8011),"Die Konfigurationsdatei mit den Tarifen gibt es nicht, oder sie kann nicht geöffnet werden",
        "Benefit-File does not exist or cannot be opened",
  new Integer(8012),"Schliessen","Exit",
  new Integer(8013),"Datei","File",
  new Integer(8014),"Details","Details",
  new Integer(8015),"Generiere Report","Generate Report",
  new Integer(8016),"Analysiere Fälle von","Analyse Cases between",
  new Integer(8017),"Bis","And",
  new Integer(8018),"Die Konfigurationsdatei mit den Spalten ist nicht korrekt formatiert",
        "Column-File has an invalid format",
  new Integer(8019),"Die Konfigurationsdatei mit den Tarifen ist nicht korrekt formatiert",
        "Benefit-File has an invalid format",
  new Integer(8020),"Sportarten","Pursuits",
  new Integer(8021),"Berufe","Occupations",
  new Integer(8022),"Nationalitäten","Nationalities",
  new Integer(8023),"Gruppe","Group",
  new Integer(8024),"Begriff","Term",
  new Integer(8025),"Anzahl","Quantity",
  new Integer(8027),"Alle Tarife","All Products",
  new Integer(8028),"-- andere RiskTypen --","-- other RiskTypes --",
  new Integer(8029),"Dasselbe Dokument taucht zweimal in der Spalten-Datei auf",
                    "The same document is defined twice in the Column-file",
  new Integer(6052),"Baum komplett ausklappen -","Expand all - ",
  new Integer(6053),"Baum zusammenklappen","Collapse All",
  new Integer(6054),"Analog zu","Analogue to",
  new Integer(6055),"Ohne Namen in dieser Sprache","No Name in this Language",
  new Integer(2510),"Benannte Formeln","Named formulas",
  new Integer(2514),"Länder-DB","Country-DB",
  new Integer(2516),"Erkrankungs-DB","Disorder-DB",
  new Integer(2515),"Medikamenten-DB","Drug-DB",
  new Integer(2511),"Berufe-DB","Occupation-DB",
  new Integer(2512),"Berufsklassen-DB","Occupation Classes-DB",
  new Integer(2513),"Sport-DB","Pursuit-DB",
  new Integer(16913),"einschätzen wie","assess like",
  new Integer(16914),"Wollen Sie nicht benötigte Felder wirklich löschen?","Do you really want to delete unused fields?",
  new Integer(16915),"Datentyp umbenennen","Rename data type",
  new Integer(16916),"Es dürfen nicht alle Einheiten ausgeschlossen werden","Not all units can be exclued",
  new Integer(16917),"Default Einheit definieren","Define default unit",
  new Integer(16918),"Ausgeschlossene Einheiten definieren","Define excluded units",
  new Integer(16919),"Default Einheit löschen","Delete defaut unit",
  new Integer(16920),"Bitte wählen Sie die default Einheit","Please choose the default unit",
  new Integer(16921),"Ausgeschlossene Werte definieren","Define excluded values",
  new Integer(16922),"Es dürfen nicht alle Werte ausgeschlossen werden","Not all values can be exclued",
  new Integer(16923),"Unbekannt-Text löschen","Delete unknown text",
  new Integer(16924),"Keine-Text löschen","Delete none text",
  new Integer(16925),"Version","Version",
  new Integer(16926),"Bildschirm kopieren","Copy screen",
  new Integer(16927),"Bildschirm einfügen","Paste screen",
  new Integer(16928),"Neue Knotenebene einfügen","Insert new node level",
  new Integer(2717),"SourceType-Auswahl","Source-Type Selection",
  new Integer(6056),"POS-Module","POS Module Screens",
  new Integer(6057),"Ans Ende sortiert","Sorted to the bottom",
  new Integer(2718),"POS-Modul Auswahl","POS-Module Selection",
  new Integer(2719),"Loop über Fragebögen","Loop over questionnaires",
  new Integer(2720),"Loop über Ausschlußklauseln","Loop over exclusion clauses",
  new Integer(2723),"Loop über Ausschluß CI-Deckung","Loop over exclusion CI-coverage",
  new Integer(2721),"Loop über Arztberichte","Loop over GPRs",
  new Integer(2722),"Loop über ärztliche Untersuchungen","Loop over medical examinations",
  new Integer(16929),"Abfrage","Question",
  new Integer(16930),"Sollen bisherige Attributwerte (z.B. Renten- o. Endaltergrenzen) beibehalten werden?",
                         "Keep existing attribute values (e.g. limits for annual benefit)?",
  new Integer(16932),"Ignoriere Pflichtfelder","Ignore",

  new Integer(16931),"Sollen individuelle Einschätzungen beibehalten werden?","Keep individual assessments?",
  new Integer(5037),"Kopiere Kompensationsregel","Copy compensation",
  new Integer(5038),"Ergebnis in alle Tarife kopieren","Copy result to all benefits",
  new Integer(5039),"Benennen Sie die neue Kompensationsregel","Assign a name to the new compensation rule",
  new Integer(5040),"Bestehende Ergebnisse","Existing results",
  new Integer(16217),"Zuordnungsrelation mit Schirm","Related-Question relation with screen",
  new Integer(16216),"Zuordnungsrelation ohne Schirm","Related-Question relation without screen",
  new Integer(16218),"Zusätzliche Listgruppe","Additional ListGroup",
  new Integer(16220),"Fragenzuordnung","Related Questions",
  new Integer(16219),"Inklusive Fragenzuordnung?","With related questions?",

};

  // One transaction manager is shared by every helper call below and committed once at the end.
  TransactionObjectManager transMng = new TransactionObjectManager(objMng);

  // The deLabels table goes through the fill-if-empty path, so texts already set in the database
  // keep their values and only missing languages are added.
  createLabelsDEEN(transMng, deLabels, MaintDBDescription.getTextMaintDBDescription(transMng));

  // These user-specific and authorisation texts are forced, so every run resets them to the values
  // here in every configured language.
  forceMaintDBTextsDEEN(transMng, new Object[] {
    new Integer(16404),"Benutzerdefiniert 01","User-specific 01",
    new Integer(16405),"Benutzerdefiniert 02","User-specific 02",
    new Integer(16406),"Benutzerdefiniert 03","User-specific 03",
    new Integer(16407),"Benutzerdefiniert 04","User-specific 04",
    new Integer(16408),"Benutzerdefiniert 05","User-specific 05",
    new Integer(16409),"Benutzerdefiniert 06","User-specific 06",
    new Integer(16410),"Benutzerdefiniert 07","User-specific 07",
    new Integer(16411),"Benutzerdefiniert 08","User-specific 08",
    new Integer(16412),"Benutzerdefiniert 09","User-specific 09",
    new Integer(16413),"Benutzerdefiniert 10","User-specific 10",
    new Integer(2481),"Autorisierung","Authorisation",
    new Integer(2489),"Autorisierung ist leer","Authorisation is empty",
    new Integer(2490),"Autorisierungsschlüssel ist falsch","Authorisation code is wrong",
    new Integer(16414),"Unsichtbar","Invisible"
  }, MaintDBDescription.getTextMaintDBDescription(transMng));

  // Forced texts for the micro-attribute text description. Ids are looked up there, not in the
  // general text description used above.
  forceMaintDBTextsDEEN(transMng, new Object[] {
    new Integer(11400202),"Gruppierung","Grouped by",
    new Integer(11700302),"Kein Antragsdruck","Do not case-print",
    new Integer(11700303),"Mußfeld","Mandatory",
    new Integer(11800302),"Kein Antragsdruck","Do not case-print",
    new Integer(11800303),"Mußfeld","Mandatory",
    new Integer(12100302),"Kein Antragsdruck","Do not case-print",
    new Integer(11500300),"Kein Antragsdruck","Do not case-print",
    new Integer(11900303),"Kein Antragsdruck","Do not case-print",
    new Integer(12000303),"Kein Antragsdruck","Do not case-print",
    new Integer(12200301),"Kein Antragsdruck","Do not case-print",
    new Integer(12300301),"Kein Antragsdruck","Do not case-print",
    new Integer(12700305),"Kein Antragsdruck","Do not case-print",
    new Integer(12100303),"Genau ein Eintrag wird vorselektiert","One Entry marked as selected",
    new Integer(12100304),"Mußfeld","Mandatory",
    new Integer(12700200),"Darstellung von Zuordnungsrelation (1=Checkboxen)","Display of related relations (1=Checkbox)",
    new Integer(11800304),"Bedingung global","Condition global",
    new Integer(11700304),"Bedingung global","Condition global",
    new Integer(12100305),"Bedingung global","Condition global",
    new Integer(12000304),"Bedingung global","Condition global"
  }, MaintDBDescription.getMicroAttributeTextMaintDBDescription(transMng));

  // Error-code texts are forced as well, replacing any existing translation for these codes.
  forceMaintDBTextsDEEN(transMng, new Object[] {
    new Integer(3),"Fehler bei einer Dateioperation","Error during File-operation",
    new Integer(405),"Paßwort nicht korrekt oder nicht gefunden - Kein Zugriff möglich!","Password not correct or not found - No Access!",
    new Integer(407),"Wissensdaten sind Paßwortgeschützt","Knowledge-Data is Password-Protected",
    new Integer(406),"Paßwortschutz in den Daten ist nicht konsistent - Kein Zugriff möglich!","Password protection is not consistent - No Access!",
    new Integer(259),"Probleme beim Schreiben der Fall-/Ergebnisdaten in Datei","Problems when writing Case or Result to file",
    new Integer(408),"Die Transformation des Antragsdrucks nach PDF ist fehlgeschlagen","The transformation of the Case-print to PDF has failed",
    new Integer(409),"Ungültiges CaseAttributeType beim Falleinlesen gefunden. Es wurde ignoriert.","Invalid CaseAttributeType was found and was skipped when loading the case",
    new Integer(39),"Ungültiger Hypertoniewert - muß aus 2 Einzelwerten bestehen","Invalid hypertonia value found"
  }, MaintDBDescription.getErrorCodeTextDBDescription(transMng));

  // Result texts use the fill-if-empty three-argument createLabelsDEEN, so existing result texts
  // stay as they are.
  createLabelsDEEN(transMng, new Object[] {
    new Integer(6522),"Policierbar","Policy can be issued",
    new Integer(6523),"Prüfungsdatum","Assessment Date",
    new Integer(6524),"Anzahl Prüfungen","Number of Assessments",
    new Integer(6525),"Ja","Yes",
    new Integer(6526),"Nein","No",
    new Integer(6527),"Risiko","Risk",
    new Integer(6528),"Person","Person",
    new Integer(6529),"Ergebnis","Result",
    new Integer(6530),"Details","Details",
    new Integer(6531),"Klicken Sie auf das Aufrufezeichen, um Details zu diesem Ergebnis zu sehen","Click on this exclamation mark for details to this result",
    new Integer(6532),"Seitenanfang","Top",
    new Integer(6533),"Ereignis","Event",
    new Integer(6534),"Schlechtmöglichstes Ergebnis, da folgende Information fehlt:","Worst-case assessment, unless the following information is provided:"
  }, MaintDBDescription.getResultTextMaintDBDescription(transMng));

  // Prefix for the icon file names. createIcons stores each concatenated path string as the icon's
  // name.
  String imagePath = "com/cr/compass/maintenance/images/";
  // The entries are id, path pairs, so the array length is even. Each path string is stored
  // exactly as built here.
  createIcons(transMng, new Object[] {
    new Integer(531), imagePath + "GCR_Logo.jpg",
    new Integer(533), imagePath + "moveUp.gif",
    new Integer(534), imagePath + "moveDown.gif",
    new Integer(350), imagePath + "unknownStart.gif",
    new Integer(351), imagePath + "unknownEnd.gif",
    new Integer(352), imagePath + "unknownDur.gif",
    new Integer(601), imagePath + "arrow_up.gif",
    new Integer(602), imagePath + "arrow_down.gif",
    new Integer(603), imagePath + "3Dto2D.gif",
    new Integer(607), "LoopResult.gif"
  });

  // Explanation objects are created in POC.EXPLANATION only when absent. Existing objects with ids
  // 1 and 2 keep whatever names they have.
  createPersistentObjectsDEEN(transMng, new Object[] {
    new Integer(1),"Worst-Case Einschätzung, da folgende Fragen nicht beantwortet wurden:","Worst-case assessment, due to the following missing information:",
    new Integer(2),"Worst-Case Einschätzung, da spezifischer Fragendialog abgebrochen wurde","Worst-case assessment, due to cancelling of dynamic dialogue"
  }, POC.EXPLANATION);

  // This is the only commit: everything done through transMng above is written here.
  transMng.commit();
}
}
