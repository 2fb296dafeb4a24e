package com.cr.compass.log;

/**
 * The interface LogTextConstantsObjectManager consists of LogText objects whose context is defined by the object names.
 */
public interface LogTextConstantsObjectManager
{
  /**
   * Logtext: "Starting to load PersistentGroups"
   */
  public static final LogText START_LOAD_PERS_GROUPS =
      new LogText("Starting to load PersistentGroups");

  /**
   * Logtext: "Starting to load DBEntries"
   */
  public static final LogText START_LOAD_DBENTRIES =
      new LogText("Starting to load DBEntries");

  /**
   * Logtext: "Starting to load PersistentRelations"
   */
  public static final LogText START_LOAD_PERS_RELATIONS =
      new LogText("Starting to load PersistentRelations");

  /**
   * Logtext: "in faking modus"
   */
  public static final LogText FAKING_YES = new LogText("in faking modus");

  /**
   * Logtext: "in DB modus (not faking)"
   */
  public static final LogText FAKING_NO =
      new LogText("in DB modus (not faking)");

  /**
   * Logtext: "in DB modus (not faking) with user and password:"
   */
  public static final LogText FAKING_NO_WITH_USER_AND_PW =
      new LogText("in DB modus (not faking) with user and password:");

  /**
   * Logtext: "and with the initial Load of several PersistentGroups and PersistentRelations"
   */
  public static final LogText INITIALLOAD_YES =
      new LogText("and with the initial Load of several PersistentGroups " +
                  "and PersistentRelations");

  /**
   * Logtext: "and without an initial Load of some PersistentGroups or PersistentRelations"
   */
  public static final LogText INITIALLOAD_NO =
      new LogText("and without an initial Load of some PersistentGroups or " +
                  "PersistentRelations");

  /**
   * Logtext: "-> create ObjectManager (x,x,x) for system "
   */
  public static final LogText CREATE_OM_XXX_FOR_SYSTEM_IN =
      new LogText("-> create ObjectManager (x,x,x) for system ");

  /**
   * Logtext: "<- create ObjectManager (x,x,x) for system "
   */
  public static final LogText CREATE_OM_XXX_FOR_SYSTEM_OUT =
      new LogText("<- create ObjectManager (x,x,x) for system ");

  /**
   * Logtext:"-> create ObjectManager (x,x,x,x,x) for system "
   */
  public static final LogText CREATE_OM_XXXXX_FOR_SYSTEM_IN =
      new LogText("-> create ObjectManager (x,x,x,x,x) for system ");

  /**
   * Logtext: "<- create ObjectManager (x,x,x,x,x) for system "
   */
  public static final LogText CREATE_OM_XXXXX_FOR_SYSTEM_OUT =
      new LogText("<- create ObjectManager (x,x,x,x,x) for system ");

  /**
   * Logtext: "Object has been created (not found)"
   */
  public static final LogText OBJECT_CREATED =
      new LogText("Object has been created (not found)");

  /**
   * Logtext: "Object has been found (no need to create it)"
   */
  public static final LogText OBJECT_FOUND =
      new LogText("Object has been found (no need to create it)");

  /**
   * Logtext: "RegistrationType 1: POMR.updateObject"
   */
  public static final LogText QSAM_TYPE_1 =
      new LogText("RegistrationType 1: POMR.updateObject");

  /**
   * Logtext: "RegistrationType 2: POMR.deleteObject"
   */
  public static final LogText QSAM_TYPE_2 =
      new LogText("RegistrationType 2: POMR.deleteObject");

  /**
   * Logtext: "RegistrationType 3: PRMR.registerRelation"
   */
  public static final LogText QSAM_TYPE_3 =
      new LogText("RegistrationType 3: PRMR.registerRelation");

  /**
   * Logtext: "RegistrationType 4: PRMR.registerRelation"
   */
  public static final LogText QSAM_TYPE_4 =
      new LogText("RegistrationType 4: PRMR.registerRelation");

  /**
   * Logtext: "RegistrationType 5: PRMR.deregisterRelation"
   */
  public static final LogText QSAM_TYPE_5 =
      new LogText("RegistrationType 5: PRMR.deregisterRelation");

  /**
   * Logtext: "RegistrationType 6: PRMR.deregisterRelation"
   */
  public static final LogText QSAM_TYPE_6 =
      new LogText("RegistrationType 6: PRMR.deregisterRelation");

  /**
   * Logtext: "RegistrationType 7: POMR.manageObject"
   */
  public static final LogText QSAM_TYPE_7 =
      new LogText("RegistrationType 7: POMR.manageObject");

