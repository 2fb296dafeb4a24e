package com.cr.compass.operational.userinterface;

import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.util.SimpleList;

/**
 *<P>
 * Description: This interface defines a class that can hold the currently selected question for
 * a specific ui element together with more information about it. </p>
 * </p><p>
 */
public interface CurrentValueBag
{
    /**
     * Each lookup is keyed by the UI element description, and getCurrentQuestion can also look a
     * question up by its ID. getOriginalID sits next to getCurrentID, which suggests the bag keeps
     * the original ID beside the current one.
     */
    String                  getCurrentID(UIElementDescription uie);

    String                  getOriginalID(UIElementDescription uie);
	
	Question                getCurrentQuestion( UIElementDescription uie );
   
    Question                getCurrentQuestion( String qid );
    
    Question                getCurrentQuestionNoError(UIElementDescription uie );
    
    /**
     * Fetching a screen value this way also marks the question as used; markQuestion marks it
     * without reading a value.
     */
    ScreenValue             getCurrentScreenValueAndMarkQuestion(UIElementDescription uie);
    
    ScreenValue             getCurrentScreenValueAndMarkQuestion(UIElementDescription uie, int sodPosition);

    void                    markQuestion(UIElementDescription uie);

    SimpleList<ScreenValue>  getSelectedScreenValuesAndMarkQuestion(UIElementDescription diu);
    
    boolean                 isCurrentQuestionConsistent( UIElementDescription uie );
    
    boolean                 isCurrentQuestionReadOnly( UIElementDescription uie );

    void                    setCurrentQuestionEditableBecauseItIsARelationSelection(UIElementDescription diu);
}
