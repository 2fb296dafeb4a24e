/*
 * A parent node grouping the persistent object's name entries, one POTreeLocaleEntryNode per
 * locale, with a popup listing only the locales that have no entry yet. languageSetArray records
 * which locales have an entry: index 0 for the main locale, index i for sublocale i-1. create
 * builds the children from the object's names, and actionPerformed adds an empty entry for the
 * locale picked in the popup. Both paths set the locale's flag and then rebuild the popup. commit
 * forwards to each child entry in turn.
 */
package com.cr.compass.maintenance.gui.tree.model.poser;

import com.cr.compass.maintenance.gui.tree.model.POTreeAbstractNode;
import com.cr.compass.maintenance.gui.tree.transfer.POTreeObject;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.LocaleValueTuple;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Title: Compass Maintenance Tool <p>
 * Description: Locale Node for POSer Tree <p>
 * Symbolic Locale Node, holds one entry node per language
 */

public class POTreeLocaleNode extends POTreeAbstractNode implements ActionListener{

    /**
     * One flag per known locale, sized in the constructor from the sublocale count; true means
     * that locale already has an entry node.
     */
    private boolean languageSetArray[] = null;

    public POTreeLocaleNode(POTreeObject transfer) {
        super(transfer);
        // index 0 is the main language, the others are sublanguages
        setUpPopup();
        languageSetArray = new boolean[1 + LanguageManager.getSubLocaleCount()];

        for(int i=0;i<languageSetArray.length;i++)
            languageSetArray[i]=false;

        updatePopup();
    }

    public void actionPerformed(ActionEvent e) {
	try {
            // The command is the index that updatePopup wrote, e.g. "2" selects sublocale 1.
            int index = Integer.parseInt(e.getActionCommand());
            Locale locale = getLocaleByIndex(index);

            // The new entry starts with an empty value; its text reaches the persistent object
            // only through a later commit.
            add(new POTreeLocaleEntryNode(getPoTreeObject(), new LocaleValueTuple(locale,"")));
            setLanguageExists(locale);
            getPoTreeObject().getTreeModel().nodeStructureChanged(this);
            expandAll();
            // The popup is rebuilt so the locale just added is no longer offered.
            updatePopup();
	} catch (Exception ex) {
	    RuntimeExceptionHandler.handleException(getTransferObject().getTreePanel(), ex);
	}
    }

    public void commit() {
	int childCount = getChildCount();
	// Every child is cast to POTreeLocaleEntryNode, so only entry nodes may be added below this
	// node.
	for(int i=0; i<childCount; i++) {
	    ((POTreeLocaleEntryNode) getChildAt(i)).commit();
	}
    }

    public void create() {
        userObject = new String(CP.getText(2022));

 	Iterator enumeration = getPersistentObject().getNames();
 	while(enumeration.hasNext()) {
 	    LocaleValueTuple lvt= (LocaleValueTuple)enumeration.next();
            // A tuple with a null locale or a null value gets no entry node, and its locale stays
            // offered in the popup.
            if((lvt.getLocaleValue() != null) &&
               (lvt.getValue() != null)) {
                add(new POTreeLocaleEntryNode(getPoTreeObject(), lvt));
                setLanguageExists(lvt.getLocaleValue());
            }
        }
        updatePopup();

    }

    /**
     * Maps a popup index to a locale: 0 is the main locale, i is sublocale i-1.
     */
    private Locale getLocaleByIndex(int index){
        if(index==0)
            return LanguageManager.getMainLocale();
        else
            return LanguageManager.getSubLocale(index-1);
    }

    public Component getRenderer(boolean selected, boolean leaf) {

	JLabel l = new JLabel(getName());

	l.setIcon(CP.getIcon(284));

	if(selected) {
	    l.setForeground(CP.getColor("blue"));
	    l.setBackground(CP.getColor("black"));
	} else {
	    l.setForeground(CP.getColor("black"));
	    l.setBackground(CP.getColor("blue"));
	}
	return l;
    }

    public String getToolTipText() {
        return CP.getText(15002);
    }
    /**
     * A locale that matches neither the main locale nor any sublocale changes no flag.
     */
    private void setLanguageExists(Locale locale){
        if(locale.equals(LanguageManager.getMainLocale())){
            languageSetArray[0] = true;
        }
        else{
            for(int i=1;i<languageSetArray.length;i++){
                if(locale.equals(LanguageManager.getSubLocale(i-1))){
                    languageSetArray[i]=true;
                }
            }
        }
    }


    protected void setUpPopup() {
        nodePopup = new JPopupMenu();

    }


    /**
     * The popup is rebuilt from scratch each time, with one item per locale whose flag is false;
     * each item's command carries its index.
     */
    private void updatePopup(){
        nodePopup.removeAll();
        JMenuItem menuItem=null;

        if(!languageSetArray[0]){
            nodePopup.add(menuItem = new JMenuItem(CP.getLocaleText(LanguageManager.getMainLocale()), CP.getLocaleIcon(LanguageManager.getMainLocale())));
            menuItem.setActionCommand("0");
            menuItem.addActionListener(this);
        }

        for(int i=1;i<languageSetArray.length;i++){
            if(!languageSetArray[i]){
                nodePopup.add(menuItem = new JMenuItem(CP.getLocaleText(LanguageManager.getSubLocale(i-1)), CP.getLocaleIcon(LanguageManager.getSubLocale(i-1))));
                menuItem.setActionCommand(""+i);
                menuItem.addActionListener(this);
            }
        }
    }



}// END CLASS DEFINITION POTreeLocaleNode
