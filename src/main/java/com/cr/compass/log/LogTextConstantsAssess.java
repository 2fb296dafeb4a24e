/*
 * Holds the fixed English texts that the assessment code writes to its log. Most are shared
 * LogText objects, grouped by processing stage: expression evaluation, case building, derivation,
 * risk generation, assessment, compensation, consolidation, POS handling, XML writing and reading,
 * and consistency checks. A few plain String constants at the end are worded to be inserted into
 * other messages. Using code names a constant, or inherits it by implementing the interface,
 * instead of writing a literal, so one edit here changes that wording everywhere. Many texts come
 * in START_/END_ pairs that bracket one step. Texts ending in a colon are phrased as a prefix for
 * a value.
 */
package com.cr.compass.log;

/**
 *  central definitions of all constant texts used in the log
 */
public interface LogTextConstantsAssess {

  // expression evaluation
  public static final LogText START_EVAL_EXPRESSION    = new LogText("Starting Evaluation of Expression:");
  /**
   * Interface fields are implicitly public, static and final, so the explicit modifiers change
   * nothing. Each LogText is built once, when the interface is initialized, and every class that
   * names it shares that same instance.
   */
  public static final LogText END_EVAL_EXPRESSION      = new LogText("Finished Evaluation of Expression:");
  public static final LogText START_EVAL_INPUTARGS     = new LogText("Starting Evaluation of InputArgs");
  public static final LogText END_EVAL_INPUTARGS       = new LogText("Finished Evaluation of InputArgs");
  public static final LogText APPLY_OPERATOR           = new LogText("Applying Operator:");
  /**
   * A single bare word with no colon, unlike the prefix-style texts around it, so it reads as a
   * value rather than a label.
   */
  public static final LogText UNKNOWN                  = new LogText("unknown");
  public static final LogText RESULT_IS                = new LogText("Result =");
  public static final LogText VAR_BOUND                = new LogText("Variable bound:");

  // if-then-else evaluation
  public static final LogText START_IFTHENELSE         = new LogText("Starting Evaluation of IF-THEN-ELSE");
  /**
   * END_ texts repeat their START_ partner after swapping "Starting" for "Finished". Keep both
   * halves worded alike so a pair can still be matched when reading the log.
   */
  public static final LogText END_IFTHENELSE           = new LogText("Finished Evaluation of IF-THEN-ELSE");
  /**
   * The three branch texts cover UNKNOWN, TRUE and FALSE. The condition they report on is
   * three-valued, not plain boolean.
   */
  public static final LogText EVAL_UNKNOWNPART         = new LogText("Evaluating UNKNOWN Part");
  public static final LogText EVAL_TRUEPART            = new LogText("Evaluating TRUE Part");
  public static final LogText EVAL_FALSEPART           = new LogText("Evaluating FALSE Part");

  // list iteration and filtering
  public static final LogText START_LISTITERATION      = new LogText("Starting Iteration of List");
  /**
   * Iteration and filtering each have their own pair, so a filter run logs under different texts
   * from a plain iteration.
   */
  public static final LogText END_LISTITERATION        = new LogText("Finished Iteration of List");
  public static final LogText START_LISTFILTER         = new LogText("Starting Filtering of List");
  public static final LogText END_LISTFILTER           = new LogText("Finished Filtering of List");
  public static final LogText PROCESS_LISTELEMENT      = new LogText("Processing Listelement:");
  /**
   * Go by the text, not the name: LISTELEMENT_FILTERED holds the "did not pass" wording and
   * LISTELEMENT_NOTFILTERED holds "passed".
   */
  public static final LogText LISTELEMENT_FILTERED     = new LogText("Listelement did not pass filter:");
  public static final LogText LISTELEMENT_NOTFILTERED  = new LogText("Listelement passed filter:");
  /**
   * CREATED_CASEATTR and CREATED_DEFAULTVALUE sit in the list group but use the "... created:"
   * form also found in the case and risk groups.
   */
  public static final LogText CREATED_CASEATTR         = new LogText("CaseAttribute created:");
  public static final LogText CREATED_DEFAULTVALUE     = new LogText("Default created:");

