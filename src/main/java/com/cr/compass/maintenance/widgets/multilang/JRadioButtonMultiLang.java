/*
 * A JRadioButton whose text, icons and optional tooltip are given as ids, passed to CP when built
 * and registered through CP.addLanguageChangeListener. Each languageChanged call looks up the text
 * again for the locale passed in, and the tooltip too unless its id is -1.
 */
package com.cr.compass.maintenance.widgets.multilang;

import com.cr.compass.maintenance.util.CP;

import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JRadioButton;

public class JRadioButtonMultiLang extends JRadioButton implements LanguageChangedListener {
    private int textID;
    private int iconID;
    /**
     * A value of -1 marks no tooltip; only the three-int and six-int constructors replace it.
     */
    private int toolTipID = -1;
    private Locale language;
    
    /**
     * The private constructors leave the ids unset and do not register.
     */
    private JRadioButtonMultiLang(){
        ;
    }
    
    public JRadioButtonMultiLang(int text, int icon){
        super(CP.getText(text), CP.getIcon(icon));
        this.textID = text;
        this.iconID = icon;
        language = CP.getDefaultLocale();
        CP.addLanguageChangeListener(this);
    }
    
    public JRadioButtonMultiLang(int text, int icon, int toolTipID){
        super(CP.getText(text), CP.getIcon(icon));
        this.textID = text;
        this.iconID = icon;
        this.toolTipID = toolTipID;
        setToolTipText(CP.getText(this.toolTipID));
        language = CP.getDefaultLocale();
        CP.addLanguageChangeListener(this);
    }
    
    /**
     * Unlike the two-id constructors, this one sets no base icon and leaves iconID at 0. With the
     * border, focus ring and background switched off, the pressed, rollover and selected icons
     * give the button its look.
     */
    public JRadioButtonMultiLang(int text, int pressedIcon, int rolloverIcon,
    int rolloverSelectedIcon, int selectedIcon, int toolTipID){
        super(CP.getText(text));
        setPressedIcon(CP.getIcon(pressedIcon));
        setRolloverIcon(CP.getIcon(rolloverIcon));
        setRolloverSelectedIcon(CP.getIcon(rolloverSelectedIcon));
        setSelectedIcon(CP.getIcon(selectedIcon));
        setFocusPainted(false);
        setBorderPainted(false);
        setContentAreaFilled(false);
        this.textID = text;
        this.toolTipID = toolTipID;
        setToolTipText(CP.getText(this.toolTipID));
        language = CP.getDefaultLocale();
        CP.addLanguageChangeListener(this);
    }
    
    
    
    private JRadioButtonMultiLang(String text){
        super(text);
    }
    
    private JRadioButtonMultiLang(String text, Icon icon){
        super(text, icon);
    }
    
    private JRadioButtonMultiLang(String text, Icon icon, boolean selected){
        super(text, icon, selected);
    }
    
    private JRadioButtonMultiLang(String text, boolean selected){
        super(text, selected);
    }
    
    private JRadioButtonMultiLang(Icon icon){
        super(icon);
    }
    
    private JRadioButtonMultiLang(Icon icon, boolean selected){
        super(icon, selected);
    }
    
    /**
     * For example, a button built with the two-int constructor keeps toolTipID at -1, so only its
     * text is replaced here.
     */
    public void languageChanged(Locale language){
        this.language = language;
        setText(CP.getText(this.textID, this.language));
        if(this.toolTipID != -1)
            setToolTipText(CP.getText(this.toolTipID, this.language));
    }
}
