/*
 * Defines the numeric error codes and their English texts used when reporting failures. Each int
 * constant is an error code, and the String array errorTexts holds the text for code n at index n,
 * so errorTexts[FILEERROR] is errorTexts[3], "File error". The codes named here run from 2 to 409
 * with gaps. The array has one entry for every index from 0 to 409, 410 in all, so an index that
 * no constant names still holds a text. Lookup is purely positional: only the order of the array
 * entries ties a code to its text, and the trailing index markers on many entries are plain
 * comments the compiler does not check.
 */
package com.cr.compass.exception;

/**
 * Title: ErrorMessages<br>
 * Description: Constants for error codes and its texts that occur in executing REXServer<br>
 */

public  interface ErrorMessages {

    /**
     * Held apart from errorTexts, so no code index reaches this text; the valid indices into the
     * array are 0 to 409.
     */
    public static final String UNKNOWN_CODE = "Unknown Error Code";


    /**
     * Lowest code named here; indices 0 and 1 of errorTexts are marked as not used, so
     * errorTexts[2] is "No DetailRelation available".
     */
    public static final int NODETAILRELATIONAVAILABLE = 2;

    /**
     * errorTexts[3] is "File error", the entry right after the DetailRelation text.
     */
    public static final int FILEERROR = 3;

    /**
     * errorTexts[4]. No constant names index 5, "Screen: AddNewSubscreen context not found!", yet
     * that entry must stay in place or code 6 would pick up the wrong text.
     */
    public static final int ADDNEWSUBSCREENRELATIONNOTFOUND = 4;

    /**
     * errorTexts[6] is "Screen: BuildScreens relation not found!", which depends on the unnamed
     * entry at index 5 keeping its slot.
     */
    public static final int BUILDSCREENRELATIONNOTFOUND = 6;

    /**
     * errorTexts[7]. Index 8, "Error parsing XML stream", has no constant but keeps
     * COMMANDNOTFOUND aligned at 9.
     */
    public static final int GETSUBSCREENNOTFOUND = 7;


    /**
     * errorTexts[9] is "Screen: ParseUserInput: Command not found!".
     */
    public static final int COMMANDNOTFOUND = 9;

    public static final int SOURCETYPENOTFOUND = 10;

    /**
     * errorTexts[11] is "Attempt to add existing Variable to Context".
     */
    public static final int ADD_EXISTING_VAR_TO_CONTEXT = 11;

    /**
     * errorTexts[12] is "Attempt to set the Unit of an persistent Value".
     */
    public static final int SET_PERSISTENT_UNIT = 12;

    public static final int OP_HASNO_INARG = 13;

    /**
     * errorTexts[14] is "No TariffDBAttributeFound".
     */
    public static final int NO_TARIFFATTR_FOR_BENTY_FOUND = 14;

    public static final int EMPTY_LISTVAL_WITHOUT_BASETY = 15;

    public static final int OP_HASNOT_ENOUGH_INARG = 16;

    public static final int OP_HASNO_PRIMOP = 17;

    public static final int TARIFF_IN_CONTEXT_EXPECTED = 18;

    public static final int ATTRPROJECTION_HAS_NO_ATTRTY = 19;

    public static final int CASEOBJREF_HASNO_CASEOBJ = 20;

    /**
     * errorTexts[21] is "No ReferenceType for CaseObject".
     */
    public static final int CASEOBJTY_HASNO_REFTY = 21;

    /**
     * errorTexts[22]. The next entry, index 23, "Attempt to create CaseObjectReferenceValue
     * without Mapper", has no constant and keeps the following code at 24.
     */
    public static final int INVALID_CASEOBJREF = 22;

    /**
     * errorTexts[24] is "CaseObjectReferenceType has no related CaseObjectType", one slot past the
     * unnamed Mapper text.
     */
    public static final int CASEOBJREFTY_HASNO_RELATED_CASEOBJTY = 24;

    public static final int CSP_HASNO_VALUE = 25;

    public static final int CSP_HASNO_GROUP = 26;

    public static final int CSPVALUE_HASNO_VALUE = 27;

    public static final int TARCSPVALUE_HASNO_BENTY = 28;

    public static final int COMPEXPR_HASNO_OP = 29;

    public static final int TYPE_HASNO_LISTTYPE = 30;

    /**
     * errorTexts[31] is "Invalid Date parsed".
     */
    public static final int INVALID_DATE = 31;

    public static final int DBDESCR_HASNO_DBREFTY = 32;

    public static final int INVALID_DBREFVAL = 33;

    public static final int DBREFTY_HASNO_DBDESCR = 34;

    /**
     * errorTexts[35] is "Id for Entry in DBReference not numeric".
     */
    public static final int NONNUMERIC_DBENTRYID = 35;

    public static final int DBSELECTOP_HASNO_DBDESCR = 36;

    public static final int DUALVAL_HASNO_UNIT = 37;

    public static final int DUALVALUNIT_HASNO_TYPE = 38;

    public static final int INVALID_DUALVAL = 39;

    public static final int INVALID_RISK_GENERATOR = 40;

    public static final int DEL_NONEXISTING_CONTEXT_VAR = 41;

    public static final int CONTEXT_HASNO_BENEFIT_BINDING = 42;

    /**
     * errorTexts[43]. Index 44, "Attempt to create Value for general DataType", has no constant.
     */
    public static final int SET_NONEXISTING_CONTEXT_VAR = 43;

    /**
     * errorTexts[45] is "IF-THEN-ELSE has no Input Condition", which relies on index 44 staying
     * occupied.
     */
    public static final int IFTHENELSE_HASNO_COND = 45;

    /**
     * errorTexts[46] is "IF-THEN-ELSE has not 3 paths".
     */
    public static final int IFTHENELSE_HASNO_3PATHS = 46;

    public static final int LISTIT_HASNO_ITERATOR_EXPR = 47;

    public static final int OBJFILTER_HASNO_FILTER_EXPR = 48;

    public static final int INVALID_ITERATOR_EXPR = 49;

    public static final int INVALID_PRIMOP = 50;

    /**
     * errorTexts[51]. Indices 52 and 53, "SingleValue could not be parsed" and "AggregateValue
     * could not be parsed", have no constants.
     */
    public static final int LISTTY_HASNO_BASETY = 51;

    /**
     * errorTexts[54] is "FilterExpression evaluated to unknown", two slots past ListType because
     * of the unnamed entries at 52 and 53.
     */
    public static final int FILTER_EXPR_EVALUATED_TO_UNKNOWN = 54;

    public static final int INVALID_FILTER_EXPR = 55;

    public static final int OP_HASNO_INTY = 56;

    public static final int INVALID_PERIODVAL = 57;

    public static final int RELLINK_HASNO_RELTYPE = 58;

    /**
     * errorTexts[59] is "ResultReference has no TransientAtomicResult".
     */
    public static final int RESULTREF_HASNO_RESULT = 59;

    /**
     * errorTexts[60]. Index 61, "Attempt to create ResultReference from String", has no constant,
     * so the next code is 62.
     */
    public static final int RESULTTY_HASNO_RESULTREFTY = 60;

    public static final int RESULTREFTY_HASNO_RESULTTY = 62;

    public static final int SETTY_HASNO_BASETY = 63;

    /**
     * errorTexts[64] is the first entry that carries a trailing index marker.
     */
    public static final int NUMOP_WITH_INVALID_UNIT_SPEC = 64;

    public static final int NO_FITTING_COMPOUND_UNIT_FOUND = 65;

    public static final int INVALID_TIME = 66;

    public static final int UNITCONVERSION_HASNO_TARGETUNIT = 67;

    public static final int BENTY_HASNO_BENDESCR = 68;

    public static final int CASEATTRTY_HASNO_DATATY = 69;

    public static final int CASEOBJTY_HASNO_IDATTRTY = 70;

