/*
 * A JTabbedPane that registers through CP.addLanguageChangeListener in every constructor and, on
 * languageChanged, retitles each tab from its component's getTabName().
 */
package com.cr.compass.maintenance.widgets.multilang;

import com.cr.compass.maintenance.gui.view.Tabable;
import com.cr.compass.maintenance.util.CP;

import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class JTabbedPaneMultiLang extends JTabbedPane implements LanguageChangedListener {
    /**
     * Set only by the public constructors; the private ones leave it null.
     */
    JComponent parent;
    private JTabbedPaneMultiLang(){
        init();
    }
    
    private JTabbedPaneMultiLang(int tabPlacement){
        super(tabPlacement);
        init();
    }
    
    public JTabbedPaneMultiLang(int tabPlacement, JComponent parent){
        super(tabPlacement);
        init(parent);
    }
    
    public JTabbedPaneMultiLang(JComponent parent){
        init(parent);
    }
    
    private void init(){
        CP.addLanguageChangeListener(this);
    }
    
    private void init(JComponent parent){
        this.parent = parent;
        CP.addLanguageChangeListener(this);
    }
    
    /**
     * Every tab component must implement Tabable, or the cast throws ClassCastException. The
     * locale argument is not used, so each panel supplies its own name, and a null or empty name
     * becomes a single space as the title.
     */
    public void languageChanged(Locale language){
        Tabable tabPanel;
        int tabs = getTabCount();
        for(int i=0;i<tabs;i++){
            tabPanel = (Tabable)(getComponentAt(i));
            String tabName = tabPanel.getTabName();
            if(tabName != null && !tabName.equals(""))
                this.setTitleAt(i, tabName);
            else
                this.setTitleAt(i, " ");
        }
    }
}
