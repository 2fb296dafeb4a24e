/*
 * Declares what a screen supplies to the code that renders it: case object instances with or
 * without alternatives, the context object, locale, object manager, proposal, font and several
 * mode flags. It extends CurrentValueBag and ActionMapper, so implementors also provide current
 * values and action mapping.
 */
package com.cr.compass.operational.userinterface;

import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.userinterface.UIFontDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.util.SimpleList;

import java.util.Iterator;
import java.util.Locale;

public interface TransientWorld extends CurrentValueBag, ActionMapper {
	public Iterator<CaseObject> getCaseObjectTypeInstances(CaseObjectType type);

	public Iterator<CaseObject> getCaseObjectTypeInstancesWithoutAlternatives(CaseObjectType type);

	public int getElementCount();

	public CaseObject getContextObject();

	public Locale getCurrentLocale();

	public ObjectManager getObjectManager();

	public SimpleList<CaseObject> getPossibleCanBeObjects(UIRelationDescription relDesc);

	public boolean isExtendOnlyMode();

	public boolean isPosMode();

	public boolean isCasePrint();

	public UIFontDescription getScreenFont();

	public boolean isQuestionnaireMode();

	public boolean isReadOnlyMode();

	public Proposal getProposal();

	public boolean runsInTestMode();

	public boolean isThisTheFirstVisibleScreenInThisSequence();

	/**
	 * setElementCount is the only setter declared here, so that counter is the only state this
	 * interface lets callers change.
	 */
	public void setElementCount(int elementCount);

}
