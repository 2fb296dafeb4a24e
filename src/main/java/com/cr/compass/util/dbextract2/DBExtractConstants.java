/*
 * Shared constants for the database-extract tool: the keywords and allowed values of its settings
 * file, its error codes, and the indices and two-language texts the Swing GUI shows.
 * ERROR_MESSAGES and GUI_TEXTS are two-dimensional tables indexed first by language (row 0 German,
 * row 1 English) and then by one of the int codes declared here. The controllers read a message as
 * ERROR_MESSAGES[Settings.getLanguage()][code]. The int codes and the table rows therefore have to
 * stay in step, because inserting a text in one row shifts every later lookup.
 */
package com.cr.compass.util.dbextract2;

/**
 * Declares no methods, only constants, so a class can use them as DBExtractConstants.NAME or
 * implement the interface to use them unqualified.
 */
public interface DBExtractConstants
{
    // keywords in settings file
    public static final String    PROP_SYSTEMID       = "SystemId";
    public static final String    PROP_EXCEL          = "OutputForExcel";
    public static final String    PROP_ANALOG         = "Analog";
    public static final String    PROP_POSMODULE      = "POSModule";
    public static final String    PROP_ENCODING       = "Encoding";

    public static final String    PROP_ATTRTYPES      = "Attributes";
    public static final String    PROP_BENTYPES       = "Benefits";
    public static final String    PROP_DBDESCS        = "Databases";
    public static final String    PROP_EVENTTYPES     = "Events";
    public static final String    PROP_RELTYPES       = "Relations";

    public static final String    PROP_ONECOLUMN      = "OneColumn";
    public static final String    PROP_MAXLENGTH      = "MaxLengthElement";
    public static final String    PROP_DBSYSTEM       = "DBSystem";
    public static final String    PROP_APPENDDBREL    = "AppendRel";

    // chosen encodings ...
    public static final String    ENCODING1           = "UTF-8";
    /**
     * Only these two charsets are offered, and both are standard charsets that every Java platform
     * must support.
     */
    public static final String    ENCODING2           = "ISO-8859-1";
    
    // chosen DBSYSTEM_identifier ...
    public static final String    DBSYS_MS_ACCESS     = "MS Access";
    /**
     * These values contain spaces and mixed case, so an equals comparison against a stored
     * DBSystem value must match them character for character.
     */
    public static final String    DBSYS_MYSQL         = "MySQL";
    public static final String    DBSYS_ORACLE        = "Oracle";
    public static final String    DBSYS_DB2           = "DB2";

    /**
     * Despite its name, the value is a font family name, not a charset like ENCODING1 or
     * ENCODING2.
     */
    public static final String    GUI_DISPLAY_ENCODING = "Arial Unicode MS";
    
    public static final String    DIRECTORY_DBEXTRACT = "dbextract";
    
    public static final int       MIN_TARDBATTR       = 2000000;
    public static final int       MIN_DBKEYATTR       = 1000000;

    // error codes, used as indices into ERROR_MESSAGES
    public static final int       ERROR_READING_FILE               = 1;
    public static final int       ERROR_SYSTEM_NULL                = 2;
    public static final int       ERROR_SYSTEMIDLINE_WRONG         = 3;
    public static final int       ERROR_OUTPUTEXCELLINE_WRONG      = 4;
    public static final int       ERROR_DATABASESLINE_WRONG        = 5;
    public static final int       ERROR_BENEFITSLINE_WRONG         = 6;
    public static final int       ERROR_EVENTSLINE_WRONG           = 7;
    public static final int       ERROR_ATTRIBUTESLINE_WRONG       = 8;
    public static final int       ERROR_RELATIONSLINE_WRONG        = 9;
    public static final int       ERROR_ANALOGLINE_WRONG           = 10;
    public static final int       ERROR_POSMODULELINE_WRONG        = 11;
    public static final int       ERROR_DBSYSTEMLINE_WRONG         = 12;
    public static final int       ERROR_ENCODINGLINE_WRONG         = 13;
    public static final int       ERROR_ONECOLUMNLINE_WRONG        = 14;
    public static final int       ERROR_MAXLENGTHELEMENTLINE_WRONG = 15;
    public static final int       ERROR_APPENDREL_WRONG            = 16;
    /**
     * Codes 17 and 18 report a file with more or fewer lines than the fourteen that the line
     * messages describe.
     */
    public static final int       ERROR_TOO_MANY_LINES             = 17;
    public static final int       ERROR_NOT_ENOUGH_LINES           = 18;
    /**
     * Unlike the line errors, this code reports a selection conflict: benefit attributes chosen
     * with no benefit available for them.
     */
    public static final int       ERROR_NO_BENEFIT_DEFINED         = 19;

