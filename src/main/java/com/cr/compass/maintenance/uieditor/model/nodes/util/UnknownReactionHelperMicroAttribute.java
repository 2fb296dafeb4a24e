/*
 * Shows a question node's unknown reaction as a micro attribute table row. getValue asks the
 * node's UIQuestionDescription for its unknown reaction, a PersistentAtomicResult, through the
 * shared transaction object manager. The table supplies the unknown-reaction editor and renderer.
 * The container passed up is null because the value lives on the description, and edits only reach
 * the inherited setValue, which logs them.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.knowledge.assessment.PersistentAtomicResult;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.views.MicroAttributeTable;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class UnknownReactionHelperMicroAttribute extends SpecialHelperMicroAttributes
 
{
    /**
     * Fixed at class initialization using the main locale current at that time.
     */
    public static final String UNKNOWN_REACTION = CP.getMaintenanceText(1002,
                                                                        16097,
                                                                        LanguageManager.getMainLocale());

    public UnknownReactionHelperMicroAttribute(AbstractUINode uiNodeParam)

    {
        super(uiNodeParam, null);
        setName(UNKNOWN_REACTION);
    }

    public Object getValue()

    {
        TransactionObjectManager txOM = AbstractUINode.getTransactionObjectManager();
        
        // The user object must be a UIQuestionDescription; if it is null, the getUnknownReaction
        // call fails.
        UIQuestionDescription uiQuestionDescription = (UIQuestionDescription) uiNode.getUserObject();
        PersistentAtomicResult value = uiQuestionDescription.getUnknownReaction(txOM);
        
        JLog.debug("UnknownReactionHelperMicroAttribute: getValue " + value
            + " - " + uiQuestionDescription.toInternalString(false));
        
        return value;
    }
    
    public TableCellEditor getEditor(MicroAttributeTable microAttributeTableParam)

    {
        // The superclass editor is requested and discarded; the table's unknown-reaction editor is
        // returned instead.
        super.getEditor(microAttributeTableParam);
        return microAttributeTableParam.getUnknownReactionDefinitionCellEditor();
    }
    
    public TableCellRenderer getRenderer(MicroAttributeTable microAttributeTableParam)
        
    {
        return microAttributeTableParam.getUnknownReactionDefinitionCellRenderer();
    }
}
