/*
 * Builds the DB-Extract window and wires each control to its controller. The system combo box, the
 * five type lists and the buttons pass their events to listener classes; the button listeners
 * receive this frame and can read the controls back through the getters below. The system box and
 * the lists are backed by singleton models, so they show whatever those shared models hold. Output
 * options sit on form tabs built by form and pair, with starting values set in the field
 * initialisers. applyFromSettings works the other way: it pushes a loaded Settings into the
 * controls, empties its stored type selections and selects its system last.
 */
package com.cr.compass.util.dbextract.view;

import com.cr.compass.util.dbextract.controller.ApplySystemIdActionListener;
import com.cr.compass.util.dbextract.controller.AttributeListSelectionListener;
import com.cr.compass.util.dbextract.controller.BenefitTypeListSelectionListener;
import com.cr.compass.util.dbextract.controller.ComboboxSystemIdActionListener;
import com.cr.compass.util.dbextract.controller.DbDescriptionListSelectionListener;
import com.cr.compass.util.dbextract.controller.EventTypeListSelectionListener;
import com.cr.compass.util.dbextract.controller.ExitButtonActionListener;
import com.cr.compass.util.dbextract.controller.RelationListSelectionListener;
import com.cr.compass.util.dbextract.controller.SettingsLoadButtonActionListener;
import com.cr.compass.util.dbextract.controller.SettingsSaveButtonActionListener;
import com.cr.compass.util.dbextract.controller.StartButtonActionListener;
import com.cr.compass.util.dbextract.model.AttributeTypeListModel;
import com.cr.compass.util.dbextract.model.BenefitTypeListModel;
import com.cr.compass.util.dbextract.model.DatabaseListModel;
import com.cr.compass.util.dbextract.model.DatabaseSelectionModel;
import com.cr.compass.util.dbextract.model.EventTypeListModel;
import com.cr.compass.util.dbextract.model.RelationTypeListModel;
import com.cr.compass.util.dbextract.model.Settings;
import com.cr.compass.util.dbextract.model.SystemIdModel;
import com.cr.compass.util.dbextract.view.renderer.AttributeListCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Window of the CSV/SQL extract: choose and apply a system, pick databases, benefit, event,
 * attribute and relation types, set the output format, then start the run.
 */
public class DBExtractJFrame extends JFrame {

	/**
	 * Shares the SystemIdModel singleton, so the offered systems and the current selection live in
	 * that model, not in this frame.
	 */
	private JComboBox jComboBoxDbSelection = new JComboBox(SystemIdModel.getInstance());
	private JButton jButtonApplySystemIdSelection = new JButton("Apply");
	private JButton jButtonLoadSettings = new JButton("Load Settings");
	private JButton jButtonSaveSettings = new JButton("Save Settings");
	private JButton jButtonStart = new JButton("Start");
	private JButton jButtonExit = new JButton("Exit");

	/**
	 * Each list views a singleton model, so filling or clearing one of those models elsewhere
	 * changes what the list shows.
	 */
	private JList jListDatabase = new JList(DatabaseListModel.getInstance());
	private JList jListBenefitTypes = new JList(BenefitTypeListModel.getInstance());
	private JList jListEventTypes = new JList(EventTypeListModel.getInstance());
	private JList jListAttributes = new JList(AttributeTypeListModel.getInstance());
	private JList jListRelations = new JList(RelationTypeListModel.getInstance());

	private JCheckBox jCheckBoxAnalog = new JCheckBox();
	private JCheckBox jCheckBoxPOSModule = new JCheckBox();
	private JCheckBox jCheckBoxTest = new JCheckBox();
	private JCheckBox jCheckBoxLoadAll = new JCheckBox();
	/**
	 * Objects per class in a test run: 1 to 1000, starting at 10.
	 */
	private JSlider jSliderTestMaxObjects = slider(1, 1000, 10);

