/*
 * Builds a right-aligned row of buttons, one per item of a Navigation. create stores the root pane
 * and makes an empty panel. setButtonRow must then supply the navigation before toSwing, because
 * toSwing reads buttonRow and fills the panel. Each button gets padded label text, the client
 * background color when one is set, and the item's font. A default item becomes the root pane's
 * default button, and an item whose appearance asks for focus has focus requested later on the
 * event thread.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.navigation;

import com.cr.compass.operational.screenbuilder.client.AbstractRexClient;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.AbstractSwingComponent;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexButton;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexPanel;
import com.cr.compass.operational.screenbuilder.xml.sdf.navigation.Item;
import com.cr.compass.operational.screenbuilder.xml.sdf.navigation.Navigation;

import java.awt.FlowLayout;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class SwingButtonRow extends AbstractSwingComponent {

    private Navigation buttonRow;
    private JPanel panel;
    private JRootPane contentPane;
    /**
     * One FocusRequest is shared. Each queued run therefore focuses whichever button was set most
     * recently at the time the run executes.
     */
    private FocusRequest focusRequest = new FocusRequest();
    private final static String SPACE = " ";

    /**
     * It is handed to SwingUtilities.invokeLater rather than started, so run executes on the event
     * dispatch thread and not as a thread of its own.
     */
    private static final class FocusRequest extends Thread {
        AbstractButton button;
        public void run() {
            button.requestFocus();
        }
        private void setButton(AbstractButton button){
            this.button = button;
        }
    }

    public static SwingButtonRow create(JRootPane contentPane){
        SwingButtonRow panel;
        panel = new SwingButtonRow();
        panel.init(contentPane);
        return panel;
    }

    public Navigation getButtonRow() {
        return buttonRow;
    }

    public final void init(JRootPane contentPane){
        this.contentPane = contentPane;
        panel = RexPanel.create();
    }

    public void setButtonRow(Navigation buttonRow) {
        this.buttonRow = buttonRow;
    }
    public JComponent toSwing() {
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        JButton button = null;
        // Each call adds the items' buttons to the same panel again. Call it once per panel.
        for (Object buttonItem : buttonRow.getItems() ){
            Item item = (Item)buttonItem;
            button =  RexButton.create(item);
            if(AbstractRexClient.BACKGROUND_COLOR_AS_COLOR != null)
                button.setBackground(AbstractRexClient.BACKGROUND_COLOR_AS_COLOR);
            // The spaces on either side widen the label inside the button.
            button.setText(SPACE + item.getName() + SPACE);

            if (item.isDefault()) contentPane.setDefaultButton(button);
            if (item.getAppearance().getFocus()) {
                focusRequest.setButton(button);
                // Deferring the request lets the loop finish adding the button to the panel before
                // focus is asked for.
                SwingUtilities.invokeLater(focusRequest);
            }
            button.setFont(getAWTFont(item.getAppearance()));
            panel.add(button);
        }
        return panel;
    }
}
