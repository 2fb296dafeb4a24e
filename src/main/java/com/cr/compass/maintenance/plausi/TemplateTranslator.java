/*
 * Translates fixed UI template XML files into per-language copies by replacing placeholder
 * attribute values. main builds the language tables with init, then for each language-code
 * argument calls replace(name, lang) on three templates. That call parses the template from the
 * Templates folder, rewrites matching attributes in place through replace(Document, HashMap), and
 * writes the result twice: once without and once with a DOCTYPE header, each into its own
 * per-language folder. Only attributes listed in attrNames on elements listed in tagNames are
 * examined, and only values starting with "%%" are looked up. find walks the same element and
 * attribute set but only prints the placeholders it meets.
 */
package com.cr.compass.maintenance.plausi;

import com.cr.compass.log.Environment;
import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLWriter;
import com.cr.compass.util.ecs.RexXMLDocument;

import java.util.HashMap;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An instance holds the tables built by init, and every replace overload reads languageMaps, so
 * init must run first or the lookup throws NullPointerException.
 */
public class TemplateTranslator {
	/**
	 * Path segments joined with FILE_SEPARATOR. The source path uses CONFIG_DIR, XML_DIR and
	 * TEMPLATE_DIR; target paths add DTD_DIR or NODTD_DIR, then API_DIR, TEMPLATE_DIR and the
	 * language code.
	 */
	String CONFIG_DIR = "Config";
	String XML_DIR = "Xml";
	String DTD_DIR = "dtd";
	String NODTD_DIR = "no_dtd";
	String API_DIR = "ProposalSelectionApi";
	String TEMPLATE_DIR = "Templates";
	/**
	 * Static because the static main passes them to replace; each name is read from the source
	 * folder and reused unchanged as the output file name.
	 */
	static String LOGIN_FILE = "Login.xml";
	static String CASE_SELECTION_FILE = "CaseSelection.xml";
	static String CASE_SELECTION_SETTINGS_FILE = "CaseSelectionSettings.xml";
	
	/**
	 * Both values are read from Environment when the instance is created, so a later reassignment
	 * of those Environment fields does not reach an existing instance.
	 */
	String FILE_SEPARATOR = Environment.FILE_SEPARATOR;
	String WORK_DIR = Environment.COMPASS_DIR;


	/**
	 * Element names scanned by both find and replace(Document, HashMap); a placeholder on any
	 * other element stays untouched in the output.
	 */
	String tagNames[] = { "screen", "item", "text", "group","value","button", "appearance"};
	/**
	 * Every matched element is checked for all six attributes, so an element carrying placeholders
	 * in both title and text gets both replaced; a placeholder in any other attribute is ignored.
	 */
	String attrNames[] = { "title", "name", "text", "value", "resizable", "alignment"};

	/**
	 * Per-language placeholder-to-text tables, null until init fills each one from the matching
	 * String[][] array.
	 */
	HashMap<String, String> deTrans = null;
	HashMap<String, String> esTrans = null;
	HashMap<String, String> plTrans = null;
	HashMap<String, String> enTrans = null;
	HashMap<String, String> zhTWTrans = null;
	HashMap<String, String> zhCNTrans = null;
	HashMap<String, String> koTrans = null;
        HashMap<String, String> iwTrans = null;
	HashMap<String, String> frTrans = null;
	HashMap<String, String> itTrans = null;
	HashMap<String, String> nlTrans = null;

	/**
	 * Maps a language code to its table and is the only structure replace consults. The keys set
	 * in init are case-sensitive exact strings, so an argument such as "zh_TW" or "DE" finds
	 * nothing and ends the run.
	 */
	HashMap<String, HashMap<String, String>> languageMaps = null;

	
	/**
	 * Each row is {placeholder, replacement}, and column 0 must equal the attribute value exactly,
	 * including "%%", case and punctuation, so "%%Logging Area:" and "%%Logging" are separate
	 * keys. Replacements need not be label text: "%%Orientation" yields "true" and "%%Alignment"
	 * yields "west", written into whatever attribute held the placeholder.
	 */
	String deStrings[][] = {
			{"%%Compass 4.0 Case Selection", "Compass 4.4 Fallauswahl"},
			{"%%File", "Datei"},
			{"%%Exit", "Ende"},
			{"%%Settings", "Einstellungen"},
			{"%%Options...", "Optionen..."},
			{"%%O.K.", "OK"},
			{"%%Copy Case", "Kopieren"},
			{"%%Delete Result", "Ergebnis löschen"},
			{"%%Delete Case", "Fall löschen"},
			{"%%Reset", "Rücksetzen"},
			{"%%Application ID", "Antrags ID"},
			{"%%Modecs", "Modus"},
			{"%%Modecss","Modus"},
			{"%%Application SubID", "Antrags SubID"},
			{"%%Complete", "Vollständig"},
			{"%%CSPcs", "GSP"},
			{"%%CSPcss", "GSP"},
			{"%%Application Identification", "Antragsidentifikation"},
			{"%%Application Selection", "Antragsauswahl"},
			{"%%Proposal / Source-type", "Antragstyp"},
			{"%%Case Data", "Erfassung und Anzeige"},
			{"%%Assess Application", "Antrag prüfen"},
			{"%%Result", "Ergebnisanzeige"},
			{"%%Control Parameters", "Kontroll Parameter"},
			{"%%Language", "Sprache"},
			{"%%User Type", "Anwender-Typ"},
			{"%%Logging Area:", "Log Bereich"},
			{"%%Company Specific Parameters", "Gesellschaftsspezifische Parameter"},
			{"%%Options", "Optionen"},
			{"%%Logging", "Log Bereich"},
			{"%%POS", "POS"},
                        {"%%Head Office","Standard"},
                        {"%%FORM","Formularmodus"},
			{"%%Yes", "Ja"},
			{"%%No", "Nein"},
			{"%%Modify", "Ändern"},
			{"%%New", "Neu"},
			{"%%View", "Ansehen"},
                        {"%%Assessment","Pr\u00fcfung\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0"},
                        {"%%Display","Anzeige"},
			{"%%PrintCase","Drucken"},
			{"%%PrintResult","Drucken"},
			{"%%Orientation", "true"},
			{"%%Alignment", "west"},
			{"%%PrintMissQuest","Drucke fehlende Fragen"}
	};
	
