/*
 * Shows a question node's plausi value as a micro attribute table row. getValue reads it from the
 * node's UIQuestionDescription through the shared transaction object manager, and the table
 * supplies the plausi-definition editor and renderer. The constructor passes a null container
 * because the value lives on the description. Edits reach only the inherited setValue, which logs
 * them.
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

public class PlausiConditionHelperMicroAttribute extends SpecialHelperMicroAttributes
 
{
    /**
     * Computed once at class initialization with the main locale current at that time.
     */
    public static final String PLAUSI = CP.getMaintenanceText(1002,
                                                              16098,
                                                              LanguageManager.getMainLocale());

    
    public PlausiConditionHelperMicroAttribute(AbstractUINode uiNodeParam)

    {
        super(uiNodeParam, null);
        setName(PLAUSI);
    }

    public Object getValue()

    {
        TransactionObjectManager txOM = AbstractUINode.getTransactionObjectManager();
        
        // The node's user object must be a UIQuestionDescription; a null user object fails at the
        // getPlausi call.
        UIQuestionDescription uiQuestionDescription = (UIQuestionDescription) uiNode.getUserObject();
        ValueDescription value = uiQuestionDescription.getPlausi(txOM);
        
        JLog.debug("PlausiConditionHelperMicroAttribute: getValue " + value
            + " - " + uiQuestionDescription.toInternalString(false));
        
        return value;
    }
    
    public TableCellEditor getEditor(MicroAttributeTable microAttributeTableParam)

    {
        // The superclass editor is requested first, but its result is dropped in favour of the
        // table's plausi-definition editor.
        super.getEditor(microAttributeTableParam);
        return microAttributeTableParam.getPlausiDefinitionCellEditor();
    }
    
    public TableCellRenderer getRenderer(MicroAttributeTable microAttributeTableParam)
        
    {
        return microAttributeTableParam.getPlausiDefinitionCellRenderer();
    }
}