  // case tree construction
  public static final LogText START_CREATE_CASEOBJECT  = new LogText("Starting creation of CaseObject");
  /**
   * Creation runs through nested pairs in this group: required attributes, non-Id attribute
   * removal, required relations, then remaining attributes and relations.
   */
  public static final LogText END_CREATE_CASEOBJECT    = new LogText("Finished creation of CaseObject");
  public static final LogText START_CREATE_REQUIRED_ATTR = new LogText("Starting creation of required Attributes");
  public static final LogText END_CREATE_REQUIRED_ATTR = new LogText("Finished creation of required Attributes");
  public static final LogText START_REMOVE_NONID_ATTR  = new LogText("Starting removal of non-Id Attributes");
  public static final LogText END_REMOVE_NONID_ATTR    = new LogText("Finished removal of non-Id Attributes");
  public static final LogText START_CREATE_REQUIRED_REL= new LogText("Starting creation of required Relations");
  public static final LogText END_CREATE_REQUIRED_REL  = new LogText("Finished creation of required Relations");
  /**
   * A single prefix text with no END_ partner.
   */
  public static final LogText IDENTIFY_WITH_CASEOBJECT = new LogText("Identifying with CaseObject:");
  public static final LogText START_CREATE_REMAINING_ATTR= new LogText("Starting creation of remaining Attributes");
  public static final LogText END_CREATE_REMAINING_ATTR= new LogText("Finished creation of remaining Attributes");
  public static final LogText START_CREATE_REMAINING_REL= new LogText("Starting creation of remaining Relations");
  public static final LogText END_CREATE_REMAINING_REL = new LogText("Finished creation of remaining Relations");
  /**
   * The relation counterpart of CREATED_CASEATTR, in the same "created:" form.
   */
  public static final LogText CREATED_CASEREL          = new LogText("CaseObjectRelation created:");

  // case assessment and loading
  public static final LogText START_ASSESSMENT         = new LogText("Starting Assessment of Case");
  public static final LogText END_ASSESSMENT           = new LogText("Finished Assessment of Case");
  public static final LogText START_LOAD_CASE          = new LogText("Starting loading of Case");
  public static final LogText END_LOAD_CASE            = new LogText("Finished loading of Case");
  /**
   * A stand-alone message with no colon and no START_/END_ partner.
   */
  public static final LogText USING_CURRENTCASE        = new LogText("Current Case is used again");
  /**
   * The pair's wording differs ("Fetch" against "Fetching"), so a search for the full text of one
   * will not find the other.
   */
  public static final LogText START_GET_XMLDESSCR      = new LogText("Starting Fetch of XML Description");
  public static final LogText END_GET_XMLDESSCR        = new LogText("Finished Fetching of XML Description");
  public static final LogText START_GEN_CASE_FROM_XML  = new LogText("Starting Creation of Case from XML Description");
  public static final LogText END_GEN_CASE_FROM_XML    = new LogText("Finished Creation of Case from XML Description");


  // derivation (Abstraction of Case)
  public static final LogText START_ABSTRACTION        = new LogText("Starting Derivation of enhanced case description from raw Case Data");
  /**
   * The names in this group say ABSTRACT while the texts say "Derivation" or "AbstractionRule".
   * Search code by name and the log by text.
   */
  public static final LogText END_ABSTRACTION          = new LogText("Finished Derivation of enhanced case description from raw Case Data");
  public static final LogText START_ABSTRACTRULE       = new LogText("Start Evaluation of AbstractionRule:");
  public static final LogText END_ABSTRACTRULE         = new LogText("Finished Evaluation of AbstractionRule:");
  public static final LogText START_ABSTRACT_EVAL_CASEOBJECT  = new LogText("Starting Application of AbstractionRule for:");
  public static final LogText END_ABSTRACT_EVAL_CASEOBJECT  = new LogText("Finished Application of AbstractionRule for:");
  /**
   * Ends in "..." rather than a colon. COND_EVALUATED_TO is the prefix that carries the outcome.
   */
  public static final LogText CHECK_COND               = new LogText("Checking Condition...");
  public static final LogText COND_EVALUATED_TO        = new LogText("Condition evaluated to:");
  /**
   * The three DERIVED_ texts cover attribute values, case objects and case object relations.
   */
  public static final LogText DERIVED_ATTR_VAL         = new LogText("Derived Attribute Value:");
  public static final LogText DERIVED_CASEOBJECT       = new LogText("Derived CaseObject:");
  public static final LogText DERIVED_CASEOBJECTREL    = new LogText("Derived CaseObjectRelation:");


