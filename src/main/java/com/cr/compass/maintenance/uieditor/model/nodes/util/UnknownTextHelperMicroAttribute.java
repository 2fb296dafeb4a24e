/*
 * Shows a selection node's unknown text as a micro attribute table row, in the same way as the
 * none-text helper. getValue walks from the selection node to its unknown-text child and returns
 * that child's user object, and the table provides the unknown-text editor and renderer. The null
 * container reflects that the value is held by the child node. Edits only reach the inherited
 * logging setValue.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.knowledge.userinterface.UIUnknownText;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIUnknownTextNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.selection.UISelectionNode;
import com.cr.compass.maintenance.uieditor.views.MicroAttributeTable;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class UnknownTextHelperMicroAttribute extends SpecialHelperMicroAttributes
 
{
    /**
     * Resolved once at class initialization for the main locale of that moment.
     */
    public static final String UNKNOWN_TEXT = CP.getMaintenanceText(1002,
                                                                    16095,
                                                                    LanguageManager.getMainLocale()); 
    
    public UnknownTextHelperMicroAttribute(AbstractUINode uiNodeParam)

    {
        super(uiNodeParam, null);
        setName(UNKNOWN_TEXT);
    }

    public Object getValue()

    {
        // Nodes that are not selection nodes fail this cast.
        UISelectionNode selNode = (UISelectionNode) uiNode;
        UIUnknownTextNode unknownNode = selNode.getUnknownTextNode();
        // noneValue holds the unknown text's internal string and is used only for logging; it
        // stays empty when no text exists.
        String noneValue = "";
        
        UIUnknownText unknownText = null;
        
        if (unknownNode!= null)
        {
            unknownText = (UIUnknownText) unknownNode.getUserObject();
            
            if (unknownText != null)
            {
                noneValue = unknownText.toInternalString(false);
            }
        }
        
        JLog.debug("UnknownTextHelperMicroAttribute: getValue " + uiNode + " - " + noneValue);
        
        // Null when the selection has no unknown-text node or that node carries no user object.
        return unknownText;
    }
    
    public TableCellEditor getEditor(MicroAttributeTable microAttributeTableParam)

    {
        super.getEditor(microAttributeTableParam);
        return microAttributeTableParam.getUnknownTextCellEditor();
    }
    
    public TableCellRenderer getRenderer(MicroAttributeTable microAttributeTableParam)
        
    {
        return microAttributeTableParam.getUnknownTextCellRenderer();
    }

}
