package com.cr.compass.operational.assessment;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.assessment.AssessmentMethod;
import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.BenefitCompensation;
import com.cr.compass.knowledge.assessment.CompensationRule;
import com.cr.compass.knowledge.assessment.EventLevelDescription;
import com.cr.compass.knowledge.assessment.Explanation;
import com.cr.compass.knowledge.assessment.PersistentResult;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.RiskLevel;
import com.cr.compass.knowledge.assessment.TransientResult;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.log.Loggable;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.util.LeanSet;
import com.cr.compass.util.OrderedSimpleSet;

import java.util.Iterator;

/********************************************************************/
/**
 * Template implementation for class <code>RiskAssessment</code>.
  * <p>This object represents the assessment of a risk by a
 *     particular assessment method.
 * There may be several assessment methods that assess own risk lists.
 * The risk assessment contains all explanations that have been
 * evaluated in the assessment and the compensation for the risk.
 *
 */

public abstract  class RiskAssessment implements Loggable {

    /**
     * Subclasses set these three links through the protected setters. The getters report through
     * FatalExceptionManager while a link is null, and they still return the null, so callers get
     * null back after the report.
     */
    private AssessmentMethod lnkAssessmentMethod;
    private Risk lnkRisk;
    private AtomicEventAssessment lnkEventAssessment;

    /**
     * This is only assigned through setCompensation, which also points the result back at this
     * assessment via setCompensates.
     */
    protected TransientResult     compensation;
    /**
     * When this is set, it receives a copy of the explanations this assessment holds at that
     * moment.
     */
    private RiskAssessment        subsumedBy;
    private MissingInfoCollection unknownFields;
    /**
     * This is created lazily in getExplanations, so callers of that getter never see null.
     */
    private OrderedSimpleSet<Explanation> explanations = null;





/**
 * Compensate the Risk under the control of the RiskAssessment.
 *
 *
 */
    public void compensate(Proposal proposal) {
         // Each failure path below reports a CompassWarning and returns early, so the compensation
         // keeps its previous value.
         if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsAssess.START_COMPENSATE_ASSESSMENT, this, 1);
         }
        final ObjectManager om = proposal.getObjectManager();

// find the corresponding compensation rules
// first the rules for certain db entries are searched, then the generic
// compensation rules ....
        final Risk risk         = getRisk();
        Iterator rules = null;
        final AssessmentMethod as = getAssessmentMethod();
        // Without an event level description there is no source of compensation rules at all, so
        // the method stops after warning 141.
        EventLevelDescription eld = as.getEventLevelDescription(risk.getEventType(), om);
        if (eld == null) {
            FatalExceptionManager.handle(
                   new CompassWarning(141,
                                      risk.getLogName()));
            return;
        }

        final DBReferenceValue dbReference = risk.getDBReference();
        DBEntry entry = null;

        // The rules stay null when the risk has no DB reference or the reference resolves to no
        // entry.
        if (dbReference != null) {
            entry = (DBEntry) dbReference.getDBEntry(om);
        }
        if (entry != null) {
            rules = eld.getCompensationRules(entry, om);
        }

        // An empty iterator is treated like null. Entry-specific rules win only when at least one
        // exists; otherwise the generic rules of the event level description are used.
        if ((rules != null) && (rules.hasNext())) {
// de rules zijn gevuld
             if (JLog.isTraceInfo()) {
                JLog.info(LogTextConstantsAssess.PROCESS_COMPENSATIONRULES, entry);
             }
        } else {
// de rules zijn niet gevuld, neem de algemene rules
            rules = eld.getCompensationRules(om);
                if (JLog.isTraceInfo()) {
                 JLog.info(LogTextConstantsAssess.PROCESS_COMPENSATIONRULES, risk.getRiskType());
            }
        }