  // risk generation
  public static final LogText START_RISKGEN            = new LogText("Starting Generation of Case Risks");
  public static final LogText END_RISKGEN              = new LogText("Finished Generation of Case Risks");
  /**
   * Unlike the START_/END_ pairs around it, this is a one-off prefix for each risk made.
   */
  public static final LogText CREATED_RISK             = new LogText("CaseRisk created:");
  public static final LogText START_GEN_SUBRISKS       = new LogText("Starting Generation of SubRisks of:");
  public static final LogText END_GEN_SUBRISKS         = new LogText("Finished Generation of SubRisks of:");
  public static final LogText CHECKING_RISK_RELEVANCE  = new LogText("Checking Relevance of:");
  /**
   * The four FAILED_ texts share the "Failed to pass" start. FAILED_WARN differs from FAILED_COND
   * only by the trailing "(Warning)", so a search for "Failed to pass Condition" matches both.
   */
  public static final LogText FAILED_BENEFITFILTER     = new LogText("Failed to pass Benefit Filter");
  public static final LogText FAILED_EVENTFILTER       = new LogText("Failed to pass Event Filter");
  public static final LogText FAILED_COND              = new LogText("Failed to pass Condition");
  public static final LogText FAILED_WARN              = new LogText("Failed to pass Condition (Warning)");

  // local assessment
  public static final LogText START_LOCALASSESSMENT    = new LogText("Starting Local Assessment of:");
  /**
   * This START_/END_ pair ends in colons, so each bracket line is worded to name what is being
   * assessed.
   */
  public static final LogText END_LOCALASSESSMENT      = new LogText("Finished Local Assessment of:");
  public static final LogText ASSESS_STANDARDRULES     = new LogText("Assessing StandardRules of:");
  public static final LogText START_STDASSESSRULE      = new LogText("Starting Evaluation of StandardAssessmentRule:");
  public static final LogText END_STDASSESSRULE        = new LogText("Finished Evaluation of StandardAssessmentRule:");
  /**
   * No colon: reports an absence, with nothing to follow.
   */
  public static final LogText NO_EVENTASSESS_FOUND     = new LogText("No EventAssessment found");
  public static final LogText CREATED_ASSESSMENT       = new LogText("Assessment created:");
  /**
   * CREATED_ASSESSMENT and CREATED_RESULT are separate texts, so assessments and results can be
   * told apart in the log.
   */
  public static final LogText CREATED_RESULT           = new LogText("Result created:");

  // result compensation for compounding (local result)

  public static final LogText START_COMPENSATION       = new LogText("Starting Compensation of:");
  public static final LogText END_COMPENSATION         = new LogText("Finished Compensation of:");
  /**
   * Lowercase with no colon, so it reads as the middle of a phrase rather than a label.
   */
  public static final LogText SUBSUMES                 = new LogText("subsumes");
  public static final LogText START_COMPENSATE_ASSESSMENT = new LogText("Start Compensation of Assessment:");
  public static final LogText END_COMPENSATE_ASSESSMENT= new LogText("Finished Compensation of Assessment:");
  public static final LogText PROCESS_COMPENSATIONRULES= new LogText("Processing Compensation Rules of");
  /**
   * BETTER_MATCH_FOUND shares the "found:" ending, so a search for "found:" hits both match texts.
   */
  public static final LogText MATCHING_COMPENSATIONRULE_FOUND= new LogText("Matching Compensation Rule found:");
  public static final LogText BETTER_MATCH_FOUND       = new LogText("Better Match found:");
  /**
   * No colon, unlike the rule-naming texts above it.
   */
  public static final LogText APPLY_COMPENSATIONRULE   = new LogText("Applying Compensation Rule");

  // consolidation

