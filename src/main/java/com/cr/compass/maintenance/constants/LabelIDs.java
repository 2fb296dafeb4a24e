/*
 * Gives symbolic names to integer values, each one a compile-time int constant declared on an
 * interface, with no methods and no mutable state. The values fall into numeric bands, roughly
 * 2000s, 4000s, 5000s, 6000s, 7000s, 8000s, 9000s, 12000s, 15000s and 16000s. Related names sit
 * next to each other inside a band. Code reads a value either as LabelIDs.NAME or unqualified
 * after implementing the interface. Nothing in the type ties a value to any text or checks that
 * values are distinct, so picking a number for a new name is the author's job.
 */
package com.cr.compass.maintenance.constants;

/**
 * Every field of an interface is implicitly public, static and final, so the repeated modifiers
 * below change nothing. Each field is a constant variable, and the Java compiler copies its value
 * into every class that reads it. If a number here changes but a dependent class is not
 * recompiled, that class keeps the old number. A class that implements this interface can use the
 * names unqualified; it inherits no behaviour.
 */
public interface LabelIDs {

	/**
	 * The 2000s band opens here. A message value is often followed by its title one higher: 2003
	 * pairs with 2004, with TITEL spelled as the name stands. Because these are constant
	 * expressions, they are legal case labels in a switch. Two names that share a value in the
	 * same switch fail to compile.
	 */
	public static final int TXT_LB_CANCEL_OBJECT_WITHOUT_SAVE = 2003;
	public static final int TXT_LB_CANCEL_OBJECT_WITHOUT_SAVE_TITEL = 2004;
	/**
	 * This group takes three consecutive values: 2007 and 2008 for two parts, then 2009 for the
	 * title. The title sits after both parts rather than after each one.
	 */
	public static final int TXT_LB_NO_OBJECTS_IN_GROUP1 = 2007;
	public static final int TXT_LB_NO_OBJECTS_IN_GROUP2 = 2008;
	public static final int TXT_LB_NO_OBJECTS_IN_GROUP_TITLE = 2009;
	/**
	 * 2010 and 2011 form a message-and-title pair like 2003/2004. No constant in this interface
	 * uses 2005 or 2006, which lie between the two groups.
	 */
	public static final int TXT_LB_PERSISTENT_OBJECT_CHOOSE = 2010;
	public static final int TXT_LB_PERSISTENT_OBJECT_CHOOSE_TITLE = 2011;
	public static final int TXT_LB_SELECT_ITEM = 2012;
	public static final int TXT_LB_SELECT_ITEM_TITEL = 2013;
	/**
	 * 2014 and 2015 pair by adjacent value. The pairing rests only on the numbers and the shared
	 * name prefix; nothing in the type enforces it.
	 */
	public static final int TXT_FUNNY_QUIT_MESSAGE = 2014;
	public static final int TXT_FUNNY_QUIT_MESSAGE_TITEL = 2015;
	/**
	 * TXT_DELETE_REALTION (2020) and TXT_DELETE_RELATION (2043, below) are two separate constants
	 * with different values. Referring to one where the other was meant selects a different number
	 * without any compile error.
	 */
	public static final int TXT_DELETE_REALTION = 2020;
	public static final int TXT_DELETE_REALTION_TITLE = 2021;
	/**
	 * No constant in this interface uses 2016 to 2019, so numbering resumes at 2022 after the
	 * 2020/2021 pair.
	 */
	public static final int TXT_LB_LOCALE = 2022;
	public static final int TXT_LB_MICRO_ATTIBUTES = 2023;
	public static final int TXT_SELECT_ITEM_IN_POC_LIST = 2024;
	public static final int TXT_SELECT_ITEM_IN_POC_LIST_TITLE = 2025;
	public static final int TXT_ENTER_OBJECT_ID = 2026;
	public static final int TXT_ENTER_OBJECT_ID_TITLE = 2027;
	/**
	 * TXT_OBEJCT_LOCKED (2028/2029) and TXT_OBJECT_IS_LOCKED (2032/2033) are distinct pairs four
	 * apart. Code that tests for one value does not match the other.
	 */
	public static final int TXT_OBEJCT_LOCKED = 2028;
	public static final int TXT_OBEJCT_LOCKED_TITLE = 2029;
	public static final int TXT_DELETE_PERSITENT_OBJECT = 2030;
	public static final int TXT_DELETE_PERSITENT_OBJECT_TITLE = 2031;
	public static final int TXT_OBJECT_IS_LOCKED = 2032;
	public static final int TXT_OBJECT_IS_LOCKED_TITLE = 2033;
	/**
	 * 2034 and 2035 stand alone, with no title constant beside either of them.
	 */
	public static final int TXT_CARDINALITY_NOT_SET = 2034;
	public static final int TXT_LOCAL_IS_EMPTY = 2035;
	/**
	 * 2036 and 2037 form a true/false pair, and TXT_UNKNOWN (2269) below is a third state beside
	 * them. The matching explanation values are 2270 to 2272, in the same true, false, unknown
	 * order.
	 */
	public static final int TXT_TRUE = 2036;
	public static final int TXT_FALSE = 2037;
	public static final int TXT_APP_TITLE = 2038;
	public static final int TXT_QUIT = 2039;
	/**
	 * The three relation actions take 2043 to 2045 in a row. No constant in this interface uses
	 * 2040 to 2042.
	 */
	public static final int TXT_DELETE_RELATION = 2043;
	public static final int TXT_EDIT_RELATION = 2044;
	public static final int TXT_ADD_RELATION = 2045;
	/**
	 * The object menu values 2046 to 2048 run save, apply, cancel in declaration order.
	 */
	public static final int TXT_MENU_SAVE_OBJECT = 2046;
	public static final int TXT_MENU_APPLY_OBJECT = 2047;
	public static final int TXT_MENU_CANCEL_OBJECT = 2048;
	/**
	 * One title value, 2050, sits between two messages, 2049 and 2051. This differs from the
	 * message-then-title pattern above, so a title cannot be found as message + 1 here: 2051 + 1
	 * is 2052, which belongs to an unrelated name.
	 */
	public static final int TXT_NOT_VALID_DOUBLE = 2049;
	public static final int TXT_NOT_VALID_TITLE = 2050;
	public static final int TXT_NOT_VALID_INT = 2051;
	/**
	 * 2052 to 2057 are three from/to pairs. Each FROM value is even and its TO value is the next
	 * odd number, for example 2054 and 2055.
	 */
	public static final int TXT_SHOW_RELATION_RELATION_TYPE_TREE_FROM = 2052;
	public static final int TXT_SHOW_RELATION_RELATION_TYPE_TREE_TO = 2053;
	public static final int TXT_LB_SHOW_RELATION_TREE_FROM = 2054;
	public static final int TXT_LB_SHOW_RELATION_TREE_TO = 2055;
	public static final int TXT_LB_DELETE_RELATION_TREE_FROM = 2056;
	public static final int TXT_LB_DELETE_RELATION_TREE_TO = 2057;
	public static final int TXT_LB_LANGUAGE = 2058;
	/**
	 * 2061 and 2062 pair message and title. No constant in this interface uses 2059 or 2060.
	 */
	public static final int TXT_LB_ID_IS_IN_DB = 2061;
	public static final int TXT_LB_ID_IS_IN_DB_TITLE = 2062;
	/**
	 * 2068 to 2070 follow a gap after 2062; nothing here takes 2063 to 2067.
	 */
	public static final int TXT_COMPOSED_EXP = 2068;
	public static final int TXT_ATTRIBUTES = 2069;
	public static final int TXT_LB_COMPRULE = 2070;
	/**
	 * 2076 is a title on its own. 2077 and 2078 are an object/title pair. Values from 2071 to 2075
	 * are not used in this interface.
	 */
	public static final int TXT_GET_EVAL_TYPE_AREA_TITLE = 2076;
	public static final int TXT_GET_EVAL_TYPE_OBJECT = 2077;
	public static final int TXT_GET_EVAL_TYPE_OBJECT_TITLE = 2078;
	/**
	 * 2079 to 2082 end the first part of the 2000s band. The next value declared is 2200.
	 */
	public static final int TXT_EXPECTED_DATA_TYPE = 2079;
	public static final int TXT_NO_EXPECTED_DATA_TYPE = 2080;
	public static final int TXT_EMPTY_OPERATOR_NODE = 2081;
	public static final int TXT_CANNOT_CREATE_MENUE = 2082;

	/**
	 * The numbering jumps from 2082 to 2200 here. Constants from 2200 upward continue the 2000s
	 * band without reusing any value below 2083 declared above.
	 */
	public static final int TXT_LB_VARIABLE = 2200;
	public static final int TXT_MATCHING_ATTRIBUTE = 2201;
	public static final int TXT_MATCHING_VARIBALE = 2202;
	public static final int TXT_MATCHING_COT = 2203;
	public static final int TXT_MATCHING_DBDESC = 2204;
	public static final int TXT_POSSIBLE_OLD_EXPRESSION = 2205;
	public static final int TXT_POSSIBLE_NEW_OPERATOR = 2206;
	public static final int TXT_POSSIBLE_OPERATOR_PARAM = 2207;
	public static final int TXT_POSSIBLE_VALUE = 2208;
	/**
	 * TXT_MATCHING_UNIT (2209) joins the MATCHING_ names at 2201 to 2204, with the POSSIBLE_ names
	 * at 2205 to 2208 in between.
	 */
	public static final int TXT_MATCHING_UNIT = 2209;
	public static final int TXT_NEW_VALUE = 2210;
	public static final int TXT_DBREFVAL = 2211;
	/**
	 * 2212 is the general operator value. The twelve operator kinds follow it, one apiece from
	 * 2213 (ARITH) to 2224 (TEMP), in declaration order.
	 */
	public static final int TXT_LB_OPERATOR = 2212;
	public static final int TXT_LB_ARITH_OPERATOR = 2213;
	public static final int TXT_LB_ATT_PRO_OPERATOR = 2214;
	public static final int TXT_LB_BOOL_OPERATOR = 2215;
	public static final int TXT_LB_DB_SELECT_OPERATOR = 2216;
	public static final int TXT_LB_EQUALITY_OPERATOR = 2217;
	public static final int TXT_LB_IF_THEN_ELSE_OPERATOR = 2218;
	public static final int TXT_LB_LIST_ITERATOR_OPERATOR = 2219;
	public static final int TXT_LB_LIST_OPERATOR_OPERATOR = 2220;
	public static final int TXT_LB_OBJECT_FILTER_OPERATOR = 2221;
	public static final int TXT_LB_REL_LINK_OPERATOR = 2222;
	public static final int TXT_LB_STRING_OPERATOR = 2223;
	public static final int TXT_LB_TEMP_OPERATOR = 2224;
	/**
	 * The title comes first here: 2226 is the title and 2227 the object, the reverse of 2077/2078.
	 * No constant in this interface uses 2225 or 2228.
	 */
	public static final int TXT_GET_DATA_TYPE_TITLE = 2226;
	public static final int TXT_GET_DATA_TYPE_OBJECT = 2227;
	/**
	 * 2229 and 2230 differ in prefix only; nothing links them except adjacency. 2231 is not used
	 * in this interface.
	 */
	public static final int TXT_MATCHING_CSP = 2229;
	public static final int TXT_LB_CSP = 2230;
	public static final int TXT_LB_UNIT = 2232;
	/**
	 * 2233 and 2234 form a message-and-title pair.
	 */
	public static final int TXT_LB_DATA_TYPE_CHECK_FAILED = 2233;
	public static final int TXT_LB_DATA_TYPE_CHECK_FAILED_TITLE = 2234;
	public static final int TXT_LB_DERIVED_TYPE = 2237;
	public static final int TXT_LB_INPUT_ARG = 2238;
	public static final int TXT_LB_OPERATOR_PARAM = 2239;
	public static final int TXT_LB_ID = 2240;
	/**
	 * The five variable kinds take 2241 to 2245 contiguously, so a range test 2241 <= v && v <=
	 * 2245 covers exactly these names as declared here.
	 */
	public static final int TXT_LB_VARTYPE_LOCAL_HELP = 2241;
	public static final int TXT_LB_VARTYPE_LOCAL_LISTELEMENT = 2242;
	public static final int TXT_LB_VARTYPE_RISK_CONTEXT = 2243;
	public static final int TXT_LB_VARTYPE_CSP = 2244;
	public static final int TXT_LB_VARTYPE_RESULT = 2245;

