/*
 * String constants naming result XML elements, available unqualified to any implementing class.
 */
package com.cr.compass.operational.result;

public interface ResultXMLElements {
  String TEXTUAL_RESULT = "TextualResult";

  String PERSON_RESULT = "PersonResult";

  String GROUP_RESULT = "GroupResult";

  String BENEFIT = "Benefit";

  String PERSON = "Person";

}
