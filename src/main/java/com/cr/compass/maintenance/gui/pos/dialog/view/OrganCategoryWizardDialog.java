package com.cr.compass.maintenance.gui.pos.dialog.view;

import com.cr.compass.maintenance.gui.pos.dialog.controller.POSDialogController;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.widgets.JListWithMultilineToolTip;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This is the Organ-Category-Wizard Dialog.
 */
public class OrganCategoryWizardDialog extends POSDialogView {

	/** The singleton instance of the dialog. */
	private static POSDialogView instance = null;

	/** The prefered dimensions object. */
	private final Dimension PREFERRED_SIZE = new Dimension(750, 650);

	/** An integer representing the number of installed languages. */
	private int numberOfLanguages;

	/** This is a dummy label just to be able to have some free space. */
	private JLabel dummyLabel;

	/** An JComboBox holding the questions for the plausibility codings. */
	private JComboBox questionCb;

	/** An JLabel holding the question text. */
	private JLabel questionLabel;

	/** An JLabel holding the description for the use radio buttons. */
	private JLabel useForLabel;

	/** An JRadio button holding the display text for use for drug. */
	private JRadioButton useForTrueRb;

	/** An JRadio button holding the display text for use for disorder. */
	private JRadioButton useForFalseRb;

	/** An JLabel holding the display text for invert logic. */
	private JLabel invertLogicLabel;

	/** An JRadio button holding the true value for invert logic. */
	private JRadioButton invertLogicTrueRb;

	/** An JRadio button holding the false value for invert logic. */
	private JRadioButton invertLogicFalseRb;

	/** An JLabel holding the display text for organ category. */
	private JLabel organCategoryLabel;

	/** An JList holding the list of organ categories. */
	private JListWithMultilineToolTip organCategoryList;

	/** An JLabel holding the display text adults only radio button. */
	private JLabel adultsOnlyLabel;

	/** An JRadio button holding the true value for adults only. */
	private JRadioButton adultsOnlyTrueRb;

	/** An JRadio button holding the false value for adults only. */
	private JRadioButton adultsOnlyFalseRb;

	/** An JLabel holding the display text for diopters only radio button. */
	private JLabel dioptersOnlyLabel;

	/** An JRadio button holding the true value for diopters only. */
	private JRadioButton dioptersOnlyTrueRb;

	/** An JRadio button holding the false value for diopters only. */
	private JRadioButton dioptersOnlyFalseRb;

	// ######## HO ZONE ########

	/** An JLabel holding the display text for organ category HO. */
	private JLabel organCatHOLabel;

	/** An JRadio button holding the true value for organ category HO. */
	private JRadioButton organCatHOTrueRb;

	/** An JRadio button holding the false value for organ category HO. */
	private JRadioButton organCatHOFalseRb;

	/** An JLabel holding the display text for valid period. */
	private JLabel validPeriodHOLabel;

	/** An JTextField holding the entry field for the valid period. */
	private JTextField validPeriodHOTextField;

	/** An JComboBox holding the valid period units. */
	private JComboBox validPeriodUnitHOCb;

	/** An JLabel holding the display text for answer specific question HO. */
	private JLabel answerSpecificQuestionHOLabel;

	/** An JRadio button holding the true value for answer specific question HO. */
	private JRadioButton answerSpecificQuestionHOTrueRb;

	/** An JRadio button holding the false value for answer specific question HO. */
	private JRadioButton answerSpecificQuestionHOFalseRb;

	/** An JLabel holding the display text reaction type HO. */
	private JLabel reactionTypeHOLabel;

	/** An JRadio button holding the true value for reaction type HO. */
	private JRadioButton reactionTypeHOTrueRb;

	/** An JRadio button holding the false value for reaction type HO. */
	private JRadioButton reactionTypeHOFalseRb;

	/** An JComboBox holding the textual result. */
	private JComboBox textualResultHOCb;

	// ######## POS ZONE ########

	/**
	 * An JLabel holding the display text for organ category POS.
	 */
	private JLabel organCatPOSLabel;

	/**
	 * An JRadio button holding the true value for organ category POS.
	 */
	private JRadioButton organCatPOSTrueRb;

	/**
	 * An JRadio button holding the false value for organ category POS.
	 */
	private JRadioButton organCatPOSFalseRb;

	/**
	 * An JLabel holding the display text for valid period.
	 */
	private JLabel validPeriodPOSLabel;

	/**
	 * An JTextField holding the entry field for the valid period.
	 */
	private JTextField validPeriodPOSTextField;

