/*
 * A JCheckBox whose label, icons and optional tooltip are given as integer ids instead of strings:
 * each public constructor passes the ids to CP.getText and CP.getIcon, stores them in fields and
 * hands the instance to CP.addLanguageChangeListener. When languageChanged is called with a
 * locale, the stored text id, and the tooltip id unless it is -1, are passed to CP.getText again
 * with that locale, and the results replace the displayed strings.
 */
package com.cr.compass.maintenance.widgets.multilang;

import com.cr.compass.maintenance.util.CP;

import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JCheckBox;

public class JCheckBoxMultilang extends JCheckBox implements LanguageChangedListener {
    private int textID;
    private int iconID;
    /**
     * A value of -1 means no tooltip, and languageChanged checks for it before refreshing the
     * tooltip; only the two constructors that take a toolTipID replace it.
     */
    private int toolTipID = -1;
    private Locale language;
    
    /**
     * The private constructors set no ids and do not register, so outside code can only create
     * instances that take part in language updates.
     */
    private JCheckBoxMultilang(){ }
    
    public JCheckBoxMultilang(int text){
        super(CP.getText(text));
        this.textID = text;
        language = CP.getDefaultLocale();
        CP.addLanguageChangeListener(this);
    }
    
    public JCheckBoxMultilang(int text, int icon){
        super(CP.getText(text), CP.getIcon(icon));
        this.textID = text;
        this.iconID = icon;
        language = CP.getDefaultLocale();
        CP.addLanguageChangeListener(this);
    }
    
    public JCheckBoxMultilang(int text, int icon, int toolTipID){
        super(CP.getText(text), CP.getIcon(icon));
        this.textID = text;
        this.iconID = icon;
        this.toolTipID = toolTipID;
        setToolTipText(CP.getText(this.toolTipID));
        language = CP.getDefaultLocale();
        CP.addLanguageChangeListener(this);
    }
    
    /**
     * The border, focus ring and content background are all switched off, so the five icons alone
     * give the checkbox its look.
     */
    public JCheckBoxMultilang(int text, int icon, int pressedIcon, int rolloverIcon, int rolloverSelectedIcon, int selectedIcon, int toolTipID){
        super(CP.getText(text));
        setIcon(CP.getIcon(icon));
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
    
    private JCheckBoxMultilang(String text){
        super(text);
    }
    
    private JCheckBoxMultilang(String text, Icon icon){
        super(text, icon);
    }
    
    private JCheckBoxMultilang(String text, Icon icon, boolean selected){
        super(text, icon, selected);
    }
    
    private JCheckBoxMultilang(String text, boolean selected){
        super(text, selected);
    }
    
    private JCheckBoxMultilang(Icon icon){
        super(icon);
    }
    
    private JCheckBoxMultilang(Icon icon, boolean selected){
        super(icon, selected);
    }
    
    /**
     * The locale is stored first and then used for the text lookup; a checkbox built without a
     * tooltip id keeps toolTipID at -1, so its tooltip is left untouched here.
     */
    public void languageChanged(Locale language){
        this.language = language;
        setText(CP.getText(this.textID, this.language));
        if(this.toolTipID != -1)
            setToolTipText(CP.getText(this.toolTipID, this.language));
    }
}
