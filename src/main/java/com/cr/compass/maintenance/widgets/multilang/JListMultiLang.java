/*
 * A JList whose tooltip comes from an id and is refreshed on languageChanged, and which can act as
 * a drag source. When drag support is enabled at construction, a drag gesture on a selected
 * element starts a move drag whose payload is the selected row index as text. This object listens
 * to the resulting drag events.
 */
package com.cr.compass.maintenance.widgets.multilang;

import com.cr.compass.maintenance.gui.poser.POElementContainer;
import com.cr.compass.maintenance.util.CP;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

public class JListMultiLang extends JList implements LanguageChangedListener, DragSourceListener, DragGestureListener{
    private int toolTipID = -1;
    private Locale language;
    private DragSource dragSource;
    /**
     * Only read by the constructor and isDndAllowed; whether drags can start depends on the
     * recognizer created at construction.
     */
    private boolean dndAllowed;
    
    private JListMultiLang(){ }
    
    private JListMultiLang(Object[] listData){
        super(listData);
    }
    
    public JListMultiLang(int toolTipID, boolean dndValue){
        this.toolTipID = toolTipID;
        setToolTipText(CP.getText(this.toolTipID));
        language = CP.getDefaultLocale();
        CP.addLanguageChangeListener(this);
        // The recognizer is only created here, so calling setDndAllowed later neither adds nor
        // removes drag support; it only changes the flag.
        setDndAllowed(dndValue);
        if(dndAllowed){
            dragSource = new DragSource();
            // Only move actions are offered, and this object receives the recognized gestures.
            dragSource.createDefaultDragGestureRecognizer(this,
            DnDConstants.ACTION_MOVE,              //specifies valid actions
            this);                       //DragGestureListener
        }
    }
    
    private JListMultiLang(Vector listData){
        super(listData);
    }
    
    private JListMultiLang(ListModel dataModel){
        super(dataModel);
    }
    
    public void languageChanged(Locale language){
        this.language = language;
        if(toolTipID != -1)
            setToolTipText(CP.getText(toolTipID, this.language));
    }
    
    public void dragDropEnd(DragSourceDropEvent em) {
        if(em.getDropSuccess()){
        }
    }
    
    public void dragEnter(DragSourceDragEvent em) {
    }
    
    public void dragExit(DragSourceEvent em) {
    }
    
    public void dragGestureRecognized(DragGestureEvent em) {
        // The cast requires every list element to be a POElementContainer; any other element type
        // throws ClassCastException when a drag starts on it.
        POElementContainer poe = (POElementContainer) getSelectedValue();
        if(poe != null){
            // The payload is the selected index as a string, not the element itself: dragging the
            // third row sends "2".
            StringSelection text = new StringSelection("" + getSelectedIndex());
            try{
                String retString = (String)text.getTransferData(DataFlavor.stringFlavor);
            }catch(Exception  e){
                System.out.println(" fuck  " + e);
            }
            dragSource.startDrag(em, DragSource.DefaultMoveDrop,text,this);
        }else{
            System.out.println("nothing was selected");
        }
    }
    
    public void dragOver(DragSourceDragEvent em) {
    }
    
    public void dropActionChanged ( DragSourceDragEvent em) {
    }
    
    public boolean isDndAllowed() {
        return dndAllowed;
    }
    
    public void setDndAllowed(boolean dndAllowed) {
        this.dndAllowed = dndAllowed;
    }
}