	/**
	 * The sort operator takes 2252, outside the 2213 to 2224 run of other operator kinds. A range
	 * check over that run would not include it.
	 */
	public static final int TXT_LB_OBJECT_SORT_OPERATOR = 2252;
	public static final int TXT_LB_OBJECT_SORT_COMPARE_WITH = 2253;
	/**
	 * The pair is linked by adjacent values 2254 and 2255, not by identical prefixes. Search by
	 * value to find both.
	 */
	public static final int TXT_LB_CABCEL_ALL_OBJECT_MODIFICATION = 2254;
	public static final int TXT_LB_CANCEL_ALL_OBJECT_MODIFICATION_TITLE = 2255;
	/**
	 * 2256, 2258, 2260 and 2261 are not consecutive. No constant in this interface uses 2257, 2259
	 * or 2262.
	 */
	public static final int TXT_CHOOSE_VALUE = 2256;
	public static final int TXT_CHOOSE_CSP = 2258;
	public static final int TXT_EMPTY_TEXT = 2260;
	public static final int TXT_CHOOSE_COMPEXP = 2261;
	/**
	 * 2263 and 2264 form a from/to pair in that order.
	 */
	public static final int TXT_FROM = 2263;
	public static final int TXT_TO = 2264;
	public static final int TXT_EXPLANATION_TITLE = 2265;
	/**
	 * 2266 and 2267 are separate from TXT_LB_OK (4024) and TXT_LB_CANCEL (4023) below, and from
	 * TXT_UI_OK (16025). Each name selects its own number.
	 */
	public static final int TXT_OK = 2266;
	public static final int TXT_CANCEL = 2267;
	public static final int TXT_SEARCH = 2268;
	public static final int TXT_UNKNOWN = 2269;
	/**
	 * The explanations follow the state values in the same order. TRUE 2036 maps to 2270, FALSE
	 * 2037 to 2271, and UNKNOWN 2269 to 2272. The offset is not uniform, so none of them can be
	 * derived from the state value by arithmetic.
	 */
	public static final int TXT_TRUE_EXPLANATION = 2270;
	public static final int TXT_FALSE_EXPLANATION = 2271;
	public static final int TXT_UNKNOWN_EXPLANATION = 2272;
	public static final int TXT_GET_EXPLANATION_TXT = 2273;
	public static final int TXT_LB_MENU_EXPLANATION = 2275;


	/**
	 * 2276 and 2277 are two editor names. No constant in this interface uses 2274.
	 */
	public static final int TXT_LB_RESULT_EDITOR = 2276;
	public static final int TXT_LB_COMPEXP_EDITOR = 2277;

	/**
	 * 2278 to 2283 are NEW_ values and 2284/2285 the matching OLD_ values for reaction and
	 * request. The new-to-old offset is not constant: NEW_REACTION 2282 maps to OLD_REACTION 2284,
	 * NEW_REQUEST 2283 to OLD_REQUEST 2285.
	 */
	public static final int TXT_NEW_COMPOUND_RESULT_AND = 2278;
	public static final int TXT_NEW_COMPOUND_RESULT_OR = 2279;
	public static final int TXT_NEW_CONDITIONAL_RESULT = 2280;
	public static final int TXT_NEW_LOOP_RESULT = 2281;
	public static final int TXT_NEW_REACTION = 2282;
	public static final int TXT_NEW_REQUEST = 2283;
	public static final int TXT_OLD_REACTION = 2284;
	public static final int TXT_OLD_REQUEST = 2285;
	/**
	 * The four result kinds take 2286 to 2289 in the order compound, conditional, empty, loop.
	 */
	public static final int TXT_COMPOUND_RESULT = 2286;
	public static final int TXT_CONDITIONAL_RESULT = 2287;
	public static final int TXT_EMPTY_RESULT = 2288;
	public static final int TXT_LOOP_RESULT = 2289;
	public static final int TXT_CHOOSE_REACTION_TYPE = 2290;
	/**
	 * A button value and its tooltip value sit side by side: 2294 for BT and 2295 for TT.
	 */
	public static final int TXT_BT_PRINT = 2294;
	public static final int TXT_TT_PRINT = 2295;
	public static final int TXT_CHOOSE_ATOMIC_REACTION = 2298;


	/**
	 * A new group starts at 2300 after 2298. The editor names take 2300 to 2303 in a row.
	 */
	public static final int TXT_DBENTRY_EDITOR = 2300;
	public static final int TXT_CONSOLIDATION_EDITOR = 2301;
	public static final int TXT_COMPENSATION_EDITOR = 2302;
	public static final int TXT_DIRECT_ASSESSMENT_EDITOR = 2303;
	public static final int TXT_RISK_NAVIGATION = 2304;
	/**
	 * The VD_ names run from 2305 to 2355 with a few other prefixes mixed in. Declaration order
	 * follows the value order through this run.
	 */
	public static final int TXT_VD_OF = 2305;
	public static final int TXT_VD_IS_UNKNOWN = 2306;
	public static final int TXT_VD_IF = 2307;
	public static final int TXT_VD_THEN = 2308;
	public static final int TXT_VD_ELSE = 2309;
	public static final int TXT_VD_UNKNOWN = 2310;
	/**
	 * The boolean operators take 2311 to 2313 in the order not, and, or.
	 */
	public static final int TXT_VD_BOOL_NOT = 2311;
	public static final int TXT_VD_BOOL_AND = 2312;
	public static final int TXT_VD_BOOL_OR = 2313;
	/**
	 * The numeric functions take 2314 to 2318. Arithmetic operators such as plus or minus have no
	 * value in this run.
	 */
	public static final int TXT_VD_NUMERIC_DIV = 2314;
	public static final int TXT_VD_NUMERIC_MAX = 2315;
	public static final int TXT_VD_NUMERIC_MIN = 2316;
	public static final int TXT_VD_NUMERIC_ABS = 2317;
	public static final int TXT_VD_NUMERIC_ROUND = 2318;
	/**
	 * The list operators take 2319 to 2324. Two more include variants appear far away at
	 * 5369/5370, not next to 2320.
	 */
	public static final int TXT_VD_COUNT_OPERATOR = 2319;
	public static final int TXT_VD_INCLUDES_OPERATOR = 2320;
	public static final int TXT_VD_ELEMENT_OPERATOR = 2321;
	public static final int TXT_VD_APPEND_OPERATOR = 2322;
	public static final int TXT_VD_ADD_OPERATOR = 2323;
	public static final int TXT_VD_CREATE_OPERATOR = 2324;
	public static final int TXT_VD_FOR = 2325;
	public static final int TXT_VD_IN = 2326;
	public static final int TXT_VD_COLLECT = 2327;
	public static final int TXT_VD_STRING_FITS = 2328;
	public static final int TXT_VD_STRING_CONCAT = 2329;
	public static final int TXT_VD_SUB_STRING = 2330;
	/**
	 * RES_REACTION and RES_REQUEST (2331/2332) sit inside the VD_ run, so a prefix-based grouping
	 * and a value-range grouping differ here.
	 */
	public static final int TXT_RES_REACTION = 2331;
	public static final int TXT_RES_REQUEST = 2332;
	public static final int TXT_VD_LOOP_EXPESSION = 2333;
	public static final int TXT_VD_LOOP_RESULT = 2334;
	public static final int TXT_VD_NEW_ID = 2335;
	public static final int TXT_VD_REFERENCED_BY = 2336;
	/**
	 * The substring parts take 2337 to 2339 (from position, length, until end). TXT_VD_SUB_STRING
	 * itself is 2330, seven below.
	 */
	public static final int TXT_VD_SUBSTRING_FROM_POS = 2337;
	public static final int TXT_VD_SUBSTRING_LENGTH = 2338;
	public static final int TXT_VD_SUBSTRING_UNTIL_END = 2339;
	public static final int TXT_VD_OLD_ID = 2340;
	public static final int TXT_OBJECT_NOT_DEFINED = 2341;
	/**
	 * 2342 and 2343 are the plain and complete-database forms of the same operator.
	 */
	public static final int TXT_VD_DB_SELECT_OP = 2342;
	public static final int TXT_VD_DB_SELECT_OP_COMPLETE_DB = 2343;
	/**
	 * The date values take 2344 to 2347 in the order today, year, month, day.
	 */
	public static final int TXT_VD_TODAY = 2344;
	public static final int TXT_VD_YEAR = 2345;
	public static final int TXT_VD_MONTH = 2346;
	public static final int TXT_VD_DAY = 2347;
	public static final int TXT_VD_BETWEEN = 2348;
	public static final int TXT_VD_AFTER = 2349;
	/**
	 * The bounds do not keep one min/max order. DUR_MIN 2350 comes before DUR_MAX 2351, but
	 * END_MAX 2352 precedes END_MIN 2353 and START_MAX 2354 precedes START_MIN 2355. Parity
	 * therefore does not tell min from max.
	 */
	public static final int TXT_VD_DUR_MIN = 2350;
	public static final int TXT_VD_DUR_MAX = 2351;
	public static final int TXT_VD_END_MAX = 2352;
	public static final int TXT_VD_END_MIN = 2353;
	public static final int TXT_VD_START_MAX = 2354;
	public static final int TXT_VD_START_MIN = 2355;
	/**
	 * The RES_ names run from 2356 to 2361, followed by the ASSESS_ values at 2362 and 2363. No
	 * constant in this interface uses 2364.
	 */
	public static final int TXT_RES_ATTRIBUTE = 2356;
	public static final int TXT_RES_ATTRIBUTE_TYPE = 2357;
	public static final int TXT_RES_LOOP_NODE = 2358;
	public static final int TXT_RES_EMPTY_RES_NODE = 2359;
	public static final int TXT_RES_COND_RES_NODE = 2360;
	public static final int TXT_RES_COMPOUND_RES_NODE = 2361;
	public static final int TXT_ASSESS_CONDITIONAL = 2362;
	public static final int TXT_ASSESS_EMPTY_NODE = 2363;
	public static final int TXT_LB_ASSEMENT_EDITOR = 2365;
	/**
	 * 2366 to 2369 are assessment and compensation names. No constant in this interface uses 2370
	 * to 2372.
	 */
	public static final int TXT_ATOMIC_EVENT_ASSESSMENT = 2366;
	public static final int TXT_CONDITONAL_EVENT_ASSESSMENT = 2367;
	public static final int TXT_DIRECT_COMPENSATION = 2368;
	public static final int TXT_OLD_DIRECT_COMPENSATION = 2369;
	public static final int TXT_ATOMIC_RESULT = 2373;
	public static final int TXT_RESULT_ATTRIBUTE = 2374;
	public static final int TXT_EMPTY_CONDITION = 2375;
	/**
	 * The VAL_ values are spread with gaps from 2376 to 2387, with the unknown-bound names at 2381
	 * to 2383 in the middle. No constant in this interface uses 2378, 2385, 2386 or 2388.
	 */
	public static final int TXT_VAL_BOOLVAL = 2376;
	public static final int TXT_VAL_DATEVAL = 2377;
	public static final int TXT_VAL_LISTVAL = 2379;
	public static final int TXT_VAL_SGVAL = 2380;
	public static final int TXT_VD_UNKNOWNBEGIN = 2381;
	public static final int TXT_VD_UNKNOWNEND = 2382;
	public static final int TXT_VD_UNKNOWNDURATION = 2383;
	public static final int TXT_VAL_DBREFVAL = 2384;
	public static final int TXT_VAL_STRVAL = 2387;
	/**
	 * The NEW_ run takes 2389 to 2400, one value per kind in declaration order. The boolean entry
	 * is named TXT_NEW_NEW_VAL_BOOLVAL as it stands.
	 */
	public static final int TXT_NEW_NEW_VAL_BOOLVAL = 2389;
	public static final int TXT_NEW_VAL_DATEVAL = 2390;
	public static final int TXT_NEW_VAL_DUALVAL = 2391;
	public static final int TXT_NEW_VAL_LISTVAL = 2392;
	public static final int TXT_NEW_VAL_NUMTY = 2393;
	public static final int TXT_NEW_VAL_PERIODVAL = 2394;
	public static final int TXT_NEW_VAL_CASEOBJREF = 2395;
	public static final int TXT_NEW_VAL_DBREFVAL = 2396;
	public static final int TXT_NEW_VAL_RESREF = 2397;
	public static final int TXT_NEW_VAL_SETVAL = 2398;
	public static final int TXT_NEW_VAL_STRVAL = 2399;
	public static final int TXT_NEW_VAL_TIMEVAL = 2400;
	/**
	 * TXT_VAL_UNIT (2401) sits between the NEW_ run ending at 2400 and the OLD_ run starting at
	 * 2402.
	 */
	public static final int TXT_VAL_UNIT = 2401;
	/**
	 * The OLD_ run takes 2402 to 2414. It has aggregate and single entries (AGGRVAL, SGVAL) that
	 * the NEW_ run lacks, so the new and old values do not differ by one fixed offset.
	 */
	public static final int TXT_OLD_VALBOOLVAL = 2402;
	public static final int TXT_OLD_VALDATEVAL = 2403;
	public static final int TXT_OLD_VALDUALVAL = 2404;
	public static final int TXT_OLD_VALLISTVAL = 2405;
	public static final int TXT_OLD_VALSGVAL = 2406;
	public static final int TXT_OLD_VALAGGRVAL = 2407;
	public static final int TXT_OLD_VALPERIODVAL = 2408;
	public static final int TXT_OLD_VALCASEOBJREF = 2409;
	public static final int TXT_OLD_VALDBREFVAL = 2410;
	public static final int TXT_OLD_VALRESREF = 2411;
	public static final int TXT_OLD_VALSETVAL = 2412;
	public static final int TXT_OLD_VALSTRVAL = 2413;
	public static final int TXT_OLD_VALTIMEVAL = 2414;

	/**
	 * 2415 and 2416 are a standalone author/date pair.
	 */
	public static final int TXT_AUTHOR = 2415;
	public static final int TXT_DATE = 2416;

