/*
 * A JTextField that can hold a text id and, when languageChanged is called, replaces its contents
 * with the text for that id in LanguageManager.getMainLocale(), ignoring the locale argument.
 */
package com.cr.compass.maintenance.widgets.multilang;

import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class JTextFieldMultiLang extends JTextField implements LanguageChangedListener{
    protected int textID;
    
    /**
     * No constructor registers the field as a listener. Those without a textID leave it at 0,
     * which languageChanged still looks up, and any typed text is overwritten on each call.
     */
    public JTextFieldMultiLang() {
        super();
    }
    
    public JTextFieldMultiLang(int textID){
        super();
        this.textID = textID;
    }
    
    public JTextFieldMultiLang(String text, int textID){
        super(text);
        this.textID = textID;
    }
    
    public JTextFieldMultiLang(String text) {
        super(text);
    }
    
    public JTextFieldMultiLang(Document doc, String text, int columns) {
        super(doc, text, columns);
    }
    
    public JTextFieldMultiLang(Document doc, String text, int columns, int textID) {
        super(doc, text, columns);
        this.textID = textID;
    }
    
    public void languageChanged(Locale language){
        this.setText(CP.getText(this.textID, LanguageManager.getMainLocale()));
    }
}
