/*
 * Builds the extract window. Output options run along the top, and two tabs fill the middle: five
 * selection lists side by side, and a grid of label and control pairs for the output details. An
 * error line sits above a row of six buttons at the bottom. The constructor attaches a controller
 * listener to each list and each button, and the button listeners get the frame itself so they can
 * reach the controls through the public getters. The lists show singleton models shared with the
 * rest of the tool, and init() is called on the database model only as the last step, after all
 * listeners and panels exist.
 */
package com.cr.compass.util.dbextract2.view;

import com.cr.compass.util.dbextract2.DBExtractConstants;
import com.cr.compass.util.dbextract2.controller.AttributeListSelectionListener;
import com.cr.compass.util.dbextract2.controller.BenTypeListSelectionListener;
import com.cr.compass.util.dbextract2.controller.DbDescriptionListSelectionListener;
import com.cr.compass.util.dbextract2.controller.EvTypeListSelectionListener;
import com.cr.compass.util.dbextract2.controller.ExitButtonActionListener;
import com.cr.compass.util.dbextract2.controller.RelationListSelectionListener;
import com.cr.compass.util.dbextract2.controller.SettingsLoadButtonActionListener;
import com.cr.compass.util.dbextract2.controller.SettingsLoadFromButtonActionListener;
import com.cr.compass.util.dbextract2.controller.SettingsSaveAsButtonActionListener;
import com.cr.compass.util.dbextract2.controller.SettingsSaveButtonActionListener;
import com.cr.compass.util.dbextract2.controller.StartButtonActionListener;
import com.cr.compass.util.dbextract2.model.AttributeTypeListModel;
import com.cr.compass.util.dbextract2.model.BenefitTypeListModel;
import com.cr.compass.util.dbextract2.model.DatabaseListModel;
import com.cr.compass.util.dbextract2.model.EventTypeListModel;
import com.cr.compass.util.dbextract2.model.RelationTypeListModel;
import com.cr.compass.util.dbextract2.model.Settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Window of the DB extract for one system: the lists choose databases, events, relations,
 * attributes and benefits, the other controls the form of the output; the texts come from
 * DBExtractConstants.GUI_TEXTS in the language of the settings.
 */
