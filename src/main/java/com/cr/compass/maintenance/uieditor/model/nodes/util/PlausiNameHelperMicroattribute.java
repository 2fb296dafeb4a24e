/*
 * Shows, as a micro attribute table row, the consistency rule attached to the source attribute
 * behind a question node. getValue goes from the question node to its UIQuestionDescription, then
 * to that description's source attribute description, and asks it for its plausi rule. Both
 * lookups use the shared transaction object manager. The table supplies the plausi-text editor and
 * renderer, and edits reach only the inherited logging setValue.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.knowledge.ConsistencyRule;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIQuestionNode;
import com.cr.compass.maintenance.uieditor.views.MicroAttributeTable;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class PlausiNameHelperMicroattribute extends SpecialHelperMicroAttributes
 
{
    /**
     * Label text is resolved once at class initialization for the main locale of that moment.
     */
    public static final String PLAUSI_TXT = CP.getMaintenanceText(1005,
                                                                  12000100,
                                                                  LanguageManager.getMainLocale());

    public PlausiNameHelperMicroattribute(AbstractUINode uiNodeParam)

    {
        super(uiNodeParam, null);
        setName(PLAUSI_TXT);
    }

    public Object getValue()

    {
        // The helper requires an AbstractUIQuestionNode; other node types fail this cast.
        AbstractUIQuestionNode uiQuestionNode = (AbstractUIQuestionNode) uiNode;
        UIQuestionDescription questionDescription = (UIQuestionDescription) uiQuestionNode.getUserObject();
        TransactionObjectManager txOM = AbstractUINode.getTransactionObjectManager();
        
        // Unlike the plausi condition helper, which asks the question description itself, this
        // reads the rule from the source attribute. The question description must therefore have a
        // source attribute description, or this call chain fails.
        ConsistencyRule plausi = questionDescription.getSourceAttributeDescription(txOM).getPlausi(txOM);
        
        JLog.debug("plausiNameHelperattribute: getValue " + plausi + " - " + questionDescription.toInternalString(false));
        
        return plausi;
    }
    
    public TableCellEditor getEditor(MicroAttributeTable microAttributeTableParam)

    {
        super.getEditor(microAttributeTableParam);
        return microAttributeTableParam.getPlausiTextCellEditor();
    }
    
    public TableCellRenderer getRenderer(MicroAttributeTable microAttributeTableParam)
        
    {
        return microAttributeTableParam.getPlausiTextCellRenderer();
    }
}