    public static final int CASOBJTYREL_HASNO_FROMPART = 71;

    public static final int CASOBJTYREL_HASNO_TOPART = 72;

    /**
     * errorTexts[73] is "System not found".
     */
    public static final int SYSTEM_NOT_FOUND = 73;

    /**
     * errorTexts[74] is "REXSystem constant missing:". Its trailing colon reads as a lead-in to a
     * name that follows.
     */
    public static final int REX_SYSTEM_CONST_MISSING = 74;

    public static final int SOURCETY_HASNO_FIRSTSCREEN = 75;

    public static final int NO_FIRST_ABSTRACTRULE_FOUND = 76;

    public static final int ATOMEVENTASSESS_HASNO_MISSINFOLEVEL = 77;

    public static final int TRANSRESULT_HASNO_RESULTTY = 78;

    public static final int ATOMRESULT_HASNO_RESULTTY = 79;

    /**
     * errorTexts[80] is "AttributeAbstraction has no related AttributeType:". Codes 81 and 82 also
     * end with a colon.
     */
    public static final int ATTRABSTRACT_HASNO_ATTRTY = 80;

    public static final int ATTRABSTRACT_HASNO_CASEOBJTY = 81;

    public static final int ABSTRACTRULE_HASNO_FORMULA = 82;

    public static final int BENCOMP_HASNO_RESULT = 83;

    public static final int COMPRULE_HASNO_EVENTLEVELDESCR = 84;

    public static final int COMPRULE_HASNO_MISSINFOLEVEL = 85;

    public static final int COMPDRESULT_HASNO_LOGICAL_OP = 86;

    public static final int COMPDRESULT_HASNO_RESULTS = 87;

    public static final int CONDEVENTASSESS_HASNO_COND = 88;

    public static final int CONDEVENTASSESS_HASNO_TRUEPART = 89;

    public static final int CONDEVENTASSESS_HASNO_FALSEPART = 90;

    public static final int CONDEVENTASSESS_HASNO_UNKNOWNPART = 91;

    public static final int COPY_PERSISTENTRESULT = 92;

    public static final int RESULT_COND_EVALUATED_TO_UNKNOWN = 93;

    public static final int GET_ATOMRESULTS_OF_PERSISTENTRESULT = 94;

    public static final int CONDRESULT_HASNO_COND = 95;

    public static final int CONDRESULT_HASNO_TRUEPART = 96;

    public static final int CONDRESULT_HASNO_FALSEPART = 97;

    public static final int GET_RESLEVEL_OF_PERSISTENTRESULT = 98;

    public static final int SET_RISK_OF_PERSISTENTRESULT = 99;

    public static final int DIRECTCOMP_HASNO_RESULT = 100;

    public static final int EVENTLEVELDESCR_HASNO_EVENTTY = 101;

    /**
     * errorTexts[102] is "AbstractionRule has no describing Relation:".
     */
    public static final int ABSTRACTRULE_HASNO_REL = 102;

    /**
     * errorTexts[103] is "Result without risk found:".
     */
    public static final int RESULT_HASNO_RISK = 103;

    public static final int TRANSIENT_RESULTATTR_HASNO_RESATTRTY = 104;

    public static final int PERSISTENT_RESULTATTR_HASNO_RESATTRTY = 105;

    public static final int TRANSIENT_RESULTATTR_HASNO_VAL = 106;

    public static final int PERSISTENT_RESULTATTR_HASNO_VAL = 107;

    public static final int RESULTATTRTY_HASNO_DATATY = 108;

    public static final int COMP_RESULTRULE_WITH_NONRESULTRULE = 109;

    public static final int RESULTRULE_HASNO_RESULT = 110;

    public static final int RESULTRULE_HASNO_RISKTY = 111;

    public static final int RESULTRULEPA_EXPECTED = 112;

    public static final int RESULTRULEPA_HASNO_RESULT = 113;

    public static final int RESULTRULEPA_HASNO_RISKTY = 114;

    public static final int RESULTTYPE_HASNO_RESULTLEVEL = 115;

    public static final int RISKTY_DIRECT_HASNO_EVENTTY = 116;

    public static final int RISKTY_HASNO_STDASSESSMD = 117;

    /**
     * errorTexts[118]. Index 119, "Unit for nonnumeric value given", has no constant.
     */
    public static final int BEN_HASNO_BENTYATTR = 118;

    /**
     * errorTexts[120] is "Id attribute not found".
     */
    public static final int CASEOBJ_HASNO_IDATTR = 120;

    public static final int EVENTPAYMENT_HASNO_ASSURED = 121;

    /**
     * errorTexts[122] is "EventPayment has no EventType". The texts for 122 and 123 differ only
     * slightly, so only the numeric code tells the two cases apart.
     */
    public static final int EVENTPAYMENT_HASNO_EVENTTYATTR = 122;

    /**
     * errorTexts[123] is "EventPayment has no Eventtype set".
     */
    public static final int EVENTPAYMENT_HASNO_EVENTTY = 123;

    public static final int INVALID_CSP_ID = 124;

    public static final int INVALID_SOURCETY_ID = 125;

    public static final int CASE_HASNO_TOPCASEOBJ = 126;

    public static final int CASE_HASNO_RESULT = 127;

    /**
     * errorTexts[128] is "Unexpected Runtime Exception occured".
     */
    public static final int UNEXPECTED_RUNTIME_ERROR = 128;

    public static final int ABSTRACTRULE_HASNO_CONTEXT = 129;

    public static final int ABSTRACTRULE_COND_EVALUATED_TO_UNKNOWN = 130;

    public static final int COULD_NOT_CREATE_CASEATTR = 131;

    public static final int COULD_NOT_CREATE_CASEATTRVAL = 132;

    public static final int INVALID_ABSTRACTED_CASEOBJ_ID = 133;

    public static final int COULD_NOT_EVAL_ABSTRACT_FORMULA = 134;

    /**
     * errorTexts[135] is "Condition of ResultRule evaluated to unknown".
     */
    public static final int RESULTRULE_COND_EVALUATED_TO_UNKNOWN = 135;
    
    public static final int COULD_NOT_EVAL_EVENTASSESS = 136;
    
    public static final int COULD_NOT_EVAL_RISK_GENERATOR = 137;

    public static final int CASEOBJ_HASNO_ID = 138;
    
    /**
     * errorTexts[139] is "Risk has no RiskType".
     */
    public static final int RISK_HASNO_RISKTY = 139;
    
    public static final int RISK_COND_EVALUATED_TO_UNKNOWN = 140;

	/**
	 * errorTexts[141] is "No fitting EventlevelDescription found".
	 */
	public static final int NO_FITTING_EVENTLEVELDESCR_FOUND = 141;

	public static final int NO_FITTING_COMPRULE_FOUND = 142;

	public static final int NO_BENTY_FOUND_IN_COMPENSATION = 143;

	public static final int NO_BENCOMP_FOR_BENTY_FOUND = 144;

	public static final int RISK_ASSESSMENT_HASNO_ASSESSMD = 145;

	public static final int RISK_ASSESSMENT_HASNO_EVENTASSESS = 146;

	public static final int RISK_ASSESSMENT_HASNO_RISK = 147;

	/**
	 * errorTexts[148] is "No Operator Parameters expected".
	 */
	public static final int NO_OPPARAMS_EXPECTED = 148;

	public static final int INARG_ISNO_VALDESCR = 149;

	public static final int OP_HAS_TOO_MANY_INARGS = 150;

	public static final int NUMERIC_EXPR_EXPECTED = 151;

	public static final int UNIT_NOT_FITTING_TO_PRECEDING_ARG = 152;

	public static final int NO_INVERSE_UNIT_FOUND = 153;

	public static final int NO_DATATY_FOR_DERIVED_UNIT_FOUND = 154;

	public static final int NUMERIC_LIST_EXPECTED = 155;

