package com.cr.compass.operational.userinterface;

import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.userinterface.UIDescriptionConstants;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIFontDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleList;

import java.util.Iterator;
import java.util.Locale;

/** Transient world for preview mode: no answers are stored and queries return empty values.*/

public class PreviewTransientWorld implements TransientWorld, UIDescriptionConstants { 
    /**
     * Only read and written through getElementCount and setElementCount; nothing in this class
     * increments it, so it stays 0 unless a caller sets it.
     */
    int elementCount = 0;
    TransactionObjectManager tom;
    SourceType sourceType;
    Locale locale;
    boolean questionnaireMode;
    
    public PreviewTransientWorld(Locale locale, TransactionObjectManager tom, SourceType sourceType, boolean questionnaireMode) {
        this.tom = tom;
        this.sourceType = sourceType;
        this.locale = locale;
        this.questionnaireMode = questionnaireMode;
    }           

           
    /** returns the Locale to be used for the screen that is processed in this Transient world.*/
    public Locale getCurrentLocale() {
        return locale;
    }
    
    /** returns the font Description to be used for the screen that is processed in this Transient world.*/
    public UIFontDescription getScreenFont() {
        // The font is looked up on every call through the current object manager, so a later
        // setTom changes the font source.
        return com.cr.compass.maintenance.util.LanguageManager.getFontDescription(tom, getCurrentLocale());
    }
    
    
    /**
     * No commands exist in preview mode, so every lookup yields null and callers must handle that.
     */
    public Command findCommand(Object command) {
        return null;
    }

    /** No question is available in preview mode; returns null.*/
    public Question getCurrentQuestion(UIElementDescription elementDescription) {
        return null;
    }

    /**
     * Same as the description overload: there is no question for any element id in preview.
     */
    public Question getCurrentQuestion(String uiElementId) {
        return null;
        
    }
    
    public Question getCurrentQuestionNoError(UIElementDescription uiElementDescription) {
        return null;
    }

    /** Returns an empty screen value; nothing is marked in preview mode.
     *  @return new ScreenValue("", null, null) */
    public ScreenValue getCurrentScreenValueAndMarkQuestion(UIElementDescription elementDescription) {
    
        // A new ScreenValue is built on each call, so callers may change the returned value
        // without affecting later calls.
        return new ScreenValue("", null, null);
    }
    /** Returns an empty screen value; nothing is marked in preview mode.
     *  @return new ScreenValue("", null, null) */
    public ScreenValue getCurrentScreenValueAndMarkQuestion(UIElementDescription elementDescription, int index) {
    
        return new ScreenValue("", null, null);
    }

    /**
     * Method getCurrentID returns a placeholder ID, as no IDs exist in preview mode.
     *
     * @return  String the ID, never null
     *
     */
    public String getCurrentID(UIElementDescription uiElementToShow){
        // The same fixed text is returned for every element, so it cannot serve to tell elements
        // apart.
        return "no id available";
    }
        
    
    /**
     * Method getOriginalID returns a placeholder ID, as no IDs exist in preview mode.
     *
     * @return  String the ID, never null
     *
     */
    public String getOriginalID(UIElementDescription uiElementToShow){
        
        return "no id available";
   }
    
    
     public ObjectManager getObjectManager(){
         return tom;
    }
    
    /** Returns no relation selection in preview mode.
     *  @return an empty SimpleList<ScreenValue>() */
    public SimpleList<ScreenValue> getSelectedScreenValuesAndMarkQuestion(UIElementDescription sdCan) {
        // A fresh empty list per call keeps callers from sharing one mutable list.
        return new SimpleList<ScreenValue>();
    }
    /** Returns the list of possible CaseObjects to select for this NEW relation.
     * @return new  SimpleList<CaseObject>()
     */
    public SimpleList<CaseObject> getPossibleCanBeObjects(UIRelationDescription sdCan) {
        return new SimpleList<CaseObject>();
    }
    
    /**
     * Reported as consistent so that preview never shows a consistency error.
     */
    public boolean isCurrentQuestionConsistent(UIElementDescription sdCan) {
        return true;
    }
    
    public Proposal getProposal() {
        return null;
    }
        
    

    public boolean isThisTheFirstVisibleScreenInThisSequence() {
        return false;
    }
   /** Returns the elementCount.*/
    public int getElementCount() {
        return elementCount;
    }
   
    /**
     * Deliberately empty: with no questions there is nothing to make editable.
     */
    public void setCurrentQuestionEditableBecauseItIsARelationSelection(UIElementDescription sdCan){
    }

    public boolean isCurrentQuestionReadOnly(UIElementDescription sdCan){
        return false;
    }

    /** Sets the elementCount. */
    public void setElementCount(int elementCount) {
        this.elementCount = elementCount;
    }
    /**
     * Method getCaseObjectTypeInstances. The preview contains no objects, so the
     * iterator is always empty.
     *
     * @return Iterator
     */
    public Iterator<CaseObject> getCaseObjectTypeInstances(CaseObjectType cot) {
        return (new SimpleList<CaseObject>()).iterator();
    }

    public Iterator<CaseObject> getCaseObjectTypeInstancesWithoutAlternatives(CaseObjectType cot) {
        return (new SimpleList<CaseObject>()).iterator();
    }
    public CaseObject getContextObject() {
        return null;
    }
 
    public boolean isQuestionnaireMode() {
        // The stored questionnaire flag only counts for POSModule sources; any other source type,
        // or a null one, yields false.
        if (sourceType instanceof com.cr.compass.knowledge.assessment.POSModule ) return questionnaireMode;
        return false;
    }
    
    
    public boolean isReadOnlyMode() {
        return false;
    }

    public boolean isExtendOnlyMode() {
        return false;
    }

    public void markQuestion(UIElementDescription element) {
        return;
    }
    
    public boolean isPosMode() {
        // A null sourceType is not an instance, so it gives false.
        if (sourceType instanceof com.cr.compass.knowledge.assessment.POSModule ) return true;
        
        return false;
    }
    
    
    /** returns the source type given at construction.*/
    public SourceType getMainSourceType() {
        return sourceType;
    }

    /** returns true if we produce Case Printouts (=List Of Answers). */
    public boolean isCasePrint(){
        return false;
    }

    public TransactionObjectManager getTom() {
        return tom;
    }

    /**
     * Replaces the manager that getScreenFont and getObjectManager then use.
     */
    public void setTom(TransactionObjectManager tom) {
        this.tom = tom;
    }

    /** Commands are not stored in preview mode.
     * @return always null.
     */
    public Integer addCommand(int useAsKey, String uiElementID, String description){
        // No key is assigned, so callers must accept a null key.
        return null;
    }

    public boolean runsInTestMode() {
        return false;
    }
}