	/**
	 * Lookup never parses the key, so key and value are independent: the title key mentions 4.0
	 * while its value says 4.4. Trailing U+00A0 characters in the "%%Assessment" value are part of
	 * the string and are written out unchanged.
	 */
	String enStrings[][] = {
			{"%%Compass 4.0 Case Selection", "Compass 4.4 Case Selection"},
			{"%%File", "File"},
			{"%%Exit", "Exit"},
			{"%%Settings", "Settings"},
			{"%%Options...", "Options..."},
			{"%%O.K.", "OK"},
			{"%%Copy Case", "Copy Case"},
			{"%%Delete Result", "Delete Result"},
			{"%%Delete Case", "Delete Case"},
			{"%%Reset" ,"Reset"},
			{"%%Application ID", "Application ID"},
			{"%%Modecs", "Mode"},
			{"%%Modecss","Mode"},
			{"%%Application SubID", "Application SubID"},
			{"%%Complete", "Complete"},
			{"%%CSPcs", "CSP"},
			{"%%CSPcss","CSP"},
			{"%%Application Identification", "Application Identification"},
			{"%%Application Selection", "Application Selection"},
			{"%%Proposal / Source-type", "Proposal / Source-type"},
			{"%%Case Data", "Case Data"},
			{"%%Assess Application", "Assess Application"},
			{"%%Result", "Result"},
			{"%%Control Parameters", "Control Parameters"},
			{"%%Language", "Language"},
			{"%%User Type", "User Type"},
			{"%%Logging Area:", "Logging Area"},
			{"%%Company Specific Parameters", "Company Specific Parameters"},  
			{"%%Options", "Options"},
			{"%%Logging","Logging"},
			{"%%POS","POS"},
			{"%%Head Office","Head Office"},
			{"%%FORM","Questionnaire"},
			{"%%Yes","Yes"},
			{"%%No", "No"},
			{"%%Modify", "Modify"},
			{"%%New", "New"},
			{"%%View", "View"},
			{"%%Assessment","Assessment\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0"},
			{"%%Display", "Display"},
			{"%%PrintCase", "Print"},
			{"%%PrintResult", "Print"},
			{"%%Orientation", "true"},
			{"%%Alignment", "west"},
			{"%%PrintMissQuest","Print missing Questions"}
	};

	
	/**
	 * Row order carries no meaning, because init loads the rows into a HashMap; if a key appeared
	 * twice, the later row would win.
	 */
	String esStrings[][] = {
			{"%%Compass 4.0 Case Selection", "Compass 4.4 Selección de casos"},
			{"%%File", "Archivo"},
			{"%%Exit", "Salir"},
			{"%%Settings", "Preferencias"},
			{"%%Options...", "Opciones..."},
			{"%%O.K.","OK."},
			{"%%Copy Case", "Copiar Caso"},
			{"%%Delete Result", "Borrar Resultado"},
			{"%%Delete Case", "Borrar Caso"},
			{"%%Reset", "Restablecer"},
			{"%%Application ID","Nombre"},
			{"%%Modecs", "Modo"},
			{"%%Modecss","Modo"},
			{"%%Application SubID","Sub-sistema"},
			{"%%Complete","Completo"},
			{"%%CSPcs", "PEC"},
			{"%%CSPcss","PEC"},
			{"%%Application Identification","Identifique el caso"},
			{"%%Application Selection","Seleccione el caso"},
			{"%%Proposal / Source-type","Tipo de solicitud"},
			{"%%Case Data","Datos"},
			{"%%Assess Application","Suscribir Caso"},
			{"%%Result","Resultado"},
			{"%%Control Parameters","Parámetros"},
			{"%%Language", "Idioma"},
			{"%%User Type", "Tipo de usuario"},
			{"%%Logging Area:","Areas de registro:"},
			{"%%Company Specific Parameters", "Parámetros Específicos de la Compañia"},
			{"%%Options", "Opciones"},
			{"%%Logging","Logging / Registro de actividades"},
			{"%%POS","POS"},
			{"%%Head Office","Head Office"},
			{"%%FORM","Cuestionario"},
			{"%%Yes","Sí"},
			{"%%No","No"},
			{"%%Modify","Modificar"},
			{"%%New","Crear"},
			{"%%View","Ver"},
			{"%%Assessment","Suscripci\u00f3n\u00a0"},			
			{"%%Display","Ver"},			
			{"%%PrintCase","Imprimir"},
			{"%%PrintResult","Imprimir"},			
			{"%%Orientation", "true"},
			{"%%Alignment", "west"},
			{"%%PrintMissQuest","Imprimir preguntas que faltan"}
	};

	
	/**
	 * Several keys here map to the same text, for example "%%Company Specific Parameters" and
	 * "%%CSPcs"; only keys have to be distinct, values may repeat.
	 */
	String plStrings[][] = {
			{"%%Compass 4.0 Case Selection", "COMPASS 4.4 Wybór Wniosku"},
			{"%%File", "Dokument"},
			{"%%Exit", "Wyjście"},
			{"%%Settings", "Ustawienia"},
			{"%%Options...", "Opcje..."},
			{"%%O.K.", "OK"},
			{"%%Copy Case", "Kopiuj Wniosek"},
			{"%%Delete Result", "Skasuj Wynik"},
			{"%%Delete Case", "Skasuj Wniosek"},
			{"%%Reset", "Zresetuj"},
			{"%%Application ID", "Identyfikacja Wniosku"},
			{"%%Modecs", "Tryb pracy"},
			{"%%Modecss","Tryb pracy"},
			{"%%Application SubID", "Identyfikacja Dodatkowa Wniosku"},
			{"%%Complete", "Całość danych wprowadzona"},
			{"%%CSPcs", "Procedury Wewnętrzne Firmy"},
			{"%%CSPcss","Procedury Wewnętrzne Firmy"},
			{"%%Application Identification","Identyfikacja Wniosku"},
			{"%%Application Selection","Wybór Wniosku"},
			{"%%Proposal / Source-type","Rodzaj Wniosku"},
			{"%%Case Data" ,"Dane z Wniosku"},
			{"%%Assess Application", "Oceń Wniosek"},
			{"%%Result", "Wynik"},
			{"%%Control Parameters", "Parametry kontrolne"},
			{"%%Language", "Język"},
			{"%%User Type", "Typ Użytkownika"},
			{"%%Logging Area:", "Obszar Wprowadzania Danych"},
			{"%%Company Specific Parameters", "Procedury Wewnętrzne Firmy"},
			{"%%Options", "Opcje ( Możliwości)"},
			{"%%Logging", "Logowanie"},
			{"%%POS", "POS"},
			{"%%Head Office", "Head Office"},
			{"%%FORM","Kwestionariusz"},
			{"%%Yes", "Tak"},
			{"%%No", "Nie"},
			{"%%Modify", "Zmień"},
			{"%%New", "Nowy"},
			{"%%View", "Obejrzyj"},
			{"%%Assessment","Ocena\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0"},
			{"%%Display","Ukaż"},	
			{"%%PrintCase","Wydrukuj"},
			{"%%PrintResult","Wydrukuj"},			
			{"%%Orientation", "true"},
			{"%%Alignment", "west"},
			{"%%PrintMissQuest","Print missing Questions"}
	};

