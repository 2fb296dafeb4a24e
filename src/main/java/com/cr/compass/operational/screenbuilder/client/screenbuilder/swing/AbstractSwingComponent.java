package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexConstraints;
import com.cr.compass.operational.screenbuilder.util.awt.AlignmentMap;
import com.cr.compass.operational.screenbuilder.util.awt.ColorMap;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Appearance;

import java.awt.ComponentOrientation;
import java.awt.GridBagConstraints;

import javax.swing.JComponent;

/**
 * Base class for all concrete swing components
 * that ultimately knows how to render themselves
 * as swing component through method toSwing.
 * 
 */
public abstract class AbstractSwingComponent
                                            implements SwingComponent { 

    /**
     * The colormap.
     * 
     */
    private static final ColorMap COLORMAP = 
                new ColorMap();

    /**
     * The alignment map.
     * 
     */
    private final static AlignmentMap ALIGNMENTMAP =
                new AlignmentMap();

    /**
     * The swing component.
     * 
     */
    protected JComponent component;

    /**
     * The grid bag constraints.
     * 
     */
    protected GridBagConstraints constraints = 
                RexConstraints.create();

    /**
     * The component orientation, shared by all components.
     * 
     */
    private static ComponentOrientation componentOrientation =
                ComponentOrientation.LEFT_TO_RIGHT;


    /**
     * The default awt font.
     * 
     */
    private static java.awt.Font defaultAWTFont = null;

    /**
     * Prevents instantiation.
     * 
     */
    protected AbstractSwingComponent() {
        super();
    }

    /**
     * Gets the java.awt.Color from the a system defined 
     * name.
     * 
     * @param color String
     * a color name that looks like translatable to java.awt.Color
     * @return Color
     */
    @Override
    public final java.awt.Color getAWTColor(String color) {
        return COLORMAP.getColor(color);
    }

    /**
     * Gets the java.awt.Font from the literal.  If all 
     * the fontStyle, fontSize and font are not set, 
     * default to system default.
     * 
     * @param appearance Appearance
     * a common component for installing defaults on an awt component
     * @return Font
     */
    @Override
    public final java.awt.Font getAWTFont(
        final Appearance appearance) {

        //container for the font.
        java.awt.Font font;

        //try to grab a designated component defaults.
        if (appearance.isFontDefaultSet()) {// non are set
            // The names look inverted but the code is what counts: a true isFontDefaultSet means
            // the shared default font is used and the appearance's own font fields are ignored.
            font = getDefaultAWTFont();
        } else {//font, font style and size are set then send these in for decoding.

            //try to grab the font family.
            String fontFamily = appearance.getFont();

            //try to grab the font style.
            String fontStyle = appearance.getFontStyle();

            //try to grab the size.
            int fontSize = appearance.getFontSize();

            //decode the font and assign to font.
            font = java.awt.Font.decode(fontFamily);

            //set the style of the font
            if (fontStyle.equals("italic")) {

                // Any style other than exactly "italic" or "bold" falls through to plain, so
                // matching is case sensitive; "Bold" gives a plain font. For example, style "bold"
                // with size 14 gives a 14 point bold font.
                font =
                    font.deriveFont(
                        java.awt.Font.ITALIC,
                        fontSize);
            } else if (fontStyle.equals("bold")) {
                font =
                    font.deriveFont(
                        java.awt.Font.BOLD,
                        fontSize);

            } else {//assumed plain.

                font =
                    font.deriveFont(
                        java.awt.Font.PLAIN,
                        fontSize);

            }//end of the IF stmt.-------------------------------- 

        }//end of the IF.-----------------------------------------

        // On this path fontStyle must not be null, or the equals call throws; setDefaultAWTFont
        // substitutes defaults for null values but this method does not.
        return font;

    }//end of method.-----------------------------------------
    
    /**
     * Gets the resultant swing component.
     * 
     * @return JComponent
     */
    @Override
    public final JComponent getComponent() {
        return component;
    }
    
    
    /**
     * Gets the static point to component orientation for
     * this environment.
     * 
     * @return ComponentOrientation
     */
    public static ComponentOrientation getComponentOrientation() {
        // The orientation is static, so changing it through setComponentOrientation affects
        // alignment for every component, including ones already built.
        return componentOrientation;
    }
        
    /**
      * Gets the constraint to be used for grid bag layout.
      * 
      * @return GridBagConstraints
      *
      */
    @Override
    public final GridBagConstraints getConstraints() {
        // The live constraints object is returned, not a copy, so a caller's changes alter this
        // component's layout.
        return constraints;
    }

    /**
     * Gets the static awt font.
     * 
     * @return Font
     */
    private static final java.awt.Font getDefaultAWTFont() {

        //try to grab the font family.
        String fontFamily = "Arial";

        //try to grab the font style.
        String fontStyle = "plain";

        //try to grab the size.
        int fontSize = 12;

        // Lazily built only once; if setDefaultAWTFont ran first, its font is kept and these
        // Arial, plain, 12 values are never used.
        if (defaultAWTFont == null) {

            //decode the font and assign to font.
            defaultAWTFont = java.awt.Font.decode(fontFamily);

            //set the style of the font
            if (fontStyle.equals("italic")) {

                defaultAWTFont =
                    defaultAWTFont.deriveFont(
                        java.awt.Font.ITALIC,
                        fontSize);
            } else if (fontStyle.equals("bold")) {

                defaultAWTFont =
                    defaultAWTFont.deriveFont(
                        java.awt.Font.BOLD,
                        fontSize);
            } else {//assumed plain.

                defaultAWTFont =
                    defaultAWTFont.deriveFont(
                        java.awt.Font.PLAIN,
                        fontSize);
            }

        }
        
        return defaultAWTFont;

    }//end of method.-----------------------------------------

    /**
     * Gets the Alignment from the literal
     *
     * @param alignment String
     *
     * @return int (java.awt.Graphic.Component)
     *
     */
    @Override
    public final int getGridBagAlignment(String alignment) {
        // Alignment depends on the shared orientation, so the same literal can map to different
        // anchors in left to right and right to left screens.
        return ALIGNMENTMAP.getAlignment(alignment,componentOrientation);
    }
    
    /**
     * Gets the fill strategy for grid bag.
     * 
     * @param fill String
     * @return int
     */
    @Override
    public final int getGridBagFillStrategy(final String fill) {
        //set the fill.
        if (fill.equals("both")) {
            // Matching is exact and case sensitive; null throws a NullPointerException.
            return GridBagConstraints.BOTH;
        } else if (fill.equals("horizontal")) {
            return GridBagConstraints.HORIZONTAL;
        } else if (fill.equals("none")) {
            return GridBagConstraints.NONE;
        } else {//please note that in the case of unknown value, return vertical. 
            // Any unrecognised value, including "vertical" itself or a misspelling, yields
            // VERTICAL.
            return GridBagConstraints.VERTICAL;
        }
    }//end of method.-----------------------------------------
    
    /**
     * The abstract initialisation.
     * 
     */
    public void init() {

        //reset the constraints to fresh defaults.
        constraints = RexConstraints.create();

    }//.end of init().--------------------------------------------

    /**
     * Sets the swing component.
     * 
     * @param component JComponent 
     * The resultant swing component to work with.
     */
    @Override
    public void setComponent(final JComponent component) {
        this.component = component;
    }
    
    /**
     * Sets the component orientation.
     * 
     * @param orientation ComponentOrientation
     */
    static void setComponentOrientation(
        final ComponentOrientation orientation) {
        // Package private so only this package can switch the orientation for all components.
        componentOrientation = orientation;
    }
    
    /**
     * Sets the constraint to be used for grid bag layout.
     * 
     * @param constraints GridBagConstraints 
     *
     */
    @Override
    public void setConstraints(final GridBagConstraints constraints) {
        this.constraints = constraints;
    }
    

    /**
     * Sets the default awt font.
     * 
     */
    protected static void setDefaultAWTFont(
        final Appearance appearance) {

        //try to grab the font family.
        String fontFamily = appearance.getFont();
        // Missing values fall back one by one: for example an appearance with font "Serif", no
        // style and size -1 gives Serif plain 12.
        if ((fontFamily == null) || (fontFamily.length() == 0)) {
            fontFamily = "Arial";
        }
                                        
        //try to grab the font style.
        String fontStyle = appearance.getFontStyle();
        if ((fontStyle == null) || (fontStyle.length() == 0)) {
            fontStyle = "plain";
        }
        
        //try to grab the size.
        int fontSize = appearance.getFontSize();
        // Only -1 marks an unset size; zero or other negative sizes are passed to deriveFont
        // unchanged.
        if (fontSize == -1) {
            fontSize = 12;
        }

        //decode the font and assign to font.
        defaultAWTFont = java.awt.Font.decode(fontFamily);

        //set the style of the font
        if (fontStyle.equals("italic")) {

            defaultAWTFont =
                defaultAWTFont.deriveFont(
                    java.awt.Font.ITALIC,
                    fontSize);
        } else if (fontStyle.equals("bold")) {

            defaultAWTFont =
                defaultAWTFont.deriveFont(
                    java.awt.Font.BOLD,
                    fontSize);
        } else {//assumed plain.

            // This replaces the shared default for every later component that uses default fonts,
            // not just the caller's.
            defaultAWTFont =
                defaultAWTFont.deriveFont(
                    java.awt.Font.PLAIN,
                    fontSize);
        }

    }//end of method.----------------------------------

    /**
     * Makes the swing component.
     * 
     * @return JComponent
     */
    @Override
    public abstract JComponent toSwing();


}//end of class.---------------------------------------------------
