/*
 * A leaf holding the name text of the persistent object in one language, taken from a
 * LocaleValueTuple whose value becomes the user object. editingStopped compares the editor's value
 * with the user object and, when they differ, flags the node as changed and notifies the tree
 * model. commit writes the user object as the persistent object's name for the tuple's locale. The
 * renderer shows the text in the main locale's font, or a placeholder text when it is blank.
 */
package com.cr.compass.maintenance.gui.tree.model.poser;

import com.cr.compass.knowledge.userinterface.UIFontDescription;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.model.MaintTreeModel;
import com.cr.compass.maintenance.gui.tree.model.POTreeAbstractNode;
import com.cr.compass.maintenance.gui.tree.transfer.POTreeObject;
import com.cr.compass.maintenance.gui.tree.widgets.POTreeEditorTextField;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.LocaleValueTuple;
import com.cr.compass.pool.Persistent;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Title: Compass Maintenance Tool <p>
 * Description: Locale Entry Node for POSer Tree <p>
 * Symbolic Name Node, only used inside the locale node.
 */

public class POTreeLocaleEntryNode extends POTreeAbstractNode implements CellEditorListener{

    /**
     * Pairs the locale with its text; commit uses its locale, the renderer uses it for the base
     * label.
     */
    private LocaleValueTuple localeTupel;

    public POTreeLocaleEntryNode(POTreeObject transfer, LocaleValueTuple localeTupel) {

	super(transfer);
	setLocaleTupel(localeTupel);
	userObject=localeTupel.getValue() ;
    }

    public void commit() {
	Persistent p =  getPoTreeObject().getPersistentObject();
	// When the session's isFakeChinese flag is set, three fixed characters are appended to the
	// text before it is stored; otherwise the text is stored as it is.
	if (Session.instance().isFakeChinese()){
	   p.setName( ((String)userObject)+(char)0x5050+(char)0x8bfe+(char)0x8ab2, localeTupel.getLocaleValue() );
	} else {
       	   p.setName((String)userObject, localeTupel.getLocaleValue() );
	}
    }

    // unused listener method
    public void editingCanceled(ChangeEvent e) {}

    public void editingStopped(ChangeEvent e) {
	// The source is cast to POTreeEditorTextField, so this listener works only when registered
	// with that editor.
	String newValue = (String)((POTreeEditorTextField)e.getSource()).getCellEditorValue();
	// An unchanged value leaves nodeChanged as it is, so opening and closing the editor alone does
	// not mark the node.
	if(!newValue.equals(userObject)) {
            nodeChanged = true;
            ((MaintTreeModel) getPoTreeObject().getPoTree().getModel()).nodeChanged(this);
	}
    }

    public LocaleValueTuple getLocaleTupel() {
        return localeTupel;
    }

    public Component getRenderer(boolean selected, boolean leaf) {
        JLabel l = POHelper.getJLabelFromLocaleValueTupel(localeTupel);
        String s = (String)userObject;

        // Without a font description for the main locale, the label keeps the font POHelper gave
        // it.
        UIFontDescription desc = LanguageManager.getFontDescription(getTransferObject().getTom(), LanguageManager.getMainLocale());
        if (desc != null)
                l.setFont(desc.getAWTFont());

        // Empty or whitespace-only text, such as "  ", shows placeholder text 2035 instead of a
        // blank row.
        if ( s.equals("") || s.trim().length()==0)
	  l.setText(CP.getText(2035));
        else
            l.setText(s);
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
        return CP.getText(15001);
    }

    public void setLocaleTupel(LocaleValueTuple localeTupel) {
        this.localeTupel = localeTupel;
    }




}// END CLASS DEFINITION POTreeLocaleEntryNode
