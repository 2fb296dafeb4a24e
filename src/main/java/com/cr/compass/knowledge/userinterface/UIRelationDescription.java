/*
 * Turns one case-object-type relation into an XML screen group, and holds the flags that choose
 * how that relation is shown. createScreenDescription picks a layout from the flags: either the
 * checkbox layout, which has an input group plus an additional list, or the standard layout, which
 * combines a list, a button group, an input group and an additional list. Each part is built by
 * its own create method from a UIGroupDescription linked to this element. Linked groups, screens,
 * the detail relation and the source type are looked up through an ObjectManager on every call.
 * Display flags live both in fields and in micro-attribute slots: initFields reads the slots, and
 * each setter writes the slot and the field together. For the editor, getSecondQuestionType stores
 * the first wizard answer, and setSecondQuestionType later reads it to choose a type code for
 * setMicroAttributesAccordingToType.
 */
package com.cr.compass.knowledge.userinterface;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIRelationNode;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.userinterface.PreviewTransientWorld;
import com.cr.compass.operational.userinterface.Question;
import com.cr.compass.operational.userinterface.Screen;
import com.cr.compass.operational.userinterface.ScreenCommandConstants;
import com.cr.compass.operational.userinterface.TransientWorld;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleList;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class UIRelationDescription extends UIElementDescription implements UIDescriptionConstants
{
    boolean inline; // instance is inlined with the context object instead of showing up in a normal question

    /**
     * Boolean micro-attribute slot 1. When false, createScreenDescription returns null and
     * checkVisibility fails before any other test runs.
     */
    boolean visible;

    /**
     * Boolean micro-attribute slot 2. When set, the list offers every proposal instance of the
     * target type, and the entries already related to the context object are marked selected.
     */
    boolean unifier; //only for Unifier relations

    /**
     * Boolean micro-attribute slot 3. In the standard layout it hides the buttons and the list,
     * and getObjectTypeHierarchy appends the context type.
     */
    boolean optionalrelation; //only for inline optional relations

    /**
     * Boolean micro-attribute slot 4. It is read and written only through isMandatory and
     * setMandatory.
     */
    boolean mandatory;

    /**
     * Boolean micro-attribute slot 6. When set, the ADD and EDIT buttons are disabled and
     * createScreenDescription leaves out the input group.
     */
    boolean deleteOnly; //allow just deletions and no new added elements

    /**
     * Boolean micro-attribute slot 7. It disables only the ADD button of the button group.
     */
    boolean noAddButton;

    /**
     * Integer micro-attribute slot 0. A visible relation with DISPLAY_OF_RELATED_VALUES_CHECKBOXES
     * is rendered by createScreenDescriptionAlternative.
     */
    int displayOfRelatedQuestion;    // 0=Standard,1..Checkboxes

    /**
     * Assigned only by setThirdQuestionType. No micro-attribute slot backs it.
     */
    boolean relatedQuestions;

    /**
     * Editor type codes 1 to 10, kept in typeOfRelationDescription_onlyforuieditor.
     * setMicroAttributesAccordingToType turns a code into a combination of flags, and
     * getRelationType maps it to a UIRelationNode constant.
     */
    static final int DEFAULT_WITH_SUB = 1;

    static final int DEFAULT_WITHOUT_SUB = 2;

    static final int INLINE = 3;

    static final int HIDDEN = 4;

    static final int UNIFY = 5;

    static final int OPTIONAL_WITH_SUB = 6;

    static final int OPTIONAL_WITHOUT_SUB = 7;

    static final int INLINE_WITH_SUB = 8;

    static final int RELATEDQUESTIONS_WITHOUT_SUB = 9;

    static final int RELATEDQUESTIONS_WITH_SUB = 10;


    /**
     * Values for displayOfRelatedQuestion. Only CHECKBOXES switches createScreenDescription to the
     * alternative layout.
     */
    public static final int DISPLAY_OF_RELATED_VALUES_TRADITIONAL = 0;

    public static final int DISPLAY_OF_RELATED_VALUES_CHECKBOXES = 1;

    /**
     * the information from the field can be lost during save
     */
    boolean valueOfFirstQuestion_onlyforuieditor;

    /**
     * only for Editor, Information in the Attributes is enough
     */
    int typeOfRelationDescription_onlyforuieditor;


    /**
     * Links the button group by calling createPersistentRelation directly. setButtonGroup goes
     * through setRelationAndRemovePreviousOne instead.
     */
    public void addButtonDescription(TransactionObjectManager tom, UIGroupDescription buttonGroupDescription)
    {
        tom.createPersistentRelation(this, PRC.UIRELATIONDESCR_HASBUTTON_UIGROUPDESCR, buttonGroupDescription);
    }


    /**
     * Works out one disabled flag per button command, then appends to buttonGroupBuffer each
     * button of the group whose command is not disabled. A button whose command matches none of
     * the five checks is always appended.
     */
    protected void addButtonDescriptions(TransientWorld tw, UIGroupDescription buttonGroupDescription,
                                         RexXML buttonGroupBuffer)
    {
        // Stays null and is passed as the name prefix to every button.
        String namePrefix = null;
        ObjectManager om = tw.getObjectManager();
        Iterator it = buttonGroupDescription.getElementDescriptions(om);
        boolean buttonsDisabled, addDisabled, removeDisabled, relatedButtonsHidden, hasRelQuestionsButNotAdditionalList, unrelateDisabled, relatedAddDisabled, editDisabled;

        // The count is taken once, so the ADD, REMOVE and EDIT checks below all compare against
        // the same number.
        int nrInstances = countNrObjectInstances(tw);

        boolean existElementsButNoRelationsYet = checkIfExistElementsInToBeRelatedList(tw);

        removeDisabled = addDisabled = editDisabled = relatedButtonsHidden = hasRelQuestionsButNotAdditionalList = false;
        // In a preview world the cardinality limits are skipped, so ADD, REMOVE and EDIT start out
        // enabled and only the rules below can disable them.
        if (!(tw instanceof PreviewTransientWorld))
        {
            CaseObjectTypeRelation cotyRel = getDetailRelation(om);
            if (cotyRel != null)
            {
                // Example with genMax 3, genMin 1 and 3 instances: ADD is disabled because 3 <= 3,
                // and REMOVE stays enabled because 1 >= 3 is false. With 1 instance, ADD is
                // enabled and REMOVE is disabled.
                addDisabled = cotyRel.getGenMax() <= nrInstances;
                removeDisabled = cotyRel.getGenMin() >= nrInstances;
                // EDIT needs a linked details screen and at least one instance to open.
                editDisabled = (getDetailsScreen(om) == null || nrInstances == 0);
            }
        }

        // Extend-only mode never allows removal, whatever the cardinality allows.
        if (tw.isExtendOnlyMode())
        {
            removeDisabled = true;
        }
        if (isDeleteOnly())
        {
            addDisabled = true;
            editDisabled = true;
        }
        if (isNoAddButton())
        {
            addDisabled = true;
        }
        // Without an additional-list group both related-question commands are turned off: unrelate
        // through hasRelQuestionsButNotAdditionalList and relate through relatedButtonsHidden.
        if (!isRelatedQuestionRelation())
        {
            hasRelQuestionsButNotAdditionalList = true;
            relatedButtonsHidden = true;
        }
        else if (!(existElementsButNoRelationsYet) && (tw.getProposal() != null))
        {
            relatedButtonsHidden = true;
        }

        // Both flags are derived here from the removeDisabled and addDisabled values at this
        // point. The unrelate-deletes rule below changes only removeDisabled afterwards, so it
        // does not affect them.
        unrelateDisabled = (hasRelQuestionsButNotAdditionalList || removeDisabled);
        relatedAddDisabled = (relatedButtonsHidden || (addDisabled));

        // When the proposal's unrelate deletes, REMOVE is disabled only while both REMOVE and
        // UNRELATE are enabled. Example: both enabled, so REMOVE becomes disabled while UNRELATE
        // stays, leaving one way to take an element away.
        if (tw != null && tw.getProposal() != null && (tw.getProposal().isUnrelateDeletes()))
        {
            if ((!removeDisabled) && (!unrelateDisabled))
            {
                removeDisabled = true;
            }
        }
        if (tw != null && tw.getProposal() != null && (tw.getProposal().isHideEditButton()))
        {
            editDisabled = true;
        }

        // commands: ADD, EDIT (sub screen), REMOVE, RELATETOQUESTION, UNRELATETOQUESTION
        while (it.hasNext())
        {
            UIButtonDescription bd = (UIButtonDescription) it.next();
            buttonsDisabled = false;

            // Each button is checked against the flag of its own command. One matching flag is
            // enough to leave the button out.
            if (editDisabled && bd.getCommandNr() == ScreenCommandConstants.EDIT)
            {
                buttonsDisabled = true;
            }

            if (addDisabled && bd.getCommandNr() == ScreenCommandConstants.ADD)
                buttonsDisabled = true;

            if (relatedAddDisabled && bd.getCommandNr() == ScreenCommandConstants.RELATETOQUESTION)
                buttonsDisabled = true;

            if (removeDisabled && bd.getCommandNr() == ScreenCommandConstants.REMOVE)
                buttonsDisabled = true;

            if (unrelateDisabled && bd.getCommandNr() == ScreenCommandConstants.UNRELATETOQUESTION)
                buttonsDisabled = true;


            if (!buttonsDisabled)
            {
                // The relation's internal string is passed as the reference that ties the button
                // to this relation.
                buttonGroupBuffer.addElement(bd.createScreenDescription(tw, this.toInternalString(true), namePrefix, this));
            }
        }
    }


    // in the case print an empty relation still gets one value showing the default none text
    protected void addDetailInstances(RexXML selectionBuffer, CaseObject contextObject,
                                      CaseObjectTypeRelation rel, Proposal proposal,
                                      Iterator<CaseObject> coIt)
    {
        CaseObject co;
        String dispValue, value;
        RexXML valueBuffer;
        // In case print, an empty iterator still yields one value whose id and value are both the
        // system's default none text in the proposal locale, so the printed relation is not blank.
        if (proposal.isCasePrint() && !coIt.hasNext())
        {
            valueBuffer = new QuoteSafeXML("value");
            valueBuffer.setPrettyPrint(true);

            ObjectManager om = proposal.getObjectManager();
            dispValue = om.getREXSystem().getDefaultNoneText(om).getName(proposal.getLocale());
            value = dispValue;

            valueBuffer.addXMLAttribute("id", dispValue);
            valueBuffer.addXMLAttribute("value", value);
            selectionBuffer.addElement(valueBuffer);
        }

        while (coIt.hasNext())
        {

            co = coIt.next();

            valueBuffer = new QuoteSafeXML("value");
            valueBuffer.setPrettyPrint(true);
            dispValue = co.getDisplayString(proposal);
            value = dispValue + "_" + co.getXmlID();
            valueBuffer.addXMLAttribute("id", value);
            valueBuffer.addXMLAttribute("value", dispValue);

            // In unifier mode the iterator holds all candidate instances. Each one is marked
            // selected if the context object already relates to it through rel.
            if (isUnifier())
            {
                Iterator it = contextObject.getRelatedObjects(rel);
                CaseObject relCo;
                boolean relatedCoFound = false;
                // The scan stops at the first match, so each candidate costs at most one pass over
                // the related objects.
                while (it.hasNext() && !relatedCoFound)
                {
                    relCo = (CaseObject) it.next();

                    // Matching uses reference identity, not equals.
                    if (co == relCo)
                        relatedCoFound = true;
                }
                if (relatedCoFound)
                    valueBuffer.addXMLAttribute("selected", "true");
            }

            selectionBuffer.addElement(valueBuffer);
        }
    }


    /**
     * Same value elements as addDetailInstances, except that the selected check runs for every
     * object regardless of the unifier flag, and there is no none-text placeholder for an empty
     * print.
     */
    protected void addDetailInstancesAlternate(RexXML selectionBuffer, CaseObject contextObject,
                                               CaseObjectTypeRelation rel, Proposal proposal,
                                               Iterator<CaseObject> coIt)
    {
        CaseObject co;
        String dispValue, value;
        RexXML valueBuffer;
        while (coIt.hasNext())
        {

            co = coIt.next();

            valueBuffer = new QuoteSafeXML("value");
            valueBuffer.setPrettyPrint(true);
            dispValue = co.getDisplayString(proposal);
            value = dispValue + "_" + co.getXmlID();
            valueBuffer.addXMLAttribute("id", value);
            valueBuffer.addXMLAttribute("value", dispValue);

            Iterator it = contextObject.getRelatedObjects(rel);
            CaseObject relCo;
            boolean relatedCoFound = false;
            while (it.hasNext() && !relatedCoFound)
            {
                relCo = (CaseObject) it.next();

                if (co == relCo)
                    relatedCoFound = true;
            }
            if (relatedCoFound)
                valueBuffer.addXMLAttribute("selected", "true");

            selectionBuffer.addElement(valueBuffer);
        }
    }


    /**
     * combined "visible", input group visibility, condition and first appearance
     */
    @Override
    public boolean checkVisibility(TransientWorld tw)
    {

        ObjectManager om = tw.getObjectManager();
        boolean ret = visible;
        // Without an input group only the visible flag feeds into the first part of the result.
        UIGroupDescription cgd = getInputGroup(om);
        if (cgd != null)
            ret = ret && (cgd.checkVisibility(tw));

        return ret && checkConditionOnly(tw) && checkFirstAppearance(tw);
    }


    /**
     * if the relation may be shown only once, the question is hidden when another
     * question on the top screen already shows it for the same context object
     */
    public boolean checkFirstAppearance(TransientWorld tw)
    {
        CaseObjectTypeRelation detailCotyrel;
        boolean ret = true;

        ObjectManager om = tw.getObjectManager();
        detailCotyrel = getCaseObjectTypeRelation(om);
        // The once-only rule applies only when the world is a Screen. Other worlds always pass.
        if (tw instanceof Screen)
        {
            if (detailCotyrel.isUIRelationsOnlyOnce())
            {
                Screen s = (Screen) tw;
                Question thisQuestion = s.getCurrentQuestion(this);
                CaseObject sco = thisQuestion.getContextObject();

                // The top screen's first visible question for this context object and relation
                // wins. This question is hidden only when that winner exists and is a different
                // question object.
                Question firstRelationQuestion = s.getTopScreen().getVisibleRelationQuestion(sco, detailCotyrel, true);

                if (firstRelationQuestion != null && thisQuestion != firstRelationQuestion)
                {
                    if (JLog.isTraceInfo())
                        JLog.info(4, LogTextConstantsUI.QUESTION_HIDDEN_1Q1S, this);

                    ret = false;
                }
            }
        }

        if (JLog.isTraceInfo())
            JLog.info(4, LogTextConstantsUI.QUESTION_CHECK1ST, this,
                    ret ? LogTextConstantsUI.TRUE : LogTextConstantsUI.FALSE);

        return ret;
    }


    /**
     * Counts the related objects by walking the iterator to its end. The result is 0 when the
     * detail relation, the context object or the proposal is missing.
     */
    public int countNrObjectInstances(TransientWorld tw)
    {
        int nr = 0;
        ObjectManager om = tw.getObjectManager();
        CaseObject contextObject = tw.getContextObject();
        CaseObjectTypeRelation rel = getDetailRelation(om);
        Proposal proposal = tw.getProposal();
        Iterator coIt;
        if (rel != null && contextObject != null && proposal != null)
        {
            // A unifier counts every instance of the target type in the proposal, not only those
            // linked to the context object.
            if (isUnifier())
            {
                coIt = proposal.getCaseObjectTypeInstances(rel.getCaseObjectTypeTo(om));
            }
            else
            {
                // Related objects are read directly when the context type equals the relation's
                // from-type or either is a subtype of the other. Example: context type Person with
                // from-type Employee isA Person reads directly. An unrelated context type goes
                // through another case object.
                if (!((contextObject.getCaseObjectType() == rel.getCaseObjectTypeFrom(om)) ||
                        (contextObject.getCaseObjectType().isA(rel.getCaseObjectTypeFrom(om), om)) ||
                        (rel.getCaseObjectTypeFrom(om).isA(contextObject.getCaseObjectType(), om))))
                    coIt = contextObject.getRelatedObjectsViaAnotherCO(rel);
                else
                    coIt = contextObject.getRelatedObjects(rel);
            }
            while (coIt.hasNext())
            {
                coIt.next();
                nr++;
            }
        }
        return nr;
    }


    /**
     * Reports whether a candidate is still left to relate. Candidates come from the detail
     * relation's linked relation, and the already-related objects come from the detail relation.
     * The result is false when a prerequisite is missing.
     */
    public boolean checkIfElementsCanBeRelated(TransientWorld tw)
    {
        boolean ret = false;
        CaseObjectTypeRelation rel2;
        ObjectManager om = tw.getObjectManager();
        Proposal prop = tw.getProposal();
        CaseObject contextObject = tw.getContextObject();
        CaseObjectTypeRelation rel = getDetailRelation(om);
        Iterator coIt1, coIt2;
        if (rel != null && rel.getCaseObjectTypeRelation(om) != null && contextObject != null && prop != null)
        {
            // Starts as true and is cleared only when every candidate is already related.
            ret = true;
            rel2 = rel.getCaseObjectTypeRelation(om);
            // A unifier draws both lists from all proposal instances of the two target types.
            // Otherwise both lists come from the context object.
            if (isUnifier())
            {
                coIt1 = prop.getCaseObjectTypeInstances(rel2.getCaseObjectTypeTo(om));
                coIt2 = prop.getCaseObjectTypeInstances(rel.getCaseObjectTypeTo(om));
            }
            else
            {
                coIt1 = contextObject.getRelatedObjects(rel2);
                coIt2 = contextObject.getRelatedObjects(rel);
            }

            ArrayList relatedObject = new ArrayList();
            ArrayList allObject = new ArrayList();
            while (coIt1.hasNext())
            {
                allObject.add(coIt1.next());
            }
            while (coIt2.hasNext())
            {
                relatedObject.add(coIt2.next());
            }

            // containsAll compares with equals. Example: candidates {A, B} and related {A} give
            // true. An empty candidate list is always contained, so it gives false.
            if (relatedObject.containsAll(allObject))
                ret = false;
        }
        return ret;
    }


    /**
     * True as soon as the linked relation yields one candidate. The list is never fully walked.
     */
    public boolean checkIfExistElementsInToBeRelatedList(TransientWorld tw)
    {
        boolean ret = false;
        CaseObjectTypeRelation rel2;
        ObjectManager om = tw.getObjectManager();
        Proposal prop = tw.getProposal();
        CaseObject contextObject = tw.getContextObject();
        CaseObjectTypeRelation rel = getDetailRelation(om);
        Iterator coIt1;
        if (rel != null && rel.getCaseObjectTypeRelation(om) != null && contextObject != null && prop != null)
        {
            rel2 = rel.getCaseObjectTypeRelation(om);
            if (isUnifier())
            {
                coIt1 = prop.getCaseObjectTypeInstances(rel2.getCaseObjectTypeTo(om));
            }
            else
            {
                coIt1 = contextObject.getRelatedObjects(rel2);
            }

            if (coIt1.hasNext())
                ret = true;
        }
        return ret;
    }


    /**
     * Builds the button group element from the button group's name, row count and column count,
     * and fills it through addButtonDescriptions.
     */
    public RexXML createButtonDescriptionIterator(TransientWorld tw)
    {
        RexXML buttonGroupBuffer = null;

        if (JLog.isTraceInfo())
            JLog.info(4, LogTextConstantsUI.CREATE_RELATION_BUTTONS, this);

        ObjectManager om = tw.getObjectManager();
        UIGroupDescription buttonGroupDescription = getButtonGroup(om);

        buttonGroupBuffer = ScreenXMLHelper.createGroup(tw, buttonGroupDescription, this,
                buttonGroupDescription.getName(tw.getCurrentLocale()), true,
                buttonGroupDescription.getNrRows(), buttonGroupDescription.getNrColumns());

        // The type attribute marks this group as the relation's buttons, in contrast to the input,
        // list and addList types used by the other parts.
        buttonGroupBuffer.addXMLAttribute("type", "relButtons");

        addButtonDescriptions(tw, buttonGroupDescription, buttonGroupBuffer);
        return buttonGroupBuffer;
    }


    /**
     * Returns null when no input group is linked. createScreenDescription skips null parts.
     */
    public RexXML createInputDescription(TransientWorld tw)
    {
        RexXML inputGroupBuffer = null;

        if (JLog.isTraceInfo())
            JLog.info(4, LogTextConstantsUI.CREATE_RELATION_INPUT, this);

        ObjectManager om = tw.getObjectManager();
        UIGroupDescription inputGroupDescription = getInputGroup(om);
        if (inputGroupDescription != null)
        {
            inputGroupBuffer = inputGroupDescription.createScreenDescription(tw);
            inputGroupBuffer.addXMLAttribute("type", "input");
        }

        return inputGroupBuffer;
    }


    /**
     * Builds the input group as createInputDescription does, and also places the ADD button inside
     * it, next to the input field.
     */
    public RexXML createInputDescriptionAlternate(TransientWorld tw)
    {
        RexXML inputGroupBuffer = null;

        if (JLog.isTraceInfo())
            JLog.info(4, LogTextConstantsUI.CREATE_RELATION_INPUT, this);

        ObjectManager om = tw.getObjectManager();
        UIGroupDescription inputGroupDescription = getInputGroup(om);
        if (inputGroupDescription != null)
        {
            UIGroupDescription buttonGroup = getButtonGroup(om);
            inputGroupBuffer = inputGroupDescription.createScreenDescription(tw);
            inputGroupBuffer.addXMLAttribute("type", "input");
            UIButtonDescription abd;

            //we try to put the add button to the side of the actual data
            Iterator it = buttonGroup.getElementDescriptions(om);
            UIElementDescription ed;
            while (it.hasNext())
            {
                ed = (UIElementDescription) it.next();
                if (ed instanceof UIButtonDescription)
                {
                    abd = (UIButtonDescription) ed;
                    // The ADD button is left out in case print. A missing world or proposal counts
                    // as not printing.
                    if (abd.getCommandNr() == ScreenCommandConstants.ADD && (tw == null || tw.getProposal() == null || !(tw.getProposal().isCasePrint())))
                    {
                        // The button goes one column right of the field bound to the target type's
                        // id attribute. Example: field at (2, 4) puts the button at (3, 4). With
                        // no matching field both helpers return -1, giving (0, -1).
                        inputGroupBuffer.addElement(abd.createScreenDescription(tw, this.toInternalString(true), null, this,
                                getXPositionOfInputField(tw) + 1, getYPositionOfInputField(tw)));
                    }
                }
            }
        }

        return inputGroupBuffer;
    }

    /**
     * Scans the input group's text inputs for the one bound to the target type's id attribute and
     * returns its relative x position. The last match wins, and -1 means none was found.
     */
    private int getXPositionOfInputField(TransientWorld tw)
    {
        int posX = -1;
        ObjectManager om = tw.getObjectManager();
        UIGroupDescription inputGroupDescription = getInputGroup(om);
        if (inputGroupDescription != null)
        {

            Iterator it = inputGroupDescription.getElementDescriptions(om);
            UIElementDescription ed;
            while (it.hasNext())
            {
                ed = (UIElementDescription) it.next();
                if (ed instanceof UITextInputDescription)
                {
                    UITextInputDescription tid = (UITextInputDescription) ed;
                    CaseAttributeType cat = tid.getCaseAttributeType(om);
                    if (getCaseObjectTypeRelation(om).getCaseObjectTypeTo(om).getIDAttributeType(om).equals(cat))
                        posX = tid.getLayoutDescription(om).getRelXPosition();
                }
            }
        }
        return posX;
    }


    /**
     * Same scan as getXPositionOfInputField, returning the relative y position of the matching
     * field, or -1 when none matches.
     */
    private int getYPositionOfInputField(TransientWorld tw)
    {
        int posX = -1;
        ObjectManager om = tw.getObjectManager();
        UIGroupDescription inputGroupDescription = getInputGroup(om);
        if (inputGroupDescription != null)
        {

            Iterator it = inputGroupDescription.getElementDescriptions(om);
            UIElementDescription ed;
            while (it.hasNext())
            {
                ed = (UIElementDescription) it.next();
                if (ed instanceof UITextInputDescription)
                {
                    UITextInputDescription tid = (UITextInputDescription) ed;
                    CaseAttributeType cat = tid.getCaseAttributeType(om);
                    if (getCaseObjectTypeRelation(om).getCaseObjectTypeTo(om).getIDAttributeType(om).equals(cat))
                        posX = tid.getLayoutDescription(om).getRelYPosition();
                }
            }
        }
        return posX;
    }


    /**
     * Builds the list group with one single-choice selection question whose values are the objects
     * reached through the detail relation. Label descriptions are copied into the group as they
     * are. Returns null without a list group.
     */
    public RexXML createListDescription(TransientWorld tw)
    {
        ObjectManager om;
        UIGroupDescription listGroupDescription;
        RexXML listGroupBuffer = null;

        if (JLog.isTraceInfo())
            JLog.info(4, LogTextConstantsUI.CREATE_RELATION_LIST, this);

        om = tw.getObjectManager();

        listGroupDescription = getListGroup(om);
        if (listGroupDescription != null)
        {
            //this uses a layoutgroup and so creates a column with one question:
            listGroupBuffer = listGroupDescription.createScreenDescription(tw, false);
            listGroupBuffer.addXMLAttribute("type", "list");

            UISelectionDescription usd = null;
            String renderType = "List";

            // next: iterate over element descriptions:
            Iterator it = listGroupDescription.getElementDescriptions(om);
            UIElementDescription ed;
            while (it.hasNext())
            {
                ed = (UIElementDescription) it.next();

                // If several selection descriptions exist, the last one sets usd and the rendering
                // hint.
                if (ed instanceof UISelectionDescription)
                {
                    usd = (UISelectionDescription) ed;
                    renderType = usd.getWidgetString();
                }
                else if (ed instanceof UILabelDescription)
                {
                    RexXML elementBuffer = ed.createScreenDescription(tw);
                    listGroupBuffer.addElement(elementBuffer);
                }
            }
            // Widget 0 forces the "List" hint whatever the widget string says.
            if (usd != null && usd.getWidget() == 0)
                renderType = "List";
            RexXML questionBuffer = new QuoteSafeXML("question");
            RexXML selectionBuffer = new QuoteSafeXML("selection");
            questionBuffer.setPrettyPrint(true);
            selectionBuffer.setPrettyPrint(true);
            selectionBuffer.addXMLAttribute("multiple", "false");
            selectionBuffer.addXMLAttribute("renderingHint", renderType);
            // The "collected" attribute appears only on this main list, not on the additional
            // lists.
            selectionBuffer.addXMLAttribute("collected", "true");


            // Case print renders the list read-only.
            boolean editable;
            if (tw.isCasePrint())
            {
                editable = false;
            }
            else
            {
                editable = true;
            }

            // The world records this question as editable as a relation selection, even during
            // case print.
            tw.setCurrentQuestionEditableBecauseItIsARelationSelection(this);
            selectionBuffer.addXMLAttribute("editable", editable + "");
            selectionBuffer.addXMLAttribute("noRows", Integer.toString(usd.getNrRows()));
            selectionBuffer.addXMLAttribute("noColumns", Integer.toString(usd.getNrColumns()));

            // Layout information goes onto the selection here and again into a separate layout
            // element below.
            usd.addLayoutInformation(tw, isConsistent(tw), selectionBuffer, false);
            // The selection id is "_" plus this element's id. Example: id 42 gives "_42".
            selectionBuffer.addXMLAttribute("id", "_" + getId());

            CaseObject contextCaseObject = null;
            // Without a current question there is no context object, and the selection stays
            // empty.
            if (tw.getCurrentQuestion(this) != null)
            {
                contextCaseObject = tw.getCurrentQuestion(this).getContextObject();
            }
            CaseObjectTypeRelation detailRel = getDetailRelation(om);
            Proposal proposal = tw.getProposal();
            Iterator coIt;
            if (detailRel != null)
            {
                if (contextCaseObject != null && proposal != null)
                {
                    // A unifier lists all instances of the target type, leaving out alternatives,
                    // so that addDetailInstances can mark which ones are related.
                    if (isUnifier())
                    {
                        coIt = tw.getCaseObjectTypeInstancesWithoutAlternatives(detailRel.getCaseObjectTypeTo(om));
                    }
                    else
                    {
                        coIt = contextCaseObject.getRelatedObjects(detailRel);
                    }
                    addDetailInstances(selectionBuffer, contextCaseObject, detailRel, proposal, coIt);
                }
            }
            else
            {
                //a missing detail relation is a setup error of the repository
                FatalExceptionManager.handle(new CompassFatalException(2));
            }


            RexXML layoutBuffer = new RexXML("layout");
            layoutBuffer.setPrettyPrint(true);
            usd.addLayoutInformation(tw, isConsistent(tw), layoutBuffer, false);
            questionBuffer.addElement(layoutBuffer);

            questionBuffer.addElement(selectionBuffer);
            // The current id and the original id are both taken for this relation element. The
            // additional list uses the selection description instead.
            questionBuffer.addXMLAttribute("id", tw.getCurrentID(this));
            questionBuffer.addXMLAttribute("fixedID", tw.getOriginalID(this));

            CaseAttributeType cat = usd.getCaseAttributeType(om);
            if (cat != null)
                questionBuffer.addXMLAttribute("catyID", cat.getIdInt() + "");

            CaseObjectType coty = usd.getCaseObjectType(om);
            if (coty != null)
                questionBuffer.addXMLAttribute("cotyID", coty.getIdInt() + "");

            listGroupBuffer.addElement(questionBuffer);
        }
        return listGroupBuffer;
    }


    /**
     * Builds the additional-list group like createListDescription, but draws its values from the
     * detail relation's linked relation when one exists, and tags the group "addList".
     */
    public RexXML createAdditionalListDescription(TransientWorld tw)
    {
        ObjectManager om;
        UIGroupDescription additionalListGroupDescription;
        RexXML additionalListGroupBuffer = null;

        if (JLog.isTraceInfo())
            JLog.info(4, LogTextConstantsUI.CREATE_RELATION_LIST, this);

        om = tw.getObjectManager();

        additionalListGroupDescription = getAdditionalListGroup(om);
        if (additionalListGroupDescription != null)
        {
            //this uses a layoutgroup and so creates a column with one question:
            additionalListGroupBuffer = additionalListGroupDescription.createScreenDescription(tw, false);
            additionalListGroupBuffer.addXMLAttribute("type", "addList");
            UISelectionDescription usd = null;
            String renderType = "List";

            // next: iterate over element descriptions:
            Iterator it = additionalListGroupDescription.getElementDescriptions(om);
            UIElementDescription ed;
            while (it.hasNext())
            {
                ed = (UIElementDescription) it.next();

                if (ed instanceof UISelectionDescription)
                {
                    usd = (UISelectionDescription) ed;
                    renderType = usd.getWidgetString();
                }
                else if (ed instanceof UILabelDescription)
                {
                    RexXML elementBuffer = ed.createScreenDescription(tw);
                    additionalListGroupBuffer.addElement(elementBuffer);
                }
            }
            if (usd != null && usd.getWidget() == 0)
                renderType = "List";
            RexXML questionBuffer = new QuoteSafeXML("question");
            RexXML selectionBuffer = new QuoteSafeXML("selection");
            questionBuffer.setPrettyPrint(true);
            selectionBuffer.setPrettyPrint(true);
            selectionBuffer.addXMLAttribute("multiple", "false");
            selectionBuffer.addXMLAttribute("renderingHint", renderType);

            boolean editable;
            if (tw.isCasePrint())
            {
                editable = false;
            }
            else
            {
                editable = true;
            }
            tw.setCurrentQuestionEditableBecauseItIsARelationSelection(this);
            selectionBuffer.addXMLAttribute("editable", editable + "");
            selectionBuffer.addXMLAttribute("noRows", Integer.toString(usd.getNrRows()));
            selectionBuffer.addXMLAttribute("noColumns", Integer.toString(usd.getNrColumns()));

            usd.addLayoutInformation(tw, isConsistent(tw), selectionBuffer, false);
            selectionBuffer.addXMLAttribute("id", "_" + getId());
            CaseObject contextCaseObject = null;
            if (tw.getCurrentQuestion(this) != null)
            {
                contextCaseObject = tw.getCurrentQuestion(this).getContextObject();
            }
            Iterator coIt;
            CaseObjectTypeRelation detailRel = getDetailRelation(om);
            // When a linked relation exists, it replaces the detail relation for everything below,
            // including the selected check in addDetailInstances.
            if (detailRel.getCaseObjectTypeRelation(om) != null)
                detailRel = detailRel.getCaseObjectTypeRelation(om);

            Proposal proposal = tw.getProposal();
            if (detailRel != null)
            {
                if (contextCaseObject != null && proposal != null)
                {
                    if (isUnifier())
                    {
                        coIt = tw.getCaseObjectTypeInstancesWithoutAlternatives(detailRel.getCaseObjectTypeTo(om));
                    }
                    else
                    {
                        coIt = contextCaseObject.getRelatedObjects(detailRel);
                    }

                    // Unifier selection is tested against the switched relation, because detailRel
                    // was replaced above.
                    addDetailInstances(selectionBuffer, contextCaseObject, detailRel, proposal, coIt);
                }
            }
            else
            {
                //a missing detail relation is a setup error of the repository
                FatalExceptionManager.handle(new CompassFatalException(2));
            }


            RexXML layoutBuffer = new RexXML("layout");
            layoutBuffer.setPrettyPrint(true);
            usd.addLayoutInformation(tw, isConsistent(tw), layoutBuffer, false);
            questionBuffer.addElement(layoutBuffer);
            questionBuffer.addElement(selectionBuffer);

            // Both ids come from the selection description. The fixed id gets "_A" appended, for
            // example "Q5" becomes "Q5_A".
            questionBuffer.addXMLAttribute("id", tw.getCurrentID(usd));
            questionBuffer.addXMLAttribute("fixedID", tw.getOriginalID(usd) + "_A");

            CaseAttributeType cat = usd.getCaseAttributeType(om);
            if (cat != null)
                questionBuffer.addXMLAttribute("catyID", cat.getIdInt() + "");
            CaseObjectType coty = usd.getCaseObjectType(om);
            if (coty != null)
                questionBuffer.addXMLAttribute("cotyID", coty.getIdInt() + "");

            additionalListGroupBuffer.addElement(questionBuffer);

        }
        return additionalListGroupBuffer;
    }


    /**
     * Checkbox variant of the additional list. It emits the question only when the context object
     * already has objects through the switched relation, and the rows come from counting them.
     */
    public RexXML createAdditionalListDescriptionAlternative(TransientWorld tw)
    {
        ObjectManager om;
        UIGroupDescription additionalListGroupDescription;
        RexXML additionalListGroupBuffer = null;

        if (JLog.isTraceInfo())
            JLog.info(4, LogTextConstantsUI.CREATE_RELATION_LIST, this);

        om = tw.getObjectManager();
        CaseObject contextCaseObject = null;
        if (tw.getCurrentQuestion(this) != null)
        {
            contextCaseObject = tw.getCurrentQuestion(this).getContextObject();
        }
        CaseObjectTypeRelation detailRel = getDetailRelation(om);
        // As in createAdditionalListDescription, the linked relation takes over when present.
        if (detailRel.getCaseObjectTypeRelation(om) != null)
            detailRel = detailRel.getCaseObjectTypeRelation(om);

        Proposal proposal = tw.getProposal();


        additionalListGroupDescription = getAdditionalListGroup(om);
        if (additionalListGroupDescription != null)
        {
            //this uses a layoutgroup and so creates a column with one question:
            additionalListGroupBuffer = additionalListGroupDescription.createScreenDescription(tw, false);
            additionalListGroupBuffer.addXMLAttribute("type", "addList");
            UISelectionDescription usd = null;


            // next: iterate over element descriptions:
            Iterator it = additionalListGroupDescription.getElementDescriptions(om);
            UIElementDescription ed;
            while (it.hasNext())
            {
                ed = (UIElementDescription) it.next();

                if (ed instanceof UISelectionDescription)
                {
                    usd = (UISelectionDescription) ed;
                }
                else if (ed instanceof UILabelDescription)
                {
                    // Labels are emitted unless this is a case print and the label suppresses
                    // printing.
                    if (!(tw.isCasePrint()) || !(ed.suppressPrint))
                    {
                        RexXML elementBuffer = ed.createScreenDescription(tw);
                        additionalListGroupBuffer.addElement(elementBuffer);
                    }
                }
            }
            if (detailRel != null && contextCaseObject != null && proposal != null)
            {
                // With no objects related through the switched relation, the group is returned
                // without a question.
                if (contextCaseObject.getRelatedObjects(detailRel).hasNext())
                {
                    if (!(tw.isCasePrint()) || !(usd.suppressPrint))
                    {
                        // The row count is the number of related objects. Example: 3 related
                        // objects give noRows "3".
                        int nrInstances = 0;
                        Iterator iit = contextCaseObject.getRelatedObjects(detailRel);
                        while (iit.hasNext())
                        {
                            iit.next();

                            nrInstances++;
                        }

                        RexXML questionBuffer = new QuoteSafeXML("question");
                        RexXML selectionBuffer = new QuoteSafeXML("selection");
                        questionBuffer.setPrettyPrint(true);
                        selectionBuffer.setPrettyPrint(true);
                        // Multiple choice rendered as vertical buttons with a checkbox shape lets
                        // several related entries be ticked at once.
                        selectionBuffer.addXMLAttribute("multiple", "true");
                        selectionBuffer.addXMLAttribute("renderingHint", "Vertical_RadioButtons");
                        selectionBuffer.addXMLAttribute("shape", "CheckBox");

                        boolean editable;
                        if (tw.isCasePrint())
                        {
                            editable = false;
                        }
                        else
                        {
                            editable = true;
                        }

                        tw.setCurrentQuestionEditableBecauseItIsARelationSelection(this);
                        selectionBuffer.addXMLAttribute("editable", editable + "");
                        selectionBuffer.addXMLAttribute("noRows", nrInstances + "");
                        selectionBuffer.addXMLAttribute("noColumns", Integer.toString(usd.getNrColumns()));

                        usd.addLayoutInformation(tw, isConsistent(tw), selectionBuffer, false);
                        selectionBuffer.addXMLAttribute("id", "_" + getId());

                        Iterator coIt;
                        if (isUnifier())
                        {
                            coIt = tw.getCaseObjectTypeInstancesWithoutAlternatives(detailRel.getCaseObjectTypeTo(om));
                        }
                        else
                        {
                            coIt = contextCaseObject.getRelatedObjects(detailRel);
                        }

                        // Candidates come from the switched relation, but getDetailRelation(om) is
                        // passed for the selected check. An entry is ticked when the context
                        // object also reaches it through the detail relation.
                        addDetailInstancesAlternate(selectionBuffer, contextCaseObject, getDetailRelation(om), proposal, coIt);

                        RexXML layoutBuffer = new RexXML("layout");
                        layoutBuffer.setPrettyPrint(true);
                        usd.addLayoutInformation(tw, isConsistent(tw), layoutBuffer, false);
                        questionBuffer.addElement(layoutBuffer);
                        questionBuffer.addElement(selectionBuffer);

                        questionBuffer.addXMLAttribute("id", tw.getCurrentID(usd));
                        questionBuffer.addXMLAttribute("fixedID", tw.getOriginalID(usd) + "_A");

                        CaseAttributeType cat = usd.getCaseAttributeType(om);
                        if (cat != null)
                            questionBuffer.addXMLAttribute("catyID", cat.getIdInt() + "");
                        CaseObjectType coty = usd.getCaseObjectType(om);
                        if (coty != null)
                            questionBuffer.addXMLAttribute("cotyID", coty.getIdInt() + "");

                        additionalListGroupBuffer.addElement(questionBuffer);
                    }
                }
            }

        }
        return additionalListGroupBuffer;
    }


    /**
     * Marks the question in the world first, even when the relation is invisible. It then returns
     * the checkbox layout, the standard layout, or null when not visible.
     */
    @Override
    public RexXML createScreenDescription(TransientWorld tw)
    {
        if (JLog.isTraceInfo())
            JLog.info(4, LogTextConstantsUI.CREATE_RELATION, this,
                    isVisible() ? LogTextConstantsUI.VISIBLE : LogTextConstantsUI.HIDDEN);

        tw.markQuestion(this);
        if (isVisible() && getDisplayOfRelatedQuestion() == DISPLAY_OF_RELATED_VALUES_CHECKBOXES)
        {
            return createScreenDescriptionAlternative(tw);
        }
        if (isVisible())
        {
            ObjectManager om = tw.getObjectManager();
            // The standard layout is a 2 by 2 group named after this element in the current
            // locale.
            RexXML relationBuffer = ScreenXMLHelper.createGroup(tw, this, null, getName(tw.getCurrentLocale()), true, 2, 2);
            relationBuffer.addXMLAttribute("type", "relation");
            // A relation whose target type has integer id 24 gets the type attribute added again,
            // with the value doctor.
            if (getCaseObjectTypeRelation(om).getCaseObjectTypeTo(om).getIdInt() == 24)
                relationBuffer.addXMLAttribute("type", "doctor");

            boolean showButtons = true;
            boolean showInput = true;
            boolean showList = true;
            // Only the first matching mode applies: inline, then unifier, then optional, then case
            // print. Example: an inline unifier keeps the input and hides the list and buttons.
            if (isInline())
            {
                showButtons = false;
                showList = false;
            }
            else if (isUnifier())
            {
                showButtons = false;
                showInput = false;
            }
            else if (isOptionalRelation())
            {
                showButtons = false;
                showList = false;
            }
            else if (tw.isCasePrint())
            {
                showButtons = false;
                showInput = false;
            }

            // The list is shown when there is no proposal, when instances exist, when empty lists
            // are not hidden, or when screens are grouped. Example: hideEmptyLists on, not grouped
            // and 0 instances leaves the list out.
            if (showList && (tw.getProposal() == null || countNrObjectInstances(tw) > 0
                    || !tw.getProposal().isHideEmptyLists() || tw.getProposal().isGroupScreens()))
            {
                RexXML elementBuffer = createListDescription(tw);
                if (elementBuffer != null)
                    relationBuffer.addElement(elementBuffer);
            }
            if (showButtons)
            {
                RexXML elementBuffer = createButtonDescriptionIterator(tw);
                if (elementBuffer != null)
                    relationBuffer.addElement(elementBuffer);
            }
            // A delete-only relation never shows the input group, so nothing new can be entered.
            if (showInput && !isDeleteOnly())
            {
                RexXML elementBuffer = createInputDescription(tw);
                if (elementBuffer != null)
                    relationBuffer.addElement(elementBuffer);
            }
            // The additional list needs its group and is never printed. It follows the same
            // empty-list rule, judged by whether any candidate exists.
            if (getAdditionalListGroup(getObjectManager()) != null && !tw.isCasePrint()
                    && (tw.getProposal() == null || checkIfExistElementsInToBeRelatedList(tw)
                    || !tw.getProposal().isHideEmptyLists() || tw.getProposal().isGroupScreens()))
            {
                RexXML elementBuffer = createAdditionalListDescription(tw);
                if (elementBuffer != null)
                    relationBuffer.addElement(elementBuffer);
            }
            return relationBuffer;
        }
        // Invisible relations yield null, so callers must handle a missing element.
        return null;
    }


    /**
     * Combines the input group, with the ADD button beside its field, and the checkbox additional
     * list. There is no plain list and no separate button group.
     */
    public RexXML createScreenDescriptionAlternative(TransientWorld tw)
    {
        ObjectManager om = tw.getObjectManager();
        RexXML relationBuffer = ScreenXMLHelper.createGroup(tw, this, null, getName(tw.getCurrentLocale()), true, 2, 2);
        relationBuffer.addXMLAttribute("type", "relation");
        if (getCaseObjectTypeRelation(om).getCaseObjectTypeTo(om).getIdInt() == 24)
            relationBuffer.addXMLAttribute("type", "doctor");

        RexXML inputBuffer = createInputDescriptionAlternate(tw);
        if (inputBuffer != null)
            relationBuffer.addElement(inputBuffer);

        RexXML additionalListBuffer = createAdditionalListDescriptionAlternative(tw);
        if (additionalListBuffer != null)
            relationBuffer.addElement(additionalListBuffer);

        return relationBuffer;
    }


    @Override
    public Persistent deepCopy(CopyConfiguration config, UIGroupDescription parentGroup, SourceType srcType)
    {
        // The superclass copies this element first, so the linked parts below can attach to the
        // new copy.
        UIRelationDescription copy = (UIRelationDescription) super.deepCopy(config, parentGroup, srcType);
        ObjectManager srcOm = config.getSrcObjectManager();
        TransactionObjectManager destTom = config.getDestObjectManager();

        // Each linked group and the details screen is deep-copied into the destination and linked
        // to the copy with the same relation constant.
        if (getInputGroup(srcOm) != null)
        {
            UIGroupDescription groupCopy = (UIGroupDescription) getInputGroup(srcOm).deepCopy(config, parentGroup, srcType);
            destTom.createPersistentRelation(copy, PRC.UIRELATIONDESCR_HASINPUT_UIGROUPDESCR, groupCopy);
        }
        if (getListGroup(srcOm) != null)
        {
            UIGroupDescription groupCopy = (UIGroupDescription) getListGroup(srcOm).deepCopy(config, parentGroup, srcType);
            destTom.createPersistentRelation(copy, PRC.UIRELATIONDESCR_HASLIST_UIGROUPDESCR, groupCopy);
        }
        if (getAdditionalListGroup(srcOm) != null)
        {
            UIGroupDescription groupCopy = (UIGroupDescription) getAdditionalListGroup(srcOm).deepCopy(config, parentGroup, srcType);
            destTom.createPersistentRelation(copy, PRC.UIRELATIONDESCR_HASADDITIONALLIST_UIGROUPDESCR, groupCopy);
        }
        if (getDetailsScreen(srcOm) != null)
        {
            UIScreenDescription screenCopy = getDetailsScreen(srcOm).deepCopy(config, srcType, true);
            destTom.createPersistentRelation(copy, PRC.UIRELATIONDESCR_HASDETAIL_UISCREENDESCR, screenCopy);
        }
        if (getButtonGroup(srcOm) != null)
        {
            // the default button group is shared, so it is linked instead of copied
            if (getButtonGroup(srcOm).equals(getSourceType(srcOm).getDefaultUIRelationButtonGroup(srcOm)))
            {
                destTom.createPersistentRelation(copy, PRC.UIRELATIONDESCR_HASBUTTON_UIGROUPDESCR,
                        srcType.getDefaultUIRelationButtonGroup(destTom));
            }
            else
            {
                UIGroupDescription groupCopy = (UIGroupDescription) getButtonGroup(srcOm).deepCopy(config, parentGroup, srcType);
                destTom.createPersistentRelation(copy, PRC.UIRELATIONDESCR_HASBUTTON_UIGROUPDESCR, groupCopy);
            }
        }
        // The copy is linked to the srcType argument rather than to this element's source type.
        // The case-object-type relation is found in, or copied into, the destination.
        destTom.createPersistentRelation(copy, PRC.UIRELATIONDESCR_HAS_SRCTY, srcType);
        destTom.copyRelationsByTypeLocateOrCopyRemoteDestination(config, this, copy,
                PRC.UIRELATIONDESCR_HAS_CASEOBJTYREL);
        return copy;
    }


    /**
     * Collects the relations leaving the description's object type, skipping abstracted ones. A
     * null description gives an empty set, and the HashSet drops duplicates.
     */
    public static Set<CaseObjectTypeRelation> getAllCaseObjectTypeRelations(TransactionObjectManager tom,
                                                                            SourceObjectDescription sod)
    {
        Set<CaseObjectTypeRelation> rels = new HashSet<>();
        if (sod != null)
        {
            Iterator it = sod.getCaseObjectType(tom).getCaseObjectTypeRelationFrom(tom);
            while (it.hasNext())
            {
                CaseObjectTypeRelation rel = (CaseObjectTypeRelation) it.next();
                if (!rel.isAbstracted(tom))
                    rels.add(rel);
            }
        }
        return rels;
    }


    /**
     * Looks up the source description of the context object type for this element's source type,
     * then gathers its attribute descriptions.
     */
    public List<SourceAttributeDescription> getAllSourceAttributeDescriptions(ObjectManager om)
    {
        return UIScreenDescription.getAllSourceAttributeDescriptions(om,
                getContext(om).getSourceDescription(om, getSourceType(om)));
    }


    public static Iterator<CaseObjectTypeRelation> getAcquiredCaseObjectTypeRelations(ObjectManager om,
                                                                                     UIGroupDescription group)
    {
        return group.getAcquiredCaseObjectTypeRelations(om).iterator();
    }


    /**
     * Without an input group an empty SimpleList is returned instead of null.
     */
    public List<SourceAttributeDescription> getAcquiredSourceAttributeDescription(ObjectManager om)
    {
        UIGroupDescription inputGroup = getInputGroup(om);
        return inputGroup != null ? inputGroup.getAcquiredSourceAttributeDescription(om) : new SimpleList<>();
    }


    public UIGroupDescription getButtonGroup(ObjectManager om)
    {
        return (UIGroupDescription) om.selectRelatedObject(this, PRC.UIRELATIONDESCR_HASBUTTON_UIGROUPDESCR);
    }


    /**
     * The context is the object type the detail relation links to. It is null when no detail
     * relation is set.
     */
    public CaseObjectType getContext(ObjectManager om)
    {
        CaseObjectTypeRelation detailRel = getDetailRelation(om);
        return detailRel == null ? null
                : (CaseObjectType) om.selectRelatedObject(detailRel, PRC.CASEOBJTYREL_LINKTO_CASEOBJTY);
    }


    @Override
    public CaseObjectType getContextType(ObjectManager om)
    {
        return getContext(om);
    }


    /**
     * Reads the same link as getCaseObjectTypeRelation.
     */
    public CaseObjectTypeRelation getDetailRelation(ObjectManager om)
    {
        return (CaseObjectTypeRelation) om.selectRelatedObject(this, PRC.UIRELATIONDESCR_HAS_CASEOBJTYREL);
    }


    public UIScreenDescription getDetailsScreen(ObjectManager om)
    {
        return (UIScreenDescription) om.selectRelatedObject(this, PRC.UIRELATIONDESCR_HASDETAIL_UISCREENDESCR);
    }


    /**
     * Assumes the world has a current question for this element.
     */
    @Override
    public String getErrorToolTip(TransientWorld tw)
    {
        return tw.getCurrentQuestion(this).getConsistencyToolTip();
    }


    @Override
    public EvaluationContext getEvaluationContext(ObjectManager om)
    {
        return EvaluationContext.getEvaluationContext(getObjectTypeHierarchy(om).iterator(), om);
    }


    /**
     * Returns 1 unless the relation is not optional-single and the question type is 3. In that
     * case it returns 0 and, as a side effect, switches this element to HIDDEN. Example: genMin 1
     * and genMax 1 with question type 3 return 0.
     */
    public int getFirstQuestionType(ObjectManager om, SourceType srcType)
    {
        int cardinalityType = getRelationCardinalityType(om);
        int questionType = getRelationQuestionType(om, srcType);
        int ret = 1;
        switch (cardinalityType)
        {
            case 1:
            case 2:
                if (questionType == 3)
                {
                    ret = 0;
                    setMicroAttributesAccordingToType(HIDDEN);
                }
                break;
            default:
                break;
        }
        return ret;
    }


    public UIGroupDescription getInputGroup(ObjectManager om)
    {
        return (UIGroupDescription) om.selectRelatedObject(this, PRC.UIRELATIONDESCR_HASINPUT_UIGROUPDESCR);
    }


    public UIGroupDescription getAdditionalListGroup(ObjectManager om)
    {
        return (UIGroupDescription) om.selectRelatedObject(this, PRC.UIRELATIONDESCR_HASADDITIONALLIST_UIGROUPDESCR);
    }


    public UIGroupDescription getListGroup(ObjectManager om)
    {
        return (UIGroupDescription) om.selectRelatedObject(this, PRC.UIRELATIONDESCR_HASLIST_UIGROUPDESCR);
    }


    @Override
    public List<CaseObjectType> getObjectTypeHierarchy(ObjectManager om)
    {
        // The hierarchy starts from the enclosing group's hierarchy, or from an empty list when
        // there is no enclosing group.
        UIGroupDescription parentGroup = (UIGroupDescription) om.selectRelatedObject(this,
                PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, PartnerFrom.singleton());
        List<CaseObjectType> hierarchy;
        if (parentGroup == null)
            hierarchy = new SimpleList<>();
        else
            hierarchy = parentGroup.getObjectTypeHierarchy(om);

        // Inline and optional relations add their context type, so conditions can also see the
        // related object.
        if (isInline() || isOptionalRelation())
            hierarchy.add(getContext(om));

        return hierarchy;
    }


    /**
     * 0: at most one and optional, 1: exactly one, 2: otherwise
     */
    private int getRelationCardinalityType(ObjectManager om)
    {
        // Example: genMin 0 with genMax 1 gives 0, genMin 1 with genMax 1 gives 1, genMin 2 with
        // genMax 1 gives 2, and genMax 5 gives 2.
        CaseObjectTypeRelation detailRel = getDetailRelation(om);
        int ret = 2;
        if (detailRel.getGenMax() == 1)
        {
            if (detailRel.getGenMin() == 0)
                ret = 0;
            else if (detailRel.getGenMin() == 1)
                ret = 1;
        }
        return ret;
    }


    /**
     * Starts from the relation's target object choice. When the target type's id attribute is not
     * described for srcType, choice 2 becomes 1 and choice 0 becomes 3. Other values pass
     * unchanged.
     */
    private int getRelationQuestionType(ObjectManager om, SourceType srcType)
    {
        CaseObjectTypeRelation detailRel = getDetailRelation(om);
        int targetObjectChoice = detailRel.getTargetObjectChoice();
        if (targetObjectChoice == 2)
        {
            // A runtime failure during the lookup is logged, and the choice keeps its original
            // value.
            try
            {
                CaseObjectType cotyTo = detailRel.getCaseObjectTypeTo(om);
                if (!isCATofCOTinST(om, cotyTo.getIDAttributeType(om), cotyTo, srcType))
                    targetObjectChoice = 1;
            }
            catch (RuntimeException e)
            {
                JLog.error(1024, LogTextConstantsUI.UIRELATIONDESCRIPTION_FATAL_ERROR.getLogName());
            }
        }
        // Tested after the first block, so a 2 that became 1 is not changed again.
        if (targetObjectChoice == 0)
        {
            try
            {
                CaseObjectType cotyTo = detailRel.getCaseObjectTypeTo(om);
                if (!isCATofCOTinST(om, cotyTo.getIDAttributeType(om), cotyTo, srcType))
                    targetObjectChoice = 3;
            }
            catch (RuntimeException e)
            {
                JLog.error(1024, LogTextConstantsUI.UIRELATIONDESCRIPTION_FATAL_ERROR.getLogName());
            }
        }
        return targetObjectChoice;
    }


    /**
     * Returns 0 for an unset code and for codes without a mapping.
     */
    public int getRelationType()
    {
        int ret = 0;
        switch (typeOfRelationDescription_onlyforuieditor)
        {
            case DEFAULT_WITH_SUB:
                ret = UIRelationNode.DEFAULT_WITH_SUBSCREEN;
                break;
            case DEFAULT_WITHOUT_SUB:
                ret = UIRelationNode.DEFAULT_WITHOUT_SUBSCREEN;
                break;
            case INLINE:
                ret = UIRelationNode.INLINE;
                break;
            case HIDDEN:
                ret = UIRelationNode.HIDDEN;
                break;
            case UNIFY:
                ret = UIRelationNode.UNIFIER;
                break;
            case OPTIONAL_WITH_SUB:
                ret = UIRelationNode.PSEUDO_INLINE_WITH_SUBSCREEN;
                break;
            case OPTIONAL_WITHOUT_SUB:
                ret = UIRelationNode.PSEUDO_INLINE_WITHOUT_SUBSCREEN;
                break;
            case RELATEDQUESTIONS_WITHOUT_SUB:
                ret = UIRelationNode.RELATEDQUESTIONS_WITHOUT_SUBSCREEN;
                break;
            case RELATEDQUESTIONS_WITH_SUB:
                ret = UIRelationNode.RELATEDQUESTIONS_WITH_SUBSCREEN;
                break;
            default:
                break;
        }
        return ret;
    }


    /**
     * The cardinality type is always 0 to 2, so the case always runs. First answer true: question
     * type 1 gives HIDDEN and 0, otherwise 3. First answer false: question type 1 gives UNIFY and
     * 0, otherwise 2.
     */
    public int getSecondQuestionType(ObjectManager om, SourceType srcType,
                                     boolean valueOfFirstQuestion_onlyforuieditor)
    {
        int cardinalityType = getRelationCardinalityType(om);
        int questionType = getRelationQuestionType(om, srcType);
        int ret = 0;
        switch (cardinalityType)
        {
            case 0:
            case 1:
            case 2:
                if (valueOfFirstQuestion_onlyforuieditor)
                {
                    if (questionType == 1)
                        setMicroAttributesAccordingToType(HIDDEN);
                    else
                        ret = 3;
                }
                else
                {
                    if (questionType == 1)
                        setMicroAttributesAccordingToType(UNIFY);
                    else
                        ret = 2;
                }
                break;
            default:
                break;
        }
        // The parameter shadows the field. Storing it lets a later setSecondQuestionType branch on
        // the first answer.
        this.valueOfFirstQuestion_onlyforuieditor = valueOfFirstQuestion_onlyforuieditor;
        return ret;
    }


    /**
     * Returns 4 only for a relation of cardinality type 2 whose linked relation allows related
     * questions, and only while this element is visible and neither unifier, inline nor optional.
     * Otherwise it returns 0.
     */
    public int getThirdQuestionType(ObjectManager om, SourceType srcType, boolean relatedQuestions,
                                    boolean withSubScreen)
    {
        int cardinalityType = getRelationCardinalityType(om);
        int ret = 0;
        switch (cardinalityType)
        {
            case 2:
            {
                CaseObjectTypeRelation detailRel = getDetailRelation(om);
                if (detailRel.getCaseObjectTypeRelation(om) != null
                        && detailRel.getCaseObjectTypeRelation(om).isAllowsRelatedQuestionsRelation()
                        && isVisible() && !isUnifier() && !isInline() && !isOptionalRelation())
                {
                    ret = 4;
                }
                break;
            }
            default:
                break;
        }
        return ret;
    }


    @Override
    public SourceType getSourceType(ObjectManager om)
    {
        // A direct source-type link wins. Otherwise the code climbs the enclosing groups to the
        // topmost one.
        SourceType srcType = (SourceType) om.selectRelatedObject(this, PRC.UIRELATIONDESCR_HAS_SRCTY);
        if (srcType == null)
        {
            // walk up the groups to the screen or relation owning the topmost group
            UIGroupDescription group = (UIGroupDescription) om.selectRelatedObject(this,
                    PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, PartnerFrom.singleton());
            while (srcType == null && group != null)
            {
                UIGroupDescription parentGroup = (UIGroupDescription) om.selectRelatedObject(group,
                        PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, PartnerFrom.singleton());
                // At the topmost group, the owning screen's source type is used, or else that of a
                // relation whose input group it is, found recursively. Otherwise the loop ends
                // with null.
                if (parentGroup == null)
                {
                    UIScreenDescription screen = (UIScreenDescription) om.selectRelatedObject(group,
                            PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR, PartnerFrom.singleton());
                    if (screen != null)
                        return screen.getSourceType(om);

                    UIRelationDescription relation = (UIRelationDescription) om.selectRelatedObject(group,
                            PRC.UIRELATIONDESCR_HASINPUT_UIGROUPDESCR, PartnerFrom.singleton());
                    if (relation != null)
                        return relation.getSourceType(om);
                }
                group = parentGroup;
            }
        }
        return srcType;
    }


    @Override
    public void initFields(MicroAttributesContainer mac)
    {
        // The container is stored first, so later setters write into the same slots these flags
        // are read from.
        setMicroAttributes(mac);
        inline = mac.getBoolean(0);
        visible = mac.getBoolean(1);
        unifier = mac.getBoolean(2);
        optionalrelation = mac.getBoolean(3);
        mandatory = mac.getBoolean(4);
        // Slot 5 fills the inherited suppressPrint flag. It has no setter here.
        suppressPrint = mac.getBoolean(5);
        deleteOnly = mac.getBoolean(6);
        noAddButton = mac.getBoolean(7);
        displayOfRelatedQuestion = mac.getInt(0);
    }


    /**
     * True when the object type's source description for srcType has an attribute description for
     * the given attribute type.
     */
    private boolean isCATofCOTinST(ObjectManager om, CaseAttributeType cat, CaseObjectType coty,
                                   SourceType srcType)
    {
        boolean ret = false;
        if (coty.getSourceDescription(om, srcType).getAttributeDescription(om, cat) != null)
            ret = true;
        return ret;
    }


    public boolean isRelatedQuestionRelation()
    {
        // Looks up the link through this element's own object manager, not one passed in.
        return getAdditionalListGroup(getObjectManager()) != null;
    }


    public boolean isInline()
    {
        return inline;
    }


    public boolean isMandatory()
    {
        return mandatory;
    }


    public boolean isOptionalRelation()
    {
        return optionalrelation;
    }


    /**
     * True only for a visible relation that is neither unifier, inline nor optional.
     */
    public boolean isStandardRelation()
    {
        return !unifier && !inline && !optionalrelation && visible;
    }


    public boolean isUnifier()
    {
        return unifier;
    }


    public boolean isVisible()
    {
        return visible;
    }


    public boolean isDeleteOnly()
    {
        return deleteOnly;
    }


    public boolean isNoAddButton()
    {
        return noAddButton;
    }


    public int getDisplayOfRelatedQuestion()
    {
        return displayOfRelatedQuestion;
    }


    public void setButtonGroup(TransactionObjectManager tom, UIGroupDescription buttonGroupDescription)
    {
        UIElementDescription.setRelationAndRemovePreviousOne(tom, this, PRC.UIRELATIONDESCR_HASBUTTON_UIGROUPDESCR,
                buttonGroupDescription);
    }


    public void setDetailRelation(TransactionObjectManager tom, CaseObjectTypeRelation rel)
    {
        UIElementDescription.setRelationAndRemovePreviousOne(tom, this, PRC.UIRELATIONDESCR_HAS_CASEOBJTYREL, rel);
    }


    public void setDetailScreen(TransactionObjectManager tom, UIScreenDescription screen)
    {
        UIElementDescription.setRelationAndRemovePreviousOne(tom, this, PRC.UIRELATIONDESCR_HASDETAIL_UISCREENDESCR,
                screen);
    }


    /**
     * Writes slot 0 and the field together, so a later initFields reads back the same value. The
     * other flag setters follow this pattern with their own slots.
     */
    public void setInline(boolean inline)
    {
        getMicroAttributes().setBoolean(0, inline);
        this.inline = inline;
    }


    public void setInputGroup(TransactionObjectManager tom, UIGroupDescription inputGroupDescription)
    {
        UIElementDescription.setRelationAndRemovePreviousOne(tom, this, PRC.UIRELATIONDESCR_HASINPUT_UIGROUPDESCR,
                inputGroupDescription);
    }


    public void setListGroup(TransactionObjectManager tom, UIGroupDescription listGroupDescription)
    {
        UIElementDescription.setRelationAndRemovePreviousOne(tom, this, PRC.UIRELATIONDESCR_HASLIST_UIGROUPDESCR,
                listGroupDescription);
    }


    public void setAdditionalListGroup(TransactionObjectManager tom, UIGroupDescription additionalListGroupDescription)
    {
        UIElementDescription.setRelationAndRemovePreviousOne(tom, this,
                PRC.UIRELATIONDESCR_HASADDITIONALLIST_UIGROUPDESCR, additionalListGroupDescription);
    }


    public void setMandatory(boolean mandatory)
    {
        getMicroAttributes().setBoolean(4, mandatory);
        this.mandatory = mandatory;
    }


    /**
     * Records the code, then sets four mode flags. Every handled case also clears deleteOnly and
     * resets the display to traditional. The four default and related-question codes set the same
     * flags. Codes without a case, such as INLINE_WITH_SUB, only record the code.
     */
    public void setMicroAttributesAccordingToType(int typeOfRelationDescription_onlyforuieditor)
    {
        this.typeOfRelationDescription_onlyforuieditor = typeOfRelationDescription_onlyforuieditor;
        switch (typeOfRelationDescription_onlyforuieditor)
        {
            case DEFAULT_WITH_SUB:
            case DEFAULT_WITHOUT_SUB:
            case RELATEDQUESTIONS_WITHOUT_SUB:
            case RELATEDQUESTIONS_WITH_SUB:
                setVisible(true);
                setUnifier(false);
                setOptionalRelation(false);
                setInline(false);
                setDeleteOnly(false);
                setDisplayOfRelatedQuestion(DISPLAY_OF_RELATED_VALUES_TRADITIONAL);
                break;
            case INLINE:
                setVisible(true);
                setUnifier(false);
                setOptionalRelation(false);
                setInline(true);
                setDeleteOnly(false);
                setDisplayOfRelatedQuestion(DISPLAY_OF_RELATED_VALUES_TRADITIONAL);
                break;
            case HIDDEN:
                setVisible(false);
                setUnifier(false);
                setOptionalRelation(false);
                setInline(false);
                setDeleteOnly(false);
                setDisplayOfRelatedQuestion(DISPLAY_OF_RELATED_VALUES_TRADITIONAL);
                break;
            case UNIFY:
                setVisible(true);
                setUnifier(true);
                setOptionalRelation(false);
                setInline(false);
                setDeleteOnly(false);
                setDisplayOfRelatedQuestion(DISPLAY_OF_RELATED_VALUES_TRADITIONAL);
                break;
            case OPTIONAL_WITH_SUB:
            case OPTIONAL_WITHOUT_SUB:
                setVisible(true);
                setUnifier(false);
                setOptionalRelation(true);
                setInline(false);
                setDeleteOnly(false);
                setDisplayOfRelatedQuestion(DISPLAY_OF_RELATED_VALUES_TRADITIONAL);
                break;
            default:
                break;
        }
    }


    public void setOptionalRelation(boolean optionalrelation)
    {
        getMicroAttributes().setBoolean(3, optionalrelation);
        this.optionalrelation = optionalrelation;
    }


    /**
     * Combines the cardinality type with the stored first answer and this second answer. Example:
     * cardinality 0, first answer true and second answer false give OPTIONAL_WITH_SUB. A true
     * second answer always gives HIDDEN or UNIFY.
     */
    public void setSecondQuestionType(ObjectManager om, SourceType srcType, boolean secondAnswer)
    {
        switch (getRelationCardinalityType(om))
        {
            case 0:
                // Relies on getSecondQuestionType having stored the first answer. Otherwise the
                // field's default of false is used.
                if (valueOfFirstQuestion_onlyforuieditor)
                {
                    if (secondAnswer)
                        setMicroAttributesAccordingToType(HIDDEN);
                    else
                        setMicroAttributesAccordingToType(OPTIONAL_WITH_SUB);
                }
                else
                {
                    if (secondAnswer)
                        setMicroAttributesAccordingToType(UNIFY);
                    else
                        setMicroAttributesAccordingToType(OPTIONAL_WITHOUT_SUB);
                }
                break;
            case 1:
                if (valueOfFirstQuestion_onlyforuieditor)
                {
                    if (secondAnswer)
                        setMicroAttributesAccordingToType(HIDDEN);
                    else
                        setMicroAttributesAccordingToType(INLINE_WITH_SUB);
                }
                else
                {
                    if (secondAnswer)
                        setMicroAttributesAccordingToType(UNIFY);
                    else
                        setMicroAttributesAccordingToType(INLINE);
                }
                break;
            case 2:
                if (valueOfFirstQuestion_onlyforuieditor)
                {
                    if (secondAnswer)
                        setMicroAttributesAccordingToType(HIDDEN);
                    else
                        setMicroAttributesAccordingToType(DEFAULT_WITH_SUB);
                }
                else
                {
                    if (secondAnswer)
                        setMicroAttributesAccordingToType(UNIFY);
                    else
                        setMicroAttributesAccordingToType(DEFAULT_WITHOUT_SUB);
                }
                break;
            default:
                break;
        }
    }


    public void setThirdQuestionType(ObjectManager om, SourceType srcType, boolean relatedQuestions,
                                     boolean withSubScreen)
    {
        // Assigns the fields directly rather than through the setters. When relatedQuestions is
        // false the recorded type code stays as it was.
        this.relatedQuestions = relatedQuestions;
        deleteOnly = false;
        if (relatedQuestions)
        {
            if (withSubScreen)
                typeOfRelationDescription_onlyforuieditor = RELATEDQUESTIONS_WITH_SUB;
            else
                typeOfRelationDescription_onlyforuieditor = RELATEDQUESTIONS_WITHOUT_SUB;
        }
    }


    public void setSourceType(TransactionObjectManager tom, SourceType srcType)
    {
        UIElementDescription.setRelationAndRemovePreviousOne(tom, this, PRC.UIRELATIONDESCR_HAS_SRCTY, srcType);
    }


    public void setUnifier(boolean unifier)
    {
        getMicroAttributes().setBoolean(2, unifier);
        this.unifier = unifier;
    }


    public void setVisible(boolean visible)
    {
        getMicroAttributes().setBoolean(1, visible);
        this.visible = visible;
    }


    public void setDeleteOnly(boolean deleteOnly)
    {
        getMicroAttributes().setBoolean(6, deleteOnly);
        this.deleteOnly = deleteOnly;
    }


    public void setNoAddButton(boolean noAddButton)
    {
        getMicroAttributes().setBoolean(7, noAddButton);
        this.noAddButton = noAddButton;
    }


    public void setDisplayOfRelatedQuestion(int displayOfRelatedQuestion)
    {
        getMicroAttributes().setInt(0, displayOfRelatedQuestion);
        this.displayOfRelatedQuestion = displayOfRelatedQuestion;
    }


    /**
     * False for an invisible relation or one without an input group. Otherwise the input group
     * decides.
     */
    protected boolean thisRelationPrintsSomething(TransientWorld tw)
    {
        boolean ret = false;
        ObjectManager om = tw.getObjectManager();
        if (!isVisible())
            return ret;

        UIGroupDescription inputGroup = getInputGroup(om);
        if (inputGroup != null)
            ret = inputGroup.thisGroupPrintsSomething(tw);

        return ret;
    }


    /**
     * Selects every stored element of this persistent class through the object manager.
     */
    public static IIterableIterator<UIRelationDescription> uIRelationDescriptions(ObjectManager om)
    {
        return om.selectGroup(POC.UIRELATIONDESCR);
    }


    /**
     * Looks up one element of this class by its integer id.
     */
    public static UIRelationDescription uIRelationDescription(ObjectManager om, int id)
    {
        return (UIRelationDescription) om.selectId(POC.UIRELATIONDESCR, id);
    }


    /**
     * The value description linked as this element's condition.
     */
    @Override
    public ValueDescription getValueDescription(ObjectManager om)
    {
        return (ValueDescription) om.selectRelatedObject(this, PRC.UIELEMENTDESCR_HASCONDITION_VALDESCR);
    }


    /**
     * Same link as getDetailsScreen.
     */
    public UIScreenDescription getUIScreenDescription(ObjectManager om)
    {
        return (UIScreenDescription) om.selectRelatedObject(this, PRC.UIRELATIONDESCR_HASDETAIL_UISCREENDESCR);
    }


    /**
     * Same link as getButtonGroup.
     */
    public UIGroupDescription getUIButtonGroupDescription(ObjectManager om)
    {
        return (UIGroupDescription) om.selectRelatedObject(this, PRC.UIRELATIONDESCR_HASBUTTON_UIGROUPDESCR);
    }


    public CaseObjectTypeRelation getCaseObjectTypeRelation(ObjectManager om)
    {
        return (CaseObjectTypeRelation) om.selectRelatedObject(this, PRC.UIRELATIONDESCR_HAS_CASEOBJTYREL);
    }


    /**
     * Same link as getInputGroup.
     */
    public UIGroupDescription getUIInputGroupDescription(ObjectManager om)
    {
        return (UIGroupDescription) om.selectRelatedObject(this, PRC.UIRELATIONDESCR_HASINPUT_UIGROUPDESCR);
    }


    /**
     * Reads the layout description through the element-level relation shared by UI element
     * descriptions.
     */
    @Override
    public UILayoutDescription getUILayoutDescription(ObjectManager om)
    {
        return (UILayoutDescription) om.selectRelatedObject(this, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR);
    }
}