	/**
	 * Shown as Output directory on the CSV tab and refilled from the data directory of loaded
	 * settings.
	 */
	private JTextField jTextFieldSQLPath = new JTextField("dbextract");
	/**
	 * These combo boxes are not editable, so setSelectedItem in applyFromSettings only picks a
	 * value equal to one of the listed strings. Any other stored value leaves the current entry
	 * shown.
	 */
	private JComboBox jComboBoxEncoding = new JComboBox(new String[] {"UTF-8", "ISO-8859-1"});
	private JComboBox jComboBoxExtension = new JComboBox(new String[] {"csv", "txt", "tab", ""});
	private JComboBox jComboBoxQuoteChar = new JComboBox(new String[] {"\"", "'", ""});
	private JTextField jTextFieldSeparatorElement = new JTextField(";");
	private JTextField jTextFieldSeparatortext = new JTextField("\"");
	private JTextField jTextFieldSeparatorInfield = new JTextField(",");
	/**
	 * Its empty first entry is the one selected at start.
	 */
	private JComboBox jComboBoxLinesTerminatedBy = new JComboBox(new String[] {"", "\n", "\r\n"});
	/**
	 * pair joins each Yes with its No in one ButtonGroup, so selecting one clears the other; Yes
	 * starts selected.
	 */
	private JRadioButton jRadioButtonHeaderNeededYes = new JRadioButton("Yes", true);
	private JRadioButton jRadioButtonHeaderNeededNo = new JRadioButton("No");
	private JRadioButton jRadioButtonNameSubstitutionYes = new JRadioButton("Yes", true);
	private JRadioButton jRadioButtonNameSubstitutionNo = new JRadioButton("No");
	/**
	 * Column name limitation: 1 to 128, starting at 30.
	 */
	private JSlider jSliderColumnNameLimitation = slider(1, 128, 30);

	/**
	 * Each SQL box starts on its first entry, for example MySQL with TEXT and VARCHAR(255). This
	 * class attaches no listener to them, so picking a destination system leaves the type boxes as
	 * they are.
	 */
	private JComboBox jComboBoxSQLDestinationDatabaseSystem = new JComboBox(new String[] {"MySQL", "Oracle", "DB2", "MS Access"});
	private JComboBox jComboBoxSQLTypeLongText = new JComboBox(new String[] {"TEXT", "VARCHAR2", "CLOB", "Memo"});
	private JComboBox jComboBoxSQLTypeShortText = new JComboBox(new String[] {"VARCHAR(255)", "VARCHAR2(255)", "CHAR(255)"});
	/**
	 * Offered under Type of long integers on the SQL tab.
	 */
	private JComboBox jComboBox1 = new JComboBox(new String[] {"BIGINT", "INTEGER", "NUMBER(19)"});
	private JComboBox jComboBoxSQLTypeKey = new JComboBox(new String[] {"VARCHAR(40)", "VARCHAR2(40)", "CHAR(10)"});
	private JComboBox jComboBoxSQLTypeLanguage = new JComboBox(new String[] {"CHAR(2)", "VARCHAR(5)", "VARCHAR2(5)"});
	private JComboBox jComboBoxSQLQuoteChar = new JComboBox(new String[] {"", "`", "\""});
	private JRadioButton jRadioButtonSQLPrettyPrintYes = new JRadioButton("Yes", true);
	private JRadioButton jRadioButtonSQLPrettyPrintNo = new JRadioButton("No");

	/**
	 * Maximum length of an element: 1 to 4000, starting at 255.
	 */
	private JSlider jSliderElementMaxLength = slider(1, 4000, 255);
	/**
	 * The four column-count sliders run from 0 to 100 and start at 1. By the Format labels,
	 * jSlider1 counts tariff attribute columns and jSlider2 event assessment columns.
	 */
	private JSlider jSliderColumnAttribute = slider(0, 100, 1);
	private JSlider jSlider1 = slider(0, 100, 1);
	private JSlider jSlider2 = slider(0, 100, 1);
	private JSlider jSliderPOSModule = slider(0, 100, 1);

	/**
	 * The constructor only builds and wires the frame; it leaves it hidden.
	 */
	public DBExtractJFrame() {
		super("DB-Extract");
		initialize();
	}

