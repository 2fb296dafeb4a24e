package com.cr.compass.operational.userinterface;

import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.Value;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.POSRequest;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.Source;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.SimpleList;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import java.util.Iterator;
import java.util.List;

/** This class contains information about a PrintScreenSection. A PrintScreenSection
 * is visual containers for other PrintScreenSections or for Screens.
 */

public class PrintScreenSection {
    /**
     * All three fields stay null until create fills them, so a section built with the bare
     * constructor fails on add or iteration.
     */
    private CaseObject context = null;
    private List<Object> contents = null;
    private List<CaseAttributeType> relatedQuestions = null;

    /** Adds a print section to the contents of the section.*/
    public void addPrintSectionToContents(PrintScreenSection printScreenSection) {
        this.contents.add(printScreenSection);
    }

    /** Adds a screen to the contents of the section.*/
    public void addScreenToContents(Screen screen){
        this.contents.add(screen);
    }

    /** Factory method to create a PrintScreenSection.
     * @param context The context CaseObject of the section. Used for the heading.
     * @return The new printScreenSection.
     */
    public static PrintScreenSection create(CaseObject context) {
        PrintScreenSection returnValue = new PrintScreenSection();
        // A null context fails here, before any field is set.
        ObjectManager objectManager = context.getCaseObjectType().getObjectManager();
        returnValue.relatedQuestions = new SimpleList<CaseAttributeType>();
        // for objects of type 8, collect the question types listed in attribute 900
        if(context.getCaseObjectType().getIdInt() == 8){
            if(context.getCaseAttribute((CaseAttributeType)objectManager.selectId
                (POC.CASEATTRTY, 900)) != null){
                // The attribute 900 lookup is repeated after the null check; the value may still
                // be null and is checked next.
                CaseAttributeValue value = context.getCaseAttribute((CaseAttributeType)objectManager.selectId(POC.CASEATTRTY, 900)).getCaseAttributeValue();
                if(value != null) {
                    Value attVal = value.getValue();
                    // Only list values with at least one element are walked; entries that do not
                    // resolve to a CaseAttributeType are skipped.
                    if((attVal != null) && (attVal instanceof ListValue ) && ((ListValue)attVal).getNumberOfElements(objectManager) > 0 ) {
                        Iterator iter = ((ListValue)attVal).getElements(objectManager);
                        while(iter.hasNext()) {
                            DBReferenceValue ref = (DBReferenceValue)(iter.next());
                            if(ref.getDBEntry(objectManager) instanceof CaseAttributeType ) returnValue.relatedQuestions.add((CaseAttributeType)ref.getDBEntry(objectManager));
                        }
                    }
                }
            }
        }
        returnValue.contents = new SimpleList<Object>();
        returnValue.context = context;
        return returnValue;
    }

