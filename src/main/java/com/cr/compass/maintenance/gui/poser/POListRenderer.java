/*
 * Renders each object list cell as one reused label that shows the object's default text with its
 * id and its default icon. Rows are striped, and the colors are swapped when a row is selected.
 */
package com.cr.compass.maintenance.gui.poser;

import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.Persistent;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class POListRenderer extends JLabel implements ListCellRenderer {
    public POListRenderer() {
        // A JLabel paints no background unless it is opaque, so without this the stripe and
        // selection colors would not show.
        setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(final JList list,
            final Object value, final int index, final boolean isSelected,
            final boolean cellHasFocus) {

        Icon icon = null;
        String text;

        POElementContainer container = (POElementContainer) value;
        final Persistent po = container.getPersistentObject();

        // color black
        final Color foreground = Color.black;

        // Even rows are white and odd rows light grey. For example, unselected row 3 is light grey
        // with black text, and when selected it is black with light grey text.
        Color background;

        // set color for even rows
        if ((index % 2) == 0) {
            background = Color.white;
        } else {
            background = new Color(236, 238, 236);
        }

        text = POHelper.getDefaultTextWithId(po);
        setText(text);

        // if selected
        if (isSelected) {
            // set selected colors
            setBackground(foreground);
            setForeground(background);
        } else {
            setBackground(background);
            setForeground(foreground);
        }
        // choose the default icon of the object
        icon = POHelper.getDefaultIcon(po);
        setIcon(icon);
        return this;
    }
}
