/*
 * Common contract of persisted results, all of which can be logged by name. evaluate works within
 * an evaluation context, takes collections for missing attributes and for follow-up explanations,
 * and returns a transient result; a flag lets evaluation continue past unknown values where
 * possible. Other methods evaluate against a match description, apply attribute settings, look up
 * the formula for a case attribute type, and give the result level.
 */
package com.cr.compass.knowledge.assessment;

import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.log.Loggable;
import com.cr.compass.operational.assessment.MissingInfoCollection;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.util.OrderedSimpleSet;

public interface PersistentResult extends Persistent, Loggable {

    // aContinueEvaluationWhenUnknown: allow to continue evaluation when some values cannot be
    // determined, if possible
    public TransientResult evaluate(EvaluationContext aEvalContext, MissingInfoCollection aMissingAttributes, OrderedSimpleSet<Explanation> aFollowUpExplanation,
            boolean aContinueEvaluationWhenUnknown);

    /**
     * Returns nothing, so any effect of applying attribute settings can only happen through the
     * evaluation context.
     */
    public void evaluateAttributeSettings(EvaluationContext aEvalContext);

    public TransientResult evaluateToMatchDescription(EvaluationContext aEvalContext, MissingInfoCollection aMissingAttributes,
            OrderedSimpleSet<Explanation> aFollowUpExplanation);

    public ValueDescription getAttributeFormula(EvaluationContext aEvalContext, CaseAttributeType aCAT);

    @Override
    public String getLogName();

    public ResultLevel getResultLevel(ObjectManager aOM);
}
