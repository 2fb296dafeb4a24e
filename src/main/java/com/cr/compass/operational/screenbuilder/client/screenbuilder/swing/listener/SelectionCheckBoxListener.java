package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.listener;

import com.cr.compass.operational.screenbuilder.xml.sdf.literals.SelectionValue;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.selection.Selection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * Marks the value a check box stands for (the one with its text) as selected or not and, for a
 * widget with an event, sends the widget's ID as the user action.
 */
public class SelectionCheckBoxListener extends AbstractWidgetListener implements ActionListener {

    public SelectionCheckBoxListener(Widget widget) {
        setWidget(widget);
    }

    public void actionPerformed(ActionEvent e) {
        Selection selection = (Selection) widget;
        AbstractButton box = (AbstractButton) e.getSource();
        // Matched by the box's text. Other values are left as they are, so several boxes can be
        // selected at once.
        SelectionValue value = selection.getSelectionValue(box.getText());
        // A box whose text matches no value changes nothing, but the action below is still sent.
        if (value != null) {
            value.setSelected(box.isSelected());
        }
        if (selection.isHasEvent()) {
            userActionPerformed();
        }
    }
}