  public static final LogText START_CONSOLIDATION      = new LogText("Starting Consolidation of Results for:");
  public static final LogText END_CONSOLIDATION        = new LogText("Finished Consolidation of Results for:");
  public static final LogText START_RESULTRULE         = new LogText("Starting Evaluation of ResultRule:");
  public static final LogText END_RESULTRULE           = new LogText("Finished Evaluation of ResultRule:");
  /**
   * A threshold failure text whose words differ from the FAILED_ texts of risk generation, so
   * those searches will not find it.
   */
  public static final LogText FAILED_THRESHOLD         = new LogText("Current Resultlevel too high for Rule Threshold");
  public static final LogText RESULTRULEPA             = new LogText("ResultRule Parameter");
  /**
   * Lowercase and colon-free, like SUBSUMES, so it too reads as the middle of a phrase such as one
   * started by RESULTRULEPA.
   */
  public static final LogText BOUND_TO                 = new LogText("bound to");
  /**
   * Go by the texts: this START_/END_ pair reads "Result Match found:" and "Processing of current
   * Result Match finished", not the "Starting"/"Finished" form.
   */
  public static final LogText START_RESULTBINDING      = new LogText("Result Match found:");
  public static final LogText END_RESULTBINDING        = new LogText("Processing of current Result Match finished");
  public static final LogText CREATED_CONS_RESULT      = new LogText("Consolidated Result created:");
  /**
   * Pairs in wording with SUBSUMES from the compensation group.
   */
  public static final LogText FOUND_SUBSUMING_RESULT   = new LogText("Subsuming Result is:");


  // List ----------------------------------------------------------------------------------
  public static final LogText START_LISTSORT           = new LogText("Starting Sort of List");
  /**
   * The sort pair has no colon, so neither bracket line names the list.
   */
  public static final LogText END_LISTSORT             = new LogText("Finished Sort of List");


  // external functions ----------------------------------------------------------------------------------

  public static final LogText START_EXTERNAL           = new LogText("Starting Evaluation of External Function");
  /**
   * External and internal function evaluation have separate pairs, so the log shows which kind
   * ran.
   */
  public static final LogText END_EXTERNAL             = new LogText("Finished Evaluation of External Function");
  public static final LogText START_INTERNAL           = new LogText("Starting Evaluation of Internal Function");
  public static final LogText END_INTERNAL             = new LogText("Finished Evaluation of Internal Function");
  /**
   * The colon sits inside these two texts, after "cancelled", not at the end. They differ only in
   * the reaction they name.
   */
  public static final LogText EVAL_CANCEL_REACT        = new LogText("Module was cancelled: evaluating Cancel Reaction");
  public static final LogText EVAL_WORST_CASE_REACT    = new LogText("Module was cancelled: evaluating Worst-Case-Reaction");
  /**
   * Both SUPPRESS_ texts begin "No Evaluation, since module", which gives one search string for
   * every suppression.
   */
  public static final LogText SUPPRESS_ASKONCE         = new LogText("No Evaluation, since module can be asked once only");
  public static final LogText SUPPRESS_RESULT          = new LogText("No Evaluation, since module was suppressed from result");

  // POS ----------------------------------------------------------------------------------

  public static final LogText START_POS_ABSTRACTION = new LogText("Starting Abstraction for POS");
  /**
   * POS abstraction and POS request abstraction have their own pairs, so the inner step nests
   * inside the outer in the log.
   */
  public static final LogText END_POS_ABSTRACTION   = new LogText("Finished Abstraction for POS");
  public static final LogText START_POS_REQUEST_ABSTRACT   = new LogText("Starting Abstraction of POS Request");
  public static final LogText END_POS_REQUEST_ABSTRACT     = new LogText("Finished Abstraction of POS Request");
  public static final LogText START_ASSESS_POSREQUEST = new LogText("Assessing POSRequest");
  public static final LogText END_ASSESS_POSREQUEST   = new LogText("Finished Assessment of POSRequest");
  /**
   * The stored text ends with a space after the colon, unlike most colon texts here. The space is
   * part of the constant.
   */
  public static final LogText CREATED_POSREQUEST      = new LogText("POSRequest created: ");
  public static final LogText WRITE_POSREQUEST        = new LogText("Write POSRequest: ");
  public static final LogText START_ASSESS_POSNODE    = new LogText("Assessing POSNode");
  public static final LogText END_ASSESS_POSNODE      = new LogText("Finished Assessment of POSNode");