	String zhTWStrings[][] = {
			{"%%Compass 4.0 Case Selection", "Compass 4.4 \u6848\u4f8b\u9078\u64c7"},
			{"%%File", "\u6587\u6a94"},
			{"%%Exit", "\u9000\u51fa"},
			{"%%Settings", "\u8a2d\u7f6e"},
			{"%%Options...", "\u9078\u9805\u3002\u3002\u3002"},
			{"%%O.K.", "OK"},
			{"%%Copy Case", "\u8907\u88fd\u6848\u4f8b"},
			{"%%Delete Result", "\u522a\u9664\u7d50\u679c"},
			{"%%Delete Case", "\u522a\u9664\u6848\u4f8b"},
			{"%%Reset", "\u91cd\u7f6e"},
			{"%%Application ID", "\u7533\u8acbID"},
			{"%%Modecs", "\u65b9\u5f0f"},
			{"%%Modecss","\u65b9\u5f0f"},
			{"%%Application SubID", "\u7533\u8acb\u5b50ID"},
			{"%%Complete", "\u5b8c\u6574"},
			{"%%CSPcs", "CSP"},
			{"%%CSPcss","CSP"},
			{"%%Application Identification","\u7533\u8acb\u8fa8\u8a8d"},
			{"%%Application Selection", "\u7533\u8acb\u9078\u64c7"},
			{"%%Proposal / Source-type", "\u6295\u4fdd\u66f8/\u6e90\u985e\u578b"},
			{"%%Case Data", "\u6848\u4f8b\u6578\u64da"},
			{"%%Assess Application", "\u8a55\u4f30\u7533\u8acb"},
			{"%%Result", "\u7d50\u679c"},
			{"%%Control Parameters", "\u63a7\u5236\u53c3\u6578"},
			{"%%Language", "\u8a9e\u8a00"},
			{"%%User Type", "\u7528\u6236\u985e\u578b"},
			{"%%Logging Area:", "\u7d00\u9304\u5340"},
			{"%%Company Specific Parameters", "\u516c\u53f8\u7279\u5b9a\u53c3\u6578"},
			{"%%Options", "\u9078\u9805"},
			{"%%Logging", "\u7d00\u9304"},
			{"%%POS", "POS"},
			{"%%FORM", "\u554f\u5377"},
			{"%%Head Office", "\u7e3d\u516c\u53f8"},
			{"%%Yes", "\u662f"},
			{"%%No", "\u5426"},
			{"%%Modify", "\u66f4\u6539"},
			{"%%New", "\u65b0"},
			{"%%View", "\u700f\u89bd"},
			{"%%Assessment", "\u8a55\u4f30\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0"},
			{"%%Display", "\u986f\u793a"},			
			{"%%PrintCase","\u6253\u5370"},
			{"%%PrintResult","\u6253\u5370"},						
			{"%%Orientation", "true"},
			{"%%Alignment", "west"},
			{"%%PrintMissQuest","Print missing Questions"}
	};

