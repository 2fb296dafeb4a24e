/*
 * Edits the risk-assessment knowledge held in a TransactionObjectManager: it creates and deletes
 * result rules and their numbered parameters, and links or unlinks standard assessment rules to
 * event assessments and event types. Unlinking takes one of two paths depending on whether the
 * assessment method supports direct compensation. Each deletion path removes relations first and
 * deletes an object when its isReferenced check or a relation query shows nothing still points to
 * it. Deleting a parameter also renumbers the remaining ones and rechecks the rule's condition and
 * result trees, reporting problems to the user.
 */
package com.cr.compass.maintenance.gui.process;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeCheckResult;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.AtomicResult;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.ResultRule;
import com.cr.compass.knowledge.assessment.ResultRuleParameter;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.RuleBasedAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentMethod;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.maintenance.gui.session.DefaultProcess;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.util.RiskPatternName;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;
import java.util.Locale;

/**
 * Session process registered under the ID returned by getName.
 */
public class RiskProc extends DefaultProcess 
{
    public static final String ID = "Risk";

    public String getName()
    {
        return ID;
    }

    /**
     * Rules are the owning side of RESRULE_HAS_RISKTY (see addRule), so the lookup starts at the
     * risk type and asks for the from-partners.
     */
    public IIterableIterator<ResultRule> getResultRules4RiskType(ObjectManager om, RiskType rt)
    {
        return om.selectRelatedObjects(rt, PRC.RESRULE_HAS_RISKTY, PartnerFrom.singleton());
    }