    /** generates an RexXML object that contains the XML of this section.
     *  @return The new xml enriched RexXML (includes the section and all subsections).
     */
    protected RexXML generateXMLScreenDescription(Proposal proposal){
        RexXML returnValue = null;
        // An empty section gives null rather than an empty element, and parent sections drop null
        // children.
        if(this.getContents().hasNext()) { //only, if there is at least one screen/subsection contained, the section is shown
             //create the xml block for the current section
            returnValue = new QuoteSafeXML("casePrintSection");
            returnValue.setPrettyPrint(true);
            SimpleList unfoundAttributes = new SimpleList();
            //add the heading attribute to the block
            CaseObject context = getContext();
            // The case print string, when present, replaces the computed text, yet the computed
            // text is still produced first.
            String heading = context.getTextForResult(proposal, proposal.getLocale(), unfoundAttributes);
            if (context.getCasePrintString(proposal) != null){
                heading = context.getCasePrintString(proposal);
            }
            returnValue.addXMLAttribute("heading", heading);
            if(context.getIdAttribute() != null && context.getIdAttribute().getValue() != null) {
                // The id joins the type id and the id attribute value with an underscore, e.g.
                // type 8 and value 42 give "8_42".
                returnValue.addXMLAttribute("id", "" + context.getCaseObjectType().getIdInt() + "_"  + getContext().getIdAttribute().getValue());
            }
            boolean foundOne = false;
            Iterator iter = proposal.getSources();
            // The search stops at the first cancelled POS request tied to this exact context
            // object, compared by identity.
            while(iter.hasNext() && !foundOne) {
                Source source = (Source)iter.next();
                if(source.getSourceType().isInstanceOfGroup(POC.POSMODULE)) {
                    POSRequest request = (POSRequest) source;
                    if((request.getRelatedCaseObject() == context) && request.isCancelled()) foundOne = true;
                }
            }
            if(foundOne){
                returnValue.addXMLAttribute("cancelled", "true");
            }
            // add belongsTo elements for the related questions
            iter = getRelatedQuestions();
            while(iter.hasNext()) {
                CaseAttributeType type = (CaseAttributeType)(iter.next());
                foundOne = false;
                CaseObject context1 = getContext();
                // For each related question, only the first ending relation of type 38 is used;
                // its source object supplies the belongsTo id. If no such relation exists, nothing
                // is added.
                if(context1.getCaseObjectType().getIdInt() == 8) {
                    Iterator iter1 = context1.getEndingRelations();
                    while(iter1.hasNext() && !foundOne) {
                        CaseObjectRelation relation = (CaseObjectRelation)(iter1.next());
                        if(relation.getCaseObjectTypeRelation() == CaseObjectTypeRelation.caseObjectTypeRelation(proposal.getObjectManager(), 38)) {
                            CaseObject benefit = relation.getFromCaseObject();
                            String value = proposal.getScreenControl().getNameIDForCaseObjectAndCaseAttributeType(benefit, type.getIdInt());
                            if(value !=null && value.length() > 0) {
                                RexXML xmlLittle = new QuoteSafeXML("belongsTo");
                                xmlLittle.setPrettyPrint(true);
                                xmlLittle.addXMLAttribute("id", value);
                                returnValue.addElement(xmlLittle);
                            }
                            // Set even when the value is empty, so later relations of type 38 are
                            // not tried.
                            foundOne = true;
                        }
                    }
                }
            }
            foundOne = false;
            // Type 31 contexts link to the source of their first relation of type 25, with
            // attribute type 267 giving the id.
            if(context.getCaseObjectType().getIdInt() == 31) {
                Iterator iter1 = context.getEndingRelations();
                while(iter1.hasNext() && !foundOne) {
                    CaseObjectRelation relation = (CaseObjectRelation)(iter1.next());
                    if(relation.getCaseObjectTypeRelation() == CaseObjectTypeRelation.caseObjectTypeRelation(proposal.getObjectManager(), 25)) {
                        CaseObject person = relation.getFromCaseObject();
                        String value = proposal.getScreenControl().getNameIDForCaseObjectAndCaseAttributeType(person, 267);
                        if(value !=null && value.length() > 0) {
                            RexXML xmlLittle = new QuoteSafeXML("belongsTo");
                            xmlLittle.setPrettyPrint(true);
                            xmlLittle.addXMLAttribute("id", value);
                            returnValue.addElement(xmlLittle);
                        }
                        foundOne = true;
                    }
                }

            }
            // Children are written in insertion order; nested sections recurse, and all other
            // entries are assumed to be Screens.
            iter = this.getContents();
            while(iter.hasNext()) {
                Object firstObject = iter.next();
                //get the current element and add the RexXML to the current
                if (firstObject instanceof PrintScreenSection){
                    PrintScreenSection next = (PrintScreenSection) firstObject;
                    RexXML firstField = next.generateXMLScreenDescription(proposal);
                    if (firstField != null) {
                        returnValue.addElement(firstField);
                    }
                } else {
                    Screen nextScreen = (Screen) firstObject;
                    // A content entry that is neither a section nor a Screen throws
                    // ClassCastException here.
                    returnValue.addElement(nextScreen.generateXMLScreenDescription());
                }
            } //all contained elements processed now...
        }
        return returnValue;
    }

    /** Returns an Iterator over the objects contained in this section. The objects may be other sections or
     * Screens.
     * @return The iterator for the objects in the section.
     */
    public Iterator<Object> getContents(){
        return this.contents.iterator();
    }

    /** Returns the related question types collected when the section was created.*/
    public Iterator<CaseAttributeType> getRelatedQuestions() {
        return relatedQuestions.iterator();
    }

    public CaseObject getContext(){
        return this.context;
    }

    /**
     * Depth-first search by identity of the context object: this section first, then nested
     * sections in content order. The first match wins, and null means not found.
     */
    public PrintScreenSection getPrintScreenSection(CaseObject paObj){
        PrintScreenSection returnThis = null;
        if (getContext() == paObj){
            returnThis = this;
        } else {
            Iterator iter = this.getContents();
            while (iter.hasNext() && returnThis == null){
                Object myObjekt = iter.next();
                if (myObjekt instanceof PrintScreenSection){
                    PrintScreenSection myPrint    = (PrintScreenSection)myObjekt;
                    returnThis = myPrint.getPrintScreenSection(paObj);
                }
            }
        }
        return returnThis;
    }
}