	/**
	 * An JComboBox holding the valid period units.
	 */
	private JComboBox validPeriodUnitPOSCb;

	/**
	 * An JLabel holding the display text for answer specific question POS.
	 */
	private JLabel answerSpecificQuestionPOSLabel;

	/**
	 * An JRadio button holding the true value for answer specific question POS.
	 */
	private JRadioButton answerSpecificQuestionPOSTrueRb;

	/**
	 * An JRadio button holding the false value for answer specific question POS.
	 */
	private JRadioButton answerSpecificQuestionPOSFalseRb;

	/**
	 * An JLabel holding the display text for reaction type POS.
	 */
	private JLabel reactionTypePOSLabel;

	/**
	 * An JRadio button holding the true value for reaction type POS.
	 */
	private JRadioButton reactionTypePOSTrueRb;

	/**
	 * An JRadio button holding the false value for reaction type POS.
	 */
	private JRadioButton reactionTypePOSFalseRb;

	/**
	 * An array of JLabel holding the display text for UI in all available
	 * locales.
	 */
	private JLabel[] uiTextPOSLabel;

	/**
	 * An array of JTextField holding the entry text for UI in all available
	 * locales.
	 */
	private JTextField[] uiTextPOSTextField;

	/**
	 * An JLabel holding the display text reaction UI required.
	 */
	private JLabel reactionUIRequiredLabel;

	/**
	 * An JRadio button holding the true value for reaction UI required.
	 */
	private JRadioButton reactionUIRequiredTrueRb;

	/**
	 * An JRadio button holding the false value for reaction UI required.
	 */
	private JRadioButton reactionUIRequiredFalseRb;