    /** unlinks StandardAssessment Rule. 
     **/
    public void unlinkStandardAssessmentRule(TransactionObjectManager tom, StandardAssessmentRule rule, StandardAssessmentMethod method, EventType et, DBEntry dbEntry) throws PersistentObjectIsLockedException
    {
        // With direct compensation the whole rule is detached from its method and all its event
        // assessments; otherwise only the event assessment for et is removed, and the rule goes
        // only when none are left.
        if (method.supportsDirectCompensation())
            unlinkStandardAssessmentRuleDirektCompensation(tom, rule, dbEntry);
        else
            unlinkStandardAssessmentRuleRiskLevelCompensation(tom, rule, et, dbEntry);
    }
    /**
     * A null dbEntry selects the general method relation, a non-null one the entry-specific
     * relation plus the entry link; this must match how createStandardAssessmentRule linked the
     * rule.
     */
    public void unlinkStandardAssessmentRuleDirektCompensation(TransactionObjectManager tom, StandardAssessmentRule rule, DBEntry dbEntry) throws PersistentObjectIsLockedException
    {
        RuleBasedAssessment rma = null;
        if (dbEntry == null) {
            rma = (RuleBasedAssessment) tom.selectRelatedObject(rule, PRC.RULEBASEDMD_HAS_STDASSESSRULE, PartnerFrom.singleton());
            tom.deletePersistentRelation(rma, PRC.RULEBASEDMD_HAS_STDASSESSRULE, rule);
        }
        else {
            rma = (RuleBasedAssessment) tom.selectRelatedObject(rule, PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE, PartnerFrom.singleton());
            tom.deletePersistentRelation(rma, PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE, rule);
            tom.deletePersistentRelation(dbEntry, PRC.DBENTRY_HAS_STDASSESSRULE, rule);
        }
        // Each event assessment is unlinked before its isReferenced check, so this rule's own link
        // does not keep it alive.
        for (Iterator it=rule.getEventAssessments(tom); it.hasNext();) {
            EventAssessment ea = (EventAssessment) it.next();
            tom.deletePersistentRelation(rule, PRC.STDASSESSRULE_HAS_EVENTASSESS, ea);
            if (!ea.isReferenced(tom))
                tom.deletePersistentObjectAndItsRelations(ea);
        }
        // A plain delete is used here because the method and event assessment relations were
        // already removed above.
        if (!rule.isReferenced(tom))
            tom.deletePersistentObject(rule);
    }
    /**
     * For an entry-specific rule, the rule gets a shallow copy of the shared event assessment, and
     * only that copy is changed. For a general rule, every event assessment is unlinked and the
     * rule is deleted.
     */
    public void unlinkStandardAssessmentRuleOri(TransactionObjectManager tom, StandardAssessmentRule rule, EventType et, DBEntry dbEntry) throws PersistentObjectIsLockedException
    {
        EventAssessment ea = rule.getEventAssessment(tom, et);
        EventAssessment newEventAssess = null;
        // A rule with no event assessment for et is reported as fatal code 146, and nothing is
        // changed.
        if (ea == null) {
            FatalExceptionManager.handle(new CompassFatalException(146));
            return;
        }
        RuleBasedAssessment rma = (RuleBasedAssessment) tom.selectRelatedObject(rule, PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE, PartnerFrom.singleton());
        if (rma != null) {
            tom.deletePersistentRelation(rule, PRC.STDASSESSRULE_HAS_EVENTASSESS, ea);
            newEventAssess = ea.shallowCopy(tom);
            tom.createPersistentRelation(rule, PRC.STDASSESSRULE_HAS_EVENTASSESS, newEventAssess);
            int ix = 0;
            // count the event types of the copy, stopping after the second
            for (Iterator it = newEventAssess.getEventType(tom); it.hasNext();) {
                it.next();
                // Example: a copy covering event types A and et gives ix 2, so only et is detached
                // from it; a copy covering just et leaves ix at 1 (or 0 if it has none), and the
                // copy is deleted.
                if (++ix > 1)
                    break;
            }
            if (ix > 1) {
                tom.deletePersistentRelation(newEventAssess, PRC.EVENTASSESS_HAS_EVENTTY, et);
            }
            else {
                tom.deletePersistentObjectAndItsRelations(newEventAssess);
            }
            // The original assessment is deleted only when no standard rule points to it any more.
            if (!tom.selectRelatedObjects(ea, PRC.STDASSESSRULE_HAS_EVENTASSESS, PartnerFrom.singleton()).hasNext())
                tom.deletePersistentObjectAndItsRelations(ea);
            // Without PartnerFrom this looks at the rule's own event assessments; the rule is
            // deleted once it has none.
            if (!tom.selectRelatedObjects(rule, PRC.STDASSESSRULE_HAS_EVENTASSESS).hasNext())
                tom.deletePersistentObjectAndItsRelations(rule);
            return;
        }
        rma = (RuleBasedAssessment) tom.selectRelatedObject(rule, PRC.RULEBASEDMD_HAS_STDASSESSRULE, PartnerFrom.singleton());
        if (rma != null) {
            Iterator it = rule.getEventAssessments(tom);
            for (; it.hasNext();) {
                ea = (EventAssessment) it.next();
                tom.deletePersistentRelation(rule, PRC.STDASSESSRULE_HAS_EVENTASSESS, ea);
                // An event assessment still used by another standard rule is kept.
                if (!ea.getUsingStandardAssessmentRules(tom).hasNext())
                    tom.deletePersistentObjectAndItsRelations(ea);
            }
            tom.deletePersistentObjectAndItsRelations(rule);
        }
    }
    /**
     * The event assessment is unlinked and deleted if unreferenced. The rule leaves its method,
     * and the dbEntry when one is given, only when it has no event assessment left.
     */
    public void unlinkStandardAssessmentRuleRiskLevelCompensation(TransactionObjectManager tom, StandardAssessmentRule rule, EventType et, DBEntry dbEntry) throws PersistentObjectIsLockedException
    {
        EventAssessment ea = rule.getEventAssessment(tom, et);
        if (ea == null) {
            FatalExceptionManager.handle(new CompassFatalException(146));
            return;
        }
        RuleBasedAssessment rma = null;
        tom.deletePersistentRelation(rule, PRC.STDASSESSRULE_HAS_EVENTASSESS, ea);
        if (!ea.isReferenced(tom))
            tom.deletePersistentObjectAndItsRelations(ea);
        if (tom.selectRelatedObject(rule, PRC.STDASSESSRULE_HAS_EVENTASSESS) == null) {
            if (dbEntry == null) {
                rma = (RuleBasedAssessment) tom.selectRelatedObject(rule, PRC.RULEBASEDMD_HAS_STDASSESSRULE, PartnerFrom.singleton());
                tom.deletePersistentRelation(rma, PRC.RULEBASEDMD_HAS_STDASSESSRULE, rule);
            }
            else {
                rma = (RuleBasedAssessment) tom.selectRelatedObject(rule, PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE, PartnerFrom.singleton());
                tom.deletePersistentRelation(rma, PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE, rule);
                tom.deletePersistentRelation(dbEntry, PRC.DBENTRY_HAS_STDASSESSRULE, rule);
            }
            if (!rule.isReferenced(tom))
                tom.deletePersistentObject(rule);
        }
    }
    /**
     * The new result rule gets serial number sn, is linked to the system's standard result and to
     * the risk type, and is then named for locale loc.
     */
    public ResultRule addRule(TransactionObjectManager tom, RiskType rt, int sn, String sName, Locale loc) throws Exception
    {
        ResultRule rule = (ResultRule) tom.createPersistentObject(POC.RESRULE, sn);
        Result sr = (Result) tom.getREXSystem().getStandardResult(tom);
        tom.createPersistentRelation(rule, PRC.RESRULE_HAS_RES, sr);
        tom.createPersistentRelation(rule, PRC.RESRULE_HAS_RISKTY, rt);
        rule.setName(sName, loc);
        return rule;
    }

