/*
 * Writes help-text objects into the maintenance help-text store, linking entries of the main
 * application, of the CSP and TARCSP groups and of the RISKTY group to HTML help pages. doAction
 * builds a TransactionObjectManager over the given ObjectManager and prints the current CSP,
 * TARCSP and RISKTY objects sorted by name. It then feeds three hard-coded string tables to
 * addHelpValues and addHelpValuesForCSP and commits once at the end. Both helpers resolve each
 * table row to a help-text id, then select or create the help object with that id and store the
 * page path as its German name. All writes share the one transaction, so nothing is committed
 * unless every row is processed without an exception.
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
 * The class keeps no fields; its only state is the transaction created inside doAction, which the
 * helpers receive as an argument, so they must run before that transaction's commit.
 */
@SuppressWarnings("deprecation")
public class UtilCreateHelpObjects implements UtilFunctionsDescription  {

	
	/**
	 * Reads strValues as consecutive id/title pairs, so the array length must be even; an odd
	 * length makes the second read throw ArrayIndexOutOfBoundsException, and a non-numeric id
	 * throws NumberFormatException. With pg null the parsed id is used directly as the help-text
	 * id. Otherwise it names an object in pg, and that object's help id from CP.getHelpId becomes
	 * the target. Example: the pair "66", "Knowledge/plausibilitatvp.htm" with pg RISKTY selects
	 * object 66 in that group and names its help text with that path.
	 */
	private void addHelpValues(TransactionObjectManager tom, PersistentGroup pg, String strValues[])  {

		// idk ends as the help-text id to write, or -1 when the row is to be skipped.
		int				idk;
		MaintDBDescription	mddbHelpTexts;
		Persistent	helpTexts;

		// The help-text description is looked up once and reused as the group for every select and
		// create in the loop.
		mddbHelpTexts	= MaintDBDescription.getMaintHelpTextDBDescription(tom);

		// i is advanced inside the body, two reads per row, not in the loop header.
		for (int i = 0; i < strValues.length; ) {

			// Reset for each row so no help object from the previous row is carried over.
			helpTexts		= null;
			idk				= Integer.parseInt(strValues[i++]);
			String	title	= strValues[i++];
			
			// A null or empty title skips the row; both reads have already advanced i, so the next
			// row still starts on an id.
			if (title == null || title.length() <= 0)
				continue;
			
			// idk ist zunaechst die id des persistenten objektes zu dem die
			// hilfe definiert wird
			if (pg == null){
				// hilfe zu einem allgemeinen wert soll definiert werden
			}
			else {
				// hilfe ist spezifisch fuer eine pg-id
				// zuerst ein object mit dieser id holen
				Persistent p = tom.selectId(pg, idk);
				// A missing source object is reported and marked with -1, which makes the block
				// below skip the row instead of writing help text under an id that was never
				// resolved.
				if (p == null)	{
					System.out.println("no persistent object with id " + idk + " found ");
					idk = -1;
					}	
				// daraus wird dann die hilfeid selektiert
				else
					idk = CP.getHelpId(p);
			}
			
			// -1 is the only value treated as "skip"; any other value, including 0, is used as the
			// help-text id.
			if (idk != -1)	{
				// The help object is selected first, and only created when the select returns
				// null; otherwise the existing object is renamed.
				helpTexts = tom.selectId(mddbHelpTexts, idk);
				if (helpTexts == null) {
					// The new object is created with exactly the resolved id, so the help-text id
					// equals either the table id or the value CP.getHelpId returned.
					helpTexts = tom.createPersistentObject(mddbHelpTexts, idk);
					helpTexts.setName(title, Locale.GERMAN);
					System.out.println("created " + helpTexts.getName(Locale.GERMAN));
					}
				else {
					try {
						// modifyPersistentObject returns the object that replaces helpTexts before
						// renaming, so the name change is made on the object that call hands back.
						helpTexts = tom.modifyPersistentObject(helpTexts);
					} catch (PersistentObjectIsLockedException e) {}
					// The page path is stored as the German-locale name; names in other locales
					// are not set here.
					helpTexts.setName(title, Locale.GERMAN);
					System.out.println("object updated " + helpTexts.getName(Locale.GERMAN));
					}			
			}

		}

	}
	
