/*
 * Modal dialog that shows the entries of a caller-supplied ListModel in a scrolling JList, drawn
 * by CheckBoxListEntryRenderer, with one OK button that only hides it. The caller sets the model,
 * shows the dialog and then reads getSelectedValue.
 */
package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.maintenance.uieditor.views.renderer.CheckBoxListEntryRenderer;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

/**
 * Shows all contexts.
 * There are checkboxes to activate the contexts.
 *
 */
public class ContextView extends JDialog implements ActionListener
{
    static private final String OK = CP.getMaintenanceText(1002, 16025, LanguageManager.getMainLocale());

    private JList allContexts;
    private JButton okButton;

    public ContextView(Frame aFrame)
    {
        super(aFrame, true);

        allContexts = new JList();
        okButton = new JButton(OK, CP.getIcon(359));
        okButton.addActionListener(this);

        ((JPanel)getContentPane()).setBorder(
            BorderFactory.createBevelBorder(20));

        // Every cell is drawn by this renderer, so how the entries look depends on it and not on
        // the JList default.
        allContexts.setCellRenderer(new CheckBoxListEntryRenderer());

        new JScrollPane(allContexts);
        getContentPane().add(new JScrollPane(allContexts));

        JPanel helpPanel = new JPanel();
        helpPanel.add(okButton);

        getContentPane().add(helpPanel, BorderLayout.SOUTH);

        pack();
    }

    public void actionPerformed(ActionEvent theEvent)
    {
        Object source = theEvent.getSource();

        if (source instanceof JButton)
        {
            JButton tmpButton = (JButton)source;

            // OK is the only button wired to this listener, so matching its localized text
            // identifies it; hiding keeps the list selection for later reads.
            if (tmpButton.getText().equals(OK))
            {
                setVisible(false);
            }
        }
    }

    /**
     * Returns null when no entry is selected.
     */
    public Object getSelectedValue()
    {
        return allContexts.getSelectedValue();
    }

    /**
     * Until this is called the list shows the empty model created by the JList constructor.
     */
    public void setModel(ListModel aModel)
    {
        allContexts.setModel(aModel);
    }
}