	public static final int REFTY_EXPECTED = 156;

	public static final int ATTRTY_NOT_DEFINED_FOR_OBJTY = 157;

	public static final int TARIFFATTR_BUT_CONTEXT_HASNO_TARIFF = 158;

	public static final int BOOL_EXPR_EXPECTED = 159;

	public static final int BOOLLIST_EXPECTED = 160;

	public static final int TARIFFCSP_BUT_CONTEXT_HASNO_TARIFF = 161;

	public static final int NO_FITTING_VAL_FOR_EXPECTED_DATATY = 162;

	public static final int UNIT_EXPECTED = 163;

	public static final int NON_FITTING_UNIT_FOR_DATATY = 164;

	/**
	 * errorTexts[165] is "Value too high"; code 166 right after it holds "Value too low".
	 */
	public static final int VAL_TOO_HIGH = 165;

	public static final int VAL_TOO_LOW = 166;

	/**
	 * errorTexts[167], [168] and [169] are "Invalid Day", "Invalid Month" and "Invalid Year", one
	 * code per date field.
	 */
	public static final int INVALID_DAY = 167;

	public static final int INVALID_MONTH = 168;

	public static final int INVALID_YEAR = 169;

	public static final int INARGS_NOT_COMPATIBLE = 170;

	public static final int TOO_MANY_OPPARAMS = 171;

	public static final int NOT_ENOUGH_OPPARAMS = 172;

	public static final int OPPARAM_ISNO_VALDESCR = 173;

	public static final int REFTY_LIST_EXPECTED = 174;

	public static final int LISTTY_EXPECTED = 175;

	public static final int LIST_OF_LISTTY_EXPECTED = 176;

	public static final int LIST_ELEMENTS_NOT_COMPATIBLE = 177;

	public static final int UNIT_HASNO_DATATY = 178;

	/**
	 * errorTexts[179] is "At least 2 of the 3 parameters start, end, duration expected".
	 */
	public static final int PERIODVAL_HAS_NOT_ENOUGH_PA = 179;

	public static final int STRING_EXPRESSION_EXPECTED = 180;

	public static final int STRING_LIST_EXPECTED = 181;

	public static final int STRINGVAL_HASNO_STRING = 182;

	/**
	 * errorTexts[183] is "StringValue too long".
	 */
	public static final int STRINGVAL_IS_TOO_LONG = 183;

	public static final int VAR_NOT_DEFINED_IN_CONTEXT = 184;

	public static final int OBJSORT_HASNO_SORTFUNCTION = 185;

	/**
	 * errorTexts[186]. Index 187, "RiskEvidence has no Condition", has no constant, so the next
	 * code is 188.
	 */
	public static final int SORTFUNCTION_EVALUATED_TO_UNKNOWN = 186;
	
	/**
	 * errorTexts[188] is "Could not find fitting CertaintyFactorLevel".
	 */
	public static final int NO_FITTING_CFLEVEL_FOUND = 188;

	public static final int DB_WRONG_REGISTRATIONTYPE = 189;
	
	/**
	 * errorTexts[190] is "Value for print() in QsamFileManager is not between 1 and 9!".
	 */
	public static final int DB_WRONG_PRINTVALUE_IN_QSAMFILEMANAGER = 190;
	
	/**
	 * errorTexts[191] is "IO-Exception in QsamFileManager: ". Index 239 holds the very same
	 * string, so the code number, not the text, separates the two.
	 */
	public static final int DB_IO_EXCEPTION_IN_QSAMFILEMANAGER = 191;

	/**
	 * errorTexts[192] is "SQLException in ". Like 193, 194 and several others, it ends in "in "
	 * and reads as a prefix for a location that follows.
	 */
	public static final int DB_SQLEXCEPTION_IN = 192;
	
	public static final int DB_IOOBEXCEPTION_IN = 193;
	
	public static final int DB_CLASSNOTFOUNDEXCEPTION_IN = 194;
	
	public static final int DB_NO_PROPERTY_FOUND_FOR_SYSTEM = 195;

	/**
	 * errorTexts[196] is "At least one Argument is NULL in ". Index 254 holds the identical
	 * string.
	 */
	public static final int DB_ARGUMENT_IS_NULL_IN = 196;
	
	public static final int DB_INCORRECT_LENGTH_FOR = 197;
	
	public static final int DB_INSTATIATIONEXCEPTION_FOR_DRIVER = 198;
	
	public static final int DB_ILLEGALACCESSEXCEPTION_OF_DRIVER = 199;

	public static final int DB_ITERATOR_EMPTY_IN = 200;

	public static final int DB_UPDATE_IMPOSSIBLE = 201;
	
	public static final int DB_ITERATOR_CONTAINS_NON_PERSISTENT_IN = 202;
	
	public static final int DB_NULL_VALUES_IN_DBTRANSACTION_IN = 203;
		
	/**
	 * errorTexts[204] is "Nothing deleted, as Persistent not in DB".
	 */
	public static final int DB_NOTHING_DELETED = 204;
	
	/**
	 * errorTexts[205] begins with "DataException:" and ends with "Object is: ", a lead-in for the
	 * object that follows.
	 */
	public static final int DB_NOT_DELETED = 205;
	
	public static final int DB_PASSED_INT_NOT_POSITIVE_IN = 206;
	
	public static final int DB_WARN_NO_COPY_LANG_IN = 207;

	/**
	 * errorTexts[208] ends with "URL, User and System: ". Code 209 holds the same wording for a
	 * different manager name.
	 */
	public static final int DB_NO_CONNECTION_POSSIBLE_DBAM = 208;

	public static final int DB_NO_CONNECTION_POSSIBLE_DBCM = 209;

	/**
	 * errorTexts[210] is "PartnerBoth instance passed in selectRelatedObject - not allowed!".
	 */
	public static final int OM_PARTNERBOTH_NOT_ALLOWED = 210;

	public static final int OM_WARN_REMOVE_NOT_IMPLEMENTED = 211;

	public static final int OM_ARGUMENT_IS_NULL_IN = 212;

	/**
	 * errorTexts[213]. In the array this entry is preceded by a comment saying that from here on
	 * the errors come from backend interfaces rather than the DB.
	 */
	public static final int OM_WARN_COULD_NOT_CREATE_INSTANCE_OF_GROUP = 213;
	
	public static final int RISKEVIDENCE_HASNO_CF = 214;

	public static final int COULD_NOT_EVAL_CF_EXPR = 215;
	
	public static final int DB_NO_GCRE_KEY_SPECIFIED = 216;
	
	/**
	 * errorTexts[217] is "More than 5 Attributes to build an Index - Max 5 allowed".
	 */
	public static final int TOO_MANY_ATTRIBUTES_FOR_INDEX = 217;
	
	/**
	 * errorTexts[218] is "Found ID of DBEntry > 9999 when constructing Index!".
	 */
	public static final int ID_OF_DBENTRY_GREATER_9999 =218;
	
	public static final int INCLUDES_WITH_UNKNOWN =219;
	
	/**
	 * errorTexts[220] is "IF-THEN-ELSE: UNKNOWN PART required:".
	 */
	public static final int IFTHENELSE_HASNO_UNKNOWNPART =220;
	
    /**
     * errorTexts[221] is "Invalid SourceType found", the first of a run of "Invalid ... found"
     * texts up to 227.
     */
    public static final int INVALID_SOURCETY = 221;

    public static final int INVALID_CASEOBJTY = 222;

    public static final int INVALID_UNIT = 223;

	public static final int INVALID_EVENTPAYDESCR = 224;

    public static final int INVALID_BENDESCR = 225;

	public static final int INVALID_PAYDESCR = 226;

	/**
	 * errorTexts[227]. Index 228, "CaseObjectRelation has no TO-Part", has no constant.
	 */
	public static final int INVALID_CASEOBJTYREL = 227;

