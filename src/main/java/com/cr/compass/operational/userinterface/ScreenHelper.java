package com.cr.compass.operational.userinterface;

import com.cr.compass.general.DataType;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.SetValue;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.userinterface.UIDateInputDescription;
import com.cr.compass.knowledge.userinterface.UINumberInputDescription;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.knowledge.userinterface.UISelectionDescription;
import com.cr.compass.knowledge.userinterface.UITimeInputDescription;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * This is a helper class for screen actions with often used functions.
 *  
 */
public class ScreenHelper {
    
    
    /**
     * Check relation cardinalities
     */
    public static boolean checkCardinalityOfRelation (Proposal proposal, CaseObject contextObject, 
                                                      CaseObjectTypeRelation relationType, 
                                                      CaseObject objectToCheck) {
        // The check fails when the object already has more related objects than the relation's
        // generic maximum, or, for a relation with unique target ids, when one of them carries the
        // same id as the context object.
        boolean ok = true;
        int maxCard = relationType.getGenMax();
        int counter  = 0;
        Iterator relatedObjects = objectToCheck.getRelatedObjects(relationType);
        CaseObject relatedObject;
        // Every related object is visited even after a failure, because the total is still needed
        // for the cardinality check below.
        for (Iterator i = relatedObjects; i.hasNext(); ) {
            relatedObject = (CaseObject)i.next();
            counter ++;
            if (relationType.isUniqueTargetID()) {
                if (relatedObject.getIdValue().equalTo(proposal, contextObject.getIdValue())) {
                    ok = false;
                }
            }
        }
        // Only strictly more than the maximum fails; a count equal to getGenMax() is accepted.
        if (counter > maxCard) {
            ok = false;
        }
        return ok;
    }
    
    
    /**
     * Returns a 'count' of iterator items.
     */
    public static int count (Iterator<?> it) {
        // The iterator is consumed by counting, so the caller cannot reuse it afterwards.
        int anz = 0;
        
        while (it.hasNext()) {
            it.next();
            anz ++;                
        }
        
        return anz;
    }
    

    /**
     * This method denotes the number of screen values to be used for
     * displaying the specified date input element.  Result depends on
     * whether calculator and values are separated, whether this element
     * is numeric or calendar input, and which is entry mode (calendar,
     * spinboxes, mixed).
     * 
     * @param dateElem the date input element
     * @param caty the attribute type for this date element
     * @param situation current situation
     * @return the number of values (>0)
     */
    public static int getNrScreenValuesDateElement (UIQuestionDescription dateElem, CaseAttributeType caty, Proposal situation) {

        // Unseparated elements and data types outside the date and period groups always use one
        // screen value.
        int result = 1;
        
        ObjectManager om = dateElem.getObjectManager();
        UIDateInputDescription dElem = (UIDateInputDescription)dateElem;
        
        boolean sep = dElem.getSeparated(situation);
        int type = dElem.getWidget();

        // For a date type, widgets 0, 1 and 2 give 3, 2 and 1 values; for a period type they give
        // 7, 5 and 3. Any other widget number keeps the default of 1.
        if (sep) {
            if (caty.getDataType(om).isInstanceOfGroup(POC.DATETY)) {
                switch (type) {
                    case 0: result = 3; break;
                    case 1: result = 2; break;
                    case 2: result = 1; break;
                }
            } else if (caty.getDataType(om).isInstanceOfGroup(POC.PERIODTY)) {
                switch (type) {
                case 0: result = 7; break;
                case 1: result = 5; break;
                case 2: result = 3; break;
                }
            }
        } else {
            result = 1;
        }
        
        return result;
    }

    
    
    /**
     *  This method denotes the number of screen values to be used for
     * displaying the specified number input element.  Result depends on
     * whether value and unit are separated (and whether it is a scaled
     * value and exits a sub-unit in this situation).
     *
     * @param dtype the data type that the attribute values collected via
     * this element must have
     * @param numElem the number input element 
     * @param situation current situation
     * @return the number of values (>0)
     */
    public static int getNrScreenValuesNumberElement (Proposal situation, UIQuestionDescription numElem, DataType dtype) {
        // Dual-value types take two values when separated; a plain numeric type takes a second one
        // only when an aggregate value unit exists.
        int result = 1;
        
        UINumberInputDescription nElem = (UINumberInputDescription)numElem;
        boolean sep = nElem.getSeparated(situation);
        if (sep) {
            if (dtype.isInstanceOfGroup(POC.DUALVALTY)) {
                result = 2;
            } else if (dtype.isInstanceOfGroup(POC.NUMTY)) {
                // get sub-unit -- in case of scaled value it exists only if
                //          it makes sense                
                if (nElem.getAggregateValueUnit(nElem.getObjectManager()) == null) {
                    result = 1;
                } else {
                    result = 2;
                }
            }
        }
        
        return result;
    }
    

