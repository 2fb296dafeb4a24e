package com.cr.compass.operational.screenbuilder.xml.sdf.literals;

/**
 <BR>Description: Abstracts the layout tag in SDF.
 <BR>Name: Layout.java
 <BR>
 */

public interface Layout
{

    /**
     * Each part is filled when LayoutImpl is built, even if its child element is absent.
     */
    Appearance getAppearance();
    Dimension getDimension();
    Position getPosition();
    void setAppearance(Appearance appearance);
    void setDimension(Dimension dimension);
    void setPosition(Position position);
}