    /**
     * errorTexts[229] is "Execution of searchrequest failed".
     */
    public static final int ERROR_DURING_SEARCHREQUEST = 229;
    
    public static final int INVALID_CASEATTRTY = 230;

    public static final int UNRESOLVED_CASEOBJECTS = 231;

    public static final int WRONG_USE_OF_IDENTIFY = 232;

    public static final int UNKNOWN_INDEX_ATTR = 233;

    public static final int LOOPRESULT_HASNO_LOOPEXPR = 234;

    public static final int LOOPRESULT_HASNO_ATOMRES = 235;

    /**
     * errorTexts[236]. Index 237, "Error when procesing Client Request", has no constant.
     */
    public static final int NO_AND_OPERATOR_FOUND = 236;

    /**
     * errorTexts[238] is "Unknown Operation Type passed to REX Server". The array's "more file
     * errors" comment follows it.
     */
    public static final int UNKNOWN_OP_TYPE = 238;

    
    
    // File related errors of QsamCaseDataFile
    public static final int DB_IO_EXCEPTION_IN_QSAMCASEDATAFILE = 239;

    /**
     * errorTexts[240] is "Value for print() in QsamCaseDataFile is not between 1 and 3!". Compare
     * code 190, whose text names the range 1 to 9.
     */
    public static final int DB_WRONG_PRINTVALUE_IN_QSAMCASEDATAFILE = 240;

    /**
     * errorTexts[241] is "FileNotFoundException in ".
     */
    public static final int DB_FILENOTFOUNDEXCEPTION_IN = 241;

    /**
     * errorTexts[242] is "IOException in ".
     */
    public static final int DB_IO_EXCEPTION_IN = 242;

    /**
     * errorTexts[243]. Index 244, "Resultfile has not the correct number of tokens, in ", has no
     * constant and no index marker.
     */
    public static final int DB_CASEFILE_HAS_NOT_CORRECT_FORMAT_IN = 243;

    
    /**
     * errorTexts[245]. Index 246, "Explanations not initialized", has no constant.
     */
    public static final int INVALID_EXPLANATION = 245;

    /**
     * errorTexts[247] is "Number of Decimal Places exceeded".
     */
    public static final int DECIMAL_PLACES_EXCEEDED = 247;
    
    /**
     * errorTexts[248] is "Invalid Number Format", an entry without an index marker, so its
     * position alone keeps it at 248.
     */
    public static final int INVALID_NUMBERFORMAT = 248;
    
    /**
     * errorTexts[249] ends with "Key: ", a lead-in for the key value.
     */
    public static final int DB_AUTHORKEY_NOT_FOUND = 249;

    public static final int DB_WARN_NO_AUTHOR_IN = 250;

    /**
     * errorTexts[251] is "No Date of length 8 or 14 found for the Persistent Object. In: ".
     */
    public static final int DB_WARN_NO_CORRECT_DATE_IN = 251;

    /**
     * errorTexts[252] is "Could not load the Relation >". Code 253's text begins with "<,", so the
     * two read as the start and end of one sentence around a relation name.
     */
    public static final int OM_NO_LOAD_OF_RELATION_1 = 252;

    /**
     * errorTexts[253] is "<, because the Relationstores were not empty", the closing half that
     * pairs with code 252.
     */
    public static final int OM_NO_LOAD_OF_RELATION_2 = 253;

    public static final int PRINT_ARGUMENT_IS_NULL_IN = 254;

    /**
     * errorTexts[255]. Indices 256 and 257, about TitleSeparator and Separator lengths, have no
     * constants and no index markers.
     */
    public static final int PRINT_DATE_HAS_NOT_CORRECT_LENGTH_IN = 255;


    
    /**
     * errorTexts[258] is "Super RiskType expected". It is the next marked entry after the three
     * unmarked ones at 255 to 257.
     */
    public static final int RISKTY_HASNO_SUPERRISKTY = 258;

    /**
     * errorTexts[259]. Index 260, "Problems reading Case Data ", has no constant.
     */
    public static final int CASEDATA_WRITING_PROBLEM = 259;

    public static final int SRCATTRDESCR_HASNO_CASEATTRTY = 261;

    public static final int SRCOBJDESCR_HASNO_CASEOBJTY = 262;

    public static final int CONSISTRULE_HASNO_COND = 263;

    public static final int SRCTY_HASNO_TOPOBJ = 264;

    /**
     * errorTexts[265] is "SourceObjectDescription has no SourceType ". Codes 265 to 273 all end
     * with a space.
     */
    public static final int SRCOBJDESCR_HASNO_SRCTY = 265;
    
    public static final int SRCATTRDESCR_HASNO_SRCOBJDESCR = 266;
    
    public static final int SRCREQUEST_BUTNO_MISSINGFIELD = 267;
    
    /**
     * errorTexts[268] is "Source specific Request but no SourceAttributeDescription for case found
     * ".
     */
    public static final int SRCREQUEST_BUTNO_SRCATTRDESCR = 268;

    public static final int EXTERNAL_HASNO_RESTY = 269;

    public static final int ERROR_EVAL_EXTERNAL = 270;

    public static final int INVALID_ARG_IN_EXTERNAL = 271;
    
    public static final int INVALID_RESULT_OF_EXTERNAL = 272;

    public static final int EXTERNAL_INTY_NOT_SUPPORTED = 273;

    public static final int SOURCETY_HASNO_DEFAULTNAVIGATIONBUTTONGROUP = 274;

    public static final int SOURCETY_HASNO_DEFAULTRELATIONBUTTONGROUP = 275;

    public static final int USERTY_HASNO_TOPHEADING = 276;
    
    /**
     * errorTexts[277] is the last marked entry before an unmarked run that covers 278 to 283.
     */
    public static final int PRINT_JIMIEXCEPTION_IN = 277;
    
    /**
     * errorTexts[278] is "InterruptedException caught in". It has no trailing space, unlike the
     * other "in " lead-ins.
     */
    public static final int PRINT_INTERRUPTEDEXCEPTION_IN = 278;
    
    /**
     * errorTexts[279] is "RemoteException caught in".
     */
    public static final int PRINT_REMOTEEXCEPTION_IN = 279;
    
    /**
     * errorTexts[280] is "ResultHeadingDescription has no Context".
     */
    public static final int RESHEADINGTY_HASNO_CONTEXT = 280;
    
    public static final int RESHEADINGTY_HASNO_TITLE = 281;
    
    public static final int INVALID_USERTY = 282;
    
    /**
     * errorTexts[283] is "Problem during generation of Headings ".
     */
    public static final int HEADING_GENERATION_PROBLEM = 283;

    /**
     * errorTexts[284] is "Conditional Result has no Condition". It is close in wording to code 95,
     * but the two are separate codes.
     */
    public static final int COND_RES_HAS_NO_CONDITION = 284;

    public static final int COND_RES_HAS_NO_TRUEPART = 285;

    public static final int COND_RES_HAS_NO_FALSEPART = 286;

    public static final int LOOPRES_HAS_NO_LOOPEXP = 287;

    public static final int RESATTR_HAS_NO_VALDESC = 288;

    /**
     * errorTexts[289] is "Conditional Eventassessment has no Condition". It parallels codes 88 to
     * 91 under separate numbers.
     */
    public static final int COND_EVENTASSESS_HAS_NO_CONDITION = 289;

    public static final int COND_EVENTASSESS_HAS_NO_TRUE_PART = 290;

    public static final int COND_EVENTASSESS_HAS_NO_FALSE_PART = 291;

    public static final int COND_EVENTASSESS_HAS_NO_UNKNOWN_PART = 292;

    /**
     * errorTexts[293] is "Direct Compensaton has no Result", worded close to code 100 under a
     * separate number.
     */
    public static final int DIRECT_COMPENSATION_HAS_NO_RESULT = 293;