// From all rules we will find one Rule that matches the assessment.
// From all benefit compensation classes, find one with the BenefitType that matches the risk
// for the risk there will be one compensation only

        final CompensationRule cs = findBestCompensationRule(om, getEventAssessment(), rules);

        // A null here means no rule matched the event assessment.
        if (cs == null) {
            FatalExceptionManager.handle(new CompassWarning(142,
                                                            getLogName()));
            return;
        } else {
            if (JLog.isTraceInfo()) {
               JLog.info(LogTextConstantsAssess.APPLY_COMPENSATIONRULE, cs);
            }
        }


        final Iterator               bcs = cs.getBenefitCompensation(om);
        boolean                      mustExit = false;
        final BenefitType            bt = risk.getBenefitType();
        // The benefit type is checked only after a rule has been chosen, so warning 142 can occur
        // before 143 would.
        if (bt == null) {
            // Missing class in PersistentRisk : BenefitType
            FatalExceptionManager.handle(new CompassWarning(143,
                                                            risk.getLogName()));
            return;
        }

        BenefitCompensation bc = null;

        // Only the first BenefitCompensation listing the risk's BenefitType is used. mustExit ends
        // both loops even when evaluate returns null, so a later matching compensation is never
        // tried.
        while (!mustExit && bcs.hasNext()) {
            bc = (BenefitCompensation) bcs.next();
            final Iterator                bts = bc.getBenefitType(om);


            while (!mustExit && bts.hasNext()) {
                // Benefit types are compared by object identity.
                if (bt == bts.next()) {
                    mustExit = true;
                    final PersistentResult result = bc.getResult(om);

                    final OrderedSimpleSet expls = getExplanations();
                    // Explanations produced during evaluation are added to this assessment's own
                    // set.
                    final TransientResult transResult = result.evaluate(risk.getEvalContext() /* Context */,
                                                                        getUnknownFields() /* MissingInfoCollection */,
                                                                        expls /* Explanations. */,
                                                                        false /* checkConditions */);

                    // If the result is null, nothing is recorded, but mustExit is already true, so
                    // warning 144 is not raised.
                    if (transResult != null) {
// the compensation itself can be in an uncertain state, when it has missing fields
                        transResult.setCreatedByCompensationRule(cs);
                        risk.addResult(transResult);
                        setCompensation(transResult);

                        if (JLog.isTraceInfo()) {
                          JLog.info(LogTextConstantsAssess.CREATED_RESULT, transResult);
                   }
                } else {
                   if (JLog.isTraceInfo()) {
                           JLog.info(LogTextConstantsAssess.NO_RESULT_GENERATED);
                   }
                }
             }
         }
     }

      // Warning 144 is raised only when no benefit compensation of the chosen rule lists the
      // risk's benefit type.
      if (!mustExit) {
            FatalExceptionManager.handle(new CompassWarning(144,
                                                            bt.getLogName() + " " + cs.getLogName()));

      }
      if (JLog.isTraceInfo()) {
           JLog.info(LogTextConstantsAssess.END_COMPENSATE_ASSESSMENT, this, -1);
      }
    }







   /**
    * A rule matches when its missing info level is the same object and its risk levels contain
    * every risk level of the assessment. An empty set matches only an empty set. For example,
    * assessment {A} matches rule {A,B}, but not rule {}; assessment {} does not match rule {A}.
    */
   public static boolean compensationRuleMatches(ObjectManager om, CompensationRule cr, AtomicEventAssessment eventAss) {

// missing info levels must be equal
        if (eventAss.getMissingInfoLevel(om) != cr.getMissingInfoLevel(om)) {
            return false;
        }

// all risk levels of the eventAssessment must be in the rule
        final Iterator ers = eventAss.getRiskLevel(om);
        if (!ers.hasNext()) {
            return !cr.getRiskLevel(om).hasNext(); // if no riskLevel is given to the AtomicEvent Assessment, the compensation rule should have no risk level.
        }
        if (!cr.getRiskLevel(om).hasNext()) {
            return false;                      // if the AtomicEvent Assessment has a risk level the compensation rule should have a risk level.
        }

        while (ers.hasNext()) {
           final RiskLevel erl = (RiskLevel) ers.next();
           // A fresh iterator is taken for each assessment level because iterators are
           // single-pass.
           final Iterator crrls = cr.getRiskLevel(om);

           boolean rrlFound = false;
           while (!rrlFound && crrls.hasNext()) {
              if (crrls.next() == erl) {
                  rrlFound = true;
              }
           }
           if (!rrlFound) {
               return false;
           }
        }
        return true;
    }

    
    
    
    
