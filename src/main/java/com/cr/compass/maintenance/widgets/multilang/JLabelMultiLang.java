/*
 * A JLabel that, when built with the three-int constructor, shows text, icon and tooltip from ids
 * passed to CP and registers through CP.addLanguageChangeListener; on languageChanged only the
 * text is looked up again.
 */
package com.cr.compass.maintenance.widgets.multilang;

import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JLabel;

public class JLabelMultiLang extends JLabel implements LanguageChangedListener{
    protected int textID;
    protected int iconID;
    protected int toolTipID = -1;
    protected Locale language;
    
    /**
     * These constructors leave textID at 0 and do not register. languageChanged is therefore only
     * invoked on such labels if other code registers them, and it then looks up id 0.
     */
    public JLabelMultiLang() {
    }
    
    public JLabelMultiLang(String text) {
        super(text);
    }
    
    public JLabelMultiLang(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
    }
    
    public JLabelMultiLang(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
    }
    
    public JLabelMultiLang(Icon icon) {
        super(icon);
    }
    
    public JLabelMultiLang(Icon icon, int horizontalAlignment) {
        super(icon, horizontalAlignment);
    }
    /**
     * <b>USE THIS<b> 
     **/
    public JLabelMultiLang(int text, int icon, int toolTipID){
        super(CP.getText(text));
        setIcon(CP.getIcon(icon));
        this.textID = text;
        this.iconID = icon;
        this.toolTipID = toolTipID;
        setToolTipText(CP.getText(this.toolTipID));         
        language = CP.getDefaultLocale();
        CP.addLanguageChangeListener(this);
    }
    
    /**
     * The locale argument is ignored; the text is looked up for LanguageManager.getMainLocale()
     * instead, and the tooltip and icon keep their construction-time values.
     */
    public void languageChanged(Locale language){
        this.setText(CP.getText(textID, LanguageManager.getMainLocale()));
    }
}
