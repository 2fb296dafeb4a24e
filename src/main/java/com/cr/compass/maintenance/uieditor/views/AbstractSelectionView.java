package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.ComponentHandler;
import com.cr.compass.pool.Persistent;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * Base class for various selection views
 */
public abstract class AbstractSelectionView extends JDialog
{
    /**
     * Renders every entry with a single shared check box, which is valid because Swing paints the
     * returned component right away and asks again for the next cell.
     */
    private class SelectionViewListCellRenderer implements ListCellRenderer
    {
        private JCheckBox checkBox;

        SelectionViewListCellRenderer()
        {
            checkBox = new JCheckBox();
        }

        /**
         * <p>This method is invoked to render the content of the cells in the model class.</p>
         *
         * @param list The list object which will be rendered.
         * @param value The actual object which is currently being rendered.
         * @param index The index value of the element in the listmodel.
         * @param isSelected Set to true if the current object is selected
         * @param cellHasFocus Set to true if the current cell has the focus
         * @return The check box showing the entry
         */
        public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus)
        {
            // Persistent entries show their name and all other entries use toString, so a null
            // value would throw here.
            if (value instanceof Persistent)
            {
                checkBox.setText(((Persistent)value).getName());
            }
            else
            {
                checkBox.setText(value.toString());
            }
            // The check box mirrors the list selection, so ticking a box is the same thing as
            // selecting the row and no separate checked state exists.
            if (isSelected)
            {
                checkBox.setSelected(true);
            }
            else
            {
                checkBox.setSelected(false);
            }
            return checkBox;
        }
    }

    /**
     * Action commands of the OK and Cancel buttons.
     */
    public static final String OK_BUTTON_COMMAND = "OK Button pressed";
    public static final String CANCEL_BUTTON_COMMAND = "CANCEL Button pressed";

    private static final String OK_BUTTON_TEXT =
        CP.getMaintenanceText(1002, 16025, LanguageManager.getMainLocale());
    private static final String CANCEL_BUTTON_TEXT =
        CP.getMaintenanceText(1002, 16064, LanguageManager.getMainLocale());

    protected JList list;

    protected DefaultListModel newModel;

    private JScrollPane scrollPane;
    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;

    private ComponentHandler componentMover;

    /**
     * Builds a modal dialog owned by the given frame. It is packed and centred here, so subclasses
     * that fill the list later must resize it themselves.
     */
    public AbstractSelectionView(JFrame jFrame, String title)
    {
        super(jFrame, true);

        list = new JList();
        scrollPane = new JScrollPane();
        buttonPanel = new JPanel();
        okButton = new JButton(OK_BUTTON_TEXT, CP.getIcon(359));
        cancelButton = new JButton(CANCEL_BUTTON_TEXT, CP.getIcon(292));
        componentMover = new ComponentHandler();

        newModel = new DefaultListModel();

        setTitle(title);

        // Single selection together with the renderer means at most one box can appear ticked at a
        // time.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new SelectionViewListCellRenderer());

        scrollPane.setViewportView(list);

        getContentPane().add(scrollPane, "Center");

        ((FlowLayout)buttonPanel.getLayout()).setAlignment(FlowLayout.CENTER);

        okButton.setActionCommand(OK_BUTTON_COMMAND);
        buttonPanel.add(okButton);

        cancelButton.setActionCommand(CANCEL_BUTTON_COMMAND);
        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, "South");

        // Pack must run before centring, because centring uses the packed size.
        pack();

        componentMover.center(this);
    }

    /**
     * <p>Adds a listener to the list and the buttons.</p>
     */
    public void addListener(Object listener)
    {
        if (listener instanceof ListSelectionListener)
        {
            list.addListSelectionListener((ListSelectionListener)listener);
        }
        if (listener instanceof ActionListener)
        {
            okButton.addActionListener((ActionListener)listener);
            cancelButton.addActionListener((ActionListener)listener);
        }
    }

    /**
     * <p>Removes the given listener from the list and the buttons.</p>
     */
    public void removeListener(Object listener)
    {
        if (listener instanceof ListSelectionListener)
        {
            list.removeListSelectionListener((ListSelectionListener)listener);
        }
        if (listener instanceof ActionListener)
        {
            okButton.removeActionListener((ActionListener)listener);
            cancelButton.removeActionListener((ActionListener)listener);
        }
    }

    /**
     * Subclasses are expected to fill newModel or list from the given model; the argument type is
     * left open.
     */
    public abstract void setModel(Object model);
}