    public static final int RISK_HASNO_RESLEVEL = 294;

    public static final int INVALID_RISKTYPE = 295;

    public static final int TREE_EDITABLE_TREE_IS_EMPTY = 296;

    public static final int ATOMIC_RESULT_NEED_MANDATORY_ATTRIBUTE = 297;

    public static final int CASE_EXISTS_ALREADY = 298;

    /**
     * errorTexts[299] is "Capturing of Case cancelled ".
     */
    public static final int CASE_CAPTURING_CANCEL = 299;
    
    /**
     * errorTexts[300] is "No String Micros allowed with other Microattributes".
     */
    public static final int DB_NOTOPTIMIZEDYET_IN = 300;
    
    /**
     * errorTexts[301] ends with "Group Number: ", a lead-in for the number that follows.
     */
    public static final int DB_WARN_NO_CORRECT_MICROATTRIBUTES_FOR_GROUP = 301;
    
    public static final int ATTRFORRES_HASNO_ATTRTY = 302;

    public static final int WRONG_ELEMENT_IN_XML = 303;
    
	public static final int SRCTY_CANNOT_CREATE_CASE = 304;
	
	public static final int POSMODULE_HASNO_CANCELREACT = 305;
	
	public static final int STRING_LENGTH_INDEX_ERROR = 306;

	/**
	 * errorTexts[307] is "Case could not be saved due to concurrent modification".
	 */
	public static final int CONCCURRENT_CASE_MODIFICATION = 307;
	
	public static final int NO_SOD_DEFINED = 308;
	
	public static final int NO_SAD_DEFINED = 309;
	
	/**
	 * errorTexts[310] is "Invalid XML Format".
	 */
	public static final int INVALID_XML_FORMAT = 310;
	
	public static final int NOT_ENOUGH_RELATED_OBJECTS = 311;
	
	public static final int TOO_MANY_RELATED_OBJECTS = 312;
	
	/**
	 * errorTexts[313] is "Typecheck failed". Index 315 holds the identical string, so only the
	 * code number separates the two.
	 */
	public static final int TYPECHECK_FAILED = 313;
	
	public static final int CONSISTENCY_RULE_FAILED = 314;
	
	/**
	 * errorTexts[315] is "Typecheck failed", the same text as code 313.
	 */
	public static final int TYPE_CHECK_FAILED = 315;
	
	public static final int DBATTR_IS_REQUIRED = 316;
	
	public static final int INSUFFICIENT_DBRELATION_DEFINED = 317;
	
	public static final int TOO_MANY_DBRELATION_DEFINED = 318;
	
	public static final int CASEDATA_INCONSISTENT = 319;
	
	public static final int VALUE_DESC_MISSING_IN_CSP_VALUE=320;
	
	public static final int NO_EVENTASSESSMENT_FOR_EVENTTYPE=321;

	/**
	 * errorTexts[322] is "DB key does not exist any more - other-key used".
	 */
	public static final int OTHER_KEY_USED=322;

	public static final int CASE_DOES_NOT_EXIST=323;

	public static final int RESULT_DOES_NOT_EXIST=324;

	public static final int SRCATTRDESCR_HASNO_UNKNOWNREACT=325;

	public static final int ATTRRELDEPEND_HASNO_REL=326;
	
	public static final int ASSESSMD_HASNO_RISKTY_HASNO_REL=327;
	
	public static final int POSMODULE_HASNO_POSASSESSMD=328;
	
	public static final int POSNODE_HASNO_POSMODULE=329;
	
	/**
	 * errorTexts[331]. Index 330, a Filterrelation text, has no constant, so the code before this
	 * one is 329.
	 */
	public static final int POS_NODE_HAS_NO_CONDITION_OR_FILTER=331;
	
	public static final int POS_NODE_SON_LEVEL_DIFFERS=332;
	
	public static final int NO_NODE_FOR_BEN_TYPE_OR_EVENT_TYPE=333;
	
	public static final int POS_NODE_HAS_NO_BEN_TYPES_OR_EVENT_TYPES=334;
	
	public static final int POS_CONTEXT_NOT_FITTING_TO_RISK=335;

	public static final int INTERNAL_HASNO_RESTY=336;

	public static final int INVALID_INTERNAL_OP_ID=337;

	public static final int SRC_HASNO_RELATED_CASEOBJECT=338;

	public static final int SRC_HASINVALID_SRCTY=339;

	public static final int POSREQUEST_HASINVALID_POSMODULE=340;

	public static final int POS_NODE_HAS_ERROR_IN_CONDITION=341;

	public static final int POS_MODULE_HAS_NO_FIRST_NODE=342;

	public static final int POS_NODE_HAS_ERROR_IN_RESULT=343;

	public static final int POS_MODULE_HAS_ERROR_IN_CANCEL_REACTION=344;

	public static final int SCOREVAR_NOT_INITIALIZED=345;
	
	public static final int CASEATTRVAL_HASNO_SRC=346;
	
	public static final int INVALID_POSNODE_FOUND=347;
	
	/**
	 * errorTexts[349]. Index 348, "Unable to delete SourceAttributeDescription", has no constant.
	 */
	public static final int POSMODULE_HAS_INVALID_ASKONCE_SPEC=349;

public static final int NO_SOURCEOBJECTDESCRIPTION_SET=350;

	public static final int NO_CASEATTRIBUTETYPE_SET=351;

	public static final int QUESTIONNOTFOUND=352;

	public static final int EMPTYSCREENDESCRIPTION=353;

	/**
	 * errorTexts[354] is "TestDate not specified in Test Properties".
	 */
	public static final int TESTDATE_MISSING=354;

	public static final int TERMCHANGE_ADD_HASNO_REL=355;

	public static final int TERMCHANGE_HASNO_ID=356;

	public static final int TERMCHANGE_ID_EVAL_PROBLEMS=357;

	/**
	 * errorTexts[358] is "The POS Node has too many EventTypes or BenefitTypes in the filter".
	 */
	public static final int POS_NODE_HAS_TOO_MUCH_ELEMENTS_IN_FILTER=358;

	public static final int FILTERRELCO_NOT_FOUND=359;

	public static final int ATTRRELDEPEND_HASNO_ATTR=360;

	public static final int POS_NODES_ENTRY_CONDITION_HAS_INVALID_ATTRIBUTE_PROJECTION=361;

	public static final int POS_NODES_REACTION_HAS_INVALID_ATTRIBUTE_PROJECTION=362;

	public static final int INVALID_CASEOBJREL = 363;

	public static final int POS_NODE_HAS_NO_ID_FOR_TC_ADD = 364;

	public static final int POS_NODE_HAS_NO_RELATION_FOR_TC_ADD = 365;

	public static final int POS_NODE_HAS_NO_ID_FOR_TC_REPLACE = 366;

	/**
	 * errorTexts[367] opens a run up to 379 of "... null for System:" texts, one per property or
	 * table name, each ending in a colon before the system name.
	 */
	public static final int DB_REAL_NULL = 367;

	public static final int DB_DRIVER_NULL = 368;

	public static final int DB_AUTHOR_NULL = 369;

	public static final int DB_BOOLORINT_NULL = 370;

	public static final int DB_GROUPID_NULL = 371;

	public static final int DB_DOUBLE_NULL = 372;

	public static final int DB_PERSOBJ_NULL = 373;

	public static final int DB_INDEX_NULL = 374;

	public static final int DB_STRING_NULL = 375;

	public static final int DB_NAME_NULL = 376;

	public static final int DB_KEYS_NULL = 377;

	public static final int DB_SEARCH_NULL = 378;

	public static final int DB_RELATION_NULL = 379;

	/**
	 * errorTexts[380] is "No connection tried due to wrong entries in Propertyfile for the System:
	 * ".
	 */
	public static final int DB_NO_CONNECTION_TRIED = 380;
	
