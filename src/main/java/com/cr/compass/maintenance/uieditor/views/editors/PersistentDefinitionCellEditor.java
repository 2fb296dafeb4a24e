package com.cr.compass.maintenance.uieditor.views.editors;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.util.AbstractHelperMicroAttribute;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.lang.ReplacementPair;
import com.cr.compass.operational.screenbuilder.util.lang.StringUtil;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;

import java.awt.Component;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Cell editor for any information differences related to a persistent object
 * and its definition. The accepted types are used as bit's for encoding the
 * type.
 */
public class PersistentDefinitionCellEditor extends DefaultCellEditor {

    /**
     * the text constant used as component name for editing the
     * PersistentDefintions.
     */
    public static final String EDITING_COMPONENT = "Persistent_Definition_Editing_Component";
    private static final String EMPTY_STRING = "";
    private static final ReplacementPair REPLACEMENT_PAIR = new ReplacementPair("\n", " ");

    /** Definition for Selection/entry definitions */
    public static final int SELECTION_ENTRY_DEFINITION = 0;
    /** Definition for Conditions */
    public static final int CONDITION_DEFINITION = 1;
    /** Definition for Default Values */
    public static final int DEFAULT_VALUE_DEFINITION = 2;
    /** Definition for Unknown Reactions */
    public static final int UNKNOWN_REACTION_DEFINITION = 4;
    /** Definition for Plausibilisierungen/Plausis */
    public static final int PLAUSI_DEFINITION = 8;
    /** Definition for SB2 Recalculation */
    public static final int SB2_RECALC_DEFINITION = 9;
    /** Definition for SB2 Screen Headings */
    public static final int SCREEN_HEADING_DEFINITION = 16;
    /** Definition for tooltip Screens for SB2 */
    public static final int TOOLTIP_DEFINITION = 32;
    /** Definition for Label texts for question */
    public static final int LABEL_TEXT_DEFINITION = 64;
    /** Definition for AttributeItemText rename definitions. */
    public static final int MULTI_LANGUAGE_RENAME_UNKNOWN = 128;
    /** Definition for AttributeItemText rename definitions. */
    public static final int MULTI_LANGUAGE_RENAME_NONE = 256;
    /** Definition for AttributeTexts exceptions. */
    public static final int MULTI_LANGUAGE_RENAME_PLAUSI_TEXT = 512;
    /** Definition for AttributeTexts exceptions. */
    public static final int MULTI_LANGUAGE_RENAME_HELP_REFERENCE = 1024;
    /** Definition for exclusion Units. */
    public static final int EXCLUDED_UNITS_DEFINITION = 2048;
    /** Definition for Default Units. */
    public static final int DEFAULT_UNIT_DEFINITION = 4096;
    /** Definition for excluded entries for the selection entry Dialogs */
    public static final int EXCLUDED_ENTRIES_DEFINITION = 8192;
    /** Definition for Bottom sort entries for the selection entry Dialogs */
    public static final int BOTTOM_SORT_ENTRIES_DEFINITION = 16384;

    private int type;
    private Object value;
    private JLabel label = new JLabel();

    private TransactionObjectManager tom = AbstractUINode.getTransactionObjectManager();

    /**
     * @param theType
     *            can be one of the following:
     *            <ul>
     *            <li>{@link #SELECTION_ENTRY_DEFINITION}: selection entries.</li>
     *            <li>{@link #CONDITION_DEFINITION}: Conditions</li>
     *            <li>{@link #DEFAULT_VALUE_DEFINITION}: default values</li>
     *            <li>{@link #UNKNOWN_REACTION_DEFINITION}: unknown reaction
     *            definitions</li>
     *            <li>{@link #PLAUSI_DEFINITION}: plausis</li>
     *            </ul>
     *
     */
    public PersistentDefinitionCellEditor(int theType) {
        // The checkbox only satisfies the constructor; the label is the component actually
        // returned.
        super(new JCheckBox("", true));
        type = theType;
        label.setName(EDITING_COMPONENT);
        /*
         * the label can not be used for editing
         */
        super.setClickCountToStart(1000);
    }

    public void addMouseListener(MouseListener theListener) {
        label.addMouseListener(theListener);
    }

    @Override
    public void fireEditingStopped() {
        super.fireEditingStopped();
    }

    @Override
    public Object getCellEditorValue() {
        return value;
    }

    public JLabel getLabel() {
        return label;
    }

    @Override
    public Component getTableCellEditorComponent(JTable theTable, Object theValue, boolean isSelected, int row, int column) {
        // The value is returned unchanged by getCellEditorValue, so this editor never changes the
        // model itself.
        value = theValue;
        String labelValue = null;
        // Cleared first so a null value shows an empty label instead of the previous row's text.
        label.setText(EMPTY_STRING);
        if (theValue != null) {
            Persistent persistent = null;
            if (theValue instanceof Persistent) {
                persistent = (Persistent) theValue;
            } else if (theValue instanceof AbstractHelperMicroAttribute) {
                Object modelValue = ((AbstractHelperMicroAttribute) theValue).getValue();
                if (modelValue != null) {
                    // An Iterator value is printed as a short list; anything else must be a
                    // Persistent or the cast fails.
                    if (modelValue instanceof Iterator) {
                        labelValue = PrettyPrintHelper.prettyPrintSingleLineShort((Iterator) modelValue, tom,
                                LanguageManager.getMainLocale());
                    } else {
                        labelValue = PrettyPrintHelper.prettyPrintSingleLine((Persistent) modelValue, tom,
                                LanguageManager.getMainLocale());
                    }
                }
            } else {
                JLog.debug("Should never be here: PersistentDefinitionCellRenderer getTableCellRendererComponent " + theValue);
            }
            // Falls back to the short form for a plain Persistent, and to an empty string for
            // unknown types or a helper holding null.
            if (labelValue == null) {
                if (persistent == null) {
                    labelValue = EMPTY_STRING;
                } else {
                    labelValue = PrettyPrintHelper.prettyPrintSingleLineShort(persistent, tom, LanguageManager.getMainLocale());
                }
            }
            // Newlines become spaces so the text stays on one line in the cell.
            labelValue = StringUtil.escapeSpecialCharacter(labelValue, REPLACEMENT_PAIR);
            label.setText(labelValue);
        }

        return label;
    }

    /**
     * Returns the Persistent itself or the helper's wrapped value; null for null or any other
     * type.
     */
    public static Object getLastValue(Object theModel) {
        Object object = null;
        if (theModel != null) {
            if (theModel instanceof Persistent) {
                object = theModel;
            } else if (theModel instanceof AbstractHelperMicroAttribute) {
                object = ((AbstractHelperMicroAttribute) theModel).getValue();
            }
        }
        return object;
    }

    @Override
    public boolean stopCellEditing() {
        return super.stopCellEditing();
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }
}