    /**
     * The parameters are deleted first, each with its relations, and then the rule itself.
     */
    public void deleteResultRule(TransactionObjectManager tom, ResultRule rule) throws Exception {
        for (Iterator it= rule.getResultRuleParameters(tom); it.hasNext();)
            tom.deletePersistentObjectAndItsRelations((Persistent)it.next());
        tom.deletePersistentObjectAndItsRelations(rule);
    }

    /**
     * Only the link from the rule to the condition is removed; the ValueDescription object itself
     * is not deleted here.
     */
    public void deleteCondition(TransactionObjectManager tom, ResultRule rule, ValueDescription vd) throws Exception
    {
        tom.deletePersistentRelation(rule, PRC.RESRULE_HAS_COND, vd);
    }

    /* ResultRuleParameter */
    /** delete's the parameter and the relation to the rule.
     * As for the rule, it itterates through the condition, result with the newer parameter setup
     */
    public void deleteResultRulePar(TransactionObjectManager tom, ResultRuleParameter par) throws Exception
    {
        int ix = par.getSerialNumber();
        ResultRule rr = (ResultRule) tom.selectRelatedObject(par, PRC.RESRULE_HAS_RESRULEPA, PartnerFrom.singleton());
        int iNewParSerialNr = -1;
        // This scan still sees par, because it is deleted only afterwards, so the maximum includes
        // its own serial number. A null iterator counts as having no parameters.
        for (Iterator it = rr.getResultInputParameter(tom); it != null && it.hasNext();) {
            ResultRuleParameter pTemp = (ResultRuleParameter) it.next();
            if (pTemp.getSerialNumber() > iNewParSerialNr)
                iNewParSerialNr = pTemp.getSerialNumber();
        }
        tom.deletePersistentObjectAndItsRelations(par);
        // Renumbering is skipped when the deleted parameter held the highest number. Otherwise the
        // remaining parameters are numbered 1, 2, … in iteration order. Example: deleting 2 from
        // 1, 2, 3 leaves two parameters, which become 1 and 2; deleting 3 leaves 1 and 2
        // untouched.
        if (iNewParSerialNr != ix) {
            int iNewParSerialNr1 = 1;
            for (Iterator it = rr.getResultInputParameter(tom); it != null && it.hasNext();) {
                ResultRuleParameter pTemp = (ResultRuleParameter) it.next();
                // The serial number is set on the object returned by modifyPersistentObject, not
                // on pTemp.
                ResultRuleParameter p1 = tom.modifyPersistentObject(pTemp);
                p1.setSerialNumber(iNewParSerialNr1++);
            }
        }
        // The condition tree is checked with a context built with true, and the result tree with
        // one built with false. Errors show a prompt with text 2501 or 2502 and the position in
        // the tree, but the deletion is already done and stays.
        EvaluationContext ec = EvaluationContext.getEvaluationContext(rr, true, tom);
        ValueDescription vd = rr.getCondition(tom);
        if (vd != null) {
            TreeCheckResult tcr = vd.checkTree(ec, false);
            if (tcr.isErrorFound())
                POHelper.promptError(Session.instance().getMainFrame(), CP.getText(2501) + "\n" +
                                     CP.getErrorCodeText(tcr) + " pos " + tcr.getErrorPositionInTree(),
                                     2501);
        }
        ec = EvaluationContext.getEvaluationContext(rr, false, tom);
        AtomicResult ar = (AtomicResult) tom.selectRelatedObject(rr, PRC.RESRULE_HAS_RES);
        if (ar != null) {
            TreeCheckResult tcr =  ar.checkTree(ec, false);
            if (tcr.isErrorFound())
                POHelper.promptError(Session.instance().getMainFrame(), CP.getText(2502) + "\n" +
                                     CP.getErrorCodeText(tcr) + " pos " + tcr.getErrorPositionInTree(),
                                     2502);
        }
    }