/**
 * Find the compensation rule that fits best.
 *
 */
   public static CompensationRule findBestCompensationRule(ObjectManager om, AtomicEventAssessment eventAss, Iterator<CompensationRule> rules) {
// collect the matching rules and take the rule with the fewest risk levels;
// rules without risk levels are taken only when nothing better matches.
// the first rule found on the lowest count wins.
//

      CompensationRule bestRule = null;
      // This starts above the 999 used for rules without levels; the bestRule == null test takes
      // the first match anyway.
      int              currentMin      = 9999;

      while (rules.hasNext()) {
         final CompensationRule cr = rules.next();

         if (compensationRuleMatches(om, cr, eventAss)) {
             final Iterator erls = cr.getRiskLevel(om);
             int count=0;
             while (erls.hasNext()) {
                 count++;
                 erls.next();
             }
             // Rules without risk levels count as 999, so any rule with explicit levels beats
             // them. For example, counts 3, 0 and 2 become 3, 999 and 2, and the rule with 2 wins.
             if (count == 0) {
                 count = 999;
             }
             // The comparison is strict, so on equal counts the earlier rule is kept. The rules
             // iterator is fully consumed.
             if (bestRule == null || count < currentMin) {
                 currentMin = count;
                 if (bestRule == null) {
                     if (JLog.isTraceInfo()) {
                          JLog.info(LogTextConstantsAssess.MATCHING_COMPENSATIONRULE_FOUND, cr);
                     }
                 } else {
                    if (JLog.isTraceInfo()) {
                         JLog.info(LogTextConstantsAssess.BETTER_MATCH_FOUND, cr);
                    }
                 }
                 bestRule = cr;
             }
        }
     }
    return bestRule;
  }


    /********************************************************************/
    /**
     * Returns the reference to the {@link #lnkAssessmentMethod} property.
     *
     * @return Value of {@link #lnkAssessmentMethod} property
     */

    public  AssessmentMethod  getAssessmentMethod() {
        // This returns null after warning 145, so callers must cope with a null method.
        if (lnkAssessmentMethod == null) {
             // Missing class in PersistentRiskAssessment : AssessmentMethod
             FatalExceptionManager.handle(new CompassWarning(145,
                                            getLogName()));

        }
        return lnkAssessmentMethod;
    }
    /********************************************************************/
    /**
     * Returns the reference to the {@link #compensation} property.
     *
     * @return Value of {@link #compensation} property
     */

    public  TransientResult getCompensation() {
        return compensation;
    }
    /********************************************************************/
    /**
     * Returns the reference to the {@link #lnkEventAssessment} property.
     *
     * @return Value of {@link #lnkEventAssessment} property
     */

    public  AtomicEventAssessment  getEventAssessment() {
        // Warning 146 carries no log name because getLogName itself calls getEventAssessment.
        if (lnkEventAssessment == null) {
            // Missing class in PersistentRiskAssessment : AtomicEventAssessment
            FatalExceptionManager.handle(new CompassWarning(146));
            }
        return lnkEventAssessment;
    }
    /********************************************************************/
    /**
     * Returns the reference to the {@link #explanations} property.
     *
     * @return Value of {@link #explanations} property
     */

    public OrderedSimpleSet<Explanation> getExplanations() {
        if (explanations == null) {
            explanations = new LeanSet<Explanation>(10);
        }
        return explanations;
    }


/**
 * Returns the log name of the event assessment, extended by the unknown fields.
 *
 */
     public String getLogName() {
        // This depends on the event assessment being set.
        String s = getEventAssessment().getLogName();
        final MissingInfoCollection misInfoColl = getUnknownFields();
        if (misInfoColl != null) {
           s += " " + misInfoColl.getLogName();
        }
        return s;
     }
    /********************************************************************/
    /**
     * Returns the reference to the {@link #lnkRisk} property.
     *
     * @return Value of {@link #lnkRisk} property
     */

    public  Risk  getRisk() {
        // A missing risk is reported as a CompassOperationException rather than a warning.
        if (lnkRisk == null) {
            // Missing class in PersistentRiskAssessment : Risk
            FatalExceptionManager.handle(new CompassOperationException(147,
                                               getLogName()));
            }
        return lnkRisk;
    }
    /********************************************************************/
    /**
     * Returns the reference to the {@link #subsumedBy} property.
     *
     * @return Value of {@link #subsumedBy} property
     */

    public  RiskAssessment getSubsumedBy() {
        return subsumedBy;
    }
    /********************************************************************/
    /**
     * Returns the reference to the {@link #unknownFields} property.
     *
     * @return Value of {@link #unknownFields} property
     */

    public  MissingInfoCollection getUnknownFields() {
        return unknownFields;
    }
    /********************************************************************/
    /**
     * Sets the value for the {@link #lnkAssessmentMethod} property.
     *
     * @param lnkAssessmentMethod the parameter to use
     */

    protected void setAssessmentMethod(final AssessmentMethod lnkAssessmentMethod) {
        this.lnkAssessmentMethod = lnkAssessmentMethod;
    }
    /********************************************************************/
    /**
     * Sets the value for the {@link #compensation} property.
     *
     * @param compensation the parameter to use
     */

    protected void setCompensation(final Result compensation) {
        // The argument must be non-null, since it is dereferenced to set the back link.
        this.compensation = compensation;
        compensation.setCompensates(this);
    }
    /********************************************************************/
    /**
     * Sets the value for the {@link #compensation} property.
     *
     * @param compensation the parameter to use
     */

    protected void setCompensation(final TransientResult compensation) {
        this.compensation = compensation;
        compensation.setCompensates(this);
    }
    /********************************************************************/
    /**
     * Sets the value for the {@link #lnkEventAssessment} property.
     *
     * @param lnkEventAssessment the parameter to use
     */

    protected void setEventAssessment(final AtomicEventAssessment lnkEventAssessment) {
        this.lnkEventAssessment = lnkEventAssessment;
    }
    /********************************************************************/
    /**
     * Sets the value for the {@link #explanations} property.
     *
     * @param explanations the parameter to use
     */

    public void setExplanations(final OrderedSimpleSet<Explanation> explanations) {
        // This may be set to null; the next getExplanations call then creates a new empty set.
        this.explanations = explanations;
    }
    /********************************************************************/
    /**
     * Sets the value for the {@link #lnkRisk} property.
     *
     * @param lnkRisk the parameter to use
     */

    protected void setRisk(final Risk lnkRisk) {
        this.lnkRisk = lnkRisk;
    }
    /********************************************************************/
    /**
     * Sets the value for the {@link #subsumedBy} property.
     *
     * @param subsumedBy the parameter to use
     */

    protected void setSubsumedBy(final RiskAssessment subsumedBy) {
        // The explanations are copied once, when the link is made; explanations added later are
        // not passed on. subsumedBy must be non-null whenever this assessment has explanations.
        this.subsumedBy = subsumedBy;
        final OrderedSimpleSet expls = getExplanations();
        if (expls.size() > 0) {
       // copy all explanations
            this.subsumedBy.getExplanations().addAll(expls);
        }
    }
    /********************************************************************/
    /**
     * Sets the value for the {@link #unknownFields} property.
     *
     * @param unknownFields the parameter to use
     */

    public void setUnknownFields(final MissingInfoCollection unknownFields) {
        this.unknownFields = unknownFields;
    }
    /********************************************************************/




