/*
 * A JMenuItem labelled from a text id and an icon id, registered through
 * CP.addLanguageChangeListener so that languageChanged can replace its text for a new locale. It
 * also implements both the drag-source and the drop-target listener methods. Each of these only
 * prints its event name to standard output, except the drag-source dragOver, which does nothing.
 * No code in this class attaches it to a DragSource or DropTarget.
 */
package com.cr.compass.maintenance.widgets.multilang;

import com.cr.compass.maintenance.util.CP;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class JMenuItemMultiLang extends JMenuItem implements LanguageChangedListener, DragSourceListener, DragGestureListener ,
DropTargetListener{
    
    private int textID;
    private int iconID;
    private Locale language;
    
    /**
     * The private constructors record no ids and skip registration.
     */
    private JMenuItemMultiLang() {
    }
    
    private JMenuItemMultiLang(String text, Icon icon) {
        super(text,  icon);
    }
    
    private JMenuItemMultiLang(Icon image) {
        super(image);
    }
    
    public JMenuItemMultiLang(int text, int icon){
        super(CP.getText(text), CP.getIcon(icon));
        this.textID = text;
        this.iconID = icon;
        language = CP.getDefaultLocale();
        CP.addLanguageChangeListener(this);
    }
    
    private JMenuItemMultiLang(String text) {
        super(text);
    }
    
    private JMenuItemMultiLang(String text, int mnemonic) {
        super(text, mnemonic);
    }
    
    /**
     * Only the text is refreshed; the icon shown stays the one obtained at construction.
     */
    public void languageChanged(Locale language){
        this.language = language;
        setText(CP.getText(this.textID, this.language));
    }
    
    public void dragDropEnd(DragSourceDropEvent em) {
        System.out.println(" dragDropEnd");
    }
    
    public void dragEnter(DragSourceDragEvent em) {
        System.out.println(" dragEnter");
    }
    
    public void dragEnter(DropTargetDragEvent em) {
        System.out.println(" dragEnter");
    }
    
    public void dragExit(DragSourceEvent em) {
        System.out.println(" dragExit");
    }
    
    public void dragExit(DropTargetEvent em) {
        System.out.println(" dragExit");
    }
    
    public void dragGestureRecognized(DragGestureEvent em) {
        System.out.println(" dragGestureRecognized");
    }
    
    public void dragOver(DragSourceDragEvent em) {
    }
    
    public void dragOver(DropTargetDragEvent em) {
        System.out.println(" dragOver");
    }
    
    public void drop(DropTargetDropEvent em) {
        System.out.println(" drop");
    }
    
    public void dropActionChanged ( DragSourceDragEvent em) {
        System.out.println(" dropActionChanged");
    }
    
    public void dropActionChanged (DropTargetDragEvent m) {
        System.out.println(" dropActionChanged");
    }
    
    public int getIconID() {
        return iconID;
    }
    
    public int getTextID() {
        return textID;
    }
    
    /**
     * Changing the stored id does not change the displayed icon, because no code here looks up
     * iconID after construction.
     */
    public void setIconID(int iconID) {
        this.iconID = iconID;
    }
    
    /**
     * The new id is shown only from the next languageChanged call onward; until then the old text
     * stays.
     */
    public void setTextID(int textID) {
        this.textID = textID;
    }
}
