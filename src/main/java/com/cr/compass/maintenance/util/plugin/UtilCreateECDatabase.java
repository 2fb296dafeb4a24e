/*
 * Fills a maintenance table of error-code texts, one entry per numeric error code, with English
 * and German wording and a marked placeholder for every other known locale. doAction first looks
 * up the table description with the fixed id 1015. If it is missing, it creates and commits it on
 * its own, then opens a fresh transaction. It then walks error codes from 1 upward, taking two
 * strings per code from a flat array of English/German pairs. For each code it creates or opens
 * the entry whose id equals the code, sets the names, and commits all entries together once the
 * walk is done.
 */
package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.exception.EC;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.maintenance.modification.MaintDBEntry;
import com.cr.compass.maintenance.specification.MaintDBDescription;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleArrayList;

import java.util.Locale;

/**
 * Runs as a maintenance utility that seeds the error-code texts. It extends UtilCreateMissingText
 * and takes checkAndSetName from it, which is used for every name written to an entry. It
 * implements UtilFunctionsDescription, and the label it returns from toString is what identifies
 * it.
 */
public class UtilCreateECDatabase extends UtilCreateMissingText implements UtilFunctionsDescription {
    
    /**
     * Builds or refreshes the error-code table in two transactions on the same objman. The first
     * transaction runs only when the description is missing and holds just that description. The
     * second holds every entry and is committed at the end. Running it again is allowed: entries
     * already present are found by id and opened for modification instead of being created a
     * second time.
     */
    @Override
    public void doAction(ObjectManager objman) {
        // Reassigned when the description has to be created, so the entry loop always runs in a
        // transaction that does not yet contain the description's creation.
        TransactionObjectManager tom;
        MaintDBEntry entry;
        // Parent description of every entry written below. Each selectId and
        // createPersistentObject call for an entry passes it, so entries land under id 1015.
        MaintDBDescription desc;
        
        // Wraps the passed ObjectManager so that lookups, creations and modifications collect in a
        // transaction until commit is called.
        tom = new TransactionObjectManager( objman ); 
        // Looks up the table description by type POC.MAINTDBDESC and the fixed id 1015. The same
        // id is used when creating it, so later runs find what an earlier run made.
        desc = (MaintDBDescription)tom.selectId(POC.MAINTDBDESC, 1015);
        
        // A null result means no description with id 1015 exists yet. Only then is it created and
        // committed. On later runs this block is skipped and the existing description is reused as
        // it is, name included.
        if(desc==null) {
            // Creates the description with the same type and id that the lookup above used, so the
            // lookup and the creation always agree on which object is meant.
            desc = (MaintDBDescription) tom.createPersistentObject(POC.MAINTDBDESC, 1015);
            // Sets the description's name only for LanguageManager's main locale. Other locales
            // get no name for the description here, unlike the entries below.
            desc.setName("COMPASS_ERROR_CODES", LanguageManager.getMainLocale());
            // Commits the new description on its own, apart from the entries, which are only
            // committed at the end of the method.
            tom.commit();
            // Replaces the committed transaction with a new one on the same objman. All entry work
            // below then goes into this second transaction.
            tom = new TransactionObjectManager( objman ); 
        }

        // English/German text pairs, one pair per error code starting at code 1
        String[] entryTextList = {
            "", "",
            "No DetailRelation available", "Keine Detail Relation vorhanden",
            "File error", "Fehler bei einer Dateioperation",
            "Screen: AddNewSubscreen relation not found!", "Schirm: AddNewSubscreen Relation ist nicht vorhanden",
            "", "",

                "Screen: BuildScreens relation not found!", "Schirm: BuildScreens Relation ist nicht vorhanden",
                "Screen: GetSubscreen not found!", "Schirm: GetSubscreen ist nicht vorhanden",
                "", "",
                "Screen: ParseUserInput: Command not found!", "Schirm: ParseUserInput: Kommando nicht gefunden",
                "SourceType not found!", "SourceType ist nicht vorhanden",
                
                "Attempt to add existing Variable to Context", "Fehler beim Versuch eine existierende Variable auf einen Kontext zu packen",
                "Attempt to set the Unit of an persistent Value", "Fehler beim Versuch eine Einheit bei einem persistenten Wert zu setzten",
                
                "Input Argumnets expected", "Eingabeargumente erwartet",
                "No TariffDBAttributeFound", "Kein Tarifattribute gefunden",
                "Empty ListValue without BaseType", "Leere Liste ohne Basisdatentyp",
                "Operator has not enough Input arguments", "Operator hat nicht genug Eingabeargumente",
                "Operator has no primitive Operator", "Operator hat keinen primitiven Operator",
                "Tariff in EvaluationContext expected", "Tarif im Evaluationskontext erwartet",
                "AttributeProjektion has no related AttributeType", "Feldprojektion hat keinen zugehörigen Feldtyp",
                "CaseObjectReference has no related CaseObject", "CaseObjektreferenz hat keine referenziertes  CaseObjekt",
                
                "No ReferenceType for CaseObject", "Kein Referenztyp für CaseObjekt",
                "Invalid CaseObjectReference - integer expected", "Ungültige CaseObjektreferenz - Integer erwartet",
                "", "",
                "CaseObjectReferenceType has no related CaseObjectType", "CaseObjectReferenceType hat keinen CaseObjectType",
                "CSP has no Value", "GSP hat keinen Wert",
                "CSP has no Group", "GSP hat keine Gruppe",
                "CSP Value has no Value", "GSP hat keinen Wert",
                "Tariff CSP Value has no BenefitType", "Tarif GSP hat keinen Tarif",
                "ComposedExpression has no Operator", "Formel hat keinen Operator",
                "Corresponding ListType does not exist", "Der zughörige Listentyp existiert nicht",
                "Invalid Date parsed", "Ungültiges Datum wurde gelesen",
                "No DBReferenceType for DBDescription found", "Keine DBReferenceTyp für eine DBDescription gefunden ",
                "Invalid DBReferenceValue parsed", "Ungültiger DBReferencewert",
                "DBReferenceType has no related DBDescription", "DBReferneceTyp hat keine Beziehung zu einer DBDescription",
                "Id for Entry in DBReference not numeric", "Schlüssel für den Eintrag in einer DBReference ist nicht numerisch",
                "DBSelect Operator has no related DBDescription", "DBSelect Operator hat keine DBDescription auf die er sich bezieht",
                "No Unit for DualValue found", "Der DualValue hat keine Einheit",
                "No DualValueType for DualValueUnit found", "Keine DualValueTyp für eine DualValueEinheit gefunden",
                "Invalid DualValue found", "Ungültiger Hypertoniewert - 2 Einzelwerte sind Pflicht",
                "Generator Expression of RiskType corrupt", "Generator Expression für einen Risikotyp fehlerhaft",
                "Non existing Variable to be deleted", "Eine nicht vorhandene Variable soll gelöscht werden",
                "BenefitDB Variable has no Binding", "TarifDB Variable hat keine Bindung",
                "Non existing Variable to be set", "Eine nicht vorhandene Variable soll gesetzt werden",
                "", "",
                "IF-THEN-ELSE has no Input Condition", "IF-THEN-ELSE hat keine Bedingung",
                "IF-THEN-ELSE has not 3 paths", "IF-THEN-ELSE hat nicht alle drei Ausgänge definiert",
                "ListIterator has no Iterator Expression", "ListIterator hat keine Iterator Anweisung",
                "ObjectFilter has no Filter Expression", "ObjectFilter hat keine Filter Anweisung",
                "Iterator Expression is not wellformed", "Iterator Anweisung ist nicht wohlgeformt",
                "Invalid Primitive Operator", "ungültiger primitiver Operator",
                "ListType has no BaseType", "Listentyp hat keinen Basistyp",
                "", "",
                "", "",
                "FilterExpression evaluated to unknown", "FilterExpression wird zu unknown ausgewertet",
                "ObjectFilter with not wellformed filter expression", "Objektfilter hat keinen wohlgeformten Filterausdruck",
                "Operator without InputType found", "Operator ohne Inputtyp gefunden",
                "Invalid PeriodValue parsed", "Ungültiger Zeitpunkt gelesen",
                "RelationalLink without RelationType", "RelationalLink ohne RelationType gefunden",
                "ResultReference has no TransientAtomicResult", "ResultReference hat kein transiente AtomicResult",
                "No ResultReferenceType found for ResultType", "kein ResultReferenceTyp für den Resulttyp gefunden",
                "", "",
                "ResultReferenceType has no related ResultType", "ResultReferenceType hat keine Beziehung zum ResultType",
                "SetType has no Basetype", "Mengentyp hat keinen Basistyp",
                "NumericToNumericOperator with unknown unit behaviour found", "NumericToNumneric Operator hat unbekanntes Einheitsverhalten",
                "No fitting compound Unit found","keine passende verknüpfte Einheit gefunden",
                "Invalid Time parsed", "ungültigen Zeitwert gelesen",
                "UnitConversion has no target Unit", "Die Einheitsumwandlung hat keine Zieleinheit",
                "No BenefitDescription for BenefitType", "Keine BenefitDescription für den Tarif",
            
                "CaseAttributeType has no DataType", "CaseAttributeType hat keinen Datentyp",
                "CaseObjectType has no Id AttributeType", "CaseObjeckttype hat keine Id Attributetype",
                "No from-Part of CaseObjectTypeRelation found", "Keinen Von-Teil in der CaseObjectTypeRelation gefunden",
                "No to-Part of CaseObjectTypeRelation found", "Keinen Zu-Teil in der CaseObjectTypeRelation gefunden",

                "System not found", "System nicht gefunden",
                "REXSystem constant missing:", "Die REXSystem Konstante fehlt:",
                "No first screen specified for SourceType", "Keine ausgezeichneter erste Schirm im Antrag gefunden",
                "No first Abstraction rule found", "Keine erste Abstraktionsregel gefunden",

                "AtomicEventAssessment has no MissingInfoLevel", "Das AtomicEventAssessment hat keinen MissingInfoLevel",
                "TransientAtomicResult without ResultType", "transientes AtomicResult ohne ResultType",
                "AtomicResult without ResultType", "AtomicREsult ohne ResultType",
                "AttributeAbstraction has no related AttributeType:", "Die Attributeabstraktion hat keine Beziehung zu einem Attributetyp:",
                "AttributeAbstraction has no related CaseObjectType:", "Die Attributeabstraktion hat keine Beziehung zum CaseObjektType",
                "AbstractionRule has no related Formula:", "Die Abstraktionsregel hat keine Beziehung zu einer Formel:",
                "BenefitCompensation without Result", "BenefitCompensation hat keine Result",
                "CompensationRule has no EventLevelDescription", "Kompensationsregel hat keine EventLevelDescription",
                "CompensationRule without MissingInfoLevel", "Kompensationsrelgel hat keinen MissingInfoLevel",
                "CompoundResult without logical Operator", "verknüpftes Result ohne logischen Operator",
                "CompoundResult without results", "verknüpftes Result ohne Result",
                "ConditionalEventAssessment has no Condition", "bedingte Einschätzung ohne Bedingung",
                "ConditionalEventAssessment has no TRUE-Part", "bedingte Einschätzung hat keinen True-Teil",
                "ConditionalEventAssessment has no FALSE-Part", "bedingte Einschätzung hat keinen False-Teil",
                "ConditionalEventAssessment has no UNKNOWN-Part", "bedingte Einschätzung hat keinen Unknown-Teil",
                "Attempt to copy PersistentResult", "Fehler beim Versuch ein persistentes Result zu kopieren",
                "Condition of Result evaluated to unknown", "Bedingung von dem Result wird zu unknown ausgewertet",
                "AtomicResults of PersistentResult requested", "AtomicResults von PersistentResult erwartet",
                "ConditionalResult has no Condition", "bedingtes Result hat keine Bedingung",
                "ConditionalResult has no TRUE-Part", "bedingtes Result hat keinen True-Teil",
                "ConditionalResult has no FALSE-Part", "bedingtes Result hat keinen False-Teil",
                "ResultLevel of PersistentResult requested", "ResultLevel vom PersistentResult erwartet",
                "Set Risk of PersistentResult", "Setze Risiko von PersistentResult",
                "DirectCompensation has no Result", "direkte Einschätzung hat kein Result",
                "EventLevelDescription has no EventType", "EventLevelDescription hat keinen EventType",
                "AbstractionRule has no describing Relation:", "Abstraktionsregel hat keine beschreibende Relation:",
                "Result without risk found:", "Result ohne Risiko gefunden:",
                "Transient ResultAttribute has no ResultAttributeType", "transientes ResultAttribute hat keinen ResultAttributeType",
                "Persistent ResultAttribute has no ResultAttributeType", "persistentes ResultAttribute hat keinen ResultAttributType",
                "Transient ResultAttribute has no Value", "transientes ResultAttribute hat keinen Wert",
                "Persistent ResultAttribute has no Value", "persistentes ResultAttribute hat keinen Wert",
                "ResultAttributeType has no DataType", "ResultAttributeType hat keinen Datentyp",
                "Attempt to compare ResultRule with non-ResultRule", "Fehler beim Versuch eine Konsolidierungsregel mit einem anderen Objekt zu vergleichen",
                "ResultRule has no Result", "Konsolidierungsregel hat kein Result",
                "ResultRule has no RiskType", "Konsolidierungsregel hat keinen Risikotyp",
                "ResultParameter for check of serialNumber expected", "ResultParameter für die Überprüfung der Folgenummer erwartet",
                "ResultRuleParameter has no Result", "ResultRuleParameter hat kein Result",
                "ResultRuleParameter has no RiskType", "ResultRuleParameter hat keinen Risikotyp",
                "ResultType has no ResultLevel", "ResultTyp hat keinen ResultLevel",
                "RiskType with direct EventSpec. has no related EventType", "Risikotyp mit direkte Eventspezifikation hat keine Beziehung zu einem EventTyp",
                "RiskType has no StandardAssessmentMethod", "Risikotyp hat keine StandardAssessmentMethod",
                "Benefit has no BenefitType Attribute", "Tarif hat kein BenefitTyp Attribut",
            
                "", "",
                "Id attribute not found", "Id Attribute nicht gefunden",
                "EventPayment has no assured person", "EventPaymant hat keine versicherte Person",
                "EventPayment has no EventType", "EventPayment hat keinen EventTyp",
                "EventPayment has no Eventtype set", "EventPayment hat keine Eventtypmenge ",
                "Id for CompanySetting invalid", "Id für die CompanySetting ungültig",
                "Id for SourceType invalid", "Id für den Antrag ungültig",
                "Case was not loaded properly - no top CaseObject found", "Fall ist nicht korrekt geladen worden - kein Top CaseObjekt gefunden", 
                "No Result for Case found", "kein Result für den Fall gefunden", 
                "Unexpected Runtime Exception occured", "unerwarteter Laufzeitfehler aufgetreten", 
                "Rule could not be processed, since no context specified", "Regel konnte nicht abgearbeitet werden, da der Kontext nicht spezifiziert ist", 
                "Condition of abstraction rule evaluated to unknown", "Bedingung der Abraktionsregel ist zu unknown ausgewertet worden", 
                "CaseAttribute could not be created", "CaseAttribute kann nicht angelegt werden", 
                "CaseAttributeValue could not be created", "CaseAttributeValue kann nicht angelegt werden", 
                "Id of object to be derived is unknown", "Id von dem Objekt wird abgeleitet zu unknown", 
                "Evaluation of Formula failed", "Auswertung der Formel ist fehlgeschlagen", 
                "Condition of ResultRule evaluated to unknown", "Bedingung der Konsolidierungsregel wurde zu unknown ausgewertet", 
                "Could not evaluate EventAssessment", "EventAssessment kann nicht ausgewertet werde", 
                "Could not evaluate Risk Generator", "RiskGenerator kann nicht auswertet werden", 
                "ID Attribute of CaseObject not set", "Id Attribute des CasObjekts ist nicht gesetzt", 
                "Risk has no RiskType", "Risiko hat keinen Risikotyp", 
                "Risk condition evaluated to unknown", "Risikobedingung wurde zu unknown ausgewertet", 
                "No fitting EventlevelDescription found", "keine passende Eventleveldescription gefunden", 
                "No CompensationRule for Assessment found", "keine Kompensationsregel für die Einschätzung gefunden", 
                "No BenefitType for Risk found while compensating", "Beim Kompensieren wurde kein BenefitType für das Risiko gefunden ", 
                "No BenefitCompensation for BenefitType found", "keine BenefitCompensation für den BenefitType gefunden", 
                "RiskAssessment has no AssessmentMethod", "RiskAssessment hat keine Assessmentmethode", 
                "RiskAssessment has no EventAssessment", "RiskAssessment hat kein EventAssessment", 
                "RiskAssessment has no Risk", "RiskAssessment hat kein Risiko", 
                
                "No Operator Parameters expected", "keine Operatorparameter erwartet",
                "Input Argument is no ValueDescription", "Das Eingabeargument ist keine ValueDescription",
                "Too many Input Arguments for Operator", "Zu viele Eingabeargument für den Operator gefunden",
                "Numeric Expression expected", "Numerischer Ausdruck erwartet",
                "Unit not fitting to preceding argument", "Einheit passt nicht zu den vorherigen Argumenten",
                "No inverse Unit found", "Keine inverse Einheit gefunden",
                "No DataType for derived Unit found", "Kein Datentyp für die abgeleitete Einheit gefunden",
                "Numeric List Expexted", "Numerische Liste erwartet",
                "ReferenceType expected", "Referencetyp erwartet",
                "Attribute Type not defined for ObjectType", "Attributtyp ist für den Objekttyp nicht definiert",
                "TariffAttribute projection but no Tariff in risk context", "TariffAttribute Projektion aber kein Tarif im Risikokontext",
                "Boolean Expression expected", "boolescher Ausdruck erwartet",
                "List of Boolean Expexted", "List von booleschen Werten erwartet",
                "TariffCSP but no Tariff in risk context", "Tarif GSP gefunden aber kein Tarif in dem Risikokontext",
                "Value(Description) not fitting for expected DataType", "ValueDescription passt nicht zu dem erwarteten Datentyp",
                "Unit expected", "Einheit erwartet",
                "Non fitting unit for expected DataType", "keine passende Einheit für den erwarteten Datentyp gefunden",
                "Value too high", "Wert zu groß",
                "Value too low", "Wert zu klein",
                "Invalid Day", "Ungültiger Tag",
                "Invalid Month", "Ungültiger Monat",
                "Invalid Year", "Unkgültiges Jahr",
                "Input Arguments are not compatible", "Eingabeargumente sind nicht kompatibel",
                "Too many OPParameter", "Zu viele Operatorparameter gefunden",
                "Not enough OPParameter", "Nicht genug Operatorparameter definiert",
                "OPParameter is no ValueDescription", "Operatorparameter hat keine ValueDescription",
                "List of ReferenceType expected", "List von Referencetypen erwartet",
                "ListType expected", "Listtyp erwartet",
                "List of Lists expected", "Liste von Listen erwartet",
                "Elements of List are not compatible", "Die Elemente der Liste sind nicht kompatibel",
                "No DataType for Unit found", "Kein Datentyp für die Einheit gefunden",
                "At least 2 of the 3 parameters start, end, duration expected", "Mindestens zwei der drei Parameter start, ende, Dauer erwartet",
                "String Expression expected", "Textueller Ausdruck erwartet",
                "List of String Expressions expected", "Liste von textuellen Ausdrücken erwartet",
                "StringValue contains no String", "Textwert enthält keinen Text",
                "StringValue too long", "Text zu lang",
                "Variable in this context not defined", "Die Variable ist in diesem Kontext nicht definiert",
                "ObjectSort has no SortFunction", "ObjectSort hat keine Sortierungsfunktion",
                "SortFunction evaluated to unknown", "Sortierungsfunktion wurde zu unknown ausgewertet",
                "", "",
                "Could not find fitting CertaintyFactorLevel", "Es wurde kein passender CertaintyFactorLevel gefunden",
                            
            "Wrong registrationType in executeRegistration", "Falscher registrationType in executeRegistration", 
            "Value for print() in QsamFileManager is not between 1 and 9!", "Wert von print() in QsamFileManager ist nicht zwischen 1 und 9!", 
            "IO-Exception in QsamFileManager:", "IO-Exception in QsamFileManager:", 
            "SQLException in", "SQLException in", 
            "IndexOutOfBoundsException in", "IndexOutOfBoundsException in", 
            "ClassNotFoundException in", "ClassNotFoundException in", 
            "No connection tried due to wrong entries in Propertyfile for the System:", "Keine Verbindung zu Datenbank möglich, da falsche Eintäge in der Propertydatei für das System:", 
            "At least one Argument is NULL in", "Mindestens ein Argument ist Null in", 
            "Length not correct of method parameter", "Länge des Methodparametes ist nicht korrekt", 
            "InstantiationException for Driver-class", "InstantiationException für die Treiberklasse", 
            "IllegalAccessException newInstance of Driver", "IllegalAccessException bei newInstance des Treibers", 
            "Iterator it is empty when calling", "Iterator ist beim Aufruf leer",
                                
            "Object not in DB. Try insert! In updateObjectSQL for Object:", "Objekt ist nicht in der Datenbank. Versuche Insert! in Methode updateObjectSQL ", 
            "Iterator does not contain only Persistent, in", "Iterator enthält nicht nur Persistent, in", 
            "Objects in DBTransactionRelation are null in", "Objects in DBTransactionRelation sind Null in", 
            "Nothing deleted, as Persistent not in DB", "Persistent ist nicht in der DB, wurde daher nicht gelöscht", 
            "DataException: No Delete of Persistent, as Relations to or from this Persistent exist. Object is:", "DataException: kein Löschen von Persistent möglich, da noch Relationen von oder zu dem Objekt existieren :",
            "Passed Value i not positive in", "übergebener Wert i ist nicht positiv in", 
        
            "Nothing done because the TO-language existed already. In", "Es wurde nichts geändert da die To-Sprache schon existiert. In",
            "Connection not established in DatabaseAccessManager(). URL and User:", "Verbindung konnte nicht hergestellt werden in DatabaseAccessManager(). URL und User:",
            "Connection not established in DatabaseCaseManager(). URL and User:", "Verbindung konnte nicht hergestellt werden in  DatabaseCaseManager(). URL and User:",
            "PartnerBoth instance passed in selectRelatedObject - not allowed!", "PartnerBoth instance passed in selectRelatedObject - not allowed!",
            "Remove on ObjectIterator not implemented!", "Remove on ObjectIterator not implemented!",    
                                    
            "Argument is NULL in", "Argument ist NULL in", 
            "Could not create instance of Group; group, id, class:", "Kann keine Instanz erzeugen; Gruppe, id, Klasse:", 
            "RiskEvidence has no CF", "RiskEvidence hat keinen CF", 
            "Could not evaluate CertaintyFactor Expression", "Kann den CF Ausdruck nicht auswerten", 
            "GCRe-Key for an DBEntry can't be empty String", "GCRe-Schlüssel für einen Eintrag kann kein Leertext sein", 
            "More than 5 Attributes to build an Index - Max 5 allowed", "Es wurde versucht mit mehr als fünf Attributen einen Index zu erzeuge, fünf sind maximal erlaubt", 
            "Found ID of DBEntry > 9999 when constructing Index!", "Beim erzeugen eines Index wurde ein Eintrag mit einer ID größer 9999 gefunden", 
            "Includes Operation on unknown occured", "Enthält Operation auf einem unknown ausgeführt", 
            "IF-THEN-ELSE: UNKNOWN PART required:", "IF-THEN-ELSE: Unknown Teil wird benötigt", 
            "Invalid SourceType found", "Ungültiger Antrag gefunden", 
            "Invalid CaseObjectType found", "Ungültiger CaseObjectType gefunden", 
            "Invalid Unit found", "Ungültige Einheit gefunden", 
            "Invalid EventPaymentDescription found", "Ungültige EventPaymentDescription gefunden", 
            "Invalid BenefitDescription found", "Ungültige BenefitDescription gefunden", 
            "Invalid PaymentDescription found", "Ungültige PaymentDescription gefunden", 
            "Invalid CaseObjectTypeRelation found", "Ungültige CaseObjectTypeRelation gefunden",
        
            "", "", 
            "Execution of searchrequest failed", "Ausführung einer Suchanfrage gescheitert", 
            "Invalid CaseAttributeType found", "Ungültiger CaseAttributeType gefunden", 
            "Unresolved CaseObjects found in case", "Unaufgelöstes CaseObjekt in Fall gefunden", 
            "Wrong use of Identify statement", "Falsche Anwendung des Identify Ausdrucks", 
            "Index Attribute evaluated to unknown", "Index Attribute wurde zu unknown ausgewertet", 
            "LoopResult has no looping expression", "Loop Result hat keinen Schleifenausdruck", 
            "LoopResult has no associated AtomResult", "Loop Result hat keine zugehöriges AtomResult", 
            "No boolean AND Operator found", "Kein AND Operator gefunden", 
 
        /* REX */
            "", "",
            "Unknown Operation Type passed to REX Server", "Unbekannter Operationstyp an REX Server gesandt ",
            
            "IO-Exception in QsamFileManager:", "IO-Exception in QsamFileManager:", 
            "Value for print() in QsamCaseDataFile is not between 1 and 3!", "Wert für print() in QsamCaseDataFile ist nicht zwischen 1 und 3!", 
        "FileNotFoundException in", "FileNotFoundException in", 
        "IOException in", "IOException in", 
        "Casefile has not the correct number of tokens, in", "Casefile hat nicht die korrekte Anzahl von Tokens, in", 

        "", "",
        
        "Invalid Explanation used", "Ungültige Erklärung benutzt", 
        
        "", "",
        "Number of Decimal Places exceeded", "Anzahl der dezimalen Stellen überschritten", 
        "Invalid Number Format", "Ungültiges Zahlenformat", 
            
            "The passed AuthorKey was not found in the DB. Key:", "Der übergebene Autorenschlüssel wurde nicht in der Datenbank gefunden. Schlüssel:", 
            "No Author found for the Persistent Object. In:", "Kein Autor für das persistente Objekt gefunden. In:", 
            "No Date of length 8 or 14 found for the Persistent Object. In:", "Kein Datum mit Länge 8 oder 14 für das persistente Objekt gefunden in:", 
            "Could not load the Relation >", "Kann die Relation > nicht laden",
            "<, because the Relationstores were not empty", "<, weil die Relationstores nicht leer waren",
            "At least one Argument is NULL in", "Mindestens ein Argument ist NULL in", 
            "Passed DateString has not length between 8 and 25, in", "Übergebener Datumsstring hat keine Länge zwischen 8 und 25, in",
        
            "", "",
            "", "",
            
            "Super RiskType expected", "SuperRisiko erwartet",
            
            "Problems writing Case Data", "Probleme beim Schreiben der Falldaten",
            
            "", "",
            "SourceObjectDescription has no CaseObjectType", "SourceObjectDescription hat keinen CaseObjectType",
            "SourceAttributeDescription has no CaseAttributeType", "SourceAttributeDescription hat keinen  CaseAttributeType",
            "ConsistencyRule has no Condition", "ConsistencyRule hat keine Bedingung",
            "SourceType has no top CaseObjectDescription", "SourceType hat keine CaseObjectDescription",
            "SourceObjectDescription has no SourceType", "SourceObjectDescription hat keinen SourceType",
            "SourceAttributeDescription has no SourceObjectDescription", "SourceAttributeDescription hat keine SourceObjectDescription",
            "Source specific Request but no MissingInfo", "Source spezifischer Request, aber keine MissingInfo definiert",
            "Source specific Request but no SourceAttributeDescription for case found", "Source specific Request aber keine SourceAttributeDescription für den Fall gefunden",
            
            "External has no Resulttype", "External hat keinen Resulttyp",
            "Error while evaluating External Function", "Fehler bei der Auswertung einer externen Funktion",
            "Invalid Argument of External Function", "Ungültiges Argument einer externen Funktion",
            "Invalid Result of External Function", "Ungültiges Result einer externen Funktion",
            "Input type for External Functions not available", "Eingabeargument einer externen Funktion ist in auffindbar",
            
            "Sourcetype has no default navigation button group", "Sourcetype hat keine Default Navigation Button group",
            "Sourcetype has no default relation button group", "Sourcetype hat keine Default Relation Button group",
            
            "UserType has no related top ResultHeadingType", "UserType hat keinen Top ResultHeadingType",
        
            "JimiException created in Jimi.putImage caught in", "JimiException created in Jimi.putImage gefangen in",
            "InterruptedException caught in", "InterruptedException gefangen in",
            "RemoteException caught in", "RemoteException gefangen in",
            
            "ResultHeadingDescription has no Context", "ResultHeadingDescription hat keinen Kontext",
            "ResultHeadingDescription has no Title", "ResultHeadingDescription hat keine Titel",
            
            "Invalid UserType passed", "Ungültiger UserType übergeben",
            "Problem during generation of Headings", "Fehler bei der Erzeugung von Überschriften",
        
            "Conditional Result has no Condition", "Bedingtes Result ht keine Bedingung",
            "Conditional Result has no True Part", "Bedingtes Result hat keinen True-Teil",
            "Conditional Result has no False Part", "Bedingtes Result hat keinen False-Teil",
            "Loop Result has no Loop Expression", "Loop Result hat keinen Loopausdruck",
            
            "Result Attribute has no ValueDescription", "Result Attribut hat keine ValueDescription",
        
            "Conditional Eventassessment has no Condition", "Bedingtes Eventassessment hat keine Bedingung",
            "Conditional Eventassessment has no True Part", "Bedingtes Eventassessment hat keinen True-Teil",
            "Conditional Eventassessment has no False Part", "Bedingtes Eventassessment hat keinen False-Teil",
            "Conditional Eventassessment has no Unknown Part", "Bedingtes EventAssessment hat keinen unknown-Teil",
            "Direct Compensaton has no Result", "Direkt Compensation hat kein Result",
        
            "Risk has no ResultLevel", "Risiko hat keinen ResultLevel",
            
            "Invalid Risktype", "Falscher Risikotyp",
            
            "The Tree is empty!", "Der Baum ist leer!",
            
            "Mandatory Attribute in Atomic Result is missing", "Notwendiges Attribut in Atomic Result fehlt",
            
            "Case cannot be created, since it exists already", "Fall kann nicht erzeugt werden, da er schon existiert",

            "Capturing of Case cancelled", "Abbruch bei der Fallerfassung",
            
            "No String Micros allowed with other Microattributes", "Keine String Microattribute erlaubt mit anderen Microattributen",
            "Number of Microattributes not correct for Group Number:", "Anzahl der Microattribute ist nicht korrekt für die Gruppe Nummer:",
            
            "AttributeForResult has no AttributeType:", "AttributeForResult hat keinen AttributType",
            
            "Wrong element in XML stream, see DTD for details","Falsches Element im XML Strom, für Details in der DTD nachschauen ",
        
            "Specified SourceType cannot create Cases", "Angegebener SourceType kann keinen Fall erzeugen",
            
            "POSModule has no Cancel reaction", "POS-Modul hat keine Abbruchreaktion definiert",
        
            "String length index out of bounds", "String Länge 'out of bounds'",
            
            "Case could not be saved due to concurrent modification", "Fall kann auf Grund einer konkurrierenden Modifikation nicht abgespeichert werden",
            "No fitting SourceObjectDescription defined", "Keine passende SourceObjektDescription definiert",
            "No fitting SourceAttributeDescription defined", "Keine passende SourceAttributeDescription definiert",
            
            "Invalid XML Format", "Ungültiges XML Format",
        
            "Not enough related objects for relation", "Zu wenig verknüpfte Objekte bei dieser Relation",
            "Too many related objects for relation", "Zu viele verknüpfte Objekte bei dieser Relation",
            
            "Typecheck failed", "Typecheck gescheitert",
            "Consistency rule failed", "Konsistenzregel gescheitert",
            
            "Typecheck failed", "Typecheck gescheitert",
            "DBAttribute or DBKeyAttribute is required", "Attribut oder Schlüsselattribut wird benötigt",
            
            "Insufficient DBRelations defined", "Zu wenige DBRelations definiert",
            "Too many DBRelations defined", "Zu viele DBRelations definiert",
        
            "Inconsistent Case Data", "Inkonsistente Falldaten",
        
            "Value Description is missing for CSP Value", "Wert fehlt für einen GSP Wert",
            
            "No Rule for EventType", "Keine Regel für den Ereignistyp definiert",
        
            "DB key does not exist any more - other-key used", "Datenbank Schlüssel existert nicht mehr - ein anderer Schlüssel wird benutzt",     
            "Case does not exist", "Fall existiert nicht",  
            "Result does not exist", "Ergebnis existiert nicht",
            
            "SourceAttributeDescription has no Unknown Reaction", "SourceAttributeDescription hat keine Reaktion für Unbekannt-Fall",
        
            /* POS */
        
            "AttributeRelationDependency has no CaseObjectTypeRelation ", "AttributeRelationDependency hat keine CaseObjectTypeRelation ",
            "AssessmentMethod has no RiskType ", "AssessmentMethod hat keinen RiskType ",
            "POSModule has no POSAssessmentMethod ", "POS-Modul hat keine POSAssessmentMethod",
            "POSNode has no POSModule ", "POS-Knoten hat kein POS-Modul",
            "", "",
            
            "POSNode has no condition or filter connected", "POS-Knoten hat weder Bedingung noch Filter",
            "The level of the sons of a POSNode differ", "Eintrittsbedingung für POS-Knoten sind unterschiedlich",
            "No node for BenefitType or EventType found", "Keinen Knoten für Benefit-/EventType gefunden",
            "POSNode with Filter has no benefit types or EventTypes", "POS-Knoten enthält Filter ohne Benefit-/EventType",
            "POSContext not reachable from Risk Type", "POSContext kann nicht von Risk Type erreicht werden",
            "Internal Operator has no ResultType", "Interner Operator hat keinen ResultType",
            "Invalid Internal Operator Id", "Ungültige interne Operator-Id",
            "Source or POSRequest has no related CaseObject: ", "Source oder POS-Request ohne CaseObject: ",
            "Source has invalid SourceType: ", "Source mit ungültigem SourceType: ",
            "POSRequest has invalid POSModule: ", "POS-Request mit ungültigem POS-Modul: ",

            "POSNode has Error in Condition", "Fehler in Eintrittsbedingung des POS-Knoten",
        
            "POSModule has no first node", "POS-Modul ohne Wurzelknoten",
            "POSNode has Error in Result", "POS-Knoten hat Fehler in Result",
            "POSModule has Error in cancel reaction", "POS-Modul hat Fehler in der Abbruch-Reaktion",
            "ScoreVariable not initialized", "ScoreVariable nicht initialisiert",
            "CaseAttributeValue has no Source", "CaseAttributeValue ohne Source",
            "Invalid POSNode found", "Ungültiger POS-Knoten gefunden",
            
            "", "",
        
            "POSModule has invalid ask once specification", "POSModul hat ungültige ask once spezifikation", 
        
            "No SourceObjectDescription set", "Keine SourceObjectDescription gesetzt",
            "No CaseAttributeType set", "Kein CaseAttributeType gesetzt",
            "Question not found", "Frage nicht gefunden",
            "Empty screendescription", "Leere Schrimbeschreibung",
        
            "TestDate not specified in Test Properties", "Test Datum nicht in den Test Properties definiert",
        
            "Term Change Add, but no Relation specified", "Term Change Add - aber keine Relation spezifiziert",
            "Term Change but no Id specified", "Term Change - keine Id spezifiziert",
            "Problems evaluating Term Change Id", "Probleme bei der Auswertung des Term Change Id",
        
            "The POS Node has too many EventTypes or BenefitTypes in the filter", "Der POS Node hat zu viele EventTypes oder  BenefitTypes im Filter",
        
            "From CaseObject for Filterrelation not found", "From CaseObject for Filterrelation not found",
        
             "AttributeRelationDependency has no AttributeType", "AttributeRelationDependency hat keinen AttributeType",
        
            "The POS Node's entry condition uses an Attribute which is not valid in this node", "Der Eintrittsbedingung des POS Knoten benutzt ein Attribut welches nicht gültig ist",
            "The POS Mode's reaction uses an attribute which is not valid here in this node", "Die Reaktion des POS Knoten benutzt ein Attribut welches nicht gültig ist",
        
             "Invalid CaseObjectRelation", "Ungültige CaseObjectRelation",
        
            "POS Node has no Id for Term Change Add", "POS Knoten hat keine Id für das Term Change Add",
        
             "POS Node has not Relation for Term Change Add", "POS Knoten has keine Relation für das Term Change Add",
        
            "POS Node has not Id for Term Change Replace", "POS Knoten hat keine Id für Term Change Replace",
    
            //DB Connection
    
            "Real-property null for System:", "Real-property ist NULL für das System:",
            "DriverName-property null for System:", "DriverName (Treiber)-property ist NULL für das System:",
            "AuthorTableName null for System:", "Author-Tabellenname ist NULL für das System:",
            "BoolOrIntTableName null for System:", "BoolOrInt-Tabellenname ist NULL für das System:",
            "GroupIDTableName null for System:", "GroupID-Tabellenname ist NULL für das System:",
            "DoubleTableName null for System:", "Double-Tabellenname ist NULL für das System:",
            "PersObjTableName null for System:", "PersObj-Tabellenname ist NULL für das System:",
            "IndexTableName null for System:", "Index-Tabellenname ist NULL für das System:",
            "StringTableName null for System:", "String-Tabellenname ist NULL für das System:",
            "NameTableName null for System:", "Name-Tabellenname ist NULL für das System:",
            "KeysTableName null for System:", "Keys-Tabellenname ist NULL für das System:",
            "SearchTableName null for System:", "Search-Tabellenname ist NULL für das System:",
            "RelationTableName null for System:", "Relation-Tabellenname ist NULL für das System:",
        
            "No connection tried due to wrong entries in Propertyfile for the System: ", "Kein verbindungsaufbau versucht, da Einträge im der Property-Datei verkehrt für das System: ",
        
            "Password null for System:", "Password-property (Paßwort) ist NULL für das System:",
            "URL null for System:", "URL-property ist NULL für das System:",
            "User null for System:", "User-property (Benutzer) ist NULL für das System:",
        
            
            "Property file for extra mortality conversion not found:", "Property file für die Zuschlagsumrechnung nicht gefunden:",
            "Property for extramortality converision has wrong number format:", "Property für die Zuschlagsumrechnung hat falsches Format:",
        
            "maximal ColumnNameLength for the DB-System has to be > 14!", "maximale Länge der Spaltennamen des DB-Systems muss > 14 sein!",
        
            "Unexpected Error in Screen Control!", "Fehler in der Bildschirmsteuerung!",
        
            "Inconsistency in object which is not visible", "Inkonsistenz in einem unsichtbaren Objekt",
        
            "ResultLevel does not exist ", "ResultLevel existiert nicht",
            
            "Invalid Locale in SetLanguage command: ", "Ungültiges Locale im SetLanguage Kommando",
            
            "No Locale found in Case XML", "Kein Locale in der Case XML gefunden",
            "Invalid Locale in case XML", "Ungültiges Locale in der Case XML gefunden",
        
            "Second Field value does not fit to unit", "Der zweite Feldwert passt nicht zu seiner Einheit",
            "First field should not be empty", "Der erste Feldwert darf nicht leer sein",
        
            "An index-attribute is missing for the DBEntry", "Ein Indexattribut fehlt für das DBEntry",
        
            "Inconsistency but no corresponding screen for error message ", "Inkonsistente Daten - kein Bildschirm vorhanden",
        
            "Case Data incomplete - cannot perform Operation", "Falldaten unvollständig - kann die Operation nicht ausführen",
            "Technical Data incomplete - cannot capture Risk Data", "Technische Daten unvollständig - kann die Operation nicht ausführen",
        
            "POS Assessment method has no main Module ", "POS Assessment Methode hat kein Hauptmodul",
        
            "Transformation from XML to HTML failed", "Transformation XML nach HTML fehlgeschlagen",
        
            "The following DBEntry has no Key. ID, GroupID:", "Das folgende DBEntry hat keinen Schlüssel. ID, Gruppe:",
        
            "userAction not allowed in this situation; operation required","Der request-Erstaufruf sollte eine operation (keine userAction) beinhalten",
        
        };

        // Holds the entry for the current code. It is reassigned in every iteration that is not
        // skipped, either to the entry found or to the one newly created.
        MaintDBEntry e=null;
        // The English and German texts for the current code, read in that order from each pair in
        // entryTextList.
        String en, de;
        // Position in the flat text array. It advances by exactly two on every iteration, skipped
        // ones included, so the pair at index 2*(i-1) always belongs to code i. Removing an empty
        // "", "" pair would shift every later text onto the wrong code. For example, code 2 reads
        // indexes 2 and 3, giving "No DetailRelation available"; code 3 reads indexes 4 and 5,
        // giving "File error".
        int lindex=0;

        // Codes start at 1, so code 0 is never written. The walk stops at whichever limit comes
        // first. If EC.errorTexts is shorter than the number of pairs, the extra pairs are
        // ignored. If it is longer, codes past the last pair get no entry. The bound on lindex is
        // checked only before the first of the two reads, so the array must hold an even number of
        // strings.
        for( int i=1; (i < EC.errorTexts.length) && (lindex<entryTextList.length) ; i++ ) {
            // Reads the English text and moves past it. The pair layout puts English first.
            en = entryTextList[lindex++];
            // Reads the German text, the second half of the pair, leaving lindex at the start of
            // the next code's pair.
            de = entryTextList[lindex++];

            // A code is skipped only when both texts are empty. If just one of them is empty, the
            // entry is still written, and the empty text is passed on for that language. Code 1 is
            // skipped this way, because the array opens with an empty pair.
            if( en.length()<=0 && de.length()<=0 ) {
                // Reports the skipped code number on standard output. No entry is created or
                // changed for that code, so an entry already stored under that id keeps its old
                // names.
                System.out.println("skipped   "+i);
                // Moves on without touching the database. lindex has already moved past this pair,
                // so the next code still reads its own texts.
                continue;
            }

            // Looks up the entry with id i under the description with id 1015, so that each entry
            // id matches its error code.
            e = (MaintDBEntry)tom.selectId( desc, i );
            // When no entry with this id exists, a new one is created. Otherwise the found entry
            // is opened for changes, so a rerun updates entries in place.
            if(e==null) {
                // Creates the entry under desc with the error code as its id, so a later lookup
                // with the same code finds it.
                e = (MaintDBEntry) tom.createPersistentObject(desc, i);
                
            } else {
                // Asks the transaction for a modifiable entry. If the entry is locked,
                // PersistentObjectIsLockedException is caught with no action. In that case e still
                // refers to the object returned by selectId, and the name calls below run on that
                // object.
                try { e = tom.modifyPersistentObject(e);
                } catch (PersistentObjectIsLockedException pole) {
                }
            }

            // Writes the German text from the pair through the inherited checkAndSetName. This
            // happens even when the German text is empty, as long as the English text is not.
            checkAndSetName(e, Locale.GERMAN, de);
            // Writes the English text. This same text also supplies the placeholders for every
            // other locale below.
            checkAndSetName(e, Locale.ENGLISH, en);

            // all other locales get a marked placeholder based on the English text
            SimpleArrayList sal = new SimpleArrayList( LanguageManager.getAllLocales() );
            // Set to each locale in turn. The list is built fresh for every code from
            // LanguageManager.getAllLocales().
            Locale loc=null;
            // Visits every locale LanguageManager reports, including German and English, which the
            // condition below filters out.
            for( int j=0; j<sal.size(); j++ ) {
                // Each element of SimpleArrayList is cast to Locale before use. The list holds
                // whatever getAllLocales returned.
                loc = (Locale) sal.get(j);
                // German and English are told apart by comparing LanguageManager.getTechnicalName
                // results, not by Locale.equals. Any locale that maps to the same technical name
                // as either one is therefore left alone. Every other locale gets "#" plus its
                // Locale.toString() plus ":" plus the English text. With Locale.FRENCH and the
                // code 3 text, this gives "#fr:File error". If the English text is empty, the
                // placeholder is just "#fr:".
                if( !LanguageManager.getTechnicalName(loc).equals( LanguageManager.getTechnicalName(Locale.GERMAN) ) &&
                    !LanguageManager.getTechnicalName(loc).equals( LanguageManager.getTechnicalName(Locale.ENGLISH) ) )
                    checkAndSetName(e, loc, "#"+ loc.toString() +":"+ en);
            }
        }
        // Single commit for every entry created or changed in the loop. Until this line runs, none
        // of the entry changes are committed.
        tom.commit();
    }
    
    /**
     * Gives the utility the fixed label it reports as its string form, independent of any state or
     * data.
     */
    @Override
    public String toString() {
        // The returned label is constant and does not depend on whether doAction has run.
        return "doCreateECDatabase";
    }
}