/**
 * Do riskAssessment subsume the risk assessment given in the parameter.
 *
 */
  public boolean subsumes (final RiskAssessment cmp, final Proposal proposal) {
      // This returns true for the same object. Otherwise it needs the same missing info level
      // object, equal unknown fields when that level asks for unknowns, and every risk level of
      // cmp either equal to or lower than some level of this, with at least one not equal. For
      // example, this {High} with cmp {Low} gives true, while cmp {High} gives false.
      final ObjectManager om = proposal.getObjectManager();
      if (this == cmp) {
          return true;
      }

// missing info levels must be equal
      final AtomicEventAssessment  eventAss    = getEventAssessment();

      final AtomicEventAssessment  cmpEventAss   = cmp.getEventAssessment();
      if (eventAss.getMissingInfoLevel(om) != cmpEventAss.getMissingInfoLevel(om)) {
         return false;
      }

// missing infos must be equal 
      if (eventAss.getMissingInfoLevel(om).isAskingUnknowns()) {
           // When the level asks for unknowns, this assessment's unknown fields must be non-null
           // here.
           if (!getUnknownFields().equals(cmp.getUnknownFields()) ) {
             return false;
         }
      }

// all riskLevels of this must be riskLevels in the comparable assessment
// or each cmp riskLevel must be lower than one riskLevel of this
// 
// at least one risk level must be lower
//
      Iterator erls  = cmpEventAss.getRiskLevel(om);
      // When this assessment has no risk levels, the result is true whatever cmp has.
      if (!eventAss.getRiskLevel(om).hasNext()) {
          return true;
      }

      if (!erls.hasNext()) {
          return false;                      // if this assessment has a risk level the cmp AtomicEvent Assessment should have a risk level.
      }

      
      
      boolean thisRiskLevelIsLowerSomewhere=false;
      
      while (erls.hasNext()) {
          final RiskLevel       erl = (RiskLevel) erls.next();

          boolean lowerRlFound  = false;
          boolean equalRlFound  = false;
          
          Iterator thisrls = eventAss.getRiskLevel(om);
          // The scan stops at an equal level; an equal match overrides any lower match found
          // earlier in the same scan.
          while ((!equalRlFound ) && thisrls.hasNext()) {
              final RiskLevel thisRl = (RiskLevel) thisrls.next();

              if (erl == thisRl) {
                 equalRlFound   = true;
              } else if (erl.isLowerThan(thisRl,om)) {
                  lowerRlFound   = true;
                  
              }
          }
// If this riskLevel is equal, we cannot decide whether the assessment is equal, when the rest of the
// assessment is equal. Test the next riskLevel.          
          if (!lowerRlFound && !equalRlFound)
             return false;  
          
          if (!equalRlFound)    // if this riskLevel is not equal, there is at least one lower level
               thisRiskLevelIsLowerSomewhere=true; 
      }
      
      return thisRiskLevelIsLowerSomewhere;

  }
}