	/**
	 * Any key from the other tables that is missing here would leave that placeholder unchanged in
	 * the zhCN output, since replace skips misses silently.
	 */
	String zhCNStrings[][] = {
			{"%%Compass 4.0 Case Selection", "Compass 4.4 \u6848\u4f8b\u9009\u62e9"},
			{"%%File", "\u6587\u6863"},
			{"%%Exit", "\u9000\u51fa"},
			{"%%Settings", "\u8bbe\u7f6e"},
			{"%%Options...","\u9009\u9879\u3002\u3002\u3002"},
			{"%%O.K.", "OK"},
			{"%%Copy Case", "\u590d\u5236\u6848\u4f8b"},
			{"%%Delete Result", "\u5220\u9664\u7ed6\u679c"},
			{"%%Delete Case", "\u5220\u9664\u6848\u4f8b"},
			{"%%Reset", "\u91cd\u7f6e"},
			{"%%Application ID", "\u7533\u8bf7ID"},
			{"%%Modecs", "\u65b9\u5f0f"},
			{"%%Modecss","\u65b9\u5f0f"},
			{"%%Application SubID","\u7533\u8bf7\u5b50ID"},
			{"%%Complete","\u5b8c\u6574"},
			{"%%CSPcs", "CSP"},
			{"%%CSPcss","CSP"},
			{"%%Application Identification", "\u7533\u8bf7\u8fa8\u8ba4"},
			{"%%Application Selection", "\u7533\u8bf7\u9009\u62e9"},
			{"%%Proposal / Source-type", "\u6295\u4fdd\u4e66/\u6e90\u7c7b\u578b"},
			{"%%Case Data", "\u6848\u4f8b\u6570\u636e"},
			{"%%Assess Application", "\u8bc4\u4f30\u7533\u8bf7"},
			{"%%Result" ,"\u7ed3\u679c"},
			{"%%Control Parameters","\u63a7\u5236\u53c2\u6570"},
			{"%%Language", "\u8bed\u8a00"},
			{"%%User Type", "\u7528\u6237\u7c7b\u578b"},
			{"%%Logging Area:", "\u7eaa\u5f55\u533a"},
			{"%%Company Specific Parameters", "\u516c\u53f8\u7279\u5b9a\u53c2\u6570"},
			{"%%Options", "\u9009\u9879"},
			{"%%Logging", "\u7eaa\u5f55"},
			{"%%POS", "POS"},
			{"%%Head Office", "\u603b\u516c\u53f8"},
			{"%%FORM", "\u95ee\u5377"},
			{"%%Yes", "\u662f"},
			{"%%No", "\u5426"},
			{"%%Modify", "\u66f4\u6539"},
			{"%%New", "\u65b0"},
			{"%%View", "\u6d4f\u89c8"},
			{"%%Assessment", "\u8bc4\u4f30\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0"},
			{"%%Display", "\u663e\u793a"},	
			{"%%PrintCase","\u6253\u5370"},
			{"%%PrintResult","\u6253\u5370"},			
			{"%%Orientation", "true"},
			{"%%Alignment", "west"},
			{"%%PrintMissQuest","Print missing Questions"}
	};
	
	/**
	 * Here "%%Assessment" has no trailing U+00A0 characters, unlike most other tables, so that
	 * attribute gets a shorter value in ko output.
	 */
	String koStrings[][] = {
			{"%%Compass 4.0 Case Selection", "Compass 4.4 \uccad\uc57d\uc11c \uc120\ud0dd"},
			{"%%File", "\ud30c\uc77c"},
			{"%%Exit", "\uc885\ub8cc"},
			{"%%Settings", "\uc124\uc815"},
			{"%%Options...", "\uc635\uc158"},
			{"%%O.K.", "\ud655\uc778"},
			{"%%Copy Case", "\uccad\uc57d\uc11c \ubcf5\uc0ac"},
			{"%%Delete Result", "\uacb0\uacfc \uc0ad\uc81c"},
			{"%%Delete Case", "\uccad\uc57d\uc11c \uc0ad\uc81c"},
			{"%%Reset", "\uc7ac\uc124\uc815"},
			{"%%Application ID", "\uccad\uc57d\uc11c ID"},
			{"%%Modecs", "\uc0c1\ud0dc"},
			{"%%Modecss","\uc0c1\ud0dc"},
			{"%%Application SubID", "\uccad\uc57d\uc11c \ubcf4\uc870 ID"},
			{"%%Complete", "\uc644\uc131"},
			{"%%CSPcs", "\ud68c\uc0ac\uace0\uc720\ubcc0\uc218"},
			{"%%CSPcss","\ud68c\uc0ac\uace0\uc720\ubcc0\uc218"},
			{"%%Application Identification","\uccad\uc57d\uc11c \ud655\uc778"},
			{"%%Application Selection","\uccad\uc57d\uc11c \uc120\ud0dd"},
			{"%%Proposal / Source-type","\uccad\uc57d\uc11c/\uc18c\uc2a4-\ud615\ud0dc"},
			{"%%Case Data" ,"\uccad\uc57d\uc11c \ub370\uc774\ud130"},
			{"%%Assess Application", "\uccad\uc57d\uc11c \ud3c9\uac00"},
			{"%%Result", "\uacb0\uacfc"},
			{"%%Control Parameters", "\ubcc0\uc218 \uc81c\uc5b4"},
			{"%%Language", "\uc5b8\uc5b4"},
			{"%%User Type","\uc0ac\uc6a9\uc790 \uc720\ud615"},
			{"%%Logging Area:", "\uae30\ub85d \uc601\uc5ed"},
			{"%%Company Specific Parameters", "\ud68c\uc0ac\uace0\uc720\ubcc0\uc218"},
			{"%%Options", "\uc635\uc158"},
			{"%%Logging", "\uae30\ub85d\ud558\uae30"},
			{"%%POS", "POS"},
			{"%%Head Office", "Head Office"},
			{"%%FORM","\uc9c8\ubb38\uc11c"},
			{"%%Yes","\uc608"},
			{"%%No", "\uc544\ub2c8\uc624"},
			{"%%Modify", "\uc218\uc815"},
			{"%%New", "\uc0c8\ub85c\ub9cc\ub4e4\uae30"},
			{"%%View", "\ubcf4\uae30"},
			{"%%Assessment", "\ud3c9\uac00"},
			{"%%Display", "\ud654\uba74\ud45c\uc2dc"},
			{"%%PrintCase","\uc778\uc1c4"},
			{"%%PrintResult","\uc778\uc1c4"},
			{"%%Orientation", "true"},
			{"%%Alignment", "west"},
			{"%%PrintMissQuest","Print missing Questions"}
	};
	
