package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing;

import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Appearance;

import java.awt.GridBagConstraints;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Base interface for all concrete swing components
 * that ultimately knows how to render themselves
 * as swing component through method toSwing.
 *
 */
public interface SwingComponent {

        //the default color to be used for the component.
        public static final String DEFAULT_COLOR = "lightGray";
        
        //whether to show a border.
        public static final boolean SHOW_BORDER = false;        
        /**
         * Built when the interface is first initialised, so every component shares one border
         * instance.
         */
        public static final Border BORDER = 
                javax.swing.BorderFactory.createLineBorder(java.awt.Color.black);        
        
        //all the font from which the listed font family is derived..
        public static final java.awt.Font ALL_FONTS[] =
            java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
        
        //the default font family.
        public static final String DEFAULT_FONT = 
            SwingComponent.ALL_FONTS[0].getFamily();
            
        //the default font style.
        public static final String DEFAULT_STYLE = "Plain";
        
        //the default font size.
        public static final int DEFAULT_SIZE = 10;
        
        //the default weight for grid bag.
        public static final float DEFAULT_WEIGHT_X = 0.11f;
    
        //the default weight for grid bag.
        public static final float DEFAULT_WEIGHT_Y = 0.11f;
    
        //the finger prints of different components.
        public static final String TEXT_INPUT = 
            "com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.TextInputImpl";
        
        /**
         * These strings are compared with implementation class names, so renaming or moving a
         * widget class breaks the match without a compile error.
         */
        public static final String TIME_INPUT =
            "com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.TimeInputImpl";
    
        public static final String DATE_INPUT =
            "com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.DateInputImpl";

        public static final String NUMBER_INPUT =
            "com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.NumberInputImpl";

        public static final String PASSWORD_INPUT =
            "com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.PasswordInputImpl";

        /**
         * Must match the fully qualified class name exactly, including package.
         */
        public static final String SELECTION =
            "com.cr.compass.operational.screenbuilder.xml.sdf.widgets.selection.SelectionImpl";

        /**
         * Exact class name of the button widget implementation; a subclass with another name will
         * not match.
         */
        public static final String BUTTON = 
            "com.cr.compass.operational.screenbuilder.xml.sdf.widgets.misc.ButtonWidgetImpl";

        /**
         * Exact class name of the text widget implementation.
         */
        public static final String TEXT = 
            "com.cr.compass.operational.screenbuilder.xml.sdf.widgets.misc.TextWidgetImpl";
        
        /**
         * This one lives in the navigation package, not widgets, so it must be kept in step with
         * that package.
         */
        public static final String NAVIGATION =
            "com.cr.compass.operational.screenbuilder.xml.sdf.navigation.NavigationImpl";
    
        /**
         * Gets the java.awt.Color from the a system defined
         * name.
         *
         * @param color String
         * @return Color
         */
        public java.awt.Color getAWTColor(String color);

        /**
         * Gets the java.awt.Font from the literal.
         *
         * @param appearance Appearance
         * @return Font
         */
        public java.awt.Font getAWTFont(
            Appearance appearance);

        /**
         * Gets the resultant swing component.
         *
         * @return JComponent
         */
        public JComponent getComponent();

        /**
        * Gets the constraint to be used for grid bag layout.
        *
        * @return GridBagConstraints
        *
        */
        public GridBagConstraints getConstraints();

        /**
         * Gets the Alignment from the literal
         *
         * @param alignment String
         *
         * @return int (java.awt.Graphic.Component)
         *
         */
        public int getGridBagAlignment(String alignment);
        
        /**
         * Gets the fill strategy for grid bag.
         *
         * @param s String
         *
         * @return int
         */
        public int getGridBagFillStrategy(String s);
        
        /**
         * Sets the swing component.
         *
         * @param component JComponent
         * The resultant swing component to work with.
         */
        public void setComponent(JComponent component);

        /**
         * Sets the constraint to be used for grid bag layout.
         *
         * @param constraints GridBagConstraints 
         *
         */
        public void setConstraints(GridBagConstraints constraints);

        /**
         * Makes the swing component.
         *
         * @return JComponent
         */
        public JComponent toSwing();

    }//end of interface.------------------------------------------------
