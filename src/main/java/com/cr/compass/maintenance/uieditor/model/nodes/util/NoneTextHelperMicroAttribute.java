/*
 * Shows a selection node's none text as a micro attribute table row. The text is read from the
 * node's none-text child, not from a microattribute container, so the constructor passes null for
 * the container. getValue returns that text and the table supplies the matching editor and
 * renderer. Writes reach only the inherited setValue, which logs.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.knowledge.userinterface.UINoneText;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UINoneTextNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.selection.UISelectionNode;
import com.cr.compass.maintenance.uieditor.views.MicroAttributeTable;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class NoneTextHelperMicroAttribute extends SpecialHelperMicroAttributes
 
{
    /**
     * Evaluated once at class initialization, so the row label keeps the main locale that was
     * current at that moment.
     */
    private static final String NONE_TEXT = 
        CP.getMaintenanceText(1002,
                              16199, 
                              LanguageManager.getMainLocale());
    
    public NoneTextHelperMicroAttribute(AbstractUINode uiNodeParam)

    {
        super(uiNodeParam, null);
        setName(NONE_TEXT);
    }

    public Object getValue()

    {
        // Only selection nodes may carry this helper; any other node type fails this cast.
        UISelectionNode selNode = (UISelectionNode) uiNode;
        UINoneTextNode noneNode = selNode.getNoneTextNode();
        String noneValue = "";
        
        UINoneText noneText = null;
        
        if (noneNode!= null)
        {
            noneText = (UINoneText) noneNode.getUserObject();
            
            if (noneText != null)
            {
                noneValue = noneText.toInternalString(false);
            }
        }
        
        JLog.debug("NoneTextHelperMicroAttribute: getValue " + uiNode + " - " + noneValue);
        
        // Returns the UINoneText itself, or null when there is no none-text node or that node has
        // no user object; noneValue only feeds the log.
        return noneText;
    }
    
    public TableCellEditor getEditor(MicroAttributeTable microAttributeTableParam)

    {
        super.getEditor(microAttributeTableParam);
        return microAttributeTableParam.getNoneTextCellEditor();
    }
    
    public TableCellRenderer getRenderer(MicroAttributeTable microAttributeTableParam)
        
    {
        return microAttributeTableParam.getNoneTextCellRenderer();
    }
}
