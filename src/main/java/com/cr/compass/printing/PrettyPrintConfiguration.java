package com.cr.compass.printing;

import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.ObjectManager;

/**
 *
 * This class centralizes all constant that could be used to configure the
 * pretty printing.
 *
 */
public class PrettyPrintConfiguration {
    /**
     * These flags are static, so a change made for one print affects every later print in the JVM
     * until it is set back.
     */
    private static boolean composedExpressionWithId = false;
    private static boolean resultWithId = false;
    private static boolean assessmentWithId = false;

    private static int printLengthForShortPrint = 40;
    private static boolean dbExtractPrint = false;
    private static boolean isHtmlPrint = false;

    /**
     * Keeps its last non-null value: checkRiskTypeForAtomicEventAssessment only overwrites it when
     * the assessment yields a risk type.
     */
    private static RiskType riskTypeForAtomicEventAssessment = null;
    private static EventType eventTypeForAtomicEventAssessment = null;

    private static DBEntry entryForAtomicEventAssessment = null;

    // if not result with type, only the value is printed
    private static boolean resultWithType = true;

    private static boolean specialResultPrintForCompensation = false;

    /**
     * Shared lock object exposed through getMutal; nothing in this class synchronizes on it, so
     * callers must do so themselves.
     */
    private static Object mutal = new Object();

    /**
     * @param oAssessment
     * @param oManager
     *
     */
    public static void checkRiskTypeForAtomicEventAssessment(final AtomicEventAssessment oAssessment,
            final ObjectManager oManager) {
        // A null risk type leaves the previously stored one in place rather than clearing it.
        final RiskType oRiskType = oAssessment.getRiskType(oManager);

        if (oRiskType != null) {
            riskTypeForAtomicEventAssessment = oRiskType;
        }

        // Unlike the risk type, the event type is always replaced with the first element returned;
        // this throws if getEventType yields nothing or an element that is not an EventType.
        eventTypeForAtomicEventAssessment = oAssessment.getEventType(oManager).next();
    }

    /**
     * @return Returns the entryForAtomicEventAssessment.
     */
    public static DBEntry getEntryForAtomicEventAssessment() {
        return entryForAtomicEventAssessment;
    }

    /**
     * @return Returns the eventTypeForAtomicEventAssessment.
     */
    public static EventType getEventTypeForAtomicEventAssessment() {
        return eventTypeForAtomicEventAssessment;
    }

    /**
     * @return Returns the mutal.
     */
    public static Object getMutal() {
        return mutal;
    }

    /**
     * @return The opening html tag for operator.
     */
    public static String getOperatorBeginHtml() {
        // The same fixed blue font tag is returned on every call; pair it with getOperatorEndHtml.
        return "<font color=\"#0000FF\">";
    }

    /**
     * @return The closing html tag for operator.
     */
    public static String getOperatorEndHtml() {
        return "</font>";
    }

    /**
     * @return Returns the printLengthForShortPrint.
     */
    public static int getPrintLengthForShortPrint() {
        return printLengthForShortPrint;
    }

    /**
     * @return Returns the riskTypeForAtomicEventAssessment.
     */
    public static RiskType getRiskTypeForAtomicEventAssessment() {
        return riskTypeForAtomicEventAssessment;
    }

    /**
     * @return Returns the assessmentWithId.
     */
    public static boolean isAssessmentWithId() {
        return assessmentWithId;
    }

    /**
     * @return Returns the composedExpressionWithId.
     */
    public static boolean isComposedExpressionWithId() {
        return composedExpressionWithId;
    }

    /**
     * @return Returns the dbExtractPrint.
     */
    public static boolean isDbExtractPrint() {
        return dbExtractPrint;
    }

    /**
     * @return Returns the isHtmlPrint.
     */
    public static boolean isIsHtmlPrint() {
        return isHtmlPrint;
    }

    /**
     * @return Returns the resultWithId.
     */
    public static boolean isResultWithId() {
        return resultWithId;
    }

    /**
     * @return Returns the isResultWithType.
     */
    public static boolean isResultWithType() {
        return resultWithType;
    }

    /**
     * @return Returns the specialResultPrintForCompensation.
     */
    public static boolean isSpecialResultPrintForCompensation() {
        return specialResultPrintForCompensation;
    }

    /**
     * @param assessmentWithId
     *            The assessmentWithId to set.
     */
    public static void setAssessmentWithId(final boolean assessmentWithId) {
        PrettyPrintConfiguration.assessmentWithId = assessmentWithId;
    }

    /**
     * @param composedExpressionWithId
     *            The composedExpressionWithId to set.
     */
    public static void setComposedExpressionWithId(final boolean composedExpressionWithId) {
        PrettyPrintConfiguration.composedExpressionWithId = composedExpressionWithId;
    }

    /**
     * @param dbExtractPrint
     *            The dbExtractPrint to set.
     */
    public static void setDbExtractPrint(final boolean dbExtractPrint) {
        PrettyPrintConfiguration.dbExtractPrint = dbExtractPrint;
    }

    /**
     * @param entryForAtomicEventAssessment
     *            The entryForAtomicEventAssessment to set.
     */
    public static void setEntryForAtomicEventAssessment(final DBEntry entryForAtomicEventAssessment) {
        PrettyPrintConfiguration.entryForAtomicEventAssessment = entryForAtomicEventAssessment;
    }

    /**
     * @param eventTypeForAtomicEventAssessment
     *            The eventTypeForAtomicEventAssessment to set.
     */
    public static void setEventTypeForAtomicEventAssessment(final EventType eventTypeForAtomicEventAssessment) {
        PrettyPrintConfiguration.eventTypeForAtomicEventAssessment = eventTypeForAtomicEventAssessment;
    }

    /**
     * @param isHtmlPrint
     *            The isHtmlPrint to set.
     */
    public static void setIsHtmlPrint(final boolean isHtmlPrint) {
        PrettyPrintConfiguration.isHtmlPrint = isHtmlPrint;
    }

    /**
     * @param printLengthForShortPrint
     *            The printLengthForShortPrint to set.
     */
    public static void setPrintLengthForShortPrint(final int printLengthForShortPrint) {
        // No range check: zero or a negative value reaches substring in
        // prettyPrintSingleLineShort, where zero cuts everything before "..." and a negative value
        // throws.
        PrettyPrintConfiguration.printLengthForShortPrint = printLengthForShortPrint;
    }

    /**
     * @param resultWithId
     *            The resultWithId to set.
     */
    public static void setResultWithId(final boolean resultWithId) {
        PrettyPrintConfiguration.resultWithId = resultWithId;
    }

    /**
     * @param isResultWithType
     *            The isResultWithType to set.
     */
    public static void setResultWithType(final boolean isResultWithType) {
        // When false, printers are expected to output only the value of a result without its type.
        PrettyPrintConfiguration.resultWithType = isResultWithType;
    }

    /**
     * @param riskTypeForAtomicEventAssessment
     *            The riskTypeForAtomicEventAssessment to set.
     */
    public static void setRiskTypeForAtomicEventAssessment(final RiskType riskTypeForAtomicEventAssessment) {
        PrettyPrintConfiguration.riskTypeForAtomicEventAssessment = riskTypeForAtomicEventAssessment;
    }

    /**
     * @param specialResultPrintForCompensation
     *            The specialResultPrintForCompensation to set.
     */
    public static void setSpecialResultPrintForCompensation(final boolean specialResultPrintForCompensation) {
        PrettyPrintConfiguration.specialResultPrintForCompensation = specialResultPrintForCompensation;
    }
}