  /**
   * Logtext: "-> Constructor MicroattributesContainer passing another MAC"
   */
  public static final LogText MICROATTRIBUTECONTAINER_IN =
      new LogText("-> Constructor MicroattributesContainer passing another " +
                  "MAC");

  /**
   * Logtext: "<- Constructor MicroattributesContainer passing another MAC"
   */
  public static final LogText MICROATTRIBUTECONTAINER_OUT =
      new LogText("<- Constructor MicroattributesContainer passing another " +
                  "MAC");

  /**
   * Logtext: "returns value"
   */
  public static final LogText MAC_CONVERT_RETURNS_VALUE =
      new LogText("returns value");

  /**
   * Logtext: "returns null"
   */
  public static final LogText MAC_CONVERT_RETURNS_NULL =
      new LogText("returns null");

  /**
   * Logtext: "returns a corrct String"
   */
  public static final LogText MAC_CONVERT_RETURNS_CORRECT_STRING =
      new LogText("returns a corrct String");

  /**
   * Logtext: "returns default"
   */
  public static final LogText MAC_GETXXX_RETURNS_DEFAULT =
      new LogText("returns default");

  /**
   * Logtext: "returns non-default"
   */
  public static final LogText MAC_GETXXX_RETURNS_NONDEFAULT =
      new LogText("returns non-default");

  /**
   * Logtext: "SQL-Select to be executed"
   */
  public static final LogText SELECT_TO_BE_EXECUTED =
      new LogText("SQL-Select to be executed");

  /**
   * Logtext: "SQL-Insert to be executed"
   */
  public static final LogText INSERT_TO_BE_EXECUTED =
      new LogText("SQL-Insert to be executed");

  /**
   * Logtext: "SQL-Delete to be executed"
   */
  public static final LogText DELETE_TO_BE_EXECUTED =
      new LogText("SQL-Delete to be executed");

  /**
   * Logtext: "SQL-Update to be executed"
   */
  public static final LogText UPDATE_TO_BE_EXECUTED =
      new LogText("SQL-Update to be executed");

  /**
   * Logtext: "-> DatabaseAccessManager for System and user:"
   */
  public static final LogText DATABASEACCESSMANAGER_IN =
      new LogText("-> DatabaseAccessManager for System and user:");

  /**
   * Logtext: "-> DatabaseCaseManager for System and user:"
   */
  public static final LogText DATABASECASEMANAGER_IN =
      new LogText("-> DatabaseCaseManager for System and user:");

  /**
   * Logtext: "Values for connection to Knowledge Data are:"
   */
  public static final LogText DBACCESSMANAGER_VALUES =
      new LogText("Values for connection to Knowledge Data are:");

  /**
   * Logtext: "Values for connection to Case Data are:"
   */
  public static final LogText DBMANAGER_VALUES =
      new LogText("Values for connection to Case Data are:");

  /**
   * Logtext: "URL:"
   */
  public static final LogText DBMANAGER_URL = new LogText("URL:");

  /**
   * Logtext: "Password:"
   */
  public static final LogText DBMANAGER_PW = new LogText("Password:");

  /**
   * Logtext: "User:"
   */
  public static final LogText DBMANAGER_USER = new LogText("User:");

  /**
   * Logtext: "Driver Name:"
   */
  public static final LogText DBMANAGER_DRIVER = new LogText("Driver Name:");

  /**
   * Logtext: "SystemID:"
   */
  public static final LogText DBMANAGER_SYSTEM = new LogText("SystemID:");

  /**
   * Logtext: "Real-value:"
   */
  public static final LogText DBMANAGER_REAL = new LogText("Real-value:");

  /**
   * Logtext: "Character encoding:"
   */
  public static final LogText DBMANAGER_CHAR_ENCODING =
      new LogText("Character encoding:");

  /**
   * Logtext: "Viewname for Authortable:"
   */
  public static final LogText DBMANAGER_VIEWAUTHOR =
      new LogText("Viewname for Authortable:");

  /**
   * Logtext: "Viewname for PersObjtable:"
   */
  public static final LogText DBMANAGER_VIEWPERSOBJ =
      new LogText("Viewname for PersObjtable:");

  /**
   * Logtext: "Viewname for GroupIDtable:"
   */
  public static final LogText DBMANAGER_VIEWGROUPID =
      new LogText("Viewname for GroupIDtable:");

  /**
   * Logtext: "Viewname for String-table:"
   */
  public static final LogText DBMANAGER_VIEWSTRING =
      new LogText("Viewname for String-table:");

