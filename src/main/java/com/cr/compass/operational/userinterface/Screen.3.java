package com.cr.compass.operational.userinterface;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.Value;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.userinterface.UIDescriptionConstants;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.JLogThread;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.Source;
import com.cr.compass.operational.casexml.CaseXMLConstants;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.SimpleList;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Class of which all Screens are instances.
 * 
 */
public class Screen implements TransientWorld, CommandHandler, ScreenCommandConstants, CaseXMLConstants,
        UIDescriptionConstants
{

    ///////////////////////////////////////////////////
    ////////////// Attributes

    private boolean                  screenWasAlreadyShown;

    private Source                   source;

    private boolean                  hasPOSSubscreens;

    private ArrayList<ScreenList>    subscreens       = new ArrayList<ScreenList>();

    protected Hashtable<UIRelationDescription, CaseObject> relationTable    = new Hashtable<UIRelationDescription, CaseObject>();

    UIScreenDescription              screenDescription;
    ObjectManager                    om;
    Proposal                         proposal;
    CommandHandler                   parent           = null;
    AllScreens                       topScreen        = null;

    private CaseObject               contextObject;

    /**
     * Copies the values of all questions of this screen with the given source
     * context to the target context.
     * 
     * @param oldContext
     *            source context
     * @param newContext
     *            target context
     */
    public void copyValuesOfAllChangedQuestionsWithThisContextToTheDesiredOne(CaseObject oldContext, CaseObject newContext) {

        Iterator it = getQuestions();
        for (; it.hasNext();) {
            Question currentQuestion = (Question) it.next();
            if (currentQuestion.getContextObject() == oldContext) {
                // The question's current input is stored first, so the copy below carries the
                // value the user just entered rather than the one stored earlier.
                currentQuestion.storeValue(proposal, true, false);

                CaseAttributeValue originalCAV = currentQuestion.getCaseAttributeValue();
                CaseAttributeValue copyCAV = ValueHelper.copyCaseAttributeValue(proposal, originalCAV);
                CaseAttribute ca = newContext.getCaseAttribute(currentQuestion.getCaseAttribute().getCaseAttributeType());
                // If the target context has no attribute of this type yet, setting the value
                // creates it. Otherwise the old value from the same source is dropped first, so
                // the target keeps one value per source.
                if (ca == null) {
                    newContext.setAttributeValue(proposal, currentQuestion.getCaseAttributeType(om), originalCAV.getValue(), source);
                } else {
                    ca.removeCaseAttributeValue(copyCAV.getSource());
                    ca.addCaseAttributeValue(copyCAV);
                }
                // The original value is put back on the question's own attribute after copying, so
                // the old context keeps its value as well.
                currentQuestion.getCaseAttribute().addCaseAttributeValue(originalCAV);
            }
        }
    }

    void createButtonNavigationBar(RexXML rex) {
        screenDescription.createButtonNavigationDescription(this, rex);
    }

    void createLanguageMenu(RexXML rex) {
        screenDescription.createLanguageSetting(this, rex);
    }

    private String calculateGroupValue(CaseObject caseObject) {
        String str = "";
        CaseObject con = getContextObject();

        // if no grouping number is stored on the screen
        // and the grouping number of the parent is bigger than zero
        // we use the parent's one as the group
        if (getContextObject().getCaseObjectType().getIdInt() == 27 && screenDescription.getGrouping() == 0) {
            int groupingOfParent = 0;
            Screen parentScreen = getParentScreen();
            if (parentScreen != null && parentScreen.screenDescription.getGrouping() > 0) {
                groupingOfParent = parentScreen.screenDescription.getGrouping();
            }
            if (groupingOfParent > 0) {
                str = "X_" + groupingOfParent;
            }
        }
        if (getContextObject().getCaseObjectType().getIdInt() == 24) {
            // For a type-24 context the group is taken from the context object of the screen two
            // levels up, not from this screen's own context.
            con = getParent().getParent().getContextObject();
        }
        // Grouping always uses the topmost object of the same type, so nested objects of one type
        // share a group. Worked example: a top object of type 8 with xml id 5 and an id log name
        // "Smith" gives "D_5_Smith".
        CaseObject top = con.getTopCaseObjectOfSameType();
        int caseObjectTypeId = top.getCaseObjectType().getIdInt();
        String caseObjectIdentifier = "";
        Value idValue = top.getIdAttribute().getValue();
        if (idValue != null) {
            caseObjectIdentifier = idValue.getLogName(top.getLanguage());
        }
        // Type 12 gets an "O_" group only while group screens are off. With group screens on it
        // falls through to the screen's own grouping.
        if (caseObjectTypeId == 12 && !proposal.isGroupScreens())
        {
            if (top.getIdAttribute() != null && top.getIdAttribute().getValue() != null) {
                str = "O_" + top.getXmlID() + "_" + top.getIdAttribute().getValue().toString();
            } else {
                str = "O_" + top.getXmlID();
            }
        } else if (caseObjectTypeId == 8) {
            str = "D_" + top.getXmlID() + "_" + caseObjectIdentifier;
        } else if (caseObjectTypeId == 31) {
            str = "F_" + top.getXmlID() + "_" + caseObjectIdentifier;
        } else if (caseObjectTypeId == 26) {
            str = "P_" + top.getXmlID() + "_" + caseObjectIdentifier;
        } else if (caseObjectTypeId == 37) {
            str = "M_" + top.getXmlID() + "_" + caseObjectIdentifier;
        } else if (caseObjectTypeId == 44 || caseObjectTypeId == 45 || caseObjectTypeId == 46) {
            str = "S_" + top.getXmlID() + "_" + caseObjectIdentifier;
        } else if (caseObjectTypeId == 40 || caseObjectTypeId == 41 || caseObjectTypeId == 42) {
            str = "A_" + top.getXmlID() + "_" + caseObjectIdentifier;
        } else if (caseObjectTypeId == 3 || caseObjectTypeId == 51) {
            str = "I_" + top.getXmlID() + "_" + caseObjectIdentifier;
        } else if (caseObjectTypeId == 20) {
            str = "H_" + top.getXmlID() + "_" + caseObjectIdentifier;
        } else if (caseObjectTypeId == 54) {
            str = "R_" + top.getXmlID() + "_" + caseObjectIdentifier;
        } else if (caseObjectTypeId == 49) {
            str = "V_" + top.getXmlID() + "_" + caseObjectIdentifier;
        } else if (screenDescription != null && screenDescription.getGrouping() > 0) {
            str = "X_" + screenDescription.getGrouping();
        }

        return str;
    }

    /**
     * Adds the navigation item of this screen and its subscreens to the given
     * navigation xml.
     * 
     * @param rex
     *            the quotesafe xml navigation
     */
    @Override
    public void createNavigationBar(RexXML rex) {

        if (JLog.isTraceInfo()) {
            JLog.info(4, LogTextConstantsUI.SCREEN_CREATE_NAVIGATIONBAR, screenDescription, contextObject);
        }
        // A screen whose condition is false adds nothing to the navigation, and neither do any of
        // its subscreens.
        if (!getConditionResult()) {
            return;
        }

        ArrayList sl = new ArrayList();
        // POS triggers are listed before ordinary subscreens, which fixes their order in the
        // navigation.
        if (hasPOSSubscreens) {
            sl.addAll(getAllPOSTriggers());
        }
        sl.addAll(subscreens);

        Iterator<CommandHandler> it = sl.iterator();
        // Only a visible screen gets its own item. Its children are nested inside that item, while
        // an invisible screen's children attach directly to the caller's element (see the else
        // branch).
        if (getScreenIsVisible()) {
            topScreen.addGotoCommand(this);
            RexXML xml = new QuoteSafeXML("item");
            xml.setPrettyPrint(true);
            xml.addXMLAttribute("name", getDisplayString());
            xml.addXMLAttribute("id", "_" + getGotoId());
            xml.addXMLAttribute("fixedID", screenDescription.getIdInt() + "");
            CaseObject con = getContextObject();
            if (con != null) {
                String path = "";
                String personName = "";

                // stores the person name or character name in
                // personName attribute of element
                CaseAttributeType surnametype = (CaseAttributeType) om.selectId(POC.CASEATTRTY, 44);

                // The surname attribute is used first for types 27 and 28. A non-empty person name
                // from getPersonName overrides it.
                if ((con.getCaseObjectType().getIdInt() == 27 || con.getCaseObjectType().getIdInt() == 28) && con.getCaseAttribute(surnametype) != null
                        && con.getCaseAttribute(surnametype).getValue() != null) {
                    personName = con.getCaseAttribute(surnametype).getValue().toString();

                    // try to use the name of the character or person
                    String str = con.getPersonName(proposal);
                    if (str != null && str.length() > 0) {
                        personName = str;
                    }
                }
                ArrayList avoidedObjects = new ArrayList();
                avoidedObjects.add(con);
                CaseObjectTypeRelation tCOREl = null;

                Screen altScre = null;
                // For a type-24 context under a screen list, the relation from the screen above
                // the list that leads to the context type restricts the ancestor search. That
                // screen's context object is passed along with it.
                if (con.getCaseObjectType().getIdInt() == 24 && parent != null && parent instanceof ScreenList) {
                    ScreenList scrList = (ScreenList) parent;
                    // use the screen above the screen list to find the
                    // relation leading to the context object
                    if (scrList.parent != null && scrList.parent instanceof Screen) {
                        altScre = (Screen) scrList.parent;
                        Iterator itRel = altScre.getAllRelations().iterator();
                        boolean found = false;
                        while (itRel.hasNext() && !found) {
                            UIRelationDescription rel = (UIRelationDescription) itRel.next();
                            tCOREl = rel.getCaseObjectTypeRelation(om);
                            if (con.getCaseObjectType().isA(tCOREl.getCaseObjectTypeTo(om), om)) {
                                found = true;
                            } else {
                                tCOREl = null;
                            }
                        }
                    }
                }
                CaseObject sysErr = null;
                if (altScre != null) {
                    sysErr = altScre.getContextObject();
                }
                // The context object itself is excluded from its ancestors and is appended last
                // when the "caseObj" attribute is built.
                Iterator ances = con.getAncestors(proposal, avoidedObjects, tCOREl, sysErr).iterator();
                while (ances.hasNext()) {
                    CaseObject current = (CaseObject) ances.next();
                    // objects of type 25 are left out of the path
                    if (current.getCaseObjectType().getIdInt() != 25) {
                        // Each kept ancestor adds "type_xmlId;". Worked example: ancestors 3/12
                        // and 8/40 with context 27/7 give "3_12;8_40;27_7".
                        path += current.getCaseObjectType().getIdInt() + "_" + current.getXmlID() + ";";
                    }
                    // A name is taken from ancestors only while none has been found yet, so the
                    // nearest named ancestor wins.
                    if (personName.equals("") && (current.getCaseObjectType().getIdInt() == 27 || current.getCaseObjectType().getIdInt() == 28)) {
                        CaseAttribute surname = current.getCaseAttribute(surnametype);
                        if (surname != null && surname.getValue() != null) {
                            personName = surname.getValue().toString();
                        }

                        // try to use the name of the character or person
                        String str = current.getPersonName(proposal);
                        if (str != null && str.length() > 0) {
                            personName = str;
                        }
                    }
                }
                if (!personName.equalsIgnoreCase("")) {
                    xml.addXMLAttribute("personName", personName);
                }
                xml.addXMLAttribute("caseObj", path + con.getCaseObjectType().getIdInt() + "_" + con.getXmlID());
                if (proposal.isGroupScreens() && parent instanceof POSScreen) {
                    xml.addXMLAttribute("isPOSScreen", "true");
                    if (((POSScreen) parent).getPosRequest().isCancelled()) {
                        xml.addXMLAttribute("isCancelled", "true");
                    }
                }

                String groupStr = calculateGroupValue(con);

                if (groupStr.length() > 0) {
                    if (!personName.equalsIgnoreCase("") && proposal.isGroupScreens()) {
                        // The person name is added to the group only for "X" groups and only while
                        // group screens are on. Object-based groups already identify their object.
                        if (groupStr.startsWith("X")) {
                            xml.addXMLAttribute("group", groupStr + "." + personName);
                        } else {
                            xml.addXMLAttribute("group", groupStr);
                        }
                    } else {
                        xml.addXMLAttribute("group", groupStr);
                    }
                }
            }

            if (screenWasAlreadyShown) {
                xml.addXMLAttribute("shown", "true");
            } else {
                xml.addXMLAttribute("shown", "false");
            }

            if (isPOSCancelled()) {
                xml.addXMLAttribute("consistent", "POSCancel");
            } else if (isGlobalConsistentOfThisScreenOnly()) {
                if (checkLocalConsistency(true, false)) {
                    xml.addXMLAttribute("consistent", "true");
                } else {
                    xml.addXMLAttribute("consistent", "false");
                }
            } else {
                xml.addXMLAttribute("consistent", "false");
            }
            boolean isMultipArtInNavi = false;
            // The search stops at the first child that will create something visible.
            while (it.hasNext() && !isMultipArtInNavi) {
                CommandHandler cH = (CommandHandler) it.next();
                if (cH.willCreateSomethingVisible()) {
                    isMultipArtInNavi = true;
                }
            }
            boolean hasDetails = false;
            // Details screens are looked for only when no child is visible, indentation is on and
            // group screens are off.
            if (!isMultipArtInNavi && proposal.isIndentNavigation() && !proposal.isGroupScreens()) { // look for relations with a details screen
                Iterator<Question> itQu = getQuestions();
                while (!hasDetails && itQu.hasNext()) {
                    UIElementDescription ui = itQu.next().getDescription();
                    if (ui instanceof UIRelationDescription) {
                        if (((UIRelationDescription) ui).getDetailsScreen(om) != null) {
                            hasDetails = true;
                        }
                    }
                }
            }
            // visible subscreens get a sub item and a separator,
            // details screens get a direct item
            it = sl.iterator();
            if (isMultipArtInNavi) {
                RexXML sub = new QuoteSafeXML("item");
                sub.setPrettyPrint(true);
                sub.addXMLAttribute("name", getDisplayString());
                sub.addXMLAttribute("id", "_" + getGotoId());
                sub.addXMLAttribute("fixedID", screenDescription.getIdInt() + "");
                if (screenWasAlreadyShown) {
                    sub.addXMLAttribute("shown", "true");
                } else {
                    sub.addXMLAttribute("shown", "false");
                }
                if (isPOSCancelled()) {
                    xml.addXMLAttribute("consistent", "POSCancel");
                } else if (isGlobalConsistentOfThisScreenOnly()) {
                    if (checkLocalConsistency(true, false)) {
                        xml.addXMLAttribute("consistent", "true");
                    } else {
                        xml.addXMLAttribute("consistent", "false");
                    }
                } else {
                    xml.addXMLAttribute("consistent", "false");
                }
                RexXML s = new QuoteSafeXML("item");
                s.setPrettyPrint(true);
                s.addXMLAttribute("name", getDisplayString());
                // The separator id carries an "_x_" prefix so it differs from the item's own "_"
                // id.
                s.addXMLAttribute("id", "_x_" + getGotoId());
                s.addXMLAttribute("isSeparator", "true");
                xml.addElement(sub);
                xml.addElement(s);
            } else if (hasDetails)
            {
                RexXML direct = new QuoteSafeXML("item");
                direct.setPrettyPrint(true);
                direct.addXMLAttribute("name", getDisplayString());
                direct.addXMLAttribute("id", "_" + getGotoId());
                xml.addElement(direct);
            }
            while (it.hasNext()) {
                CommandHandler aScreen = (CommandHandler) it.next();
                aScreen.createNavigationBar(xml);
            }
            rex.addElement(xml);
        } else {
            while (it.hasNext()) {
                CommandHandler aScreen = (CommandHandler) it.next();
                aScreen.createNavigationBar(rex);
            }
        }
    }

    /**
     * @param source
     * @param inputData
     */
    @Override
    public void createRequiredAttributes(Source source, ArrayList<SourceObjectDescription> inputData) {
        Iterator it = inputData.iterator();
        while (it.hasNext()) {
            SourceObjectDescription objDescr = (SourceObjectDescription) it.next();
            if (contextObject.getCaseObjectType().equals(objDescr.getCaseObjectType(proposal.getObjectManager()))) {
                contextObject.createRequiredAttributes(this.proposal, source);
            }
        }

        // The parent is always called afterwards, so a parent must be set. The context object gets
        // one create call for every matching input description, including duplicates.
        parent.createRequiredAttributes(source, inputData);
    }

    void destroyAllElementsThatAreVisibleFromARelationBecauseAPOSScreenIsDeleted() {
        Enumeration<UIRelationDescription> e = relationTable.keys();

        while (e.hasMoreElements()) {
            UIRelationDescription ui = (UIRelationDescription) e.nextElement();
            CaseObjectTypeRelation cor = ui.getDetailRelation(om);

            CaseObject oriCont = getCurrentQuestion(ui).getContextObject();
            Iterator it = oriCont.getStartingRelations();
            while (it.hasNext()) {
                CaseObjectRelation or = (CaseObjectRelation) it.next();
                // Relations are removed only for non-inline descriptions, only when implicit
                // unrelating is off and only when the last top-screen command was not 105.
                if (or.getCaseObjectTypeRelation() == cor && !ui.isInline() && getTopScreen().getLastCommand() != 105 && !proposal.isImplicitUnrelating()) {
                    CaseObject delCO = or.getToCaseObject();
                    POSHelper.removeRelation(getTopScreen(), proposal, or, getEvaluationContext(), false);
                    // The target object is deleted with the relation when the target choice is 0
                    // or more than one target may be generated. With choice 2 it is deleted only
                    // when the relation has no detail screen, is not a unifier and this is a POS
                    // screen with document selection. In every other case the object outlives its
                    // relation.
                    if (cor.getTargetObjectChoice() == 0 || cor.getGenMax() > 1) {
                        POSHelper.removeObject(proposal, delCO);
                    } else if (cor.getTargetObjectChoice() == 2) {
                        Iterator relIt = om.selectRelatedObjects(ui, PRC.UIRELATIONDESCR_HASDETAIL_UISCREENDESCR);
                        if (!relIt.hasNext() && !ui.isUnifier() && isPOSScreenWithDocSelection()) {
                            removeScreenValues(delCO);
                            POSHelper.removeObject(proposal, delCO);
                        }
                    }
                    // The iterator is fetched again after every removal, because removing a
                    // relation changes the list being walked. Relations that stay in place are
                    // visited again and pass through the same conditions, so the loop ends only
                    // when a full pass removes nothing.
                    it = oriCont.getStartingRelations();
                }
            }
        }
    }

    /**
     * Returns the non-null elements of set that are neither in subset nor linked to a subset
     * element through getIdentifies in either direction. Comparison is by identity.
     */
    private SimpleList<CaseObject> excludeElementsAndReturnTheUppermostUnifyingObjects(SimpleList<CaseObject> set, SimpleList<CaseObject> subset) {
        SimpleList<CaseObject> returnVal = new SimpleList<CaseObject>();

        int size = set.size();
        int subsize = subset.size();
        for (int i = 0; i < size; i++) {
            boolean subsetdone = false;
            CaseObject obj = set.get(i);
            if (obj != null) {
                CaseObject uniObject = null;
                for (int j = 0; j < subsize && !subsetdone; j++) {
                    CaseObject obj2 = subset.get(j);
                    subsetdone = (obj == obj2);
                    if (obj.getIdentifies() == obj2) {
                        subsetdone = true;
                    }
                    if (obj2.getIdentifies() == obj) {
                        subsetdone = true;
                    }
                }
                if (!subsetdone) {
                    returnVal.add(obj);
                }

            }

        }

        return returnVal;
    }

    /**
     * Returns command 0 when the screen is consistent and 10000 otherwise. With forced navigation,
     * inconsistent values are still stored and the situation recalculated, but the result stays
     * 10000.
     */
    private com.cr.compass.operational.userinterface.Command fileScreenValues(boolean saveAll) {

        Command returnVal = new Command();
        if (checkLocalConsistency(true, true)) {
            storeValues(true, saveAll);
            proposal.assessAfterLocalSave();
            getTopScreen().calculateNewSituation(!isPOSScreenWithDocSelection());
            returnVal.setCommand(0);
        } else {
            if (proposal.isForceNavigation()) {
                storeValues(true, saveAll);
                proposal.assessAfterLocalSave();
                getTopScreen().calculateNewSituation(!isPOSScreenWithDocSelection());
            }
            returnVal.setCommand(10000);
        }
        return returnVal;
    }

    /**
     * True only when the parent is a POS screen and at least one relation leads to case object
     * type 24.
     */
    private boolean isPOSScreenWithDocSelection() {
        boolean returnVal = false;
        // true for a POS screen with a relation to case object type 24
        SimpleList<UIRelationDescription> rels = getAllRelations();
        if ((this.parent instanceof POSScreen) && rels.size() > 0)
        {
            for (UIRelationDescription rel : rels) {
                if (rel.getCaseObjectTypeRelation(om).getCaseObjectTypeTo(om).getIdInt() == 24) {
                    returnVal = true;
                }
            }
        }
        return returnVal;
    }

    /**
     * Values are stored whatever the consistency check returns.
     */
    private void fileScreenValuesForced(boolean saveAll) {

        checkLocalConsistency(true, true);
        storeValues(true, saveAll);
        proposal.assessAfterLocalSave();
        getTopScreen().calculateNewSituation(!isPOSScreenWithDocSelection());

    }

    /**
     * @see CommandHandler#findCommand(Object)
     */
    @Override
    public Command findCommand(Object o) {
        return getTopScreen().findCommand(o);
    }

    /**
     * A null target code or no matching relation goes to the fatal exception handler and yields
     * null. The comparison ignores case. Worked example: the label "Car" with xml id 3 matches
     * "car_3", or "CAR" when labelOnly is set.
     */
    private CaseObjectRelation findTargetRelation(CaseObject parentOb, CaseObjectTypeRelation cor, String targetCode, boolean labelOnly) {
        CaseObjectRelation returnVal = null;
        if (targetCode == null) {
            FatalExceptionManager.handle(new CompassFatalException(7));
            return null;
        }
        String targ = null;
        Iterator relations = parentOb.getStartingRelations();
        while ((returnVal == null) && relations.hasNext()) {
            CaseObjectRelation r = (CaseObjectRelation) relations.next();
            // now we have to filter for the desired object
            if (r.getCaseObjectTypeRelation() == cor) {
                // compare the display string, followed by the xml id
                // unless only the label is to be compared
                if (labelOnly) {
                    targ = r.getToCaseObject().getDisplayString(proposal);
                } else {
                    targ = r.getToCaseObject().getDisplayString(proposal) + "_" + r.getToCaseObject().getXmlID();
                }
                if (targ.equalsIgnoreCase(targetCode)) {
                    returnVal = r;
                }
            }
        }

        if (returnVal == null) {
            FatalExceptionManager.handle(new CompassFatalException(7));
            return null;
        }

        return returnVal;
    }

    /**
     * Same matching as findTargetRelation, always label plus xml id. Only a null target code is
     * reported as fatal; no match simply returns false.
     */
    private boolean existsCOR(CaseObject parentOb, CaseObjectTypeRelation cor, String targetCode) {
        CaseObjectRelation returnVal = null;
        if (targetCode == null) {
            FatalExceptionManager.handle(new CompassFatalException(7));
            return false;
        }
        String targ = null;
        Iterator relations = parentOb.getStartingRelations();
        while ((returnVal == null) && relations.hasNext()) {
            CaseObjectRelation r = (CaseObjectRelation) relations.next();
            // now we have to filter for the desired object
            if (r.getCaseObjectTypeRelation() == cor) {
                // compare the display string followed by the xml id
                targ = r.getToCaseObject().getDisplayString(proposal) + "_" + r.getToCaseObject().getXmlID();

                if (targ.equalsIgnoreCase(targetCode)) {
                    return true;
                }
            }
        }

        return false;
    }

    RexXML generateXMLScreenDescription() {
        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsUI.SCREEN_GENERATE_XML, screenDescription, contextObject);
        }
        // The action count is reset and the screen marked as shown before rendering, so the
        // navigation built below already sees it as shown.
        getTopScreen().resetActionCount(); // we now have a zero action count
        markScreenAlreadyShown();
        RexXML navigationBar = null;
        if (!isCasePrint()) {
            navigationBar = new RexXML("navigation");
            navigationBar.setPrettyPrint(true);
        }
        RexXML screenSituation = screenDescription.createScreenDescription(this, navigationBar, isWarningsOnly());
        if (screenSituation != null) {
            if (!proposal.isCasePrint()) {
                if (JLog.isTraceInfo()) {
                    JLog.info(LogTextConstantsUI.ALLSCREENS_START_CREATE_NAVIGATION, 1);
                }
                // The situation is recalculated before the navigation is built, so consistency and
                // visibility flags are current.
                getTopScreen().calculateNewSituation(false);
                getTopScreen().createNavigationBar(navigationBar, getCurrentLocale());
                // The screen id is replaced with the goto id so it matches the navigation item
                // ids.
                screenSituation.removeAttribute("id");
                screenSituation.addAttribute("id", "_" + getGotoId());
                if (JLog.isTraceInfo()) {
                    JLog.info(LogTextConstantsUI.ALLSCREENS_END_CREATE_NAVIGATION, -1);
                }
            }
        }
        if (screenSituation != null) {
            if (JLog.isTraceInfo()) {
                JLogThread jlt = JLogThread.getJLogThread();
                if (jlt != null) {
                    // log the xml only in the current log area
                    if (jlt.isLogCurrentArea()) {
                        if (JLog.isTraceInfo()) {
                            JLog.info(1024, screenSituation.toString());
                        }
                    }
                }
            }
        }
        return screenSituation;
    }

    Iterator<CaseAttribute> getAllCaseAttributes() {

        SimpleList<CaseAttribute> result = new SimpleList<CaseAttribute>();

        for (Iterator it = getQuestions(); it.hasNext();) {
            Question aQuestion = (Question) it.next();
            // Only questions that carry a value contribute their attribute.
            if (aQuestion.getCaseAttributeValue() != null) {
                // this question has a value <-> has an attribute
                result.add(aQuestion.getCaseAttribute());
            }
        }

        return result.iterator();
    }

    Iterator<CaseObject> getAllCaseObjects() {

        SimpleList<CaseObject> result = new SimpleList<CaseObject>();

        // The context object always comes first.
        result.add(contextObject);
        Set us = relationTable.keySet();
        for (Iterator it = us.iterator(); it.hasNext();) {
            UIRelationDescription currentUIRel = (UIRelationDescription) it.next();
            if (currentUIRel.isInline() || currentUIRel.isOptionalRelation()) {
                Question currentQuestion = (Question) getCurrentQuestion(currentUIRel);
                if (currentUIRel.isOptionalRelation()) {
                    // Optional relations are added only when an inner object exists. Inline
                    // relations are added even when it is null.
                    if (currentQuestion.getInnerRelationContextObject() != null) {
                        result.add(currentQuestion.getInnerRelationContextObject());
                    }
                } else {
                    result.add(currentQuestion.getInnerRelationContextObject());
                }
            } else if (currentUIRel.isStandardRelation() && currentUIRel.getDetailsScreen(om) == null) {
                CaseObjectTypeRelation detRel = currentUIRel.getDetailRelation(om);
                result.addAll(contextObject.getRelatedObjects(detRel));
            }
        }

        return result.iterator();
    }
}