	/** The slider shows its value in its border. */
	private static JSlider slider(int min, int max, int value) {
		// The border is titled with the starting value because the listener runs only on later
		// changes. Those changes include setValue from applyFromSettings. The repaint is needed
		// because changing a TitledBorder title does not redraw the slider by itself. For example,
		// slider(1, 128, 30) shows 30, then 64 once moved there. A start value outside min..max
		// makes the JSlider constructor throw IllegalArgumentException.
		final JSlider s = new JSlider(min, max, value);
		s.setBorder(BorderFactory.createTitledBorder(String.valueOf(value)));
		s.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				((TitledBorder)s.getBorder()).setTitle(String.valueOf(s.getValue()));
				s.repaint();
			}
		});
		return s;
	}

	private void initialize() {
		// Closing this window ends the whole JVM, not just the frame.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

		// The system box uses the shared singleton listener. Each button gets its own listener
		// holding this frame.
		jComboBoxDbSelection.addActionListener(ComboboxSystemIdActionListener.getInstance());
		jButtonApplySystemIdSelection.addActionListener(new ApplySystemIdActionListener(this));
		jButtonLoadSettings.addActionListener(new SettingsLoadButtonActionListener(this));
		jButtonSaveSettings.addActionListener(new SettingsSaveButtonActionListener(this));
		jButtonStart.addActionListener(new StartButtonActionListener(this));
		jButtonExit.addActionListener(new ExitButtonActionListener(this));

		// The shared selection model must be installed before setSelectionMode below runs. The
		// mode goes to whichever model the list holds at that moment, so in the reverse order it
		// would land on the default model this line replaces.
		jListDatabase.setSelectionModel(DatabaseSelectionModel.getInstance());
		jListDatabase.addListSelectionListener(new DbDescriptionListSelectionListener());
		jListBenefitTypes.addListSelectionListener(new BenefitTypeListSelectionListener());
		jListEventTypes.addListSelectionListener(new EventTypeListSelectionListener());
		jListAttributes.addListSelectionListener(new AttributeListSelectionListener());
		// Only the attribute list has its own cell renderer.
		jListAttributes.setCellRenderer(new AttributeListCellRenderer());
		jListRelations.addListSelectionListener(new RelationListSelectionListener());
		// All five lists allow any set of rows, gaps included, for example rows 0, 2 and 5.
		JList[] lists = {jListDatabase, jListBenefitTypes, jListEventTypes, jListAttributes, jListRelations};
		for (int i = 0; i < lists.length; i++) {
			lists[i].setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}
		// line terminators are shown as escapes, the combo box holds the characters themselves
		jComboBoxLinesTerminatedBy.setRenderer(new DefaultListCellRenderer() {
			// Only the displayed text is mapped; the item in the model stays unchanged. Null or
			// the empty entry shows (line separator), "\r\n" shows as the four characters \r\n,
			// and "\n" shows as \n.
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				String shown = value == null || value.equals("") ? "(line separator)" : value.toString().replace("\r", "\\r").replace("\n", "\\n");
				return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
			}
		});

		// Top row, left aligned: system choice, Apply, then the two settings buttons.
		JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
		north.add(new JLabel("System"));
		north.add(jComboBoxDbSelection);
		north.add(jButtonApplySystemIdSelection);
		north.add(jButtonLoadSettings);
		north.add(jButtonSaveSettings);

		// One row of five equal columns, 4 pixels apart, each holding a title and a scrolling
		// list.
		JPanel selection = new JPanel(new GridLayout(1, 5, 4, 0));
		selection.add(listPanel("Databases", jListDatabase));
		selection.add(listPanel("Benefits", jListBenefitTypes));
		selection.add(listPanel("Events", jListEventTypes));
		selection.add(listPanel("Attributes", jListAttributes));
		selection.add(listPanel("Relations", jListRelations));

		// Labels and controls alternate in each array, and form lays them out pairwise in that
		// order.
		JPanel extract = form(new Object[] {
			"Analog events", jCheckBoxAnalog,
			"POS-Module", jCheckBoxPOSModule,
			"Test run", jCheckBoxTest,
			"Objects per class in test run", jSliderTestMaxObjects,
			"Load all benefits initially", jCheckBoxLoadAll});

		JPanel csv = form(new Object[] {
			"Output directory", jTextFieldSQLPath,
			"Encoding", jComboBoxEncoding,
			"File extension", jComboBoxExtension,
			"Quote character", jComboBoxQuoteChar,
			"Element separator", jTextFieldSeparatorElement,
			"Text separator", jTextFieldSeparatortext,
			"Infield separator", jTextFieldSeparatorInfield,
			"Lines terminated by", jComboBoxLinesTerminatedBy,
			"Header needed", pair(jRadioButtonHeaderNeededYes, jRadioButtonHeaderNeededNo),
			"Name substitution", pair(jRadioButtonNameSubstitutionYes, jRadioButtonNameSubstitutionNo),
			"Column name limitation", jSliderColumnNameLimitation});

		JPanel sql = form(new Object[] {
			"Destination database system", jComboBoxSQLDestinationDatabaseSystem,
			"Type of long texts", jComboBoxSQLTypeLongText,
			"Type of short texts", jComboBoxSQLTypeShortText,
			"Type of long integers", jComboBox1,
			"Type of keys", jComboBoxSQLTypeKey,
			"Type of languages", jComboBoxSQLTypeLanguage,
			"SQL quote character", jComboBoxSQLQuoteChar,
			"Pretty print", pair(jRadioButtonSQLPrettyPrintYes, jRadioButtonSQLPrettyPrintNo)});

		JPanel format = form(new Object[] {
			"Maximum length of an element", jSliderElementMaxLength,
			"Columns of attributes", jSliderColumnAttribute,
			"Columns of tariff attributes", jSlider1,
			"Columns of event assessments", jSlider2,
			"Columns of POS-Modules", jSliderPOSModule});

		// Tabs appear in the order added, so Selection is the one shown first.
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Selection", selection);
		tabs.addTab("Extract", extract);
		tabs.addTab("CSV", csv);
		tabs.addTab("SQL", sql);
		tabs.addTab("Format", format);

		JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		south.add(jButtonStart);
		south.add(jButtonExit);

		// BorderLayout gives the tabs all the space left between the top and bottom rows.
		getContentPane().add(north, BorderLayout.NORTH);
		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		// A fixed starting size of 900 by 520.
		setSize(900, 520);
	}

	/**
	 * The scroll pane lets a long model scroll inside its column.
	 */
	private static JPanel listPanel(String title, JList list) {
		JPanel p = new JPanel(new BorderLayout());
		p.add(new JLabel(title), BorderLayout.NORTH);
		p.add(new JScrollPane(list), BorderLayout.CENTER);
		return p;
	}

	/**
	 * Reads the array two items at a time: a String label at each even index and its Component at
	 * the next odd one. An odd-length array throws ArrayIndexOutOfBoundsException, and a wrong
	 * type throws ClassCastException. GridLayout(0, 2) adds rows as needed, so 11 pairs give 11
	 * rows.
	 */
	private static JPanel form(Object[] labelsAndControls) {
		JPanel p = new JPanel(new GridLayout(0, 2, 8, 2));
		for (int i = 0; i < labelsAndControls.length; i += 2) {
			p.add(new JLabel((String)labelsAndControls[i]));
			p.add((Component)labelsAndControls[i + 1]);
		}
		// Placing the grid at NORTH keeps each row at its preferred height instead of stretching
		// the rows over the whole tab.
		JPanel top = new JPanel(new BorderLayout());
		top.add(p, BorderLayout.NORTH);
		return top;
	}

	private static JPanel pair(JRadioButton yes, JRadioButton no) {
		ButtonGroup group = new ButtonGroup();
		group.add(yes);
		group.add(no);
		// No gaps, so the pair looks like one control beside its label.
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.add(yes);
		p.add(no);
		return p;
	}

	/**
	 * Shows loaded settings in the controls. The selections of types are made again in the lists
	 * once the system is applied: the loaded settings get empty type selections in place of the
	 * lists that are not written to the file; the databases stay selected by their indices.
	 */
	public void applyFromSettings(Settings settings) {
		// Copies the settings one control at a time. A slider's model clamps an out-of-range
		// value, so an element length of 5000 shows as 4000, and the border title follows through
		// the listener from slider.
		jCheckBoxAnalog.setSelected(settings.isAnalog());
		jCheckBoxPOSModule.setSelected(settings.isPosModule());
		jCheckBoxTest.setSelected(settings.isTest());
		jCheckBoxLoadAll.setSelected(settings.isLoadAll());
		jSliderElementMaxLength.setValue(settings.getFormatMaxLenOfElement());
		jSliderTestMaxObjects.setValue(settings.getFormatMaxObjDurTest());
		jTextFieldSQLPath.setText(settings.getDataDirectory());
		jComboBoxEncoding.setSelectedItem(settings.getEncoding());
		jComboBoxExtension.setSelectedItem(settings.getExtension());
		jComboBoxQuoteChar.setSelectedItem(settings.getCsvQuoteChar());
		jTextFieldSeparatorElement.setText(settings.getElementSeparator());
		jTextFieldSeparatortext.setText(settings.getSeparatorText());
		jTextFieldSeparatorInfield.setText(settings.getInfieldSeparator());
		(settings.isHeaderneeded() ? jRadioButtonHeaderNeededYes : jRadioButtonHeaderNeededNo).setSelected(true);
		jSliderColumnNameLimitation.setValue(settings.getCsvColumnNameLimitation());
		jComboBoxLinesTerminatedBy.setSelectedItem(settings.getLinesTerminatedBy());
		(settings.isCharacterSubstitution() ? jRadioButtonNameSubstitutionYes : jRadioButtonNameSubstitutionNo).setSelected(true);
		jComboBoxSQLDestinationDatabaseSystem.setSelectedItem(settings.getDestinationDatabaseSystem());
		// a long text type of VARCHAR2 was stored with the element length appended
		jComboBoxSQLTypeLongText.setSelectedItem(settings.getLongText().startsWith("VARCHAR2(") ? "VARCHAR2" : settings.getLongText());
		jComboBoxSQLTypeShortText.setSelectedItem(settings.getShortText());
		jComboBox1.setSelectedItem(settings.getLongInteger());
		jComboBoxSQLTypeKey.setSelectedItem(settings.getKeyText());
		jComboBoxSQLTypeLanguage.setSelectedItem(settings.getLanguageText());
		jComboBoxSQLQuoteChar.setSelectedItem(settings.getSqlQuoteChar());
		(settings.isPrettyPrint() ? jRadioButtonSQLPrettyPrintYes : jRadioButtonSQLPrettyPrintNo).setSelected(true);
		jSliderColumnAttribute.setValue(settings.getFormatColCountAttribute());
		jSlider1.setValue(settings.getFormatColCountTariffAttribute());
		jSlider2.setValue(settings.getFormatColCountEventAssessment());
		jSliderPOSModule.setValue(settings.getFormatColCountPOSModule());

		// Empties the events, benefits, attributes and relations selections together with their
		// index arrays, so each list and its indices agree at zero entries.
		settings.setSelectedEventTypes(new ArrayList<Object>());
		settings.setSelectedBenefitTypes(new ArrayList());
		settings.setSelectedAttributeTypes(new ArrayList<Object>());
		settings.setSelectedRelationTypes(new ArrayList<Object>());
		settings.setSelectedEventTypesTypesIndizes(new int[0]);
		settings.setSelectedBenefitTypesIndizes(new int[0]);
		settings.setSelectedAttributeTypesTypesIndizes(new int[0]);
		settings.setSelectedRelationTypesIndizes(new int[0]);
		// selecting the system fires the combo box listener, which stores it again in the settings
		jComboBoxDbSelection.setSelectedItem(settings.getSystemId());
	}

	/**
	 * The controllers built in initialize read the window's state through these getters.
	 */
	public JButton getJButtonApplySystemIdSelection() {
		return jButtonApplySystemIdSelection;
	}

	public JButton getJButtonLoadSettings() {
		return jButtonLoadSettings;
	}

	public JButton getJButtonStart() {
		return jButtonStart;
	}

	public JCheckBox getJCheckBoxAnalog() {
		return jCheckBoxAnalog;
	}

	public JCheckBox getJCheckBoxLoadAll() {
		return jCheckBoxLoadAll;
	}

	public JCheckBox getJCheckBoxPOSModule() {
		return jCheckBoxPOSModule;
	}

	public JCheckBox getJCheckBoxTest() {
		return jCheckBoxTest;
	}

	/**
	 * The box offered under Type of long integers.
	 */
	public JComboBox getJComboBox1() {
		return jComboBox1;
	}

	/**
	 * The same box whose selection applyFromSettings sets last.
	 */
	public JComboBox getJComboBoxDbSelection() {
		return jComboBoxDbSelection;
	}

	public JComboBox getJComboBoxEncoding() {
		return jComboBoxEncoding;
	}

	public JComboBox getJComboBoxExtension() {
		return jComboBoxExtension;
	}

	public JComboBox getJComboBoxLinesTerminatedBy() {
		return jComboBoxLinesTerminatedBy;
	}

	public JComboBox getJComboBoxQuoteChar() {
		return jComboBoxQuoteChar;
	}

	public JComboBox getJComboBoxSQLDestinationDatabaseSystem() {
		return jComboBoxSQLDestinationDatabaseSystem;
	}

	public JComboBox getJComboBoxSQLQuoteChar() {
		return jComboBoxSQLQuoteChar;
	}

	public JComboBox getJComboBoxSQLTypeKey() {
		return jComboBoxSQLTypeKey;
	}

	public JComboBox getJComboBoxSQLTypeLanguage() {
		return jComboBoxSQLTypeLanguage;
	}

	public JComboBox getJComboBoxSQLTypeLongText() {
		return jComboBoxSQLTypeLongText;
	}

	public JComboBox getJComboBoxSQLTypeShortText() {
		return jComboBoxSQLTypeShortText;
	}

	/**
	 * Only the Yes buttons are exposed: each shares a ButtonGroup with its No, so Yes.isSelected()
	 * tells both states. The same holds for the next two getters.
	 */
	public JRadioButton getJRadioButtonHeaderNeededYes() {
		return jRadioButtonHeaderNeededYes;
	}

	public JRadioButton getJRadioButtonNameSubstitutionYes() {
		return jRadioButtonNameSubstitutionYes;
	}

	public JRadioButton getJRadioButtonSQLPrettyPrintYes() {
		return jRadioButtonSQLPrettyPrintYes;
	}

	/**
	 * The slider labelled Columns of tariff attributes.
	 */
	public JSlider getJSlider1() {
		return jSlider1;
	}

	/**
	 * The slider labelled Columns of event assessments.
	 */
	public JSlider getJSlider2() {
		return jSlider2;
	}

	public JSlider getJSliderColumnAttribute() {
		return jSliderColumnAttribute;
	}

	public JSlider getJSliderColumnNameLimitation() {
		return jSliderColumnNameLimitation;
	}

	public JSlider getJSliderElementMaxLength() {
		return jSliderElementMaxLength;
	}

	public JSlider getJSliderPOSModule() {
		return jSliderPOSModule;
	}

	public JSlider getJSliderTestMaxObjects() {
		return jSliderTestMaxObjects;
	}

	public JTextField getJTextFieldSeparatorElement() {
		return jTextFieldSeparatorElement;
	}

	public JTextField getJTextFieldSeparatorInfield() {
		return jTextFieldSeparatorInfield;
	}

	public JTextField getJTextFieldSeparatortext() {
		return jTextFieldSeparatortext;
	}

	/**
	 * The field shown as Output directory.
	 */
	public JTextField getJTextFieldSQLPath() {
		return jTextFieldSQLPath;
	}
}