	/**
	 * Each toolbar value has a tooltip value exactly six higher: 2417 to 2423, 2418 to 2424, 2419
	 * to 2425, 2420 to 2426, 2422 to 2428. No constant in this interface uses 2421 or 2427, so the
	 * offset holds for every pair in this block.
	 */
	public static final int TXT_TB_NAVIGATION = 2417;
	public static final int TXT_TB_DBENTRY = 2418;
	public static final int TXT_TB_CSP = 2419;
	public static final int TXT_TB_UIEDITOR = 2420;
	public static final int TXT_TB_POSER = 2422;
	public static final int TXT_TB_TT_NAVIGATION = 2423;
	public static final int TXT_TB_TT_DBENTRY = 2424;
	public static final int TXT_TB_TT_CSP = 2425;
	public static final int TXT_TB_TT_UIEDITOR = 2426;
	public static final int TXT_TB_TT_POSER = 2428;
	/**
	 * 2429 to 2434 continue the band with search-related and operator names.
	 */
	public static final int TXT_RIGHT_CLICK_TO_EDIT = 2429;
	public static final int TXT_SEARCH_DIALOG = 2430;
	public static final int TXT_TT_SEARCH = 2431;
	public static final int TXT_SEARCH_IN_DATABASE = 2432;
	public static final int TXT_STRING_OP = 2433;
	public static final int TXT_EXTERNAL_FUNCTION_OP = 2434;

	/**
	 * 2435 to 2444 cover errors found in and success for each of three trees. The error values
	 * (2436, 2439, 2440) and the okay values (2442 to 2444) do not follow one order: okay runs
	 * result, assessment, value desc.
	 */
	public static final int TXT_MENU_GOTO_ERROR = 2435;
	public static final int TXT_ERROR_FOUND_IN_VALUE_DESC_TREE = 2436;
	public static final int TXT_ERROR_MSG_IN_ROOT_TOOLTIP = 2437;
	public static final int TXT_ERROR_POSITION_IN_ROOT_TOOLTIP = 2438;
	public static final int TXT_ERROR_FOUND_IN_RESULT_TREE = 2439;
	public static final int TXT_ERROR_FOUND_IN_ASSESSMENT_TREE = 2440;
	/**
	 * TXT_DERIVED_TYPE_IS_NULL (2441) and TXT_DERIVE_TYPE_IS_NULL (2505, below) are separate
	 * values, as are the other near-identical names in this interface.
	 */
	public static final int TXT_DERIVED_TYPE_IS_NULL = 2441;
	public static final int TXT_RESULT_TREE_IS_OKAY = 2442;
	public static final int TXT_ASSESSMENT_TREE_IS_OKAY = 2443;
	public static final int TXT_VALUE_DESC_TREE_IS_OKAY = 2444;

	public static final int TXT_ALPHA_SORT = 2445;

	/**
	 * 2446 to 2455 run without a gap. TXT_BACK (2454) sits between the choose names.
	 */
	public static final int TXT_POSSIBLE_FIELD_TYPE = 2446;
	public static final int TXT_CAT_ATTR_PROJ_SOURCE_RELEVANT = 2447;
	public static final int TXT_CAT_ATTR_PROJ = 2448;
	public static final int TXT_DB_ATTR_PROJ = 2449;
	public static final int TXT_RES_ATTR_PROJ = 2450;
	public static final int TXT_ATTRIBUTE_CHOOSE = 2451;
	public static final int TXT_ATTRIBUTE_PROJ_OBJECT_CHOOSE = 2452;
	public static final int TXT_ATTRIBUTE_PROJ_SOURCE_TYPE_CHOOSE = 2453;
	public static final int TXT_BACK = 2454;
	public static final int TXT_RELATIONAL_LINK_CHOOSE = 2455;



	/**
	 * No constant in this interface uses 2456 or 2459 around these choose values.
	 */
	public static final int TXT_GET_RISK_TYPE = 2457;
	public static final int TXT_OBJECT_FILTER_CHOOSE = 2458;
	public static final int TXT_DBSELECT_CHOOSE = 2460;
	public static final int TXT_CHOOSE_ATTRIBUTE_TYPE = 2461;
	public static final int TXT_COND_EVNT_ASS_EXPLAIN = 2462;
	public static final int TXT_COND_RESULT_EXPLAIN = 2463;

	/**
	 * 2464 to 2470 cover hierarchy display and help. TXT_BT_NEW_HELP is 2468, and its tooltip
	 * counterpart TXT_TT_NEW_HELP is 5322 further down.
	 */
	public static final int TXT_SHOW_ANALOGS_IN_HIERACHY = 2464;
	public static final int TXT_SHOW_INDIVIDUALS_IN_HIERACHY = 2465;
	public static final int TXT_EXPLANATION = 2466;
	public static final int TXT_CSP = 2467;
	public static final int TXT_BT_NEW_HELP = 2468;
	public static final int TXT_HELP = 2469;
	public static final int TXT_HELP_FOR_THIS_EDITOR = 2470;
	
	/**
	 * Here the tooltip comes first: TT 2471, TB 2472. The plus-six offset used for the toolbar
	 * values at 2417 does not apply.
	 */
	public static final int TXT_TB_TT_PRINTING = 2471;
	public static final int TXT_TB_PRINTING = 2472;

	/**
	 * 2473 to 2483 are printing and authorisation names. No constant in this interface uses 2484.
	 */
	public static final int TXT_PT_RISK_DB_SEL = 2473;
	public static final int TXT_PT_NON_RISK_DB_SEL = 2474;
	public static final int TXT_SHOW_IN_BROWSER = 2475;
	public static final int TXT_PRINT_DB_ENTRY = 2476;
	public static final int TXT_WHICH_PRINT_AREA = 2477;
	public static final int TXT_WHICH_DATABASE_TO_PRINT = 2478;
	public static final int TXT_PRINT_IS_READY = 2479;
	public static final int TXT_COMPASS_HAS_PRINTED = 2480;
	public static final int TXT_LB_AUTHORISATION = 2481;
	public static final int TXT_NEW_ID_INPUT = 2482;
	public static final int TXT_KEY = 2483;
	
	/**
	 * The ID dialog messages take 2485 to 2496 in a row. The error title is last at 2496, and the
	 * authorisation prompt follows at 2500. No constant in this interface uses 2497 to 2499 for
	 * this dialog; those values hold the VD_ names just below.
	 */
	public static final int TXT_ID_DIALOG_TYPE_ID = 2485;
	public static final int TXT_ID_DIALOG_ID_NOT_INTEGER = 2486;
	public static final int TXT_ID_DIALOG_ID_LESS_THAN_ZERO = 2487;
	public static final int TXT_ID_DIALOG_ID_EXISTS = 2488;
	public static final int TXT_ID_DIALOG_AUTHORISATION_IS_EMPTY = 2489;
	public static final int TXT_ID_DIALOG_AUTHORISATION_IS_WRONG = 2490;
	public static final int TXT_ID_DIALOG_NAME_IS_REQUIRED = 2491;
	
	public static final int TXT_ID_DIALOG_NAME_IS_NOT_UNIQUE = 2492;
	public static final int TXT_ID_DIALOG_DB_KEY = 2493;
	public static final int TXT_ID_DIALOG_KEYATTR_TOO_LONG = 2494;
	public static final int TXT_ID_DIALOG_KEYATTR_EXISTS = 2495;
	public static final int TXT_ID_DIALOG_ERROR_TITLE = 2496;
	
	/**
	 * 2497 and 2498 continue the VD_ names from 2305 to 2355, far from the rest of that group.
	 */
	public static final int TXT_VD_IS_UNKNOWNKEY = 2497;
	public static final int TXT_VD_CONVERT_TO_SET = 2498;
	
	public static final int TXT_ID_DIALOG_PLEASE_INSERT_AUTHORISATION_CODE = 2500;
	
	
	/**
	 * 2501 to 2505 are error and type-derivation messages.
	 */
	public static final int TXT_ERROR_IN_RESULT_RULE_CONDITION = 2501;
	public static final int TXT_ERROR_IN_RESULT_RULE_RESULT = 2502;
	public static final int TXT_NO_VALUE_PASSED_GET_DERIVED_TEXT = 2503;
	public static final int TXT_CANNOT_DERIVE_TYPE = 2504;
	public static final int TXT_DERIVE_TYPE_IS_NULL = 2505;
	
	/**
	 * 2506 to 2509 follow directly. 2509 is a variant of TXT_VD_STRING_CONCAT (2329).
	 */
	public static final int TXT_POSITION = 2506;
	public static final int TXT_LIST_DATA_TYPE = 2507;
	public static final int TXT_SET_DATA_TYPE = 2508;
	public static final int TXT_VD_STRING_CONCAT_WITHOUT_SEPERATOR = 2509;
	
	/**
	 * The TB_ values 2511 to 2516 are a second toolbar group. They have no tooltip partners six
	 * higher: 2517 and up are not declared.
	 */
	public static final int TXT_PT_COMPEXPR = 2510;
	public static final int TXT_TB_OCCUPATION = 2511;
	public static final int TXT_TB_OCCUPATIONCLASS = 2512;
	public static final int TXT_TB_PURSUIT = 2513;
	public static final int TXT_TB_COUNTRY = 2514;	
	public static final int TXT_TB_DRUG = 2515;
	public static final int TXT_TB_DISORDER = 2516;
	

	/**
	 * The numbering jumps from 2516 to 2717 inside the 2000s band.
	 */
	public static final int TXT_WHICH_SOURCETYPE_TO_PRINT = 2717;
	public static final int TXT_WHICH_POSMODULE_TO_PRINT = 2718;
	
	
	/**
	 * The loop names take 2719 to 2723. 2723 is the highest value in the 2000s band as declared.
	 */
	public static final int TXT_LOOP_QUEST = 2719;
	public static final int TXT_LOOP_EXCL = 2720;
	public static final int TXT_LOOP_GPR = 2721;
	public static final int TXT_LOOP_MEX = 2722;
	public static final int TXT_LOOP_EXCL_CI = 2723;
	
	//gloabl labels
	public static final int TXT_LB_MENU_DELETE = 4006;

	public static final int TXT_LB_TB_RELATION = 4012;

	/**
	 * 4015 and 4016 are two check-box names declared as a pair.
	 */
	public static final int TXT_CB_CONSOLIDATION = 4015;
	public static final int TXT_CB_SUBSUMPTION = 4016;

	public static final int TXT_LB_MENU_EDIT_CONDITION = 4017;
	public static final int TXT_LB_MENU_REMOVE_CONDITION = 4018;
	public static final int TXT_LB_MENU_EDIT_RESULT = 4019;
	public static final int TXT_LB_CB_SELECT_ALL = 4020;

	public static final int TXT_LB_NAME = 4021;

	public static final int TXT_LB_RISKTYPE = 4022;

	/**
	 * TXT_LB_CANCEL (4023) and TXT_LB_OK (4024) put cancel before OK, the reverse of TXT_OK 2266
	 * and TXT_CANCEL 2267.
	 */
	public static final int TXT_LB_CANCEL = 4023;
	public static final int TXT_LB_OK = 4024;
	public static final int TXT_LB_DEL_NOT_POSSIBLE_LOCKED = 4025;
	public static final int TXT_LB_MENU_RENAME_RULE = 4026;

	/**
	 * The 5000s band opens. Each button value has a tooltip value five higher: BT_NEW 5001 to
	 * TT_NEW 5006, BT_DELETE 5002 to TT_DELETE 5007.
	 */
	public static final int TXT_BT_NEW = 5001;
	public static final int TXT_BT_DELETE = 5002;
	public static final int TXT_TT_NEW = 5006;
	public static final int TXT_TT_DELETE = 5007;

	/**
	 * 5010 and 5011 are save-all and undo-all buttons with no tooltip partners five higher: 5015
	 * and 5016 hold other names.
	 */
	public static final int TXT_BT_SAVE_ALL = 5010;

	public static final int TXT_BT_UNDO_ALL = 5011;

	public static final int TXT_TH_COMPRULE = 5015;
	public static final int TXT_LB_MENU_NEW_COMP = 5016;

	/**
	 * The menu names take 5017 to 5023. ALL/THIS pairs appear twice: items at 5017/5018, editors
	 * at 5022/5023.
	 */
	public static final int TXT_MENU_ALL_ITEMS = 5017;
	public static final int TXT_MENU_THIS_ITEM = 5018;
	public static final int TXT_MENU_SAVE = 5019;
	public static final int TXT_MENU_CLOSE = 5020;
	public static final int TXT_MENU_ROLLBACK = 5021;
	public static final int TXT_MENU_ALL_EDITORS = 5022;
	public static final int TXT_MENU_THIS_EDITORS = 5023;

	/**
	 * The three edit captions take 5024 to 5026 in the order assessment, result, condition.
	 */
	public static final int TXT_CAPTION_EDIT_ASSESSMENT = 5024;
	public static final int TXT_CAPTION_EDIT_RESULT = 5025;
	public static final int TXT_CAPTION_EDIT_CONDITION = 5026;
	public static final int TXT_LB_INFO = 5027;
	public static final int TXT_PROGRAM_NAME = 5028;
	public static final int TXT_LB_TREE_HIERARCHY = 5029;

	/**
	 * The tree menu values are 5030, 5031, 5032 and 5034. No constant in this interface uses 5033.
	 */
	public static final int TXT_LB_TREE_MENUE_INDIVIDUALIZE = 5030;

	public static final int TXT_LB_TREE_MENUE_ANALOGIZE = 5031;
	public static final int TXT_LB_TREE_MENUE_SHOW_ANALOGS = 5032;
	public static final int TXT_LB_TREE_MENUE_GOTO_SUPER = 5034;

