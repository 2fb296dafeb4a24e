/*
 * Holds a plausibility rule whose outcome comes from evaluating its linked condition
 * ValueDescription in an EvaluationContext. Two flags, warning and wizard, are cached from micro
 * attribute boolean slots 0 and 1, and their setters write both the field and the slot.
 */
package com.cr.compass.knowledge;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.BoolValue;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

import java.util.Locale;

public class ConsistencyRule extends PersistentObject {

    private boolean warning;
    private boolean wizard;

    public ConsistencyRule() {
        super();
    }

    public boolean checkPlausi(EvaluationContext aContext) {
        // Returns true only when a condition exists and evaluates to a known true value. A missing
        // condition or an unknown result both give false.
        ValueDescription vd = getCondition(aContext.getObjectManager());
        if (vd == null)
            return false;
        // The cast requires the condition to yield a BoolValue. Any other value type fails with
        // ClassCastException.
        BoolValue result = (BoolValue) vd.evaluate(aContext);
        if (!Value.isUnknown(result))
            return result.getValue();
        else return false;
    }

    public ValueDescription getCondition(ObjectManager aObjMgr) {
        // A missing condition is reported only as warning 263, not as a fatal error, so
        // checkPlausi can still go on and return false.
        ValueDescription result = (ValueDescription) aObjMgr.selectRelatedObject(this, PRC.CONSISTRULE_HAS_COND);
        if (result == null) {
            FatalExceptionManager.handle(new CompassWarning(263, getLogName()));
        }
        return result;
    }

    public String getErrorMessage(ObjectManager aObjMgr, Locale locale) {
        // The message text is the rule's name in the given locale, or its id when there is no
        // name.
        return getNameOrId(locale);
    }

    /**
     * Method initFields.
     *
     * @see com.cr.compass.pool.PersistentObject#initFields(MicroAttributesContainer)
     */
    public void initFields(MicroAttributesContainer aMuAt) {
        setMicroAttributes(aMuAt);
        warning = aMuAt.getBoolean(0);
        wizard = aMuAt.getBoolean(1);
    }

    public boolean isWarning() {
        return warning;
    }

    public boolean isWizard() {
        return wizard;
    }

    public void setWarning(boolean aWarning) {
        // Each setter updates the cached field and the matching micro attribute slot, so
        // initFields reads the same value back.
        this.warning = aWarning;
        getMicroAttributes().setBoolean(0, aWarning);
    }

    public void setWizard(boolean aWizard) {
        this.wizard = aWizard;
        getMicroAttributes().setBoolean(1, aWizard);
    }

    public static IIterableIterator<ConsistencyRule> consistencyRules(ObjectManager aObjectManager) {
        return aObjectManager.selectGroup(POC.CONSISTRULE);
    }

    public static ConsistencyRule consistencyRule(ObjectManager aObjectManager, int aId) {
        return (ConsistencyRule) aObjectManager.selectId(POC.CONSISTRULE, aId);
    }

    public ValueDescription getConditionValueDescription(ObjectManager aObjectManager) {
        // Runs the same query as getCondition but without the warning when no condition exists.
        return (ValueDescription) aObjectManager.selectRelatedObject(this, PRC.CONSISTRULE_HAS_COND);
    }

    public SourceAttributeDescription getUsingSourceAttributeDescription(ObjectManager aObjectManager) {
        return (SourceAttributeDescription) aObjectManager.selectRelatedObject(this, PRC.SRCATTRDESCR_HAS_PLAUSI, PartnerFrom.singleton());
    }

}