    /**
     * This method denotes the number of screen values to be used for
     * displaying the specified selection input element.  Result depends on
     * whether this is single or multi choice input element; in latter case
     * the exact number of values depends on how many choices the user made.
     * 
     * @param selElem the selection input element
     * @param caval the attribute value (whose type is this element editing)
     * @return the number of values
     */
    public static int getNrScreenValuesSelectionElement (UIQuestionDescription selElem, CaseAttributeValue caval) {

        // The cast below throws ClassCastException if the element is not a selection description.
        int result = 1;
            
        ObjectManager om = selElem.getObjectManager();
        UISelectionDescription sElem = (UISelectionDescription)selElem;
            
        boolean multi = sElem.isMultiChoice();
        if (multi) {                        // then value may be a set or list of chosen elements
            // With no value yet, one screen value is still reserved, so the result stays above
            // zero in that case.
            if (caval.getValue() == null) { // then initially no elements are chosen
                result = 1;
            } else {
                if (caval.getValue() instanceof ListValue) {
                    ListValue lvalue = (ListValue)caval.getValue();
                    result = lvalue.getNumberOfElements(om);
                } else {
                    SetValue svalue= (SetValue)caval.getValue();
                    result = ScreenHelper.count(svalue.getElements(null));
                }
            }            
        } else {                            // then screen value is a string that denotes 
            result = 1;                               // the one selected element     
        }
            
        return result;
    }
    

    /**
     * This method denotes the number of screen values to be used for
     * displaying the specified time input element.  Result depends on
     * whether calculator and values are separated.
     * 
     * @param timeElem the time input element
     * @return the number of values
     */
    public static int getNrScreenValuesTimeElement (UIQuestionDescription timeElem) {
        int result = 1;
            
        UITimeInputDescription tElem = (UITimeInputDescription)timeElem;                
        // A separated time element uses three screen values, otherwise one.
        if (tElem.getSeparated()) {
            result = 3;
        } else {
            result = 1;
        }                        
            
        return result;
    }    
    
    

    /**
     * Prepares question objects for having direct access to the context object.
     * 
     * @param questions Iterator A collection of questions.
     */
    public static void setQuestionContext(Iterator<Question> questions, CaseObject searchContext, CaseObject contextObject) {
        setQuestionContext(questions, searchContext, contextObject, false);
    }
    
    /**
     * Prepares question objects for having direct access to the context object.
     * 
     * @param questions Iterator A collection of questions.
     */
    public static void setQuestionContext(Iterator<Question> questions, CaseObject searchContext, CaseObject contextObject,
            boolean handlePossibleCaty900) {
        Question question;
        while (questions.hasNext()) {
            question = questions.next();
            question.setSearchContextObject(searchContext);
            // The flag passed as true to setContextObject is only set when the caller asks for
            // CATY900 handling and the question has it selected.
            if (handlePossibleCaty900 && question.isCATY900Selected()) {
                question.setContextObject(contextObject, true);
            } else {
                question.setContextObject(contextObject, false);
            }
            // This is called for every question, after both context objects have been set.
            question.setComesFromRelation();
        }
    }

    /**
     * Returns the given case objects sorted.
     */
    public static List<CaseObject> sortCaseObjects(List<CaseObject> objList, Proposal sit) {
        // The array is sorted rather than the list itself, so the caller's list keeps its order.
        CaseObject[] objArray = objList.toArray(new CaseObject[0]);
        Arrays.sort(objArray, new CaseObjectComparator(sit));
        List<CaseObject> retList = new ArrayList<>();
        for (CaseObject obj : objArray) retList.add(obj);
        return retList;
    }

    /**
     * Returns the display strings of the given case objects in sorted order.
     */
    public static List<String> sortCaseObjectsAndDeliverStrings(List<CaseObject> objList, Proposal sit) {
        // Sorting uses the same comparator as sortCaseObjects, so both methods return entries in
        // the same order.
        CaseObject[] objArray = objList.toArray(new CaseObject[0]);
        Arrays.sort(objArray, new CaseObjectComparator(sit));
        List<String> retList = new ArrayList<>();
        
        for (CaseObject obj : objArray) retList.add(obj.getDisplayString(sit));
        return retList;
    }


    /**
     * Try to extract an object type depending search string. A leading type name
     * followed by a space is removed from the search string.
     */
    public static String tryToExtractFittingSearchString(CaseObjectType hoType, String string) {
        String resultString = string;
        // Only an exact, case-sensitive prefix of the type name followed by a single space is
        // stripped. Example: type "Car" and input "Car red" give "red", while "Carred" stays
        // unchanged.
        String headerStrongPart = hoType.getName() + " ";
        if (resultString.startsWith(headerStrongPart)) {
            resultString = resultString.substring(headerStrongPart.length());
        }
        return resultString;
    }
    
 
}
