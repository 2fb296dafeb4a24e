/*
 * Adds a micro attribute table row for a question node's SB2 recalc flag. getValue reads a
 * ValueDescription from the node's UIQuestionDescription, and the table provides the SB2ReCalc
 * editor and renderer. A null container goes to the superclass because nothing is stored in one.
 * Edits only reach the inherited setValue, which logs the value and the parent.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.views.MicroAttributeTable;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * helper which gets the DoesntRequireSB2Recalc property from UIQuestionDescription via the transaction object manager
 */
public class SB2ReCalcHelperMicroAttribute extends SpecialHelperMicroAttributes
 
{
    /**
     * Evaluated once at class initialization with the main locale in effect then, so the row name
     * does not follow later locale switches.
     */
    public static final String SB2RECALC = CP.getMaintenanceText(1002, 
                                                                 5426, 
                                                                 LanguageManager.getMainLocale());
    
    
    public SB2ReCalcHelperMicroAttribute (AbstractUINode uiNodeParam)

    {
        super(uiNodeParam, null);
        setName(SB2RECALC);
    }

    public Object getValue()

    {
        TransactionObjectManager txOM = AbstractUINode.getTransactionObjectManager();
        
        // Requires the node's user object to be a UIQuestionDescription; a null user object fails
        // at the next call.
        UIQuestionDescription uiQuestionDescription = (UIQuestionDescription) uiNode.getUserObject();
        ValueDescription value = uiQuestionDescription.getDoesntRequireSB2Recalc(txOM);
        
        JLog.debug("SB2ReCalcHelperMicroAttribute: getValue " + value
            + " - " + uiQuestionDescription.toInternalString(false));
        
        return value;
    }    
    
    public TableCellEditor getEditor(MicroAttributeTable microAttributeTableParam)

    {
        // The parent's editor is fetched and ignored; the row uses the SB2ReCalc editor from the
        // table.
        super.getEditor(microAttributeTableParam);

        return microAttributeTableParam.getSB2ReCalcCellEditor();
    }
    
    public TableCellRenderer getRenderer(MicroAttributeTable microAttributeTableParam)

    {
        return microAttributeTableParam.getSB2ReCalcCellRenderer();
    }
}
