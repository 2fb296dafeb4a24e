/*
 * Writes German help-page paths into help-text objects of the maintenance database, creating each
 * object or updating its name, and commits everything in one transaction. doAction first prints
 * the current CSP, TARCSP and RISKTY objects as quoted id/name lines. It then passes three string
 * tables to the two add methods: pageMappings, whose ids are used directly as help ids; cspValues,
 * resolved through CSP or TARCSP objects; and knowledgePageMapping, resolved through RISKTY
 * objects. Both add methods read a flat array in fixed-size records and share the same
 * create-or-update step against the help-text group. All reads and writes go through one
 * TransactionObjectManager, which is committed only after all three passes have run.
 */
package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.maintenance.specification.MaintDBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Locale;

/**
 * Holds no state besides the cspValues table; all work happens in doAction.
 */
public class UtilCreateHelpObjectsGerman implements UtilFunctionsDescription {

    /**
     * Reads helpValues as id/page pairs, e.g. {"1", "Maintenance/risikohierarchie3.htm", ...}, and
     * stores each page path as the German name of a help-text object. With group null, the parsed
     * id is itself the help-text id. Otherwise the id names an object in group, and the help id is
     * taken from that object. An odd-length array throws ArrayIndexOutOfBoundsException on the
     * last read, and a non-numeric id throws NumberFormatException.
     */
    private void addHelpValues(TransactionObjectManager oManager, PersistentGroup group, String helpValues[]) {
        // The help-text group that every created or updated object belongs to, fetched once per
        // call rather than once per entry.
        MaintDBDescription personalHelpGroup = MaintDBDescription.getMaintHelpTextDBDescription(oManager);
        int index = 0;
String dbID = null;
String helpTextName = null;

        // index moves forward by two on each pass, so for an even length the loop ends exactly at
        // the end of the array.
        while(index < helpValues.length) {
             dbID = helpValues[index++];
             helpTextName = helpValues[index++];
             // Parsing happens before the empty-name test, so even an entry that will be skipped
             // needs a numeric id.
             int questionId = Integer.parseInt(dbID); 

             // A null or empty page skips the entry without touching the database; index has
             // already moved past the pair.
             if ((helpTextName == null) || (helpTextName.length() == 0))
                 continue;

             // suche das Persistent
             int id;
             // Null group is the pageMappings case: entry "7" maps straight to help-text object 7.
             if (group == null) {
                 id = questionId; 
             }
             else {
                 // For a non-null group, such as POC.RISKTY from doAction, the entry id refers to
                 // an object of that group, and the help-text id is whatever CP.getHelpId returns
                 // for it.
                 Persistent question = oManager.selectId(group, questionId);
                 if (question == null) {
                     System.out.println("no persistent object with id "+ questionId + " found ");
                     // -1 means there is nothing to write, so a missing group object is reported
                     // and the entry is skipped rather than ending the run.
                     id = -1;
                 }
                 else {
                     // hole die Hilfe-ID und suche das Hilfe-Persistent
                   id = CP.getHelpId(question);
                 }
             }
             if (id != -1) {
                 // Looking the object up first makes the step an upsert: running the utility again
                 // updates existing help texts instead of creating duplicates.
                 Persistent helpPers = oManager.selectId(personalHelpGroup,id);		  
                 if (helpPers == null) {
                     // Created under the resolved help id, so the object is found by the same id
                     // that led here (the fixed page id or the help id of the group object).
                     helpPers = oManager.createPersistentObject(personalHelpGroup, id);
                     helpPers.setName(helpTextName, Locale.GERMAN);
                     System.out.println("created "+helpPers.getName(Locale.GERMAN));
                 }
                 else {
                     try {
                         // The object returned by modifyPersistentObject replaces helpPers for
                         // writing. If it throws PersistentObjectIsLockedException, helpPers keeps
                         // the reference from selectId and the name is still set on that
                         // reference.
                         helpPers = oManager.modifyPersistentObject(helpPers);
                     }
                     catch (PersistentObjectIsLockedException ple) {
                         // tue nichts
                     }
                     // Only the German name is overwritten; names in other locales are left as
                     // they are.
                     helpPers.setName(helpTextName, Locale.GERMAN); 
                     System.out.println("object updated "+ helpPers.getName(Locale.GERMAN));
                 }
             }
         }
  
     }