        /**
         * "%%Orientation" maps to "false" here, while every other table maps it to "true", so iw
         * output gets the opposite value in the attribute holding that placeholder.
         */
        String iwStrings[][] = {
    			{"%%Compass 4.0 Case Selection", "\u05e7\u05d5\u05de\u05e4\u05e1 4.4  \u05d1\u05d7\u05d9\u05e8\u05ea \u05de\u05e7\u05e8\u05d4"},
    			{"%%File", "\u05e7\u05d5\u05d1\u05e5"},
    			{"%%Exit", "\u05d9\u05e6\u05d9\u05d0\u05d4"},
    			{"%%Settings", "\u05d4\u05d2\u05d3\u05e8\u05d5\u05ea"},
    			{"%%Options...", "\u05d0\u05e4\u05e9\u05e8\u05d5\u05d9\u05d5\u05ea\u2026"},
    			{"%%O.K.", "\u05d0\u05e9\u05e8"},
    			{"%%Copy Case", "\u05d4\u05e2\u05ea\u05e7 \u05de\u05e7\u05e8\u05d4"},
    			{"%%Delete Result", "\u05de\u05d7\u05e7 \u05ea\u05d5\u05e6\u05d0\u05d4"},
    			{"%%Delete Case", "\u05de\u05d7\u05e7 \u05de\u05e7\u05e8\u05d4"},
    			{"%%Reset", "\u05d1\u05d8\u05dc"},
    			{"%%Application ID", "\u05de\u05d6\u05d4\u05d4 \u05e4\u05e0\u05d9\u05d4"},
    			{"%%Modecs", "\u05de\u05e6\u05d1"},
    			{"%%Modecss","\u05de\u05e6\u05d1"},
    			{"%%Application SubID", "\u05de\u05d6\u05d4\u05d4 \u05de\u05e9\u05e0\u05d9 \u05e4\u05e0\u05d9\u05d4"},
    			{"%%Complete", "\u05d4\u05e9\u05dc\u05dd"},
    			{"%%CSPcs", "\u05d4\u05d2\u05d3\u05e8\u05d5\u05ea \u05d9\u05d9\u05d7\u05d5\u05d3\u05d9\u05d5\u05ea \u05dc\u05d7\u05d1\u05e8\u05d4"},
    			{"%%CSPcss","\u05d4\u05d2\u05d3\u05e8\u05d5\u05ea \u05d9\u05d9\u05d7\u05d5\u05d3\u05d9\u05d5\u05ea \u05dc\u05d7\u05d1\u05e8\u05d4"},
    			{"%%Application Identification","\u05e4\u05e8\u05d8\u05d9 \u05d4\u05de\u05e7\u05e8\u05d4/ \u05e4\u05e0\u05d9\u05d4"},
    			{"%%Application Selection", "\u05d1\u05d7\u05d9\u05e8\u05ea \u05e4\u05e0\u05d9\u05d5\u05ea/\u05de\u05e7\u05e8\u05d9\u05dd"},
    			{"%%Proposal / Source-type", "\u05d4\u05e6\u05e2\u05d4 / \u05e1\u05d5\u05d2-\u05de\u05e7\u05d5\u05e8"},
    			{"%%Case Data" ,"\u05e0\u05ea\u05d5\u05e0\u05d9 \u05d4\u05de\u05e7\u05e8\u05d4"},
    			{"%%Assess Application", "\u05d7\u05d9\u05ea\u05d5\u05dd  \u05d4\u05e4\u05e0\u05d9\u05d4"},
    			{"%%Result", "\u05ea\u05d5\u05e6\u05d0\u05d4"},
    			{"%%Control Parameters", "\u05d1\u05e7\u05e8\u05ea \u05de\u05d3\u05d3\u05d9\u05dd"},
    			{"%%Language", "\u05e9\u05e4\u05d4"},
    			{"%%User Type","\u05e1\u05d5\u05d2 \u05de\u05e9\u05ea\u05de\u05e9"},
    			{"%%Logging Area:", "\u05e0\u05d5\u05e9\u05d0\u05d9\u05dd \u05dc\u05ea\u05d9\u05e2\u05d5\u05d3"},
    			{"%%Company Specific Parameters", "\u05de\u05d0\u05e4\u05d9\u05d9\u05e0\u05d9\u05dd \u05d9\u05d9\u05d7\u05d5\u05d3\u05d9\u05d9\u05dd \u05dc\u05d7\u05d1\u05e8\u05d4"},
    			{"%%Options", "\u05d0\u05e4\u05e9\u05e8\u05d5\u05d9\u05d5\u05ea"},
    			{"%%Logging", "\u05ea\u05d9\u05e2\u05d5\u05d3"},
    			{"%%POS", "\u05e0\u05e7\u05d5\u05d3\u05ea \u05de\u05db\u05d9\u05e8\u05d4"},
    			{"%%FORM", "\u05e9\u05d0\u05dc\u05d5\u05df"},
    			{"%%Head Office", "\u05d7\u05d1\u05e8\u05d4"},
    			{"%%Yes", "\u05db\u05df"},
    			{"%%No", "\u05dc\u05d0"},
    			{"%%Modify", "\u05e2\u05d3\u05db\u05df\u00a0"},
    			{"%%New", "\u05d4\u05d5\u05e1\u05e3\u00a0"},
    			{"%%View", "\u05d4\u05e6\u05d2\u00a0\u00a0\u00a0"},
    			{"%%Assessment", "\u05d7\u05e9\u05d1\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0"},
    			{"%%Display", "\u05d4\u05e6\u05d2"},	
    			{"%%PrintCase","\u05d4\u05d3\u05e4\u05e1"},
    			{"%%PrintResult","\u05d4\u05d3\u05e4\u05e1"},			
    			{"%%Orientation", "false"},
    			{"%%Alignment", "west"},
    			{"%%PrintMissQuest","Print missing Questions"}
    	};