	/**
	 * The old/new formula pair is 5035/5036, followed by copy and paste menu values up to 5040.
	 */
	public static final int TXT_LB_FORMULA_OLD = 5035;
	public static final int TXT_LB_FORMULA_NEW = 5036;
	public static final int TXT_LB_MENU_COPY_COMP = 5037;
	public static final int TXT_LB_MENU_PASTE_RESULT_TO_ALL_BENEFITS = 5038;
	public static final int TXT_LB_TITLE_NAME_COPY_COMP = 5039;
	public static final int TXT_LB_MENU_COPY_EXISTING_RESULTS = 5040;

	//Ids for PositionEditor
	public static final int TXT_POS_MODULE_CANCEL_REACTION = 5200;
	/**
	 * This run continues from 5200 on the line above. The position editor names are numbered from
	 * 5200 upward with a few gaps.
	 */
	public static final int TXT_POS_NODE_REACTION = 5201;
	public static final int TXT_POS_NODE_ENTRY_CONDITION = 5202;
	public static final int TXT_POS_ERROR_IN_NEW_NAME_DIALOG = 5203;
	public static final int TXT_POS_ERROR_NAME_IS_EMPTY = 5204;
	public static final int TXT_POS_CHOOSE_EVENT_TYPE = 5205;
	public static final int TXT_POS_CHOOSE_BENEFIT_TYPE = 5206;
	public static final int TXT_POC_EVENT_TYPE_FILTER_TITLE = 5207;
	public static final int TXT_POC_BENEFIT_TYPE_FILTER_TITLE = 5208;
	/**
	 * The data type names take 5209 to 5217 with 5211 and 5215 unassigned. BOOLTY and SEARCHTY
	 * come later, at 5297 and 5298.
	 */
	public static final int TXT_POS_DATA_TYPE_DATETY = 5209;
	public static final int TXT_POS_DATA_TYPE_DUALVALTY = 5210;
	public static final int TXT_POS_DATA_TYPE_NUMTY = 5212;
	public static final int TXT_POS_DATA_TYPE_PERIODTY = 5213;	
	public static final int TXT_POS_DATA_TYPE_DBREFTY = 5214;
	public static final int TXT_POS_DATA_TYPE_STRTY = 5216;
	public static final int TXT_POS_DATA_TYPE_TIMETY = 5217;	
	/**
	 * 5218 to 5221 are add, modify and choose values for data types.
	 */
	public static final int TXT_POS_ADD_DATA_TYPE = 5218;
	public static final int TXT_POS_MODIFY_DATA_TYPE = 5219;	
	public static final int TXT_POS_CHOOSE_DATA_TYPE_GROUP = 5220;
	public static final int TXT_POS_CHOOSE_DATA_TYPE = 5221;
	/**
	 * The selection type actions take 5222 to 5225 in the order new, add, delete, modify.
	 */
	public static final int TXT_POS_NEW_SELECTION_TYPE = 5222;
	public static final int TXT_POS_ADD_SELECTION_TYPE = 5223;
	public static final int TXT_POS_DELETE_SELECTION_TYPE = 5224;
	public static final int TXT_POS_MODIFY_SELECTION_TYPE = 5225;
	public static final int TXT_POS_CHANGE_ENTRY_NAME = 5226;
	public static final int TXT_POS_DELETE_ENTRY_CONFIRM = 5227;
	public static final int TXT_POS_DELETE_ENTRY_MESSAGE = 5228;
	public static final int TXT_POS_ADD_ENTRY_NAME = 5229;
	/**
	 * 5230 to 5232 are the selection dialog error messages: a general one, then name empty, then
	 * no entries.
	 */
	public static final int TXT_POS_ERROR_IN_SELECTION_DIALOG = 5230;
	public static final int TXT_POS_ERROR_IN_SELECTION_DIALOG_NAME_EMPTY = 5231;
	public static final int TXT_POS_ERROR_IN_SELECTION_DIALOG_NO_ENTRIES = 5232;
	/**
	 * ENTER_NAME is 5235 and is declared before ENTRY_LIST at 5234. Declaration order has no
	 * effect on the values. No constant in this interface uses 5233 or 5236.
	 */
	public static final int TXT_POS_SEL_ENTER_NAME = 5235;
	public static final int TXT_POS_SEL_ENTRY_LIST = 5234;
	public static final int TXT_POS_ERROR_IN_SELECTION_DIALOG_DB_EXISTS = 5237;
	/**
	 * 5238 to 5240 are three dialog names, one value each.
	 */
	public static final int TXT_POS_DATA_TYPE_DIALOG = 5238;
	
	public static final int TXT_POS_NEW_NAME_DIALOG = 5239;
	
	public static final int TXT_POS_MESSAGE_DIALOG = 5240;
	
	/**
	 * 5241 to 5245 cover steal, select and naming. No constant in this interface uses 5244.
	 */
	public static final int TXT_POS_STEAL_NOT_POSSIBLE = 5241;
	public static final int TXT_POS_SELECT_OTHER_NODE = 5242;
	public static final int TXT_POS_NEW_NAME_FOR_CAT = 5243;
	public static final int TXT_POS_SELECT_DATA_TYPE_TITLE = 5245;
	
	/**
	 * The module change names take 5246 to 5254 contiguously.
	 */
	public static final int TXT_POS_MODULE_CHANGE_DIALOG = 5246;
	public static final int TXT_POS_MODULE_CHANGE_DIALOG_HEADING = 5247;
	public static final int TXT_POS_MODULE_CHANGE_BUTTON = 5248;
	public static final int TXT_POS_TERM_CHANGE_ADD_BUTTON = 5249;
	public static final int TXT_POS_TERM_CHANGE_REPLACE = 5250;
	public static final int TXT_POS_MODULE = 5251;
	public static final int TXT_POS_NODE = 5252;
	public static final int TXT_POS_TERM_CHANGE_COT = 5253;
	public static final int TXT_POS_TERM_CHANGE_ID = 5254;
	
	/**
	 * The error values run from 5257 to 5265 without a gap. 5255 and 5256 are not declared.
	 */
	public static final int TXT_POS_ERROR = 5257;
	public static final int TXT_POS_MODIFY_TERM_ADD_ID = 5258;
	public static final int TXT_POS_NO_MODULE_CHANGE_TYPE_SELECTED = 5259;	
	public static final int TXT_POS_NO_MODULE_SELECTED_FOR_MODULE_CHANGE = 5260;
	public static final int TXT_POS_NO_NODE_SELECTED_FOR_MODULE_CHANGE = 5261;
	public static final int TXT_POS_NO_RELATION_SELECTED_TERM_ADD = 5262;
	public static final int TXT_POS_NO_VAL_DESC_FOR_TERM_ADD = 5263;
	public static final int TXT_POS_NO_VAL_DESC_FOR_TERM_REPLACE = 5264;
	public static final int TXT_POS_UNIFICATION_COTR_LABEL = 5265;
	
	/**
	 * The unification labels take 5267 to 5269. No constant in this interface uses 5266 or 5270.
	 */
	public static final int TXT_POS_UNIFICATION_ENTRIES_LABEL = 5267;
	public static final int TXT_POS_UNIFICATION_UNIFICATIONS_LABEL = 5268;
	public static final int TXT_POS_UNIFICATION_TITLE = 5269;
	
	/**
	 * The add, delete and modify actions take 5271 to 5276: COTR add/delete, entry
	 * add/delete/modify, then unification modify.
	 */
	public static final int TXT_POS_ADD_COTR = 5271;
	public static final int TXT_POS_DELETE_COTR = 5272;
	public static final int TXT_POS_ADD_ENTRY = 5273;
	public static final int TXT_POS_DELETE_ENTRY = 5274;
	public static final int TXT_POS_MODIFY_ENTRY = 5275;
	public static final int TXT_POS_MODIFY_UNI = 5276;
	
	/**
	 * Here the title precedes the message: 5277 is the title and 5278 the message. The same order
	 * holds for 5285/5286 below.
	 */
	public static final int TXT_POS_CONFIRM_DELETE_COTR_TITLE = 5277;
	public static final int TXT_POS_CONFIRM_DELETE_COTR = 5278;
	
	/**
	 * 5279 and 5280 are two emptiness messages, for entries and for unifications.
	 */
	public static final int TXT_POS_COTR_HAS_NO_ENTRIES = 5279;
	public static final int TXT_POS_COTR_ENTY_HAS_NO_UNI = 5280;
	
	/**
	 * TXT_INTERAL_FUNCTION_OP (5284) is the internal counterpart of TXT_EXTERNAL_FUNCTION_OP
	 * (2434). The two are about 2850 apart with no arithmetic link.
	 */
	public static final int TXT_INTERAL_FUNCTION_OP = 5284;
	
	/**
	 * This is another title-then-message pair, 5285/5286.
	 */
	public static final int TXT_POS_CONFIRM_DELETE_UNI_ENTRY_TITLE = 5285;
	public static final int TXT_POS_CONFIRM_DELETE_UNI_ENTRY = 5286;
	
	
	/**
	 * 5291 follows 5286. No constant in this interface uses 5287 to 5290.
	 */
	public static final int TXT_POS_STEAL_OTHER_EMPTY = 5291;
	
	/**
	 * 5292 to 5294 are status and notice names.
	 */
	public static final int TXT_LOGGED_IN_AS = 5292;
	public static final int TXT_COPYRIGHT = 5293;
	public static final int TXT_KR_STUFF = 5294;
	
	/**
	 * The month-difference maximum and minimum take 5295 and 5296, max first.
	 */
	public static final int TXT_VD_GETMONTHDIFFMAX = 5295;
	public static final int TXT_VD_GETMONTHDIFFMIN = 5296;
	
	/**
	 * These two data types continue the POS_DATA_TYPE_ names from 5209 to 5217 at 5297/5298. A
	 * range test over 5209 to 5217 misses them.
	 */
	public static final int TXT_POS_DATA_TYPE_BOOLTY = 5297;
	public static final int TXT_POS_DATA_TYPE_SEARCHTY = 5298;
	
	/**
	 * The generated type names take 5299 to 5302. TXT_TB_TT_POS_EDITOR (5303) follows.
	 */
	public static final int TXT_POS_GEN_BOOL_TYPE_NAME = 5299;
	public static final int TXT_POS_GEN_DATE_NAME = 5300;
	public static final int TXT_POS_GEN_TIME_NAME = 5301;
	public static final int TXT_POS_GEN_PERIOD_NAME = 5302;
	public static final int TXT_TB_TT_POS_EDITOR = 5303;
	
	/**
	 * The term add and replace variants take 5304 to 5307, each with formula then search. The
	 * three select-first messages follow at 5308 to 5310.
	 */
	public static final int TXT_POS_MODIFY_TERM_ADD_FORMULA = 5304;
	public static final int TXT_POS_MODIFY_TERM_ADD_SEARCH = 5305;
	public static final int TXT_POS_MODIFY_TERM_REPLACE_FORMULA = 5306;
	public static final int TXT_POS_MODIFY_TERM_REPLACE_SEARCH = 5307;
	public static final int TXT_POS_SELECT_TERM_ADD_FIRST = 5308;
	public static final int TXT_POS_SELECT_COTR_FIRST = 5309;	
	public static final int TXT_POS_SELECT_TERM_REPLACE_FIRST = 5310;
	
	public static final int TXT_TB_POSEDITOR = 5311;
	
	/**
	 * The language names take 5312 to 5314. No constant in this interface uses 5315.
	 */
	public static final int TXT_MAIN_LANGUAGE = 5312;
	public static final int TXT_SUB_LANGUAGE = 5313;	
	public static final int TXT_LANGUAGE_DIALOG_TITLE = 5314;
	
	/**
	 * The selection mode names take 5316 to 5319, single then multi, then the single-selection
	 * header and question.
	 */
	public static final int TXT_SINGLE_SELCTION = 5316;
	public static final int TXT_MULTI_SELECTION = 5317;
	public static final int TXT_SINGLE_SELECTION_HEADER = 5318;
	public static final int TXT_SINGLE_SELECTION_QUEST = 5319;
	
	/**
	 * The util functions label (5320) and its tooltip (5321) are adjacent.
	 */
	public static final int TXT_UTIL_FUNCTIONS = 5320;
	public static final int TXT_TT_UTIL_FUNCTIONS = 5321;
	
	/**
	 * TXT_TT_NEW_HELP (5322) is the tooltip for help, while TXT_BT_NEW_HELP is 2468. These two are
	 * not adjacent.
	 */
	public static final int TXT_TT_NEW_HELP = 5322;
	public static final int TXT_LB_ERROR = 5323;
	public static final int TXT_DONT_SELECT_DBENTRIES = 5324;
	
	public static final int TXT_NO_NAME_BUT_GCRE_KEY = 5325;
	public static final int TXT_NO_NAME_BUT_OBJECT_ID = 5326;
	
	/**
	 * The confidence-level dialog names take 5327 to 5332. Three validation messages sit between
	 * the header and the title: not a double, not in range, not smaller than its successor.
	 */
	public static final int TXT_DEFINE_CFLEVELS_HEADER = 5327;
	public static final int TXT_POS_ENTER_VALUE_FOR_CFLEVEL = 5328;
	public static final int TXT_POS_ENTERED_VALUE_IS_NOT_A_DOUBLE = 5329;
	public static final int TXT_POS_ENTERED_VALUE_IS_NOT_IN_RANGE = 5330;
	public static final int TXT_POS_ENTERED_VALUE_MUST_BE_SMALLER_THAN_ITS_SUCCESSOR = 5331;
	public static final int TXT_AIDS_CFLEVEL_DIALOG_TITLE = 5332;
	
