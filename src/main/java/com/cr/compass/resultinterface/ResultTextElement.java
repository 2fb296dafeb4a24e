/*
 * Abstract base for persistent text pieces that build result output line by line. Subclasses
 * produce their text in evaluateAndAddToLines and append it through addToExistingLines, which
 * either starts a new line or joins the text onto the last one with a space, after an indent.
 * Reverse lookups find the case object types, composed texts, result types, heading descriptions
 * and risk types that reference an element.
 */
package com.cr.compass.resultinterface;

import com.cr.compass.general.Value;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

import java.util.List;
import java.util.Locale;

public abstract class ResultTextElement extends PersistentObject
{

	/**
	 * Mutates and returns the same list. With newLine false, the text is joined onto the last
	 * line, or added as the first line if the list is empty. For example, lines ["Risk:"], addStr
	 * "high" and tab 1 give ["Risk: &nbsp;&nbsp;high"], so the indent lands after the separator.
	 */
	public List<String> addToExistingLines(List<String> existingLines, String addStr, boolean newLine, int tab){
		String textToAdd = addStr;
		if(tab >0){
			textToAdd = ResultTextElement.getTabString(tab)+textToAdd;
		}
		if (newLine)
		{
			existingLines.add(textToAdd);
		}
		else
		{
			int idx = existingLines.size() - 1;
			if (idx < 0)
			{
				existingLines.add(textToAdd);
			}
			else
			{
				String s = existingLines.get(idx);
				existingLines.set(idx,s + getSeparator() + textToAdd);
			}
		}
		return existingLines;
	}


	public abstract List<String> evaluateAndAddToLines(Proposal dossier,List<String> existingLines,List<?> resultObjects, Locale language,List<Value> usedVals, boolean withExtValue,int tab, boolean hasExtValue);
	public static String getColon(){
		return ": ";
	}

	public static String getSeparator(){
		return " ";
	}
	/**
	 * Builds the indent from HTML non-breaking spaces, two per tab level; a tab of zero or less
	 * gives an empty string.
	 */
	public static String getTabString(int tab){
		String s = "";
		for(int i = 0; i < tab; i++){
			s = "&nbsp;&nbsp;"+s;
		}
		return s;
	}
	public abstract int getTabWidth();


	public abstract boolean isNewLine();

	public IIterableIterator<CaseObjectType> getUsingCaseObjectTypes(ObjectManager om){
		return om.selectRelatedObjects(this,PRC.CASEOBJTY_HAS_RESTXT,PartnerFrom.singleton());
	}

	public IIterableIterator<ComposedResultText> getUsingComposedResultTexts(ObjectManager om){
		return om.selectRelatedObjects(this,PRC.COMPRESTXT_HAS_RESTXTELEM,PartnerFrom.singleton());
	}

	public IIterableIterator<ResultType> getUsingResultTypes(ObjectManager om){
		return om.selectRelatedObjects(this,PRC.RESTY_HAS_TXTBODY,PartnerFrom.singleton());
	}

	public IIterableIterator<ResultType> getUsingHeadingPrefixResultTypes(ObjectManager om){
		return om.selectRelatedObjects(this,PRC.RESTY_HAS_HDGPREFIX,PartnerFrom.singleton());
	}

	public IIterableIterator<ResultHeadingDescription> getUsingResultHeadingDescriptions(ObjectManager om){
		return om.selectRelatedObjects(this,PRC.RESHEADDESCR_HAS_TITLE,PartnerFrom.singleton());
	}

	public IIterableIterator<RiskType> getUsingRiskTypes(ObjectManager om){
		return om.selectRelatedObjects(this,PRC.RISKTY_HAS_RESTXT,PartnerFrom.singleton());
	}

	public IIterableIterator<ResultType> getUsingPrefixResultTypes(ObjectManager om){
		return om.selectRelatedObjects(this,PRC.RESTY_HAS_PREFIX,PartnerFrom.singleton());
	}

}