	/**
	 * "%%Logging Area:" and "%%Logging" both map to the same text here; both keys are still needed
	 * because the match is exact.
	 */
	String frStrings[][] = {
			{"%%Compass 4.0 Case Selection", "Compass 4.4 Selectionner le cas"},
			{"%%File", "Fichier"},
			{"%%Exit", "Fin"},
			{"%%Settings", "Configurations"},
			{"%%Options...", "Options..."},
			{"%%O.K.", "OK."},
			{"%%Copy Case", "Copier le cas"},
			{"%%Delete Result", "Effacer le résultat"},
			{"%%Delete Case", "Effacer le cas"},
			{"%%Reset", "Annuler"},
			{"%%Application ID", "ID de cas"},
			{"%%Modecs", "Mode"},
			{"%%Modecss","Mode"},
			{"%%Application SubID", "SubID de cas"},
			{"%%Complete", "Complet"},
			{"%%CSPcs", "PSI"},
			{"%%CSPcss","PSI"},
			{"%%Application Identification", "Identification du cas"},
			{"%%Application Selection", "Choi du cas"},
			{"%%Proposal / Source-type", "Type de cas"},
			{"%%Case Data", "Edition et prévisualisation"},
			{"%%Assess Application", "Vérifier le cas"},
			{"%%Result", "Prévisualisation du résultat"},
			{"%%Control Parameters", "Paramètres de control"},
			{"%%Language", "Langue"},
			{"%%User Type", "Type d'utilisateur"},
			{"%%Logging Area:", "Zone d'accès"},
			{"%%Company Specific Parameters", "Paramètres spécifiques internes"},
			{"%%Options", "Options"},
			{"%%Logging", "Zone d'accès"},
			{"%%POS", "PDV"},
			{"%%Head Office", "Standard"},
			{"%%FORM","Modalité formulaire"},
			{"%%Yes","Oui"},
			{"%%No","Non"},
			{"%%Modify", "Modifier"},
			{"%%New", "Nouveau"},
			{"%%View", "Voir"},
			{"%%Assessment", "Control\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0"},
			{"%%Display", "Affichage"},
			{"%%PrintCase","Imprimer"},
			{"%%PrintResult","Imprimer"},
			{"%%Orientation", "true"},
			{"%%Alignment", "west"},
			{"%%PrintMissQuest","Print missing Questions"}
	};
	
	/**
	 * "%%View" and "%%Display" produce the same text in this table, which is allowed since only
	 * keys must be unique.
	 */
	String itStrings[][] = {
			{"%%Compass 4.0 Case Selection", "Compass 4.4 Selezione del caso"},
			{"%%File", "File"},
			{"%%Exit", "Fine"},
			{"%%Settings", "Impostazioni"},
			{"%%Options...", "Opzioni..."},
			{"%%O.K.", "OK."},
			{"%%Copy Case", "Copia il caso"},
			{"%%Delete Result", "Elimina il risultato"},
			{"%%Delete Case", "Elimina il caso"},
			{"%%Reset", "Annulla"},
			{"%%Application ID", "ID del caso"},
			{"%%Modecs", "Modalità"},
			{"%%Modecss","Modalità"},
			{"%%Application SubID", "SubID del caso"},
			{"%%Complete", "Completo"},
			{"%%CSPcs", "PSI"},
			{"%%CSPcss","PSI"},
			{"%%Application Identification", "Identificazione della proposta"},
			{"%%Application Selection", "Scelta della proposta"},
			{"%%Proposal / Source-type", "Tipo di proposta"},
			{"%%Case Data", "Redazione e anteprima"},
			{"%%Assess Application", "Esame della proposta"},
			{"%%Result", "Anteprima risultato"},
			{"%%Control Parameters", "Parametri di controllo"},
			{"%%Language", "Lingua"},
			{"%%User Type", "Tipo di utente"},
			{"%%Logging Area:", "Zona di accesso"},
			{"%%Company Specific Parameters", "Parametri specifici interni"},
			{"%%Options", "Opzioni"},
			{"%%Logging", "Zona di accesso"},
			{"%%POS", "PDV"},
			{"%%Head Office", "Standard"},
			{"%%FORM","Modalità formulario"},
			{"%%Yes","Sí"},
			{"%%No", "No"},
			{"%%Modify", "Modifica"},
			{"%%New", "Nuovo"},
			{"%%View", "Visualizza"},
			{"%%Assessment", "Controllo\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0"},
			{"%%Display", "Visualizza"},
			{"%%PrintCase","Stampa"},
			{"%%PrintResult","Stampa"},						
			{"%%Orientation", "true"},
			{"%%Alignment", "west"},
			{"%%PrintMissQuest","Print missing Questions"}
	};