	//DBEditor Updates
	public static final int TXT_AIDS_LEVEL_MODIFY = 5333;
	/**
	 * 5334 to 5341 continue without a gap from 5333 just above.
	 */
	public static final int TXT_BT_CHANGEID_ALLOWED = 5334;
	public static final int TXT_NEXT_FREE = 5335;
	public static final int TXT_VARIABLE_CURRENT = 5336;
	public static final int TXT_VARIABLE_RUNNING = 5337;
	public static final int TXT_POSER_TAB_NAME = 5338;
	public static final int TXT_UI_EDITOR_TAB_NAME = 5339;
	public static final int TXT_POS_EDITOR_TAB_NAME = 5340;
	public static final int TXT_LB_SYSTEM = 5341;
	
	/**
	 * TXT_LB_TOOLTIP takes 5342, the value just before the font chooser names.
	 */
	public static final int TXT_LB_TOOLTIP = 5342;
	
	//NEWUI fontchooser stuff
	public static final int TXT_FONT_CHOOSER_TEST_MESSAGE = 5343;
	/**
	 * The font chooser and colour names take 5344 to 5350 contiguously, continuing from 5343 on
	 * the line above.
	 */
	public static final int TXT_FONT_CHOOSER_DIALOG_TITLE = 5344;
	public static final int TXT_FONT_CHOOSER_BORDER_TITLE = 5345;
	public static final int TXT_FONT_CHOOSER_BOLD_TEXT = 5346;
	public static final int TXT_FONT_CHOOSER_ITALIC_TEXT = 5347;
	public static final int TXT_UI_COLOUR_CORRECTION = 5348;
	public static final int TXT_UI_NORM_COLOR_HEADING = 5349;
	public static final int TXT_UI_NORM_COLOR_QUESTION = 5350;
	
	/**
	 * TXT_LB_YES (5351) and TXT_LB_NO (5352) are separate from TXT_TT_YES/NO (15018/15019) and
	 * TXT_UI_YES/NO (16074/16075). Each keeps yes one below no.
	 */
	public static final int TXT_LB_YES = 5351;
	public static final int TXT_LB_NO = 5352;
	
	/**
	 * The RR_ names take 5353 to 5358 contiguously.
	 */
	public static final int TXT_RR_PRIORITY = 5353;
	public static final int TXT_RR_TYPE = 5354;
	public static final int TXT_RR_RESULTLEVEL = 5355;
	public static final int TXT_RR_PARAMETER = 5356;
	public static final int TXT_RR_CONDITION = 5357;
	public static final int TXT_RR_RESULT = 5358;
	
	/**
	 * 5359 to 5361 are the language and font settings names.
	 */
	public static final int TXT_TT_LANGUAGE_SETTINGS = 5359;
	public static final int TXT_SELECT_LANGUAGE_TO_EDIT = 5360;
	public static final int TXT_SELECT_FONT_FOR_LANGUAGE = 5361;
	
	/**
	 * 5362 to 5364 are progress-related names. The extra spaces before the equals sign do not
	 * affect the values.
	 */
	public static final int TXT_PROGRESS  = 5362;
	public static final int TXT_INITIALISING  = 5363;
	public static final int TXT_WITH_DETAILS = 5364;
	
	/**
	 * 5365 to 5368 are context and question names, followed by TXT_ID_PRINT.
	 */
	public static final int TXT_SHOW_QUESTIONS = 5365;
	public static final int TXT_SELECT_CONTEXT = 5366;
	
	public static final int TXT_ALL_QUESTIONS_ON_CONTECT = 5367;
	public static final int TXT_ID_PRINT = 5368;
	/**
	 * These two include variants, 5369 and 5370, belong with TXT_VD_INCLUDES_OPERATOR (2320), but
	 * their values lie in the 5000s band.
	 */
	public static final int TXT_VD_INCLUDES_ONE_OPERATOR =  5369;
	public static final int TXT_VD_INCLUDES_ALL_OPERATOR =  5370;
		
	/**
	 * The help area names take 5371 to 5374.
	 */
	public static final int TXT_SELECT_HELP_AREA = 5371;
	public static final int TXT_DB_EDITOR = 5372;
	public static final int TXT_KNOWLEDGE_HELP = 5373;
	public static final int TXT_TECHNICAL_HELP = 5374;
	
	// NEWUI Screenmove stuff
	public static final int TXT_SCREEN_MOVE_UP = 5375;
	/**
	 * After the up and down names (5375/5376), the confirm names pair title then message:
	 * 5377/5378 for up, 5379/5380 for down.
	 */
	public static final int TXT_SCREEN_MOVE_DOWN = 5376;
	public static final int TXT_CONFIRM_MOVE_SCREEN_UP_TITLE = 5377;
	public static final int TXT_CONFIRM_MOVE_SCREEN_UP = 5378;
	public static final int TXT_CONFIRM_MOVE_SCREEN_DOWN_TITLE = 5379;
	public static final int TXT_CONFIRM_MOVE_SCREEN_DOWN = 5380;
	
	// UI Wizard
	public static final int TXT_WZ_CONDITION = 5381;
	/**
	 * The wizard names continue from 5381 without a gap up to 5425.
	 */
	public static final int TXT_WZ_QUESTION = 5382;
	public static final int TXT_WZ_USE_FOR = 5383;
	public static final int TXT_WZ_INVERT_LOGIC = 5384;
	public static final int TXT_WZ_ORGAN_CATEGORY = 5385;
	public static final int TXT_WZ_VALID_PERIOD = 5386;
	public static final int TXT_WZ_VALID_PERIOD_YEARS = 5387;
	public static final int TXT_WZ_ANSWER_ON_QUESTON = 5388;
	public static final int TXT_WZ_ADULTS_ONLY = 5389;
	public static final int TXT_WZ_DIOPTERS_ONLY = 5390;
	public static final int TXT_WZ_REACTION = 5391;
	public static final int TXT_WZ_REACTION_TYPE = 5392;
	public static final int TXT_WZ_INCOMPLETE = 5393;
	public static final int TXT_WZ_REFER = 5394;
	public static final int TXT_WZ_USE_FOR_ELSE = 5395;
	public static final int TXT_WZ_DISORDERS = 5396;
	public static final int TXT_WZ_DRUGS = 5397;
	public static final int TXT_WZ_TRUE_REACTION = 5398;
	public static final int TXT_WZ_FALSE_REACTION = 5399;
	/**
	 * 5400 is the wizard title, placed in the middle of the run rather than at either end.
	 */
	public static final int TXT_WZ_TITLE = 5400;
	public static final int TXT_WZ_STANDARD = 5401;
	public static final int TXT_WZ_NOT_SELECTED = 5402;
	public static final int TXT_WZ_ENTER_VALUE_FOR_PERIOD = 5403;
	public static final int TXT_WZ_DURATION_VALUE_NOT_VALID = 5404;
	public static final int TXT_WZ_HINT_FOR_REFER = 5405;
	public static final int TXT_WZ_ORGAN_CATEGORY_WIZARD = 5406;
	public static final int TXT_WZ_ENTER_VALUE_FOR_CODE = 5407;
	public static final int TXT_WZ_ENTER_VALID_VALUE = 5408;
	/**
	 * 5407 to 5414 are the code and ID entry names of the wizard.
	 */
	public static final int TXT_WZ_CODE_IS_NOT_VALID = 5409;
	public static final int TXT_WZ_CODE_HEADER = 5410;
	public static final int TXT_WZ_POC = 5411;
	public static final int TXT_WZ_ID = 5412;
	public static final int TXT_WZ_CODE = 5413;
	public static final int TXT_WZ_ENTER_VALUE_FOR_ID = 5414;
	public static final int TXT_WZ_HEADOFFICE = 5415;
	public static final int TXT_WZ_POS = 5416;
	public static final int TXT_WZ_UITEXT = 5417;
	public static final int TXT_WZ_REACT_NON_PLAUSIBLE_DATA = 5418;
	public static final int TXT_WZ_SPEC_CONDS = 5419;
	
	/**
	 * 5420 breaks the TXT_WZ_ prefix inside the wizard run, then 5421 to 5423 resume it.
	 */
	public static final int TXT_UI_COPY_PLAUSIBILITIES = 5420;
	public static final int TXT_WZ_UI_PLAUSIES_YES_NO = 5421;
	public static final int TXT_WZ_NEW_RULE_QUESTION = 5422;
	public static final int TXT_WZ_NEW_RULE_TITLE = 5423;
	
	/**
	 * 5424 and 5425 are the last wizard names. 5426, declared just below, is the highest value in
	 * the 5000s band.
	 */
	public static final int TXT_WZ_CLOSE_UIEDITOR = 5424;
	public static final int TXT_WZ_NAMES_FOR_ALL_LANGUAGES = 5425;
	
	// Internal function Sb2recalc
	public static final int TXT_SB2RECALC = 5426;
		
	// Printing
	public static final int TXT_PT_DEFAULT_REPORT = 6000;
	/**
	 * The 6000s band continues here from 6000 on the line above. No constant in this interface
	 * uses 6002 to 6004 or 6008.
	 */
	public static final int TXT_PT_SUBENTRIES = 6001;
	public static final int TXT_PT_CSP_SEL = 6005;
	public static final int TXT_PT_GUI_SEL = 6006;
	public static final int TXT_PT_DBDESC_ALL_SEL = 6007;
	public static final int TXT_PT_DBDESC_ONE_SEL = 6009;
	/**
	 * 6010 onward runs without a gap up to 6057.
	 */
	public static final int TXT_PT_CSPGROUP = 6010; 
	public static final int TXT_PT_CSPSET = 6011;
	public static final int TXT_PT_FILE_EXTENSION = 6012;
	public static final int TXT_PT_RELATIONS = 6013;
	public static final int TXT_PT_LAST_CHANGE = 6014;
	public static final int TXT_PT_AT = 6015;
	public static final int TXT_PT_BY = 6016;
	public static final int TXT_PT_INTERNAL_KEY = 6017;
	public static final int TXT_PT_ATTRIBUTES = 6018;
	public static final int TXT_PT_TARATTR = 6019;
	public static final int TXT_PT_STD_ASS_RULES = 6020;
	public static final int TXT_PT_REX_KEY = 6021;
	public static final int TXT_PT_CUST_KEY = 6022;
	public static final int TXT_PT_NAMES_IN_LANGS = 6023;
	public static final int TXT_PT_POS_MODULE = 6024;
	/**
	 * 6025 to 6033 are further report field names, one per value.
	 */
	public static final int TXT_PT_COUNTRY_CODE = 6025;
	public static final int TXT_PT_HAS_CATY = 6026;
	public static final int TXT_PT_UNKNOWN_TEXT = 6027;
	public static final int TXT_PT_EXCLUDING = 6028;
	public static final int TXT_PT_RULES = 6029;
	public static final int TXT_PT_HAS_COTYREL = 6030;
	public static final int TXT_PT_INPUT_GROUP = 6031;
	public static final int TXT_PT_LIST_GROUP = 6032;
	public static final int TXT_PT_COLUMNS = 6033;
	public static final int TXT_PT_COLORS = 6034;
	/**
	 * 6035 to 6042 are group and field-type names. The field-type names DATE, LABEL, NUMBER,
	 * SELECTION, TIME, TEXT are separate from TXT_UI_TYPE_ names in the 16000s band.
	 */
	public static final int TXT_PT_GROUP = 6035;
	public static final int TXT_PT_DATE = 6036;
	public static final int TXT_PT_LABEL = 6037;
	public static final int TXT_PT_NUMBER = 6038;
	public static final int TXT_PT_SELECTION = 6039;
	public static final int TXT_PT_TIME = 6040;
	public static final int TXT_PT_TEXT = 6041;
	public static final int TXT_PT_RELATION = 6042;
	public static final int TXT_PT_PRE_SCREEN = 6043;
	public static final int TXT_PT_POST_SCREEN = 6044;
	/**
	 * 6045 to 6051 are context, size and group names.
	 */
	public static final int TXT_PT_CONTEXT = 6045;
	public static final int TXT_PT_WIDTH = 6046;
	public static final int TXT_PT_HEIGHT = 6047;
	public static final int TXT_PT_PARENT_GROUP = 6048;
	public static final int TXT_PT_ELEMENT = 6049;
	public static final int TXT_PT_MAIN_GROUP = 6050;
	public static final int TXT_PT_NO_NAME_FOUND = 6051;
	/**
	 * EXPAND_ALL (6052) and COLLAPSE_ALL (6053) are adjacent. 6054 to 6057 close this band.
	 */
	public static final int TXT_PT_EXPAND_ALL = 6052;
	public static final int TXT_PT_COLLAPSE_ALL = 6053;
	public static final int TXT_PT_ANALOG_TO = 6054;
	public static final int TXT_PT_NO_NAME = 6055;
	public static final int TXT_PT_POSMODULES_SEL = 6056;
	public static final int TXT_PT_BOTTOMSORT = 6057;
	
