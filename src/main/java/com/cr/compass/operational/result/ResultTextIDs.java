/*
 * Collects integer text IDs in the range 6500 to 6534, skipping 6502, 6514 and 6516, together with
 * colour strings and a blank HTML fragment for case result output. Interface fields are implicitly
 * public static final, so any class implementing this interface can use them unqualified. The
 * colours mix hex codes with the named CSS colour yellow.
 */
package com.cr.compass.operational.result;

public interface ResultTextIDs {

  int TXT_CASERES_EXPLANATION = 6500;
  int TXT_CASERES_CONSOLIDATES = 6501;

  int TXT_CASERES_EXPL_TABLE = 6503;
  int TXT_CASERES_STANDARD = 6504;
  int TXT_CASERES_OFFER = 6505;
  int TXT_CASERES_REFER = 6506;
  int TXT_CASERES_DECLINE = 6507;
  int TXT_CASERES_ELSE = 6508;
  int TXT_CASERES_POLICEABLE = 6509;
  int TXT_CASERES_NOT_POLICEABLE = 6510;
  int TXT_CASERES_CASEID = 6511;
  int TXT_CASERES_ASSESSED_DATE = 6512;
  int TXT_CASERES_ASSESSED_HOUR = 6513;
  int TXT_CASERES_ASSESS_NUMBER = 6515;
  int TXT_CASERES_SUBSUMES = 6517;
  int TXT_CASERES_REFER_TO_UNDERWRITER = 6518;
  int TXT_CASERES_ISSUE_EVIDENCE = 6519;
  int TXT_CASERES_NOT = 6520;
  int TXT_CASERES_UNKNOWN = 6521;
  int TXT_CASERES_POLICY_CAN_BE_ISSUED = 6522;
  int TXT_CASERES_ASSESS_DATE = 6523;
  int TXT_CASERES_NUMBER_ASSESSMENTS = 6524;
  int TXT_CASERES_YES = 6525;
  int TXT_CASERES_NO = 6526;
  int TXT_CASERES_RISK = 6527;
  int TXT_CASERES_PERSON = 6528;
  int TXT_CASERES_RESULT = 6529;
  int TXT_CASERES_DETAILS = 6530;
  int TXT_CASERES_CLICK_FOR_DETAILS = 6531;
  int TXT_CASERES_CLICK_FOR_TOP = 6532;
  int TXT_CASERES_EVENT = 6533;
  int TXT_FIRSTVOTE_WORSTCASE = 6534;
  // HTML colours for result output
  String COLOUR_BODY_BG = "#E2EFFD";
  String COLOUR_TABLE_HEADER = "#092F5D";
  String COLOUR_STD = "#A9F5A9";
  String COLOUR_OFFER = "yellow";
  String COLOUR_REFER = "#F7BE81";
  String COLOUR_DECL = "#F78181";
  /**
   * CSS visibility hidden keeps the period's space in the layout but does not show it, so a cell
   * holding this is not collapsed as empty.
   */
  String HTML_BLANK = "<span style=\"visibility: hidden\">.</span>";

}
