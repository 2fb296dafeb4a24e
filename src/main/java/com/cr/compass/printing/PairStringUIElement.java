/*
 * Pairs a UI group name with a UIElementDescription; the constructor stores both references and
 * package-private getters return them, while the private setters keep the pair fixed once it is
 * built.
 */
package com.cr.compass.printing;

import com.cr.compass.knowledge.userinterface.UIElementDescription;

public class PairStringUIElement
{

    private UIElementDescription uiElementDesc = null;

    private String uiGroupName = null;

    public PairStringUIElement(String uiGroupName, UIElementDescription uiElementDesc)
    {
        setUIElementDesc(uiElementDesc);
        setUIGroupName(uiGroupName);
    }

    UIElementDescription getUIElementDesc()
    {
        return uiElementDesc;
    }

    String getUIGroupName()
    {
        return uiGroupName;
    }

    private void setUIElementDesc(UIElementDescription uiElementDesc)
    {
        this.uiElementDesc = uiElementDesc;
    }

    private void setUIGroupName(String uiGroupName)
    {
        this.uiGroupName = uiGroupName;
    }
}