  /**
   * A lone prefix between the POS and writing groups.
   */
  public static final LogText NO_CASEOBJ_FOUND_FOR_ABSTRACT = new LogText("No CaseObject found for:");

  // writing log messages
  public static final LogText START_WRITE_CASEOBJECT = new LogText("Start Writing CaseObject:");
  public static final LogText END_WRITE_CASEOBJECT   = new LogText("Finished Writing CaseObject:");
  /**
   * The three WRITE_ texts cover attributes, values and relations, the parts of a case object
   * bracketed by START_/END_WRITE_CASEOBJECT.
   */
  public static final LogText WRITE_CASEATTR  = new LogText("Write CaseAttribute:");
  public static final LogText WRITE_VALUE     = new LogText("Write Value:");
  public static final LogText WRITE_CASEOBJREL  = new LogText("Write CaseObjectRelation:");
  /**
   * This pair brackets building the XML tree. START_/END_READ_CASE_XML below use "Traversing" for
   * the reverse direction.
   */
  public static final LogText START_WRITE_CASE_XML = new LogText("Starting Construction of XML Tree");
  public static final LogText END_WRITE_CASE_XML   = new LogText("Finished Construction of XML Tree");
  /**
   * Like CREATED_POSREQUEST, the text keeps a trailing space after the colon.
   */
  public static final LogText EXTERNAL_PA_IS       = new LogText("Created External Parameter: ");
  /**
   * The five START_WRITE_ texts here match, suffix for suffix, the five END_WRITE_ texts that
   * follow: CASERESULT, EXPLANATION, MISSINGINFO, RESULT_XML and RISK.
   */
  public static final LogText START_WRITE_CASERESULT = new LogText("Starting Construction of XML AtomicCaseResult");
  public static final LogText START_WRITE_EXPLANATION = new LogText("Starting Construction of XML Explanation");
  public static final LogText START_WRITE_MISSINGINFO = new LogText("Starting Construction of XML Missinginfo");
  public static final LogText START_WRITE_RESULT_XML = new LogText("Starting Construction of XML Result");
  public static final LogText START_WRITE_RISK = new LogText("Starting Construction of XML Risk");
  /**
   * Listed in the same suffix order as the START_WRITE_ block above, so a missing partner stands
   * out.
   */
  public static final LogText END_WRITE_CASERESULT = new LogText("Finished Construction of XML AtomicCaseResult");
  public static final LogText END_WRITE_EXPLANATION = new LogText("Finished Construction of XML Explanation");
  public static final LogText END_WRITE_MISSINGINFO = new LogText("Finished Construction of XML Missinginfo");
  public static final LogText END_WRITE_RESULT_XML = new LogText("Finished Construction of XML Result");
  public static final LogText END_WRITE_RISK = new LogText("Finished Construction of XML Risk");

  // Consistency Check:
  public static final LogText START_SCREEN_CONSISTENCY_CHECK = new LogText("Starting screen consistency check");
  /**
   * The middle entry of the screen check has no "Starting"/"Finished" word, so it sits between its
   * two brackets.
   */
  public static final LogText SCREEN_CONSISTENCY_CHECK = new LogText("Screen consistency check");
  public static final LogText END_SCREEN_CONSISTENCY_CHECK = new LogText("Finished screen consistency check");
  /**
   * Worded like READ_CASEINFO further down, with "Write" in place of "Read", so writing and
   * reading of case info can be compared in the log.
   */
  public static final LogText WRITE_CASEINFO = new LogText("Write Case Info - Id:");
  public static final LogText WRITE_SOURCE = new LogText("Write Source:");

  /**
   * A banner pair of asterisks around "XML START" and "XML END". These texts carry no prefix or
   * colon.
   */
  public static final LogText START_XML = new LogText("********************************* XML START *********************************");
  public static final LogText END_XML = new LogText("********************************** XML END **********************************");

  // write result processing