	// Abstraction Editor
	public static final int TXT_AE_MODIFY_CONDITON = 7000;
	/**
	 * The 7000s band continues here from 7000 on the line above. CONDITON is the name as it
	 * stands, and the values run without a gap to 7028.
	 */
	public static final int TXT_AE_DELETE_CONDITON = 7001;
	public static final int TXT_AE_MODIFY_RULE = 7002;
	public static final int TXT_AE_MODIFY_NAME = 7003;
	public static final int TXT_AE_ATTRIBUTE = 7004;
	public static final int TXT_AE_OBJECT = 7005;
	public static final int TXT_AE_RELATION = 7006;
	public static final int TXT_AE_NAME = 7007;
	public static final int TXT_AE_TYPE = 7008;
	/**
	 * 7009 to 7013 continue the heading-like names. COTS, CATS and COTRS take 7011 to 7013.
	 */
	public static final int TXT_AE_CONDITON =  7009;
	public static final int TXT_AE_RULE = 7010;
	public static final int TXT_AE_COTS = 7011;
	public static final int TXT_AE_CATS = 7012;
	public static final int TXT_AE_COTRS = 7013;	
	/**
	 * The three create actions take 7014 to 7016 in the order attribute, object, relation,
	 * matching the order of 7004 to 7006.
	 */
	public static final int TXT_AE_CREATE_ATTR_ABSTRACTION = 7014;
	public static final int TXT_AE_CREATE_OBJ_ABSTRACTION = 7015;
	public static final int TXT_AE_CREATE_RELATION_ABSTRACTION = 7016;
	public static final int TXT_AE_DELETE_ABSTRACTION = 7017;
	public static final int TXT_AE_SHOW_COTS = 7018;
	public static final int TXT_AE_TITLE = 7019;
	/**
	 * 7020 to 7023 are confirmation and save messages.
	 */
	public static final int TXT_AE_CANCEL_CONFIRM = 7020;
	public static final int TXT_AE_ROLLBACK_CONFIRM = 7021;
	public static final int TXT_AE_CANNOT_SAVE_ERRORS = 7022;
	public static final int TXT_AE_SAVE_CONFIRMATION = 7023;
	/**
	 * The not-selected errors take 7024 to 7026 in the same object/attribute/relation-type order
	 * as 7011 to 7013. The rule error follows at 7027.
	 */
	public static final int TXT_AE_ERROR_COT_NOT_SELECTED = 7024;
	public static final int TXT_AE_ERROR_CAT_NOT_SELECTED = 7025;
	public static final int TXT_AE_ERROR_COTR_NOT_SELECTED = 7026;
	public static final int TXT_AE_ERROR_RULE_NOT_SET = 7027;
	public static final int TXT_AE_NEW_RULE = 7028;
	
	/**
	 * The numbering jumps from 7028 to 7039. No constant in this interface uses 7029 to 7038.
	 */
	public static final int TXT_AE_ERROR_NO_DELETE_POSSIBLE = 7039;
	
	/**
	 * The rule group names take 7040 to 7043. 7044, the highest value in this band, follows.
	 */
	public static final int TXT_DIRECT_COMPENSATION_RULES = 7040;
	public static final int TXT_CONSOLIDATION_RULES = 7041;
	public static final int TXT_ABSTRACTION_RULES = 7042;
	public static final int TXT_MODEL_OBJECTS = 7043;
	
	public static final int TXT_WHICH_RISK_TYPE_TO_PRINT = 7044;
	
	// Statistic Report Generator
	public static final int TXT_STATSREP_FRAME_TITLE = 8000;
	/**
	 * The 8000s band continues here from 8000 on the line above, without a gap up to 8029.
	 */
	public static final int TXT_STATSREP_REPORT_TYPE = 8001;
	public static final int TXT_STATSREP_RESULT_REPORT = 8002;
	public static final int TXT_STATSREP_EVIDENCE_REPORT = 8003;
	public static final int TXT_STATSREP_TERMS_REPORT = 8004;
	public static final int TXT_STATSREP_SUB_ID = 8005;
	/**
	 * 8006 to 8008 are three date validation messages: from, to, and both dates.
	 */
	public static final int TXT_STATSREP_ERROR_FROM_DATE = 8006;
	public static final int TXT_STATSREP_ERROR_TO_DATE = 8007;
	public static final int TXT_STATSREP_ERROR_DATES = 8008;
	public static final int TXT_STATSREP_CLEAR = 8009;
	/**
	 * The file-open errors (8010/8011) and the wrong-file errors (8018/8019) both keep column
	 * before line.
	 */
	public static final int TXT_STATSREP_ERR_COL_FILE_OPEN = 8010;
	public static final int TXT_STATSREP_ERR_LINE_FILE_OPEN = 8011;
	public static final int TXT_STATSREP_EXIT_APPLICATION = 8012;
	public static final int TXT_STATSREP_FILE = 8013;
	public static final int TXT_STATSREP_DETAILS = 8014;
	public static final int TXT_STATSREP_GENERATE = 8015;
	public static final int TXT_STATSREP_ANALYSE_FROM = 8016;
	public static final int TXT_STATSREP_AND_TO = 8017;
	public static final int TXT_STATSREP_ERR_WRONG_COL_FILE = 8018;
	public static final int TXT_STATSREP_ERR_WRONG_LINE_FILE = 8019;
	/**
	 * The group names take 8020 to 8028.
	 */
	public static final int TXT_STATSREP_PURSUITS = 8020;
	public static final int TXT_STATSREP_OCCUPATIONS = 8021;
	public static final int TXT_STATSREP_NATIONALITIES = 8022;
	public static final int TXT_STATSREP_GROUP = 8023;
	public static final int TXT_STATSREP_TERMS = 8024;
	public static final int TXT_STATSREP_QUANTITY = 8025;
	public static final int TXT_STATSREP_ALL_CASES_REPORT  = 8026;
	public static final int TXT_STATSREP_ALL_PRODUCTS = 8027;
	public static final int TXT_STATSREP_OTHER_RISKTYPES = 8028;
	
	/**
	 * 8029 is the highest value in the 8000s band.
	 */
	public static final int TXT_STATSREP_ERR_QUEST_TWICE_IN_COLUMN_FILE = 8029;
	
	/**
	 * Each TXT_LNG_nn equals 9000 plus its suffix. TXT_LNG_00 is 9000 and TXT_LNG_17 is 9017, up
	 * to TXT_LNG_31 at 9031. This relation holds for every name in this run as declared.
	 */
	public static final int TXT_LNG_00 = 9000;
	public static final int TXT_LNG_01 = 9001;
	public static final int TXT_LNG_02 = 9002;
	public static final int TXT_LNG_03 = 9003;
	public static final int TXT_LNG_04 = 9004;
	public static final int TXT_LNG_05 = 9005;
	public static final int TXT_LNG_06 = 9006;
	public static final int TXT_LNG_07 = 9007;
	public static final int TXT_LNG_08 = 9008;
	public static final int TXT_LNG_09 = 9009;
	public static final int TXT_LNG_10 = 9010;
	public static final int TXT_LNG_11 = 9011;
	public static final int TXT_LNG_12 = 9012;
	public static final int TXT_LNG_13 = 9013;
	public static final int TXT_LNG_14 = 9014;
	public static final int TXT_LNG_15 = 9015;
	public static final int TXT_LNG_16 = 9016;
	public static final int TXT_LNG_17 = 9017;
	public static final int TXT_LNG_18 = 9018;
	public static final int TXT_LNG_19 = 9019;
	public static final int TXT_LNG_20 = 9020;
	public static final int TXT_LNG_21 = 9021;
	public static final int TXT_LNG_22 = 9022;
	public static final int TXT_LNG_23 = 9023;
	public static final int TXT_LNG_24 = 9024;
	public static final int TXT_LNG_25 = 9025;
	public static final int TXT_LNG_26 = 9026;
	public static final int TXT_LNG_27 = 9027;
	public static final int TXT_LNG_28 = 9028;
	public static final int TXT_LNG_29 = 9029;
	public static final int TXT_LNG_30 = 9030; 
	public static final int TXT_LNG_31 = 9031; 
	
	/**
	 * The same rule gives 9000 + 200 = 9200 for TXT_LNG_200, through 9202. No constant in this
	 * interface uses 9032 to 9199.
	 */
	public static final int TXT_LNG_200 = 9200;
	public static final int TXT_LNG_201 = 9201;
	public static final int TXT_LNG_202 = 9202;
	
	
	/**
	 * 12006 and 12007 are the only values in the 12000s, two tooltip names.
	 */
	public static final int TXT_TT_OPERATOR_LIST = 12006;
	public static final int TXT_TT_ARGUMENT_LIST = 12007;
			
	/**
	 * The tree node tooltips pair an entry node with its node value for three kinds: locale
	 * 15001/15002, micro attribute 15003/15004, relation 15005/15006. The root node at 15007
	 * stands alone.
	 */
	public static final int TXT_TT_LOCALE_ENTRY_NODE = 15001;
	public static final int TXT_TT_LOCALE_NODE = 15002;
	public static final int TXT_TT_MICRO_ATTRIBUTE_ENTRY_NODE = 15003;
	public static final int TXT_TT_MICRO_ATTRIBUTE_NODE = 15004;
	public static final int TXT_TT_RELATION_ENTRY_NODE = 15005;
	public static final int TXT_TT_RELATION_NODE = 15006;
	public static final int TXT_TT_ROOT_NODE = 15007;
	public static final int TXT_TT_QUIT = 15008;
	/**
	 * PO_LIST1 and PO_LIST2 take 15010/15011. No constant in this interface uses 15009.
	 */
	public static final int TXT_TT_PO_LIST1 = 15010; 
	public static final int TXT_TT_PO_LIST2 = 15011;
	/**
	 * The relation tree from/to tooltips take 15012/15013 in the same from-then-to order as the
	 * labels at 2054/2055.
	 */
	public static final int TXT_TT_SHOW_RELATION_TREE_FROM = 15012;
	public static final int TXT_TT_SHOW_RELATION_TREE_TO = 15013;
	public static final int TXT_BT_REF = 15015;
				
	/**
	 * 15018 to 15024 are yes/no tooltips, tab names and information labels.
	 */
	public static final int TXT_TT_YES = 15018;
	public static final int TXT_TT_NO = 15019;
	public static final int TXT_TAB_RELATION = 15020;
	public static final int TXT_TAB_CSPEDITOR = 15021;
	public static final int TXT_TAB_DEFAULTGROUP = 15022;
	public static final int TXT_LB_NAME_REQUIRED = 15023;
	public static final int TXT_LB_INFORMATION = 15024;
	
	/**
	 * 15027 to 15029 follow. No constant in this interface uses 15025 or 15026.
	 */
	public static final int TXT_ERR_CREATING_DBENTRY = 15027;
	public static final int TXT_LB_WARNING = 15028;
	public static final int TXT_LB_COPY_SYSTEM = 15029;
	
	public static final int TXT_TAB_DEL_SYSTEM = 15031;
	public static final int TXT_LB_SURE = 15032;
	public static final int TXT_LB_SHUTDOWN = 15033;
	
	/**
	 * 15034 to 15040 are database and entry maintenance names, contiguous.
	 */
	public static final int TXT_LB_DBDUMP = 15034;
	public static final int TXT_LB_TARIFF_CSP = 15035;
	public static final int TXT_LB_TARIFF_DBATTR = 15036;
	public static final int TXT_LB_ADD_ENTRY = 15037;
	public static final int TXT_LB_DELETE_ENTRY = 15038;
	public static final int TXT_LB_RENAME_ENTRY = 15039;
	public static final int TXT_LB_MAINT_TITLE = 15040;
	
	public static final int TXT_LB_ENTER_DATA = 15041;
	public static final int TXT_LB_PLEASE_CHOOSE = 15042;
	
	
	/**
	 * 15044 sits between 15042 and 15045. No constant in this interface uses 15043.
	 */
	public static final int TXT_LB_NO_ENTRY = 15044;
	
	public static final int TXT_LB_HINT = 15045;
	public static final int TXT_LB_DELETE_CONFIRM = 15046;
	public static final int TXT_LB_CONFIRM = 15047;
	public static final int TXT_LB_CHANGING_NAME = 15048;
	
	/**
	 * 15049 to 15052 are save and database error names.
	 */
	public static final int TXT_ERR_SAVE = 15049;
	public static final int TXT_LB_DATABASE = 15050;
	public static final int TXT_ERR_NO_DB_4_SYSTEM = 15051;
	public static final int TXT_ERR_COPY_SYSTEM_1ST = 15052;
	