	/**
	 * Unlike the others, this table has no row for "%%Compass 4.0 Case Selection", so replace
	 * leaves that attribute as the raw placeholder in nl output; it has the other 44 keys of
	 * enStrings.
	 */
	String nlStrings[][] = {
	        {"%%File", "Dossier"},
	        {"%%Exit", "Uit"},
	        {"%%Settings", "Instellingen"},
	        {"%%Options...", "Keuze mogelijkheid ..."},
	        {"%%O.K.", "Akkoord"},
	        {"%%Copy Case", "Kopie aanvraag"},
	        {"%%Delete Result", "Resultaat wissen"},
	        {"%%Delete Case", "Aanvraag wissen"},
	        {"%%Reset" ,"Reset"},
	        {"%%Application ID", "Aanvraag nummer"},
	        {"%%Modecs", "Modus"},
	        {"%%Modecss","Modus"},
	        {"%%Application SubID", "Aanvraag extra nummer"},
	        {"%%Complete", "Volledig"},
	        {"%%CSPcs", "Maatschappij specifieke gegevens"},
	        {"%%CSPcss","Maatschappij specifieke gegevens"},
	        {"%%Application Identification", "Aanvraag details"},
	        {"%%Application Selection", "Aanvraag keuze"},
	        {"%%Proposal / Source-type", "Aanvraagformulier"},
	        {"%%Case Data", "Aanvraaggegevens"},
	        {"%%Assess Application", "Aanvraag acceptatie"},
	        {"%%Result", "Resultaat"},
	        {"%%Control Parameters", "Parameters"},
	        {"%%Language", "Taal"},
	        {"%%User Type", "Gebruiker"},
	        {"%%Logging Area:", "Logging Area"},
	        {"%%Company Specific Parameters", "Maatschappij specifieke gegevens"},
	        {"%%Options", "Keuze mogelijkheid"},
	        {"%%Logging","Logging"},
	        {"%%POS","POS"},
	        {"%%Head Office","Hoofd kantoor"},
	        {"%%FORM","Vragenlijst"},
	        {"%%Yes","Ja"},
	        {"%%No", "Nee"},
	        {"%%Modify","Wijzigen"},
	        {"%%New","Nieuw"},
	        {"%%View","Read-Only"},
	        {"%%Assessment","Acceptatie\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0"},
	        {"%%Display", "Beeld"},
	        {"%%PrintCase","Drukken"},
	        {"%%PrintResult","Drukken"},
	        {"%%Orientation", "true"},
	        {"%%Alignment", "west"},
	        {"%%PrintMissQuest","Print missing Questions"}
	};

	/**
	 * Uses the same scan as replace(Document, HashMap) but changes nothing. Each "%%" value is
	 * printed once per occurrence, so a placeholder used on two elements prints twice. main does
	 * not call it.
	 */
	public void find(Document domDoc) {
		for (String tagName : tagNames) {
			// walk through DOM
			NodeList nl = domDoc.getElementsByTagName(tagName);

			// Read once before the loop; find only reads attributes, so the list cannot change
			// while it is walked.
			int len = nl.getLength();
			for (int i = 0; i < len; i++) {
				Node el = nl.item(i);
				if (el instanceof Element) {
					Element e = (Element) el;
					for (String attrName : attrNames) {
						Attr a = e.getAttributeNode(attrName);
						if (a != null) {
							String value = a.getValue();
							// Only the prefix is tested; printing does not check whether any
							// language table has an entry for the value.
							if (value.startsWith("%%"))
								System.out.println(value);
						}
					}
				}
			}
		}

	}

	public String getXmlHeader(boolean dtd) {
		String header = "<?xml version=\"1.0\" encoding=\""
				+ RexXMLDocument.getEncoding() + "\" standalone=\""
				+ (dtd ? "no" : "yes") + "\"?>\n";

		if (dtd)
			header += "<!DOCTYPE response SYSTEM \"file://response.dtd\">\n";
		return header;
	}

	/**
	 * Builds the eleven tables and registers them; it must run before any replace call. Calling it
	 * again replaces every map with fresh ones built from the same arrays. Adding a language takes
	 * an array, a field, a loop here and a put below; without the put, replace never finds the
	 * table.
	 */
	public void init() {
		languageMaps = new HashMap<String, HashMap<String, String>>();

		enTrans = new HashMap<String, String>();
		for (String[] item : enStrings) {
			enTrans.put(item[0], item[1]);
		}

		deTrans = new HashMap<String, String>();
		for (String[] item : deStrings) {
			deTrans.put(item[0], item[1]);
		}

		plTrans = new HashMap<String, String>();
		for (String[] item : plStrings) {
			plTrans.put(item[0], item[1]);
		}

		esTrans = new HashMap<String, String>();
		for (String[] item : esStrings) {
			esTrans.put(item[0], item[1]);
		}

		zhCNTrans = new HashMap<String, String>();
		for (String[] item : zhCNStrings) {
			zhCNTrans.put(item[0], item[1]);
		}

		zhTWTrans = new HashMap<String, String>();
		for (String[] item : zhTWStrings) {
			zhTWTrans.put(item[0], item[1]);
		}

		koTrans = new HashMap<String, String>();
		for (String[] item : koStrings) {
			koTrans.put(item[0], item[1]);
		}

		iwTrans = new HashMap<String, String>();
		for (String[] item : iwStrings) {
                        iwTrans.put(item[0], item[1]);
		}

		itTrans = new HashMap<String, String>();
		for (String[] item : itStrings) {
			itTrans.put(item[0], item[1]);
		}

		frTrans = new HashMap<String, String>();
		for (String[] item : frStrings) {
                        frTrans.put(item[0], item[1]);
		}

		nlTrans = new HashMap<String, String>();
		for (String[] item : nlStrings) {
			nlTrans.put(item[0], item[1]);
		}
		// These keys are both the language codes accepted on the command line and the last folder
		// segment of each output path.
		languageMaps.put("de", deTrans);
		languageMaps.put("en", enTrans);
		languageMaps.put("pl", plTrans);
		languageMaps.put("es", esTrans);
		languageMaps.put("zhTW", zhTWTrans);
		languageMaps.put("zhCN", zhCNTrans);
		languageMaps.put("ko", koTrans);
		languageMaps.put("iw", iwTrans);
		languageMaps.put("it", itTrans);
		languageMaps.put("fr", frTrans);
		languageMaps.put("nl", nlTrans);
	}