   /**
    * Runs the same create-or-update step as addHelpValues, but on records of four strings: id,
    * label, page file, title. Only the id and the page decide what is written. The stored German
    * name is "Knowledge/" plus the page, e.g. "Knowledge/gspeubedarf.htm" for id "1034". The array
    * length must be a multiple of four, or the reads for the last record run past the end.
    */
   private void addHelpValuesForCSP(TransactionObjectManager oManager, String helpValues[]) {
     MaintDBDescription personalHelpGroup = MaintDBDescription.getMaintHelpTextDBDescription(oManager);
     int index = 0;
     String dbID = null;
     String helpTextName = null;

     while(index < helpValues.length) {
       dbID = helpValues[index++];
       helpTextName = helpValues[index++];
       // The prefix places the page in the same Knowledge folder that the knowledgePageMapping
       // entries use.
       String helpContent = "Knowledge/"+helpValues[index++];
       String dbStdValue = helpValues[index++];


       if ((helpValues != null) && (helpContent.length() > 0)) {
         Persistent question = null;
         PersistentGroup questionGroup = null;
         int id;
         // The group is chosen by id range, starting from POC.CSP.
         questionGroup = POC.CSP;
         int questionId = Integer.parseInt(dbID);
         // Ids of 1000 and above are looked up in POC.TARCSP instead. Example: "1045" becomes
         // TARCSP object 1045, while "141" stays CSP object 141.
         if (questionId >= 1000) questionGroup = POC.TARCSP;
         // If the chosen group constant is null, the id is used directly as the help id, as in
         // addHelpValues with a null group.
         if (questionGroup == null) {
           id = questionId;
         } else {
           question = oManager.selectId(questionGroup, questionId);
           if (question == null) {
             System.out.println("no persistent object with id "+ questionId + " found ");
             id = -1;
           } else {
             // hole die Hilfe-ID und suche das Hilfe-Persistent
             id = CP.getHelpId(question);
           }
         }

         // Same upsert as in addHelpValues, but the name written is helpContent rather than the
         // second field of the record.
         if (id != -1) {
           Persistent helpPers = oManager.selectId(personalHelpGroup,id);
           if (helpPers == null) {
             helpPers = oManager.createPersistentObject(personalHelpGroup, id);
             helpPers.setName(helpContent, Locale.GERMAN);
             System.out.println("created "+helpPers.getName(Locale.GERMAN));
           } else {
             try {
               helpPers = oManager.modifyPersistentObject(helpPers);
             }
             catch (PersistentObjectIsLockedException ple) {
               // tue nichts
             }
             helpPers.setName(helpContent, Locale.GERMAN);
             System.out.println("object updated "+ helpPers.getName(Locale.GERMAN));
           }
         }
       }
     }

   }