	/**
	 * 15054 to 15066 run without a gap. No constant in this interface uses 15053.
	 */
	public static final int TXT_LB_LONG_PROCESS = 15054;
	public static final int TXT_LB_EDIT_ENTRY = 15055;
	public static final int TXT_LB_CHANGE = 15056;
	public static final int TXT_LB_CONSOLIDATION = 15057;
	public static final int TXT_LB_RISKLEVEL_ASSESSMENT = 15058;
	public static final int TXT_LB_ASS_RULES = 15059;
	public static final int TXT_LB_DATA_CHANGED = 15060;
	public static final int TXT_LB_ACTION_CANCELLED = 15061;
	public static final int TXT_LB_OVERWRITE_RULE = 15062;
	public static final int TXT_LB_EVENT = 15063;
	public static final int TXT_LB_GO_ON = 15064;
	public static final int TXT_LB_ASK_DEL_COMP_RULE = 15065;
	public static final int TXT_LB_DEL_COMP_RULE = 15066;
	/**
	 * Each three-part message uses consecutive values with suffix n at base + n. COMMIT_IMMEDIATLY
	 * uses base 15067, so _2 is 15069. The same rule holds for ANALOG_CHANGED at 15070,
	 * TEMPLATE_CHANGED at 15073 and ERROR_DEL_REFERENCED at 15077.
	 */
	public static final int TXT_LB_COMMIT_IMMEDIATLY_0 = 15067;
	public static final int TXT_LB_COMMIT_IMMEDIATLY_1 = 15068;
	public static final int TXT_LB_COMMIT_IMMEDIATLY_2 = 15069;
	public static final int TXT_LB_ANALOG_CHANGED_0 = 15070;
	public static final int TXT_LB_ANALOG_CHANGED_1 = 15071;
	public static final int TXT_LB_ANALOG_CHANGED_2 = 15072;
	public static final int TXT_LB_TEMPLATE_CHANGED_0 = 15073;
	public static final int TXT_LB_TEMPLATE_CHANGED_1 = 15074;
	public static final int TXT_LB_TEMPLATE_CHANGED_2 = 15075;
	public static final int TXT_LB_ANALOG_ASSESSMENTS = 15076;
	public static final int TXT_LB_ERROR_DEL_REFERENCED_0 = 15077;
	public static final int TXT_LB_ERROR_DEL_REFERENCED_1 = 15078;
	public static final int TXT_LB_ERROR_DEL_REFERENCED_2 = 15079;
	public static final int TXT_LB_ERROR_VAL_NOT_NUMERIC = 15080;
	/**
	 * Unlike the triples above, the suffix does not give the position here. _1 is 15081, _2 is
	 * 15082 and _0 is 15083, so base + n does not apply.
	 */
	public static final int TXT_LB_ERROR_SEE_STATUSLINE_1 = 15081;
	public static final int TXT_LB_ERROR_SEE_STATUSLINE_2 = 15082;
	public static final int TXT_LB_ERROR_SEE_STATUSLINE_0 = 15083;
	/**
	 * 15084 to 15087 are standalone names.
	 */
	public static final int TXT_LB_NUMBER_BINDINGS = 15084;
	public static final int TXT_LB_ENTRY_DUPLICATE = 15085;
	public static final int TXT_LB_INPUT_REQUIRED = 15086;
	public static final int TXT_COPY_OF = 15087;
	
	public static final int TXT_BASIC_RULE = 15088;
	public static final int TXT_RELEVANT = 15089;
	
	/**
	 * The compensation names take 15090 to 15092.
	 */
	public static final int TXT_LB_SAME_COMPENSATION = 15090;
	public static final int TXT_LB_SUBSUME_COMPENSATIONS = 15091;
	public static final int TXT_LB_SAME_COMPENSATION_WINDOW_TXT = 15092;
	
	/**
	 * 15093 and 15094 are the highest values in the 15000s band.
	 */
	public static final int TXT_ERROR_KEY_ALREADY_EXISTS = 15093;
	public static final int TXT_LB_SHOW_TEMPLATE_DEPENDING = 15094;
	
	/**
	 * The 16000s band starts here and is the largest block. No constant in this interface uses
	 * 16003, 16012, 16040, 16051, 16056 or 16059.
	 */
	public static final int TXT_UI_EDITOR = 16000;
	public static final int TXT_UI_SAVE = 16001;
	public static final int TXT_UI_DELETE = 16002;	
	public static final int TXT_UI_NEW = 16004;
	public static final int TXT_UI_ADD_QUESTION = 16005;
	public static final int TXT_UI_ADD_BUTTON = 16006;
	public static final int TXT_UI_ADD_GROUP = 16007;
	public static final int TXT_UI_ADD_RELATION = 16008;
	public static final int TXT_UI_PREVIEW = 16009;
	public static final int TXT_UI_RENAME = 16010;
	public static final int TXT_UI_RESET_TO_DEFAULT = 16011;
	public static final int TXT_UI_ADD_LABEL = 16013;	
	public static final int TXT_UI_SAVE_CHANGES = 16014;
	public static final int TXT_UI_SCREEN_HAS_BEEN_MODIFIED = 16015;
	public static final int TXT_UI_QUESTION_FOR = 16016;
	/**
	 * The screen element names take 16017 to 16022. Date and number carry TYPE_, while button,
	 * group and label do not.
	 */
	public static final int TXT_UI_BUTTON = 16017;
	public static final int TXT_UI_TYPE_DATE = 16018;
	public static final int TXT_UI_GROUP = 16019;
	public static final int TXT_UI_MAIN_GROUP = 16020;
	public static final int TXT_UI_LABEL = 16021;
	public static final int TXT_UI_TYPE_NUMBER = 16022;
	public static final int TXT_UI_DEFAULT_UNIT = 16023;
	public static final int TXT_UI_EXCLUDED_UNIT = 16024;
	public static final int TXT_UI_OK = 16025;
	public static final int TXT_UI_EDIT = 16026;
	public static final int TXT_UI_REMOVE = 16027;
	public static final int TXT_UI_BUTTON_GROUP = 16028;
	public static final int TXT_UI_LIST_GROUP = 16029;
	public static final int TXT_UI_INPUT_GROUP = 16030;
	/**
	 * The relation kinds take 16031 to 16037 contiguously, followed by the selection type at
	 * 16038.
	 */
	public static final int TXT_UI_INCONSISTENT_RELATION = 16031;
	public static final int TXT_UI_DEFAULT_REL_WITH_SCREEN = 16032;
	public static final int TXT_UI_DEFAULT_REL_WITHOUT_SCREEN = 16033;
	public static final int TXT_UI_HIDDEN_RELATION = 16034;
	public static final int TXT_UI_INLINE_RELATION = 16035;
	public static final int TXT_UI_UNIFIER_RELATION = 16036;
	public static final int TXT_UI_PSEUDO_INLINE_RELATION = 16037;
	public static final int TXT_UI_TYPE_SELECTION = 16038;
	public static final int TXT_UI_EXCLUDED_VALUES = 16039;
	public static final int TXT_UI_TYPE_TEXT = 16041;
	public static final int TXT_UI_TYPE_TIME = 16042;
	public static final int TXT_UI_SELECT = 16043;	
	public static final int TXT_UI_COLOUR = 16044;
	public static final int TXT_UI_FONT = 16045;
	public static final int TXT_UI_CONDITION = 16046;
	public static final int TXT_UI_CHOOSE_UNITS_TO_EXCLUDE = 16047;
	public static final int TXT_UI_SELECT_CASEATTRIBUTETYPE = 16048;
	public static final int TXT_UI_CHOOSE_RELATION_TYPE = 16049;
	public static final int TXT_UI_CHOOSE_THE_RELATION_TYPE = 16050;
	public static final int TXT_UI_SOURCE_TYPES = 16052;
	public static final int TXT_UI_SCREEN_STRUCTURE = 16053;
	public static final int TXT_UI_QUESTIONS = 16054;
	public static final int TXT_UI_ATTRIBUTES = 16055;
	public static final int TXT_UI_CHOOSE_ENTRIES_TO_EXCLUDE = 16057;
	public static final int TXT_UI_ENTRY = 16058;
	public static final int TXT_UI_UNKNOWN_QUESTION_TYPE = 16060;	
	/**
	 * 16061 to 16065 are error and abort names. No constant in this interface uses 16062.
	 */
	public static final int TXT_UI_FATAL_ERROR = 16061;
	public static final int TXT_UI_PROBLEMS_SCREENBUILDER = 16063;
	public static final int TXT_UI_ABORT = 16064;
	public static final int TXT_UI_BACK_CANCEL = 16065;
	public static final int TXT_UI_CHOOSE_CONTEXT = 16068;
	public static final int TXT_UI_AVAILABLE_QUESTIONS = 16069;
	public static final int TXT_UI_AVAILABLE_REACT_TYPES = 16070;
	public static final int TXT_UI_CHOOSE_REACT_TYPE = 16071;
	public static final int TXT_UI_CONDITION_EDITOR = 16072;
	/**
	 * 16074 and 16075 keep yes one below no, as do 5351/5352 and 15018/15019.
	 */
	public static final int TXT_UI_YES = 16074;
	public static final int TXT_UI_NO = 16075;
	public static final int TXT_UI_SUB_SCREEN = 16076;
	public static final int TXT_UI_SELECT_FROM_EXISTING_ENTRIES = 16077;
	public static final int TXT_UI_RELATION_HIDDEN = 16078;
	/**
	 * 16080 to 16089 are plausibility, editor and error names. No constant in this interface uses
	 * 16079 or 16084.
	 */
	public static final int TXT_UI_DEFINE_PLAUSIBILITY = 16080;
	public static final int TXT_UI_EDITOR_ERROR = 16081;
	public static final int TXT_UI_WRONG_DATA_TYPE_FOR_POSITION = 16082;
	public static final int TXT_UI_POSITION_GREATER_ZERO = 16083;
	public static final int TXT_UI_CATY_MISSING = 16085;
	public static final int TXT_UI_RANGE_OF_VALUES_EDITOR = 16086;
	public static final int TXT_UI_PLAUSIBILITY_EDITOR  = 16087;
	public static final int TXT_UI_SCREEN_HEADER_EDITOR  = 16088;
	public static final int TXT_UI_DEFAULT_VALUE_EDITOR  = 16089;
	/**
	 * 16091 and 16094 to 16105 are further names. No constant in this interface uses 16090, 16092
	 * or 16093.
	 */
	public static final int TXT_UI_DEFINE_CONDITION  = 16091;
	public static final int TXT_UI_RANGE_OF_VALUES  = 16094;
	public static final int TXT_UI_UNKNOWN_TEXT  = 16095;
	public static final int TXT_UI_DEFAULT_VALUE  = 16096;
	public static final int TXT_UI_UNKNOWN_REACT  = 16097;
	public static final int TXT_UI_PLAUSIBILITY  = 16098;
	public static final int TXT_UI_SUB_SCREEN_REQUIRED  = 16099;
	public static final int TXT_UI_RELATION_NOT_VISIBLE  = 16100;
	public static final int TXT_UI_HEADER  = 16101;
	/**
	 * The DEFINE_ names at 16102 to 16105 match the DELETE_ names at 16108 to 16111 by an offset
	 * of six. Default value 16102 maps to 16108, and screen header 16105 to 16111.
	 */
	public static final int TXT_UI_DEFINE_DEFAULT_VALUE  = 16102;
	public static final int TXT_UI_DEFINE_SELECTION_ENTRIES  = 16103;
	public static final int TXT_UI_DEFINE_UNKNOWN_REACT  = 16104;	
	public static final int TXT_UI_DEFINE_SCREEN_HEADER  = 16105;
	public static final int TXT_UI_DELETE_DEFAULT_VALUE  = 16108;
	public static final int TXT_UI_DELETE_SELECTION_ENTRIES  = 16109;
	public static final int TXT_UI_DELETE_UNKNOWN_REACT  = 16110;
	public static final int TXT_UI_DELETE_SCREEN_HEADER  = 16111;
	/**
	 * DELETE_PLAUSIBILITY and DELETE_CONDITION (16112/16113) have no DEFINE_ partners six lower:
	 * 16106 and 16107 are not declared.
	 */
	public static final int TXT_UI_DELETE_PLAUSIBILITY  = 16112;
	public static final int TXT_UI_DELETE_CONDITION  = 16113;
	public static final int TXT_UI_COPY_SOURCE_TYPE  = 16114;
	public static final int TXT_UI_ADD_QUESTIONS  = 16115;
	public static final int TXT_UI_ADD_SCREEN_DESCRIPTION  = 16116;
	/**
	 * The copy, cut, paste and delete names for modules and nodes are spread across 16117 to 16139
	 * rather than kept together.
	 */
	public static final int TXT_UI_COPY_POS_MODULE = 16117;
	public static final int TXT_UI_SELECTION_OF_EXISTING_ENTRIES = 16118;
	public static final int TXT_UI_COPY_POS_NODE = 16119;
	public static final int TXT_UI_CUT_POS_MODULE = 16120;
	public static final int TXT_UI_CUT_POS_NODE = 16121;
	public static final int TXT_UI_DEFINE_CANCEL_REACT = 16122;	
	public static final int TXT_UI_QUESTION_CONTEXT = 16123;	
	public static final int TXT_UI_DEFINE_ENTRY_CONDITION = 16124;
	public static final int TXT_UI_DEFINE_FIELD_DEPENDENCY = 16125;
	public static final int TXT_UI_DEFINE_FILTER_RELATION = 16126; 
	public static final int TXT_UI_DEFINE_MODULE_CHANGE = 16128;
	public static final int TXT_UI_DEFINE_RESULT = 16129;	
	public static final int TXT_UI_DELETE_MODULE_CHANGE = 16130;
	public static final int TXT_UI_DELETE_POS_MODULE = 16131;
	public static final int TXT_UI_DELETE_CANCEL_REACT = 16132;
	public static final int TXT_UI_DELETE_POS_NODE = 16133;
	public static final int TXT_UI_DELETE_ENTRY_CRITERIA = 16134;	
	public static final int TXT_UI_DELETE_RESULT = 16135;
	public static final int TXT_UI_NEW_POS_MODULE = 16136;
	public static final int TXT_UI_NEW_POS_NODE = 16137;
	public static final int TXT_UI_PASTE_POS_MODULE = 16138;
	public static final int TXT_UI_PASTE_POS_NODE = 16139;
	public static final int TXT_UI_CHOOSE_ENTRY_CRITERIA_TYPE = 16140;
	public static final int TXT_UI_NO_ENTRY_CRITERIA  = 16141;
	/**
	 * 16142 to 16150 are entry, filter and result names.
	 */
	public static final int TXT_UI_ENTRY_CONDITION = 16142;
	public static final int TXT_UI_EVENT_FILTER = 16143;
	public static final int TXT_UI_BENEFIT_FILTER = 16144;
	public static final int TXT_UI_EXCLUSIVE = 16145;
	public static final int TXT_UI_PARALLEL = 16146;
	public static final int TXT_UI_SUCCESSOR_EVALUATION = 16147;		
	public static final int TXT_UI_ENTRY_CRITERIA = 16148;
	public static final int TXT_UI_RESULT = 16149;
	public static final int TXT_UI_MODULE_CHANGE = 16150;
	/**
	 * 16152 to 16163 continue. No constant in this interface uses 16151 or 16164.
	 */
	public static final int TXT_UI_SCORE = 16152;
	public static final int TXT_UI_POS_NODE = 16153;
	public static final int TXT_UI_CONSISTENCY_COND_NOT_MET = 16154;
	public static final int TXT_UI_CONSISTENCY_CHECK_FAILED = 16155;
	public static final int TXT_UI_CONSISTENCY_CHECK_SUCCESSFUL = 16156;
	public static final int TXT_UI_POS_MODULES = 16157;
	public static final int TXT_UI_GCRE_POS_EDITOR = 16158;
	public static final int TXT_UI_POS_MODULE = 16159;
	public static final int TXT_UI_MAIN_MODULE = 16160;
	public static final int TXT_UI_CANCEL_REACTION = 16161;
	public static final int TXT_UI_EXECUTE_ONCE = 16162;
	public static final int TXT_UI_SCORING_USED = 16163;
	public static final int TXT_UI_MODULE_TRIGGERED_BY = 16165;
	public static final int TXT_UI_INITIALISING_SOURCE_TYPE = 16166;
	public static final int TXT_UI_NO_QUEST_FOR_THIS_SCREEN = 16167;
	public static final int TXT_UI_ALL_QUESTS_ARE_ALREADY_USED = 16168;
	public static final int TXT_UI_NO_DEFINITION_OF_SELECTION_VALS = 16169;
	public static final int TXT_UI_WRONG_DATA_TYPE = 16170;
	public static final int TXT_UI_NO_INFO_ABOUT_DETAIL_CONTEXT = 16171;
    /**
     * The extra indentation from here on does not affect the values, which continue at 16172.
     */
    public static final int TXT_UI_NO_RELATIONS_FOR_THIS_SCREEN = 16172;
    public static final int TXT_UI_INITIALISING = 16175;
    public static final int TXT_UI_PRELOADING_OBJECTS = 16176;
    public static final int TXT_UI_PRELOADING_RELATIONS = 16177;
    /**
     * 16178 and 16179 are term replace and term change add names, beside the POS_ term names at
     * 5250 and 5249.
     */
    public static final int TXT_UI_TERM_REPLACE = 16178;
    public static final int TXT_UI_TERM_CHANGE_ADD = 16179;
    public static final int TXT_UI_DEFINE_DATA_TYPE = 16180;
    public static final int TXT_UI_RELATION_LIST = 16181;
    public static final int TXT_UI_COTY_LIST = 16182;
    public static final int TXT_UI_RELATION_NAME = 16183;
    /**
     * 16184 to 16191 are question and filter relation names.
     */
    public static final int TXT_UI_DEFINE_QUESTION = 16184;	
    public static final int TXT_UI_DELETE_QUESTION = 16185;
    public static final int TXT_UI_REALLY_DELETE_THIS_ELEMENT = 16186;
    public static final int TXT_UI_DELETE_FILTER_RELATION = 16187;
    public static final int TXT_UI_CHOOSE_FILTER_REL_TO_DELETE  = 16188;
    public static final int TXT_UI_CHOOSE_FILTER_RELATION = 16189;
    public static final int TXT_UI_NO_FILTER_RELS_FOR_THIS_MODULE = 16190;
    public static final int TXT_UI_CURRENT_MODULE_MAIN_MODULE = 16191;
    /**
     * 16193 to 16205 run without a gap. No constant in this interface uses 16192.
     */
    public static final int TXT_UI_CHOOSE_FIELDS = 16193;
    public static final int TXT_UI_FATAL_POS_EDITOR_ERROR = 16194;
    public static final int TXT_UI_SPECIFY_CANCEL_REACTION = 16195;
    public static final int TXT_UI_CANT_START_EDITOR = 16196;
    public static final int TXT_UI_EDITOR_REQUIRES_EXCLUSIVE_RIGHTS = 16197;
    public static final int TXT_UI_CHECK_CONSISTENCY  = 16198;
    public static final int TXT_UI_NONE_TEXT  = 16199;
    public static final int TXT_UI_START_END_DURATION = 16200;
    public static final int TXT_UI_CLEANUP = 16201;
    public static final int TXT_UI_HELP_REFERENCE = 16202;
    public static final int TXT_UI_EDIT_DATABASE_ENTRY = 16203;
    public static final int TXT_UI_SYSTEM_INCONSISTENT_STATE = 16204;
    public static final int TXT_UI_MAIN_MODULE_QUEST = 16205;

    
	/**
	 * Numbering resumes at 16208 after 16205. No constant in this interface uses 16206 or 16207.
	 */
	public static final int TXT_UI_LABEL_FORMULA = 16208;
	public static final int TXT_UI_DELETE_SOURCE_TYPE = 16209;
	public static final int TXT_UI_LABEL_TEXT = 16210;
	public static final int TXT_UI_RENAME_CATYS = 16211;
	public static final int TXT_UI_FORMULAR_MODE = 16212;
	public static final int TXT_UI_COPY_PLAUS_HEADING = 16213;
	public static final int TXT_UI_COPY_PLAUS_QUESTION = 16214;
	public static final int TXT_UI_IGNORE_WARNINGS = 16215;
	