	/**
	 * Follows the same select-or-create flow as addHelpValues, but each row has four strings: id,
	 * display title, page file name and help title. Only the id and file name are used, and the
	 * file name gets the prefix "Knowledge/". The array length must be a multiple of four, or a
	 * read runs past the end. The lookup group is chosen from the id rather than passed in.
	 */
	private void addHelpValuesForCSP(TransactionObjectManager tom, String strValues[])  {

		int						idk;
		MaintDBDescription		mddbHelpTexts;
		Persistent				helpTexts;
		String					strHelp;
		PersistentGroup			group;
		Object					oVal = null;

		mddbHelpTexts	= MaintDBDescription.getMaintHelpTextDBDescription(tom);

		for (int i = 0; i < strValues.length; ) {

			helpTexts		= null;
			// Example: the row "56", "BAV weiterleiten", "gspbavweiterleiten.htm", ... gives idk
			// 56 and strHelp "Knowledge/gspbavweiterleiten.htm"; the second and fourth strings are
			// read only to move i on.
			idk				=	Integer.parseInt(strValues[i++]);
			oVal			=	strValues[i++];				// title
			strHelp			= 	"Knowledge/" + strValues[i++];
			oVal			=	strValues[i++];				// Titel der Hilfe

			if (strValues == null || strHelp.length() <= 0)
				continue;
			
			oVal		=	null;
			// idk ist zunaechst die id des persistenten objektes zu dem die
			// hilfe definiert wird
			group = null;
			
			// Ids below 1000 are looked up in POC.CSP and ids from 1000 up in POC.TARCSP; for
			// example "141" resolves in CSP and "1028" in TARCSP.
			if (idk < 1000)
				group = POC.CSP;
			else
				group   = POC.TARCSP;
			
			if (group == null){
				// hilfe zu einem allgemeinen wert soll definiert werden
			}
			else {
				// hilfe ist spezifisch fuer eine pg-id
				// zuerst ein object mit dieser id holen
				Persistent p = tom.selectId(group, idk);
				// As in addHelpValues, -1 marks a row whose source object was not found, so no
				// help text is written for it.
				if (p == null)	{
					System.out.println("no persistent object with id " + idk + " found ");
					idk = -1;
					}	
				// daraus wird dann die hilfeid selektiert
				else
					idk = CP.getHelpId(p);
			}
			
			if (idk != -1)	{
				// The resolved help id is selected first; creation happens only when no object
				// with that id is returned.
				helpTexts = tom.selectId(mddbHelpTexts, idk);
				if (helpTexts == null) {
					helpTexts = tom.createPersistentObject(mddbHelpTexts, idk);
					// Here the stored name is the prefixed Knowledge path, not the table's title
					// column.
					helpTexts.setName(strHelp, Locale.GERMAN);
					System.out.println("created " + helpTexts.getName(Locale.GERMAN));
					}
				else {
					try {
						helpTexts = tom.modifyPersistentObject(helpTexts);
					} catch (PersistentObjectIsLockedException e) {}
					helpTexts.setName(strHelp, Locale.GERMAN);
					System.out.println("object updated " + helpTexts.getName(Locale.GERMAN));
					}			
			}


		}

	}
	@Override
    public void doAction(ObjectManager m) {


		// Pairs of help id and page path for general help. addHelpValues gets pg null for this
		// table, so each first string is the help-text id itself. Ids 14 and 15 share one page,
		// which is allowed because each id gets its own help object.
		final String strMainHelpValues[] = {

		 /* 1*/	"1",	"Maintenance/risikohierarchie3.htm",
		 /* 2*/	"2",	"Maintenance/auswahlrisikounabhangigerdatenbanken2.htm",
		 /* 3*/	"3",	"Maintenance/gspeditor1.htm",
		 /* 4*/	"4",	"Maintenance/allgemeines1.htm",
		 /* 5*/	"5",	"poser.html",
		 /* 6*/	"6",	"exit.html",
		 /* 7*/	"7",	"Knowledge/index.html",
		 /* 8*/	"8",	"Maintenance/index.html",
		 /* 9*/	"9",	"print.html",
		 /*10*/	"10",	"consolitation.htm",
		 /*11*/	"11",	"Maintenance/kompensationseditor.htm",
		 /*12*/	"12",	"Maintenance/dbeditor1.htm",
		 /*13*/	"13",	"Maintenance/direkteinstiegalstabelle1.htm",
		 /*14*/	"14",	"POSEditor/komponentendesposeditors.htm",
		 /*15*/	"15",	"POSEditor/komponentendesposeditors.htm",
		 /*16*/	"16",	"Maintenance/direktereinschatzungseditor1.htm",
		 /*17*/	"17",	"Maintenance/einstieguberdiesuche1.htm",
		 /*18*/	"18",	"Maintenance/direkteinstiegalsliste1.htm",

		};

		// Pairs of RISKTY object id and Knowledge page. Each id is resolved through its RISKTY
		// object to that object's help id, so several rows may name the same page, as 66 and 63
		// do. Row order does not matter to the loop.
		final String strRISKYHelpValues[] = {
		
		 /*1*/	"66",	"Knowledge/plausibilitatvp.htm",
	     /*2*/	"65",	"Knowledge/plausibilitatantrag.htm",
	     /*3*/	"64",	"Knowledge/plausibilitatvn.htm",
	     /*4*/	"63",	"Knowledge/plausibilitatvp.htm",
	     /*5*/	"60",	"Knowledge/summenbedarfsprufung.htm",
	     /*6*/	"59",	"Knowledge/familienanamnese.htm",
	     /*7*/	"57",	"Knowledge/endalter.htm",
	     /*8*/	"56",	"Knowledge/erkrankungskombinationdereinzelerkrankungen.htm",
	     /*9*/	"55",	"Knowledge/erkrankungkritischekombinationen.htm",
	     /*10*/	"54",	"Knowledge/medikamentallgemein.htm",
	     /*11*/	"53",	"Knowledge/medikamentenkombination.htm",
	     /*12*/	"52",	"Knowledge/ereignissummenrisiko.htm",
	     /*13*/	"51",	"Knowledge/sportkombination.htm",
	     /*14*/	"50",	"Knowledge/sportallgemein.htm",
	     /*15*/	"49",	"Knowledge/medikamentenkombination.htm",
	     /*16*/	"48",	"Knowledge/medikamentnachdb.htm",
	     /*17*/	"47",	"Knowledge/finanziellesrisikovn.htm",
	     /*18*/	"46",	"Knowledge/fehlsichtigkeit.htm",
	     /*19*/	"45",	"Knowledge/schwangerschaft.htm",
	     /*20*/	"44",	"Knowledge/nationalitatvnnachdb.htm",
	     /*21*/	"43",	"Knowledge/berufsklassennachdatenbank.htm",
	     /*22*/	"41",	"Knowledge/formalesrisiko.htm",
	     /*23*/	"40",	"Knowledge/erkrankungskombinationdereinzelerkrankungen.htm",
	     /*24*/	"39",	"Knowledge/besonderevereinbarungen.htm",
	     /*25*/	"38",	"Knowledge/berufnachdatenbank.htm",
	     /*26*/	"37",	"Knowledge/rechtvn.htm",
	     /*27*/	"36",	"Knowledge/tarifrisiko.htm",
	     /*28*/	"35",	"Knowledge/auslandsreise.htm",
	     /*29*/	"34",	"Knowledge/berufallgemein.htm",
	     /*30*/	"33",	"Knowledge/beruflichesrisiko.htm",
	     /*31*/	"32",	"Knowledge/sportnachdatenbank.htm",
	     /*32*/	"31",	"Knowledge/auslandsreisenkombination.htm",
	     /*33*/	"30",	"Knowledge/nationalitatallgemein.htm",
	     /*34*/	"29",	"Knowledge/nationalitatvnnachdb.htm",
	     /*35*/	"28",	"Knowledge/untersuchungsgrenzen.htm",
	     /*36*/	"27",	"Knowledge/erkrankungallgemein.htm",
	     /*37*/	"26",	"Knowledge/beruflichegefahrennachdb.htm",
	     /*38*/	"25",	"Knowledge/medizinischesrisiko.htm",
	     /*39*/	"24",	"Knowledge/antragsrisiko.htm",
	     /*40*/	"23",	"Knowledge/vnrisiko.htm",
	     /*41*/	"22",	"Knowledge/vprisiko.htm",
	     /*42*/	"21",	"Knowledge/gesamtrisiko.htm",
	     /*43*/	"20",	"Knowledge/erkrankungnachdb.htm",
	     /*44*/	"19",	"Knowledge/berufskombination.htm",
	     /*45*/	"18",	"Knowledge/basispersonenrisiko.htm",
	     /*46*/	"17",	"Knowledge/nationalitatsrisiko.htm",
	     /*47*/	"16",	"Knowledge/nationalitatvnnachdb.htm",
	     /*48*/	"15",	"Knowledge/nikotin.htm",
	     /*49*/	"14",	"Knowledge/auslandallgemein.htm",
	     /*50*/	"13",	"Knowledge/sonderrisiko.htm",
	     /*51*/	"12",	"Knowledge/finanzielleprufung.htm",
	     /*52*/	"11",	"Knowledge/rechtlichesrisiko.htm",
	     /*53*/	"10",	"Knowledge/besonderekonstellationen.htm",
	     /*54*/	"9",	"Knowledge/ereignisrisiko.htm",
	     /*55*/	"8",	"Knowledge/auslandnachdatenbank.htm",
	     /*56*/	"7",	"Knowledge/rechtvp.htm",
	     /*57*/	"6",	"Knowledge/erkrankung.htm",
	     /*58*/	"5",	"Knowledge/alkohol.htm",
	     /*59*/	"4",	"Knowledge/aidsrisiko.htm",
	     /*60*/	"3",	"Knowledge/beruflichesrisiko.htm",
	     /*61*/	"2",	"Knowledge/sportkombination.htm",
	     /*62*/	"1",	"Knowledge/finanziellegrenzen.htm",
	     /*63*/	"0",	"Knowledge/uberuntergewicht.htm",

		};

		// Quadruples of id, display title, file name and help title, read by addHelpValuesForCSP.
		// A new row must keep all four strings. Its id must also fall in the matching range: below
		// 1000 for a CSP object, 1000 or more for a TARCSP object.
		final String strCSPHelpValues[] = {

	     /*1*/		"18", "Kommentar", "Not_found.html", "No found",
	     /*2*/		"56", "BAV weiterleiten", "gspbavweiterleiten.htm", "GSP BAV weiterleiten",
	     /*3*/		"78", "Beitragsgrenze Arbeitsloser", "gspbeitragsgrenzearbeitsloser.htm", "GSP Beitragsgrenze Arbeitsloser",
	     /*4*/		"126", "Beitragsgrenze Hausfrau", "gspbeitragsgrenzehausfrau.htm", "GSP Beitragsgrenze Hausfrau",
	     /*5*/		"35", "Besondere Konstellation Hausarzt prüfen", "gspbesonderekonstellationhausarztprufen.htm", "GSP Besondere Konstellation Hausarzt prüfen",
	     /*6*/		"66", "COMPASS-Grenze für Einmalbeitrag", "gspcompassgrenzefureinmalbeitrag.htm", "GSP COMPASS-Grenze für Einmalbeitrag",
	     /*7*/		"65", "COMPASS-Grenze für Firmenbeitrag", "gspcompassgrenzefurfirmenbeitrag.htm", "GSP COMPASS-Grenze für Firmenbeitrag",
	     /*8*/		"33", "COMPASS-Grenze für fortlaufende Beiträge", "gspcompassgrenzefurfortlaufendebeitrage.htm", "GSP COMPASS-Grenze für fortlaufende Beiträge",		
	     /*9*/		"72", "Eintrittsalter für Wehrdienstprüfung", "gspeintrittsalterfurwehrdienstprufung.htm", "GSP Eintrittsalter für Wehrdienstprüfung",
	     /*10*/		"100", "Feststellungsbescheid MDE erforderlich", "gspfeststellungsbescheidmdeerforderlich.htm", "GSP Feststellungsbescheid MDE erforderlich",
	     /*11*/		"23", "Gehalt-Umrechnungsfaktor für Frauen", "gspgehaltumrechnungsfaktorfurfrauen.htm", "GSP Gehaltumrechnungsfaktor für Frauen",
	     /*12*/		"57", "Gesellschaft", "gspgesellschaft.htm", "GSP Gesellschaft",
	     /*13*/		"24", "Inland", "gspinland.htm", "GSP Inland",
	     /*14*/		"131", "Kinderversicherungsgrenzen prüfen", "gspkinderversicherungsgrenzenprufen.htm", "GSP Kinderversicherungsgrenzen prüfen",
	     /*15*/		"124", "Klausel für Augenerkrankungen möglich", "gspklauselfuraugenerkrankungen.htm", "GSP Klausel für Augenerkrankungen",
	     /*16*/		"109", "Kritische Grenze für Verhältnis Beitag/EK", "gspkritischegrenzefurverhaltnisbeitragek.htm", "GSP Kritische Grenze für Verhältnis Beitrag/EK",
	     /*17*/		"75", "Max. Anzahl Mitarbeiter für körperlich tätige VP", "gspmaxanzahlmitarbeiterfurkorperlichtatigevp.htm", "GSP max. Anzahl Mitarbeiter für körperlich tätige VP",
	     /*18*/		"60", "Maximale Anzahl Sonderwagnisanfragen", "gspmaximaleanzahlsonderwagnis.htm", "GSP maximale Anzahl Sonderwagnis",
	     /*19*/		"9", "Maximale LV-Summe minderjähriger VN", "gspmaximalelvsummeminderjahrigervp.htm", "GSP Maximale LV-Summe minderjähriger VP",
	     /*20*/		"116", "Maximale LV-Summe minderjähriger VP", "gspmaximalelvsummeminderjahrigervn.htm", "GSP Maximale LV-Summe minderjähriger VN",
	     /*21*/		"81", "Maximaler Abweichungsfaktor vom Durchschnittsgehalt", "gspmaximalerabweichungsfaktorvomdurchschnittsgehalt.htm", "GSP maximaler Abweichungsfaktor vom Durchschnittsgehalt",
	     /*22*/		"83", "Maximales VN-Alter für Minderjährigenprüfung", "gspminimalesvnalterfurminderjahrigenprufung.htm","GSP Minimales VN-Alter für Minderjährigenprüfung",
	     /*23*/		"52", "Minimale Dioptrien für Kurzsichtigkeitsprüfung", "gspminimaledioptrienfurkurzsichtigkeitsprufung.htm", "GSP Minimale Dioptrien für Kurzsichtigkeitsprüfung",
	     /*24*/		"86", "Minimale Dioptrien für Weitsichtigkeitsprüfung", "gspminimaledioptrienfurweitsichtigkeitsprufung.htm", "GSP Minimale Dioptrien für Weitsichtigkeitsprüfung",
	     /*25*/		"104", "Minimaler Einmalbeitrag für Formularanforderung", "gspminimalerbeitragfurformularanforderung.htm", "GSP Minimaler Beitrag für Formularanforderung",
	     /*26*/		"110", "Minimale Rente für Dioptrienprüfung", "gspminimalerentefurdioptrienprufung.htm", "GSP Minimale Rente für Dioptrienprüfung",
	     /*27*/		"84", "Minimales VN-Alter für Minderjährigenprüfung", "gspmaximalesvnalterfurminderjahrigenprufung.htm", "GSP Maximales VN-Alter für Minderjährigenprüfung",
	     /*28*/		"10", "Minimales VP-Alter", "gspminimalesvpalter.htm", "GSP minimales VP-Alter",
	     /*29*/		"34", "Nettogehalt im Antrag", "gspnettogehaltimantrag.htm", "GSP Nettogehalt im Antrag",
	     /*30*/		"140", "Reaktion Arztbericht ohne Arztadresse", "gspreaktionarztberichtohnearztadresse.htm", "GSP Reaktion Arztbericht ohne Arztadresse",
	     /*31*/		"74", "Reduktion ÜST bei Risikoversicherung", "gspreduktionustbeirisikoversicherung.htm", "GSP Reduktion ÜST bei Risikoversicherung",
	     /*32*/		"85", "Summengrenze für Aids-Prüfung", "gspsummengrenzefuraidsprufung.htm", "GSP Summengrenze für Aids-Prüfung",
	     /*33*/		"129", "Umrechnung ÜST", "gspumrechnungust.htm", "GSP Umrechnung ÜST",
	     /*34*/		"36", "Verhältnis Brutto/Netto-EK für Angestellte", "gspverhaltnisbruttonettoekfurangestellte.htm", "GSP Verhältnis Brutto / Netto-EK für Angestellte",
	     /*35*/		"39", "Verhältnis Brutto/Netto-EK für Beamte", "gspverhaltnisbruttonettoekfurbeamte.htm", "GSP Verhältnis Brutto/Netto-EK für Beamte",
		 /*36*/		"68", "Warngrenze für Verhältnis Beitrag/EK", "gspwarngrenzefurverhaltnisbeitragek.htm", "GSP Warngrenze für Verhältnis Beitrag/EK",
		 /*37*/		"1028", "BU-Bedarf Beamte", "gspbubedarfbeamte.htm", "GSP BU-Bedarf Beamte",
		 /*38*/		"1031", "BU-Bedarf mit Sozialversicherungsansprüchen", "gspbubedarfmitsozialversicherungsanspruchen.htm", "GSP BU-Bedarf mit Sozialversicherungsansprüchen",
		 /*39*/		"1041", "BU-Bedarf nach Tabelle", "gspbubedarfnachdertabelle.htm", "GSP BU-Bedarf nach der Tabelle",
		 /*40*/		"1030", "BU-Bedarf ohne Sozialversicherungsansprüche", "gspbubedarfohnesozialversicherungsanspruche.htm", "GSP BU-Bedarf ohne Sozialversicherungsansprüche",
		 /*41*/		"1034", "EU-Bedarf", "gspeubedarf.htm", "GSP EU-Bedarf",
		 /*42*/		"1033", "Faktor für DD-Summenprüfung", "gspfaktorfurddsummenprufung.htm", "GSP Faktor für DD-Summenprüfung",
		 /*43*/		"1043", "Fonds-LV Todesfallprozentsatz", "gspfondslvtodesfallprozentsatz.htm", "GSP Fonds-LV Todesfallprozentsatz",
		 /*44*/		"1032", "Fragebogengrenze für aktuell beantragte Rente", "gspfragebogengrenzefuraktuellbeantragterente.htm", "GSP Fragebogengrenze für aktuell beantragte Rente",
		 /*45*/		"1015", "Kombination Beruf/Medizin-Zuschlag möglich", "gspkombinationmedizinberufzuschlag.htm", "GSP Kombination Medizin/Beruf-Zuschlag",
		 /*46*/		"1014", "Kombination Beruf/Sonderrisiko-Zuschlag möglich", "gspkombinationberufsonderrisikozuschlag.htm", "GSP Kombination Beruf/Sonderrisiko-Zuschlag",
		 /*47*/		"1016", "Kombination Medizin/Sonderrisiko-Zuschlag möglich", "gspkombinationmedizinsonderrisikozuschlag.htm", "GSP Kombination Medizin/Sonderrisiko-Zuschlag",
		 /*48*/		"1022", "Max. Rentenhöhe/Beitragsbefreiung für Verzicht auf Zuschlag", "gspmaxrentenhohebeitragsbefreiungfurverzichtaufzuschlag.htm", "GSP max. Rentenhöhe/Beitragsbefreiung für Verzicht auf Zuschlag",
		 /*49*/		"1020", "Max. Summe für Verzicht auf Zuschlag", "gspmaxsummefurverzichtaufzuschlag.htm", "GSP max. Summe für Verzicht auf Zuschlag",
		 /*50*/		"1003", "maximale Anzahl Angebote", "gspmaximaleanzahlangebote.htm", "GSP maximale Anzahl Angebote",
		 /*51*/		"1010", "maximale Anzahl Auslandsreisen", "gspmaximaleanzahlauslandsreisen.htm", "GSP maximale Anzahl Auslandsreisen",
		 /*52*/		"1006", "maximale Anzahl Hobbies", "gspmaximaleanzahlhobbies.htm", "GSP maximale Anzahl Hobbies",
		 /*53*/		"1007", "maximale Anzahl Krankheiten", "gspmaximaleanzahlkrankheiten.htm", "GSP maximale Anzahl Krankheiten",
		 /*54*/		"1017", "maximale Anzahl von Zuschlägen", "gspmaximaleanzahlvonzuschlagen.htm", "GSP maximale Anzahl von Zuschlägen",
		 /*55*/		"1008", "Maximaler medizinischer Zuschlag (Promille)", "gspmaximalermedizinischerzuschlagpromille.htm", "GSP maximaler medizinischer Zuschlag (Promille)",
		 /*56*/		"1009", "Maximaler medizinischer Zuschlag (Prozent)", "gspmaximalermedizinischerzuschlagprozent.htm", "GSP maximaler medizinischer Zuschlag (Prozent)",
		 /*57*/		"1036", "Maximaler Prozentsatz Einkommensüberschreitung", "gspmaximalerprozentsatzeinkommensuberschreitung.htm", "GSP maximaler Prozentsatz Einkommensüberschreitung",
		 /*58*/		"1023", "maximaler Zuschlag (Promille)", "gspmaximalerzuschlagpromille.htm", "GSP maximaler Zuschlag (Promille)",
		 /*59*/		"1018", "maximaler Zuschlag (Prozent)", "gspmaximalerzuschlagprozent.htm", "GSP maximaler Zuschlag (Prozent)",
		 /*60*/		"1011", "Maximale ÜST aus einem medizinischen Risiko", "gspmaximaleustauseinemmedizinischenrisiko.htm", "GSP maximale Üst aus einem medizinischen Risiko",
		 /*61*/		"1012", "Maximale ÜST aus medizinischem Kombinationsrisiko", "gspmaximaleustausmedizinischemkombinationsrisiko.htm", "GSP maximale Üst aus medizinischem Kombinationsrisiko",
		 /*62*/		"1013", "Maximale ÜST bei Untergewicht", "gspmaximaleustbeiuntergewicht.htm", "GSP Maximale Üst bei Untergewicht",
		 /*63*/		"1037", "Min. Prämienbefreiung für Bedarfsprüfung", "gspminpramienbefreiungfurbedarfsprufung.htm", "GSP Min.Prämienbefreiung für Bedarfsprüfung",
		 /*64*/		"1025", "Minimale Rente", "gspminimalerente.htm", "GSP minimale Rente",
		 /*65*/		"1026", "Minimales Verhältnis Rente/HV", "gspminimalesverhaltnisrentehv.htm", "GSP minimales Verhältnis Rente/HV",
		 /*66*/		"1038", "Rundung der gekürzten Rente auf", "gsprundungdergekurztenrenteauf.htm", "GSP Rundung der gekürzten Rente auf",
		 /*67*/		"1039", "Toleranzbereich für Rente", "gsptoleranzbereichfurrente.htm", "GSP Toleranzbereich für Rente",
		 /*68*/		"1035", "Verhältnis Prämienbefreiung/Rente", "gspverhaltnispramienbefreiungrente.htm", "GSP Verhältnis Prämienbefreiung/Rente",
		 /*69*/		"1044", "Verzicht auf Zuschlag wegen VL-Versicherung", "gspverzichtaufzuschlagwegenvlversicherung.htm", "GSP Verzicht auf Zuschlag wegen VL-Versicherung",
		 /*70*/		"1021", "Verzichtshöhe für medizin. Zuschlag (Promille)", "gspverzichtshohefurmedizinzuschlagpromille.htm", "GSP Verzichtshöhe für medizin. Zuschlag (Promille)",
		 /*71*/		"1029", "Zus. Rentenbedarf zeigen", "gspzusrentenbedarfzeigen.htm", "GSP Zus. Rentenbedarf zeigen",
 		 /*72*/		"1042", "Fremde Vorversicherungen addieren (Finanzielle Grenzen)", "gspfremdevorversicherungenaddieren.htm", "GSP Fremde Vorversicherungen addieren",
 		 /*73*/		"1045", "Fremde Vorversicherungen addieren (Untersuchungsgrenzen)", "gspfremdevorversicherungenaddieren.htm", "GSP Fremde Vorversicherungen addieren",
 		 /*74*/		"141", "Zuschläge konsolidieren bei Weiterleiten", "konsolidierung.htm", "Konsolidierung",



	};




		// One transaction covers the listings below and every write made by the helpers.
		TransactionObjectManager tom;
		tom = new TransactionObjectManager(m);

		MaintArrayList pga;

		// sortiert nach name (1) ausgeben
		pga = new MaintArrayList(tom.selectGroup(POC.CSP));
		// Sort key 1 orders by name, as the comment above says. Each object is printed as
		// "id","name", the same quoted, comma-ended form the tables use for their id and text
		// columns.
		pga.sortWithGenericObjectWrapper(tom, 1);
		for (int i = 0; i < pga.size(); i++) {
			Persistent	p = (Persistent) pga.get(i);
			System.out.println("\"" + p.getId() + "\"," + "\"" + p.getName()+ "\",");
		}

		// The TARCSP listing is printed after CSP, covering the same two groups that
		// addHelpValuesForCSP chooses between.
		pga = new MaintArrayList(tom.selectGroup(POC.TARCSP));
		pga.sortWithGenericObjectWrapper(tom, 1);
		for (int i = 0; i < pga.size(); i++) {
			Persistent	p = (Persistent) pga.get(i);
			System.out.println("\"" + p.getId() + "\"," + "\"" + p.getName()+ "\",");
		}
		// RISKTY is kept in prisik because the same group is passed to addHelpValues at the end.
		PersistentGroup prisik = POC.RISKTY;
		pga = new MaintArrayList(tom.selectGroup(prisik));
		pga.sortWithGenericObjectWrapper(tom, 1);
		for (int i = 0; i < pga.size(); i++) {
			Persistent	p = (Persistent) pga.get(i);
			System.out.println("\"" + p.getId() + "\"," + "\"" + p.getName()+ "\",");
		}

		// The returned description is not kept; each helper fetches it again for its own loop.
		MaintDBDescription.getMaintHelpTextDBDescription(tom);
		// The three passes run in this order inside the same transaction: general help with no
		// group, then CSP/TARCSP rows, then RISKTY rows.
		addHelpValues(tom, null, strMainHelpValues);
		addHelpValuesForCSP(tom, strCSPHelpValues);
		addHelpValues(tom, prisik, strRISKYHelpValues);
		// The commit is reached only if all three passes finish; an exception from parseInt or a
		// read past the end of a table leaves the method before it.
		tom.commit();

	}
	
	@Override
    public String toString() {
		// A fixed label is returned for this utility function; it does not match the class name.
		return "doCreateHelpObjects";
	}




}
