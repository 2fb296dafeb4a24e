/*
 * Constant texts for the UI editor's log output and messages: the shown code passes
 * INFO_STARTING_UIEDITOR to JLog.info when logging starts. As an interface, any class that
 * implements it can use the constants without a prefix.
 */
package com.cr.compass.maintenance.uieditor;

/**
 * This class defines all important messages for logging and the user via dialogs.
 */
public  interface UIEditorMessages
    {
    /**
     * Logged at trace info level right after JLog.startLog in the editor's private constructor,
     * before the model is built.
     */
    public final static String INFO_STARTING_UIEDITOR = "Starting UIEditor, please be very patient...";
    /**
     * Ends with ": " so that a screen description name can be appended directly, for example
     * "ScreenDescription Selection has changed to: " followed by the new name.
     */
    public final static String INFO_SCREEN_DESCRIPTION_CHANGED = "ScreenDescription Selection has changed to: ";
    public final static String INFO_ADDING_THE_SELECTED_QUESTION = "Adding the selected question: ";
    public final static String INFO_DETERMINIG_WIDGET_TYPE = "Determining the widget type...";
    public final static String INFO_ADDING_QUESTIONS_LABEL = "Adding the questions label...";
    /**
     * The DataType texts each name the type of a question's data, used alongside
     * INFO_DETERMINIG_WIDGET_TYPE, where the widget type follows from the data type.
     */
    public final static String INFO_DATA_TYPE_STRING = "DataType is StringType.";
    public final static String INFO_DATA_TYPE_BOOL = "DataType is BoolType.";
    public final static String INFO_DATA_TYPE_TIME_TYPE = "DataType is TimeType.";
    public final static String INFO_DATA_TYPE_DUAL_VALUE_TYPE = "DataType is DualValueType.";
    public final static String INFO_DATA_TYPE_NUMERIC = "DataType is NumericType.";
    public final static String INFO_DATA_TYPE_DATE = "DataType is DateType.";
    public final static String INFO_DATA_TYPE_PERIOD = "DataType is PeriodType.";
    public final static String INFO_DATA_TYPE_SEARCHABLE_DB_REFERENCE = "DataType is searchable db reference.";
    public final static String INFO_DATA_TYPE_DB_REFERENCE = "DataType is db reference.";
    public final static String INFO_DATA_TYPE_LIST = "DataType is ListType.";
    public final static String INFO_ADDING_QUESTION = "Adding question...";
    public final static String INFO_SHOW_QUESTIONS_SELECTION_VIEW = "Showing the QuestionSelectionView...";
    public final static String INFO_ADDING_BUTTON = "Adding button...";
    public final static String INFO_ADDING_GROUP = "Adding group...";
    public final static String INFO_ADDING_LABEL = "Adding Label...";
    public final static String INFO_DELETING_UI_ELEMENT_NODE = "Deleting UIElementNode...";
    public final static String INFO_DELETING_SCREEN_DESCRIPTIONS = "Deleting screen description...";
    public final static String INFO_ADDING_NEW_SCREEN_DESCRIPTION = "Adding screen description...";
    public final static String INFO_UNDO = "Undoing last operation...";

    //author and date
    public final static String ERROR_UNABLE_TO_MODIFY_AUTHOR = "Unable to modify author and date for ";
    /**
     * Ends with "for " like its error counterpart above, so the name of the changed element is
     * appended after it.
     */
    public final static String MODIFYING_AUTHOR_AND_DATE = "Modifying author and date for ";

    public final static String ERROR_UNABLE_TO_CONSTRUCT_SCREENBUILDER = "Unable to construct a screenbuilder!";
    /**
     * The two reverting texts state that a default button group replaces the screen or relation
     * button group in use.
     */
    public final static String REVERTING_TO_DEFAULT_SCREEN_BUTTON_GROUP = "Reverting to default ScreenButtonGroup.";
    public final static String REVERTING_TO_DEFAULT_RELATION_BUTTON_GROUP = "Reverting to default RelationButtonGroup.";

    }
