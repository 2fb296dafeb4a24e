/*
 * Declares the operations shared by the handlers of the screen hierarchy. They handle a command
 * and return a resulting command, step to the next or previous screen or select one by name. They
 * also report context such as the source, source hierarchy, locale, evaluation context and
 * enclosing case objects. Handlers form a tree through setParent and getParent and notify each
 * other of child screen activation and of relations added or deleted.
 */
package com.cr.compass.operational.userinterface;

import com.cr.compass.general.EvaluationContext;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.Source;
import com.cr.compass.util.ecs.RexXML;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Common interface of the handlers that process user interface commands.
 */
public interface CommandHandler
{
    void            calculateNewSituation(boolean clearNextAutoSkip);
    void            createNavigationBar(RexXML xml );
	Screen          getParentScreen();
	void			createRequiredAttributes (Source newSource, ArrayList<SourceObjectDescription> cobs);
	CaseObject      getContextObject();
	Locale          getCurrentLocale();
	SourceType      getCurrentSourceType();
	EvaluationContext getEvaluationContext();
	Screen          getFirstVisibleScreen();
	CommandHandler  getParent();
	Source          getSource();
	ArrayList<Source> getSourceHierarchy();
	AllScreens      getTopScreen();
	CaseObject      getUpperCaseObject(CaseObjectType cot);
	/**
	 * Takes a command and returns a Command to the caller.
	 */
	Command         handleCommand(Command command);
	boolean         isThisTheActiveScreenInHierarchy(CommandHandler ch);
    void            markAllScreensToExtendOnlyBecauseOfSave();
	void            notifyAddNewRelation(CaseObjectRelation cor);
	void            notifyChildrensScreenActivation(CommandHandler screen);
	void            notifyDeleteRelation(CaseObjectRelation cor);
	/**
	 * The flag says whether screens not yet created may be chosen as the next screen.
	 */
	Screen          onNextScreen(boolean evenNotCreatedScreens);
	Screen          onPreviousScreen();
    boolean         selectScreen( String screenName ); 
    Screen          retrieveScreen( String screenName ); 
	/**
	 * Sets the link that getParent returns, which builds the handler tree.
	 */
	void            setParent(CommandHandler ch);
	void            throwGarbageAway();
	boolean         willCreateSomethingVisible();
    boolean         belowCancelledNode();
}