	/**
	 * Each argument is a language code, and the three templates are translated in the order Login,
	 * CaseSelection, CaseSelectionSettings. With no arguments, only the start and done lines
	 * print. An unknown code stops the JVM inside replace after earlier codes' files were written,
	 * so argument order decides what exists when the run ends.
	 */
	public static void main(String[] args) {
		System.out.println("Template Translator Start");
		TemplateTranslator app = new TemplateTranslator();
		// Fills languageMaps; without it, the first table lookup in replace throws
		// NullPointerException.
		app.init();
		for (String lang : args) {
			System.out.println("Template Translator doing " + lang);
			app.replace(LOGIN_FILE, lang);
			app.replace(CASE_SELECTION_FILE, lang);
			app.replace(CASE_SELECTION_SETTINGS_FILE, lang);
		}
		System.out.println("Template Translator Done");
	}

	/**
	 * Reads and parses the template anew on each call, so every language starts from the
	 * untranslated placeholders, not from another language's result. Example: with WORK_DIR
	 * "/opt/c" and separator "/", name "Login.xml" is read from
	 * "/opt/c/Config/Xml/Templates/Login.xml".
	 */
	public void replace(String name, String lang) {
		DomParser parser = new DomParser(false, false);
		String dirName = WORK_DIR + FILE_SEPARATOR + CONFIG_DIR
				+ FILE_SEPARATOR + XML_DIR + FILE_SEPARATOR + TEMPLATE_DIR + FILE_SEPARATOR ;
		String fName = dirName + name;
		String xmlContent = FileSystemUtil.fileToString(fName);
		Document plausiDom = parser.getDom(xmlContent);
		// If parsing yields null, nothing is written for this file and language, no message is
		// printed, and main carries on with the next file.
		if (plausiDom != null) {
			// The guessed encoding of the source file is reused for both output files.
			String encoding = FileSystemUtil.getGuessedEncoding(fName);
			// The first, no-dtd pass translates the DOM in place. The second pass meets attributes
			// that are already translated, and no table value starts with "%%", so it changes
			// nothing and writes the same content under the dtd folder with the DOCTYPE header.
			replace(plausiDom, lang, false, name, encoding);
			replace(plausiDom, lang, true, name, encoding);
		}

	}

	/**
	 * Translates doc in place with the table for lang and writes it to the dtd or no_dtd folder;
	 * because the document is mutated, callers see the translated attributes afterwards.
	 */
	public void replace(Document doc, String lang, boolean dtd, String name,
			String encoding) {
		String changedXML = null;
		HashMap<String, String> mapping = languageMaps.get(lang);
		if (mapping != null) {
			replace(doc, mapping);
			changedXML = XMLWriter.writeToString(doc.getDocumentElement());
		} else {
			// An unknown language prints a message and exits with status 1 before anything is
			// written for this call; files written by earlier calls remain.
			System.out.println("no mapping for " + lang);
			System.exit(1);
		}
		// Example: lang "de", dtd true and name "Login.xml" give
		// WORK_DIR/Config/Xml/dtd/ProposalSelectionApi/Templates/de/Login.xml; with dtd false, the
		// "dtd" segment becomes "no_dtd".
		String targetDirWithDtd = WORK_DIR + FILE_SEPARATOR + CONFIG_DIR
				+ FILE_SEPARATOR + XML_DIR + FILE_SEPARATOR + DTD_DIR
				+ FILE_SEPARATOR + API_DIR + FILE_SEPARATOR + TEMPLATE_DIR + FILE_SEPARATOR + lang
				+ FILE_SEPARATOR;
		String targetDirWithoutDtd = WORK_DIR + FILE_SEPARATOR + CONFIG_DIR
				+ FILE_SEPARATOR + XML_DIR + FILE_SEPARATOR + NODTD_DIR
				+ FILE_SEPARATOR + API_DIR + FILE_SEPARATOR + TEMPLATE_DIR + FILE_SEPARATOR + lang
				+ FILE_SEPARATOR;
		String targetPath = null;
		if (dtd)
			targetPath = targetDirWithDtd + name;
		else
			targetPath = targetDirWithoutDtd + name;

		// The declaration and optional DOCTYPE written here come from getXmlHeader and are joined
		// in front of the serialized root element.
		writeFile(targetPath, getXmlHeader(dtd) + changedXML, encoding);
	}

	/**
	 * For each name in tagNames, this visits every element with that name anywhere in the document
	 * and checks each attribute in attrNames. A value starting with "%%" is looked up exactly in
	 * mapping and replaced when found. Example: text="%%Yes" with the German table becomes
	 * text="Ja", while text="%%Unknown" and text="Yes" are left as they are.
	 */
	public void replace(Document domDoc, HashMap<String, String> mapping) {
		for (String tagName : tagNames) {
			// walk through DOM
			NodeList nl = domDoc.getElementsByTagName(tagName);

			// Only attribute values change below, so the elements in the list stay the same and
			// the cached length remains valid.
			int len = nl.getLength();

			for (int i = 0; i < len; i++) {
				Node el = nl.item(i);
				if (el instanceof Element) {
					Element e = (Element) el;
					for (String attrName : attrNames) {
						Attr a = e.getAttributeNode(attrName);
						if (a != null) {
							String value = a.getValue();
							if (value.startsWith("%%")) {
								String translated = mapping.get(value);
								// A missing entry is not an error; the placeholder simply stays
								// visible in the written file.
								if (translated != null) {
									a.setValue(translated);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The only point where output reaches disk; encoding is the guessed encoding of the source
	 * template, passed down from replace(String, String).
	 */
	public void writeFile(String path, String updatedXML, String encoding) {
		FileSystemUtil.stringToFile(updatedXML, path, encoding);
	}

}
