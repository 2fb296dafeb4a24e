/*
 * Result text element whose content is a fixed, language-dependent name loaded from the pool.
 * Evaluation adds that name to the lines, using the stored new-line flag and tab width.
 */
package com.cr.compass.resultinterface;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.general.Value;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

import java.util.List;
import java.util.Locale;

public class StaticResultText extends ResultTextElement
{

	private boolean newLine;

	private int tabWidth;


	public List<String> evaluateAndAddToLines(Proposal dossier,List<String> existingLines,List<?> resultObjects, Locale language,List<Value> usedVals, boolean withExtValue,int tab, boolean hasExtValue)
	{
		String name = getName(language);
		// A missing name is replaced by a marker text carrying the object's id, so the output
		// shows which element lacks one.
		if(name == null){
			name = "StaticResultText without name: "+getIdString();
		}
		// withExtValue forces a new line even when the element's own flag is off. The caller's
		// indent and this element's width add up: tab 2 plus width 1 gives three nbsp pairs.
		return addToExistingLines(existingLines,name,isNewLine()||withExtValue,tab+getTabWidth());
	}

   @Override
   public int getTabWidth()
   {
      return tabWidth;
   }

	@Override
	public void initFields(MicroAttributesContainer mac)
	{
		setMicroAttributes(mac);
		newLine       = mac.getBoolean(0);
		tabWidth         = mac.getInt(0);

	}

	@Override
	public boolean isNewLine()
	{
	   return newLine;
	}




	public static IIterableIterator<StaticResultText> staticResultTexts(ObjectManager om)
	{
		return om.selectGroup(POC.STATICRESTXT);
	}

	public static StaticResultText staticResultText(ObjectManager om,int id)
	{
		return (StaticResultText)om.selectId(POC.STATICRESTXT,id);
	}

}
