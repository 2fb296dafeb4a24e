/*
 * A non-editable combo box tied to a Selection widget through two listeners. A
 * SelectionComboBoxListener handles action events, and a TextInputDocumentListener watches the
 * editor's text document. init creates and configures both listeners but does not attach them.
 * addListener attaches them and removeListener detaches them, and run calls addListener so that
 * attachment can be passed around as a Runnable. As a ListCellRenderer it wraps the renderer the
 * box started with, and its focus handlers do nothing.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.listener.SelectionComboBoxListener;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.listener.TextInputDocumentListener;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.selection.Selection;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ToolTipManager;
import javax.swing.text.JTextComponent;

public class RexComboBox extends JComboBox implements Runnable, FocusListener, ListCellRenderer {

    private SelectionComboBoxListener selectionListener;
    private TextInputDocumentListener textListener;
    /**
     * The renderer is captured during field initialization, after the JComboBox constructor has
     * installed the default. Delegating to this copy keeps rendering from calling back into this
     * object if it is itself set as the renderer.
     */
    private final ListCellRenderer defaultRenderer = getRenderer();

    public static RexComboBox create(Selection selection){
        RexComboBox rexComboBox = new RexComboBox();
        rexComboBox.init(selection);
        return rexComboBox;
    }

    public final void init(Widget widget){
        selectionListener = new SelectionComboBoxListener();
        textListener = new TextInputDocumentListener();
        // The cast assumes the editor component is a JTextComponent, as with the default combo box
        // editor.
        textListener.setPhysicalWidget((JTextComponent)getEditor().getEditorComponent());
        selectionListener.setWidget(widget);
        textListener .setWidget(widget);
        // Editing is turned off only after both listeners are configured. addListener still wires
        // the text listener to the editor's document.
        this.setEditable(false);
        ToolTipManager.sharedInstance().registerComponent(this);
    }

   /**
    * Each run attaches the listeners again, and Swing keeps duplicate registrations, so events
    * would then arrive twice.
    */
   public void run(){
        addListener();
    }

    public void focusGained( FocusEvent e ){
    }

    public void focusLost( FocusEvent e ){
    }

    public final void addListener(){
        this.addActionListener(selectionListener);
        ((JTextComponent)getEditor().getEditorComponent()).getDocument().addDocumentListener(textListener);
    }

    public final void removeListener(){
        // Detaches both listeners that addListener attached.
        super.removeActionListener(selectionListener);
        ((JTextComponent)getEditor().getEditorComponent()).getDocument().removeDocumentListener(textListener);
    }

    public Component getListCellRendererComponent(
    JList list, Object value, int index,
    boolean isSelected, boolean cellHasFocus)
        {
            // The cast relies on the default renderer returning a JComponent.
            JComponent c = (JComponent)defaultRenderer
            .getListCellRendererComponent(
            list, value, index, isSelected, cellHasFocus);
            // index -1 is the value shown in the closed combo box
            if (index == -1)
            {
                // The default list renderer sets its colors on every call, so these selection
                // colors do not carry over to list rows.
                c.setForeground(list.getSelectionForeground());
                c.setBackground(list.getSelectionBackground());
            }
            return c;
        }
}