    public static final String [][] ERROR_MESSAGES = 
    {
        { // GERMAN_VERSION
        "Alles OK",
        "IO-Exception beim Lesen der settings-Datei",
        "ObjectManager für das System in der settings-Datei kann nicht agelegt werden",
        "Zeile 1 der settings-Datei nicht korrekt. Überprüfe System-ID",
        "Zeile 2 (Output to Excel) der settings-Datei nicht korrekt.",
        "Zeile 3 der settings-Datei nicht korrekt. Überprüfe IDs der Databanken",
        "Zeile 4 der settings-Datei nicht korrekt. Überprüfe IDs der Benefits (Tarife)",
        "Zeile 5 der settings-Datei nicht korrekt. Überprüfe IDs der Events",
        "Zeile 6 der settings-Datei nicht korrekt. Überprüfe IDs der Attribute",
        "Zeile 7 der settings-Datei nicht korrekt. Überprüfe IDs der Relationen",
        "Zeile 8 (Analog) der settings-Datei nicht korrekt",
        "Zeile 9 (POS-Module) der settings-Datei nicht korrekt",
        "Zeile 10 (DB-System) der settings-Datei nicht korrekt",
        "Zeile 11 (Encoding) der settings-Datei nicht korrekt",
        "Zeile 12 (Eine Spalte) der settings-Datei nicht korrekt",
        "Zeile 13 (Max. Länge eines Elementes) der settings-Datei nicht korrekt",
        "Zeile 14 (Anhängen an DBREL-Datei) der settings-Datei nicht korrekt",

        "Zu viele Zeilen in der settings-Datei",
        "Nicht genügend Zeilen in der settings-Datei",
        "Kein Tarif (Benefit) für ausgewählte Tarifattribute",
        ""
        },
        { // ENGLISH_VERSION
        "All okay",
        "IO-Exception when reading settings-file",
        "Could not create ObjectManager for System defined in settings-file",
        "Line 1 of Settings-File not correct. E.g. check SystemID",
        "Line 2 (Output to Excel) of Settings-File not correct.",
        "Line 3 of Settings-File not correct. E.g. check IDs of Databases",
        "Line 4 of Settings-File not correct. E.g. check IDs of Benefits",
        "Line 5 of Settings-File not correct. E.g. check IDs of Events",
        "Line 6 of Settings-File not correct. E.g. check IDs of Attributes",
        "Line 7 of Settings-File not correct. E.g. check IDs of Relations",
        "Line 8 (Analog) of Settings-File not correct",
        "Line 9 (POS-Module) of Settings-File not correct",
        "Line 10 (DB-System) of Settings-File not correct",
        "Line 11 (Encoding) of Settings-File not correct",
        "Line 12 (One Column) of Settings-File not correct",
        "Line 13 (Max. length of Element) of Settings-File not correct",
        "Line 14 (Append to DBREL file) of Settings-File not correct",

        "Too many lines in Settings-file",
        "Not enough lines in Settings-file",
        "No Benefit for the selected Benefit-Attribute(s)",
        ""
        }

    };
    
    // indices into the per-language text arrays of GUI_TEXTS

