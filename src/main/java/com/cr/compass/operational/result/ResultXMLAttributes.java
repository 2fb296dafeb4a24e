/*
 * String constants naming result XML attributes; they are implicitly public static final, so
 * implementing classes can use them unqualified.
 */
package com.cr.compass.operational.result;

public interface ResultXMLAttributes {
  String RESULT_LEVEL_ID = "ResultLevelId";

  String RESULT_LEVEL_ID_NAME = "ResultLevelIdName";

  String RISK_TEXT = "RiskText";

  String NAME = "Name";

  String ID = "Id";

  String LOCALE = "Locale";

  String ASSESS_DATE = "AssessmentDate";

  String RISK_TYPE_ID = "RiskTypeID";

  String RISK_TYPE_NAME = "RiskTypeName";
  
}