  /**
   * Logtext: "Viewname for Indextable:"
   */
  public static final LogText DBMANAGER_VIEWINDEX =
      new LogText("Viewname for Indextable:");

  /**
   * Logtext: "Viewname for Name-table:"
   */
  public static final LogText DBMANAGER_VIEWNAME =
      new LogText("Viewname for Name-table:");

  /**
   * Logtext: "Viewname for BoolOrInt-table:"
   */
  public static final LogText DBMANAGER_VIEWBOOLORINT =
      new LogText("Viewname for BoolOrInt-table:");

  /**
   * Logtext: "Viewname for Doubletable:"
   */
  public static final LogText DBMANAGER_VIEWDOUBLE =
      new LogText("Viewname for Doubletable:");

  /**
   * Logtext: "Viewname for Relationtable:"
   */
  public static final LogText DBMANAGER_VIEWRELATION =
      new LogText("Viewname for Relationtable:");

  /**
   * Logtext: "Viewname for Keystable:"
   */
  public static final LogText DBMANAGER_VIEWKEYS =
      new LogText("Viewname for Keystable:");

  /**
   * Logtext: "Viewname for Searchtable:"
   */
  public static final LogText DBMANAGER_VIEWSEARCH =
      new LogText("Viewname for Searchtable:");

  /**
   * Logtext: "Viewname for CaseData-table:"
   */
  public static final LogText DBMANAGER_VIEWCASEDATA =
      new LogText("Viewname for CaseData-table:");

  /**
   * Logtext: "Viewname for ResultData-table:"
   */
  public static final LogText DBMANAGER_VIEWRESULTDATA =
      new LogText("Viewname for ResultData-table:");

  /**
   * Logtext: "Trying to establish connection to Database"
   */
  public static final LogText DBMANAGER_CONNECTION_PLANNED =
      new LogText("Trying to establish connection to Database");

  /**
   * Logtext: "The passed System was not in the CaseData-table!"
   */
  public static final LogText DBMANAGER_NO_SYSTEM_IN_CASEDATATABLE =
      new LogText("The passed System was not in the CaseData-table!");

  /**
   * Logtext: "The passed System was not in the ResultData-table!"
   */
  public static final LogText DBMANAGER_NO_SYSTEM_IN_RESULTTABLE =
      new LogText("The passed System was not in the ResultData-table!");

  /**
   * Logtext: "for ID, Group and Index:"
   */
  public static final LogText UPDATE_INDEX_IN =
      new LogText("for ID, Group and Index:");

  /**
   * Logtext: "for ID, Group and Keys:"
   */
  public static final LogText UPDATE_KEYS_IN =
      new LogText("for ID, Group and Keys:");

  /**
   * Logtext: "with Value:"
   */
  public static final LogText WITH_VALUE = new LogText("with Value:");

  /**
   * Logtext: "for Group:"
   */
  public static final LogText FOR_GROUP = new LogText("for Group:");

  /**
   * Logtext: "and Group:"
   */
  public static final LogText AND_GROUP = new LogText("and Group:");

  /**
   * Logtext: "(retrieve a complete Relation)"
   */
  public static final LogText COMPLETE_RELATION =
      new LogText("(retrieve a complete Relation)");

  /**
   * Logtext: "(retrieve a complete Relation for one Persistent)"
   */
  public static final LogText COMPLETE_RELATION_FOR_ONE_PERSISTENT =
      new LogText("(retrieve a complete Relation for one Persistent)");

  /**
   * Logtext: "searching for To-Objects"
   */
  public static final LogText SEARCHING_FOR_TO_OBJECTS =
      new LogText("searching for To-Objects");

  /**
   * Logtext: "searching for From-Objects"
   */
  public static final LogText SEARCHING_FOR_FROM_OBJECTS =
      new LogText("searching for From-Objects");

  /**
   * Logtext: "for actual System:"
   */
  public static final LogText FOR_ACTUAL_SYSTEM =
      new LogText("for actual System:");

  /**
   * Logtext: "(one)"
   */

  public static final LogText ONE = new LogText("(one)");

  /**
   * Logtext: "(several)"
   */
  public static final LogText SEVERAL = new LogText("(several)");

  /**
   * Logtext: "with localeTo:"
   */
  public static final LogText WITH_LOCALE_TO =
      new LogText("with localeTo:");

  /**
   * Logtext: "and localeFrom:"
   */

  public static final LogText AND_LOCALE_FROM =
      new LogText("and localeFrom:");
}