  public static final LogText START_WRITE_RISKCONTEXT = new LogText("Starting Writing of Risk Context");
  /**
   * The risk-context pair is the only writing step in this group. The rest are READ_ pairs that
   * mirror the XML writing texts above.
   */
  public static final LogText END_WRITE_RISKCONTEXT   = new LogText("Finished Writing of Risk Context");
  public static final LogText START_READ_RESULT_XML   = new LogText("Starting Reading of XML Case Result");
  public static final LogText END_READ_RESULT_XML     = new LogText("Finished Reading of XML Case Result");
  public static final LogText START_READ_RISKCONTEXT  = new LogText("Starting Reading of XML Risk Context");
  public static final LogText END_READ_RISKCONTEXT    = new LogText("Finished Reading of XML Risk Context");
  public static final LogText START_READ_EXPLANATION  = new LogText("Starting Reading of XML Explanation");
  public static final LogText END_READ_EXPLANATION    = new LogText("Finished Reading of XML Explanation");
  /**
   * The READ_RESULT texts say "AtomicCaseResult", the same word used in
   * START_/END_WRITE_CASERESULT.
   */
  public static final LogText START_READ_RESULT       = new LogText("Starting Reading of XML AtomicCaseResult");
  public static final LogText END_READ_RESULT         = new LogText("Finished Reading of XML AtomicCaseResult");
  public static final LogText START_READ_RISK         = new LogText("Starting Reading of XML CaseRisk");
  public static final LogText END_READ_RISK           = new LogText("Finished Reading of XML CaseRisk");

  // evidence checking and reading xml

  public static final LogText START_EVIDENCE_CHECK   = new LogText("Starting Checking of RiskEvidence:");
  /**
   * The evidence-check pair ends in colons, so each bracket line names the evidence.
   */
  public static final LogText END_EVIDENCE_CHECK     = new LogText("Finished Checking of RiskEvidence:");
  /**
   * No colon: a verdict that the evidence's event types do not apply to the risk.
   */
  public static final LogText EVENTTY_NOT_FITTING    = new LogText("EventTypes of RiskEvidence not relevant for current Risk");
  public static final LogText COLLECTING_UNKNOWN     = new LogText("Collecting unknown Fields");
  public static final LogText CF_VALUE_IS            = new LogText("Evidence of Risk is:");
  /**
   * The CertaintyFactorLevel search is bracketed by this pair, with CF_LEVEL_FOUND as the prefix
   * that reports the match.
   */
  public static final LogText START_FINDING_CFLEVEL  = new LogText("Starting Finding of best matching CertaintyFactorLevel");
  public static final LogText END_FINDING_CFLEVEL    = new LogText("Finished Finding of best matching CertaintyFactorLevel");
  public static final LogText CF_LEVEL_FOUND         = new LogText("CertaintyFactorLevel found:");
  public static final LogText PROCESS_EVIDENCE_DETAIL = new LogText("Processing Detail:");
  /**
   * Reading pair for the XML tree. It is worded "Traversing", while the writing side uses
   * "Construction".
   */
  public static final LogText START_READ_CASE_XML    = new LogText("Starting Traversing of XML Tree");
  public static final LogText END_READ_CASE_XML      = new LogText("Finished Traversing of XML Tree");
  public static final LogText READ_CASEINFO          = new LogText("Read Case Info - Id:");
  /**
   * CREATED_VALUE and CREATED_SOURCE are the reading-side counterparts of WRITE_VALUE and
   * WRITE_SOURCE.
   */
  public static final LogText CREATED_VALUE          = new LogText("Value created:");
  public static final LogText CREATED_SOURCE         = new LogText("Source created:");

  /**
   * A bare word. A search for "Default" also hits CREATED_DEFAULTVALUE, whose text starts with it.
   */
  public static final LogText DEFAULT = new LogText("Default");