	public static final int DB_PW_NULL = 381;

	/**
	 * errorTexts[382] is "URL null for System:", one of the few marked entries in this stretch.
	 */
	public static final int DB_URL_NULL = 382;

	public static final int DB_USER_NULL = 383;

	public static final int CANNOT_FIND_PROP_FILE_FOR_EMCONVERSION = 384;

	public static final int NUMBER_FORMAT_EXCEPTION_IN_PROP_FOR_EMCONVERSION = 385;

	/**
	 * errorTexts[386] is "maximal ColumnNameLength for the DB-System has to be > 14!".
	 */
	public static final int DB_COLUMNNAMELENGTH_TOO_SMALL = 386;

	public static final int UNEXPECTED_ERROR_IN_SCREEN_CONTROL = 387;

	public static final int INVISIBLE_INCONSISTENCY = 388;
	
	public static final int RESULTLEVEL_DOES_NOT_EXIST = 389;
	
	/**
	 * errorTexts[390] is "Invalid Locale in SetLanguage command: ".
	 */
	public static final int INVALID_LANGUAGE = 390;
	
	public static final int CASEXML_HASNO_LOCALE = 391;
	
	public static final int INVALID_LOCALE_INXML = 392;
	
	/**
	 * errorTexts[393] is "Second Field value does not fit to unit"; code 394 right after it holds
	 * "First field should not be empty".
	 */
	public static final int AGGRVAL_SECOND_FIELD_REDUNDANT = 393;
	
	public static final int AGGRVAL_FIRST_FIELD_REQUIRED = 394; 
	
	public static final int AN_INDEXATTRIBUTE_FOR_DBENTRY_NOT_FOUND = 395;
	
	public static final int UNLOCATED_SCREEN_INCONSISTENCY = 396;

	public static final int CASEDATA_INCOMPLETE = 397;
	
	public static final int TECHDATA_INCOMPLETE = 398;
	
	public static final int POSASSESSMD_HASNO_MAINMODULE = 399;
	
	public static final int TRANSFORMATION_XML_TO_HTML_FAILED = 400;
	
	public static final int DB_NO_KEY = 401;
	
	public static final int USERACTION_NOT_ALLOWED = 402;
	
	public static final int DBRELATION_REDUNDANT = 403;
	
	public static final int DBRELATION_REQUIRED = 404;
	
	public static final int DB_PW_ILLEGALPASSWORDEXCEPTION = 405;
	
	public static final int DB_PW_REQUIRED_DATA_NOT_CONSISTENT = 406;
	
	/**
	 * errorTexts[407] is "Knowledge-Data is Password-Protected".
	 */
	public static final int DB_PW_TITLE = 407;

	public static final int TRANSFORMATION_XML_TO_PDF_FAILED = 408;
	
	/**
	 * Highest code and the last array entry, index 409, giving errorTexts a length of 410. A new
	 * code has to take 410 and add its text at the end of the array; inserting or removing an
	 * entry anywhere earlier would shift every later text onto the wrong code.
	 */
	public static final int INVALID_CASEATTRTY_SKIPPED = 409;