	/**
	 * The related-questions names pair without-screen at 16216 and with-screen at 16217. This is
	 * the reverse of the default relation pair, which has with-screen at 16032 and without-screen
	 * at 16033.
	 */
	public static final int TXT_UI_RELATEDQUESTIONS_REL_WITHOUT_SCREEN = 16216;
	public static final int TXT_UI_RELATEDQUESTIONS_REL_WITH_SCREEN = 16217;
	
	public static final int TXT_UI_ADDLIST_GROUP = 16218;
	
	public static final int TXT_UI_RELATED_QUESTION = 16219;
	public static final int TXT_UI_RELATED_QUESTIONS_WANTED = 16220;
	
	/**
	 * 16221 and 16222 are bottom-sort names. The define variant is placed at 16942 at the end of
	 * the file.
	 */
	public static final int TXT_UI_CHOOSE_ENTRIES_TO_BOTTOM_SORT = 16221;
	public static final int TXT_UI_BOTTOM_SORT_VALUES = 16222;
	
	/**
	 * The display type names start at 16400. For USER_DEFINED_nn the value is 16403 + nn: _01 is
	 * 16404 and _10 is 16413. The invisible type at 16414 closes the run.
	 */
	public static final int TXT_UI_SDT_DEFAULT = 16400;
	public static final int TXT_UI_SDT_LIST_BOX = 16401; 
	public static final int TXT_UI_SDT_RADIO_BUTTON = 16402;
	public static final int TXT_UI_SDT_COMBO_BOX = 16403;
	public static final int TXT_UI_SDT_USER_DEFINED_01 = 16404;
	public static final int TXT_UI_SDT_USER_DEFINED_02 = 16405;
	public static final int TXT_UI_SDT_USER_DEFINED_03 = 16406;
	public static final int TXT_UI_SDT_USER_DEFINED_04 = 16407;
	public static final int TXT_UI_SDT_USER_DEFINED_05 = 16408;
	public static final int TXT_UI_SDT_USER_DEFINED_06 = 16409;
	public static final int TXT_UI_SDT_USER_DEFINED_07 =16410;
	public static final int TXT_UI_SDT_USER_DEFINED_08 =16411;
	public static final int TXT_UI_SDT_USER_DEFINED_09 =16412;
	public static final int TXT_UI_SDT_USER_DEFINED_10 =16413;
	public static final int TXT_UI_SDT_INVISIBLE = 16414;

	/**
	 * The alignment names take 16500 to 16508. Centre comes first, then the positions clockwise
	 * from top left to left.
	 */
	public static final int TXT_UI_ALIGN_CENTER = 16500;
    public static final int TXT_UI_ALIGN_TOP_LEFT = 16501;
    public static final int TXT_UI_ALIGN_TOP = 16502;
    public static final int TXT_UI_ALIGN_TOP_RIGHT = 16503;
    public static final int TXT_UI_ALIGN_RIGHT = 16504;
    public static final int TXT_UI_ALIGN_BOTTOM_RIGHT = 16505;
    public static final int TXT_UI_ALIGN_BOTTOM = 16506;
    public static final int TXT_UI_ALIGN_BOTTOM_LEFT = 16507;
    public static final int TXT_UI_ALIGN_LEFT = 16508;
    
    /**
     * The fill strategies take 16800 to 16803 in the order none, vertical, horizontal, both.
     */
    public static final int TXT_UI_FILL_STRAT_NONE = 16800;
    public static final int TXT_UI_FILL_STRAT_VERTICAL = 16801;
    public static final int TXT_UI_FILL_STRAT_HORIZONTAL = 16802;
    public static final int TXT_UI_FILL_STRAT_BOTH = 16803;
    
    /**
     * The date formats take 16850 to 16852, from day-month-year down to year only.
     */
    public static final int TXT_UI_DATE_DMY = 16850;
    public static final int TXT_UI_DATE_MY = 16851;
    public static final int TXT_UI_DATE_Y = 16852;
    
    /**
     * The runtime names take 16901 to 16909, starting with the three date field parts.
     */
    public static final int TXT_UI_RUNTIME_DD = 16901;
    public static final int TXT_UI_RUNTIME_MM = 16902;
    public static final int TXT_UI_RUNTIME_YYYY = 16903;	
    public static final int TXT_UI_RUNTIME_REALLY_QUIT = 16904;
    public static final int TXT_UI_RUNTIME_NAVIGATION = 16905;
    public static final int TXT_UI_RUNTIME_FILE = 16906;
    public static final int TXT_UI_RUNTIME_INPUT_REQ = 16907;
    public static final int TXT_UI_RUNTIME_INSERT_VALUE = 16908;
    public static final int TXT_UI_RUNTIME_QUIT_WITH_SAVE = 16909;
    
    /**
     * 16912 follows 16909. No constant in this interface uses 16910 or 16911.
     */
    public static final int TXT_UI_RUNTIME_LANGUAGE = 16912;
    
    public static final int TXT_POC_ASSESS_LIKE = 16913;
    public static final int TXT_UI_REALLY_DELETE_UNUSED_SADS = 16914;
    
    /**
     * TXT_POS_RENAME_DATA_TYPE takes 16915, apart from the other POS_ data type names at 5218 and
     * 5219.
     */
    public static final int TXT_POS_RENAME_DATA_TYPE = 16915;
    
    /**
     * The two last-item exclusion errors are 16916 for units and 16922 for entries, with the
     * define and choose names in between.
     */
    public static final int TXT_LB_ERROR_LAST_UNIT_CANNOT_BE_EXCLUDED = 16916;
    
    public static final int TXT_UI_DEFINE_DEFAULT_UNIT = 16917;
    public static final int TXT_UI_DEFINE_EXCLUDED_UNITS = 16918;
    
    public static final int TXT_UI_DELETE_DEFAULT_UNIT = 16919;
    public static final int TXT_UI_CHOOSE_DEFAULT_UNIT = 16920;
    
    public static final int TXT_UI_DEFINE_EXCLUDED_ENTRIES = 16921;
    public static final int TXT_LB_ERROR_LAST_ENTRY_CANNOT_BE_EXCLUDED = 16922;
    
    /**
     * 16923 and 16924 are delete names for the unknown and none texts.
     */
    public static final int TXT_UI_DELETE_UNKNOWN_TXT = 16923;
    public static final int TXT_UI_DELETE_NONE_TXT = 16924;
    
    /**
     * 16925 to 16932 are version, copy/paste screen and keep-old question names, without a gap.
     */
    public static final int TXT_LB_VERSION = 16925;
    
    public static final int TXT_UI_COPY_SCREEN = 16926;
	public static final int TXT_UI_PASTE_SCREEN = 16927;
	public static final int TXT_UI_NEW_POS_NODE_ABOVE = 16928;
	public static final int TXT_QUESTION = 16929;
	public static final int TXT_QUEST_KEEP_OLD_ATTRIBUTE_VALUES = 16930;
	public static final int TXT_QUEST_KEEP_OLD_ASSESSMENTS = 16931;
	
	public static final int TXT_UI_RUNTIME_IGNORE_MANDATORY_FIELDS = 16932;
	//SB2Recalc
	public static final int TXT_UI_DELETE_SB2RECALC = 16933;
	/**
	 * These three take 16933 to 16935. The define and choose names follow at 16940 and 16941,
	 * leaving 16936 to 16939 without a constant here. TXT_SB2RECALC at 5426 is a separate value.
	 */
	public static final int TXT_UI_TRUE_SB2RECALC = 16934;
	public static final int TXT_UI_FALSE_SB2RECALC = 16935;
	public static final int TXT_UI_DEFINE_SB2RECALC = 16940;
	public static final int TXT_UI_CHOOSE_SB2_RECALC_ENTRY = 16941;
	/**
	 * 16942 is the highest value declared in this interface. It pairs with
	 * TXT_UI_CHOOSE_ENTRIES_TO_BOTTOM_SORT at 16221 only by name.
	 */
	public static final int TXT_UI_DEFINE_BOTTOM_SORT_ENTRIES = 16942;
	
	
}
