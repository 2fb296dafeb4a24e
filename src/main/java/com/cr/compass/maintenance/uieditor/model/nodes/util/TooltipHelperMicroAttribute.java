/*
 * Shows an appearance node's tooltip as a micro attribute table row. getValue reaches the tooltip
 * through the node's tooltip-text child and takes its persistent tooltip text rather than a user
 * object. The table supplies the tooltip editor and renderer. The container is null because
 * nothing is stored in one, and edits reach only the inherited logging setValue.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.knowledge.userinterface.UITooltipText;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIAppearanceNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UITooltipTextNode;
import com.cr.compass.maintenance.uieditor.views.MicroAttributeTable;
import com.cr.compass.maintenance.util.CP;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class TooltipHelperMicroAttribute extends SpecialHelperMicroAttributes
 
{
    /**
     * Looked up with CP.getText alone, without the main locale that the other helper labels pass,
     * and computed once at class initialization.
     */
    public static final String TOOLTIP = CP.getText(5342);

    
    public TooltipHelperMicroAttribute(AbstractUINode uiNodeParam)

    {
        super(uiNodeParam, null);
        setName(TOOLTIP);
    }

    public Object getValue()

    {
        // Only UIAppearanceNode instances work here; other node types fail this cast.
        UIAppearanceNode appearanceNode = (UIAppearanceNode)uiNode;
        UITooltipTextNode tooltipNode = appearanceNode.getTooltipTextNode();
        String tooltipValue = "";
        
        UITooltipText tooltipText = null;
        
        if (tooltipNode != null)
        {
            tooltipText = tooltipNode.getPersistentTooltipText();
            
            if (tooltipText != null)
            {
                tooltipValue = tooltipText.toInternalString(false);
            }
        }
        
        JLog.debug("TooltipHelperMicroAttribute: getValue " + tooltipText + " - " + tooltipValue);
        
        // Returns null when the node has no tooltip child or that child has no persistent text;
        // tooltipValue only feeds the log.
        return tooltipText;
    }
    
    public TableCellEditor getEditor(MicroAttributeTable microAttributeTableParam)

    {
        super.getEditor(microAttributeTableParam);
        return microAttributeTableParam.getTooltipCellEditor();
    }
    
    public TableCellRenderer getRenderer(MicroAttributeTable microAttributeTableParam)
        
    {
        return microAttributeTableParam.getTooltipCellRenderer();
    }
}