public class DBExtractJFrame
    extends JFrame
    implements DBExtractConstants
{
    /**
     * Looked up once per frame from the language in Settings, so the labels keep that language for
     * the frame's lifetime even if the setting changes afterwards.
     */
    private final String[] texts = GUI_TEXTS[Settings.getLanguage()];

    /**
     * A single space, not an empty string, gives the label one line of height while no error is
     * shown, so the bottom panel doesn't resize when a message appears.
     */
    private JLabel jLabelError = new JLabel(" ");
    /**
     * The true argument selects local search at start; the constructor groups it with the Excel
     * button so only one of the two can be selected.
     */
    private JRadioButton jRadioButtonOutputLocalSearch = new JRadioButton(texts[GUI_OUTPUT_SEARCH], true);
    private JRadioButton jRadioButtonOutputFormatExcel = new JRadioButton(texts[GUI_OUTPUT_EXCEL]);
    private JCheckBox jCheckBoxAnalog = new JCheckBox(texts[GUI_LABEL_ANALOGUE]);
    private JCheckBox jCheckBoxPOSModule = new JCheckBox(texts[GUI_LABEL_POSMODULE]);
    /**
     * Each list shows a singleton model, so whatever updates that model instance elsewhere changes
     * what the list displays.
     */
    private JList jListDatabase = new JList(DatabaseListModel.getInstance());
    private JList jListEvents = new JList(EventTypeListModel.getInstance());
    private JList jListRelations = new JList(RelationTypeListModel.getInstance());
    private JList jListAttributes = new JList(AttributeTypeListModel.getInstance());
    private JList jListBenefits = new JList(BenefitTypeListModel.getInstance());
    /**
     * Holds text, not a number: it starts as "255" and is six columns wide, and nothing here
     * restricts what is typed.
     */
    private JTextField jTextFieldElementMaxLength = new JTextField("255", 6);
    /**
     * A combo box built from an array selects its first entry, so ENCODING1 here and
     * DBSYS_MS_ACCESS below are the defaults.
     */
    private JComboBox jComboBoxEncoding = new JComboBox(new String[] {ENCODING1, ENCODING2});
    private JComboBox jComboBoxDatabaseSystem = new JComboBox(new String[] {DBSYS_MS_ACCESS, DBSYS_MYSQL, DBSYS_ORACLE, DBSYS_DB2});
    /**
     * Yes/No answers to the one-column label in the second tab: One is "yes", and Several is "no"
     * and selected at start. The append pair below works the same way.
     */
    private JRadioButton jRadioButtonGranularityOne = new JRadioButton(texts[GUI_LABEL_YES]);
    private JRadioButton jRadioButtonGranularitySeveral = new JRadioButton(texts[GUI_LABEL_NO], true);
    private JRadioButton jRadioButtonAppendDBRel = new JRadioButton(texts[GUI_LABEL_YES]);
    private JRadioButton jRadioButtonNotAppendDBRel = new JRadioButton(texts[GUI_LABEL_NO], true);
    private JButton jButtonStart = new JButton(texts[GUI_BUTTON_START]);
    private JButton jButtonSave = new JButton(texts[GUI_BUTTON_SAVE]);
    private JButton jButtonSaveAs = new JButton(texts[GUI_BUTTON_SAVE_AS]);
    private JButton jButtonLoad = new JButton(texts[GUI_BUTTON_LOAD]);
    private JButton jButtonLoadFrom = new JButton(texts[GUI_BUTTON_LOAD_FROM]);
    private JButton jButtonExit = new JButton(texts[GUI_BUTTON_EXIT]);

    public DBExtractJFrame(String systemId)
    {
        // Instance fields such as texts are not initialised yet while the super constructor runs,
        // and they may not be used in its argument, so the title looks the text up directly.
        super(GUI_TEXTS[Settings.getLanguage()][GUI_TITLE] + systemId);
        // Closing the window ends the whole JVM, not only this frame.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        // The list listeners are created without a reference to the frame; only the button
        // listeners below get this.
        jListDatabase.addListSelectionListener(new DbDescriptionListSelectionListener());
        jListEvents.addListSelectionListener(new EvTypeListSelectionListener());
        jListRelations.addListSelectionListener(new RelationListSelectionListener());
        jListAttributes.addListSelectionListener(new AttributeListSelectionListener());
        jListBenefits.addListSelectionListener(new BenTypeListSelectionListener());
        // The button listeners receive the frame itself, and the public getters below are their
        // way into its controls.
        jButtonStart.addActionListener(new StartButtonActionListener(this));
        jButtonSave.addActionListener(new SettingsSaveButtonActionListener(this));
        jButtonSaveAs.addActionListener(new SettingsSaveAsButtonActionListener(this));
        jButtonLoad.addActionListener(new SettingsLoadButtonActionListener(this));
        jButtonLoadFrom.addActionListener(new SettingsLoadFromButtonActionListener(this));
        jButtonExit.addActionListener(new ExitButtonActionListener(this));
        // Each pair gets its own ButtonGroup, so selecting one button deselects the other.
        group(jRadioButtonOutputLocalSearch, jRadioButtonOutputFormatExcel);
        group(jRadioButtonGranularityOne, jRadioButtonGranularitySeveral);
        group(jRadioButtonAppendDBRel, jRadioButtonNotAppendDBRel);

        JPanel output = new JPanel(new FlowLayout(FlowLayout.LEFT));
        output.add(new JLabel(texts[GUI_LABEL_OUTPUT]));
        output.add(jRadioButtonOutputLocalSearch);
        output.add(jRadioButtonOutputFormatExcel);
        output.add(jCheckBoxAnalog);
        output.add(jCheckBoxPOSModule);

        // One row of five equal columns with 4 pixels between them; each cell is a title over a
        // scrolling list.
        JPanel scale = new JPanel(new GridLayout(1, 5, 4, 0));
        scale.add(listPanel(texts[GUI_LABEL_DATABASE], jListDatabase));
        scale.add(listPanel(texts[GUI_LABEL_EVENTS], jListEvents));
        scale.add(listPanel(texts[GUI_LABEL_RELATIONS], jListRelations));
        scale.add(listPanel(texts[GUI_LABEL_ATTRIBUTES], jListAttributes));
        scale.add(listPanel(texts[GUI_LABEL_BENEFITS], jListBenefits));

        // Zero rows means as many rows as needed for two columns: the ten components added below
        // give five rows, each with a label on the left and its control on the right.
        JPanel special = new JPanel(new GridLayout(0, 2, 8, 2));
        special.add(new JLabel(texts[GUI_LABEL_MAX_LENGTH]));
        special.add(jTextFieldElementMaxLength);
        special.add(new JLabel(texts[GUI_LABEL_ENCODING]));
        special.add(jComboBoxEncoding);
        special.add(new JLabel(texts[GUI_LABEL_DEST_DBSYSTEM]));
        special.add(jComboBoxDatabaseSystem);
        special.add(new JLabel(texts[GUI_LABEL_ONE_COLUMN]));
        special.add(pair(jRadioButtonGranularityOne, jRadioButtonGranularitySeveral));
        special.add(new JLabel(texts[GUI_LABEL_APPEND]));
        special.add(pair(jRadioButtonAppendDBRel, jRadioButtonNotAppendDBRel));
        // Placed at NORTH so the grid keeps its preferred height at the top of the tab instead of
        // being stretched over the whole tab.
        JPanel specialTop = new JPanel(new BorderLayout());
        specialTop.add(special, BorderLayout.NORTH);

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(texts[GUI_LABEL_TAB_SCALE_OUTPUT], scale);
        tabs.addTab(texts[GUI_LABEL_TAB_SPEC_SELECTION], specialTop);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(jButtonStart);
        buttons.add(jButtonSave);
        buttons.add(jButtonSaveAs);
        buttons.add(jButtonLoad);
        buttons.add(jButtonLoadFrom);
        buttons.add(jButtonExit);
        jLabelError.setForeground(Color.red);
        JPanel south = new JPanel(new BorderLayout());
        south.add(jLabelError, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);

        // A JFrame's content pane uses BorderLayout by default, so these three constraints place
        // the output options, the tabs and the bottom area.
        getContentPane().add(output, BorderLayout.NORTH);
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        // A fixed size instead of pack(); the frame is still invisible when the constructor ends.
        setSize(900, 480);

        // the databases of the system are offered from the start; the other lists follow them
        DatabaseListModel.getInstance().init();
    }

    /**
     * The ButtonGroup is not kept in a field; adding a button stores the group in the button's
     * model, which keeps the group in use.
     */
    private static void group(JRadioButton a, JRadioButton b)
    {
        ButtonGroup group = new ButtonGroup();
        group.add(a);
        group.add(b);
    }

    /**
     * FlowLayout with no gaps puts both radio buttons side by side inside a single grid cell of
     * the details tab.
     */
    private static JPanel pair(JRadioButton a, JRadioButton b)
    {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        p.add(a);
        p.add(b);
        return p;
    }

    /**
     * The scroll pane lets a long list scroll within its column instead of growing the panel.
     */
    private static JPanel listPanel(String title, JList list)
    {
        JPanel p = new JPanel(new BorderLayout());
        p.add(new JLabel(title), BorderLayout.NORTH);
        p.add(new JScrollPane(list), BorderLayout.CENTER);
        return p;
    }

    /**
     * The getters return the live components, not copies of their values, so callers both read and
     * change what the window shows; Swing components belong on the event dispatch thread.
     */
    public JCheckBox getJCheckBoxAnalog()
    {
        return jCheckBoxAnalog;
    }

    public JCheckBox getJCheckBoxPOSModule()
    {
        return jCheckBoxPOSModule;
    }

    public JComboBox getJComboBoxDatabaseSystem()
    {
        return jComboBoxDatabaseSystem;
    }

    public JComboBox getJComboBoxEncoding()
    {
        return jComboBoxEncoding;
    }

    public JLabel getJLabelError()
    {
        return jLabelError;
    }

    public JList getJListAttributes()
    {
        return jListAttributes;
    }

    public JList getJListBenefits()
    {
        return jListBenefits;
    }

    public JList getJListDatabase()
    {
        return jListDatabase;
    }

    public JList getJListEvents()
    {
        return jListEvents;
    }

    public JList getJListRelations()
    {
        return jListRelations;
    }

    public JRadioButton getJRadioButtonAppendDBRel()
    {
        return jRadioButtonAppendDBRel;
    }

    public JRadioButton getJRadioButtonGranularityOne()
    {
        return jRadioButtonGranularityOne;
    }

    public JRadioButton getJRadioButtonGranularitySeveral()
    {
        return jRadioButtonGranularitySeveral;
    }

    public JRadioButton getJRadioButtonNotAppendDBRel()
    {
        return jRadioButtonNotAppendDBRel;
    }

    public JRadioButton getJRadioButtonOutputFormatExcel()
    {
        return jRadioButtonOutputFormatExcel;
    }

    public JRadioButton getJRadioButtonOutputLocalSearch()
    {
        return jRadioButtonOutputLocalSearch;
    }

    public JTextField getJTextFieldElementMaxLength()
    {
        return jTextFieldElementMaxLength;
    }
}