    public static final int       GUI_LABEL_OUTPUT                 = 0; 
    /**
     * The text at this index ends with a space, so a name concatenated after it stays separated
     * from the words.
     */
    public static final int       GUI_TITLE                        = 1;
    public static final int       GUI_OUTPUT_SEARCH                = 2;
    public static final int       GUI_OUTPUT_EXCEL                 = 3;
    public static final int       GUI_LABEL_ANALOGUE               = 4; 
    public static final int       GUI_LABEL_POSMODULE              = 5; 
    public static final int       GUI_LABEL_TAB_SCALE_OUTPUT       = 6;
    public static final int       GUI_LABEL_EVENTS                 = 7;   
    public static final int       GUI_LABEL_RELATIONS              = 8;
    public static final int       GUI_LABEL_ATTRIBUTES             = 9;
    public static final int       GUI_LABEL_BENEFITS               = 10;
    public static final int       GUI_LABEL_DATABASE               = 11;
    public static final int       GUI_LABEL_TAB_SPEC_SELECTION     = 12;
    public static final int       GUI_LABEL_MAX_LENGTH             = 13; 
    public static final int       GUI_LABEL_ENCODING               = 14;
    public static final int       GUI_LABEL_DEST_DBSYSTEM          = 15; 
    public static final int       GUI_LABEL_ONE_COLUMN             = 16; 
    public static final int       GUI_LABEL_APPEND                 = 17;   
    public static final int       GUI_LABEL_YES                    = 18;   
    public static final int       GUI_LABEL_NO                     = 19;   
    public static final int       GUI_BUTTON_START                 = 20;   
    public static final int       GUI_BUTTON_SAVE                  = 21;   
    public static final int       GUI_BUTTON_SAVE_AS               = 22;   
    public static final int       GUI_BUTTON_LOAD                  = 23;   
    public static final int       GUI_BUTTON_LOAD_FROM             = 24;   
    public static final int       GUI_BUTTON_EXIT                  = 25;   
    /**
     * Index 26 holds the system-selection prompt and index 27 the "Please choose..." text; with
     * the trailing empty entry, each language row has 29 strings, indices 0 to 28.
     */
    public static final int       GUI_SYSTEM_SEL_LABEL             = 26;   
    public static final int       GUI_SYSTEM_SEL_TITLE             = 27;   

    /**
     * Both rows must keep the same length and order as the GUI_ indices, since one index serves
     * either language.
     */
    public static final String [][] GUI_TEXTS = 
    {
        {
        "Ausgabe benötigt für:",
        "DB-Extract für das System ",
        "Lokale Suche",
        "Excel",
        "Analoge",
        "POS-Module",
        "Ausgabeumfang",
        "Events",
        "Relationen",
        "Attribute",
        "Tarife",
        "Datenbanken",
        "Weitere Einstellungen",
        "Maximale Länge eines Elementes",
        "Encoding",
        "Ausgabe für Datenbanksystem",
        "Attribute in einer Spalte",
        "An besthende DBREL.tab-Datei anhängen",
        "Ja",
        "Nein",
        "Start",
        "Sichern Einstellungen",
        "Sichern Einstellungen unter",
        "Lade Einstellungen",
        "Lade Einstellungen aus",
        "Beenden",
        "Wählen Sie ein System für das DB-Extrakt Programm",
        "Bitte wählen Sie...",
        ""
        },
        { // ENGLISH_VERSION
        "Output needed for:",
        "DB-Extract for System ",
        "Local Search",
        "Excel",
        "Analogue",
        "POS-Module",
        "Scale of Output",
        "Events",
        "Relation",
        "Attributes",
        "Benefits",
        "Database",
        "Special Selections",
        "Maximum length of elements",
        "Encoding",
        "Destination Database System",
        "Attributes in one column",
        "Append to DBREL.tab-file",
        "Yes",
        "No",
        "Start",
        "Save Settings",
        "Save Settings As",
        "Load Settings",
        "Load Settings From",
        "Exit",
        "Select a System for the DB Extraction Process",
        "Please choose...",
        ""
        }
    };
}
