/*
 * Keeps a screen-model widget in step with a text component: every insert, removal or attribute
 * change of the document re-reads the whole text. A Selection widget gets the value with that text
 * selected through SelectionComboBoxListener.select. Any other widget is cast to InputWidget and
 * takes the text as its value. Both the widget and the component must be set before the first
 * edit; either constructor can do it.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.listener;

import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.InputWidget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.selection.Selection;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Copies the text of the field into the widget's value on every edit; an edited combo box
 * selects the value with that text. Sends no user action.
 */
public class TextInputDocumentListener extends AbstractWidgetListener implements DocumentListener {

    private JTextComponent physicalWidget;

    public TextInputDocumentListener() {
    }

    public TextInputDocumentListener(Widget widget, JTextComponent physicalWidget) {
        setWidget(widget);
        setPhysicalWidget(physicalWidget);
    }

    public void setPhysicalWidget(JTextComponent physicalWidget) {
        this.physicalWidget = physicalWidget;
    }

    public void insertUpdate(DocumentEvent e) {
        update();
    }

    public void removeUpdate(DocumentEvent e) {
        update();
    }

    public void changedUpdate(DocumentEvent e) {
        update();
    }

    /**
     * The check must come first, because a Selection is not treated as an InputWidget here, and a
     * widget of neither kind fails at the cast.
     */
    private void update() {
        if (widget instanceof Selection) {
            SelectionComboBoxListener.select((Selection) widget, physicalWidget.getText());
        } else {
            setValue((InputWidget) widget, physicalWidget.getText());
        }
    }

    /**
     * Writes the widget's own ID into its value before the text. The action and number listeners
     * share this, so every path stores the same pair.
     */
    static void setValue(InputWidget inputWidget, String text) {
        inputWidget.getValue().setID(inputWidget.getID());
        inputWidget.getValue().setValue(text);
    }
}