	/**
	 * The private constructor.
	 * 
	 * @param parent
	 *            The parent.
	 * @param modal
	 *            The modal flag.
	 */
	private OrganCategoryWizardDialog(Frame parent, boolean modal) {
		// Only getInstance calls this constructor, so exactly one dialog exists per class load.
		// The components are built later, by initComponents, not here.
		super(parent, modal);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cr.compass.maintenance.gui.pos.dialog.view.POSDialogView#addControllers
	 * (com.cr.compass.maintenance.gui.pos.dialog.controller.POSDialogController)
	 */
	@Override
	public void addControllers(POSDialogController controller) {
		// Every component used below is created in getCenterPanel, so this must run after
		// initComponents; getInstance guarantees that. The listener set here must match
		// removeControllers exactly, or the controller keeps receiving events after removal.
		this.controller = controller;
		// The controller tells OK and Cancel apart by the action commands "OKAY" and "CANCEL",
		// which getButtonPanel assigns.
		okButton.addActionListener(this.controller);
		cancelButton.addActionListener(this.controller);
		// The controller is also registered as a window listener, so closing the window reaches it
		// without either button being pressed.
		addWindowListener(controller);
		// Only the use-for pair and the UI-required pair are wired. Changing any other radio
		// button does not notify the controller; the controller reads those through the getters.
		useForTrueRb.addActionListener(this.controller);
		useForFalseRb.addActionListener(this.controller);
		// These buttons report "POS_PLAUSI_NO" and "POS_PLAUSI_YES", set in getCenterPanel.
		reactionUIRequiredFalseRb.addActionListener(this.controller);
		reactionUIRequiredTrueRb.addActionListener(this.controller);
	}

	/**
	 * Adds the component to the given container at the given constraints.
	 * 
	 * @param container
	 *            The container.
	 * @param component
	 *            The component.
	 * @param x
	 *            The x position.
	 * @param y
	 *            The y position.
	 * @param width
	 *            The width.
	 * @param height
	 *            The height.
	 */
	private void addToContainer(JComponent container, JComponent component,
			int x, int y, int width, int height) {
		// Fixed-size variant: low weights (0.1) and no fill, so the component keeps its preferred
		// size and sits at the left of its cell.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = x;
		gridBagConstraints.gridy = y;
		gridBagConstraints.gridwidth = width;
		gridBagConstraints.gridheight = height;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		// These weights are smaller than the 0.9 used by the fill variant, so extra space goes
		// mostly to panels and the scroll pane rather than to labels and buttons.
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		container.add(component, gridBagConstraints);
	}

	/**
	 * Adds the component to the given container at the given constraints.
	 * 
	 * @param container
	 *            The container.
	 * @param component
	 *            The component.
	 * @param x
	 *            The x position.
	 * @param y
	 *            The y position.
	 * @param width
	 *            The width.
	 * @param height
	 *            The height.
	 * @param gridBagConstraintsFill
	 *            A fill constraint.
	 */
	private void addToContainer(JComponent container, JComponent component,
			int x, int y, int width, int height,
			int gridBagConstraintsFill) {
		// Stretching variant for nested panels and the list's scroll pane. The fill mode is chosen
		// by the caller; NONE keeps the preferred size but still takes the high weight.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = x;
		gridBagConstraints.gridy = y;
		gridBagConstraints.gridwidth = width;
		gridBagConstraints.gridheight = height;
		gridBagConstraints.fill = gridBagConstraintsFill;
		// A weight of 0.9 against 0.1 for ordinary components means a cell added here takes most
		// of the free space in its row and column.
		gridBagConstraints.weightx = 0.9;
		gridBagConstraints.weighty = 0.9;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		container.add(component, gridBagConstraints);
	}

	/**
	 * The getter for the adults only false radio button.
	 * 
	 * @return The adults only false radio button.
	 */
	public JRadioButton getAdultsOnlyFalseRb() {
		return adultsOnlyFalseRb;
	}

	/**
	 * The getter for the adults only true radio button.
	 * 
	 * @return The adults only true radio button.
	 */
	public JRadioButton getAdultsOnlyTrueRb() {
		return adultsOnlyTrueRb;
	}

	/**
	 * The getter for the answer specific question HO false radio button.
	 * 
	 * @return The answer specific question HO false radio button.
	 */
	public JRadioButton getAnswerSpecificQuestionHOFalseRb() {
		return answerSpecificQuestionHOFalseRb;
	}

	/**
	 * The getter for the answer specific question HO true radio button.
	 * 
	 * @return The answer specific question HO true radio button.
	 */
	public JRadioButton getAnswerSpecificQuestionHOTrueRb() {
		return answerSpecificQuestionHOTrueRb;
	}

	/**
	 * The getter for the answer specific question POS false radio button.
	 * 
	 * @return The answer specific question POS false radio button.
	 */
	public JRadioButton getAnswerSpecificQuestionPOSFalseRb() {
		return answerSpecificQuestionPOSFalseRb;
	}

	/**
	 * The getter for the answer specific question POS true radio button.
	 * 
	 * @return The answer specific question POS true radio button.
	 */
	public JRadioButton getAnswerSpecificQuestionPOSTrueRb() {
		return answerSpecificQuestionPOSTrueRb;
	}

	/**
	 * Implementation of the abstract method from POSDialogView. This creates
	 * the center panel with all the needed components.
	 * 
	 * @return The center panel.
	 */
	@Override
	protected JPanel getCenterPanel() {
		// Everything is created and laid out in one pass. Fields assigned here stay null until
		// initComponents has run.
		questionLabel = new JLabel(CP.getText(5382));
		questionCb = new JComboBox();
		dummyLabel = new JLabel(" ");

		useForLabel = new JLabel(
				CP.getText(5383));
		useForTrueRb = new JRadioButton(
				CP.getText(5397));
		// The controller tells the two use-for choices apart by these action command strings, so
		// renaming them means changing the controller too.
		useForTrueRb.setActionCommand("DRUGS");
		useForFalseRb = new JRadioButton(
				CP.getText(5396));
		useForFalseRb.setActionCommand("DISORDERS");
		// Each true/false pair shares a ButtonGroup, so at most one of the two is selected.
		// Neither is selected at first, so "neither" is a possible state until something sets one.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(useForTrueRb);
		buttonGroup.add(useForFalseRb);

		invertLogicLabel = new JLabel(
				CP.getText(5384));
		invertLogicTrueRb = new JRadioButton(CP.getText(5351));
		invertLogicFalseRb = new JRadioButton(CP.getText(5352));
		// The same local variable is reused for each new group. Earlier groups still hold their
		// buttons, because the buttons keep a reference to their group.
		buttonGroup = new ButtonGroup();
		buttonGroup.add(invertLogicTrueRb);
		buttonGroup.add(invertLogicFalseRb);

		organCategoryLabel = new JLabel(
				CP.getText(5385));
		// The list starts with four placeholder entries. Real organ categories must be put into it
		// through getOrganCategoryList.
		Object[] dummyArray = {"1", "2", "3", "4"};
		organCategoryList = new JListWithMultilineToolTip(dummyArray);
		// Four visible rows fit the three grid rows the scroll pane spans in the general panel.
		organCategoryList.setVisibleRowCount(4);

		adultsOnlyLabel = new JLabel(
				CP.getText(5389));
		adultsOnlyTrueRb = new JRadioButton(CP.getText(5351));
		adultsOnlyFalseRb = new JRadioButton(CP.getText(5352));
		buttonGroup = new ButtonGroup();
		buttonGroup.add(adultsOnlyTrueRb);
		buttonGroup.add(adultsOnlyFalseRb);

		dioptersOnlyLabel = new JLabel(
				CP.getText(5390));
		dioptersOnlyTrueRb = new JRadioButton(CP.getText(5351));
		dioptersOnlyFalseRb = new JRadioButton(CP.getText(5352));
		buttonGroup = new ButtonGroup();
		buttonGroup.add(dioptersOnlyTrueRb);
		buttonGroup.add(dioptersOnlyFalseRb);

		// The HO and POS organ-category rows reuse the general organ-category text 5385. The
		// titled borders of their panels are what tell them apart.
		organCatHOLabel = new JLabel(
				CP.getText(5385));
		organCatHOTrueRb = new JRadioButton(CP.getText(5351));
		organCatHOFalseRb = new JRadioButton(CP.getText(5352));
		buttonGroup = new ButtonGroup();
		buttonGroup.add(organCatHOTrueRb);
		buttonGroup.add(organCatHOFalseRb);

		organCatPOSLabel = new JLabel(
				CP.getText(5385));
		organCatPOSTrueRb = new JRadioButton(CP.getText(5351));
		organCatPOSFalseRb = new JRadioButton(CP.getText(5352));
		buttonGroup = new ButtonGroup();
		buttonGroup.add(organCatPOSTrueRb);
		buttonGroup.add(organCatPOSFalseRb);

		validPeriodHOLabel = new JLabel(
				CP.getText(5386));
		// A width of 4 columns only sets the preferred size; the field does not limit the length
		// of what is typed.
		validPeriodHOTextField = new JTextField(4);
		validPeriodUnitHOCb = new JComboBox();

		validPeriodPOSLabel = new JLabel(
				CP.getText(5386));
		validPeriodPOSTextField = new JTextField(4);
		validPeriodUnitPOSCb = new JComboBox();

		answerSpecificQuestionHOLabel = new JLabel(
				CP.getText(5388));
		answerSpecificQuestionHOTrueRb = new JRadioButton(
				CP.getText(5351));
		answerSpecificQuestionHOFalseRb = new JRadioButton(
				CP.getText(5352));
		buttonGroup = new ButtonGroup();
		buttonGroup.add(answerSpecificQuestionHOTrueRb);
		buttonGroup.add(answerSpecificQuestionHOFalseRb);

		answerSpecificQuestionPOSLabel = new JLabel(
				CP.getText(5388));
		answerSpecificQuestionPOSTrueRb = new JRadioButton(
				CP.getText(5351));
		answerSpecificQuestionPOSFalseRb = new JRadioButton(
				CP.getText(5352));
		buttonGroup = new ButtonGroup();
		buttonGroup.add(answerSpecificQuestionPOSTrueRb);
		buttonGroup.add(answerSpecificQuestionPOSFalseRb);

		reactionTypeHOLabel = new JLabel(
				CP.getText(5392));
		reactionTypeHOTrueRb = new JRadioButton(
				CP.getText(5393));
		reactionTypeHOFalseRb = new JRadioButton(
				CP.getText(5394));
		buttonGroup = new ButtonGroup();
		buttonGroup.add(reactionTypeHOTrueRb);
		buttonGroup.add(reactionTypeHOFalseRb);

		reactionUIRequiredLabel = new JLabel(
				CP.getText(5421));
		reactionUIRequiredTrueRb = new JRadioButton(
				CP.getText(5351));
		reactionUIRequiredFalseRb = new JRadioButton(
				CP.getText(5352));
		// The controller receives these commands when the UI-required choice changes. They are the
		// only radio buttons in this dialog besides use-for that carry an explicit command.
		reactionUIRequiredFalseRb.setActionCommand("POS_PLAUSI_NO");
		reactionUIRequiredTrueRb.setActionCommand("POS_PLAUSI_YES");
		buttonGroup = new ButtonGroup();
		buttonGroup.add(reactionUIRequiredTrueRb);
		buttonGroup.add(reactionUIRequiredFalseRb);

		reactionTypePOSLabel = new JLabel(
				CP.getText(5392));
		reactionTypePOSTrueRb = new JRadioButton(
				CP.getText(5393));
		reactionTypePOSFalseRb = new JRadioButton(
				CP.getText(5394));
		buttonGroup = new ButtonGroup();
		buttonGroup.add(reactionTypePOSTrueRb);
		buttonGroup.add(reactionTypePOSFalseRb);

		JLabel textualResultHOLabel = new JLabel(
				CP.getText(5405));
		textualResultHOCb = new JComboBox();
		// A fixed preferred size keeps the combo box from resizing to fit its items, since its
		// column is not filled.
		textualResultHOCb.setPreferredSize(new Dimension(210, 20));

		// One label and one text field are created per installed locale, in iterator order. The
		// label shows the locale's icon with the shared caption 5417.
		Iterator locales = LanguageManager.getAllLocales();
		// The arrays are allocated with 20 slots, but only the first numberOfLanguages entries are
		// filled; the rest stay null. Callers of getUITextPOSTextField must use
		// getNumberOfLanguages as the bound, not the array length.
		uiTextPOSLabel = new JLabel[20];
		uiTextPOSTextField = new JTextField[20];
		// This is reset on each build, so the count always matches the entries created below.
		numberOfLanguages = 0;
		Locale currentLocale = null;
		while (locales.hasNext()) {
			currentLocale = (Locale) locales.next();
			uiTextPOSLabel[numberOfLanguages] = new JLabel(
					CP.getText(5417),
					CP.getLocaleIcon(currentLocale), SwingConstants.LEFT);
			// The index of a text field matches its locale's position in the LanguageManager
			// iteration, so readers must walk the locales in the same order to pair field with
			// locale.
			uiTextPOSTextField[numberOfLanguages] = new JTextField(20);
			numberOfLanguages++;
		}

		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new GridBagLayout());

		JPanel generalPanel = new JPanel();
		generalPanel.setLayout(new GridBagLayout());

		JPanel organCategoryPanel = new JPanel();
		organCategoryPanel.setLayout(new GridBagLayout());

		JPanel organCatHOPanel = new JPanel();
		organCatHOPanel.setLayout(new GridBagLayout());

		JPanel organCatPOSPanel = new JPanel();
		organCatPOSPanel.setLayout(new GridBagLayout());

		JPanel reactionPanel = new JPanel();
		reactionPanel.setLayout(new GridBagLayout());

		JPanel reactionHOPanel = new JPanel();
		reactionHOPanel.setLayout(new GridBagLayout());

		JPanel reactionPOSPanel = new JPanel();
		reactionPOSPanel.setLayout(new GridBagLayout());

		// The center panel is one column. The general panel covers rows 0–4 (height 5), and the
		// organ-category and reaction panels follow in rows 5 and 6.
		int yPanel = 0;
		addToContainer(centerPanel, generalPanel, 0, yPanel, 1, 5,
				GridBagConstraints.BOTH);
		// This advance must equal the general panel's gridheight of 5, or the next panel would
		// overlap it.
		yPanel += 5;
		addToContainer(centerPanel, organCategoryPanel, 0, yPanel++, 1, 1,
				GridBagConstraints.BOTH);
		// Inside each section, HO is column 0 and POS is column 1, so the two variants line up
		// side by side in both sections.
		addToContainer(organCategoryPanel, organCatHOPanel, 0, 0, 1, 1,
				GridBagConstraints.BOTH);
		addToContainer(organCategoryPanel, organCatPOSPanel, 1, 0, 1, 1,
				GridBagConstraints.BOTH);
		addToContainer(centerPanel, reactionPanel, 0, yPanel++, 1, 1,
				GridBagConstraints.BOTH);
		addToContainer(reactionPanel, reactionHOPanel, 0, 0, 1, 1,
				GridBagConstraints.BOTH);
		addToContainer(reactionPanel, reactionPOSPanel, 1, 0, 1, 1,
				GridBagConstraints.BOTH);

		// general panel
		int y = 0;
		// Column 0 holds the labels, and columns 1 and 2 hold the true and false buttons. The
		// question combo box spans both value columns.
		generalPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(Color.black, Color.gray), CP
				.getText(5381)));
		addToContainer(generalPanel, questionLabel, 0, y, 1, 1);
		addToContainer(generalPanel, questionCb, 1, y++, 2, 1,
				GridBagConstraints.NONE);
		addToContainer(generalPanel, useForLabel, 0, y, 1, 1);
		addToContainer(generalPanel, useForTrueRb, 1, y, 1, 1);
		addToContainer(generalPanel, useForFalseRb, 2, y++, 1, 1);
		addToContainer(generalPanel, invertLogicLabel, 0, y, 1, 1);
		addToContainer(generalPanel, invertLogicTrueRb, 1, y, 1, 1);
		addToContainer(generalPanel, invertLogicFalseRb, 2, y++, 1, 1);
		addToContainer(generalPanel, organCategoryLabel, 0, y, 1, 1);
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(organCategoryList);
		// The list spans three rows and five columns. The next step advances y by 3 to the first
		// free row below it.
		addToContainer(generalPanel, scrollPane, 1, y, 5, 3,
				GridBagConstraints.BOTH);
		// This must match the scroll pane's gridheight of 3. A smaller step would put the
		// adults-only row under the list.
		y += 3;
		addToContainer(generalPanel, adultsOnlyLabel, 0, y, 1, 1);
		addToContainer(generalPanel, adultsOnlyTrueRb, 1, y, 1, 1);
		addToContainer(generalPanel, adultsOnlyFalseRb, 2, y++, 1, 1);
		addToContainer(generalPanel, dioptersOnlyLabel, 0, y, 1, 1);
		addToContainer(generalPanel, dioptersOnlyTrueRb, 1, y, 1, 1);
		addToContainer(generalPanel, dioptersOnlyFalseRb, 2, y++, 1, 1);

		// organ category panel
		organCategoryPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(Color.black, Color.gray),
				CP.getText(5419)));

		// The HO and POS sub-panels reuse the titles 5415 and 5416 in both the organ-category and
		// reaction sections.
		organCatHOPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), CP
						.getText(5415)));
		organCatPOSPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), CP
						.getText(5416)));

		// HO panel (organ category)
		y = 0;
		// The HO and POS organ-category panels use the same three-row layout: category, valid
		// period (field plus unit), and answer-specific question.
		addToContainer(organCatHOPanel, organCatHOLabel, 0, y, 1, 1);
		addToContainer(organCatHOPanel, organCatHOTrueRb, 1, y, 1, 1);
		addToContainer(organCatHOPanel, organCatHOFalseRb, 2, y, 1, 1);
		y++;
		addToContainer(organCatHOPanel, validPeriodHOLabel, 0, y, 1, 1);
		addToContainer(organCatHOPanel, validPeriodHOTextField, 1, y, 1, 1);
		addToContainer(organCatHOPanel, validPeriodUnitHOCb, 2, y, 1, 1);
		y++;
		addToContainer(organCatHOPanel, answerSpecificQuestionHOLabel, 0, y, 1,
				1);
		addToContainer(organCatHOPanel, answerSpecificQuestionHOTrueRb, 1, y, 1,
				1);
		addToContainer(organCatHOPanel, answerSpecificQuestionHOFalseRb, 2, y,
				1, 1);

		// POS panel (organ category)
		y = 0;
		addToContainer(organCatPOSPanel, organCatPOSLabel, 0, y, 1, 1);
		addToContainer(organCatPOSPanel, organCatPOSTrueRb, 1, y, 1, 1);
		addToContainer(organCatPOSPanel, organCatPOSFalseRb, 2, y, 1, 1);
		y++;
		addToContainer(organCatPOSPanel, validPeriodPOSLabel, 0, y, 1, 1);
		addToContainer(organCatPOSPanel, validPeriodPOSTextField, 1, y, 1, 1);
		addToContainer(organCatPOSPanel, validPeriodUnitPOSCb, 2, y, 1, 1);
		y++;
		addToContainer(organCatPOSPanel, answerSpecificQuestionPOSLabel, 0, y,
				1, 1);
		addToContainer(organCatPOSPanel, answerSpecificQuestionPOSTrueRb, 1, y,
				1, 1);
		addToContainer(organCatPOSPanel, answerSpecificQuestionPOSFalseRb, 2, y,
				1, 1);

		// reaction panel
		reactionPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(Color.black, Color.gray), CP
				.getText(5418)));

		reactionHOPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), CP.getText(5415)));
		reactionPOSPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), CP.getText(5416)));

		// POS panel (reaction)
		y = 0;
		// The POS reaction panel has two fixed rows, then one row per installed language starting
		// at row 2. Its height therefore grows with the locale count.
		addToContainer(reactionPOSPanel, reactionTypePOSLabel, 0, y, 1, 1);
		addToContainer(reactionPOSPanel, reactionTypePOSTrueRb, 1, y, 1, 1);
		addToContainer(reactionPOSPanel, reactionTypePOSFalseRb, 2, y, 1, 1);
		y++;
		addToContainer(reactionPOSPanel, reactionUIRequiredLabel, 0, y, 1, 1);
		addToContainer(reactionPOSPanel, reactionUIRequiredTrueRb, 1, y, 1, 1);
		addToContainer(reactionPOSPanel, reactionUIRequiredFalseRb, 2, y, 1, 1);
		// The loop is bounded by numberOfLanguages, not the array length, so the unused null slots
		// are never added.
		for (int i = 0; i < numberOfLanguages; i++) {
			y++;
			addToContainer(reactionPOSPanel, uiTextPOSLabel[i], 0, y, 1, 1);
			// The text field spans both value columns, so it lines up under the true/false pair
			// above.
			addToContainer(reactionPOSPanel, uiTextPOSTextField[i], 1, y, 2, 1);
		}

		// HO panel (reaction)
		y = 0;
		
		// This blank label fills row 0, so the HO reaction rows start one row down.
		addToContainer(reactionHOPanel, dummyLabel, 0, y, 1, 1);
		
		y++;
		addToContainer(reactionHOPanel, reactionTypeHOLabel, 0, y, 1, 1);
		addToContainer(reactionHOPanel, reactionTypeHOTrueRb, 1, y, 1, 1);
		addToContainer(reactionHOPanel, reactionTypeHOFalseRb, 2, y, 1, 1);
		y++;
		addToContainer(reactionHOPanel, textualResultHOLabel, 0, y, 1, 1);
		addToContainer(reactionHOPanel, textualResultHOCb, 1, y, 2, 1);

		// The caller adds this panel to the content pane; the dialog keeps no reference to it.
		return centerPanel;
	}

	/**
	 * The getter for the diopters only false radio button.
	 * 
	 * @return The diopters only false radio button.
	 */
	public JRadioButton getDioptersOnlyFalseRb() {
		return dioptersOnlyFalseRb;
	}

	/**
	 * The getter for the diopters only true radio button.
	 * 
	 * @return The diopters only true radio button.
	 */
	public JRadioButton getDioptersOnlyTrueRb() {
		return dioptersOnlyTrueRb;
	}

	/**
	 * Returns the singleton instance of the dialog. If the instance was created
	 * before, the already existing instance is returned otherwise a new
	 * instance is created.
	 * 
	 * @param parent
	 *            The parent.
	 * @param modal
	 *            The modal flag.
	 * @return The instance of type <code>POSDialogView</code>.
	 */
	public static POSDialogView getInstance(Frame parent, boolean modal) {
		// The first call fixes parent and modality. Later calls return the cached dialog and
		// ignore their arguments. The dialog is built before it is published, so it is never
		// returned half-initialized.
		if (instance == null) {
			instance = new OrganCategoryWizardDialog(parent, modal);
			// initComponents creates all child components; without it, every getter and
			// addControllers would see null fields.
			instance.initComponents();
		}
		return instance;
	}

	/**
	 * The getter for the invert logic false radio button.
	 * 
	 * @return The invert logic false radio button.
	 */
	public JRadioButton getInvertLogicFalseRb() {
		return invertLogicFalseRb;
	}

	/**
	 * The getter for the invert logic true radio button.
	 * 
	 * @return The invert logic true radio button.
	 */
	public JRadioButton getInvertLogicTrueRb() {
		return invertLogicTrueRb;
	}

	/**
	 * The getter for the number of languages.
	 * 
	 * @return The number of languages.
	 */
	public int getNumberOfLanguages() {
		// This is the number of valid entries in getUITextPOSTextField, always at most that
		// array's length.
		return numberOfLanguages;
	}

	/**
	 * The getter for the organ category HO false radio button.
	 * 
	 * @return The organ category HO false radio button.
	 */
	public JRadioButton getOrganCategoryHOFalseRb() {
		return organCatHOFalseRb;
	}

	/**
	 * The getter for the organ category HO true radio button.
	 * 
	 * @return The organ category HO true radio button.
	 */
	public JRadioButton getOrganCategoryHOTrueRb() {
		return organCatHOTrueRb;
	}

	/**
	 * The getter for the organ category list.
	 * 
	 * @return The organ category list.
	 */
	public JListWithMultilineToolTip getOrganCategoryList() {
		return organCategoryList;
	}

	/**
	 * The getter for the organ categories POS false radio button.
	 * 
	 * @return The organ categories POS false radio button.
	 */
	public JRadioButton getOrganCategoryPOSFalseRb() {
		return organCatPOSFalseRb;
	}

	/**
	 * The getter for the organ categories POS true radio button.
	 * 
	 * @return The organ categories POS true radio button.
	 */
	public JRadioButton getOrganCategoryPOSTrueRb() {
		return organCatPOSTrueRb;
	}

	/**
	 * The getter for the questions combo box.
	 * 
	 * @return The questions combo box.
	 */
	public JComboBox getQuestionCb() {
		return questionCb;
	}

	/**
	 * The getter for the reaction type HO false radio button.
	 * 
	 * @return The reaction type HO false radio button.
	 */
	public JRadioButton getReactionTypeHOFalseRb() {
		return reactionTypeHOFalseRb;
	}

	/**
	 * The getter for the reaction type HO true radio button.
	 * 
	 * @return The reaction type HO true radio button.
	 */
	public JRadioButton getReactionTypeHOTrueRb() {
		return reactionTypeHOTrueRb;
	}

	/**
	 * The getter for the reaction type POS false radio button.
	 * 
	 * @return The reaction type POS false radio button.
	 */
	public JRadioButton getReactionTypePOSFalseRb() {
		return reactionTypePOSFalseRb;
	}

	/**
	 * The getter for the reaction type POS true radio button.
	 * 
	 * @return The reaction type POS true radio button.
	 */
	public JRadioButton getReactionTypePOSTrueRb() {
		return reactionTypePOSTrueRb;
	}

	/**
	 * The getter for the reaction UI required false radio button.
	 * 
	 * @return The reaction UI required false radio button.
	 */
	public JRadioButton getReactionUIRequiredFalseRb() {
		return reactionUIRequiredFalseRb;
	}

	/**
	 * The getter for the reaction UI required true radio button.
	 * 
	 * @return The reaction UI required true radio button.
	 */
	public JRadioButton getReactionUIRequiredTrueRb() {
		return reactionUIRequiredTrueRb;
	}

	/**
	 * The getter for the textual result combo box.
	 * 
	 * @return The textual result combo box.
	 */
	public JComboBox getTextualResultHOCb() {
		return textualResultHOCb;
	}

	/**
	 * The getter for the POS UI text array.
	 * 
	 * @return The POS UI text array.
	 */
	public JTextField[] getUITextPOSTextField() {
		// Only indexes below getNumberOfLanguages hold fields; the remaining slots are null.
		return uiTextPOSTextField;
	}

	/**
	 * The getter for the use for false radio button.
	 * 
	 * @return The use for false radio button.
	 */
	public JRadioButton getUseForFalseRb() {
		return useForFalseRb;
	}

	/**
	 * The getter for the use for true radio button.
	 * 
	 * @return The use for true radio button.
	 */
	public JRadioButton getUseForTrueRb() {
		return useForTrueRb;
	}

	/**
	 * The getter of the valid period text field for ho.
	 * 
	 * @return The valid period text field for ho.
	 */
	public JTextField getValidPeriodHOTextField() {
		return validPeriodHOTextField;
	}

	/**
	 * The getter for the valid period unit combo box for 'ho'.
	 * 
	 * @return The valid period unit for 'ho'.
	 */
	public JComboBox getValidPeriodHOUnitCb() {
		return validPeriodUnitHOCb;
	}

	/**
	 * The getter for the valid period text field for pos.
	 * 
	 * @return The valid period text field for pos.
	 */
	public JTextField getValidPeriodPOSTextField() {
		return validPeriodPOSTextField;
	}

	/**
	 * The getter for the valid period unit combo box for 'pos'.
	 * 
	 * @return The valid period unit for 'pos'.
	 */
	public JComboBox getValidPeriodPOSUnitCb() {
		return validPeriodUnitPOSCb;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cr.compass.maintenance.gui.pos.dialog.view.POSDialogView#removeControllers()
	 */
	@Override
	public void removeControllers() {
		// This mirrors addControllers one for one. Removing uses the controller field, so it must
		// still hold the instance that was added.
		okButton.removeActionListener(controller);
		cancelButton.removeActionListener(controller);
		removeWindowListener(controller);
		useForTrueRb.removeActionListener(controller);
		useForFalseRb.removeActionListener(controller);
		reactionUIRequiredFalseRb.removeActionListener(controller);
		reactionUIRequiredTrueRb.removeActionListener(controller);
	}

	/**
	 * Sets the preferred size of the dialog.
	 */
	@Override
	protected void setSizeOfDialog() {
		((JPanel) getContentPane()).setPreferredSize(PREFERRED_SIZE);
	}
}
