/*
 * Two integer keys for explanation resources; as compile-time constants, their values are inlined
 * into every class that uses them.
 */
package com.cr.compass.maintenance.constants;

//=================================================== Txt - Explanation-Ressourcen
public interface ExplanationIDs {
	
	public final static int TXT_EXPLANATION_WORST_CASE_ASSESSMENT = 1;
	public final static int TXT_EXPLANATION_WORST_CASE_ASSESSMENT_NO_UNKNOWN_FIELDS = 2;

} // end interface ExplanationIDs