  /**
   * This pair says "Finished", but the END_TEST_ texts from END_TEST_CASE_XML onward say "Ending".
   * Search each by its own word.
   */
  public static final LogText START_READ_CASE_XML_CONSISTENCY = new LogText("Starting consistency check XML Tree");
  public static final LogText END_READ_CASE_XML_CONSISTENCY = new LogText("Finished consistency check XML Tree");
  /**
   * Carries an ERROR_ prefix in its name but has the same LogText type as every other entry, so
   * nothing here marks its severity.
   */
  public static final LogText ERROR_READ_CASE_XML_MISSINGCOT = new LogText("Missing caseobjecttype in XML Tree");
  public static final LogText START_TEST_CASE_XML = new LogText("Starting consistency check");
  public static final LogText END_TEST_CASE_XML = new LogText("Ending consistency check");
  /**
   * The END_TEST_ pairs run from the case object down to the attribute value, one pair per level
   * of the tree.
   */
  public static final LogText START_TEST_CASEOBJECT_XML = new LogText("Starting consistency check case object");
  public static final LogText END_TEST_CASEOBJECT_XML = new LogText("Ending consistency check case object");
  public static final LogText START_TEST_CASEOBJECTRELATION_XML = new LogText("Starting consistency check case object relation");
  public static final LogText END_TEST_CASEOBJECTRELATION_XML = new LogText("Ending consistency check case object relation");
  public static final LogText START_TEST_CASEATTRIBUTE_XML = new LogText("Starting consistency check case attribute");
  public static final LogText END_TEST_CASEATTRIBUTE_XML = new LogText("Ending consistency check case attribute");
  public static final LogText START_TEST_CASEATTRIBUTEVAL_XML = new LogText("Starting consistency check case attribute value");
  public static final LogText END_TEST_CASEATTRIBUTEVAL_XML = new LogText("Ending consistency check case attribute value");


  /**
   * These four stand-alone texts have no partners and no colons.
   */
  public static final LogText MOVED_MISSINFO_CASEOBJECT = new LogText("Moved missing info case object");
  public static final LogText RES_NOT_CONSIDERED_IN_IF  = new LogText("Result will not be considered in result interface");
  public static final LogText INVALID_VALUE             = new LogText("Invalid value found");
  /**
   * Begins "Attention:", so the colon is inside the text, not at its end.
   */
  public static final LogText UNEXPECTED_UNKNOWN        = new LogText("Attention: working with unknown was not expected");

  /**
   * A case-sensitive search for "Complete" does not match INCOMPLETE's text, whose letters read
   * "complete" in lowercase.
   */
  public static final LogText COMPLETE = new LogText("Complete");
  public static final LogText INCOMPLETE = new LogText("Incomplete");

  /**
   * Ends in a colon and a space, like CREATED_POSREQUEST, so the space is part of the stored text.
   */
  public static final LogText MISSING_ATTR_NOT_RELEVANT = new LogText("Missing AttributeType not relevant for proposal sources: ");
  public static final LogText NO_RESULT_GENERATED       = new LogText("No Result generated, e.g. Request without fields");
  /**
   * Ends in a trailing space with no colon.
   */
  public static final LogText POSREQUEST_MISSING        = new LogText("POS Request missing ");

  // used to insert constants in text
  public static final String ATOMRES_WITHOUT_RESTY = "AtomicResult without ResultType";
  /**
   * From here on the constants are plain Strings set to literals, so they are compile-time
   * constants that javac copies into every class that uses them. After changing one, recompile
   * those classes, or they keep the old text. The LogText fields above are not compile-time
   * constants and are read at run time.
   */
  public static final String BOOL_TRUE        = "true";
  /**
   * BOOL_TRUE and BOOL_FALSE equal what String.valueOf gives for true and false, so comparing with
   * either form gives equal strings.
   */
  public static final String BOOL_FALSE       = "false";
  public static final String TRANSIENTCOMPOUNDRESULT = "TransientCompoundResult";
  /**
   * A String, "unknown value", not the LogText UNKNOWN, whose text is "unknown". The two have
   * different types and cannot stand in for each other.
   */
  public static final String UNKNOWN_VALUE    = "unknown value";
  /**
   * The only String constant that ends in a colon, so like the LogText labels it is worded to go
   * before a value.
   */
  public static final String MISSING_INFO     = "Missing Info:";
  public static final String TRANSIENT_ATTRIBUTE = "TransientAttribute";
  public static final String GROUP            = "Group";
  public static final String ID               = "Id";
}
