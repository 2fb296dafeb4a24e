/*
 * Integer identifiers for icon resources, declared as interface constants so that an implementing
 * class can use the names unqualified. The values run from 202 to 607, rise strictly down the file
 * and include no duplicates, with many numbers left unused between them. As compile-time constants
 * they are copied into each class that uses them, so a changed value takes effect only in classes
 * recompiled afterward.
 */
package com.cr.compass.maintenance.constants;

//=================================================== Icon-Ressourcen
public interface IconIDs {
	///////////////////////////////////////////////////////
	// Icon-Ressourcen
	///////////////////////////////////////////////////////
	public final static int ICN_QUESTION = 202;
	/**
	 * Values 203 and 204 are not used here, so the numbering already skips after the first
	 * constant.
	 */
	public final static int ICN_RED_DOT = 205;
	public final static int ICN_GREEN_DOT = 206;
	public final static int ICN_GREEN_BALL = 207;
	/**
	 * "public static final", "public final static" and no modifiers at all mean the same thing for
	 * an interface field; the mixed order has no effect.
	 */
	public static final int ICN_NEW = 209;
	public static final int ICN_OPEN = 210;
	public static final int ICN_SAVE = 211;
	public static final int ICN_NOT = 218;
	public static final int ICN_AND = 219;
	public static final int ICN_OR = 220;
	public static final int ICN_PLUS = 221;
	public static final int ICN_MINUS = 222;
	public static final int ICN_EQUAL = 223;
	public static final int ICN_BIGGER_THAN = 224;
	public static final int ICN_LESS_THAN = 225;
	public static final int ICN_UNKNOWN = 226;
	public static final int ICN_IF = 227;
	public static final int ICN_THEN = 228;
	public static final int ICN_ELSE = 229;	
	/**
	 * The numbering jumps from 229 to 275 here; nothing in this interface takes the values between
	 * them.
	 */
	public static final int ICN_APPLICATION_MAIN = 275;
	public static final int ICN_ERROR = 278;
	public static final int ICN_INFORM = 279;
	public static final int ICN_HOMER = 280;
	public static final int ICN_GERMANY = 282;
	public static final int ICN_ENGLAND = 283;
	public static final int ICN_EUROPE = 284;
	public static final int ICN_ID = 285;
	public static final int ICN_POC = 286;
	public static final int ICN_DB = 287;
	public static final int ICN_RELATIONS = 288;
	public static final int ICN_RELATION_TO = 289;
	public static final int ICN_SMILE = 290;
	public static final int ICN_APPLY = 291;
	public static final int ICN_DELETE = 292;
	public static final int ICN_DILBERT = 296;
	/**
	 * These constants are separate from ICN_DELETE and ICN_NEW, with different values.
	 */
	public static final int ICN_DELETE_32 = 299;
	public static final int ICN_NEW_32 = 300;
	public static final int ICN_CAUTION_32 = 301;
	public static final int ICN_SELECT_ITEM_32 = 302;
	public static final int ICN_OPERATOR = 303;
	public static final int ICN_OPERATOR_PARAMETER = 304;
	public static final int ICN_INARG = 305;
	/**
	 * Values 306 to 308 are skipped before the next constant.
	 */
	public static final int ICN_STRING_CONCAT = 309;
	public static final int ICN_STRING_FITS = 310;
	public static final int ICN_NUMERIC_PRODUCT = 311;
	public static final int ICN_NUMERIC_SUM = 312;
	public static final int ICN_NUMERIC_GREATER_THAN = 313;
	public static final int ICN_DB_RELATIONAL_TYPE = 314;
	public static final int ICN_ATTRIBUTE_PROJECTION = 315;
	public static final int ICN_CO_TYPE_RELATION = 316;
	public static final int ICN_LISTIT_FOR = 317;
	public static final int ICN_LISTIT_DO = 318;
	public static final int ICN_LISTIT_COLLECT = 319;
	public static final int ICN_LISTIT_IN = 320;
	public static final int ICN_PROJECT_GET = 321;
	public static final int ICN_PROJECT_FROM = 322;
	public static final int ICN_PROJECT_PROJECT = 323;
	public static final int ICN_OPEN_BRACKET = 324;
	public static final int ICN_CLOSE_BRACKET = 325;
	public static final int ICN_VARIABLE = 326;
	/**
	 * The ICN_VALUE_ constants form one unbroken run from 327 to 339, and 340 is left unused after
	 * it.
	 */
	public static final int ICN_VALUE_BOOL = 327;
	public static final int ICN_VALUE_DATE = 328;
	public static final int ICN_VALUE_DUAL = 329;
	public static final int ICN_VALUE_AGGREGATE = 330;
	public static final int ICN_VALUE_SINGLE = 331;
	public static final int ICN_VALUE_STRING = 332;
	public static final int ICN_VALUE_PERIOD = 333;
	public static final int ICN_VALUE_POT = 334;
	public static final int ICN_VALUE_TIME = 335;
	public static final int ICN_VALUE_LIST = 336;
	public static final int ICN_VALUE_SET = 337;
	public static final int ICN_VALUE_CO_REFERENCE = 338;
	public static final int ICN_VALUE_DB_REFERENCE = 339;
	public static final int ICN_CANCEL = 341;
	public static final int ICN_OF = 342;
	public static final int ICN_ACTION_EXIT_DOOR = 343;
	public static final int ICN_ACTION_DBEDIT = 344;
	public static final int ICN_TREE_DEL = 346;
	public static final int ICN_TREE_ADD = 347;
	public static final int ICN_TREE_RENAME = 348;
	public static final int ICN_UNKNOWN_BEGIN = 350;
	public static final int ICN_UNKNOWN_END = 351;
	public static final int  ICN_UNKNOWN_DURATION = 352;
	public static final int ICN_CHECK_BOX_ROLLOVER_SELECTED = 353;
	public static final int ICN_CHECK_BOX_SELECTED = 354;
	public static final int ICN_APPEND_OPERATOR = 356;
	public static final int ICN_COUNT_OPERATOR = 357;
	public static final int ICN_INCLUDES_OPERATOR = 358;
	public static final int ICN_CHECK = 359;
	public static final int ICN_TODAY = 360;
	public static final int ICN_YEAR = 361;
	public static final int ICN_MONTH = 362;
	public static final int ICN_DAY = 363;
	public static final int ICN_BETWEEN = 364;
	public static final int ICN_AFTER = 365;
	public static final int ICN_DUR_MAX = 366;
	public static final int ICN_DUR_MIN = 367;
	public static final int ICN_START_MIN = 368;
	public static final int ICN_START_MAX = 369;
	public static final int ICN_END_MIN = 370;
	public static final int ICN_END_MAX = 371;
	public static final int ICN_KEY = 372;
	public static final int ICN_DOC = 373;
	/**
	 * These ICN_NUMERIC_ constants take the unbroken range 374 to 383, apart from the earlier
	 * numeric ones at 311 to 313.
	 */
	public static final int ICN_NUMERIC_GREATER_EQUAL = 374;
	public static final int ICN_NUMERIC_LESS_QUAL = 375;
	public static final int ICN_NUMERIC_LESS_THAN = 376;
	public static final int ICN_NUMERIC_DIV = 377;
	public static final int ICN_NUMERIC_MAX = 378;
	public static final int ICN_NUMERIC_MIN = 379;
	public static final int ICN_NUMERIC_MINUS = 380;
	public static final int ICN_NUMERIC_ABS = 381;
	public static final int ICN_NUMERIC_ROUND = 382;
	public static final int ICN_NUMERIC_UNARY_MINUS = 383;
	/**
	 * 385 is left unused before the next constant.
	 */
	public static final int ICN_NOT_FOUND = 384;
	public static final int ICN_RELATION_BACK = 386;
	public static final int ICN_BOMB = 387;
	public static final int ICN_RELLINK = 389;
	public static final int ICN_UNKNOWN_OP = 390;
	public static final int ICN_CHECK_OKAY = 391;
	public static final int ICN_ELEMENT_OPERATOR = 392;
	public static final int ICN_STRING_SUBSTRING = 395;
	public static final int ICN_DB_SELECT_OP = 396;
	public static final int ICN_DB_SELECT_OP_COMPLETE_DB = 397;
	public static final int ICN_INFO = 398;
	public static final int ICN_OPEN_DOC = 401;
	public static final int ICN_CREATE_OPERATOR = 404;
	public static final int ICN_OBJECT_SORT = 405;
	public static final int ICN_CSP_EDIT = 408;
	public static final int ICN_SEARCH = 410;
	public static final int ICN_LOOP_RESULT = 412;
	public static final int ICN_CHECK_NOT_OKAY = 415;
	public static final int ICN_MENU_HEADING = 419;
	public static final int ICN_ATOM_EVENT_ASSESSMENT = 420;
	public static final int ICN_DIRECT_COMPENSATION = 421;
	public static final int ICN_RISK_NAVIGATION = 422;
	public static final int ICN_FLAG_RED = 423;
	public static final int ICN_TB_UIEDITOR = 427;
	public static final int ICN_TO_STRING = 430;
	public static final int ICN_EXTERNAL_FUNCTION = 431;
	public static final int ICN_SAB_CSP_EDITOR = 432;
	public static final int ICN_SAB_OCCUPATION = 433;
	public static final int ICN_SAB_OCCUPATIONCLASS = 434;
	public static final int ICN_SAB_NON_RISK_DATABASE = 435;
	public static final int ICN_SAB_PURSUIT = 436;
	public static final int ICN_SAB_PRINTING = 437;
	public static final int ICN_SAB_RISK_NAVIGATION = 438;
	public static final int ICN_SAB_COUNTRY = 439;
	public static final int ICN_SAB_UI_EDITOR_GROUP = 440;
	public static final int ICN_SAB_UI_EDITOR_PROPOSAL = 441;
	public static final int ICN_SAB_UI_EDITOR_QUESTION = 442;
	public static final int ICN_SAB_DRUG = 443;
	public static final int ICN_BACK = 444;
	public static final int ICN_EXPLANATION = 445;
	public static final int ICN_SAB_DISORDER = 446;
	public static final int ICN_UNDO = 448;
	public static final int ICN_ADD_VALUE_DESC = 449;
	public static final int ICN_SYSTEM = 450;
	public static final int ICN_LABEL = 455;
	public static final int ICN_BUTTON = 456;
	public final static int ICN_JINI = 466;
  /**
   * The ICN_HOWI_ constants cover 469 to 480, with the three ICN_POS_ constants at 471 to 473
   * placed among them.
   */
  public static final int ICN_HOWI_ADD = 469;
  public static final int ICN_HOWI_REMOVE = 470;
  public static final int ICN_POS_ASSESSMENT_METHOD = 471;
  public static final int ICN_POS_MODULE = 472;
  public static final int ICN_POS_NODE = 473;
  public static final int ICN_HOWI_SAVE = 474;
  public static final int ICN_HOWI_FIND = 475;
  public static final int ICN_HOWI_SCREEN = 476;
  public static final int ICN_HOWI_EDITOR = 477;
  public static final int ICN_HOWI_CUT = 478;
  public static final int ICN_HOWI_COPY = 479;
  public static final int ICN_HOWI_PASTE = 480;
	/**
	 * The numbering resumes at 501 after 480.
	 */
	public final static int ICN_EXPLAIN = 501;
	public final static int ICN_HIERARCHY_ANALOG = 502;
	public final static int ICN_HIERARCHY_INDIV = 503;
	public final static int ICN_SHOW_ANALOG_INDIV = 504;
	public final static int ICN_GOTO_SUPER_ENTRY = 505;
	public final static int ICN_LOCKED = 506;
	public final static int ICN_UNLOCKED = 507;
	public final static int ICN_TEMPLATE = 508;
	public final static int ICN_HELP = 509;
	public final static int ICN_LOGIN_SYSTEM = 510;
	public final static int ICN_LOGIN_USER = 511;
	public final static int ICN_PRINTING_IN_MENU = 513;
	public final static int ICN_BROWSER = 514;
	public final static int ICN_CUST_KEY = 515;
	public final static int ICN_NOT_EQUAL = 516;
	public final static int ICN_UNKNOWN_KEY_OP = 517;
	public final static int ICN_TO_SET_OPERATOR = 518;
	public final static int ICN_MENU_DELETE = 519;
	public final static int ICN_MENU_HELP = 520;
	public final static int ICN_STRING_CONCAT_WITH_SEP = 521;
	public final static int ICN_CONFIRM_DIALOG = 523;
	public final static int ICN_INCLUDES_ALL_OPERATOR = 524;
	public final static int ICN_INCLUDES_ONE_OPERATOR = 525;
	public final static int ICN_GETMONTHDIFFMIN = 527;
	public final static int ICN_GETMONTHDIFFMAX = 528;
	public final static int ICN_POSEDITOR = 529;
  public final static int ICN_UTIL_FUNCTIONS = 530;
  public final static int ICN_GCR_LOGO = 531;
  public final static int ICN_LANGUAGE_SETTINGS = 532;
  public final static int ICN_MOVE_UP = 533;
  public final static int ICN_MOVE_DOWN = 534;
	/**
	 * After 534 the values jump to 601.
	 */
	public final static int ICN_ARROW_UP = 601;
	public final static int ICN_ARROW_DOWN = 602;
	public final static int ICN_ABSTRACTION_EDITOR = 603;
	/**
	 * 607 is the highest value, so a new constant placed at the end needs a larger value to keep
	 * the order ascending, or it can take one of the unused gaps.
	 */
	public final static int ICN_LOOP_RESULT_COMPENSATION = 607;
} // end interface IconIDs