    /**
     * The oManager parameter is not written to directly; all reads and writes go through the
     * transaction manager that wraps it below.
     */
    @Override
    public void doAction(ObjectManager oManager) {

// Page paths are relative to the help root; pageMappings refers to several of them by variable.
String maintPageWelcome    = "Maintenance/risikohierarchie3.htm";
String maintPageDatabase   = "Maintenance/auswahlrisikounabhangigerdatenbanken2.htm";
String maintPageGspEditor  = "Maintenance/gspeditor1.htm";
String maintPageProductTable = "Maintenance/direkteinstiegalstabelle1.htm";
String maintPageProductList  = "Maintenance/direkteinstiegalsliste1.htm";
String maintPageDbEditor   = "Maintenance/dbeditor1.htm";
String maintPageUWRules    = "Maintenance/kompensationseditor.htm";
String maintPageDirectRating = "Maintenance/direktereinschatzungseditor1.htm";
String maintPageDirectEntry = "Maintenance/einstieguberdiesuche1.htm";
String maintPageGeneral    = "Maintenance/allgemeines1.htm";
String maintPageConsolidation  = "consolitation.htm";
String posEditorGlossaryPage  = "POSEditor/komponentendesposeditors.htm";

String knowledgePageRisky  = "Knowledge/index.html";



      // Pairs of a fixed help id and a page. addHelpValues receives a null group for this table,
      // so "14" and "15" become two separate help objects that carry the same POS editor glossary
      // page.
      String pageMappings[] = {
        "1",  maintPageWelcome,
        "2",  maintPageDatabase,
        "3",  maintPageGspEditor,
        "4",  maintPageGeneral,
        "5",  "poser.html",
        "6",  "exit.html",
        "7",  knowledgePageRisky,
        "8",  "Maintenance/index.html",
        "9",  "print.html",
        "10", maintPageConsolidation,
        "11", maintPageUWRules,
        "12", maintPageDbEditor,
        "13", maintPageProductTable,
        "14", posEditorGlossaryPage,
        "15", posEditorGlossaryPage,
        "16", maintPageDirectRating,
        "17", maintPageDirectEntry,
        "18", maintPageProductList
      };


// Knowledge pages that knowledgePageMapping uses more than once, so several risk types can point
// to one file.
String kbPageSummenbedarf   = "Knowledge/summenbedarfsprufung.htm";
String kbPageKritischeKombErkrankungen = "Knowledge/erkrankungkritischekombinationen.htm";
String kbPageErkrankungAllgemein  = "Knowledge/erkrankungallgemein.htm";
String kbPageErkrankungSummenbedarf = "Knowledge/erkrankungskombinationdereinzelerkrankungen.htm";
String kbPageMedikamentKombination = "Knowledge/medikamentenkombination.htm";
String kbPageSportKombination  = "Knowledge/sportkombination.htm";
String kbPageNationalitaetAsybella = "Knowledge/nationalitatvnnachdb.htm";
String kbPageNationalitaetAllg = "Knowledge/nationalitatallgemein.htm";
String kbPageNationalitaetSonderrisiko = "Knowledge/besonderekonstellationen.htm";
String kbPageBerufAllg = "Knowledge/berufallgemein.htm";
String kbPageBeruf = "Knowledge/beruflichesrisiko.htm";
String kbPageSportAllg = "Knowledge/sportallgemein.htm";
String kbPageBerufKombination = "Knowledge/berufskombination.htm";
String kbPageAuslandAllg = "Knowledge/auslandallgemein.htm";
String kbPageAuslandKombination = "Knowledge/auslandsreisenkombination.htm";
String kbPageFinanzielleGrenzen = "Knowledge/finanziellegrenzen.htm";
String kbPageNikotin = "Knowledge/nikotin.htm";
String kbPageAlkoholAllg = "Knowledge/alkohol.htm";


// Pairs of a RISKTY object id and a page. Each id is resolved to the help id of that risk type, so
// ids that share a page (e.g. "53" and "49", both kbPageMedikamentKombination) produce two help
// objects with the same name. If two risk types report the same help id, the page of the later
// entry in this array remains. Ids missing from the list, such as 42 or 58, get no help text from
// this table.
String knowledgePageMapping[] = {
 "66", "Knowledge/plausibilitatvp.htm",
 "65", "Knowledge/plausibilitatantrag.htm",
 "64", "Knowledge/plausibilitatvn.htm",
 "63", "Knowledge/plausibilitatvp.htm",
 "60", kbPageSummenbedarf,
 "59", "Knowledge/familienanamnese.htm",
 "57", "Knowledge/endalter.htm",
 "56", kbPageErkrankungSummenbedarf,
 "55", kbPageKritischeKombErkrankungen,
 "54", "Knowledge/medikamentallgemein.htm",
 "53", kbPageMedikamentKombination,
 "52", "Knowledge/ereignissummenrisiko.htm",
 "51", kbPageSportKombination,
 "50", kbPageSportAllg,
 "49", kbPageMedikamentKombination,
 "48", "Knowledge/medikamentnachdb.htm",
 "47", "Knowledge/finanziellesrisikovn.htm",
 "46", "Knowledge/fehlsichtigkeit.htm",
 "45", "Knowledge/schwangerschaft.htm",
 "44", kbPageNationalitaetAsybella,
 "43", "Knowledge/berufsklassennachdatenbank.htm",
 "41", "Knowledge/formalesrisiko.htm",
 "40", kbPageErkrankungSummenbedarf,
 "39", "Knowledge/besonderevereinbarungen.htm",
 "38", "Knowledge/berufnachdatenbank.htm",
 "37", "Knowledge/rechtvn.htm",
 "36", "Knowledge/tarifrisiko.htm",
 "35", "Knowledge/auslandsreise.htm",
 "34", kbPageBerufAllg,
 "33", kbPageBeruf,
 "32", "Knowledge/sportnachdatenbank.htm",
 "31", kbPageAuslandKombination,
 "30", kbPageNationalitaetAllg,
 "29", kbPageNationalitaetAsybella,
 "28", "Knowledge/untersuchungsgrenzen.htm",
 "27", kbPageErkrankungAllgemein,
 "26", "Knowledge/beruflichegefahrennachdb.htm",
 "25", "Knowledge/medizinischesrisiko.htm",
 "24", "Knowledge/antragsrisiko.htm",
 "23", "Knowledge/vnrisiko.htm",
 "22", "Knowledge/vprisiko.htm",
 "21", "Knowledge/gesamtrisiko.htm",
 "20", "Knowledge/erkrankungnachdb.htm",
 "19", kbPageBerufKombination,
 "18", "Knowledge/basispersonenrisiko.htm",
 "17", "Knowledge/nationalitatsrisiko.htm",
 "16", kbPageNationalitaetAsybella,
 "15", kbPageNikotin,
 "14", kbPageAuslandAllg,
 "13", "Knowledge/sonderrisiko.htm",
 "12", "Knowledge/finanzielleprufung.htm",
 "11", "Knowledge/rechtlichesrisiko.htm",
 "10", kbPageNationalitaetSonderrisiko,
 "9",  "Knowledge/ereignisrisiko.htm",
 "8",  "Knowledge/auslandnachdatenbank.htm",
 "7",  "Knowledge/rechtvp.htm",
 "6",  "Knowledge/erkrankung.htm",
 "5",  kbPageAlkoholAllg,
 "4",  "Knowledge/aidsrisiko.htm",
 "3",  kbPageBeruf,
 "2",  "Knowledge/sportkombination.htm",
 "1",  kbPageFinanzielleGrenzen,
 "0",  "Knowledge/uberuntergewicht.htm"
 };

      // The listing and all three write passes share this transaction, so the changes become
      // visible together at commit.
      TransactionObjectManager oManager2 = new TransactionObjectManager(oManager);
		
    // CSP objects sorted with sortWithGenericObjectWrapper using key 1, then printed one per line.
    MaintArrayList csps = new MaintArrayList(oManager2.selectGroup(POC.CSP));
    csps.sortWithGenericObjectWrapper(oManager2,1);
		Persistent csp;
		for (int i=0;i<csps.size();i++) {
			csp = (Persistent)csps.get(i);
			// Output uses the same quoted, comma-terminated form as the array literals in this
			// class; an object with id 5 named X prints as "5","X",.
			System.out.println("\"" + csp.getId() + "\"," + "\"" + csp.getName() + "\",");
		}

    // TARCSP is the group that addHelpValuesForCSP uses for ids of 1000 and above; its objects are
    // printed in the same form.
    MaintArrayList csps2 = new MaintArrayList(oManager2.selectGroup(POC.TARCSP));
    csps2.sortWithGenericObjectWrapper(oManager2,1);
    for (int i=0;i<csps2.size();i++) {
      csp = (Persistent)csps2.get(i);
      System.out.println("\"" + csp.getId() + "\"," + "\"" + csp.getName() + "\",");
    }

    // RISKTY is the group against which the knowledgePageMapping ids are resolved; its objects are
    // printed in the same form.
    MaintArrayList risks = new MaintArrayList(oManager2.selectGroup(POC.RISKTY));
    risks.sortWithGenericObjectWrapper(oManager2,1);
		Persistent risk;
		for (int i=0;i<risks.size();i++) {
			risk = (Persistent)risks.get(i);
			System.out.println("\"" + risk.getId() + "\"," + "\"" + risk.getName() + "\",");
		}



      MaintDBDescription.getMaintHelpTextDBDescription(oManager2);

  // The passes run in order: fixed pages, then CSP/TARCSP entries, then risk types. If two passes
  // resolve to the same help id, the name written by the later pass remains.
  addHelpValues(oManager2, null, pageMappings);
  addHelpValuesForCSP(oManager2, cspValues);
  addHelpValues(oManager2, POC.RISKTY, knowledgePageMapping);

  // The single commit comes after all passes. An exception in any pass, such as a non-numeric id,
  // stops the method before this line, so this method commits none of the changes.
  oManager2.commit();

    }