    // Texts indexed by error code
    public final static String[] errorTexts = {
       "", // Message code 0 not used
       "Message", // Message code 1 not used
       "No DetailRelation available",
       "File error",
       "Screen: AddNewSubscreen relation not found!",
       "Screen: AddNewSubscreen context not found!",
       "Screen: BuildScreens relation not found!",
       "Screen: GetSubscreen not found!",
       "Error parsing XML stream",
       "Screen: ParseUserInput: Command not found!",
       "SourceType not found!",
       "Attempt to add existing Variable to Context",
       "Attempt to set the Unit of an persistent Value",
       "Input Argumnets expected",
       "No TariffDBAttributeFound",
       "Empty ListValue without BaseType",
       "Operator has not enough Input arguments",
       "Operator has no primitive Operator",
       "Tariff in EvaluationContext expected",
       "AttributeProjektion has no related AttributeType",
       "CaseObjectReference has no related CaseObject",
       "No ReferenceType for CaseObject",
       "Invalid CaseObjectReference - integer expected",
       "Attempt to create CaseObjectReferenceValue without Mapper",
       "CaseObjectReferenceType has no related CaseObjectType",
       "CSP has no Value",
       "CSP has no Group",
       "CSP Value has no Value",
       "Tariff CSP Value has no BenefitType",
       "ComposedExpression has no Operator",
       "Corresponding ListType does not exist",
       "Invalid Date parsed",
       "No DBReferenceType for DBDescription found",
       "Invalid DBReferenceValue parsed",
       "DBReferenceType has no related DBDescription",
       "Id for Entry in DBReference not numeric",
       "DBSelect Operator has no related DBDescription",
       "No Unit for DualValue found",
       "No DualValueType for DualValueUnit found",
       "Invalid DualValue found",
       "Generator Expression of RiskType corrupt",
       "Non existing Variable to be deleted",
       "BenefitDB Variable has no Binding",
       "Non existing Variable to be set",
       "Attempt to create Value for general DataType",
       "IF-THEN-ELSE has no Input Condition",
       "IF-THEN-ELSE has not 3 paths",
       "ListIterator has no Iterator Expression",
       "ObjectFilter has no Filter Expression",
       "Iterator Expression is not wellformed",
       "Invalid Primitive Operator",
       "ListType has no BaseType",
       "SingleValue could not be parsed",
       "AggregateValue could not be parsed",
       "FilterExpression evaluated to unknown",
       "ObjectFilter with not wellformed filter expression",
       "Operator without InputType found",
       "Invalid PeriodValue parsed",
       "RelationalLink without RelationType",
       "ResultReference has no TransientAtomicResult",
       "No ResultReferenceType found for ResultType",
       "Attempt to create ResultReference from String",
       "ResultReferenceType has no related ResultType",
       "SetType has no Basetype", 
       "NumericToNumericOperator with unknown unit behaviour found", //64
       "No fitting compound Unit found", //65
       "Invalid Time parsed", //66
       "UnitConversion has no target Unit", //67
       "No BenefitDescription for BenefitType", //68
       "CaseAttributeType has no DataType", //69
       "CaseObjectType has no Id AttributeType", //70
       "No from-Part of CaseObjectTypeRelation found", //71
       "No to-Part of CaseObjectTypeRelation found", //72
       "System not found", //73
       "REXSystem constant missing:", //74
       "No first screen specified for SourceType", //75
       "No first Abstraction rule found", //76
       "AtomicEventAssessment has no MissingInfoLevel", //77
       "TransientAtomicResult without ResultType", //78
       "AtomicResult without ResultType", //79
       "AttributeAbstraction has no related AttributeType:", //80
       "AttributeAbstraction has no related CaseObjectType:", //81
       "AbstractionRule has no related Formula:", //82
       "BenefitCompensation without Result", //83
       "CompensationRule has no EventLevelDescription", //84
       "CompensationRule without MissingInfoLevel", //85
       "CompoundResult without logical Operator", //86
       "CompoundResult without results", //87
       "ConditionalEventAssessment has no Condition", //88
       "ConditionalEventAssessment has no TRUE-Part", //89
       "ConditionalEventAssessment has no FALSE-Part", //90
       "ConditionalEventAssessment has no UNKNOWN-Part", //91
       "Attempt to copy PersistentResult", //92
       "Condition of Result evaluated to unknown", //93
       "AtomicResults of PersistentResult requested", //94
       "ConditionalResult has no Condition", //95
       "ConditionalResult has no TRUE-Part", //96
       "ConditionalResult has no FALSE-Part",  //97
       "ResultLevel of PersistentResult requested",  //98
       "Set Risk of PersistentResult",  //99
       "DirectCompensation has no Result",  //100
       "EventLevelDescription has no EventType",  //101
       "AbstractionRule has no describing Relation:",  //102
       "Result without risk found:",  //103
       "Transient ResultAttribute has no ResultAttributeType",  //104
       "Persistent ResultAttribute has no ResultAttributeType",  //105
       "Transient ResultAttribute has no Value",  //106
       "Persistent ResultAttribute has no Value",  //107
       "ResultAttributeType has no DataType",  //108
       "Attempt to compare ResultRule with non-ResultRule",  //109
       "ResultRule has no Result",  //110
       "ResultRule has no RiskType",  //111
       "ResultParameter for check of serialNumber expected",  //112
		 "ResultRuleParameter has no Result", //113
		 "ResultRuleParameter has no RiskType", //114
		 "ResultType has no ResultLevel", //115
		 "RiskType with direct EventSpec. has no related EventType", //116
		 "RiskType has no StandardAssessmentMethod", // 117
		 "Benefit has no BenefitType Attribute", //118
		 "Unit for nonnumeric value given", //119
		 "Id attribute not found", //120
		 "EventPayment has no assured person", //121
		 "EventPayment has no EventType", //122
		 "EventPayment has no Eventtype set", //123
		 "Id for CompanySetting invalid", //124
		 "Id for SourceType invalid",		//125
		 "Case was not loaded properly - no top CaseObject found",	// 126
		 "No Result for Case found",  // 127
		 "Unexpected Runtime Exception occured", // 128
		 "Rule could not be processed, since no context specified", // 129
		 "Condition of abstraction rule evaluated to unknown", // 130
		 "CaseAttribute could not be created", // 131
		 "CaseAttributeValue could not be created", // 132
		 "Id of object to be derived is unknown", // 133
		 "Evaluation of Formula failed", // 134
		 "Condition of ResultRule evaluated to unknown", // 135
		 "Could not evaluate EventAssessment", // 136
		 "Could not evaluate Risk Generator",  // 137
		 "ID Attribute of CaseObject not set", // 138
		 "Risk has no RiskType",  // 139
		 "Risk condition evaluated to unknown", // 140
		 "No fitting EventlevelDescription found",  // 141
		 "No CompensationRule for Assessment found", // 142
		 "No BenefitType for Risk found while compensating", // 143
		 "No BenefitCompensation for BenefitType found", // 144
		 "RiskAssessment has no AssessmentMethod", // 145
		 "RiskAssessment has no EventAssessment", // 146
		 "RiskAssessment has no Risk", // 147
		 "No Operator Parameters expected",  // 148
		 "Input Argument is no ValueDescription",  // 149
		 "Too many Input Arguments for Operator",  // 150
		 "Numeric Expression expected", // 151
		 "Unit not fitting to preceding argument",  // 152
		 "No inverse Unit found", // 153
		 "No DataType for derived Unit found", // 154
		 "Numeric List Expexted",  // 155
		 "ReferenceType expected",  // 156
		 "Attribute Type not defined for ObjectType", // 157
		 "TariffAttribute projection but no Tariff in risk context",  // 158
		 "Boolean Expression expected", // 159
		 "List of Boolean Expexted", // 160
		 "TariffCSP but no Tariff in risk context",  // 161
		 "Value(Description) not fitting for expected DataType", // 162
		 "Unit expected", // 163
		 "Non fitting unit for expected DataType", // 164
		 "Value too high", // 165
		 "Value too low", // 166
		 "Invalid Day", // 167
		 "Invalid Month",  // 168
		 "Invalid Year",  // 169
		 "Input Arguments are not compatible",  // 170
		 "Too many OPParameter",  // 171
		 "Not enough OPParameter",  // 172
		 "OPParameter is no ValueDescription",  // 173
		 "List of ReferenceType expected",  // 174
		 "ListType expected",  // 175
		 "List of Lists expected",  // 176
		 "Elements of List are not compatible", // 177
		 "No DataType for Unit found", // 178
		 "At least 2 of the 3 parameters start, end, duration expected", // 179
		 "String Expression expected",  // 180
		 "List of String Expressions expected", // 181 
		 "StringValue contains no String", // 182
		 "StringValue too long", // 183
		 "Variable in this context not defined",  // 184
		 "ObjectSort has no SortFunction",  // 185
		 "SortFunction evaluated to unknown",  // 186
		 "RiskEvidence has no Condition",  // 187
		 "Could not find fitting CertaintyFactorLevel",  // 188
		 "Wrong registrationType in executeRegistration",  // 189
		 "Value for print() in QsamFileManager is not between 1 and 9!",  // 190
		 "IO-Exception in QsamFileManager: ",  // 191
		 "SQLException in ",  // 192
		 "IndexOutOfBoundsException in ", // 193
		 "ClassNotFoundException in ",  // 194
		 "No property found for System. Misspelled? ", // 195
		 "At least one Argument is NULL in ",   // 196
		 "Length not correct of method parameter ",  // 197
		 "InstantiationException for Driver-class", // 198
		 "IllegalAccessException newInstance of Driver", // 199
		 "Iterator it is empty when calling ", // 200
		 "Object not in DB. Try insert! In updateObjectSQL for Object: ", // 201
		 "Iterator does not contain only Persistent, in ", //202
		 "Objects in DBTransactionRelation are null in", // 203
		 "Nothing deleted, as Persistent not in DB", // 204
		 "DataException: No Delete of Persistent, as Relations to or from this Persistent exist. Object is: ", // 205
		 "Passed Value i not positive in ", // 206
		 "Nothing done because the TO-language existed already. In ", // 207
		 "Connection not established in DatabaseAccessManager(). URL, User and System: ", // 208
		 "Connection not established in DatabaseCaseManager(). URL, User and System: ", // 209
		 "PartnerBoth instance passed in selectRelatedObject - not allowed!", // 210
		 "Remove on ObjectIterator not implemented!", //211
		 "Argument is NULL in ", // 212
		 // Now, Not really DB errors, but errors from backendinterfaces
		 "Could not create instance of Group; group, id, class: ", // 213
		 "RiskEvidence has no CF", //214
		 "Could not evaluate CertaintyFactor Expression", //215
		 "Example-Key for an DBEntry can't be empty String", //216
		 "More than 5 Attributes to build an Index - Max 5 allowed", // 217
		 "Found ID of DBEntry > 9999 when constructing Index!", //218
		 "Includes Operation on unknown occured",		//219
		 "IF-THEN-ELSE: UNKNOWN PART required:",	//220
         "Invalid SourceType found", //221
         "Invalid CaseObjectType found",//222
         "Invalid Unit found",//223
		 "Invalid EventPaymentDescription found", // 224
		 "Invalid BenefitDescription found", //225
		 "Invalid PaymentDescription found", //226
		 "Invalid CaseObjectTypeRelation found", //227
		 "CaseObjectRelation has no TO-Part", //228
		 "Execution of searchrequest failed", //229
		 "Invalid CaseAttributeType found", //230
		 "Unresolved CaseObjects found in case", //231
		 "Wrong use of Identify statement", //232
		 "Index Attribute evaluated to unknown", //233
		 "LoopResult has no looping expression", //234
		 "LoopResult has no associated AtomResult", //235
		 "No boolean AND Operator found", //236 
		 "Error when procesing Client Request", //237
		 "Unknown Operation Type passed to REX Server", // 238
		 // Now some more file errors
		 "IO-Exception in QsamFileManager: ", // 239
		 "Value for print() in QsamCaseDataFile is not between 1 and 3!", // 240
		 "FileNotFoundException in ", // 241
		 "IOException in ", // 242
		 "Casefile has not the correct number of tokens, in ",  // 243
		 "Resultfile has not the correct number of tokens, in ",
		 "Invalid Explanation used", // 245
		 "Explanations not initialized", // 246
		 "Number of Decimal Places exceeded", // 247
		 "Invalid Number Format",
		 "The passed AuthorKey was not found in the DB. Key: ", // 249
		 "No Author found for the Persistent Object. In: ", //250
		 "No Date of length 8 or 14 found for the Persistent Object. In: " , // 251
		 "Could not load the Relation >", //252
		 "<, because the Relationstores were not empty", // 253
		 "At least one Argument is NULL in ", // 254
		 "Passed DateString has not length between 8 and 25, in ",
		 "Passed TitleSeparator has length unequal 1; in ",
		 "Passed Separator has length unequal 1; in ",
		 "Super RiskType expected", // 258
		 "Problems writing Case Data ", //259
		 "Problems reading Case Data ", //260
		 "SourceAttributeDescription has no CaseAttributeType", //261
		 "SourceObjectDescription has no CaseObjectType", //262
		 "ConsistencyRule has no Condition", // 263
		 "SourceType has no top CaseObjectDescription", // 264
		 "SourceObjectDescription has no SourceType ", //265
		 "SourceAttributeDescription has no SourceObjectDescription ", //266
		 "Source specific Request but no MissingInfo ", //267
		 "Source specific Request but no SourceAttributeDescription for case found ", //268
		 "External has no Resulttype ", //269
		 "Error while evaluating External Function ", //270
		 "Invalid Argument of External Function ", //271
		 "Invalid Result of External Function ", //272
		 "Input type for External Functions not available ",  //273
		 "Sourcetype has no default navigation button group",  //274
		 "Sourcetype has no defautl relation button group",   //275
		 "UserType has no related top ResultHeadingType",   //276
		 "JimiException created in Jimi.putImage caught in ",   //277
		 "InterruptedException caught in",
		 "RemoteException caught in",
		 "ResultHeadingDescription has no Context",
		 "ResultHeadingDescription has no Title",
		 "Invalid UserType passed",
		 "Problem during generation of Headings ",
		 "Conditional Result has no Condition", // 284
		 "Conditional Result has no True Part",
		 "Conditional Result has no False Part",
		 "Loop Result has no Loop Expression",
		 "Result Attribute has no ValueDescription",
		 "Conditional Eventassessment has no Condition", // 289
		 "Conditional Eventassessment has no True Part",
		 "Conditional Eventassessment has no False Part",
		 "Conditional Eventassessment has no Unknown Part",
		 "Direct Compensaton has no Result",
		 "Risk has no ResultLevel ",  // 294
		 "Invalid Risktype",
		 "The Tree is empty!",
		 "Mandatory Attribute inAtomic Results is missing",
		 "Case cannot be created, since itexists already", //298
		 "Capturing of Case cancelled ", 
		 "No String Micros allowed with other Microattributes",
		 "Number of Microattributes not correct for Group Number: ", // 301
		 "AttributeForResult has no AttributeType: ", //302
		 "Wrong element in XML stream, see DTD for details", // 303
		 "Specified SourceType cannot create Cases", // 304
		 "POSModule has no Cancel reaction", // 305
		 "String length index out of bounds", // 306
		 "Case could not be saved due to concurrent modification",
		 "No fitting SourceObjectDescription defined", // 308
		 "No fitting SourceAttributeDescription defined", // 309
		 "Invalid XML Format",
		 "Not enough related objects for relation", // 311
		 "Too many related objects for relation", // 312
		 "Typecheck failed", // 313
		 "Consistency rule failed", // 314
		 "Typecheck failed", // 315
		 "DBAttribute or DBKeyAttribute is required", //316
		 "Insufficient DBRelations defined", //317
		 "Too many DBRelations defined", // 318
		 "Inconsistent Case Data", // 319
		 "Value Description is missing for CSP Value", // 320
		 "No Rule for EventType",  // 321
		 "DB key does not exist any more - other-key used", // 322
		 "Case does not exist", // 323
		 "Result does not exist", // 324
		 "SourceAttributeDescription has no Unknown Reaction ", // 325
		 "AttributeRelationDependency has no CaseObjectTypeRelation ", // 326
		 "AssessmentMethod has no RiskType ", // 327
		 "POSModule has no POSAssessmentMethod ", // 328
		 "POSNode has no POSModule ", // 329
		 "Filterrelation: cannot reach from Object of filtered Relation", // 330
		 "POSNode has no condition or filter connected", //331
		 "The level of the sons of a POSNode differ", // 332
		 "No node for BenefitType or EventType found", //333
		 "POSNode with Filter has no benefit types or EventTypes",// 334 
		 "POSContext not reachable from Risk Type", // 335
		 "Internal Operator has no ResultType", //336
		 "Invalid Internal Operator Id", // 337
		 "Source or POSRequest has no related CaseObject: ", // 338
		 "Source has invalid SourceType: ", // 339
		 "POSRequest has invalid POSModule: ", //340
		 "POSNode has Error in Condition", // 341
		 "POSModule has no first node", // 342
		 "POSNode has Error in Result", // 343
		 "POSModule has Error in cancel reaction", //344
		 "ScoreVariable not initialized", // 345 
		 "CaseAttributeValue has no Source", // 346
		 "Invalid POSNode found" ,
		 "Unable to delete SourceAttributeDescription", // 348
		"POSModule has invalid ask once specification",
		 "No SourceObjectDescription set",
		"No CaseAttributeType set",
		"Question not found",
		"Empty screendescription", // 353
		"TestDate not specified in Test Properties",
		"Term Change Add, but no Relation specified",
		"Term Change but no Id specified",
		"Problems evaluating Term Change Id",
		"The POS Node has too many EventTypes or BenefitTypes in the filter", // 358
		"From CaseObject for Filterrelation not found", // 359
		"AttributeRelationDependency has no AttributeType",
		"The POS Node's entry condition uses an Attribute which is not valid in this node",
		"The POS Mode's reaction uses an attribute which is not valid here in this node",
		"Invalid CaseObjectRelation",		// 363
		"POS Node has no Id for Term Change Add",
		"POS Node has not Relation for Term Change Add",
		"POS Node has not Id for Term Change Replace",
		"Real-property null for System:",
		"DriverName-property null for System:",
		"AuthorTableName null for System:",
		"BoolOrIntTableName null for System:",
		"GroupIDTableName null for System:",
		"DoubleTableName null for System:",
		"PersObjTableName null for System:",
		"IndexTableName null for System:",
		"StringTableName null for System:",
		"NameTableName null for System:",
		"KeysTableName null for System:",
		"SearchTableName null for System:",
		"RelationTableName null for System:",
		"No connection tried due to wrong entries in Propertyfile for the System: ",
		"Password null for System:",
		"URL null for System:",  // 382
		"User null for System:",
		"Cannot find the property file for the EM Conversion",
		"NumberFormatException in property file for EM Conversion",
		"maximal ColumnNameLength for the DB-System has to be > 14!",
		"Unexpected Error in Screen Control", // 387
		"Inconsistency in object which is not visible",
		"ResultLevel does not exist ",
		"Invalid Locale in SetLanguage command: ",
		"No Locale found in Case XML",
		"Invalid Locale in case XML",
		"Second Field value does not fit to unit",  // 393
		"First field should not be empty",
		"An index-attribute not found for the DBEntry ",
		"Inconsistency but no corresponding screen for error message ",
		"Case Data incomplete - cannot perform Operation ",
		"Technical Data incomplete - cannot capture Risk Data ",  //398
		"POS Assessment method has no main Module ",
		"Transformation XML To HTML failed, see log file ",
		"The following DBEntry has no Key. ID, GroupID:",
		"userAction not allowed in this situation; operation required",
		"DB relation is redundant", // 403
		"DB relation is required",
		"Password not correct or not found - No Access!",
		"Password protection is not consistent - No Access!",
		"Knowledge-Data is Password-Protected", //407
		"Conversion of the print-of-application to PDF format failed",
		"Invalid CaseAttributeType was found and was skipped when loading the case"
    };
	
}
