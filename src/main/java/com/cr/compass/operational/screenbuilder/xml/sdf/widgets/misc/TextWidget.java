/*
 * Declares a text label widget with readable and writable label text, and a flag saying whether
 * its width may be optimized.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.widgets.misc;

import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;

public interface TextWidget extends Widget {
    /**
     * Text and optimize attributes defined in interface
     */
    public String getText();
    public boolean isOptimizeWidth ();
    public void setOptimizeWidth (boolean optimize);
    public void setText(String newText);
}