    /** creates  an empty ResultRuleParameter with the SelectAll flag set to true  and a running SerialNumber (incremented + 1)
     */
    public ResultRuleParameter createResultRuleParameter(TransactionObjectManager tom, ResultRule rule)
    {
        ResultRuleParameter pObj = (ResultRuleParameter) tom.createPersistentObject(POC.RESRULEPA);
        int iMaxSerNumber = -1;
        // setSerialNr
        for (Iterator it = rule.getResultInputParameter(tom); it != null && it.hasNext();) {
            ResultRuleParameter pTemp = (ResultRuleParameter) it.next();
            if (pTemp.getSerialNumber() > iMaxSerNumber) {
                iMaxSerNumber = pTemp.getSerialNumber();
            }
        }
        // Example: with no parameters the new one gets 1; with parameters 1 and 4 it gets 5, so
        // gaps are not filled.
        if (iMaxSerNumber == -1) {
            pObj.setSerialNumber(1);
        }
        else {
            pObj.setSerialNumber(iMaxSerNumber + 1);
        }
        tom.createPersistentRelation(rule, PRC.RESRULE_HAS_RESRULEPA, pObj);
        pObj.setSelectAll(true);
        return pObj;
    }
    /** creates  a StandardAssessmentRule (if none is given) and the
     * relation between the EventType<->EventAssessment<->StandardAssessmentRule
     */
public static StandardAssessmentRule createStandardAssessmentRule(TransactionObjectManager tom, RuleBasedAssessment rma, StandardAssessmentRule rule, EventType et, DBEntry dbEntry, String sName, Locale loc) throws Exception
    {
        EventAssessment ea;
        boolean newRule = false;

        // A null rule means a new rule is created. A given rule is renamed and reused, and only a
        // new rule is linked to the assessment method below.
        if (rule == null) {
            rule = (StandardAssessmentRule) tom.createPersistentObject(POC.STDASSESSRULE);
            newRule = true;
        }
        rule.setName(sName, loc);
        tom.modifyPersistentObject(rule);
        // The event assessment comes from RiskPatternName for this method, event type and entry.
        // If it is null, fatal code 146 is reported and null is returned before any relations are
        // created.
        ea = RiskPatternName.getStandardEventAssessment(rma, et, dbEntry, tom);
        if (ea == null) {
            FatalExceptionManager.handle(new CompassFatalException(146));
            return null;
        }

        if (newRule) {
            // Entry-specific methods link the rule to both the method and the dbEntry; other
            // methods only to the method. The unlink methods above reverse this according to
            // whether dbEntry is null.
            if (rma.isEntrySpecificRules()) {
                tom.createPersistentRelation(rma, PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE, rule);
                tom.createPersistentRelation(dbEntry, PRC.DBENTRY_HAS_STDASSESSRULE, rule);
            }
            else {
                tom.createPersistentRelation(rma, PRC.RULEBASEDMD_HAS_STDASSESSRULE, rule);
            }
        }
        // The existsRelation checks keep repeated calls from adding duplicate links when a rule or
        // a shared event assessment is reused.
        if (!tom.existsRelation(rule, PRC.STDASSESSRULE_HAS_EVENTASSESS, ea))
            tom.createPersistentRelation(rule, PRC.STDASSESSRULE_HAS_EVENTASSESS, ea);

        if (!tom.existsRelation(ea, PRC.EVENTASSESS_HAS_EVENTTY, et))
            tom.createPersistentRelation(ea, PRC.EVENTASSESS_HAS_EVENTTY, et);

        return rule;
    }
}