    /**
     * Returns a fixed label for this utility, independent of any state.
     */
    @Override
    public String toString() {
     return "doCreateHelpObjectsGerman";
    }

// je Eintrag: ID, Bezeichnung, Hilfeseite, Titel
String [] cspValues = {
"1045", "Fremde Vorversicherungen addieren (Untersuchungsgrenzen)", "gspfremdevorversicherungenaddieren.htm", "GSP Fremde Vorversicherungen addieren",
"1044", "Verzicht auf Zuschlag wegen VL-Versicherung", "gspverzichtaufzuschlagwegenvlversicherung.htm", "GSP Verzicht auf Zuschlag wegen VL-Versicherung",
"1043", "Fonds-LV Todesfallprozentsatz", "gspfondslvtodesfallprozentsatz.htm", "GSP Fonds-LV Todesfallprozentsatz",
"1042", "Fremde Vorversicherungen addieren (Finanzielle Grenzen)", "gspfremdevorversicherungenaddieren.htm", "GSP Fremde Vorversicherungen addieren",
"1041", "BU-Bedarf nach Tabelle", "gspbubedarfnachdertabelle.htm", "GSP BU-Bedarf nach der Tabelle",
"1039", "Toleranzbereich für Rente", "gsptoleranzbereichfurrente.htm", "GSP Toleranzbereich für Rente",
"1038", "Rundung der gekürzten Rente auf", "gsprundungdergekurztenrenteauf.htm", "GSP Rundung der gekürzten Rente auf",
"1037", "Min. Prämienbefreiung für Bedarfsprüfung", "gspminpramienbefreiungfurbedarfsprufung.htm", "GSP Min.Prämienbefreiung für Bedarfsprüfung",
"1036", "Maximaler Prozentsatz Einkommensüberschreitung", "gspmaximalerprozentsatzeinkommensuberschreitung.htm", "GSP maximaler Prozentsatz Einkommensüberschreitung",
"1035", "Verhältnis Prämienbefreiung/Rente", "gspverhaltnispramienbefreiungrente.htm", "GSP Verhältnis Prämienbefreiung/Rente",
"1034", "EU-Bedarf", "gspeubedarf.htm", "GSP EU-Bedarf",
"1033", "Faktor für DD-Summenprüfung", "gspfaktorfurddsummenprufung.htm", "GSP Faktor für DD-Summenprüfung",
"1032", "Fragebogengrenze für aktuell beantragte Rente", "gspfragebogengrenzefuraktuellbeantragterente.htm", "GSP Fragebogengrenze für aktuell beantragte Rente",
"1031", "BU-Bedarf mit Sozialversicherungsansprüchen", "gspbubedarfmitsozialversicherungsanspruchen.htm", "GSP BU-Bedarf mit Sozialversicherungsansprüchen",
"1030", "BU-Bedarf ohne Sozialversicherungsansprüche", "gspbubedarfohnesozialversicherungsanspruche.htm", "GSP BU-Bedarf ohne Sozialversicherungsansprüche",
"1029", "Zus. Rentenbedarf zeigen", "gspzusrentenbedarfzeigen.htm", "GSP Zus. Rentenbedarf zeigen",
"1028", "BU-Bedarf Beamte", "gspbubedarfbeamte.htm", "GSP BU-Bedarf Beamte",
"1026", "Minimales Verhältnis Rente/HV", "gspminimalesverhaltnisrentehv.htm", "GSP minimales Verhältnis Rente/HV",
"1025", "Minimale Rente", "gspminimalerente.htm", "GSP minimale Rente",
"1023", "maximaler Zuschlag (Promille)", "gspmaximalerzuschlagpromille.htm", "GSP maximaler Zuschlag (Promille)",
"1022", "Max. Rentenhöhe/Beitragsbefreiung für Verzicht auf Zuschlag", "gspmaxrentenhohebeitragsbefreiungfurverzichtaufzuschlag.htm", "GSP max. Rentenhöhe/Beitragsbefreiung für Verzicht auf Zuschlag",
"1021", "Verzichtshöhe für medizin. Zuschlag (Promille)", "gspverzichtshohefurmedizinzuschlagpromille.htm", "GSP Verzichtshöhe für medizin. Zuschlag (Promille)",
"1020", "Max. Summe für Verzicht auf Zuschlag", "gspmaxsummefurverzichtaufzuschlag.htm", "GSP max. Summe für Verzicht auf Zuschlag",
"1018", "maximaler Zuschlag (Prozent)", "gspmaximalerzuschlagprozent.htm", "GSP maximaler Zuschlag (Prozent)",
"1017", "maximale Anzahl von Zuschlägen", "gspmaximaleanzahlvonzuschlagen.htm", "GSP maximale Anzahl von Zuschlägen",
"1016", "Kombination Medizin/Sonderrisiko-Zuschlag möglich", "gspkombinationmedizinsonderrisikozuschlag.htm", "GSP Kombination Medizin/Sonderrisiko-Zuschlag",
"1015", "Kombination Beruf/Medizin-Zuschlag möglich", "gspkombinationmedizinberufzuschlag.htm", "GSP Kombination Medizin/Beruf-Zuschlag",
"1014", "Kombination Beruf/Sonderrisiko-Zuschlag möglich", "gspkombinationberufsonderrisikozuschlag.htm", "GSP Kombination Beruf/Sonderrisiko-Zuschlag",
"1013", "Maximale ÜST bei Untergewicht", "gspmaximaleustbeiuntergewicht.htm", "GSP Maximale Üst bei Untergewicht",
"1012", "Maximale ÜST aus medizinischem Kombinationsrisiko", "gspmaximaleustausmedizinischemkombinationsrisiko.htm", "GSP maximale Üst aus medizinischem Kombinationsrisiko",
"1011", "Maximale ÜST aus einem medizinischen Risiko", "gspmaximaleustauseinemmedizinischenrisiko.htm", "GSP maximale Üst aus einem medizinischen Risiko",
"1010", "maximale Anzahl Auslandsreisen", "gspmaximaleanzahlauslandsreisen.htm", "GSP maximale Anzahl Auslandsreisen",
"1009", "Maximaler medizinischer Zuschlag (Prozent)", "gspmaximalermedizinischerzuschlagprozent.htm", "GSP maximaler medizinischer Zuschlag (Prozent)",
"1008", "Maximaler medizinischer Zuschlag (Promille)", "gspmaximalermedizinischerzuschlagpromille.htm", "GSP maximaler medizinischer Zuschlag (Promille)",
"1007", "maximale Anzahl Krankheiten", "gspmaximaleanzahlkrankheiten.htm", "GSP maximale Anzahl Krankheiten",
"1006", "maximale Anzahl Hobbies", "gspmaximaleanzahlhobbies.htm", "GSP maximale Anzahl Hobbies",
"1003", "maximale Anzahl Angebote", "gspmaximaleanzahlangebote.htm", "GSP maximale Anzahl Angebote",
"141", "Zuschläge konsolidieren bei Weiterleiten", "konsolidierung.htm", "Konsolidierung",
"140", "Reaktion Arztbericht ohne Arztadresse", "gspreaktionarztberichtohnearztadresse.htm", "GSP Reaktion Arztbericht ohne Arztadresse",
"131", "Kinderversicherungsgrenzen prüfen", "gspkinderversicherungsgrenzenprufen.htm", "GSP Kinderversicherungsgrenzen prüfen",
"129", "Umrechnung ÜST", "gspumrechnungust.htm", "GSP Umrechnung ÜST",
"126", "Beitragsgrenze Hausfrau", "gspbeitragsgrenzehausfrau.htm", "GSP Beitragsgrenze Hausfrau",
"124", "Klausel für Augenerkrankungen möglich", "gspklauselfuraugenerkrankungen.htm", "GSP Klausel für Augenerkrankungen",
"116", "Maximale LV-Summe minderjähriger VP", "gspmaximalelvsummeminderjahrigervn.htm", "GSP Maximale LV-Summe minderjähriger VN",
"110", "Minimale Rente für Dioptrienprüfung", "gspminimalerentefurdioptrienprufung.htm", "GSP Minimale Rente für Dioptrienprüfung",
"109", "Kritische Grenze für Verhältnis Beitag/EK", "gspkritischegrenzefurverhaltnisbeitragek.htm", "GSP Kritische Grenze für Verhältnis Beitrag/EK",
"104", "Minimaler Einmalbeitrag für Formularanforderung", "gspminimalerbeitragfurformularanforderung.htm", "GSP Minimaler Beitrag für Formularanforderung",
"100", "Feststellungsbescheid MDE erforderlich", "gspfeststellungsbescheidmdeerforderlich.htm", "GSP Feststellungsbescheid MDE erforderlich",
"86", "Minimale Dioptrien für Weitsichtigkeitsprüfung", "gspminimaledioptrienfurweitsichtigkeitsprufung.htm", "GSP Minimale Dioptrien für Weitsichtigkeitsprüfung",
"85", "Summengrenze für Aids-Prüfung", "gspsummengrenzefuraidsprufung.htm", "GSP Summengrenze für Aids-Prüfung",
"84", "Minimales VN-Alter für Minderjährigenprüfung", "gspmaximalesvnalterfurminderjahrigenprufung.htm", "GSP Maximales VN-Alter für Minderjährigenprüfung",
"83", "Maximales VN-Alter für Minderjährigenprüfung", "gspminimalesvnalterfurminderjahrigenprufung.htm", "GSP Minimales VN-Alter für Minderjährigenprüfung",
"81", "Maximaler Abweichungsfaktor vom Durchschnittsgehalt", "gspmaximalerabweichungsfaktorvomdurchschnittsgehalt.htm", "GSP maximaler Abweichungsfaktor vom Durchschnittsgehalt",
"78", "Beitragsgrenze Arbeitsloser", "gspbeitragsgrenzearbeitsloser.htm", "GSP Beitragsgrenze Arbeitsloser",
"75", "Max. Anzahl Mitarbeiter für körperlich tätige VP", "gspmaxanzahlmitarbeiterfurkorperlichtatigevp.htm", "GSP max. Anzahl Mitarbeiter für körperlich tätige VP",
"74", "Reduktion ÜST bei Risikoversicherung", "gspreduktionustbeirisikoversicherung.htm", "GSP Reduktion ÜST bei Risikoversicherung",
"72", "Eintrittsalter für Wehrdienstprüfung", "gspeintrittsalterfurwehrdienstprufung.htm", "GSP Eintrittsalter für Wehrdienstprüfung",
"68", "Warngrenze für Verhältnis Beitrag/EK", "gspwarngrenzefurverhaltnisbeitragek.htm", "GSP Warngrenze für Verhältnis Beitrag/EK",
"66", "COMPASS-Grenze für Einmalbeitrag", "gspcompassgrenzefureinmalbeitrag.htm", "GSP COMPASS-Grenze für Einmalbeitrag",
"65", "COMPASS-Grenze für Firmenbeitrag", "gspcompassgrenzefurfirmenbeitrag.htm", "GSP COMPASS-Grenze für Firmenbeitrag",
"60", "Maximale Anzahl Sonderwagnisanfragen", "gspmaximaleanzahlsonderwagnis.htm", "GSP maximale Anzahl Sonderwagnis",
"57", "Gesellschaft", "gspgesellschaft.htm", "GSP Gesellschaft",
"56", "BAV weiterleiten", "gspbavweiterleiten.htm", "GSP BAV weiterleiten",
"52", "Minimale Dioptrien für Kurzsichtigkeitsprüfung", "gspminimaledioptrienfurkurzsichtigkeitsprufung.htm", "GSP Minimale Dioptrien für Kurzsichtigkeitsprüfung",
"39", "Verhältnis Brutto/Netto-EK für Beamte", "gspverhaltnisbruttonettoekfurbeamte.htm", "GSP Verhältnis Brutto/Netto-EK für Beamte",
"36", "Verhältnis Brutto/Netto-EK für Angestellte", "gspverhaltnisbruttonettoekfurangestellte.htm", "GSP Verhältnis Brutto / Netto-EK für Angestellte",
"35", "Besondere Konstellation Hausarzt prüfen", "gspbesonderekonstellationhausarztprufen.htm", "GSP Besondere Konstellation Hausarzt prüfen",
"34", "Nettogehalt im Antrag", "gspnettogehaltimantrag.htm", "GSP Nettogehalt im Antrag",
"33", "COMPASS-Grenze für fortlaufende Beiträge", "gspcompassgrenzefurfortlaufendebeitrage.htm", "GSP COMPASS-Grenze für fortlaufende Beiträge",
"24", "Inland", "gspinland.htm", "GSP Inland",
"23", "Gehalt-Umrechnungsfaktor für Frauen", "gspgehaltumrechnungsfaktorfurfrauen.htm", "GSP Gehaltumrechnungsfaktor für Frauen",
"18", "Kommentar", "Not_found.html", "No found",
"10", "Minimales VP-Alter", "gspminimalesvpalter.htm", "GSP minimales VP-Alter",
"9", "Maximale LV-Summe minderjähriger VN", "gspmaximalelvsummeminderjahrigervp.htm", "GSP Maximale LV-Summe minderjähriger VP",
};


}
